/*
 * Runs the messenger's main screen: an action bar with a custom header and one tab for each
 * ViewPager page, where pages 0 to 4 are fixed and up to five more are turned on by boolean string
 * resources. onCreate builds the header controls, counts the tabs, links the pager and the tabs so
 * each follows the other, registers mMassageReceiver for local broadcasts, and sends a launching
 * notification to a tab and a detail screen. Server requests are posted with request codes that
 * mHandler later uses to route each reply into preferences, tab badges or the chat fragment. The
 * static nested page fragments reach back through the static mMainAct, mMainContext and actionBar
 * fields, so they depend on onCreate having set them. Lifecycle callbacks also keep a session
 * depth that drives the screen lock, start and stop MQTTService as the app process enters or
 * leaves the foreground, and clear cache files when the screen is destroyed.
 */
package kr.fentevex.korusmessenger.tab;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitDownloadProgressBarAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.shortcutbadger.util.ShortcutBadger;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.alarm.AlarmMainActivity;
import kr.fentevex.korusmessenger.alarm.vo.ArarmNoticeVo;
import kr.fentevex.korusmessenger.calendar.PersonalCalendarDetailActivity;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarListVO;
import kr.fentevex.korusmessenger.collect.CollectFileListActivity;
import kr.fentevex.korusmessenger.community.tab.BandTabListActivity;
import kr.fentevex.korusmessenger.community.tab.detail.BandBoardDetailActivity;
import kr.fentevex.korusmessenger.community.tab.detail.BandPollDetailActivity;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.community.vo.BandPollListVo;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.community.vo.CalendarListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.login.ScreenPasswdActivity;
import kr.fentevex.korusmessenger.messenger.chat.ChattingActivity;
import kr.fentevex.korusmessenger.messenger.tab.ChatFeedTabListActivity;
import kr.fentevex.korusmessenger.messenger.vo.ChatRoomListVo;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxReceiveActivity;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteTucActivity;
import kr.fentevex.korusmessenger.narabot.NaraBotHttpPostClientAsync;
import kr.fentevex.korusmessenger.narabot.NaraBotNetParams;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.service.MQTTService;
import kr.fentevex.korusmessenger.setting.SettingActivity;
import kr.fentevex.korusmessenger.util.BagdeDrawable;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메인 리스펀스
 *  그룹 
 *  조직
 *  쪽지
 *  대화 
 *  피드
 *  그외  메뉴...
 */
public class ChattingTabListActivity  extends FragmentActivity implements ActionBar.TabListener, LifecycleObserver {
	/**
	 * Bundle key for the one-based page number given to each page fragment; getItem stores
	 * position + 1 under it, so the chat page at position 3 gets 4.
	 */
	public static final String ARG_SECTION_NUMBER 	= "main_tab_section";
	/**
	 * Launch intent extra that names the notification type; onCreate compares its value with a
	 * fixed set of strings to pick the tab to show and the detail screen to open.
	 */
	public static final String ACTION_NOTI_DATA 	= "notiType";	  
	/**
	 * Used in two ways: as the local broadcast action that mMassageReceiver listens for, and as
	 * the extra key that holds the sub-action string in those broadcasts and the payload object in
	 * launch intents.
	 */
	public static final String ACTION_CHAT_DATA 	= "data";
	/**
	 * Extra key for a broadcast's payload. Depending on the sub-action it holds a ChatRoomListVo,
	 * a BandTalkListVo, a BandPollListVo or a plain band code string.
	 */
	public static final String ACTION_CHAT_ROOM 	= "chat_room";
	/**
	 * Extra key for the member list, an ArrayList of UserInfo, carried by a chatMake broadcast.
	 */
	public static final String ACTION_CHAT_MEM 	= "chat_mem";
	
	/**
	 * Options menu used by setArarmCount, which returns at once while this is still null.
	 */
	private Menu m_Menu = null;
	/**
	 * Stored so that onDestroy unregisters mMassageReceiver from the same manager it was
	 * registered with in onCreate.
	 */
	public    LocalBroadcastManager       bManager;
	/**
	 * Static handles to the running activity, shared with the static nested fragments and the
	 * broadcast receiver. They are assigned at the start of onCreate, and a later instance of this
	 * activity replaces them.
	 */
	static Activity         	  mMainAct;
	static Context   	   	  	  mMainContext;	
	/**
	 * Static so that nested fragments such as ChatRommFragment can update a tab badge directly
	 * through actionBar.getTabAt.
	 */
	static ActionBar	   	   	  actionBar;
	  		
	/**
	 * Created in onCreate. Its getCount returns tabCount, so tabCount has to be final before the
	 * adapter is set on the pager.
	 */
	SectionsPagerAdapter 	  mSectionsPagerAdapter;		 // Tab에 보여지는 ViewPager 어댑터..
	ViewPager 	 		 	  viewpager_chat_main;		 // 메인 탭 ViewPager
	
    /**
     * The page fragments are created on first use by SectionsPagerAdapter.getItem or by the
     * broadcast receiver, and are reused after that. This lets onActivityResult and the receiver
     * reach the same instances the pager displays.
     */
    GroupSectionFragment 		mGroupFram;  	 // 그룹 Fragment
    NewsfeedFragment 		mNewsfeedFragment;		// 피드
    OrganizationSectionFragment mOrgnizationFram;  	 // 조직도 Fragment
    ChatRommFragment     		mChatRommFram;  	 // 채팅방 Fragment
    MessageBoxFragment  		mMessageBoxFram;	 // 쪽지함 Fragment
    BandFragment		 		mBandFram;		 // 커뮤니티 Fragment
    PersonalCalendarFragment	mPersonalCalendarFragment;
    FentevexMailFragment 	  		mFentevexMailFragment; // 코루스 메일
    FavoritesFragment 	 		mFavoritesFragment;  	// 즐겨찾기 Fragment
    /**
     * Not a pager page. The mobile header button adds it once into R.id.fragmentBorC and
     * afterwards only toggles that container's visibility.
     */
    FentevexMailMainViewFragment	mFentevexMailMainViewFragment; // 코루스 메일 메인 뷰
    SelectPollFragment   	  	mSelectPollFragment; 	//설문조사
    
    LinearLayout imagebutton_menu_collect_file;
    ImageButton imagebutton_menu_notice;    // 공지사항
    ImageButton imagebutton_menu_setting;   // 설정
    ImageButton imagebutton_menu_alarm; // 알람
    RelativeLayout layout_menu_alarm;
    FrameLayout fram_menu_alarm;
    TextView  txt_menu_alarm;
 	ImageButton imagebutton_menu_mobile; 
 	ImageView	img_main_logo;
 	/**
 	 * Filled from the stored login user in onCreate, then refreshed by the REQ_MY_PROFILE reply
 	 * and by the replaceUserInfo broadcast, always in the same four-part form.
 	 */
 	TextView 	taxt_maintab_userinfo; // 이름 / 부서 / 전화번호 / 상태메세지 표시
 	LinearLayout     layout_alarm_main;
 	LinearLayout		layout_main_top_back;
 	LinearLayout		layout_main_user;
 	
 	/**
 	 * Tab chosen by the launching notification in onCreate. It is reset to 0 at the start of
 	 * onCreate, and the calendar and poll branches read it back to move the pager.
 	 */
 	int TAB_POS = 0;
 	
	/**
	 * Time in milliseconds of the last back press that showed the exit hint. A second press no
	 * more than 2000 ms after it closes the screen.
	 */
	private long backKeyPressedTime = 0;
	
    /**
     * Request codes passed as Message.what so that the one shared mHandler can tell server replies
     * apart. Each code must stay distinct among the codes handleMessage tests.
     */
    final int    REQ_TOPIC_LIST 		  = 21;
    final int    REQ_ALRAM_STATUS         = 22;
    final int    REQ_CREATE_CHATTING_ROOM = 24;
    final int    REQ_VERSION_INFO         = 25;
    final int    REQ_MY_PROFILE		      = 26;

    /**
     * Reply code for the chat bot request. Its branch in handleMessage compares arg1 with 200
     * instead of the success constant used by the other branches.
     */
    final int    REQ_NARABOT        	  = 100;
    
	// 탭 설정....
	int tabCount    = 5; // 기본 탭: 그룹 조직도 쪽지 채팅 커뮤니티
	int tabHeight = 0;
	
	// 서버 응답 처리
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		// Runs on the main looper, so every branch may update views directly. msg.arg1 carries the
		// request status and msg.obj the reply body as a JSON string.
		@Override
		public void handleMessage(Message msg) {
			// Topic list reply. It is stored through topicsJson only when the status is success
			// and CommonUtils.isMsgSuccessOrFail accepts the body.
			if (msg.what == REQ_TOPIC_LIST) {
				if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
					String jsonStatus = (String) msg.obj;
					CLog.d("TONE", jsonStatus);
					if (CommonUtils.isMsgSuccessOrFail(mMainContext, jsonStatus)) {
						topicsJson(jsonStatus);
					}
				}
			} else if (msg.what == REQ_ALRAM_STATUS) {
				// Alarm count reply. It goes to alramStatusJson, which sets the message, chat,
				// newsfeed, calendar and poll tab badges and the header alarm count.
				if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
					String jsonStatus = (String) msg.obj;
					CLog.d("TONE", jsonStatus);
					if (CommonUtils.isMsgSuccessOrFail(mMainContext, jsonStatus)) {
						alramStatusJson(jsonStatus);
					}
				}
			} else if (msg.what == REQ_CREATE_CHATTING_ROOM) {
				// Room creation reply. On success the JSON goes to the chat fragment through
				// createRoomListJson; any other status shows a "try again" toast instead.
				if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
					String jsonStatus = (String) msg.obj;
					CLog.d("TONE", jsonStatus);
					if (CommonUtils.isMsgSuccessOrFail(mMainContext, jsonStatus)) {
						createRoomListJson(jsonStatus);
					}
				} else {
					Toast.makeText(mMainContext, mMainContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == REQ_VERSION_INFO) {
				// Version reply. It goes straight to versionJson without the isMsgSuccessOrFail
				// check the other branches use; versionJson itself ignores a null or empty body.
				if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
					String jsonStatus = (String) msg.obj;
					versionJson(jsonStatus);
				}
			} else if (msg.what == REQ_NARABOT) {
				// Chat bot reply. The loop walks each object in the msg_list array and logs every
				// key with its value. Any parse failure is logged and dropped.
				if (msg.arg1 == 200) {
					String jsonStatus = (String) msg.obj;
					try {
						JSONObject rootObject = new JSONObject(jsonStatus);
						JSONArray msgList = new JSONArray(rootObject.getString("msg_list"));
						for (int i = 0; i < msgList.length(); i++) {
							JSONArray keys = msgList.getJSONObject(i).names();
							CLog.d("TONE", "item   : " + keys);
							for (int j = 0; j < keys.length(); j++) {
								String key = keys.getString(j);
								CLog.d("TONE", i + " / " + j + "  " + key + "  :  " + CommonUtils.checkNull(msgList.getJSONObject(i).optString(keys.getString(j), "")));
								"msg".equalsIgnoreCase(key);
							}
						}
					} catch (Exception e) {
						CLog.e("TONE", "ERROR versionJson : " + e.toString());
					}
				}
			} else if (msg.what == REQ_MY_PROFILE) {
				// Own profile reply. USER_INFO is parsed, saved as the login user, and written
				// into the header text. A JSONException before the save leaves both the preference
				// and the header unchanged.
				if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
					String jsonStatus = (String) msg.obj;
					try {
						if (CommonUtils.isMsgSuccessOrFail(mMainContext, jsonStatus)) {
							UserInfo user = JsonParseUtils.getUserInfoJsonParse(new JSONObject(jsonStatus).getString("USER_INFO"));
							ComPreference.getInstance().setLoginUserInfo(user);
							taxt_maintab_userinfo.setText(user.getUifName() + " / " + user.getCgpName() + " / " + user.getUifPhone() +" / " + user.getUbsMystatus());
						}
					} catch (JSONException e) {
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 화면 캡처 방지...
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))){
			// FLAG_SECURE keeps this window out of screenshots and out of the recent-apps preview
			// while the resource flag is true.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		// Set before anything else because the click handlers, the pager adapter and the nested
		// fragments all read these static fields.
		mMainAct      = this;
		mMainContext  = this;
	
		TAB_POS = 0;
		
		setTheme(R.style.AppThemeCustomActionBar);

		// Set up the action bar. ----------
		actionBar = getActionBar();
		// The action bar shows only the custom header view and uses tab navigation, so the tabs
		// added further down appear below the header.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.activity_maintab_custom);
        
        // Every header control below is looked up in this custom view and not in the activity
        // layout, which is set later.
        View v = actionBar.getCustomView();

        // 공지사항 버튼 세팅
        imagebutton_menu_notice = (ImageButton) v.findViewById(R.id.imagebutton_menu_notice);
        // 공지사항 버튼 클릭시.....
        imagebutton_menu_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // 공지사항 사용 유무....
        if (!Boolean.parseBoolean(mMainContext.getResources().getString(R.string.notice_use))) {
        	((View) imagebutton_menu_notice.getParent()).setVisibility(View.GONE);	// the button with its word
        }
        
        // 설정 버튼 세팅 -------
        imagebutton_menu_setting = (ImageButton) v.findViewById(R.id.imagebutton_menu_setting);
        // 세팅 버튼 클릭시....
        imagebutton_menu_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	 // Opens settings. The btn_setting item in onOptionsItemSelected starts the same
            	 // screen with the same flag.
            	 Intent intent = new Intent(mMainContext, SettingActivity.class);
                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                 mMainContext.startActivity(intent);
            }
        });
        
        
        // 상단 파일모음 버튼
        imagebutton_menu_collect_file = (LinearLayout) v.findViewById(R.id.imagebutton_menu_collect_file);
        // 파일모음 버튼 클릭시....
        imagebutton_menu_collect_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the collected-files list. The button is only shown when
                // collect_file_view_use is true.
                Intent intent = new Intent(mMainContext, CollectFileListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mMainContext.startActivity(intent);
            }
        });
        // 상단 파일모음 사용 유무....
        if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.collect_file_view_use))) {
            // This only ever makes the button visible. When the flag is false, the button keeps
            // whatever visibility the header layout gives it.
            imagebutton_menu_collect_file.setVisibility(LinearLayout.VISIBLE);
        }
        
        // 상단 로고 클릭시 코루스 메일 화면으로 이동 ----
        img_main_logo = (ImageView) v.findViewById(R.id.img_main_logo);
        img_main_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Tapping the header logo opens the mail activity as a normal new screen on top
				 // of this one.
				 Intent intent = new Intent(mMainContext, FentevexMailActivity.class);
				 startActivity(intent);
			}
		});
        
        // The alarm badge frame starts hidden. setCustomArarmCount shows it once the alarm status
        // reply reports a non-zero count.
        layout_menu_alarm      = (RelativeLayout) v.findViewById(R.id.layout_menu_alarm);
        fram_menu_alarm = (FrameLayout) v.findViewById(R.id.fram_menu_alarm);
        fram_menu_alarm.setVisibility(FrameLayout.GONE);
        txt_menu_alarm      = (TextView) v.findViewById(R.id.txt_menu_alarm);
        // 알람 버튼 클릭시....---
        layout_menu_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	 // Tapping the alarm area opens the alarm list. The same screen is reachable from
            	 // the action_bar_title menu item.
            	 Intent intent = new Intent(mMainContext, AlarmMainActivity.class);
                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                 mMainContext.startActivity(intent);
            }
        });
        // 알람 사용 유무....
        if (!Boolean.parseBoolean(mMainContext.getResources().getString(R.string.alarm_use))) {
        	// With alarms turned off, the whole alarm area is hidden, not only the badge.
        	layout_menu_alarm.setVisibility(RelativeLayout.GONE);
        }
        
        imagebutton_menu_alarm = (ImageButton) v.findViewById(R.id.imagebutton_menu_alarm);
        imagebutton_menu_mobile = (ImageButton) v.findViewById(R.id.imagebutton_menu_mobile);

        // View 셋팅....
        setContentView(R.layout.activity_chat_tab_list);
        
        // 탭 사용 갯수....
        if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
        	// Tab count starts from the five fixed pages and adds one for each enabled optional
        	// page. For example, newsfeed and favorites turned on gives 7 tabs at positions 0 to
        	// 6. The same flags set the order of the extra pages in getItem and getPageTitle.
        	tabCount = tabCount + 1;
        }
        
        if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
        	tabCount = tabCount + 1;
        }
        
        if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
        	tabCount = tabCount + 1;
        }
        
        if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.favorites_use))) {
        	tabCount = tabCount + 1;
        }
        
        if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
        	tabCount = tabCount + 1;
        }
        
        // These views belong to the activity layout, so they can only be found after
        // setContentView has run.
        layout_alarm_main = (LinearLayout) findViewById(R.id.layout_alarm_main);
        
        layout_main_top_back      = (LinearLayout) findViewById(R.id.layout_main_top_back);
        
        layout_main_user      = (LinearLayout) findViewById(R.id.layout_main_user);
        
        // The user info text lives in the action bar header, which is why it is looked up through
        // v instead of the activity.
        taxt_maintab_userinfo = (TextView) v.findViewById(R.id.taxt_maintab_userinfo);
        
        // 이름 / 부서 / 전화번호 / 상태메세지 표시
        UserInfo user = ComPreference.getInstance().getLoginUserInfo();
        // Reads the stored login user. This requires that the preference already holds a user,
        // saved at login.
        taxt_maintab_userinfo.setText(user.getUifName() + " / " + user.getCgpName() + " / " + user.getUifPhone() +" / " + user.getUbsMystatus());
        taxt_maintab_userinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the user info opens the own-profile screen.
				Intent intent = new Intent(mMainContext, TucMyProfileActivity.class);
				startActivity(intent);
			}
		});
        
        // The alarm and mobile buttons act as a two-way toggle with one side selected. The alarm
        // side is selected first and shows the tab pager.
        imagebutton_menu_alarm.setSelected(true);
        // 알람 클릭시
        imagebutton_menu_alarm.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
			// Acts only when the button is not already selected, so repeated taps do nothing.
			// Switching back shows the pager, hides the mail container and brings back tab
			// navigation.
			if (!v.isSelected()) {
				v.setSelected(true);
				imagebutton_menu_mobile.setSelected(false);
				
				viewpager_chat_main.setVisibility(ViewPager.VISIBLE);
				layout_alarm_main.setVisibility(LinearLayout.GONE);
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				// Rebuilds the options menu for the new mode, and the header view is invalidated
				// so it redraws with the new selection state.
				invalidateOptionsMenu();
				
				actionBar.getCustomView().invalidate();
			}
		  }
        });
        
        imagebutton_menu_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Switches to the mail view. The fragment is created and added to
            	// R.id.fragmentBorC only on the first switch; later switches just show the
            	// container again.
            	if (!v.isSelected()) {
            		v.setSelected(true);
            		imagebutton_menu_alarm.setSelected(false);
            	
            		if (mFentevexMailMainViewFragment == null) {
            			mFentevexMailMainViewFragment = new FentevexMailMainViewFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            			fragmentTransaction.add(R.id.fragmentBorC, mFentevexMailMainViewFragment);
            			fragmentTransaction.commit();
            		}
            		layout_alarm_main.setVisibility(LinearLayout.VISIBLE);
            		viewpager_chat_main.setVisibility(ViewPager.GONE);
            		// Standard navigation mode hides the action bar tabs while the mail view is
            		// showing.
            		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            		invalidateOptionsMenu();
            	}
            }
        });
            
        // Create the adapter that will return a fragment for each of the
        // sections of the app.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewpager_chat_main = (ViewPager)findViewById(R.id.viewpager_chat_main);
        // The adapter reports tabCount as its page count, so every flag above must already have
        // been counted at this point.
        viewpager_chat_main.setAdapter(mSectionsPagerAdapter);
        // An off-screen limit equal to the tab count keeps every page's view alive. As a result
        // the fragment fields stay attached to views that exist even when their tab is not
        // showing.
        viewpager_chat_main.setOffscreenPageLimit(tabCount);
        
        // onPageSelected ---
        viewpager_chat_main.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
        	@Override
        	public void onPageSelected(int position) {
        		// Keeps the selected action bar tab in step with swipes. onTabSelected handles the
        		// other direction and moves the pager when a tab is tapped.
        		actionBar.setSelectedNavigationItem(position);
        	}
        });

        // For each of the sections in the app, add a tab to the action bar.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
        	// Adds one tab per adapter page, titled by getPageTitle, with a starting badge of "0".
        	// Tab index therefore equals page index, which titleAlarm and every badge update rely
        	// on.
        	actionBar.addTab(actionBar.newTab()
        			.setCustomView(TabUtil.renderTabView(ChattingTabListActivity.this, (String) mSectionsPagerAdapter.getPageTitle(i), "0"))
                    .setTabListener(this));
        }

        bManager  = LocalBroadcastManager.getInstance(this);
        // Receives only local broadcasts whose action is the string "data". The actual sub-action
        // is read from the extra with the same name inside mMassageReceiver.
        bManager.registerReceiver(mMassageReceiver,new IntentFilter(ACTION_CHAT_DATA));

        Intent intent = getIntent();
        // Extras from a launching notification. notiType picks a tab and a detail screen;
        // ConnectType separately asks to open a new chat or message addressed to one user.
        if (intent.getExtras() != null) {
            String action  = (String) intent.getExtras().getSerializable(ACTION_NOTI_DATA);
            // Passed on to the screens opened below. getBoolean returns false when the extra is
            // absent.
            Boolean isScreenPwd = (Boolean) intent.getExtras().getBoolean("isScreenPwd");

			String ConnectType = intent.getExtras().getString("ConnectType");

            if (action != null){
                // Chat notification. The pager shows the chat page (3), and the room is opened
                // from the ChatRoomListVo payload with request code 1000; onActivityResult handles
                // that result when members are added.
                if (action.equals("chat")) {
                    TAB_POS = 3;

                    viewpager_chat_main.setCurrentItem(3);

                    ChatRoomListVo chatRoomListVo = (ChatRoomListVo) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
                    Intent intent2 = new Intent(mMainContext, ChattingActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("data", chatRoomListVo);
                    intent2.putExtra("isScreenPwd", isScreenPwd);
                    mMainAct.startActivityForResult(intent2, 1000);
                }else if (action.equals("message")) {
                    // Message notification. The pager shows the message page (2), and the received
                    // message is opened using the code read from the MsgBoxListVo payload.
                    TAB_POS = 2;

                    viewpager_chat_main.setCurrentItem(2);

                    MsgBoxListVo msgBoxListVo = (MsgBoxListVo) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
                    Intent msgIntent = new Intent(mMainContext, MsgBoxReceiveActivity.class);
                    msgIntent.putExtra("m_code", msgBoxListVo.getMMG_CODE());
                    startActivity(msgIntent);
                }else if (action.equals("alarm")) {
                	// Alarm notification. The pager stays on the first page, and the alarm screen
                	// opens with the notice payload and transType "alarm".
                	TAB_POS = 0;

                    viewpager_chat_main.setCurrentItem(0);

                    ArarmNoticeVo data = (ArarmNoticeVo) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
                	Intent alarmIntent = new Intent(mMainContext, AlarmMainActivity.class);
                	alarmIntent.putExtra("transType", action);
                	alarmIntent.putExtra("data", data);
                	startActivity(alarmIntent);
                }else if (action.equals("requestJoin") || action.equals("request")) {
                	// Join request notifications only move the pager to the community page (4); no
                	// detail screen is opened.
                	TAB_POS = 4;

                    viewpager_chat_main.setCurrentItem(4);
                }else if (action.equals("chatSend")) {
                    // Community chat notification. The pager shows page 4, and the community
                    // screen opens with the band payload and the action name so it can choose what
                    // to display.
                    TAB_POS = 4;

                    viewpager_chat_main.setCurrentItem(4);

                    BandListVo bandVo = (BandListVo) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
                    Intent alarmIntent = new Intent(mMainContext, BandTabListActivity.class);
                    alarmIntent.putExtra("data", bandVo);
                    alarmIntent.putExtra("isScreenPwd", isScreenPwd);
                    alarmIntent.putExtra("action", action);
                    startActivity(alarmIntent);
                }else if (action.equals("poll") ) { // 설문조사 연동...
                	// Poll notification. The pager stays on page 0, and the poll detail opens
                	// directly from the BandPollListVo payload.
                	TAB_POS = 0;
                	
                    viewpager_chat_main.setCurrentItem(0);
            		
                    BandPollListVo pollVo = (BandPollListVo) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
                    Intent alarmIntent = new Intent(mMainContext, BandPollDetailActivity.class);
                    alarmIntent.putExtra("data", pollVo);
                    alarmIntent.putExtra("isScreenPwd", isScreenPwd);
                    startActivity(alarmIntent);
            	}else if (action.equals("boardNew") || action.equals("boardLeaf")
					|| action.equals("boardLike") || action.equals("memberSignUp")
					|| action.equals("join") || action.equals("accept")) {
                	// Community board and membership events. The pager shows page 4, and the
                	// community screen opens with the band, the optional post payload, and the
                	// action passed both as action and as bandPushType.
                	TAB_POS = 4;
                	
                    viewpager_chat_main.setCurrentItem(4);
                    
                    BandListVo bandVo = (BandListVo) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
                    BandTalkListVo pollVo = (BandTalkListVo) intent.getExtras().getSerializable("bandNewsfeed");
                    Intent alarmIntent = new Intent(mMainContext, BandTabListActivity.class);
                    alarmIntent.putExtra("action", action);
                    alarmIntent.putExtra("data", bandVo);
                    // The bandNewsfeed extra is forwarded only when it is present. The bandPollNew
                    // branch below forwards it without this check.
                    if (pollVo != null) alarmIntent.putExtra("bandNewsfeed", pollVo);
                    alarmIntent.putExtra("bandPushType", action);
                    alarmIntent.putExtra("isScreenPwd", isScreenPwd);
                    startActivity(alarmIntent);
            	}else if (action.equals("bandPollNew") ) {
                	TAB_POS = 4;
                	
                    viewpager_chat_main.setCurrentItem(4); // 밴드에서 받은 설문조사...
            		
                    BandListVo bandVo = (BandListVo) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
                    BandPollListVo pollVo = (BandPollListVo) intent.getExtras().getSerializable("bandNewsfeed");
                    Intent alarmIntent = new Intent(mMainContext, BandTabListActivity.class);
                    alarmIntent.putExtra("action", action);
                    alarmIntent.putExtra("data", bandVo);
                    alarmIntent.putExtra("bandNewsfeed", pollVo);
                    alarmIntent.putExtra("bandPushType", action);
                    alarmIntent.putExtra("isScreenPwd", isScreenPwd);
                    startActivity(alarmIntent);
            	}else if (action.equals("chatBoardLike") || action.equals("chatBoardLeaf") ) {
                	// Chat-room board event. The pager shows page 3, and a minimal group room
                	// object (type "Y") is built from the band code and name so the feed screen
                	// can open that room with the post and leaf codes. Nothing opens when the band
                	// payload is null.
                	TAB_POS = 3;
                	
                    viewpager_chat_main.setCurrentItem(3);
                    
                    BandListVo bandVo = (BandListVo) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
                    BandTalkListVo pollVo = (BandTalkListVo) intent.getExtras().getSerializable("bandNewsfeed");
                    
                    if (bandVo != null) {
	                    ChatRoomListVo mChatRoomListVo = new ChatRoomListVo();
						mChatRoomListVo.setMcrCode(bandVo.getBAND_CODE());
						mChatRoomListVo.setMcrName(bandVo.getBAND_NAME());
						mChatRoomListVo.setMcrRoomType("Y");
						
						Intent alarmIntent = new Intent(mMainContext, ChatFeedTabListActivity.class);
	                    alarmIntent.putExtra("data", mChatRoomListVo);
	                    alarmIntent.putExtra("position", "0");
	                    // Maps the notification name to the shorter addContent value the feed
	                    // screen expects: chatBoardLike becomes boardLike, chatBoardLeaf becomes
	                    // boardLeaf.
	                    if (action.equals("chatBoardLike")) {
		                    alarmIntent.putExtra("addContent", "boardLike");
	                    }else if (action.equals("chatBoardLeaf")) {
	                    	alarmIntent.putExtra("addContent", "boardLeaf");
	                    }
						
	                    alarmIntent.putExtra("fileCode", pollVo.getTBT_CODE());
	                    alarmIntent.putExtra("leafCode", pollVo.getLEAF_CODE());
	                    alarmIntent.putExtra("uifUid", pollVo.getUIF_UID());
	                    
	                    mMainAct.startActivity(alarmIntent);
                    }
            	}else if (action.equals("reject") ) {
                	TAB_POS = 4;
                	
                    viewpager_chat_main.setCurrentItem(4);
            	}else if (action.equals("bandCalendar") ) {
                	TAB_POS = 4;
                	
                    viewpager_chat_main.setCurrentItem(4);
                    
                    BandListVo bandVo = (BandListVo) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
                    CalendarListVo pollVo = (CalendarListVo) intent.getExtras().getSerializable("bandNewsfeed");
                    Intent alarmIntent = new Intent(mMainContext, BandTabListActivity.class);
                    alarmIntent.putExtra("action", action);
                    alarmIntent.putExtra("data", bandVo);
                    alarmIntent.putExtra("bandNewsfeed", pollVo);
                    alarmIntent.putExtra("bandPushType", action);
                    alarmIntent.putExtra("isScreenPwd", isScreenPwd);
                    startActivity(alarmIntent);
            	}else if (action.equals("chatCalendar") ) {
                	// Chat-room calendar event. The pager shows page 3, and the feed screen opens
                	// at position "1" with the schedule code as fileCode, an empty room name and
                	// an empty leaf code.
                	TAB_POS = 3;
                	
                    viewpager_chat_main.setCurrentItem(3);
                    
                    CalendarListVo calendarVo = (CalendarListVo) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
                    
                    ChatRoomListVo mChatRoomListVo = new ChatRoomListVo();
	                mChatRoomListVo.setMcrCode(calendarVo.getBAND_CODE());
					mChatRoomListVo.setMcrName("");
					mChatRoomListVo.setMcrRoomType("Y");
					
					Intent alarmIntent = new Intent(mMainContext, ChatFeedTabListActivity.class);
                    alarmIntent.putExtra("data", mChatRoomListVo);
                    alarmIntent.putExtra("position", "1");
                    alarmIntent.putExtra("addContent", action);
                    alarmIntent.putExtra("fileCode", calendarVo.getSCH_CODE());
                    alarmIntent.putExtra("leafCode", "");
                    alarmIntent.putExtra("uifUid", calendarVo.getUIF_UID());
                    startActivity(alarmIntent);
            	}else if (action.equals("chatPollNew") ) {
                	// Chat-room poll event. The same room object is built from the poll's band
                	// code, and the feed screen opens at position "1" with the poll code.
                	TAB_POS = 3;
                	
                    viewpager_chat_main.setCurrentItem(3);
                    
                    BandPollListVo pollVo = (BandPollListVo) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
                    
                    ChatRoomListVo mChatRoomListVo = new ChatRoomListVo();
					mChatRoomListVo.setMcrCode(pollVo.getBandCode());
					mChatRoomListVo.setMcrName("");
					mChatRoomListVo.setMcrRoomType("Y");
					
					Intent alarmIntent = new Intent(mMainContext, ChatFeedTabListActivity.class);
                    alarmIntent.putExtra("data", mChatRoomListVo);
                    alarmIntent.putExtra("position", "1");
                    alarmIntent.putExtra("addContent", action);
                    alarmIntent.putExtra("fileCode", pollVo.getPOLL_CODE());
                    startActivity(alarmIntent);
            	}else if (action.equals("newsFeedBoardNew") || action.equals("newsfeedBoardLeaf") || action.equals("newsFeedBoardLike") ) {
                	// Newsfeed post event. The pager shows page 5, which holds the newsfeed when
                	// that page is enabled, and the post detail opens with request code 3001 only
                	// when a band payload came with it.
                	TAB_POS = 5;
                	
                    viewpager_chat_main.setCurrentItem(5);
                    
                    BandListVo bandVo = (BandListVo) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
                    BandTalkListVo pollVo = (BandTalkListVo) intent.getExtras().getSerializable("bandNewsfeed");
                    if (bandVo != null) {
                    	 Intent alarmIntent = new Intent(mMainContext, BandBoardDetailActivity.class);
                         alarmIntent.putExtra("data", pollVo);
                         alarmIntent.putExtra("bandName", "");
                         alarmIntent.putExtra("pushType", action);
                    	 mMainAct.startActivityForResult(alarmIntent, 3001);
                    }
            	}else if (action.equals("calendarEnter") ) {
            		// The personal calendar page sits at position 6 when the newsfeed page exists
            		// and at 5 otherwise, which matches where getItem places it.
            		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
                		TAB_POS = 6;
                	}else {
                		TAB_POS = 5;
                	}
            		
                    viewpager_chat_main.setCurrentItem(TAB_POS);
                    
                    PersonalCalendarListVO personalCalendarListVO = (PersonalCalendarListVO) intent.getExtras().getSerializable(ACTION_CHAT_DATA);
                    Intent alarmIntent = new Intent(mMainContext, PersonalCalendarDetailActivity.class);
                    alarmIntent.putExtra("data", personalCalendarListVO);
                    startActivity(alarmIntent);
            	}else if (action.equals("calendarDelete") || action.equals("calendarRemove")) {
            		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
                		TAB_POS = 6;
                	}else {
                		TAB_POS = 5;
                	}
                	
                    viewpager_chat_main.setCurrentItem(TAB_POS);
            	}else if (action.equals("selectPollNew") ) { // 설문조사 연동...
            		// The poll page is at 5 plus one for each enabled page before it. Newsfeed and
            		// calendar both on gives 7; only one of them gives 6; neither gives 5.
            		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
                		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
                			TAB_POS = 7;
                    	}else {
                    		TAB_POS = 6;
                    	}
                	}else {
                		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
                			TAB_POS = 6;
                    	}else {
                    		TAB_POS = 5;
                    	}
                	}
            		
                    viewpager_chat_main.setCurrentItem(TAB_POS);
            		
                    BandPollListVo pollVo = (BandPollListVo) intent.getExtras().getSerializable("bandNewsfeed");
                    Intent alarmIntent = new Intent(mMainContext, BandPollDetailActivity.class);
                    alarmIntent.putExtra("data", pollVo);
                    startActivity(alarmIntent);
            	}
            }

            // connect type 처리 ----
            if (ConnectType != null){
				// The user id and display name that the ConnectType request targets.
				String value = intent.getExtras().getString("ConnectValue");
				String name = intent.getExtras().getString("ConnectValueName");
				if (ConnectType.equals("chat")) {
					// Runs 500 ms later on the main looper, after onCreate has returned. It then
					// requests a 1:1 room (type "N") with the given user id.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							reqCreateRoomTask(value, "N");
						}
					}, 500);
				}else if (ConnectType.equals("message")) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							// Builds a one-entry recipient list from the passed id and name, with
							// an empty picture, and opens the message writer with it.
							ArrayList<UserInfo> mArrayList = new ArrayList<UserInfo>();
							
							UserInfo mUserInfo = new UserInfo();
	                        mUserInfo.setUifUid(value);
	                        mUserInfo.setUifName(name);
	                        mUserInfo.setUifPicture("");
							mArrayList.add(mUserInfo);
							
							if (mArrayList.size() > 5000){
								Toast.makeText(mMainContext, mMainContext.getResources().getString(R.string.more_than_300_user_selectable_limit) + "(5000)", Toast.LENGTH_LONG).show();
					        	return;
							}else{
						    	Intent intent = new Intent(mMainContext, MsgBoxWriteTucActivity.class);
						    	intent.putExtra("receiver", mArrayList);
						    	mMainAct.startActivity(intent);
							}
						}
					}, 500);
				}
			}
        }
        // Observes the lifecycle of the whole app process, not of this activity.
        // onEnteredForeground and onEnteredBackground therefore fire when the app as a whole
        // starts or stops being visible. The observer is removed again in onDestroy.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Asks the server for the current app version. The reply reaches versionJson through
        // mHandler and may open the update dialog.
        init();
	}
	
	/**
	 * Started from onResume when notices are turned on. doInBackground returns null, and
	 * onPostExecute passes only non-empty results on to the superclass.
	 */
	protected class CheckNoticeCount extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String data) {
			if(data != null && data.length() >= 1) {
				super.onPostExecute(data);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * Posts a fixed JSON message as the form field "message" to the chat bot URL. REQ_NARABOT
	 * routes the reply to the branch of mHandler that logs each msg_list entry.
	 */
	private void reqNaraBotTask(String params) {
        String SERVERURL = getResources().getString(R.string.narabot_url);
        NaraBotNetParams netParams = new NaraBotNetParams();
        netParams.setMsgWhat(REQ_NARABOT);
        netParams.setUrl(SERVERURL);
        String json = "{\"msg_type\":\"2\",\"key\":\"MC_Temporary\",\"room_id\":\"string\",\"msg\":\"NARABOT\",\"msg_sub\":\"{\\\"userid\\\":\\\"00000001\\\",\\\"text\\\":\\\"message\\\"} \"}";
        
        params = params.replace("{\"msg_type\":\"2\",\"key\":\"MC_Temporary\",\"room_id\":\"string\",\"msg\":\"NARABOT\",\"msg_sub\":\"{\\\"userid\\\":\\\"00000001\\\",\\\"text\\\":\\\"message\\\"} \"}", params);
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("message",json));
        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        new NaraBotHttpPostClientAsync(mMainContext, mHandler, netParams, mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to onBackPressed and reported as handled, so the double-press exit there
		// is the only back behaviour this screen has.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// ExActivity.sessionDepth counts the app's started screens. onStop lowers it again, and a
		// count of zero there means the app has left the foreground, which can bring up the screen
		// lock.
		ExActivity.sessionDepth++;
	}
	
	@Override
	protected void onResume() {
		// Runs on every return to this screen: it repaints the title bar, refreshes topics and
		// alarm counts, and clears the app badge and all notifications. super.onResume is called
		// last.
		setTitleBackGround(); // 타이틀 바 색상 적용.....
		
		reqTopicListTask(); // 토픽 목록 갖고 오기....
		sendAlramStatus();
		
		// 뱃지 초기화 및 상태바 메세지 초기화.....---
		ComPreference.getInstance().setBadger("0");
        // The stored badge value and the launcher icon count are both reset to zero so the two
        // stay equal.
        ShortcutBadger.with(mMainContext.getApplicationContext()).count(0);
        NotificationManager mNotifyMgr =
                (NotificationManager) mMainContext.getSystemService(Activity.NOTIFICATION_SERVICE);
        mNotifyMgr.cancelAll(); // 푸시 메세지 전부 다 삭제....
        
        if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.notice_use))) {
        	// The notice count task only runs when notices are turned on by resource flag, the
        	// same flag that decides whether the notice button is shown.
        	new CheckNoticeCount().execute();
        }
        super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// The screen lock setting and the one-time skip flag are read before the session count is
		// lowered.
		Boolean use_screen_pw = ComPreference.getInstance().getConfigBoolean("use_screen_pw");
		// 패스워드 설정 사용 유무...--
		Boolean isScreenPwd = ComPreference.getInstance().isScreenPwd();
		
		// The guard keeps the session count from going below zero if a stop arrives without a
		// matching start.
		if (ExActivity.sessionDepth > 0) ExActivity.sessionDepth--;
		
		if (ComPreference.getInstance() == null) {
			return;
		}
		// A deliberate exit by double back press stores setMainIsScreenPwd(true) first. This
		// return keeps that exit from raising the lock screen.
		if (ComPreference.getInstance().isMainScreenPwd()) {
			 return;
		}
		// 다른 화면에서 돌아오기 처리...
        if ((ExActivity.sessionDepth == 0) && use_screen_pw&&isScreenPwd) {
            // Locks only when no screen of the app is started, the lock setting is on, the skip
            // flag allows it, and the lock screen is not already on top. REORDER_TO_FRONT brings
            // an existing lock screen forward instead of stacking a new one.
            if (!isScreenActivity()) {
    			Intent intent = new Intent(getApplicationContext(), ScreenPasswdActivity.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    			intent.putExtra("action", "screen_lock");
    			startActivity(intent);
            }
		}else {
            // Any stop that does not lock sets the skip flag back to true. A false value set by
            // update or apkDownLoad therefore skips exactly one lock.
            ComPreference.getInstance().setIsScreenPwd(true);
        }
	}
	
	
	@Override
	protected void onDestroy() {
		// Undoes what onCreate registered, the broadcast receiver and the process lifecycle
		// observer, so a destroyed instance gets no further callbacks.
		bManager.unregisterReceiver(mMassageReceiver);
		ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
		// Passing null makes clearDownLoadAppicationCache use the app's cache directory.
		clearDownLoadAppicationCache(null);
		super.onDestroy();
	}
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnteredForeground() {
		// When the app process comes to the foreground and no running service matches MQTTService,
		// the service is started as a foreground service.
		if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
			 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
	    	 startForegroundService(mIntent);
	    }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnteredBackground() {
    	// When the app process goes to the background, a running MQTTService is stopped.
    	if (serviceIsRunning() == true) { // 서비스가 실행되고 있는지 체크....
    		 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
    		 stopService(mIntent);
	    }
    }
    
	/*
	 *  BACK 버튼 클릭시 표시 되는 효과...
	 */
	private void showGuide() {
		// Shown on the first back press of a pair to say that one more press within the time
		// window will exit.
		Toast.makeText(mMainContext, mMainContext.getResources().getString(R.string.press_the_back_button_to_exit_once_more), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Posts the login uid and top class code to /mobile/common/topicList with the device headers.
	 * mHandler stores the returned TOPICS through topicsJson.
	 */
	private void reqTopicListTask() {
		HashMap<String, String> mHashMap = new HashMap();
        mHashMap.put("uifUid",ComPreference.getInstance().getLoginUserInfo().getUifUid());
        mHashMap.put("uifTopClassCode",ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        new RetrofitPostClientAsync(mMainContext, mHandler, mMainContext.getResources().getString(R.string.url),
                "/mobile/common/topicList", REQ_TOPIC_LIST, getHeadersNetParams(mMainContext), mHashMap).execute();
    }
	
	// url
    // /mobile/common/alramStatus
    // request uifUid  :
    private void sendAlramStatus(){
        // Called from onResume and from every alarm broadcast. The reply drives alramStatusJson,
        // which updates the tab badges and the header count.
        HashMap<String, String> mHashMap = new HashMap();
        mHashMap.put("uifUid",ComPreference.getInstance().getLoginUserInfo().getUifUid());
        mHashMap.put("uifTopClassCode",ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        new RetrofitPostClientAsync(mMainContext, mHandler, mMainContext.getResources().getString(R.string.url),
                "/mobile/common/alramStatus",REQ_ALRAM_STATUS,getHeadersNetParams(mMainContext),mHashMap).execute();
    }
	
	/*
     *  App Json 버전 정보 커넥션....
     */
    private void init() {
        // Sends an empty body; only the headers from getHeadersNetParams identify the device and
        // the app version.
        HashMap<String, String> mHashMap = new HashMap();
        new RetrofitPostClientAsync(mMainContext, mHandler, mMainContext.getResources().getString(R.string.url),
                "/mobile/appVersion", REQ_VERSION_INFO, getHeadersNetParams(mMainContext), mHashMap).execute();
    }

	/**
	 * Requests the logged-in user's own profile by sending the same uid as both the requester and
	 * the target. mHandler saves the reply and rewrites the header text.
	 */
	public void reqMyProfileTask() {
	    HashMap<String, String> mHashMap = new HashMap();
			mHashMap.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
			mHashMap.put("targetUifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
	    new RetrofitPostClientAsync(mMainContext, mHandler, mMainContext.getResources().getString(R.string.url),
	            "/mobile/organization/getProfile",REQ_MY_PROFILE,getHeadersNetParams(mMainContext),mHashMap).execute();
    }
	
	// 버전 체크 메세지 파싱...
	private void versionJson(String jsonStatus) {
        // A null or empty reply is ignored, so no dialog appears when the version request returns
        // nothing.
        if (jsonStatus != null && jsonStatus.length() >= 1) {
        	CLog.v("TONE", jsonStatus);
            try {
            	JSONObject rootObject = new JSONObject(jsonStatus);
            	// versionName of the installed package is the local side of the comparison below.
            	PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
                // 업데이트 체크
                
                String ver = i.versionName;
    			// VERSION holds a JSON object in string form, so it is parsed a second time.
    			// androidCurrVer is the version the server offers.
    			String inApp =  rootObject.getString("VERSION");
    			JSONObject appData = new JSONObject(inApp);
    			String inAppVer =  appData.getString("androidCurrVer");
    			String inAppMsg = "";
    			
 
				try {
					// androidNote is optional: getString throws when it is missing, and the catch
					// leaves the message empty so the default update text is shown.
					if (appData.getString("androidNote") != null && (!appData.getString("androidNote").equals(""))) {
						inAppMsg = appData.getString("androidNote");
					}
				}catch(Exception e) {
					inAppMsg = "";
				}
				
				// For logging only. String.compareTo compares characters, so this number can
				// differ in sign from compareVersion; for example it is negative for "1.10"
				// against "1.9".
				CLog.v("TONE", "compare : "+ ver.compareTo(inAppVer));
				// Versions are compared part by part as numbers. For example, "1.10" sorts after
				// "1.9", so it counts as the newer version.
				if (CommonUtils.compareVersion(ver, inAppVer) < 0 ) { // 새로운 버전이 있으니 업데이트 안내....
					AlertDialog.Builder dialog;
					dialog = new AlertDialog.Builder(mMainContext,AlertDialog.THEME_HOLO_LIGHT);
	 				dialog.setTitle(getResources().getString(R.string.login_update_information));
	 				
	 				if (inAppMsg != null && (!inAppMsg.equals(""))) {
	 					dialog.setMessage(inAppMsg);
	 				} else {
	 					dialog.setMessage(getResources().getString(R.string.login_the_latest_updated_information));
	 				}
	 				// The dialog cannot be cancelled, so the user must choose update or later.
	 				// Later only closes it, and the check runs again the next time onCreate calls
	 				// init.
	 				dialog.setCancelable(false);
					dialog.setPositiveButton(getResources().getString(R.string.confirmation), 
						   	new DialogInterface.OnClickListener() {
						    	public void onClick(DialogInterface dialog , int which)  {
						    		update();
						    	}
						   	})
					.setNegativeButton(getResources().getString(R.string.login_next_time), 
						   	new DialogInterface.OnClickListener() {
						   		public void onClick(DialogInterface dialog, int which) {
		    				   }
		    			});
					dialog.create().show();
				}
            } catch (Exception e) {
                CLog.e("TONE", "ERROR versionJson : "+e.toString());
            }
        }
    }
	
	/**
	 * Chooses the update route from the downloadstie resource. "playstore" opens the store page
	 * for this package; any other value opens the install URL plus "/app" in a browser and closes
	 * this screen.
	 */
	private void update() {
		if (mMainContext.getResources().getString(R.string.downloadstie).equals("playstore")) {
             try {
            	 // Cleared first so the onStop caused by leaving for the store does not raise the
            	 // screen lock; onStop then sets the flag back.
            	 ComPreference.getInstance().setIsScreenPwd(false);
                 Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                 marketLaunch.addCategory(Intent.CATEGORY_DEFAULT);
                 marketLaunch.setData(Uri.parse("market://details?id=" + mMainContext.getApplicationContext().getPackageName()));
                 startActivity(marketLaunch);
             } catch(Exception e) {
             }
        }else {
			// 설치 페이지로 이동...
			Uri u = Uri.parse(getResources().getString(R.string.installurl)+"/app");
		    Intent i = new Intent(Intent.ACTION_VIEW, u);
		    startActivity(i);
		    finish();
        }
	}
	
	/*
	 *  신규 버전 다운로드 받는 기능...
	 */
	private void apkDownLoad(){
	    // Replaces the VM policy with a builder that has no checks set, so StrictMode VM checks
	    // report nothing for the rest of the process.
	    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	    // Cleared for the same reason as in update: the stop caused by the installer should not
	    // bring up the lock screen.
	    ComPreference.getInstance().setIsScreenPwd(false);
	    // Downloads the package from the server's resources/MOBILE_APP folder, named after
	    // project_app_name plus ".apk", into the app storage directory under that same file name,
	    // showing progress while it runs.
	    new RetrofitDownloadProgressBarAsync(mMainContext,
	            mMainContext.getResources().getString(R.string.url),
	            mMainContext.getResources().getString(R.string.url)+"/resources/MOBILE_APP/"+mMainContext.getResources().getString(R.string.project_app_name)+".apk",
	            mMainContext.getResources().getString(R.string.project_app_name)+".apk",
	            new FileUtils(mMainContext).getKOURSMESSENGERStorageDirectory(),
	            "").execute();
    }
	
	/**
	 * Saves the raw TOPICS string under the config key "topics". A reply without TOPICS only logs
	 * the JSONException and keeps the old value.
	 */
	public void topicsJson(String jsonStatus){
		try {
			JSONObject rootObject = new JSONObject(jsonStatus);
			String topics =rootObject.getString("TOPICS");
			ComPreference.getInstance().setConfigValue("topics", topics);
		} catch (JSONException e) {
            CLog.d("TONE", e.toString());
		}	
	}
	
	// 서버의 알람 카운트를 각 탭 뱃지와 알람 표시에 반영
	public void alramStatusJson(String jsonStatus){
		try {
			JSONObject rootObject = new JSONObject(jsonStatus);
			// Only a SUCCESS result updates the badges in detail; any other result sets the
			// message and chat tabs to "0".
			String RESULT_CODE = rootObject.getString("RESULT");
			if ("SUCCESS".equals(RESULT_CODE)) {
				// getString throws on a missing key, so a reply lacking any of these three fields
				// goes straight to the catch and leaves every badge as it was.
				String Message = rootObject.getString("MESSAGE_ALRAM");
				String Chat = rootObject.getString("CHAT_ALRAM");
				String ArarmAlram = rootObject.getString("ARARM_ALRAM");
				
				if (ArarmAlram == null) ArarmAlram = "0";
				if (Chat == null || Chat.equals("")) {
					Chat = "0";
				}
				if (Message == null || Message.equals("")) {
					Message = "0";
				}
				
				// The message tab shows its count only when unread counting is turned on by
				// resource flag; otherwise it is forced to "0".
				if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.message_box_unread_use))) {
					titleAlarm(2, Message);
				}else {
					titleAlarm(2, "0");
				}
				// The chat tab is always at index 3, so its count needs no flag check.
				titleAlarm(3, Chat);
				
				// 네비게이션에서 표시...
				setCustomArarmCount(ArarmAlram);
				
				// The newsfeed, calendar and poll counts are read later. A missing key among them
				// fails only after the message, chat and header counts have already been updated.
				String NewsfeedAlram = rootObject.getString("NEWSFEED_ALRAM");
				if (NewsfeedAlram == null || NewsfeedAlram.equals("")) {
					NewsfeedAlram = "0";
				}
				if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
					// 피드 카운트 여기서 처리....
					titleAlarm(5, NewsfeedAlram);
				}
				
				String CalendarAlram = rootObject.getString("CALENDAR_ALRAM");
				if (CalendarAlram == null || CalendarAlram.equals("")) {
					CalendarAlram = "0";
				}
				// Calendar badge index follows getItem: 6 when the newsfeed page exists, otherwise
				// 5.
				if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
					if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
						titleAlarm(6, CalendarAlram);
                	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
                		titleAlarm(5, CalendarAlram);
                	}
				}
				
				String PollAlram = rootObject.getString("POLL_ALRAM");
				if (PollAlram == null || PollAlram.equals("")) {
					PollAlram = "0";
				}
				// Poll badge index is 5 plus one each for newsfeed and calendar. For example,
				// newsfeed on and calendar off gives 6.
				if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
					if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
						if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
							titleAlarm(7, PollAlram);
                    	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
                    		titleAlarm(6, PollAlram);
                    	}
                	}else {
                		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
                			titleAlarm(6, PollAlram);
                    	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
                    		titleAlarm(5, PollAlram);
                    	}
                	}
				}
			} else {
	    		titleAlarm(2, "0");
	    		titleAlarm(3, "0");
			}
		} catch (JSONException e) {
            CLog.d("TONE", e.toString());
		}	   
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Member picker result. Picked uids and names are joined with commas, the room is marked
		// 1:1 ("N") for a single pick and group ("Y") otherwise, and the room is requested.
		// Example: uids u1, u2 with names A, B give targetUids "u1,u2", title "A,B" and type "Y".
		if (requestCode == 8005) { // 추가 선택시 콜백 처리...
        	if (resultCode == Activity.RESULT_OK) {
        		 ArrayList<UserInfo> mArrayList = (ArrayList<UserInfo>) data.getExtras().getSerializable("data");
        		 
        		 StringBuilder sb = new StringBuilder();
             	 StringBuilder namesb = new StringBuilder();
        		 
        		 if(mArrayList != null && mArrayList.size() > 0) {
                 	String id = "";
                 	String name = "";
                 	String mcrRoomType = "Y";
                 	
                 	for (int i = 0; i < mArrayList.size(); i++) {
        				id = mArrayList.get(i).getUifUid();
        				name = mArrayList.get(i).getUifName();
        				if (i != 0) {
        					sb.append(",");
        					namesb.append(",");
        				}
                 		
        				sb.append(id);
        				namesb.append(name);
                 	}
                 	
                 	if (mArrayList.size() > 1) {
                 		mcrRoomType = "Y";
                 	}else {
                 		mcrRoomType = "N"; // 1:1 대화 체크.....
                 	}
                 	
                 	String listAdd = sb.toString();
                 	// roomTitle is read later by createRoomListJson when the server's create reply
                 	// arrives.
                 	roomTitle = namesb.toString();
                 	reqCreateRoomTask(listAdd,mcrRoomType);
        		 }
            }
        }else if (requestCode == 1000) {
        	// Result of the ChattingActivity opened from a chat notification. An "add" action
        	// carries comma-separated uids for a new room.
        	if (data == null || data.getExtras() == null) return;
        	String addAction = data.getExtras().getString("action");
    		if ("add".equals(addAction)) {
    			String spAdd = data.getExtras().getString("data");
    			String[] userArray = spAdd.split(",");
    			if (userArray != null && userArray.length > 0) {
    				String mcrRoomType = "Y";
    				// One uid means a 1:1 room. The title counts one more than the uids sent:
    				// "u1,u2" gives the group_chat text followed by 3.
    				if (userArray.length == 1) {
    					mcrRoomType = "N";
    				}
    				roomTitle = mMainContext.getResources().getString(R.string.group_chat) +" "+ (userArray.length+1);
    				reqCreateRoomTask(spAdd,mcrRoomType);
    			}
    		}
        }else if (requestCode == 9000) {
        	if (resultCode == Activity.RESULT_OK) {
        		 ArrayList<UserInfo> mArrayList = (ArrayList<UserInfo>) data.getExtras().getSerializable("data");
        		 
        		 StringBuilder sb = new StringBuilder();
             	 StringBuilder namesb = new StringBuilder();
        		 
        		 if(mArrayList != null && mArrayList.size() > 0) {
                 	String id = "";
                 	String name = "";
                 	
                 	for (int i = 0; i < mArrayList.size(); i++) {
        				id = mArrayList.get(i).getUifUid();
        				name = mArrayList.get(i).getUifName();
        				if (i != 0) {
        					sb.append(",");
        					namesb.append(",");
        				}
                 		
        				sb.append(id);
        				namesb.append(name);
                 	}
                 	
                 	
        		 }
            }
        }else if (requestCode == 7000) { // 조직도 최상위 코드 변경...
        	// Organization top code change. This calls the organization fragment directly, so that
        	// page must already have been created by the pager.
        	if (resultCode == Activity.RESULT_OK) {
        		String topClassCode = data.getExtras().getString("topClassCode");
        		mOrgnizationFram.getChangeTopClassCode(topClassCode);
        	}
        }else if (requestCode == 1003) { // 채팅방 이름 변경...
        	// Chat room rename. The new name is passed to the chat fragment, which updates its
        	// list entry for that room code.
        	if (resultCode == Activity.RESULT_OK) {
        		String mcrCode = data.getExtras().getString("mcrCode");
        		String mcrName = data.getExtras().getString("mcrName");
        		mChatRommFram.chatRoomNameChange(mcrCode, mcrName);
        	}
        }else if (requestCode == 8002) { // 그룹장 변경시...
        	// Group leader change. The band code comes from a Bundle stored under "data", not from
        	// a plain extra.
        	if (resultCode == Activity.RESULT_OK) {
        		 Bundle bandBun = data.getBundleExtra("data");
        		 String bandCode = bandBun.getString("band_code");
        		 mBandFram.bandLeaderChange(bandCode);
        	}
        }else if (requestCode == 8004) { // 그룹 나가기 처리...
        	if (resultCode == Activity.RESULT_OK) {
       		 	Bundle bandBun = data.getBundleExtra("data");
       		 	String bandCode = bandBun.getString("band_code");
       		 	mBandFram.bandLeaveMember(bandCode);
        	}
        }else if (requestCode == 9201) { // 즐겨찾기 정보 업데이트....
        	// Favorite entry update. Id, name and url come from the "data" bundle and replace the
        	// matching favorite in the favorites page.
        	if (resultCode == Activity.RESULT_OK) {
       		 	Bundle extras = data.getBundleExtra("data");
       		 	String lucLid = extras.getString("lucLid");
       		 	String lucName = extras.getString("lucName");
       		 	String lucUrl = extras.getString("lucUrl");
       		 	mFavoritesFragment.changeFavoritesList(lucLid, lucName, lucUrl);
        	}
        }else if (requestCode == 5002) { // 설문조사...
        	// Poll result. The poll page reloads its list; this relies on the poll fragment
        	// already existing.
        	if (resultCode == Activity.RESULT_OK) {
                mSelectPollFragment.showSelectPollList();
        	}
        }
	}
	
	/**
	 * Room type of the most recent create request, kept until its reply arrives. A second request
	 * before that reply replaces it.
	 */
	String pMcrRoomType = "";
	// 채팅방 만들기가 되면 채팅 내역으로 가야 하기 때문에 방타입을 저장함. Y는 그룹채팅이고 N은 1:1 채팅방
	private void reqCreateRoomTask(String targetUids, String mcrRoomType) {
		pMcrRoomType = mcrRoomType;
		HashMap<String, String> mHashMap = new HashMap();
	    mHashMap.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
	    mHashMap.put("targetUids", targetUids);
        // mcrOpenType is sent as "Y" for every room created from this screen.
        mHashMap.put("mcrOpenType", "Y");
        mHashMap.put("mcrRoomType", mcrRoomType); //"N":한명, "Y":여러명
        new RetrofitPostClientAsync(mMainContext, mHandler, mMainContext.getResources().getString(R.string.url),
                "/mobile/chat/insertChatRoom",REQ_CREATE_CHATTING_ROOM,getHeadersNetParams(mMainContext),mHashMap).execute();
	}
	
	/**
	 * Title for the room being created. It is set by the callers of reqCreateRoomTask before the
	 * request and read when the reply arrives, in the same way as pMcrRoomType.
	 */
	String roomTitle = "";
	/**
	 * Passes the create reply, the stored room type and the stored title to the chat fragment,
	 * which must already exist.
	 */
	private void createRoomListJson(String jsonStatus) {
		mChatRommFram.createChatRoom(jsonStatus, pMcrRoomType, roomTitle);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items: settings and the alarm title open their screens, and home closes this
		// screen. Any other item goes to the default handling.
		switch (item.getItemId()) {
        case R.id.btn_setting:
            Intent intent = new Intent(mMainContext, SettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mMainContext.startActivity(intent);
            return true;
        case R.id.action_bar_title:
            Intent intent2 = new Intent(mMainContext, AlarmMainActivity.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mMainContext.startActivity(intent2);
            return true;
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Tapping a tab moves the pager to the same index; onPageSelected does the reverse when the
	 * user swipes.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		viewpager_chat_main.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {
		// Hides the soft keyboard when the user leaves a tab. getCurrentFocus can return null, and
		// the exception that follows is swallowed.
		try {
			// 키보드 사라지게 하는 함수....
			InputMethodManager imm = (InputMethodManager) mMainAct.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mMainAct.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction fragmentTransaction) {
	}
	
	/**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the cached fragment for a page, creating it once with its one-based number.
         * Pages 0 to 4 are fixed; from 5 on, each page is the next enabled one in the order
         * newsfeed, calendar, poll, mail, with favorites as the fallback. Example: newsfeed and
         * poll on with favorites gives 5 newsfeed, 6 poll, 7 favorites.
         */
        @Override
        public Fragment getItem(int position){
        	if (position == 0) {
        		if (mGroupFram == null) {
        			mGroupFram = new GroupSectionFragment();
        			Bundle args = new Bundle();
        			args.putInt(ARG_SECTION_NUMBER, position+1);
        			mGroupFram.setArguments(args);
        		}
        		return mGroupFram;
        	}else if (position == 1) {
        		if (mOrgnizationFram == null) {
        			mOrgnizationFram = new OrganizationSectionFragment();
        			Bundle args = new Bundle();
        			args.putInt(ARG_SECTION_NUMBER, position+1);
        			mOrgnizationFram.setArguments(args);
        		}
        		return mOrgnizationFram;
        	}else if (position == 2) {
        		if (mMessageBoxFram == null) {
        			mMessageBoxFram = new MessageBoxFragment();
        			Bundle args = new Bundle();
        			args.putInt(ARG_SECTION_NUMBER, position+1);
        			mMessageBoxFram.setArguments(args);
        		}
        		return mMessageBoxFram;
        		
        	}else if (position == 3) {
        		if (mChatRommFram == null) {
        			mChatRommFram = new ChatRommFragment();
        			Bundle args = new Bundle();
        			args.putInt(ARG_SECTION_NUMBER, position+1);
        			mChatRommFram.setArguments(args);
        		}
        		return mChatRommFram;
        		
        	}else if (position == 4) {
        		if (mBandFram == null) {
        			mBandFram = new BandFragment();
        			Bundle args = new Bundle();
        			args.putInt(ARG_SECTION_NUMBER, position+1);
        			mBandFram.setArguments(args);
        		}
        		return mBandFram;
        	}else if (position == 5) {
        		// Position 5 is the first enabled optional page, checked in the fixed order.
        		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
        			if (mNewsfeedFragment == null) {
        				mNewsfeedFragment = new NewsfeedFragment();
	        			Bundle args = new Bundle();
	        			args.putInt(ARG_SECTION_NUMBER, position+1);
	        			mNewsfeedFragment.setArguments(args);
	        		}
        			return mNewsfeedFragment;
	        	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
	        		if (mPersonalCalendarFragment == null) {
	        			mPersonalCalendarFragment = new PersonalCalendarFragment();
	        			Bundle args = new Bundle();
	        			args.putInt(ARG_SECTION_NUMBER, position+1);
	        			mPersonalCalendarFragment.setArguments(args);
	        		}
	        		return mPersonalCalendarFragment;
	        	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
	        		if (mSelectPollFragment == null) {
	        			mSelectPollFragment = new SelectPollFragment();
	        			Bundle args = new Bundle();
	        			args.putInt(ARG_SECTION_NUMBER, position+1);
	        			mSelectPollFragment.setArguments(args);
	        		}
	        		return mSelectPollFragment;
	        	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
	        		if (mFentevexMailFragment == null) {
	        			mFentevexMailFragment = new FentevexMailFragment();
	        			Bundle args = new Bundle();
	        			args.putInt(ARG_SECTION_NUMBER, position+1);
	        			mFentevexMailFragment.setArguments(args);
	        		}
	        		return mFentevexMailFragment;
	        	}else{
	        		// The fallback does not check favorites_use. The tabCount set in onCreate
	        		// decides whether this position is ever requested.
	        		if (mFavoritesFragment == null) {
	        			mFavoritesFragment = new FavoritesFragment();
	        			Bundle args = new Bundle();
	        			args.putInt(ARG_SECTION_NUMBER, position+1);
	        			mFavoritesFragment.setArguments(args);
	        		}
	        		return mFavoritesFragment;
	        	}
        	}else if (position == 6) {
        		// With newsfeed on, position 6 is the first enabled page among calendar, poll and
        		// mail. With newsfeed off, the branch depends on whether calendar already took
        		// position 5.
        		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
        			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
        				if (mPersonalCalendarFragment == null) {
    	        			mPersonalCalendarFragment = new PersonalCalendarFragment();
    	        			Bundle args = new Bundle();
    	        			args.putInt(ARG_SECTION_NUMBER, position+1);
    	        			mPersonalCalendarFragment.setArguments(args);
    	        		}
    	        		return mPersonalCalendarFragment;
        			}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
        				if (mSelectPollFragment == null) {
    	        			mSelectPollFragment = new SelectPollFragment();
    	        			Bundle args = new Bundle();
    	        			args.putInt(ARG_SECTION_NUMBER, position+1);
    	        			mSelectPollFragment.setArguments(args);
    	        		}
    	        		return mSelectPollFragment;
    	        	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
    	        		if (mFentevexMailFragment == null) {
    	        			mFentevexMailFragment = new FentevexMailFragment();
    	        			Bundle args = new Bundle();
    	        			args.putInt(ARG_SECTION_NUMBER, position+1);
    	        			mFentevexMailFragment.setArguments(args);
    	        		}
    	        		return mFentevexMailFragment;
    	        	}else{
    	        		if (mFavoritesFragment == null) {
    	        			mFavoritesFragment = new FavoritesFragment();
    	        			Bundle args = new Bundle();
    	        			args.putInt(ARG_SECTION_NUMBER, position+1);
    	        			mFavoritesFragment.setArguments(args);
    	        		}
    	        		return mFavoritesFragment;
    	        	}
            	}else {
            		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
            			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
            				if (mSelectPollFragment == null) {
        	        			mSelectPollFragment = new SelectPollFragment();
        	        			Bundle args = new Bundle();
        	        			args.putInt(ARG_SECTION_NUMBER, position+1);
        	        			mSelectPollFragment.setArguments(args);
        	        		}
        	        		return mSelectPollFragment;
        	        	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
        	        		if (mFentevexMailFragment == null) {
        	        			mFentevexMailFragment = new FentevexMailFragment();
        	        			Bundle args = new Bundle();
        	        			args.putInt(ARG_SECTION_NUMBER, position+1);
        	        			mFentevexMailFragment.setArguments(args);
        	        		}
        	        		return mFentevexMailFragment;
        	        	}else{
        	        		if (mFavoritesFragment == null) {
        	        			mFavoritesFragment = new FavoritesFragment();
        	        			Bundle args = new Bundle();
        	        			args.putInt(ARG_SECTION_NUMBER, position+1);
        	        			mFavoritesFragment.setArguments(args);
        	        		}
        	        		return mFavoritesFragment;
        	        	}
	        		}else {
	        			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
	        				if (mFentevexMailFragment == null) {
	        					mFentevexMailFragment = new FentevexMailFragment();
	        	        		Bundle args = new Bundle();
	        	        		args.putInt(ARG_SECTION_NUMBER, position+1);
	        	        		mFentevexMailFragment.setArguments(args);
	        	        	}
	        	        	return mFentevexMailFragment;
        	        	}else {
        	        		if (mFavoritesFragment == null) {
	        	        		mFavoritesFragment = new FavoritesFragment();
	        	        		Bundle args = new Bundle();
	        	        		args.putInt(ARG_SECTION_NUMBER, position+1);
	        	        		mFavoritesFragment.setArguments(args);
        	        		}
	        	        	return mFavoritesFragment;
        	        	}
        	        }
        		}
        	}else if (position == 7) {
        		// Position 7 exists only when three optional pages are on; the nesting follows the
        		// same order as positions 5 and 6.
        		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
        			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
        				if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
        					if (mSelectPollFragment == null) {
    	        				mSelectPollFragment = new SelectPollFragment();
    	        				Bundle args = new Bundle();
    	        				args.putInt(ARG_SECTION_NUMBER, position+1);
    	        				mSelectPollFragment.setArguments(args);
    	        			}
    	        			return mSelectPollFragment;
	                	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
	                		if (mFentevexMailFragment == null) {
	                			mFentevexMailFragment = new FentevexMailFragment();
	                			Bundle args = new Bundle();
	                			args.putInt(ARG_SECTION_NUMBER, position+1);
	                			mFentevexMailFragment.setArguments(args);
	                		}
	                		return mFentevexMailFragment;
	                	}else{
	                		if (mFavoritesFragment == null) {
	                			mFavoritesFragment = new FavoritesFragment();
	                			Bundle args = new Bundle();
	                			args.putInt(ARG_SECTION_NUMBER, position+1);
	                			mFavoritesFragment.setArguments(args);
	                		}
	                		return mFavoritesFragment;
	                	}
                	}else {
                		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
	                		if (mFentevexMailFragment == null) {
	                			mFentevexMailFragment = new FentevexMailFragment();
	                			Bundle args = new Bundle();
	                			args.putInt(ARG_SECTION_NUMBER, position+1);
	                			mFentevexMailFragment.setArguments(args);
	                		}
	                		return mFentevexMailFragment;
	                	}else {
	                		if (mFavoritesFragment == null) {
	                			mFavoritesFragment = new FavoritesFragment();
	                			Bundle args = new Bundle();
	                			args.putInt(ARG_SECTION_NUMBER, position+1);
	                			mFavoritesFragment.setArguments(args);
	                		}
	                		return mFavoritesFragment;
	                	}
                	}
            	}else {
            		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
            			if (mFentevexMailFragment == null) {
		        			mFentevexMailFragment = new FentevexMailFragment();
		        			Bundle args = new Bundle();
		        			args.putInt(ARG_SECTION_NUMBER, position+1);
		        			mFentevexMailFragment.setArguments(args);
		        		}
		        		return mFentevexMailFragment;
	        		}else {
	        			if (mFavoritesFragment == null) {
		        			mFavoritesFragment = new FavoritesFragment();
		        			Bundle args = new Bundle();
		        			args.putInt(ARG_SECTION_NUMBER, position+1);
		        			mFavoritesFragment.setArguments(args);
		        		}
		        		return mFavoritesFragment;
	        		}
            	}
        	}else{
        		if (position == 8 && Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) { // 9 is favorites, as in getPageTitle
        			if (mFentevexMailFragment == null) {
	        			mFentevexMailFragment = new FentevexMailFragment();
	        			Bundle args = new Bundle();
	        			args.putInt(ARG_SECTION_NUMBER, position+1);
	        			mFentevexMailFragment.setArguments(args);
	        		}
	        		return mFentevexMailFragment;
	        	}else {
	        		if (mFavoritesFragment == null) {
	        			mFavoritesFragment = new FavoritesFragment();
	        			Bundle args = new Bundle();
	        			args.putInt(ARG_SECTION_NUMBER, position+1);
	        			mFavoritesFragment.setArguments(args);
	        		}
		        	return mFavoritesFragment;
	        	}
        	}
        }

        @Override
        public int getCount() {
            // Must equal the number of tabs added in onCreate, because tab and page indexes are
            // used interchangeably.
            return tabCount;
        }
        
        @Override
		public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
            case 0:
                return getString(R.string.activity_title_my_group).toUpperCase(l);
            case 1:
                return getString(R.string.activity_organization).toUpperCase(l);
            case 2:
                return getString(R.string.activity_title_message).toUpperCase(l);
            case 3:
                return getString(R.string.activity_title_talk).toUpperCase(l);
            case 4:
                return getString(R.string.activity_title_community).toUpperCase(l);
            case 5:
            		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
            			return getString(R.string.shortcuts_freeboard).toUpperCase(l);
            		}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
	            		return getString(R.string.Personal_schedule).toUpperCase(l);
	            	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
	            		return getString(R.string.activity_title_survey).toUpperCase(l);
	            	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
	            		return getString(R.string.activity_title_korusmal).toUpperCase(l);
	            	}else{
	            		return getString(R.string.favorites).toUpperCase(l);
	            	}
            case 6:
               	if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
               		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
   	            		return getString(R.string.Personal_schedule).toUpperCase(l);
   	            	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
   	            		return getString(R.string.activity_title_survey).toUpperCase(l);
   	            	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
   	            		return getString(R.string.activity_title_korusmal).toUpperCase(l);
   	            	}else{
   	            		return getString(R.string.favorites).toUpperCase(l);
   	            	}
               	}else {
               		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
               			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
               				return getString(R.string.activity_title_survey).toUpperCase(l);
               			}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
               				return getString(R.string.activity_title_korusmal).toUpperCase(l);
               			}else{
               				return getString(R.string.favorites).toUpperCase(l);
               			}
               		}else{
               			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
               				return getString(R.string.activity_title_korusmal).toUpperCase(l);
               			}else{
               				return getString(R.string.favorites).toUpperCase(l);
               			}
               		}
               	}
            case 7:
               	if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
               		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
               			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
               				return getString(R.string.activity_title_survey).toUpperCase(l);
               			}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
               				return getString(R.string.activity_title_korusmal).toUpperCase(l);
               			}else{
               				return getString(R.string.favorites).toUpperCase(l);
               			}
               		}else{
               			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
               				return getString(R.string.activity_title_korusmal).toUpperCase(l);
               			}else{
               				return getString(R.string.favorites).toUpperCase(l);
               			}
               		}
               	}else {
               		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
               			return getString(R.string.activity_title_korusmal).toUpperCase(l);
               		}else{
               			return getString(R.string.favorites).toUpperCase(l);
               		}
               	}
            case 8:
               	if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
               		return getString(R.string.activity_title_korusmal).toUpperCase(l);
               	}else{
               		return getString(R.string.favorites).toUpperCase(l);
               	}
            case 9:
            	return getString(R.string.favorites).toUpperCase(l);
            }
            return null;
        }
    }

	/**
	 * Scans all running services and matches any whose class name contains "MQTTService".
	 */
	protected boolean serviceIsRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().contains("MQTTService")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Back needs two presses within 2000 ms to leave. A press at 10000 ms shows the hint and
	 * stores 10000; a press at 11500 ms closes the screen; a press at 12500 ms would instead show
	 * the hint again and restart the window. Every page branch below repeats this same pair of
	 * checks.
	 */
	@Override
	public void onBackPressed() {
		int mPosition = viewpager_chat_main.getCurrentItem();
		if (mPosition == 0) {
			// On the group page, a back press does nothing here unless GroupList reports that back
			// may leave the screen.
			if (mGroupFram.getGroupPosition()) {
				if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
					backKeyPressedTime = System.currentTimeMillis();
					showGuide();
					return;
				}
				if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
					// The exit path sets RESULT_OK, stores the main-exit flag that makes onStop
					// skip the screen lock, and then finishes.
					setResult(RESULT_OK);
					ComPreference.getInstance().setMainIsScreenPwd(true);
					if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
						 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
						 mMainContext.stopService(mIntent);
				    }
					finish();
					return;
				}
			}
	        
		}else if (mPosition == 1) {
			// On the organization page, as on the group page, exit is only considered when
			// OrganizationList allows back.
			if (mOrgnizationFram.getOranizationPosition()) {
				if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
					backKeyPressedTime = System.currentTimeMillis();
					showGuide();
					return;
				}
				if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
					setResult(RESULT_OK);
					ComPreference.getInstance().setMainIsScreenPwd(true);
					if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
						 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
						 mMainContext.stopService(mIntent);
				    }
					finish();
					return;
				}
			}
	        
		}else if (mPosition == 2) {
			// Pages 2 to 5 have no such check and go straight to the double-press timing.
			if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
				backKeyPressedTime = System.currentTimeMillis();
				showGuide();
				return;
			}
			if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
				setResult(RESULT_OK);
				ComPreference.getInstance().setMainIsScreenPwd(true);
				if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
					 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
					 mMainContext.stopService(mIntent);
			    }
				finish();
				return;
			}
	        
		}else if (mPosition == 3) {
			if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
				backKeyPressedTime = System.currentTimeMillis();
				showGuide();
				return;
			}
			if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
				setResult(RESULT_OK);
				ComPreference.getInstance().setMainIsScreenPwd(true);
				if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
					 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
					 mMainContext.stopService(mIntent);
			    }
				finish();
				return;
			}
	        
		}else if (mPosition == 4) {
			if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
				backKeyPressedTime = System.currentTimeMillis();
				showGuide();
				return;
			}
			if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
				setResult(RESULT_OK);
				ComPreference.getInstance().setMainIsScreenPwd(true);
				if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
					 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
					 mMainContext.stopService(mIntent);
			    }
				finish();
				return;
			}
		}else if (mPosition == 5) {
			 if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
				backKeyPressedTime = System.currentTimeMillis();
				showGuide();
				return;
			}
			if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
				setResult(RESULT_OK);
				ComPreference.getInstance().setMainIsScreenPwd(true);
				if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
					 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
					 mMainContext.stopService(mIntent);
			    }
				finish();
				return;
			}
		}else if (mPosition == 6) {
			// Pages 6 and 7 branch on the same flags as getItem, and every combination runs the
			// same double-press exit.
			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
       			if(Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
	       			 if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
	     				backKeyPressedTime = System.currentTimeMillis();
	     				showGuide();
	     				return;
	     			}
	     			if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
	     				setResult(RESULT_OK);
	     				ComPreference.getInstance().setMainIsScreenPwd(true);
	     				if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
	     					 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
	     					 mMainContext.stopService(mIntent);
	     			    }
	     				finish();
	     				return;
	     			}
       			}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
       				 if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
     	     			backKeyPressedTime = System.currentTimeMillis();
     	     			showGuide();
     	     			return;
     	     		}
     	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
     	     			setResult(RESULT_OK);
     	     			ComPreference.getInstance().setMainIsScreenPwd(true);
     	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
     	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
     	     				 mMainContext.stopService(mIntent);
     	     		    }
     	     			finish();
     	     			return;
     	     		}
       			}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
       				if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
     	     			backKeyPressedTime = System.currentTimeMillis();
     	     			showGuide();
     	     			return;
     	     		}
     	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
     	     			setResult(RESULT_OK);
     	     			ComPreference.getInstance().setMainIsScreenPwd(true);
     	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
     	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
     	     				 mMainContext.stopService(mIntent);
     	     		    }
     	     			finish();
     	     			return;
     	     		}
	       		}else {
	       			 if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
	     	     			backKeyPressedTime = System.currentTimeMillis();
	     	     			showGuide();
	     	     			return;
	     	     		}
	     	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
	     	     			setResult(RESULT_OK);
	     	     			ComPreference.getInstance().setMainIsScreenPwd(true);
	     	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
	     	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
	     	     				 mMainContext.stopService(mIntent);
	     	     		    }
	     	     			finish();
	     	     			return;
	     	     		}
	       			 }
            	}else {
            		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
                			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
                				 if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                	     			backKeyPressedTime = System.currentTimeMillis();
                	     			showGuide();
                	     			return;
                	     		}
                	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                	     			setResult(RESULT_OK);
                	     			ComPreference.getInstance().setMainIsScreenPwd(true);
                	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
                	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
                	     				 mMainContext.stopService(mIntent);
                	     		    }
                	     			finish();
                	     			return;
                	     		}
                			}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
                				if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                	     			backKeyPressedTime = System.currentTimeMillis();
                	     			showGuide();
                	     			return;
                	     		}
                	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                	     			setResult(RESULT_OK);
                	     			ComPreference.getInstance().setMainIsScreenPwd(true);
                	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
                	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
                	     				 mMainContext.stopService(mIntent);
                	     		    }
                	     			finish();
                	     			return;
                	     		}
                			}else {
                				 if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
     	     	     			backKeyPressedTime = System.currentTimeMillis();
     	     	     			showGuide();
     	     	     			return;
     	     	     		}
     	     	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
     	     	     			setResult(RESULT_OK);
     	     	     			ComPreference.getInstance().setMainIsScreenPwd(true);
     	     	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
     	     	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
     	     	     				 mMainContext.stopService(mIntent);
     	     	     		    }
     	     	     			finish();
     	     	     			return;
     	     	     		}
                			 }
                		}else {
                			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
                    			if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                	     			backKeyPressedTime = System.currentTimeMillis();
                	     			showGuide();
                	     			return;
                	     		}
                	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                	     			setResult(RESULT_OK);
                	     			ComPreference.getInstance().setMainIsScreenPwd(true);
                	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
                	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
                	     				 mMainContext.stopService(mIntent);
                	     		    }
                	     			finish();
                	     			return;
                	     		}
                			}else {
                				if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
     	    	     			backKeyPressedTime = System.currentTimeMillis();
     	    	     			showGuide();
     	    	     			return;
     	    	     		}
     	    	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
     	    	     			setResult(RESULT_OK);
     	    	     			ComPreference.getInstance().setMainIsScreenPwd(true);
     	    	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
     	    	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
     	    	     				 mMainContext.stopService(mIntent);
     	    	     		    }
     	    	     			finish();
     	    	     			return;
     	    	     		}
                			}
                		}
            	}
        }else if (mPosition == 7) {
        	if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
        		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
        			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
        				 if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
        	     			backKeyPressedTime = System.currentTimeMillis();
        	     			showGuide();
        	     			return;
        	     		}
        	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
        	     			setResult(RESULT_OK);
        	     			ComPreference.getInstance().setMainIsScreenPwd(true);
        	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
        	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
        	     				 mMainContext.stopService(mIntent);
        	     		    }
        	     			finish();
        	     			return;
        	     		}
        			}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
        				if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
        	     			backKeyPressedTime = System.currentTimeMillis();
        	     			showGuide();
        	     			return;
        	     		}
        	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
        	     			setResult(RESULT_OK);
        	     			ComPreference.getInstance().setMainIsScreenPwd(true);
        	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
        	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
        	     				 mMainContext.stopService(mIntent);
        	     		    }
        	     			finish();
        	     			return;
        	     		}
        			}else {
        				 if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
    	     	     			backKeyPressedTime = System.currentTimeMillis();
    	     	     			showGuide();
    	     	     			return;
    	     	     		}
    	     	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
    	     	     			setResult(RESULT_OK);
    	     	     			ComPreference.getInstance().setMainIsScreenPwd(true);
    	     	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
    	     	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
    	     	     				 mMainContext.stopService(mIntent);
    	     	     		    }
    	     	     			finish();
    	     	     			return;
    	     	     		}
        			 }
        		}else {
        			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
            			if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
        	     			backKeyPressedTime = System.currentTimeMillis();
        	     			showGuide();
        	     			return;
        	     		}
        	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
        	     			setResult(RESULT_OK);
        	     			ComPreference.getInstance().setMainIsScreenPwd(true);
        	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
        	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
        	     				 mMainContext.stopService(mIntent);
        	     		    }
        	     			finish();
        	     			return;
        	     		}
        			}else {
        				if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
    	     	     			backKeyPressedTime = System.currentTimeMillis();
    	     	     			showGuide();
    	     	     			return;
    	     	     		}
    	     	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
    	     	     			setResult(RESULT_OK);
    	     	     			ComPreference.getInstance().setMainIsScreenPwd(true);
    	     	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
    	     	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
    	     	     				 mMainContext.stopService(mIntent);
    	     	     		    }
    	     		     		finish();
    	     		     		return;
    	     	     		}
        			}
        		}
        	}else {
        		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.korusmail_use))) {
        			if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
        	     			backKeyPressedTime = System.currentTimeMillis();
        	     			showGuide();
        	     			return;
        	     		}
        	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
        	     			setResult(RESULT_OK);
        	     			ComPreference.getInstance().setMainIsScreenPwd(true);
        	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
        	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
        	     				 mMainContext.stopService(mIntent);
        	     		    }
        	     			finish();
        	     			return;
        	     		}
    			}else {
    				if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
    	     			backKeyPressedTime = System.currentTimeMillis();
    	     			showGuide();
    	     			return;
    	     		}
    	     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
    	     			setResult(RESULT_OK);
    	     			ComPreference.getInstance().setMainIsScreenPwd(true);
    	     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
    	     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
    	     				 mMainContext.stopService(mIntent);
    	     		    }
    	     			finish();
    	     			return;
    	     		}
    			}
    		}
        }else {
        	// Positions 8 and 9 use the same double-press exit without any flag checks.
        	if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
     			backKeyPressedTime = System.currentTimeMillis();
     			showGuide();
     			return;
     		}
     		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
     			setResult(RESULT_OK);
     			ComPreference.getInstance().setMainIsScreenPwd(true);
     			if (serviceIsRunning() == false) { // 서비스가 실행되고 있는지 체크....
     				 final Intent mIntent = new Intent(mMainContext, MQTTService.class);
     				 mMainContext.stopService(mIntent);
     		    }
     			finish();
     			return;
     		}
        }
	}
	
	/**
	 * Page fragment for the group list. onCreateView inflates only once and keeps pageView, so a
	 * view rebuild returns the same view and GroupList.
	 */
	public static class GroupSectionFragment extends Fragment {
        GroupList mGroupList;
        View pageView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	if (pageView == null) {
        		pageView = inflater.inflate(R.layout.layout_chat_group, container, false);
        		mGroupList = new GroupList(mMainAct, mMainContext, pageView);
        		mGroupList.initList();
        	}
            return pageView;
        }
        
        /**
         * Called by onBackPressed. If the view was never created, it inflates a detached layout so
         * that GroupList exists and can answer. Because pageView is set too, a later onCreateView
         * returns this same view.
         */
        public boolean getGroupPosition() {
        	if (mGroupList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_chat_group, null);
    			mGroupList = new GroupList(mMainAct, mMainContext, pageView);
            }
        	return mGroupList.isPossibleBack();
        }
        
        /**
         * Used by the friendReload broadcast to rebuild the group list, creating the controller
         * first if needed.
         */
        public void showGroupList() {
        	if (mGroupList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_chat_group, null);
    			mGroupList = new GroupList(mMainAct, mMainContext, pageView);
            }
        	mGroupList.initList();
        }
    }
	
	/**
	 * Page fragment for the organization tree, built on the same one-time inflate pattern as the
	 * group page.
	 */
	public static class OrganizationSectionFragment extends Fragment {
        OrganizationList mChattingOrganizationList;
        View pageView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	if (pageView == null) {
        		 pageView = inflater.inflate(R.layout.layout_organization, container, false);
        		 mChattingOrganizationList = new OrganizationList(mMainAct, mMainContext, pageView);
        	}
            return pageView;
        }
        
        public boolean getOranizationPosition() {
        	if (mChattingOrganizationList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_organization, null);
    			mChattingOrganizationList = new OrganizationList(mMainAct, mMainContext, pageView);
            }
        	return mChattingOrganizationList.isPossibleBack();
        }
        
        /**
         * Target of the 7000 activity result. It applies the new top class code to the
         * organization list.
         */
        public void getChangeTopClassCode(String topClassCode) {
        	if (mChattingOrganizationList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_organization, null);
    			mChattingOrganizationList = new OrganizationList(mMainAct, mMainContext, pageView);
            }
        	mChattingOrganizationList.setChangeTopClassCode(topClassCode);
        }
    }
	
	/**
	 * Page fragment for the chat room list. Every public method below first makes sure the
	 * ChattingRoomList controller exists, using a detached view when needed.
	 */
	public static class ChatRommFragment extends Fragment {
		ChattingRoomList mChattingRoomList;
        View pageView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	if (pageView == null) {
        		pageView = inflater.inflate(R.layout.layout_chat_room, container, false);
        		mChattingRoomList = new ChattingRoomList(mMainAct, mMainContext, pageView);
        		mChattingRoomList.initChattingRoom();
        	}
            return pageView;
        }
        
        /**
         * Used by the chat broadcast to update one room entry from the pushed ChatRoomListVo.
         */
        public void changeChatRoom(ChatRoomListVo data) {
        	if (mChattingRoomList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_chat_room, null);
    			mChattingRoomList = new ChattingRoomList(mMainAct, mMainContext, pageView);
            }
        	mChattingRoomList.externalChangeRoomStatus(data);
        }
        
        public void showChatRoom() {
        	if (mChattingRoomList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_chat_room, null);
    			mChattingRoomList = new ChattingRoomList(mMainAct, mMainContext, pageView);
            }
        	mChattingRoomList.initChattingRoom();
        }
        
        /**
         * Receives the create reply from the activity together with the room type and title the
         * activity stored before the request.
         */
        public void createChatRoom(String jsonStatus, String mcrRoomType, String roomTitle) {
        	if (mChattingRoomList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_chat_room, null);
    			mChattingRoomList = new ChattingRoomList(mMainAct, mMainContext, pageView);
            }
        	mChattingRoomList.externalCreateRoomListJson(jsonStatus, mcrRoomType, roomTitle);
        }
        
        public void chatListInfoChange(ChatRoomListVo chatRoomListVo) {
        	if (mChattingRoomList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_chat_room, null);
    			mChattingRoomList = new ChattingRoomList(mMainAct, mMainContext, pageView);
            }
        	// The controller returns the total unread count after the change, and that number is
        	// written straight onto the chat tab (3).
        	int unreadCount = mChattingRoomList.chatListInfoChange(chatRoomListVo);
        	
        	TabUtil.updateTabBadge(actionBar.getTabAt(3), unreadCount+"");
        }
        
        public void chatListInfoRemove(ChatRoomListVo chatRoomListVo) {
        	if (mChattingRoomList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_chat_room, null);
    			mChattingRoomList = new ChattingRoomList(mMainAct, mMainContext, pageView);
            }
        	int unreadCount = mChattingRoomList.chatListInfoRemove(chatRoomListVo);
        	
        	TabUtil.updateTabBadge(actionBar.getTabAt(3), unreadCount+"");
        }
        
        public void chatRoomNameChange(String mcrCode, String mcrName) {
        	if (mChattingRoomList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_chat_room, null);
    			mChattingRoomList = new ChattingRoomList(mMainAct, mMainContext, pageView);
            }
        	mChattingRoomList.roomNameChange(mcrCode, mcrName);
        }
    }
	
	/**
	 * Page fragment for the community list. Activity results for leader changes and members
	 * leaving reach it through bandLeaderChange and bandLeaveMember.
	 */
	public static class BandFragment extends Fragment {
		BandList mBandList;
        View pageView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	if (pageView == null) {
				pageView = inflater.inflate(R.layout.layout_bandlist, container, false);
				mBandList = new BandList(mMainAct, mMainContext, pageView);
			}
            return pageView;
        }
        
        public void showBandList() {
        	if (mBandList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_bandlist, null);
    			mBandList = new BandList(mMainAct, mMainContext, pageView);
            }
    		mBandList.initBandList();
        }
        
        public void showBandBoardNewList( BandTalkListVo mTalkListVo) {
        	if (mBandList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_bandlist, null);
    			mBandList = new BandList(mMainAct, mMainContext, pageView);
            }
        	mBandList.setBoardNew(mTalkListVo);
        }
        
        public void showBandBoardReadList(String band_code) {
        	if (mBandList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_bandlist, null);
    			mBandList = new BandList(mMainAct, mMainContext, pageView);
            }
        	mBandList.setBoardRead(band_code);
        }
        
        // 그룹장 변경시 처리....
        public void bandLeaderChange(String support_band_code) {
        	if (mBandList == null) {
        		LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_bandlist, null);
    			mBandList = new BandList(mMainAct, mMainContext, pageView);
            }
        	mBandList.bandLeaderChange(support_band_code);
        }
        
        // 멤버 나가기 처리....
        public void bandLeaveMember(String support_band_code) {
        	if (mBandList == null) {
        		LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_bandlist, null);
    			mBandList = new BandList(mMainAct, mMainContext, pageView);
            }
        	mBandList.bandLeaveMember(support_band_code);
        }
    }
	
	/**
	 * Page fragment for polls. It reloads on poll results and on poll broadcasts, and applies
	 * single vote updates.
	 */
	public static class SelectPollFragment extends Fragment {
		SelectPollList mSelectPollList;
        View pageView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	if (pageView == null) {
        		pageView = inflater.inflate(R.layout.layout_select_poll, container, false);
        		mSelectPollList = new SelectPollList(mMainAct, mMainContext, pageView);
        	}
            return pageView;
        }
        
        public void showSelectPollList() {
        	if (mSelectPollList == null) {
        		LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_select_poll, null);
    			mSelectPollList = new SelectPollList(mMainAct, mMainContext, pageView);
            }
        	mSelectPollList.initPollList();
        }
        
        public void showSelectPollVote(BandPollListVo bandPollVo) {
        	if (mSelectPollList == null) {
        		LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_select_poll, null);
    			mSelectPollList = new SelectPollList(mMainAct, mMainContext, pageView);
            }
        	mSelectPollList.showSelectPollVote(bandPollVo);
        }
        
    }
	
	/**
	 * Page fragment for the message box. It reloads on message and messageReload broadcasts.
	 */
	public static class MessageBoxFragment extends Fragment {
		MessageBoxList mMessageBoxList;
        View pageView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	if (pageView == null) {
        		pageView = inflater.inflate(R.layout.layout_msgbox, container, false);
        		mMessageBoxList = new MessageBoxList(mMainAct, mMainContext, pageView);
        	}
            return pageView;
        }
        
        public void showMessageBoxList() {
        	if (mMessageBoxList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_msgbox, null);
    			mMessageBoxList = new MessageBoxList(mMainAct, mMainContext, pageView);
            }
    		mMessageBoxList.initMessageList();
        }
        
    }
	
	/**
	 * Page fragment for the newsfeed board, reached through the newsfeed broadcasts.
	 */
	public static class NewsfeedFragment extends Fragment {
        NewsfeedList mNewsfeedList;
        View pageView;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	if (pageView == null) {
        		pageView = inflater.inflate(R.layout.layout_newsfeed_board, container, false);
        		mNewsfeedList = new NewsfeedList(mMainAct, mMainContext, pageView);
        	}
            return pageView;
        }
        
        public void showNewsfeedList() {
        	if (mNewsfeedList == null) {
        		LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_newsfeed_board, null);
    			mNewsfeedList = new NewsfeedList(mMainAct, mMainContext, pageView);
            }
            mNewsfeedList.initNewsfeedList();
        }

        /**
         * Makes sure the list exists, then opens the post detail with request code 3001 when
         * pushType is non-empty.
         */
        public void showNewsfeedBoardDetailList(String pushType, BandTalkListVo talkListVo){
            if (mNewsfeedList == null) {
                showNewsfeedList();
            }
            if (!pushType.equals("")) {
                Intent alarmIntent = new Intent(mMainAct, BandBoardDetailActivity.class);
                alarmIntent.putExtra("data", talkListVo);
                alarmIntent.putExtra("bandName", "");
                alarmIntent.putExtra("pushType", pushType);
                mMainAct.startActivityForResult(alarmIntent, 3001);
            }
        }

        public void changeNewsfeedBoardDetail(BandTalkListVo postData){
            if (mNewsfeedList == null) {
                LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                pageView = localInflater.inflate(R.layout.layout_newsfeed_board, null);
                mNewsfeedList = new NewsfeedList(mMainAct, mMainContext, pageView);
            }
            mNewsfeedList.changeNewsfeedBoardDetail(postData);
        }

    }
	 
	/**
	 * Mail view placed outside the pager. Unlike the page fragments it keeps no view: each
	 * onCreateView inflates a new layout and replaces the controller, while showFentevexMail
	 * inflates a throwaway view only when no controller exists.
	 */
	public static class FentevexMailMainViewFragment extends Fragment {
	    FentevexMailList mFentevexMailList;
	
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    	View rootView = inflater.inflate(R.layout.layout_fentevex_sso, container, false);
	    	
	    	mFentevexMailList = new FentevexMailList(mMainAct, mMainContext, rootView);
	    	
	    	return rootView;
	    }
	        
	    public void showFentevexMail() {
	    	if (mFentevexMailList == null) {
				LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View localView = localInflater.inflate(R.layout.layout_fentevex_sso, null);
				mFentevexMailList = new FentevexMailList(mMainAct, mMainContext, localView);
	        }
			mFentevexMailList.initList();
	    }
    }
	
	/**
	 * Mail page shown inside the pager, using the same cached-view pattern as the other page
	 * fragments.
	 */
	public static class FentevexMailFragment extends Fragment {
	    FentevexMailList mFentevexMailList;
	    View pageView;
	
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    	if (pageView == null) {
	    		pageView = inflater.inflate(R.layout.layout_fentevex_sso, container, false);
	    		mFentevexMailList = new FentevexMailList(mMainAct, mMainContext, pageView);
	    	}
	        return pageView;
	    }
	        
	    public void showFentevexMail() {
	    	if (mFentevexMailList == null) {
				LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				pageView = localInflater.inflate(R.layout.layout_fentevex_sso, null);
				mFentevexMailList = new FentevexMailList(mMainAct, mMainContext, pageView);
	        }
			mFentevexMailList.initList();
	    }
    }
	
	/**
	 * Favorites page. Its entries change through the 9201 activity result and reload on
	 * favoritesReload broadcasts.
	 */
	public static class FavoritesFragment extends Fragment {
		FavoritesList mFavoritesList;
        View pageView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	if (pageView == null) {
        		pageView = inflater.inflate(R.layout.layout_favorites, container, false);
        		mFavoritesList = new FavoritesList(mMainAct, mMainContext, pageView);
        	}
            return pageView;
        }
        
        public void showFavoritesList() {
        	if (mFavoritesList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_favorites, null);
    			mFavoritesList = new FavoritesList(mMainAct, mMainContext, pageView);
            }
        	mFavoritesList.initFavorites();
        }
        
        public void changeFavoritesList(String lucLid , String lucName, String lucUrl) {
        	if (mFavoritesList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_favorites, null);
    			mFavoritesList = new FavoritesList(mMainAct, mMainContext, pageView);
            }
        	mFavoritesList.changeFavoritesList(lucLid, lucName, lucUrl);
        }
    }
	
	/**
	 * Personal calendar page. It reloads on the calendar reload and push broadcasts.
	 */
	public static class PersonalCalendarFragment extends Fragment {
		PersonalCalendarList mPersonalCalendarList;
        View pageView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        	if (pageView == null) {
        		pageView = inflater.inflate(R.layout.layout_personal_calendar, container, false);
        		mPersonalCalendarList = new PersonalCalendarList(mMainAct, mMainContext, pageView);
        	}
            return pageView;
        }
        
        public void showPersonalCalendarList() {
        	if (mPersonalCalendarList == null) {
    			LayoutInflater localInflater = (LayoutInflater) mMainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			pageView = localInflater.inflate(R.layout.layout_personal_calendar, null);
    			mPersonalCalendarList = new PersonalCalendarList(mMainAct, mMainContext, pageView);
            }
    		mPersonalCalendarList.initPersonalCalendarList();
        }
        
    }
	
	/**
	 * Works because tab index equals page index. Callers pass counts as strings, and some
	 * broadcasts pass "N" in place of a number.
	 */
	public void titleAlarm(int position , String count) {
		TabUtil.updateTabBadge(actionBar.getTabAt(position), count);
 	}
	
	/**
	 * Rebuilds the options menu. A count of "0" gives the plain menu; anything else gives the
	 * alarm menu with the count drawn on the action_bar_title icon.
	 */
	public void setArarmCount(String count) {
		   if (m_Menu == null) return;
		   m_Menu.clear();
		   if (count.equals("0") || count.equals("0")) {
			   getMenuInflater().inflate(R.menu.main_menu, m_Menu);
		   }else{
			   getMenuInflater().inflate(R.menu.main_menu_alarm, m_Menu);
			   MenuItem menuItem = m_Menu.findItem(R.id.action_bar_title);
			   LayerDrawable icon = (LayerDrawable) menuItem.getIcon();
			   setBadgeCount(this, icon, count);
		   }
	}
	
	/**
	 * Hides the header badge for null, empty or "0". Otherwise it is shown, and any count longer
	 * than two characters becomes "99+": "7" stays as it is, "150" becomes "99+".
	 */
	public void setCustomArarmCount(String count) {
		  if (count == null || count.equals("") || count.equals("0")) {
			  fram_menu_alarm.setVisibility(FrameLayout.GONE);
		  }else {
			  fram_menu_alarm.setVisibility(FrameLayout.VISIBLE);
			  txt_menu_alarm.setText(count);
			  if (count.length() > 2) {
				  txt_menu_alarm.setText("99+");
			  }
		  }
	}
	 
	/**
	 * Puts the count on the ic_badge layer of the icon, reusing the badge drawable already in that
	 * layer when there is one instead of making a new one.
	 */
	public static void setBadgeCount(Context context, LayerDrawable icon, String count) {
		BagdeDrawable badge;

	   	// Reuse drawable if possible
	   	Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
	   	if (reuse != null && reuse instanceof BagdeDrawable) {
	   		badge = (BagdeDrawable) reuse;
	   	}else{
	   		badge = new BagdeDrawable(context);
	   	}
	   	badge.setCount(count);
	   	// mutate gives this drawable its own state, so changing the badge does not spread to other
	   	// drawables loaded from the same resource.
	   	icon.mutate();
	   	icon.setDrawableByLayerId(R.id.ic_badge, badge);
	}
	
	 /**
     * ComPreference 값 비교 후 액션바 배경색 셋팅
     */
    public void setTitleBackGround() {
    	// Initializes the preference store with this context before reading from it. A missing or
    	// empty title_back_color is replaced by the default and saved. Color.parseColor throws
    	// IllegalArgumentException for a stored string it cannot parse, and nothing here catches
    	// it.
    	ComPreference.getInstance().init(mMainContext);
    	if (ComPreference.getInstance().getConfigValue("title_back_color") != null
    			&& (!ComPreference.getInstance().getConfigValue("title_back_color").equals(""))) {
    		String titleBackHex = ComPreference.getInstance().getConfigValue("title_back_color");
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(titleBackHex)));
    	}else{ // title_back_color 가 없을 시 기본값 #19202a 세팅 한다.
    		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#19202a")));
    		ComPreference.getInstance().setConfigValue("title_back_color", "#19202a");
    	}
    }
	
    /**
	 * Screen Passwd 화면이 최상위인지 체크
	 */
	public boolean isScreenActivity() {
		// Looks only at the top activity of the top task and compares its class name relative to
		// the package. onStop uses this to avoid stacking a second lock screen.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		
		if ((taskInfo.get(0).topActivity.getShortClassName()).equals(".login.ScreenPasswdActivity")) {
			return true;
		}else {
			return false;
		}
	}
	
	// 해당 파일의 미디어 스캔 실행 -----
	public void callBroadCast(String files) {
        try {
            Log.e("-->", " >= 14");
            // Asks the media scanner to index one file path so it shows up to media apps. The
            // callback only logs the path and the resulting content URI.
            MediaScannerConnection.scanFile(this, new String[] { files }, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    CLog.d("ExternalStorage", "Scanned " + path + ":");
                    CLog.d("ExternalStorage", "-> uri=" + uri);
                }
            });
        } catch (Exception e) {
            CLog.e(this.getClass().getSimpleName(),e.toString());
        }
    }
	
	/**
	 * 채팅 및 각종 알림 브로드 캐스트 리스너
	 */
	private BroadcastReceiver mMassageReceiver = new BroadcastReceiver() {
		// Each sub-action in the "data" extra updates one fragment or badge. UI work is posted
		// with runOnUiThread, some branches create a missing fragment on demand, and any exception
		// is logged and dropped.
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				final String action = intent.getExtras().getString(ACTION_CHAT_DATA);
                // Incoming chat. The chat tab is marked with "N", and the room entry is updated in
                // the chat fragment.
                if ("chat".equals(action)) {
                	final ChatRoomListVo mChatRoom = (ChatRoomListVo) intent.getExtras().getSerializable(ACTION_CHAT_ROOM);
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
							if (!mChatRoom.getUifUid().equals(ComPreference.getInstance().getLoginUserInfo().getUifUid())) {
                        		titleAlarm(3, "N");
                        	}
                        	titleAlarm(3, "N");
                        	if (mChatRommFram == null) {
	                    		mChatRommFram = new ChatRommFragment();
	                    		Bundle args = new Bundle();
	                    		args.putInt(ARG_SECTION_NUMBER, 3);
	                    		mChatRommFram.setArguments(args);
                    		}
                        	mChatRommFram.changeChatRoom(mChatRoom);
                		}
                	});
                }else if ("message".equals(action)) {
                	// Incoming message. The message tab is marked only when unread marking is on,
                	// and the list reloads.
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.message_box_unread_use))) {
                				titleAlarm(2, "N");
                			}else {
                				titleAlarm(2, "0");
                			}
                			
                			if (mMessageBoxFram == null) {
	                    		mMessageBoxFram = new MessageBoxFragment();
	                    		Bundle args = new Bundle();
	                    		args.putInt(ARG_SECTION_NUMBER, 2);
	                    		mMessageBoxFram.setArguments(args);
                    		}
                			mMessageBoxFram.showMessageBoxList();
                		}
                	});
                	
                }else if ("messageReload".equals(action)) {
                	// Reloads the message list without touching the badge.
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			if (mMessageBoxFram == null) {
	                    		mMessageBoxFram = new MessageBoxFragment();
	                    		Bundle args = new Bundle();
	                    		args.putInt(ARG_SECTION_NUMBER, 2);
	                    		mMessageBoxFram.setArguments(args);
                    		}
                			mMessageBoxFram.showMessageBoxList();
                		}
                	});
                	
                }else if ("bandReload".equals(action)) {
                	// Reloads the community list, creating the fragment if the pager has not yet.
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			if (mBandFram == null) {
                    			mBandFram = new BandFragment();
                    			Bundle args = new Bundle();
                    			args.putInt(ARG_SECTION_NUMBER, 4);
                    			mBandFram.setArguments(args);
	                    	}
                			mBandFram.showBandList();
                		}
                	});
                	
                }else if ("boardNew".equals(action)) {
                	// A new community post is handed to the community list through the chat_room
                	// payload.
                	final BandTalkListVo mTalkListVo = (BandTalkListVo) intent.getExtras().getSerializable(ACTION_CHAT_ROOM);
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			if (mBandFram == null) {
                    			mBandFram = new BandFragment();
                    			Bundle args = new Bundle();
                    			args.putInt(ARG_SECTION_NUMBER, 4);
                    			mBandFram.setArguments(args);
	                    	}
                			mBandFram.showBandBoardNewList(mTalkListVo);
                		}
                	});
                	
                }else if ("selectBandNewStalk".equals(action)) {
                	// The payload here is a band code string under chat_room, marking that band's
                	// posts as read.
                	final String band_code = (String) intent.getExtras().getSerializable(ACTION_CHAT_ROOM);
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			if (mBandFram == null) {
                    			mBandFram = new BandFragment();
                    			Bundle args = new Bundle();
                    			args.putInt(ARG_SECTION_NUMBER, 4);
                    			mBandFram.setArguments(args);
	                    	}
                			mBandFram.showBandBoardReadList(band_code);
                		}
                	});
                	
                }else if ("buddy".equals(action) || "band".equals(action) || "notice".equals(action) || "poll".equals(action)) {
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                		}
                	});
                	
                }else if ("chatReload".equals(action)) {
                	// Rebuilds the chat room list from the server.
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			if (mChatRommFram == null) {
	                    		mChatRommFram = new ChatRommFragment();
	                    		Bundle args = new Bundle();
	                    		args.putInt(ARG_SECTION_NUMBER, 3);
	                    		mChatRommFram.setArguments(args);
                    		}
                			mChatRommFram.showChatRoom();
                		}
                	});
                	
                }else if ("friendReload".equals(action)) {
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			// Refreshes the group list and jumps to page 0. It calls mGroupFram
                			// directly, so the group page must already exist.
                			mGroupFram.showGroupList();
                			viewpager_chat_main.setCurrentItem(0);
                		}
                	});
                	
                	
                }else if ("chatMake".equals(action)) {
                	// More than 50 members shows the limit toast with "(50)" and stops. Otherwise
                	// the same comma join and 1:1 rule as result 8005 apply, so a single member
                	// gives type "N".
                	final ArrayList<UserInfo> mArrayList = (ArrayList<UserInfo>) intent.getExtras().getSerializable(ACTION_CHAT_MEM);
                	if (mArrayList.size() > 50) {
                		Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.more_than_300_user_selectable_limit)+"(50)", Toast.LENGTH_LONG).show();
			        	return;
                	}else {
                		runOnUiThread(new Runnable() {
                			@Override
                			public void run() {
                				StringBuilder sb = new StringBuilder();
                            	StringBuilder namesb = new StringBuilder();
                        		if(mArrayList != null && mArrayList.size() > 0) {
            		                	String id = "";
            		                	String name = "";
            		                	String mcrRoomType = "Y";
            		                	
            		                	for (int i = 0; i < mArrayList.size(); i++) {
            		        				id = mArrayList.get(i).getUifUid();
            		        				name = mArrayList.get(i).getUifName();
            		        				if (i != 0) {
            		        					sb.append(",");
            		        					namesb.append(",");
            		        				}
            		                 		
            		        				sb.append(id);
            		        				namesb.append(name);
            		                 	}
            		                 	
            		                 	if (mArrayList.size() > 1) {
            		                 		mcrRoomType = "Y";
            		                 	}else {
            		                 		mcrRoomType = "N"; // 1:1 대화 체크.....
            		                 	}
            		                 	
            		                 	String listAdd = sb.toString();
            		                 	roomTitle = namesb.toString();
            		                 	
            		                 	reqCreateRoomTask(listAdd,mcrRoomType);
                                }
                			}
                		});
                	}
                	
                //각종 알람.....	
                }else if ("alarm".equals(action)) {
                            // Refreshes the counts from the server, so the header badge comes from
                            // the reply and not from this broadcast, then shows a toast.
                            sendAlramStatus();
                            Context mMainContext = ChattingTabListActivity.mMainContext;
                            Toast.makeText(mMainContext, "new_notification_has_arrived", Toast.LENGTH_SHORT).show();
                }else if ("chatChange".equals(action)) {
                	// Changed room info. The chat fragment updates the entry and rewrites the chat
                	// tab badge with the new unread total.
                	final ChatRoomListVo mChatRoom = (ChatRoomListVo) intent.getExtras().getSerializable(ACTION_CHAT_ROOM);
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			if (mChatRommFram == null) {
	                    		mChatRommFram = new ChatRommFragment();
	                    		Bundle args = new Bundle();
	                    		args.putInt(ARG_SECTION_NUMBER, 3);
	                    		mChatRommFram.setArguments(args);
                    		}
                        	mChatRommFram.chatListInfoChange(mChatRoom);
                		}
                	});
                }else if ("replaceUserInfo".equals(action)) {
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			 // 이름 / 부서 / 전화번호 / 상태메세지 표시..
							UserInfo user = ComPreference.getInstance().getLoginUserInfo();
				        	// Rewrites the header text from the stored login user, in the same
				        	// form as onCreate.
				        	taxt_maintab_userinfo.setText(user.getUifName() + " / " + user.getCgpName() + " / " + user.getUifPhone() +" / " + user.getUbsMystatus());
                		}
                	});
                }else if ("favoritesReload".equals(action)) {
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			// This and the following branches call their fragment field directly,
                			// so that page must have been created first.
                			mFavoritesFragment.showFavoritesList();
                		}
                	});
                }else if ("personalCalendarReload".equals(action)) {
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			mPersonalCalendarFragment.showPersonalCalendarList();
                		}
                	});
                }else if ("personalCalendarPush".equals(action)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-empty title is shown as a toast before the calendar list
                            // reloads.
                            String mTitle  = intent.getExtras().getString("title");
                            if(!mTitle.equals("")) Toast.makeText(mMainContext, mTitle, Toast.LENGTH_SHORT).show();
                            mPersonalCalendarFragment.showPersonalCalendarList();
                        }
                    });
                }else if ("personalCalendarBadge".equals(action)) {
                	// Calendar badge index as in alramStatusJson: 6 when the newsfeed page exists,
                	// otherwise 5.
                	final String badgeCount = intent.getExtras().getString("BadgeCount");
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                            if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
                            	titleAlarm(6, badgeCount);
                        	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
                        		titleAlarm(5, badgeCount);
                        	}
                		}
                	});
                }else if ("selectPollVote".equals(action)) { // 투표가 참여 하였으면...
                	// Applies one vote result to the poll list from the BandPollListVo payload.
                	final BandPollListVo bandPollVo = (BandPollListVo) intent.getExtras().getSerializable(ACTION_CHAT_ROOM);
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			mSelectPollFragment.showSelectPollVote(bandPollVo);
                		}
                	});
                }else if ("selectPollReload".equals(action)) {
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			mSelectPollFragment.showSelectPollList();
                		}
                	});
                }else if ("selectPollBadge".equals(action)) {
                	// Poll badge index as in alramStatusJson: 5 plus one each for newsfeed and
                	// calendar.
                	final String badgeCount = intent.getExtras().getString("BadgeCount");
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                            if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
                            	if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
                            		titleAlarm(7, badgeCount);
                            	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
                            		titleAlarm(6, badgeCount);
                            	}
                        	}else {
                        		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
                        			titleAlarm(6, badgeCount);
                            	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
                            		titleAlarm(5, badgeCount);
                            	}
                        	}
                		}
                	});
                }else if ("selectPollNew".equals(action)) {
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			// Reloads the poll list and marks the poll tab with "N", using the
                			// same index rule as the badge branch.
                			mSelectPollFragment.showSelectPollList();
                			if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
                            	if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
                            		titleAlarm(7, "N");
                            	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
                            		titleAlarm(6, "N");
                            	}
                        	}else {
                        		if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.personal_calendar_use))) {
                        			titleAlarm(6, "N");
                            	}else if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.select_poll_use))) {
                            		titleAlarm(5, "N");
                            	}
                        	}
                		}
                	});
                	
                }else if ("newsfeedNew".equals(action)) {
                    // Passes its own action name as pushType, which is never empty, so the post
                    // detail always opens.
                    final BandTalkListVo mTalkListVo = (BandTalkListVo) intent.getExtras().getSerializable(ACTION_CHAT_ROOM);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNewsfeedFragment.showNewsfeedBoardDetailList(action,mTalkListVo);
                        }
                    });
                }else if ("newsfeedReplyChange".equals(action)) {
                    final BandTalkListVo mTalkListVo = (BandTalkListVo) intent.getExtras().getSerializable(ACTION_CHAT_ROOM);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNewsfeedFragment.changeNewsfeedBoardDetail(mTalkListVo);
                        }
                    });
                }else if ("newsfeedReload".equals(action) || "newsFeedBoardNew".equals(action)) {
                    // Both actions reload the feed; only newsFeedBoardNew also marks tab 5.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNewsfeedFragment.showNewsfeedList();
                            if ("newsFeedBoardNew".equals(action)) {
                                titleAlarm(5, "N");
                            }
                        }
                    });
                }else if ("newsfeedBadge".equals(action)) {
                    // Sets the newsfeed tab count only when that page exists.
                    final String badgeCount = intent.getExtras().getString("BadgeCount");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Boolean.parseBoolean(mMainContext.getResources().getString(R.string.newsfeed_use))) {
                                titleAlarm(5, badgeCount);
                            }
                        }
                    });
                }
                
			} catch (Exception e) {
                CLog.d("TONE", e.toString());
			}
		}
	};
	
	/**
	 * Same device fields as getHeadersNetParams, but as form pairs. Any exception stops the
	 * filling and returns the pairs added so far.
	 */
	protected List<NameValuePair> getBasicNetParams(Context mMainContext) {
		List<NameValuePair> mNameValuePair = new ArrayList<NameValuePair>();
		try {
			mNameValuePair.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
			mNameValuePair.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
			mNameValuePair.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
			mNameValuePair.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
			mNameValuePair.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
			mNameValuePair.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(mMainContext, "")));
			mNameValuePair.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
		} catch (Exception e) {
		}
		return mNameValuePair;
	}
	
	/**
	 * Header map sent with every Retrofit request here: device OS, OS version, model and vendor,
	 * the stored registration_id, the app version and the user's top class code. An exception,
	 * such as a missing login user, stops the filling, and the partial map is still returned.
	 */
	protected HashMap<String, String> getHeadersNetParams(Context context) {
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        try {
            mHashMap.put("X-Device-OS", CDeviceInfo.getOS());
            mHashMap.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            mHashMap.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            mHashMap.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
            mHashMap.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
            mHashMap.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
            mHashMap.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }
        return mHashMap;
    }

    /**
     * Clears the temp directory first, then deletes plain files in the cache directory whose names
     * are longer than five characters: "a.apk" (5) stays and "ab.apk" (6) is removed.
     * Subdirectories are left alone, and a null listing fails inside the try and is only logged.
     */
    public void clearDownLoadAppicationCache(File cacheDir) {
    	if (cacheDir == null) {
    		cacheDir = mMainContext.getCacheDir();
    	}
    	tempFileDetele();
    	
        File[] files = cacheDir.listFiles();
        try {
			for (int i = 0; i < files.length; i++) {
			    if(files[i].isFile() && files[i].getName().length() > 5){
			       if (files[i].exists()){
			           boolean isS = files[i].delete();
			           if ( isS ){
							CLog.d("-->", "file Deleted :"+files[i].getPath());
						} else {
							CLog.d("-->", "file not Deleted :"+files[i].getPath());
                        }
                   }
                }
            }
		} catch (Exception e) {
            CLog.e(this.getClass().getSimpleName(),e.toString());
		}
    }
    
    /**
     * Deletes each entry of the app's temp directory, one level deep. A null listing, as for a
     * missing directory, skips the loop, and any error is swallowed.
     */
    public void tempFileDetele() {
    	FileUtils fileUtils =  new FileUtils(mMainContext);
    	File sdcardfs = new File(fileUtils.getKOURSMESSENGERSTempDirectory());
		String[] files;
		try {
			files = sdcardfs.list();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					String FileName = files[i];
					File file = new File(sdcardfs.getAbsolutePath()+"/"+FileName);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
