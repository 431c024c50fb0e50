/*
 * Lets the user choose which screen the app opens as its main screen, and stores that choice as a
 * class-name string under the "main_screen" preference. onCreate applies the optional
 * secure-window flag, the layout and the base-class title bar, then calls init. init binds ten
 * radio images and ten clickable rows, wires each row to mainScreenImageChange with its own screen
 * name, and then marks the stored choice. mainScreenImageChange both redraws the radios and writes
 * the preference, so each tap saves at once with no separate save step.
 */
package kr.fentevex.korusmessenger.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;

public class SettingMainScreenActivity extends ExActivity{
	
	/**
	 * Tap targets, one per selectable screen; each listener passes a fixed name that must match
	 * one branch of mainScreenImageChange.
	 */
	LinearLayout linearNewsfeedMain,linearCommunityMain,linearChatMain ,
				 linearMessageMain,linearOrganizationMain,linearFriendMain,
				 linearSurveyMain,linearNoticeMain,linearSettingMain, linearGroupMain;
	
	/**
	 * Radio indicators matching the rows above; mainScreenImageChange highlights at most one of
	 * them.
	 */
	ImageView imageNewfeedMain,imageCommunityMain, imageChatMain, imageMessageMain,
			  imageOrganizationMain,imageFriendMain,
			  imageSurveyMain,imageNoticeMain,imageSettingMain, imageGroupMain;
	
	private Context mContext;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Boolean.parseBoolean gives true only for "true" in any letter case, so any other
		// resource text leaves screenshots allowed; with true, FLAG_SECURE blocks screenshots and
		// screen capture of this window.
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) 
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_setting_main_screen);
		mContext = SettingMainScreenActivity.this;
		
		super.init(this);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.activity_main_scrren_settings), "SETTING_MAIN_SCREEN");
		
		// Runs after setContentView because init looks up views with findViewById, and those
		// lookups need the inflated layout.
		init();
		
	}
	
	@Override
	protected void onEventTitleBarClick(int type) {
		
		// Only event type 0 is handled, and it closes the screen; other title-bar events do
		// nothing here.
		switch (type) {
		case 0:
			finish();
			break;
		}
	}	

	/**
	 * 초기화 작업
	 * */
	private void init(){
		
		// These images must be bound before the final mainScreenImageChange call at the end of
		// init, because that method resets every one of them.
		imageNewfeedMain = (ImageView) findViewById(R.id.imageNewfeedMain);
		imageCommunityMain = (ImageView) findViewById(R.id.imageCommunityMain);
		imageChatMain = (ImageView) findViewById(R.id.imageChatMain);
		imageMessageMain = (ImageView) findViewById(R.id.imageMessageMain);
		imageOrganizationMain = (ImageView) findViewById(R.id.imageOrganizationMain);
		imageFriendMain = (ImageView) findViewById(R.id.imageFriendMain);
		imageSurveyMain = (ImageView) findViewById(R.id.imageSurveyMain);
		imageNoticeMain = (ImageView) findViewById(R.id.imageNoticeMain);
		imageSettingMain = (ImageView) findViewById(R.id.imageSettingMain);
		imageGroupMain = (ImageView) findViewById(R.id.imageGroupMain);
		
		linearNewsfeedMain = (LinearLayout) findViewById(R.id.linearNewsfeedMain);
		linearNewsfeedMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing true shows the "saved" toast, because this call comes from a user tap.
				mainScreenImageChange("NewsFeedActivity", true);
			}
		});
		linearCommunityMain = (LinearLayout) findViewById(R.id.linearCommunityMain);
		linearCommunityMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainScreenImageChange("BandMainActivity", true);
			}
		});
		linearChatMain = (LinearLayout) findViewById(R.id.linearChatMain);
		linearChatMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainScreenImageChange("MessengerActivity", true);
			}
		});
		linearMessageMain = (LinearLayout) findViewById(R.id.linearMessageMain);
		linearMessageMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainScreenImageChange("MsgBoxActivity", true);
			}
		});
		linearOrganizationMain = (LinearLayout) findViewById(R.id.linearOrganizationMain);
		linearOrganizationMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainScreenImageChange("OrganizationActivity", true);
			}
		});
		linearFriendMain = (LinearLayout) findViewById(R.id.linearFriendMain);
		linearFriendMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainScreenImageChange("FriendListActivity", true);
			}
		});
		linearSurveyMain = (LinearLayout) findViewById(R.id.linearSurveyMain);
		linearSurveyMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainScreenImageChange("PollActivity", true);
			}
		});
		linearNoticeMain = (LinearLayout) findViewById(R.id.linearNoticeMain);
		linearNoticeMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainScreenImageChange("NoticeMainActivity", true);
			}
		});
		linearSettingMain = (LinearLayout) findViewById(R.id.linearSettingMain);
		linearSettingMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainScreenImageChange("SettingActivity", true);
			}
		});
		linearGroupMain = (LinearLayout) findViewById(R.id.linearGroupMain);
		linearGroupMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainScreenImageChange("GroupListActivity", true);
			}
		});
		
		// An empty stored value falls back to the news feed choice; for example, on first use ""
		// becomes "NewsFeedActivity".
		String mainAtivity = ComPreference.getInstance().getConfigValue("main_screen");
		if (mainAtivity.equals("")) {
			mainAtivity = "NewsFeedActivity";
		}
		// false suppresses the toast when the screen opens, but the call still writes the value
		// back, so an empty preference is stored as "NewsFeedActivity" after the first visit.
		mainScreenImageChange(mainAtivity, false);
	}
	
	/**
	 * 메인화면 설정 이미지 체크 
	 * @param class_name 저장할 액티비티명
	 * @param is_saved_toast 저장 완료 토스트 표시 여부
	 * */
	public void mainScreenImageChange(String class_name, boolean is_saved_toast){
		
		// Every indicator is reset to the plain drawable first, so only the matched one ends up
		// highlighted; a name that matches no branch leaves all ten plain but is still saved.
		imageNewfeedMain.setBackgroundResource(R.drawable.community_make_radio);
		imageCommunityMain.setBackgroundResource(R.drawable.community_make_radio);
		imageChatMain.setBackgroundResource(R.drawable.community_make_radio);
		imageMessageMain.setBackgroundResource(R.drawable.community_make_radio);
		imageOrganizationMain.setBackgroundResource(R.drawable.community_make_radio);
		imageFriendMain.setBackgroundResource(R.drawable.community_make_radio);
		imageSurveyMain.setBackgroundResource(R.drawable.community_make_radio);
		imageNoticeMain.setBackgroundResource(R.drawable.community_make_radio);
		imageSettingMain.setBackgroundResource(R.drawable.community_make_radio);
		imageGroupMain.setBackgroundResource(R.drawable.community_make_radio);
		
		// null and "" are treated like the news feed choice. Matching is exact and case-sensitive,
		// so "BandMainActivity" highlights imageCommunityMain, but "bandmainactivity" highlights
		// nothing.
		if (class_name == null || class_name.equals("") || class_name.equals("NewsFeedActivity")) 		 imageNewfeedMain.setBackgroundResource(R.drawable.community_make_radio_over);
		else if(class_name.equals("BandMainActivity")) 		imageCommunityMain.setBackgroundResource(R.drawable.community_make_radio_over);
		else if(class_name.equals("MessengerActivity")) 	imageChatMain.setBackgroundResource(R.drawable.community_make_radio_over);
		else if(class_name.equals("MsgBoxActivity")) 			imageMessageMain.setBackgroundResource(R.drawable.community_make_radio_over);
		else if(class_name.equals("OrganizationActivity")) 	imageOrganizationMain.setBackgroundResource(R.drawable.community_make_radio_over);
		else if(class_name.equals("FriendListActivity")) 				imageFriendMain.setBackgroundResource(R.drawable.community_make_radio_over);
		else if(class_name.equals("PollActivity"))				imageSurveyMain.setBackgroundResource(R.drawable.community_make_radio_over);
		else if(class_name.equals("NoticeMainActivity")) 				imageNoticeMain.setBackgroundResource(R.drawable.community_make_radio_over);
		else if(class_name.equals("SettingActivity")) 				imageSettingMain.setBackgroundResource(R.drawable.community_make_radio_over);
		else if(class_name.equals("GroupListActivity")) 				imageGroupMain.setBackgroundResource(R.drawable.community_make_radio_over);

		// 설정저장
		ComPreference.getInstance().setConfigValue("main_screen", class_name);
		
		// The toast is shown only for taps; mContext is this activity, set in onCreate before
		// init.
		if (is_saved_toast) {
			Toast.makeText(mContext, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
		}
		
		
	}

	/**
	 * This screen ignores handler messages from the base activity.
	 */
	@Override
	protected void onHandlerMessage(Message msg) {
		
	}
}
