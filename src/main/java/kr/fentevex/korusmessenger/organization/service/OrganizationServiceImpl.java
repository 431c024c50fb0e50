/*
 * Implements OrganizationService by forwarding each call, with its arguments unchanged, to the
 * OrganizationDao held in mDao, and returns that DAO's result as is. No method here adds checks,
 * copies, caching or logic of its own. Behaviour on bad indices, null input or malformed JSON is
 * therefore whatever the DAO does. Any list state behind the counts, indices and clears sits in
 * the DAO object, not in this class.
 */
package kr.fentevex.korusmessenger.organization.service;

import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.vo.DeptSearchVo;
import kr.fentevex.korusmessenger.organization.vo.OrganizationDeptInfoVo;

public class OrganizationServiceImpl implements OrganizationService {
    /**
     * Created once per service instance at construction. It is package-private and not final, so
     * code in the same package can replace it with another OrganizationDao.
     */
    OrganizationDao mDao = new OrganizationDaoImpl();

    @Override
    public void addOrgListJson(String data) {
        // The JSON text goes to the DAO unparsed; this layer never looks inside it.
        mDao.addOrgListJson(data);
    }

    @Override
    public int getListCount() {
        return mDao.getListCount();
    }

    @Override
    public void listClear() {
        mDao.listClear();
    }

    @Override
    public OrganizationDeptInfoVo getListOne(int idx) {
        // idx is not range-checked here, so an out-of-range value reaches the DAO as given.
        return mDao.getListOne( idx );
    }

    @Override
    public List<OrganizationDeptInfoVo> getListAll() {
        // Returns the DAO's List reference directly; no copy is made at this layer.
        return mDao.getListAll();
    }

    @Override
    public void remove(int idx) {
        mDao.remove(idx);
    }

    @Override
    public String getUifCode(int idx) {
        return mDao.getUifCode(idx);
    }

    @Override
    public int getNaviCount() {
        return mDao.getNaviCount();
    }

    @Override
    public void removeNavi(int idx) {
        mDao.removeNavi(idx);
    }

    @Override
    public int getNaviCurrentKey() {
        return mDao.getNaviCurrentKey();
    }

    @Override
    public ArrayList<OrganizationDeptInfoVo> getPrevOrganizationList(int key) {
        // key is passed straight through, and the returned ArrayList is the DAO's own object with
        // no copy made here.
        return mDao.getPrevOrganizationList(key);
    }

    @Override
    public void setOrganizationListItem(ArrayList<OrganizationDeptInfoVo> list) {
        // The caller's list reference, not a copy, is handed to the DAO.
        mDao.setOrganizationListItem( list );
    }

    @Override
    public void listAllClear() {
        mDao.listAllClear();
    }

    @Override
    public ArrayList<UserInfo> getOrgUserInfo(int pCode) {
        // pCode is passed on as an int without any conversion or check.
        return mDao.getOrgUserInfo( pCode );
    }

    @Override
    public void setHistoryName(String name) {
        mDao.setHistoryName(name);
    }

    @Override
    public String getHistoryName(int idx) {
        return mDao.getHistoryName(idx);
    }

    @Override
    public String getCgpName(int idx) {
        return mDao.getCgpName( idx );
    }

    @Override
    public void addOrgUserJson(String data, int nCode) {
        // Both the JSON text and nCode go to the DAO as given; neither is parsed or validated
        // here.
        mDao.addOrgUserJson( data, nCode );
    }

    @Override
    public void addOrgUserSearchListJson(String data) {
        mDao.addOrgUserSearchListJson(data);
    }

    @Override
    public int getListCoutUserSearch() {
        return mDao.getListCoutUserSearch();
    }

    @Override
    public void listClearUserSearch() {
        mDao.listClearUserSearch();
    }

    @Override
    public UserInfo getListOneUserSearch(int idx) {
        return mDao.getListOneUserSearch( idx );
    }

    @Override
    public List<UserInfo> getListAllUserSearch() {
        return mDao.getListAllUserSearch();
    }

    @Override
    public void addOrgDeptSearchListJson(String data) {
        mDao.addOrgDeptSearchListJson( data );
    }

    @Override
    public int getListCoutDeptSearch() {
        return mDao.getListCoutDeptSearch();
    }

    @Override
    public void listClearDeptSearch() {
        mDao.listClearDeptSearch();
    }

    @Override
    public DeptSearchVo getListOneDeptSearch(int idx) {
        return mDao.getListOneDeptSearch( idx );
    }

    @Override
    public List<DeptSearchVo> getListAllDeptSearch() {
        return mDao.getListAllDeptSearch();
    }

    @Override
    public void addOrgSubDeptSearchListJson(String data) {
        mDao.addOrgSubDeptSearchListJson( data );
    }

    @Override
    public List<UserInfo> getListAllSubDeptSearch() {
        return mDao.getListAllSubDeptSearch();
    }

    @Override
    public int getListCoutSubDeptSearch() {
        return mDao.getListCoutSubDeptSearch();
    }

    @Override
    public void listCleaSubDeptSearch() {
        mDao.listCleaSubDeptSearch();
    }

    @Override
    public UserInfo getListOneSubDeptSearch(int idx) {
        return mDao.getListOneSubDeptSearch( idx );
    }

    @Override
    public int getHistoryNameCount() {
        return mDao.getHistoryNameCount();
    }

    @Override
    public void removeHistoryName() {
        mDao.removeHistoryName();
    }

    @Override
    public String getOrgFullName() {
        return mDao.getOrgFullName();
    }

    @Override
    public void setUserCheck(UserInfo item, boolean isChecked) {
        // A null item or any flag value is passed on unchecked, leaving its handling to the DAO.
        mDao.setUserCheck( item, isChecked );
    }

    @Override
    public void setUserListCheck(ArrayList<UserInfo> checkedList) {
        // The caller's list object is passed without copying.
        mDao.setUserListCheck( checkedList );
    }

    @Override
    public void setOrgFullName(DeptSearchVo item) {
        mDao.setOrgFullName( item );
    }

    @Override
    public void removeOrgFullName() {
        // Forwards to the DAO's removeOrgFullName, a separate call from clearOrgFullName below;
        // what each one removes is decided in the DAO.
        mDao.removeOrgFullName();
    }

    @Override
    public List<DeptSearchVo> getOrgFullNameList() {
        return mDao.getOrgFullNameList();
    }

    @Override
    public void clearOrgFullName() {
        mDao.clearOrgFullName();
    }


}
