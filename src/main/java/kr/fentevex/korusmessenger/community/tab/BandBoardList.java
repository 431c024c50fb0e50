/*
 * Shows a band's board posts in a pull-to-refresh list that loads page by page from the server,
 * and sends row taps on to detail, profile and like actions. initList wires the refresh, scroll
 * and write-button listeners, then sends the first request. reqBandListTask posts the user id,
 * band code, page number and page size. mHandler takes each reply on the main looper and uses
 * msg.what to pass it to bandTalkListJson or likeYNJson. PAGENO, loadingMore and isPulltoRefresh
 * are state shared by the request method, the scroll listener and the parser. The rows live in
 * mService, which the adapter also reads, so updates are followed by notifyDataSetChanged.
 */
package kr.fentevex.korusmessenger.community.tab;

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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.detail.BandBoardDetailActivity;
import kr.fentevex.korusmessenger.community.tab.detail.service.BandBoardDetailServiceImpl;
import kr.fentevex.korusmessenger.community.tab.service.BandTabListService;
import kr.fentevex.korusmessenger.community.tab.service.BandTabListServiceImpl;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.messenger.tab.ChatFeedTabListActivity;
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

public class BandBoardList {

    Context mContext;
    Activity mAct;
    View mView;
    /**
     * Only one of these two callbacks is set, depending on which constructor ran; the write-button
     * handler checks mEventProc for null to choose between them.
     */
    BandTabListActivity.BandTabEvent mEventProc;
    ChatFeedTabListActivity.ChatFeedTabEvent mChatFeedEventProc;

    String mBandCode;
    String mBandName;

    // ------------------------------------------------------------------------
    // PullToRefresh 관련
    private final PullToRefreshListView mListView;
    LinearLayout nonDataCommunityLinear;

    /**
     * Used from the band tab screen; mChatFeedEventProc stays null. mBandTabListViewEvent and
     * mHandler are field initializers, so they already exist when the adapter is built here.
     */
    public BandBoardList(Activity a, Context c, View view, String bandCode, String bandName, BandTabListActivity.BandTabEvent eventProc) {
        mAct = a;
        mContext = c;
        mView = view;

        mBandCode = bandCode;
        mBandName = bandName;

        mEventProc = eventProc;

        mService = new BandTabListServiceImpl();

        mListView = mView.findViewById(R.id.activity_band_listview);
        mAdapter = new BandBoardListAdapter(mAct, mContext, mService, mBandTabListViewEvent);
        mListView.setAdapter(mAdapter);

        POS_SELECTED_LIKE = 0;

        nonDataCommunityLinear = (LinearLayout) mView.findViewById(R.id.nonDataCommunityLinear);


    }

    /**
     * Chat-feed variant of the constructor above; mEventProc stays null, so the write button falls
     * through to mChatFeedEventProc.
     */
    public BandBoardList(Activity c, Context baseMainActivity, View v, String mBandCode, String mBandTitle, ChatFeedTabListActivity.ChatFeedTabEvent eventProc) {

        mAct = c;
        mContext = baseMainActivity;
        mView = v;

        this.mBandCode = mBandCode;
        mBandName = mBandTitle;

        mChatFeedEventProc = eventProc;

        mService = new BandTabListServiceImpl();

        mListView = mView.findViewById(R.id.activity_band_listview);
        mAdapter = new BandBoardListAdapter(mAct, mContext, mService, mBandTabListViewEvent);
        mListView.setAdapter(mAdapter);

        POS_SELECTED_LIKE = 0;

        nonDataCommunityLinear = (LinearLayout) mView.findViewById(R.id.nonDataCommunityLinear);
    }

    BandTabListService mService;
    /**
     * Request codes travel as msg.what and tell the handler which parser gets the reply.
     */
    int REQ_BAND_TALK_LIST = 1;
    int REQ_INSERT_LIKE = 2;

    private final BandBoardListAdapter mAdapter;

    /**
     * Kept as strings because they go straight into the request map; Integer.parseInt turns them
     * into numbers for paging arithmetic.
     */
    private String PAGESIZE = "10";
    private String PAGENO = "1";

    /**
     * True only after a full page has arrived; the scroll listener needs it before fetching the
     * next page.
     */
    private boolean loadingMore;

    /**
     * Tells bandTalkListJson to clear the list before adding the reply, so a refresh replaces rows
     * instead of appending them; reset after each parse.
     */
    private boolean isPulltoRefresh;

    /*
     * 초기화 목록
     */
    public void initList() {
        loadingMore = false;

        isPulltoRefresh = false;
        // 배열 초기화
        mService.listClear();
        PAGESIZE = "10";
        PAGENO = "1";

        // Marks the first load as a refresh so its reply starts from an empty list.
        isPulltoRefresh = true;

        // 배열 초기화
        mService.listClear();
        mAdapter.notifyDataSetChanged();

        nonDataCommunityLinear.setVisibility(View.GONE);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // A pull restarts paging from page 1 and empties the rows before the new request
                // goes out.
                PAGESIZE = "10";
                PAGENO = "1";

                isPulltoRefresh = true;

                // 배열 초기화
                mService.listClear();
                mAdapter.notifyDataSetChanged();

                reqBandListTask();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 목록 끝에 닿으면 다음 페이지 요청
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && loadingMore) {

                    // A list shorter than one page has nothing more to fetch, e.g. 7 rows against
                    // a page size of 10 sends no request.
                    if (mService.getListCount() >= Integer.parseInt(PAGESIZE)) {
                        reqBandListTask();
                    }
                }
            }
        });

        // 스트림 작성하기 버튼 클릭
        ImageView v = (ImageView) mView.findViewById(R.id.img_band_write);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 커뮤니티 작성하기 페이지로 이동
                if (mEventProc != null) {
                    mEventProc.InsertBoardWriteTask(mBandCode);
                } else {
                    mChatFeedEventProc.InsertBoardWriteTask(mBandCode);
                }
            }
        });

        // The first request goes out only after the listeners are installed, so its reply finds
        // them in place.
        reqBandListTask();

        RelativeLayout layout = mView.findViewById(R.id.relative_band_board);

        // A long press starts a drag, and the surrounding layout handles the drop.
        v.setOnLongClickListener(new LongClickListener());
        // The tag has to be set before dragAndDropImageView, which builds its preference keys from
        // v.getTag().
        v.setTag("img_band_write");

        layout.setOnDragListener(new DragListener(mContext));
        dragAndDropImageView(v);
    }

    // 저장된 여백 값으로 버튼 위치 복원
    private void dragAndDropImageView(View v) {

        // The keys are the tag plus a suffix, e.g. "img_band_writeR" and "img_band_writeB".
        int marginRight = ComPreference.getInstance().getConfigInt(v.getTag().toString() + "R");
        int marginBottom = ComPreference.getInstance().getConfigInt(v.getTag().toString() + "B");

        // Both margins must be non-zero; otherwise the button keeps the position from the layout
        // XML.
        if (marginRight != 0 && marginBottom != 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, marginRight, marginBottom);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            v.setLayoutParams(params);
        }
    }

    /**
     * The row last opened in the detail screen; changeList overwrites this index when the screen
     * returns.
     */
    private int selectPosition = 0;

    /**
     * Callbacks the adapter calls for taps on parts of a row, each carrying that row's position.
     */
    public interface BandTabListViewEvent {
        void onTargetNameTxtClick(UserInfo name);
        void onLikeBtnClick(int position);
        void onReplyBtnClick(int position);

        void onPictureClick(int position, int subPosition);
        void onLikeCountClick(int position);
        void onbasic_contentClick(int position);
    }

    public BandTabListViewEvent mBandTabListViewEvent = new BandTabListViewEvent() {

        /**
         * 좋아요 버튼 이벤트 처리
         * @param position : 선택된 row item position
         */
        @Override
        public void onLikeBtnClick(int position) {
            // The like reply comes back later through mHandler, so the row index is stored for
            // likeYNJson to update.
            POS_SELECTED_LIKE = position;
            HashMap<String, String> argMap = new HashMap<>();
            argMap.put("uifUid",  getUifUid());
            argMap.put("tbtCode", mService.getListOne(position).getTBT_CODE());

            // REQ_INSERT_LIKE routes the server reply to likeYNJson.
            new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/band/insertBandTalkLike", REQ_INSERT_LIKE, getHeadersNetParams(mContext), argMap).execute();
            CommonUtils.showDialog(mContext);
        }

        /**
         * 답글 클릭 이벤트 처리
         * @param position : 선택된 row item position
         */
        @Override
        public void onReplyBtnClick(int position) {
            selectPosition = position;
            BandTalkListVo data = mService.getListOne(position);

            Intent i = new Intent(mContext, BandBoardDetailActivity.class);
            i.putExtra("data", data);
            i.putExtra("bandName", mBandName);
            i.putExtra("ReplayAction", "Y");
            // The "ReplayAction" extra marks this as a reply tap; picture and content taps open
            // the same screen with code 3001 but without it.
            mAct.startActivityForResult(i, 3001);
        }

        /**
         * 프로필 이미지, 이름 클릭 이벤트 처리
         * @param name : 사용자의 uifUid, uifName
         */
        @Override
        public void onTargetNameTxtClick(UserInfo name) {

            // Tapping your own name opens your profile; any other user opens that user's profile
            // screen.
            if (ComPreference.getInstance().getLoginUserInfo().getUifUid().equals(name.getUifUid())) {
                dialogTimeLine(name);
            } else {
                dialogTimeLineOrMsg(name);
            }
        }

        /**
         * 이미지 선택 이벤트 처리
         * @param position : 선택된 row item position
         */
        @Override
        public void onPictureClick(int position, int subPosition) {
            selectPosition = position;
            BandTalkListVo data = mService.getListOne(position);

            Intent i = new Intent(mContext, BandBoardDetailActivity.class);
            i.putExtra("data", data);
            i.putExtra("bandName", mBandName);
            mAct.startActivityForResult(i, 3001);
        }

        @Override
        public void onLikeCountClick(int position) {

        }

        @Override
        public void onbasic_contentClick(int position) {
            selectPosition = position;
            BandTalkListVo data = mService.getListOne(position);

            Intent i = new Intent(mContext, BandBoardDetailActivity.class);
            i.putExtra("data", data);
            i.putExtra("bandName", mBandName);
            mAct.startActivityForResult(i, 3001);
        }
    };

    /**
     * 상세 화면 갔다 왔을 때 선택했던 항목의 값을 새 값으로 바꿔줌.
     */
    public void changeList(BandTalkListVo Data) {
        // 선택했던 항목의 위치
        int pos =selectPosition;

        // 선택했던 항목의 값을 바꿔줌.
        mService.replaceValue(pos, Data);
        mAdapter.notifyDataSetChanged();
    }

    int POS_SELECTED_LIKE;

    public void dialogTimeLineOrMsg(UserInfo userInfo){
        Intent i = new Intent(mContext, UserProfileActivity.class);
        i.putExtra("targetid", userInfo.getUifUid());
        // An empty organisation code is passed with every profile opened from this list.
        i.putExtra("orgCode", "");
        mAct.startActivity(i);
    }

    /**
     * 내 프로필 화면으로 이동
     */
    public void dialogTimeLine(UserInfo userInfo) {

        Intent i = new Intent(mContext, TucMyProfileActivity.class);
        mAct.startActivity(i);
    }

    // 커뮤니티 목록 가져오기
    private void reqBandListTask() {
        // Sends the current page number and size; PAGENO advances only when the reply is parsed.
        HashMap<String, String> argMap = new HashMap<String, String>();

        argMap.put("uifUid",  getUifUid());
        argMap.put("bandCode", mBandCode);
        argMap.put("startPageNo", PAGENO);
        argMap.put("pageSize", PAGESIZE);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/band/bandTalkList", REQ_BAND_TALK_LIST, getHeadersNetParams(mContext), argMap).execute();
        CommonUtils.showDialog(mContext);

        // Cleared as soon as the request is sent, so further scroll events at the bottom do not
        // send it again.
        loadingMore = false;
    }

    /**
     * Bound to the main looper, so the list, toasts and dialog are touched on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            int tempRequest = msg.what;

            try {
                // The refresh indicator stops for every reply, including failed ones.
                mListView.onRefreshComplete();

                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    // 정상 수신
                    String returnData = null;

                    // The body is passed through StringUtil.arrowStringReplace before it is logged
                    // and parsed.
                    returnData = StringUtil.arrowStringReplace((String)msg.obj);

                    CLog.d("TONE", returnData);

                    // 성공/실패 메시지 확인
                    if (CommonUtils.isMsgSuccessOrFail(mContext, returnData)) {
                        // 성공
                        if (tempRequest == REQ_BAND_TALK_LIST) {
                            bandTalkListJson(returnData);
                        } else if (tempRequest == REQ_INSERT_LIKE) {
                            likeYNJson(returnData);
                        }
                    }

                }
                // The progress dialog shown at request time is hidden on both the normal and the
                // exception path.
                CommonUtils.hideDialog();
            } catch (Exception e) {
                CommonUtils.hideDialog();
            }
        }
    };

    /*
     * 밴드 목록 JSON Parsing
     */
    private void bandTalkListJson(String response) {
        // A null or empty body only shows the network error toast and leaves isPulltoRefresh
        // unchanged.
        if (response != null && response.length() >= 1) {
            // Data Setting
            if(isPulltoRefresh) {
                mService.listClear();
            }

            try {
                JSONObject jObject = new JSONObject(response);
                String result = jObject.getString("RESULT");
                if ("SUCCESS".equals(result)) {
                    // The service parses the whole response and appends its rows to the list the
                    // adapter reads.
                    mService.addBandTalkListJson(response);
                    mAdapter.notifyDataSetChanged();

                    //채팅룸 마지막 대화 갱신
                    if(PAGENO.equals("1")) {
                        Intent broadcastIntent = new Intent("data");
                        broadcastIntent.putExtra("data", "selectBandNewStalk");
                        broadcastIntent.putExtra("chat_room", mBandCode);
                        // The synchronous broadcast lets the chat side update its last-message
                        // entry for this band before parsing goes on.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(broadcastIntent);
                    }

                    // Data Setting (paging을 위하여)
                    JSONArray listArray = new JSONArray(jObject.getString("LIST"));

                    // An empty page leaves PAGENO where it is, so a later request asks for the
                    // same page.
                    if (listArray.length() > 0) {
                        PAGENO = String.valueOf((Integer.parseInt(PAGENO) + 1));
                    }

                    // With a page size of 10, a reply of 7 rows turns loadingMore off and a reply
                    // of 10 turns it on.
                    if (Integer.parseInt(PAGESIZE) > listArray.length()) {
                        loadingMore = false;
                    } else {
                        loadingMore = true;
                    }
                } else {
                    String description = jObject.getString("DESCRIPTION");
                    Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
                }

                // The empty-state view follows the row count after every reply, successful or not.
                if(mService.getListCount() > 0) {
                    nonDataCommunityLinear.setVisibility(View.GONE);
                } else {
                    nonDataCommunityLinear.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any JSON or parsing failure is shown as a network error.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            // Reset even after a failure, so the next page appends instead of clearing.
            isPulltoRefresh = false;
        }else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the like result with the detail screen's service and writes it into the row stored in
     * POS_SELECTED_LIKE.
     */
    private void likeYNJson(String response) {
        NewsFeedService.CLikeYN likeYNData = null;

        BandBoardDetailServiceImpl detailService = new BandBoardDetailServiceImpl();
        likeYNData = detailService.getLikeYNResult(response);

        // 선택된 로우의 Data
        mService.setLikeYNUpdate(POS_SELECTED_LIKE, likeYNData);
        mAdapter.notifyDataSetChanged();
    }

    protected String getServerUrl(String url) {
        // Joins the base URL resource with the given path.
        return mContext.getResources().getString(R.string.url) + url;
    }

    /**
     * Builds the same device headers as getHeadersNetParams but as name-value pairs and without
     * uifTopClassCode; an exception returns the pairs added before it.
     */
    List<NameValuePair> getBasicNetParams(Context context) {
        List<NameValuePair> rtList = new ArrayList<NameValuePair>();
        // 기본 정보 사용
        try {
            rtList.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            rtList.add(new BasicNameValuePair("X-Device-OS-Version",CDeviceInfo.getOSVer()));
            rtList.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            rtList.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
            rtList.add(new BasicNameValuePair("X-Auth-ID",
                    ComPreference.getInstance().getConfigValue("registration_id")));
            rtList.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, "")));

        } catch( Exception e ) {
            CLog.e("TONE", "getBasicNetParams : " + e.toString());
        }

        return rtList;
    }

    /**
     * These headers go with every request sent from this class. An exception is logged and the map
     * is returned with only the entries added before it.
     */
    protected HashMap<String, String> getHeadersNetParams(Context context) {

        HashMap<String, String> rtList = new HashMap<>();

        // 기본 정보 사용
        try {
            rtList.put("X-Device-OS", CDeviceInfo.getOS());
            rtList.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            rtList.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            rtList.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
            rtList.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
            rtList.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
            rtList.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());

        } catch( Exception e ) {
            CLog.d("ExActivity", e.toString());
        }

        return rtList;
    }

    protected String getUifUid() {
        // Read from preferences, separately from the login user info used in onTargetNameTxtClick.
        return ComPreference.getInstance().getConfigValue("uifUid");
    }
}
