/*
 * Holds one user's profile and organization details, mostly as strings, plus a boolean selection
 * flag, and serves as the author record inside NewsFeedVo and NewsFeedShareVo. Each accessor reads
 * or writes its field directly except getFileAttachSize, which replaces a missing or zero value
 * with a default on the way out. Because that default is applied only when read, the stored field
 * and its serialized form keep whatever the setter was given.
 */
package kr.fentevex.korusmessenger.newsfeed.vo;

import java.io.Serializable;

public class UserInfo implements Serializable{

	/**
	 * Explicit version id ties serialized instances to this class; altering it makes earlier
	 * serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 3859911591022360513L;
	
	/**
	 * All text fields start as null, and no setter checks or trims its input, so getters hand back
	 * null for anything not set.
	 */
	String mcrCode, mcrName, mcuAccessDate, mcuAmarmType;
	// ORGANIZATION
	String uifCode, uifTitle, uifPosition, uifMaxGroup, uifMaxBuddy, messageHead, messageTail, uifOpenYn, uifKind, uifPicture, uifUid, cgpName, cgpFullName, uifRealId, uifName, uifGrade, uifEmail, uifMobile, uifPhone, uifFax, ubsMystatus, uifTopClassCode, regDate, ubsStatus;

	/**
	 * The only non-string field; as a primitive it starts false and can never be null.
	 */
	boolean selectCheck;
	
	/**
	 * fileAttachSize is the one field whose getter does not always return the stored value
	 * unchanged.
	 */
	String msgAttachCnt, msgAttachSize, fileAttachSize, uifOrder, ccmTopClassName, uifEmpCode, uifLid;
	
	public String getMcrCode() {
		return mcrCode;
	}
	public void setMcrCode(String mcrCode) {
		this.mcrCode = mcrCode;
	}
	public String getMcrName() {
		return mcrName;
	}
	public void setMcrName(String mcrName) {
		this.mcrName = mcrName;
	}
	public String getMcuAccessDate() {
		return mcuAccessDate;
	}
	public void setMcuAccessDate(String mcuAccessDate) {
		this.mcuAccessDate = mcuAccessDate;
	}
	public String getMcuAmarmType() {
		return mcuAmarmType;
	}
	public void setMcuAmarmType(String mcuAmarmType) {
		this.mcuAmarmType = mcuAmarmType;
	}
	public String getUifCode() {
		return uifCode;
	}
	public void setUifCode(String uifCode) {
		this.uifCode = uifCode;
	}
	public String getUifTitle() {
		return uifTitle;
	}
	public void setUifTitle(String uifTitle) {
		this.uifTitle = uifTitle;
	}
	public String getUifPosition() {
		return uifPosition;
	}
	public void setUifPosition(String uifPosition) {
		this.uifPosition = uifPosition;
	}
	public String getUifMaxGroup() {
		return uifMaxGroup;
	}
	public void setUifMaxGroup(String uifMaxGroup) {
		this.uifMaxGroup = uifMaxGroup;
	}
	public String getUifMaxBuddy() {
		return uifMaxBuddy;
	}
	public void setUifMaxBuddy(String uifMaxBuddy) {
		this.uifMaxBuddy = uifMaxBuddy;
	}
	public String getMessageHead() {
		return messageHead;
	}
	public void setMessageHead(String messageHead) {
		this.messageHead = messageHead;
	}
	public String getMessageTail() {
		return messageTail;
	}
	public void setMessageTail(String messageTail) {
		this.messageTail = messageTail;
	}
	public String getUifOpenYn() {
		return uifOpenYn;
	}
	public void setUifOpenYn(String uifOpenYn) {
		this.uifOpenYn = uifOpenYn;
	}
	public String getUifKind() {
		return uifKind;
	}
	public void setUifKind(String uifKind) {
		this.uifKind = uifKind;
	}
	public String getUifPicture() {
		return uifPicture;
	}
	public void setUifPicture(String uifPicture) {
		this.uifPicture = uifPicture;
	}
	public String getUifUid() {
		return uifUid;
	}
	public void setUifUid(String uifUid) {
		this.uifUid = uifUid;
	}
	public String getCgpName() {
		return cgpName;
	}
	public void setCgpName(String cgpName) {
		this.cgpName = cgpName;
	}
	public String getCgpFullName() {
		return cgpFullName;
	}
	public void setCgpFullName(String cgpFullName) {
		this.cgpFullName = cgpFullName;
	}
	public String getUifRealId() {
		return uifRealId;
	}
	public void setUifRealId(String uifRealId) {
		this.uifRealId = uifRealId;
	}
	public String getUifName() {
		return uifName;
	}
	public void setUifName(String uifName) {
		this.uifName = uifName;
	}
	public String getUifGrade() {
		return uifGrade;
	}
	public void setUifGrade(String uifGrade) {
		this.uifGrade = uifGrade;
	}
	public String getUifEmail() {
		return uifEmail;
	}
	public void setUifEmail(String uifEmail) {
		this.uifEmail = uifEmail;
	}
	public String getUifMobile() {
		return uifMobile;
	}
	public void setUifMobile(String uifMobile) {
		this.uifMobile = uifMobile;
	}
	public String getUifPhone() {
		return uifPhone;
	}
	public void setUifPhone(String uifPhone) {
		this.uifPhone = uifPhone;
	}
	public String getUifFax() {
		return uifFax;
	}
	public void setUifFax(String uifFax) {
		this.uifFax = uifFax;
	}
	public String getUbsMystatus() {
		return ubsMystatus;
	}
	public void setUbsMystatus(String ubsMystatus) {
		this.ubsMystatus = ubsMystatus;
	}	
	public String getUifTopClassCode() {
		return uifTopClassCode;
	}
	public void setUifTopClassCode(String uifTopClassCode) {
		this.uifTopClassCode = uifTopClassCode;
	}
	/**
	 * The getter uses the is prefix that JavaBeans tools expect for a boolean, so the property is
	 * seen as selectCheck.
	 */
	public boolean isSelectCheck() {
		return selectCheck;
	}
	public void setSelectCheck(boolean selectCheck) {
		this.selectCheck = selectCheck;
	}
	public String getRegDate() {
		return regDate;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	public String getUbsStatus() {
		return ubsStatus;
	}
	public void setUbsStatus(String ubsStatus) {
		this.ubsStatus = ubsStatus;
	}
	public String getMsgAttachCnt() {
		return msgAttachCnt;
	}
	public void setMsgAttachCnt(String msgAttachCnt) {
		this.msgAttachCnt = msgAttachCnt;
	}
	public String getMsgAttachSize() {
		return msgAttachSize;
	}
	public void setMsgAttachSize(String msgAttachSize) {
		this.msgAttachSize = msgAttachSize;
	}
	/**
	 * Checks run null first, then an exact string match: null gives "30", "0" gives "30" and "5"
	 * gives "5", while "00" or " 0" do not equal "0" and are returned as stored.
	 */
	public String getFileAttachSize() {
		// 기본값을 30 세팅 0의 경우도 30으로 셋팅
		if(fileAttachSize != null){
			// equals is called on the field only after the null check, which is why the null
			// branch must stay first; testing equality before it would throw a
			// NullPointerException for an unset value.
			if(fileAttachSize.equals("0")){
				return "30";
			}else{
				return fileAttachSize;
			}
		}else{
			return "30";
		}
	}
	/**
	 * Stores the raw value, including null or "0"; the default is never written back, so
	 * getFileAttachSize substitutes it again on every read.
	 */
	public void setFileAttachSize(String fileAttachSize) {
		this.fileAttachSize = fileAttachSize;
	}
	public String getUifOrder() {
		return uifOrder;
	}
	public void setUifOrder(String uifOrder) {
		this.uifOrder = uifOrder;
	}
	public String getCcmTopClassName() {
		return ccmTopClassName;
	}
	public void setCcmTopClassName(String ccmTopClassName) {
		this.ccmTopClassName = ccmTopClassName;
	}
	public String getUifEmpCode() {
		return uifEmpCode;
	}
	public void setUifEmpCode(String uifEmpCode) {
		this.uifEmpCode = uifEmpCode;
	}
	public String getUifLid() {
		return uifLid;
	}
	public void setUifLid(String uifLid) {
		this.uifLid = uifLid;
	}



}
