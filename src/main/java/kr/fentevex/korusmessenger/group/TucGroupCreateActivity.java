/*
 * Lets a user create a new friend group or rename an existing one, pick a cover image, and, when
 * started with a list of users, add those users to the new group. onCreate reads the intent extras
 * to choose "create" or "modify" mode, and in create mode it asks the server for the user's
 * current group count. The save button goes through dialogConfirm, which checks that count against
 * the user's maximum, and then sends a POST request. The reply comes back as a Message to mHandler
 * on the main thread, which may chain the member-insert request, then broadcasts "friendReload"
 * and finishes. Cover images come from the camera or gallery, pass through a crop screen, and
 * return to onActivityResult and setCoverImage.
 */
package kr.fentevex.korusmessenger.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.crop.CropImageMainActivity;
import kr.fentevex.korusmessenger.group.service.GroupListService;
import kr.fentevex.korusmessenger.group.service.GroupListServiceImpl;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.ImageUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TucGroupCreateActivity extends Activity implements View.OnClickListener {
    /**
     * Activity request code for the camera pick, passed to ImageUtils and matched in
     * onActivityResult. It shares the value 2 with REQ_MODIFY_BUDDY_GROUP, but that one is a
     * Message.what code read only by mHandler, so the two never meet.
     */
    private final int 		REQ_CAMERA_SELECT 			= 2;
    private final int 		REQ_IMAGE_SELECT 			= 3;
    Activity 		mAct;
    Context 		mContext;


    GroupListService           mService;
    /**
     * Group code from the "grpCode" extra in modify mode. It is an empty string in create mode
     * until the insert reply supplies the new group's code, which reqGroupUserInsertTask then
     * sends.
     */
    private String l_GrpCode;
    private String l_GrpName;
    EditText edit_group_name;
    TextView text_group_title_name;
    TextView textview_group_name_count;
    Button btn_save_group;
    Button button_group_cancel;

    HttpPostClientAsync cNet;

    ImageUtils mImageUtil;

	/**
	 * Last cropped cover bitmap, set by setCoverImage and shown in img_group_cover.
	 */
	Bitmap mCoverImg;
	URLProfileImageView img_group_cover;
	/**
	 * Message.what codes from here down: each request method hands its code to
	 * RetrofitPostClientAsync, and mHandler uses the code to pick the branch for the reply.
	 */
	private  int REQ_INSERT_BUDDY_GROUP = 1;
	private int REQ_MODIFY_BUDDY_GROUP = 2;
	private int REQ_GROUP_IN_INSERT_USER = 3;
	private int REQ_GET_MY_GROUP_COUNT = 4;
    /**
     * Holds either "create" or "modify". onCreate sets it from whether a non-null "grpCode" extra
     * is present, and dialogConfirm and mHandler read it to choose the limit check, the endpoint,
     * the wording and the result.
     */
    String activityStatus = "create";
    /**
     * Set true after a successful server change; onBackPressed turns it into RESULT_OK.
     */
    private boolean modifyBool = false;
    /**
     * Users to add to the new group, read from the "groupUsers" extra only in create mode. When it
     * is non-null, a successful insert is followed by reqGroupUserInsertTask instead of finishing.
     */
    ArrayList<UserInfo> mUserList;

    /**
     * Group count as reported by the server, stored as a string. It stays "0" until the
     * REQ_GET_MY_GROUP_COUNT reply arrives, so a save tapped before then is checked against zero.
     */
    String groupCount = "0";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A boolean string resource decides whether FLAG_SECURE is set; when set, it keeps the
        // window out of screenshots and the recents thumbnail.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            //Screen Capture 방지
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Activity의 배경을 transparent로 하는 부분입니다.
        Drawable d = new ColorDrawable(0x07000000);
        // Alpha 0x07 is 7 of 255, so the window background is black at about 3% opacity.
        getWindow().setBackgroundDrawable(d);

        setContentView(R.layout.activity_tucgroup_create);

        // Logs, without crashing, any disk read, disk write or network call made on the main
        // thread from here on. The file deletes and saveBitmapToFile run on this thread and will
        // show up in that log.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        mAct = this;
        mContext = this;
        // initRes must run before the extras are read, because the branches below write to
        // edit_group_name, btn_save_group and text_group_title_name, which it binds.
        initRes();

        Intent  intent = getIntent();
        if(intent.getExtras() != null) {
            l_GrpCode = intent.getExtras().getString("grpCode");
            l_GrpName = intent.getExtras().getString("grpName");
            // Only a non-null grpCode switches to modify mode. Extras without it still mean create
            // mode, and may carry the users list.
            if(l_GrpCode != null) {
                //그룹코드가 있는 경우는 수정하기
                activityStatus = "modify";
                edit_group_name.setText(l_GrpName);
                btn_save_group.setText(R.string.edit);
                text_group_title_name.setText(R.string.activity_title_friend_manager_modify);
            } else {
                l_GrpCode = "";
                l_GrpName = "";
                btn_save_group.setText(R.string.save);
                text_group_title_name.setText(R.string.activity_title_friend_manager_create);
                //사용자 리스트가 올경우
                mUserList = (ArrayList<UserInfo>) intent.getExtras().getSerializable("groupUsers");
            }
        } else {
            l_GrpCode = "";
            l_GrpName = "";
            btn_save_group.setText(R.string.save);
            text_group_title_name.setText(R.string.activity_title_friend_manager_create);
        }

        // The screen-password flag is turned off while ImageUtils is built and back on afterwards.
        // DialogRadioImage clears it again before leaving for the camera or gallery, and
        // onActivityResult restores it.
        ComPreference.getInstance().setIsScreenPwd(false);
        mImageUtil = new ImageUtils(this);
        ComPreference.getInstance().setIsScreenPwd(true);

        // Only create mode needs the count, because dialogConfirm applies the group limit only
        // when creating.
        if(activityStatus.equals("create")){
            reqMyroupCountTask();
        }


    }
	
	/**
	 * Binds the views and wires the listeners. onCreate calls it once, after setting mAct, because
	 * the cover view is looked up through mAct.
	 */
	public void initRes() {
		mService = new GroupListServiceImpl();
        edit_group_name = (EditText) findViewById(R.id.edit_group_name);
        text_group_title_name = (TextView) findViewById(R.id.text_group_title_name);
        textview_group_name_count = (TextView) findViewById(R.id.textview_group_name_count);

		img_group_cover = (URLProfileImageView)mAct.findViewById(R.id.img_group_cover);
		img_group_cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogRadioImage();
			}
		});


		// Seeds the counter with the current length, e.g. "0/100" for an empty field. The 100 is
		// display text only.
		textview_group_name_count.setText(edit_group_name.length()+"/100");
        edit_group_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is how many characters the latest edit inserted, not the field's total
                // length.
                CLog.d("TONE","Count = "+count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // Reads the whole field rather than the change, so typing "abc" shows "3/100" and
               // deleting one character shows "2/100".
               String m_Text = edit_group_name.getText().toString();
               int getLength = m_Text.length();
                textview_group_name_count.setText(getLength+"/100");
            }
        });



        btn_save_group = (Button) findViewById(R.id.btn_save_group);
        btn_save_group.setOnClickListener(this);

        button_group_cancel = (Button) findViewById(R.id.button_group_cancel);
        button_group_cancel.setOnClickListener(this);

	}
	
/************************************************************************
 * 공통 메서드
 ***********************************************************************/
	private void DialogRadioImage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
		// Item index 0 starts the camera and index 1 the gallery. Any other index only deletes the
		// old file and clears the flag.
		builder.setItems(R.array.createcommunityselectpictype, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Removes the previous temporary image file before a new pick, so an earlier
				// selection does not linger on disk.
				if(mImageUtil != null) {
					String p = mImageUtil.getPath();
					if (p != null) {
						File file = new File(mImageUtil.getPath());

						if (file.exists()) {
							file.delete();
						}
					}
				}

				// Cleared before leaving for the camera or gallery; onActivityResult sets it back
				// to true on return.
				ComPreference.getInstance().setIsScreenPwd(false);

				if (which == 0) {
					mImageUtil.doTakePhotoAction(REQ_CAMERA_SELECT);
				} else if (which == 1) {
					mImageUtil.doTakeAlbumAction(REQ_IMAGE_SELECT);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Called with the cropped result. It shows the bitmap, then, if ImageUtils has a path, writes
	 * the bitmap to that path as a full-quality JPEG.
	 */
	public void setCoverImage(Bitmap img) {
		mCoverImg = img;
		img_group_cover.setImageBitmap(mCoverImg);


        if(mImageUtil.getPath() != null) {
            saveBitmapToFile(mCoverImg, mImageUtil.getPath());
        }


	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends Back through onBackPressed, so the result code is set the same way for both.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	onBackPressed();
        	return true;
        }
    	return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onBackPressed() {
        // After any successful save, the caller gets RESULT_OK; otherwise it gets RESULT_CANCELED.
        if(this.modifyBool){
            this.setResult(RESULT_OK);
        } else {
            this.setResult(RESULT_CANCELED);
        }
		finish();
	}
	
	@Override
	public void onDestroy() {
        // Hides any progress dialog left open by a pending request before the screen goes away.
        CommonUtils.hideDialog();
        // Recycles the ImageUtils bitmap and deletes its temporary file so neither outlives the
        // screen.
        final Bitmap bitmap = mImageUtil.getBitmap();
        if(bitmap != null) {
            bitmap.recycle();
        }

        if(mImageUtil != null) {
            String p = mImageUtil.getPath();
            if (p != null) {
                File file = new File(mImageUtil.getPath());

                if (file.exists()) {
                    file.delete();
                }
            }
        }

		super.onDestroy();
	}

    /************************************************************************
     * 다이얼로그
     ***********************************************************************/
    /** 확인 다이얼로그 표시 */
    public void dialogConfirm() {
        // In create mode the limit is checked before the confirmation dialog, and an empty count
        // is treated as "1". For example, with a maximum of "5" and groupCount "5", 5 <= 5 holds,
        // so a toast appears with "(n)" replaced by "(5)" and no dialog opens.
        if(!activityStatus.equals("modify")){

            if(groupCount == null || groupCount.length() == 0){
                groupCount = "1";
            }

            if (Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getUifMaxGroup()) <= Integer.parseInt(groupCount)) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.You_have_exceeded_the_maximum_number_of_allowed_groups).replace("(n)","("+ComPreference.getInstance().getLoginUserInfo().getUifMaxGroup()+")"), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Picks the insert or modify wording for the confirmation message.
        String strMsg = mContext.getResources().getString(R.string.newsfeed_detail_contents_insert);
        if(activityStatus.equals("modify")) {
            strMsg = mContext.getResources().getString(R.string.newsfeed_detail_contents_modify);
        }


        String strConfirm = mContext.getResources().getString(R.string.confirmation);
        String strCancel = mContext.getResources().getString(R.string.cancel);

        // The dialog cannot be cancelled, so the user must press a button. Confirm picks the
        // insert or update request by mode, and Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, 3);
        builder.setMessage(strMsg)
                .setCancelable(false)
                .setPositiveButton(strConfirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(activityStatus.equals("create")) {
                                reqInsertBuddyGroupTask();

                        } else {
                            reqModifyBuddyGroupTask();
                        }
                    }
                })
                .setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });


        AlertDialog alert = builder.create();
        alert.show();
    }

    /************************************************************************
     * 네트워크 메서드 및 핸들러
     ***********************************************************************/
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == REQ_INSERT_BUDDY_GROUP) {
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    String strResult = (String) msg.obj;

                    // Success here means CommonUtils.isMsgSuccessOrFail accepts the server's reply
                    // string.
                    if (CommonUtils.isMsgSuccessOrFail(mContext, strResult)) {
                        // 성공
                        if(mUserList == null) {
                            Intent intent = new Intent("data");
                            intent.putExtra("data", "friendReload");
                            // sendBroadcastSync runs the receivers before it returns, so listeners
                            // reload the friend list before this screen finishes.
                            LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                            TucGroupCreateActivity.this.modifyBool = true;
                            if(activityStatus.equals("modify")){
                                TucGroupCreateActivity.this.setResult(Activity.RESULT_OK);
                            }
                            TucGroupCreateActivity.this.finish();
                        } else { //친구에서 만들기(그룹에 친구를 추가하여 만들기)
                            //이전 로컬 브로드캐스트를 보내서 리프레쉬 하고 이전 액티비티를 사라지게 한다. 생성한 그룹에 멤버 추가 후

                            //jsonString개체에서 grpCode가져오기
                            try {
                                // GROUP_INFO holds a JSON string that is parsed a second time to
                                // reach grpCode. If parsing fails, l_GrpCode keeps its previous
                                // value, which is "" in create mode.
                                JSONObject jsonObject = new JSONObject(strResult);
                                String groupInfo = jsonObject.getString("GROUP_INFO");
                                JSONObject info = new JSONObject(groupInfo);

                                l_GrpCode = JsonParseUtils.stringOrEmpty(info, "grpCode");

                            } catch (JSONException e) {
                                CLog.d("TONE", e.toString());
                            }

                            // An empty code means the group could not be identified, so the users
                            // are not added. The user sees a failure toast, but the list is still
                            // reloaded and the screen closes.
                            if(l_GrpCode.length()==0){
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_to_generate_a_friend_group), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent("data");
                                intent.putExtra("data", "friendReload");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                                TucGroupCreateActivity.this.modifyBool = true;
                                if(activityStatus.equals("modify")){
                                    TucGroupCreateActivity.this.setResult(Activity.RESULT_OK);
                                }
                                TucGroupCreateActivity.this.finish();
                            } else {
                                // Joins the user ids with commas and no trailing comma: ids a, b
                                // and c give "a,b,c", and an empty list gives "".
                                StringBuilder addUids = new StringBuilder();
                                for (int i=0; i < mUserList.size(); i++) {
                                    addUids.append(mUserList.get(i).getUifUid());
                                    if (i != mUserList.size() - 1) {
                                        addUids.append(",");
                                    }
                                }

                                // Chains the second request. It needs the l_GrpCode read just
                                // above, so it can only start after the insert reply.
                                reqGroupUserInsertTask(addUids.toString());
                            }
                        }

                    } else {
                        String strMsg = mContext.getResources().getString(R.string.network_error);
                        Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                    String strMsg = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
                    Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                } else {
                    String strMsg = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
                    Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == REQ_MODIFY_BUDDY_GROUP) {
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    String strResult = (String) msg.obj;

                    // A successful rename broadcasts the reload, confirms with a toast and closes
                    // with RESULT_OK.
                    if (CommonUtils.isMsgSuccessOrFail(mContext, strResult)) {
                        // 성공
                        Intent intent = new Intent("data");
                        intent.putExtra("data", "friendReload");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                        String strMsg = mContext.getResources().getString(R.string.has_been_registered_successfully);
                        Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                        TucGroupCreateActivity.this.modifyBool = true;
                        if(activityStatus.equals("modify")){
                            TucGroupCreateActivity.this.setResult(Activity.RESULT_OK);
                        }
                        TucGroupCreateActivity.this.finish();
                    } else {
                        String strMsg = mContext.getResources().getString(R.string.network_error);
                        Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                    String strMsg = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
                    Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                } else {
                    String strMsg = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
                    Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == REQ_GROUP_IN_INSERT_USER) {
                // Reply to adding members to the new group. When the check fails, this branch
                // shows no toast of its own.
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    String strResult = (String) msg.obj;
                    CLog.d("TONE",strResult);

                    if (CommonUtils.isMsgSuccessOrFail(mContext, strResult)) {
                        // 성공
                        String strMsg = mContext.getResources().getString(R.string.has_been_registered_successfully);
                        Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("data");
                        intent.putExtra("data", "friendReload");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

                        TucGroupCreateActivity.this.modifyBool = true;
                        if(activityStatus.equals("modify")){
                            TucGroupCreateActivity.this.setResult(Activity.RESULT_OK);
                        }
                        TucGroupCreateActivity.this.finish();
                    }
                } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                    String strMsg = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
                    Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                } else {
                    String strMsg = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
                    Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                }

            } else if (msg.what == REQ_GET_MY_GROUP_COUNT) {
                // Reply to the count request. On success it only stores groupCount and warns the
                // user; on a failed receive it stays silent and groupCount keeps "0".
                if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                    String strResult = (String) msg.obj;
                    CLog.d("TONE", strResult);
                    if (CommonUtils.isMsgSuccessOrFail(mContext, strResult)) {
                        try {


                            JSONObject jsonObject = new JSONObject(strResult);
                            // dialogConfirm later reads this value with Integer.parseInt, so it is
                            // expected to be plain decimal digits.
                            groupCount = jsonObject.getString("GROUP_COUNT");

                            if(groupCount == null || groupCount.length() == 0){
                                groupCount = "1";
                            }

                            // This only warns the user when the screen opens. The save itself is
                            // blocked later, when dialogConfirm checks the count against the limit again.
                            if (Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getUifMaxGroup()) <= Integer.parseInt(groupCount)) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.You_have_exceeded_the_maximum_number_of_allowed_groups).replace("(n)","("+ComPreference.getInstance().getLoginUserInfo().getUifMaxGroup()+")"), Toast.LENGTH_SHORT).show();
                            }
                            CLog.d("TONE","");

                        } catch (JSONException e) {
                            CLog.d("TONE", e.toString());
                        }
                    }
                }

            }

            // Runs for every message, whatever its code, and hides the dialog that the request
            // methods showed.
            CommonUtils.hideDialog();

        }

    };

    /** 친구 그룹 이름 생성 등록 */
    private void reqInsertBuddyGroupTask() {
        HashMap<String, String> mapPairs = new HashMap<String, String>();
        mapPairs.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
        mapPairs.put("grpName", edit_group_name.getText().toString());

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/insertBuddyGroup",
                REQ_INSERT_BUDDY_GROUP, getHeadersNetParams(mContext), mapPairs).execute();

        CommonUtils.showDialog(mContext);
    }

    /** 친구 그룹 이름 수정 */
    private void reqModifyBuddyGroupTask() {
        HashMap<String, String> mapPairs = new HashMap<String, String>();
        mapPairs.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
        mapPairs.put("grpCode", l_GrpCode);
        mapPairs.put("grpName", edit_group_name.getText().toString());

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/updateBuddyGroup",
                REQ_MODIFY_BUDDY_GROUP, getHeadersNetParams(mContext), mapPairs).execute();

        CommonUtils.showDialog(mContext);
    }

    /**그룹 유저 인서트*/
    private void reqGroupUserInsertTask(String addUids) {
        HashMap<String, String> mapPairs = new HashMap<String, String>();
        mapPairs.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
        mapPairs.put("grpCode", l_GrpCode);
        mapPairs.put("targetUids", addUids);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/addUsrBuddyGroup",
                REQ_GROUP_IN_INSERT_USER, getHeadersNetParams(mContext), mapPairs).execute();

        CommonUtils.showDialog(mContext);

    }

    /** 내 그룹 개수 가져오기 */
    private void reqMyroupCountTask() {
        HashMap<String, String> mapPairs = new HashMap<String, String>();
        mapPairs.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/getMyGroupCount",
                REQ_GET_MY_GROUP_COUNT, getHeadersNetParams(mContext), mapPairs).execute();

        CommonUtils.showDialog(mContext);

    }

    /**
     * Builds the same device and auth values as getHeadersNetParams, but as a NameValuePair list.
     * An exception stops the remaining adds without logging, and whatever was already added is
     * returned.
     */
    protected List<NameValuePair> getBasicNetParams(Context context) {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();

        try {
            paramList.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            paramList.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            paramList.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            paramList.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
            paramList.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
            paramList.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, "")));
            paramList.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
        } catch (Exception e) {
        }

        return paramList;
    }

    /**
     * Header map sent with every request made here. An exception is logged and the entries added
     * before it remain, so if the login-info lookup throws, the map keeps the six device and auth
     * headers but not uifTopClassCode.
     */
    protected HashMap<String, String> getHeadersNetParams(Context context) {
        HashMap<String, String> mapHeaderPairs = new HashMap<String, String>();

        try {
            mapHeaderPairs.put("X-Device-OS", CDeviceInfo.getOS());
            mapHeaderPairs.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            mapHeaderPairs.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            mapHeaderPairs.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
            mapHeaderPairs.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
            mapHeaderPairs.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
            mapHeaderPairs.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }

        return mapHeaderPairs;
    }

    /**
     * =========================================================
     * GallyResult
     * ===========================================================*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Restores the screen-password flag for any returning result, whichever request it
        // answers.
        ComPreference.getInstance().setIsScreenPwd(true);

        switch (requestCode) {
            case REQ_CAMERA_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    // ImageUtils.init supplies the resized camera image. It is saved to the
                    // ImageUtils path, and that path goes to CropImageMainActivity with action
                    // "profile". Request code 9 brings the crop back to the case below.
                    Bitmap resizeImage = mImageUtil.init();

                    String resizePath = mImageUtil.getPath();

                    if (resizeImage != null) {
                        saveBitmapToFile(resizeImage, resizePath);
                        ArrayList<String> pathList = new ArrayList<String>();
                        pathList.add(resizePath);

                        Intent intent = new Intent(mContext, CropImageMainActivity.class);
                        intent.putExtra("action", "profile");
                        intent.putStringArrayListExtra("ImagePathArray", pathList);
                        mAct.startActivityForResult(intent, 9);
                    }
                    break;
                }
                break;
            case REQ_IMAGE_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery pick gives a content Uri, which setUri turns into the resized
                    // bitmap. From there it follows the same save-then-crop path as the camera
                    // case.
                    Bitmap resizeImage = mImageUtil.setUri(returnedIntent.getData());
                    String resizePath = mImageUtil.getPath();
                    if (resizeImage != null) {
                        saveBitmapToFile(resizeImage, resizePath);
                        ArrayList<String> pathList = new ArrayList<String>();
                        pathList.add(resizePath);

                        Intent intent = new Intent(mContext, CropImageMainActivity.class);
                        intent.putExtra("action", "profile");
                        intent.putStringArrayListExtra("ImagePathArray", pathList);
                        mAct.startActivityForResult(intent, 9);
                    }
                    break;
                }
            // Crop result: exactly one path is expected. It is decoded only if the path is
            // non-empty and the file exists, and then it becomes the cover.
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> cPathArr = returnedIntent.getStringArrayListExtra("ImagePathArray");
                    if (cPathArr.size() == 1) {

                        String cPath = cPathArr.get(0);
                        if (cPath.length() > 0 && (new File(cPath)).exists()) {
                            Bitmap cBitmap = BitmapFactory.decodeFile(cPath);
                            setCoverImage(cBitmap);
                        }




                    }
                }
        }
    }

    /**
     * Creates the file if needed and overwrites it with the bitmap as a JPEG. Errors are only
     * logged, so callers are not told when a write fails, and the finally block closes the stream
     * whether or not compress succeeded.
     */
    public void saveBitmapToFile(Bitmap bitmap, String savePath) {
        File savefile = new File(savePath);
        OutputStream fos = null;
        try {
            savefile.createNewFile();
            fos = new FileOutputStream(savefile);
            // Quality 100 is the top of JPEG's 0–100 scale, trading file size for the least loss
            // before cropping.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                CLog.d("TONE", e.toString());
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity against the two buttons bound in initRes.
        if(v == btn_save_group) {
            dialogConfirm();
        } else if(v == button_group_cancel){
            // Finishes directly without setResult, so the caller receives the default
            // RESULT_CANCELED.
            finish();
        }

    }
}
