/*
 * Serializable bean for one file attached to a notice's details. It holds FILE_TYPE, FILE_CODE,
 * REQ_FILE_NAME, FILE_URL and FILE_REGDATE as strings, each null until set.
 */
package kr.fentevex.korusmessenger.notice.vo;

import java.io.Serializable;

public class NoticeDetailFile implements Serializable{

	/**
	 * Keeping this fixed value lets compatible field changes still read earlier serialized
	 * objects; changing it makes those fail to deserialize.
	 */
	private static final long serialVersionUID = 5282515017576632226L;
	private String  FILE_TYPE;
	private String  FILE_CODE;
	private String  REQ_FILE_NAME;
	private String  FILE_URL;
	private String  FILE_REGDATE;
	
	public String getFILE_TYPE() {
		return FILE_TYPE;
	}
	public void setFILE_TYPE(String fILE_TYPE) {
		FILE_TYPE = fILE_TYPE;
	}
	public String getFILE_CODE() {
		return FILE_CODE;
	}
	public void setFILE_CODE(String fILE_CODE) {
		FILE_CODE = fILE_CODE;
	}
	public String getREQ_FILE_NAME() {
		return REQ_FILE_NAME;
	}
	public void setREQ_FILE_NAME(String rEQ_FILE_NAME) {
		REQ_FILE_NAME = rEQ_FILE_NAME;
	}
	public String getFILE_URL() {
		return FILE_URL;
	}
	public void setFILE_URL(String fILE_URL) {
		FILE_URL = fILE_URL;
	}
	public String getFILE_REGDATE() {
		return FILE_REGDATE;
	}
	public void setFILE_REGDATE(String fILE_REGDATE) {
		FILE_REGDATE = fILE_REGDATE;
	}
	
	
}
