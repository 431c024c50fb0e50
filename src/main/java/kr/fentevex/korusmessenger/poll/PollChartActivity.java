/*
 * Shows a bar chart of the poll items passed in the "data" extra. onCreate reads that list, then
 * initRes configures a WebView and loads the google_chart_url resource followed by the suffix
 * GoogleChartUtil.makeBarChart builds from the items. WebClient keeps any link the page follows
 * inside the same WebView. MyAsyncTask offers an image route instead: it downloads a chart bitmap
 * with MyUtility.loadChart off the main thread and shows it in the imagechart view.
 */
package kr.fentevex.korusmessenger.poll;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.BandPollItemVo;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.util.GoogleChartUtil;

public class PollChartActivity  extends ExActivity {
    Activity mAct;
    Context mContext;
    ImageView imagechart;
    ArrayList<BandPollItemVo> pollChartList;
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_chart);
        mAct = this;
        mContext = this;
        super.init(this);
        super.onCreateTitleBar(this);
        super.setTitleBar(true, getResources().getString(R.string.activity_chart), "NOTICE_DETAIL");
        // Requires the extras to contain an ArrayList of BandPollItemVo under "data"; the cast is
        // unchecked.
        pollChartList = (ArrayList<BandPollItemVo>)getIntent().getExtras().getSerializable("data");
        initRes();
    }


    private void initRes(){
        webview  = (WebView) mAct.findViewById(R.id.webviewchart);

        // With a WebViewClient set, navigations stay in this view instead of being handed to an
        // external browser.
        webview.setWebViewClient(new WebClient());

        webview.setWebChromeClient(new WebChromeClient());
        webview.setVisibility(View.GONE );
        webview.setVisibility(View.VISIBLE);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The wide viewport and zoom settings let the chart be pinched and panned.
        webSettings.setUseWideViewPort(true);
        // LOAD_NO_CACHE makes each load fetch the chart afresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The chart suffix is built from the poll items with empty strings for the other two
        // arguments, then appended to the base URL resource.
        String chartUrl = GoogleChartUtil.makeBarChart(pollChartList,"","");
        webview.loadUrl(mContext.getResources().getString(R.string.google_chart_url)+chartUrl);

    }

    @Override
    protected void onHandlerMessage(Message msg){

    }

    @Override
    protected void onEventTitleBarClick(int location) {
        // Only location 0 acts and closes the screen; 1 and 2 are accepted and ignored.
        switch (location) {
            case 0:
                finish();
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.out.println("Configuration Changed");
        Configuration config = getResources().getConfiguration();
        if(config.orientation != Configuration.ORIENTATION_PORTRAIT){
            int orientation = config.orientation;
        }

    }

    /**
     * params[0] is the image URL. doInBackground runs the blocking download, and onPostExecute
     * runs on the UI thread, where touching views is allowed.
     */
    class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return MyUtility.loadChart(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // result가 null이 아니면, 'ImageView'에 출력
            if (result != null) {
                imagechart = (ImageView) findViewById(R.id.imagechart);
                imagechart.setImageBitmap(result);
            }
        }

    }


    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
