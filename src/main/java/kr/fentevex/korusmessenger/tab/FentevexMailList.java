/*
 * Shows a remote web page inside an embedded WebView and signs the logged-in user into it by
 * putting an AES-encrypted token in the URL's query string. The constructor stores the activity,
 * context and root view, then initList sets up the WebView, a WebViewClient that keeps every
 * navigation inside the view and shows a dialog on certificate errors, and back, forward and
 * reload buttons, and finally loads the URL from getFentevexMailUrl on the UI thread.
 * getFentevexMailUrl picks a host and a three-digit prefix from the user's top class code and
 * builds a tab-separated record. It passes that record through encodeAES, which encrypts it with a
 * fixed 16-byte key and IV, Base64-encodes the result and URL-encodes it through
 * encodeURIComponent. decodeAES reverses only the encryption and Base64 steps, using the same key
 * and IV.
 */
package kr.fentevex.korusmessenger.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

/**
 * Holds no state beyond the three references passed in and the views looked up from them, so each
 * instance drives exactly one WebView inside the given root view.
 */
public class FentevexMailList {

  /**
   * Looked up in initList and shared by the WebViewClient, the three button listeners and the
   * final load call.
   */
  private WebView webview_fentevex_sso;
  /**
   * Used only to post the first page load onto the UI thread.
   */
  Activity mAct;
  /**
   * Used to build the certificate-error dialog, so it must be a context that can show an
   * AlertDialog.
   */
  Context mContext;
  /**
   * Root view that all four views are looked up in; it must already contain those ids.
   */
  View mView;
	private LinearLayout layout_korussso_previous;
	private LinearLayout layout_korussso_next;
	private LinearLayout layout_korussso_reload;

  /**
   * Calls initList straight away, so the view hierarchy must be inflated before construction, and
   * a missing id makes findViewById return null and the setup calls fail with a
   * NullPointerException.
   */
  public FentevexMailList(Activity pAct, Context pContext, View pView) {
    mAct = pAct;
    mContext = pContext;
    mView = pView;
    initList();
  }
  
  /**
   * Order matters: the views are looked up first, then the settings and client are set, and the
   * URL is loaded last, so the first page already uses the custom client.
   */
  public void initList() {
  	layout_korussso_previous = (LinearLayout) mView.findViewById(R.id.layout_korussso_previous);
  	layout_korussso_next = (LinearLayout) mView.findViewById(R.id.layout_korussso_next);
  	layout_korussso_reload = (LinearLayout) mView.findViewById(R.id.layout_korussso_reload);
  	webview_fentevex_sso  = (WebView) mView.findViewById(R.id.webview_fentevex_sso);
		// A plain WebChromeClient is set so that JavaScript dialogs and progress events are passed
		// to the default chrome handling.
		webview_fentevex_sso.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = webview_fentevex_sso.getSettings();
		// The signed-in page relies on script, and the next line also lets script open windows
		// without a user gesture.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Pinch zoom is kept on while the on-screen zoom buttons are hidden below.
		webSettings.setBuiltInZoomControls(true);
		//zoom 버튼 숨기기
		webSettings.setDisplayZoomControls(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Wide viewport plus overview mode makes a desktop-width page start zoomed out to fit the
        // screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); 
        // DOM storage is turned off, so the page cannot keep localStorage or sessionStorage data
        // in this view.
        webSettings.setDomStorageEnabled(false);
        // Lets an HTTPS page load HTTP sub-resources instead of having them blocked.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        webview_fentevex_sso.setWebViewClient(new WebViewClient() {
		      private int webViewPreviousState; 
		      private final int PAGE_STARTED = 0x1; 
		      private final int PAGE_REDIRECTED = 0x2; 

		      // Loads every link target in this same WebView and returns true, so the system never
		      // hands navigation off to an outside browser.
		      @Override 
		      public boolean shouldOverrideUrlLoading(WebView view, String url) 
		      { 
		        view.loadUrl(url); 
		        return true; 
		      } 

		      @Override 
		      public void onPageStarted(WebView view, String url, Bitmap favicon) 
		      {			 
		        super.onPageStarted(view, url, favicon); 
		        // Records that a load has begun; PAGE_REDIRECTED is declared alongside it but not
		        // assigned anywhere in this client.
		        webViewPreviousState = PAGE_STARTED; 
		      } 

		      @Override 
		      public void onPageFinished(WebView view, String url) 
		      { 
		        super.onPageFinished(view, url); 
		      } 

		      @Override 
		      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
		          super.onReceivedError(view, errorCode, description, failingUrl); 
		      } 

		      @Override 
		      public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) 
		      {	        
		        // The superclass call comes before the dialog, and the handler is passed on to
		        // both buttons.
		        super.onReceivedSslError(view, handler, error); 

		        // Built from mContext rather than the WebView so the dialog attaches to the host
		        // screen.
		        AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
		        builder.setMessage("인증서 오류"); 
		        builder.setPositiveButton("continue", new DialogInterface.OnClickListener() { 

		          public void onClick(DialogInterface dialog, int which) 
		          { 
		            // Both buttons call cancel on the handler, so the load with the certificate
		            // error is dropped whichever one is pressed.
		            handler.cancel();         
		          } 
		        }); 

		        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() 
		          { 
		            public void onClick(DialogInterface dialog, int which) 
		            { 
		              handler.cancel(); 
		            } 
		          }); 
		        // The dialog has no dismiss handling of its own; closing it through a button is
		        // the only path that reaches handler.cancel.
		        final AlertDialog dialog = builder.create(); 
		        dialog.show(); 

		        int code = error.getPrimaryError(); 

		      } 


		  });
        
      //이전 버튼
				layout_korussso_previous.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						// goBack, goForward and reload each act on the WebView's own history and
						// are safe to call when there is no history.
						webview_fentevex_sso.goBack();
					}
				});
				//다음 버튼
				layout_korussso_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						webview_fentevex_sso.goForward();
					}
				});
				//새로고침 버튼
				layout_korussso_reload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						webview_fentevex_sso.reload();
					}
				});
				// Posts the load to the UI thread, and getFentevexMailUrl runs inside the
				// Runnable, so the token's timestamp is taken when the load runs rather than when
				// initList is called.
				mAct.runOnUiThread(new Runnable() {
					public void run() {
				    webview_fentevex_sso.loadUrl(getFentevexMailUrl());
					}
				});

  }
  
	/**
	 * Returns the empty string for code 9999998, for any code not listed, and whenever an
	 * exception is thrown, because retResult is only reassigned after encodeAES succeeds.
	 */
	public String getFentevexMailUrl(){
		String retResult = "";
		String domain_url = "";
		// A null user info, or a null top class code, real id or display id config value, throws a
		// NullPointerException inside the try and leads to the empty result.
		UserInfo userInfo = ComPreference.getInstance().getLoginUserInfo();
  	
  	try{
			// One Date is created per call, so every branch embeds the same millisecond timestamp
			// as the last field of the token.
			Date d = new Date();
			
			// Codes are compared as exact strings, so leading zeros, spaces or a different length
			// make the code fall through every branch to the empty result.
			if(userInfo.getUifTopClassCode().equals("9999998")){
				//해당 코드는 메일 URL 없음
			}else {
				// Each branch differs only in the host and the three-digit prefix; a few branches
				// accept two or three codes for the same host.
				if(userInfo.getUifTopClassCode().equals("7008045")){
					domain_url = "https://m.campus01.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					// The plaintext is prefix, real id, trimmed display id, "ko" and epoch
					// milliseconds joined by tabs; for code 7000055 it starts "101\t", and the
					// encoded result is appended directly after __sId= on m.campus02.example.
					retResult = domain_url + encodeAES("201"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7000055")){
					domain_url = "https://m.campus02.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("101"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7008071")
						 || userInfo.getUifTopClassCode().equals("7000215")
						 || userInfo.getUifTopClassCode().equals("7008261")){
					domain_url = "https://m.campus03.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("110"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7000126")){
					domain_url = "https://m.campus04.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("102"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7004247")){
					domain_url = "https://m.campus05.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("301"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7002378")){
					domain_url = "https://m.campus06.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("302"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7000283")){
					domain_url = "https://m.campus07.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("202"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7002389")){
					domain_url = "https://m.campus08.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("303"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7000329")){
					domain_url = "https://m.campus09.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("203"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7000377")){
					domain_url = "https://m.campus10.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("204"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7002401")){
					domain_url = "https://m.campus11.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("304"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7000392")){
					domain_url = "https://m.campus12.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("205"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7000452")){
					domain_url = "https://m.campus13.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("206"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7003010")){
					domain_url = "https://m.campus14.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("207"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7002404")){
					domain_url = "https://m.campus15.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("305"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7000463")){
					domain_url = "https://m.campus16.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("104"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7008069")){
					domain_url = "https://m.campus17.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("215"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7002413")){
					domain_url = "https://m.campus18.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("306"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7000705")){
					domain_url = "https://m.campus19.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("208"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7000751")
						 || userInfo.getUifTopClassCode().equals("7008296")){
					// Codes 7000751 and 7008296 both map to this host with the prefix 209.
					domain_url = "https://m.campus20.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("209"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7000830")){
					domain_url = "https://m.campus21.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("105"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7000903")){
					domain_url = "https://m.campus22.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("106"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7002430")){
					domain_url = "https://m.campus23.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("307"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7000974")){
					domain_url = "https://m.campus24.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("107"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7002453")){
					domain_url = "https://m.campus25.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("308"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7001066")){
					domain_url = "https://m.campus26.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("210"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7002461")){
					domain_url = "https://m.campus27.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("309"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7002469")){
					domain_url = "https://m.campus28.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("310"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7001105")){
					domain_url = "https://m.campus29.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("108"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7001161")){
					domain_url = "https://m.campus30.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("109"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7002989")
						 || userInfo.getUifTopClassCode().equals("7008198")
						 || userInfo.getUifTopClassCode().equals("7008278")){
					// Three codes share this host and the prefix 219.
					domain_url = "https://m.campus31.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("219"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7001220")){
					domain_url = "https://m.campus32.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("211"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7008128")){
					domain_url = "https://m.campus33.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("217"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7002476")){
					domain_url = "https://m.campus34.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("501"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7001263")){
					domain_url = "https://m.campus35.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("212"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7001278")){
					domain_url = "https://m.campus36.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("213"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
				else if(userInfo.getUifTopClassCode().equals("7003433")){
					domain_url = "https://m.campus37.example/pom/uf/LoginCtr/lginPass.do?__sId=";
					retResult = domain_url + encodeAES("218"+ "\t" +  userInfo.getUifRealId() + "\t" 
											 + ComPreference.getInstance().getConfigValue("usr_display_id").trim() + "\t" + "ko" + "\t" + d.getTime());	
				}
			}
		}catch(Exception e){
    	// The exception is only printed, and the caller still gets the empty string, which it
    	// loads into the WebView as is.
    	e.printStackTrace();
		}
  	
  	return retResult;
	}

	/**
	 * Turns a plaintext string into a URL-ready token: AES/CBC/PKCS5 over the UTF-8 bytes, then
	 * Base64, then URL encoding; any cipher failure is thrown to the caller.
	 */
	public String encodeAES(String pText) throws Exception{
		byte[] keyIv     = null;
		byte[] keyBytes  = null;
  	
		String roleIv = "<SSO_IV>";
		String roleKey = "<SSO_KEY>";
		// Both arrays start as zeros, and the copies below only fill the front, so a string
		// shorter than 16 bytes leaves zero padding at the end.
		keyIv     = new byte[16];                             
		keyBytes  = new byte[16];
		// getBytes without a charset uses the platform default, so the key and IV bytes depend on
		// that default for non-ASCII text.
		byte[] b1 = roleIv.getBytes();
		byte[] b2 = roleKey.getBytes();
  	
		// The copy length is clamped to 16, so bytes after the sixteenth are dropped; a 20-byte
		// string keeps its first 16 bytes, and a 10-byte string fills bytes 0 to 9.
		int len1 = b1.length;
		if (len1 > keyIv.length) {
        len1 = keyIv.length;
    }
		System.arraycopy(b1, 0, keyIv, 0, len1);
  	
		int len2 = b2.length;
		if (len2 > keyBytes.length) {
        len2 = keyBytes.length;
    }
		System.arraycopy(b2, 0, keyBytes, 0, len2);
  	
		byte[] results      = pText.getBytes("UTF-8");        
		IvParameterSpec ivs = new IvParameterSpec(keyIv);     
		SecretKeySpec key   = new SecretKeySpec(keyBytes, "AES"); 

		// PKCS5 padding always adds 1 to 16 bytes, so a 40-byte plaintext encrypts to 48 bytes and
		// a 48-byte plaintext encrypts to 64.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, ivs);       
  	
		byte[] encrypted = cipher.doFinal(results);            
		// Flag 0 is Base64.DEFAULT, which uses '+' and '/', pads with '=', and adds a newline
		// after every 76 output characters and at the end; 48 bytes become 64 characters plus a
		// trailing newline.
		String value     = Base64.encodeToString(encrypted, 0);
   		
		// encodeURIComponent removes those newlines and percent-encodes '+', '/' and '=', so the
		// token can sit inside a query parameter.
		return encodeURIComponent(value);
 } 
 /**
  * Expects plain Base64 text, not the URL-encoded output of encodeAES, so a value taken from the
  * URL must be URL-decoded before it is passed here.
  */
 public String decodeAES(String pText) throws Exception{
		byte[] keyIv     = null;
		byte[] keyBytes  = null;
		
		// Key and IV bytes are built exactly as in encodeAES; both copies must stay identical or
		// decryption fails on padding or returns other bytes.
		String roleIv = "<SSO_IV>";
		String roleKey = "<SSO_KEY>";
		keyIv     = new byte[16];                     
		keyBytes  = new byte[16];
		byte[] b1 = roleIv.getBytes();
		byte[] b2 = roleKey.getBytes();
  	
		int len1 = b1.length;
		if (len1 > keyIv.length) {
         len1 = keyIv.length;
     }
 		System.arraycopy(b1, 0, keyIv, 0, len1);
  	
 	int len2 = b2.length;
    if (len2 > keyBytes.length) {
         len2 = keyBytes.length;
     }
 	System.arraycopy(b2, 0, keyBytes, 0, len2);
  	
 	// Flag 0 is Base64.DEFAULT, which accepts the line-wrapped output that encodeAES produces
 	// before its newlines are stripped.
 	byte[] results = Base64.decode(pText, 0);

 	IvParameterSpec ivs = new IvParameterSpec(keyIv);      
 	SecretKeySpec key   = new SecretKeySpec(keyBytes, "AES"); 
 	Cipher cipher       = Cipher.getInstance("AES/CBC/PKCS5Padding");
  	
 	cipher.init(Cipher.DECRYPT_MODE, key, ivs);              
 	// Throws if the input length is not a multiple of 16 or if the padding check fails, for
 	// example when the key or IV bytes differ.
 	byte[] decrypted = cipher.doFinal(results);                           
		return new String(decrypted, "UTF-8");
 }
  
	/**
	 * Removes every newline and then applies URLEncoder with UTF-8, which turns a space into '+'
	 * and "a+b/c=" into "a%2Bb%2Fc%3D"; a null argument throws a NullPointerException.
	 */
	public static String encodeURIComponent(String s){
		String result = null;
  	
		try {
  		result = URLEncoder.encode(s.replace("\n", "") , "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 is not supported, the input is returned unchanged, with its newlines still
			// in place.
			result = s;
		}
 		return result;
	}

}
