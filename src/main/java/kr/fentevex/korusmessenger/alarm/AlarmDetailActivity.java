/*
 * Shows the page linked from one alarm message in a WebView, and lets the user go back, go forward
 * and reload inside it. onCreate clears the status-bar notifications, then sets up the WebView in
 * initList, which first loads a per-institution mobile sign-in URL built by getFentevexMailUrl
 * from an AES-encrypted, Base64- and URL-encoded token. It then posts the message id to the server
 * through reqAlarmDetailTask. The reply comes back to onHandlerMessage, which lowers the stored
 * badge count and, one second later, hands the reply to addAlarmDeailJson. That method loads the
 * message's own link into the same WebView, replacing the sign-in page.
 */
package kr.fentevex.korusmessenger.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.shortcutbadger.util.ShortcutBadger;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDetailActivity extends ExActivity {
    /**
     * mAct and mContext both hold this activity, so anonymous listeners and runnables can reach
     * it. msgId is the id read from the launching intent's "data" extra and sent to the server.
     */
    Activity mAct;
    Context mContext;
    String msgId;
    //파논화면전환
    private LinearLayout layout_korusmail_previous;
    /**
     * Buttons that move the WebView back or forward in its history, or reload the current page;
     * initList attaches their click listeners.
     */
    private LinearLayout layout_korusmail_next;
    private LinearLayout layout_korusmail_reload;
    //코러스메일
    private WebView webview_fentevex_mail;

    /**
     * Request code given to RetrofitPostClientAsync and matched against msg.what in
     * onHandlerMessage, so that method can tell the detail reply apart from other handler
     * messages.
     */
    final int REQ_ALIMI_DETAIL = 21;

    /**
     * Order matters in this method: initList must create and configure the WebView before
     * reqAlarmDetailTask runs, because the delayed reply handler loads the message link into that
     * same WebView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The resource string is parsed as a boolean, so only the text "true" (in any letter case)
        // turns on FLAG_SECURE. That flag stops screenshots of this window and keeps it off
        // non-secure displays.
        if ( Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)) ) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_alarm_detail);
        mAct = this;
        mContext = this;
        super.init(this);

        // titlebar
        super.onCreateTitleBar(this);
        super.setTitleBar(true, getResources().getString(R.string.activity_alarm_main_detail), "ARARM_DETAIL");

        // 현재 상태바에 있는 알림들 모두 삭제
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app currently shows, not only the one that opened this
        // screen.
        notificationManager.cancelAll();

        // The launching intent must carry extras with a "data" string holding the message id.
        // Without any extras, getExtras() returns null and this line throws.
        msgId = getIntent().getExtras().getString("data");
        initList();

        reqAlarmDetailTask(msgId);
    }

    /**
     * Only index 0 is handled here; it closes the screen. Any other title bar index is ignored.
     */
    @Override
    protected void onEventTitleBarClick(int which) {
        if ( which == 0 ) {
            finish();
        }
    }

    /**
     * Handles the detail reply sent for REQ_ALIMI_DETAIL. An arg1 of 100 is treated as a received
     * reply. The failure code and every other value both show the same retry toast.
     */
    @Override
    protected void onHandlerMessage(Message msg) {

        if ( msg.what == REQ_ALIMI_DETAIL ) {

            if ((msg.arg1) == 100) {
                final String response = (String) msg.obj;
                CLog.d("TONE", response);

                // isMsgSuccessOrFail decides from the reply body whether the server accepted the
                // request; the badge is updated and the link loaded only when it returns true.
                if ( CommonUtils.isMsgSuccessOrFail(mContext, response) ) {

                    // The badge count is stored as a string. When nothing is stored it becomes
                    // "0"; otherwise it is parsed and lowered by one, so "3" becomes "2". A stored
                    // value that is not a decimal integer would make parseInt throw.
                    String oldAlarmCountStr = ComPreference.getInstance().getBadger();
                    String badger;
                    if (oldAlarmCountStr == null) {
                        badger = "0";
                    } else {
                        badger = Integer.toString(Integer.parseInt(oldAlarmCountStr) - 1);
                    }
                    ComPreference.getInstance().setBadger(badger);
                    // Pushes the same number to the launcher icon badge, using the application
                    // context so the badge call does not hold a reference to this activity.
                    ShortcutBadger.with(mContext.getApplicationContext()).count(Integer.parseInt(badger));

                    // 잠시 보여주기 위한 용도
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs on the main looper 1000 ms after the reply, because it
                                // touches the WebView. The sign-in page loaded by initList can
                                // show during that second before this call replaces it with the
                                // message link.
                                addAlarmDeailJson(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Stuff that updates the UI
                            mHandler.sendEmptyMessage(0);
                        }
                    }, 1000); // 1초 딜레이를 준 후 시작
                }
            } else if ( msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL ) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every message that reaches this method, whatever its what or arg1, so the
        // progress dialog shown by reqAlarmDetailTask is hidden even on failure.
        CommonUtils.hideDialog();
    }

    /**
     * Takes the raw reply text and loads the message's target page into the WebView. A null or
     * empty reply shows a network error toast and loads nothing.
     */
    private void addAlarmDeailJson(String response) throws JSONException {

        if ( response == null || response.length() < 1) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            if ( CommonUtils.isMsgSuccessOrFail(mContext, response) ) {

                // ALIMI_INFO holds JSON as a string value, so it is read with getString and parsed
                // a second time to reach the message fields.
                String alimiInfo_obj          = new JSONObject(response).getString("ALIMI_INFO");
                final JSONObject json_alimi   = new JSONObject(alimiInfo_obj);
                final String linkURL          = JsonParseUtils.stringOrEmpty(json_alimi, "RECIPIENT_LINKURL");
                final String msgType          = JsonParseUtils.stringOrEmpty(json_alimi, "MSG_TYPE");

                String link = linkURL;

                if ( msgType.equals("TYPE8") && linkURL != null && linkURL.length() > 0 ) {

                    try {

                        final JSONObject versionJson = new JSONObject(linkURL);
                        link = versionJson.getString("mobile");

                    } catch (Exception ex) {
                        CLog.e("TONE", "ERROR versionJson : "+ex.toString());
                    }
                }

                // Replaces whatever page is showing. For any other message type the
                // RECIPIENT_LINKURL value is loaded as it is.
                webview_fentevex_mail.loadUrl(link);

            }
        } catch (JSONException e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the three navigation buttons and the WebView, configures the WebView, and queues the
     * first load of the sign-in URL. It must run after setContentView, since every findViewById
     * here depends on the inflated layout.
     */
    public void initList() {

        //파논화면전환
        layout_korusmail_previous = findViewById(R.id.layout_korusmail_previous);  //이전 페이지
        layout_korusmail_next = findViewById(R.id.layout_korusmail_next);          //다음 페이지
        layout_korusmail_reload = findViewById(R.id.layout_korusmail_reload);          //새로고침

        // Web 페이지 열기 //######################################################################################
        webview_fentevex_mail = (WebView)findViewById(R.id.webview_fentevex_mail);
        // A plain WebChromeClient is set so the page can use browser UI features such as
        // JavaScript dialogs.
        webview_fentevex_mail.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = webview_fentevex_mail.getSettings();

        // JavaScript may open windows on its own, but setSupportMultipleWindows(false) below keeps
        // every new window in this same WebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);   // 줌 동작 유무 flag
        webSettings.setDisplayZoomControls(false);  // 줌 버튼 숨김
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportMultipleWindows(false); // multi windows 허용유무
        webSettings.setSupportZoom(true); //확대축소 줌 동작 유무 flag
        webSettings.setLoadsImagesAutomatically(true); // 이미지 자동 로드 유무 flag
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Pages are always fetched from the network rather than the cache. DOM storage is enabled,
        // and mixed content lets an https page load http sub-resources.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);


        // Keeps every navigation inside this WebView instead of handing links to an external
        // browser. It also answers certificate errors with a dialog.
        webview_fentevex_mail.setWebViewClient(new WebViewClient(){
            private final int PAGE_STARTED = 1;

            private int webViewPreviousState;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                webViewPreviousState = PAGE_STARTED;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // The default implementation called first cancels the request. The dialog that follows
            // calls handler.cancel() from either button, so the page with the certificate error is
            // never loaded.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("인증서 오류");
                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.show();
                error.getPrimaryError();
            }
        });



        //이전 
        layout_korusmail_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and forward step through the WebView's own history. If there is no page in
                // that direction, nothing happens.
                webview_fentevex_mail.goBack();
            }
        });

        //다음
        layout_korusmail_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview_fentevex_mail.goForward();
            }
        });

        //새로고침
        layout_korusmail_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview_fentevex_mail.reload();
            }
        });

        // The call is posted to the UI thread's queue, so getFentevexMailUrl and the first load
        // run after this method returns.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webview_fentevex_mail.loadUrl(getFentevexMailUrl());
            }
        });

    }

    /**
     * Chooses the sign-in host from the user's top institution code, then appends an encrypted
     * token as the __sId query value. Code 9999998, any code not listed, and any exception (for
     * example a null login info or a null config value) all give an empty string.
     */
    public String getFentevexMailUrl() {

        String returnUrl = "";
        UserInfo loginInfo = ComPreference.getInstance().getLoginUserInfo();

        try {

            // The current time in epoch milliseconds becomes the last token field, so each call
            // builds a different token.
            Date date1 = new Date();

            // 소속 기관 코드별 모바일 로그인 URL
            if (loginInfo.getUifTopClassCode().equals("9999998")) {
                // Several branches accept two or three codes for one host. Each branch builds the
                // plaintext the same way and differs only in its leading numeric prefix and host.
                returnUrl = "";
            } else if (loginInfo.getUifTopClassCode().equals("7008045")) {
                // Plaintext fields are tab-separated: the branch prefix, the user's real id, the
                // trimmed usr_display_id config value, the literal "ko", and the time. For
                // example, "201\t<realId>\t<displayId>\tko\t<millis>" is then encrypted and
                // encoded by encodeAES.
                returnUrl = "https://m.campus01.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("201" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7000055")) {
                returnUrl = "https://m.campus02.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("101" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7008071") || loginInfo.getUifTopClassCode().equals("7000215") || loginInfo.getUifTopClassCode().equals("7008261")) {
                returnUrl = "https://m.campus03.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("110" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7000126")) {
                returnUrl = "https://m.campus04.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("102" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7004247")) {
                returnUrl = "https://m.campus05.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("301" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7002378")) {
                returnUrl = "https://m.campus06.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("302" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7000283")) {
                returnUrl = "https://m.campus07.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("202" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7002389")) {
                returnUrl = "https://m.campus08.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("303" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7000329")) {
                returnUrl = "https://m.campus09.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("203" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7000377")) {
                returnUrl = "https://m.campus10.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("204" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7002401")) {
                returnUrl = "https://m.campus11.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("304" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7000392")) {
                returnUrl = "https://m.campus12.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("205" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7000452")) {
                returnUrl = "https://m.campus13.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("206" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7003010")) {
                returnUrl = "https://m.campus14.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("207" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7002404")) {
                returnUrl = "https://m.campus15.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("305" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7000463")) {
                returnUrl = "https://m.campus16.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("104" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7008069")) {
                returnUrl = "https://m.campus17.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("215" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7002413")) {
                returnUrl = "https://m.campus18.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("306" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7000705")) {
                returnUrl = "https://m.campus19.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("208" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7000751") || loginInfo.getUifTopClassCode().equals("7008296")) {
                returnUrl = "https://m.campus20.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("209" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7000830")) {
                returnUrl = "https://m.campus21.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("105" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7000903")) {
                returnUrl = "https://m.campus22.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("106" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7002430")) {
                returnUrl = "https://m.campus23.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("307" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7000974")) {
                returnUrl = "https://m.campus24.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("107" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7002453")) {
                returnUrl = "https://m.campus25.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("308" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7001066")) {
                returnUrl = "https://m.campus26.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("210" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7002461")) {
                returnUrl = "https://m.campus27.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("309" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7002469")) {
                returnUrl = "https://m.campus28.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("310" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7001105")) {
                returnUrl = "https://m.campus29.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("108" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7001161")) {
                returnUrl = "https://m.campus30.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("109" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7002989") || loginInfo.getUifTopClassCode().equals("7008198") || loginInfo.getUifTopClassCode().equals("7008278")) {
                returnUrl = "https://m.campus31.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("219" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7001220")) {
                returnUrl = "https://m.campus32.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("211" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7008128")) {
                returnUrl = "https://m.campus33.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("217" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7002476")) {
                returnUrl = "https://m.campus34.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("501" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7001263")) {
                returnUrl = "https://m.campus35.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("212" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7001278")) {
                returnUrl = "https://m.campus36.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("213" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            } else if (loginInfo.getUifTopClassCode().equals("7003433")) {
                returnUrl = "https://m.campus37.example/pom/uf/LoginCtr/lginPass.do?__sId=" + encodeAES("218" + "\t" + loginInfo.getUifRealId() + "\t" + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\tko" + "\t" + date1.getTime());
            }

            // Both returns give the same variable. If encodeAES throws partway through, returnUrl
            // still holds the empty string it started with.
            return returnUrl;
        }  catch (Exception ex) {
            ex.printStackTrace();
        }
        return returnUrl;
    }

    /**
     * AES암호화
     */
    public String encodeAES(String str) throws Exception {

        // Builds a 16-byte IV and a 16-byte key from the first bytes of two fixed strings. A
        // string shorter than 16 bytes leaves the rest of its array as zeros, and a longer one is
        // cut at 16, so the cipher always uses AES-128.
        final byte[] ivBytes = new byte[16];
        final byte[] keyBytes = new byte[16];
        final byte[] b1 = "AES_IV_PLACEHOLDER".getBytes();
        final byte[] b2 = "AES_KEY_PLACEHOLDER".getBytes();

        System.arraycopy(b1, 0, ivBytes, 0, Math.min(b1.length, ivBytes.length));
        System.arraycopy(b2, 0, keyBytes, 0, Math.min(b2.length, keyBytes.length));

        byte[] textBytes = null;
        // The plaintext is encoded as UTF-8. The same charset is used when decodeAES rebuilds the
        // text.
        textBytes = str.getBytes("UTF-8");

        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
        // CBC with PKCS5 padding rounds the output up to the next multiple of 16 bytes. For
        // example, 40 plaintext bytes become 48 cipher bytes and then 64 Base64 characters.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

        // Base64 flag 0 is the default mode, which adds a line break every 76 characters and a
        // trailing newline. encodeURIComponent removes those breaks before URL-encoding, so the
        // token fits in one query value.
        String arr= Base64.encodeToString(cipher.doFinal(textBytes), 0);
        return encodeURIComponent(arr);
    }

    /**
     * Mirrors encodeAES with the same key, IV and mode. It expects plain Base64 input, so a value
     * taken from the URL must first be URL-decoded.
     */
    public String decodeAES(String str) throws Exception {
        final byte[] ivBytes = new byte[16];
        final byte[] keyBytes = new byte[16];
        final byte[] b1 = "AES_IV_PLACEHOLDER".getBytes();
        final byte[] b2 = "AES_KEY_PLACEHOLDER".getBytes();

        System.arraycopy(b1, 0, ivBytes, 0, Math.min(b1.length, ivBytes.length));
        System.arraycopy(b2, 0, keyBytes, 0, Math.min(b2.length, keyBytes.length));

        // Base64 flag 0 tolerates the line breaks that default-mode encoding adds.
        byte[] textBytes = Base64.decode(str, 0);

        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);

        return new String(cipher.doFinal(textBytes), "UTF-8");
    }

    /**
     * Posts uifUid and msgId to the alarm detail endpoint under the base URL from resources. The
     * async client reports back to mHandler with what set to REQ_ALIMI_DETAIL.
     */
    private void reqAlarmDetailTask(String msgId) {

        HashMap<String, String> param = new HashMap<>();
        param.put("uifUid",  super.getUifUid());
        param.put("msgId",   msgId);

        new RetrofitPostClientAsync(
                mContext,
                mHandler,
                getResources().getString(R.string.url),
                "/mobile/alimi/alimiDetail",
                REQ_ALIMI_DETAIL,
                getHeadersNetParams(mContext),
                param
        ).execute();

        // The progress dialog shown here is hidden at the end of onHandlerMessage.
        CommonUtils.showDialog(mContext);
    }

    /**
     * Removes newlines, then form-encodes the string as UTF-8. This turns '+' into %2B, '/' into
     * %2F and '=' into %3D, while spaces become '+'. A null component throws.
     */
    public static String encodeURIComponent(String component) {
        String result = null;

        try {
            result = URLEncoder.encode(component.replace("\n", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this fallback should not run. If it did, it would
            // return the input unchanged, newlines included.
            result = component;
        }

        return result;
    }
}
