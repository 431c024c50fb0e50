/*
 * Shows a paged, pull-to-refresh list for four tab modes held in the static mMode string: "0"
 * searches all users, "1" lists or searches friends, "2" lists requests the user sent and "3"
 * lists requests the user received. Every server call goes through RetrofitPostClientAsync with a
 * request code, and onHandlerMessage picks how to handle each reply by Message.what, handing list
 * replies to newsFriendJson. The rows live in the shared NewsFeedFriendService, which the adapter,
 * the click handlers and the paging logic all read by position. Tab switches and confirmed friend
 * actions call init(), which clears rows and paging before requestMgr asks for the first page.
 */
package kr.fentevex.korusmessenger.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.shortcutbadger.util.ShortcutBadger;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.friend.adapter.FriendListAdapter;
import kr.fentevex.korusmessenger.group.GroupMainActivity;
import kr.fentevex.korusmessenger.login.ScreenPasswdActivity;
import kr.fentevex.korusmessenger.newsfeed.friendlist.service.NewsFeedFriendService;
import kr.fentevex.korusmessenger.newsfeed.friendlist.service.NewsFeedFriendServiceImpl;
import kr.fentevex.korusmessenger.newsfeed.friendlist.vo.NewsFeedFriendVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.service.MQTTService;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on ExActivity for the title bar, the user id from getUifUid, network headers and the
 * handler whose messages arrive in onHandlerMessage.
 */
public class FriendListActivity extends ExActivity {

    private Context mContext;
    private Activity mAct;

    /**
     * Looked up again in every init() call, which also replaces its refresh, scroll and click
     * listeners and its adapter.
     */
    private kr.fentevex.korusmessenger.widget.PullToRefreshListView mListView;

    /**
     * Rebuilt in every init() with the current mode, so after a tab switch the adapter always
     * matches mMode.
     */
    private FriendListAdapter mAdapter;
    /**
     * Holds the rows shown by the adapter; replies append to it, and clearing it is how the list
     * is reset.
     */
    private NewsFeedFriendService mService;
    private FriendListView mView;
    private String mTargetId;
    /**
     * Gate for loading the next page: set false when a paged request is sent and set true only
     * when a reply fills a whole page, so scrolling to the end does not resend the same page while
     * a request is pending.
     */
    private boolean loadingMore;
    private HttpPostClientAsync cNet;
    LinearLayout nonDataFriendListLinear;
    LinearLayout nonDataFriendRequestLinear;
    LinearLayout linear_btn_search_friend;

    /**
     * Kept as strings because they go straight into the request map; they are parsed to int for
     * the paging arithmetic. PAGENO is the next page to ask for.
     */
    private String PAGESIZE = "20";
    private String PAGENO = "1";
    /**
     * When true, the next parsed reply clears the rows before appending, so a first page replaces
     * old content instead of adding to it.
     */
    private boolean isPulltoRefresh;


    /**
     * Tab mode codes; parsed to int they also serve as the request codes of list requests, so
     * replies to those requests arrive with Message.what equal to the mode.
     */
    public final String MODE_FRIEND_SEARCH_LIST = "0";
    public final String MODE_FRIEND_LIST = "1";
    public final String MODE_FRIEND_MY_REQUEST_LIST = "2";
    public final String MODE_FRIEND_RESPONSE_LIST = "3";
    /**
     * Static, so the current tab is shared across instances and outlives this activity; onCreate
     * overwrites it from the launching intent.
     */
    public static String mMode = "0";


    /**
     * Extra key holding the starting mode in the launch intent; also reused as both the action and
     * the extra key of the reload broadcast sent after a friend action.
     */
    public static final String ACTION_FRIRND_DATA = "data";
    /**
     * Action the local receiver is registered for, and the extra key that carries its command,
     * userFavorites or friendReload.
     */
    public static final String ACTION_FRIRND_LOCAL_BROADCAST = "FriendListData";
    /**
     * Extra key holding the serialized UserInfo that goes with a userFavorites command.
     */
    public static final String ACTION_FRIRND_MEM= "friend_mem";

    /**
     * Request code for which a RESULT_OK reply in onActivityResult ends this screen.
     */
    public int INTENT_RESULT_MAINMENU_REQUEST = 500;

    /**
     * Request codes for friend actions and the friend-tab list; they lie above the mode values 0
     * to 3, so onHandlerMessage can tell action replies from list replies.
     */
    final int REQ_INSERT = 301;
    final int REQ_DELET = 302;
    final int REQ_REQUEST = 303;
    final int REQ_REQUEST_CANCEL = 304;
    final int REQ_REQUEST_REJECT = 305;
    final int REQ_FRIEND_LIST = 306;    //친구탭 정보
    String mSearchType = "buddy";

    /**
     * Callbacks from the view and adapter; the int passed to the row callbacks is used as a
     * position in mService's list, and the tab callback takes a mode number.
     */
    public interface FriendViewEvent {
        void onCutOffBtnClick(int i);

        void onCancelReqBtnClick(int i);

        void onAcceptBtnClick(int i);

        void onReqBtnClick(int i);

        void onFriendReqReject(int i);

        void onClickTabBar(int i);  //상단 탭 클릭 이동 탭(검색, 요청수락)


        void onClickUserSearchBtn();     //사용자 검색 클릭
        void onClickUserSearchFriendBtn();//친구 검색 클릭
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_list);
        mAct = this;
        mContext = this;

        Intent intent = getIntent();
        // getExtras() is dereferenced without a check, so the launching intent must carry extras;
        // the starting mode is read from the data key.
        mMode = (String) intent.getExtras().getSerializable(ACTION_FRIRND_DATA);

        // The screen lock flag is read only when a mode was supplied; otherwise it stays false.
        Boolean isScreenPwd = false;
        if (mMode != null) {
            isScreenPwd = intent.getExtras().getBoolean("isScreenPwd");

        }

        super.init(this);
        // titlebar
        super.onCreateTitleBar(this);
        super.setTitleBar(true, getResources().getString(R.string.activity_title_friendlist), "FRIEND_LIST");
        //view 정의
        mView = new FriendListView(this.mAct, this.mContext, mEventProc);
        mView.intRes();

        // Registered before any request is sent, so broadcasts arriving during loading are
        // handled; onDestroy unregisters it through the same manager.
        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(ACTION_FRIRND_LOCAL_BROADCAST);
        bManager.registerReceiver(mMassageReceiver, intentFilter);

        mService = new NewsFeedFriendServiceImpl();


        mTargetId = super.getUifUid();


        nonDataFriendListLinear = (LinearLayout) findViewById(R.id.nonDataFriendListLinear);
        nonDataFriendRequestLinear = (LinearLayout) findViewById(R.id.nonDataFriendRequestLinear);

        linear_btn_search_friend = (LinearLayout) findViewById(R.id.linear_btn_search_friend);

        linear_btn_search_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //검색 탭 이동
                mEventProc.onClickTabBar(1);
            }
        });

        // Starts the MQTT service only when serviceIsRunning reports it is not already running.
        if (!serviceIsRunning()) {
            startForegroundService(new Intent(mContext, MQTTService.class));
        }

        //데이터 호출
        init();


        Intent recvIntent = getIntent();
        if (intent.getExtras() != null) {
            String transType = recvIntent.getExtras().getString("transType");
            if (transType != null) {
                transType.equals("Menu");
            }
        }

        //배지 초기화
        ComPreference.getInstance().setBadger("0");
        // Together with the stored badge set just above, resets the launcher badge to zero and
        // cancels every notification posted by the app.
        ShortcutBadger.with(mContext.getApplicationContext()).count(0);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();


        // The lock screen starts after the first list request is already sent; REORDER_TO_FRONT
        // brings an existing lock screen instance forward instead of stacking a new one.
        if(isScreenPwd){
            ComPreference.getInstance().setIsScreenPwd(true);
            Intent intent3 = new Intent(mContext, ScreenPasswdActivity.class);
            intent3.putExtra("action", "screen_lock");
            intent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent3);
        }


    }

    /**
     * Resets paging to page 1 of 20, hides both empty-state views, rewires the list, builds a new
     * adapter for the current mMode, and then sends the first request through requestMgr.
     */
    private void init() {

        //리스트 정리
        loadingMore = false;
        isPulltoRefresh = false;

        mService.listClear();
        PAGESIZE = "20";
        PAGENO = "1";
        // Ends true, so the reply to the request sent at the end of init clears the rows before
        // filling them.
        isPulltoRefresh = true;

        nonDataFriendListLinear.setVisibility(View.GONE);
        nonDataFriendRequestLinear.setVisibility(View.GONE);

        mService.listClear();

        mListView = (PullToRefreshListView) findViewById(R.id.activity_friend_listview);

        // A pull resets paging the same way init does and clears the rows at once, so the list
        // stays empty until the reply arrives.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                PAGESIZE = "20";
                PAGENO = "1";
                isPulltoRefresh = true;

                mService.listClear();
                mAdapter.notifyDataSetChanged();
                requestMgr();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Loads more only when the last row is visible, loadingMore is set and the list
            // already holds at least one page. Example: page size 20, 20 rows loaded and the last
            // reply had 20 items, so reaching the end asks for PAGENO 2; if that reply had 12
            // items, loadingMore stays false and nothing is sent. Modes 2 and 3 never load more on
            // scroll.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 목록 끝에 도달하면 다음 데이터 요청
                if (firstVisibleItem + visibleItemCount == totalItemCount && loadingMore) {
                    if (mMode.equals("1")) {
                        if (mService.getListCount() >= Integer.parseInt(PAGESIZE)) {
                            requestMgr();
                        }
                    } else if (mMode.equals("0")) {
                        if (mService.getListCount() >= Integer.parseInt(PAGESIZE)) {
                            reqUserSearchListTask(mView.getUserSearchWord());
                        }
                    }
                }
            }
        });
        mListView.setOnItemClickListener(itemClickListener2);
        mAdapter = new FriendListAdapter(mAct, mContext, mService, mEventProc, false);
        // mMode must be a numeric string here, because parseInt throws on anything else.
        mAdapter.setMode(Integer.parseInt(mMode));
        mListView.setAdapter(mAdapter);

        requestMgr();


    }//init end

    /**
     * Sends the request for the current mode, choosing the endpoint by mode and search word, then
     * updates the tab buttons. In mode 0 an empty word only shows a toast, while a one-character
     * word shows a toast and returns early, so the tab buttons are not updated in that case.
     */
    public void requestMgr() {
        if (mMode.equals("1")) {
            String userSearchWord = mView.getUserSearchWord();
            if (userSearchWord.length() == 0) {
                reqFriendListTask();    //친구 리스트 데이터
            } else {
                reqFriendListTask(userSearchWord);   //검색으로 친구 정보 찾기
            }
            CommonUtils.hideKeyBoard(this.mContext, mView.getEditUserSearch());
        } else if (mMode.equals("0")) {  //전체 유저 검색 부분
            String userSearchWord = mView.getUserSearchWord();
            if (userSearchWord != null && userSearchWord.length() > 0) {
                if (userSearchWord.length() < 2) {
                    String toast = this.mContext.getResources().getString(R.string.Search_term_Please_enter_at_least_2_characters);
                    Toast.makeText(this.mContext, toast, Toast.LENGTH_SHORT).show();
                    return;
                }
                reqUserSearchListTask(userSearchWord);   //전체 사용자 리스트 출력
                CommonUtils.hideKeyBoard(this.mContext, mView.getEditUserSearch());
            } else {
                String toast = this.mContext.getResources().getString(R.string.org_enter_search_word);
                Toast.makeText(this.mContext, toast, Toast.LENGTH_SHORT).show();
            }
        } else if (mMode.equals("2")) {
            // Modes 2 and 3 share one request method, which picks its endpoint from the mode.
            reqFriendReqListTask(Integer.parseInt(mMode)); //내가 요청한 친구 요청 리스트 정보
        } else if (mMode.equals("3")) {
            reqFriendReqListTask(Integer.parseInt(mMode)); //나에게 친구 요청해온 유저 정보
        }

        mView.showFriendListTabButton(Integer.parseInt(mMode));
    }

    /**
     * The row id, cast to int, is the index into mService's list. Rows typed BUDDY_GROUPS open the
     * group screen with the group code, name and member count; every other row, including
     * separators and rows with no type, opens its user's profile, or My Profile when the uid
     * matches the logged-in user.
     */
    private AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            NewsFeedFriendVo vo = mService.getListOne((int) id);
            if (vo.getROW_TYPE() != null && !vo.getROW_TYPE().equals("SEPARATOR")) {    //일반 친구정보일때
                if (vo.getROW_TYPE() != null && vo.getROW_TYPE().equals("BUDDY_GROUPS")) {
                    Intent intent = new Intent(mContext, GroupMainActivity.class);
                    intent.putExtra("grpCode", vo.getBUDDY_TID());
                    intent.putExtra("grpName", vo.getUserInfo().getUifName());
                    // The member count is sent as a string built from the size of the row's user
                    // list.
                    intent.putExtra("grpUsrCount", String.valueOf(vo.getUserList().size()));
                    mAct.startActivity(intent);
                } else {    //개별 친구
                    //친구 정보가 본인이면 마이프로필로 이동
                    UserInfo loginUserInfo = ComPreference.getInstance().getLoginUserInfo();
                    if (vo.getUserInfo().getUifUid().equals(loginUserInfo.getUifUid())) {
                        Intent intent = new Intent(mContext, TucMyProfileActivity.class);
                        startActivity(intent);
                    } else {
                        Intent i = new Intent(mContext, UserProfileActivity.class);
                        i.putExtra("targetid", vo.getUserInfo().getUifUid());
                        i.putExtra("uifCode", vo.getUserInfo().getUifCode());
                        startActivity(i);
                    }

                }
            } else {   //헤더 정보일때
                // Repeats the profile lookup of the individual-friend branch, so rows reaching
                // this branch must carry a UserInfo as well.
                UserInfo loginUserInfo = ComPreference.getInstance().getLoginUserInfo();
                if (vo.getUserInfo().getUifUid().equals(loginUserInfo.getUifUid())) {
                    Intent intent = new Intent(mContext, TucMyProfileActivity.class);
                    startActivity(intent);
                } else {
                    Intent i = new Intent(mContext, UserProfileActivity.class);
                    i.putExtra("targetid", vo.getUserInfo().getUifUid());
                    i.putExtra("uifCode", vo.getUserInfo().getUifCode());
                    startActivity(i);
                }

            }
        }
    };

    /**
     * Given to both the view and the adapter. The cut-off, cancel-request and request buttons do
     * nothing here, so friend actions only go through onAcceptBtnClick and onFriendReqReject.
     */
    FriendViewEvent mEventProc = new FriendViewEvent() {

        @Override
        public void onCutOffBtnClick(int id) {
        }

        @Override
        public void onCancelReqBtnClick(int id) {
        }

        // In mode 1 this button deletes a friend, so it asks first through dialogConfirm; in the
        // other modes it sends the mode's action at once. Rows with no VO or no UserInfo are
        // ignored.
        @Override
        public void onAcceptBtnClick(int id) {
            if (Integer.parseInt(mMode) == Integer.parseInt(MODE_FRIEND_LIST)) {
                //리스트 삭제 & 서버 친구 정보 삭제
                dialogConfirm(id);
            } else {
                NewsFeedFriendVo vo = mService.getListOne(id);
                if (vo == null) {
                    return;
                }
                UserInfo mem = vo.getUserInfo();
                if (mem == null) {
                    return;
                }
                String targetId = mem.getUifUid();
                reqFriendAcceptOrCancelTask(Integer.parseInt(mMode), targetId);
            }
        }

        @Override
        public void onReqBtnClick(int id) {
        }

        // Rejecting uses the same server endpoint as withdrawing a sent request, but with its own
        // request code, REQ_REQUEST_REJECT.
        @Override
        public void onFriendReqReject(int id) {
            //요청 거절시
            NewsFeedFriendVo vo = mService.getListOne(id);
            if (vo == null) {
                return;
            }
            UserInfo mem = vo.getUserInfo();
            if (mem == null) {
                return;
            }
            String targetId = mem.getUifUid();
            reqFriendRejectTask(targetId);
        }

        // Switches tab by number and reloads from scratch; the number must be one of the four mode
        // codes, because the adapter and requestMgr parse and compare it.
        @Override
        public void onClickTabBar(int id) {
            mMode = String.valueOf(id);
            init();
        }

        // Both search buttons only set the mode and reload; requestMgr then reads the search word
        // from the view.
        @Override
        public void onClickUserSearchBtn() {    //사용자 검색 리스트
            mMode = MODE_FRIEND_SEARCH_LIST;
            init();
        }

        @Override
        public void onClickUserSearchFriendBtn() {  //친구 검색 리스트
            mMode = MODE_FRIEND_LIST;
            init();
        }
    };

    /**
     * Loads the friend tab's main list without paging parameters; the reply comes back with
     * REQ_FRIEND_LIST and is parsed like the other list replies.
     */
    private void reqFriendListTask() {

        HashMap<String, String> arg = new HashMap<String, String>();
        arg.put("uifUid", getUifUid());

        arg.put("usrPermission", "S");

        RetrofitPostClientAsync client = null;
        client = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/mainBuddyList", REQ_FRIEND_LIST,
                getHeadersNetParams(mContext), arg);
        client.execute();

        // The progress dialog stays up until onHandlerMessage hides it when the reply arrives.
        CommonUtils.showDialog(mContext);
        loadingMore = false;
    }

    /**
     * Searches friends by word with paging; the request code is the current mode, so the reply is
     * routed as a list reply.
     */
    private void reqFriendListTask(String searchWord) {
        HashMap<String, String> arg = new HashMap<String, String>();
        arg.put("uifUid", getUifUid());
        arg.put("searchKeyWord", searchWord);
        arg.put("serchType", mView.getUserSearchType());
        arg.put("startPageNo", PAGENO);
        arg.put("pageSize", PAGESIZE);

        RetrofitPostClientAsync client = null;
        //데이터 가기
        client = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/search",
                Integer.parseInt(mMode), getHeadersNetParams(mContext), arg);
        client.execute();

        CommonUtils.showDialog(mContext);
        loadingMore = false;
    }

    /**
     * Searches all users within the logged-in user's top class code, paged by PAGENO and PAGESIZE.
     * It is always sent with request code 0, so the reply is handled as a list reply whatever the
     * mode; the stored login UserInfo must be present.
     */
    private void reqUserSearchListTask(String searchWord) {
        HashMap<String, String> arg = new HashMap<String, String>();
        arg.put("uifUid", getUifUid());
        arg.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        arg.put("searchKeyWord", searchWord);
        arg.put("serchType", mView.getUserSearchType());
        arg.put("startPageNo", PAGENO);
        arg.put("pageSize", PAGESIZE);

        RetrofitPostClientAsync client = null;
        //데이터 가기
        client = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/organization/buddySearchList",
        Integer.parseInt(MODE_FRIEND_SEARCH_LIST), getHeadersNetParams(mContext), arg);
        client.execute();

        CommonUtils.showDialog(mContext);
        loadingMore = false;
    }

    /**
     * Lists sent requests in mode 2 and received requests otherwise. No paging parameters are
     * sent, and unlike the other list requests it leaves loadingMore unchanged.
     */
    private void reqFriendReqListTask(int mode) {
        HashMap<String, String> arg = new HashMap<String, String>();
        arg.put("uifUid", getUifUid());


        RetrofitPostClientAsync client = null;
        client = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
                mode == Integer.parseInt(MODE_FRIEND_MY_REQUEST_LIST) ? "/mobile/buddy/myRequestBuddyList" : "/mobile/buddy/requestBuddyList", mode, getHeadersNetParams(mContext), arg);
        client.execute();

        CommonUtils.showDialog(mContext);
    }



    /**
     * Maps the tab mode to a friend action: 1 deletes a friend (REQ_DELET), 0 sends a request
     * (REQ_REQUEST), 2 withdraws a sent request (REQ_REQUEST_CANCEL) and 3 accepts a received one
     * (REQ_INSERT). The capital Mode is the tab mode passed in, and the lowercase mode is the
     * request code that lets onHandlerMessage reload once the server confirms.
     */
    private void reqFriendAcceptOrCancelTask(final int Mode, final String targetId) {

        String url = "";
        int mode = 0;
        if (Mode == Integer.parseInt(MODE_FRIEND_LIST)) {
            url = "/mobile/buddy/deleteBuddy";
            mode = REQ_DELET;
        } else if (Mode == Integer.parseInt(MODE_FRIEND_SEARCH_LIST)) {
            url = "/mobile/buddy/requestBuddy";
            mode = REQ_REQUEST;
        } else if (Mode == Integer.parseInt(MODE_FRIEND_MY_REQUEST_LIST)) {
            url = "/mobile/buddy/deleteRequestBuddy";
            mode = REQ_REQUEST_CANCEL;
        } else if (Mode == Integer.parseInt(MODE_FRIEND_RESPONSE_LIST)) {
            url = "/mobile/buddy/insertBuddy";
            mode = REQ_INSERT;
        }

        HashMap<String, String> arg = new HashMap<String, String>();
        arg.put("uifUid", getUifUid());
        arg.put("targetTid", targetId);

        RetrofitPostClientAsync client = null;
        client = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), url, mode, getHeadersNetParams(mContext), arg);
        client.execute();

        CommonUtils.showDialog(mContext);
    }


    // 친구 요청 거절
    private void reqFriendRejectTask(final String targetId) {
        HashMap<String, String> arg = new HashMap<String, String>();
        arg.put("uifUid", getUifUid());
        arg.put("targetTid", targetId);

        RetrofitPostClientAsync client = null;
        // The reply is handled like the other actions, so a confirmed reject reloads the list.
        client = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/deleteRequestBuddy", REQ_REQUEST_REJECT, getHeadersNetParams(mContext), arg);
        client.execute();

        CommonUtils.showDialog(mContext);
    }

    /**
     * Confirms deleting a friend with a dialog that names the friend and cannot be dismissed by
     * back or outside taps; only the positive button sends the delete. The id is a row position in
     * mService, and a missing row or user shows no dialog.
     */
    public void dialogConfirm(int id) {
        NewsFeedFriendVo vo = mService.getListOne(id);
        if (vo == null) {
            return;
        }
        final UserInfo mem = vo.getUserInfo();
        if (mem == null) {
            return;
        }
        final String usrTargetId = mem.getUifUid();
        final String toast = "["+vo.getUserInfo().getUifName()+"]"+mContext.getResources().getString(R.string.are_you_sure_you_want_friend_and_hang_up);
        final String yes = mContext.getResources().getString(R.string.buddyy);
        final String cancel = mContext.getResources().getString(R.string.cancel);

        AlertDialog.Builder oBox = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        oBox.setMessage(toast)
                .setCancelable(false)
                .setPositiveButton(
                        yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // mMode is read when the button is tapped, not when the dialog was
                                // built.
                                reqFriendAcceptOrCancelTask(Integer.parseInt(mMode), usrTargetId);
                            }
                        });
        oBox.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog dialog = oBox.create();
        dialog.show();
    }

    /**
     * Title bar button 0 closes the screen; other ids are ignored.
     */
    @Override
    protected void onEventTitleBarClick(int id) {
        if (id == 0) {
            finish();
        }
    }

    /**
     * Every reply first hides the progress dialog and ends the pull-to-refresh animation, whatever
     * its status. Message.what picks the branch: 0, 1, REQ_FRIEND_LIST, 2 and 3 all parse a list
     * through newsFriendJson, while the action codes 301 to 305 reset through init() and broadcast
     * a reload. Any arg1 other than success shows the same retry toast, and an unknown what does
     * nothing more.
     */
    @Override
    protected void onHandlerMessage(Message msg) {
        String json = "";
        int mode = msg.what;


        CommonUtils.hideDialog();
        mListView.onRefreshComplete();

        if (mode == Integer.parseInt(MODE_FRIEND_LIST) || mode == Integer.parseInt(MODE_FRIEND_SEARCH_LIST)) //친구 추가 탭, 친구 탭
        {
            if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS)
            {
                json = (String) msg.obj;
                // The reply text goes through arrowStringReplace before parsing, and
                // isMsgSuccessOrFail decides whether parsing goes ahead.
                json = StringUtil.arrowStringReplace(json);
                CLog.d("TONE", json);
                if (CommonUtils.isMsgSuccessOrFail(mContext, json)) {
                    newsFriendJson(json);
                }
            } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(this.mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        } else if (mode == REQ_FRIEND_LIST) //친구탭 리스트 호출
        {

            if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS)
            {
                json = (String) msg.obj;
                json = StringUtil.arrowStringReplace(json);
                CLog.d("TONE", json);
                if (CommonUtils.isMsgSuccessOrFail(mContext, json)) {
                    newsFriendJson(json);
                }
            } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(this.mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        } else if (mode == Integer.parseInt(MODE_FRIEND_MY_REQUEST_LIST) || mode == Integer.parseInt(MODE_FRIEND_RESPONSE_LIST))  //요청 리스트
        {
            if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS)
            {
                json = (String) msg.obj;
                json = StringUtil.arrowStringReplace(json);
                CLog.d("TONE", json);
                if (CommonUtils.isMsgSuccessOrFail(mContext, json)) {
                    newsFriendJson(json);
                }
            } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(this.mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        } else if (mode == REQ_INSERT || mode == REQ_DELET || mode == REQ_REQUEST || mode == REQ_REQUEST_CANCEL || mode == REQ_REQUEST_REJECT) {
            if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS)
            {
                json = (String) msg.obj;
                json = StringUtil.arrowStringReplace(json);
                CLog.d("TONE", json);
                if (CommonUtils.isMsgSuccessOrFail(mContext, json)) {
                    // init() clears the rows and requests the current mode's list again, so the
                    // result of the action is shown.
                    init();
                    // The reload goes out with action data and an extra data set to friendReload;
                    // sendBroadcastSync delivers it to receivers registered for that action before
                    // returning.
                    Intent intent = new Intent(ACTION_FRIRND_DATA);
                    intent.putExtra(ACTION_FRIRND_DATA, "friendReload");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                }
            } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(this.mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Parses a list reply into mService and updates paging. A null or empty reply only shows the
     * network error toast, and a RESULT other than SUCCESS shows the server's DESCRIPTION and
     * leaves paging as it was. The parser and array key depend on mMode: USER_INFO for modes 2 and
     * 3 and for a friend search, BUDDY_LIST for the plain friend list, and LIST otherwise.
     */
    private void newsFriendJson(String json) {

        if (json != null && json.length() >= 1) {
            // Clearing only once the reply is here means a first page replaces the rows, while
            // later pages append.
            if (isPulltoRefresh)
                mService.listClear();

            try {
                JSONObject root = new JSONObject(json);

                String result = root.getString("RESULT");
                JSONArray tempValueArray;
                
                if (!"SUCCESS".equals(result)) {
                    Toast.makeText(mContext, root.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
                } else {
                    
                    if(mMode.equals(MODE_FRIEND_MY_REQUEST_LIST) || mMode.equals(MODE_FRIEND_RESPONSE_LIST))
                    {
                        mService.addFriendRequestListJson(json);
                        
                        tempValueArray = new JSONArray(root.getString("USER_INFO"));
                    }
                    else if(mMode.equals(MODE_FRIEND_LIST))     //친구탭
                    {
                        if(mView.getUserSearchWord().length() == 0){
                            mService.addFriendGroupListJson(json,mContext);
                            tempValueArray = new JSONArray(root.getString("BUDDY_LIST"));
                        } else{
                            mService.addFriendRequestListJson(json);
                            tempValueArray = new JSONArray(root.getString("USER_INFO"));
                        }
                        
                    }
                    else
                    {
                        mService.addFriendListJson(json);
                        tempValueArray = new JSONArray(root.getString("LIST"));
                    }
                    // Any non-empty reply advances the page. Example: PAGENO 1 and 20 items gives
                    // PAGENO 2 and loadingMore true; 5 items also gives PAGENO 2 but loadingMore
                    // false, which stops further scroll loading.
                    if (tempValueArray.length() > 0) {
                        
                        PAGENO = String.valueOf(Integer.valueOf(PAGENO).intValue() + 1);
                    }

                    if (Integer.parseInt(PAGESIZE) <= tempValueArray.length())
                        loadingMore = true;
                    else
                        loadingMore = false;


                    mAdapter.notifyDataSetChanged();
                }
                // Runs even when RESULT is not SUCCESS. The friend-list empty view always ends
                // hidden, and the request empty view is shown only outside mode 1 when mService
                // holds no rows.
                if (mMode.equals(MODE_FRIEND_LIST)) //친구탭
                {
                    nonDataFriendListLinear.setVisibility(View.GONE);
                } else
                {
                    nonDataFriendListLinear.setVisibility(View.GONE);

                    if (mService.getListCount() > 0) {
                        nonDataFriendRequestLinear.setVisibility(View.GONE);
                    } else {
                        nonDataFriendRequestLinear.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                // Any parse error or missing field, such as an absent array key, ends here with
                // the network error toast.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
            // Reset even after an error, so later pages append instead of clearing.
            isPulltoRefresh = false;
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Empty, so the system back path does nothing here; the back key is handled in onKeyDown
     * instead, which finishes the screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Handles local broadcasts for the FriendListData action: userFavorites updates a friend's
     * favorite state in place, but only while no search word is set, and friendReload runs
     * requestMgr again. Both steps run on the UI thread because they touch the adapter and views.
     * Errors such as missing extras are only logged.
     */
    private BroadcastReceiver mMassageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        try {
            String FriendAct = intent.getExtras().getString(ACTION_FRIRND_LOCAL_BROADCAST);
            if("userFavorites".equals(FriendAct)) {
                final UserInfo mem = (UserInfo)intent.getExtras().getSerializable(ACTION_FRIRND_MEM);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mView.getUserSearchWord().length() == 0){    //검색어 없을때(친구 리스트)
                            mService.favoritesChange(mem, mContext);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else if("friendReload".equals(FriendAct))
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestMgr();
                    }
                });
            }
        } catch(Exception e) {
            CLog.d("TONE", e.toString());
        }
        }
    };
    /**
     * Set in onCreate and used in onDestroy to unregister the same receiver.
     */
    public LocalBroadcastManager bManager;
    @Override
    public void onDestroy() {
        // Unregisters the receiver and hides any progress dialog a pending request left open,
        // before the base class tears down.
        bManager.unregisterReceiver(mMassageReceiver);
        CommonUtils.hideDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 500 with RESULT_OK ends this screen; other results are ignored, and
        // super is not called.
        if(requestCode == INTENT_RESULT_MAINMENU_REQUEST)
        {
            if (resultCode == RESULT_OK) {
                finish();
            }

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen directly and consumes the event; all other keys go to
        // the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the static mode, so it reflects the last tab chosen by any instance.
     */
    public String getFriendListMMode() { //친구리스트 탭 모드 리턴
        return mMode;
    }
}
