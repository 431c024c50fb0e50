/*
 * Turns a JSON response into BandListVo objects and keeps them in an in-memory list that grows
 * across calls until listClear empties it. addBandListJson reads the "LIST" value as a string,
 * parses it as an array, maps each object's keys onto setters, and appends the result. Callers
 * then read back through getListCount, getListOne and getListAll. Parse errors are logged and
 * swallowed, so items appended before a failure stay in the list. The constructor is
 * package-private, so instances are made inside this package, as BandMainServiceImpl does.
 */
package kr.fentevex.korusmessenger.community.service;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BandMainDaoImpl implements BandMainDao {

    /**
     * The one list every method works on; it is never replaced, only cleared, so getListAll hands
     * out this live instance.
     */
    private ArrayList<BandListVo> mItems = new ArrayList<BandListVo>();

    BandMainDaoImpl() {
    }

    @Override
    public int getListCount() {
        return mItems.size();
    }

    @Override
    public void addBandListJson(String strJson) {
        try {
            // A missing "LIST" key or bad array text throws here and jumps to the catch, adding
            // nothing from this call.
            JSONObject joRoot = new JSONObject(strJson);
            JSONArray jaBands = new JSONArray(joRoot.getString("LIST"));
            for (int i = 0; i < jaBands.length(); i++) {
                JSONArray jaItemKeys = jaBands.getJSONObject(i).names();
                CLog.d("TONE", "item   : " + jaItemKeys);
                BandListVo bandListVo = new BandListVo();
                for (int k = 0; k < jaItemKeys.length(); k++) {
                    String strKey = jaItemKeys.getString(k);
                    // Keys come from names(), so each lookup finds its key; the "" default and
                    // checkNull only shape the value text.
                    String strVal = CommonUtils.checkNull(jaBands.getJSONObject(i).optString(jaItemKeys.getString(k), ""));
                    CLog.d("TONE", i + " / " + k + "  " + strKey + "  :  " + strVal);

                    // Keys match case-insensitively and any key not listed below is ignored.
                    if ("BAND_CODE".equalsIgnoreCase(strKey)) {
                        bandListVo.setBAND_CODE(strVal);

                    } else if ("BAND_NAME".equalsIgnoreCase(strKey)) {
                        bandListVo.setBAND_NAME(strVal);

                    } else if ("BAND_COMMENT".equalsIgnoreCase(strKey)) {
                        bandListVo.setBAND_COMMENT(strVal);

                    } else if ("REG_NAME".equalsIgnoreCase(strKey)) {
                        bandListVo.setREG_NAME(strVal);

                    } else if ("RECEIVE_NAME".equalsIgnoreCase(strKey)) {
                        bandListVo.setREG_NAME(strVal);

                    } else if ("REG_DATE".equalsIgnoreCase(strKey)) {
                        bandListVo.setREG_DATE(strVal);

                    } else if ("OPEN_TYPE".equalsIgnoreCase(strKey)) {
                        bandListVo.setOPEN_TYPE(strVal);

                    } else if ("COVER_IMG".equalsIgnoreCase(strKey)) {
                        bandListVo.setCOVER_IMG(strVal);

                    } else if ("ACCESS_DATE".equalsIgnoreCase(strKey)) {
                        bandListVo.setACCESS_DATE(strVal);

                    } else if ("MEM_TYPE".equalsIgnoreCase(strKey)) {
                        bandListVo.setMEM_TYPE(strVal);

                    } else if ("BAND_NEW_STALK".equalsIgnoreCase(strKey)) {
                        bandListVo.setBAND_NEW_STALK(strVal);

                    } else if ("MEMBER_COUNT".equalsIgnoreCase(strKey)) {
                        bandListVo.setMEMBER_COUNT(strVal);

                    } else if ("REG_ID".equalsIgnoreCase(strKey)) {
                        bandListVo.setREG_ID(strVal);

                    } else if ("JOIN_TYPE".equalsIgnoreCase(strKey)) {
                        bandListVo.setJOIN_TYPE(strVal);

                    } else if ("BAND_FAVO_TYPE".equalsIgnoreCase(strKey)) {
                        bandListVo.setBAND_FAVO_TYPE(strVal);
                    }
                }

                // A JOIN_TYPE that is still null after the key loop becomes "C"; a value set from
                // a present key is left as it is.
                if (bandListVo.getJOIN_TYPE() == null) {
                    bandListVo.setJOIN_TYPE("C");
                }

                // Appends rather than replaces, so calling twice with the same JSON gives each
                // band twice.
                mItems.add(bandListVo);
            }

        } catch (Exception e) {
            // The caller gets no signal of failure; any objects parsed before the error remain in
            // mItems.
            CLog.d("TONE", e.toString());
        }
    }

    @Override
    public void listClear() {
        mItems.clear();
    }

    @Override
    public BandListVo getListOne(int position) {
        // An empty list gives null instead of throwing, but a non-empty list with an out-of-range
        // position still throws from ArrayList.get.
        if (mItems.size() ==0){
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public List<BandListVo> getListAll() {
        // Returns null rather than an empty list when there are no items; otherwise the live
        // internal list, so changes made through it change this store.
        if (mItems.size() == 0 ){
            return null;
        }
        return mItems;
    }
}
