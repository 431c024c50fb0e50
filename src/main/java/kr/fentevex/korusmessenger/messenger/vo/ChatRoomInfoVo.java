/*
 * Holds one chat room's code, name and a delete-date string, all kept as raw strings with plain
 * getters and setters; nothing is validated, so any field may be null.
 */
package kr.fentevex.korusmessenger.messenger.vo;

public class ChatRoomInfoVo {
   	String mcrCode;
	//mcrName이 채팅방 이름
	String  mcrName;
	String  mcuDeleteDate;
	
	public String getMcrCode() {
		return mcrCode;
	}
	public void setMcrCode(String mcrCode) {
		this.mcrCode = mcrCode;
	}
	public String getMcrName() {
		return mcrName;
	}
	public void setMcrName(String mcrName) {
		this.mcrName = mcrName;
	}
	public String getMcuDeleteDate() {
		return mcuDeleteDate;
	}
	public void setMcuDeleteDate(String mcuDeleteDate) {
		this.mcuDeleteDate = mcuDeleteDate;
	}
	
}
