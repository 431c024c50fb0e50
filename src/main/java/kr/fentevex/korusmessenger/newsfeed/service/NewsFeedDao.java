/*
 * Declares storage of parsed news feed items in a position-indexed list, plus turning a
 * like-toggle JSON reply into a CLikeYN and writing it back onto an item.
 */
package kr.fentevex.korusmessenger.newsfeed.service;

import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVo;

public interface NewsFeedDao {

    public int getListCount();
    public void addNewsFeedJson(String json);
    public void listClear();
    public NewsFeedVo getListOne(int position);
    public List<NewsFeedVo> getListAll();
    public NewsFeedService.CLikeYN getLikeYNResult(String json);
    public void setLikeYNUpdate(int position, NewsFeedService.CLikeYN nLikeYN);
    public void replaceValue(int position, NewsFeedVo vo);
}
