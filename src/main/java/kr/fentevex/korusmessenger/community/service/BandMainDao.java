/*
 * Declares a band list store that is filled from JSON and can be counted, cleared, and read one
 * item or all at once.
 */
package kr.fentevex.korusmessenger.community.service;

import java.util.List;

import kr.fentevex.korusmessenger.community.vo.BandListVo;

public interface BandMainDao {
    int getListCount();
    void addBandListJson(String strJson);
    void listClear();
    BandListVo getListOne(int position);
    List<BandListVo> getListAll();
}
