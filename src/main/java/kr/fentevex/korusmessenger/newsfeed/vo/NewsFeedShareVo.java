/*
 * Carries one shared feed item as a serializable bag of strings, four media lists and an attached
 * UserInfo, with getters and setters that read and write each field directly. NewsFeedVo holds one
 * of these as its nested share record, so the same instance is reached through both objects.
 */
package kr.fentevex.korusmessenger.newsfeed.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsFeedShareVo implements Serializable {

	/**
	 * A fixed version id of 1 ties serialized instances to this class; changing the value makes
	 * previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	String SST_CODE;
	String SST_CONTENT;
	String SST_FILE_YN;
	String SST_LOCATION_LONGITUTE;
	String SST_LOCATION_LATITUDE;
	String SST_LOCATION_DESC;
	String SST_REGDATE;
	
	/**
	 * The four media lists start as null rather than empty, so callers must null-check before
	 * iterating. The setters store the caller's list itself, so later changes to that list show
	 * through the getters.
	 */
	ArrayList<NewsFeedVoBasicPictures> FILES = null;
	ArrayList<NewsFeedVoBasicPictures> IMAGES = null;
	ArrayList<NewsFeedVoBasicPictures> AUDIOS = null;
	ArrayList<NewsFeedVoBasicPictures> VODS = null;
	/**
	 * Unlike the lists, the user record is created with the object, so getUerInfo returns a
	 * non-null value unless setUerInfo was given null.
	 */
	UserInfo mUerInfo = new UserInfo();
	
	public ArrayList<NewsFeedVoBasicPictures> getFILES() {
		return FILES;
	}
	public void setFILES(ArrayList<NewsFeedVoBasicPictures> fILES) {
		this.FILES = fILES;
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
	public String getSST_CONTENT() {
		return SST_CONTENT;
	}
	public void setSST_CONTENT(String sST_CONTENT) {
		this.SST_CONTENT = sST_CONTENT;
	}
	public String getSST_CODE() {
		return SST_CODE;
	}
	public void setSST_CODE(String sST_CODE) {
		this.SST_CODE = sST_CODE;
	}
	public String getSST_LOCATION_LONGITUTE() {
		return SST_LOCATION_LONGITUTE;
	}
	public void setSST_LOCATION_LONGITUTE(String sST_LOCATION_LONGITUTE) {
		this.SST_LOCATION_LONGITUTE = sST_LOCATION_LONGITUTE;
	}
	public String getSST_LOCATION_LATITUDE() {
		return SST_LOCATION_LATITUDE;
	}
	public void setSST_LOCATION_LATITUDE(String sST_LOCATION_LATITUDE) {
		this.SST_LOCATION_LATITUDE = sST_LOCATION_LATITUDE;
	}
	public String getSST_LOCATION_DESC() {
		return SST_LOCATION_DESC;
	}
	public void setSST_LOCATION_DESC(String sST_LOCATION_DESC) {
		this.SST_LOCATION_DESC = sST_LOCATION_DESC;
	}
	public String getSST_REGDATE() {
		return SST_REGDATE;
	}
	public void setSST_REGDATE(String sST_REGDATE) {
		this.SST_REGDATE = sST_REGDATE;
	}
	public UserInfo getUerInfo() {
		return mUerInfo;
	}
	public void setUerInfo(UserInfo mUerInfo) {
		this.mUerInfo = mUerInfo;
	}
	public String getSST_FILE_YN() {
		return SST_FILE_YN;
	}
	public void setSST_FILE_YN(String sST_FILE_YN) {
		this.SST_FILE_YN = sST_FILE_YN;
	}
}
