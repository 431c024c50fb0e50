/*
 * Describes one band member for display and selection. String fields come only from the setters,
 * and the boolean checked tracks whether the member is ticked in a list. As a primitive, checked
 * starts false and never reads as null, unlike every other field.
 */
package kr.fentevex.korusmessenger.community.vo;

import java.io.Serializable;

/**
 * 밴드 멤버 한 명. checked 는 화면의 선택 여부로, 처음엔 false 이다.
 */
public class CMemberInfo implements Serializable {

	/**
	 * A fixed id lets Java serialization read instances after fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	String ccmTopClassName;
	String cgpFullName;
	String cgpName;
	String memType;
	String ubsStatus;
	String uifGrade;
	String uifName;
	String uifPicture;
	String uifUid;
	/**
	 * The only field not filled from member data: a screen toggles it with setChecked and reads it
	 * with isChecked. It is not transient, so it survives serialization along with the rest.
	 */
	boolean checked;
	String accessDate;
	String bandCode;
	String ccmTopClassCode;
	String regDate;
	String ubsMystatus;
	String uifPosition;
	String uifTitle;

	public String getCcmTopClassName() {
		return ccmTopClassName;
	}
	public void setCcmTopClassName(String ccmTopClassName) {
		this.ccmTopClassName = ccmTopClassName;
	}
	public String getCgpFullName() {
		return cgpFullName;
	}
	public void setCgpFullName(String cgpFullName) {
		this.cgpFullName = cgpFullName;
	}
	public String getCgpName() {
		return cgpName;
	}
	public void setCgpName(String cgpName) {
		this.cgpName = cgpName;
	}
	public String getMemType() {
		return memType;
	}
	public void setMemType(String memType) {
		this.memType = memType;
	}
	public String getUbsStatus() {
		return ubsStatus;
	}
	public void setUbsStatus(String ubsStatus) {
		this.ubsStatus = ubsStatus;
	}
	public String getUifGrade() {
		return uifGrade;
	}
	public void setUifGrade(String uifGrade) {
		this.uifGrade = uifGrade;
	}
	public String getUifName() {
		return uifName;
	}
	public void setUifName(String uifName) {
		this.uifName = uifName;
	}
	public String getUifPicture() {
		return uifPicture;
	}
	public void setUifPicture(String uifPicture) {
		this.uifPicture = uifPicture;
	}
	public String getUifUid() {
		return uifUid;
	}
	public void setUifUid(String uifUid) {
		this.uifUid = uifUid;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public void setAccessDate(String accessDate) {
		this.accessDate = accessDate;
	}
	public void setBandCode(String bandCode) {
		this.bandCode = bandCode;
	}
	public void setCcmTopClassCode(String ccmTopClassCode) {
		this.ccmTopClassCode = ccmTopClassCode;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	public void setUbsMystatus(String ubsMystatus) {
		this.ubsMystatus = ubsMystatus;
	}
	public void setUifPosition(String uifPosition) {
		this.uifPosition = uifPosition;
	}
	public void setUifTitle(String uifTitle) {
		this.uifTitle = uifTitle;
	}
}
