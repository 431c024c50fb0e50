/*
 * Converts server JSON into VOs. Users, attached files and member statuses are built by walking
 * every key of each object and switching on its normalised form, so casing and underscores don't
 * matter and unknown keys are skipped. Chat push messages are read by exact key names instead.
 * Every value goes through stringOrEmpty. Parsers that take a string return null on bad input,
 * while the array helpers skip entries that are not objects.
 */
package kr.fentevex.korusmessenger.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.service.vo.ChattingMsgVo;
import kr.fentevex.korusmessenger.service.vo.MemberStatusVo;

/**
 * 서버 응답(JSON)을 VO 로 바꾸는 공용 파서.
 * 사용자/파일/멤버 상태의 키는 대소문자와 '_' 를 무시하고 비교한다 (uifUid, UIF_UID 모두 허용).
 */
public class JsonParseUtils {

	/** key 의 문자열 값. 키가 없거나 JSON null 이거나 "null" 이면 "" */
	public static String stringOrEmpty(JSONObject json, String key) {
		// JSON null is checked first because optString would otherwise turn it into the text
		// "null"; a null object, a null key or a missing key also give "".
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		return CommonUtils.checkNull(json.optString(key, ""));
	}

	/** 비교용 키: 소문자, '_' 제거 */
	private static String normKey(String key) {
		// Both "UIF_UID" and "uifUid" become "uifuid". Locale.ROOT keeps the lowercasing the same
		// on every device language.
		return key.replace("_", "").toLowerCase(Locale.ROOT);
	}

	/** USER_INFO 객체(JSON 문자열)를 UserInfo 로. JSON 이 아니면 null */
	public static UserInfo getUserInfoJsonParse(String json) {
		try {
			// Any exception, including non-JSON or non-object text, gives null.
			return parseUserInfo(new JSONObject(json));
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
			return null;
		}
	}

	/** 사용자 객체 배열을 UserInfo 목록으로 */
	public static ArrayList<UserInfo> getListUserInfoFriendJsonParse(JSONArray array) {
		ArrayList<UserInfo> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				// Entries that are not objects (strings, numbers, null) are skipped, so the list
				// can be shorter than the array.
				list.add(parseUserInfo(item));
			}
		}
		return list;
	}

	private static UserInfo parseUserInfo(JSONObject obj) {
		UserInfo vo = new UserInfo();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			// If one object holds two spellings of a key, for example uifUid and UIF_UID, both set
			// the field and the one the iterator returns last wins.
			String key = keys.next();
			String value = stringOrEmpty(obj, key);
			switch (normKey(key)) {
				case "mcrcode":         vo.setMcrCode(value); break;
				case "mcrname":         vo.setMcrName(value); break;
				case "mcuaccessdate":   vo.setMcuAccessDate(value); break;
				case "mcuamarmtype":    vo.setMcuAmarmType(value); break;
				case "uifcode":         vo.setUifCode(value); break;
				case "uiftitle":        vo.setUifTitle(value); break;
				case "uifposition":     vo.setUifPosition(value); break;
				case "uifmaxgroup":     vo.setUifMaxGroup(value); break;
				case "uifmaxbuddy":     vo.setUifMaxBuddy(value); break;
				case "messagehead":     vo.setMessageHead(value); break;
				case "messagetail":     vo.setMessageTail(value); break;
				case "uifopenyn":       vo.setUifOpenYn(value); break;
				case "uifkind":         vo.setUifKind(value); break;
				case "uifpicture":      vo.setUifPicture(value); break;
				case "uifuid":          vo.setUifUid(value); break;
				case "cgpname":         vo.setCgpName(value); break;
				case "cgpfullname":     vo.setCgpFullName(value); break;
				case "uifrealid":       vo.setUifRealId(value); break;
				case "uifname":         vo.setUifName(value); break;
				case "uifgrade":        vo.setUifGrade(value); break;
				case "uifemail":        vo.setUifEmail(value); break;
				case "uifmobile":       vo.setUifMobile(value); break;
				case "uifphone":        vo.setUifPhone(value); break;
				case "uiffax":          vo.setUifFax(value); break;
				case "ubsmystatus":     vo.setUbsMystatus(value); break;
				case "uiftopclasscode": vo.setUifTopClassCode(value); break;
				case "regdate":         vo.setRegDate(value); break;
				case "ubsstatus":       vo.setUbsStatus(value); break;
				case "msgattachcnt":    vo.setMsgAttachCnt(value); break;
				case "msgattachsize":   vo.setMsgAttachSize(value); break;
				case "fileattachsize":  vo.setFileAttachSize(value); break;
				case "uiforder":        vo.setUifOrder(value); break;
				case "ccmtopclassname": vo.setCcmTopClassName(value); break;
				case "uifempcode":      vo.setUifEmpCode(value); break;
				case "uiflid":          vo.setUifLid(value); break;
				// Unknown keys are ignored. Nested objects or arrays under a known key are stored
				// as their JSON text.
				default: break;
			}
		}
		return vo;
	}

	/** 첨부 파일 객체 배열(FILES, IMAGES, VODS)을 목록으로 */
	public static ArrayList<NewsFeedVoBasicPictures> contentFileJsonParse(JSONArray array) {
		ArrayList<NewsFeedVoBasicPictures> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				// Skips entries that are not objects, as the user list does.
				list.add(contentFileJsonForParse(item));
			}
		}
		return list;
	}

	/** 첨부 파일 객체 하나 */
	public static NewsFeedVoBasicPictures contentFileJsonForParse(JSONObject obj) {
		NewsFeedVoBasicPictures vo = new NewsFeedVoBasicPictures();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = stringOrEmpty(obj, key);
			switch (normKey(key)) {
				case "filecode":     vo.setFileCode(value); break;
				case "filename":     vo.setFileName(value); break;
				case "fileoriname":  vo.setFileOriName(value); break;
				case "filetype":     vo.setFileType(value); break;
				case "fileurl":      vo.setFileUrl(value); break;
				case "fileurlthumb": vo.setFileUrlThumb(value); break;
				case "filesize":     vo.setFilesize(value); break;
				case "encfilename":  vo.setEncFileName(value); break;
				default: break;
			}
		}
		return vo;
	}

	/** 채팅 푸시(MQTT/FCM) 본문. 없는 키는 "" 로 둔다. JSON 이 아니면 null */
	public static ChattingMsgVo chattingMsgJsonParse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			ChattingMsgVo vo = new ChattingMsgVo();
			// Keys here are case-sensitive, unlike the other parsers; a missing key leaves "".
			vo.setCmd(stringOrEmpty(obj, "cmd"));
			vo.setAction(stringOrEmpty(obj, "action"));
			vo.setPushCode(stringOrEmpty(obj, "pushCode"));
			vo.setTitle(stringOrEmpty(obj, "title"));
			vo.setAlram(stringOrEmpty(obj, "alram"));
			vo.setUifUid(stringOrEmpty(obj, "uifUid"));
			vo.setUifName(stringOrEmpty(obj, "uifName"));
			vo.setUifPicture(stringOrEmpty(obj, "uifPicture"));
			vo.setMcrCode(stringOrEmpty(obj, "mcrCode"));
			vo.setMcrName(stringOrEmpty(obj, "mcrName"));
			vo.setMcrRoomType(stringOrEmpty(obj, "mcrRoomType"));
			vo.setMcdContent(stringOrEmpty(obj, "mcdContent"));
			vo.setMcdDataType(stringOrEmpty(obj, "mcdDataType"));
			vo.setMcdRegDate(stringOrEmpty(obj, "mcdRegDate"));
			vo.setMobileCode(stringOrEmpty(obj, "mobileCode"));
			vo.setBandCode(stringOrEmpty(obj, "bandCode"));
			vo.setBandName(stringOrEmpty(obj, "bandName"));
			vo.setSchCode(stringOrEmpty(obj, "schCode"));
			vo.setLeafCode(stringOrEmpty(obj, "leafCode"));
			vo.setTblCode(stringOrEmpty(obj, "tblCode"));
			vo.setPollCode(stringOrEmpty(obj, "pollCode"));
			vo.setFileCode(stringOrEmpty(obj, "fileCode"));
			// 첨부 파일은 객체 또는 객체를 담은 문자열
			String file = stringOrEmpty(obj, "file");
			if (file.length() > 0) {
				// If "file" holds text that is not a JSON object, the JSONException makes the
				// whole message null, not just the attachment.
				vo.setAttechFile(contentFileJsonForParse(new JSONObject(file)));
			}
			return vo;
		} catch (JSONException e) {
			CLog.d("TONE", e.toString());
			return null;
		}
	}

	/** json 의 listKey 배열(멤버 상태 목록). 키가 없거나 파싱에 실패하면 null */
	public static ArrayList<MemberStatusVo> memberStatusJsonParse(String listKey, String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// The list may be a real array or a string holding one, since both come back as text
			// here. A missing or empty list gives null, not an empty list.
			String value = stringOrEmpty(obj, listKey);
			if (value.length() == 0) {
				return null;
			}
			JSONArray array = new JSONArray(value);
			ArrayList<MemberStatusVo> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				// An entry that is not an object throws, and the whole parse returns null;
				// contentFileJsonParse would skip such an entry instead.
				JSONObject item = array.getJSONObject(i);
				MemberStatusVo vo = new MemberStatusVo();
				Iterator<String> keys = item.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String itemValue = stringOrEmpty(item, key);
					switch (normKey(key)) {
						case "uifuid":     vo.setUifUid(itemValue); break;
						case "accessdate": vo.setAccessdate(itemValue); break;
						case "alram":      vo.setAlram(itemValue); break;
						case "ntccode":    vo.setNtcCode(itemValue); break;
						case "ntctitle":   vo.setNtcTitle(itemValue); break;
						case "mcrname":    vo.setMcrName(itemValue); break;
						default: break;
					}
				}
				// Every entry adds one VO, even one with no recognised keys.
				list.add(vo);
			}
			return list;
		} catch (JSONException e) {
			CLog.d("TONE", e.toString());
			return null;
		}
	}
}
