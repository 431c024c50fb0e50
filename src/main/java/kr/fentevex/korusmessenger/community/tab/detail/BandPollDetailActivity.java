/*
 * Shows one band poll with its items, votes and comment thread, and lets the poll's author end or
 * delete it. onCreate takes either a BandPollListVo or just a poll code, then requests both the
 * poll detail and the comment list. Replies come back through onHandlerMessage, which parses the
 * detail with parsePoll and passes lists to BandPollDetailView. Actions in that view reach this
 * activity through the BandPollDetailEvent callbacks, which send requests whose replies reload the
 * detail or the comments. mChanged records whether anything changed, so that closing can return
 * RESULT_OK.
 */
package kr.fentevex.korusmessenger.community.tab.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.detail.service.BandPollDetailService;
import kr.fentevex.korusmessenger.community.tab.detail.service.BandPollDetailServiceImpl;
import kr.fentevex.korusmessenger.community.vo.BandPollItemVo;
import kr.fentevex.korusmessenger.community.vo.BandPollListVo;
import kr.fentevex.korusmessenger.community.vo.BandPollReplyVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.login.ScreenPasswdActivity;
import kr.fentevex.korusmessenger.newsfeed.like.NewsFeedLikeUserActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.poll.PollChartActivity;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 투표 상세: 투표 내용과 항목, 참여, 댓글. 호출자가 넘긴 "data"(BandPollListVo) 또는 "pollCode" 로
 * 서버에서 상세를 다시 받는다. 참여, 댓글, 종료, 삭제가 있었으면 RESULT_OK 로 돌아간다.
 */
public class BandPollDetailActivity extends ExActivity {

    /**
     * Request codes handed to request and matched against msg.what in onHandlerMessage, one for
     * each endpoint whose reply they mark.
     */
    private static final int REQ_DETAIL_POLL = 1;
    private static final int REQ_POLL_LEAF_LIST = 2;
    private static final int REQ_INSERT_POLL_LEAF = 3;
    private static final int REQ_DELETE_POLL_LEAF = 4;
    private static final int REQ_CHECK_POLL_LEAF_LIKE = 5;
    private static final int REQ_INSERT_POLL_ITEM_USER_JOIN = 6;
    private static final int REQ_END_POLL = 7;
    private static final int REQ_DELETE_POLL = 8;

    /**
     * Draws the poll and its comments, and reports user actions back through mDetailEvent.
     */
    private BandPollDetailView mDetailView;
    /**
     * Parses comment-list and like replies; updateReplyListLike applies a like result at a
     * position and returns the list to redraw.
     */
    private BandPollDetailService mService;

    private BandPollListVo mPollVo;
    /**
     * Taken from the passed poll when there is one, otherwise from the "pollCode" extra; every
     * request sends it.
     */
    private String mPollCode;
    private String mBandName;

    /**
     * Each like tap overwrites it, and the like reply is applied to whichever position was stored
     * last.
     */
    private String mLikePosition = "";     // 좋아요 응답을 반영할 댓글 위치
    /**
     * Set by votes, by ending the poll, and by comment inserts or deletes, so that closeDetail
     * returns RESULT_OK.
     */
    private boolean mChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the resource flag parses as true, FLAG_SECURE keeps the window's content out of
        // screenshots and non-secure displays.
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_band_poll_detail);
        super.init(this);
        super.onCreateTitleBar(this);

        Bundle extras = getIntent().getExtras();
        // Extras must exist. "data" is optional; when it is missing, the poll code comes from
        // "pollCode" and the band code later from "bandCode".
        mPollVo = (BandPollListVo) extras.getSerializable("data");
        mBandName = extras.getString("bandName");
        mPollCode = (mPollVo != null) ? mPollVo.getPOLL_CODE() : extras.getString("pollCode");
        if (mBandName == null || mBandName.length() == 0) {
            mBandName = getResources().getString(R.string.band_tabtitle_poll);
        }
        displayTitle();

        mService = new BandPollDetailServiceImpl();
        mDetailView = new BandPollDetailView(this, this, mDetailEvent);
        // 목록의 항목은 투표 항목이 없으므로 상세를 받은 뒤 그린다
        if (mPollVo != null && mPollVo.getPollItemList() != null) {
            mDetailView.setUiData(mPollVo);
        }

        // Both requests always go out, even when a poll was passed, and their replies may arrive
        // in either order.
        reqDetailPollTask();
        reqPollLeafListTask();

        // 푸시로 들어온 경우 화면 잠금
        if (extras.getBoolean("isScreenPwd")) {
            // The preference flag is set before the lock screen starts; REORDER_TO_FRONT brings an
            // existing lock screen forward instead of stacking a new one.
            ComPreference.getInstance().setIsScreenPwd(true);
            Intent lock = new Intent(mContext, ScreenPasswdActivity.class);
            lock.putExtra("action", "screen_lock");
            lock.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(lock);
        }
    }

    private boolean isMine() {
        // Authorship is read from the poll's user info, so it stays false until a poll that
        // carries user info is known.
        return mPollVo != null && mPollVo.getUserInfo() != null
                && getUifUid().equals(mPollVo.getUserInfo().getUifUid());
    }

    private void displayTitle() {
        // Recomputed after each detail reload, because the poll and therefore authorship can
        // change.
        super.setTitleBar(true, mBandName, isMine() ? "BAND_POLL_DETAIL" : "NOTICE_DETAIL");
    }

    //region 요청

    private HashMap<String, String> pollParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uifUid", getUifUid());
        params.put("pollCode", mPollCode);
        return params;
    }

    private void request(String path, int what, HashMap<String, String> params) {
        // The code given here comes back as msg.what. Each request shows the progress dialog, and
        // the top of onHandlerMessage hides it.
        new RetrofitPostClientAsync(mContext, mHandler, getServerUrl(), path, what, getHeadersNetParams(mContext), params).execute();
        CommonUtils.showDialog(mContext);
    }

    private void reqDetailPollTask() {
        request("/mobile/poll/detailPoll", REQ_DETAIL_POLL, pollParams());
    }

    private void reqPollLeafListTask() {
        request("/mobile/poll/pollLeafList", REQ_POLL_LEAF_LIST, pollParams());
    }

    //endregion

    @Override
    protected void onHandlerMessage(Message msg) {
        CommonUtils.hideDialog();
        // A transport failure shows a retry toast and stops, and nothing on screen changes.
        if (msg.arg1 != CDefine.MSG_STATUS_RECV_SUSSESS) {
            Toast.makeText(mContext, getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        // The body passes through arrowStringReplace before it is logged and checked. A failing
        // isMsgSuccessOrFail ends handling.
        String json = StringUtil.arrowStringReplace((String) msg.obj);
        CLog.d("TONE", json);
        if (!CommonUtils.isMsgSuccessOrFail(mContext, json)) return;

        try {
            switch (msg.what) {
                case REQ_DETAIL_POLL:
                    // An empty LIST keeps the poll already shown. A parsed one replaces mPollVo,
                    // and the title is refreshed before the view is redrawn.
                    BandPollListVo vo = parsePoll(json);
                    if (vo != null) {
                        mPollVo = vo;
                        displayTitle();
                        mDetailView.setUiData(mPollVo);
                    }
                    break;
                case REQ_POLL_LEAF_LIST:
                    // The shown count is the size of the parsed list, and the poll's POLL_LEAF_CNT
                    // is kept in step; for example, three comments give "3" in both places.
                    List<BandPollReplyVo> replyList = mService.addReplyListJson(json);
                    mDetailView.replyDataSetChanged(replyList);
                    mDetailView.setReplyCount(String.valueOf(replyList.size()));
                    if (mPollVo != null) mPollVo.setPOLL_LEAF_CNT(String.valueOf(replyList.size()));
                    break;
                case REQ_INSERT_POLL_LEAF:
                case REQ_DELETE_POLL_LEAF:
                    // Insert and delete share the list reload; only an insert also calls
                    // replyInsertSuccess on the view.
                    mChanged = true;
                    if (msg.what == REQ_INSERT_POLL_LEAF) mDetailView.replyInsertSuccess();
                    reqPollLeafListTask();
                    break;
                case REQ_CHECK_POLL_LEAF_LIKE:
                    // The like reply gives the new count and like state, which are applied at the
                    // stored position before the returned list is redrawn.
                    BandPollDetailService.CLikeYN like = mService.getLikeYNResult(json);
                    mDetailView.replyDataSetChanged(mService.updateReplyListLike(mLikePosition, like.getLEAF_LIKE_CNT(), like.getLEAF_LIKE()));
                    break;
                case REQ_INSERT_POLL_ITEM_USER_JOIN:
                case REQ_END_POLL:
                    // A vote or the end of the poll changes counts and status, so the whole detail
                    // is requested again.
                    mChanged = true;
                    reqDetailPollTask();
                    break;
                case REQ_DELETE_POLL:
                    // Deleting always returns RESULT_OK and closes, whether or not mChanged was
                    // set.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        } catch (Exception e) {
            // Parse errors, such as a missing LIST, end here with a network error toast, and the
            // screen keeps its previous state.
            CLog.d("TONE", e.toString());
            Toast.makeText(mContext, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 상세 응답의 LIST 첫 건. 항목 목록은 ITEM_LIST(ITEM_CODE, ITEM_CONTENT, SELECTED_ITEM_CNT,
     * SELECTED_ITEM_YN) 로 온다.
     */
    private BandPollListVo parsePoll(String json) throws Exception {
        // LIST arrives as a string that holds a JSON array, so it is parsed a second time.
        JSONArray list = new JSONArray(new JSONObject(json).getString("LIST"));
        if (list.length() == 0) return null;

        JSONObject obj = list.getJSONObject(0);
        BandPollListVo vo = new BandPollListVo();
        // No band code is read from the reply, so it comes from the poll already held or, when the
        // screen was opened by code, from the "bandCode" extra.
        vo.setBandCode(mPollVo != null ? mPollVo.getBandCode() : getIntent().getStringExtra("bandCode"));
        // Starting with an empty list means getPollItemList is never null after parsing, even when
        // ITEM_LIST is absent.
        vo.setPollItemList(new ArrayList<BandPollItemVo>());
        JSONArray keys = obj.names();
        // Keys are matched without regard to case, unknown keys are ignored, and every value
        // passes through checkNull first.
        for (int i = 0; i < keys.length(); i++) {
            String key = keys.getString(i);
            String value = CommonUtils.checkNull(obj.optString(key, ""));
            if ("UIF_UID".equalsIgnoreCase(key)) vo.setUIF_UID(value);
            else if ("POLL_CODE".equalsIgnoreCase(key)) vo.setPOLL_CODE(value);
            else if ("POLL_CONTENT".equalsIgnoreCase(key)) vo.setPOLL_CONTENT(AES128NewChiper.AESDecryption(value));
            else if ("POLL_JOIN_CNT".equalsIgnoreCase(key)) vo.setPOLL_JOIN_CNT(value);
            else if ("POLL_LEAF_CNT".equalsIgnoreCase(key)) vo.setPOLL_LEAF_CNT(value);
            else if ("REG_DATE".equalsIgnoreCase(key)) vo.setREG_DATE(value);
            else if ("POLL_END_DATE".equalsIgnoreCase(key)) vo.setPOLL_END_DATE(value);
            else if ("POLL_OPEN_YN".equalsIgnoreCase(key)) vo.setPOLL_OPEN_YN(value);
            else if ("POLL_END_YN".equalsIgnoreCase(key)) vo.setPOLL_END_YN(value);
            else if ("POLL_SELECT_TYPE".equalsIgnoreCase(key)) vo.setPOLL_SELECT_TYPE(value);
            else if ("POLL_USR_JOIN_EXIST".equalsIgnoreCase(key)) vo.setPOLL_USR_JOIN_EXIST(value);
            else if ("POLL_IDENTIFY".equalsIgnoreCase(key)) vo.setPOLL_IDENTIFY(value);
            else if ("TARGET_TYPE".equalsIgnoreCase(key)) vo.setTARGET_TYPE(value);
            else if ("USER_INFO".equalsIgnoreCase(key)) vo.setUserInfo(JsonParseUtils.getUserInfoJsonParse(value));
            else if ("ITEM_LIST".equalsIgnoreCase(key) && value.length() > 0) {
                // An empty ITEM_LIST string is skipped. Missing item fields fall back to empty
                // text, a count of "0" and "N" for not selected.
                JSONArray items = new JSONArray(value);
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    BandPollItemVo itemVo = new BandPollItemVo();
                    itemVo.setITEM_CODE(item.optString("ITEM_CODE", ""));
                    itemVo.setITEM_CONTENT(item.optString("ITEM_CONTENT", ""));
                    itemVo.setSELECTED_ITEM_CNT(item.optString("SELECTED_ITEM_CNT", "0"));
                    itemVo.setSELECTED_ITEM_YN(item.optString("SELECTED_ITEM_YN", "N"));
                    vo.getPollItemList().add(itemVo);
                }
            }
        }
        return vo;
    }

    //region 타이틀바, 종료

    @Override
    protected void onEventTitleBarClick(int nIdx) {
        // Index 0 closes the screen; index 2 opens the author menu, and only for the author.
        if (nIdx == 0) {
            closeDetail();
        } else if (nIdx == 2 && isMine()) {
            dialogMore();
        }
    }

    /** 작성자 메뉴: 진행 중이면 종료, 그리고 삭제 */
    private void dialogMore() {
        // An ended poll offers only delete, so indexes shift: with two entries, 0 is end and 1 is
        // delete; with one entry, 0 is delete. The !ended check below keeps index 0 from meaning
        // end in that case.
        final boolean ended = "Y".equalsIgnoreCase(mPollVo.getPOLL_END_YN());
        final String end = getResources().getString(R.string.band_poll_end);
        final String delete = getResources().getString(R.string.delete);
        CharSequence[] menu = ended ? new CharSequence[]{delete} : new CharSequence[]{end, delete};
        new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                .setItems(menu, (dialog, which) -> {
                    if (!ended && which == 0) {
                        // Both menu actions go through confirm, so nothing is sent until the user
                        // agrees.
                        confirm(getResources().getString(R.string.band_poll_end_confirm),
                                () -> request("/mobile/poll/updateEndPollUserEvent", REQ_END_POLL, pollParams()));
                    } else {
                        confirm(getResources().getString(R.string.newsfeed_detail_contents_del),
                                () -> request("/mobile/poll/deletePoll", REQ_DELETE_POLL, pollParams()));
                    }
                })
                .show();
    }

    private void confirm(String message, final Runnable onYes) {
        // onYes runs only on the positive button; cancel just closes the dialog.
        new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.confirmation), (dialog, which) -> onYes.run())
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }

    private void closeDetail() {
        // If the view's popup is showing, it is closed before the activity finishes.
        if (mDetailView.popupWindow.isShowing()) {
            mDetailView.popupWindow.dismiss();
        }
        // Without changes, no result is set, so the caller gets the default cancelled result.
        if (mChanged) setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it closes the popup and reports changes through closeDetail.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDetail();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //endregion

    private final BandPollDetailEvent mDetailEvent = new BandPollDetailEvent() {

        @Override
        public void InsertReplyTask(String content) {
            HashMap<String, String> params = pollParams();
            // Newlines become "<br>" before encryption, so line breaks are sent in that form.
            params.put("leafContent", AES128NewChiper.AESEncryption(content.replace("\n", "<br>")));
            request("/mobile/poll/insertPollLeafList", REQ_INSERT_POLL_LEAF, params);
        }

        @Override
        public void GetTimeLineTask(UserInfo userInfo) {
            // A null user is ignored. The current user's own id opens their own profile; any other
            // id opens that user's profile with an empty org code.
            if (userInfo == null) return;
            if (getUifUid().equals(userInfo.getUifUid())) {
                startActivity(new Intent(mContext, TucMyProfileActivity.class));
            } else {
                Intent intent = new Intent(mContext, UserProfileActivity.class);
                intent.putExtra("targetid", userInfo.getUifUid());
                intent.putExtra("orgCode", "");
                startActivity(intent);
            }
        }

        @Override
        public void onItemUserJoinClick(BandPollItemVo item) {
            // Opens the user list for a single item, marked "Poll"; GetPollUserList opens the same
            // screen with the whole poll, marked "PollUser".
            Intent intent = new Intent(mContext, NewsFeedLikeUserActivity.class);
            intent.putExtra("data", item);
            intent.putExtra("trns", "Poll");
            startActivity(intent);
        }

        @Override
        public void reqInsertPollItemUserJoinTask(String itemCodes) {
            HashMap<String, String> params = pollParams();
            // The item codes are sent as one string under "itemCode"; a successful reply reloads
            // the whole detail.
            params.put("itemCode", itemCodes);
            request("/mobile/poll/insertPollItemUserJoin", REQ_INSERT_POLL_ITEM_USER_JOIN, params);
        }

        @Override
        public void onPollItemChartClick() {
            Intent intent = new Intent(mContext, PollChartActivity.class);
            // The chart receives the item list from the most recent detail, including each item's
            // selection count.
            intent.putExtra("data", mPollVo.getPollItemList());
            startActivity(intent);
        }

        @Override
        public void GetPollUserList() {
            Intent intent = new Intent(mContext, NewsFeedLikeUserActivity.class);
            intent.putExtra("data", mPollVo);
            intent.putExtra("trns", "PollUser");
            startActivity(intent);
        }

        @Override
        public void InsertReplyLikeTask(String leafCode, String position) {
            // The position is stored before sending, so that the like reply can be applied to that
            // comment.
            mLikePosition = position;
            HashMap<String, String> params = pollParams();
            params.put("leafCode", leafCode);
            request("/mobile/poll/checkPollLeafUserLike", REQ_CHECK_POLL_LEAF_LIKE, params);
        }

        @Override
        public void DeleteReplyTask(final String leafCode, String position) {
            // The delete is sent only after confirmation. The position is not used here, because
            // the whole list is reloaded afterwards.
            confirm(getResources().getString(R.string.newsfeed_detail_contents_del), () -> {
                HashMap<String, String> params = pollParams();
                params.put("leafCode", leafCode);
                request("/mobile/poll/deletePollLeafList", REQ_DELETE_POLL_LEAF, params);
            });
        }
    };

    /**
     * BandPollDetailView 가 화면 동작을 넘기는 곳. 댓글 버튼의 인자는 (댓글 코드, 목록 위치) 이다.
     */
    interface BandPollDetailEvent {
        void InsertReplyTask(String content);
        void GetTimeLineTask(UserInfo userInfo);
        void onItemUserJoinClick(BandPollItemVo item);
        void reqInsertPollItemUserJoinTask(String itemCodes);
        void onPollItemChartClick();
        void GetPollUserList();
        void InsertReplyLikeTask(String leafCode, String position);
        void DeleteReplyTask(String leafCode, String position);
    }
}
