/*
 * Declares a store for three kinds of data: the group list, each group's members, and a separate
 * list of search results. Its methods fill these from JSON response strings, read items by
 * position, flip selection flags and gather the users that are checked. Positions index the group
 * list throughout, and some methods take or return them as decimal strings.
 */
package kr.fentevex.korusmessenger.group.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.group.vo.GroupListVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public interface GroupListDao {

    void addGroupListJson(String response);
    void listClear();
    void groupListClear();

    GroupListVo getListOne(int position);
    GroupListVo getGroupListOne(int position);
    List<GroupListVo> getListAll();
    List<GroupListVo> getGroupListAll();

    int getListCount();
    int getGroupListCount();

    void remove(int position);
    void groupRemoveOne(int position);

    int getGroupUserAllCount();

    /**
     * Builds a group item from a creation response together with the given name.
     */
    GroupListVo createGroupJson(String response, String _gruop_name, String _group_cont);

    /**
     * Returns the index as a string, which other methods use as a member-map key or parse back to
     * an int.
     */
    String getGroupListPostion(String _grp_code);

    int getGroupUserListCount(String _group_code);
    void addGroupUserListJson(String _grp_code, String response);
    void GroupUserListClear();

    UserInfo getGroupUserListOne(int _group_index, int _user_index);
    List<UserInfo> getGroupUserList(String _group_index);

    void setGroupCheck(int _group_pos);
    GroupListVo getOrgGroupCheck(int _group_pos);
    /**
     * Flips the group's flag and returns that group's members after their flags are updated.
     */
    List<UserInfo> setOrgGroupCheck(int _group_pos);

    void setGroupUserCheck(int _group_pos, int _user_pos);
    void setOrgGroupUserCheck(UserInfo _user, boolean _isChecked);
    /**
     * Returns the checked members across all groups.
     */
    ArrayList<UserInfo> getCheckUser();

    void searchUserListClear();
    UserInfo getSearchUserListOne(int _user_index);
    List<UserInfo> getSearchUserListAll();
    int getSearchUserListCount();
    void addSearchUserListJson(String response, Context context);
    void setSelectUserCheck(int _user_pos);
    ArrayList<UserInfo> getCheckSearchUser();
    void setOrgSelectUserCheck(UserInfo _user, boolean _isChecked);
    void setOrgSelectUserInviteCheck(ArrayList<UserInfo> _user);

    String getBuddyGRoupUserCount(String _grp_code);

}
