/*
 * Holds one place attached to a post: its name, its address, its coordinates as text and a
 * presence flag.
 */
package kr.fentevex.korusmessenger.newsfeed.write.vo;

/**
 * 글쓰기에 첨부된 위치 정보. 위도/경도도 문자열로 보관한다.
 */
public class CMapData {

	private String name;
	private String addr;
	private String lat;
	private String lng;
	private boolean isExist;

	public void setName(String name) {
		this.name = name;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	/**
	 * The getter and setter names differ (getIsExist and setExist), but both use the same isExist
	 * field, which is false by default.
	 */
	public boolean getIsExist() {
		return isExist;
	}
	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}
}
