/*
 * Keeps one growing list of NewsFeedLikeUserVo entries built from server JSON whose LIST field
 * holds an array of user objects. Both add methods append to the same list and never clear it, so
 * callers call listClear first when they want a fresh list rather than an appended one. The like
 * parser hands USER_INFO to a shared user-info parser, while the poll parser builds a UserInfo
 * from flat keys itself. Parse failures are logged and swallowed, so entries added before the
 * failure stay in the list.
 */
package kr.fentevex.korusmessenger.newsfeed.like.service;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.newsfeed.like.vo.NewsFeedLikeUserVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFeedLikeUserServiceImpl implements NewsFeedLikeUserService {

    /**
     * Shared by both add methods and returned directly by getListAll, so changes made through that
     * returned reference affect this list too.
     */
    List<NewsFeedLikeUserVo> mAryLikeUserList = new ArrayList<>();

    @Override
    public int getListCount() {
        return mAryLikeUserList.size();
    }

    @Override
    public void addLikeUserListJson(String Json) {
        JSONArray item;
        JSONArray obj;
        JSONObject jsonViewObject;
        try {
            jsonViewObject = new JSONObject(Json);

            // LIST is read as text and parsed again as an array; a missing LIST throws, the
            // handler below catches it, and nothing is added.
            obj = new JSONArray(jsonViewObject.getString("LIST"));

            for (int i = 0; i < obj.length(); i++) {
               // Only keys actually present are visited, so fields for absent keys stay null and
               // unknown keys are ignored; an empty element gives null names, which throws and
               // stops the loop.
               item = obj.getJSONObject(i).names();
                CLog.d("TONE","item   : "+item);
                NewsFeedLikeUserVo newsFeedLikeUserVo = new NewsFeedLikeUserVo();
                for(int j = 0;j<item.length();j++){
                    String key = item.getString(j);
                    // optString with an empty default supplies text for every key; the key checks
                    // below ignore case, so reg_date and REG_DATE both match.
                    String value = CommonUtils.checkNull( obj.getJSONObject(i).optString(item.getString(j), "") );
                    CLog.d("TONE",i+" / "+j+"  "+key+"  :  "+value);
                    if("REG_DATE".equalsIgnoreCase(key)){
                        newsFeedLikeUserVo.setREG_DATE(value);
                    }else if("UIF_UID".equalsIgnoreCase(key)){
                        newsFeedLikeUserVo.setUIF_UID(value);
                    }else if("USER_INFO".equalsIgnoreCase(key)){
                        // USER_INFO arrives as nested JSON text and is parsed by the shared helper
                        // into a UserInfo.
                        newsFeedLikeUserVo.setUserInfo(JsonParseUtils.getUserInfoJsonParse(value));
                    }
                }

                // Added only after every key of this element is read; an exception inside the loop
                // skips this element and all later ones.
                mAryLikeUserList.add(newsFeedLikeUserVo);

            }
        } catch (Exception e) {
            // Any failure, including malformed JSON, is only logged; the method returns normally.
            CLog.d("TONE",e.toString());
        }
    }
    @Override
    public void listClear() {
        mAryLikeUserList.clear();
    }

    @Override
    public NewsFeedLikeUserVo getListOne(int position) {
        // No bounds check: a position outside 0 to size-1 throws IndexOutOfBoundsException.
        return mAryLikeUserList.get(position);
    }

    @Override
    public List<NewsFeedLikeUserVo> getListAll() {
        return mAryLikeUserList;
    }

    /**
     * Parses poll voter JSON with the same LIST layout, but each element carries the user details
     * as flat keys instead of a nested USER_INFO object.
     */
    public void addPollUserListJson(String data){
        JSONArray item;
        JSONArray obj;
        JSONObject jsonViewObject;
        try {
            jsonViewObject = new JSONObject(data);

            obj = new JSONArray(jsonViewObject.getString("LIST"));



            for (int i = 0; i < obj.length(); i++) {
                item = obj.getJSONObject(i).names();

                CLog.d("TONE","item   : "+item);
                NewsFeedLikeUserVo newsFeedLikeUserVo = new NewsFeedLikeUserVo();
                // Built fresh for every element and attached after the key loop, so each added
                // entry gets a non-null UserInfo even when none of its keys match.
                UserInfo tmp = new UserInfo();

                for(int j = 0;j<item.length();j++){
                    String key = item.getString(j);
                    String value = CommonUtils.checkNull( obj.getJSONObject(i).optString(item.getString(j), "") );
                    CLog.d("TONE",i+" / "+j+"  "+key+"  :  "+value);
                    if("REG_DATE".equalsIgnoreCase(key)){
                        newsFeedLikeUserVo.setREG_DATE(value);
                        // REG_DATE and UIF_UID are written both to the entry and to its UserInfo.
                        tmp.setRegDate(value);
                    }else if("UIF_UID".equalsIgnoreCase(key)){
                        newsFeedLikeUserVo.setUIF_UID(value);
                        tmp.setUifUid(value);
                    }
                    else if("UIF_PICTURE".equalsIgnoreCase(key)){
                        tmp.setUifPicture(value);
                    }
                    else if("UIF_CODE".equalsIgnoreCase(key)){
                        tmp.setUifCode(value);
                    }
                    else if("UIF_NAME".equalsIgnoreCase(key)){
                        tmp.setUifName(value);
                    }
                    else if("CMB_GRADE".equalsIgnoreCase(key)){
                        // The CMB_ keys fill the UserInfo grade, position and title fields.
                        tmp.setUifGrade(value);
                    }
                    else if("CMB_POSITION".equalsIgnoreCase(key)){
                        tmp.setUifPosition(value);
                    }
                    else if("CMB_TITLE".equalsIgnoreCase(key)){
                        tmp.setUifTitle(value);
                    }
                    else if("CGP_NAME".equalsIgnoreCase(key)){
                        tmp.setCgpName(value);
                    }
                    else if("CGP_FULLNAME".equalsIgnoreCase(key)){
                        tmp.setCgpFullName(value);
                    }
                    else if("UBS_STATUS".equalsIgnoreCase(key)){
                        tmp.setUbsStatus(value);
                    }
                    else if("POLL_IDENTIFY".equalsIgnoreCase(key)){
                        // Only the exact, case-sensitive value Y marks the user as selected; y,
                        // empty text or anything else clears it. Users without POLL_IDENTIFY keep
                        // whatever UserInfo starts with.
                        if(value.equals("Y")){
                            tmp.setSelectCheck(true);
                        }else{
                            tmp.setSelectCheck(false);
                        }
                    }

                }
                newsFeedLikeUserVo.setUserInfo(tmp);
                mAryLikeUserList.add(newsFeedLikeUserVo);

            }
        } catch (Exception e) {
            CLog.d("TONE",e.toString());
        }
    }

}
