/*
 * Shows the devices registered to one user and lets a row's delete button remove a device. The
 * user's unique id arrives in the "data" extra, and "trans" picks the title bar variant. Requests
 * use id 1 to load the list and id 2 to delete a device, and onHandlerMessage routes the replies
 * by msg.what. A successful delete reloads the list. mDeviceList is shared with the adapter and
 * refilled in place.
 */
package kr.fentevex.korusmessenger.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.DataMap;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewDeviceActivity extends ExActivity {

	/**
	 * The adapter calls this with the position of the row whose delete button was pressed.
	 */
	public interface NewDeviceViewEvent {
		void onDeleteReqBtnClick(int pos);
	}

	Activity mAct;
	Context mContext;
	String mUifUid;

	ListView mListView;

	private NewDeviceListAdapter mAdapter;
	private ArrayList<DataMap<String, String>> mDeviceList;

	// interface 구현
	NewDeviceViewEvent mEventProc = new NewDeviceViewEvent() {
		@Override
		public void onDeleteReqBtnClick(int pos) {
			// pos indexes mDeviceList, the same list the adapter displays; the row's usdDeviceId
			// value is sent as authId.
			DataMap<String, String> objMap = mDeviceList.get(pos);
			reqDeviceDeleteTask(objMap.getString("usdDeviceId"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 캡쳐 방지 */
		boolean detechted = Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use));
		if (detechted) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_newdevice);

		mAct = this;
		mContext = this;

		Intent intent = getIntent();
		// Both extras must be present: a missing bundle, or a missing "trans" value at the check
		// below, throws a NullPointerException.
		mUifUid = intent.getExtras().getString("data");
		super.init(this);
		super.onCreateTitleBar(this);
		// A "trans" value other than these two leaves setTitleBar uncalled.
		if( intent.getExtras().getString("trans").equals("LoginActivity") ){
			super.setTitleBar(true, getResources().getString(R.string.activity_device_manager), "LOGIN_NEWDEVICE");
		}else if(intent.getExtras().getString("trans").equals("SettingActivity") ){
			super.setTitleBar(true, getResources().getString(R.string.activity_device_manager), "SETTING_NEWDEVICE");
		}

		initRes();
		reqDeviceInfoTask();
	}

	// 초기화 처리
	private void initRes() {
		mListView = (ListView) findViewById(R.id.activity_newdevice_listview);

		// The list object is created once and never replaced, because the adapter keeps this
		// reference; later updates clear and refill it.
		mDeviceList = new ArrayList<>();
		mAdapter = new NewDeviceListAdapter(mContext, R.layout.list_newdevice, mDeviceList, mEventProc);

		mListView.setAdapter(mAdapter);
	}

	private void reqDeviceInfoTask(){
		HashMap<String, String> param = new HashMap<>();
		param.put("uifUid", mUifUid);
		new RetrofitPostClientAsync(mContext,mHandler, getResources().getString(R.string.url), "/mobile/login/getUsrDeviceInfo", 1,getHeadersNetParams(mContext),param).execute();
		CommonUtils.showDialog(mContext);
	}

	private void reqDeviceDeleteTask(String authId){
		HashMap<String, String> param = new HashMap<>();
		param.put("uifUid", mUifUid);
		param.put("authId",authId);
		new RetrofitPostClientAsync(mContext,mHandler, getResources().getString(R.string.url), "/mobile/login/deleteUsrDeviceInfo", 2,getHeadersNetParams(mContext),param).execute();
		CommonUtils.showDialog(mContext);
	}

	@Override
	protected void onEventTitleBarClick(int btnIdx) {
		// Only button index 0 closes the screen; other indexes do nothing.
		if (btnIdx == 0) {
			finish();
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {

		if(msg.what == 1){
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
				String eData = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", "RESULT :: "+ eData);
				deviceInfoJson(eData);
			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
				Toast.makeText(mContext,mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext,mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
			}
		}else if(msg.what == 2){
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
				String eData = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", "RESULT :: "+ eData);
				// The delete reply body is only logged and its RESULT is not checked; any
				// successful delivery triggers a reload.
				reqDeviceInfoTask();
			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
				Toast.makeText(mContext,mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext,mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
			}
		}
		CommonUtils.hideDialog();
	}

	/**
	 * Each array element becomes a DataMap holding every key with its value as a string, and an
	 * absent value becomes an empty string. A non-SUCCESS result shows DESCRIPTION and keeps the
	 * current rows; any parse error shows the network-error toast.
	 */
	private void deviceInfoJson(String eData){
		if(eData == null || eData.length() < 1){
			Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject obj = new JSONObject(eData);
			String RESULT_STR = obj.getString("RESULT");
			if("SUCCESS".equals(RESULT_STR)){
				mDeviceList.clear();
				JSONArray obj_array = new JSONArray(obj.getString("LIST"));
				for(int i=0; i< obj_array.length(); i++) {
					JSONArray arrName = obj_array.getJSONObject(i).names();
					DataMap<String, String> item = new DataMap<>();
					for (int j = 0; j < arrName.length(); j++) {
						item.put(arrName.getString(j),  obj_array.getJSONObject(i).optString(arrName.getString(j), ""));
					}
					mDeviceList.add(item);
				}
				mAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(mContext, obj.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
		}
	}
}
