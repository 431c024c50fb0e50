/*
 * Stateless static helpers for displayed text: unescaping angle brackets, pulling the first link
 * out of a message, formatting registration dates and days, splitting Hangul syllables into jamo,
 * SHA-256 hashing, building random encrypted-file names and measuring the navigation bar. The jamo
 * tables and the URL pattern are shared constants. Each date parse creates its own
 * SimpleDateFormat.
 */
package kr.fentevex.korusmessenger.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.fentevex.korusmessenger.R;

/**
 * 문자열 변환 유틸리티.
 */
public class StringUtil {

	// http(s):// 또는 www. 로 시작하는 첫 링크
	private static final Pattern URL_PATTERN = Pattern.compile(
			"(?i)\\b(?:https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

	/**
	 * CHO holds 19 initial consonants and JUNG holds 21 vowels, and JONG below has 28 entries. The
	 * arithmetic in hangulToJaso depends on these exact counts and orders.
	 */
	private static final char[] CHO = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ".toCharArray();
	private static final char[] JUNG = "ㅏㅐㅑㅒㅓㅔㅕㅖㅗㅘㅙㅚㅛㅜㅝㅞㅟㅠㅡㅢㅣ".toCharArray();
	// index 0 은 받침 없음
	private static final String JONG = " ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ";

	/**
	 * 서버 응답의 이스케이프된 꺾쇠(&amp;lt; &amp;gt;)를 &lt; &gt; 로 되돌린다. null 은 "".
	 */
	public static String arrowStringReplace(String str) {
		if (str == null) {
			return "";
		}
		// Only these two entities are converted; others such as "&amp;" are left as they are.
		return str.replace("&lt;", "<").replace("&gt;", ">");
	}

	/**
	 * 텍스트에서 첫 링크를 찾아 반환한다. "www." 로 시작하면 "http://" 를 붙인다. 없으면 "".
	 */
	public static String UrlHtml(String text) {
		if (text == null) {
			return "";
		}
		Matcher m = URL_PATTERN.matcher(text);
		if (!m.find()) {
			return "";
		}
		String url = m.group();
		return url.regionMatches(true, 0, "www.", 0, 4) ? "http://" + url : url;
	}

	/**
	 * 화면 실제 크기와 앱 영역의 차이로 네비게이션 바를 구한다. 오른쪽 바는 (폭, 앱 높이), 하단 바는
	 * (앱 폭, 높이), 바가 없으면 (0, 0).
	 */
	public static Point getNavigationBarSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point app = new Point();
		Point real = new Point();
		display.getSize(app);
		display.getRealSize(real);

		// Width is checked first, so a side bar wins. Example: real 1080x2400 with app 1080x2274
		// skips this branch and gives (1080, 126).
		if (app.x < real.x) {
			return new Point(real.x - app.x, app.y);
		}
		if (app.y < real.y) {
			return new Point(app.x, real.y - app.y);
		}
		return new Point();
	}

	/**
	 * 암호화 파일명 "uid.시각_키". 마지막 '_' 뒤의 32자리 16진 난수가 AES256FileChiper 의 복호화 키가
	 * 된다. 호출자가 "(n).enc1" 을 붙인다.
	 */
	public static String createFileName(String uid) {
		// 16 random bytes become the 32 hex characters of the key. The key is read after the last
		// '_', so a uid containing '_' does not affect it.
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return uid + "." + System.currentTimeMillis() + "_" + toHex(key);
	}

	/**
	 * 등록일 표시. "yyyyMMddHHmmss" 또는 "yyyy-MM-dd HH:mm:ss[.S]" 를 받아
	 * CommonUtils.regDateToString 형식(오늘 HH:mm, 올해 MM월dd일, 그 외 yyyy-MM-dd)으로 바꾼다.
	 * 형식이 다르면 그대로 반환한다.
	 */
	public static String makeStringRegDateByTuc(Context context, String regDate) {
		if (regDate == null || "null".equalsIgnoreCase(regDate)) {
			return "";
		}
		String date = regDate.trim();
		// A 14-digit stamp is rewritten into the dashed "yyyy-MM-dd HH:mm:ss" shape so both inputs
		// share one path.
		if (date.matches("\\d{14}")) {
			date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + " "
					+ date.substring(8, 10) + ":" + date.substring(10, 12) + ":" + date.substring(12, 14);
		}
		// Only the shape up to minutes is checked, and any seconds or fraction pass on to
		// regDateToString. On mismatch the original, untrimmed input is returned.
		if (!date.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*")) {
			return regDate;
		}
		return CommonUtils.regDateToString(date, context);
	}

	/**
	 * "yyyy-MM-dd" 를 "MM.dd" 로. 형식이 다르면 그대로 반환한다.
	 */
	public static String makeStringDay(String date) {
		Date d = parseDay(date);
		return d == null ? date : new SimpleDateFormat("MM.dd", Locale.getDefault()).format(d);
	}

	/**
	 * "yyyy-MM-dd" 의 요일 문자열(R.string.sunday ~ satday). 형식이 다르면 "".
	 */
	public static String makeStringHangulWeek(Context context, String date) {
		Date d = parseDay(date);
		if (d == null) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		int[] week = {R.string.sunday, R.string.monday, R.string.tueday, R.string.wedday,
				R.string.thuday, R.string.friday, R.string.satday};
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the -1 to index the array.
		return context.getResources().getString(week[cal.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	/**
	 * 한글 음절을 초성/중성/종성 자모로 분리한다. 예: "한글" -> "ㅎㅏㄴㄱㅡㄹ". 그 밖의 문자는 그대로.
	 */
	public static String hangulToJaso(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length() * 3);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= 0xAC00 && c <= 0xD7A3) {
				// Example: '한' is 0xD55C, so base is 10588. 10588 / 588 is 18, giving CHO[18] 'ㅎ'.
				// (10588 % 588) / 28 is 0, giving 'ㅏ'. 10588 % 28 is 4, giving JONG 'ㄴ'.
				int base = c - 0xAC00;
				sb.append(CHO[base / (21 * 28)]);
				sb.append(JUNG[(base % (21 * 28)) / 28]);
				// Index 0 means no final consonant, so nothing is appended.
				if (base % 28 != 0) {
					sb.append(JONG.charAt(base % 28));
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * UTF-8 바이트의 SHA-256, 소문자 16진수.
	 */
	public static String sha256(String str) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		// A null str throws NullPointerException from getBytes.
		return toHex(md.digest(str.getBytes(StandardCharsets.UTF_8)));
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xff keeps negative bytes from printing as sign-extended values. Each
			// byte gives exactly two digits, for example 10 gives "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static Date parseDay(String date) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// Non-lenient parsing rejects a month 13 or a day 32 instead of rolling it over.
		// parse(String) ignores trailing text after the date.
		sdf.setLenient(false);
		try {
			return sdf.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
