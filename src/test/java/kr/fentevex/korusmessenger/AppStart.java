/*
 * Runs one login session end to end under Robolectric. A StubServer is started on its HTTP and
 * MQTT ports, and an AppRunner launches the app. The run then branches on whichever activity is on
 * top: the permission prompt, the login screen, or the company picker. The printed counter is
 * passed through print so that each recorded screen is written once and in order. The finally
 * block closes the runner before stopping the server, so both are released even when a wait or a
 * check throws.
 */
package kr.fentevex.korusmessenger;

import android.provider.Settings;

import java.io.File;

import kr.fentevex.korusmessenger.login.LoginActivity;
import kr.fentevex.korusmessenger.login.TopClassSelectActivity;
import kr.fentevex.korusmessenger.permission.TedPermissionActivity;
import kr.fentevex.korusmessenger.stub.StubServer;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (tools/start.sh): starts the stand-in server and its MQTT broker, then the
 * app as Android's launcher does, logs in as the given user on the given device as a person
 * would, and prints each screen it reaches; a picture of the last one goes to
 * target/start/last-screen.png. Input: -Dstart.user, -Dstart.password, -Dstart.company (the
 * company's name as the list shows it), -Dstart.device (the device's id).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// Missing properties default to empty strings rather than null, so the string building and
		// typing below never see null.
		String user = System.getProperty("start.user", "");
		String password = System.getProperty("start.password", "");
		String company = System.getProperty("start.company", "");
		// The device id is written as the secure ANDROID_ID before launch, so any read of
		// ANDROID_ID during this run returns the given id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, System.getProperty("start.device", ""));

		AppRunner.loadNativeGraphics();

		StubServer server = new StubServer();
		server.start(StubServer.HTTP_PORT, StubServer.MQTT_PORT);
		AppRunner app = new AppRunner();
		int printed = 0;
		try {
			app.launch();
			// Either screen ends the wait, so the run copes with a start that goes straight to the
			// chat tabs as well as one that needs a login.
			app.runUntil(() -> app.top() instanceof LoginActivity || app.top() instanceof ChattingTabListActivity, 15000);
			// The extra 1.5 s gives a permission screen time to come up over the login screen
			// before the checks below.
			app.run(1500);
			if (app.top() instanceof TedPermissionActivity) {
				printed = print(app, printed);
				// The prompt is answered with the platform's own OK label, so the tap works in any
				// locale.
				app.tapText(app.top().getString(android.R.string.ok));
				app.runUntilTop(LoginActivity.class, 5000);
			}
			if (app.top() instanceof LoginActivity) {
				printed = print(app, printed);
				app.tap(R.id.button_topClassName);
				app.runUntilTop(TopClassSelectActivity.class, 5000);
				printed = print(app, printed);
				// A missing company stops the run with an IllegalStateException that names it.
				check(app.tapText(company), "no company '" + company + "' in the list");
				app.tap(R.id.button_select_topcode);
				check(app.tapText(app.top().getString(R.string.login_institution_selection)), "no confirmation");
				app.runUntilTop(LoginActivity.class, 5000);
				app.type(R.id.id, user);
				app.type(R.id.pwd, password);
				app.tap(R.id.btn_login);
				// Any screen other than login ends the wait. The result is not checked, so a
				// failed login still reaches the printing and the picture below.
				app.runUntil(() -> !(app.top() instanceof LoginActivity), 15000);
			}
			app.run(3000);
			printed = print(app, printed);
			System.out.println("now: " + app.top().getClass().getSimpleName() + ": " + app.visibleText());
			File picture = new File("target/start/last-screen.png");
			app.writePicture(picture);
			System.out.println("picture of the last screen: " + picture.getAbsolutePath());
		} finally {
			app.close();
			server.stop();
		}
	}

	/**
	 * Prints the screens recorded since the last call and returns the new count. For example,
	 * printed 2 with 5 screens recorded prints screens 3 to 5 and returns 5.
	 */
	private static int print(AppRunner app, int printed) {
		for (int i = printed; i < app.screens().size(); i++) {
			System.out.println("screen " + (i + 1) + ": " + app.screens().get(i));
		}
		return app.screens().size();
	}

	private static void check(boolean ok, String message) {
		if (!ok) {
			throw new IllegalStateException(message);
		}
	}
}
