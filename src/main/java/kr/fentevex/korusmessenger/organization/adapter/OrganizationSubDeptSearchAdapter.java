/*
 * Shows sub-department search results from OrganizationService as member rows, using the friend
 * item layout with its timeline button hidden. Count and items are read from the service by
 * position on each call, and the holder cached in each row's tag lets recycled rows be refilled
 * without new lookups.
 */
package kr.fentevex.korusmessenger.organization.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.service.OrganizationService;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class OrganizationSubDeptSearchAdapter extends BaseAdapter {
    
    private LayoutInflater m_inflater;
    private OrganizationService mService; 
    private String mUrl             =   "";
    private String mProfileUrl = "";
    private Context mContext;
    
    public OrganizationSubDeptSearchAdapter(Context context, OrganizationService service) {
        mService = service;
        mContext = context;
        m_inflater = LayoutInflater.from(context);
        mUrl = mContext.getResources().getString(R.string.url);
        // The profile URL prefix is read once here, and each row appends a uid to it.
        mProfileUrl = mContext.getResources().getString(R.string.profile_url);
    }

    @Override
    public int getCount() {
        // The row count comes from the service's sub-department search list.
        return mService.getListCoutSubDeptSearch();
    }

    @Override
    public Object getItem(int position) {
        return mService.getListOneSubDeptSearch(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        View v = convertView;
        ViewHolder mViewHolder;
        if (v == null) {
            v = m_inflater.inflate(R.layout.list_feed_item_friend, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.vProfileImg = (URLProfileRoundedImageView)v.findViewById(R.id.friend_picture);
            mViewHolder.vUifName    = (TextView)v.findViewById(R.id.friend_uifName);
            mViewHolder.image_group_user_back = (ImageView) v.findViewById(R.id.image_group_user_back);
            mViewHolder.vUifGrade   = (TextView)v.findViewById(R.id.friend_uifGrade);
            mViewHolder.vCgpName    = (TextView)v.findViewById(R.id.friend_cgpName);
            
            mViewHolder.vBtnTimeLine  = (Button)v.findViewById(R.id.btn_friend_timeline);
            // The timeline button is hidden once at inflation; since nothing shows it again,
            // recycled rows keep it hidden.
            mViewHolder.vBtnTimeLine.setVisibility(View.GONE);
            v.setTag(mViewHolder);
        } else {
            mViewHolder = ((ViewHolder)v.getTag());
        }

        // The item is used without a null check, so the service must return a member for every
        // position below getCount.
        UserInfo pbean = mService.getListOneSubDeptSearch(position);
        // For example, a uid of "abc" gives the profile_url resource value followed by "abc".
        String profileUrl = mProfileUrl+pbean.getUifUid();
        mViewHolder.vProfileImg.setURL(profileUrl);
        String uifName = pbean.getUifName();
        mViewHolder.vUifName.setText(uifName);
        String uifGrade = pbean.getUifGrade();
        mViewHolder.vUifGrade.setText(uifGrade);
        String cgpName = pbean.getCgpName();
        mViewHolder.vCgpName.setText(cgpName);

        // The background drawable is chosen by CommonUtils.profileBackColor from the member's
        // status.
        mViewHolder.image_group_user_back.setImageResource(CommonUtils.profileBackColor( pbean.getUbsStatus() )  );

        return v;
    }


    /**
     * Caches the row's views; it is stored as the row tag and read back when the row is recycled.
     */
    class ViewHolder {
        URLProfileRoundedImageView vProfileImg;
        TextView vUifName;
        TextView vUifGrade;
        TextView vCgpName;
        Button vBtnTimeLine;
        ImageView image_group_user_back;
    }
}
