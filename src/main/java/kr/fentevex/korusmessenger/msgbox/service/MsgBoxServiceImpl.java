/*
 * Keeps an in-memory list of message-box rows built from JSON text. Each addMsgBoxListJson call
 * appends the rows found under the LIST key to what is already stored, so callers wanting a fresh
 * list call listClear first. The count and get methods then read that same list by position or as
 * a whole. Parse failures are only logged, never thrown to the caller.
 */
package kr.fentevex.korusmessenger.msgbox.service;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgBoxServiceImpl implements MsgBoxService{

	/**
	 * Created once in the constructor and never replaced, so getListAll hands out this same object
	 * on every call.
	 */
	List<MsgBoxListVo> msgboxList=null;
	
	
	public MsgBoxServiceImpl(){
		msgboxList = new ArrayList<MsgBoxListVo>();
	}
	
	@Override
	public int getListCount() {
		return msgboxList.size();
	}
	
	@Override
	public void addMsgBoxListJson(String msg) {
		
		
		try
		{
			JSONObject rootObject = new JSONObject(msg);
			// LIST must be present or getString throws, which sends the whole call to the catch
			// block before any row is added.
			JSONArray itemArray = new JSONArray(rootObject.getString("LIST"));
			
			for(int i=0; i<itemArray.length(); i++)
			{
				// 각각의 key값을 얻어온다.
				JSONArray key = itemArray.getJSONObject(i).names();
				
				CLog.d("TONE", "item   : "+key);
				MsgBoxListVo vo = new MsgBoxListVo();
				
				// Each key of the item picks at most one setter; keys are matched ignoring case,
				// and keys not listed below are skipped.
				for(int j=0; j<key.length(); j++)
				{
					// 각각의 key값에 따라 VO에 값을 맵핑해준다.
					String col_name = key.getString(j);
					String value = "";
					// optString falls back to an empty string for the key, and the result then
					// passes through checkNull before it is stored.
					value = CommonUtils.checkNull(itemArray.getJSONObject(i).optString(key.getString(j), ""));
					
					CLog.d("TONE",i+" / "+j+"  "+col_name+"  :  "+value);
					
					// Only MMG_MESSAGE is decrypted before storing; every other column is kept
					// exactly as read.
					if("SEND_USR_PIC".equalsIgnoreCase(col_name)) vo.setSEND_USR_PIC(value); 					
					else if("RNUM".equalsIgnoreCase(col_name)) vo.setRNUM(value);
					else if("MMG_TARGET_ORDER".equalsIgnoreCase(col_name)) vo.setMMG_TARGET_ORDER(value);
					else if("SEND_NAME".equalsIgnoreCase(col_name)) vo.setSEND_NAME(value);
					else if("RECEIVE_NAME".equalsIgnoreCase(col_name)) vo.setRECEIVE_NAME(value);
					else if("MMG_ACCESS_DATE".equalsIgnoreCase(col_name)) vo.setMMG_ACCESS_DATE(value);
					else if("MMG_DEVICE".equalsIgnoreCase(col_name)) vo.setMMG_DEVICE(value);
					else if("MMG_MESSAGE".equalsIgnoreCase(col_name)) vo.setMMG_MESSAGE(AES128NewChiper.AESDecryption(value));
					else if("MMG_REG_DATE".equalsIgnoreCase(col_name)) vo.setMMG_REG_DATE(value);
					else if("MMG_FILE_YN".equalsIgnoreCase(col_name)) vo.setMMG_FILE_YN(value);
					else if("MMG_TARGET_UID".equalsIgnoreCase(col_name)) vo.setMMG_TARGET_UID(value);
					else if("MMG_TARGET_CNT".equalsIgnoreCase(col_name)) vo.setMMG_TARGET_CNT(value);
					else if("MMG_CODE".equalsIgnoreCase(col_name)) vo.setMMG_CODE(value);
					else if("RECEIVE_USR_PIC".equalsIgnoreCase(col_name)) vo.setRECEIVE_USR_PIC(value);
					else if("MMG_UID".equalsIgnoreCase(col_name)) vo.setMMG_UID(value);
					else if("SEND_TIME".equalsIgnoreCase(col_name)) vo.setSEND_TIME(value);
					else if("SEND_YN".equalsIgnoreCase(col_name)) vo.setSEND_YN(value);
					else if("MMG_TARGET_TYPE".equalsIgnoreCase(col_name)) vo.setMMG_TARGET_TYPE(value);
					else if("MMG_TITLE".equalsIgnoreCase(col_name)) vo.setMMG_TITLE(value);
					else if("UBS_STATUS".equalsIgnoreCase(col_name)) vo.setUBS_STATUS(value);
					else if("SEND_TOP_CLASSNAME".equalsIgnoreCase(col_name)) vo.setSEND_TOP_CLASSNAME(value);
					else if("RECEIVE_TOP_CLASSNAME".equalsIgnoreCase(col_name)) vo.setRECEIVE_TOP_CLASSNAME(value);					
				}
				
				// SEND_TIME and SEND_YN default to "N" when the item had no such key, so these two
				// fields are filled even for sparse items.
				if(vo.getSEND_TIME() == null)
					vo.setSEND_TIME("N");
				
				
				if(vo.getSEND_YN() == null)
					vo.setSEND_YN("N");
				
				// 값이 채워진 VO를 리스트에 추가한다.
				msgboxList.add(vo);
			}
		}
		catch(Exception ex){
			// A failure stops at the current item; items added before it stay in the list, so bad
			// input can leave a partial result.
			CLog.d("TONE", ex.toString());
		}
			
	}
	
	@Override
	public void listClear()
	{
		msgboxList.clear();
	}

	@Override
	public MsgBoxListVo getListOne(int position) {
		// Throws IndexOutOfBoundsException unless position is from 0 to getListCount() - 1.
		return msgboxList.get(position);
	}
	
	@Override
	public List<MsgBoxListVo> getListAll()
	{
		// Returns the live list itself, so changes made through it, or a later listClear, are seen
		// by every holder.
		return msgboxList;
	}

}
