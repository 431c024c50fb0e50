package kr.fentevex.korusmessenger.msgbox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import kr.fentevex.korusmessenger.AppRunner;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.StartJobsTest;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxReceiveActivity;
import kr.fentevex.korusmessenger.stub.StubServer;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message box's jobs, end to end: from the start, against the stand-in server and broker. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxJobsTest {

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
	public void theMessagesTabListsSearchesAndOpeningAnUnreadMessageLowersItsCount() {
		openMessagesTab("user01", "korus1234", "device-user01");
		assertTrue(app.runUntil(() -> rows().contains("Welcome to the team.") && rows().contains("Can we move the lab visit to Friday?"), 10000));
		assertTrue(app.runUntil(() -> "1".equals(tabBadge()), 5000));

		app.type(R.id.edt_tba_msgbox_search, "Park");
		app.tap(R.id.btn_tba_msgbox_search_send);
		assertTrue(app.runUntil(() -> !rows().contains("Welcome to the team.") && rows().contains("Can we move the lab visit to Friday?"), 10000));

		app.tap(R.id.btn_tba_msgbox_search_close);
		app.tap(R.id.btn_tba_msgbox_search_send);
		assertTrue(app.runUntil(() -> rows().contains("Welcome to the team."), 10000));
		assertTrue(tapRow("Welcome to the team."));
		assertTrue(app.runUntilTop(MsgBoxReceiveActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Lee Seoyeon") && app.visibleText().contains("Welcome"), 10000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> "".equals(tabBadge()), 10000));
	}

	@Test
	public void theMessageBoxScreenShowsAllThenTheSentThenTheReceivedMessages() {
		app = StartJobsTest.logInAs("Korus Co.", "user01", "korus1234", "device-user01");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		app.top().startActivity(new Intent(app.top(), MsgBoxActivity.class));
		assertTrue(app.runUntilTop(MsgBoxActivity.class, 5000));
		assertTrue(app.runUntil(() -> rows().contains("Welcome to the team.") && rows().contains("The quarterly numbers"), 10000));

		app.tap(R.id.btn_tba_msgbox_send);
		assertTrue(app.runUntil(() -> !rows().contains("Welcome to the team.") && rows().contains("The quarterly numbers"), 10000));
		app.tap(R.id.btn_tba_msgbox_recv);
		assertTrue(app.runUntil(() -> rows().contains("Welcome to the team.") && rows().contains("Can we move the lab visit")
				&& !rows().contains("The quarterly numbers"), 10000));
	}

	/** Logs in from the start and taps the MESSAGES tab. */
	private void openMessagesTab(String id, String password, String device) {
		app = StartJobsTest.logInAs("Korus Co.", id, password, device);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		assertTrue(app.tapText(app.top().getString(R.string.activity_title_message).toUpperCase()));
	}

	/** The text of the message tab's list rows as shown. */
	private String rows() {
		return text(list());
	}

	private AdapterView<?> list() {
		return ((PullToRefreshListView) app.top().findViewById(R.id.activity_msgbox_listview)).getRefreshableView();
	}

	/** The count on the MESSAGES tab ("" when none shows). */
	private String tabBadge() {
		View badge = app.top().getActionBar().getTabAt(2).getCustomView().findViewWithTag("tab_badge");
		return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
	}

	/** Taps the list row that shows this text, as a finger on it does. */
	private boolean tapRow(String shown) {
		AdapterView<?> list = list();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i)).contains(shown)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				app.run(100);
				return true;
			}
		}
		return false;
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
