/*
 * Parses the "LIST" field of a server response into FavoritesVO items kept in one in-memory list.
 * Parses append to the list, listClear empties it, and the getters read the same list.
 */
package kr.fentevex.korusmessenger.tab.service;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.favorites.vo.FavoritesVO;
import kr.fentevex.korusmessenger.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 서버의 즐겨찾기 목록("LIST")을 파싱하여 보관한다.
 */
public class FavoritesServiceImpl implements FavoritesService {

    private ArrayList<FavoritesVO> mItems = new ArrayList<FavoritesVO>();

    @Override
    public void addFavoritesListJson(String response) {
        try {
            // LIST is read as a string and parsed again, so it works whether the server sends an
            // array or the array's JSON text.
            JSONArray list = new JSONArray(new JSONObject(response).getString("LIST"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                JSONArray keys = obj.names();
                FavoritesVO vo = new FavoritesVO();
                // Keys are matched ignoring case, and unknown keys are skipped. An empty object
                // has null names, which gives an empty VO.
                for (int j = 0; keys != null && j < keys.length(); j++) {
                    String key = keys.getString(j);
                    String value = CommonUtils.checkNull(obj.optString(key, ""));

                    if ("lucUid".equalsIgnoreCase(key)) vo.setLucUid(value);
                    else if ("lucGid".equalsIgnoreCase(key)) vo.setLucGid(value);
                    else if ("lucLid".equalsIgnoreCase(key)) vo.setLucLid(value);
                    else if ("lucName".equalsIgnoreCase(key)) vo.setLucName(value);
                    else if ("lucUrl".equalsIgnoreCase(key)) vo.setLucUrl(value);
                    else if ("lucType".equalsIgnoreCase(key)) vo.setLucType(value);
                    else if ("lucRegDate".equalsIgnoreCase(key)) vo.setLucRegDate(value);
                }
                // If parsing fails part-way, items already added stay in the list and the rest of
                // the response is dropped.
                mItems.add(vo);
            }
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }
    }

    @Override
    public void listClear() {
        mItems.clear();
    }

    @Override
    public int getListCount() {
        return mItems.size();
    }

    @Override
    public FavoritesVO getListOne(int position) {
        // An empty list gives null; on a non-empty list, an index outside the list throws
        // IndexOutOfBoundsException.
        if (mItems.size() == 0)
            return null;

        return mItems.get(position);
    }

    @Override
    public List<FavoritesVO> getListAll() {
        // 내부 목록 그대로: FavoritesList 가 항목을 직접 고친다.
        return mItems;
    }

}
