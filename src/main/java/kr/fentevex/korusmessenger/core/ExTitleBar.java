/*
 * Drives a shared top title bar inside an activity. It looks up the bar's views and hides them,
 * then shows or hides the back slot, image slots, text slots, logo and alarm tab for a given
 * screen name string. Calls must follow this order: construct with a Context, call onInitTitleBar
 * with the activity that holds the layout, call onCreateTitleBar to set the title, bar visibility
 * and click callback, then call setActName to pick a button layout. Every tap on a bar view goes
 * through one shared listener that reports a fixed numeric index to the stored callback, and
 * setArarmCount updates the unread alarm badge.
 */
package kr.fentevex.korusmessenger.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.util.view.URLProfileImageView;

public class ExTitleBar {

	/**
	 * Only keeps the context. Every view field stays null until onInitTitleBar runs, so calling
	 * setButton, setActName, setArarmCount or setTitleBackGround before it ends in a
	 * NullPointerException.
	 */
	public ExTitleBar(Context context) {
		mContext = context;
	}

	// 안읽은 알람
	FrameLayout fram_tab_alarm;
	/**
	 * These are the alarm tab button, its badge frame and its count text. The frame is what
	 * setArarmCount shows or hides. The button itself is made visible only by the CHAT_TAB_MAIN
	 * layout and reports index 8 when tapped.
	 */
	RelativeLayout btn_tab_ararm;
	TextView txt_tab_alarm_count;
	/**
	 * Writes the count text first, then hides the badge frame when the string is exactly "0" and
	 * shows it for anything else. For example, "3" shows the badge reading 3, while "0" stores the
	 * text but hides the frame. Strings such as "00" or " 0" still show the badge, and a null item
	 * fails on the equals call after setText has run.
	 */
	public void setArarmCount(String item) {
		txt_tab_alarm_count.setText(item);
		if(item.equals("0") || item.equals("0")) {
			fram_tab_alarm.setVisibility(View.GONE);
		} else {
			fram_tab_alarm.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * These are the containers and images of the bar slots. linear_left is the back slot,
	 * linear_right1 and linear_right2 are image slots, tbtnRight3 and tbtnRight5 pair with the
	 * labels txtRight3 and txtRight5, and btn_right4 is a further slot. The containers, not the
	 * images, carry the click listener.
	 */
	LinearLayout linear_topTitleSubject;
	LinearLayout linear_left;
	ImageView img_left;
	LinearLayout linear_right1;
	ImageView img_right1;
	LinearLayout linear_right2;
	ImageView img_right2;
	LinearLayout tbtnRight3;
	ImageView img_right3;
	Button btn_public_gubun;

	LinearLayout btn_right4;
	LinearLayout tbtnRight5;
	ImageView img_right5;
	FrameLayout btn_frame_right4;
	TextView txtRight4;

	/**
	 * The logo is shown in place of the title by the chat tab layouts and hidden again by the
	 * alarm layouts.
	 */
	ImageView top_logo;
	URLProfileImageView top_company_logo;

	/**
	 * Stores the screen name and immediately rebuilds the bar through setButton, so it must come
	 * after onInitTitleBar.
	 */
	public void setActName(String actname) {
		mActName = actname;
		setButton();
	}


	/**
	 * Only stores the screen name, without calling setButton. The visible bar keeps its previous
	 * layout until setButton or setActName runs.
	 */
	public void setActNameAlarm(String actname, String alarmCount) {
		mActName = actname;
	}

	/**
	 * The label of the fifth slot is written only by the calendar detail layouts.
	 */
	TextView txtRight5;

	/**
	 * Sets a view's background by decoding a raw resource stream into a BitmapDrawable, so the
	 * result is a plain bitmap drawable built from the stream. Being static, it needs no title bar
	 * instance. Any exception is logged under the tag TONE and the stream is closed if it was
	 * opened; the view then keeps its previous background.
	 */
	public static void backImg(Context mContext, View view, int image) {
		InputStream stream = null;
		try {
			stream = mContext.getApplicationContext().getResources()
					.openRawResource(image);
			view.setBackgroundDrawable(new BitmapDrawable(stream));
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
				}
			}
		}
	}

	/**
	 * Applies the layout for mActName through two independent if-else chains, both of which are
	 * evaluated, matching case-insensitively. A null name, or a name found in neither chain,
	 * changes nothing except the back image. Each branch touches only the views it names, and any
	 * view it skips keeps the state left by onInitTitleBar or an earlier call. For example, going
	 * from NEWSFEED_WRITE to TIMELINE_LIST leaves the text slot showing its post label. Names must
	 * match as spelled, such as CHATTTING.
	 */
	public void setButton() {
		// The back image is reset on every call, whatever the name.
		img_left.setBackgroundResource(R.drawable.selector_top_btn_back);

		// MAIN hides the back slot and instead shows the second right slot carrying the back
		// selector image.
		if ("MAIN".equalsIgnoreCase(mActName)) {
			linear_left.setVisibility(View.GONE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.VISIBLE);
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_back);
		} else if ("NEWSFEED_LIST".equalsIgnoreCase(mActName)) {
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			backImg(mContext, img_right1, R.drawable.selector_top_btn_useradd);
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_write);
		} else if ("PROFILE_MODIFY".equalsIgnoreCase(mActName)) {
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.post));
		} else if ("BAND_MEMBER_LEADER_DELEGATE".equalsIgnoreCase(mActName)) {
			linear_left.setVisibility(View.VISIBLE);
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(
					R.string.delegate));
		} else if ("BAND_MEMBER_LEADER_ADD".equalsIgnoreCase(mActName)) {
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.add));
		} else if ("BAND_POLL_WRITE".equalsIgnoreCase(mActName)) {
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			img_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.post));
		} else if ("BAND_CREATE".equalsIgnoreCase(mActName)
				|| "BAND_CALENDAR_WRITE".equalsIgnoreCase(mActName)
				|| "BAND_CALENDAR_WRITE_ALARM".equalsIgnoreCase(mActName)
				|| "FRIEND_MANAGER_CREATE".equalsIgnoreCase(mActName)
				|| "FRIEND_MANAGER_GROUP_CREATE".equalsIgnoreCase(mActName)
				|| "NOTICE_WRITE".equalsIgnoreCase(mActName)
				) {
			// These six creation and writing screens share the post label on the third slot.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.post));
		} else if ("NEWSFEED_WRITE".equalsIgnoreCase(mActName)) {
			{
				linear_left.setVisibility(View.VISIBLE);
				linear_right1.setVisibility(View.GONE);
				linear_right2.setVisibility(View.GONE);
				tbtnRight3.setVisibility(View.VISIBLE);
				txtRight3.setVisibility(View.VISIBLE);
				txtRight3.setText(mContext.getResources().getString(
						R.string.post));
			}
		} else if ("MSGBOX_WRITE".equalsIgnoreCase(mActName)) {
			// Message writing uses the send_message label. The next two branches follow the same
			// pattern with the complete and share labels.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(
					R.string.send_message));
		}
		else if ("ORG_CHAT_INVITE_LIST".equalsIgnoreCase(mActName)) {
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(
					R.string.complete));
		}
		else if ("NEWSFEED_SHARE_WRITE".equalsIgnoreCase(mActName)) {
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(
					R.string.share));
		} else if ("LOGIN_NEWDEVICE".equalsIgnoreCase(mActName)
				|| "MESSENGER_MAIN".equalsIgnoreCase(mActName)
                || "FRIEND_LIST".equalsIgnoreCase(mActName)
                || "ORG_LIST".equalsIgnoreCase(mActName)) {
			// These four screens show only the back slot. The text slot is not touched, so it
			// keeps its earlier state.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
		}else if("NEWSFEED_MODIFY".equalsIgnoreCase(mActName)){ //FEED 수정 페이지 수정 버튼
			// Feed editing shows the second right slot with the write image, which reports index
			// 2.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.VISIBLE);
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_write);
		}else if ("NEWSFEED_MY_DETAIL".equalsIgnoreCase(mActName)
				|| "BAND_BOARD_DETAIL".equalsIgnoreCase(mActName)
				|| "BAND_POLL_DETAIL".equalsIgnoreCase(mActName)
				|| "BAND_NOTICE_DETAIL".equalsIgnoreCase(mActName)) {
			// These four detail screens show the more image in the second right slot.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.VISIBLE);
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_more);
		} else if ("TIMELINE_LIST".equalsIgnoreCase(mActName)) {
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);

		} else if ("FILE_SEARCH".equalsIgnoreCase(mActName)
				|| "NEWSFEED_DETAIL_NOT_AUTH".equalsIgnoreCase(mActName)
                || "NEWSFEED_LIKE_USER_LIST".equalsIgnoreCase(mActName)
				|| "FRIEND_DETAIL".equalsIgnoreCase(mActName)
                || "MSGBOX_GROUP_LIST".equalsIgnoreCase(mActName)
				|| "NEWSFEED_DETAIL".equalsIgnoreCase(mActName)
                || "NEWSFEED_FRIEND_LIST".equalsIgnoreCase(mActName)
				|| "MSGBOX_FILE_LIST".equalsIgnoreCase(mActName)
                || "ALBUM".equalsIgnoreCase(mActName)
				|| "MOVIE".equalsIgnoreCase(mActName)
				|| "CHATTTING_USER_LIST".equalsIgnoreCase(mActName)
				|| "BAND_SEARCH".equalsIgnoreCase(mActName)
				|| "BAND_MANAGER".equalsIgnoreCase(mActName)
				|| "SETTINGS_SCREEN_LOCK".equalsIgnoreCase(mActName)
				|| "BAND_BOARD_DETAIL_YOUR".equalsIgnoreCase(mActName)
				) {
			// These fifteen screens show only the back slot and leave the text slots as they were.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
		} else if ("FILE_SEARCH_MORE".equalsIgnoreCase(mActName)) {
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.VISIBLE);
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_more);
		} else if ("MSGBOX_HISTORY_LIST".equalsIgnoreCase(mActName)) {
			// This is the only branch of the first chain that shows the first right slot, here
			// with the group image.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.VISIBLE);
			linear_right2.setVisibility(View.GONE);
			img_right1.setBackgroundResource(R.drawable.top_btn_group);
		}

		// The second chain starts here and is checked even after a match above. Its names do not
		// repeat any of the first chain's names, so at most one branch applies in total.
		if ("MSGBOX_RECEIVE".equalsIgnoreCase(mActName)
				|| "MSGBOX_SEND".equalsIgnoreCase(mActName)) {
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			backImg(mContext, img_right2, R.drawable.top_btn_message_send);
		} else if ("MSGBOX_LIST".equalsIgnoreCase(mActName)
                || "CHAT_ROOM_LIST".equalsIgnoreCase(mActName)) {
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_useradd);
		} else if ("CHATTTING".equalsIgnoreCase(mActName)) {
			// The chat room shows all three slots: back at index 0, the magnifier at index 1 and
			// the menu at index 2.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.VISIBLE);
			linear_right2.setVisibility(View.VISIBLE);
			img_right1.setBackgroundResource(R.drawable.selector_top_btn_magnifier);
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_menu);
		} else if ("GALLEY".equalsIgnoreCase(mActName)
				|| "CHATROOMCOLOR".equalsIgnoreCase(mActName)
				|| "CHATROOMILUST".equalsIgnoreCase(mActName)
				) {
			// These picker screens label the third slot with the choose string.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.choose));
		} else if ("BAND_MAIN".equalsIgnoreCase(mActName)) {
			// Hides every slot except the back slot, including the text slot and its label. It
			// also gives the fourth slot the settings background while leaving that slot hidden.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.GONE);
			txtRight3.setVisibility(View.GONE);
			btn_right4.setVisibility(View.GONE);
			btn_right4.setBackgroundResource(R.drawable.selector_top_btn_set);
		} else if ("BAND_TAB_POLL_NO_APPEND".equalsIgnoreCase(mActName)
				|| "BAND_TAB_MEMBER_NO_APPEND".equalsIgnoreCase(mActName)) {
			// The poll and member tabs with the NO_APPEND suffix get the add image in the second
			// right slot.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.VISIBLE);
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_add);
		} else if ("DEFAULT".equalsIgnoreCase(mActName)) {
			// DEFAULT is also the initial value of mActName. It hides the back slot and both image
			// slots but does not touch the text slots.
			linear_left.setVisibility(View.GONE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
		}
		else if ("AUDIO_ATECH".equalsIgnoreCase(mActName)) {
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.attachments));
		} else if ("SETTINGS".equalsIgnoreCase(mActName)
				|| "NOTICE_MAIN".equalsIgnoreCase(mActName)
				|| "POLL_MAIN".equalsIgnoreCase(mActName)
				|| "CHATROOMMAIN".equalsIgnoreCase(mActName)
				|| "ATTECH_FILE".equalsIgnoreCase(mActName)
				|| "IMAGEVIEW".equalsIgnoreCase(mActName)
				) {
			// These six names hide the third slot's container but leave the visibility of
			// txtRight3 unchanged.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.GONE);
		}
		else if ("SETTING_ALARM".equalsIgnoreCase(mActName)) {
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(
					R.string.post));
		}else
		if (
				"SETTING_IMAGE_SIZE".equalsIgnoreCase(mActName)
				|| "SETTING_FONT_SIZE".equalsIgnoreCase(mActName)
				|| "SETTING_NEWDEVICE".equalsIgnoreCase(mActName)
				|| "NOTICE_DETAIL".equalsIgnoreCase(mActName)
				||"SETTING_MAIN_SCREEN".equalsIgnoreCase(mActName)
				|| "SETTING_MAIN_STYLE".equalsIgnoreCase(mActName)
				) {
			// These six settings and notice screens repeat the same rule: back slot shown, image
			// slots and third slot container hidden.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.GONE);
		}else if ("FRIEND_MANAGER".equalsIgnoreCase(mActName)) {

			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			// Both image slots are hidden, but the second one still receives the group image.
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_group);
		} else if ("FRIEND_MANAGER_GROUP_LIST".equalsIgnoreCase(mActName)) {

			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.GONE);
			txtRight3.setVisibility(View.GONE);
			backImg(mContext, img_right2, R.drawable.main_friendset_btn_tile_over);

		} else if ("CHAT_TAB_MAIN".equalsIgnoreCase(mActName)) {

			// The chat tab home swaps the title for the logo, hides the back slot, shows the alarm
			// tab button and puts the settings image in the second right slot. The count badge
			// inside the alarm tab is governed separately by setArarmCount.
			top_logo.setVisibility(View.VISIBLE);
			tsubject.setVisibility(View.GONE);
			linear_left.setVisibility(View.GONE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.VISIBLE);
			btn_tab_ararm.setVisibility(View.VISIBLE);
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_set);
		}
		else  if ("CHAT_TAB_FRIEND_LIST".equalsIgnoreCase(mActName) || "CHAT_TAB_ORGANIZATION".equalsIgnoreCase(mActName)
			|| "CHAT_TAB_CHATTING_LIST".equalsIgnoreCase(mActName) || "CHAT_TAB_MORE_LIST".equalsIgnoreCase(mActName)
			|| "CHAT_TAB_SETTING_LIST".equalsIgnoreCase(mActName) || "CHAT_TAB_MESSAGE".equalsIgnoreCase(mActName)
				) {
			// 상단 탭 클릭시 버튼 visible
			top_logo.setVisibility(View.VISIBLE);
			// The other chat tabs also hide the subject container. They do not touch the alarm tab
			// button, so it stays as CHAT_TAB_MAIN left it.
			linear_topTitleSubject.setVisibility(View.GONE);
			tsubject.setVisibility(View.GONE);
			linear_left.setVisibility(View.GONE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.VISIBLE);
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_set);
		} else
			 if ("GROUP_MAIN".equalsIgnoreCase(mActName)) { // 커뮤니티 메인 > 메뉴 버튼 활성화
					// The community main screen shows the more image in the second right slot.
					linear_left.setVisibility(View.VISIBLE);
					linear_right1.setVisibility(View.GONE);
					linear_right2.setVisibility(View.VISIBLE);
					img_right2.setBackgroundResource(R.drawable.selector_top_btn_more);
		}  else if ("BAND_MEMBER_ALERT_LEAVE".equalsIgnoreCase(mActName)) {// 그룹 멤버 창에서 커뮤니티 멤버 탈퇴
					// Leaving a community puts the request-a-leave label on the third slot.
					linear_left.setVisibility(View.VISIBLE);
					linear_right1.setVisibility(View.GONE);
					linear_right2.setVisibility(View.GONE);
					tbtnRight3.setVisibility(View.VISIBLE);
					txtRight3.setVisibility(View.VISIBLE);
					txtRight3.setText(mContext.getResources().getString(R.string.community_request_a_leave));
		}

		else if("PASSWORD_CHANGE".equalsIgnoreCase(mActName)){
			// Left-aligns the title text and hides every button slot. Tapping the title still
			// reports index 0. Nothing else in this class resets the gravity, so the left
			// alignment stays for later names on the same bar.
			tsubject.setGravity(Gravity.LEFT);
			linear_left.setVisibility(View.GONE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.GONE);
			txtRight3.setVisibility(View.GONE);
		}
		else if ("CROP_IMAGE".equalsIgnoreCase(mActName)) { // 이미지 업로드 창 (프로필 수정 및 쪽지 보냈을 때 사진 선택)
			// The two crop screens differ only in the label of the third slot: the profile image
			// label here, the image send label below.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.image_profile));
		} else if ("CROP_IMAGE_SEND".equalsIgnoreCase(mActName)) { // 이미지 업로드 창 (프로필 수정 및 쪽지 보냈을 때 사진 선택)
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.image_send));
		} else if ("BAND_INVITE_MEMBER".equalsIgnoreCase(mActName)) { // 커뮤니티 멤버 초대
			// Inviting members uses the member invite label on the third slot.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.community_member_invite));
		} else if ("BAND_SETTING".equalsIgnoreCase(mActName)) { // 커뮤니티 초대 목록
			// Both image slots are hidden here, though each receives an image.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			img_right1.setBackgroundResource(R.drawable.selector_top_btn_magnifier);
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_set);
		} else if ("BAND_TAB_SETTING".equalsIgnoreCase(mActName)
				|| "BAND_TAB_CALENDAR".equalsIgnoreCase(mActName)
					|| "BAND_TAB_POLL".equalsIgnoreCase(mActName)
					|| "BAND_TAB_MEMBER".equalsIgnoreCase(mActName)
					) { // 커뮤니티 설정, 채팅방, 게시판, 알럼, 투표, 멤버
			// These four community tabs hide the image slots and set the settings image on the
			// second one.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_set);
		} else if ("BAND_TAB_CHAT".equalsIgnoreCase(mActName)) { // 커뮤니티 설정, 채팅방, 게시판, 알럼, 투표, 멤버
			// The community chat tab shows the group image at index 1 and the magnifier at index
			// 2.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.VISIBLE);
			linear_right2.setVisibility(View.VISIBLE);
			img_right1.setBackgroundResource(R.drawable.top_btn_group_over);
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_magnifier);
		} else if ("BAND_TAB_BOARD_LIST".equalsIgnoreCase(mActName)) { // 커뮤니티 설정, 채팅방, 게시판, 알럼, 투표, 멤버
			// The board list shows only the first right slot with the group image. The second slot
			// stays hidden despite receiving the magnifier.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.VISIBLE);
			linear_right2.setVisibility(View.GONE);
			img_right1.setBackgroundResource(R.drawable.top_btn_group_over);
			img_right2.setBackgroundResource(R.drawable.selector_top_btn_magnifier);
		} else if ("ARARM_MAIN".equalsIgnoreCase(mActName)) { // 알람 메인
			// The two alarm screens are the only branches that bring back the subject container
			// and subject and hide the logo again after a chat tab branch changed them. The main
			// alarm screen adds a read-all label on the third slot.
			top_logo.setVisibility(View.GONE);
			linear_topTitleSubject.setVisibility(View.VISIBLE);
			tsubject.setVisibility(View.VISIBLE);
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.alarm_read_all));
		} else if ("ARARM_DETAIL".equalsIgnoreCase(mActName)) { // 알람 디테일
			top_logo.setVisibility(View.GONE);
			linear_topTitleSubject.setVisibility(View.VISIBLE);
			tsubject.setVisibility(View.VISIBLE);
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.GONE);
		} else if ("BAND_ALARM_SETTING".equalsIgnoreCase(mActName)) { // 알람 등록
			// Alarm registration and the media player below use the post and attachments labels on
			// the third slot.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.post));
		} else if ("MEDIA_PLAY".equalsIgnoreCase(mActName)) { // 미디어 플레이어
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.attachments));
		} else if ("CHAT_FEED_TAB_LIST".equalsIgnoreCase(mActName)) { // 그룹 포스트 - 디폴트 선택 (타입 선택)
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.GONE);
			txtRight3.setVisibility(View.GONE);
			txtRight3.setText(mContext.getResources().getString(R.string.send_message));
		} else if ("SAY_CHAT_ROOM".equalsIgnoreCase(mActName)) { // 세이봇 채팅방 선택
			// The assistant room picker uses the choose label. The next two branches use the post
			// label and the reply label.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.choose));
		} else if ("SAY_CHAT_WEKLY".equalsIgnoreCase(mActName)
				|| "SAY_CHAT_REQMATERIAL".equalsIgnoreCase(mActName)) { // 세이봇 주간일지 작성 세이봇 요청서류 작성
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.post));
		} else if ("SAY_RES_METERIAL".equalsIgnoreCase(mActName)) { // 세이봇 것토록 작성
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.saybot_reply));
		} else if ("TITLECOLOR".equalsIgnoreCase(mActName)) { // 타이틀 커스텀
			// The title colour screen reuses the profile image label on the third slot.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.image_profile));
		} else if ("CALENDAR_DETAIL".equalsIgnoreCase(mActName)) { // 캘린더 상세
			// The calendar detail uses two text slots: delete at index 3 and modify at index 5.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			tbtnRight5.setVisibility(View.VISIBLE);
			txtRight5.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.deleted));
			txtRight5.setText(mContext.getResources().getString(R.string.modify));
		} else if ("CALENDAR_DETAIL_YOUR".equalsIgnoreCase(mActName)) { // 캘린더 상세 (본인 로그인 ID)
			// Shows only the modify label in the fifth slot, hiding the third.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.GONE);
			txtRight3.setVisibility(View.GONE);
			tbtnRight5.setVisibility(View.VISIBLE);
			txtRight5.setVisibility(View.VISIBLE);
			txtRight5.setText(mContext.getResources().getString(R.string.modify));
		} else if ("CALENDAR_DETAIL_YOUR_NONE".equalsIgnoreCase(mActName)) { // 캘린더 상세 (본인 로그인 ID)
			// Shows the decline and fix schedule labels in the third and fifth slots.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.VISIBLE);
			txtRight3.setVisibility(View.VISIBLE);
			tbtnRight5.setVisibility(View.VISIBLE);
			txtRight5.setVisibility(View.VISIBLE);
			txtRight3.setText(mContext.getResources().getString(R.string.Decline_schedule));
			txtRight5.setText(mContext.getResources().getString(R.string.Fixed_schedule));
		} else if ("CALENDAR_DETAIL_YOUR_CANCEL".equalsIgnoreCase(mActName)) { // 캘린더 상세 (본인 로그인 ID)
			// Hides both text slots, leaving only the back slot.
			linear_left.setVisibility(View.VISIBLE);
			linear_right1.setVisibility(View.GONE);
			linear_right2.setVisibility(View.GONE);
			tbtnRight3.setVisibility(View.GONE);
			txtRight3.setVisibility(View.GONE);
			tbtnRight5.setVisibility(View.GONE);
			txtRight5.setVisibility(View.GONE);
		}

	}

	/**
	 * Resolves a drawable resource through ContextCompat using the stored context.
	 */
	public Drawable getDrawableIcon(int iconid) {
		return ContextCompat.getDrawable(mContext, iconid);
	}

	// for touch event
	public void onCreateTitleBar(boolean isVisible, String name,
			ExActivity.EventTitleBar event) {
		// Each guard returns before anything changes. With an uninitialised bar or a null event,
		// the callback is not stored, and the previous title and visibility remain.
		if (tlayTopTitleBar == null)
			return;

		if (tsubject == null)
			return;

		if (event == null)
			return;

		// onTopClick calls this callback without checking it, so this method must have run before
		// the user can tap the bar.
		mEvent = event;

		// Only this method shows or hides the whole bar; setButton never changes the root view.
		if (isVisible) {
			tlayTopTitleBar.setVisibility(View.VISIBLE);
		} else {
			tlayTopTitleBar.setVisibility(View.GONE);
		}

		tsubject.setText(name);
	}

	// title back ground cusumize setting

	public void setTitleBackGround() {
		// Initialises the preference singleton with the context before reading from it. The stored
		// title_back_color is then used when present and non-empty.
		ComPreference.getInstance().init(mContext);

		if (ComPreference.getInstance().getConfigValue("title_back_color") != null && !ComPreference.getInstance().getConfigValue("title_back_color").equals("")) {
			String color = ComPreference.getInstance().getConfigValue("title_back_color");
			// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
			// IllegalArgumentException for anything else, so a malformed stored value ends this
			// method with that exception.
			tlayTopTitleBar.setBackgroundColor(Color.parseColor(color));
		} else {
			// With no usable stored value, the default colour is applied and written back. The
			// next call therefore takes the stored-value branch with the same colour.
			tlayTopTitleBar.setBackgroundColor(Color.parseColor("#19202a"));
			ComPreference.getInstance().setConfigValue("title_back_color", "#19202a");
		}
	}

	/**
	 * This is the root of the bar. onInitTitleBar hides it, and only onCreateTitleBar shows it
	 * again.
	 */
	LinearLayout tlayTopTitleBar;
	TextView tsubject, txtRight3;

	Context mContext;
	/**
	 * Starts as DEFAULT, which setButton maps to the branch hiding the back slot and both image
	 * slots.
	 */
	String mActName = "DEFAULT";
	ExActivity.EventTitleBar mEvent;

	/**
	 * Compares the tapped view by identity against the stored fields and passes a fixed index: 0
	 * for the back slot and the title text, 1 and 2 for the image slots, 3, 4 and 5 for the third,
	 * fourth and fifth slots, 8 for the alarm tab and 9 for btn_public_gubun. No view reports 6 or
	 * 7, and a view outside the list triggers no callback.
	 */
	View.OnClickListener onTopClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == linear_left) {
				mEvent.onClickTitleButon(0);
			} else if (v == tsubject) {
				mEvent.onClickTitleButon(0);
			} else if (v == linear_right1) {
				mEvent.onClickTitleButon(1);
			} else if (v == linear_right2) {
				mEvent.onClickTitleButon(2);
			} else if (v == tbtnRight3) {
				mEvent.onClickTitleButon(3);
			} else if (v == btn_right4) {
				mEvent.onClickTitleButon(4);
			} else if (v == tbtnRight5) {
				mEvent.onClickTitleButon(5);
			} else if (v == btn_tab_ararm) {
				mEvent.onClickTitleButon(8);
			} else if (v == btn_public_gubun) {
				mEvent.onClickTitleButon(9);
			}

		}
	};

	/**
	 * Looks up each bar view in the activity's layout, attaches the shared listener to the
	 * tappable ones and hides most of them. Each screen starts from an empty bar, so setButton
	 * mainly has to reveal what it needs.
	 */
	public void onInitTitleBar(Activity activity) {

		tlayTopTitleBar = activity.findViewById(R.id.topTitleBar);
		// The whole bar starts hidden and appears only when onCreateTitleBar is called with
		// isVisible true.
		tlayTopTitleBar.setVisibility(View.GONE);

		linear_topTitleSubject = activity.findViewById(R.id.linear_topTitleSubject);

		tsubject = activity.findViewById(R.id.topTitleSubject);
		tsubject.setOnClickListener(onTopClick);

		// This must come after tlayTopTitleBar is assigned above, because the colour is applied to
		// that view.
		setTitleBackGround();

		linear_left = (LinearLayout) activity.findViewById(R.id.linear_left);
		linear_left.setOnClickListener(onTopClick);
		linear_left.setVisibility(View.GONE);
		img_left = (ImageView) activity.findViewById(R.id.img_left);

		linear_right1 = (LinearLayout) activity.findViewById(R.id.linear_right1);
		linear_right1.setOnClickListener(onTopClick);
		linear_right1.setVisibility(View.GONE);
		img_right1 = (ImageView) activity.findViewById(R.id.img_right1);

		linear_right2 = (LinearLayout) activity.findViewById(R.id.linear_right2);
		linear_right2.setOnClickListener(onTopClick);
		linear_right2.setVisibility(View.GONE);
		img_right2 = (ImageView) activity.findViewById(R.id.img_right2);

		tbtnRight3 = (LinearLayout) activity.findViewById(R.id.btn_right3);
		tbtnRight3.setOnClickListener(onTopClick);
		tbtnRight3.setVisibility(View.GONE);
		img_right3 = (ImageView) activity.findViewById(R.id.img_right3);
		txtRight3 = (TextView) activity.findViewById(R.id.txt_right3);
		txtRight3.setVisibility(View.GONE);

		// The fourth slot and its frame both start hidden. Only the slot itself receives the
		// listener.
		btn_right4 = (LinearLayout) activity.findViewById(R.id.btn_right4);
		btn_right4.setOnClickListener(onTopClick);
		btn_right4.setVisibility(View.GONE);
		btn_frame_right4 = (FrameLayout) activity.findViewById(R.id.btn_frame_right4);
		btn_frame_right4.setVisibility(View.GONE);
		txtRight4 = (TextView) activity.findViewById(R.id.txtRight4);

		top_logo = (ImageView) activity.findViewById(R.id.top_logo);
		top_logo.setVisibility(View.GONE);


		// The alarm badge frame is not hidden here; its visibility is left to setArarmCount.
		btn_tab_ararm = (RelativeLayout)activity.findViewById(R.id.btn_tab_ararm);
		fram_tab_alarm = (FrameLayout) activity.findViewById(R.id.fram_tab_alarm);
		txt_tab_alarm_count = (TextView) activity.findViewById(R.id.txt_tab_alarm_count);
		btn_tab_ararm.setVisibility(View.GONE);
		btn_tab_ararm.setOnClickListener(onTopClick);

		// The fifth slot and its label start hidden and are shown only by the calendar detail
		// layouts.
		tbtnRight5 = (LinearLayout) activity.findViewById(R.id.btn_right5);
		tbtnRight5.setOnClickListener(onTopClick);
		tbtnRight5.setVisibility(View.GONE);
		img_right5 = (ImageView) activity.findViewById(R.id.img_right5);
		txtRight5 = (TextView) activity.findViewById(R.id.txt_right5);
		txtRight5.setVisibility(View.GONE);

	}

}
