/*
 * Runs a place search against a map REST endpoint on a background AsyncTask and hands the parsed
 * places to a listener. searchKeyword and searchCategory share one task field and one listener
 * field: each call stores the new listener, cancels any running task, builds the URL from
 * R.string.map_search_url plus a formatted path, and starts a new task. The task sends a GET with
 * the API key in the Authorization header, reads the whole body with fetchData, turns the
 * documents array into MapSearchItem objects with parse, then calls onSuccess or onFail. cancel()
 * cancels the current task so it skips its callback if it has not reported yet.
 */
package kr.fentevex.korusmessenger.map.search;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class Searcher { 
	 private static final String
	 HEADER_NAME_X_APPID = "x-appid",
	 HEADER_NAME_X_PLATFORM = "x-platform",
	 HEADER_VALUE_X_AUTHORIZATION = "Authorization",
	 HEADER_VALUE_X_PLATFORM_ANDROID = "android";
	 
	 /**
	  * daummapRestFullApi holds the key from the latest search call; the running task reads this
	  * field when it builds its header, not a copy taken at start.
	  */
	 String appId, daummapRestFullApi;
	 
	 SearchTask searchTask; 
	 OnFinishSearchListener onFinishSearchListener; 

	 /**
	  * Placeholders take, in order, the query, latitude as y, longitude as x, the radius and the
	  * page number.
	  */
	 public static final String
	 DAUM_MAPS_LOCAL_KEYWORD_SEARCH_API_FORMAT =
	 "/v2/local/search/keyword.json?query=%s&y=%f&x=%f&radius=%d&page=%d";// after R.string.map_search_url

	 public static final String
	 DAUM_MAPS_LOCAL_CATEGORY_SEARCH_API_FORMAT =
	 "/v2/local/search/category.json?code=%s&y=%f&x=%f&radius=%d&page=%d";// after R.string.map_search_url
	 
	 /**
	  * Progress and result are Void because everything is reported from doInBackground rather than
	  * onPostExecute.
	  */
	 private class SearchTask extends AsyncTask<String, Void, Void> {
	 @Override 
	 protected Void doInBackground(String... params) {
	 String url = params[0]; 
	 Map<String, String> headers = new HashMap<String, String>();
	 // The header map holds only Authorization, whose value is the key exactly as passed in;
	 // nothing is prefixed here.
	 headers.put(HEADER_VALUE_X_AUTHORIZATION, daummapRestFullApi);
	 String jsonString = fetchData(url, headers); 
	 List<MapSearchItem> itemList = parse(jsonString); 
	 // fetchData returns null on any error and parse then fails on null, so network failures
	 // arrive as onFail. A cancelled search reports nothing, as the listener is the next one's.
	 if (onFinishSearchListener != null && !isCancelled()) { if (itemList == null) {
		 // These callbacks run on the AsyncTask worker thread, not the UI thread, so a listener
		 // must post to the main thread before touching views.
		 onFinishSearchListener.onFail(); } else {
		 onFinishSearchListener.onSuccess(itemList); } }

	 return null; 
	 } 
	 } // SearchTask
	 
	 /**
	  * Cancels any running search before starting a new one; the cancelled task reports nothing.
	  */
	 public void searchKeyword(Context context, String query, double latitude, double longitude, int radius, int page, String apiKey,OnFinishSearchListener onFinishSearchListener) { 
	 // The listener is swapped before the old task is cancelled, and the old task reads this same
	 // field when it reports.
	 this.onFinishSearchListener = onFinishSearchListener;
	 if (searchTask != null) {
	 searchTask.cancel(true);
	 searchTask = null; 
	 }
	 
	 this.daummapRestFullApi = apiKey;
	 if (context != null) appId = context.getPackageName();
	 String url = context.getString(R.string.map_search_url) + buildKeywordSearchApiUrlString(query, latitude, longitude, radius, page, apiKey); 
	 searchTask = new SearchTask(); 
	 searchTask.execute(url); 
	 } 
	 
	 public void searchCategory(Context context, String query, double latitude, double longitude, int radius, int page, String apiKey,OnFinishSearchListener onFinishSearchListener) { 
	 this.onFinishSearchListener = onFinishSearchListener;
	 if (searchTask != null) {
	 searchTask.cancel(true);
	 searchTask = null; 
	 }
	 
	 this.daummapRestFullApi = apiKey;
	 if (context != null) appId = context.getPackageName();
	 String url = context.getString(R.string.map_search_url) + buildCategorySearchApiUrlString(query, latitude, longitude, radius, page, apiKey); 
	 searchTask = new SearchTask(); 
	 searchTask.execute(url); 
	 }
	 
	 private String buildKeywordSearchApiUrlString(String query, double
	 latitude, double longitude, int radius, int page,
	 String apiKey) {
	 String encodedQuery = ""; 
	 try {
	 // URLEncoder writes spaces as plus signs and other characters as UTF-8 percent escapes, e.g.
	 // "a b" becomes "a+b".
	 encodedQuery = URLEncoder.encode(query, "utf-8"); } catch
	 (UnsupportedEncodingException e) {
		 CLog.d("TONE", e.toString());
	 }
	 // %f prints six decimals with a point in any locale, e.g. 37.5 becomes 37.500000 in the y parameter.
	 return String.format(Locale.US, DAUM_MAPS_LOCAL_KEYWORD_SEARCH_API_FORMAT, encodedQuery, latitude, longitude, radius, page); }
	 
	 private String buildCategorySearchApiUrlString(String query, double
			 latitude, double longitude, int radius, int page,
			 String apiKey) {
			 // The category code is inserted without encoding, so it must already be URL-safe.
			 return String.format(Locale.US, DAUM_MAPS_LOCAL_CATEGORY_SEARCH_API_FORMAT, query, latitude, longitude, radius, page); }
	 
	 private String fetchData(String strUrl, Map<String, String> headers) {

		    HttpURLConnection conn             = null;
		    InputStream       is               = null;
		    String            data             = "";

		    try {
		        URL url = new URL(strUrl);

		        conn = (HttpURLConnection)url.openConnection();

		        // Both limits are 30 seconds: one for opening the connection and one for each wait
		        // on incoming data.
		        conn.setReadTimeout(30000);
		        conn.setConnectTimeout(30000);
		        conn.setRequestMethod("GET");

		        conn.setDoInput(true);
		        conn.setDoOutput(true);

		        if(headers != null) {

		            // RestAPI 호출시 헤더에 Authorization 을 넣어줘야한다.
		            for (String name : headers.keySet()) {
		                String headerText = headers.get(name);
		                // addRequestProperty adds a value rather than replacing one already set
		                // under the same name.
		                conn.addRequestProperty(name, headerText);
		            }
		        }

		        // Connection 실행
		        conn.connect();

		        is = conn.getInputStream();

		        Scanner s = new Scanner(is);
		        // The \A delimiter matches only at the start of input, so the first token is the
		        // whole body; an empty body makes hasNext false and yields "".
		        s.useDelimiter("\\A");
		        data = s.hasNext() ? s.next() : "";

		        is.close();

		        return data;

		    } catch (Exception e) {

		        e.getStackTrace();
		        CLog.d("TONE", e.toString());

		        // Any exception ends here, including the IOException that getInputStream throws
		        // for an HTTP error status, so error bodies are never parsed.
		        return null;
		    }
	 }

	 private List<MapSearchItem> parse(String jsonString) {
		    MapSearchItem model;
		    List<MapSearchItem> itemList = new ArrayList<MapSearchItem>();

		    // getString and getDouble throw when a key is missing or not convertible, so one bad
		    // document makes the whole result null rather than being skipped.
		    try {

		        // Json 전체를 가져온다.
		        JSONObject jObj = new JSONObject(jsonString);

		        // 원하는 값을 가져온다.
		        JSONArray jDocArray  = jObj.getJSONArray("documents");

		        // An empty documents array yields an empty list, which is reported through
		        // onSuccess, not onFail.
		        for(int i = 0; i < jDocArray.length(); i++)
		        {
		        	JSONObject jDocObj = jDocArray.getJSONObject(i);
		        	model = new MapSearchItem();
		        	model.title = jDocObj.getString("place_name");
		        	// imageUrl and placeUrl are both filled from place_url; zipcode, direction and
		        	// addressBCode are not read from the reply and are set to empty strings.
		        	model.imageUrl = jDocObj.getString("place_url");
		        	model.address = jDocObj.getString("address_name");
		        	model.newAddress = jDocObj.getString("road_address_name");
		            model.zipcode = "";
		        	model.phone = jDocObj.getString("phone");
		        	model.category = jDocObj.getString("category_group_name");
		        	model.latitude = jDocObj.getDouble("y");
		        	model.longitude = jDocObj.getDouble("x");
		            model.distance = jDocObj.getDouble("distance");
		        	model.direction = ""; 
		            model.id = jDocObj.getString("id");
		            model.placeUrl = jDocObj.getString("place_url");
		            model.addressBCode = ""; 
		        	itemList.add(model);
		        }
		        return itemList;

		    } catch(Exception e) {
		        CLog.d("TONE", e.toString());
		        return null;
		    }
	 }
	 
	/**
	 * Leaves the listener in place; only the isCancelled check inside the task keeps a cancelled
	 * search from reporting.
	 */
	public void cancel()
	{
		if (searchTask != null) {
			 searchTask.cancel(true);
			 searchTask = null; 
			 }
	}
}
