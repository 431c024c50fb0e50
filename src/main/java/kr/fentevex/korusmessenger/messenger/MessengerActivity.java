/*
 * Shows the user's chat rooms, fetched page by page from the server, and opens ChattingActivity
 * for a chosen or newly created room. onResume calls init each time, which resets paging, builds a
 * new adapter over the MessengerService list and requests page one; pull-to-refresh does the same
 * reset, and scrolling to the end asks for the next page. Replies come back through
 * onHandlerMessage, where what 1 carries a room-list page and what 2 a created room. Rooms are
 * created from launch extras, from the organization picker (request 8005) or from an "add" result
 * of the chat screen (request 1000).
 */
package kr.fentevex.korusmessenger.messenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.messenger.chat.ChattingActivity;
import kr.fentevex.korusmessenger.messenger.vo.ChatRoomListVo;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessengerActivity extends ExActivity{

	private MessengerAdapter mAdapter;
	private Context mContext;
	private Activity mAct;
	/**
	 * Owns the room list that the adapter, both click handlers and addRoomListJson read or change,
	 * so clearing it empties what the adapter shows.
	 */
	private MessengerService mService;
	
	private PullToRefreshListView mListView;
	
	private HttpPostClientAsync cNet;
	/**
	 * Kept as strings because they go straight into the request params and are parsed with Integer
	 * wherever compared or incremented; PAGENO is the next page to ask for, starting at 1.
	 */
	private String  PAGESIZE 	= "20";
	private String  PAGENO 		= "1";

	
	/**
	 * When true, the next room-list reply clears the list before adding rows.
	 */
	private boolean isPulltoRefresh;
	/**
	 * True only after a reply returned a full page, which lets a scroll to the bottom request the
	 * next one.
	 */
	private boolean loadingMore;



	
	public int INTENT_RESULT_MAINMENU_REQUEST = 500;
	LinearLayout nonDataMessagerLinear;
	
	/**
	 * Room type sent on creation and passed back to the service with the reply: "N" for one
	 * partner, "Y" when two or more are chosen.
	 */
	private String mMcrRoomType = "N";
	private String roomTitle ;
	
	public static final String TAG_CHATTINGLIST   = "chtlist";
	public static final String TAG_MESSENGERLIST   = "msgrlist";
	public static final String TAG_SENDMESSAGE   = "smsg";
	public static final String TAG_RECEIVEMESSAGE = "rmsg";

	public static final String EXTRA_DATA				= "data";
	/**
	 * Set when the screen was opened only to create a room, so it finishes right after opening the
	 * chat.
	 */
	boolean isActionMakeRoom;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// parseBoolean is true only for "true" in any letter case; any other resource value leaves
		// capture allowed.
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))){
			//스크린 캡쳐 & 녹화 방지 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 스크린 캡쳐 & 녹화 방지 
		}
		setContentView(R.layout.activity_messenger);
		mAct		= this;
		mContext	= this;
		isActionMakeRoom = false;
		
		super.init(this);
        super.onCreateTitleBar(this);
        super.setTitleBar(true, getResources().getString(R.string.activity_title_message_list), "CHAT_ROOM_LIST");
        
		mService	= new MessengerService();
		nonDataMessagerLinear = (LinearLayout)mAct.findViewById(R.id.nonDataMessagerLinear);
		
		Intent intent = getIntent();
		if(intent.getExtras() != null)
		{
			String majAction		= intent.getExtras().getString("action"); 
			String majTargetId 		= intent.getExtras().getString("targetid");
			String majTransType		= intent.getExtras().getString("transType"); 
			roomTitle  				= intent.getExtras().getString("roomTitle");
			
			// Both extras are needed: make_room creates a one-to-one room ("N") with targetid, and
			// pushMsg opens the serialized room directly, forwarding the isScreenPwd flag.
			if(majAction != null &&  majTargetId != null)
			{
				if("make_room".equalsIgnoreCase(majAction))
				{
					isActionMakeRoom = true;
					reqCreateRoomTask(majTargetId, "N");
				}else if("pushMsg".equalsIgnoreCase(majAction))
				{
					
					ChatRoomListVo currTmpData = (ChatRoomListVo) intent.getExtras().getSerializable(EXTRA_DATA);
					Intent mIntent = new Intent(mContext, ChattingActivity.class);
					mIntent.putExtra(EXTRA_DATA, currTmpData);
					mIntent.putExtra("isScreenPwd", intent.getExtras().getBoolean("isScreenPwd"));
					// Request code 1000 brings the chat screen's "add" result back into
					// onActivityResult.
					startActivityForResult(mIntent, 1000);
				}
			}
			if(majTransType != null)
			{
				if(majTransType.equals("Menu"))
				{
				}
			}
			
		}	
	}

	private void init()
	{
		// Runs from every onResume, so each return to this screen rebuilds the adapter and reloads
		// from page one, and the first reply clears the list.
		loadingMore  = false;
		PAGESIZE 	= "20";
		PAGENO 		= "1";
		isPulltoRefresh = true;
		mService.listClear();
		
		
		mListView 			= (PullToRefreshListView)findViewById(R.id.activity_messenger_listview);
		mListView.setOnItemClickListener(itemClickListener);
		
		
		mAdapter  = new MessengerAdapter(mAct, mContext, mService,null,mChattingRoomListEvent);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		nonDataMessagerLinear.setVisibility(View.GONE);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			  @Override
			  public void onRefresh(PullToRefreshBase<ListView> refreshView) 
			  {
				  PAGESIZE 	= "20";
				  PAGENO 	= "1";
				  isPulltoRefresh = true;
				  // The refresh repeats the paging reset but keeps the current adapter.
				  mService.listClear();
				  mAdapter.notifyDataSetChanged();
				  reqRoomListTask();
			  } 
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// Called on every scroll event, so loadingMore is the guard: with page size 20, a
				// first reply of 20 rows sets loadingMore and PAGENO 2, and reaching the last row
				// requests page 2; a shorter reply leaves loadingMore false and loading stops.
				if((firstVisibleItem + visibleItemCount) == totalItemCount)
				{
					if(loadingMore)
					{
						// Also skips loading while the list holds fewer rows than one page.
						if(mService.getListCount() < Integer.parseInt(PAGESIZE)) return;
						reqRoomListTask();
					}
				}
				
			}
		});
		
		reqRoomListTask();
		
		clearAppicationCache(null);
		clearDownLoadAppicationCache(null);
	}
	
	private void reqRoomListTask()
	{
		HashMap<String,String> hashParam = new HashMap<String,String>();
		hashParam.put("uifUid"		, getUifUid());
		hashParam.put("startPageNo"	, PAGENO);
		hashParam.put("pageSize"	, PAGESIZE);
		
		// what 1 marks the reply as a room-list page; the call returns at once and the reply
		// arrives later through mHandler.
		new RetrofitPostClientAsync(mContext, mHandler, mContext
				.getResources().getString(R.string.url)
				, "/mobile/chat/lastChatRoomList", 1, getHeadersNetParams(mContext), hashParam).execute();
		
		
		CommonUtils.showDialog(mContext);
		// Cleared while the request is out so onScroll cannot send the same page again before the
		// reply sets it.
		loadingMore  = false;
	}

	
	private void reqCreateRoomTask(String targetUids, String mcrRoomType)
	{
		// Stored because createRoomListJson passes it to the service with the server's reply;
		// callers set roomTitle before calling for the same reason.
		mMcrRoomType = mcrRoomType;
		
		HashMap<String,String> hashParam = new HashMap<String,String>();
		hashParam.put("uifUid"		, getUifUid());
		hashParam.put("targetUids"	, targetUids);
		hashParam.put("mcrOpenType"	, "Y");
		hashParam.put("mcrRoomType"	, mcrRoomType);
		
		// what 2 routes the reply to createRoomListJson.
		new RetrofitPostClientAsync(mContext, mHandler, mContext
				.getResources().getString(R.string.url)
				,"/mobile/chat/insertChatRoom",2, getHeadersNetParams(mContext), hashParam).execute();
		
		loadingMore  = false;
	}
	
	@Override
	protected void onHandlerMessage(Message msg)
	{
		int nWhat = msg.what;

		// Every reply, of either kind and on success or failure, dismisses the progress dialog and
		// ends the refresh spinner.
		CommonUtils.hideDialog();
		mListView.onRefreshComplete();
	


		if (nWhat == 1) {

			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String strJson = StringUtil
						.arrowStringReplace((String) msg.obj);
				
				CLog.d("TONE", strJson);
				
				if (CommonUtils.isMsgSuccessOrFail(mContext, strJson)) {

					addRoomListJson(strJson);
				}
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.normal_operation_is_not_processed_please_try_again),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.normal_operation_is_not_processed_please_try_again),
						Toast.LENGTH_SHORT).show();
			}
		}
		
		if (nWhat == 2) {
			
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String strJson = StringUtil.arrowStringReplace((String) msg.obj); 
				
				CLog.d("TONE", strJson);
				
				if (CommonUtils.isMsgSuccessOrFail(mContext, strJson)) {

					createRoomListJson(strJson);
				}
				
				
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.normal_operation_is_not_processed_please_try_again),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.normal_operation_is_not_processed_please_try_again),
						Toast.LENGTH_SHORT).show();
			}
			
			
		}
		
		
	
	}
	  
	private void createRoomListJson(String strJson)
	{
		// The service builds the room from the reply together with the type and title stored when
		// the request went out.
		ChatRoomListVo pData = mService.createRoomListJson(strJson, mMcrRoomType, roomTitle);
		Intent mIntent = new Intent(mContext, ChattingActivity.class);
		mIntent.putExtra(EXTRA_DATA, pData);
		startActivityForResult(mIntent, 1000);
		
		if(isActionMakeRoom)
			finish();
	}
	
	private void addRoomListJson(String strJson)
	{
		// Returning here skips the reset at the end, so isPulltoRefresh keeps its value for the
		// next reply.
		if(strJson == null || strJson.length() < 1)
		{
			Toast.makeText(mContext, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(isPulltoRefresh)
		{
			// Clearing happens before the RESULT check, so a refresh whose reply reports failure
			// leaves the list empty and shows the empty-state view.
			mService.listClear();
		}
		
		try
		{
			JSONObject jAllObject = new JSONObject(strJson);
		
			if("SUCCESS".equals(jAllObject.getString("RESULT")))
			{
				mService.addRoomListJson(strJson);
				
				// LIST is parsed here only to count this page's rows; the service reads the rows
				// itself.
				JSONArray jsonArray = new JSONArray(jAllObject.getString("LIST"));
				mAdapter.notifyDataSetChanged();
				
				// An empty page leaves PAGENO unchanged.
				if(jsonArray.length() > 0)
	                PAGENO = String.valueOf(Integer.valueOf(PAGENO)+1);
				
				// A short page, e.g. 7 rows against 20, marks the end; a full page keeps loading
				// on.
				if(Integer.parseInt(PAGESIZE) > jsonArray.length())
					loadingMore = false;
				else
					loadingMore = true;
			}
			else
			{
				Toast.makeText(mContext,  jAllObject.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
			}
			
			// The empty-state view follows the whole list, not only this page.
			if(mService.getListCount() <= 0)
				nonDataMessagerLinear.setVisibility(View.VISIBLE);
			else
				nonDataMessagerLinear.setVisibility(View.GONE);
		}catch (Exception e)
		{
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();

		} 
		
		// Reached for both successful and failed replies, so only the first reply after a reset
		// clears the list.
		isPulltoRefresh = false;
	}
	
	@Override
	public void onDestroy()
	{
		// Dismisses the dialog shown by reqRoomListTask if the screen closes before the reply.
		CommonUtils.hideDialog();
		
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
	}
	
	public interface ChattingRoomListEvent
	{
		public void onRoomLongClick(int position);
		public void onRoomClick(int position);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
        	// Uses the adapter's item id rather than the click position to pick the room.
        	ChatRoomListVo currTmpData = mService.getListOne((int)id);

        	Intent mIntent = new Intent(mContext, ChattingActivity.class);
        	mIntent.putExtra(EXTRA_DATA, currTmpData);
			startActivityForResult(mIntent, 1000);
		}
    };
    
	/**
	 * Handed to the adapter; a click opens the room at the adapter position, and a long click does
	 * nothing.
	 */
	public ChattingRoomListEvent mChattingRoomListEvent = new ChattingRoomListEvent() 
	{
		@Override
		public void onRoomLongClick(int position) {
			
		}
		
		@Override
		public void onRoomClick(int position) {
			ChatRoomListVo currTmpData = mService.getListOne(position);
			
			
			Intent mIntent = new Intent(mContext, ChattingActivity.class);
			
			mIntent.putExtra(EXTRA_DATA, currTmpData);
			
			startActivityForResult(mIntent, 1000);
		}
	};

	@Override
	protected void onEventTitleBarClick(int nbtn)
	{
		// Button 0 closes the screen; button 2 opens the organization picker in invite mode, and
		// its selection returns as request 8005.
		if(nbtn == 0)
		{// header Back Btn Click
			finish();
		}
		else if(nbtn == 2)
		{// header Contact Btn Click
			
			Intent intent = new Intent(mContext, OrganizationActivity.class);
			intent.putExtra("data","invite");
			mAct.startActivityForResult(intent, 8005);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		String uifName, uifUid;
		StringBuilder builderUid, builderName ;
		builderUid = new StringBuilder();
		builderName = new StringBuilder();
		if (requestCode == 8005) {
			if (resultCode == RESULT_OK) {

				@SuppressWarnings("unchecked")
				ArrayList<UserInfo> userList = (ArrayList<UserInfo>) data
						.getExtras().getSerializable("data");

				// More than 50 picks shows the limit toast and creates no room.
				if(userList.size() > 50)
				{
					Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit) + "(50)", Toast.LENGTH_LONG).show();
					return;
				}
				
				if (userList != null && userList.size() > 0) {
					mMcrRoomType = "N";
					// Picking users A and B gives ids "A,B", the title "nameA,nameB" and type "Y";
					// one user gives type "N" and that user's name as the title.
					for (int i = 0; i < userList.size(); i++) {

						uifUid = userList.get(i).getUifUid();
						uifName = userList.get(i).getUifName();

						// 둘 이상 선택하면 그룹 채팅방
						if (i == 0) {
							if (userList.size() == 1) {
							} else {
								mMcrRoomType = "Y";
							}
						} else {
							builderUid.append(",");
							builderName.append(",");
							mMcrRoomType = "Y";
						}

						builderUid.append(uifUid);
						builderName.append(uifName);
					}
					
					String userIds = builderUid.toString();
					roomTitle = builderName.toString();
					reqCreateRoomTask(userIds,mMcrRoomType);
				}
			}
		}else if(requestCode == 1000)
		{
			if(data == null || data.getExtras() == null)
				return;
			
			String strAction = data.getExtras().getString("action");
			if("add".equals(strAction))
			{
				String strData = data.getExtras().getString("data");
				
				// The data is a comma-separated id list: "a,b" gives two items, type "Y" and the
				// group chat label followed by 3, the item count plus one.
				String[] items = strData.split(",");
				
				if(items != null && items.length > 0)
				{
					mMcrRoomType = "N";
					if(items.length == 1)
					{
						
					}
					else
					{
						mMcrRoomType = "Y";
					}
					
					roomTitle = mContext.getResources().getString(R.string.group_chat)+" "+(items.length + 1);
					reqCreateRoomTask(strData,mMcrRoomType);
				}
			}
		}else if (requestCode == INTENT_RESULT_MAINMENU_REQUEST) {
			// A RESULT_OK from the menu request closes this screen as well.
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
		
	}
	
	@Override
	protected void onResume()
	{
		// init runs before super.onResume, so the list is rebuilt on every resume, including
		// returns from the chat screen.
		init();
		super.onResume();
	}
}
