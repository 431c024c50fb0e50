/*
 * Shows the pending join requests for one band and lets the user accept or reject each one, or
 * invite more people picked from the organisation chart. onCreate reads the band code from the
 * intent extras, sets up the list, then posts the join-request list query. Every request is a
 * RetrofitPostClientAsync POST whose reply comes back to onHandlerMessage, keyed by its request
 * code. Accept, reject and invite replies that pass the success check all trigger a fresh list
 * query, so the list is rebuilt from the server rather than edited locally. The adapter reports
 * button taps back through mEventProc, and an accept makes closing the screen return RESULT_OK.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.CMemberInfo;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BandMemberInviteActivity extends ExActivity {
	/**
	 * mAct and mContext both point at this activity once onCreate runs, and the adapter receives
	 * both.
	 */
	private Activity mAct = null;
	private Context mContext = null;

	private ListView mListView = null;
	private BandMemberInviteAdapter mAdapter = null;
	LinearLayout nonDataMemberInviteLinear;
	ArrayList<UserInfo> mChatInvite = null;
	/**
	 * Rows of the current join-request list; the adapter is handed this same list object, so
	 * clearing and refilling it changes what the list view shows.
	 */
	ArrayList<CMemberInfo> mItems = null;

	/**
	 * Band whose requests are listed; sent as bandCode in every request and passed on to the
	 * organisation chart.
	 */
	private String mBandCode;

	/**
	 * Request codes given to RetrofitPostClientAsync and returned as msg.what in onHandlerMessage;
	 * each must stay distinct, since the handler picks its branch by this value.
	 */
	int BAND_JOIN__MEMBER_LIST = 1;
	int REQ_JOIN_ACCEPT = 3;
	int REQ_JOIN_REJECT = 4;
	int REQ_JOIN_REQUEST = 5;

	/**
	 * Set as soon as an accept reply is received, before its body is checked; it decides whether
	 * closing the screen returns RESULT_OK.
	 */
	private boolean joinAccept;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A string resource holding "true" (in any case) turns on FLAG_SECURE, which blocks
		// screenshots and screen recording of this window; any other text leaves it off.
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_band_member_invite);

		mAct = this;
		mContext = this;
		super.init(this);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.activity_title_band_join_mamber_list), "BAND_INVITE_MEMBER");

		Intent mIntent = getIntent();
		if (mIntent.getExtras() != null) {
			mChatInvite = (ArrayList<UserInfo>)mIntent.getExtras().getSerializable("chatuser");
			mBandCode = mIntent.getExtras().getString("band_code");
		}

		// init must run before the list query, since the reply handler writes into mItems,
		// mAdapter and the empty-state view that init creates.
		init();
		reqBandMamberListTask(mBandCode);
	}

	private void init() {

		nonDataMemberInviteLinear = mAct.findViewById(R.id.nonDataMemberInviteLinear);
		// Stays hidden until a successful list reply shows whether there are any rows.
		nonDataMemberInviteLinear.setVisibility(View.GONE);
		mListView = findViewById(R.id.listview_band_member_invite);
		mAdapter = new BandMemberInviteAdapter(mAct, mContext, mEventProc);
		mListView.setAdapter(mAdapter);

		mItems = new ArrayList<CMemberInfo>();

	}

	/**
	 * Tag 0 closes the screen, returning RESULT_OK with the starting intent only after an accept;
	 * tag 3 opens the organisation chart in member mode for this band, with 8005 as the request
	 * code that onActivityResult checks.
	 */
	@Override
	protected void onEventTitleBarClick(int nTag) {
		if(nTag == 0){
			if (joinAccept) {
				setResult(Activity.RESULT_OK, getIntent());
			}
			finish();
		} else if (nTag == 3) {
			Intent mIntent = new Intent(mContext, OrganizationActivity.class);
			Bundle bundle = new Bundle();
			mIntent.putExtra("data","member");
			mIntent.putExtra("band_code",mBandCode);
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 8005);
		}
	}


	/**
	 * Callbacks the adapter's accept and reject buttons call with the row's user id.
	 */
	public interface BandInviteViewEvent {
		public void onClickBandJoinAccept(String own);
		public void onClickBandJoinReject(String own);
	}
	BandInviteViewEvent mEventProc = new BandInviteViewEvent() {
		@Override
		public void onClickBandJoinAccept(String own) {
			reqBandJoinAcceptTask(own);
		}

		@Override
		public void onClickBandJoinReject(String own) {
			reqBandJoinRejectTask(own);
		}

	};

	@Override
	protected void onHandlerMessage(Message msg) {
		// msg.what carries the request code given to RetrofitPostClientAsync, and arg1 == CDefine.MSG_STATUS_RECV_SUSSESS
		// marks a received response; any other arg1 gets the same retry toast.
		if(msg.what == BAND_JOIN__MEMBER_LIST) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				// Every branch passes the raw reply through StringUtil.arrowStringReplace before
				// logging and JSON parsing.
				String jsonString =  StringUtil.arrowStringReplace((String)msg.obj);
				CLog.d("TONE", jsonString);
				// The list is replaced only when CommonUtils.isMsgSuccessOrFail accepts the reply;
				// otherwise the old rows stay on screen.
				if (CommonUtils.isMsgSuccessOrFail(mContext, jsonString)) {
					// Clearing first makes a refresh replace the rows, because addMemberListJson
					// only appends to mItems.
					mItems.clear();
					addMemberListJson(jsonString);
					mAdapter.setItems(mItems);
					mAdapter.notifyDataSetChanged();
					// An empty result shows the no-data layout instead of a blank list.
					if (mItems.size() > 0) {
						nonDataMemberInviteLinear.setVisibility(View.GONE);
					} else {
						nonDataMemberInviteLinear.setVisibility(View.VISIBLE);
					}
				}
			} else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){ //error
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
			else { //error
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		} else if(msg.what == REQ_JOIN_ACCEPT) {
			if ( msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				joinAccept = true;
				String jsonString =  StringUtil.arrowStringReplace((String)msg.obj);
				CLog.d("TONE", jsonString);
				if (CommonUtils.isMsgSuccessOrFail(mContext, jsonString)) {
					// Reloads the request list from the server instead of removing the accepted
					// row locally.
					reqBandMamberListTask(mBandCode);
				}
			}
		} else if(msg.what == REQ_JOIN_REJECT || msg.what == REQ_JOIN_REQUEST) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String jsonString =  StringUtil.arrowStringReplace((String)msg.obj);
				CLog.d("TONE", jsonString);
				if (CommonUtils.isMsgSuccessOrFail(mContext, jsonString)) {
					reqBandMamberListTask(mBandCode);
				}
			}
		}
		// Runs for every message, including unknown codes and failures, closing the progress
		// dialog that each request opened.
		CommonUtils.hideDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The people picked in the organisation chart are invited, as the member list sends an invitation again.
		if (requestCode == 8005 && resultCode == RESULT_OK) {
			// Builds a comma-separated uid string, e.g. users A1 and B2 give "A1,B2"; the comma is
			// added only when something precedes it, so one user gives just its uid and an empty
			// selection gives an empty string.
			StringBuilder targetUids = new StringBuilder();
			for (UserInfo user : (ArrayList<UserInfo>) data.getExtras().getSerializable("data")) {
				targetUids.append(targetUids.length() > 0 ? "," : "").append(user.getUifUid());
			}
			reqBandJoinRequestTask(targetUids.toString());
		}
	}

	/**
	 * Posts uifUid and bandCode to the join-request list endpoint and shows a progress dialog; the
	 * reply arrives as BAND_JOIN__MEMBER_LIST. The parameter shadows the field of the same name.
	 */
	private void reqBandMamberListTask(String mBandCode) {
		String sPrivateUrl = "/mobile/band/joinRequestMemberList";
		HashMap<String, String> RequestParams = new HashMap<String, String>();
		RequestParams.put("uifUid", getUifUid());
		RequestParams.put("bandCode", mBandCode);
		RetrofitPostClientAsync networkTask = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), sPrivateUrl, BAND_JOIN__MEMBER_LIST, getHeadersNetParams(mContext), RequestParams);
		networkTask.execute();
		CommonUtils.showDialog(mContext);
	}

	/**
	 * Sends one accept for the given user; the reply arrives as REQ_JOIN_ACCEPT and sets
	 * joinAccept.
	 */
	private void reqBandJoinAcceptTask(String targetTids) {
		String sPrivateUrl = "/mobile/band/bandJoinAccept";
		HashMap<String, String> RequestParams = new HashMap<String, String>();
		RequestParams.put("uifUid", getUifUid());
		RequestParams.put("bandCode", mBandCode);
		// Accept and reject both send the row's UIF_UID under "targetUids".
		RequestParams.put("targetUids", targetTids);
		RetrofitPostClientAsync networkTask = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), sPrivateUrl, REQ_JOIN_ACCEPT, getHeadersNetParams(mContext), RequestParams);
		networkTask.execute();
		CommonUtils.showDialog(mContext);
	}

	/**
	 * Sends one reject for the given user; the reply arrives as REQ_JOIN_REJECT and only reloads
	 * the list.
	 */
	private void reqBandJoinRejectTask(String targetUids) {
		String sPrivateUrl = "/mobile/band/bandJoinReject";
		HashMap<String, String> RequestParams = new HashMap<String, String>();
		RequestParams.put("uifUid", getUifUid());
		RequestParams.put("bandCode", mBandCode);
		RequestParams.put("targetUids", targetUids);
		RetrofitPostClientAsync networkTask = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), sPrivateUrl, REQ_JOIN_REJECT, getHeadersNetParams(mContext), RequestParams);
		networkTask.execute();
		CommonUtils.showDialog(mContext);
		}

	/**
	 * Posts the comma-separated uids to the requestJoin endpoint; the reply comes back as
	 * REQ_JOIN_REQUEST.
	 */
	private void reqBandJoinRequestTask(String targetUids) {
		HashMap<String, String> RequestParams = new HashMap<String, String>();
		RequestParams.put("uifUid", getUifUid());
		RequestParams.put("bandCode", mBandCode);
		RequestParams.put("targetUids", targetUids);
		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/band/requestJoin", REQ_JOIN_REQUEST, getHeadersNetParams(mContext), RequestParams).execute();
		CommonUtils.showDialog(mContext);
	}

	/**
	 * Parses the USER_INFO array into CMemberInfo objects appended to mItems. Keys are matched
	 * case-insensitively; unknown keys are ignored and absent ones leave that field unset. Each
	 * value goes through CommonUtils.checkNull, with "" as the optString fallback. USR_JOB fills
	 * the grade field.
	 */
	public void addMemberListJson(String strJson) {
		try
		{
			JSONObject json = new JSONObject(strJson);
			// USER_INFO is read as a string and then parsed again as a JSON array.
			JSONArray userInfoArray = new JSONArray(json.getString("USER_INFO"));
			for(int i = 0; i < userInfoArray.length(); i++)
			{
				JSONArray item = userInfoArray.getJSONObject(i).names();
				CLog.d("TONE", "item   : " + item);
				CMemberInfo info = new CMemberInfo();

				for(int j = 0; j < item.length(); j++)
				{
					String key = item.getString(j);
					String value = CommonUtils.checkNull(userInfoArray.getJSONObject(i).optString(item.getString(j), ""));

					CLog.d("TONE", i + " / " + j + "  " + key + "  :  " + value);
					if ("UIF_UID".equalsIgnoreCase(key)) {
						info.setUifUid(value);
					} else if ("UIF_NAME".equalsIgnoreCase(key)) {
						info.setUifName(value);
					} else if ("CGP_NAME".equalsIgnoreCase(key)) {
						info.setCgpName(value);
					} else if ("UIF_PICTURE".equalsIgnoreCase(key)) {
						info.setUifPicture(value);
					} else if ("USR_JOB".equalsIgnoreCase(key)) {
						info.setUifGrade(value);
					} else if ("BAND_CODE".equalsIgnoreCase(key)) {
						info.setBandCode(value);
					}
				}
				mItems.add(info);
			}
		}
		catch(Exception ex)
		{
			// A parse error is only logged; rows added before it stay in mItems, so a bad entry
			// cuts the list short rather than emptying it.
			CLog.d("TONE", ex.toString());
		}
	}
}
