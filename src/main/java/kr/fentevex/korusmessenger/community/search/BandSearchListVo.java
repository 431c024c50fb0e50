/*
 * Holds one band search result as plain string fields with paired getters and setters, plus one
 * boolean flag. All values, including the member count and the date, are kept as text, so nothing
 * here parses or checks them. Serializable with a fixed version id, so stored instances can be
 * read back while the field set stays the same.
 */
package kr.fentevex.korusmessenger.community.search;

import java.io.Serializable;

/**
 * @Class Name : BandSearchListVo
 * @Description : 밴드 검색 VO Class
 */
public class BandSearchListVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String BAND_CODE;						// 밴드 코드
	private String BAND_NAME;						// 밴드 이름
	private String BAND_COMMENT;			        //밴드 코멘트
	private String REG_ID;	                        //개설자 uid
	private String REG_NAME;			            //개설자 이름
	private String REG_DATE;						//개설일
	private String OPEN_TYPE;						//공개여부
	private String COVER_IMG;						//커버 url		
	/**
	 * Member count is kept as a string, so any arithmetic needs parsing by the caller.
	 */
	private String MEMBER_COUNT;					//밴드 멤버수
	private String JOIN_BAND;						//가입여부

	/**
	 * Defaults to false and is tied to none of the string fields; the isShow/setShow pair follows
	 * the JavaBean boolean naming, so the bean property is named "show".
	 */
	private boolean isShow;

	public String getBAND_CODE() {
		return BAND_CODE;
	}

	public void setBAND_CODE(String bAND_CODE) {
		BAND_CODE = bAND_CODE;
	}

	public String getBAND_NAME() {
		return BAND_NAME;
	}

	public void setBAND_NAME(String bAND_NAME) {
		BAND_NAME = bAND_NAME;
	}

	public String getBAND_COMMENT() {
		return BAND_COMMENT;
	}

	public void setBAND_COMMENT(String bAND_COMMENT) {
		BAND_COMMENT = bAND_COMMENT;
	}

	public String getREG_ID() {
		return REG_ID;
	}

	public void setREG_ID(String rEG_ID) {
		REG_ID = rEG_ID;
	}

	public String getREG_NAME() {
		return REG_NAME;
	}

	public void setREG_NAME(String rEG_NAME) {
		REG_NAME = rEG_NAME;
	}

	public String getREG_DATE() {
		return REG_DATE;
	}

	public void setREG_DATE(String rEG_DATE) {
		REG_DATE = rEG_DATE;
	}

	public String getOPEN_TYPE() {
		return OPEN_TYPE;
	}

	public void setOPEN_TYPE(String oPEN_TYPE) {
		OPEN_TYPE = oPEN_TYPE;
	}

	public String getCOVER_IMG() {
		return COVER_IMG;
	}


    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setCOVER_IMG(String COVER_IMG) {
		this.COVER_IMG = COVER_IMG;
	}

	public String getMEMBER_COUNT() {
		return MEMBER_COUNT;
	}

	public void setMEMBER_COUNT(String mEMBER_COUNT) {
		MEMBER_COUNT = mEMBER_COUNT;
	}

	public String getJOIN_BAND() {
		return JOIN_BAND;
	}

	public void setJOIN_BAND(String jOIN_BAND) {
		JOIN_BAND = jOIN_BAND;
	}


}
