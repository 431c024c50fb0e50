/*
 * Serializable value object for one group: code, parent code, type, depth and order place it in a
 * group tree, selectCheck holds a checked state, and userList holds its members, all reached
 * through plain get/set pairs.
 */
package kr.fentevex.korusmessenger.group.vo;

import java.io.Serializable;
import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public class GroupListVo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 697594696465410878L;

	String grpCode       ; //그룹코드
	String grpName          ; //그룹명
	String grpPcode     ; //그룹상위코드
	String grpType         ; //그룹유형
	/**
	 * Depth and order are kept as strings, so any numeric sort or comparison must parse them
	 * first.
	 */
	String grpDepth       ; //그룹레벨
	String grpOrder       ; //그룹순서
	/**
	 * False on a new instance until set.
	 */
	boolean selectCheck     ; //체크
	/**
	 * Stored and returned as the same reference with no copy, so changes made through either side
	 * show in both; null until set.
	 */
	List<UserInfo> userList;

	public String getGrpCode() {
		return grpCode;
	}

	public void setGrpCode(String grpCode) {
		this.grpCode = grpCode;
	}

	public String getGrpName() {
		return grpName;
	}

	public void setGrpName(String grpName) {
		this.grpName = grpName;
	}

	public String getGrpPcode() {
		return grpPcode;
	}

	public void setGrpPcode(String grpPcode) {
		this.grpPcode = grpPcode;
	}

	public String getGrpType() {
		return grpType;
	}

	public void setGrpType(String grpType) {
		this.grpType = grpType;
	}

	public String getGrpDepth() {
		return grpDepth;
	}

	public void setGrpDepth(String grpDepth) {
		this.grpDepth = grpDepth;
	}

	public String getGrpOrder() {
		return grpOrder;
	}

	public void setGrpOrder(String grpOrder) {
		this.grpOrder = grpOrder;
	}

	public boolean isSelectCheck() {
		return selectCheck;
	}

	public void setSelectCheck(boolean selectCheck) {
		this.selectCheck = selectCheck;
	}

	public List<UserInfo> getUserList() {
		return userList;
	}

	public void setUserList(List<UserInfo> userList) {
		this.userList = userList;
	}
}
