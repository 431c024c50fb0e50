/*
 * Drives the logged-in app under Robolectric to check its background work. It covers whether an
 * MQTTService instance is among the running services as the app goes to home and back and the
 * server restarts, and how server-raised alarms and chat or band posts become notifications with a
 * count and a launcher badge. It also covers FCM token and data intents fed through
 * FcmBroadcastProcessor, the popup shown with the screen off, and starts from BOOT_COMPLETED
 * broadcasts. Each test begins by replacing the inherited app field with a fresh AppRunner. Every
 * raiseAlarm follows an awaitListening call for the same user and device ID or token. The helpers
 * read Robolectric shadow state: sent broadcasts, posted notifications and running services.
 */
package kr.fentevex.korusmessenger.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import kr.fentevex.korusmessenger.AppRunner;
import kr.fentevex.korusmessenger.JobsTest;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.alarm.AlarmMainActivity;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.intro.NotificationLightActivity;
import kr.fentevex.korusmessenger.messenger.ChatJobsTest;
import kr.fentevex.korusmessenger.setting.SettingActivity;
import kr.fentevex.korusmessenger.stub.StubServer;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;

import com.google.firebase.messaging.FcmBroadcastProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's background: MQTTService's life, the start at boot, FCM and the notifications. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends JobsTest {

	/**
	 * The same action is registered for a launcher in the badge test and matched in badge(), so
	 * both uses must stay the same string.
	 */
	private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
	/**
	 * The service must leave the running services on home and come back in front. After the server
	 * is stopped and started on the same ports, it must drop out within 10 s and return only after
	 * another home and front cycle. An alarm raised then must still become a tappable
	 * notification.
	 */
	@Test
	public void theServiceStopsInTheBackgroundAndAfterTheBrokerRestartsAndStartsAgainInFront() throws Exception {
		logIn("user01", "korus1234", "device-user01");
		assertTrue(app.runUntil(this::serviceRuns, 5000));
		app.pressHome();
		assertTrue(app.runUntil(() -> !serviceRuns(), 5000));
		app.bringToFront();
		assertTrue(app.runUntil(this::serviceRuns, 5000));

		// Restarting on the same HTTP and MQTT ports breaks the live broker connection. The next
		// assert expects the service to end rather than stay running.
		server.stop();
		server.start(StubServer.HTTP_PORT, StubServer.MQTT_PORT);
		assertTrue(app.runUntil(() -> !serviceRuns(), 10000));
		app.pressHome();
		// Leaves the app in the background for 1.5 s before it is brought back.
		app.run(1500);
		app.bringToFront();
		assertTrue(app.runUntil(this::serviceRuns, 5000));
		// Puts a screen of the app on top so the alarm can show. The boot test notes that with no
		// screen open a push shows nothing.
		app.tap(R.id.imagebutton_menu_setting);
		assertTrue(app.runUntilTop(SettingActivity.class, 5000));
		awaitListening("U0001", "device-user01");
		server.raiseAlarm("U0001", "NOTICE", "Fire drill at 3", "Admin", "");
		// tapNotification serves as the wait condition, so the loop ends only once a notification
		// with this text exists and the tap succeeds.
		assertTrue(app.runUntil(() -> app.tapNotification("Fire drill at 3"), 10000));
	}

	/**
	 * Four notifications pile up: two alarms, a chat message and a band post. The last one carries
	 * number 4 and the badge broadcast reaches 4. Reading the alarms and backing out to the main
	 * screen must then leave no notifications, a stored badger of "0" and a badge of 0.
	 */
	@Test
	public void notificationsCountUpOnTheBadgeATapOpensTheAlarmsAndTheMainScreenClearsThem() throws Exception {
		// a launcher that takes ShortcutBadger's default badge broadcast
		ResolveInfo launcher = new ResolveInfo();
		// Makes the package manager resolve the BADGE intent to this launcher package, so the
		// app's badge broadcast has a receiver. badge() later filters on the same package name.
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = launcher.resolvePackageName = "com.android.launcher3";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);
		logIn("user01", "korus1234", "device-user01");
		app.tap(R.id.imagebutton_menu_setting);
		assertTrue(app.runUntilTop(SettingActivity.class, 5000));
		awaitListening("U0001", "device-user01");
		server.raiseAlarm("U0001", "NOTICE", "Fire drill at 3", "Admin", "");
		assertTrue(app.runUntil(() -> notification("Fire drill at 3") != null, 10000));
		// Lee Seoyeon writes in a chat room and posts in a band, both of which Kim Minjun is in
		ChatJobsTest.fromPhone("U0002", "device-user02", "/mobile/chat/chatEventSend", "mcrCode", "R0002", "mcrRoomType", "Y",
				"mcdContent", AES128NewChiper.AESEncryption("Are you coming?"), "mobileCode", "1");
		assertTrue(app.runUntil(() -> notification("Lee Seoyeon - Project Korus") != null, 10000));
		// Chat and band notifications both carry the app name as title, so the sender and room
		// appear only in the text.
		assertEquals("Korus Messenger", notification("Lee Seoyeon - Project Korus").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		ChatJobsTest.fromPhone("U0002", "device-user02", "/mobile/band/insertBandTalk", "bandCode", "B0001", "tbtContent", "Bring water.");
		assertTrue(app.runUntil(() -> notification("Lee Seoyeon posted in Korus Hiking Club.") != null, 10000));
		assertEquals("Korus Messenger", notification("Lee Seoyeon posted in Korus Hiking Club.").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		server.raiseAlarm("U0001", "NOTICE", "Lunch is at noon", "Admin", "");
		assertTrue(app.runUntil(() -> notification("Lunch is at noon") != null, 10000));
		// The number counts every notification so far, including the chat and band ones, not just
		// the alarms.
		assertEquals(4, notification("Lunch is at noon").number);
		// The badge comes from a separate broadcast, so it is waited for rather than read once
		// after the notification.
		assertTrue(app.runUntil(() -> badge() == 4, 5000));

		assertTrue(app.tapNotification("Lunch is at noon"));
		assertTrue(app.runUntilTop(AlarmMainActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Lunch is at noon"), 10000));
		// Backs out one screen every 300 ms until the main screen is on top. The asserts below
		// expect that arrival to clear the notifications and the badge.
		while (!(app.top() instanceof ChattingTabListActivity)) {
			app.tap(R.id.linear_left);
			app.run(300);
		}
		assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
		assertEquals("0", ComPreference.getInstance().getBadger());
		assertEquals(0, badge());
	}

	/**
	 * A NEW_TOKEN intent must store the token under registration_id. The later awaitListening uses
	 * that token in place of the device ID, so the alarm reaching a notification shows the
	 * subscription follows the new token.
	 */
	@Test
	public void aNewFcmTokenIsKeptByTheServerAndThePushesFollowIt() {
		logIn("user01", "korus1234", "device-user01");
		app.tap(R.id.imagebutton_menu_setting);
		assertTrue(app.runUntilTop(SettingActivity.class, 5000));
		String token = "fcm-token-0123456789abcdef";
		// as Google Play services hands a new token to the app's receiver (a high-priority start)
		new FcmBroadcastProcessor(RuntimeEnvironment.getApplication()).process(new Intent("com.google.firebase.messaging.NEW_TOKEN")
				.putExtra("token", token).addFlags(Intent.FLAG_RECEIVER_FOREGROUND));
		assertTrue(app.runUntil(() -> token.equals(ComPreference.getInstance().getConfigValue("registration_id")), 10000));
		awaitListening("U0001", token);
		server.raiseAlarm("U0001", "NOTICE", "Fire drill at 3", "Admin", "");
		assertTrue(app.runUntil(() -> notification("Fire drill at 3") != null, 10000));
	}

	@Test
	public void anFcmDataMessageShowsItsNotification() {
		logIn("user01", "korus1234", "device-user01");
		app.tap(R.id.imagebutton_menu_setting);
		assertTrue(app.runUntilTop(SettingActivity.class, 5000));
		// The extras form a data message with cmd "alarm". Tapping the resulting notification must
		// open AlarmMainActivity.
		new FcmBroadcastProcessor(RuntimeEnvironment.getApplication()).process(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("cmd", "alarm").putExtra("msgId", "A0001").putExtra("title", "Fire drill at 3").putExtra("alram", "Y")
				.putExtra("pushCode", "F-1-U0001").addFlags(Intent.FLAG_RECEIVER_FOREGROUND));
		assertTrue(app.runUntil(() -> app.tapNotification("Fire drill at 3"), 10000));
		assertTrue(app.runUntilTop(AlarmMainActivity.class, 5000));
	}

	/**
	 * Two back presses close the main screen, leaving top() null. A data message with cmd
	 * "message" must still post its notification with no activity alive.
	 */
	@Test
	public void anFcmMessageWhileNoScreenOfTheAppIsOpenShowsItsNotification() {
		logIn("user01", "korus1234", "device-user01");
		app.run(1500);
		app.top().onBackPressed();	// the main screen closes on a second back
		app.top().onBackPressed();
		assertTrue(app.runUntil(() -> app.top() == null, 5000));
		// Lee Seoyeon's message, as Google Play services hands its data message to the app
		new FcmBroadcastProcessor(RuntimeEnvironment.getApplication()).process(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("cmd", "message").putExtra("uifUid", "U0002").putExtra("mCode", "M0009").putExtra("title", "Lee Seoyeon: Review")
				.putExtra("alram", "Y").putExtra("pushCode", "F-2-U0001").addFlags(Intent.FLAG_RECEIVER_FOREGROUND));
		assertTrue(app.runUntil(() -> notification("Lee Seoyeon: Review") != null, 10000));
	}

	@Test
	public void withTheScreenOffThePopupShowsAndItsOpenGoesWhereTheNotificationGoes() throws Exception {
		logIn("user01", "korus1234", "device-user01");
		awaitListening("U0001", "device-user01");
		// The PowerManager shadow reports the screen off, which is the case where the
		// NotificationLightActivity popup must appear.
		shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		// Lee Seoyeon invites Kim Minjun to her band: the invitation waits in the community tab
		ChatJobsTest.fromPhone("U0002", "device-user02", "/mobile/band/requestJoin", "bandCode", "B0010", "targetUids", "U0001");
		assertTrue(app.runUntilTop(NotificationLightActivity.class, 10000));
		app.tap(R.id.noti_open);
		// Index 4 of the main view pager is the page the invitation leads to.
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingTabListActivity
				&& ((ViewPager) app.top().findViewById(R.id.viewpager_chat_main)).getCurrentItem() == 4, 5000));
	}

	/**
	 * A new AppRunner is started without logging in, so only what the first login stored remains.
	 * Two boot broadcasts must still give a working subscription. Once korus_config is cleared, a
	 * boot must start no MQTTService within 2 s.
	 */
	@Test
	public void atBootTheServiceSubscribesForTheStoredUserAndWithNoneNothingRuns() {
		logIn("user01", "korus1234", "device-user01");
		app.close();

		app = new AppRunner();
		boot();
		boot();	// a second start while the first connects (as the restart alarm's) keeps the one connection
		awaitListening("U0001", "device-user01");
		server.raiseAlarm("U0001", "NOTICE", "Fire drill at 3", "Admin", "");
		// the push arrives on the device's own topic (no screen is open, so it shows nothing)
		assertTrue(app.runUntil(() -> ComPreference.getInstance().getConfigValue("/U0001/device-user01").endsWith("-U0001"), 10000));
		app.close();

		// commit() writes synchronously, so the stored user is gone before the next AppRunner
		// boots.
		RuntimeEnvironment.getApplication().getSharedPreferences("korus_config", Context.MODE_PRIVATE).edit().clear().commit();
		app = new AppRunner();
		boot();
		app.run(2000);
		assertTrue(!serviceRuns());
	}

	/** The count of the last badge broadcast that ShortcutBadger sent to the launcher. */
	private int badge() {
		// Scans the sent broadcasts from newest to oldest, so the latest matching count wins. For
		// counts sent as 1, 2, 3, 4 it returns 4. It returns -1 when none matches, which keeps
		// "never sent" apart from a real 0.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (BADGE.equals(sent.get(i).getAction()) && "com.android.launcher3".equals(sent.get(i).getPackage())) {
				return sent.get(i).getIntExtra("badge_count", -1);
			}
		}
		return -1;
	}

	private NotificationManager manager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * True when any running service is an MQTTService, whatever else runs.
	 */
	private boolean serviceRuns() {
		return app.services().stream().anyMatch(s -> s instanceof MQTTService);
	}

	private void boot() {
		// Sends the same action the system broadcasts after the device starts, so the app's
		// receivers for it run.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
	}

	/**
	 * Replaces app, logs in for the given user and device, and fails unless the main screen is on
	 * top within 15 s.
	 */
	private void logIn(String id, String password, String device) {
		app = new AppRunner();
		app.logIn("Korus Co.", id, password, device);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
	}
}
