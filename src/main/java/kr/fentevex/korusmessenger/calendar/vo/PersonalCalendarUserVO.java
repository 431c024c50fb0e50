/*
 * Carries one attendee's row for a personal calendar entry: the entry code, the attendee's
 * identifier and name, their ownership, alarm, color and type values, a rejection reason, a
 * registration date and a user status code. Alarm and color are stored per attendee row, so two
 * attendees of one entry can hold different values. Most fields start as empty strings. Position
 * and rank have no initializer and start as null. The class has only getters and setters.
 */
package kr.fentevex.korusmessenger.calendar.vo;

/**
 * 개인 캘린더 참석자 데이터 VO
 */

public class PersonalCalendarUserVO {

    private String calCode        = ""; // 개인 일정 코드
    private String uifUid         = ""; // 유저 식별자
    private String calMine        = ""; // 개인 일정 소유 (Y|N)
    private String calAlramTime   = ""; // 개인 일정 알람시간 (0|5|10...)
    private String calAlram       = ""; // 개인 일정 알람여부 (Y|N)
    private String calColor       = ""; // 개인 일정 색상(#000000)
    private String calType        = ""; // 개인 일정 속성(INSERT|UPDATE|DELETE|COPY)
    /**
     * Rejection reason defaults to empty, so an empty value cannot be told apart from a reason
     * that was never set.
     */
    private String rejectContent  = ""; // 개인 일정 거절 사유
    /**
     * Only a date is noted for this value, whereas the detail object's registration value also
     * carries a time.
     */
    private String calRegDate     = ""; // 개인 일정 등록일 (2019-01-01)
    private String uifName        = ""; // 참석자 이름
    /**
     * Status code is stored as given; this class does not define what its values mean.
     */
    private String ubsStatus      = ""; // 사용자 상태 코드
    /**
     * No initializer, so these two are null until set, unlike the fields above.
     */
    private String ccmTopClassName; // 직책
    private String cgpName; // 부서 직급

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

    public String getCalMine() {
        return calMine;
    }

    public void setCalMine(String calMine) {
        this.calMine = calMine;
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

    public String getRejectContent() {
        return rejectContent;
    }

    public void setRejectContent(String rejectContent) {
        this.rejectContent = rejectContent;
    }

    public String getCalRegDate() {
        return calRegDate;
    }

    public void setCalRegDate(String calRegDate) {
        this.calRegDate = calRegDate;
    }

    public String getUifName() {
        return uifName;
    }

    public void setUifName(String uifName) {
        this.uifName = uifName;
    }

    public String getUbsStatus() {
        return ubsStatus;
    }

    public void setUbsStatus(String ubsStatus) {
        this.ubsStatus = ubsStatus;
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
