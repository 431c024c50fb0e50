/*
 * Turns JSON response strings into MsgBoxHistoryListVo entries and keeps them in one in-memory
 * list that the getters read. addMsgHistoryBoxListJson takes a batch under "LIST", and
 * addMsgHistoryBoxOneJson takes a single message under "MESSAGE_INFO". Both append to the end, so
 * insertion order is kept and no duplicate check is made. Both send file arrays through
 * contentFileJsonParse and each user array through receiveUserJsonParse. Parse errors are logged
 * and not rethrown, so a caller reloading history should call listClear first or old and new
 * entries pile up.
 */
package kr.fentevex.korusmessenger.msgbox.history.service;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgBoxHistoryListVo;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgFileInfoVo;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxHistoryServiceImpl implements MsgBoxHistoryService{
	
	/**
	 * Shared state for every method here. It grows only through the two add methods and shrinks
	 * only through listClear.
	 */
	List<MsgBoxHistoryListVo> histoyrmsglist = new ArrayList<MsgBoxHistoryListVo>();

	@Override
	public int getListCount() {

		return histoyrmsglist.size();
	}

	/**
	 * Reads the "LIST" value as a string and parses it again as an array of message objects. For
	 * example, a LIST string holding [{"mmg_title":"Hi"}] adds one entry with MMG_TITLE "Hi", both
	 * reserved fields set to "N", and every other field null.
	 */
	@Override
	public void addMsgHistoryBoxListJson(String params) {
		// A failure at any item ends the whole loop. Entries appended before it stay in the list,
		// and the rest of the batch is dropped.
		try {
			
			JSONObject json = new JSONObject(params);
			
			JSONArray array = new JSONArray(json.getString("LIST"));
			
			
			for(int i=0; i<array.length(); i++){	
				
				// Walks the keys the object actually has, so absent keys leave fields null and
				// unknown keys are skipped. An object with no keys gives a null names array, which
				// ends the batch through the catch below.
				JSONArray item = array.getJSONObject(i).names();
				
				CLog.d("TONE", "item   : " + item);
				
				MsgBoxHistoryListVo msgBoxHistoryListVo = new MsgBoxHistoryListVo();
				
				for(int z=0; z<item.length(); z++){	
					String name	 = item.getString(z);
					// optString returns even a nested array as text, which is why FILES and the
					// user lists are parsed again below.
					String value = CommonUtils.checkNull(array.getJSONObject(i).optString(item.getString(z), ""));
					
					CLog.d("TONE", i + " / " + z + "  " + name + "  :  " + value);
					
					
			        // Matching ignores case, so "send_name" and "SEND_NAME" fill the same field.
			        // If both casings appear, whichever the names array lists later wins.
			        if("SEND_USR_PIC".equalsIgnoreCase(name)){				//발신자 프로필
			        	msgBoxHistoryListVo.setSEND_USR_PIC(value);
			        	
					}else if("SEND_NAME".equalsIgnoreCase(name)){		//발신자 명
						msgBoxHistoryListVo.setSEND_NAME(value);
						
					}else if("RECEIVE_NAME".equalsIgnoreCase(name)){	//수신자 명
						msgBoxHistoryListVo.setRECEIVE_NAME(value);
					
					}else if("MMG_ACCESS_DATE".equalsIgnoreCase(name)){	//접속일자
						msgBoxHistoryListVo.setMMG_ACCESS_DATE(value);
						
					}else if("MMG_MESSAGE".equalsIgnoreCase(name)){			//메세지
						// Only the message body is decrypted; every other field is stored as
						// received.
						value = AES128NewChiper.AESDecryption(value);
						msgBoxHistoryListVo.setMMG_MESSAGE(value);
						
					}else if("MMG_REG_DATE".equalsIgnoreCase(name)){		//보낸날자
						msgBoxHistoryListVo.setMMG_REG_DATE(value);
						
					}else if("MMG_FILE_YN".equalsIgnoreCase(name)){	
						msgBoxHistoryListVo.setMMG_FILE_YN(value);
					
					}else if("MMG_TARGET_UID".equalsIgnoreCase(name)){	
						msgBoxHistoryListVo.setMMG_TARGET_UID(value);
					
					}else if("MMG_CODE".equalsIgnoreCase(name)){	
						msgBoxHistoryListVo.setMMG_CODE(value);
					
					}else if("RECEIVE_USR_PIC".equalsIgnoreCase(name)){	
						msgBoxHistoryListVo.setRECEIVE_USR_PIC(value);
					
					}else if("MMG_UID".equalsIgnoreCase(name)){
						msgBoxHistoryListVo.setMMG_UID(value);
						
						
					}else if("MMG_TITLE".equalsIgnoreCase(name)){
						msgBoxHistoryListVo.setMMG_TITLE(value);
						
						
					}else if("MMG_RESERVED_TIME".equalsIgnoreCase(name)){	//보낸 예약시간
						msgBoxHistoryListVo.setMMG_RESERVED_TIME(value);
						
					}else if("MMG_RESERVED_SENDYN".equalsIgnoreCase(name)){	//보낸 예약시간 발송여부
						msgBoxHistoryListVo.setMMG_RESERVED_SENDYN(value);
						
					}else if("SEND_UBS_STATUS".equalsIgnoreCase(name)){	//발신자 상태
						msgBoxHistoryListVo.setSEND_UBS_STATUS(value);
						
					}else if("SEND_TOP_CLASSNAME".equalsIgnoreCase(name)){	//발신자 소속
						msgBoxHistoryListVo.setSEND_TOP_CLASSNAME(value);
						
					}else if("RECEIVE_TOP_CLASSNAME".equalsIgnoreCase(name)){	//수신자 소속
						msgBoxHistoryListVo.setRECEIVE_TOP_CLASSNAME(value);
						
					}else if("FILES".equalsIgnoreCase(name)){	//파일리스트
						// An empty FILES array leaves a null file list, because
						// contentFileJsonParse returns null for it.
						JSONArray contentFileArray = new JSONArray(value);
						msgBoxHistoryListVo.setFileInfo(contentFileJsonParse(contentFileArray));						
						
					}else if("TARGET_LIST".equalsIgnoreCase(name)){	//수신자 리스트
						JSONArray receiveUserArray = new JSONArray(value);
						msgBoxHistoryListVo.setReceiveUserInfo(receiveUserJsonParse(receiveUserArray));						
					}
					else if("REFER_LIST".equalsIgnoreCase(name)){	//참조자 리스트
						JSONArray referUserArray = new JSONArray(value);
						msgBoxHistoryListVo.setReferUserInfo(receiveUserJsonParse(referUserArray));						
					}
					else if("HIDDEN_REFER_LIST".equalsIgnoreCase(name)){	//숨은참조 리스트
						JSONArray hiddenReferUserArray = new JSONArray(value);
						msgBoxHistoryListVo.setHiddenReferUserInfo(receiveUserJsonParse(hiddenReferUserArray));						
					}
				}
				
				// This runs after every key has been handled, so "N" fills only a field that no
				// key has set.
				if(msgBoxHistoryListVo.getMMG_RESERVED_TIME() == null) {
					msgBoxHistoryListVo.setMMG_RESERVED_TIME("N");		//보낸 예약시간 null Set
				}
				if(msgBoxHistoryListVo.getMMG_RESERVED_SENDYN() == null) {
					msgBoxHistoryListVo.setMMG_RESERVED_SENDYN("N");
				}
				histoyrmsglist.add(msgBoxHistoryListVo);
			}
			
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
		}
	}
	
	/**
	 * Returns null, not an empty list, for a null or empty array. Server keys land in differently
	 * named fields, such as MFM_FILE_NAME into REQ_FILE_NAME and MMG_CODE into M_CODE. MFM_UID is
	 * never set here.
	 */
	private ArrayList<MsgFileInfoVo> contentFileJsonParse(JSONArray array) throws JSONException{
		ArrayList<MsgFileInfoVo> fileInfo = null;
		
		if(array != null && array.length() > 0) {
			fileInfo = new ArrayList<>();
			for(int k=0; k < array.length(); k++) {
				
				String regDate		= array.getJSONObject(k).optString("REG_DATE", "");
    			String fileType 	= array.getJSONObject(k).optString("MFM_FILE_TYPE", "");
    			String fileCode 	= array.getJSONObject(k).optString("MFM_CODE", "");
    			String orgFileName 	= array.getJSONObject(k).optString("MFM_FILE_NAME", "");
    			String fileExt 		= array.getJSONObject(k).optString("MFM_FILE_EXT","");
    			String mCode 		= array.getJSONObject(k).optString("MMG_CODE", "");
    			String fileUrl 		= array.getJSONObject(k).optString("MFM_FILE_URL", "");
    			String fileSize 	= array.getJSONObject(k).optString("MFM_FILE_SIZE", "");
    			String encFileName 	= array.getJSONObject(k).optString("ENC_FILE_NAME","");
    			if(encFileName == null) encFileName="";
    			
    			MsgFileInfoVo msgFileInfoVo = new MsgFileInfoVo();
    			msgFileInfoVo.setREG_DATE(regDate);
    			msgFileInfoVo.setFILE_TYPE(fileType);
    			msgFileInfoVo.setFILE_CODE(fileCode);
    			msgFileInfoVo.setREQ_FILE_NAME(orgFileName);
    			msgFileInfoVo.setREQ_FILE_EXT(fileExt);
    			msgFileInfoVo.setM_CODE(mCode);
    			msgFileInfoVo.setFILE_URL(fileUrl);
    			msgFileInfoVo.setFILE_SIZE(fileSize);
    			// FILE_STATUS is not read from the JSON; each parsed file is marked "OLD".
    			msgFileInfoVo.setFILE_STATUS("OLD");
    			msgFileInfoVo.setENC_FILE_NAME(encFileName);
    			fileInfo.add(msgFileInfoVo);
			}
		
			CLog.d("TONE", "CONTENT_FILE  FILE SIZE :>>>>>>> " + fileInfo.size());
		}
		return fileInfo;
	}
	
	/**
	 * Builds one MsgBoxListVo per element from six keys, each defaulting to an empty string when
	 * absent. A null or empty array returns null. A non-object element makes getJSONObject throw,
	 * and the calling method's catch ends its work.
	 */
	private ArrayList<MsgBoxListVo> receiveUserJsonParse(JSONArray array) throws JSONException{
		ArrayList<MsgBoxListVo> receiveUserInfo = null;
		
		if(array != null && array.length() > 0) {
			receiveUserInfo = new ArrayList<>();
			for(int k=0; k < array.length(); k++) {
				
				String mmgAccessDate		= array.getJSONObject(k).optString("MMG_ACCESS_DATE", "");
				String receiveName			= array.getJSONObject(k).optString("RECEIVE_NAME", "");
				String mmgTargetUid			= array.getJSONObject(k).optString("MMG_TARGET_UID","");
				String mmgTargetOrder		= array.getJSONObject(k).optString("MMG_TARGET_ORDER","");
				String mmgUbsStatus			= array.getJSONObject(k).optString("UBS_STATUS","");
				String mmgTopClassName		= array.getJSONObject(k).optString("RECEIVE_TOP_CLASSNAME","");
				
				MsgBoxListVo msgBoxListVo = new MsgBoxListVo();
				
				msgBoxListVo.setMMG_ACCESS_DATE(mmgAccessDate);
				msgBoxListVo.setRECEIVE_NAME(receiveName);
				msgBoxListVo.setMMG_TARGET_UID(mmgTargetUid);
				msgBoxListVo.setMMG_TARGET_ORDER(mmgTargetOrder);
				msgBoxListVo.setUBS_STATUS(mmgUbsStatus);
				msgBoxListVo.setRECEIVE_TOP_CLASSNAME(mmgTopClassName);
				receiveUserInfo.add(msgBoxListVo);
			}
		}
		
		return receiveUserInfo;
		
	}	
	
	/**
	 * Reads fixed keys with getString, so one missing key throws and nothing is appended, since
	 * the add is the last step.
	 */
	@Override
	public void addMsgHistoryBoxOneJson(String params) {
		
		try{
			JSONObject json = new JSONObject(params);
			
			String messageInfo = json.getString("MESSAGE_INFO");
			
			
			
			JSONObject item = new JSONObject(messageInfo);
			
			MsgBoxHistoryListVo msgBoxListVo = new MsgBoxHistoryListVo();
			
			// The sender and receiver pictures and both TOP_CLASSNAME fields are not read on this
			// path and stay null.
			msgBoxListVo.setSEND_NAME(CommonUtils.checkNull(item.getString("SEND_NAME")));
			msgBoxListVo.setRECEIVE_NAME(CommonUtils.checkNull(item.getString("RECEIVE_NAME")));
			// The access date is not taken from this response and is set to empty.
			msgBoxListVo.setMMG_ACCESS_DATE("");
			msgBoxListVo.setMMG_TITLE(CommonUtils.checkNull(item.getString("MMG_TITLE")));
			msgBoxListVo.setMMG_MESSAGE(AES128NewChiper.AESDecryption(CommonUtils.checkNull(item.getString("MMG_MESSAGE"))));
			msgBoxListVo.setMMG_REG_DATE(CommonUtils.checkNull(item.getString("MMG_REG_DATE")));
			msgBoxListVo.setMMG_FILE_YN(CommonUtils.checkNull(item.getString("MMG_FILE_YN")));
			msgBoxListVo.setMMG_TARGET_UID(CommonUtils.checkNull(item.getString("MMG_TARGET_UID")));
			msgBoxListVo.setMMG_CODE(CommonUtils.checkNull(item.getString("MMG_CODE")));
			msgBoxListVo.setMMG_UID(CommonUtils.checkNull(item.getString("MMG_UID")));
			msgBoxListVo.setMMG_RESERVED_TIME(CommonUtils.checkNull(item.getString("MMG_RESERVED_TIME")));
			msgBoxListVo.setMMG_RESERVED_SENDYN(CommonUtils.checkNull(item.getString("MMG_RESERVED_SENDYN")));
			msgBoxListVo.setSEND_UBS_STATUS(CommonUtils.checkNull(item.getString("SEND_UBS_STATUS")));
			
			
			// FILES is read only when the flag equals exactly "Y", case-sensitive. Otherwise the
			// file list stays null and any FILES key is ignored.
			if(msgBoxListVo.getMMG_FILE_YN().equals("Y")) {
			
				String contentFileInfo = CommonUtils.checkNull(item.getString("FILES"));
				JSONArray contentFileArray = new JSONArray(contentFileInfo);
				msgBoxListVo.setFileInfo(contentFileJsonParse(contentFileArray));
			}
			// The three user lists are read whatever the flag says, so each key must be present.
			// An empty array then yields a null list.
			String receiveInfo = CommonUtils.checkNull(item.getString("TARGET_LIST"));
			JSONArray receiveUserArray = new JSONArray(receiveInfo);
			msgBoxListVo.setReceiveUserInfo(receiveUserJsonParse(receiveUserArray));
			
			
			String referInfo = CommonUtils.checkNull(item.getString("REFER_LIST"));
			JSONArray referUserArray = new JSONArray(referInfo);
			msgBoxListVo.setReferUserInfo(receiveUserJsonParse(referUserArray));
			
			
			String hiddenReferInfo = CommonUtils.checkNull(item.getString("HIDDEN_REFER_LIST"));
			JSONArray hiddenReferUserArray = new JSONArray(hiddenReferInfo);
			msgBoxListVo.setHiddenReferUserInfo(receiveUserJsonParse(hiddenReferUserArray));
			
			histoyrmsglist.add(msgBoxListVo);
			
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
		}
		
	}

	@Override
	public void listClear() {
		histoyrmsglist.clear();
	}

	@Override
	public MsgBoxHistoryListVo getListOne(int position) {
	
		// Throws IndexOutOfBoundsException when the position is outside the range from 0 to size
		// minus 1.
		return histoyrmsglist.get(position);
	}

	/**
	 * Returns the live list, not a copy, so adding, removing or sorting through it changes what
	 * getListCount and getListOne see.
	 */
	@Override
	public List<MsgBoxHistoryListVo> getListAll() {
		return histoyrmsglist;
	}

}
