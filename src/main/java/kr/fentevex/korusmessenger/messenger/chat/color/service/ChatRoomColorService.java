/*
 * Declares a list of chat-room color choices: seed defaults, add, clear, read by position or
 * whole, mark one checked by position or code, read it back.
 */
package kr.fentevex.korusmessenger.messenger.chat.color.service;

import java.util.List;

import kr.fentevex.korusmessenger.messenger.chat.color.vo.ChatRoomColorVo;

public interface ChatRoomColorService {

    void initColor();

    int getListCount();
    void addColorListJson(String colorCode, String checkType);
    void listClear();
    ChatRoomColorVo getListOne(int position);
    List<ChatRoomColorVo> getListAll();
    void setCheck(int position);
    void setCheck(String color);
    String getCheckColor();

}
