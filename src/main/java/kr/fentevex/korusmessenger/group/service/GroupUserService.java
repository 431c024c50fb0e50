/*
 * Service-level counterpart of GroupUserDao with the same methods and signatures: one group's
 * member list and search list, loaded from JSON or lists, read or removed by position, with a
 * per-user selection toggle.
 */
package kr.fentevex.korusmessenger.group.service;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public interface GroupUserService {
    int getListCount();
    void addGroupUserListJson(String jsonValue);
    void listClear();
    UserInfo getListOne(int postion);
    List<UserInfo> getListAll();
    ArrayList<UserInfo> getInvateListAll();
    void remove(int postion);
    void removeSearchGroupListOne(int postion);
    List<UserInfo> getSearchListAll();
    void addAllList(List<UserInfo> jsonValue);
    void addGroupListOne(UserInfo mUserInfo);
    void setSelectUserCheck(int pos);
}
