/*
 * Composes and sends a message-box message with recipients, reference users, hidden reference
 * users, a title, a rich HTML body with emoticons, an optional reservation time, and attachments
 * (pictures, videos, documents and audio). onCreate builds the editor and the emoticon footer,
 * adds recipients passed in the launching intent and, for a reply or forward, fills in the title
 * and the quoted body. Pickers, cameras and the organisation chooser are started with request
 * codes, and their results return through onActivityResult into the shared MsgBoxWriteTucView
 * attachment and recipient lists. Sending starts at title-bar button 3, runs the limit checks and
 * a confirm dialog, then takes one of two paths. Either local files are encrypted and uploaded and
 * the returned MCODE is passed to the insert request, or the insert request goes out directly.
 * Both replies arrive in onHandlerMessage.
 */
package kr.fentevex.korusmessenger.msgbox.write;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.richeditor.RichEditor;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.AES256FileChiper;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.EncryptionFileNameVo;
import kr.co.brilalix.ttalk.net.MultiParams;
import kr.co.brilalix.ttalk.net.NetParams;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitUploadEncryptProgressBarAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.audio.AudioActivity;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.crop.CropImageMainActivity;
import kr.fentevex.korusmessenger.emoticon.CharacterGridAdapter;
import kr.fentevex.korusmessenger.emoticon.CharacterSpannable;
import kr.fentevex.korusmessenger.emoticon.EmoticonsGridAdapter;
import kr.fentevex.korusmessenger.emoticon.EmoticonsPagerAdapter;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.emoticon.EomoticonPatternVo;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgBoxHistoryListVo;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgFileInfoVo;
import kr.fentevex.korusmessenger.msgbox.write.calendar.CalendarActivity;
import kr.fentevex.korusmessenger.msgbox.write.vo.MsgBoxAttechFileData;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
import kr.fentevex.korusmessenger.permission.PermissionListener;
import kr.fentevex.korusmessenger.permission.TedPermission;
import kr.fentevex.korusmessenger.thumnail.CustomGalleryAlbumActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.ImageUtils;
import kr.fentevex.korusmessenger.util.StringFilter;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.viewpager.BaseViewPager;
import kr.fentevex.korusmessenger.viewpager.PageControl;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;

/**
 * Activity holding the compose screen's state. mMsgBoxView owns the recipient lists and the
 * attachment items (mItems), mMiddleButtonView owns the attachment buttons and the slide-in image,
 * video and audio strips, and content is the WebView-based editor whose HTML becomes the message
 * body.
 */
public class MsgBoxWriteTucActivity extends ExActivity {

	protected LinearLayout parentLayout;

	/**
	 * Request codes for the organisation chooser (recipients, reference, hidden reference) and for
	 * the reservation calendar; onActivityResult matches each result against the same constant.
	 */
	final int INTENT_RESULT_MSGBOX_RECIPICENT = 20;
	final int INTENT_RESULT_MSGBOX_REFERENCE = 21;
	final int INTENT_RESULT_MSGBOX_BCC = 22;
	final int INTENT_RESULT_CALENDAR = 30;

	/**
	 * Used as Message.what for the two network requests, so onHandlerMessage can tell the
	 * attachment upload reply (1) from the message insert reply (2).
	 */
	private int REQ_MSGBOX_UPLOAD_FILE = 1;
	private int REQ_MSGBOX_INSERT = 2;

	/**
	 * Last applied keyboard height in pixels; stays 0 until changeKeyboardHeight receives a value
	 * above 100 that differs from it.
	 */
	protected int keyboardHeight = 0;
	/**
	 * Written by the global layout listener in checkKeyboardHeight; isPopupWindowShowing reads it
	 * to decide whether to hide the soft keyboard first.
	 */
	protected boolean isKeyBoardVisible = false;
	/**
	 * Subtracted in the visible-frame calculation in checkKeyboardHeight so the navigation bar is
	 * not counted as keyboard; filled at the end of onCreate.
	 */
	private int navigationBarHeight = 0;

	/**
	 * Emoticon pattern picked in the character preview overlay; appendCaracterDisplay inserts it
	 * and hideCaracterDisplay resets it to empty.
	 */
	String selectCharacter = "";

	/**
	 * Footer modes for isPopupWindowShowing: 0 always hides the emoticon pager, 1 toggles the
	 * pager against the attachment list.
	 */
	public final int NUM_FOOTER_VIEW_PICTURES = 0;
	public final int NUM_FOOTER_VIEW_EMOTICON = 1;


	protected LinearLayout checkList;
	protected LinearLayout middle_buton_booking_layout;

	protected LinearLayout emoticonsCover;

	protected RichEditor content;

	MsgBoxWriteTucView mMsgBoxView;
	ProgressDialog mDlg;
	
	MsgBoxHistoryListVo mMsgBoxHistoryListVo;
	String trns_type;
	/**
	 * Visibility choice A, B or C, set in onCreate and dialogPublic and shown as the middle
	 * button's text.
	 */
	protected String mSstOpenlimit ="";

	// ViewPagger TAB PATCH
	BaseViewPager pager;
	protected LinearLayout layout_emojicon_pager;

	protected LinearLayout layout_character_head;
	LinearLayout layout_character_select;
	ImageView image_character_select;
	LinearLayout layout_character_append;
	LinearLayout layout_character_cancel;
	private ImageView image_emojicon_00;
	private ImageView image_emojicon_01;
	private ImageView image_emojicon_02;
	private ImageView image_emojicon_03;
	
	/**
	 * Paths of image files produced while attaching pictures; kept across recreation through
	 * onSaveInstanceState and deleted from disk in onDestroy.
	 */
	public  ArrayList<String>mImageUtilArray;
	/**
	 * Camera helper, made anew for each capture in the dialogs. Its mFilePath is saved and
	 * restored with the instance state, so the instance that handles the request code 2 result
	 * carries the same path after recreation.
	 */
	protected ImageUtils mImageUtil;

	protected Activity mAct;

	protected MsgBoxWriteActivityMiddleButton mMiddleButtonView;

	/**
	 * Picture paths waiting to load, set by the album result (request 1) or by the slide strip's
	 * send callback; selectimageLoop holds the list size so getImageList knows which index is
	 * last.
	 */
	ArrayList<String> selectedLocalPicture;
	int selectimageLoop = 0;

	/**
	 * Callbacks that the view helpers raise back into this activity; mEventProc implements them
	 * and is handed to MsgBoxWriteTucView and, when the slide menu is on, to the middle button
	 * helper.
	 */
	public interface MsgBoxViewEvent {
		void onAddUsrRecipientBtnClick();
		void onAddUsrReferenceBtnClick();
		void onAddUsrBCCBtnClick();
		void DeleteFileTask(View v);
		void DeleteFileTask(int index);
		void ImageCropTask(View v);
		void CancelBookingMessage();
		void onMessageViewContent();
		void onHorizontalImageCropClick(ArrayList<String> selectedLocalPicture);
		void onAudioSendClick(String currentPatch, String GetFileName);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A string resource acts as a switch; when it parses as true the window is marked secure,
		// which blocks screenshots and hides the content in the recent-apps preview.
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_message_write_tuc);

		super.init(this);

		super.onCreateTitleBar(this);

		super.setTitleBar(true, getResources().getString(R.string.message), "MSGBOX_WRITE");

		mAct = this;

		// Default visibility is A, shown on the middle button as soon as the button is built.
		mSstOpenlimit = "A";

		//middlebutton init execute.
		if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))) {
			// The longer constructor also receives mEventProc, through which the slide strips
			// report onHorizontalImageCropClick and onAudioSendClick. mEventProc is a field
			// initializer, so it already exists when onCreate runs.
			mMiddleButtonView = new MsgBoxWriteActivityMiddleButton(mAct, mContext, mMiddleButtonOnClick, mEventProc);
		} else {
			mMiddleButtonView = new MsgBoxWriteActivityMiddleButton(mAct, mContext, mMiddleButtonOnClick);
		}

		mMiddleButtonView.setPublicButtonText(mSstOpenlimit);
		parentLayout = (LinearLayout) findViewById(R.id.parent_layout);

		emoticonsCover = (LinearLayout) findViewById(R.id.footer_for_emoticons);
		// Assign back keyboard height with previously saved keyboard height
		float keyboardHeight = ComPreference.getInstance().getConfigInt("keyboard_height");
		// The local float shadows the field. A stored height of 100 or less leaves the field at 0
		// because changeKeyboardHeight ignores it; a larger value sizes the emoticon footer before
		// any keyboard appears.
		changeKeyboardHeight((int) keyboardHeight);

		content = (RichEditor) findViewById(R.id.write_et_contents);
		// Must run before initResInvitePictures and isPopupWindowShowing below, because it creates
		// mMsgBoxView and finds checkList and the emoticon pager they use; it needs
		// mMiddleButtonView from above.
		enablePopUpView();

		// Registers the listener that keeps isKeyBoardVisible and the footer height in step with
		// the soft keyboard.
		checkKeyboardHeight(parentLayout);
		enableFooterView();
		// Pan mode moves the window rather than resizing it when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// RichEditor methods used in this class, such as setHtml and insertImage, run as
		// JavaScript calls inside its page, so scripting must be on.
		content.getSettings().setJavaScriptEnabled(true);
		content.focusEditor();
        content.requestFocus();
		  
		mImageUtilArray = new  ArrayList<String>();
		mMsgBoxView.initResInvitePictures();
		mMiddleButtonView.setMsgBoxButtonVisible();
		
		// Starts in picture mode: the emoticon pager is hidden and the attachment list is shown.
		isPopupWindowShowing(0);
		
		// After recreation the saved path list replaces the fresh one, so onDestroy still deletes
		// images attached before the restart.
		try{
			if (savedInstanceState == null) {
				mImageUtilArray = new  ArrayList<String>();
				mImageUtil = new ImageUtils(mAct);
			}else{
				mImageUtilArray = (ArrayList<String>) savedInstanceState.getSerializable("mImageUtilArray");
				mImageUtil = new ImageUtils(mAct);
				mImageUtil.mFilePath = savedInstanceState.getString("mFilePath");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		Intent intent = getIntent();
		// getExtras() is read without a null check, so the activity expects to be started with
		// extras; a null receiver list adds nobody.
		ArrayList<UserInfo> mtemparr = (ArrayList<UserInfo>) intent.getExtras().getSerializable("receiver");
		if (mtemparr != null) {
			ArrayList<UserInfo> mUserInfo = (ArrayList<UserInfo>) intent.getExtras().getSerializable("receiver");
			if(mUserInfo != null && mUserInfo.size() >0){
				for (int i = 0; i < mUserInfo.size(); i++) {
					UserInfo user = mUserInfo.get(i);
					mMsgBoxView.addRecipicentUser(user);
				}
			}
		}

		// FW / RE
		trns_type = intent.getExtras().getString("transType");

		// transType sets the mode. Null means a new message; Return and AllReturn prefix RE:,
		// every other value prefixes FW:, and only Forward also copies the original attachments.
		if (trns_type != null) {
			mMsgBoxHistoryListVo = (MsgBoxHistoryListVo) intent.getExtras().getSerializable("mMsgBoxHistoryListVo");
			
			//set title and content.
			// The quoted body is reduced to the relaxed Jsoup allowlist (plus the emoticons' kind) before it
			// reaches the JavaScript-enabled editor; no pretty printing, as the editor's line breaks are sent as <br>.
			String quoted = Jsoup.clean(mMsgBoxHistoryListVo.getMMG_MESSAGE(), "", Whitelist.relaxed().addAttributes("img", "kind"),
					new Document.OutputSettings().prettyPrint(false));
			if (trns_type.equals("Return") || trns_type.equals("AllReturn")) {
				mMsgBoxView.write_msgbox_title.setText("RE: " + mMsgBoxHistoryListVo.getMMG_TITLE());
				// Two line breaks come before the marker and the quoted original, leaving room
				// above it for the new text.
				content.setHtml("<br><br> RE: <br> " + EmoticonsSpannable.getHtmlEmoticons(quoted));
			} else {
				mMsgBoxView.write_msgbox_title.setText("FW: " + mMsgBoxHistoryListVo.getMMG_TITLE());
				content.setHtml("<br><br> FW: <br> " + EmoticonsSpannable.getHtmlEmoticons(quoted));
			}
			
			// attach the original files when forwarding
			if (trns_type.equals("Forward")) {
				ArrayList<MsgFileInfoVo> listItems = mMsgBoxHistoryListVo.getFileInfo();
				// The original message's file records join the attachment list. When the forward
				// is sent, InsertMsgBoxTask sends getFileDelCode as deleteFileCodes alongside
				// forwardOriginalMcode.
				mMsgBoxView.addPictures(listItems, false);
			}
			mMsgBoxView.layout_view_orignal_content.setVisibility(View.VISIBLE);
		}
		
		// A non-zero x from getNavigationBarSize is taken to mean a navigation bar is present. Its
		// height from the platform dimen is then subtracted from every keypad measurement.
		if (StringUtil.getNavigationBarSize(mContext).x != 0) {
			Resources resources = mContext.getResources();
			int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				navigationBarHeight += resources.getDimensionPixelSize(resourceId);
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try{
			// An empty string is stored when there is no camera path, so onCreate restores an
			// empty path instead of finding the key missing.
			outState.putSerializable("mImageUtilArray", mImageUtilArray);
			
			if(mImageUtil != null && mImageUtil.mFilePath != null) {
				outState.putString("mFilePath", mImageUtil.mFilePath);
			} else {
				outState.putString("mFilePath", "");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onEventTitleBarClick(int buttonID) {
		// Button 0 hides the keyboard and closes the screen. Button 3 sends: it runs each check
		// below in order and stops with a toast at the first that fails.
		if (buttonID == 0) {
			try {
				InputMethodManager imm = (InputMethodManager) mAct
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
			} catch (Exception e) {
			}
			finish();

		} else if (buttonID == 3) {
			try {
				// An exception while reading the editor is treated the same as an empty body.
				if (content.getHtml().toString().length() == 0) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
				return;
			}

			if (mMsgBoxView.getRecipicentListAll().size() == 0) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.please_specify_a_recipient), Toast.LENGTH_SHORT).show();
				return;
			}

			// getInviteAllUserCount is compared with 5000, the same maxUserCount that mEventProc
			// hands to the organisation chooser.
			if (mMsgBoxView.getInviteAllUserCount() > 5000) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.more_than_300_user_selectable_limit) + "(5000)",
						Toast.LENGTH_LONG).show();
				return;
			}
			
			// The attachment count limit comes from the login profile as a string and is parsed on
			// each check; a non-numeric value throws NumberFormatException here.
			if (mMsgBoxView.mItems.size() > Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt())) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.You_have_exceeded_the_number_of_attachments_possible_Possible_to_attach) + 
						"(" + ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt() + ")", Toast.LENGTH_SHORT).show();
				return;
			}

			double filesize = 0;
			for (int i = 0; i <mMsgBoxView.mItems.size(); i++) {
				// Only items whose delete code is an empty string count toward the size; items
				// with any other code, or none, are skipped. Items made from a crop result get an
				// empty code.
				if(mMsgBoxView.mItems.get(i).getDelCode() != null && mMsgBoxView.mItems.get(i).getDelCode().equals("")) {
					filesize += mMsgBoxView.mItems.get(i).getFileSize();
				}
			}

			// Bytes become megabytes by dividing twice by 1024. For example, 15,728,640 bytes
			// gives 15.0, which fails a limit of 10 but passes a limit of 15, since only a value
			// strictly above the limit is refused.
			if (filesize / 1024 / 1024 > Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize())) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.Possible_attachment_capacity_exceeded_Attachable_Capacity) + 
						"(" + ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize() + "MB)", Toast.LENGTH_SHORT).show();
				return;
			}
	
			// Every check passed; the confirm dialog decides between uploading first and sending
			// directly.
			dialogConfirm();
		} 
	}

	/**
	 * Asks once more before sending. Only the positive button acts, and setCancelable(false) stops
	 * the back key from dismissing the dialog.
	 */
	public void dialogConfirm() {

		final String message = mContext.getResources().getString(R.string.newsfeed_detail_contents_insert);
		final String msg_confirm = mContext.getResources().getString(R.string.confirmation);
		final String msg_cancel = mContext.getResources().getString(R.string.cancel);

		AlertDialog.Builder builder = new AlertDialog.Builder(mAct, 3);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton(msg_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						int nImageCount = 0;
						ArrayList<MsgBoxAttechFileData> files = mMsgBoxView.getSelectItems();
						// Counts local files of any type, not only images. One is enough to route
						// through UploadImageTask, whose reply supplies the MCODE that
						// InsertMsgBoxTask then sends.
						for (int i = 0; i <files.size(); i++) {
							if(files.get(i).isLocalFile()){
								nImageCount++;
							}
						}
						
						if(nImageCount > 0) { //업로드 할 사진이 있다면 업로드. 
							UploadImageTask();
						}else {
							// Nothing local to upload, so the message goes out with an empty
							// mCode; InsertMsgBoxTask turns that into fileYn N unless forwarded
							// files remain.
							InsertMsgBoxTask("");
						}
					}
				})
				.setNegativeButton(msg_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void dialogAlbum() {
		// Item 0 of the picture menu opens the camera; any other item opens the in-app gallery.
		String[] newsfeed_pictures = mContext.getResources().getStringArray(R.array.newsfeed_pictures);

		AlertDialog.Builder ad = new AlertDialog.Builder(this, 3);
		ad.setItems(newsfeed_pictures, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (whichButton == 0) {
					// An empty VmPolicy is installed before handing off to another app, replacing
					// any VM-wide StrictMode checks set earlier in the process.
					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());
					ComPreference.getInstance().setIsScreenPwd(false);
					mImageUtil = new ImageUtils(mAct);
					// A fresh ImageUtils serves each capture; the 2 matches the camera branch in
					// onActivityResult.
					mImageUtil.doTakePhotoAction(2);
				} else {
					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());

					ComPreference.getInstance().setIsScreenPwd(false);
					Intent intent = new Intent(mContext, CustomGalleryAlbumActivity.class);
					// The gallery is told how many album items are already attached and the
					// account's limit, and returns its picks as request code 1.
					intent.putExtra("selectCount", mMsgBoxView.getPicturesCount("ALBUM"));
					intent.putExtra("limit_picture_count", Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt()));
					startActivityForResult(intent, 1);
				}
			}
		});
		ad.create().show();
	}

	public void dialogMovie() {
		String[] newsfeed_vod = mContext.getResources().getStringArray(R.array.newsfeed_vod);

		AlertDialog.Builder ad = new AlertDialog.Builder(this, 3);
		ad.setItems(newsfeed_vod, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Item 0 records a video with any app that handles video capture (request 4); if
				// no app resolves, nothing happens.
				if (whichButton == 0) {
					ComPreference.getInstance().setIsScreenPwd(false);
					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivityForResult(intent, 4);
					}
				} else {
					// On API 33 and up, READ_MEDIA_VIDEO must be granted first. The request uses
					// code 7, so onRequestPermissionsResult opens the same document picker after a
					// grant.
					String[] permission = { Manifest.permission.READ_MEDIA_VIDEO };
					if (Build.VERSION.SDK_INT >= 33 && !hasPermissions(mContext, permission)) {
						ActivityCompat.requestPermissions(mAct, permission, 7);
					}else {
							Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("video/*");
							startActivityForResult(intent, 7);
					}
				}
			}
		});
		ad.create().show();
	}
	
	/**
	 * 사진 촬영 또는 동영상 촬영 선택 다이얼로그.
	 */
	public void dialogAlbumPictureAndVideo() {
		String[] chatting_type = mContext.getResources().getStringArray(R.array.chatting_type);

		AlertDialog.Builder ad = new AlertDialog.Builder(this, 3);
		ad.setItems(chatting_type, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Item 0 follows the same camera path as dialogAlbum; any other item records video
				// under request code 4.
				if (whichButton == 0){
					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());
					ComPreference.getInstance().setIsScreenPwd(false);
					mImageUtil = new ImageUtils(mAct);
					mImageUtil.doTakePhotoAction(2);

				}else {
					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());
					ComPreference.getInstance().setIsScreenPwd(false);
					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivityForResult(intent, 4);
					}
				}
			}
		});
		ad.create().show();
	}

	public void dialogPublic() {
		String[] newsfeed_openlimit = mContext.getResources().getStringArray(R.array.newsfeed_openlimit);

		AlertDialog.Builder ad = new AlertDialog.Builder(this, 3);
		ad.setItems(newsfeed_openlimit, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
				// Indexes 0, 1 and 2 map to A, B and C; any other index keeps the current value,
				// and the button text is refreshed either way.
				if (whichButton == 0) {
					mSstOpenlimit = "A";
				} else if (whichButton == 1) {
					mSstOpenlimit = "B";
				} else if (whichButton == 2) {
					mSstOpenlimit = "C";
				}
				
				mMiddleButtonView.setPublicButtonText(mSstOpenlimit);
			}
		});
		ad.create().show();
	}

	/**
	 * Resets the footer between the attachment list and the emoticon pager, first hiding the soft
	 * keyboard when it is open.
	 */
	protected void isPopupWindowShowing(int type){
		
		CLog.d("TONE", "-----------------------------------------------------5");
		
		if (isKeyBoardVisible) {
			try {
				InputMethodManager imm = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
			} catch (Exception e) {
			}
		}
		// checkList is shown before the switch; in mode 1 the toggle may hide it again when the
		// pager opens.
		checkList.setVisibility(View.VISIBLE);
		mMsgBoxView.notifyDataSetChanged();
		
		switch (type) {
			case NUM_FOOTER_VIEW_PICTURES: { // hide emoticon
				layout_emojicon_pager.setVisibility(View.GONE);
				checkList.setVisibility(View.VISIBLE);
				mMsgBoxView.notifyDataSetChanged();

				break;
			}

			case NUM_FOOTER_VIEW_EMOTICON: { // toggle emoticon
				// isShown is true only when the pager and all its ancestors are visible, so a
				// hidden parent makes the tap open the pager.
				if (layout_emojicon_pager.isShown()) {
					checkList.setVisibility(View.VISIBLE);
					layout_emojicon_pager.setVisibility(View.GONE);
				} else {
					checkList.setVisibility(View.GONE);
					layout_emojicon_pager.setVisibility(View.VISIBLE);
				}
				break;
			}

            default:
                break;
		}
	}

	/**
	 * Builds the footer. It creates mMsgBoxView if needed, links it to the middle buttons, hides
	 * the reservation bar, fills the emoticon pager, and wires the four tab icons and the
	 * character preview overlay.
	 */
	private void enablePopUpView() {
		ArrayList<EomoticonPatternVo> emoticonsDrawable = EmoticonsSpannable.getEmoticonIcon();
		checkList = (LinearLayout) findViewById(R.id.message_check_layout);
		
		// The null check keeps an existing view helper if this runs more than once.
		if(mMsgBoxView == null) {
			mMsgBoxView = new MsgBoxWriteTucView(mAct, mContext, mEventProc);
		}

		mMsgBoxView.setMiddleButton(mMiddleButtonView);
		middle_buton_booking_layout = (LinearLayout) findViewById(R.id.middle_buton_booking_layout);
		middle_buton_booking_layout.setVisibility(View.GONE);
		
		// 이모지 추가화
		layout_emojicon_pager = (LinearLayout) findViewById(R.id.layout_emojicon_pager);
		pager = (BaseViewPager) findViewById(R.id.emoticons_pager);
		
		PageControl goForPage = new PageControl(mContext);
		pager.setPageControl(goForPage);
		pager.setVisibility(View.VISIBLE);

		// mListener receives each tapped emoticon, and mBaseViewPagerChangeListener keeps the tab
		// icons in step with the current page.
		EmoticonsPagerAdapter mPagerAdapter = new EmoticonsPagerAdapter(
				mAct, emoticonsDrawable, mListener);
		pager.setAdapter(mPagerAdapter);
		pager.setPageListener(mBaseViewPagerChangeListener);

		// 글자추가하기
		layout_character_head = (LinearLayout) findViewById(R.id.layout_character_head);
		layout_character_head.setVisibility(View.GONE);
		image_emojicon_00 = (ImageView) findViewById(R.id.image_emojicon_00);
		image_emojicon_01 = (ImageView) findViewById(R.id.image_emojicon_01);
		image_emojicon_02 = (ImageView) findViewById(R.id.image_emojicon_02);
		image_emojicon_03 = (ImageView) findViewById(R.id.image_emojicon_03);
		// Tab icons 0 to 3 jump to pages through setOnClickEmoji.
		image_emojicon_00.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(0);
			}});
		image_emojicon_01.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				setOnClickEmoji(1);
		}});
		image_emojicon_02.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setOnClickEmoji(2);
		}});
		image_emojicon_03.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setOnClickEmoji(3);
		}});
		
		layout_character_select = (LinearLayout) findViewById(R.id.layout_character_select);
		image_character_select = (ImageView) findViewById(R.id.image_character_select);
		layout_character_append = (LinearLayout) findViewById(R.id.layout_character_append);
		layout_character_cancel = (LinearLayout) findViewById(R.id.layout_character_cancel);
		// The preview overlay starts hidden. CharacterkeyClickedIndex shows it, the append area
		// inserts the pick, and tapping the overlay, its image or the cancel area discards it.
		layout_character_select.setVisibility(View.GONE);

		layout_character_append.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appendCaracterDisplay();
			}});
		layout_character_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideCaracterDisplay();
					}});
		layout_character_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideCaracterDisplay();
					}
		});
		image_character_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideCaracterDisplay();
		}});
	}
	
	/**
	 * Returns false at the first permission not granted. A null context, a null array or an empty
	 * array all count as granted.
	 */
	public boolean hasPermissions(Context context, String... permissions) {
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}
	/**
     * The callback method for when the user is requesting permissions.
     */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 1 comes from the slide picture button (READ_MEDIA_IMAGES) and code 7 from the video
		// pickers (READ_MEDIA_VIDEO); each entry in grantResults is acted on separately.
		switch (requestCode) {

			case 1: {
				for (int grantRst : grantResults) {
					if (grantRst == PackageManager.PERMISSION_GRANTED) {
						// 권한이 사용자에 의해 승인됨 //
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
							}
						}, 1000);
						// After a grant, the horizontal image strip opens in place of the emoticon
						// cover, and one second later the footer is reset to picture mode.
						mMiddleButtonView.setVisbileHorizontalImage(true, "REQ_IMAGE_SELECT", emoticonsCover.getHeight());
						emoticonsCover.setVisibility(View.GONE);
					} else {
						Toast.makeText(getApplicationContext(), "앱 권한 설정이 필요합니다.", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case 7:{
				for (int grantRst : grantResults) {
					if (grantRst == PackageManager.PERMISSION_GRANTED) {
						// Opens the system document picker limited to video; the pick arrives as
						// request code 7 in onActivityResult and is copied into the cache
						// directory there.
						Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("video/*");
						startActivityForResult(intent, 7);
					} else {
						Toast.makeText(getApplicationContext(), "앱 권한 설정이 필요합니다.", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
		// Whatever the code, a denied first result on API 33 and up gives TedPermission the
		// rationale, denial text and settings-button label for the matching media permission. On
		// older versions only the denial is logged.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.d(TAG, "Permission: " + permissions[0] + "was" + grantResults[0]);
		} else {
			Log.d(TAG, "Permission denied");

			PermissionListener permissionlistener = new PermissionListener() {
				@Override
				public void onPermissionGranted() {
					Toast.makeText(mContext, "Permission Granted", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onPermissionDenied(ArrayList<String> deniedPermissions) {
					// The listener only reports the outcome with toasts.
					Toast.makeText(mContext, mContext.getString(R.string.Permission_Denied) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
				}
			};
			if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.TIRAMISU) {
				if (requestCode == 1){

					new TedPermission(mContext).setPermissionListener(permissionlistener)
							.setRationaleMessage(mContext.getString(R.string.Then_the_required_access_privileges_such_as_mobile_phones))
							.setDeniedMessage(mContext.getString(R.string.If_you_reject_permission_you_can_not_use_this_service_Please_turn_on_permissions_at_Setting_Permission))
							.setGotoSettingButtonText(mContext.getString(R.string.tedpermission_permission))
							.setPermissions(Manifest.permission.READ_MEDIA_IMAGES)
							.check();

				} else if (requestCode == 7){
					new TedPermission(mContext).setPermissionListener(permissionlistener)
							.setRationaleMessage(mContext.getString(R.string.Then_the_required_access_privileges_such_as_mobile_phones))
							.setDeniedMessage(mContext.getString(R.string.If_you_reject_permission_you_can_not_use_this_service_Please_turn_on_permissions_at_Setting_Permission))
							.setGotoSettingButtonText(mContext.getString(R.string.tedpermission_permission))
							.setPermissions(Manifest.permission.READ_MEDIA_VIDEO)
							.check();
				}
			}
		}
	}

	
	// 레이아웃 변화를 감시하여 키보드 표시 여부와 높이를 갱신한다.
	private void checkKeyboardHeight(final View parentLayout) {
		// Runs on every layout pass of the parent. The root height, minus the bottom of the
		// visible frame, minus the navigation bar, is the height the keyboard takes.
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				//r will be populated with the coordinates of your view that area still visible.
				parentLayout.getWindowVisibleDisplayFrame(r);
				
				//r.bottom is the position above soft keypad or device button.
				//if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = parentLayout.getRootView().getHeight() - r.bottom - navigationBarHeight;
				
				// Example: a 2340 px root, a visible frame ending at 1500 and a 126 px navigation
				// bar give 714. That is above 100, so the keyboard counts as open and the footer
				// is sized to 714 px; with the keyboard closed the difference is near 0.
				previousHeightDiffrence = keypadHeight;
				if (keypadHeight > 100) { // if more than 100 pixels, its probably a keyboard...
					isKeyBoardVisible = true;
					changeKeyboardHeight(keypadHeight);
				} else {
					isKeyBoardVisible = false;
				}
			}
		});
		// Logged once when the listener is registered, before any layout pass has updated the
		// flag.
		CLog.d("TONE", "현재 keypady visible  " + isKeyBoardVisible);
	}
	
	
	/**
	 * Latest measured keypad height, written by the layout listener on each pass.
	 */
	int previousHeightDiffrence = 0;

	private void changeKeyboardHeight(int height) {
		// Only a new height is applied: new layout params on every layout pass would start the next pass without end.
		if (height > 100 && height != keyboardHeight) {
			keyboardHeight = height;
			// The emoticon footer takes the keyboard's height, so the emoticon panel fills the
			// same space the keyboard used.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
			emoticonsCover.setLayoutParams(params);
			enableFooterView();
		}
	}
	
	/**
	 * Reads the platform's status_bar_height dimension; returns 0 when the resource is not found.
	 */
	public int getStatusBarHeight() {
		 int result = 0;
		 int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		 if (resourceId > 0) {
		  result = getResources().getDimensionPixelSize(resourceId);
		 }
		 return result;
	}
	
	/**
	 * Receives the replies of both network tasks on mHandler. msg.what selects the request,
	 * msg.arg1 the outcome and msg.obj the JSON text; what values below -1 carry connection
	 * errors.
	 */
	@Override
	protected void onHandlerMessage(Message msg) {
		
		//파일전송
		if (msg.what == REQ_MSGBOX_UPLOAD_FILE) {
			// Upload reply: on success, the server's MCODE for the uploaded files is passed to
			// InsertMsgBoxTask, chaining the message insert onto the upload.
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String jsonString = (String) msg.obj;
				jsonString = StringUtil.arrowStringReplace(jsonString);
				CLog.d("TONE", jsonString);
				
				// isMsgSuccessOrFail checks the reply before MCODE is read. A missing MCODE throws
				// JSONException, which is only logged, so the message is not sent.
				if (CommonUtils.isMsgSuccessOrFail(mContext, jsonString)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(jsonString);
						String mCode = jsonObject.getString("MCODE");
						InsertMsgBoxTask(mCode);

					} catch (JSONException e) {
						CLog.d("TONE", e.toString());
					}
				}
				
				
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();

			} else if (msg.arg1 == CDefine.MSG_STATUS_USER_CANCEL) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.it_was_canceled_by_the_user), Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
			}
			// The progress dialog is hidden whichever branch ran.
			CommonUtils.hideDialog();
		}
		
		//메시지 전송.
		if (msg.what == REQ_MSGBOX_INSERT) {
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				String jsonString = (String) msg.obj;
				jsonString = StringUtil.arrowStringReplace(jsonString);
				CLog.d("TONE", jsonString);
				
				if (CommonUtils.isMsgSuccessOrFail(mContext, jsonString)) {
					insertMsgBoxJson(jsonString);
				}
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again),Toast.LENGTH_SHORT).show();
			}
			CommonUtils.hideDialog();
		} else {
			if (msg.what < -1) {
				if (msg.what == CDefine.MSG_STATUS_NET_CONNECT_ERROR) {
					Toast.makeText(mContext,
							mContext.getResources().getString(R.string.the_connection_to_the_server_has_failed),Toast.LENGTH_SHORT).show();
					CommonUtils.hideDialog();

				} else if (msg.what == CDefine.MSG_STATUS_PARAMS_NOT_ENOUGH) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.the_connection_to_the_server_has_parameter),
							Toast.LENGTH_SHORT).show();
					CommonUtils.hideDialog();

				} else if (msg.what == CDefine.MSG_STATUS_CONNECT_CANCEL) {
					Toast.makeText(mContext,
							mContext.getResources().getString(R.string.the_connection_to_the_server_has_cancel),Toast.LENGTH_SHORT).show();
					CommonUtils.hideDialog();
				}
			}
		}
	}
	
	/**
	 * Re-runs isMsgSuccessOrFail on the reply. On success it marks the result OK, tells local
	 * receivers to reload messages and closes; otherwise it shows a network error toast.
	 */
	public void insertMsgBoxJson(String jsonString){
		if (CommonUtils.isMsgSuccessOrFail(mContext, jsonString)) {

			setResult(Activity.RESULT_OK);
			
			Intent intent = new Intent("data");
	        intent.putExtra("data", "messageReload");
	        // sendBroadcastSync runs every matching local receiver before it returns, so receivers
	        // registered for the action data have run before finish().
	        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
	        
	    	finish();
	    	
		}else{
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds and sends the insert request. mCode is the upload's MCODE or empty, and fileYn tells
	 * the server whether the message carries files.
	 */
	public void InsertMsgBoxTask(String mCode) {
		
		boolean blnFile = false;
		
		//첨부파일 검사함.
		if(mCode != null && mCode.length() > 0) {
			blnFile = true;
		} else {
			blnFile = false;
		}

		String msg = "";
		try {
			// The body check repeats here because this method is also reached from the upload
			// reply.
			if (content.getHtml().toString().length() == 0) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
			return;
		}

		String html = content.getHtml().toString();
		String mMessageHead = ComPreference.getInstance().getLoginUserInfo().getMessageHead();
		String mMessageTail = ComPreference.getInstance().getLoginUserInfo().getMessageTail();

		msg = EmoticonsSpannable.getHtmlToEmoticonsInsertString(html).replace("\n", "<br>");
		
		// Head and tail from the login profile wrap the converted body: the head plus three breaks
		// go before it, two breaks plus the tail go after it, and an empty head or tail adds
		// nothing.
		if (mMessageHead.length() > 0) {
			msg = mMessageHead + "<br><br><br>" + msg;
		}

		if (mMessageTail.length() > 0) {
			msg = msg + "<br><br>" + mMessageTail;
		}

		//message 암호화;
		msg = AES128NewChiper.AESEncryption(msg);
		
		// Encryption runs after the head and tail are added, so they travel inside the encrypted
		// text. A forward with a stored original uses the forward endpoint; every other case,
		// replies included, uses sendMessage.
		String urlTemp = "";
		if(mMsgBoxHistoryListVo != null && (trns_type != null &&  trns_type.equals("Forward"))){
			urlTemp = "/mobile/message/forwardMessage";
		}else{
			urlTemp = "/mobile/message/sendMessage";
		}

		// Recipient, reference and hidden reference ids come as strings from mMsgBoxView;
		// bookingDate carries the reservation stored from the calendar result.
		HashMap<String, String> mNetParam = new HashMap<String, String>();
		mNetParam.put("uifUid", getUifUid());
		mNetParam.put("targetUids", mMsgBoxView.getRecipicentTargetIds());
		mNetParam.put("referUids", mMsgBoxView.getReferenceTargetIds());
		mNetParam.put("hideReferUids", mMsgBoxView.getBCCTargetIds());
		mNetParam.put("title", mMsgBoxView.getMsgTitle());
		mNetParam.put("message", msg);
		mNetParam.put("mCode", mCode);
		mNetParam.put("bookingDate", mMsgBoxView.getReservation());
				
				
		if(trns_type != null && trns_type.equals("Forward")) {
			
			if(mMsgBoxHistoryListVo != null){
				// forwardOriginalMcode ties the forward to its source message.
				mNetParam.put("forwardOriginalMcode", mMsgBoxHistoryListVo.getMMG_CODE());
				
				String deleteFileCodes = "";
				ArrayList<String> delCodeArray = mMsgBoxView.getFileDelCode();
				
				// Delete codes are joined with commas, so codes A1 and B2 give A1,B2; with no
				// codes the field is an empty string.
				if (delCodeArray != null && delCodeArray.size() > 0) {
					StringBuilder strBuilder = new StringBuilder();
					for (int i = 0; i < delCodeArray.size(); i++) {
						if (i != 0) {
							strBuilder.append(",");
						}
						strBuilder.append(delCodeArray.get(i));
					}
					deleteFileCodes = strBuilder.toString();
				}

				mNetParam.put("deleteFileCodes", deleteFileCodes); //마지막으로 삭제할 리스트.
				
				// If not every attachment is marked for deletion, some original files remain, so
				// fileYn becomes Y even without an upload; for example, 3 items with 1 delete
				// code.
				if(mMsgBoxView.mItems.size() != delCodeArray.size()){ // 남은 첨부파일이 있다면.
					blnFile = true;
				}
			}
		}
		
		mNetParam.put("fileYn", blnFile ? "Y" : "N");
		
		// The reply comes back on mHandler with what 2 (REQ_MSGBOX_INSERT).
		new RetrofitPostClientAsync(mContext, mHandler,
				mContext.getResources().getString(R.string.url),
				urlTemp, REQ_MSGBOX_INSERT,
				getHeadersNetParams(mContext),
				mNetParam).execute();

		// The progress dialog opens after the request has started and is hidden in
		// onHandlerMessage.
		CommonUtils.showDialog(mContext);
	}
	
	/**
	 * Encrypts each local attachment into a sibling .enc1 file and uploads those files in one
	 * multipart request; the reply returns as REQ_MSGBOX_UPLOAD_FILE and continues in
	 * onHandlerMessage.
	 */
	public void UploadImageTask() {
		ArrayList<EncryptionFileNameVo> uArray = new ArrayList<EncryptionFileNameVo>();
		String originalName = "";
		String originalNameKey = "";
		int nOriginalNameKey = 0;

		//전송 타입이 모두 포워드일때.
		//첨부파일 검사함. 첨부파일 없으면 태움.
		ArrayList<MsgBoxAttechFileData> files = mMsgBoxView.getSelectItems();
		ArrayList<MsgBoxAttechFileData> tempFiles = new ArrayList<MsgBoxAttechFileData>();
		
		// Only local files are collected; items carried over from a forwarded original are not
		// uploaded again.
		for (int i = 0; i <files.size(); i++) {
			MsgBoxAttechFileData children = files.get(i);
			if(children.isLocalFile()){
				tempFiles.add(children);
			}
		}
		
		if (tempFiles.size() > 0) {
			for (int i = 0; i < tempFiles.size(); i++) {
				if (tempFiles.get(i).isLocalFile()) {
					EncryptionFileNameVo vo = new EncryptionFileNameVo();
					// Each upload entry starts with its source path; the encryption loop below
					// fills in the encrypted name.
					vo.setOrignalFileName(tempFiles.get(i).getPath());
					vo.setEncryptionFileName("");
					uArray.add(vo);
				} else {
					int nF = AES256FileChiper.getFileNameOrderPickupKey(tempFiles.get(i).getEncFileName());
					if (nF > nOriginalNameKey) {
						nOriginalNameKey = nF;
					}
					originalNameKey = tempFiles.get(i).getEncFileName();
				}
			}
		}

		if (trns_type != null && trns_type.equals("Forward")) {
			if (uArray.size() == 0) {
				InsertMsgBoxTask("");
			}
		}

		double filesize = 0;
		
		// Sizes are read with FileInputStream.available(), which for a local file is its remaining
		// byte count; a file that cannot be opened is logged and adds nothing.
		for (int i = 0; i < uArray.size(); i++) {
			CLog.d("TONE", i +"   UPLOAD FILE INFO   :  " + uArray.get(i));
			try {
				EncryptionFileNameVo temp = uArray.get(i);
				FileInputStream uploadFile;
				uploadFile = new FileInputStream(temp.getOrignalFileName());
				try {
					filesize += uploadFile.available();
					uploadFile.close();

				} catch (IOException e) {
					CLog.d("TONE", e.toString());
				}
			} catch (FileNotFoundException e) {
				CLog.d("TONE", e.toString());
			}
		}
		// Checks the raw source files against the account limit in megabytes, the same way as the
		// title-bar check, before any encryption starts.
		if (filesize / 1024 / 1024 > Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize())) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(R.string.You_can_not_send_an_attachment_is_too_large_Maximum_attachment_capacity) + 
					"(" + ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize() + "MB)", Toast.LENGTH_LONG).show();
			return;
		}
		
		// A non-cancellable horizontal progress dialog stays up while the files are encrypted on
		// the main thread.
		mDlg = new ProgressDialog(mContext);
		mDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDlg.setMessage("첨부파일 암호화중입니다");
		mDlg.setCancelable(false);
		mDlg.setCanceledOnTouchOutside(false);
		mDlg.show();
		
		String encFileName = "";
		String encFileExtension = ".enc1";

		try {
			// The base name is built from the user id; a non-empty originalNameKey replaces it
			// with the base taken from that key.
			encFileName = StringUtil.createFileName(ComPreference.getInstance().getLoginUserInfo().getUifUid());
			if (!originalNameKey.equals("")) {
				encFileName = AES256FileChiper.getOriginalFileNamePickupKey(originalNameKey);
			}
			
			for (int i = 0; i < uArray.size(); i++) {

				// Files are numbered from nOriginalNameKey plus 1. With the key at 0 and base N,
				// three files become N(1).enc1, N(2).enc1 and N(3).enc1.
				String newTempName = encFileName + "(" + ((i + nOriginalNameKey) + 1) + ")" + encFileExtension;

				EncryptionFileNameVo newTempVo;
				newTempVo = uArray.get(i);

				int nPos = newTempVo.getOrignalFileName().lastIndexOf("/");
				// The encrypted file is written in the source file's directory: everything up to
				// and including the last slash is kept, and the new name is appended.
				newTempVo.setEncryptionFileName(newTempVo.getOrignalFileName().substring(0, (nPos + 1)) + newTempName);

				ByteArrayOutputStream byteArryaOutputStream = new ByteArrayOutputStream();
				BufferedInputStream bufferInputStream = new BufferedInputStream(new FileInputStream(newTempVo.getOrignalFileName()));
				BufferedOutputStream bufferOutputStream = new BufferedOutputStream(new FileOutputStream(newTempVo.getEncryptionFileName()));

				byte[] buffer = new byte[2048];
				int bytesRead = 0;
				// The whole source file is read into memory in 2048-byte chunks before encryption.
				while ((bytesRead = bufferInputStream.read(buffer)) != -1) {
					byteArryaOutputStream.write(buffer, 0, bytesRead);
				}
				bufferInputStream.close();

				// The AES key is derived from the new file name itself. A random 8-byte salt and a
				// random 16-byte IV are drawn for each file, and the salted digest of the key is
				// used for encryption.
				String aesKey = AES256FileChiper.getFileNamePickupKey(newTempName);
				byte[] salt = AES256FileChiper.genRandomKey(8);
				byte[] iv = AES256FileChiper.genRandomKey(16);
				byte[] digest = AES256FileChiper.getSaltDigest(aesKey, salt);

				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				// Output layout: 8 salt bytes, then 16 IV bytes, then the ciphertext, written to
				// the .enc1 file in one go.
				outputStream.write(salt);
				outputStream.write(iv);
				byte[] encryptedFile = AES256FileChiper.getEncrypteFile(iv, digest, byteArryaOutputStream.toByteArray());

				byteArryaOutputStream.close();
				outputStream.write(encryptedFile);
				outputStream.writeTo(bufferOutputStream);
				outputStream.close();
				bufferOutputStream.close();
			}

		} catch (FileNotFoundException e) {
			// Any failure closes the dialog, shows a retry toast and returns before the upload, so
			// no request is sent.
			e.printStackTrace();
			mDlg.dismiss();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			mDlg.dismiss();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			mDlg.dismiss();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			return;
		}
		mDlg.dismiss();

		// The upload goes to insertFile. uifUid is sent both in NetParams and as a multipart
		// field, and uArray, now holding both names for each file, is passed with the form name
		// file.
		String fileUrlPath = getServerUrl("/mobile/message/insertFile");
		NetParams netParam = new NetParams();
		netParam.setMsgWhat(REQ_MSGBOX_UPLOAD_FILE);
		netParam.setUrl(fileUrlPath);
		netParam.setUifUid(super.getUifUid()); //사용자 체크를 위한 추가.


		ArrayList<MultiParams> param = new ArrayList<MultiParams>();
		param.add(new MultiParams("uifUid", super.getUifUid()));

		RetrofitUploadEncryptProgressBarAsync upload = new RetrofitUploadEncryptProgressBarAsync(mContext, mHandler,
				getServerUrl(), netParam, getHeadersNetParams(mContext), param, uArray, "file");

		upload.execute();
	}
	
	/**
	 * Adds a global layout listener on the attachment list that calls setStringFilter on each pass
	 * when the keyboard_special_character resource is YES.
	 */
	private void enableFooterView() {
		LinearLayout itemcheck = (LinearLayout) findViewById(R.id.linear_invite_picture);
		itemcheck.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if(mContext.getResources().getString(R.string.keyboard_special_character).equals("YES")) {
							setStringFilter();	
						}
					}
				});
	}
	
	private void setStringFilter() {
		// 정규표현식을 이용한 필터를 만듭니다.
		// 알파벳 + 한글완성형 + 한글 자모음. 즉 알파벳만, 한글만 입력가능한 EditText 만들기 
		 InputFilter eng_kor_filter = new StringFilter(mContext).allowAlphanumericHangul; 
	}

	
	/**
	 * Loads one picked picture per call and chains to the next index by posting again, so each
	 * picture is handled in its own main-thread message; after the last index the footer is reset
	 * 100 ms later.
	 */
	public void getImageList(int loop){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
		    @Override
		    public void run() {
				ImageUtils imageUtil = new ImageUtils(MsgBoxWriteTucActivity.this);
				// ImageUtils decodes the picture from its URI string. A null bitmap skips this
				// picture, but the chain still moves on.
				Bitmap bm = imageUtil.setUri(Uri.parse(selectedLocalPicture.get(loop)));
								
				
				if (bm != null) {
					String imgPath =  imageUtil.getPath();
					// The path is recorded so onDestroy deletes the file, then the picture joins
					// the attachment list.
					mImageUtilArray.add(imgPath);
					mMsgBoxView.addCamera(imgPath, bm);
					
					double filesize = 0;
					// This total counts every item regardless of delete code. For example,
					// 5,242,880 bytes with a limit of 10 shows as (5.00MB / 10MB), next to the
					// count as (n/limit).
					for (int i = 0; i <mMsgBoxView.mItems.size(); i++) {
						filesize += mMsgBoxView.mItems.get(i).getFileSize();
					}
					
					mMsgBoxView.check_tuc_attech_file_size.setText("(" + String.format("%.2f", filesize / 1024 / 1024) + "MB / "
							+ ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize() + "MB)");//총 용량
					mMsgBoxView.check_tuc_attech_file_num.setText("(" + mMsgBoxView.mItems.size() + "/"
							+ ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt() + ")");//총 첨부파일수
					
					mMsgBoxView.pMsgBoxWriteAttechAdapter.setmAttechList(mMsgBoxView.mItems);
					mMsgBoxView.pMsgBoxWriteAttechAdapter.notifyDataSetChanged();
					mMsgBoxView.check_tuc_attech_file_size.postInvalidate();
					mMsgBoxView.check_tuc_attech_file_num.postInvalidate();
				}
			
				// selectimageLoop is the list size, so the chain stops at index size minus 1; with
				// 3 pictures the calls run for 0, 1 and 2.
				if(selectimageLoop-1 == loop){
					
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
						}
					}, 100);
				}else{
					getImageList(loop+1);
				}
				
			    Message msg = new Message();
			    msg.what = 999999;
			    mHandler.sendMessage(msg);
		    }
		});
	}
	
	/**
	 * Routes each returning activity by request code: 1 gallery pictures, 2 camera, 4 recorded
	 * video, 7 picked video, 6 document, 8 audio, 9 crop, plus the organisation and calendar
	 * codes. Every code except 1 ends with a footer reset after 100 ms.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1){ // call the album
			if (resultCode == RESULT_OK) {
				// The gallery returns picture references as strings under data. While a progress
				// dialog shows, loading starts 500 ms later with getImageList(0).
				selectedLocalPicture =  data.getStringArrayListExtra("data");

				if(selectedLocalPicture != null && selectedLocalPicture.size() > 0){
					CommonUtils.showDialog(mContext); //progress on
					selectimageLoop = selectedLocalPicture.size();
					//like recursion method. before sending a older pictures load.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							getImageList(0);
						}
					}, 500); // delay 0.5 sec.
				}
				// With the slide menu on, the emoticon cover returns and the image strip closes.
				if (Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))) {
					emoticonsCover.setVisibility(View.VISIBLE);
					mMiddleButtonView.setVisbileHorizontalImage(false, "REQ_IMAGE_SELECT", emoticonsCover.getHeight());
				}
				
			}
		
		} else if (requestCode == 2) { //call the camera
			if (resultCode == RESULT_OK) { 
				//자르는부분 체크.
				mImageUtil.directSaveBool = false;
				// init returns the captured bitmap. Null attaches nothing; otherwise the bitmap
				// and its path are added, and the path is kept for deletion in onDestroy.
				Bitmap bm = mImageUtil.init();
				String imgpath = mImageUtil.getPath();
				
				if (null != bm) { saveBitmapToFile(bm, imgpath); mImageUtilArray.add(imgpath); }
				
			}
		} else if(requestCode == 4) { // call the video camera
			if (resultCode == RESULT_OK && data.getData() != null) {
				Uri uri = data.getData();
				// The display name from the document provider becomes the file name inside the app
				// cache directory.
				String fileName = DocumentFile.fromSingleUri(this,uri).getName();
				ContentResolver content = mContext.getContentResolver();
				String currentPatch = getCacheDir() + "/"+ fileName;
				File file = new File(currentPatch);
				// isInCacheDir compares canonical paths, so a name such as ../x that resolves
				// outside the cache directory stops the copy and nothing is attached.
				if (!isInCacheDir(file)) {
					return;
				}

				// An existing file of that name is deleted first; if the delete fails, the copy is
				// skipped and the existing file is attached as it is.
				if (!file.exists() || file.delete()) {
					try {
						InputStream is;
						is = content.openInputStream(uri);
						OutputStream os = new FileOutputStream(file);
						byte[] data1 = new byte[1024];
						int length;
						// Copies in 1024-byte chunks. An IOException is only logged, and the file,
						// possibly partial, is still attached.
						while ((length = is.read(data1)) > 0) {
							os.write(data1, 0, length);
						}
						os.close();
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				mMsgBoxView.addMovie(Uri.parse(currentPatch));
				mMsgBoxView.notifyDataSetChanged();
			}
		}else if(requestCode == 7) { // call the video gallery
			if (resultCode == RESULT_OK) {
				// A result without a URI is ignored.
				if(data.getData() == null) {
					return;
				}
				
				Uri uri = data.getData();
				String fileName = DocumentFile.fromSingleUri(this,uri).getName();
				ContentResolver content = mContext.getContentResolver();
				String currentPatch = getCacheDir() + "/"+ fileName;
				File file = new File(currentPatch);
				
				if (!isInCacheDir(file)) {
					return;
				}
				// Here FileOutputStream truncates any existing file of the same name instead of
				// deleting it first.
				try {
					InputStream is;
					is = content.openInputStream(uri);
					OutputStream os = new FileOutputStream(file);
					byte[] data1 = new byte[1024];
					int length;
					while ((length = is.read(data1)) > 0) {
						os.write(data1, 0, length);
					}
					os.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// The video joins the list by path and display name; with the slide menu on, the
				// video strip closes and the cover returns.
				mMsgBoxView.addMovie(currentPatch,  "", "", fileName);
				if ( Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))) {
					emoticonsCover.setVisibility(View.VISIBLE);
					mMiddleButtonView.setVisbileHorizontalImage(false, "REQ_VIDEO_SELECT", emoticonsCover.getHeight());

				}
			}
		} else if(requestCode == 6) {
			if (resultCode == RESULT_OK) {
				// A null Intent ends here. The document copy below follows the same
				// cache-directory rule as the video branches.
				if(data == null) {
					return;
				}

				Uri uri = data.getData();
				String fileName = DocumentFile.fromSingleUri(this,uri).getName();
				ContentResolver content = mContext.getContentResolver();
				String currentPatch = getCacheDir() + "/"+ fileName;
				File file = new File(currentPatch);
				if (!isInCacheDir(file)) {
					return;
				}
				if (!file.exists() || file.delete()) {
					try {
						InputStream is;
						is = content.openInputStream(uri);
						OutputStream os = new FileOutputStream(file);
						byte[] data1 = new byte[1024];
						int length;
						while ((length = is.read(data1)) > 0) {
							os.write(data1, 0, length);
						}
						os.close();
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Documents are attached from the cache copy under their display name.
				mMsgBoxView.addFiles(getCacheDir() + "/"+ fileName,null,  fileName, true);
				mMsgBoxView.notifyDataSetChanged();
			}
		}
		 else if(requestCode == INTENT_RESULT_MSGBOX_RECIPICENT){
			if (resultCode == RESULT_OK) {
				// The chooser returns its whole selection under data, and each user is added to
				// the recipient list in order.
				ArrayList<UserInfo> mUserInfo = (ArrayList<UserInfo>) data.getExtras().getSerializable("data");
				if(mUserInfo != null && mUserInfo.size() >0){
					for (int i = 0; i < mUserInfo.size(); i++) {
						UserInfo user = mUserInfo.get(i);
						mMsgBoxView.addRecipicentUser(user);
					}
				}
			}
		}
		 else if(requestCode == INTENT_RESULT_MSGBOX_REFERENCE){
			// Same as the recipient branch, but users go to the reference list.
			if (resultCode == RESULT_OK) {
				ArrayList<UserInfo> mUserInfo = (ArrayList<UserInfo>) data.getExtras().getSerializable("data");
				if(mUserInfo != null && mUserInfo.size() >0){
					for (int i = 0; i < mUserInfo.size(); i++) {
						UserInfo user = mUserInfo.get(i);
						mMsgBoxView.addReferenceUser(user);
					}
				}
			}
		}
		 
		 else if(requestCode == INTENT_RESULT_MSGBOX_BCC){
			if (resultCode == RESULT_OK) {
				// Same as the recipient branch, but users go to the hidden reference list.
				ArrayList<UserInfo> mUserInfo = (ArrayList<UserInfo>) data.getExtras().getSerializable("data");
				if(mUserInfo != null && mUserInfo.size() >0){
					for (int i = 0; i < mUserInfo.size(); i++) {
						UserInfo user = mUserInfo.get(i);
						mMsgBoxView.addBCCUser(user);
					}
				}
			}
		}
		 else if(requestCode == INTENT_RESULT_CALENDAR){
				if (resultCode == RESULT_OK) {
					// The calendar returns a date and a time separately. setReservation stores
					// them for getReservation, which InsertMsgBoxTask sends as bookingDate.
					String bookingDate = data.getStringExtra("date");
					String bookingTime = data.getStringExtra("time");
					
					//화면에 날자 가로막대로 보여주기. 화면 변경시킴.
					mMsgBoxView.setReservation(bookingDate, bookingTime);
				}
		}else if(requestCode == 8) {
			if (resultCode == RESULT_OK) {
				// AudioActivity returns the recording's file name and directory, and the recording
				// joins the list as a local file.
				String curFileName = data.getStringExtra("GetFileName");
				String curDir = data.getStringExtra("GetPath");

				CLog.d("TONE", "curFileName :: "+curFileName);
				CLog.d("TONE", "curDir :: "+curDir);

				mMsgBoxView.addAudio(curDir,  null, curFileName, true);
				mMsgBoxView.notifyDataSetChanged();
			}
		}
		 
		 /***
		  * CROP 작업
		  * */
		 
		 else if(requestCode == 9 && resultCode == RESULT_OK) {
			 // Only a single-image crop result is applied. The ALBUM item whose path equals the
			 // cropped path is replaced by a new local item with an empty delete code, so it
			 // counts again in the title-bar size check.
			 ArrayList<String> cropImage = data.getStringArrayListExtra("ImagePathArray");
			 if(cropImage.size() == 1) {
				 String cropPath = cropImage.get(0);
				 ArrayList<MsgBoxAttechFileData> items = mMsgBoxView.getSelectItems();
				 for(int i=0;i<items.size();i++) {
					 if(items.get(i).getFileType().equals("ALBUM")) {
						 if(items.get(i).getPath() != null && items.get(i).getPath().equals(cropPath)) {
							Bitmap imgbitmap = BitmapFactory.decodeFile(cropPath);
							 MsgBoxAttechFileData children = new MsgBoxAttechFileData();
								children.setFileType("ALBUM");
								children.setBitImg(imgbitmap);
								children.setPath(cropPath);
								children.setDelCode("");
								children.setLocalFile(true);
								if(imgbitmap != null){
									// Size here is the decoded bitmap's memory, not the file
									// length; a 1000 by 800 image in the default ARGB_8888 config
									// counts as 3,200,000 bytes.
									children.setFileSize((double)imgbitmap.getAllocationByteCount());
								}
								children.setDisplayName(cropPath.substring(cropPath.lastIndexOf("/") + 1));
							 items.set(i, children);
							 break;
						 }

					 }
				 }
				 
				 mMsgBoxView.notifyDataSetChanged();
			 }
		 }
		 
		 // Code 1 is left out because getImageList schedules its own reset after the last picture.
		 if (requestCode != 1) {
			 new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
					}
				}, 100);
		 }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
	/**
	 * Resolves both paths canonically, which removes dot-dot parts and follows links, and accepts
	 * only a path under the cache directory plus a separator; any IOException rejects the file.
	 */
	private boolean isInCacheDir(File file) {
		try {
			String base = getCacheDir().getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	//사진저장.
	public void saveBitmapToFile( Bitmap imgfile, String path){
		// Adds the captured bitmap under path to the attachment list and refreshes it; no file is
		// written here.
		mMsgBoxView.addCamera(path, imgfile);
		mMsgBoxView.notifyDataSetChanged();
	}
	
	//리스트에서 삭제. file타입
	public void dialogRemovePictures(final String filePath) {
		// Confirms removal of the attachment at filePath. YES removes it, refreshes the list and
		// resets the footer to picture mode; NO only closes the dialog.
		String message = mContext.getResources().getString(R.string.newsfeed_detail_contents_del);

		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 3);
		builder.setMessage(message);
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mMsgBoxView.removePictures(filePath);
				//다시 한번 입혀버림.
				mMsgBoxView.notifyDataSetChanged();
				isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		builder.show();
	}
	
	//리스트에서 삭제. 인덱스 
	public void dialogRemovePictures(final int position) {
		// Same flow as the path version, removing by list position.
		String message = mContext.getResources().getString(R.string.newsfeed_detail_contents_del);

		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 3);
		builder.setMessage(message);
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mMsgBoxView.removePictures(position);
				//다시 한번 입혀버림.
				mMsgBoxView.notifyDataSetChanged();
				isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		builder.show();

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy(){
		// Deletes every temporary image recorded in mImageUtilArray, clears both app caches and
		// releases the audio view, all before the base class tears down.
		for(int i = 0 ; i < mImageUtilArray.size() ; i++) {
			File file = new File(mImageUtilArray.get(i));
			if(file.exists()) {
				file.delete();
			}
		}
		
		clearAppicationCache(null);
		clearDownLoadAppicationCache(null);
		if(mMiddleButtonView.mAudioView != null) mMiddleButtonView.mAudioView.release();

		super.onDestroy();
	}
	
	/**
	 * Dispatches middle-button taps by comparing v with each button the helper exposes. The
	 * attachment buttons first check isAddPosiblePictures for their type and otherwise toast the
	 * account's file limit.
	 */
	View.OnClickListener mMiddleButtonOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if(mMiddleButtonView.getmBtnEmoticon() == v) {
				isPopupWindowShowing(NUM_FOOTER_VIEW_EMOTICON);
			} else if(mMiddleButtonView.getmBtnPhoto() == v) {
				if(mMsgBoxView.isAddPosiblePictures("ALBUM")) {
					dialogAlbum();
				}
				else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.you_can_choose_up_to_file_before)
							+Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt())+mContext.getResources().getString(R.string.you_can_choose_up_to_file_after), Toast.LENGTH_SHORT).show();
				}
				// The footer returns to picture mode 100 ms later whether or not a dialog opened.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
					}
				}, 100);
			} else if(mMiddleButtonView.getmBtnMovie() == v) {
				if(mMsgBoxView.isAddPosiblePictures("MOVIES")) {
					dialogMovie();
				}
				else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.you_can_choose_up_to_file_before)
							+Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt())+mContext.getResources().getString(R.string.you_can_choose_up_to_file_after), Toast.LENGTH_SHORT).show();
				}
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
					}
				}, 100);
			}
			else if(mMiddleButtonView.getmBtnPublicGubun() == v) {
				dialogPublic();
			}
			else if(mMiddleButtonView.getmBtnFile() == v) {
				if(mMsgBoxView.isAddPosiblePictures("FILES")) {
					
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("application/*");
					startActivityForResult(intent, 6);
				}
				else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.you_can_choose_up_to_file_before)
							+Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt())+mContext.getResources().getString(R.string.you_can_choose_up_to_file_after), Toast.LENGTH_SHORT).show();
				}
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
					}
				}, 100);
			} else if(mMiddleButtonView.getmBtnMap() == v) {
				
			}else if(mMiddleButtonView.getmBtnAudio() == v){
				// With the slide menu on, recording happens in the inline audio view that replaces
				// the emoticon cover; otherwise AudioActivity runs and returns as request code 8.
				if (Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))) {
					mMiddleButtonView.setVisbileAudioView(true, emoticonsCover.getHeight());
					emoticonsCover.setVisibility(View.GONE);
				} else {
					if(mMsgBoxView.isAddPosiblePictures("AUDIO")) {
						ComPreference.getInstance().setIsScreenPwd(false);

						Intent intent = new Intent(mContext, AudioActivity.class);
						startActivityForResult(intent, 8);
					}
					else {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.you_can_choose_up_to_file_before)
								+Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt())+ mContext.getResources().getString(R.string.you_can_choose_up_to_file_after), Toast.LENGTH_SHORT).show();
					}
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
						}
					}, 100);
				}
			}else if(mMiddleButtonView.getmBtnbookingMessage() == v) {

				// The reservation calendar returns as INTENT_RESULT_CALENDAR (30).
				Intent intent = new Intent(mContext, CalendarActivity.class);
				mAct.startActivityForResult(intent, INTENT_RESULT_CALENDAR);
			} else if(mMiddleButtonView.getmLayout_view_attechfile() == v) {
				emoticonsCover.setVisibility(View.VISIBLE);
				mMiddleButtonView.setVisbileHorizontalImage(false, "REQ_IMAGE_SELECT", emoticonsCover.getHeight());
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
					}
				}, 100);
			} else if(mMiddleButtonView.getmBtnSlidePicture() == v) {
				// Below API 33 no media permission is requested and the strip opens at once. From
				// 33 on, a missing READ_MEDIA_IMAGES is requested with code 1, and the strip opens
				// from onRequestPermissionsResult.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					String[] permission = { Manifest.permission.READ_MEDIA_IMAGES };
					if (!hasPermissions(mContext, permission)) {
						ActivityCompat.requestPermissions(mAct, permission, 1);
					} else {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
							}
						}, 100);
						mMiddleButtonView.setVisbileHorizontalImage(true, "REQ_IMAGE_SELECT", emoticonsCover.getHeight());
						emoticonsCover.setVisibility(View.GONE);
					}
				} else {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
						}
					}, 100);
					mMiddleButtonView.setVisbileHorizontalImage(true, "REQ_IMAGE_SELECT", emoticonsCover.getHeight());
					emoticonsCover.setVisibility(View.GONE);
				}

			 }else if (mMiddleButtonView.getmBtnSlideVideo() == v) {

				String[] permission = {Manifest.permission.READ_MEDIA_VIDEO};
				if (Build.VERSION.SDK_INT >= 33 && !hasPermissions(mContext, permission)) {
					ActivityCompat.requestPermissions(mAct, permission, 7);
				} else {
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("video/*");
					startActivityForResult(intent, 7);
			 	}

			 }else if (mMiddleButtonView.getmBtnSlideCamera() == v) {
				dialogAlbumPictureAndVideo();

			 } else if(mMiddleButtonView.getLayout_slide_back_image() == v) {
				 	new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
						}
					}, 100);
					 emoticonsCover.setVisibility(View.VISIBLE);
					 // The audio view is closed when mAudioView exists, and the image strip
					 // otherwise.
					 if(mMiddleButtonView.mAudioView != null) {
						 mMiddleButtonView.setVisbileAudioView(false, emoticonsCover.getHeight()); //헤더 다시 복구.
					 } else {
						 mMiddleButtonView.setVisbileHorizontalImage(false, "REQ_IMAGE_SELECT", emoticonsCover.getHeight());
					 }

			 } else if(mMiddleButtonView.getLayout_slide_image_full_search() == v) {

				// In image mode the full gallery opens with no prior selections counted; in any
				// other mode the video picker opens behind the same READ_MEDIA_VIDEO check.
				if(mMiddleButtonView.getHorizontalSelectMode().equals("REQ_IMAGE_SELECT")) {
					 Intent intent = new Intent(mContext, CustomGalleryAlbumActivity.class);
					 intent.putExtra("selectCount", 0);
					 startActivityForResult(intent, 1);
				 } else {
					 //slide전용 서치버튼전용 권한설정함.
					 String[] permission = {Manifest.permission.READ_MEDIA_VIDEO};
					 if (Build.VERSION.SDK_INT >= 33 && !hasPermissions(mContext, permission)) {
						 ActivityCompat.requestPermissions(mAct, permission, 7);
					 } else {
						 Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
						 intent.addCategory(Intent.CATEGORY_OPENABLE);
						 intent.setType("video/*");
						 startActivityForResult(intent, 7);
					 }
				 }
			 }  else if(mMiddleButtonView.getLayout_slide_image_send() == v) {
				 mMiddleButtonView.horrisontalSelect();
			 }
		}
	};
	
	
	/**
	 * Handles taps in the emoticon pager. The two control patterns send a delete or space key
	 * event to the editor; every other pattern is inserted as an image into the editor HTML.
	 */
	EmoticonsGridAdapter.KeyClickListener mListener = new EmoticonsGridAdapter.KeyClickListener() {
		@Override
		public void keyClickedIndex(String index) {

			if (index.equals("<IMG kind=\"(지우기)\">")) {
				CLog.d("TONE", "msg sPattern : " + index);
				content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			} else if (index.equals("<IMG kind=\"(띄우기)\">")) {
				CLog.d("TONE", "msg sPattern : " + index);
				content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
			} else {
				content.insertImage(EmoticonsSpannable.getEmoticonsToHtmlInserttring(index), "");
			}
		}
	};
	
	/**
	 * Tab 0 maps to page 0 and tab n to page n plus 1, so tabs 1, 2 and 3 open pages 2, 3 and 4,
	 * and page 1 belongs to the first tab.
	 */
	public void setOnClickEmoji(int index) {
		if (index == 0) {
			pager.setPageCurrentItem(0);
		} else {
			pager.setPageCurrentItem(index+1);
		}
	}
	
	/**
	 * Inserts the previewed pattern the same way as mListener, then closes the preview, which
	 * clears selectCharacter.
	 */
	public void appendCaracterDisplay() {
		if (selectCharacter.equals("<IMG kind=\"(지우기)\">")) {
			CLog.d("TONE", "msg sPattern : " + selectCharacter);
			content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		} else if (selectCharacter.equals("<IMG kind=\"(띄우기)\">")) {
			CLog.d("TONE", "msg sPattern : " + selectCharacter);
			content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE)); 
		} else {
			content.insertImage(EmoticonsSpannable.getEmoticonsToHtmlInserttring(selectCharacter), "");
		}
		hideCaracterDisplay();
	}
	
	public void hideCaracterDisplay() {
		layout_character_select.setVisibility(View.GONE);
		selectCharacter = "";
		image_character_select.setImageResource(android.R.color.transparent);
	}
	
	/**
	 * Shows the preview overlay for a tapped character. selectCharacter is set only when
	 * CharacterSpannable returns a non-zero image id, so an unknown pattern leaves the earlier
	 * pick in place.
	 */
	CharacterGridAdapter.CharacterKeyClickListener mCharacterListener = new CharacterGridAdapter.CharacterKeyClickListener() {
		@Override
		public void CharacterkeyClickedIndex(String index) {
			layout_character_select.setVisibility(View.VISIBLE);
			int imageResId = CharacterSpannable.getCharacterImage(index);
			if (imageResId != 0) {
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_more_bigger);
				image_character_select.startAnimation(animation);
				image_character_select.setImageResource(imageResId);
				selectCharacter = index;
			}
		}
	};

	
	/**
	 * Keeps the four tab icons in step with the pager: pages 0 and 1 select the first icon, pages
	 * 2, 3 and 4 select the next three, and higher pages leave all unselected.
	 */
	BaseViewPager.BaseViewPagerChangeListener mBaseViewPagerChangeListener = new BaseViewPager.BaseViewPagerChangeListener() {
		@Override
		public void BaseViewPagerChange(int index) {
			image_emojicon_00.setSelected(false);
			image_emojicon_01.setSelected(false);
			image_emojicon_02.setSelected(false);
			image_emojicon_03.setSelected(false);
			if (index < 2) { 
				image_emojicon_00.setSelected(true);
			} else if (index == 2) {
				image_emojicon_01.setSelected(true);
			} else if (index == 3) {
				image_emojicon_02.setSelected(true);
			} else if (index == 4) {
				image_emojicon_03.setSelected(true);
			} 
		}
	};
	
	/**
	 * Shared MsgBoxViewEvent implementation that the view helpers call back into.
	 */
	MsgBoxViewEvent mEventProc = new MsgBoxViewEvent() {
		
		@Override
		public void onAddUsrRecipientBtnClick() {
			
			// The chooser receives the current list as chatuser, the cap of 5000 and the current
			// total, and returns its selection to onActivityResult under request code 20.
			ArrayList<UserInfo> currentUserInfo = mMsgBoxView.getRecipicentListAll();
			Intent intent = new Intent(mContext, OrganizationActivity.class);
			
			Bundle data = new Bundle();
			data.putSerializable("chatuser", currentUserInfo);
			intent.putExtra("maxUserCount",String.valueOf(5000));
			intent.putExtra("currentUserCount",String.valueOf(mMsgBoxView.getInviteAllUserCount()));

			intent.putExtras(data);
			intent.putExtra("data", "msgbox");
			intent.putExtras(data);
			intent.putExtra("what", "2");
			mAct.startActivityForResult(intent, INTENT_RESULT_MSGBOX_RECIPICENT);
		}
		
		@Override
		public void onAddUsrReferenceBtnClick() {
			// Same launch as the recipient chooser, seeded with the reference list and returning
			// under request code 21.
			ArrayList<UserInfo> currentUserInfo = mMsgBoxView.getReferenceListAll();
			Intent intent = new Intent(mContext, OrganizationActivity.class);
			
			Bundle data = new Bundle();
			data.putSerializable("chatuser", currentUserInfo);
			intent.putExtra("maxUserCount",String.valueOf(5000));
			intent.putExtra("currentUserCount",String.valueOf(mMsgBoxView.getInviteAllUserCount()));

			intent.putExtras(data);
			intent.putExtra("data", "msgbox");
			intent.putExtras(data);
			intent.putExtra("what", "2");
			mAct.startActivityForResult(intent, INTENT_RESULT_MSGBOX_REFERENCE);
		}
		
		@Override
		public void onAddUsrBCCBtnClick() {
			// Same launch as the recipient chooser, seeded with the hidden reference list and
			// returning under request code 22.
			ArrayList<UserInfo> currentUserInfo = mMsgBoxView.getBCCListAll();
			Intent intent = new Intent(mContext, OrganizationActivity.class);
			
			Bundle data = new Bundle();
			data.putSerializable("chatuser", currentUserInfo);
			intent.putExtra("maxUserCount",String.valueOf(5000));
			intent.putExtra("currentUserCount",String.valueOf(mMsgBoxView.getInviteAllUserCount()));

			intent.putExtras(data);
			intent.putExtra("data", "msgbox");
			intent.putExtras(data);
			intent.putExtra("what", "2");
			mAct.startActivityForResult(intent, INTENT_RESULT_MSGBOX_BCC);
		}

		@Override
		public void DeleteFileTask(View v){
			// The view's tag holds the file path that the confirm dialog removes.
			String filePath = (String)v.getTag();
			dialogRemovePictures(filePath);
		}
		
		@Override
		public void DeleteFileTask(int index){
			dialogRemovePictures(index);
		}
		
		@Override
		public void ImageCropTask(View v){
			// The tag has the form type|index, for example ALBUM|2. A non-numeric index falls back
			// to 0, and only an ALBUM tag that points at a local item not typed FILES opens the
			// cropper with request code 9.
			String temp [] = ((String)v.getTag()).split("\\|");
			if(temp!= null)
			{
				String temp_type = temp[0];
				String temp_index = temp[1];
				
				String path = "";
				boolean is_file = false;
				boolean is_picture = false;
				int nIndex = 0;
				
				if(CommonUtils.isNumber(temp_index) == true){
					nIndex = Integer.parseInt(temp_index);
				}
				
				if("ALBUM".equalsIgnoreCase(temp_type)){
				 ArrayList<MsgBoxAttechFileData> files = mMsgBoxView.getSelectItems();
				  String fileType = files.get(nIndex).getFileType();
				  is_file = files.get(nIndex).isLocalFile();
				  if(is_file && !"FILES".equalsIgnoreCase(fileType)){
					  is_picture = true;
					  path = files.get(nIndex).getPath();
				  }

				  if(is_picture) {
					  ArrayList<String> arrlistPath  = new ArrayList<String>();
					  arrlistPath.add(path);
					  Intent intent = new Intent(mContext, CropImageMainActivity.class);
					  intent.putExtra("action", "MsgBoxWriteTucActivity");
					  intent.putStringArrayListExtra("ImagePathArray",  arrlistPath);
					  mAct.startActivityForResult(intent, 9);
					 } 
				}
			}
		 }
		
		@Override
		public void CancelBookingMessage(){
			// Hides the reservation bar and runs enableFooterView again.
			middle_buton_booking_layout.setVisibility(View.GONE);
			   enableFooterView();
		}
		
		@Override
		public void onMessageViewContent(){
			// Opens the original message being replied to or forwarded; mMsgBoxHistoryListVo is
			// null for a new message.
			Intent intent = new Intent(mContext, MsgBoxContentActivity.class);
			intent.putExtra("mMsgBoxHistoryListVo", mMsgBoxHistoryListVo); 
			mAct.startActivity(intent);
		}
	
		
		//중앙 버튼에 있는 slide 전용 sendbutton.
		@Override
		public void onHorizontalImageCropClick(ArrayList<String> mSelectedPaths) {
			// Same chained loading as the gallery result, started 500 ms later but without the
			// progress dialog; the strip closes and the emoticon cover returns at once.
			selectedLocalPicture = mSelectedPaths;
			
			if (selectedLocalPicture != null && selectedLocalPicture.size() > 0) {
				selectimageLoop = selectedLocalPicture.size();
				//like recursion method. before sending a older pictures load.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						getImageList(0);
					}
				}, 500); // delay 0.5 sec.
			}
			
			emoticonsCover.setVisibility(View.VISIBLE);
			mMiddleButtonView.setVisbileHorizontalImage(false, "REQ_IMAGE_SELECT", emoticonsCover.getHeight());
			
		}
		
		@Override
		public void onAudioSendClick(String currentPatch, String GetFileName) {
			// An audio recording from the inline view joins the list as a local file, and the
			// emoticon cover returns.
			mMsgBoxView.addAudio(currentPatch, null, GetFileName, true);
			mMsgBoxView.notifyDataSetChanged();
			emoticonsCover.setVisibility(View.VISIBLE);
			mMiddleButtonView.setVisbileHorizontalImage(false, "REQ_VIDEO_SELECT", emoticonsCover.getHeight());
		}

	};
}
