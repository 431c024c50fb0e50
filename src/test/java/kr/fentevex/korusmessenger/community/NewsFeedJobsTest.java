/*
 * Tests a band's chat, the files of a chat room's feed posts, the BOARD tab's news feed and the
 * feed writer, each after a fresh login under Robolectric. Other users act through
 * ChatJobsTest.fromPhone calls on the server's mobile endpoints, with chat text encrypted and
 * decrypted by AES128NewChiper. One test catches a second device's pushes with an MQTT client on
 * the stub server. Photo answers media store queries with one generated PNG, so the gallery offers
 * a picture wider than the 4 pixel one the other tests use.
 */
package kr.fentevex.korusmessenger.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.fentevex.korusmessenger.AppRunner;
import kr.fentevex.korusmessenger.JobsTest;
import kr.fentevex.korusmessenger.MediaStoreStandIn;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.community.tab.BandTabListActivity;
import kr.fentevex.korusmessenger.community.tab.detail.BandBoardDetailActivity;
import kr.fentevex.korusmessenger.community.tab.write.BandBoardWriteActivity;
import kr.fentevex.korusmessenger.messenger.ChatJobsTest;
import kr.fentevex.korusmessenger.messenger.chat.ChattingActivity;
import kr.fentevex.korusmessenger.messenger.chat.ChattingUserListActivity;
import kr.fentevex.korusmessenger.messenger.tab.ChatFeedTabListActivity;
import kr.fentevex.korusmessenger.newsfeed.like.NewsFeedLikeUserActivity;
import kr.fentevex.korusmessenger.newsfeed.write.FeedWriteActivity;
import kr.fentevex.korusmessenger.stub.StubServer;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.thumnail.CustomGalleryAlbumActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;

import com.google.gson.JsonParser;

import jp.wasabeef.richeditor.RichEditor;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A band's chat, the files of a board's posts and the news feed (the BOARD tab), each from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedJobsTest extends JobsTest {

	@Test
	public void aBandsChatSendsToTheMembersAndShowsWhatTheyWrite() throws Exception {
		// user02 writes in the band's chat. user01's tablet, device-user01-tab, reads it and
		// answers through the server.
		app = new AppRunner().logIn("Korus Co.", "user02", "korus5678", "device-user02");
		openBandChat(app);
		assertTrue(app.runUntil(() -> app.visibleText().contains("Who is driving on Saturday?"), 10000));
		app.type(R.id.chat_content, "I can drive");
		app.tap(R.id.post_button);
		assertTrue(app.runUntil(() -> app.visibleText().contains("I can drive"), 5000));
		// Kim Minjun reads it on his tablet once it is sent (the chat shows it before) and answers; the band push brings the answer into the open chat
		assertTrue(app.runUntil(() -> {
			try {
				// Reads band room B0001, room type B, from the tablet. Each message's mcdContent
				// is decrypted before it is compared, and any request failure ends the wait with
				// an exception.
				return JsonParser.parseString(ChatJobsTest.fromPhone("U0001", "device-user01-tab", "/mobile/chat/lastChatTalkList", "mcrCode", "B0001", "mcrRoomType", "B"))
						.getAsJsonObject().getAsJsonArray("CONTENT_LIST").asList().stream()
						.anyMatch(m -> "I can drive".equals(AES128NewChiper.AESDecryption(m.getAsJsonObject().get("mcdContent").getAsString())));
			} catch (Exception e) {
				// Wrapped because the polled condition cannot throw checked exceptions.
				throw new IllegalStateException(e);
			}
		}, 10000));
		// Called before the answer is sent, so the band push that carries it finds this device
		// listening.
		awaitListening("U0002", "device-user02");
		// The response is kept because its CHAT_INFO.mcdRegDate names the message the delete call
		// below takes back.
		String sent = ChatJobsTest.fromPhone("U0001", "device-user01-tab", "/mobile/chat/chatEventSend", "mcrCode", "B0001", "mcrRoomType", "B",
				"mcdContent", AES128NewChiper.AESEncryption("Count me in"), "mobileCode", "1");
		assertTrue(app.runUntil(() -> app.visibleText().contains("Count me in"), 30000));
		// he takes it back: the band push takes it out of the open chat
		ChatJobsTest.fromPhone("U0001", "device-user01-tab", "/mobile/chat/chatEventDelete", "mcrCode", "B0001", "mcdDataType", "N",
				"mcdRegDate", JsonParser.parseString(sent).getAsJsonObject().getAsJsonObject("CHAT_INFO").get("mcdRegDate").getAsString());
		assertTrue(app.runUntil(() -> !app.visibleText().contains("Count me in"), 10000));
		// she takes hers back on her own screen: the answer takes it off, as no push of her own delete comes
		assertTrue(app.longPressText("I can drive"));
		assertTrue(app.tapText(app.top().getString(R.string.array_detailfeedmore_delete)));
		assertTrue(app.tapText(app.top().getString(R.string.array_detailfeedmore_delete)));
		assertTrue(app.runUntil(() -> !app.visibleText().contains("I can drive"), 10000));

		// away from the band, his next message is a notification that opens the band's chat
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		// Sent with mobileCode 2, unlike the earlier send's 1, while the main screen is on top.
		ChatJobsTest.fromPhone("U0001", "device-user01-tab", "/mobile/chat/chatEventSend", "mcrCode", "B0001", "mcrRoomType", "B",
				"mcdContent", AES128NewChiper.AESEncryption("Leaving at eight"), "mobileCode", "2");
		// tapNotification is retried until a notification with the sender and band in its title
		// has been posted and tapped.
		assertTrue(app.runUntil(() -> app.tapNotification("Kim Minjun - Korus Hiking Club"), 15000));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Leaving at eight"), 10000));

		// a photo from the gallery goes encrypted, shows in the band's chat on both sides and opens
		ChatJobsTest.sendAGalleryPhoto(app);
		// ChatJobsTest.picture's result for the sent image is compared with 4, the width of the
		// gallery photo.
		assertTrue(app.runUntil(() -> ChatJobsTest.picture(app.top(), R.id.send_user_attech_image) == 4, 10000));
		app.close();
		// Kim Minjun, whose phone was off, finds it in the band's chat, and no push of it comes late
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01");
		openBandChat(app);
		assertTrue(app.runUntil(() -> ChatJobsTest.picture(app.top(), R.id.recv_user_attech_image) == 4, 10000));
		// No notification at all may be posted, so the photo is not pushed late to the phone that
		// was off.
		assertTrue(shadowOf((NotificationManager) app.top().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		ChatJobsTest.opensThePicture(app);
	}

	@Test
	public void aPostWithAPhotoInTheRoomsFeedListsThereAndTheFeedsFilesListAndOpen() {
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		assertTrue(app.tapText(app.top().getString(R.string.activity_title_talk).toUpperCase()));
		assertTrue(app.runUntil(() -> app.tapText("Project Korus"), 10000));
		assertTrue(app.runUntilTop(ChattingActivity.class, 5000));
		// linear_right2 opens the room's user list. Its write button opens the same board writer
		// that bands use, but for the room's feed.
		app.tap(R.id.linear_right2);
		assertTrue(app.runUntilTop(ChattingUserListActivity.class, 5000));
		app.tap(R.id.img_chat_feed_write);
		assertTrue(app.runUntilTop(BandBoardWriteActivity.class, 5000));
		BandScreenJobsTest.pickPhoto(app);
		((RichEditor) app.top().findViewById(R.id.write_et_contents)).setHtml("The kick-off whiteboard.");
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		// Posting returns to the room's feed list, not to the chat.
		assertTrue(app.runUntilTop(ChatFeedTabListActivity.class, 10000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("The kick-off whiteboard."), 10000));
		// the feed opened again: its files, the new post's photo first
		app.top().onBackPressed();
		assertTrue(app.runUntilTop(ChattingUserListActivity.class, 5000));
		app.tap(R.id.btn_chat_feed_view);
		assertTrue(app.runUntilTop(ChatFeedTabListActivity.class, 5000));
		assertTrue(app.tapText(app.top().getString(R.string.file).toUpperCase()));
		GridView files = app.top().findViewById(R.id.gvAttechFileList);
		// Two files are expected. The first is the new photo, checked below by its 4 pixel width.
		assertTrue(app.runUntil(() -> files.getChildCount() == 2, 10000));
		files.performItemClick(files.getChildAt(0), 0, 0);
		assertTrue(app.runUntilTop(ImageViewActivity.class, 5000));
		ImageView picture = app.top().findViewById(R.id.image_view_picture);
		assertTrue(app.runUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 4, 10000));
	}

	@Test
	public void theBoardTabShowsTheFeedTakesALikeAndANewPost() throws Exception {
		// Lee Seoyeon's phone, for what she is told
		MqttClient writer = new MqttClient("tcp://127.0.0.1:" + StubServer.MQTT_PORT, "writer-device", new MemoryPersistence());
		List<String> pushes = new CopyOnWriteArrayList<>();
		writer.connect();
		writer.subscribe("/U0002/device-user02", (topic, m) -> pushes.add(new String(m.getPayload(), StandardCharsets.UTF_8)));
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		// shortcuts_freeboard, in upper case, is the BOARD tab's title.
		assertTrue(app.tapText(app.top().getString(R.string.shortcuts_freeboard).toUpperCase()));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Please vote for the day in the survey. Like 0 Reply 0"), 10000));
		app.tap(R.id.tablerow_band_footer_like_icon);
		assertTrue(app.runUntil(() -> app.visibleText().contains("Please vote for the day in the survey. Like 1 Reply 0"), 10000));
		// The like push to the post's writer names T0002, the liked post.
		assertTrue(app.runUntil(() -> pushes.stream().anyMatch(p -> p.contains("\"newsFeedBoardLike\"") && p.contains("T0002")), 5000));
		app.tap(R.id.linear_band_footer_reply_icon);
		assertTrue(app.runUntilTop(BandBoardDetailActivity.class, 5000));
		// Waits for the like count row to be laid out before tapping it.
		assertTrue(app.runUntil(() -> app.top().findViewById(R.id.layout_band_like_count_list) != null, 10000));
		app.tap(R.id.layout_band_like_count_list);
		assertTrue(app.runUntilTop(NewsFeedLikeUserActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Kim Minjun"), 10000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(BandBoardDetailActivity.class, 5000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));

		app.tap(R.id.img_newsfeed_write);
		assertTrue(app.runUntilTop(BandBoardWriteActivity.class, 5000));
		// As on the band board, an empty post only shows the enter-details toast.
		app.tap(R.id.btn_right3);
		assertEquals(app.top().getString(R.string.please_enter_your_details), ShadowToast.getTextOfLatestToast());
		((RichEditor) app.top().findViewById(R.id.write_et_contents)).setHtml("Lunch is on the company on Friday.");
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Lunch is on the company on Friday. Like 0 Reply 0"), 10000));
		// The new post reaches user02's device as a newsFeedBoardNew push.
		assertTrue(app.runUntil(() -> pushes.stream().anyMatch(p -> p.contains("\"newsFeedBoardNew\"")), 5000));
		writer.disconnect();
	}

	/** After the log in: the main screen, then Korus Hiking Club's chat tab. */
	public static void openBandChat(AppRunner app) {
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		ComPreference.getInstance().setConfigValue("keyboard_height", 150);	// a device measures it from the soft keyboard
		// PollJobsTest.openBand opens the hiking club from the main screen, and the chat tab is
		// then selected.
		PollJobsTest.openBand(app);
		app.tap(R.id.txt_tabtitle_chat);
	}

	/** FeedWriteActivity, which no screen of the app opens, as Android opens it (it reads no extras): a post with a gallery photo shows in the BOARD tab. */
	@Test
	public void theFeedWriterPostsWithAPhotoThatShowsInTheBoardTab() {
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		app.top().startActivity(new Intent(app.top(), FeedWriteActivity.class));
		assertTrue(app.runUntilTop(FeedWriteActivity.class, 5000));
		// Photo is registered under the media store authority before the gallery opens, so the
		// album reads it.
		Robolectric.setupContentProvider(Photo.class, MediaStore.AUTHORITY);
		app.tap(R.id.btn_photo);
		assertTrue(app.tapText(app.top().getResources().getStringArray(R.array.newsfeed_pictures)[1]));
		assertTrue(app.runUntilTop(CustomGalleryAlbumActivity.class, 5000));
		GridView photos = app.top().findViewById(R.id.gridview_gallery_album);
		// Exactly one cell is expected, since Photo answers every query with one row.
		assertTrue(app.runUntil(() -> photos.getChildCount() == 1, 10000));
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(FeedWriteActivity.class, 5000));
		app.run(1000);	// the picked photo is read in after a while
		((RichEditor) app.top().findViewById(R.id.write_et_contents)).setHtml("Photos of the workshop are up.");
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 10000));
		assertTrue(app.tapText(app.top().getString(R.string.shortcuts_freeboard).toUpperCase()));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Photos of the workshop are up. Like 0 Reply 0"), 10000));
		// looked up each time, as the list hands its row views round when it refreshes
		assertTrue(app.runUntil(() -> {
			ImageView picture = app.top().findViewById(R.id.layout_band_basic_attch_picture);
			// 160 is the width of Photo's bitmap, so a smaller thumbnail or a placeholder does not
			// count.
			return picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 160;
		}, 10000));
	}

	/** The phone's media store with one photo, of 160 x 120 mixed pixels: its file is more than the 1 KB that URLImageView takes for a picture. */
	public static class Photo extends MediaStoreStandIn {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query rewrites photo.png in the app's files directory and answers with that
			// one file, whatever the uri, projection or selection.
			File photo = new File(getContext().getFilesDir(), "photo.png");
			try (FileOutputStream out = new FileOutputStream(photo)) {
				// Random seeded with 1 gives the same pixels on every run. The mixed ARGB values
				// keep the PNG large, as the class comment requires.
				Bitmap.createBitmap(new Random(1).ints(160 * 120).toArray(), 160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// Only the _ID and DATA columns are given. The row's id is 7, and DATA holds the file
			// path the gallery reads.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
			cursor.addRow(new Object[] {"7", photo.getPath()});
			return cursor;
		}
	}
}
