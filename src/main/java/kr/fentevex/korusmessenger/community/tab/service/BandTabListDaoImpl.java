/*
 * Holds band talk posts in an in-memory list that grows with each JSON page parsed, decrypting
 * post content and unpacking nested attachment and user-info JSON into each BandTalkListVo.
 * Parsing only appends, so a caller clears with listClear before loading a fresh list. All
 * index-based accessors and updates share this one list and throw on out-of-range positions, and
 * getListAll hands out the list itself, so changes made through it change this store.
 */
package kr.fentevex.korusmessenger.community.tab.service;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.newsfeed.service.NewsFeedService;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BandTabListDaoImpl implements BandTabListDao {

    private ArrayList<BandTalkListVo> mItems = new ArrayList<BandTalkListVo>();

    /**
     * Package-private, so instances are created only inside this package, as
     * BandTabListServiceImpl does.
     */
    BandTabListDaoImpl(){

    }

    @Override
    public int getListCount(){
        return mItems.size();
    }

    @Override
    public void addBandTalkListJson(String data) {
        // A failure in the outer JSON is logged and stops the parse; a failure in one post's
        // fields is logged and skips only that post.
        try {

            JSONObject object = new JSONObject(data);
            // "LIST" carries the array as a serialized string, so it is parsed again into a
            // JSONArray.
            JSONArray jsonArray = new JSONArray(object.getString("LIST"));

            for(int i = 0; i < jsonArray.length(); i++) {
                try {
                    // Only the keys present on each post object are visited, so fields missing
                    // from the JSON stay at the value object's defaults.
                    JSONArray keys = jsonArray.getJSONObject(i).names();

                    CLog.d("TONE", "item   : "+keys);

                    BandTalkListVo bandTalkListVo = new BandTalkListVo();

                    for(int k = 0; k < keys.length() ; k++){
                        String key = keys.getString(k);
                        String value = CommonUtils.checkNull(jsonArray.getJSONObject(i).optString(keys.getString(k),""));

                        CLog.d("TONE", i + " / " + k + "  " + key + "  :  " + value);
                        // Keys are matched case-insensitively and unrecognized keys are ignored;
                        // TBT_CONTENT is the one plain field decrypted before storing.
                        if("BAND_CODE".equalsIgnoreCase(key))                   bandTalkListVo.setBAND_CODE(value);
                        else if("TBT_CODE".equalsIgnoreCase(key))               bandTalkListVo.setTBT_CODE(value);
                        else if("UIF_UID".equalsIgnoreCase(key))                bandTalkListVo.setUIF_UID(value);
                        else if("TBT_CONTENT".equalsIgnoreCase(key))            bandTalkListVo.setTBT_CONTENT(AES128NewChiper.AESDecryption(value));
                        else if("TBT_FILEYN".equalsIgnoreCase(key))             bandTalkListVo.setTBT_FILEYN(value);
                        else if("TBT_REPLY_CNT".equalsIgnoreCase(key))          bandTalkListVo.setTBT_REPLY_CNT(value);
                        else if("TBT_LIKE_CNT".equalsIgnoreCase(key))           bandTalkListVo.setTBT_LIKE_CNT(value);
                        else if("TBT_REGDATE".equalsIgnoreCase(key))            bandTalkListVo.setTBT_REGDATE(value);
                        else if("SST_LOCATION_DESC".equalsIgnoreCase(key))      bandTalkListVo.setSST_LOCATION_DESC(value);
                        else if("SST_LOCATION_LATITUDE".equalsIgnoreCase(key))  bandTalkListVo.setSST_LOCATION_LATITUDE(value);
                        else if("SST_LOCATION_LONGITUTE".equalsIgnoreCase(key)) bandTalkListVo.setSST_LOCATION_LONGITUTE(value);
                        else if("STALK_LIKE".equalsIgnoreCase(key))             bandTalkListVo.setSTALK_LIKE(value);
                        else if("STALK_READ".equalsIgnoreCase(key))             bandTalkListVo.setSTALK_READ(value);
                        else if("CONTENT_FILE".equalsIgnoreCase(key)){
                            // CONTENT_FILE is itself a JSON string whose FILES, IMAGES and VODS
                            // entries are also serialized arrays; all three keys must be present or
                            // the post is skipped.
                            JSONObject cObj = new JSONObject(value);

                            JSONArray files = new JSONArray(cObj.getString("FILES"));
                            JSONArray images = new JSONArray(cObj.getString("IMAGES"));
                            JSONArray vods = new JSONArray(cObj.getString("VODS"));

                            // An empty attachment array leaves its setter uncalled, so that field
                            // keeps whatever the new value object started with.
                            if(files.length() > 0)  bandTalkListVo.setFILES(JsonParseUtils.contentFileJsonParse(files));
                            if(images.length() > 0) bandTalkListVo.setIMAGES(JsonParseUtils.contentFileJsonParse(images));
                            if(vods.length() > 0)   bandTalkListVo.setVODS(JsonParseUtils.contentFileJsonParse(vods));

                        } else if("USER_INFO".equalsIgnoreCase(key)) {
                            // The user info arrives as its own JSON string and is handed to the
                            // shared parser as is.
                            bandTalkListVo.setUserInfo(JsonParseUtils.getUserInfoJsonParse(value));
                        }

                    }

                    // A post is added only after every key has been handled, so a post that throws
                    // midway never appears half-filled in the list.
                    mItems.add(bandTalkListVo);
                } catch (Exception e) {
                    CLog.d("TONE", e.toString());
                }
            }
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }
    }

    @Override
    public void listClear(){
        mItems.clear();
    }

    @Override
    public BandTalkListVo getListOne(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus one.
        return mItems.get(position);
    }
    @Override
    public List<BandTalkListVo> getListAll(){
        return mItems;
    }

    @Override
    public void setLikeYNUpdate(int pos, NewsFeedService.CLikeYN likeYN) {
        // The like flag goes to STALK_LIKE and the count to TBT_LIKE_CNT, the same fields filled
        // from those JSON keys, so a refreshed row matches a parsed one.
        String like = likeYN.getSTALK_LIKE();
        String like_cnt = likeYN.getSTALK_LIKE_COUNT();
        this.mItems.get(pos).setSTALK_LIKE(like);
        this.mItems.get(pos).setTBT_LIKE_CNT(like_cnt);
    }

    @Override
    public void replaceValue(int removePosition, BandTalkListVo item) {
        // Overwrites the entry at that index in place; the list size does not change and nothing
        // is removed despite the parameter name.
        this.mItems.set(removePosition,item);
    }

}
