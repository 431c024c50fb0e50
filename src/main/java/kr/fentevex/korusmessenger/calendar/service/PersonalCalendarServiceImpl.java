package kr.fentevex.korusmessenger.calendar.service;

import java.util.List;

import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarDetailListVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarListVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarMemoVO;

/**
* @file  PersonalCalendarServiceImpl.java
* @brief 개인 일정 목록 처리를 dao에 위임하는 서비스 클래스
**/
public class PersonalCalendarServiceImpl implements PersonalCalendarService{
    /**
     * Each service instance owns its own DAO, so lists parsed through one service are not visible
     * through another.
     */
    PersonalCalendarDaoImpl dao = new PersonalCalendarDaoImpl();

    /**
     * @fn addCalendarListJson(String response)
     * @brief 개인 일정 목록 추가
     */
    @Override
    public void addCalendarListJson(String response) {
        // Appends to the DAO's list; call listCalendarClear first to replace the list.
        dao.addCalendarListJson(response);
    }

    /**
     * @fn listCalendarClear()
     * @brief 개인 일정 목록 Clear
     */
    @Override
    public void listCalendarClear() {
        dao.listCalendarClear();
    }

    /**
     * @fn getCalendarListAll()
     * @brief 개인 일정 전체 목록
     */
    @Override
    public List<PersonalCalendarListVO> getCalendarListAll() {
        return dao.getCalendarListAll();
    }

    /**
     * @fn addCalendarOneListJson(String response)
     * @brief 개인 일정 개별 추가
     */
    @Override
    public void addCalendarOneListJson(String response) {
        // Replaces the DAO's detail object with a fresh one built from the response.
        dao.addCalendarOneListJson(response);
    }

    /**
     * @fn getCalendarDetailOne()
     * @brief 개별 캘린더 정보
     */
    @Override
    public PersonalCalendarDetailListVO getCalendarDetailOne() {
        // Returns the object built by the latest parse; a later parse replaces it.
        return dao.getCalendarDetailOne();
    }

    /**
     * @fn addCalendarMemoListJson(String response)
     * @brief 개인 일정 메모 추가
     */
    @Override
    public void addCalendarMemoListJson(String response) {
        dao.addCalendarMemoListJson(response);
    }

    /**
     * @fn listCalendarMemoClear()
     * @brief 개인 일정 메모 Clear
     */
    @Override
    public void listCalendarMemoClear() {
        dao.listCalendarMemoClear();
    }

    /**
     * @fn getCalendarMemoListOne(int position)
     * @brief 개인 일정 메모 개별
     */
    @Override
    public PersonalCalendarMemoVO getCalendarMemoListOne(int position) {
        // Null when the memo list is empty; an out-of-range position on a non-empty list throws.
        return dao.getCalendarMemoListOne(position);
    }

    /**
     * @fn getCalendarMemoListAll()
     * @brief 개인 일정 메모 전체
     */
    @Override
    public List<PersonalCalendarMemoVO> getCalendarMemoListAll() {
        return dao.getCalendarMemoListAll();
    }
}
