/*
 * Holds groups parsed from "LIST" responses, each carrying its own member list, plus a map of
 * "BUDDY_LIST" members and a flat list of search results. Selection flags live on the GroupListVo
 * and UserInfo objects themselves. The group-check methods keep a group's flag equal to "all
 * members checked" and copy a user's flag by id into every group that user belongs to.
 * getCheckUser collects checked members and removes duplicates by id. Parse methods log and
 * swallow exceptions, so groups added before a failure remain.
 */
package kr.fentevex.korusmessenger.group.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.group.vo.GroupListVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.JsonParseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListDaoImpl implements GroupListDao {

    /**
     * List order is the response order. Positions in this list also serve as the string keys of
     * mAryGroupUserList.
     */
    ArrayList<GroupListVo> mGroupList = new ArrayList<GroupListVo>();
    /**
     * Keyed by group position as a decimal string, not by group code. Removing a group shifts
     * which group a given key refers to.
     */
    HashMap<String, ArrayList<UserInfo>> mAryGroupUserList = new HashMap<String, ArrayList<UserInfo>>();

    List<UserInfo> mArySearchUserList = new ArrayList<UserInfo>();

    @Override
    public int getListCount() {
        return mGroupList.size();
    }

    @Override
    public int getGroupListCount() {
        return mGroupList.size();
    }

    /**
     * Appends without clearing, so loading twice gives duplicate groups unless listClear is called
     * first.
     */
    @Override
    public void addGroupListJson(String response) {
        try {
            JSONObject resultJsonObj = new JSONObject(response);   // String데이터를 Json데이터로.
            // A missing "LIST" key throws, and the exception is caught below, so nothing is added.
            JSONArray resultJsonArr = new JSONArray(resultJsonObj.getString("LIST"));

            for(int i=0; i < resultJsonArr.length(); i++) {
                String grpCode = resultJsonArr.getJSONObject(i).optString("grpCode", "");
                String grpName = resultJsonArr.getJSONObject(i).optString("grpName", "");
                String grpPcode = resultJsonArr.getJSONObject(i).optString("grpPcode", "");
                String grpType = resultJsonArr.getJSONObject(i).optString("grpType", "");
                String grpDepth = resultJsonArr.getJSONObject(i).optString("grpDepth", "");
                String grpOrder = resultJsonArr.getJSONObject(i).optString("grpOrder", "");
                // The default is an empty string. new JSONArray("") throws, so a group without
                // "userList" stops the loop at that group, and earlier groups stay added.
                String userList = resultJsonArr.getJSONObject(i).optString("userList", "");

                GroupListVo item = new GroupListVo();

                item.setGrpCode(grpCode);
                item.setGrpName(grpName);
                item.setGrpPcode(grpPcode);
                item.setGrpType(grpType);
                item.setGrpDepth(grpDepth);
                item.setGrpOrder(grpOrder);

                List<UserInfo> user = new ArrayList<UserInfo>();
                JSONArray jsonlist = new JSONArray(userList);

                for(int j = 0; j < jsonlist.length(); j++){
                    String item_userList = jsonlist.getJSONObject(j).toString();
                    CLog.d("TONE", "item   : " + item_userList);
                    // Inserting at index j appends, because j always equals the current list size.
                    user.add(j, JsonParseUtils.getUserInfoJsonParse(item_userList));
                }

                item.setUserList(user);
                // Every newly loaded group starts unchecked.
                item.setSelectCheck(false);

                mGroupList.add(item);
            }
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }
    }

    @Override
    public void listClear() {
        mGroupList.clear();
        return;
    }

    @Override
    public void groupListClear() {
        mGroupList.clear();
        return;
    }

    @Override
    public GroupListVo getListOne(int position) {
        return mGroupList.get(position);
    }

    @Override
    public GroupListVo getGroupListOne(int position) {
        return mGroupList.get(position);
    }

    @Override
    public List<GroupListVo> getListAll() {
        return mGroupList;
    }

    @Override
    public List<GroupListVo> getGroupListAll() {
        return mGroupList;
    }

    @Override
    public void remove(int position) {

        if(mGroupList == null){
            return;
        }

        // An out-of-range position throws IndexOutOfBoundsException.
        mGroupList.remove(position);

        return;
    }

    @Override
    public void groupRemoveOne(int position) {
        if(mGroupList == null){
            return;
        }

        mGroupList.remove(position);

        return;
    }

    @Override
    public int getGroupUserAllCount() {
        // Users who belong to several groups are counted once per group. For example, groups of 3
        // and 2 that share one user give 5.
        int count = 0;
        for(int i = 0; i < mGroupList.size(); i++) {
            count = count + mGroupList.get(i).getUserList().size();
        }

        return count;
    }

    /**
     * Only grpCode is read from the response. The name comes from the parameter and the other
     * fields stay empty. The item is returned but not added to mGroupList.
     */
    @Override
    public GroupListVo createGroupJson(String response, String _gruop_name, String _group_cont) {

        String grpCode = "";
        String grpName = "";
        String grpPcode = "";
        String grpType = "";
        String grpDepth = "";
        String grpOrder = "";

        try {
            JSONObject resultJsonObj = new JSONObject(response);   // String데이터를 Json데이터로.
            // If the response has no grpCode, the code stays an empty string.
            grpCode = resultJsonObj.getString("grpCode");

        } catch (JSONException e) {
            CLog.d("TONE", e.toString());
        }

        GroupListVo item = new GroupListVo();

        item.setGrpCode(grpCode);
        item.setGrpName(_gruop_name);
        item.setGrpPcode(grpPcode);
        item.setGrpType(grpType);
        item.setGrpDepth(grpDepth);
        item.setGrpOrder(grpOrder);
        item.setUserList(new ArrayList<UserInfo>());

        return item;
    }

    @Override
    public String getGroupListPostion(String _grp_code) {

        // A linear search that returns the first group with an equal code.
        for(int i = 0; i < mGroupList.size(); i++) {
            if(mGroupList.get(i).getGrpCode().equals(_grp_code)) {
                return Integer.toString(i);
            }
        }

        // An unknown code yields "0", the same as the first group. For codes ["A","B"], "B" gives
        // "1" and "Z" gives "0".
        return "0";
    }

    @Override
    public int getGroupUserListCount(String _group_code) {
        // addGroupUserListJson stores under index strings, so the code is turned into its index
        // first; a group whose members were never stored gives null here.
        ArrayList<UserInfo> user = mAryGroupUserList.get(getGroupListPostion(_group_code));

        return user.size();
    }

    @Override
    public void addGroupUserListJson(String _grp_code, String response) {
        try {

            JSONObject resultJsonObj = new JSONObject(response);   // String데이터를 Json데이터로.
            JSONArray resultJsonArr = new JSONArray(resultJsonObj.getString("BUDDY_LIST"));

            ArrayList<UserInfo> user = new ArrayList<UserInfo>();

            for(int i=0; i < resultJsonArr.length(); i++) {

                // Only the USER_INFO key of each entry is used. An entry without it adds a new,
                // unfilled UserInfo.
                JSONArray aryTitles = resultJsonArr.getJSONObject(i).names();
                UserInfo userInfo = new UserInfo();

                for(int j=0; j < aryTitles.length(); j++) {
                    String strKey = aryTitles.getString(j);
                    String strValue = resultJsonArr.getJSONObject(i).optString(aryTitles.getString(j), "");

                    if("USER_INFO".equalsIgnoreCase(strKey)) {

                        userInfo.setSelectCheck(false);

                        userInfo = JsonParseUtils.getUserInfoJsonParse(strValue);
                    }
                }
                user.add(userInfo);
            }

            // Replaces any list already stored for that position. An unknown group code stores the
            // members under "0".
            mAryGroupUserList.put(getGroupListPostion(_grp_code), user);


        } catch (Exception e) {

        }
    }


    @Override
    public void GroupUserListClear() {
        mAryGroupUserList.clear();
        return;
    }

    @Override
    public UserInfo getGroupUserListOne(int position, int _user_pos) {
        GroupListVo groupUser = mGroupList.get(position);

        return groupUser.getUserList().get(_user_pos);
    }

    @Override
    public List<UserInfo> getGroupUserList(String _group_index) {

        // A non-numeric index throws NumberFormatException.
        GroupListVo groupUser = mGroupList.get(Integer.parseInt(_group_index));

        return groupUser.getUserList();
    }

    /**
     * Flips the group's flag and gives every member the group's new value. Example: an unchecked
     * group with members [checked, unchecked] becomes checked with both members checked. The same
     * user in other groups is left as it was.
     */
    @Override
    public void setGroupCheck(int _group_pos) {

        boolean isCheck = false;
        isCheck = getGroupListOne(_group_pos).isSelectCheck();
        getGroupListOne(_group_pos).setSelectCheck(!isCheck);

        List<UserInfo> user = getGroupUserList(Integer.toString(_group_pos));

        for(int i = 0; i < user.size(); i++) {
            UserInfo userInfo = user.get(i);
            userInfo.setSelectCheck(!isCheck);
        }

        return;
    }

    @Override
    public GroupListVo getOrgGroupCheck(int _group_pos) {
        GroupListVo groupItem = getListOne(_group_pos);

        return groupItem;
    }


    /**
     * Same as setGroupCheck, but each member's new flag is also copied by id into every group.
     * That call recomputes each group's flag as "all members checked".
     */
    @Override
    public List<UserInfo> setOrgGroupCheck(int _group_pos) {
        boolean isCheck = false;
        isCheck = getGroupListOne(_group_pos).isSelectCheck();
        getGroupListOne(_group_pos).setSelectCheck(!isCheck);

        List<UserInfo> user = getGroupUserList(Integer.toString(_group_pos));

        for(int i = 0; i < user.size(); i++) {
            UserInfo userInfo = user.get(i);
            userInfo.setSelectCheck(!isCheck);
            setOrgGroupUserCheck(userInfo , !isCheck);
        }

        return user;
    }

    /**
     * The group is first marked checked, then the member is flipped, and the flag is cleared at
     * the first unchecked member. Example: [checked, unchecked] with index 1 flipped becomes
     * [checked, checked], and the group stays checked.
     */
    @Override
    public void setGroupUserCheck(int _group_pos, int _user_pos) {

        boolean isCheck = false;
        getGroupListOne(_group_pos).setSelectCheck(true);

        isCheck = getGroupUserList(Integer.toString(_group_pos)).get(_user_pos).isSelectCheck();
        getGroupUserList(Integer.toString(_group_pos)).get(_user_pos).setSelectCheck(!isCheck);


        List<UserInfo> user = getGroupUserList(Integer.toString(_group_pos));

        for(int j = 0; j < user.size(); j++) {
            UserInfo userInfo = user.get(j);
            if(!userInfo.isSelectCheck()) {
                getGroupListOne(_group_pos).setSelectCheck(false);
                return;
            }
        }

        return;
    }

    /**
     * Runs over every group, because one user can be a member of several groups.
     */
    @Override
    public void setOrgGroupUserCheck(UserInfo _user, boolean _isChecked) {
        for(int i = 0; i < mGroupList.size(); i++) {
            List<UserInfo> user = getGroupUserList(Integer.toString(i));

            for(int j = 0; j < user.size(); j++) {
                UserInfo userInfo = user.get(j);
                if(_user.getUifUid().equals(userInfo.getUifUid())) {
                    getGroupUserList(Integer.toString(i)).get(j).setSelectCheck(_isChecked);
                }
            }

            // The group flag is rebuilt as "all members checked". A group with no members ends up
            // checked, since the clearing loop never runs.
            getGroupListOne(i).setSelectCheck(true);

            for(int j = 0; j < user.size(); j++) {
                UserInfo userInfo = user.get(j);
                if(!userInfo.isSelectCheck()) {
                    getGroupListOne(i).setSelectCheck(false);
                }
            }
        }
    }

    /**
     * Checked members are gathered group by group, then duplicates by user id are dropped, keeping
     * the first occurrence. A user checked in groups 0 and 2 is returned once.
     */
    @Override
    public ArrayList<UserInfo> getCheckUser() {

        ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
        ArrayList<UserInfo> orgUserList = new ArrayList<UserInfo>();

        for(int i = 0; i < mGroupList.size(); i++) {

            List<UserInfo> user = getGroupUserList(Integer.toString(i));

            for(int j = 0; j < user.size(); j++) {

                UserInfo userInfo = user.get(j);

                if(userInfo.isSelectCheck()) {
                    orgUserList.add(user.get(j));
                }
            }
        }

        for(int i = 0; i < orgUserList.size(); i++) {
            boolean isCheck = false;

            for(int j = 0; j < userList.size(); j++) {
                // The scan continues after a match. It only has to find at least one equal id.
                if(orgUserList.get(i).getUifUid().equals(userList.get(j).getUifUid())) {
                    isCheck = true;
                }
            }

            if(!isCheck) {
                userList.add(orgUserList.get(i));
            }
        }

        return userList;
    }


    @Override
    public void searchUserListClear() {
        mArySearchUserList.clear();
    }


    @Override
    public UserInfo getSearchUserListOne(int _user_index) {
        return mArySearchUserList.get(_user_index);
    }

    @Override
    public List<UserInfo> getSearchUserListAll() {
        return mArySearchUserList;
    }

    @Override
    public int getSearchUserListCount() {
        return  mArySearchUserList.size();
    }

    /**
     * Appends to the search list, so searchUserListClear must come first to avoid keeping results
     * from a previous search.
     */
    @Override
    public void addSearchUserListJson(String response, Context context) {
        try {
            JSONObject resultJsonObj = new JSONObject(response);   // String데이터를 Json데이터로.
            JSONArray resultJsonArr = new JSONArray(resultJsonObj.getString("LIST"));

            for(int i=0; i < resultJsonArr.length(); i++) {

                String jsonParseUserData = resultJsonArr.getJSONObject(i).toString();

                mArySearchUserList.add(JsonParseUtils.getUserInfoJsonParse(jsonParseUserData));
            }
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }
    }

    /**
     * Flips only this search entry. Group member flags are not touched.
     */
    @Override
    public void setSelectUserCheck(int _user_pos) {
        boolean isCheck = false;
        isCheck = getSearchUserListOne(_user_pos).isSelectCheck();
        getSearchUserListOne(_user_pos).setSelectCheck(!isCheck);

        return;
    }


    @Override
    public ArrayList<UserInfo> getCheckSearchUser() {

        ArrayList<UserInfo> userList = new ArrayList<UserInfo>();

        // Keeps list order and does no removal of duplicates, unlike getCheckUser.
        for(int i =0; i < mArySearchUserList.size(); i++) {
            if(mArySearchUserList.get(i).isSelectCheck()) {
                userList.add(mArySearchUserList.get(i));
            }
        }

        return userList;

    }


    @Override
    public void setOrgSelectUserCheck(UserInfo _user, boolean _isChecked) {

        // Sets the given flag on every search entry whose user id matches.
        for(int i =0; i < mArySearchUserList.size(); i++) {
            if(_user.getUifUid().equals(mArySearchUserList.get(i).getUifUid())) {
                mArySearchUserList.get(i).setSelectCheck(_isChecked);
            }
        }
    }

    /**
     * Nothing is unchecked here: entries not matched keep their current flag, and a user given
     * twice is just set to true again.
     */
    @Override
    public void setOrgSelectUserInviteCheck(ArrayList<UserInfo> _user) {
        // Marks every search entry that matches a given user as selected.
        for(int j = 0; j < _user.size(); j++) {
            UserInfo user = _user.get(j);

            for(int i =0; i < mArySearchUserList.size(); i++) {
                if(user.getUifUid().equals(mArySearchUserList.get(i).getUifUid())) {
                    mArySearchUserList.get(i).setSelectCheck(true);
                }
            }
        }


    }

    @Override
    public String getBuddyGRoupUserCount(String _grp_code) {

        // Looks up the stored members by the group's position string. An unknown code looks up
        // position "0".
        List<UserInfo> user = mAryGroupUserList.get(getGroupListPostion(_grp_code));

        String user_conut = "";

        if(user != null) {
            user_conut = String.valueOf(user.size());
        } else {
            // Reported as "0" when no member list has been stored for that position.
            user_conut = "0";
        }


        return user_conut;
    }
}
