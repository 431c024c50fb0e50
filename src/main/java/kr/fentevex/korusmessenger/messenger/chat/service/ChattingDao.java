/*
 * Declares the data operations behind a chat room as one contract: a message list of
 * ChatTalkListContentVo, a member-status list, a chat-user list of UserInfo, the room's
 * ChatRoomInfoVo, and a separate search list that hands out int positions.
 */
package kr.fentevex.korusmessenger.messenger.chat.service;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.messenger.vo.ChatRoomInfoVo;
import kr.fentevex.korusmessenger.messenger.vo.ChatTalkListContentVo;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.service.vo.ChattingMsgVo;
import kr.fentevex.korusmessenger.service.vo.MemberStatusVo;

public interface ChattingDao {

    int getListCount();
    void listClear();
    List<ChatTalkListContentVo> getListAll();
    ChatTalkListContentVo getListOne(int position);

    /**
     * Members are kept apart from messages, with their own count, clear and lookup, and are added
     * in bulk from a list of MemberStatusVo.
     */
    int getMemberCount();
    void memberListClear();
    void setSendMsgOverTime(int time);
    void enterMessage(ChattingMsgVo chattingMsgVo);
    void addUserMessage(ChattingMsgVo chattingMsgVo);
    void addMyTempMessage(String chatId, String content);
    /**
     * Unlike addMyTempMessage, which takes only chat id and content, this variant also carries an
     * int date, a picture, a user id and a mid.
     */
    void addMyMessage(String chatId, String content, int ymdDate, NewsFeedVoBasicPictures basicPicture, String userId, String mid);
    void setMyChatRegDateUpdate(ChattingMsgVo chattingMsgVo);
    void removeMyChat(ChattingMsgVo chattingMsgVo);
    void removeMessage(int position);
    List<MemberStatusVo> getMemberListAll();
    MemberStatusVo getMemberListOne(int position);
    void addMemberListJson(ArrayList<MemberStatusVo> itmes);

    int getChatUserListCount();
    void clearChatUserList();
    List<UserInfo> getChatUserList();
    UserInfo getListOneChatUserList(int position);
    void addChatUserListJson(String chatId);

    ChatRoomInfoVo getChatRoomInfo();

    int getChatMessagePosition(ChattingMsgVo chatMessage);

    boolean puhsCompareToMyMSG(ChattingMsgVo chattingMsgVo);

    void addLastTalkListJson(String chatId);

    // 검색 Dao
    int getFindListCount();
    void findListClear();
    int findLastPosition();
    int findPriorPosition(int position);
    int findNextPosition(int position);

    void addFindList(String chatId);

}
