/*
 * Shared base for the job tests. JUnit's @Before starts a fresh StubServer on fixed ports, and
 * each test assigns its own AppRunner to app. @After closes that runner before stopping the
 * server. The static helpers search the top activity's view tree, or Robolectric's
 * NotificationManager shadow, for what a user would see. They skip any view that is not VISIBLE,
 * together with everything beneath it.
 */
package kr.fentevex.korusmessenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** What every area's job tests share: the stand-in server and broker around each test, and the app it runs. */
public abstract class JobsTest {

	protected StubServer server;
	/**
	 * Stays null until a test creates it, which is why stop() checks it before closing.
	 */
	protected AppRunner app;

	@Before
	public void startServer() throws Exception {
		server = new StubServer();
		server.start(StubServer.HTTP_PORT, StubServer.MQTT_PORT);
	}

	@After
	public void stop() {
		if (app != null) {
			app.close();
		}
		server.stop();
		// Cleared after every test, so a stub.data value set for one test never reaches the next
		// test's server.
		System.clearProperty("stub.data");
	}

	/** Runs the app until its push connection listens on the device's topic (a push is not kept for a phone that doesn't yet). */
	protected void awaitListening(String uid, String device) {
		// The topic is "/" + uid + "/" + device, for example "/U0001/device-user01".
		assertTrue(app.runUntil(() -> server.listening("/" + uid + "/" + device), 10000));
	}

	/** One person checked in a department of the organisation tree, and Complete. */
	protected void pickIn(String department, String person) {
		assertTrue(app.runUntilTop(OrganizationActivity.class, 5000));
		// runUntil retries each tap until a row with that text exists, so every tree level can
		// load at its own pace before the next one is opened.
		assertTrue(app.visibleText(), app.runUntil(() -> app.tapText("Korus Co."), 20000));
		assertTrue(app.visibleText(), app.runUntil(() -> app.tapText("Headquarters"), 20000));
		assertTrue(app.runUntil(() -> app.tapText(department), 10000));
		// From the matching text view, the loop climbs parent by parent until it reaches the view
		// that holds the check box, which is the person's row. A click on that box ticks the
		// person; if no ancestor holds the box, the attempt returns false and is retried.
		assertTrue(app.visibleText(), app.runUntil(() -> {
			View row = found(app.top().getWindow().getDecorView(), person);
			while (row != null && row.findViewById(R.id.layout_friend_check) == null) {
				row = (View) row.getParent();
			}
			return row != null && row.findViewById(R.id.layout_friend_check).performClick();
		}, 10000));
		app.tap(R.id.btn_right3);
	}

	/** The app's notification that shows this text, or null. */
	protected static Notification notification(String text) {
		for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			// contentEquals compares the characters, so a styled CharSequence still matches the
			// plain String.
			if (text.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))) {
				return n;
			}
		}
		return null;
	}

	/** The shown text view below view (or view itself) that shows just this text, or null. */
	protected static View found(View view, String text) {
		// A hidden view hides its whole subtree, so nothing below it is searched.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		// The search is depth first in child order, and the first match wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View in = found(((ViewGroup) view).getChildAt(i), text);
			if (in != null) {
				return in;
			}
		}
		return null;
	}

	/** The text that a shown view and its shown children hold, each piece followed by a space. */
	protected static String text(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// For example, a layout holding the texts "A" and "B" gives "A B ", with a trailing space.
		StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " " : "");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
