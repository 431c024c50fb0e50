/*
 * Tests attaching and opening media on the message, band and group screens by logging in through
 * AppRunner and walking the real screens. The Gallery provider is registered under the media store
 * authority, so the app's gallery, video strip and pick results read rows and files this class
 * writes lazily into the app's files directory. Robolectric shadows stand in for toasts, popups,
 * the recorder and the player. screens() keeps a record of intents sent outside the app, and
 * opened() reads its last entry to check that a file was handed to a viewer. Recorded audio is
 * written by hand at the recorder's output path before recording stops.
 */
package kr.fentevex.korusmessenger.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kr.fentevex.korusmessenger.AppRunner;
import kr.fentevex.korusmessenger.JobsTest;
import kr.fentevex.korusmessenger.MediaStoreStandIn;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.audio.AudioActivity;
import kr.fentevex.korusmessenger.community.NewsFeedJobsTest;
import kr.fentevex.korusmessenger.community.tab.BandTabListActivity;
import kr.fentevex.korusmessenger.crop.CropImageActivity;
import kr.fentevex.korusmessenger.crop.CropImageMainActivity;
import kr.fentevex.korusmessenger.file.FileChooser;
import kr.fentevex.korusmessenger.group.TucGroupCreateActivity;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxReceiveActivity;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteActivity;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteTucActivity;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.thumnail.CustomGalleryAlbumActivity;
import kr.fentevex.korusmessenger.thumnail.MediaPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Pictures, videos, voice clips and files where the message screens attach and open them, end to end. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest extends JobsTest {

	@Test
	public void twoPicturesAndAVideoPickedInTheGalleryShowOnTheWriteScreen() throws Exception {
		// The write screen is opened first, and the provider is registered before the gallery
		// screen queries it.
		openWriteScreen();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		app.tap(R.id.btn_photo);
		assertTrue(app.tapText("Choose from gallery"));
		assertTrue(app.runUntilTop(CustomGalleryAlbumActivity.class, 5000));
		GridView grid = app.top().findViewById(R.id.gridview_gallery_album);
		// The image query returns the two photo rows, so the grid is complete when it has two
		// children.
		assertTrue(app.runUntil(() -> grid.getChildCount() == 2, 10000));
		app.tap(R.id.btn_right3);
		// Confirming with nothing selected is refused with a toast, and the gallery stays open.
		assertEquals(app.top().getString(R.string.select_a_picture), ShadowToast.getTextOfLatestToast());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(MsgBoxWriteActivity.class, 5000));
		// Two picked pictures show as "(2/10)", a count against the screen's attachment limit.
		assertTrue(app.visibleText().contains("(2/10)"));

		app.tap(R.id.btn_movie);
		assertTrue(app.tapText("Choose a video"));
		assertTrue(app.runUntilTop(CustomGalleryAlbumActivity.class, 5000));
		GridView videos = app.top().findViewById(R.id.gridview_gallery_album);
		// The video query returns only the single clip row.
		assertTrue(app.runUntil(() -> videos.getChildCount() == 1, 10000));
		videos.performItemClick(videos.getChildAt(0), 0, 0);
		assertTrue(app.runUntilTop(MediaPlayActivity.class, 5000));
		app.tap(R.id.image_media_thumbnail);
		// Tapping the thumbnail sends a VIEW intent outside the app. Its recorded text has to
		// carry the video/mp4 type.
		assertTrue(opened() && app.screens().get(app.screens().size() - 1).contains("typ=video/mp4"));
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(MsgBoxWriteActivity.class, 5000));
		// The video is added to the same count, so three attachments show as "(3/10)".
		assertTrue(app.visibleText().contains("(3/10)") && app.visibleText().contains("clip.mp4"));
	}

	@Test
	public void aVideoTappedInABandChatsStripPlaysAndIsSent() {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01");
		NewsFeedJobsTest.openBandChat(app);
		app.tap(R.id.add_file_button);
		// The attach button shows a PopupWindow, and the shadow application keeps the latest one
		// so its content view can be searched.
		View panel = shadowOf(app.top().getApplication()).getLatestPopupWindow().getContentView();
		// The click goes to the parent of the view labelled with the video string, because the
		// parent is what receives the click.
		assertTrue(((View) found(panel, app.top().getString(R.string.video)).getParent()).performClick());
		RecyclerView strip = app.top().findViewById(R.id.layout_recyclerview_image);
		// The strip lists videos from the provider, and the single clip row gives exactly one
		// child.
		assertTrue(app.runUntil(() -> strip.getChildCount() == 1, 10000));
		strip.getChildAt(0).performClick();
		assertTrue(app.runUntilTop(MediaPlayActivity.class, 5000));
		app.tap(R.id.image_media_thumbnail);
		assertTrue(opened() && app.screens().get(app.screens().size() - 1).contains("typ=video/mp4"));
		app.tap(R.id.btn_right3);
		// Sending from the player screen returns to the band screen, where the clip's file name
		// has to appear in the chat.
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("clip.mp4"), 10000));
	}

	@Test
	public void aGroupPicturePickedInTheGalleryIsCroppedAndShowsOnTheNewGroup() {
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		// Runs the looper for 1.5 s so the main screen finishes loading before the group button is
		// tapped.
		app.run(1500);
		app.tap(R.id.layout_group_add);
		assertTrue(app.runUntilTop(TucGroupCreateActivity.class, 5000));
		app.tap(R.id.img_group_cover);
		assertTrue(app.tapText("Choose from album"));
		// the device's gallery hands back the second photo of its media store
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// Hands back the result a gallery pick would give, a content URI with id 2. The provider
		// maps that id to photo2.png.
		shadowOf(app.top()).receiveResult(new Intent(Intent.ACTION_PICK).setType(MediaStore.Images.Media.CONTENT_TYPE), Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2)));
		assertTrue(app.runUntilTop(CropImageActivity.class, 5000));
		app.tap(R.id.layout_crop_complite);
		assertTrue(app.runUntilTop(CropImageMainActivity.class, 5000));
		// The crop screens are confirmed in turn, and the cropped picture returns to the group
		// create screen.
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(TucGroupCreateActivity.class, 5000));
		// the square crop of the 160 x 120 photo
		Bitmap cover = ((BitmapDrawable) ((ImageView) app.top().findViewById(R.id.img_group_cover)).getDrawable()).getBitmap();
		// The square crop takes the shorter side: the 160 x 120 photo gives 120 x 120.
		assertEquals(120, cover.getWidth());
		assertEquals(120, cover.getHeight());
	}

	/** The phone's media store: two photos (80 x 60 and 160 x 120) and a video, files on the phone. */
	public static class Gallery extends MediaStoreStandIn {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Files sit in the app's files directory and are written on first query only, so later
			// queries reuse them.
			File dir = getContext().getFilesDir();
			// With no projection the cursor has only _ID and DATA columns.
			String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
			MatrixCursor cursor = new MatrixCursor(columns);
			// A URI with /video/ in its path covers only id 3, clip.mp4. Any other URI covers ids
			// 1 and 2, photo1.png and photo2.png.
			boolean video = uri.getPath().contains("/video/");
			for (int id = video ? 3 : 1; id <= (video ? 3 : 2); id++) {
				File file = new File(dir, video ? "clip.mp4" : "photo" + id + ".png");
				if (!file.exists()) {
					write(file, video, id);
				}
				// A numeric last segment picks a single row: ".../2" gives only photo2. A segment
				// that is not a number, as in a collection URI, gives every row in the range.
				if (uri.getLastPathSegment().equals(String.valueOf(id)) || !uri.getLastPathSegment().matches("\\d+")) {
					MatrixCursor.RowBuilder row = cursor.newRow();	// the columns asked for that a media store keeps
					// MatrixCursor.RowBuilder.add by column name skips any column the cursor
					// lacks, so one call chain works for every projection.
					row.add(MediaStore.MediaColumns._ID, String.valueOf(id)).add(MediaStore.MediaColumns.DATA, file.getPath())
							.add(MediaStore.MediaColumns.SIZE, String.valueOf(file.length())).add(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
				}
			}
			return cursor;
		}

		/**
		 * Photos are PNGs of 80*id by 60*id pixels, so id 1 gives 80 x 60 and id 2 gives 160 x
		 * 120. The video is a few text bytes.
		 */
		private static void write(File file, boolean video, int id) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				if (video) {
					out.write("a short clip".getBytes(StandardCharsets.UTF_8));
				} else {
					Bitmap.createBitmap(80 * id, 60 * id, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			} catch (Exception e) {
				// query cannot throw checked exceptions, so any write failure is rethrown
				// unchecked and fails the test.
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	public void aVoiceClipRecordedPlayedAndSentIsDownloadedDecryptedByTheReceiver() throws Exception {
		openMessagesTab("user01", "korus1234", "device-user01");
		// The message list loads asynchronously, so the tap on the seeded message is retried until
		// it lands.
		assertTrue(app.runUntil(() -> app.tapText("Welcome to the team."), 10000));
		assertTrue(app.runUntilTop(MsgBoxReceiveActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Welcome"), 10000));
		app.tap(R.id.linear_message_reply);
		assertTrue(app.runUntilTop(MsgBoxWriteTucActivity.class, 5000));
		app.tap(R.id.btn_audio);
		assertTrue(app.runUntilTop(AudioActivity.class, 5000));
		app.tap(R.id.btn_audio_record);
		// The record button toggles: its label reads Stop while recording and Record again after
		// the second tap.
		assertTrue(app.visibleText().contains("Stop"));
		// Robolectric's recorder writes nothing: the clip is put where the recorder was told to write, as a device's would be
		String path = shadowOf((MediaRecorder) ReflectionHelpers.getField(app.top(), "recorder")).getOutputPath();
		// Known bytes, so the receiver's decrypted download can later be compared byte for byte.
		byte[] clip = {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3};
		Files.write(new File(path).toPath(), clip);
		app.tap(R.id.btn_audio_record);
		assertTrue(app.visibleText().contains("Record") && app.visibleText().contains("Play"));

		List<MediaPlayer> players = new ArrayList<>();
		// Collects every MediaPlayer created from here on, so the first one is the player the play
		// button made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// ShadowMediaPlayer needs media info registered for a data source, here 3000 ms long,
		// before a player using it can be prepared and started.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
		app.tap(R.id.btn_audio_play);
		assertTrue(players.get(0).isPlaying());
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(MsgBoxWriteTucActivity.class, 5000));
		String name = new File(path).getName();
		// The attachment shows on the write screen under the recorded file's own name.
		assertTrue(app.visibleText().contains(name));
		app.tap(R.id.btn_right3);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(MsgBoxReceiveActivity.class, 10000));
		app.close();

		// the receiver's own phone: the clip comes encrypted from the stand-in and is decrypted into the phone's storage
		RuntimeEnvironment.getApplication().getSharedPreferences("korus_config", Context.MODE_PRIVATE).edit().clear().commit();
		openMessagesTab("user02", "korus5678", "device-user02");
		assertTrue(app.runUntil(() -> app.tapText("RE: Welcome to the team."), 10000));
		assertTrue(app.runUntilTop(MsgBoxReceiveActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains(name), 10000));
		app.tap(R.id.attechFileDownLoad);
		assertTrue(app.runUntil(this::opened, 10000));
		// The file saved under the same name in the files directory has to hold exactly the
		// recorded bytes.
		assertArrayEquals(clip, Files.readAllBytes(new File(app.top().getFilesDir(), name).toPath()));
	}

	@Test
	public void aFileIsPickedInAFolderOfThePhone() throws Exception {
		openWriteScreen();
		// Creates a folder with one text file inside the app's files directory for the chooser to
		// browse.
		File reports = new File(app.top().getFilesDir(), "reports");
		reports.mkdirs();
		Files.write(new File(reports, "plan.txt").toPath(), "Plan for the third quarter".getBytes(StandardCharsets.UTF_8));
		app.tap(R.id.btn_file);
		assertTrue(app.runUntilTop(FileChooser.class, 5000));
		assertTrue(app.runUntil(() -> app.tapText("reports"), 5000));
		// Going up with ".." and back into reports checks that the chooser can navigate both ways
		// before the file is picked.
		assertTrue(app.runUntil(() -> app.tapText(".."), 5000));
		assertTrue(app.runUntil(() -> app.tapText("reports"), 5000));
		assertTrue(app.runUntil(() -> app.tapText("plan.txt"), 5000));
		assertTrue(app.runUntilTop(MsgBoxWriteActivity.class, 5000));
		assertTrue(app.visibleText().contains("plan.txt"));
	}

	@Test
	public void aPictureOfAMessageOpensAndAFingerHeldOnItSavesItOnThePhone() {
		openMessagesTab("user01", "korus1234", "device-user01");
		assertTrue(app.runUntil(() -> app.tapText("Can we move the lab visit to Friday?"), 10000));
		assertTrue(app.runUntilTop(MsgBoxReceiveActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("lab-map.png"), 10000));
		app.tap(R.id.attechFileDownLoad);
		assertTrue(app.runUntilTop(ImageViewActivity.class, 5000));
		ImageView picture = app.top().findViewById(R.id.image_view_picture);
		// Waits until the picture has loaded as a bitmap 4 pixels wide, the width of the seeded
		// image.
		assertTrue(app.runUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 4, 10000));

		// Both events share the down time, and the second is sent after the looper has run 1 s, so
		// the touch counts as a long press.
		long down = SystemClock.uptimeMillis();
		picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
		app.run(1000);
		picture.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
		assertEquals(app.top().getString(R.string.saved), ShadowToast.getTextOfLatestToast());
		// Keeps only saved files named IMG_*.jpg, so exactly one new saved picture is expected.
		File[] saved = app.top().getFilesDir().listFiles((dir, name) -> name.startsWith("IMG_") && name.endsWith(".jpg"));
		assertEquals(1, saved.length);
		assertEquals(4, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
	}

	/** Logs in from the start and taps the MESSAGES tab. */
	private void openMessagesTab(String id, String password, String device) {
		// Sets app to a new runner and leaves it on the MESSAGES tab, with the list possibly still
		// loading.
		app = new AppRunner().logIn("Korus Co.", id, password, device);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		assertTrue(app.tapText(app.top().getString(R.string.activity_title_message).toUpperCase()));
	}

	/** Logs in and opens the other write screen (no screen of the app opens it: as Android would, with the receiver its code reads). */
	private void openWriteScreen() {
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		UserInfo lee = new UserInfo();
		lee.setUifUid("U0002");
		lee.setUifName("Lee Seoyeon");
		// Wrapping the list in an ArrayList selects the putExtra overload that takes a
		// Serializable for the "data" extra.
		app.top().startActivity(new Intent(app.top(), MsgBoxWriteActivity.class).putExtra("data", new ArrayList<>(List.of(lee))));
		assertTrue(app.runUntilTop(MsgBoxWriteActivity.class, 5000));
	}

	/** The last thing the app did was to have the device's viewer app open a file. */
	private boolean opened() {
		// Relies on AppRunner recording each outside intent as an entry starting with "outside the
		// app:", so this matches only a VIEW intent sent last.
		return app.screens().get(app.screens().size() - 1).startsWith("outside the app: Intent { act=android.intent.action.VIEW");
	}
}
