/*
 * Turns the screen-lock password on or off and launches ScreenPasswdActivity to set, verify or
 * change it. IS_USED_SCREEN_PW starts from the "use_screen_pw" preference, and alramImageChange
 * draws the screen from it. Row taps change the flag, and so do results that return through
 * onActivityResult with request code 1 (new password when enabling), 2 (check before disabling) or
 * 3 (edit). Every result ends in alramImageChange, which also clears the stored flag and password
 * whenever the flag is off.
 */
package kr.fentevex.korusmessenger.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.login.ScreenPasswdActivity;

public class SettingScreenPwdActivity  extends ExActivity{
	
	ImageView imageUsedYN, imageScreenPwEdit;
	LinearLayout linearScreenUsedYN, linearScreenPasswordEdit;
	
	Activity mAct;
	Context mContext;
	
	/**
	 * In-memory lock state; it is written to preferences only in the off branch of
	 * alramImageChange and through setIsScreenPwd.
	 */
	boolean IS_USED_SCREEN_PW = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) 
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_setting_screen_pw);
		mAct = SettingScreenPwdActivity.this;
		mContext= SettingScreenPwdActivity.this;
		
		super.init(this);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.settings_password_lock), "SETTINGS_SCREEN_LOCK");
		
		// Read before init, because init ends with alramImageChange, which depends on this flag
		// and writes preferences when it is false.
		IS_USED_SCREEN_PW = ComPreference.getInstance().getConfigBoolean("use_screen_pw");
		init();
	}

	public void init(){
		
		imageUsedYN = (ImageView) findViewById(R.id.image_screenused_yn);
		imageScreenPwEdit = (ImageView) findViewById(R.id.image_screen_pw_edit);
		
		linearScreenUsedYN = (LinearLayout) findViewById(R.id.linearScreenUsedYN);
		linearScreenUsedYN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Turning the lock off goes through a confirmation dialog and a password check;
				// the flag flips only if that check returns RESULT_OK.
				if (IS_USED_SCREEN_PW) {
					dialogConfirm();
				} else {
					// The flag was false here, so it becomes true and the radio lights up before
					// the password is set; the request below is therefore always started, and a
					// cancel in onActivityResult undoes the change.
					IS_USED_SCREEN_PW = !IS_USED_SCREEN_PW;
					alramImageChange();
					
					if(IS_USED_SCREEN_PW) {
						Intent intent = new Intent(getApplicationContext(), ScreenPasswdActivity.class);
						intent.putExtra("action", "setting");
						startActivityForResult(intent, 1);
					}
				}
			}
		});
		
		linearScreenPasswordEdit = (LinearLayout) findViewById(R.id.linearScreenPasswordEdit);
		linearScreenPasswordEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 3 has no branch in onActivityResult, so on return only the redraw
				// runs.
				ComPreference.getInstance().setIsScreenPwd(false);
				Intent intent = new Intent(getApplicationContext(), ScreenPasswdActivity.class);
				intent.putExtra("action", "screen_pwd_edit");
				startActivityForResult(intent, 3);
			}
		});
		
		// Must come after setOnClickListener, which makes the edit row clickable; this call turns
		// clickability off again when the lock is off.
		alramImageChange();
	}
	
	/**
	 * 비밀번호 설정 해제시 주의창 
	 * */
	public void dialogConfirm() {
		String bodyStr = getResources().getString(R.string.Check_the_lock_setting_number);
		String confirmStr = getResources().getString(R.string.confirmation);
		
		// The dialog cannot be cancelled and has only a confirm button, so the only way out leads
		// to the password check.
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(mAct, 3);
		alert_confirm.setMessage(bodyStr).setCancelable(false).setPositiveButton(confirmStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getApplicationContext(), ScreenPasswdActivity.class);
				intent.putExtra("action", "screen_pwd_check");
				startActivityForResult(intent, 2);
			}
		});
		AlertDialog alert = alert_confirm.create();
		alert.show();
	}

	public void alramImageChange() {
		// When enabled, the edit icon is shown and the edit row accepts taps.
		if (IS_USED_SCREEN_PW) {
			imageUsedYN.setBackgroundResource(R.drawable.community_make_radio_over);
			imageScreenPwEdit.setVisibility(View.VISIBLE);
			linearScreenPasswordEdit.setClickable(true);
		} else {

			// When disabled, the edit row is hidden and blocked, and the stored flag and password
			// are cleared. This also runs from init when the lock is already off.
			imageUsedYN.setBackgroundResource(R.drawable.community_make_radio);
			imageScreenPwEdit.setVisibility(View.GONE);
			linearScreenPasswordEdit.setClickable(false);

			ComPreference.getInstance().setConfigValue("use_screen_pw", false);
			ComPreference.getInstance().setConfigValue("screen_pwd", "");
		}
	}

	@Override
	protected void onEventTitleBarClick(int type) {
		
		switch (type) {
		case 0:
			finish();
			break;
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Code 1 returns from setting a new password: OK keeps the lock on, and CANCELED reverts
		// the early flip from the row tap. Other result codes leave the flag as it is.
		if (requestCode == 1) {	
			if (resultCode == Activity.RESULT_OK) {
				ComPreference.getInstance().setIsScreenPwd(true);
				IS_USED_SCREEN_PW = true;
			} else if(resultCode == Activity.RESULT_CANCELED) {
				ComPreference.getInstance().setIsScreenPwd(false);
				IS_USED_SCREEN_PW = false;
			}
		} else if(requestCode == 2) {
			// Code 2 returns only from the disable path, where the flag is true; OK means the
			// password matched, so the flag becomes false and the redraw below clears the stored
			// password.
			if(resultCode == Activity.RESULT_OK){
				IS_USED_SCREEN_PW = !IS_USED_SCREEN_PW;
				ComPreference.getInstance().setIsScreenPwd(false);
			}
		}
		// Runs for every request code, including 3, so the view always matches the flag.
		alramImageChange();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onHandlerMessage(Message msg) {
		
	}

}
