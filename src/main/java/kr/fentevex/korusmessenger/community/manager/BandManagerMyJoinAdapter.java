/*
 * Adapter for the joined-bands tab. It reads its row count and rows live from the shared
 * BandMainService list, so the activity must call notifyDataSetChanged after the list changes.
 * Each row shows the band's cover image, name and REG_NAME, and its button passes the band code
 * and position to onLeaveBtnClick.
 */
package kr.fentevex.korusmessenger.community.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.service.BandMainService;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.util.view.URLProfileImageView;

public class BandManagerMyJoinAdapter extends BaseAdapter
{
	private LayoutInflater m_inflater;
	private BandMainService mService;
	private BandManagerActivity.BandListViewEvent mEvent;
	private String mUrl; //파일서버 URL
	
	BandManagerMyJoinAdapter( Context context, BandMainService inService, BandManagerActivity.BandListViewEvent inEvent)
	{
		mEvent = inEvent;
		mService = inService;
		m_inflater = LayoutInflater.from(context);
		// Server base URL. Each row puts COVER_IMG directly after it, with no separator added.
		mUrl = context.getResources().getString( R.string.url );
	}

	@Override
	public int getCount()
	{
		return mService.getListCount();
	}

	@Override
	public Object getItem(int position)
	{
		return mService.getListOne(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row's position is used as its id, so ids are not stable across reloads.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Inflates and caches the child views only for new rows. Recycled rows reuse the
		// ViewHolder stored in the tag.
		if (convertView == null)
		{
			convertView = m_inflater.inflate(R.layout.list_band_myjoin, null);

			holder=new ViewHolder();

			holder.vCoverImg = (URLProfileImageView)convertView.findViewById(R.id.cover_picture);
			holder.vCoverName = (TextView)convertView.findViewById(R.id.cover_name);
			holder.vCoverCommunityReader = (TextView)convertView.findViewById( R.id.cover_reader_name);
			holder.vBtnAdd = (Button)convertView.findViewById( R.id.btn_request_community );

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		//데이터 가져오기
		BandListVo kRow = mService.getListOne( position );
		final String BAND_NAME		= kRow.getBAND_NAME();
		final String REG_NAME		= kRow.getREG_NAME();
		final String COVER_IMG		= kRow.getCOVER_IMG();
		final String bandCode		= kRow.getBAND_CODE();


		holder.vCoverImg.setCornerRadius(15.0F);
		holder.vCoverImg.setURL( mUrl + COVER_IMG );

		holder.vCoverName.setText(BAND_NAME);
		holder.vCoverCommunityReader.setText(REG_NAME);


		// The listener is set again on every bind, so a recycled row reports its current band code
		// and position, not those of the row it last showed.
		holder.vBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEvent.onLeaveBtnClick(bandCode ,position);
			}
		});
		return convertView;
	}


    class ViewHolder {
    	URLProfileImageView vCoverImg;
    	TextView vCoverName;
		TextView vCoverCommunityReader;
    	Button vBtnAdd;
    }

}
