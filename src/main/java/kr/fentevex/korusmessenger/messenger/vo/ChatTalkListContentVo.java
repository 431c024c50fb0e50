/*
 * Holds one message line in a chat talk list: the sender's identity and picture, content, data
 * type, dates, file code, read count, an optional attachment and several display flags. The
 * ownership, search-match and send-status flags are set by callers and only stored here. Two
 * fields can be reached through duplicate accessor pairs that read and write the same storage, so
 * either name gives the same value.
 */
package kr.fentevex.korusmessenger.messenger.vo;

import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;

public class ChatTalkListContentVo {

	/**
	 * Defaults to false, so a line counts as another user's until set; both setUserMsg and
	 * setIsUserMsg write this field.
	 */
	boolean isUserMsg; // true 본인  false 남        
	String uifName;
	String uifPicture;
	String uifUid;
	String  mcdContent;
	String  mcdDataType;
	String  mcdRegDate;
	String userMobileCode;
	String trnsType;  // TRNS_TYPE
	String timeStampDate;
	String mcdFileCode;
    /**
     * Primitive int, so an unset count reads as 0 rather than null.
     */
    int readCount;
	
	boolean isMatchString; //문자열 검색표시 처리
	boolean isSearchType;  //문자열 검색표시 처리
	/**
	 * Stays 0 until set; getnMySendMsgStatus, getNumMySendMsgStatus and both of their setters
	 * share this one field.
	 */
	int nMySendMsgStatus; //내 메시지일경우 전송 상태를 세팅한다.
	/**
	 * May stay null for messages without an attachment; nothing in this class creates it.
	 */
	NewsFeedVoBasicPictures attechFile;
	
	public void setUserMsg(boolean isUserMsg) {
		this.isUserMsg = isUserMsg;
	}
	public int getnMySendMsgStatus() {
		return nMySendMsgStatus;
	}
	public void setnMySendMsgStatus(int nMySendMsgStatus) {
		this.nMySendMsgStatus = nMySendMsgStatus;
	}
	public boolean isSearchType() {
		return isSearchType;
	}
	public void setSearchType(boolean isSearchType) {
		this.isSearchType = isSearchType;
	}
	public boolean isMatchString() {
		return isMatchString;
	}
	public void setMatchString(boolean isMatchString) {
		this.isMatchString = isMatchString;
	}
	public String getTimeStampDate() {
		return timeStampDate;
	}
	public void setTimeStampDate(String timeStampDate) {
		this.timeStampDate = timeStampDate;
	}
	public String getTrnsType() {
		return trnsType;
	}
	public void setTrnsType(String trnsType) {
		this.trnsType = trnsType;
	}

	public NewsFeedVoBasicPictures getAttechFile() {
		return attechFile;
	}
	public void setAttechFile(NewsFeedVoBasicPictures attechFile) {
		this.attechFile = attechFile;
	}
	
	public String getUifUid() {
		return uifUid;
	}
	public void setUifUid(String uifUid) {
		this.uifUid = uifUid;
	}
	public String getUifName() {
		return uifName;
	}
	public void setUifName(String uifName) {
		this.uifName = uifName;
	}
	public String getMcdContent() {
		return mcdContent;
	}
	public void setMcdContent(String mcdContent) {
		this.mcdContent = mcdContent;
	}
	public String getMcdDataType() {
		return mcdDataType;
	}
	public void setMcdDataType(String mcdDataType) {
		this.mcdDataType = mcdDataType;
	}
	public String getMcdRegDate() {
		return mcdRegDate;
	}
	public void setMcdRegDate(String mcdRegDate) {
		this.mcdRegDate = mcdRegDate;
	}
	public String getUifPicture() {
		return uifPicture;
	}
	public void setUifPicture(String uifPicture) {
		this.uifPicture = uifPicture;
	}
	public boolean isUserMsg() {
		return isUserMsg;
	}
	/**
	 * Same effect as setUserMsg above; whichever setter is called last wins.
	 */
	public void setIsUserMsg(boolean isUserMsg) {
		this.isUserMsg = isUserMsg;
	}
	public String getUserMobileCode() {
		return userMobileCode;
	}
	public void setUserMobileCode(String userMobileCode) {
		this.userMobileCode = userMobileCode;
	}
	public int getReadCount() {
		return readCount;
	}
	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
	/**
	 * Alias of getnMySendMsgStatus; returns the identical value.
	 */
	public int getNumMySendMsgStatus() {
		return nMySendMsgStatus;
	}
	public void setNumMySendMsgStatus(int nMySendMsgStatus) {
		this.nMySendMsgStatus = nMySendMsgStatus;
	}
	public String getMcdFileCode() {
		return mcdFileCode;
	}
	public void setMcdFileCode(String mcdFileCode) {
		this.mcdFileCode = mcdFileCode;
	}
	

}
