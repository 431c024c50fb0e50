/*
 * Declares the operations for a chat screen's data: the message list (load from JSON, add own,
 * pending, received and entry messages, remove, look up), send-status updates, search navigation
 * over list positions, the chat user list and the room member list.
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

public interface ChattingService {

	/**
	 * 대화내용 리스트
	 */
	public int getListCount();
	public void addLastTalkListJson(String responseData);
	public void listClear();
	
	public ChatTalkListContentVo getListOne(int index);
	
	public List<ChatTalkListContentVo> getListAll();
	/**
	 * mfile is the attached file; tempChatNumber and trnsType are passed as plain strings whose
	 * handling is left to implementations.
	 */
	public void addMyMessage(String mcdContent, String userMobileCode, int readCount, NewsFeedVoBasicPictures mfile, String trnsType, String tempChatNumber);
	public void addMyTempMessage(String mcdContent, String userMobileCode);
	public void addUserMessage(ChattingMsgVo chattingMsgVo);
	public void enterMessage(ChattingMsgVo chattingMsgVo);	
	public void removeMessage(int messagePosition);
	public ChatRoomInfoVo getChatRoomInfo();
	
	/**
	 * 내 메세지와 비교 후 변경처리<br/>
	 * 비교하고 return을 boolean : true
	 */
	boolean puhsCompareToMyMSG(ChattingMsgVo chattingMsgVo);

	/**
	 * 메세지 전송 타임 아웃
	 */
	void setSendMsgOverTime(int listViewIndex);

	/**
	 * 찾기 부분
	 */
	void findListClear();
	/**
	 * Search is split into a marking step, a count, and position queries that take and return list
	 * indexes.
	 */
	void addFindList(String findString);
	int getFindListCount();
	int findNextPosition(int nowListViewPosition);
	int findPriorPosition(int listViewPosition);
	int findLastPosition();

	void addChatUserListJson(String responseData);
	List<UserInfo> getChatUserList();
	int getChatUserListCount();
	void clearChatUserList();
	UserInfo getListOneChatUserList(int position);

	/**
	 * Identifies a message by the ChattingMsgVo's own fields rather than by an index.
	 */
	int getChatMessagePosition(ChattingMsgVo chattingMsgVo);
	void setMyChatRegDateUpdate(ChattingMsgVo chattingMsgVo);
	void removeMyChat(ChattingMsgVo chattingMsgVo);

	int getMemberCount();
	/**
	 * Takes an already-parsed member list despite the Json in its name.
	 */
	void addMemberListJson(ArrayList<MemberStatusVo> memberStatusVos);
	void memberListClear();
	MemberStatusVo getMemberListOne(int position);
	List<MemberStatusVo> getMemberListAll();

}
