/*
 * Parses JSON object text and returns its top-level SST_CODE value.
 */
package kr.fentevex.korusmessenger.newsfeed.write.service;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedWriteServiceImpl implements FeedWriteService{

	@Override
	public String getSstCode(String responseBody) throws JSONException {
		JSONObject rootObject = new JSONObject(responseBody);
		// A missing key, like malformed input, surfaces as JSONException.
		String sstCode = rootObject.getString("SST_CODE");
		
		return sstCode;
	}

}
