/*
 * Shows a pull-to-refresh list of users for one item, choosing the server endpoint from the "trns"
 * extra: a news-feed post, a community talk, a poll item or a whole poll. onCreate reads the item,
 * sets the title and calls init. init resets paging, sends the first request and wires the list,
 * the refresh listener and the adapter. Responses come back through onHandlerMessage, keyed by
 * request code, and are parsed by likeListJson or pollListJson into mService. The adapter reads
 * rows from that same service. PAGENO, PAGESIZE, loadingMore and isPulltoRefresh are shared by the
 * request builder, the scroll listener and the parsers, and carry paging state between them.
 */
package kr.fentevex.korusmessenger.newsfeed.like;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.BandPollItemVo;
import kr.fentevex.korusmessenger.community.vo.BandPollListVo;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.newsfeed.like.service.NewsFeedLikeUserService;
import kr.fentevex.korusmessenger.newsfeed.like.service.NewsFeedLikeUserServiceImpl;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFeedLikeUserActivity extends ExActivity {
	
	/**
	 * Holds the user rows for the list. The adapter reads counts and rows straight from it, so
	 * every change must be followed by notifyDataSetChanged.
	 */
	NewsFeedLikeUserService mService;
	
	LinearLayout nonDataLikeUserLinear;
	private PullToRefreshListView mListView;
	private NewsFeedLikeUserAdapter mAdapter;
	Context mContext;
	Activity mAct;
	
	/**
	 * When true, the next parsed response replaces the list instead of appending to it. Each parse
	 * that gets past the empty-result check clears the flag again.
	 */
	private boolean isPulltoRefresh;
	/**
	 * True only after a full page has arrived. Each request sets it false, so further scroll
	 * events cannot start another fetch until a response decides whether more pages exist.
	 */
	private boolean loadingMore;

	/**
	 * Kept as strings because they go straight into the request map, and parsed to int wherever
	 * they are compared.
	 */
	private String PAGESIZE = "10";
	private String PAGENO = "1";

	
	/**
	 * These codes come back as msg.what in onHandlerMessage. The first two share likeListJson, and
	 * the poll-user code uses pollListJson.
	 */
	final int REQ_LIKELIST_USERINFO	= 1;
	final int REQ_POLLLIST_USERINFO	= 2;
	
	final int REQ_POLL_USER_LIST	= 3;

	
	final int INTENT_RESULT_LIKEUSER_REQUEST = 1;

	BandTalkListVo bData;
	NewsFeedVo mData;
	BandPollItemVo pData;
	BandPollListVo bandPollListVo;

	String transActivity;
	
	/**
	 * Handed to the adapter as its timeline callback. Its body is empty, and the adapter hides the
	 * timeline button anyway.
	 */
	LikeEvent mEventProc = new LikeEvent() {
		
		@Override
		public void onTimeLineBtnClick(int position) {
			
		}
	};

	
	public interface LikeEvent {
		void onTimeLineBtnClick(int position);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the boolean string resource reads "true", FLAG_SECURE keeps this window out of
		// screenshots and non-secure displays.
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_newsfeed_like_user);
		
		Intent intent = getIntent();
		// The mode string. Only "NewsFeed", "Community", "Poll" and "PollUser" build a request;
		// any other value sets no title and sends nothing.
		transActivity = (String) intent.getExtras().getSerializable("trns");
		
		super.init(this);
		super.onCreateTitleBar(this);
		if(transActivity.equals("NewsFeed")){
			mData = (NewsFeedVo) intent.getExtras().getSerializable("data");
			
			//널처리
			if (mData == null) {
				// Returning here skips the lookups, the service and init, so no list or request is
				// ever set up for this screen.
				return;			
			}
			// The title is the author's name followed by a resource suffix. getUerInfo is used as
			// the data class names it.
			String uifName = mData.getUerInfo().getUifName();
			
			super.setTitleBar(true, uifName+getResources().getString(R.string.talk_posts_like), "NEWSFEED_LIKE_USER_LIST");
		}else if(transActivity.equals("Community")){
			bData = (BandTalkListVo) intent.getExtras().getSerializable("data");
			
			//널처리
			if (bData == null) {
				return;			
			}
			String uifName = bData.getUserInfo().getUifName();			
			
			super.setTitleBar(true, uifName+getResources().getString(R.string.talk_posts_like), "NEWSFEED_LIKE_USER_LIST");
		}else if(transActivity.equals("Poll")){
			pData = (BandPollItemVo)intent.getExtras().getSerializable("data");
			
			//널처리
			if (pData == null) {
				return;			
			}
			// Poll-item mode titles the screen with the item's content text rather than a person's
			// name.
			String uifName = pData.getITEM_CONTENT();
			
			super.setTitleBar(true, uifName+getResources().getString(R.string.poll_contents_choose), "NEWSFEED_LIKE_USER_LIST");
		}else if(transActivity.equals("PollUser")){
			bandPollListVo = (BandPollListVo)intent.getExtras().getSerializable("data");

			if (bandPollListVo == null) {
				return;
			}
			super.setTitleBar(true, getResources().getString(R.string.poll_contributors), "NEWSFEED_LIKE_USER_LIST");

		}

		nonDataLikeUserLinear = (LinearLayout)findViewById(R.id.nonDataLikeUserLinear);
		// Both "Poll" and "PollUser" begin with "Poll", so both get the poll wording for the empty
		// message. The layout's first child must be a TextView.
		if (transActivity.startsWith("Poll")) ((TextView) nonDataLikeUserLinear.getChildAt(0)).setText(R.string.empty_poll_choices);
        // Both fields must be set before init, because the first request and the adapter use them.
        mContext = this;
        mAct = this;

		// Created before init, which clears the service and then sends the request that fills it.
		mService = new NewsFeedLikeUserServiceImpl();
		init();
	}

	/**
	 * The request goes out before mListView and mAdapter are assigned. This relies on the response
	 * arriving after this method has finished, since onHandlerMessage and the parsers use both
	 * fields.
	 */
	private void init(){
		loadingMore = false;
		PAGESIZE = "10";
		PAGENO = "1";
		isPulltoRefresh = true;
		nonDataLikeUserLinear.setVisibility(View.GONE);

		mService.listClear();
        reqLikeUserListTask();

        mListView = (PullToRefreshListView)findViewById(R.id.activity_like_listview);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets to page 1 and clears the rows, then notifies so the list empties at once.
				// isPulltoRefresh makes the parser replace rather than append.
				PAGESIZE = "10";
				PAGENO = "1";
				isPulltoRefresh = true;
				mService.listClear();
				mAdapter.notifyDataSetChanged();
				reqLikeUserListTask();
			}
		});
        
        
        mAdapter = new NewsFeedLikeUserAdapter(mAct, mContext, mService, mEventProc);
        mListView.setAdapter(mAdapter);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// True when the last row is on screen; for example, first 0 + visible 10 == total
				// 10.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// A next page is fetched only if the last response was a full page, the mode
					// is not a poll mode, and at least one page is loaded. For example, after 10
					// rows arrive on page 1, 10 >= 10, so page 2 is requested.
					if (loadingMore && !transActivity.startsWith("Poll") && mService.getListCount() >= Integer.parseInt(PAGESIZE)) {
						reqLikeUserListTask();
					}
				}
			}
		});

	}

	/**
	 * Builds the parameters for the current mode and posts them asynchronously, passing the
	 * request code. It shows the progress dialog and blocks scroll loading until the reply reaches
	 * mHandler.
	 */
	public void reqLikeUserListTask(){

		if (transActivity.equals("NewsFeed")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("uifUid", getUifUid());
            map.put("sstCode", mData.getSST_CODE());
            // PAGENO already points at the next page, because the parser advances it after every
            // non-empty response.
            map.put("startPageNo", PAGENO);
            map.put("pageSize", PAGESIZE);

            new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/newsFeed/newsFeedLikeUserList", REQ_LIKELIST_USERINFO, getHeadersNetParams(mContext), map).execute();
			CommonUtils.showDialog(mContext);

			loadingMore = false;
        }else if(transActivity.equals("Community")){
			HashMap<String, String> map = new HashMap<>();
			map.put("uifUid", getUifUid());
			map.put("tbtCode", bData.getTBT_CODE());
			map.put("startPageNo", PAGENO);
			map.put("pageSize", PAGESIZE);

			new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/band/bandTalkLikeUserList", REQ_LIKELIST_USERINFO, getHeadersNetParams(mContext), map).execute();
			CommonUtils.showDialog(mContext);

			loadingMore = false;
		}else if(transActivity.equals("Poll")){
			HashMap<String, String> map = new HashMap<>();
			map.put("uifUid", getUifUid());
			// The poll modes send no page parameters, so one request returns the whole list, and
			// the scroll listener never asks for more.
			map.put("itemCode", pData.getITEM_CODE());

			new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/poll/pollItemUserJoinList", REQ_POLLLIST_USERINFO, getHeadersNetParams(mContext), map).execute();
			CommonUtils.showDialog(mContext);

			loadingMore = false;
		}else if(transActivity.equals("PollUser")){
			HashMap<String, String> map = new HashMap<>();
			map.put("uifUid", getUifUid());
			map.put("pollCode",  bandPollListVo.getPOLL_CODE());

			new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/poll/pollUserList", REQ_POLL_USER_LIST, getHeadersNetParams(mContext), map).execute();
			CommonUtils.showDialog(mContext);

			loadingMore = false;
		}
	}

	/**
	 * An empty or null result shows a network error and returns early, leaving isPulltoRefresh
	 * unchanged for the next response.
	 */
	private void likeListJson(String result){
		if(result == null || result.length() < 1) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}

		// Clearing again here, not just in onRefresh, means a refresh response replaces any rows
		// appended in between.
		if ( isPulltoRefresh ) mService.listClear();

		try {
			if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
				// Rows are added before the "LIST" array is parsed below. A missing or malformed
				// "LIST" therefore leaves the rows added but PAGENO and loadingMore untouched, and
				// the catch shows a toast.
				mService.addLikeUserListJson(result);

				mAdapter.notifyDataSetChanged();

				JSONObject obj = new JSONObject(result);
				JSONArray pollArray = new JSONArray(obj.getString("LIST"));

				// The page advances only when rows came back; for example, "1" becomes "2" after
				// 10 rows, but stays "1" after 0 rows.
				if (pollArray.length() > 0) {
					// current pageNo add
					PAGENO = String.valueOf(Integer.valueOf(PAGENO) + 1);
				}

				// max count 확인
				if (Integer.parseInt(PAGESIZE) <= pollArray.length()) {
					// more data
					loadingMore = true;
				} else {
					// A short page means the end is reached; for example, 7 < 10 stops scroll
					// loading.
					loadingMore = false;
				}
			}

			// Runs even when the success check fails, so the empty message reflects whatever the
			// service now holds.
			if (mService.getListCount() > 0) {
				nonDataLikeUserLinear.setVisibility(View.GONE);
			} else {
				nonDataLikeUserLinear.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
		}

		// Cleared so that later scroll-loaded pages append.
		isPulltoRefresh = false;
	}

	@Override
	protected void onEventTitleBarClick(int what) {
		switch (what) {
		
		case 0:
			finish();
			break;

		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		// msg.what is the request code given to RetrofitPostClientAsync when the request was sent.
		int requestCode = msg.what;
		// The dialog and the refresh spinner are dismissed for every response, whatever its
		// status.
		CommonUtils.hideDialog();
		mListView.onRefreshComplete();

		if(requestCode == REQ_LIKELIST_USERINFO){
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
				String json = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", json);
				// The success check runs here and again inside the parser, and both must pass
				// before rows are added.
				if (CommonUtils.isMsgSuccessOrFail(mContext, json)) {
					likeListJson(json);
				}
			} else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode == REQ_POLLLIST_USERINFO){
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
				String json = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", json);
				if (CommonUtils.isMsgSuccessOrFail(mContext, json)) {
					likeListJson(json);
				}
			} else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode == REQ_POLL_USER_LIST){

			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
				String json = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", json);
				if (CommonUtils.isMsgSuccessOrFail(mContext, json)) {
					// Poll-user rows use a different service method, and the adapter must be told
					// the mode, so they go through pollListJson.
					pollListJson(json);
				}
			} else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Follows the same steps as likeListJson, except that it fills the service with
	 * addPollUserListJson and switches the adapter into poll-user mode.
	 */
	private void pollListJson(String result) {

		if(result == null || result.length() < 1) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}

		if ( isPulltoRefresh ) mService.listClear();

		try {
			if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
				mService.addPollUserListJson(result);

				// The mode must be set before the redraw so getView shows the check column. Only
				// this path sets it, so every other mode keeps the adapter's empty default.
				mAdapter.setTransActivity(transActivity);	//트랜스 설정
				mAdapter.notifyDataSetChanged();

				JSONObject obj = new JSONObject(result);
				JSONArray pollArray = new JSONArray(obj.getString("LIST"));

				if (pollArray.length() > 0) {
					// current pageNo add
					PAGENO = String.valueOf(Integer.valueOf(PAGENO) + 1);
				}

				// max count 확인
				if (Integer.parseInt(PAGESIZE) <= pollArray.length()) {
					// more data
					loadingMore = true;
				} else {
					loadingMore = false;
				}
			}

			if (mService.getListCount() > 0) {
				nonDataLikeUserLinear.setVisibility(View.GONE);
			} else {
				nonDataLikeUserLinear.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
		}

		isPulltoRefresh = false;
	}


}
