/*
 * Runs one chat room screen: it loads recent history, sends text, character and file messages, and
 * keeps the list, read counts, title and notice bar in step with server responses and pushed
 * events. User actions from the view and the adapter arrive through mOnClickEvent. Each action
 * either changes the message list in mService right away or starts a Retrofit request tagged with
 * a REQ_* code. Every response comes back as a Message on mHandler and is routed by
 * onHandlerMessage. mService's list is shared with ChattingListAdapter, so every change is
 * followed by notifyDataSetChanged, usually through scrollToEnd. Pushed events reach
 * mMassageReceiver as local broadcasts. The access timer posts TIMER_ROOM_ACCESS_USR to poll who
 * has read what, and readCount turns those access dates into unread numbers. Attachments are
 * copied to the cache, encrypted into .enc1 files and uploaded.
 */
package kr.fentevex.korusmessenger.messenger.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.AES256FileChiper;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.EncryptionFileNameVo;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.net.MultiParams;
import kr.co.brilalix.ttalk.net.NetParams;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitUploadEncryptProgressBarAsync;
import kr.co.brilalix.ttalk.shortcutbadger.util.ShortcutBadger;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.BandNoticeVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.core.JSONSharedPreferences;
import kr.fentevex.korusmessenger.crop.CropImageMainActivity;
import kr.fentevex.korusmessenger.emoticon.CListViewData;
import kr.fentevex.korusmessenger.emoticon.CMovieData;
import kr.fentevex.korusmessenger.login.ScreenPasswdActivity;
import kr.fentevex.korusmessenger.messenger.chat.adapter.ChattingListAdapter;
import kr.fentevex.korusmessenger.messenger.chat.service.ChattingService;
import kr.fentevex.korusmessenger.messenger.chat.service.ChattingServiceImpl;
import kr.fentevex.korusmessenger.messenger.tab.ChatFeedTabListActivity;
import kr.fentevex.korusmessenger.messenger.vo.ChatRoomListVo;
import kr.fentevex.korusmessenger.messenger.vo.ChatTalkListContentVo;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.service.MQTTService;
import kr.fentevex.korusmessenger.service.vo.ChattingMsgVo;
import kr.fentevex.korusmessenger.service.vo.MemberStatusVo;
import kr.fentevex.korusmessenger.thumnail.CustomGalleryAlbumActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.ImageUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 채팅방(1:1,(1:N) 으로 관리
 * */
public class ChattingActivity extends ExActivity {
	/**
	 * Registered for ACTION_CHAT_DATA in onCreate. It is unregistered on every exit path: title
	 * back, back key, a successful leave, an "add" result and onDestroy.
	 */
	public LocalBroadcastManager bManager;
	private PullToRefreshListView	mListView;
	private ChattingService			mService;
	private ChattingView				mView;
	/**
	 * Taken from the "data" extra in onCreate. Its room code and room type go into nearly every
	 * request this screen sends.
	 */
	private ChatRoomListVo			mChatRoom;

	public static final String	ACTION_CHAT_DATA			= "data";
	public static final String	ACTION_CHAT_MEM_STATUS		= "chat_mem_status";
	/**
	 * What-value that the access timer posts. It lies outside the REQ_* range of 1 to 10, so
	 * onHandlerMessage checks it in a separate if after the request chain.
	 */
	public static final int		TIMER_ROOM_ACCESS_USR		= 300;

	/**
	 * Kept as strings because they go straight into request parameters. PAGENO only counts loaded
	 * pages: the history request always sends startPageNo "1" and pages by the oldest loaded
	 * timestamp instead.
	 */
	private String				PAGESIZE					= "20";
	private String				PAGENO						= "1";

	/**
	 * Each code is used as msg.what, so a response can be routed back to its handler branch.
	 * reqChatEventPushTask uses the literals 2 and 5, which must stay equal to REQ_SEND_EVENT_PUSH
	 * and REQ_SEND_EVENT_LEAVE_PUSH.
	 */
	final int			REQ_LAST_TALK_LIST			= 1;
	final int			REQ_SEND_EVENT_PUSH			= 2;
	final int			REQ_SEND_ROOM_ACCESS_USR	= 3;
	final int			REQ_SEND_ATTECH_FILE		= 4;
	final int			REQ_SEND_EVENT_LEAVE_PUSH	= 5;
	final int			REQ_CHAT_UPDATE_IDENTFY		= 6;
	final int			REQ_BAND_NOTICE_ONE			= 7;
	final int			REQ_BAND_NOTICE_ONE_WITH_VIEW	= 8;
	final int			REQ_NOTICE_CLOSE			= 9;
	final int			REQ_CHAT_EVENT_DELETE		= 10;
	/**
	 * Set when the delete dialog opens and read when REQ_CHAT_EVENT_DELETE succeeds. Only one
	 * pending delete index is remembered at a time.
	 */
	int chatDeletePosition 	= 0;
	
	/**
	 * When true, the next history response clears the list before parsing. init sets it, and
	 * addLastTalkListJson clears it after a parsed page.
	 */
	private boolean				isPulltoRefresh;
	/**
	 * Set by pull-to-refresh, so that after older messages are prepended the list stays near the
	 * top instead of jumping to the newest row.
	 */
	boolean isScrollPositionTop;
	private Activity			mAct;
	private Context				mContext;
	private ChattingListAdapter	mAdapter;

	public static final int		SEND_MSG_WAIT				= 1;
	public static final int		SEND_MSG_RECV				= 2;
	public static final int		SEND_MSG_TIME_OVER			= 3;
	public static String		sstTid;

	private HttpPostClientAsync	cNet;

	/**
	 * Request code for the member list screen. At 12 it stays clear of the literal request codes
	 * 1, 2, 4, 6, 7, 8 and 9 used below.
	 */
	final int			INTENT_RESULT_USERINFO_LIST				= 12;
	/**
	 * One less than the number of members in the last status list. Each new outgoing message gets
	 * it as its starting unread count.
	 */
	int							nRoomUserCount;
	/**
	 * Room title shown in the title bar. It falls back to a string resource when the room has no
	 * name, and pushes or history responses can overwrite it.
	 */
	String						l_MCR_NAME					= "";

	private ChattingRoomUsrAccessTimer mAccessTimer;
	/**
	 * Search state. currentPosition is the list index of the highlighted match, and -1 means no
	 * active search. currentCount is the match number shown to the user; it starts at the total
	 * because the search begins on the last match. Example: with 5 matches it shows 5, and one
	 * step up shows 4.
	 */
	private int	currentPosition					= -1;
	private int	currentCount					= -1;
	
	/**
	 * Single callback object shared by ChattingView and ChattingListAdapter, so every user action
	 * in the room ends up in the methods below.
	 */
	ChatListlEvent mOnClickEvent = new ChatListlEvent() {
		
		@Override
		public void onSendBtnClick(String string) {
			// reqChatEventPushTask adds the message to the list before the request is sent, so
			// clearing the input afterwards cannot lose the text.
			reqChatEventPushTask(string, "", "send");
			mView.getEditTextViewID().setText("");
		}
		
		@Override
		public void onBtnSendMsgReTry(int pos, String type) {

			// Rebuilds a one-file upload item from the failed message's file URL. The type string
			// becomes the item name and so the upload's fileType.
			try {
				
				ChatTalkListContentVo vo = mService.getListOne(pos);
				
				CListViewData mItem = new CListViewData();
				ArrayList<CMovieData> movies = new ArrayList<>();
				
				CMovieData info = new CMovieData();
				info.setPath(vo.getAttechFile().getFileUrl());
				movies.add(info);
				
				mItem.setName(type);
				mItem.setResData(movies);

				// The failed entry is removed before re-uploading because UploadImageTask adds its
				// own temporary message for the new attempt.
				mService.removeMessage(pos);
				
				UploadImageTask(mItem);
				
			} catch (Exception e) {
				CLog.d("TONE", e.toString());
			}
			
		}
		
		@Override
		public void onBtnSendMsgDel(int pos) {
			// Deletes an unsent local message only; no server request is made.
			mService.removeMessage(pos);
			mAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onAlbumPictureClick() {
			// From API 33 on, READ_MEDIA_IMAGES must be granted. When it is missing, this call
			// only asks for it and the picker is not opened; the user has to tap again.
			if (Build.VERSION.SDK_INT >= 33) {
				final String[] permissions = new String[]{android.Manifest.permission.READ_MEDIA_IMAGES};

				if (!hasPermissions(mContext, permissions)) {
					ActivityCompat.requestPermissions(mAct, permissions, 1);
				} else {
					// Installs a VM policy built with no detections, which replaces any StrictMode
					// VM policy set earlier in the process.
					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());

					mView.setVisbileHorizontalImage(true, "REQ_IMAGE_SELECT");
				}
			} else {
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());

				mView.setVisbileHorizontalImage(true, "REQ_IMAGE_SELECT");
			}
		}
		
		@Override
		public void onAlbumMovieClick() {
			
			Intent intent;

			// The system document picker, limited to videos. The result arrives as request 7,
			// where the file is copied to the cache and uploaded as "VOD".
			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("video/*");

			startActivityForResult(intent, 7);
			
		}
		
		@Override
		public void onAlbumCameraTypeClick() {
			dialogAlbum();
		}
		
		@Override
		public void onFileAttechClick() {
			
			// The screen password flag is switched off while the external picker is in front.
			// onActivityResult switches it back on before handling any result.
			ComPreference.getInstance().setIsScreenPwd(false);
			
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("application/*");
			startActivityForResult(intent, 6);
		}
		
		@Override
		public void onVoiceAttechClick() {
			mView.setVisbileAudioView(true);
		}
		
		@Override
		public void onFindTextSearchClick(String text) {
			
			// The keyboard is hidden first so the list has room to show the scrolled match.
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(mView.linear_findtext.getWindowToken(), 0);
			
			// 검색리스트 초기화
			mService.findListClear();
			
			// 검색리스트 중 해당 키워드가 들어 있는 데이터셋을 만들기
			mService.addFindList(text);
			
			int totalcount = mService.getFindListCount();
			currentCount	= totalcount;
			
			// Search starts at the last match. A negative result means nothing matched, so no row
			// is highlighted and no scroll happens.
			currentPosition  = mService.findLastPosition();
			
			mAdapter.setFindString(text);
			
			if(currentPosition >= 0){
				mAdapter.setShakeBool(currentPosition);
			}
			
			mAdapter.setBackGroundFontColor(backGroupColorWithFontColor());
			mAdapter.notifyDataSetChanged();
			
			// Transcript mode 0 stops the list from jumping to the bottom on notifyDataSetChanged,
			// which would undo the scroll to the match.
			mListView.getRefreshableView().setTranscriptMode(0);
			if(currentPosition >= 0){
				mListView.getRefreshableView().smoothScrollToPosition(currentPosition);
			}
			
			mView.setTotalPosition(totalcount);
			mView.setCurrentPosition(currentCount);
			
		}
		
		@Override
		public void onFindTextCancelClick() {
			 
			mAdapter.setFindString("");
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(mView.linear_findtext.getWindowToken(), 0);
			
			mAdapter.setBackGroundFontColor(backGroupColorWithFontColor());
			mAdapter.notifyDataSetChanged();
			
			// Setting -1 turns the up and down buttons into no-ops until the next search.
			currentPosition = -1;
			
			mView.setTotalPosition(0);
			mView.setCurrentPosition(0);
			mView.setClearFind();
		}
		
		@Override
		public void onFindTextUpClick() {
			// findPriorPosition returns a negative value when there is no earlier match. The index
			// and the counter then stay as they are, but the counter is still redrawn.
			if(currentPosition < 0)	return;
			
			final int newpos = mService.findPriorPosition(currentPosition);
			if(newpos >= 0){
				currentPosition = newpos;
				
				currentCount--;
				
				mAdapter.setShakeBool(currentPosition);
				mAdapter.setBackGroundFontColor(backGroupColorWithFontColor());
				mAdapter.notifyDataSetChanged();
				mListView.getRefreshableView().setTranscriptMode(0);
				mListView.getRefreshableView().smoothScrollToPosition(currentPosition);
			}
			
			mView.setCurrentPosition(currentCount);
			
		}
		
		@Override
		public void onFindTextDownClick() {
			if(currentPosition < 0) return;
			
			// Mirrors onFindTextUpClick in the other direction. This scroll targets the row after
			// the match rather than the match itself.
			final int newpos = mService.findNextPosition(currentPosition);
			if(newpos >= 0){
				currentPosition = newpos;
				
				currentCount++;
				
				mAdapter.setShakeBool(currentPosition);
				
				mAdapter.setBackGroundFontColor(backGroupColorWithFontColor());
				mAdapter.notifyDataSetChanged();
				mListView.getRefreshableView().setTranscriptMode(0);
				mListView.getRefreshableView().smoothScrollToPosition(currentPosition+1);
			}
			
			mView.setCurrentPosition(currentCount);
		}
		
		@Override
		public void onHorizontalImageBackClick() {
			// Closes the audio recorder when it exists, otherwise the horizontal image strip. Only
			// one of the two is closed per tap.
			if(mView.mAudioView != null){
				mView.setVisbileAudioView(false);
			}else{
				mView.setVisbileHorizontalImage(false,"REQ_IMAGE_SELECT");
			}
		}
		
		@Override
		public void onImageFullClick(String where) {
			// "REQ_IMAGE_SELECT" opens the in-app gallery as request 1, which leads to cropping.
			// Any other value opens the video picker, asking for READ_MEDIA_VIDEO first on API 33
			// and later.
			if(where.equals("REQ_IMAGE_SELECT")){
				Intent intent = new Intent(mContext, CustomGalleryAlbumActivity.class);
				intent.putExtra("selectCount", 0);
				startActivityForResult(intent, 1);
			}else{
				
				final String[] permissions = new String[]{android.Manifest.permission.READ_MEDIA_VIDEO};

				if (Build.VERSION.SDK_INT >= 33 && !hasPermissions(mContext, permissions)) {
					ActivityCompat.requestPermissions(mAct, permissions, 7);
				} else {
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("video/*");
					startActivityForResult(intent, 7);
				}
			}
		}
		
		@Override
		public void onHorizontalImageCropClick(ArrayList<String> arrayList) {
			selectImageCropTrans(arrayList);
		}
		
		@Override
		public void onAudioSendClick(String path, String name) {
			// A finished recording is sent as a one-file "AUDIO" upload straight away, marked as a
			// local file.
			String curFileName 		= name;
			String curDir			= path;
			CLog.d("TONE", "curFileName :: " + curFileName);
			CLog.d("TONE", "curDir :: " + curDir);
			
			CListViewData mItem = new CListViewData();
			ArrayList<CMovieData> movies = new ArrayList<CMovieData>();
			
			CMovieData info = new CMovieData();
			info.setBitImg(null);
			info.setPath(curDir);
			info.setThumPath(curDir);
			info.setIsLocalFile(true);
			info.setId(null);
			info.setDelCode(null);
			info.setDisplayName(curFileName);
			
			movies.add(info);
			
			mItem.setName("AUDIO");
			mItem.setResData(movies);
			
			UploadImageTask(mItem);
			
		}
		
		@Override
		public void onChatFeedClick(String position, String mcrCode, String mcrRoomType) {
			
			// Builds a small room value with only code, name and type for the feed screen. The
			// position letter picks the tab content: B, C, P and T map to the board, calendar,
			// poll and notice views, and anything else gives "".
			ChatRoomListVo vo = new ChatRoomListVo();
			
			vo.setMcrCode(mChatRoom.getMcrCode());
			vo.setMcrName(l_MCR_NAME);
			vo.setMcrRoomType(mChatRoom.getMcrRoomType());
			
			Intent iTabIntent = new Intent(mContext, ChatFeedTabListActivity.class);
			iTabIntent.putExtra("data", vo);
			iTabIntent.putExtra("position", "0");
			
			if(position.equals("B")){
				iTabIntent.putExtra("addContent", "boardView");
			}else if(position.equals("C")){
				iTabIntent.putExtra("addContent", "calendarView");
			}else if(position.equals("P")){
				iTabIntent.putExtra("addContent", "pollView");
			}else if(position.equals("T")){
				iTabIntent.putExtra("addContent", "noticeView");
			}else{
				iTabIntent.putExtra("addContent", "");
			}
			
			// The second and third arguments are forwarded unchanged as the "fileCode" and
			// "uifUid" extras.
			iTabIntent.putExtra("fileCode", mcrCode);
			iTabIntent.putExtra("uifUid", mcrRoomType);
			
			mAct.startActivity(iTabIntent);
		}
		
		@Override
		public void onChatNoticeBodyViewClick() {
			// NTC_CODE stays null until a notice detail response has filled mBandNoticeVo, so taps
			// before that do nothing.
			if(mBandNoticeVo.getNTC_CODE() != null){
				mView.setChatNoticeVisable(mBandNoticeVo.getNTC_TITLE(), mBandNoticeVo.getNTC_CONTENT());				
			}
		}
		
		@Override
		public void onChatNoticeCloseViewClick() {
			reqNoticeDetailCloseTask();
		}
		
		@Override
		public void onChatNoticeViewDetailClick() {
			if(mBandNoticeVo.getNTC_CODE() != null){
				
				// The tab screen is opened on position "1" with the notice view and the loaded
				// notice's code and author uid.
				ChatRoomListVo tmpChatRoom = new ChatRoomListVo();
				tmpChatRoom.setMcrCode(mChatRoom.getMcrCode());
				tmpChatRoom.setMcrName(l_MCR_NAME);
				tmpChatRoom.setMcrRoomType(mChatRoom.getMcrRoomType());
				
				Intent intentTab = new Intent(mContext, ChatFeedTabListActivity.class);
				intentTab.putExtra("data", tmpChatRoom);
				intentTab.putExtra("position", "1");
				intentTab.putExtra("addContent", "noticeView");
				intentTab.putExtra("fileCode", mBandNoticeVo.getNTC_CODE());
				intentTab.putExtra("uifUid", mBandNoticeVo.getUIF_UID());
				
				mAct.startActivity(intentTab);
			}
		}
		
		@Override
		public void onCharacterSendClick(String string, String fileCode) {
			// Same as a text send except that the message carries a character file code and data
			// type "K".
			reqChatEventPushCharacterTask(string, fileCode);
			mView.getEditTextViewID().setText("");
		}
		
		@Override
		public void onChatDelete(int pos) {
			
			dialogChatDelete(pos);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE blocks screenshots and screen recording of this window. It is set only when
		// the resource flag parses as true.
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_chatting);

		Intent intent = getIntent();

		boolean isScreenPwd = false;
		
		// The room is read from the launching intent only once, and the "isScreenPwd" extra is
		// read together with it.
		if (mChatRoom == null) {
			mChatRoom = (ChatRoomListVo)intent.getExtras().getSerializable("data");
			
			isScreenPwd = intent.getExtras().getBoolean("isScreenPwd");
		}

		// Without a room the method returns before any view, service or timer is created. onResume
		// and onStop therefore check mAccessTimer for null, and onDestroy catches the resulting
		// exception.
		if (mChatRoom == null)
			return;

		nRoomUserCount  = 0;
		l_MCR_NAME 		= "";
		l_MCR_NAME 		= mChatRoom.getMcrName();
		
		if (l_MCR_NAME == null || l_MCR_NAME.length() == 0) {
			l_MCR_NAME = getResources().getString(R.string.activity_title_talk);
		}
		
		// The base activity must be initialised and its title bar created before setTitleBar can
		// show the room name.
		super.init(this);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, l_MCR_NAME, "CHATTTING");

		mContext = this;
		mAct = this;
		
		// mService and mView must exist before init(), because init clears the service list and
		// builds the adapter from both. initBackgroundColor needs that adapter, so it comes after
		// init.
		mService 	= new ChattingServiceImpl(mContext);
		mView 		= new ChattingView(mAct, mContext, mOnClickEvent);
		
		init();
		initBackgroundColor();
		
		// 메시지 수신 부분 
		bManager = LocalBroadcastManager.getInstance(this);
		bManager.registerReceiver(mMassageReceiver, new IntentFilter(ACTION_CHAT_DATA));

		// 채팅방 입장 및 퇴장체크 타이머 메시지
		// timer 활용
		mAccessTimer = new ChattingRoomUsrAccessTimer(mHandler);

		CommonUtils.showKeyBoard(mContext, mView.getEditTextViewID());
		
		// The MQTT service is started as a foreground service only when it is not already running.
		if(!serviceIsRunning()){
			Intent svc_intent = new Intent(mContext, MQTTService.class);
			startForegroundService(svc_intent);		
		}
		
		// These fields are only used after user actions or activity results, so filling them after
		// init()'s request was sent is enough.
		mItems = new ArrayList<>();
		mMovie = new CMovieData();
		mFileUtils = new FileUtils(mContext);
		
		// An empty notice object, so that later NTC_CODE checks see null rather than throwing.
		mBandNoticeVo = new BandNoticeVo();

		ComPreference.getInstance().init(this);
		
		// 배지초기화
		ComPreference.getInstance().setBadger("0");
		// Opening any room resets the app badge to 0 and cancels every notification the app has
		// posted, not only this room's.
		ShortcutBadger.with(mContext.getApplicationContext()).count(0);		
		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		
		// The flag is turned off while the password screen is launched and turned back on right
		// after. FLAG_ACTIVITY_REORDER_TO_FRONT reuses an existing password activity.
		if(isScreenPwd){
			ComPreference.getInstance().setIsScreenPwd(false);			
			Intent iPasswd = new Intent(mContext, ScreenPasswdActivity.class);
			iPasswd.putExtra("action", "screen_lock");
			iPasswd.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(iPasswd);
			ComPreference.getInstance().setIsScreenPwd(true);
		}
		
	}

	/**
	 * Resets paging and the list, then requests the newest page. It is called from onCreate and
	 * again when the member screen returns "none".
	 */
	private void init() {
		PAGESIZE = "20";
		PAGENO = "1";
		isPulltoRefresh = true;
		isScrollPositionTop = false;

		mService.listClear();
		
		mListView = (PullToRefreshListView) findViewById(R.id.activity_chat_listview);

		// 新しいリストを引いてくる
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isScrollPositionTop = true;
				reqLastChatTalkListTask();
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				
			}
		});

		mAdapter = new ChattingListAdapter(mAct, mContext, mService, mOnClickEvent);
		mListView.setAdapter(mAdapter);
		
		// The first load runs with isPulltoRefresh true, so the list is cleared again when the
		// response arrives.
		reqLastChatTalkListTask();
	}

	 @Override
	protected void onEventTitleBarClick(int index) {

		// Title index 0 is back, 1 focuses the search box and 2 opens the member list. Back
		// dismisses at most one popup or the keyboard and then leaves anyway.
		if (index == 0) {
			
			if(mView.popupAttechWindow.isShowing()){
				mView.popupAttechWindow.dismiss();
			}else if(mView.popupWindow.isShowing()){
				mView.popupWindow.dismiss();
			}else if(mView.isKeyBoardVisible){
				CommonUtils.hideKeyBoard(mContext, mView.mEtReply);
			}
			
			// The receiver is removed before the synchronous broadcast, so this screen does not
			// handle its own "chatReload", whose "data" extra is a string.
			bManager.unregisterReceiver(mMassageReceiver);
			
			Intent intent = new Intent(ACTION_CHAT_DATA);
			intent.putExtra(ACTION_CHAT_DATA, "chatReload");
			// sendBroadcastSync runs the receivers before finish(), so other screens can reload
			// the room list while this one is still alive.
			LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

			finish();			
			
		} else if (index == 1) {
			mView.setFindTextFocus();
		} else if (index == 2) {
			
			String MCR_CODE = mChatRoom.getMcrCode();
			
			Intent i = new Intent(mContext, ChattingUserListActivity.class);
			i.putExtra("mcrCode", MCR_CODE);
			i.putExtra("mcrName", l_MCR_NAME);
			i.putExtra("mcrRoomType", mChatRoom.getMcrRoomType());
			startActivityForResult(i, INTENT_RESULT_USERINFO_LIST);
			
		}
	}

	 /** Check if we have needed permissions */
	 public boolean hasPermissions(Context context, String... permissions) {
		// Returns false on the first permission not granted. It returns true when every permission
		// is granted, when the array is empty, or when either argument is null.
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	 }
	 
	 /**
	  * Makes an empty ".mp4" temp file with a "Capture" prefix in the app cache directory. Any
	  * failure leaves the result null instead of throwing.
	  */
	 private File createVideoFile() throws IOException {
		 File mFile = null;
		 File mCameraDirPath = null;
		 
		 try {
			 mCameraDirPath = mContext.getCacheDir();

			 if (!mCameraDirPath.exists()) {
				 mCameraDirPath.mkdirs();
			 }

			 if (mCameraDirPath.exists()) {
				 mFile = File.createTempFile("Capture", ".mp4", mCameraDirPath);
			 }
		 } catch (Exception e) {
			 
		 }
	 
		 return mFile;
	}

	public void dialogAlbum() {
		// Index 0 of the chatting_type array takes a photo through ImageUtils as request 2. Every
		// other index records a video as request 4.
		final String[] items = mContext.getResources().getStringArray(R.array.chatting_type);

		AlertDialog.Builder bld = new AlertDialog.Builder(this, 3);
		bld.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int sel) {
				switch (sel) {
				case 0:
					ComPreference.getInstance().setIsScreenPwd(false);
					mImageUtil = new ImageUtils(mAct);
					mImageUtil.doTakePhotoAction(2);
					break;
				default:
					ComPreference.getInstance().setIsScreenPwd(false);

					Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					
				    File mVideoFile = null;
					try {
						mVideoFile = createVideoFile();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					
					// The FileProvider URI is built only when the temp file exists, using the
					// "<package>.provider" authority.
					if(mVideoFile != null) {
						try {
							Uri providerURI = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", mVideoFile);
							imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, providerURI);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					 // The recorder is launched only when some app can handle
					 // ACTION_VIDEO_CAPTURE; otherwise the tap does nothing.
					 if (videoIntent.resolveActivity(getPackageManager()) != null) {
						 startActivityForResult(videoIntent, 4);
					 }
					
					break;
				}
			}
		});
		bld.create().show();
	}


	// 마지작으로말한내용(최대 20개) 가져오는 부분
	private void reqLastChatTalkListTask() {

		String serverURL = super.getServerUrl("/mobile/chat/lastChatTalkList");

		NetParams params = new NetParams();
		params.setMsgWhat(REQ_LAST_TALK_LIST);
		params.setUrl(serverURL);

		// The list's first item is the oldest loaded message. Its timestamp tells the server where
		// the next older page starts, and an empty list sends "" to get the newest messages.
		String timeStampDate = "";
		if(mService.getListCount() > 0){
			ChatTalkListContentVo vo = mService.getListOne(0);
			if(vo.getTimeStampDate() != null){
				timeStampDate = vo.getTimeStampDate();
			}
		}
		
		HashMap<String, String> header = getHeadersNetParams(mContext);
		
		HashMap<String, String> nameValuePair 	= new HashMap<String, String>();
		nameValuePair.put("uifUid", super.getUifUid());
		nameValuePair.put("mcrCode", mChatRoom.getMcrCode());
		nameValuePair.put("mcrRoomType", mChatRoom.getMcrRoomType());
		nameValuePair.put("startPageNo", "1");
		nameValuePair.put("pageSize", PAGESIZE);
		nameValuePair.put("timeStampDate", timeStampDate);				
				
		RetrofitPostClientAsync rNet = new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/chat/lastChatTalkList", REQ_LAST_TALK_LIST, header, nameValuePair);
		rNet.execute();

		// The spinner is shown after the request starts. onHandlerMessage hides it for every
		// message it receives.
		CommonUtils.showDialog(mContext);
	}

	// 채팅방 대화 보전
	private void reqChatEventPushTask(String str, String uids, String gubun) {
		
		String path = "";
		int msgWhat = 2;

		// The event kind picks the endpoint. Only "leave" changes the response code to 5, so its
		// success closes the screen; "send" and "enter" share code 2.
		if (gubun.equals("send")) {
			path = "/mobile/chat/chatEventSend";
		} else if (gubun.equals("enter")) {
			path = "/mobile/chat/chatEventEnter";
		} else if (gubun.equals("leave")) {
			path = "/mobile/chat/chatEventLeave";
			msgWhat = 5;
		}

		// The send time in milliseconds is the client-side id of the message. The server echoes it
		// back, which lets responses and pushes find the message shown early.
		String mobileCode = Long.toString(System.currentTimeMillis());

		// Line breaks become "<br>" before the text is AES encrypted, so the server only ever
		// receives the encrypted markup form.
		String encrypt_str = AES128NewChiper.AESEncryption(str.replace("\n", "<br>"));
		if (gubun.equals("send")) {

			// Only "send" shows the message right away. "enter" and "leave" wait for the server's
			// push.
			mService.addMyMessage(str, mobileCode, nRoomUserCount, null, "Y", "");

			scrollToEnd();
		}

		HashMap<String, String> header = getHeadersNetParams(mContext);
		
		HashMap<String, String> nameValuePair 	= new HashMap<String, String>();
		nameValuePair.put("uifUid", super.getUifUid());
		nameValuePair.put("mcrCode", mChatRoom.getMcrCode());
		nameValuePair.put("mcrRoomType", mChatRoom.getMcrRoomType());

		// Each kind sends different extra fields: "send" the encrypted text, "enter" the invited
		// uids, and "leave" only the shared ids.
		if (gubun.equals("send")) {
			nameValuePair.put("mcdContent", encrypt_str);
		} else if (gubun.equals("enter")) {
			nameValuePair.put("targetUids", uids);
		} else if (gubun.equals("leave")) {

		}

		nameValuePair.put("mobileCode", mobileCode);				
				
		RetrofitPostClientAsync rNet = new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), path, msgWhat, header, nameValuePair);
		rNet.execute();
	}

	// 채팅방 대화 보전
	private void reqChatEventPushCharacterTask(String str, String fileCode) {

		// Uses the text send endpoint and response code, so its success is handled by
		// sendPushChatJson just like a plain text message.
		String path = "/mobile/chat/chatEventSend";
		int msgWhat = 2;

		String serverURL = super.getServerUrl(path);

		NetParams params = new NetParams();
		params.setMsgWhat(msgWhat);
		params.setUrl(serverURL);

		String mobileCode = Long.toString(System.currentTimeMillis());

		String encrypt_str = AES128NewChiper.AESEncryption(str.replace("\n", "<br>"));

		NewsFeedVoBasicPictures fileInfo = new NewsFeedVoBasicPictures();
		fileInfo.setFileCode(fileCode);
		
		// Shown at once with data type "K" and the character's file code, so the bubble can show
		// the character before the server answers.
		mService.addMyMessage(str, mobileCode, nRoomUserCount, fileInfo, "Y", "K");
		scrollToEnd();

		HashMap<String, String> header = getHeadersNetParams(mContext);


		HashMap<String, String> nameValuePair	= new HashMap<String, String>();
		nameValuePair.put("uifUid", super.getUifUid());
		nameValuePair.put("mcrCode", mChatRoom.getMcrCode());
		nameValuePair.put("mcrRoomType", mChatRoom.getMcrRoomType());
		nameValuePair.put("mcdContent", encrypt_str);

		nameValuePair.put("mobileCode", mobileCode);
		nameValuePair.put("mcdDataType", "K");
		nameValuePair.put("fileCode", fileCode);
		
		RetrofitPostClientAsync rNet = new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), path, msgWhat, header, nameValuePair);
		rNet.execute();
	}
	
	// 채팅방 활동 시작부분
	private void reqChatRoomUsrAccessInfoTask() {

		// Asks who is in the room and when each member last read. The response feeds
		// memberStatusList under the "memberStatus" key and then readCount.
		HashMap<String, String> header = getHeadersNetParams(mContext);
		
		HashMap<String, String> nameValuePair	= new HashMap<String, String>();
		nameValuePair.put("uifUid", super.getUifUid());
		nameValuePair.put("mcrCode", mChatRoom.getMcrCode());
		
		
		RetrofitPostClientAsync rNet = new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/chat/chatRoomUsrAccessInfo", REQ_SEND_ROOM_ACCESS_USR, header, nameValuePair);
		rNet.execute();
		
	}
	
	/**
	 * Sent when another member's message arrives. Its response is received but not acted on.
	 */
	private void reqChatUpdateIdentfy(){

		HashMap<String, String> header = getHeadersNetParams(mContext);
		
		HashMap<String, String> nameValuePair	= new HashMap<String, String>();
		nameValuePair.put("uifUid", super.getUifUid());
		nameValuePair.put("mcrCode", mChatRoom.getMcrCode());
		
		
		RetrofitPostClientAsync rNet = new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/chat/updateChatIdentify", REQ_CHAT_UPDATE_IDENTFY, header, nameValuePair);
		rNet.execute();
		
	}
	

	/**
	 * The notice currently shown in the bar. It is replaced by noticeDetailJson and reset to an
	 * empty object when the notice is closed.
	 */
	BandNoticeVo mBandNoticeVo;
	
	public void reqNoticeDetailTask(String ntcCode, String isViewYN) {
		
		HashMap<String, String> header = getHeadersNetParams(mContext);
		
		HashMap<String, String> nameValuePair	= new HashMap<String, String>();
		nameValuePair.put("uifUid", getUifUid());
		nameValuePair.put("ntcCode", ntcCode);
		// The room code is sent both as mcrCode and as bandCode.
		nameValuePair.put("mcrCode", mChatRoom.getMcrCode());
		nameValuePair.put("bandCode", mChatRoom.getMcrCode());
		
		int rspCode;
		// "Y" selects REQ_BAND_NOTICE_ONE_WITH_VIEW, whose response also puts the notice title in
		// the bar. Any other value only stores the notice.
		if(isViewYN.equals("Y")){
			rspCode = REQ_BAND_NOTICE_ONE_WITH_VIEW;
		}else{
			rspCode = REQ_BAND_NOTICE_ONE;
		}
		
		RetrofitPostClientAsync rNet = new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/notice/bandNoticeListOne", rspCode, header, nameValuePair);
		rNet.execute();
	}
	
	public void reqNoticeDetailCloseTask() {
		
		HashMap<String, String> header = getHeadersNetParams(mContext);
		
		HashMap<String, String> nameValuePair	= new HashMap<String, String>();
		nameValuePair.put("uifUid", getUifUid());
		nameValuePair.put("bandCode", mChatRoom.getMcrCode());
		
		RetrofitPostClientAsync rNet = new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/notice/noticeClose", REQ_NOTICE_CLOSE, header, nameValuePair);
		rNet.execute();
		
		CommonUtils.showDialog(mContext);
	}
	
	public void reqChatEventDeleteTask(String mcdDataType, String mcdRegDate) {
		
		HashMap<String, String> header = getHeadersNetParams(mContext);
		
		HashMap<String, String> nameValuePair	= new HashMap<String, String>();
		nameValuePair.put("uifUid", super.getUifUid());
		nameValuePair.put("mcrCode", mChatRoom.getMcrCode());
		nameValuePair.put("mcdDataType", mcdDataType);
		nameValuePair.put("mcdRegDate", mcdRegDate);
		nameValuePair.put("mcrRoomType", mChatRoom.getMcrRoomType());
		
		RetrofitPostClientAsync rNet = new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/chat/chatEventDelete", REQ_CHAT_EVENT_DELETE, header, nameValuePair);
		rNet.execute();
		
		CommonUtils.showDialog(mContext);
	}
	
	public void dialogChatDelete(final int pos){
 	
		// Stored now because the list row is removed only when the server confirms, in
		// onHandlerMessage.
		chatDeletePosition = pos;
 	
		final String delete_text = mContext.getResources().getString(R.string.array_detailfeedmore_delete);
		final String cancle_text = mContext.getResources().getString(R.string.cancel);
		final String title_text = mContext.getResources().getString(R.string.Are_you_sure_you_want_to_delete_this_message);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mAct, 3);
		builder.setMessage(title_text)
		       .setCancelable(false)
		       .setPositiveButton(delete_text, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   
		        	   // The message is read at confirm time to get the data type and reg date the
		        	   // server uses to identify it.
		        	   ChatTalkListContentVo vo = mService.getListOne(pos);
		        	   reqChatEventDeleteTask(vo.getMcdDataType() , vo.getMcdRegDate());
		        	   
		           }
		       })
		       .setNegativeButton(cancle_text, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   
		           }
		       });
		
		builder.create().show();
		
	}
	
	public void scrollToEnd() {

		// Posted so it runs after pending list changes. Transcript mode 2 always scrolls, and
		// selecting the last row puts the newest message in view.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.getRefreshableView().setTranscriptMode(2);
				mAdapter.setBackGroundFontColor(backGroupColorWithFontColor());
				mAdapter.notifyDataSetChanged();
				mListView.getRefreshableView().setSelection(mAdapter.getCount() - 1);
			}
		});
	}
	public void scrollToTop() {
		
		mListView.post(new Runnable() {
			@Override
			public void run() {
				
				// Transcript mode 0 keeps the current scroll position while the adapter redraws
				// with the room's font color.
				mListView.getRefreshableView().setTranscriptMode(0);
				
				mAdapter.setBackGroundFontColor(backGroupColorWithFontColor());
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	 @Override
	protected void onHandlerMessage(Message msg) {
		// Every message, including timer ticks, hides the spinner and ends any pull-to-refresh
		// animation before it is routed.
		final int what = msg.what;

		CommonUtils.hideDialog();

		// 업데이트 콤플리트
		mListView.onRefreshComplete();

		if (what == REQ_LAST_TALK_LIST) {
			// Each branch first checks that the transport succeeded, then that the JSON reports
			// success through isMsgSuccessOrFail.
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String json = StringUtil.arrowStringReplace((String) msg.obj);
				
				CLog.d("TONE", json);
				if (CommonUtils.isMsgSuccessOrFail(mContext, json)) {
					try {
						addLastTalkListJson(json);
					} catch (Exception e) {
						CLog.d("TONE", e.toString());
					}
					
					// The server may send a newer room name with the history, and that name
					// replaces the title when it is not empty.
					String testMcrName = mService.getChatRoomInfo().getMcrName();
					
					if(testMcrName != null && testMcrName.length() > 0){
						super.setTitleBar(true, testMcrName, "CHATTTING");
					}
				}

			}

			// The timer starts after every history response, even a failed one, whenever read
			// counts are turned on.
			if (Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_count_view))) {
				mAccessTimer.initTimer();
			}
			
		} else if (what == REQ_SEND_EVENT_PUSH) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String json = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", json);
				if (!CommonUtils.isMsgSuccessOrFail(mContext, json)) {
					return;
				}

				try {
					// Copies the server's reg date onto the message shown early, matched by
					// mobileCode.
					sendPushChatJson(json);
				} catch (Exception e) {
					CLog.d("TONE", e.toString());
				}
			}
		} else if (what == REQ_SEND_EVENT_LEAVE_PUSH) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String json = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", json);
				if (!CommonUtils.isMsgSuccessOrFail(mContext, json)) {
					return;
				}
				
				// A leave only takes effect once the server accepts it. The screen then
				// unregisters, tells other screens to reload and closes.
				bManager.unregisterReceiver(mMassageReceiver);
				
				Intent intent = new Intent(ACTION_CHAT_DATA);
				intent.putExtra(ACTION_CHAT_DATA, "chatReload");
				LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
				
				finish();
			}
		} else if (what == REQ_SEND_ROOM_ACCESS_USR) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String json = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", json);
				if (!CommonUtils.isMsgSuccessOrFail(mContext, json)) {
					return;
				}

				// 냠사람들 읽었는지 체크하기
				memberStatusList("memberStatus", json);
			}
			
		} else if (what == REQ_SEND_ATTECH_FILE) {
			// On success the server returns the stored file as CONTENT_FILE and the message ids as
			// CHAT_INFO. The message is added with the server's data type and then given its reg
			// date.
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String json = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", json);
				if (CommonUtils.isMsgSuccessOrFail(mContext, json)) {

					try {
						
						JSONObject obj = new JSONObject(json);
						
						String result = obj.getString("CONTENT_FILE");
						JSONObject contentObj = new JSONObject(result);
						
						String result1 = obj.getString("CHAT_INFO");
						JSONObject chatInfoObj = new JSONObject(result1);
						
						String uifUid 	= chatInfoObj.getString("uifUid");
						String mcrCode 	= chatInfoObj.getString("mcrCode");
						String mcdType = chatInfoObj.getString("mcdDataType");
						String mcdRegDate = chatInfoObj.getString("mcdRegDate");
						String mobileCode = chatInfoObj.getString("mobileCode");

						NewsFeedVoBasicPictures fileInfo = JsonParseUtils.contentFileJsonForParse(contentObj);
						
						mService.addMyMessage("", mobileCode, nRoomUserCount, fileInfo, "Y", mcdType);
						
						// 대화(말풍선)<엄청 중요함>
						ChattingMsgVo vo = new ChattingMsgVo();
						vo.setUifUid(uifUid);
						vo.setMcrCode(mcrCode);
						vo.setMcdDataType(mcdType);
						vo.setMcdRegDate(mcdRegDate);
						vo.setMobileCode(mobileCode);
						
						mService.setMyChatRegDateUpdate(vo);
						
						scrollToEnd();

					} catch (JSONException e) {
						CLog.d("TONE", e.toString());
					}
				}
			} else {

				// On failure msg.obj holds the local mobileCode, path and type, and the file is
				// shown as an unsent message with "N" in place of "Y".
				String json = StringUtil.arrowStringReplace((String) msg.obj);
				
				try {
					
					JSONObject obj = new JSONObject(json);					
					
					String mobileCode 	= obj.getString("mobileCode");
					String filePath 	= obj.getString("filePath");
					String fileType 	= obj.getString("fileType");
					
					String fileOriName = getFileNameFromPath(filePath);
					
					NewsFeedVoBasicPictures vo1 = new NewsFeedVoBasicPictures();
					vo1.setFileName("");
					vo1.setFileType(fileType);
					vo1.setFileUrlThumb(filePath);
					vo1.setFileCode("");
					vo1.setFileUrl(filePath);
					vo1.setFileOriName(fileOriName);
					
					mService.addMyMessage("", mobileCode, nRoomUserCount, vo1, "N", "");
					
					scrollToEnd();
										
				} catch (JSONException e) {
					CLog.d("TONE", e.toString());
				}
			}
			// The image strip is closed after every upload response, whether it succeeded or
			// failed.
			mView.setVisbileHorizontalImage(false,"REQ_IMAGE_SELECT");
		} else if (what == REQ_CHAT_UPDATE_IDENTFY) {
			// 응답 처리 없음
		} else if (what == REQ_BAND_NOTICE_ONE || what == REQ_BAND_NOTICE_ONE_WITH_VIEW) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String json = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", json);
				if (!CommonUtils.isMsgSuccessOrFail(mContext, json)) {
					return;
				}

				noticeDetailJson(json);
				
				// Only a request made with view "Y" shows the title; a request from
				// noticeVisibilityCheck shows its own title instead.
				if(what == REQ_BAND_NOTICE_ONE_WITH_VIEW){
					mView.setChatNoticeVisable(mBandNoticeVo.getNTC_TITLE(), "");					
				}
				
			}else{
				
			}
			
		} else if (what == REQ_NOTICE_CLOSE) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String json = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", json);
				if (!CommonUtils.isMsgSuccessOrFail(mContext, json)) {
					return;
				}
				
				// A fresh object makes NTC_CODE null again, so notice taps are ignored until a new
				// notice loads.
				mBandNoticeVo = new BandNoticeVo();
				
				mView.setChatNoticeVisable("", "");
			}else{
				
			}
		} else if (what == REQ_CHAT_EVENT_DELETE) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String json = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", json);
				if (!CommonUtils.isMsgSuccessOrFail(mContext, json)) {
					return;
				}
				
				// Removes the row saved by dialogChatDelete once the server has confirmed the
				// delete.
				mService.removeMessage(chatDeletePosition);
				mAdapter.notifyDataSetChanged();
				
			}else{
				if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.saybot_network_error), Toast.LENGTH_SHORT).show();
	            } else {
	            	Toast.makeText(mContext, mContext.getResources().getString(R.string.saybot_network_error), Toast.LENGTH_SHORT).show();
	            }
			}
		} 
		
		// Timer ticks match none of the REQ_* branches, so they fall through to here and poll the
		// members' access state.
		if (what == TIMER_ROOM_ACCESS_USR) {
			reqChatRoomUsrAccessInfoTask();
		}
	}

	private static String fileNameOnly(String name) {
		// Keeps only the last path segment and passes null through. Example: "a/b/c.mp4" gives
		// "c.mp4".
		return name == null ? null : new File(name).getName();
	}

	public String getFileNameFromPath(String path) {
	    // Captures the characters after the last "/" or "\". Example: "/x/y/photo.jpg" gives
	    // "photo.jpg". A path ending in a separator does not match, so the result is "".
	    String regex = ".*?([^\\\\/]+)$";
	    Pattern compile = Pattern.compile(regex);
	    Matcher matcher = compile.matcher(path);
	    String result = "";
	    if (matcher.find()) {
	        result = matcher.group(1);
	    }
	    return result;
	}
	
	private void addLastTalkListJson(String json) throws JSONException {

		if (json == null || json.length() < 1) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),
				Toast.LENGTH_SHORT).show();
			return;
		}

		// 대화(말풍선)<엄청 중요함>
		if(isPulltoRefresh){
			mService.listClear();
		}
		
		try {

			JSONObject obj = new JSONObject(json);
			// A failure result shows the server's DESCRIPTION. A null CONTENT_LIST returns early;
			// the early returns leave isPulltoRefresh as it was.
			if (!"SUCCESS".equals(obj.getString("RESULT"))) {
				Toast.makeText(mContext, obj.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
			} else if(!obj.isNull("CONTENT_LIST")){
				
				JSONArray jResults = new JSONArray(obj.getString("CONTENT_LIST"));
				
				// An empty page still refreshes member status, but it does not touch paging, the
				// title or the scroll.
				if (0 >= jResults.length()) {
					memberStatusList("MEMBER_STATUS_LIST", json);
					return;
				}
				
				// The service parses the whole response, not just CONTENT_LIST, because room info
				// comes from the same JSON.
				mService.addLastTalkListJson(json);

				// 채팅읽음 처리
				l_MCR_NAME 	= mService.getChatRoomInfo().getMcrName();
				setRoomTitle(l_MCR_NAME);
				
				memberStatusList("MEMBER_STATUS_LIST", json);
				// Uses the same member list to check whether this user has an unseen notice.
				noticeVisibilityCheck("MEMBER_STATUS_LIST", json);
				
				if (0 < jResults.length()) {
					PAGENO = String.valueOf(Integer.valueOf(PAGENO) + 1);
					// 페이지 번호(순서) + 내가 추가하는 갯체(=맨위 포지션 새로생김) 
					if (currentPosition >= 0) {
						// Older messages are added above the highlighted match, so its index moves
						// down by the page size. Example: a match at 3 with 20 rows added moves to
						// 23.
						currentPosition = currentPosition + jResults.length();
					}
				}

				if (isScrollPositionTop) {
					mListView.getRefreshableView().setTranscriptMode(0);
					scrollToTop();
				} else {
					scrollToEnd();
				}
				
				isScrollPositionTop = false;
			} else {
				return;
			}
			
		} catch (Exception e) {
			// Any parse or UI failure shows a network error toast. isPulltoRefresh is still
			// cleared afterwards.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}

		isPulltoRefresh = false;
	}

	// 나의 대화 보내기 성공시
	private void sendPushChatJson(String json) throws JSONException {

		// Failures and non-success results are ignored, so the message shown early simply keeps no
		// server reg date.
		if (json == null || json.length() < 1) {
			return;
		}

		try {
		
			JSONObject obj = new JSONObject(json);
			if (!"SUCCESS".equals(obj.getString("RESULT"))) {
				return;
			}
			
			String result1 = obj.getString("CHAT_INFO");
			JSONObject chatInfoObj = new JSONObject(result1);
			
			String uifUid 	= chatInfoObj.getString("uifUid");
			String mcrCode 	= chatInfoObj.getString("mcrCode");
			String mcdType = chatInfoObj.getString("mcdDataType");
			String mcdRegDate = chatInfoObj.getString("mcdRegDate");
			String mobileCode = chatInfoObj.getString("mobileCode");
			
			// 대화(말풍선)<엄청 중요함>
			ChattingMsgVo vo = new ChattingMsgVo();
			vo.setUifUid(uifUid);
			vo.setMcrCode(mcrCode);
			vo.setMcdDataType(mcdType);
			vo.setMcdRegDate(mcdRegDate);
			
			vo.setMobileCode(mobileCode);
			
			// Finds the message shown early by mobileCode and gives it the server's reg date,
			// which readCount compares with access dates.
			mService.setMyChatRegDateUpdate(vo);
			
			
		} catch (Exception e) {
			
		}

		return;
	}

	
	public void noticeDetailJson(String json) {

		if (json == null || json.length() < 1) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		
		ArrayList<BandNoticeVo> arrayList = new ArrayList<>();
		
		try {

			JSONObject obj = new JSONObject(json);			
			// LIST is read before RESULT is checked, so a response without LIST fails the parse
			// and shows the error toast.
			JSONArray jResults = new JSONArray(obj.getString("LIST"));
			
			if ("SUCCESS".equals(obj.getString("RESULT"))) {
				
				for (int i = 0; i < jResults.length(); i++) {
					JSONObject jObject = jResults.getJSONObject(i);
					
					JSONArray item = jObject.names();
					
					CLog.d("TONE", "item   : " + item);
					
					BandNoticeVo vo = new BandNoticeVo();
					// The room code is the default BAND_CODE, and the response can overwrite it.
					vo.setBAND_CODE(mChatRoom.getMcrCode());
					for (int j = 0; j < item.length(); j++) {
						
						String keyName = item.getString(j);
						String keyVal = CommonUtils.checkNull(jResults.getJSONObject(i).optString(item.getString(j), ""));
						
						CLog.d("TONE", i + " / " + j + "  " + keyName + "  :  " + keyVal);
						
						// Keys are matched ignoring case. Unknown keys are skipped, and
						// NTC_CONTENT is decrypted before it is stored.
						if ("UIF_UID".equalsIgnoreCase(keyName)) {
							vo.setUIF_UID(keyVal);
						} else if ("NTC_CODE".equalsIgnoreCase(keyName)) {
							vo.setNTC_CODE(keyVal);
						} else if ("BAND_CODE".equalsIgnoreCase(keyName)) {
							vo.setBAND_CODE(keyVal);
						} else if ("REG_DATE".equalsIgnoreCase(keyName)) {
							vo.setREG_DATE(keyVal);
						} else if ("UIF_NAME".equalsIgnoreCase(keyName)) {
							vo.setUIF_NAME(keyVal);
						} else if ("NTC_TITLE".equalsIgnoreCase(keyName)) {
							vo.setNTC_TITLE(keyVal);
						} else if ("NTC_CONTENT".equalsIgnoreCase(keyName)) {
							keyVal = AES128NewChiper.AESDecryption(keyVal);
							vo.setNTC_CONTENT(keyVal);
						} else if ("NTC_FILE_YN".equalsIgnoreCase(keyName)) {
							vo.setNTC_FILE_YN(keyVal);
						} else if ("NTC_IDENTIFY".equalsIgnoreCase(keyName)) {
							vo.setNTC_IDENTIFY(keyVal);
						} else if ("CONTENT_FILE".equalsIgnoreCase(keyName)) {

							JSONArray jImages = null;
							JSONArray jVods = null;
							JSONArray jFiles = null;

							// CONTENT_FILE must hold FILES, IMAGES and VODS arrays. If one is
							// missing, the whole notice parse fails.
							JSONObject contentObj = new JSONObject(keyVal);

							jFiles = new JSONArray(contentObj.getString("FILES"));
							jImages = new JSONArray(contentObj.getString("IMAGES"));
							jVods = new JSONArray(contentObj.getString("VODS"));

							if (jImages.length() > 0) {
								vo.setIMAGES(JsonParseUtils.contentFileJsonParse(jImages));
							}
							if (jFiles.length() > 0) {
								vo.setFILES(JsonParseUtils.contentFileJsonParse(jFiles));
							}
							if (jVods.length() > 0) {
								vo.setVODS(JsonParseUtils.contentFileJsonParse(jVods));
							}
						} else if ("USER_INFO".equalsIgnoreCase(keyName)) {
							vo.setUserInfo(JsonParseUtils.getUserInfoJsonParse(keyVal));
						}
						
					}
					
					arrayList.add(vo);
				}
				
				// Only the first notice is kept. An empty LIST leaves the current notice as it
				// was.
				if(arrayList.size() > 0){
					mBandNoticeVo = arrayList.get(0);	
				}
				
				
			}
			
		} catch (Exception e) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/* json 리스트를 받아서 멤버상태 리스트 뽑기 */
	public void memberStatusList(final String string, String json) {
		
		ArrayList<MemberStatusVo> list = null;
		// The key differs by caller: "MEMBER_STATUS_LIST" for history responses and "memberStatus"
		// for access info responses.
		list= JsonParseUtils.memberStatusJsonParse(string, json);
		
		// The service receives the parsed list even when it is null. Read counts and the user
		// count change only for a real list.
		mService.addMemberListJson(list);
		
		if(list != null){
			// Example: 4 members returned gives a starting unread count of 3 for new messages.
			nRoomUserCount = list.size()-1;
			readCount(list);
			// 인싸, 어싸 처리
			mAccessTimer.setTimerFlag(false);
		}
	}
	public void noticeVisibilityCheck(final String string, String json) {
		ArrayList<MemberStatusVo> list= JsonParseUtils.memberStatusJsonParse(string, json);
		
		String myUid = ComPreference.getInstance().getConfigValue("uifUid");
		
		// Only this user's own entry matters. A notice detail is fetched when no notice is loaded
		// or when the code differs, and the bar shows that entry's title right away.
		for(int i=0; i<list.size(); i++){
			if(myUid.equalsIgnoreCase(list.get(i).getUifUid())){
				
				// NTC_CODE이 있다면
				if(mBandNoticeVo.getNTC_CODE() != null){
					if(!mBandNoticeVo.getNTC_CODE().equals(list.get(i).getNtcCode())){
						// The new code is stored before the request is sent, so repeated history
						// loads with the same code do not request it again.
						mBandNoticeVo.setNTC_CODE(list.get(i).getNtcCode());
						reqNoticeDetailTask(list.get(i).getNtcCode(), "N");
					}
				}else{
					reqNoticeDetailTask(list.get(i).getNtcCode(), "N");
				}
				
				mView.setChatNoticeVisable(list.get(i).getNtcTitle(), "");
				
				return;
			}
			
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// A showing popup consumes the back key and is dismissed; the call returns without
			// reaching super, so the screen stays.
			if(mView.popupWindow.isShowing()){
				mView.popupWindow.dismiss();
				return false;
			}else if(mView.popupAttechWindow.isShowing()){
				mView.popupAttechWindow.dismiss();
				return false;
			}
			
			
			// Same exit steps as title back. super then handles back as usual.
			bManager.unregisterReceiver(mMassageReceiver);
			
			
			Intent intent = new Intent(ACTION_CHAT_DATA);
			intent.putExtra(ACTION_CHAT_DATA, "chatReload");
			LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
			
		}

		return super.onKeyDown(keyCode, event);
	}

	private BroadcastReceiver mMassageReceiver = new BroadcastReceiver() {
		// Push code of the last non-delete event, used to drop an immediate repeat.
		String tmpPushCode = "";
		Handler handler			= new Handler(Looper.getMainLooper());
		
		@Override
		public void onReceive(final Context context, Intent intent) {
			try {
				// Expects a ChattingMsgVo under "data" and a member status list under
				// "chat_mem_status". A string under "data", as in "chatReload", fails the cast and
				// is only logged.
				final ChattingMsgVo chatVo 		= (ChattingMsgVo)intent.getExtras().getSerializable(ACTION_CHAT_DATA);
				final ArrayList memVo  	= (ArrayList)intent.getExtras().getSerializable(ACTION_CHAT_MEM_STATUS);

				final String mcrName = intent.getExtras().getString("mcrName");
				
				// A broadcast carrying "mcrName" is only a rename. The title changes and nothing
				// else is read.
				if(mcrName != null){
					l_MCR_NAME = mcrName;
					setRoomTitle(l_MCR_NAME);
					return;
				}
				
				String tmpAction 	= chatVo.getAction();
				String tmpCmd 		= chatVo.getCmd();
				String tmpUifUid 	= chatVo.getUifUid();
				String loginUid 	= ComPreference.getInstance().getConfigValue("uifUid");
				String pushCode 	= chatVo.getPushCode();
				String mcrName2 = chatVo.getMcrName();
				
				// The three delete actions are handled before the duplicate check, and they do not
				// update tmpPushCode.
				if(tmpAction.equals("chatDelete")){
					
					if(chatVo.getMcrCode().equals(mChatRoom.getMcrCode())){
					
						// A negative position means the deleted message is not loaded here, so
						// nothing changes.
						final int position = mService.getChatMessagePosition(chatVo);
						
						if(position > -1){
							mService.removeMessage(position);
							mListView.post(new Runnable() {
								@Override
								public void run() {
									
									mListView.getRefreshableView().setTranscriptMode(0);
									mAdapter.setBackGroundFontColor(backGroupColorWithFontColor());
									mAdapter.notifyDataSetChanged();
									
									mListView.getRefreshableView().smoothScrollToPosition(position);
									mListView.getRefreshableView().setSelection(position);
								}
							});
						}
					}
					
					return;
				}else if(tmpAction.equals("myChatDelete")){
					
					if(chatVo.getMcrCode().equals(mChatRoom.getMcrCode())){
					
						// Posted so the removal and the redraw run together on the list's thread.
						mListView.post(new Runnable() {
							@Override
							public void run() {
								mService.removeMyChat(chatVo);
								
								scrollToEnd();
							}
						});
					}
					
					return;
				}else if(tmpAction.equals("allChatDelete")){
					
					if(chatVo.getMcrCode().equals(mChatRoom.getMcrCode())){
					
						ChatRoomListVo listVo = new ChatRoomListVo();
						listVo.setMcrCode(mChatRoom.getMcrCode());			
						
						// Tells other screens to reload the given room, then closes, because the
						// room's history is gone.
						Intent intent1 = new Intent(ACTION_CHAT_DATA);
						intent1.putExtra(ACTION_CHAT_DATA, "chatReload");
						intent1.putExtra("chat_room", listVo);
						LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent1);
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								finish();
							}
						});
						
					}
					
					return;
				}
				
				// 같은 푸시가 중복으로 들어온 경우 무시
				if (tmpPushCode.equals(pushCode)) {
					return;
				}
				
				tmpPushCode = chatVo.getPushCode();
				
				// A message for another room only shows its title as a toast, on the main looper.
				if (!chatVo.getMcrCode().equals(mChatRoom.getMcrCode())) {
					
					
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(mContext, chatVo.getTitle(), Toast.LENGTH_LONG).show();
						}
					}, 0);
					
					return;
				}
				
				// An event needs both cmd and action; otherwise only the title refresh and timer
				// flag at the end run.
				if (tmpCmd != null && tmpCmd.length() > 0 && tmpAction != null && tmpAction.length() > 0) {

										
					// 메시지를 보냈을때
					if ("chat".equals(tmpCmd) && "send".equals(tmpAction)) {
						
						// For this user's own echo, a mobileCode that matches a message shown
						// early only causes a repaint; otherwise the message is added. Messages
						// from others are added and reported back through reqChatUpdateIdentfy.
						if(loginUid.equals(tmpUifUid)){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									
									// The null check runs before equals(), so a missing mobileCode
									// is treated the same as an empty one.
									if(chatVo.getMobileCode() == null || chatVo.getMobileCode().equals("")){
										mService.addUserMessage(chatVo);
										scrollToEnd();
									}else{

										if(mService.puhsCompareToMyMSG(chatVo)){
											// 리스트 컬러 다시 그리기
											mAdapter.setBackGroundFontColor(backGroupColorWithFontColor());
											mAdapter.notifyDataSetChanged();
										}else{
											mService.addUserMessage(chatVo);
											scrollToEnd();
										}
									}
								}
							});
						}else{
							mService.addUserMessage(chatVo);
							reqChatUpdateIdentfy();
							scrollToEnd();
						}

						// Data type "T" announces a notice, so the notice is fetched and its title
						// shown.
						if(chatVo.getMcdDataType().equals("T")){
							reqNoticeDetailTask(chatVo.getFileCode() , "Y");
						}

						// key변경
						if(!chatVo.getAlram().equals("")){
							
							List<MemberStatusVo> volist = mService.getMemberListAll();
							
							for(int i=volist.size(); i>0; i--){
								MemberStatusVo vo = volist.get(i-1);
								
								if(vo.getUifUid().equals(chatVo.getUifUid())){
									
									vo.setAccessdate(chatVo.getMcdRegDate());
									vo.setAlram(chatVo.getAlram());
									
									break;
								}
							}
						
						}
					
					}else if("chat".equals(tmpCmd) && "enter".equals(tmpAction) || "chat".equals(tmpCmd) && "leave".equals(tmpAction)){
						
						if(chatVo.getMcrCode().equals(mChatRoom.getMcrCode())){
							
							// This user's own leave closes the screen. Another member's leave
							// reloads the whole history only when the resource flag is true.
							if(chatVo.getUifUid().equals(getUifUid())){
								if("leave".equals(tmpAction)){
									
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											
											finish();
										}
									});
								}
							}else{
								if(Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_leave_my_data_delete))){
									if("leave".equals(tmpAction)){
										runOnUiThread(new Runnable() {
											@Override
											public void run() {								
												
												// 다시 데이터를 긁어와야함. 이때 데이터 날림
												
												isPulltoRefresh = false;
												PAGESIZE 		= "20";
												PAGENO 			= "1";
												isPulltoRefresh = true;
												isScrollPositionTop = false;
												
												mService.listClear();
												reqLastChatTalkListTask();
											}
										});
									}									
								}
							}
							
						}
						
						// Enter and leave both add a system line to the list, even when the screen
						// is about to close.
						mService.enterMessage(chatVo);
						scrollToEnd();
					}
					

					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
					
							// memVo may be null, and readCount then uses the service's stored
							// member list.
							readCount(memVo);							
						}
					});

					
				}
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						setRoomTitle(l_MCR_NAME);
					}
				});
				// Every handled push passes false to the timer's flag, just as a status response
				// does.
				mAccessTimer.setTimerFlag(false);

			} catch (Exception e) {
				CLog.d("TONE", e.toString());
			}
		}
	};

	public void setRoomTitle(String mcrName){
		
		// Null or empty names keep the current title.
		if(mcrName != null && mcrName.length() > 0){
			super.setTitleBar(true, mcrName, "CHATTTING");
		}
	}
	
	public void readCount(ArrayList<MemberStatusVo> l_volist){
		
		ArrayList<MemberStatusVo> volist = l_volist;
		
		// The null fallback runs before the feature check, but with counts off the method returns
		// without touching any message.
		if(volist == null){
			volist = (ArrayList<MemberStatusVo>) mService.getMemberListAll();
		}
		
		if(!Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_count_view))){
			return;
		}
		
		List<ChatTalkListContentVo> messageAl = mService.getListAll();

		// Each message starts at the member count. Every member whose access date is at or after
		// the message's reg date is subtracted, and so is this user, once at most. Example: 4
		// members, 2 others read later and 1 earlier gives 4 minus self minus 2, which is 1.
		for(int i=messageAl.size(); i>0; i--){
			ChatTalkListContentVo vo = messageAl.get(i-1);

			int chatCount = volist.size();
			String mcdRegDate = vo.getMcdRegDate();
			
					for (int k = 0; k < volist.size(); k++) {
						
						// 읽은 사람과 내가 보낸 데이터는 차감시켜야 함.
						if(getCurrentDate(mcdRegDate, volist.get(k).getAccessdate())
							|| volist.get(k).getUifUid().equals(getUifUid())){
							chatCount--;
						}
					}
					
					// When nobody was subtracted, for example when this user is missing from the
					// list, one is still taken off. The result is clamped at 0.
					if(chatCount == volist.size()){
						chatCount--;
					}
					
					if(chatCount < 0){
						chatCount = 0;
					}
					
					vo.setReadCount(chatCount);
					mAdapter.setBackGroundFontColor(backGroupColorWithFontColor());
		}

		mAdapter.notifyDataSetChanged();
	}
	
	public boolean getCurrentDate(String strDate1 , String strDate2) {

		// Returns true only when the first date is at or before the second. A missing second date
		// or a parse failure counts as not read.
		if(strDate2 == null || strDate2.length() == 0){
			return false;
		}
		
		boolean equalOrUnder = false;

		Locale mLocale = Locale.getDefault();
		// Both strings must follow "yyyy-MM-dd HH:mm:ss"; anything else throws inside the try and
		// gives false.
		SimpleDateFormat dfFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", mLocale);

		try {

			Date date1   = dfFormat.parse(strDate1);
			Date date2   = dfFormat.parse(strDate2);

			int compare = date1.compareTo(date2);
			
			if (compare > 0) {
				// date1 은 date2 보다 미래 시간임
				equalOrUnder = false;
			} else if (compare < 0) {
				// date1 이 date2 보다 과거 시간임.
				equalOrUnder = true;
			} else if (compare == 0) {
				// 두 시간이 같음.
				CLog.d("TONE", "date1 = date2");
				equalOrUnder = true;
			}
		} catch (Exception e) {
			equalOrUnder = false;
			CLog.d("TONE", e.toString());
		}

		return equalOrUnder;
	}
	
	@Override
	protected void onResume() {
		super.onResume();


		// The timer runs only while the screen is visible: it starts here and is cancelled in
		// onStop.
		if (mAccessTimer != null && Boolean.parseBoolean(mContext.getResources().getString(R.string.chat_count_view))) {
			mAccessTimer.initTimer();
		}
		
		CLog.d("TONE", "onResume() ");
		
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		
		if (mAccessTimer != null) mAccessTimer.timerCancel();
		
		CLog.d("TONE", "onStop() ");
	}
	

	@Override
	protected void onRestart() {
		
		super.onRestart();
		CLog.d("TONE", "onRestart() ");
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		CLog.d("TONE", "onPause() ");
	}

	@Override
	public void onDestroy() {
		
		// If onCreate returned early the timer is null, and the exception is caught here, so
		// unregister is skipped too.
		try {
			
			CommonUtils.hideDialog();
			mAccessTimer.timerCancel();
			bManager.unregisterReceiver(mMassageReceiver);
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
		}
		// The audio view is released outside the try, so it is released even when the timer or
		// receiver cleanup throws.
		if(mView != null && mView.mAudioView != null) mView.mAudioView.release();

		CLog.d("TONE", "onDestroy() ");
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Restores the screen password flag switched off before external pickers, for every
		// result.
		ComPreference.getInstance().setIsScreenPwd(true);
		
		if (requestCode == INTENT_RESULT_USERINFO_LIST) {
			if (resultCode == RESULT_OK) {
				String sAction = data.getExtras().getString("action");
				// "leave" asks the server first and closes in onHandlerMessage. "none" reloads the
				// history, and "colorChange" reapplies the room background.
				if ("leave".equals(sAction)) {
					reqChatEventPushTask("", "", "leave");
				} else if ("add".equals(sAction)) {
					String resInviteUid = data.getExtras().getString("data");
					// 1:1일때 그룹으로 변경한다.
					if ("Y".equalsIgnoreCase(mChatRoom.getMcrRoomType())) {
						reqChatEventPushTask("", resInviteUid, "enter");
					} else {
						
						Intent intent = getIntent();
						intent.putExtra("action", "add");
						intent.putExtra("data", resInviteUid);
						
						setResult(RESULT_OK, intent);
						
						bManager.unregisterReceiver(mMassageReceiver);
						finish();
					}
				} else if ("none".equals(sAction)) {
					init();
				} else if("colorChange".equals(sAction)){
					initBackgroundColor();
				}
			}
		} else if(requestCode == 1){
			if (resultCode == RESULT_OK) {

				ArrayList<String> pathes = data.getStringArrayListExtra("data");
			
				selectImageCropTrans(pathes);
			}
		
		}else if (requestCode == 7) {

				if (resultCode == RESULT_OK) {
					if (data.getData() == null) {
						return;
					}

					Uri uri = data.getData();
					// The picked video is copied under its display name into the cache, because
					// the upload reads plain file paths.
					DocumentFile documentFile = DocumentFile.fromSingleUri(this, uri);
					String fileName = fileNameOnly(documentFile.getName());

					ContentResolver contentResolver = mContext.getContentResolver();
					String filePath = getCacheDir() + "/" + fileName;
					File file = new File(filePath);

					// An existing cache file with the same name is deleted first, so the picked
					// document is always copied fresh.
					if (file.exists() && !file.delete()) {
					} else {
						try {
							InputStream inputStream = contentResolver.openInputStream(uri);
							OutputStream outputStream = new FileOutputStream(file);
							byte[] buffer = new byte[1024];
							int length;
							while ((length = inputStream.read(buffer)) > 0) {
								outputStream.write(buffer, 0, length);
							}
							outputStream.close();
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					CListViewData mItem = new CListViewData();
					ArrayList<CMovieData> movies = new ArrayList<CMovieData>();
					
					CMovieData info = new CMovieData();
					info.setPath(filePath);
					info.setDisplayName(fileName);
					
					movies.add(info);
					
					mItem.setName("VOD");
					mItem.setResData(movies);
					
					UploadImageTask(mItem);					
				}
				
			}else if(requestCode == 2){
				
				// ImageUtils yields the captured bitmap and its path. The bitmap is written there
				// as JPEG, and cropData is reset to that one image before cropping.
				if (resultCode == RESULT_OK) {
					mImageUtil.directSaveBool = false;
					final Bitmap bm = mImageUtil.init();
					final String path = mImageUtil.getPath();
					if(bm == null)return;
					
					saveBitmapToFile(bm, path);
					
					if(cropData == null){
						cropData = new ArrayList<>();
					}else{
						cropData.clear();
					}
					
					ArrayList<String> mSelectPathlist = new ArrayList<>();
					
					CListViewData mItem = new CListViewData();
					ArrayList<CMovieData> movies = new ArrayList<CMovieData>();
					
					CMovieData info = new CMovieData();
					info.setBitImg(bm);
					info.setPath(path);
					info.setDisplayName(mFileUtils.getFileNameFromPath(path));
					movies.add(info);
					
					mItem.setName("IMAGE");
					mItem.setResData(movies);
					
					cropData.add(mItem);					
					
					mSelectPathlist.add(path);
					
					Intent intent = new Intent(mContext, CropImageMainActivity.class);
					intent.putExtra("action", "ChattingActivity");
					intent.putStringArrayListExtra("ImagePathArray", mSelectPathlist);
					
					mAct.startActivityForResult(intent, 9);
				}				
				
		}else if (requestCode == 4) {
			
			
			if(resultCode == RESULT_OK){
			
				if (data == null) {
					return;
				}

				// Same cache copy as request 7, but the display name comes from the URI string
				// rather than the document name.
				Uri uri = data.getData();
				DocumentFile documentFile = DocumentFile.fromSingleUri(this, uri);
				String fileName = fileNameOnly(documentFile.getName());

				ContentResolver contentResolver = mContext.getContentResolver();
				String filePath = getCacheDir() + "/" + fileName;
				File file = new File(filePath);

				if (file.exists() && !file.delete()) {
				} else {
					try {
						InputStream inputStream = contentResolver.openInputStream(uri);
						OutputStream outputStream = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int length;
						while ((length = inputStream.read(buffer)) > 0) {
							outputStream.write(buffer, 0, length);
						}
						outputStream.close();
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				CListViewData mItem = new CListViewData();
				ArrayList<CMovieData> movies = new ArrayList<CMovieData>();
				
				CMovieData info = new CMovieData();
				info.setPath(filePath);
				info.setDisplayName(mFileUtils.getFileNameFromPath(uri.toString()));
				
				movies.add(info);
				
				mItem.setName("VOD");
				mItem.setResData(movies);
				
				UploadImageTask(mItem);	

			}
		}else if(requestCode == 6){
			
			// Any picked application document is copied to the cache and uploaded as "FILE".
			if(resultCode == RESULT_OK){
				if (data == null) {
					return;
				}

				Uri uri = data.getData();
				DocumentFile documentFile = DocumentFile.fromSingleUri(this, uri);
				String fileName = fileNameOnly(documentFile.getName());

				ContentResolver contentResolver = mContext.getContentResolver();
				String filePath = getCacheDir() + "/" + fileName;
				File file = new File(filePath);

				if (file.exists() && !file.delete()) {
				} else {
					try {
						InputStream inputStream = contentResolver.openInputStream(uri);
						OutputStream outputStream = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int length;
						while ((length = inputStream.read(buffer)) > 0) {
							outputStream.write(buffer, 0, length);
						}
						outputStream.close();
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				CListViewData mItem = new CListViewData();
				ArrayList<CMovieData> movies = new ArrayList<CMovieData>();
				
				CMovieData info = new CMovieData();
				
				info.setBitImg(null);
				info.setPath(filePath);
				info.setThumPath(filePath);
				info.setIsLocalFile(true);
				info.setId(null);
				info.setDelCode(null);		
				
				info.setDisplayName(fileName);
				
				movies.add(info);
				
				mItem.setName("FILE");
				mItem.setResData(movies);
				
				UploadImageTask(mItem);	
			}	
			
		}else if(requestCode == 8){
			// The recorder activity returns the file name and full path as extras.
			if (resultCode == RESULT_OK) {
				
				String curFileName 		= data.getStringExtra("GetFileName");
				String curDir			= data.getStringExtra("GetPath");
				CLog.d("TONE", "curFileName :: " + curFileName);
				CLog.d("TONE", "curDir :: " + curDir);
				
				CListViewData mItem = new CListViewData();
				ArrayList<CMovieData> movies = new ArrayList<CMovieData>();
				
				CMovieData info = new CMovieData();
				info.setBitImg(null);
				info.setPath(curDir);
				info.setThumPath(curDir);
				info.setIsLocalFile(true);
				info.setId(null);
				info.setDelCode(null);
				info.setDisplayName(curFileName);
				
				movies.add(info);
				
				mItem.setName("AUDIO");
				mItem.setResData(movies);
				
				UploadImageTask(mItem);
			}
		}else if(requestCode == 9){
			
			// A confirmed crop uploads each prepared item separately. A cancel deletes the
			// prepared files and reports each removed path through callBroadCast.
			if (resultCode == RESULT_OK) {
				for(int i=0; i<cropData.size(); i++){
					UploadImageTask(cropData.get(i));
				}
						
			} else {
				// 취소 시 크롭용 임시 파일 삭제
				if(cropData != null){
					for(int k=0; k<cropData.size(); k++){
						ArrayList<CMovieData> lists = cropData.get(k).getResData();
						
						for(int i=0; i<lists.size(); i++){
							File file = new File(lists.get(i).getPath());
							
							if(file.exists()){
								file.delete();
								callBroadCast(file.getAbsolutePath());
							}
							
						}
					}
				}
			}
			
			cropData.clear();
		}
	}
	
	ArrayList<CListViewData> cropData;
	/**
	 * Turns each selected URI string into a local path with ImageUtils and prepares one "IMAGE"
	 * item per path. The crop screen then opens as request 9; an empty or null selection does
	 * nothing.
	 */
	public void selectImageCropTrans(ArrayList<String> pathes) {
		
		if(pathes != null && pathes.size() > 0){
			
			if(cropData == null){
				cropData = new ArrayList<>();
			}else{
				cropData.clear();
			}
			
			ArrayList<String> mSelectPathlist = new ArrayList<>();
			
			for(int i=0; i<pathes.size(); i++){
				
				final ImageUtils imageUtils = new ImageUtils(this);				
				imageUtils.directSaveBool = false;
				imageUtils.setNoneScaleAndRotateUri(Uri.parse(pathes.get(i)));

				String path = imageUtils.getPath();
				mSelectPathlist.add(path);
				
				CListViewData mItem = new CListViewData();
				ArrayList<CMovieData> movies = new ArrayList<CMovieData>();
				
				CMovieData info = new CMovieData();
				
				info.setPath(path);
				// The display name is the last segment of the URI ImageUtils reports for that
				// image.
				info.setDisplayName(imageUtils.getUri().getLastPathSegment());
				movies.add(info);
				
				mItem.setName("IMAGE");
				mItem.setResData(movies);
				
				cropData.add(mItem);
			}
			
			Intent intent = new Intent(mContext, CropImageMainActivity.class);
			intent.putExtra("action", "ChattingActivity");
			intent.putStringArrayListExtra("ImagePathArray", mSelectPathlist);
			
			mAct.startActivityForResult(intent, 9);
		}
		
	}
	
	public void UploadImageTask(CListViewData mItem) {
		ArrayList<EncryptionFileNameVo> encrypList	= new ArrayList<EncryptionFileNameVo>();
		EncryptionFileNameVo fileVo = null;
		
		// Each source path becomes one EncryptionFileNameVo. Its encrypted name is filled in later
		// in the loop that writes the files.
		if (mItem != null) {
			ArrayList<CMovieData> movies = mItem.getResData();
			
			for (int i = 0; i < movies.size(); i++) {
				fileVo = new EncryptionFileNameVo();
				
				fileVo.setOrignalFileName(movies.get(i).getPath()); // 오리지널 파일 이름
				fileVo.setEncryptionFileName(""); // 바뀔 파일 이름
				encrypList.add(fileVo);
			}
		}

		double pictures_size = 0;

		// Adds up the available() byte counts of all files. A file that cannot be opened adds
		// nothing.
		for (int i=0; i<encrypList.size(); i++) {
			CLog.d("TONE", i + "   UPLOAD FILE INFO   :  " + encrypList.get(i));
		
			try {
				FileInputStream fis = new FileInputStream(encrypList.get(i).getOrignalFileName());
				try {
					pictures_size += fis.available();
					fis.close();
				} catch (IOException e) {
					CLog.d("TONE", e.toString());
				}
			} catch (FileNotFoundException e) {
				CLog.d("TONE", e.toString());
			}
			
		}
		
		// Bytes to megabytes. Example: 15,728,640 bytes is 15 MB, which is refused when the login
		// limit is 10.
		double total_size = (pictures_size / 1024) / 1024;

		// 등록 가능한 파일 사이즈와 비교함.
		if (total_size > Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getFileAttachSize())) {

			Toast.makeText(mContext, mContext.getResources().getString(R.string.You_can_not_send_an_attachment_is_too_large_Maximum_attachment_capacity) + "(" + ComPreference.getInstance().getLoginUserInfo().getFileAttachSize() + "MB)", Toast.LENGTH_LONG).show();

			return;
		}

		// The access timer is cancelled here and not restarted in this method. The next onResume
		// or history response starts it again.
		mAccessTimer.timerCancel();
		
		String orignalFileName 		= "";
		String encryptionFileName 	= "";
		String k = "";

		String filename 		= "";
			
		try { 
			filename = StringUtil.createFileName(ComPreference.getInstance().getLoginUserInfo().getUifUid());
			
			for (int i=0; i<encrypList.size(); i++) {
						
				k = (i + 1) + "";
				// Every file shares the base name and gets a 1-based index. Example: base NAME
				// with source "/cache/a.jpg" writes "/cache/NAME(1).enc1" next to it.
				encryptionFileName = filename + "(" + k + ").enc1";
				//---------------------------------------------------------------------------------
				fileVo = encrypList.get(i);
				
				orignalFileName 	= fileVo.getOrignalFileName();
				
				// With no "/" in the path, idx is -1 and the encrypted name has no directory.
				int idx = orignalFileName.lastIndexOf("/");
								
				fileVo.setEncryptionFileName(orignalFileName.substring(0, idx+1) + encryptionFileName);
				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				
				BufferedInputStream fis = new BufferedInputStream(new FileInputStream(fileVo.getOrignalFileName()));
				BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(fileVo.getEncryptionFileName()));
				
				byte[] data = new byte[2048];
				int read;

				// read x byte from input to bytearrayoutputstream until end
				while ((read = fis.read(data)) != -1) {
					bos.write(data, 0, read);
				}
				
				fis.close();
				
				//---------------------------------------------------------------------------------
				// 키 가져오기
				byte[] inbuf = null;

				// The key is derived from the encrypted file's name plus a random 8-byte salt. A
				// random 16-byte IV is used, and the output is salt, then IV, then ciphertext, so
				// it is 24 bytes longer than the ciphertext.
				String keyStr = AES256FileChiper.getFileNamePickupKey(encryptionFileName);

				byte[] saltStr = AES256FileChiper.genRandomKey(8);
				byte[] ivStr = AES256FileChiper.genRandomKey(16);
				byte[] digest = AES256FileChiper.getSaltDigest(keyStr, saltStr);
				
				ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
				
				bos1.write(saltStr);
				bos1.write(ivStr);
								
				inbuf = AES256FileChiper.getEncrypteFile(ivStr, digest, bos.toByteArray());
				
				bos.close();
				
				bos1.write(inbuf);
				
				bos1.writeTo(fos);
				
				bos1.close();

				fos.close();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			return;
		}		
		
		String mobileCode = Long.toString(System.currentTimeMillis());

		String serverURL = getServerUrl("/mobile/chat/insertChatFile");

		NetParams params1 = new NetParams();
		params1.setMsgWhat(REQ_SEND_ATTECH_FILE);
		params1.setUrl(serverURL);

		params1.setUifUid(super.getUifUid());
		params1.setMcrCode(mChatRoom.getMcrCode());
		params1.setMcrRoomType(mChatRoom.getMcrRoomType());
		params1.setMobileCode(mobileCode);
		params1.setFileType(mItem.getName());

		// Shows a placeholder under the same mobileCode. The REQ_SEND_ATTECH_FILE response then
		// adds the real message, either sent or failed.
		mService.addMyTempMessage(mItem.getName(), mobileCode);
		
		ArrayList<MultiParams> arrayLists = new ArrayList<MultiParams>();
		MultiParams multiParams = null;

		multiParams = new MultiParams("uifUid", super.getUifUid());
		arrayLists.add(multiParams);
		
		multiParams = new MultiParams("sstCode", "");
		arrayLists.add(multiParams);

		multiParams = new MultiParams("mcrCode", mChatRoom.getMcrCode());
		arrayLists.add(multiParams);

		multiParams = new MultiParams("mcrRoomType", mChatRoom.getMcrRoomType());
		arrayLists.add(multiParams);

		multiParams = new MultiParams("mobileCode", mobileCode);
		arrayLists.add(multiParams);

		multiParams = new MultiParams("fileType", mItem.getName());
		arrayLists.add(multiParams);

		// Uploads the encrypted files in encrypList with the multipart fields above. The response
		// returns to onHandlerMessage as REQ_SEND_ATTECH_FILE.
		RetrofitUploadEncryptProgressBarAsync rNet = new RetrofitUploadEncryptProgressBarAsync(mContext, mHandler, getServerUrl(), params1, getHeadersNetParams(mContext), arrayLists, encrypList, "file");
		rNet.execute();

	}

	 public void saveBitmapToFile(Bitmap bitmap, String filename) {
		File file = new File(filename);
		OutputStream out = null;
		try {
			// Writes the bitmap as JPEG at quality 100. OutOfMemoryError is caught too, and
			// addCamera runs whether or not the write worked.
			file.createNewFile();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
		} catch (OutOfMemoryError e) {
			System.gc();
			CLog.d("TONE", e.toString());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				CLog.d("TONE", e.toString());
			}
		}

		addCamera(filename, bitmap);
	}
	
	protected ImageUtils	mImageUtil;
	FileUtils mFileUtils;
	CMovieData mMovie;
	ArrayList<CListViewData> mItems;
	public ArrayList<CListViewData> getSelectItems() {
		return mItems;
	}
	
	public void addCamera(final String path, final Bitmap bitmap) {
		CLog.d("TONE", "addCamera()  :  " + path);
		
		// Only a group named "ALBUM" is counted and appended to, and it is left alone once it
		// holds 7 or more entries. setCamera always adds a new "IMAGE" group, so without an ALBUM
		// group each call appends another group.
		if (mItems != null && mItems.size() > 0) {
			int count = getPicturesCount("ALBUM");

			if (count > 6) {
				return;
			}

			if (count > 0) {
				for (int i = 0; i < mItems.size(); i++) {
					String name = mItems.get(i).getName();
					if (name.equalsIgnoreCase("ALBUM")) {
						
						ArrayList<CMovieData> movies = new ArrayList<CMovieData>();
						
						CMovieData info = new CMovieData();
						info.setBitImg(bitmap);
						info.setPath(path);
						
						movies.add(info);
						
						mItems.get(i).getResData().addAll(movies);
						break;
					}
				}
			} else {
				setCamera(path, bitmap);
			}
		} else {
			setCamera(path, bitmap);
		}

	}
	
	/**
	 * Returns the entry count of the first group whose name matches, ignoring case, or 0 when no
	 * group matches or mItems is null.
	 */
	public int getPicturesCount(String listName) {
		int count = 0;

		if (mItems == null) {
			return 0;
		}

		for (int i = 0; i < mItems.size(); i++) {
			String name = mItems.get(i).getName();
			if (name.equalsIgnoreCase(listName)) {
				count = mItems.get(i).getResData().size();
				break;
			}
		}

		return count;
	}
	
	public void setCamera(final String path, final Bitmap bitmap) {
		
		CListViewData mItem = new CListViewData();
		ArrayList<CMovieData> movies = new ArrayList<CMovieData>();
		
		CMovieData info = new CMovieData();
		info.setBitImg(bitmap);
		info.setPath(path);
		
		movies.add(info);
		
		mItem.setName("IMAGE");
		mItem.setResData(movies);
		
		mItems.add(mItem);
		
	}
	
	public String getPathFromUri(String contentUri) {
		
		Uri uri = Uri.parse(contentUri);
		String imagePath = "";
		try {
			// Reads the "_data" column of the first row. A null cursor, a missing column or an
			// empty result ends in the catch and returns "".
			Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
			cursor.moveToNext();
			imagePath = cursor.getString(cursor.getColumnIndex("_data"));
			cursor.close();
			
			CLog.d("TONE", "getPathFromUri() path :  " + imagePath);
		} catch (Exception e) {
			
			CLog.d("TONE", "getPathFromUri() error :  " + e.toString());
		}
		
		return imagePath;
	}

	public void initBackgroundColor(){
		
		LinearLayout upper_layout = (LinearLayout)findViewById(R.id.parent_layout);
		
		try {
			// Room look is stored as JSON under the room code. "COLOR" is a hex value with "#"
			// added, "ILLUST" is a drawable name, and "PHOTO" is a file path.
			JSONObject obj = JSONSharedPreferences.loadJSONObject(mContext, mChatRoom.getMcrCode());
			
			if(obj != null){
				
				String colorType = obj.getString("room_color_type").toString();
				String roomValue = obj.getString("room_value").toString();
				
				if(colorType.equals("COLOR")){
					upper_layout.setBackgroundColor(Color.parseColor("#" + roomValue));
					
					// The adapter's font color is refreshed for COLOR and ILLUST but not for
					// PHOTO.
					mAdapter.setBackGroundFontColor(backGroupColorWithFontColor());
					mAdapter.notifyDataSetChanged();
					
				}else if(colorType.equals("ILLUST")){
					
					int res_id = mContext.getResources().getIdentifier(roomValue, "drawable", mContext.getPackageName());
					
					upper_layout.setBackgroundDrawable(ContextCompat.getDrawable(mContext, res_id));
					
					mAdapter.setBackGroundFontColor(backGroupColorWithFontColor());
					mAdapter.notifyDataSetChanged();
					
				}else if(colorType.equals("PHOTO")){
					
					File file = new File(roomValue);
					Bitmap bitmap;
					try {
						FileInputStream in = new FileInputStream(file);
						bitmap = BitmapFactory.decodeStream(in);
						// A file that exists but cannot be decoded leaves the current background
						// unchanged; only a missing file falls back to the default color.
						if (bitmap != null) {
							BitmapDrawable mBitmapDrawable = new BitmapDrawable(bitmap);
							
							upper_layout.setBackgroundDrawable(mBitmapDrawable); 
							
						}
					} catch (FileNotFoundException e) {
						upper_layout.setBackgroundColor(Color.parseColor("#f0eff5"));
						CLog.d("TONE", e.toString());
					}
				}
			}else{
				upper_layout.setBackgroundColor(Color.parseColor("#f0eff5"));
			}
		} catch (JSONException e1) {
			upper_layout.setBackgroundColor(Color.parseColor("#f0eff5"));
		}
		
	}
	
	private String backGroupColorWithFontColor(){
		
		// Returns a six-digit hex string without "#". Listed COLOR values and ILLUST names give
		// "ffffff", and anything else, including no stored settings, gives "333333".
		String re = "333333";
		
		try {
			JSONObject obj = JSONSharedPreferences.loadJSONObject(mContext, mChatRoom.getMcrCode());
			
			if(obj != null){
				
				String colorType = obj.getString("room_color_type").toString();
				String roomValue = obj.getString("room_value").toString();
				
				if(colorType.equals("COLOR")){
					if(roomValue.equals("522f1f") || roomValue.equals("27314d") || roomValue.equals("353128")){
						re = "ffffff";
					}
				}else if(colorType.equals("ILLUST")){
					if(roomValue.equals("ilust03") || roomValue.equals("ilust13") || roomValue.equals("ilust14")
						|| roomValue.equals("ilust15") || roomValue.equals("ilust21") || roomValue.equals("ilust25")
						|| roomValue.equals("ilust26") || roomValue.equals("ilust27")){
						re = "ffffff";
					}
				}
			}
		} catch (JSONException e1) {
			CLog.d("TONE", e1.toString());
		}
		
		return re;
	}
	
	
/**
 * Callbacks from ChattingView and ChattingListAdapter into this activity. mOnClickEvent is the
 * only implementation shown.
 */
public interface ChatListlEvent {
	
	public void onSendBtnClick(String string);
	
	/**
	 * The type string becomes the upload's item name and so its fileType.
	 */
	public void onBtnSendMsgReTry(int pos, String type);
	
	public void onBtnSendMsgDel(int pos);
	
	public void onAlbumPictureClick();
	public void onAlbumMovieClick();
	public void onAlbumCameraTypeClick();
	
	public void onFileAttechClick();
	public void onVoiceAttechClick();
	
	public void onFindTextSearchClick(String string);
	public void onFindTextCancelClick();
	public void onFindTextUpClick();
	public void onFindTextDownClick();
	
	public void onHorizontalImageBackClick();
	/**
	 * "REQ_IMAGE_SELECT" opens the image gallery; any other value opens the video picker.
	 */
	public void onImageFullClick(String where);
	public void onHorizontalImageCropClick(ArrayList<String> arrayList);
	
	
	public void onAudioSendClick(String path, String name);
	
	
	/**
	 * The implementation passes the second and third arguments on as the "fileCode" and "uifUid"
	 * extras.
	 */
	public void onChatFeedClick(String position, String mcrCode, String uifUid);
	public void onChatNoticeBodyViewClick();
	public void onChatNoticeCloseViewClick();
	public void onChatNoticeViewDetailClick();
	
	public void onCharacterSendClick(String string, String fileCode);

	public void onChatDelete(int pos);
	
}

}
