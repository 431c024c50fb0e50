/*
 * Plain serializable holder for one notice message, with every field a string. Nothing is parsed
 * or checked here: the accessors copy values in and out as given. The fields are package-private,
 * so classes in the same package can also read them directly.
 */
package kr.fentevex.korusmessenger.alarm.vo;

import java.io.Serializable;

/**
 * 알리미 메시지 한 건. READYN_* 는 PC/모바일/웹별 읽음 여부(Y/N)와 그 일시이다.
 */
public class ArarmNoticeVo implements Serializable {

	/**
	 * Fixed so that compatible changes to the class still read earlier serialized instances;
	 * changing the number makes those fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Date-like fields such as INDT, REGDT and READYNDT_* are plain strings, with no format
	 * imposed here.
	 */
	String ALM_TYPE;
	String INDT;
	String MSG_ID;
	String MSG_TITLE;
	String MSG_TYPE;
	String MSG_TYPENAME;
	String READYN_PC;
	String RECIPIENT_LINKURL;
	String REGDT;
	String SENDER_NAME;
	String READYNDT_MO;
	String READYNDT_PC;
	String READYNDT_WE;
	String READYN_MO;
	String READYN_WE;
	String RECIPIENT_ID;
	String RECIPIENT_NAME;
	String SENDER_ID;

	/**
	 * Each setter stores null or any text unchanged, and each getter returns the stored reference.
	 */
	public String getALM_TYPE() {
		return ALM_TYPE;
	}
	public void setALM_TYPE(String aLM_TYPE) {
		ALM_TYPE = aLM_TYPE;
	}
	public String getINDT() {
		return INDT;
	}
	public void setINDT(String iNDT) {
		INDT = iNDT;
	}
	public String getMSG_ID() {
		return MSG_ID;
	}
	public void setMSG_ID(String mSG_ID) {
		MSG_ID = mSG_ID;
	}
	public String getMSG_TITLE() {
		return MSG_TITLE;
	}
	public void setMSG_TITLE(String mSG_TITLE) {
		MSG_TITLE = mSG_TITLE;
	}
	public String getMSG_TYPE() {
		return MSG_TYPE;
	}
	public void setMSG_TYPE(String mSG_TYPE) {
		MSG_TYPE = mSG_TYPE;
	}
	public String getMSG_TYPENAME() {
		return MSG_TYPENAME;
	}
	public void setMSG_TYPENAME(String mSG_TYPENAME) {
		MSG_TYPENAME = mSG_TYPENAME;
	}
	public String getREADYN_PC() {
		return READYN_PC;
	}
	public void setREADYN_PC(String rEADYN_PC) {
		READYN_PC = rEADYN_PC;
	}
	public String getRECIPIENT_LINKURL() {
		return RECIPIENT_LINKURL;
	}
	public void setRECIPIENT_LINKURL(String rECIPIENT_LINKURL) {
		RECIPIENT_LINKURL = rECIPIENT_LINKURL;
	}
	public String getREGDT() {
		return REGDT;
	}
	public void setREGDT(String rEGDT) {
		REGDT = rEGDT;
	}
	public String getSENDER_NAME() {
		return SENDER_NAME;
	}
	public void setSENDER_NAME(String sENDER_NAME) {
		SENDER_NAME = sENDER_NAME;
	}
	public void setREADYNDT_MO(String rEADYNDT_MO) {
		READYNDT_MO = rEADYNDT_MO;
	}
	public void setREADYNDT_PC(String rEADYNDT_PC) {
		READYNDT_PC = rEADYNDT_PC;
	}
	public void setREADYNDT_WE(String rEADYNDT_WE) {
		READYNDT_WE = rEADYNDT_WE;
	}
	public void setREADYN_MO(String rEADYN_MO) {
		READYN_MO = rEADYN_MO;
	}
	public void setREADYN_WE(String rEADYN_WE) {
		READYN_WE = rEADYN_WE;
	}
	public void setRECIPIENT_ID(String rECIPIENT_ID) {
		RECIPIENT_ID = rECIPIENT_ID;
	}
	public void setRECIPIENT_NAME(String rECIPIENT_NAME) {
		RECIPIENT_NAME = rECIPIENT_NAME;
	}
	public void setSENDER_ID(String sENDER_ID) {
		SENDER_ID = sENDER_ID;
	}
}
