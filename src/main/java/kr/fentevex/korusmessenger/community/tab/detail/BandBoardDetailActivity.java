/*
 * Shows one band post and its replies in a single list. The post is drawn by BandBoardListAdapter
 * as the list header, and the replies are drawn by ReplyAdapter. Every server call goes through
 * request, which starts an async POST and a progress dialog. Each reply comes back to
 * onHandlerMessage under its REQ_ code, which hides the dialog and updates mData, the header or
 * the reply list. Replies, likes and edits set mChanged, which closeDetail and finishWith turn
 * into the result action. When BAND_CODE is "newsfeed", finishWith also broadcasts so the news
 * feed list can update.
 */
package kr.fentevex.korusmessenger.community.tab.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.community.tab.BandBoardList;
import kr.fentevex.korusmessenger.community.tab.BandBoardListAdapter;
import kr.fentevex.korusmessenger.community.tab.detail.service.BandBoardDetailService;
import kr.fentevex.korusmessenger.community.tab.detail.service.BandBoardDetailServiceImpl;
import kr.fentevex.korusmessenger.community.tab.service.BandTabListService;
import kr.fentevex.korusmessenger.community.tab.service.BandTabListServiceImpl;
import kr.fentevex.korusmessenger.community.tab.write.BandBoardModifyActivity;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.newsfeed.detail.vo.ReplyNewsFeedVo;
import kr.fentevex.korusmessenger.newsfeed.detail.vo.adapter.ReplyAdapter;
import kr.fentevex.korusmessenger.newsfeed.like.NewsFeedLikeUserActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

/**
 * 게시글 상세: 글(목록과 같은 행), 좋아요, 댓글. 돌아갈 때 "data" Bundle 의 action 이
 * "change"(bandfeed 에 바뀐 글) 또는 "refresh"(삭제, 푸시로 연 경우) 이다.
 */
public class BandBoardDetailActivity extends ExActivity {

    /**
     * These values come back as msg.what, so each must be distinct for onHandlerMessage to tell
     * the replies apart.
     */
    private static final int REQ_TALK_ONE = 1;
    private static final int REQ_REPLY_LIST = 2;
    private static final int REQ_INSERT_REPLY = 3;
    private static final int REQ_DELETE_REPLY = 4;
    private static final int REQ_INSERT_LIKE = 5;
    private static final int REQ_DELETE_TALK = 6;

    /**
     * This request code is checked in onActivityResult to refetch the post after the modify screen
     * returns RESULT_OK.
     */
    private static final int INTENT_RESULT_BOARD_MODIFY = 3002;

    private BandBoardDetailService mService;
    private BandTabListService mTalkService;
    /**
     * The adapter reads rows from mTalkService's list, which showTalk keeps at exactly one row,
     * mData, so every position used here is 0.
     */
    private BandBoardListAdapter mTalkAdapter;
    private ReplyAdapter mReplyAdapter;

    private ListView mListView;
    /**
     * Built on the first showTalk and then passed back as convertView, so later redraws rebind the
     * same view instead of adding a second header.
     */
    private View mHeaderView;
    private EditText mEtReply;

    private BandTalkListVo mData;
    private String mBandName;
    private String mPushType;
    private boolean mIsNewsfeed;
    /**
     * Set by reply, like and modify results. It chooses between a plain finish and a "change"
     * result when the screen is closed.
     */
    private boolean mChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screenshot-blocking flag is set only when the resource text parses as "true"
        // (case-insensitive). Any other text leaves capture allowed.
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_band_board_detail);
        super.init(this);
        super.onCreateTitleBar(this);

        Bundle extras = getIntent().getExtras();
        mData = (BandTalkListVo) extras.getSerializable("data");
        // Without a post there is nothing to show or request, so the screen closes at once.
        if (mData == null) {
            finish();
            return;
        }
        mBandName = extras.getString("bandName");
        if (mBandName == null || mBandName.length() == 0) {
            mBandName = getResources().getString(R.string.band_tabtitle_borad);
        }
        mPushType = extras.getString("pushType");
        // Decides whether finishWith also notifies the news feed list.
        mIsNewsfeed = "newsfeed".equals(mData.getBAND_CODE());
        displayTitle();

        mService = new BandBoardDetailServiceImpl();
        mTalkService = new BandTabListServiceImpl();
        mTalkAdapter = new BandBoardListAdapter(this, this, mTalkService, mTalkEvent);

        mListView = (ListView) findViewById(R.id.band_board_detail_list);
        // When the post content came in the extras, the header is added here, before setAdapter.
        // When it came from a push, the header is added later, once the REQ_TALK_ONE reply
        // arrives.
        showTalk();

        // 밴드 댓글 좋아요 경로가 없으므로 좋아요 버튼은 숨긴다
        mReplyAdapter = new ReplyAdapter(this, mReplyClickListener);
        mReplyAdapter.hideReplyLikeButton(true);
        mListView.setAdapter(mReplyAdapter);

        mEtReply = (EditText) findViewById(R.id.chat_content);
        findViewById(R.id.post_button).setOnClickListener(v -> {
            String content = mEtReply.getText().toString();
            if (content.trim().length() > 0) reqInsertReplyTask(content);
        });
        // Opening with "ReplayAction" set to "Y" focuses the reply box and shows the keyboard
        // straight away.
        if ("Y".equals(extras.getString("ReplayAction"))) {
            mTalkEvent.onReplyBtnClick(0);
        }

        // Both requests are sent together, and their replies may arrive in either order. If the
        // reply list arrives first, its showTalk call returns early while the post content is
        // still null.
        reqTalkOneTask();
        reqReplyListTask();
    }

    private boolean isMine() {
        // Returns false when the post has no user info, so a post without an author gets the
        // non-owner title bar and no edit menu.
        return mData.getUserInfo() != null && getUifUid().equals(mData.getUserInfo().getUifUid());
    }

    private void displayTitle() {
        // The title-bar key decides which buttons appear. Only the owner's layout leads to the
        // modify/delete menu at index 2.
        super.setTitleBar(true, mBandName, isMine() ? "BAND_BOARD_DETAIL" : "BAND_BOARD_DETAIL_YOUR");
    }

    /** 글 한 건을 목록 어댑터의 행으로 그린다 */
    private void showTalk() {
        // 푸시로 열리면 글 내용이 없으므로 서버에서 받은 뒤 그린다
        if (mData.getTBT_CONTENT() == null) return;
        // The list is cleared and refilled with mData alone, so position 0 is always this post.
        // The like handler relies on that when it updates row 0.
        mTalkService.listClear();
        mTalkService.getListAll().add(mData);
        boolean first = (mHeaderView == null);
        // Passing the existing header as convertView lets the adapter rebind it in place with the
        // latest mData.
        mHeaderView = mTalkAdapter.getView(0, mHeaderView, mListView);
        if (first) {
            // The like-count listener is attached only on first creation, because the same header
            // view is reused afterwards.
            mHeaderView.findViewById(R.id.layout_band_like_count_list).setOnClickListener(v -> mTalkEvent.onLikeCountClick(0));
            mListView.addHeaderView(mHeaderView);
        }
    }

    //region 요청

    private HashMap<String, String> talkParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uifUid", getUifUid());
        params.put("tbtCode", mData.getTBT_CODE());
        return params;
    }

    private void request(String path, int what, HashMap<String, String> params) {
        // The call is asynchronous, so the dialog shown next stays up until onHandlerMessage hides
        // it.
        new RetrofitPostClientAsync(mContext, mHandler, getServerUrl(), path, what, getHeadersNetParams(mContext), params).execute();
        CommonUtils.showDialog(mContext);
    }

    private void reqTalkOneTask() {
        HashMap<String, String> params = talkParams();
        params.put("bandCode", mData.getBAND_CODE());
        request("/mobile/band/bandTalkListOne", REQ_TALK_ONE, params);
    }

    private void reqReplyListTask() {
        request("/mobile/band/bandStalkReplyList", REQ_REPLY_LIST, talkParams());
    }

    private void reqInsertReplyTask(String content) {
        HashMap<String, String> params = talkParams();
        params.put("bandCode", mData.getBAND_CODE());
        // Line breaks are turned into "<br>" before the text is encrypted.
        params.put("leafContent", AES128NewChiper.AESEncryption(content.replace("\n", "<br>")));
        request("/mobile/band/insertBandTalkReply", REQ_INSERT_REPLY, params);
    }

    //endregion

    @Override
    protected void onHandlerMessage(Message msg) {
        CommonUtils.hideDialog();
        // A transport failure only shows a toast. The dialog has already been hidden, and no state
        // changes.
        if (msg.arg1 != CDefine.MSG_STATUS_RECV_SUSSESS) {
            Toast.makeText(mContext, getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        String json = StringUtil.arrowStringReplace((String) msg.obj);
        CLog.d("TONE", json);
        // When the server reports failure, the result is dropped here.
        if (!CommonUtils.isMsgSuccessOrFail(mContext, json)) return;

        try {
            switch (msg.what) {
                case REQ_TALK_ONE:
                    mService.addBandTalkListOneJson(json);
                    BandTalkListVo vo = mService.getBandTalkListOne();
                    // A null TBT_CODE means no post was parsed, so the current mData and header
                    // are kept.
                    if (vo.getTBT_CODE() != null) {
                        vo.setSTALK_READ("Y");
                        // The post is marked read, and the band code from the extras is kept when
                        // the response lacks it, because later requests and the news-feed check
                        // need it.
                        if (vo.getBAND_CODE() == null) vo.setBAND_CODE(mData.getBAND_CODE());
                        mData = vo;
                        displayTitle();
                        showTalk();
                    }
                    break;
                case REQ_REPLY_LIST:
                    List<ReplyNewsFeedVo> replyList = mService.addReplyListJson(json);
                    mReplyAdapter.setItems(replyList);
                    mReplyAdapter.notifyDataSetChanged();
                    // The header's reply count is set from the list just received, so it matches
                    // the rows shown below.
                    mData.setTBT_REPLY_CNT(String.valueOf(replyList.size()));
                    showTalk();
                    break;
                case REQ_INSERT_REPLY:
                    // After a successful insert, the input is cleared and the keyboard hidden.
                    // Control then falls through into the delete branch to mark a change and
                    // reload the replies.
                    mEtReply.getText().clear();
                    CommonUtils.hideKeyBoard(mContext, mEtReply);
                    // fall through: 댓글 목록 다시 받기
                case REQ_DELETE_REPLY:
                    mChanged = true;
                    reqReplyListTask();
                    break;
                case REQ_INSERT_LIKE:
                    // Applies the server's like result to row 0, the only row showTalk puts in the
                    // list, then redraws the header.
                    mTalkService.setLikeYNUpdate(0, mService.getLikeYNResult(json));
                    mChanged = true;
                    showTalk();
                    break;
                case REQ_DELETE_TALK:
                    // A deleted post always returns "refresh", since the list row no longer
                    // exists.
                    finishWith("refresh");
                    break;
            }
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
            Toast.makeText(mContext, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    //region 타이틀바, 종료

    @Override
    protected void onEventTitleBarClick(int nIdx) {
        if (nIdx == 0) {
            closeDetail();
        } else if (nIdx == 2 && isMine()) {
            CharSequence[] menu = {getResources().getString(R.string.modify), getResources().getString(R.string.delete)};
            new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                    .setItems(menu, (dialog, which) -> {
                        if (which == 0) {
                            Intent intent = new Intent(mContext, BandBoardModifyActivity.class);
                            intent.putExtra("data", mData);
                            // The modify screen gets the current mData. A RESULT_OK from it
                            // refetches the post in onActivityResult.
                            startActivityForResult(intent, INTENT_RESULT_BOARD_MODIFY);
                        } else {
                            confirmDelete(() -> {
                                HashMap<String, String> params = talkParams();
                                params.put("bandCode", mData.getBAND_CODE());
                                request("/mobile/band/deleteBandTalk", REQ_DELETE_TALK, params);
                            });
                        }
                    })
                    .show();
        }
    }

    /**
     * Used for both post and reply deletion. The request is sent only from the positive button,
     * and cancel just closes the dialog.
     */
    private void confirmDelete(final Runnable onYes) {
        new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage(getResources().getString(R.string.newsfeed_detail_contents_del))
                .setPositiveButton(getResources().getString(R.string.delete), (dialog, which) -> onYes.run())
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_RESULT_BOARD_MODIFY && resultCode == RESULT_OK) {
            mChanged = true;
            reqTalkOneTask();
        }
    }

    /**
     * Reached from both the back key and title button 0, so both close the screen the same way.
     */
    private void closeDetail() {
        if (mChanged) {
            finishWith("change");
        } else {
            finish();
        }
    }

    /** 목록에 결과를 넘긴다. 뉴스피드 글이면 뉴스피드 목록에도 알린다. */
    private void finishWith(String action) {
        // 푸시로 연 글은 목록의 위치를 모르므로 목록을 새로 받게 한다
        if (mPushType != null && mPushType.length() > 0) action = "refresh";

        if (mIsNewsfeed) {
            Intent broadcast = new Intent("data");
            if ("change".equals(action)) {
                broadcast.putExtra("data", "newsfeedReplyChange");
                broadcast.putExtra("chat_room", mData);
            } else {
                broadcast.putExtra("data", "newsfeedReload");
            }
            // sendBroadcastSync runs the registered receivers before returning, so the news feed
            // has handled the update before this screen finishes.
            LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(broadcast);
        }

        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        // The current post is attached for both actions, including "refresh".
        bundle.putSerializable("bandfeed", mData);
        Intent result = new Intent();
        result.putExtra("data", bundle);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDetail();
            // Returning true consumes the back key, so the screen closes only through closeDetail.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //endregion

    /** 댓글 삭제 버튼. 태그는 "REPLY_DEL|댓글코드|위치" */
    private final View.OnClickListener mReplyClickListener = v -> {
        // The tag is split on '|', so "REPLY_DEL|code|3" gives ["REPLY_DEL", "code", "3"]. Only
        // the first two parts are used here.
        final String[] tag = v.getTag().toString().split("\\|");
        if ("REPLY_DEL".equals(tag[0])) {
            confirmDelete(() -> {
                HashMap<String, String> params = talkParams();
                params.put("leafCode", tag[1]);
                request("/mobile/band/deleteBandTalkReply", REQ_DELETE_REPLY, params);
            });
        }
    };

    private final BandBoardList.BandTabListViewEvent mTalkEvent = new BandBoardList.BandTabListViewEvent() {

        @Override
        public void onTargetNameTxtClick(UserInfo userInfo) {
            // Tapping your own name opens your own profile. Any other user opens their profile by
            // uid.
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
        public void onLikeBtnClick(int position) {
            // The position is ignored because the list holds only this post. The like state comes
            // back through REQ_INSERT_LIKE.
            request("/mobile/band/insertBandTalkLike", REQ_INSERT_LIKE, talkParams());
        }

        @Override
        public void onReplyBtnClick(int position) {
            mEtReply.requestFocus();
            CommonUtils.showKeyBoard(mContext, mEtReply);
        }

        @Override
        public void onPictureClick(int position, int subPosition) {
            // subPosition picks the tapped image from mData's image list.
            NewsFeedVoBasicPictures picture = mData.getIMAGES().get(subPosition);
            Intent intent = new Intent(mContext, ImageViewActivity.class);
            intent.putExtra("url", getServerUrl() + picture.getFileUrl());
            intent.putExtra("encryptFileName", picture.getEncFileName());
            startActivity(intent);
        }

        @Override
        public void onLikeCountClick(int position) {
            Intent intent = new Intent(mContext, NewsFeedLikeUserActivity.class);
            intent.putExtra("data", mData);
            intent.putExtra("trns", "Community");
            startActivity(intent);
        }

        @Override
        public void onbasic_contentClick(int position) {
        }
    };
}
