/*
 * Pairs a UserInfo with a usr_tid String for one user search result. Both fields start null,
 * neither setter checks its argument, and unlike the other value objects the class is not
 * Serializable.
 */
package kr.fentevex.korusmessenger.organization.vo;

import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public class UserSearchVo {
    UserInfo userInfo;
    String usr_tid;

    public String getUsr_tid() {
        return usr_tid;
    }

    public void setUsr_tid(String usr_tid) {
        this.usr_tid = usr_tid;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
