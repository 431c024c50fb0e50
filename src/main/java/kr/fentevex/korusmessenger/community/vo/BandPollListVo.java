/*
 * Carries one band poll and its choices as a serializable bean. Scalar fields are strings, even
 * counts and flags. pollItemList holds BandPollItemVo entries and userInfo holds a UserInfo.
 * Nothing is computed or checked here: each getter returns exactly what its setter stored, and
 * null until then.
 */
package kr.fentevex.korusmessenger.community.vo;

import java.io.Serializable;
import java.util.ArrayList;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

/**
 * 밴드 투표 한 건과 그 항목 목록. 건수와 Y/N 값도 문자열이다.
 */
public class BandPollListVo implements Serializable {

	/**
	 * With the id fixed, Java serialization keeps reading stored instances across added or removed
	 * fields, as long as no existing field changes type.
	 */
	private static final long serialVersionUID = 1L;

	String bandCode;
	String POLL_CODE;
	String POLL_CONTENT;
	String POLL_END_YN;
	String POLL_IDENTIFY;
	String POLL_JOIN_CNT;
	String POLL_LEAF_CNT;
	String POLL_OPEN_YN;
	String POLL_SELECT_TYPE;
	/**
	 * The getter returns this same ArrayList, not a copy, so a caller that edits it changes this
	 * poll; it is null until setPollItemList runs.
	 */
	ArrayList<BandPollItemVo> pollItemList;
	String REG_DATE;
	/**
	 * Serializing a poll also serializes userInfo when it is non-null, so that object must be
	 * serializable or writing fails with NotSerializableException.
	 */
	UserInfo userInfo;
	String POLL_END_DATE;
	String POLL_USR_JOIN_EXIST;
	String TARGET_TYPE;
	String UIF_UID;

	public String getBandCode() {
		return bandCode;
	}
	public void setBandCode(String bandCode) {
		this.bandCode = bandCode;
	}
	public String getPOLL_CODE() {
		return POLL_CODE;
	}
	public void setPOLL_CODE(String pOLL_CODE) {
		POLL_CODE = pOLL_CODE;
	}
	public String getPOLL_CONTENT() {
		return POLL_CONTENT;
	}
	public void setPOLL_CONTENT(String pOLL_CONTENT) {
		POLL_CONTENT = pOLL_CONTENT;
	}
	public String getPOLL_END_YN() {
		return POLL_END_YN;
	}
	public void setPOLL_END_YN(String pOLL_END_YN) {
		POLL_END_YN = pOLL_END_YN;
	}
	public String getPOLL_IDENTIFY() {
		return POLL_IDENTIFY;
	}
	public void setPOLL_IDENTIFY(String pOLL_IDENTIFY) {
		POLL_IDENTIFY = pOLL_IDENTIFY;
	}
	/**
	 * Counts are text, so callers parse them; Integer.parseInt throws on a null or empty value.
	 */
	public String getPOLL_JOIN_CNT() {
		return POLL_JOIN_CNT;
	}
	public void setPOLL_JOIN_CNT(String pOLL_JOIN_CNT) {
		POLL_JOIN_CNT = pOLL_JOIN_CNT;
	}
	public String getPOLL_LEAF_CNT() {
		return POLL_LEAF_CNT;
	}
	public void setPOLL_LEAF_CNT(String pOLL_LEAF_CNT) {
		POLL_LEAF_CNT = pOLL_LEAF_CNT;
	}
	public String getPOLL_OPEN_YN() {
		return POLL_OPEN_YN;
	}
	public void setPOLL_OPEN_YN(String pOLL_OPEN_YN) {
		POLL_OPEN_YN = pOLL_OPEN_YN;
	}
	public String getPOLL_SELECT_TYPE() {
		return POLL_SELECT_TYPE;
	}
	public void setPOLL_SELECT_TYPE(String pOLL_SELECT_TYPE) {
		POLL_SELECT_TYPE = pOLL_SELECT_TYPE;
	}
	public ArrayList<BandPollItemVo> getPollItemList() {
		return pollItemList;
	}
	public void setPollItemList(ArrayList<BandPollItemVo> pollItemList) {
		this.pollItemList = pollItemList;
	}
	public String getREG_DATE() {
		return REG_DATE;
	}
	public void setREG_DATE(String rEG_DATE) {
		REG_DATE = rEG_DATE;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public void setPOLL_END_DATE(String pOLL_END_DATE) {
		POLL_END_DATE = pOLL_END_DATE;
	}
	public void setPOLL_USR_JOIN_EXIST(String pOLL_USR_JOIN_EXIST) {
		POLL_USR_JOIN_EXIST = pOLL_USR_JOIN_EXIST;
	}
	public void setTARGET_TYPE(String tARGET_TYPE) {
		TARGET_TYPE = tARGET_TYPE;
	}
	public void setUIF_UID(String uIF_UID) {
		UIF_UID = uIF_UID;
	}
}
