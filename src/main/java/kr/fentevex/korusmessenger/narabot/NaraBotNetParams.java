/*
 * Mutable holder pairing a request URL with an int message code, passed to
 * NaraBotHttpPostClientAsync.
 */
package kr.fentevex.korusmessenger.narabot;

public class NaraBotNetParams {
	int msgWhat = 0;
	String url = "";
	
	public int getMsgWhat() {
		return msgWhat;
	}

	public void setMsgWhat(int msgWhat) {
		this.msgWhat = msgWhat;
	}

	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}


}
