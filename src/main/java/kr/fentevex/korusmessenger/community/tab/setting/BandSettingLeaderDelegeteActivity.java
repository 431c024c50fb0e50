/*
 * Lets the user pick a band member and hand the band's leader role to them. onCreate reads the
 * band code from the intent extras, builds the title bar and list, then posts a member-list
 * request. The reply reaches onHandlerMessage, where addMemberListJson fills mItems and the
 * adapter is refreshed. Title bar button 3 takes the member chosen in the adapter, asks for
 * confirmation, then posts the leader change; on success the activity returns RESULT_OK with the
 * band code and closes. Both requests report to the shared mHandler and are told apart by their
 * request codes.
 */
package kr.fentevex.korusmessenger.community.tab.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.CMemberInfo;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BandSettingLeaderDelegeteActivity extends ExActivity {
	
	Activity mAct;
	Context mContext;
	ArrayList<CMemberInfo> mItems;
	BandSettingLeaderAdapter mAdapter;
	ListView mListView;
	
	/**
	 * Request codes handed to each RetrofitPostClientAsync and matched against msg.what in
	 * onHandlerMessage, so the two values must stay distinct.
	 */
	int REQ_BAND_ORIGINAL_MEMBER_LIST = 1;
	int REQ_BAND_LEADER_CHANGE = 2;
	
	String mBandCode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Capture is blocked only when the string resource parses as "true", ignoring case; any
		// other value leaves screenshots allowed.
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 화면 캡쳐 방지
		}
		setContentView(R.layout.activity_band_leader_delegate);
		
		mAct = this;
		mContext = this;
		mItems = new ArrayList<CMemberInfo>();
		
		// requireNonNull throws if the activity is started with no extras at all, while a missing
		// or empty band_code returns before the title bar and list are set up, so no request is
		// sent.
		Bundle data = Objects.requireNonNull(getIntent().getExtras());
		mBandCode = data.getString("band_code");
		if(mBandCode == null || mBandCode.length() == 0) {
			return;
		}
		
		String titleName = mContext.getResources().getString(R.string.band_comunity_leader_delegate);
		super.init(this);
		
		super.onCreateTitleBar(this);
		super.setTitleBar(true, titleName, "BAND_MEMBER_LEADER_DELEGATE");
		
		initRes();
	}

	public void initRes() {
		mAdapter = new BandSettingLeaderAdapter(mAct, mContext);
		mListView = (ListView) mAct.findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		
		// The member list is requested as soon as the list view has its adapter, so the reply
		// always has somewhere to go.
		reqBandListTask(mBandCode);
	}
	
	private void reqBandListTask(String bandCode) {//밴드 회원 리스트 호출하기
		HashMap<String, String> params = new HashMap<String, String>();
	    params.put("uifUid", getUifUid());
	    params.put("bandCode", bandCode);
	    // searchKeyWord is always sent empty; this screen offers no search input.
	    params.put("searchKeyWord", "");
	    
		new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/bandOriginalMemberList", REQ_BAND_ORIGINAL_MEMBER_LIST, getHeadersNetParams(mContext), params).execute();
		// The progress dialog opened here is closed by onHandlerMessage for every reply, success
		// or failure.
		CommonUtils.showDialog(mContext);
	}
	
	private void reqBandLeaderChangeTask(String targetUid) {//리더 변경
		HashMap<String, String> params = new HashMap<String, String>();
	    params.put("uifUid", getUifUid());
	    params.put("bandCode", mBandCode);
	    params.put("targetUid", targetUid);
	    
		new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/bandReaderChange", REQ_BAND_LEADER_CHANGE, getHeadersNetParams(mContext), params).execute();
		CommonUtils.showDialog(mContext);
	}
	
	//타이틀 바 클릭 Listener
	@Override
	protected void onEventTitleBarClick(int position) {
		if (position == 0) { // 닫기
			finish();
		}
		else if (position == 3) {
			// The selection lives in the adapter; a null or empty id means no member was picked,
			// and the tap does nothing.
			String changeUid = mAdapter.getChangeLeaderId(); 
			if(changeUid != null && changeUid.length() > 0) {
				dialogConfirm(changeUid);
			}
		}
	}
	
	//확인창
	public void dialogConfirm(final String code) {
		String message = mContext.getResources().getString(R.string.band_comunity_alert_leader_delegate);
		String okBtn = mContext.getResources().getString(R.string.band_comunity_leader_delegate); 
		String noBtn = mContext.getResources().getString(R.string.cancel); 

		AlertDialog.Builder builder = new AlertDialog.Builder(mAct, 3);
		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(okBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The change request is sent only from the positive button, with the uid captured
				// when the dialog was built.
				reqBandLeaderChangeTask(code);
			}
		})
		.setNegativeButton(noBtn, new DialogInterface.OnClickListener() {
			// Cancelling only dismisses the dialog; the adapter's selection is left as it was.
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	protected void onHandlerMessage(Message msg) {		
		if(msg.what == REQ_BAND_ORIGINAL_MEMBER_LIST) {//회원 목록
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				// The member list is replaced only when isMsgSuccessOrFail accepts the cleaned
				// reply; otherwise the previous list stays on screen.
				String mData = StringUtil.arrowStringReplace((String)msg.obj);
				CLog.d("TONE", mData);
				if(CommonUtils.isMsgSuccessOrFail(mContext, mData)) {
					// Clearing first keeps a repeated load from duplicating members.
					mItems.clear();
					addMemberListJson(mData);
					
					mAdapter.setItems(mItems);
					mAdapter.notifyDataSetChanged();
				}
			}
			else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				// Transport failure and any other status show the same retry toast.
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		}
		else if(msg.what == REQ_BAND_LEADER_CHANGE) {
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String mData = StringUtil.arrowStringReplace((String)msg.obj);
				CLog.d("TONE", mData);
				if(CommonUtils.isMsgSuccessOrFail(mContext, mData)) {
					// The launching intent is reused as the result, with a nested "data" bundle
					// holding band_code for the caller's onActivityResult.
					Intent intent = getIntent();
					Bundle extras = new Bundle();
					extras.putString("band_code", mBandCode);
					intent.putExtra("data", extras);

					mAct.setResult(RESULT_OK, intent);
					finish();
				}
			}
			else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		}
		// Runs for every message, including any with an unknown what code, so the progress dialog
		// never stays open after a reply.
		CommonUtils.hideDialog();
	}	
	
	public void addMemberListJson(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			// USER_INFO is read as a string and then parsed into an array.
			JSONArray content = new JSONArray(json.getString("USER_INFO"));

			for (int i = 0; i < content.length(); i++) {
				// Each member's keys are matched case-insensitively and unknown keys are ignored;
				// for example {"UIFUID":"a1","x":"y"} sets only uifUid to "a1". An empty object
				// gives null names, and the resulting exception ends the loop.
				JSONArray jsonName = content.getJSONObject(i).names();
				CLog.d("TONE", "item   : " + jsonName);
				CMemberInfo item = new CMemberInfo();
			
				for (int j = 0; j < jsonName.length(); j++) {
					String key = jsonName.getString(j);
					// optString falls back to "" when a key holds no usable value.
					String value = CommonUtils.checkNull(content.getJSONObject(i).optString(jsonName.getString(j), ""));
					
					CLog.d("TONE", i + " / " + j + "  " + key + "  :  " + value);
					if ("uifUid".equalsIgnoreCase(key)) {
						item.setUifUid(value);
					} 
					else if ("uifName".equalsIgnoreCase(key)) {
						item.setUifName(value);
					}
					else if ("cgpName".equalsIgnoreCase(key)) {
						item.setCgpName(value);
					}
					else if ("uifPicture".equalsIgnoreCase(key)) {
						item.setUifPicture(value);
					}
					else if ("uifGrade".equalsIgnoreCase(key)) {
						item.setUifGrade(value);
					}
					else if ("uifPosition".equalsIgnoreCase(key)) {
						item.setUifPosition(value);
					}
					else if ("uifTitle".equalsIgnoreCase(key)) {
						item.setUifTitle(value);
					}
					else if ("bandCode".equalsIgnoreCase(key)) {
						item.setBandCode(value);
					}
					else if ("regDate".equalsIgnoreCase(key)) {
						item.setRegDate(value);
					}
					else if ("accessDate".equalsIgnoreCase(key)) {
						item.setAccessDate(value);
					}
					else if ("memType".equalsIgnoreCase(key)) {
						item.setMemType(value);
					}
					else if ("ubsMyStatus".equalsIgnoreCase(key)) {
						item.setUbsMystatus(value);
					}
					else if ("ubsStatus".equalsIgnoreCase(key)) {
						item.setUbsStatus(value);
					}
					else if ("ccmTopClassCode".equalsIgnoreCase(key)) {
						item.setCcmTopClassCode(value);
					}
					else if ("ccmTopClassName".equalsIgnoreCase(key)) {
						item.setCcmTopClassName(value);
					}
					else if ("cgpFullName".equalsIgnoreCase(key)) {
						item.setCgpFullName(value);
					}
				}
				// A member is added even when none of its keys matched, leaving every field at its
				// default.
				mItems.add(item);
			}			
		}
		catch (Exception e) {
			// Parse errors are only logged; members added before the error stay in mItems and are
			// still shown by the caller.
			CLog.d("TONE", e.toString());
		}
	}
}
