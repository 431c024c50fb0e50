/*
 * Binds the feed-write screen's attachment and visibility buttons to one shared click listener,
 * and changes their icons and labels as the selection changes. The boolean string resource
 * slide_menu_use picks one of two layouts. The constructor calls intRes, which looks up only the
 * chosen set, either the slide set or the bottom set, and leaves the other set's fields null. Most
 * later methods re-read the flag to decide which set to touch. In slide mode one shared container
 * holds either a horizontal image picker or an audio recorder, and horrisontalSelect forwards the
 * result through the FeedWriteEvent.
 */
package kr.fentevex.korusmessenger.newsfeed.write;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.audio.AudioView;
import kr.fentevex.korusmessenger.thumnail.HorizontalImageView;

/**
 * Holds view references only. The Activity must already have inflated a layout that contains every
 * id looked up in intRes, or the setVisibility and setOnClickListener calls that follow each
 * lookup throw.
 */
public class FeedWriteActivityMiddleButton {
    protected Context mContext;
    protected Activity mAct;
	protected View.OnClickListener mOnClick;
    /**
     * Set only by the four-argument constructor. With the three-argument constructor it stays
     * null, yet horrisontalSelect hands both its image and audio results to it.
     */
    FeedWriteActivity.FeedWriteEvent mEvent;


    /**
     * linear_tuc_msgbox_attech_files_title is hidden in both modes. The two category layouts are
     * toggled opposite to each other by slide_menu_use.
     */
    protected LinearLayout linear_tuc_msgbox_attech_files_title,layout_none_slide_category,layout_slide_category;

    protected LinearLayout middleButtonLayout;
    //하위 버튼 들
    protected LinearLayout mBtnEmoticon;
    /**
     * The mBtn* fields form the bottom set. intRes fills them only when slide_menu_use is not
     * true.
     */
    protected LinearLayout mBtnPhoto;
    protected LinearLayout mBtnMovie;
    protected LinearLayout mBtnFile;
    protected LinearLayout mBtnMap;
    protected LinearLayout mBtnAudio;
    protected LinearLayout mBtnbookingMessage;

    //하위 이미지
    protected ImageView image_photo, image_movie, image_file, image_map,image_audio;

    // 사진 첨부 뷰들
    protected LinearLayout  layout_slide_back_image,layout_slide_image_full_search,layout_slide_image_send;
    protected LinearLayout layout_slide_horizontal_backview,layout_slide_horizontal_bodyview,layout_slide_horizontal_view,layout_emoticon_category;
    /**
     * Non-null means the image picker is the active panel. horrisontalSelect relies on this: when
     * it is null, it takes the audio branch.
     */
    public HorizontalImageView mHorizontalImageView;

    //    전체공개버튼변경 부분 추가버튼
    protected LinearLayout btn_slide_emoticon,btn_slide_picture,btn_slide_video,btn_slide_camera,btn_slide_file,btn_slide_map,btn_slide_audio,btn_slide_bookingMessage,layout_view_attechfile;
    /**
     * Slide-mode counterpart of mBtnPublicGubun. getmBtnPublicGubun and setPublicButtonText choose
     * between the two by the flag.
     */
    protected Button btn_slide_public_gubun;
    protected Button mBtnPublicGubun;
    protected TextView text_slide_public_gubun;

    protected ImageView image_slide_picture, image_slide_video, image_slide_file, image_slide_map,image_slide_audio;

    public AudioView mAudioView;
    /**
     * Inflated sub views kept so that a repeated show can re-attach the same view without
     * inflating it again. They are replaced only when the matching controller field is null.
     */
    private View mHorizontalSubView, mAudioSubView;

    /**
     * Leaves mEvent null, so horrisontalSelect cannot be used with this constructor.
     */
    public FeedWriteActivityMiddleButton(Activity act, Context context, View.OnClickListener onClick)
    {
        mContext = context;
        mAct = act;
        mOnClick = onClick;

        intRes();
    }

    /**
     * Stores the event before intRes runs, although intRes does not use it.
     */
    public FeedWriteActivityMiddleButton(Activity act, Context context, View.OnClickListener onClick, FeedWriteActivity.FeedWriteEvent event)
    {
        mContext = context;
        mAct = act;
        mOnClick = onClick;
        mEvent = event;
        intRes();
    }

    /**
     * Boolean.parseBoolean yields true only for the string "true" in any letter case. Any other
     * resource value, including a blank one, selects the bottom layout.
     */
    private void intRes(){

        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use)))
        {
            // Fetched identically in both branches.
            middleButtonLayout      =  mAct.findViewById(R.id.middle_slide_layout);
            //기존 하단 공개 설정 layout 숨기기 위한 코드
            linear_tuc_msgbox_attech_files_title    = (LinearLayout) mAct.findViewById(R.id.linear_tuc_msgbox_attech_files_title);

            // Hidden in both branches, so neither layout shows the older public-setting row.
            linear_tuc_msgbox_attech_files_title.setVisibility(View.GONE);

            layout_slide_category = mAct.findViewById(R.id.layout_slide_category);
            layout_slide_category.setVisibility(View.VISIBLE);
            layout_none_slide_category = mAct.findViewById(R.id.layout_none_slide_category);
            layout_none_slide_category.setVisibility(View.GONE);

            layout_slide_horizontal_backview = mAct.findViewById(R.id.layout_slide_horizontal_backview);
            layout_slide_horizontal_bodyview = mAct.findViewById(R.id.layout_slide_horizontal_bodyview);
            layout_slide_horizontal_view = mAct.findViewById(R.id.layout_slide_horizontal_view);

            // 좌측 버튼 들
            layout_slide_image_full_search    = (LinearLayout) mAct.findViewById(R.id.layout_slide_image_full_search);
            // Every button in both sets shares mOnClick, so the listener must tell the buttons
            // apart by the View it receives.
            layout_slide_image_full_search.setOnClickListener(mOnClick);
            layout_emoticon_category =  mAct.findViewById(R.id.layout_emoticon_category);
            layout_emoticon_category.setOnClickListener(mOnClick);

            layout_slide_back_image = (LinearLayout) mAct.findViewById(R.id.layout_slide_back_image);
            layout_slide_back_image.setOnClickListener(mOnClick);
            layout_slide_image_send = (LinearLayout) mAct.findViewById(R.id.layout_slide_image_send);
            layout_slide_image_send.setOnClickListener(mOnClick);

            layout_emoticon_category =  mAct.findViewById(R.id.layout_emoticon_category);

            btn_slide_emoticon              = (LinearLayout) mAct.findViewById(R.id.btn_slide_emoticon);
            btn_slide_emoticon.setOnClickListener(mOnClick);
            btn_slide_picture               = (LinearLayout) mAct.findViewById(R.id.btn_slide_picture);
            btn_slide_picture.setOnClickListener(mOnClick);
            btn_slide_video                 = (LinearLayout) mAct.findViewById(R.id.btn_slide_video);
            btn_slide_video.setOnClickListener(mOnClick);
            btn_slide_camera                = (LinearLayout) mAct.findViewById(R.id.btn_slide_camera);
            btn_slide_camera.setOnClickListener(mOnClick);
            btn_slide_file                  = (LinearLayout) mAct.findViewById(R.id.btn_slide_file);
            btn_slide_file.setOnClickListener(mOnClick);
            btn_slide_map                   = (LinearLayout) mAct.findViewById(R.id.btn_slide_map);
            btn_slide_map.setOnClickListener(mOnClick);

            // 전체공개 변경
            btn_slide_public_gubun          = (Button) mAct.findViewById(R.id.btn_slide_public_gubun);
            btn_slide_public_gubun.setOnClickListener(mOnClick);
            btn_slide_audio                   = (LinearLayout) mAct.findViewById(R.id.btn_slide_audio);
            btn_slide_audio.setOnClickListener(mOnClick);
            btn_slide_bookingMessage          = (LinearLayout) mAct.findViewById(R.id.btn_slide_bookingMessage);
            btn_slide_bookingMessage.setOnClickListener(mOnClick);

            layout_view_attechfile          = (LinearLayout) mAct.findViewById(R.id.layout_view_attechfile);
            layout_view_attechfile.setOnClickListener(mOnClick);

            image_slide_picture             = mAct.findViewById(R.id.image_slide_picture);
            image_slide_video               = mAct.findViewById(R.id.image_slide_video);
            image_slide_file                = mAct.findViewById(R.id.image_slide_file);
            image_slide_map                 = (ImageView) mAct.findViewById(R.id.image_slide_map);
            image_slide_audio               = mAct.findViewById(R.id.image_slide_audio);


            // 사용 여부 처리
            btn_slide_map.setVisibility(View.VISIBLE);
            btn_slide_public_gubun.setVisibility(View.GONE);
            btn_slide_audio.setVisibility(View.GONE);
            btn_slide_bookingMessage.setVisibility(View.GONE);

        }else
        {
            middleButtonLayout      =  mAct.findViewById(R.id.middle_slide_layout);

            //기존 하단 공개 설정 layout 숨기기 위한 코드
            linear_tuc_msgbox_attech_files_title    = (LinearLayout) mAct.findViewById(R.id.linear_tuc_msgbox_attech_files_title);

            linear_tuc_msgbox_attech_files_title.setVisibility(View.GONE);

            layout_slide_category = mAct.findViewById(R.id.layout_slide_category);
            layout_slide_category.setVisibility(View.GONE);
            layout_none_slide_category = mAct.findViewById(R.id.layout_none_slide_category);
            layout_none_slide_category.setVisibility(View.VISIBLE);
            // 하단 버튼 들
            mBtnEmoticon        = (LinearLayout) mAct.findViewById(R.id.btn_emoticon);
            mBtnEmoticon.setOnClickListener(mOnClick);
            mBtnPhoto           = (LinearLayout) mAct.findViewById(R.id.btn_photo);
            mBtnPhoto.setOnClickListener(mOnClick);
            mBtnMovie           = (LinearLayout) mAct.findViewById(R.id.btn_movie);
            mBtnMovie.setOnClickListener(mOnClick);
            mBtnFile            = (LinearLayout) mAct.findViewById(R.id.btn_file);
            mBtnFile.setOnClickListener(mOnClick);
            mBtnMap             = (LinearLayout) mAct.findViewById(R.id.btn_map);
            mBtnMap.setOnClickListener(mOnClick);
            mBtnPublicGubun     =  (Button) mAct.findViewById(R.id.btn_public_gubun);
            mBtnPublicGubun.setOnClickListener(mOnClick);
            mBtnAudio           = (LinearLayout) mAct.findViewById(R.id.btn_audio);
            mBtnAudio.setOnClickListener(mOnClick);
            mBtnbookingMessage          = (LinearLayout) mAct.findViewById(R.id.btn_bookingMessage);
            mBtnbookingMessage.setOnClickListener(mOnClick);

            // Looked up in both modes, so getmLayout_view_attechfile returns a view whichever
            // layout is active.
            layout_view_attechfile          = (LinearLayout) mAct.findViewById(R.id.layout_view_attechfile);
            layout_view_attechfile.setOnClickListener(mOnClick);

            image_photo         = (ImageView) mAct.findViewById(R.id.image_photo);
            image_movie         = (ImageView) mAct.findViewById(R.id.image_movie);
            image_file          = (ImageView) mAct.findViewById(R.id.image_file);
            image_map           = (ImageView) mAct.findViewById(R.id.image_map);
            image_audio         = (ImageView) mAct.findViewById(R.id.image_audio);


            // 음성 메시지, 예약 메시지, 공개 설정 버튼 숨김 처리
            mBtnAudio.setVisibility(View.GONE);
            mBtnbookingMessage.setVisibility(View.GONE);

            mBtnPublicGubun.setVisibility(View.GONE);
        }

    }

    /**
     * 하단 버튼에 선택 여부에 따라 하단 버튼에 이미지 변경 함수
     *
     * @param sCategory "ALBUM" : 앨범 , "MOVIES" : 동영상 , "FILES" : 파일 , "MAP" : 지도 , "AUDIO" : 음성
     * @param selectcount 선택된 개수
     */
    public void displayMiddleButton(String sCategory, int selectcount) {
        // Chooses a drawable from the category and count, then writes it to the slide or bottom
        // image view by the flag. ALBUM switches at more than 5: a count of 3 gives picture_over
        // and 6 gives picture. MOVIES, MAP and AUDIO switch at more than 0 and give the plain
        // selector when the count is positive; MOVIES with 1 gives movie and with 0 gives
        // movie_over. FILES gives chat_file_over when the count is positive. An unknown or null
        // category changes nothing.
        Drawable btnImage;

        if ("ALBUM".equalsIgnoreCase(sCategory)) {         //ALBUM
            if(selectcount > 5) {
                btnImage = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_picture);
            } else {
                btnImage = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_picture_over);
            }
            if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))) {
                image_slide_picture.setImageDrawable(btnImage);
            } else {
                image_photo.setImageDrawable(btnImage);
            }
        } else if ("MOVIES".equalsIgnoreCase(sCategory)) {



            if(selectcount > 0) {
                btnImage = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_movie);
            } else {
                btnImage = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_movie_over);
            }

            if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))) {
                image_slide_video.setImageDrawable(btnImage);
            } else {
                image_movie.setImageDrawable(btnImage);
            }

        } else if ("FILES".equalsIgnoreCase(sCategory)) {
            if(selectcount > 0) {
                btnImage = ContextCompat.getDrawable(mContext, R.drawable.selector_chat_file_over);
            } else {
                btnImage = ContextCompat.getDrawable(mContext, R.drawable.selector_chat_file);
            }

            if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))) {
                image_slide_file.setImageDrawable(btnImage);
            } else {
                image_file.setImageDrawable(btnImage);
            }
        } else if ("MAP".equalsIgnoreCase(sCategory)) {
            if(selectcount > 0) {
                btnImage = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_map);
            } else {
                btnImage = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_map_over);
            }

            if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))) {
                image_slide_map.setImageDrawable(btnImage);
            } else {
                image_map.setImageDrawable(btnImage);
            }
        } else if ("AUDIO".equalsIgnoreCase(sCategory)) {
            if(selectcount > 0) {
                btnImage = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_audio);
            } else {
                btnImage = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_audio_over);
            }

            if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))) {
                image_slide_audio.setImageDrawable(btnImage);
            } else {
                image_audio.setImageDrawable(btnImage);
            }
        }

    }

    /**
     * 피드  공개 설정 이벤트 설정이 들어오면 버튼에 텍스트를 바꾸어 줌
     * @param opinType 공개 설정 값 "A", "B", "C" (그 외는 "A"와 같음)
     */
    public void setPublicButtonText(String opinType){
        // The array needs at least three entries, since index 2 is read for "C".
        String[] newsfeed_openlimit = mContext.getResources().getStringArray(R.array.newsfeed_openlimit);
        String sopenlimit = "";
        // Case-insensitive match. "b" picks index 1. A null or unknown opinType falls to the else
        // branch and shows entry 0, the same as "A".
        if("A".equalsIgnoreCase(opinType)){
            sopenlimit = newsfeed_openlimit[0];
        }else if("B".equalsIgnoreCase(opinType)){
            sopenlimit = newsfeed_openlimit[1];
        }else if("C".equalsIgnoreCase(opinType)){
            sopenlimit = newsfeed_openlimit[2];
        }else{
            sopenlimit = newsfeed_openlimit[0];
        }

        // Writes the label only to the public button of the active layout. The other button is
        // null in that mode.
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use)))
        {
            btn_slide_public_gubun.setText(sopenlimit);
        }else
        {
            mBtnPublicGubun.setText(sopenlimit);
        }


    }

    /**
     * Uses only bottom-set fields, which intRes fills only when slide_menu_use is not true. It
     * leaves the audio and booking buttons as they are.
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
     * Sets the buttons of the active layout only.
     */
    public void setMsgBoxButtonVisible(){
        // Slide mode only hides map and public setting. Bottom mode shows emoticon, photo, movie,
        // file and audio, and hides map and public setting. Neither branch touches the
        // booking-message button.
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use)))
        {
            btn_slide_map.setVisibility(View.GONE);
            btn_slide_public_gubun.setVisibility(View.GONE);
        }else
        {
            mBtnEmoticon.setVisibility(View.VISIBLE);
            mBtnPhoto.setVisibility(View.VISIBLE);
            mBtnMovie.setVisibility(View.VISIBLE);
            mBtnFile.setVisibility(View.VISIBLE);
            mBtnMap.setVisibility(View.GONE);
            mBtnAudio.setVisibility(View.VISIBLE);
            mBtnPublicGubun.setVisibility(View.GONE);
        }


    }

    public void setPublicButtonVisible(boolean visivle) {
    }

    /**
     * Returns the emoticon button of the active set. The flag is re-read on every call.
     */
    public LinearLayout getmBtnEmoticon() {
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use)))
        {
            return btn_slide_emoticon;
        }else {
            return mBtnEmoticon;
        }

    }

    /**
     * Always returns the bottom-set field, even in slide mode. The slide counterpart is
     * getmBtnSlidePicture.
     */
    public LinearLayout getmBtnPhoto() {
        return mBtnPhoto;
    }

    public Button getmBtnPublicGubun() {
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use)))
        {
            return btn_slide_public_gubun;
        }else {
            return mBtnPublicGubun;
        }
    }

    /**
     * Bottom-set field regardless of the flag. The slide counterpart is getmBtnSlideVideo.
     */
    public LinearLayout getmBtnMovie() {
        return mBtnMovie;
    }

    public LinearLayout getmBtnFile() {
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use)))
        {
            return btn_slide_file;
        }else {
            return mBtnFile;
        }
    }

    public LinearLayout getmBtnMap() {
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use)))
        {
            return btn_slide_map;
        }else {
            return mBtnMap;
        }

    }

    public LinearLayout getmBtnAudio() {

        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use)))
        {
            return btn_slide_audio;
        }else {
            return mBtnAudio;
        }
    }


    public LinearLayout getmLayout_view_attechfile(){
        return layout_view_attechfile;
    }

    /**
     * The slide-only getters return fields that stay null when slide_menu_use is not true.
     */
    public LinearLayout getmBtnSlidePicture(){
        return btn_slide_picture;
    }
    public LinearLayout getmBtnSlideVideo(){
        return btn_slide_video;
    }
    public LinearLayout getmBtnSlideCamera(){
        return btn_slide_camera;
    }

    public LinearLayout getLayout_slide_back_image() {
        return layout_slide_back_image;
    }

    public LinearLayout getLayout_slide_image_full_search() {
        return layout_slide_image_full_search;
    }

    public LinearLayout getLayout_slide_image_send() {
        return layout_slide_image_send;
    }

    /**
     * Shows or hides the horizontal picker panel. The picker is built only on the first show after
     * a hide or after the audio panel is shown, so select, maxHeightSize and CheckedImageCount
     * take effect only then.
     */
    public void setVisbileHorizontalImage(boolean visible, final String select, final int maxHeightSize, final int CheckedImageCount){
        // Showing the picker hides the emoticon category and reveals the shared panel. When no
        // picker exists, it inflates a fresh picker view and builds a HorizontalImageView. The
        // second init argument is 6 - CheckedImageCount, so 2 already checked gives 4.
        if(visible)
        {
            layout_slide_horizontal_backview.setVisibility(View.VISIBLE);
            layout_emoticon_category.setVisibility(View.GONE);
            if(mHorizontalImageView == null)
            {
                // Clears whatever the shared container holds, such as the audio recorder view,
                // before adding the picker.
                layout_slide_horizontal_view.removeAllViews();
                LayoutInflater infalInflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent ignores the root's XML layout params, so addView
                // gives the view the container's default params.
                View subView = infalInflater.inflate(R.layout.layout_horizontal_image, null);
                mHorizontalSubView = subView;
                layout_slide_horizontal_view.addView(subView);
                // maxHeightSize sets the height of the body view around the container, not the
                // picker view itself.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeightSize);
                layout_slide_horizontal_bodyview.setLayoutParams(lp);
                mHorizontalImageView = new HorizontalImageView(mAct, mContext);
                mHorizontalImageView.setHorizontalSelectMode(select);
                mHorizontalImageView.initHorizontalImageView(0, 6 - CheckedImageCount);

            }else{
                // The picker already exists, so the cached view is re-attached. Removing all
                // children first keeps addView from throwing when the cached view is still
                // attached to this container.
                layout_slide_horizontal_view.removeAllViews();
                layout_slide_horizontal_view.addView(mHorizontalSubView);
            }

            // Any earlier selection is cleared on every show, including a repeated show.
            mHorizontalImageView.horizontalImageSelectClear();

            layout_slide_image_full_search.setVisibility(View.VISIBLE);
        }else{
            layout_slide_horizontal_backview.setVisibility(View.GONE);
            layout_emoticon_category.setVisibility(View.VISIBLE);
            // Hiding only drops the controller and leaves the old picker view in the container.
            // The next show therefore builds a new picker and applies select, maxHeightSize and
            // CheckedImageCount again.
            if(mHorizontalImageView != null)
            {
                mHorizontalImageView = null;
            }
        }
    }
    /**
     * Requires the picker to be showing. After a hide or an audio show the field is null.
     */
    public String getHorizontalSelectMode()
    {
        return mHorizontalImageView.getHorizontalSelectMode();
    }
    /**
     * The picker branch validates the selection. An empty selection raises a toast, and a
     * non-empty one goes to onHorizontalImageCropClick. With no picker, the current recording's
     * path and file name go to onAudioSendClick, which needs setVisbileAudioView(true, …) to have
     * created mAudioView.
     */
    public void horrisontalSelect()
    {
        if(mHorizontalImageView !=null)
        {
            ArrayList<String>arrImagePath =	mHorizontalImageView.horizontalSelectImage();
            if(arrImagePath.size() == 0)
            {
                // Only the exact mode string "REQ_IMAGE_SELECT" gets the picture message. Any
                // other mode gets the video message.
                if(mHorizontalImageView.getHorizontalSelectMode().equals("REQ_IMAGE_SELECT"))
                {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.select_a_picture), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.select_a_video), Toast.LENGTH_SHORT).show();
                }
            }else{
                mEvent.onHorizontalImageCropClick(arrImagePath);
            }
        }else{
            mEvent.onAudioSendClick(mAudioView.getAudioPath(), mAudioView.getGetFileName());

        }
    }


    /**
     * Mirrors the picker show and hide, but puts the recorder into the same shared container and
     * body view, with maxHeightSize as the body height.
     */
    public void setVisbileAudioView(boolean visible, final int maxHeightSize){
        if(visible)
        {
            layout_slide_horizontal_backview.setVisibility(View.VISIBLE);
            layout_emoticon_category.setVisibility(View.GONE);
            if(mAudioView == null)
            {
                layout_slide_horizontal_view.removeAllViews();
                LayoutInflater infalInflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View subView = infalInflater.inflate(R.layout.layout_media_record,null);
                mAudioSubView = subView;
                // Sets params before addView, so the recorder fills the container in both
                // directions instead of using the inflated root's sizes, which were dropped by
                // inflating with a null parent.
                subView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layout_slide_horizontal_view.addView(subView);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeightSize);
                layout_slide_horizontal_bodyview.setLayoutParams(lp);
                mAudioView = new AudioView(mAct, mContext);

            }else{
                layout_slide_horizontal_view.removeAllViews();
                layout_slide_horizontal_view.addView(mAudioSubView);
            }
            // Full search belongs to the picker. Clearing mHorizontalImageView makes
            // horrisontalSelect send audio and makes the next picker show rebuild the picker.
            layout_slide_image_full_search.setVisibility(View.GONE);
            mHorizontalImageView = null;
        }else{
            layout_slide_horizontal_backview.setVisibility(View.GONE);
            layout_emoticon_category.setVisibility(View.VISIBLE);
            // Unlike the picker, the recorder is released before its reference is dropped. Its
            // view stays in the container until the next show replaces it.
            if(mAudioView != null)
            {
                mAudioView.release();
                mAudioView = null;
            }
        }
    }
}
