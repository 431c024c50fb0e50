/*
 * Drives the organization tab inside a host activity's view: browsing the department tree,
 * searching by name with paging, selecting users and sending to the selected users. Taps and
 * scrolls call the req methods, which post to the server through RetrofitPostClientAsync. Replies
 * arrive in mHandler on the main thread and are routed by request code to orgListJson,
 * orgUserSearchListJson or orgTopClassListJson, which fill OrganizationService and refresh the
 * adapters. OrganizationService holds the tree, the search results and the navigation history, and
 * ChatInviteUserMgr holds the selection. The selection is reapplied to every new list, so checks
 * survive navigation and paging.
 */
package kr.fentevex.korusmessenger.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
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
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.login.TopClassSelectActivity;
import kr.fentevex.korusmessenger.login.vo.TopClassVO;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteTucActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.ChatInviteUserMgr;
import kr.fentevex.korusmessenger.organization.adapter.OrganizationTreeAdapter;
import kr.fentevex.korusmessenger.organization.adapter.OrganizationUserSearchAdapter;
import kr.fentevex.korusmessenger.organization.service.OrganizationService;
import kr.fentevex.korusmessenger.organization.service.OrganizationServiceImpl;
import kr.fentevex.korusmessenger.organization.vo.DeptSearchVo;
import kr.fentevex.korusmessenger.organization.vo.OrganizationDeptInfoVo;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 메인 탭의 조직도: 부서 트리 탐색, 사용자 검색, 사용자 선택 후 대화/쪽지 보내기.
 * 서버 경로와 목록 처리는 OrganizationActivity 와 같다.
 */
public class OrganizationList {

	Activity mAct;
	Context mContext;
	View mView;

	/**
	 * These request codes travel in msg.what and decide which parser mHandler calls, so they must
	 * stay distinct.
	 */
	final int REQ_ORG_LIST = 1;
	final int REQ_USER_SEARCH = 2;
	final int REQ_ORG_TOPCLASS_LIST = 3;
	final int REQ_TOPCLASS_SELECT = 7000; // ChattingTabListActivity 가 받아 setChangeTopClassCode 로 넘긴다.

	OrganizationService mService;
	ChatInviteUserMgr cInvite; // 선택한 사용자
	OrganizationTreeAdapter mOrgTreeAdapter;
	OrganizationUserSearchAdapter mOrgUserSearchAdapter;

	EditText edt_org_tab_search;
	LinearLayout layout_org_tab_online_user;
	Switch switch_org_tab_online_user;
	Switch switch_org_tab_topclass_user;
	HorizontalScrollView scrollview_org_dept;
	TextView txt_org_dept_name_befo;
	TextView txt_org_dept_name_current;
	LinearLayout linear_dept_name;
	TextView txt_org_dept_name;
	ListView org_tree_list;
	ListView org_user_search_list;
	LinearLayout nonDataOrgUserSearchLinear;

	/** 조직도 요청의 최상위 기관 코드: 로그인 사용자 기관으로 시작해 기관 선택으로 바뀐다. */
	String muifTopClassCode = "";
	/**
	 * Holds the code that was in use before setChangeTopClassCode, so orgListJson can restore it
	 * if the new organization has no data.
	 */
	String mBeforeUifTopClassCode = "";
	/**
	 * Set by setChangeTopClassCode and cleared by the next tree reply, which is then checked for
	 * emptiness before the tree is replaced.
	 */
	boolean topClassCodeChange = false;
	/** 마지막으로 누른 부서: 하위 목록이 오면 경로에 쌓는다. */
	DeptSearchVo mPendingDept;

	/**
	 * Kept as text because it is sent as a request parameter; it is also parsed to decide whether
	 * another page may exist.
	 */
	private String PAGESIZE = "20";
	/**
	 * The next page to request; searchUser resets it to 1 and each non-empty reply advances it.
	 */
	private String PAGENO = "1";
	/**
	 * True only after a full page has arrived, so scrolling to the end may ask for the next page;
	 * it is cleared whenever a request goes out.
	 */
	private boolean loadingMore;
	/**
	 * Marks the first reply of a new search, which replaces the old results instead of being
	 * appended to them.
	 */
	private boolean isPulltoRefresh;

	public OrganizationList(Activity act, Context context, View view) {
		mAct = act;
		mContext = context;
		mView = view;

		mService = new OrganizationServiceImpl();
		cInvite = new ChatInviteUserMgr();

		edt_org_tab_search = (EditText) mView.findViewById(R.id.edt_org_tab_search);
		layout_org_tab_online_user = (LinearLayout) mView.findViewById(R.id.layout_org_tab_online_user);
		switch_org_tab_online_user = (Switch) mView.findViewById(R.id.switch_org_tab_online_user);
		switch_org_tab_topclass_user = (Switch) mView.findViewById(R.id.switch_org_tab_topclass_user);
		scrollview_org_dept = (HorizontalScrollView) mView.findViewById(R.id.scrollview_org_dept);
		txt_org_dept_name_befo = (TextView) mView.findViewById(R.id.txt_org_dept_name_befo);
		txt_org_dept_name_current = (TextView) mView.findViewById(R.id.txt_org_dept_name_current);
		linear_dept_name = (LinearLayout) mView.findViewById(R.id.linear_dept_name);
		txt_org_dept_name = (TextView) mView.findViewById(R.id.txt_org_dept_name);
		org_tree_list = (ListView) mView.findViewById(R.id.org_tree_list);
		org_user_search_list = (ListView) mView.findViewById(R.id.org_user_search_list);
		nonDataOrgUserSearchLinear = (LinearLayout) mView.findViewById(R.id.nonDataOrgUserSearchLinear);

		// mTabClickEvent is a field initializer, so it is already set when this runs; the adapter
		// reads its rows straight from mService.
		mOrgTreeAdapter = new OrganizationTreeAdapter(mContext, mService, true, mTabClickEvent, null);
		org_tree_list.setAdapter(mOrgTreeAdapter);
		org_tree_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Uses the row id, not the position, as the index into the service's tree list.
				OrganizationDeptInfoVo vo = mService.getListOne((int) id);
				if (vo.isUserInfo()) {
					openProfile(vo.getUserInfo());
				} else {
					// 첫 하위 이동 때만 이름을 여기서 저장하고, 더 깊은 이름은 응답의 ORG_FULL_NAME 을 쓴다.
					if (mService.getHistoryNameCount() == 0) {
						mService.setHistoryName(vo.getCgpName());
					}
					// Kept until the child list arrives; orgListJson adds it to the path only
					// then, so a failed request adds nothing to the path.
					mPendingDept = new DeptSearchVo();
					mPendingDept.setOrg_top_code(vo.getUifTopClassCode());
					mPendingDept.setUifCode(vo.getUifCode());
					mPendingDept.setOrg_name(vo.getCgpName());
					mPendingDept.setOrg_p_code(vo.getUifPCode());
					reqOrgListTask(vo.getUifCode());
				}
			}
		});

		mOrgUserSearchAdapter = new OrganizationUserSearchAdapter(mContext, mService, true, mTabClickEvent, null);
		org_user_search_list.setAdapter(mOrgUserSearchAdapter);
		org_user_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openProfile(mService.getListOneUserSearch((int) id));
			}
		});
		org_user_search_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 이전 응답이 한 페이지를 채웠을 때만 다음 페이지를 요청한다.
				if (firstVisibleItem + visibleItemCount == totalItemCount && loadingMore
						&& mService.getListCoutUserSearch() >= Integer.parseInt(PAGESIZE)) {
					// Example with 20 per page: a first reply of 20 rows sets loadingMore and page
					// 2. Reaching the last row then requests page 2, and a reply of 7 rows stops
					// further requests.
					reqUserSearchListTask(edt_org_tab_search.getText().toString().trim());
				}
			}
		});

		edt_org_tab_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action runs the same checks as the search button.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchUser();
					return true;
				}
				return false;
			}
		});
		// 검색어가 있는 동안만 온라인/대표조직 스위치 줄을 보인다.
		edt_org_tab_search.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				layout_org_tab_online_user.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		// One listener serves four views; the department path header and the department bar both
		// act as Back.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.btn_org_tab_search) {
					searchUser();
				} else if (id == R.id.layout_org_tab_view_orglist) {
					closeSearch();
				} else if (id == R.id.linear_dept_name || id == R.id.linear_org_dept) {
					isPossibleBack();
				} else if (id == R.id.img_maintab_org) {
					dialogChatOrMessage();
				}
			}
		};
		mView.findViewById(R.id.btn_org_tab_search).setOnClickListener(clickListener);
		mView.findViewById(R.id.layout_org_tab_view_orglist).setOnClickListener(clickListener);
		mView.findViewById(R.id.linear_org_dept).setOnClickListener(clickListener);
		linear_dept_name.setOnClickListener(clickListener);
		mView.findViewById(R.id.img_maintab_org).setOnClickListener(clickListener);

		// The path header starts hidden, since the first list shown is the top level.
		setHideOrgDeptName();

		// Read before the first request because reqOrgListTask sends muifTopClassCode;
		// getLoginUserInfo must not return null here.
		muifTopClassCode = ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode();
		// 빈 부서 코드는 최상위 목록
		reqOrgListTask("");
	}

	/** 어댑터의 체크 영역과 기관 선택 버튼이 부른다. */
	public interface TabClickEvent {
		/**
		 * Called from the organization choice button; it first fetches the organization list.
		 */
		void onClickTopClassCodeTab();

		/**
		 * The position is an index into the service's tree list.
		 */
		void onClickOrgUserViewTab(int position);

		void onClickSearchUserViewTab(int position);
	}

	TabClickEvent mTabClickEvent = new TabClickEvent() {
		@Override
		public void onClickTopClassCodeTab() {
			reqOrgTopClassListTask();
		}

		@Override
		public void onClickOrgUserViewTab(int position) {
			// Department rows and empty positions are ignored; only user rows toggle.
			OrganizationDeptInfoVo vo = mService.getListOne(position);
			if (vo != null && vo.isUserInfo()) {
				toggleUser(vo.getUserInfo());
			}
		}

		@Override
		public void onClickSearchUserViewTab(int position) {
			toggleUser(mService.getListOneUserSearch(position));
		}
	};

	/**
	 * 뒤로가기: 검색 중이면 검색을 닫고, 하위 부서면 한 단계 위로 간다. 둘 다 아니면(최상위) true.
	 */
	public boolean isPossibleBack() {
		// The switch row is visible whenever the search box has text, so typed but unsent text
		// also counts as searching.
		if (org_user_search_list.getVisibility() == View.VISIBLE
				|| layout_org_tab_online_user.getVisibility() == View.VISIBLE) {
			closeSearch();
			return false;
		}

		int keyValue = mService.getNaviCurrentKey();
		// A key of 1 or less means the top level, where Back is left to the caller.
		if (keyValue <= 1) {
			return true;
		}

		// Example at depth 3: level 3's navigation entry and path name are dropped, the level 2
		// list is restored and rechecked, and the header shows history name 2.
		mService.removeNavi(keyValue);
		mService.removeOrgFullName();
		keyValue--;
		mService.listClear();
		mService.setOrganizationListItem(mService.getPrevOrganizationList(keyValue));
		mService.setUserListCheck(cInvite.getListAll());
		mOrgTreeAdapter.notifyDataSetChanged();
		if (keyValue > 1) {
			setDeptName(mService.getHistoryName(keyValue));
		} else {
			// Back at the top, the history and the full path are emptied, so the next descent
			// starts a fresh path.
			mService.removeHistoryName();
			mService.clearOrgFullName();
			setHideOrgDeptName();
		}
		return false;
	}

	/**
	 * 기관 선택 화면에서 고른 최상위 기관으로 조직도를 다시 읽는다. 그 기관에 자료가 없으면 이전 기관으로 돌아간다.
	 */
	public void setChangeTopClassCode(String topClassCode) {
		// The old code is kept only until the reply arrives; orgListJson restores it if the new
		// organization is empty.
		mBeforeUifTopClassCode = muifTopClassCode;
		muifTopClassCode = topClassCode;
		topClassCodeChange = true;
		reqOrgListTask("");
	}

	// 선택/해제. 같은 사용자가 트리와 검색 결과에 함께 있으면 둘 다 바뀐다.
	private void toggleUser(UserInfo user) {
		// The user's own select flag decides whether this call adds or removes.
		if (user.isSelectCheck()) {
			cInvite.removeUser(user);
			mService.setUserCheck(user, false);
		} else {
			// Only "TRUE" marks the user. "MAX" shows the limit with MaxUserCount, and any other
			// result leaves the user unchecked without a message.
			String result = cInvite.addUser(user);
			if ("TRUE".equals(result)) {
				mService.setUserCheck(user, true);
			} else if ("MAX".equals(result)) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit)
						+ "(" + cInvite.MaxUserCount + ")", Toast.LENGTH_LONG).show();
			}
		}
		mOrgTreeAdapter.notifyDataSetChanged();
		mOrgUserSearchAdapter.notifyDataSetChanged();
	}

	private void openProfile(UserInfo user) {
		Intent intent;
		// Tapping the logged-in user's own row opens the own-profile screen with no extras; other
		// users' rows pass their uid and uifCode.
		if (user.getUifUid().equals(ComPreference.getInstance().getLoginUserInfo().getUifUid())) {
			intent = new Intent(mContext, TucMyProfileActivity.class);
		} else {
			intent = new Intent(mContext, UserProfileActivity.class);
			intent.putExtra("targetid", user.getUifUid());
			intent.putExtra("uifCode", user.getUifCode());
		}
		mAct.startActivity(intent);
	}

	// 선택한 사용자에게 대화(메인 화면이 방을 만든다) 또는 쪽지
	private void dialogChatOrMessage() {
		// Copied when the dialog opens, so what is sent is the selection at that moment, even if
		// it changes later.
		final ArrayList<UserInfo> selected = new ArrayList<UserInfo>(cInvite.getListAll());
		if (selected.isEmpty()) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.please_select_a_user), Toast.LENGTH_SHORT).show();
			return;
		}
		String[] items = {mContext.getResources().getString(R.string.chatting), mContext.getResources().getString(R.string.message)};
		new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(mContext.getResources().getString(R.string.menu_menutitle))
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent("data");
							intent.putExtra("data", "chatMake");
							intent.putExtra("chat_mem", selected);
							// sendBroadcastSync runs the matching receivers before it returns, so
							// the chat creation request is handled at once on this thread.
							LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
						} else {
							Intent intent = new Intent(mContext, MsgBoxWriteTucActivity.class);
							intent.putExtra("receiver", selected);
							mAct.startActivity(intent);
						}
					}
				}).show();
	}

	private void searchUser() {
		String word = edt_org_tab_search.getText().toString().trim();
		// Whitespace is trimmed first, so a blank query hits the empty check and a single letter
		// hits the two-character check.
		if (word.length() == 0) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.org_enter_search_word), Toast.LENGTH_SHORT).show();
			return;
		}
		if (word.length() < 2) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.Search_term_Please_enter_at_least_2_characters), Toast.LENGTH_SHORT).show();
			return;
		}
		// 새 검색은 1페이지부터, 첫 응답이 이전 결과를 대신한다.
		PAGENO = "1";
		isPulltoRefresh = true;
		// Blocks scroll paging until the first page arrives.
		loadingMore = false;
		nonDataOrgUserSearchLinear.setVisibility(View.GONE);
		org_user_search_list.setVisibility(View.VISIBLE);
		// The tree and the path header are hidden while results show; closeSearch brings them
		// back.
		org_tree_list.setVisibility(View.GONE);
		linear_dept_name.setVisibility(View.GONE);
		reqUserSearchListTask(word);
		CommonUtils.hideKeyBoard(mContext, edt_org_tab_search);
	}

	private void closeSearch() {
		// Clearing the text also hides the switch row through the text watcher, which
		// isPossibleBack relies on.
		edt_org_tab_search.setText("");
		mService.listClearUserSearch();
		mOrgUserSearchAdapter.notifyDataSetChanged();
		nonDataOrgUserSearchLinear.setVisibility(View.GONE);
		org_user_search_list.setVisibility(View.GONE);
		org_tree_list.setVisibility(View.VISIBLE);
		// The path header returns only if a department name is set, which happens only below the
		// top level.
		linear_dept_name.setVisibility(txt_org_dept_name.getText().length() > 0 ? View.VISIBLE : View.GONE);
		CommonUtils.hideKeyBoard(mContext, edt_org_tab_search);
	}

	// 부서 경로 표시: 마지막이 현재 부서, 앞은 상위 부서들
	private void setDeptName(String deptName) {
		linear_dept_name.setVisibility(View.VISIBLE);
		txt_org_dept_name.setText(deptName);

		// Example: path names A, B and C show " A B" as the ancestors and C as the current
		// department; an empty list leaves both texts empty.
		List<DeptSearchVo> list = mService.getOrgFullNameList();
		StringBuilder befo = new StringBuilder();
		String current = "";
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				current = list.get(i).getOrg_name();
			} else {
				befo.append(" ").append(list.get(i).getOrg_name());
			}
		}
		txt_org_dept_name_befo.setText(befo.toString());
		txt_org_dept_name_current.setText(current);
		// Posted so the scroll runs after the new text is laid out; scrolling right away would use
		// the old width.
		scrollview_org_dept.post(new Runnable() {
			@Override
			public void run() {
				scrollview_org_dept.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	private void setHideOrgDeptName() {
		linear_dept_name.setVisibility(View.GONE);
		txt_org_dept_name.setText("");
		txt_org_dept_name_befo.setText("");
		txt_org_dept_name_current.setText("");
	}

	// 조직도 목록 (부서 코드가 비면 최상위)
	private void reqOrgListTask(String deptCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uifUid", getUifUid());
		// An empty deptCode asks for the top level of muifTopClassCode, which may be an
		// organization the user chose.
		params.put("searchTopClassCode", muifTopClassCode);
		params.put("uifCode", deptCode);
		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
				"/mobile/organization/orgTopCodeChildList", REQ_ORG_LIST, getHeadersNetParams(mContext), params).execute();
	}

	// 사용자 검색 (이름)
	private void reqUserSearchListTask(String search) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uifUid", getUifUid());
		// The search always uses the login user's organization code, not muifTopClassCode, and
		// sends the two switches as Y/N filters.
		params.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
		params.put("searchKeyWord", search);
		params.put("searchType", "uifName");
		params.put("startPageNo", PAGENO);
		params.put("pageSize", PAGESIZE);
		params.put("onlyOnLineUser", switch_org_tab_online_user.isChecked() ? "Y" : "N");
		params.put("onlyTopClassUser", switch_org_tab_topclass_user.isChecked() ? "Y" : "N");
		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
				"/mobile/organization/buddySearchList", REQ_USER_SEARCH, getHeadersNetParams(mContext), params).execute();
		// 응답 전에는 스크롤로 같은 페이지를 다시 요청하지 않는다.
		loadingMore = false;
	}

	// 기관 목록 (기관 선택 화면용)
	private void reqOrgTopClassListTask() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uifUid", getUifUid());
		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
				"/mobile/organization/orgTopClassList", REQ_ORG_TOPCLASS_LIST, getHeadersNetParams(mContext), params).execute();
	}

	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any arg1 other than MSG_STATUS_RECV_SUSSESS shows a retry toast and skips parsing.
			if (msg.arg1 != CDefine.MSG_STATUS_RECV_SUSSESS) {
				Toast.makeText(mContext, mContext.getResources().getString(
						R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
				return;
			}
			String str = StringUtil.arrowStringReplace((String) msg.obj);
			CLog.d("TONE", str);
			// A false result from isMsgSuccessOrFail stops here, before any list changes.
			if (!CommonUtils.isMsgSuccessOrFail(mContext, str)) {
				return;
			}
			if (msg.what == REQ_ORG_LIST) {
				orgListJson(str);
			} else if (msg.what == REQ_USER_SEARCH) {
				orgUserSearchListJson(str);
			} else if (msg.what == REQ_ORG_TOPCLASS_LIST) {
				orgTopClassListJson(str);
			}
		}
	};

	private void orgListJson(String data) {
		// Only the first tree reply after an organization change is checked; later replies go
		// straight to the append below.
		if (topClassCodeChange) {
			topClassCodeChange = false;
			try {
				JSONObject jsonObj = new JSONObject(data);
				String fullName = jsonObj.getString("ORG_FULL_NAME");
				JSONArray deptList = new JSONArray(jsonObj.getString("ORG_LIST"));
				JSONArray userList = new JSONArray(jsonObj.getString("USER_LIST"));
				// The organization counts as empty only when it has no departments, no users and
				// an empty full name; any one of these being present accepts it.
				if (deptList.length() == 0 && userList.length() == 0 && fullName.length() == 0) {
					// 자료가 없는 기관이면 이전 기관과 현재 조직도를 그대로 둔다.
					Toast.makeText(mContext, mContext.getResources().getString(
							R.string.No_organization_information_is_available_please_verify), Toast.LENGTH_SHORT).show();
					muifTopClassCode = mBeforeUifTopClassCode;
					return;
				}
				// The old tree and history are dropped only once the new organization is known to
				// have data.
				mService.listAllClear();
				setHideOrgDeptName();
			} catch (Exception e) {
				// A parse failure is only logged; the reply still goes to addOrgListJson below.
				CLog.d("TONE", e.toString());
			}
		}

		mService.addOrgListJson(data);
		// 이미 선택한 사용자는 새 목록에서도 체크로 보인다.
		mService.setUserListCheck(cInvite.getListAll());
		mOrgTreeAdapter.notifyDataSetChanged();
		// Each new level starts scrolled to the top.
		org_tree_list.setSelection(0);

		// A history count of zero means the top level, where the path header stays hidden.
		if (mService.getHistoryNameCount() > 0) {
			String orgName = mService.getOrgFullName();
			mService.setHistoryName(orgName);
			if (mPendingDept != null) {
				// The tapped department joins the full path only here, after its children have
				// loaded.
				mService.setOrgFullName(mPendingDept);
				mPendingDept = null;
			}
			setDeptName(orgName);
		}
	}

	private void orgUserSearchListJson(String data) {
		if (isPulltoRefresh) {
			mService.listClearUserSearch();
		}
		// Cleared after the first reply, so later pages are appended.
		isPulltoRefresh = false;

		try {
			mService.addOrgUserSearchListJson(data);
			mService.setUserListCheck(cInvite.getListAll());

			JSONArray list = new JSONArray(new JSONObject(data).getString("LIST"));
			if (list.length() > 0) {
				// Advances only on a non-empty page, so after an empty reply the same page number
				// is requested next time.
				PAGENO = String.valueOf(Integer.parseInt(PAGENO) + 1);
			}
			// A full page of 20 allows another request; fewer rows mean the end was reached.
			loadingMore = list.length() >= Integer.parseInt(PAGESIZE);
		} catch (Exception e) {
			// After a malformed reply PAGENO is not advanced and loadingMore stays false, so
			// scroll paging stops.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}

		// The empty view reflects the whole result list, so it appears only when no page has
		// produced any rows.
		nonDataOrgUserSearchLinear.setVisibility(mService.getListCoutUserSearch() > 0 ? View.GONE : View.VISIBLE);
		mOrgUserSearchAdapter.notifyDataSetChanged();
	}

	// 기관 목록을 받아 기관 선택 화면을 연다 (결과는 7000)
	private void orgTopClassListJson(String data) {
		try {
			// optString turns missing keys into empty strings before checkNull sees them.
			JSONArray list = new JSONArray(new JSONObject(data).getString("ORG_LIST"));
			ArrayList<TopClassVO> topList = new ArrayList<TopClassVO>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.getJSONObject(i);
				TopClassVO vo = new TopClassVO();
				vo.setTOP_CLASSCODE(CommonUtils.checkNull(obj.optString("uifTopClassCode", "")));
				vo.setTOP_CLASSNAME(CommonUtils.checkNull(obj.optString("cgpName", "")));
				topList.add(vo);
			}

			Intent intent = new Intent(mContext, TopClassSelectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("topList", topList);
			intent.putExtras(bundle);
			// Started on mAct, so the chosen code comes back through the host activity's
			// onActivityResult and not to this class.
			mAct.startActivityForResult(intent, REQ_TOPCLASS_SELECT);
		} catch (Exception e) {
			// A bad list is only logged, and the chooser doesn't open.
			CLog.d("TONE", e.toString());
		}
	}

	protected HashMap<String, String> getHeadersNetParams(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Headers are added in order; an exception stops at the failing one and returns the
		// headers gathered so far.
		try {
			params.put("X-Device-OS", CDeviceInfo.getOS());
			params.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
			params.put("X-Device-Model", CDeviceInfo.getDeviceModel());
			params.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
			params.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
			params.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
			// This header always carries the login user's organization code, whatever organization
			// the tree shows.
			params.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
		} catch (Exception e) {
			CLog.d("ExActivity", e.toString());
		}
		return params;
	}

	protected String getUifUid() {
		// Empty after logout, since SettingActivity's logout stores an empty uifUid.
		return ComPreference.getInstance().getConfigValue("uifUid");
	}
}
