/*
 * Builds the fixed attachment menu as a new list on each call: five entries in a set order, each
 * an EomoticonPatternVo holding a localized label and an icon resource.
 */
package kr.fentevex.korusmessenger.attech;

import android.content.Context;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.emoticon.EomoticonPatternVo;

/**
 * 채팅 부가기능(첨부) 메뉴 항목. 패턴 이름은 화면에 보이는 문구이고, ChattingView 가 이 문구로 항목을 구분한다.
 */
public class AttechSpannable {

	public static ArrayList<EomoticonPatternVo> getArrayListAtechIcon(Context context) {
		ArrayList<EomoticonPatternVo> list = new ArrayList<EomoticonPatternVo>();
		// The order here is the order on the pager. The labels come from string resources, so a
		// listener that matches on the name sees the text of the current locale.
		add(list, context.getString(R.string.photo), R.drawable.selector_newsfeed_write_btn_picture);
		add(list, context.getString(R.string.video), R.drawable.selector_newsfeed_write_btn_movie);
		add(list, context.getString(R.string.array_camera), android.R.drawable.ic_menu_camera);
		add(list, context.getString(R.string.file), R.drawable.selector_newsfeed_write_btn_file);
		add(list, context.getString(R.string.activity_attach_voice), R.drawable.selector_newsfeed_write_btn_audio);
		return list;
	}

	private static void add(ArrayList<EomoticonPatternVo> list, String name, int icon) {
		EomoticonPatternVo vo = new EomoticonPatternVo();
		vo.setPatternName(name);
		vo.setnIconId(icon);
		list.add(vo);
	}
}
