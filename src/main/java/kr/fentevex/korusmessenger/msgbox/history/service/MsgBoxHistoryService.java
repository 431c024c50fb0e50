/*
 * Contract for a history list filled from JSON response strings and read back by position, all at
 * once, or by count.
 */
package kr.fentevex.korusmessenger.msgbox.history.service;

import java.util.List;

import kr.fentevex.korusmessenger.msgbox.history.vo.MsgBoxHistoryListVo;

public interface MsgBoxHistoryService {
	
	int getListCount();
	void addMsgHistoryBoxListJson(String params);
	void addMsgHistoryBoxOneJson(String params);
	
	void listClear();
	MsgBoxHistoryListVo getListOne(int index);
	List<MsgBoxHistoryListVo> getListAll();
}
