/*
 * Serializable holder for one band notice: its text fields, the poster's info and lists of
 * attached files, images and videos. It only stores and returns values, with no checks or
 * defaults.
 */
package kr.fentevex.korusmessenger.community.vo;

import java.io.Serializable;
import java.util.ArrayList;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

/**
 * 밴드 공지사항 한 건. 첨부 목록(FILES, IMAGES, VODS)은 없으면 null 이다.
 */
public class BandNoticeVo implements Serializable {

	/**
	 * The value is fixed so serialized notices stay readable across compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	String BAND_CODE;
	/**
	 * Serializing a notice also serializes these lists and userInfo, so NewsFeedVoBasicPictures
	 * and UserInfo must be serializable too, or writing fails.
	 */
	ArrayList<NewsFeedVoBasicPictures> FILES;
	ArrayList<NewsFeedVoBasicPictures> IMAGES;
	String NTC_CODE;
	String NTC_CONTENT;
	String NTC_FILE_YN;
	String NTC_TITLE;
	String REG_DATE;
	String UIF_NAME;
	String UIF_UID;
	UserInfo userInfo;
	ArrayList<NewsFeedVoBasicPictures> VODS;
	String NTC_IDENTIFY;

	public String getBAND_CODE() {
		return BAND_CODE;
	}
	public void setBAND_CODE(String bAND_CODE) {
		BAND_CODE = bAND_CODE;
	}
	/**
	 * The getters return the stored lists themselves, so a caller that changes one changes this
	 * notice.
	 */
	public ArrayList<NewsFeedVoBasicPictures> getFILES() {
		return FILES;
	}
	public void setFILES(ArrayList<NewsFeedVoBasicPictures> fILES) {
		FILES = fILES;
	}
	public ArrayList<NewsFeedVoBasicPictures> getIMAGES() {
		return IMAGES;
	}
	public void setIMAGES(ArrayList<NewsFeedVoBasicPictures> iMAGES) {
		IMAGES = iMAGES;
	}
	public String getNTC_CODE() {
		return NTC_CODE;
	}
	public void setNTC_CODE(String nTC_CODE) {
		NTC_CODE = nTC_CODE;
	}
	public String getNTC_CONTENT() {
		return NTC_CONTENT;
	}
	public void setNTC_CONTENT(String nTC_CONTENT) {
		NTC_CONTENT = nTC_CONTENT;
	}
	public String getNTC_FILE_YN() {
		return NTC_FILE_YN;
	}
	public void setNTC_FILE_YN(String nTC_FILE_YN) {
		NTC_FILE_YN = nTC_FILE_YN;
	}
	public String getNTC_TITLE() {
		return NTC_TITLE;
	}
	public void setNTC_TITLE(String nTC_TITLE) {
		NTC_TITLE = nTC_TITLE;
	}
	public String getREG_DATE() {
		return REG_DATE;
	}
	public void setREG_DATE(String rEG_DATE) {
		REG_DATE = rEG_DATE;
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
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public ArrayList<NewsFeedVoBasicPictures> getVODS() {
		return VODS;
	}
	public void setVODS(ArrayList<NewsFeedVoBasicPictures> vODS) {
		VODS = vODS;
	}
	/**
	 * NTC_IDENTIFY has a setter but no getter, so it cannot be read back through this class.
	 */
	public void setNTC_IDENTIFY(String nTC_IDENTIFY) {
		NTC_IDENTIFY = nTC_IDENTIFY;
	}
}
