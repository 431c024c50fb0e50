/*
 * Shows the user's communities as a grid, lets them search for communities and ask to join them,
 * and sends push intents on to the matching community screens. Every server call goes through
 * RetrofitPostClientAsync with a request code that comes back as msg.what to onHandlerMessage,
 * which dispatches on it and then hides the progress dialog. mService holds the data behind the
 * grid adapter and mSearchService the data behind the search list adapter; each response clears
 * and refills its store before notifyDataSetChanged. onResume refetches both the band list and the
 * pending join count, and that count drives the title bar badge. The grid panel and the search
 * panel share one screen, and showBandList and showBandSearchList switch between them.
 */
package kr.fentevex.korusmessenger.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.manager.BandManagerActivity;
import kr.fentevex.korusmessenger.community.search.BandSearchActivity;
import kr.fentevex.korusmessenger.community.search.BandSearchAdapter;
import kr.fentevex.korusmessenger.community.search.BandSearchDao;
import kr.fentevex.korusmessenger.community.search.BandSearchDaoImpl;
import kr.fentevex.korusmessenger.community.service.BandMainService;
import kr.fentevex.korusmessenger.community.service.BandMainServiceImpl;
import kr.fentevex.korusmessenger.community.tab.BandTabListActivity;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.community.vo.CalendarListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringFilter;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BandMainActivity extends ExActivity implements View.OnClickListener {

	/**
	 * Extra key for the BandListVo handed to BandTabListActivity, both when it is read from a push
	 * intent and when it is written to the forwarded intent.
	 */
	public static final String ACTION_CHAT_DATA = "data";
	/**
	 * Extra key whose value is a CalendarListVo for the chatSend and bandCalendar actions but a
	 * BandTalkListVo for other push actions.
	 */
	public static final String ACTION_BAND_NEWSFEED = "bandNewsfeed";
	public static final String ACTION_BAND_PUSH_TYPE = "bandPushType";
	
	/**
	 * Holds the band list behind the grid; addBandListJson fills it and the grid click handler
	 * reads it by item id.
	 */
	BandMainService mService;
	GridView gridview;
	BandMainGridAdapter mAdapter;
	LinearLayout btnCommunitySearch;
	LinearLayout btnCommunityCreate;
	LinearLayout layout_band_search;	
	RelativeLayout layout_bandList;
	LinearLayout linear_community_create;
	LinearLayout linear_community_search;
	LinearLayout linear_community_create_view;
	private ImageView img_community_create;
	
	/* 검색전용 */
	EditText edt_band_search;		
	ImageView btn_user_org_close;		
	ImageView btn_user_send;	
	ListView mSearchListView;
	BandSearchAdapter mSearchAdapter;	
	/**
	 * Holds the search results behind mSearchAdapter; the join callback reads it by position, and
	 * a successful join hides that row.
	 */
	BandSearchDao mSearchService;	
	LinearLayout nonDataBandSearchLinear;
	
	/**
	 * Request codes double as msg.what values in onHandlerMessage, so each one must stay distinct
	 * from the others in that dispatch chain.
	 */
	final int REQ_BAND_LIST =1;
	int REQ_BAND_REQUEST_JOIN_USER_LIST = 2;
	final int INTENT_RESULT_BANDLIST_REQUEST = 123;
	final int INTENT_RESULT_BAND_CREATE= 222;
	final int INTENT_RESULT_BAND_SEARCH= 223;
	/**
	 * Only this code closes the screen in onActivityResult, and only when the result is RESULT_OK.
	 */
	public int INTENT_RESULT_MAINMENU_REQUEST = 500;
	int REQ_BAND_SEARCH =1001;
	int REQ_BAND_JOIN = 1002;
	int REQ_BAND_MAIN_JOIN = 1003;
	int REQ_BAND_MEMBER_DELETE_JOIN = 1004;
	/**
	 * Number of the user's pending join requests from the last myRequestJoin response; it is shown
	 * on the title bar and decides the "0" or "1" extra sent to BandManagerActivity.
	 */
	int alarmCount = 0;
	/**
	 * Index of the row a join or cancel acts on; the search join callback and the dialog both set
	 * it before sending, and the REQ_BAND_JOIN reply reads it to hide the matching search row.
	 */
	int NUM_LIST_SELECTED_POSITION;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* 보안 기능 */
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			// FLAG_SECURE stops screenshots and keeps the window content out of the recent apps
			// preview, but only when the resource string parses as true.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);	
		}
		
		setContentView(R.layout.activity_band_main);
		mAct = this;
		mContext = this;
		// mAct and mContext must be set before init and the title bar calls, and before initRes,
		// because the adapters and listeners built there capture them.
		super.init(this);
				
		super.onCreateTitleBar(BandMainActivity.this);
		super.setTitleBar(true, getResources().getString(R.string.activity_title_community), "BAND_MAIN");
		
		mService = new BandMainServiceImpl();
		mSearchService = new BandSearchDaoImpl();
		
		initRes();
		
		// The first list fetch starts here, before any push routing, so the grid fills behind a
		// community screen that may be opened next.
		reqBandListTask();
		
		/* PUSH 업무 관련 리스너 */
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			// transType is read, but neither of its branches does anything yet.
			String pushTransType = intent.getExtras().getString("transType");
			String action = intent.getExtras().getString("action");		
			
			if (pushTransType != null) {
				if(pushTransType.equals("Menu")){ /* 일반적인 메뉴 클릭을 통한 이동 */													
				} else{ /* 메인 PUSH */									
				}
			}
						
			if (action != null) {
				
				// Both actions open the community tab screen with the band and a calendar entry;
				// the isScreenPwd flag is passed through as it came, and a missing key reads as
				// false.
				if (action.equals("chatSend") || action.equals("bandCalendar")) { 
					
					BandListVo vo = (BandListVo) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
					CalendarListVo calendarListVo = (CalendarListVo) intent.getExtras().getSerializable(ACTION_BAND_NEWSFEED);
					Boolean isScreenPwd = intent.getExtras().getBoolean("isScreenPwd");
					Intent groupTab = new Intent(mContext, BandTabListActivity.class);
					groupTab.putExtra(ACTION_CHAT_DATA, vo);
					groupTab.putExtra(ACTION_BAND_NEWSFEED, calendarListVo);
					groupTab.putExtra("isScreenPwd", isScreenPwd);
					startActivityForResult(groupTab, INTENT_RESULT_BANDLIST_REQUEST);					
					
					
				} else if (action.equals("requestJoin")) {
					/* 커뮤니티 가입신청 인증 푸시 */
					
					Intent requestJoin = new Intent(mContext, BandManagerActivity.class);
					Boolean isScreenPwd = intent.getExtras().getBoolean("isScreenPwd");
					// The data extra is cast to String here, so this push must carry a string
					// rather than a BandListVo under that key.
					requestJoin.putExtra("data", (String) intent.getExtras().getSerializable("data"));
					requestJoin.putExtra("isScreenPwd", isScreenPwd);
					startActivity(requestJoin);	
					
				} else if (action.equals("reject")){
				}  else{
					/* PUSH */
					
					BandListVo vo = (BandListVo) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
					BandTalkListVo bandNewsfeed = (BandTalkListVo) intent.getExtras().getSerializable(ACTION_BAND_NEWSFEED);
					String bandPushType = (String) intent.getExtras().getSerializable(ACTION_BAND_PUSH_TYPE);
					Boolean isScreenPwd = intent.getExtras().getBoolean("isScreenPwd");
					
					Intent groupTab = new Intent(mContext, BandTabListActivity.class);
					groupTab.putExtra(ACTION_CHAT_DATA, vo);					
					groupTab.putExtra(ACTION_BAND_NEWSFEED, bandNewsfeed);
					groupTab.putExtra(ACTION_BAND_PUSH_TYPE, bandPushType);
					groupTab.putExtra("isScreenPwd", isScreenPwd);
					startActivityForResult(groupTab, INTENT_RESULT_BANDLIST_REQUEST);
				}
			}
		}			
	}
	
	public void initRes(){
		
		btnCommunitySearch = (LinearLayout) findViewById(R.id.btn_community_search);
		
		edt_band_search = (EditText) findViewById(R.id.edt_band_search);
		btn_user_org_close = (ImageView) findViewById(R.id.btn_user_org_close);
		btn_user_send = (ImageView) findViewById(R.id.btn_user_send);		
		
		btn_user_org_close.setOnClickListener(this);	
		btn_user_send.setOnClickListener(this);
		
		btnCommunityCreate = (LinearLayout) findViewById(R.id.btn_community_create);
		btnCommunityCreate.setOnClickListener(this);
		
		linear_community_create_view = (LinearLayout) findViewById(R.id.linear_community_create_view);
		linear_community_create = (LinearLayout) findViewById(R.id.linear_community_create);
		linear_community_search = (LinearLayout) findViewById(R.id.linear_community_search);
		linear_community_create.setOnClickListener(this);		
		linear_community_search.setOnClickListener(this);
		img_community_create = (ImageView) findViewById(R.id.img_community_create);
		img_community_create.setOnClickListener(this);
		
		
		// The adapter shares mService with this activity, so clearing and refilling mService
		// followed by notifyDataSetChanged is all a refresh needs.
		mAdapter = new BandMainGridAdapter(mAct, mContext, mService);
		
		layout_bandList = (RelativeLayout) findViewById(R.id.layout_bandList);
		gridview = (GridView) findViewById(R.id.gridview_bandmain);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The item id, not the position, is the index into mService, so the adapter's
				// getItemId is expected to return a list index.
				BandListVo mVo = mService.getListOne( (int) id);
				
				// A JOIN_TYPE of "C" opens the community; any other value means the join is still
				// pending, and the user gets the re-request or cancel dialog.
				if (mVo.getJOIN_TYPE().equals("C")) {
					
					Intent groupTab = new Intent(mContext, BandTabListActivity.class);
					groupTab.putExtra(ACTION_CHAT_DATA, mVo);
					startActivityForResult(groupTab, INTENT_RESULT_BANDLIST_REQUEST);
					
				} else{
					
					dialogRequestOrCancel((int)id);
				}
					
			}
		});
		
		layout_band_search = (LinearLayout) findViewById(R.id.layout_band_search);
		mSearchListView = (ListView) findViewById(R.id.list_band_search);
		mSearchListView.setOnItemClickListener(mBandSearchItemClickListener);
		// The adapter gets mBandSearchEvent, which is how its join buttons call back into this
		// activity.
		mSearchAdapter = new BandSearchAdapter(mContext, this.mSearchService, this.mBandSearchEvent);
		mSearchListView.setAdapter(mSearchAdapter);
		nonDataBandSearchLinear = (LinearLayout) findViewById(R.id.nonDataBandSearchLinear);		
		// The no-results view starts hidden, and only bandSearchListJson shows it.
		nonDataBandSearchLinear.setVisibility(View.GONE);
		
		/* 키패드로 입력했을 때 발생하는 이벤트 */
		edt_band_search.setPrivateImeOptions("defaultInputmode=korean; ");
		edt_band_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean bResult = false;

				// Only the keyboard's search action is consumed; other editor actions return false
				// so default handling still runs. An empty query shows a toast and no request is
				// sent.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {		
					String searchText = edt_band_search.getText().toString();
					if (searchText != null && searchText.length() > 0) { // 검색데이터 존재
						reqBandSearchTask(searchText);
						CommonUtils.hideKeyBoard(mContext, edt_band_search);
						

					} else { // 검색데이터 없을 때
						String strToast = mContext.getString(R.string.org_enter_search_word);
						Toast.makeText(mContext,strToast,Toast.LENGTH_SHORT).show();
					}
					bResult = true;
					
				}
				return bResult;
			}
		});	  
					
		/* 전송이미지를 터치했을 때 발생하는 이벤트 */
		btn_user_send = (ImageView) mAct.findViewById(R.id.btn_user_send);
		btn_user_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String searchText = edt_band_search.getText().toString();
				if (searchText != null && searchText.length() > 0) { // 검색데이터 존재
					reqBandSearchTask(searchText);
					CommonUtils.hideKeyBoard(mContext, edt_band_search);
					
				} else { // 검색데이터 없을 때
					String strToast = mContext.getString(R.string.org_enter_search_word);
					Toast.makeText(mContext,strToast,Toast.LENGTH_SHORT).show();
				}
			}
		});
		

		// The alphanumeric and Hangul filter is switched on by a resource flag that must be
		// exactly "YES".
		if(mContext.getResources().getString(R.string.keyboard_special_character).equals("YES")){
			setStringFilter();
		}
		
		clearAppicationCache(null);
		clearDownLoadAppicationCache(null);

	}
		
	/**
	 * Posts the user id to bandList with REQ_BAND_LIST and shows the progress dialog, which
	 * onHandlerMessage hides when the reply arrives.
	 */
	private void reqBandListTask() {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uifUid", super.getUifUid() );
		
		new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/bandList", REQ_BAND_LIST,super.getHeadersNetParams(mContext), map).execute();
		CommonUtils.showDialog(mContext);
	}
	
	/**
	 * Fetches the user's own pending join requests; unlike the other requests it shows no progress
	 * dialog, although its reply still calls hideDialog.
	 */
	private void reqMyReqJoinTask() {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uifUid", super.getUifUid());
		
		new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/myRequestJoin", REQ_BAND_REQUEST_JOIN_USER_LIST,super.getHeadersNetParams(mContext), map).execute();
	}

	@Override
	protected void onEventTitleBarClick(int btnId) {
			
		// Title bar button 0 closes the screen; button 4 opens the manager, passing "1" when any
		// join requests are pending, for example "1" when alarmCount is 3 and "0" when it is 0.
		switch (btnId) {
			case 0: {
				finish();
				break;
			}
			case 4: {
				Intent intent = new Intent(mContext, BandManagerActivity.class);
				if(alarmCount==0){
					intent.putExtra("data","0");
				}else{
					intent.putExtra("data","1");
				}
				startActivity(intent);
				break;
			}
			
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {

		int what = msg.what;
		// Each branch handles one request code; RECV_FAIL and any other status show the same retry
		// toast, and parse or fill work runs only when isMsgSuccessOrFail accepts the body.
		if (what == REQ_BAND_LIST) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {					
				String str = StringUtil.arrowStringReplace((String) msg.obj);					
				if (CommonUtils.isMsgSuccessOrFail(mContext, str)) {
					addBandListJson(str);
				}				
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {					
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();										
			} else {					
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();					
			}
		} else if (what == REQ_BAND_REQUEST_JOIN_USER_LIST) {				
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String str = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE",str);
				
				if (CommonUtils.isMsgSuccessOrFail(mContext, str)) {
					bandMyJoinListJson(str, REQ_BAND_REQUEST_JOIN_USER_LIST);
				}else{
					// A rejected or failed pending request lookup resets the badge to zero instead
					// of keeping the old count.
					alarmCount=0;
					super.setTitleBar(true, getResources().getString(R.string.activity_title_community), "BAND_MAIN",alarmCount+"");
				}
				
			} else {
				alarmCount=0;
				super.setTitleBar(true, getResources().getString(R.string.activity_title_community), "BAND_MAIN",alarmCount+"");
			}
		} else if (what == REQ_BAND_SEARCH) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {					
				String str = StringUtil.arrowStringReplace((String) msg.obj);					
				CLog.d("TONE",str);
				if (CommonUtils.isMsgSuccessOrFail(mContext, str)) {
					bandSearchListJson(str);
				}				
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {					
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();										
			} else {					
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();					
			}
		} else if (what == REQ_BAND_JOIN) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {					
				String str = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE",str);
				if (CommonUtils.isMsgSuccessOrFail(mContext, str)) {
					
					/* 커뮤니티 신청 처리 */
					if(NUM_LIST_SELECTED_POSITION > -1){
						mSearchService.setHideList(NUM_LIST_SELECTED_POSITION);
						mSearchAdapter.notifyDataSetChanged();
						// After joining, the search row is hidden and the grid is fetched again so
						// that the new community shows up.
						reqBandListTask();
					}						
				}				
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {					
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();										
			} else {					
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();					
			}
		} else if (what == REQ_BAND_MAIN_JOIN) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {					
				String str = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE",str);
				if (CommonUtils.isMsgSuccessOrFail(mContext, str)) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.alarm_join_the_community_has_requested), Toast.LENGTH_SHORT).show();
				}				
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {					
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();										
			} else {					
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();					
			}
		} else if (what == REQ_BAND_MEMBER_DELETE_JOIN) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {					
				String str = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE",str);
				if (CommonUtils.isMsgSuccessOrFail(mContext, str)) {
					// A cancelled request reloads the grid so the pending community drops out of
					// the list.
					reqBandListTask();
					Toast.makeText(mContext, mContext.getResources().getString(R.string.community_You_have_canceled_your_request_to_join_the_community), Toast.LENGTH_SHORT).show();
				}				
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {					
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();										
			} else {					
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();					
			}
		}
		// Runs after every branch, including unknown codes, so the dialog shown by any request is
		// hidden once its reply arrives.
		CommonUtils.hideDialog();
	}
	
	public void addBandListJson(String jsonString){
			// Clearing first means the grid reflects only the latest response; when the list is
			// empty the grid is swapped for the create prompt.
			mService.listClear();
			mService.addBandListJson(jsonString);
			if(mService.getListCount()>0 ){
				gridview.setVisibility(View.VISIBLE);
				linear_community_create_view.setVisibility(View.GONE);
			}else{
				gridview.setVisibility(View.GONE);
				linear_community_create_view.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyDataSetChanged();
	}

	private void backMainMenu(){
	}
	
	@Override
	public void onBackPressed() {
	}

	
	@Override
	public void onDestroy() {

		CommonUtils.hideDialog();
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
					
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true here consumes the back key before onBackPressed would run, so back
			// closes this screen through finish.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		// The search entry points open BandSearchActivity, and the create entry points open
		// TucBandCreateActivity; the close icon only returns from the in-page search panel to the
		// grid.
		if (v == btnCommunitySearch||v == linear_community_search) {
			
			Intent intent = new Intent(mContext, BandSearchActivity.class);			
			startActivityForResult(intent, INTENT_RESULT_BAND_SEARCH);
			
		}else if (v == btnCommunityCreate||v == linear_community_create||v==img_community_create) {
			Intent groupIntent = new Intent(mContext, TucBandCreateActivity.class);			
			startActivityForResult(groupIntent, INTENT_RESULT_BAND_CREATE);
		
		} else if (v == btn_user_org_close) {
			showBandList();
		} 
	}
	
	/**
	 * Band 검색 Adapter 아이템을 클릭했을 때
	 */
	private AdapterView.OnItemClickListener mBandSearchItemClickListener = new AdapterView.OnItemClickListener() {	
		
		// Tapping a search row does nothing; joining goes through the BandSearchEvent callback
		// instead.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
		}						
	};
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){

		/* 해당 TopTitleBar 높이를 자동화로 측정하게 하기 위함. */
		View titleBar = findViewById(R.id.topTitleBar);

		// The measured title bar height is saved in preferences each time focus changes; any
		// exception, such as a missing view, is only logged.
		try {
			ComPreference.getInstance().setConfigValue("titlebar_height", titleBar.getHeight());	
		} catch (Exception e) {
			CLog.d("TONE", e.toString());			
		}		
	}	
	
	@Override
	protected void onResume() {
		super.onResume();			
		// Refetches on every resume, so returning from a community, a create screen or a search
		// screen shows the current list and badge.
		reqBandListTask();
		reqMyReqJoinTask();
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The first test always holds, because 500 is not 222, so the whole condition reduces to
		// requestCode 500 with RESULT_OK.
		if (requestCode != INTENT_RESULT_BAND_CREATE && requestCode == INTENT_RESULT_MAINMENU_REQUEST && resultCode == Activity.RESULT_OK) {
			finish();		
		}
	}	
		
	public void bandMyJoinListJson(String jsonData, int mRunType) {
		try {

			// Each LIST entry is parsed into a BandListVo, but only the size of the list is used
			// afterwards.
			ArrayList<BandListVo> tmpList = new ArrayList<BandListVo>();

			JSONObject jObj = new JSONObject(jsonData);
			// LIST is read as a string and parsed again as an array; when the key is missing an
			// exception is thrown and logged, and alarmCount keeps its old value.
			JSONArray jarray = new JSONArray(jObj.getString("LIST"));

			for (int i = 0; i < jarray.length(); i++) {

				JSONArray j1 = jarray.getJSONObject(i).names();
				CLog.d("TONE", "item   : " + j1);

				BandListVo mVo = new BandListVo();
				
				for (int m = 0; m < j1.length(); m++) {
					String mKey = j1.getString(m);
					// Keys come from the object itself and are matched without regard to case; a
					// key with no match is skipped, and a missing field leaves the VO default.
					String mValue = CommonUtils.checkNull(jarray.getJSONObject(i).optString(j1.getString(m), ""));
					CLog.d("TONE", i + " / " + m + "  " + mKey + "  :  " + mValue);

					if ("BAND_CODE".equalsIgnoreCase(mKey)) {
						mVo.setBAND_CODE(mValue);
					} else if ("BAND_NAME".equalsIgnoreCase(mKey)) {
						mVo.setBAND_NAME(mValue);
					} else if ("BAND_COMMENT".equalsIgnoreCase(mKey)) {
						mVo.setBAND_COMMENT(mValue);
					} else if ("REG_NAME".equalsIgnoreCase(mKey)) {
						mVo.setREG_NAME(mValue);
					} else if ("RECEIVE_NAME".equalsIgnoreCase(mKey)) {
						// RECEIVE_NAME is also stored as REG_NAME, so whichever of the two names()
						// lists later wins.
						mVo.setREG_NAME(mValue);
					} else if ("REG_DATE".equalsIgnoreCase(mKey)) {
						mVo.setREG_DATE(mValue);
					} else if ("OPEN_TYPE".equalsIgnoreCase(mKey)) {
						mVo.setOPEN_TYPE(mValue);
					} else if ("COVER_IMG".equalsIgnoreCase(mKey)) {
						mVo.setCOVER_IMG(mValue);
					} else if ("ACCESS_DATE".equalsIgnoreCase(mKey)) {
						mVo.setACCESS_DATE(mValue);
					} else if ("MEM_TYPE".equalsIgnoreCase(mKey)) {
						mVo.setMEM_TYPE(mValue);
					} else if ("BAND_NEW_STALK".equalsIgnoreCase(mKey)) {
						mVo.setBAND_NEW_STALK(mValue);
					} else if ("MEMBER_COUNT".equalsIgnoreCase(mKey)) {
						mVo.setMEMBER_COUNT(mValue);
					} else if ("REG_ID".equalsIgnoreCase(mKey)) {
						mVo.setREG_ID(mValue);
					}
				}
	
				tmpList.add(mVo);
				
			}
			
			// The badge is the number of entries, for example 3 for a LIST of three objects, which
			// shows "3" on the title bar.
			alarmCount = tmpList.size();
			
			super.setTitleBar(true, getResources().getString(R.string.activity_title_community), "BAND_MAIN",alarmCount+"");
		} catch (Exception e) {
			CLog.d("TONE",e.toString());
		}
	}

	public void showBandList(){
		
		// The keyboard is hidden before the search panel is removed so that it does not stay over
		// the grid.
		CommonUtils.hideKeyBoard(mContext, edt_band_search);
		layout_band_search.setVisibility(View.GONE);
		layout_bandList.setVisibility(View.VISIBLE);

	}

	public void showBandSearchList(){
		
		// The two panels are exclusive: one is visible while the other is gone.
		layout_band_search.setVisibility(View.VISIBLE);
		layout_bandList.setVisibility(View.GONE);

	}
	
	/**
	 * Sends the user id and the raw query text to searchBand; the reply comes back as
	 * REQ_BAND_SEARCH, and its results fill the search panel.
	 */
	private void reqBandSearchTask(String searchText) {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uifUid", super.getUifUid());
		map.put("searchKeyWord", searchText);
		
		new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/searchBand", REQ_BAND_SEARCH,super.getHeadersNetParams(mContext), map).execute();
		CommonUtils.showDialog(mContext);
	}
	
	/**
	 * 검색 처리 모듈
	 * EditText 스페셜 캐릭터 필터 이벤트를 구현한다.
	 */
	private void setStringFilter(){
		
		/* 리스트 검색 */
		InputFilter[] filter = new InputFilter[1];
		StringFilter strFilter = new StringFilter(mContext);
		filter[0] = strFilter.allowAlphanumericHangul;
		// setFilters replaces every filter on the field with this one, including any length limit
		// set in the layout.
		edt_band_search.setFilters(filter);
	}
	
	public void bandSearchListJson(String jsonString){
		/* 검색에 대한 결과 이벤트 처리 */
		showBandSearchList();		
		mSearchService.listClear();
		mSearchService.addSearchListJson(jsonString);
		
		if(mSearchService.getListCout() > 0 ){
			
			nonDataBandSearchLinear.setVisibility(View.GONE);
			
		}else{
			
			nonDataBandSearchLinear.setVisibility(View.VISIBLE);
		}
		
		mSearchAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Band 검색 아이템에 대한 이벤트 콜백
	 */
	public interface BandSearchEvent{
		/**
		 * position is the row index in mSearchService, used to read the band code and later to
		 * hide that row.
		 */
		void onJoinBtnClick(int position);
	}
	
	/**
	 * 검색 이벤트를 처리하기 위한 콜백
	 */
	BandSearchEvent mBandSearchEvent = new BandSearchEvent(){

		@Override
		public void onJoinBtnClick(int position) {
			// The position is stored before sending so that the REQ_BAND_JOIN reply knows which
			// search row to hide.
			NUM_LIST_SELECTED_POSITION = position;
			String bandcode = mSearchService.getListOne(position).getBAND_CODE();

			reqBandJoinTask(bandcode,"join");
			
		}
		
	};
	
	private void reqBandJoinTask(String bandcode,String jointype) {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uifUid", super.getUifUid());
		map.put("bandCode", bandcode);
		map.put("joinType", jointype);		
		
		new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/bandJoin", REQ_BAND_JOIN,super.getHeadersNetParams(mContext), map).execute();
		CommonUtils.showDialog(mContext);
	}
	
	public void dialogRequestOrCancel(final int pos){
		
    	// Item 0 of this array re-sends the join request, and any other item cancels it, so the
    	// array order must match these branches.
    	String items[] = mContext.getResources().getStringArray(R.array.band_request_or_cancel);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this,3);
        builder.setTitle(R.string.We_are_waiting_for_approval_to_join_the_meeting);
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// pos is the grid item id, which indexes mService rather than the search list.
				NUM_LIST_SELECTED_POSITION = pos;				
				String bandcode = mService.getListOne(pos).getBAND_CODE();
				
				if(which==0){
					/* 가입 재신청 */
					reqBandMainJoinTask(bandcode,"join");		
				}else{
					/* 가입 신청 취소 */					
					reqBandJoinRejectTask(bandcode);
				}
			}
		});
        AlertDialog dialog = builder.create();
        dialog.show();
	}

	
	/**
	 * Same payload and endpoint as reqBandJoinTask; only the REQ_BAND_MAIN_JOIN code differs, and
	 * that code picks the toast-only reply handling.
	 */
	private void reqBandMainJoinTask(String bandcode,String jointype) {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uifUid", super.getUifUid());
		map.put("bandCode", bandcode);
		map.put("joinType", jointype);		
		
		new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/bandJoin", REQ_BAND_MAIN_JOIN,super.getHeadersNetParams(mContext), map).execute();
		CommonUtils.showDialog(mContext);
	}
	
	private void reqBandJoinRejectTask(String bandcode) {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uifUid", super.getUifUid());
		map.put("bandCode", bandcode);
		// The delete endpoint also gets joinType "join", the same value that the join requests
		// send.
		map.put("joinType", "join");		
		
		new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/deleteBandJoinRequest", REQ_BAND_MEMBER_DELETE_JOIN,super.getHeadersNetParams(mContext), map).execute();
		CommonUtils.showDialog(mContext);
	}
}
