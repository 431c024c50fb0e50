/*
 * Drives a paged, searchable list of band polls inside a given view. A constructor only binds the
 * list and its adapter. initPollList then wires pull-to-refresh, scroll-to-end paging, search and
 * the add button, and sends the first request. Each request posts the page number, page size,
 * keyword and target type through RetrofitPostClientAsync. The reply arrives in mHandler on the
 * main looper, which hands the JSON to addPollListJson to append parsed polls to mItems and
 * advance PAGENO. PAGENO, isPulltoRefresh and loadingMore are the state shared by these steps.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.detail.BandPollDetailActivity;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.community.vo.BandPollListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.messenger.tab.ChatFeedTabListActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringFilter;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.DragListener;
import kr.fentevex.korusmessenger.util.view.LongClickListener;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BandPollList {
	Activity mAct;
	Context mContext;
	View mView;

	/**
	 * Passed to the async client as the request type and compared with msg.what in mHandler to
	 * route the reply.
	 */
	int REQ_BAND_POLL_LIST = 1;

	String mBandCode = "";
	String mBandName = "";
	String mMemType = "";
	/**
	 * Sent as the targetType parameter. Every constructor overwrites it with its argument.
	 */
	String mTargetType = "B";

	// 리스트
	BandPollListAdapter mAdapter;
	/**
	 * Collects parsed polls across pages. The adapter is pointed at this same list after each
	 * successful reply.
	 */
	ArrayList<BandPollListVo> mItems;

	private RelativeLayout relative_band_poll;
	// 새글등록 버튼
	ImageView img_poll_add;
	// 검색
	EditText edt_poll_search;
	ImageView btn_poll_send;

	// 투표 없는 경우
	LinearLayout nonDataCommunityPollLinear;

	// 풀 투 리프레쉬 관련
	private PullToRefreshListView mListView;
	/**
	 * Page size and page number are kept as strings because they go straight into the request
	 * parameters. PAGENO is parsed and incremented after each non-empty page.
	 */
	private String PAGESIZE = "10";
	private String PAGENO = "1";
	/**
	 * When true, the next parsed reply clears the adapter's list before appending. It is reset to
	 * false at the end of addPollListJson.
	 */
	private boolean isPulltoRefresh;
	/**
	 * True only when the last page came back full. It is cleared as soon as a request is sent, so
	 * it gates scroll paging to one request at a time.
	 */
	private boolean loadingMore;

	/**
	 * The constructors set at most one of these two listeners. The add button prefers the
	 * chat-feed one.
	 */
	BandTabListActivity.BandTabEvent mEventProc;
	ChatFeedTabListActivity.ChatFeedTabEvent mChatFeedEventProc;

	/**
	 * Without an event listener. Pressing the add button then does nothing.
	 */
	@SuppressWarnings("unused")
	public BandPollList(Activity act, Context context, View view,
			String bandCode, String bandName, String memType, String targetType) {

		// Binds the view, adapter and band fields only. No listener is wired and no request is
		// sent until initPollList is called.
		mAct = act;
		mContext = context;
		mView = view;
		mBandCode = bandCode;
		mBandName = bandName;
		mMemType = memType;
		mTargetType = targetType;

		// Listener
		mEventProc = null;

		// The adapter is not given this list until the first successful reply calls setItems.
		mItems = new ArrayList<BandPollListVo>();

		mListView = (PullToRefreshListView) mView
				.findViewById(R.id.listview_band_poll);

		mAdapter = new BandPollListAdapter(mAct, mContext);
		mListView.setAdapter(mAdapter);

		nonDataCommunityPollLinear = (LinearLayout) mView.findViewById(R.id.nonDataCommunityPollLinear);
	}

	// 콜백펑션
	@SuppressWarnings("unused")
	public BandPollList(Activity act, Context context, View view,
			String bandCode, String bandName, String memType,
			String targetType, BandTabListActivity.BandTabEvent evtProc) {

		// Same binding as the first constructor, plus the band-tab listener used by the add
		// button.
		mAct = act;
		mContext = context;
		mView = view;
		mBandCode = bandCode;
		mBandName = bandName;
		mMemType = memType;
		mTargetType = targetType;

		// Listener
		mEventProc = evtProc;

		mItems = new ArrayList<BandPollListVo>();

		mListView = (PullToRefreshListView) mView
				.findViewById(R.id.listview_band_poll);

		mAdapter = new BandPollListAdapter(mAct, mContext);
		mListView.setAdapter(mAdapter);

		nonDataCommunityPollLinear = (LinearLayout) mView.findViewById(R.id.nonDataCommunityPollLinear);
	}

	// 콜백펑션
	@SuppressWarnings("unused")
	public BandPollList(Activity act, Context context, View view,
			String bandCode, String bandName, String memType,
			String targetType, ChatFeedTabListActivity.ChatFeedTabEvent evtProc) {

		// Same binding as the first constructor, plus the chat-feed listener, which the add button
		// prefers.
		mAct = act;
		mContext = context;
		mView = view;
		mBandCode = bandCode;
		mBandName = bandName;
		mMemType = memType;
		mTargetType = targetType;

		// Listener
		mChatFeedEventProc = evtProc;

		mItems = new ArrayList<BandPollListVo>();

		mListView = (PullToRefreshListView) mView
				.findViewById(R.id.listview_band_poll);

		mAdapter = new BandPollListAdapter(mAct, mContext);
		mListView.setAdapter(mAdapter);

		nonDataCommunityPollLinear = (LinearLayout) mView.findViewById(R.id.nonDataCommunityPollLinear);
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	public void initPollList() {

		// Resets paging so a repeated initPollList starts at page 1 and its first reply replaces
		// the list.
		PAGESIZE = "10";
		PAGENO = "1";
		isPulltoRefresh = true;
		loadingMore = false;

		// The empty-state view stays hidden until a parsed reply decides whether any polls exist.
		nonDataCommunityPollLinear.setVisibility(View.GONE);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Refresh restarts at page 1. The old rows are cleared only when the reply
						// is parsed, so they stay visible while loading.
						PAGESIZE = "10";
						PAGENO = "1";
						isPulltoRefresh = true;
						reqBandPollListTask(mBandCode,
								edt_poll_search.getText().toString());
					}
				});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first 5, visible 5 and total 10 means the end is reached. A page is
				// fetched only at the end, after a full last page, and when the adapter holds at
				// least PAGESIZE rows, so a short first page never pages. Because the request
				// clears loadingMore, repeated scroll callbacks send no duplicate request until
				// the reply sets it again.
				boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount;
				if (loadMore && loadingMore
						&& mAdapter.getCount() >= Integer.parseInt(PAGESIZE)) {
					reqBandPollListTask(mBandCode,
							edt_poll_search.getText().toString());
				}
			}
		});

		edt_poll_search = (EditText) mView.findViewById(R.id.edt_poll_search);

		// Passes private IME options asking the keyboard to open in Korean input mode.
		edt_poll_search.setPrivateImeOptions("defaultInputmode=korean; ");
		edt_poll_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						boolean handled = false;
						// Only the search action is consumed. Any other action returns false so
						// the default handling continues.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// A new search restarts at page 1 and clears the shown list at once,
							// before the request is sent.
							PAGENO = "1";
							mAdapter.listClear();
							reqBandPollListTask(mBandCode, edt_poll_search.getText().toString());
							handled = true;
						}
						return handled;
					}
				});

		// The check is case-sensitive: only the exact resource value "YES" installs the character
		// filter on the search field.
		if(mContext.getResources().getString(R.string.keyboard_special_character).equals("YES")) {
			setStringFilter();
		}

		btn_poll_send = (ImageView) mView.findViewById(R.id.btn_poll_send);
		btn_poll_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PAGENO = "1";
				mAdapter.listClear();
				reqBandPollListTask(mBandCode, edt_poll_search.getText()
						.toString());
			}
		});

		img_poll_add = (ImageView) mView.findViewById(R.id.img_poll_add);
		img_poll_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The chat-feed listener wins when present; otherwise the band listener is used if
				// set.
				if(mChatFeedEventProc != null){
					mChatFeedEventProc.PollWriteTask(mBandCode);
				}else if(mEventProc != null){
					mEventProc.PollWriteTask(mBandCode);
				}
			}
		});

		// With an empty band code the add button is hidden, so no poll can be started from this
		// view.
		if (mBandCode.equals("")) {
			img_poll_add.setVisibility(View.GONE);
		}

		mListView.setOnItemClickListener(itemClickListener);

		// The first load uses an empty keyword. isPulltoRefresh was set above, so this reply
		// replaces the list.
		reqBandPollListTask(mBandCode, "");

		relative_band_poll = (RelativeLayout) mView.findViewById(R.id.relative_band_poll);
		img_poll_add.setOnLongClickListener(new LongClickListener());
		// The tag must be set before dragAndDropImageView, which reads it as the key prefix for
		// the saved margins.
		img_poll_add.setTag("img_poll_add");
		relative_band_poll.setOnDragListener(new DragListener(mContext));

		dragAndDropImageView(img_poll_add);
	}

	// 저장된 드래그 위치(오른쪽/아래 여백)를 버튼에 적용
	private void dragAndDropImageView(View view) {
		// Keys are the tag plus "R" or "B", e.g. "img_poll_addR". Both values must be non-zero. If
		// either is 0, the button keeps the position from its layout.
		int marginRightSize = ComPreference.getInstance().getConfigInt(view.getTag().toString() + "R");
		int marginBottomSize = ComPreference.getInstance().getConfigInt(view.getTag().toString() + "B");

		if (marginRightSize != 0 && marginBottomSize != 0){
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// These new params replace the button's existing ones entirely, anchoring it to the
			// parent's bottom-right corner with the saved margins.
			buttonParams.setMargins(0, 0, marginRightSize, marginBottomSize);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			view.setLayoutParams(buttonParams);
		}
	}

	/**
	 * setFilters replaces every filter already on the field with this single one.
	 */
	private void setStringFilter() {
		StringFilter filter = new StringFilter(mContext);
		InputFilter[] filterArray = new InputFilter[]{filter.allowAlphanumericHangul};

		edt_poll_search.setFilters(filterArray);
	}

	/**
	 * Opens a poll's detail from outside the list. The band fields are first taken from bandVo, so
	 * the extras and any later requests use that band. The poll is marked "Y" before launch. This
	 * launch and the item click share request code 5001.
	 */
	public void showPollDetail(BandListVo bandVo, BandPollListVo pollList, String memType) {
		mMemType = memType;
		mBandCode = bandVo.getBAND_CODE();			// 밴드 고유코드
		mBandName = bandVo.getBAND_NAME();			// 밴드 명

		pollList.setPOLL_IDENTIFY("Y");	// 열람 여부 판단

		// 디테일로 이동
		Intent intent = new Intent(mContext, BandPollDetailActivity.class);
		intent.putExtra("memType", mMemType);
		intent.putExtra("bandCode", mBandCode);
		intent.putExtra("bandName", mBandName);
		intent.putExtra("data", pollList);				// 투표 리스트 Data
		mAct.startActivityForResult(intent, 5001);

		// 열람 여부가 바뀌었으므로 갱신
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads PAGENO and PAGESIZE at call time, so callers set them first. The reply comes back
	 * through mHandler with what equal to REQ_BAND_POLL_LIST. This method also hides the keyboard
	 * and shows the progress dialog that mHandler dismisses.
	 */
	private void reqBandPollListTask(String bandCode, String searchKeyWord) {

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uifUid", getUifUid());
		paramsMap.put("bandCode", bandCode);
		paramsMap.put("startPageNo", PAGENO);
		paramsMap.put("pageSize", PAGESIZE);
		paramsMap.put("searchKeyWord", searchKeyWord);
		paramsMap.put("targetType", mTargetType);

		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
				"/mobile/poll/pollList", REQ_BAND_POLL_LIST, getHeadersNetParams(mContext),
				paramsMap).execute();

		CommonUtils.hideKeyBoard(mContext, edt_poll_search);
		CommonUtils.showDialog(mContext);

		// Clearing the flag here blocks further scroll-triggered requests until a reply reports a
		// full page.
		loadingMore = false;
	}

	/**
	 * Bound to the main looper so the reply can update views directly.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			int reqType = msg.what;

			try {

				// The dialog and refresh spinner are stopped before the type or status is checked,
				// so failed replies end the loading state too.
				CommonUtils.hideDialog();
				mListView.onRefreshComplete();
				if (reqType == REQ_BAND_POLL_LIST) {
					String result = "";
					if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) { // success
						result = StringUtil.arrowStringReplace((String) msg.obj);
						CLog.d("TONE", result);
						// Rows are appended only when isMsgSuccessOrFail accepts the reply. The
						// adapter is then pointed at mItems and redrawn.
						if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
							addPollListJson(result);
							mAdapter.setItems(mItems);
							mAdapter.notifyDataSetChanged();
						}
					} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) { // fail
						Toast.makeText(mContext,
										mContext.getResources().getString(
												R.string.normal_operation_is_not_processed_please_try_again),
										Toast.LENGTH_SHORT).show();
					} else { // error
						Toast.makeText(mContext,
										mContext.getResources().getString(
												R.string.normal_operation_is_not_processed_please_try_again),
										Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
			}
		}
	};

	// 리스너 클릭
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			// The poll is looked up by the id the row reports rather than by the raw position.
			BandPollListVo pollList = (BandPollListVo) mAdapter.getItem((int) id);

			// The poll is marked as viewed locally before the detail opens, so the redraw below
			// shows it as read.
			pollList.setPOLL_IDENTIFY("Y");	// 열람 여부 판단
			// 디테일로 이동
			Intent intent = new Intent(mContext, BandPollDetailActivity.class);
			intent.putExtra("memType", mMemType);
			intent.putExtra("bandCode", mBandCode);
			intent.putExtra("bandName", mBandName);
			intent.putExtra("data", pollList);				// 투표 리스트 Data
			mAct.startActivityForResult(intent, 5001);

			// 열람 여부가 바뀌었으므로 갱신
			mAdapter.notifyDataSetChanged();
		}
	};

	// 데이터 삽입
	public void addPollListJson(String json) {
		String poll_CONTENT = "";
		String poll_JOIN_CNT = "";
		String reg_DATE = "";
		String poll_LEAF_CNT = "";
		String poll_END_DATE = "";
		String poll_OPEN_YN = "";
		String poll_END_YN = "";
		String poll_SELECT_TYPE = "";
		String poll_CODE = "";
		String poll_USR_JOIN_EXIST = "";
		String poll_IDENTIFY = ""; // 투표 확인 여부
		String target_TYPE = "";
		// A null or empty reply shows a network error and returns early. It leaves the list and
		// every paging flag as they were, including isPulltoRefresh.
		if (json == null || json.length() < 1) {
			// jsonText 값이 없다는 뜻. 서버에서 데이터를 가져오지 못해서 그럴 경우가 많음
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A refresh empties the adapter's list before any new rows are parsed.
		if (isPulltoRefresh) {
			mAdapter.listClear(); // 초기화 한다//
		}
		try {
			JSONObject result = new JSONObject(json);
			// LIST is parsed before RESULT is checked. A reply without LIST goes to the catch and
			// shows the network error.
			JSONArray jsonArray = new JSONArray(result.getString("LIST"));
			if ("SUCCESS".equals(result.getString("RESULT"))) {
				// A full page means more may follow. With page size 10, 10 rows set loadingMore
				// true, while 7 rows set it false and stop scroll paging.
				if (Integer.parseInt(PAGESIZE) <= jsonArray.length()) {
					loadingMore = true;
				} else {
					loadingMore = false;
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					String key = "";
					String value = "";

					// Walks only the keys the item actually has. Missing keys leave their setters
					// uncalled, unknown keys are ignored, and matching ignores case.
					JSONArray item = jsonArray.getJSONObject(i).names();
					CLog.d("TONE", "item   : " + item);
					BandPollListVo notVo = new BandPollListVo();
					// The band code comes from the current mBandCode, not from the reply.
					notVo.setBandCode(mBandCode);
					for (int j = 0; j < item.length(); j++) {
						key = item.getString(j);
						value = CommonUtils.checkNull(jsonArray.getJSONObject(i).optString(item.getString(j), ""));

						CLog.d("TONE", i + " / " + j + "  " + key + "  :  " + value);

						if ("UIF_UID".equalsIgnoreCase(key)) {
							notVo.setUIF_UID(value);

						} else if ("POLL_CONTENT".equalsIgnoreCase(key)) {
							// Only the content is decrypted with AES128NewChiper. The other fields
							// are stored as received, except USER_INFO, which is parsed into a
							// user object.
							poll_CONTENT = AES128NewChiper.AESDecryption(value);
							notVo.setPOLL_CONTENT(poll_CONTENT);

						} else if ("POLL_JOIN_CNT".equalsIgnoreCase(key)) {
							poll_JOIN_CNT = value;
							notVo.setPOLL_JOIN_CNT(poll_JOIN_CNT);

						} else if ("REG_DATE".equalsIgnoreCase(key)) {
							reg_DATE = value;
							notVo.setREG_DATE(reg_DATE);

						} else if ("POLL_LEAF_CNT".equalsIgnoreCase(key)) {
							poll_LEAF_CNT = value;
							notVo.setPOLL_LEAF_CNT(poll_LEAF_CNT);

						} else if ("POLL_CODE".equalsIgnoreCase(key)) {
							poll_CODE = value;
							notVo.setPOLL_CODE(poll_CODE);

						} else if ("POLL_OPEN_YN".equalsIgnoreCase(key)) {
							poll_OPEN_YN = value;
							notVo.setPOLL_OPEN_YN(poll_OPEN_YN);

						} else if ("POLL_END_DATE".equalsIgnoreCase(key)) {
							poll_END_DATE = value;
							notVo.setPOLL_END_DATE(poll_END_DATE);

						} else if ("POLL_SELECT_TYPE".equalsIgnoreCase(key)) {
							poll_SELECT_TYPE = value;
							notVo.setPOLL_SELECT_TYPE(poll_SELECT_TYPE);

						} else if ("POLL_END_YN".equalsIgnoreCase(key)) {
							poll_END_YN = value;
							notVo.setPOLL_END_YN(poll_END_YN);

						} else if ("POLL_USR_JOIN_EXIST".equalsIgnoreCase(key)) {
							poll_USR_JOIN_EXIST = value;
							notVo.setPOLL_USR_JOIN_EXIST(poll_USR_JOIN_EXIST);
						} else if ("POLL_IDENTIFY".equalsIgnoreCase(key)) {
							poll_IDENTIFY = value;
							notVo.setPOLL_IDENTIFY(poll_IDENTIFY);

						}else if ("USER_INFO".equalsIgnoreCase(key)) {
							notVo.setUserInfo(JsonParseUtils.getUserInfoJsonParse(value));
						}else if ("TARGET_TYPE".equalsIgnoreCase(key)) {
							target_TYPE = value;
							notVo.setTARGET_TYPE(target_TYPE);
						}
					}

					mItems.add(notVo);
				}
				// PAGENO advances only when rows came back, e.g. "1" to "2" after the first page.
				// An empty page leaves it, so the next request asks for the same page.
				if (jsonArray.length() > 0) {
					PAGENO = String.valueOf(Integer.valueOf(PAGENO) + 1);
				}
			} else {
				// A non-SUCCESS result shows the server's DESCRIPTION and appends nothing.
				Toast.makeText(mContext, result.getString("DESCRIPTION"),
						Toast.LENGTH_SHORT).show();
			}

			// The empty state is judged on mItems, and this check runs after a non-SUCCESS result
			// too.
			if (mItems.size() > 0) {
				nonDataCommunityPollLinear.setVisibility(View.GONE);
			} else {
				nonDataCommunityPollLinear.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			// JSONObject 생성시 예외처리
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
		// Reset once parsing has been attempted, whether it succeeded or not, so only the first
		// reply after a refresh clears the list.
		isPulltoRefresh = false;
	}

	/**
	 * Joins the base url resource with an API path, e.g. "/mobile/poll/pollList".
	 */
	protected String getServerUrl(String apiUrl) {
		return mContext.getResources().getString(R.string.url) + apiUrl;
	}

	/**
	 * Builds the device and auth headers as name-value pairs. If a getter throws, the error is
	 * logged and the pairs gathered so far are returned.
	 */
	List<NameValuePair> getBasicNetParams(Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo
					.getOS()));
			params.add(new BasicNameValuePair("X-Device-OS-Version",
					CDeviceInfo.getOSVer()));
			params.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo
					.getDeviceModel()));
			params.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo
					.getDeviceVender()));

			params.add(new BasicNameValuePair("X-Auth-ID", ComPreference
					.getInstance().getConfigValue("registration_id")));
			params.add(new BasicNameValuePair("X-App-Version", CDeviceInfo
					.getDisplayAppVersion(context, "")));

		} catch (Exception e) {
			CLog.e("TONE", e.toString());
		}

		return params;
	}

	/**
	 * This map is sent with every list request. It also carries uifTopClassCode from the logged-in
	 * user. If any getter throws, the later entries are skipped and the partial map is returned.
	 */
	protected HashMap<String, String> getHeadersNetParams(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("X-Device-OS", CDeviceInfo.getOS());
			params.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
			params.put("X-Device-Model", CDeviceInfo.getDeviceModel());
			params.put("X-Device-Vender", CDeviceInfo.getDeviceVender());

			params.put("X-Auth-ID", ComPreference.getInstance()
					.getConfigValue("registration_id"));
			params.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
			params.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());

		} catch (Exception e) {
			CLog.d("ExActivity", e.toString());
		}

		return params;
	}

	/**
	 * The stored user uid, sent as the uifUid request parameter.
	 */
	protected String getUifUid() {
		return ComPreference.getInstance().getConfigValue("uifUid");
	}

}
