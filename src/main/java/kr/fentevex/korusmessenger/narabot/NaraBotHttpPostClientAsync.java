/*
 * Runs one HTTP post off the UI thread by handing the stored name-value pairs and request settings
 * to NaraBotHttpUtil. Failures found here, and cancellation, reach the caller only as empty
 * messages on the given Handler. doInBackground always returns null, so callers must listen on the
 * Handler rather than rely on onPostExecute.
 */
package kr.fentevex.korusmessenger.narabot;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;

import org.apache.http.NameValuePair;

public class NaraBotHttpPostClientAsync extends AsyncTask<Void, Void, String> {
	
	private NaraBotHttpUtil httpUtil = null;
	private Context mContext;
	private Handler mHandler;
	private NaraBotNetParams params;
	private List<NameValuePair> list;
	
	public NaraBotHttpPostClientAsync(Context context, Handler handler, NaraBotNetParams param, List<NameValuePair> list) {
		
		ArrayList<NameValuePair> mList = new ArrayList<NameValuePair>();
		
		mContext = context;
		mHandler = handler;
		params = param;
		this.list = list;
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		
		// this.params is needed because the varargs parameter params hides the field; a null or
		// empty pair list, or null settings, skips the send and posts
		// MSG_STATUS_PARAMS_NOT_ENOUGH.
		if(list != null && this.params != null && list.size() != 0){
			try {			
				httpUtil  = new NaraBotHttpUtil(mContext,mHandler);
				httpUtil.sendData(list,this.params);		
			} catch (Exception e) {
				// Any exception from creating the helper or sending is posted as
				// MSG_STATUS_NET_CONNECT_ERROR and logged, not rethrown.
				mHandler.sendEmptyMessage(CDefine.MSG_STATUS_NET_CONNECT_ERROR);
				CLog.e("TONE", "ERROR : " + e.toString());
			}
		}else{			
			mHandler.sendEmptyMessage(CDefine.MSG_STATUS_PARAMS_NOT_ENOUGH);
		}
		return null;
	}
	
	@Override
	protected void onCancelled() {
			mHandler.sendEmptyMessage(CDefine.MSG_STATUS_CONNECT_CANCEL);
		super.onCancelled();
	}

}
