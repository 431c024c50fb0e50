/*
 * Reuses EmoticonsGridAdapter's grid and click handling unchanged and wraps the caller's
 * CharacterKeyClickListener in a KeyClickListener, so a tapped cell's pattern string reaches
 * CharacterkeyClickedIndex instead of keyClickedIndex.
 */
package kr.fentevex.korusmessenger.emoticon;

import android.content.Context;

import java.util.ArrayList;

/**
 * 캐릭터 페이지의 GridView Adapter. 누른 캐릭터의 패턴(예: "<IMG kind=\"(CH000)\">")을 알린다.
 */
public class CharacterGridAdapter extends EmoticonsGridAdapter {

	public interface CharacterKeyClickListener {
		void CharacterkeyClickedIndex(String index);
	}

	public CharacterGridAdapter(Context context, ArrayList<EomoticonPatternVo> items, final CharacterKeyClickListener listener) {
		super(context, items, new KeyClickListener() {
			@Override
			public void keyClickedIndex(String index) {
				listener.CharacterkeyClickedIndex(index);
			}
		});
	}
}
