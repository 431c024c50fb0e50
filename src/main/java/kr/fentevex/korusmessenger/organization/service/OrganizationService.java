/*
 * Declares the operations an organization browser works through. These cover a department list
 * built from JSON text and read by index, navigation entries tied to an int key, and a list of
 * history names. There are also separate search-result lists for users, departments and
 * sub-department users, plus a list of DeptSearchVo items behind a full organization name. Most
 * groups share one shape: an add...Json method taking raw text, then a count, a clear, a get-one
 * by int index and a get-all.
 */
package kr.fentevex.korusmessenger.organization.service;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.vo.DeptSearchVo;
import kr.fentevex.korusmessenger.organization.vo.OrganizationDeptInfoVo;

public interface  OrganizationService {

    void  addOrgListJson(String data);
    int getListCount();
    void listClear();
    OrganizationDeptInfoVo getListOne(int idx);
    List<OrganizationDeptInfoVo>  getListAll();
    void remove(int idx);
    String getUifCode(int idx);

    int getNaviCount();
    void removeNavi(int idx);
    int getNaviCurrentKey();
    /**
     * Takes an int key of the same type getNaviCurrentKey returns, and gives back a concrete
     * ArrayList rather than a List.
     */
    ArrayList<OrganizationDeptInfoVo> getPrevOrganizationList(int key);

    void  setOrganizationListItem( ArrayList<OrganizationDeptInfoVo> list );
    void listAllClear();

    /**
     * pCode is an int here, whereas OrganizationDeptInfoVo and DeptSearchVo hold their codes as
     * Strings.
     */
    ArrayList<UserInfo> getOrgUserInfo(int pCode);

    void setHistoryName(String name);
    String getHistoryName(int idx);
    String getCgpName(int idx);

    /**
     * Unlike the other add...Json methods, this one takes an int nCode alongside the JSON text.
     */
    void addOrgUserJson(String data, int nCode);
    void addOrgUserSearchListJson(String data);
    void addOrgDeptSearchListJson(String data);
    void addOrgSubDeptSearchListJson(String data);
    int getListCoutUserSearch();
    void listClearUserSearch();
    void  listCleaSubDeptSearch();
    UserInfo getListOneUserSearch(int idx);
    UserInfo getListOneSubDeptSearch(int idx);
    List<UserInfo>  getListAllUserSearch();
    List<UserInfo>  getListAllSubDeptSearch();
    int getListCoutSubDeptSearch();

    int getListCoutDeptSearch();
    void listClearDeptSearch();
    void clearOrgFullName();
    DeptSearchVo getListOneDeptSearch(int idx);
    List<DeptSearchVo>  getListAllDeptSearch();

    int getHistoryNameCount();
    void removeHistoryName();

    String getOrgFullName();
    /**
     * Sets the checked state of one user, while setUserListCheck below takes a whole list of users
     * at once.
     */
    void  setUserCheck( UserInfo item, boolean isChecked );
    void  setUserListCheck(ArrayList<UserInfo> checkedList );
    void setOrgFullName(DeptSearchVo item);
    void removeOrgFullName();
    List<DeptSearchVo>  getOrgFullNameList();
}
