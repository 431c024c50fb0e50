/*
 * Declares extraction of the SST_CODE string from a JSON response body.
 */
package kr.fentevex.korusmessenger.newsfeed.write.service;

import org.json.JSONException;

public interface FeedWriteService {
	
	public String getSstCode(String responseBody) throws JSONException;
	
}
