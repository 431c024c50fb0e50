/*
 * Parses server JSON responses into calendar value objects and keeps the results in memory for
 * later lookup. Each add method reads the "LIST" array of a response, walks each element's keys,
 * and copies values whose key matches a known name (case ignored) into setters; other keys are
 * dropped. Schedule entries and memos are appended to two lists that grow until the matching clear
 * method is called, so a caller that wants only the newest response must clear before adding. The
 * detail parse instead rebuilds one shared object, and its nested participant array goes through
 * getUserInfoJsonParse. Getters hand back the stored list or object itself.
 */
package kr.fentevex.korusmessenger.calendar.service;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarDetailListVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarListVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarMemoVO;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarUserVO;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @file  PersonalCalendarDaoImpl.java
* @brief 개인 일정 json parsing 및 목록 보관/조회 수행하는 클래스
**/
public class PersonalCalendarDaoImpl implements PersonalCalendarDao {

    /**
     * Schedule entries from every addCalendarListJson call since the last listCalendarClear, in
     * response order; getCalendarListAll returns this same instance.
     */
    private ArrayList<PersonalCalendarListVO> mCalendarItems = new ArrayList<PersonalCalendarListVO>();
    /**
     * Memo entries accumulated by addCalendarMemoListJson until listCalendarMemoClear; read by
     * getCalendarMemoListOne and getCalendarMemoListAll.
     */
    private ArrayList<PersonalCalendarMemoVO> mCalendarMemoItems = new ArrayList<PersonalCalendarMemoVO>();
    /**
     * The detail object, replaced with a fresh one at each addCalendarOneListJson call; callers of
     * getCalendarDetailOne share the current instance.
     */
    private PersonalCalendarDetailListVO mPersonalCalendarDetailListVO = new PersonalCalendarDetailListVO();

    /**
     * Package-private, so instances are created only inside this package, as the service class
     * does when it builds the object it delegates to.
     */
    PersonalCalendarDaoImpl() {}

    /**
     * @fn addCalendarListJson(String response)
     * @brief 개인 일정 목록에 json parsing
     * @param String response
     * @return void
     */
    @Override
    public void addCalendarListJson(String response) {

        // Any failure (bad JSON, a missing LIST key, a non-object element) is caught and logged,
        // so the method never throws; entries appended before the failure stay in the list and the
        // entry being built is dropped.
        try {

            JSONObject object = new JSONObject(response);
            // The LIST value is read as a string and parsed a second time into an array, so a
            // response like {"LIST":[{...},{...}]} gives one pass of the outer loop per element.
            JSONArray arryList = new JSONArray(object.getString("LIST"));

            int arrySize = arryList.length();

            // Each element is fetched again by index inside the inner loop, so every key lookup
            // reads from the same element x.
            for(int x = 0 ; x < arrySize ; x ++){
                // names() gives the keys actually present in this element; an element with no keys
                // gives null here, and the exception from keys.length() ends the parse at that
                // element.
                JSONArray keys = arryList.getJSONObject(x).names();

                CLog.d("TONE", "item   : " + keys);

                PersonalCalendarListVO item = new PersonalCalendarListVO();

                /* 일정 당 아이템 객체 */
                for( int i = 0; i < keys.length(); i++ ) {
                    String key = keys.getString( i );

                    // Values are read as strings whatever their JSON type, so a number such as 9
                    // is stored as "9".
                    String value = CommonUtils.checkNull(arryList.getJSONObject(x).optString(keys.getString(i), ""));
                    CLog.d("TONE", x + " / " + i + "  " + key + "  :  " + value );
                    // Matching ignores case, so "CALCODE" and "calcode" both set calCode; a key
                    // that matches no branch sets nothing on the item.
                    if ( "calCode".equalsIgnoreCase( key ) ) {
                        item.setCalCode(value);
                    } else if ( "uifUid".equalsIgnoreCase( key ) ) {
                        item.setUifUid(value);
                    } else if ( "uifName".equalsIgnoreCase( key ) ) {
                        item.setUifName(value);
                    } else if ( "calTitle".equalsIgnoreCase( key ) ) {
                        item.setCalTitle(value);
                    } else if ( "calStartDate".equalsIgnoreCase( key ) ) {
                        item.setCalStartDate(value);
                    } else if ( "calStartHour".equalsIgnoreCase( key ) ) {
                        item.setCalStartHour(value);
                    } else if ( "calMine".equalsIgnoreCase( key ) ) {
                        item.setCalMine(value);
                    } else if ( "calColor".equalsIgnoreCase( key ) ) {
                        item.setCalColor(value);
                    } else if ( "calType".equalsIgnoreCase( key ) ) {
                        item.setCalType(value);
                    } else if ( "ccmTopClassName".equalsIgnoreCase( key )) {
                        item.setCcmTopClassName(value);
                    } else if ( "cgpName".equalsIgnoreCase( key ) ) {
                        item.setCgpName(value);
                    }
                }
                // Appended even when no key matched, so each element of LIST becomes exactly one
                // entry.
                mCalendarItems.add(item);
            }

        } catch( Exception e ) {
            // Only the exception's text is logged and the caller gets no signal, so an unchanged
            // list after this call can mean either an empty LIST or a parse failure.
            CLog.d("TONE", e.toString());
        }
    }

    /**
     * @fn listCalendarClear()
     * @brief 개인 일정 목록 Clear
     * @param void
     * @return void
     */
    @Override
    public void listCalendarClear() {
        // Empties the same list instance, so a list obtained earlier from getCalendarListAll
        // becomes empty too.
        this.mCalendarItems.clear();
    }

    /**
     * @fn getCalendarListAll()
     * @brief 개인 일정 목록 리턴
     * @param void
     * @return List<PersonalCalendarListVO>
     */
    @Override
    public List<PersonalCalendarListVO> getCalendarListAll() {
        // Returns the internal list, not a copy; later adds and clears show up in it, and changes
        // the caller makes to it change the stored entries.
        return mCalendarItems;
    }

    /**
     * @fn addCalendarOneListJson(String response)
     * @brief 개인 일정 개별에 json parsing
     * @param String response
     * @return void
     */
    @Override
    public void addCalendarOneListJson(String response) {

        // Replaced before parsing, so a failed or empty response leaves a blank detail object
        // instead of the previous schedule's values; a reference returned earlier by
        // getCalendarDetailOne still points at the old object.
        mPersonalCalendarDetailListVO = new PersonalCalendarDetailListVO();

        try {

            JSONObject object = new JSONObject(response);
            JSONArray arryList = new JSONArray(object.getString("LIST"));

            int arrySize = arryList.length();

            // All elements write into the same object, so if LIST holds two entries a key in the
            // second overwrites the first's value, while keys only the first has keep its values.
            for(int x = 0 ; x < arrySize ; x ++){

                JSONArray keys = arryList.getJSONObject(x).names();

                CLog.d("TONE", "item   : " + keys);
                /* 상세 정보 객체에 값 설정 */
                for( int i = 0; i < keys.length(); i++ ) {
                    String key = keys.getString( i );

                    String value = CommonUtils.checkNull(arryList.getJSONObject(x).optString(keys.getString(i), ""));
                    CLog.d("TONE", x + " / " + i + "  " + key + "  :  " + value );
                    // The detail keys cover every list key plus end date and hour, alarm,
                    // location, device, registration date, schCode, description and participants,
                    // which are captured only here.
                    if ( "calCode".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalCode(value);
                    } else if ( "uifUid".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setUifUid(value);
                    } else if ( "uifName".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setUifName(value);
                    } else if ( "calTitle".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalTitle(value);
                    } else if ( "calDesc".equalsIgnoreCase( key ) ) {
                        // calDesc is passed through AES128NewChiper.AESDecryption before storing,
                        // so the detail object holds the result of that call rather than the raw
                        // field.
                        String decValue = AES128NewChiper.AESDecryption(value);
                        mPersonalCalendarDetailListVO.setCalDesc(decValue);
                    } else if ( "calStartDate".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalStartDate(value);
                    } else if ( "calStartHour".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalStartHour(value);
                    } else if ( "calEndDate".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalEndDate(value);
                    } else if ( "calEndHour".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalEndHour(value);
                    } else if ( "calAlramTime".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalAlramTime(value);
                    } else if ( "calAlram".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalAlram(value);
                    } else if ( "calLocationDesc".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalLocationDesc(value);
                    } else if ( "calLocationLatitude".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalLocationLatitude(value);
                    } else if ( "calLocationLongitute".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalLocationLongitute(value);
                    } else if ( "calDevice".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalDevice(value);
                    } else if ( "calRegDate".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalRegDate(value);
                    } else if ( "schCode".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setSchCode(value);
                    } else if ( "calMine".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalMine(value);
                    } else if ( "calColor".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalColor(value);
                    } else if ( "calType".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCalType(value);
                    } else if ( "calUserList".equalsIgnoreCase( key ) ) {
                        // The participant field arrives as the JSON text of a nested array; it is
                        // parsed into user objects, and a parse failure there yields the users
                        // built so far, or an empty list.
                        mPersonalCalendarDetailListVO.setCalUserList(getUserInfoJsonParse(value));
                    } else if ( "ccmTopClassName".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCcmTopClassName(value);
                    } else if ( "cgpName".equalsIgnoreCase( key ) ) {
                        mPersonalCalendarDetailListVO.setCgpName(value);
                    }
                }
            }
        } catch( Exception e ) {
            CLog.d("TONE", e.toString());
        }
    }

    /**
     * @fn getCalendarDetailOne()
     * @brief 개별 캘린더 정보 return
     * @param void
     * @return PersonalCalendarDetailListVO
     */
    @Override
    public PersonalCalendarDetailListVO getCalendarDetailOne() {
        // Returns the object from the latest addCalendarOneListJson, or the blank one created with
        // this instance if none has run yet.
        return mPersonalCalendarDetailListVO;
    }

    /**
     * @fn addCalendarMemoListJson(String response)
     * @brief 개인 일정 메모 목록에 json parsing
     * @param String response
     * @return void
     */
    @Override
    public void addCalendarMemoListJson(String response) {

        try {

            JSONObject object = new JSONObject(response);
            // Same LIST handling as the schedule list: each element becomes one memo appended to
            // the memo list, and a failure stops further appends without undoing earlier ones.
            JSONArray arryList = new JSONArray(object.getString("LIST"));

            int arrySize = arryList.length();

            for(int x = 0 ; x < arrySize ; x ++){
                JSONArray keys = arryList.getJSONObject(x).names();

                CLog.d("TONE", "item   : " + keys);
                // A fresh memo object per element, so values never carry over between memos the
                // way they do in the detail parse.
                PersonalCalendarMemoVO item = new PersonalCalendarMemoVO();

                /* 메모 당 아이템 객체 */
                for( int i = 0; i < keys.length(); i++ ) {
                    String key = keys.getString( i );

                    String value = CommonUtils.checkNull(arryList.getJSONObject(x).optString(keys.getString(i), ""));
                    CLog.d("TONE", x + " / " + i + "  " + key + "  :  " + value );
                    if ( "memoCode".equalsIgnoreCase( key ) ) {
                        item.setMemoCode(value);
                    } else if ( "uifUid".equalsIgnoreCase( key ) ) {
                        item.setUifUid(value);
                    } else if ( "openType".equalsIgnoreCase( key ) ) {
                        item.setOpenType(value);
                    } else if ( "memoContent".equalsIgnoreCase( key ) ) {
                        // memoContent is the only memo field passed through AESDecryption; all
                        // other memo fields are stored as read.
                        String decValue = AES128NewChiper.AESDecryption(value);
                        item.setMemoContent(decValue);
                    } else if ( "calCode".equalsIgnoreCase( key ) ) {
                        item.setCalCode(value);
                    } else if ( "memoDevice".equalsIgnoreCase( key ) ) {
                        item.setMemoDevice(value);
                    } else if ( "memoRegDate".equalsIgnoreCase( key ) ) {
                        item.setMemoRegDate(value);
                    } else if ( "uifName".equalsIgnoreCase( key ) ) {
                        item.setUifName(value);
                    } else if ( "cmbGrade".equalsIgnoreCase( key ) ) {
                        item.setCmbGrade(value);
                    } else if ( "cgpName".equalsIgnoreCase( key ) ) {
                        item.setCgpName(value);
                    } else if ( "uifPicture".equalsIgnoreCase( key ) ) {
                        item.setUifPicture(value);
                    } else if ( "ccmTopClassName".equalsIgnoreCase( key )) {
                        item.setCcmTopClassName(value);
                    }
                }
                // Memos are appended without checking memoCode, so parsing the same response twice
                // without a clear stores each memo twice.
                mCalendarMemoItems.add(item);
            }

        } catch( Exception e ) {
            CLog.d("TONE", e.toString());
        }
    }

    /**
     * @fn listCalendarMemoClear()
     * @brief 개인 일정 메모 목록 Clear
     * @param void
     * @return void
     */
    @Override
    public void listCalendarMemoClear() {
        // Clears the instance that getCalendarMemoListAll hands out, so earlier references see the
        // empty list as well.
        this.mCalendarMemoItems.clear();
    }

    /**
     * @fn getCalendarMemoListOne(int position)
     * @brief 개인 일정 메모 개별 리턴 (목록이 비어 있으면 null)
     * @param int position
     * @return PersonalCalendarMemoVO
     */
    @Override
    public PersonalCalendarMemoVO getCalendarMemoListOne(int position) {
        // An empty list gives null instead of an exception; for a non-empty list the position must
        // be in 0..size-1, otherwise ArrayList.get throws IndexOutOfBoundsException, for example
        // position 3 with three memos.
        if(mCalendarMemoItems.size() == 0){
            return null;
        }
        return mCalendarMemoItems.get(position);
    }

    /**
     * @fn getCalendarMemoListAll()
     * @brief 개인 일정 메모 목록 리턴
     * @param void
     * @return List<PersonalCalendarMemoVO>
     */
    @Override
    public List<PersonalCalendarMemoVO> getCalendarMemoListAll() {
        // The live internal list, with the same sharing as getCalendarListAll.
        return mCalendarMemoItems;
    }

    /**
     * @fn getUserInfoJsonParse(String username)
     * @brief 일정 참여자 목록 json parsing
     * @param String username
     * @return List<PersonalCalendarUserVO>
     */
    public List<PersonalCalendarUserVO> getUserInfoJsonParse(String username) {

        // A new list per call, owned by the caller; unlike the other parsers this one changes no
        // field of the instance.
        List<PersonalCalendarUserVO> mCalendarUserItems = new ArrayList<>();

        try {
            // The argument is raw array text, not an object with a LIST key, so
            // "[{\"uifUid\":\"a\"}]" yields one user with uifUid set to "a".
            JSONArray arryList = new JSONArray(username);
            int arrySize = arryList.length();

            for(int x = 0 ; x < arrySize ; x ++){
                JSONArray keys = arryList.getJSONObject(x).names();

                CLog.d("TONE", "item   : " + keys);

                PersonalCalendarUserVO item = new PersonalCalendarUserVO();
                /* 사용자 당 아이템 객체 */
                for( int i = 0; i < keys.length(); i++ ) {
                    String key = keys.getString( i );

                    String value = CommonUtils.checkNull(arryList.getJSONObject(x).optString(keys.getString(i), ""));
                    CLog.d("TONE", x + " / " + i + "  " + key + "  :  " + value );
                    if ( "calCode".equalsIgnoreCase( key ) ) {
                        item.setCalCode(value);
                    } else if ( "uifUid".equalsIgnoreCase( key ) ) {
                        item.setUifUid(value);
                    } else if ( "uifName".equalsIgnoreCase( key ) ) {
                        item.setUifName(value);
                    } else if ( "calAlramTime".equalsIgnoreCase( key ) ) {
                        item.setCalAlramTime(value);
                    } else if ( "calAlram".equalsIgnoreCase( key ) ) {
                        item.setCalAlram(value);
                    } else if ( "calMine".equalsIgnoreCase( key ) ) {
                        item.setCalMine(value);
                    } else if ( "calColor".equalsIgnoreCase( key ) ) {
                        item.setCalColor(value);
                    } else if ( "calType".equalsIgnoreCase( key ) ) {
                        item.setCalType(value);
                    } else if ( "rejectContent".equalsIgnoreCase( key ) ) {
                        String decValue = AES128NewChiper.AESDecryption(value);
                        // rejectContent is the only participant field passed through AESDecryption
                        // before storing.
                        item.setRejectContent(decValue);
                    } else if ( "calRegDate".equalsIgnoreCase( key ) ) {
                        item.setCalRegDate(value);
                    } else if ( "ubsStatus".equalsIgnoreCase( key ) ) {
                        item.setUbsStatus(value);
                    } else if( "ccmTopClassName".equalsIgnoreCase( key ) ){
                        item.setCcmTopClassName(value);
                    } else if( "cgpName".equalsIgnoreCase( key ) ){
                        item.setCgpName(value);
                    }
                }
                // Each array element becomes one user, even if none of its keys matched a branch.
                mCalendarUserItems.add(item);
            }

        } catch( Exception e ) {
            CLog.d("TONE", e.toString());
        }

        // Returned after a caught exception too, so callers always receive a non-null list.
        return mCalendarUserItems;
    }

    /**
     * Reads one key as a string, returning "" when the key is absent or holds JSON null, since
     * isNull is true in both cases.
     */
    public static String stringOrEmpty(JSONObject object, String value)throws JSONException {
        String result = "";
        if(object.isNull(value)){
            return result;
        } else {
            // The cast expects a string value; a value of another type, such as the number 5,
            // makes it throw ClassCastException rather than JSONException.
            return (String) object.get(value);
        }
    }
}
