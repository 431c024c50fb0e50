/*
 * Binds the groups and members held by GroupListService to an expandable list. Group rows show an
 * expand arrow, the group name, a member count and a check box, and member rows show a photo,
 * name, grade, department and status. The adapter keeps no list of its own: counts and items are
 * read from the service by position on every call. Clicks on check and view areas are passed to
 * the TabClickEvent callback with the group and child positions. The adapter only reads
 * isSelectCheck to draw the check boxes and never changes it, so a new selection appears only
 * after the rows are bound again.
 */
package kr.fentevex.korusmessenger.organization.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.group.service.GroupListService;
import kr.fentevex.korusmessenger.group.vo.GroupListVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class OrganizationGroupTreeAdapter extends BaseExpandableListAdapter {

    private String mUrl             =   "";
    private LayoutInflater m_inflater;
    private GroupListService  mService;
    private Context mContext;
    /**
     * Receives every row click, so it must be non-null before any bound row is clicked.
     */
    private OrganizationActivity.TabClickEvent cGroupSelectEvent;

    public OrganizationGroupTreeAdapter(Activity activity, Context context, GroupListService service, OrganizationActivity.TabClickEvent clickEvent, boolean inviteGubun) {
        this.mContext = context;
        this.mService = service;
        this.cGroupSelectEvent = clickEvent;
        m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mUrl = mContext.getResources().getString(R.string.url);
    }

    @Override
    public int getGroupCount() {
        // The group count comes from the service on each call, so changes to the service list show
        // after the list is refreshed.
        return mService.getGroupListCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        mService.getGroupUserList(groupPosition + "");
        // Members are looked up by the group position as a string, for example group 2 becomes the
        // key "2", and the count is the size of that list.
        return mService.getGroupUserList(Integer.toString(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the service's GroupListVo for the position; getGroupView reads the same object
        // again from the service.
        return mService.getGroupListOne(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildView casts this result to UserInfo, so the service must return UserInfo objects
        // here.
        return mService.getGroupUserListOne(groupPosition, childPosition);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ParentViewHolder mParentViewHolder;

        if (convertView == null) {
            // Passing parent with attachToRoot false lets the header use the parent's layout
            // params without adding it to the parent.
            convertView = m_inflater.inflate(R.layout.list_org_group_header, parent, false);
            mParentViewHolder = new ParentViewHolder();

            mParentViewHolder.imageview_org_group_image = (ImageView) convertView.findViewById(R.id.imageview_org_group_image);
            mParentViewHolder.text_org_group_name = (TextView) convertView.findViewById(R.id.text_org_group_name);
            mParentViewHolder.text_org_group_user_count = (TextView) convertView.findViewById(R.id.text_org_group_user_count);
            mParentViewHolder.layout_org_group_check = (LinearLayout) convertView.findViewById(R.id.layout_org_group_check);
            mParentViewHolder.img_org_group_check = (ImageView) convertView.findViewById(R.id.img_org_group_check);
            mParentViewHolder.layout_org_group_view = (LinearLayout) convertView.findViewById(R.id.layout_org_group_view);


            // The holder is stored in the tag so a recycled header skips the findViewById lookups.
            convertView.setTag(mParentViewHolder);
        } else {
            mParentViewHolder = (ParentViewHolder) convertView.getTag();
        }

        // If the service has no group at this position, the row is returned without being bound.
        if( mService.getGroupListOne(groupPosition) != null) {
            GroupListVo groupListVo = mService.getGroupListOne(groupPosition);

            // The arrow follows the expanded state: up when open, down when closed.
            if(isExpanded)
                mParentViewHolder.imageview_org_group_image.setImageResource(R.drawable.group_img_up);
            else
                mParentViewHolder.imageview_org_group_image.setImageResource(R.drawable.group_img_down);

            String grpname = groupListVo.getGrpName();
            // The count is the size of the group's user list; for example, three members gives
            // "3".
            String usercount = String.valueOf(groupListVo.getUserList().size());

            mParentViewHolder.text_org_group_name.setText(grpname);

            if(isNumber(usercount)) {
                // A count of zero is shown as "0".
                if(Integer.parseInt(usercount) > 0)
                    mParentViewHolder.text_org_group_user_count.setText(usercount);
                else
                    mParentViewHolder.text_org_group_user_count.setText("0");
            }
            else
                mParentViewHolder.text_org_group_user_count.setText("0");

            // The check image reflects the group's isSelectCheck flag at bind time.
            if(groupListVo.isSelectCheck())
                mParentViewHolder.img_org_group_check.setImageResource(R.drawable.checkbox_over);
            else
                mParentViewHolder.img_org_group_check.setImageResource(R.drawable.checkbox_out);

            // Listeners are set again on each bind so a recycled header reports its current group
            // position, not the one it had when it was created.
            mParentViewHolder.layout_org_group_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The check area reports a select click for this group.
                        cGroupSelectEvent.onClickGroupTab(groupPosition);
                    }
                });

            // The rest of the header reports a view click, separate from the check area.
            mParentViewHolder.layout_org_group_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    cGroupSelectEvent.onClickGroupViewTab(groupPosition);
                }
            });
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder mChildViewHolder;

        if (convertView == null) {
            // Member rows are inflated the first time and reused through the ChildViewHolder tag
            // after that.
            convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_org_group_child, null);

            mChildViewHolder = new ChildViewHolder();

            mChildViewHolder.imageview_org_group_child_picture = (URLProfileRoundedImageView)convertView.findViewById(R.id.imageview_org_group_child_picture);
            mChildViewHolder.text_org_group_child_name = (TextView)convertView.findViewById(R.id.text_org_group_child_name);
            mChildViewHolder.image_group_user_back = (ImageView) convertView.findViewById(R.id.image_group_user_back);
            mChildViewHolder.image_user_status = (ImageView) convertView.findViewById(R.id.image_user_status);

            mChildViewHolder.text_org_group_child_uifGrade = (TextView)convertView.findViewById(R.id.text_org_group_child_uifGrade);
            mChildViewHolder.text_org_group_child_cgpName = (TextView)convertView.findViewById(R.id.text_org_group_child_cgpName);
            mChildViewHolder.text_org_group_child_ubsMystatus = (TextView)convertView.findViewById(R.id.text_org_group_child_ubsMystatus);
            mChildViewHolder.layout_org_group_user_check = (LinearLayout)convertView.findViewById(R.id.layout_org_group_user_check);
            mChildViewHolder.img_org_group_user_check = (ImageView)convertView.findViewById(R.id.img_org_group_user_check);

            convertView.setTag(mChildViewHolder);
        } else {
            mChildViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // A null member leaves the row unbound.
        UserInfo userInfo = (UserInfo) this.getChild(groupPosition, childPosition);

        if(userInfo != null) {

            // The photo URL is the profile_url resource followed by the member's uid.
            String profileUrl = mContext.getResources().getString(R.string.profile_url) + userInfo.getUifUid();
            mChildViewHolder.imageview_org_group_child_picture.setURL(profileUrl);

            String name = userInfo.getUifName();
            mChildViewHolder.text_org_group_child_name.setText(name);

            String uifGrade = userInfo.getUifGrade();
            mChildViewHolder.text_org_group_child_uifGrade.setText(uifGrade);

            String ccmTopClassName = userInfo.getCcmTopClassName();
            String cgpFullName = userInfo.getCgpFullName();

            // The department text is the top class name and the full group name joined by one
            // space.
            mChildViewHolder.text_org_group_child_cgpName.setText(ccmTopClassName +" "+cgpFullName);

            String status = userInfo.getUbsMystatus();
            mChildViewHolder.text_org_group_child_ubsMystatus.setText(status);

            if (userInfo.isSelectCheck())
                mChildViewHolder.img_org_group_user_check.setImageResource(R.drawable.checkbox_over);
            else
                mChildViewHolder.img_org_group_user_check.setImageResource(R.drawable.checkbox_out);

            // The background drawable is chosen by CommonUtils.profileBackColor from the member's
            // status value.
            mChildViewHolder.image_group_user_back.setImageResource(CommonUtils.profileBackColor( userInfo.getUbsStatus() )  );


            // Tapping the check area reports a select click for this member, using both positions.
            mChildViewHolder.layout_org_group_user_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    cGroupSelectEvent.onClickGroupUserTab(groupPosition, childPosition);
                }
            });

            // Tapping the photo reports a view click instead of a select click.
            mChildViewHolder.imageview_org_group_child_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    cGroupSelectEvent.onClickGroupUserViewTab(groupPosition, childPosition);
                }
            });
        }

        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, so they change when items move; hasStableIds returns false to
        // match.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every member row can be selected by the list.
        return true;
    }

    /**
     * Caches the header's views so they are looked up only when the header is inflated.
     */
    class ParentViewHolder {
        ImageView imageview_org_group_image;
        TextView text_org_group_name;
        TextView text_org_group_user_count;
        LinearLayout layout_org_group_check;
        ImageView img_org_group_check;
        LinearLayout layout_org_group_view;
    }

    /**
     * Caches the member row's views; image_user_status is looked up but never set by this adapter.
     */
    class ChildViewHolder {
        URLProfileRoundedImageView imageview_org_group_child_picture;
        TextView text_org_group_child_name;
        TextView text_org_group_child_uifGrade;
        TextView text_org_group_child_cgpName;
        TextView text_org_group_child_ubsMystatus;
        ImageView image_group_user_back;
        ImageView image_user_status;

        LinearLayout layout_org_group_user_check;
        ImageView img_org_group_user_check;
    }

    // true only if every character is an ASCII digit '0'..'9'
    public static boolean isNumber(String number) {
        if (number == null) return false;
        char c;
        // Starts false, so an empty string returns false because the loop body never runs.
        boolean flag = false;

        for (int i=0; i<number.length(); i++) {
            // 48 to 57 are the ASCII codes of '0' to '9'; the inner loop stops as soon as a
            // character matches one of them.
            for (char j = 48; j < 58; j++) {
                c = j;
                if (number.charAt(i) == c) {
                    flag = true;
                    break;
                }
                flag = false;
            }
            // A character that matches no digit leaves flag false, so the method returns at once.
            // For example, "1a" returns false at 'a', while "12" matches both characters and
            // returns true.
            if (!flag) return flag;
        }
        return flag;
    }
}
