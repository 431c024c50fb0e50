/*
 * Screen that lists polls and can jump straight into one poll's detail. onCreate optionally blocks
 * screenshots, sets up the title bar, and calls initRes, which makes the container visible and
 * builds the list through showPollList. If the launching intent carries an "action" extra, the
 * poll in "data" is marked and opened in BandPollDetailActivity with request code 5001. When that
 * screen returns RESULT_OK, the list is rebuilt. The back key and title-bar location 0 both close
 * the screen.
 */
package kr.fentevex.korusmessenger.poll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.BandPollList;
import kr.fentevex.korusmessenger.community.tab.detail.BandPollDetailActivity;
import kr.fentevex.korusmessenger.community.vo.BandPollListVo;
import kr.fentevex.korusmessenger.core.ExActivity;

public class PollActivity extends ExActivity {

    public final static String ACTION_POLL_DATA = "data";

    private Activity mAct;
    private Context mContext;
    /**
     * A RESULT_OK under this request code closes the screen.
     */
    public int INTENT_RESULT_MAINMENU_REQUEST = 500;

    LinearLayout layout_parent_band_poll;
    BandPollList mPoll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.parseBoolean is true only for "true" ignoring case, so any other resource value
        // leaves screenshots allowed.
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_poll);
        // Both fields point at this activity and must be set before initRes, which looks views up
        // through mAct.
        mAct = this;
        mContext = this;
        super.init(this);
        super.onCreateTitleBar(this);
        super.setTitleBar(true, getResources().getString(R.string.activity_title_survey), "POLL_MAIN");

        initRes();

        Intent intent = getIntent();
        if(intent.getExtras() != null){
            String from = intent.getExtras().getString("transType");
            String action = intent.getExtras().getString("action");
            if(from != null){
                if(from.equals("Menu")){
                }
            }

            if(action != null){
                // Any non-null action triggers this path, and the "data" extra must hold a
                // BandPollListVo.
                BandPollListVo bandPollVo = (BandPollListVo)intent.getExtras().getSerializable("data");

                // getBoolean yields false when the extra is absent.
                Boolean isScreenPwd = intent.getExtras().getBoolean("isScreenPwd");

                bandPollVo = (BandPollListVo)intent.getExtras().getSerializable("data");
                bandPollVo.setPOLL_IDENTIFY("Y");
                //투표목록 상세로 이동
                Intent i = new Intent(mContext, BandPollDetailActivity.class);
                i.putExtra("memType", "");
                i.putExtra("bandCode", "");
                i.putExtra(ACTION_POLL_DATA, bandPollVo);
                i.putExtra("isScreenPwd", isScreenPwd);
                // The 5001 code is matched in onActivityResult to refresh the list.
                mAct.startActivityForResult(i, 5001);
            }
        }
    }

    private void backMainMenu(){
    }

    public void initRes()
    {
        layout_parent_band_poll	= (LinearLayout)mAct.findViewById(R.id.layout_parent_band_poll);
        layout_parent_band_poll.setVisibility(View.VISIBLE);

        showPollList("","");
    }

    /**
     * Each call builds a fresh BandPollList over a newly inflated layout, replaces mPoll, and
     * loads it. It is called at startup and after the detail screen returns RESULT_OK.
     */
    public void showPollList(String bandCode, String memType)
    {
        LayoutInflater inflater = ((LayoutInflater)mAct.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
        View poll_view = inflater.inflate(R.layout.layout_band_poll, null);

        mPoll = new BandPollList(mAct, mContext, poll_view, bandCode, "", "A", memType);

        mPoll.initPollList();
    }

    @Override
    protected void onHandlerMessage(Message msg){

    }

    @Override
    protected void onEventTitleBarClick(int location){
        switch(location){
            case 0:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch( keyCode )
        {
            // The back key is consumed here and finishes the screen, so the default key handling
            // does not run.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == 5001) {
            if(resultCode == RESULT_OK){
                showPollList("","");
            }
        }else if(requestCode == INTENT_RESULT_MAINMENU_REQUEST) {

            if(resultCode == RESULT_OK){
                finish();
            }
        }
    }

    @Override
    public void onBackPressed(){

    }
}
