/*
 * Holds one like or poll user: the user id and registration date as raw strings from the server
 * JSON, plus the parsed UserInfo, which stays null until setUserInfo is called.
 */
package kr.fentevex.korusmessenger.newsfeed.like.vo;

import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public class NewsFeedLikeUserVo {
    String UIF_UID;
    String REG_DATE;

    public String getUIF_UID() {
        return UIF_UID;
    }

    public void setUIF_UID(String UIF_UID) {
        this.UIF_UID = UIF_UID;
    }

    public String getREG_DATE() {
        return REG_DATE;
    }

    public void setREG_DATE(String REG_DATE) {
        this.REG_DATE = REG_DATE;
    }

    private UserInfo userInfo;
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
