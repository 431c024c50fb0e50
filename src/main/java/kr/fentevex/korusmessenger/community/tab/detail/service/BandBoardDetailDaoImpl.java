/*
 * Parses server JSON for a band board post and keeps what it parses in two fields. One is a reply
 * list, cleared and refilled by addReplyListJson and changed in place by updateReplyListLike. The
 * other is a single post, replaced by addBandTalkListOneJson and read back through
 * getBandTalkListOne. The encrypted fields LEAF_CONTENT and TBT_CONTENT are decrypted as they are
 * read. The same list object is returned each time, so a caller holding it sees later clears and
 * updates.
 */
package kr.fentevex.korusmessenger.community.tab.detail.service;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.newsfeed.detail.vo.ReplyNewsFeedVo;
import kr.fentevex.korusmessenger.newsfeed.service.NewsFeedService;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BandBoardDetailDaoImpl implements BandBoardDetailDao {

	/**
	 * One list is reused by every call, so positions stay valid for updateReplyListLike only until
	 * the next addReplyListJson.
	 */
	private List<ReplyNewsFeedVo> replyList;
	private BandTalkListVo bandTalkListVo;

	/**
	 * Instances are created inside this package, by the service implementation; the post starts as
	 * an empty object rather than null.
	 */
	BandBoardDetailDaoImpl() {

		replyList = new ArrayList<>();
		bandTalkListVo = new BandTalkListVo();
	}

	@Override
	public List<ReplyNewsFeedVo> addReplyListJson (String recv) throws JSONException {

		// The old replies are dropped first; if parsing then fails partway, the list keeps only
		// the replies added before the failure.
		replyList.clear();

		JSONObject jsonObject = new JSONObject(recv);
		String list = jsonObject.getString("LIST");

		JSONArray jsonArray = new JSONArray(list);

		for (int i = 0; i < jsonArray.length(); i++) {

			// Each entry's keys are walked and matched without regard to case; keys not listed
			// below are ignored.
			JSONArray item = jsonArray.getJSONObject(i).names();

			CLog.d("TONE", "item   : "+item);

			ReplyNewsFeedVo vo = new ReplyNewsFeedVo();

			for (int j = 0; j < item.length(); j++) {

				String key = item.getString(j);
				// A missing value falls back to an empty string through optString before the null
				// check.
				String value = CommonUtils.checkNull(jsonArray.getJSONObject(i).optString(item.getString(j), ""));

				CLog.d("TONE", i+" / "+j+"  "+key+"  :  "+value);

				if ("LEAF_CONTENT".equalsIgnoreCase(key)) {
					vo.setLEAF_CONTENT(AES128NewChiper.AESDecryption(value));
				} else if ("SLF_REGDATE".equalsIgnoreCase(key)) {
					vo.setSLF_REGDATE(value);
				} else if ("LEAF_CODE".equalsIgnoreCase(key)) {
					vo.setLEAF_CODE(value);
				} else if ("LEAF_LIKE_COUNT".equalsIgnoreCase(key)) {
					vo.setLEAF_LIKE_COUNT(value);
				} else if ("LEAF_LIKE".equalsIgnoreCase(key)) {
					vo.setLEAF_LIKE(value);
				} else if ("USER_INFO".equalsIgnoreCase(key)) {
					// USER_INFO holds nested JSON text, which is parsed into a user object here.
					vo.setUerInfo(JsonParseUtils.getUserInfoJsonParse(value));
				} else if ("UIF_UID".equalsIgnoreCase(key)) {
					vo.setUIF_UID(value);
				}
			}
			replyList.add(vo);
		}

		return replyList;
	}

	@Override
	public String getReplyCount (String recv) {

		// No parsing is done; the result is always an empty string.
		return "";
	}

	@Override
	public NewsFeedService.CLikeYN getLikeYNResult (String recv) {

		// The result object is created before parsing starts, so when the JSON is bad the caller
		// still gets a non-null object with its fields left unset.
		NewsFeedService.CLikeYN r = null;

		try {

			r = new NewsFeedService.CLikeYN();

			JSONObject root = new JSONObject(recv);

			// The count is read before BAND_LIKE, but both setters run only after both reads
			// succeed; if either key is missing, neither field is set.
			String count = root.getString("BANDTALK_LIKE_COUNT");

			r.setSTALK_LIKE(root.getString("BAND_LIKE"));
			r.setSTALK_LIKE_COUNT(count);

		} catch (JSONException e){
			CLog.d("TONE", e.toString());
		}

		return r;
	}

	@Override
	public List<ReplyNewsFeedVo> updateReplyListLike (String position, String leaf_like_cnt, String leaf_like) {

		// position must be numeric text and a valid index into the last parsed list; for example,
		// "2" updates the third reply, and an index past the end throws.
		if ((replyList != null) && CommonUtils.isNumber(position)) {

			int info = Integer.parseInt(position);

			replyList.get(info).setLEAF_LIKE_COUNT(leaf_like_cnt);
			replyList.get(info).setLEAF_LIKE(leaf_like);
		}
		return replyList;
	}

	@Override
	public void addBandTalkListOneJson (String recv) {

		BandTalkListVo b = null;
		try {

			JSONObject jsonObject = new JSONObject(recv);

			String list = jsonObject.getString("LIST");

			JSONArray jsonArray = new JSONArray(list);

			// only the last entry of LIST is kept
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONArray item = jsonArray.getJSONObject(i).names();

				CLog.d("TONE", "item   : "+item);

				// A fresh object is built for each entry, so no field from an earlier entry
				// carries over to a later one.
				b = new BandTalkListVo();

				for (int j = 0; j < item.length(); j++) {

					String key = item.getString(j);
					String value = CommonUtils.checkNull(jsonArray.getJSONObject(i).optString(item.getString(j), ""));

					CLog.d("TONE", i+" / "+j+"  "+key+"  :  "+value);

					if ("BAND_CODE".equalsIgnoreCase(key)) {
						b.setBAND_CODE(value);
					} else if ("TBT_CODE".equalsIgnoreCase(key)) {
						b.setTBT_CODE(value);
					} else if ("UIF_UID".equalsIgnoreCase(key)) {
						b.setUIF_UID(value);
					} else if ("TBT_CONTENT".equalsIgnoreCase(key)) {
						b.setTBT_CONTENT(AES128NewChiper.AESDecryption(value));
					} else if ("TBT_FILEYN".equalsIgnoreCase(key)) {
						b.setTBT_FILEYN(value);
					} else if ("TBT_REPLY_CNT".equalsIgnoreCase(key)) {
						b.setTBT_REPLY_CNT(value);
					} else if ("TBT_LIKE_CNT".equalsIgnoreCase(key)) {
						b.setTBT_LIKE_CNT(value);
					} else if ("TBT_REGDATE".equalsIgnoreCase(key)) {
						b.setTBT_REGDATE(value);
					} else if ("SST_LOCATION_DESC".equalsIgnoreCase(key)) {
						b.setSST_LOCATION_DESC(value);
					} else if ("SST_LOCATION_LATITUDE".equalsIgnoreCase(key)) {
						b.setSST_LOCATION_LATITUDE(value);
					} else if ("SST_LOCATION_LONGITUTE".equalsIgnoreCase(key)) {
						b.setSST_LOCATION_LONGITUTE(value);
					} else if ("STALK_LIKE".equalsIgnoreCase(key)) {
						b.setSTALK_LIKE(value);
					} else if ("CONTENT_FILE".equalsIgnoreCase(key)) {

						// CONTENT_FILE is nested JSON holding FILES, IMAGES and VODS arrays; an
						// empty array leaves the matching setter uncalled, so that field keeps the
						// object's default.
						JSONObject j2 = new JSONObject(value);
						String files = j2.getString("FILES");
						String images = j2.getString("IMAGES");
						String vods = j2.getString("VODS");

						JSONArray f = new JSONArray(files);
						JSONArray image = new JSONArray(images);
						JSONArray vod = new JSONArray(vods);

						if (f.length() > 0) {
							b.setFILES(JsonParseUtils.contentFileJsonParse(f));
						}
						if (image.length() > 0) {
							b.setIMAGES(JsonParseUtils.contentFileJsonParse(image));
						}
						if (vod.length() > 0) {
							b.setVODS(JsonParseUtils.contentFileJsonParse(vod));
						}

					} else if ("USER_INFO".equalsIgnoreCase(key)) {

						b.setUserInfo(JsonParseUtils.getUserInfoJsonParse(value));
					}
				}

				// The cached post is replaced only after an entry is fully parsed, so if entry k
				// fails, the cache keeps entry k-1 or the previous call's post.
				bandTalkListVo = b;
			}
		} catch (Exception e) {
			// Any failure is only logged; the caller gets no signal, and getBandTalkListOne
			// returns whatever post was cached before the failure.
			CLog.d("TONE", e.toString());
		}
	}

	@Override
	public BandTalkListVo getBandTalkListOne () {

		// Until a parse succeeds, this is the empty object made in the constructor.
		return bandTalkListVo;
	}
}
