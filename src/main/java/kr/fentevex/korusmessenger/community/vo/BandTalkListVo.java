/*
 * Holds one band post: text, counts and location as strings, three attachment lists of
 * NewsFeedVoBasicPictures, and the poster's UserInfo. Nothing here creates the lists, so callers
 * must treat FILES, IMAGES and VODS as possibly null. Callers must also parse the count and
 * coordinate strings themselves, since no field is validated or converted.
 */
package kr.fentevex.korusmessenger.community.vo;

import java.io.Serializable;
import java.util.ArrayList;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

/**
 * 밴드 게시글 한 건. 첨부 목록(FILES, IMAGES, VODS)은 없으면 null 이다.
 */
public class BandTalkListVo implements Serializable {

	/**
	 * Serializing a post also serializes every attachment element and userInfo, so those classes
	 * must be serializable for writing to succeed.
	 */
	private static final long serialVersionUID = 1L;

	String BAND_CODE;
	/**
	 * Each attachment getter returns the very list that was set, not a copy, so adding to it
	 * changes the post.
	 */
	ArrayList<NewsFeedVoBasicPictures> FILES;
	ArrayList<NewsFeedVoBasicPictures> IMAGES;
	String LEAF_CODE;
	String SST_LOCATION_DESC;
	/**
	 * Coordinates are kept as text and must be parsed before any numeric use; Double.parseDouble
	 * throws on null or empty values.
	 */
	String SST_LOCATION_LATITUDE;
	String SST_LOCATION_LONGITUTE;
	String STALK_LIKE;
	String STALK_READ;
	String TBT_CODE;
	String TBT_CONTENT;
	/**
	 * Like and reply counts are strings; check for null or empty before Integer.parseInt, which
	 * throws on both.
	 */
	String TBT_LIKE_CNT;
	String TBT_REGDATE;
	String TBT_REPLY_CNT;
	String UIF_UID;
	UserInfo userInfo;
	ArrayList<NewsFeedVoBasicPictures> VODS;
	String TBT_FILEYN;

	public String getBAND_CODE() {
		return BAND_CODE;
	}
	public void setBAND_CODE(String bAND_CODE) {
		BAND_CODE = bAND_CODE;
	}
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
	public String getLEAF_CODE() {
		return LEAF_CODE;
	}
	public void setLEAF_CODE(String lEAF_CODE) {
		LEAF_CODE = lEAF_CODE;
	}
	public String getSST_LOCATION_DESC() {
		return SST_LOCATION_DESC;
	}
	public void setSST_LOCATION_DESC(String sST_LOCATION_DESC) {
		SST_LOCATION_DESC = sST_LOCATION_DESC;
	}
	public String getSST_LOCATION_LATITUDE() {
		return SST_LOCATION_LATITUDE;
	}
	public void setSST_LOCATION_LATITUDE(String sST_LOCATION_LATITUDE) {
		SST_LOCATION_LATITUDE = sST_LOCATION_LATITUDE;
	}
	public String getSST_LOCATION_LONGITUTE() {
		return SST_LOCATION_LONGITUTE;
	}
	public void setSST_LOCATION_LONGITUTE(String sST_LOCATION_LONGITUTE) {
		SST_LOCATION_LONGITUTE = sST_LOCATION_LONGITUTE;
	}
	public String getSTALK_LIKE() {
		return STALK_LIKE;
	}
	public void setSTALK_LIKE(String sTALK_LIKE) {
		STALK_LIKE = sTALK_LIKE;
	}
	public String getSTALK_READ() {
		return STALK_READ;
	}
	public void setSTALK_READ(String sTALK_READ) {
		STALK_READ = sTALK_READ;
	}
	public String getTBT_CODE() {
		return TBT_CODE;
	}
	public void setTBT_CODE(String tBT_CODE) {
		TBT_CODE = tBT_CODE;
	}
	public String getTBT_CONTENT() {
		return TBT_CONTENT;
	}
	public void setTBT_CONTENT(String tBT_CONTENT) {
		TBT_CONTENT = tBT_CONTENT;
	}
	public String getTBT_LIKE_CNT() {
		return TBT_LIKE_CNT;
	}
	public void setTBT_LIKE_CNT(String tBT_LIKE_CNT) {
		TBT_LIKE_CNT = tBT_LIKE_CNT;
	}
	public String getTBT_REGDATE() {
		return TBT_REGDATE;
	}
	public void setTBT_REGDATE(String tBT_REGDATE) {
		TBT_REGDATE = tBT_REGDATE;
	}
	public String getTBT_REPLY_CNT() {
		return TBT_REPLY_CNT;
	}
	public void setTBT_REPLY_CNT(String tBT_REPLY_CNT) {
		TBT_REPLY_CNT = tBT_REPLY_CNT;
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
	public void setTBT_FILEYN(String tBT_FILEYN) {
		TBT_FILEYN = tBT_FILEYN;
	}
}
