/*
 * Lets the user pick a future date and time for a scheduled note and returns both as text extras.
 * onCreate limits the date picker to today onward and sets a 24-hour clock. On the title bar's
 * confirm event the chosen moment is rebuilt, anything not later than now is rejected, and the
 * screen finishes with RESULT_OK.
 */
package kr.fentevex.korusmessenger.msgbox.write.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;

/**
 * 예약 쪽지의 보낼 날짜/시간 선택.
 * 결과: "date" ("yyyy-MM-dd"), "time" ("HH:mm"). 지금 이후만 고를 수 있다.
 */
public class CalendarActivity extends ExActivity {

	private DatePicker date_msgbox_calendar;
	private TimePicker time_msgbox_calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_msgbox_calendar);

		mAct = this;
		mContext = this;
		super.init(this);

		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.msgbox_reservation_title), "GALLEY");

		date_msgbox_calendar = (DatePicker) findViewById(R.id.date_msgbox_calendar);
		time_msgbox_calendar = (TimePicker) findViewById(R.id.time_msgbox_calendar);

		// Past days can't be picked here; earlier times on the current day are still possible and
		// are caught on confirm.
		date_msgbox_calendar.setMinDate(System.currentTimeMillis() - 1000);
		time_msgbox_calendar.setIs24HourView(true);
	}

	@Override
	protected void onEventTitleBarClick(int nEventID) {
		if (nEventID == 0) {
			finish();
		} else if (nEventID == 3) {
			int year = date_msgbox_calendar.getYear();
			// DatePicker months run from 0 to 11, so 1 is added for the text and taken off again
			// in Calendar.set below.
			int month = date_msgbox_calendar.getMonth() + 1;
			int day = date_msgbox_calendar.getDayOfMonth();
			int hour = time_msgbox_calendar.getHour();
			int minute = time_msgbox_calendar.getMinute();

			Calendar booking = Calendar.getInstance();
			booking.set(year, month - 1, day, hour, minute, 0);
			// Seconds are set to zero, so choosing 14:30 at 14:30:20 gives 14:30:00, which is not
			// after now and only shows the toast.
			if (!booking.after(Calendar.getInstance())) {
				Toast.makeText(mContext, getResources().getString(R.string.msgbox_reservation_past), Toast.LENGTH_SHORT).show();
				return;
			}

			Intent intent = new Intent();
			// Locale.US keeps the digits ASCII; zero padding turns month 3 and minute 5 into "03"
			// and "05".
			intent.putExtra("date", String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
			intent.putExtra("time", String.format(Locale.US, "%02d:%02d", hour, minute));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
	}
}
