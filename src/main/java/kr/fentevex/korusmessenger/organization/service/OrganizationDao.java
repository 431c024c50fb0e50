/*
 * Declares the storage behind the organization screens. It holds the current organization level's
 * rows, a numbered stack of visited levels with a display name for each, and the results of the
 * user search, department search and sub-department search. Each of these has its own add, count,
 * item, clear and list accessors. It also holds selection flags on users and a stack of department
 * entries for the current path.
 */
package kr.fentevex.korusmessenger.organization.service;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.vo.DeptSearchVo;
import kr.fentevex.korusmessenger.organization.vo.OrganizationDeptInfoVo;

public interface OrganizationDao {

    /*
     * 조직도 맵 구조 list clear
     */
    void listAllClear();

    /*
    * 조직도 json parsing 후 입력한다.
    * */
    void addOrgListJson(String url);

    /**
     * Reads a user list from a JSON string; the int is a row position supplied by the caller.
     */
    void addOrgUserJson(String url, int pos);

    /*
    * 조직도 item count
    * */
    int getListCount();
    void listClear();

    /*
    * 조직도 getItem
    * */
    OrganizationDeptInfoVo getListOne(int position);


    /*
    * 조직도 조직도 uifCode
    * */
    String getUifCode(int position);

    List<OrganizationDeptInfoVo> getListAll();

    /*
    * 조직도 데이터 1건 삭제
    * */
    void remove(int position);

    /*
    * 조직도 네비게이터 사이즈
    * */
    int getNaviCount();

    /*
    * 조직도 네비게이터 1건 삭제
    * */
    void removeNavi(int position);

    /*
    * 조직도 네비게이터 고유키
    * */
    int getNaviCurrentKey();

    /*
    * 조직도 list 데이터 세팅
    * */
    void setOrganizationListItem(ArrayList<OrganizationDeptInfoVo> list);

    /*
    * 현재 네비게이터 위치의 이름 저장
    * */
    void setHistoryName(String str);

    /*
    * 조직도 history
    * */
    String getHistoryName(int position);

    /*
    * 부서명 가져오기
    * */
    String getCgpName(int position);

    /**
     * Returns the department rows saved for a given navigation level, so a back step can restore
     * that level's list.
     */
    ArrayList<OrganizationDeptInfoVo> getPrevOrganizationList(int position);

    ArrayList<UserInfo> getOrgUserInfo(int position);

    /**
     * User-search results: a parse appends to the existing list, so callers clear it first to
     * replace the results.
     */
    void addOrgUserSearchListJson(String jsonStr);
    int getListCoutUserSearch();
    void listClearUserSearch();
    UserInfo getListOneUserSearch(int position);
    List<UserInfo> getListAllUserSearch();


    /**
     * Department-search results: each parse starts a new list.
     */
    void addOrgDeptSearchListJson(String url);
    int getListCoutDeptSearch();
    void listClearDeptSearch();
    DeptSearchVo getListOneDeptSearch(int position);
    List<DeptSearchVo> getListAllDeptSearch();



    /**
     * Sub-department users: each parse replaces the list with the users parsed from the JSON.
     */
    void addOrgSubDeptSearchListJson(String Json);
    List<UserInfo> getListAllSubDeptSearch();
    int getListCoutSubDeptSearch();
    void listCleaSubDeptSearch();
    UserInfo getListOneSubDeptSearch(int position);

    int getHistoryNameCount();
    void removeHistoryName();

    String getOrgFullName();


    /**
     * Sets the selection flag on users matched by uid in both the current level list and the
     * user-search list.
     */
    void setUserCheck(UserInfo userInfo, boolean b);

    void setUserListCheck(ArrayList<UserInfo> userInfoArrayList);

    /**
     * The org-full-name entries behave as a stack: set pushes, remove pops the last entry, get
     * returns them all and clear empties the stack.
     */
    void setOrgFullName(DeptSearchVo deptSearchVo);

    void removeOrgFullName();

    List<DeptSearchVo> getOrgFullNameList();

    void clearOrgFullName();
}
