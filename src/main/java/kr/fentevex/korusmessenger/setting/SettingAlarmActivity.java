/*
 * Shows a checkbox screen of notification options backed by boolean fields, loads the logged-in
 * user's server-side options, and sends them all back when the title bar's save action fires. On
 * creation, sound, vibrate and light are read from local preferences. Each row gets a listener
 * that flips its flag and redraws every checkbox, and then a getAlarmSetting request starts. Both
 * replies arrive on mHandler: the fetch reply is parsed into the flags, and an accepted save reply
 * copies every flag into ComPreference and closes the screen. The flags are the one state that
 * listeners, parser, request builder and redraw all share.
 */
package kr.fentevex.korusmessenger.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 환경설정 - 알림설정
 *
 */
public class SettingAlarmActivity extends ExActivity {

    /**
     * Holds this activity so the anonymous click listeners and mHandler can reach resources,
     * toasts and the request client. It is assigned in onCreate before init runs, so every later
     * use sees a non-null value.
     */
    private Context mContext;

    /**
     * Clickable rows for sound, vibrate, light and mail. Each is looked up and given a
     * flag-flipping listener in init, so a row is inert until init has run.
     */
    LinearLayout linearSeound;
    LinearLayout linearVibrate;
    LinearLayout linearLight;
    LinearLayout linearMailReceive;

    /**
     * Checkbox images for the three options that are stored only in local preferences.
     * alramImageChange sets their background from soundYn, vibrateYn and lightYn.
     */
    ImageView image_alarm_sound;
    ImageView image_alarm_vibrate;
    ImageView image_alarm_light;

    /**
     * One checkbox image per server-backed category. Each is drawn by alramImageChange from the
     * flag with the matching name below, for example imageEhojoReceive from ehojoYn.
     */
    ImageView imageMessageReceive;
    ImageView imageBizletterReceive;
    ImageView imageOnnaraReceive;
    ImageView imageSidoReceive;
    ImageView imageSaeallReceive;
    ImageView imageSystemReceive;
    ImageView imageOuterReceive;
    ImageView imageMailReceive;
    ImageView imageEhojoReceive;
    ImageView imageOutcomeReceive;
    ImageView imageEtcReceive;
    ImageView imageOperatecarReceive;
    ImageView imageNightdutyReceive;
    ImageView imageMiwonReceive;
    ImageView imageBokmuReceive;
    ImageView imageBokmuSidoReceive;
    ImageView imageOnnaraMailReceive;
    ImageView imageSejongMinReceive;
    ImageView imageEASReceive;
    ImageView imagePersonalCalendarReceive;
    ImageView imageSelectPollReceive;
    ImageView imageNewsfeedReceive;

    LinearLayout linearOelloNoti;//오렐로 알림 설정
    /**
     * Rows the user taps to flip one category. Each pairs by name with an image above and a flag
     * below, and init must find it by id before a listener can be attached.
     */
    LinearLayout linearMessageReceive;
    LinearLayout linearBizletterReceive;
    LinearLayout linearOnnaraReceive;
    LinearLayout linearSidoReceive;
    LinearLayout linearSaeallReceive;
    LinearLayout linearSystemReceive;
    LinearLayout linearOuterReceive;
    LinearLayout linearEhojoReceive;
    LinearLayout linearOutcomeReceive;
    LinearLayout linearEtcReceive;
    LinearLayout linearOperatecarReceive;
    LinearLayout linearNightdutyReceive;
    LinearLayout linearMiwonReceive;
    LinearLayout linearBokmuReceive;
    LinearLayout linearBokmuSidoReceive;
    LinearLayout linearOnnaraMailReceive;
    LinearLayout linearSejongMinReceive;
    LinearLayout linearEASReceive;
    LinearLayout linearPersonalCalendarReceive;
    LinearLayout linearSelectPollReceive;
    LinearLayout linearNewsfeedReceive;

    /**
     * Current on/off state of every option, where true means checked. All start true, so any flag
     * that the fetch never overwrites keeps that value. The first three are saved only to local
     * preferences; the remaining 22 are sent to the server as Y or N.
     */
    boolean soundYn = true;
    boolean vibrateYn = true;
    boolean lightYn = true;
    boolean messageYn = true;
    boolean bizletterYn = true;
    boolean onnaraYn = true;
    boolean sidoYn = true;
    boolean saeallYn = true;
    boolean systemYn = true;
    boolean outerYn = true;
    boolean mailYn = true;
    boolean ehojoYn= true;
    boolean outcomeYn= true;
    boolean etcYn= true;
    boolean operatecarYn= true;
    boolean nightdutyYn= true;
    boolean miwonYn= true;
    boolean bokmuYn= true;
    boolean bokmuSidoYn= true;
    boolean onnaraMailYn= true;
    boolean sejongMinYn= true;
    boolean eASYn = true;
    boolean personalCalendarYn = true;
    boolean selectPollYn= true;
    boolean newsfeedYn = true;

    /**
     * Setup order matters here: window flags, then the layout, then the base-class title bar, then
     * this class's own init, which needs every view in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.parseBoolean yields true only for the text true in any letter case. Any other
        // resource value leaves FLAG_SECURE off, so screenshots of this screen stay allowed.
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The layout must be set before init, because init looks up every row and image by id and
        // would get null for each one otherwise.
        setContentView(R.layout.activity_setting_alarm);
        mContext = this;
        // The base-class setup and title bar are prepared before this class's own init. Title-bar
        // taps are handled by the onEventTitleBarClick override further down.
        super.init(this);
        super.onCreateTitleBar(this);
        super.setTitleBar(true, getResources().getString(R.string.activity_notification_settings), "SETTING_ALARM");

        // Calls the private no-argument init of this class, not the base-class init that was
        // called above with this activity as its argument.
        this.init();
    }

    private void init() {

        // Loads sound, vibrate and light from preferences first, so those three flags hold their
        // stored values before any click or redraw reads them.
        alramGetInfo();

        // Every image must be found here before alramImageChange first runs, since that method
        // sets a background on all of them on every call.
        image_alarm_sound = (ImageView) findViewById(R.id.image_alarm_sound);
        image_alarm_vibrate = (ImageView) findViewById(R.id.image_alarm_vibrate);
        image_alarm_light = (ImageView) findViewById(R.id.image_alarm_light);

        imageMessageReceive = (ImageView) findViewById(R.id.imageMessageReceive);
        imageBizletterReceive = (ImageView) findViewById(R.id.imageBizletterReceive);
        imageOnnaraReceive = (ImageView) findViewById(R.id.imageOnnaraReceive);
        imageSidoReceive = (ImageView) findViewById(R.id.imageSidoReceive);
        imageSaeallReceive = (ImageView) findViewById(R.id.imageSaeallReceive);
        imageSystemReceive = (ImageView) findViewById(R.id.imageSystemReceive);
        imageOuterReceive = (ImageView) findViewById(R.id.imageOuterReceive);
        imageMailReceive = (ImageView) findViewById(R.id.imageMailReceive);
        imageEhojoReceive = (ImageView) findViewById(R.id.imageEhojoReceive);
        imageOutcomeReceive = (ImageView) findViewById(R.id.imageOutcomeReceive);
        imageEtcReceive = (ImageView) findViewById(R.id.imageEtcReceive);
        imageOperatecarReceive = (ImageView) findViewById(R.id.imageOperatecarReceive);
        imageNightdutyReceive = (ImageView) findViewById(R.id.imageNightdutyReceive);
        imageMiwonReceive = (ImageView) findViewById(R.id.imageMiwonReceive);
        imageBokmuReceive = (ImageView) findViewById(R.id.imageBokmuReceive);
        imageBokmuSidoReceive = (ImageView) findViewById(R.id.imageBokmuSidoReceive);
        imageOnnaraMailReceive = (ImageView) findViewById(R.id.imageOnnaraMailReceive);
        imageSejongMinReceive = (ImageView) findViewById(R.id.imageSejongMinReceive);
        imageEASReceive = (ImageView) findViewById(R.id.imageEASReceive);
        imagePersonalCalendarReceive = (ImageView) findViewById(R.id.imagePersonalCalendarReceive);
        imageSelectPollReceive = (ImageView) findViewById(R.id.imageSelectPollReceive);
        imageNewsfeedReceive = (ImageView) findViewById(R.id.imageNewsfeedReceive);

        // Every row listener below follows one pattern: invert its own flag, then redraw all
        // checkboxes through alramImageChange. Nothing is sent or stored on a tap; only the save
        // action pushes the flags out, so leaving with the back action discards the toggles.
        linearSeound = (LinearLayout) findViewById(R.id.linearSeound);
        linearSeound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundYn = !soundYn;
                alramImageChange();
            }
        });

        linearVibrate = (LinearLayout) findViewById(R.id.linearVibrate);
        linearVibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateYn = !vibrateYn;
                alramImageChange();
            }
        });

        linearLight = (LinearLayout) findViewById(R.id.linearLight);
        linearLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lightYn = !lightYn;
                alramImageChange();
            }
        });

        // This row leaves the flags untouched and instead opens the system notification page for
        // this app's notification channel.
        linearOelloNoti = (LinearLayout) findViewById(R.id.linearOelloNoti);
        linearOelloNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The channel id is taken from the noti_channel_id string resource, so the
                    // system page opens on that one channel of this package rather than on the
                    // whole app.
                    Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, mContext.getResources().getString(R.string.noti_channel_id));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If no activity can handle the channel settings action, the general
                    // application-management list opens instead. Only ActivityNotFoundException is
                    // caught here.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
            }
        });
        // Sound and vibrate rows are hidden and the channel row is shown. On this screen soundYn
        // and vibrateYn therefore cannot be toggled and keep the values alramGetInfo loaded,
        // though they are still drawn and saved.
        linearSeound.setVisibility(View.GONE);
        linearVibrate.setVisibility(View.GONE);
        linearOelloNoti.setVisibility(View.VISIBLE);

        linearMessageReceive = (LinearLayout) findViewById(R.id.linearMessageReceive);
        linearMessageReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageYn = !messageYn;
                alramImageChange();
            }
        });

        linearBizletterReceive = (LinearLayout) findViewById(R.id.linearBizletterReceive);
        linearBizletterReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bizletterYn = !bizletterYn;
                alramImageChange();
            }
        });

        linearOnnaraReceive = (LinearLayout) findViewById(R.id.linearOnnaraReceive);
        linearOnnaraReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onnaraYn = !onnaraYn;
                alramImageChange();
            }
        });

        linearSidoReceive = (LinearLayout) findViewById(R.id.linearSidoReceive);
        linearSidoReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sidoYn = !sidoYn;
                alramImageChange();
            }
        });

        linearSaeallReceive = (LinearLayout) findViewById(R.id.linearSaeallReceive);
        linearSaeallReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saeallYn = !saeallYn;
                alramImageChange();
            }
        });

        linearSystemReceive = (LinearLayout) findViewById(R.id.linearSystemReceive);
        linearSystemReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                systemYn = !systemYn;
                alramImageChange();
            }
        });

        linearOuterReceive = (LinearLayout) findViewById(R.id.linearOuterReceive);
        linearOuterReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outerYn = !outerYn;
                alramImageChange();
            }
        });

        linearMailReceive = (LinearLayout) findViewById(R.id.linearMailReceive);
        linearMailReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mailYn = !mailYn;
                alramImageChange();
            }
        });

        linearEhojoReceive = (LinearLayout)findViewById(R.id.linearEhojoReceive);
        linearEhojoReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ehojoYn = !ehojoYn;
                alramImageChange();
            }
        });

        linearOutcomeReceive = (LinearLayout)findViewById(R.id.linearOutcomeReceive);
        linearOutcomeReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outcomeYn = !outcomeYn;
                alramImageChange();
            }
        });

        linearEtcReceive = (LinearLayout)findViewById(R.id.linearEtcReceive);
        linearEtcReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etcYn = !etcYn;
                alramImageChange();
            }
        });

        linearOperatecarReceive = (LinearLayout)findViewById(R.id.linearOperatecarReceive);
        linearOperatecarReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operatecarYn = !operatecarYn;
                alramImageChange();
            }
        });

        linearNightdutyReceive = (LinearLayout)findViewById(R.id.linearNightdutyReceive);
        linearNightdutyReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nightdutyYn = !nightdutyYn;
                alramImageChange();
            }
        });

        linearMiwonReceive = (LinearLayout)findViewById(R.id.linearMiwonReceive);
        linearMiwonReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                miwonYn = !miwonYn;
                alramImageChange();
            }
        });

        linearBokmuReceive = (LinearLayout)findViewById(R.id.linearBokmuReceive);
        linearBokmuReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bokmuYn = !bokmuYn;
                alramImageChange();
            }
        });

        linearBokmuSidoReceive = (LinearLayout)findViewById(R.id.linearBokmuSidoReceive);
        linearBokmuSidoReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bokmuSidoYn = !bokmuSidoYn;
                alramImageChange();
            }
        });

        linearOnnaraMailReceive = (LinearLayout)findViewById(R.id.linearOnnaraMailReceive);
        linearOnnaraMailReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onnaraMailYn = !onnaraMailYn;
                alramImageChange();
            }
        });

        linearSejongMinReceive  = (LinearLayout)findViewById(R.id.linearSejongMinReceive );
        linearSejongMinReceive .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sejongMinYn = !sejongMinYn;
                alramImageChange();
            }
        });

        linearEASReceive = (LinearLayout)findViewById(R.id.linearEASReceive);
        linearEASReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eASYn = !eASYn;
                alramImageChange();
            }
        });

        linearPersonalCalendarReceive = (LinearLayout)findViewById(R.id.linearPersonalCalendarReceive);
        linearPersonalCalendarReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                personalCalendarYn = !personalCalendarYn;
                alramImageChange();
            }
        });

        linearSelectPollReceive = (LinearLayout)findViewById(R.id.linearSelectPollReceive);
        linearSelectPollReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPollYn = !selectPollYn;
                alramImageChange();
            }
        });

        linearNewsfeedReceive = (LinearLayout) findViewById(R.id.linearNewsfeedReceive);
        linearNewsfeedReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newsfeedYn = !newsfeedYn;
                alramImageChange();
            }
        });

        // Message and EAS rows are forced visible. The next three rows are shown only when their
        // feature resource parses as true, and otherwise keep the visibility the layout gives
        // them. A row that stays hidden still has its flag loaded, drawn and sent on save.
        linearMessageReceive.setVisibility(View.VISIBLE);
        linearEASReceive.setVisibility(View.VISIBLE);

        /** 개인일정 */
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.personal_calendar_use))) {
            linearPersonalCalendarReceive.setVisibility(View.VISIBLE);
        }

        /** 설문조사 */
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.select_poll_use))) {
            linearSelectPollReceive.setVisibility(View.VISIBLE);
        }

        /** 새글 알림 */
        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.newsfeed_use))) {
            linearNewsfeedReceive.setVisibility(View.VISIBLE);
        }

        // The fetch starts last, after every view is found and wired, because its reply ends in
        // alramImageChange, which touches every image. Until the reply arrives, the checkboxes
        // show the layout's own look, not the flags.
        sendAlramSetting();
    }

    /**
     * Requests the user's stored settings with request code 1, the code that the case 1 branch of
     * mHandler answers by calling alramSettingJson.
     */
    private void sendAlramSetting() {
        HashMap<String, String> params = new HashMap<>();
        // Only the logged-in user's uifUid is sent, so ComPreference must already hold a logged-in
        // user when this screen opens.
        params.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
        // The base URL comes from the url string resource and the headers from
        // getHeadersNetParams. The reply arrives later through mHandler, so init returns before
        // any flag is loaded.
        new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/setting/getAlarmSetting", 1, getHeadersNetParams(mContext), params).execute();
    }

    // setAlarmSetting api 호출
    private void insertAlramSetting() {

        // Builds the save request with all 22 server-backed flags, each as Y or N, and sends it
        // with request code 2 so that case 2 of mHandler handles the reply. Sound, vibrate and
        // light are not included. Until the fetch reply has been parsed every flag is still true,
        // so a save made earlier sends Y for all 22 keys.
        HashMap<String, String> params = new HashMap<>();
        params.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
        params.put("mobileAlarmMessage", messageYn ? "Y":"N");
        params.put("mobileAlarmBizletter", bizletterYn ? "Y":"N");
        params.put("mobileAlarmOnnara", onnaraYn ? "Y":"N");
        params.put("mobileAlarmSido", sidoYn ? "Y":"N");
        params.put("mobileAlarmSaeall", saeallYn ? "Y":"N");
        params.put("mobileAlarmSystem", systemYn ? "Y":"N");
        params.put("mobileAlarmOuter", outerYn ? "Y":"N");
        params.put("mobileAlarmMail", mailYn ? "Y":"N");
        params.put("mobileAlarmEhojo", ehojoYn ? "Y":"N");
        params.put("mobileAlarmOutcome", outcomeYn ? "Y":"N");
        params.put("mobileAlarmEtc", etcYn ? "Y":"N");
        params.put("mobileAlarmOperatecar", operatecarYn ? "Y":"N");
        params.put("mobileAlarmNightduty", nightdutyYn ? "Y":"N");
        params.put("mobileAlarmMiwon", miwonYn ? "Y":"N");
        params.put("mobileAlarmBokmu",bokmuYn ? "Y":"N");
        params.put("mobileAlarmBokmuSido", bokmuSidoYn ? "Y":"N");
        params.put("mobileAlarmOnnaraMail", onnaraMailYn ? "Y":"N");
        params.put("mobileAlarmSejongMin", sejongMinYn ? "Y":"N");
        params.put("mobileAlarmEAS", eASYn ? "Y":"N");
        // This key has no mobileAlarm prefix, and both the fetch parser and the local preference
        // write use the same plain name, so all three places must keep personalCalendar as it is.
        params.put("personalCalendar", personalCalendarYn ? "Y":"N");
        params.put("mobileAlarmSelectPoll",selectPollYn ? "Y":"N");
        params.put("mobileAlarmNewsfeed", newsfeedYn ? "Y":"N");

        // The save uses the same base URL and header source as the fetch. Only the path and the
        // request code differ, and the reply is handled on the main thread by mHandler.
        new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/setting/setAlarmSetting", 2, getHeadersNetParams(mContext), params).execute();
    }

    /**
     * Left empty on purpose: both requests made by this screen pass mHandler to the client, so
     * their replies are handled there and not here.
     */
    @Override
    protected void onHandlerMessage(Message msg) {

    }

    /**
     * A which value of 0 closes the screen without saving. A value of 3 starts the save, and the
     * screen closes only after the server accepts it. Any other value is ignored.
     */
    @Override
    protected void onEventTitleBarClick(int which) {
        if (which == 0) {
            finish();
        } else if (which == 3) {
            insertAlramSetting();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // CommonUtils.hideDialog is called before the base-class teardown, while the activity is
        // still fully alive.
        CommonUtils.hideDialog();
        super.onDestroy();
    }

    /**
     * Bound to the main looper, so replies run on the UI thread, the same thread as the click
     * listeners, and can touch views and flags directly. msg.what carries the request code: 1 for
     * the fetch, 2 for the save. msg.arg1 carries the receive status.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // On a successful receive, msg.obj carries the response text. It is passed
                    // through StringUtil.arrowStringReplace before it is logged and parsed.
                    if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                        String responseMessage = (String) msg.obj;
                        responseMessage = StringUtil.arrowStringReplace(responseMessage);
                        CLog.d("TONE", responseMessage);
                        // 세션 타임아웃을 체크한다.
                        if (CommonUtils.isMsgSuccessOrFail(mContext, responseMessage)) {
                            // Parsing happens only when CommonUtils.isMsgSuccessOrFail accepts the
                            // reply. When it refuses, the flags stay at their defaults and the
                            // checkboxes keep the layout's look until the first tap.
                            alramSettingJson(responseMessage);
                        }
                    }else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
                        // A failed receive and any other status both show the same retry toast.
                        // The flags are left unchanged, so the screen keeps whatever it showed
                        // before.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Save reply: nothing is written locally until the server's reply passes the same
                // acceptance check as the fetch. A refused or failed save therefore leaves the
                // preferences as they were.
                case 2 :
                    if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                        String responseMessage = (String) msg.obj;
                        responseMessage = StringUtil.arrowStringReplace(responseMessage);
                        CLog.d("TONE", responseMessage);
                        // 세션 타임아웃을 체크한다.
                        if (CommonUtils.isMsgSuccessOrFail(mContext, responseMessage)) {
                            // Each flag is mirrored into local preferences as Y or N under the
                            // same key that was sent to the server. The message flag is the one
                            // exception and is stored under the key message.
                            ComPreference.getInstance().setConfigValue("message", messageYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmBizletter", bizletterYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmOnnara", onnaraYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmSido", sidoYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmSaeall", saeallYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmSystem", systemYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmOuter", outerYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmMail", mailYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmEhojo", ehojoYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmOutcome", outcomeYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmEtc", etcYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmOperatecar", operatecarYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmNightduty", nightdutyYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmMiwon", miwonYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmBokmu", bokmuYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmBokmuSido", bokmuSidoYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmOnnaraMail", onnaraMailYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmSejongMin", sejongMinYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmEAS", eASYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("personalCalendar", personalCalendarYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmSelectPoll", selectPollYn ? "Y":"N");
                            ComPreference.getInstance().setConfigValue("mobileAlarmNewsfeed", newsfeedYn ? "Y":"N");

                            /** sound / vibrate / light 설정값 저장*/
                            alramSetInfo();

                            // The toast and finish come after every preference write, including
                            // the three local-only options, so the screen closes only once local
                            // state matches what was sent.
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.Notification_settings_are_registered), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
                        // On failure the activity stays open with the user's toggles intact, so
                        // tapping save again resends exactly the same flags.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

     /**
      * Parses the getAlarmSetting reply into the flags, then redraws. All 22 values are read
      * before any flag is assigned, so a missing key throws JSONException before any flag changes,
      * and the redraw is skipped. A RESULT other than SUCCESS skips the parsing but still redraws.
      * Only the exact text Y turns a flag on; y, N or an empty string all give false.
      */
     public void alramSettingJson(String str) {
         try {
             JSONObject json = new JSONObject(str);
             // A missing RESULT key throws here and jumps to the catch, so the checkboxes are not
             // redrawn for that reply.
             String result = json.getString("RESULT");
             if ("SUCCESS".equals(result)) {
                 /*ALARM */
                 String alram = json.getString("ALARM");
                 // ALARM is read as text and then parsed again as its own object, so the option
                 // fields are looked up in this inner object, not at the top level of the reply.
                 JSONObject jsonAlramChild = new JSONObject(alram);
                 String message = jsonAlramChild.getString("mobileAlarmMessage");
                 String bizletter = jsonAlramChild.getString("mobileAlarmBizletter");
                 String onnara = jsonAlramChild.getString("mobileAlarmOnnara");
                 String sido = jsonAlramChild.getString("mobileAlarmSido");
                 String saeall = jsonAlramChild.getString("mobileAlarmSaeall");
                 String system = jsonAlramChild.getString("mobileAlarmSystem");
                 String outer = jsonAlramChild.getString("mobileAlarmOuter");
                 String mail = jsonAlramChild.getString("mobileAlarmMail");
                 String ehojo = jsonAlramChild.getString("mobileAlarmEhojo");
                 String outcome = jsonAlramChild.getString("mobileAlarmOutcome");
                 String etc = jsonAlramChild.getString("mobileAlarmEtc");
                 String operatecar = jsonAlramChild.getString("mobileAlarmOperatecar");
                 String nightduty = jsonAlramChild.getString("mobileAlarmNightduty");
                 String miwon = jsonAlramChild.getString("mobileAlarmMiwon");
                 String bokmu = jsonAlramChild.getString("mobileAlarmBokmu");
                 String bokmuSido = jsonAlramChild.getString("mobileAlarmBokmuSido");
                 String onnaraMail = jsonAlramChild.getString("mobileAlarmOnnaraMail");
                 String sejongMin = jsonAlramChild.getString("mobileAlarmSejongMin");
                 String eAS = jsonAlramChild.getString("mobileAlarmEAS");
                 String personalCalendar = jsonAlramChild.getString("personalCalendar");
                 String selectPoll = jsonAlramChild.getString("mobileAlarmSelectPoll");
                 String newsfeed = jsonAlramChild.getString("mobileAlarmNewsfeed");

                 // Example: a reply with mobileAlarmMessage Y and mobileAlarmBizletter N sets
                 // messageYn true and bizletterYn false. Sound, vibrate and light keep their
                 // preference values, because this reply never touches them.
                 messageYn = message.equals("Y") ? true:false;
                 bizletterYn = bizletter.equals("Y") ? true:false;
                 onnaraYn = onnara.equals("Y") ? true:false;
                 sidoYn = sido.equals("Y") ? true:false;
                 saeallYn = saeall.equals("Y") ? true:false;
                 systemYn = system.equals("Y") ? true:false;
                 outerYn = outer.equals("Y") ? true:false;
                 mailYn = mail.equals("Y") ? true:false;
                 ehojoYn = ehojo.equals("Y") ? true:false;
                 outcomeYn = outcome.equals("Y") ? true:false;
                 etcYn = etc.equals("Y") ? true:false;
                 operatecarYn = operatecar.equals("Y") ? true:false;
                 nightdutyYn = nightduty.equals("Y") ? true:false;
                 miwonYn = miwon.equals("Y") ? true:false;
                 bokmuYn = bokmu.equals("Y") ? true:false;
                 bokmuSidoYn = bokmuSido.equals("Y") ? true:false;
                 onnaraMailYn = onnaraMail.equals("Y") ? true:false;
                 sejongMinYn = sejongMin.equals("Y") ? true:false;
                 eASYn = eAS.equals("Y") ? true:false;
                 personalCalendarYn = personalCalendar.equals("Y") ? true:false;
                 selectPollYn = selectPoll.equals("Y") ? true:false;
                 newsfeedYn = newsfeed.equals("Y") ? true:false;

             }

             // Runs for any RESULT that was read. On a non-SUCCESS reply the checkboxes are drawn
             // from the unchanged flags, which are all still true if nothing was loaded before.
             alramImageChange();

         } catch (JSONException e) {
            // Parse errors are only logged. No toast is shown, and the flags and checkboxes stay
            // as they were.
            CLog.d("TONE", e.toString());
         }
     }

    /**
     * Redraws all 25 checkboxes from their flags in one pass, using checkbox_over for on and
     * checkbox_out for off. Every listener and the parser call it after a change, so a new option
     * needs its image found in init and its own branch here.
     */
    public void alramImageChange() {
        if (soundYn) {
            image_alarm_sound.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            image_alarm_sound.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (vibrateYn) {
            image_alarm_vibrate.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            image_alarm_vibrate.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (lightYn) {
            image_alarm_light.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            image_alarm_light.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (messageYn) {
            imageMessageReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageMessageReceive.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (bizletterYn) {
            imageBizletterReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageBizletterReceive.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (onnaraYn) {
            imageOnnaraReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageOnnaraReceive.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (sidoYn) {
            imageSidoReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageSidoReceive.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (saeallYn) {
            imageSaeallReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageSaeallReceive.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (systemYn) {
            imageSystemReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageSystemReceive.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (outerYn) {
            imageOuterReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageOuterReceive.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (mailYn) {
            imageMailReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageMailReceive.setBackgroundResource(R.drawable.checkbox_out);
        }
        if (ehojoYn) {
            imageEhojoReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageEhojoReceive.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (outcomeYn) {
            imageOutcomeReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageOutcomeReceive.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (etcYn) {
            imageEtcReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageEtcReceive.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (operatecarYn) {
            imageOperatecarReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageOperatecarReceive.setBackgroundResource(R.drawable.checkbox_out);
        }
        if (nightdutyYn) {
            imageNightdutyReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageNightdutyReceive.setBackgroundResource(R.drawable.checkbox_out);
        }
        if (miwonYn) {
            imageMiwonReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageMiwonReceive.setBackgroundResource(R.drawable.checkbox_out);
        }
        if (bokmuYn) {
            imageBokmuReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageBokmuReceive.setBackgroundResource(R.drawable.checkbox_out);
        }
        if (bokmuSidoYn) {
            imageBokmuSidoReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageBokmuSidoReceive.setBackgroundResource(R.drawable.checkbox_out);
        }
        if (onnaraMailYn) {
            imageOnnaraMailReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageOnnaraMailReceive.setBackgroundResource(R.drawable.checkbox_out);
        }
        if (sejongMinYn) {
            imageSejongMinReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageSejongMinReceive.setBackgroundResource(R.drawable.checkbox_out);
        }
        if (eASYn) {
            imageEASReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageEASReceive.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (personalCalendarYn) {
            imagePersonalCalendarReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imagePersonalCalendarReceive.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (selectPollYn) {
            imageSelectPollReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageSelectPollReceive.setBackgroundResource(R.drawable.checkbox_out);
        }

        if (newsfeedYn) {
            imageNewsfeedReceive.setBackgroundResource(R.drawable.checkbox_over);
        } else {
            imageNewsfeedReceive.setBackgroundResource(R.drawable.checkbox_out);
        }

    }

    /** 값 받기 */
    public void alramGetInfo(){
        /** Sound 값 */
        if (ComPreference.getInstance().getConfigValue("alarm_sound").equals("")) {
            //없을때 초기값.
            ComPreference.getInstance().setConfigValue("alarm_sound", "Y");
            // An empty stored value is treated as first use. Y is written back so the default is
            // persisted even if the user never saves, and the flag is set true.
            soundYn = true;
        }else {
            // A stored Y gives true. Any other non-empty value, such as N, gives false.
            if (ComPreference.getInstance().getConfigValue("alarm_sound").equals("Y")) {
                soundYn = true;
            } else {
                soundYn = false;
            }
        }
        /** vibrate 값 */
        if (ComPreference.getInstance().getConfigValue("alarm_vibrate").equals("")) {
            //없을때 초기값.
            ComPreference.getInstance().setConfigValue("alarm_vibrate", "Y");
            // Vibrate follows the same empty-then-Y rule as sound. On a first run all three keys
            // end up stored as Y by the time this method returns.
            vibrateYn = true;
        }else {
            if (ComPreference.getInstance().getConfigValue("alarm_vibrate").equals("Y")) {
                vibrateYn = true;
            } else {
                vibrateYn = false;
            }
        }
        /** Led 값 */
        if (ComPreference.getInstance().getConfigValue("alarm_light").equals("")) {
            //없을때 초기값.
            ComPreference.getInstance().setConfigValue("alarm_light", "Y");
            lightYn = true;
        }else {
            if (ComPreference.getInstance().getConfigValue("alarm_light").equals("Y")) {
                lightYn = true;
            } else {
                lightYn = false;
            }
        }
    }

    /** 값 저장 */
    public void alramSetInfo(){
        /** sound */
        if (soundYn) {
            // Writes the three local flags back as Y or N under the same keys that alramGetInfo
            // reads. In this class it runs only after the server accepts a save, so a cancelled or
            // failed save leaves these keys untouched.
            ComPreference.getInstance().setConfigValue("alarm_sound", "Y");
        } else {
            ComPreference.getInstance().setConfigValue("alarm_sound", "N");
        }
        /** vibrate */
        if (vibrateYn) {
            ComPreference.getInstance().setConfigValue("alarm_vibrate", "Y");
        } else {
            ComPreference.getInstance().setConfigValue("alarm_vibrate", "N");
        }
        /** light */
        if (lightYn) {
            ComPreference.getInstance().setConfigValue("alarm_light", "Y");
        } else {
            ComPreference.getInstance().setConfigValue("alarm_light", "N");
        }
    }

}
