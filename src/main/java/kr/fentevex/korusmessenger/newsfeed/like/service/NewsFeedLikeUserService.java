/*
 * Declares operations on one in-memory list of like or poll users: appending entries parsed from
 * JSON text, reading by position or as a whole, counting and clearing.
 */
package kr.fentevex.korusmessenger.newsfeed.like.service;

import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.like.vo.NewsFeedLikeUserVo;

public interface NewsFeedLikeUserService {

    public int getListCount();
    public void addLikeUserListJson(String json);
    public void addPollUserListJson(String json);
    public void listClear();
    public NewsFeedLikeUserVo getListOne(int position);
    public List<NewsFeedLikeUserVo> getListAll();

}
