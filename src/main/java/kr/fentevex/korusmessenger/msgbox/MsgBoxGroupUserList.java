/*
 * Shows a list of message-box entries fetched for the logged-in user and the code passed in the
 * launching intent. onCreate reads the code, builds the list and its adapter, then posts a request
 * whose reply arrives on mHandler on the main thread. The handler checks the status, has
 * MsgBoxService parse the JSON and refills the adapter. Tapping a row hands that entry to the
 * history screen and closes this one. A progress dialog is shown when the request starts and
 * hidden when the handler runs.
 */
package kr.fentevex.korusmessenger.msgbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.msgbox.adapter.MsgBoxGroupUserListAdapter;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxHistoryList;
import kr.fentevex.korusmessenger.msgbox.service.MsgBoxService;
import kr.fentevex.korusmessenger.msgbox.service.MsgBoxServiceImpl;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MsgBoxGroupUserList extends Activity {
	Context mContext = null;
	Activity mAct = null;
	
	Button button_note_done;
	String mCode;
	
	/**
	 * Request code passed to the async task and echoed back as msg.what, so the handler can tell
	 * this reply apart.
	 */
	int REQ_MSGBOX_GROUP_LIST = 12312;
	
	ListView mListView;
	MsgBoxGroupUserListAdapter mAdapter;
	private MsgBoxService mService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The secure flag is added only when the resource string parses as "true"; any other text
		// parses as false.
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		getWindow().setBackgroundDrawable(new ColorDrawable(0x7000000));
		setContentView(R.layout.activity_msgbox_group_user);
		
		// Logs disk and network access on this thread instead of blocking it, and stays in effect
		// for the whole thread from here on.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()   // or .detectAll() for all detectable problems
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		mAct = this;
		mContext = this;
		
		// Precondition: the launching intent must carry extras containing "mCode"; getExtras()
		// returns null when there are no extras, and a missing key yields null.
		mCode = getIntent().getExtras().getString("mCode");
		
		mService = new MsgBoxServiceImpl();
		// initRes must run before the request so the adapter exists when the reply arrives.
		initRes();
		
		regMsgBoxListTask();
	}
	
	private void initRes() {
		mListView = (ListView) findViewById(R.id.msgbox_group_listview);
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		mAdapter = new MsgBoxGroupUserListAdapter(mAct,mContext);
		mListView.setAdapter(mAdapter);
		
		button_note_done = (Button) findViewById(R.id.button_note_done);
		button_note_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void regMsgBoxListTask() {
		HashMap<String, String> data = new HashMap<String, String>();
		
		data.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
		data.put("mCode", mCode);
		
		// Sends the user id and mCode as form data with device headers; the reply is delivered to
		// mHandler tagged REQ_MSGBOX_GROUP_LIST.
		RetrofitPostClientAsync task = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/message/sendGroupList",REQ_MSGBOX_GROUP_LIST,getHeadersNetParams(mContext),data);
		task.execute();
		CommonUtils.showDialog(mContext);
	}
	
	protected Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value skip parsing but still reach hideDialog below.
			if(msg.what == REQ_MSGBOX_GROUP_LIST){
				if( msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS ){
					// The reply passes through arrowStringReplace before logging and parsing, so
					// every later step sees the replaced text.
					String message = StringUtil.arrowStringReplace (((String) msg.obj));
					CLog.d("TONE",message);

					if(CommonUtils.isMsgSuccessOrFail(mContext, message))
						addMsgBoxListJson(message);
					
				}else if( msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL ){
					Toast.makeText(mContext,mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext,mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
				}
			}
			// Runs for every message, closing the dialog opened in regMsgBoxListTask whether the
			// request succeeded or not.
			CommonUtils.hideDialog();
		};
	};
	
	/**
	 * Builds the same device and user values as getHeadersNetParams, but as name-value pairs; any
	 * exception is swallowed, so the list holds only the entries added before the failure.
	 */
	protected List<NameValuePair> getBasicNetParams(Context context) {
		List<NameValuePair> basicPostList = new ArrayList<NameValuePair>();
		try
		{
			basicPostList.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
			basicPostList.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
			basicPostList.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
			basicPostList.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
			basicPostList.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
			basicPostList.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, "")));
			basicPostList.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
		}
		catch(Exception e)
		{
		}
		return basicPostList;
	}
	
	protected HashMap<String, String> getHeadersNetParams(Context context) {
		HashMap<String, String> headers= new HashMap<String, String>();
		
		// If a lookup throws, for example when no login user info is available, the map keeps the
		// entries already put and the error is only logged.
		try
		{
			headers.put("X-Device-OS", CDeviceInfo.getOS());
			headers.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
			headers.put("X-Device-Model", CDeviceInfo.getDeviceModel());
			headers.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
			headers.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
			headers.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
			headers.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
		}
		catch(Exception e)
		{
			CLog.d( "ExActivity", e.toString());
		}
		
		return headers;
	}
	
	private void addMsgBoxListJson(String json) {
		if(json == null || json.length() < 1){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			mAdapter.notifyDataSetChanged();
		}else{
			try
			{
				JSONObject jsonCode = new JSONObject(json);
				// A reply without a RESULT key throws JSONException and ends in the catch block
				// with a network-error toast.
				if("SUCCESS".equals(jsonCode.getString("RESULT"))){
					// The service must parse the reply before getListAll, which returns what was
					// just loaded; the adapter then gets the whole list in place of its old items.
					mService.addMsgBoxListJson(json);
					
					ArrayList<MsgBoxListVo> list = (ArrayList<MsgBoxListVo>) mService.getListAll();
					mAdapter.setItems(list);
					mAdapter.notifyDataSetChanged();
				}else{
					// A reply that is not a success shows the server's DESCRIPTION text, and the
					// adapter keeps its previous items.
					Toast.makeText(mContext, jsonCode.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
				}
			}
			catch(Exception e)
			{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Passes the row id, not the position, to getListOne, so the adapter's getItemId
			// decides which entry opens.
			MsgBoxListVo data = mService.getListOne((int) id);

			Intent intent = new Intent(mContext,MsgBoxHistoryList.class);
			intent.putExtra("data", data);
			
			// This activity finishes right after starting the history screen with request code
			// 2000, leaving that screen in its place.
			mAct.startActivityForResult(intent, 2000);
			finish();
		}
	};
}
