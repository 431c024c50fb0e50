/*
 * Shows the user's bands in two tabs on one ListView: tab 0 lists the bands the user has joined,
 * and tab 1 lists join requests. Both adapters read the same BandMainService list, so each tab
 * switch clears that list, attaches that tab's adapter and fetches fresh rows. Every server call
 * is an async POST tagged with a request code, and its reply comes back to onHandlerMessage, which
 * picks the branch by msg.what. A successful leave, join or cancel sets mIsChangeData. When that
 * flag is set, going back first fetches the topic list, stores it, and then finishes with
 * RESULT_OK.
 */
package kr.fentevex.korusmessenger.community.manager;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Objects;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.shortcutbadger.util.ShortcutBadger;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.service.BandMainService;
import kr.fentevex.korusmessenger.community.service.BandMainServiceImpl;
import kr.fentevex.korusmessenger.community.tab.setting.BandLeaveAlertActivity;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.login.ScreenPasswdActivity;
import kr.fentevex.korusmessenger.service.MQTTService;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BandManagerActivity  extends ExActivity
{
    /**
     * Holds the raw tab extra, such as "0" or "1", which onCreate parses into
     * NUM_LIST_SELECTED_POS. It is static, so it is shared by every instance of this activity.
     */
    public static String mMode =  "0";
    public static final String ACTION_BAND_MANAGER_DATA =   "data";

    Context mContext    = null;
    BandManagerView mView = null;
    Activity mAct = null;
    LinearLayout nonDataMyBandLinear, nonDataRequestBandLinear;

    public interface BandListViewEvent{
        void onLeaveBtnClick(String banCode, int position);
        void onJoinOkBtnClick(String banCode, int position);
        void onJoinNoBtnClick(String banCode, int position);
    }
    /**
     * Row-button handler passed to both adapters. Leaving is confirmed in BandLeaveAlertActivity
     * under request code 8004, and onActivityResult sends the delete once it is confirmed. Join
     * and cancel requests are sent straight away.
     */
    public BandListViewEvent mListBandEvent = new BandListViewEvent()
    {
        @Override
        public void onLeaveBtnClick(String banCode, int position)
        {
            // The position indexes the shared service list, which is the list the adapter is
            // drawing, so the row is the one that was tapped unless a reload has since replaced
            // the list.
            BandListVo kRow = mService.getListOne(position);
            // Only MEM_TYPE "1" gets the leave screen. Any other member type only sees an
            // informational dialog whose single button closes it, and nothing is sent.
            if("1".equalsIgnoreCase(kRow.getMEM_TYPE()))
            {
                Intent intent = new Intent(mContext, BandLeaveAlertActivity.class);
                intent.putExtra("band_name", kRow.getBAND_NAME());
                intent.putExtra("band_code", kRow.getBAND_CODE());
                intent.putExtra("band_memtype", kRow.getMEM_TYPE());
                intent.putExtra("band_opentype", kRow.getOPEN_TYPE());
                mAct.startActivityForResult(intent, 8004);
            }
            else
            {
                dialogAlert(REQ_BAND_MEMBER_DELETE_USER);
            }
        }

        @Override
        public void onJoinOkBtnClick(String banCode, int position)
        {
            reqBandMemberJoinTask(banCode);
        }

        @Override
        public void onJoinNoBtnClick(String banCode, int position)
        {
            reqBandMemberDelJoinTask(banCode);
        }
    };

    public interface ManageTabClickBandEvent {
        void onClickTabBar(int index);
    }
    /**
     * Tab switch. Clearing the list before the new adapter is attached stops the other tab's rows
     * from showing under the wrong adapter while the fetch runs. An index other than 0 or 1 only
     * updates the tab button state.
     */
    public ManageTabClickBandEvent manageTabClickBandEvent = new ManageTabClickBandEvent()
    {
        @Override
        public void onClickTabBar(int index)
        {
            if(index == 0)
            {
                NUM_LIST_SELECTED_POS = 0;
                mService.listClear();
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                reqMyJoinListTask();
            }
            else if(index == 1)
            {
                NUM_LIST_SELECTED_POS = 1;
                mService.listClear();
                mListView.setAdapter(mReqJoinAdapter);
                mReqJoinAdapter.notifyDataSetChanged();
                reqMyReqJoinTask();
            }
            mView.showCommnunityManagerTabButton(index);
        }
    };

    BandManagerMyJoinAdapter mAdapter;
    BandManagerMyReqJoinAdapter mReqJoinAdapter;
    ListView mListView;

    BandMainService mService;

    /**
     * Request codes sent with each async call and returned as msg.what, so onHandlerMessage can
     * tell the replies apart.
     */
    int REQ_BAND_MY_JOIN_LSIT   			 	= 1;
    int REQ_BAND_DELETE_USER   			 	    = 2;
    int REQ_BAND_REQUEST_JOIN_USER_LIST   		= 3;
    int REQ_BAND_REQ_DELTE_JOIN                 = 4; //요청 취소
    int REQ_BAND_REQ_JOIN   		            = 5;
    final int REQ_TOPIC_LIST     = 6;

    /**
     * Set true after any successful leave, join or cancel. It makes back refresh the topic list
     * before closing, so the caller receives RESULT_OK.
     */
    boolean mIsChangeData;
    /**
     * Current tab, where 0 is joined bands and 1 is join requests. initRes reads it to pick the
     * first tab to load.
     */
    int NUM_LIST_SELECTED_POS = 0;
    /**
     * Used only as the action selector for dialogAlert.
     */
    int REQ_BAND_MEMBER_DELETE_USER = 2;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //디텍티드 사용하는 경우
        if(Boolean.parseBoolean( getResources().getString( R.string.detechted_snapshot_use ) )) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_band_manager);

        mAct = this;
        mContext = this;
        mIsChangeData = false;

        NUM_LIST_SELECTED_POS = 0;
        //인텐트 셋팅
        Intent intent = getIntent();
        // requireNonNull throws if the activity starts with no extras. The extra must be a String,
        // and a non-numeric value makes Integer.parseInt throw. For example, "1" opens the request
        // tab, while null or "" keeps tab 0.
        mMode = (String) Objects.requireNonNull(intent.getExtras()).getSerializable( ACTION_BAND_MANAGER_DATA );
        if( mMode != null && !mMode.isEmpty())
            NUM_LIST_SELECTED_POS = Integer.parseInt(mMode);

        boolean isScreenPwd = false;
        // The screen-password flag is read only when the mode extra is present.
        if(mMode != null) {
            isScreenPwd = intent.getExtras().getBoolean("isScreenPwd");
        }

        super.init(this);
        //필수 사용/////////////////////////////////////
        super.onCreateTitleBar(this);
        super.setTitleBar(true,  mContext.getResources().getString(R.string.band_title_manager), "BAND_MANAGER");
        /////////////////////////////////////////////////

        //뷰 세팅
        mView = new BandManagerView(mAct, mContext, manageTabClickBandEvent);

        //데이터 객체 생성
        mService = new BandMainServiceImpl();

        mListView = (ListView)findViewById( R.id.band_listview );
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

            }
        });
        // Both adapters share mService, so whichever adapter is attached renders the single list
        // the service holds.
        mAdapter = new BandManagerMyJoinAdapter(mContext, mService, mListBandEvent);
        mReqJoinAdapter = new BandManagerMyReqJoinAdapter(mContext, mService, mListBandEvent);

        nonDataMyBandLinear = (LinearLayout)findViewById(R.id.nonDataMyBandLinear);
        nonDataRequestBandLinear = (LinearLayout)findViewById(R.id.nonDataRequestBandLinear);

        // Starts the MQTT service as a foreground service if it is not already running.
        if(!serviceIsRunning()) {
            //mqtt 서비스 실행
            intent = new Intent(mContext, MQTTService.class);
            startForegroundService(intent);
        }

        // Opening this screen resets the stored badge count, the launcher badge and all of the
        // app's notifications.
        ComPreference.getInstance().setBadger( "0" );
        ShortcutBadger.with( mContext.getApplicationContext() ).count( 0 );

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // Must run after the adapters, the list view and both empty-view layouts are set, because
        // it loads the first tab through onClickTabBar.
        initRes();

        // The lock screen is launched after setup, so it opens over this already-built activity.
        if(isScreenPwd) {
            ComPreference.getInstance().setIsScreenPwd(true);
            Intent intent1 = new Intent(mContext, ScreenPasswdActivity.class);
            intent1.putExtra("action", "screen_lock");

            intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent1);
        }
    }

    /**
     * Hides both empty views and loads the tab chosen in NUM_LIST_SELECTED_POS. Any value other
     * than 0 or 1 loads nothing.
     */
    public void initRes()
    {
        nonDataMyBandLinear.setVisibility(View.GONE);
        nonDataRequestBandLinear.setVisibility(View.GONE);

        if(NUM_LIST_SELECTED_POS == 0)
        {
            manageTabClickBandEvent.onClickTabBar(0);
        }
        else if(NUM_LIST_SELECTED_POS == 1)
        {
            manageTabClickBandEvent.onClickTabBar(1);
        }
    }

    /**
     * Each req* method POSTs uifUid, plus any extra keys, to the server URL from R.string.url
     * followed by the path. The reply comes back through mHandler tagged with the given code. The
     * progress dialog shown here is hidden at the end of onHandlerMessage.
     */
    private void reqMyJoinListTask()
    {
        HashMap<String, String> kParam = new HashMap<String, String>();
        kParam.put("uifUid", super.getUifUid());

        RetrofitPostClientAsync kTask = new  RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/bandList", REQ_BAND_MY_JOIN_LSIT, getHeadersNetParams(mContext), kParam);
        kTask.execute();

        //프로그래스 바
        CommonUtils.showDialog(mContext);
    }

    private void reqDeleteBandUsrTask(String banCode)
    {
        HashMap<String, String> kParam = new HashMap<String, String>();
        kParam.put("uifUid", super.getUifUid());
        kParam.put("bandCode", banCode);
        RetrofitPostClientAsync kTask = new  RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/deleteBandUser", REQ_BAND_DELETE_USER, getHeadersNetParams(mContext), kParam);
        kTask.execute();

        //프로그래스 바
        CommonUtils.showDialog(mContext);
    }

    private void reqMyReqJoinTask()
    {
        HashMap<String, String> kParam = new HashMap<String, String>();
        kParam.put("uifUid", super.getUifUid());

        RetrofitPostClientAsync kTask = new  RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/myRequestJoin", REQ_BAND_REQUEST_JOIN_USER_LIST, getHeadersNetParams(mContext), kParam);
        kTask.execute();

        //프로그래스 바
        CommonUtils.showDialog(mContext);
    }

    /**
     * Cancels a pending join request (joinType "request"). On success the request tab is reloaded.
     */
    private void reqBandMemberDelJoinTask(String banCode)
    {
        HashMap<String, String> kParam = new HashMap<String, String>();
        kParam.put("uifUid", super.getUifUid());
        kParam.put("bandCode", banCode);
        kParam.put("joinType", "request");

        RetrofitPostClientAsync kTask = new  RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/deleteBandJoinRequest", REQ_BAND_REQ_DELTE_JOIN, getHeadersNetParams(mContext), kParam);
        kTask.execute();

        //프로그래스 바
        CommonUtils.showDialog(mContext);
    }

    /**
     * Sends a join request for the band. On success the request tab is reloaded.
     */
    private void reqBandMemberJoinTask(String banCode)
    {
        HashMap<String, String> kParam = new HashMap<String, String>();
        kParam.put("uifUid", super.getUifUid());
        kParam.put("bandCode", banCode);
        kParam.put("joinType", "request");

        RetrofitPostClientAsync kTask = new  RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/bandJoin", REQ_BAND_REQ_JOIN, getHeadersNetParams(mContext), kParam);
        kTask.execute();

        //프로그래스 바
        CommonUtils.showDialog(mContext);
    }

    /**
     * Called only when leaving the screen with mIsChangeData set. Its reply is handled by
     * topicsJson, which finishes the activity.
     */
    private void reqTopicListTask()
    {
        HashMap<String, String> kParam = new HashMap<String, String>();
        kParam.put("uifUid", super.getUifUid());

        RetrofitPostClientAsync kTask = new  RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/common/topicList", REQ_TOPIC_LIST, getHeadersNetParams(mContext), kParam);
        kTask.execute();

        //프로그래스 바
        CommonUtils.showDialog(mContext);
    }

    @Override
    protected void onEventTitleBarClick(int iAlign)
    {
        // Title-bar codes other than 0 are ignored.
        if(iAlign == 0)			//BACK
        {
            if( mIsChangeData )
            {
                reqTopicListTask();
            }
            else
            {
                finish();
            }
        }
    }

    /**
     * Each branch works the same way. On a success status it runs StringUtil.arrowStringReplace on
     * the body, logs it, and acts only if CommonUtils.isMsgSuccessOrFail accepts it; any other
     * status shows a retry toast. hideDialog runs after every message, including unmatched codes.
     */
    @Override
    protected void onHandlerMessage(Message msg)
    {
        // arg1: 100 = success, 101 = network failure
        if(msg.what == REQ_BAND_MY_JOIN_LSIT)
        {
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS)
            {
                String strJSON = StringUtil.arrowStringReplace((String) msg.obj);
                CLog.d("TONE", strJSON);
                if(CommonUtils.isMsgSuccessOrFail(mContext, strJSON))
                {
                    bandMyJoinListJson(strJSON, REQ_BAND_MY_JOIN_LSIT);
                }
            }
            else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL)
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
            }
        }
        else if (msg.what == REQ_BAND_DELETE_USER)
        {
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS)
            {
                String strJSON = StringUtil.arrowStringReplace((String) msg.obj);
                CLog.d("TONE", strJSON);
                if(CommonUtils.isMsgSuccessOrFail(mContext, strJSON))
                {
                    // After leaving a band, the joined list is reloaded so the band disappears
                    // from view.
                    mIsChangeData = true;
                    reqMyJoinListTask();
                }
            }
            else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL)
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
            }
        }
        else if(msg.what == REQ_BAND_REQUEST_JOIN_USER_LIST)
        {
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS)
            {
                String strJSON = StringUtil.arrowStringReplace((String) msg.obj);
                CLog.d("TONE", strJSON);
                if(CommonUtils.isMsgSuccessOrFail(mContext, strJSON))
                {
                    bandMyJoinListJson(strJSON, REQ_BAND_REQUEST_JOIN_USER_LIST);
                }
            }
            else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL)
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
            }
        }
        else if(msg.what == REQ_BAND_REQ_DELTE_JOIN)
        {
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS)
            {
                String strJSON = StringUtil.arrowStringReplace((String) msg.obj);
                CLog.d("TONE", strJSON);
                if(CommonUtils.isMsgSuccessOrFail(mContext, strJSON))
                {
                    // After a request is cancelled, the request list is reloaded.
                    mIsChangeData = true;
                    reqMyReqJoinTask();
                }
            }
            else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL)
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
            }
        }
        else if(msg.what == REQ_BAND_REQ_JOIN)
        {
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS)
            {
                String strJSON = StringUtil.arrowStringReplace((String) msg.obj);
                CLog.d("TONE", strJSON);
                if(CommonUtils.isMsgSuccessOrFail(mContext, strJSON))
                {
                    // A successful join also reloads the request tab, not the joined tab.
                    mIsChangeData = true;
                    reqMyReqJoinTask();
                }
            }
            else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL)
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
            }
        }
        else if(msg.what == REQ_TOPIC_LIST)
        {
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS)
            {
                String strJSON = StringUtil.arrowStringReplace((String) msg.obj);
                CLog.d("TONE", strJSON);
                if(CommonUtils.isMsgSuccessOrFail(mContext, strJSON))
                {
                    topicsJson(strJSON);
                }
            }
            else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL)
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
            }
        }

        //프로그래스 바
        CommonUtils.hideDialog();
    }

    /**
     * Stores the TOPICS string under the "topics" config key and restarts MQTT if it is not
     * running. If "TOPICS" is missing or the JSON is invalid, the catch still sets RESULT_OK and
     * finishes, so back always closes the screen once this reply arrives.
     */
    public void topicsJson(String strJSON)
    {
        try
        {
            JSONObject jsonObj = new JSONObject(strJSON);
            String TOPIC = jsonObj.getString("TOPICS");
            ComPreference.getInstance().setConfigValue("topics", TOPIC);
            //mqtt다시 연결
            if(!serviceIsRunning()) {
                //mqtt 서비스 실행
                Intent intent = new Intent(mContext, MQTTService.class);
                startForegroundService(intent);
            }

            setResult(RESULT_OK);
            finish();
        }
        catch (JSONException e)
        {
            CLog.d("TONE", e.toString());
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Fills the shared list for either tab. kind selects which empty view and adapter to update.
     * Zero rows shows that tab's empty view.
     */
    public void bandMyJoinListJson(String strJSON, int kind)
    {
        // Clearing before adding stops a reload from appending duplicate rows.
        mService.listClear();
        mService.addBandListJson(strJSON);

        // Both empty views are hidden first, so only the current tab's view can become visible. A
        // kind other than the two codes fills the list but notifies no adapter.
        nonDataMyBandLinear.setVisibility(View.GONE);
        nonDataRequestBandLinear.setVisibility(View.GONE);

        if(kind == REQ_BAND_MY_JOIN_LSIT)
        {
            if(mService.getListCount() > 0)
            {
                nonDataMyBandLinear.setVisibility(View.GONE);
            } else {
                nonDataMyBandLinear.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }
        else if(kind == REQ_BAND_REQUEST_JOIN_USER_LIST)
        {
            if(mService.getListCount() > 0)
            {
                nonDataRequestBandLinear.setVisibility(View.GONE);
            } else {
                nonDataRequestBandLinear.setVisibility(View.VISIBLE);
            }
            mReqJoinAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // When data has changed, super.onKeyDown is skipped, so the default back action does not
        // run. The screen stays open until topicsJson finishes it after the topic reply.
        if((keyCode == KeyEvent.KEYCODE_BACK) && mIsChangeData )
        {
            reqTopicListTask();

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only REQ_BAND_MEMBER_DELETE_USER sets any text, so any other action shows a dialog with an
     * empty message and button label. Because the dialog is not cancelable, the negative button is
     * the only way to close it.
     */
    public void dialogAlert(final int nAction)
    {
        //--------------------------
        //   Create the Dialog here
        //--------------------------
        AlertDialog.Builder builder = new AlertDialog.Builder( mAct,AlertDialog.THEME_HOLO_LIGHT );

        String strNoButton = "";
        String strDialogMessage = "";
        if(nAction == REQ_BAND_MEMBER_DELETE_USER)
        {
            strDialogMessage = mContext.getResources().getString(R.string.band_comunity_alert_learder_delegate);
            strNoButton = mContext.getResources().getString(R.string.cancel);
        }
        builder.setMessage(strDialogMessage)
                .setCancelable(false)
                .setNegativeButton(strNoButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /*
     * Activity 결과 수신 처리
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 8004 is the request code used when BandLeaveAlertActivity is opened from
        // onLeaveBtnClick.
        switch( requestCode ) {
            case 8004 : {
                if( resultCode == RESULT_OK ) {
                    // Reads the result Bundle under "data". The delete request is sent only if
                    // is_checked is true.
                    Bundle bundle = data.getBundleExtra("data");
                    boolean isCheck = bundle.getBoolean("is_checked");
                    String banCode = bundle.getString("band_code");
                    if(isCheck)
                        reqDeleteBandUsrTask(banCode);
                }
            }
            break;
        }
    }

}
