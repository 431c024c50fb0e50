/*
 * Lets the user search bands by keyword and send a join request for a result. A keyword from the
 * keyboard search key or the send button is posted to the server. The reply comes back through the
 * inherited handler into onHandlerMessage, which fills BandSearchDaoImpl through
 * bandSearchListJson and refreshes BandSearchAdapter. A tap on a row's join button reaches mEvent,
 * which records the row position and posts a join request; on a successful reply that row is
 * removed from the list. A progress dialog is shown for each request and hidden when a handler
 * message arrives.
 */
package kr.fentevex.korusmessenger.community.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.BandMainActivity;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringFilter;
import kr.fentevex.korusmessenger.util.StringUtil;

@SuppressWarnings("deprecation")
public class BandSearchActivity extends ExActivity {

	Activity mAct;
	Context mContext;

	ListView mListView;
	EditText mEdit;
	ImageView btn_user_send;
	BandSearchDao mService;
	BandSearchAdapter mAdapter;
	LinearLayout nonDataBandSearchLinear;

	/**
	 * Each network call is given a request code, and it comes back as msg.what; this is how
	 * onHandlerMessage tells a search reply from a join reply.
	 */
	int REQ_BAND_SEARCH = 1;
	int REQ_BAND_JOIN = 2;

	/**
	 * Row of the pending join request; -1 means no row has been chosen yet.
	 */
	int NUM_LIST_SELECTED_POSITION;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// !! 캡쳐 방지
		super.onCreate(savedInstanceState);
		// Screen capture is blocked only when the resource string parses as true, which
		// Boolean.parseBoolean accepts only for "true" in any letter case.
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		// !! 캡쳐 방지 end
		setContentView(R.layout.activity_band_search);

		mAct = this;
		mContext = this;

		super.init(this);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, mContext.getResources().getString(R.string.band_title_search), "BAND_SEARCH");

		// 빈화면 레이아웃
		nonDataBandSearchLinear = (LinearLayout) findViewById(R.id.nonDataBandSearchLinear);

		// The data store must exist before initRes, because the adapter built there reads from it.
		mService = new BandSearchDaoImpl();
		initRes();

		NUM_LIST_SELECTED_POSITION = -1;

	}

	/**
	 * Wires up the list, the search field and the send button. The empty-result layout starts
	 * hidden, so it appears only after a search returns no rows.
	 */
	public void initRes() {
		mListView = (ListView) this.findViewById(R.id.list_band_search);
		mListView.setOnItemClickListener(mItemClickListener);

		mAdapter = new BandSearchAdapter(mContext, mService, mEvent);
		mListView.setAdapter(mAdapter);

		// 빈화면 GONE
		nonDataBandSearchLinear.setVisibility(View.GONE);

		mEdit = (EditText) mAct.findViewById(R.id.edt_band_search);

		// 한글입력시 키보드 문제 해결 - 키보드 입력 타입 강제 지정
		mEdit.setPrivateImeOptions("defaultInputmode=korean; ");
		// Returns true only for the search action, which consumes it; every other editor action
		// returns false and keeps its default handling.
		mEdit.setOnEditorActionListener( new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            		String keyword = mEdit.getText().toString();
            		// Only an empty field is rejected with a prompt. Text made only of spaces has
            		// a length above zero and is sent as it is.
            		if ( keyword.length() > 0) {
		                reqBandSearchTask(keyword);
			        	CommonUtils.hideKeyBoard(mContext, mEdit);  // 키보드 감추기
            		} else {
	            		// 검색어를 입력해주세요.

	            		String wmsg = mContext.getString(R.string.org_enter_search_word);
	            		
	                	Toast.makeText(mContext
 			    		  , wmsg, Toast.LENGTH_SHORT).show();
	            	}

	                return true;
	            }
	            return false;
			}
		});
		
		btn_user_send = (ImageView) mAct.findViewById(R.id.btn_user_send);
		btn_user_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = mEdit.getText().toString();
        		if ( keyword.length() > 0) {
	                reqBandSearchTask(keyword);
		        	CommonUtils.hideKeyBoard(mContext, mEdit);  // 키보드 감추기
        		} else {
	            	//검색어를 입력해주세요.

	        		String wmsg = mContext.getString(R.string.org_enter_search_word);
	        		
	            	Toast.makeText(mContext
		    		  , wmsg, Toast.LENGTH_SHORT).show();
	        	}
			}
		});

		String keyboard_special_character = mContext.getResources().getString(R.string.keyboard_special_character);
		// The match is exact and case-sensitive, so only the value YES turns on the input filter.
		if (keyboard_special_character.equals("YES")) {
			setStringFilter();
		}
	}

	// !! 특수문자 제한 !!
	private void setStringFilter() {
		//InputFilter 세팅  - 여기서는 스패셜문자 제한
		InputFilter[] filterArray = new InputFilter[1];
		// setFilters replaces any filters the field already had with this one-element array.
		StringFilter mOnlyPhoneMemoFilter 		= new StringFilter(mContext);
		filterArray[0]							= mOnlyPhoneMemoFilter.allowAlphanumericHangul;
		mEdit.setFilters(filterArray);
	}
		

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};

	/** ##########  oF Request & Response ########## */
	// 검색
	private void reqBandSearchTask(String keyword) {

		// Posts the user id and keyword to the search path on the configured server; the reply
		// arrives later through mHandler, tagged with REQ_BAND_SEARCH.
		String server = getResources().getString(R.string.url);
		String url = "/mobile/band/searchBand";

		HashMap<String, String> req = new HashMap<String, String>();
		req.put("uifUid", super.getUifUid());
		req.put("searchKeyWord", keyword);

		new RetrofitPostClientAsync(mContext, mHandler, server, url, REQ_BAND_SEARCH, getHeadersNetParams(mContext), req).execute();
		// The dialog stays up until onHandlerMessage hides it.
		CommonUtils.showDialog(mContext);
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		// Replies are routed first by request code and then by the arg1 status; a failed status
		// and an unknown status show the same retry toast.
		if (msg.what == REQ_BAND_SEARCH) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String strMsg = (String) msg.obj;
				strMsg = StringUtil.arrowStringReplace(strMsg);
				CLog.d("TONE", strMsg);

				// 수신된 메시지 처리
				if (CommonUtils.isMsgSuccessOrFail(mContext, strMsg)) { // 성공, 실패 code 정의
					// 성공이면 만들어져야 함
					bandSearchListJson(strMsg);
				}
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		} else if (msg.what == REQ_BAND_JOIN) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String strMsg = (String) msg.obj;
				strMsg = StringUtil.arrowStringReplace(strMsg);
				CLog.d("TONE", strMsg);

					// 수신된 메시지 처리
				if (CommonUtils.isMsgSuccessOrFail(mContext, strMsg)) { // 성공, 실패 code 정의
					// 성공이면 만들어져야 함
					if (NUM_LIST_SELECTED_POSITION > -1) {
						mService.setHideList(NUM_LIST_SELECTED_POSITION);
						mAdapter.notifyDataSetChanged();
					}
				}
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		}

		// Runs for every message, whatever its code or status, so the dialog closes even when a
		// reply fails.
		CommonUtils.hideDialog();
	}

	/**
	 * Clears the list before parsing, so a new search replaces the old results instead of adding
	 * to them. The empty layout is shown whenever zero rows remain, including after a parse
	 * failure.
	 */
	public void bandSearchListJson(String json) {
		mService.listClear();
		mService.addSearchListJson(json);

		if (mService.getListCout() > 0) {
			nonDataBandSearchLinear.setVisibility(View.GONE);	// EMPTY LAYOUT GONE
		} else {
			nonDataBandSearchLinear.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
	}


	/** ########################### Event ############################### */

	interface BandSearchEvent extends BandMainActivity.BandSearchEvent {

	}

	/**
	 * The position is recorded before the request so the reply handler knows which row to remove,
	 * and the band code is read from that row at click time. For example, tapping join on the
	 * third row stores 2 and sends that row's band code.
	 */
	BandSearchEvent mEvent = new BandSearchEvent() {
		// 가입 버튼: 위치를 기억하고 가입 요청
		@Override
		public void onJoinBtnClick(int position) {
			NUM_LIST_SELECTED_POSITION = position;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uifUid", getUifUid());
			map.put("bandCode", mService.getListOne(position).getBAND_CODE());
			map.put("joinType", "join");
			new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/bandJoin", REQ_BAND_JOIN, getHeadersNetParams(mContext), map).execute();
			CommonUtils.showDialog(mContext);
		}
	};// end Event

	/**
	 * Index 0, the left title bar button, closes the screen; every other index does nothing.
	 */
	@Override
	protected void onEventTitleBarClick(int buttonIndex) {
		if (buttonIndex == 0) { // 타이틀 바 좌측 버튼

			finish();

		}

	}



}
