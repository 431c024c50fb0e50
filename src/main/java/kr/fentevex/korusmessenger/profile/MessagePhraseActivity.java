/*
 * Lets the logged-in user edit the heading and footer text of notes and save them to the server.
 * onCreate calls init, which fills two text fields from the stored login user info. The change
 * button runs dialogConfirm, which checks the lengths and asks for confirmation. Its positive
 * button calls reqUpdateMessagePhrasesTask, which posts the texts with device headers and shows a
 * progress dialog. mHandler receives the reply on the main thread, stores the new texts locally on
 * success, closes the screen, and always hides the progress dialog.
 */
package kr.fentevex.korusmessenger.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessagePhraseActivity extends Activity {

    /**
     * Both text fields are read twice: once when the request body is built and again in mHandler
     * when a successful reply is saved locally.
     */
    private EditText edit_message_phrases_header,edit_message_phrases_footer;
    private Button button_note_change,button_note_cancel;
    private HttpPostClientAsync cNet;
    /**
     * mContext and mAct are both set to this in onCreate and are used later for resources, toasts
     * and the dialog builder.
     */
    Context mContext;
    Activity mAct;

    /**
     * Request code given to RetrofitPostClientAsync and compared with msg.what in mHandler, so
     * only replies tagged with this code are processed.
     */
    public static final int UPDATE_MESSAGE_PHRASES = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Boolean.parseBoolean returns true only for the text "true" in any letter case, so any
        // other resource value leaves screenshots allowed.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        getWindow().setBackgroundDrawable(new ColorDrawable(0x7000000));
        setContentView(R.layout.activity_message_phrase);

        // With only penaltyLog set, disk and network access on this thread are logged and not
        // blocked.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());

        mAct             = this;
        mContext         = this;

        init();

    }

    private void init(){

        edit_message_phrases_header = (EditText)findViewById(R.id.edit_message_phrases_header);
        edit_message_phrases_footer = (EditText)findViewById(R.id.edit_message_phrases_footer);
        button_note_change = (Button) findViewById(R.id.button_note_change);
        button_note_cancel = (Button) findViewById(R.id.button_note_cancel);

        // The fields start with the stored values, so Cancel leaves the saved heading and footer
        // unchanged.
        UserInfo userInfo = ComPreference.getInstance().getLoginUserInfo();
        edit_message_phrases_header.setText(userInfo.getMessageHead());
        edit_message_phrases_footer.setText(userInfo.getMessageTail());

        button_note_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirm();
            }
        });

        button_note_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    public void dialogConfirm() {

        // The limit is 1000 characters. A header of exactly 1000 passes, while 1001 shows the
        // toast with "(n)" replaced by "(1000)" and returns without a dialog.
        if(edit_message_phrases_header.getText().toString().length() > 1000){
            Toast.makeText(mContext,mContext.getResources().getString(R.string.Number_of_allowed_digits_exceeded).replace("(n)","(1000)"),Toast.LENGTH_SHORT).show();
            return;
        }

        // The footer is checked only after the header passes, so at most one toast is shown per
        // tap.
        if(edit_message_phrases_footer.getText().toString().length() > 1000){
            Toast.makeText(mContext,mContext.getResources().getString(R.string.Number_of_allowed_digits_exceeded).replace("(n)","(1000)"),Toast.LENGTH_SHORT).show();
            return;
        }

        String strMessage = mContext.getResources().getString(R.string.Are_you_sure_you_want_to_change_the_heading_footing_of_the_note);
        String strReq     = mContext.getResources().getString(R.string.Change_the_text);
        String strCancel  = mContext.getResources().getString(R.string.cancel);

        // Because setCancelable is false, the back key cannot dismiss the dialog. The negative
        // button's empty listener just lets the dialog close.
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(strMessage)
                .setCancelable(false)
                .setPositiveButton(strReq, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // No request is sent unless the user confirms here.
                        reqUpdateMessagePhrasesTask();
                    }
                })
                .setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the edited heading and footer of the note to the server.
     */
    private void reqUpdateMessagePhrasesTask() {

        // The request body carries the user id and the current text of both fields at the moment
        // of sending.
        HashMap<String, String> paramss = new HashMap<String, String>();
        paramss.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
        paramss.put("messageHead", edit_message_phrases_header.getText().toString());
        paramss.put("messageTail", edit_message_phrases_footer.getText().toString());

        // The base URL comes from a string resource and the path is appended to it. The reply is
        // delivered to mHandler tagged with UPDATE_MESSAGE_PHRASES.
        RetrofitPostClientAsync task =
                new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),"/mobile/organization/updateMessagePhrases",
                        UPDATE_MESSAGE_PHRASES, getHeadersNetParams(mContext), paramss);
        task.execute();

        // The progress dialog shown here is dismissed by CommonUtils.hideDialog at the end of
        // mHandler.handleMessage.
        CommonUtils.showDialog(mContext);
    }

    // arg1: 100 = request succeeded, 101 = request failed
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_MESSAGE_PHRASES) {
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    // On success, obj holds the response text, which passes through
                    // arrowStringReplace before it is logged and checked.
                    String result = (String) msg.obj;
                    result = StringUtil.arrowStringReplace(result);

                    CLog.d("TONE", result);

                    // The local user info is updated only when isMsgSuccessOrFail returns true.
                    // Otherwise this branch changes nothing, and the screen stays open.
                    if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                        UserInfo userInfo = ComPreference.getInstance().getLoginUserInfo();
                        // The values are read from the fields again at reply time and not from the
                        // request parameters.
                        userInfo.setMessageHead(edit_message_phrases_header.getText().toString());
                        userInfo.setMessageTail(edit_message_phrases_footer.getText().toString());

                        // Writing the info back to ComPreference lets init show the new values the
                        // next time this screen opens.
                        ComPreference.getInstance().setLoginUserInfo(userInfo);

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.Changed_the_heading_footer_of_the_note), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } else if (msg.arg1  == CDefine.MSG_STATUS_RECV_FAIL) { // 조회 실패 또는 정상동작 안할경우 보여줌.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }
            }
            // This runs for every message, including ones whose what differs from
            // UPDATE_MESSAGE_PHRASES.
            CommonUtils.hideDialog();
        }
    };

    /**
     * Builds the same device and auth fields as getHeadersNetParams, but as a list of name-value
     * pairs.
     */
    protected List<NameValuePair> getBasicNetParams(Context context) {
        String strAuthID;

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // If any call throws, the exception is ignored and the list keeps only the pairs added
        // before it.
        try {
            nameValuePairs.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            nameValuePairs.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
            strAuthID = ComPreference.getInstance().getConfigValue("registration_id");
            nameValuePairs.add(new BasicNameValuePair("X-Auth-ID", strAuthID));
            nameValuePairs.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, "")));
            nameValuePairs.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
            nameValuePairs.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
        } catch (Exception e) {
        }

        return nameValuePairs;
    }

    /**
     * These headers are passed to RetrofitPostClientAsync along with the request body.
     */
    protected HashMap<String, String> getHeadersNetParams(Context context) {
        String strAuthID;

        HashMap<String, String> headers = new HashMap<String, String>();
        try {
            headers.put("X-Device-OS", CDeviceInfo.getOS());
            headers.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            headers.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            headers.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
            // The stored registration_id config value is sent as the X-Auth-ID header.
            strAuthID = ComPreference.getInstance().getConfigValue("registration_id");
            headers.put("X-Auth-ID", strAuthID);
            headers.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
            headers.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());

        } catch (Exception e) {
            // If a call throws, the error is logged and the map keeps only the entries put before
            // the failure.
            CLog.d("ExActivity", e.toString());
        }

        return headers;
    }

}
