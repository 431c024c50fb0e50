/*
 * Drives the organization picker screen. A paged view holds an organization-tree page and, when
 * group management is on, a group page. Around it sit a shared search box, a search-type chooser,
 * a department breadcrumb and a horizontal strip of pictures of picked users. Picks and removals
 * go through mChatInvite, are copied into both services as checked flags, and are followed by
 * adapter refreshes. Searches, back navigation and check-all are handed to the activity's
 * TabClickEvent callback. Both item-click setters must run before intRes, which binds those
 * listeners, and intRes must run before any method that touches a view.
 */
package kr.fentevex.korusmessenger.organization;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.group.service.GroupListService;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.adapter.OrganizationGroupSearchAdapter;
import kr.fentevex.korusmessenger.organization.adapter.OrganizationGroupTreeAdapter;
import kr.fentevex.korusmessenger.organization.adapter.OrganizationTreeAdapter;
import kr.fentevex.korusmessenger.organization.adapter.OrganizationUserSearchAdapter;
import kr.fentevex.korusmessenger.organization.service.OrganizationService;
import kr.fentevex.korusmessenger.organization.vo.DeptSearchVo;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.tab.pager.OnPageChangeListener;
import kr.fentevex.korusmessenger.tab.pager.PagerScrollView;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringFilter;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class OrganizationView implements View.OnClickListener{

	TextView text_view_orglist;// 왼쪽하단 문구
	LinearLayout layout_view_orglist; // 왼쪽 하단위치
	LinearLayout layout_org_online_user; // 온라인 스위치 row
    private TextView layout_friend_check_all; // 선택하기

	/**
	 * Background for an unselected tab button, while tabBgOver marks the selected one; both are
	 * loaded once in the constructor and reused by both tab buttons.
	 */
	Drawable tabBgNotmal;
	Drawable tabBgOver;
	
	private LinearLayout btn_tba_org;
	private LinearLayout btn_tba_friend_serch;
	private TextView txt_tabtitle_org;
	private TextView txt_tabfriend_org;

	/**
	 * One search box serves both pages; what a search or a clear acts on depends on the pager's
	 * current page at click time.
	 */
	public EditText edt_user_or_search;
	Switch switch_org_online_user;// 온라인/ 오프라인 사용자만 보기 스위치
	Switch switch_org_topclass_user;// 대표조직만 보기
	
	private LinearLayout btn_search_org_type_gubun;// 이름, 대표, 학번, 전공, 직위/직책
	private TextView txt_search_org_type_name; // 사람 검색 버튼 텍스트변경용 return : uifName, uifRealId, uifGrade, cgpName, uifPosition
	private ImageView btn_user_org_send;
	private ImageView btn_user_org_close;
	
	public ListView org_user_search_list; // 부서 사람 검색  Searchlist ListView
	private HorizontalScrollView scrollview_org_dept;// 패스트 부서명 가로 스크롤시
	/*
	 * 그룹메니져 하단 사용자 선택 부서/그룹명
	 */
	private LinearLayout linear_org_dept;
	/**
	 * Breadcrumb pieces: befo holds the ancestor names and current holds the last one.
	 * txt_org_dept_name holds the chosen department, and whether it is empty decides in
	 * setOrgDisplay if the breadcrumb row comes back.
	 */
	private TextView txt_org_dept_name_befo;
	private TextView txt_org_dept_name_current;
	private TextView txt_org_dept_name;
	private LinearLayout linear_dept_name;
	
	private LinearLayout linear_invite_picture; 		// 부서명 사람 사진 그룹 및 그룹명
	private HorizontalScrollView scrollview_picture;	// 부서명 사람 사진 그룹 가로 스크롤시
	private LinearLayout linear_pictures_user;			// 부서명 사람 사진 그룹
	
	private LinearLayout layout_org_tab; // 그룹 탭 비노출일때 사용

	/**
	 * Page 0 is always the organization tree; page 1 exists only when intRes ran in
	 * group-management mode.
	 */
	PagerScrollView pagerScrollView;

	private OrganizationService mService;
	private GroupListService mGroupListService;
	
	ChatInviteUserMgr mChatInvite;		//사용자 선택 관리 클래스

	/**
	 * layoutInflater comes from the activity and inflates the pager pages in intRes, while
	 * inflater comes from the context and inflates the picture chips.
	 */
	LayoutInflater layoutInflater;
	LayoutInflater inflater;
	private Activity mAct;
	private Context mContext;
	String mUrl="";
	/**
	 * Prefix for profile pictures; addPicturesView appends the user's uid to it.
	 */
	private String mProfileUrl = "";

	/**
	 * Only stores collaborators and loads resources; no view is looked up here, so intRes must be
	 * called before anything touches a view field.
	 */
	public OrganizationView(Activity act, Context context, OrganizationService service, GroupListService groupListService, ChatInviteUserMgr chatinvite, OrganizationActivity.TabClickEvent tabClickEvent) {
		mService = service;
		mGroupListService = groupListService;
		mAct = act;
		mContext = context;
		mTabClickEvent  = tabClickEvent;

		mChatInvite = chatinvite;
		tabBgNotmal = mContext.getResources().getDrawable(R.drawable.btn_submenu);
		tabBgOver = mContext.getResources().getDrawable(R.drawable.btn_submenu_over);
		
		mUrl = mContext.getResources().getString(R.string.url);
		mProfileUrl = mContext.getResources().getString(R.string.profile_url);

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The listener is handed to the tree list only inside intRes, so a call made after intRes
	 * never reaches the ListView.
	 */
	public void setOrgTreeIgemClickListener(AdapterView.OnItemClickListener ic) {
		mOrgTreeClickListener = ic;
	}
	public void setUserSearchItemClickListener(AdapterView.OnItemClickListener ic) {
		mUserSearchClickListener = ic;
	}

	/**
	 * onPageChange goes to update, which is empty. onPageCountChange restyles the tabs for
	 * whatever page the pager reports as current.
	 */
	private OnPageChangeListener	scrollListener	= new OnPageChangeListener() {

		@Override
		public void onPageChange(PagerScrollView view) {
			update(view);
		}
		
		@Override
		public void onPageCountChange(PagerScrollView pagerScrollView) {
			updatePageCount(pagerScrollView);
		}
	};

	/**
	 * Builds the whole screen in one pass: pages, tab buttons, group views (group mode only),
	 * breadcrumb, tree list, search views and picture strip. It then registers the page listener
	 * and schedules a move to page 0.
	 */
	public void intRes(boolean mIsGroupMgt) {
		pagerScrollView = (PagerScrollView) mAct.findViewById(R.id.pager_org_scrollview);
		layoutInflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The tree page is added first, so it is always page index 0.
		View view = layoutInflater.inflate(R.layout.layout_organizagion_tab_tree, null);
		pagerScrollView.addPage(view);
		
		btn_tba_org = (LinearLayout)mAct.findViewById(R.id.btn_tba_org);
		btn_tba_friend_serch = (LinearLayout)mAct.findViewById(R.id.btn_tba_friend_serch);
		
		btn_tba_org.setOnClickListener(this);
		btn_tba_friend_serch.setOnClickListener(this);
		
		// Group mode adds a second page and allows two pages. Otherwise the tab row is hidden and
		// the pager is capped at one page, and the group views and adapters are left unset.
		if (mIsGroupMgt) {
			View viewGroup = layoutInflater.inflate(R.layout.layout_organizagion_tab_group, null);
			pagerScrollView.addPage(viewGroup);

			btn_tba_friend_serch.setVisibility(View.VISIBLE);
			pagerScrollView.setMaxPage(2);

			nonDataGroupSearchLinear = (LinearLayout) mAct.findViewById(R.id.nonDataGroupSearchLinear);
			nonDataGroupSearchLinear.setVisibility(View.GONE);

			org_expand_grouplist = (ExpandableListView) mAct.findViewById(R.id.org_expand_grouplist);
			org_expand_grouplist.setOnItemClickListener(mGroupSearchClickListener);
			mOrganizationGroupTreeAdapter = new OrganizationGroupTreeAdapter(mAct, mContext, mGroupListService, mTabClickEvent, mIsGroupMgt);
			org_expand_grouplist.setAdapter(mOrganizationGroupTreeAdapter);
			org_expand_grouplist.setVisibility(View.VISIBLE);

			// A tapped group member opens the own-profile screen when their uid equals the
			// logged-in user's uid. Anyone else opens the user-profile screen with targetid and
			// uifCode extras. Returning false leaves the click unconsumed.
			org_expand_grouplist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

					UserInfo userinfo = mGroupListService.getGroupUserListOne(groupPosition, childPosition);
					UserInfo user = ComPreference.getInstance().getLoginUserInfo();

					if (userinfo.getUifUid().equals(user.getUifUid())) {
						Intent intent = new Intent(mContext, TucMyProfileActivity.class);
						mAct.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, UserProfileActivity.class);
						intent.putExtra("targetid", userinfo.getUifUid());
						intent.putExtra("uifCode", userinfo.getUifCode());
						mAct.startActivity(intent);
					}
					return false;
				}
			});

			org_expand_user_listview = (ListView) mAct.findViewById(R.id.org_expand_user_listview);
			mOrganizationGroupSearchAdapter = new OrganizationGroupSearchAdapter(mAct, mContext, mGroupListService, mTabClickEvent);
			org_expand_user_listview.setAdapter(mOrganizationGroupSearchAdapter);
			org_expand_user_listview.setVisibility(View.GONE);
		} else {
			layout_org_tab = (LinearLayout) mAct.findViewById(R.id.layout_org_tab);
			layout_org_tab.setVisibility(View.GONE);

			pagerScrollView.setMaxPage(1);
		}
		
		// The "no results" placeholder starts hidden; orgUserSearchNotifyDataSetChanged shows it
		// only when a search reports zero rows.
		nonDataOrgUserSearchLinear = (LinearLayout) mAct.findViewById(R.id.nonDataOrgUserSearchLinear);
		nonDataOrgUserSearchLinear.setVisibility(View.GONE);

		scrollview_org_dept = (HorizontalScrollView) mAct.findViewById(R.id.scrollview_org_dept);
		// Scrolls to the right end so the deepest part of the path is in view; setDeptName repeats
		// this through post after the text changes.
		scrollview_org_dept.fullScroll(View.FOCUS_RIGHT);
		linear_org_dept = (LinearLayout) mAct.findViewById(R.id.linear_org_dept);
		linear_org_dept.setOnClickListener(this);

		txt_org_dept_name_befo = (TextView) mAct.findViewById(R.id.txt_org_dept_name_befo);
		txt_org_dept_name_current = (TextView) mAct.findViewById(R.id.txt_org_dept_name_current);
		txt_org_dept_name = (TextView) mAct.findViewById(R.id.txt_org_dept_name);
		linear_dept_name = (LinearLayout) mAct.findViewById(R.id.linear_dept_name);
		linear_dept_name.setOnClickListener(this);
		// The breadcrumb starts hidden and with all three texts empty.
		setHideOrgDeptName();

		layout_friend_check_all = (TextView) mAct.findViewById(R.id.layout_friend_check_all);
		// The check-all button is only forced visible in group mode; otherwise it keeps the
		// visibility given by the layout.
		if (mIsGroupMgt) {
			layout_friend_check_all.setVisibility(View.VISIBLE);
		}
		layout_friend_check_all.setOnClickListener(this);

		mOrgTreeAdapter = new OrganizationTreeAdapter(mContext, mService, mIsGroupMgt, null, mTabClickEvent);
		mOrgTreeList = (ListView) mAct.findViewById(R.id.org_tree_list);
		mOrgTreeList.setOnItemClickListener(mOrgTreeClickListener);
		mOrgTreeList.setAdapter(mOrgTreeAdapter);
		
		// Marks the organization tab as selected right away, before the delayed pageChange(0)
		// below takes effect.
		btn_tba_org.setBackgroundDrawable(tabBgOver);
		btn_tba_friend_serch.setBackgroundDrawable(tabBgNotmal);
		
		txt_tabtitle_org =(TextView)mAct.findViewById(R.id.txt_tabtitle_org);
		txt_tabfriend_org =(TextView)mAct.findViewById(R.id.txt_tabfriend_org);
		
		// Both tab labels are black here and in showTabButton for either state, so only the
		// background tells the selected tab apart.
		txt_tabtitle_org.setTextColor(mContext.getResources().getColor(R.color.font_color_black));
		txt_tabfriend_org.setTextColor(mContext.getResources().getColor(R.color.font_color_black));
		
		initResUserSearch(mIsGroupMgt);
		initResInvitePictures(mIsGroupMgt);

		// The listener is registered after all views are set up, so page callbacks always find the
		// tab views assigned.
		pagerScrollView.addOnPageChangeListener(scrollListener);
		pageChange(0);
		
	}
	
	/**
	 * Restyles the tabs for the pager's current page, which also notifies the activity through
	 * showTabButton.
	 */
	public void updatePageCount(PagerScrollView pagerScrollView) {
		showTabButton(pagerScrollView.getCurrentPage());
	}

	/**
	 * The switch runs 500 ms later on the main thread, not within this call. getCurrentPage keeps
	 * returning the old page until then, which is why onClick styles the tabs itself first.
	 */
	public void pageChange(final int page) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pagerScrollView.setCurrentPage(page);
			}
		}, 500);
	}
	
	/**
	 * Wires the search box, its two filter switches, the search-type button, the send and close
	 * buttons, the search result list and the "view list" reset row.
	 */
	public void initResUserSearch(boolean mIsGroupMgt) {
		edt_user_or_search = (EditText) mAct.findViewById(R.id.edt_user_or_search);
		// Private IME option asking the keyboard to start in Korean input mode; keyboards that do
		// not recognise it ignore it.
		edt_user_or_search.setPrivateImeOptions("defaultInputmode=korean; ");
        edt_user_or_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action takes the same path as the send button: search
				// through the callback, then hide the keyboard.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					mTabClickEvent.onClickUserOrgSearchBtn();
					CommonUtils.hideKeyBoard(mContext, edt_user_or_search);
					return true;
				}
				return false;
			}
		});

		layout_org_online_user = (LinearLayout) mAct.findViewById(R.id.layout_org_online_user);
		switch_org_online_user = (Switch) mAct.findViewById(R.id.switch_org_online_user);
		switch_org_topclass_user = (Switch) mAct.findViewById(R.id.switch_org_topclass_user);

		layout_view_orglist = (LinearLayout) mAct.findViewById(R.id.layout_view_orglist);
		text_view_orglist = (TextView) mAct.findViewById(R.id.text_view_orglist);
		// Only toggles the online-user switch row, showing it while any text is typed and hiding
		// it when the box is empty; the lowercased key matters only for its length.
		edt_user_or_search.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				String key = edt_user_or_search.getText().toString().toLowerCase(Locale.getDefault()); 

				if (key.length() == 0) {
					layout_org_online_user.setVisibility(View.GONE);
				} else {
					layout_org_online_user.setVisibility(View.VISIBLE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		btn_search_org_type_gubun = (LinearLayout) mAct.findViewById(R.id.btn_search_org_type_gubun);
		btn_search_org_type_gubun.setOnClickListener(this);
		txt_search_org_type_name = (TextView) mAct.findViewById(R.id.txt_search_org_type_name);
		// searchString is already "uifName" from its field initialiser, so the button starts with
		// the first label of user_search_type.
		setPublicButtonText(searchString);

		btn_user_org_send = (ImageView) mAct.findViewById(R.id.btn_user_org_send);
		btn_user_org_send.setOnClickListener(this);
		btn_user_org_close = (ImageView) mAct.findViewById(R.id.btn_user_org_close);
		btn_user_org_close.setOnClickListener(this);

		org_user_search_list = (ListView) mAct.findViewById(R.id.org_user_search_list);
		org_user_search_list.setOnItemClickListener(mUserSearchClickListener);
		mOrgUserSearchAdapter = new OrganizationUserSearchAdapter(mContext, mService, mIsGroupMgt, null, mTabClickEvent);
		org_user_search_list.setAdapter(mOrgUserSearchAdapter);

		// The filter is applied only when the resource text is exactly "YES".
		if (mContext.getResources().getString(R.string.keyboard_special_character).equals("YES")) {
			setStringFilter();
		}

		// Does the same reset as the close button. On page 0 it clears the organization search
		// results and shows the tree; on page 1, which exists only in group mode, it clears the
		// group search and shows the group list.
		layout_view_orglist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (pagerScrollView.getCurrentPage() == 0) {
					edt_user_or_search.setText("");
					
					mService.listClearUserSearch();
					orgUserSearchNotifyDataSetChanged(mService.getListCoutUserSearch());
					setOrgDisplay();
				} else {
					edt_user_or_search.setText("");
					
					mGroupListService.searchUserListClear();
					mOrganizationGroupSearchAdapter.notifyDataSetChanged();
					org_expand_grouplist.setVisibility(View.VISIBLE);
					org_expand_user_listview.setVisibility(View.GONE);
				}
				CommonUtils.hideKeyBoard(mContext, edt_user_or_search);
			}
		});
	}

	// 검색어 입력 문자 필터
	private void setStringFilter() {
		// setFilters replaces every filter already on the box, so this single filter is the only
		// one left after the call.
		InputFilter[] FilterArray	= new InputFilter[1];
		FilterArray[0]				= new StringFilter(mContext).allowAlphanumericHangul;
		edt_user_or_search.setFilters(FilterArray);
	}

	/**
	 * Looks up the picture strip views. Both end up hidden in either mode because the GONE calls
	 * come last; addInviteUser or refreshPictures shows them once a user is picked.
	 */
	public void initResInvitePictures(boolean mIsGroupMgt) {
		linear_invite_picture = (LinearLayout) mAct.findViewById(R.id.linear_invite_picture);
		scrollview_picture = (HorizontalScrollView) mAct.findViewById(R.id.scrollview_picture);
		scrollview_picture.fullScroll(View.FOCUS_RIGHT);
		linear_pictures_user = (LinearLayout) mAct.findViewById(R.id.linear_pictures_user);
		if (mIsGroupMgt) {
			linear_invite_picture.setVisibility(View.VISIBLE);
			scrollview_picture.setVisibility(View.VISIBLE);
		}
		// These GONE calls override the VISIBLE ones just made in group mode.
		scrollview_picture.setVisibility(View.GONE);
		linear_invite_picture.setVisibility(View.GONE);
	}
	
	//그룹 추가 사용자 리스트
	public boolean addInviteUser(UserInfo otherVo) {
		// Users in the before list are refused with a toast. Otherwise the addUser result decides
		// the outcome: "TRUE" adds a chip and checks the user, "FALSE" unpicks the user, and "MAX"
		// shows the limit toast. Returns true only for "TRUE"; any other string does nothing.
		boolean result = false;
		if(!checkBeforeInviteUser(otherVo)) {
			
			// The result is compared with equals on a non-null literal's receiver reversed, so a
			// null result from addUser would throw here.
			String check_result = mChatInvite.addUser(otherVo); //초대 대상자에 추가
			
			if(check_result.equals("TRUE")) {
				if(mChatInvite.getCount() > 0) {
					scrollview_picture.setVisibility(View.VISIBLE);
					linear_invite_picture.setVisibility(View.VISIBLE);
				} else {
					scrollview_picture.setVisibility(View.GONE);
					linear_invite_picture.setVisibility(View.GONE);
				}
				addPicturesView(otherVo);
				selectInviteUser(otherVo, true);

				result = true;
				
			} else if(check_result.equals("FALSE")) {
				removeInviteUser(otherVo);
			} else if(check_result.equals("MAX")) {
				// The toast appends the manager's MaxUserCount in parentheses after the limit
				// message.
				Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit) +
								"(" + mChatInvite.MaxUserCount + ")", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.selected_user_already_exists), Toast.LENGTH_SHORT).show();
		}
		
		return result;
	}

	//그룹 추가 사용자 리스트
	public boolean addInviteDirctUser(UserInfo otherVo, boolean isCheck) {
		// Unlike addInviteUser, this skips the before-list check and only moves in the requested
		// direction. With isCheck true it adds only when checkUser says "TRUE"; with isCheck false
		// it removes only when it says "FALSE". Example: isCheck true with "FALSE" does nothing
		// and returns false.
		boolean result = false;
		String check_result = mChatInvite.checkUser(otherVo);
		if (isCheck) {
			if (check_result.equals("TRUE")) {
				mChatInvite.setUser(otherVo);
				addPicturesView(otherVo);
				selectInviteUser(otherVo, true);

				result = true;
			}
		} else {
			// Removal takes the direct path, which leaves the picture strip as it is.
			if (check_result.equals("FALSE")) {
				removeDirectUser(otherVo);
			}
		}

		return result;
	}

	/**
	 * Gives the checkUser result to callers, who use the same strings as addInviteDirctUser.
	 */
	public String getInviteCheckUser(UserInfo otherVo) {
		return mChatInvite.checkUser(otherVo);
	}
	//그룹 사용자 삭제시
	public void removeInviteUser(int pos) {
		// The user is fetched and unchecked before removeUser, because after removal pos no longer
		// refers to this user.
		UserInfo otherVo = mChatInvite.getListOne(pos);
		selectInviteUser(otherVo, false);
		// The chip's view must already be removed, as the chip click handler does, so the loop
		// below walks only the chips that are left.
		mChatInvite.removeUser(pos);
		
		int cnt = mChatInvite.getCount();
		if(cnt > 0) {
			// Keeps each chip's tag equal to its index. Example: tags 0,1,2 with chip 1 tapped
			// leaves children tagged 0 and 2; count is 2, so i=1 lowers tag 2 to 1.
			for(int i = pos; i < cnt; i++) {
				int tag_id = (Integer) linear_pictures_user.getChildAt(i).getTag();
				linear_pictures_user.getChildAt(i).setTag(tag_id-1);
			}
			scrollview_picture.setVisibility(View.VISIBLE);
			linear_invite_picture.setVisibility(View.VISIBLE);
		} else {
			scrollview_picture.setVisibility(View.GONE);
			linear_invite_picture.setVisibility(View.GONE);
			// Clears any leftover chips once nobody is selected.
			linear_pictures_user.removeAllViews();
		}
		//삭제시 refresh
		orgTreeNotifyDataSetChanged();
		mOrgUserSearchAdapter.notifyDataSetChanged();
		mOrganizationGroupTreeAdapter.notifyDataSetChanged();
		mOrganizationGroupSearchAdapter.notifyDataSetChanged();
	}
	// 그룹 사용자 삭제시
	public void removeInviteUser(UserInfo otherVo) {
		// The position of the user's chip is not known here, so the whole strip is rebuilt, which
		// renumbers the tags from 0.
		selectInviteUser(otherVo, false);
		mChatInvite.removeUser(otherVo);
		// refreshPictures also sets the strip's visibility from the new count.
		refreshPictures();
		//삭제시 refresh
		orgTreeNotifyDataSetChanged();
		mOrgUserSearchAdapter.notifyDataSetChanged();
		mOrganizationGroupTreeAdapter.notifyDataSetChanged();
		mOrganizationGroupSearchAdapter.notifyDataSetChanged();
	}

	// 그룹 사용자 삭제시
	public void removeDirectUser(UserInfo otherVo) {
		// Unchecks and unpicks without touching the picture strip; a chip for this user stays
		// until refreshPictures runs.
		selectInviteUser(otherVo, false);
		mChatInvite.removeUser(otherVo);
	}

	// org userItem 선택 , 해제
	public void selectInviteUser(UserInfo otherVo, boolean check) {
		// The checked flag is written to the organization service and to two group-service lists,
		// so every list view shows the same selection. Then all four adapters are redrawn.
		mService.setUserCheck(otherVo, check);
		mGroupListService.setOrgGroupUserCheck(otherVo, check);
		mGroupListService.setOrgSelectUserCheck(otherVo, check);
		//선택 변경시 refresh
		orgTreeNotifyDataSetChanged();
		mOrgUserSearchAdapter.notifyDataSetChanged();
		mOrganizationGroupTreeAdapter.notifyDataSetChanged();
		mOrganizationGroupSearchAdapter.notifyDataSetChanged();
	}
	
	//사용자 초대 사용자 gallery
	public void refreshPictures() {
		// Rebuilds the strip in selection order. Because addPicturesView tags each chip with the
		// current child count, the tags come out as 0 to cnt-1, matching list indices.
		int cnt = mChatInvite.getCount();
		if(cnt > 0) {
			scrollview_picture.setVisibility(View.VISIBLE);
			linear_invite_picture.setVisibility(View.VISIBLE);
		} else {
			scrollview_picture.setVisibility(View.GONE);
			linear_invite_picture.setVisibility(View.GONE);
		}

		// Every chip is removed before rebuilding, so chips are never duplicated.
		linear_pictures_user.removeAllViews();
		for(int i = 0; i < cnt; i++) {
			addPicturesView(mChatInvite.getListOne(i));
		}
	}

	/**
	 * Passes the list to the manager; checkBeforeInviteUser later matches candidates against it.
	 */
	public void addBeforeInviteUser(ArrayList<UserInfo> arrayList) {
		mChatInvite.setBeforeInviteUser(arrayList);
	}

	public ArrayList<UserInfo> getBeforeInviteUser() {
		return mChatInvite.getBeforeInviteUser();
	}

	//add before user key사용자 체크
	public boolean checkBeforeInviteUser(UserInfo vo){
		// Matching is by uid only.
		return mChatInvite.isBeforeSameUifUid(vo.getUifUid());
	}

	//선택된 사용자 사진 뷰 추가
	public void addPicturesView(UserInfo otherVo) {
		// Margins are raw pixel values, not density-scaled.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 6, 6, 2);

		// The tag is the child count before adding, so the appended chip's tag equals its index in
		// the selection list.
		final int tag = linear_pictures_user.getChildCount();
        
		final LinearLayout route_info_tab = (LinearLayout)inflater.inflate(R.layout.addview_org_userpic, null);
		route_info_tab.setTag(tag);
		// Tapping a chip first removes its view and then unpicks by tag; removeInviteUser(int)
		// relies on this order when it renumbers the remaining chips.
		route_info_tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag_id = Integer.parseInt(v.getTag().toString());
				((LinearLayout)route_info_tab.getParent()).removeView(v);
				removeInviteUser(tag_id);
			}
		});
		
		URLProfileRoundedImageView img_org_picture = (URLProfileRoundedImageView)route_info_tab.findViewById(R.id.img_org_picture);
		String uifUid = otherVo.getUifUid();
		// Picture address = profile URL prefix + the user's uid.
		img_org_picture.setURL(mProfileUrl + uifUid);

		TextView txt_uifName = (TextView) route_info_tab.findViewById(R.id.txt_uifName);
		txt_uifName.setText(otherVo.getUifName());
		linear_pictures_user.addView(route_info_tab, layoutParams);
		
		// Posted so the scroll runs after the new chip has been laid out and the strip's width
		// includes it.
		scrollview_picture.post(new Runnable() {
		    @Override
		    public void run() {
		    	scrollview_picture.fullScroll(View.FOCUS_RIGHT);
		    }
		});
	}
	
	public ArrayList<UserInfo> getInviteListAll() {
		return mChatInvite.getListAll();
	}
	
	public EditText getEditUserOrgSearch() {
		return edt_user_or_search;
	}

	public void setedt_user_or_search(String S) {
		edt_user_or_search.setText(S);
	}

	public String getUserOrgSearchWord() {
		return edt_user_or_search.getText().toString();
	}
	
	/**
	 * The switch states are reported as "Y" or "N" strings rather than booleans.
	 */
	public String getOnLineUserCheck() {
		return (switch_org_online_user.isChecked() ? "Y" : "N");
	}

	public String getTopClassUserCheck() {
		return (switch_org_topclass_user.isChecked() ? "Y" : "N");
	}
	
	//부서명 선택시
	public void setDeptName(String dept_name) {
		// Shows the chosen department and builds the breadcrumb from the service's full path. The
		// last entry becomes the current name, and every earlier one is appended with a leading
		// space. Example: [A, B, C] gives befo " A B" and current "C". A one-entry list leaves
		// befo empty, and an empty list leaves both empty.
		linear_dept_name.setVisibility(View.VISIBLE);
		txt_org_dept_name.setText(dept_name);

		List<DeptSearchVo> list = mService.getOrgFullNameList();
		String org_name_befo = "";
		String org_name_current = "";
		
		for (int i= 0; i < list.size(); i++) {
			if (i == list.size()-1) {
				org_name_current = list.get(i).getOrg_name();
			} else {
				org_name_befo = org_name_befo + " " + list.get(i).getOrg_name();
			}
		}
		
		txt_org_dept_name_befo.setText(org_name_befo);
		txt_org_dept_name_current.setText(org_name_current);
		scrollview_org_dept.post(new Runnable() {
		    @Override
		    public void run() {
		    	scrollview_org_dept.fullScroll(View.FOCUS_RIGHT);
		    }
		});
	}
	
	// 사람 검색 타입 : uifName, uifRealId, uifGrade, cgpName, uifPosition
	public String getUserSearchType() {
		// Returns one of uifName, uifRealId, uifGrade, cgpName or uifPosition.
		return searchString;
	}

	/**
	 * Clears the texts as well as hiding the row, so setOrgDisplay will keep the row hidden
	 * afterwards.
	 */
	public void setHideOrgDeptName() {
		linear_dept_name.setVisibility(View.GONE);
		txt_org_dept_name.setText("");
		txt_org_dept_name_befo.setText("");
		txt_org_dept_name_current.setText("");
	}
	
	/**
	 * The tree list, the organization search adapter, their click listeners and the group adapters
	 * are set up in intRes; the group ones only in group mode.
	 */
	private ListView mOrgTreeList; // 부서 트리 리스트
	OrganizationTreeAdapter mOrgTreeAdapter;
	AdapterView.OnItemClickListener mOrgTreeClickListener;
	
	OrganizationUserSearchAdapter mOrgUserSearchAdapter;
	AdapterView.OnItemClickListener mUserSearchClickListener;
	
	OrganizationGroupTreeAdapter mOrganizationGroupTreeAdapter;
	public ExpandableListView org_expand_grouplist; // 그룹 리스트
	OrganizationGroupSearchAdapter mOrganizationGroupSearchAdapter;
	public ListView org_expand_user_listview; // 그룹 사용자 Search list ListView
	AdapterView.OnItemClickListener mGroupSearchClickListener;
	
	/**
	 * Search key sent with user searches; it is changed only by dialogSearchType.
	 */
	private String searchString = "uifName";
	/**
	 * Placeholders shown when a search returns nothing; the group one exists only in group mode.
	 */
	LinearLayout nonDataOrgUserSearchLinear;
	LinearLayout nonDataGroupSearchLinear;

	/**
	 * Redraws the tree so check marks set through the service appear.
	 */
	public void orgTreeNotifyDataSetChanged() {
		mOrgTreeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * size is the result count passed in by the caller; 0 shows the placeholder above the list.
	 */
	public void orgUserSearchNotifyDataSetChanged(int size) {
		if (size > 0) {
			nonDataOrgUserSearchLinear.setVisibility(View.GONE);
		} else {
			nonDataOrgUserSearchLinear.setVisibility(View.VISIBLE);
		}
		mOrgUserSearchAdapter.notifyDataSetChanged();
	}

	public void groupSearchNotifyDataSetChanged(int size) {
		if (size > 0) {
			nonDataGroupSearchLinear.setVisibility(View.GONE);
		} else {
			nonDataGroupSearchLinear.setVisibility(View.VISIBLE);
		}
		mOrganizationGroupSearchAdapter.notifyDataSetChanged();
	}

	private OrganizationActivity.TabClickEvent mTabClickEvent;

	/**
	 * Resets both tabs to unselected, tells the activity about the tab, then highlights the
	 * matching tab and sets the bottom-left label to the organization or my-group text. For any
	 * tab other than 0 or 1 the callback still fires, but both tabs stay unselected and the label
	 * is unchanged.
	 */
	public void showTabButton(int tab) {
		btn_tba_org.setBackgroundDrawable(tabBgNotmal);
		btn_tba_friend_serch.setBackgroundDrawable(tabBgNotmal);
		txt_tabtitle_org.setTextColor(mContext.getResources().getColor(R.color.font_color_black));
		txt_tabfriend_org.setTextColor(mContext.getResources().getColor(R.color.font_color_black));
		// The callback runs before the highlight, so the activity sees the tab change while both
		// tabs are still styled unselected.
		mTabClickEvent.onClickTabBar(tab);
		if (tab == 0) {
			btn_tba_org.setBackgroundDrawable(tabBgOver);
			txt_tabtitle_org.setTextColor(mContext.getResources().getColor(R.color.font_color_black));
			text_view_orglist.setText(R.string.view_organization);
		} else if (tab == 1) {
			btn_tba_friend_serch.setBackgroundDrawable(tabBgOver);
			txt_tabfriend_org.setTextColor(mContext.getResources().getColor(R.color.font_color_black));
			text_view_orglist.setText(R.string.view_my_group);
		}
	}
	
	/**
	 * Only restyles and notifies; it does not move the pager.
	 */
	public void setPage(int page) {
		showTabButton(page);
	}

	/**
	 * Switches from search results back to the tree. The breadcrumb row returns only if a
	 * department name is still set.
	 */
	public void setOrgDisplay() {
		nonDataOrgUserSearchLinear.setVisibility(View.GONE);
		org_user_search_list.setVisibility(View.GONE);
		mOrgTreeList.setVisibility(View.VISIBLE);

		// An empty name means setHideOrgDeptName ran, or no department was chosen.
		if (txt_org_dept_name.getText().toString().length() > 0) {
			linear_dept_name.setVisibility(View.VISIBLE);
		} else {
			linear_dept_name.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the search results in place of the tree and hides the breadcrumb while searching.
	 */
	public void setSearchOrgUserDisplay() {
		nonDataOrgUserSearchLinear.setVisibility(View.GONE);
		org_user_search_list.setVisibility(View.VISIBLE);
		mOrgTreeList.setVisibility(View.GONE);
		linear_dept_name.setVisibility(View.GONE);
	}

	/**
	 * Dispatches on view identity, comparing against the fields assigned in intRes and
	 * initResUserSearch.
	 */
	@Override
	public void onClick(View v) {
		if (v == btn_tba_org) {
			showTabButton(0);
			// Tab styling changes at once, while the page itself changes after the 500 ms delay in
			// pageChange.
			pageChange(0);
		} else if (v == btn_tba_friend_serch) {
			showTabButton(1);
			pageChange(1);
		} else if (v == linear_dept_name || v == linear_org_dept) {
			mTabClickEvent.onClickDeptBack();
		} else if (v == btn_user_org_send) {
			mTabClickEvent.onClickUserOrgSearchBtn();
			CommonUtils.hideKeyBoard(mContext, edt_user_or_search);
		} else if (v == btn_user_org_close) {
			// The page read here decides which search is cleared. During the 500 ms after a tab
			// tap it is still the previous page.
			if (pagerScrollView.getCurrentPage() == 0) {
				edt_user_or_search.setText("");
				
				mService.listClearUserSearch();
				orgUserSearchNotifyDataSetChanged(mService.getListCoutUserSearch());
				setOrgDisplay();
			} else {
				edt_user_or_search.setText("");
				
				mGroupListService.searchUserListClear();
				mOrganizationGroupSearchAdapter.notifyDataSetChanged();
				org_expand_grouplist.setVisibility(View.VISIBLE);
				org_expand_user_listview.setVisibility(View.GONE);
			}
			CommonUtils.hideKeyBoard(mContext, edt_user_or_search);
		} else if (v == layout_friend_check_all) {
			mTabClickEvent.onClickDeptCheckBtn();
		} else if (v == btn_search_org_type_gubun) { // 검색 타입 선택
			dialogSearchType();
		}
	}

	// 검색 타입 선택 Dialog
	public void dialogSearchType() {
		// The tapped row index maps to a key in the same order setPublicButtonText uses to pick
		// labels, so reordering user_search_type changes both together.
		String arr_string[] = mContext.getResources().getStringArray(R.array.user_search_type);
		AlertDialog.Builder b = new AlertDialog.Builder(mContext, 3);
		b.setItems(arr_string, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int j) {
				// Indices past 4 leave searchString unchanged but still refresh the label.
				if (j == 0) {
					searchString = "uifName";
				} else if (j == 1) {
					searchString = "uifRealId";
				} else if (j == 2) {
					searchString = "uifGrade";
				} else if (j == 3) {
					searchString = "cgpName";
				} else if (j == 4) {
					searchString = "uifPosition";
				}

				setPublicButtonText(searchString);
			}
		});
		b.create().show();
	}

	/**
	 * Key matching ignores case. An unknown key sets an empty label, and the string array must
	 * hold at least five entries.
	 */
	public void setPublicButtonText(String key) {
		String[] arr_string = mContext.getResources().getStringArray(R.array.user_search_type);
        String st = "";
		if("uifName".equalsIgnoreCase(key)) {
			st = arr_string[0];		
		} else if("uifRealId".equalsIgnoreCase(key)) {
			st = arr_string[1];						
		} else if("uifGrade".equalsIgnoreCase(key)) {
			st = arr_string[2];			
		} else if("cgpName".equalsIgnoreCase(key)) {
			st = arr_string[3];
		} else if("uifPosition".equalsIgnoreCase(key)) {
			st = arr_string[4];
		}
		
		txt_search_org_type_name.setText(st);
	}
	
	/**
	 * Receives every onPageChange from scrollListener and does nothing; tab styling changes only
	 * through showTabButton's callers.
	 */
	public void update(PagerScrollView pageScrollView) {
		
	}
}
