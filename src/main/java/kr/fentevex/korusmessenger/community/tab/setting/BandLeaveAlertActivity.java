/*
 * Confirmation screen for leaving a band: it reads the band's code, name and type from the
 * launching intent, shows a toggle that starts switched on, and hides the toggle's label for open
 * bands. Title-bar position 3 sends the toggle state and band code back as RESULT_OK before
 * closing, while position 0 closes without setting a result.
 */
package kr.fentevex.korusmessenger.community.tab.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Objects;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;

public class BandLeaveAlertActivity extends ExActivity {

    Activity mAct;
    Context mContext;

    String mBandCode;
    String mBandName;
    String mBandMemType;
    String mBandOpenType;
    boolean mIsChecked;

    ImageView icon_chk_open;
    TextView  txt_chk_open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.parseBoolean reads the resource case-insensitively as "true"; only then is
        // FLAG_SECURE set, which blocks screenshots and display on non-secure screens.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_band_leave_alert);
        mAct= this; mContext= this;
        mIsChecked = true;

        Intent intent   = getIntent();
        // requireNonNull throws NullPointerException when the activity starts with no extras; the
        // individual keys may still come back null.
        mBandCode       = Objects.requireNonNull(intent.getExtras()).getString("band_code");
        mBandName       = intent.getExtras().getString("band_name");
        mBandMemType    = intent.getExtras().getString("band_memtype");
        mBandOpenType   = intent.getExtras().getString("band_opentype");

        // The title bar and initRes, which wires the toggle, run only when a non-empty band name
        // was passed; otherwise the layout shows with the toggle views left unassigned.
        if(mBandName != null && mBandName.length() != 0) {
            String title = mContext.getResources().getString(R.string.community_leave);

            super.init(this);

            // 타이틀 바 설정
            super.onCreateTitleBar(this);

            // 타이틀 바 텍스트 설정
            super.setTitleBar(true, title, "BAND_MEMBER_ALERT_LEAVE");

            // 현재 액티비티 화면 렌더링
            initRes();
        }
    }

    public void initRes() {

        txt_chk_open = (TextView) findViewById(R.id.txt_chk_open);
        icon_chk_open = (ImageView) findViewById(R.id.icon_chk_open);
        icon_chk_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setClickChecked();
            }
        });

        // "Y" is compared case-insensitively; for any other value, including null, the label stays
        // visible.
        if("Y".equalsIgnoreCase(mBandOpenType)) {
            txt_chk_open.setVisibility(View.GONE);
        } else {
            txt_chk_open.setVisibility(View.VISIBLE);
        }
        // The initial image matches mIsChecked being set to true in onCreate, so the two must
        // change together.
        backImg(mContext, icon_chk_open, R.drawable.community_make_radio_over);
    }

    public void setClickChecked(){
        mIsChecked = !mIsChecked;
        if(mIsChecked) backImg(mContext, icon_chk_open, R.drawable.community_make_radio_over);
        else           backImg(mContext, icon_chk_open, R.drawable.community_make_radio);
    }

    private void resultActivityDataSet() {
        // The launching intent is reused, so its original extras return to the caller alongside
        // the "data" bundle.
        Intent mIntent = getIntent();

        // 전달되는 값 설정
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_checked", mIsChecked);
        bundle.putString("band_code", mBandCode);

        // 인텐트 객체에 전달되는 값을 설정하고 결과 설정
        mIntent.putExtra("data", bundle);
        mAct.setResult(Activity.RESULT_OK, mIntent);
    }

    public static void backImg(Context context, View view, int id){
        // The cast throws ClassCastException if the resource resolves to a drawable that is not a
        // BitmapDrawable.
        view.setBackground((BitmapDrawable) ContextCompat.getDrawable(context, id));
    }

    @Override
    protected void onHandlerMessage(Message msg) {

    }

    @Override
    protected void onEventTitleBarClick(int position) {
        // Any title-bar position other than 0 and 3 is ignored.
        if(position == 0) {
            finish();
        } else if(position == 3){
            resultActivityDataSet();
            finish();
        }
    }
}
