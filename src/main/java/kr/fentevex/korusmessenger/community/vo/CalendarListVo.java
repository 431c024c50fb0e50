/*
 * Holds one band schedule entry: start and end dates and hours, title, description, location and
 * alarm settings, all as strings. Dates follow yyyy-MM-dd and times HH:mm per the class note, so
 * ordering or arithmetic needs parsing first. Nothing here checks the format or that the end
 * follows the start.
 */
package kr.fentevex.korusmessenger.community.vo;

import java.io.Serializable;

/**
 * 밴드 일정 한 건. 날짜(yyyy-MM-dd)와 시간(HH:mm)도 문자열이다.
 */
public class CalendarListVo implements Serializable {

	/**
	 * With the id fixed, Java serialization accepts instances after fields change, filling missing
	 * ones with null.
	 */
	private static final long serialVersionUID = 1L;

	String BAND_CODE;
	String SCH_CODE;
	/**
	 * Fixed-width, zero-padded yyyy-MM-dd strings sort correctly as text, but only if every stored
	 * value really has that form.
	 */
	String SCH_START_DATE;
	/**
	 * HH:mm also sorts as text within one day; combine it with the date before comparing entries
	 * on different days.
	 */
	String SCH_START_HOUR;
	String SCH_TITLE;
	String TOP_CLASSNAME;
	String UIF_NAME;
	String UIF_UID;
	String ALRAM_TIME;
	String ALRAM_YN;
	String SCH_ALRAM;
	String SCH_DESC;
	String SCH_END_DATE;
	String SCH_END_HOUR;
	String SCH_LOCATION_DESC;
	/**
	 * Coordinates are text; Double.parseDouble throws on null or empty values, so check before
	 * converting.
	 */
	String SCH_LOCATION_LATITUDE;
	String SCH_LOCATION_LONGITUTE;
	String SCH_REG_DATE;

	public String getBAND_CODE() {
		return BAND_CODE;
	}
	public void setBAND_CODE(String bAND_CODE) {
		BAND_CODE = bAND_CODE;
	}
	public String getSCH_CODE() {
		return SCH_CODE;
	}
	public void setSCH_CODE(String sCH_CODE) {
		SCH_CODE = sCH_CODE;
	}
	public String getSCH_START_DATE() {
		return SCH_START_DATE;
	}
	public void setSCH_START_DATE(String sCH_START_DATE) {
		SCH_START_DATE = sCH_START_DATE;
	}
	public String getSCH_START_HOUR() {
		return SCH_START_HOUR;
	}
	public void setSCH_START_HOUR(String sCH_START_HOUR) {
		SCH_START_HOUR = sCH_START_HOUR;
	}
	public String getSCH_TITLE() {
		return SCH_TITLE;
	}
	public void setSCH_TITLE(String sCH_TITLE) {
		SCH_TITLE = sCH_TITLE;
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
	public void setALRAM_TIME(String aLRAM_TIME) {
		ALRAM_TIME = aLRAM_TIME;
	}
	public void setALRAM_YN(String aLRAM_YN) {
		ALRAM_YN = aLRAM_YN;
	}
	public String getSCH_ALRAM() {
		return SCH_ALRAM;
	}
	public void setSCH_ALRAM(String sCH_ALRAM) {
		SCH_ALRAM = sCH_ALRAM;
	}
	public String getSCH_DESC() {
		return SCH_DESC;
	}
	public void setSCH_DESC(String sCH_DESC) {
		SCH_DESC = sCH_DESC;
	}
	public String getSCH_END_DATE() {
		return SCH_END_DATE;
	}
	public void setSCH_END_DATE(String sCH_END_DATE) {
		SCH_END_DATE = sCH_END_DATE;
	}
	public String getSCH_END_HOUR() {
		return SCH_END_HOUR;
	}
	public void setSCH_END_HOUR(String sCH_END_HOUR) {
		SCH_END_HOUR = sCH_END_HOUR;
	}
	public String getSCH_LOCATION_DESC() {
		return SCH_LOCATION_DESC;
	}
	public void setSCH_LOCATION_DESC(String sCH_LOCATION_DESC) {
		SCH_LOCATION_DESC = sCH_LOCATION_DESC;
	}
	public String getSCH_LOCATION_LATITUDE() {
		return SCH_LOCATION_LATITUDE;
	}
	public void setSCH_LOCATION_LATITUDE(String sCH_LOCATION_LATITUDE) {
		SCH_LOCATION_LATITUDE = sCH_LOCATION_LATITUDE;
	}
	public String getSCH_LOCATION_LONGITUTE() {
		return SCH_LOCATION_LONGITUTE;
	}
	public void setSCH_LOCATION_LONGITUTE(String sCH_LOCATION_LONGITUTE) {
		SCH_LOCATION_LONGITUTE = sCH_LOCATION_LONGITUTE;
	}
	public void setSCH_REG_DATE(String sCH_REG_DATE) {
		SCH_REG_DATE = sCH_REG_DATE;
	}
}
