package kr.fentevex.korusmessenger;

import kr.fentevex.korusmessenger.stub.StubServer;

import org.junit.After;
import org.junit.Before;

/** What every area's job tests share: the stand-in server and broker around each test, and the app it runs. */
public abstract class JobsTest {

	protected StubServer server;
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
		System.clearProperty("stub.data");
	}
}
