/*
 * Runs a paged, pull-to-refresh newsfeed board list inside a view it is given. The constructor
 * binds the list view and an adapter that reads rows from a shared list service. It then calls
 * initList, which wires the refresh, scroll and write-button listeners and sends the first page
 * request. Each POST runs asynchronously and reports to mHandler on the main looper, which routes
 * the reply by msg.what either to the list parser or to the like parser. Row events record the
 * tapped position before opening another screen, so later results can be written back to that same
 * row.
 */
package kr.fentevex.korusmessenger.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.BandBoardListAdapter;
import kr.fentevex.korusmessenger.community.tab.detail.BandBoardDetailActivity;
import kr.fentevex.korusmessenger.community.tab.detail.service.BandBoardDetailServiceImpl;
import kr.fentevex.korusmessenger.community.tab.service.BandTabListService;
import kr.fentevex.korusmessenger.community.tab.service.BandTabListServiceImpl;
import kr.fentevex.korusmessenger.community.tab.write.BandBoardWriteActivity;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.newsfeed.service.NewsFeedService;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.DragListener;
import kr.fentevex.korusmessenger.util.view.LongClickListener;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsfeedList {

    /**
     * Sent as the request type and read back as msg.what in mHandler, to tell a list reply from a
     * like reply.
     */
    int REQ_BAND_TALK_LIST = 1101;
    int REQ_INSERT_LIKE = 1102;
    /**
     * Paging state is kept as strings because it goes straight into the request params; PAGENO is
     * the next page to ask for, starting at "1".
     */
    private String PAGESIZE = "10";
    private String PAGENO = "1";
    /**
     * True only after a full page has arrived; the scroll listener asks for more only while it is
     * set, and reqNewsfeedListTask clears it on every send.
     */
    private boolean loadingMore;

    Activity mAct;
    Context mContext;
    private ImageView img_newsfeed_write;


    private PullToRefreshListView mListView;
    private BandBoardListAdapter mAdapter;
    View mView ;
    /**
     * When true, the next list reply empties the service list before adding rows;
     * newsfeedTalkListJson sets it back to false.
     */
    private boolean isPulltoRefresh;

    BandTabListService mService;

    private RelativeLayout relative_newsfeed_board;

    /**
     * Row last opened in the detail screen; changeNewsfeedBoardDetail replaces the item at this
     * index.
     */
    private int selectPosition= 0;
    /**
     * Row whose like request is pending; likeYNJson applies the reply to this index.
     */
    int POS_SELECTED_LIKE = 0;

    /**
     * Sent as bandCode with every list request and as band_code to the write screen.
     */
    String mBandCode = "newsfeed";
    String mBandName = "";
    LinearLayout nonDataNewsfeedLinear;

    //뉴스피드 게시글 아이템 클릭 이벤트
    public NewsfeedTabListViewEvent mNewsfeedTabListViewEvent = new NewsfeedTabListViewEvent() {

        @Override
        public void onTargetNameTxtClick(UserInfo data) {
            // Compares the logged-in user's uid with the post author's uid: your own name opens
            // your own profile screen, anyone else's opens their user profile.
            if (ComPreference.getInstance().getLoginUserInfo().getUifUid().equals(data.getUifUid())) {
                dialogTimeLine(data);
            } else {
                dialogTimeLineOrMsg(data);
            }
        }

        /**
         *게시글 상세 으로 이동 한다.
         */
        @Override
        public void onbasic_contentClick(int position) {
            // Stored so a changed item returned from the detail screen can be put back at this
            // row.
            selectPosition = position;
            BandTalkListVo bandBoardVo = mService.getListOne(position);
            // An unread row is marked read locally and redrawn at once, before the detail screen
            // opens.
            if (bandBoardVo.getSTALK_READ().equals("N")) {
                bandBoardVo.setSTALK_READ("Y");
                mAdapter.notifyDataSetChanged();
            }
            Intent intent = new Intent(mContext, BandBoardDetailActivity.class);
            intent.putExtra("data", bandBoardVo);
            intent.putExtra("bandName", mBandName);
            mAct.startActivityForResult(intent, 3001);
        }

        /**
         *게시글 좋아요 버튼 클릭 이벤트 한다.
         */
        @Override
        public void onLikeBtnClick(int position) {
            // Stored before sending because the reply comes later through mHandler, and only then
            // is the row updated.
            POS_SELECTED_LIKE = position;
            BandTalkListVo bandBoardVo = mService.getListOne(position);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uifUid", getUifUid());
            params.put("tbtCode", bandBoardVo.getTBT_CODE());
            // REQ_INSERT_LIKE routes the reply to likeYNJson; mHandler hides the progress dialog
            // shown below on any reply.
            new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/band/insertBandTalkLike",
                    REQ_INSERT_LIKE, getHeadersNetParams(mContext),  params).execute();
            CommonUtils.showDialog(mContext);
        }
        @Override
        public void onLikeCountClick(int position) {
            BandTalkListVo bandBoardVo = mService.getListOne(position);
        }

        @Override
        public void onReplyBtnClick(int position) {
            selectPosition = position;
            BandTalkListVo bandBoardVo = mService.getListOne(position);
            if (bandBoardVo.getSTALK_READ().equals("N")) {
                bandBoardVo.setSTALK_READ("Y");
                mAdapter.notifyDataSetChanged();
            }
            Intent intent = new Intent(mContext, BandBoardDetailActivity.class);
            intent.putExtra("data", bandBoardVo);
            intent.putExtra("bandName", mBandName);
            // Same path as a content click, plus the ReplayAction extra set to "Y" for the detail
            // screen.
            intent.putExtra("ReplayAction", "Y");
            mAct.startActivityForResult(intent, 3001);

        }

        /**
         *게시글 이미지 클릭 시 게시글 상세 으로 이동 한다.
         */
        @Override
        public void onPictureClick(int position, int mposition) {
            // Takes the same path as a content click and opens the whole post.
            selectPosition = position;
            BandTalkListVo bandBoardVo = mService.getListOne(position);
            if (bandBoardVo.getSTALK_READ().equals("N")) {
                bandBoardVo.setSTALK_READ("Y");
                mAdapter.notifyDataSetChanged();
            }
            Intent intent = new Intent(mContext, BandBoardDetailActivity.class);
            intent.putExtra("data", bandBoardVo);
            intent.putExtra("bandName", mBandName);
            mAct.startActivityForResult(intent, 3001);
        }
    };


    /**
     * Bound to the main looper, so parsing and adapter updates run on the UI thread whatever
     * thread posts the reply.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {

            int reqType = msg.what;
            try {
                // The dialog is hidden and the refresh spinner stopped on every reply, before any
                // parsing, so a failed request does not leave them showing.
                CommonUtils.hideDialog();
                mListView.onRefreshComplete();
                // arg1 carries the status. Only a successful reply has its string in obj passed
                // on, and only after StringUtil rewrites it and isMsgSuccessOrFail accepts it.
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    String jsonData = (String) msg.obj;
                    jsonData = StringUtil.arrowStringReplace(jsonData);
                    CLog.d("TONE", jsonData );
                    if (CommonUtils.isMsgSuccessOrFail(mContext, jsonData)) {
                        if (reqType == REQ_BAND_TALK_LIST) {
                            newsfeedTalkListJson(jsonData);
                        } else if (reqType == REQ_INSERT_LIKE) {
                            likeYNJson(jsonData);
                        }
                    }
                } else {
                    int networkOk = msg.arg1;
                }
            } catch (Exception e) {
            }
        }
    };


    /**
     * The view must already contain the list view, the empty-state layout, the write button and
     * the board layout, because initList looks them up and sends the first request.
     */
    public NewsfeedList( Activity activity,  Context context, View v){
        this.mAct = activity;
        this.mContext = context;
        this.mView = v;

        mService = new BandTabListServiceImpl();

         mListView = (PullToRefreshListView) mView.findViewById(R.id.activity_newsfeed_listview);
        // The adapter shares mService, so changes made through the service show after
        // notifyDataSetChanged.
        mAdapter = new BandBoardListAdapter(mAct, mContext, mService, mNewsfeedTabListViewEvent);
        mListView.setAdapter(mAdapter);

        //좋아요 클릭 포지션 값 초기화
        POS_SELECTED_LIKE = 0 ;
        nonDataNewsfeedLinear = (LinearLayout) mView.findViewById(R.id.nonDataNewsfeedLinear);
        initList();
    }


    /**
     * Resets paging to page 1 with size 10 and sets isPulltoRefresh so the first reply replaces
     * the list. It then installs the listeners and sends the first request.
     */
    public void initList(){
        isPulltoRefresh = false;
        loadingMore = false;
        mService.listClear();

        PAGESIZE = "10";
        PAGENO = "1";
        isPulltoRefresh = true;
        mService.listClear();

        nonDataNewsfeedLinear.setVisibility(View.GONE);

          // A pull resets to page 1, empties the list and redraws it at once, then fetches again.
          mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
              @Override
              public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                  PAGESIZE = "10";
                  PAGENO = "1";
                  isPulltoRefresh = true;
                  mService.listClear();
                  mAdapter.notifyDataSetChanged();
                  reqNewsfeedListTask();
              }
          });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // First visible index plus visible count equals the total only when the last row
                // is on screen; for example 5 + 5 == 10. More is fetched only if the last reply
                // was full and at least 10 rows are held.
                if (i + i1 == i2) {
                    if (loadingMore) {
                        if (mService.getListCount() >= Integer.parseInt(PAGESIZE)) {
                            reqNewsfeedListTask();
                        }
                    }
                }
            }
        });


        img_newsfeed_write =(ImageView) mView.findViewById(R.id.img_newsfeed_write);
        // Opens the write screen for this board code, with request code 3000.
        img_newsfeed_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                Intent intent = new Intent(mContext, BandBoardWriteActivity.class);
                intent.putExtra("band_code", mBandCode);
                mAct.startActivityForResult(intent, 3000);
            }
        });

        reqNewsfeedListTask();

        relative_newsfeed_board = (RelativeLayout) mView.findViewById(R.id.relative_newsfeed_board);
        // A long press starts a drag, and the board layout's DragListener handles the drop. The
        // tag is the prefix of the preference keys that dragAndDropImageView reads.
        img_newsfeed_write.setOnLongClickListener(new LongClickListener());
        img_newsfeed_write.setTag("img_newsfeed_write");
        relative_newsfeed_board.setOnDragListener(new DragListener(mContext));
        dragAndDropImageView(img_newsfeed_write);
    }

    /**
     * Does the same reset as a pull to refresh, for callers outside this class.
     */
    public void initNewsfeedList(){
        PAGESIZE = "10";
        PAGENO = "1";
        isPulltoRefresh = true;
        mService.listClear();
        mAdapter.notifyDataSetChanged();
        reqNewsfeedListTask();
    }

    /**
     * Replaces the row last opened by a content, reply or picture click.
     */
    public void changeNewsfeedBoardDetail(BandTalkListVo vo) {
        mService.replaceValue(selectPosition, vo);
        mAdapter.notifyDataSetChanged();
    }

    private void dragAndDropImageView(View img) {
        ComPreference pref = ComPreference.getInstance();
        // Saved margins are read from the keys tag + "R" and tag + "B", for example
        // "img_newsfeed_writeR".
        int right = pref.getConfigInt(img.getTag().toString()+"R");
        int bottom = pref.getConfigInt(img.getTag().toString()+"B");

        // If either margin is 0, the layout from the view is left as it is.
        if(right == 0 || bottom == 0)
            return;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, right, bottom);
        // Anchored to the bottom-right of the parent, so the saved margins count from that corner.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        img.setLayoutParams(layoutParams);
    }


    /**
     *상대방 프로필 화면으로 이동한다.
     */
    public void dialogTimeLineOrMsg(final UserInfo vo) {
        Intent intent = new Intent(mContext, UserProfileActivity.class);
        // The author's uid tells the profile screen whose profile to show.
        intent.putExtra("targetid", vo.getUifUid());
        intent.putExtra("orgCode", "");

        mAct.startActivity(intent);
    }

    public void dialogTimeLine(final UserInfo vo) {
        // Opens the logged-in user's own profile screen with no extras.
        Intent intent = new Intent(mContext, TucMyProfileActivity.class);

        mAct.startActivity(intent);
    }


    /**
     * 뉴스피드 리스트 http request
     * @return void
     */
    private void reqNewsfeedListTask() {

        HashMap<String, String> params = new HashMap<String, String>();
        // The uid comes from preferences; bandCode, page number and page size select the page.
        params.put("uifUid", getUifUid());
        params.put("bandCode", mBandCode);
        params.put("startPageNo", PAGENO);
        params.put("pageSize", PAGESIZE);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),  "/mobile/band/bandTalkList", REQ_BAND_TALK_LIST,
                getHeadersNetParams(mContext), params).execute();

        // Cleared right after sending so further scroll events cannot send duplicate requests
        // while this one is pending; only a full page sets it again.
        loadingMore = false;
    }

    private void newsfeedTalkListJson(String jsonData) {

        // An empty reply shows a network error and returns before isPulltoRefresh is cleared, so
        // the next reply still replaces the list.
        if (jsonData == null || jsonData.length() < 1) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // A refresh or reset empties the list again when the new data arrives, so only the new
        // page is shown.
        if (isPulltoRefresh) {
            mService.listClear();
        }
        try {
            JSONObject jsnobject = new JSONObject(jsonData);
            if ("SUCCESS".equals(jsnobject.getString("RESULT"))) {

                // The service parses the whole reply into its own list; LIST is parsed again here
                // only to count the new rows.
                mService.addBandTalkListJson(jsonData);
                mAdapter.notifyDataSetChanged();

                JSONArray msgList = new JSONArray(jsnobject.getString("LIST"));
                int addNum = msgList.length(); //추가된 게시글 갯수

                //loadingMore가 true면 아직 로드할 데이터가 있는 것
                if (addNum > 0) {
                    int mRecordPageInteger;
                    mRecordPageInteger = Integer.valueOf(PAGENO) + 1;
                    PAGENO = String.valueOf(mRecordPageInteger);
                }
                // A full page (10 of 10) may have more after it; 7 rows means this was the last
                // page.
                if (Integer.parseInt(PAGESIZE) <= msgList.length()) {
                    loadingMore = true;
                } else {
                    loadingMore = false;
                }
            } else {
                // A reply that is not SUCCESS shows the server's DESCRIPTION text.
                Toast.makeText(mContext, jsnobject.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
            }
            // The empty-state layout shows only when the list holds no rows after this reply.
            if (mService.getListCount() > 0) {
                nonDataNewsfeedLinear.setVisibility(View.GONE);
            } else {
                nonDataNewsfeedLinear.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
        // Cleared so that later pages are added to the list instead of replacing it.
        isPulltoRefresh = false;
    }


    /**
     *게시글 좋아요 요청후 반환 값
     */
    private void likeYNJson(String jsonString) {
        // The like reply is parsed by the detail service, then applied to the row stored in
        // POS_SELECTED_LIKE.
        BandBoardDetailServiceImpl BandDetailService = new BandBoardDetailServiceImpl();

        NewsFeedService.CLikeYN votYN = BandDetailService.getLikeYNResult(jsonString);
        mService.setLikeYNUpdate(POS_SELECTED_LIKE, votYN);

        mAdapter.notifyDataSetChanged();
    }

    protected String getServerUrl(String url) {
        // The base URL resource with the given path appended.
        return mContext.getResources().getString(R.string.url) + url;
    }

    List<NameValuePair> getBasicNetParams(final Context context) {
        // Device and app headers as name-value pairs; if a lookup throws, the pairs added so far
        // are returned.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        try {
            nameValuePairs.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo
                    .getOS()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-OS-Version",
                    CDeviceInfo.getOSVer()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-Model",
                    CDeviceInfo.getDeviceModel()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-Vender",
                    CDeviceInfo.getDeviceVender()));
            nameValuePairs.add(new BasicNameValuePair("X-Auth-ID",
                    ComPreference.getInstance()
                            .getConfigValue("registration_id")));
            nameValuePairs.add(new BasicNameValuePair("X-App-Version",
                    CDeviceInfo.getDisplayAppVersion(context, "")));
        } catch (Exception e) {
            CLog.e("TONE", "getBasicNetParams : " + e.toString());
        }
        return nameValuePairs;
    }

    protected HashMap<String, String> getHeadersNetParams(final Context context) {
        // The same headers as getBasicNetParams plus the user's top class code, sent with both
        // requests here. If a lookup throws, the entries added so far are returned.
        HashMap<String, String> postParams = new HashMap<String, String>();
        try {
            postParams.put("X-Device-OS", CDeviceInfo.getOS());
            postParams.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            postParams.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            postParams.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
            postParams.put("X-Auth-ID",
                    ComPreference.getInstance().getConfigValue("registration_id"));
            postParams.put("X-App-Version",
                    CDeviceInfo.getDisplayAppVersion(context, ""));
            postParams.put("uifTopClassCode",
                    ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }
        return postParams;
    }

    protected String getUifUid() {
        // Read from the uifUid preference and sent with both the list and the like requests.
        return ComPreference.getInstance().getConfigValue("uifUid");
    }


    /**
     * Callbacks the adapter fires for a row, by its position in the service list;
     * mNewsfeedTabListViewEvent handles each one.
     */
    public static interface NewsfeedTabListViewEvent {
        public void onTargetNameTxtClick(UserInfo vo);

        public void onbasic_contentClick(int position);

        public void onLikeBtnClick(int position);

        public void onLikeCountClick(int position);

        public void onReplyBtnClick(int position);

        public void onPictureClick(int position, int mposition);
    }

}
