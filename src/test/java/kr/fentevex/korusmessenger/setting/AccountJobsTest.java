/*
 * Exercises account, settings, alarm and mail jobs from the main screen through AppRunner. The
 * jobs are password change, the device list, logout, the screen lock code, alarm switches and
 * their notification channels, title colour and main-screen choices, the alarm list, and the mail
 * tab's pages. Tests that check persistence close the app and start a new AppRunner with the same
 * or another device ID. What they assert must therefore come from the server or stored
 * preferences, not from state held in memory. openSetting and backToMain move between the main
 * screen and settings, enter types on the lock keypad, and checked and backgroundOf read which
 * drawable resource a view was given.
 */
package kr.fentevex.korusmessenger.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import kr.fentevex.korusmessenger.AppRunner;
import kr.fentevex.korusmessenger.JobsTest;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.alarm.AlarmDetailActivity;
import kr.fentevex.korusmessenger.alarm.AlarmMainActivity;
import kr.fentevex.korusmessenger.login.LoginActivity;
import kr.fentevex.korusmessenger.login.NewDeviceActivity;
import kr.fentevex.korusmessenger.login.PasswordChangeActivity;
import kr.fentevex.korusmessenger.login.ScreenPasswdActivity;
import kr.fentevex.korusmessenger.messenger.ChatJobsTest;
import kr.fentevex.korusmessenger.service.MQTTService;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.tab.FentevexMailActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Account, settings, alarms and mail: each job from the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobsTest {

	/**
	 * Indexed by digit value, so the order must run 0 to 9 because enter uses c - '0' as the
	 * index.
	 */
	private static final int[] DIGITS = {R.id.number_screen_pw_0, R.id.number_screen_pw_1, R.id.number_screen_pw_2,
			R.id.number_screen_pw_3, R.id.number_screen_pw_4, R.id.number_screen_pw_5, R.id.number_screen_pw_6,
			R.id.number_screen_pw_7, R.id.number_screen_pw_8, R.id.number_screen_pw_9};

	/**
	 * Checks the password form's failures, then a successful change. A new login from a second
	 * device ID must be refused with the old password and let in with the new one.
	 */
	@Test
	public void aChangedPasswordLogsInNextTimeAndTheOldOneIsRefused() {
		logInToMain("user01", "korus1234", "device-user01");
		openSetting(R.id.txt_setting_password, PasswordChangeActivity.class);
		// Tapping with every field empty must give the please-enter-current-password toast. The
		// next try uses a mismatched confirmation ("summit27") and must give the no-match toast.
		app.tap(R.id.button_password_change);
		assertEquals(app.top().getString(R.string.login_please_enter_a_current_password), ShadowToast.getTextOfLatestToast());
		app.type(R.id.edittext_current_password, "korus1234");
		app.type(R.id.edittext_change_password, "summit26");
		app.type(R.id.edittext_rechange_password, "summit27");
		app.tap(R.id.button_password_change);
		assertEquals(app.top().getString(R.string.login_rechange_no_match), ShadowToast.getTextOfLatestToast());
		app.type(R.id.edittext_rechange_password, "summit26");
		app.tap(R.id.button_password_change);
		// The change goes through a confirmation dialog whose button carries the
		// profile_change_password text.
		assertTrue(app.tapText(app.top().getString(R.string.profile_change_password)));
		assertTrue(app.runUntilTop(SettingActivity.class, 10000));
		assertEquals(app.top().getString(R.string.login_password_has_been_changed), ShadowToast.getTextOfLatestToast());
		app.close();

		// the user's other device has to log in again
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01-tab");
		assertTrue(app.runUntil(() -> "Please check your ID and password.".equals(ShadowToast.getTextOfLatestToast()), 10000));
		app.close();
		logInToMain("user01", "summit26", "device-user01-tab");
	}

	/**
	 * Deletes one registered device from the list, then logs in with a new device ID. The deleted
	 * ID then gets NewDeviceActivity instead of the main screen.
	 */
	@Test
	public void aDeletedDeviceGetsTheNewDeviceScreenAtItsNextLogin() {
		logInToMain("user01", "korus1234", "device-user01");
		openSetting(R.id.txt_setting_device, NewDeviceActivity.class);
		assertTrue(app.runUntil(() -> app.visibleText().contains("Samsung Galaxy Tab S8"), 10000));
		ListView list = app.top().findViewById(R.id.activity_newdevice_listview);
		// Clicks delete on the second row. The waits that follow expect that row's device name to
		// vanish while the other listed device stays.
		list.getChildAt(1).findViewById(R.id.btn_device_delete).performClick();
		assertTrue(app.runUntil(() -> !app.visibleText().contains("Samsung Galaxy Tab S8"), 10000));
		assertTrue(app.visibleText().contains("Google Pixel 7"));
		app.close();

		// the freed place goes to a new device, so the deleted one finds all places taken
		logInToMain("user01", "korus1234", "device-user01-new");
		app.close();
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01-tab");
		assertTrue(app.runUntilTop(NewDeviceActivity.class, 15000));
	}

	/**
	 * Logging out through the confirmation must reach LoginActivity with no MQTTService left. A
	 * chat message then must produce no notification, and a fresh launch must stop at login
	 * without ever showing the main screen.
	 */
	@Test
	public void logOutStopsTheMessengerAndTheNextStartAsksToLogIn() throws Exception {
		logInToMain("user01", "korus1234", "device-user01");
		assertTrue(app.runUntil(() -> app.services().stream().anyMatch(s -> s instanceof MQTTService), 5000));
		openSetting(R.id.txt_setting_logout, null);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(LoginActivity.class, 10000));
		assertTrue(app.services().stream().noneMatch(s -> s instanceof MQTTService));
		// a message to the logged-out user reaches this phone no more
		ChatJobsTest.fromPhone("U0002", "device-user02", "/mobile/chat/chatEventSend", "mcrCode", "R0002", "mcrRoomType", "Y",
				"mcdContent", AES128NewChiper.AESEncryption("Are you still there?"), "mobileCode", "1");
		// Absence can't be waited for, so the test runs 3 s and then checks that no notification
		// appeared.
		app.run(3000);
		assertEquals(null, notification("Lee Seoyeon - Project Korus"));
		app.close();

		app = new AppRunner().launch();
		assertTrue(app.runUntilTop(LoginActivity.class, 15000));
		assertTrue(app.screens().stream().noneMatch(screen -> screen.startsWith("ChattingTabListActivity")));
	}

	/**
	 * Turning the lock on asks for the code twice. After that, return from home and a fresh launch
	 * both demand it, and a wrong code keeps the keypad up. Turning it off takes a confirmation
	 * plus the code, after which a launch goes straight to the main screen.
	 */
	@Test
	public void theScreenLockAsksForItsCodeOnReturnAndAtTheNextStartUntilTurnedOff() {
		logInToMain("user01", "korus1234", "device-user01");
		openSetting(R.id.txt_setting_screen_pw, SettingScreenPwdActivity.class);
		app.tap(R.id.linearScreenUsedYN);
		assertTrue(app.runUntilTop(ScreenPasswdActivity.class, 5000));
		enter("2468");
		enter("2468");
		assertTrue(app.runUntilTop(SettingScreenPwdActivity.class, 5000));
		assertEquals(app.top().getString(R.string.we_changed_the_password), ShadowToast.getTextOfLatestToast());
		backToMain();

		app.pressHome();
		app.bringToFront();
		assertTrue(app.screens().toString(), app.runUntilTop(ScreenPasswdActivity.class, 5000));
		enter("1357");
		assertTrue(app.top() instanceof ScreenPasswdActivity);
		// Four deletes clear the four wrong digits before the right code is typed.
		for (int i = 0; i < 4; i++) {
			app.tap(R.id.number_screen_pw_del);
		}
		enter("2468");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		app.close();

		app = new AppRunner().launch();
		assertTrue(app.runUntilTop(ScreenPasswdActivity.class, 15000));
		enter("2468");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));

		openSetting(R.id.txt_setting_screen_pw, SettingScreenPwdActivity.class);
		app.tap(R.id.linearScreenUsedYN);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(ScreenPasswdActivity.class, 5000));
		enter("2468");
		assertTrue(app.runUntilTop(SettingScreenPwdActivity.class, 5000));
		// The edit icon being GONE is the sign the lock is now off. The screen list is the failure
		// message.
		assertEquals(app.screens().toString(), View.GONE, app.top().findViewById(R.id.image_screen_pw_edit).getVisibility());
		app.close();
		app = new AppRunner().launch();
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		assertTrue(app.screens().stream().noneMatch(screen -> screen.startsWith("ScreenPasswdActivity")));
	}

	/**
	 * Three receive switches are turned off and saved with btn_right3. A second device ID must
	 * read them back from the server. Pushes then land on korus_default or korus_message by type,
	 * as asserted per item.
	 */
	@Test
	public void alarmSwitchesAreKeptByTheServerAndShowAsSetOnReturn() throws Exception {
		logInToMain("user01", "korus1234", "device-user01");
		openSetting(R.id.txt_setting_alarm, SettingAlarmActivity.class);
		assertTrue(app.runUntil(() -> checked(R.id.imageMessageReceive), 10000));
		app.tap(R.id.linearMessageReceive);
		app.tap(R.id.linearBizletterReceive);
		app.tap(R.id.linearSelectPollReceive);
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(SettingActivity.class, 10000));
		assertEquals(app.top().getString(R.string.Notification_settings_are_registered), ShadowToast.getTextOfLatestToast());
		app.close();

		// another device of the same user reads the switches from the server
		logInToMain("user01", "korus1234", "device-user01-tab");
		openSetting(R.id.txt_setting_alarm, SettingAlarmActivity.class);
		app.run(1500);
		// The message switch was turned off here and the newsfeed one left alone, so the server
		// copy must show exactly that.
		assertFalse(checked(R.id.imageMessageReceive));
		assertTrue(checked(R.id.imageNewsfeedReceive));

		// what is switched off arrives without sound (the default channel), the rest with it
		awaitListening("U0001", "device-user01-tab");
		ChatJobsTest.fromPhone("U0002", "device-user02", "/mobile/message/sendMessage", "targetUids", "U0001",
				"title", "Parking", "message", "Gate two is closed.", "mobileCode", "1");
		assertTrue(app.runUntil(() -> "korus_default".equals(channel("Lee Seoyeon: Parking")), 10000));
		server.raiseAlarm("U0001", "TYPE1", "Your leave needs a signature", "Lee Seoyeon", "");
		assertTrue(app.runUntil(() -> "korus_default".equals(channel("Your leave needs a signature")), 10000));
		server.raiseAlarm("U0001", "TYPE2", "The office is closed on Monday", "Admin", "");
		assertTrue(app.runUntil(() -> "korus_message".equals(channel("The office is closed on Monday")), 10000));
		// The poll's end date is a week after the run date, so it always lies in the future. Its
		// content goes through AES128NewChiper.AESEncryption like the chat text.
		ChatJobsTest.fromPhone("U0002", "device-user02", "/mobile/poll/insertPoll", "bandCode", "", "targetType", "S",
				"pollContent", AES128NewChiper.AESEncryption("Coffee or tea?"), "pollItems", "[\"Coffee\",\"Tea\"]",
				"pollEndDate", LocalDate.now().plusDays(7).toString(), "pollSelectType", "N", "pollOpenYn", "Y");
		assertTrue(app.runUntil(() -> "korus_default".equals(channel("Lee Seoyeon posted a poll.")), 10000));
	}


	/**
	 * Picks the fourth title colour, then the chat main screen and the tile style. It checks the
	 * main action bar's drawn colour and that each choice shows as the selected radio image on
	 * return.
	 */
	@Test
	public void theChosenTitleColourMainScreenAndStyleShowAsChosen() {
		logInToMain("user01", "korus1234", "device-user01");
		openSetting(R.id.txt_setting_title_color, SettingTitleColorActivity.class);
		((GridView) app.top().findViewById(R.id.gridview_title_color)).performItemClick(null, 3, 3);
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(SettingActivity.class, 5000));
		backToMain();
		assertEquals(0xff2b5797, titleBarColor());

		openSetting(R.id.txt_setting_main_screen, SettingMainScreenActivity.class);
		app.tap(R.id.linearChatMain);
		assertEquals(app.top().getString(R.string.saved), ShadowToast.getTextOfLatestToast());
		app.tap(R.id.linear_left);
		openSetting(R.id.txt_setting_main_style, SettingMainStyleActivity.class);
		app.tap(R.id.linear_mainscreen_tile_style);
		app.tap(R.id.linear_left);
		openSetting(R.id.txt_setting_main_screen, SettingMainScreenActivity.class);
		assertEquals(R.drawable.community_make_radio_over, backgroundOf(R.id.imageChatMain));
		assertEquals(R.drawable.community_make_radio, backgroundOf(R.id.imageNewfeedMain));
		app.tap(R.id.linear_left);
		openSetting(R.id.txt_setting_main_style, SettingMainStyleActivity.class);
		assertEquals(R.drawable.community_make_radio_over, backgroundOf(R.id.image_mainscreen_tile_style));
	}

	/**
	 * The main screen's alarm counter must read "2", and opening an alarm must load its page for
	 * msgId A0001. Read all, confirmed, must hide the counter. A pushed alarm's notification must
	 * then open the list with that alarm in it.
	 */
	@Test
	public void alarmsListOpenAreReadAllAndAPushedOneShowsAsANotificationThatOpensThem() {
		logInToMain("user01", "korus1234", "device-user01");
		// The screen list is only the failure message. contentEquals compares the counter's
		// CharSequence text with "2".
		assertTrue(app.screens().toString(), app.runUntil(() -> "2".contentEquals(((TextView) app.top().findViewById(R.id.txt_menu_alarm)).getText()), 10000));
		app.tap(R.id.layout_menu_alarm);
		assertTrue(app.runUntilTop(AlarmMainActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("The office is closed on Friday"), 10000));
		assertTrue(app.tapText("Your leave request was approved"));
		assertTrue(app.runUntilTop(AlarmDetailActivity.class, 5000));
		WebView page = app.top().findViewById(R.id.webview_fentevex_mail);
		assertTrue(app.runUntil(() -> "http://127.0.0.1:18080/mobile/alimi/page?msgId=A0001".equals(shadowOf(page).getLastLoadedUrl()), 10000));
		app.tap(R.id.linear_left);
		assertTrue(app.tapText(app.top().getString(R.string.alarm_read_all)));
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		app.run(1000);
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.top().findViewById(R.id.fram_menu_alarm).getVisibility() == View.GONE, 10000));

		openSetting(R.id.txt_setting_alarm, SettingAlarmActivity.class);
		awaitListening("U0001", "device-user01");
		server.raiseAlarm("U0001", "TYPE1", "Your expense report needs a receipt", "Lee Seoyeon", "");
		assertTrue(app.runUntil(() -> app.tapNotification("Your expense report needs a receipt"), 10000));
		assertTrue(app.runUntilTop(AlarmMainActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Your expense report needs a receipt"), 10000));
	}

	/**
	 * One company's user gets its mail-site login page in the main SSO web view and another in
	 * FentevexMailActivity. A user of a company without a mail site leaves the SSO web view's last
	 * loaded URL empty.
	 */
	@Test
	public void theMailTabIsGivenTheCompanysMailSiteAndACompanyWithoutOneGetsNoAddress() {
		app = new AppRunner().logIn("Campus One University", "user05", "korus7890", "device-user05");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		WebView mail = app.top().findViewById(R.id.webview_fentevex_sso);
		assertTrue(shadowOf(mail).getLastLoadedUrl().startsWith("https://m.campus01.example/pom/uf/LoginCtr/lginPass.do?__sId="));
		app.tap(R.id.img_main_logo);
		assertTrue(app.runUntilTop(FentevexMailActivity.class, 5000));
		assertTrue(shadowOf((WebView) app.top().findViewById(R.id.webview_korusmail)).getLastLoadedUrl()
				.startsWith("https://m.site01.example/pom/uf/LoginCtr/lginPass.do?__sId="));
		app.close();

		logInToMain("user01", "korus1234", "device-user01");
		assertEquals("", shadowOf((WebView) app.top().findViewById(R.id.webview_fentevex_sso)).getLastLoadedUrl());
	}

	/** The channel of the app's notification that shows this text, or null. */
	private static String channel(String text) {
		// Null when no notification with this text is shown, so runUntil can wait on an equals
		// check without a null check.
		Notification shown = notification(text);
		return shown == null ? null : shown.getChannelId();
	}

	private void logInToMain(String id, String password, String device) {
		// Each call starts a new AppRunner and fails with the screen list if the main screen is
		// not on top within 15 s.
		app = new AppRunner().logIn("Korus Co.", id, password, device);
		assertTrue(app.screens().toString(), app.runUntilTop(ChattingTabListActivity.class, 15000));
	}

	/** From the main screen: the settings button, then the row; screen is where the row leads (null: it stays). */
	private void openSetting(int row, Class<? extends Activity> screen) {
		// The settings button is tapped only when the settings list is not already on top. This
		// lets a call follow a back from a setting screen without leaving settings.
		if (!(app.top() instanceof SettingActivity)) {
			app.tap(R.id.imagebutton_menu_setting);
			assertTrue(app.runUntilTop(SettingActivity.class, 5000));
		}
		app.tap(row);
		// A null screen is for rows such as logout that open a dialog over the settings list
		// instead of a new activity.
		if (screen != null) {
			assertTrue(app.runUntilTop(screen, 5000));
		}
	}

	private void backToMain() {
		// Taps the back area every 200 ms until the main screen is on top.
		while (!(app.top() instanceof ChattingTabListActivity)) {
			app.tap(R.id.linear_left);
			app.run(200);
		}
	}

	private void enter(String code) {
		for (char c : code.toCharArray()) {
			// Each character must be '0' to '9'; anything else indexes outside DIGITS. For
			// example, "2468" taps DIGITS[2], [4], [6] and [8].
			app.tap(DIGITS[c - '0']);
		}
		// Gives the keypad 300 ms to act on the last digit before the caller checks the top
		// screen.
		app.run(300);
	}

	private boolean checked(int image) {
		// A view counts as checked only when its background came from checkbox_over.
		return backgroundOf(image) == R.drawable.checkbox_over;
	}

	private int backgroundOf(int id) {
		Drawable background = app.top().findViewById(id).getBackground();
		// Returns 0 when a view has no background, which matches no drawable resource. Otherwise
		// it returns the resource ID the shadow recorded when the drawable was loaded.
		return background == null ? 0 : shadowOf(background).getCreatedFromResId();
	}

	/** The colour of the main screen's action bar as drawn. */
	private int titleBarColor() {
		// Finds the platform action_bar_container by identifier and reads its private mBackground
		// field through reflection. It expects that background to be a ColorDrawable.
		View bar = app.top().getWindow().getDecorView().findViewById(
				app.top().getResources().getIdentifier("action_bar_container", "id", "android"));
		return ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor();
	}
}
