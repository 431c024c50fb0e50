/*
 * Drives the poll screens end to end by logging in as one of two seeded users and moving through
 * them with the shared AppRunner held in the inherited app field. openSurveys and openBandPolls
 * set up app and leave it on a poll list, and every test starts with one of them. writePoll and
 * post fill and send the write screen. Each test then waits for the server's answer to reach the
 * screen, because loading and pushes arrive asynchronously. The voting and deleting tests depend
 * on the SEEDED poll already being on the server, and the chart test depends on an ended poll with
 * two options.
 */
package kr.fentevex.korusmessenger.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import kr.fentevex.korusmessenger.AppRunner;
import kr.fentevex.korusmessenger.JobsTest;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.BandTabListActivity;
import kr.fentevex.korusmessenger.community.tab.detail.BandPollDetailActivity;
import kr.fentevex.korusmessenger.community.tab.write.TucBandPollWriteActivity;
import kr.fentevex.korusmessenger.messenger.ChatJobsTest;
import kr.fentevex.korusmessenger.newsfeed.like.NewsFeedLikeUserActivity;
import kr.fentevex.korusmessenger.poll.PollChartActivity;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Polls: the SURVEY tab and a band's poll tab, writing a poll and voting, each from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PollJobsTest extends JobsTest {

	/**
	 * The seeded survey's title, used both as a marker that the survey list has loaded and as the
	 * poll that the vote, comment and delete tests open.
	 */
	private static final String SEEDED = "Which evening suits the year-end party?";

	@Test
	public void aSurveyWrittenInTheSurveyTabShowsInItsList() {
		// Sets app to a fresh runner for user01 that is already on the SURVEY list, with the
		// seeded poll showing.
		openSurveys("user01", "korus1234", "device-user01");
		app.tap(R.id.img_select_poll_add);
		assertTrue(app.runUntilTop(TucBandPollWriteActivity.class, 5000));
		// Posting the empty form must fail on the client: the toast asks for details and the write
		// screen stays on top.
		post();
		assertEquals(app.top().getString(R.string.please_enter_your_details), ShadowToast.getTextOfLatestToast());
		writePoll("Where shall the team lunch be?", "Noodles", "Pizza");
		app.tap(R.id.radio_tuc_band_poll_multiple);
		post();
		// Posting opens a confirm dialog, and the poll is sent only after its confirmation button
		// is tapped.
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Where shall the team lunch be?"), 10000));
		// The new poll is added to the list without pushing the seeded one out.
		assertTrue(app.visibleText().contains(SEEDED));
		// the list's search finds it by a word of its content
		app.type(R.id.edt_select_poll_search, "lunch");
		app.tap(R.id.btn_select_poll_send);
		// The search replaces the list with its results, so the seeded poll, which lacks the word,
		// has to disappear while the new one stays.
		assertTrue(app.runUntil(() -> app.visibleText().contains("Where shall the team lunch be?") && !app.visibleText().contains(SEEDED), 10000));
	}

	@Test
	public void aPollWrittenInABandIsPushedToTheOtherMembersAndShowsInItsPollTab() throws Exception {
		// The first user's runner is built here instead of through openSurveys, because the band
		// path starts from the community tab.
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01");
		openBandPolls();
		app.tap(R.id.img_poll_add);
		assertTrue(app.runUntilTop(TucBandPollWriteActivity.class, 5000));
		writePoll("Which trail next Saturday?", "Bukhansan", "Gwanaksan");
		post();
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Which trail next Saturday?"), 10000));
		// Closes the first runner so the second user's login starts with no screens left from the
		// first.
		app.close();

		// the other member, whose phone was off, finds it in the band's poll tab
		app = new AppRunner().logIn("Korus Co.", "user02", "korus5678", "device-user02");
		openBandPolls();
		assertTrue(app.runUntil(() -> app.visibleText().contains("Which trail next Saturday?"), 10000));
		// while she is on, his next poll, written on his tablet as the write screen sends it, is pushed and its notification opens it
		awaitListening("U0002", "device-user02");
		// Posts to the insert endpoint directly, as U0001 from a third device id. The content is
		// encrypted with AES128NewChiper the way the write screen sends it, the items are a JSON
		// array in a string, and the end date is a week after today.
		ChatJobsTest.fromPhone("U0001", "device-user01-tab", "/mobile/poll/insertPoll", "bandCode", "B0001", "targetType", "B",
				"pollContent", AES128NewChiper.AESEncryption("Who brings the first-aid kit?"), "pollItems", "[\"Hana\",\"Doyun\"]",
				"pollEndDate", LocalDate.now().plusDays(7).toString(), "pollSelectType", "N", "pollOpenYn", "Y");
		// tapNotification is retried until it returns true, so the 15 s limit covers both the push
		// arriving and the notification being posted.
		assertTrue(app.runUntil(() -> app.tapNotification("Kim Minjun posted a poll in Korus Hiking Club."), 15000));
		assertTrue(app.runUntilTop(BandPollDetailActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Who brings the first-aid kit?"), 10000));
		assertTrue(app.visibleText().contains("Doyun"));
	}

	@Test
	public void aVoteChangesTheCountsThatTheOthersSeeAndShowsWhoVoted() {
		openSurveys("user01", "korus1234", "device-user01");
		assertTrue(app.tapText(SEEDED));
		assertTrue(app.runUntilTop(BandPollDetailActivity.class, 5000));
		// The detail screen fills in after a load, so the test waits for the second option's label
		// before it reads any counts.
		assertTrue(app.runUntil(() -> app.visibleText().contains("Wednesday, December 23"), 10000));
		// The count suffix is built from the app's own string resource, so the expected text
		// matches whatever the resource holds. For example, one vote reads "(1" + resource + ")".
		String one = "(1" + app.top().getString(R.string.chatting_people) + ")";
		// The visible text is passed as the failure message, so a mismatch shows what the screen
		// actually held.
		assertTrue(app.visibleText(), app.visibleText().contains("Tuesday, December 22 " + one));
		// Child 1 of the item list is the second option, Wednesday. Inside that row, the view with
		// id 1 is the one whose click selects it.
		LinearLayout second = (LinearLayout) ((LinearLayout) app.top().findViewById(R.id.layout_poll_item_list)).getChildAt(1);
		second.findViewById(1).performClick();
		// The vote is sent only when the join layout is tapped. Afterwards Wednesday has to show
		// one vote, and Tuesday still shows its seeded one.
		app.tap(R.id.layout_poll_join);
		assertTrue(app.runUntil(() -> app.visibleText().contains("Wednesday, December 23 " + one), 10000));
		app.close();

		// A second login as the other user proves the counts come from the server and not from the
		// first device's screen.
		openSurveys("user02", "korus5678", "device-user02");
		assertTrue(app.tapText(SEEDED));
		assertTrue(app.runUntilTop(BandPollDetailActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Wednesday, December 23 " + one), 10000));
		assertTrue(app.visibleText().contains("Tuesday, December 22 " + one));

		// who chose the second item, and who of the company has voted
		LinearLayout row = (LinearLayout) ((LinearLayout) app.top().findViewById(R.id.layout_poll_item_list)).getChildAt(1);
		// tapText is limited to this row, so it opens the voters of the second option and not
		// those of any other option.
		assertTrue(app.tapText(row, app.top().getString(R.string.poll_voters)));
		assertTrue(app.runUntilTop(NewsFeedLikeUserActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Kim Minjun"), 10000));
		// Only the first user chose Wednesday, so the second user's name must be missing from that
		// option's voters.
		assertFalse(app.visibleText().contains("Lee Seoyeon"));
		app.top().onBackPressed();
		assertTrue(app.runUntilTop(BandPollDetailActivity.class, 5000));
		app.tap(R.id.layout_view_poll_user);
		assertTrue(app.runUntilTop(NewsFeedLikeUserActivity.class, 5000));
		// The whole-poll voter list has both users: the first from the vote above, the second from
		// the seeded Tuesday vote.
		assertTrue(app.runUntil(() -> app.visibleText().contains("Kim Minjun") && app.visibleText().contains("Lee Seoyeon"), 10000));
	}

	@Test
	public void aSurveysWriterCommentsOnItEndsItAndDeletesIt() {
		openSurveys("user02", "korus5678", "device-user02");
		assertTrue(app.tapText(SEEDED));
		assertTrue(app.runUntilTop(BandPollDetailActivity.class, 5000));
		app.type(R.id.chat_content, "Either evening suits me");
		// The comment field is typed into and sent, and the comment must come back through the
		// server before anything else can be checked.
		app.tap(R.id.post_button);
		// the typed text stays in the field until the comment is back in the list
		assertTrue(app.runUntil(() -> app.top().findViewById(R.id.reply_del) != null && app.visibleText().contains("Either evening suits me"), 10000));
		// Deleting the comment asks for confirmation first. The comment has to vanish from the
		// list once the server confirms.
		assertTrue(app.tapText(app.top().getString(R.string.delete)));
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntil(() -> !app.visibleText().contains("Either evening suits me"), 10000));
		// linear_right2 opens the writer's menu. It is tapped once to end the poll and again to
		// delete it, and each action has its own confirm dialog.
		app.tap(R.id.linear_right2);
		assertTrue(app.tapText(app.top().getString(R.string.band_poll_end)));
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		// An ended poll shows the completed label on the same screen.
		assertTrue(app.runUntil(() -> app.visibleText().contains(app.top().getString(R.string.poll_complite)), 10000));
		app.tap(R.id.linear_right2);
		assertTrue(app.tapText(app.top().getString(R.string.delete)));
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		// Deleting the poll closes the detail screen and returns to the main screen, where the
		// seeded title must no longer be listed.
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> !app.visibleText().contains(SEEDED), 10000));
	}

	@Test
	public void anEndedPollsChartIsAskedWithItsCounts() throws Exception {
		openSurveys("user01", "korus1234", "device-user01");
		// Opens a seeded, already ended poll whose two options have one vote and two votes.
		assertTrue(app.tapText("Which snack for the workshop?"));
		assertTrue(app.runUntilTop(BandPollDetailActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Tteokbokki"), 10000));
		app.tap(R.id.layout_poll_chart);
		assertTrue(app.runUntilTop(PollChartActivity.class, 5000));
		// The chart screen puts its result in a WebView, so the test reads the URL the WebView
		// last loaded instead of rendering anything.
		String url = shadowOf((WebView) app.top().findViewById(R.id.webviewchart)).getLastLoadedUrl();
		// Only the endpoint prefix and the fixed sequence of data and label parameters are
		// checked, so other query parameters can change freely.
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/chart?") && url.contains("&chd=t:2,1&chxl=2:|Tteokbokki(1)|Gimbap(2)&"));
		// the stand-in's page, asked as an HTTP client asks (the JDK's server takes no raw '|')
		try (InputStream in = new URL(url.replace("|", "%7C")).openStream()) {
			assertEquals("<html><body><ul><li>Gimbap(2): 2</li><li>Tteokbokki(1): 1</li></ul></body></html>",
					new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * Sets app as a side effect. The first wait allows 15 s because login and the first load come
	 * before the main screen.
	 */
	private void openSurveys(String id, String password, String device) {
		app = new AppRunner().logIn("Korus Co.", id, password, device);
		assertTrue(app.screens().toString(), app.runUntilTop(ChattingTabListActivity.class, 15000));
		// The tab strip shows titles in upper case, so the resource title is upper-cased before it
		// is matched.
		assertTrue(app.tapText(app.top().getString(R.string.activity_title_survey).toUpperCase()));
		// Waiting for SEEDED confirms the survey list has loaded from the server before the caller
		// acts on it.
		assertTrue(app.runUntil(() -> app.visibleText().contains(SEEDED), 10000));
	}

	private void openBandPolls() {
		// Reuses the static path, and then switches the band screen to its poll tab.
		openBand(app);
		app.tap(R.id.txt_tabtitle_poll);
	}

	/** From the main screen, where the log in leads, to the screen of the band Korus Hiking Club. */
	static void openBand(AppRunner app) {
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		assertTrue(app.tapText(app.top().getString(R.string.activity_title_community).toUpperCase()));
		assertTrue(app.runUntil(() -> app.tapText("Korus Hiking Club"), 10000));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
	}

	/**
	 * Assumes the write screen is on top and that its item container holds at least as many
	 * EditText children as there are items. Any extra item has no field to go into.
	 */
	private void writePoll(String content, String... items) {
		app.type(R.id.edit_tuc_band_poll_content, content);
		LinearLayout fields = app.top().findViewById(R.id.layout_tuc_band_poll_items);
		for (int i = 0; i < items.length; i++) {
			((EditText) fields.getChildAt(i)).setText(items[i]);
		}
	}

	private void post() {
		// Finds the post button by its localized label, so the tap follows the app's string
		// resource.
		assertTrue(app.tapText(app.top().getString(R.string.post)));
	}
}
