/*
 * Sends every call straight on to the BandBoardDetailDaoImpl it creates, so each service instance
 * has its own cached reply list and post. State set through one call, such as the reply list from
 * addReplyListJson, is visible only to later calls on the same instance. updateReplyListLike
 * therefore has to be called on the instance that parsed the list.
 */
package kr.fentevex.korusmessenger.community.tab.detail.service;

import java.util.List;

import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.newsfeed.detail.vo.ReplyNewsFeedVo;
import kr.fentevex.korusmessenger.newsfeed.service.NewsFeedService;

import org.json.JSONException;

public class BandBoardDetailServiceImpl implements BandBoardDetailService {

    private BandBoardDetailDao dao;

    public BandBoardDetailServiceImpl() {

        // A new DAO is made per service, so separate services never share parsed data.
        dao = new BandBoardDetailDaoImpl();
    }

    @Override
    public List<ReplyNewsFeedVo> addReplyListJson(String recv) throws JSONException {
        return dao.addReplyListJson(recv);
    }

    @Override
    public List<ReplyNewsFeedVo> updateReplyListLike(String position, String leaf_like_cnt, String leaf_like) throws JSONException {
        return dao.updateReplyListLike(position, leaf_like_cnt, leaf_like);
    }

    @Override
    public String getReplyCount (String recv) throws JSONException {
        return dao.getReplyCount(recv);
    }

    @Override
    public NewsFeedService.CLikeYN getLikeYNResult (String recv) {
        return dao.getLikeYNResult(recv);
    }

    @Override
    public void addBandTalkListOneJson (String recv) {

        dao.addBandTalkListOneJson(recv);
    }
    @Override
    public BandTalkListVo getBandTalkListOne () {

        return dao.getBandTalkListOne();
    }

}
