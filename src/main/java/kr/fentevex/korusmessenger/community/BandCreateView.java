/*
 * Drives the community-creation screen: it binds the activity's title and intro fields, the
 * public/private radio images and the cover preview. It also keeps the chosen cover bitmap and the
 * open flag, which the activity reads back through the getters. The constructor must run initRes
 * first, which finds the views and, through makeViewPager, loads the cover list and attaches a
 * pager whose item taps come back through mListener. Both the constructor and a pager tap pick a
 * cover item, turn its drawable resource into a bitmap and pass it to setCoverImage, so mCoverImg
 * matches the preview. A tap on the preview itself is only forwarded to the activity's event
 * object.
 */
package kr.fentevex.korusmessenger.community;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.util.ArrayList;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.BandCoverImages;
import kr.fentevex.korusmessenger.emoticon.EomoticonPatternVo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringFilter;

/******************************************************************************************************************************************
 * 클래스명		:	BandCreateView
 * 설명			:	띠 생성
 ******************************************************************************************************************************************/
public class BandCreateView implements View.OnClickListener {
	
	Context mContext;
	Activity mAct;
	
	/**
	 * Receiver for taps on the cover preview; onClick passes them on to its onCoverImgaeClick
	 * method.
	 */
	BandCreateActivity.BandCreateEvent mEvent;
	
	// 커뮤니티명
	EditText edit_band_title;
	// 커뮤니티 소개 메시지
	EditText edit_band_msg;
	// 커뮤니티명 / 소개 메시지 글자수 표시
	TextView txt_band_title_counter,txt_band_msg_counter;
	// 공개
	ImageView icon_chk_open;
	// 비공개
	ImageView icon_chk_open_no;
	
	// 이미지 선택
	public ImageView img_select_cover;
	
	// 커버 이미지 목록 Pager
	ViewPager pager;
	/**
	 * Passed to ViewPager.setOffscreenPageLimit, so two cover pages on each side of the visible
	 * one stay built.
	 */
	protected final int offscreenPageLimit = 2;
	
	// 커버 이미지 목록
	ArrayList<EomoticonPatternVo> mCoverItems;

	/**
	 * Cover item currently shown; getBandCoverDrawable reads its icon resource, and a null here
	 * makes that method return null.
	 */
	EomoticonPatternVo mCurrentVo;
	
	/**
	 * Backs getOpenType: true gives "Y" and false gives "N"; only the two setCheckedDrawable
	 * methods change it.
	 */
	boolean mIsChkOpen;
	
	/**
	 * Last bitmap passed to setCoverImage or produced by getBandCoverDrawable; getBandCoverImg
	 * returns it.
	 */
	Bitmap mCoverImg;

	/************************************************************************************************************************************
	 * 함 수 명	:	KeyClickListener, Interface
	 * 설    명	:	커버 이미지 Pager Item Clicked Listener
	 ***********************************************************************************************************************************/
	public interface KeyClickListener {
		/**
		 * Receives the tapped cover's position as text, counted from 1.
		 */
		void keyClickedIndex(final String nIndex);
	}
	
	KeyClickListener mListener = new KeyClickListener() {
		@Override
		public void keyClickedIndex(final String nIndex) {

			int idx = CommonUtils.isNumber(nIndex) ? Integer.parseInt(nIndex) : 0;

			// The position is 1-based: "3" selects mCoverItems.get(2), and that item's bitmap then
			// replaces the preview.
			mCurrentVo = mCoverItems.get(idx - 1);
			setCoverImage(BandCreateView.this.getBandCoverDrawable());
		}
	};
	
	/************************************************************************************************************************************
	 * 함 수 명	:	BandCreateView
	 * 설    명	:	생성자
	 * @param act		: Activity
	 * ***********************************************************************************************************************************/
	public BandCreateView(Activity act, Context context, BandCreateActivity.BandCreateEvent event) {
		
		mContext = context;
		mAct = act;
		mEvent = event;
		mCurrentVo = null;
		mCoverImg = null;
		
		/* 리소스 초기화 */
		initRes();

		// Needs initRes to have run, since makeViewPager fills mCoverItems there; the first loaded
		// cover is the default, so the list must hold at least one item.
		mCurrentVo = mCoverItems.get(0);
		setCoverImage(this.getBandCoverDrawable());
		
		// A new community starts private: the flag is false and the "no" radio image is drawn as
		// selected.
		mIsChkOpen = false;
		setCheckedDrawableOff();
	}
	
	public String getOpenType() {
		
		return mIsChkOpen ? "Y":"N";
	}

	public String getBandName(){

		return edit_band_title.getText().toString();
	}

	public void setBandName(String BandName){

		edit_band_title.setText(BandName);
	}

	public String getBandComment(){

		return edit_band_msg.getText().toString();
	}

	public void setBandComment(String BandComment){

		edit_band_msg.setText(BandComment);
	}
	
	public Bitmap getBandCoverImg() {
		
		return mCoverImg;
	}

	/**
	 * Besides returning the bitmap, this also stores it in mCoverImg. The cast requires the item's
	 * icon resource to be a bitmap drawable, not a vector or shape.
	 */
	public Bitmap getBandCoverDrawable(){

		if(mCurrentVo != null){
			int nIconId = mCurrentVo.getnIconId();
			mCoverImg =  ((BitmapDrawable) ContextCompat.getDrawable(mContext,nIconId)).getBitmap();

			return mCoverImg;
		}

		return null;
	}
	
	/************************************************************************************************************************************
	 * 함 수 명	:	initRes
	 * 설    명	:	인스턴스 변수 초기화
	 ***********************************************************************************************************************************/
	public void initRes() {
		
		edit_band_title = (EditText) mAct.findViewById(R.id.edit_band_title);
		txt_band_title_counter = (TextView) mAct.findViewById(R.id.txt_band_title_counter);
		txt_band_msg_counter = (TextView) mAct.findViewById(R.id.txt_band_msg_counter);
		edit_band_msg = (EditText) mAct.findViewById(R.id.edit_band_msg);

		edit_band_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				CLog.d("TONE", "Count = " + count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The count is recomputed after every edit, so 12 characters shows "12/40"; the
				// /40 is display text only, and this watcher sets no limit.
				int length = edit_band_title.getText().toString().length();
				txt_band_title_counter.setText(String.valueOf(length)+"/40");
			}
		});

		edit_band_msg.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				CLog.d("TONE", "Count = " + count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = edit_band_msg.getText().toString().length();
				// Same counter as the title but against 60: 25 characters shows "25/60".
				txt_band_msg_counter.setText(String.valueOf(length)+"/60");
			}
		});
		// Private IME option string that asks the keyboard to open in Korean mode; only input
		// methods that read this option act on it.
		edit_band_title.setPrivateImeOptions("defaultInputmode=korean; ");
		edit_band_msg.setPrivateImeOptions("defaultInputmode=korean; ");
		
		/****************************************************************************************************************************
		 * case			: R.id.icon_chk_open
		 * description 	: 공개 선택
		 ***************************************************************************************************************************/
		icon_chk_open = (ImageView) mAct.findViewById(R.id.icon_chk_open);
		icon_chk_open.setOnClickListener(this);
		
		/****************************************************************************************************************************
		 * case			: R.id.icon_chk_open_no
		 * description 	: 비공개 선택
		 ***************************************************************************************************************************/
		icon_chk_open_no = (ImageView) mAct.findViewById(R.id.icon_chk_open_no);
		icon_chk_open_no.setOnClickListener(this);

		/****************************************************************************************************************************
		 * case			: R.id.img_select_cover
		 * description 	: 커버 이미지 선택
		 ***************************************************************************************************************************/
		img_select_cover = (ImageView) mAct.findViewById(R.id.img_select_cover);
		img_select_cover.setOnClickListener(this);
		
		// Must come after the views above are found; it also fills mCoverItems, which the
		// constructor reads right after initRes returns.
		makeViewPager();


		// The filter is switched on only when this string resource is exactly "YES".
		if(mContext.getResources().getString(R.string.keyboard_special_character).equals("YES")){
			setStringFilter();
		}
	}



	private void setStringFilter(){

		InputFilter[] filters = new InputFilter[1];
		filters[0] = new StringFilter(mContext).allowAlphanumericHangul;

		// setFilters replaces each field's whole filter array with this single filter, so any
		// filter set on these fields earlier, such as a length limit from the layout, no longer
		// applies.
		edit_band_title.setFilters(filters);
		edit_band_msg.setFilters(filters);
	}
	
	/************************************************************************************************************************************
	 * 함 수 명	:	makeViewPager
	 * 설    명	:	커버 이미지 pager
	 ***********************************************************************************************************************************/
	public void makeViewPager() {

		BandCoverImages cover = new BandCoverImages();
		mCoverItems = cover.loadBandCoverImages();

		pager = (ViewPager) mAct.findViewById(R.id.band_cover_pager);
		// 한 페이지에서 left, right를 포함한 페이지 묶음
		pager.setOffscreenPageLimit(offscreenPageLimit);

		// The adapter gets mListener, so a tap on a page item comes back through keyClickedIndex
		// and updates the preview.
		BandCoverPager myPagerAdapter = new BandCoverPager(mAct, mCoverItems, mListener);
		pager.setAdapter(myPagerAdapter);
	}
	
	/********************************************************************
	 * 	raw 리소스 이미지를 View 배경으로 설정
	 ********************************************************************/
	public void backImg(Context cont, View v, int res){

		// Opens the raw stream of the given resource id and wraps it in a BitmapDrawable that
		// becomes the view's background; the radio images are redrawn this way.
		InputStream iss = cont.getApplicationContext().getResources().openRawResource(res);
		Drawable d = new BitmapDrawable(iss);
		v.setBackgroundDrawable(d);
	}
	
	/**
	 * Public, so the preview and mCoverImg can be given any bitmap, not only a cover item;
	 * getBandCoverImg then returns that bitmap.
	 */
	public void setCoverImage(Bitmap aBitmap){
		
		mCoverImg = aBitmap;
		img_select_cover.setImageBitmap(mCoverImg);

	}

	public ImageView coverImageID(){
		return img_select_cover;
	}
	/************************************************************************************************************************************
	 * 함 수 명		:	onClick
	 * 설    명		:	버튼 Listener
	 ***********************************************************************************************************************************/
	@Override
	public void onClick(View v) {
		
		// Views are matched by identity against the three registered in initRes; any other view
		// does nothing.
		if ( v == icon_chk_open ) {
			
			setCheckedDrawableOn();
		}
		else if ( v == icon_chk_open_no ) {
			
			setCheckedDrawableOff();
		}
		else if ( v == img_select_cover ) {
			
			mEvent.onCoverImgaeClick();
		}
	}
	
	/**
	 * Selects "open": the open icon gets the highlighted radio image and the other icon the plain
	 * one, and getOpenType then returns "Y".
	 */
	public void setCheckedDrawableOn() {
		
		mIsChkOpen = true;
		backImg(mContext, icon_chk_open, R.drawable.community_make_radio_over);
		backImg(mContext, icon_chk_open_no, R.drawable.community_make_radio);
	}
	
	/**
	 * Mirror of setCheckedDrawableOn: selects private, so getOpenType returns "N".
	 */
	public void setCheckedDrawableOff() {

		mIsChkOpen = false;
		backImg(mContext, icon_chk_open, R.drawable.community_make_radio);
		backImg(mContext, icon_chk_open_no, R.drawable.community_make_radio_over);
		
	}
}
