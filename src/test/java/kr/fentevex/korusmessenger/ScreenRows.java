/*
 * Helpers for tests that open screens one by one. loggedIn seeds the stored session through the
 * ComPreference singleton and the app's shared preferences. row and inDialog build four-slot
 * arrays of screen class, view id, intent and dialog flag, and openEach consumes those arrays in
 * order. loggedIn has to run before openEach so each screen starts with a session, and each row's
 * intent is retargeted at its screen just before launch.
 */
package kr.fentevex.korusmessenger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.Serializable;

import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the screen-opening tests share: the logged-in session, their rows and the loop that opens each row's screen. */
public final class ScreenRows {

	private ScreenRows() {
	}

	/** Stores the session LoginActivity stores after a successful login, and returns the application. */
	public static Context loggedIn() {
		Context app = RuntimeEnvironment.getApplication();
		ComPreference pref = ComPreference.getInstance();
		// init binds the singleton to the application and has to come before every setter below.
		pref.init(app);
		UserInfo me = new UserInfo();
		me.setUifUid("U0001");
		me.setUifCode("C0001");
		me.setUifName("Kim Minsu");
		me.setUifTopClassCode("KORUS");
		me.setCcmTopClassName("Korus");
		me.setCgpName("Mobile");
		me.setUifKind("U");
		me.setUbsStatus("ON");
		me.setUifOpenYn("Y");
		me.setUifMaxGroup("10");
		me.setUifMaxBuddy("500");
		me.setMsgAttachCnt("5");
		me.setMsgAttachSize("10");
		me.setFileAttachSize("10");
		pref.setLoginUserInfo(me);
		pref.setConfigValue("usr_display_id", "minsu");
		pref.setConfigValue("uifUid", "U0001");
		pref.setConfigValue("registration_id", "device-user01");
		pref.setConfigValue("image_size", "1280");
		pref.setConfigValue("font_size", "14.0");
		pref.setConfigValue("uifKind", "U");
		pref.setConfigValue("topics", "[{\"topicId\":\"T0001\"}]");
		app.getSharedPreferences("TONE", Context.MODE_PRIVATE).edit().putBoolean("TONE_ISAUTHYN", true).commit();
		return app;
	}

	/** A screen, a view of its layout and the intent its callers send it. */
	public static Object[] row(Class<? extends Activity> screen, int viewId, Intent intent) {
		// Slot 3 starts false, and inDialog flips it in place.
		return new Object[] {screen, viewId, intent, false};
	}

	/** A screen, a view of its layout and an intent holding the given name/value extras. */
	public static Object[] row(Class<? extends Activity> screen, int viewId, Object... extras) {
		Intent intent = new Intent();
		// Extras alternate name then value, so an odd count throws on the last index and every
		// value must be Serializable. For ("k", "v") the loop runs once, with i = 0.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
		}
		return row(screen, viewId, intent);
	}

	/** The row's view is looked for in the dialog its screen shows instead of in its layout. */
	public static Object[] inDialog(Object[] row) {
		// Mutates and returns the same array, so it can wrap a row expression inline.
		row[3] = true;
		return row;
	}

	/** Opens each row's screen, lets the refused requests come back, and checks it stays open showing the row's view. */
	public static void openEach(Object[]... rows) throws InterruptedException {
		for (Object[] r : rows) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) r[0];
			String name = screen.getSimpleName();
			// Cleared for each row so getLatestDialog below can only return a dialog this screen
			// showed.
			ShadowDialog.reset();
			Activity activity;
			try {
				// setClass mutates the row's own intent to target the screen, and setup drives the
				// activity through create, start and resume.
				activity = Robolectric.buildActivity(screen, ((Intent) r[2]).setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				// The refused requests to 127.0.0.1 come back from OkHttp's threads as arg1 101: let them arrive.
				for (int i = 0; i < 10; i++) {
					// Ten rounds of 100 ms give the background threads about a second of real
					// time, and each idle runs what they posted to the main looper.
					Thread.sleep(100);
					shadowOf(Looper.getMainLooper()).idle();
				}
			} catch (RuntimeException e) {
				// Wrapped so that the failure names the screen.
				throw new AssertionError(name + " throws while opening", e);
			}
			assertFalse(name + " finished", activity.isFinishing());
			View view;
			if ((Boolean) r[3]) {
				Dialog dialog = ShadowDialog.getLatestDialog();
				assertTrue(name + " shows no dialog", dialog != null && dialog.isShowing());
				view = dialog.findViewById((Integer) r[1]);
			} else {
				view = activity.findViewById((Integer) r[1]);
			}
			assertNotNull(name + " lacks its layout's view", view);
			// isShown also requires every ancestor to be visible and attached, not just the view
			// itself.
			assertTrue(name + " does not show its layout", view.isShown());
		}
	}
}
