/*
 * Contract for an in-memory store of friend-list rows (friends, friend groups, favourites,
 * separators) filled from JSON strings, with a second search list that mirrors the main one.
 * Favourite toggling and selection checks work by matching user uids, and Context is needed
 * wherever localized separator titles are read.
 */
package kr.fentevex.korusmessenger.newsfeed.friendlist.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.friendlist.vo.NewsFeedFriendVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public interface NewsFeedFriendDao {
	
	public int getListCount();
	public void addFriendListJson(String strJson);
	public void addFriendGroupListJson(String strJson,Context mContext);
	public void listClear();
	public NewsFeedFriendVo getListOne(int firstIndex);
	public List<NewsFeedFriendVo> getListAll();
	public void addFriendRequestListJson(String strJson);
	public void favoritesChange(UserInfo hVo,Context mContext);
	public List<NewsFeedFriendVo> getSearchListAll();
	public void addAllList(List<NewsFeedFriendVo> mAryTempData);
	public void addFriendListOne(NewsFeedFriendVo mVo);
	public void setUserCheck(UserInfo hVo,boolean isCheck);
	public void setUserListCheck(ArrayList<UserInfo> aryCheck);
	
}
