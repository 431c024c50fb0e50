/*
 * Carries one memo attached to a personal calendar entry, linked to that entry by its calendar
 * code, along with the author's identifier, name, picture, position, department rank and grade.
 * Every field is a string with no initializer, so all of them start as null, unlike the calendar
 * VOs, which default to empty strings. It has only getters and setters.
 */
package kr.fentevex.korusmessenger.calendar.vo;

import java.io.Serializable;

/**
 * 개인 캘린더 메모 데이터 VO
 */

public class PersonalCalendarMemoVO implements Serializable {

    private String memoCode; // 개인 일정 메모 코드
    private String uifUid; // 작성자 식별자
    private String uifName; // 작성자 이름
    /**
     * Picture is stored as a URL string and is not resolved or checked here.
     */
    private String uifPicture; // 작성자 프로필 사진 URL
    private String memoContent; // 메모 내용
    /**
     * Open type is free text here; this class neither checks nor enforces any value.
     */
    private String openType; // 개인 일정 메모 공개 여부
    /**
     * Registration date is text and is never parsed, so any sorting or formatting relies on the
     * string exactly as stored.
     */
    private String memoRegDate; // 메모 작성일 (2019-01-01 13:00)
    /**
     * Links the memo to its calendar entry through the same calendar code field the calendar VOs
     * carry.
     */
    private String calCode; // 개인 일정 코드
    private String memoDevice; // 개인 일정 작성된 단말기
    private String ccmTopClassName; // 직책
    private String cgpName; // 부서 직급
    private String cmbGrade; // 호칭 직급

    public String getMemoCode() {
        return memoCode;
    }

    public void setMemoCode(String memoCode) {
        this.memoCode = memoCode;
    }

    public String getUifUid() {
        return uifUid;
    }

    public void setUifUid(String uifUid) {
        this.uifUid = uifUid;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getMemoContent() {
        return memoContent;
    }

    public void setMemoContent(String memoContent) {
        this.memoContent = memoContent;
    }

    public String getCalCode() {
        return calCode;
    }

    public void setCalCode(String calCode) {
        this.calCode = calCode;
    }

    public String getMemoDevice() {
        return memoDevice;
    }

    public void setMemoDevice(String memoDevice) {
        this.memoDevice = memoDevice;
    }

    public String getMemoRegDate() {
        return memoRegDate;
    }

    public void setMemoRegDate(String memoRegDate) {
        this.memoRegDate = memoRegDate;
    }

    public String getUifName() {
        return uifName;
    }

    public void setUifName(String uifName) {
        this.uifName = uifName;
    }

    public String getCmbGrade() {
        return cmbGrade;
    }

    public void setCmbGrade(String cmbGrade) {
        this.cmbGrade = cmbGrade;
    }

    public String getCgpName() {
        return cgpName;
    }

    public void setCgpName(String cgpName) {
        this.cgpName = cgpName;
    }

    public String getUifPicture() {
        return uifPicture;
    }

    public void setUifPicture(String uifPicture) {
        this.uifPicture = uifPicture;
    }

    public String getCcmTopClassName() {
        return ccmTopClassName;
    }

    public void setCcmTopClassName(String ccmTopClassName) {
        this.ccmTopClassName = ccmTopClassName;
    }
}
