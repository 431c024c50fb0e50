/*
 * Keeps the organization data for the screens in memory. addOrgListJson parses one organization
 * level from server JSON into a single row list (users first, then departments), makes that list
 * the current orgTree and pushes the level into mHmNavi under the key "ORG" plus a depth counter.
 * removeNavi pops a level, and getPrevOrganizationList returns a saved level for a back step. The
 * user, department and sub-department search results live in separate lists filled by their own
 * JSON parsers. setUserCheck writes selection flags straight into the UserInfo objects those lists
 * hold, so adapters reading the same objects see the change. Parse errors are logged and
 * swallowed, so callers learn of a failure only through the counts and items.
 */
package kr.fentevex.korusmessenger.organization.service;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.vo.DeptSearchVo;
import kr.fentevex.korusmessenger.organization.vo.OrganizationDeptInfoVo;
import kr.fentevex.korusmessenger.organization.vo.OrganizationTreeVo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationDaoImpl implements OrganizationDao{

    /**
     * Navigation levels are keyed "ORG" plus the level number; mHmHistoryName uses the same keys
     * for the display name of each level.
     */
    private HashMap<String, OrganizationTreeVo> mHmNavi = new HashMap<String, OrganizationTreeVo>();
    private HashMap<String, String> mHmHistoryName = new HashMap<String, String>();
    String KEY = "ORG";
    /**
     * Current navigation depth: 0 before any level is loaded, and 1 after the first
     * addOrgListJson.
     */
    int mapKey = 0;
    private String mOrgFullName = "";

    /**
     * The row list currently shown; setOrganizationListItem can replace it with any list the
     * caller passes.
     */
    private ArrayList<OrganizationDeptInfoVo> orgTree = new ArrayList<>();

    @Override
    public void listAllClear() {
        // Resets the depth, full name, current rows, user-search results, navigation and history
        // maps, and the org-full-name stack; the department and sub-department search lists are
        // left as they are.
        mapKey = 0;
        mOrgFullName = "";
        orgTree.clear();
        userSearch.clear();
        mHmNavi.clear();
        mHmHistoryName.clear();

        orgFullNameList.clear();
    }

    @Override
    public void addOrgListJson(String strJson){
        try {
            OrganizationTreeVo organizationTreeVo = new OrganizationTreeVo();
            // If a later step throws, mOrgFullName has already been updated, while orgTree, mapKey
            // and mHmNavi stay as they were.
            JSONObject dataObject = new JSONObject(strJson);
            String strOrgFullName = (String) dataObject.get("ORG_FULL_NAME");
            organizationTreeVo.setORG_FULL_NAME(strOrgFullName);
            mOrgFullName = strOrgFullName;
            JSONArray orgListArray = new JSONArray(dataObject.getString("ORG_LIST"));
            ArrayList<OrganizationDeptInfoVo> organizationDeptInfoVoArrayList = new ArrayList<OrganizationDeptInfoVo>();
            for(int i = 0; i < orgListArray.length() ; i++) {
                OrganizationDeptInfoVo organizationDeptInfoVo = new OrganizationDeptInfoVo();
                // Each object's keys are walked and matched case-insensitively against the known
                // fields; unknown keys are ignored and each value passes through
                // CommonUtils.checkNull.
                JSONArray item = orgListArray.getJSONObject(i).names();
                CLog.d("TONE", "item   : " + item);
                for(int j = 0; j < item.length() ; j++){
                    String key = item.getString(j);
                    String value = CommonUtils.checkNull(orgListArray.getJSONObject(i).optString(item.getString(j),""));
                    CLog.d("TONE", i + " / " + j + "  " + key + "  :  " + value);

                    if("uifTopClassCode".equalsIgnoreCase(key)){
                        organizationDeptInfoVo.setUifTopClassCode(value);
                    } else if("cgpName".equalsIgnoreCase(key)){
                        organizationDeptInfoVo.setCgpName(value);
                    } else if("uifCode".equalsIgnoreCase(key)){
                        organizationDeptInfoVo.setUifCode(value);
                    } else if("uifPCode".equalsIgnoreCase(key)){
                        organizationDeptInfoVo.setUifPCode(value);
                    } else if("cgpFullName".equalsIgnoreCase(key)){
                        organizationDeptInfoVo.setCgpFullName(value);
                    } else if("cgpOrder".equalsIgnoreCase(key)){
                        organizationDeptInfoVo.setCgpOrder(value);
                    } else if("cgpKind".equalsIgnoreCase(key)){
                        organizationDeptInfoVo.setCgpKind(value);
                    }

                }
                // Whatever cgpFullName the item carried is overwritten with the organization's
                // full name.
                organizationDeptInfoVo.setCgpFullName(strOrgFullName);
                organizationDeptInfoVoArrayList.add(organizationDeptInfoVo);

            }
            organizationTreeVo.setDeptList(organizationDeptInfoVoArrayList);
            organizationTreeVo.setUserInfo(JsonParseUtils.getListUserInfoFriendJsonParse(new JSONArray(dataObject.getString("USER_LIST"))));


            ArrayList<OrganizationDeptInfoVo> organizationDeptVo = organizationTreeVo.getDeptList();
            ArrayList<UserInfo> organizationUserVo = organizationTreeVo.getUserInfo();
            // Walking the users backwards while inserting each at index 0 keeps their order and
            // puts them ahead of the departments; for users [A, B] and departments [D], the list
            // becomes [B, D] and then [A, B, D].
            for (int i = organizationUserVo.size()-1; i >=0; i--) {
                OrganizationDeptInfoVo organizationDeptInfoVo = new OrganizationDeptInfoVo();
                organizationDeptInfoVo.setIsUserInfo(true);
                organizationDeptInfoVo.setUserInfo(organizationUserVo.get(i));
                organizationDeptInfoVo.setCgpFullName(strOrgFullName);
                organizationDeptVo.add(0, organizationDeptInfoVo);
            }
            // The depth rises by one before the key is built, so the first level is stored as
            // "ORG1" and the third as "ORG3".
            mapKey++;
            orgTree = organizationDeptVo;

            mHmNavi.put(KEY + mapKey, organizationTreeVo);
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }
    }

    @Override
    public int getListCount() {
        if(orgTree == null){
            return 0;
        } else {
            if(orgTree.isEmpty()){
                return 0;
            }else{
                return orgTree.size();
            }
        }
    }

    @Override
    public void listClear() {
        if(orgTree == null){
            return;
        }
        orgTree.clear();
    }

    @Override
    public OrganizationDeptInfoVo getListOne(int position) {
        if(orgTree == null){
            return null;
        } else {
            if(orgTree.isEmpty()){
                return null;
            }else{
                // When the list is non-empty, the position must be in range or get throws
                // IndexOutOfBoundsException.
                return orgTree.get(position);
            }
        }


    }

    @Override
    public List<OrganizationDeptInfoVo> getListAll() {
        return orgTree;
    }

    @Override
    public void remove(int position) {
        if(orgTree == null){
            return;
        }
        // Removes a row from the current list only; mHmNavi keeps its own reference to whatever
        // list it stored.
        orgTree.remove(position);
    }

    @Override
    public String getUifCode(int position) {
        if(orgTree == null){
            return "";
        }else{
            return orgTree.get(position).getUifCode();
        }
    }

    @Override
    public int getNaviCount() {
        return mHmNavi.size();
    }

    @Override
    public void removeNavi(int position) {
        // The depth always drops by one, whatever position is passed; passing getNaviCurrentKey()
        // pops the top level, so with ORG1 to ORG3 present, removeNavi(3) leaves ORG1 and ORG2 and
        // a depth of 2.
        mHmNavi.remove(KEY + position);
        mHmHistoryName.remove(KEY + position);
        mapKey--;
    }

    @Override
    public int getNaviCurrentKey() {
        return mapKey;
    }

    @Override
    public  ArrayList<OrganizationDeptInfoVo> getPrevOrganizationList(int position) {
        // The level must exist, because a missing key makes get return null and the call on it
        // throws NullPointerException.
        return mHmNavi.get(KEY + position).getDeptList();
    }

    @Override
    public ArrayList<UserInfo> getOrgUserInfo(int position) {
        return null;
    }

    @Override
    public void setOrganizationListItem(ArrayList<OrganizationDeptInfoVo> mList) {
            // The field now refers to the caller's list itself, so later changes made through
            // either reference are seen by both.
            orgTree = mList;
    }

    @Override
    public void setHistoryName(String str) {
        // The name is filed under the current depth, so it belongs to the level most recently
        // pushed by addOrgListJson.
        mHmHistoryName.put(KEY + mapKey, str);
    }

    @Override
    public String getHistoryName(int position) {
        return mHmHistoryName.get(KEY + position);
    }

    @Override
    public String getCgpName(int position) {
        // Indexes the current rows directly; rows made from users may carry no department name.
        return orgTree.get(position).getCgpName();
    }




    @Override
    public void addOrgUserJson(String strJson, int pos){
        try {

            JSONObject dataObject = new JSONObject(strJson);
            JSONArray orgListArray = new JSONArray(dataObject.getString("USER_INFO"));
            for(int i = 0; i < orgListArray.length() ; i++) {
                JsonParseUtils.getListUserInfoFriendJsonParse(orgListArray);
            }
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }
        return ;
    }




    /**
     * Filled by addOrgUserSearchListJson and emptied by listClearUserSearch or listAllClear.
     */
    private ArrayList<UserInfo> userSearch = new ArrayList<UserInfo>();

    @Override
    public void addOrgUserSearchListJson(String strJson){
        try {

            JSONObject dataObject = new JSONObject(strJson);
            JSONArray orgListArray = new JSONArray(dataObject.getString("LIST"));
            for(int i = 0; i < orgListArray.length() ; i++) {
                // Each entry is turned back into JSON text and parsed one by one; if parsing fails
                // partway, the entries added before the failure stay in the list.
                UserInfo udb = JsonParseUtils.getUserInfoJsonParse(orgListArray.getJSONObject(i).toString());
                userSearch.add(udb);
            }
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }
        return ;
    }

    @Override
    public int getListCoutUserSearch() {
        if(userSearch == null){
            return 0;
        }
        return userSearch.size();
    }

    @Override
    public void listClearUserSearch() {
        if(userSearch == null){
            return ;
        }
        userSearch.clear();
    }

    @Override
    public UserInfo getListOneUserSearch(int position) {
        if(userSearch == null){
            return null;
        } else {
            return userSearch.get(position);
        }
    }

    @Override
    public List<UserInfo> getListAllUserSearch() {
        return userSearch;
    }


    private ArrayList<DeptSearchVo> deptSearch;
    @Override
    public void addOrgDeptSearchListJson(String strJson){
        try {
            JSONObject dataObject = new JSONObject(strJson);
            JSONArray orgListArray = new JSONArray(dataObject.getString("LIST"));
            // Each call replaces the list; before the first call it is null, which is why the
            // getters below check for null.
            deptSearch = new ArrayList<DeptSearchVo>();
            for(int i = 0; i < orgListArray.length() ; i++) {

                String tmp = orgListArray.getJSONObject(i).toString();
                // The whole object text is lowercased before Jackson maps it, so keys must match
                // DeptSearchVo's property names in lowercase, and string values also arrive
                // lowercased.
                tmp = tmp.toLowerCase();
                ObjectMapper mapper = new ObjectMapper();
                DeptSearchVo ds = mapper.readValue(tmp,DeptSearchVo.class);
                deptSearch.add(ds);
            }
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }
        return ;

    }

    @Override
    public int getListCoutDeptSearch() {
        if(deptSearch == null){
            return 0;
        }
        return deptSearch.size();
    }

    @Override
    public void listClearDeptSearch() {
        if(deptSearch == null){
            return ;
        }
        deptSearch.clear();
    }

    @Override
    public DeptSearchVo getListOneDeptSearch(int position) {
        if(deptSearch == null){
            return null;
        } else {
            return deptSearch.get(position);
        }
    }

    @Override
    public List<DeptSearchVo> getListAllDeptSearch() {
        return deptSearch;
    }

    private ArrayList<UserInfo> subDeptSearch;
    @Override
    public void addOrgSubDeptSearchListJson(String strJson){
        // The list is reset before parsing; each loop pass parses the whole USER_INFO array, and
        // the last result is stored, so an empty array leaves the list null.
        subDeptSearch = new ArrayList<UserInfo>();
        try {
            JSONObject dataObject = new JSONObject(strJson);
            JSONArray orgListArray = new JSONArray(dataObject.getString("USER_INFO"));
            ArrayList<UserInfo> userSearchTmp = null;
            for(int i = 0; i < orgListArray.length() ; i++) {
                userSearchTmp = JsonParseUtils.getListUserInfoFriendJsonParse(orgListArray);
            }
            subDeptSearch = userSearchTmp;
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }
        return ;
    }

    @Override
    public List<UserInfo> getListAllSubDeptSearch() {
        return subDeptSearch;
    }

    @Override
    public int getListCoutSubDeptSearch() {
        if(subDeptSearch == null){
            return 0;
        }
        return subDeptSearch.size();
    }

    @Override
    public void listCleaSubDeptSearch() {
        if(subDeptSearch == null){
            return;
        }
        subDeptSearch.clear();
    }

    @Override
    public UserInfo getListOneSubDeptSearch(int position) {
        if(subDeptSearch == null){
            return null;
        } else {
            return subDeptSearch.get(position);
        }
    }


    @Override
    public int  getHistoryNameCount(){
        return mHmHistoryName.size();
    }

    @Override
    public void removeHistoryName() {
        mHmHistoryName.clear();
    }

    @Override
    public String getOrgFullName() {
        return mOrgFullName;
    }


    @Override
    public void setUserCheck(UserInfo userInfo, boolean isCheck) {
        // Every row of the current list that holds a user with a matching uid is updated, not just
        // the first; the UserInfo objects are changed in place.
        List<OrganizationDeptInfoVo> organizationDeptInfoVo = getListAll();
        for (int i = 0; i < organizationDeptInfoVo.size(); i++) {
            if (organizationDeptInfoVo.get(i).isUserInfo()) {
                UserInfo listUserInfo = organizationDeptInfoVo.get(i).getUserInfo();
                if(listUserInfo.getUifUid().equals(userInfo.getUifUid())) {
                    listUserInfo.setSelectCheck(isCheck);
                }
            }
        }


        // The same uid match is then applied to the user-search results, so both screens show the
        // same selection.
        if (userSearch != null){
            List<UserInfo> userInfos = getListAllUserSearch();
            for (int i = 0; i < userInfos.size(); i++) {
                UserInfo listUserInfo = userInfos.get(i);
                if(listUserInfo.getUifUid().equals(userInfo.getUifUid())) {
                    listUserInfo.setSelectCheck(isCheck);
                }
            }
        }

    }

    @Override
    public void setUserListCheck(ArrayList<UserInfo> selectUser) {
        // Only marks the given users as selected; users not in the list keep whatever flag they
        // already had.
        for (int i = 0; i < selectUser.size(); i++) {
            setUserCheck(selectUser.get(i), true);
        }
    }

    /**
     * Holds the department entries of the current path in push order; an empty stack makes
     * removeOrgFullName do nothing.
     */
    private ArrayList<DeptSearchVo> orgFullNameList = new ArrayList<DeptSearchVo>();

    @Override
    public void setOrgFullName(DeptSearchVo orgFullName) {
        orgFullNameList.add(orgFullName);
    }

    @Override
    public void removeOrgFullName() {
        if(orgFullNameList == null || orgFullNameList.size() == 0){
            return;
        }
        orgFullNameList.remove(orgFullNameList.size() - 1);
    }

    @Override
    public List<DeptSearchVo> getOrgFullNameList() {
        return orgFullNameList;
    }

    @Override
    public void clearOrgFullName() {
        orgFullNameList.clear();
    }
}
