/*
 * Shows one flat organization list from OrganizationService in which each row is either a
 * department or a member, chosen by isUserInfo on the row's OrganizationDeptInfoVo. Department
 * rows show the name, an optional full name and, when enabled, a top-class selector. Member rows
 * show a profile photo, and tapping it opens the user's own profile screen or another user's
 * profile screen. In invite mode, member rows also get a check box. Clicks go to the
 * OrganizationList callback when it is set, and otherwise to the OrganizationActivity callback.
 * One layout holds both kinds of row, and each bind switches between the two sections.
 */
package kr.fentevex.korusmessenger.organization.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.organization.service.OrganizationService;
import kr.fentevex.korusmessenger.organization.vo.OrganizationDeptInfoVo;
import kr.fentevex.korusmessenger.organization.vo.OrganizationTreeVo;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.tab.OrganizationList;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class OrganizationTreeAdapter extends BaseAdapter {

    ArrayList<OrganizationTreeVo> mGroups;
    LayoutInflater m_inflater;
    OrganizationService mService;
    OrganizationList.TabClickEvent mGroupListTabClickEvent;
    /**
     * Used only when mGroupListTabClickEvent is null, so at least one of the two callbacks must be
     * non-null for selector and check clicks to work.
     */
    OrganizationActivity.TabClickEvent mOrganizationViewTabClickEvent;

    String mUrl             =   "";
    private String mProfileUrl = "";
    private Context mContext;
    /**
     * When true, member rows show a check box that reports selections; when false, the check area
     * is always hidden.
     */
    boolean inviteGubun;

    public OrganizationTreeAdapter(Context context, OrganizationService service, boolean invite, OrganizationList.TabClickEvent listcallback, OrganizationActivity.TabClickEvent organizationViewcallback) {
        mContext = context;
        mService = service;
        inviteGubun = invite;
        mGroupListTabClickEvent = listcallback;
        mOrganizationViewTabClickEvent = organizationViewcallback;
        m_inflater = LayoutInflater.from(context);
        mUrl = mContext.getResources().getString(R.string.url);
        mProfileUrl = mContext.getResources().getString(R.string.profile_url);
    }

    public void clearItems() {
        // The adapter holds no copy of the items, so after this call getCount reflects the cleared
        // service list.
        mService.listClear();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder mViewHolder;

        if (v == null) {
            v = m_inflater.inflate(R.layout.list_org_tree_item, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.txtDeptName = (TextView)v.findViewById(R.id.txt_org_dept_name);
            mViewHolder.txtDeptCount = (TextView)v.findViewById(R.id.txt_org_dept_count);
            mViewHolder.txtDeptFullName = (TextView)v.findViewById(R.id.txt_org_dept_fullname);
            // The full-name line starts hidden and is shown per row only when a department has a
            // full name.
            mViewHolder.txtDeptFullName.setVisibility(View.GONE);

            mViewHolder.layout_topclass_select = (LinearLayout)v.findViewById(R.id.layout_topclass_select);

            mViewHolder.linerDept = (LinearLayout)v.findViewById(R.id.liner_dept);
            mViewHolder.linerUserinfo = (LinearLayout)v.findViewById(R.id.liner_userinfo);
            mViewHolder.vProfileImg = (URLProfileRoundedImageView)v.findViewById(R.id.friend_picture);
            mViewHolder.vUifName    = (TextView)v.findViewById(R.id.friend_uifName);
            mViewHolder.image_group_user_back = (ImageView) v.findViewById(R.id.image_group_user_back);
            mViewHolder.image_user_status = (ImageView) v.findViewById(R.id.image_user_status);
            mViewHolder.vUifGrade   = (TextView)v.findViewById(R.id.friend_uifGrade);
            mViewHolder.vCgpName    = (TextView)v.findViewById(R.id.friend_cgpName);

            mViewHolder.layout_friend_check = (LinearLayout)v.findViewById(R.id.layout_friend_check);
            mViewHolder.img_friend_check = (ImageView)v.findViewById(R.id.img_friend_check);

            v.setTag(mViewHolder);
        } else {
            mViewHolder = ((ViewHolder)v.getTag());
        }

        // Reset on every bind so a recycled row does not keep a selector shown for an earlier
        // department.
        mViewHolder.layout_topclass_select.setVisibility(View.GONE);

        // The row is used without a null check, so the service must return an item for every
        // position below getCount.
        final OrganizationDeptInfoVo cdata = mService.getListOne(position);

        if(!cdata.isUserInfo()) {
            String cgpname = cdata.getCgpName();
            // The organization list gives no member count for a department, so none is shown.
            String usercount = "";

            String cgpFullName = cdata.getCgpFullName();
            // With a full name, the name has no padding and both lines fill the row. Without one,
            // 20 pixels of top and bottom padding center the single name line.
            if(cgpFullName != null && cgpFullName.length() > 0) {
                mViewHolder.txtDeptFullName.setVisibility(View.VISIBLE);
                mViewHolder.txtDeptFullName.setText(cgpFullName);
                mViewHolder.txtDeptName.setPadding(0,0,0,0);
            }
            else {
                mViewHolder.txtDeptFullName.setVisibility(View.GONE);
                mViewHolder.txtDeptName.setPadding(0,20,0,20);
            }
            mViewHolder.txtDeptName.setText(cgpname);

            mViewHolder.txtDeptCount.setText(usercount);
            mViewHolder.linerDept.setVisibility(View.VISIBLE);
            mViewHolder.linerUserinfo.setVisibility(View.GONE);

            // Boolean.parseBoolean is true only for the text "true" in any letter case, so any
            // other resource value keeps the selector hidden.
            boolean multi_topclass_use = Boolean.parseBoolean(mContext.getResources().getString(R.string.multi_topclass_use));
            if(multi_topclass_use) {
                mViewHolder.layout_topclass_select.setVisibility(View.GONE);

                // The selector appears only on the department whose code equals its own top class
                // code.
                if(cdata.getUifCode().equals(cdata.getUifTopClassCode())) {
                    mViewHolder.layout_topclass_select.setVisibility(View.VISIBLE);
                }
            }

            // The listener is attached even when the selector is hidden. It prefers the list
            // callback and falls back to the organization view callback.
            mViewHolder.layout_topclass_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mGroupListTabClickEvent != null)
                        mGroupListTabClickEvent.onClickTopClassCodeTab();
                    else
                        mOrganizationViewTabClickEvent.onClickTopClassCodeTab();
                }
            });
        } else {
            cdata.getUserInfo().getUifPicture();
            String uifGrade = cdata.getUserInfo().getUifGrade();
            String uifName = cdata.getUserInfo().getUifName();
            String status = cdata.getUserInfo().getUbsMystatus();

            // The photo URL is the profile_url prefix followed by the member's uid.
            String profileUrl = mProfileUrl+cdata.getUserInfo().getUifUid();
            mViewHolder.vProfileImg.setURL(profileUrl);
            mViewHolder.vUifName.setText(uifName);
            mViewHolder.vUifGrade.setText(uifGrade);
            // In member rows this field shows the member's status text, not a department name.
            mViewHolder.vCgpName.setText(status);
            mViewHolder.linerDept.setVisibility(View.GONE);
            mViewHolder.linerUserinfo.setVisibility(View.VISIBLE);

            // The background drawable is chosen by CommonUtils.profileBackColor from the member's
            // status.
            mViewHolder.image_group_user_back.setImageResource(CommonUtils.profileBackColor( cdata.getUserInfo().getUbsStatus() )  );

            mViewHolder.vProfileImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo userInfo   = ComPreference.getInstance().getLoginUserInfo();
                    // The row's uid is compared with the logged-in user's uid. A match opens the
                    // user's own profile screen, and any other uid opens UserProfileActivity with
                    // targetid and uifCode extras.
                    if (cdata.getUserInfo().getUifUid().equals(userInfo.getUifUid()))
                    {
                        Intent intent = new Intent(mContext, TucMyProfileActivity.class);
                        mContext.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(mContext, UserProfileActivity.class);
                        intent.putExtra("targetid", cdata.getUserInfo().getUifUid());
                        intent.putExtra("uifCode",  cdata.getUserInfo().getUifCode());
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        if(inviteGubun) {
            // Only a user row can be chosen: its click reads the row's user.
            mViewHolder.layout_friend_check.setVisibility(cdata.isUserInfo() ? View.VISIBLE : View.GONE);

            // The check image follows the member's isSelectCheck flag; the adapter does not change
            // that flag.
            if(cdata.isUserInfo()) {
                if (cdata.getUserInfo().isSelectCheck())
                    mViewHolder.img_friend_check.setImageResource(R.drawable.checkbox_over);
                else
                    mViewHolder.img_friend_check.setImageResource(R.drawable.checkbox_out);
            }

            mViewHolder.layout_friend_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    UserInfo userInfo   = ComPreference.getInstance().getLoginUserInfo();
                    // The logged-in user cannot pick themselves: a match shows a toast, and only
                    // other users are passed to a callback with the row position.
                    if (cdata.getUserInfo().getUifUid().equals(userInfo.getUifUid())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.You_can_not_choose_yourself), Toast.LENGTH_LONG).show();
                    } else {
                        if(mGroupListTabClickEvent != null)
                            mGroupListTabClickEvent.onClickOrgUserViewTab(position);
                        else
                            mOrganizationViewTabClickEvent.onClickOrgUserViewTab(position);
                    }
                }
            });
        } else
            mViewHolder.layout_friend_check.setVisibility(View.GONE);

        return v;
    }
    
    /**
     * Holds the views of both row kinds, since department and member sections share one layout and
     * getView toggles them.
     */
    class ViewHolder {
        TextView txtDeptName;
        TextView txtDeptCount;
        TextView txtDeptFullName;

        LinearLayout layout_topclass_select;

        LinearLayout linerDept;
        URLProfileRoundedImageView vProfileImg;
        TextView vUifName;
        TextView vUifGrade;
        TextView vCgpName;
        LinearLayout linerUserinfo;
        ImageView image_group_user_back;
        ImageView image_user_status;

        LinearLayout layout_friend_check;
        ImageView img_friend_check;
    }


    
}
