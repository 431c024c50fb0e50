/*
 * Parses a server JSON reply list into BandPollReplyVo objects kept in one reusable list, patches
 * like state in that list by position, and parses a single like-result object. addReplyListJson
 * must run before updateReplyListLike, since the update indexes into the list the parse fills.
 * Both methods return the same list instance, so a caller holding an earlier return sees later
 * changes.
 */
package kr.fentevex.korusmessenger.community.tab.detail.service;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.community.vo.BandPollReplyVo;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BandPollDetailServiceImpl implements BandPollDetailService {

    private List<BandPollReplyVo> replyList;

    public BandPollDetailServiceImpl() {
        this.replyList = new ArrayList<>();
    }

    @Override
    public List<BandPollReplyVo> addReplyListJson(String data) throws JSONException {
        // Clearing first makes each call replace the previous replies rather than append; a
        // JSONException thrown partway leaves the list holding only the replies parsed before it.
        replyList.clear();
        JSONObject object = new JSONObject(data);
        // "LIST" holds the array as a JSON string, not a nested array, so it is parsed a second
        // time; a missing key throws JSONException to the caller.
        JSONArray jsonArray = new JSONArray(object.getString("LIST"));

        for(int i = 0; i < jsonArray.length(); i++) {
            JSONArray keys = jsonArray.getJSONObject(i).names();

            CLog.d("TONE", "item   : "+keys);

            BandPollReplyVo bandPollReplyVo = new BandPollReplyVo();

            for(int k = 0; k < keys.length() ; k++){
                String key = keys.getString(k);
                String value = CommonUtils.checkNull(jsonArray.getJSONObject(i).optString(keys.getString(k),""));

                CLog.d("TONE", i + " / " + k + "  " + key + "  :  " + value);
                // Keys are matched case-insensitively and unknown keys are ignored; only
                // LEAF_CONTENT is decrypted before storing, every other field is kept as received
                // text.
                if("LEAF_CONTENT".equalsIgnoreCase(key))                bandPollReplyVo.setLEAF_CONTENT(AES128NewChiper.AESDecryption(value));
                else if("UIF_UID".equalsIgnoreCase(key))                bandPollReplyVo.setUIF_UID(value);
                else if("LEAF_CODE".equalsIgnoreCase(key))              bandPollReplyVo.setLEAF_CODE(value);
                else if("UIF_NAME".equalsIgnoreCase(key))               bandPollReplyVo.setUIF_NAME(value);
                else if("UIF_PICTURE".equalsIgnoreCase(key))            bandPollReplyVo.setUIF_PICTURE(value);
                else if("REG_DATE".equalsIgnoreCase(key))               bandPollReplyVo.setREG_DATE(value);
                else if("LEAF_LIKE_CNT".equalsIgnoreCase(key))          bandPollReplyVo.setLEAF_LIKE_CNT(value);
                else if("LEAF_LIKE".equalsIgnoreCase(key))              bandPollReplyVo.setLEAF_LIKE(value);
                else if("TOP_CLASSNAME".equalsIgnoreCase(key))          bandPollReplyVo.setTOP_CLASSNAME(value);

            }
            replyList.add(bandPollReplyVo);
        }

        return replyList;
    }

    @Override
    public List<BandPollReplyVo> updateReplyListLike(String position, String like_cnt, String like_yn) {
        // The position arrives as text and must be numeric; a number outside the list's range
        // throws IndexOutOfBoundsException.
        if(replyList != null && CommonUtils.isNumber(position)) {
            int pos = Integer.parseInt(position);
            replyList.get(pos).setLEAF_LIKE_CNT(like_cnt);
            replyList.get(pos).setLEAF_LIKE(like_yn);
        }

        return replyList;
    }

    @Override
    public String getReplyCount(String data) {
        return "";
    }

    @Override
    public CLikeYN getLikeYNResult(String data) {
        CLikeYN likeYN = null;
        try {
            // The object is built before parsing and both getString calls come before the setters,
            // so on a JSONException an empty CLikeYN is returned rather than null.
            likeYN = new CLikeYN();
            JSONObject object = new JSONObject(data);
            String likeCnt = object.getString("LEAF_LIKE_CNT");
            String like = object.getString("LEAF_LIKE");

            likeYN.setLEAF_LIKE(like);
            likeYN.setLEAF_LIKE_CNT(likeCnt);

        } catch (JSONException e) {
            CLog.d("TONE", e.toString());
        }

        return likeYN;
    }

}
