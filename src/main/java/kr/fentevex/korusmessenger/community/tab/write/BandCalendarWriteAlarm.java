/*
 * Builds one radio button per alarm option at runtime and returns the chosen alarm code and its
 * display text to the caller as soon as a button is picked. Button ids are the index plus 1, and
 * returnAlarm turns them back into an index into the two parallel arrays.
 */
package kr.fentevex.korusmessenger.community.tab.write;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;

/**
 * 일정 알림 시간 선택.
 * 결과: "alarm_period" (서버 알림 코드: N, 10, 30 은 분 / 1, 2, 3, 24 는 시간) 와 "alarm_dec" (표시 문구)
 */
public class BandCalendarWriteAlarm extends ExActivity {

	/**
	 * ALARM_CODES and ALARM_NAMES are matched by index, so they must keep the same length and
	 * order; entry 0 is the default.
	 */
	static final String[] ALARM_CODES = {"N", "10", "30", "1", "2", "3", "24"};
	static final int[] ALARM_NAMES = {
			R.string.cal_alram_time_no_used, R.string.cal_alram_time_10min, R.string.cal_alram_time_30min,
			R.string.cal_alram_time_1hour, R.string.cal_alram_time_2hour, R.string.cal_alram_time_3hour,
			R.string.cal_alram_time_24hour};

	RadioGroup group_band_calendar_alarm;

	/**
	 * The first button is checked before the listener is attached, so the default does not return
	 * at once; only later changes by the user trigger returnAlarm.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_band_calendar_write_alarm);
		super.init(this);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.band_calendar_alarm_title), "BAND_CALENDAR_WRITE_ALARM");

		group_band_calendar_alarm = findViewById(R.id.group_band_calendar_alarm);
		for (int i = 0; i < ALARM_CODES.length; i++) {
			RadioButton item = new RadioButton(this);
			// Ids start at 1 so no button uses -1, the value RadioGroup reports when nothing is
			// checked; the third button, id 3, maps back to index 2, code "30".
			item.setId(i + 1);
			item.setText(ALARM_NAMES[i]);
			group_band_calendar_alarm.addView(item);
		}
		// 기본값: 알림 없음
		group_band_calendar_alarm.check(1);
		// 항목을 누르면 바로 선택 결과를 돌려준다
		group_band_calendar_alarm.setOnCheckedChangeListener((group, checkedId) -> returnAlarm());
	}

	// 선택된 알림 코드와 문구를 돌려주고 닫는다
	void returnAlarm() {
		// With nothing checked the id is -1, giving -2, which is clamped to 0, the "N" entry.
		int idx = group_band_calendar_alarm.getCheckedRadioButtonId() - 1;
		if (idx < 0 || idx >= ALARM_CODES.length) idx = 0;

		Intent intent = new Intent();
		intent.putExtra("alarm_period", ALARM_CODES[idx]);
		intent.putExtra("alarm_dec", getResources().getString(ALARM_NAMES[idx]));
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Confirming sends the current check, so the default can be returned without tapping a button.
	 */
	@Override
	protected void onEventTitleBarClick(int iIndex) {
		// 0: 닫기, 3: 현재 선택으로 확인
		if (iIndex == 0) {
			finish();
		} else if (iIndex == 3) {
			returnAlarm();
		}
	}

	/**
	 * This screen sends no requests, so there are no messages to handle.
	 */
	@Override
	protected void onHandlerMessage(Message msg) {
	}
}
