/*
 * Popup activity that renames a chat room. It takes the room code and current name from intent
 * extras and keeps a live character counter under the input. Save asks for confirmation and then
 * posts the logged-in user's uid, the code and the new name to the server, with device headers. A
 * main-looper handler reads the reply. On success it broadcasts a list reload and the new name
 * locally, returns RESULT_OK with code and name, and finishes; any other outcome shows a toast.
 * Back and cancel both end the activity without a rename result.
 */
package kr.fentevex.korusmessenger.messenger.chat.color;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.util.CommonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChattingRommNameActivity extends Activity implements View.OnClickListener {
    /**
     * Passed to the async request and compared with msg.what in mHandler; the two must match or
     * the reply is ignored.
     */
    private int REQ_CHAT_NAME_UPDATE = 1;

    Activity mAct;
    Context mContext;

    EditText edit_mcrName;
    TextView text_title_mcrName;
    Button btn_save_mcrName;
    Button button_mcrName_cancel;
    TextView textview_mcrName_count;
    private String mcrCode;
    private String mcrName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Boolean.parseBoolean yields true only for "true" in any case, so any other resource
        // value leaves screenshots allowed.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 스크린 캡쳐 방지
        }

        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x07000000));
        setContentView(R.layout.activity_chatname_change);
        // This policy only logs disk and network access on this thread, so violations never crash
        // the activity.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                .detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        mAct = this;
        mContext = this;

        // Must run before the extras are applied, because the setText calls below need the views
        // it finds.
        initRes();

        //a activity에서 팝업 class intent 생성
        Intent popup = getIntent();
        // Without extras the views keep their layout defaults and mcrCode stays null.
        if(popup.getExtras() != null){
            mcrCode = popup.getExtras().getString("mcrCode");
            mcrName = popup.getExtras().getString("mcrName");

            // The TextWatcher is already attached, so this setText also updates the counter to the
            // name's length.
            edit_mcrName.setText(mcrName);
            btn_save_mcrName.setText(R.string.edit);
            text_title_mcrName.setText(R.string.Chat_room_name);
        }
    }

    public void initRes() {
        edit_mcrName = (EditText)findViewById(R.id.edit_mcrName);
        text_title_mcrName = (TextView)findViewById(R.id.text_title_mcrName);
        textview_mcrName_count = (TextView)findViewById(R.id.textview_mcrName_count);
        // The 300 is only part of the displayed text; the counter shows the length before any
        // typing.
        textview_mcrName_count.setText(edit_mcrName.length() + "/300");
        edit_mcrName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {
                // Re-reads the whole field, so the counter shows the total length, e.g. typing a
                // third character shows "3/300".
                String textTotal = edit_mcrName.getText().toString();

                int Count = textTotal.length();
                textview_mcrName_count.setText(Count + "/300");
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Here count is the number of characters inserted by this one change, not the
                // total length.
                CLog.d("TONE", "Count = " + count);
            }
        });

        //save
        btn_save_mcrName = (Button)findViewById(R.id.btn_save_mcrName);
        btn_save_mcrName.setOnClickListener(this);

        //cancel
        button_mcrName_cancel = (Button)findViewById(R.id.button_mcrName_cancel);
        button_mcrName_cancel.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Routes the back key to onBackPressed so the caller gets an explicit cancel, and returns
        // true to consume the key.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onBackPressed() {
        setResult(RESULT_CANCELED);

        finish();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Not cancelable, so the user must pick a button; only the positive button sends the request,
     * and the negative one just closes the dialog.
     */
    public void dialogConfirm() {

        String msgContent = mContext.getResources().getString(R.string.newsfeed_detail_contents_modify);
        String txtOk = mContext.getResources().getString(R.string.confirmation);
        String txtNo = mContext.getResources().getString(R.string.cancel);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        dialogBuilder.setMessage(msgContent)
                .setCancelable(false)
                .setPositiveButton(txtOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {

                        // 채팅방 이름 변경
                        reqModifyChatroomNameTask();

                    }
                })
                .setNegativeButton(txtNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    /**
     * The name is read from the field at confirm time; the reply reaches mHandler with what equal
     * to REQ_CHAT_NAME_UPDATE.
     */
    private void reqModifyChatroomNameTask() {

        HashMap<String, String> mMap = new HashMap<>();

        mMap.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
        mMap.put("mcrCode", mcrCode);
        mMap.put("mcrName", edit_mcrName.getText().toString());

        RetrofitPostClientAsync http = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
                "/mobile/chat/chatNameUpdate", REQ_CHAT_NAME_UPDATE,
                getHeadersNetParams(mContext), mMap);
        http.execute();
        // This runs on the main thread and mHandler uses the main looper, so the reply cannot be
        // handled before this method returns, and the dialog is always shown before hideDialog
        // runs.
        CommonUtils.showDialog(mContext);
    }

    /**
     * getBasicNetParams()
     * @param context
     * @return List<NameValuePair>
     */
    protected List<NameValuePair> getBasicNetParams(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try {
            params.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            params.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            params.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            params.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
            params.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
            params.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(context,"")));
            params.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));

        } catch (Exception e) {
        }

        return params;
    }

    /**
     * getHeadersNetParams()
     * @param context
     * @return HashMap<String, String>
     */
    protected HashMap<String, String> getHeadersNetParams(Context context) {
        HashMap<String, String> params = new HashMap<>();

        try {
            params.put("X-Device-OS", CDeviceInfo.getOS());
            params.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            params.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            params.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
            params.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
            params.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context,""));
            params.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());

        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }

        return params;
    }

    /**
     * 채팅방 이름 Handler
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == REQ_CHAT_NAME_UPDATE) {
                // Only a received reply is checked by isMsgSuccessOrFail; the fail status and any
                // other status show the same retry toast.
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    String sResult = (String) msg.obj;
                    boolean rv = CommonUtils.isMsgSuccessOrFail(mContext, sResult);
                    if (rv) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.Chat_room_name_changed), Toast.LENGTH_SHORT).show();

                        /** 채팅 List reload */
                        Intent new_message = new Intent("data");
                        new_message.putExtra("data", "chatReload");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(new_message);

                        Intent new_message1 = new Intent("data");
                        new_message1.putExtra("mcrName", edit_mcrName.getText().toString());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(new_message1);

                        // The result carries the same code and name the broadcasts used.
                        Intent intent = new Intent ();

                        //result 값을 할당해줍니다.
                        intent.putExtra("mcrCode", mcrCode);
                        intent.putExtra("mcrName", edit_mcrName.getText().toString());
                        //RESULT_OK -1이랑 intent를 돌려준다
                        setResult(RESULT_OK, intent);

                        finish();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                } else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }
            }
            // Runs for every message, including those whose what is not REQ_CHAT_NAME_UPDATE, so
            // the progress dialog closes on any reply.
            CommonUtils.hideDialog();
        }
    };

    @Override
    public void onClick(View v) {

        // Views are compared by reference with the fields set in initRes.
        if (v == btn_save_mcrName)
        {
            // Only an empty field is rejected; a name made of spaces passes this check.
            if(edit_mcrName.getText().toString().length() == 0){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.Please_enter_a_chat_room_name), Toast.LENGTH_SHORT).show();
            } else {
                dialogConfirm();
            }
        }
        else if (v == button_mcrName_cancel) {
            // No result is set here, so the caller receives Android's default RESULT_CANCELED, the
            // same outcome as the back key.
            finish();
        }
    }

}
