/*
 * Shows one message in a nearly transparent window. It reads a MsgBoxHistoryListVo from the
 * launching intent, renders its cleaned HTML with emoticons in a WebView, and shows a link preview
 * below when the plain text contains a URL. A done button closes the screen, and screen capture is
 * blocked when a string resource turns that on.
 */
package kr.fentevex.korusmessenger.msgbox.write;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.linkpreview.UrlLinkView;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgBoxHistoryListVo;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public class MsgBoxContentActivity extends Activity{

	
	Activity mAct;
	Context mContext;
	private Button button_note_done;
	WebView webview_message_content;
	LinearLayout layout_url_link_message;
	
	MsgBoxHistoryListVo mMsgBoxHistoryListVo;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The resource must read "true" in any letter case for FLAG_SECURE to be set; any other
		// text leaves capture allowed.
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		// 거의 투명한 검은색 배경
		getWindow().setBackgroundDrawable(new ColorDrawable(0x07000000));
		setContentView(R.layout.activity_message_content);
		
		// This policy only logs disk and network access on the main thread; it does not stop them.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
        .detectDiskReads()
        .detectDiskWrites()
        .detectNetwork()   // or .detectAll() for all detectable problems
        .penaltyLog()
        .build());
	

		mAct = this;
		mContext = this;
		
		// getExtras() returns null when the intent carries no extras, which would throw here; a
		// missing key only leaves the field null, which init checks.
		mMsgBoxHistoryListVo = (MsgBoxHistoryListVo)getIntent().getExtras().getSerializable("mMsgBoxHistoryListVo");

		init();
	}

	private void init(){
		webview_message_content = (WebView)findViewById(R.id.webview_message_content);
		webview_message_content.getSettings().setJavaScriptEnabled(true);
		webview_message_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		WebSettings settings = webview_message_content.getSettings();

		settings.setUseWideViewPort(true);

		settings.setSupportZoom(true);
	
		button_note_done = (Button)findViewById(R.id.button_note_done);
		
		if(mMsgBoxHistoryListVo != null){
			String strMessage = mMsgBoxHistoryListVo.getMMG_MESSAGE();
			if(strMessage != null){
				// Jsoup.clean with the relaxed whitelist drops tags and attributes outside that
				// list, such as script tags, before the HTML reaches a WebView that runs
				// JavaScript.
				strMessage = Jsoup.clean(strMessage, Whitelist.relaxed());
			}
			// A null message skips cleaning and is passed to getHtmlEmoticons unchanged; base URL
			// and history URL are both null.
			webview_message_content.loadDataWithBaseURL(null, EmoticonsSpannable.getHtmlEmoticons(strMessage) , "text/html", "UTF-8", null); 
		}

		/** ======================================
		 *	url 링크 처리 및 미리보기 설정
		 *======================================= 
		 */
		layout_url_link_message = (LinearLayout)findViewById(R.id.layout_url_link_message);


		if(mMsgBoxHistoryListVo != null){
			// Link detection uses the uncleaned message: emoticon markup is converted, all tags
			// are dropped by Jsoup.parse(...).text(), and [lineFeed] markers become newlines
			// before the URL search.
			String text = Jsoup.parse(EmoticonsSpannable.getHtmlEmoticonsToDstring(mMsgBoxHistoryListVo.getMMG_MESSAGE())).text().replace("[lineFeed]", "\n");
			String url_link = StringUtil.UrlHtml(text);
			
			// An empty result means no link was found, so the layout keeps the visibility set in
			// its XML.
			if(!url_link.equals("")){
				layout_url_link_message.setVisibility(View.VISIBLE);
				new UrlLinkView(mAct, layout_url_link_message, mContext, url_link);
			}
		}
		
		/** ===================
		 *	확인 버튼 설정
		 *==================== 
		 */
		button_note_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Closes the screen without setting a result.
				finish();
			}
		});

		
		
		
	}

	
}
