/*
 * Backs a list of band members where the current leader's row shows a fixed leader badge and every
 * other row shows a radio button for choosing a new leader. The choice is stored in each
 * CMemberInfo's checked flag; setChecked marks the tapped row and unchecks only the previous pick
 * made through this adapter, tracked in mOldCheckedPos. getChangeLeaderId then reports the first
 * checked member's uid. Tapping a name opens that member's profile unless it is the logged-in
 * user.
 */
package kr.fentevex.korusmessenger.community.tab.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.CMemberInfo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class BandSettingLeaderAdapter extends BaseAdapter {

    private ArrayList<CMemberInfo> mItems;
    private LayoutInflater m_inflater;
    private Context mContext;
    private Activity mAct;

    private String mProfileUrl;

    /**
     * -1 means no row has been picked through this adapter yet; setItems resets it for each new
     * list.
     */
    private int mOldCheckedPos;

    BandSettingLeaderAdapter(Activity act, Context context){
        this.mAct = act;
        this.mContext = context;

        this.m_inflater = LayoutInflater.from(context);

        mProfileUrl = mContext.getResources().getString(R.string.profile_url);
        mItems = new ArrayList<>();
        mOldCheckedPos = -1;
    }

    /**
     * The list is kept by reference and notifyDataSetChanged is not called here, so the caller
     * refreshes the view after setting items.
     */
    public void setItems(ArrayList<CMemberInfo> items){ this.mItems = items; mOldCheckedPos = -1; }

    @Override
    public int getCount() { return mItems.size(); }

    @Override
    public Object getItem(int position) { return mItems.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Rows are inflated once and recycled through the tag; the four join and request buttons
        // are hidden at inflate time and nothing here shows them again.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_feed_item_user, parent, false);

            holder = new ViewHolder();
            holder.vProfileImg = (URLProfileRoundedImageView)  convertView.findViewById(R.id.friend_picture);
            holder.image_group_user_back = (ImageView)  convertView.findViewById(R.id.image_group_user_back);
            holder.vUserName    = (TextView) convertView.findViewById(R.id.friend_name);
            holder.vDeptName    = (TextView) convertView.findViewById(R.id.friend_org);
            holder.vTeamName    = (TextView) convertView.findViewById(R.id.friend_classname);
            holder.vBtnTimeLine = (Button)   convertView.findViewById(R.id.btn_friend_timeline);

            holder.vBtn_band_join_accept = (Button)   convertView.findViewById(R.id.btn_band_join_accept);
            holder.vBtn_band_join_accept.setVisibility(View.GONE);
            holder.vBtn_band_join_reject = (Button)   convertView.findViewById(R.id.btn_band_join_reject);
            holder.vBtn_band_join_reject.setVisibility(View.GONE);
            holder.btn_band_re_request = (Button)   convertView.findViewById(R.id.btn_band_re_request);
            holder.btn_band_re_request.setVisibility(View.GONE);
            holder.btn_band_request_cancel = (Button)   convertView.findViewById(R.id.btn_band_request_cancel);
            holder.btn_band_request_cancel.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CMemberInfo bInfo = mItems.get(position);
        String uif_grade = bInfo.getUifGrade();
        String memType   = bInfo.getMemType();
        boolean isChecked = bInfo.isChecked();
        final String profileUrl = bInfo.getUifPicture();
        final String name = bInfo.getUifName();
        final String targetTid = bInfo.getUifUid();

        // The image URL is the profile_url resource followed by the member's uid; getUifPicture is
        // not used for it and only travels into the UserInfo built on a name tap.
        holder.vProfileImg.setURL(mProfileUrl + bInfo.getUifUid());

        holder.vUserName.setText(name);
        holder.vDeptName.setText(uif_grade);
        // String concatenation turns a null class or group name into the text "null".
        holder.vTeamName.setText(bInfo.getCcmTopClassName() + " " + bInfo.getCgpFullName());

        // memType "2" marks the current leader, whose button gets the badge and no listener, so
        // the leader cannot be picked as the new leader.
        if("2".equalsIgnoreCase(memType)) {
            holder.vBtnTimeLine.setBackgroundResource(R.drawable.community_member_leader);
            holder.vBtnTimeLine.setOnClickListener(null);
        } else {
            if(isChecked) holder.vBtnTimeLine.setBackgroundResource(R.drawable.community_make_radio_over);
            else          holder.vBtnTimeLine.setBackgroundResource(R.drawable.community_make_radio);

            // A recycled row's listener is replaced here; the leader branch clears it.
            holder.vBtnTimeLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setChecked(position);
                }
            });
        }

        try{
            // If profileBackColor throws for the member's status value, the dark gray circle is
            // shown instead.
            holder.image_group_user_back.setImageResource(CommonUtils.profileBackColor(bInfo.getUbsStatus()));
        }
        catch (Exception e){
            holder.image_group_user_back.setImageResource(R.drawable.com_circle_dark_gray);
        }

        holder.vUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myTid = ComPreference.getInstance().getLoginUserInfo().getUifUid();

                UserInfo uInfo = new UserInfo();
                uInfo.setUifPicture(profileUrl);
                uInfo.setUifName(name);
                uInfo.setUifUid(targetTid);

                // Tapping your own name does nothing; any other member opens their profile.
                if (!myTid.equals(targetTid)) {
                    dialogTimeLineOrMsg(uInfo);
                }

            }
        });

        return convertView;
    }

    class ViewHolder {
        URLProfileRoundedImageView vProfileImg;
        TextView vUserName;
        TextView vDeptName;
        TextView vTeamName;
        ImageView image_group_user_back;
        Button vBtnTimeLine;                    //그룹장 여부
        Button vBtn_band_join_accept;
        Button vBtn_band_join_reject;
        Button btn_band_re_request;             //재요청
        Button btn_band_request_cancel;         //요청취소
    }

    /**
     * 변경하는 그룹장 설정
     */
    public void setChecked(int position) {
        // Example: tap row 3 with no pick yet, so row 3 is checked and mOldCheckedPos becomes 3;
        // tap row 5, which checks 5 and unchecks 3; tapping 5 again keeps it checked, so a pick
        // cannot be cleared by tapping it.
        mItems.get(position).setChecked(true);
        if(mOldCheckedPos > -1 && mOldCheckedPos != position) {
            mItems.get(mOldCheckedPos).setChecked(false);
        }
        mOldCheckedPos = position;
        notifyDataSetChanged();
    }

    String getChangeLeaderId(){
        // Scans in list order and returns the first checked member's uid, or "" when none is
        // checked, which callers can test for.
        if(mItems != null){
            for(int i=0;i<mItems.size();i++){
                if(mItems.get(i).isChecked()){
                    return mItems.get(i).getUifUid();
                }
            }
        }
        return "";
    }

    /**
     * The cast throws ClassCastException if the resource resolves to a drawable that is not a
     * BitmapDrawable.
     */
    public static void backImg(Context context, View view, int id){
        view.setBackground((BitmapDrawable) ContextCompat.getDrawable(context, id));
    }

    /**
     * 사용자 프로필 화면 열기
     */
    public void dialogTimeLineOrMsg(UserInfo uInfo) {

        // Starts UserProfileActivity directly with an empty orgCode; only the uid is read from
        // uInfo.
        Intent mIntent = new Intent(mContext, UserProfileActivity.class);
        mIntent.putExtra("targetid", uInfo.getUifUid());
        mIntent.putExtra("orgCode", "");
        mAct.startActivity(mIntent);

    }

}
