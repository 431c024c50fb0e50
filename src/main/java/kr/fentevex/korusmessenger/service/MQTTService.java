/*
 * Keeps a foreground service that holds one MQTT connection per service instance and turns each
 * incoming push message into in-app broadcasts, system notifications, or both. onStartCommand
 * checks the network and calls connectMqtt. connectMqtt builds the topic from stored preferences,
 * creates the asynchronous client once, and hands the connect to one shared worker thread. When
 * the connect succeeds, the listener subscribes to the topic filters derived from that topic.
 * PushCallback.messageArrived drops repeats by pushCode, samples the screen, power and task state,
 * and branches on the JSON "cmd" and "action" fields. onDestroy queues the client's disconnect and
 * close on the same worker thread, so they run after any connect already queued.
 */
package kr.fentevex.korusmessenger.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import kr.co.brilalix.ttalk.log.CLog;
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
import kr.fentevex.korusmessenger.service.noti.NotiManager;
import kr.fentevex.korusmessenger.service.vo.ChattingMsgVo;
import kr.fentevex.korusmessenger.service.vo.MemberStatusVo;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

/**
 * Started service that cannot be bound. Its static BROKER_URL and TOPIC are shared by every
 * instance, and the connect listener reads TOPIC again when a connect finishes, not when
 * connectMqtt is called.
 */
public class MQTTService extends Service {
    /**
     * Read from resources again on every connectMqtt call. A value containing "ssl" switches the
     * connection to a TLS socket factory.
     */
    public static String BROKER_URL;
    /**
     * Belongs to one service instance. connectMqtt creates it on first use and reuses it on later
     * calls; onDestroy sets it back to null before queuing the end of the connection, and the
     * connect listener tests it before subscribing.
     */
    private MqttAsyncClient mqttClient = null;
    /**
     * Connects and ends the clients one after another, off the main thread. Every client has the phone's client id: a
     * connect still under way when its service ends can't be stopped, and its late CONNECT took the id from the next
     * service's connection. So a client ends only once its connect has, and the next connects only after that.
     */
    private static final ExecutorService connections = Executors.newSingleThreadExecutor();
    public static final String clientId  = "android-client";
    /**
     * Built as "/" + uid + "/" + registration id, or + ANDROID_ID when no registration id is
     * stored. MQTTServiceUtil.getTopics turns it into the filters subscribed after each connect.
     * Example: uid "u1" and registration id "abc" give "/u1/abc".
     */
    public static String TOPIC;
    /**
     * Filled in connectMqtt just before the connect options are built, and handed to setPassword.
     */
    char[] charPassword;
    /**
     * Created on first use by isPushCodeCheck and kept for every later message of this instance.
     */
    DBManager dbManager;

    /**
     * Returns null, so nothing can bind to this service; it runs only through start requests,
     * which reach onStartCommand.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        CLog.v("mqtt", "## MQTTService onBind ---------------------------------------");
        return null;
    }

    /**
     * Seeds the alarm preferences, creates the notification channel, enters the foreground, and
     * calls super.onCreate last.
     */
    @Override
    public void onCreate() {
        CLog.v("mqtt", "## MQTTService onCreate ---------------------------------------");
        // Lifts every StrictMode check for the current thread, the main thread here, which is
        // where onCreate, onStartCommand and connectMqtt do their preference and resource reads.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .permitAll().build());

        try{
            ComPreference.getInstance().init(this);
            // Each of the three alarm preferences is set to "Y" only while it is still empty. A
            // first run therefore has sound, vibration and light on, and values the user has
            // already changed are kept.
            if(ComPreference.getInstance().getConfigValue("alarm_sound").equals("")){
                ComPreference.getInstance().setConfigValue("alarm_sound", "Y");
            }
            if(ComPreference.getInstance().getConfigValue("alarm_vibrate").equals("")){
                ComPreference.getInstance().setConfigValue("alarm_vibrate", "Y");
            }
            if(ComPreference.getInstance().getConfigValue("alarm_light").equals("")){
                ComPreference.getInstance().setConfigValue("alarm_light", "Y");
            }
        }catch (Exception e){

            CLog.d("TONE", e.toString());
            // stopSelf only asks for the service to end. onCreate still goes on to create the
            // channel and call startForeground below.
            stopSelf();
        }

        // The channel id must be the same one given to the notification builder below. Creating a
        // channel whose id already exists does not add a second channel.
        NotificationChannel notificationChannel = new NotificationChannel("FentevexChatPrivateChannelID", "Mobile Private Chnnel ID",  NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);

        Notification notification = new NotificationCompat.Builder(this, "FentevexChatPrivateChannelID")
                .setContentTitle("")
                .setContentText("")
                .build();
        // Puts the service in the foreground under notification id 1 with an empty title and text.
        // startForeground rejects an id of 0.
        startForeground(1, notification);

        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        CLog.v("mqtt", "## MQTTService onUnbind ---------------------------------------");
        registerRestartAlarm();
        return super.onUnbind(intent);
    }

    /**
     * Handles every start request. No path stops Android from treating the service as sticky: both
     * branches return START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no active, connected network, no connect is attempted and the service asks to stop
        // itself.
        if(!isNetworkAvailbe()) {
            stopSelf();
            return START_STICKY;
        }else {
            try{
                unregisterRestartAlarm();
            }catch (Exception e){
                CLog.d("TONE", e.toString());
                stopSelf();
            }

            // Repeated start requests all arrive here. connectMqtt returns early once the client
            // is connected, so they do not open a second connection.
            connectMqtt();
        }

        return START_STICKY;
    }

    /**
     * synchronized stops two overlapping calls from both creating a client for this instance. The
     * steps run in this order: require a stored uifUid, read the broker URL, build TOPIC, create
     * the client once, return if it is already connected, build the options, set the callback, and
     * queue the connect on the worker thread. Any exception is logged and stops the service.
     */
    synchronized void connectMqtt() {
        MqttConnectOptions conOpt = null;
        try {
            ComPreference.getInstance().init(this);
            // An empty uifUid means no user is stored, so there is nothing to subscribe to and the
            // service stops. A null value would throw here instead and reach the
            // NullPointerException handler, which also stops it.
            if(ComPreference.getInstance().getConfigValue("uifUid").equals("")){
                    stopSelf();
                return;
            }

            // The broker URL comes from a string resource, so it is fixed when the app is built.
            BROKER_URL = getResources().getString(R.string.mosquito_url);

            // A missing broker URL returns without stopping the service, unlike the missing-user
            // case above.
            if(BROKER_URL == null || BROKER_URL.equals("")){
                return;
            }

            charPassword = "<MQTT_PASSWORD>".toCharArray();

            String uid;
            uid = ComPreference.getInstance().getConfigValue("uifUid");


            // Only a null registration_id falls back to ANDROID_ID. An empty value still takes
            // this branch: uid "u1" with an empty registration id gives "/u1/".
            if(ComPreference.getInstance().getConfigValue("registration_id")!=null) {

                TOPIC = "/" + uid + "/" + ComPreference.getInstance().getConfigValue("registration_id");

            }else{
                TOPIC = "/" + uid + "/" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            if(uid == null || uid.length() <= 0){
                    stopSelf();
                return;
            }
            // The client id is ANDROID_ID followed by "korm", so every client on one phone shares
            // the same id. MemoryPersistence keeps in-flight state only in this process.
            if (mqttClient == null) {
                // The ping sender does nothing. Keep-alive is set to 0 below, which turns MQTT
                // keep-alive off, so the client never asks it to schedule a ping.
                mqttClient = new MqttAsyncClient(BROKER_URL,Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)+"korm" ,new MemoryPersistence(), new MqttPingSender() {
                    @Override
                    public void init(ClientComms comms) { }
                    @Override
                    public void start() { }
                    @Override
                    public void schedule(long delayInMilliseconds) { }
                    @Override
                    public void stop() { }
                });
            }

            // If a start arrives while the client is connected, the live connection and its
            // subscriptions are left as they are.
            if (mqttClient.isConnected()) {
                return;
            }
            // New options are built for every connect attempt, so settings do not carry over from
            // an earlier attempt.
            conOpt = new MqttConnectOptions();

            // With a clean session the broker keeps no subscriptions between connections. That is
            // why onSuccess below subscribes again after every connect.
            conOpt.setCleanSession(true);

            conOpt.setUserName("mqttuser");
            conOpt.setPassword(charPassword);
            // A keep-alive of 0 turns MQTT keep-alive off: the client sends no PINGREQ, and the
            // broker applies no idle timeout to this connection.
            conOpt.setKeepAliveInterval(0);



            if(BROKER_URL.contains("ssl")){
                SSLContext sc = null;
                try {
                    // If TLS is not available, sc stays null, getSocketFactory below throws a
                    // NullPointerException, and the outer handler stops the service.
                    sc = SSLContext.getInstance("TLS");

                    // null trust managers: use the platform's default certificate validation
                    try {
                        // An empty KeyManager array means no client certificate is offered to the
                        // broker.
                        sc.init(new KeyManager[0], null, new SecureRandom());
                    } catch (KeyManagementException e) {
                        CLog.d("TONE", e.toString());
                    }

                } catch (NoSuchAlgorithmException e) {
                    CLog.d("TONE", e.toString());
                }

                conOpt.setSocketFactory(sc.getSocketFactory());


            }

            // The callback is set before connecting, so messages that arrive right after the
            // subscriptions reach PushCallback. The same callback receives connectionLost.
            mqttClient.setCallback(new PushCallback(this));

            // Runs on the client's own threads when the connect started by the worker below
            // succeeds or fails.
            IMqttActionListener MqttConnectionListener = new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    CLog.v("mqtt", "## MQTTService IMqttActionListener onSuccess ---------------------------------------");
                    // TOPIC is the static field as it stands when the connect finishes, not a
                    // value captured when connectMqtt ran. Each filter is subscribed at QoS 0, so
                    // a message lost in transit is not sent again.
                    String[] topicFilters = MQTTServiceUtil.getTopics(TOPIC);
                    // This tests the mqttClient field, not the client captured for the worker,
                    // because the field is what onDestroy clears.
                    if(mqttClient != null && topicFilters != null) {
                        for(int i=0; i < topicFilters.length; i++) {
                            try {
                                mqttClient.subscribe(topicFilters[i],0);
                            } catch (MqttException e) {
                                CLog.d("TONE", e.toString());
                                // A failed subscribe stops the service, but the loop still tries
                                // the remaining filters, because stopSelf only requests the stop.
                                stopSelf();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(IMqttToken arg0, Throwable arg1) {
                    CLog.v("mqtt", "## MQTTService IMqttActionListener onFailure ---------------------------------------");
                    // A failed connect ends the service. onDestroy then queues this client's close
                    // on the worker thread.
                    stopSelf();
                }
            };

            // Final copies for the lambda, so the worker acts on this client and these options
            // even if the field is cleared before the task runs.
            final MqttAsyncClient client = mqttClient;
            final MqttConnectOptions options = conOpt;
            // The connect and its wait run on the single worker thread, so onStartCommand returns
            // without waiting for the broker.
            connections.execute(() -> {
                try {
                    // a second start while this connect was under way asks for the same connection: it is there
                    if (!client.isConnected()) {
                        // no longer than the connect may take: one that never ends (paho's can hang when its link
                        // breaks as it starts) would hold every later client of this thread
                        client.connect(options, null, MqttConnectionListener).waitForCompletion(options.getConnectionTimeout() * 1000L);
                    }
                } catch (MqttException e) {
                    // Errors from the connect call, or from waiting on its token, stop the
                    // service.
                    CLog.d("TONE", e.toString());
                    stopSelf();
                }
            });
        } catch(MqttException e) {
            // The three handlers differ only in their log line. Each stops the service, so any
            // failure while preparing the connection ends it.
            CLog.v("mqtt", "## MQTTService onStart MqttException ---------------------------------------");
            CLog.d("TONE", e.toString());
            stopSelf();
        }catch(NullPointerException e){
            CLog.v("mqtt", "## MQTTService onStart NullPointerException ---------------------------------------");
            CLog.d("TONE", e.toString());
            stopSelf();
        }catch (Exception e){
            CLog.v("mqtt", "## MQTTService onStart Exception ---------------------------------------");
            CLog.d("TONE", e.toString());
            stopSelf();
        }
    }

    /**
     * Clears the client field, then queues the disconnect and close on the connections thread.
     * They run only after any connect queued earlier has returned. An exception here is logged and
     * swallowed.
     */
    @Override
    public void onDestroy() {

        try{
            CLog.v("mqtt", "## MQTTService onDestroy---------------------------------------");
            registerRestartAlarm();
            // Passing true also removes the foreground notification posted in onCreate.
            stopForeground(true);
            if (mqttClient != null) {
                final MqttAsyncClient client = mqttClient;
                mqttClient = null;  // a connect that ends now subscribes nothing
                connections.execute(() -> {
                    try {
                        if (client.isConnected()) {
                            // disconnect(0) gives in-flight work no quiesce time, and the wait is
                            // capped at 1000 ms so a broker that does not answer holds the worker
                            // thread no longer than that.
                            client.disconnect(0).waitForCompletion(1000);
                        }
                        // The client's close refuses a client that is still connected, which is
                        // why the disconnect comes first. A closed client cannot be connected
                        // again, which matches the field already set to null.
                        client.close();
                    } catch (MqttException e) {
                        // A failure here is only logged. The worker thread stays free for the next
                        // service's connect.
                        CLog.d("TONE", e.toString());
                    }
                });
            }
        }catch(Exception e){
            CLog.v("mqtt", "## MQTTService onDestroy MqttException ---------------------------------------");
        }

    }


    /**
     * Receives the client's events for one service instance. context is the service itself, passed
     * in by connectMqtt, and every local broadcast and notification below uses it.
     */
    class PushCallback implements MqttCallback {
        private ContextWrapper context;

        public PushCallback(ContextWrapper context) {
            this.context = context;
        }

        @Override
        public void connectionLost(Throwable arg0) {
            // A lost connection is not retried here. The service asks to stop, and onDestroy then
            // disposes of the client.
            try {
                CLog.v("mqtt", "## MQTTService PushCallback connectionLost ---------------------------------------");
                stopSelf();
            } catch (Exception e) {
                CLog.d("TONE", e.toString());
                try{
                    stopSelf();
                }catch(Exception ex){
                    CLog.d("TONE", e.toString());
                    registerRestartAlarm();
                }
            }
        }

        @Override
        public void messageArrived(final String topic, MqttMessage message) throws Exception {
            try {
                // A null payload is dropped before any parsing.
                if (message.getPayload() == null) {
                    return;
                }
            }catch(Exception e){
                CLog.v("mqtt", e.toString());
                return;
            }

            String topic_str = "";
            try {
                topic_str = topic.toString();
                // topic is already a String, so a null topic throws here and the message is
                // dropped by the catch below.
                if (topic_str == null) return;
            }catch(Exception e){
                CLog.v("mqtt", e.toString());
                return;
            }

            try{
                // The payload is decoded with the platform default charset, which is UTF-8 on
                // Android.
                String jsonRaw = new String(message.getPayload());

                String json_str = StringUtil.arrowStringReplace(jsonRaw);

                // Text that is not a JSON object throws here, and the message is dropped without
                // its pushCode being recorded.
                JSONObject jo = new JSONObject(json_str);


                // An empty cmd matches no branch below. Its pushCode is still recorded, but
                // nothing is broadcast or notified.
                String json_cmd = JsonParseUtils.stringOrEmpty(jo, "cmd");
                String json_action = JsonParseUtils.stringOrEmpty(jo, "action");
                // pushCode is mandatory. If it is missing, getString throws, the outer catch logs
                // it, and the message is dropped before either de-duplication step runs. cmd and
                // action go through stringOrEmpty instead, so their absence does not abort here.
                String pushCode = jo.getString("pushCode");
                ComPreference.getInstance().init(getApplicationContext());

                // First de-duplication step: the preferences keep the last pushCode seen for each
                // topic, keyed by the topic string. Example: with "100" stored for "/u1/abc", a
                // repeat of "100" returns here, while "101" overwrites the key and moves on to the
                // history check.
                String registration_id = ComPreference.getInstance().getConfigValue(topic.toString());

                if(registration_id != null && registration_id.length() > 0){
                    if(registration_id.equals(pushCode)){
                        //이미 수신된 메시지
                        return;
                    }else{
                        ComPreference.getInstance().setConfigValue(topic.toString(), pushCode);
                    }
                }else{
                    ComPreference.getInstance().setConfigValue(topic.toString(), pushCode);
                }

                // Second step: isPushCodeCheck returns true for a code already in the push history
                // table and records new codes. This catches repeats that do not arrive back to
                // back on one topic.
                if(isPushCodeCheck(pushCode)){
                    return;
                }

                // The stored uid is compared with each message's uifUid below to spot this user's
                // own actions.
                String uid = ComPreference.getInstance().getConfigValue("uifUid");
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                // getRunningTasks(1) returns at most one task. Every get(0) below throws when the
                // list is empty, and the outer catch then drops the message.
                List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
                boolean screenPasswordRequired = false;
                boolean useScreenPassword = ComPreference.getInstance().getConfigBoolean("use_screen_pw");
                PowerManager powManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
                // Sampled once here and passed to several notification calls. The branches below
                // call isScreenOn again when choosing between a broadcast and a notification.
                boolean isScreenOn = powManager.isScreenOn();

                // screenPasswordRequired stays false unless the user has turned the screen
                // password on. Then it is true when another app is on top or the screen-password
                // activity is showing.
                if(!useScreenPassword){
                    //실행 안함.
                }else{
                    screenPasswordRequired =  isScreenActivity();
                }

                // message: when the target uifUid is this user, only a "message" broadcast goes
                // out. Otherwise a message-box item is built and shown as a notification, unless
                // the chat tab list, or a screen opened from it, is visible with the screen on and
                // the app in front; in that case only the broadcast is sent.
                if ("message".equals(json_cmd)) {
                    // getString throws when uifUid is absent, and the outer catch drops the
                    // message.
                    String uiftarget = jo.getString("uifUid");

                    if (uiftarget.equals(uid)) {
                        Intent intent = new Intent("data");
                        intent.putExtra("data", json_cmd);
                        // sendBroadcastSync runs the matching receivers on this callback thread
                        // before it returns.
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                    } else {
                        MsgBoxListVo messageBoxListVO = new MsgBoxListVo();
                        messageBoxListVO.setMMG_TARGET_CNT("1");
                        // The message-box item always counts one target, and its code and target
                        // come straight from the JSON.
                        messageBoxListVO.setMMG_CODE(jo.getString("mCode"));
                        messageBoxListVO.setMMG_TARGET_UID(jo.getString("uifUid"));

                        ArrayList<MemberStatusVo> memberList = JsonParseUtils.memberStatusJsonParse("memberStatus", json_str);

                        // The member list decides first: noti is true unless this user's own entry
                        // says otherwise. The message's own "alram" value takes over only when
                        // memberStatus did not parse into a list. If that field is also absent,
                        // getString throws and the message is dropped. The branches below repeat
                        // this fallback.
                        boolean noti = isAlarmStatus(memberList);

                        if(memberList == null && jo.getString("alram") != null){
                            if(jo.getString("alram").equals("Y")){
                                noti = true;
                            }else if(jo.getString("alram").equals("N")){
                                noti = false;
                            }
                        }

                        // True when the chat tab list is the top activity, or is the task's base
                        // with the gallery, camera, camcorder, file chooser, audio or chat-member
                        // screen on top.
                        if (runningTaskInfo.get(0).topActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ||
                                (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".thumnail.CustomGalleryAlbumActivity")) ||
                                (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".Camera")) ||
                                (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".Camcorder")) ||
                                (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".file.FileChooser")) ||
                                (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".audio.AudioActivity")) ||
                                (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".messenger.chat.ChattingUserListActivity"))) {

                            // A broadcast is enough only when the screen is on and an app process
                            // is in the foreground. Otherwise the user is notified.
                            boolean appIsOnForegroung = isAppOnForegroung(getApplicationContext());
                            if (powManager.isScreenOn() && appIsOnForegroung) {
                                Intent intent = new Intent("data");
                                intent.putExtra("data", json_cmd);
                                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                            }else {
                                NotiManager.messageBoxNotification(context, jo.getString("title"), messageBoxListVO, noti, isScreenOn,screenPasswordRequired);
                            }
                        } else {
                            NotiManager.messageBoxNotification(context, jo.getString("title"), messageBoxListVO, noti, isScreenOn,screenPasswordRequired);
                        }
                    }
                } else if ("chat".equals(json_cmd)) {
                    // chat: the visible screen picks one of three cases. An open chat room, or a
                    // picker over the chat tab list, gets the raw message at once. The chat tab
                    // list alone gets room-list updates. Anywhere else a room item feeds both a
                    // broadcast and a notification. sameId marks messages whose uifUid is this
                    // user, and these raise no notification.
                    ChattingMsgVo chattingMsgVo = JsonParseUtils.chattingMsgJsonParse(json_str);
                    ArrayList<MemberStatusVo> members = JsonParseUtils.memberStatusJsonParse("memberStatus", json_str);
                    // myId holds the uifUid parsed from the message, not the stored user id.
                    String myId = chattingMsgVo.getUifUid();
                    boolean sameId = isSameUserId(myId);

                    // The chat room is on top, or a screen opened from the chat tab list is.
                    if (runningTaskInfo.get(0).topActivity.getShortClassName().equals(".messenger.chat.ChattingActivity") ||
                            (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".thumnail.CustomGalleryAlbumActivity")) ||
                            (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".Camera")) ||
                            (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".Camcorder")) ||
                            (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".file.FileChooser")) ||
                            (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".audio.AudioActivity")) ||
                            (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".messenger.chat.ChattingUserListActivity"))) {
                        // The parsed message and the member statuses are broadcast first, so the
                        // open room updates before any notification is considered.
                        Intent intent = new Intent("data");
                        intent.putExtra("data", chattingMsgVo);
                        intent.putExtra("chat_mem_status", members);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);

                        ChatRoomListVo vo = new ChatRoomListVo();
                        // The room item carries the text decrypted with AES128NewChiper, and its
                        // unread and user counts are set to "0".
                        vo.setMcdContent(AES128NewChiper.AESDecryption(chattingMsgVo.getMcdContent()));
                        vo.setMcdRegDate(chattingMsgVo.getMcdRegDate());
                        vo.setMcrCode(chattingMsgVo.getMcrCode());
                        vo.setMcrRoomType(chattingMsgVo.getMcrRoomType());
                        vo.setMcrName(chattingMsgVo.getMcrName());
                        vo.setUnReadCount("0");
                        vo.setUsrCount("0");
                        vo.setUifPicture(chattingMsgVo.getUifPicture());
                        vo.setUifUid(chattingMsgVo.getUifUid());
                        vo.setMcdDataType(chattingMsgVo.getMcdDataType());
                        vo.setFileCode(chattingMsgVo.getFileCode());

                        boolean appIsOnForegroung = isAppOnForegroung(getApplicationContext());
                        if (powManager.isScreenOn() && appIsOnForegroung) { //전면실행
                            // With the app in front and the screen on, single-message deletes need
                            // no list update here. Leave, enter and whole-room deletes ask for a
                            // full reload, and every other action sends the room item as "chat".
                            if (json_action.equals("chatDelete") || json_action.equals("myChatDelete")) {
                                return;
                            } else {
                                Intent intent1 = new Intent("data");

                                if (json_action.equals("allChatDelete") || json_action.equals("leave") || json_action.equals("enter")) {
                                    intent1.putExtra("data", "chatReload");
                                } else {
                                    intent1.putExtra("data", "chat");
                                }
                                intent1.putExtra("chat_room", vo);
                                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent1);
                            }
                        } else {
                            // In the background only chatDelete is dropped. myChatDelete and every
                            // other action go on to a notification.
                            if (json_action.equals("chatDelete")) {
                                return;
                            } else {
                                String notiTitle = chattingMsgVo.getTitle();
                                // The same alarm fallback as before, but it reads the parsed
                                // message's alram value. If that value is null, equals throws and
                                // the message is dropped.
                                boolean noti = isAlarmStatus(members);
                                if(members == null) {
                                    if (chattingMsgVo.getAlram().equals("Y")) {
                                        noti = true;
                                    } else if (chattingMsgVo.getAlram().equals("N")) {
                                        noti = false;
                                    }
                                }

                                if(!sameId){
                                    // Messages this user sent from another session are shown in
                                    // the room but raise no notification.
                                    NotiManager.notification(context, notiTitle, vo, noti, screenPasswordRequired);
                                }
                            }
                        }

                    } else if (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".tab.ChattingTabListActivity")) {
                        // Reached when the chat tab list is both the base and the top activity. A
                        // message from another user updates the list or notifies; this user's own
                        // message only triggers a reload.
                        if (sameId == false) {
                            ChatRoomListVo vo = new ChatRoomListVo();
                            vo.setMcdContent(AES128NewChiper.AESDecryption(chattingMsgVo.getMcdContent()));
                            vo.setMcdRegDate(chattingMsgVo.getMcdRegDate());
                            vo.setMcrCode(chattingMsgVo.getMcrCode());
                            vo.setMcrRoomType(chattingMsgVo.getMcrRoomType());
                            vo.setMcrName(chattingMsgVo.getMcrName());
                            vo.setUnReadCount("0");
                            vo.setUsrCount("0");
                            vo.setUifPicture(chattingMsgVo.getUifPicture());
                            vo.setUifUid(chattingMsgVo.getUifUid());
                            vo.setMcdDataType(chattingMsgVo.getMcdDataType());
                            vo.setFileCode(chattingMsgVo.getFileCode());

                            boolean appIsOnForegroung = isAppOnForegroung(getApplicationContext());
                            if (powManager.isScreenOn() && appIsOnForegroung) { //전면실행
                                if (json_action.equals("chatDelete") || json_action.equals("myChatDelete")) {
                                    return;
                                } else {
                                    Intent intent1 = new Intent("data");

                                    if (json_action.equals("allChatDelete") || json_action.equals("leave") || json_action.equals("enter")) {
                                        intent1.putExtra("data", "chatReload");
                                    } else {
                                        intent1.putExtra("data", "chat");
                                    }
                                    intent1.putExtra("chat_room", vo);
                                    // The same broadcast as the chat-room case, except that it is
                                    // sent through the application context.
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent1);
                                }
                            } else {
                                // In the background this case drops three delete actions, where
                                // the chat-room case dropped only chatDelete.
                                if (json_action.equals("chatDelete") || json_action.equals("myChatDelete") || json_action.equals("allChatDelete")) {
                                    return;
                                } else {
                                    String notiTitle = chattingMsgVo.getTitle();
                                    vo.setMcrName(chattingMsgVo.getMcrName());
                                    boolean noti = isAlarmStatus(members);
                                    if(members == null) {
                                        if (chattingMsgVo.getAlram().equals("Y")) {
                                            noti = true;
                                        } else if (chattingMsgVo.getAlram().equals("N")) {
                                            noti = false;
                                        }
                                    }

                                    if(!sameId){
                                        NotiManager.notification(context, notiTitle, vo, noti, screenPasswordRequired);
                                    }
                                }
                            }
                        } else {
                            // This user's own messages seen on the chat tab list cause only a
                            // reload, with no room item and no notification.
                            Intent intent1 = new Intent("data");
                            intent1.putExtra("data", "chatReload");
                            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent1);
                        }
                    } else {
                        // Any other screen: the room item is built, and unless this user sent the
                        // message or its data type is "R", the action chooses between returning, a
                        // reload broadcast and a "chat" broadcast, followed by a notification.
                        String notiTitle = chattingMsgVo.getTitle();
                        ChatRoomListVo vo = new ChatRoomListVo();
                        vo.setMcdRegDate(chattingMsgVo.getMcdRegDate());
                        vo.setMcrCode(chattingMsgVo.getMcrCode());
                        vo.setMcrRoomType(chattingMsgVo.getMcrRoomType());
                        vo.setMcrName(chattingMsgVo.getMcrName());
                        vo.setUnReadCount("0");
                        vo.setUsrCount("0");
                        vo.setUifPicture(chattingMsgVo.getUifPicture());
                        vo.setUifUid(chattingMsgVo.getUifUid());
                        vo.setMcdDataType(chattingMsgVo.getMcdDataType());
                        vo.setFileCode(chattingMsgVo.getFileCode());

                        vo.setMcdContent(AES128NewChiper.AESDecryption(chattingMsgVo.getMcdContent()));

                        boolean noti = isAlarmStatus(members);
                        if(members == null) {
                            if (chattingMsgVo.getAlram().equals("Y")) {
                                noti = true;
                            } else if (chattingMsgVo.getAlram().equals("N")) {
                                noti = false;
                            }
                        }

                        if(sameId == false) {
                            // Data type "R" skips all of the per-action work and leaves only the
                            // raw broadcast at the end.
                            if(chattingMsgVo.getMcdDataType().equals("R")) {

                            } else {
                                if (json_action.equals("chatDelete") || json_action.equals("myChatDelete")) {
                                    return;
                                } else{
                                    // leave and enter broadcast a reload and then still reach the
                                    // notification. allChatDelete returns right after its reload.
                                    if (json_action.equals("allChatDelete") || json_action.equals("leave") || json_action.equals("enter")) {
                                        Intent intent1 = new Intent("data");
                                        intent1.putExtra("data", "chatReload");
                                        intent1.putExtra("chat_room", vo);
                                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent1);
                                        if (json_action.equals("allChatDelete")) {
                                            return;
                                        }
                                    } else {
                                        boolean appIsOnForegroung = isAppOnForegroung(getApplicationContext());
                                        // Unlike the cases above, the screen being on or the app
                                        // being in front is enough here.
                                        if (powManager.isScreenOn() || appIsOnForegroung) { //전면실행
                                            Intent intent1 = new Intent("data");
                                            intent1.putExtra("data", "chat");
                                            intent1.putExtra("chat_room", vo);
                                            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent1);
                                        }
                                    }

                                    // Every action not returned above reaches this call, including
                                    // leave and enter.
                                    NotiManager.notification(context, notiTitle, vo, noti, screenPasswordRequired);
                                }

                            }
                        }

                        // Sent for every message that gets this far, notified or not, including
                        // this user's own messages and type "R".
                        Intent intent = new Intent("data");
                        intent.putExtra("data", chattingMsgVo);
                        intent.putExtra("chat_mem_status", members);
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                    }
                } else if ("alarm".equals(json_cmd)) {
                    // alarm: msgId and title are both read with getString, so a message missing
                    // either one is dropped. The visibility test and the choice between broadcast
                    // and notification follow the message branch.
                    ArarmNoticeVo araramNoticeVo = new ArarmNoticeVo();
                    araramNoticeVo.setMSG_ID(jo.getString("msgId"));
                    araramNoticeVo.setMSG_TITLE(jo.getString("title"));

                    ArrayList<MemberStatusVo> memberList = JsonParseUtils.memberStatusJsonParse("memberStatus", json_str);
                    boolean noti = isAlarmStatus(memberList);

                    if(memberList == null && jo.getString("alram") != null){
                        if(jo.getString("alram").equals("Y")){
                            noti = true;
                        }else if(jo.getString("alram").equals("N")){
                            noti = false;
                        }
                    }

                    if (runningTaskInfo.get(0).topActivity.getShortClassName().equals(".tab.ChattingTabListActivity") ||
                            (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".thumnail.CustomGalleryAlbumActivity")) ||
                            (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".Camera")) ||
                            (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".Camcorder")) ||
                            (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".file.FileChooser")) ||
                            (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".audio.AudioActivity")) ||
                            (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".messenger.chat.ChattingUserListActivity"))) {
                        boolean appIsOnForegroung = isAppOnForegroung(getApplicationContext());
                        // A broadcast replaces the notification only while the screen is on and
                        // the app is in front.
                        if (powManager.isScreenOn() && appIsOnForegroung) { //전면실행
                            Intent intent = new Intent("data");
                            intent.putExtra("data", json_cmd);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(intent);
                        } else {
                            NotiManager.alarmNotification(getApplicationContext(), jo.getString("title"), araramNoticeVo, noti, isScreenOn,screenPasswordRequired);
                        }
                    } else {
                        NotiManager.alarmNotification(getApplicationContext(), jo.getString("title"), araramNoticeVo, noti, isScreenOn, screenPasswordRequired);
                    }

                } else if ("band".equals(json_cmd)) {
                    // band: each action builds a BandListVo whose TRANS_TYPE is passed on to
                    // NotiManager. It is "1" for chatSend, "2" for the calendar actions, "3" for
                    // pollNew, "4" for join and "0" for the others.
                    ChattingMsgVo chattingMsgVo = JsonParseUtils.chattingMsgJsonParse(json_str);
                    ArrayList<MemberStatusVo> members = JsonParseUtils.memberStatusJsonParse("memberStatus", json_str);

                    if ("chatSend".equals(json_action) || "chatDelete".equals(json_action)) {
                        boolean appIsOnForegroung = isAppOnForegroung(getApplicationContext());
                        // The raw message is broadcast only when the screen is on, the app is in
                        // front, and the band tab list or a screen opened from the chat tab list
                        // is on top. Otherwise a chatDelete is dropped and a chatSend from another
                        // user notifies.
                        if (powManager.isScreenOn() && appIsOnForegroung &&(runningTaskInfo.get(0).topActivity.getShortClassName().equals(".community.tab.BandTabListActivity") ||
                                (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".thumnail.CustomGalleryAlbumActivity")) ||
                                (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".Camera")) ||
                                (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".Camcorder")) ||
                                (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".file.FileChooser")) ||
                                (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".audio.AudioActivity")) ||
                                (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity") && runningTaskInfo.get(0).topActivity.getShortClassName().equals(".messenger.chat.ChattingUserListActivity")))) {
                            Intent intent = new Intent("data");
                            intent.putExtra("data", chattingMsgVo);
                            intent.putExtra("chat_mem_status", members);
                            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                        } else {
                            if ("chatDelete".equals(json_action)) {
                                return;
                            } else {
                                String notiTitle = chattingMsgVo.getTitle();
                                BandListVo bandListVo = new BandListVo();
                                // chatSend takes the band code from the message's room code, while
                                // the other band actions use getBandCode.
                                bandListVo.setBAND_CODE(chattingMsgVo.getMcrCode());
                                bandListVo.setTRANS_TYPE("1");

                                boolean noti = isAlarmStatus(members);
                                if(members == null) {
                                    if (chattingMsgVo.getAlram().equals("Y")) {
                                        noti = true;
                                    } else if (chattingMsgVo.getAlram().equals("N")) {
                                        noti = false;
                                    }
                                }

                                if(!isSameUserId(chattingMsgVo.getUifUid())) {
                                    // The boolean passed to NotiManager is true only when the
                                    // task's base activity has exactly this short class name.
                                    if (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".messenger.tab.ChattingTabListActivity")) {
                                        NotiManager.bandChatNotification(context, notiTitle, bandListVo, noti, true, screenPasswordRequired);
                                    } else {
                                        NotiManager.bandChatNotification(context, notiTitle, bandListVo, noti, false, screenPasswordRequired);
                                    }
                                }

                                return;
                            }
                        }
                    } else if ("bandCalendar".equals(json_action) || "calendar".equals(json_action)) {
                        String notiTitle = chattingMsgVo.getTitle();
                        BandListVo bandListVo = new BandListVo();
                        bandListVo.setBAND_CODE(chattingMsgVo.getBandCode());
                        bandListVo.setTRANS_TYPE("2");
                        CalendarListVo calendarListVo = new CalendarListVo();
                        calendarListVo.setBAND_CODE(chattingMsgVo.getBandCode());
                        calendarListVo.setSCH_CODE(chattingMsgVo.getSchCode());
                        calendarListVo.setSCH_TITLE(chattingMsgVo.getTitle());
                        calendarListVo.setUIF_UID(chattingMsgVo.getUifUid());

                        boolean noti = isAlarmStatus(members);

                        if(members == null && jo.getString("alram") != null){
                            if(jo.getString("alram").equals("Y")){
                                noti = true;
                            }else if(jo.getString("alram").equals("N")){
                                noti = false;
                            }
                        }

                        // Calendar notices call NotiManager only when noti is true. When it is
                        // false, nothing is shown or broadcast.
                        if (noti) {
                            if (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity")) {
                                NotiManager.bandCalendarNotification(context, notiTitle, bandListVo, calendarListVo, noti, true, screenPasswordRequired);
                            } else {
                                NotiManager.bandCalendarNotification(context, notiTitle, bandListVo, calendarListVo, noti, false, screenPasswordRequired);
                            }
                        }
                    } else if ("pollNew".equals(json_action)) {
                        // Polls created by this user are skipped.
                        if (jo.getString("uifUid").equals(uid)){
                            return;
                        } else {
                            String notiTitle = chattingMsgVo.getTitle();
                            BandListVo bandListVo = new BandListVo();
                            bandListVo.setBAND_CODE(chattingMsgVo.getBandCode());
                            bandListVo.setBAND_NAME(chattingMsgVo.getBandName());
                            bandListVo.setTRANS_TYPE("3");
                            BandPollListVo pollListVo = new BandPollListVo();
                            pollListVo.setBandCode(chattingMsgVo.getBandCode());
                            pollListVo.setPOLL_CODE(chattingMsgVo.getPollCode());

                            boolean noti = isAlarmStatus(members);
                            if(members == null && jo.getString("alram") != null){
                                if(jo.getString("alram").equals("Y")){
                                    noti = true;
                                }else if(jo.getString("alram").equals("N")){
                                    noti = false;
                                }
                            }

                            if (noti) {
                                if (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity")) {
                                    NotiManager.bandPollNotification(context, notiTitle, bandListVo, pollListVo, "bandPollNew", noti, true, screenPasswordRequired);
                                } else {
                                    NotiManager.bandPollNotification(context, notiTitle, bandListVo, pollListVo, "bandPollNew", noti, false, screenPasswordRequired);
                                }
                            }
                        }
                    } else if ("requestJoin".equals(json_action) || "request".equals(json_action)) {
                        // Join requests: NotiManager receives noti as an argument instead of the
                        // call being skipped when it is false. A band reload and the raw message
                        // are then broadcast so that open band screens refresh.
                        if (jo.getString("uifUid").equals(uid)){
                            return;
                        } else {
                            BandListVo vo = new BandListVo();
                            vo.setBAND_CODE(chattingMsgVo.getBandCode());
                            vo.setBAND_NAME("");
                            vo.setTRANS_TYPE("0");

                            boolean noti = isAlarmStatus(members);

                            if(members == null && jo.getString("alram") != null){
                                if(jo.getString("alram").equals("Y")){
                                    noti = true;
                                }else if(jo.getString("alram").equals("N")){
                                    noti = false;
                                }
                            }

                            if (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity")) {
                                NotiManager.bandbuddyNotification(context, jo.getString("title"), json_action, vo, noti, true, screenPasswordRequired);
                            } else {
                                NotiManager.bandbuddyNotification(context, jo.getString("title"), json_action, vo, noti, false, screenPasswordRequired);
                            }

                            Intent intent = new Intent("data");
                            intent.putExtra("data", "bandReload");
                            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);

                            Intent intent1 = new Intent("data");
                            intent1.putExtra("data", chattingMsgVo);
                            intent1.putExtra("chat_mem_status", members);
                            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent1);
                        }
                    } else if ("boardNew".equals(json_action) || "boardLeaf".equals(json_action)  || "boardLike".equals(json_action) || "join".equals(json_action) || "accept".equals(json_action)) {
                        String notiTitle = chattingMsgVo.getTitle();
                        BandListVo bandListVo = new BandListVo();
                        bandListVo.setBAND_CODE(chattingMsgVo.getBandCode());
                        bandListVo.setBAND_NAME(chattingMsgVo.getBandName());

                        if ("join".equals(json_action)) {
                            bandListVo.setTRANS_TYPE("4");
                        } else {
                            bandListVo.setTRANS_TYPE("0");
                        }

                        BandTalkListVo bandTalkListVo = new BandTalkListVo();
                        bandTalkListVo.setBAND_CODE(chattingMsgVo.getBandCode());
                        bandTalkListVo.setTBT_CODE(chattingMsgVo.getTblCode());
                        bandTalkListVo.setLEAF_CODE(chattingMsgVo.getLeafCode());
                        bandTalkListVo.setUIF_UID(chattingMsgVo.getUifUid());

                        // This user's own boardNew only refreshes the list with the talk item and
                        // returns. Their own leaf, like, join or accept actions still go through
                        // the notification path.
                        if (jo.getString("uifUid").equals(uid) && "boardNew".equals(json_action)) {
                            Intent intent = new Intent("data");
                            intent.putExtra("data", json_action);
                            intent.putExtra("chat_room", bandTalkListVo);
                            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                            return;
                        } else {
                            boolean noti = isAlarmStatus(members);
                            if(members == null && jo.getString("alram") != null){
                                if(jo.getString("alram").equals("Y")){
                                    noti = true;
                                }else if(jo.getString("alram").equals("N")){
                                    noti = false;
                                }
                            }

                            if (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity")) {
                                NotiManager.bandNewsFeedNotification(context, notiTitle, json_action, bandListVo, bandTalkListVo, noti, true, screenPasswordRequired);
                            } else {
                                NotiManager.bandNewsFeedNotification(context, notiTitle, json_action, bandListVo, bandTalkListVo, noti, false, screenPasswordRequired);
                            }
                            // join and accept change membership, so they also broadcast a band
                            // reload and the raw message. boardNew adds a broadcast of the talk
                            // item.
                            if ("join".equals(json_action) || "accept".equals(json_action)) {
                                Intent intent = new Intent("data");
                                intent.putExtra("data", "bandReload");
                                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);

                                Intent intent1 = new Intent("data");
                                intent1.putExtra("data", chattingMsgVo);
                                intent1.putExtra("chat_mem_status", members);
                                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent1);
                            }
                            if ("boardNew".equals(json_action)) {
                                Intent intent = new Intent("data");
                                intent.putExtra("data", json_action);
                                intent.putExtra("chat_room", bandTalkListVo);
                                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                            }
                        }
                    } else if ("reject".equals(json_action)) {
                        if (jo.getString("uifUid").equals(uid)){
                            return;
                        } else {
                            String notiTitle = chattingMsgVo.getTitle();
                            BandListVo bandListVo = new BandListVo();
                            bandListVo.setBAND_CODE(chattingMsgVo.getBandCode());
                            bandListVo.setBAND_NAME(chattingMsgVo.getBandName());

                            if ("join".equals(json_action)) {
                                bandListVo.setTRANS_TYPE("4");
                            } else {
                                bandListVo.setTRANS_TYPE("0");
                            }

                            BandTalkListVo bandTalkListVo = new BandTalkListVo();
                            bandTalkListVo.setBAND_CODE(chattingMsgVo.getBandCode());
                            bandTalkListVo.setTBT_CODE(chattingMsgVo.getTblCode());
                            bandTalkListVo.setUIF_UID(chattingMsgVo.getUifUid());

                            // Here noti ignores the member list: it is true unless alram is
                            // "Y"-free, that is any value other than "Y". A missing alram throws
                            // and drops the message.
                            String alarm = jo.getString("alram");
                            boolean noti = true;
                            if (alarm != null && !alarm.equals("Y")) {
                                noti = false;
                            }

                            if (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity")) {
                                NotiManager.bandJoinRejectNotification(context, notiTitle, json_action, bandListVo, bandTalkListVo, noti, true, screenPasswordRequired);
                            } else {
                                NotiManager.bandJoinRejectNotification(context, notiTitle, json_action, bandListVo, bandTalkListVo, noti, false, screenPasswordRequired);
                            }

                            Intent intent = new Intent("data");
                            intent.putExtra("data", "bandReload");
                            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);

                            Intent intent1 = new Intent("data");
                            intent1.putExtra("data", chattingMsgVo);
                            intent1.putExtra("chat_mem_status", members);
                            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent1);
                        }
                    }
                } else if ("chatFeed".equals(json_cmd)) {
                    // chatFeed: calendar, board and poll notices raised from chat feeds. Board and
                    // poll items from this user are skipped, and calendar and poll notices are
                    // shown only when noti is true.
                    ChattingMsgVo chattingMsgVo = JsonParseUtils.chattingMsgJsonParse(json_str);
                    ArrayList<MemberStatusVo> members = JsonParseUtils.memberStatusJsonParse("memberStatus", json_str);

                    if ("chatCalendar".equals(json_action)) {
                        String notiTitle = chattingMsgVo.getTitle();

                        CalendarListVo calendarListVo = new CalendarListVo();
                        calendarListVo.setBAND_CODE(chattingMsgVo.getBandCode());
                        calendarListVo.setSCH_CODE(chattingMsgVo.getSchCode());
                        calendarListVo.setSCH_TITLE(chattingMsgVo.getTitle());
                        calendarListVo.setUIF_UID(chattingMsgVo.getUifUid());

                        boolean noti = isAlarmStatus(members);

                        if(members == null && jo.getString("alram") != null){
                            if(jo.getString("alram").equals("Y")){
                                noti = true;
                            }else if(jo.getString("alram").equals("N")){
                                noti = false;
                            }
                        }


                        if (noti) {
                            if (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity")) {
                                NotiManager.chatFeedCalendarNotification(context, notiTitle, calendarListVo, noti, true, screenPasswordRequired);
                            } else {
                                NotiManager.chatFeedCalendarNotification(context, notiTitle, calendarListVo, noti, false, screenPasswordRequired);
                            }
                        }
                    } else if ("chatBoardNew".equals(json_action) || "chatBoardLeaf".equals(json_action)  || "chatBoardLike".equals(json_action)) {
                        if (jo.getString("uifUid").equals(uid)){
                            return;
                        } else {
                            String notiTitle = chattingMsgVo.getTitle();
                            BandListVo bandListVo = new BandListVo();
                            bandListVo.setBAND_CODE(chattingMsgVo.getBandCode());
                            bandListVo.setBAND_NAME(chattingMsgVo.getBandName());
                            bandListVo.setTRANS_TYPE("0");

                            BandTalkListVo bandTalkListVo = new BandTalkListVo();
                            bandTalkListVo.setBAND_CODE(chattingMsgVo.getBandCode());
                            bandTalkListVo.setTBT_CODE(chattingMsgVo.getTblCode());
                            bandTalkListVo.setLEAF_CODE(chattingMsgVo.getLeafCode());
                            bandTalkListVo.setUIF_UID(chattingMsgVo.getUifUid());

                            boolean noti = isAlarmStatus(members);

                            if(members == null && jo.getString("alram") != null){
                                if(jo.getString("alram").equals("Y")){
                                    noti = true;
                                }else if(jo.getString("alram").equals("N")){
                                    noti = false;
                                }
                            }

                            if (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity")) {
                                NotiManager.bandNewsFeedNotification(context, notiTitle, json_action, bandListVo, bandTalkListVo, noti, true, screenPasswordRequired);
                            } else {
                                NotiManager.bandNewsFeedNotification(context, notiTitle, json_action, bandListVo, bandTalkListVo, noti, false, screenPasswordRequired);
                            }
                        }
                    } else if ("pollNew".equals(json_action)) {
                        if (jo.getString("uifUid").equals(uid)){
                            return;
                        } else {
                            String notiTitle = chattingMsgVo.getTitle();
                            BandListVo bandListVo = new BandListVo();
                            bandListVo.setBAND_CODE(chattingMsgVo.getBandCode());
                            bandListVo.setBAND_NAME(chattingMsgVo.getBandName());
                            // TRANS_TYPE "2" and the kind "chatPollNew" set these polls apart from
                            // band polls, which use "3" and "bandPollNew".
                            bandListVo.setTRANS_TYPE("2");
                            BandPollListVo pollListVo = new BandPollListVo();
                            pollListVo.setBandCode(chattingMsgVo.getBandCode());
                            pollListVo.setPOLL_CODE(chattingMsgVo.getPollCode());

                            boolean noti = isAlarmStatus(members);
                            if(members == null && jo.getString("alram") != null){
                                if(jo.getString("alram").equals("Y")){
                                    noti = true;
                                }else if(jo.getString("alram").equals("N")){
                                    noti = false;
                                }
                            }

                            if (noti) {
                                if (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity")) {
                                    NotiManager.bandPollNotification(context, notiTitle, bandListVo, pollListVo, "chatPollNew", noti, true, screenPasswordRequired);
                                } else {
                                    NotiManager.bandPollNotification(context, notiTitle, bandListVo, pollListVo, "chatPollNew", noti, false, screenPasswordRequired);
                                }
                            }
                        }
                    }
                } else if ("personalCalendar".equals(json_cmd) || "personalCalendarPush".equals(json_cmd)) {
                    // Only the personalCalendar form is skipped for this user's own entries.
                    // personalCalendarPush is shown even when uifUid is this user.
                    if ("personalCalendar".equals(json_cmd) && jo.getString("uifUid").equals(uid)) {
                        return;
                    } else {
                        PersonalCalendarListVO vo = new PersonalCalendarListVO();
                        vo.setCalCode(jo.getString("calCode"));
                        vo.setCalTitle(jo.getString("calTitle"));
                        vo.setUifUid(jo.getString("uifUid"));
                        vo.setUifName(jo.getString("uifName"));

                        // noti is true only for an alram of "Y". Any other value leaves it false,
                        // and a missing alram throws.
                        boolean noti = false;
                        if (jo.getString("alram").equals("Y")) {
                            noti = true;
                        } else if (jo.getString("alram").equals("N")) {
                            noti = false;
                        }

                        if (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity")) {
                            NotiManager.personalCalendarNotification(context, jo.getString("title"), json_action, vo, noti, true, screenPasswordRequired);
                        } else {
                            NotiManager.personalCalendarNotification(context, jo.getString("title"), json_action, vo, noti, false, screenPasswordRequired);
                        }

                        // A personalCalendarPush broadcast carrying the title follows every such
                        // notice, whatever noti was.
                        Intent intent = new Intent("data");
                        intent.putExtra("data", "personalCalendarPush");
                        intent.putExtra("title", jo.getString("title"));
                        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                    }
                } else if ("sPoll".equals(json_cmd)) {
                    if (jo.getString("uifUid").equals(uid)){
                        return;
                    } else {
                        // sPoll carries no band, so the band code is empty. The action is read
                        // again with getString here, so unlike json_action a missing action drops
                        // the message.
                        String notiTitle = jo.getString("title");
                        BandPollListVo pollListVo = new BandPollListVo();
                        pollListVo.setBandCode("");
                        pollListVo.setPOLL_CODE(jo.getString("pollCode"));

                        ArrayList<MemberStatusVo> memberList = JsonParseUtils.memberStatusJsonParse("memberStatus", json_str);

                        boolean noti = isAlarmStatus(memberList);

                        if(memberList == null && jo.getString("alram") != null){
                            if(jo.getString("alram").equals("Y")){
                                noti = true;
                            }else if(jo.getString("alram").equals("N")){
                                noti = false;
                            }
                        }

                        if (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity")) {
                            NotiManager.selectPollNotification(context, notiTitle, pollListVo, jo.getString("action"), noti, true, screenPasswordRequired);
                        } else {
                            NotiManager.selectPollNotification(context, notiTitle, pollListVo, jo.getString("action"), noti, false, screenPasswordRequired);
                        }
                        // Only selectPollNew also broadcasts to open screens.
                        if("selectPollNew".equals(json_action)) {
                            Intent intent = new Intent("data");
                            intent.putExtra("data", json_action);
                            intent.putExtra("title", jo.getString("title"));
                            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                        }
                    }
                } else if ("newsfeed".equals(json_cmd)) {
                    ChattingMsgVo chattingMsgVo = JsonParseUtils.chattingMsgJsonParse(json_str);
                    ArrayList<MemberStatusVo> members = JsonParseUtils.memberStatusJsonParse("memberStatus", json_str);

                    // Actions are compared case-sensitively, exactly as written here:
                    // newsFeedBoardNew, newsfeedBoardLeaf and newsFeedBoardLike.
                    if ("newsFeedBoardNew".equals(json_action) || "newsfeedBoardLeaf".equals(json_action)  || "newsFeedBoardLike".equals(json_action)) {
                        String notiTitle = chattingMsgVo.getTitle();
                        BandListVo bandListVo = new BandListVo();
                        bandListVo.setBAND_CODE(chattingMsgVo.getBandCode());
                        bandListVo.setBAND_NAME(chattingMsgVo.getBandName());

                        BandTalkListVo bandTalkListVo = new BandTalkListVo();
                        bandTalkListVo.setBAND_CODE(chattingMsgVo.getBandCode());
                        bandTalkListVo.setTBT_CODE(chattingMsgVo.getTblCode());
                        bandTalkListVo.setLEAF_CODE(chattingMsgVo.getLeafCode());
                        bandTalkListVo.setUIF_UID(chattingMsgVo.getUifUid());

                        // Same pattern as band boards: this user's own new post only refreshes the
                        // feed. Everything else notifies, and new posts are broadcast as well.
                        if (jo.getString("uifUid").equals(uid) && "newsFeedBoardNew".equals(json_action)) {
                            Intent intent = new Intent("data");
                            intent.putExtra("data", json_action);
                            intent.putExtra("chat_room", bandTalkListVo);
                            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                            return;
                        } else {
                            boolean noti = isAlarmStatus(members);
                            if (members == null && jo.getString("alram") != null) {
                                if (jo.getString("alram").equals("Y")) {
                                    noti = true;
                                } else if (jo.getString("alram").equals("N")) {
                                    noti = false;
                                }
                            }

                            if (runningTaskInfo.get(0).baseActivity.getShortClassName().equals(".tab.ChattingTabListActivity")) {
                                NotiManager.bandNewsFeedNotification(context, notiTitle, json_action, bandListVo, bandTalkListVo, noti, true, screenPasswordRequired);
                            } else {
                                NotiManager.bandNewsFeedNotification(context, notiTitle, json_action, bandListVo, bandTalkListVo, noti, false, screenPasswordRequired);
                            }

                            if ("newsFeedBoardNew".equals(json_action)) {
                                Intent intent = new Intent("data");
                                intent.putExtra("data", json_action);
                                intent.putExtra("chat_room", bandTalkListVo);
                                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
                            }
                        }
                    }
                }
            } catch(Exception ex) {
                // Any parse or lookup failure in the dispatch ends here. It is logged and the
                // message is dropped, and if the de-duplication steps already ran, its pushCode
                // stays recorded, so a redelivery is dropped too.
                CLog.v("mqtt", ex.toString());
            }
        }
        /**
         * Left empty because no publish call is made in this class, so there is no delivery to
         * confirm.
         */
        @Override
        public void deliveryComplete(IMqttDeliveryToken arg0) {

        }
    }

    /**
     * Returns false only when this user's entry in memberList has an alram other than "Y",
     * compared ignoring case. A null list, a list without this user, or an exception gives true.
     * The search stops at the first matching entry. Example: with myUid "KIM" and entries
     * {"a","Y"} and {"kim","n"}, the second entry matches and the result is false; with a single
     * entry {"a","N"} the result is true.
     */
    public boolean isAlarmStatus(ArrayList<MemberStatusVo> memberList){
        boolean alarmStatus = true;
        try {
            if (memberList != null) {
                ComPreference.getInstance().init(this);
                String myUid = ComPreference.getInstance().getConfigValue("uifUid");
                for(int i = 0 ; i < memberList.size();i++){
                    if(myUid.equalsIgnoreCase(memberList.get(i).getUifUid())){
                        if(!"Y".equalsIgnoreCase(memberList.get(i).getAlram())){
                            return false;
                        }else{
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            CLog.v("mqtt", e.toString());
        }

        return alarmStatus;
    }

    /**
     * Compares the given uid with the stored uifUid, case-sensitively. An exception while reading
     * or comparing gives false.
     */
    public boolean isSameUserId(String uid){
        boolean isSameId = false;
        try {

            ComPreference.getInstance().init(this);
            String myUid = ComPreference.getInstance().getConfigValue("uifUid");
            isSameId = myUid.equals(uid);

        }catch (Exception e){
            CLog.v("mqtt", e.toString());
        }
        return isSameId;
    }

    public boolean isYN(String value){
        if("N".equalsIgnoreCase(value)){
            return false;
        }
        return true;
    }

    /**
     * Looks only at the top activity of the foremost task. It returns true when that activity
     * belongs to another package or is the app's screen-password activity, and false for any other
     * screen of the app. An empty task list throws, and the exception reaches the caller's catch.
     */
    public boolean isScreenActivity() {

        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
        boolean connectActivity = false;

            if (runningTasks.get(0).topActivity.getPackageName().equals("kr.fentevex.korusmessenger")) {
                if (runningTasks.get(0).topActivity.getShortClassName().equals(".login.ScreenPasswdActivity")) {
                    connectActivity = true;
                }
            }else{
                connectActivity = true;
            }

        return connectActivity;
    }

    void registerRestartAlarm(){
    }
    void unregisterRestartAlarm(){
    }
    /**
     * Returns true when pushCode is already in the push history table. Otherwise it inserts the
     * code with the current datetime() and returns false, so the first arrival of a code is
     * handled and later arrivals are dropped. Single quotes are doubled to keep the code inside
     * the SQL literal: "a'b" becomes "a''b". A null cursor, or a failure while counting or
     * inserting, gives false and the message goes on. The cursor is closed whenever one was
     * returned.
     */
    public boolean isPushCodeCheck(String pushCode){
        if(dbManager == null){
            dbManager = new DBManager(getApplicationContext());
        }

        // escape single quotes so the code cannot break out of the SQL literal
        String safeCode = pushCode == null ? null : pushCode.replace("'", "''");
        String query = "";
        boolean checkPush = false;
        query = "SELECT PUSH_CODE FROM TONE_PUSH_HISTORY WHERE PUSH_CODE = '"+safeCode+"'      LIMIT 1       ";
        Cursor c = dbManager.select(query);

        if(c != null){
            try {
                if (c.getCount() > 0){
                    checkPush = true;
                }else {
                    dbManager.insert("INSERT OR REPLACE INTO TONE_PUSH_HISTORY (PUSH_CODE, PUSH_DATE) values('"+safeCode+"', datetime() );");
                }
            }catch (Exception e){}
            finally{
                c.close();
            }
        }


        return checkPush;
    }

    /**
     * True only when an active network exists and reports itself connected. No active network
     * gives false.
     */
    private boolean isNetworkAvailbe(){
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager.getActiveNetworkInfo();
        return (info != null) && info.isConnected();
    }

    /**
     * True when some running process whose name equals the package name exactly has foreground
     * importance. A null process list, or foreground processes under any other name, give false.
     */
    public static boolean isAppOnForegroung(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        if(appProcessInfoList == null){
            return false;
        }
        String packageName = context.getPackageName();
        for(ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList){
            if(appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcessInfo.processName.equals(packageName)){
                return true;
            }
        }
        return false;
    }
}
