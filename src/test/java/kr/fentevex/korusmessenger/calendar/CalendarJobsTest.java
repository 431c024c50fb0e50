/*
 * End-to-end Robolectric tests for the personal calendar and the map place search. Each test logs
 * in through openSchedule, which puts a new AppRunner in the inherited field app and moves the
 * calendar to December 2026. Some tests first set server data by sending requests as another
 * device through ChatJobsTest.fromPhone, with the description encrypted by AES128NewChiper. List
 * checks use rows, which asks the adapter for every position, including rows out of sight, and
 * joins them with "| ". tapRow clicks by adapter position, and row finds a drawn child view.
 */
package kr.fentevex.korusmessenger.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import java.util.Locale;

import kr.fentevex.korusmessenger.AppRunner;
import kr.fentevex.korusmessenger.JobsTest;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.write.BandCalendarWriteAlarm;
import kr.fentevex.korusmessenger.map.DaumMapActivity;
import kr.fentevex.korusmessenger.messenger.ChatJobsTest;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal calendar's and the place search's jobs, end to end: from the start, against the stand-in server and broker. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest extends JobsTest {

	@Test
	public void theMonthsMoveAndADayListsItsEntries() {
		openSchedule("user04", "korus3456", "device-user04");
		assertTrue(app.runUntil(() -> rows(R.id.listview_personal_calendar).contains("Client visit in Busan")
				&& rows(R.id.listview_personal_calendar).contains("Budget meeting"), 10000));
		// November 2026 has no entries, so the empty message must show and the December entry must
		// be gone.
		app.tap(R.id.personal_calendar_previous);
		assertTrue(app.runUntil(() -> app.visibleText().contains("November 2026") && app.visibleText().contains("There is nothing to show.")
				&& !rows(R.id.listview_personal_calendar).contains("Client visit in Busan"), 10000));
		app.tap(R.id.personal_calendar_next);
		assertTrue(app.runUntil(() -> rows(R.id.listview_personal_calendar).contains("Client visit in Busan"), 10000));

		// The grid cell whose whole text is "21" is the 21st; on the day screen both entries must
		// be listed together with invitee Lee Seoyeon, and the title must contain "21.".
		assertTrue(tapRow(R.id.gridview_personal_calendar, "21"));
		assertTrue(app.runUntilTop(PersonalCalendarDayActivity.class, 5000));
		String day = rows(R.id.listview_detail_day);
		assertTrue(day, day.contains("Client visit in Busan") && day.contains("Budget meeting") && day.contains("Lee Seoyeon"));
		assertTrue(app.visibleText().contains("21."));
	}

	@Test
	public void anEntryWithAnInviteeShowsOnItsDayAndTheInviteeGetsThePush() throws Exception {
		openSchedule("user01", "korus1234", "device-user01");
		// tapRow returns false until the grid has a cell for 22, so runUntil retries it until the
		// cell exists.
		assertTrue(app.runUntil(() -> tapRow(R.id.gridview_personal_calendar, "22"), 10000));
		assertTrue(app.runUntilTop(PersonalCalendarDayActivity.class, 5000));
		app.tap(R.id.img_personal_calender_add);
		assertTrue(app.runUntilTop(PersonalCalendarCreateActivity.class, 5000));
		assertTrue(app.visibleText(), app.visibleText().startsWith("Schedule"));
		app.tap(R.id.btn_save_personal_calendar);
		// Saving without a title must stop at once with the please-enter-a-title toast.
		assertEquals(app.top().getString(R.string.please_enter_a_title), ShadowToast.getTextOfLatestToast());

		app.type(R.id.edit_personal_calendar_title, "Design review");
		app.tap(R.id.layout_personal_calendar_invite_add);
		assertTrue(app.runUntilTop(OrganizationActivity.class, 5000));
		// Each tree level is tapped inside runUntil because the next level's rows appear only
		// after a reload.
		assertTrue(app.runUntil(() -> tapRow(R.id.org_tree_list, "Korus Co."), 10000));
		assertTrue(app.runUntil(() -> tapRow(R.id.org_tree_list, "Headquarters"), 10000));
		assertTrue(app.runUntil(() -> tapRow(R.id.org_tree_list, "Mobile Development"), 10000));
		assertTrue(app.runUntil(() -> rows(R.id.org_tree_list).contains("Choi Yuna"), 10000));
		// The check box in Choi Yuna's drawn row ticks her as an invitee before btn_right3
		// completes.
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
		// The create screen must now show both the invitee and the 30-minute reminder.
		assertTrue(app.visibleText(), app.visibleText().contains("Choi Yuna") && app.visibleText().contains("30 minutes before"));

		app.tap(R.id.btn_save_personal_calendar);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 10000));
		assertTrue(app.runUntil(() -> rows(R.id.listview_personal_calendar).contains("Design review"), 10000));
		app.close();

		// the invitee, whose phone was off, finds it in her calendar
		openSchedule("user04", "korus3456", "device-user04");
		assertTrue(app.runUntil(() -> rows(R.id.listview_personal_calendar).contains("Design review"), 10000));
		// while she is on, his next entry for her, written on his tablet as the write screen sends it, is pushed and its notification opens it
		awaitListening("U0004", "device-user04");
		// A second device of U0001 posts insertPersonalCalendar with key and value pairs: an
		// encrypted one-space description, a start on 2026-12-23 at 10:00, no end, a mobileCode
		// from the current time and U0004 as the target.
		ChatJobsTest.fromPhone("U0001", "device-user01-tab", "/mobile/calendar/insertPersonalCalendar", "calTitle", "Release planning",
				"calDesc", AES128NewChiper.AESEncryption(" "), "calStartDate", "2026-12-23", "calStartHour", "10:00", "calEndDate", "", "calEndHour", "",
				"baseAlram", "N", "calLocationDesc", "", "calLocationLatitude", "", "calLocationLongitute", "",
				"mobileCode", Long.toString(System.currentTimeMillis()), "calColor", "0099a4", "targetUids", "U0004");
		// The notification is titled with the owner's name and the entry title; tapping it inside
		// runUntil retries until it arrives.
		assertTrue(app.runUntil(() -> app.tapNotification("Kim Minjun: Release planning"), 15000));
		// The detail must open on the new entry and show the Fixed_schedule option to the invitee.
		assertTrue(app.runUntil(() -> app.top() instanceof PersonalCalendarDetailActivity && app.visibleText().contains("Release planning")
				&& app.visibleText().contains(app.top().getString(R.string.Fixed_schedule)), 10000));
	}

	@Test
	public void anInviteeAcceptsOneEntryAndRefusesAnotherWithAReason() {
		openSchedule("user04", "korus3456", "device-user04");
		assertTrue(app.runUntil(() -> tapRow(R.id.gridview_personal_calendar, "21"), 10000));
		assertTrue(app.runUntilTop(PersonalCalendarDayActivity.class, 5000));
		assertTrue(tapRow(R.id.listview_detail_day, "Client visit in Busan"));
		assertTrue(app.runUntilTop(PersonalCalendarDetailActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("We take the 8 am train.") && app.visibleText().contains("Decline"), 10000));
		// each field with its title; when and where show to an invitee too
		for (String shown : new String[] {"Title", "Description", "Owner", "Invitees", "Date", "2026. 12. 21. (Mon)", "AM 10:00", "Reminder", "Color",
				"Place", "30 Haeundaehaebyeon-ro, Haeundae-gu, Busan"}) {
			assertTrue(shown, found(app.top().getWindow().getDecorView(), shown) != null);
		}
		// btn_right5 with the Fixed_schedule choice accepts; after that, Edit must show and
		// Decline must be gone.
		app.tap(R.id.btn_right5);
		assertTrue(app.tapText(app.top().getString(R.string.Fixed_schedule)));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Edit") && !app.visibleText().contains("Decline"), 10000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(PersonalCalendarDayActivity.class, 5000));

		assertTrue(tapRow(R.id.listview_detail_day, "Budget meeting"));
		assertTrue(app.runUntilTop(PersonalCalendarDetailActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Decline"), 10000));
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.Decline_schedule)));
		// Declining without a reason must be refused with a toast asking for one.
		assertEquals(app.top().getString(R.string.Please_provide_a_reason_for_rejection), ShadowToast.getTextOfLatestToast());
		app.tap(R.id.btn_right3);
		// The reason goes into the first EditText of the latest dialog, found depth-first.
		EditText reason = findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		reason.setText("I am on leave that day.");
		assertTrue(app.tapText(app.top().getString(R.string.Decline_schedule)));
		// A decline closes the entry and returns to the main screen with the declined toast.
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingTabListActivity
				&& app.top().getString(R.string.You_declined_the_event).equals(ShadowToast.getTextOfLatestToast()), 10000));
		app.close();

		// the owner sees who accepted and who refused, and why
		openSchedule("user02", "korus5678", "device-user02");
		assertTrue(app.runUntil(() -> tapRow(R.id.listview_personal_calendar, "Budget meeting"), 10000));
		assertTrue(app.runUntilTop(PersonalCalendarDetailActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Choi Yuna"), 10000));
		// Tapping the invitee, then the first item of personal_calendar_invite_array, must show
		// her reason for declining.
		assertTrue(app.tapText("Choi Yuna"));
		assertTrue(app.tapText(app.top().getResources().getStringArray(R.array.personal_calendar_invite_array)[0]));
		assertTrue(app.visibleText(), app.visibleText().contains("I am on leave that day."));
		// he takes her off: a finger on her chip's Remove lands on the status dot's picture under the word
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		app.tap(R.id.image_user_status);
		assertTrue(app.visibleText(), !app.visibleText().contains("Choi Yuna"));
	}

	@Test
	public void theOwnerChangesAnEntryThenDeletesIt() {
		openSchedule("user01", "korus1234", "device-user01");
		assertTrue(app.runUntil(() -> tapRow(R.id.gridview_personal_calendar, "18"), 10000));
		assertTrue(app.runUntilTop(PersonalCalendarDayActivity.class, 5000));
		assertTrue(tapRow(R.id.listview_detail_day, "Quarterly review"));
		assertTrue(app.runUntilTop(PersonalCalendarDetailActivity.class, 5000));
		assertTrue(app.runUntil(() -> "Quarterly review".equals(text(app.top().findViewById(R.id.edit_personal_calendar_detail_title)).trim()), 10000));
		// btn_right5 with the edit choice saves the new title and returns to the day list, which
		// must show it.
		app.type(R.id.edit_personal_calendar_detail_title, "Quarterly review with the board");
		app.tap(R.id.btn_right5);
		assertTrue(app.tapText(app.top().getString(R.string.edit)));
		assertTrue(app.runUntilTop(PersonalCalendarDayActivity.class, 10000));
		assertTrue(rows(R.id.listview_detail_day).contains("Quarterly review with the board"));

		assertTrue(tapRow(R.id.listview_detail_day, "Quarterly review with the board"));
		assertTrue(app.runUntilTop(PersonalCalendarDetailActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Quarterly review with the board"), 10000));
		// btn_right3 with the delete choice removes the entry; the month list must then be empty.
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.delete)));
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 10000));
		assertTrue(app.runUntil(() -> app.visibleText().contains(app.top().getString(R.string.there_is_nothing))
				&& !rows(R.id.listview_personal_calendar).contains("Quarterly review"), 10000));
	}

	@Test
	public void aPlaceSearchListsThePlacesNearbyAndAPickFillsTheEntrysPlace() {
		openSchedule("user01", "korus1234", "device-user01");
		app.tap(R.id.img_personal_calendar_add);
		assertTrue(app.runUntilTop(PersonalCalendarCreateActivity.class, 5000));
		assertTrue(app.tapText(app.top().getString(R.string.map)));
		assertTrue(app.runUntilTop(DaumMapActivity.class, 5000));
		app.type(R.id.edit_map_search, "korus");
		Locale given = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);	// a phone whose numbers take a decimal comma
		app.tap(R.id.btn_map_search);
		// The default locale is restored right after the tap, so only the search started by that
		// tap runs with the German one.
		Locale.setDefault(given);
		assertTrue(app.runUntil(() -> rows(R.id.list_map_search).contains("Korus Conference Center"), 10000));
		// Only places near here are listed, so the Busan office with the same name stays out.
		assertTrue(!rows(R.id.list_map_search).contains("Korus Busan Office") && !app.visibleText().contains("No results"));
		app.type(R.id.edit_map_search, "Busan");	// a place of that name is there, but far from here
		app.tap(R.id.btn_map_search);
		assertTrue(app.runUntil(() -> app.visibleText().contains("No results"), 10000));

		app.type(R.id.edit_map_search, "korus");
		app.tap(R.id.btn_map_search);
		assertTrue(app.runUntil(() -> rows(R.id.list_map_search).contains("Korus Conference Center"), 10000));
		assertTrue(tapRow(R.id.list_map_search, "Korus Conference Center"));
		assertTrue(app.runUntilTop(PersonalCalendarCreateActivity.class, 5000));
		// Picking a place fills the entry's place field with its address.
		assertEquals("19 Mugyo-ro, Jung-gu, Seoul", text(app.top().findViewById(R.id.edit_personal_calendar_map_desc)).trim());
	}

	@Test
	public void aMemoIsWrittenChangedAndDeletedOnAnEntrysPage() throws Exception {
		// the owner has written the trip's plan out at length, as the page's edit sends it
		StringBuilder plan = new StringBuilder();
		// Forty lines, "Step 1 of the trip." to "Step 40 of the trip.", make a description long
		// enough to need scrolling.
		for (int i = 1; i <= 40; i++) {
			plan.append("Step ").append(i).append(" of the trip.\n");
		}
		// As the owner U0002, the entry C0002 is updated with the long encrypted plan, the Busan
		// place and its coordinates, and U0004 kept as the invitee.
		ChatJobsTest.fromPhone("U0002", "device-user02", "/mobile/calendar/updatePersonalCalendar", "calCode", "C0002", "calTitle", "Client visit in Busan",
				"calDesc", AES128NewChiper.AESEncryption(plan.toString()), "calStartDate", "2026-12-21", "calStartHour", "10:00", "calEndDate", "", "calEndHour", "",
				"baseAlram", "N", "calLocationDesc", "30 Haeundaehaebyeon-ro, Haeundae-gu, Busan", "calLocationLatitude", "35.163143",
				"calLocationLongitute", "129.160384", "mobileCode", Long.toString(System.currentTimeMillis()), "calColor", "ff7f00", "targetUids", "U0004");
		openSchedule("user04", "korus3456", "device-user04");
		assertTrue(app.runUntil(() -> tapRow(R.id.gridview_personal_calendar, "21"), 10000));
		assertTrue(app.runUntilTop(PersonalCalendarDayActivity.class, 5000));
		assertTrue(tapRow(R.id.listview_detail_day, "Client visit in Busan"));
		assertTrue(app.runUntilTop(PersonalCalendarDetailActivity.class, 5000));
		// Both the earlier memo and the plan's last line must show before the memo is added.
		assertTrue(app.runUntil(() -> rows(R.id.list_personal_memo_reply).contains("Bring the contract draft.")
				&& app.visibleText().contains("Step 40 of the trip."), 10000));

		assertTrue(app.tapText(app.top().getString(R.string.personal_calendar_memo_add)));
		assertTrue(app.runUntilTop(PersonalCalendarMemoCreateActivity.class, 5000));
		app.type(R.id.edit_memo_msg, "I will print the contract.");
		app.tap(R.id.btn_memo_save);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(PersonalCalendarDetailActivity.class, 5000));
		assertTrue(app.runUntil(() -> rows(R.id.list_personal_memo_reply).contains("I will print the contract."), 10000));
		// the long plan scrolls above, and the memo shows below it
		assertTrue(app.runUntil(() -> row(R.id.list_personal_memo_reply, "I will print the contract.") != null
				&& row(R.id.list_personal_memo_reply, "I will print the contract.").isShown()
				&& row(R.id.list_personal_memo_reply, "I will print the contract.").getHeight() > 0, 5000));

		// Tapping your own memo opens it for editing; after saving, the old text must be gone.
		assertTrue(tapRow(R.id.list_personal_memo_reply, "I will print the contract."));
		assertTrue(app.runUntilTop(PersonalCalendarMemoCreateActivity.class, 5000));
		app.type(R.id.edit_memo_msg, "I will print two copies.");
		app.tap(R.id.btn_memo_save);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(PersonalCalendarDetailActivity.class, 5000));
		assertTrue(app.runUntil(() -> rows(R.id.list_personal_memo_reply).contains("I will print two copies.")
				&& !rows(R.id.list_personal_memo_reply).contains("I will print the contract."), 10000));

		AdapterView<?> memos = app.top().findViewById(R.id.list_personal_memo_reply);
		// Splitting on "| " gives one piece per adapter position in order, so the index of the
		// piece with "two copies" is that memo's position; the earlier assertion makes sure such a
		// piece exists.
		String[] shown = rows(R.id.list_personal_memo_reply).split("\\| ");
		int mine = 0;
		while (!shown[mine].contains("two copies")) {
			mine++;
		}
		// The delete image is clicked on a new row view that the adapter builds for that position,
		// so this works whether or not that row is drawn.
		memos.getAdapter().getView(mine, null, memos).findViewById(R.id.image_personal_calendar_memo_delete).performClick();
		assertTrue(app.tapText(app.top().getString(R.string.delete)));
		// The other author's memo must remain after the delete.
		assertTrue(app.runUntil(() -> !rows(R.id.list_personal_memo_reply).contains("I will print two copies.")
				&& rows(R.id.list_personal_memo_reply).contains("Bring the contract draft."), 10000));
	}

	/** Logs in from the start, taps the SCHEDULE tab and moves to December 2026, where the data's entries are. */
	private void openSchedule(String id, String password, String device) {
		app = new AppRunner().logIn("Korus Co.", id, password, device);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		// The tab's title is the Personal_schedule string in upper case.
		assertTrue(app.tapText(app.top().getString(R.string.Personal_schedule).toUpperCase()));
		java.util.Calendar now = java.util.Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 2026 * 12 + 11 is December 2026; in March 2026 (2026 *
		// 12 + 2) the result is 9, which means nine taps on next, and a negative result means taps
		// on previous.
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
		// Each position is built with getView and no view to reuse, then ends with "| "; split
		// drops the empty piece after the last separator.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(text(list.getAdapter().getView(i, null, list))).append("| ");
		}
		return out.toString();
	}

	/** Taps the list or grid row that shows this text, as a finger on it does (scrolled to it if need be). */
	private boolean tapRow(int listId, String shown) {
		AdapterView<?> list = app.top().findViewById(listId);
		String[] rows = rows(listId).split("\\| ");
		// The first pass looks for a whole-text match, the second for text that contains the
		// words, so "2" picks day 2 before "12" or "20".
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < rows.length; i++) {
				if (pass == 0 ? rows[i].trim().equals(shown) : rows[i].contains(shown)) {
					// The child index is the position minus the first visible position; the click
					// passes the adapter position and the item id of that position.
					list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
					app.run(100);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Searches depth-first and returns the first EditText found, or null if there is none.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = findEditText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown row of the list whose text is this, or, failing that, contains it. */
	private View row(int listId, String shown) {
		// Looks only at drawn children: first for a row whose trimmed text equals the words, then
		// for one that contains them; returns null if neither is found.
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
}
