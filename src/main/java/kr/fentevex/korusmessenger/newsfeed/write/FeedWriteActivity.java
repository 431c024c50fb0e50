/*
 * Screen for writing a news-feed post: a rich-text HTML editor for the body, plus attachments
 * (photos, videos, documents, audio, a map location), an emoticon pager and a visibility choice of
 * A, B or C. Middle-button clicks open dialogs, pickers or other activities. onActivityResult
 * copies or decodes what comes back and adds it to checkAdapter. Confirming either uploads the
 * attachments first, so the REQ_UPLOAD_FILE reply's sst code feeds InsertNewFeedTask, or posts at
 * once with an empty code; onHandlerMessage routes both replies. A layout listener measures the
 * keyboard, sizes the emoticon footer to match and tells isPopupWindowShowing whether to hide the
 * keyboard or switch footer views.
 */
package kr.fentevex.korusmessenger.newsfeed.write;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.documentfile.provider.DocumentFile;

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

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.MultiParams;
import kr.co.brilalix.ttalk.net.NetParams;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitUploadProgressBarAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.audio.AudioActivity;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.crop.CropImageMainActivity;
import kr.fentevex.korusmessenger.emoticon.CListViewData;
import kr.fentevex.korusmessenger.emoticon.CMovieData;
import kr.fentevex.korusmessenger.emoticon.CharacterGridAdapter;
import kr.fentevex.korusmessenger.emoticon.CharacterSpannable;
import kr.fentevex.korusmessenger.emoticon.EmoticonsGridAdapter;
import kr.fentevex.korusmessenger.emoticon.EmoticonsPagerAdapter;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.emoticon.EomoticonPatternVo;
import kr.fentevex.korusmessenger.map.DaumMapActivity;
import kr.fentevex.korusmessenger.newsfeed.write.service.FeedWriteService;
import kr.fentevex.korusmessenger.newsfeed.write.service.FeedWriteServiceImpl;
import kr.fentevex.korusmessenger.newsfeed.write.vo.CMapData;
import kr.fentevex.korusmessenger.thumnail.CustomGalleryAlbumActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.ImageUtils;
import kr.fentevex.korusmessenger.util.StringFilter;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.viewpager.BaseViewPager;
import kr.fentevex.korusmessenger.viewpager.PageControl;

/**
 * mContext, mHandler, getUifUid, getServerUrl, getHeadersNetParams and the photo-item save helpers
 * are not declared here, so they come from ExActivity.
 */
public class FeedWriteActivity extends ExActivity {

	/**
	 * Set to this in onCreate; used wherever an Activity is needed for dialogs, ImageUtils or
	 * startActivityForResult.
	 */
	protected Activity mAct;
	

	/**
	 * Bound in enableFooterView, which can run twice during onCreate, first through
	 * changeKeyboardHeight and then directly; its HTML becomes the encrypted sstContent.
	 */
	protected RichEditor content;
	/**
	 * Footer under the editor whose height changeKeyboardHeight sets to the keyboard height, so
	 * switching between keyboard and emoticons keeps the layout steady.
	 */
	protected LinearLayout emoticonsCover;
	/**
	 * Attachment list container; isPopupWindowShowing shows either this or layout_emojicon_pager,
	 * not both.
	 */
	protected LinearLayout checkList;
	protected LinearLayout layout_emojicon_pager;
	/**
	 * Holds the selected attachment groups, movie paths, map data and delete codes; created in
	 * enablePopUpView, which must run before the restore code in onCreate reads its fields.
	 */
	protected FeedWriteActivityView checkAdapter;

	/**
	 * Used only to pull the sst code out of a successful upload reply.
	 */
	protected FeedWriteService mWriteService;

	/**
	 * Button bar; mMiddleButtonOnClick tells buttons apart by comparing the clicked view with its
	 * getters by identity.
	 */
	protected FeedWriteActivityMiddleButton mMiddleButtonView;

	protected LinearLayout parentLayout;

	/**
	 * Last footer height applied, in pixels; stays 0 until a value above 100 is seen, and equal
	 * values are not reapplied.
	 */
	protected int keyboardHeight = 0;
	/**
	 * Written by the global layout listener on every pass; while true, isPopupWindowShowing only
	 * closes the keyboard and leaves the footer as it is.
	 */
	protected boolean isKeyBoardVisible = false;

	/**
	 * Subtracted from the measured keypad height so a visible navigation bar is not counted as
	 * keyboard; stays 0 when getNavigationBarSize reports x as 0.
	 */
	private int navigationBarHeight = 0;
	protected final int offscreenPageLimit = 2;

	protected LinearLayout layout_character_head;
	/**
	 * Emoticon pages; page indexes map to the tab icons through setOnClickEmoji and
	 * mBaseViewPagerChangeListener.
	 */
	BaseViewPager pager;
	private ImageView image_emojicon_00, image_emojicon_01, image_emojicon_02, image_emojicon_03;
	private ImageView image_emojicon_04, image_emojicon_05, image_emojicon_06, image_emojicon_07;
	private ImageView image_emojicon_08, image_emojicon_09, image_emojicon_10, image_emojicon_11;
	private ImageView image_emojicon_12, image_emojicon_13, image_emojicon_14;
	private HorizontalScrollView layout_emoticon_popup_scroll;
	LinearLayout layout_character_select;
	ImageView image_character_select;
	LinearLayout layout_character_append, layout_character_cancel;
	/**
	 * Pattern waiting in the character preview for confirmation; reset to empty by
	 * hideCaracterDisplay.
	 */
	String selectCharacter="";
	
	/**
	 * Both footer constants are compile-time constants, which lets them serve as case labels in
	 * isPopupWindowShowing.
	 */
	public final int NUM_FOOTER_VIEW_PICTURES = 0;
	public final int NUM_FOOTER_VIEW_EMOTICON = 1;
	/**
	 * Handler message codes for network replies; they share values with, but are separate from,
	 * the request codes passed to startActivityForResult.
	 */
	public final int REQ_INSERT_NEWSFEED = 1;
	public final int REQ_UPLOAD_FILE = 2;
	/**
	 * Visibility code sent as sstOpenlimit; starts at "A" and only dialogPublic changes it.
	 */
	protected String mSstOpenlimit = "";
	/**
	 * Paths of image files produced through ImageUtils; kept across instance-state saves and
	 * deleted from disk in onDestroy.
	 */
	public ArrayList<String> mImageUtilArray;
	/**
	 * Replaced before each camera capture so request code 2 reads the file path of the latest
	 * shot.
	 */
	protected ImageUtils mImageUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Boolean.parseBoolean is true only for the text "true" in any case; when set, FLAG_SECURE
		// keeps the window out of screenshots and recordings.
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_write);

		super.init(this);

		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.activity_title_writing), "NEWSFEED_WRITE");
		mWriteService = new FeedWriteServiceImpl();
		mAct = this;
		mSstOpenlimit = "A";
		// Built before enablePopUpView because checkAdapter.setMiddleButton needs this view, and
		// it gets mEventProc so it can report strip selections and recorded audio back.
		mMiddleButtonView = new FeedWriteActivityMiddleButton( mAct, mContext, mMiddleButtonOnClick, mEventProc);
		mMiddleButtonView.setPublicButtonText(mSstOpenlimit);
		
		parentLayout = findViewById(R.id.parent_layout);
		// Must be set before changeKeyboardHeight, which replaces this view's layout params.
		emoticonsCover = (LinearLayout) findViewById(R.id.footer_for_emoticons);

		// The stored int passes through a float and back unchanged and is used directly as a pixel
		// height; a stored 100 or less changes nothing here.
		float keyboardHeightInDp = ComPreference.getInstance().getConfigInt("keyboard_height");
		changeKeyboardHeight((int) keyboardHeightInDp);
		// Creates checkAdapter and the emoticon pager; the restore branch below and the footer
		// toggling both depend on it.
		enablePopUpView();

		checkKeyboardHeight(parentLayout);

		// Binds content and applies the font size; the focus calls just below need content to be
		// set.
		enableFooterView(); // 아래 하단뷰 처리

		// ADJUST_PAN pans the window instead of resizing it, so the layout listener measures the
		// keyboard from the visible display frame.
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		content.getSettings().setJavaScriptEnabled(true);
		content.focusEditor();
		content.requestFocus();
		content.requestFocus(View.FOCUS_DOWN);
		mImageUtilArray = new ArrayList<String>();

		// 네비게이션바의 높이를 구한다.
		Point realSize = StringUtil.getNavigationBarSize(mContext);
		// A navigation bar is assumed when x is non-zero; its height then comes from the system
		// navigation_bar_height dimension, and a missing resource leaves 0.
		if( realSize.x != 0 ) {
			Resources resources = mContext.getResources();
			int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				navigationBarHeight += resources.getDimensionPixelSize(resourceId);
			}
		}

		try {
			// Fresh start uses empty state; a restore reads back the lists written by
			// onSaveInstanceState and the attachment items kept through getmPhotoItems. Any
			// failure is only printed, leaving whatever was assigned so far.
			if(savedInstanceState == null){
				mImageUtilArray = new ArrayList<String>();
				mImageUtil = new ImageUtils(mAct);
			}else{
				mImageUtilArray = (ArrayList<String>)savedInstanceState.getSerializable("mImageUtilArray");
				checkAdapter.mArryDelCode = (ArrayList<String>)savedInstanceState.getSerializable("mArryDelCode");
				
				mImageUtil = new ImageUtils(mAct);
				// Restores the camera target path so a capture result delivered after recreation
				// can still be read by request code 2.
				mImageUtil.mFilePath = savedInstanceState.getString("mFilePath");

				checkAdapter.mItems = getmPhotoItems();
			}
		}catch(Exception e){ e.printStackTrace(); }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Bitmaps do not go into the bundle; the attachment items are handed to setmPhotoItems
		// instead and read back in onCreate with getmPhotoItems.
		try{
			outState.putSerializable("mImageUtilArray", mImageUtilArray);
			outState.putSerializable("mArryDelCode", checkAdapter.mArryDelCode);

			// An empty string stands for no pending camera file.
			if(mImageUtil != null && mImageUtil.mFilePath != null)
				outState.putString("mFilePath", mImageUtil.mFilePath);
			else
				outState.putString("mFilePath", "");
			
			setmPhotoItems (checkAdapter.mItems);

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	// 타이틀바 클릭
	protected void onEventTitleBarClick(int resId) {
		// 0 closes the screen without posting, 3 submits after an empty-body check, 10 opens the
		// visibility choice; other ids are ignored.
		if (resId == 0) {
			finish();
		} else if (resId == 3) { // 등록 버튼

			// A failure reading the HTML, such as a null result making toString throw, shows the
			// same prompt as an empty body.
			try{
			if(content.getHtml().toString().length() == 0){
				Toast.makeText(mContext
						, mContext.getResources().getString(R.string.please_enter_your_details)
						, Toast.LENGTH_SHORT).show();
				return;
			}
			}catch(Exception e){
				Toast.makeText(mContext
						, mContext.getResources().getString(R.string.please_enter_your_details)
						, Toast.LENGTH_SHORT).show();
				return;
			}
			dialogConfirm();
		}
		else if (resId == 10) {
			dialogPublic();
		}
	}
	
	// 글작성 클릭시 완료 버튼
	public void dialogConfirm() {
		// Non-cancelable confirmation; only the positive button starts network work.
		String sstContent = mContext.getResources().getString(R.string.newsfeed_detail_contents_insert);
		String btnYes = mContext.getResources().getString(R.string.confirmation);
		String btnNo = mContext.getResources().getString(R.string.cancel);

        	// 시스템 기본 팝업
        	AlertDialog.Builder alert_confirm = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        	alert_confirm.setMessage(sstContent).setCancelable(false).setPositiveButton(btnYes,
        			new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					
        					// Shadows the checkList field; this is the list of selected attachment
        					// groups.
        					ArrayList<CListViewData> checkList = checkAdapter.getSelectItems();
        					ArrayList<String> checkListMovie = checkAdapter.getMoviePath();
        					
        					// && binds tighter than ||, so any selected group or any movie path
        					// sends the post through UploadImageTask, which later calls
        					// InsertNewFeedTask with the returned sst code; otherwise the post
        					// goes out at once with an empty code.
        					if(checkList != null && checkList.size() > 0 || checkListMovie != null && checkListMovie.size() > 0){
        						
        					UploadImageTask();	
        					}
        					else{
        					InsertNewFeedTask("");
        					}
        					
        				}
        			}).setNegativeButton(btnNo,
        			new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {  }
        			});

        	AlertDialog alert = alert_confirm.create();
        	alert.show();
	}
	
	// 카메라, 갤러리 선택 팝업
	public void dialogAlbum() {
		// Option 0 shoots a photo handled by request code 2; any other option opens the in-app
		// gallery handled by request code 1.
		String items[] = mContext.getResources().getStringArray(R.array.newsfeed_pictures);
		
		AlertDialog.Builder adlgBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		adlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg1, int num) {

				if (num == 0) {// 카메라 순서 0
					// Installing a freshly built VmPolicy replaces any earlier VM policy with one
					// that has no detections or penalties before another app is launched.
					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());

					// Clears the screen-password flag while another activity is in front;
					// onActivityResult sets it back to true for every result.
					ComPreference.getInstance().setIsScreenPwd(false);
					mImageUtil = new ImageUtils(mAct);
					mImageUtil.doTakePhotoAction(2);
				} else {
					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());

					ComPreference.getInstance().setIsScreenPwd(false);
					Intent it = new Intent(mContext,
							CustomGalleryAlbumActivity.class);
					// Passes the number of photos already attached so the gallery can take that
					// into account.
					it.putExtra("selectCount", checkAdapter.getPicturesCount("ALBUM"));
					startActivityForResult(it, 1);
				}
			}
		});

		AlertDialog dlg = adlgBuilder.create();
		dlg.show();
	}
	
	
	// VOD 브라우징 또는 동영상 촬영
	public void dialogMovie() {
		// Option 0 records video for request code 4 only if some app can handle the capture
		// intent; otherwise nothing happens.
		String items[] = mContext.getResources().getStringArray(R.array.newsfeed_vod);
		
		AlertDialog.Builder adlgBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		adlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg1, int num) {

				if (num == 0) {// 카메라 순서 0
					ComPreference.getInstance().setIsScreenPwd(false);
					Intent it = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					if (it.resolveActivity(getPackageManager()) != null) {
						startActivityForResult(it, 4);
					}
				} else {
					String[] storage_permission={
							"android.permission.READ_MEDIA_VIDEO"
					};
					// On API 33 and up READ_MEDIA_VIDEO is requested first with code 7;
					// onRequestPermissionsResult opens this same picker once it is granted.
					if(Build.VERSION.SDK_INT >= 33 && !hasPermissions(mContext, storage_permission)){ //권한 없는 경우
						//권한 요청
						ActivityCompat.requestPermissions(mAct, storage_permission, 7);

					} else{
						//권한 있는 경우
						Intent it = new Intent(Intent.ACTION_OPEN_DOCUMENT);
						it.addCategory(Intent.CATEGORY_OPENABLE);
						it.setType("video/*");
						startActivityForResult(it, 7);
					}
				}
			}
		});

		AlertDialog dlg = adlgBuilder.create();
		dlg.show();
	}
	
	// 사진 또는 동영상 촬영 선택 팝업
	public void dialogAlbumPictureAndVideo() {
		// Unlike dialogAlbum, each choice here checks the attachment limit itself before
		// launching, showing the matching limit toast when full.
		String items[] = mContext.getResources().getStringArray(R.array.chatting_type);

		AlertDialog.Builder adlgBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		adlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg1, int num) {

				if (num == 0) {// 사진
					if(checkAdapter.isAddPosiblePictures("ALBUM")) {
						StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
						StrictMode.setVmPolicy(builder.build());
						
						ComPreference.getInstance().setIsScreenPwd(false);
						mImageUtil = new ImageUtils(mAct);
						mImageUtil.doTakePhotoAction(2);
					} 
					else {
						Toast.makeText(mContext
								, mContext.getResources().getString(R.string.you_can_choose_up_to_6_photos)
								, Toast.LENGTH_SHORT).show();	
					}
				}
				else { //동영상
					if (checkAdapter.isAddPosiblePictures("MOVIES")) {
						
						StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
						StrictMode.setVmPolicy(builder.build());
						
						ComPreference.getInstance().setIsScreenPwd(false);
						Intent it = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						if (it.resolveActivity(getPackageManager()) != null) {
							startActivityForResult(it, 4);
						}
					}
					else {
						Toast.makeText(mContext
								, mContext.getResources().getString(R.string.you_can_choose_up_to_1_append)
								, Toast.LENGTH_SHORT).show();	
					}
				}
			}
		});

		AlertDialog dlg = adlgBuilder.create();
		dlg.show();
	}
	
	// 공개 범위 설정
	public void dialogPublic() {
		// Indexes 0, 1 and 2 map to A, B and C; any other index keeps the previous value, but the
		// button label is refreshed either way.
		String items[] = mContext.getResources().getStringArray(R.array.newsfeed_openlimit);
		
		AlertDialog.Builder adlgBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		adlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg1, int num) {

				if (num == 0) {
					mSstOpenlimit = "A";
				} else if( num ==1 ){
					mSstOpenlimit = "B";
				} else if( num ==2 ){
					mSstOpenlimit = "C";
				}
				 
				mMiddleButtonView.setPublicButtonText(mSstOpenlimit);
			}
		});

		AlertDialog dlg = adlgBuilder.create();
		dlg.show();
	}
	
	/**
	 * pTag is the clicked thumbnail's "TYPE|index" tag, used as the removal key; pCropPath is the
	 * local image path to crop.
	 */
	public void dialogCropImage(String pTag, String pCropPath) {

		final String fileName =pTag;
		final String cropPath =pCropPath;

		String items[] = mContext.getResources().getStringArray(R.array.newsfeed_crop);
		
		AlertDialog.Builder adlgBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		adlgBuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg1, int num) {

				// Cropping sends a one-element path list; request code 9 swaps the cropped result
				// back into the ALBUM group.
				if (num == 0) {// 자르기
					ArrayList<String> temp = new ArrayList<String>();
					temp.add(cropPath);
					
					Intent intent = new Intent(mContext, CropImageMainActivity.class);
					intent.putExtra("action", "FeedWriteActivity");
					intent.putStringArrayListExtra("ImagePathArray", temp);
					
					mAct.startActivityForResult(intent, 9);
				} else if(num == 1){ // 삭제
					checkAdapter.removePictures(fileName);
					checkAdapter.notifyDataSetChanged();
					isPopupWindowShowing(0);
				}
			}
		});

		AlertDialog dlg = adlgBuilder.create();
		dlg.show();
	}

	/**
	 * Thumbnail taps: a tag such as "ALBUM|2" is split into type ALBUM and index 2; only a local
	 * ALBUM file found in a group named like the type offers cropping, and every other tap goes to
	 * the removal dialog.
	 */
	View.OnClickListener mPicturesOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean isCrop = false;
			String cropPath = "";
			
			String tag = (String) v.getTag();
			
			
			// split takes a regular expression, so the pipe must be escaped.
			String [] arry = tag.split("\\|");
			
			if(arry != null){
				String type = arry[0];
				String index= arry[1];
				int indexInt = 0;
				// A non-numeric index falls back to 0.
				if(CommonUtils.isNumber(index)){
					indexInt = Integer.parseInt(index);
				}
				if("ALBUM".equalsIgnoreCase(type)){ //ALBUM
					
					ArrayList<CListViewData> check = checkAdapter.getSelectItems();
					
					for(int i=0; i< check.size(); i++){
						String name = check.get(i).getName();
						
						if(name.equals(type)){ //키값이 같으면
							
							if(check.get(i).getResData().size() < indexInt){
								continue;
							}
							
							// Entries that are not local files, such as ones already on the
							// server, cannot be cropped.
							if(!check.get(i).getResData().get(indexInt).getIsLocalFile()){
								String tempStr = check.get(i).getResData().get(indexInt).getDelCode();
								isCrop = false;
							} 
							else{ 
								//자를수 있는 파일인지
								try{
									if("FILES".equalsIgnoreCase(name)){
										continue;
									}
									
									// Building a File from a null path throws, which skips the
									// entry instead of offering a crop.
									new File(check.get(i).getResData().get(indexInt).getPath());
								}catch(Exception e){
									continue;
								}
								
								try{
									cropPath = check.get(i).getResData().get(indexInt).getPath();
								}
								catch(Exception e){}
								isCrop = true;
							}
						}
					}
				}
			}
			else{
				isCrop= false;
			}
			
			if(isCrop){
				dialogCropImage(tag, cropPath); //사진 자르기
			}
			else{
				dialogRemovePictures(tag);	 //사진 삭제
			}
			
		}
	};
	
	/**
	 * Routes every middle-bar and slide-menu button; each attachment button first asks
	 * checkAdapter whether that kind may still be added and shows a limit toast if not.
	 */
	View.OnClickListener mMiddleButtonOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

		//이모티콘
		if(mMiddleButtonView.getmBtnEmoticon() == v){
			// Toggles between emoticon pager and attachment list, or only closes the keyboard if
			// it is open.
			isPopupWindowShowing(NUM_FOOTER_VIEW_EMOTICON);
			//사진
		}else if(mMiddleButtonView.getmBtnPhoto() == v){

			if(checkAdapter.isAddPosiblePictures("ALBUM")){
				dialogAlbum();
			} 
			else {
				Toast.makeText(mContext
						, mContext.getResources().getString(R.string.you_can_choose_up_to_6_photos)
						, Toast.LENGTH_SHORT).show();	
			}
			//VOD
		}else if(mMiddleButtonView.getmBtnMovie() == v){
			
			if(checkAdapter.isAddPosiblePictures("MOVIES")){
				dialogMovie();
			}
			else{
				Toast.makeText(mContext
						, mContext.getResources().getString(R.string.you_can_choose_up_to_1_append)
						, Toast.LENGTH_SHORT).show();	
			}
//공개버튼
		}else if(mMiddleButtonView.getmBtnPublicGubun() == v){
			dialogPublic();
//파일
		}
		else if(mMiddleButtonView.getmBtnFile() == v){
			if(checkAdapter.isAddPosiblePictures("FILES")){
				Intent it = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				it.addCategory(Intent.CATEGORY_OPENABLE);
				it.setType("application/*");
				startActivityForResult(it, 6);
			}
			else{
				Toast.makeText(mContext
						, mContext.getResources().getString(R.string.you_can_choose_up_to_1_append)
						, Toast.LENGTH_SHORT).show();	
			}
			
		}
		//위치
		else if(mMiddleButtonView.getmBtnMap() == v){

			// The map screen's result under request code 5 supplies latitude, longitude, name and
			// address.
			ComPreference.getInstance().setIsScreenPwd(false);
			Intent it = new Intent(mContext, DaumMapActivity.class);
			startActivityForResult(it, 5);
		
		//음성
		}else if(mMiddleButtonView.getmBtnAudio() == v){

			if(checkAdapter.isAddPosiblePictures("AUDIO")){
				// With the slide menu enabled, an inline recorder takes the footer's current
				// height before the footer is hidden; otherwise a separate audio screen opens
				// under request code 8.
				if( Boolean.parseBoolean(mContext.getResources().getString( R.string.slide_menu_use )) ) {
					mMiddleButtonView.setVisbileAudioView(true, emoticonsCover.getHeight() );
					emoticonsCover.setVisibility( View.GONE );

					// Posted 100 ms later on the main looper, so the footer reset runs after this
					// click has been handled.
					Handler delayHandlerVisible = new Handler(Looper.getMainLooper());
					delayHandlerVisible.postDelayed(new Runnable() {
						@Override
						public void run() {
							isPopupWindowShowing( 0 );
						}
					}, 100);
				} else {
					ComPreference.getInstance().setIsScreenPwd(false);
					Intent it = new Intent(mContext, AudioActivity.class);
					startActivityForResult(it, 8);
				}
			}
			else{
				Toast.makeText(mContext
						, mContext.getResources().getString(R.string.you_can_choose_up_to_1_append)
						, Toast.LENGTH_SHORT).show();
			}
          // 첨부 < 이미지 ,동영상 버튼  >
		}else if(mMiddleButtonView.getmLayout_view_attechfile() == v){

			// Returns from the horizontal image strip to the regular footer.
			emoticonsCover.setVisibility( View.VISIBLE );
			mMiddleButtonView.setVisbileHorizontalImage( false , "REQ_IMAGE_SELECT", emoticonsCover.getHeight() , 0);
			Handler delayHandlerVisible = new Handler(Looper.getMainLooper());
			delayHandlerVisible.postDelayed(new Runnable() {
				@Override
				public void run() {
					isPopupWindowShowing( 0 );
				}
			}, 100);
            // 첨부 < 슬라이드 이미지, 동영상 버튼  >
		}else if(mMiddleButtonView.getmBtnSlidePicture() == v){ //이미지 슬라이드 버튼

			if(checkAdapter.isAddPosiblePictures("ALBUM")){
				// From API 33 the strip needs READ_MEDIA_IMAGES; a request with code 1 finishes in
				// onRequestPermissionsResult, which opens the strip on grant.
				if (Build.VERSION.SDK_INT >= 33 ){

					String[] storage_permission={
							"android.permission.READ_MEDIA_IMAGES"
					};
					if(!hasPermissions(mContext, storage_permission)){ //권한 없는 경우
						//권한 요청
						ActivityCompat.requestPermissions(mAct, storage_permission, 1);

					} else{
						//권한 있는 경우
						Handler delayHandlerVisible = new Handler(Looper.getMainLooper());
						delayHandlerVisible.postDelayed(new Runnable() {
							@Override
							public void run() {
								isPopupWindowShowing( 0 );
							}
						}, 100);
						// The footer height is read before the footer is hidden, and the current
						// album count is passed so the strip can respect the photo limit.
						mMiddleButtonView.setVisbileHorizontalImage( true , "REQ_IMAGE_SELECT" , emoticonsCover.getHeight() , checkAdapter.getPicturesCount("ALBUM"));
						emoticonsCover.setVisibility( View.GONE );
					}
				}
				else{
					Handler delayHandlerVisible = new Handler(Looper.getMainLooper());
					delayHandlerVisible.postDelayed(new Runnable() {
						@Override
						public void run() {
							isPopupWindowShowing( 0 );
						}
					}, 100);
					mMiddleButtonView.setVisbileHorizontalImage( true , "REQ_IMAGE_SELECT" , emoticonsCover.getHeight() , checkAdapter.getPicturesCount("ALBUM"));
					emoticonsCover.setVisibility( View.GONE );
				}
			}
			else{
				Toast.makeText(mContext
						, mContext.getResources().getString(R.string.you_can_choose_up_to_6_photos)
						, Toast.LENGTH_SHORT).show();
			}

		}else if(mMiddleButtonView.getmBtnSlideVideo() == v){ //비디오 슬라이드 버튼
			if(checkAdapter.isAddPosiblePictures("MOVIES")){

				String[] storage_permission={
						"android.permission.READ_MEDIA_VIDEO"
				};
				if(Build.VERSION.SDK_INT >= 33 && !hasPermissions(mContext, storage_permission)){ //권한 없는 경우
					//권한 요청
					ActivityCompat.requestPermissions(mAct, storage_permission, 7);

				} else{
					//권한 있는 경우
					Intent it = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					it.addCategory(Intent.CATEGORY_OPENABLE);
					it.setType("video/*");
					startActivityForResult(it, 7);
				}
			}
			else{
				Toast.makeText(mContext
						, mContext.getResources().getString(R.string.you_can_choose_up_to_1_append)
						, Toast.LENGTH_SHORT).show();
			}

		}else if(mMiddleButtonView.getmBtnSlideCamera() == v){ //카메라 슬라이드 버튼
			// 카메라 또는 사진 선택 팝업
			dialogAlbumPictureAndVideo();
		}
		else if(mMiddleButtonView.getLayout_slide_back_image() == v){ //BACK 슬라이드 버튼

			Handler delayHandlerVisible = new Handler(Looper.getMainLooper());
			delayHandlerVisible.postDelayed(new Runnable() {
				@Override
				public void run() {
					isPopupWindowShowing( 0 );
				}
			}, 100);
			emoticonsCover.setVisibility( View.VISIBLE );
			if(mMiddleButtonView.mAudioView != null){
				mMiddleButtonView.setVisbileAudioView( false , emoticonsCover.getHeight() );
			}
			else{
				mMiddleButtonView.setVisbileHorizontalImage( false , "REQ_IMAGE_SELECT", emoticonsCover.getHeight(),0 );
			}
        // 사진 풀 버튼
		}else if(mMiddleButtonView.getLayout_slide_image_full_search() == v) {

			// In image mode the full gallery opens with a select count of 0, unlike dialogAlbum,
			// which passes the current count; in any other mode the video document picker opens.
			if (mMiddleButtonView.getHorizontalSelectMode().equals("REQ_IMAGE_SELECT")){
				Intent it = new Intent(mContext, CustomGalleryAlbumActivity.class);
				it.putExtra("selectCount", 0);
				startActivityForResult(it, 1);
			}
			else {
				String[] storage_permission={
						"android.permission.READ_MEDIA_VIDEO"
				};
				if(Build.VERSION.SDK_INT >= 33 && !hasPermissions(mContext, storage_permission)){ //권한 없는 경우
					//권한 요청
					ActivityCompat.requestPermissions(mAct, storage_permission, 7);

				} else{
					//권한 있는 경우
					Intent it = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					it.addCategory(Intent.CATEGORY_OPENABLE);
					it.setType("video/*");
					startActivityForResult(it, 7);
				}
			}
        //슬라이드 이미지 전송 버튼 ( horizontal Button 선택 )
		}else if(mMiddleButtonView.getLayout_slide_image_send() == v) {
				// Hands the strip's current selection to the middle button view.
				mMiddleButtonView.horrisontalSelect();
		}
		}
	};

	/**
	 * type 0 shows the attachment list and refreshes it; type 1 flips between pager and list;
	 * other values do nothing. Callers post this after a delay because an open keyboard makes the
	 * call only hide the keyboard.
	 */
	protected void isPopupWindowShowing(int type) {
		CLog.d("TONE","-----------------------------------------------------5");
		if(isKeyBoardVisible){
			try{
				// Hiding the keyboard triggers a layout pass in which the listener sets
				// isKeyBoardVisible back to false.
				InputMethodManager imm = (InputMethodManager) mAct.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
			}catch(Exception e){}
		}else{
			switch (type) {
			case NUM_FOOTER_VIEW_PICTURES:

				layout_emojicon_pager.setVisibility(View.GONE);
				checkList.setVisibility(View.VISIBLE);
				checkAdapter.notifyDataSetChanged();
				break;

			case NUM_FOOTER_VIEW_EMOTICON:
				if(layout_emojicon_pager.isShown()) {

					checkList.setVisibility(View.VISIBLE);
					layout_emojicon_pager.setVisibility(View.GONE);
				}else{
					checkList.setVisibility(View.GONE);
					layout_emojicon_pager.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	private void enablePopUpView(){

		// Emoticon definitions that feed the pager pages.
		ArrayList<EomoticonPatternVo> mList = EmoticonsSpannable.getEmoticonIcon();

		checkList = (LinearLayout) findViewById(R.id.check_layout);
		// Thumbnail clicks from the adapter go to mPicturesOnClick.
		checkAdapter = new FeedWriteActivityView( mAct, mContext, mPicturesOnClick );
		checkAdapter.setMiddleButton(mMiddleButtonView);
		
		layout_emojicon_pager =  (LinearLayout) findViewById(R.id.layout_emojicon_pager);
		pager = (BaseViewPager) findViewById(R.id.emoticons_pager);
		pager.setPageControl(new PageControl(mContext));
		pager.setVisibility(View.VISIBLE);

		EmoticonsPagerAdapter emoticonsInputOldPagerAdapter = new EmoticonsPagerAdapter(mAct, mList,mListener);
		pager.setAdapter(emoticonsInputOldPagerAdapter);
		// Page changes highlight the matching tab icon and scroll the tab strip.
		pager.setPageListener(mBaseViewPagerChangeListener);

		//캐릭터
		layout_character_head = (LinearLayout)findViewById(R.id.layout_character_head);
		layout_character_head.setVisibility(View.GONE);
		
		image_emojicon_00 = (ImageView)findViewById(R.id.image_emojicon_00);
		image_emojicon_01 = (ImageView)findViewById(R.id.image_emojicon_01);
		image_emojicon_02 = (ImageView)findViewById(R.id.image_emojicon_02);
		image_emojicon_03 = (ImageView)findViewById(R.id.image_emojicon_03);

		// Each tab icon jumps the pager to a page through setOnClickEmoji, which maps tab indexes
		// to page indexes.
		image_emojicon_00.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(0);
			}
		});

		image_emojicon_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(1);
			}
		});

		image_emojicon_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(2);
			}
		});

		image_emojicon_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(3);
			}
		});
		
		layout_emoticon_popup_scroll = (HorizontalScrollView)findViewById(R.id.layout_emoticon_popup_scroll);

		image_emojicon_04 = (ImageView)findViewById(R.id.image_emojicon_04);
		image_emojicon_04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(4);
			}
		});
		image_emojicon_05 = (ImageView)findViewById(R.id.image_emojicon_05);
		image_emojicon_05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(5);
			}
		});
		image_emojicon_06 = (ImageView)findViewById(R.id.image_emojicon_06);
		image_emojicon_06.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(6);
			}
		});
		image_emojicon_07 = (ImageView)findViewById(R.id.image_emojicon_07);
		image_emojicon_07.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(7);
			}
		});
		image_emojicon_08 = (ImageView)findViewById(R.id.image_emojicon_08);
		image_emojicon_08.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(8);
			}
		});
		image_emojicon_09 = (ImageView)findViewById(R.id.image_emojicon_09);
		image_emojicon_09.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(9);
			}
		});
		image_emojicon_10 = (ImageView)findViewById(R.id.image_emojicon_10);
		image_emojicon_10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(10);
			}
		});
		image_emojicon_11 = (ImageView)findViewById(R.id.image_emojicon_11);
		image_emojicon_11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(11);
			}
		});
		image_emojicon_12 = (ImageView)findViewById(R.id.image_emojicon_12);
		image_emojicon_12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(12);
			}
		});
		image_emojicon_13 = (ImageView)findViewById(R.id.image_emojicon_13);
		image_emojicon_13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(13);
			}
		});
		image_emojicon_14 = (ImageView)findViewById(R.id.image_emojicon_14);
		image_emojicon_14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnClickEmoji(14);
			}
		});

		// Tabs 4 to 14 are made visible only when this flag resource is true; otherwise they keep
		// their layout visibility.
		if(Boolean.parseBoolean(mContext.getResources().getString(R.string.character_append_use))) {
			image_emojicon_04.setVisibility(View.VISIBLE);
			image_emojicon_05.setVisibility(View.VISIBLE);
			image_emojicon_06.setVisibility(View.VISIBLE);
			image_emojicon_07.setVisibility(View.VISIBLE);
			image_emojicon_08.setVisibility(View.VISIBLE);
			image_emojicon_09.setVisibility(View.VISIBLE);
			image_emojicon_10.setVisibility(View.VISIBLE);
			image_emojicon_11.setVisibility(View.VISIBLE);
			image_emojicon_12.setVisibility(View.VISIBLE);
			image_emojicon_13.setVisibility(View.VISIBLE);
			image_emojicon_14.setVisibility(View.VISIBLE);
		}

		layout_character_select = (LinearLayout) findViewById(R.id.layout_character_select);
		image_character_select = (ImageView) findViewById(R.id.image_character_select);
		layout_character_append = (LinearLayout) findViewById(R.id.layout_character_append);
		layout_character_cancel = (LinearLayout) findViewById(R.id.layout_character_cancel);
		layout_character_select.setVisibility(View.GONE);

		// Append inserts the previewed character into the editor; tapping cancel, the overlay or
		// the preview image dismisses it without inserting.
		layout_character_append.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appendCaracterDisplay();
			}
		});
		layout_character_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCaracterDisplay();
			}
		});
		layout_character_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCaracterDisplay();
			}
		});
		image_character_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCaracterDisplay();
			}
		});
		

		// Runs while isKeyBoardVisible is still false, so the emoticon toggle applies instead of
		// just closing the keyboard.
		emoticonsCover.setVisibility(View.VISIBLE);
		isPopupWindowShowing( NUM_FOOTER_VIEW_EMOTICON );
	}

	/**
	 * Returns false at the first permission not granted; a null context, a null array or an empty
	 * array all give true.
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

	private void requestPermission(Manifest.permission permission){
		ActivityCompat.requestPermissions(this, new String[]{permission.toString()}, 100);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Code 1 comes from the image strip and code 7 from the video pickers; each granted entry
		// repeats the action that was waiting, and each denied entry shows a toast.
		if (requestCode == 1){

			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {//거절인 경우
					Toast.makeText(this.getApplicationContext(), "앱 권한 설정이 필요합니다.", Toast.LENGTH_SHORT).show();
				} else { //허락인 경우
					Handler delayHandlerVisible = new Handler(Looper.getMainLooper());
					delayHandlerVisible.postDelayed(new Runnable() {
						@Override
						public void run() {
							isPopupWindowShowing( 0 );
						}
					}, 1000);

					// Same strip opening as the button path, but the footer reset is delayed 1000
					// ms instead of 100 ms.
					mMiddleButtonView.setVisbileHorizontalImage( true,"REQ_IMAGE_SELECT" , emoticonsCover.getHeight() , checkAdapter.getPicturesCount("ALBUM"));
					emoticonsCover.setVisibility( View.GONE );
				}
			}
		}

		else if (requestCode == 7){

			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {//거절인 경우
					Toast.makeText(this.getApplicationContext(), "앱 권한 설정이 필요합니다.", Toast.LENGTH_SHORT).show();
				} else { //허락인 경우
					Intent it = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					it.addCategory(Intent.CATEGORY_OPENABLE);
					it.setType("video/*");
					startActivityForResult(it, 7);
				}
			}

		}
	}
	
	private void checkKeyboardHeight(final View parentLayout) {

		// This listener runs on every layout pass for the rest of the activity's life. It keeps
		// isKeyBoardVisible and previousHeightDiffrence current, and it resizes the footer when a
		// keypad over 100 px shows a new height.
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {

				// getWindowVisibleDisplayFrame fills r with the part of the window not covered by
				// system UI or the keyboard.
				Rect r = new Rect();

				parentLayout.getWindowVisibleDisplayFrame(r);

				int screenHeight = parentLayout.getRootView().getHeight();
				// r.bottom is the position above soft keypad or device button.
				// if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - r.bottom;

				// Example: root height 2400, r.bottom 1500 and a 144 px navigation bar give 2400 -
				// 1500 - 144 = 756, so the keyboard counts as visible and the footer becomes 756
				// px; with the keyboard closed r.bottom 2256 gives 0.
				keypadHeight = keypadHeight - navigationBarHeight;

				int tempNum = previousHeightDiffrence;

				previousHeightDiffrence = keypadHeight;

				if (keypadHeight > 100) { // 100픽셀을 넘으면 키보드가 보이는 것으로 판단
					isKeyBoardVisible =true;

					changeKeyboardHeight(keypadHeight);

				}else {

					isKeyBoardVisible =false;
				}
			}
		});

		// Runs once when the listener is installed, before any layout pass, so it logs the
		// starting value.
		CLog.d("TONE","현재 keypady visible  "+isKeyBoardVisible );
	}
	
	  /**
     * 하단 이미지/이모티콘 선택 뷰
     */
    private void enableFooterView() {

        int h = CDeviceInfo.getDeviceHeight(mAct);
        int h3 = getStatusBarHeight();
        int h4 = ComPreference.getInstance().getConfigInt("titlebar_height");

        LinearLayout linearInvitePicture = findViewById(R.id.linear_invite_picture);
        if (linearInvitePicture.getVisibility() == View.VISIBLE)
        	linearInvitePicture.getHeight();

        // Rebinding the editor and reapplying the font on each call keeps the font setting current
        // when changeKeyboardHeight reruns this method.
        content = (RichEditor)findViewById(R.id.write_et_contents); 
        // A missing setting falls back to 20, which is halved to 10 for the editor; a non-numeric
        // value makes Float.parseFloat throw.
        String fontsize = ComPreference.getInstance().getConfigValue("font_size");
        if (fontsize == null)
        	fontsize = String.valueOf(20);
        float editorFontSize = Float.parseFloat(fontsize);
        editorFontSize = (editorFontSize)/2; //HTML > Android 폰트 정보 변환.
        content.setEditorFontSize((int) editorFontSize);
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Returning false leaves every key event to the editor's own handling.
        content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int action = event.getAction();
                return false;
            }
        });

        // Only the exact resource text "YES" turns this on.
        if(mContext.getResources().getString(R.string.keyboard_special_character).equals( "YES" )) {
            setStringFilter();
        }
		
	}
    
    private void setStringFilter() {
        InputFilter nFilter = new StringFilter(mContext).allowAlphanumericHangul;
    }
	
	
	private void changeKeyboardHeight(int height) {
		// Heights of 100 or less are ignored, which matches the keyboard-visible threshold. A
		// valid height makes the emoticon footer exactly as tall as the keyboard and reruns
		// enableFooterView, only when it is new: new layout params on every layout pass would
		// start the next pass without end.
		if (height > 100 && height != keyboardHeight) {

			keyboardHeight = height;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);

			emoticonsCover.setLayoutParams(params);

			enableFooterView();
		}

	}
	
	/**
	 * Reads the system status_bar_height dimension in pixels; returns 0 when the resource is not
	 * found.
	 */
	public int getStatusBarHeight() {
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      }
	      return result;
	}
	
	@Override
	protected void onHandlerMessage(Message msg) {

		// what selects the request; for the two request codes arg1 carries the reply status and
		// obj the reply text.
		switch (msg.what) {
		case REQ_INSERT_NEWSFEED: 
			
			// Any status other than success shows the same retry toast.
			if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
				insertNewsFeedJson( StringUtil.arrowStringReplace( (String)msg.obj ) );
			} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
				
				Toast.makeText(mContext
		                , mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again)
		                , Toast.LENGTH_SHORT).show(); 
			} else {
				
				Toast.makeText(mContext
		                , mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again)
		                , Toast.LENGTH_SHORT).show(); 
			}
			break;
		
	   case REQ_UPLOAD_FILE:

		        if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
			
		        	String responseStr = StringUtil.arrowStringReplace( (String)msg.obj );
		        	
		        	// Only a reply judged successful yields an sst code; a parse failure is
		        	// swallowed with no message and the post is not sent.
		        	if( CommonUtils.isMsgSuccessOrFail(mContext, responseStr) ) {
		        		try {
		        			String sstCode = mWriteService.getSstCode( responseStr );
		        			InsertNewFeedTask( sstCode );
		        		} catch ( Exception e ) { };
		        	}
		} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
			
			Toast.makeText(mContext
	                , mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again)
	                , Toast.LENGTH_SHORT).show(); 
		} else if(msg.arg1 == CDefine.MSG_STATUS_USER_CANCEL) { // 사용자 취소
			
			Toast.makeText(mContext
	                , mContext.getResources().getString(R.string.it_was_canceled_by_the_user)
	                , Toast.LENGTH_SHORT).show(); 
		}
			break;
			
		// 1020 and -1020 both only refresh the attachment list.
		case 1020:
			checkAdapter.notifyDataSetChanged();
			break;
		case -1020:
			checkAdapter.notifyDataSetChanged();
			break;

		case CDefine.MSG_STATUS_NET_CONNECT_ERROR:
			Toast.makeText(mContext,
                    mContext.getResources().getString( R.string.the_connection_to_the_server_has_failed ),
                    Toast.LENGTH_SHORT).show();
			break;

		case CDefine.MSG_STATUS_PARAMS_NOT_ENOUGH:
			Toast.makeText(mContext,
                    mContext.getResources().getString( R.string.the_connection_to_the_server_has_parameter ),
                    Toast.LENGTH_SHORT).show();
			break;

		case CDefine.MSG_STATUS_CONNECT_CANCEL:
			Toast.makeText(mContext,
                    mContext.getResources().getString( R.string.the_connection_to_the_server_has_cancel ),
                    Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}

		// Runs after every message, whichever case matched, closing the progress dialog from
		// InsertNewFeedTask or from the gallery result; getImageList also sends messages to
		// mHandler after each image.
		CommonUtils.hideDialog();
	}

	// 글작성 결과.
	/**
	 * 글작성 요청처리 메소드
	 */
	public void insertNewsFeedJson( String responseStr ) {

		// On success the caller is told RESULT_OK and the screen closes; on failure it stays open
		// so the user can retry.
		if( CommonUtils.isMsgSuccessOrFail(mContext, responseStr) ) {
			setResult( RESULT_OK );
			finish();
		} else {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 글작성 완료 처리
	 */
	public void InsertNewFeedTask( String sstCode ) {
		
		// Location fields stay empty strings unless a map location was attached.
		CMapData mapData =  checkAdapter.getMapData();
		String sstLocationDesc = "";
		String sstLocationLatitude = "";
		String sstLocationLongitute = "";
		if(mapData.getIsExist()){
			sstLocationDesc = mapData.getAddr();
			sstLocationLatitude = mapData.getLat();
			sstLocationLongitute = mapData.getLng();
		}
		
		// Any non-empty sst code marks the post as having files; an empty code, the no-attachment
		// case, sends N.
		String sstFileYn = "";
		//파일 존재 여부 확인.
		if( sstCode != null && !sstCode.isEmpty() && sstCode.length() > 0 )
			sstFileYn = "Y";
		else
			sstFileYn = "N";

		String print = "";
		// Checked again because this is also reached from the upload reply, not only from the
		// title bar.
		try{
			if(content.getHtml().toString().length() == 0){
				Toast.makeText(mContext
						, mContext.getResources().getString(R.string.please_enter_your_details)
						, Toast.LENGTH_SHORT).show();
				return;
			}
		}catch(Exception e){
			Toast.makeText(mContext
					, mContext.getResources().getString(R.string.please_enter_your_details)
					, Toast.LENGTH_SHORT).show();
			return;
		}

		// Emoticon images in the HTML are first turned into their insert-string form, then the
		// whole text is AES-encrypted before it is sent.
		print = EmoticonsSpannable.getHtmlToEmoticonsInsertString(content.getHtml().toString());
		print = AES128NewChiper.AESEncryption(print);
		
		HashMap<String, String> params = new HashMap<>();
		params.put( "uifUid", getUifUid() );
		params.put( "sstOpenlimit", mSstOpenlimit );
		params.put( "sstContent", print );
		params.put( "sstFileYn", sstFileYn );
		params.put( "sstLocationLatitude", sstLocationLatitude );
		params.put( "sstLocationLongitute", sstLocationLongitute );
		params.put( "sstLocationDesc", sstLocationDesc );
		// sstCode is sent even when empty.
		params.put( "sstCode", sstCode );
		
		// The reply comes back to mHandler as REQ_INSERT_NEWSFEED.
		RetrofitPostClientAsync task = new RetrofitPostClientAsync( mContext, mHandler, 
				mContext.getResources().getString(R.string.url), 
				"/mobile/newsFeed/insertNewsFeed", REQ_INSERT_NEWSFEED, getHeadersNetParams( mContext ), params);
		task.execute();
		
		// Shown after the request starts and hidden again in onHandlerMessage.
		CommonUtils.showDialog(mContext);
	}
	
	/**
	 * 글작성 파일 업로드
	 */
	public void UploadImageTask() {

		// Collects the path of every entry in every selected group, followed by every movie path,
		// into one upload list.
		ArrayList<CListViewData> checkList = checkAdapter.getSelectItems();
		
		ArrayList<String> checkListImage = new ArrayList<String>();
		
		if(checkList != null &&  checkList.size() > 0){
			for(int i=0; i< checkList.size(); i++){
				
				ArrayList<CMovieData> tempDate = checkList.get(i).getResData();
				
				for(int t=0; t< tempDate.size(); t++){
					checkListImage.add(tempDate.get(t).getPath());
				}
			}
		}
		
		ArrayList<String> checkListMovie = checkAdapter.getMoviePath();
		
		if(checkListMovie != null){
			checkListImage.addAll(checkListMovie);
		}
		
		double dataSize =0;
		
		// For a plain file FileInputStream.available() gives its remaining bytes, which is its
		// size; missing or unreadable files are only logged and count as 0.
		for(int i=0; i< checkListImage.size(); i++){ // 첨부 파일 전체 크기 계산
			CLog.d("TONE",i +"   UPLOAD FILE INFO   :  "+checkListImage.get(i) );
			
			FileInputStream fin;

			try {
				fin = new FileInputStream(checkListImage.get(i));
			
			try {
				dataSize =dataSize+ (double)fin.available();
				fin.close();
			} catch (IOException e) {
				CLog.d("TONE",e.toString() );
			}

			} catch (FileNotFoundException e) {
				CLog.d("TONE", e.toString() );
			}
		}

		// Bytes to MiB: 31,457,280 bytes is exactly 30.0 and passes, while one byte more is just
		// over 30 and blocks the upload.
		dataSize = (dataSize/1024/1024);
		if(dataSize > 30){
		
			Toast.makeText(mContext
					, mContext.getResources().getString(R.string.You_can_not_send_an_attachment_is_too_large_Maximum_attachment_capacity)+"(30MB)"
					, Toast.LENGTH_LONG).show();
			return;
		}

		String sUrl  = getServerUrl("/mobile/newsFeed/newsFeedFileUpload");
		
		NetParams params = new NetParams();
		params.setMsgWhat( REQ_UPLOAD_FILE );
		params.setUrl(sUrl);
		params.setUifUid(super.getUifUid());
		// The upload starts without an sst code; the server reply supplies one.
		params.setSstCode( "" );
		
		ArrayList<MultiParams> nvps = new ArrayList<MultiParams>();
		nvps.add(new MultiParams("uifUid", super.getUifUid()));
		
		// All collected paths go up under the multipart field name "file", and the reply arrives
		// as REQ_UPLOAD_FILE.
		RetrofitUploadProgressBarAsync task = new RetrofitUploadProgressBarAsync(
				mContext, mHandler, getServerUrl(), params,
				getHeadersNetParams(mContext), nvps,
				checkListImage, "file");
		task.execute();
	}
	
	/**
	 * Adds the bitmap to the attachment adapter under the given path as a camera item and
	 * refreshes the list.
	 */
	public void saveBitmapToFile (Bitmap bm, String fileName){
		checkAdapter.addCamera(fileName, bm );
		checkAdapter.notifyDataSetChanged();
	}

	/**
	 * Picked image URIs as strings, from the gallery result or the horizontal strip; getImageList
	 * reads them by index.
	 */
	ArrayList<String> selectedLocalPicture;
	/**
	 * Keypad height from the latest layout pass, written by the listener in checkKeyboardHeight.
	 */
	int previousHeightDiffrence = 0;

	/**
	 * Keeps only the last path segment so a provider's display name cannot point outside the cache
	 * directory; "." becomes "_" and ".." becomes "__". Example: "a/b/clip.mp4" gives "clip.mp4".
	 */
	private String getCacheFileName(String displayName) {
		if (displayName == null) {
			// Callers concatenate the result into a path, so a null name ends the cache path with
			// the text null.
			return null;
		}
		String name = new File(displayName).getName();
		if (name.equals(".") || name.equals("..")) {
			name = name.replace('.', '_');
		}
		return name;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Done for every request code, matching the setIsScreenPwd(false) before each launch.
		ComPreference.getInstance().setIsScreenPwd(true);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			// The gallery returns URI strings; a progress dialog shows while getImageList decodes
			// them one by one after a 500 ms delay.
			selectedLocalPicture = data.getStringArrayListExtra("data");
			if(selectedLocalPicture != null && selectedLocalPicture.size() > 0 ) {

				CommonUtils.showDialog(mContext);

				selectimageLoop = selectedLocalPicture.size();

				Handler delayHandler = new Handler(Looper.getMainLooper());
				delayHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getImageList(0);
					}
				}, 500);
			}

			// With the slide menu on, the footer comes back and the image strip closes.
			if( Boolean.parseBoolean(mContext.getResources().getString( R.string.slide_menu_use )) ) {

				emoticonsCover.setVisibility( View.VISIBLE );
				mMiddleButtonView.setVisbileHorizontalImage(false, "REQ_IMAGE_SELECT", emoticonsCover.getHeight(), 0);
			}
		}

		else if (requestCode == 2) {

			if (resultCode == Activity.RESULT_OK) {
				
				// mImageUtil is the instance that started the capture; init decodes the shot and
				// getPath names the file, which is recorded for deletion in onDestroy.
				mImageUtil.directSaveBool = true;
				Bitmap bitmap = mImageUtil.init();
				String filerName = mImageUtil.getPath();
				if(bitmap != null){
				saveBitmapToFile(bitmap, filerName);
				mImageUtilArray.add(filerName);
				}
			}
		}
		// 카메라 녹화
		else if (requestCode == 4) {

			if (resultCode == Activity.RESULT_OK && data.getData() != null) {

				Uri u = data.getData();
					// The recorded video is copied into the cache directory under its display
					// name, and the cached copy is what gets attached and uploaded.
					DocumentFile documentFile = DocumentFile.fromSingleUri(this, u);
					String fileName = getCacheFileName(documentFile.getName());

					ContentResolver cr = mContext.getContentResolver();
					String downloadFilePath = this.getCacheDir()+"/"+fileName;
					File file = new File(downloadFilePath);
					
					// An existing cached file with the same name is deleted first, so the picked
					// video is always copied fresh.
					if(!file.exists() || file.delete()){
					
					try {
						InputStream is = cr.openInputStream(u);

						OutputStream bos = new FileOutputStream(file);
						int read = 0;
						byte[] bytes = new byte[1024];

						// This is a plain 1 KB copy loop. An IOException leaves a partial file in
						// the cache.
						while((read = is.read(bytes)) > 0){
							bos.write(bytes,0,read);
						}
						bos.close();
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					}
					
					// Attached as a Uri parsed from the cache path, while request code 7 uses the
					// path overload with a file name.
					checkAdapter.addMovie(Uri.parse(downloadFilePath));
					checkAdapter.notifyDataSetChanged();
			}
		}
		//갤러리
		else if (requestCode == 7) {

			if (resultCode == Activity.RESULT_OK) {
				if( data.getData()==null ){ return; }

				// Same cache copy as for recorded video; a document picked with no URI is ignored.
				Uri u = data.getData();
					DocumentFile documentFile = DocumentFile.fromSingleUri(this, u);
					String fileName = getCacheFileName(documentFile.getName());

					ContentResolver cr = mContext.getContentResolver();
					String downloadFilePath = this.getCacheDir()+"/"+fileName;
					File file = new File(downloadFilePath);

					if(!file.exists() || file.delete()){

						try {
							InputStream is = cr.openInputStream(u);

							OutputStream bos = new FileOutputStream(file);
							int read = 0;
							byte[] bytes = new byte[1024];

							while((read = is.read(bytes)) > 0){
								bos.write(bytes,0,read);
							}
							bos.close();
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					checkAdapter.addMovie( downloadFilePath, "" , "" , fileName);

					if( Boolean.parseBoolean(mContext.getResources().getString( R.string.slide_menu_use )) ) {
						emoticonsCover.setVisibility( View.VISIBLE );
						mMiddleButtonView.setVisbileHorizontalImage( false, "REQ_VIDEO_SELECT", emoticonsCover.getHeight(), 0 );
					}

			}
		}
		else if (requestCode == 5) {

			if (resultCode == Activity.RESULT_OK) {
				// Missing coordinates become empty strings; missing name or address fall back to
				// the this_position text.
				Bundle map = data.getBundleExtra("data");
				String latitude = map.getString("latitude", "");
				String longitude = map.getString("longitude", "");
				String name = map.getString("name", mContext.getResources().getString( R.string.this_position ));
				String address = map.getString("address", mContext.getResources().getString( R.string.this_position ));


				checkAdapter.setMapData( latitude, longitude, name, address );
				checkAdapter.notifyDataSetChanged();
			}
		}
		//파일
		else if (requestCode == 6) {

			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					return;
				}

				// Same cache copy as the video cases; the copy is attached as a file with its
				// display name.
				Uri u = data.getData();
				DocumentFile documentFile = DocumentFile.fromSingleUri(this, u);
				String fileName = getCacheFileName(documentFile.getName());


				ContentResolver cr = mContext.getContentResolver();
				String downloadFilePath = this.getCacheDir()+"/"+fileName;
				File file = new File(downloadFilePath);

				if(!file.exists() || file.delete()) {

					try {
						InputStream is = cr.openInputStream(u);

						OutputStream bos = new FileOutputStream(file);
						int read = 0;
						byte[] bytes = new byte[1024];

						while ((read = is.read(bytes)) > 0) {
							bos.write(bytes, 0, read);
						}
						bos.close();
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				checkAdapter.addFiles( getCacheDir()+"/"+fileName, null, fileName, "", true);
				checkAdapter.notifyDataSetChanged();
			}
		}

		else if (requestCode == 8) {
		}

		else if (requestCode == 9) {
			if (resultCode == Activity.RESULT_OK) {

				// Only a single returned path is handled; any ALBUM entry with that exact path is
				// replaced by a new item holding just the path and a freshly decoded bitmap.
				ArrayList<String> imagePathArray = data.getStringArrayListExtra("ImagePathArray");
				
				if(imagePathArray.size() == 1){
				String path = imagePathArray.get(0);
							
							ArrayList<CListViewData> resData = checkAdapter.getSelectItems();
							
							for( int i=0; i< resData.size(); i++){
								
								if(resData.get(i).getName().equals("ALBUM")){
									ArrayList<CMovieData> temp = resData.get(i).getResData();
									
									for( int t=0; t< temp.size(); t++){
										if(temp.get(t).getPath() != null && temp.get(t).getPath().equals(path)){
											
											Bitmap bitmap = BitmapFactory.decodeFile(path);
											
											CMovieData newMovie = new CMovieData();
											newMovie.setBitImg(bitmap);
											newMovie.setPath(path);
											temp.set(t, newMovie);
											break;
										}
									}
								}
								
							}
				checkAdapter.notifyDataSetChanged();
				}
			}
		
		}

		// After every result, whatever the request code, the footer returns to the attachment list
		// 100 ms later.
		Handler delayHandlerVisible = new Handler(Looper.getMainLooper());
		delayHandlerVisible.postDelayed(new Runnable() {
			@Override
			public void run() {
				isPopupWindowShowing( 0 );
			}
		}, 100);

		super.onActivityResult(requestCode, resultCode, data);
	}

	int selectimageLoop = 0;
	/**
	 * Decodes one picked image per main-thread task and then posts the next, so other queued work
	 * can run between images. Example: 3 URIs set selectimageLoop to 3; loops 0 and 1 post the
	 * next index, and loop 2 equals 3 - 1 and schedules the footer reset instead.
	 */
	public void getImageList( int loop ){

		Handler m2Handler = new Handler(Looper.getMainLooper());
		m2Handler.post(new Runnable() {
			@Override
			public void run() {
					ImageUtils utils = new ImageUtils( FeedWriteActivity.this);
					utils.directSaveBool =true;
					// ImageUtils saves the decoded image to a file; its path is tracked for
					// deletion and used as the attachment key.
					Bitmap bitmap = utils.setUri(Uri.parse(selectedLocalPicture.get(loop)));
					String filerName = utils.getPath();

					if(bitmap != null){
						mImageUtilArray.add(filerName);
						saveBitmapToFile(bitmap, filerName);
					}

				if( selectimageLoop-1 == loop ){

					Handler delayHandler = new Handler(Looper.getMainLooper());
					delayHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isPopupWindowShowing( 0 );
						}
					}, 100);
				}else {
					getImageList( loop + 1 );
				}

				// A message is sent to mHandler after every image, the last one included.
				Message msg = new Message();
				msg.what = 999999;
				mHandler.sendMessage(msg);
					}
				});

	}

	/**
	 * fileName is the thumbnail tag; removal happens only after the YES button.
	 */
	public void dialogRemovePictures(String fileName) {
		String message = mContext.getResources().getString(R.string.newsfeed_detail_contents_del);
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		alert.setMessage(message);
		alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkAdapter.removePictures(fileName);
				checkAdapter.notifyDataSetChanged();
				isPopupWindowShowing(0);
			}
		});
		alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alert.show();
	}

	@Override
	protected void onResume() {
		
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		
		// Deletes every image file this screen produced through ImageUtils, then clears the app
		// caches through the inherited helpers and frees the audio view.
		for(int i=0; i< mImageUtilArray.size(); i++){
			File file = new File(mImageUtilArray.get(i));
			if(file != null && file.exists()){
				file.delete();
			}
		}
		
		clearAppicationCache( null );
		clearDownLoadAppicationCache( null );
		if(mMiddleButtonView.mAudioView != null) mMiddleButtonView.mAudioView.release();
		
		
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Tab 0 opens page 0; every other tab skips one page, so tab 1 opens page 2 and tab 3 opens
	 * page 4. The page listener likewise treats pages 0 and 1 as tab 0.
	 */
	public void setOnClickEmoji(int index) {

		if(index == 0) {
			pager.setPageCurrentItem(0);
		}else {
			pager.setPageCurrentItem(index+1);
		}
	}

	EmoticonsGridAdapter.KeyClickListener mListener = new EmoticonsGridAdapter.KeyClickListener() {
		@Override
		public void keyClickedIndex(String sPattern) {
			// The two control patterns act as keys, delete or space, sent to the editor; any other
			// pattern is inserted as an image through its HTML form.
			if (sPattern.equals("<IMG kind=\"(지우기)\">")) {
				CLog.d("TONE", "msg sPattern : " + sPattern);
				content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			} else if (sPattern.equals("<IMG kind=\"(띄우기)\">")) {
				CLog.d("TONE", "msg sPattern : " + sPattern);
				content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
			} else {
				content.insertImage(EmoticonsSpannable.getEmoticonsToHtmlInserttring(sPattern), "");
			}
		}
	};
	
	CharacterGridAdapter.CharacterKeyClickListener mCharacterListener = new CharacterGridAdapter.CharacterKeyClickListener() {
		@Override
		public void CharacterkeyClickedIndex(String sPattern) {
			// The preview overlay opens even when no image is found; a resource id of 0 leaves the
			// preview and the pending selection unchanged.
			layout_character_select.setVisibility(View.VISIBLE);
			int index = CharacterSpannable.getCharacterImage(sPattern);

			if (index != 0) {
				Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_more_bigger);
				image_character_select.startAnimation(mAnimation);

				image_character_select.setImageResource(index);

				// Stored until append or cancel, so the user confirms before anything is inserted.
				selectCharacter = sPattern;
			}
		}
	};
	
	/**
	 * Same handling as mListener, but for the pattern held in the preview; the preview is closed
	 * afterwards either way.
	 */
	public void appendCaracterDisplay(){
		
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
	
	public void hideCaracterDisplay(){
		layout_character_select.setVisibility(View.GONE);
		
		selectCharacter = "";
		
		// Clears the preview image so the next selection does not briefly show the old one.
		image_character_select.setImageResource(android.R.color.transparent);
	}

	BaseViewPager.BaseViewPagerChangeListener mBaseViewPagerChangeListener = new BaseViewPager.BaseViewPagerChangeListener() {
		@Override
		public void BaseViewPagerChange(final int index) {
			image_emojicon_00.setSelected(false);
			image_emojicon_01.setSelected(false);
			image_emojicon_02.setSelected(false);
			image_emojicon_03.setSelected(false);
			image_emojicon_04.setSelected(false);
			image_emojicon_05.setSelected(false);
			image_emojicon_06.setSelected(false);
			image_emojicon_07.setSelected(false);
			image_emojicon_08.setSelected(false);
			image_emojicon_09.setSelected(false);
			image_emojicon_10.setSelected(false);
			image_emojicon_11.setSelected(false);
			image_emojicon_12.setSelected(false);
			image_emojicon_13.setSelected(false);
			image_emojicon_14.setSelected(false);

			// Pages 0 to 1 mark tab 0, pages 2 to 4 mark tabs 1 to 3 and page 5 marks tab 14;
			// higher pages leave every tab unmarked.
			if(index < 2) {
				image_emojicon_00.setSelected(true);
			}else if(index == 2){
				image_emojicon_01.setSelected(true);
			}else if(index == 3){
				image_emojicon_02.setSelected(true);
			}else if(index == 4){
				image_emojicon_03.setSelected(true);
			}else if(index == 5){
				image_emojicon_14.setSelected(true);
			}
			
			// Below page 8 the tab strip snaps to its left edge; from page 8 on it scrolls by
			// (index - 1) * 60 px from where it is, so page 9 scrolls 480 px further. Both run 10
			// ms later through the scroll view's queue.
			if(index <8){
				layout_emoticon_popup_scroll.postDelayed(new Runnable() {
					@Override
					public void run() {
						layout_emoticon_popup_scroll.fullScroll(View.FOCUS_LEFT);
					}
				}, 10);
			}else{
				layout_emoticon_popup_scroll.postDelayed(new Runnable() {
					@Override
					public void run() {
						layout_emoticon_popup_scroll.smoothScrollBy(((index-1)*60),0);
					}
				}, 10);
			}
		}
	};

	/**
	 * Callbacks the middle button view uses to hand work back to this screen; mEventProc is given
	 * to it in onCreate.
	 */
	public interface FeedWriteEvent {

		/**
		 * Receives image URI strings chosen in the horizontal strip.
		 */
		void onHorizontalImageCropClick(ArrayList<String> arrayList);
		/**
		 * Receives a finished recording's path and display name.
		 */
		void onAudioSendClick(String audioPath , String audioName);
	}

	FeedWriteEvent mEventProc = new FeedWriteEvent() {

		@Override
		public void onHorizontalImageCropClick(ArrayList<String> arrayList) {
			// Same decode pipeline as gallery request code 1, but without the progress dialog; the
			// footer and strip are reset immediately, before decoding starts.
			selectedLocalPicture = arrayList;
			if(selectedLocalPicture != null && selectedLocalPicture.size() > 0 ){

				selectimageLoop = selectedLocalPicture.size();

				Handler delayHandler = new Handler(Looper.getMainLooper());
				delayHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getImageList( 0 );
					}
				}, 500);
			}
			emoticonsCover.setVisibility( View.VISIBLE );
			mMiddleButtonView.setVisbileHorizontalImage( false, "REQ_IMAGE_SELECT", emoticonsCover.getHeight(), 0 );
		}

		@Override
		public void onAudioSendClick(String audioPath , String audioName) {
			// The recording is attached as audio, then the footer returns and the strip closes in
			// video-select mode.
			checkAdapter.addAudio( audioPath, null, audioName, true);
			checkAdapter.notifyDataSetChanged();

			emoticonsCover.setVisibility( View.VISIBLE );
			mMiddleButtonView.setVisbileHorizontalImage( false, "REQ_VIDEO_SELECT", emoticonsCover.getHeight(), 0 );

		}
	};
}
