/*
 * Feeds a grid of community cards from a BandMainService, asking it for the count and for the item
 * at each position every time the grid needs them. For each card it reuses or inflates
 * grid_band_list_item and looks its child views up again. It then sets the cover image and name,
 * plus the new, open, invite and favorites markers, from the item's fields.
 */
package kr.fentevex.korusmessenger.community;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.service.BandMainService;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.util.view.URLProfileImageView;

public class BandMainGridAdapter extends BaseAdapter {
	
	Activity mAct;
	Context mContext;
	
	BandMainService mService;
	String mUrl; 
	
	public BandMainGridAdapter(Activity activity, Context context, BandMainService service) {
		
		mAct = activity;
		mContext = context;
		mService = service;
		// Base string read once; getView appends each item's cover path to it to build the image
		// address.
		mUrl = mContext.getResources().getString(R.string.url);
	}

	@Override
	public int getCount() {
		return mService.getListCount();
	}

	@Override
	public Object getItem(int position) {
		return mService.getListOne(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates only when the grid offers no recycled card; a recycled card keeps its old
		// marker states until they are set again below.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.grid_band_list_item, null);
		}
		
		BandListVo vo = mService.getListOne(position);
		String coverUrl = vo.getCOVER_IMG();
		String coverName = vo.getBAND_NAME();
		
		URLProfileImageView url = (URLProfileImageView) convertView .findViewById(R.id.cover_img);
		url.setCornerRadius(15);
		url.setDefaultImage(R.drawable.miss_image);
		url.setURL(mUrl+coverUrl);
		// Join type "C" shows the cover at full opacity; any other type dims it to 0.8.
		if ( vo.getJOIN_TYPE().equals("C") ) {
			url.setDefaultAlpha(1f);
		}
		else {
			
			url.setDefaultAlpha(0.8f);
		}
		
		TextView title = (TextView)convertView.findViewById(R.id.cover_name);
		LinearLayout linaer_cover_new = (LinearLayout) convertView.findViewById(R.id.linaer_cover_new);
		LinearLayout linaer_cover_open = (LinearLayout) convertView.findViewById(R.id.linaer_cover_open);
		LinearLayout linearCoverInvite = (LinearLayout) convertView.findViewById(R.id.linaer_cover_invite);
		ImageView img_band_invite = (ImageView) convertView.findViewById(R.id.img_band_invite);
		LinearLayout linaer_cover_favorites = (LinearLayout) convertView.findViewById(R.id.linaer_cover_favorites);
		
		title.setText(coverName);
		
		if ( "Y".equalsIgnoreCase(vo.getBAND_NEW_STALK()) ) {
			linaer_cover_new.setVisibility(View.VISIBLE);
		}
		else {
			linaer_cover_new.setVisibility(View.GONE);
		}
		
		// The open marker shows for communities whose open type is not "Y"; these null-safe
		// comparisons also show it when the value is null.
		if ( "Y".equalsIgnoreCase(vo.getOPEN_TYPE()) ) {
			linaer_cover_open.setVisibility(View.GONE);
		}
		else {
			linaer_cover_open.setVisibility(View.VISIBLE);
		}
		
		// "A" shows the invite badge with the send image, "B" shows it with the receive image, and
		// "C" hides it.
		if (vo.getJOIN_TYPE().equals("A")) {
			linearCoverInvite.setVisibility(View.VISIBLE);
			img_band_invite.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.message_img_send));
		}
		else if (vo.getJOIN_TYPE().equals("B")) {
			linearCoverInvite.setVisibility(View.VISIBLE);
			img_band_invite.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.message_img_receive));
		}
		else if ( vo.getJOIN_TYPE().equals("C")){
			linearCoverInvite.setVisibility(View.GONE);
		}
		
		
		// Boolean.parseBoolean is true only for the text "true" in any letter case, so any other
		// resource value hides favorites on every card.
		if (Boolean.parseBoolean(mContext.getResources().getString(R.string.community_favorites_use))) {
			
			try {
				
				if (vo.getBAND_FAVO_TYPE().equals("N")) {
					linaer_cover_favorites.setVisibility(View.GONE);
				}else{
					linaer_cover_favorites.setVisibility(View.VISIBLE);
				}
			}
			catch (Exception e) {
				
				// Any exception while reading the favorite type, such as a null value, hides the
				// marker instead of failing the card.
				linaer_cover_favorites.setVisibility(View.GONE);
			}
		}
		else {
			
			linaer_cover_favorites.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
