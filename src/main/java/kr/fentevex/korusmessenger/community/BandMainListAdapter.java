/*
 * Feeds a list of communities from a BandMainService, asking it for the count and for the item at
 * each position on every call. getView inflates list_band_main_item only when no row is recycled,
 * and keeps the row's child views in a ViewHolder stored as the view's tag. It then fills the
 * cover, name, registrant name and member count, and sets the new, open, invite and favorites
 * markers from the item's fields. Unlike the grid adapter, it hides the new, open and invite
 * markers with INVISIBLE, so rows keep the same layout whichever markers they show.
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

public class BandMainListAdapter extends BaseAdapter {
	
	/************************************************************************************************************************************
	 * 클래스명		:	ViewHolder
	 * 설  명		:	List View 구성 요소
	 * *********************************************************************************************************************************/
	class ViewHolder {

		LinearLayout linaer_cover_open;
		TextView cover_community_reader;
		TextView community_count;
		LinearLayout linaer_cover_invite;
		ImageView img_band_invite;
		TextView cover_name;
		LinearLayout linaer_cover_new;
		URLProfileImageView cover_picture;
		LinearLayout linaer_cover_favorites;
	}
	
	/**
	 * Created once from mContext in the constructor and reused for every inflated row.
	 */
	private LayoutInflater m_inflater;
	
	Activity mAct;
	Context mContext;
	
	BandMainService mService;

	/**
	 * Base string read once; each row's cover path is appended to it.
	 */
	String mUrl;

	public BandMainListAdapter(Activity activity, Context context, BandMainService service) {
		mAct = activity;
		mContext = context;
		mService = service;
		m_inflater = LayoutInflater.from(mContext);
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
		// Ids are plain positions, so they change whenever the order of the service's list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int pos = position;
		final ViewHolder viewHolder;

		// A recycled row already holds its ViewHolder in its tag, so the lookups and one-time
		// image setup below run only for newly inflated rows.
		if (convertView == null) {

			convertView = m_inflater.inflate(R.layout.list_band_main_item, null);
			viewHolder = new ViewHolder();

			viewHolder.cover_picture = (URLProfileImageView) convertView.findViewById(R.id.cover_picture);
			viewHolder.linaer_cover_invite = (LinearLayout) convertView.findViewById(R.id.linaer_cover_invite);
			viewHolder.img_band_invite = (ImageView) convertView.findViewById(R.id.img_band_invite);
			viewHolder.linaer_cover_new = (LinearLayout) convertView.findViewById(R.id.linaer_cover_new);
			viewHolder.linaer_cover_open = (LinearLayout) convertView.findViewById(R.id.linaer_cover_open);
			viewHolder.cover_name = (TextView) convertView .findViewById(R.id.cover_name);
			viewHolder.community_count = (TextView) convertView.findViewById(R.id.community_count);
			viewHolder.cover_community_reader = (TextView) convertView .findViewById(R.id.cover_community_reader);
			viewHolder.linaer_cover_favorites = (LinearLayout) convertView .findViewById(R.id.linaer_cover_favorites);
			
			// Corner radius and placeholder are set once per inflated view and carry over when the
			// row is recycled.
			viewHolder.cover_picture.setCornerRadius(15);
			viewHolder.cover_picture.setDefaultImage(R.drawable.miss_image);

			// Must be set here, because the else branch reads the holder back from the tag.
			convertView.setTag(viewHolder);
		}
		else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		/********************************************************************************************************************************
		 * 즐겨찾기 비활성화
		 *******************************************************************************************************************************/
		viewHolder.linaer_cover_favorites.setVisibility(View.GONE);

		// pos is the final copy of position; the item is fetched fresh from the service on every
		// bind.
		BandListVo data = mService.getListOne(pos);

		viewHolder.cover_picture.setURL(mUrl + data.getCOVER_IMG());
		// Join type "C" shows the cover at full opacity; other types dim it to 0.8.
		if ( data.getJOIN_TYPE().equals("C") ) {
			viewHolder.cover_picture.setDefaultAlpha(1f);
		}
		else {
			
			viewHolder.cover_picture.setDefaultAlpha(0.8f);
		}
		viewHolder.cover_name.setText(data.getBAND_NAME());
		viewHolder.cover_community_reader.setText(data.getREG_NAME());	
		viewHolder.community_count.setText(data.getMEMBER_COUNT());
		
		
		// INVISIBLE rather than GONE keeps the marker's space, so names stay aligned across rows.
		if ( "Y".equalsIgnoreCase(data.getBAND_NEW_STALK()) ) {
			viewHolder.linaer_cover_new.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.linaer_cover_new.setVisibility(View.INVISIBLE);
		}
		
		if ( "Y".equalsIgnoreCase(data.getOPEN_TYPE()) ) {
			viewHolder.linaer_cover_open.setVisibility(View.INVISIBLE);
		}
		else {
			viewHolder.linaer_cover_open.setVisibility(View.VISIBLE);
		}
		
		// "A" shows the invite badge with the send image, "B" shows it with the receive image, and
		// "C" hides it while keeping its space.
		if (data.getJOIN_TYPE().equals("A")) {
			viewHolder.linaer_cover_invite.setVisibility(View.VISIBLE);
			viewHolder.img_band_invite.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.message_img_send));
		}
		else if (data.getJOIN_TYPE().equals("B")) {
			viewHolder.linaer_cover_invite.setVisibility(View.VISIBLE);
			viewHolder.img_band_invite.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.message_img_receive));
		}
		else if ( data.getJOIN_TYPE().equals("C") ) {
			viewHolder.linaer_cover_invite.setVisibility(View.INVISIBLE);
		}
		
		
		// The flag comes from a string resource read on every bind, and only "true" in any letter
		// case turns it on. The favorite type then decides: "N" hides the marker and any other
		// value shows it.
		if (Boolean.parseBoolean(mContext.getResources().getString(R.string.community_favorites_use))) {
			
			try {
				
				if (data.getBAND_FAVO_TYPE().equals("N")) {
					viewHolder.linaer_cover_favorites.setVisibility(View.GONE);
				}
				else {
					viewHolder.linaer_cover_favorites.setVisibility(View.VISIBLE);
				}
			}
			catch (Exception ex) {
				
				// Any exception while reading the favorite type, for example a null value, falls
				// back to hiding the marker.
				viewHolder.linaer_cover_favorites.setVisibility(View.GONE);
			}
		}
		else {
			
			viewHolder.linaer_cover_favorites.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
