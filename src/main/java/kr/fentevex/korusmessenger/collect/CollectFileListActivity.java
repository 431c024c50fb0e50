/*
 * Shows the user's collected attachments in a pull-to-refresh grid, fetched page by page into a
 * file service that the adapter reads from. Opening the screen, pulling down and scrolling to the
 * end all call one request method. The network handler then hands the reply to a parser that fills
 * the service and advances the page counter. Shared paging state and two flags decide whether a
 * reply replaces or extends the list and whether another page may be asked for. Tapping a tile
 * opens an image viewer or starts a download, depending on the file type.
 */
package kr.fentevex.korusmessenger.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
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
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshGridView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectFileListActivity extends ExActivity {

    private Context                 mContext;

    private FileService              mService;

    /** File List */
    private PullToRefreshGridView   gridview_collect_filelist;
    private AttechFileListAdapter mAdapter;
    private LinearLayout            nonDataCollectFileListLinear;

    final int REQ_COLLECT_FILE_LIST = 1000;

    /**
     * Paging values are strings that go straight into request parameters; they are parsed to int
     * wherever arithmetic is needed.
     */
    private String                  PAGENO = "1";
    private String                  PAGESIZE = "20";
    /**
     * loadingMore allows a scroll-triggered request only after a reply returned a full page;
     * isPulltoRefresh decides whether the next reply replaces the list or is appended to it.
     */
    private boolean                 loadingMore = false;
    private boolean                 isPulltoRefresh = false;

    /**
     * Call Backs
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // parseBoolean is true only for the text true, in any letter case, so any other resource
        // value leaves screenshots allowed; FLAG_SECURE blocks screenshots and screen recording of
        // this window.
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_collect_filelist);

        mAct        = this;
        mContext    = this;

        super.init(this);
        super.onCreateTitleBar(this);
        super.setTitleBar(true, this.getResources().getString(R.string.collect_attachment_fileList), "ATTECH_FILE");

        // The service must exist before initRes, which builds the adapter on it and clears its
        // list.
        mService    = new FileServiceImpl(mContext);

        initRes();

        getCollectFileList();
    }

    public void initRes() {

        nonDataCollectFileListLinear = (LinearLayout) findViewById(R.id.nonDataCollectFileListLinear);
        nonDataCollectFileListLinear.setVisibility(View.GONE);

        gridview_collect_filelist = (PullToRefreshGridView) findViewById(R.id.gridview_collect_filelist);
        gridview_collect_filelist.setOnItemClickListener(mFileInfoClickListener);
        mAdapter = new AttechFileListAdapter(mContext, mService, "");
        gridview_collect_filelist.setAdapter(mAdapter);

        // Resets paging so the first request asks for page 1 with 20 rows and its reply replaces
        // whatever the service held.
        loadingMore = false;
        PAGESIZE = "20";
        PAGENO = "1";
        isPulltoRefresh = true; // PullToRefresh로 목록 호출
        mService.clearAttechFileList();
        nonDataCollectFileListLinear.setVisibility(View.GONE);

        // 아래로 Drag시 목록 Refresh
        gridview_collect_filelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {

                // Repeats the startup reset, then notifies the adapter so the grid empties at once
                // while the new first page loads.
                PAGESIZE = "20";
                PAGENO = "1";
                isPulltoRefresh = true; // PullToRefresh로 목록 호출
                mService.clearAttechFileList();
                mAdapter.notifyDataSetChanged();
                getCollectFileList();

            }
        });

        // 마지막항목 도달시 목록 추가요청
        gridview_collect_filelist.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fires only when the last row is visible and the previous reply was a full page;
                // the count check also requires at least one full page to be loaded already.
                if (firstVisibleItem + visibleItemCount == totalItemCount && loadingMore) {
                    if(mService.getAttechFileListCount() >= Integer.parseInt(PAGESIZE)) {
                        isPulltoRefresh = false;
                        // Clearing loadingMore before the request stops repeated onScroll calls
                        // from sending the same page again until the reply sets it back.
                        loadingMore = false;
                        getCollectFileList();
                    }
                }
            }
        });

    }

    /**
     * Action - TitleBar Click Implements
     */
    @Override
    protected void onEventTitleBarClick(int btnId) {


        switch (btnId) {
            case 0: finish(); break;
            case 1: break;
        }

    }

    /**
     * Attech File List Item Click Listeners
     */
    private final AdapterView.OnItemClickListener mFileInfoClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {


            NewsFeedVoBasicPictures obj = mService.getListOneAttechFileList(position);
            // Images open in the viewer at the server base URL joined with the file's relative
            // path, and the encrypted name is passed along with it.
            if (obj.getFileType().equals("IMAGE")) {

                Intent imgIntent = new Intent(mContext, ImageViewActivity.class);
                imgIntent.putExtra("url", mContext.getResources().getString(R.string.url)+obj.getFileUrl());
                imgIntent.putExtra("encryptFileName", obj.getEncFileName());
                mContext.startActivity(imgIntent);

            } else if (obj.getFileType().equals("VOD") || obj.getFileType().equals("FILE") || obj.getFileType().equals("AUDIO")) {
                // The screen-password preference is switched off before the download starts; any
                // file type other than the four handled here does nothing on tap.
                ComPreference.getInstance().setIsScreenPwd(false);
                // 이미지 외 파일은 다운로드하여 저장합니다.
                new RetrofitDownloadProgressBarAsync(mContext,
                        mContext.getResources().getString(R.string.url),
                        mContext.getResources().getString(R.string.url)+obj.getFileUrl(),
                        obj.getFileOriName(),
                        new FileUtils(mContext).getKOURSMESSENGERStorageDirectory(),
                        obj.getEncFileName()
                ).execute();
            }

        }
    };

    /**
     * 모아보기 파일 목록 통신 요청
     */
    private void getCollectFileList() {

        // Sends the user id with the current page number and page size; the progress dialog shown
        // after the call is hidden in onHandlerMessage, whatever the result.
        HashMap<String, String> params = new HashMap<String ,String >();
        params.put("uifUid",super.getUifUid());
        params.put("startPageNo", PAGENO);
        params.put("pageSize",    PAGESIZE);

        new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/common/getCollectFileList", REQ_COLLECT_FILE_LIST, getHeadersNetParams(mContext), params).execute();
        CommonUtils.showDialog(mContext);
    }

    /**
     * Network CallBackMessageHandler
     */
    @Override
    protected void onHandlerMessage(Message msg) {

        int iWhat = msg.what;

        // Hiding the dialog and ending the refresh spinner come first, so neither stays on screen
        // after a failed reply.
        CommonUtils.hideDialog();
        gridview_collect_filelist.onRefreshComplete();

        if (iWhat == REQ_COLLECT_FILE_LIST) {
            if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                String jsonString = (String) msg.obj;
                CLog.d("TONE",jsonString);
                if(CommonUtils.isMsgSuccessOrFail(mContext, jsonString))
                    addChatFileListJson(jsonString);
            } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void addChatFileListJson(String strJsonObject) {
        if (strJsonObject == null || strJsonObject.isEmpty()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // A refresh reply replaces the list; a scroll reply is appended to it.
        if(isPulltoRefresh) {
            mService.clearAttechFileList();
        }

        try {
            JSONObject  jsonObj = new JSONObject(strJsonObject);
            if ("SUCCESS".equals(jsonObj.getString("RESULT"))) {
                // LIST is read here only to count this page's rows; the service parses the whole
                // reply itself.
                JSONArray msg = new JSONArray(jsonObj.getString("LIST"));

                mService.addAttechFileListJson(strJsonObject);
                // With page 1 and 20 rows returned, PAGENO becomes 2 and loadingMore becomes true.
                // With 7 rows, PAGENO still becomes 2 but loadingMore is false, so scrolling asks
                // for nothing more. An empty page leaves PAGENO unchanged.
                if (msg.length() > 0) PAGENO = String.valueOf(Integer.parseInt(PAGENO) + 1);
                loadingMore = (Integer.parseInt(PAGESIZE) > msg.length()) ? false : true;

                // The empty-state view is shown only when the service holds no files after this
                // reply.
                if(mService.getAttechFileListCount() > 0)
                    nonDataCollectFileListLinear.setVisibility(View.GONE);
                else
                    nonDataCollectFileListLinear.setVisibility(View.VISIBLE);

                mAdapter.notifyDataSetChanged();
            } else {
                // On a result other than SUCCESS, the server's DESCRIPTION text is shown and the
                // paging state stays as it was.
                Toast.makeText(mContext, jsonObj.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any parse or number error shows the network message and notifies the adapter, so a
            // list cleared for a refresh shows as empty rather than stale.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            mAdapter.notifyDataSetChanged();
            return;
        }
    }



}
