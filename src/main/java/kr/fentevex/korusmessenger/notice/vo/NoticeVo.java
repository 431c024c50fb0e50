/*
 * Serializable bean for one notice in a listing. It holds code, tid, user name, title, content,
 * registration date and NTC_IDENTIFY, all as strings and each null until set.
 */
package kr.fentevex.korusmessenger.notice.vo;

import java.io.Serializable;

/**
 * Shares most fields with NoticeDetailVo but adds NTC_IDENTIFY and has no file marker or file
 * list; no conversion between the two exists here.
 */
public class NoticeVo implements Serializable{

	/**
	 * Keep this value when adding compatible fields; a changed value makes previously serialized
	 * NoticeVo objects fail to deserialize.
	 */
	private static final long serialVersionUID = 620865964916800634L;

	private String  NTC_CODE;
	private String NTC_TID;
	private String USR_NAME;
	private String  NTC_TITLE;
	private String  NTC_CONTENT;
	private String  NTC_REGDATE;
	private String  NTC_IDENTIFY;

	public String getNTC_TID() {
		return NTC_TID;
	}
	public void setNTC_TID(String nTC_TID) {
		NTC_TID = nTC_TID;
	}
	public String getUSR_NAME() {
		return USR_NAME;
	}
	public void setUSR_NAME(String uSR_NAME) {
		USR_NAME = uSR_NAME;
	}
	public String getNTC_CODE() {
		return NTC_CODE;
	}
	public void setNTC_CODE(String nTC_CODE) {
		NTC_CODE = nTC_CODE;
	}
	public String getNTC_TITLE() {
		return NTC_TITLE;
	}
	public void setNTC_TITLE(String nTC_TITLE) {
		NTC_TITLE = nTC_TITLE;
	}
	public String getNTC_CONTENT() {
		return NTC_CONTENT;
	}
	public void setNTC_CONTENT(String nTC_CONTENT) {
		NTC_CONTENT = nTC_CONTENT;
	}
	public String getNTC_REGDATE() {
		return NTC_REGDATE;
	}
	public void setNTC_REGDATE(String nTC_REGDATE) {
		NTC_REGDATE = nTC_REGDATE;
	}
	public String getNTC_IDENTIFY() {
		return NTC_IDENTIFY;
	}
	public void setNTC_IDENTIFY(String nTC_IDENTIFY) {
		NTC_IDENTIFY = nTC_IDENTIFY;
	}
	
}
