/*
 * Loads poll entries page by page into one list, with pull-to-refresh, loading more on scroll,
 * keyword search and buttons that open the detail and write screens. PAGENO, isPulltoRefresh and
 * loadingMore are shared between reqSelectPollListTask, which sends a request, and
 * addPollListJson, which handles the reply. A full reset is initPollList; after that each reply
 * either replaces mItems or appends to it and moves the page forward. mItems is the same list
 * object the adapter was given, so every change is made in place and followed by
 * notifyDataSetChanged.
 */
package kr.fentevex.korusmessenger.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.BandPollListAdapter;
import kr.fentevex.korusmessenger.community.tab.detail.BandPollDetailActivity;
import kr.fentevex.korusmessenger.community.tab.write.TucBandPollWriteActivity;
import kr.fentevex.korusmessenger.community.vo.BandPollListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 메인 탭의 설문조사 목록. 밴드가 없는 설문(targetType "S", 푸시 cmd "sPoll")을 페이지 단위로 보여준다.
 * 작성/상세 화면은 5002 로 열고, 결과는 ChattingTabListActivity 가 받아 showSelectPollList 로 다시 읽는다.
 */
public class SelectPollList {

	Activity mAct;
	Context mContext;
	View mView;

	/**
	 * Request code sent with each list call and checked as msg.what in mHandler.
	 */
	final int REQ_SELECT_POLL_LIST = 1;
	final int REQ_SELECT_POLL = 5002; // 설문 작성/상세
	final String TARGET_TYPE = "S";

	PullToRefreshListView mListView;
	BandPollListAdapter mAdapter;
	/**
	 * Handed to the adapter once; it is only cleared and added to, never replaced, so the adapter
	 * keeps seeing it.
	 */
	ArrayList<BandPollListVo> mItems = new ArrayList<BandPollListVo>();

	EditText edt_select_poll_search;
	LinearLayout nonDataSelectPollLinear;

	/**
	 * Page size and number are kept as strings because they go straight into the request; they are
	 * parsed to int whenever arithmetic is needed.
	 */
	private String PAGESIZE = "10";
	private String PAGENO = "1";
	/**
	 * When true, the next reply replaces mItems instead of appending to it.
	 */
	private boolean isPulltoRefresh;
	/**
	 * True only after a full page has arrived; the scroll listener needs it before it asks for the
	 * next page.
	 */
	private boolean loadingMore;

	public SelectPollList(Activity act, Context context, View view) {
		mAct = act;
		mContext = context;
		mView = view;

		mListView = (PullToRefreshListView) mView.findViewById(R.id.listview_select_poll);
		mAdapter = new BandPollListAdapter(mAct, mContext);
		mAdapter.setItems(mItems);
		mListView.setAdapter(mAdapter);
		nonDataSelectPollLinear = (LinearLayout) mView.findViewById(R.id.nonDataSelectPollLinear);
		edt_select_poll_search = (EditText) mView.findViewById(R.id.edt_select_poll_search);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh starts again from page 1; the old rows stay on screen until the
				// reply clears them.
				PAGENO = "1";
				isPulltoRefresh = true;
				reqSelectPollListTask();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 마지막 줄이 보이고 이전 페이지가 가득 찼을 때만 다음 페이지를 요청한다.
				if (firstVisibleItem + visibleItemCount == totalItemCount && loadingMore
						&& mItems.size() >= Integer.parseInt(PAGESIZE)) {
					// Example: after page 1 returns 10 rows, PAGENO is 2 and loadingMore is true,
					// so reaching the bottom asks for page 2; the request sets loadingMore to
					// false, so further scroll events do not repeat it.
					reqSelectPollListTask();
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// id 는 헤더를 뺀 항목 위치
				BandPollListVo pollVo = mItems.get((int) id);
				pollVo.setPOLL_IDENTIFY("Y"); // 열람 표시

				Intent intent = new Intent(mContext, BandPollDetailActivity.class);
				intent.putExtra("memType", "");
				intent.putExtra("bandCode", "");
				intent.putExtra("bandName", "");
				intent.putExtra("data", pollVo);
				// The result goes back to the hosting activity under 5002.
				mAct.startActivityForResult(intent, REQ_SELECT_POLL);

				// Redraws so the read mark set just above shows at once.
				mAdapter.notifyDataSetChanged();
			}
		});

		edt_select_poll_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					initPollList();
					return true;
				}
				// Returning false leaves other editor actions to the default handling.
				return false;
			}
		});

		((ImageView) mView.findViewById(R.id.btn_select_poll_send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPollList();
			}
		});

		((ImageView) mView.findViewById(R.id.img_select_poll_add)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TucBandPollWriteActivity.class);
				intent.putExtra("band_code", "");
				intent.putExtra("targetType", TARGET_TYPE);
				mAct.startActivityForResult(intent, REQ_SELECT_POLL);
			}
		});

		initPollList();
	}

	/**
	 * 첫 페이지부터 다시 읽는다. 목록은 응답이 오면 교체된다.
	 */
	public void initPollList() {
		PAGENO = "1";
		isPulltoRefresh = true;
		// Stops scroll paging until the new first page has arrived.
		loadingMore = false;
		// The empty-state view stays hidden until addPollListJson decides from the reply.
		nonDataSelectPollLinear.setVisibility(View.GONE);
		reqSelectPollListTask();
	}

	/**
	 * 투표 참여 후 받은 설문 정보로 목록의 같은 설문(POLL_CODE)을 갱신한다.
	 */
	public void showSelectPollVote(BandPollListVo bandPollVo) {
		if (bandPollVo == null || bandPollVo.getPOLL_CODE() == null) return;

		for (int i = 0; i < mItems.size(); i++) {
			BandPollListVo item = mItems.get(i);
			if (bandPollVo.getPOLL_CODE().equals(item.getPOLL_CODE())) {
				// Only fields present in the vote result overwrite the row; null ones keep the
				// listed value.
				if (bandPollVo.getPOLL_JOIN_CNT() != null) item.setPOLL_JOIN_CNT(bandPollVo.getPOLL_JOIN_CNT());
				if (bandPollVo.getPOLL_LEAF_CNT() != null) item.setPOLL_LEAF_CNT(bandPollVo.getPOLL_LEAF_CNT());
				if (bandPollVo.getPOLL_END_YN() != null) item.setPOLL_END_YN(bandPollVo.getPOLL_END_YN());
				// A vote always marks the poll as both joined and read.
				item.setPOLL_USR_JOIN_EXIST("Y");
				item.setPOLL_IDENTIFY("Y");
				// Stops at the first row with the same POLL_CODE.
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void reqSelectPollListTask() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uifUid", getUifUid());
		params.put("bandCode", "");
		params.put("startPageNo", PAGENO);
		params.put("pageSize", PAGESIZE);
		// The keyword is read from the box on every request, including scroll pages, so an edited
		// but unsubmitted keyword also applies to the next page.
		params.put("searchKeyWord", edt_select_poll_search.getText().toString());
		params.put("targetType", TARGET_TYPE);

		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
				"/mobile/poll/pollList", REQ_SELECT_POLL_LIST, getHeadersNetParams(mContext), params).execute();

		CommonUtils.hideKeyBoard(mContext, edt_select_poll_search);
		// 응답 전에는 스크롤로 같은 페이지를 다시 요청하지 않는다.
		loadingMore = false;
	}

	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Stops the pull spinner for every message, before the request code is checked.
			mListView.onRefreshComplete();
			if (msg.what != REQ_SELECT_POLL_LIST) return;

			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String result = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", result);
				if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
					addPollListJson(result);
				}
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(
						R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 설문 목록 파싱 (키는 BandPollList 와 같다)
	private void addPollListJson(String json) {
		try {
			JSONObject result = new JSONObject(json);
			// LIST is read as a string and parsed again as an array.
			JSONArray list = new JSONArray(result.getString("LIST"));
			if (isPulltoRefresh) {
				// Clearing here rather than when the request is sent keeps the old rows visible
				// until the new ones arrive.
				mItems.clear();
			}
			// Later replies append until something sets the flag again.
			isPulltoRefresh = false;

			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.getJSONObject(i);
				JSONArray keys = obj.names();
				BandPollListVo vo = new BandPollListVo();
				vo.setBandCode("");
				// names() returns null for an object with no keys, which would leave a blank row
				// object.
				for (int j = 0; keys != null && j < keys.length(); j++) {
					String key = keys.getString(j);
					String value = CommonUtils.checkNull(obj.optString(key, ""));

					// Keys match case-insensitively; keys not listed are ignored, and POLL_CONTENT
					// arrives encrypted and is decrypted here.
					if ("UIF_UID".equalsIgnoreCase(key)) vo.setUIF_UID(value);
					else if ("POLL_CONTENT".equalsIgnoreCase(key)) vo.setPOLL_CONTENT(AES128NewChiper.AESDecryption(value));
					else if ("POLL_JOIN_CNT".equalsIgnoreCase(key)) vo.setPOLL_JOIN_CNT(value);
					else if ("REG_DATE".equalsIgnoreCase(key)) vo.setREG_DATE(value);
					else if ("POLL_LEAF_CNT".equalsIgnoreCase(key)) vo.setPOLL_LEAF_CNT(value);
					else if ("POLL_CODE".equalsIgnoreCase(key)) vo.setPOLL_CODE(value);
					else if ("POLL_OPEN_YN".equalsIgnoreCase(key)) vo.setPOLL_OPEN_YN(value);
					else if ("POLL_END_DATE".equalsIgnoreCase(key)) vo.setPOLL_END_DATE(value);
					else if ("POLL_SELECT_TYPE".equalsIgnoreCase(key)) vo.setPOLL_SELECT_TYPE(value);
					else if ("POLL_END_YN".equalsIgnoreCase(key)) vo.setPOLL_END_YN(value);
					else if ("POLL_USR_JOIN_EXIST".equalsIgnoreCase(key)) vo.setPOLL_USR_JOIN_EXIST(value);
					else if ("POLL_IDENTIFY".equalsIgnoreCase(key)) vo.setPOLL_IDENTIFY(value);
					else if ("USER_INFO".equalsIgnoreCase(key)) vo.setUserInfo(JsonParseUtils.getUserInfoJsonParse(value));
					else if ("TARGET_TYPE".equalsIgnoreCase(key)) vo.setTARGET_TYPE(value);
				}
				mItems.add(vo);
			}

			if (list.length() > 0) {
				// The page moves only when rows came back; for example, page 1 with 10 rows makes
				// PAGENO "2", while an empty reply leaves it unchanged.
				PAGENO = String.valueOf(Integer.parseInt(PAGENO) + 1);
			}
			// A short page, for example 7 of 10, turns scroll paging off until the next reset.
			loadingMore = list.length() >= Integer.parseInt(PAGESIZE);
		} catch (Exception e) {
			// Any parse failure shows the network error; rows added before the failure stay in
			// mItems, and a reset flag still true is kept for the next reply.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}

		// The empty-state view reflects the whole list, not just this page.
		nonDataSelectPollLinear.setVisibility(mItems.size() > 0 ? View.GONE : View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}

	protected HashMap<String, String> getHeadersNetParams(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		// If reading any value throws, the error is only logged and the headers put before that
		// point are still returned.
		try {
			params.put("X-Device-OS", CDeviceInfo.getOS());
			params.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
			params.put("X-Device-Model", CDeviceInfo.getDeviceModel());
			params.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
			params.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
			params.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
			params.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
		} catch (Exception e) {
			CLog.d("ExActivity", e.toString());
		}
		return params;
	}

	protected String getUifUid() {
		return ComPreference.getInstance().getConfigValue("uifUid");
	}
}
