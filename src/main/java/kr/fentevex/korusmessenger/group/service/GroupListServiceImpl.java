/*
 * Implements GroupListService by forwarding every call, unchanged and in the same argument order,
 * to a GroupListDaoImpl. All parsing, list storage and check state therefore live in that DAO, and
 * this class adds no checks or state of its own. Each instance builds its own DAO object when it
 * is constructed.
 */
package kr.fentevex.korusmessenger.group.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.group.vo.GroupListVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public class GroupListServiceImpl implements GroupListService{

    /**
     * Created once per service instance and never reassigned here; package-private, so classes in
     * this package can reach the DAO directly.
     */
    GroupListDao mDao = new GroupListDaoImpl();

    @Override
    public int getListCount() {
        return mDao.getListCount();
    }

    @Override
    public void addGroupListJson(String strJson) {
        // The JSON string is passed through without validation; any parsing and error handling
        // happen in the DAO.
        mDao.addGroupListJson(strJson);
    }

    @Override
    public int getGroupListCount() {
        return mDao.getGroupListCount();
    }

    @Override
    public void listClear() {
        mDao.listClear();
    }

    @Override
    public void groupListClear() { mDao.groupListClear();}

    @Override
    public GroupListVo getListOne(int position) {
        return mDao.getListOne(position);
    }

    @Override
    public GroupListVo getGroupListOne(int position) { return mDao.getGroupListOne(position); }

    @Override
    public List<GroupListVo> getListAll() {
        return mDao.getListAll();
    }

    @Override
    public List<GroupListVo> getGroupListAll() {
        return mDao.getGroupListAll();
    }

    @Override
    public void remove(int position) {
        // No bounds check here: the position goes to the DAO as is, so its range rules are the
        // DAO's.
        mDao.remove(position);
    }

    @Override
    public void groupRemoveOne(int position) {
        // The interface names this parameter pos; Java binds arguments by position, not name, so
        // the different name has no effect on callers.
        mDao.groupRemoveOne(position);
    }


    @Override
    public int getGroupUserAllCount() { return mDao.getGroupUserAllCount();   }

    @Override
    public GroupListVo createGroupJson(String strJson, String privateYn,String userCunt) {
        // privateYn and userCunt are forwarded as strings in this order after the JSON, and the
        // GroupListVo returned is whatever the DAO builds from them.
        return mDao.createGroupJson(strJson, privateYn, userCunt);
    }

    @Override
    public String getGroupListPostion(String groupId){
        // Returns a String rather than an int position, straight from the DAO.
        return mDao.getGroupListPostion(groupId);
    }


    @Override
    public int getGroupUserListCount(String gid) {
        return mDao.getGroupUserListCount(gid);
    }

    @Override
    public void addGroupUserListJson(String uid, String json) {
        mDao.addGroupUserListJson(uid, json);
    }

    @Override
    public void GroupUserListClear() {
        mDao.GroupUserListClear();
    }

    @Override
    public UserInfo getGroupUserListOne(int groupPostion, int userPostion) {
        return mDao.getGroupUserListOne(groupPostion, userPostion);
    }

    @Override
    public List<UserInfo> getGroupUserList(String gid) {
        return mDao.getGroupUserList(gid);
    }

    @Override
    public void setGroupCheck(int position) {
        mDao.setGroupCheck(position);
    }

    @Override
    public GroupListVo getOrgGroupCheck(int position) {
        return mDao.getOrgGroupCheck(position);
    }

    @Override
    public List<UserInfo> setOrgGroupCheck(int position) {
        return mDao.setOrgGroupCheck(position);
    }

    @Override
    public void setGroupUserCheck(int groupPostion, int userPostion) {
        mDao.setGroupUserCheck(groupPostion,userPostion);
    }

    @Override
    public void setOrgGroupUserCheck(UserInfo userInfo, boolean isChecked) {
        mDao.setOrgGroupUserCheck(userInfo, isChecked);
    }

    @Override
    public ArrayList<UserInfo> getCheckUser() {
        return mDao.getCheckUser();
    }

    @Override
    public void searchUserListClear() { mDao.searchUserListClear(); }

    @Override
    public UserInfo getSearchUserListOne(int pos) { return mDao.getSearchUserListOne(pos);    }

    @Override
    public List<UserInfo> getSearchUserListAll() { return mDao.getSearchUserListAll(); }

    @Override
    public int getSearchUserListCount() { return mDao.getSearchUserListCount(); }

    @Override
    public void addSearchUserListJson(String strJson, Context context) { mDao.addSearchUserListJson(strJson, context); }

    @Override
    public void setSelectUserCheck(int pos) { mDao.setSelectUserCheck(pos); }

    @Override
    public ArrayList<UserInfo> getCheckSearchUser() { return mDao.getCheckSearchUser(); }

    @Override
    public void setOrgSelectUserCheck(UserInfo userInfo, boolean isChecked) { mDao.setOrgSelectUserCheck(userInfo, isChecked); }

    @Override
    public void setOrgSelectUserInviteCheck(ArrayList<UserInfo> userInfoArrayList) { mDao.setOrgSelectUserInviteCheck(userInfoArrayList); }

    @Override
    public String getBuddyGRoupUserCount(String string_group_id) {
         // Takes a group id string and returns the count as a String, as the DAO produces it.
         return mDao.getBuddyGRoupUserCount(string_group_id);
    }
}
