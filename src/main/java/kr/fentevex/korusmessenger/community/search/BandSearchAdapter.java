/*
 * Turns the rows held by a BandSearchDao into list items showing the cover image, name, comment,
 * member count and registrant name, plus a join button for bands not yet joined. The adapter only
 * reads from the store. A join tap is handed to the event with the row position;
 * BandSearchActivity then changes the store and calls notifyDataSetChanged.
 */
package kr.fentevex.korusmessenger.community.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.BandMainActivity;
import kr.fentevex.korusmessenger.util.view.URLProfileImageView;

public class BandSearchAdapter extends BaseAdapter{

    private LayoutInflater m_inflater;
    private BandMainActivity.BandSearchEvent mEvent;
    private BandSearchDao mService;
    private Context mContext;

    private String mUrl;

    /**
     * Both constructors set the same state; this one takes the main screen's event type directly.
     */
    public BandSearchAdapter(Context context, BandSearchDao database, BandMainActivity.BandSearchEvent _event){
    	mContext = context;
        mService = database;
        mEvent = _event;
        

        m_inflater = LayoutInflater.from(mContext);
        mUrl = mContext.getResources().getString(R.string.url);
    }

    BandSearchAdapter(Context context, BandSearchDao database, BandSearchActivity.BandSearchEvent _event){
    	mContext = context;
        mService = database;
        // BandSearchActivity.BandSearchEvent extends the main screen's event type, so this cast
        // only widens and cannot fail.
        mEvent = (BandMainActivity.BandSearchEvent) _event;
        

        m_inflater = LayoutInflater.from(mContext);
        mUrl = mContext.getResources().getString(R.string.url);
    }

    @Override
    public int getCount() {
        // The count comes straight from the store, so rows removed there disappear after the next
        // notifyDataSetChanged.
        return mService.getListCout();
    }

    @Override
    public Object getItem(int position) {
        return mService.getListOne(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        URLProfileImageView vCoverImg;
        TextView vCoverName;
        TextView vCoverContent;
        TextView vCommunityCount;
        TextView vCoverCommunityReader;
        Button vBtnAdd;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null){

            convertView = m_inflater.inflate(R.layout.list_band_search, null);
            holder  = new ViewHolder();

            holder.vCoverImg = (URLProfileImageView) convertView.findViewById(R.id.cover_picture);
            holder.vCoverName = (TextView) convertView.findViewById(R.id.cover_name);
            holder.vCoverContent = (TextView) convertView.findViewById(R.id.cover_content);
            holder.vCommunityCount = (TextView) convertView.findViewById(R.id.community_count);
            holder.vCoverCommunityReader = (TextView) convertView.findViewById(R.id.cover_community_reader);

            // 버튼
            holder.vBtnAdd = (Button) convertView.findViewById(R.id.btn_request_community);

            // Corner radius and placeholder image are set only on inflation, because recycled rows
            // keep them.
            holder.vCoverImg.setCornerRadius(15);
            holder.vCoverImg.setDefaultImage(R.drawable.miss_image);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        BandSearchListVo list = mService.getListOne(position);

        String cover_img = list.getCOVER_IMG();
        String name = list.getBAND_NAME();
        String content = list.getBAND_COMMENT();
        String communityCount = list.getMEMBER_COUNT();
        String owner = list.getREG_NAME();

        // The image URL is the server base address followed by the cover path from the row.
        holder.vCoverImg.setURL(mUrl + cover_img);
        holder.vCoverName.setText(name);
        holder.vCoverContent.setText(content);
        holder.vCommunityCount.setText(communityCount);
        holder.vCoverCommunityReader.setText(owner);

        // 가입여부
        if (list.getJOIN_BAND().equals("Y")) {
        	holder.vBtnAdd.setVisibility(View.GONE);
        } else {
        	holder.vBtnAdd.setVisibility(View.VISIBLE);
        }
        
        // The listener is rebound on every bind so the click reports this row's position, not the
        // row the recycled view last showed.
        holder.vBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEvent.onJoinBtnClick(position);
			}
		});

        return convertView;
    }

}
