/*
 * Shows the members of one friend group, identified by the group code passed in the launching
 * intent, and lets the user filter them by text, open a member's profile, remove one member after
 * confirming, or add members through the organization picker. Each server call posts through
 * RetrofitPostClientAsync with mHandler and a request code, and the reply comes back to
 * onHandlerMessage, which routes on msg.what. The member list lives in mService, which the adapter
 * shares, so every change is made in the service and then shown with notifyDataSetChanged.
 * modifyBool records whether a delete or add succeeded and decides the result code on exit.
 * firstDirectBool opens the picker once, right after the first list load.
 */
package kr.fentevex.korusmessenger.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.group.adapter.GroupUserListAdapter;
import kr.fentevex.korusmessenger.group.service.GroupUserService;
import kr.fentevex.korusmessenger.group.service.GroupUserServiceImpl;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;

public class GroupUserListActivity extends ExActivity {
	private Activity mAct;
	private Context mContext;
	private String group_name;//그룹명
	private String grpCode;//그룹아이디
	
	
	LinearLayout nonDataGroupUserLinear;//데이터 없음 안내
	EditText edt_chattab_user_search; //검색 EditText
	GroupUserService mService;
	private ListView mListView;
	private GroupUserListAdapter mAdapter;
	private ImageView img_group_user_append; //그룹원 추가하기
	
	/**
	 * Request codes come back as msg.what in onHandlerMessage; the values 1, 2 and 3 must stay
	 * distinct so each reply reaches its own branch.
	 */
	final int REQ_BUDDY_GROUP_IN_USER_LIST = 1; 
	final int REQ_DELETE_BUDDY_GROUP_DELETE = 2; 
	final int REQ_GROUP_IN_INSERT_USER = 3; 
	
	final int DELETE_RESULT_BUDDY_GROUP = 1000;
	
	/**
	 * Holds the row the adapter's delete button reported, from the click until the confirm dialog
	 * and the success reply both use it.
	 */
	int deletePosition = 0;
	/**
	 * Becomes true after any successful delete or add, so the caller gets RESULT_OK and knows the
	 * group changed.
	 */
	private boolean modifyBool = false;
	
	private boolean firstDirectBool = false;	//그룹원 수정 바로가기 플래그
	
	/**
	 * Handed to the adapter. A delete click only stores the position and shows the confirmation
	 * dialog, and no request is sent until the user confirms.
	 */
	GroupUserDeleteEvent mEventProc = new GroupUserDeleteEvent() {
		@Override
		public void onDeleteFriendGroupBtnClick(int position) {
			deletePosition = position;
			dialogConfirm();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Boolean.parseBoolean is true only for "true" in any case, so any other resource value
		// leaves screenshots allowed.
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))){		//스크린샷 방어
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_groupuser_list);
		super.init(this);
		
		//타이틀 바 초기화 및 메소드 오버라이딩
		super.onCreateTitleBar(this);
		
		mAct = this;
		mContext = this;
		mService = new GroupUserServiceImpl();
		Intent intent = getIntent();
		// Without extras, grpCode and the title stay unset and the list request still runs with a
		// null grpCode.
		if(intent.getExtras() != null){
			grpCode = intent.getExtras().getString("grpCode");
			group_name = intent.getExtras().getString("grpName");
			super.setTitleBar(true, group_name, "FRIEND_MANAGER_GROUP_LIST");
			
			// Only the exact string "YES" turns on the jump to the add screen after the first
			// load.
			if(intent.getExtras().getString("DIRECT_TRNS") != null && intent.getExtras().getString("DIRECT_TRNS").equals("YES"))
				firstDirectBool = true;
		}

		// Looked up before init() because init() hides it first.
		nonDataGroupUserLinear = (LinearLayout) findViewById(R.id.nonDataGroupUserLinear);
		init();
	}
	
	private void init(){
		
		nonDataGroupUserLinear.setVisibility(View.GONE);
		
		// Clears the shared service list before the adapter is built, so the list starts empty
		// until the server reply fills it.
		mService.listClear();
		mListView = (ListView)findViewById(R.id.activity_groupuser_listview);
		
		// The adapter reads from mService, so service changes appear only after
		// notifyDataSetChanged.
		mAdapter = new GroupUserListAdapter(mAct, mContext, mService,  mEventProc, null);
		mListView.setAdapter(mAdapter);
		
		//그룹원 하나 선택시
		mListView.setOnItemClickListener(itemClickListener);
		
		//그룹원 추가하기
		img_group_user_append = (ImageView) findViewById(R.id.img_group_user_append);
		img_group_user_append.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the title bar handler with id 2 so both add buttons open the picker the
				// same way.
				onEventTitleBarClick(2);
			}
		});
		
		//User 검색 EditText
		edt_chattab_user_search =(EditText)findViewById(R.id.edt_chattab_user_search);
		edt_chattab_user_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Lower-cases the text with the default locale before filtering, so "Kim" reaches
				// the adapter's filter as "kim".
				String filterText = edt_chattab_user_search.getText().toString().toLowerCase(Locale.getDefault()); //소문자
				mAdapter.getFilter().filter(filterText.toString());
			}
		});
		
		// First load. The reply is handled under REQ_BUDDY_GROUP_IN_USER_LIST.
		getBuddyGroupInBuddyList();
	}
	
	/**
	 * 타이틀 바 클릭시 호출 리스너
	 */
	@Override
	protected void onEventTitleBarClick(int id) {
		
		//뒤로가기
		if(0 == id){
			// Id 0 is back. The result code tells the caller whether membership changed.
			if(modifyBool)
				setResult(RESULT_OK);
			else
				setResult(RESULT_CANCELED);
			finish();
		}
		
		//그룹원 추가하기
		if(2 == id){
			//사용자 정보 보냄 2> 그룹원 추가시
			ArrayList<UserInfo> list = mService.getInvateListAll();
			
			// Sends the current members and their count with the login user's max buddy value.
			// Request code 9002 must match the check in onActivityResult.
			Intent defaultComIntent = new Intent(mContext, OrganizationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("chatuser", list);
			defaultComIntent.putExtras(bundle);
			defaultComIntent.putExtra("data", "groupUser");
			defaultComIntent.putExtra("maxUserCount", ComPreference.getInstance().getLoginUserInfo().getUifMaxBuddy());
			defaultComIntent.putExtra("currentUserCount", String.valueOf(list.size()));
			defaultComIntent.putExtras(bundle);
			defaultComIntent.putExtra("what", "2");
			mAct.startActivityForResult(defaultComIntent, 9002);
		}
	}
	
	/*******************************************************************
	 * 타이틀바 백버튼
	 *******************************************************************/	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 전화면으로
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 백버튼
			if(modifyBool)
				setResult(RESULT_OK);
			else
				setResult(RESULT_CANCELED);
			finish();
			// After finish() the event is not passed to super, and false is returned.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	* 네트워크 통신 후 UI변경 핸들러
	*/
	@Override
	protected void onHandlerMessage(Message msg) {
		
		// For every request, arg1 carries the receive status and, on success, obj holds the reply
		// string. The reply is used only if isMsgSuccessOrFail accepts it, and any other status
		// shows the same retry toast.
		if(REQ_BUDDY_GROUP_IN_USER_LIST == msg.what){
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
				String result = (String) msg.obj;
				CLog.d("TONE",result);
				if(CommonUtils.isMsgSuccessOrFail(mContext, result)){
					friendManagerGroupListJson(result);
				}
			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		}
		else if(REQ_DELETE_BUDDY_GROUP_DELETE == msg.what){
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
				String result = (String) msg.obj;
				CLog.d("TONE",result);
				if(CommonUtils.isMsgSuccessOrFail(mContext, result)){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.has_been_unregistered_successfully), Toast.LENGTH_SHORT).show();
					// The local row at deletePosition is removed only after the server confirms,
					// so a failed request leaves the list unchanged.
					modifyBool = true;
					//지워진 포지션 0번째부터 해서 리스트 지우기
					mService.removeSearchGroupListOne(deletePosition);
					//리스트뷰 갱신
					mAdapter.notifyDataSetChanged();
				}
			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		}
		else if(REQ_GROUP_IN_INSERT_USER == msg.what){
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
				String result = (String) msg.obj;
				CLog.d("TONE",result);
				if(CommonUtils.isMsgSuccessOrFail(mContext, result)){
					// After a successful add, the full list is reloaded from the server instead of
					// inserting rows locally.
					modifyBool = true;
					getBuddyGroupInBuddyList();
				}
			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		}
		// Runs for every message, including failures, closing the progress dialog that each
		// request method opened.
		CommonUtils.hideDialog();
	}
	
	/**
	 * JSON 데이터 분석 및 데이터 저장
	 * @param result
	 */
	public void friendManagerGroupListJson(String result) {
		
		// A null or empty reply shows a network error and leaves the current list as it is.
		if(result == null || result.length() < 1){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Service data clear
		mService.listClear();
		
		// An exception anywhere in this block skips the remaining steps, including the empty
		// notice and the direct jump, and shows a generic toast.
		try {
			
			if(CommonUtils.isMsgSuccessOrFail(mContext, result)){
				
				mService.addGroupUserListJson(result); //GROUP_USER_LIST
				mAdapter.notifyDataSetChanged();
			}
			
			// The empty-data notice shows only when the service holds zero members.
			if (mService.getListCount() > 0) {
				nonDataGroupUserLinear.setVisibility(View.GONE);
			} else {
				nonDataGroupUserLinear.setVisibility(View.VISIBLE);
			}
			
			//그룹원 수정 바로가기 인 경우 그룹원 추가 화면으로 바로 이동
			if(firstDirectBool){
				// Reset before opening the picker, because a successful add reloads through this
				// method and would otherwise open the picker again.
				firstDirectBool = false;
				onEventTitleBarClick(2);
			}
			
		} catch (Exception e) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
		}
		
	}	
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView,View view, int position, long id) {
			
			// The member is looked up by the row id the adapter reports, cast to int.
			UserInfo mUserInfo = mService.getListOne((int)id);
			//=================================================================
			// 프로필 화면 연결
			//=================================================================
			if(mUserInfo.getUifUid().equals(getUifUid())){
				//내 프로필
				Intent defaultComIntent = new Intent(mContext, TucMyProfileActivity.class);
				startActivity(defaultComIntent);
			}
			else{
				//다른애 프로필
				Intent defaultComIntent = new Intent(mContext, UserProfileActivity.class);
				defaultComIntent.putExtra("targetid", mUserInfo.getUifUid());
				startActivity(defaultComIntent);
			}
		}
	};
	
	/*******************************************************************
	 *	@ 인터페이스 > 그룹원 삭제 이벤트 처리
	 *******************************************************************/
	public interface GroupUserDeleteEvent {
		
		/**
		 *	그룹원 삭제 버튼 클릭시	
		 * @param position : 삭제할 그룹원 포지션
		 */
		public void onDeleteFriendGroupBtnClick(int position);
	}
	
	/**
	 * 그룹원 삭제 확인 다이얼로그를 띄운다.
	 */
	public void dialogConfirm() {
		
		final String confirmVal = mContext.getResources().getString(R.string.newsfeed_detail_contents_del);
		final String DeleteVal = mContext.getResources().getString(R.string.deleted);
		final String cancelVal = mContext.getResources().getString(R.string.cancel);
		
		// The dialog is not cancelable, so only its two buttons close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);

		builder.setMessage(confirmVal).setCancelable(false).setPositiveButton(
			DeleteVal, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				
				// Reads the member at deletePosition when the user confirms and sends that
				// member's uid as the single target.
				UserInfo mUserInfo = mService.getListOne(deletePosition);
				
				//선택한 아이만 삭제하도록 함
				reqdeleteBuddyGroupDelbuddies(grpCode, mUserInfo.getUifUid());
			}
		}).setNegativeButton(cancelVal, new DialogInterface.OnClickListener() {
			// Cancel sends nothing, and deletePosition keeps its value until the next delete
			// click.
			public void onClick(DialogInterface dialog, int which) {
				/**
				 * NO 를 눌렀을때
				 */
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/*******************************************************************
	 *	@ 그룹원 추가하기 
	 *******************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 	//그룹원 추가하기
	 	if(9002 == requestCode && RESULT_OK == resultCode){
	 		
	 		// The picker returns the chosen users as an ArrayList under "data".
	 		ArrayList<UserInfo> resultUserList = (ArrayList<UserInfo>)data.getExtras().getSerializable("data");
	 		
	 		//하지만 겹치는 아이디도 있고, 겹치지 않는 아이디도 있을 수 있음. 그렇해서 겹치지 않는 아이디만 보낸다.
			List<UserInfo> items = mService.getSearchListAll();
			String inviteUserIds = "";
			
			// Builds a comma list of picked users who are not already members. Example: picked a,
			// b, c with existing b gives "a," from a, nothing from b, then "c", so the string is
			// "a,c".
			for(int i=0; i<resultUserList.size(); i++){
				
				String uiD = resultUserList.get(i).getUifUid();

				Boolean flag = false;
				for(int j=0; j<items.size(); j++){
					
					String uId = items.get(j).getUifUid();
					
					if(uiD.equals(uId)){
						flag = true;
					}			
				}
				
				if(!flag){
					
					inviteUserIds +=uiD;
					
					// A comma follows a new id unless it came from the last picked entry.
					if(i != (resultUserList.size()-1)){
						inviteUserIds += ",";
					}
				}	
			}
			
			// The combined id string is sent as targetUids, and the reply is handled under
			// REQ_GROUP_IN_INSERT_USER.
			reqGroupUserInsertTask(inviteUserIds);	//그룹원 초대하기 태스크 호출
	 	}
	}
	
	/**
	* @name 친구 그룹 조회 처리
	* @description 나의 친구그룹에 참가하고 있는 친구 목록을 요청한다.
	* @Method : POST
	* @ Param 
	@ String uifUid
	@ String grpCode : 친구 그룹 id
	 */
	private void getBuddyGroupInBuddyList() {
		HashMap<String, String> mData = new HashMap<>();

		mData.put("uifUid", getUifUid());
		mData.put("grpCode", grpCode);
		// Posts the login uid and group code. The progress dialog opens after the request starts
		// and closes in onHandlerMessage.
		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/buddyGroupUsrList", REQ_BUDDY_GROUP_IN_USER_LIST, getHeadersNetParams(mContext), mData).execute();
		CommonUtils.showDialog(mContext);
	}
	
	/**
	* @name 친구 그룹원 삭제
	* @description 친구 그룹에서 그룹원을 삭제한다.
	* @Method : POST
	* @ Param 
	@ String uifUid
	@ String buddyGroupId : 친구 그룹 id
	@ String targetTid : target 사용자 tid
	 */
	private void reqdeleteBuddyGroupDelbuddies(String buddyGroupId, String targetTids) {
		
		HashMap<String, String> mData = new HashMap<>();

		mData.put("uifUid", getUifUid());
		mData.put("buddyGroupId", buddyGroupId);
		mData.put("targetTid", targetTids);
		
		// Posts the group id and one target uid. On success, the handler removes the row at
		// deletePosition.
		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/deleteUsrBuddyGroup", REQ_DELETE_BUDDY_GROUP_DELETE, getHeadersNetParams(mContext), mData).execute();
		CommonUtils.showDialog(mContext);
	}
	
	/**
	* @name 친구 그룹원 추가
	* @description 친구 그룹에 그룹원을 추가한다.
	* @Method : POST
	* @ Param 
	@ String uifUid
	@ String grpCode : 친구 그룹 id
	@ String targetUids : target 사용자 id	콤마 구분
	 */
	private void reqGroupUserInsertTask(String targetTids) {
		
		HashMap<String, String> mData = new HashMap<>();

		mData.put("uifUid", getUifUid());
		mData.put("grpCode", grpCode);
		mData.put("targetUids", targetTids); //그룹원 아이디 (콤마로 구분 ex:aaa,bbb,ccc,ddd)
		// On success, the handler sets modifyBool and reloads the list, which refreshes the rows
		// and the empty notice.
		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/addUsrBuddyGroup", REQ_GROUP_IN_INSERT_USER, getHeadersNetParams(mContext), mData).execute();
		CommonUtils.showDialog(mContext);
	}
}
