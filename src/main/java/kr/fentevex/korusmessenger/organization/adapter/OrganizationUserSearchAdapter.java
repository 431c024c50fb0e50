/*
 * Shows the organization user-search results held by OrganizationService as list rows. The row
 * count and the items are read from the service's user-search list on every call, so what the list
 * shows follows whatever the service currently holds. Each row shows a profile picture, name,
 * grade and department text. Tapping the picture opens either the logged-in user's own profile or
 * the tapped user's profile. In invite mode a checkbox reflects UserInfo.isSelectCheck; a tap on
 * it is not toggled here but is passed by position to one of the two tab-click callbacks.
 */
package kr.fentevex.korusmessenger.organization.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.organization.service.OrganizationService;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.tab.OrganizationList;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class OrganizationUserSearchAdapter extends BaseAdapter {
    private OrganizationService mService;
    private Context mContext;
    /**
     * Checkbox taps go to this callback when it is non-null and otherwise to
     * mOrganizationViewTabClickEvent, so a caller must supply at least one of the two.
     */
    OrganizationList.TabClickEvent mGroupListTabClickEvent;
    OrganizationActivity.TabClickEvent mOrganizationViewTabClickEvent;
    /**
     * Fixed for the adapter's lifetime; when true, each row shows the selection checkbox and a
     * background image chosen from the user's status.
     */
    boolean inviteGubun;
    private LayoutInflater m_inflater;
    private String mUrl = "";
    /**
     * Base of each row's picture URL; getView appends the user's uid to it.
     */
    private String mProfileUrl = "";

    public OrganizationUserSearchAdapter(Context context, OrganizationService service, boolean inviteGubun, OrganizationList.TabClickEvent groupListTabClickEvent, OrganizationActivity.TabClickEvent mOrganizationViewTabClickEvent) {
        mService = service;
        mContext = context;
        mGroupListTabClickEvent = groupListTabClickEvent;
        this.mOrganizationViewTabClickEvent = mOrganizationViewTabClickEvent;
        this.inviteGubun = inviteGubun;
        // The inflater and both URL strings are fetched once here rather than on every bind.
        m_inflater = LayoutInflater.from(context);
        mUrl = mContext.getResources().getString(R.string.url);
        mProfileUrl = mContext.getResources().getString(R.string.profile_url);
    }

    @Override
    public int getCount() {
        Log.d("OrganizationUserSearchAdapter", "getCount: " +mService.getListCoutUserSearch());
        // The size is read live from the service, so clearing or refilling its user-search list
        // changes the count on the next layout pass.
        return mService.getListCoutUserSearch();
    }

    @Override
    public Object getItem(int position) {
        // Returns the service's UserInfo at this index, so the position must lie within the
        // current search list.
        return mService.getListOneUserSearch(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay tied to a user once the search list is
        // refilled.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Views are inflated only when no recycled row is offered; the timeline button and the
        // check layout start hidden, and the holder is stored as the view's tag.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_feed_item_friend, parent, false);
            holder = new ViewHolder();
            holder.vProfileImg = (URLProfileRoundedImageView) convertView.findViewById(R.id.friend_picture);
            holder.vUifName = (TextView) convertView.findViewById(R.id.friend_uifName);
            holder.image_group_user_back = (ImageView) convertView.findViewById(R.id.image_group_user_back);
            holder.image_user_status = (ImageView) convertView.findViewById(R.id.image_user_status);
            holder.vUifGrade = (TextView) convertView.findViewById(R.id.friend_uifGrade);
            holder.vCgpName = (TextView) convertView.findViewById(R.id.friend_cgpName);
            holder.vBtnTimeLine = (Button) convertView.findViewById(R.id.btn_friend_timeline);
            holder.vBtnTimeLine.setVisibility(View.GONE);
            holder.layout_friend_check = (LinearLayout) convertView.findViewById(R.id.layout_friend_check);
            holder.img_friend_check = (ImageView) convertView.findViewById(R.id.img_friend_check);
            holder.layout_friend_check.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set again on each bind because a recycled view still shows the previous
        // row's data.
        final UserInfo userInfo = mService.getListOneUserSearch(position);

        final String uifUid = userInfo.getUifUid();
        // For example, a base string B and uid u42 give the picture URL Bu42.
        String profileUrl = mProfileUrl + uifUid;
        holder.vProfileImg.setURL(profileUrl);

        final String uifName = userInfo.getUifName();
        holder.vUifName.setText(uifName);

        String grade =  userInfo.getUifGrade();
        holder.vUifGrade.setText(grade);

        final String ccmTopClassName = userInfo.getCcmTopClassName();
        final String cgpFullName = userInfo.getCgpFullName();
        // Top class name and full department name are joined with a single space.
        holder.vCgpName.setText(ccmTopClassName + " " + cgpFullName);

        // A new listener is attached on each bind so that it captures this row's userInfo rather
        // than the user of the row the view showed before.
        holder.vProfileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo loginUserInfo = ComPreference.getInstance().getLoginUserInfo();
                // The row's user is compared by uid with the logged-in user from ComPreference; a
                // match opens the own-profile screen with no extras.
                if (userInfo.getUifUid().equals(loginUserInfo.getUifUid())) {
                    Intent intent = new Intent(mContext, TucMyProfileActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, UserProfileActivity.class);
                    // The other user's profile screen receives the uid as "targetid" and the
                    // uifCode as "uifCode".
                    intent.putExtra("targetid", userInfo.getUifUid());
                    intent.putExtra("uifCode", userInfo.getUifCode());
                    mContext.startActivity(intent);
                }
            }
        });

        // Only in invite mode does the check layout become visible and the checkbox image follow
        // the user's selection flag.
        if(inviteGubun){
            holder.layout_friend_check.setVisibility(View.VISIBLE);
            if(userInfo.isSelectCheck()){
                holder.img_friend_check.setImageResource(R.drawable.checkbox_over);
            }else{
                holder.img_friend_check.setImageResource(R.drawable.checkbox_out);
            }
            // The background image is chosen by CommonUtils.profileBackColor from the user's
            // ubsStatus.
            holder.image_group_user_back.setImageResource(CommonUtils.profileBackColor(userInfo.getUbsStatus()));
        } else {
            holder.layout_friend_check.setVisibility(View.GONE);
        }

        // The listener is attached even in non-invite mode, but a GONE layout receives no taps, so
        // it can only fire in invite mode.
        holder.layout_friend_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo loginUserInfo = ComPreference.getInstance().getLoginUserInfo();
                // Selecting oneself is refused with a long toast before any callback runs.
                if (userInfo.getUifUid().equals(loginUserInfo.getUifUid())) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.You_can_not_choose_yourself), Toast.LENGTH_LONG) .show();
                    return ;
                }
                // Only the position is passed on; the checkbox image changes only when the row is
                // bound again after the callback updates the selection flag.
                if(mGroupListTabClickEvent!=null) {
                    mGroupListTabClickEvent.onClickSearchUserViewTab(position);
                } else {
                    mOrganizationViewTabClickEvent.onClickSearchUserViewTab(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder {

        URLProfileRoundedImageView vProfileImg;
        TextView vUifName;
        TextView vUifGrade;
        TextView vCgpName;
        Button vBtnTimeLine;
        ImageView image_user_status;
        ImageView image_group_user_back;
        LinearLayout layout_friend_check;
        ImageView img_friend_check;
    }
}
