/*
 * Shows a list of bands as rows with a cover image, name, comment, member count and registrant
 * name, each with a reject and an accept button. Row count and row data come from BandMainService,
 * which the adapter reads by position on each call and never changes itself. Button clicks are
 * passed on, with the band code and row position, to the BandManagerActivity.BandListViewEvent
 * given at construction.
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

public class BandManagerMyReqJoinAdapter extends BaseAdapter{

    private LayoutInflater m_inflater;
    private BandManagerActivity.BandListViewEvent mEvent;
    private BandMainService mService;

    /**
     * Server base address, read from resources once; each cover path from the data is appended to
     * it to form the image URL.
     */
    private String mUrl;

    /**
     * The context is used only here, to build the inflater and read the base address, and is not
     * kept.
     */
    BandManagerMyReqJoinAdapter(Context context, BandMainService database, BandManagerActivity.BandListViewEvent _event){
        mService = database;
        mEvent = _event;
        m_inflater = LayoutInflater.from(context);
        mUrl= context.getResources().getString(R.string.url);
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
        // The row position doubles as the id, so ids stay stable only while the service's list
        // keeps its order.
        return position;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        URLProfileImageView vCoverImg;
        TextView vCoverName;
        TextView vCoverContent;
        TextView vCommunityCount;
        TextView vCoverCommunityReader;
        Button vBtnJoinNo;
        Button vBtnJoinOk;
        Button vBtnAdd;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when the list offers no recycled view. Button visibility is set
        // here just once because every row of this adapter shows reject and accept and hides the
        // request button.
        if(convertView == null){

            convertView = m_inflater.inflate(R.layout.list_band_search, null);
            holder  = new ViewHolder();

            holder.vCoverImg = (URLProfileImageView) convertView.findViewById(R.id.cover_picture);
            holder.vCoverName = (TextView) convertView.findViewById(R.id.cover_name);
            holder.vCoverContent = (TextView) convertView.findViewById(R.id.cover_content);
            holder.vCommunityCount = (TextView) convertView.findViewById(R.id.community_count);
            holder.vCoverCommunityReader = (TextView) convertView.findViewById(R.id.cover_community_reader);
            holder.vBtnJoinNo = (Button) convertView.findViewById(R.id.btn_join_no);
            holder.vBtnJoinOk = (Button) convertView.findViewById(R.id.btn_join_ok);
            holder.vBtnJoinNo.setVisibility(View.VISIBLE);
            holder.vBtnJoinOk.setVisibility(View.VISIBLE);

            holder.vBtnAdd = (Button) convertView.findViewById(R.id.btn_request_community);
            holder.vBtnAdd.setVisibility(View.GONE);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Row data is read fresh on every bind, so a recycled view never keeps the previous row's
        // values.
        BandListVo list = mService.getListOne(position);
        String cover_img = list.getCOVER_IMG();
        String name = list.getBAND_NAME();
        String content = list.getBAND_COMMENT();
        String communityCount = list.getMEMBER_COUNT();
        String owner = list.getREG_NAME();
        final String bandCode = list.getBAND_CODE();

        holder.vCoverImg.setCornerRadius(15);
        holder.vCoverImg.setURL(mUrl + cover_img);
        holder.vCoverName.setText(name);
        holder.vCoverContent.setText(content);
        holder.vCommunityCount.setText(communityCount);
        holder.vCoverCommunityReader.setText(owner);

        // Listeners are replaced on every bind because a recycled row's old listener would still
        // carry the previous row's band code and position.
        holder.vBtnJoinNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEvent.onJoinNoBtnClick(bandCode, position);
            }
        });

        holder.vBtnJoinOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEvent.onJoinOkBtnClick(bandCode, position);
            }
        });

        return convertView;
    }

}
