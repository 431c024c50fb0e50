/*
 * Backs a friend list view with rows that the NewsFeedFriendService holds: the count, the item and
 * each bound row are all read from the service by position. setMode picks which row variant
 * getView draws: friend list, organisation list, search, sent requests or received requests. The
 * inviteGubun flag adds a selection checkbox to friend-list rows. The filter searches the list
 * captured from getSearchListAll at construction and hands the matches back to the service through
 * addAllList, then refreshes the view. Button taps are not handled here; they go to the
 * FriendViewEvent callback with the row position.
 */
package kr.fentevex.korusmessenger.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.friend.FriendListActivity;
import kr.fentevex.korusmessenger.newsfeed.friendlist.service.NewsFeedFriendService;
import kr.fentevex.korusmessenger.newsfeed.friendlist.vo.NewsFeedFriendVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

/**
 * List adapter that also supplies a Filter, so a search box can narrow the rows through getFilter.
 */
public class FriendListAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater m_inflater;
    /**
     * Holds the rows that are displayed, and every positional lookup goes through it, so it must
     * stay in step with what the view was last told.
     */
    private NewsFeedFriendService mService;
    private Context mContext;
    private String mUrl = "";
    /**
     * Prefix for profile images; a row's image URL is this string followed by the user's uid.
     */
    private String mProfileUrl = "";
    /**
     * Receives the main button and reject button clicks, identified only by row position.
     */
    private FriendListActivity.FriendViewEvent mEventProc;

    //View Type Mode
    private int mMode = 0;
    /**
     * Mode values for setMode; mMode starts at 0, which equals MODE_FRIEND_SEARCH_LIST, so rows
     * draw in search layout until setMode is called.
     */
    public final int MODE_FRIEND_LIST            = 1;
    public final int MODE_FRIEND_SEARCH_LIST     = 0;
    public final int MODE_FRIEND_MY_REQUEST_LIST = 2;
    public final int MODE_FRIEND_RESPONSE_LIST   = 3;
    public final int MODE_ORG_FRIEND_LIST        = 4;

    /**
     * When true, friend and org list rows show a checkbox reflecting each user's isSelectCheck
     * flag.
     */
    boolean inviteGubun;

    //검색 필터링을 위해 임시 저장 리스트
    private List<NewsFeedFriendVo> tempSearchList;


    /**
     * Loads resources once so getView does not look them up for every row, and captures the source
     * list that the filter searches.
     */
    public FriendListAdapter(Activity mActivity, Context context, NewsFeedFriendService service
            , FriendListActivity.FriendViewEvent eventProc, boolean inviteGubun) {

        mService = service;
        mContext = context;
        mEventProc = eventProc;
        this.inviteGubun = inviteGubun;
        m_inflater = LayoutInflater.from(mContext);
        mUrl = mContext.getResources().getString(R.string.url);
        mProfileUrl = mContext.getResources().getString(R.string.profile_url);

        // All five button drawables load the same sub_btn resource, so the modes differ only in
        // button text and visibility, not in background image.
        imgBtnAccept = mContext.getResources().getDrawable(R.drawable.sub_btn);
        imgBtnAsk = mContext.getResources().getDrawable(R.drawable.sub_btn);
        imgBtnCancel = mContext.getResources().getDrawable(R.drawable.sub_btn);
        imgBtnCut = mContext.getResources().getDrawable(R.drawable.sub_btn);
        imgBtnReject = mContext.getResources().getDrawable(R.drawable.sub_btn);

        // Never reassigned afterwards: every filter run, including the empty-query reset, works
        // from the list returned here.
        tempSearchList = mService.getSearchListAll();

    }

    /**
     * Takes effect at the next getView; any value outside 0 to 4 falls into the non-friend branch
     * without a mode-specific button setup.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    @Override
    public int getCount() {
        // Count and getItem both come from the service, so after the filter pushes new results
        // these track the filtered list.
        return mService.getListCount();
    }

    @Override
    public Object getItem(int position) {
        return mService.getListOne(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when filtering changes which user
        // sits at a position.
        return position;
    }

    /**
     * Caches child views per inflated row so recycled rows skip findViewById.
     */
    class ViewHolder {
        URLProfileRoundedImageView vProfileImg;
        TextView vUifName;
        ImageView image_group_user_back;
        ImageView image_user_status;
        TextView vUifGrade;
        LinearLayout linear_friend_dept;
        TextView vCgpName;
        Button vBtnTimeLine;
        Button vBtnReject;
        LinearLayout linear_friend_regdate;
        TextView friend_regdate;
        LinearLayout linearlayout_chat_tab_friend_title;
        TextView chat_tab_text_title;
        TextView chat_tab_title_count;
        LinearLayout linear_friend_group;
        TextView txt_friend_group_count;
        LinearLayout linearlayout_friend_user;

        LinearLayout layout_friend_check;
        ImageView img_friend_check;

    }

    Drawable imgBtnAccept;
    Drawable imgBtnAsk;
    Drawable imgBtnCancel;
    Drawable imgBtnCut;
    Drawable imgBtnReject;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflation and lookups happen only for a new row; a recycled row gets its holder back
        // from the tag set below.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_feed_item_friend, parent, false);

            // Holder pattern을 구현하기 위해서 사용할 뷰들을 holder에 담는다.
            viewHolder = new ViewHolder();


            viewHolder.vProfileImg = (URLProfileRoundedImageView) convertView.findViewById(R.id.friend_picture);
            viewHolder.vUifName = (TextView) convertView.findViewById(R.id.friend_uifName);

            viewHolder.image_group_user_back = (ImageView) convertView.findViewById(R.id.image_group_user_back);
            viewHolder.image_user_status = (ImageView) convertView.findViewById(R.id.image_user_status);

            viewHolder.vUifGrade = (TextView) convertView.findViewById(R.id.friend_uifGrade);
            viewHolder.linear_friend_dept = (LinearLayout) convertView.findViewById(R.id.linear_friend_dept);
            viewHolder.vCgpName = (TextView) convertView.findViewById(R.id.friend_cgpName);
            viewHolder.vBtnTimeLine = (Button) convertView.findViewById(R.id.btn_friend_timeline);
            viewHolder.vBtnReject = (Button) convertView.findViewById(R.id.btn_friend_reject);
            viewHolder.linear_friend_regdate = (LinearLayout) convertView.findViewById(R.id.linear_friend_regdate);
            viewHolder.friend_regdate = (TextView) convertView.findViewById(R.id.friend_regdate);
            viewHolder.linearlayout_chat_tab_friend_title = (LinearLayout) convertView.findViewById(R.id.linearlayout_chat_tab_friend_title);
            viewHolder.chat_tab_text_title = (TextView) convertView.findViewById(R.id.chat_tab_text_title);
            viewHolder.chat_tab_title_count = (TextView) convertView.findViewById(R.id.chat_tab_title_count);
            viewHolder.linear_friend_group = (LinearLayout) convertView.findViewById(R.id.linear_friend_group);
            viewHolder.txt_friend_group_count = (TextView) convertView.findViewById(R.id.txt_friend_group_count);
            viewHolder.linearlayout_friend_user = (LinearLayout) convertView.findViewById(R.id.linearlayout_friend_user);
            viewHolder.layout_friend_check = (LinearLayout) convertView.findViewById(R.id.layout_friend_check);
            viewHolder.img_friend_check = (ImageView) convertView.findViewById(R.id.img_friend_check);



            // Checkbox starts hidden; friend-list rows turn it on per row when inviteGubun is set.
            viewHolder.layout_friend_check.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row data is fetched again from the service rather than through getItem, with the same
        // result.
        final NewsFeedFriendVo cdata = mService.getListOne(position);

        // Friend and org lists share one layout path that supports separator headers and group
        // rows as well as users.
        if (mMode == MODE_FRIEND_LIST || mMode == MODE_ORG_FRIEND_LIST) {
            viewHolder.vBtnTimeLine.setBackgroundDrawable(imgBtnCut);
            viewHolder.vBtnTimeLine.setText(mContext.getResources().getString(R.string.buddyy));

            //SEPARATOR
            if (cdata.getROW_TYPE() != null && cdata.getROW_TYPE().equals("SEPARATOR")) {
                // A SEPARATOR row is a section header: title and count are shown, and the user
                // block and button are hidden.
                viewHolder.chat_tab_text_title.setText(cdata.getROW_TITLE());
                viewHolder.chat_tab_title_count.setText(cdata.getROW_COUNT());
                viewHolder.linearlayout_chat_tab_friend_title.setVisibility(View.VISIBLE);
                viewHolder.linearlayout_friend_user.setVisibility(View.GONE);
                viewHolder.vBtnTimeLine.setVisibility(View.GONE);
            }
            else {
                // Undo a header layout a recycled view may carry, and hide the group count until a
                // group row turns it back on.
                viewHolder.linearlayout_chat_tab_friend_title.setVisibility(View.GONE);
                viewHolder.linearlayout_friend_user.setVisibility(View.VISIBLE);
                viewHolder.linear_friend_group.setVisibility(View.GONE);

                // Name, grade and department are set only when user info exists.
                if(cdata.getUserInfo() != null) {
                    viewHolder.vProfileImg.setURL(mProfileUrl + cdata.getUserInfo().getUifUid());

                    String uifName = cdata.getUserInfo().getUifName();
                    viewHolder.vUifName.setText(uifName);

                    String uifGrade = cdata.getUserInfo().getUifGrade();
                    viewHolder.vUifGrade.setText(uifGrade);

                    String cgpName = cdata.getUserInfo().getCgpName();
                    viewHolder.vCgpName.setText(cgpName);
                }

                // A BUDDY_GROUPS row shows a member count, hides the button and department, and
                // clears the image click listener that a recycled user row may still hold.
                if(cdata.getROW_TYPE()!= null && cdata.getROW_TYPE().equals("BUDDY_GROUPS")) {
                    viewHolder.linear_friend_group.setVisibility(View.VISIBLE);
                    viewHolder.txt_friend_group_count.setText(cdata.getROW_COUNT());
                    viewHolder.vBtnTimeLine.setVisibility(View.GONE);
                    viewHolder.linear_friend_dept.setVisibility(View.GONE);
                    viewHolder.vProfileImg.setOnClickListener(null);
                    viewHolder.vProfileImg.setClickable(false);
                    viewHolder.vUifName.setTextColor(mContext.getResources().getColor(R.color.font_color_write_content));

                }
                else {

                    // Plain user rows restore the button, name colour and department that a
                    // recycled group row may have changed.
                    viewHolder.vBtnTimeLine.setVisibility(View.VISIBLE);
                    viewHolder.vUifName.setTextColor(mContext.getResources().getColor(R.color.font_color_user_name));
                    viewHolder.linear_friend_dept.setVisibility(View.VISIBLE);

                    // Tapping the image compares the row's uid with the logged-in user's uid:
                    // one's own row opens TucMyProfileActivity, any other opens
                    // UserProfileActivity with that user's uid as targetid and their uifCode.
                    viewHolder.vProfileImg.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            final UserInfo userInfo = ComPreference.getInstance().getLoginUserInfo();
                            if (cdata.getUserInfo().getUifUid().equals(userInfo.getUifUid())) {
                                final Intent intent = new Intent(mContext, TucMyProfileActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                final Intent intent = new Intent(mContext, UserProfileActivity.class);
                                intent.putExtra("targetid", cdata.getUserInfo().getUifUid());
                                intent.putExtra("uifCode", cdata.getUserInfo().getUifCode());
                                mContext.startActivity(intent);
                            }
                        }

                    });


                }


                // Runs after the branch above, so in org mode the button stays hidden even though
                // the user-row branch made it visible.
                if(mMode == MODE_ORG_FRIEND_LIST){
                    viewHolder.vBtnTimeLine.setVisibility(View.GONE);
                }


                if(inviteGubun){
                    viewHolder.layout_friend_check.setVisibility(View.VISIBLE);

                    // Checkbox image follows the user's isSelectCheck flag, which is not changed
                    // here.
                    if(cdata.getUserInfo().isSelectCheck()){
                        viewHolder.img_friend_check.setImageResource(R.drawable.checkbox_over);
                    }
                    else {
                        viewHolder.img_friend_check.setImageResource(R.drawable.checkbox_out);
                    }

                    // Background ring behind the profile image comes from
                    // CommonUtils.profileBackColor applied to the user's ubsStatus.
                    viewHolder.image_group_user_back.setImageResource(CommonUtils.profileBackColor(cdata.getUserInfo().getUbsStatus()));

                    // Checked after the selection images above, so group rows always end up with
                    // the select-all image.
                    if(cdata.getROW_TYPE()!= null && cdata.getROW_TYPE().equals("BUDDY_GROUPS")) {
                        viewHolder.img_friend_check.setImageResource(R.drawable.selector_all_choice);
                    }

                }
                else {
                    viewHolder.layout_friend_check.setVisibility(View.GONE);
                }
            }
        } else {

            // Search, sent-request and received-request rows are always user rows with no headers
            // or groups.
            if(cdata.getUserInfo() != null) {

                viewHolder.vProfileImg.setURL(mProfileUrl + cdata.getUserInfo().getUifUid());

                String uifName = cdata.getUserInfo().getUifName();
                viewHolder.vUifName.setText(uifName);

                String uifGrade = cdata.getUserInfo().getUifGrade();
                viewHolder.vUifGrade.setText(uifGrade);

                String cgpName = cdata.getUserInfo().getCgpName();
                viewHolder.vCgpName.setText(cgpName);
            }
            // Reset every optional block; only the mode branches below turn the date row back on.
            viewHolder.linear_friend_regdate.setVisibility(View.GONE);
            viewHolder.linearlayout_chat_tab_friend_title.setVisibility(View.GONE);
            viewHolder.linearlayout_friend_user.setVisibility(View.VISIBLE);
            viewHolder.linear_friend_group.setVisibility(View.GONE);
            viewHolder.layout_friend_check.setVisibility(View.GONE);
            viewHolder.linear_friend_dept.setVisibility(View.VISIBLE);


            // Reject button is hidden by default and shown only in received-request mode.
            viewHolder.vBtnReject.setVisibility(View.GONE);

            // Search offers a request button only when the buddy status, passed through
            // CommonUtils.checkNull, is exactly NOT; INVISIBLE rather than GONE keeps the row's
            // width fixed.
            if (mMode == MODE_FRIEND_SEARCH_LIST) {
                viewHolder.vBtnTimeLine.setBackgroundDrawable(imgBtnAsk);
                viewHolder.vBtnTimeLine.setText(mContext.getResources().getString(R.string.buddyn));

                if (CommonUtils.checkNull(cdata.getBUDDY_STATUS()).equals("NOT")) {
                    viewHolder.vBtnTimeLine.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.vBtnTimeLine.setVisibility(View.INVISIBLE);
                }

            } else if (mMode == MODE_FRIEND_MY_REQUEST_LIST) {
                // For sent requests the button carries the cancel label, and the request date is
                // shown from the user's regDate.
                viewHolder.vBtnTimeLine.setBackgroundDrawable(imgBtnCancel);
                viewHolder.vBtnTimeLine.setText(mContext.getResources().getString(R.string.buddrq));

                viewHolder.linear_friend_regdate.setVisibility(View.VISIBLE);
                viewHolder.friend_regdate.setText(cdata.getUserInfo().getRegDate());

            } else if (mMode == MODE_FRIEND_RESPONSE_LIST) {
                // For received requests the main button accepts and the second button rejects,
                // both with the request date shown.
                viewHolder.vBtnTimeLine.setBackgroundDrawable(imgBtnAccept);
                viewHolder.vBtnTimeLine.setText(mContext.getResources().getString(R.string.buddyq));

                viewHolder.vBtnReject.setBackgroundDrawable(imgBtnReject);
                viewHolder.vBtnReject.setText(mContext.getResources().getString(R.string.buddyr));

                viewHolder.vBtnReject.setVisibility(View.VISIBLE);

                viewHolder.linear_friend_regdate.setVisibility(View.VISIBLE);
                viewHolder.friend_regdate.setText(cdata.getUserInfo().getRegDate());

            }

        }

        // A new listener is attached at each bind, and pos captures the position this view was
        // bound for, so a recycled view reports its current row.
        viewHolder.vBtnTimeLine.setOnClickListener(new View.OnClickListener() {
            int pos = position;
            @Override
            public void onClick(View v) {
                mEventProc.onAcceptBtnClick(pos);
            }
        });

        // Rebound every time, although it is only visible in received-request mode.
        viewHolder.vBtnReject.setOnClickListener(new View.OnClickListener() {
            int pos = position;
            @Override
            public void onClick(View v) {
                mEventProc.onFriendReqReject(pos);
            }
        });

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Filter contract: performFiltering runs off the UI thread, and publishResults then
        // receives its results on the UI thread.
        return new Filter() {
            //서비스에 필터링한 리스트 넘김
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Matches are passed to the service, then the view is refreshed so getCount and
                // getView read the new list.
                mService.addAllList((List) results.values);
                notifyDataSetChanged();
            }

            //실질적인 필터링 작업
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                //새로운 리스트 객체 만들어서 반환
                List<NewsFeedFriendVo> packageList = new ArrayList<>();
                String searchText;

                //검색창 텍스트가 없는 경우 원본 그대로 반환
                if (charSequence == null || charSequence.length() == 0) {
                    results.count = tempSearchList.size();
                    results.values = tempSearchList;
                } else {
                    // Query is lowercased and run through StringUtil.hangulToJaso, the same
                    // conversion applied to names below, so both sides compare in one form; for
                    // example query "Kim" becomes "kim" and matches a name lowercased as
                    // "kimberly".
                    searchText = charSequence.toString().toLowerCase().toString();
                    searchText = StringUtil.hangulToJaso(searchText);
                    //임시 소스 리스트에서 검색 조건에 맞는 데이터만 패키지에 담음
                    for (int i = 0; i < tempSearchList.size(); i++) {

                        // Only BUDDY_LIST rows are searched, so separators and group rows drop out
                        // whenever a query is present.
                        if(tempSearchList.get(i).getROW_TYPE().equals("BUDDY_LIST")) {
                            String name = StringUtil.hangulToJaso(tempSearchList.get(i).getUserInfo().getUifName().toLowerCase().toString());
                            if (name.contains(searchText.toString())) {
                                packageList.add(tempSearchList.get(i));
                            }
                        }
                    }
                    // Results are a new list, so the captured source list is left unchanged for
                    // the next search.
                    results.count = packageList.size();
                    results.values = packageList;
                }
                return results;
            }
        };
    }
}
