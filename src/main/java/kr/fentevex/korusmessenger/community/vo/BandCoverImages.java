/*
 * Builds a new list of EomoticonPatternVo entries, one per bundled cover drawable in COVERS order,
 * each pairing a drawable id with a name taken from its position.
 */
package kr.fentevex.korusmessenger.community.vo;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.emoticon.EomoticonPatternVo;

/**
 * 밴드 기본 커버 이미지 목록. 패턴 이름은 1부터 시작하는 순번 문자열이다.
 */
public class BandCoverImages {

	/**
	 * Array order fixes both the list order and the names, so inserting a drawable in the middle
	 * renames every later entry.
	 */
	private static final int[] COVERS = {
			R.drawable.band_cover_01, R.drawable.band_cover_02, R.drawable.band_cover_03, R.drawable.band_cover_04,
			R.drawable.band_cover_05, R.drawable.band_cover_06, R.drawable.band_cover_07, R.drawable.band_cover_08
	};

	public ArrayList<EomoticonPatternVo> loadBandCoverImages() {
		ArrayList<EomoticonPatternVo> items = new ArrayList<>();
		for (int i = 0; i < COVERS.length; i++) {
			EomoticonPatternVo vo = new EomoticonPatternVo();
			vo.setPatternName(String.valueOf(i + 1));
			vo.setnIconId(COVERS[i]);
			items.add(vo);
		}
		return items;
	}
}
