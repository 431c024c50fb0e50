/*
 * Carries every field of one personal calendar entry as plain strings with getters and setters:
 * description, end time, alarm settings, location, device, registration time and attendee list.
 * Most string fields start as empty strings, so a reader can call methods on them without a null
 * check. The position, rank and attendee list fields start as null. The class has no logic; values
 * are set and read one at a time, and the attendee list is held by reference rather than copied.
 */
package kr.fentevex.korusmessenger.calendar.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 개인 캘린더 상세 데이터 VO
 */

public class PersonalCalendarDetailListVO implements Serializable {

    /**
     * Empty-string defaults hold only until a setter runs; a setter given null replaces them with
     * null, so the non-null guarantee covers only fields never set.
     */
    private String calCode         = ""; // 개인 일정 코드
    private String uifUid          = ""; // 유저 식별자
    private String uifName         = ""; // 유저 이름
    private String calTitle        = ""; // 개인 일정 제목
    private String calDesc         = ""; // 개인 일정 내용
    /**
     * Dates and times are kept as separate text fields and are never parsed here, so nothing
     * checks their format or that the end follows the start.
     */
    private String calStartDate    = ""; // 개인 일정 시작일 (2019-01-01)
    private String calStartHour    = ""; // 개인 일정 시작시간 (13:00)
    private String calEndDate      = ""; // 개인 일정 만료일 (2019-01-01)
    private String calEndHour      = ""; // 개인 일정 만료시간 (14:00)
    /**
     * Alarm time and alarm flag are independent strings; nothing here ties a time value to a Y
     * flag.
     */
    private String calAlramTime    = ""; // 개인 일정 알람시간 (0|5|10...)
    private String calAlram        = ""; // 개인 일정 알람여부 (Y|N)
    private String calLocationDesc      = ""; // 개인 일정 위치
    /**
     * Coordinates stay as text, so any numeric conversion or range check is left to the code that
     * reads them.
     */
    private String calLocationLatitude  = ""; // 개인 일정 위치(위도)
    private String calLocationLongitute = ""; // 개인 일정 위치(경도)
    private String calDevice       = ""; // 개인 일정 등록된 단말기
    private String calRegDate      = ""; // 개인 일정 등록일 (2019-01-01 13:00)
    private String schCode         = ""; // 스케줄 코드 (대화방, 메모)
    private String calMine         = ""; // 개인 일정 소유 (Y|N)
    private String calColor        = ""; // 개인 일정 색상(#000000)
    private String calType         = ""; // 개인 일정 속성(INSERT|UPDATE|DELETE|COPY)
    /**
     * Unlike the fields above, these two have no initializer and are null until set.
     */
    private String ccmTopClassName; // 직책
    private String cgpName; // 부서 직급
    /**
     * Starts as null, not as an empty list, so a reader must check for null before iterating.
     */
    private List<PersonalCalendarUserVO> calUserList; // 참석자 리스트

    public String getCalCode() {
        return calCode;
    }

    public void setCalCode(String calCode) {
        this.calCode = calCode;
    }

    public String getUifUid() {
        return uifUid;
    }

    public void setUifUid(String uifUid) {
        this.uifUid = uifUid;
    }

    public String getUifName() {
        return uifName;
    }

    public void setUifName(String uifName) {
        this.uifName = uifName;
    }

    public String getCalTitle() {
        return calTitle;
    }

    public void setCalTitle(String calTitle) {
        this.calTitle = calTitle;
    }

    public String getCalDesc() {
        return calDesc;
    }

    public void setCalDesc(String calDesc) {
        this.calDesc = calDesc;
    }

    public String getCalStartDate() {
        return calStartDate;
    }

    public void setCalStartDate(String calStartDate) {
        this.calStartDate = calStartDate;
    }

    public String getCalStartHour() {
        return calStartHour;
    }

    public void setCalStartHour(String calStartHour) {
        this.calStartHour = calStartHour;
    }

    public String getCalEndDate() {
        return calEndDate;
    }

    public void setCalEndDate(String calEndDate) {
        this.calEndDate = calEndDate;
    }

    public String getCalEndHour() {
        return calEndHour;
    }

    public void setCalEndHour(String calEndHour) {
        this.calEndHour = calEndHour;
    }

    public String getCalAlramTime() {
        return calAlramTime;
    }

    public void setCalAlramTime(String calAlramTime) {
        this.calAlramTime = calAlramTime;
    }

    public String getCalAlram() {
        return calAlram;
    }

    public void setCalAlram(String calAlram) {
        this.calAlram = calAlram;
    }

    public String getCalLocationDesc() {
        return calLocationDesc;
    }

    public void setCalLocationDesc(String calLocationDesc) {
        this.calLocationDesc = calLocationDesc;
    }

    public String getCalLocationLatitude() {
        return calLocationLatitude;
    }

    public void setCalLocationLatitude(String calLocationLatitude) {
        this.calLocationLatitude = calLocationLatitude;
    }

    public String getCalLocationLongitute() {
        return calLocationLongitute;
    }

    public void setCalLocationLongitute(String calLocationLongitute) {
        this.calLocationLongitute = calLocationLongitute;
    }

    public String getCalDevice() {
        return calDevice;
    }

    public void setCalDevice(String calDevice) {
        this.calDevice = calDevice;
    }

    public String getCalRegDate() {
        return calRegDate;
    }

    public void setCalRegDate(String calRegDate) {
        this.calRegDate = calRegDate;
    }

    public String getSchCode() {
        return schCode;
    }

    public void setSchCode(String schCode) {
        this.schCode = schCode;
    }

    public String getCalMine() {
        return calMine;
    }

    public void setCalMine(String calMine) {
        this.calMine = calMine;
    }

    public String getCalColor() {
        return calColor;
    }

    public void setCalColor(String calColor) {
        this.calColor = calColor;
    }

    public String getCalType() {
        return calType;
    }

    public void setCalType(String calType) {
        this.calType = calType;
    }

    /**
     * Returns the stored list itself; adding to or removing from it changes this object's
     * attendees.
     */
    public List<PersonalCalendarUserVO> getCalUserList() {
        return calUserList;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes made through either reference
     * are visible to both.
     */
    public void setCalUserList(List<PersonalCalendarUserVO> calUserList) {
        this.calUserList = calUserList;
    }

    public String getCcmTopClassName() {
        return ccmTopClassName;
    }

    public void setCcmTopClassName(String ccmTopClassName) {
        this.ccmTopClassName = ccmTopClassName;
    }

    public String getCgpName() {
        return cgpName;
    }

    public void setCgpName(String cgpName) {
        this.cgpName = cgpName;
    }
}
