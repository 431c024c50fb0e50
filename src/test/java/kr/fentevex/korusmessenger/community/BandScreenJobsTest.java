/*
 * Drives the logged-in app through a band's screens under Robolectric. Each test logs in, opens
 * the COMMUNITY tab and a band's row, then taps and types and checks the visible text, toasts,
 * drawables and notifications. Actions by other users are made on the server through
 * ChatJobsTest.fromPhone. What another device receives is caught by an MQTT client subscribed to
 * that device's topic on the stub server. The helpers at the end are meant to be called in order:
 * openCommunity, then openBand or openSetting, then the tab helpers. The member field holds the
 * one client that disconnectMember closes after each test.
 */
package kr.fentevex.korusmessenger.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import kr.fentevex.korusmessenger.AppRunner;
import kr.fentevex.korusmessenger.JobsTest;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.tab.BandAlarmSettingActivity;
import kr.fentevex.korusmessenger.community.tab.BandMemberInviteActivity;
import kr.fentevex.korusmessenger.community.tab.BandSettingActivity;
import kr.fentevex.korusmessenger.community.tab.BandTabListActivity;
import kr.fentevex.korusmessenger.community.tab.setting.BandSettingModifyActivity;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.community.tab.detail.BandBoardDetailActivity;
import kr.fentevex.korusmessenger.community.tab.setting.BandSettingLeaderAppendActivity;
import kr.fentevex.korusmessenger.community.tab.setting.BandSettingLeaderDelegeteActivity;
import kr.fentevex.korusmessenger.community.tab.detail.BandNoticeDetailActivity;
import kr.fentevex.korusmessenger.community.tab.write.BandBoardModifyActivity;
import kr.fentevex.korusmessenger.community.tab.write.BandBoardWriteActivity;
import kr.fentevex.korusmessenger.newsfeed.like.NewsFeedLikeUserActivity;
import kr.fentevex.korusmessenger.map.DaumMapActivity;
import kr.fentevex.korusmessenger.messenger.ChatJobsTest;
import kr.fentevex.korusmessenger.msgbox.MessageBoxJobsTest;
import kr.fentevex.korusmessenger.notice.write.NoticeModifyActivity;
import kr.fentevex.korusmessenger.notice.write.NoticeWriteActivity;
import kr.fentevex.korusmessenger.stub.StubServer;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.thumnail.CustomGalleryAlbumActivity;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.wasabeef.richeditor.RichEditor;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A band's screen: its board, posts, likes and the rest, from the COMMUNITY tab. */
@RunWith(RobolectricTestRunner.class)
public class BandScreenJobsTest extends JobsTest {

	private MqttClient member;	// a member's device, listening to its pushes

	/**
	 * Runs after every test, failed ones too, so a test that stops early does not leave its
	 * connection to the stub server open.
	 */
	@After
	public void disconnectMember() throws Exception {
		// Null when the test never called pushesTo. A client that is already disconnected is
		// skipped.
		if (member != null && member.isConnected()) {
			member.disconnect();
		}
	}

	@Test
	public void aBandOpensWithItsNameAndItsBoard() throws Exception {
		// A fourth user asks to join B0001 before user01 logs in, so the request is already on the
		// server when the member list loads.
		ChatJobsTest.fromPhone("U0004", "device-user04", "/mobile/band/bandJoin", "bandCode", "B0001", "joinType", "join");
		openBand("user01", "korus1234", "device-user01", "Korus Hiking Club");
		// The band's title, its tab row and then the first post's writer come first in the visible
		// text, and startsWith pins that order.
		assertTrue(app.visibleText().startsWith("Korus Hiking Club Board Notice Chat Calendar Poll Members Settings Lee Seoyeon"));
		// a member sees who asks to join
		memberTab("Choi Yuna");
		// The message argument prints the whole screen text if the pending row is missing.
		assertTrue(app.visibleText(), app.visibleText().contains("Awaiting approval"));
	}

	@Test
	public void aPostOnTheBoardIsLiked() {
		openBand("user02", "korus5678", "device-user02", "Korus Hiking Club");
		// The seeded post starts with one like. Tapping the row's like icon must raise the count
		// to 2 once the server answers.
		assertTrue(app.visibleText().contains("We meet at 9 am. Like 1 Reply 0"));
		app.tap(R.id.tablerow_band_footer_like_icon);
		assertTrue(app.runUntil(() -> app.visibleText().contains("We meet at 9 am. Like 2 Reply 0"), 10000));
	}

	@Test
	public void aPostsPageTakesAReplyAndALikeAndItsWriterDeletesIt() {
		openBand("user02", "korus5678", "device-user02", "Korus Hiking Club");
		// The first post's reply icon opens its detail page, where the reply field and the like
		// footer live.
		app.tap(R.id.linear_band_footer_reply_icon);
		assertTrue(app.runUntilTop(BandBoardDetailActivity.class, 5000));
		app.type(R.id.chat_content, "I will bring lunch.");
		app.tap(R.id.post_button);
		// the typed text stays in the field until the reply is back in the list
		assertTrue(app.runUntil(() -> app.top().findViewById(R.id.reply_del) != null && app.visibleText().contains("I will bring lunch."), 10000));
		assertTrue(app.tapText(app.top().getString(R.string.delete)));	// the reply's word, then the dialog's
		assertTrue(app.tapText(app.top().getString(R.string.delete)));
		assertTrue(app.runUntil(() -> !app.visibleText().contains("I will bring lunch."), 10000));
		// The like footer on the detail page works as it does on the board, so the seeded like
		// plus this one gives 2.
		app.tap(R.id.tablerow_band_footer_like_icon);
		assertTrue(app.runUntil(() -> app.visibleText().contains("We meet at 9 am. Like 2 Reply 0"), 10000));
		// The like count opens the list of users who liked the post, and both likers must be in
		// it.
		app.tap(R.id.layout_band_like_count_list);
		assertTrue(app.runUntilTop(NewsFeedLikeUserActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Kim Minjun") && app.visibleText().contains("Lee Seoyeon"), 10000));
		// linear_left is the header's back control, used throughout to return to the previous
		// screen.
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(BandBoardDetailActivity.class, 5000));
		// linear_right2 opens the post's menu. The first delete tap picks the menu item and the
		// second confirms it in the dialog, as with the reply above.
		app.tap(R.id.linear_right2);
		assertTrue(app.tapText(app.top().getString(R.string.delete)));
		assertTrue(app.tapText(app.top().getString(R.string.delete)));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		// Bukhansan is the text openBand waits for by default, so its absence means the deleted
		// post has left the board.
		assertTrue(app.runUntil(() -> !app.visibleText().contains("Bukhansan"), 10000));
	}

	@Test
	public void aMembersReplyAndLikeReachThePostsWriter() throws Exception {
		openBand("user02", "korus5678", "device-user02", "Korus Hiking Club");
		// Called before the server-side reply so that the phone is listening when the resulting
		// push goes out.
		awaitListening("U0002", "device-user02");
		// Another user replies through the server's mobile endpoint, as their phone would. The
		// post's writer must then get a notification.
		ChatJobsTest.fromPhone("U0001", "device-user01", "/mobile/band/insertBandTalkReply", "tbtCode", "T0001", "leafContent", "Count me in.");
		assertTrue(notified("Kim Minjun replied to a post in Korus Hiking Club."));
		// the member's like, taken back and given again
		ChatJobsTest.fromPhone("U0001", "device-user01", "/mobile/band/insertBandTalkLike", "tbtCode", "T0001");
		ChatJobsTest.fromPhone("U0001", "device-user01", "/mobile/band/insertBandTalkLike", "tbtCode", "T0001");
		// notified accepts any notification posted so far, so the text must differ from the
		// reply's notification for this check to mean anything.
		assertTrue(notified("Kim Minjun likes a post in Korus Hiking Club."));
	}

	/**
	 * Polls the shadow NotificationManager for up to 15 seconds, until some posted notification's
	 * EXTRA_TEXT equals the text exactly. It returns false when time runs out, so callers wrap it
	 * in assertTrue.
	 */
	private boolean notified(String text) {
		NotificationManager notes = (NotificationManager) app.top().getSystemService(Context.NOTIFICATION_SERVICE);
		return app.runUntil(() -> shadowOf(notes).getAllNotifications().stream()
				.anyMatch(n -> text.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))), 15000);
	}

	@Test
	public void aPostIsWrittenForTheMembersAndChangedByItsWriter() throws Exception {
		// A separate MQTT client on the stub server's port plays the member's device. It
		// subscribes before the post is written so the push is not missed.
		MqttClient member = new MqttClient("tcp://127.0.0.1:" + StubServer.MQTT_PORT, "member-device", new MemoryPersistence());
		// A CopyOnWriteArrayList, because the MQTT callback thread adds to it while the test
		// thread streams over it.
		List<String> pushes = new CopyOnWriteArrayList<>();
		member.connect();
		member.subscribe("/U0001/device-user01", (topic, m) -> pushes.add(new String(m.getPayload(), StandardCharsets.UTF_8)));
		openBand("user02", "korus5678", "device-user02", "Korus Hiking Club");
		app.tap(R.id.img_band_write);
		assertTrue(app.runUntilTop(BandBoardWriteActivity.class, 5000));
		// Saving with an empty editor must only show the enter-details toast and stay on the
		// writer.
		app.tap(R.id.btn_right3);
		assertEquals(app.top().getString(R.string.please_enter_your_details), ShadowToast.getTextOfLatestToast());
		((RichEditor) app.top().findViewById(R.id.write_et_contents)).setHtml("Bring water.");
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Bring water. Like 0 Reply 0"), 10000));
		// The push to the member's topic must carry the boardNew type and the band code B0001.
		assertTrue(app.runUntil(() -> pushes.stream().anyMatch(p -> p.contains("\"boardNew\"") && p.contains("B0001")), 5000));
		// Disconnected here and not by the @After step, because this client is a local and not the
		// field.
		member.disconnect();

		app.tap(R.id.linear_band_footer_reply_icon);
		assertTrue(app.runUntilTop(BandBoardDetailActivity.class, 5000));
		app.tap(R.id.linear_right2);
		assertTrue(app.tapText(app.top().getString(R.string.modify)));
		assertTrue(app.runUntilTop(BandBoardModifyActivity.class, 5000));
		((RichEditor) app.top().findViewById(R.id.write_et_contents)).setHtml("Bring water and a hat.");
		// The changed post also gets a photo, which showsThePhoto must then find on the detail
		// page, 4 pixels wide.
		pickPhoto(app);
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(BandBoardDetailActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Bring water and a hat."), 10000));
		assertTrue(showsThePhoto(R.id.layout_band_basic_attch_picture));
	}

	@Test
	public void aPostWithAPhotoAndAPlaceShowsThemOnTheBoard() {
		openBand("user02", "korus5678", "device-user02", "Korus Hiking Club");
		app.tap(R.id.img_band_write);
		assertTrue(app.runUntilTop(BandBoardWriteActivity.class, 5000));
		pickPhoto(app);
		// The map button opens the place search. Picking a result returns to the writer with that
		// place attached, and the board then shows its address.
		app.tap(R.id.btn_map);
		assertTrue(app.runUntilTop(DaumMapActivity.class, 5000));
		app.type(R.id.edit_map_search, "korus");
		app.tap(R.id.btn_map_search);
		assertTrue(app.runUntil(() -> app.visibleText().contains("Korus Conference Center"), 10000));
		assertTrue(app.tapText("Korus Conference Center"));
		assertTrue(app.runUntilTop(BandBoardWriteActivity.class, 5000));
		((RichEditor) app.top().findViewById(R.id.write_et_contents)).setHtml("Photos from the hike.");
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 10000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Photos from the hike.") && app.visibleText().contains("19 Mugyo-ro, Jung-gu, Seoul"), 10000));
		assertTrue(showsThePhoto(R.id.layout_band_basic_attch_picture));
	}

	@Test
	public void aNoticeIsWrittenReadChangedAndDeleted() {
		openBand("user02", "korus5678", "device-user02", "Korus Hiking Club");
		app.tap(R.id.txt_tabtitle_notice);
		assertTrue(app.runUntil(() -> app.visibleText().contains("Trail rules"), 10000));
		app.tap(R.id.img_notice_add);
		assertTrue(app.runUntilTop(NoticeWriteActivity.class, 5000));
		// Saving with no title shows the enter-a-title toast and stays on the writer.
		app.tap(R.id.btn_right3);
		assertEquals(app.top().getString(R.string.please_enter_a_title), ShadowToast.getTextOfLatestToast());
		app.type(R.id.write_notice_write_title, "Meeting point");
		((RichEditor) app.top().findViewById(R.id.rich_editor_contents)).setHtml("Gate 2 at 9 am.");
		pickPhoto(app);
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Meeting point"), 10000));
		// Tapping the new notice's title opens its detail page, which shows the content and the
		// attached photo.
		assertTrue(app.tapText("Meeting point"));
		assertTrue(app.runUntilTop(BandNoticeDetailActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Gate 2 at 9 am."), 10000));
		assertTrue(showsThePhoto(R.id.attech_ivImage));
		// The notice's menu offers modify and delete as a post's menu does. Delete again takes two
		// taps, one for the menu item and one for the dialog.
		app.tap(R.id.linear_right2);
		assertTrue(app.tapText(app.top().getString(R.string.modify)));
		assertTrue(app.runUntilTop(NoticeModifyActivity.class, 5000));
		app.type(R.id.write_notice_write_title, "Meeting point moved");
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(BandNoticeDetailActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Meeting point moved"), 10000));
		app.tap(R.id.linear_right2);
		assertTrue(app.tapText(app.top().getString(R.string.delete)));
		assertTrue(app.tapText(app.top().getString(R.string.delete)));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		// Only the new notice goes. The seeded one stays in the list.
		assertTrue(app.runUntil(() -> !app.visibleText().contains("Meeting point") && app.visibleText().contains("Trail rules"), 10000));
	}

	@Test
	public void aLeaderMakesAMemberALeaderToo() {
		// openSetting waits for the cover edit row, so this only goes on if user02 has the
		// leader's tools in the hiking club.
		openSetting("user02", "korus5678", "device-user02");
		app.tap(R.id.btn_band_leader_add);
		assertTrue(app.runUntilTop(BandSettingLeaderAppendActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Kim Minjun"), 10000));
		// The member's row button picks them. btn_right3 then saves, and the dialog's
		// band_leader_add button confirms.
		memberButton("Kim Minjun").performClick();
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.band_leader_add)));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		// Reopening the picker shows the result: the member's button background is now the leader
		// drawable, read through the shadow's resource id.
		app.tap(R.id.btn_band_leader_add);
		assertTrue(app.runUntilTop(BandSettingLeaderAppendActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Kim Minjun"), 10000));
		assertEquals(R.drawable.community_member_leader, shadowOf(memberButton("Kim Minjun").getBackground()).getCreatedFromResId());
	}

	@Test
	public void aLeaderHandsTheBandOverAndLosesTheLeadersTools() {
		openSetting("user02", "korus5678", "device-user02");
		app.tap(R.id.btn_band_leader_edit);
		assertTrue(app.runUntilTop(BandSettingLeaderDelegeteActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Kim Minjun"), 10000));
		memberButton("Kim Minjun").performClick();
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.band_comunity_leader_delegate)));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		// After the handover the cover edit row, one of the leader's tools, must become GONE.
		assertTrue(app.runUntil(() -> app.top().findViewById(R.id.linear_band_cover_edit).getVisibility() == View.GONE, 10000));
	}

	@Test
	public void aLeaderTakesAMemberOutOfTheBand() {
		openBand("user02", "korus5678", "device-user02", "Korus Hiking Club");
		app.tap(R.id.txt_tabtitle_member);
		// getRefreshableView gives the inner ListView whose child rows rowButton scans.
		ListView members = ((PullToRefreshListView) app.top().findViewById(R.id.listview_band_member)).getRefreshableView();
		assertTrue(app.runUntil(() -> app.visibleText().contains("Kim Minjun"), 10000));
		rowButton(members, "Kim Minjun", R.id.btn_band_forced_withdrawal).performClick();
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		// The community_we_leave toast confirms the removal, and the member's row then leaves the
		// list.
		assertTrue(app.runUntil(() -> app.top().getString(R.string.community_we_leave).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(app.runUntil(() -> !app.visibleText().contains("Kim Minjun"), 10000));
	}

	@Test
	public void aLeaderAnswersRequestsAndInvitationsInTheMemberList() throws Exception {
		// Subscribed before logging in, so no push to user01's device is missed. The client stays
		// in the field for the @After step.
		List<String> pushes = pushesTo("/U0001/device-user01");
		// The Photo Walk board has no Bukhansan post, so the band's own name is the text waited
		// for.
		openBand("user02", "korus5678", "device-user02", "Photo Walk", "Photo Walk");
		ListView members = memberTab("Choi Yuna");
		// Rejecting removes the request row. Accepting turns the row into a member row with its
		// withdrawal button visible, and sends an accept push for B0013.
		rowButton(members, "Choi Yuna", R.id.btn_band_join_reject).performClick();
		assertTrue(app.runUntil(() -> !app.visibleText().contains("Choi Yuna"), 10000));
		rowButton(members, "Kim Minjun", R.id.btn_band_join_accept).performClick();
		assertTrue(app.runUntil(() -> rowButton(members, "Kim Minjun", R.id.btn_band_forced_withdrawal).getVisibility() == View.VISIBLE, 10000));
		assertTrue(app.runUntil(() -> pushes.stream().anyMatch(p -> p.contains("\"accept\"") && p.contains("B0013")), 5000));

		// the band's invitation to Kim Minjun, sent again and taken back
		app.tap(R.id.linear_left);
		// Back on the main screen the COMMUNITY tab is still shown, so the other band's name can
		// be tapped directly.
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		assertTrue(app.tapText("Sales Tennis"));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		// In Sales Tennis the member is still only invited, so their row has the resend and cancel
		// buttons.
		ListView invited = memberTab("Kim Minjun");
		rowButton(invited, "Kim Minjun", R.id.btn_band_re_request).performClick();
		assertTrue(app.runUntil(() -> app.top().getString(R.string.alarm_join_the_community_has_requested).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(app.runUntil(() -> pushes.stream().anyMatch(p -> p.contains("\"request\"") && p.contains("B0012")), 5000));
		rowButton(invited, "Kim Minjun", R.id.btn_band_request_cancel).performClick();
		assertTrue(app.runUntil(() -> !app.visibleText().contains("Kim Minjun"), 10000));
		// a person picked in the organisation chart is invited: the phone is told, the COMMUNITY tab shows the band
		pushes.clear();
		app.tap(R.id.img_band_member_add);
		assertTrue(app.runUntilTop(BandMemberInviteActivity.class, 5000));
		app.tap(R.id.btn_right3);
		// pickIn is given the department and then the person to pick from the organisation chart.
		pickIn("Mobile Development", "Kim Minjun");
		assertTrue(app.runUntilTop(BandMemberInviteActivity.class, 5000));
		assertTrue(app.runUntil(() -> pushes.stream().anyMatch(p -> p.contains("\"request\"") && p.contains("B0012")), 10000));
		// The app is closed and a new one logs in as the invitee. openCommunity's wait for Sales
		// Tennis is the check that the band now shows.
		app.close();
		openCommunity("user01", "korus1234", "device-user01", "Sales Tennis");
	}

	@Test
	public void theInvitedAndTheRefusedAreNotifiedOnTheirPhone() throws Exception {
		// user01 opens a band only so the app is running and listening. The invitation and the
		// rejection come from user02's phone through the server.
		openBand("user01", "korus1234", "device-user01", "Korus Hiking Club");
		awaitListening("U0001", "device-user01");
		ChatJobsTest.fromPhone("U0002", "device-user02", "/mobile/band/requestJoin", "bandCode", "B0012", "targetUids", "U0001");
		assertTrue(notified("Lee Seoyeon invited you to Sales Tennis."));
		ChatJobsTest.fromPhone("U0002", "device-user02", "/mobile/band/bandJoinReject", "bandCode", "B0013", "targetUids", "U0001");
		assertTrue(notified("Your request to join Photo Walk was declined."));
	}

	@Test
	public void theBandSettingScreenChangesTheBandAndItsLeaderDeletesIt() {
		// openSettingScreen starts BandSettingActivity directly with band B0011, under the name
		// the COMMUNITY tab shows for it.
		openCommunity("user01", "korus1234", "device-user01", "Mobile Lunch");
		openSettingScreen("Mobile Lunch");
		app.tap(R.id.btn_band_cover_edit);
		assertTrue(app.runUntilTop(BandSettingModifyActivity.class, 5000));
		// The modify screen shows the band's current description before the title is changed.
		assertTrue(app.visibleText().contains("Lunch on Fridays"));
		app.type(R.id.edit_band_title, "Friday lunch");
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(BandSettingActivity.class, 10000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		// The renamed band must replace the old name in the COMMUNITY grid.
		assertTrue(app.runUntil(() -> app.visibleText().contains("Friday lunch") && !app.visibleText().contains("Mobile Lunch"), 10000));

		openSettingScreen("Friday lunch");
		app.tap(R.id.btn_band_del);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 10000));
		// pullDown refreshes the band grid so that the deleted band leaves it.
		BandJobsTest.pullDown(app, app.top().findViewById(R.id.gridview_bandmain));
		assertTrue(app.runUntil(() -> !app.visibleText().contains("Friday lunch"), 10000));
	}

	@Test
	public void aMembersBandAlarmsAreKeptAndShownOnReturn() throws Exception {
		openBand("user01", "korus1234", "device-user01", "Korus Hiking Club");
		app.tap(R.id.txt_tabtitle_setting);
		// A fixed 2.5 second run lets the setting tab load before its alarm button is tapped.
		app.run(2500);
		app.tap(R.id.btn_band_alarm);
		assertTrue(app.runUntilTop(BandAlarmSettingActivity.class, 5000));
		// The new-post box starts ticked, drawn with checkbox_over.
		assertTrue(app.runUntil(() -> alarmBox(R.id.image_alarm_band_board_new) == R.drawable.checkbox_over, 10000));
		// One tap turns the new-post box off and another changes the sign box. Saving must then
		// show the registered toast.
		app.tap(R.id.layout_alarm_band_board_new);
		app.tap(R.id.layout_alarm_band_board_sign);
		assertTrue(app.tapText(app.top().getString(R.string.save)));
		assertTrue(app.runUntil(() -> app.top().getString(R.string.Notification_settings_are_registered).equals(ShadowToast.getTextOfLatestToast()), 10000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		app.tap(R.id.btn_band_alarm);
		assertTrue(app.runUntilTop(BandAlarmSettingActivity.class, 5000));
		// the server's switches are shown once the other boxes are ticked
		assertTrue(app.runUntil(() -> alarmBox(R.id.image_alarm_band_board_leaf) == R.drawable.checkbox_over, 10000));
		// The new-post box is still unticked after leaving and reopening, so the choice was
		// stored.
		assertEquals(R.drawable.checkbox_out, alarmBox(R.id.image_alarm_band_board_new));
		app.close();

		// the leader's next post reaches the member's device with its alarm off
		MqttClient member = new MqttClient("tcp://127.0.0.1:" + StubServer.MQTT_PORT, "member-device", new MemoryPersistence());
		List<String> pushes = new CopyOnWriteArrayList<>();
		member.connect();
		member.subscribe("/U0001/device-user01", (topic, m) -> pushes.add(new String(m.getPayload(), StandardCharsets.UTF_8)));
		openBand("user02", "korus5678", "device-user02", "Korus Hiking Club");
		app.tap(R.id.img_band_write);
		assertTrue(app.runUntilTop(BandBoardWriteActivity.class, 5000));
		((RichEditor) app.top().findViewById(R.id.write_et_contents)).setHtml("Bring water.");
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		// The push still arrives, but it carries alram set to N.
		assertTrue(app.runUntil(() -> pushes.stream().anyMatch(p -> p.contains("\"boardNew\"") && p.contains("\"alram\":\"N\"")), 10000));
		// so does the news of one who joins on the leader's invitation
		ChatJobsTest.fromPhone("U0002", "device-user02", "/mobile/band/requestJoin", "bandCode", "B0001", "targetUids", "U0004");
		// U0004 is invited first and then joins with joinType request. The join push to user01
		// must also carry alram N.
		ChatJobsTest.fromPhone("U0004", "device-user04", "/mobile/band/bandJoin", "bandCode", "B0001", "joinType", "request");
		assertTrue(app.runUntil(() -> pushes.stream().anyMatch(p -> p.contains("\"join\"") && p.contains("\"alram\":\"N\"")), 10000));
		member.disconnect();
	}

	/**
	 * Returns the resource id the view's background was created from, or 0 when it has none, so
	 * callers can compare it with drawable ids such as checkbox_over.
	 */
	private int alarmBox(int id) {
		Drawable box = app.top().findViewById(id).getBackground();
		return box == null ? 0 : shadowOf(box).getCreatedFromResId();
	}

	/** The leader's setting tab of the hiking club, once the leader's tools show. */
	private void openSetting(String id, String password, String device) {
		openBand(id, password, device, "Korus Hiking Club");
		app.tap(R.id.txt_tabtitle_setting);
		// Waits for the cover edit row, which aLeaderHandsTheBandOver expects to go GONE once
		// leadership is passed on.
		assertTrue(app.runUntil(() -> app.top().findViewById(R.id.linear_band_cover_edit).getVisibility() == View.VISIBLE, 10000));
	}

	/** The right-hand button of the member list's row that shows this name. */
	private View memberButton(String name) {
		// In the leader pickers the list's id is listview, and each row's right-hand button is
		// btn_friend_timeline.
		return rowButton(app.top().findViewById(R.id.listview), name, R.id.btn_friend_timeline);
	}

	/** The button with this id in the list's row that shows this name. */
	private View rowButton(ListView list, String name, int id) {
		// Only rows that are laid out as children are searched, so a name scrolled off screen is
		// reported as missing. The AssertionError then lists the visible text.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.contentEquals(((TextView) row.findViewById(R.id.friend_name)).getText())) {
				return row.findViewById(id);
			}
		}
		throw new AssertionError(name + " not in " + app.visibleText());
	}

	/** BandSettingActivity, which no screen of the app starts, as Android opens it with the band it reads; once the leader's tools show. */
	private void openSettingScreen(String name) {
		// The band code is fixed at B0011 whatever name is passed, so renaming and deleting always
		// act on that one band.
		BandListVo band = new BandListVo();
		band.setBAND_CODE("B0011");
		band.setBAND_NAME(name);
		app.top().startActivity(new Intent(app.top(), BandSettingActivity.class).putExtra("data", band));
		assertTrue(app.runUntilTop(BandSettingActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.top().findViewById(R.id.linear_band_cover_edit).getVisibility() == View.VISIBLE, 10000));
		// A further half second runs before the caller starts tapping.
		app.run(500);
	}

	/** On a writing screen: the photo button, the gallery, its one photo (MessageBoxJobsTest's 4 x 3 picture) picked. */
	static void pickPhoto(AppRunner app) {
		// Registers MessageBoxJobsTest.Photos under the media store authority, so the gallery
		// reads its picture from there.
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(MessageBoxJobsTest.Photos.class).create(media);
		// Kept so the helper can wait for whichever writing screen called it to come back on top.
		Class<? extends Activity> writer = app.top().getClass();
		app.tap(R.id.btn_photo);
		// The second entry of the newsfeed_pictures array is the choice that opens the gallery
		// album.
		assertTrue(app.tapText(app.top().getResources().getStringArray(R.array.newsfeed_pictures)[1]));
		assertTrue(app.runUntilTop(CustomGalleryAlbumActivity.class, 5000));
		GridView photos = app.top().findViewById(R.id.gridview_gallery_album);
		assertTrue(app.runUntil(() -> photos.getChildCount() > 0, 10000));
		// Clicks the first grid cell to select the photo. btn_right3 then confirms the selection.
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(writer, 5000));
		app.run(1000);	// the picked photo is read in after a while
	}

	/** Whether the picture with this id shows the uploaded photo, served back and decrypted: the 4 x 3 picture. */
	private boolean showsThePhoto(int id) {
		// Retried until the picture is a bitmap 4 pixels wide, the width of the gallery photo, so
		// a placeholder drawable does not count.
		return app.runUntil(() -> {
			ImageView picture = app.top().findViewById(id);	// its row may be laid out later
			return picture != null && picture.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 4;
		}, 10000);
	}

	/** The band's member list, once it shows this name. */
	private ListView memberTab(String name) {
		app.tap(R.id.txt_tabtitle_member);
		assertTrue(app.runUntil(() -> app.visibleText().contains(name), 10000));
		// Returns the inner ListView, so rowButton can find the buttons in its rows.
		return ((PullToRefreshListView) app.top().findViewById(R.id.listview_band_member)).getRefreshableView();
	}

	/** The pushes that reach this device topic from now on (and the last one kept there). */
	private List<String> pushesTo(String topic) throws Exception {
		// Built into the field rather than a local, so the @After step disconnects it.
		member = new MqttClient("tcp://127.0.0.1:" + StubServer.MQTT_PORT, "member-device", new MemoryPersistence());
		List<String> pushes = new CopyOnWriteArrayList<>();
		member.connect();
		member.subscribe(topic, (t, m) -> pushes.add(new String(m.getPayload(), StandardCharsets.UTF_8)));
		return pushes;
	}

	/** Logs in, opens the COMMUNITY tab and the band's row there, with its board read. */
	private void openBand(String id, String password, String device, String band) {
		// Bukhansan is text from the hiking club's seeded first post, so seeing it means the board
		// has loaded.
		openBand(id, password, device, band, "Bukhansan");
	}

	private void openBand(String id, String password, String device, String band, String shown) {
		openCommunity(id, password, device, band);
		assertTrue(app.tapText(band));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		// The wait for shown comes after BandTabListActivity is on top, because the board is read
		// after the screen opens.
		assertTrue(app.runUntil(() -> app.visibleText().contains(shown), 10000));
	}

	/** Logs in and opens the COMMUNITY tab, once it shows the band. */
	private void openCommunity(String id, String password, String device, String band) {
		// Each call makes a fresh AppRunner and replaces app. The tests that log in twice close
		// the first one before calling again.
		app = new AppRunner().logIn("Korus Co.", id, password, device);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		// The tab title is matched in upper case, the form the tab bar is searched for here.
		assertTrue(app.tapText(app.top().getString(R.string.activity_title_community).toUpperCase()));
		assertTrue(app.runUntil(() -> app.visibleText().contains(band), 10000));
	}
}
