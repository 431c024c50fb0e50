/*
 * Drives the whole app from launch with AppRunner against the stub HTTP server and MQTT broker
 * held by the base class. The tests assert on the top screen, toasts, dialogs, stored preferences
 * and running services. Each test builds a fresh runner into the inherited app field, often
 * through logIn, and closes the first runner before launching a second one. The update test
 * restarts the stub server with altered data to change what the start sees.
 */
package kr.fentevex.korusmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.login.LoginActivity;
import kr.fentevex.korusmessenger.login.NewDeviceActivity;
import kr.fentevex.korusmessenger.permission.TedPermissionActivity;
import kr.fentevex.korusmessenger.service.MQTTService;
import kr.fentevex.korusmessenger.stub.StubServer;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start's jobs, end to end: the app as Android starts it, against the stand-in server and broker. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends JobsTest {

	@Test
	public void theSameVersionGoesOnAndANewerOneAsksToUpdate() throws Exception {
		app = new AppRunner().launch();
		// Either screen shows the version check let the start go on.
		assertTrue(app.runUntil(() -> app.top() instanceof LoginActivity || app.top() instanceof TedPermissionActivity, 15000));
		app.close();

		server.stop();
		Path newer = Files.createTempFile("data", ".json");
		// Copies the stub data with only the current Android version raised. The replace needs the
		// file's exact key and spacing; otherwise the copy is unchanged and the dialog wait below
		// times out.
		Files.write(newer, new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)
				.replace("\"androidCurrVer\": \"1.0.0\"", "\"androidCurrVer\": \"1.0.1\"").getBytes(StandardCharsets.UTF_8));
		// The property is set before the server restarts, which is what lets the copy take effect.
		System.setProperty("stub.data", newer.toString());
		server.start(StubServer.HTTP_PORT, StubServer.MQTT_PORT);

		app = new AppRunner().launch();
		String update = RuntimeEnvironment.getApplication().getString(R.string.login_update_information);
		assertTrue(app.runUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// contentEquals compares the title as a CharSequence, whatever its concrete type.
			return dialog != null && dialog.isShowing() && update.contentEquals(shadowOf(dialog).getTitle());
		}, 15000));
	}

	@Test
	public void logInOpensTheMainScreenAndMqttServiceSubscribesToTheTopics() throws Exception {
		logIn("Korus Co.", "user01", "korus1234", "device-user01");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		assertEquals("U0001", ComPreference.getInstance().getConfigValue("uifUid"));

		// The service may start after the main screen shows, so its presence is polled.
		assertTrue(app.runUntil(() -> app.services().stream().anyMatch(s -> s instanceof MQTTService), 5000));
		// The server pushes on the band topic that TOPICS named; the service takes it in.
		MqttClient pusher = new MqttClient("tcp://127.0.0.1:" + StubServer.MQTT_PORT, "test-pusher", new MemoryPersistence());
		pusher.connect();
		try {
			assertTrue(app.runUntil(() -> {
				try {
					// Publishing again on every poll matters: at QoS 0 without retain, a message
					// sent before the service has subscribed is lost.
					pusher.publish("/band/B0001", "{\"cmd\":\"bandTalk\",\"pushCode\":\"P-42\"}".getBytes(StandardCharsets.UTF_8), 0, false);
				} catch (Exception e) {
					// Wrapped unchecked because the polled lambda cannot throw MqttException.
					throw new IllegalStateException(e);
				}
				app.run(200);
				return "P-42".equals(ComPreference.getInstance().getConfigValue("/band/B0001"));
			}, 15000));
		} finally {
			// Disconnects even when the assertion fails, so the pusher's connection does not
			// outlive the test.
			pusher.disconnect();
		}
	}

	@Test
	public void aWrongPasswordShowsTheServersDescriptionAnEmptyIdSendsNothingAndANewDeviceIsAsked() throws Exception {
		logIn("Korus Co.", "user01", "wrong", "device-user01");
		assertTrue(app.runUntil(() -> "Please check your ID and password.".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(app.top() instanceof LoginActivity);

		app.type(R.id.id, "");
		app.tap(R.id.btn_login);
		// Checked straight after the tap without running the looper, so the empty-ID toast comes
		// synchronously, before any request.
		assertEquals(app.top().getString(R.string.login_please_enter_a_identity), ShadowToast.getTextOfLatestToast());

		// The first runner is closed before logIn replaces it with a second one on an unknown
		// device id.
		app.close();
		logIn("Korus Co.", "user01", "korus1234", "device-unknown");
		assertTrue(app.runUntilTop(NewDeviceActivity.class, 15000));
	}

	@Test
	public void theNextStartWithTheUserStoredGoesStraightToTheMainScreen() throws Exception {
		logIn("Korus Co.", "user02", "korus5678", "device-user02");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		app.close();

		app = new AppRunner().launch();
		// The screen history is the failure message, showing where the start went instead.
		assertTrue(app.screens().toString(), app.runUntilTop(ChattingTabListActivity.class, 15000));
		assertTrue(app.screens().stream().noneMatch(screen -> screen.startsWith("LoginActivity")));
		assertTrue(app.runUntil(() -> app.services().stream().anyMatch(s -> s instanceof MQTTService), 5000));
	}

	@Test
	public void theMainScreenFillsWithTheUsersOwnData() throws Exception {
		logIn("Korus Co.", "user01", "korus1234", "device-user01");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		assertTrue(app.runUntil(() -> {
			String text = app.visibleText();
			return text.contains("Kim Minjun") && text.contains("My team") && text.contains("Hello, welcome aboard.")
					&& text.contains("Korus Hiking Club");
		}, 15000));
		// The visible text is the message, so a failure shows what the screen held.
		assertTrue(app.visibleText(), !app.visibleText().contains("Lee Seoyeon / "));
	}

	private void logIn(String company, String id, String password, String device) {
		// Assigns the inherited field before logging in, so the test body goes on with the same
		// runner.
		app = new AppRunner();
		app.logIn(company, id, password, device);
	}
}
