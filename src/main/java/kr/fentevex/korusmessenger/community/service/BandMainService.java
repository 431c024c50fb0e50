/*
 * Declares band list operations matching BandMainDao: count, append from JSON, clear, and read.
 */
package kr.fentevex.korusmessenger.community.service;

import java.util.List;

import kr.fentevex.korusmessenger.community.vo.BandListVo;

public interface BandMainService {
    int getListCount();
    void addBandListJson(String strJson);
    void listClear();
    BandListVo getListOne(int position);
    List<BandListVo> getListAll();
}
