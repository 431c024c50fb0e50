/*
 * Holds one poll choice as plain strings (code, text, pick count and SELECTED_ITEM_YN); each field
 * is null until its setter runs.
 */
package kr.fentevex.korusmessenger.community.vo;

import java.io.Serializable;

/**
 * 투표 항목 한 건과 그 항목을 고른 사람 수.
 */
public class BandPollItemVo implements Serializable {

	/**
	 * Fixed at 1L, so Java serialization still reads instances after fields are added or removed;
	 * missing fields stay null.
	 */
	private static final long serialVersionUID = 1L;

	String ITEM_CODE;
	String ITEM_CONTENT;
	String SELECTED_ITEM_CNT;
	String SELECTED_ITEM_YN;

	public String getITEM_CODE() {
		return ITEM_CODE;
	}
	public void setITEM_CODE(String iTEM_CODE) {
		ITEM_CODE = iTEM_CODE;
	}
	public String getITEM_CONTENT() {
		return ITEM_CONTENT;
	}
	public void setITEM_CONTENT(String iTEM_CONTENT) {
		ITEM_CONTENT = iTEM_CONTENT;
	}
	public String getSELECTED_ITEM_CNT() {
		return SELECTED_ITEM_CNT;
	}
	public void setSELECTED_ITEM_CNT(String sELECTED_ITEM_CNT) {
		SELECTED_ITEM_CNT = sELECTED_ITEM_CNT;
	}
	public String getSELECTED_ITEM_YN() {
		return SELECTED_ITEM_YN;
	}
	public void setSELECTED_ITEM_YN(String sELECTED_ITEM_YN) {
		SELECTED_ITEM_YN = sELECTED_ITEM_YN;
	}
}
