/*
 * Carries one entry of the organization list, which stands for either a department or a user. The
 * isUserInfo flag tells which, and userInfo holds the user details when that flag is true. Codes,
 * names, order and kind are all kept as Strings. The class is Serializable with a fixed id, so
 * serializing an entry also serializes its UserInfo reference, and that object must be
 * serializable too when set.
 */
package kr.fentevex.korusmessenger.organization.vo;

import java.io.Serializable;

import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public class OrganizationDeptInfoVo implements Serializable {
    /**
     * A fixed id lets serialized entries still be read after edits to this class, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -2618223700721654489L;

    String uifCode;
    String uifTopClassCode;
    String uifPCode;
    String cgpName;
    String cgpFullName;
    String cgpOrder;    // 정렬순서.
    String cgpKind;     // 타입(DEPT:부서, GROUP:그룹, JOB:직책)
    boolean isUserInfo; // 유저정보인지 부서정보인지 판별(true:유저정보, false:부서정보)

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    UserInfo userInfo; //isUserInfo가 true 일때 사용;

    public String getUifCode() {
        return uifCode;
    }

    public boolean isUserInfo() {
        return isUserInfo;
    }

    public void setIsUserInfo(boolean isUserInfo) {
        this.isUserInfo = isUserInfo;
    }

    public void setUifCode(String uifCode) {
        this.uifCode = uifCode;
    }

    /**
     * geUifTopClassCode and getUifTopClassCode below both return the same uifTopClassCode field.
     */
    public String geUifTopClassCode() {
        return uifTopClassCode;
    }

    public void setUifTopClassCode(String uifTopClassCode) {
        this.uifTopClassCode = uifTopClassCode;
    }

    public String getUifPCode() {
        return uifPCode;
    }

    public void setUifPCode(String uifPCode) {
        this.uifPCode = uifPCode;
    }

    public String getCgpName() {
        return cgpName;
    }

    public void setCgpName(String cgpName) {
        this.cgpName = cgpName;
    }

    public String getCgpFullName() {
        return cgpFullName;
    }

    public void setCgpFullName(String cgpFullName) {
        this.cgpFullName = cgpFullName;
    }

    public String getUifTopClassCode() {
        return uifTopClassCode;
    }

    public String getCgpOrder() {
        return cgpOrder;
    }

    public void setCgpOrder(String cgpOrder) {
        this.cgpOrder = cgpOrder;
    }

    public String getCgpKind() {
        return cgpKind;
    }

    public void setCgpKind(String cgpKind) {
        this.cgpKind = cgpKind;
    }

    /**
     * This overload takes a boolean and writes the isUserInfo flag, the same as setIsUserInfo. The
     * overload taking a UserInfo sets the object instead, so the argument type decides which field
     * changes.
     */
    public void setUserInfo(boolean userInfo) {
        isUserInfo = userInfo;
    }

    /**
     * Static accessor that exposes the serialization id constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
