/*
 * Keeps the list of users picked for a chat invitation and caps how many people the chat may hold.
 * addUser and checkUser run the same checks in the same order: list present, room under the cap,
 * then not a duplicate. Only addUser marks the user as selected and appends it. A duplicate is the
 * logged-in user, anyone in the list given to setBeforeInviteUser, or anyone already selected.
 * getTargetIds turns the selection into the id string sent on.
 */
package kr.fentevex.korusmessenger.organization;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

public class ChatInviteUserMgr {

	/**
	 * The cap is compared against getCheckMaxUserCount, which counts both selected users and
	 * currentUserCount.
	 */
	public int MaxUserCount = 300;
	int currentUserCount = 0;
	ArrayList<UserInfo> inviteUser = new ArrayList<UserInfo>();
	ArrayList<UserInfo> beforeInviteUser;

	/**
	 * Returns "NULL", "MAX", "FALSE" (duplicate) or "TRUE" (added). The cap is checked before
	 * duplicates, so a duplicate offered to a full list gets "MAX". For example, with 299 selected
	 * and currentUserCount 0, 299 < 300 and the add goes ahead; at 300 it returns "MAX".
	 */
	public String addUser(UserInfo userInfo) {

		String strAddOK = "";
		String uifUid = userInfo.getUifUid();

		if (inviteUser == null) {   //inviteUser 가 Null 일때
			return "NULL";
		} else if (getCheckMaxUserCount() >= MaxUserCount) {   //  대화상대가 최대 인원 이상일때
			return "MAX";
		} else if (isSameUifUid(uifUid) == true) { // 중복인데 
			strAddOK = "FALSE";
		} else { // 정상일때
			userInfo.setSelectCheck(true);			
			inviteUser.add(userInfo);
			strAddOK = "TRUE";
		}

		return strAddOK;
	}

	/**
	 * Gives the same answer addUser would, but leaves the list and the user's selectCheck
	 * untouched.
	 */
	public String checkUser(UserInfo userInfo) {

		String strAddOK = "";
		String uifUid = userInfo.getUifUid();

		if (inviteUser == null) {   //inviteUser 가 Null 일때
			return "NULL";
		} else if (getCheckMaxUserCount() >= MaxUserCount) {   //  대화상대가 최대 인원 이상일때
			return "MAX";
		} else if (isSameUifUid(uifUid) == true) { // 중복인데 
			strAddOK = "FALSE";
		} else { // 정상일때
			strAddOK = "TRUE";
		}

		return strAddOK;
	}

	/**
	 * Appends with none of addUser's checks, so neither the cap nor the duplicate rules apply
	 * here.
	 */
	public void setUser(UserInfo userInfo) {
		userInfo.setSelectCheck(true);
		inviteUser.add(userInfo);

	}

	/**
	 * uifUid must not be null, since equals is called on it.
	 */
	boolean isSameUifUid(String uifUid) {
		if(uifUid.equals(ComPreference.getInstance().getLoginUserInfo().getUifUid())) {
			return true;
		}else if(isBeforeSameUifUid(uifUid)) {
			return true;
		}
		for (int i = 0; i < inviteUser.size(); i++) {
			if (inviteUser.get(i).getUifUid().equals(uifUid)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gives false whenever beforeInviteUser is null or empty, even for the logged-in user's id,
	 * because that id is only checked inside the loop.
	 */
	public boolean isBeforeSameUifUid(String uifUid) {
		if(beforeInviteUser!=null) {
			String loginUserId = ComPreference.getInstance().getLoginUserInfo().getUifUid();
			for(int i = 0; i < beforeInviteUser.size(); i++) {
				if(beforeInviteUser.get(i).getUifUid().equals(uifUid)) {
					return true;
				}else if (uifUid.equals(loginUserId)) {
					return true;
				}
			}			
		}	
		return false;
	}

	public void removeUser(int index) {
		inviteUser.remove(index);

	}

	/**
	 * Matches by uifUid rather than by object identity.
	 */
	public void removeUser(UserInfo userInfo) {
		if (inviteUser != null) {
			for (int i = 0; i < inviteUser.size(); i++) {
				if (inviteUser.get(i).getUifUid().equals(userInfo.getUifUid())) {
					inviteUser.remove(i);
				}
			}
		}
	}

	public UserInfo getListOne(int index) {
		return inviteUser.get(index);
	}

	public ArrayList<UserInfo> getListAll() {
		return inviteUser;
	}

	public void clear() {
		inviteUser.clear();
	}

	public int getCount() {
		return inviteUser.size();

	}

	/**
	 * For example, 5 selected plus a currentUserCount of 2 gives 7.
	 */
	public int getCheckMaxUserCount() {
		return inviteUser.size() + currentUserCount;

	}

	/**
	 * 선택된 사용자 ID를 콤마로 연결하여 반환
	 */
	public String getTargetIds() {
		// For ids "a" and "b" the result is "a,b". An empty selection gives "".
		StringBuilder targetIds = new StringBuilder("");
		String targetid;
		for (int i = 0; i < inviteUser.size(); i++) {
			targetid = inviteUser.get(i).getUifUid();
			if (i != 0) {
				targetIds.append(",");
			}

			targetIds.append(targetid);
		}
		return targetIds.toString();
	}

	public ArrayList<UserInfo> getBeforeInviteUser() {
		return beforeInviteUser;
	}

	/**
	 * Stores the list by reference, and isBeforeSameUifUid reads it on every duplicate check.
	 */
	public void setBeforeInviteUser(ArrayList<UserInfo> beforeInviteUser) {
		this.beforeInviteUser = beforeInviteUser;
	}


}
