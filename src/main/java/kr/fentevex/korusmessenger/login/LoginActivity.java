/*
 * Runs the sign-in screen. On creation it asks for runtime permissions, records the keyboard
 * height whenever the ID field gains focus, and requests the list of top-class codes from the
 * server. The user picks a top class in TopClassSelectActivity, and that result sets topClassCode
 * and immediately calls sendLogin. Both server requests report back through mHandler and are
 * routed by request code in onHandlerMessage to topClassNameJson or loginJson. A SUCCESS login
 * stores topics and user info in ComPreference, marks the TONE preferences as authenticated and
 * replaces the task with ChattingTabListActivity; a NEWDEVICE reply opens NewDeviceActivity
 * instead.
 */
package kr.fentevex.korusmessenger.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.login.vo.TopClassVO;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.permission.PermissionListener;
import kr.fentevex.korusmessenger.permission.TedPermission;
import kr.fentevex.korusmessenger.service.MQTTService;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ExActivity {

	HttpPostClientAsync cNet;

	private EditText mEtId;
	private EditText mEtPwd;

	private Button mBtnLogin;

	private RelativeLayout parentLayout;

	private Context mContext;

	/**
	 * Filled only by topClassNameJson and handed whole to the picker as a Serializable extra, so
	 * it stays empty until the list response has been parsed.
	 */
	private ArrayList<TopClassVO> mTopClassList;

	private Button button_topClassName;

	/**
	 * An empty string means no top class has been chosen, and sendLogin refuses to proceed; only
	 * onActivityResult assigns it.
	 */
	private String topClassCode = "";

	private final int INTENT_TOP_CLASSCODE = 1000;

	/**
	 * Each value is passed to the request as its id and comes back as msg.what, so the two must
	 * differ from each other and stay non-negative, because negative values below -1 are treated
	 * as client-side errors.
	 */
	private int REQ_GET_TOPCLASS_LIST = 1001;
	private int REQ_GET_LOGIN_CHECK   = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 캡쳐 방지 */
		boolean detechted = Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use));
		// Boolean.parseBoolean yields true only for "true" in any case, so any other resource
		// value leaves screenshots allowed; FLAG_SECURE blocks screenshots and screen recording of
		// this window.
		if (detechted) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_login);
		super.init(this);
		ComPreference.getInstance().setIsScreenPwd(false);

		mContext = LoginActivity.this;

		button_topClassName = (Button) findViewById(R.id.button_topClassName);
		button_topClassName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openTopClassActivity();

			}
		});

		mEtId = (EditText) findViewById(R.id.id);
		mEtPwd = (EditText) findViewById(R.id.pwd);
		mTopClassList = new ArrayList<TopClassVO>();

		parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);

		CLog.d("TONE", "keyBoardHeight...................."+ComPreference.getInstance().getConfigInt("keyboard_height"));

		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendLogin();
			}
		});

		// The window pans under the soft keyboard instead of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Granting does nothing and denial only shows a toast listing the denied permissions, so
		// login stays possible either way.
		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
			}

			@Override
			public void onPermissionDenied(ArrayList<String> deniedPermissions) {
				Toast.makeText(mContext, mContext.getString(R.string.Permission_Denied) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
			}
		};

		Handler handler = new Handler(Looper.getMainLooper());
		// A zero delay still defers the permission request to a later main-looper turn, after
		// onCreate has returned.
		handler.postDelayed(new Runnable() {
			public void run() {
				// From API 33 the storage permissions are replaced by the per-media read
				// permissions, and POST_NOTIFICATIONS, which only exists from that level, is
				// added; the rest of the set is the same.
				if(Build.VERSION.SDK_INT < 33) {
					new TedPermission(mContext)
							.setPermissionListener(permissionlistener)
							.setRationaleMessage(mContext.getString(R.string.Then_the_required_access_privileges_such_as_mobile_phones))
							.setDeniedMessage(mContext.getString(R.string.If_you_reject_permission_you_can_not_use_this_service_Please_turn_on_permissions_at_Setting_Permission))
							.setGotoSettingButtonText(mContext.getString(R.string.tedpermission_permission))
							.setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.WRITE_CALENDAR, Manifest.permission.GET_ACCOUNTS)
							.check();
				} else  {
					new TedPermission(mContext)
							.setPermissionListener(permissionlistener)
							.setRationaleMessage(mContext.getString(R.string.Then_the_required_access_privileges_such_as_mobile_phones))
							.setDeniedMessage(mContext.getString(R.string.If_you_reject_permission_you_can_not_use_this_service_Please_turn_on_permissions_at_Setting_Permission))
							.setGotoSettingButtonText(mContext.getString(R.string.tedpermission_permission))
							.setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA, Manifest.permission.WRITE_CALENDAR, Manifest.permission.GET_ACCOUNTS)
							.check();
				}
			}
		},0);

		mEtId.setOnFocusChangeListener (new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Handler handler2 = new Handler(Looper.getMainLooper());
					// The 500 ms delay gives the keyboard time to appear before the visible frame
					// is measured.
					handler2.postDelayed(new Runnable() {
						public void run() {
							int heightDiff = 0;
							// When a navigation bar is present, its system height is subtracted so
							// it isn't counted as keyboard; a resource id of 0 means the dimension
							// wasn't found and heightDiff stays 0.
							if (StringUtil.getNavigationBarSize(mContext).x != 0){
								//네비게이션바 높이 알아오기...
								Resources resources = mContext.getResources();
								int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
								if (resourceId > 0) {
									heightDiff = resources.getDimensionPixelSize(resourceId);
								}
							}
							Rect r = new Rect();
							parentLayout.getWindowVisibleDisplayFrame(r);
							int screenHeight = parentLayout.getRootView().getHeight();
							// For example, a root view 2400 px high, a visible frame ending at
							// 1500 and a 120 px navigation bar give 2400 - 1500 - 120 = 780.
							int keyBoardHeight = screenHeight - (r.bottom) - heightDiff;
							CLog.d("TONE","키보드 높이를 저장함................................."+ keyBoardHeight);
							ComPreference.getInstance().setConfigValue("keyboard_height", keyBoardHeight);
						}
					}, 500);
				}
			}
		});  

		// The list is requested once per creation, and a failed request is not retried here, so
		// the picker would then open with an empty list.
		getTopClassList();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// If topTitleBar is absent, getHeight throws and the exception is only logged, so no
		// height is stored.
		View title = findViewById(R.id.topTitleBar);
		try {

			ComPreference.getInstance().setConfigValue("titlebar_height", title.getHeight());
		}catch(Exception e){
			CLog.d("TONE", e.toString());			
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(this);
		// makeGooglePlayServicesAvailable asks the user to install, update or enable Play services
		// when the check did not return SUCCESS.
		if(result != ConnectionResult.SUCCESS){			
			googleAPI.makeGooglePlayServicesAvailable(this);
		}
	}

	/* [S]회사 코드 리스트 얻기 */
	private void getTopClassList() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("none","");
		new RetrofitPostClientAsync(mContext,mHandler, getResources().getString(R.string.url), "/mobile/getTopClassList", REQ_GET_TOPCLASS_LIST,getHeadersNetParams(mContext),param).execute();
		// The progress dialog opened here is closed at the end of onHandlerMessage, whichever
		// message arrives.
		CommonUtils.showDialog(mContext);
	}
	/* [S] 로그인 부분 */

	private void sendLogin() {
		/* 소프트키보드 down */
		try {
			// getCurrentFocus can return null; the resulting exception is swallowed so validation
			// and login still run.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		catch(Exception e) {
		}

		// Checks run in this order: top class, then ID, then password, and the first failure shows
		// its toast and stops. They test the raw text, so an ID of only spaces passes here but is
		// sent empty after the spaces are stripped.
		if (topClassCode.equals("")) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.login_select_the_agency_you_want_to_sign_in_to), Toast.LENGTH_SHORT).show();
			return;
		}
		if (mEtId.getEditableText().toString().equals("")) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.login_please_enter_a_identity), Toast.LENGTH_SHORT).show();
			return;
		}
		if (mEtPwd.getEditableText().toString().equals("")) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.login_please_enter_a_password), Toast.LENGTH_SHORT).show();
			return;
		}
		ComPreference.getInstance().init(this);
		// When no registration_id is stored yet, the device's ANDROID_ID is saved in its place.
		if (ComPreference.getInstance().getConfigValue("registration_id").equals("") || ComPreference.getInstance().getConfigValue("registration_id").length() < 1) {
			ComPreference.getInstance().setConfigValue("registration_id", Settings.Secure.getString(LoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID));
		}

		HashMap<String, String> param = new HashMap<>();
		param.put("topCode", topClassCode);
		// Every space is removed, not just the ends, so "ab c" is sent as "abc".
		param.put("id", mEtId.getEditableText().toString().replaceAll(" ", ""));
		try {
			// The password is sent as the SHA-256 digest of its space-stripped text.
			param.put("pwd", StringUtil.sha256(mEtPwd.getEditableText().toString().replaceAll(" ", "")));
		} catch (Exception e) {
			param.put("pwd", mEtPwd.getEditableText().toString().trim());
		}
		new RetrofitPostClientAsync(mContext,mHandler, getResources().getString(R.string.url), "/mobile/login", REQ_GET_LOGIN_CHECK, getHeadersNetParams(mContext),param).execute();
		CommonUtils.showDialog(mContext);
	}

	/* [E] 로그인 부분 */

	// ###############################################################################

	@SuppressWarnings("incomplete-switch")
	@Override
	protected void onHandlerMessage(Message msg) {
		// Responses are matched to their request by msg.what; any arg1 other than success produces
		// the same retry toast.
		if(msg.what == REQ_GET_TOPCLASS_LIST){
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
				String eData = StringUtil.arrowStringReplace((String) msg.obj);
				topClassNameJson(eData);

			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
				Toast.makeText(mContext,mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext,mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
			}
		}else if(msg.what == REQ_GET_LOGIN_CHECK){
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
				String eData = StringUtil.arrowStringReplace((String) msg.obj);
				loginJson(eData);
			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
				Toast.makeText(mContext,mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext,mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
			}
		}else if(msg.what < -1){ // 일반적인 에러 (Client 에서 발생함) 토스트
			if(msg.what == CDefine.MSG_STATUS_NET_CONNECT_ERROR){
				Toast.makeText(mContext,mContext.getResources().getString(R.string.the_connection_to_the_server_has_failed),Toast.LENGTH_SHORT).show();
			}else if(msg.what == CDefine.MSG_STATUS_PARAMS_NOT_ENOUGH){
				Toast.makeText(mContext,mContext.getResources().getString(R.string.the_connection_to_the_server_has_parameter),Toast.LENGTH_SHORT).show();
			}else if(msg.what == CDefine.MSG_STATUS_CONNECT_CANCEL){
				Toast.makeText(mContext,mContext.getResources().getString(R.string.the_connection_to_the_server_has_cancel),Toast.LENGTH_SHORT).show();
			}
		}
		// This runs for every message, so the dialog closes even when msg.what matches none of the
		// branches.
		CommonUtils.hideDialog();
	}

	/**
	 * Expects a RESULT field and, on SUCCESS, a LIST field that is read as a string and parsed
	 * again as an array. Keys are matched case-insensitively, other keys are ignored, and a
	 * missing key leaves that field of the entry unset. A non-SUCCESS result or an empty LIST
	 * keeps the previous list and shows nothing.
	 */
	private void topClassNameJson(String eData) {
		if(eData == null || eData.length() < 1){
			Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject obj = new JSONObject(eData);
			String RESULT_STR = obj.getString("RESULT");

			if("SUCCESS".equals(RESULT_STR)){

				JSONArray obj_array = new JSONArray(obj.getString("LIST"));

				if (obj_array.length() > 0) {
					// The list is cleared only once a non-empty array has been parsed, so a bad
					// reply doesn't erase earlier entries.
					mTopClassList.clear();
					for (int i = 0; i < obj_array.length(); i++) {
						TopClassVO vo = new TopClassVO();
						JSONArray arrName = obj_array.getJSONObject(i).names();
						for (int j = 0; j < arrName.length(); j++) {
							String strKey = arrName.getString(j);
							String strData = CommonUtils.checkNull(obj_array.getJSONObject(i).optString(arrName.getString(j), ""));
							CLog.d("TONE", i+ " / " + j + "  " + strKey + "  :  " + strData);
							if ("ccmTopClassCode".equalsIgnoreCase(strKey)) {
								vo.setTOP_CLASSCODE(strData);
							} else if ("ccmTopClassName".equalsIgnoreCase(strKey)) {
								vo.setTOP_CLASSNAME(strData);
							}
						}
						mTopClassList.add(vo);
					}
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
			Toast.makeText(mContext,  mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Branches on RESULT. An unknown value shows the server's DESCRIPTION, and if DESCRIPTION is
	 * missing, or any parsing step throws, the generic retry toast is shown instead.
	 */
	private void loginJson(String eData) {
		try {
			CLog.v("TONE", eData);
			JSONObject obj = new JSONObject(eData);
			String preParseStr = obj.getString("RESULT");
			if ("NEWDEVICE".equals(preParseStr)) {
				UserInfo uvo = JsonParseUtils.getUserInfoJsonParse(obj.getString("USER_INFO"));
				CLog.d("TONE", " uer id  "  + uvo.getUifUid());
				Intent intent = new Intent(mContext, NewDeviceActivity.class);
				// The new-device screen requires the user's unique id under "data" and the
				// caller's name under "trans".
				intent.putExtra("data", uvo.getUifUid());
				intent.putExtra("trans", "LoginActivity");
				startActivity(intent);
			} else if ("MULTI_TOPCODE".equals(preParseStr)) {
				Toast.makeText(mContext, getResources().getString(R.string.login_please_check_your_username_and_password), Toast.LENGTH_SHORT).show();
			} else if ("SUCCESS".equals(preParseStr)) {
				// Only when this check on the full response also returns true is the session
				// stored and the service started.
				if (CommonUtils.isMsgSuccessOrFail(mContext, eData)) {
					// userInfoJson ends by moving to the main screen, so topics are stored first;
					// the service start below is requested after that navigation.
					topicsJson(obj);
					userInfoJson(obj);

					if (!serviceIsRunning()) {
						// The service is started only when serviceIsRunning reports false, which
						// avoids a second start on repeated logins.
						startForegroundService(new Intent(mContext, MQTTService.class));
					}
				}
			} else {
				Toast.makeText(mContext, obj.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e2) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void openTopClassActivity() {
		Intent intent = new Intent(mContext, TopClassSelectActivity.class);
		Bundle bundle = new Bundle();
		// The whole current list is passed, so if the list request failed the picker receives no
		// entries.
		bundle.putSerializable("topList", mTopClassList);
		intent.putExtras(bundle);
		startActivityForResult(intent, INTENT_TOP_CLASSCODE);
	}

	/**
	 * Stores TOPICS as the raw string; if the key is missing, the exception is logged and the
	 * previously stored value stays.
	 */
	public void topicsJson(JSONObject obj){
		String topics;
		try {
			topics = obj.getString("TOPICS");
			ComPreference.getInstance().setConfigValue("topics", topics);
		} catch (JSONException e) {
			CLog.d("TONE", e.toString());					
		}
	}

	/**
	 * Stores the parsed user and derived settings, then marks TONE_ISAUTHYN with a synchronous
	 * commit before navigating. image_size and font_size are reset to their resource defaults on
	 * every login. Any exception skips all remaining steps, including navigation, and is only
	 * logged, so the user stays on this screen with no message.
	 */
	public void userInfoJson(JSONObject obj){
		try {
			UserInfo uvo = JsonParseUtils.getUserInfoJsonParse(obj.getString("USER_INFO"));
			ComPreference.getInstance().setLoginUserInfo(uvo);
			CLog.d("TONE", " uer id  "  + uvo.getUifUid());
			// The ID is stored exactly as typed, spaces included, unlike the stripped ID sent to
			// the server.
			ComPreference.getInstance().setConfigValue("usr_display_id", mEtId.getEditableText().toString()); //유저 아이디 저장 로그인시
			ComPreference.getInstance().setConfigValue("uifUid", uvo.getUifUid());//사용자유니크아이디
			ComPreference.getInstance().setConfigValue("image_size", mContext.getResources().getString(R.string.image_attech_high));
			ComPreference.getInstance().setConfigValue("font_size", String.valueOf(mContext.getResources().getDimension(R.dimen.font_content_size)));
			ComPreference.getInstance().setConfigValue("uifKind", uvo.getUifKind());

			SharedPreferences mSPTone = mContext.getSharedPreferences("TONE", Context.MODE_PRIVATE);
			SharedPreferences.Editor et = mSPTone.edit();
			et.putBoolean("TONE_ISAUTHYN", true);
			et.commit();
			mainScreenActivity();	
		} catch (Exception e) {
			CLog.d("TONE", e.toString());					
		}   		
	}


	@SuppressWarnings("incomplete-switch")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == INTENT_TOP_CLASSCODE) {
			// A cancelled picker keeps the previous selection and sends no login.
			if (resultCode == RESULT_OK) {
				String returnData = data.getExtras().getString("topClassCode");
				topClassCode = returnData;
				returnData = data.getExtras().getString("topClassName");
				button_topClassName.setText(returnData);
				// Login starts right after selection; if the ID or password is still empty,
				// sendLogin only shows the matching toast.
				sendLogin();
			}
		}
	}

	@Override
	protected void onEventTitleBarClick(int btnIdx) {

	}

	@Override
	public void onDestroy() {
		// Closes any open progress dialog so it isn't left attached to an activity that is being
		// destroyed.
		CommonUtils.hideDialog();
		super.onDestroy();
	}

	public void mainScreenActivity() {
		Intent intent = new Intent(mContext, ChattingTabListActivity.class);
		// Clearing the task removes this screen from the back stack, so Back from the main screen
		// doesn't return to login.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);

		finish();
	}

}
