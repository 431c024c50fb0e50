/*
 * Collects a title, place, description, start and end date-times and an alarm code, then posts
 * them to the band calendar insert endpoint after a confirmation dialog. mStart and mEnd are
 * mutable calendars shared by the pickers, the labels and the request. The pickers change them in
 * place, onDateTimeChanged keeps the end after a moved start, and setSelectedDateTime redraws all
 * four labels. The alarm code comes back from BandCalendarWriteAlarm through onActivityResult. The
 * insert reply arrives in onHandlerMessage, which closes the screen with RESULT_OK on success and
 * always hides the progress dialog.
 */
package kr.fentevex.korusmessenger.community.tab.write;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.calendar.PersonalCalendarCreateActivity;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

/*
 * 밴드(채팅방) 일정 등록
 * extras: "band_code", "band_name", "yyyy_mm_dd" (기본 날짜, 비어 있으면 오늘)
 */
public class TucBandCalendarWriteActivity extends ExActivity implements View.OnClickListener {

	/**
	 * Message id for the insert request, checked in onHandlerMessage.
	 */
	final int REQ_BAND_CALENDAR_INSERT = 1;
	/**
	 * Request code for the alarm picker, matched in onActivityResult.
	 */
	final int INTENT_RESULT_ALARM_PERIOD_CHECK = 123;

	/**
	 * The same two formats fill the labels and the request fields, so what is shown is what is
	 * sent; HH gives 24-hour time.
	 */
	final SimpleDateFormat mFormatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
	final SimpleDateFormat mFormatHour = new SimpleDateFormat("HH:mm", Locale.KOREA);

	String mBandCode = "";
	/**
	 * Stays "N", matching the label set in initRes, until the alarm picker returns RESULT_OK.
	 */
	String mAlarmPeriod = "N";	// 알림 코드 (BandCalendarWriteAlarm)
	/**
	 * Both calendars are edited in place by the pickers, and mEnd may also be replaced by a fresh
	 * clone of mStart.
	 */
	GregorianCalendar mStart;	// 시작 일시
	GregorianCalendar mEnd;		// 종료 일시

	EditText edit_tuc_band_calendar_title;
	EditText edit_tuc_band_calendar_place;
	EditText edit_tuc_band_calendar_desc;
	TextView txt_tuc_band_calendar_start_date;
	TextView txt_tuc_band_calendar_start_time;
	TextView txt_tuc_band_calendar_end_date;
	TextView txt_tuc_band_calendar_end_time;
	TextView txt_tuc_band_calendar_alarm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_tuc_band_calendar_write);
		super.init(this);
		super.onCreateTitleBar(this);

		// requireNonNull throws if the screen is opened without extras, so callers must always
		// pass the bundle.
		Bundle extras = Objects.requireNonNull(getIntent().getExtras());
		// A missing band_code leaves mBandCode null, and it is put into the request as is.
		mBandCode = extras.getString("band_code");
		String bandName = extras.getString("band_name");
		// A missing or empty band name falls back to the calendar tab title.
		if (bandName == null || bandName.length() == 0) {
			bandName = getResources().getString(R.string.band_tabtitle_calendar);
		}
		super.setTitleBar(true, bandName, "BAND_CALENDAR_WRITE");

		// initRes must run before initDateTime, since setSelectedDateTime writes into the labels
		// it looks up.
		initRes();
		initDateTime(extras.getString("yyyy_mm_dd"));
	}

	public void initRes() {
		edit_tuc_band_calendar_title = findViewById(R.id.edit_tuc_band_calendar_title);
		edit_tuc_band_calendar_place = findViewById(R.id.edit_tuc_band_calendar_place);
		edit_tuc_band_calendar_desc = findViewById(R.id.edit_tuc_band_calendar_desc);
		txt_tuc_band_calendar_start_date = findViewById(R.id.txt_tuc_band_calendar_start_date);
		txt_tuc_band_calendar_start_time = findViewById(R.id.txt_tuc_band_calendar_start_time);
		txt_tuc_band_calendar_end_date = findViewById(R.id.txt_tuc_band_calendar_end_date);
		txt_tuc_band_calendar_end_time = findViewById(R.id.txt_tuc_band_calendar_end_time);
		txt_tuc_band_calendar_alarm = findViewById(R.id.txt_tuc_band_calendar_alarm);

		txt_tuc_band_calendar_start_date.setOnClickListener(this);
		txt_tuc_band_calendar_start_time.setOnClickListener(this);
		txt_tuc_band_calendar_end_date.setOnClickListener(this);
		txt_tuc_band_calendar_end_time.setOnClickListener(this);
		txt_tuc_band_calendar_alarm.setOnClickListener(this);

		// Initial label for the "N" code that mAlarmPeriod starts with.
		txt_tuc_band_calendar_alarm.setText(R.string.cal_alram_time_no_used);
	}

	/**
	 * 시작: 주어진 날짜(yyyy-MM-dd, 잘못되거나 비면 오늘)의 현재 시각을 10분 단위로, 종료: 시작 1시간 뒤.
	 */
	public void initDateTime(String yyyy_mm_dd) {
		// Only the minute is rounded; seconds and milliseconds keep the current time's values,
		// which the formats never show.
		mStart = new GregorianCalendar();
		mStart.set(Calendar.MINUTE, PersonalCalendarCreateActivity.getRoundedMinute(mStart.get(Calendar.MINUTE)));
		// The date part of mStart is replaced with the given day, while the rounded time of day is
		// kept.
		if (yyyy_mm_dd != null && yyyy_mm_dd.length() > 0) {
			try {
				Calendar day = Calendar.getInstance();
				// Text that cannot be parsed throws, is logged, and leaves mStart on today.
				day.setTime(mFormatDate.parse(yyyy_mm_dd));
				mStart.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			} catch (Exception e) {
				CLog.d("TONE", e.toString());
			}
		}
		// This is a clone, not a shared reference, so picker edits to one calendar do not move the
		// other, and the identity checks in onClick and onDateTimeChanged can tell them apart.
		mEnd = (GregorianCalendar) mStart.clone();
		// Adding an hour carries into the next day: a start of 23:30 gives an end of 00:30 the
		// following day.
		mEnd.add(Calendar.HOUR_OF_DAY, 1);
		setSelectedDateTime();
	}

	public void setSelectedDateTime() {
		txt_tuc_band_calendar_start_date.setText(mFormatDate.format(mStart.getTime()));
		txt_tuc_band_calendar_start_time.setText(mFormatHour.format(mStart.getTime()));
		txt_tuc_band_calendar_end_date.setText(mFormatDate.format(mEnd.getTime()));
		txt_tuc_band_calendar_end_time.setText(mFormatHour.format(mEnd.getTime()));
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the fields set in initRes.
		if (v == txt_tuc_band_calendar_start_date) {
			showDatePicker(mStart);
		} else if (v == txt_tuc_band_calendar_start_time) {
			showTimePicker(mStart);
		} else if (v == txt_tuc_band_calendar_end_date) {
			showDatePicker(mEnd);
		} else if (v == txt_tuc_band_calendar_end_time) {
			showTimePicker(mEnd);
		} else if (v == txt_tuc_band_calendar_alarm) {
			Intent intent = new Intent(mContext, BandCalendarWriteAlarm.class);
			startActivityForResult(intent, INTENT_RESULT_ALARM_PERIOD_CHECK);
		}
	}

	private void showDatePicker(final GregorianCalendar cal) {
		// Picker months are zero-based like Calendar.MONTH, so they pass straight through.
		new DatePickerDialog(mAct, AlertDialog.THEME_HOLO_LIGHT, (view, year, month, day) -> {
			// Only the date changes; the hour and minute already in cal stay.
			cal.set(year, month, day);
			onDateTimeChanged(cal);
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void showTimePicker(final GregorianCalendar cal) {
		// The final true shows a 24-hour picker, matching HH:mm.
		new TimePickerDialog(mAct, AlertDialog.THEME_HOLO_LIGHT, (view, hour, minute) -> {
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);
			onDateTimeChanged(cal);
		}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
	}

	// 시작을 종료 뒤로 옮기면 종료를 시작 1시간 뒤로 맞춘다
	private void onDateTimeChanged(GregorianCalendar changed) {
		// Only a change to mStart triggers the shift. With start 10:00 and end 11:00, moving the
		// start to 12:00 resets the end to 13:00. Moving the end before the start is left as
		// chosen and is rejected when registering.
		if (changed == mStart && mEnd.before(mStart)) {
			mEnd = (GregorianCalendar) mStart.clone();
			mEnd.add(Calendar.HOUR_OF_DAY, 1);
		}
		// Labels are redrawn on every change, including edits to the end only.
		setSelectedDateTime();
	}

	@Override
	protected void onEventTitleBarClick(int iIndex) {
		// 0: 닫기, 3: 등록
		if (iIndex == 0) {
			finish();
		} else if (iIndex == 3) {
			// The title is only checked for being blank after trimming; it is sent untrimmed.
			if (edit_tuc_band_calendar_title.getText().toString().trim().length() == 0) {
				Toast.makeText(mContext, getResources().getString(R.string.please_enter_a_title), Toast.LENGTH_SHORT).show();
				return;
			}
			// before is strict, so an end equal to the start passes.
			if (mEnd.before(mStart)) {
				Toast.makeText(mContext, getResources().getString(R.string.band_calendar_end_before_start), Toast.LENGTH_SHORT).show();
				return;
			}
			dialogConfirm();
		}
	}

	public void dialogConfirm() {
		// The dialog is not cancelable, so the user must pick a button; cancel does nothing and
		// keeps the form.
		new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT)
				.setMessage(getResources().getString(R.string.newsfeed_detail_contents_insert))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.confirmation), (dialog, which) -> insertBandCalendarTask())
				.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> { })
				.create().show();
	}

	/**
	 * 밴드 일정 등록. 설명은 목록에서 복호화하므로 암호화해서 보낸다 (빈 설명은 공백 한 칸).
	 */
	private void insertBandCalendarTask() {
		// The description is not trimmed, so text of only whitespace is sent as typed.
		String desc = edit_tuc_band_calendar_desc.getText().toString();
		if (desc.length() == 0) desc = " ";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uifUid", getUifUid());
		params.put("bandCode", mBandCode);
		params.put("schTitle", edit_tuc_band_calendar_title.getText().toString());
		params.put("schDesc", AES128NewChiper.AESEncryption(desc));
		// Dates and times are sent in the same yyyy-MM-dd and HH:mm forms shown in the labels.
		params.put("schStartDate", mFormatDate.format(mStart.getTime()));
		params.put("schStartHour", mFormatHour.format(mStart.getTime()));
		params.put("schEndDate", mFormatDate.format(mEnd.getTime()));
		params.put("schEndHour", mFormatHour.format(mEnd.getTime()));
		params.put("schAlram", mAlarmPeriod);
		params.put("schLocationDesc", edit_tuc_band_calendar_place.getText().toString());
		// No coordinates are collected here, so both are always empty strings.
		params.put("schLocationLatitude", "");
		params.put("schLocationLongitute", "");

		// The progress dialog is shown after the request starts and is closed in onHandlerMessage.
		new RetrofitPostClientAsync(mContext, mHandler, getServerUrl(), "/mobile/band/insertCalendar", REQ_BAND_CALENDAR_INSERT, getHeadersNetParams(mContext), params).execute();
		CommonUtils.showDialog(mContext);
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		if (msg.what == REQ_BAND_CALENDAR_INSERT) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String result = StringUtil.arrowStringReplace((String) msg.obj);
				CLog.d("TONE", result);
				// On a failed result the screen stays open with the form intact.
				if (CommonUtils.isMsgSuccessOrFail(mContext, result)) {
					Toast.makeText(mContext, getResources().getString(R.string.has_been_registered_successfully), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
		}
		// This runs for every message, including failures and other ids, so the progress dialog
		// never stays up after a reply.
		CommonUtils.hideDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or missing data leaves the previous alarm code and label unchanged.
		if (requestCode == INTENT_RESULT_ALARM_PERIOD_CHECK && resultCode == RESULT_OK && data != null) {
			mAlarmPeriod = data.getStringExtra("alarm_period");
			txt_tuc_band_calendar_alarm.setText(data.getStringExtra("alarm_dec"));
		}
	}
}
