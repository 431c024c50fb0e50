/*
 * Mutable bean collecting the values of one post being written: content text, several string
 * markers, image and file path lists, a single movie path, latitude, longitude and place as
 * strings, receiveUserList as one String, and a tid value. Every field starts null and changes
 * only through its setter. Nothing here validates fields or ties them together, so a caller must
 * keep a marker and its matching path data consistent itself.
 */
package kr.fentevex.korusmessenger.newsfeed.write.vo;

import java.util.ArrayList;

public class FeedWriteVo {

	private String sstOpenlimit;
	private String sstContent;
	private String sstFileyn;
	private String sstPictureyn;
	private String sstMovieyn;
	private String sstGPSyn;
	/**
	 * Image and file paths are ArrayLists that the accessors hand over by reference. A caller
	 * changing a returned list therefore changes this bean, and both lists are null until set.
	 */
	private ArrayList<String> imagePath;
	private ArrayList<String> filePath;
	/**
	 * Unlike images and files, only one movie path is held.
	 */
	private String moviePath;
	/**
	 * Coordinates are kept as strings, so no numeric format or range is checked here.
	 */
	private String sstLatitude;
	private String sstLongitude;
	private String sstPlace;
	private String receiveUserList;
	private String sstTid;
	
	public String getSstPictureyn() {
		return sstPictureyn;
	}
	public void setSstPictureyn(String sstPictureyn) {
		this.sstPictureyn = sstPictureyn;
	}
	public String getMoviePath() {
		return moviePath;
	}
	public void setMoviePath(String moviePath) {
		this.moviePath = moviePath;
	}
	public String getSstLatitude() {
		return sstLatitude;
	}
	public void setSstLatitude(String sstLatitude) {
		this.sstLatitude = sstLatitude;
	}
	public String getSstLongitude() {
		return sstLongitude;
	}
	public void setSstLongitude(String sstLongitude) {
		this.sstLongitude = sstLongitude;
	}
	public String getSstPlace() {
		return sstPlace;
	}
	public void setSstPlace(String sstPlace) {
		this.sstPlace = sstPlace;
	}
	public String getReceiveUserList() {
		return receiveUserList;
	}
	public void setReceiveUserList(String receiveUserList) {
		this.receiveUserList = receiveUserList;
	}
	public String getSstTid() {
		return sstTid;
	}
	public void setSstTid(String sstTid) {
		this.sstTid = sstTid;
	}
	public String getSstOpenlimit() {
		return sstOpenlimit;
	}
	public void setSstOpenlimit(String sstOpenlimit) {
		this.sstOpenlimit = sstOpenlimit;
	}
	
	public String getSstContent() {
		return sstContent;
	}
	public void setSstContent(String sstContent) {
		this.sstContent = sstContent;
	}
	
	public ArrayList<String> getImagePath() {
		return imagePath;
	}
	public void setImagePath(ArrayList<String> imagePath) {
		this.imagePath = imagePath;
	}
	public ArrayList<String> getFilePath() {
		return filePath;
	}
	public void setFilePath(ArrayList<String> filePath) {
		this.filePath = filePath;
	}
	public String getSstFileyn() {
		return sstFileyn;
	}
	public void setSstFileyn(String sstFileyn) {
		this.sstFileyn = sstFileyn;
	}
	public String getSstMovieyn() {
		return sstMovieyn;
	}
	public void setSstMovieyn(String sstMovieyn) {
		this.sstMovieyn = sstMovieyn;
	}
	public String getSstGPSyn() {
		return sstGPSyn;
	}
	public void setSstGPSyn(String sstGPSyn) {
		this.sstGPSyn = sstGPSyn;
	}
	
}
