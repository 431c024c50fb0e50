/*
 * Parses server news feed JSON into NewsFeedVo items and keeps them in one list that is read,
 * updated and replaced by position. addNewsFeedJson appends each element of LIST through
 * parseNewsFeeedJson, which dispatches on key names and calls parseShareNewsFeeedJson for a shared
 * post and the shared helpers for user info and attached files. A bad element is logged and
 * skipped while later elements are still parsed. The like methods turn a reply into a CLikeYN and
 * copy it onto the stored item at a given position.
 */
package kr.fentevex.korusmessenger.newsfeed.service;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedShareVo;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedDaoImpl implements NewsFeedDao {

    /**
     * Returned directly by getListAll, so outside changes affect this list; every position passed
     * to the getters and updaters indexes into it.
     */
    List<NewsFeedVo> newsFeedList = new ArrayList<NewsFeedVo>();

    @Override
    public int getListCount() {
        return newsFeedList.size();
    }

    @Override
    public void addNewsFeedJson(String Json) {
        JSONArray item;
        JSONArray obj;
        JSONObject jsonViewObject;
        try {
            jsonViewObject = new JSONObject(Json);

            // A missing or unparsable LIST throws here and is caught by the outer handler, leaving
            // the list unchanged.
            obj = new JSONArray(jsonViewObject.getString("LIST"));



            for (int i = 0; i < obj.length(); i++) {
                // Per-element try: one malformed item, such as a bad CONTENT_FILE, is dropped and
                // the loop moves on. For a LIST of three where the second fails, the first and
                // third are appended.
                try {
                    item = obj.getJSONObject(i).names();

                    CLog.d("TONE","item   : "+item);
                    NewsFeedVo newsFeedVo =  parseNewsFeeedJson(obj, item, i);

                    // Appended only after the whole element parses, so a failing element adds
                    // nothing.
                    newsFeedList.add(newsFeedVo);
                } catch (Exception e) {
                    CLog.d("TONE",e.toString());
                }

            }
        } catch (Exception e) {
            CLog.d("TONE",e.toString());
        }
    }

    /**
     * Builds the item at index i of obj from the key names in item. A malformed CONTENT_FILE
     * throws.
     */
    public NewsFeedVo parseNewsFeeedJson(JSONArray obj, JSONArray item, int i) throws JSONException {

        NewsFeedVo newsFeedVo = new NewsFeedVo();
        // Walks the keys present in element i; each comparison ignores case, unmatched keys are
        // ignored and fields for absent keys stay unset.
        for(int j = 0;j<item.length();j++){
            String key = item.getString(j);
            // Every value is taken as text, so counts arrive as strings and nested objects such as
            // USER_INFO or CONTENT_FILE arrive as JSON text to be parsed again.
            String value = CommonUtils.checkNull( obj.getJSONObject(i).optString(item.getString(j), "") );
            CLog.d("TONE",i+" / "+j+"  "+key+"  :  "+value);
            if("USR_TID".equalsIgnoreCase(key)){
                newsFeedVo.setUSR_TID(value);
            }else if("SST_CODE".equalsIgnoreCase(key)){
                newsFeedVo.setSST_CODE(value);
            }else if("SST_OPENLIMIT".equalsIgnoreCase(key)){
                newsFeedVo.setSST_OPENLIMIT(value);
            }else if("SST_CONTENT".equalsIgnoreCase(key)){
                newsFeedVo.setSST_CONTENT(value);
            }else if("SST_FILE_YN".equalsIgnoreCase(key)){
                newsFeedVo.setSST_FILE_YN(value);
            }else if("SST_LOCATION_LATITUDE".equalsIgnoreCase(key)){
                newsFeedVo.setSST_LOCATION_LATITUDE(value);
            }else if("SST_LOCATION_LONGITUTE".equalsIgnoreCase(key)){
                newsFeedVo.setSST_LOCATION_LONGITUTE(value);
            }else if("SST_LOCATION_DESC".equalsIgnoreCase(key)){
                newsFeedVo.setSST_LOCATION_DESC(value);
            }else if("SST_SHARE_CODE".equalsIgnoreCase(key)){
                newsFeedVo.setSST_SHARE_CODE(value);
            }else if("SST_SHARE_CONTENT".equalsIgnoreCase(key)){
                // The shared post is parsed in full here; an empty object yields null, so the item
                // then has no share data.
                newsFeedVo.setNewsFeedShareVo(parseShareNewsFeeedJson(value));
            }else if("SST_REPLY_CNT".equalsIgnoreCase(key)){
                newsFeedVo.setSST_REPLY_CNT(value);
            }else if("SST_LIKE_CNT".equalsIgnoreCase(key)){
                newsFeedVo.setSST_LIKE_CNT(value);
            }else if("SST_SHARE_CNT".equalsIgnoreCase(key)){
                newsFeedVo.setSST_SHARE_CNT(value);
            }else if("SST_REGDATE".equalsIgnoreCase(key)){
                newsFeedVo.setSST_REGDATE(value);
            }else if("STALK_LIKE".equalsIgnoreCase(key)){
                newsFeedVo.setSTALK_LIKE(value);
            }else if("USER_INFO".equalsIgnoreCase(key)){
                newsFeedVo.setUerInfo(JsonParseUtils.getUserInfoJsonParse(value));
            }
            else if("CONTENT_FILE".equalsIgnoreCase(key)){
                // CONTENT_FILE must hold FILES, IMAGES and VODS; if any is missing or not an
                // array, a JSONException leaves this method and the caller drops the whole item.
                JSONObject data = new JSONObject(value);
                // CONTENT_FILE
                JSONArray tmpFILES = new JSONArray(data.getString("FILES"));
                JSONArray tmpIMAGES = new JSONArray(data.getString("IMAGES"));
                JSONArray tmpVODS = new JSONArray(data.getString("VODS"));

                // An empty array leaves the matching field unset instead of storing an empty list.
                if(tmpFILES.length() > 0){
                    newsFeedVo.setFILES(JsonParseUtils.contentFileJsonParse(tmpFILES));
                }
                if(tmpIMAGES.length() > 0){
                    newsFeedVo.setIMAGES(JsonParseUtils.contentFileJsonParse(tmpIMAGES));
                }
                if(tmpVODS.length() > 0){
                    newsFeedVo.setVODS(JsonParseUtils.contentFileJsonParse(tmpVODS));
                }
            }
        }
        return newsFeedVo;
    }

    /**
     * Turns SST_SHARE_CONTENT text into a NewsFeedShareVo, or returns null when it is an empty
     * object; otherwise every key read below is required.
     */
    public NewsFeedShareVo parseShareNewsFeeedJson(String Json) throws JSONException {
        NewsFeedShareVo newsFeedShareVo = null;
        JSONObject data = new JSONObject(Json);
        int leng = data.length();
        CLog.d("TONE","SST_SHARE_CONTENT   len :: "+leng);
        // Zero keys means the post has no share, so null is returned without reading any field.
        if(leng != 0){

            newsFeedShareVo = new NewsFeedShareVo();
            // Each cast needs a JSON string: a missing key throws JSONException and a number or
            // null value throws ClassCastException, and either one propagates so the enclosing
            // item is skipped.
            String SST_LOCATION_LONGITUTE  = (String) data.get("SST_LOCATION_LONGITUTE");
            String SST_CONTENT  = (String) data.get("SST_CONTENT");  // 쉐어컨텐츠
            String SST_CODE  = (String) data.get("SST_CODE");  // 쉐어코드
            String SST_LOCATION_LATITUDE  = (String) data.get("SST_LOCATION_LATITUDE");
            String SST_REGDATE  = (String) data.get("SST_REGDATE");
            String SST_LOCATION_DESC  = (String) data.get("SST_LOCATION_DESC");
            String SST_FILE_YN  = (String) data.get("SST_FILE_YN");

            newsFeedShareVo.setSST_LOCATION_LONGITUTE(SST_LOCATION_LONGITUTE);
            newsFeedShareVo.setSST_CONTENT(SST_CONTENT);
            newsFeedShareVo.setSST_CODE(SST_CODE);
            newsFeedShareVo.setSST_LOCATION_LATITUDE(SST_LOCATION_LATITUDE);
            newsFeedShareVo.setSST_REGDATE(SST_REGDATE);
            newsFeedShareVo.setSST_LOCATION_DESC(SST_LOCATION_DESC);
            newsFeedShareVo.setSST_FILE_YN(SST_FILE_YN);

            // userInfo
            String tmpUserInfo = data.getString("USER_INFO");
            UserInfo userInfo = JsonParseUtils.getUserInfoJsonParse(tmpUserInfo);
            newsFeedShareVo.setUerInfo(userInfo);

            /*
            * CONTENT_FILE
            * */
            String tmpContentFile = data.getString("CONTENT_FILE");
            JSONObject tmpjsonobj = new JSONObject(tmpContentFile);
            // FILES
            JSONArray tmpFILES = new JSONArray(tmpjsonobj.getString("FILES"));
            JSONArray tmpIMAGES = new JSONArray(tmpjsonobj.getString("IMAGES"));
            JSONArray tmpVODS = new JSONArray(tmpjsonobj.getString("VODS"));

            // As for the top-level item, empty arrays leave the matching field unset.
            if(tmpFILES.length() > 0){
                newsFeedShareVo.setFILES(JsonParseUtils.contentFileJsonParse(tmpFILES));
            }

            if(tmpIMAGES.length() > 0){
                newsFeedShareVo.setIMAGES(JsonParseUtils.contentFileJsonParse(tmpIMAGES));
            }

            if(tmpVODS.length() > 0){
                newsFeedShareVo.setVODS(JsonParseUtils.contentFileJsonParse(tmpVODS));
            }
        }

        return newsFeedShareVo;
    }
    @Override
    public void listClear() {
        newsFeedList.clear();
    }

    @Override
    public NewsFeedVo getListOne(int position) {
        CLog.d("TONE","NewsFeedVo getListOne ........................ "+position);
        // A negative position returns null instead of throwing, e.g. -1 gives null; a position at
        // or past the list size still throws IndexOutOfBoundsException.
        if(position > -1){
            return newsFeedList.get(position);
        }else{
            return null;
        }

    }

    @Override
    public List<NewsFeedVo> getListAll() {
        return newsFeedList;
    }

    @Override
    public NewsFeedService.CLikeYN getLikeYNResult(String json) {
        // Created before any parsing, so the result is never null; when the text is not JSON or a
        // key is missing, both of its fields stay null.
        NewsFeedService.CLikeYN cLikeYN = null;
        try {

            cLikeYN = new NewsFeedService.CLikeYN();
            JSONObject obj = new JSONObject(json);
            // Both keys are read before either setter runs, so a single missing key leaves both
            // fields null.
            String STALK_LIKE = obj.getString("STALK_LIKE_COUNT");
            String stalk_like_yn  = obj.getString("STALK_LIKE");
            cLikeYN.setSTALK_LIKE(stalk_like_yn);
            cLikeYN.setSTALK_LIKE_COUNT(STALK_LIKE);

        } catch (JSONException e) {
            CLog.d("TONE",e.toString());
        }
        return cLikeYN;
    }

    @Override
    public void setLikeYNUpdate(int position, NewsFeedService.CLikeYN cLikeYN) {
        // cLikeYN must be non-null and position a valid index, or this throws; its flag and count
        // overwrite the item's values as given, even when they are null.
        String tmpLike_Y_N = cLikeYN.getSTALK_LIKE();
        String LIKE_CNT = cLikeYN.getSTALK_LIKE_COUNT();
        String like_y_n =  newsFeedList.get(position).getSTALK_LIKE();
        String tmpLike_cnt =  newsFeedList.get(position).getSST_LIKE_CNT();

        // Like 값 업데이트.
        newsFeedList.get(position).setSTALK_LIKE(tmpLike_Y_N);
        // Like 카운트 업데이트.
        newsFeedList.get(position).setSST_LIKE_CNT(LIKE_CNT);

    }
    /**
     * Swaps in vo at index i; i must be within 0 to size-1, since set cannot append.
     */
    public void replaceValue(int i, NewsFeedVo vo){
        newsFeedList.set(i, vo);

    }
}
