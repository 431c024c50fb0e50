/*
 * Shows a webmail site in a WebView and logs the user in with an encrypted token carried in the
 * URL. onCreate sets up the window and layout, then calls initRes. initRes configures the WebView
 * and a client that keeps every navigation inside the view, wires the back, forward, reload and
 * close buttons, and finally loads the URL built by getFentevexMailUrl. That method picks a host
 * and a site code from the logged-in user's top class code, joins them with user fields and the
 * current time into a tab-separated string, and passes it through encodeAES. encodeAES encrypts
 * the string, Base64-encodes it and URL-encodes it, and decodeAES reverses the first two of those
 * steps with the same key and IV.
 */
package kr.fentevex.korusmessenger.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public class FentevexMailActivity extends Activity implements  View.OnClickListener {

    /**
     * Both mContext and mAct are set to this activity in onCreate. mContext builds the certificate
     * dialog and mAct schedules the first page load, so neither may be used before onCreate runs.
     */
    Context mContext;
    Activity mAct;


    /**
     * Only this view is registered with the activity's own onClick. The previous, next and reload
     * buttons get anonymous listeners in initRes instead.
     */
    LinearLayout layout_korusmail_close;

    /*
     * webview_korusmail :: korusmail Webview
     * layout_korusmail_previous :: 뒤로가기
     * layout_korusmail_next :: 앞으로 가기
     * layout_korusmail_reload :: 새로고침 하기
     */

    private WebView webview_korusmail;
    private LinearLayout layout_korusmail_previous;
    private LinearLayout layout_korusmail_next;
    private LinearLayout layout_korusmail_reload;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag comes from a string resource, and Boolean.parseBoolean yields true only for
        // "true" in any letter case, so a missing word or any other text leaves the window
        // unprotected. FLAG_SECURE stops screenshots and blanks the window in the recent-apps
        // list.
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The ARGB value 0x07000000 is black with alpha 7 out of 255, which is about 3 percent
        // opacity, so the screen behind stays almost fully visible while the layout draws.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x07000000));
        setContentView(R.layout.activity_korusmail);

        // With penaltyLog as the only penalty, disk and network access on the main thread is
        // written to the log and never stops the app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        mAct = this;
        mContext = this;

        // initRes needs setContentView to have run first, because it looks up every view by id.
        initRes();

        ComPreference.getInstance().setIsScreenPwd(false);

    }

    /**
     * Configures the WebView, attaches its client and the button listeners, and then starts the
     * first load. The client must be attached before loadUrl so that the first page and its
     * redirects already go through it.
     */
    public void  initRes() {

        layout_korusmail_close = (LinearLayout) findViewById(R.id.layout_korusmail_close);
        layout_korusmail_close.setOnClickListener(this);

        layout_korusmail_previous = (LinearLayout) findViewById(R.id.layout_korusmail_previous);
        layout_korusmail_next = (LinearLayout) findViewById(R.id.layout_korusmail_next);
        layout_korusmail_reload = (LinearLayout) findViewById(R.id.layout_korusmail_reload);

        webview_korusmail = (WebView) findViewById(R.id.webview_korusmail);

        final WebSettings settings = webview_korusmail.getSettings();

        webview_korusmail.setWebChromeClient(new WebChromeClient());
        // This is the same settings object held in settings, reached a second time through
        // getSettings.
        webview_korusmail.getSettings().setJavaScriptEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Built-in zoom is off and its on-screen controls are hidden, but setSupportZoom below
        // still allows zooming by page or gesture.
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportMultipleWindows(false);            //새창 띄우기 ::no
        settings.setSupportZoom(true);

        settings.setLoadsImagesAutomatically(true);
        // Together with setLoadWithOverviewMode, the page is laid out at the width its viewport
        // asks for and then zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); //브라우저 캐쉬 허용
        settings.setDomStorageEnabled(true);                  //로컬저장소 허용 ::Yes
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); //혼합 콘텐츠 모드에서는 HTTP 및 HTTPS 내용을 모두로드 할 수있다


        webview_korusmail.setWebViewClient(new WebViewClient() {

            // This is set when a page load starts. PAGE_REDIRECTED is declared next to
            // PAGE_STARTED, but the client shown here never assigns it.
            private int webViewPreviousState;
            private final int PAGE_STARTED           = 0x1;
            private final int PAGE_REDIRECTED        = 0x2;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true tells WebView that
                // the URL was handled here, so links never leave for another app or browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                webViewPreviousState = PAGE_STARTED;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {

                super.onReceivedSslError(view, handler, error);

                // The dialog is built on the activity context held in mContext, because an
                // AlertDialog needs an activity window to attach to.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                String message = "인증서 오류";

                builder.setMessage(message);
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

        // These three buttons act on the WebView's own history and current page. They only work
        // after initRes has assigned webview_korusmail.
        layout_korusmail_previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                webview_korusmail.goBack();

            }
        });

        layout_korusmail_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                webview_korusmail.goForward();

            }
        });

        layout_korusmail_reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webview_korusmail.reload();
            }
        });



        // onCreate already runs on the UI thread, and Activity.runOnUiThread runs the task at once
        // in that case, so the load begins during initRes. If no top class code matched,
        // getFentevexMailUrl returns an empty string and that is what gets loaded.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webview_korusmail.loadUrl(getFentevexMailUrl());
            }
        });




    }

    /**
     * Clicks arrive here only from the close layout, and finishing the activity closes the mail
     * screen.
     */
    @Override
    public void onClick(View v) {
        if (v == layout_korusmail_close) {
            finish();
        }
    }

    /**
     * Builds the login URL for the current user, and returns an empty string when there is no
     * match or when anything fails. Every branch uses the same layout: a per-host site code, tab,
     * the real id, tab, the trimmed "usr_display_id" config value, tab, "ko", tab, and the epoch
     * time in milliseconds. This string is encrypted and attached as __sId. For example, code
     * "7000055" selects site02 with the payload "101\t<realId>\t<displayId>\tko\t<millis>".
     */
    public String getFentevexMailUrl(){

        String korusmail_url = "";

        // The login info is read outside the try block. Every use of it is inside the try, so a
        // null user, a null class code or a null config value causes a NullPointerException that
        // the catch below turns into an empty URL.
        UserInfo userInfo = ComPreference.getInstance().getLoginUserInfo();

        try{

            // A single Date is taken before the branches, so the timestamp is fixed at the moment
            // the URL is built. A later call gives a new timestamp and therefore a different
            // token.
            Date date = new Date();
            if(userInfo.getUifTopClassCode().equals("9999998")){
                // no mail server for this code; the url stays empty
            }else{
                // each top class code maps to its own mail server and site code
                if (userInfo.getUifTopClassCode().equals("7008045")) {
                    korusmail_url = "https://m.site01.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("201\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7000055")) {
                    korusmail_url = "https://m.site02.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("101\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7008071") || userInfo.getUifTopClassCode().equals("7000215") || userInfo.getUifTopClassCode().equals("7008261")) {
                    korusmail_url = "https://m.site37.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("110\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7000126")) {
                    korusmail_url = "https://m.site03.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("102\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7004247")) {
                    korusmail_url = "https://m.site04.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("301\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7002378")) {
                    korusmail_url = "https://m.site05.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("302\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7000283")) {
                    korusmail_url = "https://m.site06.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("202\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                }  else if (userInfo.getUifTopClassCode().equals("7002389")) {
                    korusmail_url = "https://m.site07.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("303\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7000329")) {
                    korusmail_url = "https://m.site08.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("203\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7000377")) {
                    korusmail_url = "https://m.site09.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("204\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                }  else if (userInfo.getUifTopClassCode().equals("7002401")) {
                    korusmail_url = "https://m.site10.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("304\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7000392")) {
                    korusmail_url = "https://m.site11.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("205\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                }  else if (userInfo.getUifTopClassCode().equals("7000452")) {
                    korusmail_url = "https://m.site12.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("206\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7003010")) {
                    korusmail_url = "https://m.site13.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("207\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                }  else if (userInfo.getUifTopClassCode().equals("7002404")) {
                    korusmail_url = "https://m.site14.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("305\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7000463")) {
                    korusmail_url = "https://m.site15.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("104\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                }  else if (userInfo.getUifTopClassCode().equals("7008069")) {
                    korusmail_url = "https://m.site16.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("215\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7002413")) {
                    korusmail_url = "https://m.site17.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("306\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7000705")) {
                    korusmail_url = "https://m.site18.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("208\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                }  else if (userInfo.getUifTopClassCode().equals("7000751") || userInfo.getUifTopClassCode().equals("7008296")) {
                    korusmail_url = "https://m.site36.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("209\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7000830")) {
                    korusmail_url = "https://m.site19.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("105\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                }  else if (userInfo.getUifTopClassCode().equals("7000903")) {
                    korusmail_url = "https://m.site20.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("106\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7002430")) {
                    korusmail_url = "https://m.site21.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("307\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7000974")) {
                    korusmail_url = "https://m.site22.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("107\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                }  else if (userInfo.getUifTopClassCode().equals("7002453")) {
                    korusmail_url = "https://m.site23.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("308\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7001066")) {
                    korusmail_url = "https://m.site24.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("210\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                }  else if (userInfo.getUifTopClassCode().equals("7002461")) {
                    korusmail_url = "https://m.site25.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("309\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7002469")) {
                    korusmail_url = "https://m.site26.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("310\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7001105")) {
                    korusmail_url = "https://m.site27.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("108\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                }  else if (userInfo.getUifTopClassCode().equals("7001161")) {
                    korusmail_url = "https://m.site28.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("109\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7002989") || userInfo.getUifTopClassCode().equals("7008198") || userInfo.getUifTopClassCode().equals("7008278")) {
                    korusmail_url = "https://m.site35.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("219\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7001220")) {
                    korusmail_url = "https://m.site29.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("211\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                }  else if (userInfo.getUifTopClassCode().equals("7008128")) {
                    korusmail_url = "https://m.site30.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("217\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7002476")) {
                    korusmail_url = "https://m.site31.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("501\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                }  else if (userInfo.getUifTopClassCode().equals("7001263")) {
                    korusmail_url = "https://m.site32.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("212\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7001278")) {
                    korusmail_url = "https://m.site33.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("213\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                } else if (userInfo.getUifTopClassCode().equals("7003433")) {
                    korusmail_url = "https://m.site34.example/pom/uf/LoginCtr/lginPass.do?__sId="+encodeAES("218\t"+userInfo.getUifRealId()+"\t"+ComPreference.getInstance().getConfigValue("usr_display_id").trim()+"\tko\t"+date.getTime());
                }
            }

        }catch (Exception e){
            // Failures from encryption or from a null value are only printed. The method keeps
            // returning whatever korusmail_url held, which is still the empty string, because the
            // assignment never finishes when encodeAES throws.
            e.printStackTrace();
        }

        return korusmail_url;
    }

    /**
     * Encrypts param with AES-128 in CBC mode with PKCS5 padding, then Base64-encodes and
     * URL-encodes the result. The padding makes the ciphertext the next multiple of 16 above the
     * input length. For example, a 40-byte payload becomes 48 bytes, which is 64 Base64 characters
     * plus the trailing newline that Base64.DEFAULT adds.
     */
    public  String encodeAES(String param) throws Exception {

        //key 16byte
        //iv 16byte

        int key_legnth = 16;

        byte[] ivBytes = new byte[key_legnth];
        byte[] keyBytes = new byte[key_legnth];
        byte[] textBytes = null;

        String iv_string = "IV_PLACEHOLDER";
        String key_string = "KEY_PLACEHOLDER";


        // getBytes without a charset uses the platform default charset. The bytes are then copied
        // into 16-byte arrays: longer strings are cut at 16 bytes, and shorter ones leave the
        // remaining array bytes at zero.
        byte[] iv_bytes = iv_string.getBytes();
        byte[] key_bytes = key_string.getBytes();


        System.arraycopy(iv_bytes, 0, ivBytes, 0, Math.min(iv_bytes.length, 16));
        System.arraycopy(key_bytes, 0, keyBytes, 0, Math.min(key_bytes.length, 16));

        // The payload itself is encoded as UTF-8 explicitly, so ids with non-ASCII characters
        // encrypt the same way on every device.
        textBytes  = param.getBytes("UTF-8");

        AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = null;

        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline. encodeURIComponent
        // removes those newlines and percent-encodes '+', '/' and '='. For example, a 64-byte
        // ciphertext gives 88 characters with one inner newline, and that newline is stripped.
        return encodeURIComponent(Base64.encodeToString(cipher.doFinal(textBytes), Base64.DEFAULT));
    }

    /**
     * Reverses encodeAES up to the Base64 step using the same key and IV derivation. The input
     * must be plain Base64 that has already been URL-decoded. A malformed string makes
     * Base64.decode throw IllegalArgumentException, and a wrong key or damaged data makes doFinal
     * throw, usually on the padding check.
     */
    public String decodeAES(String str) throws Exception {

        //key 16byte
        //iv 16byte

        int key_legnth = 16;

        byte[] ivBytes = new byte[key_legnth];
        byte[] keyBytes = new byte[key_legnth];


        String iv_string = "IV_PLACEHOLDER";
        String key_string = "KEY_PLACEHOLDER";


        byte[] iv_bytes = iv_string.getBytes();
        byte[] key_bytes = key_string.getBytes();

        byte[] textBytes = null;

        System.arraycopy(iv_bytes, 0, ivBytes, 0, Math.min(iv_bytes.length, 16));
        System.arraycopy(key_bytes, 0, keyBytes, 0, Math.min(key_bytes.length, 16));

        textBytes  = Base64.decode(str,Base64.DEFAULT);

        AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec newKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = null;

        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
        return new String(cipher.doFinal(textBytes), "UTF-8");
    }

    /**
     * Newlines are removed before URLEncoder runs, so a wrapped Base64 string becomes one
     * continuous value. URLEncoder turns spaces into '+' and other reserved characters into %XX
     * codes. UTF-8 is always available, so the fallback that returns the input unchanged is not
     * expected to run. A null component throws NullPointerException, which this method does not
     * catch.
     */
    public static String encodeURIComponent(String component) {
        String result = null;

        try {
            result = URLEncoder.encode(component.replace("\n", ""), "UTF-8");
        }

        catch (UnsupportedEncodingException e) {
            result = component;
        }

        return result;
    }





}
