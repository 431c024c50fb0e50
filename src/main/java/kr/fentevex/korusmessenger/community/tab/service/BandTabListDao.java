/*
 * Contract for a position-indexed store of band post items: parsing appends posts from JSON, while
 * getters, like updates and replacements address entries by list index.
 */
package kr.fentevex.korusmessenger.community.tab.service;

import java.util.List;

import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.newsfeed.service.NewsFeedService;

public interface BandTabListDao {
    int getListCount();
    void listClear();
    BandTalkListVo getListOne(int position);
    List<BandTalkListVo> getListAll();
    void addBandTalkListJson(String data);
    void setLikeYNUpdate(int pos, NewsFeedService.CLikeYN likeYN);
    void replaceValue(int removePosition, BandTalkListVo item);
}
