/*
 * Holds one comment on a poll as string fields. Like the other poll beans, it only stores and
 * returns what its setters were given, so callers must parse counts such as LEAF_LIKE_CNT
 * themselves.
 */
package kr.fentevex.korusmessenger.community.vo;

import java.io.Serializable;

/**
 * 투표에 달린 댓글 한 건.
 */
public class BandPollReplyVo implements Serializable {

	/**
	 * Because the id is fixed at 1L, Java serialization tolerates added or removed fields and
	 * fills missing ones with null.
	 */
	private static final long serialVersionUID = 1L;

	String LEAF_CODE;
	String LEAF_CONTENT;
	String LEAF_LIKE;
	String LEAF_LIKE_CNT;
	String REG_DATE;
	String TOP_CLASSNAME;
	String UIF_NAME;
	String UIF_UID;
	String UIF_PICTURE;

	public String getLEAF_CODE() {
		return LEAF_CODE;
	}
	public void setLEAF_CODE(String lEAF_CODE) {
		LEAF_CODE = lEAF_CODE;
	}
	public String getLEAF_CONTENT() {
		return LEAF_CONTENT;
	}
	public void setLEAF_CONTENT(String lEAF_CONTENT) {
		LEAF_CONTENT = lEAF_CONTENT;
	}
	public String getLEAF_LIKE() {
		return LEAF_LIKE;
	}
	public void setLEAF_LIKE(String lEAF_LIKE) {
		LEAF_LIKE = lEAF_LIKE;
	}
	public String getLEAF_LIKE_CNT() {
		return LEAF_LIKE_CNT;
	}
	public void setLEAF_LIKE_CNT(String lEAF_LIKE_CNT) {
		LEAF_LIKE_CNT = lEAF_LIKE_CNT;
	}
	public String getREG_DATE() {
		return REG_DATE;
	}
	public void setREG_DATE(String rEG_DATE) {
		REG_DATE = rEG_DATE;
	}
	public String getTOP_CLASSNAME() {
		return TOP_CLASSNAME;
	}
	public void setTOP_CLASSNAME(String tOP_CLASSNAME) {
		TOP_CLASSNAME = tOP_CLASSNAME;
	}
	public String getUIF_NAME() {
		return UIF_NAME;
	}
	public void setUIF_NAME(String uIF_NAME) {
		UIF_NAME = uIF_NAME;
	}
	public String getUIF_UID() {
		return UIF_UID;
	}
	public void setUIF_UID(String uIF_UID) {
		UIF_UID = uIF_UID;
	}
	public void setUIF_PICTURE(String uIF_PICTURE) {
		UIF_PICTURE = uIF_PICTURE;
	}
}
