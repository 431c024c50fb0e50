/*
 * Drives the message-box list screen on an already-inflated root view: it binds the tab, filter,
 * search and list widgets, asks the server for pages of messages and passes the parsed rows to the
 * list adapter. The constructor finds views, then calls initRes and then initMessageList.
 * initMessageList resets paging and calls regMsgBoxListTask, which hands mHandler to a
 * RetrofitPostClientAsync request. mHandler runs on the main looper and routes each reply by
 * msg.what, for example to addMsgBoxListJson, which fills mService and advances PAGENO. The mode
 * fields MODE_MSGBOX_REQ and MODE_MSGBOX_SEARCH_REQ, the paging strings and the loadingMore and
 * isPulltoRefresh flags are shared by the click handlers, the scroll and refresh listeners and the
 * reply parser.
 */
package kr.fentevex.korusmessenger.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.msgbox.MsgBoxView;
import kr.fentevex.korusmessenger.msgbox.adapter.MsgBoxListTabAdapter;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxReceiveActivity;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxSendActivity;
import kr.fentevex.korusmessenger.msgbox.history.service.MsgBoxHistoryService;
import kr.fentevex.korusmessenger.msgbox.history.service.MsgBoxHistoryServiceImpl;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgBoxHistoryListVo;
import kr.fentevex.korusmessenger.msgbox.service.MsgBoxService;
import kr.fentevex.korusmessenger.msgbox.service.MsgBoxServiceImpl;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteTucActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.DragListener;
import kr.fentevex.korusmessenger.util.view.LongClickListener;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * - 쪽지함 메인 화면
 */
public class MessageBoxList implements View.OnClickListener {

	/**
	 * Pull-to-refresh list whose adapter draws rows held in mService. Its refresh and scroll
	 * listeners are installed again on every initMessageList call.
	 */
	private PullToRefreshListView mListView;
	/**
	 * Built with the same mService instance this class fills, so every change to mService here is
	 * followed by notifyDataSetChanged.
	 */
	private MsgBoxListTabAdapter mAdapter;
	
	private MsgBoxView mView;

	/**
	 * onClick maps these three buttons to tab indexes 0, 1 and 2, in the order they are declared.
	 */
	private LinearLayout btn_tba_msgbox_all,    btn_tba_msgbox_send,      btn_tba_msgbox_recv;   // 전체, 나의쪽지, 부서쪽지
	private TextView     txt_tabtitle_all,      txt_tabuser_send,         txt_tabdept_recv;      //        0,          1,          2

	// 검색어 조건
	private LinearLayout btn_tba_msgbox_type;
	/**
	 * Shows the label chosen in dialogMessageType, taken from the same string array as the menu.
	 */
	private TextView     txt_tba_msgbox_type;

	// 검색 분류
	private LinearLayout btn_tba_msgbox_search_type;
	/**
	 * Shows the label chosen in dialogMessageSearchType.
	 */
	private TextView     txt_tba_msgbox_search_type;

	// 검색어 입력
	public EditText edt_tba_msgbox_search;
	// 닫기 버튼
	private ImageView btn_tba_msgbox_search_close;
	// 검색 버튼
	private ImageView btn_tba_msgbox_search_send;

	/**
	 * Holds the rows of the list. It is cleared on every reset and appended to on each page reply.
	 */
	private MsgBoxService          mService;
	/**
	 * Holds the single record parsed from a check-message reply. addMsgHistoryBoxListJson clears
	 * it before each parse.
	 */
	private MsgBoxHistoryService   mCheckMsgService;
	/**
	 * Read once from the login user info at construction. The reply dialogs compare against this
	 * value, while row clicks and request params use getUifUid, which reads a config entry
	 * instead.
	 */
	private String                 mUifUid;
	private HttpPostClientAsync    cNet;

	/**
	 * Used to start the detail and compose activities. mContext supplies resources, dialogs and
	 * toasts.
	 */
	Activity mAct;
	Context mContext;
	private ImageView img_msgbox_write;

	/**
	 * Root view. Every findViewById call in this class searches it.
	 */
	View mMainView;

	/**
	 * Paging is kept as strings because the values go straight into request params. PAGENO is
	 * parsed, incremented and formatted back in addMsgBoxListJson.
	 */
	private String PAGESIZE = "20";
	private String PAGENO = "1";
	/**
	 * True only after a reply delivered a full page. The scroll listener fetches the next page
	 * only while it is true.
	 */
	private boolean loadingMore;
	/**
	 * When true, the next list reply replaces the rows instead of appending to them.
	 * Scroll-triggered loads set it to false.
	 */
	private boolean isPulltoRefresh;
	
	public int INTENT_RESULT_MAINMENU_REQUEST = 500;

	/**
	 * These request codes come back as msg.what and select the branch in mHandler.
	 */
	final int REQ_MSGBOX_LIST = 1;
	final int REQ_MSGBOX_CHECK_MSG = 2;
	final int REQ_MSGBOX_SEARCH_LIST = 3;

	/**
	 * Request code sent with the sendGroupList request in regMsgBoxGroupListTask.
	 */
	int REQ_MSGBOX_GROUP_LIST = 12312;
	
	/**
	 * Drives mmgType in regMsgBoxListTask: 0 gives RECV, 1 gives SEND and 2 gives ALL. Any other
	 * value leaves mmgType empty.
	 */
	int MODE_MSGBOX_REQ;         // 쪽지 분류 (전체, 나의쪽지, 부서쪽지 )
	/**
	 * In regMsgBoxListTask, 0 to 3 map to SENDER, RECEIVER, TITLE and CONTENT. dialogMessageType
	 * sets it to -1, which leaves searchType empty.
	 */
	int MODE_MSGBOX_SEARCH_REQ;  // 검색 분류 (쪽지 발신자, 쪽지 수신자, 쪽지 제목, 쪽지 본문 )

	// 쪽지 좌측 탭 아이콘 이벤트 리스너
	public interface MsgBoxListViewEvent {
		/**
		 * Receives the tab index that onClick chooses.
		 */
		void onClickTabBar(int idx);
	}
	// 쪽지 답장/전달 버튼 이벤트
	public interface MessageBoxTransEvent {
		/**
		 * Given to the adapter in the constructor, which calls it with the row's value object.
		 */
		void onMessageBoxTransBtnClick(MsgBoxListVo vo);
	}
	// 탭 선택 이벤트
	MsgBoxListViewEvent mEventProc = new MsgBoxListViewEvent() {
		// An index outside 0 to 2 leaves the mode unchanged but still reloads the list from page
		// 1.
		public void onClickTabBar(int Idx) {
			if(Idx == 0) {
				MODE_MSGBOX_REQ = 0;
			} else if(Idx == 1) {
				MODE_MSGBOX_REQ = 1;
			} else if(Idx == 2) {
				MODE_MSGBOX_REQ = 2;
			}
			initMessageList();
		}
	};

	// 쪽지 전달 이벤트
	MessageBoxTransEvent mMessageTransEvent = new MessageBoxTransEvent() {
		// MMG_TARGET_CNT is parsed as an int, so a non-numeric value throws NumberFormatException.
		// For example, "3" opens the three-item menu and "1" opens the two-item menu.
		public void onMessageBoxTransBtnClick(MsgBoxListVo vo) {
			if(Integer.parseInt(vo.getMMG_TARGET_CNT()) > 1) {
				dialogTowReturnForward(vo);
			} else {
				dialogOneReturnForward(vo);
			}
		}
	};

	/**
	 * Order matters here. nonDataMsgBoxLinear, the list, img_msgbox_write and the adapter must
	 * exist before initMessageList touches them. initRes must run first because regMsgBoxListTask
	 * reads edt_tba_msgbox_search.
	 */
	public MessageBoxList( Activity pContext,Context mThis, View pMainView ) {
		this.mAct = pContext;
		this.mContext = mThis;
		this.mMainView = pMainView;
		MODE_MSGBOX_REQ = 0;
		MODE_MSGBOX_SEARCH_REQ = 0;

		mService = new MsgBoxServiceImpl();
		mCheckMsgService = new MsgBoxHistoryServiceImpl();
		// Login user id cached for the reply dialogs.
		mUifUid  = ComPreference.getInstance().getLoginUserInfo().getUifUid();

		nonDataMsgBoxLinear = (LinearLayout)mMainView.findViewById(R.id.nonDataMsgBoxLinear);
		mListView = (PullToRefreshListView)mMainView.findViewById(R.id.activity_msgbox_listview);
		img_msgbox_write=(ImageView)mMainView.findViewById(R.id.img_msgbox_write);
		mListView.setOnItemClickListener(itemClickListener);
		// The adapter shares mService and receives mMessageTransEvent for its reply and forward
		// button.
		mAdapter = new MsgBoxListTabAdapter(mAct, mContext,mService, mMessageTransEvent);
		mListView.setAdapter(mAdapter);

		// Binds the tabs and the search box, which the first list request reads.
		initRes();
		initMessageList();

		// The container is looked up after the first request is queued. It is used only as the
		// drop target for the write button.
		relative_msgbox=(RelativeLayout)mMainView.findViewById(R.id.relative_msgbox);
		// A long press starts a drag. The tag set next also serves as the key prefix for the saved
		// position.
		img_msgbox_write.setOnLongClickListener( new LongClickListener() );
		img_msgbox_write.setTag("img_msgbox_write");
		relative_msgbox.setOnDragListener( new DragListener(mContext) );
		// Restores the button position saved by an earlier drag, if one was stored.
		dragAndDropImageView(img_msgbox_write);
	}

	// 저장된 위치(우측/하단 여백)가 있으면 버튼 위치 복원
	private void dragAndDropImageView(View obj) {
		// Keys are the tag plus "R" and "B", for example "img_msgbox_writeR" and
		// "img_msgbox_writeB".
		int x = ComPreference.getInstance().getConfigInt(obj.getTag().toString()+"R");
		int y = ComPreference.getInstance().getConfigInt(obj.getTag().toString()+"B");
		// A zero in either value counts as nothing saved, so the XML layout stays. A stored margin
		// of exactly 0 is therefore ignored.
		if(x == 0 || y==0 ) {
			return;
		}else{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Right and bottom margins together with the bottom-right anchors mean x and y measure
			// the distance from the right and bottom edges. For example, 40 and 120 place the
			// button 40 px from the right and 120 px from the bottom.
			layoutParams.setMargins(0,0,x,y);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			obj.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Loads the tab drawables and binds the tab, filter and search widgets to this click listener.
	 * The first tab starts highlighted, which matches MODE_MSGBOX_REQ = 0 set by the constructor.
	 */
	public void initRes() {
		tabBgNotmal   = ContextCompat.getDrawable( mContext, R.drawable.top_menu_bg );
		tabBgOver = ContextCompat.getDrawable( mContext, R.drawable.top_menu_bg_over );

		// 쪽지 좌측 탭
		line_msgbox_tab  = (LinearLayout)mMainView.findViewById(R.id.line_msgbox_tab);

		txt_tabtitle_all = (TextView)mMainView.findViewById(R.id.txt_tabtitle_all);
		txt_tabuser_send = (TextView)mMainView.findViewById(R.id.txt_tabuser_send);
		txt_tabdept_recv = (TextView)mMainView.findViewById(R.id.txt_tabdept_recv);

		btn_tba_msgbox_all  = (LinearLayout)mMainView.findViewById(R.id.btn_tba_msgbox_all);
		btn_tba_msgbox_send = (LinearLayout)mMainView.findViewById(R.id.btn_tba_msgbox_send);
		btn_tba_msgbox_recv = (LinearLayout)mMainView.findViewById(R.id.btn_tba_msgbox_recv);

		btn_tba_msgbox_all.setOnClickListener(this);
		btn_tba_msgbox_send.setOnClickListener(this);
		btn_tba_msgbox_recv.setOnClickListener(this);

		// The initial highlight matches mode 0. onClick repaints all three on later taps.
		btn_tba_msgbox_all.setBackgroundDrawable(tabBgOver);
		btn_tba_msgbox_send.setBackgroundDrawable(tabBgNotmal);
		btn_tba_msgbox_recv.setBackgroundDrawable(tabBgNotmal);

		txt_tabtitle_all.setTextColor(  mContext.getResources().getColor(R.color.bg_tab_title_over));
		txt_tabuser_send.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
		txt_tabdept_recv.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));

		// 검색어 조건
		btn_tba_msgbox_type = (LinearLayout)mMainView.findViewById(R.id.btn_tba_msgbox_type);
		txt_tba_msgbox_type = (TextView)mMainView.findViewById(R.id.txt_tba_msgbox_type);
		// 검색 분류
		btn_tba_msgbox_search_type = (LinearLayout)mMainView.findViewById(R.id.btn_tba_msgbox_search_type);
		txt_tba_msgbox_search_type = (TextView)mMainView.findViewById(R.id.txt_tba_msgbox_search_type);
		// 검색어 입력
		edt_tba_msgbox_search = (EditText) mMainView.findViewById(R.id.edt_tba_msgbox_search);
		// 검색 캔슬 버튼
		btn_tba_msgbox_search_close = (ImageView) mMainView.findViewById(R.id.btn_tba_msgbox_search_close);
		// 검색 버튼
		btn_tba_msgbox_search_send = (ImageView) mMainView.findViewById(R.id.btn_tba_msgbox_search_send);

		btn_tba_msgbox_type.setOnClickListener(this);
		btn_tba_msgbox_search_type.setOnClickListener(this);
		btn_tba_msgbox_search_close.setOnClickListener(this);
		btn_tba_msgbox_search_send.setOnClickListener(this);


		// Asks the input method to start in Korean input mode.
		edt_tba_msgbox_search.setPrivateImeOptions("defaultInputmode=korean; ");
		// 검색 엔터 이벤트
		edt_tba_msgbox_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Only the IME search action reloads the list and hides the keyboard. Other actions
			// return false, so the default editor handling still runs.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						initMessageList();
						CommonUtils.hideKeyBoard(mContext, edt_tba_msgbox_search);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			// The row id, not the position, indexes into mService. The id comes from the adapter,
			// so any header rows the list adds do not shift the lookup.
			MsgBoxListVo m = mService.getListOne((int)id);

			// If the current user wrote the message, the sent-message detail opens with request
			// code 2001. Otherwise the received-message detail opens with 2002. Both pass only the
			// message code.
			if( getUifUid().equals(m.getMMG_UID()) ) {
				Intent intent = new Intent(mContext, MsgBoxSendActivity.class);
				intent.putExtra("m_code", m.getMMG_CODE());
				mAct.startActivityForResult(intent, 2001);
			}
			else {
				Intent intent = new Intent(mContext, MsgBoxReceiveActivity.class);
				intent.putExtra("m_code", m.getMMG_CODE());
				mAct.startActivityForResult(intent, 2002);
			}
		}
	};


	// 쪽지 리스트 메시지 핸들러
	Handler mHandler = new Handler( Looper.getMainLooper() ) {
		@Override
		public void handleMessage(Message msg) {
			// 공통
			int requestCode = msg.what;
			// Every reply, successful or not, first hides the progress dialog and ends the refresh
			// animation, so the spinner never stays on screen after a failure.
			CommonUtils.hideDialog();
			mListView.onRefreshComplete();

			switch (requestCode) {
				// List and search replies share the same parser, so both follow the same paging
				// and append rules.
				case REQ_MSGBOX_LIST:
				case REQ_MSGBOX_SEARCH_LIST:
					// Success
					if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
						String json = (String) msg.obj;
						// The raw body passes through StringUtil.arrowStringReplace before any
						// JSON parsing.
						json = StringUtil.arrowStringReplace(json);
						// 응답코드
						if(isMsgSuccessOrFail(mContext, json)){
							addMsgBoxListJson(json);
						}
					}
					break;
				// A check-message reply opens the matching detail screen for one message.
				case REQ_MSGBOX_CHECK_MSG:
					// Success
					if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
						String json = (String)msg.obj;
						json = StringUtil.arrowStringReplace(json);

						CLog.d("TONE", json);
						// 응답코드
						if(CommonUtils.isMsgSuccessOrFail(mContext, json)){
							addMsgHistoryBoxListJson(json);
						}
					}
					break;
			}
		}
	};
	
	
	LinearLayout line_msgbox_tab;

	/**
	 * Placeholder shown only when a list reply leaves mService empty.
	 */
	LinearLayout nonDataMsgBoxLinear;
	RelativeLayout relative_msgbox;
	/**
	 * Tab backgrounds, loaded once in initRes and reused for every repaint.
	 */
	Drawable tabBgNotmal;
	Drawable tabBgOver;
	
	/**
	 * Resets paging to page 1 of 20, clears the rows and hides the empty placeholder. It then
	 * replaces the write, refresh and scroll listeners and requests the first page. The flags must
	 * be reset before the request so its reply replaces the list instead of appending.
	 */
	public void initMessageList() {
		loadingMore=false;
		PAGESIZE="20";
		PAGENO="1";
		isPulltoRefresh=true;
		mService.listClear();
		mAdapter.notifyDataSetChanged();
		nonDataMsgBoxLinear.setVisibility(View.GONE);
		// Opens the compose screen with a freshly created receiver list under the extra
		// "receiver".
		img_msgbox_write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<UserInfo> users = new ArrayList<>();
				if(users.size() > 5000) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)+"(5000)", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(mContext, MsgBoxWriteTucActivity.class);
					intent.putExtra("receiver", users);
					mAct.startActivity(intent);
				}
			}
		});

		// A pull resets paging and the rows just as initMessageList does, but keeps the current
		// listeners. regMsgBoxListTask clears loadingMore itself.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PAGESIZE="20";
				PAGENO="1";
				isPulltoRefresh=true;
				mService.listClear();
				mAdapter.notifyDataSetChanged();
				regMsgBoxListTask();				
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
	        @Override
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        	  // Fires when the last visible row is the last row. For example, firstVisibleItem
	        	  // 12 plus visibleItemCount 8 equals totalItemCount 20.
	        	  if (firstVisibleItem + visibleItemCount == totalItemCount) {
                      // For example, after a first page of 20 rows loadingMore is true and the
                      // count 20 is at least 20, so page 2 is requested and its reply is appended.
                      if (loadingMore == true && mService.getListCount() >= Integer.parseInt(PAGESIZE) ) {
                    	  isPulltoRefresh=false;
                    	  regMsgBoxListTask();
                      }
                  }
	        }
	        @Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {}
	    });

		regMsgBoxListTask();
	}

	
	/**
	 * Builds the list request from the two mode fields and the search text, then posts it with
	 * REQ_MSGBOX_LIST. The reply reaches mHandler.
	 */
	private void regMsgBoxListTask() {
		getServerUrl("/mobile/message/messageList");
		// Both values stay empty when their mode is outside the mapped range, for example search
		// mode -1 after dialogMessageType.
		String mmgType ="";
		String searchType="";
		if (MODE_MSGBOX_REQ==0) {
			mmgType = "RECV";
		} else if (1==MODE_MSGBOX_REQ) {
			mmgType = "SEND";
		} else if (2==MODE_MSGBOX_REQ) {
			mmgType = "ALL";
		}

		// 검색 분류
		if( MODE_MSGBOX_SEARCH_REQ == 0 ) {
			searchType = "SENDER";
		} else if( MODE_MSGBOX_SEARCH_REQ == 1 ){
			searchType = "RECEIVER";
		} else if( MODE_MSGBOX_SEARCH_REQ == 2 ){
			searchType = "TITLE";
		} else if( MODE_MSGBOX_SEARCH_REQ == 3 ){
			searchType = "CONTENT";
		}

		// The keyword is read live from the search box. Text typed but not submitted is therefore
		// sent with the next scroll or refresh fetch too.
		HashMap<String, String> hParams = new HashMap<String, String>();
		hParams.put("uifUid", getUifUid() );
		hParams.put("startPageNo", PAGENO );
		hParams.put("pageSize", PAGESIZE );
		hParams.put("mmgType", mmgType );
		hParams.put("searchType", searchType );
		hParams.put("searchKeyWord", edt_tba_msgbox_search.getText().toString() );

		// 쪽지 리스트 요청
		RetrofitPostClientAsync ac3 = new RetrofitPostClientAsync( mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/message/messageList", REQ_MSGBOX_LIST, getHeadersNetParams(mContext), hParams);
		ac3.execute();

		// Cleared right after sending, so further scroll events at the bottom do not queue
		// duplicate requests. Only a full-page reply sets it back to true.
		loadingMore=false;
	}



	/**
	 * 쪽지 검색 리스트 요청
	 */
	private void regMsgBoxSearchListTask() {
		getServerUrl("/mobile/message/getMessageSearch");
		// The vocabulary differs from regMsgBoxListTask: modes 0 to 2 become receiveMessage,
		// sendMessage and allMessage.
		String mmgType="";
		// Only search modes 0 to 2 are mapped here, to sendName, receiveName and message. Mode 3
		// or -1 sends an empty searchType.
		String searchType="";
		if( MODE_MSGBOX_REQ==0) {
			mmgType="receiveMessage";
		} else if(1==MODE_MSGBOX_REQ) {
			mmgType="sendMessage";
		} else if(2==MODE_MSGBOX_REQ) {
			mmgType="allMessage";
		}

		// 발신자
		if( MODE_MSGBOX_SEARCH_REQ == 0 ) {
			searchType = "sendName";
		}
		// 수신자
		else if( MODE_MSGBOX_SEARCH_REQ == 1 ){
			searchType = "receiveName";
		}
		// 쪽지 내용
		else if( MODE_MSGBOX_SEARCH_REQ == 2 ){
			searchType = "message";
		}

		// Same parameter keys as the list request, posted with REQ_MSGBOX_SEARCH_LIST, so mHandler
		// hands the reply to addMsgBoxListJson.
		HashMap<String, String> hParams = new HashMap<String, String>();
		hParams.put("uifUid", getUifUid() );
		hParams.put("startPageNo", PAGENO );
		hParams.put("pageSize", PAGESIZE );
		hParams.put("mmgType", mmgType );
		hParams.put("searchType", searchType );
		hParams.put("searchKeyWord", edt_tba_msgbox_search.getText().toString() );

		// 쪽지 검색 요청
		RetrofitPostClientAsync ac3 = new RetrofitPostClientAsync( mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/message/getMessageSearch", REQ_MSGBOX_SEARCH_LIST, getHeadersNetParams(mContext), hParams);
		ac3.execute();

		// The progress dialog shown here is hidden by mHandler when any reply arrives.
		CommonUtils.showDialog(mContext);
		loadingMore=false;
	}


	/**
	 * 쪽지 읽기 요청
	 */
	private void regCheckMessageTask(String m_code) {
		// Asks for one message by its code. The reply arrives as REQ_MSGBOX_CHECK_MSG and
		// addMsgHistoryBoxListJson opens the detail screen for it.
		HashMap<String, String> hParams = new HashMap<String, String>();
		hParams.put("uifUid", getUifUid() );
		hParams.put("mCode", m_code );

		// 쪽지 읽기 요청
		RetrofitPostClientAsync ac3 = new RetrofitPostClientAsync( mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/message/checkMessage", REQ_MSGBOX_CHECK_MSG, getHeadersNetParams(mContext), hParams);
		ac3.execute();

		CommonUtils.showDialog(mContext);
		loadingMore=false;
	}


	/**
	 * 현재 시간 받아오기
	 */
	public String getYYYYMMDDHHMMSS(){
		// Formats the current local time with the pattern yyyy-MM-dd HH:mm, so the result stops at
		// minutes and has no seconds.
		Calendar cal = Calendar.getInstance();
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime());
	}

	/**
	 * result 값을 확인하여 sccuess 일 때만 return true
	 */
	public static boolean isMsgSuccessOrFail( Context context, String sJson ) {

		// Returns true only when RESULT equals SUCCESS, ignoring case. FAIL shows DESCRIPTION as a
		// toast. Any other value returns false silently. Malformed JSON, a missing RESULT, or a
		// FAIL without DESCRIPTION throws JSONException, which is logged, and the method returns
		// false with no toast.
		boolean retBln = false;
		try {
			JSONObject temp = new JSONObject(sJson);
			String sResut   = temp.getString("RESULT");

			// 응답 성공시에만 return true;
			if( "SUCCESS".equalsIgnoreCase( sResut ) ){
				retBln = true;
			}
			else if( "FAIL".equalsIgnoreCase( sResut ) ){
				Toast.makeText(context, temp.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			CLog.d("TONE", e.toString());
		}
		return retBln;
	}

	/**
	 * 쪽지 리스트 Json
	 */
	private void addMsgBoxListJson(String json) {
		// A null or empty body shows the network-error toast and leaves the list unchanged.
		if (json == null || json.length() < 1) {
			Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		try {

			// A refresh or first-page reply replaces the rows. A scroll-triggered reply appends to
			// them.
			if(isPulltoRefresh) {
				mService.listClear();
			}

			// 데이터 파싱
			mService.addMsgBoxListJson(json);

			//데이터 Set
			
			JSONObject rootOBJ = new JSONObject(json);
			// LIST is read as a string and parsed again as an array. This parse only decides
			// paging, because mService has already stored the rows.
			JSONArray list = new JSONArray(rootOBJ.getString("LIST"));
			if(list.length() > 0) {
				// The page number advances only when rows came back. For example, "1" becomes "2",
				// while an empty page keeps "1".
				PAGENO = String.valueOf(Integer.valueOf(PAGENO).intValue()+1);
			}

			// A full page means more may exist. With PAGESIZE 20, a reply of 20 rows sets
			// loadingMore to true and a reply of 7 sets it to false, which stops scroll fetching.
			if( Integer.parseInt(PAGESIZE) <= list.length()) {
				loadingMore=true;
			}
			else {
				loadingMore=false;
			}
			
			// Placeholder visibility depends on the total rows held, not on this page. An empty
			// second page therefore still hides it.
			if(mService.getListCount() > 0) {
				nonDataMsgBoxLinear.setVisibility(View.GONE);
			}
			else {
				nonDataMsgBoxLinear.setVisibility(View.VISIBLE);
			}			

			// The adapter is told the current mode before it redraws.
			mAdapter.setMsgboxReq(MODE_MSGBOX_REQ);
			mAdapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 쪽지 히스토리 Json
	 */
	private void addMsgHistoryBoxListJson(String json) {

		if (json == null || json.length() < 1) {
			Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		try {

			// Cleared first so that getListOne(0) below returns this reply's record.
			mCheckMsgService.listClear();

			JSONObject temp = new JSONObject(json);
			// Here the comparison with SUCCESS is case-sensitive, unlike isMsgSuccessOrFail. Any
			// other value shows DESCRIPTION.
			String sResut   = temp.getString("RESULT");

			// 정상 응답
			if( "SUCCESS".equals(sResut) ){
				// 데이터 파싱
				mCheckMsgService.addMsgHistoryBoxOneJson(json);
				MsgBoxHistoryListVo m = mCheckMsgService.getListOne(0);

				// Author check as in the row click. Both branches pass the whole record as "data"
				// and use request code 111.
				if( getUifUid().equals(m.getMMG_UID()) ) {
					Intent intent = new Intent(mContext, MsgBoxSendActivity.class);
					intent.putExtra("data", m);
					intent.putExtra("m_code", m.getMMG_CODE());
					mAct.startActivityForResult(intent, 111);
				}
				else {
					Intent intent = new Intent(mContext, MsgBoxReceiveActivity.class);
					intent.putExtra("data", m);
					intent.putExtra("m_code", m.getMMG_CODE());
					mAct.startActivityForResult(intent, 111);
				}
			}
			else {
				Toast.makeText(mContext, temp.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
			}


		} catch (Exception e) {
			Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}



	
	// 1명
	public void dialogOneReturnForward(final MsgBoxListVo m) {
		// Menu for messages with a single target. Item 0 composes a reply and item 1 shows a
		// "service in preparation" toast. The reply goes to the target when the current user wrote
		// the message, and to the sender otherwise.
		final String[] items = this.mContext.getResources().getStringArray(R.array.ary_message_return_forward_menu);
		AlertDialog.Builder ab = new AlertDialog.Builder(this.mContext, AlertDialog.THEME_HOLO_LIGHT);
		ab.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {
				if( which == 0 ) {

					UserInfo user = null;
					ArrayList<UserInfo> users = new ArrayList<UserInfo>();

					String uid = m.getMMG_UID();
					String targetUid = m.getMMG_TARGET_UID();
					// 꼭 있을 때만..
					if(uid != null && uid.length() > 0) {
						// Compares against mUifUid, the id cached at construction.
						if( uid.equals(mUifUid) ) {
							// 이름
							String recvName = m.getRECEIVE_NAME();
							// 프로필 사진
							String recvPic  = m.getRECEIVE_USR_PIC();
							// 유저정보로..
							user = new UserInfo();
							user.setUifUid( targetUid );
							user.setUifName(recvName);
							user.setUifPicture( recvPic );
						}
						else {
							// 이름
							String sndName = m.getSEND_NAME();
							// 프로필 사진
							String sndPic  = m.getSEND_USR_PIC();
							// 유저정보로..
							user = new UserInfo();
							user.setUifUid( uid );
							user.setUifName(sndName);
							user.setUifPicture( sndPic );
						}
					}

					users.add(user);

					if(users.size() > 5000) {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)+"(5000)", Toast.LENGTH_LONG).show();
					} else {
						// The compose screen gets the single counterpart, transType "Return" and
						// the original message body, with request code 2000.
						Intent intent = new Intent(mContext, MsgBoxWriteTucActivity.class);
						intent.putExtra("receiver", users);
						intent.putExtra("transType", "Return");
						intent.putExtra("message", m.getMMG_MESSAGE());
						mAct.startActivityForResult(intent, 2000);
					}
				}
				else if( which ==1 ) {
					Toast.makeText(mContext, "서비스 준비중입니다", Toast.LENGTH_SHORT).show();
				}
			}
		});
		AlertDialog adOrgSelectView = ab.create();
		adOrgSelectView.show();
	}
	
	// 2명이상
	public void dialogTowReturnForward(final MsgBoxListVo m) {
		// Menu for messages with several targets. Item 0 composes a reply to the same single
		// counterpart as dialogOneReturnForward. Items 1 and 2 only show a toast.
		final String[] items = this.mContext.getResources().getStringArray(R.array.ary_message_all_return_forward_menu);
		AlertDialog.Builder ab = new AlertDialog.Builder(this.mContext, AlertDialog.THEME_HOLO_LIGHT);
		ab.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {
				if( which == 0 ) {
					
					UserInfo user = null;
					ArrayList<UserInfo> users = new ArrayList<UserInfo>();
					
					String uid = m.getMMG_UID();
					String targetUid = m.getMMG_TARGET_UID();
					// 꼭 있을 때만..
					if(uid != null && uid.length() > 0) {
						if( uid.equals(mUifUid) ) {
							// 이름
							String recvName = m.getRECEIVE_NAME();
							// 프로필 사진
							String recvPic  = m.getRECEIVE_USR_PIC();
							// 유저정보로..
							user = new UserInfo();
							user.setUifUid( targetUid );
							user.setUifName(recvName);
							user.setUifPicture( recvPic );							
						}
						else {
							// 이름
							String sndName = m.getSEND_NAME();
							// 프로필 사진
							String sndPic  = m.getSEND_USR_PIC();
							// 유저정보로..
							user = new UserInfo();
							user.setUifUid( uid );
							user.setUifName(sndName);
							user.setUifPicture( sndPic );
						}
					}
					
					users.add(user);
					
					
					if(users.size() > 5000) {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)+"(5000)", Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(mContext, MsgBoxWriteTucActivity.class);
						intent.putExtra("receiver", users);
						intent.putExtra("transType", "Return");
						intent.putExtra("message", m.getMMG_MESSAGE());
						mAct.startActivityForResult(intent, 2000);
					}										
				} 
				else if( which ==1 ) {
					Toast.makeText(mContext, "서비스 준비중입니다", Toast.LENGTH_SHORT).show();
				}
				else if( which ==2 ) {
					Toast.makeText(mContext, "서비스 준비중입니다", Toast.LENGTH_SHORT).show();
				}
			}
		});
		AlertDialog adOrgSelectView = ab.create();
		adOrgSelectView.show();		
	}		
	
	
	// 전송자 쪽지 리스트 그룹코드로 가져오기
	MsgBoxListVo   groupMsgBoxListVo;

	/**
	 * Asks for the group of messages sharing m_code with REQ_MSGBOX_GROUP_LIST and shows the
	 * progress dialog.
	 */
	private void regMsgBoxGroupListTask(String lastIdx, String m_code) {
		HashMap<String, String> hParams = new HashMap<String, String>();
		hParams.put("uifUid", getUifUid() );
		hParams.put("mCode", m_code );

		RetrofitPostClientAsync ac3 = new RetrofitPostClientAsync( mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/message/sendGroupList", REQ_MSGBOX_GROUP_LIST, getHeadersNetParams(mContext), hParams);
		ac3.execute();

		CommonUtils.showDialog(mContext);
	}
	/**
	 * Builds a reply-all recipient list. The counterpart taken from groupMsgBoxListVo comes first,
	 * followed by each LIST row's target that is not the current user. For example, targets A,
	 * self and B give [counterpart, A, B]. Duplicates are not removed.
	 */
	private void addMsgBoxGroupListJson(String json) {
		if (json == null || json.length() < 1) {
			Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			mAdapter.notifyDataSetChanged();
			return;
		}
		try {

			JSONObject temp = new JSONObject(json);
			String sResut   = temp.getString("RESULT");

			// 정상 응답
			if( "SUCCESS".equals(sResut) ){
				ArrayList<MsgBoxListVo> list = parseMsgBoxGroupListJson( json );

				ArrayList<UserInfo> users = new ArrayList<UserInfo>();
				UserInfo user = null;

				// groupMsgBoxListVo must be set before this runs. A null value throws inside the
				// try block and ends in the network-error toast.
				String uid = groupMsgBoxListVo.getMMG_UID();
				String targetUid = groupMsgBoxListVo.getMMG_TARGET_UID();
				// 꼭 있을 때만..
				if(uid != null && uid.length() > 0) {
					if( uid.equals(mUifUid) ) {
						// 이름
						String recvName = groupMsgBoxListVo.getRECEIVE_NAME();
						// 프로필 사진
						String recvPic  = groupMsgBoxListVo.getRECEIVE_USR_PIC();
						// 유저정보로..
						user = new UserInfo();
						user.setUifUid( targetUid );
						user.setUifName(recvName);
						user.setUifPicture( recvPic );
					}
					else {
						// 이름
						String sndName = groupMsgBoxListVo.getSEND_NAME();
						// 프로필 사진
						String sndPic  = groupMsgBoxListVo.getSEND_USR_PIC();
						// 유저정보로..
						user = new UserInfo();
						user.setUifUid( uid );
						user.setUifName(sndName);
						user.setUifPicture( sndPic );
					}
				}

				users.add(user);

				for(int i=0; i<list.size(); i++) {
					MsgBoxListVo m  = list.get(i);
					m.getMMG_UID();
					String targetUidM = m.getMMG_TARGET_UID();

					// Skips rows with no target and rows that target the current user, so the user
					// is not added as their own recipient.
					if(targetUidM != null && targetUidM.length() > 0 && !targetUidM.equals(mUifUid)) {
						String recvName = m.getRECEIVE_NAME();
						// 프로필 사진
						String recvPic  = m.getRECEIVE_USR_PIC();
						// 유저정보로..
						user = new UserInfo();
						user.setUifUid( targetUidM );
						user.setUifName(recvName);
						user.setUifPicture( recvPic );

						users.add(user);
					}
				}

				// The 5000 limit is checked against the number of group rows, not the size of the
				// users list.
				if(list.size() > 5000) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)+"(5000)", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(mContext, MsgBoxWriteTucActivity.class);
					intent.putExtra("receiver", users);
					intent.putExtra("transType", "Return");
					intent.putExtra("message", groupMsgBoxListVo.getMMG_MESSAGE());
					mAct.startActivityForResult(intent, 2000);
				}

			}
			else {
				Toast.makeText(mContext, temp.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();

			}
		} catch (Exception e) {
			Toast.makeText(mContext,mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Turns each LIST element into a MsgBoxListVo. Each key is matched to its setter ignoring
	 * case, MMG_MESSAGE is decrypted with AES128NewChiper.AESDecryption, and unknown keys are
	 * ignored. On any exception it returns the rows parsed so far, or an empty list.
	 */
	public ArrayList<MsgBoxListVo> parseMsgBoxGroupListJson( String sJson ) {
		ArrayList<MsgBoxListVo> mList = new ArrayList<MsgBoxListVo>();
		try {
			// JSON 초기화
			JSONObject  temp = new JSONObject( sJson );
			JSONArray myArray = new JSONArray(temp.getString("LIST"));

			for(int i=0; i<myArray.length(); i++) {
				JSONObject jObj = myArray.getJSONObject(i);

				// get k, v Values from items for each item
				// items can have multiple key ,value pair
				JSONArray item = jObj.names();
				CLog.d("TONE", "item   : " + item);

				MsgBoxListVo m = new MsgBoxListVo();

				for(int j=0; j<item.length(); j++) {
					String key   = item.getString(j);
					// Missing or null values become "" through optString's default and then
					// CommonUtils.checkNull.
					String value = CommonUtils.checkNull( myArray.getJSONObject(i).optString(item.getString(j), "") ) ;
					CLog.d("TONE", i + " / " + j +"  " + key + "  :  " + value);

					if		(  "SEND_USR_PIC".equalsIgnoreCase(  key) )	    { m.setSEND_USR_PIC(value); }
					else if	( "RNUM".equalsIgnoreCase(  key ) )	{ m.setRNUM(value);	}
					else if ( "MMG_TARGET_ORDER".equalsIgnoreCase( key ))	{ m.setMMG_TARGET_ORDER(value);}
					else if ( "SEND_NAME".equalsIgnoreCase( key ))	    { m.setSEND_NAME(value); }
					else if ( "RECEIVE_NAME".equalsIgnoreCase( key ))	{ m.setRECEIVE_NAME(value);}
					else if ( "MMG_ACCESS_DATE".equalsIgnoreCase( key ))   { m.setMMG_ACCESS_DATE(value); }
					else if ( "MMG_DEVICE".equalsIgnoreCase( key ))	    { m.setMMG_DEVICE(value); }
					else if ( "MMG_MESSAGE".equalsIgnoreCase( key ))	{ m.setMMG_MESSAGE(AES128NewChiper.AESDecryption( value));}
					else if ( "MMG_REG_DATE".equalsIgnoreCase( key ))	    { m.setMMG_REG_DATE(value); }
					else if ( "MMG_FILE_YN".equalsIgnoreCase( key ))	    { m.setMMG_FILE_YN(value); }
					else if ( "MMG_TARGET_UID".equalsIgnoreCase( key ))	{ m.setMMG_TARGET_UID(value);}
					else if ( "MMG_TARGET_CNT".equalsIgnoreCase( key ))	{ m.setMMG_TARGET_CNT(value);}
					else if ( "MMG_CODE".equalsIgnoreCase( key ))	    { m.setMMG_CODE(value); }
					else if ( "RECEIVE_USR_PIC".equalsIgnoreCase( key ))	{ m.setRECEIVE_USR_PIC(value);}
					else if ( "MMG_UID".equalsIgnoreCase( key ))	    { m.setMMG_UID(value); }
					else if ( "MMG_TARGET_TYPE".equalsIgnoreCase( key ))   { m.setMMG_TARGET_TYPE(value); }
					else if ( "MMG_TITLE".equalsIgnoreCase( key ))  { m.setMMG_TITLE(value); }
				}
				mList.add(m);
			}
		} catch (Exception e) {
			CLog.d("TONE","" + e.toString());
		}
		return mList;
	}
	
	/**
	 * Joins the url string resource with the given path.
	 */
	protected String getServerUrl( String uri ) {
		return mContext.getResources().getString(R.string.url) + uri;
	}

	/**
	 * 안드로이드 버전별 Device OS 정보
	 */	
	List<NameValuePair> getBasicNetParams(Context pContext) {
		// Builds the same device and auth header set as getHeadersNetParams, as name-value pairs.
		// An exception is swallowed, so the list holds only the pairs added before the failure.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try {
			nameValuePairs.add(new BasicNameValuePair("X-Device-OS",CDeviceInfo.getOS()));
			nameValuePairs.add(new BasicNameValuePair("X-Device-OS-Version",CDeviceInfo.getOSVer()));
			nameValuePairs.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
			nameValuePairs.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
			nameValuePairs.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
			nameValuePairs.add(new BasicNameValuePair("X-App-Version",CDeviceInfo.getDisplayAppVersion(pContext, "")));
			nameValuePairs.add(new BasicNameValuePair("uifTopClassCode",ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
		} catch (Exception e) {
		}
		return nameValuePairs;
	}

	/**
	 * 안드로이드 버전별 Device OS 정보
	 */
	protected  HashMap<String, String> getHeadersNetParams(Context pContext) {
		// Header map sent with every request here. If a lookup throws, for example when login user
		// info is null, the map keeps the entries added before it and the error is logged.
		HashMap<String,String> nameValuePairs = new HashMap<>();
		try {
			nameValuePairs.put("X-Device-OS",CDeviceInfo.getOS());
			nameValuePairs.put("X-Device-OS-Version",CDeviceInfo.getOSVer());
			nameValuePairs.put("X-Device-Model", CDeviceInfo.getDeviceModel());
			nameValuePairs.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
			nameValuePairs.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
			nameValuePairs.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(pContext, ""));
			nameValuePairs.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
		} catch (Exception e) {
			CLog.d( "ExActivity", e.toString() );
		}
		return nameValuePairs;
	}	

	/**
	 * Reads the "uifUid" config entry on every call, not the mUifUid cached at construction.
	 */
	protected String getUifUid() {
		return ComPreference.getInstance().getConfigValue("uifUid");
	}
	
	
	/**
	 * Every click, tab or not, first resets all three tab backgrounds to normal. Only the tab
	 * branches then restore one highlight and the text colours.
	 */
	@Override
	public void onClick(View v) {
		// 탭 분류바
		btn_tba_msgbox_all.setBackgroundDrawable(tabBgNotmal);
		btn_tba_msgbox_send.setBackgroundDrawable(tabBgNotmal);
		btn_tba_msgbox_recv.setBackgroundDrawable(tabBgNotmal);

		// 전체
		if( v == btn_tba_msgbox_all ) {
			// onClickTabBar sets the mode and reloads before the tab is repainted.
			mEventProc.onClickTabBar(0);
			btn_tba_msgbox_all.setBackgroundDrawable(tabBgOver);
			txt_tabtitle_all.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_over));
			txt_tabuser_send.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
			txt_tabdept_recv.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
		}
		// 나의 쪽지
		else if( v == btn_tba_msgbox_send ) {
			mEventProc.onClickTabBar(1);
			btn_tba_msgbox_send.setBackgroundDrawable(tabBgOver);
			txt_tabtitle_all.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
			txt_tabuser_send.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_over));
			txt_tabdept_recv.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
		}
		// 부서 쪽지
		else if( v == btn_tba_msgbox_recv ) {
			mEventProc.onClickTabBar(2);
			btn_tba_msgbox_recv.setBackgroundDrawable(tabBgOver);
			txt_tabtitle_all.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
			txt_tabuser_send.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
			txt_tabdept_recv.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_over));
		}
		// 검색어 조건
		else if( v == btn_tba_msgbox_type ) {
			dialogMessageType();
		}
		// 검색 분류
		else if( v == btn_tba_msgbox_search_type ) {
			dialogMessageSearchType();
		}
		// 검색 버튼
		else if( v == btn_tba_msgbox_search_send ) {
			// Reloads from page 1 with the current mode and keyword.
			initMessageList();
		}
		// 닫기 버튼
		else if( v == btn_tba_msgbox_search_close ) {
			// Only clears the keyword and hides the keyboard. The shown rows stay until the next
			// load.
			edt_tba_msgbox_search.setText("");
			CommonUtils.hideKeyBoard(mContext, edt_tba_msgbox_search);
		}
	}

	// 쪽지 메시지 타입 선택상자
	public void dialogMessageType() {
		// Sets the message mode and its label, resets the search mode to -1, clears the keyword
		// and reloads. The menu array needs at least three entries for the indexes used.
		final String[] items = this.mContext.getResources().getStringArray(R.array.ary_message_type_menu);
		AlertDialog.Builder ab = new AlertDialog.Builder(this.mContext, AlertDialog.THEME_HOLO_LIGHT);
		ab.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {
				final String[] ary = mContext.getResources().getStringArray(R.array.ary_message_type_menu);
				String strType = "";

				// 모든쪽지
				if( which == 0 ) {
					MODE_MSGBOX_REQ = 0;
					strType = ary[0];
				}
				// 나의쪽지
				else if( which == 1 ){
					MODE_MSGBOX_REQ = 1;
					strType = ary[1];
				}
				// 부서쪽지
				else if( which == 2 ){
					MODE_MSGBOX_REQ = 2;
					strType = ary[2];
				}

				// -1 makes both request builders send an empty searchType.
				MODE_MSGBOX_SEARCH_REQ = -1;

				edt_tba_msgbox_search.setText("");
				txt_tba_msgbox_type.setText(strType);
				// 리스트 조회
				initMessageList();
			}
		});
		AlertDialog adOrgSelectView = ab.create();
		adOrgSelectView.show();
	}

	// 쪽지 검색 타입 분류 선택상자
	public void dialogMessageSearchType() {
		// Only records the search mode and label, without reloading. The choice takes effect on
		// the next request. Selecting index 3 needs the array to hold four entries.
		final String[] items = this.mContext.getResources().getStringArray(R.array.ary_message_search_type_menu);
		AlertDialog.Builder ab = new AlertDialog.Builder(this.mContext, AlertDialog.THEME_HOLO_LIGHT);
		ab.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {
				final String[] ary = mContext.getResources().getStringArray(R.array.ary_message_search_type_menu);
				String strType = "";

				// 보낸 쪽지
				if( which == 0 ) {
					MODE_MSGBOX_SEARCH_REQ = 0;
					strType = ary[0];
				}
				// 받은 쪽지
				else if( which == 1 ){
					MODE_MSGBOX_SEARCH_REQ = 1;
					strType = ary[1];
				}
				// 쪽지 제목
				else if( which == 2 ){
					MODE_MSGBOX_SEARCH_REQ = 2;
					strType = ary[2];
				}
				// 쪽지 본문
				else if( which == 3 ){
					MODE_MSGBOX_SEARCH_REQ = 3;
					strType = ary[3];
				}
				txt_tba_msgbox_search_type.setText(strType);
			}
		});
		AlertDialog adOrgSelectView = ab.create();
		adOrgSelectView.show();
	}	
}
