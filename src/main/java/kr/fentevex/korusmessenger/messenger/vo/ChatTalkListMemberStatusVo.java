/*
 * Pairs a user id with an access-date string, both stored as given under upper-case, column-style
 * names with matching accessors.
 */
package kr.fentevex.korusmessenger.messenger.vo;

public class ChatTalkListMemberStatusVo {
	String UIF_UID;
	String MCU_ACCESS_DATE;
	public String getUIF_UID() {
		return UIF_UID;
	}
	public void setUIF_UID(String uIF_UID) {
		UIF_UID = uIF_UID;
	}
	public String getMCU_ACCESS_DATE() {
		return MCU_ACCESS_DATE;
	}
	public void setMCU_ACCESS_DATE(String mCU_ACCESS_DATE) {
		MCU_ACCESS_DATE = mCU_ACCESS_DATE;
	}
	
}
