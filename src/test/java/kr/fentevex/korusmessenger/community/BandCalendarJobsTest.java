/*
 * Walks one band schedule through its whole life on the calendar tab, logging in as each user in
 * turn. A new AppRunner replaces `app` for each login, and each run is closed before the next
 * starts. The start date read from the write screen is kept in `day` and checked later in the
 * list, in the month grid and on the detail screen. A second schedule is posted to the server
 * directly as if from another device, so that its push and notification can be checked.
 */
package kr.fentevex.korusmessenger.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import kr.fentevex.korusmessenger.AppRunner;
import kr.fentevex.korusmessenger.JobsTest;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.BandTabListActivity;
import kr.fentevex.korusmessenger.community.tab.CalendarAdapter;
import kr.fentevex.korusmessenger.community.tab.detail.BandCalendarDetailActivity;
import kr.fentevex.korusmessenger.community.tab.write.BandCalendarWriteAlarm;
import kr.fentevex.korusmessenger.community.tab.write.TucBandCalendarWriteActivity;
import kr.fentevex.korusmessenger.messenger.ChatJobsTest;
import kr.fentevex.korusmessenger.util.AES128NewChiper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A band's calendar, from the calendar tab of the band's screen. */
@RunWith(RobolectricTestRunner.class)
public class BandCalendarJobsTest extends JobsTest {

	@Test
	public void aScheduleIsAddedOnItsDayToldToTheOtherMemberChangedAndDeleted() throws Exception {
		openCalendar("user01", "korus1234", "device-user01");
		// Tapping a day cell in the month grid opens the write screen for that day.
		assertTrue(app.tapText("15"));	// a day of the month shown
		assertTrue(app.runUntilTop(TucBandCalendarWriteActivity.class, 5000));
		// Saving with an empty title stays on the write screen and shows the title toast.
		app.tap(R.id.btn_right3);
		assertEquals(app.top().getString(R.string.please_enter_a_title), ShadowToast.getTextOfLatestToast());
		app.type(R.id.edit_tuc_band_calendar_title, "Night hike");
		app.tap(R.id.txt_tuc_band_calendar_alarm);
		assertTrue(app.runUntilTop(BandCalendarWriteAlarm.class, 5000));
		String alarm = app.top().getString(R.string.cal_alram_time_10min);
		assertTrue(app.tapText(alarm));
		// The picker closes back to the write screen, which must now show the chosen alarm text.
		assertTrue(app.runUntil(() -> app.top() instanceof TucBandCalendarWriteActivity && app.visibleText().contains(alarm), 5000));
		String day = ((TextView) app.top().findViewById(R.id.txt_tuc_band_calendar_start_date)).getText().toString();
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Night hike"), 10000));
		// The list shows the start date with its first five characters dropped and its dashes
		// turned to dots.
		assertTrue(app.visibleText().contains(day.substring(5).replace('-', '.')));
		// The grid cell is found by the day's position in CalendarAdapter.dayString, so this
		// relies on the grid's children lining up with that list.
		View cell = ((GridView) app.top().findViewById(R.id.gridview)).getChildAt(CalendarAdapter.dayString.indexOf(day));
		assertEquals(View.VISIBLE, cell.findViewById(R.id.img_calendar_mark).getVisibility());
		app.close();

		// the other member, whose phone was off, finds it in the band's calendar
		openCalendar("user02", "korus5678", "device-user02");
		assertTrue(app.runUntil(() -> app.visibleText().contains("Night hike"), 10000));
		// while she is on, his next schedule, written on his tablet as the write screen sends it, is pushed and its notification opens it
		awaitListening("U0002", "device-user02");
		// The fields match what the write screen sends; the description is a single space passed
		// through AES128NewChiper before it is sent.
		ChatJobsTest.fromPhone("U0001", "device-user01-tab", "/mobile/band/insertCalendar", "bandCode", "B0001", "schTitle", "Trail cleanup",
				"schDesc", AES128NewChiper.AESEncryption(" "), "schStartDate", day, "schStartHour", "10:00", "schEndDate", day, "schEndHour", "11:00",
				"schAlram", "N", "schLocationDesc", "", "schLocationLatitude", "", "schLocationLongitute", "");
		// Tapping the notification must open the detail screen for the pushed schedule.
		assertTrue(app.runUntil(() -> app.tapNotification("Kim Minjun added a schedule in Korus Hiking Club."), 15000));
		assertTrue(app.runUntilTop(BandCalendarDetailActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Trail cleanup") && app.visibleText().contains(day), 10000));
		app.close();

		openCalendar("user01", "korus1234", "device-user01");
		app.tap(R.id.linear_calender_updown);	// the month folds away, so that the list shows the day's second schedule too
		assertTrue(app.runUntil(() -> app.tapText("Night hike"), 10000));
		assertTrue(app.runUntilTop(BandCalendarDetailActivity.class, 5000));
		app.type(R.id.edit_band_calendar_detail_title, "Night hike to Bukhansan");
		app.tap(R.id.btn_right5);
		// The save menu opened from btn_right5 asks for the edit label; the list then shows the
		// new title.
		assertTrue(app.tapText(app.top().getString(R.string.edit)));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.tapText("Night hike to Bukhansan"), 10000));
		assertTrue(app.runUntilTop(BandCalendarDetailActivity.class, 5000));
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.delete)));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		// "Night hike" is also part of the new title, so this one check proves that both titles
		// are gone.
		assertTrue(app.runUntil(() -> !app.visibleText().contains("Night hike"), 10000));
	}

	/**
	 * Assigns a fresh logged-in AppRunner to `app` and then opens the band's calendar tab, so the
	 * caller must close any earlier run first.
	 */
	private void openCalendar(String id, String password, String device) {
		app = new AppRunner().logIn("Korus Co.", id, password, device);
		PollJobsTest.openBand(app);
		app.tap(R.id.txt_tabtitle_calendar);
	}
}
