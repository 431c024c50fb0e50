/*
 * Runs a paged, pull-to-refresh list of notices for one band code. initNoticeList must be called
 * after construction: it wires the listeners and requests page 1. reqBandNoticeListTask posts the
 * paging values to the server, mHandler receives the reply on the main thread, and
 * addNoticeListJson parses it into mItems. The fields PAGENO, loadingMore and isPulltoRefresh
 * control paging: a refresh restarts at page 1 and clears the list, each non-empty page advances
 * PAGENO, and scrolling to the bottom loads more only after a full page. Tapping a notice opens
 * its detail screen, and changeList later replaces that entry.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.detail.BandNoticeDetailActivity;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.community.vo.BandNoticeVo;
import kr.fentevex.korusmessenger.community.vo.BandPollListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.messenger.tab.ChatFeedTabListActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringFilter;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BandNoticeList {
	
	Activity mAct;
	Context mContext;
	View mView;
	
	String mBandCode = "";	// 밴드 공지가 어느 밴드에 속했나?
	String mBandName = "";
	String mMemType = "";
	
	/**
	 * Paging values are kept as strings because they are sent as request parameters; they are
	 * parsed as integers when compared or advanced.
	 */
	private String PAGESIZE = "10";
	private String PAGENO = "1";
	/**
	 * Set true only after a reply with at least PAGESIZE entries, and cleared as soon as a request
	 * goes out, so scroll events cannot send a second request while one is pending.
	 */
	private boolean loadingMore;
	/**
	 * Tells addNoticeListJson to clear the old entries before adding new ones; it is reset after
	 * each parsed reply.
	 */
	private boolean isPulltoRefresh;
	
	BandTabListActivity.BandTabEvent mEventProc;
	/**
	 * Constructors set at most one of these two callbacks; the add button prefers the chat-feed
	 * one when it is present.
	 */
	ChatFeedTabListActivity.ChatFeedTabEvent mChatFeedEventProc;
	
    private ImageView img_notice_add;
	
	ArrayList<BandNoticeVo> mItems;
	BandNoticeListAdapter mAdapter;
	private PullToRefreshListView mListView;
	
    /**
     * Position of the last tapped notice, used by changeList to put back the updated entry.
     */
    int selectPosition = 0;
	
	/**
	 * Passed to the network client and matched against msg.what in mHandler.
	 */
	int REQ_BAND_NOTICE_LIST = 1;
	LinearLayout nonDataCommunityNoticeLinear;
	
	/**
	 * Builds the list without a tab callback; the other two constructors differ only in which
	 * callback they store.
	 */
	public BandNoticeList(Activity act, Context context, View v, 
			String bandCode, String bandName, String mymemType) {
		this.mAct = act;
		this.mContext = context;
		this.mView = v;
		this.mBandCode= bandCode;
		this.mBandName = bandName;
		this.mMemType = mymemType;
		
		this.mEventProc = null;
		
		mItems = new ArrayList<BandNoticeVo>();
		
		mListView = (PullToRefreshListView) mView.findViewById(R.id.listview_band_notice);
		mAdapter = new BandNoticeListAdapter(mAct, mContext);
		
		mListView.setAdapter(mAdapter);
		
		nonDataCommunityNoticeLinear = (LinearLayout) mView.findViewById(R.id.nonDataCommunityNoticeLinear);
	}
	
	public BandNoticeList(Activity act, Context context, View v, 
			String bandCode, String bandName, String mymemType, BandTabListActivity.BandTabEvent eventProc) {
		this.mAct = act;
		this.mContext = context;
		this.mView = v;
		this.mBandCode= bandCode;
		this.mBandName = bandName;
		this.mMemType = mymemType;
		
		this.mEventProc = eventProc;
		
		mItems = new ArrayList<BandNoticeVo>();
		
		mListView = (PullToRefreshListView)mView.findViewById(R.id.listview_band_notice);
		mAdapter = new BandNoticeListAdapter(mAct, mContext);
		
		mListView.setAdapter(mAdapter);
		
		nonDataCommunityNoticeLinear = (LinearLayout) mView.findViewById(R.id.nonDataCommunityNoticeLinear);
	}
	
	public BandNoticeList(Activity act, Context context, View v, 
			String bandCode, String bandName, String mymemType, ChatFeedTabListActivity.ChatFeedTabEvent eventProc) {
		this.mAct = act;
		this.mContext = context;
		this.mView = v;
		this.mBandCode= bandCode;
		this.mBandName = bandName;
		this.mMemType = mymemType;
		
		this.mChatFeedEventProc = eventProc;
		
		mItems = new ArrayList<BandNoticeVo>();
		
		mListView = (PullToRefreshListView)mView.findViewById(R.id.listview_band_notice);
		mAdapter = new BandNoticeListAdapter(mAct, mContext);
		
		mListView.setAdapter(mAdapter);
		
		nonDataCommunityNoticeLinear = (LinearLayout) mView.findViewById(R.id.nonDataCommunityNoticeLinear);
	}
	
	/**
	 * Resets paging so a repeated call starts again from page 1 with a cleared list.
	 */
	public void initNoticeList() {
		
		PAGESIZE = "10";
		PAGENO = "1";
		isPulltoRefresh = true;
		this.loadingMore = false;
		
		nonDataCommunityNoticeLinear.setVisibility(View.GONE);
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull restarts at page 1, and isPulltoRefresh makes the reply replace the list.
				PAGESIZE = "10";
				PAGENO = "1";
				isPulltoRefresh = true;
				reqBandNoticeListTask(mBandCode);
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is visible, e.g. first 5, visible 5, total 10.
				if((firstVisibleItem + visibleItemCount) == totalItemCount) {
					if(loadingMore) {
						// Also requires at least one full page in the adapter, so a short first
						// page never asks for more.
						if(mAdapter.getCount() >= Integer.parseInt(PAGESIZE)) {
							reqBandNoticeListTask(mBandCode);
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		
		// KEYBOARD SPECIAL CHARACTER 
		if(mContext.getResources().getString(R.string.keyboard_special_character).equals("YES")) {
			setStringFilter();
		}
		
		img_notice_add = (ImageView)mView.findViewById(R.id.img_notice_add);
		img_notice_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chat-feed callback receives the band code and name; otherwise the band tab
				// callback is called with no arguments.
				if(mChatFeedEventProc != null) {
					mChatFeedEventProc.NoticeWriteTask(mBandCode, mBandName);
				} else {
					mEventProc.NoticeWriteTask();
				}
			}
		});
		
		// With no band code there is nowhere to post a notice, so the add button is hidden.
		if(mBandCode.equals("")) {
			img_notice_add.setVisibility(View.GONE);
		}
		
		mListView.setOnItemClickListener(itemClickListener);
		
		reqBandNoticeListTask(mBandCode);
	}
	
	public void changeList(BandNoticeVo vo) {
		// selectPosition must be a valid index in mItems.
		mItems.set(selectPosition, vo);
		mAdapter.notifyDataSetChanged();
	}
	
	private void setStringFilter() {
		InputFilter alphaNumericFilter = new StringFilter(mContext).allowAlphanumericHangul;
	}
	
	/**
	 * Sends uid, band code, page number and page size along with the device headers, then shows a
	 * progress dialog that mHandler hides.
	 */
	private void reqBandNoticeListTask(String bandCode) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uifUid", getUifUid());
		param.put("bandCode", bandCode);
		param.put("startPageNo", PAGENO);
		param.put("pageSize", PAGESIZE);
        
		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/notice/bandNoticeList", REQ_BAND_NOTICE_LIST, getHeadersNetParams(mContext), param).execute();
		CommonUtils.showDialog(mContext);
		
		// Cleared right after sending, so the scroll listener waits until a reply sets it again.
		this.loadingMore = false;
	}
	
	/**
	 * Bound to the main looper, so list and toast updates run on the UI thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {

		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			try {
				// The dialog is hidden and the refresh indicator stopped for every message, before
				// the request id is checked.
				CommonUtils.hideDialog();
				
				mListView.onRefreshComplete();
				
				if (what == REQ_BAND_NOTICE_LIST) {
					// Only a received reply that isMsgSuccessOrFail accepts is parsed; a failed or
					// any other status shows the same retry toast.
					if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
						String rsp = (String) msg.obj;
						rsp = StringUtil.arrowStringReplace(rsp);
						CLog.d("TONE", rsp);
						
						if(CommonUtils.isMsgSuccessOrFail(mContext, rsp)) {
							addNoticeListJson(rsp);
							mAdapter.setItems(mItems);
							mAdapter.notifyDataSetChanged();
						}
					} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * 밴드 공지 포맷
	 * 
	 * @param jsonStr
	 */
	public void addNoticeListJson(String jsonStr) {

		// Returns before isPulltoRefresh is reset at the end of this method, so the next reply
		// still clears the list.
		if(jsonStr == null || jsonStr.length() < 1) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// On refresh both the adapter and mItems are cleared. Later pages are appended to mItems,
		// and the adapter is then given the same list again.
		if(isPulltoRefresh) {
			mItems.clear();
			mAdapter.listClear();
		}
		
    	try {
    		JSONObject jo = new JSONObject(jsonStr);
    		// LIST is read before RESULT, so a reply without LIST goes to the catch even when
    		// RESULT reports a failure.
    		JSONArray resultlist = new JSONArray(jo.getString("LIST"));
    		String result = jo.getString("RESULT");
    		if ("SUCCESS".equals(result)) {
    			// A full page means more may follow, e.g. with PAGESIZE 10, 10 entries set
    			// loadingMore and 7 entries clear it.
    			if(Integer.parseInt(PAGESIZE) <= resultlist.length()) 
    				this.loadingMore = true;
    			else 
    				this.loadingMore = false;
    			
    			for (int i = 0; i < resultlist.length(); i++) {
    				// Fields are matched by name, ignoring case; names not listed below are
    				// skipped.
    				JSONArray items = resultlist.getJSONObject(i).names();
    				
    				CLog.d("TONE", "item   : " + items);
    				
    				BandNoticeVo vo = new BandNoticeVo();
    				
    				// Preset to this list's band code and overwritten only if the entry has its
    				// own BAND_CODE.
    				vo.setBAND_CODE(mBandCode);
	 				for(int j = 0; j < items.length(); j++) {
	 					String itemName = items.getString(j);
	 					// A missing value becomes "" through optString before checkNull is
	 					// applied.
	 					String itemValue = CommonUtils.checkNull(resultlist.getJSONObject(i).optString(items.getString(j), ""));
	 					
	 					CLog.d("TONE", i + " / " + j + "  " + itemName + "  :  " + itemValue);
	 					if("UIF_UID".equalsIgnoreCase(itemName)) {
	 						vo.setUIF_UID(itemValue);
	 					} else if("NTC_CODE".equalsIgnoreCase(itemName)) {
	 						vo.setNTC_CODE(itemValue);
						} else if("BAND_CODE".equalsIgnoreCase(itemName)) {
							vo.setBAND_CODE(itemValue);
						} else if("REG_DATE".equalsIgnoreCase(itemName)) {
							vo.setREG_DATE(itemValue);
						} else if("UIF_NAME".equalsIgnoreCase(itemName)) {
							vo.setUIF_NAME(itemValue);
						} else if("NTC_TITLE".equalsIgnoreCase(itemName)) {
							vo.setNTC_TITLE(itemValue);
						} else if("NTC_CONTENT".equalsIgnoreCase(itemName)) {
							// Notice content arrives encrypted and is stored decrypted.
							vo.setNTC_CONTENT(AES128NewChiper.AESDecryption(itemValue));
						} else if("NTC_FILE_YN".equalsIgnoreCase(itemName)) {
							vo.setNTC_FILE_YN(itemValue);
						} else if("NTC_IDENTIFY".equalsIgnoreCase(itemName)) {
							vo.setNTC_IDENTIFY(itemValue);
						} else if("USER_INFO".equalsIgnoreCase(itemName)) {
							// The nested user info is parsed into its own object.
							vo.setUserInfo(JsonParseUtils.getUserInfoJsonParse(itemValue));
						}
	 				}
	 				mItems.add(vo);
    			}
    			
    			// The page number advances only after a non-empty page, e.g. "1" becomes "2"; an
    			// empty page repeats the same page number next time.
    			if(resultlist.length() > 0) 
        			PAGENO = String.valueOf(Integer.valueOf(PAGENO) + 1);
    		} else {
    			Toast.makeText(mContext, jo.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
    		}
    		
    		// The empty-state view follows the total accumulated list, not just this page.
    		if(mItems.size() > 0) {
    			nonDataCommunityNoticeLinear.setVisibility(View.GONE);
    		} else {
    			nonDataCommunityNoticeLinear.setVisibility(View.VISIBLE);
    		}
    		
    	} catch(Exception e){
    		Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    	}
    	
    	// Reset after every parse, whether it succeeded or not, so later pages are appended.
    	isPulltoRefresh = false;
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			// The tapped position is kept for changeList, while the item itself is looked up with
			// the row id cast to int.
			selectPosition = position;
			
			BandNoticeVo vo = (BandNoticeVo) mAdapter.getItem((int) id);
			// Marks the notice as "Y" locally before opening it; the notify below redraws the row.
			vo.setNTC_IDENTIFY("Y");
			Intent intent = new Intent(mContext, BandNoticeDetailActivity.class);
			intent.putExtra("memType", mMemType);
			intent.putExtra("bandCode", mBandCode);
			intent.putExtra("bandName", mBandName);
			intent.putExtra("data", vo);
			// Request code 6001 identifies this detail screen's result to the hosting activity.
			mAct.startActivityForResult(intent, 6001);
			mAdapter.notifyDataSetChanged();
		}
	};
	
	public void showNoticeDetail(BandListVo vo, BandPollListVo poll, String title) {
		
	}
	
	
	protected String getServerUrl(String path) {
		String url = mContext.getResources().getString(R.string.url);
		return url + path;
	}

	
	/**
	 * Same device headers as getHeadersNetParams, built as name/value pairs; an exception is
	 * logged and the pairs added so far are returned.
	 */
	List<NameValuePair> getBasicNetParams(Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
			params.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
			params.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
			params.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
			params.add(new BasicNameValuePair("X-Auth-ID",
			ComPreference.getInstance().getConfigValue("registration_id")));
			params.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, "")));
		} catch(Exception e) {
			CLog.e("TONE", e.toString());
		}
		
		return params;
	}
	
	/**
	 * Headers sent with each notice request; besides device data it adds the login user's top
	 * class code, and an exception stops filling, returning the entries already put.
	 */
	protected HashMap<String, String> getHeadersNetParams(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		
		try {
			params.put("X-Device-OS", CDeviceInfo.getOS());
			params.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
			params.put("X-Device-Model", CDeviceInfo.getDeviceModel());
			params.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
			params.put("X-Auth-ID",
			ComPreference.getInstance().getConfigValue("registration_id"));
			params.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
			
			params.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
		} catch (Exception e) {
			CLog.d("ExActivity", e.toString());
		}
		
		return params;
	}
	
	/**
	 * Read from preferences and sent as the uifUid request parameter.
	 */
	protected String getUifUid() {
		return ComPreference.getInstance().getConfigValue("uifUid");
	}
}
