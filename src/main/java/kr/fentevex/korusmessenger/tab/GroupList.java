/*
 * Runs a tab screen with two modes. One shows the signed-in user's groups in a pull-to-refresh
 * expandable list; the other shows a paged user search list, which appears once a search of two or
 * more characters is submitted. Each server call goes through RetrofitPostClientAsync with
 * mHandler as the callback. mHandler runs on the main looper and routes each reply by its request
 * key to a JSON method that fills the shared GroupListService and refreshes one of the two
 * adapters. Paging and group-loading state is kept in fields that the listeners, request builders
 * and parsers all read and reset, so the reset steps must come before the request that depends on
 * them.
 */
package kr.fentevex.korusmessenger.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.file.ArrayAdapterWithIcon;
import kr.fentevex.korusmessenger.group.GroupMainActivity;
import kr.fentevex.korusmessenger.group.GroupSelectActivity;
import kr.fentevex.korusmessenger.group.TucGroupCreateActivity;
import kr.fentevex.korusmessenger.group.service.GroupListService;
import kr.fentevex.korusmessenger.group.service.GroupListServiceImpl;
import kr.fentevex.korusmessenger.group.vo.GroupListVo;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteTucActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.DragListener;
import kr.fentevex.korusmessenger.util.view.LongClickListener;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshExpandableListView;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no views of its own; it binds to views already inflated in the given root view, so that
 * view must contain every id looked up in the constructor. It must be built on the main thread,
 * since it touches views and creates adapters.
 */
public class GroupList {

    Context mContext;
    Activity mAct;
    View mView;

    LinearLayout              linearlayout_chat_tab_friend_title;
    RelativeLayout            relative_group;
    EditText                  edt_group_tab_user_search;
    PullToRefreshExpandableListView expListView;
    private GroupListAdapter mAdapter;
    TextView                  chat_tab_text_title;
    TextView                  chat_tab_title_count;
    LinearLayout              layout_group_add;
    ImageView                 img_maintab_group;

    LinearLayout              nonDataSearUserTabLinear;
    RelativeLayout            relative_user_search;
    PullToRefreshListView maintab_group_user_listview;
    private GroupSearchUserAdapter mSelectUserAdapter;
    ImageView                 img_maintab_group_user_search;
    LinearLayout              layout_grouplist_online_user;
    Switch                    switch_grouplist_online_user;
    Switch                    switch_grouplist_topclass_user;
    LinearLayout              layout_view_grouplist;

    private InputMethodManager imm;

    private GroupListService mService;

    /**
     * Request keys sent as the message what value, and used by mHandler to pick which parser
     * handles a reply.
     */
    private final int REQ_GROUP_LIST = 1;
    private final int REQ_GET_GROUP_INFO = 2;
    private final int REQ_USER_LIST = 3;

    private HttpPostClientAsync  cNet;

    /**
     * Group code of the group whose members are being fetched; getGroupInfoPopList sends it, and
     * groupUserListJson files the reply under it.
     */
    private String l_GrpCode = "";
    /**
     * Index into the loaded group list of the next group whose members should be requested; it is
     * reset to 0 whenever the group list is reloaded.
     */
    private int transPosition = 0;

    /**
     * Kept as strings because they go straight into the request parameters; they are parsed to int
     * only for the paging arithmetic.
     */
    private String   PAGESIZE = "20";
    private String   PAGENO = "1";
    /**
     * True only when the last search page came back full, which means another page may exist;
     * onScroll clears it before asking for the next page.
     */
    private boolean  loadingMore;
    /**
     * When true, the next search reply replaces the search list instead of adding to it;
     * userSearchJson clears it after each reply.
     */
    private boolean  isPulltoRefresh;

    public GroupList(Activity act, Context context,  View view) {
        mAct     = act;
        mContext = context;
        mView    = view;

        // The service object is shared by both adapters and by this class, so both lists read the
        // same data that the JSON methods write.
        mService = new GroupListServiceImpl();

        imm      = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        linearlayout_chat_tab_friend_title = (LinearLayout) mView.findViewById(R.id.linearlayout_chat_tab_friend_title);
        relative_group                     = (RelativeLayout) mView.findViewById(R.id.relative_group);
        edt_group_tab_user_search          = (EditText) mView.findViewById(R.id.edt_group_tab_user_search);
        expListView                        = (PullToRefreshExpandableListView) mView.findViewById(R.id.expand_grouplist);
        // mGroupSelectEvent is a field initializer, so it already exists when the constructor body
        // hands it to both adapters.
        mAdapter                  = new GroupListAdapter(mContext, mService, mGroupSelectEvent);
        expListView.setAdapter(mAdapter);

        chat_tab_text_title       = (TextView) mView.findViewById(R.id.chat_tab_text_title);
        chat_tab_title_count      = (TextView) mView.findViewById(R.id.chat_tab_title_count);
        layout_group_add          = (LinearLayout) mView.findViewById(R.id.layout_group_add);
        img_maintab_group         = (ImageView) mView.findViewById(R.id.img_maintab_group);

        nonDataSearUserTabLinear = (LinearLayout) mView.findViewById(R.id.nonDataSearUserTabLinear);
        relative_user_search      = (RelativeLayout) mView.findViewById(R.id.relative_user_search);
        maintab_group_user_listview = (PullToRefreshListView)mView.findViewById(R.id.maintab_group_user_listview);
        mSelectUserAdapter  = new GroupSearchUserAdapter(mAct,mContext, mService, mGroupSelectEvent);
        maintab_group_user_listview.setAdapter(mSelectUserAdapter);
        img_maintab_group_user_search = (ImageView) mView.findViewById(R.id.img_maintab_group_user_search);
        layout_grouplist_online_user = (LinearLayout) mView.findViewById(R.id.layout_grouplist_online_user);
        switch_grouplist_online_user = (Switch) mView.findViewById(R.id.switch_grouplist_online_user);
        switch_grouplist_topclass_user = (Switch) mView.findViewById(R.id.switch_grouplist_topclass_user);

        layout_view_grouplist = (LinearLayout) mView.findViewById(R.id.layout_view_grouplist);


        maintab_group_user_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull on the search list restarts paging at page 1 and clears the rows at once;
                // the re-query uses the raw field text, not the lowercased form that the search
                // key sends.
                PAGESIZE = "20";
                PAGENO = "1";

                // Setting this makes userSearchJson clear the list again before filling it, so the
                // first page replaces anything left over.
                isPulltoRefresh = true;
                mService.searchUserListClear();
                mSelectUserAdapter.notifyDataSetChanged();
                reqUserSearchListTask(edt_group_tab_user_search.getText().toString());
            }
        });

        //마지막 아이템 스크롤 이벤트
        maintab_group_user_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Fires only when the last row is visible and a full page was last received.
                // Example: page 1 returns 20 rows, so PAGENO becomes "2" and loadingMore is true.
                // Scrolling to the end finds 20 >= 20 and requests page 2. If that page returns 7
                // rows, PAGENO becomes "3" and loadingMore stays false, so no further requests are
                // made.
                if (firstVisibleItem + visibleItemCount == totalItemCount && loadingMore) {
                    int iPageSize = Integer.parseInt(PAGESIZE);
                    if (mService.getSearchUserListCount() >= iPageSize) {
                        // Cleared before the request so that repeated onScroll calls at the bottom
                        // do not send the same page again before the reply arrives.
                        loadingMore = false;
                        reqUserSearchListTask(edt_group_tab_user_search.getText().toString());
                    }
                }
            }
        });

        maintab_group_user_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // Looks the user up by the adapter's row id rather than by the click position.
                UserInfo user = mService.getSearchUserListOne((int) id);
                UserInfo myUserInfo = ComPreference.getInstance().getLoginUserInfo();
                String uifUid = myUserInfo.getUifUid();
                // A tap on your own entry opens your own profile screen; any other user opens
                // their profile by uid and code.
                if (user.getUifUid().equals(uifUid)) {

                    Intent intent = new Intent(mContext, TucMyProfileActivity.class);
                    mAct.startActivity(intent);


                } else {


                    Intent intent = new Intent(mContext, UserProfileActivity.class);
                    intent.putExtra("targetid", user.getUifUid());
                    intent.putExtra("uifCode", user.getUifCode());

                    mAct.startActivity(intent);
                }
            }
        });


        //당겨서 새로고침
        expListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Clears the groups and redraws the empty list before requesting it again, so
                // stale groups are not shown while the request is in flight.
                mService.groupListClear();
                mAdapter.notifyDataSetChanged();
                reqBuddyGroupsTask();
            }
        });

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning false lets the list expand or collapse the group as usual.
                return false;
            }
        });

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view,
                                        int groupPosition, int childPosition, long id) {


                // Shows the same profile choice as a search row, but here the user is found by
                // group and child position.
                UserInfo user = mService.getGroupUserListOne(groupPosition,childPosition);
                UserInfo myUserInfo = ComPreference.getInstance().getLoginUserInfo();
                String uifUid = myUserInfo.getUifUid();
                if (user.getUifUid().equals(uifUid)) {

                    Intent intent = new Intent(mContext, TucMyProfileActivity.class);
                    mAct.startActivity(intent);


                } else {


                    Intent intent = new Intent(mContext, UserProfileActivity.class);
                    intent.putExtra("targetid", user.getUifUid());
                    intent.putExtra("uifCode", user.getUifCode());

                    mAct.startActivity(intent);
                }


                // Returning false leaves the click unconsumed.
                return false;
            }
        });

        //그룹추가
        layout_group_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserInfo userInfoVo = ComPreference.getInstance().getLoginUserInfo();

                // Compares the user's group limit, stored as a string, with the service's group
                // count. Example: with a limit of "5" and 5 groups, 5 > 5 fails and the toast
                // shows the message with "(n)" replaced by "(5)".
                if (Integer.parseInt(userInfoVo.getUifMaxGroup()) > mService.getListCount()) {
                    Intent intent = new Intent(mContext, TucGroupCreateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.You_have_exceeded_the_maximum_number_of_allowed_groups).replace("(n)", "("+userInfoVo.getUifMaxGroup()+")"), Toast.LENGTH_SHORT).show();
                }

            }
        });

        //대화발신
        img_maintab_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<UserInfo> selectedList = mService.getCheckUser();
                // The chat or message menu opens only when at least one user in the group list is
                // checked.
                if (selectedList.size() > 0 ){
                    dialogChatOrMessage("Group");
                }else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.please_select_a_user), Toast.LENGTH_SHORT).show();
                }

            }
        });

        img_maintab_group_user_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 선택한 사용자가 1명 이상이면 dialog 가 허출 되도록 한다.
                ArrayList<UserInfo> selectedList = mService.getCheckSearchUser();
                // Same rule as the group button, but it checks the users ticked in the search
                // results, and passes "Search" so the menu reads that list.
                if (selectedList.size() > 0){
                    dialogChatOrMessage("Search");
                }else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.please_select_a_user), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // 사용자 검색
        edt_group_tab_user_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is handled, yet true is returned for every action, so the
                // editor never runs its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // The search term is lowercased with the device locale before its length is
                    // checked and before it is sent.
                    String newText = edt_group_tab_user_search.getText().toString().toLowerCase(Locale.getDefault());
                    if (newText != null && newText.length() > 0) {
                        String message = "";
                        // A one-character term is refused with a toast; two or more characters
                        // start a new search from page 1 that replaces any earlier results.
                        if (newText.length() >= 2) {
                            PAGESIZE = "20";
                            PAGENO = "1";
                            loadingMore = false;
                            isPulltoRefresh = true;
                            relative_group.setVisibility(View.GONE);
                            linearlayout_chat_tab_friend_title.setVisibility(View.GONE);
                            relative_user_search.setVisibility(View.VISIBLE);

                            // The list switch to search mode happens before the request, so the
                            // search panel is already visible when the reply fills it.
                            reqUserSearchListTask(newText);


                            //키보드 내려가기
                            imm.hideSoftInputFromWindow(edt_group_tab_user_search.getWindowToken(), 0);

                        } else {
                            message = mContext.getResources().getString(R.string.Search_term_Please_enter_at_least_2_characters) ;

                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String message = mContext.getResources().getString(R.string.org_enter_search_word) ;

                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                    }
                }
                return true;
            }
        });


        // 서치 텍스트 체인지
        edt_group_tab_user_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field is the only way back to the group view through typing; any
                // text shows the online and top-class switches, whose states are read only when
                // the next request is built.
                String newText = edt_group_tab_user_search.getText().toString().toLowerCase(Locale.getDefault());
                if(newText.length() == 0){
                    relative_group.setVisibility(View.VISIBLE);
                    linearlayout_chat_tab_friend_title.setVisibility(View.VISIBLE);
                    relative_user_search.setVisibility(View.GONE);
                    layout_grouplist_online_user.setVisibility(View.GONE);

                }else{
                    layout_grouplist_online_user.setVisibility(View.VISIBLE);
                }

            }
        });

        // 그룹 리스트로 변경
        layout_view_grouplist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                relative_group.setVisibility(View.VISIBLE);
                linearlayout_chat_tab_friend_title.setVisibility(View.VISIBLE);
                relative_user_search.setVisibility(View.GONE);
                layout_grouplist_online_user.setVisibility(View.GONE);
                // Clearing the text also fires afterTextChanged, which repeats the same visibility
                // changes.
                edt_group_tab_user_search.setText("");

            }
        });


        // 대화발신 버튼 드래그 이동
        img_maintab_group.setOnLongClickListener(new LongClickListener());
        // The tag doubles as the preference key prefix that dragAndDropImageView reads for the
        // saved position.
        img_maintab_group.setTag("img_maintab_group");
        relative_group.setOnDragListener(new DragListener(mContext));
        // Restores the button's saved position at startup, if there is one.
        dragAndDropImageView(img_maintab_group);
    }

    private void dragAndDropImageView(View view) {
        // Reads the saved right and bottom margins under the tag plus "R" and "B", e.g.
        // "img_maintab_groupR" and "img_maintab_groupB".
        int r = ComPreference.getInstance().getConfigInt(view.getTag().toString() + "R");
        int b = ComPreference.getInstance().getConfigInt(view.getTag().toString() + "B");

        // The saved position is applied only when both margins are non-zero; a zero in either
        // leaves the layout's own placement. The button is then pinned to the bottom-right of its
        // parent at those offsets.
        if (r != 0 && b != 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, r, b);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            view.setLayoutParams(layoutParams);
        }
    }


    /**
     * Resets search paging and group-loading state, empties the group list, and requests the
     * groups again; call it whenever the tab must reload from scratch.
     */
    public void initList() {
        l_GrpCode = "";
        transPosition = 0;

        PAGESIZE = "20";
        PAGENO = "1";
        loadingMore = false;
        isPulltoRefresh = true;

        mService.groupListClear();
        mAdapter.notifyDataSetChanged();
        //그룹 리스트를 다시 가지고 온다.
        reqBuddyGroupsTask();
    }

    /**
     * 그룹 리스트 요청
     */
    private void reqBuddyGroupsTask() {

        // The reply arrives in mHandler under REQ_GROUP_LIST and is parsed by groupListJson.
        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("uifUid", getUifUid());

        RetrofitPostClientAsync mRetrofitPostClientAsync = new RetrofitPostClientAsync(mContext, mHandler,
                mContext.getResources().getString(R.string.url),
                "/mobile/buddy/MyBuddyList", REQ_GROUP_LIST,
                getHeadersNetParams(mContext), apiParams);
        mRetrofitPostClientAsync.execute();

    }

    /**
     * 그룹 유저 리스트 요청
     */
    private void getGroupInfoPopList() {

        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("uifUid", getUifUid());
        // l_GrpCode must be set before this call; groupUserListJson stores the reply under
        // whatever code is current when the reply arrives.
        apiParams.put("grpCode", l_GrpCode);

        RetrofitPostClientAsync mRetrofitPostClientAsync = new RetrofitPostClientAsync(mContext, mHandler,
                mContext.getResources().getString(R.string.url),
                "/mobile/buddy/getGroupInfo", REQ_GET_GROUP_INFO,
                getHeadersNetParams(mContext), apiParams);
        mRetrofitPostClientAsync.execute();


    }


    /**
     * 사용자 리스트 검색 요청
     */
    private void reqUserSearchListTask(String newText) {

        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("uifUid",getUifUid());
        // Sends the search term, page number and page size, plus two Y/N flags read from the
        // switches when the request is built.
        apiParams.put("uifTopClassCode",ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        apiParams.put("searchType","uifName");
        apiParams.put("searchKeyWord",newText);
        apiParams.put("startPageNo",PAGENO);
        apiParams.put("pageSize",PAGESIZE);

        if(switch_grouplist_online_user.isChecked()){
            apiParams.put("onlyOnLineUser", "Y");
        } else {
            apiParams.put("onlyOnLineUser", "N");
        }

        if(switch_grouplist_topclass_user.isChecked()){
            apiParams.put("onlyTopClassUser", "Y");
        } else {
            apiParams.put("onlyTopClassUser", "N");
        }

        // The reply arrives under REQ_USER_LIST and goes to userSearchJson without the extra
        // success check the other two replies get.
        RetrofitPostClientAsync mRetrofitPostClientAsync = new RetrofitPostClientAsync(mContext, mHandler,
                mContext.getResources().getString(R.string.url),
                "/mobile/organization/buddySearchList", REQ_USER_LIST,
                getHeadersNetParams(mContext), apiParams);
        mRetrofitPostClientAsync.execute();


    }

    /**
     * Joins the base URL resource with a path, e.g. a base ending in a host plus
     * "/mobile/buddy/MyBuddyList".
     */
    protected String getServerUrl(String path) {
        return mContext.getResources().getString(R.string.url) + path;
    }

    /**
     * Builds the same device and auth values as getHeadersNetParams, but as a name-value list. Any
     * exception silently stops it, and it returns the pairs added so far.
     */
    List<NameValuePair> getBasicNetParams(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try {
            params.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            params.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            params.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            params.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
            params.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
            params.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, "")));
            params.add(new BasicNameValuePair("uifTopClassCode",ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
        } catch (Exception e) {
        }

        return params;
    }

    /**
     * These headers go with every request in this class. If a lookup throws, the map keeps only
     * the entries added before the failure.
     */
    protected HashMap<String, String> getHeadersNetParams(Context context) {
        HashMap<String, String> header = new HashMap<String, String>();

        try {
            header.put("X-Device-OS", CDeviceInfo.getOS());
            header.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            header.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            header.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
            header.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
            header.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
            header.put("uifTopClassCode",ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        } catch (Exception e) {
            // The failure is only logged, and the request is still sent with a partial header map.
            CLog.d("ExActivity", e.toString());
        }

        return header;
    }

    /**
     * The uid comes from the stored config value, not from the login user object that the profile
     * checks use.
     */
    protected String getUifUid() {

        return ComPreference.getInstance().getConfigValue("uifUid");
    }

    /**
     * Each step requests the members of the group at transPosition; groupUserListJson then
     * advances the index and calls back here. Example: with 3 groups, positions 0, 1 and 2 each
     * trigger a request, and at 3 the loop ends by redrawing the list.
     */
    public void getGroupUserLoopRequest() {
        // With no groups loaded, nothing is requested and the list is not redrawn.
        if(mService.getGroupListCount()<=0) return;

        // Reaching the end is the only place the loop redraws the expandable list with the
        // collected members.
        if (transPosition >= mService.getGroupListCount()) {
            mAdapter.notifyDataSetChanged();
        } else {
            GroupListVo groupListVo = mService.getGroupListOne(transPosition);
             l_GrpCode = groupListVo.getGrpCode();
            getGroupInfoPopList();
        }
    }

    /**
     * 그룹 데이터
     */
    public void groupListJson(String jsonStr) {
        // A null or empty reply leaves the current lists untouched; any other reply clears groups
        // and members first.
        if (jsonStr != null && jsonStr.length() >= 1) {
            mService.groupListClear();
            mService.GroupUserListClear();

            // Resetting the index here makes any later member-loading loop start again from the
            // first group.
            transPosition = 0;

            try {
                JSONObject jsonRoot = new JSONObject(jsonStr);
                String mResult = jsonRoot.getString("RESULT");
                // On success the service parses the whole reply and the title shows the new group
                // count; otherwise the server's DESCRIPTION is shown. A parse error is swallowed,
                // which leaves both lists empty.
                if("SUCCESS".equals(mResult)) {
                    mService.addGroupListJson(jsonStr);
                    chat_tab_title_count.setText(Integer.toString(mService.getGroupListCount()));
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext,jsonRoot.getString("DESCRIPTION"),Toast.LENGTH_SHORT).show();
                }

                mService.getGroupListCount();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 그룹유저 데이터
     */
    public void groupUserListJson(String jsonStr) {

        if (jsonStr != null && jsonStr.length() >= 1) {

            try {
                // A failed reply returns here without advancing transPosition, so the
                // member-loading loop stops at this group.
                if(!CommonUtils.isMsgSuccessOrFail(mContext, jsonStr)) return;

                // Members are stored under the current group code, which the loop set just before
                // sending this request.
                mService.addGroupUserListJson(l_GrpCode, jsonStr);
                // The index advances only after a successful store, and the loop then asks for the
                // next group.
                transPosition++;
                getGroupUserLoopRequest();


            } catch (Exception e) {
            }
        }
    }


    /**
     * 선택유저 검색 데이터
     */
    private void userSearchJson(String jsonStr) {

        // A null or empty reply shows a network error and returns before isPulltoRefresh is
        // cleared, so the next reply will still replace the list.
        if (jsonStr == null || jsonStr.length() < 1) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // Clearing here, after the reply arrives, keeps the old rows on screen until new ones are
        // ready.
        if (isPulltoRefresh) {
            mService.searchUserListClear();
        }

        try {
            JSONObject jsonRoot = new JSONObject(jsonStr);
            String mResult = jsonRoot.getString("RESULT");
            if("SUCCESS".equals(mResult)) {

                mService.addSearchUserListJson(jsonStr,mContext);
                mSelectUserAdapter.notifyDataSetChanged();

                // 현재 위치와 페이지 사이즈를 비교하여 리스트 뷰를 더 가져올지 처리한다.
                JSONArray jsonList      = new JSONArray(jsonRoot.getString("LIST"));
                // LIST is parsed again only to count the rows in this page; the service has
                // already added them.
                int list_count = jsonList.length();

                // The page number advances only when rows came back, so an empty page leaves it
                // unchanged.
                if (list_count > 0)
                    PAGENO = String.valueOf(Integer.valueOf(PAGENO)+1);

                int iPageSize = Integer.parseInt(PAGESIZE);
                // A page shorter than PAGESIZE marks the end of the results; a full page allows
                // one more request from onScroll.
                if (iPageSize > list_count)
                    loadingMore = false;
                else
                    loadingMore = true;

            } else {
                Toast.makeText(mContext,jsonRoot.getString("DESCRIPTION"),Toast.LENGTH_SHORT).show();
            }

            // The empty-state panel depends on the total stored rows, not on this page, so it
            // shows only when the whole search has no users.
            nonDataSearUserTabLinear.setVisibility(View.GONE);

            if(mService.getSearchUserListCount() > 0){
                nonDataSearUserTabLinear.setVisibility(View.GONE);
            }else{
                nonDataSearUserTabLinear.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }

        // From now on, replies add to the list until a new search or pull refresh sets the flag
        // again.
        isPulltoRefresh = false;

    }

    /**
     * 대화, 메세지 다이얼로그(그룹, 유저)
     *
     */
    public void dialogChatOrMessage(final String trnsType){

        // Builds a two-item menu (chat, message), or a four-item menu that adds the two group
        // options when the group_select_use resource parses as true. The index of each item
        // matches the which values handled below.
        int menuLen = 2;
        String items[] = new String[menuLen];
        Integer images[] = new Integer[menuLen];
        AlertDialog dialogMenu = null;

        items[0] = mContext.getResources().getString(R.string.chatting);
        images[0] = R.drawable.btn_talkroom;
        items[1] = mContext.getResources().getString(R.string.message);
        images[1] = R.drawable.btn_massage;

        // Boolean.parseBoolean is true only for the text "true" in any case; any other resource
        // value keeps the two-item menu.
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.group_select_use))){
            menuLen = 4;
            items = new String[menuLen];
            images = new Integer[menuLen];

            items[0] = mContext.getResources().getString(R.string.chatting);
            images[0] = R.drawable.btn_talkroom;
            items[1] = mContext.getResources().getString(R.string.message);
            images[1] = R.drawable.btn_massage;
            items[2] = mContext.getResources().getString(R.string.add_to_existing_group);
            images[2] = R.drawable.btn_useradd;
            items[3] = mContext.getResources().getString(R.string.add_to_new_group);
            images[3] = R.drawable.btn_add;

        }

        ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(mContext, items, images);
        dialogMenu = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(mContext.getResources().getString(R.string.menu_menutitle))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ArrayList<UserInfo> selectedList = null;
                        // "Group" reads the users checked in the group list; any other type reads
                        // the users checked in the search list.
                        if(trnsType.equals("Group")){
                            selectedList = mService.getCheckUser();     // 선택한 사용자들에 대한 리스트를 받는다.
                        }else{
                            selectedList = mService.getCheckSearchUser();     // 선택한 사용자들에 대한 리스트를 받는다.
                        }

                        // For chat and message only, the signed-in user is dropped from the list;
                        // adding to a group keeps them.
                        if(which == 0 || which == 1){// 대화발신, 메세지 클릭

                            // 선택한 리스트에 자신을 제거하기 위한 Loop
                            for (int idx = 0; idx < selectedList.size(); idx++){
                                // Removes only the first entry whose uid matches, then breaks, so
                                // the loop never moves on with shifted indexes after a removal.
                                if (selectedList.get(idx).getUifUid().equals(getUifUid())){
                                    selectedList.remove(idx);
                                    break;
                                }
                            }
                        }

                        // Chat is not opened here; a local broadcast with action "data" and the
                        // member list is sent synchronously, so receivers run before
                        // sendBroadcastSync returns.
                        if(which == 0){ // 대화발신 클릭

                            Intent intent = new Intent("data");
                            intent.putExtra("data", "chatMake");
                            intent.putExtra("chat_mem", selectedList);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                        }else if(which == 1){// 메세지 클릭

                            // More than 5000 recipients shows a limit toast and stops; exactly
                            // 5000 is allowed.
                            if (selectedList.size() > 5000){
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)+ "(5000)", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Intent i = new Intent(mContext, MsgBoxWriteTucActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("receiver", selectedList);
                            mAct.startActivity(i);
                        } else if(which == 2){// 기존 그룹에 사용자 추가 클릭

                            Intent intent = new Intent(mContext, GroupSelectActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("groupUsers", selectedList);
                            intent.putExtra("trnsType", "append");
                            mContext.startActivity(intent);

                        } else if(which == 3){// 새 그룹에 사용자 추가 클릭

                            UserInfo userInfoVo = ComPreference.getInstance().getLoginUserInfo();

                            // Uses the same group limit check as the add-group button, but here it
                            // passes the selected users to the create screen.
                            if (Integer.parseInt(userInfoVo.getUifMaxGroup()) > mService.getListCount()) {
                                Intent intent = new Intent(mContext, TucGroupCreateActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("groupUsers", selectedList);
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.You_have_exceeded_the_maximum_number_of_allowed_groups).replace("(n)", "("+userInfoVo.getUifMaxGroup()+")"), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }).show();
    }

    /**
     * Lets the adapters report taps back here: the check boxes toggle selection in the service,
     * and the view taps open the group or profile screens.
     */
    public interface GroupSelectEvent {
        void onClickGroupTab(int groupPostion);
        void onClickGroupViewTab(int groupPostion);
        void onClickGroupUserTab(int groupPostion, int childPosition);
        void onClickGroupUserViewTab(int groupPostion, int childPosition);
        void onClickSearchUserViewTab(int groupPostion);
    }

    /**
     * Used for back handling. While the search panel is shown (marked by the visible switch row),
     * back returns to the group list and false is returned, meaning the caller should not go back;
     * otherwise true.
     */
    public boolean isPossibleBack(){

        boolean returnFlag = true;

        if (layout_grouplist_online_user.getVisibility() == View.VISIBLE) {
            returnFlag = false;
            relative_group.setVisibility(View.VISIBLE);
            linearlayout_chat_tab_friend_title.setVisibility(View.VISIBLE);
            relative_user_search.setVisibility(View.GONE);
            layout_grouplist_online_user.setVisibility(View.GONE);
            edt_group_tab_user_search.setText("");
        } else {
            returnFlag = true;
        }
        return returnFlag;
    }

    /**
     * Shared by both adapters. Each check tap updates the selection in the service and then
     * redraws the adapter that shows it.
     */
    public GroupSelectEvent mGroupSelectEvent = new GroupSelectEvent() {
        @Override
        public void onClickGroupTab(int groupPostion) {
            mService.setGroupCheck(groupPostion);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onClickGroupViewTab(int groupPostion) {

            // The group is found by its position in the loaded list, so the position must be valid
            // for the current data.
            GroupListVo bean = mService.getGroupListOne(groupPostion);

            Intent intent = new Intent(mContext, GroupMainActivity.class);
            intent.putExtra("grpCode", bean.getGrpCode());
            intent.putExtra("grpName", bean.getGrpName());
            // Passes this group's member count and the service's all-groups member count as
            // strings.
            intent.putExtra("grpUsrCount", String.valueOf(bean.getUserList().size()));
            intent.putExtra("grpCurrentUsrCount", String.valueOf(mService.getGroupUserAllCount()));
            mAct.startActivity(intent);
        }

        @Override
        public void onClickGroupUserTab(int groupPostion, int childPosition) {

            // Toggling a member changes what getCheckUser returns when the chat button is pressed.
            mService.setGroupUserCheck(groupPostion, childPosition);
            mAdapter.notifyDataSetChanged();

        }

        @Override
        public void onClickGroupUserViewTab(int groupPostion, int childPosition) {
            UserInfo user = mService.getGroupUserListOne(groupPostion, childPosition);

            UserInfo myUserInfo = ComPreference.getInstance().getLoginUserInfo();
            String uifUid = myUserInfo.getUifUid();
            if (user.getUifUid().equals(uifUid)) {

                Intent intent = new Intent(mContext, TucMyProfileActivity.class);
                mAct.startActivity(intent);
            } else {


                Intent intent = new Intent(mContext, UserProfileActivity.class);
                intent.putExtra("targetid", user.getUifUid());
                intent.putExtra("uifCode", user.getUifCode());

                mAct.startActivity(intent);
            }
        }

        @Override
        public void onClickSearchUserViewTab(int groupPostion) {
            // Toggles a search row, which changes what getCheckSearchUser returns when the
            // search-list button is pressed.
            mService.setSelectUserCheck(groupPostion);
            mSelectUserAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Handles
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Every reply, of any kind, first hides the progress dialog and ends the refresh
            // spinners on both lists.
            int reqKey = msg.what;

            CommonUtils.hideDialog();
            expListView.onRefreshComplete();
            maintab_group_user_listview.onRefreshComplete();

            // Only a success status with a string body goes on to parsing; a failure status and
            // any other status show the same retry toast.
            if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                String rec = (String)msg.obj;
                CLog.d("TONE", rec);
                // A reply that the shared check marks as failed is dropped here, so none of the
                // three parsers sees it.
                if(CommonUtils.isMsgSuccessOrFail(mContext, rec)) {
                    if (reqKey == REQ_GROUP_LIST) {
                        if(CommonUtils.isMsgSuccessOrFail(mContext, rec)) groupListJson(rec);
                    } else if (reqKey == REQ_GET_GROUP_INFO) {
                        if(CommonUtils.isMsgSuccessOrFail(mContext, rec)) groupUserListJson(rec);
                    } else if (reqKey == REQ_USER_LIST) {
                        userSearchJson(rec);
                    }
                }
            } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Both overloads accept the alarm settings and do nothing with them.
     */
    public void alarmSet(String alarmYn){

    }
    public void alarmSet(String alarmYn, String startTime, String endTime){

    }
}
