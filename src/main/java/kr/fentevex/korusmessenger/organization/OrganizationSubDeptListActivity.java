/*
 * Screen that lists the entries under one organization node. It reads orgTopCode, uifCode and
 * isInvite from the launching intent. It posts the first two with the user id to
 * /mobile/organization/orgTopCodeChildList. The reply comes back through onHandlerMessage under
 * REQ_ORG_LIST. On success the JSON is parsed into the shared OrganizationService, and the adapter
 * reads from that same service. Tapping a row either hands the chosen user back to the caller, in
 * invite mode, or opens that user's profile.
 */
package kr.fentevex.korusmessenger.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.adapter.OrganizationSubDeptSearchAdapter;
import kr.fentevex.korusmessenger.organization.service.OrganizationService;
import kr.fentevex.korusmessenger.organization.service.OrganizationServiceImpl;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

public class OrganizationSubDeptListActivity  extends ExActivity{

	OrganizationService mService;		
	OrganizationSubDeptSearchAdapter mAdapter;
	/**
	 * Request code given to the network call and matched against msg.what in onHandlerMessage.
	 */
	final int REQ_ORG_LIST = 1;
		
	Context mContext;	
	
	ListView mListView;
	String mOrgTopCode;
	String mUifCode;
	
	boolean isChatInvite;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Boolean.parseBoolean is true only for "true", ignoring case. In that case FLAG_SECURE
		// blocks screenshots of this screen.
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		setContentView(R.layout.activity_organization_sub_dept);

		mContext = this;
		super.init(this);

		super.onCreateTitleBar(this); // 타이틀바 생성
		super.setTitleBar(true, getResources().getString(R.string.activity_title_organization), "NEWSFEED_LIST");

		Intent intent = getIntent();
		// getExtras() returns null when the intent has no extras, so callers must always pass
		// them. A missing isInvite reads as false.
		mOrgTopCode = intent.getExtras().getString("orgTopCode");
		mUifCode = intent.getExtras().getString("uifCode");
		isChatInvite = intent.getExtras().getBoolean("isInvite");
		
		// Must exist before initRes, because both the adapter and the response parsing use this
		// instance.
		mService = new OrganizationServiceImpl();

		initRes();
	}
	
	public void initRes() {
		
		mListView = (ListView)findViewById(R.id.org_sub_dept_listview);
		mListView.setOnItemClickListener(mDeptSearchClickListener);
		// The adapter holds no list of its own; it reads mService, so parsed results show once
		// notifyDataSetChanged is called.
		mAdapter = new OrganizationSubDeptSearchAdapter(mContext, mService);
		mListView.setAdapter(mAdapter);
		
		reqOrgListTask();
	}
	
	private void reqOrgListTask() {
		HashMap<String, String> paramData = new HashMap<String, String>();

		paramData.put("uifUid", getUifUid());
		paramData.put("orgTopCode", mOrgTopCode);
		paramData.put("uifCode", mUifCode);
		
		RetrofitPostClientAsync retrofitNetworkAsync = new RetrofitPostClientAsync(
				mContext, mHandler, mContext.getResources().getString(R.string.url),
				"/mobile/organization/orgTopCodeChildList", REQ_ORG_LIST, getHeadersNetParams(mContext), paramData);
		retrofitNetworkAsync.execute();

		// The progress dialog opened here is closed at the end of onHandlerMessage.
		CommonUtils.showDialog(mContext);
	}
	
	public void orgListJson(String result) {
		
		// Parses into the service list that the adapter reads, then redraws the list.
		mService.addOrgSubDeptSearchListJson(result);
		CLog.d("TONE", "count ------------------------------" + mService.getListCoutSubDeptSearch());
		mAdapter.notifyDataSetChanged();
		
	}


	@Override
	protected void onEventTitleBarClick(int eventType) {

		// 왼쪽 버튼 클릭
		if (eventType == 0) {
			// eventType 0 is the left title-bar button, which closes the screen.
			finish();
		}

	}

	@Override
	protected void onHandlerMessage(Message msg) {

		switch (msg.what) {

		case REQ_ORG_LIST: {

			// A failed receive and any other status both show the same retry toast.
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {

				String result = (String) msg.obj;
				// The reply goes through StringUtil.arrowStringReplace before it is checked and
				// parsed.
				String resultReplace = StringUtil.arrowStringReplace(result);				
				CLog.d("TONE", resultReplace);
				// Only a reply that CommonUtils.isMsgSuccessOrFail accepts is parsed.
				if (CommonUtils.isMsgSuccessOrFail(mContext, resultReplace)) {
					orgListJson(resultReplace);
				}

			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, 
						mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
		
		// Runs for every message, whatever msg.what is, so the dialog is always dismissed once a
		// reply arrives.
		CommonUtils.hideDialog();
	}
	
	private AdapterView.OnItemClickListener mDeptSearchClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Looks up by the row id the adapter reports, not by the position argument.
			UserInfo data = mService.getListOneSubDeptSearch((int) id);
			
			if (isChatInvite) {
				// Reuses the launching intent, so the result carries the original extras plus
				// "data". finish then returns it to the caller.
				Intent intent = getIntent();
				intent.putExtra("data", data);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// 프로파일로 이동 기능
				Intent intent = new Intent(mContext, UserProfileActivity.class);
				// The profile screen is told which user to show by uid and uifCode.
				intent.putExtra("targetid", data.getUifUid());
				intent.putExtra("uifCode", data.getUifCode());
				startActivity(intent);
			}			
		}

	};
	
}
