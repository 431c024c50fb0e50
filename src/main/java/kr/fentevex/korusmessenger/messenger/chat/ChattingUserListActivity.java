/*
 * Shows the members of one chat room and lets the user act on the room: open a member's profile,
 * invite people, leave, change the background colour, toggle notifications, and open attached
 * files or the room feed. onCreate reads the room code, name and type from the launching intent,
 * creates the chat service shared with the list adapter, and posts a member-info request. Server
 * replies arrive on mHandler, which fills the list and the notification icon. Leave, invite and
 * colour results go back to the caller by setting a result on the launching intent and finishing,
 * with an "action" extra of leave, add or colorChange.
 */
package kr.fentevex.korusmessenger.messenger.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.file.AttechFileListActivity;
import kr.fentevex.korusmessenger.messenger.chat.adapter.ChattingUserListAdapter;
import kr.fentevex.korusmessenger.messenger.chat.color.ChattingRoomBackColorMainActivity;
import kr.fentevex.korusmessenger.messenger.chat.service.ChattingService;
import kr.fentevex.korusmessenger.messenger.chat.service.ChattingServiceImpl;
import kr.fentevex.korusmessenger.messenger.tab.ChatFeedTabListActivity;
import kr.fentevex.korusmessenger.messenger.vo.ChatRoomListVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChattingUserListActivity extends Activity implements View.OnClickListener
{

    ListView mListView;
    ChattingUserListAdapter mAdapter;
    ChattingService mService;

    /**
     * Request codes passed with each server call and read back as msg.what in mHandler to tell
     * which reply arrived.
     */
    final int REQ_CHAT_ROOM_INFO = 1;
    final int REQ_CHAT_ARARM_UPDATE = 2;

    private Context mContext;
    private Activity mAct;

    LinearLayout btnChatTalkAdd;
    LinearLayout btnChatTalkOut;
    LinearLayout btnChatTalkColor;
    /**
     * Room type from the intent; "N" makes onActivityResult include current members in the invite
     * list.
     */
    String McrRoomType = "N";
    String mcrCode = "";
    String mcrName = "";
    /**
     * Notification state as "Y" or "N"; starts as "Y", is replaced from ROOM_INFO, then flipped
     * only after the server confirms an update.
     */
    String mcuAmarmType = "Y";

    private LinearLayout chatromm_info_layout;
    private LinearLayout linear_chat_ararm;
    private ImageView image_chat_ararm;
    
    private LinearLayout btn_chat_attech_file;
    private LinearLayout btn_chat_feed_view;
    
    private ImageView img_chat_feed_write;
    private ImageView img_chat_feed_notice;
    private ImageView img_chat_feed_calendar;
    private ImageView img_chat_feed_poll;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The resource holds a boolean as text; only "true" (any case) turns on FLAG_SECURE, which
        // keeps the window out of screenshots and recordings.
        if ( Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)) ) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Must run before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_chatting_userlist);
        overridePendingTransition(R.anim.anim_slide_in_right, 0);

        mContext = this;
        mAct = this;

        // The policy only logs disk and network access on the main thread; penaltyLog never stops
        // the call.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());

        Intent intent = getIntent();
        // getExtras() is read directly, so the launching intent must carry extras.
        mcrCode = intent.getExtras().getString("mcrCode");
        mcrName = intent.getExtras().getString("mcrName");
        McrRoomType = intent.getExtras().getString("mcrRoomType");
        // Without a room code onCreate stops here, so no service, view wiring or request is set
        // up.
        if(mcrCode == null) return;

        //위임구현
        mService = new ChattingServiceImpl(mContext);

        // initRes must follow the service creation because the adapter is built on mService.
        initRes();


        //채팅 공간 유저 정보 요청.
        reqChatRoomUsrInfoTask(mcrCode);

    }

    /**
     * Finds the views and attaches listeners; the adapter reads from the same mService that
     * roomInfoListJson fills, so notifyDataSetChanged is enough to show new members.
     */
    public void initRes(){

        mListView = findViewById(R.id.chat_userinfo_listview);
        mListView.setOnItemClickListener(mRoomInfoClickListener);
        mAdapter = new ChattingUserListAdapter(mContext,mService);
        mListView.setAdapter(mAdapter);

        btnChatTalkAdd = findViewById(R.id.btn_chat_talk_add);
        btnChatTalkOut = findViewById(R.id.btn_chat_talk_out);
        btnChatTalkColor = findViewById(R.id.btn_chat_talk_color);

        btnChatTalkAdd.setOnClickListener(this);
        btnChatTalkOut.setOnClickListener(this);
        btnChatTalkColor.setOnClickListener(this);

        chatromm_info_layout = findViewById(R.id.chatromm_info_layout);
        chatromm_info_layout.setOnClickListener(this);
        linear_chat_ararm = findViewById(R.id.linear_chat_ararm);
        linear_chat_ararm.setOnClickListener(this);
        image_chat_ararm = findViewById(R.id.image_chat_ararm);
        
        btn_chat_attech_file = findViewById(R.id.btn_chat_attech_file);
        btn_chat_attech_file.setOnClickListener(this);
        
        btn_chat_feed_view = findViewById(R.id.btn_chat_feed_view);
        btn_chat_feed_view.setOnClickListener(this);
        
        img_chat_feed_write = findViewById(R.id.img_chat_feed_write);
        img_chat_feed_write.setOnClickListener(this);
        img_chat_feed_notice = findViewById(R.id.img_chat_feed_notice);
        img_chat_feed_notice.setOnClickListener(this);
        img_chat_feed_calendar = findViewById(R.id.img_chat_feed_calendar);
        img_chat_feed_calendar.setOnClickListener(this);
        img_chat_feed_poll = findViewById(R.id.img_chat_feed_poll);
        img_chat_feed_poll.setOnClickListener(this);

    }

    /**
     * Posts the login user's uid and the room code; the reply reaches mHandler as
     * REQ_CHAT_ROOM_INFO, where roomInfoListJson handles it.
     */
    private void reqChatRoomUsrInfoTask(String mcrCode) {

        HashMap<String, String> params = new HashMap<>();
        params.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid() );
        params.put("mcrCode", mcrCode );

        new RetrofitPostClientAsync(mContext,mHandler, mContext.getResources().getString(R.string.url),
                "/mobile/chat/chatRoomUsrInfo", REQ_CHAT_ROOM_INFO,  getHeadersNetParams(mContext), params).execute();

        // The progress dialog stays up until handleMessage hides it.
        CommonUtils.showDialog(mContext);

    }

    /**
     * Bound to the main looper, so reply handling runs on the UI thread and can update views and
     * show toasts.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String bodyString = "";
            switch (msg.what) {
                case REQ_CHAT_ROOM_INFO: {
                    // arg1 carries the transfer status and obj the body text; both non-success
                    // branches show the same retry message.
                    if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                        bodyString = (String) msg.obj;
                        CLog.d("TONE", bodyString);
                        boolean bIsSuccess = CommonUtils.isMsgSuccessOrFail(mContext, bodyString);
                        if(bIsSuccess)
                            roomInfoListJson(bodyString);
                    } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case REQ_CHAT_ARARM_UPDATE: {
                    if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                        bodyString = (String) msg.obj;
                        CLog.d("TONE", bodyString);
                        boolean bIsSuccess = CommonUtils.isMsgSuccessOrFail(mContext, bodyString);
                        // The request sent the opposite of mcuAmarmType, so on success the local
                        // value is flipped to match: with "Y" shown, a tap sends "N", this branch
                        // sets "N", shows the turned-off toast and displayArarm switches to the
                        // plain bell.
                        if(bIsSuccess){
                            if(mcuAmarmType.equals("Y"))
                            {
                                mcuAmarmType = "N";
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.The_chat_room_notification_has_been_turned_off), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                mcuAmarmType = "Y";
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.Your_chat_room_notifications_have_been_set), Toast.LENGTH_SHORT).show();
                            }
                            displayArarm();
                        }
                    } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
            // Runs for every message, including alarm updates that never opened a dialog.
            CommonUtils.hideDialog();
        }
    };

    /**
     * Builds the same device and user pairs as getHeadersNetParams, as a list; if any lookup
     * throws, the error is swallowed and the list keeps only the pairs added before it.
     */
    protected List<NameValuePair> getBasicNetParams(Context context){
        List<NameValuePair> nameValues = new ArrayList<>();
        try {
            nameValues.add(new BasicNameValuePair("X-Device-OS",CDeviceInfo.getOS()));
            nameValues.add(new BasicNameValuePair("X-Device-OS-Version",CDeviceInfo.getOSVer()));
            nameValues.add(new BasicNameValuePair("X-Device-Model",CDeviceInfo.getDeviceModel()));
            nameValues.add(new BasicNameValuePair("X-Device-Vender",CDeviceInfo.getDeviceVender()));
            nameValues.add(new BasicNameValuePair("X-Auth-ID",ComPreference.getInstance().getConfigValue("registration_id")));
            nameValues.add(new BasicNameValuePair("X-App-Version",CDeviceInfo.getDisplayAppVersion(context,"")));
            nameValues.add(new BasicNameValuePair("uifTopClassCode",ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
        } catch (Exception e) {
        }
        return nameValues;
    }

    /**
     * Request headers for every call from this screen; an exception stops filling, is logged, and
     * the returned map holds only the entries put before it.
     */
    protected HashMap<String,String> getHeadersNetParams(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        try {
            headers.put("X-Device-OS",CDeviceInfo.getOS());
            headers.put("X-Device-OS-Version",CDeviceInfo.getOSVer());
            headers.put("X-Device-Model",CDeviceInfo.getDeviceModel());
            headers.put("X-Device-Vender",CDeviceInfo.getDeviceVender());
            headers.put("X-Auth-ID",ComPreference.getInstance().getConfigValue("registration_id"));
            headers.put("X-App-Version",CDeviceInfo.getDisplayAppVersion(context,""));
            headers.put("uifTopClassCode",ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        } catch (Exception e) {
            CLog.d("ExActivity",e.toString());
        }
        return headers;
    }

    /**
     * Parses the member-info reply: on RESULT SUCCESS the service takes the whole body as the
     * member list and the adapter is refreshed, then the room name and notification state come
     * from ROOM_INFO.
     */
    public void roomInfoListJson(String msg){



        // Null or empty text gets the network error toast without parsing.
        if(msg == null || msg.length() < 1) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        try {

            JSONObject jObject = new JSONObject(msg);

            String result = jObject.getString("RESULT");

            if ("SUCCESS".equals(result)) {

                mService.addChatUserListJson(msg);
                CLog.d("TONE","count ------------------------------"+mService.getChatUserListCount());
                mAdapter.notifyDataSetChanged();

                // A separate try so a missing or malformed ROOM_INFO is only logged and leaves the
                // member list already shown.
                try
                {
                    // ROOM_INFO is read as text and parsed again into its own object.
                    String room_info = jObject.getString("ROOM_INFO");

                    JSONObject roomjson = new JSONObject(room_info);

                    mcrName = JsonParseUtils.stringOrEmpty(roomjson,"mcrName");
                    mcuAmarmType = JsonParseUtils.stringOrEmpty(roomjson,"mcuAmarmType");
                    displayArarm();
                }
                catch (Exception e)
                {
                    CLog.d("TONE",e.toString());
                }
            } else {
                // Any other RESULT shows the server's DESCRIPTION; if that key is missing the
                // outer catch shows the network error instead.
                String description = jObject.getString("DESCRIPTION");
                Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
            }

        }catch(Exception e){
            // Reached on bad JSON, a missing RESULT, or an error thrown by the service while
            // adding members.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            mAdapter.notifyDataSetChanged();
        }
    }


    private AdapterView.OnItemClickListener mRoomInfoClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View clickedView, int position, long l) {



            // The row position indexes into the member list held by mService.
            UserInfo vo = mService.getListOneChatUserList(position);

                String targetid = vo.getUifUid();
                String myid = ComPreference.getInstance().getLoginUserInfo().getUifUid();

                // Tapping your own row does nothing; other members open UserProfileActivity with
                // their uid as targetid.
                if (targetid.equals(myid)) return;

                Intent intent = new Intent(mContext, UserProfileActivity.class);
                intent.putExtra("targetid", vo.getUifUid());
                intent.putExtra("uifCode", "");

            mAct.startActivity(intent);

        }
    };



    @Override
    public void onClick(View v) {

        if (v == btnChatTalkAdd) {
            // 추가
            ArrayList<UserInfo> userList = (ArrayList<UserInfo>)mService.getChatUserList();

            Intent intent = new Intent(mContext, OrganizationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("chatuser",userList);
            intent.putExtras(bundle);
            intent.putExtra("data", "invite");
            intent.putExtras(bundle);
            // Request code 8005 is handled in onActivityResult, which builds the invite list.
            mAct.startActivityForResult(intent, 8005);

        } else if (v == btnChatTalkOut) {
            // 나가기
            dialogExitChatRoomConfirm();

        }else if( v == chatromm_info_layout){
            // Tapping the room info header just closes this screen with no result.
            overridePendingTransition(R.anim.anim_slide_out_left, R.anim.anim_slide_in_right);
            finish();
        }
        else if( v == btnChatTalkColor){
            // 색상
            ComPreference.getInstance().setIsScreenPwd(false);

            Intent intent = new Intent(mContext, ChattingRoomBackColorMainActivity.class);
            intent.putExtra("mcrCode",mcrCode);
            intent.putExtra("mcrName",mcrName);
            // Request code 1001 is handled in onActivityResult, which may pass colorChange back.
            mAct.startActivityForResult(intent, 1001);
        }
        else if( v == linear_chat_ararm){
            // 알람
            if(mcuAmarmType.equals("Y"))
                reqCatAmarmUpdateTask(mcrCode, "N");
            else
                reqCatAmarmUpdateTask(mcrCode, "Y");
        }
        else if (v == btn_chat_attech_file){
             // 첨부파일
            Intent intent = new Intent(mContext, AttechFileListActivity.class);
            // Opens the attachment list with category chat and this room's code.
            intent.putExtra("category","chat");
            intent.putExtra("mcrCode",mcrCode);
            mAct.startActivity(intent);
        }
        else if (v == btn_chat_feed_view || v == img_chat_feed_write || v == img_chat_feed_calendar
                || v == img_chat_feed_poll || v == img_chat_feed_notice){
            // 채팅피드

            ChatRoomListVo model = new ChatRoomListVo();
            // All five feed controls open the same feed screen for this room at position 0;
            // addContent then picks which new item, if any, to start writing.
            model.setMcrCode(mcrCode);
            model.setMcrName(mcrName);
            model.setMcrRoomType(McrRoomType);
            Intent intent = new Intent(mContext, ChatFeedTabListActivity.class);
            intent.putExtra("data",model);
            intent.putExtra("position", "0");


            if (v == img_chat_feed_write){
                intent.putExtra("addContent","boardNew");
            }
            else if (v == img_chat_feed_calendar){
                intent.putExtra("addContent","calendarNew");
            }
            else if (v == img_chat_feed_poll){
                intent.putExtra("addContent","pollNew");
            }
            else if (v == img_chat_feed_notice){
                intent.putExtra("addContent","noticeNew");
            }
            else{
                // Plain feed button: an empty addContent opens the feed without starting a new
                // item.
                intent.putExtra("addContent","");
            }

            intent.putExtra("fileCode","");
            intent.putExtra("uifUid","");
            mAct.startActivity(intent);

        }
    }



    /**
     * Shows the ringing bell for "Y" and the plain bell for any other value, including an empty
     * one from ROOM_INFO.
     */
    private void displayArarm(){
        if(mcuAmarmType.equals("Y"))
            image_chat_ararm.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.community_calendar_bell_out_over));
        else
            image_chat_ararm.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.community_calendar_bell_none));
    }

    public void dialogExitChatRoomConfirm(){

        String message = mContext.getResources().getString(R.string.Do_you_want_to_leave_the_chat_room);
        // When the resource flag is "true" the longer leave message is shown instead of the plain
        // question.
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_leave_my_data_delete))){
            message = mContext.getResources().getString(R.string.When_you_leave_a_chat_room);
        }

        String ok = mContext.getResources().getString(R.string.confirmation);
        String no = mContext.getResources().getString(R.string.cancel);

        AlertDialog.Builder builder =  new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The launching intent is reused as the result, so the caller gets its own
                        // extras back plus action leave; cancelling does nothing and keeps the
                        // screen open.
                        Intent intent = getIntent();
                        intent.putExtra("action", "leave");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // 'No'
                    }
                })
        ;

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * 초대받은 user를 기존유저에 더해서, 액티비티를 닫고 정보를 전달
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Invite result: builds a comma-separated uid string and returns it with action add. For
        // room type "N" every current member but the caller is listed first; then each picked user
        // whose uid is not already a member is appended. Example: members me and B with picks C
        // and D give "B," then "C," and finally "D", so "B,C,D".
        if(requestCode == 8005 )
        {



            if (resultCode == RESULT_OK)
            {
                StringBuilder inviteList = new StringBuilder();

                List<UserInfo> mList = mService.getChatUserList();
                
                if (McrRoomType.equals("N")) {
                    String myID = ComPreference.getInstance().getConfigValue("uifUid");
                    for (int i = 0; i < mList.size(); i++) {
                        String uid = mList.get(i).getUifUid();
                        if (!uid.equals(myID)) {
                            inviteList.append(uid).append(",");
                        }
                    }
                }

                // The organization screen must return its picks as a serializable ArrayList under
                // "data".
                ArrayList<UserInfo> list = (ArrayList)data.getExtras().getSerializable("data");

                for (int i = 0; i < list.size(); i++) {
                    String uid = list.get(i).getUifUid();
                    Boolean flag = false;
                    for (int k = 0; k < mList.size(); k++) {
                        String cuid = mList.get(k).getUifUid();

                        // Membership is matched by uid only, scanning the whole member list for
                        // each picked user.
                        if(uid.equals(cuid)) flag = true;
                    }

                    if(flag == false) {
                        inviteList.append(uid);
                        // Commas go between picked users by their index in the picked list, with
                        // none after the last index.
                        if(i != list.size()-1) inviteList.append(",");
                    }

                }

                Intent intent = getIntent();
                intent.putExtra("action", "add");
                intent.putExtra("data", inviteList.toString());
                setResult(RESULT_OK, intent);
                finish();

            }

        }
        else if(requestCode == 1001)
        {
            if (resultCode == RESULT_OK)
            {
                // The colour screen reports what it did in action; for a null action, myChatDelete
                // or allChatDelete no result is set here, so the screen finishes with any earlier
                // result, by default cancelled.
                String action = data.getStringExtra("action");

                if(action != null && !action.equals("myChatDelete") && !action.equals("allChatDelete")){

                    Intent intent = getIntent();
                    intent.putExtra("action", "colorChange");
                    setResult(RESULT_OK, intent);

                }

                // finish runs for every RESULT_OK from the colour screen, whatever the action.
                finish();
            }
        }
    }

    /**
     * Sends the requested notification value, the opposite of the current one, for the login user
     * and room; no dialog is shown, and mHandler updates mcuAmarmType and the icon only when the
     * reply reports success.
     */
    private void reqCatAmarmUpdateTask(String mcrCode,String mcuAmarmType) {

        HashMap<String, String> params = new HashMap<>();
        params.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid() );
        params.put("mcrCode", mcrCode );
        params.put("mcuAmarmType", mcuAmarmType );

        new RetrofitPostClientAsync(mContext,mHandler, mContext.getResources().getString(R.string.url),
                "/mobile/chat/chatAmarmUpdate", REQ_CHAT_ARARM_UPDATE,  getHeadersNetParams(mContext), params).execute();

    }
}
