/*
 * Shows the user's alarm notices as a paged list fetched from the server, with pull-to-refresh,
 * load-more on scroll and a mark-all-read action. Each request is sent through
 * RetrofitPostClientAsync with mHandler and a request code, and the reply comes back to
 * onHandlerMessage, which routes on that code. List replies are parsed by addAlarmListJson into
 * ArarmNoticeVo objects held in mDeviceList. That same list instance is handed to
 * AlarmMainAdapter, so changes made here show up after notifyDataSetChanged. PAGENO, loadingMore
 * and isPulltoRefresh are shared by the refresh listener, the scroll listener and the parser, and
 * together decide which page is asked for next and whether it replaces or extends the list.
 */
package kr.fentevex.korusmessenger.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.shortcutbadger.util.ShortcutBadger;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.alarm.vo.ArarmNoticeVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmMainActivity extends ExActivity {

    public static final String ACTION_ALARM_DATA =  "data";
    
    Context  mContext = null;
    Activity mAct = null;

    PullToRefreshListView mListView;
    LinearLayout nonDataAlarmLinear;

    private String PAGESIZE = "20";  // mAdapter 요소해당 리스트 호출 개수
    private String PAGENO = "1";     // mAdapter 요소해당 리스트 페이지 번호
    /**
     * True only after a reply returned a full page (at least PAGESIZE rows), meaning a further
     * page may exist; the scroll listener clears it before asking for more.
     */
    private boolean loadingMore;
    /**
     * When true, the next parsed reply replaces mDeviceList instead of appending to it;
     * addAlarmListJson resets it to false after each non-empty reply.
     */
    private boolean isPulltoRefresh;
    ArarmNoticeVo selectArarmNoticeVo;

    /**
     * Request code for onActivityResult; only this code is acted on there.
     */
    public int INTENT_RESULT_MAINMENU_REQUEST = 500;
    /**
     * Request code used when opening a notice's detail screen from the list.
     */
    public int INTENT_RESULT_EMR_NO = 501;

    private ArrayList<ArarmNoticeVo> mDeviceList; //리스트
    private AlarmMainAdapter mAdapter;            // ListView에 연결 할 Adapter


    // API 호출시 URL 요소중 해당 API를 구별하기 위한 변수
    final int REQ_ALIMI_LIST = 20;
    final int REQ_ALIMI_DETAIL = 21;
    final int REQ_ALIMI_ALL_READ = 22;

    /**
     * Order matters: the layout must be set before initRes looks up its views, and super.init gets
     * the activity before the title bar is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The resource string enables the flag only when it reads "true" (case-insensitive);
        // FLAG_SECURE stops the window from being captured in screenshots or shown in the
        // recent-apps preview.
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_alarm_main);
        mAct = this;
        mContext = this;
        super.init(mAct);
        super.onCreateTitleBar(mAct);
        super.setTitleBar(true, getResources().getString(R.string.activity_alarm_main_list), "ARARM_MAIN");

        // Opening the list clears every notification this app has posted, since the user is now
        // looking at the notices.
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();

        this.initRes();
    }

    /**
     * Resets paging to page 1 in replace mode, wires the list to a fresh adapter and listeners,
     * then sends the first list request; it must run after setContentView.
     */
    private void initRes(){
        // 더 읽어올 데이터가 있다면 true, 없다면 false
        loadingMore = false;
        PAGENO = "1";
        isPulltoRefresh = true;
        nonDataAlarmLinear = (LinearLayout)findViewById(R.id.nonDataAlarmLinear);
        nonDataAlarmLinear.setVisibility(View.GONE);

        mListView = (PullToRefreshListView) findViewById(R.id.activity_alarm_listview);
        // The adapter keeps this exact list object, so it must be filled in place (clear/add)
        // rather than swapped for a new list, or the adapter would keep showing the old one.
        mDeviceList = new ArrayList<>();
        mAdapter = new AlarmMainAdapter(mContext, R.layout.list_alarm_main, mDeviceList);
        mListView.setAdapter(mAdapter);

        // Set a listener to be invoked when the list should be refreshed.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                PAGENO = "1";
                isPulltoRefresh = true;
                reqAlarmListTask();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 현재 화면에 나오는 마지막 순번이 전체 리스트 갯수와 같은지 확인
                // +  더 읽어올 데이터가 있는지 여부 확인!
                final int loadingFrequency = Integer.parseInt(PAGESIZE);
                // This fires on every scroll callback while the last row is visible; loadingMore is
                // cleared before the request, so each page is requested once.
                if((firstVisibleItem + visibleItemCount == totalItemCount) && (loadingMore == true))  {
                    // Load-more is tried only once the list holds at least one full page; with
                    // PAGESIZE "20", a list of 12 rows never asks for page 2.
                    if(mDeviceList.size() >= loadingFrequency) {
                        loadingMore = false;
                        reqAlarmListTask();
                    }
                }
            }
        });

        mListView.setOnItemClickListener(itemClickListener);

        // 리스트호출
        reqAlarmListTask();

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
            // id comes from AlarmMainAdapter.getItemId, which returns the row's index in
            // mDeviceList, so it can be used directly as the list index.
            ArarmNoticeVo vo = mDeviceList.get((int) id);

            Intent intent = new Intent(mContext, AlarmDetailActivity.class);
            intent.putExtra(ACTION_ALARM_DATA, vo.getMSG_ID());
            startActivityForResult(intent, INTENT_RESULT_EMR_NO);
        }
    };

    /**
     * Asks for page PAGENO of PAGESIZE notices of every alarm type, read or unread; the reply
     * arrives in onHandlerMessage as REQ_ALIMI_LIST. The progress dialog shown here is hidden when
     * any reply is handled.
     */
    private void reqAlarmListTask() {
        HashMap<String, String> networkParams = new HashMap<>();
        networkParams.put("uifUid",         super.getUifUid());
        networkParams.put("startPageNo",    PAGENO);
        networkParams.put("pageSize",       PAGESIZE);
        networkParams.put("almType",        "ALL");
        networkParams.put("readYn",         "ALL");

        RetrofitPostClientAsync networkTask = new RetrofitPostClientAsync(mContext, mHandler,
                getResources().getString(R.string.url),
                "/mobile/alimi/alimiList", REQ_ALIMI_LIST, getHeadersNetParams(mContext), networkParams);
        networkTask.execute();
        CommonUtils.showDialog(mContext);
    }

    /**
     * Asks the server to mark all of this user's notices read; on success onHandlerMessage reloads
     * page 1 in replace mode.
     */
    private void reqAlarmAllReadTask() {
        HashMap<String, String> networkParams = new HashMap<>();
        networkParams.put("uifUid",         super.getUifUid());

        RetrofitPostClientAsync networkTask = new RetrofitPostClientAsync(mContext, mHandler,
                getResources().getString(R.string.url),
                "/mobile/alimi/alimiAllRead", REQ_ALIMI_ALL_READ, getHeadersNetParams(mContext), networkParams);
        networkTask.execute();
        CommonUtils.showDialog(mContext);
    }

    @Override
    protected void onEventTitleBarClick(int aPosition) {
        // Title bar position 0 closes the screen; position 3 opens the mark-all-read confirmation.
        // Other positions do nothing.
        if(aPosition==0) {
            finish();
        }else if(aPosition==3) {
            dialogConfirm();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for INTENT_RESULT_EMR_NO, the code used when opening a detail screen, do not
        // match here and so cause no action.
        if(requestCode == INTENT_RESULT_MAINMENU_REQUEST) {
            if(resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        int	nReqApi	= msg.what;
        // Run for every reply, whatever its type or status, to close the dialog opened by the
        // request methods and end any pull-to-refresh spinner.
        CommonUtils.hideDialog();
        mListView.onRefreshComplete();

        if(nReqApi == REQ_ALIMI_LIST)  {
            // arg1 carries the transport status; any status other than success, whether the fail
            // code or anything else, shows the same retry toast.
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
                String s = (String)msg.obj;
                CLog.d("TONE",s);
                // The body is parsed only when CommonUtils.isMsgSuccessOrFail accepts it;
                // addAlarmListJson reports its own parse errors with a toast, so the outer catch
                // here has nothing left to handle.
                if(CommonUtils.isMsgSuccessOrFail(mContext, s)) {
                    try {
                        addAlarmListJson(s);
                    }catch (Exception e){
                    }
                }

            }else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }else if(nReqApi == REQ_ALIMI_ALL_READ)  {
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
                String s = (String)msg.obj;
                CLog.d("TONE",s);
                if(CommonUtils.isMsgSuccessOrFail(mContext, s)) {
                    // Reload from page 1 in replace mode so all rows show their new read state.
                    PAGENO = "1";
                    isPulltoRefresh = true;
                    reqAlarmListTask();
                }

            }else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }else if(nReqApi == REQ_ALIMI_DETAIL)  {
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
                String s = (String)msg.obj;
                CLog.d("TONE",s);
                if(CommonUtils.isMsgSuccessOrFail(mContext, s)) {
                    selectArarmNoticeVo.setREADYN_MO("Y");
                    mAdapter.notifyDataSetChanged();

                    // The stored badge count is a string; a null value becomes "0", otherwise it
                    // is lowered by one, e.g. "5" becomes "4". The new value is saved and then
                    // pushed to the launcher icon badge.
                    String badgeCount    = ComPreference.getInstance().getBadger();
                    String calBadgeCount = "0";
                    if (badgeCount == null) {
                        calBadgeCount = "0";
                    } else {
                        calBadgeCount = String.valueOf(Integer.parseInt(badgeCount) - 1);
                    }
                    ComPreference.getInstance().setBadger(calBadgeCount);
                    ShortcutBadger.with(mContext.getApplicationContext()).count(Integer.parseInt(calBadgeCount));
                }

            }else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void addAlarmListJson(String jsonResult) {
        if(jsonResult != null && jsonResult.length() >= 1 ) {
            // With refresh mode on, the list is emptied before parsing so page 1 replaces the old
            // rows; this happens before the RESULT check.
            if(isPulltoRefresh) {
                mDeviceList.clear();
            }
            try {
                JSONObject jObject = new JSONObject(jsonResult);

                // Only a RESULT of exactly "SUCCESS" is parsed; any other value shows the server's
                // DESCRIPTION text as a toast.
                if ("SUCCESS".equals(jObject.getString("RESULT")) ){

                    if (!jObject.isNull("LIST") ) {
                        // LIST is read back as a string and parsed again as an array. Each
                        // element's keys are matched case-insensitively to fields of
                        // ArarmNoticeVo, and unknown keys are ignored.
                        JSONArray arr = new JSONArray(jObject.getString("LIST"));
                        if (arr.length() > 0) {
                            for(int j = 0; j < arr.length(); j++){
                                ArarmNoticeVo vo = new ArarmNoticeVo();
                                JSONArray jArrayKeys = arr.getJSONObject(j).names();
                                for (int i = 0; i < jArrayKeys.length(); i++) {
                                    String key = jArrayKeys.getString(i);
                                    // Missing or null values become "" via optString before
                                    // CommonUtils.checkNull is applied, so each setter gets the
                                    // cleaned string.
                                    String value = CommonUtils.checkNull(arr.getJSONObject(j).optString(jArrayKeys.getString(i), ""));
                                    CLog.d("TONE",j+ " / " + i+ "  "+key + "  :  " + value);

                                    if("MSG_ID".equalsIgnoreCase(key)){
                                        vo.setMSG_ID(value);
                                    }else if("MSG_TYPE".equalsIgnoreCase(key)){  // 메시지 구분코드
                                        vo.setMSG_TYPE(value);
                                    }else if("MSG_TYPENAME".equalsIgnoreCase(key)){  // 메시지 구분코드명
                                        vo.setMSG_TYPENAME(value);
                                    }else if("MSG_TITLE".equalsIgnoreCase(key)){  // 메시지 제목
                                        // Title, sender name, recipient name and link URL pass
                                        // through AES128NewChiper.AESDecryption before being
                                        // stored; the other fields are stored as received.
                                        vo.setMSG_TITLE(AES128NewChiper.AESDecryption(value));
                                    }else if("SENDER_ID".equalsIgnoreCase(key)){  // 메시지 발송자ID
                                        vo.setSENDER_ID(value);
                                    }else if("SENDER_NAME".equalsIgnoreCase(key)){  // 메시지 발송자명
                                        vo.setSENDER_NAME(AES128NewChiper.AESDecryption(value));
                                    }else if("RECIPIENT_ID".equalsIgnoreCase(key)){  // 수신자ID
                                        vo.setRECIPIENT_ID(value);
                                    }else if("RECIPIENT_NAME".equalsIgnoreCase(key)){  // 수신자명
                                        vo.setRECIPIENT_NAME(AES128NewChiper.AESDecryption(value));
                                    }else if("RECIPIENT_LINKURL".equalsIgnoreCase(key)){  // 수신 링크 URL
                                        vo.setRECIPIENT_LINKURL(AES128NewChiper.AESDecryption(value));
                                    }else if("ALM_TYPE".equalsIgnoreCase(key)){
                                        vo.setALM_TYPE(value);
                                    }else if("INDT".equalsIgnoreCase(key)){
                                        vo.setINDT(value);
                                    }else if("REGDT".equalsIgnoreCase(key)){
                                        vo.setREGDT(value);
                                    }else if("READYNDT_PC".equalsIgnoreCase(key)){ // 읽은 시간
                                        vo.setREADYNDT_PC(value);
                                    }else if("READYN_PC".equalsIgnoreCase(key)){  // 읽음여부
                                        vo.setREADYN_PC(value);
                                    }else if("READYNDT_MO".equalsIgnoreCase(key)){
                                        vo.setREADYNDT_MO(value);
                                    }else if("READYN_MO".equalsIgnoreCase(key)){
                                        vo.setREADYN_MO(value);
                                    }else if("READYNDT_WE".equalsIgnoreCase(key)){
                                        vo.setREADYNDT_WE(value);
                                    }else if("READYN_WE".equalsIgnoreCase(key)){
                                        vo.setREADYN_WE(value);
                                    }
                                }
                                mDeviceList.add(vo);
                            }
                            mAdapter.notifyDataSetChanged();

                            // Paging trace with PAGESIZE 20: a reply of 20 rows moves PAGENO from
                            // "1" to "2" and sets loadingMore, since 20 is not below 20; a reply
                            // of 7 rows moves it to "3" and clears loadingMore. An empty array
                            // leaves PAGENO unchanged and clears loadingMore.
                            if(arr.length() > 0) {
                                PAGENO = String.valueOf(Integer.valueOf(PAGENO) +1);
                            }
                            Integer PAGE_SIZE =  Integer.parseInt(PAGESIZE);
                            if(PAGE_SIZE > arr.length()){
                                loadingMore = false;
                            }else {
                                loadingMore = true;
                            }
                        } else {
                            loadingMore = false;
                        }
                    }
                    // The empty-state view follows the list size after this reply; it is updated
                    // only on a SUCCESS result, even when LIST is null.
                    if(mDeviceList.size() > 0){
                        nonDataAlarmLinear.setVisibility(View.GONE);
                    }else{
                        nonDataAlarmLinear.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(mContext, jObject.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                // Any JSON error, including a missing RESULT key, shows a generic network error
                // toast; rows added before the error stay in the list.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
            // Reached for any non-empty reply, so later scroll loads append rather than replace.
            isPulltoRefresh = false;
        }else{
            // A null or empty body is treated as a network error and leaves both the list and the
            // refresh mode unchanged.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Asks the user to confirm before marking everything read; the dialog cannot be dismissed by
     * tapping outside it or pressing back, so one of the two buttons must be chosen.
     */
    public void dialogConfirm() {
    String msg = getResources().getString(R.string.Do_you_want_to_read_all_of_it);
    String confirm = this.getResources().getString(R.string.confirmation);
    String cancel = this.getResources().getString(R.string.cancel);

    AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
    builder.setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    // Only the confirm button sends the request; cancel just closes the dialog.
                    reqAlarmAllReadTask();
                }
            })
            .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                }
            });

    AlertDialog alert = builder.create();
    alert.show();
}
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen and consumes the key; all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }else
            return super.onKeyDown(keyCode, event);
    }
}
