/*
 * Serializable holder for one band's server fields, passed between screens, such as the "data"
 * extra that BandSettingModifyActivity reads. It has no logic: every field is a string, set and
 * read only through its accessor.
 */
package kr.fentevex.korusmessenger.community.vo;

import java.io.Serializable;

/**
 * 밴드(커뮤니티) 목록 한 건. 필드 이름은 서버 JSON 키를 따르며 모든 값은 문자열이다.
 */
public class BandListVo implements Serializable {

	/**
	 * The value is fixed so a serialized copy stays readable after compatible changes such as
	 * added fields.
	 */
	private static final long serialVersionUID = 1L;

	String BAND_CODE;
	String BAND_COMMENT;
	String BAND_FAVO_TYPE;
	String BAND_NAME;
	String BAND_NEW_STALK;
	String COVER_IMG;
	String JOIN_TYPE;
	String MEMBER_COUNT;
	String MEM_CNT;
	String MEM_TYPE;
	/**
	 * BandSettingModifyActivity treats "Y", in any case, as open and any other value, null
	 * included, as closed.
	 */
	String OPEN_TYPE;
	String REG_NAME;
	String ACCESS_DATE;
	String REG_DATE;
	String REG_ID;
	String TRANS_TYPE;

	public String getBAND_CODE() {
		return BAND_CODE;
	}
	public void setBAND_CODE(String bAND_CODE) {
		BAND_CODE = bAND_CODE;
	}
	public String getBAND_COMMENT() {
		return BAND_COMMENT;
	}
	public void setBAND_COMMENT(String bAND_COMMENT) {
		BAND_COMMENT = bAND_COMMENT;
	}
	public String getBAND_FAVO_TYPE() {
		return BAND_FAVO_TYPE;
	}
	public void setBAND_FAVO_TYPE(String bAND_FAVO_TYPE) {
		BAND_FAVO_TYPE = bAND_FAVO_TYPE;
	}
	public String getBAND_NAME() {
		return BAND_NAME;
	}
	public void setBAND_NAME(String bAND_NAME) {
		BAND_NAME = bAND_NAME;
	}
	public String getBAND_NEW_STALK() {
		return BAND_NEW_STALK;
	}
	public void setBAND_NEW_STALK(String bAND_NEW_STALK) {
		BAND_NEW_STALK = bAND_NEW_STALK;
	}
	public String getCOVER_IMG() {
		return COVER_IMG;
	}
	public void setCOVER_IMG(String cOVER_IMG) {
		COVER_IMG = cOVER_IMG;
	}
	public String getJOIN_TYPE() {
		return JOIN_TYPE;
	}
	public void setJOIN_TYPE(String jOIN_TYPE) {
		JOIN_TYPE = jOIN_TYPE;
	}
	public String getMEMBER_COUNT() {
		return MEMBER_COUNT;
	}
	public void setMEMBER_COUNT(String mEMBER_COUNT) {
		MEMBER_COUNT = mEMBER_COUNT;
	}
	public String getMEM_CNT() {
		return MEM_CNT;
	}
	public void setMEM_CNT(String mEM_CNT) {
		MEM_CNT = mEM_CNT;
	}
	public String getMEM_TYPE() {
		return MEM_TYPE;
	}
	public void setMEM_TYPE(String mEM_TYPE) {
		MEM_TYPE = mEM_TYPE;
	}
	public String getOPEN_TYPE() {
		return OPEN_TYPE;
	}
	public void setOPEN_TYPE(String oPEN_TYPE) {
		OPEN_TYPE = oPEN_TYPE;
	}
	public String getREG_NAME() {
		return REG_NAME;
	}
	public void setREG_NAME(String rEG_NAME) {
		REG_NAME = rEG_NAME;
	}
	/**
	 * ACCESS_DATE, REG_DATE, REG_ID and TRANS_TYPE have setters but no getters, so nothing outside
	 * this class can read them back.
	 */
	public void setACCESS_DATE(String aCCESS_DATE) {
		ACCESS_DATE = aCCESS_DATE;
	}
	public void setREG_DATE(String rEG_DATE) {
		REG_DATE = rEG_DATE;
	}
	public void setREG_ID(String rEG_ID) {
		REG_ID = rEG_ID;
	}
	public void setTRANS_TYPE(String tRANS_TYPE) {
		TRANS_TYPE = tRANS_TYPE;
	}
}
