/*
 * Shows one band's community screen with seven tab pages that share one layout, switching them by
 * index through parallel id arrays and building each tab's list object only the first time it is
 * shown. On create it requests band info from the server. The handler reply fills in the band name
 * and member type, then opens the start tab chosen from the push extras unless the user has
 * already tapped a tab. Tab objects call back through mEventProc to open write, invite and crop
 * screens, and onActivityResult routes each request code back to the tab that needs refreshing or
 * to the chat upload helpers. A local broadcast receiver forwards chat pushes for this band to the
 * chat tab, and onStop raises the screen lock when the app leaves the foreground.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.detail.BandBoardDetailActivity;
import kr.fentevex.korusmessenger.community.tab.detail.BandCalendarDetailActivity;
import kr.fentevex.korusmessenger.community.tab.write.BandBoardWriteActivity;
import kr.fentevex.korusmessenger.community.tab.write.TucBandCalendarWriteActivity;
import kr.fentevex.korusmessenger.community.tab.write.TucBandPollWriteActivity;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.community.vo.BandNoticeVo;
import kr.fentevex.korusmessenger.community.vo.BandPollListVo;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.community.vo.CalendarListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.crop.CropImageMainActivity;
import kr.fentevex.korusmessenger.emoticon.CListViewData;
import kr.fentevex.korusmessenger.emoticon.CMovieData;
import kr.fentevex.korusmessenger.login.ScreenPasswdActivity;
import kr.fentevex.korusmessenger.notice.write.NoticeWriteActivity;
import kr.fentevex.korusmessenger.service.vo.ChattingMsgVo;
import kr.fentevex.korusmessenger.service.vo.MemberStatusVo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.ImageUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONObject;

/**
 * 커뮤니티(밴드) 화면
 * 게시판, 공지, 채팅, 일정, 투표, 멤버, 설정 탭을 한 화면에서 바꿔 보여준다.
 * 탭 화면은 레이아웃에 모두 있고, 각 목록 객체는 탭을 처음 열 때 만든다.
 */
public class BandTabListActivity extends ExActivity {

    /**
     * Tab indexes double as positions in TAB_BUTTON_IDS, TAB_PAGE_IDS and TAB_TITLE_NAMES, so a
     * new tab needs an entry at the same position in all three arrays.
     */
    static final int TAB_BOARD    = 0;
    static final int TAB_NOTICE   = 1;
    static final int TAB_CHAT     = 2;
    static final int TAB_CALENDAR = 3;
    static final int TAB_POLL     = 4;
    static final int TAB_MEMBER   = 5;
    static final int TAB_SETTING  = 6;

    // 탭 순서대로: 탭 버튼, 탭 화면, 타이틀바 구분
    private static final int[] TAB_BUTTON_IDS = { R.id.txt_tabtitle_board, R.id.txt_tabtitle_notice, R.id.txt_tabtitle_chat,
            R.id.txt_tabtitle_calendar, R.id.txt_tabtitle_poll, R.id.txt_tabtitle_member, R.id.txt_tabtitle_setting };
    /**
     * Page views stay in the layout for the activity's whole life; showTab only toggles their
     * visibility, so a hidden tab keeps its views and loaded data.
     */
    private static final int[] TAB_PAGE_IDS = { R.id.layout_parent_band_board, R.id.layout_parent_band_notice, R.id.parent_layout,
            R.id.layout_parent_band_calendar, R.id.layout_parent_band_poll, R.id.layout_parent_band_member, R.id.layout_parent_band_setting };
    // 공지 탭 전용 구분은 없어 버튼 없는 설정 탭 것을 쓴다
    private static final String[] TAB_TITLE_NAMES = { "BAND_TAB_BOARD_LIST", "BAND_TAB_SETTING", "BAND_TAB_CHAT",
            "BAND_TAB_CALENDAR", "BAND_TAB_POLL", "BAND_TAB_MEMBER", "BAND_TAB_SETTING" };

    /**
     * Used as the Handler message what for the band info request, not as an activity request code,
     * so sharing the value 1 with the album request code does not mix the two paths.
     */
    final int REQ_BAND_INFO = 1;

    // BandChat 이 여는 첨부 화면의 요청 코드
    static final int REQ_CHAT_ALBUM         = 1;
    static final int REQ_CHAT_CAMERA        = 2;
    static final int REQ_CHAT_VIDEO_CAPTURE = 4;
    static final int REQ_CHAT_FILE          = 6;
    static final int REQ_CHAT_VIDEO         = 7;
    static final int REQ_CHAT_CROP          = 9;

    /**
     * Kept apart from the tab codes (3000 to 6001, 8001 to 8004) and the small chat codes so each
     * case in the onActivityResult switch is distinct.
     */
    static final int REQ_MEMBER_INVITE = 7000;

    /**
     * Band passed in the intent; its name and member type can be empty when opened from a push and
     * are filled in by the band info reply.
     */
    BandListVo mData;
    String mPushType;
    Serializable mPushData;
    /**
     * Becomes true once a start tab has been shown, either by the band info reply or by a tab tap;
     * it decides whether the reply opens the push target or only refreshes the title.
     */
    boolean mStarted = false;
    /**
     * Index of the visible tab, read to pick the title bar variant and to route the chat search
     * button.
     */
    int mCurrentTab = TAB_BOARD;

    /**
     * Each tab object stays null until its tab is first shown; result, broadcast and lifecycle
     * handlers check for null so they skip tabs that were never opened.
     */
    BandBoardList mBandBoardList;
    BandNoticeList mBandNoticeList;
    BandChat mBandChat;
    BandCalendar mBandCalendar;
    BandPollList mBandPollList;
    BandMemberList mBandMemberList;
    BandSetting mBandSetting;

    // 자르기 화면에서 돌아오면 보낼 채팅 이미지
    final ArrayList<CListViewData> mCropItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.parseBoolean is true only for the text true in any letter case, so any other
        // resource value leaves the window without FLAG_SECURE.
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_band_tab_list);
        // init must run before anything uses mContext or mAct, and onCreateTitleBar must run
        // before any setTitleBar call.
        super.init(this);
        super.onCreateTitleBar(this);

        Bundle extras = getIntent().getExtras();
        mData = extras == null ? null : (BandListVo) extras.getSerializable("data");
        if (mData == null) {
            finish();
            return;
        }
        // 푸시로 열린 경우: 종류(bandPushType, 없으면 action)와 대상 글/일정/투표(bandNewsfeed)
        mPushType = extras.getString("bandPushType", extras.getString("action", ""));
        // showStartTab acts on this payload only when it is a CalendarListVo, BandPollListVo or
        // BandTalkListVo; null or any other type opens a tab without a detail screen.
        mPushData = extras.getSerializable("bandNewsfeed");

        for (int i = 0; i < TAB_BUTTON_IDS.length; i++) {
            // Copied to a final local so each lambda captures its own index rather than the loop
            // counter.
            final int tab = i;
            // 밴드 정보가 오기 전에 고른 탭은 첫 탭으로 바뀌지 않는다
            findViewById(TAB_BUTTON_IDS[i]).setOnClickListener(v -> {
                mStarted = true;
                showTab(tab);
            });
        }
        // The title is set now with whatever name the intent carried, possibly empty, and set
        // again when band info arrives.
        super.setTitleBar(true, bandName(), TAB_TITLE_NAMES[mCurrentTab]);

        // The receiver listens for the action data and forwards matching chat messages only once
        // the chat tab exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("data"));

        // 푸시로 열리면 이름과 회원 구분이 비어 있으므로 밴드 정보를 받은 뒤 첫 탭을 연다
        reqBandInfoTask();

        // When the launching intent asks for it, the lock flag is armed and the lock screen is
        // brought to the front right away.
        if (extras.getBoolean("isScreenPwd")) {
            ComPreference.getInstance().setIsScreenPwd(true);
            Intent lock = new Intent(mContext, ScreenPasswdActivity.class);
            lock.putExtra("action", "screen_lock");
            lock.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(lock);
        }
    }

    /**
     * Returns an empty string instead of null, so titles and intent extras built from it are never
     * null.
     */
    String bandName() {
        return mData.getBAND_NAME() == null ? "" : mData.getBAND_NAME();
    }

    /**
     * Falls back to empty the same way; notice, poll and member tabs receive this value once at
     * creation, so a tab built before band info arrives keeps the empty value.
     */
    String memType() {
        return mData.getMEM_TYPE() == null ? "" : mData.getMEM_TYPE();
    }

    //탭 전환
    void showTab(int tab) {
        mCurrentTab = tab;
        // Every page other than the chosen one is hidden and every button restyled, so exactly one
        // page is visible afterwards.
        for (int i = 0; i < TAB_PAGE_IDS.length; i++) {
            boolean selected = (i == tab);
            findViewById(TAB_PAGE_IDS[i]).setVisibility(selected ? View.VISIBLE : View.GONE);

            TextView button = findViewById(TAB_BUTTON_IDS[i]);
            button.setBackgroundResource(selected ? R.drawable.top_menu_bg_over : R.drawable.top_menu_bg);
            button.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.bg_tab_title_over : R.color.bg_tab_title_normal));
        }

        // A focused field, such as one on a page being hidden, would otherwise keep the soft
        // keyboard open.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }

        super.setTitleBar(true, bandName(), TAB_TITLE_NAMES[tab]);
        // Runs after the page is visible and the title is set, and builds the tab object only on
        // its first visit.
        initPage(tab);
    }

    //탭 목록 객체는 처음 열 때 한 번 만든다
    private void initPage(int tab) {
        // Every branch also checks its field for null, so later visits to a tab fall through
        // without reloading anything.
        View page = findViewById(TAB_PAGE_IDS[tab]);
        String bandCode = mData.getBAND_CODE();

        if (tab == TAB_BOARD && mBandBoardList == null) {
            mBandBoardList = new BandBoardList(this, this, page, bandCode, bandName(), mEventProc);
            mBandBoardList.initList();
        } else if (tab == TAB_NOTICE && mBandNoticeList == null) {
            mBandNoticeList = new BandNoticeList(this, this, page, bandCode, bandName(), memType(), mEventProc);
            mBandNoticeList.initNoticeList();
        } else if (tab == TAB_CHAT && mBandChat == null) {
            // The chat tab is built with the band code alone and gets no follow-up init call here.
            mBandChat = new BandChat(this, this, page, bandCode, mEventProc);
        } else if (tab == TAB_CALENDAR && mBandCalendar == null) {
            mBandCalendar = new BandCalendar(this, this, page, bandCode, bandName(), mEventProc);
            mBandCalendar.initCalendar();
        } else if (tab == TAB_POLL && mBandPollList == null) {
            // targetType "B": 밴드 투표
            mBandPollList = new BandPollList(this, this, page, bandCode, bandName(), memType(), "B", mEventProc);
            mBandPollList.initPollList();
        } else if (tab == TAB_MEMBER && mBandMemberList == null) {
            mBandMemberList = new BandMemberList(this, this, page, bandCode, memType(), mEventProc);
            mBandMemberList.initMemberList();
        } else if (tab == TAB_SETTING && mBandSetting == null) {
            // The settings tab receives the whole band object rather than single fields.
            mBandSetting = new BandSetting(this, this, page, mData);
        }
    }

    //푸시 종류에 맞는 탭을 열고, 대상 글/일정/투표가 있으면 상세 화면까지 연다
    private void showStartTab() {
        // chatSend is checked first, so a chat push opens the chat tab whatever payload came with
        // it.
        if ("chatSend".equals(mPushType)) {
            showTab(TAB_CHAT);
        } else if ("bandCalendar".equals(mPushType) || mPushData instanceof CalendarListVo) {
            showTab(TAB_CALENDAR);
            if (mPushData instanceof CalendarListVo) {
                Intent intent = new Intent(mContext, BandCalendarDetailActivity.class);
                intent.putExtra("band_name", bandName());
                // 푸시는 일정 코드와 작성자만 실어 오므로 상세는 서버에서 받는다 (calendarListOne)
                intent.putExtra("band_code", mData.getBAND_CODE());
                intent.putExtra("schCode", ((CalendarListVo) mPushData).getSCH_CODE());
                intent.putExtra("uifUid", ((CalendarListVo) mPushData).getUIF_UID());
                // 4001 is the calendar detail code; its result reloads the calendar.
                startActivityForResult(intent, 4001);
            }
        } else if ("bandPollNew".equals(mPushType) || mPushData instanceof BandPollListVo) {
            showTab(TAB_POLL);
            if (mPushData instanceof BandPollListVo) {
                // If mBandPollList did not exist, showTab has just built it through initPage, so
                // it is set by this point.
                mBandPollList.showPollDetail(mData, (BandPollListVo) mPushData, memType());
            }
        } else if ("boardNew".equals(mPushType) || "boardLeaf".equals(mPushType) || "boardLike".equals(mPushType)) {
            showTab(TAB_BOARD);
            if (mPushData instanceof BandTalkListVo) {
                Intent intent = new Intent(mContext, BandBoardDetailActivity.class);
                intent.putExtra("data", mPushData);
                intent.putExtra("bandName", bandName());
                intent.putExtra("pushType", mPushType);
                // 3001 marks a result from the board detail screen and is handled together with
                // 3000.
                startActivityForResult(intent, 3001);
            }
        } else if ("requestJoin".equals(mPushType) || "memberSignUp".equals(mPushType)
                || "join".equals(mPushType) || "accept".equals(mPushType)) {
            showTab(TAB_MEMBER);
        } else {
            showTab(TAB_BOARD);
        }
    }

    @Override
    protected void onEventTitleBarClick(int nIdx) {
        // Index 0 is the back or title button.
        if (nIdx == 0) {
            finish();
        } else if (nIdx == 1) {
            // 게시판, 채팅 탭의 멤버 버튼
            showTab(TAB_MEMBER);
        } else if (nIdx == 2 && mCurrentTab == TAB_CHAT && mBandChat != null) {
            // 채팅 탭의 검색 버튼
            mBandChat.showBandChatFindView();
        }
    }

    //밴드 정보
    private void reqBandInfoTask() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uifUid", getUifUid());
        params.put("bandCode", mData.getBAND_CODE());

        // The reply comes back on mHandler with what equal to REQ_BAND_INFO; the progress dialog
        // shown next is closed in onHandlerMessage.
        new RetrofitPostClientAsync(mContext, mHandler, getServerUrl(), "/mobile/band/bandInfo", REQ_BAND_INFO, getHeadersNetParams(mContext), params).execute();
        CommonUtils.showDialog(mContext);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Other messages are ignored, so the dialog is hidden only for the band info reply.
        if (msg.what != REQ_BAND_INFO) {
            return;
        }
        CommonUtils.hideDialog();

        if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
            String result = StringUtil.arrowStringReplace((String) msg.obj);
            CLog.d("TONE", result);
            // Parse errors are logged and leave the earlier name and member type in place.
            if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    mData.setBAND_NAME(JsonParseUtils.stringOrEmpty(json, "BAND_NAME"));
                    mData.setMEM_TYPE(JsonParseUtils.stringOrEmpty(json, "MEM_TYPE"));
                } catch (Exception e) {
                    CLog.d("TONE", e.toString());
                }
            }
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
        }

        // 정보를 못 받아도 가진 값으로 화면은 연다
        if (!mStarted) {
            mStarted = true;
            showStartTab();
        } else {
            super.setTitleBar(true, bandName(), TAB_TITLE_NAMES[mCurrentTab]);
        }
    }

    /**
     * 탭 목록들이 부르는 이벤트
     * 요청 코드: 게시판 3000, 일정 4000, 투표 5000, 공지 6000 (상세 화면은 각 +1)
     */
    public interface BandTabEvent {
        void CropImageTransTask(ArrayList<String> strImagePath);
        void MemberAddTask(String bandCode);
        void InsertBoardWriteTask(String bandCode);
        void NoticeWriteTask();
        void CalendarWriteTask(String bandCode, String bandName, String strDay);
        void PollWriteTask(String bandCode);
    }

    /**
     * One shared instance handed to the tab objects; each method opens a screen with a request
     * code that onActivityResult maps back to the tab to refresh, e.g. PollWriteTask uses 5000 and
     * a successful result reloads the poll list.
     */
    BandTabEvent mEventProc = new BandTabEvent() {

        // 채팅에서 고른 이미지(uri)를 임시 파일로 만들어 자르기 화면으로 보낸다
        @Override
        public void CropImageTransTask(ArrayList<String> strImagePath) {
            // A null or empty selection does nothing and leaves any earlier crop batch untouched.
            if (strImagePath == null || strImagePath.isEmpty()) {
                return;
            }
            ArrayList<String> paths = new ArrayList<>();
            for (String uri : strImagePath) {
                // Each uri gets its own ImageUtils and adds one path, so paths keeps the order of
                // the picked images.
                ImageUtils imageUtils = new ImageUtils(mAct);
                imageUtils.directSaveBool = false;
                imageUtils.setNoneScaleAndRotateUri(Uri.parse(uri));
                paths.add(imageUtils.getPath());
            }
            startCrop(paths);
        }

        @Override
        public void MemberAddTask(String bandCode) {
            Intent intent = new Intent(mContext, BandMemberInviteActivity.class);
            intent.putExtra("band_code", bandCode);
            startActivityForResult(intent, REQ_MEMBER_INVITE);
        }

        @Override
        public void InsertBoardWriteTask(String bandCode) {
            Intent intent = new Intent(mContext, BandBoardWriteActivity.class);
            intent.putExtra("band_code", bandCode);
            // 3000 results are handled with 3001 and either reload the board list or patch one
            // entry.
            startActivityForResult(intent, 3000);
        }

        @Override
        public void NoticeWriteTask() {
            Intent intent = new Intent(mContext, NoticeWriteActivity.class);
            intent.putExtra("action", "New");
            intent.putExtra("band_code", mData.getBAND_CODE());
            intent.putExtra("band_name", bandName());
            startActivityForResult(intent, 6000);
        }

        @Override
        public void CalendarWriteTask(String bandCode, String bandName, String strDay) {
            Intent intent = new Intent(mContext, TucBandCalendarWriteActivity.class);
            intent.putExtra("action", "write");
            intent.putExtra("band_code", bandCode);
            intent.putExtra("band_name", bandName);
            intent.putExtra("yyyy_mm_dd", strDay);
            startActivityForResult(intent, 4000);
        }

        @Override
        public void PollWriteTask(String bandCode) {
            Intent intent = new Intent(mContext, TucBandPollWriteActivity.class);
            intent.putExtra("band_code", bandCode);
            // targetType B matches the band poll list built in initPage.
            intent.putExtra("targetType", "B");
            startActivityForResult(intent, 5000);
        }
    };

    //채팅 푸시: 이 밴드 대화만 채팅 탭에 넣는다
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            Serializable data = intent.getSerializableExtra("data");
            // Messages arriving before the chat tab has been opened are dropped, not queued.
            if (!(data instanceof ChattingMsgVo) || mBandChat == null) {
                return;
            }
            final ChattingMsgVo chatVo = (ChattingMsgVo) data;
            // Only messages whose room code equals this band's code reach the chat tab; pushes for
            // other bands are ignored here.
            if (!mData.getBAND_CODE().equals(chatVo.getMcrCode())) {
                return;
            }
            final ArrayList<MemberStatusVo> memberStatus = (ArrayList<MemberStatusVo>) intent.getSerializableExtra("chat_mem_status");
            // Both updates are posted to the UI thread because they change the chat views.
            runOnUiThread(() -> {
                mBandChat.puhsCompareToMyMSG(chatVo);
                mBandChat.readCount(memberStatus);
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 첨부·작성 화면에 가 있는 동안 꺼 둔 화면 잠금 검사를 다시 켠다
        ComPreference.getInstance().setIsScreenPwd(true);

        // Crop is handled before the RESULT_OK check because a cancel must still delete the
        // temporary images; for example, a cancel with two queued items deletes both files and
        // empties the list.
        if (requestCode == REQ_CHAT_CROP) {
            cropResult(resultCode == RESULT_OK);
            return;
        }
        // Every other request is ignored unless it finished with RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 3000:
            case 3001:
                // "refresh" 는 목록을 다시 읽고, "change" 는 상세에서 바뀐 글 하나만 바꾼다
                if (mBandBoardList != null && data != null && data.getBundleExtra("data") != null) {
                    Bundle bundle = data.getBundleExtra("data");
                    if ("refresh".equalsIgnoreCase(bundle.getString("action"))) {
                        mBandBoardList.initList();
                    } else if ("change".equalsIgnoreCase(bundle.getString("action"))) {
                        mBandBoardList.changeList((BandTalkListVo) bundle.getSerializable("bandfeed"));
                    }
                }
                break;
            case 4000:
            case 4001:
                // Calendar write and detail results both reload the calendar from scratch.
                if (mBandCalendar != null) mBandCalendar.initCalendar();
                break;
            case 5000:
            case 5001:
                if (mBandPollList != null) mBandPollList.initPollList();
                break;
            case 6000:
                // A new notice reloads the whole list, while 6001 from the notice detail can patch
                // a single item instead.
                if (mBandNoticeList != null) mBandNoticeList.initNoticeList();
                break;
            case 6001:
                if (mBandNoticeList != null && data != null && data.getBundleExtra("data") != null) {
                    Bundle bundle = data.getBundleExtra("data");
                    if ("refresh".equalsIgnoreCase(bundle.getString("action"))) {
                        mBandNoticeList.initNoticeList();
                    } else if ("change".equalsIgnoreCase(bundle.getString("action"))) {
                        mBandNoticeList.changeList((BandNoticeVo) bundle.getSerializable("bandfeed"));
                    }
                }
                break;
            case REQ_MEMBER_INVITE:
                if (mBandMemberList != null) mBandMemberList.initMemberList();
                break;
            // The 8001 to 8004 codes trigger refreshes of the settings and member tabs, each only
            // if that tab exists.
            case 8001:
                // 밴드 수정: 제목과 설정 다시 읽기
                reqBandInfoTask();
                if (mBandSetting != null) mBandSetting.reqBandInfoTask();
                break;
            case 8002:
            case 8003:
                // 리더 위임, 추가
                if (mBandSetting != null) mBandSetting.reqBandInfoTask();
                if (mBandMemberList != null) mBandMemberList.initMemberList();
                break;
            case 8004:
                // 나가기 확인
                if (mBandSetting != null) mBandSetting.reqBandLeaveTask();
                break;
            case REQ_CHAT_ALBUM:
                // Album picks return uri strings, which go through the crop flow before upload.
                if (data != null) mEventProc.CropImageTransTask(data.getStringArrayListExtra("data"));
                break;
            case REQ_CHAT_CAMERA:
                cameraResult();
                break;
            case REQ_CHAT_VIDEO_CAPTURE:
            case REQ_CHAT_VIDEO:
                // 동영상 줄·갤러리에서 고른 동영상은 MediaPlayActivity 의 Bundle "data" 로 온다
                Bundle video = data == null ? null : data.getBundleExtra("data");
                if (video != null && mBandChat != null) mBandChat.UploadImageTask(chatItem("VOD", video.getString("path"), video.getString("displayName")));
                else if (data != null) uploadChatFile("VOD", data.getData());
                break;
            case REQ_CHAT_FILE:
                // Documents are copied to the cache folder first because the chat upload takes a
                // file path.
                if (data != null) uploadChatFile("FILE", data.getData());
                break;
            default:
                break;
        }
    }

    //카메라 사진은 자르기를 거쳐 보낸다
    private void cameraResult() {
        // The camera output is read from the chat tab's ImageUtils, so without a chat tab nothing
        // happens.
        ImageUtils imageUtils = mBandChat == null ? null : mBandChat.getImageUtils();
        if (imageUtils == null) {
            return;
        }
        imageUtils.directSaveBool = false;
        Bitmap bitmap = imageUtils.init();
        // A null bitmap ends the flow here, and crop is not started.
        if (bitmap == null) {
            return;
        }
        imageUtils.saveBitmapToFile(bitmap);

        ArrayList<String> paths = new ArrayList<>();
        paths.add(imageUtils.getPath());
        startCrop(paths);
    }

    private void startCrop(ArrayList<String> paths) {
        // Clearing first means only the latest batch is sent or deleted when the crop screen
        // returns.
        mCropItems.clear();
        for (String path : paths) {
            // One IMAGE item per path, with the file name as display name; for example,
            // /x/TMP_1.jpg is shown as TMP_1.jpg.
            mCropItems.add(chatItem("IMAGE", path, new File(path).getName()));
        }
        Intent intent = new Intent(mContext, CropImageMainActivity.class);
        intent.putExtra("action", "ChattingActivity");
        intent.putStringArrayListExtra("ImagePathArray", paths);
        startActivityForResult(intent, REQ_CHAT_CROP);
    }

    //자르기 완료면 보내고, 취소면 임시 파일을 지운다
    private void cropResult(boolean send) {
        // If send is false or the chat tab is gone, each file is deleted, and the media scanner is
        // told only about files that were actually deleted.
        for (CListViewData item : mCropItems) {
            if (send && mBandChat != null) {
                mBandChat.UploadImageTask(item);
            } else {
                for (CMovieData file : item.getResData()) {
                    if (new File(file.getPath()).delete()) {
                        callBroadCast(file.getPath());
                    }
                }
            }
        }
        // Clearing afterwards keeps a later crop result from resending or deleting the same items.
        mCropItems.clear();
    }

    //고른 문서를 캐시 폴더로 복사해 채팅으로 보낸다
    private void uploadChatFile(String fileType, Uri uri) {
        if (uri == null || mBandChat == null) {
            return;
        }
        DocumentFile document = DocumentFile.fromSingleUri(this, uri);
        // new File(name).getName() keeps only the last path segment, e.g. a/b.pdf becomes b.pdf;
        // with no name, the current time in milliseconds is used.
        String name = (document == null || document.getName() == null)
                ? String.valueOf(System.currentTimeMillis()) : new File(document.getName()).getName();
        // A second file with the same name overwrites the earlier copy in the cache folder.
        File file = new File(getCacheDir(), name);

        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies 8192 bytes at a time until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Any open or copy failure is logged, and the file is not sent.
            CLog.d("TONE", e.toString());
            return;
        }
        mBandChat.UploadImageTask(chatItem(fileType, file.getPath(), name));
    }

    /**
     * Wraps one file as a chat item whose name field carries the type (IMAGE, VOD or FILE in this
     * class) and whose resource list holds a single entry.
     */
    private static CListViewData chatItem(String fileType, String path, String displayName) {
        CMovieData movie = new CMovieData();
        movie.setPath(path);
        movie.setDisplayName(displayName);
        ArrayList<CMovieData> files = new ArrayList<>();
        files.add(movie);

        CListViewData item = new CListViewData();
        item.setName(fileType);
        item.setResData(files);
        return item;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The chat timer runs only while the screen is in the foreground; onPause cancels it
        // before the base pause.
        if (mBandChat != null) mBandChat.initTimer();
    }

    @Override
    protected void onPause() {
        if (mBandChat != null) mBandChat.timerCancel();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();	// ExActivity counts this screen out of sessionDepth
        boolean isUseScreenPwd = ComPreference.getInstance().getConfigBoolean("use_screen_pw");
        boolean isScreenPwd = ComPreference.getInstance().isScreenPwd();
        // A true main screen lock flag ends the check here, with no lock shown and no flag change.
        if (ComPreference.getInstance().isMainScreenPwd()) return;

        // 앱이 모두 백그라운드로 가면 화면 잠금을 띄운다
        if (sessionDepth == 0 && isUseScreenPwd && isScreenPwd) {
            // isScreenActivity stops a second lock screen from being stacked when one is already
            // on top.
            if (!isScreenActivity()) {
                Intent intent = new Intent(getApplicationContext(), ScreenPasswdActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("action", "screen_lock");
                startActivity(intent);
            }
        } else {
            // Otherwise the flag is armed again, so the lock can show the next time the app goes
            // to the background.
            ComPreference.getInstance().setIsScreenPwd(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed first so no chat push reaches a chat tab that is being torn
        // down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        CommonUtils.hideDialog();
        // Chat audio is released only if the chat tab was opened.
        if (mBandChat != null) mBandChat.releaseAudio();
        super.onDestroy();
    }
}
