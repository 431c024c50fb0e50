/*
 * Shows a four-digit number lock pad. Depending on the "action" extra, it either checks typed
 * digits against the stored "screen_pwd" preference or takes a new password twice and saves it.
 * Each key press from the number pad arrives in mNumberClickEvent, which passes it by MODE to
 * modeScreenLock (compare with the stored value) or modeScreenPwdEdit (enter and confirm a new
 * one), then calls DisplayNumberChange so the four dots follow mNumCount. The handlers share
 * mNumCount, mEditPwd1, mEditPwd2 and mNextStep as the input state and reset them together
 * whenever a step restarts. An edit session first verifies the current password in modeScreenLock,
 * then hands over to modeScreenPwdEdit by switching MODE to "setting".
 */
package kr.fentevex.korusmessenger.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.setting.SettingScreenPwdActivity;

public class ScreenPasswdActivity extends Activity {

	/* UI 객체 */
	Context mContext;
	/**
	 * mImgNum is drawn in dot slots already filled and mImgNumOver in empty ones (see
	 * DisplayNumberChange).
	 */
	Drawable mImgNum, mImgNumOver;
    /* 입력된 숫자 체크 */
    int mNumCount;

	TextView mTxtScreenPwTitle;

	LinearLayout linearScreenPwd;
	LinearLayout number_screen_pw_empty;
	ImageView icon_num;
	ImageView icon_num1;
	ImageView icon_num2;
	ImageView icon_num3;
	/**
	 * Holds the four dot views in order, so index i is lit once mNumCount is greater than i.
	 */
	ImageView[] mImgScreenNumber;
	ScreenNumberPad mNumberPad;

	// - 현재 잠금화면 암호
	String mPrefScreenPwd = "";
	// - 실행옵션
	String MODE = "";
	// - 새로운 암호
	String mEditPwd1 = "";
	// - 새로운 암호 확인
	String mEditPwd2 = "";
	// Step
	// 0 : 새로운비밀번호, 1: 새로운비밀번호 확인
	int mNextStep; // 기본값 0
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // The resource string is parsed as a boolean; when it reads true, FLAG_SECURE keeps the
        // window out of screenshots.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		setContentView(R.layout.activity_login_screen_pwd);		
					
		mContext = this;
						
		/* 변수 초기화 */
		mNextStep = 0;
        // Reset all input state so every mode begins at step 0 with no digits typed.
        mNumCount = 0;
        mEditPwd1 = "";
        mEditPwd2 = "";
        mImgScreenNumber = new ImageView[4];
								
		/* @UI 초기화 */
		mImgNum = this.getResources().getDrawable(R.drawable.password_over);
		mImgNumOver = this.getResources().getDrawable(R.drawable.password_out);
		
		mTxtScreenPwTitle = (TextView) findViewById(R.id.txt_screen_pw_title);
				
		/* 키변경 (로긴,설정) */
		mNumberPad = new ScreenNumberPad(ScreenPasswdActivity.this, mNumberClickEvent);	
		linearScreenPwd = (LinearLayout) findViewById(R.id.linear_screen_pwd);
		
		icon_num = (ImageView)findViewById(R.id.icon_num);
		icon_num1 = (ImageView)findViewById(R.id.icon_num1);
		icon_num2 = (ImageView)findViewById(R.id.icon_num2);
		icon_num3 = (ImageView)findViewById(R.id.icon_num3);
		mImgScreenNumber[0] = icon_num;
		mImgScreenNumber[1] = icon_num1;
		mImgScreenNumber[2] = icon_num2;
		mImgScreenNumber[3] = icon_num3;
		
		// All four dots start empty, matching mNumCount of 0.
		icon_num.setImageDrawable(mImgNumOver);
		icon_num1.setImageDrawable(mImgNumOver);
		icon_num2.setImageDrawable(mImgNumOver);
		icon_num3.setImageDrawable(mImgNumOver);
							
		number_screen_pw_empty = (LinearLayout)findViewById(R.id.number_screen_pw_empty);
		// Tapping this area offers to cancel the whole screen; it is made invisible in screen_lock
		// mode, so that mode has no such way out.
		number_screen_pw_empty.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialogConfirm();
			}
		});
		
		/* MODE 정보 */
		String action = getIntent().getExtras().getString("action");
				
		// 잠금화면
		if ("screen_lock".equalsIgnoreCase(action)) {
			// All four modes load the stored password the same way; they differ in title text,
			// whether the cancel area shows, and what happens on input.
			MODE = "screen_lock";
			String title = mContext.getResources().getString(R.string.settings_screen_pw_title);
			mTxtScreenPwTitle.setText(title);			
			
			/* 기본 암호 */
			mPrefScreenPwd = ComPreference.getInstance().getConfigValue("screen_pwd");
			number_screen_pw_empty.setVisibility(View.INVISIBLE);
		}
		// 기존 비밀번호 입력 후 수정
		else if ("screen_pwd_edit".equalsIgnoreCase(action)) {
			MODE = "screen_pwd_edit";
			String title = mContext.getResources().getString(R.string.settings_Enter_your_current_password);
			mTxtScreenPwTitle.setText(title);
			
			/* 기본 암호 */
			mPrefScreenPwd = ComPreference.getInstance().getConfigValue("screen_pwd");
			number_screen_pw_empty.setVisibility(View.VISIBLE);
		} 
		// 암호 변경
		else if ("setting".equalsIgnoreCase(action)) {		
			MODE = "setting";
			String title = mContext.getResources().getString(R.string.settings_screen_pw_title_edit);
			mTxtScreenPwTitle.setText(title);
			
			/* 기본 암호 */
			mPrefScreenPwd = ComPreference.getInstance().getConfigValue("screen_pwd");
			number_screen_pw_empty.setVisibility(View.VISIBLE);
		} 
		// 비밀번호 확인
		else if ("screen_pwd_check".equalsIgnoreCase(action)) {
			MODE = "screen_pwd_check";
			String title = mContext.getResources().getString(R.string.settings_screen_pw_sub_title);
			mTxtScreenPwTitle.setText(title);
			
			/* 기본 암호 */
			mPrefScreenPwd = ComPreference.getInstance().getConfigValue("screen_pwd");
			number_screen_pw_empty.setVisibility(View.VISIBLE);
		} 
		else {
			// An unknown action, or no "action" entry at all (getString then gives null, which
			// never matches), closes the screen at once with no result set.
			finish();
		}					
	}
	
	/**
	 * 확인 다이얼로그
	 */
    public void dialogConfirm() {
    	String	message			=	getResources().getString(R.string.Are_you_sure_you_want_to_cancel_the_lock_setting);		// 보안 설정을 취소하시겠습니까?
    	String	positive		=	getResources().getString(R.string.yes);												// 예
    	String	negative		=	getResources().getString(R.string.no);												// 아니요
    	
		// Yes reports RESULT_CANCELED to the caller and closes; no just dismisses, and
		// setCancelable(false) stops back or outside taps from closing the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(message)
	           .setCancelable(false)
	           .setPositiveButton(positive, new DialogInterface.OnClickListener() {
	        	   public void onClick(DialogInterface dialog, int id) {
	        		   setResult(RESULT_CANCELED);
	        		   finish();
	        	   }
	           }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
	        	   public void onClick(DialogInterface dialog, int id) {}
	           });
        AlertDialog alert = builder.create();
        alert.show();
    }
				
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keeCode, KeyEvent event)
	{
		// 암호 수정
		boolean bEvent = false;
		int nKeyCode = -1;
		// In screen_pwd_edit and setting modes every key goes to the default handling; in the
		// other modes the back key returns false before super is reached.
		if ("screen_pwd_edit".equalsIgnoreCase(MODE)) {
			bEvent = true;
		} else if ("setting".equalsIgnoreCase(MODE)) {
			bEvent = true;
		}
		if (bEvent == true)
			return super.onKeyDown(keeCode, event);

		nKeyCode = keeCode;
		if (nKeyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keeCode, event);
	}
	
	@Override
	protected void onRestart() {		
		super.onRestart();
	}
	
	@Override
	protected void onStart() {		
		super.onStart();		
	}
	
	@Override
	protected void onStop() {		
		super.onStop();
	}
	
	/**
	 * Left empty so a back press does not close the screen by the default path; leaving goes
	 * through the dialog or a finished password flow.
	 */
	@Override
	public void onBackPressed()
	{}

	/**
	 * Number Display Change
	 */
    public void DisplayNumberChange() {   	
    	// Lights dots 0 to mNumCount-1 and clears the rest; e.g. mNumCount 2 gives two filled and
    	// two empty. It must run after every input change, which the click handler does.
    	for(int i = 0; i< mImgScreenNumber.length; i++) {
    		if(i < mNumCount)
    			mImgScreenNumber[i].setImageDrawable(mImgNum);
    		else
    			mImgScreenNumber[i].setImageDrawable(mImgNumOver);
    	}
    }	
    
    /**
	 * 새로운 패스워드
	 * @param number 숫자
	 */
	public void modeScreenLock(int number)
	{
		// Works on mEditPwd1 and mNumCount: -1 removes the last digit, other values append until
		// four digits are held.
		try{
			String strEditPwd = mEditPwd1;
			// -1 : 삭제 버튼
			if (number == -1) {
				if (this.mNumCount > 0) {
					this.mNumCount--;
					if(strEditPwd.length() == 1) {
						strEditPwd = "";
					} else if(strEditPwd.length() > 1) {
						strEditPwd = strEditPwd.substring(0, strEditPwd.length()-1);
					}			
	            }				
			} else {
				// With four digits already held (a wrong try is not reset), the next digit wipes
				// the entry and is itself dropped: after a wrong 1234, pressing 5 leaves an empty
				// entry and all dots dark.
				if (this.mNumCount < 4) {
					this.mNumCount++;
					strEditPwd = strEditPwd + number;
				}
				else {
					this.mNumCount = 0;
					strEditPwd ="";
				}		
			}
			mEditPwd1 = strEditPwd;
			CLog.d("TONE", "mEditPwd1    : " + mEditPwd1);
			CLog.d("TONE", "mNumCount    : " + mNumCount);
			
			if(mEditPwd1 != null) {
	            // The stored password is compared only once exactly four digits are present.
	            if (mEditPwd1.length() == 4)
	            {
	            	if (this.mPrefScreenPwd == null) {
						/* 기본 암호 */
						mPrefScreenPwd = ComPreference.getInstance().getConfigValue("screen_pwd");
	            	}
	            	
	                if (mPrefScreenPwd.equals(mEditPwd1)) {
	                	if ("screen_lock".equalsIgnoreCase(MODE)) { // 화면잠금 해제
	                		onFinish();
	                	} else if ("screen_pwd_check".equalsIgnoreCase(MODE)) {
	                		setResult(RESULT_OK);
	                		finish();
	                	} else if ("screen_pwd_edit".equalsIgnoreCase(MODE)) {
	                		// A correct current password calls modeScreenPwdEdit with mNumCount
	                		// still 4 and step 0, so it takes its reset branch: entry and count
	                		// clear, the title asks for the new password and MODE becomes
	                		// "setting"; the 0 passed is never added.
	                		modeScreenPwdEdit(0);
	                	} else if ("setting".equalsIgnoreCase(MODE)) {
	                		// Opens the settings screen in screen_pwd_edit mode and closes this
	                		// one.
	                		Intent i = new Intent(getApplicationContext(), SettingScreenPwdActivity.class);
	                		i.putExtra("action", "screen_pwd_edit");
	                		startActivity(i);
	                		finish();
	                	}
	                }
	                else {
	                    // 패스트 잠금 에러
	                    // Load shake animation.
	                    Animation shake = null;		                    		
		                // A wrong four-digit entry only shakes the pad; digits and count stay
		                // until the next key clears them.
		                shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		                linearScreenPwd.startAnimation(
		            			shake
		            			);
	                }
	            }
			}
		} catch (Exception e) {
			// Any exception in the block is logged and not rethrown.
			CLog.d("TONE", "e    : " + e.getMessage());
		}
	}
	
	/**
	 * 암호 편집
	 */
	public void modeScreenPwdEdit(int number) {
		// 첫 번째 암호 입력 단계
		if(this.mNextStep == 0) {
			// First entry: digits are appended while mNumCount is below 3, so the fourth digit
			// lands in the else branch.
			String strEditPwd = mEditPwd1;
			// -1 : 삭제 버튼
			if (number == -1) {
				if (this.mNumCount > 0) {
					this.mNumCount--;
					if(strEditPwd.length() == 1) {
						strEditPwd = "";
					} else if(strEditPwd.length() > 1) {
						strEditPwd = strEditPwd.substring(0, strEditPwd.length()-1);
					}			
	            }				
			} else {
				if (this.mNumCount < 3) {
					this.mNumCount++;
					strEditPwd = strEditPwd + number;
				} 
				else
				{
					// Reached right after the current password was verified in modeScreenLock:
					// instead of taking a digit it clears the entry and switches MODE to setting,
					// so the next four presses enter the new password.
					if("screen_pwd_edit".equalsIgnoreCase(MODE)) // 편집모드
					{
						strEditPwd = "";
						this.mNumCount = 0;
						this.mEditPwd2 = "";
						this.mNextStep = 0;
						String title = mContext.getResources().getString(R.string.settings_screen_pw_title_edit);
						mTxtScreenPwTitle.setText(title);
						MODE = "setting";
					}
					else
					{
						// Fourth digit of the new password: it is appended, the count drops to 0
						// so all dots go dark, and step 1 begins. Example: 1, 2, 3 give "123" with
						// count 3; pressing 4 gives "1234", count 0, step 1.
						strEditPwd = strEditPwd + number;
						this.mNumCount = 0;
						this.mEditPwd2 = "";
						this.mNextStep = 1;
						String title = mContext.getResources().getString(R.string.settings_screen_pw_title_re_edit);
						mTxtScreenPwTitle.setText(title);
					}
				}
			}
			mEditPwd1 = strEditPwd;
		}
		// 두 번째 암호 입력 단계
		else {
			// Second entry builds mEditPwd2 and compares it with mEditPwd1 after every digit; as
			// mEditPwd1 holds four digits here, a match can only come on the fourth.
			String strEditPwd = mEditPwd2;
			// -1 : 삭제 버튼
			if (number == -1) {
				if (this.mNumCount > 0) {
					this.mNumCount--;
					if(strEditPwd.length() == 1) {
						// Unlike the first step, the shortened value is written straight to
						// mEditPwd2, as this branch has no write-back at the end.
						mEditPwd2 = "";
					} else if(strEditPwd.length() > 1) {
						mEditPwd2 = strEditPwd.substring(0, strEditPwd.length()-1);
					}			
	            }				
			} else {
				if (this.mNumCount < 4) {
					this.mNumCount++;
					
					strEditPwd = strEditPwd + number;
					mEditPwd2 = strEditPwd;
					if (mEditPwd1.equals(strEditPwd))
						savePw(mEditPwd1);
					else if(this.mNumCount == 4) {
						Toast.makeText(mContext, 
								mContext.getResources().getString(R.string.entered_password_is_different), 
								Toast.LENGTH_SHORT).show();
						this.mNumCount = 0;
						this.mEditPwd1 = "";
						this.mEditPwd2 = "";
						this.mNextStep = 0;
						String title = mContext.getResources().getString(R.string.settings_screen_pw_title_edit);
						mTxtScreenPwTitle.setText(title);
					}
						
				}
				else
				{
					// Resets to step 0 if a digit arrives with the count already at 4 or more.
					this.mNumCount = 0;
					this.mEditPwd1 = "";
					this.mEditPwd2 = "";
					this.mNextStep = 0;
					String title = mContext.getResources().getString(R.string.settings_screen_pw_title_edit);
					mTxtScreenPwTitle.setText(title);
				}
			}
		}		
	}
	
	/**
	 * 패스워드 저장
	 */
	public void savePw(String password)
	{
		// Stores the new password and turns the lock on in preferences, then returns RESULT_OK to
		// the caller.
		String msg = mContext.getResources().getString(R.string.we_changed_the_password);					// 암호를 변경하였습니다.
		Toast.makeText(mContext,
					   	msg, 
					   	Toast.LENGTH_SHORT).show();
		// 새로운 비밀번호 저장
		ComPreference.getInstance().setConfigValue("screen_pwd", password);
		// 비밀번호 사용여부 true 값으로 수정
		ComPreference.getInstance().setConfigValue("use_screen_pw", true);
		setResult(RESULT_OK);
		this.finish();
	}
	
	// 잠금할제 잠금할 화면 종료
	public void onFinish() {
		// Closes without setting a result, so the caller gets the default RESULT_CANCELED.
		finish();
	}
	
	/**
	 * 숫자 키패드 클릭 이벤트
	 */
	ScreenNumberPad.EventNumberPad mNumberClickEvent = 
		new ScreenNumberPad.EventNumberPad() 
	{
		/**
		 * 숫자 키패드 버튼 클릭
		 * @param number
		 */
		@Override
		public void onNumberBtnClick(int number) 
		{
			// Only setting goes to modeScreenPwdEdit; screen_lock, screen_pwd_check and
			// screen_pwd_edit all verify against the stored password. DisplayNumberChange follows
			// each call so the dots match the new mNumCount.
			if (MODE.equalsIgnoreCase("screen_lock")) {
				modeScreenLock(number);
				DisplayNumberChange();
			} else if (MODE.equalsIgnoreCase("screen_pwd_check")) {
				modeScreenLock(number);
				DisplayNumberChange();
			} else if (MODE.equalsIgnoreCase("setting")) {
				modeScreenPwdEdit(number);
				DisplayNumberChange();
			} else {
				modeScreenLock(number);
				DisplayNumberChange();
			}			
		}
	};
}
