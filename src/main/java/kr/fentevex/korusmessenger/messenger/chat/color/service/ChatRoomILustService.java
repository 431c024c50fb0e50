/*
 * Declares the same list-and-check contract as the color service, but for illustration keys: seed,
 * add, clear, read, mark one checked, read the checked key.
 */
package kr.fentevex.korusmessenger.messenger.chat.color.service;

import java.util.List;

import kr.fentevex.korusmessenger.messenger.chat.color.vo.ChatRoomILustVo;

public interface ChatRoomILustService {

    void initILust();

    int getListCount();
    void addILustListJson(String ilust, String checkType);
    void listClear();

    ChatRoomILustVo getListOne(int position);
    List<ChatRoomILustVo> getListAll();
    void setCheck(int position);
    void setILustCheck(String ILust);
    String getCheckILust();

}
