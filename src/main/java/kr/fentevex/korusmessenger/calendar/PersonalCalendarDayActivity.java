/*
 * Lists the calendar entries of one day, received as a serialized object under the "data" extra,
 * and routes taps to the detail and create screens. Tapping a row opens the detail screen for that
 * entry. The add icon opens the create screen in write mode for the same day. When either child
 * screen reports RESULT_OK, this screen closes. When the detail screen reports RESULT_FIRST_USER
 * with an edited entry, matching rows are patched in place and the list is redrawn. Taps on the
 * back layout and the top and bottom margin views close the screen as well.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Objects;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.calendar.adapter.PersonalCalendarDayAdapter;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarAdapterVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarListVO;

public class PersonalCalendarDayActivity extends Activity implements View.OnClickListener{
    Activity mAct;
    Context mContext;

    ListView listview_detail_day;
    public PersonalCalendarDayAdapter adapter;

    LinearLayout layout_personal_calendar_detail_back;
    View view_personal_calendar_detail_top,view_personal_calendar_detail_bottom;

    TextView text_title_detail_day;
    ImageView img_personal_calender_add;

    PersonalCalendarAdapterVO personalCalendarAdapterVO;

    /**
     * Request codes let onActivityResult tell a create result from a detail result.
     */
    final int INTENT_RESULT_PERSONAL_CALENDAR_WRITE = 4002;
    final int INTENT_RESULT_PERSONAL_CALENDAR_DETAIL = 4003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(7, 0, 0, 0)));
        setContentView(R.layout.activity_personal_calendar_day);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        mAct = this;
        mContext = this;

        // requireNonNull throws at once when the intent has no extras; the cast expects the caller
        // to have stored a PersonalCalendarAdapterVO under "data".
        personalCalendarAdapterVO = (PersonalCalendarAdapterVO) Objects.requireNonNull(getIntent().getExtras()).getSerializable("data");

        initRes();
    }

    public void initRes(){
        text_title_detail_day = (TextView) findViewById(R.id.text_title_detail_day);
        listview_detail_day = (ListView) findViewById(R.id.listview_detail_day);
        img_personal_calender_add = (ImageView) findViewById(R.id.img_personal_calender_add);

        adapter = new PersonalCalendarDayAdapter(mAct, mContext, personalCalendarAdapterVO.getAdapterList());
        listview_detail_day.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listview_detail_day.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads position i straight from the VO's list, which assumes the adapter shows
                // that same list in the same order.
                PersonalCalendarListVO dto = personalCalendarAdapterVO.getAdapterList().get(i);
                Intent intent =  new Intent(mContext, PersonalCalendarDetailActivity.class);
                intent.putExtra("data", dto);
                mAct.startActivityForResult(intent, INTENT_RESULT_PERSONAL_CALENDAR_DETAIL);
            }
        });

        img_personal_calender_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =  new Intent(mContext, PersonalCalendarCreateActivity.class);
                // The create screen gets the write action and the day string under the key
                // "yyyy_mm_dd".
                intent.putExtra("action","write");
                intent.putExtra("yyyy_mm_dd",personalCalendarAdapterVO.getDayString());
                mAct.startActivityForResult(intent, INTENT_RESULT_PERSONAL_CALENDAR_WRITE);
            }
        });

        // Takes the third dash-separated part of the day string and strips leading zeros. For
        // example, a day part of "07" becomes "7" followed by the localized day suffix. A string
        // with fewer than three parts throws ArrayIndexOutOfBoundsException.
        String strDay = personalCalendarAdapterVO.getDayString().split("-")[2];

        strDay =strDay.replaceFirst("^0*","");
        text_title_detail_day.setText(strDay +mContext.getResources().getString(R.string.alarm_day));

        layout_personal_calendar_detail_back = (LinearLayout) findViewById(R.id.layout_personal_calendar_detail_back);
        view_personal_calendar_detail_top = findViewById(R.id.view_personal_calendar_detail_top);
        view_personal_calendar_detail_bottom = findViewById(R.id.view_personal_calendar_detail_bottom);

        layout_personal_calendar_detail_back.setOnClickListener(this);
        view_personal_calendar_detail_top.setOnClickListener(this);
        view_personal_calendar_detail_bottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The activity listens only on these three views, so any other view reaching this method
        // is ignored.
        if(view == layout_personal_calendar_detail_back || view == view_personal_calendar_detail_top || view == view_personal_calendar_detail_bottom) {
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A saved new entry closes this list instead of refreshing it.
        if (requestCode == INTENT_RESULT_PERSONAL_CALENDAR_WRITE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == INTENT_RESULT_PERSONAL_CALENDAR_DETAIL) {
            if (resultCode == RESULT_OK) {
                finish();
            } else if (resultCode == RESULT_FIRST_USER) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    PersonalCalendarListVO personalCalendarListVO = (PersonalCalendarListVO) bundle.getSerializable("calendar");
                    // Rows match by cal code, and the loop does not stop at the first hit, so
                    // every row with that code receives the eight copied fields. All other fields
                    // of those rows keep their old values.
                    for(int i =0; i < personalCalendarAdapterVO.getAdapterList().size(); i++) {
                        if(personalCalendarListVO != null && personalCalendarListVO.getCalCode().equals(personalCalendarAdapterVO.getAdapterList().get(i).getCalCode())) {
                            personalCalendarAdapterVO.getAdapterList().get(i).setCalTitle(personalCalendarListVO.getCalTitle());
                            personalCalendarAdapterVO.getAdapterList().get(i).setCalStartDate(personalCalendarListVO.getCalStartDate());
                            personalCalendarAdapterVO.getAdapterList().get(i).setCalStartHour(personalCalendarListVO.getCalStartHour());
                            personalCalendarAdapterVO.getAdapterList().get(i).setCalMine(personalCalendarListVO.getCalMine());
                            personalCalendarAdapterVO.getAdapterList().get(i).setCalColor(personalCalendarListVO.getCalColor());
                            personalCalendarAdapterVO.getAdapterList().get(i).setCalType(personalCalendarListVO.getCalType());
                            personalCalendarAdapterVO.getAdapterList().get(i).setCcmTopClassName(personalCalendarListVO.getCcmTopClassName());
                            personalCalendarAdapterVO.getAdapterList().get(i).setCgpName(personalCalendarListVO.getCgpName());
                        }
                    }

                    // Redraws once after the loop whenever a bundle arrived, even if no row
                    // matched.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
