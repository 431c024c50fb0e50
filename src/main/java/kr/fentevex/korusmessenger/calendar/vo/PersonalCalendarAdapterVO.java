/*
 * Pairs one day's list of PersonalCalendarListVO with its date string; both are fixed at
 * construction and have no setters.
 */
package kr.fentevex.korusmessenger.calendar.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 하루치 개인 일정 목록과 그 날짜(yyyy-MM-dd)
 */
public class PersonalCalendarAdapterVO implements Serializable {

    private ArrayList<PersonalCalendarListVO> adapterList;
    private String dayString;

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getAdapterList.
     */
    public PersonalCalendarAdapterVO(ArrayList<PersonalCalendarListVO> adapterList, String dayString) {
        this.adapterList = adapterList;
        this.dayString = dayString;
    }

    public ArrayList<PersonalCalendarListVO> getAdapterList() {
        return adapterList;
    }

    public String getDayString() {
        return dayString;
    }
}
