/*
 * Forwards every news feed call unchanged to one NewsFeedDao, so list state, parsing and error
 * handling all live in that DAO.
 */
package kr.fentevex.korusmessenger.newsfeed.service;

import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVo;

public class NewsFeedServiceImpl implements NewsFeedService {

    private NewsFeedDao newsFeedDao;
    /**
     * Starts with its own NewsFeedDaoImpl, whose list is empty, so the service works without any
     * setup call.
     */
    public NewsFeedServiceImpl(){
        newsFeedDao = new NewsFeedDaoImpl();
    }

    @Override
    public void setNewsFeedDao(NewsFeedDao nNewsFeedDao){
        newsFeedDao = nNewsFeedDao;
    }


    @Override
    public int getListCount() {
        return newsFeedDao.getListCount();
    }

    @Override
    public void addNewsFeedJson(String json) {
        newsFeedDao.addNewsFeedJson(json);
    }

    @Override
    public void listClear() {
        newsFeedDao.listClear();
    }

    @Override
    public NewsFeedVo getListOne(int position) {
        // Position handling follows the DAO, e.g. NewsFeedDaoImpl returns null for -1 and throws
        // for a position past the end.
        return newsFeedDao.getListOne(position);
    }

    @Override
    public List<NewsFeedVo> getListAll() {
        return newsFeedDao.getListAll();
    }

    @Override
    public CLikeYN getLikeYNResult(String json) {
        return newsFeedDao.getLikeYNResult(json);
    }

    @Override
    public void setLikeYNUpdate(int position, CLikeYN nLikeYN) {
        newsFeedDao.setLikeYNUpdate(position,nLikeYN);
    }
    public void replaceValue(int position, NewsFeedVo vo){
        newsFeedDao.replaceValue(position, vo);
    }
}
