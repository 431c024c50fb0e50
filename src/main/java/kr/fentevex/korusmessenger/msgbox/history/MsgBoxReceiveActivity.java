/*
 * Shows one received message-box message: the sender, title, recipients, references and dates in a
 * collapsible header, the body as HTML in a WebView, a link preview and an attachment list, with
 * buttons for one-to-one chat, reply, reply-all, forward and viewing the original. The message
 * arrives either as a ready MsgBoxHistoryListVo in the "data" extra or only as an "m_code" extra.
 * In the second case regCheckMessageTask posts the code to the server, onHandlerMessage receives
 * the answer, and addMsgHistoryBoxOneJson builds the value object before displayData renders it.
 * mMsgBoxHistoryListVo is the shared state every button reads at click time, so the handlers
 * registered in initRes return early while it is still null. initRes must run before displayData,
 * because displayData writes into the views and the adapter that initRes creates.
 */
package kr.fentevex.korusmessenger.msgbox.history;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitDownloadProgressBarAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.shortcutbadger.util.ShortcutBadger;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.linkpreview.UrlLinkView;
import kr.fentevex.korusmessenger.login.ScreenPasswdActivity;
import kr.fentevex.korusmessenger.msgbox.history.adapter.MsgBoxAttechAdapter;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgBoxHistoryListVo;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgFileInfoVo;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxContentActivity;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteTucActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class MsgBoxReceiveActivity extends ExActivity implements View.OnClickListener {

    /**
     * Both this field and mContext are set to the activity itself in onCreate and are used
     * interchangeably afterwards; they stay null until then.
     */
    private Activity mAct;
    private Context mContext;
    /**
     * The current user's uid, read once in onCreate; the reply handler compares it with the sender
     * uid to decide whom the reply goes to.
     */
    private String mUserTid = "";
    /**
     * The message code from the "m_code" extra, set only when no "data" extra was given; it is
     * sent to the server as "mCode".
     */
    String m_code;
    private HttpPostClientAsync cNet;
    /**
     * A callback with a single list-position argument; the adapter below is given the interface of
     * the same name declared on MsgBoxSendActivity, not this one.
     */
    public interface MsgBoxAttechFileEvent {
        void DownLoadFileTask(int pos);
    }

    private TextView
            text_msgbox_sender;
    private TextView
            text_msgbox_recipient,text_msgbox_refer,text_msgbox_title;
    private LinearLayout
            layout_receive_msgbox_recipient,
            layout_receive_msgbox_refer;
    private TextView
            text_msgbox_date_sent,text_msgbox_received_date;
    private TextView	text_receive_content;
    private WebView	webview_receive_content;
    private TextView	text_msgbox_attech_file_count;
    private ListView	listview_msgbox_attech_file;
    private LinearLayout	btn_msgbox_polldown;
    private ImageView	image_msgbox_polldown;
    /**
     * These header rows are shown or hidden together by the pull-down button in onClick.
     */
    private LinearLayout
            layout_receive_msgbox_send_date,
            layout_receive_msgbox_received_date,
            layout_receive_msgbox_attech_file_title;

    /**
     * Stays hidden until displayData finds a URL in the message text, then hosts the UrlLinkView
     * preview.
     */
    private LinearLayout layout_url_link_receive;
    public LinearLayout layout_view_orignal_content;
    LinearLayout linear_message_chat_one, linear_message_all_reply, linear_message_reply, linear_message_forward;
    /**
     * The message on screen. It is null until onCreate reads it from the intent or
     * addMsgHistoryBoxOneJson assigns a fully parsed object, and every button handler reads it at
     * click time.
     */
    MsgBoxHistoryListVo mMsgBoxHistoryListVo;

    /**
     * Created in initRes with no list; displayData hands it the attachment list of the current
     * message.
     */
    MsgBoxAttechAdapter pMsgBoxAttechAdapter;

    /**
     * The server base URL, prefixed to each attachment's relative FILE_URL in goFileListActivity.
     */
    private String mUrl = "";

    /**
     * The request code passed to RetrofitPostClientAsync in regCheckMessageTask and matched
     * against msg.what in onHandlerMessage.
     */
    final int REQ_MSGBOX_CHECK_MSG = 2;

    /**
     * The adapter calls this with a row position. The position indexes getFileInfo() of the
     * current message, which is the same list displayData gave the adapter, so a row maps straight
     * to its MsgFileInfoVo.
     */
    MsgBoxSendActivity.MsgBoxAttechFileEvent
            mEventProc = new MsgBoxSendActivity.MsgBoxAttechFileEvent() {
        @Override
        public void DownLoadFileTask(int pos) {
            MsgFileInfoVo fileVo = mMsgBoxHistoryListVo.getFileInfo().get(pos);
            goFileListActivity(fileVo);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Boolean.parseBoolean is true only for "true" in any letter case, so any other resource
        // value leaves screenshots allowed. FLAG_SECURE blocks screenshots and hides the window
        // from non-secure displays.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))){

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        }
        // The layout must be set before initRes, because its findViewById calls need these views
        // to exist.
        setContentView(R.layout.activity_msgbox_receive);

        mAct = this;
        mContext = this;
        super.init(this);
        super.onCreateTitleBar(this);
        super.setTitleBar(true, getResources().getString(R.string.activity_title_message_received), "MSGBOX_RECEIVE");

        // Read once here so goFileListActivity can build absolute attachment URLs.
        mUrl = mContext.getResources().getString(R.string.url);
        mUserTid = super.getUifUid();

        // This must run before displayData below, which fills the views and the adapter set up
        // here.
        initRes();

        // This stays false on the m_code path, so the screen-password activity is only launched
        // when the message came in the "data" extra.
        Boolean isScreenPwd = false;

        Intent intent = this.getIntent();
        // The "data" extra picks the path: a ready value object is shown at once, otherwise the
        // message is fetched by its code and shown when the reply arrives.
        mMsgBoxHistoryListVo = (MsgBoxHistoryListVo) intent.getExtras().getSerializable("data");
        if(mMsgBoxHistoryListVo ==null) {
            m_code = intent.getExtras().getString("m_code");

            // With neither extra present, onCreate returns here, before the badge reset and
            // notification cancel below, and the header stays empty.
            if(m_code==null)return;
            else regCheckMessageTask(m_code);
        }else{
            // A missing "isScreenPwd" extra reads as false.
            isScreenPwd = intent.getExtras().getBoolean("isScreenPwd");

            displayData();
        }

        /* 배지카운트 초기화 및 푸쉬 노티 취소 */
        ComPreference.getInstance().setBadger("0");
        ShortcutBadger.with(mContext.getApplicationContext()).count(0);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the one for this
        // message.
        notificationManager.cancelAll();

        try
        {
            // The whole launch is wrapped in a catch that ignores any exception, so a failure here
            // still leaves the message on screen.
            if(isScreenPwd)
            {
                // The preference flag is set before the password screen starts.
                ComPreference.getInstance().setIsScreenPwd(true);
                Intent intent2 = new Intent(mContext, ScreenPasswdActivity.class);
                // action screen_lock 으로 설정시 erase button 이 보이게 된다
                intent2.putExtra("action", "screen_lock");
                // REORDER_TO_FRONT brings an existing ScreenPasswdActivity forward instead of
                // stacking a second one.
                intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent2);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * FUNC : 타이틀바 좌, 우측 버튼 클릭 이벤트
     */
    @Override
    protected void onEventTitleBarClick(int id) {
        // Only id 0 is acted on, and it does the same as the back key. sendBroadcastSync runs the
        // "data" receivers before returning, so the "messageReload" request is handled before
        // finish closes this screen.
        if (id == 0) {
            Intent messageIntent = new Intent("data");
            messageIntent.putExtra("data", "messageReload");
            LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(messageIntent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the title-bar button: it sends the same synchronous reload broadcast, then
        // finishes. Returning true consumes the key so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent messageIntent = new Intent("data");
            messageIntent.putExtra("data", "messageReload");
            LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(messageIntent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 쓰레드 동작 후 핸들러
     */
    @Override
    protected void onHandlerMessage(Message msg) {
        // arg1 carries the request status. On success the reply is parsed only if
        // CommonUtils.isMsgSuccessOrFail accepts it. A failure status and any other status both
        // show the same retry toast.
        if (msg.what == REQ_MSGBOX_CHECK_MSG) {

            if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                String resultJson = StringUtil
                        .arrowStringReplace((String) msg.obj);

                CLog.d("TONE", resultJson);

                if (CommonUtils.isMsgSuccessOrFail(mContext, resultJson)) {
                    addMsgHistoryBoxListJson(resultJson);
                }

            } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext,mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext,mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
            }
        }
        // This runs for every handled message, whatever its what value, and closes the progress
        // dialog that regCheckMessageTask opened.
        CommonUtils.hideDialog();
    }

    /**
     * Looks up every view, attaches the attachment adapter, and registers the handlers for chat,
     * reply, reply-all, forward and view-original. The handlers read mMsgBoxHistoryListVo when
     * clicked, not when registered, so they also see a message that arrived later from the server.
     */
    private void initRes() {

        text_msgbox_sender	= (TextView) findViewById(R.id.text_msgbox_sender);

        text_msgbox_recipient	= (TextView) findViewById(R.id.text_msgbox_recipient);
        text_msgbox_refer	= (TextView) findViewById(R.id.text_msgbox_refer);
        text_msgbox_title	= (TextView) findViewById(R.id.text_msgbox_title);
        text_msgbox_date_sent	= (TextView) findViewById(R.id.text_msgbox_date_sent);
        text_msgbox_received_date	= (TextView) findViewById(R.id.text_msgbox_received_date);

        text_receive_content = (TextView)	findViewById(R.id.text_receive_content);
        webview_receive_content = (WebView) findViewById(R.id.webview_receive_content);
        layout_url_link_receive = (LinearLayout) findViewById(R.id.layout_url_link_receive);
        // Message HTML loaded into this WebView by displayData is rendered with JavaScript turned
        // off.
        webview_receive_content.getSettings().setJavaScriptEnabled(false);


        text_msgbox_attech_file_count	= (TextView) findViewById(R.id.text_msgbox_attech_file_count);
        listview_msgbox_attech_file	= (ListView) findViewById(R.id.listview_msgbox_attech_file);
        // The adapter starts without a list; mEventProc is how attachment row taps come back to
        // this activity.
        pMsgBoxAttechAdapter = new MsgBoxAttechAdapter(mAct,mContext, mEventProc, null);
        listview_msgbox_attech_file.setAdapter(pMsgBoxAttechAdapter);

        btn_msgbox_polldown	= (LinearLayout) mAct.findViewById(R.id.btn_msgbox_polldown);
        // The activity itself handles this button; its onClick toggles the header detail rows.
        btn_msgbox_polldown.setOnClickListener(this);
        image_msgbox_polldown	= (ImageView) mAct.findViewById(R.id.image_msgbox_polldown);


        layout_receive_msgbox_recipient	= (LinearLayout) findViewById(R.id.layout_receive_msgbox_recipient);
        layout_receive_msgbox_refer	= (LinearLayout) findViewById(R.id.layout_receive_msgbox_refer);
        layout_receive_msgbox_send_date	= (LinearLayout) findViewById(R.id.layout_receive_msgbox_send_date);
        layout_receive_msgbox_received_date	= (LinearLayout) findViewById(R.id.layout_receive_msgbox_received_date);
        layout_receive_msgbox_attech_file_title	= (LinearLayout) findViewById(R.id.layout_receive_msgbox_attech_file_title);
        layout_view_orignal_content = (LinearLayout)mAct.findViewById(R.id.layout_view_orignal_content);

        linear_message_chat_one = (LinearLayout) findViewById(R.id.linear_message_chat_one);
        linear_message_all_reply = (LinearLayout) findViewById(R.id.linear_message_all_reply);
        linear_message_reply = (LinearLayout) findViewById(R.id.linear_message_reply);
        linear_message_forward = (LinearLayout) findViewById(R.id.linear_message_forward);

        // Starts a one-to-one chat with the sender. It builds a single UserInfo and sends it as
        // "chat_mem" in a synchronous "chatMake" local broadcast.
        linear_message_chat_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<UserInfo> chatUser = new ArrayList<UserInfo>();
                if(mMsgBoxHistoryListVo == null) return;
                UserInfo vo = new UserInfo();
                vo.setUifUid(mMsgBoxHistoryListVo.getMMG_UID());
                vo.setUifName(mMsgBoxHistoryListVo.getSEND_NAME());
                String topClassName = "";
                String cgpName = "";

                try {
                    // The class name is split on "." into a top class name and a group name, so
                    // "T.G" gives "T" and "G" and any further parts are ignored. With only one
                    // part, as in "T", the second nextToken throws and the catch clears
                    // topClassName, so both end up empty; a null value also lands in the catch.
                    StringTokenizer st = new StringTokenizer(mMsgBoxHistoryListVo.getSEND_TOP_CLASSNAME());
                    topClassName = st.nextToken(".");
                    cgpName = st.nextToken(".");
                } catch(Exception e) {
                    topClassName = "";
                }

                vo.setCcmTopClassName(topClassName);
                vo.setCgpName(cgpName);
                chatUser.add(vo);

                Intent messageIntent = new Intent("data");
                messageIntent.putExtra("data", "chatMake");
                messageIntent.putExtra("chat_mem", chatUser);
                LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(messageIntent);
            }
        });

        // Reply-all puts the sender first, unconditionally, then every receiver and then every
        // reference entry whose uid differs from the current user. Hidden references are not
        // added, and nothing removes duplicates, so a uid present in both lists appears twice.
        linear_message_all_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mMsgBoxHistoryListVo == null) return;
                UserInfo vo;
                ArrayList<UserInfo> chatUser = new ArrayList<UserInfo>();
                String targetUid = "";
                String targetName = "";
                String targetPic = "";
                String targetUbsStatus = "";

                targetUid = mMsgBoxHistoryListVo.getMMG_UID();
                targetName = mMsgBoxHistoryListVo.getSEND_NAME();
                targetPic = mMsgBoxHistoryListVo.getSEND_USR_PIC();
                targetUbsStatus = mMsgBoxHistoryListVo.getSEND_UBS_STATUS();

                vo = new UserInfo();
                vo.setUifUid(targetUid);
                vo.setUifName(targetName);
                vo.setUifPicture(targetPic);
                vo.setUbsStatus(targetUbsStatus);

                String topClassName = "";
                String cgpName = "";

                try {
                    StringTokenizer st = new StringTokenizer(mMsgBoxHistoryListVo.getSEND_TOP_CLASSNAME());
                    topClassName = st.nextToken(".");
                    cgpName = st.nextToken(".");
                } catch(Exception e) {
                    topClassName = "";
                }
                vo.setCcmTopClassName(topClassName);
                vo.setCgpName(cgpName);

                chatUser.add(vo);

                ArrayList<MsgBoxListVo> receiveUser = mMsgBoxHistoryListVo.getReceiveUserInfo();
                String uUid = getUifUid();
                    // A null receiver list, which receiveUserJsonParse returns for an empty array,
                    // simply adds nobody.
                    if(receiveUser != null) {

                        for(int i=0; i<receiveUser.size(); i++) {

                            MsgBoxListVo msg = receiveUser.get(i);

                            if(!uUid.equals(msg.getMMG_TARGET_UID())) {

                                targetUid = msg.getMMG_TARGET_UID();
                                targetName = msg.getRECEIVE_NAME();
                                targetPic = msg.getRECEIVE_USR_PIC();
                                targetUbsStatus = msg.getUBS_STATUS();

                                vo = new UserInfo();
                                vo.setUifUid(targetUid);
                                vo.setUifName(targetName);
                                vo.setUifPicture(targetPic);
                                vo.setUbsStatus(targetUbsStatus);

                                // Resetting both names for each entry keeps a failed split from
                                // carrying over the previous entry's values.
                                topClassName = "";
                                cgpName = "";

                                try {
                                    StringTokenizer st = new StringTokenizer(msg.getRECEIVE_TOP_CLASSNAME());
                                    topClassName = st.nextToken(".");
                                    cgpName = st.nextToken(".");
                                } catch(Exception e) {
                                    topClassName = "";
                                }
                                vo.setCcmTopClassName(topClassName);
                                vo.setCgpName(cgpName);
                                chatUser.add(vo);
                            }
                        }
                    }

                    ArrayList<MsgBoxListVo> referUser = mMsgBoxHistoryListVo.getReferUserInfo();
                    if(referUser != null) {

                        for(int i=0; i<referUser.size(); i++) {

                            MsgBoxListVo msg = referUser.get(i);

                            if(!uUid.equals(msg.getMMG_TARGET_UID())) {

                                targetUid = msg.getMMG_TARGET_UID();
                                targetName = msg.getRECEIVE_NAME();
                                targetPic = msg.getRECEIVE_USR_PIC();
                                targetUbsStatus = msg.getUBS_STATUS();

                                vo = new UserInfo();
                                vo.setUifUid(targetUid);
                                vo.setUifName(targetName);
                                vo.setUifPicture(targetPic);
                                vo.setUbsStatus(targetUbsStatus);

                                topClassName = "";
                                cgpName = "";

                                try {
                                    StringTokenizer st = new StringTokenizer(msg.getRECEIVE_TOP_CLASSNAME());
                                    topClassName = st.nextToken(".");
                                    cgpName = st.nextToken(".");
                                } catch(Exception e) {
                                    topClassName = "";
                                }
                                vo.setCcmTopClassName(topClassName);
                                vo.setCgpName(cgpName);
                                chatUser.add(vo);
                            }
                        }
                    }

                // A list of more than 5000 entries is refused with a toast, and the write screen
                // is not opened.
                if (chatUser.size()>5000) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)+"(5000)", Toast.LENGTH_LONG).show();
                    return;
                }
                // The write screen gets the collected receivers, the mode "AllReturn", the whole
                // value object, and the title and message separately.
                Intent intent = new Intent(mContext, MsgBoxWriteTucActivity.class);
                intent.putExtra("receiver", chatUser);
                intent.putExtra("transType", "AllReturn");
                intent.putExtra("mMsgBoxHistoryListVo", mMsgBoxHistoryListVo);
                intent.putExtra("title", mMsgBoxHistoryListVo.getMMG_TITLE());
                intent.putExtra("message",mMsgBoxHistoryListVo.getMMG_MESSAGE());
                mAct.startActivity(intent);

            }
        });

        // Reply picks one target. If the sender uid equals the current user, the reply goes to the
        // message's own target uid and receive name; otherwise it goes to the sender, with the
        // sender's status.
        linear_message_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mMsgBoxHistoryListVo == null) return;
                UserInfo vo = null;
                ArrayList<UserInfo> chatUser = new ArrayList<UserInfo>();

                String targetUid = mMsgBoxHistoryListVo.getMMG_UID();
                String targetName;
                String targetPic;

                String topClassName = "";
                String cgpName = "";

                // When the sender uid is null or empty, neither branch runs, and the list passed
                // on holds a single null entry.
                if(targetUid != null && targetUid.length() > 0) {

                    if(targetUid.equals(mUserTid)) {
                        targetUid = mMsgBoxHistoryListVo.getMMG_TARGET_UID();
                        targetName = mMsgBoxHistoryListVo.getRECEIVE_NAME();
                        targetPic = mMsgBoxHistoryListVo.getRECEIVE_USR_PIC();

                        try {
                            StringTokenizer st = new StringTokenizer(mMsgBoxHistoryListVo.getRECEIVE_TOP_CLASSNAME());
                            topClassName = st.nextToken(".");
                            cgpName = st.nextToken(".");
                        } catch(Exception e) {
                            topClassName = "";
                        }

                        vo = new UserInfo();
                        vo.setUifUid(targetUid);
                        vo.setUifName(targetName);
                        vo.setCcmTopClassName(topClassName);
                        vo.setCgpName(cgpName);
                        vo.setUifPicture(targetPic);
                        vo.setUbsStatus("ONL"); // 최초회신시 온라인으로 변경

                    } else {

                        targetName = mMsgBoxHistoryListVo.getSEND_NAME();
                        targetPic = mMsgBoxHistoryListVo.getSEND_USR_PIC();

                        try {
                            StringTokenizer st = new StringTokenizer(mMsgBoxHistoryListVo.getSEND_TOP_CLASSNAME());
                            topClassName = st.nextToken(".");
                            cgpName = st.nextToken(".");
                        } catch(Exception e) {
                            topClassName = "";
                        }

                        vo = new UserInfo();
                        vo.setUifUid(targetUid);
                        vo.setUifName(targetName);
                        vo.setCcmTopClassName(topClassName);
                        vo.setCgpName(cgpName);
                        vo.setUifPicture(targetPic);
                        vo.setUbsStatus(mMsgBoxHistoryListVo.getSEND_UBS_STATUS());
                    }
                }

                chatUser.add(vo);

                if (chatUser.size()>5000) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)+"(5000)", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(mContext, MsgBoxWriteTucActivity.class);
                intent.putExtra("receiver", chatUser);
                intent.putExtra("transType", "Return");
                intent.putExtra("title", mMsgBoxHistoryListVo.getMMG_TITLE());
                intent.putExtra("message",mMsgBoxHistoryListVo.getMMG_MESSAGE());
                intent.putExtra("mMsgBoxHistoryListVo", mMsgBoxHistoryListVo);
                mAct.startActivity(intent);

            }
        });

        // Forward opens the write screen in "Forward" mode with an empty receiver list, carrying
        // over the title, message and value object.
        linear_message_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mMsgBoxHistoryListVo == null) return;
                ArrayList<UserInfo> chatUser = new ArrayList<UserInfo>();

                Intent intent = new Intent(mContext, MsgBoxWriteTucActivity.class);
                intent.putExtra("receiver", chatUser);
                intent.putExtra("transType", "Forward");
                intent.putExtra("title", mMsgBoxHistoryListVo.getMMG_TITLE());
                intent.putExtra("message",mMsgBoxHistoryListVo.getMMG_MESSAGE());
                intent.putExtra("mMsgBoxHistoryListVo", mMsgBoxHistoryListVo);
                mAct.startActivity(intent);
            }
        });

        // This opens MsgBoxContentActivity with whatever message value is current at click time.
        layout_view_orignal_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MsgBoxContentActivity.class);
                intent.putExtra("mMsgBoxHistoryListVo", mMsgBoxHistoryListVo);
                mAct.startActivity(intent);
            }
        });
    }

    /**
     * Formats the current device time as four-digit year, month and day joined by "-", then
     * 24-hour hour and minute joined by ":", using the default time zone and locale. displayData
     * uses it as the fallback received date.
     */
    public String getYYYYMMDDHHMM() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(cal.getTime());
    }

    /**
     * Fills the header and body from mMsgBoxHistoryListVo, which must be non-null. It is called
     * from onCreate on the "data" path and from addMsgHistoryBoxListJson after a successful fetch.
     * With the topClassName_use flag on, the sender shows as "TOP.NAME".
     */
    private void displayData(){

        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use))) {
            text_msgbox_sender.setText(mMsgBoxHistoryListVo.getSEND_TOP_CLASSNAME()+"."+mMsgBoxHistoryListVo.getSEND_NAME());
        }else {
            text_msgbox_sender.setText(mMsgBoxHistoryListVo.getSEND_NAME());
        }
        text_msgbox_title.setText(mMsgBoxHistoryListVo.getMMG_TITLE());
        text_msgbox_date_sent.setText(mMsgBoxHistoryListVo.getMMG_REG_DATE());
        // Cleared first so the fallback check in the block below sees an empty date unless one of
        // the list entries supplies the current user's access date.
        text_msgbox_received_date.setText("");

        final ArrayList<MsgBoxListVo> receiveUserInfo = mMsgBoxHistoryListVo.getReceiveUserInfo();
        final ArrayList<MsgBoxListVo> referUserInfo = mMsgBoxHistoryListVo.getReferUserInfo();

        final String uifUid = super.getUifUid();

        // On the UI thread, as when called from onCreate, runOnUiThread runs this block at once,
        // before the body and attachments below are set.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                String recevier = "";
                if(receiveUserInfo != null) {
                    /** 수신 회원 데이터 처리 */
                    for(int recv_idx=0; recv_idx<receiveUserInfo.size(); recv_idx++) {

                        MsgBoxListVo msg = receiveUserInfo.get(recv_idx);

                        // The received date comes from whichever entry matches the current user.
                        // Reference entries are scanned after receivers, so if the user appears in
                        // both lists, the reference entry's date is the one shown.
                        if(uifUid.equals(msg.getMMG_TARGET_UID())) {
                            text_msgbox_received_date.setText(msg.getMMG_ACCESS_DATE());
                        }

                        // With the flag on, entries are joined as "T1.N1, T2.N2". With it off,
                        // each name gets a leading space, giving " N1 N2".
                        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use))) {
                            if(recevier.equals("")) {
                                recevier = msg.getRECEIVE_TOP_CLASSNAME()  + "." + msg.getRECEIVE_NAME();
                            } else {
                                recevier +=  ", " + msg.getRECEIVE_TOP_CLASSNAME()  + "." + msg.getRECEIVE_NAME();
                            }
                        }else {
                            recevier += " " + msg.getRECEIVE_NAME();
                        }
                    }
                }

                String refer = "";
                if(referUserInfo != null) {
                    for(int refer_idx=0; refer_idx<referUserInfo.size(); refer_idx++) {

                        MsgBoxListVo msg = referUserInfo.get(refer_idx);

                        if(uifUid.equals(msg.getMMG_TARGET_UID())) {
                            text_msgbox_received_date.setText(msg.getMMG_ACCESS_DATE());
                        }
                        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use))) {
                            if(refer.equals("")) {
                                refer = msg.getRECEIVE_TOP_CLASSNAME() + "." + msg.getRECEIVE_NAME();
                            }else {
                                refer +=  ", " + msg.getRECEIVE_TOP_CLASSNAME() + "." + msg.getRECEIVE_NAME();
                            }
                        }else {
                            refer += " " + msg.getRECEIVE_NAME();
                        }
                    }
                }

                // If no entry matched, or the matching entry had an empty access date, the current
                // time from getYYYYMMDDHHMM is shown instead.
                if(text_msgbox_received_date.getText().toString().equals("")) text_msgbox_received_date.setText(getYYYYMMDDHHMM());

                text_msgbox_recipient.setText(recevier);
                text_msgbox_refer.setText(refer);
            }

        });

        String messageStr=  mMsgBoxHistoryListVo.getMMG_MESSAGE();
        // The message is turned into emoticon HTML and loaded with a null base URL.
        webview_receive_content.loadDataWithBaseURL( null, EmoticonsSpannable.getHtmlEmoticons(messageStr), "text/html", "UTF-8", null);

        // For the link preview, emoticons are converted, Jsoup strips the markup down to plain
        // text, and "[lineFeed]" markers become newlines. That text is then passed to
        // StringUtil.UrlHtml, and an empty result leaves the preview area hidden.
        String link = StringUtil.UrlHtml(Jsoup.parse(EmoticonsSpannable.getHtmlEmoticonsToDstring(mMsgBoxHistoryListVo.getMMG_MESSAGE())).text().replace("[lineFeed]", "\n"));
        if(!link.equals("")){
            layout_url_link_receive.setVisibility(View.VISIBLE);
            // A new UrlLinkView is created into the preview container each time displayData runs
            // with a non-empty link.
            new UrlLinkView(mAct, layout_url_link_receive, mContext, link);
        }

        // A null or empty attachment list shows the count as "(0)" and hides the list. Otherwise
        // the list is shown, the count reads for example "(3)" for three files, and the adapter is
        // handed this same list so row positions match getFileInfo().
        ArrayList<MsgFileInfoVo> fileList = mMsgBoxHistoryListVo.getFileInfo();
        if(fileList == null || fileList.size() <= 0) {
            text_msgbox_attech_file_count.setText(mContext.getResources().getString(R.string.Note_Number_of_attachments)+" (0)");
            listview_msgbox_attech_file.setVisibility(View.GONE);
        } else {
            listview_msgbox_attech_file.setVisibility(View.VISIBLE);
            text_msgbox_attech_file_count.setText(mContext.getResources().getString(R.string.Note_Number_of_attachments)+" ("+fileList.size()+")");

            pMsgBoxAttechAdapter.setmAttechList(fileList);
            pMsgBoxAttechAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the absolute URL by plain concatenation of mUrl and the file's relative FILE_URL,
     * then passes the display name and the encrypted file name on to showMedia.
     */
    private void goFileListActivity(MsgFileInfoVo fileVo)
    {
        showMedia(fileVo.getFILE_TYPE(), mUrl + fileVo.getFILE_URL(), fileVo.getREQ_FILE_NAME(), fileVo.getENC_FILE_NAME());
    }

    public void showMedia(String file_type, String fileUrl, String fileName,String encryptFileName)
    {
        // Only type "IMAGE", in any letter case, opens the in-app image viewer with the URL and
        // encrypted name. Every other type is downloaded instead.
        if("IMAGE".equalsIgnoreCase(file_type))
        {
            Intent intent = new Intent(mContext, ImageViewActivity.class);
            intent.putExtra("url", fileUrl);
            intent.putExtra("encryptFileName", encryptFileName); //데이터 암호화
            mAct.startActivity(intent); // 채팅 이미지 뷰
        }
        else
        {
            // The screen-password flag is cleared before the download task starts.
            ComPreference.getInstance().setIsScreenPwd(false);

            // The download gets the server base URL and the full file URL separately, and saves
            // into the directory from FileUtils.getKOURSMESSENGERStorageDirectory under the given
            // file name, along with the encrypted name.
            RetrofitDownloadProgressBarAsync downloadMessage = new RetrofitDownloadProgressBarAsync(mContext, mContext.getResources().getString(R.string.url), fileUrl, fileName, new FileUtils(mContext).getKOURSMESSENGERStorageDirectory(),encryptFileName);
            downloadMessage.execute();
        }
    }

    /**
     * Posts the current uid and the message code to the checkMessage endpoint, with the header
     * parameters from getHeadersNetParams. The reply comes back through mHandler tagged with
     * REQ_MSGBOX_CHECK_MSG. The progress dialog opened here is closed in onHandlerMessage.
     */
    private void regCheckMessageTask(String m_code){
        String jsonUrl = "/mobile/message/checkMessage";
        HashMap<String, String> params = new HashMap<>();
        params.put("uifUid",getUifUid());
        params.put("mCode",m_code);
        RetrofitPostClientAsync checkMessageTask = new RetrofitPostClientAsync(mContext,mHandler, mContext.getResources().getString(R.string.url), jsonUrl, REQ_MSGBOX_CHECK_MSG, getHeadersNetParams(mContext), params);
        checkMessageTask.execute();
        CommonUtils.showDialog(mContext);
    }

    /**
     * A null or empty body shows the network-error toast. If RESULT is "SUCCESS", the message is
     * parsed and shown; any other RESULT shows the server's DESCRIPTION text. A missing RESULT or
     * DESCRIPTION key throws and also ends in the network-error toast.
     */
    private void addMsgHistoryBoxListJson(String json){
        if(json != null && json.length() >= 1){
            try {
                JSONObject msgHistoryListObj = new JSONObject(json);
                String result = msgHistoryListObj.getString("RESULT");

                if("SUCCESS".equals(result)){
                    // addMsgHistoryBoxOneJson swallows its own errors and leaves the field
                    // unchanged. On the m_code path that field is still null, so displayData
                    // throws and the catch below shows the network-error toast.
                    addMsgHistoryBoxOneJson(json);
                    displayData();
                }else{
                    String reason = msgHistoryListObj.getString("DESCRIPTION");
                    Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){
                Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the MESSAGE_INFO object into a new MsgBoxHistoryListVo. getString turns a nested
     * object into its JSON text, so re-parsing accepts MESSAGE_INFO either as an embedded object
     * or as a JSON-encoded string.
     */
    public void addMsgHistoryBoxOneJson(String json){
        try {
            JSONObject msgHistoryObj = new JSONObject(json);
            String messageInfo = msgHistoryObj.getString("MESSAGE_INFO");

            JSONObject messageInfoObj = new JSONObject(messageInfo);
            MsgBoxHistoryListVo historyVo = new MsgBoxHistoryListVo();
            historyVo.setSEND_NAME(CommonUtils.checkNull(messageInfoObj.getString("SEND_NAME")));
            historyVo.setRECEIVE_NAME(CommonUtils.checkNull(messageInfoObj.getString("RECEIVE_NAME")));
            // Only the two top-class-name fields are optional and default to "". Every other field
            // uses getString, so a missing key throws, ends the whole parse in the catch, and
            // leaves mMsgBoxHistoryListVo unchanged.
            historyVo.setSEND_TOP_CLASSNAME(CommonUtils.checkNull(messageInfoObj.optString("SEND_TOP_CLASSNAME", "")));
            historyVo.setRECEIVE_TOP_CLASSNAME(CommonUtils.checkNull(messageInfoObj.optString("RECEIVE_TOP_CLASSNAME", "")));
            // The access date is left blank here; displayData takes the received date from the
            // target and reference lists instead.
            historyVo.setMMG_ACCESS_DATE("");
            historyVo.setMMG_TITLE(CommonUtils.checkNull(messageInfoObj.getString("MMG_TITLE")));
            // The field holds the decrypted text, and that is what displayData and the reply and
            // forward screens receive.
            historyVo.setMMG_MESSAGE(AES128NewChiper.AESDecryption(CommonUtils.checkNull(messageInfoObj.getString("MMG_MESSAGE")))); //데이터 암호화
            historyVo.setMMG_REG_DATE(CommonUtils.checkNull(messageInfoObj.getString("MMG_REG_DATE")));
            historyVo.setMMG_FILE_YN(CommonUtils.checkNull(messageInfoObj.getString("MMG_FILE_YN")));
            historyVo.setMMG_TARGET_UID(CommonUtils.checkNull(messageInfoObj.getString("MMG_TARGET_UID")));
            historyVo.setMMG_CODE(CommonUtils.checkNull(messageInfoObj.getString("MMG_CODE")));
            historyVo.setMMG_UID(CommonUtils.checkNull(messageInfoObj.getString("MMG_UID")));
            historyVo.setMMG_RESERVED_TIME(CommonUtils.checkNull(messageInfoObj.getString("MMG_RESERVED_TIME")));
            historyVo.setMMG_RESERVED_SENDYN(CommonUtils.checkNull(messageInfoObj.getString("MMG_RESERVED_SENDYN")));
            historyVo.setSEND_UBS_STATUS(CommonUtils.checkNull(messageInfoObj.getString("SEND_UBS_STATUS")));

            // FILES is read only when MMG_FILE_YN is exactly "Y"; otherwise the file list stays
            // unset, which displayData treats as zero attachments.
            if(historyVo.getMMG_FILE_YN().equals("Y")){
                String files = CommonUtils.checkNull(messageInfoObj.getString("FILES"));
                JSONArray filesJson = new JSONArray(files);
                historyVo.setFileInfo(contentFileJsonParse(filesJson));
            }

            // All three target lists are required keys and must hold JSON arrays. An empty array
            // becomes a null list, because receiveUserJsonParse returns null for it.
            String target_list = CommonUtils.checkNull(messageInfoObj.getString("TARGET_LIST"));
            JSONArray target_listJson = new JSONArray(target_list);
            historyVo.setReceiveUserInfo(receiveUserJsonParse(target_listJson));

            String refer_list = CommonUtils.checkNull(messageInfoObj.getString("REFER_LIST"));
            JSONArray refer_listJson = new JSONArray(refer_list);
            historyVo.setReferUserInfo(receiveUserJsonParse(refer_listJson));

            String hidden_refer_list = CommonUtils.checkNull(messageInfoObj.getString("HIDDEN_REFER_LIST"));
            JSONArray hidden_refer_listJson = new JSONArray(hidden_refer_list);
            historyVo.setHiddenReferUserInfo(receiveUserJsonParse(hidden_refer_listJson));

            // The field is assigned only after every step above succeeds, so a partly parsed
            // message never replaces the current one.
            mMsgBoxHistoryListVo = historyVo;
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }
    }

    /**
     * Maps each FILES element to a MsgFileInfoVo, with "" for any missing key. A null or empty
     * array returns null rather than an empty list, and a non-object element makes getJSONObject
     * throw, which the caller catches.
     */
    private ArrayList<MsgFileInfoVo> contentFileJsonParse(JSONArray jsonArray) throws JSONException {
        ArrayList<MsgFileInfoVo> content_file_list = null;
        String enc_file_name = "";
        MsgFileInfoVo content_file_vo;

        if(jsonArray != null && jsonArray.length() > 0){
            content_file_list = new ArrayList<MsgFileInfoVo>();

            for(int i=0; i<jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String reg_date = jsonObject.optString("REG_DATE", "");
                String jsonArray_file_type = jsonArray.getJSONObject(i).optString("MFM_FILE_TYPE", "");
                String jsonArray_file_code = jsonArray.getJSONObject(i).optString("MFM_CODE", "");
                String jsonArray_file_name = jsonArray.getJSONObject(i).optString("MFM_FILE_NAME", "");
                String jsonArray_file_ext = jsonArray.getJSONObject(i).optString("MFM_FILE_EXT", "");
                String jsonArray_m_code = jsonArray.getJSONObject(i).optString("MMG_CODE", "");
                String jsonArray_file_url = jsonArray.getJSONObject(i).optString("MFM_FILE_URL", "");
                String jsonArray_file_size = jsonArray.getJSONObject(i).optString("MFM_FILE_SIZE", "");
                String jsonArray_enc_file_name = jsonArray.getJSONObject(i).optString("ENC_FILE_NAME", ""); //데이터 암호화

                if (jsonArray_enc_file_name != null)
                    enc_file_name = jsonArray_enc_file_name;

                content_file_vo = new MsgFileInfoVo();
                content_file_vo.setREG_DATE(reg_date);
                content_file_vo.setFILE_TYPE(jsonArray_file_type);
                content_file_vo.setFILE_CODE(jsonArray_file_code);
                content_file_vo.setREQ_FILE_NAME(jsonArray_file_name);
                content_file_vo.setREQ_FILE_EXT(jsonArray_file_ext);
                content_file_vo.setM_CODE(jsonArray_m_code);
                content_file_vo.setFILE_URL(jsonArray_file_url);
                content_file_vo.setFILE_SIZE(jsonArray_file_size);
                // Every attachment parsed here gets the status "OLD".
                content_file_vo.setFILE_STATUS("OLD");
                content_file_vo.setENC_FILE_NAME(enc_file_name); //데이터 암호화
                content_file_list.add(content_file_vo);
            }
            CLog.d("TONE","CONTENT_FILE  FILE SIZE :>>>>>>> "+content_file_list.size());
        }
        return content_file_list;
    }

    /**
     * Maps each element of a target or reference array to a MsgBoxListVo, with "" for any missing
     * key. Like contentFileJsonParse, it returns null for a null or empty array, and the callers
     * check for null before looping.
     */
    private ArrayList<MsgBoxListVo> receiveUserJsonParse(JSONArray jsonArray) throws JSONException {
        ArrayList<MsgBoxListVo> content_user_list = null;
        MsgBoxListVo content_user_vo;

        if(jsonArray != null && jsonArray.length() > 0){
            content_user_list = new ArrayList<MsgBoxListVo>();

            for(int i=0; i<jsonArray.length(); i++){
                String jsonArray_MMG_ACCESS_DATE = jsonArray.getJSONObject(i).optString("MMG_ACCESS_DATE", "");
                String jsonArray_RECEIVE_NAME = jsonArray.getJSONObject(i).optString("RECEIVE_NAME", "");
                String jsonArray_MMG_TARGET_UID = jsonArray.getJSONObject(i).optString("MMG_TARGET_UID", "");
                String jsonArray_MMG_TARGET_ORDER = jsonArray.getJSONObject(i).optString("MMG_TARGET_ORDER", "");
                String jsonArray_UBS_STATUS = jsonArray.getJSONObject(i).optString("UBS_STATUS", "");
                String jsonArray_SEND_TOP_CLASSNAME = jsonArray.getJSONObject(i).optString("SEND_TOP_CLASSNAME", "");
                String jsonArray_RECEIVE_TOP_CLASSNAME = jsonArray.getJSONObject(i).optString("RECEIVE_TOP_CLASSNAME", "");

                content_user_vo = new MsgBoxListVo();
                content_user_vo.setMMG_ACCESS_DATE(jsonArray_MMG_ACCESS_DATE);
                content_user_vo.setRECEIVE_NAME(jsonArray_RECEIVE_NAME);
                content_user_vo.setMMG_TARGET_UID(jsonArray_MMG_TARGET_UID);
                content_user_vo.setMMG_TARGET_ORDER(jsonArray_MMG_TARGET_ORDER);
                content_user_vo.setUBS_STATUS(jsonArray_UBS_STATUS);
                content_user_vo.setSEND_TOP_CLASSNAME(jsonArray_SEND_TOP_CLASSNAME);
                content_user_vo.setRECEIVE_TOP_CLASSNAME(jsonArray_RECEIVE_TOP_CLASSNAME);
                content_user_list.add(content_user_vo);
            }
        }
        return content_user_list;
    }

    /**
     * The visibility of the recipient row alone decides the direction of the toggle. Expanding
     * shows the header rows and shows the attachment list only when files exist; collapsing hides
     * every row including the list, and the arrow icon flips to match.
     */
    @Override
    public void onClick(View v) {
        if(v == btn_msgbox_polldown){
            if(layout_receive_msgbox_recipient.getVisibility()==View.GONE){
                layout_receive_msgbox_recipient.setVisibility(View.VISIBLE);
                layout_receive_msgbox_refer.setVisibility(View.VISIBLE);
                layout_receive_msgbox_send_date.setVisibility(View.VISIBLE);
                layout_receive_msgbox_received_date.setVisibility(View.VISIBLE);
                layout_receive_msgbox_attech_file_title.setVisibility(View.VISIBLE);

                ArrayList<MsgFileInfoVo> fileList = mMsgBoxHistoryListVo == null ? null : mMsgBoxHistoryListVo.getFileInfo();
                if(fileList==null || fileList.size() <= 0) {
                } else {
                    listview_msgbox_attech_file.setVisibility(View.VISIBLE);
                }
                image_msgbox_polldown.setImageResource(R.drawable.group_img_up);
            }
            else{
                layout_receive_msgbox_recipient.setVisibility(View.GONE);
                layout_receive_msgbox_refer.setVisibility(View.GONE);
                layout_receive_msgbox_send_date.setVisibility(View.GONE);
                layout_receive_msgbox_received_date.setVisibility(View.GONE);
                layout_receive_msgbox_attech_file_title.setVisibility(View.GONE);
                listview_msgbox_attech_file.setVisibility(View.GONE);
                image_msgbox_polldown.setImageResource(R.drawable.group_img_down);
            }
        }
    }
}
