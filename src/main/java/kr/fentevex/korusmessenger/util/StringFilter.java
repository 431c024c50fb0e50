/*
 * Input filter for EditText that removes every character except ASCII letters, digits, Hangul and
 * whitespace from typed or pasted text. Text carrying an ImageSpan passes untouched.
 */
package kr.fentevex.korusmessenger.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * EditText 특수문자 입력 제한 필터.
 */
public class StringFilter {

	public StringFilter(Context context) {
	}

	/**
	 * 영문, 숫자, 한글(음절과 조합 중인 자모), 공백/줄바꿈만 통과시키고 나머지 문자는 지운다.
	 */
	public InputFilter allowAlphanumericHangul = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// 이모티콘 패널에서 고른 이모티콘(그림이 붙은 태그)은 그대로 둔다
			if (source instanceof Spanned && ((Spanned) source).getSpans(start, end, ImageSpan.class).length > 0) {
				return null;
			}
			// sb stays null while every character is allowed. At the first rejected character it
			// is created with the accepted prefix, and after that it collects only allowed
			// characters; for example "ab#c" becomes "abc".
			StringBuilder sb = null;
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if (isAllowed(c)) {
					if (sb != null) sb.append(c);
				} else if (sb == null) {
					sb = new StringBuilder(end - start);
					sb.append(source, start, i);
				}
			}
			// null 이면 입력을 그대로 둔다
			return sb == null ? null : sb;
		}
	};

	/**
	 * Hangul passes as precomposed syllables, compatibility jamo and conjoining jamo, so text
	 * still being composed by the keyboard is kept.
	 */
	private static boolean isAllowed(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
				|| (c >= 0xAC00 && c <= 0xD7A3)   // 한글 음절
				|| (c >= 0x3131 && c <= 0x318E)   // 호환 자모
				|| (c >= 0x1100 && c <= 0x11FF)   // 조합 자모
				|| Character.isWhitespace(c);
	}
}
