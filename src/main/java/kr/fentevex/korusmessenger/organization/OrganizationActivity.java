/*
 * Displays a company organization tree, a buddy-group list and user search results, and lets the
 * user either open profiles or pick people to return to the caller. onCreate reads the launch
 * extras to choose a selection mode, builds OrganizationView over the two list services and the
 * shared ChatInviteUserMgr, and fires the first network requests. Each request goes through
 * RetrofitPostClientAsync with a request code; onHandlerMessage matches that code and passes the
 * JSON to a parser that fills a service, after which the view adapters are refreshed. Navigation
 * depth, search paging and the selected top-class code live in fields that the tab callbacks, the
 * handler and handleBack all read and change.
 */
package kr.fentevex.korusmessenger.organization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.group.GroupMainActivity;
import kr.fentevex.korusmessenger.group.service.GroupListService;
import kr.fentevex.korusmessenger.group.service.GroupListServiceImpl;
import kr.fentevex.korusmessenger.group.vo.GroupListVo;
import kr.fentevex.korusmessenger.login.TopClassSelectActivity;
import kr.fentevex.korusmessenger.login.vo.TopClassVO;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteTucActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.service.OrganizationService;
import kr.fentevex.korusmessenger.organization.service.OrganizationServiceImpl;
import kr.fentevex.korusmessenger.organization.vo.DeptSearchVo;
import kr.fentevex.korusmessenger.organization.vo.OrganizationDeptInfoVo;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationActivity extends ExActivity {
	Activity mAct;
	Context mContext;
	HttpPostClientAsync cNet;

	/**
	 * Request codes sent with each asynchronous call and returned as msg.what, so onHandlerMessage
	 * can tell which endpoint answered; each value must stay distinct from the others.
	 */
	final int REQ_ORG_LIST = 0x01;
	final int REQ_USER_SEARCH = 0x02;

	final int REQ_GROUP_LIST = 0x08;
	
	/**
	 * Matched in onHandlerMessage like the other request codes; its reply opens the top-class
	 * picker, whose result comes back under request code 7000.
	 */
	final int REQ_ORG_TOPCLASS_LIST = 100;

	// 밴드 멤버 임시
	int REQ_BAND_MEMBER_TEMP_LIST = 0x07;

	// 조직도 변수
	OrganizationService mService;
	GroupListService mGroupListService;
	OrganizationView mOrgView;
	String muifTopClassCode = "";
	/**
	 * Holds the position last passed to onClickTabBar; onCreate resets it to 0 and calls
	 * onClickTabBar(0) again after the first request.
	 */
	int mCurrentViewPosition = 0;
	
	int INTENT_RESULT_ORG_DETAIL_REQUEST = 1;
	public int INTENT_RESULT_MAINMENU_REQUEST = 500;
	/**
	 * Shared selection store: the view adds and removes picked users here, and the parsers read
	 * getListAll() from it to mark the matching rows as checked.
	 */
	ChatInviteUserMgr cInvite;
	/**
	 * Users the caller already has; the chat-invite limit counts these together with the new
	 * picks, and in member mode this list is refilled from the band member reply.
	 */
	ArrayList<UserInfo> mChatInvite;
	/**
	 * At most one of these mode flags is set in onCreate, from the "data" extra; isUserAddMode()
	 * is true when any of them is.
	 */
	boolean isChatInvite = false;
	boolean isMsgBox = false;
	boolean isMemberInvite = false;
	boolean isGroupUserInvite = false;
	
	boolean isFavoritesInvite = false;
	boolean isPersonalCalendarInvite = false;
	boolean isSelectPollInvite = false;
	
	/**
	 * The "what" extra in msgbox mode; "1" makes the confirm button open the message writer
	 * instead of returning a result.
	 */
	String mMsgBoxWhat = "";

	/**
	 * Paging state for the organization search page, kept as strings because they are sent
	 * straight as request parameters; the page number grows by one after each non-empty reply.
	 */
	private String ORG_SEARCH_PAGESIZE = "20";
	private String ORG_SEARCH_PAGENO = "1";
	/**
	 * Set only when the last reply filled a whole page, and cleared before the next page is
	 * requested, so a scroll burst at the list end sends one request, not many.
	 */
	private boolean orgSearchLoadingMore;
	/**
	 * When true, the next search reply first clears the old results, so a new search replaces the
	 * list instead of appending to it.
	 */
	private boolean orgSearchIsPulltoRefresh;

	/**
	 * Same paging state as above, but for the search shown on the second pager page.
	 */
	private String GROUP_SEARCH_PAGESIZE = "20";
	private String GROUP_SEARCH_PAGENO = "1";
	private boolean groupSearchLoadingMore;
	private boolean groupSearchIsPulltoRefresh;
	
    /**
     * Set when a new top-class code was picked; orgListJson then checks the reply and, if it holds
     * no data, restores mBeforeUifTopClassCode.
     */
    private boolean topClassCodeChange = false;
    String mBeforeUifTopClassCode = "";
     
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The secure-window flag is applied only when the string resource parses as "true"; any
		// other text leaves screenshots allowed.
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);   //스냅샷 방지
		}
		
		setContentView(R.layout.activity_organization);

		// Base-class setup must run after setContentView so the title bar views exist; the later
		// setTitleBar calls in the mode branches replace this default title.
		super.init(this);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.activity_title_organization), "ORG_LIST");

		mAct = this;
		mContext = this;
		isChatInvite = false;
		isMsgBox = false;
		isMemberInvite = false;
		isGroupUserInvite = false;
		isFavoritesInvite = false;
		isPersonalCalendarInvite = false;
		isSelectPollInvite = false;

		// Created before the extras are read because the msgbox and groupUser branches write their
		// count limits into it.
		cInvite = new ChatInviteUserMgr();
		// getIntent
		Intent i = getIntent();

		// Picks the selection mode from the "data" extra; with no extras, or an unmatched value,
		// every flag stays false and the screen only opens profiles.
		if (i.getExtras() != null) {
			String what = i.getExtras().getString("data");
			if ("invite".equals(what)) {
				isChatInvite = true;
				super.setTitleBar(true,
						getResources().getString(R.string.activity_people_search) + " - "
								+ getResources().getString(R.string.activity_title_talk),
						"ORG_CHAT_INVITE_LIST");
				mChatInvite = (ArrayList<UserInfo>) i.getExtras().getSerializable("chatuser");
			} else if ("msgbox".equals(what)) {
				Bundle b = i.getExtras();
				mMsgBoxWhat = i.getExtras().getString("what");
				isMsgBox = true;
				super.setTitleBar(true,
						getResources().getString(R.string.activity_people_search) + " - "
								+ getResources().getString(R.string.activity_title_message),
						"ORG_CHAT_INVITE_LIST");
				mChatInvite = (ArrayList<UserInfo>) b.getSerializable("chatuser");
				// Integer.parseInt throws NumberFormatException on a null or non-numeric extra, so
				// callers using these modes must supply both counts as numeric strings.
				cInvite.MaxUserCount = Integer.parseInt(b.getString("maxUserCount"));
				cInvite.currentUserCount = Integer.parseInt(b.getString("currentUserCount"));
			} else if ("groupUser".equals(what)) {
				Bundle b = i.getExtras();
				isGroupUserInvite = true;
				super.setTitleBar(true,
						getResources().getString(R.string.activity_people_search) + " - "
								+ getResources().getString(R.string.activity_title_friend_manager),
						"ORG_CHAT_INVITE_LIST");
				mChatInvite = (ArrayList<UserInfo>) b.getSerializable("chatuser");
				cInvite.MaxUserCount = Integer.parseInt(b.getString("maxUserCount"));
				cInvite.currentUserCount = Integer.parseInt(b.getString("currentUserCount"));
			} else if ("member".equals(what)) {
				Bundle b = i.getExtras();
				isMemberInvite = true;
				super.setTitleBar(true,
						getResources().getString(R.string.activity_people_search) + " - "
								+ getResources().getString(R.string.activity_title_community),
						"ORG_CHAT_INVITE_LIST");

				// Starts empty and is filled later: the band member request is asynchronous, and
				// its handler branch clears this list and adds each returned member.
				mChatInvite = new ArrayList<UserInfo>();
				reqBandMemberListTask(i.getExtras().getString("band_code"), "");
			} else if ("favorites".equals(what)) {
				isFavoritesInvite = true;
				super.setTitleBar(true,
						getResources().getString(R.string.activity_people_search) + " - "
								+ getResources().getString(R.string.activity_title_favorites),
						"ORG_CHAT_INVITE_LIST");
				mChatInvite = (ArrayList<UserInfo>) i.getExtras().getSerializable("chatuser");
			} else if ("personalCalendar".equals(what)) {
				isPersonalCalendarInvite = true;
				super.setTitleBar(true,
						getResources().getString(R.string.activity_people_search) + " - "
								+ getResources().getString(R.string.Personal_schedule),
						"ORG_CHAT_INVITE_LIST");
				mChatInvite = (ArrayList<UserInfo>) i.getExtras().getSerializable("chatuser");
			} else if ("selectPoll".equals(what)) {
				isSelectPollInvite = true;
				super.setTitleBar(true,
						getResources().getString(R.string.activity_people_search) + " - "
								+ getResources().getString(R.string.Personal_schedule),
						"ORG_CHAT_INVITE_LIST");
				mChatInvite = (ArrayList<UserInfo>) i.getExtras().getSerializable("chatuser");
			} 
			// Falls back to an empty list when a mode gave no "chatuser" extra, so later size()
			// and clear() calls need no null checks; with no extras at all it stays null.
			if(mChatInvite == null) {
				mChatInvite = new ArrayList<>();
			}
		}

		mCurrentViewPosition = 0;

		// service 생성
		mService = new OrganizationServiceImpl();
		mGroupListService = new GroupListServiceImpl();

		// view 생성
		mOrgView = new OrganizationView(mAct, mContext, mService, mGroupListService, cInvite, mTabClickEvent);

		mOrgView.setUserSearchItemClickListener(mUserSearchClickListener);
		mOrgView.setOrgTreeIgemClickListener(mOrgTreeClickListener);

		// Needs the mode flags set above; the view is told whether rows are pickable.
		mOrgView.intRes(isUserAddMode());
		mOrgView.addBeforeInviteUser(mChatInvite);

		// Must be read before reqOrgListTask, which sends it as searchTopClassCode.
		muifTopClassCode = ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode();

		// An empty department code asks for the top level of the current top class.
		reqOrgListTask("");
		mTabClickEvent.onClickTabBar(0);

		reqBuddyGroupsTask();

		if (i.getExtras() != null) {
			String transType = i.getExtras().getString("transType"); // 새창여부
			if(transType != null) {
				if (transType.equals("Menu")) {
				}
			}
		}

		// Load more for the first-page search list: when the last row is visible and a full page
		// was last received, the flag is cleared and the same word is searched again with the
		// already advanced page number.
		mOrgView.org_user_search_list.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && (orgSearchLoadingMore == true)) {
					// getListCoutUserSearch counts every loaded row, so with page size 20 and 20
					// rows loaded the next page is requested, while 13 rows never trigger it.
					if (mService.getListCoutUserSearch() >= Integer.parseInt(ORG_SEARCH_PAGESIZE)) {
						orgSearchLoadingMore = false;
						reqUserSearchListTask(mOrgView.getUserOrgSearchWord().toString());
					}
				}
			}
		});

		mOrgView.org_user_search_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the index into the service's search list.
				UserInfo vo = mService.getListOneUserSearch((int) id);
				UserInfo my = ComPreference.getInstance().getLoginUserInfo();
				// Tapping one's own row opens the self-profile screen; anyone else opens the
				// generic profile with the user's uid and code.
				if (vo.getUifUid().equals(my.getUifUid())) {
					Intent intent = new Intent(mContext, TucMyProfileActivity.class);
					mAct.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, UserProfileActivity.class);
					intent.putExtra("targetid", vo.getUifUid());
					intent.putExtra("uifCode", vo.getUifCode());
					mAct.startActivity(intent);
				}
			}
		});

		// Same load-more rule for the second-page search list, using the group service count and
		// GROUP_SEARCH_PAGESIZE; reqUserSearchListTask chooses the group paging fields when the
		// pager is off page 0.
		mOrgView.org_expand_user_listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && (groupSearchLoadingMore == true)) {
					if (mGroupListService.getSearchUserListCount() >= Integer.parseInt(GROUP_SEARCH_PAGESIZE)) {
						groupSearchLoadingMore = false;
						reqUserSearchListTask(mOrgView.getUserOrgSearchWord().toString());
					}
				}
			}
		});

		mOrgView.org_expand_user_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfo vo = mGroupListService.getSearchUserListOne((int) id);
				UserInfo my = ComPreference.getInstance().getLoginUserInfo();
				if (vo.getUifUid().equals(my.getUifUid())) {
					Intent intent = new Intent(mContext, TucMyProfileActivity.class);
					mAct.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, UserProfileActivity.class);
					intent.putExtra("targetid", vo.getUifUid());
					intent.putExtra("uifCode", vo.getUifCode());
					mAct.startActivity(intent);
				}
			}
		});

	}

	/**
	 * True when any of the seven selection modes is active; tap handlers use it to decide between
	 * adding a user to the selection and opening a profile.
	 */
	public boolean isUserAddMode() {
		return isChatInvite || isMsgBox || isMemberInvite || isGroupUserInvite || isFavoritesInvite
				|| isPersonalCalendarInvite || isSelectPollInvite;
	}

	// 조직도 항목 클릭: 사용자면 프로필, 부서면 하위 목록 요청
	private OnItemClickListener mOrgTreeClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			// Rows are either users or departments; user rows open a profile and department rows
			// drill down one level by requesting that department's children.
			OrganizationDeptInfoVo vo = mService.getListOne((int) id);

			String uifCode = vo.getUifCode();
			String checkCount = String.valueOf(vo.getUserInfo());
			int count = 0;
			if (CommonUtils.isNumber(checkCount)) {
				count = Integer.parseInt(checkCount);
			}

			if (vo.isUserInfo() == true) {
				UserInfo my = ComPreference.getInstance().getLoginUserInfo();

				if (vo.getUserInfo().getUifUid().equals(my.getUifUid())) {
					Intent i = new Intent(mContext, TucMyProfileActivity.class);
					startActivity(i);
				} else {
					Intent i = new Intent(mContext, UserProfileActivity.class);
					i.putExtra("targetid", vo.getUserInfo().getUifUid());
					i.putExtra("uifCode", vo.getUserInfo().getUifCode());
					startActivity(i);
				}

			} else {
				int count1 = mService.getHistoryNameCount();
				// On the first drill-down no history name exists yet, so the clicked department's
				// name is stored and shown as the header; deeper levels get their name from
				// orgListJson.
				if (count1 == 0) {
					String orgName = vo.getCgpName();
					mService.setHistoryName(orgName);
					mOrgView.setDeptName(orgName);
				}

				// Remembers the clicked department so orgListJson can record it once the child
				// list arrives.
				orgTempVo.setOrg_top_code(vo.getUifTopClassCode());
				orgTempVo.setUifCode(vo.getUifCode());
				orgTempVo.setOrg_name(vo.getCgpName());
				orgTempVo.setOrg_p_code(vo.getUifPCode());

				reqOrgListTask(uifCode);
			}
		}
	};

	// 검색 처리 요청
	private OnItemClickListener mUserSearchClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			UserInfo vo = mService.getListOneUserSearch((int) id);

			// In selection mode a tap toggles the user in the selection, otherwise it opens the
			// profile.
			if (isUserAddMode() == true) {
				mOrgView.addInviteUser(vo);
			} else {
				UserInfo my = ComPreference.getInstance().getLoginUserInfo();
				if (vo.getUifUid().equals(my.getUifUid())) {
					Intent i = new Intent(mContext, TucMyProfileActivity.class);
					startActivity(i);
				} else {
					Intent i = new Intent(mContext, UserProfileActivity.class);
					i.putExtra("targetid", vo.getUifUid());
					i.putExtra("uifCode", vo.getUifCode());
					startActivity(i);
				}
			}

		}
	};

	// Event 인스턴스 생성
	TabClickEvent mTabClickEvent = new TabClickEvent() {
		// Only records the tab; the view itself switches pages.
		@Override
		public void onClickTabBar(int position) {
			mCurrentViewPosition = position;
		}

		@Override
		public void onClickDeptBack() {
			handleBack();

		}

		@Override
		public void onClickUserSearchBtn() {

		}

		@Override
		public void onClickDeptSearchBtn() {

		}

		@Override
		public void onClickUserOrgSearchBtn() {
			String word = mOrgView.getUserOrgSearchWord();
			if (word != null && word.length() > 0) {

				// A one-character word is refused with a toast and sends nothing; an empty word
				// gets a different toast below.
				if (word.length() < 2) {
					String sMsg = mContext.getResources().getString(R.string.Search_term_Please_enter_at_least_2_characters);
					Toast.makeText(mContext, sMsg, Toast.LENGTH_SHORT).show();
					return;
				}
				// Page 0 searches the organization and page 1 the buddy groups; each resets its
				// own page number to 1 and marks the next reply as a fresh list, then shows its
				// result list.
				if (mOrgView.pagerScrollView.getCurrentPage() == 0) {
					ORG_SEARCH_PAGENO = "1";
					orgSearchIsPulltoRefresh = true;
					orgSearchLoadingMore = false;
					mOrgView.setSearchOrgUserDisplay();
				} else {
					GROUP_SEARCH_PAGENO = "1";
					groupSearchIsPulltoRefresh = true;
					groupSearchLoadingMore = false;
					mOrgView.org_expand_grouplist.setVisibility(View.GONE);
					mOrgView.org_expand_user_listview.setVisibility(View.VISIBLE);
				}
				reqUserSearchListTask(word);

				CommonUtils.hideKeyBoard(mContext, mOrgView.getEditUserOrgSearch());

			} else {
				String sMsg = mContext.getResources().getString(R.string.org_enter_search_word);
				Toast.makeText(mContext, sMsg, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onClickUserFriendSearchBtn() {
			String word = mOrgView.getUserOrgSearchWord();
			if (word == null || word.length() < 0) {
				String sMsg = mContext.getResources().getString(R.string.org_enter_search_word);
				Toast.makeText(mContext, sMsg, Toast.LENGTH_SHORT).show();
			} else if (word.length() == 0) {
				reqUserSearchListTask("");
			} else {
				reqUserSearchListTask(word);
			}
		}

		@Override
		public void onClickDeptCheckBtn() {
			// Selects or deselects every user in the current department at once; department rows
			// and the user's own row are skipped when counting.
			List<OrganizationDeptInfoVo> list = mService.getListAll();

			int k = 0;
			int j = 0;
			boolean isAllTrue = true;
			String result = "";
			for (int i = 0; i < list.size(); i++) {
				OrganizationDeptInfoVo orgTreeVo = list.get(i);
				if (orgTreeVo.isUserInfo() == false) { // 단위 명이면
					continue;
				}

				String uid = orgTreeVo.getUserInfo().getUifUid();

				// Compares with the logged-in uid, so the user's own row is never counted.
				if (getUifUid().equals(uid)) { // 자신 아이디면
					continue;
				}
				k++;

				// Only the last counted user's result is kept in result, so the MAX check below
				// looks at that user alone, while j counts every "FALSE" reply.
				result = mOrgView.getInviteCheckUser(orgTreeVo.getUserInfo());

				// FALSE 인데 올아이디 false면 전체 false유지
				if (result.equals("FALSE")) {
					j++;
				}
			}

			// When every counted user answered "FALSE" the pass deselects; also when k and j are
			// both 0, as in a department with no other users, isAllTrue becomes false.
			if (k == j) {
				isAllTrue = false;
			}

			// A "MAX" answer with a select pass aborts with a toast showing cInvite.MaxUserCount
			// and changes nothing more.
			if (result.equals("MAX") && isAllTrue) {
				String sMsg = mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)
						+ "(" + cInvite.MaxUserCount + ")";

				Toast.makeText(mContext, sMsg, Toast.LENGTH_LONG).show();
				return;
			}

			// Second pass applies isAllTrue to every user row, then all adapters are refreshed so
			// checkmarks agree across the tree, search and group lists.
			for (int i = 0; i < list.size(); i++) {
				OrganizationDeptInfoVo orgTreeVo = list.get(i);
				if (orgTreeVo.isUserInfo() == false) { // 단위 명이면
					continue;
				}
				mOrgView.addInviteDirctUser(orgTreeVo.getUserInfo(), isAllTrue);
			}
			// The same five refresh calls follow every selection change in this class, because one
			// user can appear in several lists at once.
			mOrgView.refreshPictures();
			mOrgView.orgTreeNotifyDataSetChanged();
			mOrgView.mOrgUserSearchAdapter.notifyDataSetChanged();
			mOrgView.mOrganizationGroupTreeAdapter.notifyDataSetChanged();
			mOrgView.mOrganizationGroupSearchAdapter.notifyDataSetChanged();
		}

		@Override
		public void onClickGroupTab(int groupPosition) {
			// Toggles a whole group: if any member is already selected the group is cleared,
			// otherwise every member is selected.
			List<UserInfo> infoList = mGroupListService.getGroupUserList(String.valueOf(groupPosition));
			boolean isSelection = false;
			for (int i = 0; i < infoList.size(); i++) {
				boolean isSelect = infoList.get(i).isSelectCheck();
				if (isSelect == true) {
					isSelection = true;
				}
			}
			// Example: members [selected, not selected] make isSelection true, so after the flip
			// all members are deselected; [not, not] selects all.
			isSelection = !isSelection;
			for (int i = 0; i < infoList.size(); i++) {
				UserInfo user = infoList.get(i);
				// The value returned by the view is written back to both the group service and the
				// org service so both lists show the same check state.
				boolean isResult = mOrgView.addInviteDirctUser(user, isSelection);

				UserInfo info = mGroupListService.getGroupUserListOne(groupPosition, i);
				mGroupListService.setOrgGroupUserCheck(info, isResult);
				
				mService.setUserCheck(info, isResult);
			}
			mOrgView.refreshPictures();
			mOrgView.orgTreeNotifyDataSetChanged();
			mOrgView.mOrgUserSearchAdapter.notifyDataSetChanged();
			mOrgView.mOrganizationGroupTreeAdapter.notifyDataSetChanged();
			mOrgView.mOrganizationGroupSearchAdapter.notifyDataSetChanged();
		}

		@Override
		public void onClickGroupViewTab(int groupPosition) {
			GroupListVo vo1 = mGroupListService.getGroupListOne(groupPosition);

			Intent j = new Intent(mContext, GroupMainActivity.class);

			j.putExtra("grpCode", vo1.getGrpCode());
			j.putExtra("grpName", vo1.getGrpName());

			// Group sizes are sent as strings: this group's member count and the total from the
			// group service.
			j.putExtra("grpUsrCount", String.valueOf(vo1.getUserList().size()));
			j.putExtra("grpCurrentUsrCount", String.valueOf(mGroupListService.getGroupUserAllCount()));

			mAct.startActivity(j);
		}

		@Override
		public void onClickGroupUserTab(int groupPosition, int userPosition) {
			UserInfo vo = mGroupListService.getGroupUserListOne(groupPosition, userPosition);
			UserInfo my = ComPreference.getInstance().getLoginUserInfo();
			// The user's own row in a group cannot be selected.
			if (vo.getUifUid().equals(my.getUifUid())) {
				return;
			}
			// Only when the view reports a change is the fresh row re-read and its current check
			// state written to the group service.
			if (mOrgView.addInviteUser(vo) == true) {
				vo = mGroupListService.getGroupUserListOne(groupPosition, userPosition);
				mGroupListService.setOrgGroupUserCheck(vo, vo.isSelectCheck());
			}
			mOrgView.refreshPictures();
			mOrgView.orgTreeNotifyDataSetChanged();
			mOrgView.mOrgUserSearchAdapter.notifyDataSetChanged();
			mOrgView.mOrganizationGroupTreeAdapter.notifyDataSetChanged();
			mOrgView.mOrganizationGroupSearchAdapter.notifyDataSetChanged();
		}

		@Override
		public void onClickGroupUserViewTab(int groupPosition, int userPosition) {
			UserInfo vo = mGroupListService.getGroupUserListOne(groupPosition, userPosition);
			UserInfo my = ComPreference.getInstance().getLoginUserInfo();
			if (vo.getUifUid().equals(my.getUifUid())) {
				Intent i = new Intent(mContext, TucMyProfileActivity.class);
				mAct.startActivity(i);
			} else {
				Intent i = new Intent(mContext, UserProfileActivity.class);
				i.putExtra("targetid", vo.getUifUid());
				i.putExtra("uifCode", vo.getUifCode());
				mAct.startActivity(i);
			}
		}

		@Override
		public void onClickSearchUserViewTab(int position) {
			UserInfo vo;
			// Reads the tapped user from whichever search list the current pager page shows.
			if (mOrgView.pagerScrollView.getCurrentPage() == 0) {
				vo = mService.getListOneUserSearch(position);
			} else {
				vo = mGroupListService.getSearchUserListOne(position);
			}

			UserInfo my = ComPreference.getInstance().getLoginUserInfo();
			mOrgView.addInviteUser(vo);

			mOrgView.refreshPictures();
			mOrgView.orgTreeNotifyDataSetChanged();
			mOrgView.mOrgUserSearchAdapter.notifyDataSetChanged();
			mOrgView.mOrganizationGroupTreeAdapter.notifyDataSetChanged();
			mOrgView.mOrganizationGroupSearchAdapter.notifyDataSetChanged();
		}

		@Override
		public void onClickOrgUserViewTab(int position) {

			// Same department drill-down as the tree click listener, but a user row is only added
			// to the selection in selection mode and opens no profile.
			OrganizationDeptInfoVo vo = mService.getListOne(position);

			String uifCode = vo.getUifCode();
			String checkCount = String.valueOf(vo.getUserInfo());
			int count = 0;
			if (CommonUtils.isNumber(checkCount)) {
				count = Integer.parseInt(checkCount);
			}

			if (vo.isUserInfo() == true) {
				if (isUserAddMode() == true) {
					UserInfo my = ComPreference.getInstance().getLoginUserInfo();
					mOrgView.addInviteUser(vo.getUserInfo());
				}

			} else {
				int count1 = mService.getHistoryNameCount();
				if (count1 == 0) {
					String orgName = vo.getCgpName();
					mService.setHistoryName(orgName);
					mOrgView.setDeptName(orgName);
				}

				orgTempVo.setOrg_top_code(vo.getUifTopClassCode());
				orgTempVo.setUifCode(vo.getUifCode());
				orgTempVo.setOrg_name(vo.getCgpName());
				orgTempVo.setOrg_p_code(vo.getUifPCode());

				reqOrgListTask(uifCode);
			}
		}

		@Override
		public void onClickTopClassCodeTab() {
			// Requests the list of top classes; the reply opens the picker screen.
			reqOrgTopClassListTask();
		}
	};

	/**
	 * Last department drilled into; filled by the two click handlers and copied in orgListJson.
	 */
	DeptSearchVo orgTempVo = new DeptSearchVo();

	// ------------------------------------------------------------
	// Retrofit ( 조직도 리스트 )
	private void reqOrgListTask(String deptCode) {
		HashMap<String, String> params = new HashMap<>();
		params.put("uifUid", getUifUid());
		params.put("searchTopClassCode", muifTopClassCode); // 타 기관일경우 타 기관코드로
		params.put("uifCode", deptCode);

		RetrofitPostClientAsync async = new RetrofitPostClientAsync(mContext, mHandler,
				mContext.getResources().getString(R.string.url), "/mobile/organization/orgTopCodeChildList",
				REQ_ORG_LIST, getHeadersNetParams(mContext), params);
		async.execute();

		// Each request shows a progress dialog; onHandlerMessage hides it after any reply,
		// whatever the status.
		CommonUtils.showDialog(mContext);
	}

	/**
	 * Searches users with the view's search type and filters; the page fields come from the pager
	 * page that is visible when this is called, so orgUserSearchListJson must see the same page
	 * when the reply arrives.
	 */
	private void reqUserSearchListTask(String search) {
		HashMap<String, String> params = new HashMap<>();
		params.put("uifUid", getUifUid());
		params.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
		params.put("searchKeyWord", search);
		params.put("searchType", mOrgView.getUserSearchType());

		if (mOrgView.pagerScrollView.getCurrentPage() == 0) {
			params.put("startPageNo", ORG_SEARCH_PAGENO);
			params.put("pageSize", ORG_SEARCH_PAGESIZE);
		} else {
			params.put("startPageNo", GROUP_SEARCH_PAGENO);
			params.put("pageSize", GROUP_SEARCH_PAGESIZE);
		}
		params.put("onlyOnLineUser", mOrgView.getOnLineUserCheck());
		params.put("onlyTopClassUser", mOrgView.getTopClassUserCheck());

		RetrofitPostClientAsync async = new RetrofitPostClientAsync(mContext, mHandler,
				mContext.getResources().getString(R.string.url), "/mobile/organization/buddySearchList",
				REQ_USER_SEARCH, getHeadersNetParams(mContext), params);
		async.execute();

		CommonUtils.showDialog(mContext);
	}

	// 친구 그룹 리스트
	private void reqBuddyGroupsTask() {
		HashMap<String, String> params = new HashMap<>();
		params.put("uifUid", getUifUid());

		RetrofitPostClientAsync async = new RetrofitPostClientAsync(mContext, mHandler,
				mContext.getResources().getString(R.string.url), "/mobile/buddy/MyBuddyList", REQ_GROUP_LIST,
				getHeadersNetParams(mContext), params);
		async.execute();

		CommonUtils.showDialog(mContext);
	}

	// band 멤버 임시 리스트
	private void reqBandMemberListTask(String code, String search) {
		HashMap<String, String> params = new HashMap<>();
		params.put("uifUid", getUifUid());
		params.put("bandCode", code);
		params.put("searchKeyWord", search);

		RetrofitPostClientAsync async = new RetrofitPostClientAsync(mContext, mHandler,
				mContext.getResources().getString(R.string.url), "/mobile/band/bandMemberList",
				REQ_BAND_MEMBER_TEMP_LIST, getHeadersNetParams(mContext), params);
		async.execute();

		CommonUtils.showDialog(mContext);
	}

	// Retrofit 데이터 처리 핸들러 (arg1: 100 성공, 101 타임아웃)
	@Override
	protected void onHandlerMessage(Message msg) {

		String str = "";
		if (msg.what == REQ_ORG_LIST) { // 조직도 리스트
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				str = (String) msg.obj;
				// Every branch but the group list passes the body through arrowStringReplace
				// before parsing.
				str = StringUtil.arrowStringReplace(str);
				CLog.d("TONE", str);
				if (CommonUtils.isMsgSuccessOrFail(mContext, str)) {
					orgListJson(str); // 조직도 리스트
				}
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				str = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			} else {
				str = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			}
		} else if (msg.what == REQ_USER_SEARCH) { // 검색 사용자 리스트
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				str = (String) msg.obj;
				str = StringUtil.arrowStringReplace(str);
				CLog.d("TONE", str);
				if (CommonUtils.isMsgSuccessOrFail(mContext, str)) {
					orgUserSearchListJson(str); // 검색 사용자 리스트
				}
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				str = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			} else {
				str = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			}

		} else if (msg.what == REQ_GROUP_LIST) { // 그룹 리스트
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				str = (String) msg.obj;
				CLog.d("TONE", str);
				if (CommonUtils.isMsgSuccessOrFail(mContext, str)) {
					groupListJson(str); // 그룹 리스트
				}
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				str = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			} else {
				str = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			}
		} else if (msg.what == REQ_BAND_MEMBER_TEMP_LIST) { // 밴드 멤버 임시 리스트
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				str = (String) msg.obj;
				str = StringUtil.arrowStringReplace(str);
				CLog.d("TONE", str);
				if (CommonUtils.isMsgSuccessOrFail(mContext, str)) {
					// The list is emptied before parsing, so a repeated reply replaces the members
					// instead of duplicating them.
					mChatInvite.clear();
					addMemberListJson(str); // 밴드 멤버 임시 리스트
				}
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				str = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			} else {
				str = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			}
		} else if (msg.what == REQ_ORG_TOPCLASS_LIST) {
            if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                String strData = (String) msg.obj;
                strData = StringUtil.arrowStringReplace(strData);
                CLog.d("TONE", strData);
                if (CommonUtils.isMsgSuccessOrFail(mContext, strData)) {
                	orgTopClassListJson(strData); // 매뉴얼 org 리스트
                }
            } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
            	String toastText3 = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
            	Toast.makeText(mContext, toastText3, Toast.LENGTH_SHORT).show();
            } else {
            	String toastText3 = mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again);
            	Toast.makeText(mContext, toastText3, Toast.LENGTH_SHORT).show();
            }
        }
		// Runs after every branch, including unknown codes, pairing with the showDialog in each
		// request method.
		CommonUtils.hideDialog();
	}

	// 조직도 리스트
	public void orgListJson(String data) {
	    if(topClassCodeChange){
            try { //정상기관 Data가 있는지 확인
                JSONObject jsonObj = null;
                jsonObj = new JSONObject(data);
                String departmentName = (String) jsonObj.get("ORG_FULL_NAME");
                JSONArray departmentList = new JSONArray(jsonObj.getString("ORG_LIST")); // 부서 리스트
                JSONArray participantList = new JSONArray(jsonObj.getString("USER_LIST"));
                if(departmentList.length() == 0 &&  participantList.length() == 0 && departmentName.length() == 0 ){
                    //타기관 정상기관코드 Data오류 > 다시 이전 기관코드로 변경하여 조직도 원상복귀
                	String toastText3 = mContext.getResources()
            				.getString(R.string.No_organization_information_is_available_please_verify);
                	Toast.makeText(mContext, toastText3, Toast.LENGTH_SHORT).show();
                    muifTopClassCode = mBeforeUifTopClassCode;
                    // Reset here on the empty path, and also below on every other path, so the
                    // check runs once per change.
                    topClassCodeChange = false;
                    return;
                } else {
                    //정상기관코드 Data있음
                    mService.listAllClear();
                }
            } catch (Exception e) {
                // A parse failure here is only logged and falls through to the normal add below.
                CLog.d("TONE", e.toString());
            }
        }
	    topClassCodeChange = false;
		// Rows are added to the service, then the invite store's users are marked checked so
		// earlier picks survive moving between departments.
		mService.addOrgListJson(data);
		mOrgView.orgTreeNotifyDataSetChanged();
		
		ArrayList<UserInfo> chatInviteUserList = cInvite.getListAll();
		mService.setUserListCheck(chatInviteUserList);
		
		// Past the first level, the reply's full name becomes the header, and a copy of the
		// clicked department, when one was set, is recorded so the path can be rebuilt later.
		int count = mService.getHistoryNameCount();
		if (count > 0) {
			String orgName = mService.getOrgFullName();
			mService.setHistoryName(orgName);
			if(orgTempVo.getUifCode() != null){
				DeptSearchVo vo = new DeptSearchVo();
				vo.setOrg_top_code(orgTempVo.getOrg_top_code());
				vo.setUifCode(orgTempVo.getUifCode());
				vo.setOrg_name(orgTempVo.getOrg_name());
				vo.setOrg_p_code(orgTempVo.getOrg_p_code());
				mService.setOrgFullName(vo);
			}
			mOrgView.setDeptName(orgName);
		}
	}

	// 매뉴얼 org 리스트
	public void orgTopClassListJson(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);

			JSONArray departmentList1 = new JSONArray(jsonObj.getString("ORG_LIST"));

			// 회사 리스트에 담기
			String listName = "";
			ArrayList<TopClassVO> orgCompanyList = new ArrayList<TopClassVO>();

			String obj = "";
			if (departmentList1.length() > 0) {
				orgCompanyList.clear();

				for (int index = 0; index < departmentList1.length(); index++) {
					TopClassVO company_vo = new TopClassVO();

					JSONArray items = departmentList1.getJSONObject(index).names();

					for (int i = 0; i < items.length(); i++) {
						listName = items.getString(i);
						obj = CommonUtils
								.checkNull(departmentList1.getJSONObject(index).optString(items.getString(i), ""));

						CLog.d("TONE", index + " / " + i + "  " + listName + "  :  " + obj);

						// Keys are matched case-insensitively; keys other than these two are
						// ignored, and a missing one leaves that field unset.
						if ("uifTopClassCode".equalsIgnoreCase(listName)) {
							company_vo.setTOP_CLASSCODE(obj);
						} else if ("cgpName".equalsIgnoreCase(listName)) {
							company_vo.setTOP_CLASSNAME(obj);
						}
					}
					orgCompanyList.add(company_vo);
				}
			}

            Intent i = new Intent(mContext, TopClassSelectActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("topList", orgCompanyList);
            i.putExtras(b);
            // Handled in onActivityResult, which switches muifTopClassCode and reloads the tree.
            mAct.startActivityForResult(i, 7000);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 매뉴얼 org 리스트
    private void reqOrgTopClassListTask() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uifUid", getUifUid());

        RetrofitPostClientAsync async = new RetrofitPostClientAsync(mContext, mHandler,
        		mContext.getResources().getString(R.string.url), "/mobile/organization/orgTopClassList",
        		REQ_ORG_TOPCLASS_LIST, getHeadersNetParams(mContext), params);
        async.execute();

        CommonUtils.showDialog(mContext);
    }
    
	// 검색 사용자 리스트 listview
	public void orgUserSearchListJson(String data) {

		if (mOrgView.pagerScrollView.getCurrentPage() == 0) {

			// An empty body shows a network error but still refreshes the list with the current
			// count so the view leaves its loading state.
			if (data == null || data.length() < 1) {
				String toastText3 = mContext.getResources().getString(R.string.network_error);
				Toast.makeText(mContext, toastText3, Toast.LENGTH_SHORT).show();
				mOrgView.orgUserSearchNotifyDataSetChanged(mService.getListCoutUserSearch());
				return;
			}

			// A new search clears previous rows; the flag is reset so following pages append.
			if (orgSearchIsPulltoRefresh) {
				mService.listClearUserSearch();
			}

			orgSearchIsPulltoRefresh = false;

			try {
				JSONObject jsonObj = null;
				jsonObj = new JSONObject(data);
				String result = jsonObj.getString("RESULT");
				if ("SUCCESS".equals(result)) {
					mService.addOrgUserSearchListJson(data);
				} else {
					String description = jsonObj.getString("DESCRIPTION");
					Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
				}

				// On page 0 the checks are reapplied and the LIST array is read even when RESULT
				// is not SUCCESS; a missing LIST then lands in the catch.
				ArrayList<UserInfo> chatInviteUserList = cInvite.getListAll();
				mService.setUserListCheck(chatInviteUserList);

				JSONArray participantList1 = new JSONArray(jsonObj.getString("LIST"));

				// Example with page size 20: a reply of 20 rows moves the page from 1 to 2 and
				// enables load more; a reply of 5 rows moves it to 3 but disables load more; 0
				// rows leaves it unchanged.
				if (participantList1.length() > 0) {
					int count = Integer.valueOf(ORG_SEARCH_PAGENO);
					count = count + 1;
					ORG_SEARCH_PAGENO = String.valueOf(count);
				}

				if (Integer.parseInt(ORG_SEARCH_PAGESIZE) <= participantList1.length()) {
					orgSearchLoadingMore = true;
				} else {
					orgSearchLoadingMore = false;
				}

				mOrgView.orgTreeNotifyDataSetChanged();
				mOrgView.orgUserSearchNotifyDataSetChanged(mService.getListCoutUserSearch());

			} catch (Exception e) {

				String toastText3 = mContext.getResources().getString(R.string.network_error);
				Toast.makeText(mContext, toastText3, Toast.LENGTH_SHORT).show();
				mOrgView.orgUserSearchNotifyDataSetChanged(mService.getListCoutUserSearch());
			}

		} else {
			if (data == null || data.length() < 1) {
				String toastText3 = mContext.getResources().getString(R.string.network_error);
				Toast.makeText(mContext, toastText3, Toast.LENGTH_SHORT).show();
				mOrgView.groupSearchNotifyDataSetChanged(mGroupListService.getSearchUserListCount());
				return;
			}

			if (groupSearchIsPulltoRefresh) {
				mGroupListService.searchUserListClear();
			}

			groupSearchIsPulltoRefresh = false;

			try {
				JSONObject jsonObj = null;
				jsonObj = new JSONObject(data);
				String result = jsonObj.getString("RESULT");
				// On the group page, checks and paging are updated only for a SUCCESS reply;
				// otherwise the server's DESCRIPTION is shown.
				if ("SUCCESS".equals(result)) {
					mGroupListService.addSearchUserListJson(data, mContext);
					ArrayList<UserInfo> chatInviteUserList = cInvite.getListAll();
					mGroupListService.setOrgSelectUserInviteCheck(chatInviteUserList);

					JSONArray participantList1 = new JSONArray(jsonObj.getString("LIST"));

					if (participantList1.length() > 0) {
						int count = Integer.valueOf(GROUP_SEARCH_PAGENO);
						count = count + 1;
						GROUP_SEARCH_PAGENO = String.valueOf(count);
					}

					if (Integer.parseInt(GROUP_SEARCH_PAGESIZE) <= participantList1.length()) {
						groupSearchLoadingMore = true;
					} else {
						groupSearchLoadingMore = false;
					}
				} else {
					String description = jsonObj.getString("DESCRIPTION");
					Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
				}

				mOrgView.groupSearchNotifyDataSetChanged(mGroupListService.getSearchUserListCount());
			} catch (Exception e) {

				String toastText3 = mContext.getResources().getString(R.string.network_error);
				Toast.makeText(mContext, toastText3, Toast.LENGTH_SHORT).show();
				mOrgView.groupSearchNotifyDataSetChanged(mGroupListService.getSearchUserListCount());
			}

		}
	}

	// 그룹 리스트
	public void groupListJson(String data) {
		
		if (data == null || data.length() < 1)
			return;

		try {
			JSONObject jsonObj = null;
			jsonObj = new JSONObject(data);
			String result = jsonObj.getString("RESULT");
			if ("SUCCESS".equals(result)) {

				mGroupListService.addGroupListJson(data);
				mOrgView.mOrganizationGroupTreeAdapter.notifyDataSetChanged();
			} else {
				String description = jsonObj.getString("DESCRIPTION");
				Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
			}
			mGroupListService.getGroupListCount();
		} catch (Exception e) {
		}
	}

	// 밴드 멤버 임시
	public void addMemberListJson(String data) {

		try {
			JSONObject jsonObj = null;
			jsonObj = new JSONObject(data);

			JSONArray userInfo = new JSONArray(jsonObj.getString("USER_INFO"));

			String listName = "";

			String obj = "";

			for (int index = 0; index < userInfo.length(); index++) {

				JSONArray items = userInfo.getJSONObject(index).names();

				CLog.d("TONE", "item   : " + items);

				UserInfo vo = new UserInfo();
				for (int i = 0; i < items.length(); i++) {
					listName = items.getString(i);
					obj = CommonUtils.checkNull(userInfo.getJSONObject(index).optString(items.getString(i), ""));

					CLog.d("TONE", index + " / " + i + "  " + listName + "  :  " + obj);

					if ("uifUid".equalsIgnoreCase(listName)) {
						vo.setUifUid(obj);
					} else if ("uifName".equalsIgnoreCase(listName)) {
						vo.setUifName(obj);
					} else if ("cgpName".equalsIgnoreCase(listName)) {
						vo.setCgpName(obj);
					} else if ("uifPicture".equalsIgnoreCase(listName)) {
						vo.setUifPicture(obj);
					} else if ("uifGrade".equalsIgnoreCase(listName)) {
						vo.setUifGrade(obj);
					} else if ("uifPosition".equalsIgnoreCase(listName)) {
						vo.setUifPosition(obj);
					} else if ("uifTitle".equalsIgnoreCase(listName)) {
						vo.setUifTitle(obj);
					} else if ("cgpFullName".equalsIgnoreCase(listName)) {
						vo.setCgpFullName(obj);
					} else if ("ubsMyStatus".equalsIgnoreCase(listName)) {
						vo.setUbsMystatus(obj);
					} else if ("ubsStatus".equalsIgnoreCase(listName)) {
						vo.setUbsStatus(obj);
					} else if ("ccmTopClassName".equalsIgnoreCase(listName)) {
						vo.setCcmTopClassName(obj);
					}
				}
				mChatInvite.add(vo);
			}
		} catch (Exception e) {
			// Any JSON error stops the loop, so the users parsed before it stay in mChatInvite.
			CLog.d("TONE", e.getMessage().toString());
		}
	}

	// 0: 뒤로가기 버튼, 3: 오른쪽 버튼
	@Override
	protected void onEventTitleBarClick(int where) {
		// where 0 is the back button and 3 the confirm button.
		if (where == 0) {

			if (isChatInvite == true || isMsgBox == true || isMemberInvite == true || isGroupUserInvite == true
					|| isFavoritesInvite == true || isPersonalCalendarInvite == true || isSelectPollInvite == true) {

				finish();
			} else {
				finish();
			}

		} else if (where == 3) {
			if (isChatInvite == true) {
			
				ArrayList<UserInfo> mInviteList = mOrgView.getInviteListAll();
				// Chat invites allow at most 50 people counting those already in the chat; for
				// example 45 existing plus 6 new picks is 51 and is refused.
				if ((mInviteList.size() + mChatInvite.size()) > 50) {

					String sMsg = mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)
							+ "(" + 50 + ")";

					Toast.makeText(mContext, sMsg, Toast.LENGTH_LONG).show();
					return;
				}

				Intent intent = getIntent();
				// The selection goes back in the launching intent under "data" with RESULT_OK.
				intent.putExtra("data", mInviteList);
				setResult(RESULT_OK, intent);
				finish();				
				
			} else if (isMsgBox == true) {
				// With "1" the picks go straight to a new message screen, capped at 5000
				// recipients, and this screen closes.
				if ("1".equalsIgnoreCase(mMsgBoxWhat)) {

					ArrayList<UserInfo> mInviteList = mOrgView.getInviteListAll();
					if (mInviteList.size() > 5000) {
						String sMsg = mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)
								+ "(" + 5000 + ")";

						Toast.makeText(mContext, sMsg, Toast.LENGTH_LONG).show();
						return;
					}

					Intent i = new Intent(mContext, MsgBoxWriteTucActivity.class);
					i.putExtra("receiver", mInviteList);
					startActivity(i);
					finish();

				} else {
					ArrayList<UserInfo> mInviteList = mOrgView.getInviteListAll();

					Intent intent = getIntent();
					intent.putExtra("data", mInviteList);
					setResult(RESULT_OK, intent);
					finish();
				}

			} else if (isMemberInvite == true || isGroupUserInvite == true || isFavoritesInvite == true
					|| isPersonalCalendarInvite == true || isSelectPollInvite == true) {


				ArrayList<UserInfo> mInviteList = mOrgView.getInviteListAll();

				Intent intent = getIntent();
				intent.putExtra("data", mInviteList);
				setResult(RESULT_OK, intent);
				finish();

			}
		}
	}

	/**
	 * Back first closes an open search view; otherwise it pops one level of department navigation,
	 * and finishes when at the top level.
	 */
	private void handleBack() {
		int count = 1;

		// On page 0 an open search is cleared and the tree shown again, without changing
		// navigation.
		if (mOrgView.pagerScrollView.getCurrentPage() == 0) {
			if (mOrgView.org_user_search_list.getVisibility() == View.VISIBLE
					|| mOrgView.layout_org_online_user.getVisibility() == View.VISIBLE) {
				mOrgView.edt_user_or_search.setText("");
				mService.listClearUserSearch();
				mOrgView.orgUserSearchNotifyDataSetChanged(mService.getListCoutUserSearch());
				mOrgView.setOrgDisplay();
				return;
			}

		} else {
			if (mOrgView.org_expand_user_listview.getVisibility() == View.VISIBLE
					|| mOrgView.layout_org_online_user.getVisibility() == View.VISIBLE) {
				mOrgView.edt_user_or_search.setText("");
				mGroupListService.searchUserListClear();
				mOrgView.mOrganizationGroupSearchAdapter.notifyDataSetChanged();
				mOrgView.org_expand_grouplist.setVisibility(View.VISIBLE);
				mOrgView.org_expand_user_listview.setVisibility(View.GONE);
				return;
			} else {
				finish();
			}
		}

		int keyValue = mService.getNaviCurrentKey();
		// Levels are numbered from 1; example: at key 3, level 3 is removed, the stored list for
		// level 2 is shown with its history name; from key 2 the view returns to level 1 and the
		// department header is hidden.
		if (keyValue > count) {
			mService.removeNavi(keyValue);
			mService.removeOrgFullName();
			keyValue--;
			mService.listClear();
			ArrayList<OrganizationDeptInfoVo> lists = mService.getPrevOrganizationList(keyValue);
			mService.setOrganizationListItem(lists);
			mOrgView.orgTreeNotifyDataSetChanged();
			if (keyValue > 1) {
				String orgName = mService.getHistoryName(keyValue);
				mOrgView.setDeptName(orgName);
			} else {
				mService.removeHistoryName();
				mService.clearOrgFullName();
				mOrgView.setHideOrgDeptName();
			}

		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// INTENT_RESULT_ORG_DETAIL_REQUEST returns one picked user to add;
		// INTENT_RESULT_MAINMENU_REQUEST closes this screen too.
		if (requestCode == INTENT_RESULT_ORG_DETAIL_REQUEST) {
			if (resultCode == RESULT_OK) {
				UserInfo userInfo = (UserInfo) data.getExtras().getSerializable("data");
				mOrgView.addInviteUser(userInfo);
			}
		} else if (requestCode == INTENT_RESULT_MAINMENU_REQUEST) { // 메인메뉴
			if (resultCode == RESULT_OK) {
				finish();
			}
		}

        // Result of the top-class picker: the old code is kept for rollback, the new one set, and
        // the tree reloaded from the top with topClassCodeChange set so orgListJson can verify it.
        if (requestCode == 7000) {
            if (resultCode == RESULT_OK) {
                String tempTopClassCode = data.getExtras().getString("topClassCode");
                mBeforeUifTopClassCode = muifTopClassCode;
                muifTopClassCode = tempTopClassCode;
                topClassCodeChange = true;
                reqOrgListTask("");
            }
        }
	}

	@Override
	public void onBackPressed() {
		// The hardware back key follows the same path as the in-view department back button.
		handleBack();
	};

	// 탭 클릭시 implements
	public interface TabClickEvent {
		/**
		 * Callbacks the view sends for taps; the anonymous implementation in mTabClickEvent turns
		 * them into requests, selection changes or profile screens.
		 */
		public void onClickTabBar(int barNum);

		public void onClickDeptBack();

		public void onClickUserSearchBtn();

		public void onClickDeptSearchBtn();

		public void onClickUserOrgSearchBtn();

		public void onClickUserFriendSearchBtn();

		public void onClickDeptCheckBtn();

		public void onClickGroupTab(int position);

		public void onClickGroupUserTab(int groupPosition, int userPosition);

		public void onClickGroupUserViewTab(int groupPosition, int userPosition);

		public void onClickGroupViewTab(int position);

		public void onClickSearchUserViewTab(int position);

		public void onClickOrgUserViewTab(int position);
		
		public void onClickTopClassCodeTab();
	}

}
