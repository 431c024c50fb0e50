/*
 * Service-layer contract that mirrors the friend-list DAO method for method: JSON loading, list
 * access, clearing, favourite toggling and selection checks. Callers reach the row lists through
 * it instead of using the DAO directly.
 */
package kr.fentevex.korusmessenger.newsfeed.friendlist.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.friendlist.vo.NewsFeedFriendVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public interface NewsFeedFriendService {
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
