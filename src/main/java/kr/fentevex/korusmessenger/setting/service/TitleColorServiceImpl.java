/*
 * Keeps the fixed title bar colors in memory as ChatRoomColorVo entries, with a single "Y" marking
 * the chosen one.
 */
package kr.fentevex.korusmessenger.setting.service;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.messenger.chat.color.vo.ChatRoomColorVo;

/**
 * 타이틀바 배경색 목록을 메모리에 보관한다.
 */
public class TitleColorServiceImpl implements TitleColorService {

    ArrayList<ChatRoomColorVo> mItems = new ArrayList<>();

    @Override
    public void initColor() {
        // Clearing first makes a repeated call rebuild the same fifteen entries instead of
        // doubling the list.
        mItems.clear();
        // "#19202a" 는 저장된 색이 없을 때의 기본값이라 목록에 들어 있어야 체크된다.
        String[] colors = {"#19202a", "#27314d", "#3b4a5a", "#2b5797", "#1e7145",
                "#00a300", "#7e3878", "#603cba", "#b91d47", "#da532c",
                "#e3a21a", "#522f1f", "#353128", "#5c5c5c", "#000000"};
        for (String color : colors) {
            ChatRoomColorVo item = new ChatRoomColorVo();
            item.setRgbColor(color);
            item.setCheckType("N");
            mItems.add(item);
        }
    }

    @Override
    public int getListCount() {
        return mItems.size();
    }

    @Override
    public ChatRoomColorVo getListOne(int position) {
        // Returns null only when the list is empty; an out-of-range position on a filled list
        // throws IndexOutOfBoundsException.
        if (mItems.size() == 0)
            return null;

        return mItems.get(position);
    }

    @Override
    public void setCheck(int position) {
        for (int i = 0; i < mItems.size(); i++) {
            // A position outside the list marks nothing, so every entry is left "N".
            mItems.get(i).setCheckType(i == position ? "Y" : "N");
        }
    }

    @Override
    public void setCheck(String color) {
        // 대소문자 구분 없이 비교: 저장값 "#19202A" 도 체크된다.
        for (int i = 0; i < mItems.size(); i++) {
            // A color that isn't in the list, or null, leaves every entry "N", so getCheckColor
            // then returns an empty string.
            mItems.get(i).setCheckType(mItems.get(i).getRgbColor().equalsIgnoreCase(color) ? "Y" : "N");
        }
    }

    @Override
    public String getCheckColor() {
        for (int i = 0; i < mItems.size(); i++) {
            if ("Y".equals(mItems.get(i).getCheckType())) {
                return mItems.get(i).getRgbColor();
            }
        }

        // 선택된 색이 없으면 빈 문자열
        return "";
    }

}
