package kr.fentevex.korusmessenger.service;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.core.ComPreference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the subscribed topic list that is stored as a JSON array under the "topics" config key.
 */
public class MQTTServiceUtil {
    /**
     * @return 구독중인 토픽ID 목록을 반환
     */
    public static ArrayList<String> getTopicsID() {
        // topicsID 목록에 추가
        ArrayList<String> topicsID = null;

        try{

            String jsondatas = ComPreference.getInstance().getConfigValue("topics");

            // Null means nothing is stored. A caller cannot tell this apart from the null returned
            // after a parse failure.
            if(jsondatas == null){
                return null;
            }

            // Malformed JSON throws here and leaves topicsID null. A bad item further down leaves
            // the list partly filled instead.
            JSONArray tpcArray = new JSONArray(jsondatas);

            topicsID = new ArrayList<>();
            for(int i=0;i<tpcArray.length();i++){
                JSONObject item = tpcArray.getJSONObject(i);

                // An item without topicId contributes "" rather than being skipped, so list
                // indexes keep matching array indexes.
                String id = item.optString("topicId","");
                topicsID.add(id);
            }
        }catch(Exception e){

        }


        return topicsID;
    }

    /**
     * @param userCode 사용자 코드(유아이디)
     * @return 사용자 토픽 목록을 문자열 배열로 반환
     */
    public static String[] getTopics(String userCode) {
        // 사용자코드 + 부가 토픽 ID 목록을 topics 배열에 추가
        String[] topics = null;

        try {
            String jsondatas = ComPreference.getInstance().getConfigValue("topics");

            // An empty string skips parsing and falls through to the one-element array that holds
            // only the user code.
            if (jsondatas != null && jsondatas.length() > 0) {
                JSONArray tpcArray = new JSONArray(jsondatas);
                // One extra slot is reserved because index 0 always holds userCode. For example, 3
                // stored topics give an array of length 4.
                topics = new String[tpcArray.length() + 1];
                // 토픽 목록에 사용자코드를 추가
                topics[0] = userCode;

                // 배열에 추가
                for (int i = 0; i < tpcArray.length(); i++) {
                    JSONObject item = tpcArray.getJSONObject(i);
                    topics[i + 1] = item.optString("topicId", "");
                }
            } else {
                // 하나짜리 배열 생성
                topics = new String[1];
                // 토픽 목록에 사용자코드를 추가
                topics[0] = userCode;
            }
        } catch (Exception e) {

        }

        // Returns null only when parsing fails before allocation. Elements can still be null if a
        // later item fails.
        return topics;
    }
}
