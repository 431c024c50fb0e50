/*
 * Screen for writing a new personal calendar memo or editing an existing one, then sending it to
 * the server. onCreate reads the calendar code and an optional memo from the intent, and the
 * memo's presence switches the screen from write mode to modify mode and pre-fills it. Save checks
 * for non-empty text and asks for confirmation, then insertPersonalCalendarMemoTask encrypts the
 * content and posts it asynchronously. Results come back through mHandler on the main looper,
 * which shows a toast and, on success, sets RESULT_OK and finishes. The public/private choice
 * lives in mIsChkOpen, which only the two radio setters change.
 */
package kr.fentevex.korusmessenger.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarMemoVO;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**************************************
 *
 *  - 개인 메모 생성 작성 Activity
 *
 **************************************/

public class PersonalCalendarMemoCreateActivity extends Activity implements View.OnClickListener  {
    /**
     * Both refer to this activity and are set in onCreate before initRes, so every listener and
     * dialog that uses them sees non-null values.
     */
    Activity    mAct;
    Context     mContext;
    /**
     * Taken from the "memo" extra; null means a new memo, while non-null selects modify mode and
     * supplies the prefill text, open type and memoCode.
     */
    PersonalCalendarMemoVO  personalCalendarMemoVO;

    /* XML RES */
    TextView    txt_memo_msg_counter;
    EditText    edit_memo_msg;
    LinearLayout    layout_memo_open;
    ImageView   icon_memo_open;
    LinearLayout    layout_memo_open_no;
    ImageView   icon_memo_open_no;
    Button      button_memo_cancel;
    Button      btn_memo_save;

    /**
     * Chosen once in onCreate and read by insertPersonalCalendarMemoTask to pick the endpoint and
     * the request code.
     */
    int         mMode;
    /**
     * Calendar the memo belongs to, read from the intent extras and sent with every insert and
     * update.
     */
    String calCode = "";
    final int MODE_WRITE = 1; // 작성모드
    final int MODE_MODIFY = 2; // 수정모드

    /**
     * Starts true, so a new memo defaults to openType "Y" until the user picks the other option.
     */
    boolean mIsChkOpen = true;

    /* HTTP NET REQUEST CODE */
    int REQ_INSERT_PERSONAL_CALENDAR_MEMO = 2900;
    /**
     * These come back as msg.what in mHandler, which uses them to tell insert from update, so the
     * two values must differ.
     */
    int REQ_UPDATE_PERSONAL_CALENDAR_MEMO = 2901;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Boolean.parseBoolean yields true only for "true" (any case); any other resource value
        // leaves screenshots allowed.
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            // 스크린샷 금지
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        /** backgroundActivity Transparent **/
        getWindow().setBackgroundDrawable(new ColorDrawable(0x07000000));
        setContentView(R.layout.activity_personal_calendar_memo_create);

        // penaltyLog only logs main-thread disk and network access, so violations do not crash the
        // screen.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                .detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        mAct        = this;
        mContext    = this;

        Intent intent = getIntent();
        // requireNonNull throws when the intent carries no extras at all; extras present without a
        // "calCode" key leave calCode null.
        calCode = Objects.requireNonNull(intent.getExtras()).getString("calCode");
        personalCalendarMemoVO = (PersonalCalendarMemoVO) intent.getExtras().getSerializable("memo");

        /** 셋팅 **/
        initRes();

        mMode = MODE_WRITE;

        // setUIDisplay writes into views found by initRes, so it must run after initRes.
        if(null != personalCalendarMemoVO){
            mMode = MODE_MODIFY;
            setUIDisplay();
        }

    }

    /** Widget Resouce 초기화 **/
    public void initRes() {
        txt_memo_msg_counter = (TextView)findViewById(R.id.txt_memo_msg_counter);
        edit_memo_msg = (EditText)findViewById(R.id.edit_memo_msg);
        layout_memo_open = (LinearLayout) this.findViewById(R.id.layout_memo_open);
        icon_memo_open = (ImageView) this.findViewById(R.id.icon_memo_open);
        layout_memo_open_no = (LinearLayout) this.findViewById(R.id.layout_memo_open_no);
        icon_memo_open_no = (ImageView) this.findViewById(R.id.icon_memo_open_no);
        layout_memo_open.setOnClickListener(this);
        layout_memo_open_no.setOnClickListener(this);
        icon_memo_open.setOnClickListener(this);
        icon_memo_open_no.setOnClickListener(this);

        button_memo_cancel = (Button) this.findViewById(R.id.button_memo_cancel);
        btn_memo_save = (Button) this.findViewById(R.id.btn_memo_save);

        /** 기본 입력 모드를 한글로 설정 **/
        edit_memo_msg.setPrivateImeOptions("defaultInputmode=korean; ");
        edit_memo_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is how many characters were inserted by this change; it is only logged.
                CLog.d("TONE", "Count = " + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the whole text length rather than the count argument, so typing 15
                // characters shows "15/2000".
                int len = edit_memo_msg.getText().toString().length();
                txt_memo_msg_counter.setText(len + "/2000");
            }
        });

        edit_memo_msg.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves every key to the EditText's normal handling.
                return false;
            }
        });

        /***************************************
         * 메모노트 편집 취소
         ***************************************/
        button_memo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /***************************************
         * 메모노트 편집 완료
         ***************************************/
        btn_memo_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int msgLength = edit_memo_msg.getText().toString().length();
                // The length is not trimmed, so only completely empty text is rejected and
                // whitespace-only text passes.
                if(msgLength == 0 ) {
                    String msgTilte = mContext.getResources().getString(R.string.Please_enter_your_memo_content);
                    Toast.makeText(mContext, msgTilte, Toast.LENGTH_SHORT).show();
                }else{
                    // No request is sent until the user confirms in the dialog.
                    dialogConfirm();
                }
            }
        });
    }

    /** Widget Resouce Display 셋팅 **/
    public void setUIDisplay() {
        /** 폰트크기 세팅 **/
        CommonUtils.setTextByFontSize(mContext, edit_memo_msg);

        // Reached only in modify mode, so the memo object is non-null here.
        String content = personalCalendarMemoVO.getMemoContent();
        edit_memo_msg.setText(content);

        int len = edit_memo_msg.getText().toString().length();

        txt_memo_msg_counter.setText(len + "/2000");

        String strOpenType = personalCalendarMemoVO.getOpenType();
        // Only an exact "Y" selects the public option; any other value, including "y", selects
        // private.
        if(strOpenType.equals("Y")){
            setCheckedDrawableOn();
        }else{
            setCheckedDrawableOff();
        }
    }

    /* 공개 여부 (Y/N) 반환 */
    public String getOpenType(){
        if(mIsChkOpen){
            return "Y";
        }else{
            return "N";
        }
    }

    /**
     * The flag and both icons change together, and the "_over" drawable marks whichever option is
     * selected.
     */
    public void setCheckedDrawableOn(){
        mIsChkOpen = true;
        backImg(mContext, icon_memo_open, R.drawable.community_make_radio_over);
        backImg(mContext, icon_memo_open_no, R.drawable.community_make_radio);
    }

    public void setCheckedDrawableOff(){
        mIsChkOpen = false;
        backImg(mContext, icon_memo_open, R.drawable.community_make_radio);
        backImg(mContext, icon_memo_open_no, R.drawable.community_make_radio_over);
    }

    public void backImg(Context context, View item, int imgId){
        // Decodes the raw drawable resource into a bitmap and sets it as the view's background.
        InputStream is = context.getApplicationContext().getResources().openRawResource(imgId);
        BitmapDrawable bmp = new BitmapDrawable(context.getResources(), is);
        item.setBackground(bmp);
    }

    @Override
    public void onClick(View v) {
        // The row and its icon both respond, so tapping either one selects that option.
        if(v == layout_memo_open || v == icon_memo_open){
            setCheckedDrawableOn();
        }else if(v == layout_memo_open_no || v == icon_memo_open_no){
            setCheckedDrawableOff();
        }
    }

    public void dialogConfirm(){
        String msgTitle = "";
        msgTitle = mContext.getResources().getString(R.string.newsfeed_detail_contents_insert);

        String strConfirm = mContext.getResources().getString(R.string.confirmation);
        String strCancel = mContext.getResources().getString(R.string.cancel);

        // Because the dialog is not cancelable, the user must press confirm or cancel; cancel does
        // nothing and leaves the text open for editing.
        AlertDialog.Builder alertDialog =   new AlertDialog.Builder(mAct,3);
        alertDialog.setMessage(msgTitle)
                .setCancelable(false)
                .setPositiveButton(strConfirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        insertPersonalCalendarMemoTask();
                    }
                })
                .setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    private void insertPersonalCalendarMemoTask() {
        int REQ_KRPROTOCOL_CODE = -1;
        String sMethod = "";
        // onCreate always sets mMode to one of the two modes, so one branch always picks the
        // endpoint and code.
        if(mMode == MODE_WRITE){
            REQ_KRPROTOCOL_CODE = REQ_INSERT_PERSONAL_CALENDAR_MEMO;
            sMethod = "/mobile/calendar/insertPersonalCalendarMemo";
        }else if(mMode == MODE_MODIFY){
            REQ_KRPROTOCOL_CODE = REQ_UPDATE_PERSONAL_CALENDAR_MEMO;
            sMethod = "/mobile/calendar/updatePersonalCalendarMemo";
        }
        String sCont = edit_memo_msg.getText().toString();
        String sEncContent  = "";

        // Empty text is sent as a single space, so the encryption always receives at least one
        // character.
        if(sCont.length() == 0){
            sCont = " ";
        }
        // Only the memo content is encrypted; the other fields are sent as they are.
        sEncContent = AES128NewChiper.AESEncryption(sCont);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
        hashMap.put("calCode", calCode);
        // memoCode is added only when editing, so the update call identifies which memo to change.
        if(mMode == MODE_MODIFY){
            hashMap.put("memoCode", personalCalendarMemoVO.getMemoCode());
        }
        hashMap.put("memoContent", sEncContent);
        hashMap.put("openType", getOpenType());


        // The request runs asynchronously, and its result reaches mHandler with
        // REQ_KRPROTOCOL_CODE as msg.what.
        new RetrofitPostClientAsync(mContext, mHandler,
                getResources().getString(R.string.url),
                sMethod,
                REQ_KRPROTOCOL_CODE,
                getHeadersNetParams(mContext),
                hashMap).execute();

        // The loading dialog is shown right after the request starts; mHandler hides it on every
        // message it handles.
        CommonUtils.showDialog(mContext); // 로딩바 표시
    }

    // 개인 메모 생성 작성 HTTP 처리 Hnadler
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg)
        {
            // Messages with any other what value skip straight to hideDialog.
            if (msg.what == REQ_INSERT_PERSONAL_CALENDAR_MEMO || msg.what == REQ_UPDATE_PERSONAL_CALENDAR_MEMO) {
                /*********************
                 * 요청 성공 (net_arg1=100)
                 ********************/
                if( msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    String response = (String)msg.obj;
                    // The response passes through arrowStringReplace before it is logged and
                    // checked.
                    response = StringUtil.arrowStringReplace(response);
                    CLog.d("TONE", response);

                    // The screen closes only when isMsgSuccessOrFail returns true; otherwise it
                    // stays open with the text intact.
                    if(CommonUtils.isMsgSuccessOrFail(mContext, response)){
                        String msgTitle = "";
                        if (msg.what == REQ_INSERT_PERSONAL_CALENDAR_MEMO) {
                            msgTitle = mContext.getResources().getString(R.string.Notes_are_registered);
                        }else if(msg.what == REQ_UPDATE_PERSONAL_CALENDAR_MEMO){
                            msgTitle = mContext.getResources().getString(R.string.Your_note_has_been_edited);
                        }
                        Toast.makeText(mContext, msgTitle, Toast.LENGTH_SHORT).show();

                        // RESULT_OK is set only on a successful save; leaving through cancel keeps
                        // the default result.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                /****************************
                 * 요청 중 알수 없는 문제 (net_arg1=101)
                 * 정상적인 처리가 되지 않았습니다. 다시 시도해 주세요.
                 **************************/
                else if( msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL ) {
                    // Failure keeps the activity open, so the user can press save again.
                    String Msg = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
                    Toast.makeText(mContext, Msg, Toast.LENGTH_SHORT).show();
                }

                /****************************
                 * 요청오류 (그 외 net_arg1)
                 **************************/
                else {
                    // Any other status gets the same message as a receive failure.
                    String Msg = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
                    Toast.makeText(mContext, Msg, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs for every message, including those whose request code does not match, so the
            // loading dialog never stays up after a reply.
            CommonUtils.hideDialog();
        }
    };


    /**
     * request 공통 파라미터 info 정보를 Header로 전달하는 Info Header 정보
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    protected List<NameValuePair> getBasicNetParams(Context context){
        // Builds the same device and user values as getHeadersNetParams, but as name-value pairs;
        // if any lookup throws, the pairs added so far are returned.
        List<NameValuePair> basicNetParamsList = new ArrayList<>();

        try {
            basicNetParamsList.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            basicNetParamsList.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            basicNetParamsList.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            basicNetParamsList.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
            basicNetParamsList.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
            basicNetParamsList.add(new BasicNameValuePair("X-App-Version",CDeviceInfo.getDisplayAppVersion(context, "")));

            String uifTopClassCode = ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode();
            basicNetParamsList.add(new BasicNameValuePair("uifTopClassCode", uifTopClassCode));
        } catch (Exception e) {
        }
        return basicNetParamsList;
    }

/**
 * Builds the header map passed to RetrofitPostClientAsync from device info, the stored
 * registration id, the app version and the user's top class code.
 */
protected HashMap<String, String> getHeadersNetParams(Context context){
    HashMap<String, String> headerNetParamsMap = new HashMap<>();


    try {
        headerNetParamsMap.put("X-Device-OS", CDeviceInfo.getOS());
        headerNetParamsMap.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
        headerNetParamsMap.put("X-Device-Model", CDeviceInfo.getDeviceModel());
        headerNetParamsMap.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
        headerNetParamsMap.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
        headerNetParamsMap.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
        // If reading the login user info throws, the exception is logged and the map returned
        // lacks uifTopClassCode and any later keys.
        String uifTopClassCode = ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode(); 
        headerNetParamsMap.put("uifTopClassCode", uifTopClassCode);
        
    } catch (Exception e) {
        CLog.d("ExActivity", e.toString());
    }

    return headerNetParamsMap;
}
}
