/*
 * Models one news feed entry for serialization: identifiers, text, location, counters and
 * timestamps as strings, four media lists, the author's UserInfo and a nested NewsFeedShareVo for
 * the shared item. Every accessor is a direct field read or write with no validation or
 * conversion, so values leave in whatever string form the caller supplied. Both nested objects are
 * created with the entry, so a fresh instance already has an empty author record and an empty
 * share record to fill.
 */
package kr.fentevex.korusmessenger.newsfeed.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsFeedVo implements Serializable {

	/**
	 * Keep this explicit version id when adding compatible fields, because changing it makes
	 * previously serialized entries unreadable.
	 */
	private static final long serialVersionUID = 6728158937462541553L;
	String USR_TID;
	String SST_CODE;
	String SST_OPENLIMIT;
	String SST_CONTENT;
	String SST_FILE_YN;
	String SST_LOCATION_LATITUDE;
	String SST_LOCATION_LONGITUTE;
	String SST_LOCATION_DESC;
	String SST_SHARE_CODE;
	/**
	 * The reply, like and share counts are strings, so any arithmetic needs parsing by the caller,
	 * and a null or non-numeric value passes through unchanged.
	 */
	String SST_REPLY_CNT;
	String SST_LIKE_CNT;
	String SST_SHARE_CNT;
	String SST_REGDATE;
	String STALK_LIKE;
	
	/**
	 * Media lists default to null, not empty, and the setters keep the caller's list reference
	 * instead of copying it.
	 */
	ArrayList<NewsFeedVoBasicPictures> FILES = null;
	ArrayList<NewsFeedVoBasicPictures> IMAGES = null;
	ArrayList<NewsFeedVoBasicPictures> AUDIOS = null;
	ArrayList<NewsFeedVoBasicPictures> VODS = null;
	UserInfo mUerInfo = new UserInfo();
	/**
	 * Created with the entry like the user record, so getNewsFeedShareVo is non-null until a
	 * setter replaces it. It is a separate object from this entry's own fields, even where names
	 * such as SST_CODE repeat.
	 */
	NewsFeedShareVo mNewsFeedShareVo = new NewsFeedShareVo();
	
	public ArrayList<NewsFeedVoBasicPictures> getFILES() {
		return FILES;
	}
	public void setFILES(ArrayList<NewsFeedVoBasicPictures> fILES) {
		this.FILES = fILES;
	}
	public String getUSR_TID() {
		return USR_TID;
	}
	public void setUSR_TID(String uSR_TID) {
		this.USR_TID = uSR_TID;
	}
	public String getSST_CODE() {
		return SST_CODE;
	}
	public void setSST_CODE(String sST_CODE) {
		this.SST_CODE = sST_CODE;
	}
	public String getSST_OPENLIMIT() {
		return SST_OPENLIMIT;
	}
	public void setSST_OPENLIMIT(String sST_OPENLIMIT) {
		this.SST_OPENLIMIT = sST_OPENLIMIT;
	}
	public String getSST_CONTENT() {
		return SST_CONTENT;
	}
	public void setSST_CONTENT(String sST_CONTENT) {
		this.SST_CONTENT = sST_CONTENT;
	}
	public String getSST_FILE_YN() {
		return SST_FILE_YN;
	}
	public void setSST_FILE_YN(String sST_FILE_YN) {
		this.SST_FILE_YN = sST_FILE_YN;
	}
	public String getSST_LOCATION_LATITUDE() {
		return SST_LOCATION_LATITUDE;
	}
	public void setSST_LOCATION_LATITUDE(String sST_LOCATION_LATITUDE) {
		this.SST_LOCATION_LATITUDE = sST_LOCATION_LATITUDE;
	}
	public String getSST_LOCATION_LONGITUTE() {
		return SST_LOCATION_LONGITUTE;
	}
	public void setSST_LOCATION_LONGITUTE(String sST_LOCATION_LONGITUTE) {
		this.SST_LOCATION_LONGITUTE = sST_LOCATION_LONGITUTE;
	}
	public String getSST_LOCATION_DESC() {
		return SST_LOCATION_DESC;
	}
	public void setSST_LOCATION_DESC(String sST_LOCATION_DESC) {
		this.SST_LOCATION_DESC = sST_LOCATION_DESC;
	}
	public String getSST_SHARE_CODE() {
		return SST_SHARE_CODE;
	}
	public void setSST_SHARE_CODE(String sST_SHARE_CODE) {
		this.SST_SHARE_CODE = sST_SHARE_CODE;
	}
	public String getSST_REPLY_CNT() {
		return SST_REPLY_CNT;
	}
	public void setSST_REPLY_CNT(String sST_REPLY_CNT) {
		this.SST_REPLY_CNT = sST_REPLY_CNT;
	}
	public String getSST_LIKE_CNT() {
		return SST_LIKE_CNT;
	}
	public void setSST_LIKE_CNT(String sST_LIKE_CNT) {
		this.SST_LIKE_CNT = sST_LIKE_CNT;
	}
	public String getSST_SHARE_CNT() {
		return SST_SHARE_CNT;
	}
	public void setSST_SHARE_CNT(String sST_SHARE_CNT) {
		this.SST_SHARE_CNT = sST_SHARE_CNT;
	}
	public String getSST_REGDATE() {
		return SST_REGDATE;
	}
	public void setSST_REGDATE(String sST_REGDATE) {
		this.SST_REGDATE = sST_REGDATE;
	}
	public String getSTALK_LIKE() {
		return STALK_LIKE;
	}
	public void setSTALK_LIKE(String sTALK_LIKE) {
		this.STALK_LIKE = sTALK_LIKE;
	}
	public ArrayList<NewsFeedVoBasicPictures> getIMAGES() {
		return IMAGES;
	}
	public void setIMAGES(ArrayList<NewsFeedVoBasicPictures> iMAGES) {
		this.IMAGES = iMAGES;
	}
	public ArrayList<NewsFeedVoBasicPictures> getAUDIOS() {
		return AUDIOS;
	}
	public void setAUDIOS(ArrayList<NewsFeedVoBasicPictures> aUDIOS) {
		this.AUDIOS = aUDIOS;
	}
	public ArrayList<NewsFeedVoBasicPictures> getVODS() {
		return VODS;
	}
	public void setVODS(ArrayList<NewsFeedVoBasicPictures> vODS) {
		this.VODS = vODS;
	}
	public UserInfo getUerInfo() {
		return mUerInfo;
	}
	public void setUerInfo(UserInfo mUerInfo) {
		this.mUerInfo = mUerInfo;
	}
	public NewsFeedShareVo getNewsFeedShareVo() {
		return mNewsFeedShareVo;
	}
	public void setNewsFeedShareVo(NewsFeedShareVo mNewsFeedShareVo) {
		this.mNewsFeedShareVo = mNewsFeedShareVo;
	}
	/**
	 * Static accessor for the serialization version id; it reads the constant and touches no
	 * instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
