/*
 * Stores JSONObjects as strings under caller-chosen keys, in a SharedPreferences file separate
 * from ComPreference, so these keys never clash with settings.
 */
package kr.fentevex.korusmessenger.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject 를 문자열로 SharedPreferences 에 저장하고 읽는다. (채팅방 배경 설정 등, 키는 방 코드)
 */
public class JSONSharedPreferences {

	private static final String PREF_NAME = "korus_json";

	private static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void saveJSONObject(Context context, String key, JSONObject object) {
		// Throws NullPointerException when object is null; apply writes to disk in the background.
		getPreferences(context).edit().putString(key, object.toString()).apply();
	}

	// 저장된 값이 없으면 빈 객체를 돌려준다
	public static JSONObject loadJSONObject(Context context, String key) throws JSONException {
		// A missing key parses "{}" into an empty object; a stored string that is not valid JSON
		// raises JSONException to the caller.
		return new JSONObject(getPreferences(context).getString(key, "{}"));
	}
}
