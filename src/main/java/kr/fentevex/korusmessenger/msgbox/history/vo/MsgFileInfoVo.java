/*
 * Describes one file attached to a history message, as string fields with plain getters and
 * setters. MsgBoxHistoryServiceImpl fills most fields from response keys with other names, such as
 * MFM_FILE_NAME into REQ_FILE_NAME, MFM_CODE into FILE_CODE and MMG_CODE into M_CODE. It sets
 * FILE_STATUS to "OLD" there and leaves MFM_UID null.
 */
package kr.fentevex.korusmessenger.msgbox.history.vo;

import java.io.Serializable;

public class MsgFileInfoVo implements Serializable{
	/**
	 * A fixed stream id, so compatible field changes still read stored objects.
	 */
	private static final long serialVersionUID = -3602801736767743609L;

	String REG_DATE;
	String FILE_TYPE;
	String FILE_CODE;
	String FILE_URL;
	String FILE_SIZE;
	String REQ_FILE_NAME;
	String ENC_FILE_NAME;
	String M_CODE;
	String MFM_UID;
	String REQ_FILE_EXT;
	String FILE_STATUS;
	
	
	public String getFILE_URL() {
		return FILE_URL;
	}

	public void setFILE_URL(String fILE_URL) {
		FILE_URL = fILE_URL;
	}

	public String getFILE_TYPE() {
		return FILE_TYPE;
	}

	public void setFILE_TYPE(String fILE_TYPE) {
		FILE_TYPE = fILE_TYPE;
	}

	public String getFILE_SIZE() {
		return FILE_SIZE;
	}

	public void setFILE_SIZE(String fILE_SIZE) {
		FILE_SIZE = fILE_SIZE;
	}

	public String getREG_DATE() {
		return REG_DATE;
	}

	public void setREG_DATE(String rEG_DATE) {
		REG_DATE = rEG_DATE;
	}
	
	public String getREQ_FILE_NAME() {
		return REQ_FILE_NAME;
	}

	public void setREQ_FILE_NAME(String rEQ_FILE_NAME) {
		REQ_FILE_NAME = rEQ_FILE_NAME;
	}
	
	public String getFILE_CODE() {
		return FILE_CODE;
	}

	public void setFILE_CODE(String fILE_CODE) {
		FILE_CODE = fILE_CODE;
	}
	
	public String getM_CODE() {
		return M_CODE;
	}

	public void setM_CODE(String m_CODE) {
		M_CODE = m_CODE;
	}
	
	public String getMFM_UID() {
		return MFM_UID;
	}

	public void setMFM_UID(String mFM_UID) {
		MFM_UID = mFM_UID;
	}
	
	public String getREQ_FILE_EXT() {
		return REQ_FILE_EXT;
	}

	public void setREQ_FILE_EXT(String rEQ_FILE_EXT) {
		REQ_FILE_EXT = rEQ_FILE_EXT;
	}

	public String getFILE_STATUS() {
		return FILE_STATUS;
	}

	public void setFILE_STATUS(String fILE_STATUS) {
		FILE_STATUS = fILE_STATUS;
	}

	public String getENC_FILE_NAME() {
		return ENC_FILE_NAME;
	}
	
	public void setENC_FILE_NAME(String enc_file_name) {
		ENC_FILE_NAME = enc_file_name;
	}
	
}
