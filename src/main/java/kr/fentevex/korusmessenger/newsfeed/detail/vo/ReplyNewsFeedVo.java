/*
 * Holds one reply for the news feed detail list: its code, text, like flag, like count,
 * registration date, author id and author UserInfo. All fields except UserInfo are plain strings
 * that ReplyAdapter reads to draw a row.
 */
package kr.fentevex.korusmessenger.newsfeed.detail.vo;

import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public class ReplyNewsFeedVo {

	
	String	LEAF_CODE;
	String	LEAF_CONTENT;
	/**
	 * ReplyAdapter calls equals on this value and treats only exactly "Y" as liked, so it must be
	 * set before the item is displayed.
	 */
	String	LEAF_LIKE;
	String	LEAF_LIKE_COUNT;
	String	SLF_REGDATE;
	String	UIF_UID;
	/**
	 * Starts as a fresh UserInfo rather than null, so ReplyAdapter can read author fields without
	 * a null check unless setUerInfo(null) is called.
	 */
	UserInfo uerInfo = new UserInfo();
	
	public String getUIF_UID() {
		return UIF_UID;
	}
	public void setUIF_UID(String uIF_UID) {
		UIF_UID = uIF_UID;
	}
	public String getLEAF_CONTENT() {
		return LEAF_CONTENT;
	}
	public void setLEAF_CONTENT(String lEAFCONTENT) {
		LEAF_CONTENT = lEAFCONTENT;
	}
	public String getSLF_REGDATE() {
		return SLF_REGDATE;
	}
	public void setSLF_REGDATE(String sLFREGDATE) {
		SLF_REGDATE = sLFREGDATE;
	}
	public String getLEAF_CODE() {
		return LEAF_CODE;
	}
	public void setLEAF_CODE(String lEAFCODE) {
		LEAF_CODE = lEAFCODE;
	}
	public String getLEAF_LIKE_COUNT() {
		return LEAF_LIKE_COUNT;
	}
	public void setLEAF_LIKE_COUNT(String lEAFLIKECOUNT) {
		LEAF_LIKE_COUNT = lEAFLIKECOUNT;
	}
	public String getLEAF_LIKE() {
		return LEAF_LIKE;
	}
	public void setLEAF_LIKE(String lEAFLIKE) {
		LEAF_LIKE = lEAFLIKE;
	}
	public UserInfo getUerInfo() {
		return uerInfo;
	}
	public void setUerInfo(UserInfo uerInfo) {
		this.uerInfo = uerInfo;
	}
	
	
}
