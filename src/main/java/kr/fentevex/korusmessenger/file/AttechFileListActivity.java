/*
 * Shows, in a grid, the attachment files of a chat room, band board, band chat or message group.
 * onCreate reads the "category" extra and sends one POST request tagged with a request code, then
 * shows a progress dialog. The reply comes back through onHandlerMessage, which hides the dialog
 * and hands a successful body to addChatFileListJson. That method loads the list into the
 * FileService that the grid adapter also reads, then refreshes the grid. Tapping an item opens
 * images in a viewer and downloads VOD, FILE and AUDIO items to local storage.
 */
package kr.fentevex.korusmessenger.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitDownloadProgressBarAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.file.adapter.AttechFileListAdapter;
import kr.fentevex.korusmessenger.file.service.FileService;
import kr.fentevex.korusmessenger.file.service.FileServiceImpl;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.util.CommonUtils;

import org.json.JSONObject;

/**
 * 파일 첨부가능한 파일 List activity
 */
public class AttechFileListActivity extends ExActivity {
    /**
     * Request codes travel with each request and return as msg.what, so each must be unique for
     * onHandlerMessage to route the reply.
     */
    final int REQ_GET_CHAT_FILE_LIST = 1;
    final int REQ_REQ_BAND_BOARD_FILE_LIST = 2;
    final int REQ_MSGBOX_FILE_LIST = 3;

    private Context mContext;
    private Activity mAct;
    private GridView mListView;                 // GridView 리스트
    private FileService mService;               // Attech File Service
    private AttechFileListAdapter mAdapter;     // Attach Adapter

    private HttpPostClientAsync cNet;
    /**
     * Holds one of "chat", "bandBoard", "bandChat" or "message" and is also passed to the adapter;
     * any other value sends no request and leaves the grid empty.
     */
    private String trnsCategory;
    private String mcrCode;
    private String bandCode;
    private String targetUids;

    /*
     * (non-Javadoc)
     * @see kr.fentevex.korusmessenger.core.ExActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Boolean.parseBoolean is true only for "true" in any letter case, so any other resource
        // text leaves screenshots allowed; FLAG_SECURE blocks screen capture of this window.
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The layout is set before the base-class init and title-bar calls, and before initRes,
        // which looks up views in it.
        setContentView(R.layout.activity_chatting_filelist);
        mAct = this;
        mContext = this;
        super.init(this);
        super.onCreateTitleBar(this);
        super.setTitleBar(true, getResources().getString(R.string.attech_file), "ATTECH_FILE");

        //처음 한번만 호출
        mService = new FileServiceImpl(mContext);

        // 전달 데이터 체크
        Intent passedIntent = getIntent();
        // The category extra decides which endpoint is called and which extra supplies the code.
        trnsCategory = passedIntent.getExtras().getString("category");

        if (trnsCategory.equals("chat")) {
            mcrCode = passedIntent.getExtras().getString("mcrCode");
            reqchatFileList(mcrCode);

        } else if (trnsCategory.equals("bandBoard")) {
            bandCode = passedIntent.getExtras().getString("bandCode");
            reqBandBoardFileList(bandCode);

        } else if (trnsCategory.equals("bandChat")) {
            // Band chat reads the "bandCode" extra but sends it as mcrCode to the chat file
            // endpoint, so it reuses the chat request.
            mcrCode = passedIntent.getExtras().getString("bandCode");
            reqchatFileList(mcrCode);

        } else if (trnsCategory.equals("message")) {
            // For messages, the target user ids travel as one string under "targetUids", and the
            // service receives that string as it is.
            targetUids = passedIntent.getExtras().getString("targetUids");
            getMessageTogetherFileList();
        }

        // 리스트뷰 및 adapter 초기화
        initRes();
    }

    /**
     * 리스트뷰 setting & adapter setting
     */
    public void initRes() {
        //2. 게시판 리스트 세팅
        mListView = (GridView) findViewById(R.id.gvFileList);
        // The click listener reads items by position from mService, the same service the adapter
        // shows, so grid positions and service indexes match.
        mListView.setOnItemClickListener(mFileInfoClickListener);
        //3. 테이블 리스트뷰 adapter
        mAdapter = new AttechFileListAdapter(mContext, mService, trnsCategory);
        // The adapter gets mService itself, so addChatFileListJson only has to fill the service
        // and call notifyDataSetChanged.
        mListView.setAdapter(mAdapter);
    }

    /**
     * (non-Javadoc)
     *
     * @see kr.fentevex.korusmessenger.core.ExActivity#onEventTitleBarClick(int)
     */
    @Override
    protected void onEventTitleBarClick(int nEventId) {
        switch (nEventId) {
            // Title-bar event 0 is the back button; every other event id is ignored.
            case 0:     //back
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Network ReqchatFileList
     *
     * @param mcrCode
     */
    private void reqchatFileList(String mcrCode) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        // Each list request carries the current user id from getUifUid next to the code that picks
        // the conversation or board.
        parameter.put("uifUid", getUifUid());
        parameter.put("mcrCode", mcrCode);

        // The base URL comes from a string resource and the path picks the endpoint; the reply
        // reaches mHandler with what set to REQ_GET_CHAT_FILE_LIST.
        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/chat/getChatFileList", REQ_GET_CHAT_FILE_LIST, getHeadersNetParams(mContext), parameter).execute();

        // The dialog is shown after execute starts the request and is closed in onHandlerMessage
        // once a reply arrives.
        CommonUtils.showDialog(mContext);
    }

    /**
     * Network reqBandBoardFileList
     *
     * @param bandCode
     */
    private void reqBandBoardFileList(String bandCode) {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("uifUid", getUifUid());
        parameter.put("bandCode", bandCode);
        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/band/getBandBoardFileList", REQ_REQ_BAND_BOARD_FILE_LIST, getHeadersNetParams(mContext), parameter).execute();

        CommonUtils.showDialog(mContext);
    }


    /**
     * Network getMessageTogetherFileList
     */
    private void getMessageTogetherFileList() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("uifUid", getUifUid());
        parameter.put("targetUids", targetUids);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/message/getMessageTogetherFileList", REQ_MSGBOX_FILE_LIST, getHeadersNetParams(mContext), parameter).execute();

        CommonUtils.showDialog(mContext);
    }


    /**
     * 네트워크 응답 처리
     *
     * @see kr.fentevex.korusmessenger.core.ExActivity#onHandlerMessage(android.os.Message)
     */
    @Override
    protected void onHandlerMessage(Message msg) {
        int nMsg = msg.what;
        // The dialog is hidden before the switch, so any handler message closes it, including ones
        // with an unrelated code.
        CommonUtils.hideDialog();

        switch (nMsg) {
            // All three list requests return the same reply format, so they share one parsing
            // path.
            case REQ_GET_CHAT_FILE_LIST:
            case REQ_REQ_BAND_BOARD_FILE_LIST:
            case REQ_MSGBOX_FILE_LIST:
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    String responseBody = (String) msg.obj;
                    CLog.d("TONE", responseBody);
                    // The body is loaded only when CommonUtils.isMsgSuccessOrFail accepts it; a
                    // rejected body is not loaded and the grid is not refreshed here.
                    if (CommonUtils.isMsgSuccessOrFail(mContext, responseBody)) {
                        addChatFileListJson(responseBody);
                    }


                } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                    // failed
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();

                } else {
                    // failed
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();

                }
                break;

            default:
                break;
        }
    }

    /**
     * 첨부파일 목록 JSON 을 서비스에 추가
     *
     * @param response
     */
    public void addChatFileListJson(String response) {

        // A null or empty body shows a network error and leaves the service and grid untouched.
        if (response == null || response.length() < 1) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject  jsonObj = new JSONObject(response);
            // 실패 응답인 경우
            if (!"SUCCESS".equals(jsonObj.getString("RESULT"))) {
                // A RESULT other than exactly "SUCCESS" shows the server's DESCRIPTION and returns
                // before the service is changed.
                Toast.makeText(mContext, jsonObj.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
                return;
            }

            // The service parses the whole response string itself; this method only reads RESULT
            // and DESCRIPTION.
            mService.addAttechFileListJson(response);

            if (mService.getAttechFileListCount() == 0) {
                // An empty result still falls through to notifyDataSetChanged, so the grid redraws
                // with no items and the user gets a toast.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.there_is_nothing), Toast.LENGTH_SHORT).show();
            }

            mAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            // Any exception, for example malformed JSON or a missing RESULT key, shows a network
            // error, and the grid is still refreshed with whatever the service now holds.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Get GridView Click Listener */
    private AdapterView.OnItemClickListener mFileInfoClickListener = new AdapterView.OnItemClickListener() {
        // The position is used directly as an index into the service's list, for example tap 3
        // reads the fourth loaded file.
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            NewsFeedVoBasicPictures info = mService.getListOneAttechFileList(position);
            // 이미지인경우

            if (info.getFileType().equals("IMAGE")) {
                // File types are matched as exact, case-sensitive strings; a type outside IMAGE,
                // VOD, FILE and AUDIO does nothing on tap.
                Intent intent = new Intent(mContext, ImageViewActivity.class);
                // The full file URL is the base URL resource joined to the item's relative path;
                // the encrypted file name is passed on with it.
                intent.putExtra("url", mContext.getResources().getString(R.string.url) + info.getFileUrl());
                intent.putExtra("encryptFileName", info.getEncFileName());
                mContext.startActivity(intent);
            }
            // VOD/일반파일/녹음파일인경우
            else if (info.getFileType().equals("VOD") || info.getFileType().equals("FILE") || info.getFileType().equals("AUDIO")) {
                // The screen-password flag in ComPreference is cleared before the download starts.
                ComPreference.getInstance().setIsScreenPwd(false);

                //file Download
                RetrofitDownloadProgressBarAsync down = new RetrofitDownloadProgressBarAsync(mContext, mContext.getResources().getString(R.string.url), mContext.getResources().getString(R.string.url) + info.getFileUrl(), info.getFileOriName(), new FileUtils(mContext).getKOURSMESSENGERStorageDirectory(), info.getEncFileName());
                // The download is given the base URL, the full file URL, the original file name,
                // the app storage folder and the encrypted name, and runs in the background.
                down.execute();
            }
        }
    };
}
