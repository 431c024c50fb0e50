/*
 * End-to-end Robolectric tests of the message features, each driving the app through its screens
 * the way a user would. Each test logs in through AppRunner, taps views by id or shown text, then
 * waits with runUntil or runUntilTop, whose timeouts are in milliseconds, for a row, badge or
 * screen to appear. Shared helpers read the list rows as shown, unwrapping the pull-to-refresh
 * list, and tap a row only once its adapter and layout agree. Another helper posts forms to the
 * server's sendMessage endpoint as if from another device. Tests that switch user close the app
 * and clear the "korus_config" preferences before the second login, so no data of the first
 * session carries over.
 */
package kr.fentevex.korusmessenger.msgbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import kr.fentevex.korusmessenger.AppRunner;
import kr.fentevex.korusmessenger.JobsTest;
import kr.fentevex.korusmessenger.MediaStoreStandIn;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.file.AttechFileListActivity;
import kr.fentevex.korusmessenger.file.FileChooser;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxHistoryList;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxReceiveActivity;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxSendActivity;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxContentActivity;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteActivity;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteTucActivity;
import kr.fentevex.korusmessenger.msgbox.write.calendar.CalendarActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.setting.SettingActivity;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.thumnail.CustomGalleryAlbumActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.widget.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message box's jobs, end to end: from the start, against the stand-in server and broker. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxJobsTest extends JobsTest {

	/**
	 * Searches by a word no sender matches, then by a sender's name, then clears the search.
	 * Opening the unread welcome message must take the tab badge from "1" to blank, and a message
	 * posted later from another device must be found by a content word.
	 */
	@Test
	public void theMessagesTabListsSearchesAndOpeningAnUnreadMessageLowersItsCount() {
		openMessagesTab("user01", "korus1234", "device-user01");
		assertTrue(app.runUntil(() -> rows().contains("Welcome to the team.") && rows().contains("Can we move the lab visit to Friday?"), 10000));
		assertTrue(app.runUntil(() -> "1".equals(tabBadge()), 5000));
		assertTrue(app.visibleText(), app.visibleText().contains("Received Sent All Type Sender"));

		app.type(R.id.edt_tba_msgbox_search, "nobody");
		app.tap(R.id.btn_tba_msgbox_search_send);
		// An empty result shows a notice line instead of rows, so the list text is not checked
		// here.
		assertTrue(app.runUntil(() -> app.visibleText().contains("There are no messages."), 10000));
		app.type(R.id.edt_tba_msgbox_search, "Park");
		app.tap(R.id.btn_tba_msgbox_search_send);
		assertTrue(app.runUntil(() -> !rows().contains("Welcome to the team.") && rows().contains("Can we move the lab visit to Friday?"), 10000));

		// Closing the search and sending again reloads the whole list, as the welcome row coming
		// back shows.
		app.tap(R.id.btn_tba_msgbox_search_close);
		app.tap(R.id.btn_tba_msgbox_search_send);
		assertTrue(app.runUntil(() -> rows().contains("Welcome to the team."), 10000));
		assertTrue(tapRow(R.id.activity_msgbox_listview, "Welcome to the team."));
		assertTrue(app.runUntilTop(MsgBoxReceiveActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Lee Seoyeon") && app.visibleText().contains("Welcome"), 10000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		// tabBadge gives "" while the badge view is hidden, so this waits until no unread count
		// shows.
		assertTrue(app.runUntil(() -> "".equals(tabBadge()), 10000));

		// Lee Seoyeon's phone sends one, encrypted as the app sends it: the content search finds it by a word
		sendFromThePhoneOf("device-user02", "uifUid=U0002&targetUids=U0001&title=Review&message="
				+ URLEncoder.encode(AES128NewChiper.AESEncryption("The slides are <b>ready</b><img src=x onerror=alert(1)>"), StandardCharsets.UTF_8));
		// Index 3 of the search type menu array selects the content search. The label is read from
		// resources so the tap matches whatever text the menu shows.
		app.tap(R.id.btn_tba_msgbox_search_type);
		assertTrue(app.tapText(app.top().getResources().getStringArray(R.array.ary_message_search_type_menu)[3]));
		app.type(R.id.edt_tba_msgbox_search, "slides");
		app.tap(R.id.btn_tba_msgbox_search_send);
		// The row shows the message as plain text, with the bold tags of the posted content gone.
		assertTrue(app.runUntil(() -> rows().contains("The slides are ready") && !rows().contains("Welcome to the team."), 10000));
		// a reply quotes its formatting, not its script
		assertTrue(tapRow(R.id.activity_msgbox_listview, "The slides are ready"));
		assertTrue(app.runUntilTop(MsgBoxReceiveActivity.class, 5000));
		app.tap(R.id.linear_message_reply);
		assertTrue(app.runUntilTop(MsgBoxWriteTucActivity.class, 5000));
		// The reply screen's rich editor holds the quoted original as HTML. The check needs the
		// bold markup kept and the image tag's event attribute dropped.
		String quoted = ((RichEditor) app.top().findViewById(R.id.write_et_contents)).getHtml();
		assertTrue(quoted, quoted.contains("<b>ready</b>") && !quoted.contains("onerror"));
	}

	@Test
	public void theMessageBoxScreenShowsAllThenTheSentThenTheReceivedMessages() throws IOException {
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		// the screen sweeps the app's temporary pictures from the storage's top, and leaves the user's own files
		File storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		// Both files hold one byte and differ only in name: one starts with "tmp_" and ends in
		// ".jpg", the other only contains "tmp_". The check below therefore pins which names the
		// sweep removes.
		File photo = Files.write(new File(storage, "tmp_1385530145522.jpg").toPath(), new byte[1]).toFile();
		File own = Files.write(new File(storage, "trip_tmp_plan.txt").toPath(), new byte[1]).toFile();
		// Opened with an explicit intent from the current top screen.
		app.top().startActivity(new Intent(app.top(), MsgBoxActivity.class));
		assertTrue(app.runUntilTop(MsgBoxActivity.class, 5000));
		// Checked as soon as the screen is on top, so the sweep must already have run while the
		// screen started.
		assertTrue(!photo.exists() && own.exists());
		assertTrue(app.runUntil(() -> rows().contains("Can we move the lab visit") && rows().contains("The quarterly numbers"), 10000));
		assertTrue(app.visibleText(), app.visibleText().contains("All Sent Received"));

		// The Sent filter must drop the received row and keep the sent one.
		app.tap(R.id.btn_tba_msgbox_send);
		assertTrue(app.runUntil(() -> !rows().contains("Can we move the lab visit") && rows().contains("The quarterly numbers"), 10000));
		app.tap(R.id.btn_tba_msgbox_recv);
		assertTrue(app.runUntil(() -> rows().contains("Welcome to the team.") && rows().contains("Can we move the lab visit")
				&& !rows().contains("The quarterly numbers"), 10000));
	}

	/**
	 * Sends with content, a recipient and a gallery photo, and checks the sent list. Then, as the
	 * receiver on a fresh session, it checks a push notification, an unread count of two and the
	 * photo opening at its sent width.
	 */
	@Test
	public void aMessageWrittenToAColleagueReachesHimWithAPushAndStaysInTheSentList() {
		// Registers Photos under the media store's authority, so the gallery screen queries it.
		// This must be done before the app opens the gallery.
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(Photos.class).create(media);
		openMessagesTab("user01", "korus1234", "device-user01");
		app.tap(R.id.img_msgbox_write);
		assertTrue(app.runUntilTop(MsgBoxWriteTucActivity.class, 5000));
		app.tap(R.id.btn_right3);
		// An empty send is refused with a toast asking for content. The recipient is checked only
		// after content is present, as the next toast shows.
		assertEquals(app.top().getString(R.string.please_enter_your_details), ShadowToast.getTextOfLatestToast());
		((RichEditor) app.top().findViewById(R.id.write_et_contents)).setHtml("Lunch on Friday at noon?");
		app.tap(R.id.btn_right3);
		assertEquals(app.top().getString(R.string.please_specify_a_recipient), ShadowToast.getTextOfLatestToast());

		pickLeeSeoyeon();
		app.tap(R.id.btn_photo);
		assertTrue(app.tapText("Choose from gallery"));
		assertTrue(app.runUntilTop(CustomGalleryAlbumActivity.class, 5000));
		GridView photos = app.top().findViewById(R.id.gridview_gallery_album);
		assertTrue(app.runUntil(() -> photos.getChildCount() > 0, 10000));
		// Clicking the grid's first child selects the store's only photo, and btn_right3 confirms
		// the choice.
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(MsgBoxWriteTucActivity.class, 5000));
		// "(1/5)" appears once the picked photo comes back to the write screen as an attachment.
		assertTrue(app.runUntil(() -> app.visibleText().contains("(1/5)"), 5000));
		app.type(R.id.write_msgbox_title, "Lunch");
		send();
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 10000));
		tapSent();
		assertTrue(app.runUntil(() -> rows().contains("Lunch on Friday at noon?") && rows().contains("Lee Seoyeon"), 10000));
		// Ends the sender's session before the receiver logs in.
		app.close();

		// the receiver's own phone: the app with none of the sender's data
		RuntimeEnvironment.getApplication().getSharedPreferences("korus_config", Context.MODE_PRIVATE).edit().clear().commit();
		openMessagesTab("user02", "korus5678", "device-user02");
		// the main screen clears the status bar when it shows, so the push is awaited on another screen
		app.tap(R.id.imagebutton_menu_setting);
		assertTrue(app.runUntilTop(SettingActivity.class, 5000));
		// Waits until this uid and device are listening before anything is posted, so the push for
		// the next message is not sent ahead of it.
		awaitListening("U0002", "device-user02");
		sendFromThePhoneOf("device-user01", "uifUid=U0001&targetUids=U0002&title=Coffee&message=Coffee+at+three%3F");
		NotificationManager notes = (NotificationManager) app.top().getSystemService(Context.NOTIFICATION_SERVICE);
		// Robolectric's shadow lists every posted notification. The text must be exactly the
		// sender's name, a colon and the message title.
		assertTrue(app.runUntil(() -> shadowOf(notes).getAllNotifications().stream()
				.anyMatch(n -> "Kim Minjun: Coffee".equals(n.extras.getString(Notification.EXTRA_TEXT))), 15000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		// "2" counts the lunch message from the first session plus the coffee message just posted,
		// both still unread.
		assertTrue(app.runUntil(() -> "2".equals(tabBadge()), 10000));
		assertTrue(app.runUntil(() -> tapRow(R.id.activity_msgbox_listview, "Lunch on Friday at noon?"), 10000));
		assertTrue(app.runUntilTop(MsgBoxReceiveActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Kim Minjun") && app.visibleText().contains("(1)"), 10000));
		// The width of 4 matches the picture Photos supplies, so the opened image is the
		// attachment that was sent.
		app.tap(R.id.attechFileDownLoad);
		assertTrue(app.runUntilTop(ImageViewActivity.class, 5000));
		ImageView picture = app.top().findViewById(R.id.image_view_picture);
		assertTrue(app.runUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 4, 10000));
	}

	/** The phone's media store: one photo, a 4 x 3 picture. */
	public static class Photos extends MediaStoreStandIn {
		/**
		 * Each query copies the PNG fixture into the app's files directory, replacing any earlier
		 * copy. It answers with one row whose DATA column is that copy's path, the path the
		 * gallery loads from.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			File photo = new File(getContext().getFilesDir(), "photo.png");
			try {
				Files.copy(Paths.get("stubs/server/files/F0001.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				// query cannot declare IOException, so a failed copy is rethrown unchecked and
				// fails the test.
				throw new UncheckedIOException(e);
			}
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
			cursor.addRow(new Object[] {"7", photo.getPath()});
			return cursor;
		}

		/**
		 * Every uri reports a PNG, matching the one file query returns.
		 */
		@Override
		public String getType(Uri uri) {
			return "image/png";
		}
	}

	/**
	 * Checks a sent message's receivers and read status, cancels a booked message, and then lists
	 * the history with one receiver.
	 */
	@Test
	public void aSentMessageShowsWhoReadItABookedOneIsTakenBackAndTheHistoryWithAPersonShows() {
		openMessagesTab("user01", "korus1234", "device-user01");
		tapSent();
		assertTrue(app.runUntil(() -> tapRow(R.id.activity_msgbox_listview, "The quarterly numbers"), 10000));
		assertTrue(app.runUntilTop(MsgBoxSendActivity.class, 5000));
		// "(1/2" is matched without its closing bracket, so any text after it is allowed.
		assertTrue(app.runUntil(() -> app.visibleText().contains("Quarterly numbers") && app.visibleText().contains("(1/2")
				&& app.visibleText().contains("Lee Seoyeon") && app.visibleText().contains("Park Jiho"), 10000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));

		assertTrue(app.runUntil(() -> tapRow(R.id.activity_msgbox_listview, "Happy fifth company anniversary!"), 10000));
		assertTrue(app.runUntilTop(MsgBoxSendActivity.class, 5000));
		// The booked message shows its scheduled time before it is cancelled.
		assertTrue(app.runUntil(() -> app.visibleText().contains("2030-01-02 09:00"), 10000));
		assertTrue(app.tapText("Cancel reservation"));
		// The first tap opens a confirmation. This second tap confirms with the cancel_reservation
		// string, and the app then returns to the main list.
		assertTrue(app.tapText(app.top().getString(R.string.cancel_reservation)));
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		// After the cancel, only the booked message leaves the sent list.
		assertTrue(app.runUntil(() -> rows().contains("The quarterly numbers") && !rows().contains("Happy fifth"), 10000));

		openHistoryWithParkJiho();
		// The history holds only messages exchanged with that person, so the welcome message,
		// which involves another sender, is absent.
		assertTrue(app.runUntil(() -> rows().contains("Can we move the lab visit") && rows().contains("The quarterly numbers")
				&& !rows().contains("Welcome to the team."), 10000));
	}

	@Test
	public void thePicturesOfTheMessagesWithAPersonListAndOneOpens() {
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		openHistoryWithParkJiho();
		// linear_right1 opens the attachments of the messages in this history.
		app.tap(R.id.linear_right1);
		assertTrue(app.runUntilTop(AttechFileListActivity.class, 5000));
		assertTrue(app.runUntil(() -> tapRow(R.id.gvFileList, "lab-map.png"), 10000));
		assertTrue(app.runUntilTop(ImageViewActivity.class, 5000));
		ImageView picture = app.top().findViewById(R.id.image_view_picture);
		// Width 4 is the width of the fixture picture, so the loaded bitmap is the listed file.
		assertTrue(app.runUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 4, 10000));
	}

	/** The receivers of the quarterly numbers (a screen no screen of the app opens, so as Android would), then Park Jiho's history. */
	private void openHistoryWithParkJiho() {
		// The "mCode" extra picks the message whose receivers the screen lists.
		app.top().startActivity(new Intent(app.top(), MsgBoxGroupUserList.class).putExtra("mCode", "M0002"));
		assertTrue(app.runUntilTop(MsgBoxGroupUserList.class, 5000));
		// && stops early, so the row is tapped only once the other receiver is listed too, that
		// is, once the list has loaded.
		assertTrue(app.runUntil(() -> rows(R.id.msgbox_group_listview).contains("Lee Seoyeon") && tapRow(R.id.msgbox_group_listview, "Park Jiho"), 10000));
		assertTrue(app.runUntilTop(MsgBoxHistoryList.class, 5000));
	}

	/**
	 * Forwards a received message at once, then books a reply for a time in 2031. The receiver, on
	 * a fresh session, must see the forward but not the reply.
	 */
	@Test
	public void aForwardGoesAtOnceAndAReplyBookedForLaterWaitsForItsTime() {
		openMessagesTab("user01", "korus1234", "device-user01");
		assertTrue(app.runUntil(() -> tapRow(R.id.activity_msgbox_listview, "Welcome to the team."), 10000));
		assertTrue(app.runUntilTop(MsgBoxReceiveActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Welcome"), 10000));
		app.tap(R.id.linear_message_forward);
		assertTrue(app.runUntilTop(MsgBoxWriteTucActivity.class, 5000));
		assertTrue(app.visibleText().contains("FW: Welcome"));
		app.tap(R.id.layout_view_orignal_content);
		assertTrue(app.runUntilTop(MsgBoxContentActivity.class, 5000));
		// The shadow keeps the last loadDataWithBaseURL call, whose data is the original message's
		// HTML.
		assertTrue(shadowOf((WebView) app.top().findViewById(R.id.webview_message_content)).getLastLoadDataWithBaseURL().data
				.contains("Welcome to the team."));
		app.tap(R.id.button_note_done);
		assertTrue(app.runUntilTop(MsgBoxWriteTucActivity.class, 5000));
		pickLeeSeoyeon();
		send();
		// After sending, the app returns to the received message it came from, not to the main
		// list.
		assertTrue(app.runUntilTop(MsgBoxReceiveActivity.class, 10000));

		app.tap(R.id.linear_message_reply);
		assertTrue(app.runUntilTop(MsgBoxWriteTucActivity.class, 5000));
		assertTrue(app.visibleText().contains("RE: Welcome") && app.visibleText().contains("Lee Seoyeon"));
		app.tap(R.id.btn_bookingMessage);
		assertTrue(app.runUntilTop(CalendarActivity.class, 5000));
		((DatePicker) app.top().findViewById(R.id.date_msgbox_calendar)).updateDate(2031, 0, 3);
		((TimePicker) app.top().findViewById(R.id.time_msgbox_calendar)).setHour(10);
		((TimePicker) app.top().findViewById(R.id.time_msgbox_calendar)).setMinute(30);
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(MsgBoxWriteTucActivity.class, 5000));
		// Only the year is checked, as proof that the chosen date came back to the write screen.
		assertTrue(app.visibleText().contains("2031"));
		send();
		assertTrue(app.runUntilTop(MsgBoxReceiveActivity.class, 10000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		tapSent();
		// Both messages appear in the sender's sent list, including the booked reply.
		assertTrue(app.runUntil(() -> rows().contains("FW: Welcome to the team.") && rows().contains("RE: Welcome to the team."), 10000));
		app.close();

		RuntimeEnvironment.getApplication().getSharedPreferences("korus_config", Context.MODE_PRIVATE).edit().clear().commit();
		openMessagesTab("user02", "korus5678", "device-user02");
		// Waiting for the forward gives the reply the same chance to arrive. Checking its absence
		// after that shows the booked reply was held back.
		assertTrue(app.runUntil(() -> rows().contains("FW: Welcome to the team."), 15000));
		assertFalse(rows().contains("RE: Welcome"));
	}

	@Test
	public void theOtherWriteScreenSendsAFileFromThePhone() throws Exception {
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		// Written into the app's files directory, where the file chooser is expected to list it.
		Files.write(new File(app.top().getFilesDir(), "minutes.txt").toPath(), "Minutes of Monday".getBytes(StandardCharsets.UTF_8));
		UserInfo lee = new UserInfo();
		lee.setUifUid("U0002");
		lee.setUifName("Lee Seoyeon");
		// no screen of the app opens it: as Android would, with the receivers its code reads
		app.top().startActivity(new Intent(app.top(), MsgBoxWriteActivity.class).putExtra("data", new ArrayList<>(List.of(lee))));
		assertTrue(app.runUntilTop(MsgBoxWriteActivity.class, 5000));
		app.tap(R.id.btn_file);
		assertTrue(app.runUntilTop(FileChooser.class, 5000));
		assertTrue(app.runUntil(() -> app.tapText("minutes.txt"), 5000));
		assertTrue(app.runUntilTop(MsgBoxWriteActivity.class, 5000));
		app.type(R.id.write_et_contents, "The minutes are attached");
		send();
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 10000));
		// After sending, this screen returns to the main screen on another tab, so the messages
		// tab is tapped again by its upper-case label.
		assertTrue(app.tapText(app.top().getString(R.string.activity_title_message).toUpperCase()));
		tapSent();
		assertTrue(app.runUntil(() -> tapRow(R.id.activity_msgbox_listview, "The minutes are attached"), 10000));
		assertTrue(app.runUntilTop(MsgBoxSendActivity.class, 5000));
		// "(1)" appears with the file name once the sent message carries its one attachment.
		assertTrue(app.runUntil(() -> app.visibleText().contains("(1)") && app.visibleText().contains("minutes.txt"), 10000));
	}

	/** On the write screen: Lee Seoyeon from the organisation tree as the receiver. */
	private void pickLeeSeoyeon() {
		// Opens the organisation tree and expands it one level per tap. Each level is waited for,
		// because its children appear only after the tap.
		app.tap(R.id.btn_msgbox_recipient_invite_add);
		assertTrue(app.runUntilTop(OrganizationActivity.class, 5000));
		assertTrue(app.runUntil(() -> tapRow(R.id.org_tree_list, "Korus Co."), 10000));
		assertTrue(app.runUntil(() -> tapRow(R.id.org_tree_list, "Headquarters"), 10000));
		assertTrue(app.runUntil(() -> tapRow(R.id.org_tree_list, "Sales"), 10000));
		assertTrue(app.runUntil(() -> row(R.id.org_tree_list, "Lee Seoyeon") != null, 10000));
		// The person is selected by clicking the row's check area rather than the row itself.
		row(R.id.org_tree_list, "Lee Seoyeon").findViewById(R.id.layout_friend_check).performClick();
		// Confirms the selection, and the write screen must then show the chosen name.
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(MsgBoxWriteTucActivity.class, 5000));
		assertTrue(app.visibleText().contains("Lee Seoyeon"));
	}

	/** On the write screen: Send, and yes. */
	private void send() {
		// The first tap opens a confirmation dialog. The second taps its button, labelled by the
		// confirmation string.
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
	}

	/** Logs in from the start and taps the MESSAGES tab. */
	private void openMessagesTab(String id, String password, String device) {
		app = new AppRunner().logIn("Korus Co.", id, password, device);
		// Login plus the first load gets 15 seconds, longer than later screen changes.
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		assertTrue(app.tapText(app.top().getString(R.string.activity_title_message).toUpperCase()));
	}

	/** Taps the tab's Sent once its received list has come in, as a user sees it: that list's answer, if later, would replace the Sent one. */
	private void tapSent() {
		// The welcome row is received-only, so its presence in a settled list shows the received
		// answer has been shown.
		assertTrue(app.runUntil(() -> {
			AdapterView<?> list = list(R.id.activity_msgbox_listview);
			return list != null && settled(list) && rows().contains("Welcome to the team.");
		}, 10000));
		app.tap(R.id.btn_tba_msgbox_send);
	}

	/** The text of the message tab's list rows as shown. */
	private String rows() {
		return rows(R.id.activity_msgbox_listview);
	}

	private String rows(int listId) {
		// text, defined outside this file, flattens the list's shown rows into one string that the
		// tests search with contains.
		return text(list(listId));
	}

	private AdapterView<?> list(int id) {
		View list = app.top().findViewById(id);
		// PullToRefreshListView wraps the real AdapterView, returned by getRefreshableView. Any
		// other id is cast directly. If the id is not on the top screen the result is null, since
		// casting null succeeds.
		return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (AdapterView<?>) list;
	}

	/** The count on the MESSAGES tab ("" when none shows). */
	private String tabBadge() {
		// The messages tab is the action bar's third tab, index 2, and its badge view is found by
		// the "tab_badge" tag.
		View badge = app.top().getActionBar().getTabAt(2).getCustomView().findViewWithTag("tab_badge");
		return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
	}

	/** What another phone of the given device id sends to the stand-in server, as the app posts a form. */
	private static void sendFromThePhoneOf(String device, String form) {
		try {
			// The server address comes from the app's url string, and the X-Auth-ID header names
			// the sending device.
			HttpURLConnection post = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.url)
					+ "/mobile/message/sendMessage").openConnection();
			post.setRequestMethod("POST");
			post.setRequestProperty("X-Auth-ID", device);
			post.setDoOutput(true);
			post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			// Reading the response completes the request. The reply body must contain "SUCCESS" or
			// the test fails.
			assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("SUCCESS"));
		} catch (IOException e) {
			// Rethrown unchecked, so a network failure fails the test instead of needing a throws
			// clause.
			throw new IllegalStateException(e);
		}
	}

	/** Taps the list row that shows this text, as a finger on it does. */
	private boolean tapRow(int listId, String shown) {
		AdapterView<?> list = list(listId);
		View row = row(listId, shown);
		// Returns false rather than asserting, so runUntil can retry this until the row exists and
		// the list has settled.
		if (row == null || !settled(list)) {
			return false;
		}
		int position = list.getPositionForView(row);
		// Passes the row's position and its adapter id, as a real tap on the row would.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		// Runs the app for 100 ms so the click's handlers act before the caller checks the next
		// screen.
		app.run(100);
		return true;
	}

	/** Whether the list shows its data as it is, not rows from before the data changed. */
	private static boolean settled(AdapterView<?> list) {
		// A pending layout, or an adapter count that differs from the view's count, means the rows
		// shown may still come from older data.
		return !list.isLayoutRequested() && list.getAdapter().getCount() == list.getCount();
	}

	/** The shown row of the list that shows this text. */
	private View row(int listId, String shown) {
		AdapterView<?> list = list(listId);
		// Only children that are laid out are searched, so a row scrolled off screen gives null.
		// The first child that matches is returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i)).contains(shown)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
