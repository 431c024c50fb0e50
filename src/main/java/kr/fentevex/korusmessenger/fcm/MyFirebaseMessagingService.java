/*
 * Receives Firebase push messages and token refreshes, and turns each data push into either a
 * synchronous local broadcast to an open screen or a system notification built through
 * NotiManager. onMessageReceived flattens the data payload into a JSON string and passes it to
 * sendNotification(title, message). That method drops repeated push codes through a history table,
 * reads the top task, the screen-lock setting and the screen state, and then dispatches on the
 * "cmd" field. A token goes from onNewToken to sendRegistrationToServer, which stores it or posts
 * it to the server from a background task. The server's reply comes back through mHandler to
 * onHandlerMessage, which commits the new ids and restarts MQTTService. The fields gcmRegid,
 * oldGcmRegid and appVersion carry the values across that asynchronous round trip, so they must be
 * set before the task starts.
 */
package kr.fentevex.korusmessenger.fcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.alarm.vo.ArarmNoticeVo;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarListVO;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.community.vo.BandPollListVo;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.community.vo.CalendarListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.db.DBManager;
import kr.fentevex.korusmessenger.messenger.vo.ChatRoomListVo;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.service.MQTTService;
import kr.fentevex.korusmessenger.service.noti.NotiManager;
import kr.fentevex.korusmessenger.service.vo.ChattingMsgVo;
import kr.fentevex.korusmessenger.service.vo.MemberStatusVo;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messaging service whose message handler reads the state of the app's own task stack to decide
 * between updating a visible screen and raising a notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * serviceIsRunning matches this name as a class-name suffix with a leading dot, so any running
     * service whose class ends in ".MQTTService" counts.
     */
    public static final String SERVICE_CLASSNAME = "MQTTService";

    /**
     * Created lazily in sendNotification right before isPushCodeCheck, which calls it without a
     * null check, so that order must hold.
     */
    DBManager dbManager;

    /**
     * The message "what" code that onHandlerMessage treats as a topic-list reply.
     */
    final int REQ_TOPIC_LIST = 21;
    /**
     * Set by sendRegistrationToServer before the background upload starts. It is written to
     * preferences as "registration_old_id" only when the server reports success.
     */
    protected String oldGcmRegid;
    /**
     * The new token that is waiting for server confirmation. onHandlerMessage saves it as
     * "registration_id" on success.
     */
    protected String gcmRegid;
    /**
     * The package versionCode, captured together with the token and saved as "appVersion" on a
     * successful reply.
     */
    protected int appVersion;
    /**
     * Bound to the main looper, so replies posted from the background upload and from
     * RetrofitPostClientAsync run on the main thread and all pass through onHandlerMessage.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
	public void handleMessage(Message msg) {
	    onHandlerMessage(msg);
	}
    };

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Stays empty when the push has no data or no user is logged in. sendNotification then
        // fails to parse "" as JSON, logs the error and shows nothing.
        String msg = "";
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Calls scheduleJob, whose body is empty.
            scheduleJob();
            // Preferences are initialised here before the stored user id is read.
            ComPreference.getInstance().init(this);
            // Data pushes are only processed when a logged-in user id is stored.
            if (!ComPreference.getInstance().getConfigValue("uifUid").equals("")) {
                // push message
                JSONObject json = new JSONObject();
                // Copies every data entry into a JSON object. The data map holds strings, so
                // JSONObject.wrap keeps each value as a string.
                for (String key : remoteMessage.getData().keySet()) {
                    Object value = remoteMessage.getData().get(key);
                    try {
                        json.put(key, JSONObject.wrap(value));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Uses the "message" field when it is present and non-empty. Otherwise the whole
                // payload is used: for example, data {cmd:"chat", pushCode:"7"} with no "message"
                // key makes getString throw, so msg becomes that object's JSON text and
                // sendNotification reads "cmd" straight from it.
                try {
                    msg = json.getString("message");
                    if(msg.isEmpty()) msg = json.toString();
                }
                catch (Exception e){
                    msg = json.toString();
                }
            }
        }
        // The title comes from the notification block when there is one, and from the data field
        // "title" otherwise.
        String title = "";
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
        } else {
            title = remoteMessage.getData().get("title");
        }
        sendNotification(title, msg);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendNotification(String msg) {
        Intent intent = new Intent(this, ChattingTabListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("FCM Message")
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Parses the message JSON, stops on a repeated push code, gathers the foreground and screen
     * context, and runs one branch per "cmd" value. Each branch either sends a synchronous "data"
     * broadcast, calls a NotiManager method, or does both. Any exception, such as a missing key
     * read with getString, is caught at the end and only logged.
     */
    private void sendNotification(String title,  String message) {
        try {
            JSONObject json = new JSONObject(message);
            // "cmd" picks the top-level branch below and "action" picks the sub-case inside some
            // branches. A cmd value that matches no branch falls through and does nothing.
            String data = JsonParseUtils.stringOrEmpty(json, "cmd");
            String action = JsonParseUtils.stringOrEmpty(json, "action");
            // getString throws when "pushCode" is absent, so a push without a code goes straight
            // to the catch block and is dropped.
            String push = json.getString("pushCode");

            // The database manager is built once per service instance and reused by later pushes.
            if(dbManager == null)
                dbManager = new DBManager(this.getApplicationContext());
            // 푸시 중복 여부 체크
            if(isPushCodeCheck(push) == true)
                return;

            ComPreference.getInstance().init(getApplicationContext());
            // The logged-in user's id, compared below to the sender's "uifUid" to skip or change
            // handling of the user's own events.
            String uifUid = ComPreference.getInstance().getConfigValue("uifUid");
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Only the top task is requested. The list is empty when no screen of the app is
            // open, so every read of taskList.get(0) checks its size first.
            List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
            // The top screen is only checked when the screen-password option is on. Otherwise
            // bScreenActivity stays false for every NotiManager call.
            boolean isScreenLock = ComPreference.getInstance().getConfigBoolean("use_screen_pw");
            boolean bScreenActivity = false;

            if(isScreenLock == true)
                bScreenActivity = isScreenActivity();

            // 디바이스 ScreenOn 여부
            PowerManager pw = (PowerManager) getSystemService(POWER_SERVICE);
            // This value is captured once and handed to NotiManager. The branches below call
            // pw.isScreenOn() again when they test whether the screen is currently on.
            boolean isScreenOn =  pw.isScreenOn();

            // Message-box pushes.
            if ("message".equals(data)) {
                // 메시지함
                if(json.getString("uifUid").equals(uifUid)) {
                    // When the user sent it, the open screen is told to refresh and no
                    // notification is raised.
                    Intent intent = new Intent("data");
                    intent.putExtra("data", data);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                    return;
                }

                MsgBoxListVo vo = new MsgBoxListVo();
                // The target count is fixed at "1", and the code and target come from the push.
                vo.setMMG_TARGET_CNT("1");
                vo.setMMG_CODE(json.getString("mCode"));
                vo.setMMG_TARGET_UID(json.getString("uifUid"));
                ArrayList<MemberStatusVo> memberStatus = JsonParseUtils.memberStatusJsonParse("memberStatus", message);
                // When no member list is present, the "alram" field decides: "Y" gives true and
                // "N" gives false. Any other value keeps the true returned by isAlarmStatus for a
                // null list.
                boolean myAlarm = isAlarmStatus(memberStatus);
                if(memberStatus == null && json.getString("alram") != null) {
                    if(json.getString("alram").equals("Y")) {
                        myAlarm = true;
                    } else if(json.getString("alram").equals("N")) {
                        myAlarm = false;
                    }
                }

                // 채팅 탭 또는 그 위의 앨범, 카메라 등 화면이 최상단인 경우
                if( taskList.size() > 0 && ( taskList.get(0).topActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".thumnail.CustomGalleryAlbumActivity")  ) ||
                        (taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".Camera")  ) ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".Camcorder")  ) ||
                        (taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".file.FileChooser")  ) ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".audio.AudioActivity")  ) ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".messenger.chat.ChattingUserListActivity")  )
                ) ) {

                    // Reached when the chat tab, or one of the album, camera, camcorder, file,
                    // audio or member-list screens opened over it, is on top. With the screen on
                    // and the app in the foreground, the tab only gets a broadcast. Otherwise a
                    // notification is shown.
                    boolean isAppOn = isAppOnForegroung(getApplicationContext());
                    if( (pw.isScreenOn() && isAppOn) ) {
                        Intent intent = new Intent("data");
                        intent.putExtra("data", data);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                    }
                    else {
                        // 'message' 타입일 때 화면 대기 중이면 푸시 울리도록 요청
                        NotiManager.messageBoxNotification(getApplicationContext(), json.getString("title"), vo, myAlarm, isScreenOn, bScreenActivity);
                        return;
                    }
                } else {
                    // Any other top screen, or no task at all, gets a notification.
                    NotiManager.messageBoxNotification(getApplicationContext(), json.getString("title"), vo, myAlarm, isScreenOn, bScreenActivity);
                    return;
                }
            } else if ("chat".equals(data)){
                // 채팅 메시지
                ChattingMsgVo chattingMsg = JsonParseUtils.chattingMsgJsonParse(message);
                // The member list may be null. isAlarmStatus and the "alram" fallbacks below
                // handle that case.
                ArrayList<MemberStatusVo> memberStatus = JsonParseUtils.memberStatusJsonParse("memberStatus", message);

                // True when the current user is the sender. It suppresses notifications, but some
                // broadcasts still go out.
                boolean userIdCek = isSameUserId(chattingMsg.getUifUid());
                if(taskList.size() > 0 && ( taskList.get(0).topActivity.getShortClassName().equals(".messenger.chat.ChattingActivity") ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".thumnail.CustomGalleryAlbumActivity") ) ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".Camera") ) ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".Camcorder") ) ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".file.FileChooser") ) ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".audio.AudioActivity") ) ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".messenger.chat.ChattingUserListActivity") ) )) {
                    // 대화방 또는 채팅 탭 위의 앨범, 카메라 등 화면이 최상단인 경우
                    Intent intent = new Intent("data");
                    // The open chat screen gets the raw message and the member status list first,
                    // whatever the screen or foreground state.
                    intent.putExtra("data", chattingMsg);
                    intent.putExtra("chat_mem_status", memberStatus);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);

                    ChatRoomListVo vo = new ChatRoomListVo();
                    // The content is decrypted before it goes into the room-list row. The unread
                    // and user counts are set to "0" here.
                    vo.setMcdContent(AES128NewChiper.AESDecryption(chattingMsg.getMcdContent()));
                    vo.setMcdRegDate(chattingMsg.getMcdRegDate());
                    vo.setMcrCode(chattingMsg.getMcrCode());
                    vo.setMcrRoomType(chattingMsg.getMcrRoomType());
                    vo.setMcrName(chattingMsg.getMcrName());
                    vo.setUnReadCount("0");
                    vo.setUsrCount("0");
                    vo.setUifPicture(chattingMsg.getUifPicture());
                    vo.setUifUid(chattingMsg.getUifUid());
                    vo.setMcdDataType(chattingMsg.getMcdDataType());
                    vo.setFileCode(chattingMsg.getFileCode());


                    boolean isAppOn = isAppOnForegroung(getApplicationContext());
                    // If the screen is off or the app is not in the foreground, a notification is
                    // raised instead of a room-list update, except for "chatDelete" and the user's
                    // own messages. The method then returns.
                    if( (pw.isScreenOn() != true || isAppOn == false) ) {
                        // 'chat' 타입일 때 화면 대기 중이거나 앱이 죽어 있다면, 푸시 울리도록 요청
                        if(action.equals("chatDelete")) return;
                        String name = chattingMsg.getTitle();
                        boolean myAlarm = isAlarmStatus(memberStatus);
                        if(memberStatus == null) {
                            if(chattingMsg.getAlram().equals("Y")) {
                                myAlarm = true;
                            } else if(chattingMsg.getAlram().equals("N")) {
                                myAlarm = false;
                            }
                        }
                        if(userIdCek == false)
                            NotiManager.notification(getApplicationContext(), name, vo, myAlarm, bScreenActivity);
                        return;
                    }

                    // Single-message deletes send no room-list update.
                    if(action.equals("chatDelete") || action.equals("myChatDelete")) {
                        return;
                    }

                    Intent roomIntent = new Intent("data");
                    // Bulk deletes, leaving and entering ask the list to reload. Other actions
                    // send the row as a "chat" update.
                    if(action.equals("allChatDelete") || action.equals("leave") || action.equals("enter")) {
                        roomIntent.putExtra("data", "chatReload");
                    } else {
                        roomIntent.putExtra("data", "chat");
                    }
                    roomIntent.putExtra("chat_room", vo);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(roomIntent);
                } else if(taskList.size() > 0 && taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity")
                        && taskList.get(0).topActivity.getShortClassName().equals(".tab.ChattingTabListActivity")) {
                    // 채팅 탭 화면이 최상단인 경우
                    if(userIdCek == false) {
                        // The chat tab itself is on top. Messages from other users get a room row
                        // here, while the user's own messages skip to the "chatReload" broadcast
                        // below.
                        ChatRoomListVo vo = new ChatRoomListVo();
                        vo.setMcdContent(AES128NewChiper.AESDecryption(chattingMsg.getMcdContent()));
                        vo.setMcdRegDate(chattingMsg.getMcdRegDate());
                        vo.setMcrCode(chattingMsg.getMcrCode());
                        vo.setMcrRoomType(chattingMsg.getMcrRoomType());
                        vo.setMcrName(chattingMsg.getMcrName());
                        vo.setUnReadCount("0");
                        vo.setUsrCount("0");
                        vo.setUifPicture(chattingMsg.getUifPicture());
                        vo.setUifUid(chattingMsg.getUifUid());
                        vo.setMcdDataType(chattingMsg.getMcdDataType());
                        vo.setFileCode(chattingMsg.getFileCode());

                        boolean isAppOn = isAppOnForegroung(getApplicationContext());
                        // With the screen on and the app in the foreground, the tab is updated
                        // through a broadcast and no notification is shown.
                        if( (pw.isScreenOn() && isAppOn) ) {
                            if(action.equals("chatDelete") || action.equals("myChatDelete")) return;

                            Intent intent = new Intent("data");
                            if(action.equals("allChatDelete") || action.equals("leave") || action.equals("enter")) {
                                intent.putExtra("data", "chatReload");
                            } else {
                                intent.putExtra("data", "chat");
                            }
                            intent.putExtra("chat_room", vo);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                            return;
                        }

                        // With the screen off or the app in the background, none of the three
                        // delete actions produces a notification.
                        if(action.equals("chatDelete") || action.equals("myChatDelete") || action.equals("allChatDelete")) return;

                        String name = chattingMsg.getTitle();
                        vo.setMcrName(chattingMsg.getMcrName());
                        vo.setFileCode(chattingMsg.getFileCode());
                        boolean myAlarm = isAlarmStatus(memberStatus);
                        if(memberStatus == null) {
                            if(chattingMsg.getAlram().equals("Y")) {
                                myAlarm = true;
                            } else if(chattingMsg.getAlram().equals("N")) {
                                myAlarm = false;
                            }
                        }
                        if(userIdCek == false)
                            NotiManager.notification(getApplicationContext(), name, vo, myAlarm, bScreenActivity);
                        return;
                    }

                    // Reached only for the user's own message: the tab is asked to reload its
                    // list.
                    Intent intent = new Intent("data");
                    intent.putExtra("data", "chatReload");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                } else {

                    // No chat-related screen is on top, so the row is built for a possible
                    // notification and a list update.
                    String name = chattingMsg.getTitle();
                    ChatRoomListVo vo = new ChatRoomListVo();
                    vo.setMcdRegDate(chattingMsg.getMcdRegDate());
                    vo.setMcrCode(chattingMsg.getMcrCode());
                    vo.setMcrRoomType(chattingMsg.getMcrRoomType());
                    vo.setMcrName(chattingMsg.getMcrName());
                    vo.setUnReadCount("0");
                    vo.setUsrCount("0");
                    vo.setUifPicture(chattingMsg.getUifPicture());
                    vo.setUifUid(chattingMsg.getUifUid());
                    vo.setMcdDataType(chattingMsg.getMcdDataType());
                    vo.setFileCode(chattingMsg.getFileCode());
                    vo.setMcdContent(AES128NewChiper.AESDecryption(chattingMsg.getMcdContent()));

                    boolean myAlarm = isAlarmStatus(memberStatus);
                    if(memberStatus == null) {
                        if(chattingMsg.getAlram().equals("Y")) {
                            myAlarm = true;
                        } else if(chattingMsg.getAlram().equals("N")) {
                            myAlarm = false;
                        }
                    }

                    // Only messages from other users raise notifications here.
                    if(userIdCek == false) {

                        if(action.equals("chatDelete") || action.equals("myChatDelete")) return;

                        // Bulk deletes, leaves and enters trigger a reload broadcast. After it,
                        // only "leave" and "enter" also notify.
                        if(action.equals("allChatDelete") || action.equals("leave") || action.equals("enter")) {
                            Intent intent = new Intent("data");
                            intent.putExtra("data", "chatReload");
                            intent.putExtra("chat_room", vo);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                            if(action.equals("allChatDelete")) return;
                            NotiManager.notification(getApplicationContext(), name, vo, myAlarm, bScreenActivity);
                        } else {
                            boolean isAppOn = isAppOnForegroung(getApplicationContext());
                            // A plain message updates the list when the screen is on or the app is
                            // in the foreground. The notification follows in every case.
                            if( (pw.isScreenOn() == true || isAppOn == true) ) {
                                Intent intent = new Intent("data");
                                intent.putExtra("data", "chat");
                                intent.putExtra("chat_room", vo);
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                            }

                            NotiManager.notification(getApplicationContext(), name, vo, myAlarm, bScreenActivity);
                        }
                    }

                    // The raw message and member status are broadcast last. This also happens for
                    // the user's own messages and for the actions that were not returned early
                    // above.
                    Intent intent = new Intent("data");
                    intent.putExtra("data", chattingMsg);
                    intent.putExtra("chat_mem_status", memberStatus);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                }
            } else if("alarm".equals(data)){
                // 알림할 경우 처리
                ArarmNoticeVo vo = new ArarmNoticeVo();
                // Alarm pushes use the message id and title from the JSON.
                vo.setMSG_ID(json.getString("msgId"));
                vo.setMSG_TITLE(json.getString("title"));
                ArrayList<MemberStatusVo> memberStatus = JsonParseUtils.memberStatusJsonParse("memberStatus", message);
                boolean myAlarm = isAlarmStatus(memberStatus);
                if(memberStatus == null && json.getString("alram") != null) {
                    if(json.getString("alram").equals("Y")) {
                        myAlarm = true;
                    } else if(json.getString("alram").equals("N")) {
                        myAlarm = false;
                    }
                }

                // Tests that the chat-tab group is not on top. taskList.size() == 0 short-circuits
                // before any get(0), so an empty task list also leads to a notification and a
                // return.
                if( taskList.size() == 0 || (taskList.get(0).topActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".thumnail.CustomGalleryAlbumActivity") ) ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".Camera") ) ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".Camcorder") ) ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".file.FileChooser") ) ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".audio.AudioActivity") ) ||
                        ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".messenger.chat.ChattingUserListActivity")  ))
                        == false ) {
                    NotiManager.alarmNotification(getApplicationContext(), json.getString("title"), vo, myAlarm, isScreenOn, bScreenActivity);
                    return;
                }

                // The chat-tab group is on top. A notification is raised when the screen is off or
                // the app is in the background. Otherwise only a broadcast is sent.
                boolean isAppOn = isAppOnForegroung(getApplicationContext());
                if( (pw.isScreenOn() != true || isAppOn == false) ) {
                    // 'alarm' 타입일 때 화면 대기 중이거나 앱이 죽어 있다면, 푸시 울리도록 요청
                    NotiManager.alarmNotification(getApplicationContext(), json.getString("title"), vo, myAlarm, isScreenOn, bScreenActivity);
                } else {

                    Intent intent = new Intent("data");
                    intent.putExtra("data", data);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);

                }
            }  else if("band".equals(data)){
                // chatting message channel
                ChattingMsgVo chattingMsg = JsonParseUtils.chattingMsgJsonParse(message);
                // Band pushes, split by "action". Sub-cases that do not return fall through to the
                // chat-tab refresh at the end of this branch.
                ArrayList<MemberStatusVo> memberStatus = JsonParseUtils.memberStatusJsonParse("memberStatus", message);

                if("chatSend".equals(action)) {
                    boolean isAppOn = isAppOnForegroung(getApplicationContext());
                    // With the screen on and the app in the foreground, the message is broadcast
                    // when the band tab, or a tool screen over the chat tab, is on top. Every
                    // other state goes to a notification.
                    if( (pw.isScreenOn() == true && isAppOn == true) && taskList.size() > 0 && (taskList.get(0).topActivity.getShortClassName().equals(".community.tab.BandTabListActivity") ||
                            ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".thumnail.CustomGalleryAlbumActivity") ) ||
                            ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".Camera") ) ||
                            ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".Camcorder") ) ||
                            ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".file.FileChooser") ) ||
                            ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".audio.AudioActivity") ) ||
                            ( taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && taskList.get(0).topActivity.getShortClassName().equals(".messenger.chat.ChattingUserListActivity")  )  )
                    ) {
                        // 'band' push: if the screen is on and BandTabListActivity (or a screen over the chat tab) is in front, broadcast to the activity
                        Intent intent = new Intent("data");
                        intent.putExtra("data", chattingMsg);
                        intent.putExtra("chat_mem_status", memberStatus);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                    } else {


                        String name = chattingMsg.getTitle();
                        BandListVo vo = new BandListVo();
                        vo.setBAND_CODE(chattingMsg.getMcrCode());
                        // Transfer type "1" marks a band chat room.
                        vo.setTRANS_TYPE("1");//밴드 대화방 전용

                        boolean myAlarm = isAlarmStatus(memberStatus);
                        if(memberStatus == null) {
                            if(chattingMsg.getAlram().equals("Y")) {
                                myAlarm = true;
                            } else if(chattingMsg.getAlram().equals("N")) {
                                myAlarm = false;
                            }
                        }

                        boolean userIdCek = isSameUserId(chattingMsg.getUifUid());
                        // Only other users' band messages notify. The flag passed after myAlarm is
                        // true when the top task's root screen is the chat tab, and false
                        // otherwise, including when no task is listed.
                        if(userIdCek == false) {
                            if( taskList.size() > 0 && taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ) {
                                NotiManager.bandChatNotification(getApplicationContext(), name, vo, myAlarm, true, bScreenActivity);
                            } else {
                                NotiManager.bandChatNotification(getApplicationContext(), name, vo, myAlarm,  false, bScreenActivity);
                            }
                        }
                    }
                } else if("bandCalendar".equals(action) || "calendar".equals(action)) {
                    // 밴드 일정 등록 알림
                    String name = chattingMsg.getTitle();
                    BandListVo vo = new BandListVo();
                    vo.setBAND_CODE(chattingMsg.getBandCode());
                    vo.setTRANS_TYPE("2");//밴드 일정

                    CalendarListVo calVo = new CalendarListVo();
                    calVo.setBAND_CODE(chattingMsg.getBandCode());
                    calVo.setSCH_CODE(chattingMsg.getSchCode());
                    calVo.setSCH_TITLE(chattingMsg.getTitle());
                    calVo.setUIF_UID(chattingMsg.getUifUid());

                    boolean myAlarm = isAlarmStatus(memberStatus);
                    if(memberStatus == null && json.getString("alram") != null) {
                        if(json.getString("alram").equals("Y")) {
                            myAlarm = true;
                        } else if(json.getString("alram").equals("N")) {
                            myAlarm = false;
                        }
                    }

                    if(myAlarm) {
                        if( taskList.size() > 0 && taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ) {
                            NotiManager.bandCalendarNotification(getApplicationContext(), name, vo, calVo, myAlarm, true, bScreenActivity);
                        } else {
                            NotiManager.bandCalendarNotification(getApplicationContext(), name, vo, calVo,  myAlarm, false, bScreenActivity);
                        }
                    }
                } else if("pollNew".equals(action)) {

                    // 밴드 투표 등록 알림
                    if(json.getString("uifUid").equals(uifUid)) return;

                    String name = chattingMsg.getTitle();
                    BandListVo vo = new BandListVo();
                    vo.setBAND_CODE(chattingMsg.getBandCode());
                    vo.setBAND_NAME(chattingMsg.getBandName());
                    vo.setTRANS_TYPE("3");//밴드 투표

                    BandPollListVo pollVo = new BandPollListVo();
                    pollVo.setBandCode(chattingMsg.getBandCode());
                    pollVo.setPOLL_CODE(chattingMsg.getPollCode());

                    boolean myAlarm = isAlarmStatus(memberStatus);
                    if(memberStatus == null && json.getString("alram") != null) {
                        if(json.getString("alram").equals("Y")) {
                            myAlarm = true;
                        } else if(json.getString("alram").equals("N")) {
                            myAlarm = false;
                        }
                    }

                    if(myAlarm) {
                        if( taskList.size() > 0 && taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ) {
                            NotiManager.bandPollNotification(getApplicationContext(), name, vo, pollVo, "bandPollNew",  myAlarm, true, bScreenActivity);
                        } else {
                            NotiManager.bandPollNotification(getApplicationContext(), name, vo, pollVo, "bandPollNew",  myAlarm, false, bScreenActivity);
                        }
                    }
                } else if("requestJoin".equals(action) || "request".equals(action)) {
                    // 밴드 초대 수락 요청

                    // 자신이 보낸 알림 제외
                    if(json.getString("uifUid").equals(uifUid)) return;

                    BandListVo vo = new BandListVo();
                    vo.setBAND_CODE(chattingMsg.getBandCode());
                    vo.setBAND_NAME("");
                    vo.setTRANS_TYPE("0"); //알림

                    boolean myAlarm = isAlarmStatus(memberStatus);
                    if(memberStatus == null && json.getString("alram") != null) {
                        if(json.getString("alram").equals("Y")) {
                            myAlarm = true;
                        } else if(json.getString("alram").equals("N")) {
                            myAlarm = false;
                        }
                    }

                    if( taskList.size() > 0 && taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ) {
                        NotiManager.bandbuddyNotification(getApplicationContext(), json.getString("title"), action, vo, myAlarm, true, bScreenActivity);
                    } else {
                        NotiManager.bandbuddyNotification(getApplicationContext(), json.getString("title"), action, vo, myAlarm, false, bScreenActivity);
                    }

                    Intent intent = new Intent("data");
                    intent.putExtra("data", "bandReload");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);

                    Intent intent1 = new Intent("data");
                    intent1.putExtra("data", chattingMsg);
                    intent1.putExtra("chat_mem_status", memberStatus);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent1);
                } else if("boardNew".equals(action) || "boardLeaf".equals(action) || "boardLike".equals(action)
                        || "join".equals(action) || "accept".equals(action)) {
                    // 밴드 새 글, 댓글
                    String name = chattingMsg.getTitle();
                    // "join" uses transfer type "4" and every other action in this group uses "0".
                    // The board object carries the post and comment codes for the notification.
                    BandListVo vo = new BandListVo();
                    vo.setBAND_CODE(chattingMsg.getBandCode());
                    vo.setBAND_NAME(chattingMsg.getBandName());
                    if("join".equals(action)) {
                        vo.setTRANS_TYPE("4"); //밴드 초대
                    } else {
                        vo.setTRANS_TYPE("0"); //알림
                    }
                    BandTalkListVo boardVo = new BandTalkListVo();
                    boardVo.setBAND_CODE(chattingMsg.getBandCode());
                    boardVo.setTBT_CODE(chattingMsg.getTblCode());
                    boardVo.setLEAF_CODE(chattingMsg.getLeafCode());
                    boardVo.setUIF_UID(chattingMsg.getUifUid());

                    // The user's own new post only refreshes the open list and raises no
                    // notification.
                    if(json.getString("uifUid").equals(uifUid) && "boardNew".equals(action)) {
                        Intent intent = new Intent("data");
                        intent.putExtra("data", action);
                        intent.putExtra("chat_room", boardVo);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                        return;
                    }

                    boolean myAlarm = isAlarmStatus(memberStatus);
                    if(memberStatus == null && json.getString("alram") != null) {
                        if(json.getString("alram").equals("Y")) {
                            myAlarm = true;
                        } else if(json.getString("alram").equals("N")) {
                            myAlarm = false;
                        }
                    }

                    // Unlike most band sub-cases, this passes the screen-on state captured earlier
                    // rather than the chat-tab-root flag.
                    NotiManager.bandNewsFeedNotification(getApplicationContext(), name, action, vo, boardVo, myAlarm, isScreenOn, bScreenActivity);

                    // A join or accept also makes the band list reload and passes the raw message
                    // on.
                    if("join".equals(action) || "accept".equals(action)) {
                        Intent intent = new Intent("data");
                        intent.putExtra("data", "bandReload");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);

                        Intent intent1 = new Intent("data");
                        intent1.putExtra("data", chattingMsg);
                        intent1.putExtra("chat_mem_status", memberStatus);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent1);
                    }

                    // A new post from another user also refreshes the open list after the
                    // notification.
                    if("boardNew".equals(action)) {
                        Intent intent = new Intent("data");
                        intent.putExtra("data", action);
                        intent.putExtra("chat_room", boardVo);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                    }
                } else if("reject".equals(action)) {
                    // 자신이 보낸 알림 제외
                    if(json.getString("uifUid").equals(uifUid)) return;

                    // Inside this branch action is always "reject", so the check below always
                    // picks transfer type "0".
                    String name = chattingMsg.getTitle();
                    BandListVo vo = new BandListVo();
                    vo.setBAND_CODE(chattingMsg.getBandCode());
                    vo.setBAND_NAME(chattingMsg.getBandName());
                    if("join".equals(action)) {
                        vo.setTRANS_TYPE("4"); //밴드 초대
                    } else {
                        vo.setTRANS_TYPE("0"); //알림
                    }
                    BandTalkListVo boardVo = new BandTalkListVo();
                    boardVo.setBAND_CODE(chattingMsg.getBandCode());
                    boardVo.setTBT_CODE(chattingMsg.getTblCode());
                    boardVo.setUIF_UID(chattingMsg.getUifUid());

                    // Member status is not consulted here. "Y" enables the alarm and any other
                    // value disables it. A missing key makes getString throw, and the push ends in
                    // the catch block.
                    String isAlram = json.getString("alram");
                    boolean myAlarm = true;
                    if(isAlram != null) {
                        if(isAlram.equals("Y")) myAlarm = true;
                        else
                            myAlarm = false;
                    }

                    NotiManager.bandJoinRejectNotification(getApplicationContext(), name, action, vo, boardVo, myAlarm, isScreenOn, bScreenActivity);

                    Intent intent = new Intent("data");
                    intent.putExtra("data", "bandReload");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);

                    Intent intent1 = new Intent("data");
                    intent1.putExtra("data", chattingMsg);
                    intent1.putExtra("chat_mem_status", memberStatus);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent1);
                }

                // 채팅 탭 화면이 최상단이면 갱신 요청
                if( taskList.size() > 0 && taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity")
                        && taskList.get(0).topActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ) {
                    // After any band sub-case that did not return, the chat tab is refreshed when
                    // it is both the task's root and the top screen.
                    Intent intent = new Intent("data");
                    intent.putExtra("data", data);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                }
            } else if("chatFeed".equals(data) ) {
                // Chat-room feed pushes: schedules, posts and polls posted inside a chat room.
                ChattingMsgVo chattingMsg = JsonParseUtils.chattingMsgJsonParse(message);
                ArrayList<MemberStatusVo> memberStatus = JsonParseUtils.memberStatusJsonParse("memberStatus", message);

                if("chatCalendar".equals(action)) {
                    // A chat-room schedule notification is shown only when alarms are on for this
                    // user.
                    String name = chattingMsg.getTitle();
                    CalendarListVo calVo = new CalendarListVo();
                    calVo.setBAND_CODE(chattingMsg.getBandCode());
                    calVo.setSCH_CODE(chattingMsg.getSchCode());
                    calVo.setSCH_TITLE(chattingMsg.getTitle());
                    calVo.setUIF_UID(chattingMsg.getUifUid());

                    boolean myAlarm = isAlarmStatus(memberStatus);
                    if(memberStatus == null && json.getString("alram") != null) {
                        if(json.getString("alram").equals("Y")) {
                            myAlarm = true;
                        } else if(json.getString("alram").equals("N")) {
                            myAlarm = false;
                        }
                    }

                    if(myAlarm) {
                        if( taskList.size() > 0 && taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ) {
                            NotiManager.chatFeedCalendarNotification(getApplicationContext(), name, calVo, myAlarm, true, bScreenActivity);
                        } else {
                            NotiManager.chatFeedCalendarNotification(getApplicationContext(), name, calVo, myAlarm, false, bScreenActivity);
                        }
                    }
                } else if("chatBoardNew".equals(action) || "chatBoardLeaf".equals(action) || "chatBoardLike".equals(action)) {

                    // The user's own posts, comments and likes in a chat room are ignored.
                    if(json.getString("uifUid").equals(uifUid)) return;

                    // 대화방 새 글, 댓글
                    String name = chattingMsg.getTitle();
                    BandListVo vo = new BandListVo();
                    vo.setBAND_CODE(chattingMsg.getBandCode());
                    vo.setBAND_NAME(chattingMsg.getBandName());
                    // Type "0" is the generic alert type. The chat-tab-root flag is passed the
                    // same way as in the band branch.
                    vo.setTRANS_TYPE("0"); //알림
                    BandTalkListVo boardVo = new BandTalkListVo();
                    boardVo.setBAND_CODE(chattingMsg.getBandCode());
                    boardVo.setTBT_CODE(chattingMsg.getTblCode());
                    boardVo.setLEAF_CODE(chattingMsg.getLeafCode());
                    boardVo.setUIF_UID(chattingMsg.getUifUid());

                    boolean myAlarm = isAlarmStatus(memberStatus);
                    if(memberStatus == null && json.getString("alram") != null) {
                        if(json.getString("alram").equals("Y")) {
                            myAlarm = true;
                        } else if(json.getString("alram").equals("N")) {
                            myAlarm = false;
                        }
                    }

                    if( taskList.size() > 0 && taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ) {
                        NotiManager.bandNewsFeedNotification(getApplicationContext(), name, action, vo, boardVo, myAlarm, true, bScreenActivity);
                    } else {
                        NotiManager.bandNewsFeedNotification(getApplicationContext(), name, action, vo, boardVo, myAlarm, false, bScreenActivity);
                    }
                } else if("pollNew".equals(action)) {

                    // 대화방 투표 등록 알림
                    if(json.getString("uifUid").equals(uifUid)) return;

                    // Chat-room polls reuse the band poll notification with transfer type "2" and
                    // the tag "chatPollNew", and show it only when alarms are on.
                    String name = chattingMsg.getTitle();
                    BandListVo bandVo = new BandListVo();
                    bandVo.setBAND_CODE(chattingMsg.getBandCode());
                    bandVo.setBAND_NAME(chattingMsg.getBandName());
                    bandVo.setTRANS_TYPE("2");
                    BandPollListVo pollVo = new BandPollListVo();
                    pollVo.setBandCode(chattingMsg.getBandCode());
                    pollVo.setPOLL_CODE(chattingMsg.getPollCode());

                    boolean myAlarm = isAlarmStatus(memberStatus);
                    if(memberStatus == null && json.getString("alram") != null) {
                        if(json.getString("alram").equals("Y")) {
                            myAlarm = true;
                        } else if(json.getString("alram").equals("N")) {
                            myAlarm = false;
                        }
                    }

                    if(myAlarm) {
                        if( taskList.size() > 0 && taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ) {
                            NotiManager.bandPollNotification(getApplicationContext(), name, bandVo, pollVo, "chatPollNew",  myAlarm, true, bScreenActivity);
                        } else {
                            NotiManager.bandPollNotification(getApplicationContext(), name, bandVo, pollVo, "chatPollNew",  myAlarm, false, bScreenActivity);
                        }
                    }
                }

            } else if("personalCalendar".equals(data) || "personalCalendarPush".equals(data)) {
                // Only "personalCalendar" skips the user's own entries. A "personalCalendarPush"
                // is handled even when the user sent it.
                if("personalCalendar".equals(data)) {
                    if(json.getString("uifUid").equals(uifUid)) return;
                }

                PersonalCalendarListVO vo = new PersonalCalendarListVO();
                vo.setCalCode(json.getString("calCode"));
                vo.setCalTitle(json.getString("calTitle"));
                vo.setUifUid(json.getString("uifUid"));
                vo.setUifName(json.getString("uifName"));

                // No member list is used here. "alram" must be present, and the alarm is on only
                // for "Y".
                boolean myAlarm = false;
                if(json.getString("alram").equals("Y")) {myAlarm = true;}
                else if(json.getString("alram").equals("N")) {myAlarm = false;}

                if( taskList.size() > 0 && taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ) {
                    NotiManager.personalCalendarNotification(getApplicationContext(), json.getString("title"), action, vo, myAlarm, true, bScreenActivity);
                } else {
                    NotiManager.personalCalendarNotification(getApplicationContext(), json.getString("title"), action, vo, myAlarm, false, bScreenActivity);
                }

                // Open screens are told to refresh and also get the push title.
                Intent intent = new Intent("data");
                intent.putExtra("data", "personalCalendarPush");
                intent.putExtra("title", json.getString("title"));
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
            } else if("sPoll".equals(data)) {
                // 자신이 쓴 글이면 무시
                if(json.getString("uifUid").equals(uifUid)) return;

                // 투표 등록 알림
                String pollTitle = json.getString("title");
                // A standalone poll has no band, so the band code is set to the empty string.
                BandPollListVo vo = new BandPollListVo();
                vo.setBandCode("");
                vo.setPOLL_CODE(json.getString("pollCode"));

                ArrayList<MemberStatusVo> memberStatus = JsonParseUtils.memberStatusJsonParse("memberStatus", message);
                boolean myAlarm = isAlarmStatus(memberStatus);
                if(memberStatus == null && json.getString("alram") != null) {
                    if(json.getString("alram").equals("Y")) {
                        myAlarm = true;
                    } else if(json.getString("alram").equals("N")) {
                        myAlarm = false;
                    }
                }

                if( taskList.size() > 0 && taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ) {
                    // The action is read again with getString here, so a push without "action"
                    // ends in the catch block before any notification.
                    NotiManager.selectPollNotification(getApplicationContext(), pollTitle, vo, json.getString("action"),  myAlarm, true, bScreenActivity);
                } else {
                    NotiManager.selectPollNotification(getApplicationContext(), pollTitle, vo, json.getString("action"),  myAlarm, false, bScreenActivity);
                }

                // Only new polls trigger the refresh broadcast.
                if("selectPollNew".equals(action)) {
                    Intent intent = new Intent("data");
                    intent.putExtra("data", action);
                    intent.putExtra("title", json.getString("title"));
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                }
            } else if("newsfeed".equals(data)) {

                // News-feed pushes across all bands. The three action names are matched exactly as
                // written, including their casing.
                ChattingMsgVo chattingMsg = JsonParseUtils.chattingMsgJsonParse(message);
                ArrayList<MemberStatusVo> memberStatus = JsonParseUtils.memberStatusJsonParse("memberStatus", message);

                if("newsFeedBoardNew".equals(action) || "newsfeedBoardLeaf".equals(action) || "newsFeedBoardLike".equals(action)) {
                    // 전체 밴드 새 글, 댓글

                    String name = chattingMsg.getTitle();
                    BandListVo vo = new BandListVo();
                    vo.setBAND_CODE(chattingMsg.getBandCode());
                    vo.setBAND_NAME(chattingMsg.getBandName());

                    BandTalkListVo boardVo = new BandTalkListVo();
                    boardVo.setBAND_CODE(chattingMsg.getBandCode());
                    boardVo.setTBT_CODE(chattingMsg.getTblCode());
                    boardVo.setLEAF_CODE(chattingMsg.getLeafCode());
                    boardVo.setUIF_UID(chattingMsg.getUifUid());

                    // The user's own new feed post only refreshes the open list, with no
                    // notification.
                    if(json.getString("uifUid").equals(uifUid) && "newsFeedBoardNew".equals(action)) {
                        Intent intent = new Intent("data");
                        intent.putExtra("data", action);
                        intent.putExtra("chat_room", boardVo);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                        return;
                    }

                    boolean myAlarm = isAlarmStatus(memberStatus);
                    if(memberStatus == null && json.getString("alram") != null) {
                        if(json.getString("alram").equals("Y")) {
                            myAlarm = true;
                        } else if(json.getString("alram").equals("N")) {
                            myAlarm = false;
                        }
                    }

                    if( taskList.size() > 0 && taskList.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ) {
                        NotiManager.bandNewsFeedNotification(getApplicationContext(), name, action, vo, boardVo, myAlarm, true, bScreenActivity);
                    } else {
                        NotiManager.bandNewsFeedNotification(getApplicationContext(), name, action, vo, boardVo, myAlarm, false, bScreenActivity);
                    }
                    // New feed posts from others also refresh the open list after the
                    // notification.
                    if("newsFeedBoardNew".equals(action)) {
                        Intent intent = new Intent("data");
                        intent.putExtra("data", action);
                        intent.putExtra("chat_room", boardVo);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                    }
                }
            }
        } catch (Exception e) {
            // Parse failures, missing keys and errors from the helper calls all end here with a
            // log line.
            CLog.v("fcm", e.toString());
        }
    }

    /**
     * 멤버들의 ID를 체크해서 알림여부를 체크한다.
     */
    public boolean isAlarmStatus(ArrayList<MemberStatusVo> memberStatus) {
        boolean isAlarm = true;
        try {
            if(memberStatus != null) {
                ComPreference.getInstance().init(this);
                String uifUid = ComPreference.getInstance().getConfigValue("uifUid");
                for(int i = 0; i < memberStatus.size(); i++) {
                    if(uifUid.equalsIgnoreCase(memberStatus.get(i).getUifUid()) == true) {
                        if("Y".equalsIgnoreCase(memberStatus.get(i).getAlram())) {
                            isAlarm = true;
                        } else {
                            isAlarm = false;
                        }
                        break;
                    }
                }
            }
        } catch(Exception e) {
            CLog.d("TONE", e.toString());
        }
        return isAlarm;

    }

    /**
     * Compares the stored user id with the given id exactly, including case. An exception while
     * reading preferences leaves the result false.
     */
    public boolean isSameUserId(String uifUid) {

        boolean isCekc = false;

        try {
            ComPreference.getInstance().init(this);
            String myUid = ComPreference.getInstance().getConfigValue("uifUid");

            if(myUid.equals(uifUid) == true) {
                isCekc = true;
            } else {
                isCekc = false;
            }
        } catch (Exception e) {
            CLog.v("fcm", e.toString());
        }

        return isCekc;
    }

    public boolean isYN(String yn) {
        boolean isAlarm = true;
        if("N".equalsIgnoreCase(yn)) {
            isAlarm = false;
        } else {
            isAlarm = true;
        }
        return isAlarm;
    }

    /**
     * 현재 최상단 액티비티가 비밀번호 화면이거나 다른 앱의 화면인지 체크
     */
    public boolean isScreenActivity() {
        boolean bScreen = true;
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
        if(taskList.size() > 0 && taskList.get(0).topActivity.getPackageName().equals("kr.fentevex.korusmessenger")) {
            if(taskList.get(0).topActivity.getShortClassName().equals(".login.ScreenPasswdActivity")) {
                bScreen = true;
            } else {
                bScreen = false;
            }
        } else {
            bScreen = true;
        }
        return bScreen;
    }

    /**
     * Looks up a push code in the history table. A code already present returns true. A new code
     * is inserted with the current database time and false is returned.
     */
    public boolean isPushCodeCheck(String push) {
        boolean res = false;
        // 작은따옴표 이스케이프
        String safePush = String.valueOf(push).replace("'", "''");
        String sql = "SELECT PUSH_CODE FROM TONE_PUSH_HISTORY WHERE PUSH_CODE = '"+ safePush+"'" +
                "      LIMIT 1       ";
        // A null cursor returns false without recording the code.
        Cursor cursor = dbManager.select(sql);
        if(cursor != null) {
            try {
                // An exception from the count or the insert is swallowed, so the result keeps
                // whatever value it had at that point.
                if(cursor.getCount() > 0) {
                    res = true;
                } else {
                    dbManager.insert("INSERT OR REPLACE INTO " +
                            "TONE_PUSH_HISTORY (PUSH_CODE, PUSH_DATE) values('"+ safePush +"', datetime() );");
                }
            } catch(Exception e) {

            } finally {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Saves the token and reports a changed token to the app server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        Log.d(TAG, "token: " + token);
        // A first token is stored directly, with an empty old id and the current app version, and
        // nothing is sent to the server.
        String regId =  ComPreference.getInstance().getConfigValue("registration_id");
        if (regId.isEmpty()) {
            ComPreference.getInstance().setConfigValue("registration_old_id","" );
            ComPreference.getInstance().setConfigValue("registration_id",token );
            ComPreference.getInstance().setConfigValue("appVersion",getAppVersion(getApplicationContext()) );
        } else{
            // An unchanged token longer than 20 characters needs no work. A shorter or different
            // one is sent to the server.
            if(regId.equals(token) && regId.length() > 20 ){
                return;
            } else{
                // The new and old ids are kept in fields so that onHandlerMessage can commit them
                // once the server answers. Preferences still hold the old id until then.
                gcmRegid= token;
                oldGcmRegid= regId;
                appVersion = getAppVersion(getApplicationContext());
                // The upload runs off the main thread. The result string is always empty and
                // nothing is done after execution.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        String msg = "";
                        sendRegistrationIdToBackend(gcmRegid,oldGcmRegid);
                        return msg;
                    }
                    @Override
                    protected void onPostExecute(String msg) {
                    }
                }.execute(null, null, null);
            }
        }
    }

    /**
     * Runs on the background thread. A request is sent only when a user is logged in and an old id
     * exists. Both other paths post code 99998 with a success status straight to mHandler, and
     * onHandlerMessage has no branch for that code, so those messages only lead to stopSelf.
     */
    private void sendRegistrationIdToBackend(String regId, String old_regId) {

        try {
            ComPreference.getInstance().init(this);
            if (!ComPreference.getInstance().getConfigValue("uifUid").equals("")) {
                if(!old_regId.equals("")) {
                    HashMap<String, String> param_vo = new HashMap<>();
                    param_vo.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
                    // The body carries the new id, while the X-Auth-ID header built by
                    // getHeadersNetParams still holds the old "registration_id" from preferences.
                    // The reply arrives on mHandler with code 99999.
                    param_vo.put("authId", regId);

                    new RetrofitPostClientAsync(getApplicationContext(), mHandler, getApplicationContext().getResources().getString(R.string.url), "/mobile/login/regIdrenew", 99999, getHeadersNetParams(getApplicationContext()), param_vo).execute();
                } else {
                    Message msg = new Message();
                    msg.what = 99998;
                    msg.arg1 = CDefine.MSG_STATUS_RECV_SUSSESS;
                    msg.obj = "";
                    mHandler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = 99998;
                msg.arg1 = CDefine.MSG_STATUS_RECV_SUSSESS;
                msg.obj = "";
                mHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            CLog.d("sendRegistrationIdToBackend", e.toString());
        }
    }

    protected String getServerUrl() {
        return getResources().getString(R.string.url);
    }

    protected String getServerUrl(String curl) {
        return getResources().getString(R.string.url) + curl;
    }

    protected List<NameValuePair> getBasicNetParamsRegId(Context mContext) {
        List<NameValuePair> net_params = null;
        try {
            net_params = new ArrayList<NameValuePair>();
            net_params.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            net_params.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            net_params.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            net_params.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
            net_params.add(new BasicNameValuePair("X-Auth-ID", oldGcmRegid)); //oldGcmRegid
            net_params.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(mContext, "")));
            net_params.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }
        return net_params;
    }

    /**
     * Scans every running service and reports whether any has a class name ending in
     * ".MQTTService".
     */
    protected boolean serviceIsRunning() {

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().endsWith("." + SERVICE_CLASSNAME)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Handles replies on the main thread. Whichever code arrives, including failures and unknown
     * codes, the service calls stopSelf at the end.
     */
    protected void onHandlerMessage(Message msg) {
        // A successful id renewal commits the pending ids and version, then stops and restarts
        // MQTTService in the foreground, or simply starts it if it was not running.
        if ( msg.what == 99999) {
            if ( msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                ComPreference.getInstance().init(this);
                ComPreference.getInstance().setConfigValue("registration_old_id",oldGcmRegid );
                ComPreference.getInstance().setConfigValue("registration_id",gcmRegid );
                ComPreference.getInstance().setConfigValue("appVersion",appVersion );
                if(serviceIsRunning()){
                    Intent svc = new Intent(getApplicationContext(), MQTTService.class);
                    stopService(svc);
                    startForegroundService(svc);
                }else{
                    Intent svc = new Intent(getApplicationContext(), MQTTService.class);
                    startForegroundService(svc);
                }
            }
        } else if (msg.what == REQ_TOPIC_LIST) {
            if ( msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS ) {
                String arrowStr = StringUtil.arrowStringReplace( (String) msg.obj);
                CLog.d("TONE", arrowStr);
                JSONObject json;
                try {
                    json = new JSONObject(arrowStr);
                    if ("SUCCESS".equalsIgnoreCase(json.getString("RESULT"))) {
                        topicsJson( arrowStr  );
                    }
                } catch (JSONException e) {
                    CLog.d("TONE", e.toString());
                }
            }
        }
        stopSelf();
    }

    /**
     * Saves the "TOPICS" string when it differs from the stored one. It then stops MQTTService if
     * running and posts a foreground start 100 ms later on the main looper, rather than starting
     * it right after the stop.
     */
    public void topicsJson(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
            String topicStr = json.getString("TOPICS");
            ComPreference.getInstance().init(this);
            if(!ComPreference.getInstance().getConfigValue("topics").equals(topicStr)){
                ComPreference.getInstance().setConfigValue("topics",topicStr);
            }
            final Intent svc = new Intent(getApplicationContext(), MQTTService.class);
            if(this.serviceIsRunning()){
                stopService(svc);
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    startForegroundService(svc);
                }
            }, 100);
        } catch (JSONException e) {
            CLog.d("TONE" , e.toString() );
        }
    }

    /**
     * Returns the package versionCode. A missing package is turned into a RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /*
      App 이 foreground 상태 인지 확인
     */
    public static boolean isAppOnForegroung (Context context){
        // True only when a process whose name equals the package name has foreground importance. A
        // null process list returns false, and processes with other names are not matched.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                activityManager.getRunningAppProcesses();
        if(runningAppProcesses == null){
            return false;
        }

        final String packageName = context.getPackageName();
        for(final ActivityManager.RunningAppProcessInfo appProcess: runningAppProcesses){
            if( appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)){
                return true;
            }
        }

        return false;
    }



    /**
     * Builds the request headers from device info, the stored "registration_id" and the logged-in
     * user's top class code. The map is created before the first entry, so an exception returns it
     * partly filled rather than null.
     */
    protected HashMap<String,String> getHeadersNetParams(Context mContext){
        HashMap<String, String> net_params = null;
        try {
            net_params = new HashMap<String, String>();
            net_params.put("X-Device-OS", CDeviceInfo.getOS());
            net_params.put("X-Device-OS-Version", CDeviceInfo.getOSVer() );
            net_params.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            net_params.put("X-Device-Vender",CDeviceInfo.getDeviceVender() );
            net_params.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")); //gcmRegid
            net_params.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(mContext, "") );
            net_params.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }
        return net_params;
    }
}
