package kr.fentevex.korusmessenger.messenger;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.messenger.vo.ChatRoomListVo;
import kr.fentevex.korusmessenger.util.AES128NewChiper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessengerService {
	ArrayList<ChatRoomListVo> mRoomList = new ArrayList<>();
	
	public int getListCount() {
		return mRoomList.size();
	}
	//List에 Json 데이터 파싱해서 저장
	public void addRoomListJson(String _jsonData) {
		
		JSONObject jsonRoom = null;
		JSONArray jsonRoomArr = null;
		try {
			jsonRoom = new JSONObject(_jsonData);
			// LIST is read as a string and reparsed as an array.
			jsonRoomArr = new JSONArray(jsonRoom.getString("LIST"));
			
			String cdRoomNum, cdName, cdRegDate, cdContent, cdUnReadCount, cdRoomType,cdUserCount,cdPicture,cdAmarmType,cdUiUid,cdMcrFavoType,cdOtherPicture;
			// An exception in any entry stops the loop. Rooms already added stay in the list, and
			// the error is only logged.
			for(int i=0; i<jsonRoomArr.length(); i++)
			{
				cdRoomNum = jsonRoomArr.getJSONObject(i).optString("mcrCode","");
				cdRoomType = jsonRoomArr.getJSONObject(i).optString("mcrRoomType","");
				cdUserCount = jsonRoomArr.getJSONObject(i).optString("usrCount","");
				cdName = jsonRoomArr.getJSONObject(i).optString("mcrName","");
				cdUnReadCount = jsonRoomArr.getJSONObject(i).optString("unReadCount","");
				cdRegDate = jsonRoomArr.getJSONObject(i).optString("mcdRegDate","");
				cdPicture = jsonRoomArr.getJSONObject(i).optString("uifPicture","");
				// An absent amarmType defaults to "Y", which hides the alarm icon in the adapter.
				// An absent mcrFavoType defaults to "N".
				cdAmarmType = jsonRoomArr.getJSONObject(i).optString("amarmType","Y");
				cdMcrFavoType = jsonRoomArr.getJSONObject(i).optString("mcrFavoType","N");
				// mcdContent arrives encrypted and is decrypted before it is stored.
				cdContent = AES128NewChiper.AESDecryption(jsonRoomArr.getJSONObject(i).optString("mcdContent",""));
				cdUiUid = jsonRoomArr.getJSONObject(i).optString("uifUid", "");

				try {
					if(jsonRoomArr.getJSONObject(i).optString("otherPicture","") != null) {
						// otherPicture becomes an empty string when absent. The adapter then keeps
						// its default single image.
						cdOtherPicture = jsonRoomArr.getJSONObject(i).optString("otherPicture", "");
					} else {
						cdOtherPicture = jsonRoomArr.getJSONObject(i).optString("uifPicture", "");
					}
				} catch (Exception e) {
					cdOtherPicture = jsonRoomArr.getJSONObject(i).optString("uifPicture", "");
				}

				ChatRoomListVo mChatRoomListVo = new ChatRoomListVo();
				mChatRoomListVo.setMcdContent(cdContent);
				mChatRoomListVo.setMcdRegDate(cdRegDate);
                mChatRoomListVo.setMcrCode(cdRoomNum);
                mChatRoomListVo.setMcrRoomType(cdRoomType);
                mChatRoomListVo.setMcrName(cdName);
				mChatRoomListVo.setUnReadCount(cdUnReadCount);
				mChatRoomListVo.setUsrCount(cdUserCount);
				mChatRoomListVo.setUifPicture(cdPicture);
				mChatRoomListVo.setUifUid(cdUiUid);
				mChatRoomListVo.setOtherPicture(cdOtherPicture);
				mChatRoomListVo.setAmarmType(cdAmarmType);
				mChatRoomListVo.setMcrFavoType(cdMcrFavoType);
 				// Entries are appended in server order. Call listClear first to replace the list
 				// rather than extend it.
 				mRoomList.add(mChatRoomListVo);
			}
		} catch (Exception e) {
			CLog.d("TONE",e.toString());
		}
	}
	
	/**
	 * 방 리스트 초기화
	 */
	public void listClear() {
		mRoomList.clear();
	}
	
	public ChatRoomListVo getListOne(int pos) {
		// An out-of-range position throws IndexOutOfBoundsException.
		return mRoomList.get(pos);
	}
	
	public List<ChatRoomListVo> getListAll() {
		// This returns the internal list itself, so changes made through it affect the adapter
		// directly.
		return mRoomList;
	}
	
	//방생성시 리스트
	public void addChatRoom(ChatRoomListVo _ChatRoomListVo){
		// A newly created room is placed at the top of the list.
		mRoomList.add(0,_ChatRoomListVo);
	}
	
	/**
	 * 방번호, 방종류, 방이름만 채운 방 정보 생성
	 * @param _jsonData
	 * @param _roomType
	 * @param _title
	 */
	public ChatRoomListVo createRoomListJson(String _jsonData, String _roomType ,String _title){
		String cdRoomNum, cdName, cdRegDate, cdContent;
		try {
			JSONObject jsonRoom = new JSONObject(_jsonData);
			
			cdRoomNum = jsonRoom.getString("MCR_CODE");
		} catch (JSONException e) {
			
			CLog.d("TONE",e.toString());
			cdRoomNum = "";
		}
		cdContent = "";
		cdRegDate = "";
		cdName = _title;
		
		ChatRoomListVo mChatRoomListVo = new ChatRoomListVo();
		mChatRoomListVo.setMcdContent(cdContent);
		mChatRoomListVo.setMcdRegDate(cdRegDate);
        mChatRoomListVo.setMcrCode(cdRoomNum);
        mChatRoomListVo.setMcrRoomType(_roomType);
        mChatRoomListVo.setMcrName(cdName);
		mChatRoomListVo.setUnReadCount("0");
		mChatRoomListVo.setUsrCount("0");
		mChatRoomListVo.setUifPicture("");
		mChatRoomListVo.setUifUid("");
		mChatRoomListVo.setOtherPicture("");
		mChatRoomListVo.setAmarmType("Y");
		
		return mChatRoomListVo;
	}

	/**
	 * This returns the total of all numeric unread counts. Null and non-numeric counts add 0.
	 */
	public int getChatRoomUnReadCount() {

		int unreadcount = 0;

		for(int i=0;i<mRoomList.size();i++) {
			if(mRoomList.get(i).getUnReadCount() != null) {
				try {
					unreadcount += Integer.parseInt(mRoomList.get(i).getUnReadCount());
				} catch (NumberFormatException e) {
					// 숫자가 아닌 값은 합계에서 제외
				}
			}
		}
		return unreadcount;
	}

	public void removeChatRoom(int position) {
		mRoomList.remove(position);
	}



}
