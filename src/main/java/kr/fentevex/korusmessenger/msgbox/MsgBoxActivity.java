/*
 * Shows the signed-in user's message box as a paged, pull-to-refresh list and routes taps to the
 * history, reply and compose screens. Both onResume and a tab click run init, which resets paging,
 * clears the shared MsgBoxService list, rebuilds the adapter and requests page one. Every network
 * reply comes back through onHandlerMessage, which dispatches on the request code passed to
 * RetrofitPostClientAsync. List replies go to addMsgBoxListJson, which fills the service, advances
 * PAGENO and sets loadingMore so the scroll listener can ask for the next page. A row tap first
 * posts checkMessage and opens the history screen only when that reply succeeds.
 */
package kr.fentevex.korusmessenger.msgbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.msgbox.adapter.MsgBoxListAdapter;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxHistoryList;
import kr.fentevex.korusmessenger.msgbox.service.MsgBoxService;
import kr.fentevex.korusmessenger.msgbox.service.MsgBoxServiceImpl;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteTucActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgBoxActivity extends ExActivity {

	private PullToRefreshListView 	mListView;
	private Context mContext;
	private Activity mAct;
	private MsgBoxService mService;
	private MsgBoxListAdapter mAdapter;
	
	/**
	 * Selects the list endpoint in regMsgBoxListTask: 0 is messageList, 1 is sendMessageList and 2
	 * is receiveMessageList; tab clicks in mEventProc change it.
	 */
	int MODE_MSGBOX_REQ;
	private MsgBoxView mView;
	private String mUsrId;
	
	/**
	 * Paging values are kept as strings because they go straight into the request parameter map;
	 * they are parsed back to int whenever they are compared or incremented.
	 */
	private String PAGESIZE = "20";
	private String PAGENO = "1";
	
	/**
	 * Request code for the main menu; a RESULT_OK under this code finishes the list screen.
	 */
	public int INTENT_RESULT_MAINMENU_REQUEST = 500;
	
	/**
	 * Request codes come back as msg.what in onHandlerMessage and pick which reply branch runs.
	 */
	final int REQ_MSGBOX_LIST = 1;
	final int REQ_MSGBOX_CHECK_MSG = 2;
	
	int REQ_MSGBOX_GROUP_LIST = 12312;
	
	/**
	 * Gate for the scroll listener: true only after a page arrived full, and reset to false as
	 * soon as any request is sent, so one scroll burst fires at most one page request.
	 */
	private boolean loadingMore;
	/**
	 * When true, the next list reply replaces the service list instead of appending to it; it is
	 * cleared after every list reply.
	 */
	private boolean isPulltoRefresh;
	
	private HttpPostClientAsync cNet;
	
	LinearLayout nonDataMsgBoxLinear;
	private ImageView img_msgbox_write;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Boolean.parseBoolean gives true only for the text "true" in any case, so any other value
		// leaves screenshots allowed; FLAG_SECURE blocks screen capture of this window.
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_msgbox);
		mAct = this;
		mContext = this;

		MODE_MSGBOX_REQ = 0;
		super.init(this);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.activity_title_message), "MSGBOX_LIST");
		mService = new MsgBoxServiceImpl();
		// The logged-in uid is read once here and later compared with a message's sender uid to
		// decide who the other party of a reply is.
		mUsrId = ComPreference.getInstance().getLoginUserInfo().getUifUid();
		// mEventProc lets the view report tab clicks, which change MODE_MSGBOX_REQ and reload the
		// list.
		mView = new MsgBoxView(mAct, mContext, mEventProc);
		nonDataMsgBoxLinear = (LinearLayout)mAct.findViewById(R.id.nonDataMsgBoxLinear);

        //푸시, 쪽지, 연동을 통한 개별 쪽지 보기일 경우.
        Intent intent = getIntent();
        // A launch whose extras carry action "message" (any case) opens the history screen right
        // away for the serialized item in "data", passing on the isScreenPwd flag; getBoolean
        // yields false when that extra is absent.
        if (intent.getExtras() != null) {
            String transType = intent.getExtras().getString("transType");
            String action = intent.getExtras().getString("action");
            if ("Menu".equals(transType)) {
            }
            if (action != null && "message".equalsIgnoreCase(action)) {
                MsgBoxListVo pVo = (MsgBoxListVo)intent.getExtras().getSerializable("data");
                Intent intent2 = new Intent(mContext,MsgBoxHistoryList.class);
                intent2.putExtra("data", pVo);
                boolean isScreenPwd = intent.getExtras().getBoolean("isScreenPwd");
                intent2.putExtra("isScreenPwd", isScreenPwd);
                mAct.startActivityForResult(intent2 , 2000);
            }
        }
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Saves the title bar's pixel height to preferences on each focus change, after layout has
		// sized it; if the view is not found, the resulting exception is caught and only logged.
		View titleBarView = findViewById(R.id.topTitleBar);	//TITLE BAR
		
		try{
			Log.w("TONE", "titleBarView " + String.valueOf(titleBarView.getWidth()));
			Log.w("TONE", "titleBarView " + String.valueOf(titleBarView.getHeight()));
			
			ComPreference.getInstance().setConfigValue("titlebar_height", titleBarView.getHeight());
		}catch(Exception e){
			CLog.d("TONE", e.toString());
		}
	}
	
	/**
	 * Resets the screen to page one: clears the shared list, binds listeners and a new adapter,
	 * then fires the first list request; it runs on every onResume and every tab change.
	 */
	private void init() {
		loadingMore = false;
		PAGESIZE = "20";
		PAGENO = "1";
		// Set before the request so the page-one reply replaces whatever the list held.
		isPulltoRefresh = true;
		// Clearing before the adapter is rebuilt keeps rows from the previous mode or visit off
		// screen while the new page loads.
		mService.listClear();
		
		mListView = (PullToRefreshListView)findViewById(R.id.activity_msgbox_listview);
		nonDataMsgBoxLinear.setVisibility(View.GONE);

		// 쪽지 보내기 팝업창
		img_msgbox_write = (ImageView)mAct.findViewById(R.id.img_msgbox_write);
		
		// The compose button opens the write screen with an empty receiver list.
		img_msgbox_write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<UserInfo> selectList = new ArrayList<UserInfo>();
				  if (selectList.size() > 5000) {
					  Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)+"(5000)", Toast.LENGTH_LONG).show();
					  return;
				  }
				  Intent pIntent = new Intent(mContext, MsgBoxWriteTucActivity.class);
				  pIntent.putExtra("receiver",selectList);
				  mAct.startActivity(pIntent);
			}
		});
		
		// A pull resets paging the same way init does, but keeps the existing adapter and just
		// tells it the list is now empty before requesting page one.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PAGESIZE = "20";
				PAGENO = "1";
				isPulltoRefresh = true;
				mService.listClear();
				mAdapter.notifyDataSetChanged();
				regMsgBoxListTask();
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible, the previous page came back full and the
				// list holds at least PAGESIZE rows. With 20 rows loaded and loadingMore true,
				// scrolling to the end requests PAGENO 2; regMsgBoxListTask then sets loadingMore
				// false, so further scroll events wait for the reply.
				if((firstVisibleItem + visibleItemCount == totalItemCount) 
						&& loadingMore == true && mService.getListCount() >= Integer.parseInt(PAGESIZE)){
					regMsgBoxListTask();
				}
			}
		});
		
		mListView.setOnItemClickListener(itemClickListener);
		
		// The adapter reads rows from the same mService and calls mMessageTransEvent when a row's
		// reply button is pressed.
		mAdapter = new MsgBoxListAdapter(mAct,mContext,mService,mMessageTransEvent);
		mListView.setAdapter(mAdapter);
		
		regMsgBoxListTask();
		
		clearAppicationCache(null);
		clearDownLoadAppicationCache(null);
	}
	
	/**
	 * Posts one list page request for the current mode; the reply reaches onHandlerMessage with
	 * what equal to REQ_MSGBOX_LIST.
	 */
	private void regMsgBoxListTask(){
		int mode = MODE_MSGBOX_REQ;		
		String url2 = "";
		// A mode outside 0 to 2 leaves the path empty.
		if(mode == 0){
			url2 = "/mobile/message/messageList";
		}else if(mode == 1){
			url2 = "/mobile/message/sendMessageList";
		}else if(mode == 2){
			url2 = "/mobile/message/receiveMessageList";
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The server pages by startPageNo and pageSize, both sent as strings taken from PAGENO and
		// PAGESIZE.
		params.put("uifUid", getUifUid());
		params.put("startPageNo", PAGENO);
		params.put("pageSize", PAGESIZE);
		
		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), url2, REQ_MSGBOX_LIST,
				getHeadersNetParams(mContext), params).execute();
		CommonUtils.showDialog(mContext);
		// Blocks the scroll listener until addMsgBoxListJson decides whether another page may
		// exist.
		loadingMore = false;
	}
	
	/**
	 * Posts a checkMessage request for one message code; its success reply opens the history
	 * screen for checkMsgBoxListVo.
	 */
	private void regCheckMessageTask(String mmg_CODE){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uifUid", getUifUid());
		params.put("mCode", mmg_CODE);
		
		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/message/checkMessage", REQ_MSGBOX_CHECK_MSG,
				getHeadersNetParams(mContext), params).execute();
		CommonUtils.showDialog(mContext);
		loadingMore = false;
	}
	
	@Override
	protected void onHandlerMessage(Message msg) {
		// Every reply, success or failure, hides the progress dialog and ends any pull-to-refresh
		// spinner first.
		int flag = msg.what;
		CommonUtils.hideDialog();
		mListView.onRefreshComplete();
		
		if (flag == REQ_MSGBOX_LIST) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				// 에러가 아니면 화면 구현 명령
				String messageJson = (String) msg.obj;
				messageJson = StringUtil.arrowStringReplace(messageJson);
				CLog.d("TONE",messageJson);
				// Only a reply the shared helper accepts as a success goes on to be parsed.
				boolean result = CommonUtils.isMsgSuccessOrFail(mContext, messageJson);
				if (result == true) {
					addMsgBoxListJson(messageJson);
				}
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		} else if (flag == REQ_MSGBOX_CHECK_MSG) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				// 에러가 아니면 화면 구현 명령
				String messageJson = (String) msg.obj;
				messageJson = StringUtil.arrowStringReplace(messageJson);
				CLog.d("TONE",messageJson);
				boolean result = CommonUtils.isMsgSuccessOrFail(mContext, messageJson);
				if (result == true) {
					// A checkMessage reply opens the history screen for the tapped item.
					Intent intent2 = new Intent(mContext, MsgBoxHistoryList.class);
					// checkMsgBoxListVo is whatever row was tapped last, so if two rows are tapped
					// before the first reply arrives, both replies open the second row.
					intent2.putExtra("data", checkMsgBoxListVo);
					mAct.startActivityForResult(intent2, 2000);
				}
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Appends one reply page to the service list and updates paging state; an empty or null reply
	 * shows a network error and leaves paging and isPulltoRefresh untouched.
	 */
	private void addMsgBoxListJson(String result){
		if (result == null || result.length() < 1){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// After a refresh or init the first reply replaces the list; later pages append.
		if (isPulltoRefresh) mService.listClear();
		
		try{
			mService.addMsgBoxListJson(result);
			
			JSONObject jsonObj = new JSONObject(result);
			// Only the length of LIST is used here; the rows themselves are parsed by
			// mService.addMsgBoxListJson.
			JSONArray list = new JSONArray(jsonObj.getString("LIST"));
			if(list.length() > 0){
				// A non-empty page moves to the next page number: after page 1 returns any rows,
				// PAGENO becomes "2"; an empty page leaves it unchanged.
				int pg = Integer.valueOf(PAGENO).intValue()+1;
				PAGENO = String.valueOf(pg);
			}
			
			// A full page means more may follow: 20 rows sets loadingMore true, while 7 rows sets
			// it false and stops scroll paging.
			if (Integer.parseInt(PAGESIZE) <= list.length()){
				 loadingMore = true;
			}else{
				 loadingMore = false;
			}
			
			// The empty-state layout shows only when the service list has no rows after this page.
			if(mService.getListCount() > 0){
				nonDataMsgBoxLinear.setVisibility(View.GONE);
			}else{
				nonDataMsgBoxLinear.setVisibility(View.VISIBLE);
			}
			
			mAdapter.notifyDataSetChanged();
		}catch(Exception e){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
		
		// Runs after success or failure, so later replies append rather than replace.
		isPulltoRefresh = false;
	}
	
	@Override
	protected void onEventTitleBarClick(int type) {
		// Type 0 closes the screen; type 2 opens the organization screen with "msgbox" and "1" as
		// its extras.
		if (type == 0) {
			finish();
		}else if (type == 2) {
			//초대
			Intent myIntent = new Intent(mContext, OrganizationActivity.class);
			myIntent.putExtra("data", "msgbox");			
			myIntent.putExtra("what", "1");
			mAct.startActivityForResult(myIntent, 2000);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from the history, compose and organization screens need no handling here because
		// onResume reloads the list when this screen returns.
		if (requestCode == 2000) {
		} else if (requestCode == INTENT_RESULT_MAINMENU_REQUEST) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}
	@Override
	protected void onResume() {
		// init runs before super.onResume, so each return to this screen reloads page one and
		// builds a new adapter.
		init();
		super.onResume();
	}
	@Override
	public void onDestroy() {
		// Dismisses a progress dialog that a request may still have open when the activity goes
		// away.
		CommonUtils.hideDialog();
		super.onDestroy();
	}
	
	/**
	 * Callback from MsgBoxView for tab presses; the value selects the list mode.
	 */
	public interface MsgBoxListViewEvent {
		void onClickTabBar(int value);
	}
	
	MsgBoxListViewEvent mEventProc = new MsgBoxListViewEvent() {
		@Override
		public void onClickTabBar(int value) {
			// Values 0 to 2 set the mode; any other value keeps the current mode but still reloads
			// through init.
			if (value == 0) {
				MODE_MSGBOX_REQ = 0;
			} else if (value == 1) {
				MODE_MSGBOX_REQ = 1;
			} else if (value == 2) {				
				MODE_MSGBOX_REQ = 2;
			}			
			init();
		}
	};

	
	/**
	 * Does nothing; the hardware back key is handled in onKeyDown, which finishes the screen.
	 */
	@Override	// 뒤로가기 버튼시
	public void onBackPressed() {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and closes the screen; all other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
//******************ListView_Item_Click METhOD START*********************
	
	private MsgBoxListVo checkMsgBoxListVo;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, final int pos, long id) {
        	// The row is looked up by the item id, not by pos, and stored for the checkMessage
        	// reply handler before the request is sent.
        	MsgBoxListVo pVo = mService.getListOne((int)id);
        	checkMsgBoxListVo = pVo;
        	regCheckMessageTask(pVo.getMMG_CODE());
        }
    };

    public interface MessageBoxTransEvent {
		void onMessageBoxTransBtnClick(MsgBoxListVo pVo);
	}
	
    MessageBoxTransEvent mMessageTransEvent = new MessageBoxTransEvent() {
    	@Override
		public void onMessageBoxTransBtnClick(MsgBoxListVo pItem) {
    		// MMG_TARGET_CNT must be numeric or parseInt throws; a count above 1 shows the
    		// multi-recipient menu, otherwise the single-recipient menu.
    		int  intTargetCnt= Integer.parseInt(pItem.getMMG_TARGET_CNT());
    		if(intTargetCnt>1){
    			dialogTowReturnForward(pItem);
    		}else{
    			dialogOneReturnForward(pItem);
    		}
		}
	}; 
	
	/**
	 * Shows the reply/forward menu for a message with a single target; choosing item 0 opens the
	 * compose screen addressed to the other party of the message.
	 */
	public void dialogOneReturnForward(final MsgBoxListVo pVo) {
		String[] items = mContext.getResources().getStringArray(R.array.ary_message_return_forward_menu);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 3);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					ArrayList<UserInfo> selectList = new ArrayList<UserInfo>();
	        		UserInfo mPickUserIsTemp; 

	        		String sendUid		= pVo.getMMG_UID();  				//보낸사람UID
	        		String receUid		= pVo.getMMG_TARGET_UID(); //받는사람 UID
	        		// If the user sent the message, the receiver is the party to reply to;
	        		// otherwise the sender is. With MMG_UID equal to mUsrId, the entry gets
	        		// MMG_TARGET_UID with the receive name and picture.
	        		if(sendUid != null && sendUid.length() > 0){
		        		//보낸 쪽지함 메뉴에서 왔을 경우 받는사람, 그외 메뉴에서 왔을 경우 보낸사람이 대화 상대자 임.
		        		if(sendUid.equals(mUsrId)){
		        			String usersPositionName 	= pVo.getRECEIVE_NAME(); 		// 받는사람 이름
		        			String profPicUrl 			= pVo.getRECEIVE_USR_PIC(); // 받는사람 프로필 사진

		        			mPickUserIsTemp = new UserInfo(); 		
		        			mPickUserIsTemp.setUifUid(receUid);	
		        			mPickUserIsTemp.setUifName(usersPositionName);
		        			mPickUserIsTemp.setUifPicture(profPicUrl);
		        		}else{
		        			String usersPositionName 	= pVo.getSEND_NAME(); 		// 보낸사람 이름
		        			String profPicUrl 			= pVo.getSEND_USR_PIC(); // 보낸사람 프로필 사진
		        			
		        			mPickUserIsTemp = new UserInfo(); 		
		        			mPickUserIsTemp.setUifUid(sendUid);	
		        			mPickUserIsTemp.setUifName(usersPositionName);
		        			mPickUserIsTemp.setUifPicture(profPicUrl);
		        		}
	        		}else{
	        			// A null or empty sender uid puts a null entry into the receiver list.
	        			mPickUserIsTemp = null;
	        		}
	        		selectList.add(mPickUserIsTemp);
        			
        			if (selectList.size() > 5000) {
        				Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)+"(5000)", Toast.LENGTH_LONG).show();
        				return;
        			}
        			Intent pIntent = new Intent(mContext, MsgBoxWriteTucActivity.class);
        			pIntent.putExtra("receiver", selectList);
        			// transType "Return" and the original text go to the compose screen along with
        			// the single-entry receiver list.
        			pIntent.putExtra("transType", "Return");
        			pIntent.putExtra("message",pVo.getMMG_MESSAGE());
        			mAct.startActivityForResult(pIntent, 2000);
				} else if (which == 1) {
					Toast.makeText(mContext, "서비스 준비중입니다", Toast.LENGTH_SHORT).show();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
//1개이상 다중 전달	
	public void dialogTowReturnForward(final MsgBoxListVo pVo) {
		String[] items = mContext.getResources().getStringArray(R.array.ary_message_all_return_forward_menu);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 3);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					ArrayList<UserInfo> selectList = new ArrayList<UserInfo>();
	        		UserInfo mPickUserIsTemp; 

	        		String sendUid		= pVo.getMMG_UID();  				//보낸사람UID
	        		String receUid		= pVo.getMMG_TARGET_UID(); //받는사람 UID
	        		if(sendUid != null && sendUid.length() > 0){
		        		//보낸 쪽지함 메뉴에서 왔을 경우 받는사람, 그외 메뉴에서 왔을 경우 보낸사람이 대화 상대자 임.
		        		if(sendUid.equals(mUsrId)){
		        			String usersPositionName 	= pVo.getRECEIVE_NAME(); 		// 받는사람 이름
		        			String profPicUrl 			= pVo.getRECEIVE_USR_PIC(); // 받는사람 프로필 사진

		        			mPickUserIsTemp = new UserInfo(); 		
		        			mPickUserIsTemp.setUifUid(receUid);	
		        			mPickUserIsTemp.setUifName(usersPositionName);
		        			mPickUserIsTemp.setUifPicture(profPicUrl);
		        		}else{
		        			String usersPositionName 	= pVo.getSEND_NAME(); 		// 보낸사람 이름
		        			String profPicUrl 			= pVo.getSEND_USR_PIC(); // 보낸사람 프로필 사진
		        			
		        			mPickUserIsTemp = new UserInfo(); 		
		        			mPickUserIsTemp.setUifUid(sendUid);	
		        			mPickUserIsTemp.setUifName(usersPositionName);
		        			mPickUserIsTemp.setUifPicture(profPicUrl);
		        		}
	        		}else{
	        			mPickUserIsTemp = null;
	        		}
	        		selectList.add(mPickUserIsTemp);
        			
        			if (selectList.size() > 5000) {
        				Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)+"(5000)", Toast.LENGTH_LONG).show();
        				return;
        			}
        			Intent pIntent = new Intent(mContext, MsgBoxWriteTucActivity.class);
        			pIntent.putExtra("receiver", selectList);
        			pIntent.putExtra("transType", "Return");
        			pIntent.putExtra("message",pVo.getMMG_MESSAGE());
        			mAct.startActivityForResult(pIntent, 2000);
				} else if (which == 1) {
					Toast.makeText(mContext, "서비스 준비중입니다", Toast.LENGTH_SHORT).show();
				}else if (which == 2) {
					Toast.makeText(mContext, "서비스 준비중입니다", Toast.LENGTH_SHORT).show();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	MsgBoxListVo groupMsgBoxListVo ;
	private void regMsgBoxGroupListTask(String mmg_TARGET_TYPE,String mmg_CODE){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uifUid", getUifUid());
		params.put("mCode", mmg_CODE);
		
		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/message/sendGroupList", REQ_MSGBOX_GROUP_LIST,
				getHeadersNetParams(mContext), params).execute();
		CommonUtils.showDialog(mContext);
	}
	
	private void addMsgBoxGroupListJson(String result){
		if (result == null || result.length() < 1){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			mAdapter.notifyDataSetChanged();
			return;
		}
		try{
			JSONObject jsonObj = new JSONObject(result);
			String resultCode = jsonObj.getString("RESULT");
			if ("SUCCESS".equals(resultCode)) {
				ArrayList<MsgBoxListVo> lst = parseMsgBoxGroupListJson(result);
				
				ArrayList<UserInfo> selectList = new ArrayList<UserInfo>();
        		UserInfo mPickUserIsTemp; 

        		String sendUid		= groupMsgBoxListVo.getMMG_UID();  				//보낸사람UID
        		String receUid		= groupMsgBoxListVo.getMMG_TARGET_UID(); //받는사람 UID
        		if(sendUid != null && sendUid.length() > 0){
	        		//보낸 쪽지함 메뉴에서 왔을 경우 받는사람, 그외 메뉴에서 왔을 경우 보낸사람이 대화 상대자 임.
	        		if(sendUid.equals(mUsrId)){
	        			String usersPositionName 	= groupMsgBoxListVo.getRECEIVE_NAME(); 		// 받는사람 이름
	        			String profPicUrl 			= groupMsgBoxListVo.getRECEIVE_USR_PIC(); // 받는사람 프로필 사진

	        			mPickUserIsTemp = new UserInfo(); 		
	        			mPickUserIsTemp.setUifUid(receUid);	
	        			mPickUserIsTemp.setUifName(usersPositionName);
	        			mPickUserIsTemp.setUifPicture(profPicUrl);
	        		}else{
	        			String usersPositionName 	= groupMsgBoxListVo.getSEND_NAME(); 		// 보낸사람 이름
	        			String profPicUrl 			= groupMsgBoxListVo.getSEND_USR_PIC(); // 보낸사람 프로필 사진
	        			
	        			mPickUserIsTemp = new UserInfo(); 		
	        			mPickUserIsTemp.setUifUid(sendUid);	
	        			mPickUserIsTemp.setUifName(usersPositionName);
	        			mPickUserIsTemp.setUifPicture(profPicUrl);
	        		}
        		}else{
        			mPickUserIsTemp = null;
        		}
        		selectList.add(mPickUserIsTemp);
				
				for(int i = 0 ; i < lst.size() ; i++){
					MsgBoxListVo msgBoxListVo = lst.get(i);
					
					String sendUidI		= msgBoxListVo.getMMG_UID();  				//보낸사람UID
	        		String receUidI		= msgBoxListVo.getMMG_TARGET_UID(); //받는사람 UID
	        		
	        		if(receUidI != null && receUidI.length() > 0 && !receUidI.equals(mUsrId)){
	        			String usersPositionName 	= msgBoxListVo.getRECEIVE_NAME(); 		// 받는사람 이름
	        			String profPicUrl 			= msgBoxListVo.getRECEIVE_USR_PIC(); // 받는사람 프로필 사진

	        			mPickUserIsTemp = new UserInfo(); 		
	        			mPickUserIsTemp.setUifUid(receUidI);	
	        			mPickUserIsTemp.setUifName(usersPositionName);
	        			mPickUserIsTemp.setUifPicture(profPicUrl);
	        			selectList.add(mPickUserIsTemp);
	        		}
				}
				
				if (lst.size() > 5000) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)+"(5000)", Toast.LENGTH_LONG).show();
					return;
				}
				Intent pIntent = new Intent(mContext, MsgBoxWriteTucActivity.class);
				pIntent.putExtra("receiver", selectList);
				pIntent.putExtra("transType", "Return");
				pIntent.putExtra("message",groupMsgBoxListVo.getMMG_MESSAGE());
				mAct.startActivityForResult(pIntent, 2000);
			}else{
				String errString = jsonObj.getString("DESCRIPTION");
				Toast.makeText(mContext, errString, Toast.LENGTH_SHORT).show();
			}
			
		}catch(Exception e){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
	        mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Turns the LIST array of a JSON reply into value objects, one per array element, copying each
	 * known key to its setter by a case-insensitive match and ignoring unknown keys.
	 */
	public ArrayList<MsgBoxListVo> parseMsgBoxGroupListJson(String str){
		ArrayList<MsgBoxListVo> lst = new ArrayList<MsgBoxListVo>();
		JSONObject jsonRes;
		try {
			jsonRes = new JSONObject(str);
			JSONArray list = new JSONArray(jsonRes.getString("LIST"));
        	for (int i = 0; i < list.length(); i++) {
    			// names() lists the keys present in this element, so only fields the server
    			// actually sent are copied.
    			JSONArray item = list.getJSONObject(i).names();
    			CLog.d("TONE", "item   : "+item);
    			MsgBoxListVo pVo = new MsgBoxListVo();
    			
        		for (int j = 0; j < item.length(); j++) {
    				String key = item.getString(j);

    				// A missing value becomes an empty string through optString before
    				// CommonUtils.checkNull is applied.
    				String value = CommonUtils.checkNull(list.getJSONObject(i).optString(item.getString(j), ""));
    				CLog.d("TONE",i+" / "+j+" "+" "+key+"  :  "+value);
    				if("SEND_USR_PIC".equalsIgnoreCase(key))				{pVo.setSEND_USR_PIC(value);
    				}else if("RNUM".equalsIgnoreCase(key))				{pVo.setRNUM(value);
    				}else if("MMG_TARGET_ORDER".equalsIgnoreCase(key))	{pVo.setMMG_TARGET_ORDER(value);
    				}else if("SEND_NAME".equalsIgnoreCase(key))				{pVo.setSEND_NAME(value);
    				}else if("RECEIVE_NAME".equalsIgnoreCase(key))			{pVo.setRECEIVE_NAME(value);
    				}else if("MMG_ACCESS_DATE".equalsIgnoreCase(key))		{pVo.setMMG_ACCESS_DATE(value);
    				}else if("MMG_DEVICE".equalsIgnoreCase(key))			{pVo.setMMG_DEVICE(value);
    				}else if("MMG_MESSAGE".equalsIgnoreCase(key))			{pVo.setMMG_MESSAGE(AES128NewChiper.AESDecryption(value));//복호화
    				}else if("MMG_REG_DATE".equalsIgnoreCase(key))			{pVo.setMMG_REG_DATE(value);
    				}else if("MMG_FILE_YN".equalsIgnoreCase(key))			{pVo.setMMG_FILE_YN(value);
    				}else if("MMG_TARGET_UID".equalsIgnoreCase(key))		{pVo.setMMG_TARGET_UID(value);
    				}else if("MMG_TARGET_CNT".equalsIgnoreCase(key))		{pVo.setMMG_TARGET_CNT(value);
    				}else if("MMG_CODE".equalsIgnoreCase(key))				{pVo.setMMG_CODE(value);
    				}else if("RECEIVE_USR_PIC".equalsIgnoreCase(key))		{pVo.setRECEIVE_USR_PIC(value);
    				}else if("MMG_UID".equalsIgnoreCase(key))				{pVo.setMMG_UID(value);
    				}else if("MMG_TARGET_TYPE".equalsIgnoreCase(key))		{pVo.setMMG_TARGET_TYPE(value);
    				}else if("MMG_TITLE".equalsIgnoreCase(key))				{pVo.setMMG_TITLE(value);
    				}
        		}
        		// An element is added only after all its keys are copied, so an exception partway
        		// through drops that element.
        		lst.add(pVo);
        	}
		}catch(Exception e){
			// Any parse error is logged and the elements built before it are still returned; bad
			// input such as a missing LIST key yields an empty list rather than an exception.
			CLog.d("TONE", e.toString());
		}
		
		return lst;
	}
}
