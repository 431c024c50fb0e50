/*
 * Hosts a five-page tabbed screen for one chat room: board, notice, calendar, poll and attached
 * files. The room and an optional deep-link action arrive as intent extras. onCreate builds
 * action-bar tabs that stay in step with a ViewPager, whose adapter creates each section fragment
 * once and caches it in activity fields so onCreate and onActivityResult reach the same instances.
 * The static activity, context and mEventProc are shared with the static fragments, which start
 * write and detail screens whose results come back through request codes to reload or patch a
 * list. It also fetches a missing room name, deletes temporary media on destroy, and counts
 * started activities to decide when to show the screen-lock password screen.
 */
package kr.fentevex.korusmessenger.messenger.tab;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.shortcutbadger.util.ShortcutBadger;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.BandBoardList;
import kr.fentevex.korusmessenger.community.tab.BandCalendar;
import kr.fentevex.korusmessenger.community.tab.BandNoticeList;
import kr.fentevex.korusmessenger.community.tab.BandPollList;
import kr.fentevex.korusmessenger.community.tab.detail.BandBoardDetailActivity;
import kr.fentevex.korusmessenger.community.tab.detail.BandCalendarDetailActivity;
import kr.fentevex.korusmessenger.community.tab.detail.BandNoticeDetailActivity;
import kr.fentevex.korusmessenger.community.tab.detail.BandPollDetailActivity;
import kr.fentevex.korusmessenger.community.tab.write.BandBoardWriteActivity;
import kr.fentevex.korusmessenger.community.tab.write.TucBandCalendarWriteActivity;
import kr.fentevex.korusmessenger.community.tab.write.TucBandPollWriteActivity;
import kr.fentevex.korusmessenger.community.vo.BandNoticeVo;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.login.ScreenPasswdActivity;
import kr.fentevex.korusmessenger.messenger.chat.service.ChattingService;
import kr.fentevex.korusmessenger.messenger.chat.service.ChattingServiceImpl;
import kr.fentevex.korusmessenger.messenger.tab.view.AttechFileListView;
import kr.fentevex.korusmessenger.messenger.vo.ChatRoomListVo;
import kr.fentevex.korusmessenger.notice.write.NoticeWriteActivity;
import kr.fentevex.korusmessenger.tab.TabUtil;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 채팅방 탭 컨텐트
 * 1. 보드 list
 * 2. 공지 list
 * 3. 달력 list
 * 4. 설문 list
 * 5. 파일 list
 *
 */

public class ChatFeedTabListActivity extends FragmentActivity implements ActionBar.TabListener {

	/**
	 * The fragment arguments Bundle key representing the tab section.
	 */
    public static final String ARG_SECTION_CHATFEED_NUMBER = "chatFeed_tab_section";
    /**
     * Index of the tab the screen opens on. It is read from the "position" extra, reset to zero,
     * then set again by the addContent branches for notice (1), calendar (2) and poll (3), and
     * written into some fragments' arguments.
     */
    int CHAT_FEED_TAB_POS = 0;

    /**
     * Static so the static fragment classes and mEventProc can start activities and inflate views.
     * It holds the most recently created instance and is assigned near the end of onCreate.
     */
    static Activity mChatFeedAct ;
    static Context mChatFeedContext;
    /**
     * The room this screen shows: its code is the band code passed to every section, and its name
     * becomes the action bar title.
     */
    private ChatRoomListVo mChatFeedRoom;
    ActionBar actionChatFeedBar ;
	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager viewpager_chatfeed_main;
    /**
     * Built once per onCreate; its getItem fills the fragment fields declared after the adapter
     * class.
     */
    SectionsPagerAdapter mSectionsChatFeedPagerAdapter;
    /**
     * Used only after a successful room-info reply, to store the room's user list taken from the
     * same JSON.
     */
    ChattingService mService;
    /**
     * Deep-link action from the intent; onCreate compares it with fixed names such as "boardNew"
     * or "pollView" to pick a page and start a write or detail screen.
     */
    String addContent = "";
    /**
     * Code of the item a detail screen should open: a board post, schedule, poll or notice code,
     * depending on addContent.
     */
    String fileCode = "";
    String leafCode = "";
    String uifUid="";

    /**
     * The what value of the room-info request; mHandler matches replies on it.
     */
    final int REQ_CHAT_ROOM_INFO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Boolean.parseBoolean is true only for "true" in any letter case; any other resource text
        // leaves the window without the secure flag.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))){
            //스크린샷 방지를 위한 부분
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        Intent oPrevIntent = this.getIntent();

        // A new instance starts with a null room, so the extras are read here each time.
        // getExtras() must be non-null and "position" must be a decimal integer string, or
        // parseInt throws.
        if(mChatFeedRoom == null) {
            mChatFeedRoom = (ChatRoomListVo) oPrevIntent.getExtras().getSerializable("data");
            CHAT_FEED_TAB_POS =  Integer.parseInt(oPrevIntent.getExtras().getString("position"));
            addContent =  oPrevIntent.getExtras().getString("addContent");
            fileCode =  oPrevIntent.getExtras().getString("fileCode");
            leafCode =  oPrevIntent.getExtras().getString("leafCode");
            uifUid =  oPrevIntent.getExtras().getString("uifUid");
        }
        // Only leafCode gets an empty default; the other extras are used as delivered.
        if(leafCode == null){
            leafCode  = "";
        }
        // Without a room the method stops after super.onCreate, before any view, action bar or
        // service is set up; the null check on the action bar in onResume covers this case.
        if( mChatFeedRoom == null ) return;

        // Set before getActionBar so the bar, and its tab navigation, come from this theme.
        setTheme(R.style.AppThemeMainActionBar);
        actionChatFeedBar = this.getActionBar();
        actionChatFeedBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Paints the bar with the stored title colour, or stores and uses the default.
        setTitleBackGround();
        // White background for the stacked row that holds the tabs.
        actionChatFeedBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        actionChatFeedBar.setTitle(mChatFeedRoom.getMcrName());
        actionChatFeedBar.setDisplayUseLogoEnabled(true);
        actionChatFeedBar.setDisplayShowHomeEnabled(false);
        actionChatFeedBar.setDisplayShowTitleEnabled(true);
        // This false setting replaces the true set a few calls earlier, so no logo is used.
        actionChatFeedBar.setDisplayUseLogoEnabled(false);
        actionChatFeedBar.setDisplayHomeAsUpEnabled(true);

		// The layout must contain a ViewPager with id viewpager_chatfeed_main.
		setContentView(R.layout.activity_chat_feed_tab_list);
        // Create the adapter that will return a fragment for each of the
		// primary sections of the activity.
		mSectionsChatFeedPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		viewpager_chatfeed_main = (ViewPager) findViewById(R.id.viewpager_chatfeed_main);
		viewpager_chatfeed_main.setAdapter(mSectionsChatFeedPagerAdapter);
        // With five pages, a limit of five keeps all four neighbours of the current page alive.
        // Every section fragment is therefore created, and its list is kept once loaded instead of
        // being rebuilt on each swipe.
        viewpager_chatfeed_main.setOffscreenPageLimit(5);
		// When swiping between different sections, select the corresponding
		// tab. We can also use ActionBar.Tab#select() to do this if we have
		// a reference to the Tab.
		viewpager_chatfeed_main.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swipes move the tab highlight, and onTabSelected moves the pager the other way.
				// The loop stops because setting the current item again fires no page change, and
				// selecting the already-selected tab calls onTabReselected, which does nothing.
				actionChatFeedBar.setSelectedNavigationItem(position);
			}
		});

		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < mSectionsChatFeedPagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter. Also specify this Activity object, which implements
			// the ActionBar.TabListener interface, as the callback (listener)
			// for when this tab is selected.
            actionChatFeedBar.addTab(
                    actionChatFeedBar.newTab()
                            .setCustomView(TabUtil.renderTabView(this,
                                            (String) mSectionsChatFeedPagerAdapter.getPageTitle(i),
                                            "0"

                                    )
                            )
                            .setTabListener(this));
		}

        // These statics must be set before the addContent branches below, because mEventProc and
        // the fragment helpers read them to start activities and inflate views.
        mChatFeedAct = this;
        mChatFeedContext  = this;
		// The position from the intent is cleared here; only the notice, calendar and poll
		// branches below set it again, and the board branches leave it at zero.
		CHAT_FEED_TAB_POS = 0;

        // Needs mChatFeedContext, which is set just above.
        mService = new ChattingServiceImpl(mChatFeedContext);

        //화면 안꺼지게 ..
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Opening a room clears the stored badge count, the launcher badge and every notification
        // this app has posted.
        ComPreference.getInstance().setBadger("0");
        int nBadgeCnt = 0;
        ShortcutBadger.with(mChatFeedContext.getApplicationContext())
                .count(nBadgeCnt);

        NotificationManager mNotificationManager = (NotificationManager) mChatFeedContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();


        // addContent picks the start page and the action. Example: "calendarNew" sets position 2,
        // shows the calendar page and opens the schedule writer for today's date; an empty string
        // matches no branch, and the board page stays.
        if(addContent.equals("boardNew")){
            viewpager_chatfeed_main.setCurrentItem(0);
            // Opens the board writer with request code 3000, which onActivityResult handles.
            mEventProc.InsertBoardWriteTask(mChatFeedRoom.getMcrCode());
        }else if(addContent.equals("noticeNew")){
            CHAT_FEED_TAB_POS = 1;
            viewpager_chatfeed_main.setCurrentItem(1);
            mEventProc.NoticeWriteTask(mChatFeedRoom.getMcrCode(),mChatFeedRoom.getMcrName());
        }else if(addContent.equals("calendarNew")){
            CHAT_FEED_TAB_POS = 2;
            viewpager_chatfeed_main.setCurrentItem(2);
            // Today's date formatted as yyyy-MM-dd with the Korean locale; CalendarWriteTask
            // passes it to the writer as "yyyy_mm_dd".
            GregorianCalendar today = (GregorianCalendar)GregorianCalendar.getInstance();
            SimpleDateFormat mFormaYYMMDD      = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.KOREA);
            mEventProc.CalendarWriteTask(mChatFeedRoom.getMcrCode(),mChatFeedRoom.getMcrName(),mFormaYYMMDD.format(today.getTime()));
        }else if(addContent.equals("pollNew")) {
            CHAT_FEED_TAB_POS = 3;
            viewpager_chatfeed_main.setCurrentItem(3);
            mEventProc.PollWriteTask(mChatFeedRoom.getMcrCode());
        }else if(addContent.equals("boardView") || addContent.equals("boardLike") || addContent.equals("boardLeaf")) {
            viewpager_chatfeed_main.setCurrentItem(0);

            BandTalkListVo bandTalkListVo = new BandTalkListVo();
            bandTalkListVo.setBAND_CODE(mChatFeedRoom.getMcrCode());
            bandTalkListVo.setTBT_CODE(fileCode);
            bandTalkListVo.setUIF_UID(uifUid);
            bandTalkListVo.setLEAF_CODE(leafCode);

            // Creating the fragment here, before the pager asks for it, means getItem later
            // returns this same instance, because getItem builds a fragment only when the field is
            // null.
            if(mBandBoardFram == null){
                mBandBoardFram = new BandBoardSectionFragment(mChatFeedRoom.getMcrCode(),mChatFeedRoom.getMcrName());
                Bundle args = new Bundle();
                args.putInt(ARG_SECTION_CHATFEED_NUMBER, CHAT_FEED_TAB_POS );
                mBandBoardFram.setArguments(args);
            }
            // The fragment has no view yet at this point, so showBoardDetailList builds a detached
            // list first and then starts the detail activity with request code 3001.
            mBandBoardFram.showBoardDetailList(addContent,bandTalkListVo,mChatFeedRoom.getMcrName(),mEventProc);
        }else if(addContent.equals("calendarView") || addContent.equals("chatCalendar")) {
            CHAT_FEED_TAB_POS = 2;
            viewpager_chatfeed_main.setCurrentItem(2);
            if(mBandCalendarFram == null) {
                mBandCalendarFram = new BandCalendarFragment(mChatFeedRoom.getMcrCode(), mChatFeedRoom.getMcrName());
                Bundle args = new Bundle();
                args.putInt(ARG_SECTION_CHATFEED_NUMBER, CHAT_FEED_TAB_POS);
                mBandCalendarFram.setArguments(args);
            }
            // The action passed is always "calendarView", so both calendarView and chatCalendar
            // open the schedule detail for fileCode with request code 4001.
            mBandCalendarFram.showCalendarDetail("calendarView",mChatFeedRoom.getMcrCode(),
                                                mChatFeedRoom.getMcrName(),fileCode,uifUid,mEventProc);
        }else if(addContent.equals("pollView") || addContent.equals("chatPollNew")) {
            CHAT_FEED_TAB_POS = 3;
            viewpager_chatfeed_main.setCurrentItem(3);
            if(mBandPollFram == null) {
                mBandPollFram = new BandPollFragment(mChatFeedRoom.getMcrCode(), mChatFeedRoom.getMcrName());
                Bundle args = new Bundle();
                args.putInt(ARG_SECTION_CHATFEED_NUMBER, CHAT_FEED_TAB_POS);
                mBandPollFram.setArguments(args);
            }
            // Always passes "pollView" and member type "1", so both matching actions open the poll
            // detail for fileCode with request code 5001.
            mBandPollFram.showPollListDetail("pollView",mChatFeedRoom.getMcrCode(),mChatFeedRoom.getMcrName(),"1",fileCode,mEventProc);
        }else if(addContent.equals("noticeView") || addContent.equals("chatNoticeNew")) {
            CHAT_FEED_TAB_POS = 1;
            viewpager_chatfeed_main.setCurrentItem(1);
            if(mBandNoticeFram == null) {
                mBandNoticeFram = new BandNoticeSectionFragment(mChatFeedRoom.getMcrCode(), mChatFeedRoom.getMcrName());
                Bundle args = new Bundle();
                args.putInt(ARG_SECTION_CHATFEED_NUMBER, CHAT_FEED_TAB_POS);
                mBandNoticeFram.setArguments(args);
            }
            // Same pattern for notices: member type "1", notice code fileCode, request code 6001.
            mBandNoticeFram.showNoticeListDetail("noticeView",mChatFeedRoom.getMcrCode(),mChatFeedRoom.getMcrName(),"1",fileCode,mEventProc);
        }

        // A missing or empty room name is fetched from the server; roomInfoListJson later sets it
        // as the title.
        if(mChatFeedRoom.getMcrName() == null || mChatFeedRoom.getMcrName().equals(""))
            reqChatRoomUsrInfoTask(mChatFeedRoom.getMcrCode());
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate just closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Stores the title bar's height in preferences each time focus changes. If the layout has
		// no topTitleBar view, the resulting exception is logged and nothing is stored.
		View title = this.findViewById(R.id.topTitleBar);
		try {
			ComPreference.getInstance().setConfigValue("titlebar_height", title.getHeight());
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
		}
	}

    @Override
    protected void onResume() {
        // The action bar is null when onCreate returned early for lack of a room. Otherwise the
        // title colour is re-read, so a colour changed on another screen shows on return.
        if (actionChatFeedBar != null) setTitleBackGround();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Closes any progress dialog still open from the room-info request, then deletes temporary
        // pictures in external storage and downloaded media in the app's storage folder.
        CommonUtils.hideDialog();
        clearAppicationCache(null);
        clearDownLoadAppicationCache(null);
        super.onDestroy();
    }
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

        // Tab taps drive the pager; the page listener in onCreate drives the tabs.
        viewpager_chatfeed_main.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {


		// Hide Keyboard
		try { 
			// Hides the soft keyboard when leaving a tab. If nothing has focus, getCurrentFocus()
			// returns null and the exception is swallowed.
			InputMethodManager imm = (InputMethodManager)(mChatFeedAct).getSystemService(INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(mChatFeedAct.getCurrentFocus().getWindowToken(), 0);
		} catch(Exception e) {}
    
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

    /**
     * Callbacks the section views use to ask the activity for work. They reach the activity
     * through the static mEventProc, which the fragments pass to their list helpers.
     */
    public interface ChatFeedTabEvent {
        void   AudioTransTask(String  strAudioPath);
        void   CropImageTransTask(ArrayList<String> strImagePath);
        void   MemberAddTask();
        void   InsertBoardWriteTask(String bandCode);
        void   NoticeWriteTask(String bandCode,String bandName);
        void   CalendarWriteTask(String bandCode,String bandName,String strDay);
        void   PollWriteTask(String bandCode);
    }
    /**
     * 이벤트 리스너
     */
    static ChatFeedTabEvent mEventProc = new ChatFeedTabEvent() {
        // Empty in this implementation, like CropImageTransTask and MemberAddTask, so calls from
        // the section views have no effect.
        @Override
        public void AudioTransTask(String strAudioPath) {

        }

        @Override
        public void CropImageTransTask(ArrayList<String> strImagePath) {


        }

        @Override
        public void MemberAddTask() {


        }

        // Each write task starts its screen from the static activity so that the result reaches
        // its onActivityResult. Codes ending in 0 are write screens and the matching codes ending
        // in 1 are detail screens: 3000 board, 4000 calendar, 5000 poll, 6000 notice.
        @Override
        public void InsertBoardWriteTask(String bandCode) {
            Intent  intent = new Intent(mChatFeedContext, BandBoardWriteActivity.class);
            intent.putExtra("band_code",bandCode);
            mChatFeedAct.startActivityForResult(intent,3000);
        }

        @Override
        public void NoticeWriteTask(String bandCode,String bandName) {
            Intent  intent = new Intent(mChatFeedContext, NoticeWriteActivity.class);
            // The notice writer is opened in "New" mode; the calendar writer below uses "write".
            intent.putExtra("action", "New");
            intent.putExtra("band_code",bandCode);
            intent.putExtra("band_name",bandName);
            mChatFeedAct.startActivityForResult(intent,6000);
        }

        @Override
        public void CalendarWriteTask(String bandCode,String bandName,String strYyyy_mm_dd) {
            Intent intent = new Intent(mChatFeedContext, TucBandCalendarWriteActivity.class);
            intent.putExtra("action", "write");
            intent.putExtra("band_code",bandCode);
            intent.putExtra("band_name",bandName);
            intent.putExtra("yyyy_mm_dd",strYyyy_mm_dd);
            mChatFeedAct.startActivityForResult(intent,4000);
        }

        @Override
        public void PollWriteTask(String bandCode) {
            Intent intent = new Intent(mChatFeedContext, TucBandPollWriteActivity.class);
            intent.putExtra("band_code",bandCode);
            // Target type "C", the same value the poll section passes for chat rooms.
            intent.putExtra("targetType", "C");
            mChatFeedAct.startActivityForResult(intent,5000);
        }
    };

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);			
		}

        /**
         * The pager calls this only when its FragmentManager holds no fragment for the position.
         * Each branch reuses a fragment already made by onCreate or onActivityResult, or makes one
         * and stores it. Arguments carry position+1, so section numbers run from 1 to 5, and any
         * position above 3 gets the file list.
         */
        @Override
		public Fragment getItem(int position) {
			if(position == 0){
                if(mBandBoardFram == null){
                    mBandBoardFram = new BandBoardSectionFragment(mChatFeedRoom.getMcrCode(),mChatFeedRoom.getMcrName());
                    Bundle args = new Bundle();
                    args.putInt(ARG_SECTION_CHATFEED_NUMBER, position+1);
                    mBandBoardFram.setArguments(args);
                }
                return mBandBoardFram;
            }else if(position == 1){
                if(mBandNoticeFram == null){
                    mBandNoticeFram = new BandNoticeSectionFragment(mChatFeedRoom.getMcrCode(),mChatFeedRoom.getMcrName());
                    Bundle args = new Bundle();
                    args.putInt(ARG_SECTION_CHATFEED_NUMBER, position+1);
                    mBandNoticeFram.setArguments(args);
                }
                return mBandNoticeFram;
            }else if(position == 2){
                if(mBandCalendarFram == null){
                    mBandCalendarFram = new BandCalendarFragment(mChatFeedRoom.getMcrCode(),mChatFeedRoom.getMcrName());
                    Bundle args = new Bundle();
                    args.putInt(ARG_SECTION_CHATFEED_NUMBER, position+1);
                    mBandCalendarFram.setArguments(args);
                }
                return mBandCalendarFram;
            }else if(position == 3){
                if(mBandPollFram == null){
                    mBandPollFram = new BandPollFragment(mChatFeedRoom.getMcrCode(),mChatFeedRoom.getMcrName());
                    Bundle args = new Bundle();
                    args.putInt(ARG_SECTION_CHATFEED_NUMBER, position+1);
                    mBandPollFram.setArguments(args);
                }
                return mBandPollFram;
            }else{
                if(mAttechFileListFram == null){
                    mAttechFileListFram = new AttechFileListFragment(mChatFeedRoom.getMcrCode());
                    Bundle args = new Bundle();
                    args.putInt(ARG_SECTION_CHATFEED_NUMBER, position+1);
                    mAttechFileListFram.setArguments(args);
                }
                return mAttechFileListFram;
            }
        }

		/**
		 * Must agree with getItem, getPageTitle and the tab loop in onCreate, which all assume
		 * pages 0 to 4.
		 */
		@Override
		public int getCount() {
			// Show 5 total pages.
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are upper-cased with the default locale. Positions outside 0 to 4 return
			// null, and the tab loop never asks for them.
			Locale l = Locale.getDefault();
			switch (position) {				
				case 0:
					return getString(R.string.band_tabtitle_borad).toUpperCase(l);
				case 1:
					return getString(R.string.band_tabtitle_notice).toUpperCase(l);
                case 2:
                    return getString(R.string.band_tabtitle_calendar).toUpperCase(l);
                case 3:
                    return getString(R.string.band_tabtitle_poll).toUpperCase(l);
                case 4:
                    return getString(R.string.file).toUpperCase(l);
			}
			return null;
		}
	}
    /**
     * Cached section fragments, filled by getItem or earlier by onCreate and onActivityResult.
     * When the FragmentManager restores pages itself, getItem is not called for them, so these
     * fields can stay null.
     */
    BandBoardSectionFragment mBandBoardFram;
    BandNoticeSectionFragment mBandNoticeFram;
    BandCalendarFragment mBandCalendarFram;
    BandPollFragment mBandPollFram;
    AttechFileListFragment mAttechFileListFram;

	/**
	 * 게시판
	 */
	public static class BandBoardSectionFragment extends Fragment {
        /**
         * Room code and name for the board list. The constructor sets them, or onCreateView takes
         * them from the host activity when the fragment was rebuilt with the no-argument
         * constructor.
         */
        String bandCode;
        String bandName;
        /**
         * Built either in onCreateView on the fragment's own view or by showBoardList on a
         * detached view; null until one of them runs.
         */
        BandBoardList mBandBoardList;

        public BandBoardSectionFragment(String bandCode, String bandName) {
            this.bandCode = bandCode;
            this.bandName = bandName;
        }

        /**
         * The framework needs a no-argument constructor to recreate the fragment; it leaves
         * bandCode null, which onCreateView checks for.
         */
        public BandBoardSectionFragment() {
        }

        @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            if (bandCode == null) {
                // A fragment that the system rebuilt with no arguments takes the room of its activity.
                bandCode = ((ChatFeedTabListActivity) getActivity()).mChatFeedRoom.getMcrCode();
                bandName = ((ChatFeedTabListActivity) getActivity()).mChatFeedRoom.getMcrName();
            }
			View rootView = inflater.inflate( R.layout.layout_band_board, container, false);
            // Built anew on every view creation and loaded at once. Any list made earlier on a
            // detached view is dropped from this field.
            mBandBoardList = new BandBoardList(mChatFeedAct,mChatFeedContext,rootView,bandCode,bandName,mEventProc);
            mBandBoardList.initList();
			return rootView;
		}

        /**
         * The list must already exist; the changed post from the detail screen is handed to its
         * changeList.
         */
        public void refreshBoardList(BandTalkListVo bandTalkListVo){
            mBandBoardList.changeList(bandTalkListVo);
        }

        /**
         * Used by onCreate for board deep links. With action "" the method only makes sure the
         * list exists. Any other value also opens the post in BandBoardDetailActivity, with the
         * action as "pushType" and request code 3001, which the board case of onActivityResult
         * handles.
         */
        public void showBoardDetailList(String action, BandTalkListVo bandTalkListVo,String bandName,ChatFeedTabEvent event){
            if (mBandBoardList == null) {
                showBoardList(bandTalkListVo.getBAND_CODE(),bandName,event);
            }
            if(!action.equals("")) {
                Intent intent = new Intent(mChatFeedContext, BandBoardDetailActivity.class);
                intent.putExtra("data", bandTalkListVo);
                intent.putExtra("bandName", bandName);
                intent.putExtra("pushType", action);
                mChatFeedAct.startActivityForResult(intent, 3001);
            }
        }

        /**
         * If the fragment has no list yet, one is built on a view inflated without a parent, which
         * is never attached to the screen. The list is then loaded again; onActivityResult calls
         * this for a "refresh" result.
         */
        public void showBoardList(String bandCode,String bandName,ChatFeedTabEvent event){
            if (mBandBoardList == null) {
                LayoutInflater vi = (LayoutInflater)mChatFeedAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rootView = vi.inflate(R.layout.layout_band_board, null);
                mBandBoardList = new BandBoardList(mChatFeedAct,mChatFeedContext,rootView,bandCode,bandName,event);
            }
            mBandBoardList.initList();
        }
	}

    /**
     * 공지사항
     */
    public static class BandNoticeSectionFragment extends Fragment {
        String bandCode;
        String bandName;
        /**
         * Null until onCreateView, initNoticeList or showNoticeListDetail builds it; all three
         * pass the fixed string "2" after the band name.
         */
        BandNoticeList mBandNoticeList;

        public BandNoticeSectionFragment(String bandCode, String bandName) {
            this.bandCode = bandCode;
            this.bandName = bandName;
        }

        public BandNoticeSectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Same fallback to the host activity's room as the board fragment when the system
            // rebuilt it.
            if (bandCode == null) {
                bandCode = ((ChatFeedTabListActivity) getActivity()).mChatFeedRoom.getMcrCode();
                bandName = ((ChatFeedTabListActivity) getActivity()).mChatFeedRoom.getMcrName();
            }
            View rootView = inflater.inflate(R.layout.layout_band_notice, container, false);
            mBandNoticeList = new BandNoticeList(mChatFeedAct,mChatFeedContext,rootView,bandCode,bandName,"2", mEventProc);
            mBandNoticeList.initNoticeList();
            return rootView;
        }
        /**
         * Called from onActivityResult after a notice write returns OK. It builds a detached list
         * if the view does not exist yet, then reloads.
         */
        public void initNoticeList(){
            if(mBandNoticeList == null){
                LayoutInflater vi = (LayoutInflater)mChatFeedAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rootView = vi.inflate(R.layout.layout_band_notice, null);
                mBandNoticeList = new BandNoticeList(mChatFeedAct,mChatFeedContext,rootView,bandCode,bandName,"2",mEventProc);
            }
            mBandNoticeList.initNoticeList();
        }
        /**
         * A list is loaded here only when this method creates it; an existing one is left as it
         * is. A non-empty action then opens the notice detail for strNtcCode with request code
         * 6001.
         */
        public void showNoticeListDetail(String action, String bandCode,String bandName , String memType,String strNtcCode,ChatFeedTabEvent event){
            if (mBandNoticeList == null) {
                LayoutInflater vi = (LayoutInflater)mChatFeedAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rootView = vi.inflate(R.layout.layout_band_notice, null);
                mBandNoticeList = new BandNoticeList(mChatFeedAct,mChatFeedContext,rootView,bandCode,bandName,"2",event);
                mBandNoticeList.initNoticeList();
            }
            if(!action.equals("")) {
                Intent intent = new Intent(mChatFeedContext, BandNoticeDetailActivity.class);
                intent.putExtra("memType", memType);
                intent.putExtra("bandCode", bandCode);
                intent.putExtra("bandName", bandName);
                intent.putExtra("ntcCode",strNtcCode );
                mChatFeedAct.startActivityForResult(intent, 6001);
            }
        }

        /**
         * The list must already exist; the changed notice from a "change" result is passed to its
         * changeList.
         */
        public void refreshNoticeList(BandNoticeVo bandNoticeVo){
            mBandNoticeList.changeList(bandNoticeVo);
        }
    }
    /**
     * 일정
     */

    public static class BandCalendarFragment extends Fragment {
        /**
         * Null until onCreateView or showCalendarDetail builds it; initCalendar relies on it.
         */
        BandCalendar mBandCalendar;
        String bandCode;
        String bandName;

        public BandCalendarFragment(String bandCode, String bandName) {
            this.bandCode = bandCode;
            this.bandName = bandName;
        }

        public BandCalendarFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (bandCode == null) {
                bandCode = ((ChatFeedTabListActivity) getActivity()).mChatFeedRoom.getMcrCode();
                bandName = ((ChatFeedTabListActivity) getActivity()).mChatFeedRoom.getMcrName();
            }
            View rootView = inflater.inflate(R.layout.layout_band_calendar, container, false);
            mBandCalendar = new BandCalendar(mChatFeedAct,mChatFeedContext, rootView, bandCode,bandName, mEventProc);
            mBandCalendar.initCalendar();

            return rootView;
        }

        /**
         * Reloads the calendar. mBandCalendar must be non-null, since it is used without a check.
         */
        public void initCalendar() {
            mBandCalendar.initCalendar();
        }

        /**
         * Before the calendar view exists, the answer is today's date in yyyy-MM-dd form with the
         * Korean locale, ten characters long; after that it is the date chosen in the calendar.
         */
        public String getSelectedYYYYMMDD(){
            if(mBandCalendar == null){
                GregorianCalendar today = (GregorianCalendar)GregorianCalendar.getInstance();
                SimpleDateFormat mFormaYYMMDD      = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.KOREA);
                return mFormaYYMMDD.format(today.getTime());
            }else
                return mBandCalendar.getSelectedYYYYMMDD();
        }

        /**
         * Like the notice version, a calendar is loaded only when this method builds one. Then,
         * for a non-empty action, schedule schCode by author uifUid opens with request code 4001.
         */
        public void showCalendarDetail(String action, String bandCode, String bandName, String schCode,String uifUid,ChatFeedTabEvent event){
            if (mBandCalendar == null) {
                LayoutInflater vi = (LayoutInflater)mChatFeedAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rootView = vi.inflate(R.layout.layout_band_calendar, null);
                mBandCalendar = new BandCalendar(mChatFeedAct,mChatFeedContext, rootView, bandCode,bandName, event);
                mBandCalendar.initCalendar();
            }
            if(!action.equals("")) {
                Intent intent = new Intent(mChatFeedContext, BandCalendarDetailActivity.class);
                intent.putExtra("band_code", bandCode);
                intent.putExtra("band_name", bandName);
                intent.putExtra("schCode",schCode);
                intent.putExtra("uifUid",uifUid);

                mChatFeedAct.startActivityForResult(intent, 4001);
            }

        }
    }

    /**
     * 설문
     */
    public static class BandPollFragment extends Fragment {
        /**
         * Null until onCreateView, initPollList or showPollListDetail builds it.
         */
        BandPollList mBandPollList;
        String bandCode;
        String bandName;

        public BandPollFragment(String bandCode, String bandName) {
            this.bandCode = bandCode;
            this.bandName = bandName;
        }

        public BandPollFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (bandCode == null) {
                bandCode = ((ChatFeedTabListActivity) getActivity()).mChatFeedRoom.getMcrCode();
                bandName = ((ChatFeedTabListActivity) getActivity()).mChatFeedRoom.getMcrName();
            }
            View rootView = inflater.inflate(R.layout.layout_band_poll, container, false);
            //memType : "1" , targetType : 채팅("C")
            mBandPollList = new BandPollList(mChatFeedAct,mChatFeedContext, rootView, bandCode,bandName,"1","C", mEventProc);
            mBandPollList.initPollList();
            return rootView;
        }

        /**
         * Called after a poll write or detail returns OK. It builds a detached list if needed,
         * with member type "1" and chat target "C", then reloads.
         */
        public void initPollList(){
            if(mBandPollList == null){
                LayoutInflater vi = (LayoutInflater)mChatFeedAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rootView = vi.inflate(R.layout.layout_band_poll, null);
                mBandPollList = new BandPollList(mChatFeedAct,mChatFeedContext,rootView,bandCode,bandName,"1","C",mEventProc);
            }
            mBandPollList.initPollList();
        }

        /**
         * Unlike initPollList, this uses the caller's memType both for a newly built list and as
         * the detail screen's extra; request code 5001.
         */
        public void showPollListDetail(String action, String bandCode,String bandName , String memType,String strPolCode,ChatFeedTabEvent event){
            if (mBandPollList == null) {
                LayoutInflater vi = (LayoutInflater)mChatFeedAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rootView = vi.inflate(R.layout.layout_band_poll, null);
                mBandPollList = new BandPollList(mChatFeedAct,mChatFeedContext,rootView,bandCode,bandName,memType,"C",event);
                mBandPollList.initPollList();
            }
            if(!action.equals("")) {
                Intent intent = new Intent(mChatFeedContext, BandPollDetailActivity.class);
                intent.putExtra("memType", memType);
                intent.putExtra("bandCode", bandCode);
                intent.putExtra("bandName", bandName);
                intent.putExtra("pollCode",strPolCode);
                mChatFeedAct.startActivityForResult(intent, 5001);
            }
        }
    }

        /**
         * 첨부파일
         */
    public static class AttechFileListFragment extends Fragment {
        /**
         * Only onCreateView sets and reloads this view, using the fixed source name
         * "chatBandBoard".
         */
        AttechFileListView mAttechFileListView;
        String bandCode;

        public AttechFileListFragment(String bandCode) {
            this.bandCode = bandCode;
        }

        public AttechFileListFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            // Only the band code is needed; this section takes no room name.
            if (bandCode == null) {
                bandCode = ((ChatFeedTabListActivity) getActivity()).mChatFeedRoom.getMcrCode();
            }
            View rootView = inflater.inflate( R.layout.layout_chatting_filelist, container, false);
            mAttechFileListView = new AttechFileListView(mChatFeedAct,mChatFeedContext, rootView, bandCode,"chatBandBoard");
            mAttechFileListView.reloadFileList();
            return rootView;
        }
    }


    /**
     * Results from screens started through mEventProc and the fragments' detail methods arrive
     * here. For the board and notice codes, an OK result must carry a "data" bundle whose "action"
     * is compared ignoring case: "refresh" reloads the list, "change" passes the "bandfeed" object
     * to update one entry, and any other value does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 3000:
            case 3001:
                if(resultCode == RESULT_OK){
                    Bundle bundleData =  data.getBundleExtra("data");
                    String strAction = bundleData.getString("action");
                    // If the field is still null, a fragment is made with section number 1, and
                    // getItem then returns this same instance for page 0.
                    if(mBandBoardFram == null){
                        mBandBoardFram = new BandBoardSectionFragment(mChatFeedRoom.getMcrCode(),mChatFeedRoom.getMcrName());
                        Bundle args = new Bundle();
                        args.putInt(ARG_SECTION_CHATFEED_NUMBER, 1 );
                        mBandBoardFram.setArguments(args);
                    }
                    if("refresh".equalsIgnoreCase(strAction)){
                        // Shows the board page before reloading, so the refreshed list is in view.
                        viewpager_chatfeed_main.setCurrentItem(0);
                        mBandBoardFram.showBoardList(mChatFeedRoom.getMcrCode(),mChatFeedRoom.getMcrName(),mEventProc);
                    }
                    else if("change".equalsIgnoreCase(strAction)){
                        // "bandfeed" holds the edited post; refreshBoardList needs the list to
                        // exist already.
                        BandTalkListVo bandFeed  = (BandTalkListVo)bundleData.getSerializable("bandfeed");
                        mBandBoardFram.refreshBoardList(bandFeed);
                    }
                }
                break;

            case 4000:
            case 4001:
                if(resultCode == RESULT_OK){
                    if(mBandCalendarFram == null){
                        mBandCalendarFram = new BandCalendarFragment(mChatFeedRoom.getMcrCode(),mChatFeedRoom.getMcrName());
                        Bundle args = new Bundle();
                        args.putInt(ARG_SECTION_CHATFEED_NUMBER, 3 );
                        mBandCalendarFram.setArguments(args);
                    }
                    // Calendar results reload the schedule list but leave the current page as it
                    // is.
                    mBandCalendarFram.initCalendar();
                }

                break;

            case 5000:
            case 5001:
                if(resultCode == RESULT_OK){
                    if(mBandPollFram == null){
                        mBandPollFram = new BandPollFragment(mChatFeedRoom.getMcrCode(),mChatFeedRoom.getMcrName());
                        Bundle args = new Bundle();
                        args.putInt(ARG_SECTION_CHATFEED_NUMBER, 4 );
                        mBandPollFram.setArguments(args);
                    }
                    mBandPollFram.initPollList();
                    // Poll results reload the list and switch to the poll page.
                    viewpager_chatfeed_main.setCurrentItem(3);
                }
                break;

            // These small request codes are accepted and ignored.
            case 1:
            case 7:
            case 2:
            case 4:
            case 6:
            case 8:
            case 9:


                break;

            // After the notice writer closes, the notice page is shown whatever the result; only
            // an OK result reloads it first.
            case 6000:
                if(resultCode == RESULT_OK){
                    if(mBandNoticeFram == null){
                        mBandNoticeFram = new BandNoticeSectionFragment(mChatFeedRoom.getMcrCode(),mChatFeedRoom.getMcrName());
                        Bundle args = new Bundle();
                        args.putInt(ARG_SECTION_CHATFEED_NUMBER, 2 );
                        mBandNoticeFram.setArguments(args);
                    }
                    mBandNoticeFram.initNoticeList();
                }
                viewpager_chatfeed_main.setCurrentItem(1);
                break;
            case 6001:

                // Same action rules as the board case, applied to the notice fragment field as it
                // stands.
                if(resultCode == RESULT_OK){

                    Bundle bundleData =  data.getBundleExtra("data");
                    String strAction = bundleData.getString("action");
                    if("refresh".equalsIgnoreCase(strAction)){
                        mBandNoticeFram.initNoticeList();
                        viewpager_chatfeed_main.setCurrentItem(1);
                    }
                    else if("change".equalsIgnoreCase(strAction)){
                        BandNoticeVo notice  = (BandNoticeVo)bundleData.getSerializable("bandfeed");
                        mBandNoticeFram.refreshNoticeList(notice);
                    }
                }


                break;

            default:
                break;
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // MARK: - 유틸함수

    /**
     * 채팅 사용자 정보
     * @param nParam
     */
    private void reqChatRoomUsrInfoTask(String nParam){

        // Sends the logged-in user's id and the room code as form parameters, with the device
        // headers. mHandler and REQ_CHAT_ROOM_INFO are passed along so that the reply can be
        // matched.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uifUid", ComPreference.getInstance().getLoginUserInfo().getUifUid());
        params.put("mcrCode", nParam);
        new RetrofitPostClientAsync(mChatFeedContext, mHandler, mChatFeedContext.getResources().getString(R.string.url), "/mobile/chat/chatRoomUsrInfo", REQ_CHAT_ROOM_INFO, getHeadersNetParams(mChatFeedContext), params).execute();
        // The progress dialog opened here is closed by mHandler after any message, or by
        // onDestroy.
        CommonUtils.showDialog(mChatFeedContext);
    }

    /**
     * Bound to the main looper, so the toasts and the title update in roomInfoListJson run on the
     * UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String strJson = "";
            switch(msg.what) {
                case REQ_CHAT_ROOM_INFO:
                    // Only a received reply that CommonUtils.isMsgSuccessOrFail also accepts is
                    // parsed; a failed or unknown status shows the same retry toast.
                    if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                        strJson = (String) msg.obj;
                        CLog.d("TONE", strJson);
                        if (CommonUtils.isMsgSuccessOrFail(mChatFeedContext, strJson)) {
                            roomInfoListJson(strJson);
                        }
                    } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                        Toast.makeText(mChatFeedContext, mChatFeedContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mChatFeedContext, mChatFeedContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

            // Runs for every message, whatever its what value, so the dialog closes after success
            // or failure.
            CommonUtils.hideDialog();
        }
    };

    /**
     * 채팅 방 정보
     * */
    @SuppressWarnings("null")
    public void roomInfoListJson( String valStr ){

        // Expects a JSON object with RESULT. On "SUCCESS" the whole text goes to mService for the
        // user list, and ROOM_INFO supplies mcrName for the title. Example:
        // {"RESULT":"SUCCESS","ROOM_INFO":{"mcrName":"Team"}} sets the title to Team. Any other
        // RESULT shows DESCRIPTION; unparsable, null or empty text shows the network error toast.
        String result  ="";
        if( valStr != null && valStr.length() >= 1 ) {
            JSONObject object;
            try {
                object = new JSONObject(valStr);
                result = object.getString("RESULT");
                if( "SUCCESS".equals(result)) {
                    mService.addChatUserListJson(valStr);

                    try {
                        // getString returns a nested object as its JSON text, which the next line
                        // parses again. Failures in this block are only logged and leave the title
                        // unchanged.
                        valStr = object.getString("ROOM_INFO");
                        JSONObject resJson = new JSONObject(valStr);
                        // The name is stored on the room before it becomes the title, so later
                        // reads of mChatFeedRoom see it too.
                        mChatFeedRoom.setMcrName(JsonParseUtils.stringOrEmpty(resJson, "mcrName"));
                        actionChatFeedBar.setTitle(mChatFeedRoom.getMcrName());
                    }catch (Exception e){
                        CLog.d("TONE",e.toString());
                    }
                } else {
                    // Shows the server's DESCRIPTION text; if that key is missing, the outer catch
                    // shows the network error instead.
                    Toast.makeText(mChatFeedContext, object.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(mChatFeedContext, mChatFeedContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mChatFeedContext, mChatFeedContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sweeps only the top level of external storage, or of the given folder. It deletes files
     * whose upper-cased name is the app's own temporary picture name, "TMP_", digits, then ".JPG" or ".PNG".
     * For example, "tmp_12.jpg" matches, and "MY_TMP_NOTES.TXT" does not.
     */
    public void clearAppicationCache(java.io.File dir) {
        // With no folder given, the sweep covers the external storage root; a null root ends the
        // call.
        if (dir == null)
            dir = Environment.getExternalStorageDirectory();
        if (dir == null)
            return;
        // listFiles returns null for a folder it cannot list. The loop then throws inside the try,
        // and the exception is only logged.
        File[] children = dir.listFiles();
        try {
            for (int i = 0; i < children.length; i++) {
                // The length test lets through every name the pattern can match, since the
                // shortest match, "TMP_1.JPG", has nine characters.
                if (children[i].isFile() && children[i].getName().length() > 5 ){
                    if( children[i].getName().toUpperCase().matches("TMP_\\d+\\.(JPG|PNG)") ) {
                        CLog.d( "",  children[i].getName() );
                        if (children[i].exists()) {
                            if (children[i].delete()) {
                                CLog.e("-->", "file Deleted :" + children[i].getPath());
                                callBroadCast(children[i].getPath());
                            } else {
                                CLog.e("-->", "file not Deleted :" + children[i].getPath());
                            }
                        }
                     	// Requests a scan for every matching name after the delete attempt,
                     	// whether or not the delete worked; a deleted file also got a scan in the
                     	// branch above.
                     	callBroadCast( children[i].getPath() );
                    }
                }
            }
        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }
    }

    /**
     * Asks the media scanner to rescan one path so the media store can catch up with a deletion.
     * Null MIME types make the scanner use the file extension, and the callback only logs the path
     * and the URI it reports.
     */
    public void callBroadCast(String strPath) {
        try {
            Log.e("-->", " >= 14");
            MediaScannerConnection.scanFile(this, new String[] { strPath }, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    CLog.e("ExternalStorage", "Scanned " + path + ":");
                    CLog.e("ExternalStorage", "-> uri=" + uri);
                }
            });
        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }
    }

    // 다운로드 받은 것을 클리어 한다.
    public void clearDownLoadAppicationCache(java.io.File dir) {
        // The default folder is the app's storage directory from FileUtils; a non-null folder from
        // the caller is used as is.
        if (dir == null)
            dir = new File(new FileUtils(mChatFeedContext).getKOURSMESSENGERStorageDirectory());
        // If the folder cannot be listed, the null result throws inside the try and the exception
        // is logged, as in the other sweep.
        File[] children = dir.listFiles();
        try {
            for (int i = 0; i < children.length; i++) {
                // Names of five characters or fewer are skipped; "A.MP3" has exactly five and is
                // kept.
                if (children[i].isFile() && children[i].getName().length() > 5 ){
                    String strFilename = children[i].getName().toUpperCase();
                    // A match anywhere in the upper-cased name counts, not only at the end.
                    // "clip.mp4.part" and "MAIL.AIX" are deleted, while "notes.txt" is not.
                    if( strFilename.contains(".JPG") || strFilename.contains(".TIF") ||
                            strFilename.contains(".PNG") || strFilename.contains(".BMP") ||
                            strFilename.contains(".GIF") || strFilename.contains(".AI")  ||
                            strFilename.contains(".MP3") || strFilename.contains(".MP4") ||
                            strFilename.contains(".M4A") || strFilename.contains(".OGG") ||
                            strFilename.contains(".VOX") || strFilename.contains(".MPEG") ||
                            strFilename.contains(".MPG")
                    ) {
                        CLog.d( "",  children[i].getName() );
                        if (children[i].exists()) {
                            if (children[i].delete()) {
                                CLog.e("-->", "file Deleted :" + children[i].getPath());
                                callBroadCast(children[i].getPath());
                            } else {
                                CLog.e("-->", "file not Deleted :" + children[i].getPath());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }
    }

    // 기기 기본 정보를 만든다.
    protected List<NameValuePair> getBasicNetParams (Context context) {
        // Holds the same seven device and user pairs as getHeadersNetParams, as a NameValuePair
        // list. The first exception ends the filling and is swallowed, so the list keeps the pairs
        // added before it; if getLoginUserInfo() returns null, only the first six remain.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try {
            params.add(new BasicNameValuePair("X-Device-OS", 		CDeviceInfo.getOS()));
            params.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
            params.add(new BasicNameValuePair("X-Device-Model", 	CDeviceInfo.getDeviceModel()));
            params.add(new BasicNameValuePair("X-Device-Vender", 	CDeviceInfo.getDeviceVender()));
            params.add(new BasicNameValuePair("X-Auth-ID", 			ComPreference.getInstance().getConfigValue("registration_id")));
            params.add(new BasicNameValuePair("X-App-Version", 		CDeviceInfo.getDisplayAppVersion(context, "")));
            params.add(new BasicNameValuePair("uifTopClassCode", 	ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
        } catch (Exception e){}

        return params;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // MARK: - 유틸

    // 기기 기본 정보를 만든다.
    protected HashMap<String, String> getHeadersNetParams (Context context) {
        // Header map sent with the room-info request. The same partial-fill rule applies: an
        // exception stops at the failing entry, is logged, and the headers added so far are
        // returned.
        HashMap<String, String> headers = new HashMap<String, String>();

        try {
            headers.put("X-Device-OS", 			CDeviceInfo.getOS());
            headers.put("X-Device-OS-Version", 	CDeviceInfo.getOSVer());
            headers.put("X-Device-Model", 		CDeviceInfo.getDeviceModel());
            headers.put("X-Device-Vender", 		CDeviceInfo.getDeviceVender());
            headers.put("X-Auth-ID", 			ComPreference.getInstance().getConfigValue("registration_id"));
            headers.put("X-App-Version", 		CDeviceInfo.getDisplayAppVersion(context, ""));
            headers.put("uifTopClassCode", 		ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        } catch (Exception e) {
            CLog.d("ExActivity", e.toString());
        }
        return headers;
    }

    // Titlebar Backgroud Color Change
    public  void setTitleBackGround() {

        // Initialises preferences with the static context before reading. The stored value must be
        // a string Color.parseColor accepts, such as "#19202a".
        ComPreference.getInstance().init(mChatFeedContext);
        if( ComPreference.getInstance().getConfigValue("title_back_color") != null &&
                !ComPreference.getInstance().getConfigValue("title_back_color").equals("")) {

            String strValue = ComPreference.getInstance().getConfigValue("title_back_color");
            actionChatFeedBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(strValue)));
        }
        else {
            // The first run stores the default, so later calls take the stored-colour branch.
            actionChatFeedBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#19202a")));
            ComPreference.getInstance().setConfigValue("title_back_color", "#19202a");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // ExActivity.sessionDepth counts started activities across the app; each onStart here adds
        // one and each onStop removes one.
        ExActivity.sessionDepth++;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Both flags are read before the depth is lowered.
        boolean isUseScreenPwd = ComPreference.getInstance().getConfigBoolean("use_screen_pw");
        boolean isScreenPwd = ComPreference.getInstance().isScreenPwd();

        // The count never goes below zero.
        if (ExActivity.sessionDepth > 0) {
            ExActivity.sessionDepth--;
        }

        if (null == ComPreference.getInstance()) {
            return;
        }

        // When isMainScreenPwd is true, the method ends here with no lock screen and no flag
        // change.
        if(ComPreference.getInstance().isMainScreenPwd()) return;

        // Android starts the next activity before stopping this one. Moving to a write screen
        // therefore keeps the depth above zero, while leaving for the launcher drops it from 1 to
        // 0 and shows ScreenPasswdActivity in "screen_lock" mode. Any other case sets the
        // screen-password flag to true, which this branch needs on a later stop.
        if (0 == ExActivity.sessionDepth && isUseScreenPwd && isScreenPwd) {
            if (!isScreenActivity()) {
                Intent intent = new Intent(getApplicationContext(), ScreenPasswdActivity.class);
                // REORDER_TO_FRONT brings an existing password screen in the task forward instead
                // of stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra( "action" , "screen_lock"  );
                startActivity(intent);
            }
        } else {
            ComPreference.getInstance().setIsScreenPwd(true);
        }
    }

    /**
     * Takes the top activity of the first task in a one-task list as a class name relative to its
     * package, and compares it with the password screen's. For example,
     * kr.fentevex.korusmessenger.login.ScreenPasswdActivity in package kr.fentevex.korusmessenger
     * gives ".login.ScreenPasswdActivity".
     */
    public boolean isScreenActivity() {
        String strRunningPackage = ((ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0).topActivity.getShortClassName();

        return strRunningPackage.equals(".login.ScreenPasswdActivity");
    }


}
