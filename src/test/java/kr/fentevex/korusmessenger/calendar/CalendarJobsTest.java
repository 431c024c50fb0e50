package kr.fentevex.korusmessenger.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import kr.fentevex.korusmessenger.AppRunner;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.write.BandCalendarWriteAlarm;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.stub.StubServer;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The personal calendar's and the place search's jobs, end to end: from the start, against the stand-in server and broker. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

	private StubServer server;
	private AppRunner app;

	@Before
	public void startServer() throws Exception {
		server = new StubServer();
		server.start(StubServer.HTTP_PORT, StubServer.MQTT_PORT);
	}

	@After
	public void stop() {
		if (app != null) {
			app.close();
		}
		server.stop();
	}

	@Test
	public void theMonthsMoveAndADayListsItsEntries() {
		openSchedule("user01", "korus1234", "device-user01");
		assertTrue(app.runUntil(() -> rows(R.id.listview_personal_calendar).contains("Quarterly review")
				&& rows(R.id.listview_personal_calendar).contains("Client visit in Busan"), 10000));
		app.tap(R.id.personal_calendar_previous);
		assertTrue(app.runUntil(() -> app.visibleText().contains("November 2026") && app.visibleText().contains("There is nothing to show.")
				&& !rows(R.id.listview_personal_calendar).contains("Quarterly review"), 10000));
		app.tap(R.id.personal_calendar_next);
		assertTrue(app.runUntil(() -> rows(R.id.listview_personal_calendar).contains("Quarterly review"), 10000));

		assertTrue(tapRow(R.id.gridview_personal_calendar, "21"));
		assertTrue(app.runUntilTop(PersonalCalendarDayActivity.class, 5000));
		String day = rows(R.id.listview_detail_day);
		assertTrue(day, day.contains("Client visit in Busan") && day.contains("Budget meeting") && day.contains("Lee Seoyeon")
				&& !day.contains("Quarterly review"));
		assertTrue(app.visibleText().contains("21."));
	}

	@Test
	public void anEntryWithAnInviteeShowsOnItsDayAndTheInviteeGetsThePush() {
		openSchedule("user01", "korus1234", "device-user01");
		assertTrue(app.runUntil(() -> tapRow(R.id.gridview_personal_calendar, "22"), 10000));
		assertTrue(app.runUntilTop(PersonalCalendarDayActivity.class, 5000));
		app.tap(R.id.img_personal_calender_add);
		assertTrue(app.runUntilTop(PersonalCalendarCreateActivity.class, 5000));
		app.tap(R.id.btn_save_personal_calendar);
		assertEquals(app.top().getString(R.string.please_enter_a_title), ShadowToast.getTextOfLatestToast());

		app.type(R.id.edit_personal_calendar_title, "Design review");
		app.tap(R.id.layout_personal_calendar_invite_add);
		assertTrue(app.runUntilTop(OrganizationActivity.class, 5000));
		assertTrue(app.runUntil(() -> tapRow(R.id.org_tree_list, "Korus Co."), 10000));
		assertTrue(app.runUntil(() -> tapRow(R.id.org_tree_list, "Headquarters"), 10000));
		assertTrue(app.runUntil(() -> tapRow(R.id.org_tree_list, "Mobile Development"), 10000));
		assertTrue(app.runUntil(() -> rows(R.id.org_tree_list).contains("Choi Yuna"), 10000));
		row(R.id.org_tree_list, "Choi Yuna").findViewById(R.id.layout_friend_check).performClick();
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(PersonalCalendarCreateActivity.class, 5000));
		app.tap(R.id.layout_personal_calendar_color);
		assertTrue(app.runUntilTop(ColorSelectActivity.class, 5000));
		((GridView) app.top().findViewById(R.id.gridview_personal_calendar)).getChildAt(1).findViewById(R.id.layout_color_check).performClick();
		app.tap(R.id.btn_save_color);
		app.tap(R.id.layout_personal_calendar_alarm);
		assertTrue(app.runUntilTop(BandCalendarWriteAlarm.class, 5000));
		assertTrue(app.tapText(app.top().getString(R.string.cal_alram_time_30min)));
		assertTrue(app.runUntilTop(PersonalCalendarCreateActivity.class, 5000));
		assertTrue(app.visibleText(), app.visibleText().contains("Choi Yuna") && app.visibleText().contains("30 minutes before"));

		app.tap(R.id.btn_save_personal_calendar);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 10000));
		assertTrue(app.runUntil(() -> rows(R.id.listview_personal_calendar).contains("Design review"), 10000));
		app.close();

		// the invitee's phone: the push kept for it arrives, and the entry is in her calendar
		openSchedule("user04", "korus3456", "device-user04");
		NotificationManager notes = (NotificationManager) app.top().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(app.runUntil(() -> shadowOf(notes).getAllNotifications().stream()
				.anyMatch(n -> "Kim Minjun: Design review".equals(n.extras.getString(Notification.EXTRA_TEXT))), 15000));
		assertTrue(app.runUntil(() -> rows(R.id.listview_personal_calendar).contains("Design review"), 10000));
	}

	/** Logs in from the start, taps the SCHEDULE tab and moves to December 2026, where the data's entries are. */
	private void openSchedule(String id, String password, String device) {
		app = new AppRunner().logIn("Korus Co.", id, password, device);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		assertTrue(app.tapText(app.top().getString(R.string.Personal_schedule).toUpperCase()));
		java.util.Calendar now = java.util.Calendar.getInstance();
		int months = 2026 * 12 + 11 - (now.get(java.util.Calendar.YEAR) * 12 + now.get(java.util.Calendar.MONTH));
		for (int i = 0; i < Math.abs(months); i++) {
			app.tap(months > 0 ? R.id.personal_calendar_next : R.id.personal_calendar_previous);
		}
		assertTrue(app.visibleText(), app.runUntil(() -> app.visibleText().contains("December 2026"), 5000));
	}

	/** The list's rows as it draws them, those scrolled out of sight too. */
	private String rows(int listId) {
		AdapterView<?> list = app.top().findViewById(listId);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(text(list.getAdapter().getView(i, null, list))).append("| ");
		}
		return out.toString();
	}

	/** Taps the list or grid row that shows this text, as a finger on it does. */
	private boolean tapRow(int listId, String shown) {
		AdapterView<?> list = app.top().findViewById(listId);
		View row = row(listId, shown);
		if (row == null) {
			return false;
		}
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		app.run(100);
		return true;
	}

	/** The shown row of the list whose text is this, or, failing that, contains it. */
	private View row(int listId, String shown) {
		AdapterView<?> list = app.top().findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i)).trim().equals(shown)) {
				return list.getChildAt(i);
			}
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i)).contains(shown)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " " : "");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
