/*
 * Shows one band notice with its attachments and lets the notice's author edit or delete it.
 * onCreate reads either a full BandNoticeVo or only a notice code from the intent. It draws a
 * passed notice at once, and in both cases asks the server for a fresh copy, which
 * onHandlerMessage parses with parseNotice and redraws through showNotice. The notice itself is a
 * non-selectable list header built by the shared notice-list adapter, and the attachments from
 * FileService fill the rows below it. Leaving always goes through closeDetail or finishWith, so
 * the caller learns whether its list must change or be reloaded.
 */
package kr.fentevex.korusmessenger.community.tab.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitDownloadProgressBarAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.community.tab.BandNoticeListAdapter;
import kr.fentevex.korusmessenger.community.vo.BandNoticeVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.file.service.FileService;
import kr.fentevex.korusmessenger.file.service.FileServiceImpl;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.notice.write.NoticeModifyActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 공지 상세: 공지(목록과 같은 행, 내용 전체)와 첨부 파일. 호출자가 넘긴 "data" 또는 "ntcCode" 로
 * 서버에서 공지를 다시 받는다. 돌아갈 때 "data" Bundle 의 action 이 "change" 또는 "refresh" 이다.
 */
public class BandNoticeDetailActivity extends ExActivity {

    /**
     * Request codes handed to request; onHandlerMessage tells replies apart by comparing msg.what
     * with them.
     */
    private static final int REQ_NOTICE_ONE = 1;
    private static final int REQ_DELETE_NOTICE = 2;

    /**
     * Request code for the modify screen; onActivityResult reloads only when this code returns
     * with RESULT_OK.
     */
    private static final int INTENT_RESULT_NOTICE_MODIFY = 6002;

    /**
     * Used only to build the header row; once showNotice has run, mNoticeItems holds the current
     * notice as its single item.
     */
    private BandNoticeListAdapter mNoticeAdapter;
    private ArrayList<BandNoticeVo> mNoticeItems;
    /**
     * Holds the attachment list that mFileAdapter draws and the item click handler reads by index,
     * so both depend on this one instance.
     */
    private FileService mFileService;
    private BandNoticeFileAdapter mFileAdapter;

    private ListView mListView;
    /**
     * Stays null until the first showNotice, which uses that to add the header to the list exactly
     * once.
     */
    private View mHeaderView;

    private BandNoticeVo mData;
    private String mNtcCode;
    private String mBandCode;
    private String mBandName;
    /**
     * True when the caller passed only a notice code; mData then stays null until the first reply,
     * and every result action becomes "refresh".
     */
    private boolean mOpenedByCode;
    /**
     * Set after a saved edit, so that closing reports "change" instead of finishing without a
     * result.
     */
    private boolean mChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the resource flag parses as true, the window gets FLAG_SECURE, which keeps its
        // content out of screenshots and non-secure displays.
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_band_notice_detail);
        super.init(this);
        super.onCreateTitleBar(this);

        Bundle extras = getIntent().getExtras();
        // getExtras is used without a null check, so the caller must always pass extras; when
        // "data" is absent, "ntcCode" must be there instead.
        mData = (BandNoticeVo) extras.getSerializable("data");
        mBandCode = extras.getString("bandCode");
        mBandName = extras.getString("bandName");
        if (mBandName == null || mBandName.length() == 0) {
            mBandName = getResources().getString(R.string.band_tabtitle_notice);
        }
        // Example: opened with only "ntcCode", mData is null, mOpenedByCode is true and the code
        // comes from that extra; opened from the list, the code is read from the passed notice.
        mOpenedByCode = (mData == null);
        mNtcCode = mOpenedByCode ? extras.getString("ntcCode") : mData.getNTC_CODE();
        displayTitle();

        mNoticeItems = new ArrayList<>();
        mNoticeAdapter = new BandNoticeListAdapter(this, this);
        mNoticeAdapter.setItems(mNoticeItems);

        mListView = (ListView) findViewById(R.id.band_notice_detail_list);
        mFileService = new FileServiceImpl(this);
        mFileAdapter = new BandNoticeFileAdapter(this, mFileService);
        // A passed notice is drawn at once, before the adapter is set, so the screen is not empty
        // while the fresh copy loads.
        if (mData != null) showNotice();
        mListView.setAdapter(mFileAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions include the header row. With one header, the first file row is position 1
            // and maps to index 0, and the header itself gives -1, which is ignored.
            int index = position - mListView.getHeaderViewsCount();
            if (index >= 0) openFile(mFileService.getListOneAttechFileList(index));
        });

        // Runs even when a notice was passed, so the content and attachments shown are the
        // server's current ones.
        reqNoticeOneTask();
    }

    private boolean isMine() {
        // Stays false while mData is null, so the author menu and author title are unavailable
        // until a notice is known.
        return mData != null && getUifUid().equals(mData.getUIF_UID());
    }

    private void displayTitle() {
        // The title bar key depends on authorship, so it is recomputed after each reload replaces
        // mData.
        super.setTitleBar(true, mBandName, isMine() ? "BAND_NOTICE_DETAIL" : "NOTICE_DETAIL");
    }

    /** 공지 한 건을 목록 어댑터의 행으로 그리고, 내용은 줄이지 않는다 */
    private void showNotice() {
        mNoticeItems.clear();
        mNoticeItems.add(mData);
        // Read before getView replaces mHeaderView; later calls only rebind the existing header
        // instead of adding another.
        boolean first = (mHeaderView == null);
        // Position 0 is the single notice just placed in mNoticeItems. Passing the old header as
        // the convert view lets the adapter refill it in place.
        mHeaderView = mNoticeAdapter.getView(0, mHeaderView, mListView);
        ((TextView) mHeaderView.findViewById(R.id.text_band_ntc_content)).setMaxLines(Integer.MAX_VALUE);
        // Added as not selectable, so the notice row does not act like a file row when tapped.
        if (first) mListView.addHeaderView(mHeaderView, null, false);

        // Clearing first stops repeated reloads from adding the same attachments twice. The calls
        // below fix the order as images, then files, then videos.
        mFileService.clearAttechFileList();
        addFiles(mData.getIMAGES());
        addFiles(mData.getFILES());
        addFiles(mData.getVODS());
        mFileAdapter.notifyDataSetChanged();
    }

    private void addFiles(ArrayList<NewsFeedVoBasicPictures> files) {
        // parseNotice leaves a list null when the server sent an empty array.
        if (files == null) return;
        for (NewsFeedVoBasicPictures file : files) {
            mFileService.addAttechFileListJson(file);
        }
    }

    /** 사진은 보기 화면, 파일, 동영상, 음성은 내려받기 */
    private void openFile(NewsFeedVoBasicPictures file) {
        // File URLs are relative and are joined to the server base URL.
        String url = getServerUrl() + file.getFileUrl();
        // Only the type "IMAGE" opens the viewer, which is given the encrypted file name. Every
        // other type is downloaded into the app's storage directory under its original name.
        if ("IMAGE".equals(file.getFileType())) {
            Intent intent = new Intent(mContext, ImageViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("encryptFileName", file.getEncFileName());
            startActivity(intent);
        } else {
            // The screen password flag is cleared before the download starts.
            ComPreference.getInstance().setIsScreenPwd(false);
            new RetrofitDownloadProgressBarAsync(mContext, getServerUrl(), url, file.getFileOriName(),
                    new FileUtils(mContext).getKOURSMESSENGERStorageDirectory(), file.getEncFileName()).execute();
        }
    }

    //region 요청

    private HashMap<String, String> noticeParams() {
        // Shared by the load and delete requests: the current user's id, the notice code and the
        // band code.
        HashMap<String, String> params = new HashMap<>();
        params.put("uifUid", getUifUid());
        params.put("ntcCode", mNtcCode);
        params.put("bandCode", mBandCode);
        return params;
    }

    private void request(String path, int what, HashMap<String, String> params) {
        // The code given here comes back as msg.what. The progress dialog shown next is hidden at
        // the top of onHandlerMessage for every reply.
        new RetrofitPostClientAsync(mContext, mHandler, getServerUrl(), path, what, getHeadersNetParams(mContext), params).execute();
        CommonUtils.showDialog(mContext);
    }

    private void reqNoticeOneTask() {
        HashMap<String, String> params = noticeParams();
        // This endpoint also receives the band code a second time, under "mcrCode".
        params.put("mcrCode", mBandCode);
        request("/mobile/notice/bandNoticeListOne", REQ_NOTICE_ONE, params);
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
        // The body passes through arrowStringReplace before it is logged and checked.
        // isMsgSuccessOrFail ends handling when it returns false.
        String json = StringUtil.arrowStringReplace((String) msg.obj);
        CLog.d("TONE", json);
        if (!CommonUtils.isMsgSuccessOrFail(mContext, json)) return;

        try {
            // A load reply with an empty LIST keeps the notice already shown. A parsed one
            // replaces mData, and the title is refreshed before the redraw so that authorship is
            // current.
            if (msg.what == REQ_NOTICE_ONE) {
                BandNoticeVo vo = parseNotice(json);
                if (vo != null) {
                    mData = vo;
                    displayTitle();
                    showNotice();
                }
            } else if (msg.what == REQ_DELETE_NOTICE) {
                // After a delete, the caller is told to reload its list, since the notice no
                // longer exists.
                finishWith("refresh");
            }
        } catch (Exception e) {
            // Parse errors, such as a missing key, end here with a network error toast, and the
            // screen keeps its previous state.
            CLog.d("TONE", e.toString());
            Toast.makeText(mContext, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /** bandNoticeListOne 응답의 LIST 첫 건 */
    private BandNoticeVo parseNotice(String json) throws Exception {
        // LIST arrives as a string that holds a JSON array, so it is parsed a second time.
        JSONArray list = new JSONArray(new JSONObject(json).getString("LIST"));
        if (list.length() == 0) return null;

        JSONObject obj = list.getJSONObject(0);
        BandNoticeVo vo = new BandNoticeVo();
        // The band code starts as the one from the intent and is overwritten if the reply has
        // BAND_CODE. NTC_IDENTIFY is always "Y" for notices built here.
        vo.setBAND_CODE(mBandCode);
        vo.setNTC_IDENTIFY("Y");
        JSONArray keys = obj.names();
        // Keys are matched without regard to case, unknown keys are ignored, and every value
        // passes through checkNull first.
        for (int i = 0; i < keys.length(); i++) {
            String key = keys.getString(i);
            String value = CommonUtils.checkNull(obj.optString(key, ""));
            if ("UIF_UID".equalsIgnoreCase(key)) vo.setUIF_UID(value);
            else if ("NTC_CODE".equalsIgnoreCase(key)) vo.setNTC_CODE(value);
            else if ("BAND_CODE".equalsIgnoreCase(key)) vo.setBAND_CODE(value);
            else if ("REG_DATE".equalsIgnoreCase(key)) vo.setREG_DATE(value);
            else if ("UIF_NAME".equalsIgnoreCase(key)) vo.setUIF_NAME(value);
            else if ("NTC_TITLE".equalsIgnoreCase(key)) vo.setNTC_TITLE(value);
            else if ("NTC_CONTENT".equalsIgnoreCase(key)) vo.setNTC_CONTENT(AES128NewChiper.AESDecryption(value));
            else if ("NTC_FILE_YN".equalsIgnoreCase(key)) vo.setNTC_FILE_YN(value);
            else if ("USER_INFO".equalsIgnoreCase(key)) vo.setUserInfo(JsonParseUtils.getUserInfoJsonParse(value));
            else if ("CONTENT_FILE".equalsIgnoreCase(key)) {
                // CONTENT_FILE is itself a JSON string with IMAGES, FILES and VODS arrays.
                // getString throws when one is missing, which aborts the whole parse.
                JSONObject files = new JSONObject(value);
                JSONArray images = new JSONArray(files.getString("IMAGES"));
                JSONArray attech = new JSONArray(files.getString("FILES"));
                JSONArray vods = new JSONArray(files.getString("VODS"));
                // An empty array leaves its list unset rather than empty, and addFiles treats that
                // as nothing to add.
                if (images.length() > 0) vo.setIMAGES(JsonParseUtils.contentFileJsonParse(images));
                if (attech.length() > 0) vo.setFILES(JsonParseUtils.contentFileJsonParse(attech));
                if (vods.length() > 0) vo.setVODS(JsonParseUtils.contentFileJsonParse(vods));
            }
        }
        return vo;
    }

    //region 타이틀바, 종료

    @Override
    protected void onEventTitleBarClick(int nIdx) {
        // Index 0 closes the screen. Index 2 opens the modify/delete menu, and only for the
        // author.
        if (nIdx == 0) {
            closeDetail();
        } else if (nIdx == 2 && isMine()) {
            CharSequence[] menu = {getResources().getString(R.string.modify), getResources().getString(R.string.delete)};
            new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                    .setItems(menu, (dialog, which) -> {
                        if (which == 0) {
                            Intent intent = new Intent(mContext, NoticeModifyActivity.class);
                            // The editor gets the current notice; only a RESULT_OK on return
                            // triggers a reload.
                            intent.putExtra("data", mData);
                            startActivityForResult(intent, INTENT_RESULT_NOTICE_MODIFY);
                        } else {
                            new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                                    .setMessage(getResources().getString(R.string.newsfeed_detail_contents_del))
                                    .setPositiveButton(getResources().getString(R.string.delete),
                                            (d, w) -> request("/mobile/notice/deleteNotice", REQ_DELETE_NOTICE, noticeParams()))
                                    .setNegativeButton(getResources().getString(R.string.cancel), null)
                                    .show();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a saved edit, the notice is marked changed and reloaded, so the caller later
        // receives "change".
        if (requestCode == INTENT_RESULT_NOTICE_MODIFY && resultCode == RESULT_OK) {
            mChanged = true;
            reqNoticeOneTask();
        }
    }

    private void closeDetail() {
        // Without changes, no result is set, so the caller gets the default cancelled result.
        if (mChanged) {
            finishWith("change");
        } else {
            finish();
        }
    }

    private void finishWith(String action) {
        // 코드로 연 공지는 목록의 위치를 모르므로 목록을 새로 받게 한다
        if (mOpenedByCode) action = "refresh";
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        // The caller reads the action, and the latest notice under "bandfeed", from the "data"
        // bundle.
        bundle.putSerializable("bandfeed", mData);
        Intent result = new Intent();
        result.putExtra("data", bundle);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it goes through closeDetail and reports changes instead of
        // finishing the default way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDetail();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //endregion
}
