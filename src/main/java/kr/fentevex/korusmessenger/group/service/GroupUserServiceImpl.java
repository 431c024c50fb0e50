/*
 * Implements GroupUserService by forwarding each call unchanged to a GroupUserDaoImpl, which holds
 * the member and search lists. This class adds no validation or state of its own, so the index,
 * JSON and removal rules are exactly those of the DAO.
 */
package kr.fentevex.korusmessenger.group.service;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public class GroupUserServiceImpl implements GroupUserService {
    /**
     * One DAO per service instance, created at construction; the lists returned by getListAll and
     * getSearchListAll are that DAO's own live lists.
     */
    GroupUserDao mDao = new GroupUserDaoImpl();
    @Override
    public int getListCount() {
        return mDao.getListCount();
    }

    @Override
    public void addGroupUserListJson(String jsonValue) {
        mDao.addGroupUserListJson(jsonValue);
    }

    @Override
    public void listClear() { mDao.listClear();    }

    @Override
    public UserInfo getListOne(int postion) {
        return mDao.getListOne(postion);
    }

    @Override
    public List<UserInfo> getListAll() { return mDao.getListAll();    }

    @Override
    public ArrayList<UserInfo> getInvateListAll() { return mDao.getInvateListAll();    }


    @Override
    public void remove(int postion) { mDao.remove(postion);    }
    @Override
    public void removeSearchGroupListOne(int postion) {
        mDao.removeSearchGroupListOne(postion);
    }
    @Override
    public List<UserInfo> getSearchListAll() { return mDao.getSearchListAll();   }

    @Override
    public void addAllList(List<UserInfo> jsonValue) { mDao.addAllList(jsonValue); }

    @Override
    public void addGroupListOne(UserInfo mUserInfo) { mDao.addGroupListOne(mUserInfo); }

    @Override
    public void setSelectUserCheck(int pos) { mDao.setSelectUserCheck(pos); }
}
