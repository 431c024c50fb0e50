/*
 * Shows one buddy group's members in a searchable list and runs the group actions from it: opening
 * profiles, starting a group chat or message, adding members from the organization picker,
 * removing, moving or copying checked members, renaming and deleting the group. onCreate reads the
 * group code, name and counts from the launching Intent, then init wires the views and sends the
 * first group-info request. Each server call goes through RetrofitPostClientAsync with its own
 * REQ_ code and the shared mHandler, and onHandlerMessage branches on that code when the reply
 * arrives, reloading the list or broadcasting friendReload. The member list lives in one
 * GroupUserService shared with the adapter, and deletePosition carries the chosen row from a tap
 * to its delete confirmation.
 */
package kr.fentevex.korusmessenger.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.group.adapter.GroupUserListAdapter;
import kr.fentevex.korusmessenger.group.service.GroupUserService;
import kr.fentevex.korusmessenger.group.service.GroupUserServiceImpl;
import kr.fentevex.korusmessenger.messenger.chat.ChattingActivity;
import kr.fentevex.korusmessenger.messenger.vo.ChatRoomListVo;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteTucActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.DragListener;
import kr.fentevex.korusmessenger.util.view.LongClickListener;
import kr.fentevex.korusmessenger.util.view.URLProfileImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Class Name : GroupMainActivity
 * @Description : Tong-U 그룹메인 페이지
 */

public class GroupMainActivity extends ExActivity {

	/**
	 * Both fields hold this activity; onCreate assigns them before init runs because init's
	 * listeners, the adapter and every dialog use them.
	 */
	private Context mContext;
	private Activity mAct;

	URLProfileImageView img_group_cover;
	TextView textview_group_user_count, text_group_name;
	LinearLayout  nonDataGroupUserLinear;

	ListView group_user_listview;
	EditText edt_chattab_user_search;
	private LinearLayout layout_groupmain_topback;

	/**
	 * Each REQ_ value tags one server request and comes back as msg.what in onHandlerMessage, so
	 * the values must stay distinct.
	 */
	final int REQ_GET_GROUP_INFO = 1;				// 그룹정보를 조회한다.
	final int REQ_BUDDY_GROUP_DELETE_LIST = 2;		// 그룹을 삭제한다.
	final int REQ_CHAT_ROOM_CREATE = 3;				// 채팅방 개설한다.
	final int REQ_DELETE_BUDDY_GROUP_DELETE = 4;	// 그룹에서 구성원을 삭제한다.
	final int REQ_GROUP_IN_INSERT_USER = 5;			// 그룹에 속한 또다른 구성원을 조직도에서 선택하여 그룹에 속하도록 한다.
	final int REQ_MOVE_BUDDY_GROUP = 6;				// 구성원을 다른 그룹으로 이동한다.
	final int REQ_COPY_BUDDY_GROUP = 7;				// 구성원을 다른 그룹으로 복사한다.

	/**
	 * Request codes for GroupSelectActivity results; onActivityResult also uses the literal codes
	 * 9001, 9002 and 1000, so new codes must not collide with any of them.
	 */
	final int INTENT_RESULT_GROUP_MOVE = 100;		// 그룹이동 화면 요청코드
	final int INTENT_RESULT_GROUP_COPY = 101;		// 그룹복사 화면 요청코드


	//그룹코드와 그룹명.
	private String l_GrpCode, l_GrpName, l_grpUsrCount, l_grpCurrentUsrCount, roomTitle;
	/**
	 * Room type for a chat-room creation; it is kept in a field so the reply handler can build the
	 * room object with the same type that was sent.
	 */
	private String mMcrRoomType = "N";

	//그룹사용자를 보여주는 리스트 어댑터.
	private GroupUserListAdapter mAdapter;

	// 삭제시 position.
	int deletePosition = 0;

	HttpPostClientAsync cNet; 

	/**
	 * Holds the member list, the search list and the per-member check flags; the adapter receives
	 * this same instance, so changes made here appear after notifyDataSetChanged.
	 */
	GroupUserService mService;

	private ImageView img_group_user_add;
	private LinearLayout btn_group_message, linear_group_chat;

	private RelativeLayout relative_group_main;


	/**
	 * @param savedInstanceState
	 * @function 객체초기화, Intent인자 추출, 최초 화면 설정.
	 *
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//단말에서 화면 캡쳐를 차단하는 설정코드 (캡쳐시 개인정보가 노출될수있는 경우 설정한다.)
		if( Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)) ) {
			// The resource string goes through Boolean.parseBoolean, so only "true" in any letter
			// case turns on FLAG_SECURE, which blocks screenshots of this window; any other value
			// leaves capture allowed.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		// 레이아웃 설정.
		setContentView(R.layout.activity_group_main);
		super.init(this);
		super.onCreateTitleBar(this);

		mAct = this;
		mContext = this;

		mService = new GroupUserServiceImpl();

		// Intent 인자 추출.
		Intent intent = getIntent();

		// All four values arrive as strings; the counts are shown unchanged by displayData until
		// the first group-info reply replaces l_grpUsrCount with the parsed list size.
		if( intent.getExtras() != null ) {
			l_GrpCode = intent.getExtras().getString("grpCode");
			l_GrpName = intent.getExtras().getString("grpName");
			l_grpUsrCount = intent.getExtras().getString("grpUsrCount");
			l_grpCurrentUsrCount = intent.getExtras().getString("grpCurrentUsrCount");
			if( l_GrpCode.equals("")) {

			}
		}

		// init must run before the drag-and-drop setup below because it assigns
		// img_group_user_add; the other order would dereference a null view.
		init();

		/* 친구 추가 드래그 앤 드랍 */

		relative_group_main = (RelativeLayout) findViewById(R.id.relative_group_main);
		// A long press starts the drag through LongClickListener, and the DragListener on the
		// parent layout receives the drop.
		img_group_user_add.setOnLongClickListener(new LongClickListener());
		// The tag must be set before dragAndDropImageView runs, because that method builds its
		// preference keys from getTag().toString() and would throw on a null tag.
		img_group_user_add.setTag("img_group_user_add");
		relative_group_main.setOnDragListener(new DragListener(mContext));
		// Restores the button position saved from an earlier drag, if there is one.
		dragAndDropImageView(img_group_user_add);
	}


	/**
	 * @param fab_add
	 * @function 친구 입력 화면 드레그 앤 드랍
	 */

	private void dragAndDropImageView(View fab_add) {

		// The keys are the view tag plus "R" and "B", so for this button they are
		// img_group_user_addR and img_group_user_addB.
		int right = ComPreference.getInstance().getConfigInt(fab_add.getTag().toString() + "R");
		int bottom = ComPreference.getInstance().getConfigInt(fab_add.getTag().toString() + "B");

		// A zero in either margin counts as nothing saved, and the button keeps the position from
		// the XML layout.
		if(right == 0 || bottom == 0){
			return;
		}

		// Pins the button to the parent's bottom-right corner and offsets it by the saved pixel
		// margins; for example right 40 and bottom 120 place it 40px from the right edge and 120px
		// above the bottom.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, right, bottom);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		fab_add.setLayoutParams(layoutParams);
	}

	/**
	 * @function 객체 초기화, 최초 화면 뷰 설정.
	 *
	 */

	private void init(){

		// 리스트와 페이지의 변수 초기화를 한다.
		mService.listClear();

		img_group_cover = findViewById(R.id.img_group_cover);
		textview_group_user_count = findViewById(R.id.textview_group_user_count);
		text_group_name = findViewById(R.id.text_group_name);
		edt_chattab_user_search = findViewById(R.id.edt_chattab_user_search);


		/** 데이터 없을때 Linear*/
		nonDataGroupUserLinear = findViewById(R.id.nonDataGroupUserLinear);
		// Stays hidden until a group-info reply shows whether the list is empty.
		nonDataGroupUserLinear.setVisibility(View.GONE);

		linear_group_chat = findViewById(R.id.linear_group_chat);
		btn_group_message = findViewById(R.id.btn_group_message);


		/* 그룹 초대 */
		img_group_user_add = findViewById(R.id.img_group_user_add);

		// With at least one member, this posts a "chatMake" request carrying the whole member list
		// as chat_mem on the local "data" action; this screen opens no chat itself and leaves that
		// to whichever receiver handles the broadcast.
		linear_group_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty group shows a toast instead of sending anything.
				if(mService.getListCount() == 0){
					Toast.makeText(mContext, getResources().getString(R.string.no_user_in_the_group), Toast.LENGTH_SHORT).show();
				}else{

					ArrayList<UserInfo> userList = mService.getInvateListAll();

					Intent intentPush = new Intent("data");
					intentPush.putExtra("data", "chatMake");

					intentPush.putExtra("chat_mem", userList);
					// sendBroadcastSync runs the matching receivers before it returns.
					LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intentPush);

				}



			}
		});

		btn_group_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(mService.getListCount() == 0){
					Toast.makeText(mContext, getResources().getString(R.string.no_user_in_the_group), Toast.LENGTH_SHORT).show();
				}else{

					ArrayList<UserInfo> userList = mService.getInvateListAll();

					// More than 5000 recipients are refused with a toast and the writer screen
					// does not open; exactly 5000 still passes.
					if(userList.size() > 5000){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit) + "(5000)", Toast.LENGTH_LONG).show();
					}else{
						Intent intent = new Intent(mContext, MsgBoxWriteTucActivity.class);
						intent.putExtra("receiver", userList);
						mAct.startActivity(intent);
					}

				}
			}
		});

		// Opens the organization picker for result 9002, passing the current members as chatuser
		// together with the member limit and current count; onActivityResult turns the returned
		// selection into an add request.
		img_group_user_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ArrayList<UserInfo> userList = mService.getInvateListAll();

				Intent intent = new Intent(mContext, OrganizationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("chatuser", userList);
				intent.putExtras(bundle);
				intent.putExtra("data", "groupUser");
				// The limit comes from the logged-in user's info, not from this group.
				intent.putExtra("maxUserCount", ComPreference.getInstance().getLoginUserInfo().getUifMaxBuddy());
				intent.putExtra("currentUserCount", l_grpCurrentUsrCount);
				intent.putExtras(bundle);
				intent.putExtra("what", "2");
				mAct.startActivityForResult(intent,9002);

			}
		});


		group_user_listview = findViewById(R.id.group_user_listview);
		// The adapter gets the shared service plus mEventProc, so its row delete and row check
		// actions come back into this activity.
		mAdapter = new GroupUserListAdapter(mAct, mContext, mService, null, mEventProc);
		group_user_listview.setAdapter(mAdapter);
		// A tap opens a profile and a long press asks to remove that member.
		group_user_listview.setOnItemClickListener(itemClickListener);
		group_user_listview.setOnItemLongClickListener(itemLongClickListener);

		//Group user search.
		//Text change listener.
		edt_chattab_user_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// search text로 검색.
				String searchText = edt_chattab_user_search.getText().toString().toLowerCase(Locale.getDefault());

				//검색은 그룹원을 대상으로 검색한다.
				mAdapter.getFilter().filter(searchText.toString());
			}

		});

		layout_groupmain_topback = findViewById(R.id.layout_groupmain_topback);

		// The same group_select_use resource flag decides which title-bar menu opens and how a
		// member removal refreshes the list.
		if(Boolean.parseBoolean(mContext.getResources().getString(R.string.group_select_use))) {
			layout_groupmain_topback.setVisibility(View.GONE); // 백버튼 안보이게한다.
		}

		// displayData first shows the values from the Intent; the request that follows fetches the
		// server copy, which replaces them on success.
		displayData();
		getBuddyGroupInBuddyList();
	}


	/**
	 * @function 그룹정보 및 버튼영역을 표출한다.
	 *
	 */

	private void displayData() {

		// Shows the name and count strings exactly as stored, so it is called both with the Intent
		// values and again after each parsed reply.
		text_group_name.setText(l_GrpName);
		textview_group_user_count.setText(l_grpUsrCount);

		super.setTitleBar(true, l_GrpName, "GROUP_MAIN");
	}


	/**
	 * @function 그룹에 속한 1명의 구성원을 그룹리스트에서 삭제한다
	 *
	 */

	public void dialogConfirm(){

		String deleteText = mContext.getResources().getString(R.string.newsfeed_detail_contents_del);
		String deletedText = mContext.getResources().getString(R.string.deleted);
		String cancelText = mContext.getResources().getString(R.string.cancel);

		// setCancelable(false) keeps the dialog open until one of its two buttons is pressed.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
		alertDialog.setMessage(deleteText)
				.setCancelable(false)
				.setPositiveButton(deletedText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id)
							{

								// The member is read only when the user confirms, so
								// deletePosition must still point at the intended row, as set by
								// the long press or the adapter's delete callback.
								UserInfo data = mService.getListOne(deletePosition);

								// 서버호출한다.
								reqdeleteBuddyGroupDelbuddies(l_GrpCode, data.getUifUid());
							}
						})
				.setNegativeButton(cancelText,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
							}
						});
		AlertDialog alertDlg = alertDialog.create();
		alertDlg.show();

	}

	/**
	 * @param targetIds
	 * @function 그룹에 속한 구성원을 다수 선택해서 그룹에 속한 구성원들을 일괄삭제한다.
	 *
	 */

	public void dialogSelectUserDelConfirm(final String targetIds){

		String deleteText = mContext.getResources().getString(R.string.newsfeed_detail_contents_del);
		String deletedText = mContext.getResources().getString(R.string.deleted);
		String cancelText = mContext.getResources().getString(R.string.cancel);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
		alertDialog.setMessage(deleteText)
				.setCancelable(false).setPositiveButton(deletedText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// targetIds is the comma-joined uid string built in dialogGroupMainMore,
						// sent to the same removal request used for a single member.
						reqdeleteBuddyGroupDelbuddies(l_GrpCode, targetIds);
					}
				})
				.setNegativeButton(cancelText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		AlertDialog alertDlg = alertDialog.create();
		alertDlg.show();

	}

	/**
	 * @param grpCode
	 * @param targetUids
	 * @function 그룹에 속한 선택된 구성원을 그룹에서 삭제를 날린다.
	 *
	 */

	private void reqdeleteBuddyGroupDelbuddies(final String grpCode, final String targetUids) {

        // The request body is the current user's uid, the group code and targetUids, which holds
        // either one uid or a comma-separated list.
        HashMap<String, String> msgMap = new HashMap<String, String>();

        msgMap.put("uifUid", getUifUid());
		msgMap.put("grpCode", grpCode);
		msgMap.put("targetUids", targetUids);

        // The reply comes back to onHandlerMessage as REQ_DELETE_BUDDY_GROUP_DELETE.
        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/deleteUsrBuddyGroup", REQ_DELETE_BUDDY_GROUP_DELETE, getHeadersNetParams(mContext), msgMap).execute();
        // The progress dialog is hidden at the end of onHandlerMessage, whatever reply arrives.
        CommonUtils.showDialog(mContext);

    }
	
	/**
	 * @function 그룹상세정보 조회하는 등록자 아이디,그룹코드를 서버에 넘긴다.
	 *
	 */


	private void getBuddyGroupInBuddyList(){
        // Fetches the group's members and info; the reply is parsed by friendManagerGroupListJson.
        // It runs at start-up and again after adding, moving, renaming or, under group_select_use,
        // removing members.
        HashMap<String, String> msgMap = new HashMap<String, String>();

        msgMap.put("uifUid", getUifUid());
        msgMap.put("grpCode", l_GrpCode);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/getGroupInfo", REQ_GET_GROUP_INFO, getHeadersNetParams(mContext), msgMap).execute();
        CommonUtils.showDialog(mContext);


	}

	/**
	 * @function 그룹을 삭제하도록한다.
	 *
	 */

	private void reqDeleteBuddyGroupTask() {

        // On a successful reply the handler broadcasts friendReload and closes this screen, since
        // the group no longer exists.
        HashMap<String, String> msgMap = new HashMap<String, String>();

        msgMap.put("uifUid", getUifUid());
		msgMap.put("grpCode", l_GrpCode);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/deleteBuddyGroup", REQ_BUDDY_GROUP_DELETE_LIST, getHeadersNetParams(mContext), msgMap).execute();
        CommonUtils.showDialog(mContext);


	}
	
	private void reqCreateRoomTask(final String targetUids, final String roomType) {
		this.mMcrRoomType = roomType;

        //채팅방 구성원들을 서버에 날린다.

        HashMap<String, String> msgMap = new HashMap<String, String>();

        msgMap.put("uifUid", getUifUid());
        msgMap.put("targetUids", targetUids);
        msgMap.put("mcrOpenType", "Y");
        msgMap.put("mcrRoomType", mMcrRoomType);
        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/chat/insertChatRoom", REQ_CHAT_ROOM_CREATE, getHeadersNetParams(mContext), msgMap).execute();


    }


	@Override
	protected void onEventTitleBarClick(int v) {

		// 0 returns RESULT_OK and closes; 2 opens the edit menu, the full one under
		// group_select_use or otherwise rename and delete only; other values do nothing.
		if (v == 0) {
			setResult(RESULT_OK);
			finish();

		 }else if(v == 2){

			 //편집하기.
			 if( Boolean.parseBoolean(mContext.getResources().getString(R.string.group_select_use)) ) {

				 dialogGroupMainMore();
			 }else {
				 dialogEditOrDel();
			 }
		 }
	}

	/**
	 * Each reply arrives here with msg.what naming the request, msg.arg1 the receive status and
	 * msg.obj the body string. A receive failure and any other status both show the same retry
	 * toast, and the progress dialog is hidden after every branch, including unmatched codes.
	 */
	@Override
	protected void onHandlerMessage(Message msg) {

		/**************************************************
		 *-- 그룹상세 내역 조회
		 **************************************************/
		if (msg.what == REQ_GET_GROUP_INFO) {

			// Only a received reply whose body passes CommonUtils.isMsgSuccessOrFail is parsed.
			if (msg.arg1 ==CDefine.MSG_STATUS_RECV_SUSSESS) {

				String recvMessage = (String) msg.obj;
				CLog.d("TONE", recvMessage);

				if (CommonUtils.isMsgSuccessOrFail(mContext, recvMessage)) {

					//반환받은 json을 파싱한다.
					friendManagerGroupListJson(recvMessage);
				}

			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){

				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}

		}
		/**************************************************
	 	 * 그룹삭제 요청에 대한 리턴
		 **************************************************/
		else if (msg.what == REQ_BUDDY_GROUP_DELETE_LIST) {

			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {

				// The broadcast is synchronous, so the friend list reloads before finish closes
				// this screen.
				String recvMessage = (String) msg.obj;		            CLog.d("TONE", recvMessage);

				if (CommonUtils.isMsgSuccessOrFail(mContext, recvMessage)) {

					//친구 목록 갱신을 위해 다시 불러온다.
					Intent intent = new Intent("data");
					intent.putExtra("data", "friendReload");
					LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

					finish();
				}

			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){

				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}

		}else if (msg.what == REQ_CHAT_ROOM_CREATE) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {

				String recvMessage = (String) msg.obj;

				// Only the chat-room reply goes through StringUtil.arrowStringReplace before it is
				// checked and parsed.
				recvMessage = StringUtil.arrowStringReplace(recvMessage);				                CLog.d("TONE", recvMessage);

				if(CommonUtils.isMsgSuccessOrFail(mContext, recvMessage))
				{
					createRoomListJson(recvMessage);
				}

			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}

		}else if (msg.what == REQ_DELETE_BUDDY_GROUP_DELETE) {

			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {

				String recvMessage = (String) msg.obj;    // 정상 응답 메시지
				CLog.d("TONE", recvMessage);

				if (CommonUtils.isMsgSuccessOrFail(mContext, recvMessage)) {

					Toast.makeText(mContext, mContext.getResources().getString(R.string.has_been_unregistered_successfully), Toast.LENGTH_SHORT).show();

					// Under group_select_use, several checked members may have been removed at
					// once, so the whole list is fetched again; otherwise only the single row at
					// deletePosition was removed and is dropped locally.
					if (Boolean.parseBoolean(mContext.getResources().getString(R.string.group_select_use))) {

						getBuddyGroupInBuddyList();
					}else{
						/** 그룹리스트에서 제거한다.*/
		                mService.removeSearchGroupListOne(deletePosition);
		                // The adapter reads the same service, so it has to be told the data
		                // changed.
		                mAdapter.notifyDataSetChanged();
					}

					//친구 목록 갱신을 위해 다시 불러온다.
					Intent intent = new Intent("data");
					intent.putExtra("data", "friendReload");
					LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

				}

			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){

				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();

			}else{

				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}

		}else if (msg.what == REQ_GROUP_IN_INSERT_USER) {

			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {

				String recvMessage = (String) msg.obj;	                CLog.d("TONE", recvMessage);
				if (CommonUtils.isMsgSuccessOrFail(mContext, recvMessage)) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.has_been_registered_successfully), Toast.LENGTH_SHORT).show();
					// The list is fetched again so the new members appear with server data.
					getBuddyGroupInBuddyList();

					//친구 목록 갱신을 위해 다시 불러온다.
					Intent intent = new Intent("data");
					intent.putExtra("data", "friendReload");
					LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
				}

			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){

				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();

			}else{

				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}

		}else if (msg.what == REQ_MOVE_BUDDY_GROUP){

			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
                
                String recvMessage = (String) msg.obj;
                CLog.d("TONE", recvMessage);
                
                if (CommonUtils.isMsgSuccessOrFail(mContext, recvMessage)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.has_been_registered_successfully), Toast.LENGTH_SHORT).show();
                    // A move takes members out of this group, so the list is fetched again.
                    getBuddyGroupInBuddyList();

                    Intent intent = new Intent("data");
                    intent.putExtra("data", "friendReload");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                }

			}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext,mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();

            }else{
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
                
        }else if(msg.what == REQ_COPY_BUDDY_GROUP){
            if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){

                String recvMessage = (String) msg.obj;
                CLog.d("TONE", recvMessage);

                if (CommonUtils.isMsgSuccessOrFail(mContext, recvMessage)) {
                    // A copy leaves this group's members unchanged, so only the friend list is
                    // reloaded.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.has_been_registered_successfully), Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent("data");
                    intent.putExtra("data", "friendReload");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                }

            }else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();

            }else{

                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }

		CommonUtils.hideDialog();

	}

	
	/**
	 * @function 그룹 정보를 파싱 후 데이터를 화면에 List로 보여준다.
	 * @param jsonData
	 *
	 */

	public void friendManagerGroupListJson(String jsonData) {

		String results = jsonData;

		// A null or empty body shows a network-error toast and leaves the current list as it is.
		if (results == null || results.length() < 1) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}

		//리스트 초기화.
		mService.listClear();
		// The list was cleared just before, so a successful parse replaces it rather than
		// appending.
		try {

			if (CommonUtils.isMsgSuccessOrFail(mContext, results)) {

				// The service parses the member rows from the same JSON text read below for the
				// group info.
				mService.addGroupUserListJson(jsonData);

				JSONObject jObject = new JSONObject(jsonData);

				// getString returns the GROUP_INFO object as JSON text, which is then parsed
				// again; a missing key throws and ends in the catch toast.
				String grpInfo = jObject.getString("GROUP_INFO");
				JSONObject jGrpInfo = new JSONObject(grpInfo);
				l_GrpName = JsonParseUtils.stringOrEmpty(jGrpInfo, "grpName");

				// The count is recomputed from the parsed list, e.g. seven members give "7",
				// replacing the count from the Intent.
				l_grpUsrCount = String.valueOf(mService.getListAll().size());
				displayData();

				mAdapter.notifyDataSetChanged();

			}

			/** 데이터 유.무에 따라 화면에서 처리*/
			if(mService.getListCount() > 0){
				nonDataGroupUserLinear.setVisibility(View.GONE);
			}else{
				nonDataGroupUserLinear.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @function 편집시 (그룹수정, 그룹삭제 구분 alert)
	 *
	 */

	public void dialogEditOrDel(){

		Resources res = mContext.getResources();
		// Item 0 opens TucGroupCreateActivity for result 9001 to rename the group and item 1 asks
		// to delete it; any other index does nothing.
		final String[] mEditOrDel = res.getStringArray(R.array.group_main_edit_or_del);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(mEditOrDel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int index)
			{
				if(index == 0){
					Intent intent = new Intent(mContext, TucGroupCreateActivity.class);
					intent.putExtra("grpCode", l_GrpCode);
					intent.putExtra("grpName", l_GrpName);
					mAct.startActivityForResult(intent, 9001);

				}else if(index == 1){

					DialogFriendManagerDelete();
				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

	}


	public void dialogGroupMainMore(){

		Resources res = mContext.getResources();
		// Items 0 and 1 rename or delete the group; items 2 to 6 act only on the members checked
		// through the adapter.
		final String[] mGroupMain = res.getStringArray(R.array.group_main_more);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(mGroupMain, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int index)
			{
				if(index == 0){ // 그룹명 바꾸기 (기존 편집하기)
					Intent intent = new Intent(mContext, TucGroupCreateActivity.class);
					intent.putExtra("grpCode", l_GrpCode);
					intent.putExtra("grpName", l_GrpName);
					mAct.startActivityForResult(intent, 9001);

				}else if(index == 1){	// 그룹삭제

					DialogFriendManagerDelete();
				}else{ // 선택한 멤버들~
					// Collects only the members whose check flag is set.
					ArrayList<UserInfo> userList = mService.getInvateListAll();
					// 선택되어진 유저만 골라낸다.
					ArrayList<UserInfo> idxUserList = new ArrayList<UserInfo>();

					for(int i = 0; i < userList.size() ; i++){

						// 선택된 유저만 처리한다.
						if(userList.get(i).isSelectCheck()){
							idxUserList.add(userList.get(i) );
						}
					}

					// For chat and message the current user is dropped once; the loop stops at the
					// first match. For example, checking A, yourself and B leaves A and B, and
					// checking only yourself leaves an empty list, which shows the toast below.
					if(index == 2 || index == 3){ // 대화, 쪽지 보내기에서는 본인을 제외하고 한다.
						for(int i = 0; i < idxUserList.size() ; i++){
							if(idxUserList.get(i).getUifUid().equals(getUifUid()) ){
								idxUserList.remove(i);
								break;
							}
						}
					}


					if(idxUserList.size()  == 0){

						Toast.makeText(mContext, getResources().getString(R.string.please_select_a_user), Toast.LENGTH_SHORT).show();

					}else{
						//서버에 넘길 때 string 타입으로 변경 , 콤마단위
						String targetUids = "";
						// Joins the uids with commas, e.g. u1, u2 and u3 become "u1,u2,u3".
						StringBuilder strBuilder = new StringBuilder();
						if(idxUserList.size() > 0) {
							for(int i = 0; i < idxUserList.size() ; i++){
								String targetUid = idxUserList.get(i).getUifUid();

								if(i != 0){
									strBuilder.append(",");
								}
								strBuilder.append(targetUid);
							}
							targetUids = strBuilder.toString();
						}

						if(index == 2){ // 지정한 멤버들과 대화.

							Intent intentPush = new Intent("data");
							intentPush.putExtra("data", "chatMake");

							intentPush.putExtra("chat_mem", idxUserList);
							LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intentPush);
						}else if(index == 3){ // 지정한 멤버에게 쪽지보내기

							if(idxUserList.size() > 5000){
								Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit) + "(5000)", Toast.LENGTH_LONG).show();
								return;
							}

							Intent intent = new Intent(mContext, MsgBoxWriteTucActivity.class);
							intent.putExtra("receiver", idxUserList);
							mAct.startActivity(intent);

						}else if( index == 4 ) {	// 다른 그룹으로 이동

							Intent intent = new Intent(mContext, GroupSelectActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.putExtra("groupUsers", idxUserList);
							intent.putExtra("trnsType", "move");
							// GroupSelectActivity returns the chosen group code and targetUids,
							// which onActivityResult passes to the move request; the copy branch
							// below works the same way.
							mAct.startActivityForResult(intent,INTENT_RESULT_GROUP_MOVE);

						}else if( index == 5 ) {	// 다른 그룹으로 복사

							Intent intent = new Intent(mContext, GroupSelectActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.putExtra("groupUsers", idxUserList);
							intent.putExtra("trnsType", "copy");
							mAct.startActivityForResult(intent,INTENT_RESULT_GROUP_COPY);

						}else if( index == 6 ) {	// 지정된 멤버 내보내기
							// Removing checked members asks for confirmation first and then sends
							// the comma-joined uids.
							dialogSelectUserDelConfirm(targetUids);
						}
					}

				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * @function 그룹삭제 alert
	 */

	private void DialogFriendManagerDelete() {

		// On confirm the group is deleted on the server, and a successful reply closes this
		// screen.
		String deleteText = mContext.getResources().getString(R.string.when_you_delete_a_group);
		String deletedText = mContext.getResources().getString(R.string.deleted);
		String cancelText = mContext.getResources().getString(R.string.cancel);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
		alertDialog.setMessage(deleteText)
				.setCancelable(false)
				.setPositiveButton(deletedText,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id) {
								// 서버호출한다.
								reqDeleteBuddyGroupTask();

							}
						})
				.setNegativeButton(cancelText,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id) {
								// 캔슬시 해줄일 없음.

							}
						});

		AlertDialog alertDlg = alertDialog.create();
		alertDlg.show();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		//수정 버튼으로 액티비티 재실행
		if(requestCode == 9001){

			// After a rename the list is fetched again and friendReload is broadcast.
			if(resultCode == Activity.RESULT_OK){

				/** 데이터를 새로 불러와서 채워둔다.*/
				getBuddyGroupInBuddyList();

				Intent intent = new Intent("data");
				intent.putExtra("data", "friendReload");
				LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

			}

		}else if(requestCode == 1000){

			if(resultCode == Activity.RESULT_OK){

			    /** 데이터를 새로 불러와서 채워둔다.*/
                getBuddyGroupInBuddyList();

                Intent intent = new Intent("data");
                intent.putExtra("data", "friendReload");
                LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

			}
		}else if(requestCode == 9002){

			if(resultCode == Activity.RESULT_OK) {

				// The picker returns its selection as an ArrayList<UserInfo> under the "data"
				// extra.
				Bundle bundle = data.getExtras();
				ArrayList<UserInfo> receiver =  (ArrayList<UserInfo>) bundle.getSerializable("data");

				//서버에 넘길 때 string 타입으로 변경 , 콤마단위
				String targetUids = "";
				StringBuilder strBuilder = new StringBuilder();

				/**중복 체크 처리 추가*/
				List<UserInfo> userList = mService.getSearchListAll();
				Boolean isChk = false;

				if(receiver.size() > 0) {

					for(int i = 0; i < receiver.size() ; i++){

						String targetUid = receiver.get(i).getUifUid();
						isChk = false;

						for(int j=0; j<userList.size(); j++){

							if(targetUid.equals(userList.get(j).getUifUid())){
								isChk = true;
							}
						}

						//신규 유저 인 경우에만 처리한다.
						if(!isChk){
							// The comma depends on the builder's length, not on i, so skipped
							// entries leave no stray comma. For example, picking u1, u2 and u3
							// when u2 is already a member sends "u1,u3"; if every pick is already
							// a member, an empty string is sent.
							if(strBuilder.length() > 0) {
								strBuilder.append(",");
							}
							strBuilder.append(targetUid);
						}
					}
					targetUids = strBuilder.toString();
				}

				reqGroupUserInsertTask(targetUids);

			}

		}
		else if(requestCode == INTENT_RESULT_GROUP_MOVE){
			if (resultCode == RESULT_OK) {

				Bundle bundle = data.getExtras();
				// The result names the destination group in grpCode and the members to move in
				// targetUids.
				String targetGroupCode = bundle.getString("grpCode");
				String targetUids = bundle.getString("targetUids");

				reqMoveBuddyGroupTask(targetGroupCode, targetUids);
			}

		}
		else if(requestCode == INTENT_RESULT_GROUP_COPY){

			if (resultCode == RESULT_OK) {

				Bundle bundle = data.getExtras();
				String targetGroupCode = bundle.getString("grpCode");
				String targetUids = bundle.getString("targetUids");
				reqCopyBuddyGroupTask(targetGroupCode, targetUids);

			}

		}

	}

	/**
	 * @function 선택한 사용자들을 그룹에 추가하도록 서버에 넘긴다.
	 */

	private void reqGroupUserInsertTask(final String targetUids) {

        // The reply returns as REQ_GROUP_IN_INSERT_USER, which shows a toast, fetches the list
        // again and reloads the friend list.
        HashMap<String, String> msgMap = new HashMap<String, String>();

        msgMap.put("uifUid", getUifUid());
		msgMap.put("grpCode", l_GrpCode);
		msgMap.put("targetUids", targetUids);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/addUsrBuddyGroup", REQ_GROUP_IN_INSERT_USER, getHeadersNetParams(mContext), msgMap).execute();
        CommonUtils.showDialog(mContext);

    }

	/**
	 * @param targetGrpCode
	 * @param targetUids
	 *
	 * 그룹이동.
	 * **/
	private void reqMoveBuddyGroupTask(final String targetGrpCode, final String targetUids){

        // grpCode is this group, the source, and targetGrpCode is the destination chosen in
        // GroupSelectActivity.
        HashMap<String, String> msgMap = new HashMap<String, String>();

        msgMap.put("uifUid", getUifUid());
        msgMap.put("grpCode", l_GrpCode);
        msgMap.put("targetUids", targetUids);
        msgMap.put("targetGrpCode", targetGrpCode);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/moveBuddyGroup", REQ_MOVE_BUDDY_GROUP, getHeadersNetParams(mContext), msgMap).execute();
        CommonUtils.showDialog(mContext);
    }


	/**
	 * @param targetGrpCode
	 * @param targetUids
	 *
	 * 그룹복사.
	 * **/
	private void reqCopyBuddyGroupTask(String targetGrpCode, String targetUids){

        // Same body as the move request; on success the handler does not fetch this group again,
        // since its members stay the same.
        HashMap<String, String> msgMap = new HashMap<String, String>();

	    msgMap.put("uifUid", getUifUid());
        msgMap.put("grpCode", l_GrpCode);
        msgMap.put("targetUids", targetUids);
        msgMap.put("targetGrpCode", targetGrpCode);

        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/buddy/copyBuddyGroup", REQ_COPY_BUDDY_GROUP, getHeadersNetParams(mContext), msgMap).execute();
        CommonUtils.showDialog(mContext);
    }

	/**
	 *
	 * @function 채팅방 정보를 객체로 만든 후 채팅화면으로 전환한다.
	 * @param recvMessage
	 *
	 */

	private void createRoomListJson(String recvMessage) {

		// Builds the room from the reply, opens ChattingActivity with request code 1000, and then
		// closes this screen.
		ChatRoomListVo data = createRoomListJson(recvMessage, mMcrRoomType, roomTitle);
		Intent intent = new Intent(mContext, ChattingActivity.class);
		intent.putExtra("data", data);
		startActivityForResult(intent, 1000);
		finish();

	}


	/**
	 *
	 * @function 채팅방 정보를 객체로 만든다.
	 * @param recvMessage
	 * @param roomTitle
	 * @param mcrRoomType
	 *
	 */

	public ChatRoomListVo createRoomListJson(String recvMessage, String mcrRoomType, String roomTitle) {

		// If the reply is not valid JSON or has no MCR_CODE, the error is logged and the room is
		// still returned with an empty code.
		String mcrCode = "";
		try{

			JSONObject jObject = new JSONObject(recvMessage);
			mcrCode = jObject.getString("MCR_CODE");

		}catch(JSONException e){
			CLog.d("TONE", e.toString());
		}

		//채팅 리스트 객체에 해당 정보 추가 후 ChatRoom화면으로 이동.
		ChatRoomListVo data = new ChatRoomListVo();
		data.setMcdContent("");
		data.setMcdRegDate("");
		data.setMcrCode(mcrCode);
		data.setMcrRoomType(mcrRoomType);
		data.setMcrName(roomTitle);
		data.setUnReadCount("0");
		data.setUsrCount("0");
		data.setUifPicture("");
		data.setUifUid("");

		return data;
	}

	//-- 그룹 사용자를 보여주는 ListView의 OnItemClickListener
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			UserInfo data = mService.getListOne((int)id);
			
			// Your own entry opens your profile screen; anyone else's opens UserProfileActivity
			// with their uid and uifCode.
			if (data.getUifUid().equals(getUifUid())) {
				Intent prof_intent = new Intent(mContext, TucMyProfileActivity.class);
				startActivity(prof_intent);
			}
			else {
				Intent prof_intent = new Intent(mContext, UserProfileActivity.class);	// 상대방 프로필보기
				prof_intent.putExtra("targetid",data.getUifUid());
				prof_intent.putExtra("uifCode",data.getUifCode());
				mAct.startActivity(prof_intent);
			}
		}

	};

	//-- 그룹 사용자를 리스트에서 지우기.
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

			// Stores the row for dialogConfirm to read when the user confirms; returning true
			// consumes the long press, so no item click follows.
			deletePosition = position;

			dialogConfirm();
			return true;
		}
	};


	/**
	 * Callbacks the adapter uses to report a row's delete button and a row's selection tap back to
	 * this activity.
	 */
	public interface GroupMainUserDeleteEvent{
		public void onDeleteFriendGroupBtnClick(int index);
		public void onClickSearchUserViewTab(int index);
	}

	GroupMainUserDeleteEvent mEventProc = new GroupMainUserDeleteEvent(){

		@Override
		public void onDeleteFriendGroupBtnClick(int index) {

			// Follows the same path as a long press: remember the row, then ask for confirmation.
			deletePosition = index;
			dialogConfirm();
		}

		@Override
		public void onClickSearchUserViewTab(int index) {

			//S : 구성원 선택 처리.
			mService.setSelectUserCheck(index);
			mAdapter.notifyDataSetChanged();
			//E : 구성원 선택 처리.
		}

	};

}
