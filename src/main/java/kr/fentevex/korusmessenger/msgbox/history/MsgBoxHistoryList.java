/*
 * Shows the message history between the logged-in user and one other person, loaded page by page
 * from the server into a pull-to-refresh list. onCreate reads a MsgBoxListVo from the intent and
 * sets the title to the other party's name. It also clears the badge and notifications and calls
 * init, which resets paging. init then either requests the first history page or, when names are
 * missing, fetches the other party's profile first and chains the history request from its reply.
 * Replies arrive in onHandlerMessage keyed by request code. Parsed pages advance PAGENO and set
 * loadingMore, which lets scrolling near the end fetch the next page.
 */
package kr.fentevex.korusmessenger.msgbox.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.shortcutbadger.util.ShortcutBadger;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.file.AttechFileListActivity;
import kr.fentevex.korusmessenger.login.ScreenPasswdActivity;
import kr.fentevex.korusmessenger.msgbox.history.adapter.MsgBoxNewHistoryListAdapter;
import kr.fentevex.korusmessenger.msgbox.history.service.MsgBoxHistoryService;
import kr.fentevex.korusmessenger.msgbox.history.service.MsgBoxHistoryServiceImpl;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgBoxHistoryListVo;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteTucActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.service.MQTTService;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.DragListener;
import kr.fentevex.korusmessenger.util.view.LongClickListener;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxHistoryList extends ExActivity {

	private ImageView img_msgbox_write;

	private PullToRefreshListView mListView;

	private MsgBoxNewHistoryListAdapter mAdapter;

	private MsgBoxHistoryService mService;


	private HttpPostClientAsync cNet;
	private Context mContext;
	private Activity mAct;

	private RelativeLayout relative_msgbox_history;

	/**
	 * Kept as strings because they go straight into the request parameters; PAGENO is the next
	 * page to ask for and starts at "1".
	 */
	private String PAGESIZE = "20";
	private String PAGENO = "1";

	private MsgBoxListVo mData;

	/**
	 * loadingMore is set true only when the last reply held a full page and is cleared as each
	 * request goes out; isPulltoRefresh makes the next reply replace the list instead of appending
	 * to it.
	 */
	private boolean loadingMore, isPulltoRefresh;

	/**
	 * Passed to RetrofitPostClientAsync and returned as msg.what, so onHandlerMessage can tell the
	 * two replies apart.
	 */
	final int REQ_MSGBOX_HISTORY_LIST = 1;
	final int REQ_PROFILE = 2;

	/**
	 * Uid of the logged-in user, compared with MMG_UID to decide whether that user sent the
	 * message.
	 */
	String mUserTild = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag comes from a boolean resource; FLAG_SECURE blocks screenshots and hides the
		// window content in the recent-apps view.
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_msgbox);

		mAct = this;

		mContext = this;

		super.init(this);
		super.onCreateTitleBar(this);

		super.setTitleBar(true, getResources().getString(R.string.activity_title_message), "MSGBOX_HISTORY_LIST");

		Boolean isScreenPwd = false;
		Intent intent = getIntent();
		// getExtras() is assumed non-null; if "data" is absent, onCreate returns after the title
		// bar is set, and init and the list are never set up.
		mData = (MsgBoxListVo) intent.getExtras().getSerializable("data");
		if (mData == null) return;

		isScreenPwd = intent.getExtras().getBoolean("isScreenPwd");

		UserInfo loginInfo = ComPreference.getInstance().getLoginUserInfo();
		mUserTild = loginInfo.getUifUid();

		// The title names the other party: the receiver when the logged-in user is the sender,
		// otherwise the sender.
		String uid = mData.getMMG_UID();
		if (uid != null && uid.length() > 0) {
			if (uid.equals(mUserTild)) {
				super.setTitleBar(true, mData.getRECEIVE_NAME() + getResources().getString(R.string.activity_sir_message), "MSGBOX_HISTORY_LIST");
			} else {
				super.setTitleBar(true, mData.getSEND_NAME() + getResources().getString(R.string.activity_sir_message), "MSGBOX_HISTORY_LIST");
			}
		}

		mService = new MsgBoxHistoryServiceImpl();

		if(!super.serviceIsRunning()) {
			Intent msgIntent = new Intent(mContext, MQTTService.class);
			startForegroundService(msgIntent);
		}

		// Opening the history counts as reading: the stored badge and the launcher badge are set
		// to zero, and all of this app's notifications are cancelled.
		ComPreference.getInstance().setBadger("0");
		ShortcutBadger.with(mContext.getApplicationContext()).count(0);

		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		init();

		// When asked to lock, the preference is marked and the password screen is brought to the
		// front above this one; any exception here is swallowed.
		try {
			if(isScreenPwd){
				ComPreference.getInstance().setIsScreenPwd(true);
				Intent pwdIntent = new Intent(mContext, ScreenPasswdActivity.class);
				pwdIntent.putExtra("action", "screen_lock");
				pwdIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(pwdIntent);
			}
		}catch (Exception e){ }
	}

	/**
	 * Called from onCreate and again from onActivityResult, so each call resets paging, clears the
	 * service list, rebinds every listener and replaces the adapter.
	 */
	private void init() {

		loadingMore = false;
		PAGESIZE = "20";
		PAGENO = "1";
		isPulltoRefresh = true;
		mService.listClear();

		img_msgbox_write =  mAct.findViewById(R.id.img_msgbox_write);
		img_msgbox_write.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onEventTitleBarClick(2);
			}
		});

		mListView =  findViewById(R.id.activity_msgbox_listview);

		LinearLayout line_msgbox_tab = findViewById(R.id.line_msgbox_tab);
		line_msgbox_tab.setVisibility(View.GONE);

		// The list is cleared and the adapter refreshed at once, so old rows vanish before the
		// page-1 reply arrives.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PAGESIZE = "20";
				PAGENO = "1";
				isPulltoRefresh = true;
				mService.listClear();
				mAdapter.notifyDataSetChanged();
				regMsgHistoryBoxListTask();
			}
		});


		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

				if(loadingMore) {
					// Fires only on exact equality, two items before the end: with totalItemCount
					// 22, firstVisibleItem 10 and visibleItemCount 10, 20 == 20 sends the request.
					// The service must also hold at least PAGESIZE (20) rows.
					if(firstVisibleItem + visibleItemCount  == totalItemCount-2) {
						if(mService.getListCount() >= Integer.parseInt(PAGESIZE)) regMsgHistoryBoxListTask();
					}
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {}
		});

		mAdapter = new MsgBoxNewHistoryListAdapter(mAct, mContext, mService, mMessageTransEvent);

		mListView.setAdapter(mAdapter);

		// With both names known the history loads at once; otherwise the profile reply fills them
		// in and then requests the history.
		if (mData.getRECEIVE_NAME() != null && mData.getSEND_NAME() != null) {
			regMsgHistoryBoxListTask();
		} else {
			reqMyProfileTask();
		}

		relative_msgbox_history = (RelativeLayout) findViewById(R.id.relative_msgbox_history);

		// The write button can be long-pressed and dragged over relative_msgbox_history; its tag
		// is the key prefix that dragAndDropImageView reads.
		img_msgbox_write.setOnLongClickListener(new LongClickListener());
		img_msgbox_write.setTag("img_msgbox_history_write");
		relative_msgbox_history.setOnDragListener(new DragListener(mContext));

		dragAndDropImageView(img_msgbox_write);

	}

	/**
	 * Restores a saved button position from the preference keys "<tag>R" and "<tag>B", here
	 * "img_msgbox_history_writeR" and "img_msgbox_history_writeB". Both margins must be nonzero,
	 * so zero in either keeps the layout's own placement.
	 */
	private void dragAndDropImageView(View view) {
		int margin_r = ComPreference.getInstance().getConfigInt(view.getTag().toString() + "R");
		int margin_b = ComPreference.getInstance().getConfigInt(view.getTag().toString() + "B");

		if (margin_r != 0 && margin_b != 0) {
			RelativeLayout.LayoutParams params =
					new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			params.setMargins(0,0,margin_r,margin_b);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

			view.setLayoutParams(params);
		}
	}

	private void regMsgHistoryBoxListTask() {

		// The other party: when MMG_TARGET_UID is the logged-in user, the other party is the
		// sender MMG_UID.
		String targetUids = mData.getMMG_TARGET_UID();

		if (targetUids.equals(super.getUifUid())) { //나
			targetUids = mData.getMMG_UID();
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uifUid", getUifUid());
		params.put("targetUids", targetUids);
		params.put("startPageNo", PAGENO);
		params.put("pageSize", PAGESIZE);

		// Asynchronous POST; the reply is posted to mHandler with what REQ_MSGBOX_HISTORY_LIST and
		// handled in onHandlerMessage, which also hides the dialog shown next.
		new RetrofitPostClientAsync(
				mContext,
				mHandler,
				mContext.getResources().getString(R.string.url),
				"/mobile/message/messageHistory",
				REQ_MSGBOX_HISTORY_LIST,
				super.getHeadersNetParams(mContext),
				params).execute();

		CommonUtils.showDialog(mContext);

		// Cleared as soon as the request is sent, so further scroll events cannot request the same
		// page again before the reply sets it.
		loadingMore = false;
	}

	/**
	 * get target user profile info
	 */
	public void reqMyProfileTask() {

		// Used only when a name is missing from mData; the REQ_PROFILE reply branch parses it and
		// then calls regMsgHistoryBoxListTask.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uifUid", getUifUid());
		params.put("targetUifUid", mData.getMMG_TARGET_UID());
		params.put("uifCode", "");

		new RetrofitPostClientAsync(
				mContext,
				mHandler,
				mContext.getResources().getString(R.string.url),
				"/mobile/organization/getProfile",
				REQ_PROFILE,
				super.getHeadersNetParams(mContext),
				params).execute();

		CommonUtils.showDialog(mContext);
	}

	@Override
	protected void onEventTitleBarClick(int index) {

		if (index == 0) { // Back

			Intent intent = new Intent("data");
			intent.putExtra("data", "messageReload");

			// The broadcast is sent synchronously, so registered receivers handle "messageReload"
			// before finish() runs.
			LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

			finish();

		} else if (index == 1) { // 첨부파일 목록

			// Same other-party rule as regMsgHistoryBoxListTask.
			String targetUids = mData.getMMG_TARGET_UID();
			if (targetUids.equals(super.getUifUid())) {
				targetUids = mData.getMMG_UID();
			}

			Intent intent = new Intent(mContext, AttechFileListActivity.class);
			intent.putExtra("category", "message");
			intent.putExtra("targetUids", targetUids);
			mAct.startActivity(intent);

		} else if (index == 2) { // 메시지 쓰기

			ArrayList<UserInfo> receiver = new ArrayList<UserInfo>();
			UserInfo userInfo = null;

			String uid		= mData.getMMG_UID();
			String targetUid = mData.getMMG_TARGET_UID();
			String status 	 = mData.getUBS_STATUS();
			// A missing status defaults to "NCN" before it is copied into the new UserInfo.
			if(status == null) status = "NCN";

			if (uid != null && uid.length() > 0) {
				if (uid.equals(mUserTild)) {
					// targetUid 값
					String userName = mData.getRECEIVE_NAME();
					String userThumb = mData.getRECEIVE_USR_PIC();

					String userTopDeptName = "";
					String userSubDeptName = "";


					try {
						// The class name splits on "." so "A.B" gives top "A" and sub "B". A
						// single token or a null name throws, and the catch resets both names to
						// "", losing the top name too.
						StringTokenizer tokenizer = new StringTokenizer(mData.getRECEIVE_TOP_CLASSNAME());
						userTopDeptName = tokenizer.nextToken(".");
						userSubDeptName = tokenizer.nextToken(".");
					}catch (Exception e){
						userTopDeptName = "";
						userSubDeptName = "";
					}

					userInfo = new UserInfo();
					userInfo.setUifUid(targetUid);
					userInfo.setUifName(userName);
					userInfo.setCcmTopClassName(userTopDeptName);
					userInfo.setCgpName(userSubDeptName);
					userInfo.setUifPicture(userThumb);
					userInfo.setUbsStatus(status);

				} else {
					// uid 값
					String userName = mData.getSEND_NAME();
					String userThumb = mData.getSEND_USR_PIC();

					String userTopDeptName = "";
					String userSubDeptName = "";


					try {
						StringTokenizer tokenizer = new StringTokenizer(mData.getSEND_TOP_CLASSNAME());
						userTopDeptName = tokenizer.nextToken(".");
						userSubDeptName = tokenizer.nextToken(".");
					}catch (Exception e){
						userTopDeptName = "";
						userSubDeptName = "";
					}

					userInfo = new UserInfo();
					userInfo.setUifUid(uid);
					userInfo.setUifName(userName);
					userInfo.setCcmTopClassName(userTopDeptName);
					userInfo.setCgpName(userSubDeptName);
					userInfo.setUifPicture(userThumb);
					userInfo.setUbsStatus(status);

				}
			}

			receiver.add(userInfo);
			
			if (receiver.size() > 5000) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)
						+"(5000)", Toast.LENGTH_LONG).show();
				return;
			}

			Intent intent = new Intent(mContext, MsgBoxWriteTucActivity.class);
			intent.putExtra("receiver", receiver);
			// Request code 2000; a RESULT_OK return runs init and reloads the list from page 1.
			mAct.startActivityForResult(intent, 2000);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The hardware back key sends the same reload broadcast as the title-bar back button, then
		// falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent("data");
			intent.putExtra("data", "messageReload");

			LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onHandlerMessage(Message msg) {

		final int msgWhat = msg.what;

		// Each reply, whatever its code or status, hides the progress dialog and ends the
		// pull-to-refresh animation.
		CommonUtils.hideDialog();

		mListView.onRefreshComplete();

		if(msgWhat == REQ_MSGBOX_HISTORY_LIST) {

			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {

				String jsonStr = (String) msg.obj;

				// The raw reply goes through arrowStringReplace before any JSON parsing.
				jsonStr = StringUtil.arrowStringReplace(jsonStr);

				CLog.d("TONE", jsonStr);

				if(CommonUtils.isMsgSuccessOrFail(mContext, jsonStr)) {

					addMsgHistoryBoxListJson(jsonStr);
				}

			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {

				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
						Toast.LENGTH_SHORT).show();
			}else {

				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
						Toast.LENGTH_SHORT).show();
			}

		} else if (msgWhat == REQ_PROFILE) {

			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {

				String jsonStr = (String) msg.obj;

				jsonStr = StringUtil.arrowStringReplace(jsonStr);

				if(CommonUtils.isMsgSuccessOrFail(mContext, jsonStr)) {

					profileJsonParse(jsonStr);
				}

				// The history request is sent after any received profile reply, even when
				// isMsgSuccessOrFail rejects it, so the history still loads with the intent's
				// data.
				regMsgHistoryBoxListTask();
			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
						Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	public void profileJsonParse(String jsonStr) {

		CLog.d("TONE", jsonStr);

		try {

			// The reply must contain USER_INFO; a missing key or bad JSON ends in the
			// JSONException toast with mData unchanged.
			if(CommonUtils.isMsgSuccessOrFail(mContext, jsonStr)) {

				JSONObject ary = new JSONObject(jsonStr);

				UserInfo vo = JsonParseUtils.getUserInfoJsonParse(ary.getString("USER_INFO"));

				super.setTitleBar(true, vo.getUifName() + getResources().getString(R.string.activity_sir_message), "MSGBOX_HISTORY_LIST");

				// MMG_UID becomes the logged-in uid, so the write button later takes the receiver
				// branch and addresses MMG_TARGET_UID.
				mData.setMMG_UID(getUifUid());
				mData.setRECEIVE_NAME(vo.getUifName());
				mData.setRECEIVE_USR_PIC(vo.getUifUid());
			}

		} catch (JSONException e) {

			Toast.makeText(mContext, 
					mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), 
					Toast.LENGTH_SHORT).show();
		} 
	}



	/**
	 * json data add trans receive list
	 */
	private void addMsgHistoryBoxListJson(String jsonStr) {

		// An empty reply shows the network error and returns before isPulltoRefresh is reset, so
		// the next reply still replaces the list.
		if (jsonStr == null || jsonStr.length() < 1) {

			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
			return;
		}

		// On a pull-to-refresh or the first load the list is emptied again just before the new page
		// is added, so only the new page is shown.
		if(isPulltoRefresh) mService.listClear();

		try {

			JSONObject isJsonObj = new JSONObject(jsonStr);

			if("SUCCESS".equals(isJsonObj.getString("RESULT"))) {

				mService.addMsgHistoryBoxListJson(jsonStr);
				mAdapter.notifyDataSetChanged();

				JSONArray subAry = new JSONArray(isJsonObj.getString("LIST"));
				// Page 1 with 20 rows sets PAGENO to "2" and loadingMore true. With 7 rows PAGENO
				// is also "2" but loadingMore is false. With 0 rows PAGENO stays "1".
				if(subAry.length() > 0) PAGENO = String.valueOf(Integer.valueOf(PAGENO) + 1);
				if( Integer.parseInt(PAGESIZE) <= subAry.length()) {
					loadingMore = true;
				}else {
					loadingMore = false;
				}
			} else {

				Toast.makeText(mContext, isJsonObj.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception ee) {

			Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
		}

		// Reset after success, server failure or a parse error alike, so later pages append to the
		// list.
		isPulltoRefresh = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 2000 comes from the write screen and 2001 from the sent-message screen; both reload
		// through init on RESULT_OK. 2002 from the received-message screen has no branch.
		if (requestCode == 2000) {

			if (resultCode == Activity.RESULT_OK) {

				init();
			}

		} else if (requestCode == 2001) {

			if (resultCode == Activity.RESULT_OK) {

				init();

			}
		}
	}

	/**
	 * Handed to the adapter; a tapped row opens the sent-message screen when the logged-in user
	 * sent it, otherwise the received-message screen, passing MMG_CODE as "m_code".
	 */
	MessageTransEvent mMessageTransEvent = new MessageTransEvent() {

		@Override
		public void onMessageTransBtnClick(MsgBoxHistoryListVo vo) {

			if (getUifUid().equals(vo.getMMG_UID())) {
				Intent intent = new Intent(mContext, MsgBoxSendActivity.class);
				intent.putExtra("m_code", vo.getMMG_CODE());
				mAct.startActivityForResult(intent, 2001);
			} else {
				Intent intent = new Intent(mContext, MsgBoxReceiveActivity.class);
				intent.putExtra("m_code", vo.getMMG_CODE());
				mAct.startActivityForResult(intent, 2002);
			}

		}
	};

	/**
	 * Item 0 writes back to the other party of the given row, with its text passed as "message"
	 * and transType "Return", under the same request code 2000 as the write button. Item 1 only
	 * shows a toast.
	 */
	public void dialogReturnForward(final MsgBoxHistoryListVo vo) {

		String[] ary = mContext.getResources().getStringArray(R.array.ary_message_return_forward_menu);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(ary, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (which == 0) {

					ArrayList<UserInfo> receiver = new ArrayList<UserInfo>();
					UserInfo userInfo = null;

					String uid = vo.getMMG_UID();
					String targetUid = vo.getMMG_TARGET_UID();

					// The same sender-or-receiver choice as the write button, but only uid, name
					// and picture are copied into the UserInfo.
					if (uid != null && uid.length() > 0) {
						if (uid.equals(mUserTild)) {
							// targetUid 값
							String userName = vo.getRECEIVE_NAME();
							String userThumb = vo.getRECEIVE_USR_PIC();

							userInfo = new UserInfo();
							userInfo.setUifUid(targetUid);
							userInfo.setUifName(userName);
							userInfo.setUifPicture(userThumb);

						} else {
							// uid 값
							String userName = vo.getSEND_NAME();
							String userThumb = vo.getSEND_USR_PIC();

							userInfo = new UserInfo();
							userInfo.setUifUid(uid);
							userInfo.setUifName(userName);
							userInfo.setUifPicture(userThumb);

						}
					}

					receiver.add(userInfo);

					if (receiver.size() > 5000) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)
										+"(5000)", Toast.LENGTH_LONG).show();
						return;
					}

					Intent intent = new Intent(mContext, MsgBoxWriteTucActivity.class);
					intent.putExtra("receiver", receiver);
					intent.putExtra("transType", "Return");
					intent.putExtra("message", vo.getMMG_MESSAGE());
					mAct.startActivityForResult(intent, 2000);

				} else if (which == 1) {
					Toast.makeText(mContext, "서비스 준비중입니다", Toast.LENGTH_SHORT).show();
				}
			}
		});

		builder.create().show();
	}

	/**
	 * Implemented by mMessageTransEvent and passed to MsgBoxNewHistoryListAdapter, which calls it
	 * with the tapped row's data.
	 */
	public interface MessageTransEvent {
		void onMessageTransBtnClick(MsgBoxHistoryListVo vo);
	}

}
