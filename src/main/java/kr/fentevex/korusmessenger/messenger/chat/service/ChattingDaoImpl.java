/*
 * Keeps the in-memory state behind one chat room screen: an ordered list of message rows, a
 * separate list of pending own messages, the room's users and its members. Server JSON, outgoing
 * messages and incoming pushes become ChatTalkListContentVo rows, with content decrypted through
 * AES128NewChiper. Most adders then call settingDate, which strips and rebuilds the date-header
 * rows (data type "D") so that a header comes before the first message of each day. Search keeps
 * its state as flags on the rows: addFindList sets them, the find*Position methods walk them by
 * index, and findListClear resets them. Send status is an int on each row: 1 when queued, 2 when
 * loaded, received or confirmed by a push, 3 on timeout.
 */
package kr.fentevex.korusmessenger.messenger.chat.service;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.messenger.vo.ChatRoomInfoVo;
import kr.fentevex.korusmessenger.messenger.vo.ChatTalkListContentVo;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.service.vo.ChattingMsgVo;
import kr.fentevex.korusmessenger.service.vo.MemberStatusVo;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChattingDaoImpl implements ChattingDao {

	/**
	 * Holds the room code, name and delete date, overwritten on each addLastTalkListJson call;
	 * getChatRoomInfo hands out this same object.
	 */
	ChatRoomInfoVo mChatInfo = new ChatRoomInfoVo();
	/**
	 * getListAll returns this list itself, so positions used by callers, search and
	 * setSendMsgOverTime all count the date-header rows too.
	 */
	List<ChatTalkListContentVo> mContentList = new ArrayList<>();	//대화내용 리스트
	List<ChatTalkListContentVo> mFindList = new ArrayList<>();		//검색 리스트

	/**
	 * Own messages added by addMyTempMessage; they get no date rows and are read back only by
	 * puhsCompareToMyMSG.
	 */
	List<ChatTalkListContentVo> mTempList = new ArrayList<>();
	List<NewsFeedVoBasicPictures> mFileList = new ArrayList<>();

	/**
	 * Replaced on every addChatUserListJson call and may end up null there, which is why the
	 * user-list getters guard against null.
	 */
	private ArrayList<UserInfo> chatUserList = new ArrayList<>();
	List<MemberStatusVo> memberStatusList = new ArrayList<>();      //채팅방 멤버 리스트
	private Context mContext;


	/**
	 * The context is used only to read string resources for date headers and weekday names.
	 */
	public ChattingDaoImpl(Context context){
		this.mContext = context;	
	}
	
	@Override
	public int getListCount() {
		if(mContentList == null){
			return 0;
		}
		return mContentList.size();
	}

	@Override
	public void addLastTalkListJson(String responseData) {

		try {
			// Any parse or decryption failure falls to the catch below: rows already inserted
			// stay, but settingDate is skipped for that response.
			JSONObject jsonObject = new JSONObject(responseData);
			String mcuDeleteDate = JsonParseUtils.stringOrEmpty(jsonObject,"mcuDeleteDate");

			String mcrCode = JsonParseUtils.stringOrEmpty(jsonObject, "mcrCode");
			String mcrName = JsonParseUtils.stringOrEmpty(jsonObject, "mcrName");

			mChatInfo.setMcuDeleteDate(mcuDeleteDate);
			mChatInfo.setMcrCode(mcrCode);
			mChatInfo.setMcrName(mcrName);

			if (!jsonObject.isNull("CONTENT_LIST")) {
				// CONTENT_LIST is read as a string and parsed again, so it can arrive either as a
				// nested array or as a JSON-encoded string.
				JSONArray jsonArray = new JSONArray(jsonObject.getString("CONTENT_LIST"));
				for (int i = 0; i < jsonArray.length(); i++) {
					// Walks each row's own key names instead of fixed fields, so keys missing from
					// a row simply leave that setter uncalled.
					JSONArray jsonArray_item = jsonArray.getJSONObject(i).names();
					CLog.d("TONE","item   : "+jsonArray_item);
					ChatTalkListContentVo mData = new ChatTalkListContentVo();

					for(int j=0; j<jsonArray_item.length(); j++){
						String key = jsonArray_item.getString(j);
						// Each value is read as a string, with "" for absent keys; the "file"
						// value is later reparsed from this string as JSON.
						String value = CommonUtils.checkNull(jsonArray.getJSONObject(i).optString(jsonArray_item.getString(j), ""));
						CLog.d("TONE", i + " / " + j + "  " + key + "  :  " + value);
						// Keys match case-insensitively and unknown keys are ignored; only
						// mcdContent is decrypted before it is stored.
						if ("uifUid".equalsIgnoreCase(key)) {  mData.setUifUid(value);
						} else if ("uifName".equalsIgnoreCase(key)) { mData.setUifName(value);
						} else if ("mcdContent".equalsIgnoreCase(key)) { value = AES128NewChiper.AESDecryption(value); mData.setMcdContent(value);
						} else if ("mcdRegDate".equalsIgnoreCase(key)) { mData.setMcdRegDate(value);
						} else if ("uifPicture".equalsIgnoreCase(key)) { mData.setUifPicture(value);
						} else if ("mcdDataType".equalsIgnoreCase(key)) { mData.setMcdDataType(value);
						} else if ("timeStampDate".equalsIgnoreCase(key)) { mData.setTimeStampDate(value);
						} else if ("mcdFileCode".equalsIgnoreCase(key)) { mData.setMcdFileCode(value);
						} else if ("file".equalsIgnoreCase(key)) {
							JSONObject jsonObjectF = new JSONObject(value);
							NewsFeedVoBasicPictures mfile = JsonParseUtils.contentFileJsonForParse(jsonObjectF);      //서버로 부터 들어오는 대화내용의 파일을 파싱한다
							mData.setAttechFile(mfile);
						}
						// Runs once per key, so any row with at least one key ends up with
						// trnsType "Y".
						mData.setTrnsType("Y");
					}
					mData.setNumMySendMsgStatus(2);
					// Inserting at i rather than appending puts the loaded rows at the front of
					// the list, in server order, ahead of rows already there; e.g. existing [x]
					// plus server [a, b] gives [a, b, x].
					mContentList.add(i, mData);
				}
			}
			// Also rebuilds the date headers across the combined old and new rows.
			settingDate();	//DATE 세팅
		} catch (Exception e){
			CLog.d("TONE", e.toString());
		}
	}

	@Override
	public void listClear() {
		if(mContentList == null){
			return;
		}
		mContentList.clear();
	}

	@Override
	public ChatTalkListContentVo getListOne(int index) {
		if(mContentList == null){
			return null;
		}
		// Throws IndexOutOfBoundsException for an index outside the list; no range check is made
		// here.
		return mContentList.get(index);
	}

	@Override
	public List<ChatTalkListContentVo> getListAll() {
		return mContentList;
	}

	@Override
	public void addMyMessage(String mcdContent, String userMobileCode, int readCount, NewsFeedVoBasicPictures attachFile, String trnsType, String tempChatNumber) {

		String uifPicture = ComPreference.getInstance().getConfigValue("uifUid");
		String uifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
		String uifName = ComPreference.getInstance().getLoginUserInfo().getUifName();

		ChatTalkListContentVo mMyMSGData = new ChatTalkListContentVo();
		mMyMSGData.setMcdContent(AES128NewChiper.AESDecryption(mcdContent)); //내용
		// tempChatNumber must not be null: an empty value stores data type "N", any other value is
		// stored as the data type itself.
		if(tempChatNumber.equals("")) {
			mMyMSGData.setMcdDataType("N");
		} else {
			mMyMSGData.setMcdDataType(tempChatNumber);
		}
		mMyMSGData.setNumMySendMsgStatus(1);     //전송중
		mMyMSGData.setIsUserMsg(true);           //내메세지
		// Local time in yyyy-MM-dd HH:mm:ss; settingDate groups rows by its first 10 characters.
		mMyMSGData.setMcdRegDate(getYYYYMMDDHHMMSS());
		mMyMSGData.setUserMobileCode(userMobileCode);
		mMyMSGData.setUifName(uifName);
		mMyMSGData.setUifPicture(uifUid);
		mMyMSGData.setUifUid(uifPicture);
		mMyMSGData.setReadCount(readCount);

		mMyMSGData.setAttechFile(attachFile);
		mMyMSGData.setTrnsType(trnsType);
		// The file code is copied only when a file is attached and the data type is "K".
		if(attachFile != null && tempChatNumber.equals("K"))
			mMyMSGData.setMcdFileCode(attachFile.getFileCode());

		mContentList.add(mMyMSGData);

		settingDate();
	}

	@Override
	public void addUserMessage(ChattingMsgVo chattingMsgVo) {

		if(chattingMsgVo != null){

			String mobileCode = chattingMsgVo.getMobileCode();
			String mcdRegDate = chattingMsgVo.getMcdRegDate();
			// The received time doubles as the timestamp date, because the push carries no
			// separate one.
			String timeStampDate = chattingMsgVo.getMcdRegDate();
			String uifName = chattingMsgVo.getUifName();
			String uifPicture = chattingMsgVo.getUifPicture();
			String uifUid = chattingMsgVo.getUifUid();
			String mcdContent = chattingMsgVo.getMcdContent();
			String mcdDataType = chattingMsgVo.getMcdDataType();
			String fileCode = chattingMsgVo.getFileCode();

			ChatTalkListContentVo mData = new ChatTalkListContentVo();
			mData.setMcdContent(AES128NewChiper.AESDecryption(mcdContent));						//대화 내용
			mData.setMcdDataType(mcdDataType);
			mData.setMcdFileCode(fileCode);
			mData.setNumMySendMsgStatus(2);
			mData.setIsUserMsg(false);                              //ISUSERMSG
			mData.setMcdRegDate(mcdRegDate);
			mData.setUserMobileCode(mobileCode);
			mData.setUifName(uifName);
			mData.setUifPicture(uifPicture);
			mData.setUifUid(uifUid);
			mData.setTrnsType("Y");
			mData.setAttechFile(chattingMsgVo.getAttechFile());
			mData.setTimeStampDate(timeStampDate);

			// No settingDate call here, so a message from a new day gets its date row only when a
			// later dating call runs.
			mContentList.add(mData);
		}
	}

	@Override
	public ChatRoomInfoVo getChatRoomInfo() {
		return mChatInfo;
	}


	@Override
	public boolean puhsCompareToMyMSG(ChattingMsgVo chattingMsgVo) {

		boolean isChangeOn = false;
		// Matches on mobile code and updates only the first matching row in each list; a true
		// result means at least one row changed.
		for(int i = 0; i < mContentList.size(); i++){
			if(chattingMsgVo.getMobileCode().equals(mContentList.get(i).getUserMobileCode())){

				mContentList.get(i).setNumMySendMsgStatus(2);
				isChangeOn = true;
				break;
			}
		}

		// Checks the pending list as well, so a push can also confirm a message that was only
		// added by addMyTempMessage.
		for(int i=0; i < mTempList.size(); i++){
			if(chattingMsgVo.getMobileCode().equals(mTempList.get(i).getUserMobileCode())) {
				mTempList.get(i).setNumMySendMsgStatus(2);
				isChangeOn = true;
				break;
			}
		}

		return isChangeOn;
	}

	@Override
	public void setSendMsgOverTime(int listViewIndex) {
		//전송 타임 아웃
		mContentList.get(listViewIndex).setNumMySendMsgStatus(3);
	}



	/**
	 * Builds a fresh formatter on each call using the default time zone and locale.
	 */
	public String getYYYYMMDDHHMMSS()
	{
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleFormat.format(cal.getTime());
	}

	@Override
	public void enterMessage(ChattingMsgVo chattingMsgVo) {
		if(chattingMsgVo != null){
			String mobileCode = chattingMsgVo.getMobileCode();
			String mcdRegDate = chattingMsgVo.getMcdRegDate();
			String uifName = chattingMsgVo.getUifName();
			String uifPicture = chattingMsgVo.getUifPicture();
			String uifUid = chattingMsgVo.getUifUid();
			String mcdContent = chattingMsgVo.getMcdContent();

			ChatTalkListContentVo mData = new ChatTalkListContentVo();
			mData.setMcdContent(AES128NewChiper.AESDecryption(mcdContent));						//대화 내용
			// Entry notices always get data type "Y" and carry no file or timestamp date.
			mData.setMcdDataType("Y");
			mData.setNumMySendMsgStatus(2);
			mData.setIsUserMsg(false);                              //ISUSERMSG
			mData.setMcdRegDate(mcdRegDate);
			mData.setUserMobileCode(mobileCode);
			mData.setUifName(uifName);
			mData.setUifPicture(uifPicture);
			mData.setUifUid(uifUid);
			mData.setTrnsType("Y");

			mContentList.add(mData);
			settingDate();
		}

	}

	@Override
	public void removeMessage(int messagePosition) {
		// Out-of-range positions above the end are ignored instead of throwing.
		if(mContentList.size()-1 >= messagePosition){
			mContentList.remove(messagePosition);
		}
	}

	@Override
	public int getFindListCount() {
		if(mContentList == null){
			return 0;
		}
		int countMatch = 0;
		// Counts rows flagged by addFindList; date rows can count too, since their content is
		// searched like any other.
		for(int i=0; i < mContentList.size(); i++){
			if(mContentList.get(i).isMatchString()){
				countMatch++;
			}
		}
		return countMatch;
	}

	@Override
	public void addFindList(String findString) {

		if(mContentList == null){
			return;
		}

		for(int i=0; i < mContentList.size(); i++){
			// Searches the decrypted text and, when a file is attached, its original file name; a
			// null content throws here.
			ArrayList<Integer> chatTextMatch = findCompleteString(mContentList.get(i).getMcdContent().toString(), findString);//검색 리스트에 대응되는 글자들과 매칭하는 부분
			NewsFeedVoBasicPictures newsFeedVoBasicPictures = mContentList.get(i).getAttechFile();
			ArrayList<Integer> fileNameMatch = new ArrayList<>();
			if(newsFeedVoBasicPictures != null){
				fileNameMatch = findCompleteString(newsFeedVoBasicPictures.getFileOriName().toString(), findString);
			}
			// Only sets the flag to true, so matches from an earlier search stay flagged until
			// findListClear runs.
			if((chatTextMatch.size() > 0) || (fileNameMatch.size() > 0)){
				mContentList.get(i).setMatchString(true);//매치 표시
			}
			// Every row is marked as searched, matched or not; the position methods require both
			// flags.
			mContentList.get(i).setSearchType(true);//검색 시작 됬다고 Set
		}
	}

	@Override
	public void findListClear() {
		if(mContentList == null){
			return;
		}
		// Resets both flags on every row, ending the search state that addFindList set.
		for(int i=0; i < mContentList.size(); i++){
			mContentList.get(i).setSearchType(false);
			mContentList.get(i).setMatchString(false);
		}
	}


	/**
	 * Returns every case-insensitive start offset of findstr in str1, overlapping ones included;
	 * e.g. "aaa" with "aa" gives [0, 1]. An empty findstr matches at every offset from 0 to the
	 * length, so an empty search flags every row.
	 */
	public static ArrayList<Integer> findCompleteString(String str1, String findstr){
		ArrayList<Integer> index = new ArrayList<>();
		int carret = str1.toUpperCase().indexOf(findstr.toUpperCase());
		while(carret > -1) {
			index.add(carret);
			// Restarting at carret+1 rather than after the match is what allows overlapping hits.
			carret = str1.toUpperCase().indexOf(findstr.toUpperCase(), carret+1);
		}
		return index;
	}



	@Override
	public int findNextPosition(int nowListViewPosition) {

		int nextPosition = -1;
		int listSize = mContentList.size(); 
		// Returns -1 when the current position is at or past the end, or when no flagged row
		// follows it.
		if(nowListViewPosition >= listSize){
			return nextPosition;
		}

		for(int i=nowListViewPosition+1; i < mContentList.size(); i++){
			if(mContentList.get(i).isSearchType() && mContentList.get(i).isMatchString()){
				nextPosition = i;
				break;
			}
		}
		return nextPosition;
	}


	@Override
	public int findPriorPosition(int nowListViewPosition) {
		int priorPosition = -1;

		// -1 for position 0 or when no flagged row comes before; the scan moves toward index 0.
		if(nowListViewPosition == 0){
			return priorPosition;
		}

		for(int i=nowListViewPosition-1; i >= 0; i--){
			if(mContentList.get(i).isSearchType() && mContentList.get(i).isMatchString()){
				priorPosition = i;
				break;
			}
		}
		return priorPosition;
	}

	@Override
	public int findLastPosition() {
		int lastPosition = -1;
		// Scans from the end down to index 1; index 0 is not examined, and -1 is returned when no
		// flagged row is found.
		for(int i=mContentList.size()-1; i > 0; i--){			
			if(mContentList.get(i).isSearchType() && mContentList.get(i).isMatchString()){
				lastPosition = i;
				break;
			}
		}		
		return lastPosition;
	}

	@Override
	public void addMyTempMessage(String mcdContent, String userMobileCode) {

		// Builds the same sending-state row as addMyMessage, fixed to type "N" with no file, but
		// it goes into mTempList and is not dated.
		String uifPicture = ComPreference.getInstance().getConfigValue("uifUid");
		String uifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
		String uifName = ComPreference.getInstance().getLoginUserInfo().getUifName();


		ChatTalkListContentVo mMyMSGData = new ChatTalkListContentVo();
		mMyMSGData.setMcdContent(AES128NewChiper.AESDecryption(mcdContent)); //내용
		mMyMSGData.setMcdDataType("N");
		mMyMSGData.setNumMySendMsgStatus(1);     //전송중
		mMyMSGData.setIsUserMsg(true);           //내메세지
		mMyMSGData.setMcdRegDate(getYYYYMMDDHHMMSS());
		mMyMSGData.setUserMobileCode(userMobileCode);
		mMyMSGData.setUifName(uifName);
		mMyMSGData.setUifPicture(uifUid);
		mMyMSGData.setUifUid(uifPicture);
		mMyMSGData.setReadCount(0);
		mMyMSGData.setAttechFile(null);
		mMyMSGData.setTrnsType("");

		mTempList.add(mMyMSGData);

	}

	@Override
	public void addChatUserListJson(String responseData) {

		// Starts from an empty list, so a parse failure leaves an empty list rather than the
		// previous users.
		chatUserList = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(responseData);
			JSONArray jsonArray = new JSONArray(jsonObject.getString("USER_INFO"));
			ArrayList<UserInfo> tempList = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				// The whole array is parsed on each pass; if USER_INFO is empty the loop never
				// runs and chatUserList becomes null.
				tempList = JsonParseUtils.getListUserInfoFriendJsonParse(jsonArray);
			}
			chatUserList = tempList;
		} catch (Exception e){
			CLog.d("TONE", e.toString());
		}
	}


	@Override
	public List<UserInfo> getChatUserList() {
		return chatUserList;
	}

	@Override
	public int getChatUserListCount() {
		if(chatUserList == null){
			return 0;
		}
		return chatUserList.size();
	}

	@Override
	public void clearChatUserList() {
		if(chatUserList == null){
			return;
		}
		chatUserList.clear();
	}

	@Override
	public UserInfo getListOneChatUserList(int position) {
		if(chatUserList == null){
			return null;
		}
		return chatUserList.get(position);
	}


	@Override
	public int getChatMessagePosition(ChattingMsgVo chattingMsgVo) {
		if(mContentList == null) return -1;
		int returnValue = -1;
		// Scans from the newest row and stops at the first row matching uid, data type and
		// registration date; when the scan runs past index 0, 9999 is returned instead of -1, so
		// -1 comes back only for a null list. A null uid, data type or date on the message throws.
		for(int i=mContentList.size()-1;  returnValue < 0 ;i--) {
			if(i >= 0) {
				ChatTalkListContentVo chatTalkListContentVo = mContentList.get(i);
				if(chattingMsgVo.getUifUid().equals(chatTalkListContentVo.getUifUid())) {
					if(chattingMsgVo.getMcdDataType().equals(chatTalkListContentVo.getMcdDataType())) {
						if(chattingMsgVo.getMcdRegDate().equals(chatTalkListContentVo.getMcdRegDate())) {
							returnValue = i;
						}
					}
				}
			} else{
				returnValue = 9999;
			}
		}
		return returnValue;
	}

	@Override
	public void setMyChatRegDateUpdate(ChattingMsgVo chattingMsgVo) {

		for(int i=mContentList.size()-1;  i >= 0 ;i--) {
			ChatTalkListContentVo chatTalkListContentVo = mContentList.get(i);
			// Only the newest row with the same mobile code takes the given registration date;
			// date rows are not rebuilt afterwards.
			if(chattingMsgVo.getMobileCode().equals(chatTalkListContentVo.getUserMobileCode())) {
				chatTalkListContentVo.setMcdRegDate(chattingMsgVo.getMcdRegDate()); //mcdRegDate 최신화 시킨다.
				break;
			}
		}
	}

	//해당 사용자의 메세지 삭제
	@Override
	public void removeMyChat(ChattingMsgVo chattingMsgVo) {

		Iterator<ChatTalkListContentVo>iter = mContentList.iterator();
		while(iter.hasNext()){
			ChatTalkListContentVo chatTalkListContentVo = iter.next();
			// Removes every row from that user; date rows have uid "" and stay unless the
			// message's uid is also "". A row with a null uid throws.
			if(chatTalkListContentVo.getUifUid().equals(chattingMsgVo.getUifUid())) iter.remove();
		}
	}

	/**
	 * 채팅방 멤버 리스트 적용을 위한 함수
	 */

	@Override
	public int getMemberCount() {
		if(memberStatusList == null){
			return 0;
		}
		return memberStatusList.size();
	}

	@Override
	public void addMemberListJson(ArrayList<MemberStatusVo> memberStatusVos) {
		// The old list object is emptied before the reference is replaced, so any holder of that
		// old list sees it empty.
		memberListClear();
		memberStatusList = memberStatusVos;
	}

	@Override
	public void memberListClear() {
		if(memberStatusList == null){
			return;
		}
		memberStatusList.clear();
	}

	@Override
	public MemberStatusVo getMemberListOne(int index) {
		if(memberStatusList == null){
			return null;
		}
		return memberStatusList.get(index);
	}

	@Override
	public List<MemberStatusVo> getMemberListAll() {
		return memberStatusList;
	}

	/**
	 * Each row needs a non-null data type and a registration date of at least 10 characters, or
	 * this throws.
	 */
	public void settingDate() {

		// First drops all existing date rows; position-- keeps the index on the row that shifted
		// into the removed slot.
		for(int position = 0; position < mContentList.size(); position++){
			if((mContentList.get(position).getMcdDataType()).equals("D")){
				mContentList.remove(position);
				position--;
			}
		}

		String strDate = "";

		// A header is inserted at i, before the first row whose yyyy-MM-dd part differs from the
		// previous row's. The next pass then reaches that same row again, now with a matching
		// date, so no duplicate header follows. E.g. rows m1 and m2 on day A and m3 on day B
		// become [D(A), m1, m2, D(B), m3].
		for(int i=0; i < mContentList.size(); i++) {
			ChatTalkListContentVo chatContentVo = mContentList.get(i);
			String tempDate = chatContentVo.getMcdRegDate().substring(0, 10);
			if(!tempDate.equals(strDate)) {
				ChatTalkListContentVo mData = new ChatTalkListContentVo();
				mData.setMcdContent(formatSelectedDate( chatContentVo.getMcdRegDate().substring(0, 10)));
				mData.setMcdDataType("D");
				// Header rows count as own rows in the sending state, with empty user fields and
				// the date text as their content.
				mData.setNumMySendMsgStatus(1);
				mData.setIsUserMsg(true);                              //ISUSERMSG
				mData.setMcdRegDate(chatContentVo.getMcdRegDate());
				mData.setUserMobileCode("");
				mData.setUifName("");
				mData.setUifPicture("");
				mData.setUifUid("");
				mData.setReadCount(0);
				mData.setAttechFile(null);
				mData.setTrnsType("");
				mData.setTimeStampDate(chatContentVo.getTimeStampDate());
				mContentList.add(i, mData);


				strDate = chatContentVo.getMcdRegDate().substring(0, 10);
			}
		}

	}

	/**
	 * Expects a yyyy-MM-dd string and builds year, month and day with resource suffixes, then the
	 * weekday name; any failure returns "", because appending happens only after every step
	 * succeeds.
	 */
	public String formatSelectedDate(String strDate) {
		StringBuilder date = new StringBuilder();
		try {
			String yearText = mContext.getResources().getString(R.string.alarm_year);
			String monthText = mContext.getResources().getString(R.string.alarm_month);
			String dayText = mContext.getResources().getString(R.string.alarm_day);

			String dayOfTheWeek = getDateDay(strDate, "yyyy-MM-dd");

			String chatYear = strDate.substring(0, 4);
			String chatMonth = strDate.substring(5, 7);
			String chatDay = strDate.substring(8, 10);
			date.append(chatYear).append(yearText).append(" ").append(chatMonth)
					.append(monthText).append(" ").append(chatDay).append(dayText).append(" ").append(dayOfTheWeek);
		} catch(Exception e) {

		}
		return date.toString();
	}
	/**
	 * 요일변경*/
	public String getDateDay(String date, String dateFormat) throws Exception {
		String getDay = "";

		// Parses with a new formatter in the default locale and throws on text that does not fit
		// the pattern.
		Date nDate = new SimpleDateFormat(dateFormat).parse(date);

		Calendar cal = Calendar.getInstance() ;
		cal.setTime(nDate);

		// Calendar numbers the days from 1 for Sunday to 7 for Saturday; any other value leaves
		// the result as "".
		int dayNum = cal.get(Calendar.DAY_OF_WEEK) ;

		switch(dayNum) {
			case 1:
				getDay = mContext.getResources().getString(R.string.sunday);
				break;
			case 2:
				getDay = mContext.getResources().getString(R.string.monday);
				break;
			case 3:
				getDay = mContext.getResources().getString(R.string.tueday);
				break;
			case 4:
				getDay = mContext.getResources().getString(R.string.wedday);
				break;
			case 5:
				getDay = mContext.getResources().getString(R.string.thuday);
				break;
			case 6:
				getDay = mContext.getResources().getString(R.string.friday);
				break;
			case 7:
				getDay = mContext.getResources().getString(R.string.satday);
				break;
		}

		return getDay;
	}
}
