/*
 * Carries the summary fields of one personal calendar entry for list display: code, owner, title,
 * start date and hour, ownership flag, color and type, plus position and rank. Its fields are a
 * subset of the detail object's fields, with the same names and the same empty-string defaults,
 * and it has nothing beyond getters and setters.
 */
package kr.fentevex.korusmessenger.calendar.vo;

import java.io.Serializable;

/**
 * 개인 캘린더 목록 데이터 VO
 */

public class PersonalCalendarListVO implements Serializable {

    /**
     * Empty strings are the starting value, so these fields stay non-null unless a setter is given
     * null.
     */
    private String calCode         = ""; // 개인 일정 코드
    private String uifUid          = ""; // 유저 식별자
    private String uifName         = ""; // 유저 이름
    private String calTitle        = ""; // 개인 일정 제목
    /**
     * Only the start is kept; the entry's end time is not part of this summary.
     */
    private String calStartDate    = ""; // 개인 일정 시작일 (2019-01-01)
    private String calStartHour    = ""; // 개인 일정 시작시간 (13:00)
    private String calMine         = ""; // 개인 일정 소유 (Y|N)
    private String calColor        = ""; // 개인 일정 색상(#000000)
    /**
     * Type is stored as given; nothing here limits it to the listed values.
     */
    private String calType         = ""; // 개인 일정 속성(INSERT|UPDATE|DELETE|COPY)
    /**
     * These two have no initializer and are null until set.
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

    public String getCalTitle() {
        return calTitle;
    }

    public void setCalTitle(String calTitle) {
        this.calTitle = calTitle;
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

    public String getUifName() {
        return uifName;
    }

    public void setUifName(String uifName) {
        this.uifName = uifName;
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
