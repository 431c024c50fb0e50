/*
 * Passes every call straight to its own DAO instance and adds no logic. The lists live in that
 * DAO, so two service instances hold separate data; callers must keep using one instance to see
 * the rows they loaded.
 */
package kr.fentevex.korusmessenger.newsfeed.friendlist.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.friendlist.vo.NewsFeedFriendVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public class NewsFeedFriendServiceImpl implements NewsFeedFriendService {

	/**
	 * Typed as the concrete class and created per service instance; there is no way to inject
	 * another DAO.
	 */
	NewsFeedFriendDaoImpl dao = new NewsFeedFriendDaoImpl();
	
	@Override
	public int getListCount() {
		return dao.getListCount();
	}

	@Override
	public void addFriendListJson(String strJson) {
		dao.addFriendListJson(strJson);
	}
	
	@Override
	public void addFriendGroupListJson(String strJson, Context mContext) {
		dao.addFriendGroupListJson(strJson, mContext);
	}

	@Override
	public void listClear() {
		dao.listClear();
	}

	@Override
	public NewsFeedFriendVo getListOne(int firstIndex) {
		return dao.getListOne(firstIndex);
	}

	@Override
	public List<NewsFeedFriendVo> getListAll() {
		// Hands back the DAO's live list, so changes made by the caller change the stored rows.
		return dao.getListAll();
	}

	@Override
	public void addFriendRequestListJson(String strJson) {
		dao.addFriendRequestListJson(strJson);
	}

	@Override
	public void favoritesChange(UserInfo hVo, Context mContext) {
		dao.favoritesChange(hVo, mContext);
	}

	@Override
	public List<NewsFeedFriendVo> getSearchListAll() {
		return dao.getSearchListAll();
	}

	@Override
	public void addAllList(List<NewsFeedFriendVo> mAryTempData) {
		dao.addAllList(mAryTempData);
	}

	@Override
	public void addFriendListOne(NewsFeedFriendVo mVo) {
		dao.addFriendListOne(mVo);
	}

	@Override
	public void setUserCheck(UserInfo hVo, boolean isCheck) {
		dao.setUserCheck(hVo, isCheck);
		
	}

	@Override
	public void setUserListCheck(ArrayList<UserInfo> aryCheck) {
		dao.setUserListCheck(aryCheck);
	}
	
}
