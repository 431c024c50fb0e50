/*
 * Runs the library's HTTP clients against a local echo server and checks what comes back through a
 * Handler on the main looper. Each test starts a fresh server on a free port, hands a client a URL
 * there or a port where nothing listens, and waits in awaitMessage for the first message, running
 * the main looper meanwhile. The server's answer holds the request path, the X-Auth-ID header and
 * the body, so a test finds both what the client sent and how by substring matching.
 */
package kr.co.brilalix.ttalk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The library's clients against a small server on 127.0.0.1 that answers with what it was sent. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientsTest {

	/**
	 * An arbitrary what value, checked on return to show the client sends back the one it was
	 * given.
	 */
	private static final int WHAT = 7;

	private HttpServer server;
	private String baseUrl;
	private final List<Message> received = new ArrayList<>();
	/**
	 * Android recycles a Message once handleMessage returns, so a copy is kept rather than the
	 * message itself.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Message copy = new Message();
			copy.copyFrom(msg);
			received.add(copy);
		}
	};

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// First line is JSON with the path and the X-Auth-ID header, then the request body as
			// received; an absent header shows as null.
			byte[] answer = ("{\"RESULT\":\"SUCCESS\",\"PATH\":\"" + exchange.getRequestURI().getPath()
					+ "\",\"AUTH\":\"" + exchange.getRequestHeaders().getFirst("X-Auth-ID") + "\"}\n" + body)
					.getBytes(StandardCharsets.UTF_8);
			// The exact length is sent, so the client reads the answer to its end without a
			// chunked body.
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		// Ends in a slash so that paths such as "mobile/login" can be appended, and the Retrofit
		// client can take it as its base URL.
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void httpPostHandsTheAnswerToTheHandler() throws Exception {
		NetParams params = new NetParams();
		params.setUrl(baseUrl + "mobile/login");
		params.setMsgWhat(WHAT);
		new HttpPostClientAsync(null, handler, params, headerList("user01")).execute();

		Message msg = awaitMessage();
		assertEquals(WHAT, msg.what);
		assertEquals(100, msg.arg1);
		String answer = (String) msg.obj;
		assertTrue(answer, answer.contains("\"PATH\":\"/mobile/login\"") && answer.contains("\"AUTH\":\"user01\""));
		// The form body carries the id from headerList, so the id reaches both a header and a
		// field.
		assertTrue(answer, answer.contains("uifId=user01"));
	}

	@Test
	public void httpPostToARefusedPortSends101() throws Exception {
		NetParams params = new NetParams();
		// A port that was just free, where a connect is refused rather than left waiting.
		params.setUrl("http://127.0.0.1:" + closedPort() + "/mobile/login");
		params.setMsgWhat(WHAT);
		new HttpPostClientAsync(null, handler, params, headerList("user01")).execute();

		Message msg = awaitMessage();
		assertEquals(WHAT, msg.what);
		// A refused connection still reaches the handler, under the same what value and with arg1
		// 101.
		assertEquals(101, msg.arg1);
	}

	@Test
	public void retrofitPostHandsTheAnswerToTheHandlerAndARefusalAs101() throws Exception {
		HashMap<String, String> headers = new HashMap<>();
		headers.put("X-Auth-ID", "user02");
		HashMap<String, String> fields = new HashMap<>();
		fields.put("uifUid", "42");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Here the URL comes split into a base and a path, and headers and fields come as maps
		// rather than NetParams.
		new RetrofitPostClientAsync(activity, handler, baseUrl, "mobile/list", WHAT, headers, fields).execute();
		Message msg = awaitMessage();
		assertEquals(100, msg.arg1);
		String answer = (String) msg.obj;
		assertTrue(answer, answer.contains("\"PATH\":\"/mobile/list\"") && answer.contains("\"AUTH\":\"user02\""));
		assertTrue(answer, answer.contains("uifUid=42"));

		// awaitMessage returns the first message held, so the first call's answer must go before
		// the second call.
		received.clear();
		new RetrofitPostClientAsync(activity, handler, "http://127.0.0.1:" + closedPort() + "/", "mobile/list", WHAT, headers, fields).execute();
		assertEquals(101, awaitMessage().arg1);
	}

	@Test
	public void multipartUploadSendsTheFileAndItsMultiParams() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// An installed app is signed: its signature's hash goes out as X-Android-Hash.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
		// A real file under the activity's cache directory, so the uploader reads it from disk and
		// sends its name and bytes.
		File file = new File(activity.getCacheDir(), "photo.txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("picture bytes".getBytes(StandardCharsets.UTF_8));
		}
		NetParams params = new NetParams();
		params.setUrl(baseUrl + "mobile/upload");
		params.setMsgWhat(WHAT);
		ArrayList<String> files = new ArrayList<>();
		files.add(file.getPath());
		ArrayList<MultiParams> multiParams = new ArrayList<>();
		multiParams.add(new MultiParams("uifUid", "42"));
		multiParams.add(new MultiParams("bandName", "Hiking club"));

		// The task sets its dialog's text from its own thread (as its code does); run on this one, the
		// main looper never lays that text out while it changes.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// With the executor above, the work runs on this thread inside execute, but the answer
		// still goes through the main looper, so awaitMessage is still needed.
		new HttpMultiUploaderClientAsync(activity, handler, params, files, multiParams, headerList("user03")).execute();

		Message msg = awaitMessage();
		assertEquals(100, msg.arg1);
		String answer = (String) msg.obj;
		assertTrue(answer, answer.contains("\"AUTH\":\"user03\""));
		assertTrue(answer, answer.contains("filename=\"photo.txt\"") && answer.contains("picture bytes"));
		// Each extra field goes as its own part: its name line, a blank line, the value and the
		// line end.
		assertTrue(answer, answer.contains("name=\"uifUid\"\r\n\r\n42\r\n"));
		assertTrue(answer, answer.contains("name=\"bandName\"\r\n\r\nHiking club\r\n"));
	}

	/** The header values in the order HttpUtil reads them; the fifth is the login id. */
	private static List<NameValuePair> headerList(String authId) {
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("X-Device-OS", "Android"));
		list.add(new BasicNameValuePair("X-Device-OS-Version", "15"));
		list.add(new BasicNameValuePair("X-Device-Model", "robolectric"));
		list.add(new BasicNameValuePair("X-Device-Vender", "robolectric"));
		list.add(new BasicNameValuePair("uifId", authId));
		list.add(new BasicNameValuePair("X-App-Version", "1.0"));
		list.add(new BasicNameValuePair("uifTopClassCode", "C01"));
		return list;
	}

	private static int closedPort() throws Exception {
		// Binds a free port on the loopback address and closes it again at once, so nothing
		// listens there when a client connects.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			return socket.getLocalPort();
		}
	}

	private Message awaitMessage() throws InterruptedException {
		// Up to 20 seconds of real time, for client threads that post their answer later.
		long end = System.currentTimeMillis() + 20_000;
		while (received.isEmpty() && System.currentTimeMillis() < end) {
			// The main looper here runs only when idled, so a message posted from a client thread
			// waits for this call.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Failing here reads better than the IndexOutOfBoundsException that get(0) would throw on
		// an empty list.
		assertTrue("no message reached the handler", !received.isEmpty());
		return received.get(0);
	}
}
