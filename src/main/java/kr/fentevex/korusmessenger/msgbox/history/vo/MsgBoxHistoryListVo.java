/*
 * Holds one message history entry: sender and receiver details, message body, dates, flags,
 * attached files and three user lists. Fields are plain strings or lists with unchecked getters
 * and setters, and they stay null until MsgBoxHistoryServiceImpl fills them. Serializing an entry
 * also serializes its nested lists, so their element types must be serializable as well.
 */
package kr.fentevex.korusmessenger.msgbox.history.vo;

import java.io.Serializable;
import java.util.ArrayList;

import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;

public class MsgBoxHistoryListVo implements Serializable {
	
	/**
	 * A fixed stream id, so compatible field changes still read stored entries. Changing this
	 * value makes them fail to deserialize.
	 */
	private static final long serialVersionUID = -4070418105734971809L;

	/**
	 * Fields have package access, so classes in this package can read or write them without the
	 * setters.
	 */
	String SEND_USR_PIC;
    String SEND_NAME;
    String RECEIVE_NAME;
    String RECEIVE_USR_PIC;
    String MMG_ACCESS_DATE;
    String MMG_MESSAGE;
    String MMG_REG_DATE;
    /**
     * The single-message loader compares this to exactly "Y" to decide whether FILES is parsed.
     */
    String MMG_FILE_YN;
    String MMG_UID;
    String MMG_TARGET_UID;
    String MMG_CODE;
    String MMG_TITLE;
    
    /**
     * Null rather than empty when a message has no files or an empty FILES array, so check it
     * before iterating.
     */
    ArrayList<MsgFileInfoVo> fileInfo;
    
    /**
     * Target, refer and hidden-refer users are MsgBoxListVo records built by one parser. Each list
     * is null when its array was empty.
     */
    ArrayList<MsgBoxListVo>	 receiveUserInfo;
    ArrayList<MsgBoxListVo>	 referUserInfo;
    ArrayList<MsgBoxListVo>	 hiddenReferUserInfo;
     
    /**
     * The batch loader sets "N" here when the response lacks this key.
     */
    String MMG_RESERVED_TIME; //예약시간
    String MMG_RESERVED_SENDYN; //예약시간 발송여부
    String SEND_UBS_STATUS; //상태
    String SEND_TOP_CLASSNAME; //소속
    String RECEIVE_TOP_CLASSNAME; //소속

	
	public String getMMG_RESERVED_TIME() {
		return MMG_RESERVED_TIME;
	}

	public void setMMG_RESERVED_TIME(String mMG_RESERVED_TIME) {
		MMG_RESERVED_TIME = mMG_RESERVED_TIME;
	}

	public String getMMG_RESERVED_SENDYN() {
		return MMG_RESERVED_SENDYN;
	}

	public void setMMG_RESERVED_SENDYN(String mMG_RESERVED_SENDYN) {
		MMG_RESERVED_SENDYN = mMG_RESERVED_SENDYN;
	}
	
	public ArrayList<MsgBoxListVo> getReceiveUserInfo() {
		return receiveUserInfo;
	}

	public void setReceiveUserInfo(ArrayList<MsgBoxListVo> receiveUserInfo) {
		this.receiveUserInfo = receiveUserInfo;
	}

	public ArrayList<MsgBoxListVo> getReferUserInfo() {
		return referUserInfo;
	}

	public void setReferUserInfo(ArrayList<MsgBoxListVo> referUserInfo) {
		this.referUserInfo = referUserInfo;
	}

	public ArrayList<MsgBoxListVo> getHiddenReferUserInfo() {
		return hiddenReferUserInfo;
	}

	public void setHiddenReferUserInfo(ArrayList<MsgBoxListVo> hiddenReferUserInfo) {
		this.hiddenReferUserInfo = hiddenReferUserInfo;
	}
	
	public String getMMG_UID() {
		return MMG_UID;
	}

	public void setMMG_UID(String mMG_UID) {
		MMG_UID = mMG_UID;
	}

	public String getMMG_TARGET_UID() {
		return MMG_TARGET_UID;
	}

	public void setMMG_TARGET_UID(String mmG_TARGET_UID) {
		MMG_TARGET_UID = mmG_TARGET_UID;
	}

	public String getMMG_CODE() {
		return MMG_CODE;
	}

	public void setMMG_CODE(String mMG_CODE) {
		MMG_CODE = mMG_CODE;
	}

	public String getMMG_FILE_YN() {
		return MMG_FILE_YN;
	}

	public void setMMG_FILE_YN(String mmg_file_yn) {
		MMG_FILE_YN = mmg_file_yn;
	}

	public String getMMG_MESSAGE() {
		return MMG_MESSAGE;
	}

	public void setMMG_MESSAGE(String mmg_message) {
		MMG_MESSAGE = mmg_message;
	}

	public String getMMG_ACCESS_DATE() {
		return MMG_ACCESS_DATE;
	}

	public void setMMG_ACCESS_DATE(String mmg_access_date) {
		MMG_ACCESS_DATE = mmg_access_date;
	}

	public String getMMG_REG_DATE() {
		return MMG_REG_DATE;
	}

	public void setMMG_REG_DATE(String mmg_reg_date) {
		MMG_REG_DATE = mmg_reg_date;
	}

	public String getSEND_NAME() {
		return SEND_NAME;
	}

	public void setSEND_NAME(String send_name) {
		SEND_NAME = send_name;
	}

	public String getSEND_USR_PIC() {
		return SEND_USR_PIC;
	}

	public void setSEND_USR_PIC(String send_usr_pic) {
		SEND_USR_PIC = send_usr_pic;
	}

	public String getRECEIVE_NAME() {
		return RECEIVE_NAME;
	}

	public void setRECEIVE_NAME(String receive_name) {
		RECEIVE_NAME = receive_name;
	}

	public String getRECEIVE_USR_PIC() {
		return RECEIVE_USR_PIC;
	}

	public void setRECEIVE_USR_PIC(String receive_usr_pic) {
		RECEIVE_USR_PIC = receive_usr_pic;
	}


	public ArrayList<MsgFileInfoVo> getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(ArrayList<MsgFileInfoVo> fileInfo) {
		this.fileInfo = fileInfo;
	}

	public String getMMG_TITLE() {
		return MMG_TITLE;
	}

	public void setMMG_TITLE(String mMG_TITLE) {
		MMG_TITLE = mMG_TITLE;
	}
	
	public String getSEND_UBS_STATUS() {
		return SEND_UBS_STATUS;
	}

	public void setSEND_UBS_STATUS(String sEND_UBS_STATUS) {
		SEND_UBS_STATUS = sEND_UBS_STATUS;
	}

	public String getSEND_TOP_CLASSNAME() {
		return SEND_TOP_CLASSNAME;
	}

	public void setSEND_TOP_CLASSNAME(String sEND_TOP_CLASSNAME) {
		SEND_TOP_CLASSNAME = sEND_TOP_CLASSNAME;
	}

	public String getRECEIVE_TOP_CLASSNAME() {
		return RECEIVE_TOP_CLASSNAME;
	}

	public void setRECEIVE_TOP_CLASSNAME(String rECEIVE_TOP_CLASSNAME) {
		RECEIVE_TOP_CLASSNAME = rECEIVE_TOP_CLASSNAME;
	}
}
