/*
 * Shows the user's saved links in a pull-to-refresh list, loads them from the server a page at a
 * time, and lets the user open, edit or delete each one. The constructor wires the list, its
 * listeners and a floating create button, then requests page one. Every server reply comes back
 * through mHandler on the main thread, which hands list data to addFavoritesListJson and reloads
 * everything after a delete. PAGENO, PAGESIZE, loadingMore and isPulltoRefresh are shared by the
 * refresh, scroll and parse steps and together drive paging. rowPosition carries the chosen row
 * from a long press into the edit and delete dialogs.
 */
package kr.fentevex.korusmessenger.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.favorites.FavoritesCreateActivity;
import kr.fentevex.korusmessenger.favorites.vo.FavoritesVO;
import kr.fentevex.korusmessenger.tab.service.FavoritesService;
import kr.fentevex.korusmessenger.tab.service.FavoritesServiceImpl;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.DragListener;
import kr.fentevex.korusmessenger.util.view.LongClickListener;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FavoritesList implements View.OnClickListener {
	
	/*UI*/
	Activity 						mAct;
	Context							mContext;
	View 							mView;
	private PullToRefreshListView  	mListView;
	private FavoritesAdapter 	  	mAdapter;
	LinearLayout					nonDataFavoritesTabLinear;	
	private ImageView img_maintab_favorites;
	RelativeLayout relative_favorites;
	
	/*DATA*/
	private FavoritesService		mService;
	private HttpPostClientAsync 	cNet;	// 네트워크 처리를 위한 객체
	/**
	 * Kept as a string because it goes straight into the request map; addFavoritesListJson moves
	 * it forward by one after each non-empty page.
	 */
	private String 					PAGENO	   = "1"; 		// 현재 요청 페이지 번호
	private String 					PAGESIZE   = "20"; 		// 한번에 조회하는 데이터 개수	
	/**
	 * Set to true by addFavoritesListJson only when a full page arrived, and cleared by the scroll
	 * listener before it asks for the next page, so one scroll to the bottom sends at most one
	 * request.
	 */
	private boolean 				loadingMore = false;	// 스크롤링 처리	
	/**
	 * When true, the next parsed reply replaces the list instead of being appended to it.
	 */
	private boolean					isPulltoRefresh = false; 
	
	/**
	 * Request codes passed with each call; mHandler compares msg.what against them to tell a list
	 * reply from a delete reply.
	 */
	int								REQ_FAVORITES_LIST	 = 1000;
	int								REQ_DELETE_FAVORITES = 1001;
	/**
	 * Index of the row the user long-pressed; read later by both dialogs when they fetch the item.
	 */
	int 							rowPosition = 0;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Uses the adapter's row id, not the position argument, as the index into the service
			// list.
			FavoritesVO loVO = mService.getListOne((int)id);
			
			try {
				Intent goIntent = new Intent(Intent.ACTION_VIEW);
				// The stored URL is opened by any app that handles ACTION_VIEW; if parsing or
				// launching throws, a toast asks the user to check the URL.
				goIntent.setData(Uri.parse(loVO.getLucUrl()));
				mAct.startActivity(goIntent);
			} catch (Exception e) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.Please_check_the_URL_path),Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Stored before the dialog opens because the dialog callbacks run later and have no
			// other way to know the row.
			rowPosition = (int) id;			
			dialogConfirm();			
			return true;
		}
	};
	
	/**
	 * Passed to the adapter so a long press from inside a row can reach the same edit/delete
	 * dialog by URL.
	 */
	FavoritesEvent mEventProc = new FavoritesEvent() {
		@Override
		public void onFavoritesLongClick(String lucUrl) {

			List<FavoritesVO> list = mService.getListAll();
			// Takes the first entry whose URL equals the given one, so duplicate URLs resolve to
			// the earliest row.
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getLucUrl().equals(lucUrl)){
					rowPosition = i;
					break;
				}				
			}			
			dialogConfirm();			
		}
	};
	
	// Creates a handler for incoming network messages
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage (Message msg) {
			int msgWhat = msg.what;
			// The progress dialog and the pull-to-refresh spinner are ended for every reply,
			// successful or not, before the result is checked.
			CommonUtils.hideDialog();
			mListView.onRefreshComplete();

			if(msgWhat == REQ_FAVORITES_LIST){	
				
				if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
					
					// 데이터 파싱 처리~!
					String response = (String) msg.obj;
					// The text is passed through StringUtil.arrowStringReplace before both the
					// success check and the JSON parse.
					response = StringUtil.arrowStringReplace(response);
					
					if (CommonUtils.isMsgSuccessOrFail(mContext, response)) {					
						addFavoritesListJson(response);
					}
					
				} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
					
					Toast.makeText(mContext, mContext.getResources()
									.getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
					
				} else {
					
					Toast.makeText(mContext, mContext.getResources()
									.getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
				}				
				
			} else if(msgWhat == REQ_DELETE_FAVORITES){				
				if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {					
					
					// 데이터 파싱 처리~!
					String response = (String) msg.obj;
					response = StringUtil.arrowStringReplace(response);
					
					if (CommonUtils.isMsgSuccessOrFail(mContext, response)) {
						// After a delete succeeds the whole list is reloaded from page one rather
						// than removing the row locally.
						initFavorites();
						Toast.makeText(mContext, mContext.getResources().getString(R.string.Link_address_has_been_deleted),Toast.LENGTH_SHORT).show();
					}					
					
				} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
					
					Toast.makeText(mContext, mContext.getResources()
							.getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();					
				} else {
					
					Toast.makeText(mContext, mContext.getResources()
									.getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();					
				}
			}
		}
	};
	
	public FavoritesList(Activity act, Context context, View view){
		
		this.mAct = act;
		this.mContext = context;
		mService = new FavoritesServiceImpl();
		
		/*UI 초기화 */
		mListView = (PullToRefreshListView) view.findViewById(R.id.activity_favorites_tab_listview); 
		// The adapter and this class share one mService, so clearing or filling the service list
		// is what the adapter draws after notifyDataSetChanged.
		mAdapter = new FavoritesAdapter(mAct, mContext, mService, mEventProc); 
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemClickListener);
		mListView.setOnItemLongClickListener(itemLongClickListener);
		img_maintab_favorites = (ImageView)view.findViewById(R.id.img_maintab_favorites);
		img_maintab_favorites.setOnClickListener(this);
		
		nonDataFavoritesTabLinear = (LinearLayout)view.findViewById(R.id.nonDataFavoritesTabLinear);
		// Hidden until a parsed reply shows the list is empty.
		nonDataFavoritesTabLinear.setVisibility(View.GONE);
		
		relative_favorites = (RelativeLayout)view.findViewById(R.id.relative_favorites);
		
		// Sent before the refresh and scroll listeners are attached; isPulltoRefresh is still
		// false here, so the first page is appended to the empty list.
		reqFavoritesListTask();

		mListView.setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull resets paging to page one of 20, clears the rows at once so the
						// old list vanishes, and marks the reply to replace the list.
						PAGESIZE = "20";
						PAGENO = "1";
						isPulltoRefresh = true;
						mService.listClear();
						mAdapter.notifyDataSetChanged();
						reqFavoritesListTask();
					}
				});
		
		// Add an end-of-list listener
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// True when the last row is on screen, e.g. first visible 15 plus 5 visible equals
				// 20 total.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if(!loadingMore) return;
														
					// A list shorter than one page means the server has no more rows, so no
					// request is made.
					if(mService.getListCount() < Integer.parseInt(PAGESIZE)){
						return;
					}
					loadingMore = false;
					
					isPulltoRefresh = false;					
					reqFavoritesListTask();
				}				
			}
			
		});
		
		// 마이 플로팅 버튼 드래그 롱클릭 추가 형목
		this.img_maintab_favorites.setOnLongClickListener(new LongClickListener());
		// The tag must be set before dragAndDropImageView, which builds its preference keys from
		// it.
		this.img_maintab_favorites.setTag("img_favorites_create");
		this.relative_favorites.setOnDragListener(new DragListener(mContext));
		dragAndDropImageView(this.img_maintab_favorites);
	}
	
	/*dnd*/
		private void dragAndDropImageView(View view) {
			// Reads two saved integers keyed by the view's tag plus "R" and plus "B" and uses them
			// as right and bottom margins; the button is moved only when both are non-zero,
			// otherwise it keeps its layout from XML.
			int color = ComPreference.getInstance().getConfigInt(view.getTag()
					.toString() + "R");
			int color2 = ComPreference.getInstance().getConfigInt(
					view.getTag().toString() + "B");

			if(color != 0 && color2 != 0) {
				android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, color, color2);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				view.setLayoutParams(layoutParams);
			}
		}
	
		/**
		 * Public entry for a full reload: unlike the pull listener it also clears loadingMore and
		 * hides the empty-state view before asking for page one.
		 */
		public void initFavorites(){
			loadingMore = false;
			PAGESIZE = "20";
			PAGENO = "1";
			isPulltoRefresh = true;
			mService.listClear();
			mAdapter.notifyDataSetChanged();
			nonDataFavoritesTabLinear.setVisibility(View.GONE);
			reqFavoritesListTask();
		}
		
		/**
		 * Edits only the first entry whose lucLid matches and redraws; nothing is sent to the
		 * server here.
		 */
		public void changeFavoritesList(String lucLid, String lucName, String lucUrl){
			
			List<FavoritesVO> list = mService.getListAll();
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getLucLid().equals(lucLid)){
					list.get(i).setLucName(lucName);
					list.get(i).setLucUrl(lucUrl);
					break;
				}				
			}
			
			mAdapter.notifyDataSetChanged();
		}
	
	/**
	 * 즐겨찾기 목록을 요청한다. : API 호출
	 */
	private void reqFavoritesListTask() {
		HashMap<String, String> params = new HashMap<String, String>();
		
		// The user id comes from preferences; the page number and size are the current paging
		// state.
		params.put("uifUid", getUifUid());
		params.put("startPageNo", PAGENO); // 현재페이지
		params.put("pageSize", PAGESIZE);

		// The reply goes to mHandler with REQ_FAVORITES_LIST, so it ends up in
		// addFavoritesListJson.
		new RetrofitPostClientAsync(mContext, mHandler, 
				mContext.getResources().getString(R.string.url),
				"/mobile/favorites/favoritesList", REQ_FAVORITES_LIST, 
				getHeadersNetParams(mContext), params).execute();
	}

	/**
	 * 즐겨찾기 삭제 : API 호출
	 */
	private void reqDeleteFavoritesPushTask(String lucLid) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("uifUid", getUifUid());
		// Only the row's lucLid identifies the link to delete.
		params.put("lucLid", lucLid);

		new RetrofitPostClientAsync(mContext, mHandler, 
				mContext.getResources().getString(R.string.url),
				"/mobile/favorites/deleteFavorites", REQ_DELETE_FAVORITES, 
				getHeadersNetParams(mContext), params).execute();
	}
	
	/**
	 * 서버에서 수신된 즐겨찾기 데이터를 목록에 반영한다.
	 * @param jsonString
	 */
	public void addFavoritesListJson(String jsonString) {
		// A null or empty reply skips parsing and shows the network error toast.
		if (jsonString != null && jsonString.length() >= 1) {
			// 새로고침 Flag  값 확인후 초기화
			if(isPulltoRefresh){
				// Cleared here as well as on pull, so rows that came in before the reply are
				// dropped and not shown twice.
				mService.listClear();
			}
			
			try {
				// The service fills its own list; the same text is parsed again below only to
				// count the rows in "LIST".
				mService.addFavoritesListJson(jsonString);
				
				JSONObject _jsonObj = new JSONObject(jsonString);
				JSONArray _jsonArray = new JSONArray(_jsonObj.getString("LIST"));
				
				if(_jsonArray.length() > 0){	
					// Example: with PAGENO "1" and 20 rows returned, PAGENO becomes "2"; with 0
					// rows it stays "1".
					PAGENO = String.valueOf(Integer.valueOf(PAGENO).intValue()+1);
				}								
				
				// Example: with PAGESIZE "20", 20 rows sets loadingMore so scrolling asks for
				// more, while 7 rows clears it.
				if(Integer.parseInt(PAGESIZE) <= _jsonArray.length()){		
					loadingMore = true;
				} else {
					loadingMore = false;
				}							
				
				if(mService.getListCount() > 0){
					nonDataFavoritesTabLinear.setVisibility(View.GONE);	
				} else {
					nonDataFavoritesTabLinear.setVisibility(View.VISIBLE);	
				}
				
				mAdapter.notifyDataSetChanged();
				
			} catch (Exception e) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
			}			
		} else {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
		}
	}
	

	protected String getServerUrl(String method) {
		return mContext.getResources().getString(R.string.url) + method;
	}
		
	List<NameValuePair> getBasicNetParams(Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();


		// One try covers every entry, so if a lookup throws, the pairs added before it are still
		// returned and the rest are dropped without a log.
		try {
			params.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
			params.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
			params.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
			params.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
			params.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));

			params.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, "")));
			params.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));


		} catch (Exception e) {

		}

		return params;
	}
	
	/**
	 * Same device and user fields as getBasicNetParams but as a map for the Retrofit client; a
	 * failure is logged and the partial map is still sent.
	 */
	protected HashMap<String, String> getHeadersNetParams(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();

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

	@Override
	public void onClick(View view) {

		if(view == img_maintab_favorites) {
			Intent intent = new Intent(mContext,FavoritesCreateActivity.class);			
			// 9200 is the request code for a new link; editing uses 9201.
			mAct.startActivityForResult(intent, 9200);			
		}
	}
	
	public void dialogConfirm() {
		
		// Item 0 of this array opens the edit screen and item 1 the delete confirmation; any other
		// index does nothing.
		String[] items = mContext.getResources().getStringArray(R.array.favorites_array);		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);		
		dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The item is looked up when an option is chosen, using the rowPosition set by the
				// last long press.
				FavoritesVO loVO = mService.getListOne(rowPosition);
				
				if(which == 0){
									
					Intent intent = new Intent(mContext, FavoritesCreateActivity.class);
					// The whole item is passed so the create screen opens filled in for editing.
					intent.putExtra("data", loVO);	
					mAct.startActivityForResult(intent, 9201);
					
				} else if(which == 1){
					dialogDeleteFavoritesConfirm();
				}
			}
		});
		 
		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}
	
	public void dialogDeleteFavoritesConfirm() {
		
		// 문자열 리소스 
		String strMsg = mContext.getResources().getString(R.string.Are_you_sure_you_want_to_delete_the_link_address);
		String strBtn = mContext.getResources().getString(R.string.confirmation);
		String strCancel = mContext.getResources().getString(R.string.cancel);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
		builder
				.setMessage(strMsg)
				.setCancelable(false)
				.setPositiveButton(strBtn,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// 즐겨찾기 삭제 
								FavoritesVO loVO = mService.getListOne(rowPosition);
								// Sends the delete request; the list changes only when mHandler
								// gets a successful reply.
								reqDeleteFavoritesPushTask(loVO.getLucLid());
							}
						}).setNegativeButton(strCancel, 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Callback the adapter uses to report a long press on a row, by that row's URL.
	 */
	public interface FavoritesEvent {
		void onFavoritesLongClick(String lucUrl);
	}	

}
