package kr.fentevex.korusmessenger.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.IConfig;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server, for tests and local runs: an HTTP server on 127.0.0.1 that answers
 * the /mobile/... paths the app calls from data kept in memory (loaded at start from
 * stubs/server/data.json), with a Moquette MQTT broker beside it for MQTTService.
 * main starts both on the app's ports (R.string.url, R.string.mosquito_url) and runs until killed.
 */
public class StubServer {

	public static final int HTTP_PORT = 18080;
	public static final int MQTT_PORT = 1883;

	private HttpServer http;
	private Server broker;
	private StubStore store;
	private final Map<String, Set<String>> subscribed = new ConcurrentHashMap<>();	// by the broker's client id: its topics

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer();
		server.start(HTTP_PORT, MQTT_PORT);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("stub server: http://127.0.0.1:" + HTTP_PORT + ", tcp://127.0.0.1:" + MQTT_PORT);
	}

	/** Loads the data file and starts the MQTT broker and the HTTP server on 127.0.0.1. */
	public synchronized void start(int httpPort, int mqttPort) throws IOException {
		if (http != null) throw new IllegalStateException("already started");
		store = StubStore.load(dataFile());

		Properties p = new Properties();
		p.setProperty(IConfig.HOST_PROPERTY_NAME, "127.0.0.1");
		p.setProperty(IConfig.PORT_PROPERTY_NAME, String.valueOf(mqttPort));
		p.setProperty(IConfig.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
		p.setProperty(IConfig.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
		p.setProperty(IConfig.ENABLE_TELEMETRY_NAME, "false");
		broker = new Server();
		subscribed.clear();
		broker.startServer(new MemoryConfig(p), java.util.Collections.singletonList(new AbstractInterceptHandler() {
			@Override
			public String getID() {
				return "stub-server-subscriptions";
			}

			@Override
			public void onConnect(InterceptConnectMessage m) {
				subscribed.remove(m.getClientID());	// a new connection of the id starts with none (the app's sessions are clean)
			}

			@Override
			public void onSubscribe(InterceptSubscribeMessage m) {
				subscribed.computeIfAbsent(m.getClientID(), id -> ConcurrentHashMap.newKeySet()).add(m.getTopicFilter());
			}

			@Override
			public void onDisconnect(InterceptDisconnectMessage m) {
				forget(m.getClientID());
			}

			@Override
			public void onConnectionLost(InterceptConnectionLostMessage m) {
				forget(m.getClientID());
			}

			/** An old connection's late report (the app's client id is the same for each) keeps the topics of the id's connection that the broker has now. */
			private void forget(String clientId) {
				if (broker.listConnectedClients().stream().noneMatch(c -> clientId.equals(c.getClientID()))) {
					subscribed.remove(clientId);
				}
			}

			@Override
			public void onSessionLoopError(Throwable error) {
				// the broker logs it
			}
		}));
		Server started = broker;
		// as the server sends a push: to the devices connected now (one that was off finds it in the lists)
		store.publisher = (topic, payload) -> started.internalPublish(MqttMessageBuilders.publish().topicName(topic)
				.qos(MqttQoS.AT_LEAST_ONCE).retained(false)
				.payload(Unpooled.copiedBuffer(payload.toString().getBytes(StandardCharsets.UTF_8))).build(), "stub-server");

		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 0);
			http.createContext("/", this::handle);
			http.start();
		} catch (IOException e) {
			http = null;
			broker.stopServer();
			broker = null;
			throw e;
		}
	}

	/** An alarm that another system raises for the user uid; it is pushed to the user's devices. Returns its id. */
	public String raiseAlarm(String uid, String type, String title, String senderName, String link) {
		return store.raiseAlimi(uid, type, title, senderName, link);
	}

	/** Whether a connected device listens on this topic now: a push is not kept for one that doesn't yet. */
	public boolean listening(String topic) {
		return subscribed.values().stream().anyMatch(topics -> topics.contains(topic));
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (broker != null) {
			broker.stopServer();
			broker = null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			int status = 404;
			byte[] out = new byte[0];
			String type = "application/json; charset=UTF-8";
			byte[] file = store.file(ex.getRequestURI().getPath());
			if ("GET".equals(ex.getRequestMethod()) && file != null) {
				// a file the app uploaded, or a seed file, at the address the app builds for it
				status = 200;
				out = file;
				type = "application/octet-stream";
			} else if ("POST".equals(ex.getRequestMethod())) {
				Headers h = ex.getRequestHeaders();
				byte[] raw = ex.getRequestBody().readAllBytes();
				String body = nz(h.getFirst("Content-Type"));
				Map<String, byte[]> files = new LinkedHashMap<>();
				Map<String, String> fields = body.startsWith("multipart/form-data")
						? multipart(raw, body.substring(body.indexOf("boundary=") + 9).replace("\"", ""), files)
						: fields(new String(raw, StandardCharsets.UTF_8));
				StubStore.Req req = new StubStore.Req(fields, h.getFirst("X-Auth-ID"),
						(nz(h.getFirst("X-Device-Vender")) + " " + nz(h.getFirst("X-Device-Model"))).trim());
				req.files.putAll(files);
				try {
					JsonObject answer = store.answer(ex.getRequestURI().getPath(), req);
					if (answer != null) {
						status = 200;
						out = answer.toString().getBytes(StandardCharsets.UTF_8);
					}
				} catch (RuntimeException e) {	// a malformed field, e.g. a page number
					status = 500;
				}
			} else if ("GET".equals(ex.getRequestMethod())) {
				String path = ex.getRequestURI().getPath();
				String page = store.page(path, fields(nz(ex.getRequestURI().getRawQuery())));
				byte[] linked = page == null ? store.page(path) : null;	// a web page of the data file, or its picture
				if (page != null || linked != null) {
					status = 200;
					out = page != null ? page.getBytes(StandardCharsets.UTF_8) : linked;
				}
				type = path.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8";
			} else {
				status = 405;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			if (out.length > 0) ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	/** The posted fields: a JSON object (mobileApiJsonPost) or a form body (mobileApiPost). */
	private static Map<String, String> fields(String body) {
		Map<String, String> map = new HashMap<>();
		String text = body.trim();
		if (text.startsWith("{")) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
				JsonElement v = e.getValue();
				map.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		} else if (!text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/**
	 * The fields of a multipart/form-data body. Its file parts go into files by their file name,
	 * and are kept by the store: their field holds the kept file's id.
	 */
	private Map<String, String> multipart(byte[] body, String boundary, Map<String, byte[]> files) {
		Map<String, String> map = new HashMap<>();
		// ISO-8859-1 maps each byte to one char and back, so file bytes pass unchanged
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find()) continue;
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
			byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (file.find()) {
				files.put(file.group(1), content);
				map.put(name.group(1), store.keepFile(content));
			} else {
				map.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/**
	 * stubs/server/data.json: from -Dstub.data, the working directory (the project or this folder)
	 * or a parent of the folder these classes were loaded from (e.g. target/test-classes).
	 */
	private static Path dataFile() throws IOException {
		String prop = System.getProperty("stub.data");
		if (prop != null) return Paths.get(prop);
		for (Path p : new Path[] { Paths.get("stubs/server/data.json"), Paths.get("data.json") }) {
			if (Files.isRegularFile(p)) return p;
		}
		CodeSource src = StubServer.class.getProtectionDomain().getCodeSource();
		if (src != null) {
			try {
				for (File dir = new File(src.getLocation().toURI()); dir != null; dir = dir.getParentFile()) {
					Path p = dir.toPath().resolve("stubs/server/data.json");
					if (Files.isRegularFile(p)) return p;
				}
			} catch (URISyntaxException e) {
				// not a file location: only the paths above apply
			}
		}
		throw new IOException("stubs/server/data.json not found (set -Dstub.data=PATH)");
	}
}
