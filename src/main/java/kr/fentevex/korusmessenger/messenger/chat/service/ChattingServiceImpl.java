/*
 * Forwards each ChattingService call unchanged to one ChattingDaoImpl created from the
 * constructor's Context. The chat talk list, find list, chat user list and member list are all
 * reached through that DAO. This class adds no checks, caching or conversions, so results, nulls
 * and exceptions are whatever the DAO returns or throws.
 */
package kr.fentevex.korusmessenger.messenger.chat.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.messenger.vo.ChatRoomInfoVo;
import kr.fentevex.korusmessenger.messenger.vo.ChatTalkListContentVo;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.service.vo.ChattingMsgVo;
import kr.fentevex.korusmessenger.service.vo.MemberStatusVo;

public class ChattingServiceImpl implements ChattingService {
	/**
	 * Set once in the constructor and used by every method, so all list data read or written
	 * through this service sits behind this one object.
	 */
	ChattingDao dao;
	
	/**
	 * The Context is only handed to the DAO constructor and is not kept in this class.
	 */
	public ChattingServiceImpl(Context ctx) {
		dao = new ChattingDaoImpl(ctx);
	}

	@Override
	public int getListCount() {
		
		return dao.getListCount();
	}

	@Override
	public void addLastTalkListJson(String contents) {
		// The raw JSON string goes through unparsed; turning it into talk list entries is left to
		// the DAO.
		dao.addLastTalkListJson(contents);
	}

	@Override
	public void listClear() {
		dao.listClear();
		
	}

	@Override
	public ChatTalkListContentVo getListOne(int position) {
	
		// position is passed as given with no bounds check here, so an out-of-range index behaves
		// however the DAO handles it.
		return dao.getListOne(position);
	}

	@Override
	public List<ChatTalkListContentVo> getListAll() {
		
		return dao.getListAll();
	}

	@Override
	public void addMyMessage(String message, String msgType, int mcrCode, NewsFeedVoBasicPictures newsFeedVoBasicPictures, String capVal, String type) {
		dao.addMyMessage(message, msgType, mcrCode, newsFeedVoBasicPictures, capVal, type);
		
	}

	@Override
	public void addUserMessage(ChattingMsgVo vo) {
		dao.addUserMessage(vo);
		
	}

	@Override
	public ChatRoomInfoVo getChatRoomInfo() {
		
		return dao.getChatRoomInfo();
	}

	@Override
	public boolean puhsCompareToMyMSG(ChattingMsgVo vo) {
		
		return dao.puhsCompareToMyMSG(vo);
	}

	@Override
	public void setSendMsgOverTime(int position) {
		dao.setSendMsgOverTime(position);
		
	}

	@Override
	public void enterMessage(ChattingMsgVo msgVo) {
		dao.enterMessage(msgVo);
		
	}

	@Override
	public void removeMessage(int position) {
		dao.removeMessage(position);
		
	}

	/**
	 * The find list is a separate list from the talk list; its count and the navigation methods
	 * below work on it through the DAO.
	 */
	@Override
	public int getFindListCount() {
		
		return dao.getFindListCount();
	}

	@Override
	public void addFindList(String contents) {
		dao.addFindList(contents);
		
	}

	@Override
	public void findListClear() {
		dao.findListClear();
		
	}

	/**
	 * Takes the current position and returns the DAO's computed next one; findPriorPosition and
	 * findLastPosition follow the same pattern.
	 */
	@Override
	public int findNextPosition(int position) {
		
		return dao.findNextPosition(position);
	}

	@Override
	public int findPriorPosition(int position) {
		
		return dao.findPriorPosition(position);
	}

	@Override
	public int findLastPosition() {
		
		return dao.findLastPosition();
	}

	@Override
	public void addMyTempMessage(String msg, String type) {
		
		dao.addMyTempMessage(msg, type);
	}

	@Override
	public void addChatUserListJson(String contents) {
		dao.addChatUserListJson(contents);
		
	}

	@Override
	public List<UserInfo> getChatUserList() {
		
		return dao.getChatUserList();
	}

	@Override
	public int getChatUserListCount() {
		
		return dao.getChatUserListCount();
	}

	@Override
	public void clearChatUserList() {
		dao.clearChatUserList();
		
	}

	@Override
	public UserInfo getListOneChatUserList(int position) {
		
		return dao.getListOneChatUserList(position);
	}

	@Override
	public int getChatMessagePosition(ChattingMsgVo vo) {
		
		return dao.getChatMessagePosition(vo);
	}

	@Override
	public void setMyChatRegDateUpdate(ChattingMsgVo vo) {
		dao.setMyChatRegDateUpdate(vo);
		
	}

	@Override
	public void removeMyChat(ChattingMsgVo vo) {
		dao.removeMyChat(vo);
		
	}

	@Override
	public int getMemberCount() {
		
		return dao.getMemberCount();
	}

	@Override
	public void addMemberListJson(ArrayList<MemberStatusVo> memberList) {
		dao.addMemberListJson(memberList);
		
	}

	@Override
	public void memberListClear() {
		dao.memberListClear();
		
	}

	@Override
	public MemberStatusVo getMemberListOne(int position) {
		
		return dao.getMemberListOne(position);
	}

	@Override
	public List<MemberStatusVo> getMemberListAll() {
		
		return dao.getMemberListAll();
	}
	
	
}
