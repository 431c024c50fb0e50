/*
 * Shows group members as rows with a profile image, name, grade, department, a status background
 * and either a delete button or a checkbox. Counts and rows come from GroupUserService on each
 * call, not from a list held here. The filter matches user names against the list the service
 * returned at construction and passes the matches back to the service before a redraw. Which of
 * the two callbacks is non-null decides whether the delete button shows and where its taps go. The
 * group_select_use string resource switches rows to checkbox mode.
 */
package kr.fentevex.korusmessenger.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.group.GroupMainActivity;
import kr.fentevex.korusmessenger.group.GroupUserListActivity;
import kr.fentevex.korusmessenger.group.service.GroupUserService;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class GroupUserListAdapter extends BaseAdapter implements Filterable {

    private String mUrl = "";
    private String mProfileUrl = "";
    private Context mContext;

    private GroupUserService mService;
    private GroupUserListActivity.GroupUserDeleteEvent mEventProc;
    private GroupMainActivity.GroupMainUserDeleteEvent mMainEventProc;

    /**
     * Taken from getSearchListAll once, in the constructor. Every filter pass searches this list,
     * so an empty query brings back all of its users.
     */
    private List<UserInfo> tempSearchList;

    private LayoutInflater m_inflater;
    /**
     * Loaded once per adapter instance instead of once per row bind.
     */
    Drawable imgHanDevice;
    Drawable imgNoneDevice;

    /**
     * Either callback may be null. The delete tap goes to _proc when it is set and to _Mainproc
     * otherwise.
     */
    public GroupUserListAdapter(Activity activity, Context context, GroupUserService _service, GroupUserListActivity.GroupUserDeleteEvent _proc, GroupMainActivity.GroupMainUserDeleteEvent _Mainproc) {
        this.mService = _service;
        this.mContext = context;
        this.mEventProc = _proc;
        this.mMainEventProc = _Mainproc;

        m_inflater = LayoutInflater.from(context);
        imgHanDevice = ContextCompat.getDrawable(mContext, R.drawable.icon_mobile_on);
        imgNoneDevice = ContextCompat.getDrawable(mContext, R.drawable.icon_mobile_off);

        mUrl = mContext.getResources().getString(R.string.url);
        mProfileUrl = mContext.getResources().getString(R.string.profile_url);

        tempSearchList = mService.getSearchListAll();
    }


    @Override
    public int getCount() {
        // Read from the service, so a redraw after a filter reflects whatever the service now
        // holds.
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

    class ViewHolder {
        URLProfileRoundedImageView vProfileImg;                  //사용자 프로필 이미지
        ImageView image_group_user_back;
        ImageView image_user_status;

        TextView vUifName;                                       //사용자 이름
        TextView vUifGrade;                                      //직급
        TextView vCgpName;                                       //소속

        Button vBtnTimeLine;
        ImageView has_device_imageview;
        LinearLayout layout_group_user_check;
        ImageView img_group_user_check;
    }

    @Override
    public View getView(final int index_position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if(convertView == null){
            // Passing the parent with attachToRoot false lets the row keep the layout parameters
            // from its XML without being added to the list twice.
            convertView = m_inflater.inflate(R.layout.list_group_user_item, parent, false);

            // 히어로 홀더
            viewHolder = new ViewHolder();
            viewHolder.vProfileImg = (URLProfileRoundedImageView) convertView.findViewById(R.id.friend_picture);
            viewHolder.vUifName = (TextView) convertView.findViewById(R.id.friend_uifName);
            viewHolder.image_group_user_back = (ImageView) convertView.findViewById(R.id.image_group_user_back);
            viewHolder.image_user_status = (ImageView) convertView.findViewById(R.id.image_user_status);
            viewHolder.vUifGrade = (TextView) convertView.findViewById(R.id.friend_uifGrade);
            viewHolder.vCgpName = (TextView) convertView.findViewById(R.id.friend_cgpName);
            viewHolder.vBtnTimeLine = (Button) convertView.findViewById(R.id.btn_friend_group);
            viewHolder.has_device_imageview = (ImageView) convertView.findViewById(R.id.has_device_imageview);
            viewHolder.layout_group_user_check = (LinearLayout) convertView.findViewById(R.id.layout_group_user_check);
            viewHolder.img_group_user_check = (ImageView) convertView.findViewById(R.id.img_group_user_check);
            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserInfo user = mService.getListOne(index_position);
        // Built from the profile_url resource prefix followed directly by the user's id.
        String profileUrl = mProfileUrl + user.getUifUid();

        viewHolder.vProfileImg.setURL(profileUrl);
        viewHolder.vUifName.setText(user.getUifName());
        viewHolder.vUifGrade.setText(user.getUifGrade());
        // The department text is the top class name, a single space, then the full group name.
        viewHolder.vCgpName.setText(user.getCcmTopClassName() + " " +  user.getCgpFullName());

        // The background image is picked by CommonUtils.profileBackColor from the user's status
        // value.
        viewHolder.image_group_user_back.setImageResource(CommonUtils.profileBackColor(user.getUbsStatus()));

        if(mEventProc == null)
            viewHolder.vBtnTimeLine.setVisibility(View.GONE);

        // This check sets the final visibility: the button shows only when the main-screen
        // callback is set.
        if(mMainEventProc == null) {
            viewHolder.vBtnTimeLine.setVisibility(View.GONE);
        } else {
            viewHolder.vBtnTimeLine.setVisibility(View.VISIBLE);
        }

        viewHolder.vBtnTimeLine.setText(mContext.getResources().getString(R.string.deleted));

        viewHolder.vBtnTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When both callbacks are set, mEventProc takes the tap and mMainEventProc is
                // skipped.
                if(mEventProc != null)
                    mEventProc.onDeleteFriendGroupBtnClick(index_position);
                else if(mMainEventProc != null)
                    mMainEventProc.onDeleteFriendGroupBtnClick(index_position);
            }
        });

        // Read again on each bind. Boolean.parseBoolean gives true only for the text "true",
        // ignoring case, and false for anything else.
        boolean group_select_use = Boolean.parseBoolean(mContext.getResources().getString(R.string.group_select_use));

        if(group_select_use) {

            // In select mode the delete button is hidden whichever callbacks are set.
            viewHolder.vBtnTimeLine.setVisibility(View.GONE);
            viewHolder.layout_group_user_check.setVisibility(View.VISIBLE);

            // Both branches set the image because recycled rows keep the previous user's checkbox
            // state.
            if(user.isSelectCheck()) {
                viewHolder.img_group_user_check.setImageResource(R.drawable.checkbox_over);
            } else {
                viewHolder.img_group_user_check.setImageResource(R.drawable.checkbox_out);
            }

            viewHolder.layout_group_user_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo user = ComPreference.getInstance().getLoginUserInfo();
                    // Checkbox taps reach only the main-screen callback. With only mEventProc set,
                    // a tap has no effect.
                    if(mMainEventProc != null)
                        mMainEventProc.onClickSearchUserViewTab(index_position);
                }
            });

        } else {
            viewHolder.layout_group_user_check.setVisibility(View.GONE);
        }


        return  convertView;
    }

    @Override
    public Filter getFilter() {

        // Per the Android Filter contract, performFiltering runs on a worker thread and
        // publishResults on the UI thread, so the service is touched only on the UI thread here.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mService.addAllList((List<UserInfo>)results.values);
                // Needed because getCount and getView read the service, not the filter result.
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<UserInfo> FilteredArrayNames = new ArrayList<UserInfo>();

                // A null or empty query returns the whole construction-time list instead of an
                // empty result.
                if(constraint == null || constraint.length() == 0){
                    results.count = tempSearchList.size();
                    results.values = tempSearchList;
                }else{
                    // The query and each name go through the same lowercasing and
                    // StringUtil.hangulToJaso call, so the substring test compares text in the
                    // same form.
                    String keyword = StringUtil.hangulToJaso(constraint.toString().toLowerCase().toString());

                    for (int i = 0; i < tempSearchList.size(); i++) {

                        String data = StringUtil.hangulToJaso(tempSearchList.get(i).getUifName().toLowerCase().toString());

                        // A match can sit anywhere in the name, not only at its start.
                        if (data.contains(keyword.toString())) {
                            // Matches are only collected here, off the UI thread; publishResults
                            // hands the full result to the service.
                            FilteredArrayNames.add(tempSearchList.get(i));
                        }
                    }

                    // The count is set from the collected matches, so it stays equal to the size
                    // of results.values.
                    results.count = FilteredArrayNames.size();
                    results.values = FilteredArrayNames;
                }
                return results;
            }
        };
        return filter;
    }

}
