/*
 * Lets the user fill in a personal calendar entry with title, encrypted description, start date
 * and time, alarm period, color, map location and invited users, then posts it to the server as a
 * new or updated entry. onCreate picks write or modify mode from the "action" extra. In modify
 * mode it first fetches the stored entry through getPersonalCalendarOn, and mHandler fills the
 * form from the parsed reply. Picker screens started from onClick report back through
 * onActivityResult, which updates the shared state mAlarmPeriod, mColorRGB, mMapData and the
 * invite list. Saving goes from dialogConfirm to insertPersonalCalendarTask, whose reply in
 * mHandler broadcasts a reload and closes the screen.
 */
package kr.fentevex.korusmessenger.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarDetailListVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarListVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarUserVO;
import kr.fentevex.korusmessenger.community.tab.write.BandCalendarWriteAlarm;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.map.DaumMapActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.newsfeed.write.vo.CMapData;
import kr.fentevex.korusmessenger.organization.ChatInviteUserMgr;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringFilter;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the invite, date, time, alarm, color, map and map-cancel views,
 * so onClick(View) dispatches them by comparing view identity.
 */
public class PersonalCalendarCreateActivity extends Activity implements View.OnClickListener {

    Activity mAct;
    Context mContext;

    /**
     * Values for mMode: MODE_WRITE posts to the insert endpoint, and MODE_MODIFY posts to the
     * update endpoint together with the calCode of mData.
     */
    final int MODE_WRITE = 1;
    final int MODE_MODIFY = 2;

    /**
     * Returns null when no location is chosen, and insertPersonalCalendarTask then sends empty
     * address, latitude and longitude.
     */
    public CMapData getMapData() {
        return mMapData;
    }

    /**
     * Compared case-insensitively with "write" and "modify" in onCreate. Any other value selects
     * neither mode.
     */
    String mAction;             // 액션 (등록 , 수정)
    /**
     * Holds a code understood by getAlarmName, such as "N" or "30". It is sent unchanged as
     * baseAlram.
     */
    String mAlarmPeriod = "";   // 알림 주기
    /**
     * A six-digit hex code without '#', matched by getColorRId and sent unchanged as calColor.
     */
    String mColorRGB    = "";   // 칼라값

    public String getCalTitle() {
        return edit_personal_calendar_title.getText().toString();
    }

    public String getCalDesc() {
        return edit_personal_calendar_msg.getText().toString();
    }

    /**
     * Joins the date fields into yyyy-MM-dd for the server, using two-digit padding. mMonth is
     * already 1-based here, so a stored month 3 becomes "03". The "00" pattern pads but never
     * truncates, so the year keeps all its digits.
     */
    public String getCalStartDate() {
        DecimalFormat df = new DecimalFormat("00");

        String startDate = "";
        startDate += df.format(mYear);  startDate += "-";
        startDate += df.format(mMonth); startDate += "-";
        startDate += df.format(mDay);
        return startDate;
    }

    /**
     * Builds the 24-hour HH:mm value sent as calStartHour, so mHour 9 and mMin 0 give "09:00". The
     * minute comes from the static mMin, which the time dialog also reads.
     */
    public String getCalStartHour() {
        DecimalFormat df = new DecimalFormat("00");

        String startHour = "";
        startHour += df.format(mHour); startHour += ":";
        startHour += df.format(mMin);
        return startHour;
    }

    /**
     * mData is the entry passed in for modify mode. It supplies calCode and the start date and
     * hour that are applied after loading. mCalendarItems collects the entries parsed from the
     * detail reply and is created only in modify mode.
     */
    PersonalCalendarListVO mData;          // PersonalList 속성
    ArrayList<PersonalCalendarDetailListVO> mCalendarItems;

    EditText edit_personal_calendar_title;      // 제목.
    EditText edit_personal_calendar_msg;        // 설명
    EditText edit_personal_calendar_map_desc;   // 장소 설명
    TextView txt_personal_calendar_msg_counter; // 설명 글자 카운터

    TextView txt_personal_calendar_alram_period; // 알림 주기
    TextView txt_personal_calendar_color;        // 칼라
    TextView txt_personal_calendar_time;         // 시작 시간
    TextView text_personal_calendar_date;        // 날짜
    TextView text_title_personal_calendar;

    LinearLayout layout_personal_calendar_alarm;
    LinearLayout layout_personal_calendar_color;
    LinearLayout layout_personal_calendar_time;
    LinearLayout layout_personal_calendar_date;
    LinearLayout layout_personal_calendar_map;
    LinearLayout layout_personal_calendar_invite_add;

    Button btn_personal_calendar_map_cancel;
    Button btn_personal_calendar_cancel;
    Button btn_save_personal_calendar;

    HorizontalScrollView scrollview_personal_calendar_user;
    LinearLayout linear_personal_calendar_user;

    /**
     * Selected start date, with a 1-based month. The date dialog is given the month minus one, and
     * onDateSet adds one back. In write mode without a date extra, these fields stay 0.
     */
    int mYear; // 년
    int mMonth; // 월
    int mDay; // 일

    int mHour; // 시
    /**
     * Static so that the static nested CustomTimePickerDialog can read it when it positions its
     * minute wheel. Because it is static, every instance of this activity shares the value.
     */
    static int mMin = 0;// 분

    /**
     * Minute step of the time picker, and it must divide 60. With 10 the minute wheel has 60 / 10
     * = 6 slots showing 00 to 50, and a slot index times this value is the minute.
     */
    static int TIME_PICKER_INTERVAL = 10;

    // IntentForResult
    int REQ_PERSONAL_CALENDAR_LIST_ONE = 1000;  // 개인 캘린더 상세 페이지.
    /**
     * The list-one code and this one tag network replies in mHandler through msg.what. The three
     * codes below tag picker screens in onActivityResult, while the map screen uses the literal 5.
     */
    int REQ_INSERT_PERSONAL_CALENDAR = 1001;    // 개인 캘린더 설정 확인.
    int INTENT_RESULT_ALARM_PERIOD_CHECK = 123;
    int INTENT_RESULT_PERSONAL_CALENDAR  = 124;
    int INTENT_RESULT_PERSONAL_CALENDAR_COLOR = 125;

    /**
     * Keeps the invitees in the same order as the chips in linear_personal_calendar_user, because
     * each chip tag is an index into this list. getTargetIds on it supplies targetUids when
     * saving.
     */
    ChatInviteUserMgr mCalendarInvite;  // 개인 캘린더 초대리스트.
    CMapData mMapData;  // 개인 캘린더 Map 선택.

    /**
     * Set once in onCreate and read only by insertPersonalCalendarTask, which uses it to choose
     * the endpoint and to decide whether calCode is sent.
     */
    int mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The resource flag decides whether FLAG_SECURE blocks screenshots of this window. The
        // window background is an almost fully transparent black.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setBackgroundDrawable( new ColorDrawable(0x07000000));
        setContentView(R.layout.activity_personal_calendar_create);

        // Only logs disk and network access on the main thread, because the only penalty set is
        // penaltyLog.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());

        mAct = this;
        mContext = this;

        Intent intent = getIntent();
        // requireNonNull makes a launch without extras fail here with a NullPointerException. The
        // optional "yyyy_mm_dd" extra is used only in write mode, to seed the date.
        mAction = Objects.requireNonNull(intent.getExtras()).getString("action");
        String poolingdataYMD = intent.getExtras().getString("yyyy_mm_dd");

        mCalendarInvite = new ChatInviteUserMgr();

        // Write mode starts with no alarm, the current time snapped to the ten-minute grid and
        // color 0099a4. initRes must run before initDate and initTime, because they write into the
        // views it looks up.
        if ("write".equalsIgnoreCase(mAction)){
            mAlarmPeriod = "N"; // 기본 값.

            mMode = MODE_WRITE;
            initRes();

            if (poolingdataYMD != null)
                initDate(poolingdataYMD);

            initTime();
            mColorRGB = "0099a4";
            txt_personal_calendar_color.setBackgroundResource(getColorRId(mColorRGB));
            txt_personal_calendar_alram_period.setText(getAlarmName(mAlarmPeriod));
        } else if ("modify".equalsIgnoreCase(mAction)){
            // If "data" is missing, the method returns before initRes, so no views are bound and
            // no listeners are set. Otherwise the form is filled only when the detail reply
            // arrives.
            mData = (PersonalCalendarListVO)intent.getExtras().getSerializable("data");

            mMode = MODE_MODIFY;

            if(mData == null) return;
            // The list must exist before getPersonalCalendarOn runs, because the reply handler
            // appends the parsed entries to it.
            mCalendarItems = new ArrayList<>();

            initRes();
            getPersonalCalendarOn(); // Network.
        }
    }

    // 디자인 - 리소스.
    public void initRes() {
        edit_personal_calendar_title = findViewById(R.id.edit_personal_calendar_title);
        txt_personal_calendar_msg_counter = findViewById(R.id.txt_personal_calendar_msg_counter);
        edit_personal_calendar_msg = findViewById(R.id.edit_personal_calendar_msg);

        // After every edit, shows the current message length against 2000. It reads the whole text
        // rather than the change counts passed in.
        edit_personal_calendar_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CLog.d("TONE","Count = "+count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = edit_personal_calendar_msg.getText().toString().length();
                            txt_personal_calendar_msg_counter.setText(count+"/2000");
            }
        });

        // Passes the private option string to the input method, asking it to open in Korean mode.
        edit_personal_calendar_title.setPrivateImeOptions("defaultInputmode=korean; ");
        edit_personal_calendar_msg.setPrivateImeOptions("defaultInputmode=korean; ");

        // Returning false leaves every key event to the EditText's default handling.
        edit_personal_calendar_msg.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        scrollview_personal_calendar_user   = findViewById(R.id.scrollview_personal_calendar_user);
        // Scrolls the invite strip to its right end. addRecipicentPicturesView repeats this after
        // each chip it adds.
        scrollview_personal_calendar_user.fullScroll(View.FOCUS_RIGHT);

        linear_personal_calendar_user       = findViewById(R.id.linear_personal_calendar_user);

        layout_personal_calendar_invite_add = findViewById(R.id.layout_personal_calendar_invite_add);

        text_personal_calendar_date         = findViewById(R.id.text_personal_calendar_date);
        layout_personal_calendar_date       = findViewById(R.id.layout_personal_calendar_date);

        txt_personal_calendar_time          = findViewById(R.id.txt_personal_calendar_time);
        layout_personal_calendar_time       = findViewById(R.id.layout_personal_calendar_time);

        txt_personal_calendar_alram_period  = findViewById(R.id.txt_personal_calendar_alram_period);
        layout_personal_calendar_alarm  	= findViewById(R.id.layout_personal_calendar_alarm);

        txt_personal_calendar_color         = findViewById(R.id.txt_personal_calendar_color);
        layout_personal_calendar_color  	= findViewById(R.id.layout_personal_calendar_color);

        layout_personal_calendar_map        = findViewById(R.id.layout_personal_calendar_map);
        edit_personal_calendar_map_desc     = findViewById(R.id.edit_personal_calendar_map_desc);

        text_title_personal_calendar        = findViewById(R.id.text_title_personal_calendar);

        btn_personal_calendar_map_cancel = findViewById(R.id.btn_personal_calendar_map_cancel);
        // The later setOnClickListener(this) on this same button replaces this listener. Clicks on
        // the button are therefore handled by the map-cancel branch of onClick(View).
        btn_personal_calendar_map_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMapData != null)  {
                    mMapData = null;
                    edit_personal_calendar_map_desc.setText("");
                }
            }
        });

        btn_personal_calendar_cancel = findViewById(R.id.btn_personal_calendar_cancel);
        btn_personal_calendar_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });

        btn_save_personal_calendar = findViewById(R.id.btn_save_personal_calendar);
        btn_save_personal_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is the only field checked. An empty title shows a toast and stops
                // before the confirm dialog.
                String calTitle = getCalTitle();
                if(calTitle == null || calTitle.length() == 0)
                {
                    String str = mContext.getResources().getString(R.string.please_enter_a_title);
                    Toast.makeText(mContext, ""+str, Toast.LENGTH_SHORT).show();
                    return;
                }

                dialogConfirm();
            }
        });

        layout_personal_calendar_invite_add.setOnClickListener(this);
        layout_personal_calendar_date.setOnClickListener(this);
        layout_personal_calendar_time.setOnClickListener(this);
        layout_personal_calendar_alarm.setOnClickListener(this);
        layout_personal_calendar_color.setOnClickListener(this);
        layout_personal_calendar_map.setOnClickListener(this);
        btn_personal_calendar_map_cancel.setOnClickListener(this);

        // Only when this resource string equals "YES" are the title and message restricted to what
        // StringFilter's allowAlphanumericHangul accepts.
        if( mContext.getResources().getString(R.string.keyboard_special_character).equals("YES")){
            setStringFilter();
        }
    }
//    입력 필터설정
    private void setStringFilter(){

        // setFilters replaces whatever filters the two fields already had with this single filter.
        InputFilter[] filters = new InputFilter[] { new StringFilter(mContext).allowAlphanumericHangul };

        edit_personal_calendar_title.setFilters(filters);
        edit_personal_calendar_msg.setFilters(filters);
    }

    /**
     * Accepts "" to mean today, or a yyyy-MM-dd string that splits on '-' into exactly three
     * numeric parts. Any other input is ignored. A parse failure is swallowed, possibly after some
     * of mYear, mMonth and mDay were already overwritten, and the label is then not refreshed.
     */
    public void initDate(String yyyy_mm_dd)
    {
        if( yyyy_mm_dd.equals("") ){
            //오늘날짜
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String currentTime = format.format(date);
            String[] split = currentTime.split("-");
            try {
                mYear = Integer.parseInt(split[0]);
                mMonth = Integer.parseInt(split[1]);
                mDay = Integer.parseInt(split[2]);

                setSelectedDate();
            }catch (Exception e){}
        } else if(yyyy_mm_dd.length() > 0)
        {
            String[] dates = yyyy_mm_dd.split("-");
            if(dates.length == 3)
            {
                try {
                    mYear = Integer.parseInt(dates[0]);
                    mMonth = Integer.parseInt(dates[1]);
                    mDay = Integer.parseInt(dates[2]);

                    setSelectedDate();
                }catch (Exception e){}
            }
        }
    }

    /**
     * Parses HH:mm into mHour and mMin without rounding, so a stored minute such as 45 is kept.
     * Null, empty or malformed input leaves the current values and label as they were.
     */
    public void initTime(String startHour)
    {
        if(startHour != null && (startHour.length() > 0))
        {
            String timedata = startHour; // HH:mm
            String[] times = timedata.split(":");
            if(times.length == 2)
            {
                try {
                    mHour = Integer.parseInt(times[0]);
                    mMin = Integer.parseInt(times[1]);

                    setSelectedTime();
                }catch (Exception e){}
            }
        }

    }

    public void initTime()
    {
        // Takes the current hour and minute and snaps the minute with getRoundedMinute, so 14:37
        // becomes 14:30 and 14:31 becomes 14:40.
        GregorianCalendar gcalendar = new GregorianCalendar();
        mHour = gcalendar.get(gcalendar.HOUR_OF_DAY);
        mMin = gcalendar.get(gcalendar.MINUTE);

        // 분은 10단위로 변경
        mMin = getRoundedMinute(mMin);

        //현재시간 초기화
        setSelectedTime();
    }

    /**
     * Shows year, month and day with localized unit strings, followed by the weekday in
     * parentheses. The numbers are not padded, so month 3 shows as 3. Any exception, such as a
     * date that will not parse, leaves the previous label.
     */
    public void setSelectedDate()
    {
        try{

            String str_year = mContext.getResources().getString(R.string.alarm_year);
            String str_month = mContext.getResources().getString(R.string.alarm_month);
            String str_day = mContext.getResources().getString(R.string.alarm_day);

            String dateDay = getDateDay(mYear + "-" + mMonth + "-" + mDay, "yyyy-MM-dd");
            String dateStr = mYear + str_year + " " +mMonth + str_month + " "+ mDay + str_day + " " + "(" + dateDay + ")";
            text_personal_calendar_date.setText(dateStr);
        }
        catch (Exception e){}
    }

    /**
     * Picks the AM or PM word from mHour but keeps the 24-hour number. So mHour 14 and mMin 30
     * show as the PM word followed by "14:30".
     */
    public void setSelectedTime()
    {
        //am,pm
        String ampm="";
        if(mHour < 12) ampm = mContext.getResources().getString(R.string.am);
        else ampm = mContext.getResources().getString(R.string.pm);

        DecimalFormat df = new DecimalFormat("00");

        String timeStr = ampm + " " + df.format(mHour) + ":" + df.format(mMin);
        txt_personal_calendar_time.setText(timeStr);
    }

    /**
     * Rounds down to the interval, except that a minute exactly one past a multiple rounds up. For
     * example, 37 gives 30, 31 gives 40, 59 gives 50, and 51 gives 60, which is then reset to 0.
     * Multiples of ten come back unchanged.
     */
    public static int getRoundedMinute(int minute) {
        if (minute % TIME_PICKER_INTERVAL != 0) {
            int minuteFloor = minute - (minute % TIME_PICKER_INTERVAL);
            minute = minuteFloor + (minute == minuteFloor + 1 ? TIME_PICKER_INTERVAL : 0);
            if (minute == 60) minute = 0;
        }
        return minute;
    }

    /**
     * Parses the text with the given pattern and maps Calendar.DAY_OF_WEEK, which runs from 1 for
     * Sunday to 7 for Saturday, to a localized name. The unpadded text that setSelectedDate builds
     * still parses with yyyy-MM-dd. A parse failure is thrown to the caller.
     */
    public String getDateDay(String date, String dateType)throws Exception
    {
        String day ="";
        SimpleDateFormat dateFormat = new SimpleDateFormat( dateType );
        Date nDate = dateFormat.parse( date );

        Calendar cal = Calendar.getInstance() ;
        cal.setTime ( nDate );

        int dayNum = cal.get(Calendar.DAY_OF_WEEK) ;

        switch(dayNum){
            case 1:
                day = mContext.getResources().getString(R.string.cal_sun);
                break ;
            case 2:
                day = mContext.getResources().getString(R.string.cal_mon);
                break ;
            case 3:
                day = mContext.getResources().getString(R.string.cal_tue);
                break ;
            case 4:
                day = mContext.getResources().getString(R.string.cal_wed);
                break ;
            case 5:
                day = mContext.getResources().getString(R.string.cal_thu);
                break ;
            case 6:
                day = mContext.getResources().getString(R.string.cal_fri);
                break ;
            case 7:
                day = mContext.getResources().getString(R.string.cal_sat);

        }
        return day;
    }

    /**
     * Maps "N" to the no-alarm label, "10" and "30" to minute labels, and "1", "2", "3" and "24"
     * to hour labels. Any other code, including null, gives an empty string.
     */
    public String getAlarmName(String alarmCode){
        String returnString = "";

        if("N".equalsIgnoreCase(alarmCode))
            returnString = mContext.getResources().getString(R.string.cal_alram_time_no_used);
        else if("10".equalsIgnoreCase(alarmCode))
            returnString = mContext.getResources().getString(R.string.cal_alram_time_10min);
        else if("30".equalsIgnoreCase(alarmCode))
            returnString = mContext.getResources().getString(R.string.cal_alram_time_30min);
        else if("1".equalsIgnoreCase(alarmCode))
            returnString = mContext.getResources().getString(R.string.cal_alram_time_1hour);
        else if("2".equalsIgnoreCase(alarmCode))
            returnString = mContext.getResources().getString(R.string.cal_alram_time_2hour);
        else if("3".equalsIgnoreCase(alarmCode))
            returnString = mContext.getResources().getString(R.string.cal_alram_time_3hour);
        else if("24".equalsIgnoreCase(alarmCode))
            returnString = mContext.getResources().getString(R.string.cal_alram_time_24hour);

        return returnString;
    }

    // 사용자 추가. 알림주기 수정.
    @Override
    public void onClick(View v) {
        if( v == layout_personal_calendar_invite_add) {
            // Passes the current invitees to the organization screen under "chatuser", with "data"
            // set to "personalCalendar". The chosen users come back to the
            // INTENT_RESULT_PERSONAL_CALENDAR branch of onActivityResult.
            ArrayList<UserInfo> invites = mCalendarInvite.getListAll();

            Intent intent = new Intent(mContext, OrganizationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("chatuser", invites);
            intent.putExtras(bundle);
            intent.putExtra("data", "personalCalendar");
            intent.putExtras(bundle);
            mAct.startActivityForResult(intent, INTENT_RESULT_PERSONAL_CALENDAR);

        } else if (v == layout_personal_calendar_date){
            // Id 1 returns a date dialog that the caller shows. Id 2 shows the time dialog itself
            // and returns null, so its return value is not used.
            onCreateDialogs(1).show(); }
        else if (v == layout_personal_calendar_time){
            onCreateDialogs(2); }// 시간 선택하게 하기
        else if (v == layout_personal_calendar_alarm){
            // 알람 화면을 선택하게 셋팅.
            Intent in = new Intent(mContext, BandCalendarWriteAlarm.class);
            // The chosen code and its label come back as "alarm_period" and "alarm_dec".
            mAct.startActivityForResult(in, INTENT_RESULT_ALARM_PERIOD_CHECK);
        } else if (v == layout_personal_calendar_map) { // 지도 화면으로 이동.
            // The screen password is turned off before the map opens and turned back on when the
            // map result arrives.
            ComPreference.getInstance().setIsScreenPwd(false);
            // Request code 5 routes the result to the map branch of onActivityResult. That branch
            // turns the screen password back on whatever the result code is.
            Intent in = new Intent(mContext, DaumMapActivity.class);
            startActivityForResult(in,5);
        }
        else if( v == btn_personal_calendar_map_cancel ){ // 지도에서 선언한 부분 취소함.

            // Clearing mMapData means the next save sends empty location fields.
            if(mMapData != null)  mMapData = null;
            edit_personal_calendar_map_desc.setText("");

        }
        else if( v == layout_personal_calendar_color){
            // Sends the current hex code as "colorRGB". The chosen code comes back in a "data"
            // bundle under the same key.
            Intent colorSelectIntent = new Intent(mContext, ColorSelectActivity.class);
            colorSelectIntent.putExtra("colorRGB",mColorRGB);
            mAct.startActivityForResult(colorSelectIntent,INTENT_RESULT_PERSONAL_CALENDAR_COLOR);
        }
    }

    /**
     * A confirmation dialog that cannot be cancelled by touching outside or pressing back. Only
     * the positive button starts the save request; the negative button just closes it.
     */
    public void dialogConfirm(){
        String contents = mContext.getResources().getString(R.string.newsfeed_detail_contents_insert);
        String yesStr = mContext.getResources().getString(R.string.confirmation);
        String noStr = mContext.getResources().getString(R.string.cancel);
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        alert_confirm.setMessage(contents).setCancelable(false).setPositiveButton(yesStr,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        insertPersonalCalendarTask();
                    }
                }).setNegativeButton(noStr,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 'No'
                        return;
                    }
                });
        AlertDialog alert = alert_confirm.create();
        alert.show();
    }

    /**
     * Copies the loaded entry into the form, mAlarmPeriod and mColorRGB. mHandler then calls
     * initDate and initTime, which replace the raw date and hour strings placed in the labels
     * here. A location is kept only when description, latitude and longitude are all non-empty;
     * otherwise the location text is cleared and mMapData is left as it was.
     */
    public void setUiData(PersonalCalendarDetailListVO detailInfo){

        edit_personal_calendar_title.setText(detailInfo.getCalTitle());
        edit_personal_calendar_msg.setText(detailInfo.getCalDesc());

        text_personal_calendar_date.setText(detailInfo.getCalStartDate());
        txt_personal_calendar_time.setText(detailInfo.getCalStartHour());
        txt_personal_calendar_alram_period.setText(getAlarmName(detailInfo.getCalAlram()));
        mAlarmPeriod = detailInfo.getCalAlram();
        mColorRGB = detailInfo.getCalColor();

        String locationDesc = detailInfo.getCalLocationDesc();
        String locationLat  = detailInfo.getCalLocationLatitude();
        String locationLng  = detailInfo.getCalLocationLongitute();

        if( locationDesc == null || locationLat == null || locationLng == null ||
                (locationDesc.length() == 0 || locationLat.length() == 0 || locationLng.length() == 0)){
            edit_personal_calendar_map_desc.setText("");
        }else{
            edit_personal_calendar_map_desc.setText(locationDesc);
            setMapData(locationLat,locationLng, "", locationDesc);
        }

        // The loaded invitees go into the invite list, so a save sends them again as targetUids.
        if (detailInfo.getCalUserList() != null) {
            for (PersonalCalendarUserVO calUser : detailInfo.getCalUserList()) {
                UserInfo user = new UserInfo();
                user.setUifUid(calUser.getUifUid());
                user.setUifName(calUser.getUifName());
                user.setUbsStatus(calUser.getUbsStatus());
                addRecipicentUser(user);
            }
        }
    }

    /**
     * Replaces mMapData with a new object whose exist flag is true only when both latitude and
     * longitude are non-empty. The address becomes the visible location text even when the
     * coordinates are missing.
     */
    public void setMapData(String lat, String lng, String name, String addr) {

        mMapData = new CMapData();

        if (lat != null && lat.length() > 0 && lng != null && lng.length() > 0) {
            mMapData.setExist(true);
        } else {
            mMapData.setExist(false);
        }

        mMapData.setLat(lat);
        mMapData.setLng(lng);
        mMapData.setName(name);
        mMapData.setAddr(addr);

        edit_personal_calendar_map_desc.setText(addr);
    }

    // 개인 캘린더 목록 수정하는 리스트 가져오는 Network
    private void getPersonalCalendarOn() {
        // Requests a single entry using the login user id and mData's calCode. The reply reaches
        // mHandler as REQ_PERSONAL_CALENDAR_LIST_ONE, which also hides the progress dialog shown
        // here.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
        params.put("calCode", mData.getCalCode());
        String apiUrl = "/mobile/calendar/personalCalendarListOne";
        String baseUrl = getResources().getString(R.string.url);
        new RetrofitPostClientAsync(mContext, mHandler, baseUrl, apiUrl, REQ_PERSONAL_CALENDAR_LIST_ONE, getHeadersNetParams(mContext), params).execute();
        CommonUtils.showDialog(mContext);
    }

    private void insertPersonalCalendarTask(){
        final String  API_URL = "/mobile/calendar";
        String url = "";

        // When mMode is neither write nor modify, url stays empty.
        if(mMode == MODE_WRITE) url = API_URL + "/insertPersonalCalendar";
        else if(mMode == MODE_MODIFY) url = API_URL + "/updatePersonalCalendar";

        String uid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
        // Sends the current time in milliseconds as mobileCode, so each save carries a new value.
        String mobileCode = Long.toString(System.currentTimeMillis()); // 단말 키값.

        String map_adress = "";
        String map_lat = "";
        String map_lng = "";

        CMapData data = getMapData();
        if(data != null)
        {
            map_adress = data.getAddr();
            map_lat = data.getLat();
            map_lng = data.getLng();
        }

        String calTitle = getCalTitle();
        String calDesc = getCalDesc();

        // An empty description becomes a single space, so the encryption always receives non-empty
        // input. addPersonalCalendarOnJson decrypts calDesc again when loading.
        if (calDesc.length() == 0) { // 상세 내용이 Non 상태 일때.
            calDesc = " ";
        }

        calDesc = AES128NewChiper.AESEncryption(calDesc);

        String calStartDate = getCalStartDate();
        String calStartHour = getCalStartHour();
        String baseAlram = mAlarmPeriod;    // string 형식으로 임시 저장.

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("uifUid", uid);
        // calCode is sent only when updating. The end date and end hour are always sent empty, and
        // targetUids carries the invitees from mCalendarInvite.
        if(mMode == MODE_MODIFY) params.put("calCode", mData.getCalCode());

        params.put("calTitle", calTitle);
        params.put("calDesc", calDesc);
        params.put("calStartDate", calStartDate);
        params.put("calStartHour", calStartHour);
        params.put("calEndDate", "");
        params.put("calEndHour", "");
        params.put("baseAlram", baseAlram);
        params.put("calLocationDesc", map_adress);
        params.put("calLocationLatitude", map_lat);
        params.put("calLocationLongitute", map_lng);
        params.put("mobileCode", mobileCode);
        params.put("calColor",mColorRGB);

        params.put("targetUids", getPersonalCalendarTargetIds()); // 개인 캘린터 수신자 uid 목록.

        String baseUrl = getResources().getString(R.string.url);

        // The reply arrives in mHandler as REQ_INSERT_PERSONAL_CALENDAR, which hides the progress
        // dialog shown next.
        new RetrofitPostClientAsync(mContext, mHandler, baseUrl, url, REQ_INSERT_PERSONAL_CALENDAR, getHeadersNetParams(mContext), params).execute();
        CommonUtils.showDialog(mContext);
    }

    /**
     * Builds the same device, auth and class-code values as getHeadersNetParams, but as
     * NameValuePair items. The first exception stops adding, and the pairs collected so far are
     * returned.
     */
    protected List<NameValuePair> getBasicNetParams(Context context) {

        List<NameValuePair> params = new ArrayList<>();
        try {
            params.add(new BasicNameValuePair("X-Device-OS",            CDeviceInfo.getOS()));
            params.add(new BasicNameValuePair("X-Device-OS-Version",    CDeviceInfo.getOSVer()));
            params.add(new BasicNameValuePair("X-Device-Model",         CDeviceInfo.getDeviceModel()));
            params.add(new BasicNameValuePair("X-Device-Vender",        CDeviceInfo.getDeviceVender()));
            params.add(new BasicNameValuePair("X-Auth-ID",              ComPreference.getInstance().getConfigValue("registration_id")));
            params.add(new BasicNameValuePair("X-App-Version",          CDeviceInfo.getDisplayAppVersion(context, "")));
            params.add(new BasicNameValuePair("uifTopClassCode",ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
        } catch (Exception ignored) { }
        return params;
    }


    /**
     * Device, app and login values sent as headers with both requests. If any lookup throws, the
     * error is logged and the map keeps only the entries put before it.
     */
    protected HashMap<String, String> getHeadersNetParams(Context context) {
        HashMap<String, String> params = new HashMap<>();

        try
        {
            params.put("X-Device-OS",           CDeviceInfo.getOS());
            params.put("X-Device-OS-Version",   CDeviceInfo.getOSVer());
            params.put("X-Device-Model",        CDeviceInfo.getDeviceModel());
            params.put("X-Device-Vender",       CDeviceInfo.getDeviceVender());
            params.put("X-Auth-ID",             ComPreference.getInstance().getConfigValue("registration_id"));
            params.put("X-App-Version",         CDeviceInfo.getDisplayAppVersion(context, ""));
            params.put("uifTopClassCode",       ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        }
        catch (Exception e)
        {
            CLog.d("ExActivity", e.toString());
        }
        return params;
    }

    /**
     * Reads the reply's "LIST" value as a JSON array and builds one detail object per element. It
     * walks each element's key names and matches them case-insensitively, skipping unknown keys.
     * Values go through optString with a "" default and then checkNull; calDesc is decrypted and
     * calUserList is parsed as a nested array. An exception ends parsing but keeps the entries
     * already appended to mCalendarItems.
     */
    private void addPersonalCalendarOnJson(String response)
    {
        try{
            JSONObject  mainBandJobj    = new JSONObject(response);
            JSONArray   mainBandJarry   = new JSONArray(mainBandJobj.getString("LIST"));
            JSONArray   item;

            for (int i = 0; i < mainBandJarry.length(); i++) {
                item                = mainBandJarry.getJSONObject(i).names();
                CLog.d("TONE", "item   : "+item);

                PersonalCalendarDetailListVO itemInfo           = new PersonalCalendarDetailListVO();

                for(int j = 0; j < item.length(); j++){
                    String itemKey = item.getString(j);
                    String value = CommonUtils.checkNull(mainBandJarry.getJSONObject(i).optString(item.getString(j), ""));
                    CLog.d("TONE", i+" / "+j + "  " +itemKey+"  :  " + value);

                    if(       "calCode".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalCode(value);
                    } else if ("uifUid".equalsIgnoreCase(itemKey)){
                        itemInfo.setUifUid(value);
                    } else if ("uifName".equalsIgnoreCase(itemKey)){
                        itemInfo.setUifName(value);
                    } else if ("calTitle".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalTitle(value);
                    } else if ("calDesc".equalsIgnoreCase(itemKey)){
                        value = AES128NewChiper.AESDecryption(value);
                        itemInfo.setCalDesc(value);
                    } else if ("calStartDate".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalStartDate(value);
                    } else if ("calStartHour".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalStartHour(value);
                    } else if ("calEndDate".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalEndDate(value);
                    } else if ("calEndHour".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalEndHour(value);
                    } else if ("calAlramTime".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalAlramTime(value);
                    } else if ("calAlram".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalAlram(value);
                    } else if ("calLocationDesc".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalLocationDesc(value);
                    } else if ("calLocationLatitude".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalLocationLatitude(value);
                    } else if ("calLocationLongitute".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalLocationLongitute(value);
                    } else if ("calDevice".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalDevice(value);
                    } else if ("calRegDate".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalRegDate(value);
                    } else if ("schCode".equalsIgnoreCase(itemKey)){
                        itemInfo.setSchCode(value);
                    } else if ("calMine".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalMine(value);
                    } else if ("calColor".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalColor(value);
                    } else if ("calType".equalsIgnoreCase(itemKey)){
                        itemInfo.setCalType(value);
                    } else if ("calUserList".equalsIgnoreCase(itemKey)){
                        // The user list value is itself a JSON array of the invitees.
                        itemInfo.setCalUserList(addPersonalCalendarUserJson(value));
                    }
                }

                mCalendarItems.add(itemInfo);
            }

        } catch (Exception e){
            CLog.d("TONE", e.toString());
        }
    }

    /**
     * Parses invitee objects key by key in the same way and decrypts rejectContent. On error it
     * returns the users parsed so far, so an unparseable array gives an empty list.
     */
    private List<PersonalCalendarUserVO> addPersonalCalendarUserJson(String response)
    {
        List<PersonalCalendarUserVO> calUserItems = new ArrayList<>(); // 수신 유저들.

        try
        {
            JSONArray array = new JSONArray(response);
            JSONArray item;

            for (int i = 0; i < array.length(); i++)
            {
                item = array.getJSONObject(i).names();
                CLog.d("TONE","item   : "+item);
                PersonalCalendarUserVO detailInfo = new PersonalCalendarUserVO();

                for(int j = 0; j < item.length(); j++){
                    String itemKey = item.getString(j);
                    String value = CommonUtils.checkNull(array.getJSONObject(i).optString(item.getString(j), ""));
                    CLog.d("TONE",i+" / "+j + "  " +itemKey+"  :  " + value);

                    if ("calCode".equalsIgnoreCase(itemKey)) {
                        detailInfo.setCalCode(value);
                    } else if ("uifUid".equalsIgnoreCase(itemKey)) {
                        detailInfo.setUifUid(value);
                    } else if ("uifName".equalsIgnoreCase(itemKey)) {
                        detailInfo.setUifName(value);
                    } else if ("calAlramTime".equalsIgnoreCase(itemKey)) {
                        detailInfo.setCalAlramTime(value);
                    } else if ("calAlram".equalsIgnoreCase(itemKey)) {
                        detailInfo.setCalAlram(value);

                    } else if ("calRegDate".equalsIgnoreCase(itemKey)) {
                        detailInfo.setCalRegDate(value);
                    } else if ("calMine".equalsIgnoreCase(itemKey)) {
                        detailInfo.setCalMine(value);
                    } else if ("calColor".equalsIgnoreCase(itemKey)) {
                        detailInfo.setCalColor(value);
                    } else if ("calType".equalsIgnoreCase(itemKey)) {
                        detailInfo.setCalType(value);
                    } else if ("ubsStatus".equalsIgnoreCase(itemKey)) {
                        detailInfo.setUbsStatus(value);
                    } else if ("rejectContent".equalsIgnoreCase(itemKey)) {

                        value = AES128NewChiper.AESDecryption(value);
                        detailInfo.setRejectContent(value);
                    }

                }
                calUserItems.add(detailInfo);

            }
        }
        catch (Exception e){
            CLog.d("TONE", e.toString());
        }

        return calUserItems;
    }

    /**
     * Runs on the main thread. msg.what is the request code, msg.arg1 the receive status and
     * msg.obj the reply text. The progress dialog is hidden after every message, whichever branch
     * ran.
     */
    protected Handler mHandler= new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == REQ_PERSONAL_CALENDAR_LIST_ONE){
                if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
                    // The reply goes through arrowStringReplace before parsing, and
                    // isMsgSuccessOrFail decides whether the server accepted it.
                    String response  = StringUtil.arrowStringReplace((String) msg.obj);
                    CLog.d("TONE",response);
                    if(CommonUtils.isMsgSuccessOrFail(mContext, response)){
                        addPersonalCalendarOnJson(response);

                        // Only the first parsed entry fills the form. The start date and hour then
                        // come from the entry passed in through the intent, not from the reply.
                        if(mCalendarItems != null && !mCalendarItems.isEmpty()) {
                            setUiData(mCalendarItems.get(0));
                            initDate(mData.getCalStartDate());
                            initTime(mData.getCalStartHour());
                        }
                    }
                } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){

                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();

                } else{

                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }
            } else if(msg.what == REQ_INSERT_PERSONAL_CALENDAR){
                if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
                    String response  = StringUtil.arrowStringReplace((String) msg.obj);

                    CLog.d("TONE",response);
                    if(CommonUtils.isMsgSuccessOrFail(mContext, response)){

                        // Sends a synchronous local broadcast with action "data" and extra
                        // "personalCalendarReload" so listeners reload the personal calendar list.
                        // Only after that does the screen return RESULT_OK and close.
                        Intent reLoadIntent   = new Intent("data");
                        reLoadIntent.putExtra("data", "personalCalendarReload"); // 개인 캘린더 목록 갱신 알림.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(reLoadIntent);

                        Toast.makeText(mContext, mContext.getResources().getString(R.string.Your_personal_schedule_is_registered), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){

                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();

                } else{

                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                }
            }
            CommonUtils.hideDialog();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent)
    {
        // The alarm and map results turn the screen password back on even when cancelled.
        // requireNonNull throws if an OK alarm result carries no extras.
        if(requestCode == INTENT_RESULT_ALARM_PERIOD_CHECK){
            ComPreference.getInstance().setIsScreenPwd(true);
            if(resultCode == RESULT_OK){
                // 알람에서 선택한 데이터 값을 받아옵니다.
                mAlarmPeriod = Objects.requireNonNull(intent.getExtras()).getString("alarm_period");
                String str_alram = intent.getExtras().getString("alarm_dec");
                txt_personal_calendar_alram_period.setText(str_alram);
            }
        } else if(requestCode == 5) {   // 지도..
            ComPreference.getInstance().setIsScreenPwd(true);
            if (resultCode == RESULT_OK) {
                Bundle bun = intent.getBundleExtra("data");
                // A missing name or address falls back to the this_position string, and missing
                // coordinates fall back to "". setMapData then records an empty coordinate as not
                // existing.
                String name = bun.getString("name", mContext.getResources().getString(R.string.this_position));
                String addr = bun.getString("address", mContext.getResources().getString(R.string.this_position));
                String lat = bun.getString("latitude", "");
                String lng = bun.getString("longitude", "");
                // 맵 정보를 설정합니다.
                setMapData(lat, lng, name, addr);
            }
        } else if(requestCode == INTENT_RESULT_PERSONAL_CALENDAR)// 초대에 대한 요청을 받아 오는 데이터 스위치.
        {
            if (resultCode == RESULT_OK) {
                // Each returned user goes through addRecipicentUser, which adds a chip only when
                // the invite manager accepts that user.
                ArrayList<UserInfo> recipicents = (ArrayList<UserInfo>) Objects.requireNonNull(intent.getExtras()).getSerializable("data");
                if (recipicents != null && recipicents.size() > 0) {
                    for (int i = 0; i < recipicents.size(); i++) {
                        addRecipicentUser(recipicents.get(i));
                    }
                }
            }
        } else if(requestCode == INTENT_RESULT_PERSONAL_CALENDAR_COLOR){
            if(resultCode == RESULT_OK){
                Bundle bun = intent.getBundleExtra("data");
                // A missing code becomes "", which getColorRId maps to 0. setBackgroundResource(0)
                // then removes the color circle's background.
                mColorRGB = bun.getString("colorRGB", "");
                txt_personal_calendar_color.setBackgroundResource(getColorRId(mColorRGB));
            }
        }
    }

    /**
     * Id 1 builds a date dialog with the month converted to 0-based and returns it without showing
     * it. Id 2 shows the custom time dialog and returns null, and any other id also returns null.
     */
    protected Dialog onCreateDialogs(int id)
    {
        switch (id) {
            case 1:
                DatePickerDialog dialog = new DatePickerDialog(mAct, AlertDialog.THEME_HOLO_LIGHT, mDateSetListener, mYear, mMonth - 1, mDay);
                // Blocking descendant focus keeps the picker's number fields from taking focus, so
                // they change only by scrolling.
                dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                return dialog;
            case 2:
                titmePicker();
        }
        return null;
    }

    // 날짜를 피커합니다.
    private DatePickerDialog.OnDateSetListener mDateSetListener =  new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // The picker reports a 0-based month, so choosing the third month gives monthOfYear 2
            // and stores mMonth 3.
            mYear = year;
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;

            // 선택된 날자 TextView 설정
            setSelectedDate();
        }
    };

    public void titmePicker(){
        // The minute is rounded before the dialog is built, so a loaded 45 becomes 40 and opens on
        // slot 4.
        CustomTimePickerDialog dlgTime = new CustomTimePickerDialog(mAct, mTimeSetListener, mHour, getRoundedMinute(mMin), true);
        dlgTime.show();
    }
    private TimePickerDialog.OnTimeSetListener mTimeSetListener= new TimePickerDialog.OnTimeSetListener(){
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // CustomTimePickerDialog has already multiplied the slot index by the interval, so
            // minute here is a real minute such as 30.
            mHour  = hourOfDay;
            mMin   = minute;

            setSelectedTime();
        }

    };

    /**
     * A time dialog whose minute wheel steps by TIME_PICKER_INTERVAL. The framework picker holds a
     * slot index from 0 to 5, and this class converts between index and minutes in both
     * directions. It handles the buttons itself, because the listener given to the superclass is
     * null.
     */
    public static class CustomTimePickerDialog extends TimePickerDialog {
        private final OnTimeSetListener mTimeSetListener;
        private TimePicker mTimePicker;

        public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                                      boolean is24HourView) {
            // Passes the slot index in place of the minute, so minute 40 becomes 4. The activity's
            // listener is kept here and called from onClick.
            super(context, AlertDialog.THEME_HOLO_LIGHT, null, hourOfDay, minute / TIME_PICKER_INTERVAL, is24HourView);
            mTimeSetListener = listener;
        }

        @Override
        public void updateTime(int hourOfDay, int minuteOfHour) {
            // mTimePicker is assigned only in onAttachedToWindow, so this method works only after
            // the dialog has been shown.
            mTimePicker.setHour(hourOfDay);
            mTimePicker.setMinute(minuteOfHour / TIME_PICKER_INTERVAL);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:

                    if (mTimeSetListener != null) {
                        // Turns the selected slot back into minutes, so slot 3 becomes 30, before
                        // calling the activity's listener.
                        mTimeSetListener.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                                mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    cancel();
                    break;
            }
        }

        @Override
        public void onAttachedToWindow()
        {
            super.onAttachedToWindow();

            try
            {
                Resources systemResources   = Resources.getSystem();
                // Looks up the framework's "timePicker" and "minute" view ids by name from the
                // system resources. If either is missing, the exception is printed and the wheel
                // keeps its default 0 to 59 range.
                int hourNumberPickerId      = systemResources.getIdentifier("timePicker" , "id", "android");
                mTimePicker                 = findViewById(hourNumberPickerId);


                Resources systemResources2  = Resources.getSystem();
                int minuteNumberPickerId    =  systemResources2.getIdentifier("minute" , "id", "android");
                NumberPicker minuteNumberPicker = mTimePicker.findViewById(minuteNumberPickerId);
                minuteNumberPicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                minuteNumberPicker.setMinValue(0);
                // Narrows the wheel to slots 0 to 5, labelled "00", "10" up to "50". The initial
                // slot comes from the static mMin, so 30 gives slot 3.
                minuteNumberPicker.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
                List<String> displayedValues = new ArrayList<>();
                for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                    displayedValues.add(String.format("%02d", i));
                }
                minuteNumberPicker.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
                minuteNumberPicker.setValue(mMin >= 0 ? (mMin / TIME_PICKER_INTERVAL) : 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void addRecipicentUser(UserInfo user) {

        // Passing "calendarUser" skips the removal pass in setUserLocate. A chip is added only
        // when addUser returns "TRUE", so a rejected user gets no view.
        setUserLocate(user, "calendarUser");

        if(mCalendarInvite.addUser(user).equals("TRUE")) {
            addRecipicentPicturesView(user);
        }

    }
    public void setUserLocate(UserInfo user, String check) {
        // For any check value other than "calendarUser", removes the chip and the invite entry at
        // each index whose uid matches the given user.
        if (!check.equals("calendarUser")) {
            for (int i = 0; i < mCalendarInvite.getListAll().size(); i++) {
                if (mCalendarInvite.getListAll().get(i).getUifUid().equals(user.getUifUid())) {
                    linear_personal_calendar_user.removeViewAt(i);
                    removeRecipicentUser(i);
                }
            }
        }
    }
    public void addRecipicentPicturesView(UserInfo user) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        params.setMargins(5, 10, 5, 10);

        // The tag is the child count before adding, which equals the new chip's index while chips
        // and invite entries stay aligned. The click handler uses this tag to remove both.
        int tag = linear_personal_calendar_user.getChildCount();

        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout route_info_tab = (LinearLayout) vi.inflate(R.layout.addview_msgbox_userpic, null);
        route_info_tab.setTag(tag);
        route_info_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idx = Integer.parseInt(v.getTag().toString());
                ((LinearLayout) route_info_tab.getParent()).removeView(v);
                removeRecipicentUser(idx);
            }
        });

        final TextView txt_name = route_info_tab.findViewById(R.id.txt_uifName);

        // When the resource flag is true, the chip shows the top class, group and user name joined
        // by dots. Otherwise it shows only the user name.
        if( Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use) )){
            txt_name.setText(user.getCcmTopClassName() + "." + user.getCgpName() + "." + user.getUifName());
        }else {
            txt_name.setText(user.getUifName());
        }

        ImageView backImg = route_info_tab.findViewById(R.id.image_user_status);
        // The chip's status image is chosen from the user's status by profileBackColor.
        backImg.setImageResource( CommonUtils.profileBackColor(user.getUbsStatus()));

        linear_personal_calendar_user.addView(route_info_tab, params);

        // The scroll is posted so that it runs after the new chip has been laid out.
        scrollview_personal_calendar_user.post(new Runnable() {
            @Override
            public void run() {
                scrollview_personal_calendar_user.fullScroll(View.FOCUS_RIGHT);
            }
        });

    }
    public void removeRecipicentUser(int id) {
        // Removes the invite at index id, then lowers the tags of later chips by one so they keep
        // matching list indices. With chips tagged 0, 1 and 2, removing 1 leaves the old chip 2 at
        // index 1 and retags it 1. When the list becomes empty, all chips are cleared.
        mCalendarInvite.removeUser(id);
        int count = mCalendarInvite.getCount();
        if (count > 0) {
            int tag_number;
            for (int i = id; i < count; i++) {
                tag_number = (Integer) linear_personal_calendar_user.getChildAt(i).getTag();
                linear_personal_calendar_user.getChildAt(i).setTag(tag_number - 1);
            }
        } else {
            linear_personal_calendar_user.removeAllViews();
        }
    }

    public String getPersonalCalendarTargetIds(){

        // Returns whatever the invite manager's getTargetIds produces. insertPersonalCalendarTask
        // sends it as targetUids.
        String calTargetIds = mCalendarInvite.getTargetIds();

        return calTargetIds;
    }

    private int getColorRId(String colorRgb) {
        int returnColor = 0;

        // Matches the hex code case-insensitively against the sixteen supported colors and returns
        // that color's circle drawable. Any other code returns 0, and a null code throws from
        // toLowerCase.
        if (colorRgb.toLowerCase().equals("0099a4")) return R.drawable.com_circle_color_0099a4;
        else if (colorRgb.toLowerCase().equals("50bcdf")) return R.drawable.com_circle_color_50bcdf;
        else if (colorRgb.toLowerCase().equals("83dcb7")) return R.drawable.com_circle_color_83dcb7;
        else if (colorRgb.toLowerCase().equals("bfff00")) return R.drawable.com_circle_color_bfff00;
        else if (colorRgb.toLowerCase().equals("000080")) return R.drawable.com_circle_color_000080;
        else if (colorRgb.toLowerCase().equals("660099")) return R.drawable.com_circle_color_660099;
        else if (colorRgb.toLowerCase().equals("8977ad")) return R.drawable.com_circle_color_8977ad;
        else if (colorRgb.toLowerCase().equals("8f784b")) return R.drawable.com_circle_color_8f784b;
        else if (colorRgb.toLowerCase().equals("f7e600")) return R.drawable.com_circle_color_f7e600;
        else if (colorRgb.toLowerCase().equals("ffcc00")) return R.drawable.com_circle_color_ffcc00;
        else if (colorRgb.toLowerCase().equals("ffff00")) return R.drawable.com_circle_color_ffff00;

        else if (colorRgb.toLowerCase().equals("8d192b")) return R.drawable.com_circle_color_8d192b;
        else if (colorRgb.toLowerCase().equals("be2457")) return R.drawable.com_circle_color_be2457;
        else if (colorRgb.toLowerCase().equals("ff6a89")) return R.drawable.com_circle_color_ff6a89;
        else if (colorRgb.toLowerCase().equals("ff7f00")) return R.drawable.com_circle_color_ff7f00;
        else if (colorRgb.toLowerCase().equals("f29886")) return R.drawable.com_circle_color_f29886;


        return returnColor;
    }
}
