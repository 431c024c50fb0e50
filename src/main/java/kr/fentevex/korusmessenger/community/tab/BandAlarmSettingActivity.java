/*
 * Shows and edits one band's eight notification switches. On start it posts the user uid and band
 * code to the band alarm status endpoint. The reply arrives through onHandlerMessage, where
 * bandAlarmJson fills the eight boolean flags and alramImageChange redraws the checkbox images.
 * Tapping a row flips its flag and redraws it, and saving posts all eight flags as "Y"/"N" to the
 * update endpoint. The flags are the only state shared by parsing, clicks, drawing and saving, and
 * each request opens a progress dialog that the handler closes when a reply arrives.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Objects;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONObject;

public class BandAlarmSettingActivity extends ExActivity implements View.OnClickListener {

	/**
	 * Both mAct and mContext are set to this activity in onCreate; views are looked up through
	 * mAct, while toasts, dialogs and requests use mContext.
	 */
	Activity mAct;
	Context mContext;
	/**
	 * Band passed in the intent extras under "data"; its code is sent with both requests and its
	 * name is shown in the title.
	 */
	BandListVo mData;

	LinearLayout layout_view_alarm_send; // 보내기

	/**
	 * Each flag starts true, so until a status reply is parsed, a save sends "Y" for every item
	 * except those the user has toggled.
	 */
	boolean alarm_band_board_sign = true; //게시물등록
	boolean alarm_band_chat = true;//대화방메시지
	boolean alarm_band_board_new = true;//댓글달림
	boolean alarm_band_board_leaf = true;//대댓글달림
	boolean alarm_band_board_like = true;//공감반응
	boolean alarm_band_calender = true;//달력
	boolean alarm_band_notice = true;//공지사항
	boolean alarm_band_poll = true;//설문

	LinearLayout layout_alarm_band_board_sign;
	LinearLayout layout_alarm_band_chat;
	LinearLayout layout_alarm_band_board_new;
	LinearLayout layout_alarm_band_board_leaf;
	LinearLayout layout_alarm_band_board_like;
	LinearLayout layout_alarm_band_calender;
	LinearLayout layout_alarm_band_notice;
	LinearLayout layout_alarm_band_poll;

	ImageView image_alarm_band_board_sign;
	ImageView image_alarm_band_chat;
	ImageView image_alarm_band_board_new;
	ImageView image_alarm_band_board_leaf;
	ImageView image_alarm_band_board_like;
	ImageView image_alarm_band_calender;
	ImageView image_alarm_band_notice;
	ImageView image_alarm_band_poll;

	// 네트워크 통신
	int REQ_BAND_ALARM_STATUS = 5;
	/**
	 * These codes come back as msg.what in onHandlerMessage, which is how the two replies are told
	 * apart, so the two values must stay different.
	 */
	int REQ_BAND_ALARM_UPDATE = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Boolean.parseBoolean yields true only for the text "true" in any letter case, so any
		// other resource value leaves FLAG_SECURE off; when set, the flag keeps the window out of
		// screenshots and non-secure displays.
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_band_alarm_setting);
		super.init(this);

		super.onCreateTitleBar(this);
		mAct = this;
		mContext = this;

		// requireNonNull throws if the activity was started without extras, and a missing "data"
		// entry leaves mData null, which fails on the title line just below.
		mData = (BandListVo) Objects.requireNonNull(getIntent().getExtras()).getSerializable("data");

		super.setTitleBar(true,
				mContext.getResources().getString(
						R.string.activity_notification_settings) + " - " + mData.getBAND_NAME(), "BAND_ALARM_SETTING");

		// Views must be bound before the status request is sent, because its reply calls
		// alramImageChange, which writes to the image views.
		initRes();

		reqBandAlarmStatusTask();
	}

	@Override
	protected void onEventTitleBarClick(int event) {
		// This back event and the hardware back key both finish without saving, so toggles not yet
		// sent are dropped.
		if (event == 0) {//back
			finish();
		} else if (event == 3) {
			// save 버튼 처리
			reqBandAlarmUpdateTask();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onHandlerMessage(Message msg) {

		// arg1 carries the transfer result and obj the response body as a String; the fail branch
		// and the fallback branch show the same retry toast.
		if (msg.what == REQ_BAND_ALARM_STATUS) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String data = StringUtil.arrowStringReplace((String) msg.obj);
				final String TAG = "TONE";
				CLog.d(TAG, data);
				// Flags are overwritten only when this check passes; otherwise they keep their
				// defaults or any earlier toggles.
				if (CommonUtils.isMsgSuccessOrFail(mContext, data)) {
					// JSON 파싱 - 각 메시지 variable 셋팅
					bandAlarmJson(data);

					// 체크 타입 이미지 셋팅
					alramImageChange();
				}
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
						Toast.LENGTH_SHORT).show();
			}
		}else if (msg.what == REQ_BAND_ALARM_UPDATE) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String data = StringUtil.arrowStringReplace((String) msg.obj);
				final String TAG = "TONE";
				CLog.d(TAG, data);
				if (CommonUtils.isMsgSuccessOrFail(mContext, data)) {
					Toast.makeText(mContext,
							mContext.getResources().getString(R.string.Notification_settings_are_registered), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),
						Toast.LENGTH_SHORT).show();
			}
		}

		// Runs for every message, whatever its outcome or request code, closing the dialog opened
		// by either request method.
		CommonUtils.hideDialog();
	}

	/**
	 * 뷰 초기화 및 클릭 리스너 등록
	 */
	public void initRes() {
		layout_view_alarm_send = (LinearLayout) mAct.findViewById(R.id.layout_view_alarm_send);
		layout_view_alarm_send.setOnClickListener(this);

		layout_alarm_band_board_sign = (LinearLayout) mAct.findViewById(R.id.layout_alarm_band_board_sign);
		layout_alarm_band_board_sign.setOnClickListener(this);
		layout_alarm_band_chat = (LinearLayout) mAct.findViewById(R.id.layout_alarm_band_chat);
		layout_alarm_band_chat.setOnClickListener(this);
		layout_alarm_band_board_new = (LinearLayout) mAct.findViewById(R.id.layout_alarm_band_board_new);
		layout_alarm_band_board_new.setOnClickListener(this);
		layout_alarm_band_board_leaf = (LinearLayout) mAct.findViewById(R.id.layout_alarm_band_board_leaf);
		layout_alarm_band_board_leaf.setOnClickListener(this);
		layout_alarm_band_board_like = (LinearLayout) mAct.findViewById(R.id.layout_alarm_band_board_like);
		layout_alarm_band_board_like.setOnClickListener(this);
		layout_alarm_band_calender = (LinearLayout) mAct.findViewById(R.id.layout_alarm_band_calender);
		layout_alarm_band_calender.setOnClickListener(this);
		layout_alarm_band_notice = (LinearLayout) mAct.findViewById(R.id.layout_alarm_band_notice);
		layout_alarm_band_notice.setOnClickListener(this);
		layout_alarm_band_poll = (LinearLayout) mAct.findViewById(R.id.layout_alarm_band_poll);
		layout_alarm_band_poll.setOnClickListener(this);

		// Only the row layouts above get the click listener; these images are only redrawn by
		// alramImageChange.
		image_alarm_band_board_sign = (ImageView) mAct.findViewById(R.id.image_alarm_band_board_sign);
		image_alarm_band_chat = (ImageView) mAct.findViewById(R.id.image_alarm_band_chat);
		image_alarm_band_board_new = (ImageView) mAct.findViewById(R.id.image_alarm_band_board_new);
		image_alarm_band_board_leaf = (ImageView) mAct.findViewById(R.id.image_alarm_band_board_leaf);
		image_alarm_band_board_like = (ImageView) mAct.findViewById(R.id.image_alarm_band_board_like);
		image_alarm_band_calender = (ImageView) mAct.findViewById(R.id.image_alarm_band_calender);
		image_alarm_band_notice = (ImageView) mAct.findViewById(R.id.image_alarm_band_notice);
		image_alarm_band_poll = (ImageView) mAct.findViewById(R.id.image_alarm_band_poll);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference, so initRes must have run; the send layout saves, as the
		// title bar's button 3 does.
		if (v == layout_view_alarm_send) {
			reqBandAlarmUpdateTask();
		} else if (v == layout_alarm_band_board_sign) {
			// Example: a flag that is true becomes false here, and the redraw turns its image to
			// checkbox_out; nothing is sent to the server until a save.
			alarm_band_board_sign = !alarm_band_board_sign;
			alramImageChange();
		} else if (v == layout_alarm_band_chat) {
			alarm_band_chat = !alarm_band_chat;
			alramImageChange();
		} else if (v == layout_alarm_band_board_new) {
			alarm_band_board_new = !alarm_band_board_new;
			alramImageChange();
		} else if (v == layout_alarm_band_board_leaf) {
			alarm_band_board_leaf = !alarm_band_board_leaf;
			alramImageChange();
		} else if (v == layout_alarm_band_board_like) {
			alarm_band_board_like = !alarm_band_board_like;
			alramImageChange();
		} else if (v == layout_alarm_band_calender) {
			alarm_band_calender = !alarm_band_calender;
			alramImageChange();
		} else if (v == layout_alarm_band_notice) {
			alarm_band_notice = !alarm_band_notice;
			alramImageChange();
		} else if (v == layout_alarm_band_poll) {
			alarm_band_poll = !alarm_band_poll;
			alramImageChange();
		}
	}

	/**
	 * 밴드 알람 상태 요청
	 */
	private void reqBandAlarmStatusTask() {

		HashMap<String, String> params = new HashMap<>();
		params.put("uifUid", getUifUid());
		params.put("bandCode", mData.getBAND_CODE());
		// The reply is posted to mHandler with what set to REQ_BAND_ALARM_STATUS and is handled in
		// onHandlerMessage.
		new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url),
				"/mobile/band/bandAlarmStatus", REQ_BAND_ALARM_STATUS, getHeadersNetParams(mContext), params).execute();
		CommonUtils.showDialog(mContext);
	}

	/**
	 * 밴드 알람 업데이트 요청
	 */
	private void reqBandAlarmUpdateTask() {

		HashMap<String, String> params = new HashMap<>();
		params.put("uifUid", getUifUid());
		params.put("bandCode", mData.getBAND_CODE());
		// Each flag goes out as "Y" or "N" under the same key names bandAlarmJson reads, so a
		// saved state loads back unchanged; for example, turning chat off sends
		// bandChatAmarmType=N.
		params.put("memberSignAmarmType", alarm_band_board_sign ? "Y" : "N");
		params.put("bandChatAmarmType", alarm_band_chat ? "Y" : "N");
		params.put("boardNewAmarmType", alarm_band_board_new ? "Y" : "N");
		params.put("boardLeafAmarmType", alarm_band_board_leaf ? "Y" : "N");
		params.put("boardLikeAmarmType", alarm_band_board_like ? "Y" : "N");
		params.put("calenderAmarmType", alarm_band_calender ? "Y" : "N");
		params.put("noticeAmarmType", alarm_band_notice ? "Y" : "N");
		params.put("pollAmarmType", alarm_band_poll ? "Y" : "N");

		new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url),
				"/mobile/band/bandAlarmUpdate", REQ_BAND_ALARM_UPDATE, getHeadersNetParams(mContext), params).execute();
		// Hidden again in onHandlerMessage; a successful update reply only shows a toast and does
		// not reload the flags.
		CommonUtils.showDialog(mContext);
	}

	/**
	 * 알림 항목별 체크 상태에 따라 이미지 변경
	 */
	public void alramImageChange() {
		// Redraws all eight rows on every call rather than only the changed one, using
		// checkbox_over for true and checkbox_out for false.
		if (alarm_band_board_sign) {
			image_alarm_band_board_sign.setBackgroundResource(R.drawable.checkbox_over);
		} else {
			image_alarm_band_board_sign.setBackgroundResource(R.drawable.checkbox_out);
		}
		if (alarm_band_chat) {
			image_alarm_band_chat.setBackgroundResource(R.drawable.checkbox_over);
		} else {
			image_alarm_band_chat.setBackgroundResource(R.drawable.checkbox_out);
		}
		if (alarm_band_board_new) {
			image_alarm_band_board_new.setBackgroundResource(R.drawable.checkbox_over);
		} else {
			image_alarm_band_board_new.setBackgroundResource(R.drawable.checkbox_out);
		}
		if (alarm_band_board_leaf) {
			image_alarm_band_board_leaf.setBackgroundResource(R.drawable.checkbox_over);
		} else {
			image_alarm_band_board_leaf.setBackgroundResource(R.drawable.checkbox_out);
		}
		if (alarm_band_board_like) {
			image_alarm_band_board_like.setBackgroundResource(R.drawable.checkbox_over);
		} else {
			image_alarm_band_board_like.setBackgroundResource(R.drawable.checkbox_out);
		}
		if (alarm_band_calender) {
			image_alarm_band_calender.setBackgroundResource(R.drawable.checkbox_over);
		} else {
			image_alarm_band_calender.setBackgroundResource(R.drawable.checkbox_out);
		}
		if (alarm_band_notice) {
			image_alarm_band_notice.setBackgroundResource(R.drawable.checkbox_over);
		} else {
			image_alarm_band_notice.setBackgroundResource(R.drawable.checkbox_out);
		}
		if (alarm_band_poll) {
			image_alarm_band_poll.setBackgroundResource(R.drawable.checkbox_over);
		} else {
			image_alarm_band_poll.setBackgroundResource(R.drawable.checkbox_out);
		}
	}
	/**
	 * 밴드JSON 파싱*/
	public void bandAlarmJson(String data) {
		try {
			JSONObject allData = new JSONObject(data);

			// ALARM is read as text and then parsed again as its own JSON object, which holds the
			// eight item keys.
			String alarm = allData.getString("ALARM");

			JSONObject json = new JSONObject(alarm);

			String memberSignAmarmType = JsonParseUtils.stringOrEmpty(json, "memberSignAmarmType");//게시물등록
			String bandChatAmarmType = JsonParseUtils.stringOrEmpty(json, "bandChatAmarmType");//대화방메시지
			String boardNewAmarmType = JsonParseUtils.stringOrEmpty(json, "boardNewAmarmType");//댓글달림
			String boardLeafAmarmType = JsonParseUtils.stringOrEmpty(json, "boardLeafAmarmType");//대댓글달림
			String boardLikeAmarmType = JsonParseUtils.stringOrEmpty(json, "boardLikeAmarmType");//공감반응
			String calenderAmarmType = JsonParseUtils.stringOrEmpty(json, "calenderAmarmType");//달력
			String noticeAmarmType = JsonParseUtils.stringOrEmpty(json, "noticeAmarmType");//공지사항
			String pollAmarmType = JsonParseUtils.stringOrEmpty(json, "pollAmarmType");//설문

			// Only the exact string "Y" turns an item on; "N", lowercase "y", an empty value or
			// anything else turns it off.
			alarm_band_board_sign = memberSignAmarmType.equals("Y");
			alarm_band_chat = bandChatAmarmType.equals("Y");
			alarm_band_board_new = boardNewAmarmType.equals("Y");
			alarm_band_board_leaf = boardLeafAmarmType.equals("Y");
			alarm_band_board_like = boardLikeAmarmType.equals("Y");
			alarm_band_calender = calenderAmarmType.equals("Y");
			alarm_band_notice = noticeAmarmType.equals("Y");
			alarm_band_poll = pollAmarmType.equals("Y");

		} catch (Exception e) {
			final String TAG = "TONE";
			CLog.e(TAG, e.toString());
		}
	}
}
