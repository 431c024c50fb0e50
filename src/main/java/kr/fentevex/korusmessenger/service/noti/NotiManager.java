/*
 * Posts this app's status-bar notifications for message-box items, chats, alarms, group posts,
 * polls and calendar events, and keeps a launcher badge count. Each public method builds a
 * tap-target intent wrapped in a PendingIntent and applies sound and vibration from stored
 * preferences. When alarm_light is "Y", the method either starts NotificationLightActivity (screen
 * off) or hands it the same payload by local broadcast (screen on and that screen already in
 * front). It then increments the badge counter kept in ComPreference, posts under notification id
 * 0, and pushes the count to the launcher icon through ShortcutBadger.
 */
package kr.fentevex.korusmessenger.service.noti;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import kr.co.brilalix.ttalk.shortcutbadger.util.ShortcutBadger;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.alarm.AlarmMainActivity;
import kr.fentevex.korusmessenger.alarm.vo.ArarmNoticeVo;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarListVO;
import kr.fentevex.korusmessenger.community.tab.BandTabListActivity;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.community.vo.BandPollListVo;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.community.vo.CalendarListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.intro.NotificationLightActivity;
import kr.fentevex.korusmessenger.messenger.vo.ChatRoomListVo;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;

/**
 * Holds only static methods and no fields, so the only state shared between calls is the
 * ComPreference badge counter and preference values plus the single notification slot with id 0. A
 * call from one method therefore replaces whatever notification another method posted before it.
 */
public class NotiManager {

    /**
     * 쪽지함 푸쉬 등록
     * @param context
     * @param title
     * @param isScreenPwd  화면 비밀번호 설정 여부
     **/
    public static void messageBoxNotification( Context context
            , final String title, MsgBoxListVo msgBoxVo
            , boolean isAlarmEnabled
            , boolean isExtra
            , boolean isScreenPwd){

        // The one-argument builder starts with no channel; setChannelId near the end of the method
        // supplies it, so on Android 8.0 and later the notification depends on that call.
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        // Tapping the notification opens the tab list with the message-box payload under "data"
        // and the routing key "message" under "notiType". The screen-password flag is passed along
        // so the opened screen receives it unchanged.
        Intent intent = new Intent(context, ChattingTabListActivity.class);


        intent.putExtra("notiType", "message");
        intent.putExtra("data",msgBoxVo);
        intent.putExtra("isScreenPwd",isScreenPwd);    //화면 비밀번호 설정 여부

        // With CLEAR_TOP, if the tab list is already in the back stack, the activities above it
        // are removed and that instance is brought forward instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent that matches
        // this one by component, action and data (extras are not compared) and replaces it. Only
        // the newest payload is delivered on tap. FLAG_IMMUTABLE states mutability explicitly,
        // which apps targeting Android 12 or later must do.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The light setting is read outside the isAlarmEnabled check, so the light screen can
        // appear even when sound and vibration are turned off for this call.
        String alarmLight = ComPreference.getInstance().getConfigValue("alarm_light");

        // isAlarmEnabled gates only the sound/vibration defaults here and the channel choice
        // further down. When it is false the builder keeps no defaults and the default channel is
        // used.
        if( isAlarmEnabled ) {
            String alarmSound = ComPreference.getInstance().getConfigValue( "alarm_sound" );
            String alarmVibrate = ComPreference.getInstance().getConfigValue( "alarm_vibrate" );
            // Only three preference combinations set anything. For example, alarm_sound "Y" with
            // alarm_vibrate "N" sets DEFAULT_SOUND and the default notification ringtone only.
            // Both "N", or any value other than "Y"/"N", matches no branch, and the builder is
            // left without sound or vibration defaults.
            if (alarmSound.equals("Y") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("Y") && alarmVibrate.equals("N")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("N") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
            }
        }

        // The light screen is driven by the screen state. When the screen is on, the payload goes
        // to the light screen only if that screen is already in front. When the screen is off, the
        // light screen is launched.
        if(alarmLight.equals("Y") ) {
            if (NotiManager.isScreenOn(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Asks for at most one task, the one in front. The size check keeps index 0 from
                // being read when the system reports no tasks.
                List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
                if (taskInfo.size() > 0) {
                    // getShortClassName drops the package prefix when the class lives under the
                    // component's package. For example,
                    // kr.fentevex.korusmessenger.intro.NotificationLightActivity in package
                    // kr.fentevex.korusmessenger becomes ".intro.NotificationLightActivity", which
                    // is the form compared below.
                    String className = taskInfo.get(0).topActivity.getShortClassName();
                        // When any other activity is in front, nothing extra happens here and only
                        // the status-bar notification posted below appears.
                        if ( className.equals(".intro.NotificationLightActivity")) {
                        // The action string is literally "notiType", so a receiver must register
                        // for that exact action. Its extras mirror the ones put on the launch
                        // intent in the screen-off branch below.
                        Intent msgrIntent = new Intent("notiType");
                        msgrIntent.putExtra("notiType", "message");
                        msgrIntent.putExtra("title",title);
                        msgrIntent.putExtra("isScreenPwd", isScreenPwd);
                        msgrIntent.putExtra("data", msgBoxVo);
                        // sendBroadcastSync runs every matching local receiver on the calling
                        // thread before returning. The light screen therefore already holds the
                        // new payload before the notification is posted.
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(msgrIntent);
                    }
                }
            } else {
                // Screen off: FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that
                // is not an Activity. SINGLE_TOP with CLEAR_TOP makes an existing light screen at
                // the top receive the intent instead of a new instance being created.
                Intent runIntent = new Intent(context, NotificationLightActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("notiType", "message")
                        .putExtra("title",title)
                        .putExtra("isScreenPwd", isScreenPwd)
                        .putExtra("data", msgBoxVo);
                context.startActivity(runIntent);
            }
        }

        // The badge counter is stored as a decimal string. A stored "4" gives 5 here. A stored
        // value that is not a valid integer makes parseInt throw NumberFormatException before
        // anything is posted, so neither the notification nor the counter changes.
        int badgeCount = Integer.parseInt(ComPreference.getInstance().getBadger()) + 1;
        notiBuilder.setTicker( context.getResources().getString(R.string.app_name) );
        notiBuilder.setAutoCancel( true );
        notiBuilder.setSmallIcon( R.drawable.icon );
        // The same count is shown as the notification's number, so the shade and the launcher icon
        // agree after this call.
        notiBuilder.setNumber(badgeCount);
        // Of all the methods in this class, only messageBoxNotification sets a badge icon type.
        notiBuilder.setBadgeIconType(1);
        notiBuilder.setContentTitle( context.getResources().getString( R.string.app_name ) );
        // The caller's title becomes the body text, while the heading is always the app name.
        notiBuilder.setContentText( title );
        notiBuilder.setContentIntent( pendingIntent );

        // Alarm-enabled notifications go to the channel named by noti_channel_id, and all others
        // go to noti_default_channel_id. On Android 8.0 and later the channel's own settings
        // govern how the notification alerts.
        if( isAlarmEnabled ){
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_channel_id));
        } else {
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_default_channel_id));
        }

        notiManager.notify(0, notiBuilder.build()); // 알림창 하나만
        // The counter is saved only after notify returns, and the saved value is what the next
        // call of any method here adds 1 to. ShortcutBadger then pushes that count to the launcher
        // icon using the application context.
        ComPreference.getInstance().setBadger(String.valueOf(badgeCount));
        ShortcutBadger.with(context.getApplicationContext()).count(badgeCount);


    }



    /**
     * 채팅 푸쉬 등록
     * @param context
     * @param title
     **/
    public static void notification( Context context, final String title, ChatRoomListVo chatRoomVo, boolean isAlarmEnabled, boolean isScreenPwd){

        // Follows the same flow as messageBoxNotification with a ChatRoomListVo payload and
        // routing key "chat". Here the tap intent is built after the light-screen step, and the
        // badge is saved before posting.
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);


        // Read regardless of isAlarmEnabled, so the light screen can show for a muted chat.
        String alarmLight = ComPreference.getInstance().getConfigValue("alarm_light");

        // Same three-way preference match as the other methods. Both flags "N" leave the chat
        // notification without sound or vibration defaults.
        if( isAlarmEnabled ) {
            String alarmSound = ComPreference.getInstance().getConfigValue( "alarm_sound" );
            String alarmVibrate = ComPreference.getInstance().getConfigValue( "alarm_vibrate" );
            if (alarmSound.equals("Y") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE); //Sound, Vibrate
                notiBuilder.setVibrate(new long[]{500});
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("Y") && alarmVibrate.equals("N")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("N") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
            }
        }

        // Same light-screen routing as messageBoxNotification: a sync broadcast when the light
        // screen is in front with the screen on, an activity launch when the screen is off,
        // nothing when another activity is in front.
        if(alarmLight.equals("Y")) {
            if (NotiManager.isScreenOn(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
                    if (taskInfo.size() > 0) {
                    String className = taskInfo.get(0).topActivity.getShortClassName();
                        // The comparison uses the short class name, so it matches only while the
                        // light screen is the top activity of the front task.
                        if ( className.equals(".intro.NotificationLightActivity")) {
                            Intent msgrIntent = new Intent("notiType");
                            // The light screen receives "chat" as the routing key, with the room
                            // object under "data" as in the tap intent built below.
                            msgrIntent.putExtra("notiType", "chat");
                            msgrIntent.putExtra("title",title);
                            msgrIntent.putExtra("isScreenPwd", isScreenPwd);
                            msgrIntent.putExtra("data", chatRoomVo);
                            LocalBroadcastManager.getInstance(context).sendBroadcastSync(msgrIntent);
                        }
                    }
            } else {
                // NEW_TASK is needed because the context here may be a service or application
                // context. SINGLE_TOP and CLEAR_TOP reuse an existing light screen.
                Intent runIntent = new Intent(context, NotificationLightActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("notiType", "chat")
                        .putExtra("title",title)
                        .putExtra("isScreenPwd", isScreenPwd)
                        .putExtra("data", chatRoomVo);
                context.startActivity(runIntent);
            }
        }

        // The tap target is the same tab list used by most methods here, so the request-code-0
        // pending intent below cancels and replaces a pending message-box or group intent that is
        // still outstanding.
        Intent i = new Intent( context, ChattingTabListActivity.class );

        i.putExtra("notiType", "chat");
        i.putExtra("data",chatRoomVo);
        i.putExtra("isScreenPwd", isScreenPwd);    //화면 비밀번호 설정 여부

        // CLEAR_TOP brings an existing tab list forward rather than stacking another copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Worked example: a stored badge of "0" becomes 1, which is shown on the notification and
        // saved below.
        int badgeCount = Integer.parseInt(ComPreference.getInstance().getBadger()) + 1;

        // FLAG_CANCEL_CURRENT with request code 0 means only this newest chat payload is delivered
        // when the notification is tapped.
        PendingIntent pIntent = PendingIntent.getActivity( context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        notiBuilder.setTicker( context.getResources().getString(R.string.app_name) );
        notiBuilder.setAutoCancel( true );
        notiBuilder.setSmallIcon( R.drawable.icon );
        notiBuilder.setNumber(badgeCount);
        notiBuilder.setContentTitle( context.getResources().getString( R.string.app_name ) );
        notiBuilder.setContentText( title );
        notiBuilder.setContentIntent( pIntent );


        // The channel is picked from the same isAlarmEnabled flag that gated sound and vibration
        // above.
        if( isAlarmEnabled ){
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_channel_id));
        } else {
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_default_channel_id));
        }


        // Unlike the other methods, the counter is saved and the launcher updated before the
        // notification is posted. If notify throws, the badge has already advanced.
        ComPreference.getInstance().setBadger(String.valueOf(badgeCount));
        ShortcutBadger.with(context.getApplicationContext()).count(badgeCount);


        // Uses id 0, the same as every other method here, so this chat notification replaces
        // whatever was showing from any of them.
        notiManager.notify(0, notiBuilder.build()); // 하나만 남도록
    }


    /**
     * 알림 푸쉬 등록
     * @param context
     * @param title
     * @param isAlarmType  true => AlarmMainActivity 로 이동
     * @param isScreenPwd  화면 비밀번호 설정 여부
     **/
    public static void alarmNotification( Context context
            , final String title, ArarmNoticeVo alarmVo
            , boolean isAlarmEnabled
            , boolean isAlarmType
            , boolean isScreenPwd){

        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        Intent intent;


        // isAlarmType picks the tap target. When true, AlarmMainActivity opens with only "data"
        // and "isScreenPwd" set, no "notiType" and no CLEAR_TOP. When false, the tab list opens
        // with routing key "alarm" and CLEAR_TOP.
        if(isAlarmType){
            intent= new Intent( context, AlarmMainActivity.class);
            intent.putExtra("data", alarmVo);
            intent.putExtra("isScreenPwd",isScreenPwd);    //화면 비밀번호 설정 여부
        }else{
            intent= new Intent(context, ChattingTabListActivity.class);
            intent.putExtra("notiType", "alarm");
            intent.putExtra("data",alarmVo);
            intent.putExtra("isScreenPwd",isScreenPwd);    //화면 비밀번호 설정 여부

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // When isAlarmType is true the intent names a different component, so it does not cancel a
        // pending tab-list intent. The shown notification is still replaced through the shared id
        // 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Read before the sound block because the light-screen step below runs whether or not
        // alarms are enabled.
        String alarmLight = ComPreference.getInstance().getConfigValue("alarm_light");

        // Same preference match as the other methods. For example, alarm_sound "N" with
        // alarm_vibrate "Y" sets only DEFAULT_VIBRATE and the vibrate pattern.
        if( isAlarmEnabled ) {
            String alarmSound = ComPreference.getInstance().getConfigValue( "alarm_sound" );
            String alarmVibrate = ComPreference.getInstance().getConfigValue( "alarm_vibrate" );
            if (alarmSound.equals("Y") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("Y") && alarmVibrate.equals("N")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("N") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
            }
        }

        // Same screen-on/screen-off routing as messageBoxNotification, with the alarm payload.
        if(alarmLight.equals("Y") ) {
            if (NotiManager.isScreenOn(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
                    if (taskInfo.size() > 0) {
                    String className = taskInfo.get(0).topActivity.getShortClassName();
                        if ( className.equals(".intro.NotificationLightActivity")) {
                        Intent msgrIntent = new Intent("notiType");
                        msgrIntent.putExtra("notiType", "alarm");
                        msgrIntent.putExtra("title",title);
                        msgrIntent.putExtra("isScreenPwd", isScreenPwd);
                        // isAlarmType is forwarded so the light screen receives the same routing
                        // choice that selected the tap target above.
                        msgrIntent.putExtra("isAlarmType", isAlarmType);
                        msgrIntent.putExtra("data", alarmVo);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(msgrIntent);
                    }
                    }
            } else {
                // Screen off: the launch intent carries the same five extras as the broadcast, so
                // the light screen reads one set of keys whichever way it is reached.
                Intent runIntent = new Intent(context, NotificationLightActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("notiType", "alarm")
                        .putExtra("title",title)
                        .putExtra("isScreenPwd", isScreenPwd)
                        .putExtra("isAlarmType", isAlarmType)
                        .putExtra("data", alarmVo);
                context.startActivity(runIntent);
            }
        }

        // A stored badge of "9" gives 10 here. Non-numeric stored text throws before posting.
        int badgeCount = Integer.parseInt(ComPreference.getInstance().getBadger()) + 1;
        notiBuilder.setTicker( context.getResources().getString(R.string.app_name) );
        notiBuilder.setAutoCancel( true );
        notiBuilder.setSmallIcon( R.drawable.icon );
        notiBuilder.setNumber(badgeCount);
        notiBuilder.setContentTitle( context.getResources().getString( R.string.app_name ) );
        notiBuilder.setContentText( title );
        notiBuilder.setContentIntent( pendingIntent );

        // The channel follows isAlarmEnabled, independent of isAlarmType.
        if( isAlarmEnabled ){
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_channel_id));
        } else {
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_default_channel_id));
        }


        // Posting under the shared id 0 replaces the last notification from any method in this
        // class.
        notiManager.notify(0, notiBuilder.build()); // 하나만
        // Saved only after posting, then mirrored to the launcher icon.
        ComPreference.getInstance().setBadger(String.valueOf(badgeCount));
        ShortcutBadger.with(context.getApplicationContext()).count(badgeCount);

    }



    /**
     * 그룹 푸쉬 등록(채팅)
     * @param context
     * @param title
     * @param isAlarmType  true => BandTabListActivity 로 이동
     * @param isScreenPwd  화면 비밀번호 설정 여부
     **/
    public static void bandChatNotification( Context context
            , final String title, BandListVo bandVo
            , boolean isAlarmEnabled
            , boolean isAlarmType
            , boolean isScreenPwd){

        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        Intent intent;


        // isAlarmType picks the tap target. When true, BandTabListActivity opens with "data" and
        // "isScreenPwd" and no CLEAR_TOP. When false, the tab list opens with routing key
        // "chatSend", the group object under "data", and CLEAR_TOP.
        if(isAlarmType){
            intent= new Intent( context, BandTabListActivity.class);
            intent.putExtra("data", bandVo);
            intent.putExtra("isScreenPwd",isScreenPwd);    //화면 비밀번호 설정 여부
        }else{
            intent= new Intent(context, ChattingTabListActivity.class);
            intent.putExtra("notiType", "chatSend");
            intent.putExtra("data",bandVo);
            intent.putExtra("isScreenPwd",isScreenPwd);    //화면 비밀번호 설정 여부

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        PendingIntent pendingIntent;
        // Request code 0 and FLAG_CANCEL_CURRENT, as in every method here. A BandTabListActivity
        // target does not match, and so does not cancel, a pending tab-list intent.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Read unconditionally, so a muted group chat can still raise the light screen.
        String alarmLight = ComPreference.getInstance().getConfigValue("alarm_light");

        // The same preference combinations as elsewhere decide sound and vibration only when
        // isAlarmEnabled is true.
        if( isAlarmEnabled ) {
            String alarmSound = ComPreference.getInstance().getConfigValue( "alarm_sound" );
            String alarmVibrate = ComPreference.getInstance().getConfigValue( "alarm_vibrate" );
            if (alarmSound.equals("Y") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("Y") && alarmVibrate.equals("N")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("N") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
            }
        }

        // Same light-screen routing as messageBoxNotification, with routing key "chatSend".
        if(alarmLight.equals("Y")) {
            if (NotiManager.isScreenOn(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
                    if (taskInfo.size() > 0) {
                    String className = taskInfo.get(0).topActivity.getShortClassName();
                        if ( className.equals(".intro.NotificationLightActivity")) {
                        Intent msgrIntent = new Intent("notiType");
                        msgrIntent.putExtra("notiType", "chatSend");
                        msgrIntent.putExtra("title",title);
                        msgrIntent.putExtra("isScreenPwd", isScreenPwd);
                        msgrIntent.putExtra("data", bandVo);
                        // isAlarmType travels with the payload so the light screen can follow the
                        // same target choice as the tap intent.
                        msgrIntent.putExtra("isAlarmType",isAlarmType);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(msgrIntent);
                    }
                    }
            } else {
                // Screen off: the launch intent carries the same extras as the broadcast.
                Intent runIntent = new Intent(context, NotificationLightActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("notiType", "chatSend")
                        .putExtra("title",title)
                        .putExtra("isScreenPwd", isScreenPwd)
                        .putExtra("data", bandVo)
                        .putExtra("isAlarmType",isAlarmType);
                context.startActivity(runIntent);
            }
        }

        // The badge is the stored count plus one and is saved only after posting below.
        int badgeCount = Integer.parseInt(ComPreference.getInstance().getBadger()) + 1;
        notiBuilder.setTicker( context.getResources().getString(R.string.app_name) );
        notiBuilder.setAutoCancel( true );
        notiBuilder.setSmallIcon( R.drawable.icon );
        notiBuilder.setNumber(badgeCount);
        notiBuilder.setContentTitle( context.getResources().getString( R.string.app_name ) );
        notiBuilder.setContentText( title );
        notiBuilder.setContentIntent( pendingIntent );

        // Alarm-enabled group chats use the noti_channel_id channel, and others use the default
        // channel.
        if( isAlarmEnabled ){
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_channel_id));
        } else {
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_default_channel_id));
        }


        // Shared id 0, so this replaces any notification posted earlier by this class.
        notiManager.notify(0, notiBuilder.build()); // 하나만
        ComPreference.getInstance().setBadger(String.valueOf(badgeCount));
        ShortcutBadger.with(context.getApplicationContext()).count(badgeCount);

    }

    /**
     * 그룹 푸쉬 등록(일정알림)
     * @param context
     * @param title
     * @param isScreenPwd  화면 비밀번호 설정 여부
     **/
    public static void bandCalendarNotification( Context context
            , final String title, BandListVo bandVo,CalendarListVo calendarVo
            , boolean isAlarmEnabled
            , boolean isAlarmType
            , boolean isScreenPwd){

        // Posts a group calendar notification whose tap target is always the tab list with routing
        // key "bandCalendar", regardless of isAlarmType.
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        Intent intent;

        // The group object goes under "data" and the calendar item under "bandNewsfeed". A reader
        // of the tab list must look for the calendar under that key.
        intent= new Intent(context, ChattingTabListActivity.class);
        intent.putExtra("notiType", "bandCalendar");
        intent.putExtra("data",bandVo);
        intent.putExtra("bandNewsfeed",calendarVo);
        intent.putExtra("isScreenPwd",isScreenPwd);    //화면 비밀번호 설정 여부

        // CLEAR_TOP brings an existing tab list forward rather than stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // Replaces any pending tab-list intent from earlier calls, because all of them match on
        // the same component with request code 0.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Read unconditionally, so the light screen can appear even with alarms off.
        String alarmLight = ComPreference.getInstance().getConfigValue("alarm_light");

        // Same three-way sound/vibration match used by every method in this class.
        if( isAlarmEnabled ) {
            String alarmSound = ComPreference.getInstance().getConfigValue( "alarm_sound" );
            String alarmVibrate = ComPreference.getInstance().getConfigValue( "alarm_vibrate" );
            if (alarmSound.equals("Y") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("Y") && alarmVibrate.equals("N")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("N") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
            }
        }

        // Same light-screen routing as messageBoxNotification, with routing key "bandCalendar".
        if(alarmLight.equals("Y")) {
            if (NotiManager.isScreenOn(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
                    if (taskInfo.size() > 0) {
                    String className = taskInfo.get(0).topActivity.getShortClassName();
                        if ( className.equals(".intro.NotificationLightActivity")) {
                        Intent msgrIntent = new Intent("notiType");
                        msgrIntent.putExtra("notiType", "bandCalendar");
                        msgrIntent.putExtra("title",title);
                        msgrIntent.putExtra("isScreenPwd", isScreenPwd);
                        msgrIntent.putExtra("data", bandVo);
                        // The light screen receives the calendar item under "calendarListVo", not
                        // under the "bandNewsfeed" key used in the tap intent above.
                        msgrIntent.putExtra("calendarListVo",calendarVo);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(msgrIntent);
                    }
                    }
            } else {
                // Screen off: the launch intent uses the same "calendarListVo" key as the
                // broadcast.
                Intent runIntent = new Intent(context, NotificationLightActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("notiType", "bandCalendar")
                        .putExtra("title",title)
                        .putExtra("isScreenPwd", isScreenPwd)
                        .putExtra("data", bandVo)
                        .putExtra("calendarListVo",calendarVo);
                context.startActivity(runIntent);
            }
        }

        // Worked example: stored "2" becomes 3 on the notification, in ComPreference and on the
        // launcher icon.
        int badgeCount = Integer.parseInt(ComPreference.getInstance().getBadger()) + 1;
        notiBuilder.setTicker( context.getResources().getString(R.string.app_name) );
        notiBuilder.setAutoCancel( true );
        notiBuilder.setSmallIcon( R.drawable.icon );
        notiBuilder.setNumber(badgeCount);
        notiBuilder.setContentTitle( context.getResources().getString( R.string.app_name ) );
        notiBuilder.setContentText( title );
        notiBuilder.setContentIntent( pendingIntent );

        // The channel follows isAlarmEnabled, as in every method here.
        if( isAlarmEnabled ){
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_channel_id));
        } else {
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_default_channel_id));
        }


        // Shared id 0 replaces the last notification from this class.
        notiManager.notify(0, notiBuilder.build()); // 하나만
        ComPreference.getInstance().setBadger(String.valueOf(badgeCount));
        ShortcutBadger.with(context.getApplicationContext()).count(badgeCount);


    }

    /**
     * 그룹 푸쉬 등록(그룹설문)
     * @param context
     * @param title
     * @param isScreenPwd  화면 비밀번호 설정 여부
     **/
    public static void bandPollNotification( Context context
            , final String title, BandListVo bandVo, BandPollListVo bandPollVo,String notiType
            , boolean isAlarmEnabled
            , boolean isAlarmType
            , boolean isScreenPwd){

        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        Intent intent;

        // The routing key comes from the caller rather than a fixed string. The group object goes
        // under "data" and the poll under "bandNewsfeed".
        intent= new Intent(context, ChattingTabListActivity.class);
        intent.putExtra("notiType", notiType);
        intent.putExtra("data",bandVo);
        intent.putExtra("bandNewsfeed",bandPollVo);
        intent.putExtra("isScreenPwd",isScreenPwd);    //화면 비밀번호 설정 여부

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // Request code 0 with FLAG_CANCEL_CURRENT lets only this poll payload reach the tab list
        // on tap.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Read unconditionally, so the light screen can appear even with alarms off.
        String alarmLight = ComPreference.getInstance().getConfigValue("alarm_light");

        // Sound and vibration come from the shared preference match only when isAlarmEnabled is
        // true.
        if( isAlarmEnabled ) {
            String alarmSound = ComPreference.getInstance().getConfigValue( "alarm_sound" );
            String alarmVibrate = ComPreference.getInstance().getConfigValue( "alarm_vibrate" );
            if (alarmSound.equals("Y") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("Y") && alarmVibrate.equals("N")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("N") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
            }
        }

        // Same screen-on/screen-off routing as messageBoxNotification, using the caller's routing
        // key.
        if(alarmLight.equals("Y")) {
            if (NotiManager.isScreenOn(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
                    if (taskInfo.size() > 0) {
                    String className = taskInfo.get(0).topActivity.getShortClassName();
                        if ( className.equals(".intro.NotificationLightActivity")) {
                        Intent msgrIntent = new Intent("notiType");
                        msgrIntent.putExtra("notiType", notiType);
                        msgrIntent.putExtra("title",title);
                        msgrIntent.putExtra("isScreenPwd", isScreenPwd);
                        msgrIntent.putExtra("data", bandVo);
                        // The light screen receives the poll under "bandTalkVo", while the tap
                        // intent above uses "bandNewsfeed".
                        msgrIntent.putExtra("bandTalkVo", bandPollVo);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(msgrIntent);
                    }
                    }
            } else {
                // Screen off: the launch intent uses the same keys as the broadcast, including
                // "bandTalkVo".
                Intent runIntent = new Intent(context, NotificationLightActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("notiType", notiType)
                        .putExtra("title",title)
                        .putExtra("isScreenPwd", isScreenPwd)
                        .putExtra("data", bandVo)
                        .putExtra("bandTalkVo", bandPollVo);
                context.startActivity(runIntent);
            }
        }

        // Stored count plus one, for example "7" becomes 8.
        int badgeCount = Integer.parseInt(ComPreference.getInstance().getBadger()) + 1;
        notiBuilder.setTicker( context.getResources().getString(R.string.app_name) );
        notiBuilder.setAutoCancel( true );
        notiBuilder.setSmallIcon( R.drawable.icon );
        notiBuilder.setNumber(badgeCount);
        notiBuilder.setContentTitle( context.getResources().getString( R.string.app_name ) );
        notiBuilder.setContentText( title );
        notiBuilder.setContentIntent( pendingIntent );

        // Alarm-enabled polls use noti_channel_id, and others use the default channel.
        if( isAlarmEnabled ){
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_channel_id));
        } else {
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_default_channel_id));
        }


        // Shared id 0, so the poll notification replaces the one before it.
        notiManager.notify(0, notiBuilder.build()); // 하나만
        ComPreference.getInstance().setBadger(String.valueOf(badgeCount));
        ShortcutBadger.with(context.getApplicationContext()).count(badgeCount);


    }
    /**
     * 채팅 일정 푸쉬 등록
     * @param context
     * @param title
     * @param isScreenPwd  화면 비밀번호 설정 여부
     **/
    public static void chatFeedCalendarNotification( Context context
            , final String title, CalendarListVo calendarVo
            , boolean isAlarmEnabled
            , boolean isAlarmType
            , boolean isScreenPwd){

        // Posts a chat calendar notification with the fixed routing key "chatCalendar". Unlike
        // bandCalendarNotification, the calendar item itself goes under "data" and no group object
        // is sent.
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        Intent intent;

        // The tap target is the tab list, reached with CLEAR_TOP like most methods here.
        intent= new Intent(context, ChattingTabListActivity.class);
        intent.putExtra("notiType", "chatCalendar");
        intent.putExtra("data",calendarVo);
        intent.putExtra("isScreenPwd",isScreenPwd);    //화면 비밀번호 설정 여부

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // Cancels and replaces any pending tab-list intent from an earlier call.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Read unconditionally, so the light screen can appear even with alarms off.
        String alarmLight = ComPreference.getInstance().getConfigValue("alarm_light");

        // Same preference-driven sound and vibration as every other method in this class.
        if( isAlarmEnabled ) {
            String alarmSound = ComPreference.getInstance().getConfigValue( "alarm_sound" );
            String alarmVibrate = ComPreference.getInstance().getConfigValue( "alarm_vibrate" );
            if (alarmSound.equals("Y") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("Y") && alarmVibrate.equals("N")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("N") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
            }
        }

        // Same light-screen routing as messageBoxNotification, with routing key "chatCalendar".
        if(alarmLight.equals("Y")) {
            if (NotiManager.isScreenOn(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
                    if (taskInfo.size() > 0) {
                    String className = taskInfo.get(0).topActivity.getShortClassName();
                        if ( className.equals(".intro.NotificationLightActivity")) {
                        Intent msgrIntent = new Intent("notiType");
                        msgrIntent.putExtra("notiType", "chatCalendar");
                        msgrIntent.putExtra("title",title);
                        msgrIntent.putExtra("isScreenPwd", isScreenPwd);
                        // Both the broadcast and the launch intent below keep the calendar item
                        // under "data", matching the tap intent.
                        msgrIntent.putExtra("data", calendarVo);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(msgrIntent);
                    }
                    }
            } else {
                // Screen off: starts or reuses the light screen with the same extras.
                Intent runIntent = new Intent(context, NotificationLightActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("notiType", "chatCalendar")
                        .putExtra("title",title)
                        .putExtra("isScreenPwd", isScreenPwd)
                        .putExtra("data", calendarVo);
                context.startActivity(runIntent);
            }
        }

        // Badge is the stored count plus one and is saved after posting.
        int badgeCount = Integer.parseInt(ComPreference.getInstance().getBadger()) + 1;
        notiBuilder.setTicker( context.getResources().getString(R.string.app_name) );
        notiBuilder.setAutoCancel( true );
        notiBuilder.setSmallIcon( R.drawable.icon );
        notiBuilder.setNumber(badgeCount);
        notiBuilder.setContentTitle( context.getResources().getString( R.string.app_name ) );
        notiBuilder.setContentText( title );
        notiBuilder.setContentIntent( pendingIntent );

        // Channel selection follows isAlarmEnabled.
        if( isAlarmEnabled ){
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_channel_id));
        } else {
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_default_channel_id));
        }


        // Shared id 0 replaces the previous notification.
        notiManager.notify(0, notiBuilder.build()); // 하나만
        ComPreference.getInstance().setBadger(String.valueOf(badgeCount));
        ShortcutBadger.with(context.getApplicationContext()).count(badgeCount);

    }

    /**
     * 그룹 푸쉬 등록(게시물)
     * @param context
     * @param title
     * @param isScreenPwd  화면 비밀번호 설정 여부
     **/
    public static void bandNewsFeedNotification( Context context
            , final String title,String notiType, BandListVo bandVo, BandTalkListVo bandTalkVo
            , boolean isAlarmEnabled
            , boolean isAlarmType
            , boolean isScreenPwd){

        // Posts a group post notification. The routing key comes from the caller, the group object
        // goes under "data", and the post goes under "bandNewsfeed" in the tap intent.
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        Intent intent;

        // The tap target is the tab list regardless of isAlarmType.
        intent= new Intent(context, ChattingTabListActivity.class);
        intent.putExtra("notiType", notiType);
        intent.putExtra("data",bandVo);
        intent.putExtra("bandNewsfeed",bandTalkVo);
        intent.putExtra("isScreenPwd",isScreenPwd);    //화면 비밀번호 설정 여부

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // Request code 0 with FLAG_CANCEL_CURRENT keeps only the newest post payload deliverable.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Read unconditionally, so the light screen can appear even with alarms off.
        String alarmLight = ComPreference.getInstance().getConfigValue("alarm_light");

        // Shared three-way preference match for sound and vibration.
        if( isAlarmEnabled ) {
            String alarmSound = ComPreference.getInstance().getConfigValue( "alarm_sound" );
            String alarmVibrate = ComPreference.getInstance().getConfigValue( "alarm_vibrate" );
            if (alarmSound.equals("Y") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("Y") && alarmVibrate.equals("N")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("N") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
            }
        }

        // Same screen-on/screen-off routing as messageBoxNotification, with the caller's routing
        // key.
        if(alarmLight.equals("Y")) {
            if (NotiManager.isScreenOn(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
                    if (taskInfo.size() > 0) {
                    String className = taskInfo.get(0).topActivity.getShortClassName();
                        if ( className.equals(".intro.NotificationLightActivity")) {
                        Intent msgrIntent = new Intent("notiType");
                        msgrIntent.putExtra("notiType", notiType);
                        msgrIntent.putExtra("title", title);
                        msgrIntent.putExtra("isScreenPwd", isScreenPwd);
                        msgrIntent.putExtra("data", bandVo);
                        // The light screen gets the post under "bandTalkVo", unlike the
                        // "bandNewsfeed" key in the tap intent.
                        msgrIntent.putExtra("bandTalkVo", bandTalkVo);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(msgrIntent);
                    }
                    }
            } else {
                // Screen off: the launch intent repeats the broadcast's keys.
                Intent runIntent = new Intent(context, NotificationLightActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("notiType", notiType)
                        .putExtra("title",title)
                        .putExtra("isScreenPwd", isScreenPwd)
                        .putExtra("data", bandVo)
                        .putExtra("bandTalkVo", bandTalkVo);
                context.startActivity(runIntent);
            }
        }

        // Badge increments from the stored string. For example, "0" becomes 1.
        int badgeCount = Integer.parseInt(ComPreference.getInstance().getBadger()) + 1;
        notiBuilder.setTicker( context.getResources().getString(R.string.app_name) );
        notiBuilder.setAutoCancel( true );
        notiBuilder.setSmallIcon( R.drawable.icon );
        notiBuilder.setNumber(badgeCount);
        notiBuilder.setContentTitle( context.getResources().getString( R.string.app_name ) );
        notiBuilder.setContentText( title );
        notiBuilder.setContentIntent( pendingIntent );

        // Channel selection follows isAlarmEnabled.
        if( isAlarmEnabled ){
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_channel_id));
        } else {
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_default_channel_id));
        }


        // Shared id 0 replaces the last notification from this class.
        notiManager.notify(0, notiBuilder.build()); // 하나만
        ComPreference.getInstance().setBadger(String.valueOf(badgeCount));
        ShortcutBadger.with(context.getApplicationContext()).count(badgeCount);

    }
    /**
     * 그룹 푸쉬 등록(그룹참여거절)
     * @param context
     * @param title
     * @param isScreenPwd  화면 비밀번호 설정 여부
     **/
    public static void bandJoinRejectNotification( Context context
            , final String title,String notiType, BandListVo bandVo, BandTalkListVo bandTalkVo
            , boolean isAlarmEnabled
            , boolean isAlarmType
            , boolean isScreenPwd){

        // Posts a join-rejection notification that carries only the caller's routing key, the
        // title and the screen-password flag. No payload object is put on any intent it builds.
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        Intent intent;

        // The tap target is the tab list with CLEAR_TOP, and receivers find no "data" extra here.
        intent= new Intent(context, ChattingTabListActivity.class);
        intent.putExtra("notiType", notiType);

        intent.putExtra("isScreenPwd",isScreenPwd);    //화면 비밀번호 설정 여부

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // Replaces any pending tab-list intent from an earlier call, as request code 0 is shared.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Read unconditionally, so the light screen can appear even with alarms off.
        String alarmLight = ComPreference.getInstance().getConfigValue("alarm_light");

        // Shared preference match for sound and vibration when alarms are enabled.
        if( isAlarmEnabled ) {
            String alarmSound = ComPreference.getInstance().getConfigValue( "alarm_sound" );
            String alarmVibrate = ComPreference.getInstance().getConfigValue( "alarm_vibrate" );
            if (alarmSound.equals("Y") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("Y") && alarmVibrate.equals("N")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("N") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
            }
        }

        // Same light-screen routing as messageBoxNotification.
        if(alarmLight.equals("Y")) {
            if (NotiManager.isScreenOn(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
                    if (taskInfo.size() > 0) {
                    String className = taskInfo.get(0).topActivity.getShortClassName();
                        if ( className.equals(".intro.NotificationLightActivity")) {
                        Intent msgrIntent = new Intent("notiType");
                        // The broadcast carries only routing key, title and screen-password flag,
                        // matching the tap intent above.
                        msgrIntent.putExtra("notiType", notiType);
                        msgrIntent.putExtra("title", title);
                        msgrIntent.putExtra("isScreenPwd", isScreenPwd);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(msgrIntent);
                    }
                    }
            } else {
                // Screen off: the launch intent has the same three extras.
                Intent runIntent = new Intent(context, NotificationLightActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("notiType", notiType)
                        .putExtra("title",title)
                        .putExtra("isScreenPwd", isScreenPwd);
                context.startActivity(runIntent);
            }
        }

        // Stored count plus one, saved after posting.
        int badgeCount = Integer.parseInt(ComPreference.getInstance().getBadger()) + 1;
        notiBuilder.setTicker( context.getResources().getString(R.string.app_name) );
        notiBuilder.setAutoCancel( true );
        notiBuilder.setSmallIcon( R.drawable.icon );
        notiBuilder.setNumber(badgeCount);
        notiBuilder.setContentTitle( context.getResources().getString( R.string.app_name ) );
        notiBuilder.setContentText( title );
        notiBuilder.setContentIntent( pendingIntent );

        // Channel selection follows isAlarmEnabled.
        if( isAlarmEnabled ){
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_channel_id));
        } else {
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_default_channel_id));
        }


        // Shared id 0 replaces the previous notification.
        notiManager.notify(0, notiBuilder.build()); // 하나만
        ComPreference.getInstance().setBadger(String.valueOf(badgeCount));
        ShortcutBadger.with(context.getApplicationContext()).count(badgeCount);

    }
    /**
     * 그룹 푸쉬 등록(그룹하위그룹생성및가입)
     * @param context
     * @param title
     * @param isScreenPwd  화면 비밀번호 설정 여부
     **/
    public static void bandbuddyNotification( Context context
            , final String title,String notiType, BandListVo bandVo
            , boolean isAlarmEnabled
            , boolean isAlarmType
            , boolean isScreenPwd){

        // Posts a sub-group creation/join notification with the caller's routing key and the group
        // object under "data". isAlarmType is forwarded only to the light screen.
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        Intent intent;

        // The tap target is always the tab list here, regardless of isAlarmType.
        intent= new Intent(context, ChattingTabListActivity.class);
        intent.putExtra("notiType", notiType);
        intent.putExtra("data",bandVo);

        intent.putExtra("isScreenPwd",isScreenPwd);    //화면 비밀번호 설정 여부

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // Request code 0 with FLAG_CANCEL_CURRENT, so this replaces a pending tab-list intent.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Read unconditionally, so the light screen can appear even with alarms off.
        String alarmLight = ComPreference.getInstance().getConfigValue("alarm_light");

        // Shared preference match for sound and vibration.
        if( isAlarmEnabled ) {
            String alarmSound = ComPreference.getInstance().getConfigValue( "alarm_sound" );
            String alarmVibrate = ComPreference.getInstance().getConfigValue( "alarm_vibrate" );
            if (alarmSound.equals("Y") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("Y") && alarmVibrate.equals("N")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("N") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
            }
        }

        // Same light-screen routing as messageBoxNotification.
        if(alarmLight.equals("Y")) {
            if (NotiManager.isScreenOn(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
                    if (taskInfo.size() > 0) {
                    String className = taskInfo.get(0).topActivity.getShortClassName();
                        if ( className.equals(".intro.NotificationLightActivity")) {
                        Intent msgrIntent = new Intent("notiType");
                        msgrIntent.putExtra("notiType", notiType);
                        msgrIntent.putExtra("title", title);
                        msgrIntent.putExtra("isScreenPwd", isScreenPwd);
                        // isAlarmType is sent to the light screen even though the tap intent above
                        // ignores it.
                        msgrIntent.putExtra("isAlarmType",isAlarmType);
                        msgrIntent.putExtra("data", bandVo);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(msgrIntent);
                    }
                    }
            } else {
                // Screen off: the launch intent repeats the broadcast's extras.
                Intent runIntent = new Intent(context, NotificationLightActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("notiType", notiType)
                        .putExtra("title",title)
                        .putExtra("isScreenPwd", isScreenPwd)
                        .putExtra("isAlarmType",isAlarmType)
                        .putExtra("data", bandVo);
                context.startActivity(runIntent);
            }
        }

        // Stored count plus one. For example, "3" becomes 4.
        int badgeCount = Integer.parseInt(ComPreference.getInstance().getBadger()) + 1;
        notiBuilder.setTicker( context.getResources().getString(R.string.app_name) );
        notiBuilder.setAutoCancel( true );
        notiBuilder.setSmallIcon( R.drawable.icon );
        notiBuilder.setNumber(badgeCount);
        notiBuilder.setContentTitle( context.getResources().getString( R.string.app_name ) );
        notiBuilder.setContentText( title );
        notiBuilder.setContentIntent( pendingIntent );

        // Channel selection follows isAlarmEnabled.
        if( isAlarmEnabled ){
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_channel_id));
        } else {
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_default_channel_id));
        }


        // Shared id 0 replaces the previous notification.
        notiManager.notify(0, notiBuilder.build()); // 하나만
        ComPreference.getInstance().setBadger(String.valueOf(badgeCount));
        ShortcutBadger.with(context.getApplicationContext()).count(badgeCount);

    }

    /**
     * 개인 푸쉬 등록(개인일정)
     * @param context
     * @param title
     * @param isScreenPwd  화면 비밀번호 설정 여부
     **/
    public static void personalCalendarNotification( Context context
            , final String title,String notiType, PersonalCalendarListVO personalCalendarVo
            , boolean isAlarmEnabled
            , boolean isAlarmType
            , boolean isScreenPwd){

        // Posts a personal calendar notification with the caller's routing key and the personal
        // calendar item under "data". isAlarmType is forwarded to the light screen only.
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        Intent intent;

        // The tap target is the tab list with CLEAR_TOP, like most methods here.
        intent= new Intent(context, ChattingTabListActivity.class);
        intent.putExtra("notiType", notiType);
        intent.putExtra("data",personalCalendarVo);

        intent.putExtra("isScreenPwd",isScreenPwd);    //화면 비밀번호 설정 여부

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // Cancels and replaces any earlier pending tab-list intent sharing request code 0.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Read unconditionally, so the light screen can appear even with alarms off.
        String alarmLight = ComPreference.getInstance().getConfigValue("alarm_light");

        // Shared preference match for sound and vibration.
        if( isAlarmEnabled ) {
            String alarmSound = ComPreference.getInstance().getConfigValue( "alarm_sound" );
            String alarmVibrate = ComPreference.getInstance().getConfigValue( "alarm_vibrate" );
            if (alarmSound.equals("Y") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("Y") && alarmVibrate.equals("N")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("N") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
            }
        }

        // Same light-screen routing as messageBoxNotification.
        if(alarmLight.equals("Y")) {
            if (NotiManager.isScreenOn(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
                    if (taskInfo.size() > 0) {
                    String className = taskInfo.get(0).topActivity.getShortClassName();
                        if ( className.equals(".intro.NotificationLightActivity")) {
                        Intent msgrIntent = new Intent("notiType");
                        msgrIntent.putExtra("notiType", notiType);
                        msgrIntent.putExtra("title", title);
                        msgrIntent.putExtra("isScreenPwd", isScreenPwd);
                        msgrIntent.putExtra("isAlarmType",isAlarmType);
                        // The calendar item travels under "data" on both the broadcast and the
                        // launch intent, matching the tap intent.
                        msgrIntent.putExtra("data", personalCalendarVo);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(msgrIntent);
                    }
                    }
            } else {
                // Screen off: starts or reuses the light screen with the same extras.
                Intent runIntent = new Intent(context, NotificationLightActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("notiType", notiType)
                        .putExtra("title",title)
                        .putExtra("isScreenPwd", isScreenPwd)
                        .putExtra("isAlarmType", isAlarmType)
                        .putExtra("data", personalCalendarVo);
                context.startActivity(runIntent);
            }
        }

        // Stored count plus one, saved after posting.
        int badgeCount = Integer.parseInt(ComPreference.getInstance().getBadger()) + 1;
        notiBuilder.setTicker( context.getResources().getString(R.string.app_name) );
        notiBuilder.setAutoCancel( true );
        notiBuilder.setSmallIcon( R.drawable.icon );
        notiBuilder.setNumber(badgeCount);
        notiBuilder.setContentTitle( context.getResources().getString( R.string.app_name ) );
        notiBuilder.setContentText( title );
        notiBuilder.setContentIntent( pendingIntent );

        // Channel selection follows isAlarmEnabled.
        if( isAlarmEnabled ){
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_channel_id));
        } else {
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_default_channel_id));
        }


        // Shared id 0 replaces the previous notification.
        notiManager.notify(0, notiBuilder.build()); // 하나만
        ComPreference.getInstance().setBadger(String.valueOf(badgeCount));
        ShortcutBadger.with(context.getApplicationContext()).count(badgeCount);

    }

    /**
     * 개인 푸쉬 등록(채팅설문)
     * @param context
     * @param title
     * @param isScreenPwd  화면 비밀번호 설정 여부
     **/
    public static void selectPollNotification( Context context
            , final String title, BandPollListVo bandPollVo,String notiType
            , boolean isAlarmEnabled
            , boolean isAlarmType
            , boolean isScreenPwd){

        // Posts a chat poll notification with the caller's routing key. The poll object goes under
        // "bandNewsfeed" in the tap intent and under "bandTalkVo" for the light screen, and no
        // "data" extra is set.
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        Intent intent;

        // The tap target is the tab list with CLEAR_TOP.
        intent= new Intent(context, ChattingTabListActivity.class);
        intent.putExtra("notiType", notiType);
        intent.putExtra("bandNewsfeed",bandPollVo);

        intent.putExtra("isScreenPwd",isScreenPwd);    //화면 비밀번호 설정 여부

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any pending tab-list intent.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Read unconditionally, so the light screen can appear even with alarms off.
        String alarmLight = ComPreference.getInstance().getConfigValue("alarm_light");

        // Shared preference match for sound and vibration.
        if( isAlarmEnabled ) {
            String alarmSound = ComPreference.getInstance().getConfigValue( "alarm_sound" );
            String alarmVibrate = ComPreference.getInstance().getConfigValue( "alarm_vibrate" );
            if (alarmSound.equals("Y") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("Y") && alarmVibrate.equals("N")) {
                notiBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notiBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else if (alarmSound.equals("N") && alarmVibrate.equals("Y")) {
                notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                notiBuilder.setVibrate(new long[]{500});
            }
        }

        // Same light-screen routing as messageBoxNotification.
        if(alarmLight.equals("Y")) {
            if (NotiManager.isScreenOn(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
                    if (taskInfo.size() > 0) {
                    String className = taskInfo.get(0).topActivity.getShortClassName();
                        if ( className.equals(".intro.NotificationLightActivity")) {
                        Intent msgrIntent = new Intent("notiType");
                        msgrIntent.putExtra("notiType", notiType);
                        msgrIntent.putExtra("title", title);
                        msgrIntent.putExtra("isScreenPwd", isScreenPwd);
                        // The light screen reads the poll from "bandTalkVo", a different key from
                        // the tap intent's "bandNewsfeed".
                        msgrIntent.putExtra("bandTalkVo", bandPollVo);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(msgrIntent);
                    }
                    }
            } else {
                // Screen off: the launch intent uses the same "bandTalkVo" key.
                Intent runIntent = new Intent(context, NotificationLightActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("notiType", notiType)
                        .putExtra("title",title)
                        .putExtra("isScreenPwd", isScreenPwd)
                        .putExtra("bandTalkVo", bandPollVo);
                context.startActivity(runIntent);
            }
        }

        // Stored count plus one. A non-numeric stored value throws before anything is posted.
        int badgeCount = Integer.parseInt(ComPreference.getInstance().getBadger()) + 1;
        notiBuilder.setTicker( context.getResources().getString(R.string.app_name) );
        notiBuilder.setAutoCancel( true );
        notiBuilder.setSmallIcon( R.drawable.icon );
        notiBuilder.setNumber(badgeCount);
        notiBuilder.setContentTitle( context.getResources().getString( R.string.app_name ) );
        notiBuilder.setContentText( title );
        notiBuilder.setContentIntent( pendingIntent );

        // Channel selection follows isAlarmEnabled.
        if( isAlarmEnabled ){
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_channel_id));
        } else {
            notiBuilder.setChannelId(context.getResources().getString(R.string.noti_default_channel_id));
        }


        // Shared id 0 replaces the previous notification from any method here.
        notiManager.notify(0, notiBuilder.build()); // 하나만
        ComPreference.getInstance().setBadger(String.valueOf(badgeCount));
        ShortcutBadger.with(context.getApplicationContext()).count(badgeCount);

    }

    /**
     * Every notification method calls this to choose between broadcasting to a visible light
     * screen (true) and launching the light screen (false). It returns PowerManager's screen-on
     * state for the given context.
     */
    public static boolean isScreenOn(Context context){
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }
}
