package kr.fentevex.korusmessenger.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import kr.fentevex.korusmessenger.AppRunner;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.BandTabListActivity;
import kr.fentevex.korusmessenger.community.tab.detail.BandBoardDetailActivity;
import kr.fentevex.korusmessenger.newsfeed.like.NewsFeedLikeUserActivity;
import kr.fentevex.korusmessenger.stub.StubServer;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A band's screen: its board, posts, likes and the rest, from the COMMUNITY tab. */
@RunWith(RobolectricTestRunner.class)
public class BandScreenJobsTest {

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
	public void aBandOpensWithItsNameAndItsBoard() {
		openBand("user01", "korus1234", "device-user01", "Korus Hiking Club");
		assertTrue(app.visibleText().startsWith("Korus Hiking Club Board Notice Chat Calendar Poll Members Settings Lee Seoyeon"));
	}

	@Test
	public void aPostOnTheBoardIsLiked() {
		openBand("user02", "korus5678", "device-user02", "Korus Hiking Club");
		assertTrue(app.visibleText().contains("We meet at 9 am. 1 0"));
		app.tap(R.id.tablerow_band_footer_like_icon);
		assertTrue(app.runUntil(() -> app.visibleText().contains("We meet at 9 am. 2 0"), 10000));
	}

	@Test
	public void aPostsPageTakesAReplyAndALikeAndItsWriterDeletesIt() {
		openBand("user02", "korus5678", "device-user02", "Korus Hiking Club");
		app.tap(R.id.linear_band_footer_reply_icon);
		assertTrue(app.runUntilTop(BandBoardDetailActivity.class, 5000));
		app.type(R.id.chat_content, "I will bring lunch.");
		app.tap(R.id.post_button);
		assertTrue(app.runUntil(() -> app.visibleText().contains("I will bring lunch."), 10000));
		app.tap(R.id.reply_del);
		assertTrue(app.tapText(app.top().getString(R.string.delete)));
		assertTrue(app.runUntil(() -> !app.visibleText().contains("I will bring lunch."), 10000));
		app.tap(R.id.tablerow_band_footer_like_icon);
		assertTrue(app.runUntil(() -> app.visibleText().contains("We meet at 9 am. 2 0"), 10000));
		app.tap(R.id.layout_band_like_count_list);
		assertTrue(app.runUntilTop(NewsFeedLikeUserActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Kim Minjun") && app.visibleText().contains("Lee Seoyeon"), 10000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(BandBoardDetailActivity.class, 5000));
		app.tap(R.id.linear_right2);
		assertTrue(app.tapText(app.top().getString(R.string.delete)));
		assertTrue(app.tapText(app.top().getString(R.string.delete)));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> !app.visibleText().contains("Bukhansan"), 10000));
	}

	/** Logs in, opens the COMMUNITY tab and the band's row there. */
	private void openBand(String id, String password, String device, String band) {
		app = new AppRunner().logIn("Korus Co.", id, password, device);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		assertTrue(app.tapText(app.top().getString(R.string.activity_title_community).toUpperCase()));
		assertTrue(app.runUntil(() -> app.visibleText().contains(band), 10000));
		assertTrue(app.tapText(band));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Bukhansan"), 10000));
	}
}
