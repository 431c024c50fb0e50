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
		final Map<String, byte[]> files = new java.util.HashMap<>();	// the files of a multipart request, by part name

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
			store.seedCovers = file.toAbsolutePath().getParent().resolve("covers");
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
			case "/mobile/login/chgUsrPassword":       return passwordChange(r);
			case "/mobile/setting/getAlarmSetting":    return alarmSetting(r);
			case "/mobile/setting/setAlarmSetting":    return alarmSettingSave(r);
			case "/mobile/alimi/alimiList":            return alimiList(r);
			case "/mobile/alimi/alimiDetail":          return alimiDetail(r);
			case "/mobile/alimi/alimiAllRead":         return alimiAllRead(r);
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
			case "/mobile/band/bandFavorites":         return bandFavorites(r);
			case "/mobile/band/bandMemberList":        return bandMemberList(r);
			case "/mobile/band/searchBand":            return searchBand(r);
			case "/mobile/band/bandJoin":              return bandJoin(r);
			case "/mobile/band/myRequestJoin":         return myRequestJoin(r);
			case "/mobile/band/deleteBandJoinRequest": return deleteBandJoinRequest(r);
			case "/mobile/band/deleteBandUser":        return deleteBandUser(r);
			case "/mobile/band/deleteBand":            return deleteBand(r);
			case "/mobile/band/bandInfo":              return bandInfo(r);
			case "/mobile/band/insertBand":            return insertBand(r);
			case "/mobile/band/updateBand":            return updateBand(r);
			case "/mobile/band/joinRequestMemberList": return joinRequestMemberList(r);
			case "/mobile/band/bandJoinAccept":        return answerJoinRequests(r, true);
			case "/mobile/band/bandJoinReject":        return answerJoinRequests(r, false);
			default:                                   return null;
		}
	}

	/** The page for a GET of path, or null when none is served: an alarm's own page, which its link names. */
	synchronized String page(String path, Map<String, String> query) {
		JsonObject a = "/mobile/alimi/page".equals(path) ? find("alimis", "MSG_ID", query.getOrDefault("msgId", "")) : null;
		return a == null ? null : "<html><body><h1>" + s(a, "MSG_TITLE") + "</h1><p>" + s(a, "SENDER_NAME") + "</p></body></html>";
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
			if (t != null && s(t, "MMG_ACCESS_DATE").isEmpty()) messages++;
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
		int alimis = 0;
		for (JsonObject a : alimis(u)) if (s(a, "READDT").isEmpty()) alimis++;
		o.addProperty("ARARM_ALRAM", String.valueOf(alimis));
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
		String type = r.p("mmgType");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : all("messages")) {
			JsonObject received = target(m, uid);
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
			row.addProperty("BAND_NEW_STALK", yn(count(talkRows(u, s(band, "BAND_CODE")), "STALK_READ", "N") > 0));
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

	// region account, settings and alarms

	private JsonObject passwordChange(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		if (!s(u, "pwdSha256").equals(r.p("usrOldPwd"))) return fail("The current password is not correct.");
		u.addProperty("pwdSha256", r.p("usrNewPwd"));
		return result("SUCCESS");
	}

	/** The user's notification switches: every key the user has saved, "Y" for those never saved. */
	private JsonObject alarmSetting(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject alarm = new JsonObject();
		JsonObject saved = u.has("alarmSetting") ? u.getAsJsonObject("alarmSetting") : new JsonObject();
		for (String key : ALARM_SETTING_KEYS) alarm.addProperty(key, saved.has(key) ? s(saved, key) : "Y");
		JsonObject o = result("SUCCESS");
		o.add("ALARM", alarm);
		return o;
	}

	private JsonObject alarmSettingSave(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject saved = new JsonObject();
		for (String key : ALARM_SETTING_KEYS) {
			if (!"Y".equals(r.p(key)) && !"N".equals(r.p(key))) return fail("Missing setting: " + key);
			saved.addProperty(key, r.p(key));
		}
		u.add("alarmSetting", saved);
		return result("SUCCESS");
	}

	private static final String[] ALARM_SETTING_KEYS = {"mobileAlarmMessage", "mobileAlarmBizletter",
			"mobileAlarmOnnara", "mobileAlarmSido", "mobileAlarmSaeall", "mobileAlarmSystem", "mobileAlarmOuter",
			"mobileAlarmMail", "mobileAlarmEhojo", "mobileAlarmOutcome", "mobileAlarmEtc", "mobileAlarmOperatecar",
			"mobileAlarmNightduty", "mobileAlarmMiwon", "mobileAlarmBokmu", "mobileAlarmBokmuSido",
			"mobileAlarmOnnaraMail", "mobileAlarmSejongMin", "mobileAlarmEAS", "personalCalendar",
			"mobileAlarmSelectPoll", "mobileAlarmNewsfeed"};

	/** The user's alarms, newest first; almType and readYn ("ALL", or a type / "Y" / "N") narrow them. */
	private JsonObject alimiList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : alimis(u)) {
			JsonObject row = alimiRow(a);
			if (("ALL".equals(r.p("almType")) || s(a, "ALM_TYPE").equals(r.p("almType")))
					&& ("ALL".equals(r.p("readYn")) || s(row, "READYN_MO").equals(r.p("readYn")))) rows.add(row);
		}
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "REGDT")).reversed());
		return list(page(rows, r));
	}

	/** One alarm, which is read from now on. */
	private JsonObject alimiDetail(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject a = findIn(array(alimis(u)), "MSG_ID", r.p("msgId"));
		if (a == null) return fail("No such alarm.");
		if (s(a, "READDT").isEmpty()) a.addProperty("READDT", now());
		JsonObject o = result("SUCCESS");
		o.add("ALIMI_INFO", alimiRow(a));
		return o;
	}

	private JsonObject alimiAllRead(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		for (JsonObject a : alimis(u)) {
			if (s(a, "READDT").isEmpty()) a.addProperty("READDT", now());
		}
		return result("SUCCESS");
	}

	/**
	 * An alarm that another system raises for a user: it is kept with the user's alarms and pushed
	 * to the user's devices as MQTTService's alarm branch reads it. Returns the alarm's id.
	 */
	synchronized String raiseAlimi(String uid, String type, String title, String senderName, String link) {
		JsonObject u = user(uid);
		JsonObject a = new JsonObject();
		a.addProperty("MSG_ID", "A" + (data.getAsJsonArray("alimis").size() + 1));
		a.addProperty("RECIPIENT_ID", uid);
		a.addProperty("RECIPIENT_NAME", s(u, "uifName"));
		a.addProperty("MSG_TYPE", type);
		a.addProperty("MSG_TYPENAME", type);
		a.addProperty("ALM_TYPE", "1000");
		a.addProperty("MSG_TITLE", title);
		a.addProperty("SENDER_ID", "");
		a.addProperty("SENDER_NAME", senderName);
		a.addProperty("RECIPIENT_LINKURL", link);
		a.addProperty("REGDT", now());
		data.getAsJsonArray("alimis").add(a);
		JsonObject push = new JsonObject();
		push.addProperty("cmd", "alarm");
		push.addProperty("msgId", s(a, "MSG_ID"));
		push.addProperty("title", title);
		push.addProperty("alram", "Y");
		push(u, push);
		return s(a, "MSG_ID");
	}

	private List<JsonObject> alimis(JsonObject u) {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject a : all("alimis")) {
			if (s(a, "RECIPIENT_ID").equals(s(u, "uifUid"))) mine.add(a);
		}
		return mine;
	}

	/** An alarm as the app reads it: read once on any device, it shows read everywhere. */
	private static JsonObject alimiRow(JsonObject a) {
		JsonObject row = a.deepCopy();
		row.remove("READDT");
		String read = yn(!s(a, "READDT").isEmpty());
		for (String where : new String[] {"PC", "MO", "WE"}) {
			row.addProperty("READYN_" + where, read);
			row.addProperty("READYNDT_" + where, s(a, "READDT"));
		}
		row.addProperty("INDT", s(a, "REGDT"));
		return row;
	}

	// endregion

	// region pushes

	/** Publishes what MQTT carries to the app: set by the server that holds the broker. */
	BiConsumer<String, JsonObject> publisher = (topic, payload) -> { };
	private int pushes;

	/** Pushes the payload, with a new pushCode, on the user's own topic on each of the user's devices. */
	private void push(JsonObject u, JsonObject payload) {
		payload.addProperty("pushCode", "S" + (++pushes) + "-" + System.nanoTime());
		for (JsonElement d : u.getAsJsonArray("devices")) {
			publisher.accept("/" + s(u, "uifUid") + "/" + s(d.getAsJsonObject(), "usdDeviceId"), payload);
		}
	}

	// endregion

	// region bands

	/** A band member's JOIN_TYPE: C joined, A asked to join (the leaders decide), B invited (the user decides). */
	private static final String JOINED = "C", ASKED = "A", INVITED = "B";
	/** MEM_TYPE of a band's leaders; "1" is an ordinary member. */
	private static final String LEADER = "2";

	private JsonObject bandFavorites(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		JsonObject mem = band == null ? null : member(band, s(u, "uifUid"));
		if (mem == null || !JOINED.equals(s(mem, "JOIN_TYPE"))) return fail("You are not a member of this band.");
		if (!"Y".equals(r.p("bandFavoType")) && !"N".equals(r.p("bandFavoType"))) return fail("Unknown favourite type.");
		mem.addProperty("BAND_FAVO_TYPE", r.p("bandFavoType"));
		return result("SUCCESS");
	}

	/** USER_INFO: the band's joined members whose name holds searchKeyWord, leaders first. */
	private JsonObject bandMemberList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		if (band == null || !joined(u, r.p("bandCode"))) return fail("You are not a member of this band.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : band.getAsJsonArray("members")) {
			JsonObject mem = e.getAsJsonObject();
			JsonObject x = user(s(mem, "uifUid"));
			if (x == null || !JOINED.equals(s(mem, "JOIN_TYPE")) || !s(x, "uifName").contains(r.p("searchKeyWord"))) continue;
			JsonObject row = userInfo(x);
			row.addProperty("bandCode", s(band, "BAND_CODE"));
			row.addProperty("memType", s(mem, "MEM_TYPE"));
			row.addProperty("accessDate", s(mem, "ACCESS_DATE"));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "memType")).reversed());
		JsonObject o = result("SUCCESS");
		o.add("USER_INFO", array(rows));
		return o;
	}

	/** Open bands (and the user's own) whose name holds searchKeyWord; JOIN_BAND tells if the user is in them or has asked. */
	private JsonObject searchBand(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject band : all("bands")) {
			JsonObject mem = member(band, s(u, "uifUid"));
			if (!s(band, "BAND_NAME").toLowerCase().contains(r.p("searchKeyWord").toLowerCase())
					|| mem == null && !"Y".equals(s(band, "OPEN_TYPE"))) continue;
			JsonObject row = bandRow(band);
			row.addProperty("JOIN_BAND", yn(mem != null));
			rows.add(row);
		}
		return list(rows);
	}

	/**
	 * joinType "join": the user asks to join (again), and the band's leaders are told; "request":
	 * the user takes up the band's invitation and joins, and the members are told.
	 */
	private JsonObject bandJoin(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		if (band == null) return fail("No such band.");
		String uid = s(u, "uifUid");
		JsonObject mem = member(band, uid);
		if ("join".equals(r.p("joinType"))) {
			if (mem != null && !ASKED.equals(s(mem, "JOIN_TYPE"))) return fail("You are already in this band.");
			if (mem == null) band.getAsJsonArray("members").add(newMember(uid, "1", ASKED));
			bandPush(band, "requestJoin", u, s(u, "uifName") + " asked to join " + s(band, "BAND_NAME") + ".", others(band, u, true));
		} else if ("request".equals(r.p("joinType"))) {
			if (mem == null || !INVITED.equals(s(mem, "JOIN_TYPE"))) return fail("You have no invitation to this band.");
			mem.addProperty("JOIN_TYPE", JOINED);
			mem.addProperty("ACCESS_DATE", now());
			bandPush(band, "join", u, s(u, "uifName") + " joined " + s(band, "BAND_NAME") + ".", others(band, u, false));
		} else {
			return fail("Unknown join type.");
		}
		return result("SUCCESS");
	}

	/** USER_INFO: the users who asked to join the band, for its leaders. */
	private JsonObject joinRequestMemberList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject band = leaderOf(u, r.p("bandCode"));
		if (band == null) return fail("Only a leader can see the requests.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : band.getAsJsonArray("members")) {
			JsonObject x = user(s(e.getAsJsonObject(), "uifUid"));
			if (x == null || !ASKED.equals(s(e.getAsJsonObject(), "JOIN_TYPE"))) continue;
			JsonObject info = userInfo(x);
			JsonObject row = new JsonObject();
			row.addProperty("UIF_UID", s(x, "uifUid"));
			row.addProperty("UIF_NAME", s(x, "uifName"));
			row.addProperty("CGP_NAME", s(info, "cgpName"));
			row.addProperty("UIF_PICTURE", s(x, "uifPicture"));
			row.addProperty("USR_JOB", s(x, "uifPosition"));
			row.addProperty("BAND_CODE", s(band, "BAND_CODE"));
			rows.add(row);
		}
		JsonObject o = result("SUCCESS");
		o.add("USER_INFO", array(rows));
		return o;
	}

	/** A leader lets in (targetTids) or turns away (targetUids) the users who asked to join; each is told. */
	private JsonObject answerJoinRequests(Req r, boolean accept) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject band = leaderOf(u, r.p("bandCode"));
		if (band == null) return fail("Only a leader can answer the requests.");
		for (String uid : r.p(accept ? "targetTids" : "targetUids").split(",")) {
			JsonObject mem = member(band, uid);
			if (mem == null || !ASKED.equals(s(mem, "JOIN_TYPE"))) return fail("There is no such request.");
			if (accept) {
				mem.addProperty("JOIN_TYPE", JOINED);
				mem.addProperty("ACCESS_DATE", now());
			} else {
				band.getAsJsonArray("members").remove(mem);
			}
			bandPush(band, accept ? "accept" : "reject", u, "Your request to join " + s(band, "BAND_NAME")
					+ (accept ? " was accepted." : " was declined."), java.util.Collections.singletonList(user(uid)));
		}
		return result("SUCCESS");
	}

	private JsonObject leaderOf(JsonObject u, String bandCode) {
		JsonObject band = find("bands", "BAND_CODE", bandCode);
		JsonObject mem = band == null ? null : member(band, s(u, "uifUid"));
		return mem != null && JOINED.equals(s(mem, "JOIN_TYPE")) && LEADER.equals(s(mem, "MEM_TYPE")) ? band : null;
	}

	/** The bands that invite the user, each with the name of its leader as RECEIVE_NAME. */
	private JsonObject myRequestJoin(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject band : all("bands")) {
			JsonObject mem = member(band, s(u, "uifUid"));
			if (mem == null || !INVITED.equals(s(mem, "JOIN_TYPE"))) continue;
			JsonObject row = bandRow(band);
			row.addProperty("RECEIVE_NAME", s(row, "REG_NAME"));
			row.remove("REG_NAME");
			rows.add(row);
		}
		return list(rows);
	}

	/** joinType "join" takes back the user's own request; "request" turns down the band's invitation. */
	private JsonObject deleteBandJoinRequest(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		JsonObject mem = band == null ? null : member(band, s(u, "uifUid"));
		String kind = "join".equals(r.p("joinType")) ? ASKED : "request".equals(r.p("joinType")) ? INVITED : "";
		if (mem == null || !s(mem, "JOIN_TYPE").equals(kind)) return fail("There is no such request.");
		band.getAsJsonArray("members").remove(mem);
		return result("SUCCESS");
	}

	/** The user leaves the band; its last leader can't while others are in it. */
	private JsonObject deleteBandUser(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		JsonObject mem = band == null ? null : member(band, s(u, "uifUid"));
		if (mem == null || !JOINED.equals(s(mem, "JOIN_TYPE"))) return fail("You are not a member of this band.");
		if (LEADER.equals(s(mem, "MEM_TYPE")) && leaders(band) == 1 && joinedCount(band) > 1) {
			return fail("Hand the band over to another leader first.");
		}
		band.getAsJsonArray("members").remove(mem);
		if (joinedCount(band) == 0) data.getAsJsonArray("bands").remove(band);
		return result("SUCCESS");
	}

	/** A leader closes the band, once no ordinary member is left in it. */
	private JsonObject deleteBand(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		JsonObject mem = band == null ? null : member(band, s(u, "uifUid"));
		if (mem == null || !LEADER.equals(s(mem, "MEM_TYPE"))) return fail("Only a leader can close the band.");
		if (joinedCount(band) > leaders(band)) return fail("All members must leave first.");
		data.getAsJsonArray("bands").remove(band);
		return result("SUCCESS");
	}

	/** The band as the user's band list shows it. */
	private JsonObject bandInfo(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		if (band == null || !joined(u, r.p("bandCode"))) return fail("You are not a member of this band.");
		JsonObject o = myBandRow(band, u);
		o.addProperty("RESULT", "SUCCESS");
		return o;
	}

	/** A new band with the user as its leader and only member; its cover is kept when one is sent. */
	private JsonObject insertBand(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		if (r.p("bandName").trim().isEmpty()) return fail("The band needs a name.");
		int next = 10;
		for (JsonObject b : all("bands")) next = Math.max(next, Integer.parseInt(s(b, "BAND_CODE").substring(1)) + 1);
		JsonObject band = new JsonObject();
		band.addProperty("BAND_CODE", String.format("B%04d", next));
		band.addProperty("REG_ID", s(u, "uifUid"));
		band.addProperty("REG_DATE", now());
		band.addProperty("COVER_IMG", "");
		band.add("members", new JsonArray());
		band.getAsJsonArray("members").add(newMember(s(u, "uifUid"), LEADER, JOINED));
		data.getAsJsonArray("bands").add(band);
		setBand(band, r);
		JsonObject o = result("SUCCESS");
		o.addProperty("BAND_CODE", s(band, "BAND_CODE"));
		return o;
	}

	/** A leader changes the band's name, comment, openness and cover. */
	private JsonObject updateBand(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		JsonObject mem = band == null ? null : member(band, s(u, "uifUid"));
		if (mem == null || !LEADER.equals(s(mem, "MEM_TYPE"))) return fail("Only a leader can change the band.");
		if (r.p("bandName").trim().isEmpty()) return fail("The band needs a name.");
		setBand(band, r);
		return result("SUCCESS");
	}

	/** The cover files sent with insertBand and updateBand, served at the band's COVER_IMG. */
	private final Map<String, byte[]> covers = new java.util.concurrent.ConcurrentHashMap<>();
	/** The seed bands' covers: stubs/server/covers, beside data.json. */
	private Path seedCovers;

	/** The cover file at path: one the app sent, or a seed band's; null when there is none. */
	byte[] cover(String path) {
		String seed = path.startsWith("/mobile/band/cover/") ? path.substring(19) : "";
		try {
			return covers.containsKey(path) ? covers.get(path)
					: !seed.isEmpty() && !seed.contains("/") && Files.isRegularFile(seedCovers.resolve(seed)) ? Files.readAllBytes(seedCovers.resolve(seed)) : null;
		} catch (IOException e) {
			return null;
		}
	}

	private void setBand(JsonObject band, Req r) {
		band.addProperty("BAND_NAME", r.p("bandName"));
		band.addProperty("BAND_COMMENT", r.p("bandComment"));
		band.addProperty("OPEN_TYPE", "N".equals(r.p("openType")) ? "N" : "Y");
		byte[] cover = r.files.get("coverFile");
		if (cover != null) {
			String path = "/mobile/band/cover/" + s(band, "BAND_CODE") + "-" + System.nanoTime() + ".jpg";
			covers.put(path, cover);
			band.addProperty("COVER_IMG", path);
		}
	}

	private JsonObject bandRow(JsonObject band) {
		JsonObject row = band.deepCopy();
		row.remove("members");
		row.addProperty("MEMBER_COUNT", String.valueOf(joinedCount(band)));
		JsonObject leader = user(s(band, "REG_ID"));
		row.addProperty("REG_NAME", leader == null ? "" : s(leader, "uifName"));
		return row;
	}

	/** A band row with the user's own membership fields and whether a post waits unread. */
	private JsonObject myBandRow(JsonObject band, JsonObject u) {
		JsonObject row = bandRow(band);
		for (Map.Entry<String, JsonElement> e : member(band, s(u, "uifUid")).entrySet()) {
			if (!"uifUid".equals(e.getKey())) row.add(e.getKey(), e.getValue().deepCopy());
		}
		row.addProperty("BAND_NEW_STALK", yn(count(talkRows(u, s(band, "BAND_CODE")), "STALK_READ", "N") > 0));
		return row;
	}

	private static JsonObject newMember(String uid, String memType, String joinType) {
		JsonObject m = new JsonObject();
		m.addProperty("uifUid", uid);
		m.addProperty("MEM_TYPE", memType);
		m.addProperty("JOIN_TYPE", joinType);
		m.addProperty("BAND_FAVO_TYPE", "N");
		m.addProperty("ACCESS_DATE", now());
		return m;
	}

	private static int joinedCount(JsonObject band) {
		int n = 0;
		for (JsonElement e : band.getAsJsonArray("members")) if (JOINED.equals(s(e.getAsJsonObject(), "JOIN_TYPE"))) n++;
		return n;
	}

	private static int leaders(JsonObject band) {
		int n = 0;
		for (JsonElement e : band.getAsJsonArray("members")) {
			JsonObject m = e.getAsJsonObject();
			if (JOINED.equals(s(m, "JOIN_TYPE")) && LEADER.equals(s(m, "MEM_TYPE"))) n++;
		}
		return n;
	}

	/** The users of the band's joined members (only its leaders, with leadersOnly) other than who. */
	private List<JsonObject> others(JsonObject band, JsonObject who, boolean leadersOnly) {
		List<JsonObject> to = new ArrayList<>();
		for (JsonElement e : band.getAsJsonArray("members")) {
			JsonObject m = e.getAsJsonObject();
			JsonObject x = user(s(m, "uifUid"));
			if (x != null && x != who && JOINED.equals(s(m, "JOIN_TYPE")) && (!leadersOnly || LEADER.equals(s(m, "MEM_TYPE")))) to.add(x);
		}
		return to;
	}

	/** MQTTService's band push: what who did (uifUid), to each of the users to. */
	private void bandPush(JsonObject band, String action, JsonObject who, String title, List<JsonObject> to) {
		for (JsonObject x : to) {
			JsonObject push = new JsonObject();
			push.addProperty("cmd", "band");
			push.addProperty("action", action);
			push.addProperty("title", title);
			push.addProperty("alram", "Y");
			push.addProperty("uifUid", s(who, "uifUid"));
			push.addProperty("uifName", s(who, "uifName"));
			push.addProperty("bandCode", s(band, "BAND_CODE"));
			push.addProperty("bandName", s(band, "BAND_NAME"));
			push(x, push);
		}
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
