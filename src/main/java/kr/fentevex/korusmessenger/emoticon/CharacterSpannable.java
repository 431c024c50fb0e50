/*
 * Maps a character token found in text to a drawable resource id by table lookup.
 * getCharacterImage finds the first token with TOKEN, picks CHARACTERS for the CH prefix or
 * KORUS_CHARACTERS for KRK, and uses the three-digit number directly as the array index. Anything
 * that does not resolve yields 0, and EmoticonsPagerAdapter relies on that 0 to stop listing
 * characters.
 */
package kr.fentevex.korusmessenger.emoticon;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.fentevex.korusmessenger.R;

/**
 * 캐릭터 토큰(CHnnn, KRKnnn)의 이미지 리소스 조회. 토큰 번호는 character_nnn,
 * koruscharacter_nnn 리소스 번호와 같다 (EmoticonsSpannable 과 같은 표).
 */
public class CharacterSpannable {

	// "<IMG kind=\"(CH007)\">", "(CH007)", "CH007" 모두 받는다
	private static final Pattern TOKEN = Pattern.compile("(?<![A-Za-z])(CH|KRK)(\\d{3})(?!\\d)");

	/**
	 * Index n holds character_n, covering 000 through 155 (156 entries); the order must follow the
	 * token numbers because the lookup indexes by number directly.
	 */
	private static final int[] CHARACTERS = {
			R.drawable.character_000, R.drawable.character_001, R.drawable.character_002, R.drawable.character_003, R.drawable.character_004,
			R.drawable.character_005, R.drawable.character_006, R.drawable.character_007, R.drawable.character_008, R.drawable.character_009,
			R.drawable.character_010, R.drawable.character_011, R.drawable.character_012, R.drawable.character_013, R.drawable.character_014,
			R.drawable.character_015, R.drawable.character_016, R.drawable.character_017, R.drawable.character_018, R.drawable.character_019,
			R.drawable.character_020, R.drawable.character_021, R.drawable.character_022, R.drawable.character_023, R.drawable.character_024,
			R.drawable.character_025, R.drawable.character_026, R.drawable.character_027, R.drawable.character_028, R.drawable.character_029,
			R.drawable.character_030, R.drawable.character_031, R.drawable.character_032, R.drawable.character_033, R.drawable.character_034,
			R.drawable.character_035, R.drawable.character_036, R.drawable.character_037, R.drawable.character_038, R.drawable.character_039,
			R.drawable.character_040, R.drawable.character_041, R.drawable.character_042, R.drawable.character_043, R.drawable.character_044,
			R.drawable.character_045, R.drawable.character_046, R.drawable.character_047, R.drawable.character_048, R.drawable.character_049,
			R.drawable.character_050, R.drawable.character_051, R.drawable.character_052, R.drawable.character_053, R.drawable.character_054,
			R.drawable.character_055, R.drawable.character_056, R.drawable.character_057, R.drawable.character_058, R.drawable.character_059,
			R.drawable.character_060, R.drawable.character_061, R.drawable.character_062, R.drawable.character_063, R.drawable.character_064,
			R.drawable.character_065, R.drawable.character_066, R.drawable.character_067, R.drawable.character_068, R.drawable.character_069,
			R.drawable.character_070, R.drawable.character_071, R.drawable.character_072, R.drawable.character_073, R.drawable.character_074,
			R.drawable.character_075, R.drawable.character_076, R.drawable.character_077, R.drawable.character_078, R.drawable.character_079,
			R.drawable.character_080, R.drawable.character_081, R.drawable.character_082, R.drawable.character_083, R.drawable.character_084,
			R.drawable.character_085, R.drawable.character_086, R.drawable.character_087, R.drawable.character_088, R.drawable.character_089,
			R.drawable.character_090, R.drawable.character_091, R.drawable.character_092, R.drawable.character_093, R.drawable.character_094,
			R.drawable.character_095, R.drawable.character_096, R.drawable.character_097, R.drawable.character_098, R.drawable.character_099,
			R.drawable.character_100, R.drawable.character_101, R.drawable.character_102, R.drawable.character_103, R.drawable.character_104,
			R.drawable.character_105, R.drawable.character_106, R.drawable.character_107, R.drawable.character_108, R.drawable.character_109,
			R.drawable.character_110, R.drawable.character_111, R.drawable.character_112, R.drawable.character_113, R.drawable.character_114,
			R.drawable.character_115, R.drawable.character_116, R.drawable.character_117, R.drawable.character_118, R.drawable.character_119,
			R.drawable.character_120, R.drawable.character_121, R.drawable.character_122, R.drawable.character_123, R.drawable.character_124,
			R.drawable.character_125, R.drawable.character_126, R.drawable.character_127, R.drawable.character_128, R.drawable.character_129,
			R.drawable.character_130, R.drawable.character_131, R.drawable.character_132, R.drawable.character_133, R.drawable.character_134,
			R.drawable.character_135, R.drawable.character_136, R.drawable.character_137, R.drawable.character_138, R.drawable.character_139,
			R.drawable.character_140, R.drawable.character_141, R.drawable.character_142, R.drawable.character_143, R.drawable.character_144,
			R.drawable.character_145, R.drawable.character_146, R.drawable.character_147, R.drawable.character_148, R.drawable.character_149,
			R.drawable.character_150, R.drawable.character_151, R.drawable.character_152, R.drawable.character_153, R.drawable.character_154,
			R.drawable.character_155
	};

	/**
	 * Index n holds koruscharacter_n, covering 000 through 027 (28 entries), and serves KRK
	 * tokens.
	 */
	private static final int[] KORUS_CHARACTERS = {
			R.drawable.koruscharacter_000, R.drawable.koruscharacter_001, R.drawable.koruscharacter_002, R.drawable.koruscharacter_003, R.drawable.koruscharacter_004,
			R.drawable.koruscharacter_005, R.drawable.koruscharacter_006, R.drawable.koruscharacter_007, R.drawable.koruscharacter_008, R.drawable.koruscharacter_009,
			R.drawable.koruscharacter_010, R.drawable.koruscharacter_011, R.drawable.koruscharacter_012, R.drawable.koruscharacter_013, R.drawable.koruscharacter_014,
			R.drawable.koruscharacter_015, R.drawable.koruscharacter_016, R.drawable.koruscharacter_017, R.drawable.koruscharacter_018, R.drawable.koruscharacter_019,
			R.drawable.koruscharacter_020, R.drawable.koruscharacter_021, R.drawable.koruscharacter_022, R.drawable.koruscharacter_023, R.drawable.koruscharacter_024,
			R.drawable.koruscharacter_025, R.drawable.koruscharacter_026, R.drawable.koruscharacter_027
	};

	/**
	 * 캐릭터 토큰의 drawable 리소스 id. 토큰이 없거나 번호가 범위 밖이면 0.
	 */
	public static int getCharacterImage(String pattern) {
		// A null pattern resolves to 0 instead of throwing, so callers can pass unchecked strings.
		if (pattern == null) {
			return 0;
		}
		// The lookbehind rejects a letter right before the prefix and the lookahead rejects a
		// fourth digit. So "XCH007" and "CH0071" do not match, while "(CH007)" inside the IMG tag
		// does.
		Matcher m = TOKEN.matcher(pattern);
		// Only the first match counts; text with no token, including an empty string, returns 0.
		if (!m.find()) {
			return 0;
		}
		// group(1) can only be CH or KRK, so anything other than CH selects the KRK table.
		int[] table = "CH".equals(m.group(1)) ? CHARACTERS : KORUS_CHARACTERS;
		// Exactly three digits were matched, so the index is 0 to 999 and never negative; leading
		// zeros are fine, e.g. "007" gives 7.
		int index = Integer.parseInt(m.group(2));
		// Indexes past the table end give 0: CH155 returns CHARACTERS[155], CH156 returns 0, and
		// KRK027 is the last KRK token with an image.
		return index < table.length ? table[index] : 0;
	}
}
