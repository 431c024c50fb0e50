/*
 * Declares the parsing and caching steps for a band board post's detail screen: building and
 * updating a reply list from server JSON, reading like results and holding one parsed post.
 */
package kr.fentevex.korusmessenger.community.tab.detail.service;

import java.util.List;

import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.newsfeed.detail.vo.ReplyNewsFeedVo;
import kr.fentevex.korusmessenger.newsfeed.service.NewsFeedService;

import org.json.JSONException;

public interface BandBoardDetailDao {

    List<ReplyNewsFeedVo> addReplyListJson(String recv) throws JSONException;
    String getReplyCount(String result) throws JSONException;
    /**
     * position is a list index passed as text.
     */
    List<ReplyNewsFeedVo> updateReplyListLike(String position, String leaf_like_cnt, String leaf_like)throws JSONException;

    NewsFeedService.CLikeYN getLikeYNResult(String result);

    void addBandTalkListOneJson(String recv);
    BandTalkListVo getBandTalkListOne();
}
