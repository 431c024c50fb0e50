/*
 * Keeps app settings and the logged-in user in one private SharedPreferences file behind a lazily
 * created singleton, plus two screen-lock flags held only in memory. Every read goes through
 * getRaw, which fetches the stored object as is, so one key can be read as text, number or flag
 * whatever type it was saved with. Before init runs, setters do nothing and getters return their
 * empty defaults. The login user is stored as Gson JSON.
 */
package kr.fentevex.korusmessenger.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

/**
 * 앱 설정값과 로그인 세션을 SharedPreferences 에 보관하는 싱글톤.
 * init(Context) 를 먼저 호출해야 한다. 저장된 적 없는 값은 "" (int 는 0, boolean 은 false) 로 읽힌다.
 */
public class ComPreference {

	private static final String PREF_NAME = "korus_config";
	private static final String KEY_LOGIN_USER_INFO = "login_user_info";
	private static final String KEY_BADGER = "badger";

	private static ComPreference instance;

	private SharedPreferences mPref;

	// 화면 잠금 플래그 (프로세스 동안만 유지)
	// 백그라운드로 갈 때 잠금 화면을 띄울지 여부. 기본은 잠금 대기 상태
	private boolean mIsScreenPwd = true;
	// 메인에서 종료(뒤로가기 두번)한 경우 잠금 화면을 띄우지 않음
	private boolean mMainIsScreenPwd = false;

	private ComPreference() {
	}

	/**
	 * Synchronized so two threads calling first at once cannot create two instances; init must
	 * still be called separately.
	 */
	public static synchronized ComPreference getInstance() {
		if (instance == null) {
			instance = new ComPreference();
		}
		return instance;
	}

	/**
	 * Takes the application context so the preferences never keep an Activity alive; a null
	 * context leaves the previous state unchanged.
	 */
	public void init(Context context) {
		if (context != null) {
			mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
	}

	/**
	 * getAll returns entries with their saved types, so a key stored as int or boolean comes back
	 * as Integer or Boolean for the typed getters to convert.
	 */
	private Object getRaw(String key) {
		if (mPref == null || key == null) {
			return null;
		}
		return mPref.getAll().get(key);
	}

	// 설정값 (문자열)
	public String getConfigValue(String key) {
		Object value = getRaw(key);
		// An int saved as 5 reads back as "5", and an absent key gives "".
		return value == null ? "" : String.valueOf(value);
	}

	public void setConfigValue(String key, String value) {
		if (mPref == null) return;
		// apply updates the in-memory map at once and writes to disk in the background, so a read
		// right after sees the new value.
		mPref.edit().putString(key, value).apply();
	}

	public void setConfigValue(String key, int value) {
		if (mPref == null) return;
		mPref.edit().putInt(key, value).apply();
	}

	public void setConfigValue(String key, boolean value) {
		if (mPref == null) return;
		mPref.edit().putBoolean(key, value).apply();
	}

	public int getConfigInt(String key) {
		Object value = getRaw(key);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		// Numbers saved as text are accepted: " 12 " trims to 12, while "abc" or a value beyond
		// int range returns 0.
		if (value instanceof String) {
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	public boolean getConfigBoolean(String key) {
		Object value = getRaw(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof String) {
			// parseBoolean ignores case, so "TRUE" is true; anything else, such as "Y" or "1", is
			// false.
			return Boolean.parseBoolean((String) value);
		}
		return false;
	}

	// 로그인 사용자 정보 (JSON 으로 저장). 로그인 전에는 null
	public UserInfo getLoginUserInfo() {
		String json = getConfigValue(KEY_LOGIN_USER_INFO);
		if (json.length() > 0) {
			try {
				// A corrupt or mismatched JSON string is logged and treated as no login.
				return new Gson().fromJson(json, UserInfo.class);
			} catch (Exception e) {
				CLog.e("ComPreference", e.toString());
			}
		}
		return null;
	}

	public void setLoginUserInfo(UserInfo info) {
		if (mPref == null) return;
		if (info == null) {
			// Removing the key, rather than storing an empty string, makes getLoginUserInfo return
			// null afterwards.
			mPref.edit().remove(KEY_LOGIN_USER_INFO).apply();
		} else {
			mPref.edit().putString(KEY_LOGIN_USER_INFO, new Gson().toJson(info)).apply();
		}
	}

	// 앱 아이콘 배지 카운트, 없으면 "0"
	public String getBadger() {
		String badger = getConfigValue(KEY_BADGER);
		return badger.length() == 0 ? "0" : badger;
	}

	public void setBadger(String badger) {
		setConfigValue(KEY_BADGER, badger);
	}

	// 화면 잠금 플래그
	public void setIsScreenPwd(boolean isScreenPwd) {
		// Not persisted: after a process restart this flag is back to true and the other is back
		// to false.
		mIsScreenPwd = isScreenPwd;
	}

	public boolean isScreenPwd() {
		return mIsScreenPwd;
	}

	public void setMainIsScreenPwd(boolean mainIsScreenPwd) {
		mMainIsScreenPwd = mainIsScreenPwd;
	}

	public boolean isMainScreenPwd() {
		return mMainIsScreenPwd;
	}
}
