/*
 * Composes and sends a message to chosen recipients, with optional attachments (gallery or camera
 * pictures, recorded or picked videos, files, audio), emoticons and an optional booking date. The
 * middle buttons open pickers through startActivityForResult, and onActivityResult adds each
 * result to the attachment list held by mMsgBoxView. Sending goes from the title bar to
 * dialogConfirm. With attachments, UploadImageTask uploads them first, and onHandlerMessage then
 * passes the returned MCODE to InsertMsgBoxTask; without attachments the insert is sent directly.
 * A successful insert reaches insertMsgBoxJson, which broadcasts a reload and finishes. Global
 * layout listeners measure the soft keyboard, size the emoticon footer to match it, and recompute
 * the height of the text field from that keyboard height.
 */
package kr.fentevex.korusmessenger.msgbox.write;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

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
import kr.fentevex.korusmessenger.emoticon.EmoticonsGridAdapter;
import kr.fentevex.korusmessenger.emoticon.EmoticonsPagerAdapter;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.emoticon.EomoticonPatternVo;
import kr.fentevex.korusmessenger.file.FileChooser;
import kr.fentevex.korusmessenger.msgbox.write.vo.MsgBoxAttechFileData;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.organization.OrganizationActivity;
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

public class MsgBoxWriteActivity extends ExActivity
{
    /**
     * Holds the recipients and the attachment list that most handlers read. It is created in
     * enablePopUpView only when still null, so it must exist before onCreate reaches
     * initResInvitePictures.
     */
    MsgBoxWriteView            mMsgBoxView;
    
    /**
     * Passed as msg.what to the network clients and matched in onHandlerMessage. These values are
     * unrelated to the requestCode values checked in onActivityResult.
     */
    private int                REQ_MSGBOX_UPLOAD_FILE = 1;
    private int                REQ_MSGBOX_INSERT      = 2;

    /**
     * Last accepted keyboard height in pixels, 0 until a height above 100 is seen. It sets the
     * emoticon cover height and is subtracted in enableFooterView.
     */
    protected int keyboardHeight      = 0;
    /**
     * Updated on every layout pass by the listener from checkKeyboardHeight. isPopupWindowShowing
     * reads it to decide whether to hide the keyboard.
     */
    protected boolean isKeyBoardVisible   = false;
    /**
     * Filled once in onCreate when a navigation bar is reported, and subtracted from the keyboard
     * height estimate.
     */
    private int navigationBarHeight = 0;

	/**
	 * Modes for isPopupWindowShowing. Mode 0 always shows the attachment list; mode 1 toggles
	 * between that list and the emoticon pager.
	 */
	public final int NUM_FOOTER_VIEW_PICTURES = 0;
	public final int NUM_FOOTER_VIEW_EMOTICON = 1;

	protected Activity     mAct;
	protected LinearLayout parentLayout;
	protected LinearLayout emoticonsCover;
	protected EditText     content;
	protected ImageUtils   mImageUtil;
	/**
	 * Paths of pictures added from the gallery or the camera. The list survives recreation through
	 * the instance state, and each existing file in it is deleted in onDestroy.
	 */
	public ArrayList<String> mImageUtilArray;

	protected  MsgBoxWriteActivityMiddleButton mMiddleButtonView;

	/**
	 * Callbacks that MsgBoxWriteView calls back into this activity through mEventProc.
	 */
	public interface MsgBoxViewEvent
	{
		/** <pre>
		 *  예약 메세지 취소 Task
		 */
		public void CancelBookingMessage ( );

		/**
		 * <pre>
		 *  첨부 파일 삭제 Task
		 */
		public void DeleteFileTask ( View v );

		/** <pre>
		 *  이미지 썸네일 크롭 Task
		 */
		public void ImageCropTask ( View v );

		/** <pre>
		 *  수신자 추가 (조직도 호출) Task
		 */
		public void onAddUsrBtnClick ( );
	}

	/**
	 * Handed to the MsgBoxWriteView constructor in enablePopUpView.
	 */
	MsgBoxViewEvent  mEventProc = new MsgBoxViewEvent ( )
	{
		@Override
		public void onAddUsrBtnClick ( )
		{
			ArrayList<UserInfo> inviteList = mMsgBoxView.getInviteListAll ( );
			Intent intent = new Intent ( mContext, OrganizationActivity.class );
			Bundle bundle = new Bundle ( );
			// The current recipients go to the organization screen under "chatuser", presumably so
			// it can show who is already chosen.
			bundle.putSerializable ( "chatuser", inviteList );
			intent.putExtras ( bundle );
			intent.putExtra ( "data", "msgbox" );
			intent.putExtras ( bundle );
			intent.putExtra ( "what", "2" );
			// Request 2000 comes back in onActivityResult, where each returned UserInfo is passed
			// to addInviteUser.
			mAct.startActivityForResult ( intent, 2000 );
		}

		@Override
		public void DeleteFileTask ( View v )
		{
			// The view's tag carries the attachment's file name. Nothing is removed until the user
			// confirms in dialogRemovePictures.
			String fileName = ( String ) v.getTag ( );
			dialogRemovePictures ( fileName );
		}

		@Override
		public void ImageCropTask ( View v )
		{
			// tag 형식 : "타입|인덱스"
			String[] tags = ( ( String ) v.getTag ( ) ).split ( "\\|" );
			if ( tags != null )
			{
				boolean isCrop = false;
				// For a tag such as "ALBUM|3", type is "ALBUM" and the position is 3. Reading
				// tags[1] requires a '|' in the tag.
				String type = tags[0];
				String index = tags[1];
				int position;
				// An index that is not a number falls back to position 0, the first attachment.
				if ( CommonUtils.isNumber ( index ) )
				{
					position = Integer.parseInt ( index );
				}
				else
				{
					position = 0;
				}
				if ( "ALBUM".equalsIgnoreCase ( type ) )
				{
					ArrayList<MsgBoxAttechFileData> curData = mMsgBoxView.getSelectItems ( );
					String fileType = curData.get ( position ).getFileType ( );
					boolean localFile = curData.get ( position ).isLocalFile ( );
					String path = "";
					// Cropping is offered only for local entries whose type is not FILES.
					// Otherwise isCrop stays false and nothing opens.
					if ( localFile && !"FILES".equalsIgnoreCase ( fileType ) )
					{
						path = curData.get ( position ).getPath ( );
						isCrop = true;
					}
					if ( isCrop )
					{
						ArrayList<String> pathList = new ArrayList<String> ( );
						pathList.add ( path );
						Intent intent = new Intent ( mContext, CropImageMainActivity.class );
						intent.putExtra ( "action", "MsgBoxWriteActivity" );
						intent.putStringArrayListExtra ( "ImagePathArray", pathList );
						// Request 9 returns the cropped path, and onActivityResult replaces the
						// matching ALBUM entry with it.
						mAct.startActivityForResult ( intent, 9 );
					}
				}
			}
		}

		@Override
		public void CancelBookingMessage ( )
		{
			// Hiding the booking row changes the middle area, so enableFooterView measures the
			// text field height again.
			middle_buton_booking_layout.setVisibility ( View.GONE );
			enableFooterView ( );
		}
	};

	@SuppressWarnings ( "static-access" )
	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );

		// The resource string is parsed as a boolean, so only "true" (in any letter case) sets
		// FLAG_SECURE. That flag blocks screenshots of this window and stops it from showing on
		// non-secure displays.
		if ( Boolean.parseBoolean ( getResources ( ).getString ( R.string.detechted_snapshot_use ) ) )
			getWindow ( ).addFlags ( WindowManager.LayoutParams.FLAG_SECURE);
		
		setContentView ( R.layout.activity_message_write );
		super.init ( this );
		super.onCreateTitleBar ( this );
		super.setTitleBar ( true, getResources ( ).getString ( R.string.message ), "MSGBOX_WRITE" );
		
		mAct = this;

		// Open limit "A" is the default until dialogPublic picks another letter.
		mSstOpenlimit = "A";							// default value 
		// Must be created before enablePopUpView, which hands this view to mMsgBoxView through
		// setMiddleButton.
		mMiddleButtonView = new MsgBoxWriteActivityMiddleButton ( mAct, mContext, mMiddleButtonOnClick );
		mMiddleButtonView.setPublicButtonText ( mSstOpenlimit );

		parentLayout = ( LinearLayout ) findViewById ( R.id.parent_layout );
		emoticonsCover = ( LinearLayout ) findViewById ( R.id.footer_for_emoticons );
        
        // Applies the height saved under the preference key keyboard_height, so the emoticon cover
        // can be sized before any keyboard has been measured in this session.
        changeKeyboardHeight(ComPreference.getInstance().getConfigInt("keyboard_height"));	

	    content = (EditText) findViewById ( R.id.write_et_contents );

		// Asks input methods that honour this private option to start in Korean input mode.
		content.setPrivateImeOptions("defaultInputmode=korean; ");
	    

		// Must run before checkKeyboardHeight and enableFooterView, because it assigns pager,
		// checkList, middle_buton_booking_layout and mMsgBoxView, which their listeners and
		// isPopupWindowShowing read.
		enablePopUpView ( );
		checkKeyboardHeight ( parentLayout );
		enableFooterView ( );
		
		getWindow ( ).setSoftInputMode ( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );
		
		CommonUtils.showKeyBoard ( mContext, content );
		
		mImageUtilArray = new ArrayList<String> ( );
		
		mMsgBoxView.initResInvitePictures ( );
		
		mMiddleButtonView.setMsgBoxButtonVisible ( );
		
		Intent intent = getIntent ( );
		// getExtras() must not be null here. The optional "data" extra is a list of recipients to
		// start with.
		if ( ( ArrayList<UserInfo> ) intent.getExtras ( ).getSerializable ( "data" ) != null )
		{
		    ArrayList<UserInfo> chatList = ( ArrayList<UserInfo> ) intent.getExtras ( ).getSerializable ( "data" );
	        
	        if ( chatList != null && chatList.size ( ) > 0 )
	        {
	            for ( int i = 0; i < chatList.size ( ); i++ )
	            {
	                UserInfo vo = chatList.get ( i );
	                mMsgBoxView.addInviteUser ( vo );
	            }
	        }
		}
		
		// Any non-null transType fills the text with the quoted message. For "Return" and message
		// "hi" the text becomes "\n\n RE: \nhi". Any other value gives the same text with " FW: "
		// in place of " RE: ".
		String mCategory = intent.getExtras ( ).getString ( "transType" );
        if ( mCategory != null )
        {
            String mReturn = intent.getExtras ( ).getString ( "message" );
            if ( mCategory.equals ( "Return" ) )
            {
                content.setText ( "\n\n RE: \n" + mReturn  );
            }
            else
            {
                content.setText ( "\n\n FW: \n" + mReturn  );
            }
        }
        
        // The soft input mode and the keyboard request are applied again after the text may have
        // been filled in.
        getWindow ( ).setSoftInputMode ( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );
        
        CommonUtils.showKeyBoard ( mContext, content );
        
        // The platform dimen navigation_bar_height is added only when StringUtil reports a
        // navigation bar size with a non-zero x.
        if (StringUtil.getNavigationBarSize(mContext).x != 0) {
			Resources resources = mContext.getResources();
			int resourceId = resources.getIdentifier("navigation_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				navigationBarHeight += resources.getDimensionPixelSize(resourceId);
			}
		}
        
        try {
			// On recreation the picture list and the camera file path come back. A camera result
			// for request 2 that arrives after recreation can then still find its path in
			// mImageUtil.
			if(savedInstanceState == null){
				mImageUtilArray = new ArrayList<String> ( );
				mImageUtil = new ImageUtils(mAct);
			} else {
				mImageUtilArray = (ArrayList<String>)savedInstanceState.getSerializable("mImageUtilArray");
				mImageUtil = new ImageUtils(mAct);
				mImageUtil.mFilePath = savedInstanceState.getString("mFilePath");
			}
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		try {
			// Read back in onCreate. An empty string is stored when no camera path exists.
			outState.putSerializable("mImageUtilArray", mImageUtilArray);
			if(mImageUtil != null && mImageUtil.mFilePath != null){
				outState.putString("mFilePath", mImageUtil.mFilePath);
			} else {
				outState.putString("mFilePath", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each branch identifies the button by reference against the views owned by mMiddleButtonView.
	 */
	View.OnClickListener mMiddleButtonOnClick = new View.OnClickListener ( )
	{
		@Override
		public void onClick ( View v )
		{
			if ( mMiddleButtonView.getmBtnEmoticon ( ) == v )
			{
				isPopupWindowShowing( NUM_FOOTER_VIEW_EMOTICON );
				return;
			}
			if ( mMiddleButtonView.getmBtnPhoto ( ) == v ) // pictures
			{
			    // isAddPosiblePictures decides whether another attachment of this type fits. If
			    // not, the toast shows the limit parsed from the login info's msgAttachCnt; a
			    // limit of "5" prints the before text, then 5, then the after text.
			    if ( mMsgBoxView.isAddPosiblePictures ( "ALBUM" ) )
                {
    				dialogAlbum ( );	
                }
    			else
    			{
    			    Toast.makeText ( mContext, mContext.getResources ( ).getString ( R.string.you_can_choose_up_to_file_before ) + 
                        Integer.parseInt ( ComPreference.getInstance ( ).getLoginUserInfo ( ).getMsgAttachCnt ( ) ) + 
                        mContext.getResources ( ).getString (  R.string.you_can_choose_up_to_file_after ), Toast.LENGTH_SHORT ).show ( );
    			}
    		    
    		    // The footer switches to the attachment list 100 ms later on the main looper,
    		    // after this click has been handled. This happens even when the limit toast was
    		    // shown.
    		    new Handler ( Looper.getMainLooper ( ) ).postDelayed ( new Runnable ( )
    			{
    				@Override
    				public void run ( )
    				{
    					isPopupWindowShowing ( NUM_FOOTER_VIEW_PICTURES );
    				}
    			}, 100 );
			}
			else if ( mMiddleButtonView.getmBtnMovie ( ) == v ) // movies
			{
			    if ( mMsgBoxView.isAddPosiblePictures ( "MOVIES" ) )
                {
				    dialogMovie ( );
			    }
				else
                {
                    Toast.makeText ( mContext, mContext.getResources ( ).getString ( R.string.you_can_choose_up_to_file_before ) + 
                        Integer.parseInt ( ComPreference.getInstance ( ).getLoginUserInfo ( ).getMsgAttachCnt ( ) ) + 
                        mContext.getResources ( ).getString (  R.string.you_can_choose_up_to_file_after ), Toast.LENGTH_SHORT ).show ( );
                }
			    new Handler ( Looper.getMainLooper ( ) ).postDelayed ( new Runnable ( )
                {
                    @Override
                    public void run ( )
                    {
                        isPopupWindowShowing ( NUM_FOOTER_VIEW_PICTURES );
                    }
                }, 100 );
			}

			else if ( mMiddleButtonView.getmBtnPublicGubun ( ) == v ) // public permission
			{
				dialogPublic ( );
			}
			else if ( mMiddleButtonView.getmBtnFile ( ) == v ) // file
			{
			    if ( mMsgBoxView.isAddPosiblePictures ( "FILES" ) )
                {
	                // Clears the screen-password flag in the preferences before leaving for the
	                // file chooser.
	                ComPreference.getInstance ( ).setIsScreenPwd ( false );
	                Intent it = new Intent ( mContext, FileChooser.class );
	                // Request 6 returns GetPath and GetFileName, which onActivityResult joins into
	                // one path.
	                startActivityForResult ( it, 6 );
			    }
			    else
                {
                    Toast.makeText ( mContext, mContext.getResources ( ).getString ( R.string.you_can_choose_up_to_file_before ) + 
                        Integer.parseInt ( ComPreference.getInstance ( ).getLoginUserInfo ( ).getMsgAttachCnt ( ) ) + 
                        mContext.getResources ( ).getString (  R.string.you_can_choose_up_to_file_after ), Toast.LENGTH_SHORT ).show ( );
                }
                new Handler ( Looper.getMainLooper ( ) ).postDelayed ( new Runnable ( )
                {
                    @Override
                    public void run ( )
                    {
                        isPopupWindowShowing ( NUM_FOOTER_VIEW_PICTURES );
                    }
                }, 100 );
			}
			else if ( mMiddleButtonView.getmBtnMap ( ) == v ) // map: no action
			{
			}
			else if ( mMiddleButtonView.getmBtnAudio ( ) == v ) // audio
			{
			    if ( mMsgBoxView.isAddPosiblePictures( "AUDIO" ) )
                {
                    ComPreference.getInstance ( ).setIsScreenPwd ( false );
                    Intent intent = new Intent ( mContext, AudioActivity.class );
                    // Request 8 returns the recording's directory and file name to
                    // onActivityResult.
                    startActivityForResult ( intent, 8 );
                }
                else
                {
                    Toast.makeText ( mContext, mContext.getResources ( ).getString ( R.string.you_can_choose_up_to_file_before ) + 
                        Integer.parseInt ( ComPreference.getInstance ( ).getLoginUserInfo ( ).getMsgAttachCnt ( ) ) + 
                        mContext.getResources ( ).getString (  R.string.you_can_choose_up_to_file_after ), Toast.LENGTH_SHORT ).show ( );
                }
                new Handler ( Looper.getMainLooper ( ) ).postDelayed ( new Runnable ( )
                {
                    @Override
                    public void run ( )
                    {
                        isPopupWindowShowing ( NUM_FOOTER_VIEW_PICTURES );
                    }
                }, 100 );
			}
			else if ( mMiddleButtonView.getmBtnbookingMessage ( ) == v ) // booking message
			{
			    // Resets the booking date, shows the booking row, then measures the text field
			    // again because enableFooterView counts the middle area twice while the row is
			    // visible.
			    mMsgBoxView.initBookingDate();
			    middle_buton_booking_layout.setVisibility ( View.VISIBLE );
			    enableFooterView();
			}
		}
	};
	
	/**
	 * Only one of checkList and pager is visible at a time; isPopupWindowShowing switches between
	 * them.
	 */
	protected LinearLayout checkList;
	BaseViewPager pager;
	
	/**
	 * Receives the pattern string of each tapped emoticon from the grid adapter.
	 */
	EmoticonsGridAdapter.KeyClickListener mListener = new EmoticonsGridAdapter.KeyClickListener ( )
    {
        @Override
        public void keyClickedIndex(String index)
        {
        	// The span is built before the checks. The two control patterns below do not use it
        	// and send key events instead.
        	Spannable span = EmoticonsSpannable.getSmiledText (mContext, index, content.getLineHeight());
        	int cursorPosition = content.getSelectionStart ( );
        	int beforeMsgLength = content.getText().toString().length();
        	
        	CLog.d( "TONE" , "msg cursorPosition : " + cursorPosition);
        	CLog.d( "TONE" , "msg content.length : " + content.getText().toString().length());
        	
        	if (index.equals("<IMG kind=\"(지우기)\">" ))
        	{
        		CLog.d( "TONE" , "msg sPattern : " + index);
        		// A key-down DEL event deletes text in the field just as the keyboard's backspace
        		// would.
        		content.dispatchKeyEvent ( new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        	}
        	else if (index.equals("<IMG kind=\"(띄우기)\">" ))
        	{
        		CLog.d( "TONE" , "msg sPattern : " + index);
        		content.dispatchKeyEvent ( new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        	}
        	else if(cursorPosition == beforeMsgLength)
    		{
    			content.getText ( ).insert (cursorPosition, span );
    		}
        	else
        	{
        		// getSelectionStart and getSelectionEnd return -1 when there is no selection, so
        		// both are clamped to 0. min and max handle a selection made backwards: from 7
        		// back to 3, the text 3..7 is replaced with the span.
        		int start = Math.max(content.getSelectionStart(), 0);
                int end = Math.max(content.getSelectionEnd(), 0);
                
        		content.getText ( ).replace ( Math.min(start, end), Math.max(start, end), span, 0, span.length
	                ( ) );	
        	}
        }
    };

	@Override
	protected void onEventTitleBarClick ( int menuid )
	{
		// Menu id 0 closes the screen and id 3 sends; any other id is ignored.
		if ( menuid == 0 )
		{
		    CommonUtils.hideKeyBoard ( mContext, content );
			finish ( );
		}
		else if ( menuid == 3 ) // chat_ok_btn
		{   
		    // Empty text is checked first, then a missing recipient. Each failure stops with a
		    // toast before any dialog opens.
		    if ( content.getText ( ).toString ( ).length ( ) == 0 )
            {
		        Toast.makeText ( mContext, mContext.getResources ( ).getString ( R.string.please_enter_your_details ), Toast.LENGTH_SHORT ).show ( );
                return;
            }
		    
		    if ( mMsgBoxView.getInviteListAll ( ).size ( ) == 0 )
            {
                Toast.makeText ( mContext, mContext.getResources ( ).getString ( R.string.please_specify_a_recipient ), Toast.LENGTH_SHORT ).show ( );
                return;              
            }
		    dialogConfirm ( );
		}
	}
	/**
	 * The dialog cannot be dismissed by back or outside taps. Confirm picks the upload-first path
	 * when attachments exist; cancel does nothing.
	 */
	public void dialogConfirm ( )
	{
	    String message = mContext.getResources ( ).getString ( R.string.newsfeed_detail_contents_insert );
	    String confirmText = mContext.getResources ( ).getString ( R.string.confirmation );
	    String cancelText = mContext.getResources ( ).getString ( R.string.cancel );
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder ( mAct, AlertDialog.THEME_HOLO_LIGHT );
	    builder.setMessage ( message ).setCancelable ( false ).setPositiveButton ( confirmText, new DialogInterface.OnClickListener ( )
        {
	        @Override
            public void onClick ( DialogInterface dialog, int which )
            {
	            ArrayList<MsgBoxAttechFileData> curData = mMsgBoxView.getSelectItems ( );
	            if ( curData != null && curData.size ( ) > 0 ) // local file.
	            {
	                // The message itself is inserted later, from onHandlerMessage, once the upload
	                // reply with MCODE arrives.
	                UploadImageTask ( );
	            }
	            else
	            {
	                // With no attachments the insert is sent directly with an empty code, so
	                // fileYn becomes "N".
	                InsertMsgBoxTask ( "" );    
	            }
            }
        } ).setNegativeButton ( cancelText, new DialogInterface.OnClickListener ( )
        {
            @Override
            public void onClick ( DialogInterface dialog, int which )
            {
                
            }
        } );
	    
	    AlertDialog alert = builder.create ( );
	    alert.show ( );
	}

	public void dialogAlbum ( ) // picture 
	{
		// Item 0 takes a photo with the camera; any other item opens the gallery for request 1.
		String sArr[] = mContext.getResources ( ).getStringArray ( R.array.newsfeed_pictures );

		AlertDialog.Builder ab = new AlertDialog.Builder ( this, AlertDialog.THEME_HOLO_LIGHT );
		ab.setItems ( sArr, new DialogInterface.OnClickListener ( )
		{
			@Override
			public void onClick ( DialogInterface dialog, int id )
			{
				if ( id == 0 )
				{
					// Installs a VmPolicy with no detections, replacing the VM policy that was set
					// before.
					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());
					ComPreference.getInstance ( ).setIsScreenPwd ( false );

					// This instance holds the camera file path that request 2 reads in
					// onActivityResult and that onSaveInstanceState stores.
					mImageUtil = new ImageUtils ( mAct );
					mImageUtil.doTakePhotoAction ( 2 );
				}
				else
				{
					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());

					ComPreference.getInstance ( ).setIsScreenPwd ( false );
					Intent it = new Intent ( mContext, CustomGalleryAlbumActivity.class );
					// The gallery receives the current number of ALBUM attachments and the limit,
					// which it can use to cap how many more pictures may be picked.
					it.putExtra ( "selectCount", mMsgBoxView.getPicturesCount ( "ALBUM" ) );
					it.putExtra ( "limit_picture_count", Integer.parseInt ( ComPreference.getInstance ( ).getLoginUserInfo ( ).getMsgAttachCnt () ) );
					startActivityForResult ( it, 1 );
				}
			}
		} );

		// 창 띄우기
		ab.create ( ).show ( );
	}
	public void dialogMovie ( )
	{
		String sArr[] = mContext.getResources ( ).getStringArray ( R.array.newsfeed_vod );
		AlertDialog.Builder ab = new AlertDialog.Builder ( this, AlertDialog.THEME_HOLO_LIGHT );
		ab.setItems ( sArr, new DialogInterface.OnClickListener ( )
		{
			@Override
			public void onClick ( DialogInterface dialog, int id )
			{
				if ( id == 0 )
				{
					ComPreference.getInstance ( ).setIsScreenPwd ( false );

					Intent intent = new Intent ( MediaStore.ACTION_VIDEO_CAPTURE );
					// The capture starts only when some app handles ACTION_VIDEO_CAPTURE;
					// otherwise the tap does nothing.
					if ( intent.resolveActivity ( getPackageManager ( ) ) != null )
					{
						startActivityForResult ( intent, 4 );
					}
				}
				else
				{
					Intent it = new Intent ( mContext, CustomGalleryAlbumActivity.class );
					it.putExtra ( "data", "REQ_VIDEO_SELECT" );
					// The gallery opens in video mode, and request 7 returns a bundle with the
					// path, thumbnail and display name.
					startActivityForResult ( it, 7 );
				}
			}
		} );
		// 창 띄우기
		ab.create ( ).show ( );
	}
	/**
	 * One-letter open limit: "A" public, "B" department, "C" self. It is set to "A" in onCreate
	 * and shown on the middle button.
	 */
	protected String mSstOpenlimit = "";

	public void dialogPublic ( )
	{
		String sArr[] = mContext.getResources ( ).getStringArray ( R.array.newsfeed_openlimit );
		AlertDialog.Builder ab = new AlertDialog.Builder ( this, AlertDialog.THEME_HOLO_LIGHT );
		ab.setItems ( sArr, new DialogInterface.OnClickListener ( )
		{
			@Override
			public void onClick ( DialogInterface dialog, int id )
			{
				// An id other than 0 to 2 leaves the letter unchanged, but the button text is
				// still refreshed.
				if ( id == 0 )
				{
					mSstOpenlimit = "A"; // public
				}
				else if ( id == 1 )
				{
					mSstOpenlimit = "B"; // department
				}
				else if ( id == 2 )
				{
					mSstOpenlimit = "C"; // self
				}
				mMiddleButtonView.setPublicButtonText ( mSstOpenlimit );
			}
		} );

		// 창 띄우기
		ab.create ( ).show ( );
	}

	protected void isPopupWindowShowing(int num) {
		CLog.d("TONE", "-----------------------------------------------------5");
		// The keyboard is hidden first so the footer panel does not sit under it.
		if(isKeyBoardVisible){
			CommonUtils.hideKeyBoard(mContext, content);
	     } 
		switch ( num )
		{
		case NUM_FOOTER_VIEW_PICTURES:
			pager.setVisibility ( View.GONE );
			checkList.setVisibility(View.VISIBLE);
			mMsgBoxView.notifyDataSetChanged();
			break;
		case NUM_FOOTER_VIEW_EMOTICON:
			// isShown is true only when the pager and all its ancestors are visible, so a hidden
			// ancestor makes this branch show the pager.
			if (pager.isShown()) {
				checkList.setVisibility(View.VISIBLE);
				pager.setVisibility ( View.GONE );
			} else {
				checkList.setVisibility(View.GONE);
				pager.setVisibility ( View.VISIBLE );
			}
			break;
		}
	}
	/**
	 * Builds the footer: the attachment view once, the booking row hidden, and the emoticon pager
	 * with mListener as its tap listener.
	 */
	private void enablePopUpView() {
		ArrayList<EomoticonPatternVo> emoticons = EmoticonsSpannable.getEmoticonIcon();
		checkList = (LinearLayout) findViewById(R.id.message_check_layout);

		if ( mMsgBoxView == null )
		  mMsgBoxView= new MsgBoxWriteView ( mAct,mContext , mEventProc );
		
		// MiddleButton Visibleview set
		mMsgBoxView.setMiddleButton ( mMiddleButtonView );// Class 에서 뷰 이벤트
														// 처리 때문에
		middle_buton_booking_layout = (LinearLayout) findViewById(R.id.middle_buton_booking_layout);
	    middle_buton_booking_layout.setVisibility ( View.GONE);
		
		pager = (BaseViewPager) findViewById(R.id.emoticons_pager);
		pager.setPageControl(new PageControl(mContext));
		EmoticonsPagerAdapter adapter = new EmoticonsPagerAdapter(mAct, emoticons, mListener);
		pager.setAdapter(adapter);
		emoticonsCover.setVisibility(View.VISIBLE);
		// This toggles from whatever visibility the layout gave the pager, so the starting panel
		// depends on the layout file.
		isPopupWindowShowing(NUM_FOOTER_VIEW_EMOTICON);
	}

	/**
	 * The listener stays registered and runs on every layout pass. It estimates the keyboard
	 * height as root height minus the visible frame bottom minus the navigation bar. Example: root
	 * 2400, bottom 1500, bar 0 gives 900, so the keyboard counts as visible and the cover becomes
	 * 900 px. With the keyboard closed (root 2400, bottom 2274, bar 126) the result is 0.
	 */
	private void checkKeyboardHeight(final View parentLayout) {
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					parentLayout.getWindowVisibleDisplayFrame(r);
					
					int screenHeight = parentLayout.getRootView()
							.getHeight();
					
					int heightDifference = screenHeight - (r.bottom)  - navigationBarHeight;
				
					
				    previousHeightDiffrence = heightDifference;
				    
					if (heightDifference > 100) {
						isKeyBoardVisible = true;
						changeKeyboardHeight(heightDifference);
					} else {
						isKeyBoardVisible = false;
					}
				}
			});
		// Logs the value at registration time, before any layout pass has run the listener.
		CLog.d("TONE", "현재 keypady visible  " + isKeyBoardVisible);

	}

	private void changeKeyboardHeight(int height) {

		// Heights of 100 or less are ignored. This also covers the stored preference when nothing
		// has been saved yet, and the emoticon cover then keeps its layout height. So is the current
		// height, as new layout params on every layout pass would start the next pass without end.
		if (height > 100 && height != keyboardHeight) {
			keyboardHeight = height;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
			// The emoticon cover takes the keyboard's height, so switching from keyboard to
			// emoticons keeps the footer the same size.
			emoticonsCover.setLayoutParams(params);
			// keyboardHeight is part of the text field height formula, so the field is measured
			// again.
			enableFooterView();
		}

	}
	
	/**
	 * Returns 0 when the platform has no status_bar_height dimen.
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
	 * msg.what names the request and arg1 holds the status; on success obj is the response string.
	 * After an upload succeeds, the MCODE from the reply starts the insert.
	 */
	@Override
	protected void onHandlerMessage(Message msg)
	{
		int iMsgWhat = msg.what;
		
		if ( iMsgWhat == REQ_MSGBOX_UPLOAD_FILE )
        {
            if ( msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS )
            {
                String strResult = ( String ) msg.obj;
                strResult = StringUtil.arrowStringReplace(strResult);
                CLog.d ( "TONE", strResult );
                if ( CommonUtils.isMsgSuccessOrFail ( mContext, strResult ) )
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(strResult);
                        // getString throws when MCODE is missing. The exception is only logged: no
                        // insert is sent and no toast appears, though the dialog is still hidden
                        // below.
                        String mCode = jsonObject.getString("MCODE");
                        InsertMsgBoxTask ( mCode );
                    }
                    catch (JSONException e)
                    {
                        CLog.d("TONE", e.toString());
                    }
                }
            }
            else if ( msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL )
            {
                Toast.makeText ( mContext, mContext.getResources ( ).getString ( R.string.normal_operation_is_not_processed_please_try_again ), Toast.LENGTH_SHORT ).show ( );
            }
            else if ( msg.arg1 == CDefine.MSG_STATUS_USER_CANCEL )            // cancel task.
            {
                Toast.makeText ( mContext, mContext.getResources ( ).getString ( R.string.it_was_canceled_by_the_user ), Toast.LENGTH_SHORT ).show ( );
            }
            else
            {
                Toast.makeText ( mContext, mContext.getResources ( ).getString ( R.string.normal_operation_is_not_processed_please_try_again ), Toast.LENGTH_SHORT ).show ( );
            }
        }
		// This is a separate if, not else-if, so an upload message (what 1) also enters this
		// chain. It matches none of the branches, because 1 is neither 2, 1020, -1020 nor below
		// -1.
		if ( iMsgWhat == REQ_MSGBOX_INSERT )
		{
			if ( msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS )
			{
				String strResult = ( String ) msg.obj;
				strResult = StringUtil.arrowStringReplace(strResult);
				CLog.d ( "TONE" , strResult );
				if ( CommonUtils.isMsgSuccessOrFail ( mContext, strResult ) )
	            {
					insertMsgBoxJson ( strResult );
	            }
			}
			else if ( msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL )
			{
				Toast.makeText ( mContext, mContext.getResources ( ).getString ( R.string.normal_operation_is_not_processed_please_try_again ), Toast.LENGTH_SHORT ).show ( );
			}
			else
			{
				Toast.makeText ( mContext, mContext.getResources ( ).getString ( R.string.normal_operation_is_not_processed_please_try_again ), Toast.LENGTH_SHORT ).show ( );
			}
		}
		else if ( iMsgWhat == 1020 )
		{
			mMsgBoxView.notifyDataSetChanged ( );
		}
		else if ( iMsgWhat == -1020 )
        {
            mMsgBoxView.notifyDataSetChanged ( );
        }
		else if ( iMsgWhat != -1011 && iMsgWhat != 1010 && iMsgWhat < 0 - 1 )
		{
			if ( msg.what == CDefine.MSG_STATUS_NET_CONNECT_ERROR )
				Toast.makeText ( mContext, mContext.getString ( R.string.the_connection_to_the_server_has_failed ), Toast.LENGTH_SHORT ).show ( );
			else if ( msg.what == CDefine.MSG_STATUS_PARAMS_NOT_ENOUGH )
				Toast.makeText ( mContext, mContext.getString ( R.string.the_connection_to_the_server_has_parameter ), Toast.LENGTH_SHORT ).show ( );
			else if ( msg.what == CDefine.MSG_STATUS_CONNECT_CANCEL )
				Toast.makeText ( mContext, mContext.getString ( R.string.the_connection_to_the_server_has_cancel ), Toast.LENGTH_SHORT ).show ( );
		}
		// Runs for every message, closing the progress dialog that InsertMsgBoxTask opened.
		CommonUtils.hideDialog ( );	
	}

	/**
	 * On success it sets RESULT_OK, sends a local broadcast with action "data" and extra
	 * "messageReload", and finishes. sendBroadcastSync delivers to the registered receivers before
	 * it returns, so they run before finish.
	 */
	public void insertMsgBoxJson ( String strResult )
	{
		if ( CommonUtils.isMsgSuccessOrFail ( mContext, strResult ) )
		{
		    setResult(Activity.RESULT_OK );
			Intent intent2 = new Intent ( "data" );
		    intent2.putExtra ( "data", "messageReload");
	        LocalBroadcastManager.getInstance ( mContext ).sendBroadcastSync ( intent2 );
			finish ( );
		}
		else
		{
			Toast.makeText ( mContext, mContext.getResources ( ).getString ( R.string.network_error ), Toast.LENGTH_SHORT ).show ( );
		}
	}

	public void InsertMsgBoxTask ( String upString )
	{
	    String curString = "";
	    // A null or empty code means no files: fileYn "N". After an upload that returned, say,
	    // "M12", fileYn is "Y" and mCode is "M12".
	    if ( upString != null && upString.length ( ) > 0 )
	    {
	        curString = "Y";
	    }
	    else
	    {
	        curString = "N";
	    }

		// 메세지 내용을 암호화 한다.
		String encryptedContent = AES128NewChiper.AESEncryption(content.getText ( ).toString ( ));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uifUid", getUifUid());
		params.put("targetUids", mMsgBoxView.getTargetIds());
		params.put("message", encryptedContent);
		params.put("fileYn", curString);
		params.put("mCode", upString);
		params.put("bookingDate", mMsgBoxView.getSendMessageDate());

		// The POST goes to the url resource plus the path. Its reply returns to onHandlerMessage
		// with what REQ_MSGBOX_INSERT, and the progress dialog shown next is closed there.
		new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url),
				"/mobile/message/sendMessage", REQ_MSGBOX_INSERT, getHeadersNetParams(mContext), params).execute();
		CommonUtils.showDialog(mContext);
	}
	
	/**
	 * Gathers the attachment paths, checks their total size against the login info's msgAttachSize
	 * in MB, then uploads them.
	 */
	public void UploadImageTask ( ) // void upload image task. local file.
	{							
		ArrayList<MsgBoxAttechFileData> curData = mMsgBoxView.getSelectItems ( ); // get array.
		ArrayList<String> mFileData = new ArrayList<String> ( );
		
		if ( curData != null && curData.size ( ) > 0 ) // local file.
		{
			for ( int i = 0 ; i < curData.size ( ) ; i++ ) 
			{
			  mFileData.add ( curData.get ( i ).getPath ( ) );
			}
		}
		
		double allFileSize = 0;
		for ( int i = 0 ; i < mFileData.size ( ) ; i++ )      // file size ( bytes )
		{
		    CLog.d ( "TONE", i + "   UPLOAD FILE INFO   :  " + mFileData.get ( i ) );
		    try
            {
                FileInputStream fis = new FileInputStream ( mFileData.get ( i ) );
                try 
                {
                	// available() on a freshly opened file stream is used as the file's size. A
                	// missing or unreadable file is logged, adds nothing to the total, and its
                	// path is still in the upload list.
                	allFileSize += fis.available ( );
                    fis.close ( );
                }
                catch ( IOException e )
                {
                	CLog.d ( "TONE", e.toString ( ) );
                }
            }
            catch ( FileNotFoundException e )
            {
            	CLog.d ( "TONE", e.toString ( ) );
            }
		}
		
		// Example: files totalling 15,728,640 bytes give 15,360 KB, that is 15 MB; with a limit of
		// "10" the toast shows and nothing is uploaded. The comparison is strict, so exactly 10 MB
		// passes.
		double kbsize = allFileSize / ( double ) 1024;      // KB
		double Mbsize = kbsize / ( double ) 1024;           // MB
		
		if ( Mbsize > Integer.parseInt ( ComPreference.getInstance ( ).getLoginUserInfo ( ).getMsgAttachSize ( ) ) )
		{
		    String szMessage = mContext.getResources ( ).getString ( R.string.You_can_not_send_an_attachment_is_too_large_Maximum_attachment_capacity ) 
    		+ "(" + ComPreference.getInstance ( ).getLoginUserInfo ( ).getMsgAttachSize ( ) + "MB" + ")";
		    Toast.makeText ( mContext, szMessage, Toast.LENGTH_LONG ).show ( );
	        return;
		}
		
		String url = getServerUrl ( "/mobile/message/insertFile" );
		
		NetParams params = new NetParams ( );
		// REQ_MSGBOX_UPLOAD_FILE routes the reply to the upload branch of onHandlerMessage. The
		// multipart body carries uifUid plus each file under the field name "file".
		params.setMsgWhat ( REQ_MSGBOX_UPLOAD_FILE );
		params.setUrl ( url );
		params.setUifUid ( super.getUifUid() );

		ArrayList<MultiParams> multiParam = new ArrayList<MultiParams>();
		multiParam.add(new MultiParams("uifUid",super.getUifUid()));

		new RetrofitUploadProgressBarAsync(mContext, mHandler, getServerUrl(),params, getHeadersNetParams(mContext), multiParam, mFileData, "file").execute();
	}
	
	int previousHeightDiffrence=0;

	@Override
	protected void onDestroy()
	{
		// Deletes each existing file recorded from the gallery and camera paths before the caches
		// are cleared.
		for ( int i = 0; i < mImageUtilArray.size ( ); i++ )
		{
			File file = new File ( mImageUtilArray.get ( i ) );
			if ( file.exists ( ) )
				file.delete ( );
		}

		clearAppicationCache ( null );
		clearDownLoadAppicationCache ( null );
		super.onDestroy ( );
	}

	/**
	 * Request codes: 1 gallery, 2 camera, 4 video capture, 7 video pick, 6 file, 2000 recipients,
	 * 8 audio, 9 crop. Every result, whatever its codes, ends by switching the footer to the
	 * attachment list 100 ms later.
	 */
	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data )
	{
		if ( requestCode == 1 && resultCode == RESULT_OK )
		{
			ArrayList<String> mImageFileDataUri = data.getStringArrayListExtra ( "data" );
			if ( mImageFileDataUri != null && mImageFileDataUri.size ( ) > 0 )
			{
				for ( int i = 0; i < mImageFileDataUri.size ( ); i++ )
				{
					ImageUtils mImageUtils = new ImageUtils ( this );
					// A fresh ImageUtils decodes each URI and reports a path. Only entries with a
					// bitmap are added, and their paths are recorded for deletion in onDestroy.
					Bitmap bitmap = mImageUtils.setUri ( Uri.parse ( mImageFileDataUri.get ( i ) ) );
					String path = mImageUtils.getPath ( );			        	

					if ( bitmap != null ) {
						saveBitmapToFile(bitmap, path);
						mImageUtilArray.add ( path );
					}
				}
			}
		}
		// A separate if starts the chain here, so request 1 is handled above and then skips every
		// branch below.
		if ( requestCode == 2 ) // camera
		{
			if ( resultCode == RESULT_OK )
			{
				// Uses the instance that launched the camera, or the one rebuilt in onCreate with
				// the restored path.
				Bitmap bitmap = mImageUtil.init ( );
				String path = mImageUtil.getPath ( );
				if ( bitmap != null )
				{
					saveBitmapToFile ( bitmap, path );
					mImageUtilArray.add ( path );
				}
			}
		}
		else if ( requestCode == 4 ) // movie capture
		{
			if ( resultCode == RESULT_OK )
			{
				Uri videoUri = data.getData ( );
				// A capture that returns no URI adds nothing.
				if ( videoUri != null )
				{
					mMsgBoxView.addMovie ( videoUri );
					mMsgBoxView.notifyDataSetChanged ( );
				}
			}
		}

		else if ( requestCode == 7 ) // video select
		{
			if ( resultCode == RESULT_OK )
			{
				Bundle bundle = data.getBundleExtra ( "data" );
				
				String VODThumeId = bundle.getString ( "thumId" );				// video thumb.
				String VODPath = bundle.getString ( "thumbPath" );			// thumb path.
				String strPath = bundle.getString ( "path" );				// video path.
				String displayName = bundle.getString ( "displayName" );	// display name.
				mMsgBoxView.addMovie ( strPath, VODPath, VODThumeId, displayName );
				mMsgBoxView.notifyDataSetChanged ( );
			}
		}

		else if ( requestCode == 6 ) // file open
		{
			if ( resultCode == RESULT_OK )
			{
				String curFileName = data.getStringExtra ( "GetFileName" );
				String curDir = data.getStringExtra ( "GetPath" );

				// Directory and name are joined: "/sdcard/Download" and "a.pdf" give
				// "/sdcard/Download/a.pdf".
				mMsgBoxView.addFiles ( curDir + "/" + curFileName, null, curFileName,  true );

				mMsgBoxView.notifyDataSetChanged ( );
			}
		}
		else if ( requestCode == 2000 )
        {
            if ( resultCode == RESULT_OK )
            {
                ArrayList<UserInfo> chatList = ( ArrayList<UserInfo> ) data.getExtras ( ).getSerializable ( "data" );
                
                if ( chatList != null && chatList.size ( ) > 0 )
                {
                    for ( int i = 0; i < chatList.size ( ); i++ )
                    {
                        UserInfo vo = chatList.get ( i );

                        mMsgBoxView.addInviteUser ( vo );
                    }
                }
            }
        }
		
		else if ( requestCode == 8 ) // AUDIO
        {
            if ( resultCode == RESULT_OK )
            {
                String curFileName = data.getStringExtra ( "GetFileName" );
                String curDir = data.getStringExtra ( "GetPath" );
                
                CLog.d ( "TONE", "curFileName :: " + curFileName );
                CLog.d ( "TONE", "curDir :: " + curDir );
                
                // Unlike the file chooser branch, the directory is passed as is, with the file
                // name as a separate argument.
                mMsgBoxView.addAudio ( curDir, null, curFileName, true);
                
                mMsgBoxView.notifyDataSetChanged ( );
            }
        }
		
		else if ( requestCode == 9 ) // cropimage 
        {
            if ( resultCode == RESULT_OK )
            {
                ArrayList<String> crop_Images = data.getStringArrayListExtra ( "ImagePathArray" ); 
                // Only a result with exactly one cropped path changes anything.
                if ( crop_Images.size ( ) == 1                  // only single crop
                    )
                {
                    String curPath = crop_Images.get ( 0 );
                    ArrayList<MsgBoxAttechFileData> curData = mMsgBoxView.getSelectItems ( );
                    for ( int i = 0; i < curData.size ( ); i++ )            // insert set data
                    {
                        // The first ALBUM entry whose path equals the cropped path is replaced by
                        // a new entry decoded from that file, so the list shows the cropped image.
                        // The new entry carries only type, bitmap, path and the name after the
                        // last '/': "/a/b/c.jpg" gives "c.jpg".
                        if ( curData.get ( i ).getFileType ( ).equals   (       /* local image type. */
                            "ALBUM"
                            ) )
                        {
                            if ( curData.get ( i ).getPath ( ) != null && curData.get ( i ).getPath ( ).equals ( curPath ) )
                            {
                                Bitmap bm = BitmapFactory.decodeFile ( curPath );

                                MsgBoxAttechFileData avo = new MsgBoxAttechFileData ( );
                                avo.setFileType  (       /* local image type. */
                                    "ALBUM"
                                    );

                                avo.setBitImg ( bm );
                                avo.setPath ( curPath );

                                String fileName = curPath.substring ( curPath.lastIndexOf ( "/" ) + 1, curPath.length ( ) );

                                avo.setDisplayName ( fileName );

                                curData.set ( i, avo );
                                break;
                            }
                        }
                    }
                    mMsgBoxView.notifyDataSetChanged ( );
                }
            }
        }
		
		new Handler ( Looper.getMainLooper ( ) ).postDelayed ( new Runnable ( )
		{
			@Override
			public void run ( )
			{
				isPopupWindowShowing ( NUM_FOOTER_VIEW_PICTURES );
			}
		}, 100 );
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		// Only the default handling runs.
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Adds the path and bitmap as a camera entry in the attachment list and refreshes the view; no
	 * file is written here.
	 */
	public void saveBitmapToFile ( Bitmap bm,String path )
	{
		mMsgBoxView.addCamera ( path, bm );
		
		mMsgBoxView.notifyDataSetChanged ( );
	}

	/**
	 * YES removes the attachment by file name, refreshes the list and shows it in the footer; NO
	 * only closes the dialog.
	 */
	public void dialogRemovePictures ( final String fileName )
	{
		String message = mContext.getResources ( ).getString ( R.string.newsfeed_detail_contents_del );
		AlertDialog.Builder ab = new AlertDialog.Builder ( mContext, AlertDialog.THEME_HOLO_LIGHT );
		ab.setMessage ( message );
		ab.setPositiveButton ( "YES", new DialogInterface.OnClickListener ( )
		{
			@Override
			public void onClick ( DialogInterface dialog, int which )
			{
				mMsgBoxView.removePictures ( fileName );
				mMsgBoxView.notifyDataSetChanged ( );
				isPopupWindowShowing ( NUM_FOOTER_VIEW_PICTURES );
			}
		} );
		ab.setNegativeButton ( "NO", new DialogInterface.OnClickListener ( )
		{
			@Override
			public void onClick ( DialogInterface dialog, int which )
			{
				dialog.cancel ( );
			}
		} );
		ab.show ( );
	}

	/**
	 * Each call registers a new listener, so the measuring happens on the next layout pass, once
	 * the views have their sizes.
	 */
	private void enableFooterView()
	{
		final LinearLayout footer = (LinearLayout) findViewById(R.id.linear_invite_picture);
		
		footer.getViewTreeObserver ( ).addOnGlobalLayoutListener (
			new ViewTreeObserver.OnGlobalLayoutListener ( )
			{
				@Override
				public void onGlobalLayout ( )
				{
					int deviceHeight = CDeviceInfo.getDeviceHeight(mAct);
					int status_bar_height = getStatusBarHeight();
					int title_bar_height = ComPreference.getInstance().getConfigInt("titlebar_height");
					int footer_height = footer.getHeight ( );
					// The middle area counts one title bar height, or two while the booking row is
					// visible.
					int middle_area_height = title_bar_height;
					
					if(middle_buton_booking_layout.getVisibility() == View.VISIBLE)
					{
					    middle_area_height = title_bar_height + title_bar_height;
					}
					
					// The listener is removed before the new height is set. Otherwise the layout
					// pass that setLayoutParams starts would run it again.
					footer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					
					// Example: device 2000, keyboard 800, title 100, middle 100, status 60, footer
					// 200 gives 2000 - 1285 = 715 px. With the booking row shown, the middle area
					// is 200 and the height is 615.
					int editeTextHeight = deviceHeight - (keyboardHeight + title_bar_height + middle_area_height + status_bar_height + footer_height + 25);

					ViewGroup.LayoutParams lp = content.getLayoutParams();
					lp.height = editeTextHeight;
					content.setLayoutParams(lp);
					// Setting a listener makes the field clickable; the listener itself does
					// nothing.
					content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					
					/* 특수문자 필터링 */
					if (mContext.getResources ( ).getString ( R.string.keyboard_special_character ).equals("YES"))
					{
						// The filter is applied only when the resource keyboard_special_character
						// equals "YES".
						setStringFilter ( );
					}
					
				}
				
			});
	}
	
	/**
	 * <pre>
	 * 특수문자 입력필터 적용
	 */
	private void setStringFilter ( )
	{
		InputFilter[] fs = new InputFilter[1];
		fs[0] = new StringFilter( mContext ).allowAlphanumericHangul;
		// setFilters replaces every filter on the field, so this single filter is the only one
		// left on it.
		content.setFilters ( fs );
	}

    /**
     * Assigned in enablePopUpView. enableFooterView reads its visibility when sizing the text
     * field.
     */
    protected LinearLayout middle_buton_booking_layout;
	
	@Override
	protected void onResume ( )
	{
		// Only the base class handling runs.
		super.onResume ( );
	}
}
