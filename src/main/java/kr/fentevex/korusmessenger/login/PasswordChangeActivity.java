/*
 * Lets a logged-in user change their password: the change button runs local checks, then a
 * confirmation dialog, then a POST to /mobile/login/chgUsrPassword carrying the user uid and the
 * old and new passwords with spaces stripped and passed through StringUtil.sha256. The request is
 * built with mHandler and SEND_CHANGE_USER_PASSWORD, and mHandler handles messages with that what
 * value on the main thread, closing the screen on success. A progress dialog is shown when the
 * request starts and hidden by mHandler after each message.
 */
package kr.fentevex.korusmessenger.login;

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
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PasswordChangeActivity extends Activity {

    Context mContext;
    Activity mAct;

    private EditText edittext_current_password;
    private EditText edittext_change_password;
    private EditText edittext_rechange_password;
    private Button button_password_change;
    private Button button_password_cancel;

    private HttpPostClientAsync cNet;
    private String trns_type;

    /**
     * Request code handed to the POST client and matched against msg.what in mHandler.
     */
    public static final int SEND_CHANGE_USER_PASSWORD = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The resource text is parsed as a boolean, so only "true" in any letter case turns on
        // FLAG_SECURE, which blocks screenshots of this window.
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(117440512));
        setContentView(R.layout.activity_password_change);

        // Disk and network use on this thread are only logged, not fatal, since penaltyLog is the
        // sole penalty.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        // Both point at this activity; the dialog builder takes mAct while resource lookups and
        // toasts use mContext.
        mAct = this;
        mContext = this;

        init();

    }

    private void init() {
        edittext_current_password = (EditText) findViewById(R.id.edittext_current_password);
        edittext_change_password = (EditText) findViewById(R.id.edittext_change_password);
        edittext_rechange_password = (EditText) findViewById(R.id.edittext_rechange_password);
        button_password_change = (Button) findViewById(R.id.button_password_change);
        button_password_cancel = (Button) findViewById(R.id.button_password_cancel);

        button_password_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure shows its toast and stops; only input
                // passing all five reaches dialogConfirm. This first check counts spaces, so a
                // lone space passes it.
                if (edittext_current_password.length() == 0) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.login_please_enter_a_current_password), Toast.LENGTH_SHORT).show();
                }
                else if (edittext_change_password.getEditableText().toString().replaceAll(" ", "").length() < 8) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.login_Please_enter_at_least_8_characters_to_change_password), Toast.LENGTH_SHORT).show();
                }
                else if (edittext_rechange_password.getEditableText().toString().replaceAll(" ", "").length() < 8) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.login_Please_enter_at_least_8_characters_to_change_password), Toast.LENGTH_SHORT).show();
                }
                else if (!edittext_change_password.getText().toString().equals(edittext_rechange_password.getText().toString())) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.login_rechange_no_match), Toast.LENGTH_SHORT).show();
                }
                else if (edittext_current_password.getText().toString().equals(edittext_change_password.getText().toString())) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.login_password_equal), Toast.LENGTH_SHORT).show();
                }
                else {
                    dialogConfirm();
                }
            }
        });

        button_password_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Accepts only ASCII letters and digits and needs at least one of each: "abc123" gives true,
     * "abcdef" false for lack of a digit, "ab-12" false at the hyphen, and an empty string false
     * as both counts stay 0.
     */
    public static boolean checkPassword(String password) {
        int alpha = 0, number = 0;

        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')
                alpha++;
            else if (c >= '0' && c <= '9')
                number++;
            else
                return false;
        }
        return alpha > 0 && number > 0;
    }

    public void dialogConfirm() {
        String title = mContext.getResources().getString(R.string.login_are_you_sure_you_want_to_change_your_password);
        String confirm = mContext.getResources().getString(R.string.profile_change_password);
        String cancel = mContext.getResources().getString(R.string.cancel);
        // Non-cancelable, so back presses and outside taps do not close it; only its two buttons
        // do.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);

        alertDialogBuilder.setMessage(title).setCancelable(false).setPositiveButton(confirm, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // Only the confirm button sends the request; cancel just lets the dialog close.
                reqChangeUserPasswordTask();
            }
        }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                return;
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void reqChangeUserPasswordTask() {
        HashMap<String, String> postArg = new HashMap<String, String>();

        // Requires a stored login user, as the uid is read from it without a check.
        postArg.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());

        // If hashing throws, the stack trace is printed and the request below still goes out
        // without the keys not yet put.
        try {
            postArg.put("usrOldPwd", StringUtil.sha256(this.edittext_current_password.getEditableText().toString().replaceAll(" ", "")));
            postArg.put("usrNewPwd", StringUtil.sha256(this.edittext_change_password.getEditableText().toString().replaceAll(" ", "")));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The base address comes from the url string resource with the path appended, headers come
        // from getHeadersNetParams, and the progress dialog shown next is hidden in mHandler.
        RetrofitPostClientAsync mReqImLogin = new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/login/chgUsrPassword", SEND_CHANGE_USER_PASSWORD, getHeadersNetParams(mContext), postArg);
        mReqImLogin.execute();
        CommonUtils.showDialog(mContext);
    }

    /**
     * Bound to the main looper so toasts and finish() run on the UI thread whatever thread posts
     * the reply.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_CHANGE_USER_PASSWORD:
                    if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                        // The reply is passed through arrowStringReplace before
                        // CommonUtils.isMsgSuccessOrFail judges it; only a true result shows the
                        // success toast and closes the screen.
                        String retMsg = StringUtil.arrowStringReplace((String) msg.obj);

                        CLog.d("TONE", retMsg);

                        if (CommonUtils.isMsgSuccessOrFail(mContext, retMsg)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.login_password_has_been_changed), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Runs for every message, unknown what values included, so the dialog shown in
            // reqChangeUserPasswordTask is dismissed once a reply arrives.
            CommonUtils.hideDialog();
        }
    };

    /**
     * Builds the same header entries as getHeadersNetParams but as name-value pairs; an exception
     * silently ends the filling, returning the entries added so far.
     */
    protected List<NameValuePair> getBasicNetParams(Context context) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        try {
            list.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            list.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            list.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            list.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
            list.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
            list.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, "")));
            list.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Collects device OS, OS version, model, vendor, the registration_id as X-Auth-ID, app version
     * and the login user's top class code; if a call throws, the error is logged and the map holds
     * only the entries put before it.
     */
    protected HashMap<String, String> getHeadersNetParams(Context context) {
        HashMap map = new HashMap();
        try {
            map.put("X-Device-OS", CDeviceInfo.getOS());
            map.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            map.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            map.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
            map.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
            map.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
            map.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        } catch (Exception localException) {
            CLog.d("ExActivity", localException.toString());
        }

        return map;
    }
}
