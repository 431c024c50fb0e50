/*
 * Shows the signed-in user's own profile, lets them edit the status text and the public flag and
 * pick a new picture, and saves the changes to the server. onCreate requests the profile, and the
 * main-thread handler fills the views from the reply. Picking a picture goes camera or album, then
 * crop, then preview, and sets isUpdatePictures. Confirming a save either uploads the image first
 * and chains into the profile update from the upload reply, or sends the update directly. The
 * handler, the network tasks and the activity results share mImageUtil's temp image path,
 * sourceBitmap and the two flags.
 */
package kr.fentevex.korusmessenger.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import kr.co.brilalix.ttalk.net.MultiParams;
import kr.co.brilalix.ttalk.net.NetParams;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitUploadProgressBarAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.crop.CropImageMainActivity;
import kr.fentevex.korusmessenger.login.PasswordChangeActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.ImageUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileImageView;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TucMyProfileActivity extends Activity implements View.OnClickListener {
	Context mContext;
	Activity mAct;
	UserInfo mUserInfo;
	URLProfileImageView my_profile_image_background;
	URLProfileRoundedImageView my_profile_image;
	TextView text_uifName;
	TextView text_cgpName;
	TextView text_uifGrade;
	TextView text_uifPosition;
	EditText text_ubsMystatus;
	TextView text_office_phone;
	TextView text_office_fax;
	TextView text_mobile_phone;
	TextView text_email;
	LinearLayout layout_whether_public;
	ImageView image_whether_public;
	ImageView image_close;
	LinearLayout linear_password_change;
	LinearLayout linear_note_phrase_change;
	Button btn_save_profile;
	Button button_profile_cancel;
	LinearLayout layout_ccmTopClassName;
	TextView profile_ccmTopClassName;
	
	/**
	 * Values for Message.what that the network tasks report back to mHandler; they are separate
	 * from the activity request codes below, so the overlapping numbers do not collide.
	 */
	int REQ_MY_PROFILE = 1;
	int REQ_MY_UDATE_PROFILE = 2;
	int REQ_UPLOAD_IMAGE = 3;

	/**
	 * Set only when a cropped image has been previewed; it decides whether saving uploads the
	 * image first and whether the old cached picture is deleted afterward.
	 */
	private boolean isUpdatePictures;

	/**
	 * Request codes for startActivityForResult; they are private final so they can be used as
	 * switch case labels in onActivityResult.
	 */
	private final int REQ_CAMERA_SELECT = 2;
	private final int REQ_IMAGE_SELECT = 3;
    ImageUtils mImageUtil;
    /**
     * The decoded image taken before upload, kept so the upload reply handler can write it to the
     * cache under the server's file name.
     */
    Bitmap sourceBitmap;
    /**
     * Local copy of the public flag; setData and onClick change it, and it is only sent to the
     * server when the profile update is submitted.
     */
    boolean mIsUserOpen = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        //스크린 캡쳐 방지
        if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		// ARGB colour with alpha 0x07 out of 255, so the window behind the layout is almost fully
		// transparent black.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x07000000));
		setContentView(R.layout.activity_tucmyprofile);
	    // Disk and network access on this thread is only logged (penaltyLog), not blocked; the
	    // image decoding and file writes later in this class run on the main thread.
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
	    StrictMode.setThreadPolicy(policy);
		mAct = this;  
		mContext = TucMyProfileActivity.this;  
		
		initRes();
		
		// The screen password flag is cleared around the profile request and set again right
		// after; onActivityResult and the picture picker toggle it in the same way.
		ComPreference.getInstance().setIsScreenPwd(false);
		mImageUtil = new ImageUtils(this);
		
		// Runs asynchronously; the views stay empty until the REQ_MY_PROFILE reply reaches
		// mHandler.
		reqMyProfileTask();
		ComPreference.getInstance().setIsScreenPwd(true);
		
	}
	
	/**
	 * Binds every view once. Only the clickable views get this activity as listener, and onClick
	 * tells them apart by reference.
	 */
	public void initRes() {
		my_profile_image_background = (URLProfileImageView) findViewById(R.id.my_profile_image_background);
		my_profile_image = (URLProfileRoundedImageView) findViewById(R.id.my_profile_image);
		my_profile_image.setOnClickListener(this);
		image_close= (ImageView) findViewById(R.id.image_close);
		image_close.setOnClickListener(this);
		
		text_uifName = (TextView) findViewById(R.id.text_uifName);
		text_cgpName = (TextView) findViewById(R.id.text_cgpName);
		text_uifGrade = (TextView) findViewById(R.id.text_uifGrade);
		text_uifPosition = (TextView) findViewById(R.id.text_uifPosition);
		text_ubsMystatus = (EditText) findViewById(R.id.text_ubsMystatus);
		text_office_phone = (TextView) findViewById(R.id.text_office_phone);
		text_office_fax = (TextView) findViewById(R.id.text_office_fax);
		text_mobile_phone = (TextView) findViewById(R.id.text_mobile_phone);
		text_email = (TextView) findViewById(R.id.text_email);
		layout_whether_public = (LinearLayout) findViewById(R.id.layout_whether_public);
		layout_whether_public.setOnClickListener(this);
		image_whether_public = (ImageView) findViewById(R.id.image_whether_public);
		linear_password_change= (LinearLayout) findViewById(R.id.linear_password_change);
		linear_password_change.setOnClickListener(this);
		linear_note_phrase_change= (LinearLayout) findViewById(R.id.linear_note_phrase_change);
		linear_note_phrase_change.setOnClickListener(this);
		btn_save_profile= (Button) findViewById(R.id.btn_save_profile);
		btn_save_profile.setOnClickListener(this);
		button_profile_cancel= (Button) findViewById(R.id.button_profile_cancel);
		button_profile_cancel.setOnClickListener(this);
		layout_ccmTopClassName = (LinearLayout) findViewById(R.id.layout_ccmTopClassName);
		profile_ccmTopClassName = (TextView) findViewById(R.id.profile_ccmTopClassName);
	}
	
	/**
	 * Bound to the main looper, so replies from the async tasks can touch views safely; every
	 * branch ends by hiding the progress dialog shown when the request started.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what == REQ_MY_PROFILE) {
        		// Only arg1 == CDefine.MSG_STATUS_RECV_SUSSESS responses are parsed; any other value is ignored apart from
        		// hiding the dialog.
        		if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
        			String jsonStr = (String) msg.obj;
        			if(CommonUtils.isMsgSuccessOrFail(mContext, jsonStr))
        				profileJsonParse(jsonStr);

        		}

        	}else if(msg.what == REQ_MY_UDATE_PROFILE) {
				if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
					String jsonStr = (String) msg.obj;
					if (CommonUtils.isMsgSuccessOrFail(mContext, jsonStr)) {
							CLog.d("TONE",jsonStr);
							// The stored login info is updated from the EditText's current text
							// rather than from the server reply, so the status shown elsewhere
							// matches what was submitted.
							UserInfo mInfo = ComPreference.getInstance().getLoginUserInfo();
							mInfo.setUbsMystatus(text_ubsMystatus.getText().toString());
							ComPreference.getInstance().setLoginUserInfo(mInfo);
							if(isUpdatePictures)	//프로필이미지교체
							{
								// mUserInfo still holds the picture loaded before this edit, so
								// the file removed here is the old one.
								removeOldProfileImage();
							}
							Intent intent = new Intent("data");
							intent.putExtra("data", "replaceUserInfo");
							// Sent synchronously, so receivers refresh their user info before the
							// toast appears and the activity finishes.
							LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
							Toast.makeText(mContext, mContext.getResources().getString(R.string.we_modify_the_user_information), Toast.LENGTH_SHORT).show();
							finish();
					}
				}
        	}else if(msg.what == REQ_UPLOAD_IMAGE) {
        		// Unlike the other branches, arg1 is only checked when the reply is not a success,
        		// so a cancelled upload shows the cancel toast.
        		String jsonStr = (String) msg.obj;
        		if(CommonUtils.isMsgSuccessOrFail(mContext, jsonStr)) {
					JSONObject images = null;
					try {
						images = new JSONObject(jsonStr);
						
						String imageName = JsonParseUtils.stringOrEmpty(images,"USR_PICTURE");
						String strPath = JsonParseUtils.stringOrEmpty(images,"USR_PIC_PATH");
						
						UserInfo mInfo = ComPreference.getInstance().getLoginUserInfo();
						// The stored picture value joins the server path and file name, e.g.
						// "pics/" + "a.jpg" gives "pics/a.jpg".
						String mString = strPath + imageName;
						mInfo.setUifPicture(mString);
						String uifPictureURL = JsonParseUtils.stringOrEmpty(images,"USR_PIC_URL");
						
						if (sourceBitmap != null) {
							// substring from the last "/" keeps the slash, e.g. ".../p/abc.jpg"
							// gives "/abc.jpg"; the doubled separator is collapsed by
							// java.io.File.
							File file = new File(mContext.getCacheDir()+"/"+uifPictureURL.substring(uifPictureURL.lastIndexOf("/")));
							saveBitmapToFile(sourceBitmap,file.getAbsolutePath());
						}
						// The upload succeeded, so the text and visibility changes are now sent as
						// the second request.
						reqMyUpdateProfileTask(imageName);
						
					} catch (Exception e) {
					}
				}else {
					if(msg.arg1 == CDefine.MSG_STATUS_USER_CANCEL)
					{
						Toast.makeText(mContext, mContext.getResources().getString(R.string.it_was_canceled_by_the_user), Toast.LENGTH_SHORT).show();
					}
				}
        	}
        	CommonUtils.hideDialog();
        }
    };
    
	/**
	 * Must run after a crop has left an image at mImageUtil's path; that file is sent as the
	 * multipart part "file" together with the uifUid form field.
	 */
	public void UploadImageTask() {
		String uifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
        String baseUrl = getResources().getString(R.string.url);

        String url = baseUrl + "/mobile/common/uploadProfile";
        
        NetParams params = new NetParams();
        params.setMsgWhat(REQ_UPLOAD_IMAGE);
        params.setUrl(url);
        params.setUifUid(uifUid);
        CommonUtils.showDialog(mContext);
        
        String imgPath = mImageUtil.getPath();
        ArrayList<String> pathArr = new ArrayList<String>();
        pathArr.add(imgPath);
        // Decodes the same file that is uploaded, so the cached copy written after the reply
        // matches the server image.
        sourceBitmap = BitmapFactory.decodeFile(new File(imgPath).getAbsolutePath());
        
        ArrayList<MultiParams> paramsArr = new ArrayList<MultiParams>();
        paramsArr.add(new MultiParams("uifUid", uifUid));
        RetrofitUploadProgressBarAsync task = new RetrofitUploadProgressBarAsync(mContext, mHandler, baseUrl, params, getHeadersNetParams(mContext), paramsArr, pathArr, "file");
        task.execute();
		
	}
	
	
	/**
	 * Refuses to send a status over 200 characters and shows a toast whose "(n)" placeholder is
	 * replaced by "(200)"; in that case no dialog is shown and no request is made.
	 */
	public void reqMyUpdateProfileTask(String path) {
		
		if (text_ubsMystatus.getText().toString().length() > 200) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.Number_of_allowed_digits_exceeded).replace("(n)", "(200)"), Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
		params.put("ubsMystatus", text_ubsMystatus.getText().toString());
		// The server expects "Y" or "N"; any false value of the flag becomes "N".
		params.put("uifOpenYn", (mIsUserOpen == true)?"Y":"N");
		
		RetrofitPostClientAsync task = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/organization/updateProfile", REQ_MY_UDATE_PROFILE, getHeadersNetParams(mContext), params);
		task.execute();
		CommonUtils.showDialog(mContext);
	}
	
	/**
	 * Builds the same device and auth headers as getHeadersNetParams, but as name/value pairs; an
	 * exception is swallowed and the pairs added before it are returned.
	 */
	protected List<NameValuePair> getBasicNetParams(Context mContext){
        List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
        try{
            nameValues.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
            nameValues.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            nameValues.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
            nameValues.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
            nameValues.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
            nameValues.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(mContext, "")));
            nameValues.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
        }catch(Exception e){
        }
        return nameValues;
         
    }

	/**
	 * Header map attached to every request here. If a lookup throws, for example because no login
	 * info is stored, the entries put before that point are still returned.
	 */
	protected HashMap<String,String> getHeadersNetParams(Context mContext){
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			map.put("X-Device-OS", CDeviceInfo.getOS());
			map.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
			map.put("X-Device-Model", CDeviceInfo.getDeviceModel());
			map.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
			map.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
			map.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(mContext, ""));
			map.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
		} catch (Exception e){
			CLog.d("ExActivity", e.toString());
		}

		return map;
	}
	
	public void reqMyProfileTask() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
		// Both ids are the signed-in user, so the server returns the caller's own profile.
		params.put("targetUifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());

		RetrofitPostClientAsync task = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/organization/getProfile", REQ_MY_PROFILE, getHeadersNetParams(mContext), params);
		task.execute();
		CommonUtils.showDialog(mContext);
	}
	
	/**
	 * Checks success again and reads USER_INFO as a string holding nested JSON. The parsed user
	 * becomes both this screen's mUserInfo and the stored login info before the views are filled.
	 */
	public void profileJsonParse(String msg) {
		CLog.d("TONE",msg);
		try {
			if(CommonUtils.isMsgSuccessOrFail(mContext, msg)) {
				JSONObject jsonMsg = new JSONObject(msg);
				String s_userInfo = jsonMsg.getString("USER_INFO");
				
				mUserInfo = JsonParseUtils.getUserInfoJsonParse(s_userInfo);
				ComPreference.getInstance().setLoginUserInfo(mUserInfo);
				setData(mUserInfo);
				
			}
		} catch (JSONException e) {
			// Any JSON problem, such as a missing USER_INFO key, shows a retry toast and leaves
			// the views as they were.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Deletes the locally stored copy of the previous picture in the app files directory, named by
	 * the last path segment of getUifPicture; failures such as a null picture are ignored.
	 */
	public void removeOldProfileImage(){
		if (mUserInfo != null) {
			String oldUifPicture = mUserInfo.getUifPicture();
			try {
				File oldImg = new File(mContext.getFilesDir() + "/" + oldUifPicture.substring(oldUifPicture.lastIndexOf("/")));
				if (oldImg.exists()) {
					oldImg.delete();
				}
			} catch (Exception e) {
	
			}
		}
	}
	
	public void setData(UserInfo mUserInfo) {
		String profileUrl = mContext.getResources().getString(R.string.profile_url);
		String uifPicture = mUserInfo.getUifPicture();
		String uifName = mUserInfo.getUifName();
		String ccmTopClassName = mUserInfo.getCcmTopClassName();
		String cgpFullName = mUserInfo.getCgpFullName();
		
		
		
		String ubsMystatus = mUserInfo.getUbsMystatus();
		String cgpName = mUserInfo.getCgpFullName();
		String uifGrade = mUserInfo.getUifGrade();
		String uifPosition = mUserInfo.getUifPosition();
		String uifUid = mUserInfo.getUifRealId();
		String uifEmail = mUserInfo.getUifEmail();
		String uifPhone = mUserInfo.getUifPhone();
		String uifFax = mUserInfo.getUifFax();
		String uifMobile = mUserInfo.getUifMobile();
		String uifOpenYn = mUserInfo.getUifOpenYn();
		
		// The image views load from profile_url plus the user id, not from the uifPicture value
		// read above.
		my_profile_image.setURL(profileUrl + mUserInfo.getUifUid());
		my_profile_image_background.setURL(profileUrl + mUserInfo.getUifUid());
		text_uifName.setText(uifName);
		profile_ccmTopClassName.setText(ccmTopClassName);
		text_cgpName.setText(cgpName);
		text_uifGrade.setText(uifGrade);
		text_uifPosition.setText(uifPosition);
		text_ubsMystatus.setText(ubsMystatus);
		text_office_phone.setText(uifPhone);
		text_office_fax.setText(uifFax);
		text_mobile_phone.setText(uifMobile);
		text_email.setText(uifEmail);
		
		// Only the exact value "Y" counts as public; anything else shows the empty checkbox.
		if (uifOpenYn.equals("Y")) {
			image_whether_public.setImageResource(R.drawable.checkbox_over);
			mIsUserOpen = true;
		} else {
			image_whether_public.setImageResource(R.drawable.checkbox_out);
			mIsUserOpen = false; 
		}
	}
	
	/**
	 * Option 0 of the string array starts the camera and option 1 the album; any other index only
	 * deletes the temp file.
	 */
	public void dialogOpenPicturePopup(){
		String[] items = mContext.getResources().getStringArray(R.array.createcommunityselectpictype);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int pos) {

				// Deletes any temp image from an earlier pick, so an abandoned choice does not
				// linger at the shared path.
				if (mImageUtil != null && mImageUtil.getPath() != null)
				{
					File file = new File(mImageUtil.getPath()); 
					if(file.exists()) {
						file.delete();
					}
				}
				// Cleared before leaving for the camera or gallery; onActivityResult sets it back
				// to true when control returns.
				ComPreference.getInstance().setIsScreenPwd(false);
				if (pos == 0) {
					mImageUtil.doTakePhotoAction(REQ_CAMERA_SELECT,ComPreference.getInstance().getLoginUserInfo().getUifUid());
				}else if (pos == 1) {
					mImageUtil.doTakeAlbumAction(REQ_IMAGE_SELECT);
				}

			}
		});

		AlertDialog alert = dialog.create();
		alert.show();
	}
	
	/*-----------------------------------
	프로필 수정 컨펌 팝업
	------------------------------------*/
	public void dialogConfirm(){
		String strDialogTitle = mContext.getResources().getString(R.string.newsfeed_detail_contents_modify);
		String strPositive = mContext.getResources().getString(R.string.confirmation);
	
		String strNegative = mContext.getResources().getString(R.string.cancel);

		AlertDialog.Builder alert = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
		// Not cancelable, so the user has to choose a button; only the positive one sends
		// anything.
		alert.setMessage(strDialogTitle)
				.setCancelable(false)
				.setPositiveButton(strPositive,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								
								// With a new picture, the update request is sent later by the
								// upload reply handler, so it is not sent here.
								if(isUpdatePictures)	//프로필이미지교체
								{
									UploadImageTask();
								}
								else
									reqMyUpdateProfileTask("");
							}
						});
		alert.setNegativeButton(strNegative,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

		AlertDialog alert_dialog = alert.create();
		alert_dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v ==  my_profile_image) {//프로파일유저 이미지
			dialogOpenPicturePopup();
			
		} else if (v ==  layout_whether_public) {//공개여부
			// Only the local flag and the checkbox image change; nothing is saved until the
			// profile is confirmed.
			if (mIsUserOpen) {
				image_whether_public.setImageResource(R.drawable.checkbox_out);
				mIsUserOpen = false;
			} else {
				image_whether_public.setImageResource(R.drawable.checkbox_over);
				mIsUserOpen = true;
			}
		} else if (v ==  linear_password_change) {//비밀번호변경
			startActivity(new Intent(mContext, PasswordChangeActivity.class));
		} else if (v ==  linear_note_phrase_change) {//쪽지문구변경
			startActivity(new Intent(mContext, MessagePhraseActivity.class));
		} else if (v ==  btn_save_profile) {//제출
			dialogConfirm();
		} else if (v ==  button_profile_cancel) {//취소
			finish();
		}

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ComPreference.getInstance().setIsScreenPwd(true);
		ArrayList<String> pathArr;

		switch(requestCode) {
		case REQ_CAMERA_SELECT:
			if(resultCode == RESULT_OK) {
				// init reads the captured photo; a null bitmap, e.g. after a failed capture, stops
				// the flow without opening the crop screen.
				Bitmap bmp = mImageUtil.init();
				String path = mImageUtil.getPath();
				if(bmp != null) {
					// The crop screen reads from a file path, so the bitmap is written back to the
					// shared path first.
					saveBitmapToFile(bmp,path);
					pathArr = new ArrayList<String>();
					pathArr.add(path);
					
					Intent intent = new Intent(mContext, CropImageMainActivity.class);
			        intent.putExtra("action", "profile");
			        intent.putStringArrayListExtra("ImagePathArray", pathArr);
			        mAct.startActivityForResult(intent,9);
				}
			}
			break;
		case REQ_IMAGE_SELECT:
			if(resultCode == Activity.RESULT_OK) {
				// setUri copies the chosen gallery image for this user and reports the same shared
				// path through getPath.
				Uri photoUri = data.getData();
				Bitmap bmp = mImageUtil.setUri(photoUri,ComPreference.getInstance().getLoginUserInfo().getUifUid());
				
				String path = mImageUtil.getPath();
				if(bmp != null) {
					saveBitmapToFile(bmp,path);
					pathArr = new ArrayList<String>();
					pathArr.add(path);
					
					Intent intent = new Intent(mContext, CropImageMainActivity.class);
			        intent.putExtra("action", "profile");
			        intent.putStringArrayListExtra("ImagePathArray", pathArr);
			        mAct.startActivityForResult(intent,9);
				}
			}
			
			break;
			
		case 9:	//프로필 이미지 크롭 결과
			if(resultCode == Activity.RESULT_OK) {
				pathArr = data.getStringArrayListExtra("ImagePathArray");
				// Exactly one non-empty, existing path is required; otherwise the preview stays as
				// it was and isUpdatePictures keeps its earlier value.
				if(pathArr.size() == 1) {
					String path = pathArr.get(0);
					if(path.length() > 0) {
						if(new File(path).exists()) {
							Bitmap faceBitmap = BitmapFactory.decodeFile(path);
							my_profile_image.setImageBitmap(faceBitmap);
							my_profile_image_background.setImageBitmap(faceBitmap);
							// Only now will a save upload an image.
							isUpdatePictures = true;
							
						}
					}
				}
			}else {
				// A cancelled crop resets both image views to the server picture and deletes the
				// temp file, so a later save sends only the text changes.
				isUpdatePictures = false;
				if (mUserInfo != null) {
					String profileUrl = mContext.getResources().getString(R.string.profile_url);
					String uifPicture = mUserInfo.getUifPicture();
					my_profile_image.setURL(profileUrl + mUserInfo.getUifUid());
					my_profile_image_background.setURL(profileUrl + mUserInfo.getUifUid());
				}
				if(mImageUtil != null && mImageUtil.getPath() != null)
				{
					File file = new File(mImageUtil.getPath()); 
					if(file.exists()) {
						file.delete();
					}
				}
				
			}
			
			
			
			break;
		}
	}
	/**
	 * Writes the bitmap as JPEG at quality 100, creating the file if needed; errors are ignored,
	 * and the stream is closed in finally even if compress fails.
	 */
	public void saveBitmapToFile(Bitmap bitmap, String _file) {

		File file = new File(_file);
		OutputStream out = null;

		try{
		    file.createNewFile();
		    out = new FileOutputStream(file);
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
		} finally { 
			try{
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
		    	   
		    }
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removes the temp image from picking or cropping when the screen is destroyed, so it does
		// not stay on disk.
		if(mImageUtil != null && mImageUtil.getPath() != null)
		{
			File file = new File(mImageUtil.getPath()); 
			if(file.exists()) {
				file.delete();
			}
		}
		
		super.onDestroy();
	}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	/**
	 * Plain holder for a code and a title string with getters and setters.
	 */
	class CopenMyProfileLimitData
	{
		String code;
		String title;
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
}
