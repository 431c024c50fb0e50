/*
 * Static helpers report device and app facts: model, maker, OS label, a device identifier, phone
 * number, signing-certificate hash, phone or tablet class and screen size. Each lookup catches
 * platform exceptions and falls back to a fixed label or to another lookup rather than throwing.
 * getDevicePhoneNumber falls back to getDeviceID, which in turn falls back from the telephony ID
 * to the secure ANDROID_ID setting. getAndroidHash checks isDebuggable first, so a debuggable
 * build always gets an empty hash.
 */
package kr.co.brilalix.ttalk.com;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CDeviceInfo {
	/*모델정보 얻기*/
	public static String getDeviceModel (){
		String deviceModel = "";
		try {
			deviceModel 	= Build.MODEL;
		} catch(Exception e) {}		
		
		// A null model is replaced by the fixed label, so the result is never null.
		if(deviceModel == null || deviceModel == "")
			deviceModel = "Android Model";
		
		return deviceModel;
	}
	
	/*벤더정보 얻기*/
	public static String getDeviceVender (){
		String Vender = "";
		try {
			Vender 		= Build.MANUFACTURER;
		} catch(Exception e){}
		
		if(Vender == null || Vender == "")
			Vender = "Android Produce ";
		
		return Vender;	
	}

	/* DeviceID 가져오기 */
	public static String getDeviceID(Context context){
		String deviceID = null;
		
		try {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceID = telephonyManager.getDeviceId();
		} catch (Exception e) {		}
		
		if(deviceID == null || deviceID.length() == 0) {
			try {
				deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
			} catch (Exception e) { }			
		}
		
		return deviceID;
	}

	/* DevicePhoneNumber 가져오기 */
	public static String getDevicePhoneNumber(Context context){
		String devicePhoneNumber = "";

		try {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			devicePhoneNumber = telephonyManager.getLine1Number();

			if(devicePhoneNumber == null || devicePhoneNumber.length() == 0)
				devicePhoneNumber = getDeviceID(context);
		} catch (Exception e) {
			devicePhoneNumber = getDeviceID(context);
		}

		return devicePhoneNumber;
	}
	
	/*Android OS Version 얻기	*/
	public static String getOSVer (){
		String mOSVer 	;
		mOSVer = "";
		try {
			// Concatenation prefixes the release string, so release 9 gives "Android 9" and the
			// result is never null.
			mOSVer ="Android "+ Build.VERSION.RELEASE;
		} catch(Exception e) {}

		if(mOSVer == null || mOSVer == "")
			mOSVer ="Android" ;
			
		return mOSVer ;
	}
	/*앱 Version정보 얻기	*/
	public static String getDisplayAppVersion(Context context, String className) {
		try {
			ComponentName comp = new ComponentName(context, className);
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			return pinfo.versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return null;
		}
	}
	



	public static String getOS(){
		return "AND";
	}


	/**
	 * 안드로이드용 해시 가져오기
	 * @return hash String
	 */
	public static String getAndroidHash(Context context) {
		String hash = "";

		// 디버깅 중일때는 해시를 리턴하지 않음
		if (CDeviceInfo.isDebuggable(context)) {
			return hash;
		}

		try {
			Context mcontext = context.getApplicationContext();
			PackageInfo packageInfo = mcontext.getPackageManager()
					.getPackageInfo(mcontext.getPackageName(), PackageManager.GET_SIGNATURES);

			Signature[] signatures = packageInfo.signatures;
			// Only the first signature is hashed; any further signers are ignored.
			Signature signature = signatures[0];

			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(signature.toByteArray());

			// A SHA-1 digest is 20 bytes, so the encoded hash is 28 characters long.
			hash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);

		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException nsa) {
		}

		return hash;
	}

	/**
	 * 디바이스 폰인지 태블릿인지 구분
	 */
	public static String isTablet(Context context) {
		int width_pixel = context.getResources().getDisplayMetrics().widthPixels;
		int height_pixel = context.getResources().getDisplayMetrics().heightPixels;
		int size_pixel = Math.min(width_pixel, height_pixel);

		int dps = context.getResources().getDisplayMetrics().densityDpi;
		float screenDensity = size_pixel / dps;

		if (screenDensity <= 2) {
			return "phone";
		}
		return "tablet";
	}

	/**
	 * 디바이스 길이
	 */
	public static int getDeviceHeight(Activity context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		return 	displayMetrics.heightPixels;
	}

	/**
	 * 디바이스 넓이
	 */
	public static int getDeviceWidth(Activity context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		return 	displayMetrics.widthPixels;
	}

	/**
	* 디버깅 모드 여부 결정
	*/
	public static boolean isDebuggable(Context context) {
		PackageManager pm = context.getPackageManager();
		boolean debuggable = false;

		try {
			ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);

			if ((appinfo.flags &ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				debuggable = true;
			}
			return debuggable;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return debuggable;
	}
}
