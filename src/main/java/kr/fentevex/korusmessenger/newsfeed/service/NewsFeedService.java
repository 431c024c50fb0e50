/*
 * Declares the news feed operations callers use, mirroring the DAO's list and like methods plus a
 * way to swap in a different DAO, and defines CLikeYN, the like state read from a like-toggle
 * reply.
 */
package kr.fentevex.korusmessenger.newsfeed.service;

import java.util.List;

import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVo;

public interface NewsFeedService {

    public int getListCount();
    public void setNewsFeedDao(NewsFeedDao nNewsFeedDao);
    public void addNewsFeedJson(String json);
    public void listClear();
    public NewsFeedVo getListOne(int position);
    public List<NewsFeedVo> getListAll();
    public CLikeYN getLikeYNResult(String json);
    public void setLikeYNUpdate(int position, CLikeYN nLikeYN);
    public void replaceValue(int position, NewsFeedVo vo);

    /**
     * Carries the like flag and like count as raw strings; NewsFeedDaoImpl fills both or neither
     * from STALK_LIKE and STALK_LIKE_COUNT.
     */
    public static class CLikeYN{
        String STALK_LIKE;
        String STALK_LIKE_COUNT;

        public String getSTALK_LIKE_COUNT() {
            return STALK_LIKE_COUNT;
        }

        public void setSTALK_LIKE_COUNT(String STALK_LIKE_COUNT) {
            this.STALK_LIKE_COUNT = STALK_LIKE_COUNT;
        }

        public String getSTALK_LIKE() {
            return STALK_LIKE;
        }

        public void setSTALK_LIKE(String STALK_LIKE) {
            this.STALK_LIKE = STALK_LIKE;
        }

    }
}
