/*
 * Runs the settings screen for one chat room. From here the user can pick a background (solid
 * color, illustration, photo or reset), rename the room, delete their own messages or delete the
 * whole room. Background choices are saved as a JSON object keyed by the room code through
 * JSONSharedPreferences, and the screen closes with RESULT_OK and an "action" extra that tells the
 * caller what changed. A photo goes through ImageUtils, a JPEG temp file and CropImageMainActivity
 * before it is saved as a PNG in the chat-room background directory. Server calls go through
 * RetrofitPostClientAsync, and their replies arrive in onHandlerMessage, which hides the progress
 * dialog each request showed.
 */
package kr.fentevex.korusmessenger.messenger.chat.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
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

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.core.JSONSharedPreferences;
import kr.fentevex.korusmessenger.crop.CropImageMainActivity;
import kr.fentevex.korusmessenger.service.vo.ChattingMsgVo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.ImageUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChattingRoomBackColorMainActivity extends ExActivity {
	private Context mContext;

	LinearLayout linear_chattroom_color;                        // 단색
	LinearLayout linear_chattroom_illust;                       // 일러스트
	LinearLayout linear_chattroom_photo;                        // 사진
	LinearLayout linear_chattroom_init;                         // 초기화
	LinearLayout layout_mcrname;                                // 채팅방명
	TextView text_mcr_name;                                     // 채팅방 명
	LinearLayout layout_back_my_chat_delete;                    // 채팅삭제(배경)
	LinearLayout layout_my_chat_delete;                         // 채팅메시지 삭제
	LinearLayout layout_chatroom_delete;                        // 채팅방 삭제

	/**
	 * The room code comes from the launching intent and is used as the preference key for the
	 * background and as a parameter of every server request.
	 */
	String mcrCode = "";                                        // 채팅방 아이디
	String mcrName = "";                                        // 채팅방이름
	private Uri mImageCaptureUri;

	/**
	 * CROP_FROM_CAMERA is an activity request code, while the REQ_ values are matched against
	 * msg.what in onHandlerMessage to tell server replies apart.
	 */
	final int CROP_FROM_CAMERA = 3;
	final int REQ_GET_CHATROOM_INFO = 10;                       // 채팅방정보
	final int REQ_MY_CHAT_DELETE       = 11;                    // 내 채팅삭제
	final int REQ_CHATROOM_DELETE      = 12;                    // 채팅방 삭제
	private HttpPostClientAsync cNet;
	protected ImageUtils        mImageUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Boolean.parseBoolean is true only for the text "true" in any case, so FLAG_SECURE, which
		// blocks screenshots and screen recording of this window, is set only when the resource
		// holds that text.
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_chatting_backcolor_main);
		mAct = this;
		mContext = this;
		super.init(mAct);
		super.onCreateTitleBar(mAct);
		super.setTitleBar(true, getResources().getString(R.string.chatting_romm_setting), "CHATROOMMAIN");

		Intent intent = getIntent();
		// getExtras() is read without a null check, so the launcher must supply extras.
		mcrCode = intent.getExtras().getString("mcrCode");
		mcrName = intent.getExtras().getString("mcrName");

		// Without a room code the screen stops here, with its layout shown but no click listeners
		// set and no room info requested.
		if(mcrCode == null) {
			return;
		}

		ComPreference.getInstance().setIsScreenPwd(false);

		mImageUtil = new ImageUtils(mAct);

		ComPreference.getInstance().setIsScreenPwd(true);

		//채팅방 배경색 변경
		init();
		display();
	}

	/**
	 * 화면 초기화
	 */
	private void init() {
		linear_chattroom_color = (LinearLayout)findViewById(R.id.linear_chattroom_color);
		linear_chattroom_color.setOnClickListener(new View.OnClickListener() {				// 단색 선택 화면 이동
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChattingRoomColorActivity.class);
				intent.putExtra("mcrCode", mcrCode);
				// The color and illustration screens share request code 1002, and onActivityResult
				// turns either one's OK result into a "colorChange" result for this screen's
				// caller.
				mAct.startActivityForResult(intent, 1002);
			}
		});

		linear_chattroom_illust = (LinearLayout)findViewById(R.id.linear_chattroom_illust);
		linear_chattroom_illust.setOnClickListener(new View.OnClickListener() {				// 일러스트 선택
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChattingRoomILustActivity.class);
				intent.putExtra("mcrCode", mcrCode);
				mAct.startActivityForResult(intent, 1002);
			}
		});

		linear_chattroom_photo = (LinearLayout)findViewById(R.id.linear_chattroom_photo);
		linear_chattroom_photo.setOnClickListener(new View.OnClickListener() {				// 사진
			@Override
			public void onClick(View v) {
				dialogAlbum();
			}
		});

		linear_chattroom_init = (LinearLayout)findViewById(R.id.linear_chattroom_init);
		linear_chattroom_init.setOnClickListener(new View.OnClickListener() {				// 초기화
			@Override
			public void onClick(View v) {
				// Reset saves a COLOR entry with a fixed value and reports action
				// "ChattingRoomBackColor", not "colorChange", to the caller.
				JSONObject job = new JSONObject();
				try {
					job.put("mcrCode"		, mcrCode);
					job.put("room_color_type"	, "COLOR");
					job.put("room_value"	, "f0eff5");
					// Saving under mcrCode replaces any earlier PHOTO or COLOR entry for the room,
					// but leaves an earlier photo file on disk.
					JSONSharedPreferences.saveJSONObject(mContext, mcrCode, job);
					Intent intent = new Intent();
					intent.putExtra("action", "ChattingRoomBackColor");
					setResult(RESULT_OK, intent);
					finish();
				} catch (JSONException e) {
					CLog.d("TONE", e.toString());
				}
			}
		});

		layout_mcrname = (LinearLayout)findViewById(R.id.layout_mcrname);
		layout_mcrname.setOnClickListener(new View.OnClickListener() {				// 채팅방이름 설정
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChattingRommNameActivity.class);
				intent.putExtra("mcrCode", mcrCode);
				intent.putExtra("mcrName", mcrName);
				mAct.startActivityForResult(intent, 1003);
			}
		});
		text_mcr_name = (TextView)findViewById(R.id.text_mcr_name);

		layout_back_my_chat_delete = (LinearLayout)findViewById(R.id.layout_back_my_chat_delete);
		layout_my_chat_delete = (LinearLayout)findViewById(R.id.layout_my_chat_delete);
		layout_chatroom_delete = (LinearLayout)findViewById(R.id.layout_chatroom_delete);
		// The container for both delete rows shows only when the chat_delete resource is "true".
		// Whether the room-delete row itself shows is decided later, once the room info reply
		// names the owner.
		if(Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_delete))){
			layout_back_my_chat_delete.setVisibility(View.VISIBLE);
		}
		layout_my_chat_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogMyChatDeleteConfirm();
			}
		});
		layout_chatroom_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogChatRoomDeleteConfirm();
			}
		});

		// The room info request is sent here so that chatRoomInfoJson can apply the owner check
		// once the reply arrives.
		reqChatRoomInfoTask();
	}

	/**
	 * 화면 표시
	 */
	private void display() {
		text_mcr_name.setText(mcrName);
	}

	// 타이틀 좌우 버튼클릭 이벤트 리스너 구현
	@Override
	protected void onEventTitleBarClick(int actionId){
		switch(actionId){
			// Action id 0 is the title bar's back button, and any other id is ignored.
			case 0:// 뒤로
				finish();
				break;
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		int action = msg.what;
		// The dialog is hidden for every message, whatever its status, because each of the three
		// request methods shows it just after sending.
		CommonUtils.hideDialog();

		if(action == REQ_GET_CHATROOM_INFO) {
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				// Each reply goes through arrowStringReplace first, and the next step runs only
				// when CommonUtils.isMsgSuccessOrFail accepts it. A failed status just leaves the
				// screen open.
				String buff = StringUtil.arrowStringReplace((String)msg.obj);
				CLog.d("TONE", buff);
				if(CommonUtils.isMsgSuccessOrFail(mContext, buff)) {
					try {
						chatRoomInfoJson(buff);
					} catch(Exception e) {
						CLog.d("TONE", e.toString());
					}
				}
			}
		} else if(action == REQ_MY_CHAT_DELETE) {
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String buff = StringUtil.arrowStringReplace((String)msg.obj);
				CLog.d("TONE", buff);
				if(CommonUtils.isMsgSuccessOrFail(mContext, buff)) {
					//broadcast
					ChattingMsgVo data = new ChattingMsgVo();
					data.setCmd("chat");
					data.setAction("myChatDelete");
					data.setMcrCode(mcrCode);
					data.setUifUid(super.getUifUid());
					Intent intent = new Intent("data");
					intent.putExtra("data", data);
					// sendBroadcastSync runs the in-process receivers before it returns, so any
					// listener for "myChatDelete" on this room and user has run before this screen
					// finishes.
					LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

					//after
					Toast.makeText(mContext, mContext.getResources().getString(R.string.has_been_unregistered_successfully), Toast.LENGTH_SHORT).show();

					// Reusing the launching intent returns its original extras, including mcrCode
					// and mcrName, together with the new "action" value.
					Intent refresh = getIntent();
					refresh.putExtra("action", "myChatDelete");
					setResult(RESULT_OK, refresh);
					finish();
				}
			}
		} else if(action == REQ_CHATROOM_DELETE) {
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String buff = StringUtil.arrowStringReplace((String)msg.obj);
				CLog.d("TONE", buff);
				if(CommonUtils.isMsgSuccessOrFail(mContext, buff)) {
					//broadcast
					ChattingMsgVo data = new ChattingMsgVo();
					data.setCmd("chat");
					// The whole-room deletion follows the same broadcast-then-finish path as the
					// message deletion, but with action "allChatDelete".
					data.setAction("allChatDelete");
					data.setMcrCode(mcrCode);
					data.setUifUid(super.getUifUid());
					Intent intent = new Intent("data");
					intent.putExtra("data", data);
					LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

					//after
					Toast.makeText(mContext, mContext.getResources().getString(R.string.has_been_unregistered_successfully), Toast.LENGTH_SHORT).show();

					Intent refresh = getIntent();
					refresh.putExtra("action", "allChatDelete");
					setResult(RESULT_OK, refresh);
					finish();
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The screen-password flag is set again on every return, and only the gallery and camera
		// branches clear it before the crop screen starts.
		ComPreference.getInstance().setIsScreenPwd(true);

		if (requestCode == 1) {		// 이미지 선택
			if (resultCode == RESULT_OK) {
				ComPreference.getInstance().setIsScreenPwd(false);

				//bitmap 가져오기
				Bitmap bitmap 	= mImageUtil.setUri(intent.getData());
				String savePath = mImageUtil.getPath();

				if(bitmap != null){
					saveBitmapToFile(bitmap, savePath);
					ArrayList<String> pathList = new ArrayList<>();
					pathList.add(savePath);
					Intent intentCrop = new Intent(mContext, CropImageMainActivity.class);
					intentCrop.putExtra("action", "ChattingRoomBackColor");            // 넘어가는 화면에서 이 action 값으로 사용
					intentCrop.putStringArrayListExtra("ImagePathArray", pathList);
					mAct.startActivityForResult(intentCrop, 9);
				}
			}
		} else if(requestCode == 2) {	// 이미지 카메라 촬영
			if (resultCode == RESULT_OK) {
				ComPreference.getInstance().setIsScreenPwd(false);

				//bitmap 가져오기
				Bitmap bitmap 	= mImageUtil.init();
				String savePath = mImageUtil.getPath();

				if(bitmap != null){
					saveBitmapToFile(bitmap, savePath);
					ArrayList<String> pathList = new ArrayList<>();
					pathList.add(savePath);
					Intent intentCrop = new Intent(mContext, CropImageMainActivity.class);
					intentCrop.putExtra("action", "ChattingRoomBackColor");            // 넘어가는 화면에서 이 action 값으로 사용
					intentCrop.putStringArrayListExtra("ImagePathArray", pathList);
					mAct.startActivityForResult(intentCrop, 9);
				}
			}
		} else if(requestCode == CROP_FROM_CAMERA) {		// 이미지 화질 변경, 크롭 나왔을 때
			if(resultCode == RESULT_OK) {

				Bundle extras = intent.getExtras();

				// Crop된 이미지를 저장하기 위한 FileName
				String filename = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".png";


				String filePath = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename)).getPath();
				if(extras != null) {
					// Crop된 이미지를 저장하기 위해 FileStorage주소를 가져오고 그 주소에 해당하는 파일을 만듬
					Bitmap photo = extras.getParcelable("data");
					storeCropImage(photo, filePath);

					JSONObject job = new JSONObject();
					try {
						job.put("mcrCode"		, mcrCode);
						job.put("room_color_type"	, "PHOTO");
						job.put("room_value"	, filePath);
						JSONSharedPreferences.saveJSONObject(mContext, mcrCode, job);
						Intent refresh = new Intent();
						refresh.putExtra("action", "colorChange");
						setResult(RESULT_OK, refresh);
						finish();
					} catch (JSONException e) {
						CLog.d("TONE", e.toString());
					}

				}


				// 임시 파일 삭제
				try {
					File f = new File(mImageCaptureUri.getPath());
					if (f.exists()) {
						f.delete();
					}
				} catch (Exception e) {
					CLog.e("TONE", e.toString());
				}
			}
		} else if(requestCode == 1002) {				// 채팅방 화면 변경 후 // color, image, illust 선택 후
			// Closing here passes the chosen color or illustration back one more level, so the
			// caller sees "colorChange".
			if(resultCode == RESULT_OK) {				// 창 선택이 다 끝난 후 이전 창으로 되돌리기
				Intent refresh = getIntent();
				refresh.putExtra("action", "colorChange");
				setResult(RESULT_OK, refresh);
				finish();
			}
		} else if(requestCode == 9) {					// 이미지 선택, 촬영 crop
			if(resultCode == RESULT_OK) {				// 정상적으로 작업이 완료되었을 경우
				// Only a single returned path is handled. An empty path, a missing file or a list
				// of any other size leaves the screen open with nothing saved.
				ArrayList<String> pathList = intent.getStringArrayListExtra("ImagePathArray");
				if(pathList.size() == 1) {
					String path = pathList.get(0);
					if(path.length() > 0 && new File(path).exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(path);

						// The cropped file is decoded and written again as a PNG in the background
						// directory, and the saved entry points at that copy.
						String filename = "chatroom_background_" + String.valueOf(System.currentTimeMillis()) + ".png";
						String filePath = Uri.fromFile(new File(new FileUtils(mContext).geChatroomBackImageDirectory(), filename)).getPath();

						storeCropImage(bitmap, filePath);

						JSONObject job = new JSONObject();
						try {
							job.put("mcrCode"		, mcrCode);
							job.put("room_color_type"	, "PHOTO");
							job.put("room_value"	, filePath);
							JSONSharedPreferences.saveJSONObject(mContext, mcrCode, job);
							Intent refresh = new Intent();
							refresh.putExtra("action", "colorChange");
							setResult(RESULT_OK, refresh);
							finish();
						} catch (JSONException e) {
							CLog.d("TONE", e.toString());
						}
					}
				}
			} else {
				// When cropping is cancelled, the JPEG temp file written before the crop screen
				// opened is deleted.
				if(mImageUtil != null && mImageUtil.getPath() != null) {
					File f = new File(mImageUtil.getPath());
					if (f.exists()) {
						f.delete();
					}
				}
			}
		} else if(requestCode == 1003) {				// 채팅방 이름 변경 후
			if(resultCode == RESULT_OK) {
				// The new name is only shown here, since the rename screen handled any saving and
				// this screen stays open.
				mcrName = intent.getExtras().getString("mcrName");
				display();
			}
		}
	}

	/**
	 * 크롭된 이미지를 저장하기 위해 설정된 경로에 파일을 생성하는 메소드
	 *
	 * @param bitmap
	 * @param filePath
	 */
	private void storeCropImage(Bitmap bitmap, String filePath) {
		// PNG is lossless, so the quality value 100 has no effect. createNewFile runs before
		// compress, so a failure, such as a null bitmap, can leave an empty or partial file.
		// Errors are only logged.
		OutputStream out = null;
		File copyFile = new File(filePath);
		try {
			copyFile.createNewFile();
			out = new FileOutputStream(copyFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				CLog.d("TONE", e.toString());
			}
		}
	}

	public void dialogAlbum() {
		// The item order in this array must match the positions below: 0 opens the camera with
		// request 2 and 1 opens the gallery with request 1. Any other position does nothing.
		final String[] items = mContext.getResources().getStringArray(R.array.createcommunityselectpictype);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, 3);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int pos) {
				ComPreference.getInstance().setIsScreenPwd(false);

				// The temp file from any earlier pick is deleted before a new one starts, so that
				// leftover images do not pile up.
				if(mImageUtil != null && mImageUtil.getPath() != null) {
					File f = new File(mImageUtil.getPath());
					if (f.exists()) {
						f.delete();
					}
				}

				ComPreference.getInstance().setIsScreenPwd(false);

				if (pos == 0) {
					mImageUtil.doTakePhotoAction(2);
				} else if (pos == 1) {
					mImageUtil.doTakeAlbumAction(1);
				}
			}
		});
		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Same steps as storeCropImage but writes JPEG at full quality. The gallery and camera
	 * branches use it to hand a file to the crop screen.
	 */
	public void saveBitmapToFile(Bitmap bm, String savePath) {
		OutputStream out = null;
		File copyFile = new File(savePath);
		try {
			copyFile.createNewFile();
			out = new FileOutputStream(copyFile);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				CLog.d("TONE", e.toString());
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Activity가 종료 되기 전 호출
	 */
	@Override
	protected void onDestroy() {
		// 임시 파일 삭제
		if(mImageUtil != null && mImageUtil.getPath() != null) {
			File f = new File(mImageUtil.getPath());
			if (f.exists()) {
				f.delete();
			}
		}

		super.onDestroy();
	}

	public void dialogMyChatDeleteConfirm() {
		String msg = mContext.getResources().getString(R.string.Are_you_sure_you_want_to_delete_this_message);
		String okBtn = mContext.getResources().getString(R.string.Delete_message);
		String cancelBtn = mContext.getResources().getString(R.string.cancel);

		// The dialog cannot be dismissed by back or an outside tap. Cancel only closes it, and the
		// delete button sends the request.
		AlertDialog.Builder ad = new AlertDialog.Builder(mAct, 3);
		ad.setMessage(msg).setCancelable(false)
				.setPositiveButton(okBtn, new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						reqMyChatDeleteTask();
					}
				})
				.setNegativeButton(cancelBtn, new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog dialogEmotion = ad.create();
		dialogEmotion.show();
	}

	public void dialogChatRoomDeleteConfirm() {
		String msg = mContext.getResources().getString(R.string.Deleting_a_chat_room_deletes_all_conversations_in_the_chat_room);
		String okBtn = mContext.getResources().getString(R.string.Delete_chat_room);
		String cancelBtn = mContext.getResources().getString(R.string.cancel);

		// This confirmation works like the message one, but it sends the whole-room delete
		// request.
		AlertDialog.Builder ad = new AlertDialog.Builder(mAct, 3);
		ad.setMessage(msg).setCancelable(false)
				.setPositiveButton(okBtn, new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						reqChatRoomDeleteTask();
					}
				})
				.setNegativeButton(cancelBtn, new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog dialogEmotion = ad.create();
		dialogEmotion.show();
	}

	/**
	 * 채팅방정보
	 */
	public void reqChatRoomInfoTask() {
		//post data 셋팅
		HashMap<String, String> params = new HashMap<>();
		// All three requests send the same two parameters: the current user's id from the base
		// class and the room code.
		params.put("uifUid",getUifUid());
		params.put("mcrCode",mcrCode);

		// The request id REQ_GET_CHATROOM_INFO is passed with mHandler so the reply can be matched
		// in onHandlerMessage, and the progress dialog shown next is hidden there.
		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/chat/getChatRoomInfo", REQ_GET_CHATROOM_INFO, getHeadersNetParams(mContext), params).execute();
		CommonUtils.showDialog(mContext);
	}

	/**
	 * 내 채팅삭제
	 */
	public void reqMyChatDeleteTask() {
		//post data 셋팅
		HashMap<String, String> params = new HashMap<>();
		params.put("uifUid",getUifUid());
		params.put("mcrCode",mcrCode);

		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/chat/myChatDelete", REQ_MY_CHAT_DELETE, getHeadersNetParams(mContext), params).execute();
		CommonUtils.showDialog(mContext);
	}

	/**
	 * 채팅방 삭제
	 */
	public void reqChatRoomDeleteTask() {
		//post data 셋팅
		HashMap<String, String> params = new HashMap<>();
		params.put("uifUid",getUifUid());
		params.put("mcrCode",mcrCode);

		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/chat/chatRoomDelete", REQ_CHATROOM_DELETE, getHeadersNetParams(mContext), params).execute();
		CommonUtils.showDialog(mContext);
	}

	/**
	 * 채팅방정보파싱
	 * @param json
	 */
	private void chatRoomInfoJson(String json) {
		// Reads the reply only when RESULT is "SUCCESS". ROOM_INFO is itself JSON text, so it is
		// parsed a second time to get UIF_UID.
		if(json == null || json.length() < 1) return;
		try{
			JSONObject job = new JSONObject(json);
			if("SUCCESS".equals(job.getString("RESULT"))) {

				try{
					String ROOM_INFO = job.getString("ROOM_INFO");
					String UIF_UID = JsonParseUtils.stringOrEmpty(new JSONObject(ROOM_INFO), "UIF_UID");
					// Only the room's owner can get the room-delete row, and only when chat_delete
					// is "true". For anyone else the row is hidden. A missing UIF_UID gives an
					// empty string, which hides it.
					if(super.getUifUid().equals(UIF_UID)){
						if(Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_delete))){
							layout_chatroom_delete.setVisibility(View.VISIBLE);
						}

					}else{
						layout_chatroom_delete.setVisibility(View.GONE);
					}
				}catch(Exception e){
					CLog.d("TONE", e.toString());
				}
			}
		}catch(Exception e){

		}

	}
}
