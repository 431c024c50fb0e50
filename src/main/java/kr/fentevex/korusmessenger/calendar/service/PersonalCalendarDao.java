package kr.fentevex.korusmessenger.calendar.service;

import java.util.List;

import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarDetailListVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarListVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarMemoVO;

/**
 * Contract for parsing calendar server responses into lists held between calls. The add methods
 * append to what is already held, so callers clear first when they want a fresh list; the getters
 * hand out the held objects themselves.
 */
public interface PersonalCalendarDao {

    /** 개인 일정 목록 추가 **/
    public void addCalendarListJson(String response);
    /** 개인 일정 목록 클리어 **/
    public void listCalendarClear();
    /** 개인 일정 전체 목록 **/
    public List<PersonalCalendarListVO> getCalendarListAll();
    /** 개인 일정 상세 개별 추가 **/
    public void addCalendarOneListJson(String response);
    /** 개인 일정 상세 개별 **/
    public PersonalCalendarDetailListVO getCalendarDetailOne();
    /** 개인 일정 메모 목록 추가  **/
    public void addCalendarMemoListJson(String response);
    /** 개인 일정 메모 목록 클리어  **/
    public void listCalendarMemoClear();
    /** 개인 일정 메모 개별 **/
    public PersonalCalendarMemoVO getCalendarMemoListOne(int position);
    /** 개인 일정 메모 전체 목록 **/
    public List<PersonalCalendarMemoVO> getCalendarMemoListAll();

}
