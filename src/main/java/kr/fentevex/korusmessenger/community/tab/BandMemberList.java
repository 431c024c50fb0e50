/*
 * Drives a community's member list inside a view it is handed: it wires a search box and button,
 * an add button, a pull-to-refresh list, and a tap on a row that opens that user's profile. Every
 * server call goes through RetrofitPostClientAsync with mHandler and a request code, and mHandler
 * branches on msg.what. A member-list reply replaces mItems and pushes them to the adapter.
 * Accept, reject, re-request, cancel and forced-withdrawal replies show a toast and then fetch the
 * list again with the current search text. The adapter reports row actions back through
 * mAcceptOrRejectEventProc, and forced withdrawal asks for confirmation first.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.CMemberInfo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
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

/**
 * Owns no layout of its own: it finds its widgets in the view given to the constructor, so that
 * view must contain every id looked up there.
 */
public class BandMemberList {

	/**
	 * Request codes are passed to RetrofitPostClientAsync and read back in mHandler as msg.what,
	 * so each must stay distinct for the if-chain there to route replies correctly.
	 */
	int REQ_BAND_MEMBER_LIST 		= 1;
	int REQ_JOIN_ACCEPT			= 3;	//커뮤니티 가입 요청을 수락
	int REQ_JOIN_REJECT			= 4;	//커뮤니티 가입 거절
	int REQ_JOIN_RE_REQUST	    = 5;	//커뮤니티 재신청 요청
	int REQ_JOIN_REQUST_CANCEL	= 6;	//커뮤니티 가입 요청 취소
	int REQ_BAND_FORCE_WITHDRAWAL	= 7;	//커뮤니티 강제 탈퇴

	View mView;
	Context mContext;
	Activity mAct;
	EditText edt_user_search;
	ImageView btn_user_send;
	
	ImageView img_band_member_add;
	
	PullToRefreshListView mListView;
	BandMemberListAdaper mAdapter;
	
	/**
	 * The same list is handed to the adapter by setItems and indexed by the row click listener, so
	 * it is cleared and refilled in place rather than replaced.
	 */
	ArrayList<CMemberInfo> mItems;
	String mBandCode = "";
	/**
	 * May start empty; addMemberListJson then fills it from the row whose uid matches the
	 * logged-in user, and mHandler passes it to the adapter after each list load.
	 */
	String mMemberType = "";
	BandTabListActivity.BandTabEvent mEventProc;
	private RelativeLayout relative_band_member;
	
	/**
	 * Wiring is finished here, but no request is sent; the first load happens only when
	 * initMemberList, a search or a pull-to-refresh runs.
	 */
	public BandMemberList(Activity act, Context con, View view, String bandCode, String memberType, BandTabListActivity.BandTabEvent eventProc) {
		mAct = act;
		mContext = con;
		mView = view;
		mBandCode = bandCode;
		mMemberType = memberType;
		mEventProc = eventProc;
		mItems = new ArrayList<CMemberInfo>();
		
		edt_user_search = (EditText)mView.findViewById(R.id.edt_user_search);
		edt_user_search.setPrivateImeOptions("defaultInputmode=korean; ");
		edt_user_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// The keyboard's search action sends the same request as the button, but without
				// showing the progress dialog; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					reqBandListTask(mBandCode , edt_user_search.getText().toString());
					return true; // consume.
	            }
				
				return false;
			}
		});
		
		btn_user_send = (ImageView)mView.findViewById(R.id.btn_user_send);
		btn_user_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reqBandListTask(mBandCode , edt_user_search.getText().toString());
				// The progress dialog opened here is closed by mHandler when any reply arrives,
				// whatever its code or status.
				CommonUtils.showDialog(mContext);
				CommonUtils.hideKeyBoard(mContext, edt_user_search);
			}
		});
		
		img_band_member_add = (ImageView)mView.findViewById(R.id.img_band_member_add);
		img_band_member_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adding members is left to the hosting screen's event object, which receives only
				// the band code.
				mEventProc.MemberAddTask(mBandCode);
			}
		});
		
		mListView = (PullToRefreshListView)mView.findViewById(R.id.listview_band_member);
		mAdapter = new BandMemberListAdaper(mAct, mContext , mAcceptOrRejectEventProc);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing before the request empties the visible list at once; mHandler's
				// onRefreshComplete later stops the refresh spinner.
				mItems.clear();
				mAdapter.notifyDataSetChanged();
				reqBandListTask(mBandCode , edt_user_search.getText().toString());
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mItems != null && mItems.size() > 0){
					
					// List positions are one ahead of mItems indexes, so a tap at position 1 reads
					// mItems.get(0).
					CMemberInfo obj = mItems.get(position - 1);
					String myUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
					
					UserInfo targetUser = new UserInfo();
					targetUser.setUifPicture(obj.getUifPicture());
					targetUser.setUifName(obj.getUifName());
					targetUser.setUifUid(obj.getUifUid());
					
					// Tapping your own row does nothing; any other row opens that user's profile.
					if(!myUid.equals(obj.getUifUid())){
						dialogTimeLineOrMsg(targetUser);
					}
				}
			}
		});
		// A string resource set to exactly "YES" switches on the input filter for the search box.
		if (mContext.getResources().getString(R.string.keyboard_special_character).equals("YES")) {
			setStringFilter();
		}

		//DnD
		relative_band_member = (RelativeLayout)mView.findViewById(R.id.relative_band_member);
		// A long press starts a drag of the add button, the container's DragListener handles the
		// drop, and the tag becomes the preference key prefix read in dragAndDropImageView.
		img_band_member_add.setOnLongClickListener(new LongClickListener());
		img_band_member_add.setTag("img_band_member_add");
		relative_band_member.setOnDragListener(new DragListener(mContext));
		dragAndDropImageView(img_band_member_add);
	}

	/**
	 * Despite its name, shows no dialog: it opens UserProfileActivity directly with the target uid
	 * and an empty orgCode.
	 */
	public void dialogTimeLineOrMsg(UserInfo obj) {

		Intent intent = new Intent(mContext, UserProfileActivity.class);
		intent.putExtra("targetid", obj.getUifUid());
		intent.putExtra("orgCode", "");
		mAct.startActivity(intent);
	}

	/** 이미지 뷰 드래그 / 저장 된 마진 설정 **/
	private void dragAndDropImageView(View v) {
		// Keys are built from the view's tag plus a side letter, so the add button reads
		// "img_band_member_addR" and "img_band_member_addB".
		int r = ComPreference.getInstance().getConfigInt(v.getTag().toString() + "R");
		int b = ComPreference.getInstance().getConfigInt(v.getTag().toString() + "B");
		// Zero is taken to mean nothing was saved, so a stored margin of 0 on either side leaves
		// the layout from XML in place.
		if (r != 0 && b != 0) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Right and bottom margins, together with the bottom and right alignment rules, anchor
			// the button at that distance from the parent's bottom-right corner.
			layoutParams.setMargins(0, 0, r, b);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			v.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Loads the whole list with an empty keyword and ignores any text still in the search box.
	 */
	public void initMemberList(){
		if(mItems != null){
			mItems.clear();
			mAdapter.notifyDataSetChanged();
		}
		reqBandListTask(mBandCode, "");
	}
	
	/**
	 * 특수문자 차단
	 */
	private void setStringFilter() {
		StringFilter stringFilter = new StringFilter(mContext);
		InputFilter[] FilterArray = new InputFilter[] { stringFilter.allowAlphanumericHangul};
		// setFilters replaces any filters already on the field, such as a length limit from the
		// layout, with only this one.
		edt_user_search.setFilters(FilterArray);
	}

	/**
	 * Bound to the main looper so the toasts and adapter updates for async replies run on the UI
	 * thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			try {
				// Done before any branching so the progress dialog and refresh spinner stop even
				// when a reply fails or has an unknown code.
				CommonUtils.hideDialog();
				mListView.onRefreshComplete();
				
				if(what == REQ_BAND_MEMBER_LIST)
				{
					if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {

						String resultValue = (String) msg.obj;
						resultValue = StringUtil.arrowStringReplace(resultValue);
						CLog.d("TONE" , resultValue );

						// Only a reply that this check accepts replaces the list; otherwise the
						// previous items stay on screen.
						if (CommonUtils.isMsgSuccessOrFail(mContext, resultValue)) {
							// Clearing first makes each reply replace the list instead of
							// appending to it.
							mItems.clear();
							
							addMemberListJson(resultValue);
							
							// Set after parsing because addMemberListJson may have just filled in
							// an empty mMemberType.
							mAdapter.setMyMemType(mMemberType);
							mAdapter.setItems(mItems);
							mAdapter.notifyDataSetChanged();
						}
					}
		            else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
		            	Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again) ,Toast.LENGTH_SHORT).show();
		            }
		            else {
		            	Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again) ,Toast.LENGTH_SHORT).show();
		            }
				}
				else if(what == REQ_JOIN_ACCEPT){
					// For the join and withdrawal actions only a successful status is handled;
					// other statuses only close the dialog and spinner.
					if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) 
					{
						String resultValue = (String) msg.obj;
						resultValue = StringUtil.arrowStringReplace(resultValue);
						CLog.d("TONE" , resultValue );

						if (CommonUtils.isMsgSuccessOrFail(mContext, resultValue)) 
						{
							Toast.makeText(mContext, mContext.getResources().getString(R.string.accepted_to_join_the_community), Toast.LENGTH_SHORT).show();
							// Reloads with the text now in the search box, so an active search
							// filter is kept.
							reqBandListTask(mBandCode , edt_user_search.getText().toString());
						}
					}
				}
				else if(what == REQ_JOIN_REJECT){
					if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) 
					{
						String resultValue = (String) msg.obj;
						resultValue = StringUtil.arrowStringReplace(resultValue);
						CLog.d("TONE" , resultValue );

						if (CommonUtils.isMsgSuccessOrFail(mContext, resultValue)) 
						{
							Toast.makeText(mContext, mContext.getResources().getString(R.string.I_declined_to_join_the_community), Toast.LENGTH_SHORT).show();
							reqBandListTask(mBandCode , edt_user_search.getText().toString());
						}
					}
				}
				else if(what == REQ_JOIN_RE_REQUST){
					if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) 
					{
						String resultValue = (String) msg.obj;
						resultValue = StringUtil.arrowStringReplace(resultValue);
						CLog.d("TONE" , resultValue );

						if (CommonUtils.isMsgSuccessOrFail(mContext, resultValue)) 
						{
							Toast.makeText(mContext, mContext.getResources().getString(R.string.alarm_join_the_community_has_requested), Toast.LENGTH_SHORT).show();
							reqBandListTask(mBandCode , edt_user_search.getText().toString());
						}
					}
				}
				else if(what == REQ_JOIN_REQUST_CANCEL){
					if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) 
					{
						String resultValue = (String) msg.obj;
						resultValue = StringUtil.arrowStringReplace(resultValue);
						CLog.d("TONE" , resultValue );

						if (CommonUtils.isMsgSuccessOrFail(mContext, resultValue)) 
						{
							Toast.makeText(mContext, mContext.getResources().getString(R.string.community_You_have_canceled_your_request_to_join_the_community), Toast.LENGTH_SHORT).show();
							reqBandListTask(mBandCode , edt_user_search.getText().toString());
						}
					}
				}
				else if(what == REQ_BAND_FORCE_WITHDRAWAL){
					if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) 
					{
						String resultValue = (String) msg.obj;
						resultValue = StringUtil.arrowStringReplace(resultValue);
						CLog.d("TONE" , resultValue );

						if (CommonUtils.isMsgSuccessOrFail(mContext, resultValue)) {

							//커뮤니티 탈퇴
							Toast.makeText(mContext, mContext.getResources().getString(R.string.community_we_leave), Toast.LENGTH_SHORT).show();

							reqBandListTask(mBandCode , edt_user_search.getText().toString());

							// Sends a local broadcast with action "data" and extra "bandReload";
							// because it is sent synchronously, the receivers run before this call
							// returns.
							Intent intent = new Intent("data");
							intent.putExtra("data", "bandReload");
							LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
						}
					}
				}
			}
			catch(Exception e) {
				CommonUtils.hideDialog();
			}
		}
	}; 
	
	/**
	 * Returns the live list shared with the adapter, so changes made by callers show up on the
	 * next notify.
	 */
	public ArrayList<CMemberInfo> getMemberItems() 
	{
		return mItems;
	}
	
	/**
	 * Gives the uid of the first member whose memType is "2", or an empty string when none is
	 * found or the list is null.
	 */
	public String getMemberReaderTid() {
		String tid = "";
		if (mItems != null) {
			for (int i = 0; i < mItems.size(); i++) {
				if ("2".equalsIgnoreCase(mItems.get(i).getMemType())) 
				{
					tid = mItems.get(i).getUifUid();
					break;
				}
			}
		}
		return tid;
	}
	
	/**
	 * Expects an object whose USER_INFO field holds an array of member objects; a null or empty
	 * reply shows the network error toast instead.
	 */
	public void addMemberListJson(String sendData) {
		if(sendData != null && sendData.length()>=1){
			try {
				JSONObject jsonObj = new JSONObject(sendData);
				// getString on an array value returns its JSON text, which is then parsed again as
				// an array.
				JSONArray jArray = new JSONArray(jsonObj.getString("USER_INFO"));

				for (int i = 0; i < jArray.length(); i++) {
					JSONArray key = null;
					key = jArray.getJSONObject(i).names();
					CLog.d("TONE" , "item   : " + key);

					CMemberInfo obj = new CMemberInfo();
	
					// Matching known keys without regard to case fills a CMemberInfo; unknown keys
					// are ignored, and absent keys leave that field unset.
					for (int j = 0; j < key.length(); j++) {
						String keyName = key.getString(j);

						// optString with an empty default means a key present with no usable value
						// comes out as an empty string.
						String keyValue = jArray.getJSONObject(i).optString(key.getString(j), "");
						keyValue = CommonUtils.checkNull(keyValue);

						
						CLog.d("TONE" , i + " / " + j + "  " +  keyName + "  :  " + keyValue );
						if ("uifUid".equalsIgnoreCase(keyName)) {
							obj.setUifUid(keyValue);
						}
						else if ("uifName".equalsIgnoreCase(keyName)) {
							obj.setUifName(keyValue);
						}
						else if ("cgpName".equalsIgnoreCase(keyName)) {
							obj.setCgpName(keyValue);
						}
						else if ("uifPicture".equalsIgnoreCase(keyName)) {
							obj.setUifPicture(keyValue);
						}
						else if ("uifGrade".equalsIgnoreCase(keyName)) {
							obj.setUifGrade(keyValue);
						}
						else if ("uifPosition".equalsIgnoreCase(keyName)) {
							obj.setUifPosition(keyValue);
						}
						else if ("uifTitle".equalsIgnoreCase(keyName)) {
							obj.setUifTitle(keyValue);
						}
						else if ("bandCode".equalsIgnoreCase(keyName)) {
							obj.setBandCode(keyValue);
						}
						else if ("regDate".equalsIgnoreCase(keyName)) {
							obj.setRegDate(keyValue);
						}
						else if ("accessDate".equalsIgnoreCase(keyName)) {
							obj.setAccessDate(keyValue);
						}
						else if ("memType".equalsIgnoreCase(keyName)) {
							obj.setMemType(keyValue);
						}
						else if ("ubsMyStatus".equalsIgnoreCase(keyName)) {
							obj.setUbsMystatus(keyValue);
						}
						else if ("ubsStatus".equalsIgnoreCase(keyName)) {
							obj.setUbsStatus(keyValue);
						}
						else if ("ccmTopClassCode".equalsIgnoreCase(keyName)) {
							obj.setCcmTopClassCode(keyValue);
						}
						else if ("ccmTopClassName".equalsIgnoreCase(keyName)) {
							obj.setCcmTopClassName(keyValue);
						}
						else if ("cgpFullName".equalsIgnoreCase(keyName)) {
							obj.setCgpFullName(keyValue);
						}
					}
	
					
					// Created lazily, so a null list never stops parsing.
					if (mItems == null) 
					{
						mItems = new ArrayList<CMemberInfo>();
					}
					
					mItems.add(obj);
					// When the caller's member type is still unknown, it is taken from the entry
					// whose uid equals getUifUid; if that entry has memType "1", mMemberType
					// becomes "1".
					if (mMemberType == null || mMemberType.equals("")) 
					{
						if (obj.getUifUid().equals(getUifUid())) {
							mMemberType = obj.getMemType();
						}
					}
				}
			} catch (Exception e) {
				// A parse error is only logged, and rows added before the failure stay in mItems.
				CLog.d("TONE" , e.toString());
			}
		} else {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Appends the path to the base URL resource; for example "/x" is added to the end of that
	 * string.
	 */
	protected String getServerUrl(String path) {
		return mContext.getResources().getString(R.string.url) + path;
	}
	
	/**
	 * Gives the same device headers as a name-value list; if one lookup throws, the list returned
	 * holds only the entries added before it.
	 */
	List<NameValuePair> getBasicNetParams(Context con) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
			params.add(new BasicNameValuePair("X-Device-OS-Version",CDeviceInfo.getOSVer()));
			params.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
			params.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
			params.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
			params.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(con,"")));

		} catch (Exception e) {
			CLog.e("TONE", e.toString());
		}
		return params;
	}

	/**
	 * The map form used by every request here, adding uifTopClassCode of the logged-in user to the
	 * device headers.
	 */
	protected HashMap<String, String> getHeadersNetParams(Context con) {
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("X-Device-OS", CDeviceInfo.getOS());
			params.put("X-Device-OS-Version",CDeviceInfo.getOSVer());
			params.put("X-Device-Model", CDeviceInfo.getDeviceModel());
			params.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
			params.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
			params.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(con,""));
			params.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());

		} catch (Exception e) {
			CLog.d("ExActivity" , e.toString());
		}
		return params;
	}
	
	/**
	 * Reads the uid from stored config, not from the login user object used in the row click
	 * handler.
	 */
	protected String getUifUid() {
		String uifuid = "";
		uifuid = ComPreference.getInstance().getConfigValue("uifUid");
		return uifuid;
	}
	
	/**
	 * 커뮤니티 멤버 리스트
	 * @param bandCode
	 * @param keyword
	 */
	private void reqBandListTask(String bandCode, String keyword)
	{
		HashMap<String, String> params = new HashMap<>();
		params.put("uifUid",getUifUid());
		params.put("bandCode",bandCode);
		// An empty keyword asks for the full member list.
		params.put("searchKeyWord", keyword);
		// The reply comes back to mHandler as REQ_BAND_MEMBER_LIST; the caller decides whether to
		// show the progress dialog.
		new RetrofitPostClientAsync(mContext , mHandler, mContext.getResources().getString(R.string.url),
									"/mobile/band/bandMemberList", REQ_BAND_MEMBER_LIST,
									getHeadersNetParams(mContext), params).execute();
	}
	
	/**
	 * Handed to the adapter, so a row's buttons call these methods with that row's uid; four send
	 * a request at once, and forced withdrawal first shows a confirmation dialog.
	 */
	BandAcceptOrRejectViewEvent mAcceptOrRejectEventProc = new BandAcceptOrRejectViewEvent() {
		
		/**
		 * 커뮤니티 수락
		 */
		@Override
		public void onClickBandJoinAccept(String targetUid) {
			reqBandJoinAcceptTask(targetUid);
		}

		/**
		 * 커뮤니티 거절
		 */
		@Override
		public void onClickBandJoinReject(String targetUid) {
			reqBandJoinRejectTask(targetUid);
		}

		/**
		 * 커뮤니티 재신청 요청
		 */
		@Override
		public void onClickBandJoinReRequest(String targetUid) {
			reqBandJoinReRequestTask(targetUid);
		}

		/**
		 * 커뮤니티 가입 요청 취소
		 */
		@Override
		public void onClickBandJoinRequestCancel(String targetUid) {
			reqBandJoinRequestCancelTask(targetUid);
		}

		/**
		 * 커뮤니티 강제 탈퇴
		 */
		@Override
		public void onClickBandForcedWithdrawal(String targetUid) 
		{
			dialogConfirm(targetUid);
		}
	};
	
	/**
	 * 커뮤니티 가입 요청을 수락
	 * @param targetUids
	 */
	private void reqBandJoinAcceptTask(String targetUids) {
		
		HashMap<String,String> params = new HashMap<>();
		params.put("uifUid" , getUifUid());
		params.put("bandCode" , mBandCode);
		// The join endpoints take the uid under "targetUids", while forced withdrawal uses
		// "targetUid".
		params.put("targetUids" , targetUids);
		new RetrofitPostClientAsync(mContext , mHandler, mContext.getResources().getString(R.string.url) , 
				"/mobile/band/bandJoinAccept" , REQ_JOIN_ACCEPT,
				getHeadersNetParams(mContext) , params).execute();
		// Shown right after the request starts; mHandler closes it when the reply arrives.
		CommonUtils.showDialog(mContext);
	}
	
	/**
	 * 커뮤니티 가입 요청을 거절
	 * @param targetUids
	 */
	private void reqBandJoinRejectTask(String targetUids) {
		
		HashMap<String,String> params = new HashMap<>();
		params.put("uifUid" , getUifUid());
		params.put("bandCode" , mBandCode);
		params.put("targetUids" , targetUids);
		new RetrofitPostClientAsync(mContext , mHandler, mContext.getResources().getString(R.string.url) , 
				"/mobile/band/bandJoinReject" , REQ_JOIN_REJECT, 
				getHeadersNetParams(mContext) , params).execute();
		CommonUtils.showDialog(mContext);
	}
	
	/**
	 * 커뮤니티 재신청 요청
	 * @param targetUids
	 */
	private void reqBandJoinReRequestTask(String targetUids) {
		
		HashMap<String,String> params = new HashMap<>();
		params.put("uifUid" , getUifUid());
		params.put("bandCode" , mBandCode);
		params.put("targetUids" , targetUids);
		// Re-requesting a join posts to the requestJoin endpoint on behalf of the target uid.
		new RetrofitPostClientAsync(mContext , mHandler, mContext.getResources().getString(R.string.url) , 
				"/mobile/band/requestJoin" , REQ_JOIN_RE_REQUST,
				getHeadersNetParams(mContext) , params).execute();
		CommonUtils.showDialog(mContext);
	}
	
	/**
	 * 커뮤니티 가입 요청 취소
	 * @param targetUids
	 */
	private void reqBandJoinRequestCancelTask(String targetUids) {
		
		HashMap<String,String> params = new HashMap<>();
		params.put("uifUid" , getUifUid());
		params.put("bandCode" , mBandCode);
		params.put("targetUids" , targetUids);
		new RetrofitPostClientAsync(mContext , mHandler, mContext.getResources().getString(R.string.url) , 
				"/mobile/band/requestJoinCancel" , REQ_JOIN_REQUST_CANCEL,
				getHeadersNetParams(mContext) , params).execute();
		CommonUtils.showDialog(mContext);
	}
	
	/**
	 * The dialog cannot be dismissed with back or an outside tap; only the confirm button sends
	 * the withdrawal, and cancel just closes it.
	 */
	public void dialogConfirm(final String targetUid) {
		String dialogMsg = mContext.getResources().getString(R.string.Are_you_sure_you_want_to_force_the_member_to_unsubscribe);
	    String ok = mContext.getResources().getString(R.string.confirmation);
	    String cancle = mContext.getResources().getString(R.string.cancel);

	    AlertDialog.Builder builder = new AlertDialog.Builder(mAct,AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(dialogMsg).setCancelable(false).setPositiveButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				reqBandForcedWithdrawal(targetUid);
			}

		}).setNegativeButton(cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 커뮤니티 강제 탈퇴
	 * @param targetUid
	 */
	private void reqBandForcedWithdrawal(String targetUid) 
	{
		HashMap<String, String> params = new HashMap<>();
		params.put("uifUid", getUifUid());
		params.put("bandCode", mBandCode);
		// Uses the singular "targetUid" key, unlike the join requests.
		params.put("targetUid", targetUid);
		new RetrofitPostClientAsync(mContext , mHandler, mContext.getResources().getString(R.string.url) , 
				"/mobile/band/forcedWithdrawal" , REQ_BAND_FORCE_WITHDRAWAL,
				getHeadersNetParams(mContext) , params).execute();
		CommonUtils.showDialog(mContext);
	}
	
	/**
	 * Callbacks the adapter uses to report a row action with that member's uid;
	 * mAcceptOrRejectEventProc is the only implementation here.
	 */
	public interface BandAcceptOrRejectViewEvent {
		public void onClickBandJoinAccept(String targetUid);
		public void onClickBandJoinReject(String targetUid);
		public void onClickBandJoinReRequest(String targetUid);
		public void onClickBandJoinRequestCancel(String targetUid);
		public void onClickBandForcedWithdrawal(String targetUid);
	}
}
