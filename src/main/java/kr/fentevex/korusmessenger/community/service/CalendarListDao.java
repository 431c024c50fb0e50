/*
 * Parses JSON schedule lists into CalendarListVo objects held in memory and answers lookups by
 * index or by start date. addCalendarListJson appends entries from the "LIST" array, decrypting
 * the description field, and listClear empties them; the day queries then scan entries in
 * insertion order. A second list is reused as the result buffer for getCalendarDayList, so each
 * call overwrites what the previous call returned. Parse errors are logged and swallowed, keeping
 * entries appended before the failure.
 */
package kr.fentevex.korusmessenger.community.service;

import java.util.ArrayList;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.community.vo.CalendarListVo;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarListDao {

    private ArrayList<CalendarListVo> mItems = new ArrayList<>();
    /**
     * The same instance is returned by every getCalendarDayList call; a caller holding an earlier
     * result sees it cleared and refilled.
     */
    private ArrayList<CalendarListVo> mDayItems = new ArrayList<>();

    public void addCalendarListJson(String strJson) {
        try {
            JSONObject joRoot = new JSONObject(strJson);
            // A missing "LIST" key or bad array text throws here and ends the call with nothing
            // added.
            JSONArray jaBands = new JSONArray(joRoot.getString("LIST"));
            for (int i = 0; i < jaBands.length(); i++) {
                JSONArray jaItemKeys = jaBands.getJSONObject(i).names();
                CLog.d("TONE", "item   : " + jaItemKeys);
                CalendarListVo listVo = new CalendarListVo();
                for (int k = 0; k < jaItemKeys.length(); k++) {
                    String strKey = jaItemKeys.getString(k);
                    String strVal = CommonUtils.checkNull(jaBands.getJSONObject(i).optString(jaItemKeys.getString(k), ""));
                    CLog.d("TONE", i + " / " + k + "  " + strKey + "  :  " + strVal);
                    // Keys match case-insensitively and unknown keys are ignored.
                    if ("SCH_START_DATE".equalsIgnoreCase(strKey)) {
                        listVo.setSCH_START_DATE(strVal);

                    } else if ("ALRAM_YN".equalsIgnoreCase(strKey)) {
                        listVo.setALRAM_YN(strVal);

                    } else if ("BAND_CODE".equalsIgnoreCase(strKey)) {
                        listVo.setBAND_CODE(strVal);

                    } else if ("SCH_LOCATION_LONGITUTE".equalsIgnoreCase(strKey)) {
                        listVo.setSCH_LOCATION_LONGITUTE(strVal);

                    } else if ("SCH_LOCATION_LATITUDE".equalsIgnoreCase(strKey)) {
                        listVo.setSCH_LOCATION_LATITUDE(strVal);

                    } else if ("SCH_END_DATE".equalsIgnoreCase(strKey)) {
                        listVo.setSCH_END_DATE(strVal);

                    } else if ("ALRAM_TIME".equalsIgnoreCase(strKey)) {
                        listVo.setALRAM_TIME(strVal);

                    } else if ("SCH_END_HOUR".equalsIgnoreCase(strKey)) {
                        listVo.setSCH_END_HOUR(strVal);

                    } else if ("SCH_LOCATION_DESC".equalsIgnoreCase(strKey)) {
                        listVo.setSCH_LOCATION_DESC(strVal);

                    } else if ("SCH_START_HOUR".equalsIgnoreCase(strKey)) {
                        listVo.setSCH_START_HOUR(strVal);

                    } else if ("UIF_NAME".equalsIgnoreCase(strKey)) {
                        listVo.setUIF_NAME(strVal);

                    } else if ("SCH_ALRAM".equalsIgnoreCase(strKey)) {
                        listVo.setSCH_ALRAM(strVal);

                    } else if ("SCH_DESC".equalsIgnoreCase(strKey)) {
                        // Only the description is decrypted; every other value is stored as
                        // received. Any exception from this call reaches the catch below and stops
                        // the remaining objects.
                        listVo.setSCH_DESC(AES128NewChiper.AESDecryption(strVal));

                    } else if ("SCH_REG_DATE".equalsIgnoreCase(strKey)) {
                        listVo.setSCH_REG_DATE(strVal);

                    } else if ("SCH_TITLE".equalsIgnoreCase(strKey)) {
                        listVo.setSCH_TITLE(strVal);

                    } else if ("UIF_UID".equalsIgnoreCase(strKey)) {
                        listVo.setUIF_UID(strVal);

                    } else if ("SCH_CODE".equalsIgnoreCase(strKey)) {
                        listVo.setSCH_CODE(strVal);

                    } else if ("TOP_CLASSNAME".equalsIgnoreCase(strKey)) {
                        listVo.setTOP_CLASSNAME(strVal);
                    }
                }
                // Appended without any duplicate check, so loading the same JSON twice lists each
                // schedule twice.
                mItems.add(listVo);
            }

        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }
    }

    /**
     * Clears only mItems; mDayItems keeps the last day result until getCalendarDayList runs again.
     */
    public void listClear() {
        mItems.clear();
    }

    /**
     * Returns the live list, empty rather than null when there are no entries.
     */
    public ArrayList<CalendarListVo> getListAll() {
        return mItems;
    }

    /**
     * No empty or range check, so a bad position throws IndexOutOfBoundsException.
     */
    public CalendarListVo getListAllPosition(int position) {
        return mItems.get(position);
    }

    /**
     * Matches by exact string equality against each start date, so strDate must use the same
     * format as the server values and must not be null, since equals is called on it; an entry
     * with a null start date just does not match.
     */
    public ArrayList<CalendarListVo> getCalendarDayList(String strDate) {
        mDayItems.clear();
        for (int i = 0; i < mItems.size(); i++) {
            if (strDate.equals(mItems.get(i).getSCH_START_DATE())) {
                mDayItems.add(mItems.get(i));
            }
        }
        return mDayItems;
    }

    /**
     * Gives the index of the first entry whose start date equals strDate, or -1 if none does; for
     * start dates A, B, B a query for B returns 1, which can be passed to getCalendarDay.
     */
    public int getCalendarDayPosition(String strDate) {
        for (int i = 0; i < mItems.size(); i++) {
            if (strDate.equals(mItems.get(i).getSCH_START_DATE())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same lookup as getListAllPosition, with the same out-of-range exception.
     */
    public CalendarListVo getCalendarDay(int position) {
        return mItems.get(position);
    }
}
