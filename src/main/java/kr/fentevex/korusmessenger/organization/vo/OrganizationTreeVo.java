/*
 * Groups one organization node for Java serialization: its full name, the department entries under
 * it, and a list of users. The getters return the stored list references themselves, so edits made
 * through them change this object's contents. Every field stays null until its setter runs, and
 * setters accept any value without checks.
 */
package kr.fentevex.korusmessenger.organization.vo;

import java.io.Serializable;
import java.util.ArrayList;

import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public class OrganizationTreeVo  implements Serializable {
    private static final long serialVersionUID = 5657606316973996236L;

    String ORG_FULL_NAME;
    ArrayList<OrganizationDeptInfoVo> deptList;
    ArrayList<UserInfo> userInfo;

    public ArrayList<OrganizationDeptInfoVo> getDeptList() {
        return deptList;
    }

    public void setDeptList(ArrayList<OrganizationDeptInfoVo> deptList) {
        this.deptList = deptList;
    }

    public ArrayList<UserInfo> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ArrayList<UserInfo> userInfo) {
        this.userInfo = userInfo;
    }

    public String getORG_FULL_NAME() {
        return ORG_FULL_NAME;
    }

    public void setORG_FULL_NAME(String ORG_FULL_NAME) {
        this.ORG_FULL_NAME = ORG_FULL_NAME;
    }
}
