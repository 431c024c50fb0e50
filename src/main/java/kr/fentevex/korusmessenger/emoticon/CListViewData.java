/*
 * Pairs one attachment kind's name with its list of CMovieData entries; both fields are plain
 * references that are set and read through accessors with no copying or checks.
 */
package kr.fentevex.korusmessenger.emoticon;

import java.util.ArrayList;

/**
 * 첨부 종류 이름("ALBUM", "VIDEO", "FILE" 등)과 그 종류의 첨부 목록
 */
public class CListViewData {

    private String name;
    private ArrayList<CMovieData> resData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CMovieData> getResData() {
        return resData;
    }

    public void setResData(ArrayList<CMovieData> resData) {
        this.resData = resData;
    }
}
