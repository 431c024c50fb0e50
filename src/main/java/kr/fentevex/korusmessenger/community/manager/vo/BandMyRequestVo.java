/*
 * Holds one band entry from a member's own join requests as plain strings, with a getter and
 * setter per field and no parsing or checks.
 */
package kr.fentevex.korusmessenger.community.manager.vo;

public class BandMyRequestVo {

	 /**
	  * Fields are package-private, so classes in this package can read or set them without the
	  * accessors; counts and dates are kept as text, not numbers.
	  */
	 String BAND_CODE;
	 String BAND_REG_DATE;
	 String BAND_COMMENT;
	 String BAND_NAME;
	 String COVER_IMG;
	 String OPEN_TYPE;
	 String REG_DATE;
	 String REG_NAME;
	 String MEMBER_COUNT;
	

	public String getBAND_CODE() {
		return BAND_CODE;
	}
	public void setBAND_CODE(String bAND_CODE) {
		BAND_CODE = bAND_CODE;
	}
	public String getBAND_REG_DATE() {
		return BAND_REG_DATE;
	}
	public void setBAND_REG_DATE(String bAND_REG_DATE) {
		BAND_REG_DATE = bAND_REG_DATE;
	}
	public String getBAND_COMMENT() {
		return BAND_COMMENT;
	}
	public void setBAND_COMMENT(String bAND_COMMENT) {
		BAND_COMMENT = bAND_COMMENT;
	}
	public String getBAND_NAME() {
		return BAND_NAME;
	}
	public void setBAND_NAME(String bAND_NAME) {
		BAND_NAME = bAND_NAME;
	}
	public String getCOVER_IMG() {
		return COVER_IMG;
	}
	public void setCOVER_IMG(String cOVER_IMG) {
		COVER_IMG = cOVER_IMG;
	}
	public String getOPEN_TYPE() {
		return OPEN_TYPE;
	}
	public void setOPEN_TYPE(String oPEN_TYPE) {
		OPEN_TYPE = oPEN_TYPE;
	}
	public String getREG_DATE() {
		return REG_DATE;
	}
	public void setREG_DATE(String rEG_DATE) {
		REG_DATE = rEG_DATE;
	}
	public String getREG_NAME() {
		return REG_NAME;
	}
	public void setREG_NAME(String rEG_NAME) {
		REG_NAME = rEG_NAME;
	}
	public String getMEMBER_COUNT() {
		return MEMBER_COUNT;
	}
	public void setMEMBER_COUNT(String mEMBER_COUNT) {
		MEMBER_COUNT = mEMBER_COUNT;
	}
	
	

}
