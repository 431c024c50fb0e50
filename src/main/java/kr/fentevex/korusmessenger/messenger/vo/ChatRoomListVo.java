/*
 * Carries one row of a chat room list: room code and type, member and unread counts, the latest
 * message's content, type and date, pictures and flags, plus a UI-only checked state. Every value
 * except the checked flag is stored as a string exactly as set, so callers parse counts and dates
 * themselves. Because it is Serializable, whole rows can be passed between components that
 * serialize them.
 */
package kr.fentevex.korusmessenger.messenger.vo;

import java.io.Serializable;

public class ChatRoomListVo implements Serializable{
	/**
	 * Fixed version id; changing it, or changing the fields, can stop previously serialized rows
	 * from deserializing.
	 */
	private static final long serialVersionUID = 904734806070884518L;
	String mcrCode;
    String mcrRoomType;
	/**
	 * Counts are strings here, so a value such as "3" must be parsed before any arithmetic and may
	 * be null or non-numeric.
	 */
	String usrCount;
	String mcrName;
	String fileCode;
	String unReadCount;
	String mcdRegDate;
	String uifPicture;
	String uifUid;
	String mcdContent;
	String mcdDataType;
	String mcrFavoType;
	String otherPicture;
    String amarmType;

	/**
	 * Defaults to false for every new instance; nothing in this class fills it from server data.
	 */
	boolean isChecked;  //편집 모드에서 체크 되었는지 여부
	
	
	public String getMcrFavoType() {
		return mcrFavoType;
	}
	public void setMcrFavoType(String mcrFavoType) {
		this.mcrFavoType = mcrFavoType;
	}
	public String getMcrCode() {
		return mcrCode;
	}
	public void setMcrCode(String mcrCode) {
		this.mcrCode = mcrCode;
	}
	public String getMcrRoomType() {
		return mcrRoomType;
	}
	public void setMcrRoomType(String mcrRoomType) {
		this.mcrRoomType = mcrRoomType;
	}
	public String getUsrCount() {
		return usrCount;
	}
	public void setUsrCount(String usrCount) {
		this.usrCount = usrCount;
	}
	public String getMcrName() {
		return mcrName;
	}
	public void setMcrName(String mcrName) {
		this.mcrName = mcrName;
	}
	public String getUnReadCount() {
		return unReadCount;
	}
	public void setUnReadCount(String unReadCount) {
		this.unReadCount = unReadCount;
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
	
	
	public String getMcdContent() {
		return mcdContent;
	}
	public void setMcdContent(String mcdContent) {
		this.mcdContent = mcdContent;
	}
	
	public String getUifUid() {
		return uifUid;
	}
	public void setUifUid(String uifUid) {
		this.uifUid = uifUid;
	}
	public String getOtherPicture() {
		return otherPicture;
	}
	public void setOtherPicture(String otherPicture) {
		this.otherPicture = otherPicture;
	}
	public String getMcdDataType() {
		return mcdDataType;
	}
	public void setMcdDataType(String mcdDataType) {
		this.mcdDataType = mcdDataType;
	}
	public String getFileCode() {
		return fileCode;
	}
	public void setFileCode(String fileCode) {
		this.fileCode = fileCode;
	}
	/**
	 * The getter and setter use the boolean bean form isChecked/setChecked for this field.
	 */
	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

    public String getAmarmType() {
        return amarmType;
    }

    public void setAmarmType(String amarmType) {
        this.amarmType = amarmType;
    }
}
