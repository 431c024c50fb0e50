/*
 * Declares the operations for keeping message-box rows: adding them from JSON text, counting,
 * reading by position, and clearing.
 */
package kr.fentevex.korusmessenger.msgbox.service;

import java.util.List;

import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;

public interface MsgBoxService {
	
	public int getListCount();
	
	public void addMsgBoxListJson(String msg);
	
	public void listClear();

	public MsgBoxListVo getListOne(int position);
	
	public List<MsgBoxListVo> getListAll();
	
 

}
