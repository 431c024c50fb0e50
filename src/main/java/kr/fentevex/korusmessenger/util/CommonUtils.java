/*
 * Static helpers shared across the app's screens: starting camera, album, mail, dialer and video
 * activities; sizing text and images from values stored through ComPreference's getConfigValue;
 * formatting registration dates; reading server result JSON; comparing version strings. Each
 * activity launcher first calls ComPreference's setIsScreenPwd(false) and then starts the external
 * activity. The two progress overlays live in static fields, so every caller shares one loading
 * overlay and one wheel dialog. A show call must be paired with the matching hide call, which also
 * drops the stored reference.
 */
package kr.fentevex.korusmessenger.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

	/**
	 * Set by showWheelDialog and cleared by hideWheelDialog; held between the two calls.
	 */
	static TransparentProgressDialog mWheelDialog;

	/**
	 * The one loading overlay shared by showDialog and showDialogUpload; null means none has been
	 * created since the last hideDialog.
	 */
	static ProgressBarCicleHandler mProgressBarCicleHandler;

	public static File doTakePhotoAction(Activity activity, int requestCode) {
		ComPreference.getInstance().setIsScreenPwd(false);

		// 카메라를 이용해서 이미지를 가져온다!
		Intent takePictureFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// ex) tmp_1385530145522.jpg
		String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		// 현재 이미지가 있는 위치
		File targetFile = new File(activity.getCacheDir(), fileName);
		// The camera app writes the full-size photo to this file, through the manifest's FileProvider
		// (a raw file URI is refused from Android 7 on); the file is returned for the caller to find it.
		Uri targetUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", targetFile);
		takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);

		activity.startActivityForResult(takePictureFromCameraIntent, requestCode);
		return targetFile;
	}

	public static void doTakeAlbumAction(Activity activity, int requestCode) {
		ComPreference.getInstance().setIsScreenPwd(false);

		// 엘범을 호출한다!!
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);

		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * ServerUrl 추출
	 */
	public static String getServerUrl(Context context) {
		return context.getResources().getString(R.string.url);
	}

	/**
	 * The stored font_size is a pixel value kept as text; without one, the font_content_size
	 * dimension, already in pixels, is used. Float.parseFloat throws if the stored text is not a
	 * number.
	 */
	public static void setTextByFontSize(Context context, TextView textView) {
		String fontConfigValue = ComPreference.getInstance().getConfigValue("font_size");

		if (fontConfigValue == null) {
			fontConfigValue = String.valueOf(context.getResources().getDimension(R.dimen.font_content_size));
		}

		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(fontConfigValue));
	}

	/**
	 * Chat text is one step larger than the chosen size: normal gives big, big gives big_big, and
	 * big_big gives font_screen_pw_size. A stored value matching none of them is used unchanged.
	 */
	public static void setChatTextByFontSize(Context context, TextView textView) {
		String fontConfigValue = ComPreference.getInstance().getConfigValue("font_size");

		if (fontConfigValue == null) {
			fontConfigValue = String.valueOf(context.getResources().getDimension(R.dimen.font_content_size_big));
		} else {

			float normal = context.getResources().getDimension(R.dimen.font_content_size);
			float big = context.getResources().getDimension(R.dimen.font_content_size_big);
			float big_big = context.getResources().getDimension(R.dimen.font_content_size_big_big);

			// The match is on text, so the stored value must be exactly String.valueOf of the
			// dimension float, such as "42.0" and not "42".
			if (fontConfigValue.compareTo(String.valueOf(normal)) == 0) {
				fontConfigValue = String.valueOf(context.getResources().getDimension(R.dimen.font_content_size_big));
			} else if (fontConfigValue.compareTo(String.valueOf(big)) == 0) {
				fontConfigValue = String.valueOf(context.getResources().getDimension(R.dimen.font_content_size_big_big));
			} else if (fontConfigValue.compareTo(String.valueOf(big_big)) == 0) {
				fontConfigValue = String.valueOf(context.getResources().getDimension(R.dimen.font_screen_pw_size));
			}
		} // else

		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(fontConfigValue));
	}

	/**
	 * Integer.parseInt throws if the stored value, or the image_attech_low fallback, is not a
	 * whole number.
	 */
	public static int getImageSize(Context context) {
		// 디바이스에 설정된 이미지 크기
		String imageSizeConfigValue = ComPreference.getInstance().getConfigValue("image_size");

		if (imageSizeConfigValue == null) {
			imageSizeConfigValue = context.getResources().getString(R.string.image_attech_low);
		}

		int nImageSize = Integer.parseInt(imageSizeConfigValue);

		return nImageSize;
	}

	/**
	 * 이메일 보내기.
	 * 
	 * @param mailTo
	 *            To 아이디
	 */
	public static void sendEmail(Activity activity, String mailTo) {
		ComPreference.getInstance().setIsScreenPwd(false);

		// A null or empty address starts nothing.
		if (mailTo != null && mailTo.length() > 0) {
			Uri uri = Uri.parse("mailto:" + mailTo);
			activity.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
		}
	}

	/**
	 * 전화 걸기 화면 호출.
	 * 
	 * @param phone
	 */
	public static void callPhone(Activity activity, String phone) {
		ComPreference.getInstance().setIsScreenPwd(false);

		if (phone != null && phone.length() > 0) {
			ComPreference.getInstance().setIsScreenPwd(false);

			Uri uri = Uri.parse("tel:" + phone);
			activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
		}
	}

	/**
	 * 동영상 플레이어 호출
	 * 
	 * @param filePath
	 */
	public static void showMediaPlayer(Activity activity, String filePath) {
		ComPreference.getInstance().setIsScreenPwd(false);

		if (filePath != null && filePath.length() > 0) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(filePath), "video/*");

			activity.startActivity(intent);
		}
	}

	/**
	 * 키패드 활성화
	 * 
	 * @param ctx
	 * @param edit
	 */
	public static void showKeyBoard(final Context ctx, final EditText edit) {
		// The Handler on the main looper runs the request on the main thread 100 ms later, so this
		// can be called from any thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
						public void run() {
				InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edit, 0);
			}
		}, 100);
	}

	/**
	 * 키패드 숨기기
	 * 
	 * @param context
	 * @param edit
	 */
	public static void hideKeyBoard(Context context, EditText edit) {
		// Any exception here is ignored, so hiding the keyboard never throws to the caller.
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	/**
	 * 널인지 확인
	 * 
	 * @param str
	 * @return
	 */
	public static String checkNull(String str) {
		// The text "null" in any letter case counts as null; "NULL" also becomes "".
		if (str == null || "null".equalsIgnoreCase(str)) {
			str = "";
		}

		return str;
	}

	/*
	 * 등록일을 text변환
	 */
	public static String regDateToString(String _regDate, Context context) {

		// regDate must follow yyyy-MM-dd HH:mm:ss. A date from today gives "HH:mm". Another day
		// this year gives the month, the alarm_month string, the day and the alarm_day string. Any
		// other year gives "yyyy-MM-dd". Null or "null" gives "".
		String rtnStr = "";
		String regDate = _regDate;
		if (regDate != null && !"null".equalsIgnoreCase(regDate)) {
			String pattern = "yyyy-MM-dd HH:mm:ss";
			Locale locale = Locale.getDefault();
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
			String today = sdf.format(new Date());

			// 년 추출
			String year = regDate.substring(0, 4);
			if (year != null) {
				if (year.equals(today.substring(0, 4))) { // 년이 같으면

					// 일 추출
					String day = regDate.substring(5, 10);
					if (day != null) {
						if (day.equals(today.substring(5, 10))) { // 일이 같으면
							CLog.d("", regDate.substring(5, 10));
							CLog.d("", regDate.substring(11, 16));
							CLog.d("", regDate.substring(5, 7));
							CLog.d("", regDate.substring(8, 10));

							regDate = regDate.substring(11, 16);
						} else {
							String month = regDate.substring(5, 7);
							day = regDate.substring(8, 10);
							month = month + context.getResources().getString(R.string.alarm_month) + day + context.getResources().getString(R.string.alarm_day);
							regDate = month;
						}
						rtnStr = regDate;
					}
				} else {
					rtnStr = regDate.substring(0, 10);
				}
			}
		} // end if

		return rtnStr;
	}

	/**
	 * 메시지 처리 성공여부 판단 메소드
	 * 
	 * @param result
	 * @return
	 */
	public static boolean isMsgSuccessOrFail(Context context, String result) {

		// Only a RESULT of SUCCESS, in any case, returns true. FAIL shows DESCRIPTION in a toast,
		// and FAIL SECURE shows it in an alert. Any other RESULT, bad JSON or a missing key
		// returns false.
		boolean ret = false;

		try {
			JSONObject resultData = new JSONObject(result);

			String state = resultData.getString("RESULT");

			if ("SUCCESS".equalsIgnoreCase(state)) {
				ret = true;
			} else if ("FAIL".equalsIgnoreCase(state)) {
				Toast.makeText(context, resultData.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
			} else if ("FAIL SECURE".equalsIgnoreCase(state)) {
				String message = resultData.getString("DESCRIPTION");
				new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setTitle(context.getResources().getString(R.string.information))
						.setMessage(message).setPositiveButton(context.getResources().getString(R.string.confirmation), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
			}
		} catch (JSONException e) {
			// Bad JSON, or a missing RESULT or DESCRIPTION, lands here after at most the toast or
			// alert that came before it.
			CLog.d("TONE", e.toString());
		}
		return ret;
	}
	
	public static boolean isNumber(String input) {
		if (input == null) { 
			return false; 
		} else { 
			// Starts false, so an empty string returns false. The inner loop tries each digit from
			// '0' to '9'. Reaching '9' with no match sets false, and the outer loop then stops:
			// "12a" fails at 'a'. "-1" and "1.5" return false.
			boolean loopBool = false; 
			char compareChar = '0'; 
			
			for (int t = 0; t < input.length(); t++) { 
				
				for(char i = 0x30; i < 0x3A; i++) { 
					
					compareChar = i;
					
					if(input.charAt(t) == compareChar) { 
						loopBool = true; 
						break; 
					}else if(i==0x39){ 
						loopBool = false; 
					} 
				} 
			if(loopBool == false){ 
				break; 
				} 
			} 
			return loopBool; 
		} 
	}

	/*****
	 * ProgressBarCicleDialog 로딩화면 거는 부분.
	 * 
	 * @param context
	 *            :로딩화면을 띄울 Context
	 * */
	public static void showDialog(Context context) {
		String Message = context.getResources().getString(R.string.loading);

		// Only the first call after hideDialog builds the overlay and adds the key listener. Later
		// calls just change the message and show the same overlay again.
		if (mProgressBarCicleHandler == null) {
			mProgressBarCicleHandler = new ProgressBarCicleHandler(context);
			mProgressBarCicleHandler.setMessage(Message);
			mProgressBarCicleHandler.show();
			
			/* 키 입력으로 로딩화면 없애기. */
			mProgressBarCicleHandler.mProgressBar.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int Keycode, KeyEvent event) {
					// Any key event hides the overlay. Returning false leaves the key unconsumed,
					// so it still reaches other handlers. The field is kept, so isShowingDialog
					// depends on getVisible.
					mProgressBarCicleHandler.hide(); /* Progressbar Circle팝업끄기 */
					return false;
				}
			});

		} else {
			mProgressBarCicleHandler.setMessage(Message);
			mProgressBarCicleHandler.show();
		}
		
	}

	/*****
	 * ProgressBarCicleDialog 업로드,다운로드용 로딩화면 거는 부분.
	 * 
	 * @param context
	 *            :로딩화면을 띄울 Context
	 * */
	public static void showDialogUpload(Context context) {
		String Message = context.getResources().getString(R.string.uploading_please_wait);

		// Works like showDialog but with the uploading message. A call on either method changes
		// the message on the one shared overlay.
		if (mProgressBarCicleHandler == null) {
			mProgressBarCicleHandler = new ProgressBarCicleHandler(context);
			mProgressBarCicleHandler.setMessage(Message);
			mProgressBarCicleHandler.show();

			mProgressBarCicleHandler.mProgressBar.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int Keycode, KeyEvent event) {
					mProgressBarCicleHandler.hide(); /* Progressbar Circle팝업끄기 */
					return false;
				}
			});

		} else {
			mProgressBarCicleHandler.setMessage(Message);
			mProgressBarCicleHandler.show();
		}
	}

	/***
	 * 로딩창 안하는 부분
	 */
	public static void hideDialog() {
		if (mProgressBarCicleHandler != null) {
			mProgressBarCicleHandler.hide();
			// Clearing the field makes the next show call build a new overlay with its own
			// context.
			mProgressBarCicleHandler = null;
		}
	}

	// 로딩창이 떠 있는 상태인지 아닌상태인지.
	/***
	 * 로딩창 현재 상태 확인(꺼져있을 때,켜져있을 때)
	 */
	public static boolean isShowingDialog() {

		if (mProgressBarCicleHandler == null) {
			return false;
		}
		else if (mProgressBarCicleHandler.getVisible()) {
			return true;
		} else {
			return false;
		}

	}
	
	public static void showWheelDialog(Context context){
		// Each call makes a new dialog and replaces the stored reference. Being cancelable, the
		// user can dismiss it.
		mWheelDialog = new TransparentProgressDialog(context);
		mWheelDialog.setCancelable(true);
		mWheelDialog.show();
	}
	
	public static void hideWheelDialog(){
		
		// The reference is cleared whether or not the dialog was showing.
		if(mWheelDialog != null && mWheelDialog.isShowing())
			mWheelDialog.dismiss();
		
		mWheelDialog = null;
	}
	
	public static int profileBackColor(String stateCode){
		int backColor;
		
		// Returns a drawable resource id: dark gray for "NCN", "OFF" or an empty code, green for
		// every other code.
		if(stateCode.equals("NCN") || stateCode.equals("OFF") || stateCode.equals(""))
			backColor = R.drawable.com_circle_dark_gray;
		else
			backColor = R.drawable.com_circle_green;
		
		return backColor;
	}

	/* 버전 문자열을 점(.) 단위 숫자로 비교 */
	public static int compareVersion(String a, String b) {
		// The result is negative if a is the older version, positive if it is newer, and 0 if they
		// are equal.
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// Text from the first non-digit on is dropped and leading zeros removed, so "3-beta"
			// is read as "3" and "007" as "7". A part missing on one side is empty and equals
			// zero, so "1.0" equals "1".
			String sa = (i < pa.length ? pa[i] : "").replaceAll("\\D.*", "").replaceFirst("^0+", "");
			String sb = (i < pb.length ? pb[i] : "").replaceAll("\\D.*", "").replaceFirst("^0+", "");
			// With leading zeros gone, a longer digit string is the larger number. "1.10" against
			// "1.9" compares "10" with "9" and returns 1. Equal lengths compare by characters,
			// which gives numeric order.
			if (sa.length() != sb.length()) {
				return sa.length() - sb.length();
			}
			int c = sa.compareTo(sb);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
