package kr.fentevex.korusmessenger.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import kr.fentevex.korusmessenger.util.AES128NewChiper;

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
	/** Uploaded files by id, and each user's picture's file id. */
	private final Map<String, byte[]> files = new java.util.HashMap<>();
	private final Map<String, String> pictures = new java.util.HashMap<>();

	private StubStore(JsonObject data) {
		this.data = data;
	}

	static StubStore load(Path file) throws IOException {
		try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			StubStore store = new StubStore(JsonParser.parseReader(in).getAsJsonObject());
			store.dir = file.toAbsolutePath().getParent();
			store.seedCovers = file.toAbsolutePath().getParent().resolve("covers");
			return store;
		}
	}

	/** The answer for path, or null when the path is not served; a request that auth refuses gets its failure. */
	synchronized JsonObject answer(String path, Req r) {
		try {
			return route(path, r);
		} catch (Refused e) {
			return fail(e.getMessage());
		}
	}

	private JsonObject route(String path, Req r) {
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
			case "/mobile/notice/bandNoticeListOne":   // a chat room's notice (its code as bandCode), or a band's
				return find("rooms", "mcrCode", r.p("bandCode")) != null && find("bands", "BAND_CODE", r.p("bandCode")) == null ? chatNotice(r) : noticeOne(r);
			case "/mobile/notice/noticeClose":         return chatNoticeClose(r);
			case "/mobile/chat/insertChatFile":        return chatFileInsert(r);
			case "/mobile/chat/getChatFileList":       return chatFiles(r, false);
			case "/mobile/common/getCollectFileList":  return chatFiles(r, true);
			case "/mobile/message/messageList":        return messageList(r);
			case "/mobile/band/bandList":              return bandList(r);
			case "/mobile/organization/orgTopCodeChildList": return orgList(r);
			case "/mobile/band/bandTalkList":          return talkList(r);
			case "/mobile/calendar/personalCalendarList": return calendarList(r);
			case "/mobile/calendar/personalCalendarListOne": return calendarOne(r);
			case "/mobile/calendar/insertPersonalCalendar": return calendarInsert(r);
			case "/mobile/calendar/updatePersonalCalendar": return calendarUpdate(r);
			case "/mobile/calendar/deletePersonalCalendar": return calendarDelete(r);
			case "/mobile/calendar/comfirmPersonalCalendar": return calendarAnswer(r, "Y");
			case "/mobile/calendar/rejectPersonalCalendar": return calendarAnswer(r, "C");
			case "/mobile/calendar/personalCalendarMemoList": return calendarMemoList(r);
			case "/mobile/calendar/insertPersonalCalendarMemo": return calendarMemoSave(r);
			case "/mobile/calendar/updatePersonalCalendarMemo": return calendarMemoSave(r);
			case "/mobile/calendar/deletePersonalCalendarMemo": return calendarMemoDelete(r);
			case "/mobile/poll/pollList":              return pollList(r);
			case "/mobile/poll/insertPoll":            return pollInsert(r);
			case "/mobile/poll/detailPoll":            return pollDetail(r);
			case "/mobile/poll/pollLeafList":          return pollLeafList(r);
			case "/mobile/poll/insertPollItemUserJoin": return pollVote(r);
			case "/mobile/poll/pollItemUserJoinList":  return pollItemVoters(r);
			case "/mobile/poll/pollUserList":          return pollUsers(r);
			case "/mobile/poll/insertPollLeafList":    return pollLeafInsert(r);
			case "/mobile/poll/deletePollLeafList":    return pollLeafDelete(r);
			case "/mobile/poll/checkPollLeafUserLike": return pollLeafLike(r);
			case "/mobile/poll/updateEndPollUserEvent": return pollEnd(r);
			case "/mobile/poll/deletePoll":            return pollDelete(r);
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
			case "/mobile/organization/orgTopClassList": return orgTopClassList(r);
			case "/mobile/organization/buddySearchList": return buddySearch(r);
			case "/mobile/organization/getProfile":    return profile(r);
			case "/mobile/organization/addPrivacyHistory": return addPrivacyHistory(r);
			case "/mobile/organization/updateProfile": return updateProfile(r);
			case "/mobile/organization/updateMessagePhrases": return updateMessagePhrases(r);
			case "/mobile/common/uploadProfile":       return uploadProfile(r);
			case "/mobile/favorites/insertFavorites":  return insertFavorites(r);
			case "/mobile/favorites/updateFavorites":  return updateFavorites(r);
			case "/mobile/favorites/deleteFavorites":  return deleteFavorites(r);
			case "/mobile/buddy/getGroupInfo":         return groupInfo(r);
			case "/mobile/buddy/buddyGroupUsrList":    return groupInfo(r);
			case "/mobile/buddy/getMyGroupCount":      return myGroupCount(r);
			case "/mobile/buddy/getOnlyGroupList":     return onlyGroupList(r);
			case "/mobile/buddy/insertBuddyGroup":     return insertGroup(r);
			case "/mobile/buddy/updateBuddyGroup":     return updateGroup(r);
			case "/mobile/buddy/deleteBuddyGroup":     return deleteGroup(r);
			case "/mobile/buddy/addUsrBuddyGroup":     return addToGroup(r);
			case "/mobile/buddy/deleteUsrBuddyGroup":  return removeFromGroup(r);
			case "/mobile/buddy/copyBuddyGroup":       return copyToGroup(r, false);
			case "/mobile/buddy/moveBuddyGroup":       return copyToGroup(r, true);
			case "/mobile/buddy/mainBuddyList":        return mainBuddyList(r);
			case "/mobile/buddy/search":               return friendSearch(r);
			case "/mobile/buddy/requestBuddyList":     return requestList(r, false);
			case "/mobile/buddy/myRequestBuddyList":   return requestList(r, true);
			case "/mobile/buddy/requestBuddy":         return requestBuddy(r);
			case "/mobile/buddy/insertBuddy":          return acceptBuddy(r);
			case "/mobile/buddy/deleteRequestBuddy":   return deleteRequest(r);
			case "/mobile/buddy/deleteBuddy":          return deleteBuddy(r);
			case "/mobile/buddy/updateBuddyFavorites": return buddyFavorites(r);
			case "/mobile/band/bandFavorites":         return bandFavorites(r);
			case "/mobile/band/bandMemberList":        return withRequests(r, bandMemberList(r));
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
			case "/mobile/login/regIdrenew":           return regIdRenew(r);
			case "/mobile/band/insertBandTalkLike":    return insertBandTalkLike(r);
			case "/mobile/band/bandTalkListOne":       return talkOne(r);
			case "/mobile/band/bandStalkReplyList":    return talkReplies(r);
			case "/mobile/band/insertBandTalkReply":   return insertTalkReply(r);
			case "/mobile/band/deleteBandTalkReply":   return deleteTalkReply(r);
			case "/mobile/band/deleteBandTalk":        return deleteTalk(r);
			case "/mobile/band/bandTalkLikeUserList":  return talkLikers(r);
			case "/mobile/band/insertBandTalk":        return NEWSFEED.equals(r.p("bandCode")) ? insertNewsfeedTalk(r) : insertTalk(r);
			case "/mobile/band/updateBandTalk":        return updateTalk(r);
			case "/mobile/notice/bandNoticeList":      return noticeList(r);
			case "/mobile/notice/insertNotice":        return insertNotice(r);
			case "/mobile/notice/updateNotice":        return updateNotice(r);
			case "/mobile/notice/deleteNotice":        return deleteNotice(r);
			case "/mobile/band/bandOriginalMemberList": return bandMemberList(r);
			case "/mobile/band/bandReaderAppend":      return leaders(r, r.p("targetUids"), false);
			case "/mobile/band/bandReaderChange":      return leaders(r, r.p("targetUid"), true);
			case "/mobile/band/forcedWithdrawal":      return forcedWithdrawal(r);
			case "/mobile/band/bandAlarmStatus":       return bandAlarms(r, false);
			case "/mobile/band/bandAlarmUpdate":       return bandAlarms(r, true);
			case "/mobile/band/getBandBoardFileList":  return bandBoardFiles(r);
			case "/mobile/band/calendarList":          return bandCalendarList(r);
			case "/mobile/band/calendarListOne":       return bandCalendarOne(r);
			case "/mobile/band/insertCalendar":        return bandCalendarSave(r, true);
			case "/mobile/band/updateCalendar":        return bandCalendarSave(r, false);
			case "/mobile/band/deleteCalendar":        return bandCalendarDelete(r);
			case "/mobile/band/requestJoin":           return invite(r);
			case "/mobile/band/requestJoinCancel":     return cancelInvitations(r);
			case "/mobile/band/insertFileBand":        return insertTalkFiles(r, "talks", "TBT_CODE", "tbtCode", "tbtCode");
			case "/mobile/notice/insertNoticeFile":    return insertTalkFiles(r, "notices", "NTC_CODE", "ntcCode", "NTC_CODE");
			case "/mobile/newsFeed/newsFeedFileUpload": return insertTalkFiles(r, "talks", "TBT_CODE", "tbtCode", "SST_CODE");
			case "/mobile/newsFeed/insertNewsFeed":    return insertNewsFeed(r);
			default:                                   return null;
		}
	}

	/** The page for a GET of path, or null when none is served: an alarm's own page, which its link names, or a place search's answer. */
	synchronized String page(String path, Map<String, String> query) {
		if (path.startsWith("/v2/local/search/")) return placeSearch(path, query);
		if (path.equals("/chart")) return chartPage(query);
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
		JsonObject o = result("SUCCESS");
		o.add("TOPICS", topics(u));
		return o;
	}

	private JsonObject alarmStatus(Req r) {
		JsonObject u = auth(r);
		String uid = s(u, "uifUid");
		int messages = 0;
		for (JsonObject m : all("messages")) {
			JsonObject t = target(m, uid);
			if (t != null && s(t, "MMG_ACCESS_DATE").isEmpty() && due(m)) messages++;
		}
		int chats = 0;
		for (JsonObject room : all("rooms")) {
			JsonObject mem = member(room, uid);
			if (mem != null && !s(room, "mcrRoomType").equals("B")) chats += Integer.parseInt(s(mem, "unReadCount"));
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
		String uid = s(u, "uifUid");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject room : all("rooms")) {
			JsonObject mem = member(room, uid);
			if (mem == null || s(room, "mcrRoomType").equals("B")) continue;	// a band's chat is in its band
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
			rows.removeIf(row -> !AES128NewChiper.AESDecryption(s(row, key)).contains(word));	// MMG_MESSAGE as the app sent it: encrypted
		}
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "MMG_REG_DATE")).reversed());
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).addProperty("RNUM", String.valueOf(i + 1));
		}
		return list(page(rows, r));
	}

	private JsonObject bandList(Req r) {
		JsonObject u = auth(r);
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
			row.addProperty("BAND_NEW_STALK", yn(JOINED.equals(s(mem, "JOIN_TYPE")) && count(talkRows(u, s(band, "BAND_CODE")), "STALK_READ", "N") > 0));
			rows.add(row);
		}
		return list(rows);
	}

	/** One level of a company's tree: the departments and the users right under uifCode ("" is the top). */
	private JsonObject orgList(Req r) {
		JsonObject u = auth(r);
		// the tab names the company as searchTopClassCode, OrganizationSubDeptListActivity as orgTopCode
		String top = r.p("searchTopClassCode").isEmpty() ? r.p("orgTopCode") : r.p("searchTopClassCode");
		String code = r.p("uifCode");
		List<JsonObject> depts = new ArrayList<>();
		JsonObject company = find("companies", "ccmTopClassCode", top);
		if (code.isEmpty() && company != null) {
			// the top of a company's tree is the company itself (uifCode = its code): its row offers the other companies
			JsonObject row = new JsonObject();
			row.addProperty("uifTopClassCode", top);
			row.addProperty("uifCode", top);
			row.addProperty("uifPCode", "");
			row.addProperty("cgpName", s(company, "ccmTopClassName"));
			row.addProperty("cgpOrder", "1");
			depts.add(row);
		}
		for (JsonObject d : all("departments")) {
			if (!s(d, "ccmTopClassCode").equals(top) || code.isEmpty() || !s(d, "cgpPcode").equals(code.equals(top) ? "" : code)) continue;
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
		o.addProperty("ORG_FULL_NAME", dept != null && s(dept, "ccmTopClassCode").equals(top) ? fullName(dept)
				: company != null && code.equals(top) ? s(company, "ccmTopClassName") : "");
		o.add("ORG_LIST", array(depts));
		o.add("USER_LIST", array(users));
		o.add("USER_INFO", array(users).deepCopy());
		return o;
	}

	private JsonObject talkList(Req r) {
		JsonObject u = auth(r);
		String band = r.p("bandCode");
		if (!NEWSFEED.equals(band) && !joined(u, band)) return fail("You are not a member of this band.");
		List<JsonObject> rows = talkRows(u, band);
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "TBT_REGDATE")).reversed());
		return list(page(rows, r));
	}

	private JsonObject calendarList(Req r) {
		JsonObject u = auth(r);
		List<JsonObject> rows = calendarRows(u, r.p("calYearMonth") + "-");
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "calStartDate") + " " + s(x, "calStartHour")));
		return list(rows);
	}

	private JsonObject pollList(Req r) {
		JsonObject u = auth(r);
		String band = r.p("bandCode");
		if (!band.isEmpty() && !joined(u, band)) return fail("You are not a member of this band.");
		List<JsonObject> rows = pollRows(u, band, r.p("targetType"), r.p("searchKeyWord"));
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "REG_DATE")).reversed());
		return list(page(rows, r));
	}

	private JsonObject favoritesList(Req r) {
		JsonObject u = auth(r);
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
		if (!s(u, "pwdSha256").equals(r.p("usrOldPwd"))) return fail("The current password is not correct.");
		u.addProperty("pwdSha256", r.p("usrNewPwd"));
		return result("SUCCESS");
	}

	/** The user's notification switches: every key the user has saved, "Y" for those never saved. */
	private JsonObject alarmSetting(Req r) {
		JsonObject u = auth(r);
		JsonObject alarm = new JsonObject();
		for (String key : ALARM_SETTING_KEYS) alarm.addProperty(key, alarmSwitch(u, key));
		JsonObject o = result("SUCCESS");
		o.add("ALARM", alarm);
		return o;
	}

	private JsonObject alarmSettingSave(Req r) {
		JsonObject u = auth(r);
		JsonObject saved = new JsonObject();
		for (String key : ALARM_SETTING_KEYS) {
			if (!"Y".equals(r.p(key)) && !"N".equals(r.p(key))) return fail("Missing setting: " + key);
			saved.addProperty(key, r.p(key));
		}
		u.add("alarmSetting", saved);
		return result("SUCCESS");
	}

	/** The user's kept notification switch of this key (Y/N): Y until the user saves the switches. */
	private static String alarmSwitch(JsonObject u, String key) {
		JsonObject saved = u.has("alarmSetting") ? u.getAsJsonObject("alarmSetting") : new JsonObject();
		return saved.has(key) ? s(saved, key) : "Y";
	}

	/** The switch of the other system that raises an alarm of this type: TYPEn the n-th system's (Bizletter ... EAS), any other type Etc's. */
	private static String alimiSwitch(String type) {
		int n = type.matches("TYPE\\d{1,2}") ? Integer.parseInt(type.substring(4)) : 0;
		return n >= 1 && n <= 18 ? ALARM_SETTING_KEYS[n] : "mobileAlarmEtc";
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
		JsonObject a = findIn(array(alimis(u)), "MSG_ID", r.p("msgId"));
		if (a == null) return fail("No such alarm.");
		if (s(a, "READDT").isEmpty()) a.addProperty("READDT", now());
		JsonObject o = result("SUCCESS");
		o.add("ALIMI_INFO", alimiRow(a));
		return o;
	}

	private JsonObject alimiAllRead(Req r) {
		JsonObject u = auth(r);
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
		push.addProperty("alram", alarmSwitch(u, alimiSwitch(type)));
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

	// region organisation

	/** The companies whose trees can be shown, each as a department row of its code and name. */
	private JsonObject orgTopClassList(Req r) {
		auth(r);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : all("companies")) {
			JsonObject row = new JsonObject();
			row.addProperty("uifTopClassCode", s(c, "ccmTopClassCode"));
			row.addProperty("cgpName", s(c, "ccmTopClassName"));
			rows.add(row);
		}
		JsonObject o = result("SUCCESS");
		o.add("ORG_LIST", array(rows));
		return o;
	}

	/** People whose searched field holds the search word; onlyOnLineUser and onlyTopClassUser narrow it to those online or of the asker's company. */
	private JsonObject buddySearch(Req r) {
		JsonObject u = auth(r);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject x : all("users")) {
			JsonObject row = userInfo(x);
			if (!searched(row, r)
					|| "Y".equals(r.p("onlyOnLineUser")) && !"ON".equals(s(x, "ubsStatus"))
					|| "Y".equals(r.p("onlyTopClassUser")) && !sameCompany(x, u)) continue;
			// FriendListActivity reads the person as USER_INFO with BUDDY_TID and BUDDY_STATUS (NOT: neither friend nor asked)
			row.add("USER_INFO", userInfo(x));
			row.addProperty("BUDDY_TID", s(x, "uifUid"));
			row.addProperty("BUDDY_STATUS", buddyStatus(s(u, "uifUid"), s(x, "uifUid")));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "uifName")));
		return list(page(rows, r));
	}

	/**
	 * Whether the person (as userInfo gives him) holds the search word in the field named by searchType (FriendListActivity:
	 * serchType): uifRealId, uifGrade, cgpName or uifPosition, else the name.
	 */
	private static boolean searched(JsonObject info, Req r) {
		String type = r.p("searchType").isEmpty() ? r.p("serchType") : r.p("searchType");
		String field = List.of("uifRealId", "uifGrade", "cgpName", "uifPosition").contains(type) ? type : "uifName";
		return s(info, field).toLowerCase().contains(r.p("searchKeyWord").toLowerCase());
	}

	// endregion

	// region message box
	/** The folder of data.json: its files/ folder holds the seed files. */
	private Path dir;
	/** Files uploaded since the start, by the address they are served at. */
	private final Map<String, byte[]> uploads = new HashMap<>();

	/** The file served at path: uploaded (a user's picture at /mobile/profile/uid), or a seed file (/files/...); null if none. */
	synchronized byte[] file(String path) throws IOException {
		if (uploads.containsKey(path)) return uploads.get(path);
		String uid = path.startsWith("/mobile/profile/") ? path.substring("/mobile/profile/".length()) : "";
		if (pictures.containsKey(uid)) return files.get(pictures.get(uid));
		if (cover(path) != null) return cover(path);
		Path f = dir.resolve(path.substring(1)).normalize();
		return path.startsWith("/files/") && f.startsWith(dir.resolve("files")) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
	}

	/** Uploaded files not yet in a message, by the MCODE insertFile gave them; and how many uploads came. */
	private final Map<String, JsonArray> fileGroups = new HashMap<>();
	private int fileGroupCount;

	/** Keeps the uploaded files (named "original|stored" as the app sends them); MCODE names them for sendMessage. */
	private JsonObject insertFile(Req r) {
		JsonObject u = auth(r);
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

	/** A new message from the request's fields; its receivers (and the sender's other devices) get the push. */
	private JsonObject sendMessage(Req r) {
		JsonObject u = auth(r);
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
		List<JsonObject> concerned = new ArrayList<>();
		concerned.add(sender);
		for (JsonElement e : m.getAsJsonArray("targets")) concerned.add(user(s(e.getAsJsonObject(), "uifUid")));
		for (JsonObject x : concerned) {
			push.addProperty("alram", alarmSwitch(x, "mobileAlarmMessage"));
			push(x, push);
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
		JsonObject m = find("messages", "MMG_CODE", r.p("mCode"));
		if (m == null || !s(m, "MMG_UID").equals(s(u, "uifUid"))) return fail("No such message.");
		if (due(m)) return fail("The message has already been sent.");
		data.getAsJsonArray("messages").remove(m);
		return result("SUCCESS");
	}

	/** The messages between the user and another (targetUids), newest first, with their details. */
	private JsonObject messageHistory(Req r) {
		JsonObject u = auth(r);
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

	// region pushes

	/** Publishes what MQTT carries to the app: set by the server that holds the broker. */
	BiConsumer<String, JsonObject> publisher = (topic, payload) -> { };
	private int pushes;

	/**
	 * Pushes the payload on the user's own topic on each of the user's devices. Its pushCode (a new
	 * one unless it has one) is made the user's own, as each user's copy is a push of its own.
	 * A device topic among the skipped ones gets none.
	 */
	private void push(JsonObject u, JsonObject payload, String... skipped) {
		JsonObject one = payload.deepCopy();
		one.addProperty("pushCode", (payload.has("pushCode") ? s(payload, "pushCode") : "S" + (++pushes) + "-" + System.nanoTime())
				+ "-" + s(u, "uifUid"));
		for (JsonElement d : u.getAsJsonArray("devices")) {
			String topic = "/" + s(u, "uifUid") + "/" + s(d.getAsJsonObject(), "usdDeviceId");
			if (!List.of(skipped).contains(topic)) publisher.accept(topic, one);
		}
	}

	// endregion

	// region chat

	/** chatAmarmUpdate and chatRoomFavorites: the member's flag (Y/N, sent as mcuAmarmType) of the room. */
	private JsonObject chatMemberFlag(Req r, String flag) {
		JsonObject u = auth(r);
		JsonObject mem = chatMember(r, u);
		if (mem == null) return fail("You are not a member of this chat room.");
		String value = r.p("mcuAmarmType");
		if (!value.equals("Y") && !value.equals("N")) return fail("The value must be Y or N.");
		mem.addProperty(flag, value);
		return result("SUCCESS");
	}

	private JsonObject chatLeave(Req r) {
		JsonObject u = auth(r);
		JsonObject mem = chatMember(r, u);
		if (mem == null) return fail("You are not a member of this chat room.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		JsonObject m = chatMessage(room, u, "Y", s(u, "uifName") + " left the room.", r.p("mobileCode"));
		room.getAsJsonArray("messages").add(m);
		chatPush(room, "leave", m, u);	// the one who leaves is told as well: the open room closes
		room.getAsJsonArray("members").remove(mem);
		return result("SUCCESS");
	}

	/** The room's messages for the user, oldest first: the page before timeStampDate (all when it is empty); reading marks the room read. */
	private JsonObject chatTalkList(Req r) {
		JsonObject u = auth(r);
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
		read(room, mem);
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
		if (chatMember(r, u) == null) return fail("You are not a member of this chat room.");
		JsonObject o = result("SUCCESS");
		o.add("memberStatus", memberStatus(find("rooms", "mcrCode", r.p("mcrCode"))));
		return o;
	}

	private JsonObject chatIdentify(Req r) {
		JsonObject u = auth(r);
		JsonObject mem = chatMember(r, u);
		if (mem == null) return fail("You are not a member of this chat room.");
		read(find("rooms", "mcrCode", r.p("mcrCode")), mem);
		return result("SUCCESS");
	}

	/** Stores the message, counts it unread for the others and pushes it to every member. */
	private JsonObject chatSend(Req r) {
		JsonObject u = auth(r);
		JsonObject mem = chatMember(r, u);
		if (mem == null) return fail("You are not a member of this chat room.");
		if (r.p("mcdContent").isEmpty() && r.p("fileCode").isEmpty()) return fail("The message is empty.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		JsonObject m = chatMessage(room, u, r.p("mcdDataType").isEmpty() ? "N" : r.p("mcdDataType"), r.p("mcdContent"), r.p("mobileCode"));
		if (!r.p("fileCode").isEmpty()) m.addProperty("fileCode", r.p("fileCode"));
		post(room, mem, m, u);
		return chatInfo(room, m);
	}

	/** The member's message m stored in the room, counted unread for the others and pushed to every member. */
	private void post(JsonObject room, JsonObject mem, JsonObject m, JsonObject u) {
		room.getAsJsonArray("messages").add(m);
		for (JsonElement e : room.getAsJsonArray("members")) {
			JsonObject other = e.getAsJsonObject();
			if (other != mem) other.addProperty("unReadCount", String.valueOf(Integer.parseInt(s(other, "unReadCount")) + 1));
		}
		read(room, mem);
		chatPush(room, "send", m, u);
	}

	/** Deletes one of the user's own messages, named by its type and date, and tells the members (not the asking device: the answer tells it). */
	private JsonObject chatDelete(Req r) {
		JsonObject u = auth(r);
		if (chatMember(r, u) == null) return fail("You are not a member of this chat room.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		for (JsonElement e : room.getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (s(m, "uifUid").equals(s(u, "uifUid")) && dataType(m).equals(r.p("mcdDataType")) && s(m, "mcdRegDate").equals(r.p("mcdRegDate"))) {
				room.getAsJsonArray("messages").remove(m);
				JsonObject gone = m.deepCopy();	// the push names the message by writer, type and date; its mobileCode is the delete's own,
				gone.addProperty("mobileCode", "delete-" + (++pushes));	// as BandChat takes a push with a message's own code for that message's echo
				chatPush(room, "chatDelete", gone, u, "/" + s(u, "uifUid") + "/" + r.authId);
				return chatInfo(room, m);
			}
		}
		return fail("No such message.");
	}

	/** A room of the user with targetUids; a one-to-one room (type N) that the two have already is the one answered. */
	private JsonObject chatRoomInsert(Req r) {
		JsonObject u = auth(r);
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
		JsonObject m = chatMessage(room, u, "Y", s(u, "uifName") + " invited " + String.join(", ", names) + ".", r.p("mobileCode"));
		room.getAsJsonArray("messages").add(m);
		chatPush(room, "enter", m, u);
		return chatInfo(room, m);
	}

	private JsonObject chatRename(Req r) {
		JsonObject u = auth(r);
		if (chatMember(r, u) == null) return fail("You are not a member of this chat room.");
		if (r.p("mcrName").isEmpty()) return fail("Enter the room's name.");
		find("rooms", "mcrCode", r.p("mcrCode")).addProperty("mcrName", r.p("mcrName"));
		return result("SUCCESS");
	}

	/** ROOM_INFO: the room's name and type and who made it (UIF_UID). */
	private JsonObject chatRoomInfo(Req r) {
		JsonObject u = auth(r);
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
		if (chatMember(r, u) == null) return fail("You are not a member of this chat room.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		JsonArray kept = new JsonArray();
		for (JsonElement e : room.getAsJsonArray("messages")) {
			if (!s(e.getAsJsonObject(), "uifUid").equals(s(u, "uifUid"))) kept.add(e);
		}
		room.add("messages", kept);
		chatPush(room, "myChatDelete", chatMessage(room, u, "N", "", ""), u);
		return result("SUCCESS");
	}

	/** The one who made the room deletes it for everyone; the members' open rooms close. */
	private JsonObject chatRoomDelete(Req r) {
		JsonObject u = auth(r);
		if (chatMember(r, u) == null) return fail("You are not a member of this chat room.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		if (!s(room, "uifUid").equals(s(u, "uifUid"))) return fail("Only the one who made the room can delete it.");
		chatPush(room, "allChatDelete", chatMessage(room, u, "N", "", ""), u);
		data.getAsJsonArray("rooms").remove(room);
		return result("SUCCESS");
	}

	/** A notice of the room (bandCode is the room's code) with its writer. */
	private JsonObject chatNotice(Req r) {
		JsonObject u = auth(r);
		JsonObject room = find("rooms", "mcrCode", r.p("bandCode"));
		if (room == null || member(room, s(u, "uifUid")) == null) return fail("You are not a member of this chat room.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : roomNotices(room)) {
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
		JsonObject room = find("rooms", "mcrCode", r.p("bandCode"));
		JsonObject mem = room == null ? null : member(room, s(u, "uifUid"));
		if (mem == null) return fail("You are not a member of this chat room.");
		JsonArray notices = roomNotices(room);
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

	// region profiles

	/** A user's profile as USER_INFO, for any user of the served companies. */
	private JsonObject profile(Req r) {
		auth(r);
		JsonObject target = user(r.p("targetUifUid"));
		if (target == null) return fail("No such user.");
		JsonObject o = result("SUCCESS");
		o.add("USER_INFO", userInfo(target));
		return o;
	}

	/** Keeps who looked at or called whom, and when. */
	private JsonObject addPrivacyHistory(Req r) {
		JsonObject u = auth(r);
		if (user(r.p("targetUid")) == null) return fail("No such user.");
		JsonObject h = new JsonObject();
		h.addProperty("uifUid", s(u, "uifUid"));
		h.addProperty("targetUid", r.p("targetUid"));
		h.addProperty("privacyType", r.p("privacyType"));
		h.addProperty("regDate", now());
		data.getAsJsonArray("privacyHistory").add(h);
		return result("SUCCESS");
	}

	/** The user's own status line and whether the mobile number is open to others. */
	private JsonObject updateProfile(Req r) {
		JsonObject u = auth(r);
		if (r.p("ubsMystatus").length() > 200) return fail("The status may have at most 200 characters.");
		u.addProperty("ubsMystatus", r.p("ubsMystatus"));
		u.addProperty("uifOpenYn", "N".equals(r.p("uifOpenYn")) ? "N" : "Y");
		return result("SUCCESS");
	}

	/** The uploaded picture (the multipart field "file") becomes the user's, served at R.string.profile_url + uid. */
	private JsonObject uploadProfile(Req r) {
		JsonObject u = auth(r);
		if (!files.containsKey(r.p("file"))) return fail("No picture was sent.");
		u.addProperty("uifPicture", "/mobile/profile/" + s(u, "uifUid"));
		pictures.put(s(u, "uifUid"), r.p("file"));
		JsonObject o = result("SUCCESS");
		o.addProperty("USR_PICTURE", s(u, "uifUid"));
		o.addProperty("USR_PIC_PATH", "/mobile/profile/");
		o.addProperty("USR_PIC_URL", "/mobile/profile/" + s(u, "uifUid"));
		return o;
	}

	/** Keeps an uploaded file; its id goes in the request's field. */
	synchronized String keepFile(byte[] content) {
		String id = "F" + (files.size() + 1);
		files.put(id, content);
		return id;
	}

	/** The heading and footing put around the user's notes. */
	private JsonObject updateMessagePhrases(Req r) {
		JsonObject u = auth(r);
		u.addProperty("messageHead", r.p("messageHead"));
		u.addProperty("messageTail", r.p("messageTail"));
		return result("SUCCESS");
	}

	// endregion

	// region favourites

	private JsonObject insertFavorites(Req r) {
		JsonObject u = auth(r);
		int last = 0;
		for (JsonObject f : all("favorites")) last = Math.max(last, Integer.parseInt(s(f, "lucLid").substring(1)));
		JsonObject f = new JsonObject();
		f.addProperty("lucLid", String.format("L%04d", last + 1));
		f.addProperty("lucUid", s(u, "uifUid"));
		f.addProperty("lucName", r.p("lucName"));
		f.addProperty("lucUrl", r.p("lucUrl"));
		f.addProperty("lucRegDate", now());
		data.getAsJsonArray("favorites").add(f);
		return result("SUCCESS");
	}

	private JsonObject updateFavorites(Req r) {
		JsonObject u = auth(r);
		JsonObject f = ownFavorite(u, r.p("lucLid"));
		if (f == null) return fail("No such link.");
		f.addProperty("lucName", r.p("lucName"));
		f.addProperty("lucUrl", r.p("lucUrl"));
		return result("SUCCESS");
	}

	private JsonObject deleteFavorites(Req r) {
		JsonObject u = auth(r);
		JsonObject f = ownFavorite(u, r.p("lucLid"));
		if (f == null) return fail("No such link.");
		data.getAsJsonArray("favorites").remove(f);
		return result("SUCCESS");
	}

	private JsonObject ownFavorite(JsonObject u, String lucLid) {
		JsonObject f = find("favorites", "lucLid", lucLid);
		return f != null && s(f, "lucUid").equals(s(u, "uifUid")) ? f : null;
	}

	// endregion

	// region groups

	/** GROUP_INFO: one of the user's groups with its members as userList. */
	private JsonObject groupInfo(Req r) {
		JsonObject u = auth(r);
		JsonObject g = ownGroup(u, r.p("grpCode"));
		if (g == null) return fail("No such group.");
		JsonObject row = g.deepCopy();
		row.remove("owner");
		row.remove("members");
		JsonArray users = new JsonArray();
		for (JsonElement m : g.getAsJsonArray("members")) {
			JsonObject member = user(m.getAsString());
			if (member != null) users.add(userInfo(member));
		}
		row.add("userList", users);
		JsonObject o = result("SUCCESS");
		o.add("GROUP_INFO", row);
		return o;
	}

	private JsonObject myGroupCount(Req r) {
		JsonObject u = auth(r);
		JsonObject o = result("SUCCESS");
		o.addProperty("GROUP_COUNT", String.valueOf(groups(u).size()));
		return o;
	}

	/** The user's groups without their members. */
	private JsonObject onlyGroupList(Req r) {
		JsonObject u = auth(r);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : groups(u)) {
			JsonObject row = g.deepCopy();
			row.remove("owner");
			row.remove("members");
			rows.add(row);
		}
		rows.sort(Comparator.comparingInt(g -> Integer.parseInt(s(g, "grpOrder"))));
		return list(rows);
	}

	/** A new empty group at the end of the user's groups, up to uifMaxGroup; GROUP_INFO gives its code. */
	private JsonObject insertGroup(Req r) {
		JsonObject u = auth(r);
		if (r.p("grpName").trim().isEmpty()) return fail("Please enter the group's name.");
		List<JsonObject> mine = groups(u);
		if (mine.size() >= Integer.parseInt(s(u, "uifMaxGroup"))) return fail("No more groups can be made.");
		int last = 0;
		for (JsonObject g : all("groups")) last = Math.max(last, Integer.parseInt(s(g, "grpCode").substring(1)));
		int order = 0;
		for (JsonObject g : mine) order = Math.max(order, Integer.parseInt(s(g, "grpOrder")));
		JsonObject g = new JsonObject();
		g.addProperty("grpCode", String.format("G%04d", last + 1));
		g.addProperty("owner", s(u, "uifUid"));
		g.addProperty("grpName", r.p("grpName"));
		g.addProperty("grpOrder", String.valueOf(order + 1));
		g.add("members", new JsonArray());
		data.getAsJsonArray("groups").add(g);
		JsonObject info = new JsonObject();
		info.addProperty("grpCode", s(g, "grpCode"));
		info.addProperty("grpName", s(g, "grpName"));
		JsonObject o = result("SUCCESS");
		o.add("GROUP_INFO", info);
		return o;
	}

	private JsonObject updateGroup(Req r) {
		JsonObject u = auth(r);
		JsonObject g = ownGroup(u, r.p("grpCode"));
		if (g == null) return fail("No such group.");
		if (r.p("grpName").trim().isEmpty()) return fail("Please enter the group's name.");
		g.addProperty("grpName", r.p("grpName"));
		return result("SUCCESS");
	}

	private JsonObject deleteGroup(Req r) {
		JsonObject u = auth(r);
		JsonObject g = ownGroup(u, r.p("grpCode"));
		if (g == null) return fail("No such group.");
		data.getAsJsonArray("groups").remove(g);
		return result("SUCCESS");
	}

	/** Adds the users of targetUids (comma separated) that are not in the group yet. */
	private JsonObject addToGroup(Req r) {
		JsonObject u = auth(r);
		JsonObject g = ownGroup(u, r.p("grpCode"));
		if (g == null) return fail("No such group.");
		addMembers(g, r.p("targetUids"));
		return result("SUCCESS");
	}

	private JsonObject removeFromGroup(Req r) {
		JsonObject u = auth(r);
		JsonObject g = ownGroup(u, r.p("grpCode"));
		if (g == null) return fail("No such group.");
		for (String uid : r.p("targetUids").split(",")) g.getAsJsonArray("members").remove(new JsonPrimitive(uid));
		return result("SUCCESS");
	}

	/** Copies the members of targetUids from grpCode to targetGrpCode; a move also takes them out of grpCode. */
	private JsonObject copyToGroup(Req r, boolean move) {
		JsonObject u = auth(r);
		JsonObject from = ownGroup(u, r.p("grpCode"));
		JsonObject to = ownGroup(u, r.p("targetGrpCode"));
		if (from == null || to == null) return fail("No such group.");
		if (from == to) return fail("Please choose another group.");
		addMembers(to, r.p("targetUids"));
		for (String uid : r.p("targetUids").split(",")) {
			if (move) from.getAsJsonArray("members").remove(new JsonPrimitive(uid));
		}
		return result("SUCCESS");
	}

	private void addMembers(JsonObject g, String uids) {
		JsonArray members = g.getAsJsonArray("members");
		for (String uid : uids.split(",")) {
			if (user(uid) != null && !members.contains(new JsonPrimitive(uid))) members.add(uid);
		}
	}

	private List<JsonObject> groups(JsonObject u) {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject g : all("groups")) if (s(g, "owner").equals(s(u, "uifUid"))) mine.add(g);
		return mine;
	}

	private JsonObject ownGroup(JsonObject u, String grpCode) {
		JsonObject g = find("groups", "grpCode", grpCode);
		return g != null && s(g, "owner").equals(s(u, "uifUid")) ? g : null;
	}

	// endregion

	// region friends

	/** The friends tab: the user's groups, favourite friends and friends. */
	private JsonObject mainBuddyList(Req r) {
		JsonObject u = auth(r);
		String uid = s(u, "uifUid");
		JsonArray groups = new JsonArray();
		List<JsonObject> mine = groups(u);
		mine.sort(Comparator.comparingInt(g -> Integer.parseInt(s(g, "grpOrder"))));
		for (JsonObject g : mine) {
			JsonObject row = new JsonObject();
			row.addProperty("grpCode", s(g, "grpCode"));
			row.addProperty("grpName", s(g, "grpName"));
			row.addProperty("grpUsrCount", String.valueOf(g.getAsJsonArray("members").size()));
			groups.add(row);
		}
		JsonArray favorites = new JsonArray();
		JsonArray friends = new JsonArray();
		for (JsonObject b : all("buddies")) {
			JsonObject friend = user(s(b, "targetUid"));
			if (!s(b, "uifUid").equals(uid) || !"Y".equals(s(b, "status")) || friend == null) continue;
			friends.add(userInfo(friend));
			if ("Y".equals(s(b, "favorites"))) favorites.add(userInfo(friend));
		}
		JsonObject o = result("SUCCESS");
		o.add("BUDDY_GROUPS", groups);
		o.add("BUDDY_FAVORITES", favorites);
		o.add("BUDDY_LIST", friends);
		return o;
	}

	/** The user's friends whose searched field holds the search word, as USER_INFO (the page asked, if any). */
	private JsonObject friendSearch(Req r) {
		JsonObject u = auth(r);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject b : all("buddies")) {
			JsonObject friend = user(s(b, "targetUid"));
			if (s(b, "uifUid").equals(s(u, "uifUid")) && "Y".equals(s(b, "status")) && friend != null
					&& searched(userInfo(friend), r)) rows.add(userInfo(friend));
		}
		JsonObject o = result("SUCCESS");
		o.add("USER_INFO", array(page(rows, r)));
		return o;
	}

	/** Requests made to the user (or, mine, by the user), each person with the request's date as regDate. */
	private JsonObject requestList(Req r, boolean mine) {
		JsonObject u = auth(r);
		String uid = s(u, "uifUid");
		JsonArray rows = new JsonArray();
		for (JsonObject b : all("buddies")) {
			if (!"R".equals(s(b, "status")) || !s(b, mine ? "uifUid" : "targetUid").equals(uid)) continue;
			JsonObject other = user(s(b, mine ? "targetUid" : "uifUid"));
			if (other == null) continue;
			JsonObject row = userInfo(other);
			row.addProperty("regDate", s(b, "regDate"));
			rows.add(row);
		}
		JsonObject o = result("SUCCESS");
		o.add("USER_INFO", rows);
		return o;
	}

	private JsonObject requestBuddy(Req r) {
		JsonObject u = auth(r);
		String uid = s(u, "uifUid");
		String target = r.p("targetTid").isEmpty() ? r.p("targetUifUid") : r.p("targetTid");
		if (user(target) == null || target.equals(uid)) return fail("No such user.");
		if (!"NOT".equals(buddyStatus(uid, target))) return fail("You are already friends or a request is waiting.");
		JsonObject b = new JsonObject();
		b.addProperty("uifUid", uid);
		b.addProperty("targetUid", target);
		b.addProperty("status", "R");
		b.addProperty("favorites", "N");
		b.addProperty("regDate", now());
		data.getAsJsonArray("buddies").add(b);
		return result("SUCCESS");
	}

	/** The user accepts targetTid's request: both are friends of each other. */
	private JsonObject acceptBuddy(Req r) {
		JsonObject u = auth(r);
		String uid = s(u, "uifUid");
		JsonObject request = buddy(r.p("targetTid"), uid, "R");
		if (request == null) return fail("There is no such request.");
		request.addProperty("status", "Y");
		request.addProperty("regDate", now());
		JsonObject b = request.deepCopy();
		b.addProperty("uifUid", uid);
		b.addProperty("targetUid", r.p("targetTid"));
		b.addProperty("favorites", "N");
		data.getAsJsonArray("buddies").add(b);
		return result("SUCCESS");
	}

	/** Takes back the user's request to targetTid, or refuses targetTid's request to the user. */
	private JsonObject deleteRequest(Req r) {
		JsonObject u = auth(r);
		String uid = s(u, "uifUid");
		String target = r.p("targetTid").isEmpty() ? r.p("targetUifUid") : r.p("targetTid");
		JsonObject request = buddy(uid, target, "R");
		if (request == null) request = buddy(target, uid, "R");
		if (request == null) return fail("There is no such request.");
		data.getAsJsonArray("buddies").remove(request);
		return result("SUCCESS");
	}

	private JsonObject deleteBuddy(Req r) {
		JsonObject u = auth(r);
		String uid = s(u, "uifUid");
		String target = r.p("targetTid").isEmpty() ? r.p("targetUifUid") : r.p("targetTid");
		JsonObject mine = buddy(uid, target, "Y");
		if (mine == null) return fail("You are not friends.");
		data.getAsJsonArray("buddies").remove(mine);
		JsonObject theirs = buddy(target, uid, "Y");
		if (theirs != null) data.getAsJsonArray("buddies").remove(theirs);
		return result("SUCCESS");
	}

	private JsonObject buddyFavorites(Req r) {
		JsonObject u = auth(r);
		JsonObject mine = buddy(s(u, "uifUid"), r.p("targetUifUid"), "Y");
		if (mine == null) return fail("You are not friends.");
		mine.addProperty("favorites", "Y".equals(r.p("buddyFavorites")) ? "Y" : "N");
		return result("SUCCESS");
	}

	/** How uid stands to target: Y friends, REQ asked by uid, RES asked by target, NOT neither (ME for oneself). */
	private String buddyStatus(String uid, String target) {
		if (uid.equals(target)) return "ME";
		if (buddy(uid, target, "Y") != null) return "Y";
		if (buddy(uid, target, "R") != null) return "REQ";
		if (buddy(target, uid, "R") != null) return "RES";
		return "NOT";
	}

	private JsonObject buddy(String uid, String target, String status) {
		for (JsonObject b : all("buddies")) {
			if (s(b, "uifUid").equals(uid) && s(b, "targetUid").equals(target) && s(b, "status").equals(status)) return b;
		}
		return null;
	}

	// endregion

	// region bands

	/** A band member's JOIN_TYPE: C joined, A asked to join (the leaders decide), B invited (the user decides). */
	private static final String JOINED = "C", ASKED = "A", INVITED = "B";
	/** MEM_TYPE of a band's leaders; "1" is an ordinary member. */
	private static final String LEADER = "2";

	private JsonObject bandFavorites(Req r) {
		JsonObject u = auth(r);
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
		JsonObject band = leaderOf(u, r.p("bandCode"));
		if (band == null) return fail("Only a leader can answer the requests.");
		for (String uid : r.p("targetUids").split(",")) {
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
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		if (band == null || !joined(u, r.p("bandCode"))) return fail("You are not a member of this band.");
		JsonObject o = myBandRow(band, u);
		o.addProperty("RESULT", "SUCCESS");
		return o;
	}

	/** A new band with the user as its leader and only member; its cover is kept when one is sent. */
	private JsonObject insertBand(Req r) {
		JsonObject u = auth(r);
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
		byte[] cover = files.get(r.p("coverFile"));	// the kept file whose id the part's field holds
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

	/** MQTTService's band push: what who did (uifUid), to each of the users to, with the receiver's member alarm switch of the band. */
	private void bandPush(JsonObject band, String action, JsonObject who, String title, List<JsonObject> to) {
		for (JsonObject x : to) {
			JsonObject mem = member(band, s(x, "uifUid"));
			push(x, bandPush(action, title, mem == null ? "Y" : s(alarms(mem), "memberSignAmarmType"), who, band));
		}
	}

	// endregion

	// region personal calendar

	/** One entry as the viewer sees it: the viewer's own colour, alarm and answer, and its invitees in calUserList. */
	private JsonObject calendarOne(Req r) {
		JsonObject u = auth(r);
		JsonObject c = find("calendars", "calCode", r.p("calCode"));
		JsonObject invite = c == null ? null : target(c, s(u, "uifUid"));
		if (c == null || invite == null && !s(c, "uifUid").equals(s(u, "uifUid"))) return fail("No such schedule.");
		JsonObject row = calendarRows(u, "").stream().filter(x -> s(x, "calCode").equals(s(c, "calCode"))).findFirst().get();
		row.remove("memos");
		if (invite != null) {
			row.addProperty("calColor", s(invite, "calColor").isEmpty() ? s(c, "calColor") : s(invite, "calColor"));
			row.addProperty("calAlram", s(invite, "calAlram").isEmpty() ? "N" : s(invite, "calAlram"));
		}
		JsonArray users = new JsonArray();
		for (JsonElement e : c.getAsJsonArray("targets")) {
			JsonObject t = e.getAsJsonObject();
			JsonObject info = userInfo(user(s(t, "uifUid")));
			JsonObject one = new JsonObject();
			for (String key : new String[] {"uifUid", "uifName", "ubsStatus", "ccmTopClassName", "cgpName"}) one.addProperty(key, s(info, key));
			one.addProperty("calCode", s(c, "calCode"));
			one.addProperty("calType", s(t, "calType"));
			one.addProperty("rejectContent", s(t, "rejectContent"));
			users.add(one);
		}
		row.add("calUserList", users);
		JsonArray list = new JsonArray();
		list.add(row);
		JsonObject o = result("SUCCESS");
		o.add("LIST", list);
		return o;
	}

	/** A new entry of the user's; each invitee gets the calendar push. */
	private JsonObject calendarInsert(Req r) {
		JsonObject u = auth(r);
		if (r.p("calTitle").isEmpty()) return fail("Please enter a title.");
		JsonObject c = new JsonObject();
		int n = data.getAsJsonArray("calendars").size() + 1;
		while (find("calendars", "calCode", String.format("C%04d", n)) != null) n++;
		c.addProperty("calCode", String.format("C%04d", n));
		c.addProperty("uifUid", s(u, "uifUid"));
		c.addProperty("calRegDate", now());
		c.add("targets", new JsonArray());
		c.add("memos", new JsonArray());
		JsonObject failed = calendarFields(c, r);
		if (failed != null) return failed;
		data.getAsJsonArray("calendars").add(c);
		calendarPush(c, c.getAsJsonArray("targets"), "calendarEnter");
		JsonObject o = result("SUCCESS");
		o.addProperty("calCode", s(c, "calCode"));
		return o;
	}

	/** The owner changes the entry and its invitees (the new ones are told, the removed ones too); an invitee only his colour and alarm. */
	private JsonObject calendarUpdate(Req r) {
		JsonObject u = auth(r);
		JsonObject c = find("calendars", "calCode", r.p("calCode"));
		JsonObject invite = c == null ? null : target(c, s(u, "uifUid"));
		if (c == null || invite == null && !s(c, "uifUid").equals(s(u, "uifUid"))) return fail("No such schedule.");
		if (invite != null) {
			invite.addProperty("calColor", r.p("calColor"));
			invite.addProperty("calAlram", r.p("baseAlram"));
			return result("SUCCESS");
		}
		if (r.p("calTitle").isEmpty()) return fail("Please enter a title.");
		JsonArray before = c.getAsJsonArray("targets").deepCopy();
		JsonObject failed = calendarFields(c, r);
		if (failed != null) return failed;
		JsonArray added = new JsonArray();
		for (JsonElement e : c.getAsJsonArray("targets")) {
			if (findIn(before, "uifUid", s(e.getAsJsonObject(), "uifUid")) == null) added.add(e);
		}
		JsonArray removed = new JsonArray();
		for (JsonElement e : before) {
			if (target(c, s(e.getAsJsonObject(), "uifUid")) == null) removed.add(e);
		}
		calendarPush(c, added, "calendarEnter");
		calendarPush(c, removed, "calendarRemove");
		return result("SUCCESS");
	}

	private JsonObject calendarDelete(Req r) {
		JsonObject u = auth(r);
		JsonObject c = find("calendars", "calCode", r.p("calCode"));
		if (c == null || !s(c, "uifUid").equals(s(u, "uifUid"))) return fail("No such schedule.");
		data.getAsJsonArray("calendars").remove(c);
		calendarPush(c, c.getAsJsonArray("targets"), "calendarDelete");
		return result("SUCCESS");
	}

	/** An invitee's answer: Y (accepted) or C (refused, with the reason). */
	private JsonObject calendarAnswer(Req r, String answer) {
		JsonObject u = auth(r);
		JsonObject c = find("calendars", "calCode", r.p("calCode"));
		JsonObject invite = c == null ? null : target(c, s(u, "uifUid"));
		if (invite == null) return fail("No such schedule.");
		invite.addProperty("calType", answer);
		invite.addProperty("rejectContent", r.p("rejectContent"));
		return result("SUCCESS");
	}

	/** The entry's fields from the request; the invitees from targetUids (an invitee kept keeps his answer). */
	private JsonObject calendarFields(JsonObject c, Req r) {
		JsonArray targets = new JsonArray();
		for (String uid : r.p("targetUids").split(",")) {
			if (uid.isEmpty() || uid.equals(s(c, "uifUid"))) continue;
			if (user(uid) == null) return fail("No such user.");
			JsonObject t = target(c, uid);
			if (t == null) {
				t = new JsonObject();
				t.addProperty("uifUid", uid);
				t.addProperty("calType", "N");
			}
			targets.add(t);
		}
		for (String key : new String[] {"calTitle", "calDesc", "calStartDate", "calStartHour", "calEndDate", "calEndHour",
				"calColor", "calLocationDesc", "calLocationLatitude", "calLocationLongitute"}) {
			c.addProperty(key, r.p(key));
		}
		c.addProperty("calAlram", r.p("baseAlram"));
		c.addProperty("calDevice", r.p("mobileCode"));
		c.add("targets", targets);
		return null;
	}

	/** MQTTService's personalCalendar push to these invitees, with the owner as its sender. */
	private void calendarPush(JsonObject c, JsonArray to, String action) {
		JsonObject owner = user(s(c, "uifUid"));
		for (JsonElement e : to) {
			JsonObject x = user(s(e.getAsJsonObject(), "uifUid"));
			JsonObject push = new JsonObject();
			push.addProperty("cmd", "personalCalendar");
			push.addProperty("action", action);
			push.addProperty("calCode", s(c, "calCode"));
			push.addProperty("calTitle", s(c, "calTitle"));
			push.addProperty("uifUid", s(owner, "uifUid"));
			push.addProperty("uifName", s(owner, "uifName"));
			push.addProperty("alram", alarmSwitch(x, "personalCalendar"));
			push.addProperty("title", s(owner, "uifName") + ": " + s(c, "calTitle"));
			push(x, push);
		}
	}

	/** The memos of an entry the user may see: all of the owner's and the open ones, and the user's own. */
	private JsonObject calendarMemoList(Req r) {
		JsonObject u = auth(r);
		JsonObject c = seenCalendar(u, r.p("calCode"));
		if (c == null) return fail("No such schedule.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : c.getAsJsonArray("memos")) {
			JsonObject m = e.getAsJsonObject();
			if (!"Y".equals(s(m, "openType")) && !s(m, "uifUid").equals(s(u, "uifUid"))) continue;
			JsonObject info = userInfo(user(s(m, "uifUid")));
			JsonObject row = m.deepCopy();
			for (String key : new String[] {"uifName", "cgpName", "uifPicture", "ccmTopClassName"}) row.addProperty(key, s(info, key));
			row.addProperty("calCode", s(c, "calCode"));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "memoRegDate")).reversed());
		return list(rows);
	}

	/** A new memo (no memoCode) or the user's own memo changed. */
	private JsonObject calendarMemoSave(Req r) {
		JsonObject u = auth(r);
		JsonObject c = seenCalendar(u, r.p("calCode"));
		if (c == null) return fail("No such schedule.");
		JsonObject m = r.p("memoCode").isEmpty() ? null : findIn(c.getAsJsonArray("memos"), "memoCode", r.p("memoCode"));
		if (m == null && !r.p("memoCode").isEmpty() || m != null && !s(m, "uifUid").equals(s(u, "uifUid"))) return fail("No such memo.");
		if (m == null) {
			m = new JsonObject();
			m.addProperty("memoCode", "MM" + System.nanoTime());
			m.addProperty("uifUid", s(u, "uifUid"));
			c.getAsJsonArray("memos").add(m);
		}
		m.addProperty("memoContent", r.p("memoContent"));
		m.addProperty("openType", r.p("openType"));
		m.addProperty("memoRegDate", now());
		return result("SUCCESS");
	}

	private JsonObject calendarMemoDelete(Req r) {
		JsonObject u = auth(r);
		for (JsonObject c : all("calendars")) {
			JsonObject m = c.has("memos") ? findIn(c.getAsJsonArray("memos"), "memoCode", r.p("memoCode")) : null;
			if (m != null && s(m, "uifUid").equals(s(u, "uifUid"))) {
				c.getAsJsonArray("memos").remove(m);
				return result("SUCCESS");
			}
		}
		return fail("No such memo.");
	}

	/** The entry, if it is the user's own or the user is invited to it. */
	private JsonObject seenCalendar(JsonObject u, String calCode) {
		JsonObject c = find("calendars", "calCode", calCode);
		if (c != null && !c.has("memos")) c.add("memos", new JsonArray());
		return c != null && (s(c, "uifUid").equals(s(u, "uifUid")) || target(c, s(u, "uifUid")) != null) ? c : null;
	}

	// endregion

	// region place search

	/**
	 * The place-search service's keyword and category searches (R.string.map_search_url): the data's places
	 * whose name, address or category holds the query (or whose category group is the code), within radius
	 * metres of (y, x), nearest first, in pages of size (15) from page 1.
	 */
	private String placeSearch(String path, Map<String, String> q) {
		boolean keyword = path.equals("/v2/local/search/keyword.json");
		if (!keyword && !path.equals("/v2/local/search/category.json")) return null;
		double y = Double.parseDouble(q.getOrDefault("y", "0"));
		double x = Double.parseDouble(q.getOrDefault("x", "0"));
		double radius = Double.parseDouble(q.getOrDefault("radius", "20000"));
		int size = Integer.parseInt(q.getOrDefault("size", "15"));
		int page = Integer.parseInt(q.getOrDefault("page", "1"));
		String word = q.getOrDefault(keyword ? "query" : "code", "").trim();
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject p : all("places")) {
			boolean match = keyword ? !word.isEmpty() && (s(p, "place_name") + " " + s(p, "address_name") + " " + s(p, "road_address_name")
					+ " " + s(p, "category_name")).toLowerCase().contains(word.toLowerCase()) : s(p, "category_group_code").equals(word);
			double distance = metres(y, x, Double.parseDouble(s(p, "y")), Double.parseDouble(s(p, "x")));
			if (!match || distance > radius) continue;
			JsonObject row = p.deepCopy();
			row.addProperty("distance", String.valueOf(Math.round(distance)));
			found.add(row);
		}
		found.sort(Comparator.comparingLong((JsonObject r) -> Long.parseLong(s(r, "distance"))));
		int from = Math.min(Math.max(page - 1, 0) * size, found.size());
		JsonObject meta = new JsonObject();
		meta.addProperty("total_count", found.size());
		meta.addProperty("pageable_count", found.size());
		meta.addProperty("is_end", from + size >= found.size());
		JsonObject o = new JsonObject();
		o.add("meta", meta);
		o.add("documents", array(found.subList(from, Math.min(from + size, found.size()))));
		return o.toString();
	}

	/** The distance in metres between two points given in degrees. */
	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// endregion

	// region background
	/** A device's new push token (authId) replaces its old id (X-Auth-ID): its requests and pushes go by the new one. */
	private JsonObject regIdRenew(Req r) {
		JsonObject u = auth(r);
		device(u, r.authId).addProperty("usdDeviceId", r.p("authId"));
		return result("SUCCESS");
	}
	// endregion

	// region band screen

	/** The user's like of a post goes on or off; BAND_LIKE and the post's like count as they are now. */
	private JsonObject insertBandTalkLike(Req r) {
		JsonObject u = auth(r);
		JsonObject t = find("talks", "TBT_CODE", r.p("tbtCode"));
		if (t == null) return fail("No such post.");
		if (!NEWSFEED.equals(s(t, "BAND_CODE")) && !joined(u, s(t, "BAND_CODE"))) return fail("You are not a member of this band.");
		JsonArray likes = t.getAsJsonArray("likes");
		JsonPrimitive uid = new JsonPrimitive(s(u, "uifUid"));
		boolean liked = !likes.remove(uid);
		if (liked) likes.add(uid);
		if (liked) newsfeedLikePush(t, u);
		JsonObject o = result("SUCCESS");
		o.addProperty("BAND_LIKE", yn(liked));
		o.addProperty("BANDTALK_LIKE_COUNT", String.valueOf(likes.size()));
		if (liked) talkPush(t, u, "boardLike", " likes a post in ", "boardLikeAmarmType", "");
		return o;
	}

	/** The post a member of its band (or anyone of the company, for the news feed) may read, or null. */
	private JsonObject talk(JsonObject u, String code) {
		JsonObject t = find("talks", "TBT_CODE", code);
		return t == null || !NEWSFEED.equals(s(t, "BAND_CODE")) && !joined(u, s(t, "BAND_CODE")) ? null : t;
	}

	/** LIST: the one post as the board shows it; the user has read it now. */
	private JsonObject talkOne(Req r) {
		JsonObject u = auth(r);
		JsonObject t = talk(u, r.p("tbtCode"));
		if (t == null) return fail("No such post.");
		JsonPrimitive uid = new JsonPrimitive(s(u, "uifUid"));
		if (!t.getAsJsonArray("reads").contains(uid)) t.getAsJsonArray("reads").add(uid);
		List<JsonObject> rows = talkRows(u, s(t, "BAND_CODE"));
		rows.removeIf(x -> !s(x, "TBT_CODE").equals(s(t, "TBT_CODE")));
		return list(rows);
	}

	/** LIST: the post's replies, oldest first, each with its writer's USER_INFO. */
	private JsonObject talkReplies(Req r) {
		JsonObject u = auth(r);
		JsonObject t = talk(u, r.p("tbtCode"));
		if (t == null) return fail("No such post.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : t.getAsJsonArray("replies")) {
			JsonObject row = e.getAsJsonObject().deepCopy();
			JsonObject writer = user(s(row, "UIF_UID"));
			if (writer != null) row.add("USER_INFO", userInfo(writer));
			row.addProperty("LEAF_LIKE", "N");
			rows.add(row);
		}
		return list(rows);
	}

	/** A reply (as the app sends it) added to the post. */
	private JsonObject insertTalkReply(Req r) {
		JsonObject u = auth(r);
		JsonObject t = talk(u, r.p("tbtCode"));
		if (t == null) return fail("No such post.");
		if (r.p("leafContent").isEmpty()) return fail("Enter a reply.");
		int next = 1;
		for (JsonObject x : all("talks")) {
			for (JsonElement e : x.getAsJsonArray("replies")) next = Math.max(next, Integer.parseInt(s(e.getAsJsonObject(), "LEAF_CODE").substring(1)) + 1);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("LEAF_CODE", String.format("R%04d", next));
		reply.addProperty("UIF_UID", s(u, "uifUid"));
		reply.addProperty("LEAF_CONTENT", r.p("leafContent"));
		reply.addProperty("SLF_REGDATE", now());
		t.getAsJsonArray("replies").add(reply);
		talkPush(t, u, "boardLeaf", " replied to a post in ", "boardLeafAmarmType", s(reply, "LEAF_CODE"));
		return result("SUCCESS");
	}

	/** The user's own reply taken off the post. */
	private JsonObject deleteTalkReply(Req r) {
		JsonObject u = auth(r);
		JsonObject t = talk(u, r.p("tbtCode"));
		if (t == null) return fail("No such post.");
		JsonArray replies = t.getAsJsonArray("replies");
		for (int i = 0; i < replies.size(); i++) {
			JsonObject x = replies.get(i).getAsJsonObject();
			if (s(x, "LEAF_CODE").equals(r.p("leafCode")) && s(x, "UIF_UID").equals(s(u, "uifUid"))) {
				replies.remove(i);
				return result("SUCCESS");
			}
		}
		return fail("No such reply of yours.");
	}

	/** LIST: the people who like the post, each with USER_INFO. */
	private JsonObject talkLikers(Req r) {
		JsonObject u = auth(r);
		JsonObject t = talk(u, r.p("tbtCode"));
		if (t == null) return fail("No such post.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : t.getAsJsonArray("likes")) {
			JsonObject x = user(e.getAsString());
			if (x == null) continue;
			JsonObject row = new JsonObject();
			row.addProperty("UIF_UID", s(x, "uifUid"));
			row.add("USER_INFO", userInfo(x));
			rows.add(row);
		}
		return list(page(rows, r));
	}

	/** A member's new post on the board of a band or a chat room's feed (tbtCode: the one its files were uploaded under); a band's members are told. */
	private JsonObject insertTalk(Req r) {
		JsonObject u = auth(r);
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		if (!joined(u, r.p("bandCode"))) return fail("You are not a member of this band.");
		if (r.p("tbtContent").isEmpty()) return fail("Enter the post.");
		JsonObject t = newTalk(r, u, r.p("bandCode"));
		attachFiles(t, s(t, "TBT_CODE"), r);
		if (band == null) return result("SUCCESS");	// a chat room's feed: no band to tell
		List<JsonObject> to = others(band, u, false);
		to.add(u);
		for (JsonObject x : to) {
			JsonObject push = bandPush("boardNew", s(u, "uifName") + " posted in " + s(band, "BAND_NAME") + ".",
					s(alarms(member(band, s(x, "uifUid"))), "boardNewAmarmType"), u, band);
			push.addProperty("tblCode", s(t, "TBT_CODE"));
			push(x, push);
		}
		return result("SUCCESS");
	}

	/** The user's new post, kept on the board of bandCode (tbtCode: the one its files were uploaded under, if any). */
	private JsonObject newTalk(Req r, JsonObject u, String bandCode) {
		int next = 1;
		for (JsonObject x : all("talks")) next = Math.max(next, Integer.parseInt(s(x, "TBT_CODE").substring(1)) + 1);
		JsonObject t = new JsonObject();
		t.addProperty("TBT_CODE", r.p("tbtCode").isEmpty() ? String.format("T%04d", next) : r.p("tbtCode"));
		t.addProperty("BAND_CODE", bandCode);
		t.addProperty("UIF_UID", s(u, "uifUid"));
		t.addProperty("TBT_REGDATE", now());
		t.add("likes", new JsonArray());
		t.add("reads", new JsonArray());
		t.add("replies", new JsonArray());
		writeTalk(t, r);
		data.getAsJsonArray("talks").add(t);
		return t;
	}

	/** The writer's own post changed. */
	private JsonObject updateTalk(Req r) {
		JsonObject u = auth(r);
		JsonObject t = talk(u, r.p("tbtCode"));
		if (t == null || !s(t, "UIF_UID").equals(s(u, "uifUid"))) return fail("No such post of yours.");
		if (r.p("tbtContent").isEmpty()) return fail("Enter the post.");
		writeTalk(t, r);
		attachFiles(t, s(t, "TBT_CODE"), r);
		return result("SUCCESS");
	}

	private static void writeTalk(JsonObject t, Req r) {
		t.addProperty("TBT_CONTENT", r.p("tbtContent"));
		t.addProperty("TBT_FILEYN", r.p("tbtFileYn").isEmpty() ? "N" : r.p("tbtFileYn"));
		t.addProperty("SST_LOCATION_DESC", r.p("sstLocationDesc"));
		t.addProperty("SST_LOCATION_LATITUDE", r.p("sstLocationLatitude"));
		t.addProperty("SST_LOCATION_LONGITUTE", r.p("sstLocationLongitute"));
	}

	/** A band's notice as its members see it: NTC_IDENTIFY tells if the user has read it. */
	private JsonObject noticeRow(JsonObject n, JsonObject u) {
		JsonObject row = n.deepCopy();
		row.remove("reads");
		row.addProperty("NTC_IDENTIFY", yn(n.getAsJsonArray("reads").contains(new JsonPrimitive(s(u, "uifUid")))));
		JsonObject writer = user(s(n, "UIF_UID"));
		if (writer != null) {
			row.addProperty("UIF_NAME", s(writer, "uifName"));
			row.add("USER_INFO", userInfo(writer));
		}
		return row;
	}

	/** The band's notice the user may read, or null. */
	private JsonObject notice(JsonObject u, String code) {
		JsonObject n = find("notices", "NTC_CODE", code);
		return n == null || !joined(u, s(n, "BAND_CODE")) ? null : n;
	}

	/** LIST: the band's notices, newest first. */
	private JsonObject noticeList(Req r) {
		JsonObject u = auth(r);
		if (!joined(u, r.p("bandCode"))) return fail("You are not a member of this band.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject n : all("notices")) {
			if (s(n, "BAND_CODE").equals(r.p("bandCode"))) rows.add(noticeRow(n, u));
		}
		rows.sort(Comparator.comparing((JsonObject x) -> s(x, "REG_DATE")).reversed());
		return list(page(rows, r));
	}

	/** LIST: the one notice; the user has read it now. */
	private JsonObject noticeOne(Req r) {
		JsonObject u = auth(r);
		JsonObject n = notice(u, r.p("ntcCode"));
		if (n == null) return fail("No such notice.");
		JsonPrimitive uid = new JsonPrimitive(s(u, "uifUid"));
		if (!n.getAsJsonArray("reads").contains(uid)) n.getAsJsonArray("reads").add(uid);
		List<JsonObject> rows = new ArrayList<>();
		rows.add(noticeRow(n, u));
		return list(rows);
	}

	/** A member's new notice in the band. */
	private JsonObject insertNotice(Req r) {
		JsonObject u = auth(r);
		if (!joined(u, r.p("bandCode"))) return fail("You are not a member of this band.");
		if (r.p("ntcTitle").isEmpty() || r.p("ntcContent").isEmpty()) return fail("Enter the title and the notice.");
		int next = 1;
		for (JsonObject x : all("notices")) next = Math.max(next, Integer.parseInt(s(x, "NTC_CODE").substring(1)) + 1);
		JsonObject n = new JsonObject();
		n.addProperty("NTC_CODE", r.p("ntcCode").isEmpty() ? String.format("N%04d", next) : r.p("ntcCode"));
		n.addProperty("BAND_CODE", r.p("bandCode"));
		n.addProperty("UIF_UID", s(u, "uifUid"));
		n.addProperty("REG_DATE", now());
		n.add("reads", new JsonArray());
		writeNotice(n, r);
		attachFiles(n, s(n, "NTC_CODE"), r);
		data.getAsJsonArray("notices").add(n);
		return result("SUCCESS");
	}

	/** The writer's own notice changed. */
	private JsonObject updateNotice(Req r) {
		JsonObject u = auth(r);
		JsonObject n = notice(u, r.p("ntcCode"));
		if (n == null || !s(n, "UIF_UID").equals(s(u, "uifUid"))) return fail("No such notice of yours.");
		if (r.p("ntcTitle").isEmpty() || r.p("ntcContent").isEmpty()) return fail("Enter the title and the notice.");
		writeNotice(n, r);
		attachFiles(n, s(n, "NTC_CODE"), r);
		return result("SUCCESS");
	}

	private static void writeNotice(JsonObject n, Req r) {
		n.addProperty("NTC_TITLE", r.p("ntcTitle"));
		n.addProperty("NTC_CONTENT", r.p("ntcContent"));
		n.addProperty("NTC_FILE_YN", "Y".equals(r.p("fileYn")) ? "Y" : "N");
	}

	/** The writer's own notice taken off the band. */
	private JsonObject deleteNotice(Req r) {
		JsonObject u = auth(r);
		JsonObject n = notice(u, r.p("ntcCode"));
		if (n == null || !s(n, "UIF_UID").equals(s(u, "uifUid"))) return fail("No such notice of yours.");
		data.getAsJsonArray("notices").remove(n);
		return result("SUCCESS");
	}

	/** A leader makes the joined members in targets (comma-separated) leaders too, or (handOver) hands leadership to one of them. */
	private JsonObject leaders(Req r, String targets, boolean handOver) {
		JsonObject u = auth(r);
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		JsonObject me = band == null ? null : member(band, s(u, "uifUid"));
		if (me == null || !LEADER.equals(s(me, "MEM_TYPE"))) return fail("Only a leader of the band may do this.");
		List<JsonObject> mems = new ArrayList<>();
		for (String uid : targets.split(",")) {
			JsonObject mem = member(band, uid.trim());
			if (mem == null || !JOINED.equals(s(mem, "JOIN_TYPE"))) return fail("Choose members of the band.");
			mems.add(mem);
		}
		for (JsonObject mem : mems) mem.addProperty("MEM_TYPE", LEADER);
		if (handOver && !mems.contains(me)) me.addProperty("MEM_TYPE", "1");
		return result("SUCCESS");
	}

	/** A leader takes an ordinary member out of the band. */
	private JsonObject forcedWithdrawal(Req r) {
		JsonObject u = auth(r);
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		JsonObject me = band == null ? null : member(band, s(u, "uifUid"));
		if (me == null || !LEADER.equals(s(me, "MEM_TYPE"))) return fail("Only a leader of the band may do this.");
		JsonObject mem = member(band, r.p("targetUid"));
		if (mem == null || !JOINED.equals(s(mem, "JOIN_TYPE")) || LEADER.equals(s(mem, "MEM_TYPE"))) return fail("Choose an ordinary member of the band.");
		band.getAsJsonArray("members").remove(mem);
		return result("SUCCESS");
	}

	private static final String[] ALARM_TYPES = {"memberSignAmarmType", "bandChatAmarmType", "boardNewAmarmType", "boardLeafAmarmType",
			"boardLikeAmarmType", "calenderAmarmType", "noticeAmarmType", "pollAmarmType"};

	/** A member's alarm switches for the band (Y/N each), all on until the member changes them. */
	private static JsonObject alarms(JsonObject mem) {
		if (!mem.has("alarms")) {
			JsonObject a = new JsonObject();
			for (String type : ALARM_TYPES) a.addProperty(type, "Y");
			mem.add("alarms", a);
		}
		return mem.getAsJsonObject("alarms");
	}

	/** ALARM: the member's alarm switches for the band, after (update) those the request sends. */
	private JsonObject bandAlarms(Req r, boolean update) {
		JsonObject u = auth(r);
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		JsonObject mem = band == null ? null : member(band, s(u, "uifUid"));
		if (mem == null || !JOINED.equals(s(mem, "JOIN_TYPE"))) return fail("You are not a member of this band.");
		JsonObject a = alarms(mem);
		for (String type : ALARM_TYPES) {
			if (update) a.addProperty(type, "N".equals(r.p(type)) ? "N" : "Y");
		}
		JsonObject o = result("SUCCESS");
		o.add("ALARM", a.deepCopy());
		return o;
	}

	/** A post's (or notice's) CONTENT_FILE as written: with the files uploaded for it, less those deleteFileCodes names. */
	private void attachFiles(JsonObject post, String code, Req r) {
		JsonObject added = talkFiles.remove(code);
		if (!post.has("CONTENT_FILE") && added != null) post.add("CONTENT_FILE", added);
		else if (added == null && !post.has("CONTENT_FILE")) return;
		List<String> deleted = List.of(r.p("deleteFileCodes").split(","));
		for (String kind : new String[] {"FILES", "VODS", "IMAGES"}) {
			JsonArray files = post.getAsJsonObject("CONTENT_FILE").getAsJsonArray(kind);
			if (added != null && files != added.getAsJsonArray(kind)) files.addAll(added.getAsJsonArray(kind));
			for (int i = files.size() - 1; i >= 0; i--) {
				if (deleted.contains(s(files.get(i).getAsJsonObject(), "FILE_CODE"))) files.remove(i);
			}
		}
	}

	/**
	 * MQTTService's band push (boardLeaf, boardLike) of who's reply or like on a band's post: to the post's writer and,
	 * for a reply, those who replied to it, other than who; each with its alarm switch of that kind.
	 */
	private void talkPush(JsonObject t, JsonObject who, String action, String title, String alarmType, String leafCode) {
		JsonObject band = find("bands", "BAND_CODE", s(t, "BAND_CODE"));
		if (band == null) return;
		Set<String> to = new java.util.LinkedHashSet<>();
		to.add(s(t, "UIF_UID"));
		if ("boardLeaf".equals(action)) for (JsonElement e : t.getAsJsonArray("replies")) to.add(s(e.getAsJsonObject(), "UIF_UID"));
		to.remove(s(who, "uifUid"));
		for (String uid : to) {
			JsonObject x = user(uid), mem = member(band, uid);
			if (x == null || mem == null || !JOINED.equals(s(mem, "JOIN_TYPE"))) continue;
			JsonObject push = bandPush(action, s(who, "uifName") + title + s(band, "BAND_NAME") + ".", s(alarms(mem), alarmType), who, band);
			push.addProperty("tblCode", s(t, "TBT_CODE"));
			push.addProperty("leafCode", leafCode);
			push(x, push);
		}
	}

	/** The files of a post or notice uploaded before it, by the code that insertFileBand or insertNoticeFile gave them. */
	private final Map<String, JsonObject> talkFiles = new HashMap<>();

	/**
	 * Keeps the files of a post or notice (named "original|stored" as the app sends them), served at their FILE_URL:
	 * the user's own one that key names, being changed, or one to come, which the answer's key (tbtCode, NTC_CODE)
	 * names with a code of the array's next one.
	 */
	private JsonObject insertTalkFiles(Req r, String array, String codeKey, String key, String answerKey) {
		JsonObject u = auth(r);
		if (r.files.isEmpty()) return fail("No file was sent.");
		JsonObject own = find(array, codeKey, r.p(key));
		if (!r.p(key).isEmpty() && (own == null || !s(own, "UIF_UID").equals(s(u, "uifUid")))) return fail("No such post of yours.");
		int next = 1;
		for (JsonObject x : all(array)) next = Math.max(next, Integer.parseInt(s(x, codeKey).substring(1)) + 1);
		String code = own != null ? r.p(key) : String.format("%s%04d", codeKey.substring(0, 1), next + talkFiles.size());
		JsonObject content = new JsonObject();
		for (String kind : new String[] {"FILES", "VODS", "IMAGES"}) content.add(kind, new JsonArray());
		for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
			String[] names = e.getKey().split("\\|");
			String stored = names.length > 1 ? names[1] : names[0];
			String ext = names[0].substring(names[0].lastIndexOf('.') + 1).toLowerCase();
			String type = List.of("png", "jpg", "jpeg", "gif").contains(ext) ? "IMAGE" : List.of("mp4", "3gp").contains(ext) ? "VOD" : "FILE";
			String id = code + "-" + System.nanoTime();
			String url = "/files/" + id + "." + ext;	// not the stored name: the writer's phone keeps a file of that name
			uploads.put(url, e.getValue());
			JsonObject f = new JsonObject();
			f.addProperty("FILE_CODE", id);
			f.addProperty("FILE_TYPE", type);
			f.addProperty("FILE_NAME", names[0]);
			f.addProperty("FILE_ORI_NAME", names[0]);
			f.addProperty("FILE_URL", url);
			f.addProperty("FILE_URL_THUMB", url);
			f.addProperty("FILE_SIZE", String.valueOf(e.getValue().length));
			f.addProperty("ENC_FILE_NAME", names.length > 1 ? stored : "");	// a plain upload (newsFeedFileUpload) names no stored copy
			content.getAsJsonArray("IMAGE".equals(type) ? "IMAGES" : "VOD".equals(type) ? "VODS" : "FILES").add(f);
		}
		talkFiles.put(code, content);
		JsonObject o = result("SUCCESS");
		o.addProperty(answerKey, code);
		return o;
	}

	/** The member list (for bandMemberList) with the band's open requests after it: memType "3" asked to join, "4" invited. */
	private JsonObject withRequests(Req r, JsonObject members) {
		if (!"SUCCESS".equals(s(members, "RESULT"))) return members;
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		for (JsonElement e : band.getAsJsonArray("members")) {
			JsonObject mem = e.getAsJsonObject();
			JsonObject x = user(s(mem, "uifUid"));
			String type = ASKED.equals(s(mem, "JOIN_TYPE")) ? "3" : INVITED.equals(s(mem, "JOIN_TYPE")) ? "4" : "";
			if (x == null || type.isEmpty() || !s(x, "uifName").contains(r.p("searchKeyWord"))) continue;
			JsonObject row = userInfo(x);
			row.addProperty("bandCode", s(band, "BAND_CODE"));
			row.addProperty("memType", type);
			members.getAsJsonArray("USER_INFO").add(row);
		}
		return members;
	}

	/** A member invites the users in targetUids (again, for those invited already); each is told. */
	private JsonObject invite(Req r) {
		JsonObject u = auth(r);
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		if (band == null || !joined(u, r.p("bandCode"))) return fail("You are not a member of this band.");
		for (String uid : r.p("targetUids").split(",")) {
			JsonObject x = user(uid), mem = member(band, uid);
			if (x == null || mem != null && !INVITED.equals(s(mem, "JOIN_TYPE"))) return fail("Choose people who are not in the band.");
			if (mem == null) band.getAsJsonArray("members").add(newMember(uid, "1", INVITED));
			bandPush(band, "request", u, s(u, "uifName") + " invited you to " + s(band, "BAND_NAME") + ".", java.util.Collections.singletonList(x));
		}
		return result("SUCCESS");
	}

	/** A member takes back the band's invitations to the users in targetUids. */
	private JsonObject cancelInvitations(Req r) {
		JsonObject u = auth(r);
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		if (band == null || !joined(u, r.p("bandCode"))) return fail("You are not a member of this band.");
		for (String uid : r.p("targetUids").split(",")) {
			JsonObject mem = member(band, uid);
			if (mem == null || !INVITED.equals(s(mem, "JOIN_TYPE"))) return fail("There is no such invitation.");
			band.getAsJsonArray("members").remove(mem);
		}
		return result("SUCCESS");
	}

	/** The writer's own post taken off the board. */
	private JsonObject deleteTalk(Req r) {
		JsonObject u = auth(r);
		JsonObject t = talk(u, r.p("tbtCode"));
		if (t == null || !s(t, "UIF_UID").equals(s(u, "uifUid"))) return fail("No such post of yours.");
		data.getAsJsonArray("talks").remove(t);
		return result("SUCCESS");
	}

	// endregion

	// region polls

	/** A new poll of the user's, in a band he has joined or, with no band, for his company. */
	private JsonObject pollInsert(Req r) {
		JsonObject u = auth(r);
		String band = r.p("bandCode");
		if (!band.isEmpty() && !joined(u, band)) return fail("You are not a member of this band.");
		JsonArray texts = JsonParser.parseString(r.p("pollItems").isEmpty() ? "[]" : r.p("pollItems")).getAsJsonArray();
		if (r.p("pollContent").isEmpty() || texts.size() < 2) return fail("Please enter the poll and two items.");
		int n = 10;
		while (find("polls", "POLL_CODE", String.format("P%04d", n)) != null) n++;
		JsonObject p = new JsonObject();
		p.addProperty("POLL_CODE", String.format("P%04d", n));
		p.addProperty("UIF_UID", s(u, "uifUid"));
		p.addProperty("TARGET_TYPE", r.p("targetType"));
		p.addProperty("BAND_CODE", band);
		p.addProperty("POLL_CONTENT", r.p("pollContent"));
		p.addProperty("REG_DATE", now());
		p.addProperty("POLL_END_DATE", r.p("pollEndDate"));
		p.addProperty("POLL_SELECT_TYPE", r.p("pollSelectType"));
		p.addProperty("POLL_OPEN_YN", r.p("pollOpenYn"));
		JsonArray items = new JsonArray();
		for (int i = 0; i < texts.size(); i++) {
			JsonObject item = new JsonObject();
			item.addProperty("ITEM_CODE", String.format("I%04d%02d", n, i + 1));
			item.addProperty("ITEM_CONTENT", texts.get(i).getAsString());
			item.add("voters", new JsonArray());
			items.add(item);
		}
		p.add("items", items);
		JsonArray readers = new JsonArray();
		readers.add(s(u, "uifUid"));
		p.add("readers", readers);
		p.add("replies", new JsonArray());
		data.getAsJsonArray("polls").add(p);
		pollPush(p, u);
		JsonObject o = result("SUCCESS");
		o.addProperty("pollCode", s(p, "POLL_CODE"));
		return o;
	}

	/** MQTTService's new poll push: a band's to its other members (their poll alarm of the band), a survey (sPoll) to the others of the company (their survey switch). */
	private void pollPush(JsonObject p, JsonObject who) {
		JsonObject band = find("bands", "BAND_CODE", s(p, "BAND_CODE"));
		List<JsonObject> to = new ArrayList<>();
		if (band != null) {
			to = others(band, who, false);
		} else {
			for (JsonObject x : all("users")) if (x != who && sameCompany(x, who)) to.add(x);
		}
		for (JsonObject x : to) {
			JsonObject push = appPush(band != null ? "band" : "sPoll", band != null ? "pollNew" : "selectPollNew",
					s(who, "uifName") + " posted a poll" + (band != null ? " in " + s(band, "BAND_NAME") : "") + ".",
					band != null ? s(alarms(member(band, s(x, "uifUid"))), "pollAmarmType") : alarmSwitch(x, "mobileAlarmSelectPoll"), who,
					s(p, "BAND_CODE"), band != null ? s(band, "BAND_NAME") : "");
			push.addProperty("pollCode", s(p, "POLL_CODE"));
			push(x, push);
		}
	}

	/** The poll the user may see, or null. */
	private JsonObject poll(JsonObject u, String code) {
		JsonObject p = find("polls", "POLL_CODE", code);
		if (p == null) return null;
		JsonObject writer = user(s(p, "UIF_UID"));
		boolean seen = s(p, "BAND_CODE").isEmpty() ? writer != null && sameCompany(writer, u) : joined(u, s(p, "BAND_CODE"));
		return seen ? p : null;
	}

	/** The poll as the list shows it, read by the user now, with its items, their counts and his choices. */
	private JsonObject pollDetail(Req r) {
		JsonObject u = auth(r);
		JsonObject p = poll(u, r.p("pollCode"));
		if (p == null) return fail("No such poll.");
		JsonPrimitive uid = new JsonPrimitive(s(u, "uifUid"));
		if (!p.getAsJsonArray("readers").contains(uid)) p.getAsJsonArray("readers").add(uid);
		JsonObject row = null;
		for (JsonObject x : pollRows(u, s(p, "BAND_CODE"), s(p, "TARGET_TYPE"), "")) {
			if (s(x, "POLL_CODE").equals(s(p, "POLL_CODE"))) row = x;
		}
		JsonArray items = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject one = new JsonObject();
			one.addProperty("ITEM_CODE", s(item, "ITEM_CODE"));
			one.addProperty("ITEM_CONTENT", s(item, "ITEM_CONTENT"));
			one.addProperty("SELECTED_ITEM_CNT", String.valueOf(item.getAsJsonArray("voters").size()));
			one.addProperty("SELECTED_ITEM_YN", yn(item.getAsJsonArray("voters").contains(uid)));
			items.add(one);
		}
		row.add("ITEM_LIST", items);
		return list(List.of(row));
	}

	private JsonObject pollLeafList(Req r) {
		JsonObject u = auth(r);
		JsonObject p = poll(u, r.p("pollCode"));
		if (p == null) return fail("No such poll.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : p.getAsJsonArray("replies")) {
			JsonObject leaf = e.getAsJsonObject();
			JsonObject row = leaf.deepCopy();
			JsonObject writer = userInfo(user(s(leaf, "UIF_UID")));
			row.remove("likes");
			row.addProperty("UIF_NAME", s(writer, "uifName"));
			row.addProperty("UIF_PICTURE", s(writer, "uifPicture"));
			row.addProperty("TOP_CLASSNAME", s(writer, "ccmTopClassName"));
			row.addProperty("LEAF_LIKE_CNT", String.valueOf(leaf.getAsJsonArray("likes").size()));
			row.addProperty("LEAF_LIKE", yn(leaf.getAsJsonArray("likes").contains(new JsonPrimitive(s(u, "uifUid")))));
			rows.add(row);
		}
		return list(rows);
	}

	/** The user's vote: the items itemCode names (one in a single choice poll) replace his earlier ones. */
	private JsonObject pollVote(Req r) {
		JsonObject u = auth(r);
		JsonObject p = poll(u, r.p("pollCode"));
		if (p == null) return fail("No such poll.");
		if (ended(p)) return fail("The poll has ended.");
		List<String> codes = List.of(r.p("itemCode").split(","));
		if (codes.get(0).isEmpty() || !"Y".equals(s(p, "POLL_SELECT_TYPE")) && codes.size() > 1) return fail("Choose one item.");
		JsonPrimitive uid = new JsonPrimitive(s(u, "uifUid"));
		for (String code : codes) {
			if (findIn(p.getAsJsonArray("items"), "ITEM_CODE", code) == null) return fail("No such item.");
		}
		for (JsonElement e : p.getAsJsonArray("items")) {
			JsonArray voters = e.getAsJsonObject().getAsJsonArray("voters");
			voters.remove(uid);
			if (codes.contains(s(e.getAsJsonObject(), "ITEM_CODE"))) voters.add(uid);
		}
		if (!p.has("voted")) p.add("voted", new JsonObject());
		p.getAsJsonObject("voted").addProperty(s(u, "uifUid"), now());
		return result("SUCCESS");
	}

	/** When uid voted in p: the time of his last vote, the poll's own for a seeded one, " " when he hasn't. */
	private static String votedAt(JsonObject p, String uid) {
		boolean voted = false;
		for (JsonElement e : p.getAsJsonArray("items")) voted |= e.getAsJsonObject().getAsJsonArray("voters").contains(new JsonPrimitive(uid));
		if (!voted) return " ";
		JsonObject at = p.getAsJsonObject("voted");
		return at != null && at.has(uid) ? s(at, uid) : s(p, "REG_DATE");
	}

	/** Who chose the item itemCode, in a poll the user may see that isn't anonymous. */
	private JsonObject pollItemVoters(Req r) {
		JsonObject u = auth(r);
		for (JsonObject p : all("polls")) {
			JsonObject item = findIn(p.getAsJsonArray("items"), "ITEM_CODE", r.p("itemCode"));
			if (item == null || poll(u, s(p, "POLL_CODE")) == null) continue;
			if (!"Y".equals(s(p, "POLL_OPEN_YN"))) return fail("The poll is anonymous.");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement v : item.getAsJsonArray("voters")) {
				JsonObject x = user(v.getAsString());
				if (x == null) continue;
				JsonObject row = new JsonObject();
				row.addProperty("UIF_UID", s(x, "uifUid"));
				row.addProperty("REG_DATE", votedAt(p, s(x, "uifUid")));
				row.add("USER_INFO", userInfo(x));
				rows.add(row);
			}
			return list(rows);
		}
		return fail("No such item.");
	}

	/** Everyone the poll is put to (the band's members, or the company), marked when they have voted. */
	private JsonObject pollUsers(Req r) {
		JsonObject u = auth(r);
		JsonObject p = poll(u, r.p("pollCode"));
		if (p == null) return fail("No such poll.");
		JsonObject band = find("bands", "BAND_CODE", s(p, "BAND_CODE"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject x : all("users")) {
			if (band != null ? !joined(x, s(p, "BAND_CODE")) : !sameCompany(x, u)) continue;
			JsonObject info = userInfo(x);
			String at = votedAt(p, s(x, "uifUid"));
			JsonObject row = new JsonObject();
			row.addProperty("UIF_UID", s(x, "uifUid"));
			row.addProperty("REG_DATE", at);
			row.addProperty("POLL_IDENTIFY", yn(!at.equals(" ")));
			for (String[] k : new String[][] {{"UIF_NAME", "uifName"}, {"UIF_PICTURE", "uifPicture"}, {"UIF_CODE", "uifCode"}, {"CMB_GRADE", "uifGrade"},
					{"CMB_POSITION", "uifPosition"}, {"CMB_TITLE", "uifTitle"}, {"CGP_NAME", "cgpName"}, {"CGP_FULLNAME", "cgpFullName"}, {"UBS_STATUS", "ubsStatus"}}) {
				row.addProperty(k[0], s(info, k[1]));
			}
			rows.add(row);
		}
		return list(rows);
	}

	/** A poll ends on its end date, or earlier when its writer ends it. */
	private static boolean ended(JsonObject p) {
		return "Y".equals(s(p, "ENDED")) || s(p, "POLL_END_DATE").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
	}

	/** The user's comment on a poll he may see. */
	private JsonObject pollLeafInsert(Req r) {
		JsonObject u = auth(r);
		JsonObject p = poll(u, r.p("pollCode"));
		if (p == null) return fail("No such poll.");
		if (r.p("leafContent").isEmpty()) return fail("Please enter a comment.");
		JsonObject leaf = new JsonObject();
		leaf.addProperty("LEAF_CODE", s(p, "POLL_CODE") + "-L" + (++pushes));
		leaf.addProperty("UIF_UID", s(u, "uifUid"));
		leaf.addProperty("LEAF_CONTENT", r.p("leafContent"));
		leaf.addProperty("REG_DATE", now());
		leaf.add("likes", new JsonArray());
		p.getAsJsonArray("replies").add(leaf);
		return result("SUCCESS");
	}

	/** The poll's comment leafCode, if it is the user's. */
	private JsonObject pollLeaf(JsonObject u, Req r) {
		JsonObject p = poll(u, r.p("pollCode"));
		return p == null ? null : findIn(p.getAsJsonArray("replies"), "LEAF_CODE", r.p("leafCode"));
	}

	private JsonObject pollLeafDelete(Req r) {
		JsonObject u = auth(r);
		JsonObject leaf = pollLeaf(u, r);
		if (leaf == null || !s(leaf, "UIF_UID").equals(s(u, "uifUid"))) return fail("No such comment of yours.");
		poll(u, r.p("pollCode")).getAsJsonArray("replies").remove(leaf);
		return result("SUCCESS");
	}

	/** The user's like of a comment, on or off, with the comment's count. */
	private JsonObject pollLeafLike(Req r) {
		JsonObject u = auth(r);
		JsonObject leaf = pollLeaf(u, r);
		if (leaf == null) return fail("No such comment.");
		JsonArray likes = leaf.getAsJsonArray("likes");
		JsonPrimitive uid = new JsonPrimitive(s(u, "uifUid"));
		if (!likes.remove(uid)) likes.add(uid);
		JsonObject o = result("SUCCESS");
		o.addProperty("LEAF_LIKE_CNT", String.valueOf(likes.size()));
		o.addProperty("LEAF_LIKE", yn(likes.contains(uid)));
		return o;
	}

	/** The writer's own poll, or null. */
	private JsonObject ownPoll(JsonObject u, Req r) {
		JsonObject p = poll(u, r.p("pollCode"));
		return p != null && s(p, "UIF_UID").equals(s(u, "uifUid")) ? p : null;
	}

	private JsonObject pollEnd(Req r) {
		JsonObject u = auth(r);
		JsonObject p = ownPoll(u, r);
		if (p == null) return fail("No such poll of yours.");
		p.addProperty("ENDED", "Y");
		return result("SUCCESS");
	}

	private JsonObject pollDelete(Req r) {
		JsonObject u = auth(r);
		JsonObject p = ownPoll(u, r);
		if (p == null) return fail("No such poll of yours.");
		data.getAsJsonArray("polls").remove(p);
		return result("SUCCESS");
	}

	/** The chart stand-in's page (R.string.google_chart_url): the chart's values (chd) with their labels (chxl, listed last to first). */
	private static String chartPage(Map<String, String> q) {
		String[] values = q.getOrDefault("chd", "").replaceFirst("^t:", "").split(",");
		List<String> labels = new ArrayList<>();
		for (String label : q.getOrDefault("chxl", "").split("\\|")) {
			if (!label.isEmpty() && !label.matches("\\d+:")) labels.add(0, label.replace("&", "&amp;").replace("<", "&lt;"));
		}
		StringBuilder page = new StringBuilder("<html><body><ul>");
		for (int i = 0; i < values.length; i++) {
			page.append("<li>").append(i < labels.size() ? labels.get(i) : "").append(": ").append(values[i]).append("</li>");
		}
		return page.append("</ul></body></html>").toString();
	}

	// endregion

	// region band calendar

	/** The request's fields of a band schedule and the keys they are kept and listed under. */
	private static final String[][] SCH_FIELDS = {{"schTitle", "SCH_TITLE"}, {"schDesc", "SCH_DESC"}, {"schStartDate", "SCH_START_DATE"},
			{"schStartHour", "SCH_START_HOUR"}, {"schEndDate", "SCH_END_DATE"}, {"schEndHour", "SCH_END_HOUR"}, {"schAlram", "SCH_ALRAM"},
			{"schLocationDesc", "SCH_LOCATION_DESC"}, {"schLocationLatitude", "SCH_LOCATION_LATITUDE"}, {"schLocationLongitute", "SCH_LOCATION_LONGITUTE"}};

	/** The band's schedules starting in the month schYearMonth (yyyy-MM), by start, for a member. */
	private JsonObject bandCalendarList(Req r) {
		JsonObject u = auth(r);
		if (!joined(u, r.p("bandCode"))) return fail("You are not a member of this band.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : all("bandCalendars")) {
			if (s(c, "BAND_CODE").equals(r.p("bandCode")) && s(c, "SCH_START_DATE").startsWith(r.p("schYearMonth"))) rows.add(bandCalendarRow(c));
		}
		rows.sort(Comparator.comparing(c -> s(c, "SCH_START_DATE") + s(c, "SCH_START_HOUR")));
		return list(rows);
	}

	private JsonObject bandCalendarRow(JsonObject c) {
		JsonObject row = c.deepCopy();
		JsonObject writer = userInfo(user(s(c, "UIF_UID")));
		row.addProperty("UIF_NAME", s(writer, "uifName"));
		row.addProperty("TOP_CLASSNAME", s(writer, "ccmTopClassName"));
		row.addProperty("ALRAM_YN", yn(!s(c, "SCH_ALRAM").isEmpty() && !"N".equals(s(c, "SCH_ALRAM"))));
		return row;
	}

	/** The schedule schCode of a band the user has joined, or null. */
	private JsonObject bandCalendar(JsonObject u, Req r) {
		JsonObject c = find("bandCalendars", "SCH_CODE", r.p("schCode"));
		return c != null && joined(u, s(c, "BAND_CODE")) ? c : null;
	}

	private JsonObject bandCalendarOne(Req r) {
		JsonObject u = auth(r);
		JsonObject c = bandCalendar(u, r);
		return c == null ? fail("No such schedule.") : list(List.of(bandCalendarRow(c)));
	}

	/** A member's new schedule, told to the band's other members; or its writer's change of it. */
	private JsonObject bandCalendarSave(Req r, boolean insert) {
		JsonObject u = auth(r);
		JsonObject band = find("bands", "BAND_CODE", r.p("bandCode"));
		JsonObject c = insert ? new JsonObject() : bandCalendar(u, r);
		if (band == null || !joined(u, r.p("bandCode"))) return fail("You are not a member of this band.");
		if (c == null || !insert && !s(c, "UIF_UID").equals(s(u, "uifUid"))) return fail("No such schedule of yours.");
		if (r.p("schTitle").trim().isEmpty()) return fail("Please enter a title.");
		if ((r.p("schEndDate") + r.p("schEndHour")).compareTo(r.p("schStartDate") + r.p("schStartHour")) < 0) return fail("The end is before the start.");
		for (String[] f : SCH_FIELDS) c.addProperty(f[1], r.p(f[0]));
		if (!insert) return result("SUCCESS");
		int n = data.getAsJsonArray("bandCalendars").size() + 1;
		while (find("bandCalendars", "SCH_CODE", String.format("S%04d", n)) != null) n++;
		c.addProperty("SCH_CODE", String.format("S%04d", n));
		c.addProperty("BAND_CODE", s(band, "BAND_CODE"));
		c.addProperty("UIF_UID", s(u, "uifUid"));
		c.addProperty("SCH_REG_DATE", now());
		data.getAsJsonArray("bandCalendars").add(c);
		for (JsonObject x : others(band, u, false)) {
			JsonObject push = bandPush("bandCalendar", s(u, "uifName") + " added a schedule in " + s(band, "BAND_NAME") + ".",
					s(alarms(member(band, s(x, "uifUid"))), "calenderAmarmType"), u, band);
			push.addProperty("schCode", s(c, "SCH_CODE"));
			push(x, push);
		}
		JsonObject o = result("SUCCESS");
		o.addProperty("schCode", s(c, "SCH_CODE"));
		return o;
	}

	private JsonObject bandCalendarDelete(Req r) {
		JsonObject u = auth(r);
		JsonObject c = bandCalendar(u, r);
		if (c == null || !s(c, "UIF_UID").equals(s(u, "uifUid"))) return fail("No such schedule of yours.");
		data.getAsJsonArray("bandCalendars").remove(c);
		return result("SUCCESS");
	}

	// endregion

	// region band chat, files and news feed

	/** A band's chat room, by the band's code: made when first used; its members are the band's, with their band chat alarm. */
	private void bandRoom(String code) {
		JsonObject band = find("bands", "BAND_CODE", code);
		if (band == null) return;
		JsonObject room = find("rooms", "mcrCode", code);
		if (room == null) {
			room = new JsonObject();
			room.addProperty("mcrCode", code);
			room.addProperty("mcrRoomType", "B");
			room.addProperty("mcrRegDate", now());
			room.add("members", new JsonArray());
			room.add("messages", new JsonArray());
			data.getAsJsonArray("rooms").add(room);
		}
		room.addProperty("mcrName", s(band, "BAND_NAME"));
		JsonArray members = new JsonArray();
		for (JsonElement e : band.getAsJsonArray("members")) {
			JsonObject bm = e.getAsJsonObject();
			if (!"C".equals(s(bm, "JOIN_TYPE"))) continue;
			JsonObject mem = member(room, s(bm, "uifUid"));
			if (mem == null) {
				mem = new JsonObject();
				mem.addProperty("uifUid", s(bm, "uifUid"));
				mem.addProperty("unReadCount", "0");
				mem.addProperty("mcrFavoType", "N");
				mem.addProperty("accessDate", now());
			}
			mem.addProperty("amarmType", s(alarms(bm), "bandChatAmarmType"));
			members.add(mem);
		}
		room.add("members", members);
	}

	/** LIST: the files of the posts on a board, newest post first: a band's, or a chat room's feed (its code as bandCode). */
	private JsonObject bandBoardFiles(Req r) {
		JsonObject u = auth(r);
		String code = r.p("bandCode");
		JsonObject room = find("bands", "BAND_CODE", code) == null ? find("rooms", "mcrCode", code) : null;
		if (!joined(u, code) && (room == null || member(room, s(u, "uifUid")) == null)) return fail("You are not a member of this band.");
		List<JsonObject> talks = new ArrayList<>();
		for (JsonObject t : all("talks")) {
			if (s(t, "BAND_CODE").equals(code)) talks.add(t);
		}
		talks.sort(Comparator.comparing((JsonObject x) -> s(x, "TBT_REGDATE")).reversed());
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject t : talks) {
			JsonObject files = t.has("CONTENT_FILE") ? t.getAsJsonObject("CONTENT_FILE") : new JsonObject();
			for (String kind : new String[] {"IMAGES", "VODS", "FILES"}) {
				for (JsonElement f : files.has(kind) ? files.getAsJsonArray(kind) : new JsonArray()) rows.add(f.getAsJsonObject().deepCopy());
			}
		}
		return list(rows);
	}

	/** A post on the company's news feed (the board of bandCode "newsfeed"); the company's people are told (newsFeedBoardNew). */
	private JsonObject insertNewsfeedTalk(Req r) {
		JsonObject u = auth(r);
		if (r.p("tbtContent").isEmpty()) return fail("Enter the post.");
		JsonObject t = newTalk(r, u, NEWSFEED);
		for (JsonObject x : all("users")) {
			if (sameCompany(x, u)) newsfeedPush(x, "newsFeedBoardNew", s(u, "uifName") + " posted in the news feed.", u, t);
		}
		return result("SUCCESS");
	}

	/** A like of a news feed post: its writer is told (newsFeedBoardLike) unless the writer liked it. */
	private void newsfeedLikePush(JsonObject t, JsonObject u) {
		JsonObject writer = user(s(t, "UIF_UID"));
		if (NEWSFEED.equals(s(t, "BAND_CODE")) && writer != null && writer != u) newsfeedPush(writer, "newsFeedBoardLike", s(u, "uifName") + " likes your post.", u, t);
	}

	/** MQTTService's news feed push (cmd newsfeed) of what who did to the post t, to the user to, with his news feed switch. */
	private void newsfeedPush(JsonObject to, String action, String title, JsonObject who, JsonObject t) {
		JsonObject push = appPush("newsfeed", action, title, alarmSwitch(to, "mobileAlarmNewsfeed"), who, NEWSFEED, "");
		push.addProperty("tblCode", s(t, "TBT_CODE"));
		push(to, push);
	}

	// endregion

	// region chat files

	/**
	 * A file sent in a chat room (named "original|stored" as the app sends it, kept encrypted as it
	 * comes): the message (type F) with it is stored and pushed to the members as chatEventSend does.
	 */
	private JsonObject chatFileInsert(Req r) {
		JsonObject u = auth(r);
		JsonObject mem = chatMember(r, u);
		if (mem == null) return fail("You are not a member of this chat room.");
		if (r.files.isEmpty()) return fail("No file was sent.");
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		Map.Entry<String, byte[]> sent = r.files.entrySet().iterator().next();
		String[] names = sent.getKey().split("\\|");
		String stored = names.length > 1 ? names[1] : names[0];
		String url = "/files/chat/" + r.p("file");	// not by the stored name: the sender's encrypted copy has that name in its cache folder
		uploads.put(url, sent.getValue());
		JsonObject file = new JsonObject();
		file.addProperty("fileCode", r.p("file"));
		file.addProperty("fileName", stored);
		file.addProperty("fileOriName", names[0]);
		file.addProperty("fileType", r.p("fileType").isEmpty() ? "FILE" : r.p("fileType"));
		file.addProperty("fileUrl", url);
		file.addProperty("fileUrlThumb", url);
		file.addProperty("filesize", String.valueOf(sent.getValue().length));
		file.addProperty("encFileName", names.length > 1 ? stored : "");
		JsonObject m = chatMessage(room, u, "F", "", r.p("mobileCode"));
		m.add("file", file);
		post(room, mem, m, u);
		JsonObject o = chatInfo(room, m);
		o.add("CONTENT_FILE", file);
		return o;
	}

	/** The files sent in the room mcrCode, or (all) in every room of the user, the last sent of each room first. */
	private JsonObject chatFiles(Req r, boolean all) {
		JsonObject u = auth(r);
		if (!all && chatMember(r, u) == null) return fail("You are not a member of this chat room.");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject room : all("rooms")) {
			if (member(room, s(u, "uifUid")) == null || !all && !s(room, "mcrCode").equals(r.p("mcrCode"))) continue;
			for (JsonElement e : room.getAsJsonArray("messages")) {
				if (e.getAsJsonObject().has("file")) rows.add(0, e.getAsJsonObject().getAsJsonObject("file"));
			}
		}
		return list(page(rows, r));
	}

	/** The notices of the room's feed (the notices whose band code is the room's), oldest first. */
	private JsonArray roomNotices(JsonObject room) {
		JsonArray notices = new JsonArray();
		for (JsonObject n : all("notices")) if (s(n, "BAND_CODE").equals(s(room, "mcrCode"))) notices.add(n);
		return notices;
	}

	// endregion

	// region news feed writer

	/** FeedWriteActivity's post (sstCode: the one newsFeedFileUpload gave its files), kept as insertBandTalk's news feed branch keeps one. */
	private JsonObject insertNewsFeed(Req r) {
		Map<String, String> p = new HashMap<>(r.params);
		p.put("tbtContent", r.p("sstContent"));
		p.put("tbtCode", r.p("sstCode"));
		p.put("tbtFileYn", r.p("sstFileYn"));
		JsonObject o = insertNewsfeedTalk(new Req(p, r.authId, r.device));
		JsonObject t = r.p("sstCode").isEmpty() ? null : find("talks", "TBT_CODE", r.p("sstCode"));
		if (t != null) attachFiles(t, r.p("sstCode"), r);
		return o;
	}

	// endregion

	// region helpers

	/** MQTTService's band push (cmd band) of what who did in the band, with the receiver's alarm switch (alram). */
	private static JsonObject bandPush(String action, String title, String alram, JsonObject who, JsonObject band) {
		return appPush("band", action, title, alram, who, s(band, "BAND_CODE"), s(band, "BAND_NAME"));
	}

	/** MQTTService's push of kind cmd (band, sPoll, newsfeed) of what who did on the board bandCode, with the receiver's alarm switch. */
	private static JsonObject appPush(String cmd, String action, String title, String alram, JsonObject who, String bandCode, String bandName) {
		JsonObject push = new JsonObject();
		push.addProperty("cmd", cmd);
		push.addProperty("action", action);
		push.addProperty("title", title);
		push.addProperty("alram", alram);
		push.addProperty("uifUid", s(who, "uifUid"));
		push.addProperty("uifName", s(who, "uifName"));
		push.addProperty("bandCode", bandCode);
		push.addProperty("bandName", bandName);
		return push;
	}

	/** The member entry of the request's user in the room mcrCode; null when the room or the membership is missing. */
	private JsonObject chatMember(Req r, JsonObject u) {
		bandRoom(r.p("mcrCode"));
		JsonObject room = find("rooms", "mcrCode", r.p("mcrCode"));
		return room == null ? null : member(room, s(u, "uifUid"));
	}

	/** A new message of u in the room, dated to the second: to a date that the room holds no message of yet, as a delete names the message by its date. */
	private JsonObject chatMessage(JsonObject room, JsonObject u, String type, String content, String mobileCode) {
		JsonObject m = new JsonObject();
		m.addProperty("uifUid", s(u, "uifUid"));
		m.addProperty("mcdContent", content);
		m.addProperty("mcdDataType", type);
		long at = System.currentTimeMillis();
		while (dated(room, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at)))) at += 1000;
		m.addProperty("mcdRegDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at)));
		m.addProperty("timeStampDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + String.format("%06d", ++pushes));
		m.addProperty("mobileCode", mobileCode);
		return m;
	}

	/** Whether the room holds a message of this date. */
	private static boolean dated(JsonObject room, String date) {
		for (JsonElement e : room.getAsJsonArray("messages")) {
			if (s(e.getAsJsonObject(), "mcdRegDate").equals(date)) return true;
		}
		return false;
	}

	private static String stamp(JsonObject message) {
		return s(message, "timeStampDate").isEmpty() ? s(message, "mcdRegDate") : s(message, "timeStampDate");
	}

	private static String dataType(JsonObject message) {
		return s(message, "mcdDataType").isEmpty() ? "N" : s(message, "mcdDataType");
	}

	/** The member has read the room up to now, or up to its last message when that is dated ahead (a burst's messages each take a second of their own). */
	private static void read(JsonObject room, JsonObject member) {
		JsonArray messages = room.getAsJsonArray("messages");
		String last = messages.size() == 0 ? "" : s(messages.get(messages.size() - 1).getAsJsonObject(), "mcdRegDate");
		String now = now();
		member.addProperty("unReadCount", "0");
		member.addProperty("accessDate", last.compareTo(now) > 0 ? last : now);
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
	private JsonArray memberStatus(JsonObject room) {
		JsonArray notices = roomNotices(room);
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

	/** The chat push (cmd "chat") of a message, published on the own topic of each device of each member, but the skipped topics. */
	private void chatPush(JsonObject room, String action, JsonObject m, JsonObject writer, String... skipped) {
		String pushCode = "CHAT-" + (++pushes);
		for (JsonElement e : room.getAsJsonArray("members")) {
			String uid = s(e.getAsJsonObject(), "uifUid");
			JsonObject to = user(uid);
			if (to == null) continue;
			JsonObject push = new JsonObject();
			boolean band = s(room, "mcrRoomType").equals("B");	// a band's chat: the band push, chatSend or chatDelete
			push.addProperty("cmd", band ? "band" : "chat");
			push.addProperty("action", band && action.equals("send") ? "chatSend" : action);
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
			push(to, push, skipped);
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
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : all("polls")) {
			JsonObject writer = user(s(p, "UIF_UID"));
			if (!s(p, "BAND_CODE").equals(band) || !s(p, "TARGET_TYPE").equals(targetType)
					|| band.isEmpty() && (writer == null || !sameCompany(writer, u))
					|| !AES128NewChiper.AESDecryption(s(p, "POLL_CONTENT")).contains(word)) continue;	// as the app sent it: encrypted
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
			row.addProperty("POLL_END_YN", yn(ended(p)));
			if (writer != null) row.add("USER_INFO", userInfo(writer));
			rows.add(row);
		}
		return rows;
	}

	private boolean joined(JsonObject u, String bandCode) {
		JsonObject room = find("rooms", "mcrCode", bandCode);	// a chat room's feed: its members write and read its notices
		if (room != null && !"B".equals(s(room, "mcrRoomType"))) return member(room, s(u, "uifUid")) != null;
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

	/** The user named by the uifUid field, if the request comes from one of that user's devices; else the request is refused. */
	private JsonObject auth(Req r) {
		JsonObject u = user(r.p("uifUid"));
		if (u == null || device(u, r.authId) == null) throw new Refused("Unknown user or device.");
		return u;
	}

	/** A request that auth refuses, with the failure that it is answered. */
	private static final class Refused extends RuntimeException {
		Refused(String description) {
			super(description);
		}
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
