/*
 * Forwards every BandTabListService call unchanged to a BandTabListDaoImpl built in the
 * constructor, so each service instance owns its own separate post list and adds no logic of its
 * own.
 */
package kr.fentevex.korusmessenger.community.tab.service;

import java.util.List;

import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.newsfeed.service.NewsFeedService;

public class BandTabListServiceImpl implements BandTabListService {

    private BandTabListDao dao;

    public BandTabListServiceImpl(){
        dao = new BandTabListDaoImpl();
    }

    @Override
    public int getListCount() {
        return dao.getListCount();
    }

    @Override
    public void addBandTalkListJson(String data) {
        dao.addBandTalkListJson(data);
    }

    @Override
    public void listClear() {
        dao.listClear();
    }

    @Override
    public BandTalkListVo getListOne(int position) {
        return dao.getListOne(position);
    }

    @Override
    public List<BandTalkListVo> getListAll() {
        // Returns the DAO's own list object, so edits through it change the stored posts.
        return dao.getListAll();
    }

    @Override
    public void setLikeYNUpdate(int pos, NewsFeedService.CLikeYN likeYN) {
        dao.setLikeYNUpdate(pos, likeYN);
    }

    @Override
    public void replaceValue(int removePosition, BandTalkListVo item) {
        dao.replaceValue(removePosition,item);
    }
}
