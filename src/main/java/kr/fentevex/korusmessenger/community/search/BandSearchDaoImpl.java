/*
 * Keeps search results in an in-memory ArrayList and builds them from the server's JSON reply.
 * Only listClear resets the list, so addSearchListJson appends to whatever is already there.
 */
package kr.fentevex.korusmessenger.community.search;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BandSearchDaoImpl implements BandSearchDao {
    private List<BandSearchListVo> mItems;
    public BandSearchDaoImpl() {
        mItems = new ArrayList<BandSearchListVo>();
    }

    @Override
    public void addSearchListJson(String json) {
    	try { 
    		JSONObject root = new JSONObject(json);
    		
    		JSONArray array = new JSONArray(root.getString("LIST"));

    		for(int i=0; i<array.length(); i++) {
    			JSONObject item = array.getJSONObject(i);

                JSONArray items = item.names();
                CLog.d("TONE", "item   : "+items);

                BandSearchListVo ls = new BandSearchListVo();

    			for (int j = 0; j < items.length(); j++) {

                    String key  = items.getString(j);
                    String value = array.getJSONObject(i).optString(items.getString(j), "");
                    value = CommonUtils.checkNull(value);
                    CLog.d("TONE", i+" / "+j+"  "+key+"  :  "+value);

                    if ("JOIN_BAND".equalsIgnoreCase(key) ) {
                        ls.setJOIN_BAND(value);
                    } else if ("REG_DATE".equalsIgnoreCase(key) ) {
                        ls.setREG_DATE(value);
                    } else if ("BAND_CODE".equalsIgnoreCase(key) ) {
                        ls.setBAND_CODE(value);
                    } else if ("REG_NAME".equalsIgnoreCase(key) ) {
                        ls.setREG_NAME(value);
                    } else if ("COVER_IMG".equalsIgnoreCase(key) ) {
                        ls.setCOVER_IMG(value);
                    } else if ("OPEN_TYPE".equalsIgnoreCase(key) ) {
                        ls.setOPEN_TYPE(value);
                    } else if ("REG_ID".equalsIgnoreCase(key) ) {
                        ls.setREG_ID(value);
                    } else if ("BAND_NAME".equalsIgnoreCase(key) ) {
                        ls.setBAND_NAME(value);
                    } else if ("MEMBER_COUNT".equalsIgnoreCase(key) ) {
                        ls.setMEMBER_COUNT(value);
                    } else if ("BAND_COMMENT".equalsIgnoreCase(key) ) {
                        ls.setBAND_COMMENT(value);
                    }

    			}

                ls.setShow(true);
                mItems.add(ls);

    		}

    		
    		 
    	}catch(Exception e){
    		CLog.e("TONE", e.toString());
    	} 
    }

    @Override
    public int getListCout() {
        return mItems.size();
    }

    @Override
    public void listClear() {
    	mItems.clear();
    }

    @Override
    public BandSearchListVo getListOne(int position) {
        return mItems.get(position);
    }

    @Override
    public List<BandSearchListVo> getListAll() {
        // Returns the live list itself, so changes made through it affect this store.
        return mItems;
    }

    @Override
    public void setHideList(int position) {
        // Removes the row outright, so every later row moves down one position. An index out of
        // range throws IndexOutOfBoundsException.
        mItems.remove(position);
    }

}
