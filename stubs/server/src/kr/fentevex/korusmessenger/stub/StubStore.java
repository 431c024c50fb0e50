package kr.fentevex.korusmessenger.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * The stand-in server's data, held in memory, and the answer of each served path. Entities keep
 * the key names the app reads, so answers are copies of stored objects plus computed fields.
 */
final class StubStore {

	/** One request: the posted fields and the headers that matter. */
	static final class Req {
		final Map<String, String> params;
		final String authId;	// X-Auth-ID: the device id (registration_id)
		final String device;	// X-Device-Vender + X-Device-Model
		final Map<String, byte[]> files = new HashMap<>();	// a multipart body's files, by file name

		Req(Map<String, String> params, String authId, String device) {
			this.params = params;
			this.authId = authId == null ? "" : authId;
			this.device = device == null ? "" : device;
		}

		String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}
	}

	private final JsonObject data;
	/** "uid|deviceId" of logins that passed the password check but got NEWDEVICE. */
	private final Set<String> pendingDevices = new HashSet<>();
	/** The board code of the news feed: one board for the users of a company. */
	private static final String NEWSFEED = "newsfeed";

	private StubStore(JsonObject data) {
		this.data = data;
	}

	static StubStore load(Path file) throws IOException {
		try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			StubStore store = new StubStore(JsonParser.parseReader(in).getAsJsonObject());
			store.dir = file.toAbsolutePath().getParent();
			return store;
		}
	}

	/** The answer for path, or null when the path is not served. */
	synchronized JsonObject answer(String path, Req r) {
		switch (path) {
			case "/mobile/appVersion":                 return appVersion();
			case "/mobile/getTopClassList":            return topClassList();
			case "/mobile/login":                      return login(r);
			case "/mobile/login/getUsrDeviceInfo":     return deviceList(r);
			case "/mobile/login/deleteUsrDeviceInfo":  return deviceDelete(r);
			case "/mobile/common/topicList":           return topicList(r);
			case "/mobile/common/alramStatus":         return alarmStatus(r);
			case "/mobile/buddy/MyBuddyList":          return buddyList(r);
			case "/mobile/chat/lastChatRoomList":      return chatRoomList(r);
			case "/mobile/message/messageList":        return messageList(r);
			case "/mobile/band/bandList":              return bandList(r);
			case "/mobile/organization/orgTopCodeChildList": return orgList(r);
			case "/mobile/band/bandTalkList":          return talkList(r);
			case "/mobile/calendar/personalCalendarList": return calendarList(r);
			case "/mobile/poll/pollList":              return pollList(r);
			case "/mobile/favorites/favoritesList":    return favoritesList(r);
			case "/mobile/message/receiveMessageList": return messageRows(r, "RECV");
			case "/mobile/message/sendMessageList":    return messageRows(r, "SEND");
			case "/mobile/message/checkMessage":       return checkMessage(r);
			case "/mobile/message/sendGroupList":      return sendGroupList(r);
			case "/mobile/message/sendMessage":        return sendMessage(r);
			case "/mobile/message/forwardMessage":     return forwardMessage(r);
			case "/mobile/message/insertFile":         return insertFile(r);
			case "/mobile/message/getMessageTogetherFileList": return messageFiles(r);
			case "/mobile/message/deleteSendMessage":  return deleteSendMessage(r);
			case "/mobile/message/messageHistory":     return messageHistory(r);
			default:                                   return null;
		}
	}

	// region paths

	private JsonObject appVersion() {
		JsonObject o = result("SUCCESS");
		// IntroActivity parses VERSION again as an object, so it goes as a JSON string
		o.addProperty("VERSION", data.get("version").toString());
		return o;
	}

	private JsonObject topClassList() {
		JsonObject o = result("SUCCESS");
		o.add("LIST", data.getAsJsonArray("companies").deepCopy());
		return o;
	}

	private JsonObject login(Req r) {
		JsonObject u = null;
		for (JsonObject x : all("users")) {
			if (s(x, "uifRealId").equals(r.p("id")) && s(x, "uifTopClassCode").equals(r.p("topCode"))) {
				u = x;
			}
		}
		if (u == null || !s(u, "pwdSha256").equals(r.p("pwd"))) {
			return fail("Please check your ID and password.");
		}
		if (r.authId.isEmpty()) {
			return fail("The device has no id.");
		}
		String key = s(u, "uifUid") + "|" + r.authId;
		if (device(u, r.authId) == null) {
			JsonArray devices = u.getAsJsonArray("devices");
			if (devices.size() >= data.get("maxDevices").getAsInt()) {
				pendingDevices.add(key);
				JsonObject o = result("NEWDEVICE");
				o.addProperty("DESCRIPTION", "Too many devices are registered. Delete one to log in here.");
				o.add("USER_INFO", userInfo(u));
				return o;
			}
			JsonObject d = new JsonObject();
			d.addProperty("usdDeviceId", r.authId);
			d.addProperty("usdModelInfo", r.device);
			d.addProperty("usdRegDate", now());
			devices.add(d);
			pendingDevices.remove(key);
		}
		JsonObject o = result("SUCCESS");
		o.add("USER_INFO", userInfo(u));
		o.add("TOPICS", topics(u));
		return o;
	}

	private JsonObject deviceList(Req r) {
		JsonObject u = deviceUser(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject o = result("SUCCESS");
		o.add("LIST", u.getAsJsonArray("devices").deepCopy());
		return o;
	}

	private JsonObject deviceDelete(Req r) {
		JsonObject u = deviceUser(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject d = device(u, r.p("authId"));
		if (d == null) return fail("No such device.");
		u.getAsJsonArray("devices").remove(d);
		return result("SUCCESS");
	}

	private JsonObject topicList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject o = result("SUCCESS");
		o.add("TOPICS", topics(u));
		return o;
	}

	private JsonObject alarmStatus(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		String uid = s(u, "uifUid");
		int messages = 0;
		for (JsonObject m : all("messages")) {
			JsonObject t = target(m, uid);
			if (t != null && s(t, "MMG_ACCESS_DATE").isEmpty() && due(m)) messages++;
		}
		int chats = 0;
		for (JsonObject room : all("rooms")) {
			JsonObject mem = member(room, uid);
			if (mem != null) chats += Integer.parseInt(s(mem, "unReadCount"));
		}
		JsonObject o = result("SUCCESS");
		o.addProperty("MESSAGE_ALRAM", String.valueOf(messages));
		o.addProperty("CHAT_ALRAM", String.valueOf(chats));
		o.addProperty("NEWSFEED_ALRAM", String.valueOf(count(talkRows(u, NEWSFEED), "STALK_READ", "N")));
		o.addProperty("POLL_ALRAM", String.valueOf(count(pollRows(u, "", "S", ""), "POLL_IDENTIFY", "N")));
		o.addProperty("CALENDAR_ALRAM", String.valueOf(count(calendarRows(u, ""), "calType", "N")));
		// counts of features this server does not serve yet are kept per user in the data
		for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("alarms").entrySet()) {
			o.add(e.getKey(), e.getValue().deepCopy());
		}
		return o;
	}

	private JsonObject buddyList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : all("groups")) {
			if (!s(g, "owner").equals(s(u, "uifUid"))) continue;
			JsonObject row = g.deepCopy();
			row.remove("owner");
			row.remove("members");
			JsonArray users = new JsonArray();
			for (JsonElement m : g.getAsJsonArray("members")) {
				JsonObject member = user(m.getAsString());
				if (member != null) users.add(userInfo(member));
			}
			row.add("userList", users);
			rows.add(row);
		}
		rows.sort(Comparator.comparingInt(g -> Integer.parseInt(s(g, "grpOrder"))));
		return list(rows);
	}

	private JsonObject chatRoomList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		String uid = s(u, "uifUid");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject room : all("rooms")) {
			JsonObject mem = member(room, uid);
			if (mem == null) continue;
			JsonArray messages = room.getAsJsonArray("messages");
			JsonObject last = messages.size() > 0 ? messages.get(messages.size() - 1).getAsJsonObject() : null;
			List<String> names = new ArrayList<>();
			List<String> pictures = new ArrayList<>();
			for (JsonElement e : room.getAsJsonArray("members")) {
				JsonObject other = user(s(e.getAsJsonObject(), "uifUid"));
				if (other != null && !s(other, "uifUid").equals(uid)) {
					names.add(s(other, "uifName"));
					pictures.add(s(other, "uifPicture"));
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("mcrCode", s(room, "mcrCode"));
			row.addProperty("mcrRoomType", s(room, "mcrRoomType"));
			// a room without a name shows the names of the others in it
			row.addProperty("mcrName", s(room, "mcrName").isEmpty() ? String.join(", ", names) : s(room, "mcrName"));
			row.addProperty("usrCount", String.valueOf(room.getAsJsonArray("members").size()));
			row.addProperty("unReadCount", s(mem, "unReadCount"));
			row.addProperty("amarmType", s(mem, "amarmType"));
			row.addProperty("mcrFavoType", s(mem, "mcrFavoType"));
			row.addProperty("mcdContent", last == null ? "" : s(last, "mcdContent"));
			row.addProperty("mcdRegDate", last == null ? s(room, "mcrRegDate") : s(last, "mcdRegDate"));
			row.addProperty("uifUid", last == null ? "" : s(last, "uifUid"));
			row.addProperty("uifPicture", pictures.isEmpty() ? "" : pictures.get(0));
			row.addProperty("otherPicture", String.join(",", pictures));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "mcdRegDate")).reversed());
		return list(page(rows, r));
	}

	private JsonObject messageList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		String uid = s(u, "uifUid");
		String type = r.p("mmgType").isEmpty() ? "ALL" : r.p("mmgType");	// MsgBoxActivity asks with none
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : all("messages")) {
			JsonObject received = s(m, "MMG_RESERVED_TIME").compareTo(now()) > 0 ? null : target(m, uid);	// booked: not yet
			boolean sent = s(m, "MMG_UID").equals(uid);
			if (received != null && ("RECV".equals(type) || "ALL".equals(type))) {
				rows.add(messageRow(m, received));
			} else if (sent && ("SEND".equals(type) || "ALL".equals(type))) {
				rows.add(messageRow(m, m.getAsJsonArray("targets").get(0).getAsJsonObject()));
			}
		}
		String word = r.p("searchKeyWord");
		if (!word.isEmpty()) {
			String key = "RECEIVER".equals(r.p("searchType")) ? "RECEIVE_NAME"
					: "TITLE".equals(r.p("searchType")) ? "MMG_TITLE"
					: "CONTENT".equals(r.p("searchType")) ? "MMG_MESSAGE" : "SEND_NAME";
			rows.removeIf(row -> !s(row, key).contains(word));
		}
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "MMG_REG_DATE")).reversed());
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).addProperty("RNUM", String.valueOf(i + 1));
		}
		return list(page(rows, r));
	}

	private JsonObject bandList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject band : all("bands")) {
			JsonObject mem = member(band, s(u, "uifUid"));
			if (mem == null) continue;
			JsonObject row = band.deepCopy();
			row.remove("members");
			for (Map.Entry<String, JsonElement> e : mem.entrySet()) {
				if (!"uifUid".equals(e.getKey())) row.add(e.getKey(), e.getValue().deepCopy());
			}
			int joined = 0;
			for (JsonElement e : band.getAsJsonArray("members")) {
				if ("C".equals(s(e.getAsJsonObject(), "JOIN_TYPE"))) joined++;
			}
			row.addProperty("MEMBER_COUNT", String.valueOf(joined));
			JsonObject leader = user(s(band, "REG_ID"));
			row.addProperty("REG_NAME", leader == null ? "" : s(leader, "uifName"));
			rows.add(row);
		}
		return list(rows);
	}

	/** One level of a company's tree: the departments and the users right under uifCode ("" is the top). */
	private JsonObject orgList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		String top = r.p("searchTopClassCode");
		String code = r.p("uifCode");
		List<JsonObject> depts = new ArrayList<>();
		for (JsonObject d : all("departments")) {
			if (!s(d, "ccmTopClassCode").equals(top) || !s(d, "cgpPcode").equals(code)) continue;
			JsonObject row = new JsonObject();
			row.addProperty("uifTopClassCode", top);
			row.addProperty("uifCode", s(d, "cgpCode"));
			row.addProperty("uifPCode", code);
			row.addProperty("cgpName", s(d, "cgpName"));
			row.addProperty("cgpOrder", s(d, "cgpOrder"));
			depts.add(row);
		}
		depts.sort(Comparator.comparingInt(d -> Integer.parseInt(s(d, "cgpOrder"))));
		List<JsonObject> users = new ArrayList<>();
		for (JsonObject x : all("users")) {
			if (s(x, "uifTopClassCode").equals(top) && s(x, "uifCode").equals(code)) users.add(userInfo(x));
		}
		users.sort(Comparator.comparingInt(x -> Integer.parseInt(s(x, "uifOrder"))));
		JsonObject dept = find("departments", "cgpCode", code);
		JsonObject o = result("SUCCESS");
		o.addProperty("ORG_FULL_NAME", dept != null && s(dept, "ccmTopClassCode").equals(top) ? fullName(dept) : "");
		o.add("ORG_LIST", array(depts));
		o.add("USER_LIST", array(users));
		return o;
	}

	private JsonObject talkList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		String band = r.p("bandCode");
		if (!NEWSFEED.equals(band) && !joined(u, band)) return fail("You are not a member of this band.");
		List<JsonObject> rows = talkRows(u, band);
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "TBT_REGDATE")).reversed());
		return list(page(rows, r));
	}

	private JsonObject calendarList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		List<JsonObject> rows = calendarRows(u, r.p("calYearMonth") + "-");
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "calStartDate") + " " + s(x, "calStartHour")));
		return list(rows);
	}

	private JsonObject pollList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		String band = r.p("bandCode");
		if (!band.isEmpty() && !joined(u, band)) return fail("You are not a member of this band.");
		List<JsonObject> rows = pollRows(u, band, r.p("targetType"), r.p("searchKeyWord"));
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "REG_DATE")).reversed());
		return list(page(rows, r));
	}

	private JsonObject favoritesList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject f : all("favorites")) {
			if (s(f, "lucUid").equals(s(u, "uifUid"))) rows.add(f.deepCopy());
		}
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "lucRegDate")).reversed());
		return list(page(rows, r));
	}

	// endregion

	// region message box

	/** The folder of data.json: its files/ folder holds the seed files. */
	private Path dir;
	/** Files uploaded since the start, by the address they are served at. */
	private final Map<String, byte[]> uploads = new HashMap<>();

	/** The file served at path (/files/...): uploaded, or a seed file; null if none. */
	synchronized byte[] file(String path) throws IOException {
		if (uploads.containsKey(path)) return uploads.get(path);
		Path f = dir.resolve(path.substring(1)).normalize();
		return path.startsWith("/files/") && f.startsWith(dir.resolve("files")) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
	}

	/** Uploaded files not yet in a message, by the MCODE insertFile gave them; and how many uploads came. */
	private final Map<String, JsonArray> fileGroups = new HashMap<>();
	private int fileGroupCount;

	/** Keeps the uploaded files (named "original|stored" as the app sends them); MCODE names them for sendMessage. */
	private JsonObject insertFile(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		if (r.files.isEmpty()) return fail("No file was sent.");
		String group = "MF" + (++fileGroupCount);
		JsonArray files = new JsonArray();
		for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
			String[] names = e.getKey().split("\\|");
			String stored = names.length > 1 ? names[1] : "";
			String ext = names[0].substring(names[0].lastIndexOf('.') + 1).toLowerCase();
			String code = group + "-" + (files.size() + 1);
			String url = "/files/" + code + "/" + (stored.isEmpty() ? names[0] : stored);
			uploads.put(url, e.getValue());
			JsonObject f = new JsonObject();
			f.addProperty("MFM_CODE", code);
			f.addProperty("MFM_FILE_TYPE", List.of("png", "jpg", "jpeg", "gif").contains(ext) ? "IMAGE"
					: List.of("mp4", "3gp").contains(ext) ? "VOD" : List.of("m4a", "mp3", "aac").contains(ext) ? "AUDIO" : "FILE");
			f.addProperty("MFM_FILE_NAME", names[0]);
			f.addProperty("MFM_FILE_EXT", ext);
			f.addProperty("MFM_FILE_URL", url);
			f.addProperty("MFM_FILE_SIZE", String.valueOf(e.getValue().length));
			f.addProperty("ENC_FILE_NAME", stored);
			f.addProperty("REG_DATE", now());
			files.add(f);
		}
		fileGroups.put(group, files);
		JsonObject o = result("SUCCESS");
		o.addProperty("MCODE", group);
		return o;
	}

	/** The files of the messages between the user and targetUids, as the attachment list reads them. */
	private JsonObject messageFiles(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		r.params.put("startPageNo", "");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : messageHistory(r).getAsJsonArray("LIST")) {
			for (JsonElement f : e.getAsJsonObject().getAsJsonArray("FILES")) {
				JsonObject file = f.getAsJsonObject();
				JsonObject row = new JsonObject();
				row.addProperty("fileCode", s(file, "MFM_CODE"));
				row.addProperty("fileName", s(file, "MFM_FILE_NAME"));
				row.addProperty("fileOriName", s(file, "MFM_FILE_NAME"));
				row.addProperty("fileType", s(file, "MFM_FILE_TYPE"));
				row.addProperty("fileUrl", s(file, "MFM_FILE_URL"));
				row.addProperty("fileUrlThumb", s(file, "MFM_FILE_URL"));
				row.addProperty("filesize", s(file, "MFM_FILE_SIZE"));
				row.addProperty("encFileName", s(file, "ENC_FILE_NAME"));
				rows.add(row);
			}
		}
		return list(rows);
	}

	/** Publishes a push (topic, JSON text) on the broker; StubServer sets it. */
	BiConsumer<String, String> publisher = (topic, json) -> { };

	/** A new message from the request's fields; its receivers (and the sender's other devices) get the push. */
	private JsonObject sendMessage(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		if (r.p("targetUids").isEmpty()) return fail("Please specify a recipient.");
		JsonObject m = new JsonObject();
		int n = data.getAsJsonArray("messages").size() + 1;
		while (find("messages", "MMG_CODE", String.format("M%04d", n)) != null) n++;
		m.addProperty("MMG_CODE", String.format("M%04d", n));
		m.addProperty("MMG_UID", s(u, "uifUid"));
		m.addProperty("MMG_TITLE", r.p("title"));
		m.addProperty("MMG_MESSAGE", r.p("message"));
		m.addProperty("MMG_REG_DATE", now());
		m.addProperty("MMG_FILE_YN", "N");
		m.addProperty("MMG_RESERVED_TIME", r.p("bookingDate"));
		JsonArray targets = new JsonArray();
		for (String[] kind : new String[][] {{"targetUids", "to"}, {"referUids", "cc"}, {"hideReferUids", "bcc"}}) {
			for (String uid : r.p(kind[0]).split(",")) {
				if (uid.isEmpty()) continue;
				if (user(uid) == null) return fail("No such user.");
				JsonObject t = new JsonObject();
				t.addProperty("uifUid", uid);
				t.addProperty("MMG_ACCESS_DATE", "");
				t.addProperty("as", kind[1]);
				targets.add(t);
			}
		}
		m.add("targets", targets);
		JsonArray files = fileGroups.remove(r.p("mCode"));
		if (files != null) {
			for (JsonElement f : files) f.getAsJsonObject().addProperty("MMG_CODE", s(m, "MMG_CODE"));
			m.add("files", files);
			m.addProperty("MMG_FILE_YN", "Y");
		}
		data.getAsJsonArray("messages").add(m);
		if (due(m)) pushMessage(m);
		JsonObject o = result("SUCCESS");
		o.addProperty("MMG_CODE", s(m, "MMG_CODE"));
		return o;
	}

	/** sendMessage with the files of a message the user got or sent, less those deleteFileCodes names. */
	private JsonObject forwardMessage(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject original = find("messages", "MMG_CODE", r.p("forwardOriginalMcode"));
		if (original == null || target(original, s(u, "uifUid")) == null && !s(original, "MMG_UID").equals(s(u, "uifUid"))) return fail("No such message.");
		JsonObject o = sendMessage(r);
		if (!"SUCCESS".equals(s(o, "RESULT")) || !original.has("files")) return o;
		JsonObject m = find("messages", "MMG_CODE", s(o, "MMG_CODE"));
		JsonArray files = m.has("files") ? m.getAsJsonArray("files") : new JsonArray();
		List<String> deleted = List.of(r.p("deleteFileCodes").split(","));
		for (JsonElement e : original.getAsJsonArray("files")) {
			if (deleted.contains(s(e.getAsJsonObject(), "MFM_CODE"))) continue;
			JsonObject f = e.getAsJsonObject().deepCopy();
			f.addProperty("MMG_CODE", s(m, "MMG_CODE"));
			files.add(f);
		}
		m.add("files", files);
		m.addProperty("MMG_FILE_YN", yn(files.size() > 0));
		return o;
	}

	/** MQTTService's message push, on each device topic of the receivers and of the sender. */
	private void pushMessage(JsonObject m) {
		JsonObject sender = user(s(m, "MMG_UID"));
		JsonObject push = new JsonObject();
		push.addProperty("cmd", "message");
		push.addProperty("uifUid", s(m, "MMG_UID"));
		push.addProperty("mCode", s(m, "MMG_CODE"));
		push.addProperty("title", s(sender, "uifName") + ": " + s(m, "MMG_TITLE"));
		push.addProperty("alram", "Y");
		List<JsonObject> concerned = new ArrayList<>();
		concerned.add(sender);
		for (JsonElement e : m.getAsJsonArray("targets")) concerned.add(user(s(e.getAsJsonObject(), "uifUid")));
		for (JsonObject x : concerned) {
			for (JsonElement d : x.getAsJsonArray("devices")) {
				push.addProperty("pushCode", "P-" + s(m, "MMG_CODE") + "-" + s(x, "uifUid"));
				publisher.accept("/" + s(x, "uifUid") + "/" + s(d.getAsJsonObject(), "usdDeviceId"), push.toString());
			}
		}
	}

	/** messageList for one box: RECV (received) or SEND (sent). */
	private JsonObject messageRows(Req r, String type) {
		r.params.put("mmgType", type);
		return messageList(r);
	}

	/** One message as its sender or a receiver sees it; a receiver's first look marks it read. */
	private JsonObject checkMessage(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		String uid = s(u, "uifUid");
		JsonObject m = find("messages", "MMG_CODE", r.p("mCode"));
		JsonObject mine = m == null ? null : target(m, uid);
		if (m == null || (mine == null || !due(m)) && !s(m, "MMG_UID").equals(uid)) return fail("No such message.");
		if (mine != null && s(mine, "MMG_ACCESS_DATE").isEmpty()) mine.addProperty("MMG_ACCESS_DATE", now());
		JsonObject info = messageRow(m, mine != null ? mine : m.getAsJsonArray("targets").get(0).getAsJsonObject());
		JsonObject sender = user(s(m, "MMG_UID"));
		info.addProperty("SEND_UBS_STATUS", sender == null ? "" : s(sender, "ubsStatus"));
		addDetails(info, m, uid);
		JsonObject o = result("SUCCESS");
		o.add("MESSAGE_INFO", info);
		return o;
	}

	/** The reservation, files and receiver lists of a message, as the user may see them. */
	private void addDetails(JsonObject row, JsonObject m, String uid) {
		row.remove("files");
		row.addProperty("MMG_RESERVED_TIME", s(m, "MMG_RESERVED_TIME"));
		row.addProperty("MMG_RESERVED_SENDYN", yn(due(m)));
		row.add("FILES", m.has("files") ? m.getAsJsonArray("files").deepCopy() : new JsonArray());
		for (String[] kind : new String[][] {{"TARGET_LIST", "to"}, {"REFER_LIST", "cc"}, {"HIDDEN_REFER_LIST", "bcc"}}) {
			JsonArray list = new JsonArray();
			for (JsonElement e : m.getAsJsonArray("targets")) {
				JsonObject t = e.getAsJsonObject();
				boolean hidden = "bcc".equals(kind[1]) && !s(m, "MMG_UID").equals(uid) && !s(t, "uifUid").equals(uid);
				if (kind[1].equals(s(t, "as").isEmpty() ? "to" : s(t, "as")) && !hidden) list.add(targetRow(m, t));
			}
			row.add(kind[0], list);
		}
	}

	/** A message sent at once, or whose booked time has come. */
	private static boolean due(JsonObject m) {
		return s(m, "MMG_RESERVED_TIME").compareTo(now()) <= 0;
	}

	/** The sender takes back a booked message that has not gone yet; its receivers never get it. */
	private JsonObject deleteSendMessage(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject m = find("messages", "MMG_CODE", r.p("mCode"));
		if (m == null || !s(m, "MMG_UID").equals(s(u, "uifUid"))) return fail("No such message.");
		if (due(m)) return fail("The message has already been sent.");
		data.getAsJsonArray("messages").remove(m);
		return result("SUCCESS");
	}

	/** The messages between the user and another (targetUids), newest first, with their details. */
	private JsonObject messageHistory(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		String uid = s(u, "uifUid");
		String other = r.p("targetUids");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : all("messages")) {
			JsonObject mine = target(m, uid);
			boolean sent = s(m, "MMG_UID").equals(uid) && target(m, other) != null;
			if (sent || mine != null && due(m) && s(m, "MMG_UID").equals(other)) {
				JsonObject row = messageRow(m, sent ? target(m, other) : mine);
				addDetails(row, m, uid);
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "MMG_REG_DATE")).reversed());
		return list(page(rows, r));
	}

	/** The receivers of a message, one row each, for its sender or one of them. */
	private JsonObject sendGroupList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject m = find("messages", "MMG_CODE", r.p("mCode"));
		if (m == null || !s(m, "MMG_UID").equals(s(u, "uifUid")) && target(m, s(u, "uifUid")) == null) return fail("No such message.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : m.getAsJsonArray("targets")) {
			JsonObject row = messageRow(m, e.getAsJsonObject());
			row.remove("files");
			row.add("MMG_TARGET_ORDER", new JsonPrimitive(String.valueOf(rows.size() + 1)));
			row.addProperty("UBS_STATUS", s(user(s(e.getAsJsonObject(), "uifUid")), "ubsStatus"));
			rows.add(row);
		}
		return list(rows);
	}

	private JsonObject targetRow(JsonObject m, JsonObject t) {
		JsonObject receiver = user(s(t, "uifUid"));
		JsonObject row = new JsonObject();
		row.addProperty("MMG_TARGET_UID", s(t, "uifUid"));
		row.addProperty("MMG_ACCESS_DATE", s(t, "MMG_ACCESS_DATE"));
		row.addProperty("RECEIVE_NAME", receiver == null ? "" : s(receiver, "uifName"));
		row.addProperty("UBS_STATUS", receiver == null ? "" : s(receiver, "ubsStatus"));
		row.addProperty("RECEIVE_TOP_CLASSNAME", receiver == null ? "" : s(userInfo(receiver), "ccmTopClassName"));
		int order = 1;
		while (m.getAsJsonArray("targets").get(order - 1) != t) order++;
		row.addProperty("MMG_TARGET_ORDER", String.valueOf(order));
		return row;
	}

	// endregion

	// region helpers

	/** The posts of a band's board (or of the user's company news feed) as the user sees them. */
	private List<JsonObject> talkRows(JsonObject u, String band) {
		String uid = s(u, "uifUid");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject t : all("talks")) {
			if (!s(t, "BAND_CODE").equals(band)) continue;
			JsonObject writer = user(s(t, "UIF_UID"));
			if (NEWSFEED.equals(band) && (writer == null || !sameCompany(writer, u))) continue;
			JsonObject row = t.deepCopy();
			row.remove("likes");
			row.remove("reads");
			row.remove("replies");
			row.addProperty("TBT_LIKE_CNT", String.valueOf(t.getAsJsonArray("likes").size()));
			row.addProperty("TBT_REPLY_CNT", String.valueOf(t.getAsJsonArray("replies").size()));
			row.addProperty("STALK_LIKE", yn(t.getAsJsonArray("likes").contains(new JsonPrimitive(uid))));
			row.addProperty("STALK_READ", yn(t.getAsJsonArray("reads").contains(new JsonPrimitive(uid))));
			if (writer != null) row.add("USER_INFO", userInfo(writer));
			rows.add(row);
		}
		return rows;
	}

	/** The user's own entries and those the user is invited to, whose date starts with prefix. */
	private List<JsonObject> calendarRows(JsonObject u, String prefix) {
		String uid = s(u, "uifUid");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : all("calendars")) {
			boolean mine = s(c, "uifUid").equals(uid);
			JsonObject invite = target(c, uid);
			if ((!mine && invite == null) || !s(c, "calStartDate").startsWith(prefix)) continue;
			JsonObject owner = userInfo(user(s(c, "uifUid")));
			JsonObject row = c.deepCopy();
			row.remove("targets");
			row.addProperty("uifName", s(owner, "uifName"));
			row.addProperty("cgpName", s(owner, "cgpName"));
			row.addProperty("ccmTopClassName", s(owner, "ccmTopClassName"));
			row.addProperty("calMine", yn(mine));
			// the owner's entry is confirmed; an invitee's is Y, N (not answered) or C (refused)
			row.addProperty("calType", mine ? "Y" : s(invite, "calType"));
			rows.add(row);
		}
		return rows;
	}

	/** Polls of a band (or, with no band, the surveys of the user's company) of one target type. */
	private List<JsonObject> pollRows(JsonObject u, String band, String targetType, String word) {
		String uid = s(u, "uifUid");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : all("polls")) {
			JsonObject writer = user(s(p, "UIF_UID"));
			if (!s(p, "BAND_CODE").equals(band) || !s(p, "TARGET_TYPE").equals(targetType)
					|| band.isEmpty() && (writer == null || !sameCompany(writer, u))
					|| !s(p, "POLL_CONTENT").contains(word)) continue;
			Set<String> voters = new HashSet<>();
			for (JsonElement item : p.getAsJsonArray("items")) {
				for (JsonElement v : item.getAsJsonObject().getAsJsonArray("voters")) voters.add(v.getAsString());
			}
			JsonObject row = p.deepCopy();
			row.remove("items");
			row.remove("readers");
			row.remove("replies");
			row.addProperty("POLL_JOIN_CNT", String.valueOf(voters.size()));
			row.addProperty("POLL_LEAF_CNT", String.valueOf(p.getAsJsonArray("replies").size()));
			row.addProperty("POLL_USR_JOIN_EXIST", yn(voters.contains(uid)));
			row.addProperty("POLL_IDENTIFY", yn(p.getAsJsonArray("readers").contains(new JsonPrimitive(uid))));
			row.addProperty("POLL_END_YN", yn(s(p, "POLL_END_DATE").compareTo(today) < 0));
			if (writer != null) row.add("USER_INFO", userInfo(writer));
			rows.add(row);
		}
		return rows;
	}

	private boolean joined(JsonObject u, String bandCode) {
		JsonObject band = find("bands", "BAND_CODE", bandCode);
		JsonObject mem = band == null ? null : member(band, s(u, "uifUid"));
		return mem != null && "C".equals(s(mem, "JOIN_TYPE"));
	}

	private static boolean sameCompany(JsonObject a, JsonObject b) {
		return s(a, "uifTopClassCode").equals(s(b, "uifTopClassCode"));
	}

	private static int count(List<JsonObject> rows, String key, String value) {
		int n = 0;
		for (JsonObject row : rows) if (s(row, key).equals(value)) n++;
		return n;
	}

	private static String yn(boolean b) {
		return b ? "Y" : "N";
	}

	/** The user named by the uifUid field, if the request comes from one of that user's devices. */
	private JsonObject auth(Req r) {
		JsonObject u = user(r.p("uifUid"));
		return u != null && device(u, r.authId) != null ? u : null;
	}

	/** Like auth, but also lets in the new device of a login that got NEWDEVICE. */
	private JsonObject deviceUser(Req r) {
		JsonObject u = user(r.p("uifUid"));
		if (u == null) return null;
		return device(u, r.authId) != null || pendingDevices.contains(s(u, "uifUid") + "|" + r.authId) ? u : null;
	}

	/** USER_INFO: the user without password, devices and counters, with company and department names. */
	private JsonObject userInfo(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("pwdSha256");
		o.remove("devices");
		o.remove("alarms");
		JsonObject company = find("companies", "ccmTopClassCode", s(u, "uifTopClassCode"));
		o.addProperty("ccmTopClassName", company == null ? "" : s(company, "ccmTopClassName"));
		JsonObject dept = find("departments", "cgpCode", s(u, "uifCode"));
		o.addProperty("cgpName", dept == null ? "" : s(dept, "cgpName"));
		o.addProperty("cgpFullName", fullName(dept));
		// the message phrases (MessagePhraseActivity) of a user who has set none are empty
		if (!o.has("messageHead")) o.addProperty("messageHead", "");
		if (!o.has("messageTail")) o.addProperty("messageTail", "");
		return o;
	}

	/** The department's path from the top, e.g. "Headquarters > Sales"; "" for none. */
	private String fullName(JsonObject dept) {
		String full = "";
		for (JsonObject d = dept; d != null; d = find("departments", "cgpCode", s(d, "cgpPcode"))) {
			full = full.isEmpty() ? s(d, "cgpName") : s(d, "cgpName") + " > " + full;
		}
		return full;
	}

	/** TOPICS: one MQTT topic for each band the user has joined (the user's own topic is built by the app). */
	private JsonArray topics(JsonObject u) {
		JsonArray topics = new JsonArray();
		for (JsonObject band : all("bands")) {
			JsonObject mem = member(band, s(u, "uifUid"));
			if (mem != null && "C".equals(s(mem, "JOIN_TYPE"))) {
				JsonObject t = new JsonObject();
				t.addProperty("topicId", "/band/" + s(band, "BAND_CODE"));
				topics.add(t);
			}
		}
		return topics;
	}

	private JsonObject messageRow(JsonObject m, JsonObject target) {
		JsonObject row = m.deepCopy();
		row.remove("targets");
		JsonObject sender = user(s(m, "MMG_UID"));
		JsonObject receiver = user(s(target, "uifUid"));
		row.addProperty("MMG_TARGET_UID", s(target, "uifUid"));
		row.addProperty("MMG_ACCESS_DATE", s(target, "MMG_ACCESS_DATE"));
		row.addProperty("MMG_TARGET_CNT", String.valueOf(m.getAsJsonArray("targets").size()));
		row.addProperty("SEND_NAME", sender == null ? "" : s(sender, "uifName"));
		row.addProperty("SEND_USR_PIC", sender == null ? "" : s(sender, "uifPicture"));
		row.addProperty("SEND_TOP_CLASSNAME", sender == null ? "" : s(userInfo(sender), "ccmTopClassName"));
		row.addProperty("RECEIVE_NAME", receiver == null ? "" : s(receiver, "uifName"));
		row.addProperty("RECEIVE_USR_PIC", receiver == null ? "" : s(receiver, "uifPicture"));
		row.addProperty("RECEIVE_TOP_CLASSNAME", receiver == null ? "" : s(userInfo(receiver), "ccmTopClassName"));
		return row;
	}

	/** The page asked by startPageNo and pageSize (1-based); all rows when they are missing. */
	private static List<JsonObject> page(List<JsonObject> rows, Req r) {
		if (r.p("startPageNo").isEmpty() || r.p("pageSize").isEmpty()) return rows;
		int size = Integer.parseInt(r.p("pageSize"));
		int from = (Integer.parseInt(r.p("startPageNo")) - 1) * size;
		return from >= rows.size() ? new ArrayList<>() : rows.subList(Math.max(from, 0), Math.min(from + size, rows.size()));
	}

	private JsonObject user(String uid) {
		return find("users", "uifUid", uid);
	}

	private static JsonObject device(JsonObject u, String deviceId) {
		return findIn(u.getAsJsonArray("devices"), "usdDeviceId", deviceId);
	}

	private static JsonObject member(JsonObject roomOrBand, String uid) {
		return findIn(roomOrBand.getAsJsonArray("members"), "uifUid", uid);
	}

	private static JsonObject target(JsonObject message, String uid) {
		return findIn(message.getAsJsonArray("targets"), "uifUid", uid);
	}

	private JsonObject find(String array, String key, String value) {
		return findIn(data.getAsJsonArray(array), key, value);
	}

	private static JsonObject findIn(JsonArray array, String key, String value) {
		for (JsonElement e : array) {
			if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
		}
		return null;
	}

	private List<JsonObject> all(String array) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(array)) list.add(e.getAsJsonObject());
		return list;
	}

	private static String s(JsonObject o, String key) {
		JsonElement v = o.get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static JsonObject list(List<JsonObject> rows) {
		JsonObject o = result("SUCCESS");
		o.add("LIST", array(rows));
		return o;
	}

	private static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject row : rows) a.add(row);
		return a;
	}

	private static JsonObject result(String result) {
		JsonObject o = new JsonObject();
		o.addProperty("RESULT", result);
		return o;
	}

	private static JsonObject fail(String description) {
		JsonObject o = result("FAIL");
		o.addProperty("DESCRIPTION", description);
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// endregion
}
