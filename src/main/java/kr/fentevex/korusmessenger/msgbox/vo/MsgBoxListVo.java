/*
 * Holds one message-box row as plain string fields, each with a getter and setter that do no
 * checks or conversion. The message-box service creates one per JSON item and fills the fields
 * from keys of the same names. It is Serializable, so an instance can be written to a stream or
 * put in an Android Bundle.
 */
package kr.fentevex.korusmessenger.msgbox.vo;

import java.io.Serializable;

public class MsgBoxListVo implements Serializable{	
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds; changing it
	 * makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 4760968004820783919L;

	/**
	 * Every field starts as null and stays null unless a setter is called; fields have package
	 * access, so code in this package can also set them directly.
	 */
	String MMG_TITLE; 
	String MMG_TARGET_TYPE;
	/**
	 * When filled by the message-box service, SEND_TIME and SEND_YN hold "N" if the source item
	 * lacked them.
	 */
	String SEND_TIME;
	String SEND_YN;
	
	String MMG_UID;
	String MMG_TARGET_UID;
	String MMG_CODE;
	String MMG_FILE_YN;
	/**
	 * When filled by the message-box service, this holds the text after decryption, not the raw
	 * JSON value.
	 */
	String MMG_MESSAGE;
	String MMG_ACCESS_DATE;
	String MMG_DEVICE;
	/**
	 * Kept as the received string; no date parsing or formatting is done in this class.
	 */
	String MMG_REG_DATE; //발송한 시간
	String SEND_NAME;
	String SEND_USR_PIC; 
	String RECEIVE_NAME;
	String RECEIVE_USR_PIC;
	
	/**
	 * Order, count and row-number values are kept as strings, so callers that need numbers must
	 * parse them and handle null or non-numeric text.
	 */
	String MMG_TARGET_ORDER;
	String MMG_TARGET_CNT;
	String RNUM;
	String UBS_STATUS;
	
	/**
	 * SEND_TOP_CLASSNAME and RECEIVE_TOP_CLASSNAME are filled from JSON keys of the same names,
	 * one for the sender side and one for the receiver side.
	 */
	String SEND_TOP_CLASSNAME;
	String RECEIVE_TOP_CLASSNAME;
	
	
	
	/**
	 * Accessors read and write the fields directly, storing the given reference as is, with no
	 * copying, trimming or null checks.
	 */
	public String getMMG_TITLE() {
		return MMG_TITLE;
	}
	public void setMMG_TITLE(String mMG_TITLE) {
		MMG_TITLE = mMG_TITLE;
	}
	public String getMMG_TARGET_TYPE() {
		return MMG_TARGET_TYPE;
	}
	public void setMMG_TARGET_TYPE(String mMG_TARGET_TYPE) {
		MMG_TARGET_TYPE = mMG_TARGET_TYPE;
	}
	public String getSEND_TIME() {
		return SEND_TIME;
	}
	public void setSEND_TIME(String sEND_TIME) {
		SEND_TIME = sEND_TIME;
	}
	public String getSEND_YN() {
		return SEND_YN;
	}
	public void setSEND_YN(String sEND_YN) {
		SEND_YN = sEND_YN;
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
	public void setMMG_TARGET_UID(String mMG_TARGET_UID) {
		MMG_TARGET_UID = mMG_TARGET_UID;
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
	public void setMMG_FILE_YN(String mMG_FILE_YN) {
		MMG_FILE_YN = mMG_FILE_YN;
	}
	/**
	 * Returns whatever was last stored; with the service that is the decrypted message, otherwise
	 * null until set.
	 */
	public String getMMG_MESSAGE() {
		return MMG_MESSAGE;
	}
	public void setMMG_MESSAGE(String mMG_MESSAGE) {
		MMG_MESSAGE = mMG_MESSAGE;
	}
	public String getMMG_ACCESS_DATE() {
		return MMG_ACCESS_DATE;
	}
	public void setMMG_ACCESS_DATE(String mMG_ACCESS_DATE) {
		MMG_ACCESS_DATE = mMG_ACCESS_DATE;
	}
	public String getMMG_DEVICE() {
		return MMG_DEVICE;
	}
	public void setMMG_DEVICE(String mMG_DEVICE) {
		MMG_DEVICE = mMG_DEVICE;
	}
	public String getMMG_REG_DATE() {
		return MMG_REG_DATE;
	}
	public void setMMG_REG_DATE(String mMG_REG_DATE) {
		MMG_REG_DATE = mMG_REG_DATE;
	}
	
	public String getSEND_NAME() {
		return SEND_NAME;
	}
	public void setSEND_NAME(String sEND_NAME) {
		SEND_NAME = sEND_NAME;
	}
	
	public String getSEND_USR_PIC() {
		return SEND_USR_PIC;
	}
	
	public void setSEND_USR_PIC(String sEND_USR_PIC) {
		SEND_USR_PIC = sEND_USR_PIC;
	}
	
	public String getRECEIVE_NAME() {
		return RECEIVE_NAME;
	}
		
	public void setRECEIVE_NAME(String rECEIVE_NAME) {
		RECEIVE_NAME = rECEIVE_NAME;
	}
		
	public String getRECEIVE_USR_PIC() {
		return RECEIVE_USR_PIC;
	}
		
	public void setRECEIVE_USR_PIC(String rECEIVE_USR_PIC) {
		RECEIVE_USR_PIC = rECEIVE_USR_PIC;
	}
	
	public String getMMG_TARGET_ORDER() {
		return MMG_TARGET_ORDER;
	}
	public void setMMG_TARGET_ORDER(String mMG_TARGET_ORDER) {
		MMG_TARGET_ORDER = mMG_TARGET_ORDER;
	}
	public String getMMG_TARGET_CNT() {
		return MMG_TARGET_CNT;
	}
	public void setMMG_TARGET_CNT(String mMG_TARGET_CNT) {
		MMG_TARGET_CNT = mMG_TARGET_CNT;
	}
	/**
	 * Returns the row number as stored text, for example "1", or null when the source item had no
	 * RNUM key.
	 */
	public String getRNUM() {
		return RNUM;
	}
	public void setRNUM(String rNUM) {
		RNUM = rNUM;
	}
	
	public String getUBS_STATUS() {
		return UBS_STATUS;
	}
	public void setUBS_STATUS(String uBS_STATUS) {
		UBS_STATUS = uBS_STATUS;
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
	/**
	 * Last setter; passing null clears the field, which the service never does for keys present in
	 * the JSON.
	 */
	public void setRECEIVE_TOP_CLASSNAME(String rECEIVE_TOP_CLASSNAME) {
		RECEIVE_TOP_CLASSNAME = rECEIVE_TOP_CLASSNAME;
	}
	
	
}
