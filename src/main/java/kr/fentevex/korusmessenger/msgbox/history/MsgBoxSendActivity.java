/*
 * Shows one sent note in detail: its title, send and reserved times, decrypted body, recipient,
 * reference and hidden-reference lists with read counts, and its attachments, and lets the sender
 * cancel a reservation that has not been sent yet. The note arrives either as a serialized
 * MsgBoxHistoryListVo under the intent key data, which is drawn at once, or only as an m_code, in
 * which case a checkMessage request is posted and its reply is parsed into that object before
 * drawing. Each network request is answered through the handler callback onHandlerMessage, which
 * routes replies by the request code in msg.what and ends by hiding the progress dialog.
 * displayData reads only from mMsgBoxHistoryListVo, so that object must be set first. The
 * attachment list calls back through mEventProc to open images in a viewer or download other
 * files.
 */
package kr.fentevex.korusmessenger.msgbox.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitDownloadProgressBarAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.shortcutbadger.util.ShortcutBadger;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.linkpreview.UrlLinkView;
import kr.fentevex.korusmessenger.login.ScreenPasswdActivity;
import kr.fentevex.korusmessenger.msgbox.history.adapter.MsgBoxAttechAdapter;
import kr.fentevex.korusmessenger.msgbox.history.adapter.MsgBoxSendUserAdapter;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgBoxHistoryListVo;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgFileInfoVo;
import kr.fentevex.korusmessenger.msgbox.service.MsgBoxService;
import kr.fentevex.korusmessenger.msgbox.service.MsgBoxServiceImpl;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxContentActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * mHandler, getUifUid and getHeadersNetParams are not declared in this class, so they are
 * inherited. The activity is also the click listener for the fold button, and onClick checks for
 * that view.
 */
public class MsgBoxSendActivity extends ExActivity implements View.OnClickListener {

    private Activity mAct;
    private Context mContext;
    private MsgBoxService mService;
    /**
     * Server base address, empty until onCreate reads it from resources. goFileListActivity
     * prepends it to each attachment path.
     */
    private String mUrl ="";

    private TextView text_msgbox_title, text_msgbox_date_send, text_msgbox_recipient_count, text_msgbox_refer_count, text_msgbox_hidden_refer_count;
    private LinearLayout layout_url_link_send;
    private WebView webview_send_content;
    private TextView text_send_content;
    ListView listview_msgbox_recipent, listview_msgbox_refer, listview_msgbox_hidden_refer;
    /**
     * Three instances of the same adapter class, one for each user list, so each list keeps its
     * own items.
     */
    MsgBoxSendUserAdapter mReceiveUserAdapter, mReferUserAdapter, mHiddenReferUserAdapter;
    /**
     * Receives mEventProc in initRes, so taps on an attachment row come back to this activity.
     */
    MsgBoxAttechAdapter pMsgBoxAttechAdapter;
    ListView listview_msgbox_attech_file;
    private TextView text_msgbox_attech_file_count;
    private ImageView image_msgbox_polldown;
    private LinearLayout btn_msgbox_polldown, layout_msgbox_recipient_title, layout_msgbox_refer_title, layout_msgbox_hidden_refer_title;
    LinearLayout layout_msgbox_attech_file_title;

    /* 예약 */
    LinearLayout layout_msgbox_booking_title;
    /* 원본보기 */
    public LinearLayout layout_view_orignal_content;
    TextView text_msgbox_booking_date, text_msgbox_booking_send_yn, text_msgbox_booking_cancel;

    /**
     * The note being shown. It is taken from the intent or rebuilt by addMsgHistoryBoxOneJson, and
     * it stays null on the m_code path until the checkMessage reply has been parsed.
     */
    MsgBoxHistoryListVo mMsgBoxHistoryListVo;
    /**
     * Message code sent with every request below. It is taken from the intent or from
     * mMsgBoxHistoryListVo.
     */
    String m_code;

    /**
     * Request codes that tie each reply to its request in onHandlerMessage: 12311 for
     * checkMessage, then 12312 for the group list and 12313 for the send cancel. They must stay
     * distinct.
     */
    final int REQ_MSGBOX_CHECK_MSG = 12311;
    int REQ_MSGBOX_GROUP_LIST = REQ_MSGBOX_CHECK_MSG + 1;
    int REQ_MSGBOX_DELETE_SEND_MESSAGE = REQ_MSGBOX_GROUP_LIST + 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 스크린샷 방어
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            // Reached only when the resource string reads true in any letter case. FLAG_SECURE
            // then blocks screenshots and screen capture of this window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_msgbox_send);

        mAct = this;
        mContext = this;
        super.init(this);
        super.onCreateTitleBar(this);
        super.setTitleBar(true, getResources().getString(R.string.activity_title_from_note), "MSGBOX_SEND");
        mUrl = mContext.getResources().getString(R.string.url); // 서버 주소 및 포트 
        mService = new MsgBoxServiceImpl();
        // initRes must come after setContentView, because it looks up views in the inflated
        // layout. It must also come before either branch below, because displayData and the reply
        // handlers write into those views.
        initRes();

        Intent intent = getIntent();
        /*경로에 따른 isScreenPwd data 받기*/
        boolean isScreenPwd = false;

        // intent에 상세내역 정보가 사용되는 키(data) 값으로 설정 유무에 따라 처리
        mMsgBoxHistoryListVo = (MsgBoxHistoryListVo)intent.getExtras().getSerializable("data");
        // Both branches read getExtras without a null check, so callers must start this activity
        // with at least one extra.
        if (mMsgBoxHistoryListVo == null) {
            // data 키에 대한 값 항목이 없을 경우 m_code로 서버에서 조회
            m_code = intent.getExtras().getString("m_code");
            // With neither data nor m_code, onCreate returns here. This skips the badge reset, the
            // notification clearing and the screen-lock step below, and the screen keeps the
            // defaults set in initRes.
            if (m_code == null)
                return;
            // The views stay at their defaults until the checkMessage reply arrives and
            // addMsgHistoryBoxListJson fills and draws mMsgBoxHistoryListVo. isScreenPwd stays
            // false on this path.
            regCheckMessageTask(m_code);
        } else {
            // getBoolean returns false when the key is absent, so the screen lock is requested
            // only when the caller asked for it.
            isScreenPwd = intent.getExtras().getBoolean("isScreenPwd");
            m_code = mMsgBoxHistoryListVo.getMMG_CODE();
            displayData();
        }

        // Opening a note resets the stored badge count to 0, clears the launcher icon badge and
        // cancels every notification this app has posted.
        ComPreference.getInstance().setBadger("0");
        ShortcutBadger.with(mContext.getApplicationContext()).count(0);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        try{

            // The preference flag is raised before ScreenPasswdActivity starts with action
            // screen_lock. REORDER_TO_FRONT brings an instance already in the task forward instead
            // of stacking a new one. Any exception here is swallowed, so the detail screen still
            // opens.
            if(isScreenPwd){
                ComPreference.getInstance().setIsScreenPwd(true);
                Intent intentScreenPwd = new Intent(mContext, ScreenPasswdActivity.class);
                intentScreenPwd.putExtra("action", "screen_lock");
                intentScreenPwd.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentScreenPwd);
            }
        } catch(Exception e){}

    }

    @Override
    protected void onEventTitleBarClick(int btnType) {
        // Only button type 0 is handled; other types are ignored. sendBroadcastSync delivers the
        // messageReload extra under action data to local receivers before finish runs, so a
        // listening list screen can reload.
        switch (btnType) {
            case 0: {
                Intent intent = new Intent("data");
                intent.putExtra("data", "messageReload");
                LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                finish();
            }
            break;
        }
    }

    /**
     * 쪽지 발송자 그룹 리스트
     */
    private void regMsgBoxListTask() {
        HashMap<String, String> params = new HashMap<>();

        params.put("uifUid", getUifUid());
        params.put("mCode", m_code);

        // Posts the user id and m_code. The reply returns through mHandler to onHandlerMessage
        // under REQ_MSGBOX_GROUP_LIST, which hides the progress dialog shown after execute.
        RetrofitPostClientAsync task = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/message/sendGroupList", REQ_MSGBOX_GROUP_LIST, getHeadersNetParams(mContext), params);
        task.execute();
        CommonUtils.showDialog(mContext);
    }
    /**
     * 쪽지 수신자 수신여부 체크
     */
    private void regCheckMessageTask(String m_code) {
        HashMap<String, String> params = new HashMap<>();

        params.put("uifUid", getUifUid());
        params.put("mCode", m_code);

        // The parameter shadows the field of the same name; onCreate passes the field's own value,
        // so both hold the same code here. The reply is routed under REQ_MSGBOX_CHECK_MSG.
        RetrofitPostClientAsync task = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/message/checkMessage", REQ_MSGBOX_CHECK_MSG, getHeadersNetParams(mContext), params);
        task.execute();
        CommonUtils.showDialog(mContext);
    }
    /**
     * 쪽지 발송취소
     */
    private void regDeleteSendMessage() {
        HashMap<String, String> params = new HashMap<>();

        params.put("uifUid", getUifUid());
        params.put("mCode", m_code);

        // Called from the reservation-cancel dialog in displayData. A successful reply under
        // REQ_MSGBOX_DELETE_SEND_MESSAGE reloads the caller's list and closes this screen with
        // RESULT_OK.
        RetrofitPostClientAsync task = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/message/deleteSendMessage", REQ_MSGBOX_DELETE_SEND_MESSAGE, getHeadersNetParams(mContext), params);
        task.execute();
        CommonUtils.showDialog(mContext);
    }

    //결과
    @Override
    protected void onHandlerMessage(Message msg) {
        // Replies are matched on msg.what against the three request codes. In each branch, arg1
        // 100 means the call completed and obj holds the body string. Code 101 and any other code
        // show the same retry toast and leave the screen unchanged.
        if(msg.what == REQ_MSGBOX_GROUP_LIST) {
            int resultCode = msg.arg1;
            if(resultCode == 100) {
                String strEncryptEntity = (String)msg.obj;
                // Each branch repeats the same sequence: replace through arrowStringReplace, log,
                // then let isMsgSuccessOrFail decide whether the body is passed on to its parser.
                strEncryptEntity = StringUtil.arrowStringReplace(strEncryptEntity);
                CLog.d("TONE", strEncryptEntity);
                // 통신 에러에 대한 처리
                boolean bOK = CommonUtils.isMsgSuccessOrFail(mContext, strEncryptEntity);
                if(bOK) {
                    // Fills the recipient list from the group-list reply.
                    addMsgBoxListJson(strEncryptEntity);
                }
            } else if(resultCode == 101) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        } else if(msg.what == REQ_MSGBOX_DELETE_SEND_MESSAGE) {
            int resultCode = msg.arg1;
            if(resultCode == 100) {
                String strEncryptEntity = (String)msg.obj;
                strEncryptEntity = StringUtil.arrowStringReplace(strEncryptEntity);
                CLog.d("TONE", strEncryptEntity);
                // 통신 에러에 대한 처리
                boolean bOK = CommonUtils.isMsgSuccessOrFail(mContext, strEncryptEntity);
                // Order matters here. The reload broadcast is delivered synchronously first, then
                // RESULT_OK is set before finish so the starting activity receives it.
                if(bOK) {
                    Intent intent = new Intent("data");
                    intent.putExtra("data", "messageReload");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                    setResult(RESULT_OK);
                    finish();
                }
            } else if(resultCode == 101) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        } else if(msg.what == REQ_MSGBOX_CHECK_MSG) {
            int resultCode = msg.arg1;
            if(resultCode == 100) {
                String strEncryptEntity = (String)msg.obj;
                strEncryptEntity = StringUtil.arrowStringReplace(strEncryptEntity);
                CLog.d("TONE", strEncryptEntity);
                // 통신 에러에 대한 처리
                boolean bOK = CommonUtils.isMsgSuccessOrFail(mContext, strEncryptEntity);
                if(bOK) {
                    // Parses the checkMessage reply into mMsgBoxHistoryListVo and draws it.
                    addMsgHistoryBoxListJson(strEncryptEntity);
                }
            } else if(resultCode == 101) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every message, including an unknown what, so the dialog shown by each request
        // method is dismissed whatever the result.
        CommonUtils.hideDialog();
    }

    /**
     * 쪽지 수신자 그룹정보 파싱
     */
    private void addMsgBoxListJson(String strContent) {
        // A null or empty body shows the network error and refreshes the adapter without changing
        // its items.
        if(strContent == null||strContent.length()<1){
            Toast.makeText(this.mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            mReceiveUserAdapter.notifyDataSetChanged();
            return;
        }

        try {
            JSONObject rootJson = new JSONObject(strContent);
            // getString throws when RESULT is missing. That case lands in the catch below and
            // shows the network error instead of DESCRIPTION.
            if("SUCCESS".equals(rootJson.getString("RESULT"))) {
                // mService parses the raw body and keeps the result. getListAll then returns what
                // it parsed, and each element is later cast to MsgBoxListVo.
                mService.addMsgBoxListJson(strContent);

                final ArrayList ary = (ArrayList) mService.getListAll();
                mReceiveUserAdapter.setItems(ary);
                mReceiveUserAdapter.notifyDataSetChanged();
                // A row counts as read when its MMG_ACCESS_DATE is neither null nor empty. No trim
                // is applied here, so a blank-only date counts as read, unlike in displayData. For
                // example, 5 rows of which 2 carry a date give received_accept (2/5 followed by
                // the chatting_people text.
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      if(ary != null) {
                                          int totalReceiveCount = 0;
                                          for(int idx=0;idx<ary.size();idx++) {
                                              String strReceiveTime = ((MsgBoxListVo) ary.get(idx)).getMMG_ACCESS_DATE();
                                              if(strReceiveTime != null && !strReceiveTime.equals(""))
                                                  totalReceiveCount++;
                                          }
                                          text_msgbox_recipient_count.setText(mContext.getResources().getString(R.string.received_accept) + " (" + totalReceiveCount + "/" + ary.size() + mContext.getResources().getString(R.string.chatting_people) + ")");
                                      } else {
                                          // With no list the label reads (0/0).
                                          text_msgbox_recipient_count.setText(mContext.getResources().getString(R.string.received_accept) + " (0/0" + mContext.getResources().getString(R.string.chatting_people) + ")");
                                      }
                                  }
                              });

            } else {
                Toast.makeText(this.mContext, rootJson.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any parse failure ends here with the generic network error, including a
            // JSONException or a ClassCastException from the list.
            Toast.makeText(this.mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            mReceiveUserAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 쪽지 내용 파싱
     */
    private void addMsgHistoryBoxListJson(String strContent) {
        // Unlike addMsgBoxListJson, an empty body leaves every view untouched.
        if(strContent == null||strContent.length()<1){
            Toast.makeText(this.mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject rootJson = new JSONObject(strContent);
            if("SUCCESS".equals(rootJson.getString("RESULT"))) {
                // The order matters: addMsgHistoryBoxOneJson replaces mMsgBoxHistoryListVo, and
                // displayData then reads only from it. addMsgHistoryBoxOneJson catches its own
                // errors, so displayData still runs after a failed parse, with the previous
                // object.
                addMsgHistoryBoxOneJson(strContent);
                displayData();

            } else {
                Toast.makeText(this.mContext, rootJson.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(this.mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Rebuilds the note from MESSAGE_INFO. getString returns the JSON text of an object value, so
     * MESSAGE_INFO may be an embedded object or a string holding JSON; both are reparsed the same
     * way.
     */
    public void addMsgHistoryBoxOneJson(String strContent) {
        try {
            JSONObject jsonObject = new JSONObject(strContent);

            String data = jsonObject.getString("MESSAGE_INFO");
            jsonObject = new JSONObject(data);

            MsgBoxHistoryListVo addHistoryBoxVO = new MsgBoxHistoryListVo();
            // Every key read with getString is required. A missing key throws, aborts the whole
            // parse and leaves mMsgBoxHistoryListVo unchanged, since it is only assigned at the
            // end.
            addHistoryBoxVO.setSEND_NAME(CommonUtils.checkNull(jsonObject.getString ("SEND_NAME")));
            addHistoryBoxVO.setRECEIVE_NAME(CommonUtils.checkNull(jsonObject.getString ("RECEIVE_NAME")));
            // The note-level access date is set to empty. Read state shown on screen comes from
            // the per-user lists parsed below.
            addHistoryBoxVO.setMMG_ACCESS_DATE("");
            addHistoryBoxVO.setMMG_TITLE(CommonUtils.checkNull(jsonObject.getString ("MMG_TITLE")));
            // The body arrives encrypted and is decrypted here. displayData and
            // MsgBoxContentActivity therefore receive the decrypted text.
            addHistoryBoxVO.setMMG_MESSAGE(AES128NewChiper.AESDecryption(CommonUtils.checkNull(jsonObject.getString ("MMG_MESSAGE"))));
            addHistoryBoxVO.setMMG_REG_DATE(CommonUtils.checkNull(jsonObject.getString ("MMG_REG_DATE")));
            addHistoryBoxVO.setMMG_FILE_YN(CommonUtils.checkNull(jsonObject.getString ("MMG_FILE_YN")));
            addHistoryBoxVO.setMMG_TARGET_UID(CommonUtils.checkNull(jsonObject.getString ("MMG_TARGET_UID")));
            addHistoryBoxVO.setMMG_CODE(CommonUtils.checkNull(jsonObject.getString ("MMG_CODE")));
            addHistoryBoxVO.setMMG_UID(CommonUtils.checkNull(jsonObject.getString ("MMG_UID")));
            addHistoryBoxVO.setMMG_RESERVED_TIME(CommonUtils.checkNull(jsonObject.getString ("MMG_RESERVED_TIME")));
            addHistoryBoxVO.setMMG_RESERVED_SENDYN(CommonUtils.checkNull(jsonObject.getString ("MMG_RESERVED_SENDYN")));
            addHistoryBoxVO.setSEND_UBS_STATUS(CommonUtils.checkNull(jsonObject.getString ("SEND_UBS_STATUS")));

            // FILES is read only when MMG_FILE_YN is exactly Y. Otherwise the file list is not set
            // here, and displayData shows an attachment count of (0).
            if(addHistoryBoxVO.getMMG_FILE_YN().equals("Y")){
                JSONArray contentFilejsonArray = new JSONArray (CommonUtils.checkNull(jsonObject.getString ("FILES")));
                ArrayList<MsgFileInfoVo> arrayContentFileInfo = contentFileJsonParse(contentFilejsonArray);
                addHistoryBoxVO.setFileInfo  (arrayContentFileInfo);
            }

            // All three user lists go through the same parser, so references and hidden references
            // carry the same fields as recipients. An empty array yields null, not an empty list.
            JSONArray receiveUserJsonArray = new JSONArray (CommonUtils.checkNull(jsonObject.getString ("TARGET_LIST")));
            ArrayList<MsgBoxListVo> arrayReceiveUserInfo = receiveUserJsonParse(receiveUserJsonArray);
            addHistoryBoxVO.setReceiveUserInfo(arrayReceiveUserInfo);

            JSONArray referUserJsonArray = new JSONArray (CommonUtils.checkNull(jsonObject.getString ("REFER_LIST")));
            ArrayList<MsgBoxListVo> arrayReferUserInfo = receiveUserJsonParse(referUserJsonArray);
            addHistoryBoxVO.setReferUserInfo(arrayReferUserInfo);

            JSONArray hiddenReferUserJsonArray = new JSONArray (CommonUtils.checkNull(jsonObject.getString ("HIDDEN_REFER_LIST")));
            ArrayList<MsgBoxListVo> arrayHiddenReferUserInfo = receiveUserJsonParse(hiddenReferUserJsonArray);
            addHistoryBoxVO.setHiddenReferUserInfo(arrayHiddenReferUserInfo);

            // optString returns an empty string for a missing key, so these two fields are
            // optional, unlike the getString fields above.
            addHistoryBoxVO.setSEND_TOP_CLASSNAME(CommonUtils.checkNull(jsonObject.optString("SEND_TOP_CLASSNAME")));
            addHistoryBoxVO.setRECEIVE_TOP_CLASSNAME(CommonUtils.checkNull(jsonObject.optString("RECEIVE_TOP_CLASSNAME")));

            // Assigned only after every step above has succeeded.
            mMsgBoxHistoryListVo = addHistoryBoxVO;
        } catch (Exception e) {
            // Failures are only logged; the caller goes on to displayData regardless.
            CLog.d("TONE", e.toString());
        }
    }

    /** 첨부파일 */
    private ArrayList<MsgFileInfoVo> contentFileJsonParse(JSONArray fileAry) throws JSONException {
        // Returns null for a null or empty array. displayData treats that the same as having no
        // attachments.
        ArrayList<MsgFileInfoVo> arrayFileInfoVO = null;
        if(fileAry!=null && fileAry.length() > 0){
            arrayFileInfoVO= new ArrayList<>();
            // Each element must be a JSON object. If it is not, getJSONObject throws
            // JSONException, which propagates to addMsgHistoryBoxOneJson and aborts that parse.
            // Missing fields default to empty strings.
            for (int i=0; i<fileAry.length(); i++){
                JSONObject item = fileAry.getJSONObject(i);
                String reg_date = item.optString("REG_DATE", "");
                String filetype = fileAry.getJSONObject(i).optString("MFM_FILE_TYPE", "");
                String code = fileAry.getJSONObject(i).optString("MFM_CODE", "");
                String filename = fileAry.getJSONObject(i).optString("MFM_FILE_NAME", "");
                String fileext = fileAry.getJSONObject(i).optString("MFM_FILE_EXT", "");
                String m_code = fileAry.getJSONObject(i).optString("MMG_CODE", "");
                String file_url = fileAry.getJSONObject(i).optString("MFM_FILE_URL", "");
                String file_size = fileAry.getJSONObject(i).optString("MFM_FILE_SIZE", "");
                String enc_file_name = fileAry.getJSONObject(i).optString("ENC_FILE_NAME", "");
                if(enc_file_name == null) enc_file_name = "";

                MsgFileInfoVo file = new MsgFileInfoVo();
                file.setREG_DATE(reg_date);
                file.setFILE_TYPE(filetype);
                file.setFILE_CODE(code);
                file.setREQ_FILE_NAME(filename);
                file.setREQ_FILE_EXT(fileext);
                file.setM_CODE(m_code);
                file.setFILE_URL(file_url);
                file.setFILE_SIZE(file_size);
                // Every entry built from the server reply is marked OLD.
                file.setFILE_STATUS("OLD");
                file.setENC_FILE_NAME(enc_file_name);

                arrayFileInfoVO.add(file);
            }
            CLog.d("TONE", "CONTENT_FILE  FILE SIZE :>>>>>>> " + arrayFileInfoVO.size());
        }
        return arrayFileInfoVO;
    }

    /**
     * 쪽지 수신자
     * @param receiveUserAry
     */
    private ArrayList<MsgBoxListVo> receiveUserJsonParse(JSONArray receiveUserAry) throws JSONException {
        // Returns null for a null or empty array, which displayData checks before counting.
        ArrayList<MsgBoxListVo> arrayReceiveUserInfo = null;
        if(receiveUserAry!=null && receiveUserAry.length() > 0){
            arrayReceiveUserInfo= new ArrayList<>();
            for (int i=0; i<receiveUserAry.length(); i++){
                // Only these six fields are copied, each defaulting to an empty string. This
                // parser therefore never hands displayData a null access date to trim.
                String mmg_access_date    = receiveUserAry.getJSONObject(i).optString("MMG_ACCESS_DATE", "");
                String user_name = receiveUserAry.getJSONObject(i).optString("RECEIVE_NAME", "");
                String mmg_target_uid = receiveUserAry.getJSONObject(i).optString("MMG_TARGET_UID", "");
                String mmg_target_order = receiveUserAry.getJSONObject(i).optString("MMG_TARGET_ORDER", "");
                String ubs_status = receiveUserAry.getJSONObject(i).optString("UBS_STATUS", "");
                String topClassName = receiveUserAry.getJSONObject(i).optString("RECEIVE_TOP_CLASSNAME", "");

                MsgBoxListVo item = new MsgBoxListVo();
                item.setMMG_ACCESS_DATE(mmg_access_date);
                item.setRECEIVE_NAME(user_name);
                item.setMMG_TARGET_UID(mmg_target_uid);
                item.setMMG_TARGET_ORDER(mmg_target_order);
                item.setUBS_STATUS(ubs_status);
                item.setRECEIVE_TOP_CLASSNAME(topClassName);

                arrayReceiveUserInfo.add(item);
            }
        }
        return arrayReceiveUserInfo;
    }

    /**
     * Binds views and adapters once per onCreate. It must run before displayData or any reply
     * handler, since they all write into these fields.
     */
    private void initRes() {
        text_msgbox_title = (TextView) findViewById(R.id.text_msgbox_title);
        text_msgbox_date_send = (TextView) findViewById(R.id.text_msgbox_date_send);
        text_msgbox_recipient_count = (TextView) findViewById(R.id.text_msgbox_recipient_count);
        text_msgbox_refer_count = (TextView) findViewById(R.id.text_msgbox_refer_count);
        text_msgbox_hidden_refer_count= (TextView) findViewById(R.id.text_msgbox_hidden_refer_count);
        webview_send_content = (WebView) findViewById(R.id.webview_send_content);
        text_send_content = (TextView) findViewById(R.id.text_send_content);
        layout_url_link_send = (LinearLayout) findViewById(R.id.layout_url_link_send);
        // JavaScript stays off in the WebView that renders the note body from the server reply in
        // displayData.
        webview_send_content.getSettings().setJavaScriptEnabled(false);

        listview_msgbox_recipent = (ListView) findViewById(R.id.listview_msgbox_recipent);
        mReceiveUserAdapter = new MsgBoxSendUserAdapter(mAct, mContext);
        listview_msgbox_recipent.setAdapter(mReceiveUserAdapter);

        listview_msgbox_refer = (ListView) findViewById(R.id.listview_msgbox_refer);
        mReferUserAdapter = new MsgBoxSendUserAdapter(mAct, mContext);
        listview_msgbox_refer.setAdapter(mReferUserAdapter);

        listview_msgbox_hidden_refer = (ListView) findViewById(R.id.listview_msgbox_hidden_refer);
        mHiddenReferUserAdapter = new MsgBoxSendUserAdapter(mAct, mContext);
        listview_msgbox_hidden_refer.setAdapter(mHiddenReferUserAdapter);

        text_msgbox_attech_file_count = (TextView) findViewById(R.id.text_msgbox_attech_file_count);
        listview_msgbox_attech_file = (ListView) findViewById(R.id.listview_msgbox_attech_file);

        // mEventProc is a field initializer, so it is already assigned when onCreate runs even
        // though it is declared further down. The adapter therefore gets a non-null callback.
        pMsgBoxAttechAdapter = new MsgBoxAttechAdapter(mAct, mContext, mEventProc, null);
        listview_msgbox_attech_file.setAdapter(pMsgBoxAttechAdapter);

        text_msgbox_booking_date = (TextView) findViewById(R.id.text_msgbox_booking_date);
        text_msgbox_booking_send_yn = (TextView) findViewById(R.id.text_msgbox_booking_send_yn);
        text_msgbox_booking_cancel= (TextView) findViewById(R.id.text_msgbox_booking_cancel);
        // Defaults for a note with no reservation. They remain when onCreate returns early without
        // any note.
        text_msgbox_booking_date.setText("-");
        text_msgbox_booking_send_yn.setVisibility(View.INVISIBLE);
        text_msgbox_booking_cancel.setVisibility(View.INVISIBLE);
        // Only the fold button gets this activity as its click listener, and onClick reacts to no
        // other view.
        btn_msgbox_polldown = (LinearLayout) mAct.findViewById(R.id.btn_msgbox_polldown);
        btn_msgbox_polldown.setOnClickListener(this);
        image_msgbox_polldown = (ImageView) mAct.findViewById(R.id.image_msgbox_polldown);
        layout_msgbox_booking_title = (LinearLayout) mAct.findViewById(R.id.layout_msgbox_booking_title);
        layout_msgbox_recipient_title = (LinearLayout) mAct.findViewById(R.id.layout_msgbox_recipient_title);
        layout_msgbox_refer_title = (LinearLayout) mAct.findViewById(R.id.layout_msgbox_refer_title);
        layout_msgbox_hidden_refer_title = (LinearLayout) mAct.findViewById(R.id.layout_msgbox_hidden_refer_title);
        layout_msgbox_attech_file_title = (LinearLayout) mAct.findViewById(R.id.layout_msgbox_attech_file_title);
        layout_view_orignal_content = (LinearLayout) mAct.findViewById(R.id.layout_view_orignal_content);
    }

    /**
     * Copies mMsgBoxHistoryListVo into the views and wires the original-content and
     * reservation-cancel listeners. It needs a non-null object, and the reserved time, the
     * reserved-send flag and each user's access date are used without null checks, so they must be
     * non-null.
     */
    private void displayData() {
        text_msgbox_title.setText(mMsgBoxHistoryListVo.getMMG_TITLE());
        text_msgbox_date_send.setText(mMsgBoxHistoryListVo.getMMG_REG_DATE());
        // A reserved time that is blank after trim means there is no reservation. Otherwise a send
        // flag of N means the note is still pending, so the cancel text is shown. Any other flag,
        // including empty, is shown as sent.
        if (mMsgBoxHistoryListVo.getMMG_RESERVED_TIME().trim().equals("")) {
            text_msgbox_booking_date.setText("-");
            text_msgbox_booking_send_yn.setVisibility(View.INVISIBLE);
            text_msgbox_booking_cancel.setVisibility(View.INVISIBLE);
        } else {
            text_msgbox_booking_date.setText(mMsgBoxHistoryListVo.getMMG_RESERVED_TIME());
            text_msgbox_booking_send_yn.setVisibility(View.VISIBLE);
            if (mMsgBoxHistoryListVo.getMMG_RESERVED_SENDYN().equals("N")) {
                text_msgbox_booking_send_yn.setText(mContext.getResources().getString(R.string.unexported));
                text_msgbox_booking_cancel.setVisibility(View.VISIBLE);
            } else {
                text_msgbox_booking_send_yn.setText(mContext.getResources().getString(R.string.ship_complete));
                text_msgbox_booking_cancel.setVisibility(View.INVISIBLE);
            }
        }
        String strMsgContent = mMsgBoxHistoryListVo.getMMG_MESSAGE();
        // Emoticon codes are converted to HTML before loading. A null base URL makes the WebView
        // use about:blank as the page origin.
        strMsgContent = EmoticonsSpannable.getHtmlEmoticons(strMsgContent);
        webview_send_content.loadDataWithBaseURL(null, strMsgContent, "text/html", "UTF-8", null);

        ArrayList<MsgBoxListVo> arrayReceiveUserInfo =  mMsgBoxHistoryListVo.getReceiveUserInfo();

        // A user counts as read when the trimmed access date is non-empty. For example, four
        // recipients with a date on one of them give received_accept (1/4 followed by the
        // chatting_people text. An empty or null list hides the list view and leaves only the bare
        // label.
        if(arrayReceiveUserInfo != null && arrayReceiveUserInfo.size() > 0) {
            text_msgbox_recipient_count.setText(mContext.getResources().getString(R.string.received_accept));
            listview_msgbox_recipent.setVisibility(View.VISIBLE);
            int receiveCount = 0;
            for (int i = 0; i < arrayReceiveUserInfo.size(); i++) {
                String strReceiveTime = arrayReceiveUserInfo.get(i).getMMG_ACCESS_DATE();
                if (!strReceiveTime.trim().equals(""))
                    receiveCount++;
            }
            mReceiveUserAdapter.setItems(arrayReceiveUserInfo);
            mReceiveUserAdapter.notifyDataSetChanged();

            text_msgbox_recipient_count.setText(mContext.getResources().getString(R.string.received_accept) + " (" + receiveCount + "/" + arrayReceiveUserInfo.size() + mContext.getResources().getString(R.string.chatting_people) + ")");
        } else {
            text_msgbox_recipient_count.setText(mContext.getResources().getString(R.string.received_accept));
            listview_msgbox_recipent.setVisibility(View.GONE);
        }

        ArrayList<MsgBoxListVo> arrayReferUserInfo = mMsgBoxHistoryListVo.getReferUserInfo();
        // Same counting as for recipients. When there are no references, the list is hidden but
        // the count label keeps its visibility and shows only the bare text.
        if(arrayReferUserInfo != null && arrayReferUserInfo.size() > 0) {
            text_msgbox_refer_count.setVisibility(View.VISIBLE);
            listview_msgbox_refer.setVisibility(View.VISIBLE);
            int receiveCount = 0;
            for (int i = 0; i < arrayReferUserInfo.size(); i++) {
                String strReceiveTime = arrayReferUserInfo.get(i).getMMG_ACCESS_DATE();
                if (!strReceiveTime.trim().equals(""))
                    receiveCount++;
            }
            mReferUserAdapter.setItems(arrayReferUserInfo);
            mReferUserAdapter.notifyDataSetChanged();

            text_msgbox_refer_count.setText(mContext.getResources().getString(R.string.received_accept) + " (" + receiveCount + "/" + arrayReferUserInfo.size() + mContext.getResources().getString(R.string.chatting_people) + ")");
        } else {
            text_msgbox_refer_count.setText(mContext.getResources().getString(R.string.received_accept));
            listview_msgbox_refer.setVisibility(View.GONE);
        }

        ArrayList<MsgBoxListVo> arrayHiddenReferUserInfo = mMsgBoxHistoryListVo.getHiddenReferUserInfo ();
        // Hidden references follow the same rule, with their own adapter and label.
        if(arrayHiddenReferUserInfo != null && arrayHiddenReferUserInfo.size() > 0) {
            text_msgbox_hidden_refer_count.setVisibility(View.VISIBLE);
            listview_msgbox_hidden_refer.setVisibility(View.VISIBLE);
            int receiveCount = 0;
            for (int i = 0; i < arrayHiddenReferUserInfo.size(); i++) {
                String strReceiveTime = arrayHiddenReferUserInfo.get(i).getMMG_ACCESS_DATE();
                if (!strReceiveTime.trim().equals(""))
                    receiveCount++;
            }
            mHiddenReferUserAdapter.setItems(arrayHiddenReferUserInfo);
            mHiddenReferUserAdapter.notifyDataSetChanged();

            text_msgbox_hidden_refer_count.setText(mContext.getResources().getString(R.string.received_accept) + " (" + receiveCount + "/" + arrayHiddenReferUserInfo.size() + mContext.getResources().getString(R.string.chatting_people) + ")");
        } else {
            text_msgbox_hidden_refer_count.setText(mContext.getResources().getString(R.string.received_accept));
            listview_msgbox_hidden_refer.setVisibility(View.GONE);
        }

        ArrayList<MsgFileInfoVo> arrayContnetFileInfo = mMsgBoxHistoryListVo.getFileInfo();
        // The label shows the number of attachments, for example (3) for three files; with none it
        // reads (0) and the list is hidden.
        if(arrayContnetFileInfo != null && arrayContnetFileInfo.size() > 0) {
            listview_msgbox_attech_file.setVisibility(View.VISIBLE);
            text_msgbox_attech_file_count.setText(mContext.getResources().getString(R.string.Note_Number_of_attachments) + " (" + arrayContnetFileInfo.size() + ")");
            pMsgBoxAttechAdapter.setmAttechList(arrayContnetFileInfo);
            pMsgBoxAttechAdapter.notifyDataSetChanged();
        } else {
            text_msgbox_attech_file_count.setText(mContext.getResources().getString(R.string.Note_Number_of_attachments) +" (0)");
            listview_msgbox_attech_file.setVisibility(View.GONE);
        }

        // setOnClickListener replaces the previous listener on each displayData call. The click
        // hands the current object to MsgBoxContentActivity as a Serializable extra, the same form
        // onCreate receives it in.
        layout_view_orignal_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 Intent intent = new Intent(mContext, MsgBoxContentActivity.class);
                 intent.putExtra("mMsgBoxHistoryListVo", mMsgBoxHistoryListVo);
                 mAct.startActivity(intent);
            }

        });

        String msg = mMsgBoxHistoryListVo.getMMG_MESSAGE();
        // For the link preview, the body is first converted by getHtmlEmoticonsToDstring, then
        // stripped of markup by Jsoup. [lineFeed] markers become newlines, and the text then
        // passes through StringUtil.UrlHtml.
        msg = Jsoup.parse(EmoticonsSpannable.getHtmlEmoticonsToDstring(msg)).text().replace("[lineFeed]", "\n");
        msg = StringUtil.UrlHtml(msg);

        // A preview is built only for a non-empty result. Otherwise layout_url_link_send keeps
        // whatever visibility it already has.
        if(!msg.equals("")) {
            layout_url_link_send.setVisibility(View.VISIBLE);
            new UrlLinkView(mAct, layout_url_link_send, mContext, msg);
        }

        // The confirmation cannot be dismissed by back or an outside touch, so the user must pick
        // a button. Only the positive button sends the cancel request; the negative button just
        // lets the dialog close.
        text_msgbox_booking_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String alertMsg = mContext.getResources().getString(R.string.if_you_cancel_the_reservation_the_note_will_be_deleted_cancel_reservation_are_you_sure_you_want_to_cancel);
                String cancelReservation = mContext.getResources().getString(R.string.cancel_reservation);
                String cancel = mContext.getResources().getString(R.string.cancel);
                AlertDialog.Builder builder = new AlertDialog.Builder(mAct,
                        AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage(alertMsg)
                        .setCancelable(false)
                        .setPositiveButton(cancelReservation,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        regDeleteSendMessage();
                                    }
                                })
                        .setNegativeButton(cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }
   
    /**
     * Callback given to the attachment adapter. pos is an index into the file list of
     * mMsgBoxHistoryListVo.
     */
    public interface MsgBoxAttechFileEvent {
        public void DownLoadFileTask(int pos);
    }
   
    MsgBoxAttechFileEvent mEventProc = new MsgBoxAttechFileEvent() {
      
        @Override
        public void DownLoadFileTask(int pos) {
            // pos must be within the range of getFileInfo, and that list must be non-null. Both
            // hold when the adapter was filled from that list in displayData.
            MsgFileInfoVo file = mMsgBoxHistoryListVo.getFileInfo().get(pos);
            goFileListActivity(file);
        }};
   
    private void goFileListActivity(MsgFileInfoVo file) {
        // The file's stored URL is treated as a path under the server base mUrl. The display name
        // and the encrypted name are passed on unchanged.
        showMedia(file.getFILE_TYPE(), mUrl + file.getFILE_URL(), file.getREQ_FILE_NAME(), file.getENC_FILE_NAME());
    }

    public void showMedia(String fileType, String url, String fileName, String encryptFileName) {
        // The type match ignores case, so image or Image also opens ImageViewActivity with the
        // full URL and the encrypted name. Every other type, including an empty one, is downloaded
        // with a progress bar into the app's storage directory, and the screen-password flag is
        // cleared just before the download starts.
        if("IMAGE".equalsIgnoreCase(fileType)) {
            Intent intent = new Intent(mContext, ImageViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("encryptFileName", encryptFileName);
            mAct.startActivity(intent);
        } else {
            ComPreference.getInstance().setIsScreenPwd(false);
            RetrofitDownloadProgressBarAsync task = new RetrofitDownloadProgressBarAsync(mContext, mContext.getResources().getString(R.string.url), url, fileName, new FileUtils(mContext).getKOURSMESSENGERStorageDirectory(), encryptFileName);
            task.execute();
        }
    }

    @Override
    public void onClick(View v) {
        // Whether layout_msgbox_booking_title is GONE is the only state that decides the
        // direction. A GONE title means the section is folded, so it expands; any other visibility
        // means it collapses.
        if(v == btn_msgbox_polldown) {
            if(layout_msgbox_booking_title.getVisibility() == View.GONE) {
                layout_msgbox_booking_title.setVisibility(View.VISIBLE);
                layout_msgbox_recipient_title.setVisibility(View.VISIBLE);
                layout_msgbox_refer_title.setVisibility(View.VISIBLE);
                layout_msgbox_hidden_refer_title.setVisibility(View.VISIBLE);
                layout_msgbox_attech_file_title.setVisibility(View.VISIBLE);
                // mMsgBoxHistoryListVo may still be null on the m_code path before the reply
                // arrives, which is why these reads are guarded, unlike in displayData. Each list
                // view is shown again only if its list has entries, matching what displayData
                // chose.
                ArrayList<MsgBoxListVo> arrayReceiveUserInfo =  mMsgBoxHistoryListVo != null ? mMsgBoxHistoryListVo.getReceiveUserInfo() : null;
                if(arrayReceiveUserInfo != null && arrayReceiveUserInfo.size() > 0) {
                    listview_msgbox_recipent.setVisibility(View.VISIBLE);
                }
                ArrayList<MsgBoxListVo> arrayReferUserInfo = mMsgBoxHistoryListVo != null ? mMsgBoxHistoryListVo.getReferUserInfo() : null;
                if(arrayReferUserInfo != null && arrayReferUserInfo.size() > 0) {
                    listview_msgbox_refer.setVisibility(View.VISIBLE);
                }
                ArrayList<MsgBoxListVo> arrayHiddenReferUserInfo = mMsgBoxHistoryListVo != null ? mMsgBoxHistoryListVo.getHiddenReferUserInfo () : null;
                if(arrayHiddenReferUserInfo != null && arrayHiddenReferUserInfo.size() > 0) {
                    listview_msgbox_hidden_refer.setVisibility(View.VISIBLE);
                }
                ArrayList<MsgFileInfoVo> arrayContnetFileInfo = mMsgBoxHistoryListVo != null ? mMsgBoxHistoryListVo.getFileInfo() : null;
                if(arrayContnetFileInfo != null && arrayContnetFileInfo.size() > 0) {
                    listview_msgbox_attech_file.setVisibility(View.VISIBLE);
                }
                image_msgbox_polldown.setImageResource(R.drawable.group_img_up);
            } else {
                // Collapsing hides all five titles and all four lists at once, whatever they held.
                layout_msgbox_booking_title.setVisibility(View.GONE);
                layout_msgbox_recipient_title.setVisibility(View.GONE);
                layout_msgbox_refer_title.setVisibility(View.GONE);
                layout_msgbox_hidden_refer_title.setVisibility(View.GONE);
                layout_msgbox_attech_file_title.setVisibility(View.GONE);
                listview_msgbox_recipent.setVisibility(View.GONE);
                listview_msgbox_refer.setVisibility(View.GONE);
                listview_msgbox_hidden_refer.setVisibility(View.GONE);
                listview_msgbox_attech_file.setVisibility(View.GONE);
                image_msgbox_polldown.setImageResource(R.drawable.group_img_down);
            }
        }
    }

}
