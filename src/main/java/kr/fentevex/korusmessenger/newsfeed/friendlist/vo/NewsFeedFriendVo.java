/*
 * Serializable holder for one friend-list row in the news feed: plain string fields for the row
 * and the friend, one user's details and a list of users, each exposed through a getter and setter
 * that read or write the field directly.
 */
package kr.fentevex.korusmessenger.newsfeed.friendlist.vo;

import java.io.Serializable;
import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public class NewsFeedFriendVo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps instances serialized before a field change readable
	 * afterwards.
	 */
	private static final long serialVersionUID = 1611120065072868448L;
	private String ROW_TYPE;		//노출 타입
	private String ROW_TITLE;		//제목
	/**
	 * The total count is kept as a String, so callers must parse it before doing arithmetic.
	 */
	private String ROW_COUNT;		//총개수	
	private String REG_DATE;		//최종등록일
	private String BUDDY_TID;		//친구번호
	private String BUDDY_STATUS;	//친구상태
	private UserInfo userInfo;		//사용자정보
	/**
	 * Without an access modifier, the list is visible to any class in this package, not only
	 * through the accessors.
	 */
	List<UserInfo>userList;         //유저 리스트
	
	public String getROW_TYPE() {
		return ROW_TYPE;
	}
	public void setROW_TYPE(String rOW_TYPE) {
		ROW_TYPE = rOW_TYPE;
	}
	public String getROW_TITLE() {
		return ROW_TITLE;
	}
	public void setROW_TITLE(String rOW_TITLE) {
		ROW_TITLE = rOW_TITLE;
	}
	public String getROW_COUNT() {
		return ROW_COUNT;
	}
	public void setROW_COUNT(String rOW_COUNT) {
		ROW_COUNT = rOW_COUNT;
	}
	public String getREG_DATE() {
		return REG_DATE;
	}
	public void setREG_DATE(String rEG_DATE) {
		REG_DATE = rEG_DATE;
	}
	public String getBUDDY_TID() {
		return BUDDY_TID;
	}
	public void setBUDDY_TID(String bUDDY_TID) {
		BUDDY_TID = bUDDY_TID;
	}
	public String getBUDDY_STATUS() {
		return BUDDY_STATUS;
	}
	public void setBUDDY_STATUS(String bUDDY_STATUS) {
		BUDDY_STATUS = bUDDY_STATUS;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public List<UserInfo> getUserList() {
		return userList;
	}
	/**
	 * The reference passed in is stored as is, so later changes to that list show through this
	 * object.
	 */
	public void setUserList(List<UserInfo> userList) {
		this.userList = userList;
	}
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	

}
