/*
 * Keeps three lists: the rows for display, a search copy of those rows, and the favourite rows,
 * which are the same objects as the favourite rows in the display list. The JSON parsers fill or
 * rebuild the lists, favoritesChange edits the favourite section in place, and the getters hand
 * out the live lists. The group parser must run before favoritesChange, because that method finds
 * the favourites section by its separator row and by the order of its rows. Parsers catch and log
 * every exception, so bad input leaves whatever rows were added before the failure.
 */
package kr.fentevex.korusmessenger.newsfeed.friendlist.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.newsfeed.friendlist.vo.NewsFeedFriendVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFeedFriendDaoImpl implements NewsFeedFriendDao{
	
	/** 친구목록 */
	List<NewsFeedFriendVo> mAryFriendList = new ArrayList<NewsFeedFriendVo>();
	/** 친구검색 목록 */
	List<NewsFeedFriendVo> mArySearchFriendList = new ArrayList<NewsFeedFriendVo>();
	/** 즐겨찾기 목록 */
	List<NewsFeedFriendVo> mAryFavoriteList = new ArrayList<NewsFeedFriendVo>();
	
	/**
	 * 친구 리스트 Count
	 * */
	@Override
	public int getListCount() {
		return mAryFriendList.size();
	}

	/**
	 * 친구 리스트 JSON ARY 파싱
	 * */
	@Override
	public void addFriendListJson(String strJson) {
		try {
			JSONObject jsonRootNode = new JSONObject(strJson);
			JSONArray jsonArray = new JSONArray(jsonRootNode.getString("LIST"));
			
			mArySearchFriendList.clear();
			mAryFavoriteList.clear();
			
			for (int i =0; i< jsonArray.length(); i++){

				JSONArray item = jsonArray.getJSONObject(i).names ();
				CLog.d("TONE", "item   : " +item);
				NewsFeedFriendVo mVo =new NewsFeedFriendVo(); 
				// Walks each object's own keys, compares them case-insensitively and ignores any
				// key other than the four handled here.
				for(int j=0;j<item.length();j++){

					String strTemp = item.getString(j);
					String mValue ="";
					mValue = CommonUtils.checkNull(jsonArray.getJSONObject(i).optString(item.getString(j), ""));
					CLog.d("TONE",i+" / "+j +"  "+strTemp+"  :  "+mValue);
					if("REG_DATE".equalsIgnoreCase(strTemp)) {
						mVo.setREG_DATE(mValue);
					}else if("BUDDY_TID".equalsIgnoreCase(strTemp)) {
						mVo.setBUDDY_TID(mValue);
					}else if("BUDDY_STATUS".equalsIgnoreCase(strTemp)) {
						mVo.setBUDDY_STATUS(mValue);
					}else if("USER_INFO".equalsIgnoreCase(strTemp)) {
						mVo.setUserInfo(JsonParseUtils.getUserInfoJsonParse(mValue));
					}
				
				}
				mAryFriendList.add(mVo);
			}
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
		}
	}
	
	/**
	 * 친구 그룹,즐겨찾기 리스트 JSON ARY 파싱
	 * */
	@Override
	public void addFriendGroupListJson(String strJson, Context mContext) {
		try {
			JSONObject jsonRootNode = new JSONObject(strJson);
			mAryFriendList.clear();
			mAryFavoriteList.clear();
			
			//친구그룹
			JSONArray items = new JSONArray(jsonRootNode.getString("BUDDY_GROUPS"));
		
			NewsFeedFriendVo mSepaVo =new NewsFeedFriendVo();
			mSepaVo.setROW_TYPE("SEPARATOR");
			mSepaVo.setROW_TITLE(mContext.getResources().getString(R.string.activity_title_friends_group));
			// The count is the number of group objects, not the sum of their member counts.
			mSepaVo.setROW_COUNT(items.length()+"");
			mAryFriendList.add(mSepaVo);
			
			
			for (int i =0; i< items.length(); i++){

				JSONArray item = items.getJSONObject(i).names();
				CLog.d("TONE", "item   : " +item);
				NewsFeedFriendVo mVo =new NewsFeedFriendVo();
				UserInfo mUInfo =new UserInfo();
				
				for(int j=0;j<item.length();j++){
					String strTemp = item.getString(j);
					String mValue ="";
					mValue = CommonUtils.checkNull(items.getJSONObject(i).optString(item.getString(j), ""));
					CLog.d("TONE",i+" / "+j +"  "+strTemp+"  :  "+mValue);
					
					if("grpCode".equalsIgnoreCase(strTemp)) {
						// The group code is kept twice: as the row's tid and as the uid of the
						// group's UserInfo.
						mVo.setBUDDY_TID(mValue);
						mUInfo.setUifUid(mValue);
					}else if("grpName".equalsIgnoreCase(strTemp)) {
						mUInfo.setUifName(mValue);
					}else if("grpUsrCount".equalsIgnoreCase(strTemp)) {
						mVo.setROW_COUNT(mValue);
					}else if("regDate".equalsIgnoreCase(strTemp)) {
						mUInfo.setRegDate(mValue);
					}
					
					// These run once per key; the values set are the same on every pass.
					mUInfo.setUifGrade("");
					mUInfo.setCgpName("");
					
					mVo.setROW_TYPE("BUDDY_GROUPS");
					mVo.setROW_TITLE("");
					
				}
				mVo.setUserInfo(mUInfo);
				mAryFriendList.add(mVo);
			}
			
			//즐겨찾기
			JSONArray items2 = new JSONArray(jsonRootNode.getString("BUDDY_FAVORITES"));
		
			NewsFeedFriendVo mSepaVo2 =new NewsFeedFriendVo();
			mSepaVo2.setROW_TYPE("SEPARATOR");
			mSepaVo2.setROW_TITLE(mContext.getResources().getString(R.string.activity_title_favorites));
			mSepaVo2.setROW_COUNT(items2.length()+"");
			mAryFriendList.add(mSepaVo2);
			
			
			for (int i =0; i< items2.length(); i++){
				String item2 = items2.getJSONObject(i).toString();
				CLog.d("TONE", "item   : " +item2);
				NewsFeedFriendVo mVo =new NewsFeedFriendVo();
				mVo.setROW_TYPE("BUDDY_FAVORITES");
				mVo.setROW_TITLE("");
				mVo.setROW_COUNT("");
				mVo.setUserInfo(JsonParseUtils.getUserInfoJsonParse(item2));
				mAryFriendList.add(mVo);
				// The same row object goes into both lists, so changes to its UserInfo show in
				// both.
				mAryFavoriteList.add(mVo);
			}
			
			// Reached only when both arrays parse; an exception above leaves the search list as it
			// was.
			mArySearchFriendList.clear();
			mArySearchFriendList.addAll(mAryFriendList);
			
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
		}
	}
	
	/**
	 * 친구 리스트 clear
	 * */
	@Override
	public void listClear() {
		mAryFriendList.clear();
	}

	/**
	 * 친구 한객체 받기
	 * */
	@Override
	public NewsFeedFriendVo getListOne(int firstIndex) {
		return mAryFriendList.get(firstIndex);
	}

	/**
	 * 친구 전체 리스트 받기
	 * */
	@Override
	public List<NewsFeedFriendVo> getListAll() {
		return mAryFriendList;
	}
	
	/**
	 * 친구 목록 JSON ARY 파싱
	 * */
	@Override
	public void addFriendRequestListJson(String strJson) {
		try {
			JSONObject jsonRootNode = new JSONObject(strJson);
			JSONArray items = new JSONArray(jsonRootNode.getString("USER_INFO"));
			
			for (int i =0; i< items.length(); i++){
				JSONArray item = items.getJSONObject(i).names();
				CLog.d("TONE", "item   : " +item);
				NewsFeedFriendVo mVo =new NewsFeedFriendVo();
					mVo.setUserInfo(JsonParseUtils.getUserInfoJsonParse(items.getJSONObject(i).toString()));
					mVo.setROW_TYPE("BUDDY_LIST");
				mAryFriendList.add(mVo);
			}
			
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
		}
	}

	/**
	 * 즐겨찾기 목록 변경
	 * */
	@Override
	public void favoritesChange(UserInfo hVo, Context mContext) {
		// Toggles the user: absent from favourites means add, present means remove. A null uid on
		// hVo throws at the equals call.
		int index=-1;
		int sepIndex = getFavoriteSeparatorIndex(mContext);
		
		for(int i=0;i<mAryFavoriteList.size();i++){
			NewsFeedFriendVo mVo = mAryFavoriteList.get(i);
			if(hVo.getUifUid().equals(mVo.getUserInfo().getUifUid())){
				// No break, so the last match wins.
				index=i;
			}
		}
		
		//즐겨찾기 추가
		if(index == -1){
			NewsFeedFriendVo mVo =new NewsFeedFriendVo();
			mVo.setROW_TYPE("BUDDY_FAVORITES");
			mVo.setROW_TITLE("");
			mVo.setROW_COUNT("");
			mVo.setUserInfo(hVo);
			mAryFavoriteList.add(0,mVo);
			// Insertion and removal rely on favourite rows sitting right after the favourites
			// separator row, in the same order as the favourite list.
			mAryFriendList.add(sepIndex+1,mVo);
		//즐겨찾기 삭제
		}else{
			mAryFavoriteList.remove(index);
			// Example: separator at 3 and the user at favourite index 1 removes display row 5.
			mAryFriendList.remove(sepIndex+1+index);
		}
		
		// The search list is rebuilt from the display list, so any filtering it held is replaced.
		mArySearchFriendList.clear();
		mArySearchFriendList.addAll(mAryFriendList);
		
		// Needs at least one row in the friend list, or get(sepIndex) throws.
		mAryFriendList.get(sepIndex).setROW_TITLE(mContext.getResources().getString(R.string.activity_title_favorites));
		mAryFriendList.get(sepIndex).setROW_COUNT(mAryFavoriteList.size()+"");
		
	}

	/**
	 * Finds the favourites separator by row type plus localized title. It returns 0 when none is
	 * found, so the insert goes to index 1 and row 0 is retitled.
	 */
	private int getFavoriteSeparatorIndex(Context mContext) {
		String strTitle = mContext.getResources().getString(R.string.activity_title_favorites);
		for(int i=0;i<mAryFriendList.size();i++){
			NewsFeedFriendVo mVo = mAryFriendList.get(i);
			if("SEPARATOR".equals(mVo.getROW_TYPE()) && strTitle.equals(mVo.getROW_TITLE())){
				return i;
			}
		}
		return 0;
	}

	@Override
	public List<NewsFeedFriendVo> getSearchListAll() {
		// Returns the live list, not a copy.
		return mArySearchFriendList;
	}

	/**
	 * Replaces only the display list; the search and favourite lists are left as they are. Passing
	 * the list from getListAll empties it, since clear runs first.
	 */
	@Override
	public void addAllList(List<NewsFeedFriendVo> mAryTempData) {
		mAryFriendList.clear();
		mAryFriendList.addAll(mAryTempData);
	}

	@Override
	public void addFriendListOne(NewsFeedFriendVo mVo) {
		mAryFriendList.add(mVo);
	}

	@Override
	public void setUserCheck(UserInfo hVo, boolean isCheck) {
		List<NewsFeedFriendVo> aryUser = getListAll();
		
		if(aryUser !=null && aryUser.size()>0){
			for (int i = 0; i < aryUser.size(); i++) {
				if (aryUser.get(i).getROW_TYPE().equals("BUDDY_LIST") || aryUser.get(i).getROW_TYPE().equals("BUDDY_FAVORITES")){
					UserInfo mUser = aryUser.get(i).getUserInfo();
					if (mUser.getUifUid().equals(hVo.getUifUid())) {
						mUser.setSelectCheck(isCheck);
					}
				}
			}
		}

		// Favourite rows are shared with the display list, so for them this sets the same flag a
		// second time.
		if(mAryFavoriteList !=null){
			for (int i = 0; i < mAryFavoriteList.size(); i++) {
				if (mAryFavoriteList.get(i).getROW_TYPE().equals("BUDDY_LIST") || mAryFavoriteList.get(i).getROW_TYPE().equals("BUDDY_FAVORITES")){
					UserInfo mUser = mAryFavoriteList.get(i).getUserInfo();
					if (mUser.getUifUid().equals(hVo.getUifUid())) {
						mUser.setSelectCheck(isCheck);
					}
				}
			}
		}
	}

	@Override
	public void setUserListCheck(ArrayList<UserInfo> aryCheck) {
		
		for(int i=0;i<aryCheck.size();i++){
			UserInfo mVo = aryCheck.get(i);
			setUserCheck(mVo, true);
		}
		
	}

}
