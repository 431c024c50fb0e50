/*
 * Drives the messenger's chat screens end to end under Robolectric. Each test starts by logging an
 * account in through an AppRunner held in the inherited app field, then taps through the room
 * list, an open room and the screens behind them. It polls with runUntil for what those screens
 * should show. Other members act through fromPhone, which posts form requests to the local server
 * on StubServer.HTTP_PORT under their own uid and device header. The row, message, picture and
 * pictures helpers read only the ListView children currently laid out, so a row scrolled off
 * screen counts as absent.
 */
package kr.fentevex.korusmessenger.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.fentevex.korusmessenger.AppRunner;
import kr.fentevex.korusmessenger.JobsTest;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.audio.AudioView;
import kr.fentevex.korusmessenger.collect.CollectFileListActivity;
import kr.fentevex.korusmessenger.community.NewsFeedJobsTest;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.crop.CropImageMainActivity;
import kr.fentevex.korusmessenger.file.AttechFileListActivity;
import kr.fentevex.korusmessenger.messenger.chat.ChattingActivity;
import kr.fentevex.korusmessenger.messenger.chat.ChattingUserListActivity;
import kr.fentevex.korusmessenger.messenger.chat.ChattingView;
import kr.fentevex.korusmessenger.messenger.chat.color.ChattingRommNameActivity;
import kr.fentevex.korusmessenger.messenger.chat.color.ChattingRoomBackColorMainActivity;
import kr.fentevex.korusmessenger.messenger.chat.color.ChattingRoomColorActivity;
import kr.fentevex.korusmessenger.messenger.chat.color.ChattingRoomILustActivity;
import kr.fentevex.korusmessenger.messenger.tab.ChatFeedTabListActivity;
import kr.fentevex.korusmessenger.msgbox.MessageBoxJobsTest;
import kr.fentevex.korusmessenger.notice.write.NoticeWriteActivity;
import kr.fentevex.korusmessenger.service.MQTTService;
import kr.fentevex.korusmessenger.setting.SettingActivity;
import kr.fentevex.korusmessenger.stub.StubServer;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.thumnail.CustomGalleryAlbumActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.widget.PullToRefreshGridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import jp.wasabeef.richeditor.RichEditor;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The chat jobs, end to end: the app logged in as one member; the other members act from their own phones. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends JobsTest {

	@Test
	public void theRoomListShowsTheRoomsAndKeepsTheirAlarmFavouriteAndLeave() throws Exception {
		// The room list needs the logged-in account's rooms; row() returns null until the list's
		// adapter holds data beyond its headers and footers.
		openChatTab("user01", "korus1234", "device-user01");
		assertTrue(app.runUntil(() -> app.visibleText().contains("I will book the meeting room.") && row("Hello, welcome aboard.") != null, 10000));
		// The unread badge of the room whose last line is the welcome text must read exactly "1"
		// before any push arrives.
		TextView unread = row("Hello, welcome aboard.").findViewById(R.id.txt_user_unread_count);
		assertEquals("1", unread.getText().toString());
		// Waiting for the listener on U0001's device before any fromPhone call makes the pushes
		// sent next able to reach the running app.
		awaitListening("U0001", "device-user01");

		// while a room's menu or leave question is open, a new message moves another room to the top of the list
		assertTrue(app.longPressText("Project Korus"));
		// The long press opens the room's menu first, so this push, to room R0001, lands while the
		// menu is still up. It must reorder the list without closing the menu. The content goes
		// through AESEncryption because the app shows decrypted text.
		fromPhone("U0002", "device-user02", "/mobile/chat/chatEventSend", "mcrCode", "R0001", "mcrRoomType", "N",
				"mcdContent", AES128NewChiper.AESEncryption("Lunch at noon?"), "mobileCode", "1");
		// The pushed message must show as a row of its own while the menu stays open, which proves
		// the list redrew underneath it.
		assertTrue(app.runUntil(() -> row("Lunch at noon?") != null, 10000));
		// Turning the room's notification off from the menu that was opened before the list
		// changed must still act on the intended room.
		assertTrue(app.tapText(app.top().getString(R.string.activity_notification_settings)));
		// Both the toast and the muted-alarm icon on the room's row are required; the toast alone
		// would pass even if the row lost its state.
		assertTrue(app.runUntil(() -> app.top().getString(R.string.The_chat_room_notification_has_been_turned_off).equals(ShadowToast.getTextOfLatestToast())
				&& row("Project Korus").findViewById(R.id.imageview_amarm_type).getVisibility() == View.VISIBLE, 10000));

		// adding the favourite reloads the list from the server: the alarm stays off
		assertTrue(app.longPressText("Project Korus"));
		// Adding the favourite reloads the list from the server, so the alarm icon checked next
		// must survive that reload, not just a local redraw.
		assertTrue(app.tapText(app.top().getString(R.string.favorites_add)));
		// row() is checked for null before findViewById because, during the reload, the room's row
		// can briefly be missing.
		assertTrue(app.runUntil(() -> app.top().getString(R.string.profile_favorites_add).equals(ShadowToast.getTextOfLatestToast())
				&& row("Project Korus") != null && row("Project Korus").findViewById(R.id.linaer_chatroom_favorites).getVisibility() == View.VISIBLE
				&& row("Project Korus").findViewById(R.id.imageview_amarm_type).getVisibility() == View.VISIBLE, 10000));

		// A third long press opens the menu for the leave question.
		assertTrue(app.longPressText("Project Korus"));
		// The leave question stays open while the next push arrives, so the confirmation below
		// answers a dialog over a list that changed beneath it.
		assertTrue(app.tapText(app.top().getString(R.string.chatting_exit_the_room)));
		// This push goes to room R0002 with room type "Y", unlike the earlier R0001 push with type
		// "N", so a second room moves while the question is up.
		fromPhone("U0002", "device-user02", "/mobile/chat/chatEventSend", "mcrCode", "R0002", "mcrRoomType", "Y",
				"mcdContent", AES128NewChiper.AESEncryption("Agenda sent."), "mobileCode", "2");
		// The list must show the new line before confirming, so the leave acts on a list that has
		// already reordered.
		assertTrue(app.runUntil(() -> row("Agenda sent.") != null, 10000));
		// Confirming must remove the room that was long-pressed, not whichever room now sits at
		// that row position.
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		// The earlier pushed room stays and the left room is gone; matching by text rather than
		// position is what catches a leave applied to the wrong row.
		assertTrue(app.runUntil(() -> row("Lunch at noon?") != null && row("Project Korus") == null, 10000));
	}

	@Test
	public void anOpenRoomShowsItsHistoryAndTheUnreadMarksGoDownAsTheOthersRead() throws Exception {
		// openRoom logs in, waits for the push listener, then taps the room by its visible name.
		openRoom("user01", "korus1234", "device-user01", "Project Korus");
		// Both lines of the room's history must be on screen before their read marks are compared.
		assertTrue(app.runUntil(() -> app.visibleText().contains("The kick-off is on Monday.") && app.visibleText().contains("I will book the meeting room."), 10000));
		// The read-count text carries a leading space, so " 2" is compared rather than "2"; one's
		// own message uses msg_my_read_count.
		assertEquals(" 2", ((TextView) message("I will book the meeting room.").findViewById(R.id.msg_my_read_count)).getText().toString());
		// A message from another member uses msg_other_read_count, so each side of the
		// conversation is checked through its own view id.
		assertEquals(" 1", ((TextView) message("The kick-off is on Monday.").findViewById(R.id.msg_other_read_count)).getText().toString());

		// a burst of notes, which the server dates a second apart ahead of the clock; Park Jiho and Lee Seoyeon open
		// the room on their phones as soon as it holds them, and the room learns it at its next look at the members
		List<String> notes = Arrays.asList("Bring water", "Bring maps", "Bring snacks", "Bring hats", "Bring boots");
		// Each note is typed and posted with a 20 ms run between, so the five posts go out back to
		// back as a burst.
		for (String note : notes) {
			app.type(R.id.chat_content, note);
			app.tap(R.id.post_button);
			app.run(20);
		}
		// opens() fetches the room as U0003's device sees it; containsAll passes once all five
		// notes appear among the last 20 rows the server returns.
		assertTrue(app.runUntil(() -> opens("U0003", "device-user03", "R0002").containsAll(notes), 5000));
		// Once U0003's copy holds the burst, U0002's copy must already hold it too.
		assertTrue(opens("U0002", "device-user02", "R0002").containsAll(notes));
		// each note still shown loses its mark (a line with a new minute's time can push the first one up past the top)
		assertTrue(app.runUntil(() -> message(notes.get(notes.size() - 1)) != null && notes.stream().allMatch(note -> message(note) == null
				|| " ".equals(((TextView) message(note).findViewById(R.id.msg_my_read_count)).getText().toString())), 30000));
	}

	@Test
	public void aSentMessageShowsInTheOpenRoomsAndAMemberElsewhereGetsTheNotificationAndTheUnreadCount() throws Exception {
		// This test logs in as user02 on device-user02, so it receives what device-user01-tab
		// sends.
		openRoom("user02", "korus5678", "device-user02", "Project Korus");
		// The existing history must load first so the pushes below arrive into a room that is
		// already shown.
		assertTrue(app.runUntil(() -> message("The kick-off is on Monday.") != null, 10000));
		// Kim Minjun writes from his tablet: the push brings it into the open room
		fromPhone("U0001", "device-user01-tab", "/mobile/chat/chatEventSend", "mcrCode", "R0002", "mcrRoomType", "Y",
				"mcdContent", AES128NewChiper.AESEncryption("See you at ten."), "mobileCode", "1");
		// A push from a different device of another member must appear in the room without
		// reopening it.
		assertTrue(app.runUntil(() -> message("See you at ten.") != null, 10000));
		// a message that comes unencrypted shows as it was written
		fromPhone("U0001", "device-user01-tab", "/mobile/chat/chatEventSend", "mcrCode", "R0002", "mcrRoomType", "Y",
				"mcdContent", "AESOP fables", "mobileCode", "3");
		assertTrue(app.runUntil(() -> message("AESOP fables") != null, 10000));
		// Trailing line breaks are sent here, and the loop below checks the row shows the text
		// without them.
		fromPhone("U0001", "device-user01-tab", "/mobile/chat/chatEventSend", "mcrCode", "R0002", "mcrRoomType", "Y",
				"mcdContent", "Ok\n\n\n\n", "mobileCode", "3");
		// The chat list lives inside activity_chat_listview as its android.R.id.list child;
		// message() and the other helpers find it the same way.
		ListView talk = (ListView) app.top().findViewById(R.id.activity_chat_listview).findViewById(android.R.id.list);
		// setSelection is repeated on every poll because new rows may land after the first scroll
		// and push the target back off screen.
		assertTrue(app.runUntil(() -> {
			talk.setSelection(talk.getCount() - 1);	// scrolled to the end
			return message("Ok") != null;	// the row shows text without its line breaks
		}, 10000));

		// One's own message typed and posted must show in the open room.
		app.type(R.id.chat_content, "Great thanks");
		app.tap(R.id.post_button);
		assertTrue(app.runUntil(() -> message("Great thanks") != null, 5000));

		// Back to the room list, whose row for the room should now show the message just sent as
		// its last line.
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> row("Great thanks") != null, 10000));
		// The settings screen keeps the user outside any room, so the next push must become a
		// system notification instead of a room line.
		app.tap(R.id.imagebutton_menu_setting);
		assertTrue(app.runUntilTop(SettingActivity.class, 5000));
		fromPhone("U0001", "device-user01-tab", "/mobile/chat/chatEventSend", "mcrCode", "R0002", "mcrRoomType", "Y",
				"mcdContent", AES128NewChiper.AESEncryption("Are you coming?"), "mobileCode", "2");
		// The NotificationManager is read from the top activity so its shadow lists what the app
		// posted.
		NotificationManager notifications = (NotificationManager) app.top().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's content text joins the sender's display name and the room name with "
		// - ".
		assertTrue(app.runUntil(() -> shadowOf(notifications).getAllNotifications().stream()
				.anyMatch(n -> "Kim Minjun - Project Korus".equals(shadowOf(n).getContentText().toString())), 10000));
		// Back on the room list the pushed message must show with an unread count of "1", since it
		// arrived while the room was closed.
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> row("Are you coming?") != null
				&& "1".equals(((TextView) row("Are you coming?").findViewById(R.id.txt_user_unread_count)).getText().toString()), 10000));
	}

	@Test
	public void aDeletedMessageIsGoneFromTheRoomOnBothSides() throws Exception {
		// Logs in as user01 and opens the room that the other member will also edit below.
		openRoom("user01", "korus1234", "device-user01", "Project Korus");
		assertTrue(app.runUntil(() -> message("I will book the meeting room.") != null, 10000));
		// two messages in the same second, of which the second is deleted
		app.runUntil(() -> System.currentTimeMillis() % 1000 < 300, 2000);
		app.type(R.id.chat_content, "Parking at gate two");
		app.tap(R.id.post_button);
		app.type(R.id.chat_content, "Parking at gate three");
		app.tap(R.id.post_button);
		assertTrue(app.runUntil(() -> message("Parking at gate two") != null && message("Parking at gate three") != null, 5000));
		// The response body is kept, because the mcdRegDate it returns identifies this message for
		// the delete sent later from the same member.
		String sent = fromPhone("U0002", "device-user02", "/mobile/chat/chatEventSend", "mcrCode", "R0002", "mcrRoomType", "Y",
				"mcdContent", AES128NewChiper.AESEncryption("Which room?"), "mobileCode", "3");
		assertTrue(app.runUntil(() -> message("Which room?") != null, 10000));
		// CHAT_INFO.mcdRegDate is the server's timestamp for the message; chatEventDelete below
		// sends it back together with mcrCode and mcdDataType.
		String date = JsonParser.parseString(sent).getAsJsonObject().getAsJsonObject("CHAT_INFO").get("mcdRegDate").getAsString();

		// one listener on this phone, Kim Minjun's tablet and Lee Seoyeon's phone, which the server tells in this order, if at all
		List<String> told = new CopyOnWriteArrayList<>();
		// The listener records a topic only when its payload contains the quoted key "chatDelete",
		// so other pushes on the same topics are ignored.
		IMqttMessageListener delete = (topic, m) -> {
			if (new String(m.getPayload(), StandardCharsets.UTF_8).contains("\"chatDelete\"")) told.add(topic);
		};
		// A separate MQTT client on the server's MQTT_PORT, with in-memory persistence, watches
		// the delete fan out to three device topics.
		MqttClient listener = new MqttClient("tcp://127.0.0.1:" + StubServer.MQTT_PORT, "listener", new MemoryPersistence());
		listener.connect();
		// One listener instance serves all three topics, each named "/uid/device", so told records
		// the order in which the server reached them.
		listener.subscribe(new String[] {"/U0001/device-user01", "/U0001/device-user01-tab", "/U0002/device-user02"}, new IMqttMessageListener[] {delete, delete, delete});
		// Long-pressing the second of the two same-second lines opens its menu; the line count is
		// taken before the delete to detect its removal later.
		assertTrue(app.longPressText("Parking at gate three"));
		ListView list = app.top().findViewById(R.id.activity_chat_listview).findViewById(android.R.id.list);
		// lines is the adapter count, headers included, before the delete; a change to it shows
		// the line has gone.
		int lines = list.getAdapter().getCount();
		assertTrue(app.tapText(app.top().getString(R.string.array_detailfeedmore_delete)));
		// Delete, and the screen's thread runs only till the question is out: the answer waits there till Lee Seoyeon
		// is told, and till a push of the delete to this phone, if one came, took the line
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running tasks one by one rather than through runUntil keeps the main thread from running
		// ahead of the delete's answer.
		for (int task = 0; task < 50 && !app.visibleText().contains(app.top().getString(R.string.loading)); task++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The loop sleeps in 15 ms steps, for at most 10 s, while U0002's device has not been
		// told, or while this device was told and the list still has its old count. For example,
		// if U0002 is told and this device never is, the loop ends at once.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && (!told.contains("/U0002/device-user02")
				|| told.contains("/U0001/device-user01") && list.getAdapter().getCount() == lines); ) {
			Thread.sleep(15);
		}
		// Both the other member's phone and the sender's own tablet must have been told of the
		// delete.
		assertTrue(told.contains("/U0002/device-user02") && told.contains("/U0001/device-user01-tab"));
		listener.disconnect();
		// The deleted line must go and the loading text must clear, while the other member's
		// message stays.
		assertTrue(app.runUntil(() -> message("Parking at gate three") == null && !app.visibleText().contains(app.top().getString(R.string.loading)), 10000));
		assertTrue(message("Which room?") != null);
		// Lee Seoyeon deletes hers on her phone: the push takes it out of the open room
		fromPhone("U0002", "device-user02", "/mobile/chat/chatEventDelete", "mcrCode", "R0002", "mcdDataType", "N", "mcdRegDate", date);
		// The push of that delete must take the line out of the open room, while an older line of
		// the room stays.
		assertTrue(app.runUntil(() -> message("Which room?") == null, 10000));
		assertTrue(app.visibleText().contains("I will book the meeting room."));

		// the room opened again, and on the other side: the first of the two stays
		app.tap(R.id.linear_left);
		// Tapping the room is part of the runUntil condition, so it is retried until the list is
		// on top and shows the room.
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingTabListActivity && row("Project Korus") != null && app.tapText("Project Korus"), 10000));
		// Reopening reloads the history from the server; the first of the same-second pair must
		// still be there and the deleted one absent.
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingActivity && message("Parking at gate two") != null, 10000));
		assertTrue(message("Parking at gate three") == null);
		// Closing the app lets the next openRoom log in as the other member and check the
		// deletions from that side.
		app.close();
		openRoom("user02", "korus5678", "device-user02", "Project Korus");
		assertTrue(app.runUntil(() -> message("Parking at gate two") != null, 10000));
		assertTrue(message("Parking at gate three") == null && message("Which room?") == null);
	}

	@Test
	public void aNewChatOpensItsRoomAndAOneToOneRoomThatExistsIsTheOneOpened() {
		// The new-chat button picks a person from the organisation tree by department.
		openChatTab("user01", "korus1234", "device-user01");
		pick("Mobile Development", "Choi Yuna");
		// Picking someone with no one-to-one room opens a fresh room titled with that person's
		// name.
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingActivity && app.visibleText().contains("Choi Yuna"), 10000));
		// The room must receive a message, so the room list below can show it as that room's last
		// line.
		app.type(R.id.chat_content, "Welcome to the team");
		app.tap(R.id.post_button);
		app.tap(R.id.linear_left);
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingTabListActivity && row("Welcome to the team") != null, 10000));

		// Picking a person who already has a one-to-one room must open that room, which the
		// welcome message in its history proves.
		pick("Sales", "Lee Seoyeon");
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingActivity && message("Hello, welcome aboard.") != null, 10000));
	}

	@Test
	public void theMembersShowAndAnInvitedPersonJoinsTheRoom() throws Exception {
		openRoom("user01", "korus1234", "device-user01", "Project Korus");
		assertTrue(app.runUntil(() -> message("I will book the meeting room.") != null, 10000));
		// linear_right2 opens the members' screen, which must list the room's other members.
		app.tap(R.id.linear_right2);
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingUserListActivity
				&& app.visibleText().contains("Lee Seoyeon") && app.visibleText().contains("Park Jiho"), 10000));
		// The add button leads to the organisation picker; pickIn checks the person without going
		// through the CHAT tab's new-chat button.
		app.tap(R.id.btn_chat_talk_add);
		pickIn("Mobile Development", "Choi Yuna");
		// Inviting returns to the room, which must show the system line naming who invited whom.
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingActivity && message("Kim Minjun invited Choi Yuna.") != null, 10000));
		app.tap(R.id.linear_right2);
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingUserListActivity, 5000));
		// The members list may be longer than the screen, so it is scrolled to its last row on
		// each poll before looking for the new member.
		ListView members = app.top().findViewById(R.id.chat_userinfo_listview);
		assertTrue(app.runUntil(() -> {
			members.setSelection(members.getCount() - 1);	// scrolled to the end
			return app.visibleText().contains("Choi Yuna");
		}, 10000));
		// a while later, back in the room: the app is still in front (the members' screen under the picker closed stopped),
		// its push connection with it
		app.run(1000);
		// chatromm_info_layout leads from the members' screen back into the room.
		app.tap(R.id.chatromm_info_layout);
		assertTrue(app.runUntilTop(ChattingActivity.class, 5000));
		app.run(1000);
		// The MQTT service must still be running after the members' screen and picker closed, so
		// pushes keep coming.
		assertTrue(app.services().stream().anyMatch(s -> s instanceof MQTTService));
	}

	@Test
	public void aRoomsNewNameShowsInTheListAndItsTitleAndAnEmptyNameIsAskedFor() {
		// The room's menu is reached from a long press on its row in the room list.
		openChatTab("user01", "korus1234", "device-user01");
		assertTrue(app.runUntil(() -> row("Project Korus") != null, 10000));
		assertTrue(app.longPressText("Project Korus"));
		assertTrue(app.tapText(app.top().getString(R.string.Change_chat_room_name)));
		assertTrue(app.runUntilTop(ChattingRommNameActivity.class, 5000));
		// An empty name must be refused with a toast before anything goes to the server.
		app.type(R.id.edit_mcrName, "");
		app.tap(R.id.btn_save_mcrName);
		assertEquals(app.top().getString(R.string.Please_enter_a_chat_room_name), ShadowToast.getTextOfLatestToast());

		// A real name is saved and confirmed; the list and the room's title must then both show
		// it.
		app.type(R.id.edit_mcrName, "Korus Launch");
		app.tap(R.id.btn_save_mcrName);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		// The list must show the new name in the room's row after the save.
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingTabListActivity && row("Korus Launch") != null, 10000));
		assertTrue(app.tapText("Korus Launch"));
		// topTitleSubject in the reopened room must show the new name, while the history still
		// loads under it.
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingActivity && message("I will book the meeting room.") != null
				&& "Korus Launch".contentEquals(((TextView) app.top().findViewById(R.id.topTitleSubject)).getText()), 10000));
	}

	@Test
	public void myMessagesAreClearedFromTheRoomAndItsMakerDeletesIt() throws Exception {
		openRoom("user01", "korus1234", "device-user01", "Project Korus");
		// openRoomSettings waits for the history, so the deletes below act on a fully loaded room.
		openRoomSettings();
		app.tap(R.id.layout_my_chat_delete);
		// Clearing one's own messages leaves the other member's line and removes only the
		// logged-in account's line.
		assertTrue(app.tapText(app.top().getString(R.string.Delete_message)));
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingActivity && message("The kick-off is on Monday.") != null
				&& message("I will book the meeting room.") == null, 10000));

		openRoomSettings();
		// The delete-room item is waited for as visible, since the screen shows it only after
		// loading the room's details.
		assertTrue(app.runUntil(() -> app.top().findViewById(R.id.layout_chatroom_delete).getVisibility() == View.VISIBLE, 10000));
		app.tap(R.id.layout_chatroom_delete);
		assertTrue(app.tapText(app.top().getString(R.string.Delete_chat_room)));
		// After the delete the list shows the other rooms but not this one.
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingTabListActivity && row("Hello, welcome aboard.") != null
				&& row("Project Korus") == null, 10000));
	}

	@Test
	public void aBackgroundColourAndThenAnIllustrationApplyToTheRoom() throws Exception {
		openRoom("user01", "korus1234", "device-user01", "Project Korus");
		openRoomSettings();
		// linear_chattroom_color opens the colour grid from the room's background screen.
		app.tap(R.id.linear_chattroom_color);
		assertTrue(app.runUntilTop(ChattingRoomColorActivity.class, 5000));
		GridView colours = app.top().findViewById(R.id.gridview_chatcolor);
		// performItemClick on cell 13 needs that child to be laid out; the id argument passed is
		// the position again.
		colours.performItemClick(colours.getChildAt(13), 13, 13);
		app.tap(R.id.btn_right3);
		// The room's parent_layout background must become a ColorDrawable of exactly 0xFF27314D,
		// the value expected for cell 13.
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingActivity
				&& app.top().findViewById(R.id.parent_layout).getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) app.top().findViewById(R.id.parent_layout).getBackground()).getColor() == 0xFF27314D, 10000));

		openRoomSettings();
		app.tap(R.id.linear_chattroom_illust);
		assertTrue(app.runUntilTop(ChattingRoomILustActivity.class, 5000));
		GridView pictures = app.top().findViewById(R.id.gridview_chatilust);
		// Cell at position 6, the seventh picture, is expected to give the room the ilust07
		// drawable.
		pictures.performItemClick(pictures.getChildAt(6), 6, 6);
		app.tap(R.id.btn_right3);
		// getCreatedFromResId from the drawable's shadow identifies which resource the background
		// was made from.
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingActivity
				&& shadowOf(app.top().findViewById(R.id.parent_layout).getBackground()).getCreatedFromResId() == R.drawable.ilust07, 10000));
	}

	/** The open room's menu, then its settings. */
	private void openRoomSettings() {
		// Waiting for a known history line makes sure the room has loaded before its menu is
		// opened.
		assertTrue(app.runUntil(() -> message("The kick-off is on Monday.") != null, 10000));
		// From the room, linear_right2 opens the members' screen, and btn_chat_talk_color opens
		// the background settings from there.
		app.tap(R.id.linear_right2);
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingUserListActivity && app.visibleText().contains("Park Jiho"), 10000));
		app.tap(R.id.btn_chat_talk_color);
		assertTrue(app.runUntilTop(ChattingRoomBackColorMainActivity.class, 5000));
	}

	@Test
	public void anEmoticonFromThePanelShowsAsItsPictureOnBothSides() throws Exception {
		openChatTab("user01", "korus1234", "device-user01");
		// the panel takes the soft keyboard's height, which a device measures and the host has none of
		ComPreference.getInstance().setConfigValue("keyboard_height", 150);
		assertTrue(app.runUntil(() -> row("Project Korus") != null && app.tapText("Project Korus"), 10000));
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingActivity && message("I will book the meeting room.") != null, 10000));
		app.tap(R.id.emoticons_button);
		// The emoticon panel is a popup window, read from the application's latest popup rather
		// than from the activity.
		View panel = shadowOf(app.top().getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(app.runUntil(() -> panel.findViewById(R.id.item) != null, 5000));
		// Clicking the first item puts its emoticon in the input, and posting sends it.
		assertTrue(panel.findViewById(R.id.item).performClick());
		app.tap(R.id.post_button);
		// One's own message shows through user_content; exactly one ImageSpan there means the
		// emoticon shows as a picture.
		assertTrue(app.runUntil(() -> pictures(R.id.user_content) == 1, 10000));
		// Lee Seoyeon answers with one from her phone's panel
		awaitListening("U0001", "device-user01");
		// The other member sends the same kind of IMG tag markup, encrypted, as the app writes for
		// an emoticon.
		fromPhone("U0002", "device-user02", "/mobile/chat/chatEventSend", "mcrCode", "R0002", "mcrRoomType", "Y",
				"mcdContent", AES128NewChiper.AESEncryption("<IMG kind=\"(\ud558\ud558)\">"), "mobileCode", "4");
		// A received message shows through text_content, and its tag must become one picture with
		// no raw markup left on screen.
		assertTrue(app.runUntil(() -> pictures(R.id.text_content) == 1, 10000));
		assertTrue(!app.visibleText().contains("IMG"));
	}

	/** The pictures in the messages of the open room that show in the text views with this id. */
	private int pictures(int textId) {
		// Only laid-out children are counted, so rows off screen add nothing.
		ListView list = app.top().findViewById(R.id.activity_chat_listview).findViewById(android.R.id.list);
		int pictures = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(textId);
			// A row's text view counts only when shown and holding Spanned text; plain strings
			// have no image spans.
			if (text != null && text.isShown() && text.getText() instanceof Spanned) {
				// Each ImageSpan over the whole text is one picture; a row with two emoticons adds
				// 2.
				pictures += ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length;
			}
		}
		return pictures;
	}

	@Test
	public void theRoomsNoticeShowsInItsBarUntilTheMemberClosesIt() throws Exception {
		openRoom("user01", "korus1234", "device-user01", "Project Korus");
		// The notice bar is read by id and must show the title of the room's current notice.
		TextView bar = app.top().findViewById(R.id.txt_notice_top_position);
		assertTrue(app.runUntil(() -> bar.isShown() && "Kick-off agenda".contentEquals(bar.getText()), 10000));
		// linear_notice_down expands the bar to show the notice's body.
		app.tap(R.id.linear_notice_down);
		assertTrue(app.runUntil(() -> app.visibleText().contains("Goals roles and the first milestone"), 5000));
		// layout_notice_check closes the notice for this member, and the bar must hide.
		app.tap(R.id.layout_notice_check);
		assertTrue(app.runUntil(() -> !bar.isShown(), 10000));

		app.tap(R.id.linear_left);
		// Two seconds let the room list reload before its rows are read.
		app.run(2000);	// the list reloads
		assertTrue(app.runUntil(() -> row("Project Korus") != null, 10000));
		assertTrue(app.tapText("Project Korus"));
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingActivity && message("I will book the meeting room.") != null, 10000));
		// Reopening the room must keep the closed notice hidden, so the check is stored beyond the
		// screen.
		assertTrue(!app.top().findViewById(R.id.txt_notice_top_position).isShown());
	}

	@Test
	public void aNoticeWrittenInTheRoomsFeedListsThereAndShowsInTheRoomsBar() throws Exception {
		openRoom("user01", "korus1234", "device-user01", "Project Korus");
		assertTrue(app.runUntil(() -> message("I will book the meeting room.") != null, 10000));
		app.tap(R.id.linear_right2);
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingUserListActivity && app.visibleText().contains("Park Jiho"), 10000));
		// The notice icon on the members' screen opens the notice editor for this room's feed.
		app.tap(R.id.img_chat_feed_notice);
		assertTrue(app.runUntilTop(NoticeWriteActivity.class, 5000));
		app.type(R.id.write_notice_write_title, "Launch checklist");
		((RichEditor) app.top().findViewById(R.id.rich_editor_contents)).setHtml("Tests green by Friday.");
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		// After saving, the room's feed list shows the new notice next to the older one.
		assertTrue(app.runUntil(() -> app.top() instanceof ChatFeedTabListActivity && app.visibleText().contains("Launch checklist")
				&& app.visibleText().contains("Kick-off agenda"), 10000));
		// Going back returns to the members' screen, and chatromm_info_layout leads back into the
		// room.
		app.top().onBackPressed();
		assertTrue(app.runUntilTop(ChattingUserListActivity.class, 5000));
		app.tap(R.id.chatromm_info_layout);
		assertTrue(app.runUntilTop(ChattingActivity.class, 5000));
		// The bar is checked on a fresh open, since that is when the room loads its latest notice.
		app.tap(R.id.linear_left);	// the room shows its latest notice when it opens again
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingTabListActivity && row("Project Korus") != null && app.tapText("Project Korus"), 10000));
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingActivity && app.top().findViewById(R.id.txt_notice_top_position).isShown()
				&& "Launch checklist".contentEquals(((TextView) app.top().findViewById(R.id.txt_notice_top_position)).getText()), 10000));
	}

	@Test
	public void aLinkTypedInAMessageShowsThePreviewOfItsPageOnBothSides() throws Exception {
		openRoom("user01", "korus1234", "device-user01", "Project Korus");
		assertTrue(app.runUntil(() -> message("I will book the meeting room.") != null, 10000));
		// The link points at a page on the local HTTP server, so the preview's title, description
		// and image come from there.
		String text = "The trail for Saturday? http://127.0.0.1:" + StubServer.HTTP_PORT + "/pages/hiking-trail";
		app.type(R.id.chat_content, text);
		app.tap(R.id.post_button);
		// The sender's own row must show the preview; 15 s allow for fetching the page and its
		// picture.
		assertTrue(app.runUntil(() -> showsThePreview(message(text)), 15000));
		app.close();

		openRoom("user02", "korus5678", "device-user02", "Project Korus");
		// The other member's copy of the same message must show the same preview.
		assertTrue(app.runUntil(() -> showsThePreview(message(text)), 15000));
	}

	/** The row shows the preview of the hiking trail's page: its title, description and 120 pixels wide picture. */
	private static boolean showsThePreview(View row) {
		// The row must hold all three parts; a null row fails at once, before any view lookup.
		return row != null && "Bukhansan trail guide".contentEquals(((TextView) row.findViewById(R.id.url_post_title)).getText())
				&& "Routes, times and what to bring for the Saturday hike.".contentEquals(((TextView) row.findViewById(R.id.url_post_description)).getText())
				&& ((ImageView) row.findViewById(R.id.url_post_image)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) row.findViewById(R.id.url_post_image)).getDrawable()).getBitmap().getWidth() == 120;
	}

	@Test
	public void aPhotoFromTheGalleryGoesEncryptedShowsOnBothSidesAndOpens() throws Exception {
		openRoom("user01", "korus1234", "device-user01", "Project Korus");
		assertTrue(app.runUntil(() -> message("I will book the meeting room.") != null, 10000));
		// The photo goes out through the attach panel, gallery and crop screens.
		sendAGalleryPhoto(app);
		// the picture as the stand-in keeps it, encrypted, and as the room shows it, decrypted
		assertTrue(app.runUntil(() -> app.top() instanceof ChattingActivity && picture(app.top(), R.id.send_user_attech_image) == 4, 10000));
		app.close();

		openRoom("user02", "korus5678", "device-user02", "Project Korus");
		// The receiver sees the same picture through recv_user_attech_image.
		assertTrue(app.runUntil(() -> picture(app.top(), R.id.recv_user_attech_image) == 4, 10000));
		// Tapping the received picture must open it full size.
		opensThePicture(app);
	}

	/** The photo of the phone's media store picked from the open chat's attach panel and its gallery, cropped and sent. */
	public static void sendAGalleryPhoto(AppRunner app) throws Exception {
		// A content provider is registered under MediaStore.AUTHORITY, so the gallery's queries to
		// the media store reach MessageBoxJobsTest.Photos.
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(MessageBoxJobsTest.Photos.class).create(media);
		// The resolver's shadow returns the bytes of the PNG file on disk when the external image
		// with ID 7 is opened.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7), new FileInputStream("stubs/server/files/F0001.png"));
		// The chat screen's class is kept, so the end of the flow can wait for the same kind of
		// screen, whether room or band chat.
		Class<?> chat = app.top().getClass();
		app.tap(R.id.add_file_button);
		View panel = shadowOf(app.top().getApplication()).getLatestPopupWindow().getContentView();
		// The photo item is clicked again on each poll, because the first click only asks for the
		// permission and does not show the full-search layout.
		assertTrue(app.runUntil(() -> {	// the first tap asks for the photos permission
			((View) found(panel, app.top().getString(R.string.photo)).getParent()).performClick();
			app.run(200);
			return app.top().findViewById(R.id.layout_image_full_search).isShown();
		}, 5000));
		app.tap(R.id.layout_image_full_search);
		assertTrue(app.runUntilTop(CustomGalleryAlbumActivity.class, 5000));
		GridView photos = app.top().findViewById(R.id.gridview_gallery_album);
		assertTrue(app.runUntil(() -> photos.getChildCount() > 0, 10000));
		// The first photo in the album grid is picked, then the next button leads to cropping.
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(CropImageMainActivity.class, 5000));
		// Confirming the crop sends the picture and returns to the chat screen that started the
		// flow.
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntil(() -> chat.isInstance(app.top()), 5000));
	}

	/** The last row of the open chat shows its picture, tapped: ImageViewActivity shows it. */
	public static void opensThePicture(AppRunner app) {
		ListView list = app.top().findViewById(R.id.activity_chat_listview).findViewById(android.R.id.list);
		// The last laid-out row is taken to be the received picture, so the picture must be the
		// newest message on screen.
		View row = list.getChildAt(list.getChildCount() - 1);
		assertTrue(row.findViewById(R.id.recv_user_attech_image).performClick());
		showsThePicture(app);
	}

	@Test
	public void theRoomsVoicePanelLetsGoOfTheMicrophoneAndThePlayerWhenItOrTheRoomCloses() throws Exception {
		openRoom("user01", "korus1234", "device-user01", "Project Korus");
		// recordInTheVoicePanel returns the recorder read by reflection from the panel's private
		// field named recorder.
		MediaRecorder recorder = recordInTheVoicePanel();
		// Closing the panel mid-recording must release the recorder, which its shadow reports as
		// STATE_RELEASED.
		app.tap(R.id.layout_back_image);	// the panel closes while it records
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

		recorder = recordInTheVoicePanel();
		// The recorder's output path is where the panel will play from, so bytes are written there
		// by hand.
		String path = shadowOf(recorder).getOutputPath();
		Files.write(new File(path).toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});	// what a device's recorder writes
		// Tapping record again stops it, leaving the file for playback.
		app.tap(R.id.btn_audio_record);
		// The registered media info gives the file 3000 ms of duration and no preparation delay,
		// so playback starts straight away.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
		app.tap(R.id.btn_audio_play);
		// The player is read by reflection from the panel's field named player; renaming that
		// field breaks this test at run time, not at compile time.
		MediaPlayer player = (MediaPlayer) ReflectionHelpers.getField(voicePanel(), "player");
		assertTrue(player.isPlaying());
		// Recording again while playing, then leaving the room, checks that both the recorder and
		// the player are let go.
		app.tap(R.id.btn_audio_record);
		recorder = (MediaRecorder) ReflectionHelpers.getField(voicePanel(), "recorder");
		app.tap(R.id.linear_left);	// the room closes while it plays and records
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		// The player's shadow must be in END, the state a released player reaches.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void aBandChatsVoicePanelLetsGoOfTheMicrophoneWhenTheBandCloses() {
		// The band chat is reached through the news feed rather than the room list, so login is
		// done directly instead of through openChatTab.
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01");
		NewsFeedJobsTest.openBandChat(app);
		MediaRecorder recorder = recordInTheVoicePanel();
		// Leaving the band chat must release its recorder, as leaving a room does.
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
	}

	/** The open room's or band chat's attach panel, its voice item, then the record button: the recorder that records. */
	private MediaRecorder recordInTheVoicePanel() {
		app.tap(R.id.add_file_button);
		View panel = shadowOf(app.top().getApplication()).getLatestPopupWindow().getContentView();
		((View) found(panel, app.top().getString(R.string.activity_attach_voice)).getParent()).performClick();
		app.tap(R.id.btn_audio_record);
		// The record button's text changes to "Stop" while recording, which confirms it started.
		assertTrue(app.visibleText().contains("Stop"));
		return (MediaRecorder) ReflectionHelpers.getField(voicePanel(), "recorder");
	}

	private AudioView voicePanel() {
		// A room screen holds the chat view itself; a band screen holds it in its mBandChat field.
		// Both are read by reflection, with mView reached the same way.
		Object chat = app.top() instanceof ChattingActivity ? app.top() : ReflectionHelpers.getField(app.top(), "mBandChat");
		return ((ChattingView) ReflectionHelpers.getField(chat, "mView")).mAudioView;
	}

	@Test
	public void theRoomsFilesListFromTheMembersScreenAndOpen() throws Exception {
		openRoom("user01", "korus1234", "device-user01", "Project Korus");
		assertTrue(app.runUntil(() -> message("I will book the meeting room.") != null, 10000));
		app.tap(R.id.linear_right2);
		assertTrue(app.runUntilTop(ChattingUserListActivity.class, 5000));
		// The members' screen's file button lists the room's attachments in a grid, which must
		// hold exactly one file.
		app.tap(R.id.btn_chat_attech_file);
		assertTrue(app.runUntilTop(AttechFileListActivity.class, 5000));
		GridView files = app.top().findViewById(R.id.gvFileList);
		assertTrue(app.runUntil(() -> files.getChildCount() == 1, 10000));
		// Tapping the single file must open it in ImageViewActivity.
		files.performItemClick(files.getChildAt(0), 0, 0);
		showsThePicture(app);
	}

	@Test
	public void theFilesOfTheUsersRoomsAreCollectedAndOpen() {
		openChatTab("user01", "korus1234", "device-user01");
		// The collect button gathers files from all of the user's rooms, two here, one of them a
		// text file.
		app.tap(R.id.imagebutton_menu_collect_file);
		assertTrue(app.runUntilTop(CollectFileListActivity.class, 5000));
		// The pull-to-refresh wrapper holds the real GridView as its refreshable view, which is
		// what gets the item clicks.
		GridView files = ((PullToRefreshGridView) app.top().findViewById(R.id.gridview_collect_filelist)).getRefreshableView();
		assertTrue(app.runUntil(() -> files.getChildCount() == 2 && app.visibleText().contains("welcome-guide.txt"), 10000));
		files.performItemClick(files.getChildAt(0), 0, 0);
		showsThePicture(app);
	}

	/** ImageViewActivity shows the 4 x 3 picture. */
	private static void showsThePicture(AppRunner app) {
		assertTrue(app.runUntilTop(ImageViewActivity.class, 5000));
		ImageView picture = app.top().findViewById(R.id.image_view_picture);
		// The bitmap's width must be 4 once it has loaded.
		assertTrue(app.runUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 4, 10000));
	}

	/** The width of the last picture that the rows of the open room show in the image views with this id; 0 for none. */
	public static int picture(Activity screen, int id) {
		// Rows are scanned top to bottom; width is overwritten on each matching row, so the last
		// visible picture wins. For example, widths 4 then 120 give 120, and a later row with no
		// picture keeps 120.
		ListView list = screen.findViewById(R.id.activity_chat_listview).findViewById(android.R.id.list);
		int width = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView v = list.getChildAt(i).findViewById(id);
			width = v != null && v.isShown() && v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : width;
		}
		return width;
	}

	/** Logs in on the device and opens the CHAT tab. */
	private void openChatTab(String id, String password, String device) {
		// Every test's account logs in under the same company, and the device string is sent as
		// its device identity.
		app = new AppRunner().logIn("Korus Co.", id, password, device);
		// After login the tab list must come to front within 15 s before the CHAT tab is tapped by
		// its upper-cased title.
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		assertTrue(app.tapText(app.top().getString(R.string.activity_title_talk).toUpperCase()));
	}

	private void openRoom(String id, String password, String device, String room) throws Exception {
		openChatTab(id, password, device);
		// keyboard_height is set before the room opens, so panels that size themselves from it
		// have a height.
		ComPreference.getInstance().setConfigValue("keyboard_height", 150);	// a device measures it from the soft keyboard
		// The uid passed to awaitListening is read back from ComPreference after login, so it
		// matches whichever account logged in.
		awaitListening(ComPreference.getInstance().getConfigValue("uifUid"), device);
		assertTrue(app.runUntil(() -> row(room) != null, 10000));
		// The room is opened by tapping its visible name, so its row must be on screen.
		assertTrue(app.tapText(room));
		assertTrue(app.runUntilTop(ChattingActivity.class, 5000));
	}

	/** The CHAT tab's new-chat button, then one person checked in a department of the organisation tree. */
	private void pick(String department, String person) {
		// img_maintab_chat is the CHAT tab's new-chat button; pickIn then works the organisation
		// tree.
		app.tap(R.id.img_maintab_chat);
		pickIn(department, person);
	}

	/** The row of the CHAT tab's room list that shows this text; null if none does. */
	private View row(String text) {
		ListView list = app.top().findViewById(R.id.activity_chat_room_tab_listview).findViewById(android.R.id.list);
		// while the list reloads, its rows still show what its emptied data no longer holds
		return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() ? rowOf(list, text) : null;
	}

	/** The row of the open room that shows this message; null if none does. */
	private View message(String text) {
		// Unlike row, no adapter count is checked, so stale children during a reload can still
		// match.
		return rowOf(((ListView) app.top().findViewById(R.id.activity_chat_listview).findViewById(android.R.id.list)), text);
	}

	private static View rowOf(ListView list, String text) {
		// Only laid-out children are searched, and the first child whose view tree shows the text
		// is returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean shows(View view, String text) {
		return found(view, text) != null;
	}

	/** Another member opens the room on their phone: the texts of the messages that it shows them. */
	private static List<String> opens(String uid, String device, String room) {
		try {
			List<String> texts = new ArrayList<>();
			// lastChatTalkList with pageSize "20" returns the room's newest rows as that member's
			// device would get them.
			for (JsonElement row : JsonParser.parseString(fromPhone(uid, device, "/mobile/chat/lastChatTalkList", "mcrCode", room, "pageSize", "20"))
					.getAsJsonObject().getAsJsonArray("CONTENT_LIST")) {
				// Each row's content is decrypted, so the list holds plain texts comparable with
				// what was typed.
				texts.add(AES128NewChiper.AESDecryption(row.getAsJsonObject().get("mcdContent").getAsString()));
			}
			return texts;
		} catch (Exception e) {
			// Checked exceptions are wrapped in IllegalStateException, so callers such as the
			// runUntil condition can use this without handling them.
			throw new IllegalStateException(e);
		}
	}

	/** Another member's phone asks the server, as the app on it does. */
	public static String fromPhone(String uid, String device, String path, String... fields) throws Exception {
		// The body is form-encoded with uifUid first; fields must come in name and value pairs, or
		// fields[i + 1] throws. For example, ("mcrCode", "R0001") gives
		// "uifUid=U0002&mcrCode=R0001".
		StringBuilder body = new StringBuilder("uifUid=" + uid);
		for (int i = 0; i < fields.length; i += 2) {
			// Values are URL-encoded as UTF-8; "Lunch at noon?" becomes "Lunch+at+noon%3F". Names
			// are sent as given.
			body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.HTTP_PORT + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// X-Auth-ID carries the device, which the server uses together with uifUid to tell one
		// member's phone from their tablet.
		c.setRequestProperty("X-Auth-ID", device);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, c.getResponseCode());
		try (java.io.InputStream in = c.getInputStream()) {
			// The whole response is returned as a UTF-8 string, for callers that parse CHAT_INFO
			// or CONTENT_LIST from it.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
