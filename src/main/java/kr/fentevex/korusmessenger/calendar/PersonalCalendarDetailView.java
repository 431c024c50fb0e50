/*
 * Binds and drives the detail screen of one calendar schedule inside a host activity. It looks up
 * the activity's views, fills them from a PersonalCalendarDetailListVO in setUiData, and sends
 * user actions (invite, alarm, color, map, memo create, view and delete) back to the activity
 * through the PersonalCalendarDetailEvent callback. Edits are held in fields and in the stored VO,
 * and the activity reads them back through getters such as getCalTitle, getCalStartDate and
 * getPersonalCalendarDeleteUids. Invited users live both in a ChatInviteUserMgr and as chip views
 * in a horizontal strip, kept in the same order, with each chip tagged by its index. setUiData
 * must run before the alarm, color, map and delete-uid methods, because they dereference the
 * stored VO.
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
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.calendar.adapter.PersonalCalendarMemoAdapter;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarDetailListVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarMemoVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarUserVO;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.map.DaumMapActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.newsfeed.write.vo.CMapData;
import kr.fentevex.korusmessenger.organization.ChatInviteUserMgr;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.DragListener;
import kr.fentevex.korusmessenger.util.view.LongClickListener;

public class PersonalCalendarDetailView implements View.OnClickListener , AdapterView.OnItemClickListener{

    private Context mContext;
    private Activity mAct;
    /**
     * Location currently chosen for the schedule; rebuilt by setMapData and set to null when the
     * map cancel button is tapped, so getMapData callers must handle null.
     */
    private CMapData mMapData;

    private TextView text_personal_calendar_detail_title;
    private EditText edit_personal_calendar_detail_title;
    private LinearLayout btn_personal_calendar_polldown,layout_personal_calendar_body;
    private TextView text_personal_calendar_detail_msg_title,txt_personal_calendar_detail_msg_counter;
    private EditText edit_personal_calendar_detail_msg;
    
    private TextView txt_personal_calendar_detail_owner_title,txt_personal_calendar_detail_owner;
    private TextView text_personal_calendar_detail_user_title;
    private HorizontalScrollView scrollview_personal_calendar_detail_user;
    private LinearLayout linear_personal_calendar_detail_user,layout_personal_calendar_detail_invite_add;

    private TextView text_personal_calendar_detail_date_title,text_personal_calendar_detail_date;
    private LinearLayout layout_personal_calendar_detail_date;

    private TextView txt_personal_calendar_detail_time;
    private LinearLayout layout_personal_calendar_detail_time;

    private TextView txt_personal_calendar_detail_alram_period_title,txt_personal_calendar_detail_alram_period;
    private LinearLayout layout_personal_calendar_detail_alarm;

    private TextView txt_personal_calendar_detail_color_title,txt_personal_calendar_detail_color;
    private LinearLayout layout_personal_calendar_detail_color;

    private TextView text_personal_calendar_detail_map_desc_title;
    private EditText edit_personal_calendar_detail_map_desc;
    private LinearLayout layout_personal_calendar_detail_map_cancel,layout_personal_calendar_detail_map_search,layout_personal_calendar_detail_map;
    private ImageView image_personal_calendar_polldown;

    private ImageView img_add_memo;

    /**
     * Holds the invitees in the same order as the chips in linear_personal_calendar_detail_user.
     * Only the owner path of setUiData and addRecipicentUser put users into it.
     */
    ChatInviteUserMgr mCalendarInvite;

    private PersonalCalendarMemoAdapter mAdapReply;

    /**
     * Callback into the host activity; every action that needs the server or another screen goes
     * through it instead of being handled here.
     */
    private kr.fentevex.korusmessenger.calendar.PersonalCalendarDetailActivity.PersonalCalendarDetailEvent mDetailEvent;
    private int mYear;
    /**
     * One-based month (1 to 12), unlike the zero-based month used by DatePicker and Calendar.
     */
    private int mMonth;
    private int mDay;
    private int mHour;
    /**
     * Static, so one value is shared by every instance of this class rather than held per screen.
     */
    private static int mMin;
    /**
     * The schedule last passed to setUiData; stays null until then, and the setters and
     * getPersonalCalendarDeleteUids read and write it directly.
     */
    PersonalCalendarDetailListVO personalCalendarDetailListVO;
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            // DatePicker reports months from zero, so picking March arrives as 2 and is stored as
            // 3; onCreateDialog subtracts 1 again when it reopens the picker.
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;
            setSelectedDate();
        }
    };
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMin = minute;
            setSelectedTime();

        }
    };


    /**
     * 댓글 삭제
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must hold at least three pipe-separated fields, or indexing tag[2] throws;
            // field 0 is the action type and field 2 is the memo position, passed on as a string.
            String[] tag = v.getTag().toString().split("\\|");
            String tagType = tag[0];
            String strPosition = tag[2];
            if ("MEMO_DEL".equalsIgnoreCase(tagType)) {
                dialogMemoDeleteConfirm(strPosition);
            }
        }
    };

    /**
     * Package-private; the activity must already have its content view set, because initUIRes
     * looks up every view with findViewById and attaches listeners to the results right away.
     */
    PersonalCalendarDetailView(Activity activity, Context context,
                               kr.fentevex.korusmessenger.calendar.PersonalCalendarDetailActivity.PersonalCalendarDetailEvent event) {
        mAct = activity;
        mContext = context;
        mDetailEvent = event;
        mCalendarInvite = new ChatInviteUserMgr();

        initUIRes();
    }


    /**
     * Looks up all detail views, registers this object as their click listener, and wires the memo
     * list and the draggable add-memo button.
     */
    private void initUIRes() {
        text_personal_calendar_detail_title = (TextView) mAct.findViewById(R.id.text_personal_calendar_detail_title);
        edit_personal_calendar_detail_title =  (EditText)mAct.findViewById(R.id.edit_personal_calendar_detail_title);

        btn_personal_calendar_polldown=  (LinearLayout)mAct.findViewById(R.id.btn_personal_calendar_polldown);
        image_personal_calendar_polldown=  (ImageView)mAct.findViewById(R.id.image_personal_calendar_polldown);
        layout_personal_calendar_body=  (LinearLayout)mAct.findViewById(R.id.layout_personal_calendar_body);
        text_personal_calendar_detail_msg_title=  (TextView)mAct.findViewById(R.id.text_personal_calendar_detail_msg_title);
        txt_personal_calendar_detail_msg_counter=  (TextView)mAct.findViewById(R.id.txt_personal_calendar_detail_msg_counter);
        edit_personal_calendar_detail_msg=  (EditText)mAct.findViewById(R.id.edit_personal_calendar_detail_msg);

        txt_personal_calendar_detail_owner_title=  (TextView)mAct.findViewById(R.id.txt_personal_calendar_detail_owner_title);
        txt_personal_calendar_detail_owner=  (TextView)mAct.findViewById(R.id.txt_personal_calendar_detail_owner);

        text_personal_calendar_detail_user_title=  (TextView)mAct.findViewById(R.id.text_personal_calendar_detail_user_title);

        scrollview_personal_calendar_detail_user = (HorizontalScrollView)mAct.findViewById(R.id.scrollview_personal_calendar_detail_user);
        linear_personal_calendar_detail_user = (LinearLayout) mAct.findViewById(R.id.linear_personal_calendar_detail_user);

        layout_personal_calendar_detail_invite_add = (LinearLayout) mAct.findViewById(R.id.layout_personal_calendar_detail_invite_add);


        text_personal_calendar_detail_date_title=(TextView)mAct.findViewById(R.id.text_personal_calendar_detail_date_title);
        text_personal_calendar_detail_date=(TextView)mAct.findViewById(R.id.text_personal_calendar_detail_date);
        layout_personal_calendar_detail_date = (LinearLayout)mAct.findViewById(R.id.layout_personal_calendar_detail_date);

        txt_personal_calendar_detail_time=(TextView)mAct.findViewById(R.id.txt_personal_calendar_detail_time);
        layout_personal_calendar_detail_time = (LinearLayout)mAct.findViewById(R.id.layout_personal_calendar_detail_time);

        txt_personal_calendar_detail_alram_period_title=(TextView)mAct.findViewById(R.id.txt_personal_calendar_detail_alram_period_title);
        txt_personal_calendar_detail_alram_period=(TextView)mAct.findViewById(R.id.txt_personal_calendar_detail_alram_period);
        layout_personal_calendar_detail_alarm = (LinearLayout)mAct.findViewById(R.id.layout_personal_calendar_detail_alarm);

        txt_personal_calendar_detail_color_title=(TextView)mAct.findViewById(R.id.txt_personal_calendar_detail_color_title);
        txt_personal_calendar_detail_color=(TextView)mAct.findViewById(R.id.txt_personal_calendar_detail_color);
        layout_personal_calendar_detail_color = (LinearLayout)mAct.findViewById(R.id.layout_personal_calendar_detail_color);


        text_personal_calendar_detail_map_desc_title=(TextView)mAct.findViewById(R.id.text_personal_calendar_detail_map_desc_title);
        edit_personal_calendar_detail_map_desc=(EditText)mAct.findViewById(R.id.edit_personal_calendar_detail_map_desc);
        layout_personal_calendar_detail_map_cancel = (LinearLayout)mAct.findViewById(R.id.layout_personal_calendar_detail_map_cancel);
        layout_personal_calendar_detail_map_search = (LinearLayout)mAct.findViewById(R.id.layout_personal_calendar_detail_map_search);
        layout_personal_calendar_detail_map = (LinearLayout)mAct.findViewById(R.id.layout_personal_calendar_detail_map);



        btn_personal_calendar_polldown.setOnClickListener(this);
        layout_personal_calendar_detail_invite_add.setOnClickListener(this);
        layout_personal_calendar_detail_date.setOnClickListener(this);
        layout_personal_calendar_detail_time.setOnClickListener(this);
        layout_personal_calendar_detail_alarm.setOnClickListener(this);
        layout_personal_calendar_detail_map.setOnClickListener(this);
        layout_personal_calendar_detail_map_cancel.setOnClickListener(this);
        layout_personal_calendar_detail_color.setOnClickListener(this);
        layout_personal_calendar_detail_map_search.setOnClickListener(this);



        // Keeps the character counter in step with the description field; because setUiData fills
        // the field with setText, the watcher also fires on load and shows the count of the loaded
        // text.
        edit_personal_calendar_detail_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                CLog.d("TONE" , "Count = " + count);
            }
            @Override
            public void afterTextChanged(Editable s) {

                int currentGesture = 0;
                String gesture  = edit_personal_calendar_detail_msg.getText().toString();

                // Counts UTF-16 chars of the whole field, not the changed range, so the counter
                // reads e.g. "12/2000" after any edit.
                currentGesture = gesture.length();

                txt_personal_calendar_detail_msg_counter .setText(currentGesture+"/2000");

            }
        });

        /**
         * 댓글 리스트
         */
        ListView listReply = (ListView) mAct.findViewById(R.id.list_personal_memo_reply);
        // The adapter gets mOnClickListener, which is the route by which memo delete taps reach
        // dialogMemoDeleteConfirm.
        mAdapReply = new PersonalCalendarMemoAdapter(mContext, mOnClickListener);
        listReply.setAdapter(mAdapReply);
        listReply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id from the adapter is narrowed to int before it is handed to the
                // activity to open that memo.
                int selectId = (int) id;
                mDetailEvent.getMemoViewTask(selectId);
            }
        });
        /**
         *メモ作成 ボタン
         */
        RelativeLayout relative_personal_calendar_detail = (RelativeLayout) mAct.findViewById(R.id.relative_personal_calendar_detail);
        img_add_memo = (ImageView) mAct.findViewById(R.id.img_add_memo);
        img_add_memo.setOnClickListener(this);
        img_add_memo.setOnLongClickListener(new LongClickListener());
        // The tag must be set before dragAndDropImageView runs, because that method builds its
        // preference keys from it ("img_memo_create" plus "R" or "B").
        img_add_memo.setTag("img_memo_create");
        relative_personal_calendar_detail.setOnDragListener(new DragListener(mContext));
        dragAndDropImageView(img_add_memo);

    }

    /**
     * Restores the saved position of a draggable view: margins from the bottom-right corner of its
     * RelativeLayout parent, read from ComPreference under tag+"R" and tag+"B".
     */
    private void dragAndDropImageView(View view){

        int btnR = ComPreference.getInstance().getConfigInt(view.getTag().toString()+"R");
        int btnB = ComPreference.getInstance().getConfigInt(view.getTag().toString()+"B");

        // Both margins must be non-zero; if either saved value is 0 the view keeps its position
        // from the layout.
        if(btnR != 0 && btnB != 0) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT ,
                                                                                         RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.setMargins(0, 0, btnR , btnB );
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            view.setLayoutParams(relativeParams);
        }
    }
    /**
     * 알림 기간 설정
     * @param strCode
     * @param strName
     */
    void setDetailAlarm(String strCode,String strName){
        // Only the code goes into the VO; strName is the already-resolved label shown to the user.
        personalCalendarDetailListVO.setCalAlram(strCode);
        txt_personal_calendar_detail_alram_period.setText(strName);
    }

    /**
     * 맵 설정
     * @param lat
     * @param lon
     * @param desc1
     * @param desc2
     */
    void setDetailMapData(String lat , String lon, String desc1,String desc2){
        // The VO keeps desc2 as its location description, while desc1 only reaches mMapData as its
        // name.
        personalCalendarDetailListVO.setCalLocationLatitude(lat);
        personalCalendarDetailListVO.setCalLocationLongitute(lon);
        personalCalendarDetailListVO.setCalLocationDesc(desc2);

        setMapData(lat, lon, desc1, desc2);
        edit_personal_calendar_detail_map_desc.setText(desc2);
    }

    /**
     * 컬러 설정
     * @param strCode
     */
    void setDetailColor(String strCode){
        personalCalendarDetailListVO.setCalColor(strCode);
        // An unknown code maps to resource 0, which clears the background.
        txt_personal_calendar_detail_color.setBackgroundResource(getColorRId(strCode));
    }

    /**
     * 메모 갱신
     * @param items
     */
    void memoDataSetChanged(List<PersonalCalendarMemoVO> items) {
        mAdapReply.setItems(items);
        mAdapReply.notifyDataSetChanged();
    }

    /**
     * 데이터 삽입
     * @param dataVO
     */
    public void setUiData(PersonalCalendarDetailListVO dataVO) {
        personalCalendarDetailListVO = dataVO;

        edit_personal_calendar_detail_title.setText(dataVO.getCalTitle());
        edit_personal_calendar_detail_msg.setText(dataVO.getCalDesc());

        // When the topClassName_use resource reads "true", names are shown as top class, group and
        // user name joined by dots; otherwise only the user name.
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use))){
            txt_personal_calendar_detail_owner.setText(dataVO.getCcmTopClassName()+"."+dataVO.getCgpName()+"."+dataVO.getUifName());

        }else{
            txt_personal_calendar_detail_owner.setText(dataVO.getUifName());
        }


        text_personal_calendar_detail_date.setText(dataVO.getCalStartDate());
        txt_personal_calendar_detail_time.setText(dataVO.getCalStartHour());
        txt_personal_calendar_detail_alram_period.setText(getAlarmName(dataVO.getCalAlram()));
        edit_personal_calendar_detail_map_desc.setText(dataVO.getCalLocationDesc());
        txt_personal_calendar_detail_color.setBackgroundResource(getColorRId(dataVO.getCalColor()));

        //내가 만든 스케쥴 아닐경우
        if(!dataVO.getUifUid().equals(ComPreference.getInstance().getConfigValue("uifUid"))){
            txt_personal_calendar_detail_owner_title.setBackgroundResource(R.drawable.com_none_light_gray);
            text_personal_calendar_detail_title.setBackgroundResource(R.drawable.com_none_light_gray);
            edit_personal_calendar_detail_title.setEnabled(false);
            text_personal_calendar_detail_msg_title.setBackgroundResource(R.drawable.com_none_light_gray);
            txt_personal_calendar_detail_msg_counter.setVisibility(View.GONE);
            edit_personal_calendar_detail_msg.setEnabled(false);
            text_personal_calendar_detail_user_title.setBackgroundResource(R.drawable.com_none_light_gray);
            layout_personal_calendar_detail_invite_add.setVisibility(View.GONE);

            text_personal_calendar_detail_date_title.setBackgroundResource(R.drawable.com_none_light_gray);
            layout_personal_calendar_detail_date.setVisibility(View.INVISIBLE);
            layout_personal_calendar_detail_time.setVisibility(View.INVISIBLE);
            text_personal_calendar_detail_map_desc_title.setBackgroundResource(R.drawable.com_none_light_gray);
            edit_personal_calendar_detail_map_desc.setEnabled(false);
            layout_personal_calendar_detail_map_cancel.setVisibility(View.GONE);
            layout_personal_calendar_detail_map.setVisibility(View.GONE);

            //개인메모일경우 알람,색상변경 가능
            if(!dataVO.getCalType().equals("Y")){
                txt_personal_calendar_detail_alram_period_title.setBackgroundResource(R.drawable.com_none_light_gray);
                txt_personal_calendar_detail_color_title.setBackgroundResource(R.drawable.com_none_light_gray);
                layout_personal_calendar_detail_alarm.setVisibility(View.INVISIBLE);
                layout_personal_calendar_detail_color.setVisibility(View.INVISIBLE);
            }else{
                txt_personal_calendar_detail_alram_period_title.setBackgroundResource(R.drawable.com_none_gray);
                txt_personal_calendar_detail_color_title.setBackgroundResource(R.drawable.com_none_gray);
                layout_personal_calendar_detail_alarm.setVisibility(View.VISIBLE);
                layout_personal_calendar_detail_color.setVisibility(View.VISIBLE);
            }
        }else{
            layout_personal_calendar_detail_map.setVisibility(View.VISIBLE);
            //위치가 등록된경우
            if(!dataVO.getCalLocationLongitute().equals("")){
                layout_personal_calendar_detail_map_cancel.setVisibility(View.VISIBLE);
            }
        }

        initDate(dataVO.getCalStartDate());
        initTime(dataVO.getCalStartHour());

        // The single stored description is passed as both the place name and the address of the
        // map data.
        setMapData(dataVO.getCalLocationLatitude() , dataVO.getCalLocationLongitute() , dataVO.getCalLocationDesc() , dataVO.getCalLocationDesc());

        removeRecipicentAllUser();

        List<PersonalCalendarUserVO> personalCalendarUserVOList = dataVO.getCalUserList();
        if(personalCalendarUserVOList!=null && personalCalendarUserVOList.size() > 0){

            // Each invitee VO is turned into a UserInfo. Its calType goes into the open flag and
            // its reject content into the status message, which addRecipicentPicturesView reads to
            // mark and explain refused users.
            for(int i = 0 ; i<personalCalendarUserVOList.size();i++){
                UserInfo userInfo = new UserInfo();
                userInfo.setUifUid(personalCalendarUserVOList.get(i).getUifUid());
                userInfo.setUifName(personalCalendarUserVOList.get(i).getUifName());
                userInfo.setUbsStatus(personalCalendarUserVOList.get(i).getUbsStatus());
                userInfo.setUifOpenYn(personalCalendarUserVOList.get(i).getCalType());
                userInfo.setUbsMystatus(personalCalendarUserVOList.get(i).getRejectContent());
                userInfo.setCcmTopClassName(personalCalendarUserVOList.get(i).getCcmTopClassName());
                userInfo.setCgpName(personalCalendarUserVOList.get(i).getCgpName());

                // 생성한 일정
                if(dataVO.getUifUid().equals(ComPreference.getInstance().getConfigValue("uifUid"))){
                    addRecipicentUser(userInfo);
                }else {
                    addRecipicentPicturesView(userInfo);
                }

            }

        }

        if(!dataVO.getCalLocationLongitute().equals("")){
            layout_personal_calendar_detail_map_search.setVisibility(View.VISIBLE);
        }
        /**
         * 메모 리스트 취득
         */
        mDetailEvent.getMemoListTask();
    }

    /**
     * Maps the stored alarm code to its label, e.g. "30" to the 30-minute string. Matching ignores
     * case, and any code not listed gives an empty label.
     */
    private String getAlarmName(String type){
        String typeRes = "";
        if("N".equalsIgnoreCase(type)){
            typeRes = mContext.getResources().getString(R.string.cal_alram_time_no_used);
        }else if("10".equalsIgnoreCase(type)){
            typeRes = mContext.getResources().getString(R.string.cal_alram_time_10min);
        }else if("30".equalsIgnoreCase(type)){
            typeRes = mContext.getResources().getString(R.string.cal_alram_time_30min);
        }else if("1".equalsIgnoreCase(type)){
            typeRes = mContext.getResources().getString(R.string.cal_alram_time_1hour);
        }else if("2".equalsIgnoreCase(type)){
            typeRes = mContext.getResources().getString(R.string.cal_alram_time_2hour);
        }else if("3".equalsIgnoreCase(type)){
            typeRes = mContext.getResources().getString(R.string.cal_alram_time_3hour);
        }else if("24".equalsIgnoreCase(type)){
            typeRes = mContext.getResources().getString(R.string.cal_alram_time_24hour);
        }

        return typeRes;
    }


    /**
     * 맵 데이터 설정
     * @param lat
     * @param lon
     * @param desc1
     * @param desc2
     */
    private void setMapData(String lat , String lon, String desc1,String desc2){
        // Always creates a fresh object, so earlier map data is never partly kept; exist is true
        // only when both latitude and longitude are non-null and non-empty.
        mMapData = new CMapData();
        if(lat != null && lat.length() > 0 && lon != null && lon.length() > 0) {
            mMapData.setExist(true);
        }
        else {
            mMapData.setExist(false);
        }
        mMapData.setLat(lat);
        mMapData.setLng(lon);
        mMapData.setName(desc1);
        mMapData.setAddr(desc2);
    }

    /**
     * 맵 데이터 취득
     * @return
     */
    public CMapData getMapData() {
        return mMapData;
    }


    /**
     * 타이틀 데이터 취득
     * @return
     */
    String getCalTitle(){
        return edit_personal_calendar_detail_title.getText().toString();
    }

    /**
     * 내용 데이터 취득
     * @return
     */
    String getCalDesc(){
        return edit_personal_calendar_detail_msg.getText().toString();
    }


    /**
     * 초대한 이용자 아이디 취득
     * @return
     */
    String getPersonalCalendarTargetIds(){
        return  mCalendarInvite.getTargetIds();
    }

    /**
     * 삭제 유저 아이디
     * @return
     */
    String getPersonalCalendarDeleteUids(){
        List<PersonalCalendarUserVO> personalCalendarUserVOList = personalCalendarDetailListVO.getCalUserList();
        boolean find = false;
        StringBuilder tempUidsSb = new StringBuilder("");
        ArrayList<UserInfo> userList = mCalendarInvite.getListAll();
        if(personalCalendarUserVOList!=null && personalCalendarUserVOList.size() > 0){

            for(int i = 0 ; i<personalCalendarUserVOList.size();i++){
                find = false;
                String delUserId = personalCalendarUserVOList.get(i).getUifUid();
                for(int i1 = 0; i1 < userList.size(); i1++){
                    String userId = userList.get(i1).getUifUid();
                    if(delUserId.equals(userId)) find = true;
                }
                if (!find){
                    if(tempUidsSb.toString().length() != 0)
                        tempUidsSb.append(",");
                    tempUidsSb.append(delUserId);
                }
            }
        }

        return  tempUidsSb.toString();
    }


    /**
     * Picks the circle drawable for a six-digit hex color code, ignoring case, so "FF7F00" and
     * "ff7f00" match the same resource. Any other code returns 0, and a null code throws on
     * toLowerCase.
     */
    private int  getColorRId(String colorCode){
        int resId = 0;

        if(colorCode.toLowerCase().equals("0099a4")){

            resId = R.drawable.com_circle_color_0099a4;

        }else if(colorCode.toLowerCase().equals("50bcdf")){

            resId = R.drawable.com_circle_color_50bcdf;

        }else if(colorCode.toLowerCase().equals("83dcb7")){

            resId = R.drawable.com_circle_color_83dcb7;

        }else if(colorCode.toLowerCase().equals("bfff00")){

            resId = R.drawable.com_circle_color_bfff00;

        }else if(colorCode.toLowerCase().equals("000080")){

            resId = R.drawable.com_circle_color_000080;

        }else if(colorCode.toLowerCase().equals("660099")){

            resId = R.drawable.com_circle_color_660099;

        }else if(colorCode.toLowerCase().equals("8977ad")){

            resId = R.drawable.com_circle_color_8977ad;

        }else if(colorCode.toLowerCase().equals("8f784b")){

            resId = R.drawable.com_circle_color_8f784b;

        }else if(colorCode.toLowerCase().equals("f7e600")){

            resId = R.drawable.com_circle_color_f7e600;

        }else if(colorCode.toLowerCase().equals("ffcc00")){

            resId = R.drawable.com_circle_color_ffcc00;

        }else if(colorCode.toLowerCase().equals("ffff00")){

            resId = R.drawable.com_circle_color_ffff00;

        }else if(colorCode.toLowerCase().equals("8d192b")){

            resId = R.drawable.com_circle_color_8d192b;

        }else if(colorCode.toLowerCase().equals("be2457")){

            resId = R.drawable.com_circle_color_be2457;

        }else if(colorCode.toLowerCase().equals("ff6a89")){

            resId = R.drawable.com_circle_color_ff6a89;

        }else if(colorCode.toLowerCase().equals("ff7f00")){

            resId = R.drawable.com_circle_color_ff7f00;

        }else if(colorCode.toLowerCase().equals("f29886")){

            resId = R.drawable.com_circle_color_f29886;

        }

        return resId;
    }

    /**
     * Dispatches clicks by comparing the view against the stored references; img_add_memo and the
     * layouts registered in initUIRes are the only sources.
     */
    @Override
    public void onClick(View v) {

        if(v==layout_personal_calendar_detail_invite_add){

            mDetailEvent.personalCalendarDetailInviteAdd();

        }else if(v == layout_personal_calendar_detail_date){

            // Only case 1 of onCreateDialog returns a dialog, so the caller shows it here;
            // requireNonNull would throw if that case ever returned null.
            Objects.requireNonNull(onCreateDialog(1)).show();

        }else if(v == layout_personal_calendar_detail_time){

            // Case 2 opens the time picker itself and returns null, so nothing is shown here.
            onCreateDialog(2);

        }else if(v == layout_personal_calendar_detail_alarm){

            mDetailEvent.alarmPerioCheck();
        }else if(v  == layout_personal_calendar_detail_map){
            mDetailEvent.personalCalendarDetailMap();
        }else if(v  == layout_personal_calendar_detail_map_cancel){
            // Clears only the local map data and the text; the location fields in the VO keep
            // their values until setDetailMapData overwrites them.
            if(mMapData != null)
                mMapData = null;

            edit_personal_calendar_detail_map_desc.setText("");
            layout_personal_calendar_detail_map_search.setVisibility(View.GONE);
        }else if(v== layout_personal_calendar_detail_color){
            mDetailEvent.personalCalendarDetailColor();
        }else if(v == img_add_memo){
            mDetailEvent.AppendMemoTask();
        }else if(v == layout_personal_calendar_detail_map_search){

            ComPreference.getInstance().setIsScreenPwd(false);
            Intent intent = new Intent(mContext, DaumMapActivity.class);
            Bundle bundle = new Bundle();
            // The map screen is opened with the location stored in the VO, not with mMapData, and
            // its result comes back to the activity under request code 5.
            bundle.putString("lat", personalCalendarDetailListVO.getCalLocationLatitude());
            bundle.putString("lng", personalCalendarDetailListVO.getCalLocationLongitute());
            bundle.putString("desc", personalCalendarDetailListVO.getCalLocationDesc());
            intent.putExtra("data", bundle);
            mAct.startActivityForResult(intent, 5);

        }else if(v  == btn_personal_calendar_polldown){
            // Toggles the collapsible body and swaps the arrow icon to match its new state.
            if(layout_personal_calendar_body.getVisibility() == View.GONE){
                layout_personal_calendar_body.setVisibility(View.VISIBLE);
                image_personal_calendar_polldown.setImageResource(R.drawable.selector_group_up);
            }else{
                layout_personal_calendar_body.setVisibility(View.GONE);
                image_personal_calendar_polldown.setImageResource(R.drawable.selector_group_down);
            }
        }

    }

    /**
     * Adds or moves an invitee to the end: any existing chip for the same uid is removed first,
     * and a new chip is drawn only when addUser answers the string "TRUE".
     */
    void addRecipicentUser(UserInfo cdata) {
        setUserLocate(cdata);

        String ret = mCalendarInvite.addUser(cdata);

        if (ret.equals("TRUE")) {
            // 유저이미지호출
            addRecipicentPicturesView(cdata);
        }
    }

    /**
     * Removes the chip and manager entry whose uid equals cuser's. It relies on chip i and manager
     * entry i being the same user.
     */
    private void setUserLocate(UserInfo cuser) {
        String uids = cuser.getUifUid();

        for (int i=0; i<mCalendarInvite.getListAll().size(); i++) {
            UserInfo in = mCalendarInvite.getListAll().get(i);
            if ((in.getUifUid()).equals(uids)) {
                linear_personal_calendar_detail_user.removeViewAt(i);
                removeRecipicentUser(i);
            }
        }
    }

    /**
     * Builds one invitee chip and appends it to the strip. Its tag is the child count before
     * insertion, which equals its index and matches the manager position for owner-added users.
     */
    private void addRecipicentPicturesView(final UserInfo cdata) {
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parm.setMargins(5, 10, 5, 10);

        int nCount = linear_personal_calendar_detail_user.getChildCount();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout route_info_tab = (LinearLayout) inflater.inflate(R.layout.addview_msgbox_userpic, null);

        route_info_tab.setTag(nCount);

        route_info_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Invitees flagged "C" (the calType copied in setUiData) get a dialog: the owner
                // picks from personal_calendar_invite_array, where item 0 shows the reject content
                // and any other item removes the chip, while others only see the reason.
                if (cdata.getUifOpenYn().equals("C")) {

                    if(personalCalendarDetailListVO.getUifUid().equals(ComPreference.getInstance().getConfigValue("uifUid"))) {
                        String[] items = mContext.getResources().getStringArray(R.array.personal_calendar_invite_array);
                        AlertDialog.Builder ab = null;
                        ab = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                        ab.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    AlertDialog.Builder ab2 = null;
                                    ab2 = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT)
                                            .setTitle(mContext.getResources().getString(R.string.Reason_for_refusal))
                                            .setMessage(cdata.getUbsMystatus())
                                            .setPositiveButton(mContext.getResources().getString(R.string.confirmation), null)
                                            .setCancelable(false);
                                    ab2.show();
                                } else {
                                    // Reads the chip's current tag at tap time, so index shifts
                                    // made by removeRecipicentUser after earlier removals are
                                    // honoured.
                                    int pos = Integer.parseInt(v.getTag().toString());
                                    ((LinearLayout) route_info_tab.getParent()).removeView(v);
                                    removeRecipicentUser(pos);
                                }
                            }
                        });
                        ab.create().show();
                    }else{
                        new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT)
                                .setTitle(mContext.getResources().getString(R.string.Reason_for_refusal))
                                .setMessage(cdata.getUbsMystatus())
                                .setPositiveButton(mContext.getResources().getString(R.string.confirmation), null)
                                .setCancelable(false).show();
                    }

                } else {
                    // For users without the "C" flag a tap removes the chip at once, but only for
                    // the schedule owner; other viewers' taps do nothing.
                    if(personalCalendarDetailListVO.getUifUid().equals(ComPreference.getInstance().getConfigValue("uifUid"))) {
                        int pos = Integer.parseInt(v.getTag().toString());
                        ((LinearLayout) route_info_tab.getParent()).removeView(v);
                        removeRecipicentUser(pos);
                    }
                }
            }
        });


        TextView name = (TextView) route_info_tab.findViewById(R.id.txt_uifName);

        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use))){
            name.setText(cdata.getCcmTopClassName()+"."+cdata.getCgpName()+"."+cdata.getUifName() );
        }else{
            name.setText(cdata.getUifName());
        }


        // Refused invitees are drawn struck through in red.
        if (cdata.getUifOpenYn().equals("C")) {
            name.setPaintFlags(name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            name.setTextColor(Color.RED);
        }

        final ImageView img = (ImageView) route_info_tab.findViewById(R.id.image_user_status);
        // The status image shows the color CommonUtils picks for the user's status and doubles as
        // a remove button for the chip.
        img.setImageResource(CommonUtils.profileBackColor(cdata.getUbsStatus()));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the chip's tag, as for a tap on the chip; the dot has none.
                int pos = Integer.parseInt(route_info_tab.getTag().toString());
                ((LinearLayout) route_info_tab.getParent()).removeView(route_info_tab);
                removeRecipicentUser(pos);
            }
        });

        //Delbtn
        LinearLayout layout_user_delete = (LinearLayout) route_info_tab.findViewById(R.id.layout_user_delete);

        // Non-owners get neither the status-image remove button nor the delete area.
        if(!personalCalendarDetailListVO.getUifUid().equals(ComPreference.getInstance().getConfigValue("uifUid"))) {
            img.setVisibility(View.GONE);
            layout_user_delete.setVisibility(View.GONE);
        }

        linear_personal_calendar_detail_user.addView(route_info_tab, parm);

        // Posted so the scroll runs after the new chip has been laid out; scrolling right away
        // would not yet reach it.
        scrollview_personal_calendar_detail_user.post(new Runnable() {
            @Override
            public void run() {
                scrollview_personal_calendar_detail_user.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Removes manager entry nTmp, then decrements the tag of every later chip so tags keep
     * equalling indexes. Example: tags 0, 1, 2; the chip at 1 is already taken out of the layout,
     * so the chip now at index 1 has tag 2 and becomes 1. Callers must remove the view from the
     * layout before calling this.
     */
    private void removeRecipicentUser(int nTmp) {
        mCalendarInvite.removeUser(nTmp);

        int nLen = mCalendarInvite.getCount();
        if (nLen > 0) {
            for (int i = nTmp; i < nLen; i++) {
                int nres = (Integer) (linear_personal_calendar_detail_user.getChildAt(i).getTag());
                nres = nres - 1; // 1.태그값 감소

                linear_personal_calendar_detail_user.getChildAt(i).setTag(nres);
            }
        } else {
           linear_personal_calendar_detail_user.removeAllViews();
        }
    }

    private void removeRecipicentAllUser() {
        mCalendarInvite.clear();
        linear_personal_calendar_detail_user.removeAllViews();
    }


    /**
     * Builds the date dialog for id 1 from the current picker fields; id 2 opens the time dialog
     * directly, and other ids do nothing. Only case 1 gives a non-null result.
     */
    private Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                DatePickerDialog dpd = new DatePickerDialog(mAct,AlertDialog.THEME_HOLO_LIGHT, mDateSetListener, mYear , mMonth-1, mDay);
                // Blocking focus on the picker's child views stops its inner text fields from
                // taking focus, so the date is changed with the spinners only.
                dpd.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                return dpd;

            case 2:
                titmePicker();
                break;
        }
        return null;
    }

    private void titmePicker(){
        // Opens the 24-hour time dialog from the create screen, starting at mHour and the minute
        // rounded by getRoundedMinute.
        new PersonalCalendarCreateActivity.CustomTimePickerDialog(mAct,timeSetListener, mHour, getRoundedMinute(mMin),true).show();
    }

    /**
     * Shows the date as year, month and day, each followed by its localized unit, then the weekday
     * in parentheses. A parse failure in getDateDay is swallowed and the text stays unchanged.
     */
    private void setSelectedDate(){
        try{
            String str_year = mContext.getResources().getString(R.string.alarm_year);
            String str_month = mContext.getResources().getString(R.string.alarm_month);
            String str_day = mContext.getResources().getString(R.string.alarm_day);
            String str_week = getDateDay(mYear+"-"+mMonth+"-"+mDay);
            String formattedDate = mYear+str_year+" "+mMonth+str_month+" "+mDay+str_day+" ("+str_week+")";
            text_personal_calendar_detail_date.setText(formattedDate);
        }catch (Exception e){

        }
    }
    /**
     * The string is built from unpadded fields, such as month 3 rather than "03", and the
     * "yyyy-MM-dd" pattern still parses it. DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, which
     * the switch maps to the weekday labels.
     */
    private String getDateDay(String date) throws Exception {
        String day ="";
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd");
        Date nDate = dateFormat.parse(date) ;
        Calendar cal = Calendar.getInstance() ;
        cal.setTime(nDate);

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
                break ;
        }

        return  day ;
    }
    /**
     * Chooses the am or pm label from mHour but keeps the hour in 24-hour form, e.g. mHour 14 and
     * mMin 5 gives the pm label followed by "14:05".
     */
    private void setSelectedTime(){
        String str_am_pm = "";
        DecimalFormat dft = new DecimalFormat("00");

        if (mHour < 12) {
            // am
            str_am_pm = mContext.getResources().getString(R.string.am);
        } else {
            // pm
            str_am_pm = mContext.getResources().getString(R.string.pm);
        }

        String formattedDate = str_am_pm + " " + dft.format(mHour) + ":" + dft.format(mMin);

        txt_personal_calendar_detail_time.setText(formattedDate);
    }

    // Rounds down to the ten; a minute one past the ten goes up to the next ten
    private static int getRoundedMinute(int minute) {
        int mod = minute % 10;
        if (mod != 0) {
            int floor = minute - mod;
            if (minute == (floor + 1)) {
                floor = floor + 10;
            }
            minute = floor;
            if (minute == 60) {
                minute = 0;
            }
        }
        return minute;
    }

    /**
     * An empty string means today's date from the device clock. Otherwise exactly three "-"
     * separated numbers are needed, and on any other input mYear, mMonth and mDay keep their
     * earlier values. initDate must not be null, since equals is called on it.
     */
    private void initDate(String initDate){
        if(initDate.equals("")) {
            Date nowDate = Calendar.getInstance().getTime();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = sdf.format(nowDate);

            String[] array = formattedDate.split("-");


            try {
                mYear = Integer.parseInt(array[0]);
                mMonth = Integer.parseInt(array[1]);
                mDay = Integer.parseInt(array[2]);

                setSelectedDate();

            } catch (Exception e) {

            }
        }else{
            if (initDate.length() > 0) {
                String[] arraysplit = initDate.split("-");
                if (arraysplit.length == 3) {
                    try {
                        mYear = Integer.parseInt(arraysplit[0]);
                        mMonth = Integer.parseInt(arraysplit[1]);
                        mDay = Integer.parseInt(arraysplit[2]);
                        setSelectedDate();
                    } catch (Exception e) {

                    }
                }
            }
        }
    }


    private void initTime(String initTime){
        // Null, empty or text that is not "H:M" with two parts leaves mHour and mMin unchanged and
        // the time text as loaded by setUiData.
        if (initTime != null && initTime.length() > 0) {
            String[] arraysplit = initTime.split(":");
            if (arraysplit.length == 2) {
                try {
                    mHour = Integer.parseInt(arraysplit[0]);
                    mMin = Integer.parseInt(arraysplit[1]);
                    setSelectedTime();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Pads each part to at least two digits, so month 3 and day 5 give "-03-05"; a four-digit year
     * is unchanged.
     */
    String getCalStartDate(){
        DecimalFormat dft = new DecimalFormat("00");
        return dft.format(mYear)+"-"+dft.format(mMonth)+"-"+dft.format(mDay);
    }
    /**
     * Gives "09:05" for hour 9 and minute 5.
     */
    String getCalStartHour(){
        DecimalFormat dft = new DecimalFormat("00");
        return dft.format(mHour)+":"+dft.format(mMin);
    }

    /**
     * 댓글 삭제 컨펌
     * @param selectPosition
     */
    private void dialogMemoDeleteConfirm(final String selectPosition){
        String message = mContext.getResources().getString(R.string.newsfeed_detail_contents_del);
        String submitBtn = mContext.getResources().getString(R.string.delete);
        String cancelBtn = mContext.getResources().getString(R.string.cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(submitBtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The position stays a string until confirmation and must be numeric,
                        // otherwise parseInt throws here.
                        int position = Integer.parseInt(selectPosition);
                        mDetailEvent.deleteMemoTask(position);
                    }
                })
                .setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Unused by this class: the memo list registers its own anonymous listener, so nothing here
     * sends item clicks to this method.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
