/*
 * Builds the settings menu and sends each tap to the matching screen, with logout behind a confirm
 * dialog. onCreate binds all menu rows to onClick, and onResume reapplies the title bar color.
 * Logout stops the messenger service, clears the stored login data and restarts at the login
 * screen in a fresh task.
 */
package kr.fentevex.korusmessenger.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.login.LoginActivity;
import kr.fentevex.korusmessenger.login.NewDeviceActivity;
import kr.fentevex.korusmessenger.login.PasswordChangeActivity;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.service.MQTTService;

/**
 * 환경설정 메뉴: 각 설정 화면을 열고 로그아웃을 처리한다.
 */
public class SettingActivity extends ExActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_setting);

		super.init(this);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.menu_settings), "SETTINGS");

		// Every id here needs a branch in onClick; a row without one does nothing when tapped.
		int[] rows = {R.id.txt_setting_profile, R.id.txt_setting_alarm, R.id.txt_setting_screen_pw,
				R.id.txt_setting_password, R.id.txt_setting_title_color, R.id.txt_setting_main_screen,
				R.id.txt_setting_main_style, R.id.txt_setting_device, R.id.txt_setting_logout};
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 타이틀바 색상 화면에서 돌아왔을 때 바뀐 색을 적용한다.
		mTitleBar.setTitleBackGround();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Stays null for logout, which opens a dialog instead of a screen, and for any id not
		// handled below.
		Intent intent = null;
		if (id == R.id.txt_setting_profile) {
			intent = new Intent(mContext, TucMyProfileActivity.class);
		} else if (id == R.id.txt_setting_alarm) {
			intent = new Intent(mContext, SettingAlarmActivity.class);
		} else if (id == R.id.txt_setting_screen_pw) {
			intent = new Intent(mContext, SettingScreenPwdActivity.class);
		} else if (id == R.id.txt_setting_password) {
			intent = new Intent(mContext, PasswordChangeActivity.class);
		} else if (id == R.id.txt_setting_title_color) {
			intent = new Intent(mContext, SettingTitleColorActivity.class);
		} else if (id == R.id.txt_setting_main_screen) {
			intent = new Intent(mContext, SettingMainScreenActivity.class);
		} else if (id == R.id.txt_setting_main_style) {
			intent = new Intent(mContext, SettingMainStyleActivity.class);
		} else if (id == R.id.txt_setting_device) {
			// The device screen receives the stored user id and, in "trans", the name of the
			// calling screen.
			intent = new Intent(mContext, NewDeviceActivity.class);
			intent.putExtra("data", getUifUid());
			intent.putExtra("trans", "SettingActivity");
		} else if (id == R.id.txt_setting_logout) {
			dialogLogout();
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	// 로그아웃 확인
	private void dialogLogout() {
		// Cancel has no listener, so it only closes the dialog; nothing is cleared until the user
		// confirms.
		new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
				.setMessage(getResources().getString(R.string.setting_logout_confirm))
				.setPositiveButton(getResources().getString(R.string.confirmation), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
					}
				})
				.setNegativeButton(getResources().getString(R.string.cancel), null)
				.show();
	}

	/**
	 * 저장된 사용자 아이디와 정보를 지우면 인트로가 로그인 화면으로 보낸다. 메신저 서비스도 멈추고,
	 * 메인 화면이 닫히며 화면 잠금을 띄우지 않도록 종료 표시를 한다.
	 */
	private void logout() {
		if (serviceIsRunning()) {
			stopService(new Intent(mContext, MQTTService.class));
		}
		// The stored id becomes empty and the user info null, so later reads see a logged-out
		// state.
		ComPreference.getInstance().setConfigValue("uifUid", "");
		ComPreference.getInstance().setLoginUserInfo(null);
		ComPreference.getInstance().setMainIsScreenPwd(true);

		Intent intent = new Intent(mContext, LoginActivity.class);
		// CLEAR_TASK together with NEW_TASK drops every activity in the task, so Back from the
		// login screen can't return to the settings or main screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onEventTitleBarClick(int type) {
		// Only event 0 is handled; other title bar events are ignored here.
		if (type == 0) {
			finish();
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {

	}
}
