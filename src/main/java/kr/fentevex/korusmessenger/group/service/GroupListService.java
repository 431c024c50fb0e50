/*
 * Declares the operations the group screens use on group data held by an implementation. It covers
 * two group lists read by position or as a whole, a per-group user list keyed by group id, and a
 * search user list. Check flags are set by position or by user to gather selected users. Entries
 * arrive as JSON strings through the add and create methods, and the clear methods empty each
 * list.
 */
package kr.fentevex.korusmessenger.group.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.group.vo.GroupListVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public interface GroupListService {
    int getListCount();

    void addGroupListJson(String strJson);

    int getGroupListCount();

    void listClear();

    void groupListClear();

    GroupListVo getListOne(int position);

    GroupListVo getGroupListOne(int position);

    List<GroupListVo> getListAll();

    List<GroupListVo> getGroupListAll();

    void remove(int position);

    void groupRemoveOne(int pos);

    int getGroupUserAllCount();

    GroupListVo createGroupJson(String strJson, String privateYn, String userCunt);

    String getGroupListPostion(String groupId);

    int getGroupUserListCount(String gid);

    void addGroupUserListJson(String uid, String json);

    void GroupUserListClear();

    UserInfo getGroupUserListOne(int groupPostion, int userPostion);

    List<UserInfo> getGroupUserList(String gid);

    void setGroupCheck(int position);

    GroupListVo getOrgGroupCheck(int position);

    List<UserInfo> setOrgGroupCheck(int position);

    void setGroupUserCheck(int groupPostion, int userPostion);

    void setOrgGroupUserCheck(UserInfo userInfo, boolean isChecked);

    /**
     * getCheckUser and getCheckSearchUser return ArrayList rather than List, so their results fit
     * where an ArrayList is required, such as setOrgSelectUserInviteCheck.
     */
    ArrayList<UserInfo> getCheckUser();

    void searchUserListClear();

    UserInfo getSearchUserListOne(int pos);

    List<UserInfo> getSearchUserListAll();

    int getSearchUserListCount();

    void addSearchUserListJson(String strJson, Context context);

    void setSelectUserCheck(int pos);

    ArrayList<UserInfo> getCheckSearchUser();

    void setOrgSelectUserCheck(UserInfo userInfo, boolean isChecked);

    void setOrgSelectUserInviteCheck(ArrayList<UserInfo> userInfoArrayList);

    String getBuddyGRoupUserCount(String string_group_id);
}
