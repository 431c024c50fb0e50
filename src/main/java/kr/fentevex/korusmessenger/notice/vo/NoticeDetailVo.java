/*
 * Bean for one notice's detail view. It holds code, title, content, registration date, user name,
 * tid, NTC_FILE_YN and a list of NoticeDetailFile entries, all null until set.
 */
package kr.fentevex.korusmessenger.notice.vo;

import java.util.ArrayList;

/**
 * Does not implement Serializable, even though its NoticeDetailFile items do, so as written it
 * cannot be passed anywhere a Serializable is required.
 */
public class NoticeDetailVo {
	
	private String  NTC_CODE;
	private String  NTC_TITLE;
	private String  NTC_CONTENT;
	private String  NTC_REGDATE;
	private String  USR_NAME;
	private String  NTC_TID;
	private String  NTC_FILE_YN;
	
	/**
	 * FILES is package-private and starts null, so callers must null-check it before iterating.
	 * The accessors hand the list over by reference, so outside changes to it show up here.
	 */
	ArrayList<NoticeDetailFile>  FILES=null;
	
	public ArrayList<NoticeDetailFile> getFILES() {
		return FILES;
	}
	public void setFILES(ArrayList<NoticeDetailFile> fILES) {
		FILES = fILES;
	}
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
	public String getNTC_FILE_YN() {
		return NTC_FILE_YN;
	}
	public void setNTC_FILE_YN(String nTC_FILE_YN) {
		NTC_FILE_YN = nTC_FILE_YN;
	}


}
