/*
 * Runs the settings tab of one band. It loads the band's details and then its member list from the
 * server, and it shows or hides the leader-only rows based on the user's membership type. It also
 * routes each settings button to another screen or to a confirm dialog. Every server call passes
 * mHandler and a request code to RetrofitPostClientAsync, and mHandler dispatches on msg.what. A
 * band-info reply starts the member-list request, so mData, mMemType and mItems fill in that
 * order. The delete and quit checks read this shared state, so they depend on both replies having
 * arrived.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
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
import kr.fentevex.korusmessenger.community.TucBandCreateActivity;
import kr.fentevex.korusmessenger.community.tab.setting.BandLeaveAlertActivity;
import kr.fentevex.korusmessenger.community.tab.setting.BandSettingLeaderAppendActivity;
import kr.fentevex.korusmessenger.community.tab.setting.BandSettingLeaderDelegeteActivity;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.community.vo.CMemberInfo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity is kept so that sub-screens started here return their results to it through
 * startActivityForResult.
 */
public class BandSetting implements View.OnClickListener {

    LinearLayout btn_band_cover_edit;
    /**
     * These rows wrap groups of buttons, and bandInfoJson switches their visibility once the
     * user's membership type is known.
     */
    LinearLayout linear_band_cover_edit;
    LinearLayout linear_band_leader_edit;
    LinearLayout linear_band_quit;

    /**
     * All six buttons share this object as their click listener, and onClick tells them apart by
     * reference.
     */
    LinearLayout btn_band_leader_edit, btn_band_leader_add, btn_band_quit, btn_band_del, btn_band_alarm;

    Context mContext;
    View mView;
    Activity mAct;

    /**
     * Taken from the constructor's BandListVo and sent as bandCode in every request this class
     * makes.
     */
    String mBandCode;
    String mBandName;
    /**
     * Filled from the band-info reply: "1" is handled as a regular member and any other value as a
     * leader.
     */
    String mMemType;
    String mOpenType;

    /**
     * Request codes travel to the async client as msg.what, and dialogConfirm also uses them to
     * choose its message and action.
     */
    int REQ_BAND_DELETE           = 1;

    int REQ_BAND_MEMBER_DELETE_USER = 2;
    int REQ_BAND_INFO             = 3;
    int REQ_BAND_MEMBER_LIST      = 4;

    //서버 통신 객체
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so toasts, view changes and finish() happen on the UI thread
        // whatever thread posts the reply.
        public void handleMessage(Message msg) {

            // msg.what carries the request code, arg1 carries the receive status, and obj carries
            // the raw response string when the status is success.
            int requestCode = msg.what;
            String reultData = "";
            try {
                if(requestCode == REQ_BAND_DELETE){
                    // The reply text is passed through StringUtil.arrowStringReplace before it is
                    // logged or parsed.
                    if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
                        reultData = (String) msg.obj;
                        reultData = StringUtil.arrowStringReplace(reultData);
                        CLog.d("TONE", reultData);

                        // The band-list reload is broadcast only when
                        // CommonUtils.isMsgSuccessOrFail accepts the reply, and this screen closes
                        // only then; a rejected reply leaves the screen open.
                        if(CommonUtils.isMsgSuccessOrFail(mContext, reultData)){

                            Intent intent = new Intent("data");
                            // You can also include some extra data.
                            intent.putExtra("data", "bandReload");
                            // sendBroadcastSync delivers to the registered local receivers before
                            // it returns, so they handle "bandReload" before the activity finishes
                            // on the next line.
                            LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

                            //액티비티 종료
                            mAct.finish();
                        }

                    }else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
                        // A failed receive and any other status produce the same retry toast.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                }else if(requestCode == REQ_BAND_MEMBER_DELETE_USER){
                    if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
                        reultData = (String) msg.obj;
                        reultData = StringUtil.arrowStringReplace(reultData);
                        CLog.d("TONE", reultData);

                        // Leaving the band ends the same way as deleting it: a reload broadcast,
                        // then the activity closes.
                        if(CommonUtils.isMsgSuccessOrFail(mContext, reultData)){

                            Intent intent = new Intent("data");
                            // You can also include some extra data.
                            intent.putExtra("data", "bandReload");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

                            //액티비티 종료
                            mAct.finish();
                        }

                    }else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                }else if(requestCode == REQ_BAND_INFO){
                    if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
                        reultData = (String) msg.obj;
                        reultData = StringUtil.arrowStringReplace(reultData);

                        CLog.d("TONE", reultData);
                        // The member list is requested only after a valid info reply, because
                        // addMemberListJson writes into the mData that bandInfoJson creates.
                        if(CommonUtils.isMsgSuccessOrFail(mContext, reultData)){
                            //bandInfo Json Parse
                            bandInfoJson(reultData);

                            // An empty search keyword is sent so that the server returns the full
                            // member list.
                            reqBandListTask(mBandCode, "");
                        }
                    }else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                }else if(requestCode == REQ_BAND_MEMBER_LIST){
                    if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
                        reultData = (String) msg.obj;
                        reultData = StringUtil.arrowStringReplace(reultData);

                        CLog.d("TONE", reultData);
                        // A successful member-list reply replaces mItems and sets mMembersLoaded.
                        if(CommonUtils.isMsgSuccessOrFail(mContext, reultData)){
                            //MemberListUser Json Parse
                            addMemberListJson(reultData);
                        }
                    }else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                }
                // Each request shows a progress dialog after it starts, and the handler hides it
                // once any reply has been handled.
                CommonUtils.hideDialog();
            } catch(Exception e){
                // A parse or cast error still hides the dialog, and the exception is swallowed
                // without a toast.
                CommonUtils.hideDialog();
            }
        }
    };

    /**
     * Stays null until a band-info reply parses; onClick passes it to the cover-edit and alarm
     * screens as it stands.
     */
    BandListVo mData;
    ArrayList<CMemberInfo> mItems;
    /**
     * Set true only after a member-list reply has been parsed to the end, and the delete check
     * refuses to act while it is false.
     */
    boolean mMembersLoaded = false;

    /**
     * Only the band code is read from data. mData starts as null and is rebuilt from the server
     * reply, so the screen shows the server's view of the band.
     */
    public BandSetting(Activity act, Context context, View view, BandListVo data) {
        this.mAct     = act;
        this.mContext = context;
        this.mView    = view;

        this.mData = null;
        this.mBandCode = data.getBAND_CODE();

        mItems = new ArrayList<>();

        initRes();
        // Starts the chain info reply, then member-list request, then member-list reply. The views
        // must already be bound because bandInfoJson toggles them.
        reqBandInfoTask();
    }

    /**
     * Binds the rows and buttons from mView and must run before any reply arrives, because the
     * handlers reference these fields.
     */
    public void initRes(){
        linear_band_cover_edit = (LinearLayout)mView.findViewById(R.id.linear_band_cover_edit);
        linear_band_leader_edit = (LinearLayout)mView.findViewById(R.id.linear_band_leader_edit);
        linear_band_quit = (LinearLayout)mView.findViewById(R.id.linear_band_quit);

        btn_band_cover_edit = (LinearLayout)mView.findViewById(R.id.btn_band_cover_edit);   //1
        btn_band_leader_edit = (LinearLayout)mView.findViewById(R.id.btn_band_leader_edit); //2
        btn_band_leader_add = (LinearLayout)mView.findViewById(R.id.btn_band_leader_add);   //3
        btn_band_quit = (LinearLayout)mView.findViewById(R.id.btn_band_quit);               //4
        btn_band_del = (LinearLayout)mView.findViewById(R.id.btn_band_del);                 //5
        btn_band_alarm = (LinearLayout)mView.findViewById(R.id.btn_band_alarm);             //6

        btn_band_cover_edit.setOnClickListener(this);
        btn_band_leader_edit.setOnClickListener(this);
        btn_band_leader_add.setOnClickListener(this);
        btn_band_quit.setOnClickListener(this);
        btn_band_del.setOnClickListener(this);
        btn_band_alarm.setOnClickListener(this);
    }

    /**
     * Posts the user id and band code to the delete endpoint, and the reply is handled under
     * REQ_BAND_DELETE.
     */
    private void reqBandDeleteTask(){

        HashMap<String, String> headers = getHeadersNetParams(mContext);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uifUid", getUifUid());
        param.put("bandCode", mBandCode);

        RetrofitPostClientAsync retrofitPostClientAsync = new RetrofitPostClientAsync(mContext, mHandler
                , mContext.getResources().getString(R.string.url)
                , "/mobile/band/deleteBand"
                , REQ_BAND_DELETE
                , headers
                , param
        );
        retrofitPostClientAsync.execute();
        // The progress dialog is shown after execute() and is hidden by mHandler when the reply
        // comes in.
        CommonUtils.showDialog(mContext);
    }

    /**
     * Removes the current user from the band, and a successful reply closes the screen through the
     * REQ_BAND_MEMBER_DELETE_USER branch.
     */
    public void reqBandLeaveTask(){
        HashMap<String, String> headers = getHeadersNetParams(mContext);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uifUid", getUifUid());
        param.put("bandCode", mBandCode);

        RetrofitPostClientAsync retrofitPostClientAsync = new RetrofitPostClientAsync(mContext, mHandler
                , mContext.getResources().getString(R.string.url)
                , "/mobile/band/deleteBandUser"
                , REQ_BAND_MEMBER_DELETE_USER
                , headers
                , param
        );
        retrofitPostClientAsync.execute();
        CommonUtils.showDialog(mContext);
    }

    /**
     * Also called from dialogConfirm when members are not loaded yet, which re-runs the whole
     * info-then-members chain.
     */
    public void reqBandInfoTask(){
        HashMap<String, String> headers = getHeadersNetParams(mContext);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uifUid", getUifUid());
        param.put("bandCode", mBandCode);

        RetrofitPostClientAsync retrofitPostClientAsync = new RetrofitPostClientAsync(mContext, mHandler
                , mContext.getResources().getString(R.string.url)
                , "/mobile/band/bandInfo"
                , REQ_BAND_INFO
                , headers
                , param
        );
        retrofitPostClientAsync.execute();
        CommonUtils.showDialog(mContext);
    }

    /**
     * bandId becomes the bandCode parameter, and the reply is parsed by addMemberListJson.
     */
    private void reqBandListTask(String bandId, String searchKeyword){
        HashMap<String, String> headers = getHeadersNetParams(mContext);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uifUid", getUifUid());
        param.put("bandCode", bandId);
        param.put("searchKeyWord", searchKeyword);

        RetrofitPostClientAsync retrofitPostClientAsync = new RetrofitPostClientAsync(mContext, mHandler
                , mContext.getResources().getString(R.string.url)
                , "/mobile/band/bandMemberList"
                , REQ_BAND_MEMBER_LIST
                , headers
                , param
        );
        retrofitPostClientAsync.execute();
        CommonUtils.showDialog(mContext);
    }


    /**
     * Reads eleven fields with JsonParseUtils.stringOrEmpty, builds a fresh BandListVo, and then
     * adjusts the rows to the user's membership type.
     */
    public void bandInfoJson(String data){
        try{
            String tempData = data;
            JSONObject root = new JSONObject(tempData);

            String MEM_TYPE = JsonParseUtils.stringOrEmpty(root, "MEM_TYPE");
            String BAND_NEW_STALK = JsonParseUtils.stringOrEmpty(root, "BAND_NEW_STALK");
            String BAND_CODE = JsonParseUtils.stringOrEmpty(root, "BAND_CODE");
            String REG_DATE = JsonParseUtils.stringOrEmpty(root, "REG_DATE");
            String OPEN_TYPE = JsonParseUtils.stringOrEmpty(root, "OPEN_TYPE");
            String COVER_IMG = JsonParseUtils.stringOrEmpty(root, "COVER_IMG");
            String BAND_NAME = JsonParseUtils.stringOrEmpty(root, "BAND_NAME");
            String REG_ID = JsonParseUtils.stringOrEmpty(root, "REG_ID");
            String REG_NAME = JsonParseUtils.stringOrEmpty(root, "REG_NAME");
            String ACCESS_DATE = JsonParseUtils.stringOrEmpty(root, "ACCESS_DATE");
            String BAND_COMMENT = JsonParseUtils.stringOrEmpty(root, "BAND_COMMENT");

            BandListVo BandListVo = new BandListVo();
            BandListVo.setMEM_TYPE(MEM_TYPE);
            BandListVo.setBAND_NEW_STALK(BAND_NEW_STALK);
            BandListVo.setBAND_CODE(BAND_CODE);
            BandListVo.setREG_DATE(REG_DATE);
            BandListVo.setOPEN_TYPE(OPEN_TYPE);
            BandListVo.setCOVER_IMG(COVER_IMG);
            BandListVo.setBAND_NAME(BAND_NAME);
            BandListVo.setREG_NAME(REG_NAME);
            BandListVo.setACCESS_DATE(ACCESS_DATE);
            BandListVo.setBAND_COMMENT(BAND_COMMENT);
            BandListVo.setREG_ID(REG_ID);

            // These four fields are assigned only if parsing reaches this point. If the JSON
            // cannot be parsed, mData and the cached strings keep their previous values.
            this.mData = BandListVo;
            this.mMemType = BandListVo.getMEM_TYPE();
            this.mOpenType = BandListVo.getOPEN_TYPE();
            this.mBandName = BandListVo.getBAND_NAME();

        }catch(Exception e){
            CLog.e("TONE", e.toString());
        }

        // Visibility is touched only once some band data exists, so a first reply that cannot be
        // parsed leaves the layout as inflated.
        if(mData != null){
            // A regular member sees only the quit row, with quit shown and delete hidden.
            if("1".equalsIgnoreCase(mMemType)) {
                //일반멤버
                linear_band_cover_edit.setVisibility(View.GONE);
                linear_band_leader_edit.setVisibility(View.GONE);
                linear_band_quit.setVisibility(View.VISIBLE);

                btn_band_quit.setVisibility(View.VISIBLE);
                btn_band_del.setVisibility(View.GONE);

            }else{
                //리더일때
                linear_band_cover_edit.setVisibility(View.VISIBLE);
                linear_band_leader_edit.setVisibility(View.VISIBLE);
                linear_band_quit.setVisibility(View.VISIBLE);

                // In the leader branch the delete button is shown and btn_band_quit is not
                // touched, so it keeps its current visibility.
                btn_band_del.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds mItems from the USER_INFO array. For example, a three-entry array sets MEM_CNT to
     * "3" and leaves three CMemberInfo objects in mItems.
     */
    public void addMemberListJson(String data){
        String resultJson = data;
        JSONObject jsonObj = null;

        try{
            jsonObj = new JSONObject(resultJson);
            // getString followed by new JSONArray accepts USER_INFO whether it is a nested array
            // or an array encoded as a string.
            JSONArray jarray = new JSONArray(jsonObj.getString("USER_INFO"));

            // If mData is still null, this line throws. The catch below then leaves mMembersLoaded
            // as it was and leaves mItems untouched.
            mData.setMEM_CNT(String.valueOf(jarray.length()));

            // The flag is cleared before the list is emptied, so an exception partway through the
            // loop leaves it false and the partial list is never treated as complete.
            mMembersLoaded = false;
            mItems.clear();
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jObject = jarray.getJSONObject(i);
                JSONArray item = jObject.names();
                CLog.d("TONE", "item   : " + item);

                CMemberInfo vo = new CMemberInfo();
                for (int j = 0; j < item.length(); j++) {
                    String name = item.getString(j);
                    // Missing or null values become "" through optString and
                    // CommonUtils.checkNull, so each setter receives a string.
                    String value = CommonUtils.checkNull(jarray.getJSONObject(i).optString(item.getString(j), ""));

                    CLog.d("TONE", i + " / " + j + "  " + name + "  :  " +  value);
                    // Keys are matched ignoring case, and keys not listed here are skipped.
                    if(name.equalsIgnoreCase("uifUid")){
                        vo.setUifUid(value);
                    }else if(name.equalsIgnoreCase("uifName")){
                        vo.setUifName(value);
                    }else if(name.equalsIgnoreCase("cgpName")){
                        vo.setCgpName(value);
                    }else if(name.equalsIgnoreCase("uifPicture")){
                        vo.setUifPicture(value);
                    }else if(name.equalsIgnoreCase("uifGrade")){
                        vo.setUifGrade(value);
                    }else if(name.equalsIgnoreCase("uifPosition")){
                        vo.setUifPosition(value);
                    }else if(name.equalsIgnoreCase("uifTitle")){
                        vo.setUifTitle(value);
                    }else if(name.equalsIgnoreCase("bandCode")){
                        vo.setBandCode(value);
                    }else if(name.equalsIgnoreCase("regDate")){
                        vo.setRegDate(value);
                    }else if(name.equalsIgnoreCase("accessDate")){
                        vo.setAccessDate(value);
                    }else if(name.equalsIgnoreCase("memType")){
                        vo.setMemType(value);
                    }else if(name.equalsIgnoreCase("ubsMyStatus")){
                        vo.setUbsMystatus(value);
                    }else if(name.equalsIgnoreCase("ubsStatus")){
                        vo.setUbsStatus(value);
                    }
                }

                // The constructor already creates mItems, so this branch only matters if the field
                // has been set to null.
                if(mItems == null){
                    mItems = new ArrayList<>();
                }
                mItems.add(vo);
            }
            // Reached only when every entry has parsed.
            mMembersLoaded = true;

        }catch(Exception e){
            CLog.d("TONE", e.toString());
        }
    }

    /**
     * For a leave request it only asks for confirmation. For a delete request it first requires a
     * loaded member list with no member of type "1", so a leader plus one regular member gets the
     * "delete all members" toast and no dialog.
     */
    public void dialogConfirm(final int REQ_TYPE){

        String alert = mContext.getResources().getString(R.string.confirmation);
        String alert2 = mContext.getResources().getString(R.string.cancel);
        String alert3 = "";

        if(REQ_TYPE == REQ_BAND_MEMBER_DELETE_USER){
            alert3 = mContext.getResources().getString(R.string.band_comunity_alert_leave);
        }else if(REQ_TYPE == REQ_BAND_DELETE){
            alert3 = mContext.getResources().getString(R.string.band_comunity_alert_del);

            //방장이 유일한 맴버일때만 삭제 할 수 있음
            if(!mMembersLoaded){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                reqBandInfoTask();
                return;
            }
            // The first member of type "1" stops the check, so a single regular member is enough
            // to block deletion.
            for(int i = 0; i < mItems.size(); i++){
                if(mItems.get(i).getMemType().equals("1")){
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.band_comunity_you_must_delete_all_members_to_leave), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // setCancelable(false) means back or an outside tap cannot dismiss the dialog, so the user
        // must pick a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct,3);
        builder.setMessage(alert3).setCancelable(
                false).setPositiveButton(alert,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Only the positive button sends a request, chosen by the same REQ_TYPE
                        // that picked the message.
                        if(REQ_TYPE == REQ_BAND_DELETE){
                            reqBandDeleteTask();
                        }else if(REQ_TYPE == REQ_BAND_MEMBER_DELETE_USER){
                            reqBandLeaveTask();
                        }
                    }
                });
        // The negative button does nothing beyond the default dismissal.
        builder.setNegativeButton(alert2,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Used when a non-regular member taps quit. It looks for another member of type "2" whose uid
     * differs from the logged-in uid, and if one exists it opens the leave screen; otherwise it
     * shows a message-only dialog.
     */
    public void dialogAlert(final int REQ_TYPE){

        boolean findL = false;
        for(int i = 0; i < mItems.size(); i++){
            CMemberInfo item = mItems.get(i);

            // Only the first matching member matters, because the loop breaks after opening the
            // leave screen once.
            if(item.getMemType().equals("2")){
                if(!item.getUifUid().equals(getUifUid())){

                    Intent intent = new Intent(mContext, BandLeaveAlertActivity.class);
                    intent.putExtra("band_name", mBandName);
                    intent.putExtra("band_code", mBandCode);
                    intent.putExtra("band_memtype", mMemType);
                    intent.putExtra("band_opentype", mOpenType);

                    // Uses request code 8004, the same as the regular member's quit path in
                    // onClick, so both routes return the same result to the host activity.
                    mAct.startActivityForResult(intent, 8004);

                    findL = true;
                    break;
                }
            }
        }

        //리더가 자기 혼자 존재할때
        if(!findL){

            // When no other type "2" member exists, the dialog offers only a cancel button and no
            // request is sent.
            String alert2 = mContext.getResources().getString(R.string.band_comunity_alert_learder_delegate);
            String alert4 = mContext.getResources().getString(R.string.cancel);

            AlertDialog.Builder builder = new AlertDialog.Builder(mAct,3);
            builder.setMessage(alert2).setCancelable(
                    false)
                    .setNegativeButton(alert4,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }
    }

    /**
     * Appends strParam to the base URL resource, in the same form as the base URL plus path given
     * to the async client.
     */
    protected String getServerUrl(String strParam) {
        return mContext.getResources().getString(R.string.url) + strParam;
    }

    /**
     * Builds the same device and auth values as getHeadersNetParams as name-value pairs, without
     * uifTopClassCode.
     */
    List<NameValuePair> getBasicNetParams(Context context) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        try {
            nameValuePairs.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));

            nameValuePairs.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
            nameValuePairs.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, "")));
        } catch (Exception e) {
            CLog.e("TONE", e.toString());
        }

        return nameValuePairs;
    }

    /**
     * Each header is put in order inside one try block, so if one getter throws, only the headers
     * put before it are returned.
     */
    protected HashMap<String, String> getHeadersNetParams(Context context) {

        HashMap<String, String> headerParam = new HashMap<String, String>();

        try {
            headerParam.put("X-Device-OS", CDeviceInfo.getOS());
            headerParam.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            headerParam.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            headerParam.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
            headerParam.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
            headerParam.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
            // Reads the logged-in user's top class code, and this throws into the catch if no
            // login user info is stored.
            headerParam.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        } catch (Exception e) {
            CLog.d("ExActivity" , e.toString());
        }

        return headerParam;
    }

    /**
     * Reads the uid saved at login from ComPreference on each call, so requests use whatever value
     * is stored at that moment.
     */
    protected String getUifUid() {
        //로그인 서버값
        ComPreference preference = ComPreference.getInstance();
        String uifUid = preference.getConfigValue("uifUid");

        return uifUid;
    }

    @Override
    public void onClick(View v) {
        // The request codes 8001 to 8004 let the host activity tell apart which sub-screen
        // returned a result.
        if(v == btn_band_cover_edit){
            Intent intent = new Intent(mContext, TucBandCreateActivity.class);
            intent.putExtra("data", mData);
            mAct.startActivityForResult(intent, 8001);

        }else if(v == btn_band_leader_edit){
            Intent intent = new Intent(mContext, BandSettingLeaderDelegeteActivity.class);
            intent.putExtra("band_code", mBandCode);

            mAct.startActivityForResult(intent, 8002);

        }else if(v == btn_band_leader_add){
            Intent intent = new Intent(mContext, BandSettingLeaderAppendActivity.class);
            intent.putExtra("band_code", mBandCode);

            mAct.startActivityForResult(intent, 8003);

        }else if(v == btn_band_quit){
            // Regular members go straight to the leave screen. Other members go through
            // dialogAlert, which checks whether someone else holds type "2".
            if("1".equalsIgnoreCase(mMemType)){
                Intent intent = new Intent(mContext, BandLeaveAlertActivity.class);
                intent.putExtra("band_name", mBandName);
                intent.putExtra("band_code", mBandCode);
                intent.putExtra("band_memtype", mMemType);
                intent.putExtra("band_opentype", mOpenType);

                mAct.startActivityForResult(intent, 8004);

            }else{
                // dialogAlert receives this code but picks its path only from the member list.
                dialogAlert(REQ_BAND_MEMBER_DELETE_USER);
            }

        }else if(v == btn_band_del){
            // Deletion always passes through dialogConfirm's loaded-list and no-regular-member
            // checks before any request is sent.
            dialogConfirm(REQ_BAND_DELETE);

        }else if(v == btn_band_alarm){
            // Opened with startActivity, so unlike the other buttons no result comes back to the
            // host activity.
            Intent intent = new Intent(mContext, BandAlarmSettingActivity.class);
            intent.putExtra("data", mData);

            mAct.startActivity(intent);
        }
    }
}
