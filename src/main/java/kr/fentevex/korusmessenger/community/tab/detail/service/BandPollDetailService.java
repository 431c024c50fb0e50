/*
 * Declares the parsing steps for a band poll's detail screen: like results, reply count and the
 * poll reply list, plus updating a reply's like state by its position given as text.
 */
package kr.fentevex.korusmessenger.community.tab.detail.service;

import java.util.List;

import kr.fentevex.korusmessenger.community.vo.BandPollReplyVo;

import org.json.JSONException;

public interface BandPollDetailService {

    CLikeYN getLikeYNResult(String recv);

    String getReplyCount(String recv) throws JSONException;

    List<BandPollReplyVo> addReplyListJson(String recv) throws JSONException;

    List<BandPollReplyVo> updateReplyListLike(String position, String leaf_like_cnt, String leaf_like) throws JSONException;

    /**
     * Holds one reply's like flag and like count, both kept as text as the server sends them; the
     * setter for the count takes a parameter named for LEAF_LIKE_COUNT but stores it in
     * LEAF_LIKE_CNT.
     */
    class CLikeYN {
        String LEAF_LIKE;
        String LEAF_LIKE_CNT;

        public String getLEAF_LIKE_CNT() {
            return LEAF_LIKE_CNT;
        }
        public void setLEAF_LIKE_CNT(String LEAF_LIKE_COUNT) {
            this.LEAF_LIKE_CNT = LEAF_LIKE_COUNT;
        }
        public String getLEAF_LIKE() {
            return LEAF_LIKE;
        }
        public void setLEAF_LIKE(String LEAF_LIKE) {
            this.LEAF_LIKE = LEAF_LIKE;
        }
    }
}
