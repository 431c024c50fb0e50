/*
 * Shows another user's profile over a translucent window and lets the viewer call, mail, message
 * or chat with that user. onCreate binds the views, then posts a profile request for the target id
 * taken from the launching intent. Each request is sent through RetrofitPostClientAsync with an
 * integer code, and its reply arrives on mHandler with that code in msg.what, the receive status
 * in arg1 and the body in obj. The profile reply is parsed into the UserInfo field, and most
 * button actions in onClick depend on it. Every request shows the shared loading dialog, and
 * mHandler hides it after handling any reply. The screen-password flag in ComPreference is
 * switched off in onCreate and back on in onDestroy.
 */
package kr.fentevex.korusmessenger.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteTucActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.URLProfileImageView;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so one onClick can dispatch on the clicked view; the profile
 * image gets its own listener in setUIData instead.
 */
public class UserProfileActivity extends Activity implements View.OnClickListener {

    Context mContext;
    Activity mAct;

    LinearLayout linear_profile_out, linear_my_timeline;
    URLProfileImageView profile_image_background;
    URLProfileRoundedImageView profile_user_image;
    TextView profile_uifName, profile_uifGrade, profile_uifPosition, profile_ccmTopClassName,
            profile_cgpFullName, text_profile_mobilephone, text_profile_mail, text_profile_phone, text_profile_fax, text_profile_ubsMystatus;

    LinearLayout linear_user_mobile, linear_user_message, linear_user_telephone, linear_user_chat, linear_user_mail, layout_ccmTopClassName;

    /**
     * Profile of the displayed user, null until the first successful profile reply is parsed;
     * onClick refuses the contact actions while it is null.
     */
    UserInfo UserInfo;
    /**
     * Target user id from the "targetid" extra; it is sent as targetUifUid or targetUid in every
     * request.
     */
    String mUifUid = "";
    String mUifName = "";
    String mUifCode = "";
    /**
     * Local favorite state compared only against "Y"; any other value, including the initial empty
     * string, is treated as not a favorite.
     */
    String mBUDDY_FAVORITES = "";

    /**
     * Request codes double as msg.what values in mHandler, so each must be distinct from the
     * others and from 1, the profile request code.
     */
    final int REQ_INSERT  = 301;
    final int REQ_DELET   = 302;
    final int REQ_REQUEST = 303;
    final int REQ_REQUEST_CANCEL = 304;

    final int REQ_UPDATE_BUDDY_FAVORITES = 306; // 즐겨찾기 추가
    /**
     * Not final, so it cannot be a case label in mHandler; privacy-history replies therefore fall
     * into the default branch, which only hides the dialog.
     */
    int REQ_PRIVACY_HISTORY = 307;              // 프로파일 열람 기록

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The resource string is parsed as a boolean, so any text other than "true" (ignoring
        // case) leaves screenshots allowed.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // ARGB colour with alpha 0x07, so the window background is almost fully transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x07000000));

        setContentView(R.layout.activity_tucuserprofile);

        // Only logs disk and network access on the main thread; it does not block or crash on a
        // violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(policy);

        mAct = this;
        mContext = this;

        Intent intent = getIntent();
        // getExtras() returns null when the intent carries no extras, which would throw here, so
        // callers must always supply "targetid".
        mUifUid = intent.getExtras().getString("targetid");
        mUifCode = intent.getExtras().getString("uifCode");

        // Views must be bound before the request is posted, because the reply handler writes into
        // them through setUIData.
        initRes();

        reqMyProfileTask();
        // Cleared here and set back to true in onDestroy, so the flag is off only while this
        // screen exists.
        ComPreference.getInstance().setIsScreenPwd(false);
    }

    //1 사용자 프로파일 정보 요청
    public void reqMyProfileTask() {

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("uifUid",  ComPreference.getInstance().getLoginUserInfo().getUifUid());

        hashMap.put("targetUifUid",  mUifUid);

        new RetrofitPostClientAsync
                (
                        mContext,
                        mHandler,
                        mContext.getResources().getString(R.string.url),
                        "/mobile/organization/getProfile",
                        1,
                        getHeadersNetParams(mContext),
                        hashMap
                ).execute();

        CommonUtils.showDialog(mContext);
    }

    //1 즐겨찾기 변경
    public void reqUpdateBuddyFavorites() {

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("uifUid",  ComPreference.getInstance().getLoginUserInfo().getUifUid());
        hashMap.put("targetUifUid",  mUifUid);

        if( mBUDDY_FAVORITES.equals("Y"))
            hashMap.put("buddyFavorites",  "N");
        else
            hashMap.put("buddyFavorites",  "Y");

        new RetrofitPostClientAsync
                (
                        mContext,
                        mHandler,
                        mContext.getResources().getString(R.string.url),
                        "/mobile/buddy/updateBuddyFavorites",
                        REQ_UPDATE_BUDDY_FAVORITES,
                        getHeadersNetParams(mContext),
                        hashMap
                ).execute();

        CommonUtils.showDialog(mContext);
    }

    //1 프로파일 열람 기록 요청
    public void addPrivacyHistoryTask(String privacyType) {

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("uifUid",  ComPreference.getInstance().getLoginUserInfo().getUifUid());

        hashMap.put("targetUid",  mUifUid);

        hashMap.put("privacyType",  privacyType);

        new RetrofitPostClientAsync
                (
                        mContext,
                        mHandler,
                        mContext.getResources().getString(R.string.url),
                        "/mobile/organization/addPrivacyHistory",
                        REQ_PRIVACY_HISTORY,
                        getHeadersNetParams(mContext),
                        hashMap
                ).execute();

        CommonUtils.showDialog(mContext);
    }

    /**
     * Builds the same device and auth values as getHeadersNetParams but as name-value pairs. Any
     * exception is swallowed, so a failure part way returns only the pairs added before it.
     */
    protected List<NameValuePair> getBasicNetParams(Context mContext)
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try
        {
            params.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            params.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            params.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            params.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));

            params.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
            params.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(mContext, "")));

            params.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
        }
        catch (Exception ex){}

        return params;
    }

    /**
     * Header map attached to every request in this class. On an exception the map keeps the
     * entries put before the failing call, e.g. if the login user lookup fails, every key except
     * uifTopClassCode is present.
     */
    protected HashMap<String, String> getHeadersNetParams(Context mContext)
    {
        HashMap<String, String> params = new HashMap<String, String>();

        try
        {
            params.put("X-Device-OS", CDeviceInfo.getOS());
            params.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            params.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            params.put("X-Device-Vender", CDeviceInfo.getDeviceVender());

            params.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
            params.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(mContext, ""));

            params.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        }
        catch (Exception ex)
        {
            CLog.d("ExActivity", ex.toString());
        }
        return params;
    }

    //1 프로파일 JSON 파싱
    public void profileJsonParse(String result) {
        CLog.d("TONE", result);
        // mHandler has already checked this result once; the check here stops parsing when the
        // server reports failure.
        try {

            if( !CommonUtils.isMsgSuccessOrFail(mContext, result)){
                return;
            }

            JSONObject jsonObject = new JSONObject(result);
            // USER_INFO is read as a string and handed to JsonParseUtils, so a missing key throws
            // JSONException and shows the retry toast instead of updating the UI.
            String userInfoToStr    = jsonObject.getString("USER_INFO");

            // Stored in the field so onClick and the favorites reply can reuse it without another
            // request.
            UserInfo = JsonParseUtils.getUserInfoJsonParse(userInfoToStr);

            setUIData(UserInfo);

        } catch (JSONException e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the close, timeline and five contact rows are wired to this activity's onClick; the
     * profile image is wired later, once data exists.
     */
    public void initRes(){
        linear_profile_out = (LinearLayout) findViewById(R.id.linear_profile_out);
        linear_profile_out.setOnClickListener(this);

        linear_my_timeline = (LinearLayout) findViewById(R.id.linear_my_timeline);
        linear_my_timeline.setOnClickListener(this);
        profile_image_background = (URLProfileImageView) findViewById(R.id.profile_image_background);
        profile_user_image = (URLProfileRoundedImageView) findViewById(R.id.profile_user_image);
        profile_uifName = (TextView) findViewById(R.id.profile_uifName);
        profile_uifGrade = (TextView) findViewById(R.id.profile_uifGrade);
        profile_uifPosition = (TextView) findViewById(R.id.profile_uifPosition);
        profile_cgpFullName = (TextView) findViewById(R.id.profile_cgpFullName);
        text_profile_mail = (TextView) findViewById(R.id.text_profile_mail);
        text_profile_mobilephone = (TextView) findViewById(R.id.text_profile_mobilephone);
        text_profile_phone   = (TextView) findViewById(R.id.text_profile_phone);
        text_profile_fax = (TextView) findViewById(R.id.text_profile_fax);
        text_profile_ubsMystatus = (TextView) findViewById(R.id.text_profile_ubsMystatus);

        linear_user_mobile =  (LinearLayout) findViewById(R.id.linear_user_mobile);
        linear_user_mobile.setOnClickListener(this);
        linear_user_message =  (LinearLayout) findViewById(R.id.linear_user_message);
        linear_user_message.setOnClickListener(this);
        linear_user_telephone =  (LinearLayout) findViewById(R.id.linear_user_telephone);
        linear_user_telephone.setOnClickListener(this);
        linear_user_chat =  (LinearLayout) findViewById(R.id.linear_user_chat);
        linear_user_chat.setOnClickListener(this);
        linear_user_mail =  (LinearLayout) findViewById(R.id.linear_user_mail);
        linear_user_mail.setOnClickListener(this);

        layout_ccmTopClassName = (LinearLayout)findViewById(R.id.layout_ccmTopClassName);
        profile_ccmTopClassName = (TextView) findViewById(R.id.profile_ccmTopClassName);

    }

    /**
     * Called on every profile reply and again after a favorites change, so the image click
     * listener is replaced each time with one that captures the latest data.
     */
    public void setUIData(final UserInfo mData) {

        profile_uifName.setText(			mData.getUifName());
        profile_uifGrade.setText(			mData.getUifGrade());
        profile_uifPosition.setText(		mData.getUifPosition());
        profile_ccmTopClassName.setText(    mData.getCcmTopClassName());
        profile_cgpFullName.setText(		mData.getCgpFullName());
        text_profile_mail.setText(			mData.getUifEmail());
        text_profile_mobilephone.setText(	mData.getUifMobile());
        text_profile_phone.setText(			mData.getUifPhone());
        text_profile_fax.setText(			mData.getUifFax());

        text_profile_ubsMystatus.setText(   mData.getUbsMystatus());

        // Both the rounded foreground and the background load the same URL, built as the
        // profile_url resource followed by the user id.
        profile_user_image.setURL(getResources().getString(R.string.profile_url) + mData.getUifUid());
        profile_image_background.setURL(getResources().getString(R.string.profile_url) + mData.getUifUid());

        //핸드폰 번호 공개 여부
        if(mData.getUifOpenYn().equals("N")) {
            // The real number was set just above; a closed profile overwrites it with a mask, so
            // the order of these two steps matters.
            text_profile_mobilephone.setText("***-****-****");
        }


        profile_user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the full image is blocked for closed profiles in the same way as the
                // contact actions.
                if(mData.getUifOpenYn().equals("N")) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.Private_Information),Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(mContext, ImageViewActivity.class);
                intent.putExtra("url", getResources().getString(R.string.profile_url) + mData.getUifUid());
                intent.putExtra("transferActivity", "UserProfileActivity");

                mAct.startActivity(intent);
                // Finishing after the launch returns the user to the previous screen, not to this
                // profile, when the image viewer closes.
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Set only by the message and chat branches; the other branches use helpers or finish
        // directly.
        Intent intent = null;

        // Close and timeline are checked before the null test, so they work even when the profile
        // failed to load.
        if( v == linear_profile_out){
            finish();
        }else if( v == linear_my_timeline){
            // 타임라인 버튼은 동작 없음
        } else if( UserInfo == null ){
            Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
        } else if( v == linear_user_mobile ){

            // Only "Y" dials and only "N" shows the private notice; any other value of the flag
            // makes the click do nothing.
            if( UserInfo.getUifOpenYn().equals("Y") )
            {
                // An empty number shows a toast and returns before dialing, so the activity stays
                // open.
                if (UserInfo.getUifMobile().length() == 0) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.You_can_not_dialing), Toast.LENGTH_LONG).show();
                    return;
                }
                CommonUtils.callPhone(mAct, UserInfo.getUifMobile());

                finish();
            } else if( UserInfo.getUifOpenYn().equals("N") )
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.Private_Information), Toast.LENGTH_LONG).show();
            }


        } else if( v == linear_user_telephone ){

            if( UserInfo.getUifOpenYn().equals("Y") ) {
                if (UserInfo.getUifPhone().length() == 0) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.You_can_not_dialing), Toast.LENGTH_LONG).show();
                    return;
                }
                // The privacy record is posted after the dial call and before finish. Its reply is
                // handled by mHandler's default branch.
                CommonUtils.callPhone(mAct, UserInfo.getUifPhone());

                //프로파일 열람 기록 - 전화
                if( Boolean.parseBoolean(getResources().getString(R.string.privacy_history_use)) ){
                    addPrivacyHistoryTask("CALL");
                }

                finish();
            } else if( UserInfo.getUifOpenYn().equals("N") )
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.Private_Information), Toast.LENGTH_LONG).show();
            }


        } else if( v == linear_user_mail ){ // linear_user_mail

            // Unlike the phone branches, sending mail does not finish the activity.
            if( UserInfo.getUifOpenYn().equals("Y") ) {
                if (UserInfo.getUifEmail().length() == 0) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.You_can_not_send_mail), Toast.LENGTH_LONG).show();
                    return;
                }
                CommonUtils.sendEmail(mAct, UserInfo.getUifEmail());

            } else if( UserInfo.getUifOpenYn().equals("N") )
            {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.Private_Information), Toast.LENGTH_LONG).show();
            }
        } else if (v == linear_user_message) {

            // The message writer takes a list of receivers, so the single profile is wrapped in a
            // one-element list.
            ArrayList<UserInfo> receiveUserInfos = new ArrayList<UserInfo>();
            receiveUserInfos.add(UserInfo);
            if (receiveUserInfos.size() > 5000) {
                Toast.makeText(mContext, getResources().getString(R.string.more_than_300_user_selectable_limit) + "(5000)", Toast.LENGTH_LONG).show();
                return;
            }

            intent = new Intent(mContext, MsgBoxWriteTucActivity.class);
            // Passed under "receiver"; putExtra with an ArrayList stores it as a Serializable.
            intent.putExtra("receiver",     receiveUserInfos);
            mAct.startActivity(intent);
            finish();
        } else if( v == linear_user_chat ){


            // The chat request is not started here but broadcast locally with action "data", data
            // "chatMake" and the one-member list under "chat_mem".
            ArrayList<UserInfo> chat_mem_to = new ArrayList<>();
            chat_mem_to.add(UserInfo);

            intent = new Intent("data");
            intent.putExtra("data", "chatMake");
            intent.putExtra("chat_mem", chat_mem_to);
            // sendBroadcastSync runs any registered receivers before returning, so they see the
            // request before finish() tears this activity down.
            LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

            finish();

        }
    }

    //1 친구 확인 팝업
    public void dialogConfirm() {

        String message = "["+UserInfo.getUifName()+"]"+ mContext.getResources().getString(R.string.are_you_sure_you_want_friend_and_hang_up);
        String btnOk = mContext.getResources().getString(R.string.buddyy);
        String btnCancle = mContext.getResources().getString(R.string.cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton( btnOk,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Removes the displayed user as a friend; the reply comes back as
                                // what 302 and triggers a profile reload.
                                reqFriendAcceptOrCancelTask(REQ_DELET, UserInfo.getUifUid());
                            }
                        })
                .setNegativeButton( btnCancle,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // 'No'
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Maps a request code to its endpoint, e.g. REQ_REQUEST 303 gives "/mobile/buddy/requestBuddy"
     * and its reply arrives as what 303. An unknown code becomes 0 with an empty path, and its
     * reply goes to the default branch.
     */
    private void reqFriendAcceptOrCancelTask(int requestType, String targetUifUid){

        //서버 정보
        String      urlBase     = getResources().getString(R.string.url);
        String      url         = "";

        if(REQ_DELET == requestType){
            url         = "/mobile/buddy/deleteBuddy";
        }
        else if(REQ_REQUEST == requestType){
            requestType = REQ_REQUEST;
            url         = "/mobile/buddy/requestBuddy";
        }
        else if(REQ_REQUEST_CANCEL == requestType){
            requestType = REQ_REQUEST_CANCEL;
            url         = "/mobile/buddy/deleteRequestBuddy";
        }
        else {
            requestType = 0;
        }

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
        hashMap.put("targetUifUid", targetUifUid);

        new RetrofitPostClientAsync
        (
                mContext,
                mHandler,
                urlBase,
                url,
                requestType,
                getHeadersNetParams(mContext),
                hashMap
        ).execute();

        CommonUtils.showDialog(mContext);
    }

    /**
     * Bound to the main looper, so replies from the background client can touch views directly.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case 1: {
                    // The privacy check after this block runs on any received reply, even when the
                    // server reports failure and no profile is parsed.
                    if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                        String result = (String) msg.obj;
                        // Applied before logging and checking, so the parser sees the replaced
                        // text.
                        result = StringUtil.arrowStringReplace(result);
                        CLog.d("TONE", result);
                        if(CommonUtils.isMsgSuccessOrFail(mContext, result)) {
                            profileJsonParse(result);
                        }

                        // privacy history가 설정되어 있는 경우,
                        if(Boolean.parseBoolean(getResources().getString(R.string.privacy_history_use))){
                            addPrivacyHistoryTask("VIEW");
                        }

                    } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {// 101
                        // A receive failure and any other status show the same retry toast.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Insert, delete, request and request-cancel share one handler, because each only
                // needs a profile reload and a friend-list refresh.
                case REQ_INSERT:
                case REQ_DELET:
                case REQ_REQUEST:
                case REQ_REQUEST_CANCEL:
                {
                    if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                        String result = (String) msg.obj;
                        result = StringUtil.arrowStringReplace(result);
                        CLog.d("TONE", result);
                        if(CommonUtils.isMsgSuccessOrFail(mContext, result)) {

                            // 친구 요청, 친구 해제시
                            reqMyProfileTask();

                            // 친구 목록 LOAD
                            Intent    intent = new Intent("data");
                            intent.putExtra("data", "friendReload");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                        }
                    } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {// 101
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case REQ_UPDATE_BUDDY_FAVORITES: {

                    // Unlike the other branches, this one does not apply arrowStringReplace before
                    // checking the result.
                    if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                        String result = (String) msg.obj;
                        CLog.d("TONE", result);

                        if( CommonUtils.isMsgSuccessOrFail(mContext, result) ) {
                            // The flag is flipped only after the server confirms, which keeps it
                            // in step with the value sent in reqUpdateBuddyFavorites.
                            if (mBUDDY_FAVORITES.equals("Y")) {
                                mBUDDY_FAVORITES = "N";
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.profile_favorites_remove), Toast.LENGTH_SHORT).show();
                            } else {
                                mBUDDY_FAVORITES = "Y";
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.profile_favorites_add), Toast.LENGTH_SHORT).show();
                            }

                            // Redraws from the cached UserInfo without a new request.
                            setUIData(UserInfo);

                            // 친구 목록 LOAD
                            Intent intent = new Intent("data");
                            intent.putExtra("data", "friendReload");
                            // This reload broadcast also carries the single UserInfo under
                            // "chat_mem", unlike the friend-operation reload.
                            intent.putExtra("chat_mem", UserInfo);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                        }
                    } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {// 101
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                default: {
                    // 프로파일 열람 기록 응답 등은 처리하지 않음
                    break;
                }
            }

            // Runs after every branch, including default, so each reply hides the loading dialog
            // shown when its request was posted.
            CommonUtils.hideDialog();
        }
    };

    @Override
    public void onDestroy() {
        // Hides a dialog that may still be showing if the activity closes before a reply arrives.
        CommonUtils.hideDialog();
        // Restores the flag cleared in onCreate.
        ComPreference.getInstance().setIsScreenPwd(true);
        super.onDestroy();
    }
}
