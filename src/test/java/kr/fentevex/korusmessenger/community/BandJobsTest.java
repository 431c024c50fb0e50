/*
 * Tests the COMMUNITY tab by driving the app through AppRunner as one user or another. The grid's
 * rows are looked up by the text of their cover_name view each time, because row views are reused
 * on refresh. Helpers read a row's badges, long-press it through the grid's listener, tap buttons
 * in manager list rows, pull the grid down to refresh it, and answer a gallery pick with a
 * generated JPEG. That JPEG is served by MediaStoreProvider, whose static `path` must be set
 * before the provider is registered.
 */
package kr.fentevex.korusmessenger.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import kr.fentevex.korusmessenger.AppRunner;
import kr.fentevex.korusmessenger.JobsTest;
import kr.fentevex.korusmessenger.MediaStoreStandIn;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.manager.BandManagerActivity;
import kr.fentevex.korusmessenger.community.search.BandSearchActivity;
import kr.fentevex.korusmessenger.community.tab.BandMemberInviteActivity;
import kr.fentevex.korusmessenger.community.tab.BandTabListActivity;
import kr.fentevex.korusmessenger.community.tab.setting.BandLeaveAlertActivity;
import kr.fentevex.korusmessenger.stub.StubServer;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.crop.CropImageActivity;
import kr.fentevex.korusmessenger.crop.CropImageMainActivity;
import kr.fentevex.korusmessenger.messenger.ChatJobsTest;
import kr.fentevex.korusmessenger.service.MQTTService;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.widget.PullToRefreshGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Bands: the COMMUNITY tab, search, join, create, modify and manage, each from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BandJobsTest extends JobsTest {

	@Test
	public void aLongPressTakesABandOffTheFavouritesAndOffersToMarkItAgain() {
		openCommunity("user01", "korus1234", "device-user01");
		// The favourites badge starts out visible, and the long press must take it away.
		assertEquals(View.VISIBLE, badge("Korus Hiking Club", R.id.linaer_cover_favorites));
		longPress("Korus Hiking Club");
		assertTrue(app.tapText(app.top().getString(R.string.favorites_remove)));
		assertTrue(app.runUntil(() -> app.top().getString(R.string.profile_favorites_remove).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Only a fresh lookup sees the badge go, since the grid may hand over a different view
		// after it reloads.
		assertTrue(app.runUntil(() -> badge("Korus Hiking Club", R.id.linaer_cover_favorites) == View.GONE, 10000));
		longPress("Korus Hiking Club");
		// The same menu now offers to add the band back, which shows the favourite state really
		// changed.
		assertTrue(app.tapText(app.top().getString(R.string.favorites_add)));
	}

	@Test
	public void aFoundBandIsAskedToJoinAndItsLeaderSeesAndAcceptsTheRequest() {
		openCommunity("user01", "korus1234", "device-user01");
		app.tap(R.id.btn_community_search);
		assertTrue(app.runUntilTop(BandSearchActivity.class, 5000));
		// Searching with an empty word only shows the toast and sends no query.
		app.tap(R.id.btn_user_send);
		assertEquals(app.top().getString(R.string.org_enter_search_word), ShadowToast.getTextOfLatestToast());
		app.type(R.id.edt_band_search, "book");
		app.tap(R.id.btn_user_send);
		// A result row reads as the band's name followed by its comment.
		assertTrue(app.runUntil(() -> app.visibleText().contains("Korus Book Club A book a month"), 10000));
		app.tap(R.id.btn_request_community);
		// Once the request is sent, the band drops out of the search results.
		assertTrue(app.runUntil(() -> !app.visibleText().contains("Korus Book Club"), 10000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		// The tab does not reload on its own after returning, so the grid is pulled down to fetch
		// the requested band with its invite badge.
		pullDown(app, app.top().findViewById(R.id.gridview_bandmain));
		assertTrue(app.runUntil(() -> band("Korus Book Club") != null, 10000));
		assertEquals(View.VISIBLE, badge("Korus Book Club", R.id.linaer_cover_invite));
		app.close();

		// the band's leader finds the request among the band's members and lets the user in
		openCommunity("user02", "korus5678", "device-user02");
		assertTrue(app.tapText("Korus Book Club"));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		app.tap(R.id.txt_tabtitle_member);
		app.tap(R.id.img_band_member_add);
		assertTrue(app.runUntilTop(BandMemberInviteActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Kim Minjun Mobile Development"), 10000));
		app.tap(R.id.btn_band_join_accept);
		// The empty view appears once no join requests are left for this band.
		assertTrue(app.runUntil(() -> app.top().findViewById(R.id.nonDataMemberInviteLinear).getVisibility() == View.VISIBLE, 10000));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)	// words measured as drawn, so that a finger lands on their letters
	public void theTabsOwnSearchRowListsTheMatchingBandsAndClearGoesBackToTheList() {
		// Native graphics have to be loaded before any screen is drawn in this mode.
		AppRunner.loadNativeGraphics();
		openCommunity("user01", "korus1234", "device-user01");
		app.type(R.id.edt_band_search, "book");
		View row = (View) app.top().findViewById(R.id.edt_band_search).getParent();	// other tabs' rows say Search and Clear too
		assertTrue(app.tapText(row, app.top().getString(R.string.search)));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Korus Book Club A book a month"), 10000));
		// The visible text is the failure message, so a failing run shows what was on screen.
		assertTrue(app.visibleText(), !app.visibleText().contains("Korus Hiking Club"));
		assertTrue(app.tapText(row, app.top().getString(R.string.personal_calendar_place_clear)));
		assertTrue(app.visibleText(), app.visibleText().contains("Korus Hiking Club") && !app.visibleText().contains("Korus Book Club"));
	}

	@Test
	public void aBandAskedToJoinOffersToTakeTheRequestBack() throws Exception {
		// Another member posts in the band first; the requester is not a member, so the new-post
		// badge must stay hidden.
		ChatJobsTest.fromPhone("U0002", "device-user02", "/mobile/band/insertBandTalk", "bandCode", "B0013", "tbtContent", "Meet at the station.");
		openCommunity("user01", "korus1234", "device-user01");
		assertEquals(View.VISIBLE, badge("Photo Walk", R.id.linaer_cover_invite));
		assertEquals(View.GONE, badge("Photo Walk", R.id.linaer_cover_new));	// the band's post is for its members
		assertTrue(app.tapText("Photo Walk"));
		// The dialog for a requested band lists request and cancel; entry 1 cancels the request.
		assertTrue(app.tapText(app.top().getResources().getStringArray(R.array.band_request_or_cancel)[1]));
		assertTrue(app.runUntil(() -> app.top().getString(R.string.community_You_have_canceled_your_request_to_join_the_community)
				.equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(app.runUntil(() -> band("Photo Walk") == null, 10000));
	}

	@Test
	public void aMemberLeavesABandAndALeaderClosesOne() {
		openCommunity("user01", "korus1234", "device-user01");
		// Passing false waits a fixed time, because a member's setting page gives no sign that it
		// has loaded.
		openBandSetting("Korus Hiking Club", false);
		app.tap(R.id.btn_band_quit);
		assertTrue(app.runUntilTop(BandLeaveAlertActivity.class, 5000));
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 10000));
		assertTrue(app.runUntil(() -> band("Korus Hiking Club") == null, 10000));

		// The same session goes on as leader of a second band; Sales Tennis must remain
		// afterwards, which shows that only the chosen band was deleted.
		openBandSetting("Mobile Lunch", true);
		app.tap(R.id.btn_band_del);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 10000));
		assertTrue(app.runUntil(() -> band("Mobile Lunch") == null, 10000));
		assertTrue(band("Sales Tennis") != null);
	}

	@Test
	public void aNewBandShowsInTheTabWithTheUserAsLeaderAndItsTopicIsSubscribed() throws Exception {
		openCommunity("user01", "korus1234", "device-user01");
		app.tap(R.id.btn_community_create);
		assertTrue(app.runUntilTop(TucBandCreateActivity.class, 5000));
		// Saving with no name only shows the toast and stays on the create screen.
		app.tap(R.id.btn_save_community);
		assertEquals(app.top().getString(R.string.enter_the_community_name), ShadowToast.getTextOfLatestToast());
		app.tap(R.id.img_select_cover);
		// Entry 1 of the picture-type choices goes to the gallery, whose answer pickFromGallery
		// supplies.
		assertTrue(app.tapText(app.top().getResources().getStringArray(R.array.createcommunityselectpictype)[1]));
		pickFromGallery(320, 200);
		assertTrue(app.runUntilTop(CropImageActivity.class, 5000));
		app.tap(R.id.layout_crop_complite);
		assertTrue(app.runUntilTop(CropImageMainActivity.class, 5000));
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(TucBandCreateActivity.class, 5000));
		// the square crop of the 320 x 200 photo is the cover now
		Bitmap cover = ((BitmapDrawable) ((ImageView) app.top().findViewById(R.id.img_select_cover)).getDrawable()).getBitmap();
		// The square crop's side is the shorter edge: min(320, 200) = 200.
		assertEquals(200, cover.getWidth());
		assertEquals(200, cover.getHeight());
		app.type(R.id.edit_band_title, "Design studio");
		app.type(R.id.edit_band_msg, "Posters and slides");
		app.tap(R.id.btn_save_community);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 10000));
		// The grid shows the typed "Design studio" upper-cased.
		assertTrue(app.runUntil(() -> band("DESIGN STUDIO") != null, 10000));
		// the grid hands its row views round on each refresh, so the row is looked up each time
		assertTrue(app.runUntil(() -> {
			View row = band("DESIGN STUDIO");
			Drawable shown = row == null ? null : ((ImageView) row.findViewById(R.id.cover_img)).getDrawable();
			// A width of 200 means the cropped cover has been loaded into the row.
			return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 200;
		}, 10000));
		openBandSetting("DESIGN STUDIO", true);
		// The delete button shows only on a leader's setting page, so this confirms the creator
		// leads the band.
		assertEquals(View.VISIBLE, app.top().findViewById(R.id.btn_band_del).getVisibility());
		app.close();

		// the app's next start subscribes to the new band's topic
		app = new AppRunner().launch();
		assertTrue(app.runUntil(() -> app.services().stream().anyMatch(s -> s instanceof MQTTService), 15000));
		// A separate MQTT client connects to the stub broker on the loopback address to publish to
		// the band's topic.
		MqttClient pusher = new MqttClient("tcp://127.0.0.1:" + StubServer.MQTT_PORT, "band-pusher", new MemoryPersistence());
		pusher.connect();
		try {
			assertTrue(app.runUntil(() -> {
				try {
					// The message is sent again on every poll because at QoS 0 and not retained,
					// MQTT drops anything published before the app subscribes.
					pusher.publish("/band/B0014", "{\"cmd\":\"bandTalk\",\"pushCode\":\"P-7\"}".getBytes(StandardCharsets.UTF_8), 0, false);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				app.run(200);
				// The app records the pushCode of a received message under the topic name, so
				// seeing P-7 there proves that the subscription works.
				return "P-7".equals(ComPreference.getInstance().getConfigValue("/band/B0014"));
			}, 15000));
		} finally {
			// Disconnecting in finally frees the broker connection even when the wait fails.
			pusher.disconnect();
		}
	}

	@Test
	public void aLeaderRenamesABandFromItsSettings() {
		openCommunity("user02", "korus5678", "device-user02");
		openBandSetting("Korus Hiking Club", true);
		app.tap(R.id.btn_band_cover_edit);
		assertTrue(app.runUntilTop(TucBandCreateActivity.class, 5000));
		// The title shows upper-cased, and 17 is its length: "KORUS HIKING CLUB" has 17
		// characters.
		assertTrue(app.runUntil(() -> app.visibleText().contains("KORUS HIKING CLUB[field] 17/40 Monthly hikes[field]"), 10000));
		// the band's own 320 x 180 cover shows in place of the first stock one
		assertTrue(app.runUntil(() -> cover(app.top().findViewById(R.id.img_select_cover)) == 320, 10000));
		app.type(R.id.edit_band_title, "Hill walkers");
		app.tap(R.id.btn_save_community);
		assertTrue(app.tapText(app.top().getString(R.string.confirmation)));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 10000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("HILL WALKERS"), 10000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		// Both must hold at once: the new name is shown and the old one no longer is.
		assertTrue(app.runUntil(() -> band("HILL WALKERS") != null && band("Korus Hiking Club") == null, 10000));
		// the change screen, opened again, shows the cover that was not touched: the band's own still
		openBandSetting("HILL WALKERS", true);
		app.tap(R.id.btn_band_cover_edit);
		assertTrue(app.runUntilTop(TucBandCreateActivity.class, 5000));
		// Renaming without picking a picture must leave the band's stored 320-wide cover in place.
		assertTrue(app.runUntil(() -> cover(app.top().findViewById(R.id.img_select_cover)) == 320, 10000));
	}

	@Test
	public void theManagerTakesUpAnInvitationAndLeavesABand() throws Exception {
		// its leader has made the band private
		ChatJobsTest.fromPhone("U0002", "device-user02", "/mobile/band/updateBand", "bandCode", "B0012", "bandName", "Sales Tennis",
				"bandComment", "Tennis after work", "openType", "N");
		app = new AppRunner().logIn("Korus Co.", "user01", "korus1234", "device-user01");
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		// a join request's push opens the community screen with its action
		app.top().startActivity(new Intent(app.top(), BandMainActivity.class).putExtra("action", "requestJoin").putExtra("data", "1"));
		assertTrue(app.runUntilTop(BandManagerActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Sales Tennis Tennis after work"), 10000));
		// The manager screen's tab row shows both tabs, with the invitation list open.
		assertTrue(app.visibleText(), app.visibleText().contains("My communities Invitations"));
		tapInRow("Sales Tennis", R.id.btn_join_ok);
		// Accepting the only invitation leaves the request list empty, so its empty view shows.
		assertTrue(app.runUntil(() -> app.top().findViewById(R.id.nonDataRequestBandLinear).getVisibility() == View.VISIBLE, 10000));

		app.tap(R.id.btn_tab_my_community);
		// The accepted band now appears under the user's communities.
		assertTrue(app.runUntil(() -> app.visibleText().contains("Sales Tennis Lee Seoyeon"), 10000));
		tapInRow("Sales Tennis", R.id.btn_request_community);
		assertTrue(app.runUntilTop(BandLeaveAlertActivity.class, 5000));
		assertTrue(app.visibleText(), app.visibleText().contains("This community is private. Once you leave, you can join it again only by invitation."));
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(BandManagerActivity.class, 5000));
		// After leaving, Sales Tennis is gone while the user's other band stays listed.
		assertTrue(app.runUntil(() -> !app.visibleText().contains("Sales Tennis"), 10000));
		assertTrue(app.visibleText().contains("Korus Hiking Club"));
		app.tap(R.id.linear_left);
		// Going back from the manager lands on the community main screen that the intent opened.
		assertTrue(app.runUntilTop(BandMainActivity.class, 10000));
	}

	/**
	 * Logs in, opens the COMMUNITY tab by its upper-cased title, and waits for a known band row as
	 * the sign that the grid has loaded.
	 */
	private void openCommunity(String id, String password, String device) {
		app = new AppRunner().logIn("Korus Co.", id, password, device);
		assertTrue(app.screens().toString(), app.runUntilTop(ChattingTabListActivity.class, 15000));
		assertTrue(app.tapText(app.top().getString(R.string.activity_title_community).toUpperCase()));
		assertTrue(app.runUntil(() -> band("Korus Hiking Club") != null, 10000));
	}

	/** From the tab: the band's row, then its setting tab, once the band and its members are read. */
	private void openBandSetting(String name, boolean leader) {
		// The leader's wait ends as soon as the cover-edit row is visible, so it needs only a
		// short settle; a member's wait has no signal and runs longer.
		assertTrue(app.tapText(name));
		assertTrue(app.runUntilTop(BandTabListActivity.class, 5000));
		app.tap(R.id.txt_tabtitle_setting);
		// a leader's tools show once the band is read; a member's page looks the same before and after
		assertTrue(app.runUntil(() -> !leader || app.top().findViewById(R.id.linear_band_cover_edit).getVisibility() == View.VISIBLE, 10000));
		app.run(leader ? 500 : 2500);
	}

	/** The row of the COMMUNITY tab's grid that shows this band's name, or null. */
	private View band(String name) {
		// Only children currently laid out are searched, so a band scrolled out of the grid gives
		// null; contentEquals compares the shown CharSequence with the name.
		GridView grid = ((PullToRefreshGridView) app.top().findViewById(R.id.gridview_bandmain)).getRefreshableView();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View row = grid.getChildAt(i);
			if (name.contentEquals(((TextView) row.findViewById(R.id.cover_name)).getText())) {
				return row;
			}
		}
		return null;
	}

	/** The width of the picture that this image view shows; 0 for none. */
	private static int cover(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	/**
	 * Returns the visibility of the badge with this id in the band's row; a band not in the grid
	 * throws NullPointerException here.
	 */
	private int badge(String name, int id) {
		return band(name).findViewById(id).getVisibility();
	}

	/** A long press on the band's row, as the grid reports it. */
	private void longPress(String name) {
		// The grid's long-click listener is called directly with the row's adapter position and
		// id, so no touch timing is involved.
		GridView grid = ((PullToRefreshGridView) app.top().findViewById(R.id.gridview_bandmain)).getRefreshableView();
		View row = band(name);
		int position = grid.getPositionForView(row);
		grid.getOnItemLongClickListener().onItemLongClick(grid, row, position, grid.getItemIdAtPosition(position));
		app.run(100);
	}

	/** Taps the button with this id in the list row that shows this text. */
	private void tapInRow(String text, int id) {
		// Searches the manager screen's band_listview rows by cover_name and performs a click on
		// the button inside the matching row; if no row matches, the AssertionError includes the
		// screen's text.
		View row = app.top().findViewById(R.id.band_listview);
		ListView list = (ListView) row;
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (text.contentEquals(((TextView) child.findViewById(R.id.cover_name)).getText())) {
				child.findViewById(id).performClick();
				app.run(100);
				return;
			}
		}
		throw new AssertionError(text + " not in " + app.visibleText());
	}

	/** The device's gallery hands back the picture that the user picks there, a width x height photo the media store knows. */
	private void pickFromGallery(int width, int height) throws Exception {
		// The JPEG is written to the activity's cache directory, and its path is stored before the
		// provider is set up, so the first query already returns it.
		File photo = new File(app.top().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		MediaStoreProvider.path = photo.getPath();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// The result is delivered as if for an ACTION_PICK of images, pointing at content id 1
		// under the external images URI; the provider answers any such URI the same way.
		shadowOf(app.top()).receiveResult(new Intent(Intent.ACTION_PICK).setType(MediaStore.Images.Media.CONTENT_TYPE), Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
		app.run(300);
	}

	/** The device's media store: the picked picture's row, with the file's path in its DATA column. */
	public static class MediaStoreProvider extends MediaStoreStandIn {
		/**
		 * Static, because Robolectric builds the provider instance itself; pickFromGallery sets
		 * this value before the provider is registered.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI, projection, selection and order are ignored: every query gets one row whose
			// DATA column holds `path`.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	/** The user pulls the list down past the refresh mark and lets go. */
	/** A finger pulls the list down and lets go: its refresh. */
	static void pullDown(AppRunner app, View list) {
		long t = SystemClock.uptimeMillis();
		float[] ys = {10, 40, 1000};
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (float y : ys) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[2], 0));
		// The short run lets the refresh that the release started get going before the caller
		// checks the grid.
		app.run(100);
	}
}
