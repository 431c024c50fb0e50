/*
 * Service-level contract for the band post list, mirroring the DAO methods one for one so callers
 * work with list positions and JSON pages.
 */
package kr.fentevex.korusmessenger.community.tab.service;

import java.util.List;

import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.newsfeed.service.NewsFeedService;

public interface BandTabListService {
    int getListCount();
    void addBandTalkListJson(String data);
    void listClear();
    BandTalkListVo getListOne(int position);
    List<BandTalkListVo> getListAll();
    void setLikeYNUpdate(int pos, NewsFeedService.CLikeYN likeYN);
    void replaceValue(int removePosition, BandTalkListVo item);
}
