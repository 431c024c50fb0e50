/*
 * Gives the board detail screen its operations: parsing replies and like results from server JSON,
 * updating a reply's like state by position, and storing and returning one parsed post.
 */
package kr.fentevex.korusmessenger.community.tab.detail.service;

import java.util.List;

import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.newsfeed.detail.vo.ReplyNewsFeedVo;
import kr.fentevex.korusmessenger.newsfeed.service.NewsFeedService;

import org.json.JSONException;

public interface BandBoardDetailService {
    List<ReplyNewsFeedVo> addReplyListJson (String recv) throws JSONException;
    String getReplyCount (String result) throws JSONException;
    List<ReplyNewsFeedVo> updateReplyListLike(String position, String leaf_like_cnt, String leaf_like) throws JSONException;

    NewsFeedService.CLikeYN getLikeYNResult (String result);

    void addBandTalkListOneJson (String recv);
    BandTalkListVo getBandTalkListOne();
}
