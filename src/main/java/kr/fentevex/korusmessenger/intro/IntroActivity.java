/*
 * Launch screen that resets notification state and settings, checks the app version with the
 * server, then sends the user onward. onCreate prepares preferences and channels and, unless the
 * rooting check trips, calls init, which posts the version request and shows a progress dialog.
 * The reply comes back through onHandlerMessage, which hides the dialog and hands the body to
 * versionJson; that either offers an update or calls checkLoginAndStart, and every failure path
 * calls checkLoginAndStart too. checkLoginAndStart then opens login, a push target, a deep-link
 * target or, after one second, the main tab screen.
 */
package kr.fentevex.korusmessenger.intro;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import androidx.core.splashscreen.SplashScreen;

import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitDownloadProgressBarAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.shortcutbadger.util.ShortcutBadger;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.db.DBManager;
import kr.fentevex.korusmessenger.login.LoginActivity;
import kr.fentevex.korusmessenger.login.ScreenPasswdActivity;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.service.MQTTService;
import kr.fentevex.korusmessenger.service.noti.OelloNotiManager;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends ExActivity {

	//region[필드부] 필드

	private Context mContext;

	/**
	 * Declared but never assigned or read in this class.
	 */
	HttpPostClientAsync cNet;

	/**
	 * Created lazily by isPushCodeCheck and closed only on the push-notification route of
	 * checkLoginAndStart.
	 */
	DBManager dbManager;

	/**
	 * Launch extras captured in onCreate; when non-null, checkLoginAndStart treats the launch as
	 * coming from a push notification.
	 */
	Bundle fmcBundle;

	//endregion

	//region[생명주기] 생명주기 함수

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// super.init runs after setContentView, so the base class sees the inflated layout.
		super.onCreate(savedInstanceState);

		SplashScreen.installSplashScreen(this);

		setContentView(R.layout.activity_intro);

		super.init(IntroActivity.this);

		mContext = this;

		// Captured before any routing so that checkLoginAndStart, which runs later from the
		// network reply, still sees the extras of this launch.
		fmcBundle = getIntent().getExtras();

		/* StrictMode 무력화 */
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		//개인설정 정보(배지, 설정값)
		ComPreference.getInstance().init(IntroActivity.this);
		// Opening the app clears the stored badge, the launcher shortcut badge and every posted
		// notification, so all three start at zero together.
		ComPreference.getInstance().setBadger("0");
		//shortCutBadger 초기화
		ShortcutBadger.with(mContext.getApplicationContext()).count(0);
		//Notification Clear
		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		//image_size 기본설정 : 고용량(high)
		ComPreference.getInstance().setConfigValue("image_size", mContext.getResources().getString(R.string.image_attech_high));

		/* 알림 사운드 설정 : Y, N */
		if (ComPreference.getInstance().getConfigValue("alarm_sound").equals("")) {
			ComPreference.getInstance().setConfigValue("alarm_sound", "Y");
		}

		/* 진동 설정 : Y, N */
		if (ComPreference.getInstance().getConfigValue("alarm_vibrate").equals("")) {
			ComPreference.getInstance().setConfigValue("alarm_vibrate", "Y");
		}

		/* LED 설정 : Y, N */
		if (ComPreference.getInstance().getConfigValue("alarm_light").equals("")) {
			ComPreference.getInstance().setConfigValue("alarm_light", "Y");
		}

		/* 푸시 채널 생성, 푸시 채널 설정에 사용 */
		NotificationChannel channel = new NotificationChannel("fcm_default_channel", "News", NotificationManager.IMPORTANCE_LOW);
		notificationManager = getSystemService(NotificationManager.class);
		notificationManager.createNotificationChannel(channel);

		OelloNotiManager.createChannel(this);

		// When the check is true the dialog cannot be dismissed without its button, which finishes
		// the activity; init is never called, so no version request or routing happens.
		if (isRootingCheckFunc()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage(mContext.getResources().getString(R.string.The_OS_on_your_phone_is_not_secure_and_will_shut_down_your_app)).setCancelable(false).setPositiveButton(mContext.getResources().getString(R.string.confirmation), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			init();
			Log.d("", "");
		}
	}
	//endregion

	//region[서비스부] 네트웍

	private void init() {
		/* 버전체크 */
		HashMap<String, String> params = new HashMap<String , String>();
		// Empty parameter map; the base-class headers carry the request context, and the reply
		// reaches onHandlerMessage through mHandler.
		RetrofitPostClientAsync versionRequest = new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/appVersion", 1, getHeadersNetParams(mContext), params);
		versionRequest.execute();

		// Shown after execute; onHandlerMessage hides it first thing for every reply, error or
		// retry.
		CommonUtils.showDialog(mContext);
	}

	/**
	 * Routes the user once the version step is over; it can be reached from versionJson, from the
	 * update dialog's later button, or from any error in onHandlerMessage.
	 */
	private void checkLoginAndStart() {
		String uifUid = "";

		ComPreference.getInstance().init(IntroActivity.this);
		uifUid = ComPreference.getInstance().getConfigValue("uifUid");

		// An empty stored uifUid means no saved login, so the else branch opens LoginActivity
		// instead.
		if (!uifUid.equals("")) {
			/* 메신저 MQTT 체크하기 */
			if(!serviceIsRunning()) {
				Intent checkIntent = new Intent(mContext, MQTTService.class);
				// A foreground service must call startForeground shortly after starting, which is
				// left to MQTTService.
				mContext.startForegroundService(checkIntent);
			}

			JSONObject jsonObjData;
			try {
				if (fmcBundle != null) {
					jsonObjData = new JSONObject();
					for (String key : fmcBundle.keySet()) {
						// JSONObject.wrap turns each extra into a JSON-safe value, so the later
						// getString calls can read bundle values of any type.
						jsonObjData.put(key, JSONObject.wrap(fmcBundle.get(key)));
					}

					// The boolean result is ignored here; the call only records the code in
					// history. A bundle with no pushCode makes getString throw, which skips this
					// route and lands in the catch, ending in mainScreenActivity.
					isPushCodeCheck(jsonObjData.getString("pushCode"));

					String notiType = JsonParseUtils.stringOrEmpty(jsonObjData, "cmd");
					String action = JsonParseUtils.stringOrEmpty(jsonObjData, "action");

					// The screen-lock flag is passed on only when the option is on and
					// isScreenActivity also returns true.
					boolean scrPwd = ComPreference.getInstance().getConfigBoolean("use_screen_pw");
					if (scrPwd) {
						scrPwd = isScreenActivity();
					}

					final Intent mainIntent = new Intent(mContext, ChattingTabListActivity.class);
					mainIntent.putExtra("notiType", notiType);
					mainIntent.putExtra("action", action);
					mainIntent.putExtra("isScreenPwd", scrPwd);

					// For a message push the target box is pre-built: a payload with cmd message,
					// mCode M1 and uifUid U1 yields a box with code M1, target U1 and target count
					// 1. A missing mCode or uifUid throws before startActivity, so the route falls
					// back to mainScreenActivity.
					if (notiType.equals("message")) {
						MsgBoxListVo msgBoxListVo = new MsgBoxListVo();
						msgBoxListVo.setMMG_TARGET_CNT("1");
						msgBoxListVo.setMMG_CODE(jsonObjData.getString("mCode"));				/* 메세지함 코드 */
						msgBoxListVo.setMMG_TARGET_UID(jsonObjData.getString("uifUid"));		/* 상대방 UID */
						mainIntent.putExtra("data", msgBoxListVo);
					}

					/* Task 최상단 화면 1개만 유지 */
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainIntent);
					finish();
					Log.d("", notiType);

					// Closed here because isPushCodeCheck above opened it on this route.
					if (dbManager != null) {
						dbManager.close();
					}

				} else if (getIntent() != null) {
					Uri uri = getIntent().getData();

					// A launch URI carries ConnectType, ConnectValue and ConnectValueName query
					// values; any exception while forwarding them opens the tab screen with no
					// extras instead.
					if (uri != null) {
						try {
							CLog.d("TONE", uri.toString());
							CLog.d("TONE", uri.getQueryParameter("ConnectType"));
							CLog.d("TONE", uri.getQueryParameter("ConnectValue"));
							Intent mainIntent = new Intent(mContext, ChattingTabListActivity.class);
							mainIntent.putExtra("ConnectType", uri.getQueryParameter("ConnectType"));
							mainIntent.putExtra("ConnectValue", uri.getQueryParameter("ConnectValue"));
							mainIntent.putExtra("ConnectValueName", uri.getQueryParameter("ConnectValueName"));
							mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mainIntent);
							finish();
						} catch (Exception e) {
							Intent intent = new Intent(mContext, ChattingTabListActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						/* 자동로그인시 스플래시 화면을 1초간 보여준다음 메인화면으로 이동 */
						mainScreenActivity();
					}
				} else {
					/* 자동로그인시 스플래시 화면을 1초간 보여준다음 메인화면으로 이동 */
					mainScreenActivity();
				}
			} catch (JSONException e) {
				/* 자동로그인시 스플래시 화면을 1초간 보여준다음 메인화면으로 이동 */
				mainScreenActivity();
			}

		} else {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);

			finish();
		}
	}

	/* Splash 화면 처리 Handler */
	public void mainScreenActivity() {
		// The delay runs on the main looper, so the Intent, preference and activity calls in run
		// stay on the UI thread; the activity finishes one second after this call.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				final Intent intent = new Intent(mContext, ChattingTabListActivity.class);
				/* 새 Task로 시작하고 기존 Task는 비움 */
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);

				try {
					boolean scrPwd = ComPreference.getInstance().getConfigBoolean("use_screen_pw");
					// The flag is set to true before the option is read, on both branches.
					ComPreference.getInstance().setIsScreenPwd(true);
					if (scrPwd) {
						// The lock screen starts after the tab screen and so sits above it; it is
						// skipped when isScreenActivity already returns true.
						if (!isScreenActivity()) {
							final Intent sIntent = new Intent(mContext, ScreenPasswdActivity.class);
							sIntent.putExtra("action", "screen_lock");
							startActivity(sIntent);
						}
					} else {
						ComPreference.getInstance().setIsScreenPwd(true);
					}
				} catch (Exception e) {
					CLog.e("TONE", e.toString());
				}

				finish();

				// Must follow finish to replace the default exit animation with the slide.
				overridePendingTransition(R.anim.anim_slide_in_right,
						R.anim.anim_slide_out_left);
			}
		}, 1000L);
	}
	//endregion

	//region[유틸리티부] 유틸리티

	/* 업데이트 */
	private void update() {
		// The downloadstie resource picks the channel: playstore opens the store page for this
		// package, any other value opens installurl plus /app in a browser.
		if (this.mContext.getResources().getString(R.string.downloadstie).equals("playstore")) {
			// The screen-password flag is cleared before leaving for the store; this branch does
			// not finish the activity.
			ComPreference.getInstance().setIsScreenPwd(false);
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			final String packageName = "market://details?id=" + this.mContext.getApplicationContext().getPackageName();

			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse(packageName));
			startActivity(intent);
		} else {
			Uri uri = Uri.parse(this.getResources().getString(R.string.installurl) + "/app");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			finish();
		}
	}

	/* TONE newversino json parsing */
	private void versionJson(String data) {
		// Null or empty data skips parsing and goes straight to checkLoginAndStart.
		try {
			if (data != null && data.length() >= 1) {
				CLog.v("TONE", data);

				JSONObject jsonObject = new JSONObject(data);

				String myVer = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
				String currVer = "";
				String androidNote = "";
				/* JSON VERSION 파싱 */
				String jVersion = jsonObject.getString("VERSION");
				JSONObject jsonObjVer = new JSONObject(jVersion);
				currVer = jsonObjVer.getString("androidCurrVer");
				androidNote = "";

				// androidNote is optional: a missing key makes getString throw, and the catch
				// leaves the note empty so the default update text is shown.
				try {
					if (jsonObjVer.getString("androidNote") != null && !jsonObjVer.getString("androidNote").equals("")) {
						androidNote = jsonObjVer.getString("androidNote");
					}
				} catch(Exception e) {
					androidNote = "";
				}

				CLog.v("TONE", "compare : " + CommonUtils.compareVersion(myVer, currVer));

				/* 업데이트 조건 */
				if (CommonUtils.compareVersion(myVer, currVer) < 0) {
					//업데이트를 해야 할 경우
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
					builder.setTitle(getResources().getString(R.string.login_update_information));
					if (androidNote == null || androidNote.equals("")) {
						builder.setMessage(getResources().getString(R.string.login_the_latest_updated_information));
					} else {
						builder.setMessage(androidNote);
					}
					// Not cancelable, so the user must pick update or later; later continues to
					// login exactly as if no update were needed.
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(R.string.confirmation), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							update();
						}
					}).setNegativeButton(getResources().getString(R.string.login_next_time), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							checkLoginAndStart();
							versionCheck = true;
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				} else {
					/* 자동로그인체크 */
					checkLoginAndStart();
				}

			} else {
				/* 자동로그인체크 */
				checkLoginAndStart();
			}
		} catch (Exception e) {
			CLog.e("TONE", "ERROR versionJson : " + e.toString());
			Toast.makeText(mContext, getResources().getString(R.string.login_did_not_receive_the_updated_information), Toast.LENGTH_SHORT).show();
			/* 자동로그인체크 */
			checkLoginAndStart();
		}
	}

	/**
	 * 푸시 코드가 이미 처리되었는지 확인하고, 처음이면 이력에 저장
	 * @param pushCode
	 */
	public boolean isPushCodeCheck(String pushCode) {
		// Returns true only when the code is already in TONE_PUSH_HISTORY; a new code is inserted
		// with the current time and false is returned. A null cursor or an exception during the
		// check leaves false and may skip the insert.
		boolean result = false;

		// Created on first use and reused after that; checkLoginAndStart closes it when the push
		// route finishes.
		if (dbManager == null) {
			dbManager = new DBManager(getApplicationContext());
		}

		/* SQL 문자열 리터럴용 따옴표 이스케이프 */
		String safePushCode = pushCode == null ? null : pushCode.replace("'", "''");

		Cursor c = dbManager.select("SELECT PUSH_CODE " +
				"FROM TONE_PUSH_HISTORY " +
				"WHERE PUSH_CODE = '" + safePushCode + "'" +
				"      LIMIT 1       ");

		if (c != null) {
			try {
				if (c.getCount() > 0) {
					result = true;
				} else {
					dbManager.insert("INSERT OR REPLACE INTO TONE_PUSH_HISTORY (PUSH_CODE, PUSH_DATE) values('" + safePushCode + "', datetime() );");
				}
			} catch (Exception e) {

			} finally {
				// Closed in finally so the cursor is released even when the insert throws.
				c.close();
			}
		}

		return result;
	}

	/* APK Download */
	private void apkDownLoad() {
		// Replaces the VM policy with a default, empty one before the download starts.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		// The APK is fetched from the server url plus /resources/MOBILE_APP/ and the project app
		// name with .apk, and saved under that same file name in the FileUtils storage directory.
		String LOCAL_URL = this.mContext.getResources().getString(R.string.url)  + "/resources/MOBILE_APP/" + mContext.getResources().getString(R.string.project_app_name)  + ".apk";
		String LOCAL_FILE_NAME = mContext.getResources().getString(R.string.project_app_name)  + ".apk";
		String MESSENGER_APP_PATH = new FileUtils(mContext).getKOURSMESSENGERStorageDirectory();
		ComPreference.getInstance().setIsScreenPwd(false);
		RetrofitDownloadProgressBarAsync cNetDownload = new RetrofitDownloadProgressBarAsync(this.mContext, this.mContext.getResources().getString(R.string.url), LOCAL_URL, LOCAL_FILE_NAME, MESSENGER_APP_PATH, "");
		cNetDownload.execute();
	}
	//endregion

	@Override
	protected void onEventTitleBarClick(int nIdx) {

	}

	/**
	 * Every reply first hides the progress dialog from init, then either parses the version data,
	 * retries, or continues to login.
	 */
	@Override
	protected void onHandlerMessage(Message msg) {

		CommonUtils.hideDialog();

		switch (msg.what) {
			case 0:
				// Replies with what 0 are parsed without checking a status; with what 1, only
				// success status is parsed and any other status shows a toast and continues.
				versionJson(StringUtil.arrowStringReplace((String)msg.obj));
				break;
			case 1:
				if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
					versionJson(StringUtil.arrowStringReplace((String)msg.obj));
				} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {	/* API RESPONSE 101 */
					Toast.makeText(mContext, getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
					checkLoginAndStart();
				} else {	/* API RESPONSE Others*/
					Toast.makeText(mContext, getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
					checkLoginAndStart();
				}
				break;
			case 99998:
			case 99999:
				// Both codes call init again, which sends a new version request and shows the
				// dialog once more.
				init();
				break;
			default:
				// Only values below -1 get an error toast, and only for the three known error
				// codes; every other default value continues to login silently.
				if (msg.what < -1) {
					if (msg.what == CDefine.MSG_STATUS_NET_CONNECT_ERROR) {
						Toast.makeText(mContext, getResources().getString(R.string.the_connection_to_the_server_has_failed), Toast.LENGTH_SHORT).show();
					} else if (msg.what == CDefine.MSG_STATUS_PARAMS_NOT_ENOUGH) {
						Toast.makeText(mContext, getResources().getString(R.string.the_connection_to_the_server_has_parameter), Toast.LENGTH_SHORT).show();
					} else if (msg.what == CDefine.MSG_STATUS_CONNECT_CANCEL) {
						Toast.makeText(mContext, getResources().getString(R.string.the_connection_to_the_server_has_cancel), Toast.LENGTH_SHORT).show();
					}
				}
				checkLoginAndStart();
				break;
		}
	}


	/**
	 * Hides the dialog so it does not outlive the activity when the activity is destroyed before a
	 * reply arrives.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonUtils.hideDialog();
	}
}
