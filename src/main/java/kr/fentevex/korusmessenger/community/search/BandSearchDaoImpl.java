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
    		
    		// LIST is read as a string and parsed again as an array, so a missing LIST key throws
    		// and adds nothing.
    		JSONArray array = new JSONArray(root.getString("LIST"));

    		for(int i=0; i<array.length(); i++) {
    			JSONObject item = array.getJSONObject(i);

                JSONArray items = item.names();
                CLog.d("TONE", "item   : "+items);

                BandSearchListVo ls = new BandSearchListVo();

    			for (int j = 0; j < items.length(); j++) {

                    String getName  = items.getString(j);
                    // A missing or null value becomes "" and then goes through checkNull, so
                    // setters never receive JSON null.
                    String getValue = array.getJSONObject(i).optString(items.getString(j), "");
                    getValue = CommonUtils.checkNull(getValue);
                    CLog.d("TONE", i+" / "+j+"  "+getName+"  :  "+getValue);

                    // Key matching ignores case, and unknown keys are dropped.
                    if ("JOIN_BAND".equalsIgnoreCase(getName) ) {
                        ls.setJOIN_BAND(getValue);
                    } else if ("REG_DATE".equalsIgnoreCase(getName) ) {
                        ls.setREG_DATE(getValue);
                    } else if ("BAND_CODE".equalsIgnoreCase(getName) ) {
                        ls.setBAND_CODE(getValue);
                    } else if ("REG_NAME".equalsIgnoreCase(getName) ) {
                        ls.setREG_NAME(getValue);
                    } else if ("COVER_IMG".equalsIgnoreCase(getName) ) {
                        ls.setCOVER_IMG(getValue);
                    } else if ("OPEN_TYPE".equalsIgnoreCase(getName) ) {
                        ls.setOPEN_TYPE(getValue);
                    } else if ("REG_ID".equalsIgnoreCase(getName) ) {
                        ls.setREG_ID(getValue);
                    } else if ("BAND_NAME".equalsIgnoreCase(getName) ) {
                        ls.setBAND_NAME(getValue);
                    } else if ("MEMBER_COUNT".equalsIgnoreCase(getName) ) {
                        ls.setMEMBER_COUNT(getValue);
                    } else if ("BAND_COMMENT".equalsIgnoreCase(getName) ) {
                        ls.setBAND_COMMENT(getValue);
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
        return (BandSearchListVo)mItems.get(position);
    }

    @Override
    public List<BandSearchListVo> getListAll() {
        return mItems;
    }

    @Override
    public void setHideList(int position) {
        // This removes the row outright instead of toggling the show flag set during parsing.
        mItems.remove(position);
    }

}
