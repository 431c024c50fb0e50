/*
 * Shows a small notification popup over the lock screen and, when the user taps open, forwards
 * them to the screen that matches the notification. onCreate reads the notification's type, title
 * and one or two payload objects from the launching intent into fields, and then calls init to
 * bind the views. While the popup is visible, a local broadcast can replace those fields and the
 * shown title. The open button then builds an intent from whatever the fields hold at tap time.
 * Turning the screen off finishes the popup, and onDestroy unregisters both receivers that
 * onCreate registered.
 */
package kr.fentevex.korusmessenger.intro;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.shortcutbadger.util.ShortcutBadger;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.alarm.vo.ArarmNoticeVo;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarListVO;
import kr.fentevex.korusmessenger.community.manager.BandManagerActivity;
import kr.fentevex.korusmessenger.community.tab.BandTabListActivity;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.community.vo.BandPollListVo;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.community.vo.CalendarListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.messenger.tab.ChatFeedTabListActivity;
import kr.fentevex.korusmessenger.messenger.vo.ChatRoomListVo;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxReceiveActivity;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.notice.vo.NoticeVo;
import kr.fentevex.korusmessenger.setting.SettingAlarmActivity;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;

public class NotificationLightActivity extends Activity {

    private Context mContext;
    private TextView noti_title;

    private LinearLayout noti_close;
    private LinearLayout noti_open;

    /**
     * Payload fields, one per notification family. Only the fields that belong to the current
     * notiType are assigned, so the others keep whatever an earlier notification in this
     * activity's life left in them.
     */
    MsgBoxListVo msgBoxListVo;
    private ChatRoomListVo mChatRoom;
    ArarmNoticeVo mArarmNoticeVo;
    BandListVo bandListVo;
    CalendarListVo calendarListVo;
    /**
     * Drives both the parsing in onCreate and the receiver and the dispatch in the open listener.
     * Every check calls notiType.equals, so the value must be non-null before any of them runs.
     */
    String notiType;
    String title_noti;
    NoticeVo noticeVo;
    BandPollListVo bandPollListVo;
    PersonalCalendarListVO personalCalendarListVO;
    BandTalkListVo bandtalkVo;

    /**
     * Read from the "isAlarmType" extra only for the band and chat families. In the open listener
     * it chooses between the band or chat-feed screens (true) and ChattingTabListActivity (false).
     * Types that do not read it keep the previous value, which starts as false.
     */
    Boolean isAlarmType = false;

    String newsfeedActionString;
    /**
     * Forwarded as the "isScreenPwd" extra by nearly every launch in the open listener.
     */
    Boolean isScreenPwd = false;

    private LinearLayout linear_alarm_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.parseBoolean is true only for the text "true", ignoring case. Any other resource
        // value leaves the window without FLAG_SECURE.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);    // block screenshots
        }
        setContentView(R.layout.activity_notification_light);

        // This detecting policy covers only the steps up to the permitAll policy set a few lines
        // below, which replaces it for the rest of this thread's work.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());

        // These flags let the popup appear above the keyguard, dismiss a non-secure keyguard and
        // wake the display when the activity starts.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );

        mContext = this;

        // From here on the main thread's policy permits every disk and network access, overriding
        // the logging policy set above.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Intent intent = getIntent();
        // Both values are read as Serializable and cast to String. If the intent carries no
        // extras, getExtras() returns null and this line throws. If notiType is missing, the
        // equals calls below throw instead.
        notiType = (String) intent.getExtras().getSerializable("notiType");
        title_noti = (String) intent.getExtras().getSerializable("title");
        try {
            // getBoolean returns false for a missing key, and the catch also falls back to false.
            isScreenPwd = intent.getExtras().getBoolean("isScreenPwd");
        }catch(Exception e){
            isScreenPwd = false;
        }
        // "message" and "chat" are tested by standalone ifs, and "alarm" starts an else-if chain.
        // Because each test compares the same string, a type matches at most one branch.
        if (notiType.equals("message")) {
            msgBoxListVo = (MsgBoxListVo) intent.getExtras().getSerializable("data");
        }
        if (notiType.equals("chat")) {
            mChatRoom = (ChatRoomListVo) intent.getExtras().getSerializable("data");
        }
        // Most band-related types take their BandListVo from "data" and also read isAlarmType. The
        // second object, when there is one, comes from a type-specific key.
        if (notiType.equals("alarm")) {
            mArarmNoticeVo = (ArarmNoticeVo) intent.getExtras().getSerializable("data");
        } else if (notiType.equals("chatSend")) {
            bandListVo = (BandListVo) intent.getExtras().getSerializable("data");
            isAlarmType = intent.getExtras().getBoolean("isAlarmType");

        } else if (notiType.equals("boardNew") ||
                notiType.equals("boardLeaf") ||
                notiType.equals("boardLike") ||
                notiType.equals("memberSignUp") ||
                notiType.equals("join") ||
                notiType.equals("accept") ||
                notiType.equals("chatBoardNew") ||
                notiType.equals("chatBoardLike") ||
                notiType.equals("chatBoardLeaf") ) {
            // bandtalkVo stays null when the sender omits "bandTalkVo". The open listener adds it
            // to the outgoing intent only when it is non-null.
            bandListVo = (BandListVo) intent.getExtras().getSerializable("data");
            bandtalkVo = (BandTalkListVo) intent.getExtras().getSerializable("bandTalkVo");
            isAlarmType = intent.getExtras().getBoolean("isAlarmType");
        } else if(notiType.equals("bandCalendar"))
        {
            bandListVo = (BandListVo) intent.getExtras().getSerializable("data");
            // The band calendar reads its calendar from "calendarListVo" and its band from "data".
            // The chat calendar below reads its calendar from "data" and has no band object.
            calendarListVo = (CalendarListVo) intent.getExtras().getSerializable("calendarListVo");
            isAlarmType = intent.getExtras().getBoolean("isAlarmType");
        }else if(notiType.equals("chatCalendar"))
        {
            calendarListVo = (CalendarListVo) intent.getExtras().getSerializable("data");
            isAlarmType = intent.getExtras().getBoolean("isAlarmType");

        } else if (notiType.equals("requestJoin") ||
                notiType.equals("request")) {
            bandListVo = (BandListVo) intent.getExtras().getSerializable("data");
            isAlarmType = intent.getExtras().getBoolean("isAlarmType");
        } else if (notiType.equals("bandPollNew") ||
                notiType.equals("chatPollNew") ) {
            bandListVo = (BandListVo) intent.getExtras().getSerializable("data");
            // Poll notifications carry their BandPollListVo under the key "bandTalkVo", the same
            // key that board notifications use for a BandTalkListVo.
            bandPollListVo = (BandPollListVo) intent.getExtras().getSerializable("bandTalkVo");
            isAlarmType = intent.getExtras().getBoolean("isAlarmType");
        } else if (notiType.equals("notice")){
            // The notice, poll and personal-calendar types leave isAlarmType untouched.
            noticeVo = (NoticeVo) intent.getExtras().getSerializable("data");
        } else if (notiType.equals("poll")) {
            bandPollListVo = (BandPollListVo) intent.getExtras().getSerializable("data");
        } else if (notiType.equals("calendarEnter")
                || notiType.equals("calendarDelete")
                || notiType.equals("calendarRemove")) {
            personalCalendarListVO = (PersonalCalendarListVO) intent.getExtras().getSerializable("data");
        }else if (notiType.equals("selectPollNew")) {
            bandPollListVo = (BandPollListVo) intent.getExtras().getSerializable("bandTalkVo");
        }else if (notiType.equals("newsFeedBoardNew") ||
                notiType.equals("newsfeedBoardLeaf") ||
                notiType.equals("newsFeedBoardLike")) {

            bandListVo = (BandListVo) intent.getExtras().getSerializable("data");
            bandtalkVo = (BandTalkListVo) intent.getExtras().getSerializable("bandTalkVo");
            isAlarmType = intent.getExtras().getBoolean("isAlarmType");
        }
        // init writes title_noti into the view, so it must run after the title has been read
        // above.
        init();
        //화면 켜짐,꺼짐 Receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered with the activity context; onDestroy unregisters it.
        registerReceiver(screenOnOff, filter);

        bManager = LocalBroadcastManager.getInstance(this);
        // The local broadcast action is the string "notiType", the same text as the extra key. A
        // later notification can therefore refill this open popup instead of stacking another one.
        IntentFilter intentFilter = new IntentFilter("notiType");
        bManager.registerReceiver(mNotificationReceiver, intentFilter);

    }


    /**
     * Assigned in onCreate and used again in onDestroy to unregister mNotificationReceiver.
     */
    public LocalBroadcastManager bManager;
    /**
     * Re-parses an incoming notification into the same fields that onCreate fills, then refreshes
     * the title. Its type list has no "notice" branch but adds "buddy", and the whole body is
     * wrapped so that a bad extra is only logged.
     */
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // If extras are null or notiType is missing here, the outer catch logs the
                // exception and the fields keep their earlier values.
                notiType = (String) intent.getExtras().getSerializable("notiType");
                title_noti = (String) intent.getExtras().getSerializable("title");
                try {
                    isScreenPwd = intent.getExtras().getBoolean("isScreenPwd");
                }catch(Exception e){
                    isScreenPwd = false;
                }
                // This type list differs from onCreate: "buddy" is accepted.
                if (notiType.equals("chat")) {
                    mChatRoom = (ChatRoomListVo) intent.getExtras().getSerializable("data");
                }
                // If a cast fails, control jumps to the catch and the title update is skipped.
                if (notiType.equals("alarm")) {
                    mArarmNoticeVo = (ArarmNoticeVo) intent.getExtras().getSerializable("data");
                } else if (notiType.equals("buddy")) {
                    // No payload object is read for "buddy"; only the flag is updated.
                    isAlarmType = intent.getExtras().getBoolean("isAlarmType");
                }
                else if (notiType.equals("message")) {
                    msgBoxListVo = (MsgBoxListVo) intent.getExtras().getSerializable("data");
                } else if (notiType.equals("chatSend")) {
                    bandListVo = (BandListVo) intent.getExtras().getSerializable("data");
                    isAlarmType = intent.getExtras().getBoolean("isAlarmType");
                }else if (notiType.equals("boardNew") ||
                        notiType.equals("boardLeaf") ||
                        notiType.equals("boardLike") ||
                        notiType.equals("memberSignUp") ||
                        notiType.equals("join") ||
                        notiType.equals("accept") ||
                        notiType.equals("chatBoardNew") ||
                        notiType.equals("chatBoardLeaf") ||
                        notiType.equals("chatBoardLike")) {
                    bandListVo = (BandListVo) intent.getExtras().getSerializable("data");
                    bandtalkVo = (BandTalkListVo) intent.getExtras().getSerializable("bandTalkVo");
                    isAlarmType = intent.getExtras().getBoolean("isAlarmType");
                } else if(notiType.equals("bandCalendar"))
                {
                    // Unlike onCreate, this branch does not read isAlarmType for "bandCalendar",
                    // so the flag keeps its previous value.
                    bandListVo = (BandListVo) intent.getExtras().getSerializable("data");
                    calendarListVo = (CalendarListVo) intent.getExtras().getSerializable("calendarListVo");
                } else if (notiType.equals("requestJoin") || notiType.equals("request")) {
                    isAlarmType = intent.getExtras().getBoolean("isAlarmType");
                    bandListVo = (BandListVo) intent.getExtras().getSerializable("data");
                } else if (notiType.equals("bandPollNew") ||
                        notiType.equals("chatPollNew") ) {
                    bandListVo = (BandListVo) intent.getExtras().getSerializable("data");
                    bandPollListVo = (BandPollListVo) intent.getExtras().getSerializable("bandTalkVo");
                    isAlarmType = intent.getExtras().getBoolean("isAlarmType");
                } else if(notiType.equals("chatCalendar"))
                {
                    calendarListVo = (CalendarListVo) intent.getExtras().getSerializable("data");
                    isAlarmType = intent.getExtras().getBoolean("isAlarmType");
                } else if (notiType.equals("poll")) {
                    bandPollListVo = (BandPollListVo) intent.getExtras().getSerializable("data");
                } else if (notiType.equals("calendarEnter")
                        || notiType.equals("calendarDelete")
                        || notiType.equals("calendarRemove")) {
                    personalCalendarListVO = (PersonalCalendarListVO) intent.getExtras().getSerializable("data");
                }else if (notiType.equals("selectPollNew")) {
                    bandPollListVo = (BandPollListVo) intent.getExtras().getSerializable("bandTalkVo");
                }else if (notiType.equals("newsFeedBoardNew") ||
                        notiType.equals("newsfeedBoardLeaf") ||
                        notiType.equals("newsFeedBoardLike")) {

                    bandListVo = (BandListVo) intent.getExtras().getSerializable("data");
                    bandtalkVo = (BandTalkListVo) intent.getExtras().getSerializable("bandTalkVo");
                    isAlarmType = intent.getExtras().getBoolean("isAlarmType");
                }

                // The title text is applied through runOnUiThread, so the view is touched only on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noti_title.setText(title_noti);
                    }
                });
            } catch (Exception e) {
                // Every parse failure ends here: it is logged and the popup keeps its earlier
                // fields and title.
                CLog.d("TONE", e.toString());
            }
        }
    };

    /**
     * Binds the title, close, open and settings views and attaches their listeners. The open
     * listener reads the fields at click time, not at bind time, so a later broadcast changes
     * where it leads.
     */
    private void init(){

        noti_title = (TextView) findViewById(R.id.noti_title);

        noti_close = (LinearLayout) findViewById(R.id.noti_close);
        noti_open = (LinearLayout) findViewById(R.id.noti_open);

        noti_title.setText(title_noti);

        // Closing only finishes the popup. It does not reset the badge or cancel notifications,
        // unlike the open button.
        noti_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        linear_alarm_setting = (LinearLayout) findViewById(R.id.linear_alarm_setting);
        // The settings screen starts on top of the popup without finishing it, so returning from
        // settings shows the popup again.
        linear_alarm_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingAlarmActivity.class);
                startActivity(intent);
            }
        });

        noti_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The badge is cleared for every tap, before the type is checked, even when no
                // branch below matches.
                ComPreference.getInstance().setBadger("0");
                ShortcutBadger.with(mContext.getApplicationContext()).count(0);

                // cancelAll removes every notification this app has posted, not only the one shown
                // in this popup.
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();


                // Each branch builds one intent, starts it and finishes the popup. A type with no
                // branch, such as "buddy", starts nothing and leaves the popup open after the
                // badge reset.
                if (notiType.equals("message")) {
                    Intent intent;
                    // isAlarmType is never read for "message", so this choice depends on the value
                    // left by an earlier notification. That path sends only "m_code", without
                    // isScreenPwd or CLEAR_TOP.
                    if(isAlarmType == true){
                        intent = new Intent(mContext, MsgBoxReceiveActivity.class);
                        intent.putExtra("m_code", msgBoxListVo.getMMG_CODE());
                    }else{
                        intent = new Intent(mContext, ChattingTabListActivity.class);
                        intent.putExtra("notiType", "message");
                        intent.putExtra("data", msgBoxListVo);
                        intent.putExtra("isScreenPwd",isScreenPwd);
                        // With FLAG_ACTIVITY_CLEAR_TOP, an existing ChattingTabListActivity in the
                        // task is brought forward and any activities above it are closed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    mContext.startActivity(intent);
                    finish();
                }
                if (notiType.equals("chat")) {
                    Intent intent = new Intent(mContext, ChattingTabListActivity.class);
                    intent.putExtra("notiType", "chat");
                    intent.putExtra("data", mChatRoom);
                    intent.putExtra("isScreenPwd",isScreenPwd);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                    finish();
                }

                if (notiType.equals("alarm")) {
                    Intent intent = new Intent(mContext, ChattingTabListActivity.class);
                    intent.putExtra("notiType", "alarm");
                    intent.putExtra("data", mArarmNoticeVo);
                    intent.putExtra("isScreenPwd",isScreenPwd);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                    finish();
                } else if (notiType.equals("chatSend")) {
                    Intent intent;
                    if(isAlarmType == true){
                        // The band screen is opened without CLEAR_TOP and receives only the band
                        // and the screen-password flag.
                        intent = new Intent(mContext, BandTabListActivity.class);
                        intent.putExtra("data", bandListVo);
                        intent.putExtra("isScreenPwd",isScreenPwd);
                    }else{
                        intent = new Intent(mContext, ChattingTabListActivity.class);
                        intent.putExtra("notiType", "chatSend");
                        intent.putExtra("data", bandListVo);
                        intent.putExtra("isScreenPwd",isScreenPwd);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    mContext.startActivity(intent);
                    finish();
                } else if(notiType.equals("bandCalendar"))
                {
                    Intent intent;

                    intent = new Intent(mContext, BandTabListActivity.class);
                    intent.putExtra("data", bandListVo);
                    // The calendar item travels under "bandNewsfeed", the key that the board
                    // branches use for the post.
                    intent.putExtra("bandNewsfeed", calendarListVo);
                    intent.putExtra("isScreenPwd",isScreenPwd);
                    mContext.startActivity(intent);
                    finish();
                } else if (notiType.equals("requestJoin")){
                    Intent intent;
                    if(isAlarmType == true){
                        // Example: a requestJoin with isAlarmType true and an empty band code
                        // opens BandManagerActivity with data "1". Any other band code opens the
                        // band tab with "action" and "bandPushType" set to "requestJoin".
                        if (bandListVo.getBAND_CODE().equals("")) {
                            intent = new Intent(mContext,BandManagerActivity.class);
                            intent.putExtra("data","1");
                            intent.putExtra("isScreenPwd",isScreenPwd);
                        } else {

                            intent = new Intent(mContext, BandTabListActivity.class);
                            intent.putExtra("action", notiType);
                            intent.putExtra("data", bandListVo);
                            intent.putExtra("bandPushType", notiType);
                            intent.putExtra("isScreenPwd",isScreenPwd);
                        }
                    }else{
                        intent = new Intent(mContext, ChattingTabListActivity.class);
                        intent.putExtra("notiType", "requestJoin");
                        intent.putExtra("data", bandListVo);
                        intent.putExtra("bandPushType", notiType);
                        intent.putExtra("isScreenPwd",isScreenPwd);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    mContext.startActivity(intent);
                    finish();
                } else if (notiType.equals("request")) {
                    // An invitation opens the community tab, where the invited band is accepted or
                    // declined, as the notification itself does.
                    Intent intent = new Intent(mContext, ChattingTabListActivity.class);
                    intent.putExtra("notiType", notiType);
                    intent.putExtra("data", bandListVo);
                    intent.putExtra("isScreenPwd",isScreenPwd);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                    finish();
                } else if (notiType.equals("boardNew") ||
                        notiType.equals("boardLeaf") ||
                        notiType.equals("boardLike") ||
                        notiType.equals("memberSignUp") ||
                        notiType.equals("join") ||
                        notiType.equals("accept")) {
                    Intent intent;
                    if(isAlarmType == true){
                        intent = new Intent(mContext, BandTabListActivity.class);
                        intent.putExtra("action", notiType);
                        intent.putExtra("data", bandListVo);
                        // The post extra is added only when the notification carried one, so the
                        // receiving screen must cope with its absence.
                        if (bandtalkVo != null)
                            intent.putExtra("bandNewsfeed", bandtalkVo);
                        intent.putExtra("bandPushType",notiType);
                        intent.putExtra("isScreenPwd",isScreenPwd);
                    }else{
                        intent = new Intent(mContext, ChattingTabListActivity.class);
                        intent.putExtra("notiType", notiType);
                        intent.putExtra("data", bandListVo);
                        if (bandtalkVo != null) {
                            intent.putExtra("bandNewsfeed", bandtalkVo);
                        }
                        intent.putExtra("bandPushType",notiType);
                        intent.putExtra("isScreenPwd",isScreenPwd);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    mContext.startActivity(intent);
                    finish();

                } else if (notiType.equals("bandPollNew")){
                    Intent intent;
                    if(isAlarmType == true){
                        intent = new Intent(mContext, BandTabListActivity.class);
                        intent.putExtra("action", notiType);
                        intent.putExtra("data", bandListVo);
                        intent.putExtra("bandNewsfeed", bandPollListVo);
                        intent.putExtra("bandPushType",notiType);
                        intent.putExtra("isScreenPwd",isScreenPwd);
                    }else{
                        intent = new Intent(mContext, ChattingTabListActivity.class);
                        intent.putExtra("notiType", notiType);
                        intent.putExtra("data", bandListVo);
                        intent.putExtra("bandNewsfeed", bandPollListVo);
                        intent.putExtra("bandPushType",notiType);
                        intent.putExtra("isScreenPwd",isScreenPwd);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    mContext.startActivity(intent);
                    finish();
                } else if (notiType.equals("chatPollNew")){
                    Intent intent;

                    if(isAlarmType == true){
                        // The band is recast as a chat room: its code and name are copied and the
                        // room type is set to "Y".
                        ChatRoomListVo chatRoomListVo = new ChatRoomListVo();
                        chatRoomListVo.setMcrCode(bandListVo.getBAND_CODE());
                        chatRoomListVo.setMcrName(bandListVo.getBAND_NAME());
                        chatRoomListVo.setMcrRoomType("Y");
                        intent = new Intent(mContext, ChatFeedTabListActivity.class);
                        intent.putExtra("data", chatRoomListVo);
                        // Example: chatPollNew with isAlarmType true opens ChatFeedTabListActivity
                        // with position "2", addContent "chatPollNew" and the poll's code as
                        // fileCode.
                        intent.putExtra("position", String.valueOf(2));
                        intent.putExtra("addContent", notiType);
                        // Needs bandPollListVo set from the "bandTalkVo" extra.
                        intent.putExtra("fileCode", bandPollListVo.getPOLL_CODE());

                    }else{
                        intent = new Intent(mContext, ChattingTabListActivity.class);
                        intent.putExtra("notiType", notiType);
                        intent.putExtra("data", bandListVo);
                        intent.putExtra("bandNewsfeed", bandPollListVo);
                        intent.putExtra("bandPushType",notiType);
                        intent.putExtra("isScreenPwd",isScreenPwd);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    mContext.startActivity(intent);
                    finish();
                } else if (notiType.equals("chatBoardNew") ||
                        notiType.equals("chatBoardLeaf") ||
                        notiType.equals("chatBoardLike")){

                    Intent intent;

                    if(isAlarmType == true){
                        ChatRoomListVo chatRoomListVo = new ChatRoomListVo();
                        chatRoomListVo.setMcrCode(bandListVo.getBAND_CODE());
                        chatRoomListVo.setMcrName(bandListVo.getBAND_NAME());
                        chatRoomListVo.setMcrRoomType("Y");
                        intent = new Intent(mContext, ChatFeedTabListActivity.class);
                        intent.putExtra("data", chatRoomListVo);
                        // Board notifications open the chat feed at position "0", polls at "2" and
                        // chat calendars at "1".
                        intent.putExtra("position", String.valueOf(0));
                        // Like and leaf name their target with the "chat" prefix removed; a new
                        // post is shown as the chat room's own board view shows it.
                        if (notiType.equals("chatBoardLike")) {
                            intent.putExtra("addContent", "boardLike");
                        } else if (notiType.equals("chatBoardLeaf")) {
                            intent.putExtra("addContent", "boardLeaf");
                        } else {
                            intent.putExtra("addContent", "boardView");
                        }
                        // As on the other path, the board item extras are added only when
                        // bandtalkVo is present.
                        if (bandtalkVo != null) {
                            // For a like or leaf, the chat feed receives the post code, the leaf
                            // code and the user id from the notification's BandTalkListVo.
                            intent.putExtra("fileCode", bandtalkVo.getTBT_CODE());
                            intent.putExtra("leafCode", bandtalkVo.getLEAF_CODE());
                            intent.putExtra("uifUid", bandtalkVo.getUIF_UID());
                        }
                    }else {
                        intent = new Intent(mContext, ChattingTabListActivity.class);
                        intent.putExtra("notiType", notiType);
                        intent.putExtra("data", bandListVo);
                        if (bandtalkVo != null)
                            intent.putExtra("bandNewsfeed", bandtalkVo);
                        intent.putExtra("bandPushType", notiType);
                        intent.putExtra("isScreenPwd",isScreenPwd);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    mContext.startActivity(intent);
                    finish();

                }
                else if(notiType.equals("chatCalendar"))
                {
                    Intent intent;

                    if(isAlarmType == true){
                        // The chat room is built from the calendar's band code with an empty name.
                        // The schedule code goes out as fileCode, with an empty leafCode.
                        ChatRoomListVo chatRoomListVo = new ChatRoomListVo();
                        chatRoomListVo.setMcrCode(calendarListVo.getBAND_CODE());
                        chatRoomListVo.setMcrName("");
                        chatRoomListVo.setMcrRoomType("Y");
                        intent = new Intent(mContext, ChatFeedTabListActivity.class);
                        intent.putExtra("data", chatRoomListVo);
                        intent.putExtra("position", String.valueOf(1));
                        intent.putExtra("addContent", notiType);
                        intent.putExtra("fileCode", calendarListVo.getSCH_CODE());
                        intent.putExtra("leafCode", "");
                        intent.putExtra("uifUid", calendarListVo.getUIF_UID());
                    }else {
                        intent = new Intent(mContext, ChattingTabListActivity.class);
                        intent.putExtra("notiType", notiType);
                        intent.putExtra("data", calendarListVo);
                        intent.putExtra("bandPushType", notiType);
                        intent.putExtra("isScreenPwd",isScreenPwd);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    mContext.startActivity(intent);
                    finish();
                }
                else if(notiType.equals("reject"))

                {
                    Intent intent;

                    // Nothing stores a payload for "reject", so both paths send only the type. The
                    // alarm path uses the "action" and "bandPushType" keys and omits CLEAR_TOP.
                    if (isAlarmType == true) {
                        intent = new Intent(mContext, ChattingTabListActivity.class);
                        intent.putExtra("action", notiType);
                        intent.putExtra("bandPushType", notiType);
                        intent.putExtra("isScreenPwd",isScreenPwd);
                    } else {
                        intent = new Intent(mContext, ChattingTabListActivity.class);
                        intent.putExtra("notiType", notiType);
                        intent.putExtra("isScreenPwd",isScreenPwd);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    mContext.startActivity(intent);
                    finish();
                }else if (notiType.equals("calendarEnter")
                        || notiType.equals("calendarDelete")
                        || notiType.equals("calendarRemove")) {
                    // Personal calendar notifications ignore isAlarmType and always go to
                    // ChattingTabListActivity with the PersonalCalendarListVO as "data".
                    Intent intent;
                    intent = new Intent(mContext, ChattingTabListActivity.class);
                    intent.putExtra("notiType", notiType);
                    intent.putExtra("data", personalCalendarListVO);
                    intent.putExtra("isScreenPwd",isScreenPwd);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mContext.startActivity(intent);
                    finish();
                }  else if (notiType.equals("selectPollNew")){
                    Intent intent;
                    // This branch sends the poll as "bandNewsfeed" and sends no "data" extra.
                    intent = new Intent(mContext, ChattingTabListActivity.class);
                    intent.putExtra("notiType", notiType);
                    intent.putExtra("bandNewsfeed", bandPollListVo);
                    intent.putExtra("isScreenPwd",isScreenPwd);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    mContext.startActivity(intent);
                    finish();
                } else if(notiType.equals("newsFeedBoardNew") ||
                        notiType.equals("newsfeedBoardLeaf") ||
                        notiType.equals("newsFeedBoardLike") )

                {
                    Intent intent;
                    // Mirrors the non-alarm board path, but it ignores isAlarmType, so a newsfeed
                    // notification always opens ChattingTabListActivity.
                    intent = new Intent(mContext, ChattingTabListActivity.class);
                    intent.putExtra("notiType", notiType);
                    intent.putExtra("data", bandListVo);
                    if (bandtalkVo != null) {
                        intent.putExtra("bandNewsfeed", bandtalkVo);
                    }
                    intent.putExtra("bandPushType", notiType);
                    intent.putExtra("isScreenPwd",isScreenPwd);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                    finish();
                } else if (notiType.equals("notice") || notiType.equals("poll")) {
                    // The main screen opens a poll's detail; for a notice it shows itself.
                    Intent intent = new Intent(mContext, ChattingTabListActivity.class);
                    intent.putExtra("notiType", notiType);
                    // The ternary selects the payload by type: "poll" sends bandPollListVo and
                    // "notice" sends noticeVo, both under "data".
                    intent.putExtra("data", notiType.equals("poll") ? bandPollListVo : noticeVo);
                    intent.putExtra("isScreenPwd",isScreenPwd);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                    finish();
                }
            }
        });

    }

    /**
     * The two constants hold the same action strings as Intent.ACTION_SCREEN_ON and
     * ACTION_SCREEN_OFF, which the filter in onCreate subscribes to.
     */
    BroadcastReceiver screenOnOff = new BroadcastReceiver() {
        public static final String ScreenOn = "android.intent.action.SCREEN_ON";
        public static final String ScreenOff = "android.intent.action.SCREEN_OFF";
        @Override
        public void onReceive(Context context, Intent intent) {
            // Turning the screen off finishes the popup. Screen-on is matched but handled by an
            // empty branch, so it changes nothing.
            if(intent.getAction().equals(ScreenOff)) {
                finish();
            } else if(intent.getAction().equals(ScreenOn)) {

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Both receivers registered in onCreate are released here before the superclass tears down
        // the activity.
        bManager.unregisterReceiver(mNotificationReceiver);
        unregisterReceiver(screenOnOff);
        super.onDestroy();
    }
}
