/*
 * Shows one personal calendar entry passed in as the "data" extra, loads its full detail from the
 * server, and lets the user edit, delete, confirm or decline it and manage its memos. Every server
 * call is a RetrofitPostClientAsync POST tagged with a REQ_ code, and its reply is handled in
 * onHandlerMessage, which switches on pMsg.what and updates personalCalendarListVO,
 * personalCalendarDetailListVO and mDetailView. PersonalCalendarDetailView reports user actions
 * through mPersonalCalendarDetailEvent. Those callbacks start picker activities, whose results
 * come back in onActivityResult under the INTENT_RESULT_ codes and are pushed into the view.
 * Whether the current user owns the entry (its uifUid equals getUifUid()) decides the title bar,
 * which dialog opens and which fields an update sends.
 */
package kr.fentevex.korusmessenger.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.calendar.service.PersonalCalendarService;
import kr.fentevex.korusmessenger.calendar.service.PersonalCalendarServiceImpl;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarDetailListVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarListVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarMemoVO;
import kr.fentevex.korusmessenger.community.tab.write.BandCalendarWriteAlarm;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.map.DaumMapActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.newsfeed.write.vo.CMapData;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

/**
 * Passes the inherited mHandler to every request together with a REQ_ code, and onHandlerMessage
 * uses that same code to tell the replies apart.
 */
public class PersonalCalendarDetailActivity extends ExActivity {

    /**
     * Both references point at this activity and are set in onCreate before the view or any dialog
     * uses them.
     */
    Activity mAct;
    Context mContext;

    /**
     * The summary entry handed in by the caller. Its calType is overwritten from the server reply.
     * After a successful update, its title, color and start are also changed, and the entry is
     * handed back to the caller under "calendar".
     */
    PersonalCalendarListVO personalCalendarListVO;
    /**
     * Full detail parsed from the REQ_PERSONAL_CALENDAR_LIST_ONE reply. It stays null until that
     * reply succeeds, and the confirm reply handler calls setCalType on it.
     */
    PersonalCalendarDetailListVO personalCalendarDetailListVO;
    /**
     * Created in onCreate. Color, alarm and calCode are read from its own
     * personalCalendarDetailListVO field rather than from the one above.
     */
    PersonalCalendarDetailView mDetailView;

    /**
     * Request tags for server calls; each must stay distinct because onHandlerMessage picks its
     * branch by comparing pMsg.what against them.
     */
    int REQ_PERSONAL_CALENDAR_LIST_ONE = 1000;
    int REQ_UPDATE_PERSONAL_CALENDAR = 1001;
    int REQ_DELETE_PERSONAL_CALENDAR = 1002;
    int REQ_COMFIRM_PERSONAL_CALENDAR = 1003;
    int REQ_REJECT_PERSONAL_CALENDAR = 1004;
    int REQ_PERSONAL_CALENDAR_MEMO_LIST = 1005;
    int REQ_DELETE_PERSONAL_CALENDAR_MEMO =1006;

    /**
     * startActivityForResult codes checked in onActivityResult. The map picker uses the literal 5
     * in both places instead, so none of these may equal 5.
     */
    int INTENT_RESULT_ALARM_PERIOD_CHECK = 123;
    int INTENT_RESULT_PERSONAL_CALENDAR = 124;
    int INTENT_RESULT_PERSONAL_CALENDAR_COLOR = 125;
    int INTENT_RESULT_PERSONAL_CALENDAR_MEMO = 126;

    /**
     * Parses the JSON replies and keeps the parsed detail and the memo list. Memo positions from
     * the view index into this list, so the list must match what the view shows.
     */
    private PersonalCalendarService mService;

    //확정사항 유무
    boolean comfirmBool = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Screenshot blocking is turned on only when the resource string parses as true;
        // Boolean.parseBoolean gives false for anything other than "true" in any letter case.
        super.onCreate(savedInstanceState);
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_personal_calendar_detail);
        mAct = this;
        mContext = this;

        // requireNonNull throws if the intent carries no extras at all. A missing "data" value
        // returns before the title bar, the view or the first request are set up.
        personalCalendarListVO = (PersonalCalendarListVO)Objects.requireNonNull(getIntent().getExtras()).getSerializable("data");
        if (personalCalendarListVO == null) return;
        // init and onCreateTitleBar must run before TitleDisplay, because TitleDisplay calls
        // setTitleBar.
        super.init(this);
        super.onCreateTitleBar(this);
        TitleDisplay();

        mService = new PersonalCalendarServiceImpl();
        // The view is built before the detail request is sent, so the reply can call setUiData on
        // it.
        mDetailView = new PersonalCalendarDetailView(mAct, mContext, mPersonalCalendarDetailEvent);

        //서버 부터 데이터 받기
        reqPersonalCalendarListOne();
    }
    /**
     * Picks the title bar mode string. The owner always gets "CALENDAR_DETAIL". An invitee gets
     * one mode per calType "C", "Y" or "N", and any other calType leaves the title bar as it was.
     * For example, owner uid "u1", current uid "u2" and calType "N" select
     * "CALENDAR_DETAIL_YOUR_NONE". A null entry uid, or a null calType in the string switch,
     * throws NullPointerException.
     */
    private void TitleDisplay(){
        //내가 초대한 제목
        if(personalCalendarListVO.getUifUid().equals(getUifUid())){
            super.setTitleBar(true, personalCalendarListVO.getCalTitle() + " - " + mContext.getResources().getString(R.string.view_details), "CALENDAR_DETAIL");
        }else{
            String calType = personalCalendarListVO.getCalType();
            switch (calType){
                case "C" : // 내가 거절한 제목
                    super.setTitleBar(true, personalCalendarListVO.getCalTitle() + " - " + mContext.getResources().getString(R.string.view_details), "CALENDAR_DETAIL_YOUR_CANCEL");
                    break;
                case "Y" : //내가 확정한 제목
                    super.setTitleBar(true, personalCalendarListVO.getCalTitle() + " - " + mContext.getResources().getString(R.string.view_details), "CALENDAR_DETAIL_YOUR");
                    break;
                case "N" : //내가 확정이나 거절을 안한 제목
                    super.setTitleBar(true, personalCalendarListVO.getCalTitle() + " - " + mContext.getResources().getString(R.string.view_details), "CALENDAR_DETAIL_YOUR_NONE");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Index 0 closes the screen. Index 3 deletes for the owner and declines for an invitee. Index
     * 5 opens the edit dialog for the owner or for an invitee who has confirmed ("Y"), and the
     * confirm dialog for a pending invitee ("N"). An invitee who declined ("C") gets no action on
     * index 5.
     */
    @Override
    protected void onEventTitleBarClick(int pIndex) {
        if (pIndex == 0) {
            if(comfirmBool == true){
                // The launching intent is reused as the result. Its "data" extra is replaced by a
                // Bundle that wraps the entry under "calendar", and the caller receives result
                // code 1.
                Intent returnIntent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("calendar", personalCalendarListVO);
                returnIntent.putExtra("data", bundle);
                mAct.setResult(1, returnIntent);
            }
            finish();
        }else if(pIndex == 3){ //삭제
            if(personalCalendarListVO.getUifUid().equals(getUifUid())){
                dialogDeleteConfirm();
            }else{
                dialogRejectConfirm();
            }
        }else if(pIndex == 5){ // 변경 , 확정
            if(personalCalendarListVO.getUifUid().equals(getUifUid())){
                dialogModifyConfirm();
            }else{
                if(personalCalendarListVO.getCalType().equals("Y")){
                    dialogModifyConfirm();
                }else if(personalCalendarListVO.getCalType().equals("N")){
                    dialogComfrimConfirm();// 초대받의 받고 아무 대답 안했을때
                }
            }
        }
    }

    /**
     * Like the delete and confirm dialogs below, this one cannot be cancelled by back or an
     * outside tap. Only its buttons close it, and the negative button just dismisses.
     */
    public void dialogModifyConfirm() {
        String msg = mContext.getResources().getString(R.string.newsfeed_detail_contents_modify);
        String yes = mContext.getResources().getString(R.string.edit);
        String no = mContext.getResources().getString(R.string.cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);

        builder.setMessage(msg).setCancelable(false)
            .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    reqUpdatePersonalCalendar();
                }
            })
            .setNegativeButton(no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Shown only to the owner; the positive button sends the delete request, whose reply finishes
     * the screen.
     */
    public void dialogDeleteConfirm(){
        String msg = mContext.getResources().getString(R.string.newsfeed_detail_contents_del);
        String yes = mContext.getResources().getString(R.string.delete);
        String no = mContext.getResources().getString(R.string.cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);

        builder.setMessage(msg).setCancelable(false)
            .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    reqDeletePersonalCalendar();
                }
            })
            .setNegativeButton(no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Shown only to a pending invitee; the positive button sends the confirm request, whose reply
     * switches the entry to "Y" in place.
     */
    public void dialogComfrimConfirm(){
        String msg = mContext.getResources().getString(R.string.Once_you_have_confirmed_your_schedule);
        String yes = mContext.getResources().getString(R.string.Fixed_schedule);
        String no = mContext.getResources().getString(R.string.cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);

        builder.setMessage(msg).setCancelable(false)
            .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    reqComformPersonalCalendar();
                }
            })
            .setNegativeButton(no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Adds a one-line reason field under the message. The positive button sends the decline only
     * when the field is non-empty. On an empty field it shows a toast, but the standard button
     * still closes the dialog, so the user has to open it again.
     */
    public void dialogRejectConfirm() {
        String rejectString = mContext.getResources().getString(R.string.Are_you_sure_you_want_to_decline_this_event);
        String yes = mContext.getResources().getString(R.string.Decline_schedule);
        String no = mContext.getResources().getString(R.string.cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);

        LinearLayout rejectLayout = new LinearLayout(this);
        rejectLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 20 left and right margins do not scale with screen
        // density.
        linLayoutParam.setMargins(20, 0, 20, 0);

        final EditText input = new EditText(this);
        input.setLayoutParams(linLayoutParam);
        input.setGravity(Gravity.TOP | Gravity.START);
        input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // setLines(1) and setMaxLines(1) keep the field one line tall, even though the input type
        // includes the multi-line flag.
        input.setLines(1);
        input.setMaxLines(1);
        input.setHint(mContext.getResources().getString(R.string.Please_provide_a_reason_for_rejection));
        input.setBackground(ContextCompat.getDrawable(mContext,R.drawable.com_rounded_none));
        input.setFocusable(true);
        rejectLayout.addView(input, linLayoutParam);

        builder.setView(rejectLayout);
        builder.setMessage(rejectString).setCancelable(false)
            .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String rejectMemo = input.getText().toString();
                    // Only a zero length is rejected, so a reason made only of spaces, such as "
                    // " with length 2, is encrypted and sent.
                    if(rejectMemo.length() == 0){
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.Please_provide_a_reason_for_rejection), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    reqRejectPersonalCalendar(rejectMemo);
                }
            })
            .setNegativeButton(no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }
    //상세 정보 보여주기
    public void reqPersonalCalendarListOne() {
        // Asks for the single entry by current user and calCode; the reply fills
        // personalCalendarDetailListVO and draws the view.
        HashMap<String,String> params = new HashMap<>();
        params.put("uifUid", getUifUid());
        params.put("calCode",personalCalendarListVO.getCalCode());

        new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/calendar/personalCalendarListOne", REQ_PERSONAL_CALENDAR_LIST_ONE, getHeadersNetParams(mContext), params).execute();
    }
    //변경하기
    public void reqUpdatePersonalCalendar() {
        // The current time in milliseconds, as a decimal string, is sent as mobileCode, and only
        // in the owner's field set.
        String date = Long.toString(System.currentTimeMillis());

        //장소
        String address = "";
        String latitude = "";
        String longtitude = "";
        // Location fields stay empty strings when the view has no map data.
        CMapData mapData = mDetailView.getMapData();
        if(mapData != null){
            address = mapData.getAddr();
            latitude = mapData.getLat();
            longtitude = mapData.getLng();
        }
        // Despite its name, loginUid holds the entry owner's uid, while userUid comes from the
        // stored login info. isMine is true only when both are non-null and equal.
        String loginUid = personalCalendarListVO.getUifUid();
        String userUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
        boolean isMine = false;
        if(loginUid != null){
            if(userUid != null){
                if(loginUid.equals(userUid)){
                    isMine = true;
                }
            }
        }

        //일정이름
        String title = mDetailView.getCalTitle();
        // An empty or null title blocks only the owner. An invitee does not send a title, so an
        // empty one is let through.
        if(title == null || title.length() == 0){
            if(isMine)
            {
                String message = mContext.getResources().getString(R.string.please_enter_a_title);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        //세부정보
        String message = mDetailView.getCalDesc();
        // An empty description is replaced by a single space before encryption, so calDesc is
        // never sent as an empty string.
        if(message.length() == 0)
            message = " ";

        //시작날짜
        String startDate = mDetailView.getCalStartDate();
        //시작시간
        String startHour = mDetailView.getCalStartHour();

        // Only the description is encrypted with AES128NewChiper; the title and the other fields
        // are sent as they are.
        message = AES128NewChiper.AESEncryption(message);
        HashMap<String,String> params = new HashMap<>();
        params.put("uifUid", getUifUid());
        params.put("calCode",personalCalendarListVO.getCalCode());
        // Color and alarm are sent for everyone, so they are all an invitee's update carries. The
        // remaining fields are added only for the owner, and the end date and end hour are always
        // sent as empty strings.
        params.put("calColor",mDetailView.personalCalendarDetailListVO.getCalColor());//색상
        params.put("baseAlram",  mDetailView.personalCalendarDetailListVO.getCalAlram());//알림
        if(isMine){
            params.put("calTitle", title);
            params.put("calDesc", message);
            params.put("calStartDate", startDate);
            params.put("calStartHour", startHour);
            params.put("calEndDate", "");
            params.put("calEndHour", "");
            params.put("calLocationDesc", address);
            params.put("calLocationLatitude",latitude);
            params.put("calLocationLongitute",longtitude);
            params.put("mobileCode",  date);
            params.put("targetUids", mDetailView.getPersonalCalendarTargetIds());
            params.put("deleteUids",mDetailView.getPersonalCalendarDeleteUids());
        }

        new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/calendar/updatePersonalCalendar", REQ_UPDATE_PERSONAL_CALENDAR, getHeadersNetParams(mContext), params).execute();
    }
    //삭제하기
    public void reqDeletePersonalCalendar() {
        // Sends the current uid and calCode; a successful reply broadcasts a reload, sets
        // RESULT_OK and finishes.
        HashMap<String,String> params = new HashMap<>();
        params.put("uifUid", getUifUid());
        params.put("calCode",personalCalendarListVO.getCalCode());

        new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/calendar/deletePersonalCalendar", REQ_DELETE_PERSONAL_CALENDAR, getHeadersNetParams(mContext), params).execute();
    }
    //수락하기
    public void reqComformPersonalCalendar() {
        // The reply marks both VOs as "Y" locally instead of reloading the detail.
        HashMap<String,String> params = new HashMap<>();
        params.put("uifUid", getUifUid());
        params.put("calCode",personalCalendarListVO.getCalCode());

        new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/calendar/comfirmPersonalCalendar", REQ_COMFIRM_PERSONAL_CALENDAR, getHeadersNetParams(mContext), params).execute();
    }
    //거부하기
    public void reqRejectPersonalCalendar(String reason) {
        // The decline reason is encrypted before it is put in rejectContent.
        reason = AES128NewChiper.AESEncryption(reason);
        HashMap<String,String> params = new HashMap<>();
        params.put("uifUid", getUifUid());
        params.put("calCode",personalCalendarListVO.getCalCode());
        params.put("rejectContent",reason);

        new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/calendar/rejectPersonalCalendar", REQ_REJECT_PERSONAL_CALENDAR, getHeadersNetParams(mContext), params).execute();
    }
    //메모 리스트 요청
    private void reqPersonalCalendarMemoList(){
        // Also called after a memo is created, edited or deleted, so the view always shows the
        // server's list.
        HashMap<String,String> params = new HashMap<>();
        params.put("uifUid", getUifUid());
        params.put("calCode",personalCalendarListVO.getCalCode());
        new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/calendar/personalCalendarMemoList", REQ_PERSONAL_CALENDAR_MEMO_LIST, getHeadersNetParams(mContext), params).execute();
    }
    //메모 삭제 요청
    private void reqPersonalCalendarMemoDelete(PersonalCalendarMemoVO memo) {
        // Only the memo's memoCode identifies it; calCode is not sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("uifUid", getUifUid());
        params.put("memoCode", memo.getMemoCode());
        new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/calendar/deletePersonalCalendarMemo", REQ_DELETE_PERSONAL_CALENDAR_MEMO, getHeadersNetParams(mContext), params).execute();
    }
    @Override
    protected void onHandlerMessage(Message pMsg) {

        if (pMsg.what == REQ_PERSONAL_CALENDAR_LIST_ONE) {
            if (pMsg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                // pMsg.obj is cast to String, so a successful reply must carry the response body
                // as a String.
                String any = (String) pMsg.obj;
                any = StringUtil.arrowStringReplace(any);
                mService.addCalendarOneListJson(any);
                personalCalendarDetailListVO = mService.getCalendarDetailOne();
                // The server's calType replaces the one passed in, and the title bar is redrawn.
                // Later title bar clicks then branch on the server's state rather than the
                // caller's copy.
                personalCalendarListVO.setCalType(personalCalendarDetailListVO.getCalType());
                TitleDisplay();

                //ui 그리기
                mDetailView.setUiData(personalCalendarDetailListVO);

            }
        }
        else if (pMsg.what == REQ_UPDATE_PERSONAL_CALENDAR) {
            if (pMsg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                String any = (String) pMsg.obj;
                any = StringUtil.arrowStringReplace(any);
                CLog.d("TONE", any);
                // When isMsgSuccessOrFail returns false, nothing else happens here: no toast, no
                // result and the screen stays open.
                if (CommonUtils.isMsgSuccessOrFail(mContext, any)) {

                    //개인 일정 확인을 위한 목록 재로딩 처리를 위한 Broadcast 수행
                    Intent intentBroadCast = new Intent("data");
                    intentBroadCast.putExtra("data", "personalCalendarReload");
                    // sendBroadcastSync delivers to the registered local receivers before it
                    // returns, so screens listening for "data" are told to reload before this
                    // activity finishes.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intentBroadCast);

                    Toast.makeText(mContext, mContext.getResources().getString(R.string.Your_personal_calendar_has_been_edited), Toast.LENGTH_SHORT).show();

                    // DATA 업데이트
                    personalCalendarListVO.setCalTitle(mDetailView.getCalTitle());
                    personalCalendarListVO.setCalColor(mDetailView.personalCalendarDetailListVO.getCalColor());
                    personalCalendarListVO.setCalStartDate(mDetailView.getCalStartDate());
                    personalCalendarListVO.setCalStartHour(mDetailView.getCalStartHour());

                    Intent returnIntent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("calendar", personalCalendarListVO);
                    returnIntent.putExtra("data", bundle);
                    // Uses result code 1, the same code as the confirm-and-back path, so the
                    // caller handles an edit and a confirm the same way.
                    mAct.setResult(1, returnIntent);
                    finish();

                }
            }
            else if (pMsg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }

        }
        else if (pMsg.what == REQ_DELETE_PERSONAL_CALENDAR){
            if (pMsg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {

                String any = (String) pMsg.obj;
                any = StringUtil.arrowStringReplace(any);
                CLog.d("TONE", any);
                if (CommonUtils.isMsgSuccessOrFail(mContext, any)) {

                    //개인 일정 확인을 위한 목록 재로딩 처리를 위한 Broadcast 수행
                    Intent intentBroadCast = new Intent("data");
                    intentBroadCast.putExtra("data", "personalCalendarReload");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intentBroadCast);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.Your_personal_schedule_has_been_deleted),Toast.LENGTH_SHORT).show();
                    // Delete and decline return RESULT_OK without the entry, unlike edit and
                    // confirm, which return code 1 with the entry.
                    setResult(RESULT_OK);
                    finish();
                }
            }
            else if (pMsg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
        else if (pMsg.what == REQ_PERSONAL_CALENDAR_MEMO_LIST){
            if (pMsg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {

                String any = (String) pMsg.obj;
                any = StringUtil.arrowStringReplace(any);
                CLog.d("TONE", any);
                if (CommonUtils.isMsgSuccessOrFail(mContext, any)) {
                    // getMemoListJson runs isMsgSuccessOrFail on the same text again before it
                    // parses.
                    getMemoListJson(any);
                }
            }
            else if (pMsg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
        else if (pMsg.what == REQ_DELETE_PERSONAL_CALENDAR_MEMO){
            if (pMsg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                String any = (String) pMsg.obj;
                any = StringUtil.arrowStringReplace(any);
                CLog.d("TONE", any);
                if (CommonUtils.isMsgSuccessOrFail(mContext, any)) {
                    // After a delete the whole memo list is fetched again rather than trimmed
                    // locally, which keeps view positions in line with mService.
                    reqPersonalCalendarMemoList();
                }
            }
            else if (pMsg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
        else if (pMsg.what == REQ_COMFIRM_PERSONAL_CALENDAR){
            if (pMsg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                String any = (String) pMsg.obj;
                any = StringUtil.arrowStringReplace(any);
                CLog.d("TONE", any);
                if (CommonUtils.isMsgSuccessOrFail(mContext, any)) {
                    // Setting this flag makes the back paths return the entry. setCalType on
                    // personalCalendarDetailListVO needs the detail load to have succeeded first.
                    // Redrawing the title bar with "Y" makes index 5 open the edit dialog from now
                    // on.
                    comfirmBool = true;
                    //개인 일정 확인을 위한 목록 재로딩 처리를 위한 Broadcast 수행
                    Intent intentBroadCast = new Intent("data");
                    intentBroadCast.putExtra("data", "personalCalendarReload");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intentBroadCast);
                    personalCalendarDetailListVO.setCalType("Y");
                    personalCalendarListVO.setCalType("Y");
                    TitleDisplay();

                    //ui 그리기
                    mDetailView.setUiData(personalCalendarDetailListVO);
                }
            }
            else if (pMsg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
        else if (pMsg.what == REQ_REJECT_PERSONAL_CALENDAR){
            if (pMsg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                String any = (String) pMsg.obj;
                any = StringUtil.arrowStringReplace(any);
                CLog.d("TONE", any);
                if (CommonUtils.isMsgSuccessOrFail(mContext, any)) {
                    //개인 일정 확인을 위한 목록 재로딩 처리를 위한 Broadcast 수행
                    Intent intentBroadCast = new Intent("data");
                    intentBroadCast.putExtra("data", "personalCalendarReload");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intentBroadCast);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.You_declined_the_event), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }

            }
            else if (pMsg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after every message, including unmatched what values and failed replies.
        CommonUtils.hideDialog();
    }

    /**
     * Clears the stored memo list before parsing, so repeated loads replace the list instead of
     * appending duplicates. Any exception while parsing or updating the view is logged and shown
     * as the retry toast.
     */
    public void getMemoListJson(String result) {
        try
        {
            if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                mService.listCalendarMemoClear();
                mService.addCalendarMemoListJson(result);
                List<PersonalCalendarMemoVO> memoList = mService.getCalendarMemoListAll();

                mDetailView.memoDataSetChanged(memoList);
            }
        } catch (Exception e) {
            CLog.e("TONE", "erererere : " + e.toString());
            Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        if (pRequestCode == INTENT_RESULT_ALARM_PERIOD_CHECK) {
            // The screen password flag is set back to true for this code whatever the result code
            // is.
            ComPreference.getInstance().setIsScreenPwd(true);
            if (pResultCode == RESULT_OK) {
                // On RESULT_OK the result must carry extras, or requireNonNull throws;
                // "alarm_period" and "alarm_dec" go straight to the view.
                String prioity = Objects.requireNonNull(pData.getExtras()).getString("alarm_period");
                String content = pData.getExtras().getString("alarm_dec");
                mDetailView.setDetailAlarm(prioity,content);
            }
        }
        else if (pRequestCode == 5) //지도
        {
            // Code 5 matches the startActivityForResult call in personalCalendarDetailMap, which
            // cleared the screen password flag; it is restored here for any result. A missing name
            // or address falls back to the this_position string, and a missing coordinate falls
            // back to an empty string.
            ComPreference.getInstance().setIsScreenPwd(true);
            if (pResultCode == RESULT_OK) {
                Bundle bundle = pData.getBundleExtra("data");
                String lat = bundle.getString("latitude", "");//latitude
                String lng = bundle.getString("longitude", "");//longitude
                String name = bundle.getString("name", mContext.getResources().getString(R.string.this_position));//name
                String address = bundle.getString("address", mContext.getResources().getString(R.string.this_position));//address
                mDetailView.setDetailMapData(lat, lng, name, address);
            }
        }
        else if (pRequestCode == INTENT_RESULT_PERSONAL_CALENDAR) {
            if (pResultCode == RESULT_OK) {
                // The unchecked cast expects an ArrayList of UserInfo under "data". A null or
                // empty list adds nothing, and otherwise each user is passed to the view in order.
                ArrayList<UserInfo> selectedUserArray = (ArrayList<UserInfo>) Objects.requireNonNull(pData.getExtras()).getSerializable("data");
                if (selectedUserArray != null && selectedUserArray.size() > 0) {
                    for (int i = 0; i < selectedUserArray.size(); i++) {
                        UserInfo userinfo = selectedUserArray.get(i);
                        mDetailView.addRecipicentUser(userinfo);
                    }
                }
            }
        }
        else if (pRequestCode == INTENT_RESULT_PERSONAL_CALENDAR_COLOR) {
            if (pResultCode == RESULT_OK) {
                Bundle colorBundle = pData.getBundleExtra("data");
                // A missing colorRGB becomes an empty string, which is passed to the view
                // unchanged.
                String colorRgb = colorBundle.getString("colorRGB", "");
                mDetailView.setDetailColor(colorRgb);
            }
        }
        else if (pRequestCode == INTENT_RESULT_PERSONAL_CALENDAR_MEMO) {
            if (pResultCode == RESULT_OK) {
                // Any successful memo create or edit triggers a full memo list reload.
                reqPersonalCalendarMemoList();
            }
        }
    }

    /**
     * Handed to PersonalCalendarDetailView in onCreate; each method either starts a picker with an
     * INTENT_RESULT_ code or sends a memo request.
     */
    public PersonalCalendarDetailEvent mPersonalCalendarDetailEvent = new PersonalCalendarDetailEvent() {

        @Override
        public void alarmPerioCheck() {
            // The chosen period and text come back under INTENT_RESULT_ALARM_PERIOD_CHECK.
            Intent intent = new Intent(mContext, BandCalendarWriteAlarm.class);
            mAct.startActivityForResult(intent, INTENT_RESULT_ALARM_PERIOD_CHECK);
        }

        @Override
        public void personalCalendarDetailInviteAdd() {
            //현재 리스트

            ArrayList<UserInfo> chatuser = mDetailView.mCalendarInvite.getListAll();
            // The current invitees go to the picker as "chatuser", and "data" is set to
            // "personalCalendar". The picked users come back under INTENT_RESULT_PERSONAL_CALENDAR
            // and are added one by one.
            Intent intent = new Intent(mContext, OrganizationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("chatuser", chatuser);
            intent.putExtras(bundle);
            intent.putExtra("data","personalCalendar");
            intent.putExtras(bundle);
            mAct.startActivityForResult(intent, INTENT_RESULT_PERSONAL_CALENDAR);
        }

        @Override
        public void personalCalendarDetailColor() {
            Intent intent = new Intent(mContext, ColorSelectActivity.class);

            // The current color is passed as "colorRGB", and the picker returns its choice under
            // the same key.
            intent.putExtra("colorRGB",mDetailView.personalCalendarDetailListVO.getCalColor());
            mAct.startActivityForResult(intent, INTENT_RESULT_PERSONAL_CALENDAR_COLOR);

        }

        @Override
        public void personalCalendarDetailMap() {
            // The screen password flag is cleared before the map opens, and onActivityResult sets
            // it back for code 5.
            ComPreference.getInstance().setIsScreenPwd(false);
            Intent intent = new Intent(mContext, DaumMapActivity.class);
            startActivityForResult(intent, 5);
        }

        @Override
        public void getMemoListTask() {
            reqPersonalCalendarMemoList();
        }

        @Override
        public void AppendMemoTask() {
            Intent intent = new Intent(mContext, PersonalCalendarMemoCreateActivity.class);
            // calCode is read from the view's detail VO, so this needs the detail load to have
            // reached the view.
            intent.putExtra("calCode",mDetailView.personalCalendarDetailListVO.getCalCode());
            mAct.startActivityForResult(intent, INTENT_RESULT_PERSONAL_CALENDAR_MEMO);
        }

        @Override
        public void getMemoViewTask(int position) {
            //뷰어
            //수정버튼
            PersonalCalendarMemoVO personalCalendarMemoVO;
            // position indexes mService's memo list. Only a memo whose uifUid equals the current
            // user opens the editor, and a tap on anyone else's memo does nothing.
            personalCalendarMemoVO = mService.getCalendarMemoListOne(position);
            if(getUifUid().equals(personalCalendarMemoVO.getUifUid())){
                Intent intent = new Intent(mContext, PersonalCalendarMemoCreateActivity.class);
                intent.putExtra("calCode",mDetailView.personalCalendarDetailListVO.getCalCode());
                intent.putExtra("memo",personalCalendarMemoVO);
                mAct.startActivityForResult(intent, INTENT_RESULT_PERSONAL_CALENDAR_MEMO);
            }
        }

        @Override
        public void deleteMemoTask(int position) {
            PersonalCalendarMemoVO personalCalendarMemoVO;
            // Sends the delete at once for whatever memo is at position, with no confirm dialog or
            // ownership check here.
            personalCalendarMemoVO = mService.getCalendarMemoListOne(position);
            reqPersonalCalendarMemoDelete(personalCalendarMemoVO);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key repeats the title bar index 0 path, finishes, and returns false without
        // calling super. All other keys go to ExActivity's onKeyDown.
        boolean used = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(comfirmBool == true){
                Intent returnIntent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("calendar", personalCalendarListVO);
                returnIntent.putExtra("data", bundle);
                mAct.setResult(1, returnIntent);
            }
            finish();
            used = false;
        }

        if (used) {
            used = super.onKeyDown(keyCode, event);
        }

        return used;
    }

    /**
     * Implemented only by mPersonalCalendarDetailEvent; the view calls these methods, and the
     * positions it passes must match mService's memo list.
     */
    interface PersonalCalendarDetailEvent {

        void alarmPerioCheck();

        void personalCalendarDetailInviteAdd();

        void personalCalendarDetailColor();

        void personalCalendarDetailMap();

        void getMemoListTask();

        void AppendMemoTask();

        void getMemoViewTask(int position);

        void deleteMemoTask(int position);
    }

}// end class
