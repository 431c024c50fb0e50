/*
 * Opens the app's local SQLite database through SQLiteOpenHelper, which creates both tables on
 * first use and calls onUpgrade when the stored version is below DB_VERSION. Callers pass complete
 * SQL statements. select returns a Cursor, and insert runs any write statement. Both log errors
 * and swallow them.
 */
package kr.fentevex.korusmessenger.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kr.co.brilalix.ttalk.log.CLog;

/**
 * 앱 로컬 DB.
 * TONE_PUSH_HISTORY : 이미 받은 푸시 코드 이력 (중복 수신 방지)
 * TONE_URL_LINK : 링크 미리보기 캐시
 */
public class DBManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "korus_messenger.db";
	private static final int DB_VERSION = 2;

	private static final String CREATE_PUSH_HISTORY = "CREATE TABLE IF NOT EXISTS TONE_PUSH_HISTORY ("
			+ " PUSH_CODE TEXT PRIMARY KEY,"
			+ " PUSH_DATE TEXT)";

	private static final String CREATE_URL_LINK = "CREATE TABLE IF NOT EXISTS TONE_URL_LINK ("
			+ " URL_PATH TEXT PRIMARY KEY,"
			+ " URL_TITLE TEXT,"
			+ " URL_CONTENT TEXT,"
			+ " URL_DESCRIPTION TEXT,"
			+ " URL_LOADED_BITMAP BLOB,"
			+ " URL_DATE TEXT DEFAULT (datetime()))";

	public DBManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_PUSH_HISTORY);
		db.execSQL(CREATE_URL_LINK);
	}

	/**
	 * Rerunning the CREATE TABLE IF NOT EXISTS statements keeps existing tables and their rows and
	 * only adds the missing ones, such as TONE_URL_LINK for a version 1 database.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 2 에서 링크 미리보기 캐시 추가
		onCreate(db);
	}

	// 조회, 실패하면 null
	public Cursor select(String sql) {
		try {
			// The caller owns the returned Cursor and must close it.
			return getReadableDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			CLog.e("DBManager", e.toString());
			return null;
		}
	}

	public void insert(String sql) {
		try {
			// Runs any statement, not only INSERT; a failure is only logged, so the caller cannot
			// tell it apart from success.
			getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			CLog.e("DBManager", e.toString());
		}
	}
}
