/*
 * Shows the signed-in user's groups and lets them pick one group for the users passed in through
 * the launching intent. onCreate reads the user list and the trnsType extra, then init wires the
 * buttons and the adapter and asks the server for the group list. Replies arrive on mHandler and
 * are routed by request code; groupListJson refills mGroupList, which the adapter displays. A tap
 * on a row stores the chosen group in mGroupVO. Confirming then either registers the users in that
 * group on the server or returns the group code and uids to the caller.
 */
package kr.fentevex.korusmessenger.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.group.adapter.GroupSelectListAdapter;
import kr.fentevex.korusmessenger.group.vo.GroupListVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.CommonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupSelectActivity extends Activity  {

    Activity mAct;
    Context mContext;
    private HttpPostClientAsync cNet;

    private ListView list_group_select;
    private Button button_groupselect_cancel;
    private Button button_select_group;

    /**
     * This same list object is handed to the adapter in init, and afterwards it is only cleared
     * and refilled in place, followed by notifyDataSetChanged.
     */
    private ArrayList<GroupListVo> mGroupList;
    /**
     * The group picked by the last row tap. It is null until a row is tapped, and the select
     * button checks for that before the confirm dialog opens.
     */
    private GroupListVo mGroupVO;

    private GroupSelectListAdapter mGroupSelectListAdapter;

    /**
     * Request codes come back as msg.what and are how mHandler tells the two replies apart, so
     * they must stay distinct.
     */
    private int REQ_GET_ONLY_GROUP_LIST = 1;        //그룹 리스트

    private int REQ_GROUP_IN_INSERT_USER  = 3;      //그룹에 유저 등록


    /**
     * The users to place into the chosen group; their order sets the order of uids in the
     * comma-joined string.
     */
    ArrayList<UserInfo> mUserList;

    /**
     * Chooses the confirm action: "append" calls the server, and "move" or "copy" return a result.
     * With any other value the confirm button does nothing.
     */
    String trnsType = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Boolean.parseBoolean is true only for a case-insensitive "true", so any other resource
        // text leaves screenshots allowed.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(LayoutParams.FLAG_SECURE);
        }

        // In ARGB the alpha byte 0x07 makes this an almost fully transparent black behind the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x07000000));

        setContentView(R.layout.activity_group_select);

        // Disk and network access on this thread is only logged, not blocked.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());

        mAct = this;
        mContext = this;

        Intent intent = getIntent();
        // The launching intent must carry extras with the "groupUsers" list.
        mUserList = (ArrayList<UserInfo>) intent.getExtras().getSerializable("groupUsers");
        // getString returns null if the extra is absent.
        trnsType = intent.getExtras().getString("trnsType");

        // Must exist before init runs, because init passes it to the adapter.
        mGroupList = new ArrayList<GroupListVo>();

        init();
    }

    private void init(){

        button_groupselect_cancel = (Button) findViewById(R.id.button_groupselect_cancel);
        button_select_group = (Button) findViewById(R.id.button_select_group);

        // 취소
        button_groupselect_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so a caller waiting for a result receives RESULT_CANCELED.
                finish();
            }
        });

        // 선택
        button_select_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mGroupVO == null){
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.please_select_a_group), Toast.LENGTH_LONG).show();
                    return;
                }

                dialogConfirm();
            }
        });

        list_group_select = (ListView) findViewById(R.id.list_group_select);
        // The adapter reports row taps back through mGroupSelectEvent.
        mGroupSelectListAdapter = new GroupSelectListAdapter(mContext, mGroupSelectEvent, mGroupList);
        list_group_select.setAdapter(mGroupSelectListAdapter);

        // Runs last, after the adapter is attached, so the reply can refresh the visible list.
        reqBuddyGroupsTask();
    }

    /**
     * Callback the list adapter uses to report which row position was tapped.
     */
    public interface GroupSelectEvent {
        public void onClickGroupTab(int position);
    }

    public GroupSelectEvent mGroupSelectEvent = new GroupSelectEvent() {
        @Override
        public void onClickGroupTab(int position) {

            // The position indexes straight into mGroupList, the same list the adapter shows.
            mGroupVO = mGroupList.get(position);

            // Keeps a single selection: every flag is cleared and only the tapped index is set.
            // Tapping position 2 in a list of four leaves only index 2 checked.
            for (int i=0; i<mGroupList.size(); i++){
                GroupListVo vo = mGroupList.get(i);
                vo.setSelectCheck(false);

                if(position == i){
                    vo.setSelectCheck(true);
                }
            }
            mGroupSelectListAdapter.notifyDataSetChanged();
        }

    };

    public void dialogConfirm() {
        String textMsg = mContext.getResources().getString(R.string.do_you_want_to_select_a_group);
        String buttonYes = mContext.getResources().getString(R.string.select_group);
        String buttonNo = mContext.getResources().getString(R.string.cancel);

        // Because the dialog is not cancelable, only its two buttons close it.
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(textMsg).setCancelable(false)
                .setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //uid
                        StringBuilder buffer = new StringBuilder();
                        // Joins the uids with commas and no trailing comma: users with uids a, b
                        // and c give "a,b,c". An empty user list gives "".
                        for(int j=0;j< mUserList.size();j++) {
                            buffer.append(mUserList.get(j).getUifUid());
                            if(j != mUserList.size()-1){
                                buffer.append(",");
                            }
                        }
                        if(trnsType.equals("append")) {
                            //그룹에 멤버 추가
                            reqGroupUserInsertTask(buffer.toString());
                        }else if(trnsType.equals("move") || trnsType.equals("copy")){
                            // The launching intent is reused as the result, so its original extras
                            // return to the caller along with grpCode and targetUids.
                            Intent intent = getIntent();
                            intent.putExtra("grpCode", mGroupVO.getGrpCode());      //그룹 코드
                            intent.putExtra("targetUids", buffer.toString());       //uid
                            setResult(RESULT_OK, intent);
                            finish();
                        }


                    }
                })
                .setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {
                    // Only closes the dialog; the current selection in mGroupVO is kept.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * 그룹 리스트 가져오기
     */
    private void reqBuddyGroupsTask() {
        HashMap params = new HashMap();

        params.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
        // The reply is posted to mHandler with what set to REQ_GET_ONLY_GROUP_LIST. The progress
        // dialog shown next is hidden at the end of handleMessage.
        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/getOnlyGroupList", REQ_GET_ONLY_GROUP_LIST, getHeadersNetParams(mContext), params).execute();
        CommonUtils.showDialog(mContext);
    }


    /**
     * 그룹에 유저 등록 API
     */
    private void reqGroupUserInsertTask(String uids) {
        HashMap params = new HashMap();

        params.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
        // mGroupVO is non-null here because the select button refuses to open the dialog without a
        // selection.
        params.put("grpCode", mGroupVO.getGrpCode());
        params.put("targetUids", uids);        //등록할 uid 리스트

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/addUsrBuddyGroup", REQ_GROUP_IN_INSERT_USER, getHeadersNetParams(mContext), params).execute();
        CommonUtils.showDialog(mContext);
    }


    /**
     * Builds the same device and auth values as getHeadersNetParams, but as name/value pairs. If a
     * call throws, the pairs added before it are returned; a failure in the login-info lookup, for
     * example, leaves six pairs.
     */
    protected List<NameValuePair> getBasicNetParams(Context context) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        try {
            nameValuePairs.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-Model",CDeviceInfo.getDeviceModel()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
            nameValuePairs.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));

            nameValuePairs.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, "")));
            nameValuePairs.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
        } catch (Exception e) {
        }
        return nameValuePairs;
    }

    /**
     * The header map sent with every Retrofit request here. On an exception it is logged and
     * whatever entries were already put are returned.
     */
    protected HashMap<String,String> getHeadersNetParams(Context context){
        HashMap<String,String> netParams = new HashMap<String,String>();

        try {
            netParams.put("X-Device-OS", CDeviceInfo.getOS());
            netParams.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            netParams.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            netParams.put("X-Device-Vender", CDeviceInfo.getDeviceVender() );
            netParams.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));	//Push Auth ID
            netParams.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
            netParams.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());

        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }

        return netParams;
    }


    /**
     * Bound to the main looper, so the toasts, list refreshes and finish() here run on the UI
     * thread. msg.what picks the request and msg.arg1 carries the receive status.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQ_GET_ONLY_GROUP_LIST) {
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {

                    String jsonstr = (String) msg.obj;
                    CLog.d("TONE",jsonstr);
                    //200 정상
                    if (CommonUtils.isMsgSuccessOrFail(mContext, jsonstr)) {
                        groupListJson(jsonstr);
                    }
                    //엑셉션 발생 또는 알 수 없는 에러
                } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                    String msgText = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
                    Toast.makeText(mContext, msgText, Toast.LENGTH_SHORT).show();
                }
                //그게 아니면 모두 서버관련 Exception에러
                else {
                    String msgText = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
                    Toast.makeText(mContext, msgText, Toast.LENGTH_SHORT).show();
                }
            }else if (msg.what == REQ_GROUP_IN_INSERT_USER){
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    String jsonstr = (String) msg.obj;
                    CLog.d("TONE",jsonstr);
                    //200 정상
                    if (CommonUtils.isMsgSuccessOrFail(mContext, jsonstr)) {
                        //성공
                        String message  = mContext.getResources().getString(R.string.has_been_registered_successfully);
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        // sendBroadcastSync runs matching local receivers for the "friendReload"
                        // notice before this activity finishes.
                        Intent intent = new Intent("data");
                        intent.putExtra("data", "friendReload");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                        finish();
                    }
                    //엑셉션 발생 또는 알 수 없는 에러
                } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                    String msgText = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
                    Toast.makeText(mContext, msgText, Toast.LENGTH_SHORT).show();
                }
                //그게 아니면 모두 서버관련 Exception에러
                else {
                    String msgText = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
                    Toast.makeText(mContext, msgText, Toast.LENGTH_SHORT).show();
                }
            }

            // Runs for every message, whatever its what or arg1, so each showDialog from a request
            // is paired with a hide.
            CommonUtils.hideDialog();

        }
    };


    /**
     * 그룹 리스트
     * @param resultTxt
     */
    public void groupListJson(String resultTxt) {

        // A null or empty reply is ignored, leaving the current list untouched.
        if (resultTxt != null && resultTxt.length() >= 1) {
            JSONObject rsltObj;
            try {
                rsltObj = new JSONObject(resultTxt);
                // Only RESULT "SUCCESS" fills the list. LIST is read as a string and parsed again
                // as a JSON array.
                if ("SUCCESS".equals(rsltObj.getString("RESULT"))) {

                    JSONArray listArray = new JSONArray(rsltObj.getString("LIST"));

                    // Cleared before refilling, so a repeated reply replaces the entries instead
                    // of adding duplicates.
                    mGroupList.clear();
                    for (int i = 0; i < listArray.length(); i++) {
                        String grpCode = "";
                        String grpName = "";
                        String grpPcode = "";
                        String grpType = "";
                        String grpDepth = "";
                        String grpOrder = "";

                        // optString with a "" default turns any missing field into an empty string
                        // instead of throwing.
                        grpCode = listArray.getJSONObject(i).optString("grpCode", "");
                        grpName = listArray.getJSONObject(i).optString("grpName", "");
                        grpPcode = listArray.getJSONObject(i).optString("grpPcode", "");
                        grpType = listArray.getJSONObject(i).optString("grpType", "");
                        grpDepth = listArray.getJSONObject(i).optString("grpDepth", "");
                        grpOrder = listArray.getJSONObject(i).optString("grpOrder", "");

                        GroupListVo vo = new GroupListVo();

                        vo.setGrpCode(grpCode);
                        vo.setGrpName(grpName);
                        vo.setGrpPcode(grpPcode);
                        vo.setGrpType(grpType);
                        vo.setGrpDepth(grpDepth);
                        vo.setGrpOrder(grpOrder);

                        // Every freshly parsed group starts unselected.
                        vo.setSelectCheck(false);

                        mGroupList.add(vo);
                    }


                    mGroupSelectListAdapter.notifyDataSetChanged();

                } else {

                    // On any other RESULT the server's DESCRIPTION text is shown and the list is
                    // left unchanged.
                    Toast.makeText(mContext, rsltObj.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
            }
        }
    }



}
