/*
 * Shows a fixed palette of sixteen colors in a grid and returns the one the user picks. The
 * palette is built first. The incoming colorRGB extra then decides which entry starts checked, and
 * that index is handed to the grid adapter. Save asks the adapter for its checked color. Only when
 * that color is non-empty does it return it in a bundle under "data" with RESULT_OK. Cancel closes
 * without setting a result.
 */
package kr.fentevex.korusmessenger.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.calendar.adapter.ColorGridViewAdapter;
import kr.fentevex.korusmessenger.calendar.vo.ColorVO;

public class ColorSelectActivity extends Activity {
    Activity mAct;
    Context mContext;

    List<ColorVO> colorTable;

    GridView gridview_personal_calendar;
    int mCheckPosition;
    ColorGridViewAdapter mGridViewAdapter;

    Button btn_color_cancel, btn_save_color;

    String mColorRGB = "";
    /**
     * Index given to the adapter as the initially checked cell. It stays 0 when no palette entry
     * matches the incoming color.
     */
    int mOldCheckedPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Alpha 7 out of 255 gives an almost fully transparent black backdrop behind the
        // dialog-like layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(7, 0, 0, 0)));
        setContentView(R.layout.activity_color);

        // Disk and network access on the main thread is only logged, not blocked.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        mAct = this;
        mContext = this;

        mCheckPosition = 0;

        colorTable = new ArrayList<ColorVO>();

        colorInit();

        // Read after colorInit so setColor has entries to match against. The launching intent is
        // expected to carry extras.
        mColorRGB = getIntent().getExtras().getString("colorRGB");

        setColor();

        initRes();
    }

    /**
     * Colors are six-digit hex without '#', all lowercase. The first entry starts checked, so that
     * default survives when no color is passed in.
     */
    private void colorInit() {
        colorAdd("0099a4", true);
        colorAdd("50bcdf", false);
        colorAdd("83dcb7", false);
        colorAdd("bfff00", false);

        colorAdd("000080", false);
        colorAdd("660099", false);
        colorAdd("8977ad", false);
        colorAdd("8f784b", false);

        colorAdd("f7e600", false);
        colorAdd("ffcc00", false);
        colorAdd("ffff00", false);
        colorAdd("8d192b", false);

        colorAdd("be2457", false);
        colorAdd("ff6a89", false);
        colorAdd("ff7f00", false);
        colorAdd("f29886", false);
    }

    private void colorAdd(String color, boolean isCheck) {
        ColorVO colorVO = new ColorVO();
        colorVO.setColorRGB(color);
        colorVO.setChecked(isCheck);
        colorTable.add(colorVO);
    }

    private void setColor() {
        // A null color keeps the defaults from colorInit. Otherwise every entry is cleared and
        // only an exact match is rechecked. Only the table side is lowercased, so an incoming
        // "0099A4" matches nothing and leaves every entry unchecked.
        if(mColorRGB != null) {
            for (int i = 0; i < colorTable.size(); i++) {
                colorTable.get(i).setChecked(false);
                if (colorTable.get(i).getColorRGB().toLowerCase().equals(mColorRGB)) {
                    colorTable.get(i).setChecked(true);
                    mOldCheckedPos = i;
                }
            }
        }
    }

    public void initRes(){
        btn_color_cancel = (Button) mAct.findViewById(R.id.btn_color_cancel);
        btn_save_color = (Button) mAct.findViewById(R.id.btn_save_color);

        mGridViewAdapter = new ColorGridViewAdapter(mAct, mContext, colorTable, mOldCheckedPos);
        gridview_personal_calendar = (GridView) mAct.findViewById(R.id.gridview_personal_calendar);
        gridview_personal_calendar.setAdapter(mGridViewAdapter);

        mGridViewAdapter.notifyDataSetChanged();

        btn_color_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_save_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strReturnColor = mGridViewAdapter.getCheckedColor();

                // A null or empty selection keeps the screen open with nothing returned.
                if (strReturnColor != null && strReturnColor.length() > 0) {
                    // The launching intent is reused as the result, so its original extras,
                    // including colorRGB, travel back next to the new "data" bundle.
                    Intent intent = getIntent();

                    Bundle bundle = new Bundle();
                    bundle.putString("colorRGB", strReturnColor);
                    intent.putExtra("data", bundle);
                    mAct.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
