/*
 * Binds the write screen's attachment toolbar to views already present in the host activity's
 * layout and routes most button clicks to one listener supplied by the caller. The constructor
 * looks up each view by id and hides the attachment title row and the booking button. Later calls
 * swap icons based on attachment counts, set the public-scope label and switch which buttons show
 * for a given screen mode. The activity's content view must already contain every id, because
 * intRes calls methods on the lookup results straight away.
 */
package kr.fentevex.korusmessenger.community.tab.write;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kr.fentevex.korusmessenger.R;

public class BandBoardWriteActivityMiddleButton {
	
	/**
	 * A Button, unlike the other controls, because its label text is changed by
	 * setPublicButtonText.
	 */
	protected Button mBtnPublicGubun;	
	
	protected LinearLayout middleButtonLayout;
	protected LinearLayout mBtnEmoticon;
	protected LinearLayout mBtnPhoto;	
	protected LinearLayout mBtnMovie;
	protected LinearLayout mBtnFile;
	protected LinearLayout mBtnMap;
	protected LinearLayout mBtnAudio;
	
	/**
	 * Both of these are hidden in intRes, and nothing in this class shows them again.
	 */
	protected LinearLayout btn_bookingMessage;
	protected LinearLayout linear_tuc_msgbox_attech_files_title;
	
	protected ImageView   image_photo;
	protected ImageView   image_movie;
	protected ImageView   image_file;
	protected ImageView   image_map;
	protected ImageView   image_audio;
	
	protected TextView text_slide_map;
	protected TextView text_slide_audio;
	protected TextView text_slide_public_gubun;
	
	protected Activity  mAct;
	protected Context  mContext;	
	/**
	 * One shared listener for the emoticon, photo, movie, file, map, public and audio controls, so
	 * the caller tells clicks apart by view id.
	 */
	protected View.OnClickListener mOnClick;
	
	public BandBoardWriteActivityMiddleButton(Activity act, Context con, View.OnClickListener onClick) {
		
		mContext = con;
		mAct = act;
		mOnClick = onClick;
		intRes();
	}
	
	private void intRes() {
		// Looked up and stored but not otherwise used in this class.
		middleButtonLayout = (LinearLayout) mAct.findViewById(R.id.middle_layout);
				
		linear_tuc_msgbox_attech_files_title = (LinearLayout) mAct.findViewById(R.id.linear_tuc_msgbox_attech_files_title);
		// Hidden at construction, so screens using this toolbar start without the attachment title
		// row.
		linear_tuc_msgbox_attech_files_title.setVisibility(View.GONE);
		
		mBtnEmoticon = (LinearLayout)mAct.findViewById(R.id.btn_emoticon);
		mBtnEmoticon.setOnClickListener(mOnClick);
		
		mBtnPhoto = (LinearLayout)mAct.findViewById(R.id.btn_photo);		
		mBtnPhoto.setOnClickListener(mOnClick);
		
		image_photo  = (ImageView) mAct.findViewById(R.id.image_photo);
		
		mBtnMovie = (LinearLayout)mAct.findViewById(R.id.btn_movie);
		mBtnMovie.setOnClickListener(mOnClick);
		
		image_movie  = (ImageView) mAct.findViewById(R.id.image_movie);
		
		mBtnFile = (LinearLayout)mAct.findViewById(R.id.btn_file);
		mBtnFile.setOnClickListener(mOnClick);
		
		image_file  = (ImageView) mAct.findViewById(R.id.image_file);
		
		mBtnMap = (LinearLayout)mAct.findViewById(R.id.btn_map);
		mBtnMap.setOnClickListener(mOnClick);
		
		image_map  = (ImageView) mAct.findViewById(R.id.image_map);
		
		// Gets the shared listener like the layout buttons, even when a screen later hides it.
		mBtnPublicGubun = (Button)mAct.findViewById(R.id.btn_public_gubun);
		mBtnPublicGubun.setOnClickListener(mOnClick);
		
		mBtnAudio = (LinearLayout)mAct.findViewById(R.id.btn_audio);
		mBtnAudio.setOnClickListener(mOnClick);
		
		image_audio  = (ImageView) mAct.findViewById(R.id.image_audio);
		
		btn_bookingMessage = (LinearLayout)mAct.findViewById(R.id.btn_bookingMessage);
		btn_bookingMessage.setVisibility(View.GONE);

		text_slide_map  = (TextView) mAct.findViewById(R.id.text_slide_map);
		text_slide_audio  = (TextView) mAct.findViewById(R.id.text_slide_audio);
		text_slide_public_gubun  = (TextView) mAct.findViewById(R.id.text_slide_public_gubun);
	}
	
	/**
	 * Matches search without regard to case; an unknown key changes nothing, and any exception is
	 * swallowed so the icon simply stays as it was.
	 */
	public void displayMiddleButton(String search, int count) {
		
		try {
			
			if("ALBUM".equalsIgnoreCase(search)) {
				Drawable drawable = null;
				// The album uses a threshold of 5 while the others use 0. Example: count 6 picks
				// the plain picture selector and count 3 picks the _over one.
				if(count > 5)						
					drawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_picture);										
				else						
					drawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_picture_over);									
				
				image_photo.setImageDrawable(drawable);	
				
			} else if("MOVIES".equalsIgnoreCase(search)) {					
				Drawable drawable = null;
				// Example: ("MOVIES", 0) sets the _over selector and ("movies", 2) sets the plain
				// one.
				if(count > 0)
					drawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_movie);
				else
					drawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_movie_over);
				
				image_movie.setImageDrawable(drawable);
							
			} else if("FILES".equalsIgnoreCase(search)) {
				Drawable drawable = null;
				if(count > 0)
					drawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_file);
				else
					drawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_file_over);
				
				image_file.setImageDrawable(drawable);	
							
			} else if("MAP".equalsIgnoreCase(search)) {
				Drawable drawable = null;
				if(count > 0)
					drawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_map);
				else
					drawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_map_over);
				
				image_map.setImageDrawable(drawable);	
				
			} else if("AUDIO".equalsIgnoreCase(search)) {
				Drawable drawable = null;
				if(count > 0)
					drawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_audio);
				else
					drawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_audio_over);
				
				image_audio.setImageDrawable(drawable);	
				
			}
			
		} catch(Exception e) {
		}
		
	}

	public void setPublicButtonText(String strOpenLimit){
		
		// Relies on the array having at least three entries for codes A, B and C.
		String [] arrNewsFeedOpenLimit = mContext.getResources().getStringArray(R.array.newsfeed_openlimit);		
		String btnPublicGubunString = "";

		// Codes map A to 0, B to 1 and C to 2. Any other value, including null, falls back to
		// entry 0.
		if("A".equalsIgnoreCase(strOpenLimit)) 
			btnPublicGubunString = arrNewsFeedOpenLimit[0];		
		else if("B".equalsIgnoreCase(strOpenLimit)) 
			btnPublicGubunString = arrNewsFeedOpenLimit[1];
		else if("C".equalsIgnoreCase(strOpenLimit)) 
			btnPublicGubunString = arrNewsFeedOpenLimit[2];
		else
			btnPublicGubunString = arrNewsFeedOpenLimit[0];
		
		mBtnPublicGubun.setText(btnPublicGubunString);
	}

	/**
	 * Changes only these six controls, so audio and the slide labels keep their earlier state.
	 */
	public void setOnlyEmoticonButtonVisivle() {
		mBtnEmoticon.setVisibility(View.VISIBLE);
		mBtnPhoto.setVisibility(View.GONE);
		mBtnMovie.setVisibility(View.GONE);
		mBtnFile.setVisibility(View.GONE);
		mBtnMap.setVisibility(View.GONE);
		mBtnPublicGubun.setVisibility(View.GONE);
	}

	/**
	 * Hides map and public scope together with their text labels, and shows audio with its label.
	 */
	public void setMsgBoxButtonVisible() {
		mBtnEmoticon.setVisibility(View.VISIBLE);
		mBtnPhoto.setVisibility(View.VISIBLE);
		mBtnMovie.setVisibility(View.VISIBLE);
		mBtnFile.setVisibility(View.VISIBLE);
		mBtnMap.setVisibility(View.GONE);
		text_slide_map.setVisibility(View.GONE);
		mBtnAudio.setVisibility(View.VISIBLE);
		text_slide_audio.setVisibility(View.VISIBLE);
		mBtnPublicGubun.setVisibility(View.GONE);
		text_slide_public_gubun.setVisibility(View.GONE);
	}

	public LinearLayout getmBtnEmoticon() {
		return mBtnEmoticon;
	}
	
	public LinearLayout getmBtnPhoto() {
		return mBtnPhoto;
	}
	
	public Button getmBtnPublicGubun() {
		return mBtnPublicGubun;
	}

	public void setPublicButtonVisible() {

	}

	public LinearLayout getmBtnMovie() {
		return mBtnMovie;
	}

	public LinearLayout getmBtnFile() {
		return mBtnFile;
	}

	public LinearLayout getmBtnMap() {
		return mBtnMap;
	}
	
	public LinearLayout getmBtnAudio() {
		return mBtnAudio;
	}
}
