/*
 * Keeps two in-memory lists of UserInfo. One holds the group members parsed from a GROUP_INFO JSON
 * payload, and the other is a search list that addGroupUserListJson resets to a copy of them.
 * Reads and the check toggle index the group list. remove drops the same index from both lists,
 * while removeSearchGroupListOne finds the search entry by uid. addAllList and addGroupListOne
 * change only the group list, so after them the two lists can differ in content and order.
 */
package kr.fentevex.korusmessenger.group.service;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupUserDaoImpl implements GroupUserDao {
    List<UserInfo> mAryGroupUserList = new ArrayList<>();
    List<UserInfo> mArySearchGroupUserList = new ArrayList<>();

    @Override
    public int getListCount() {
        return mAryGroupUserList.size();
    }

    @Override
    public void addGroupUserListJson(String strJson) {
        // Expects GROUP_INFO to be a string holding a JSON object. Any failure is caught and
        // logged, which leaves users already appended in the group list and the search list not
        // refreshed.
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            String data ="";
            data = jsonObject.getString("GROUP_INFO");
            JSONObject jsonObject2 = new JSONObject(data);

            // Only the "userList" entry of GROUP_INFO holds the group members
            JSONArray arrayJson = jsonObject2.names();
            for (int i = 0; i < arrayJson.length(); i++) {
                String key = arrayJson.getString(i);
                String valueTemp = jsonObject2.getString(arrayJson.getString(i)).toString();
                String value = CommonUtils.checkNull(valueTemp);
                CLog.d("TONE", " / " + i + "  " + key + "  :  " + value);

                if ("userList".equalsIgnoreCase(key)) {
                    JSONArray jArray = new JSONArray(value);
                    for (int j = 0; j < jArray.length(); j++) {
                        String strItem = jArray.getJSONObject(j).toString();
                        CLog.d("TONE", "item   : " + arrayJson);
                        // Appends without clearing first, so two calls without listClear in
                        // between duplicate the members.
                        mAryGroupUserList.add(JsonParseUtils.getUserInfoJsonParse(strItem));
                    }
                }
            }
            // Reached only after the whole loop succeeds; the search list then holds the same
            // UserInfo objects as the group list, in the same order.
            mArySearchGroupUserList.clear();
            mArySearchGroupUserList.addAll(mAryGroupUserList);
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }


    }

    @Override
    public void listClear() {
        mAryGroupUserList.clear();
        mArySearchGroupUserList.clear();
    }

    @Override
    public UserInfo getListOne(int postion) {
        return mAryGroupUserList.get(postion);
    }

    @Override
    public List<UserInfo> getListAll() {
        // Returns the live list, so changes made by a caller alter this DAO's state.
        return mAryGroupUserList;
    }

    @Override
    public ArrayList<UserInfo> getInvateListAll() {
        // A new ArrayList holding the same UserInfo objects, so adding to or removing from it
        // leaves the stored list alone.
        ArrayList<UserInfo> mList = new ArrayList<>();
        for(int i=0;i<mAryGroupUserList.size(); i++){
            mList.add(mAryGroupUserList.get(i));
        }
        return mList;
    }

    @Override
    public void remove(int postion) {
        if(mAryGroupUserList == null){
            return;
        }
        // Relies on both lists holding the same user at this index, as addGroupUserListJson leaves
        // them.
        mAryGroupUserList.remove(postion);
        mArySearchGroupUserList.remove(postion);

    }
    @Override
    public void removeSearchGroupListOne(int postion) {
        if(mAryGroupUserList == null){
            return;
        }
        // Remove the matching user (by uid) from the search list, then from the group list
        UserInfo groupInfo = mAryGroupUserList.get(postion);
        for(int i=0; i<mArySearchGroupUserList.size(); i++){
            UserInfo searchGroupInfo = mArySearchGroupUserList.get(i);
            if(groupInfo.getUifUid().equals(searchGroupInfo.getUifUid())){
                mArySearchGroupUserList.remove(i);
                break;
            }
        }
        mAryGroupUserList.remove(postion);
    }

    @Override
    public List<UserInfo> getSearchListAll() {
        return mArySearchGroupUserList;
    }

    @Override
    public void addAllList(List<UserInfo> jsonValue) {
        // Replaces the group list contents with the given users; the search list is left as it
        // was.
        mAryGroupUserList.clear();
        mAryGroupUserList.addAll(jsonValue);
    }

    @Override
    public void addGroupListOne(UserInfo mUserInfo) {
        mAryGroupUserList.add(mUserInfo);
    }

    @Override
    public void setSelectUserCheck(int pos) { getListOne(pos).setSelectCheck(!getListOne(pos).isSelectCheck()); }
}
