/*
 * Declares the title bar color list: fill it with initColor, read entries by position, then mark
 * the chosen color and read it back.
 */
package kr.fentevex.korusmessenger.setting.service;

import kr.fentevex.korusmessenger.messenger.chat.color.vo.ChatRoomColorVo;

/**
 * 타이틀바 배경색 목록. 색상은 "#RRGGBB" 형식이고, setCheck 후에는 "Y" 표시가 하나만 남는다.
 */
public interface TitleColorService {

    void initColor();

    int getListCount();
    ChatRoomColorVo getListOne(int position);
    void setCheck(int position);
    void setCheck(String color);
    String getCheckColor();

}
