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
	/** Publishes a push (topic, JSON) on the broker; StubServer sets it. */
	java.util.function.BiConsumer<String, String> pusher = (topic, payload) -> { };
	private int pushes;

	private StubStore(JsonObject data) {
		this.data = data;
	}

	static StubStore load(Path file) throws IOException {
		try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			return new StubStore(JsonParser.parseReader(in).getAsJsonObject());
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
			case "/mobile/chat/chatAmarmUpdate":       return chatMemberFlag(r, "amarmType");
			case "/mobile/chat/chatRoomFavorites":     return chatMemberFlag(r, "mcrFavoType");
			case "/mobile/chat/chatEventLeave":        return chatLeave(r);
			case "/mobile/chat/lastChatTalkList":      return chatTalkList(r);
			case "/mobile/chat/chatRoomUsrAccessInfo": return chatAccessInfo(r);
			case "/mobile/chat/updateChatIdentify":    return chatIdentify(r);
			case "/mobile/chat/chatEventSend":         return chatSend(r);
			case "/mobile/chat/chatEventDelete":       return chatDelete(r);
			case "/mobile/chat/insertChatRoom":        return chatRoomInsert(r);
			case "/mobile/chat/chatRoomUsrInfo":       return chatRoomUsers(r);
			case "/mobile/chat/chatEventEnter":        return chatEnter(r);
			case "/mobile/chat/chatNameUpdate":        return chatRename(r);
			case "/mobile/chat/getChatRoomInfo":       return chatRoomInfo(r);
			case "/mobile/chat/myChatDelete":          return chatMineDelete(r);
			case "/mobile/chat/chatRoomDelete":        return chatRoomDelete(r);
			case "/mobile/notice/bandNoticeListOne":   return chatNotice(r);
			case "/mobile/notice/noticeClose":         return chatNoticeClose(r);
			case "/mobile/message/messageList":        return messageList(r);
			case "/mobile/band/bandList":              return bandList(r);
			case "/mobile/organization/orgTopCodeChildList": return orgList(r);
			case "/mobile/band/bandTalkList":          return talkList(r);
			case "/mobile/calendar/personalCalendarList": return calendarList(r);
			case "/mobile/poll/pollList":              return pollList(r);
			case "/mobile/favorites/favoritesList":    return favoritesList(r);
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
					pictures.add(s(other, "uifUid"));	// the list shows the others' profile pictures by their ids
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
			row.addProperty("uifPicture", pictures.isEmpty() ? "" : s(user(pictures.get(0)), "uifPicture"));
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

	// region chat

	/** chatAmarmUpdate and chatRoomFavorites: the member's flag (Y/N, sent as mcuAmarmType) of the room. */
	private JsonObject chatMemberFlag(Req r, String flag) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject mem = chatMember(r, u);
		if (mem == null) return fail("You are not a member of this chat room.");
		String value = r.p("mcuAmarmType");
		if (!value.equals("Y") && !value.equals("N")) return fail("The value must be Y or N.");
		mem.addProperty(flag, value);
		return result("SUCCESS");
	}

	private JsonObject chatLeave(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject mem = chatMember(r, u);
		if (mem == null) return fail("You are not a member of this chat room.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		JsonObject m = chatMessage(u, "Y", s(u, "uifName") + " left the room.", r.p("mobileCode"));
		room.getAsJsonArray("messages").add(m);
		chatPush(room, "leave", m, u);	// the one who leaves is told as well: the open room closes
		room.getAsJsonArray("members").remove(mem);
		return result("SUCCESS");
	}

	/** The room's messages for the user, oldest first: the page before timeStampDate (all when it is empty); reading marks the room read. */
	private JsonObject chatTalkList(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject mem = chatMember(r, u);
		if (mem == null) return fail("You are not a member of this chat room.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		String before = r.p("timeStampDate");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : room.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (!before.isEmpty() && stamp(m).compareTo(before) >= 0) continue;
			JsonObject row = m.deepCopy();
			row.remove("mobileCode");
			JsonObject writer = user(s(m, "uifUid"));
			row.addProperty("uifName", writer == null ? "" : s(writer, "uifName"));
			row.addProperty("uifPicture", writer == null ? "" : s(writer, "uifPicture"));
			row.addProperty("mcdDataType", dataType(m));
			row.addProperty("timeStampDate", stamp(m));
			rows.add(row);
		}
		int size = r.p("pageSize").isEmpty() ? rows.size() : Integer.parseInt(r.p("pageSize"));
		rows = rows.subList(Math.max(0, rows.size() - size), rows.size());
		read(mem);
		JsonObject o = result("SUCCESS");
		o.addProperty("mcrCode", s(room, "mcrCode"));
		o.addProperty("mcrName", roomName(room, s(u, "uifUid")));
		o.addProperty("mcuDeleteDate", "");
		o.add("CONTENT_LIST", array(rows));
		o.add("MEMBER_STATUS_LIST", memberStatus(room));
		return o;
	}

	private JsonObject chatAccessInfo(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		if (chatMember(r, u) == null) return fail("You are not a member of this chat room.");
		JsonObject o = result("SUCCESS");
		o.add("memberStatus", memberStatus(find("rooms", "mcrCode", r.p("mcrCode"))));
		return o;
	}

	private JsonObject chatIdentify(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject mem = chatMember(r, u);
		if (mem == null) return fail("You are not a member of this chat room.");
		read(mem);
		return result("SUCCESS");
	}

	/** Stores the message, counts it unread for the others and pushes it to every member. */
	private JsonObject chatSend(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject mem = chatMember(r, u);
		if (mem == null) return fail("You are not a member of this chat room.");
		if (r.p("mcdContent").isEmpty() && r.p("fileCode").isEmpty()) return fail("The message is empty.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		JsonObject m = chatMessage(u, r.p("mcdDataType").isEmpty() ? "N" : r.p("mcdDataType"), r.p("mcdContent"), r.p("mobileCode"));
		if (!r.p("fileCode").isEmpty()) m.addProperty("fileCode", r.p("fileCode"));
		room.getAsJsonArray("messages").add(m);
		for (JsonElement e : room.getAsJsonArray("members")) {
			JsonObject other = e.getAsJsonObject();
			if (other != mem) other.addProperty("unReadCount", String.valueOf(Integer.parseInt(s(other, "unReadCount")) + 1));
		}
		read(mem);
		chatPush(room, "send", m, u);
		return chatInfo(room, m);
	}

	/** Deletes one of the user's own messages, named by its type and date, and tells the members. */
	private JsonObject chatDelete(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		if (chatMember(r, u) == null) return fail("You are not a member of this chat room.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		for (JsonElement e : room.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (s(m, "uifUid").equals(s(u, "uifUid")) && dataType(m).equals(r.p("mcdDataType")) && s(m, "mcdRegDate").equals(r.p("mcdRegDate"))) {
				room.getAsJsonArray("messages").remove(m);
				chatPush(room, "chatDelete", m, u);
				return chatInfo(room, m);
			}
		}
		return fail("No such message.");
	}

	/** A room of the user with targetUids; a one-to-one room (type N) that the two have already is the one answered. */
	private JsonObject chatRoomInsert(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		Set<String> uids = new java.util.LinkedHashSet<>();
		uids.add(s(u, "uifUid"));
		for (String uid : r.p("targetUids").split(",")) {
			if (user(uid.trim()) == null) return fail("Pick the people to chat with.");
			uids.add(uid.trim());
		}
		String type = r.p("mcrRoomType").equals("N") ? "N" : "Y";
		if (type.equals("N") && uids.size() != 2) return fail("A one-to-one chat has one other person.");
		JsonObject room = null;
		for (JsonObject x : all("rooms")) {
			Set<String> in = new HashSet<>();
			for (JsonElement e : x.getAsJsonArray("members")) in.add(s(e.getAsJsonObject(), "uifUid"));
			if (type.equals("N") && s(x, "mcrRoomType").equals("N") && in.equals(uids)) room = x;
		}
		if (room == null) {
			room = new JsonObject();
			int n = data.getAsJsonArray("rooms").size() + 1;
			while (find("rooms", "mcrCode", String.format("R%04d", n)) != null) n++;
			room.addProperty("mcrCode", String.format("R%04d", n));
			room.addProperty("mcrName", "");
			room.addProperty("mcrRoomType", type);
			room.addProperty("mcrOpenType", r.p("mcrOpenType"));
			room.addProperty("uifUid", s(u, "uifUid"));	// who made it: only they may delete it
			room.addProperty("mcrRegDate", now());
			JsonArray members = new JsonArray();
			for (String uid : uids) {
				JsonObject mem = new JsonObject();
				mem.addProperty("uifUid", uid);
				mem.addProperty("unReadCount", "0");
				mem.addProperty("amarmType", "Y");
				mem.addProperty("mcrFavoType", "N");
				mem.addProperty("accessDate", now());
				members.add(mem);
			}
			room.add("members", members);
			room.add("messages", new JsonArray());
			data.getAsJsonArray("rooms").add(room);
		}
		JsonObject o = result("SUCCESS");
		o.addProperty("MCR_CODE", s(room, "mcrCode"));
		return o;
	}

	private JsonObject chatRoomUsers(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject mem = chatMember(r, u);
		if (mem == null) return fail("You are not a member of this chat room.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		List<JsonObject> users = new ArrayList<>();
		for (JsonElement e : room.getAsJsonArray("members")) {
			JsonObject x = user(s(e.getAsJsonObject(), "uifUid"));
			if (x != null) users.add(userInfo(x));
		}
		JsonObject info = new JsonObject();
		info.addProperty("mcrCode", s(room, "mcrCode"));
		info.addProperty("mcrName", roomName(room, s(u, "uifUid")));
		info.addProperty("mcrRoomType", s(room, "mcrRoomType"));
		info.addProperty("mcuAmarmType", s(mem, "amarmType"));
		JsonObject o = result("SUCCESS");
		o.add("USER_INFO", array(users));
		o.add("ROOM_INFO", info);
		return o;
	}

	/** Invites targetUids into the room: they become members, and the members are told. */
	private JsonObject chatEnter(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		if (chatMember(r, u) == null) return fail("You are not a member of this chat room.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		List<String> names = new ArrayList<>();
		for (String uid : r.p("targetUids").split(",")) {
			JsonObject x = user(uid.trim());
			if (x == null || member(room, s(x, "uifUid")) != null) continue;
			JsonObject mem = new JsonObject();
			mem.addProperty("uifUid", s(x, "uifUid"));
			mem.addProperty("unReadCount", "0");
			mem.addProperty("amarmType", "Y");
			mem.addProperty("mcrFavoType", "N");
			mem.addProperty("accessDate", now());
			room.getAsJsonArray("members").add(mem);
			names.add(s(x, "uifName"));
		}
		if (names.isEmpty()) return fail("Pick the people to invite.");
		JsonObject m = chatMessage(u, "Y", s(u, "uifName") + " invited " + String.join(", ", names) + ".", r.p("mobileCode"));
		room.getAsJsonArray("messages").add(m);
		chatPush(room, "enter", m, u);
		return chatInfo(room, m);
	}

	private JsonObject chatRename(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		if (chatMember(r, u) == null) return fail("You are not a member of this chat room.");
		if (r.p("mcrName").isEmpty()) return fail("Enter the room's name.");
		find("rooms", "mcrCode", r.p("mcrCode")).addProperty("mcrName", r.p("mcrName"));
		return result("SUCCESS");
	}

	/** ROOM_INFO: the room's name and type and who made it (UIF_UID). */
	private JsonObject chatRoomInfo(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		if (chatMember(r, u) == null) return fail("You are not a member of this chat room.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		JsonObject info = new JsonObject();
		info.addProperty("MCR_CODE", s(room, "mcrCode"));
		info.addProperty("MCR_NAME", roomName(room, s(u, "uifUid")));
		info.addProperty("MCR_ROOM_TYPE", s(room, "mcrRoomType"));
		info.addProperty("UIF_UID", s(room, "uifUid"));
		JsonObject o = result("SUCCESS");
		o.add("ROOM_INFO", info);
		return o;
	}

	/** Deletes the user's own messages in the room; the members' open rooms drop them. */
	private JsonObject chatMineDelete(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		if (chatMember(r, u) == null) return fail("You are not a member of this chat room.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		JsonArray kept = new JsonArray();
		for (JsonElement e : room.getAsJsonArray("messages")) {
			if (!s(e.getAsJsonObject(), "uifUid").equals(s(u, "uifUid"))) kept.add(e);
		}
		room.add("messages", kept);
		chatPush(room, "myChatDelete", chatMessage(u, "N", "", ""), u);
		return result("SUCCESS");
	}

	/** The one who made the room deletes it for everyone; the members' open rooms close. */
	private JsonObject chatRoomDelete(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		if (chatMember(r, u) == null) return fail("You are not a member of this chat room.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		if (!s(room, "uifUid").equals(s(u, "uifUid"))) return fail("Only the one who made the room can delete it.");
		chatPush(room, "allChatDelete", chatMessage(u, "N", "", ""), u);
		data.getAsJsonArray("rooms").remove(room);
		return result("SUCCESS");
	}

	/** A notice of the room (bandCode is the room's code) with its writer. */
	private JsonObject chatNotice(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject room = find("rooms", "mcrCode", r.p("bandCode"));
		if (room == null || member(room, s(u, "uifUid")) == null) return fail("You are not a member of this chat room.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : room.has("notices") ? room.getAsJsonArray("notices") : new JsonArray()) {
			JsonObject n = e.getAsJsonObject();
			if (!s(n, "NTC_CODE").equals(r.p("ntcCode"))) continue;
			JsonObject row = n.deepCopy();
			JsonObject writer = user(s(n, "UIF_UID"));
			row.addProperty("UIF_NAME", writer == null ? "" : s(writer, "uifName"));
			if (writer != null) row.add("USER_INFO", userInfo(writer));
			rows.add(row);
		}
		return list(rows);
	}

	/** The member closes the room's notice bar: the notice shows no more for them. */
	private JsonObject chatNoticeClose(Req r) {
		JsonObject u = auth(r);
		if (u == null) return fail("Unknown user or device.");
		JsonObject room = find("rooms", "mcrCode", r.p("bandCode"));
		JsonObject mem = room == null ? null : member(room, s(u, "uifUid"));
		if (mem == null) return fail("You are not a member of this chat room.");
		JsonArray notices = room.has("notices") ? room.getAsJsonArray("notices") : new JsonArray();
		if (notices.size() == 0) return fail("The room has no notice.");
		mem.addProperty("ntcClosed", s(notices.get(notices.size() - 1).getAsJsonObject(), "NTC_CODE"));
		return result("SUCCESS");
	}

	// endregion

	// region pages

	/** A page of the data's pages (an HTML page with its title, description and picture) or its picture (a PNG); null for none. */
	synchronized byte[] page(String path) {
		for (JsonObject p : all("pages")) {
			if (path.equals(s(p, "path"))) {
				String html = "<html><head><title>" + s(p, "title") + "</title>"
						+ "<meta property=\"og:title\" content=\"" + s(p, "title") + "\">"
						+ "<meta property=\"og:description\" content=\"" + s(p, "description") + "\">"
						+ "<meta property=\"og:image\" content=\"" + s(p, "path") + ".png\">"
						+ "</head><body><h1>" + s(p, "title") + "</h1><p>" + s(p, "description") + "</p></body></html>";
				return html.getBytes(StandardCharsets.UTF_8);
			}
			if (path.equals(s(p, "path") + ".png")) {
				java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(120, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = picture.createGraphics();
				g.setColor(new java.awt.Color(0x50bcdf));
				g.fillRect(0, 0, 120, 80);
				g.dispose();
				java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
				try {
					javax.imageio.ImageIO.write(picture, "png", png);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				return png.toByteArray();
			}
		}
		return null;
	}

	// endregion

	// region helpers

	/** The member entry of the request's user in the room mcrCode; null when the room or the membership is missing. */
	private JsonObject chatMember(Req r, JsonObject u) {
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		return room == null ? null : member(room, s(u, "uifUid"));
	}

	private JsonObject chatMessage(JsonObject u, String type, String content, String mobileCode) {
		JsonObject m = new JsonObject();
		m.addProperty("uifUid", s(u, "uifUid"));
		m.addProperty("mcdContent", content);
		m.addProperty("mcdDataType", type);
		m.addProperty("mcdRegDate", now());
		m.addProperty("timeStampDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + String.format("%06d", ++pushes));
		m.addProperty("mobileCode", mobileCode);
		return m;
	}

	private static String stamp(JsonObject message) {
		return s(message, "timeStampDate").isEmpty() ? s(message, "mcdRegDate") : s(message, "timeStampDate");
	}

	private static String dataType(JsonObject message) {
		return s(message, "mcdDataType").isEmpty() ? "N" : s(message, "mcdDataType");
	}

	/** The member has read the room up to now. */
	private static void read(JsonObject member) {
		member.addProperty("unReadCount", "0");
		member.addProperty("accessDate", now());
	}

	/** The room's name as uid sees it: its own, else the names of the others in it. */
	private String roomName(JsonObject room, String uid) {
		if (!s(room, "mcrName").isEmpty()) return s(room, "mcrName");
		List<String> names = new ArrayList<>();
		for (JsonElement e : room.getAsJsonArray("members")) {
			JsonObject other = user(s(e.getAsJsonObject(), "uifUid"));
			if (other != null && !s(other, "uifUid").equals(uid)) names.add(s(other, "uifName"));
		}
		return String.join(", ", names);
	}

	/** Each member's read date and alarm, and the room's latest notice unless the member closed it. */
	private static JsonArray memberStatus(JsonObject room) {
		JsonArray notices = room.has("notices") ? room.getAsJsonArray("notices") : new JsonArray();
		JsonObject notice = notices.size() == 0 ? null : notices.get(notices.size() - 1).getAsJsonObject();
		JsonArray list = new JsonArray();
		for (JsonElement e : room.getAsJsonArray("members")) {
			JsonObject mem = e.getAsJsonObject();
			boolean shown = notice != null && !s(notice, "NTC_CODE").equals(s(mem, "ntcClosed"));
			JsonObject row = new JsonObject();
			row.addProperty("uifUid", s(mem, "uifUid"));
			row.addProperty("accessDate", s(mem, "accessDate"));
			row.addProperty("alram", s(mem, "amarmType"));
			row.addProperty("ntcCode", shown ? s(notice, "NTC_CODE") : "");
			row.addProperty("ntcTitle", shown ? s(notice, "NTC_TITLE") : "");
			list.add(row);
		}
		return list;
	}

	/** CHAT_INFO: the stored message as its sender's answer names it. */
	private static JsonObject chatInfo(JsonObject room, JsonObject m) {
		JsonObject info = new JsonObject();
		info.addProperty("uifUid", s(m, "uifUid"));
		info.addProperty("mcrCode", s(room, "mcrCode"));
		info.addProperty("mcdDataType", dataType(m));
		info.addProperty("mcdRegDate", s(m, "mcdRegDate"));
		info.addProperty("mobileCode", s(m, "mobileCode"));
		JsonObject o = result("SUCCESS");
		o.add("CHAT_INFO", info);
		return o;
	}

	/** The chat push (cmd "chat") of a message, published on the own topic of each device of each member. */
	private void chatPush(JsonObject room, String action, JsonObject m, JsonObject writer) {
		String pushCode = "CHAT-" + (++pushes);
		for (JsonElement e : room.getAsJsonArray("members")) {
			String uid = s(e.getAsJsonObject(), "uifUid");
			JsonObject to = user(uid);
			if (to == null) continue;
			JsonObject push = new JsonObject();
			push.addProperty("cmd", "chat");
			push.addProperty("action", action);
			push.addProperty("pushCode", pushCode);
			push.addProperty("title", s(writer, "uifName") + " - " + roomName(room, uid));
			push.addProperty("alram", s(e.getAsJsonObject(), "amarmType"));
			push.addProperty("uifUid", s(m, "uifUid"));
			push.addProperty("uifName", s(writer, "uifName"));
			push.addProperty("uifPicture", s(writer, "uifPicture"));
			push.addProperty("mcrCode", s(room, "mcrCode"));
			push.addProperty("mcrName", roomName(room, uid));
			push.addProperty("mcrRoomType", s(room, "mcrRoomType"));
			push.addProperty("mcdContent", s(m, "mcdContent"));
			push.addProperty("mcdDataType", dataType(m));
			push.addProperty("mcdRegDate", s(m, "mcdRegDate"));
			push.addProperty("mobileCode", s(m, "mobileCode"));
			push.addProperty("fileCode", s(m, "fileCode"));
			if (m.has("file")) push.addProperty("file", m.get("file").toString());
			push.add("memberStatus", memberStatus(room));
			for (JsonElement d : to.getAsJsonArray("devices")) {
				pusher.accept("/" + uid + "/" + s(d.getAsJsonObject(), "usdDeviceId"), push.toString());
			}
		}
	}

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
