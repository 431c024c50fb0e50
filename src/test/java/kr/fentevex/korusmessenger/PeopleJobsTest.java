/*
 * End-to-end Robolectric tests for the people features: the organisation tree and search, user
 * profiles and your own profile, favourites, groups and friend requests. Each test starts by
 * calling mainScreen or friends, which log in with a new AppRunner and put it in the inherited
 * field app. Every later step goes through that field. The tests find screen content by its
 * visible text: textIn and collect flatten a view tree into one string, and tapRow and tapInRow
 * pick the drawn row whose flattened text contains the wanted words. Menu choices are made on the
 * latest AlertDialog, through pickFromMenu, longPressThenPick and pick.
 */
package kr.fentevex.korusmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import kr.fentevex.korusmessenger.crop.CropImageActivity;
import kr.fentevex.korusmessenger.crop.CropImageMainActivity;
import kr.fentevex.korusmessenger.favorites.FavoritesCreateActivity;
import kr.fentevex.korusmessenger.friend.FriendListActivity;
import kr.fentevex.korusmessenger.group.GroupMainActivity;
import kr.fentevex.korusmessenger.group.GroupSelectActivity;
import kr.fentevex.korusmessenger.group.GroupUserListActivity;
import kr.fentevex.korusmessenger.group.TucGroupCreateActivity;
import kr.fentevex.korusmessenger.login.TopClassSelectActivity;
import kr.fentevex.korusmessenger.messenger.chat.ChattingActivity;
import kr.fentevex.korusmessenger.msgbox.write.MsgBoxWriteTucActivity;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.organization.OrganizationSubDeptListActivity;
import kr.fentevex.korusmessenger.profile.MessagePhraseActivity;
import kr.fentevex.korusmessenger.profile.TucMyProfileActivity;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.tab.ChattingTabListActivity;
import kr.fentevex.korusmessenger.widget.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Organisation, profiles, friends, groups and favourites, end to end from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest extends JobsTest {

	@Test
	public void theOrganisationTabOpensDepartmentsShowsAnotherCompanyAndFindsPeople() throws Exception {
		// The tab title "ORGANIZATION" makes mainScreen tap that tab after logging in, so the test
		// starts on the organisation tree.
		mainScreen("user01", "korus1234", "device-user01", "ORGANIZATION");
		assertTrue(app.runUntil(() -> textIn(R.id.org_tree_list).contains("Korus Co."), 10000));
		assertTrue(textIn(R.id.org_tree_list), !textIn(R.id.org_tree_list).contains("null"));	// no count that a department lacks
		// Each tapRow call waits until the named child shows up, so every step proves that the
		// tree opened one more level before the next tap.
		tapRow(R.id.org_tree_list, "Korus Co.", "Headquarters");
		tapRow(R.id.org_tree_list, "Headquarters", "Sales");
		tapRow(R.id.org_tree_list, "Sales", "Lee Seoyeon");
		assertTrue(textIn(R.id.txt_org_dept_name_current), textIn(R.id.txt_org_dept_name_current).contains("Sales"));
		// Three taps on the current department's name, then a 300 ms run, must leave the tree at
		// the level that shows Korus Co. without Headquarters.
		for (int i = 0; i < 3; i++) {
			app.tap(R.id.linear_dept_name);
		}
		app.run(300);
		assertTrue(textIn(R.id.org_tree_list).contains("Korus Co.") && !textIn(R.id.org_tree_list).contains("Headquarters"));

		// Switching to another company: pick Fentevex Inc. on the top-class screen, tap
		// button_select_topcode, then find and tap the login_institution_selection text, and only
		// then does the tree show the other company.
		app.tap(R.id.layout_topclass_select);
		assertTrue(app.runUntilTop(TopClassSelectActivity.class, 10000));
		assertTrue(app.tapText("Fentevex Inc."));
		app.tap(R.id.button_select_topcode);
		assertTrue(app.tapText(app.top().getString(R.string.login_institution_selection)));
		assertTrue(app.runUntil(() -> textIn(R.id.org_tree_list).contains("Fentevex Inc."), 10000));
		tapRow(R.id.org_tree_list, "Fentevex Inc.", "Research");
		tapRow(R.id.org_tree_list, "Research", "Park Jiho");

		// A search with the field still empty must only raise the enter-a-search-word toast.
		app.tap(R.id.btn_org_tab_search);
		assertEquals(app.top().getString(R.string.org_enter_search_word), ShadowToast.getTextOfLatestToast());
		app.type(R.id.edt_org_tab_search, "lee");
		app.tap(R.id.btn_org_tab_search);
		assertTrue(app.runUntil(() -> textIn(R.id.org_user_search_list).contains("Lee Seoyeon"), 10000));
		// The search goes by name, so "lee" finds Lee Seoyeon and leaves out Park Jiho.
		assertTrue(!textIn(R.id.org_user_search_list).contains("Park Jiho"));
		app.type(R.id.edt_org_tab_search, "nobody");
		app.tap(R.id.btn_org_tab_search);
		// A word that matches no one must bring up the empty-result message, not an empty list
		// alone.
		assertTrue(app.runUntil(() -> app.visibleText().contains("No one matches your search."), 10000));
	}

	@Test
	public void aSubDepartmentListShowsItsPeopleAndOpensAProfile() throws Exception {
		// A null tab leaves the main screen on whatever tab it opens with.
		mainScreen("user01", "korus1234", "device-user01", null);
		// The screen is started straight away with the orgTopCode, uifCode and isInvite extras,
		// with no tree to walk through first.
		app.top().startActivity(new Intent(app.top(), OrganizationSubDeptListActivity.class)
				.putExtra("orgTopCode", "KORUS").putExtra("uifCode", "D120").putExtra("isInvite", false));
		assertTrue(app.runUntilTop(OrganizationSubDeptListActivity.class, 5000));
		assertTrue(app.runUntil(() -> textIn(R.id.org_sub_dept_listview).contains("Lee Seoyeon"), 10000));
		// A null expected text makes tapRow only tap and run queued work once, with no wait on the
		// list.
		tapRow(R.id.org_sub_dept_listview, "Lee Seoyeon", null);
		assertTrue(app.runUntilTop(UserProfileActivity.class, 5000));
	}

	@Test
	public void aPersonsRowOpensTheProfileWhoseMessageButtonWritesToThem() throws Exception {
		openProfileFromSearch();
		assertTrue(app.runUntilTop(UserProfileActivity.class, 5000));
		// The whole profile is compared as one flattened string, so the fields must appear in this
		// order with single spaces: name, code, rank, company, department path, the two phone
		// numbers and the email.
		assertTrue(app.visibleText(), app.runUntil(() -> app.visibleText().contains(
				"Lee Seoyeon A1 Associate Korus Co. Headquarters > Sales 02-555-0002 010-1111-0002 user02@korus.example"), 10000));
		// The profile's message button opens the write screen with this person already shown as a
		// receiver.
		app.tap(R.id.linear_user_message);
		assertTrue(app.runUntilTop(MsgBoxWriteTucActivity.class, 5000));
		assertTrue(app.visibleText(), app.visibleText().contains("Lee Seoyeon"));

		// more receivers: a whole group ticked on the picker's group tab
		app.tap(R.id.btn_msgbox_recipient_invite_add);
		// The receiver picker opens on organisation and group tabs; the tap on
		// btn_tba_friend_serch must bring up the group list, where Partners appears.
		assertTrue(app.runUntilTop(OrganizationActivity.class, 5000));
		assertTrue(app.visibleText(), app.visibleText().contains("Organization My groups"));
		app.tap(R.id.btn_tba_friend_serch);
		assertTrue(app.runUntil(() -> textIn(R.id.org_expand_grouplist).contains("Partners"), 10000));
		// Ticking a whole group's check box and completing with btn_right3 must add that group's
		// members to the receivers, here Park Jiho next to Lee Seoyeon.
		tapInRow(R.id.org_expand_grouplist, "Partners", R.id.layout_org_group_check);
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntil(() -> app.top() instanceof MsgBoxWriteTucActivity && app.visibleText().contains("Park Jiho")
				&& app.visibleText().contains("Lee Seoyeon"), 10000));
	}

	@Test
	public void aProfilesChatButtonOpensTheOneToOneRoomThatExists() throws Exception {
		openProfileFromSearch();
		// The wait covers the loaded profile data ("Sales"), not only the screen, before the chat
		// button is tapped.
		assertTrue(app.runUntil(() -> app.top() instanceof UserProfileActivity && app.visibleText().contains("Sales"), 10000));
		app.tap(R.id.linear_user_chat);
		assertTrue(app.runUntilTop(ChattingActivity.class, 10000));
		// An existing one-to-one room is opened, not a new one, which its earlier welcome message
		// shows.
		assertTrue(app.visibleText(), app.runUntil(() -> app.visibleText().contains("Lee Seoyeon Hello, welcome aboard."), 10000));
	}

	@Test
	public void myProfilesStatusAndNotePhrasesAreSavedAndShown() throws Exception {
		mainScreen("user01", "korus1234", "device-user01", null);
		// Tapping the user-info line on the main screen opens your own profile.
		app.tap(R.id.taxt_maintab_userinfo);
		assertTrue(app.runUntilTop(TucMyProfileActivity.class, 5000));
		assertTrue(app.runUntil(() -> app.visibleText().contains("Kim Minjun"), 10000));
		app.type(R.id.text_ubsMystatus, "In a meeting");
		app.tap(R.id.btn_save_profile);
		assertTrue(app.tapText("OK"));
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 10000));
		// collect puts a space before every non-empty text, so the expected line starts with a
		// space; the saved status comes last after name, department and phone.
		assertEquals(" Kim Minjun / Mobile Development / 02-555-0001 / In a meeting", textIn(R.id.taxt_maintab_userinfo));

		app.tap(R.id.taxt_maintab_userinfo);
		// After reopening, the status field must show the saved value, again with collect's
		// leading space.
		assertTrue(app.runUntil(() -> app.top() instanceof TucMyProfileActivity && textIn(R.id.text_ubsMystatus).equals(" In a meeting"), 10000));
		app.tap(R.id.linear_note_phrase_change);
		assertTrue(app.runUntilTop(MessagePhraseActivity.class, 5000));
		app.type(R.id.edit_message_phrases_header, "Dear all,");
		app.type(R.id.edit_message_phrases_footer, "Kim Minjun, Mobile Development");
		app.tap(R.id.button_note_change);
		// Changing the phrases asks for confirmation; "Change" accepts it and returns to the
		// profile.
		assertTrue(app.tapText("Change"));
		assertTrue(app.runUntilTop(TucMyProfileActivity.class, 10000));
		// Cancelling and opening the profile again makes the phrase screen load what was saved,
		// not what is still in memory; run(1000) lets the profile finish loading first.
		app.tap(R.id.button_profile_cancel);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		app.tap(R.id.taxt_maintab_userinfo);
		assertTrue(app.runUntilTop(TucMyProfileActivity.class, 5000));
		app.run(1000);
		app.tap(R.id.linear_note_phrase_change);
		assertTrue(app.runUntilTop(MessagePhraseActivity.class, 5000));
		// Each field's text starts with a space, so " Dear all," followed by " Kim Minjun, Mobile
		// Development" gives the expected string.
		assertEquals(" Dear all, Kim Minjun, Mobile Development", textIn(R.id.edit_message_phrases_header) + textIn(R.id.edit_message_phrases_footer));
	}

	@Test
	public void aPhotoFromTheCameraBecomesMyPictureServedFromTheServer() throws Exception {
		mainScreen("user01", "korus1234", "device-user01", null);
		app.tap(R.id.taxt_maintab_userinfo);
		assertTrue(app.runUntil(() -> app.top() instanceof TucMyProfileActivity && app.visibleText().contains("Kim Minjun"), 10000));
		// The picture tap opens a chooser dialog; clicking position 0 picks its first item.
		app.tap(R.id.my_profile_image);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);	// Take a photo
		// peekNextStartedActivity reads the camera intent and leaves it queued, so receiveResult
		// can later answer that same request.
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		app.run(0);
		// the camera app writes its picture where EXTRA_OUTPUT points and answers OK
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);	// a FileProvider address: root name (res/xml/file_paths), then the path
		Context context = RuntimeEnvironment.getApplication();
		// The first segment of the URI path names the FileProvider root and the rest is the file
		// inside it; for example, path "/cache/p.jpg" with root "cache" (5 letters) gives
		// substring(7) = "p.jpg". Any root other than files or cache is mapped to the external
		// files directory.
		String root = output.getPathSegments().get(0);
		File dir = "files".equals(root) ? context.getFilesDir() : "cache".equals(root) ? context.getCacheDir() : context.getExternalFilesDir(null);
		try (OutputStream out = new FileOutputStream(new File(dir, output.getPath().substring(root.length() + 2)))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result comes with an empty Intent, because the picture was already written to the
		// EXTRA_OUTPUT file.
		shadowOf(app.top()).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertTrue(app.runUntilTop(CropImageActivity.class, 5000));
		// Crop confirmation comes first, then btn_right3 on the crop main screen hands the picture
		// back to the profile.
		app.tap(R.id.layout_crop_complite);
		assertTrue(app.runUntilTop(CropImageMainActivity.class, 5000));
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(TucMyProfileActivity.class, 5000));
		app.tap(R.id.btn_save_profile);
		assertTrue(app.tapText("OK"));
		// The longer 15 s wait covers saving the profile together with the upload.
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));

		// with no copy kept on the phone, the picture comes from the server at R.string.profile_url
		new File(RuntimeEnvironment.getApplication().getCacheDir(), "U0001").delete();
		app.tap(R.id.taxt_maintab_userinfo);
		assertTrue(app.runUntilTop(TucMyProfileActivity.class, 5000));
		// JPEG quality 90 changes pixel values, so the check asks for a strong blue channel (above
		// 200) at the centre, (32, 24) for 64 by 48, not an exact colour; the drawable must also
		// be a RoundedBitmapDrawable.
		assertTrue(app.runUntil(() -> {
			Drawable picture = ((ImageView) app.top().findViewById(R.id.my_profile_image)).getDrawable();
			Bitmap shown = picture instanceof RoundedBitmapDrawable ? ((RoundedBitmapDrawable) picture).getBitmap() : null;
			return shown != null && Color.blue(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200;
		}, 10000));
	}

	@Test
	public void aFavouriteLinkIsAddedChangedOpenedAndDeleted() throws Exception {
		// On the FAVORITES tab, img_maintab_favorites opens the create screen.
		mainScreen("user01", "korus1234", "device-user01", "FAVORITES");
		app.tap(R.id.img_maintab_favorites);
		assertTrue(app.runUntilTop(FavoritesCreateActivity.class, 5000));
		app.type(R.id.edit_favorites_title, "Build server");
		app.type(R.id.edit_favorites_link, "http://127.0.0.1/ci");
		app.tap(R.id.btn_save_favorites);
		assertTrue(app.tapText("OK"));
		// A row shows the title and then the link, so both must appear in this order.
		assertTrue(app.runUntil(() -> textIn(R.id.activity_favorites_tab_listview).contains("Build server http://127.0.0.1/ci"), 10000));

		// A long press on the link's view opens the row menu, where "Edit" is picked.
		longPressThenPick("http://127.0.0.1/ci", "Edit");
		assertTrue(app.runUntilTop(FavoritesCreateActivity.class, 5000));
		// Only the title is typed again; the link must stay the same after saving.
		app.type(R.id.edit_favorites_title, "CI server");
		app.tap(R.id.btn_save_favorites);
		assertTrue(app.tapText("OK"));
		assertTrue(app.runUntil(() -> textIn(R.id.activity_favorites_tab_listview).contains("CI server http://127.0.0.1/ci"), 10000));

		tapRow(R.id.activity_favorites_tab_listview, "CI server", null);
		// Opening a favourite starts an intent outside the app, so the last entry of app.screens()
		// must read as a VIEW intent for the link.
		String opened = app.screens().get(app.screens().size() - 1);
		assertTrue(opened, opened.startsWith("outside the app: Intent { act=android.intent.action.VIEW dat=http://127.0.0.1/"));

		longPressThenPick("http://127.0.0.1/ci", "Delete");
		assertTrue(app.tapText("OK"));
		// Team wiki must still be listed, which shows the delete removed only this entry and did
		// not just empty the list.
		assertTrue(app.runUntil(() -> !textIn(R.id.activity_favorites_tab_listview).contains("CI server")
				&& textIn(R.id.activity_favorites_tab_listview).contains("Team wiki"), 10000));
	}

	@Test
	public void aGroupIsCreatedRenamedAndDeleted() throws Exception {
		mainScreen("user01", "korus1234", "device-user01", null);
		app.tap(R.id.layout_group_add);
		assertTrue(app.runUntilTop(TucGroupCreateActivity.class, 5000));
		app.type(R.id.edit_group_name, "Project X");
		app.tap(R.id.btn_save_group);
		assertTrue(app.tapText("OK"));
		assertTrue(app.runUntil(() -> textIn(R.id.expand_grouplist).contains("Project X"), 10000));

		// The group's view area inside its row, not the row itself, opens the group screen.
		tapInRow(R.id.expand_grouplist, "Project X", R.id.layout_group_view);
		assertTrue(app.runUntilTop(GroupMainActivity.class, 5000));
		// linear_right2 opens the group's menu, and "Rename group" leads back to the create screen
		// to enter a new name.
		pickFromMenu(R.id.linear_right2, "Rename group");
		assertTrue(app.runUntilTop(TucGroupCreateActivity.class, 5000));
		app.type(R.id.edit_group_name, "Project Y");
		app.tap(R.id.btn_save_group);
		assertTrue(app.tapText("OK"));
		// The group name shows with collect's leading space, hence " Project Y".
		assertTrue(app.runUntil(() -> app.top() instanceof GroupMainActivity && textIn(R.id.text_group_name).equals(" Project Y"), 10000));

		pickFromMenu(R.id.linear_right2, "Delete group");
		assertTrue(app.tapText("Delete"));
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		// After deleting, no group name may contain "Project", while Partners must remain.
		assertTrue(app.runUntil(() -> !textIn(R.id.expand_grouplist).contains("Project") && textIn(R.id.expand_grouplist).contains("Partners"), 10000));
	}

	@Test
	public void membersAreCopiedRemovedAndMovedBetweenGroups() throws Exception {
		mainScreen("user01", "korus1234", "device-user01", null);
		tapInRow(R.id.expand_grouplist, "My team", R.id.layout_group_view);
		assertTrue(app.runUntilTop(GroupMainActivity.class, 5000));
		assertTrue(app.runUntil(() -> textIn(R.id.group_user_listview).contains("Lee Seoyeon"), 10000));
		tapInRow(R.id.group_user_listview, "Lee Seoyeon", R.id.layout_group_user_check);
		toGroup("Copy to another group", "Partners");
		// Copying, unlike moving, keeps the member in the source group, so the success toast is
		// awaited before she is removed by hand.
		assertTrue(app.runUntil(() -> "Registered successfully.".equals(ShadowToast.getTextOfLatestToast()), 10000));
		pickFromMenu(R.id.linear_right2, "Remove selected members");
		assertTrue(app.tapText("Delete"));
		assertTrue(app.runUntil(() -> !textIn(R.id.group_user_listview).contains("Lee Seoyeon"), 10000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));

		tapInRow(R.id.expand_grouplist, "Partners", R.id.layout_group_view);
		assertTrue(app.runUntilTop(GroupMainActivity.class, 5000));
		assertTrue(app.runUntil(() -> textIn(R.id.group_user_listview).contains("Lee Seoyeon"), 10000));
		tapInRow(R.id.group_user_listview, "Park Jiho", R.id.layout_group_user_check);
		toGroup("Move to another group", "My team");
		// Moving takes Park Jiho out of Partners right away, without a separate remove.
		assertTrue(app.runUntil(() -> !textIn(R.id.group_user_listview).contains("Park Jiho"), 10000));
		app.tap(R.id.linear_left);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 5000));
		// Each group ends with one member: My team lost Lee Seoyeon and got Park Jiho, and
		// Partners got Lee Seoyeon and lost Park Jiho, hence "1" after each name.
		assertTrue(textIn(R.id.expand_grouplist), app.runUntil(() -> textIn(R.id.expand_grouplist).endsWith("My team 1 Open Select Partners 1 Open"), 10000));
	}

	@Test
	public void peopleFoundByTheirDepartmentJoinTheGroupThatAskedWhichChatsTogether() throws Exception {
		mainScreen("user01", "korus1234", "device-user01", null);
		tapInRow(R.id.expand_grouplist, "Partners", R.id.layout_group_view);
		assertTrue(app.runUntilTop(GroupMainActivity.class, 5000));
		assertTrue(app.tapText(app.top().getString(R.string.group_user_add)));
		assertTrue(app.runUntilTop(OrganizationActivity.class, 5000));
		// With the Department search type, "sales" finds people by department, so Lee Seoyeon
		// matches and Kim Minjun of Mobile Development does not.
		pickFromMenu(R.id.btn_search_org_type_gubun, "Department");
		app.type(R.id.edt_user_or_search, "sales");
		app.tap(R.id.btn_user_org_send);
		assertTrue(app.runUntil(() -> textIn(R.id.org_user_search_list).contains("Lee Seoyeon"), 10000));
		assertTrue(!textIn(R.id.org_user_search_list).contains("Kim Minjun"));
		// The check box in her row ticks her, and btn_right3 completes the pick and returns to the
		// group.
		tapInRow(R.id.org_user_search_list, "Lee Seoyeon", R.id.layout_friend_check);
		app.tap(R.id.btn_right3);
		assertTrue(app.runUntilTop(GroupMainActivity.class, 5000));
		assertTrue(app.runUntil(() -> textIn(R.id.group_user_listview).contains("Lee Seoyeon")
				&& textIn(R.id.group_user_listview).contains("Park Jiho"), 10000));
		// chat with the whole group: a new room of the two, named after them
		app.tap(R.id.linear_group_chat);
		assertTrue(app.runUntilTop(ChattingActivity.class, 10000));
		app.run(1000);
		// Exact equality proves the new room has no messages yet; run(1000) first lets the screen
		// settle.
		assertEquals("Park Jiho,Lee Seoyeon Attach Emoticons Send", app.visibleText());	// the title and the chat box's buttons
	}

	@Test
	public void aGroupsMemberListTakesPeoplePickedFromTheTree() throws Exception {
		mainScreen("user01", "korus1234", "device-user01", null);
		// The member list screen is started directly with the grpCode and grpName extras of
		// Partners.
		app.top().startActivity(new Intent(app.top(), GroupUserListActivity.class).putExtra("grpCode", "G0002").putExtra("grpName", "Partners"));
		assertTrue(app.runUntil(() -> app.top() instanceof GroupUserListActivity && textIn(R.id.activity_groupuser_listview).contains("Park Jiho"), 10000));
		tapInRow(R.id.activity_groupuser_listview, "Park Jiho", R.id.layout_group_user_check);
		// img_group_user_append opens the organisation picker, where pickFromTree ticks Lee
		// Seoyeon and completes.
		app.tap(R.id.img_group_user_append);
		assertTrue(app.runUntilTop(OrganizationActivity.class, 5000));
		pickFromTree("Lee Seoyeon");
		assertTrue(app.runUntil(() -> app.top() instanceof GroupUserListActivity
				&& textIn(R.id.activity_groupuser_listview).contains("Lee Seoyeon"), 10000));
	}

	@Test
	public void aFriendRequestShowsToTheOtherWhoAcceptsAndBothAreFriends() throws Exception {
		friends("user03", "korus9012", "device-user03", "0");
		assertTrue(app.visibleText(), app.visibleText().contains("Friends Find friends Sent requests Received requests"));
		// The search type is set to ID before searching, so "user02" matches her ID.
		pickFromMenu(R.id.btn_search_type_gubun, "ID");
		app.type(R.id.edt_user_search, "user02");
		app.tap(R.id.btn_user_send);
		assertTrue(app.runUntil(() -> textIn(R.id.activity_friend_listview).contains("Lee Seoyeon"), 10000));
		// The button in her row sends the request; the sent-requests tab (btn_tba_friend_request)
		// must then list her.
		tapInRow(R.id.activity_friend_listview, "Lee Seoyeon", R.id.btn_friend_timeline);
		app.tap(R.id.btn_tba_friend_request);
		assertTrue(app.runUntil(() -> textIn(R.id.activity_friend_listview).contains("Lee Seoyeon"), 10000));
		app.close();
		// user02's own phone: the app as newly installed there
		RuntimeEnvironment.getApplication().getSharedPreferences("korus_config", 0).edit().clear().commit();
		// user02 opens the friends screen with tab "3", where Park Jiho's request waits.
		friends("user02", "korus5678", "device-user02", "3");
		assertTrue(app.runUntil(() -> textIn(R.id.activity_friend_listview).contains("Park Jiho"), 10000));
		tapInRow(R.id.activity_friend_listview, "Park Jiho", R.id.btn_friend_timeline);
		// The row button accepts the request, and he leaves that list.
		assertTrue(app.runUntil(() -> !textIn(R.id.activity_friend_listview).contains("Park Jiho"), 10000));
		app.tap(R.id.btn_tba_friend_list);
		pickFromMenu(R.id.btn_search_type_gubun, "ID");
		app.type(R.id.edt_user_search, "user03");
		app.tap(R.id.btn_user_send);
		// Back on the friend list, a search by ID for user03 must now find Park Jiho.
		assertTrue(app.runUntil(() -> textIn(R.id.activity_friend_listview).contains("Park Jiho"), 10000));
	}

	@Test
	public void aRequestIsTakenBackAndAFriendRemoved() throws Exception {
		friends("user01", "korus1234", "device-user01", "0");
		app.type(R.id.edt_user_search, "park");
		app.tap(R.id.btn_user_send);
		assertTrue(app.runUntil(() -> textIn(R.id.activity_friend_listview).contains("Park Jiho"), 10000));
		// The same row button in the sent-requests list takes the request back, so he disappears
		// from it.
		tapInRow(R.id.activity_friend_listview, "Park Jiho", R.id.btn_friend_timeline);
		app.tap(R.id.btn_tba_friend_request);
		assertTrue(app.runUntil(() -> textIn(R.id.activity_friend_listview).contains("Park Jiho"), 10000));
		tapInRow(R.id.activity_friend_listview, "Park Jiho", R.id.btn_friend_timeline);
		assertTrue(app.runUntil(() -> !textIn(R.id.activity_friend_listview).contains("Park Jiho"), 10000));

		app.tap(R.id.btn_tba_friend_list);
		app.type(R.id.edt_user_search, "lee");
		app.tap(R.id.btn_user_send);
		assertTrue(app.runUntil(() -> textIn(R.id.activity_friend_listview).contains("Lee Seoyeon"), 10000));
		tapInRow(R.id.activity_friend_listview, "Lee Seoyeon", R.id.btn_friend_timeline);
		// For an existing friend the row button asks first, and "Unfriend" confirms the removal.
		assertTrue(app.tapText("Unfriend"));
		assertTrue(app.runUntil(() -> !textIn(R.id.activity_friend_listview).contains("Lee Seoyeon"), 10000));
	}

	/** The friends screen, which no screen of the app opens, as Android opens it with its tab ("data") after a log in. */
	private void friends(String id, String password, String device, String tab) {
		// The company comes from the id: user03 logs in under Fentevex Inc., and every other id
		// under Korus Co.
		app = new AppRunner().logIn("user03".equals(id) ? "Fentevex Inc." : "Korus Co.", id, password, device);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		// The "data" extra picks the tab the friends screen opens on.
		app.top().startActivity(new Intent(app.top(), FriendListActivity.class).putExtra("data", tab));
		assertTrue(app.runUntilTop(FriendListActivity.class, 5000));
	}

	/** In OrganizationActivity: down the tree to Sales, tick the person, then Complete. */
	private void pickFromTree(String person) {
		// Only the Korus Co. > Headquarters > Sales path is walked, so the person must be in
		// Sales.
		assertTrue(app.runUntil(() -> textIn(R.id.org_tree_list).contains("Korus Co."), 10000));
		tapRow(R.id.org_tree_list, "Korus Co.", "Headquarters");
		tapRow(R.id.org_tree_list, "Headquarters", "Sales");
		tapRow(R.id.org_tree_list, "Sales", person);
		tapInRow(R.id.org_tree_list, person, R.id.layout_friend_check);
		app.tap(R.id.btn_right3);
	}

	/** From the group's menu, the checked members go to another group as GroupSelectActivity offers. */
	private void toGroup(String menuItem, String group) {
		// button_select_group needs one more confirmation ("Select group") before the members are
		// copied or moved and the group screen returns.
		pickFromMenu(R.id.linear_right2, menuItem);
		assertTrue(app.runUntilTop(GroupSelectActivity.class, 5000));
		assertTrue(app.runUntil(() -> textIn(R.id.list_group_select).contains(group), 10000));
		tapInRow(R.id.list_group_select, group, R.id.layout_group_check);
		app.tap(R.id.button_select_group);
		assertTrue(app.tapText("Select group"));
		assertTrue(app.runUntilTop(GroupMainActivity.class, 5000));
	}

	/** Taps the view of this id inside the list's row that shows the text. */
	private void tapInRow(int listId, String text, int viewId) {
		// rows still shown while the list reloads have no data behind them
		assertTrue(app.runUntil(() -> adapterView(listId).getAdapter().getCount() > 0, 10000));
		// Only drawn children are scanned, so the row must be on screen; the first row whose text
		// contains the words is used.
		AdapterView<?> list = adapterView(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder out = new StringBuilder();
			collect(list.getChildAt(i), out);
			if (out.toString().contains(text)) {
				// performClick returns true only when the view had a click listener, so a wrong
				// viewId fails here.
				assertTrue(list.getChildAt(i).findViewById(viewId).performClick());
				app.run(0);
				return;
			}
		}
		// The failure message lists the list's whole text to show what was there instead.
		throw new AssertionError(text + " in " + textIn(listId));
	}

	/** Taps the view of this id, then the item of the menu it shows. */
	private void pickFromMenu(int id, String item) {
		app.tap(id);
		pick(item);
	}

	/** A long press on the view that shows this text, then the item of the menu it shows. */
	private void longPressThenPick(String text, String item) {
		// The view is looked up in the top window's whole view tree by the text it shows.
		View view = found(app.top().getWindow().getDecorView(), text);
		// performLongClick is true only when a long-click listener handled it, so the menu is
		// known to be opening.
		assertTrue(text, view != null && view.performLongClick());
		app.run(0);
		pick(item);
	}

	private void pick(String item) {
		// The item must be in the latest AlertDialog's list; every adapter item whose toString
		// equals the name is clicked, with its position also passed as the id.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (item.equals(items.getAdapter().getItem(i).toString())) {
				items.performItemClick(null, i, i);
			}
		}
		app.run(0);
	}

	/** As user01, taps Lee Seoyeon's row that the organisation tab's name search finds. */
	private void openProfileFromSearch() {
		mainScreen("user01", "korus1234", "device-user01", "ORGANIZATION");
		app.type(R.id.edt_org_tab_search, "lee");
		app.tap(R.id.btn_org_tab_search);
		assertTrue(app.runUntil(() -> textIn(R.id.org_user_search_list).contains("Lee Seoyeon"), 10000));
		tapRow(R.id.org_user_search_list, "Lee Seoyeon", null);
	}

	/** Logs in and waits for the main screen with its lists filled, then opens the tab of that title. */
	private void mainScreen(String id, String password, String device, String tab) {
		app = new AppRunner().logIn("Korus Co.", id, password, device);
		assertTrue(app.runUntilTop(ChattingTabListActivity.class, 15000));
		// The 1.5 s run gives the main screen's lists time to fill before a tab is tapped or a row
		// is looked for.
		app.run(1500);
		if (tab != null) {
			assertTrue(app.tapText(tab));
		}
	}

	/** A person's tap on the row of the list that shows this text; then waits until the list shows the text expected. */
	private void tapRow(int listId, String text, String expected) {
		ListView list = (ListView) adapterView(listId);
		boolean tapped = false;
		for (int i = 0; i < list.getChildCount() && !tapped; i++) {
			View row = list.getChildAt(i);
			StringBuilder out = new StringBuilder();
			collect(row, out);
			if (out.toString().contains(text)) {
				// Child indexes count only drawn rows, so the adapter position adds the first
				// visible position: with first visible 5 and child 2, position 7 is clicked with
				// its adapter id.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				tapped = true;
			}
		}
		assertTrue(text + " in " + textIn(listId), tapped);
		app.run(0);
		if (expected != null) {
			assertTrue(expected + " in " + textIn(listId), app.runUntil(() -> textIn(listId).contains(expected), 10000));
		}
	}

	/** The list of this id on the top screen, or the list inside the pull-to-refresh view of this id. */
	private AdapterView<?> adapterView(int id) {
		View view = app.top().findViewById(id);
		// A PullToRefreshBase wraps the real list, which getRefreshableView returns; any other
		// view is cast straight to AdapterView.
		return view instanceof AdapterView ? (AdapterView<?>) view : (AdapterView<?>) ((PullToRefreshBase<?>) view).getRefreshableView();
	}

	/** The visible text inside the top screen's view of this id. */
	private String textIn(int id) {
		StringBuilder out = new StringBuilder();
		// A view that is not found gives "", so contains checks fail and negated contains checks
		// pass.
		View view = app.top().findViewById(id);
		if (view != null) {
			collect(view, out);
		}
		return out.toString();
	}

	/**
	 * Walks the tree depth-first in child order and adds a space before each non-empty text, so a
	 * row with "Lee Seoyeon" and "Sales" gives " Lee Seoyeon Sales"; EditTexts and buttons are
	 * TextViews, so their text counts too.
	 */
	private static void collect(View view, StringBuilder out) {
		// A view that is not VISIBLE is skipped with all of its children, so hidden or gone parts
		// never show up in the text.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(' ').append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
