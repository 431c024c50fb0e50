/*
 * Binds the middle attachment-button bar of a message-writing screen to the activity's views. It
 * switches between a slide layout and a plain layout, chosen by parsing the slide_menu_use string
 * resource as a boolean each time the choice matters. The constructor runs intRes once, which
 * looks up one set of views, shows that set's category panel, hides the other panel and gives
 * every button the same caller-supplied click listener, so the caller handles all clicks. Later
 * label, visibility and getter calls pick the matching set the same way. In slide mode a shared
 * container holds either an image-selection strip or an audio recorder, and horrisontalSelect
 * passes the chosen images or the recording to the event callback.
 */
package kr.fentevex.korusmessenger.msgbox.write;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.audio.AudioView;
import kr.fentevex.korusmessenger.thumnail.HorizontalImageView;

public class MsgBoxWriteActivityMiddleButton {

    /**
     * Plain-layout controls. They are assigned only when slide_menu_use does not parse as true;
     * otherwise they stay null.
     */
    protected Button            mBtnPublicGubun;
    protected Button            btn_slide_public_gubun;
    protected LinearLayout      mBtnEmoticon;
    protected LinearLayout      mBtnPhoto;
    protected LinearLayout      mBtnMovie;
    protected LinearLayout      mBtnFile;
    protected LinearLayout      mBtnMap;
    protected LinearLayout      mBtnAudio;
    protected LinearLayout      mBtnbookingMessage;
    protected LinearLayout      layout_view_attechfile;

    /**
     * Slide-layout controls. They are assigned only when slide_menu_use parses as true; in the
     * plain layout they stay null.
     */
    protected LinearLayout      btn_slide_emoticon;
    protected LinearLayout      btn_slide_picture;
    protected LinearLayout      btn_slide_camera;
    protected LinearLayout      btn_slide_video;
    protected LinearLayout      btn_slide_file;
    protected LinearLayout      text_slide_map;
    protected LinearLayout      btn_slide_audio;
    protected LinearLayout      btn_slide_bookingMessage;

    /**
     * Slide panels. layout_slide_horizontal_view is the container that holds the image strip or
     * the recorder, and layout_slide_horizontal_bodyview takes the height passed to the show
     * methods. Apart from middleButtonLayout and the two category panels, these are assigned only
     * in slide mode.
     */
    protected LinearLayout      layout_slide_image_full_search;
    protected LinearLayout      layout_slide_back_image;
    protected LinearLayout      layout_slide_image_send;
    protected LinearLayout      layout_slide_category;
    protected LinearLayout      layout_emoticon_category;
    protected LinearLayout      layout_none_slide_category;
    protected LinearLayout      middleButtonLayout;
    protected LinearLayout      layout_slide_horizontal_backview;
    protected LinearLayout      layout_slide_horizontal_bodyview;
    protected LinearLayout      layout_slide_horizontal_view;

    protected Context mContext;
    protected Activity mAct;
    protected View.OnClickListener mOnClick;
    /**
     * The two show methods keep at most one of these panels alive, because building one clears the
     * shared container and drops the other.
     */
    public HorizontalImageView mHorizontalImageView;
    public  AudioView mAudioView;

    /**
     * Receives crop and audio-send requests. It stays null with the three-argument constructor, so
     * horrisontalSelect works only after the four-argument constructor.
     */
    MsgBoxWriteTucActivity.MsgBoxViewEvent mEvent = null;

    public MsgBoxWriteActivityMiddleButton(Activity activity, Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mAct = activity;
        this.mOnClick = onClickListener;

        // The views must already be part of the activity's content, because intRes looks them up
        // right away through findViewById and calls methods on each one it finds.
        intRes();
    }

    public MsgBoxWriteActivityMiddleButton(Activity activity, Context context, View.OnClickListener onClickListener, MsgBoxWriteTucActivity.MsgBoxViewEvent event) {
        this.mContext = context;
        this.mAct = activity;
        this.mOnClick = onClickListener;
        this.mEvent = event;

        intRes();
    }

    private void intRes(){
        // Boolean.parseBoolean returns true only for "true", in any letter case. Any other text,
        // for example "yes" or an empty string, selects the plain layout.
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))){
            middleButtonLayout = (LinearLayout)mAct.findViewById(R.id.middle_slide_layout);
            layout_slide_category = (LinearLayout)mAct.findViewById(R.id.layout_slide_category);
            // Show the slide category bar and hide the plain one, so only the set that gets
            // listeners is on screen.
            layout_slide_category.setVisibility(View.VISIBLE);

            layout_none_slide_category = (LinearLayout)mAct.findViewById(R.id.layout_none_slide_category);
            layout_none_slide_category.setVisibility(View.GONE);

            layout_slide_horizontal_backview = (LinearLayout)mAct.findViewById(R.id.layout_slide_horizontal_backview);
            layout_slide_horizontal_bodyview = (LinearLayout)mAct.findViewById(R.id.layout_slide_horizontal_bodyview);
            layout_slide_horizontal_view = (LinearLayout)mAct.findViewById(R.id.layout_slide_horizontal_view);

            layout_slide_image_full_search = (LinearLayout)mAct.findViewById(R.id.layout_slide_image_full_search);
            layout_slide_image_full_search.setOnClickListener(mOnClick);

            layout_emoticon_category = (LinearLayout)mAct.findViewById(R.id.layout_emoticon_category);
            layout_emoticon_category.setOnClickListener(mOnClick);

            layout_slide_back_image = (LinearLayout)mAct.findViewById(R.id.layout_slide_back_image);
            layout_slide_back_image.setOnClickListener(mOnClick);

            layout_slide_image_send = (LinearLayout)mAct.findViewById(R.id.layout_slide_image_send);
            layout_slide_image_send.setOnClickListener(mOnClick);


            btn_slide_emoticon = (LinearLayout)mAct.findViewById(R.id.btn_slide_emoticon);
            btn_slide_emoticon.setOnClickListener(mOnClick);

            btn_slide_picture = (LinearLayout)mAct.findViewById(R.id.btn_slide_picture);
            btn_slide_picture.setOnClickListener(mOnClick);

            btn_slide_video = (LinearLayout)mAct.findViewById(R.id.btn_slide_video);
            btn_slide_video.setOnClickListener(mOnClick);

            btn_slide_camera = (LinearLayout)mAct.findViewById(R.id.btn_slide_camera);
            btn_slide_camera.setOnClickListener(mOnClick);

            btn_slide_file = (LinearLayout)mAct.findViewById(R.id.btn_slide_file);
            btn_slide_file.setOnClickListener(mOnClick);

            text_slide_map = (LinearLayout)mAct.findViewById(R.id.btn_slide_map);
            text_slide_map.setOnClickListener(mOnClick);

            btn_slide_public_gubun = (Button)mAct.findViewById(R.id.btn_slide_public_gubun);
            btn_slide_public_gubun.setOnClickListener(mOnClick);

            btn_slide_audio = (LinearLayout)mAct.findViewById(R.id.btn_slide_audio);
            btn_slide_audio.setOnClickListener(mOnClick);

            btn_slide_bookingMessage = (LinearLayout)mAct.findViewById(R.id.btn_slide_bookingMessage);
            btn_slide_bookingMessage.setOnClickListener(mOnClick);

            // The attachment view is bound and given the listener in both branches, so its getter
            // works in either mode.
            layout_view_attechfile = (LinearLayout) mAct.findViewById(R.id.layout_view_attechfile);
            layout_view_attechfile.setOnClickListener(mOnClick);
        }else {
            middleButtonLayout = (LinearLayout)mAct.findViewById(R.id.middle_slide_layout);
            layout_slide_category = (LinearLayout)mAct.findViewById(R.id.layout_slide_category);
            layout_slide_category.setVisibility(View.GONE);

            layout_none_slide_category = (LinearLayout)mAct.findViewById(R.id.layout_none_slide_category);
            // In this branch every slide field stays null, including the horizontal containers and
            // layout_slide_image_full_search that the strip and recorder methods use.
            layout_none_slide_category.setVisibility(View.VISIBLE);

            mBtnEmoticon = (LinearLayout) mAct.findViewById(R.id.btn_emoticon);
            mBtnEmoticon.setOnClickListener(mOnClick);

            mBtnPhoto = (LinearLayout) mAct.findViewById(R.id.btn_photo);
            mBtnPhoto.setOnClickListener(mOnClick);

            mBtnMovie = (LinearLayout) mAct.findViewById(R.id.btn_movie);
            mBtnMovie.setOnClickListener(mOnClick);

            mBtnFile = (LinearLayout) mAct.findViewById(R.id.btn_file);
            mBtnFile.setOnClickListener(mOnClick);

            mBtnMap = (LinearLayout) mAct.findViewById(R.id.btn_map);
            mBtnMap.setOnClickListener(mOnClick);

            mBtnPublicGubun = (Button) mAct.findViewById(R.id.btn_public_gubun);
            mBtnPublicGubun.setOnClickListener(mOnClick);

            mBtnAudio = (LinearLayout) mAct.findViewById(R.id.btn_audio);
            mBtnAudio.setOnClickListener(mOnClick);

            mBtnbookingMessage = (LinearLayout)mAct.findViewById(R.id.btn_bookingMessage);
            mBtnbookingMessage.setOnClickListener(mOnClick);

            layout_view_attechfile = (LinearLayout) mAct.findViewById(R.id.layout_view_attechfile);
            layout_view_attechfile.setOnClickListener(mOnClick);
        }


    }

    public void displayMiddleButton(String mRoomType, int countUsers){

    }

    /**
     * Maps the open-limit code to a label from the newsfeed_openlimit array, ignoring letter case:
     * "b" gives openlimit[1]. Null, empty or any other code, such as "D", falls back to
     * openlimit[0]. The array needs at least three entries.
     */
    public void setPublicButtonText(String tmpOpenLimit) {
        String[] openlimit = mContext.getResources().getStringArray(R.array.newsfeed_openlimit);
        String limitTitle = "";
        if ("A".equalsIgnoreCase(tmpOpenLimit)) {
            limitTitle = openlimit[0];
        } else if ("B".equalsIgnoreCase(tmpOpenLimit)) {
            limitTitle = openlimit[1];
        } else if ("C".equalsIgnoreCase(tmpOpenLimit)) {
            limitTitle = openlimit[2];
        } else {
            limitTitle = openlimit[0];
        }

        // Only the button of the active layout was bound, so the label goes to that one.
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))){
            btn_slide_public_gubun.setText(limitTitle);
        }else {
            mBtnPublicGubun.setText(limitTitle);
        }
    }

    /**
     * Leaves only the emoticon button visible among the ones it touches. Camera, audio and booking
     * buttons keep whatever visibility they already had.
     */
    public void setOnlyEmoticonButtonVisivle(){
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))) {
            btn_slide_emoticon.setVisibility(View.VISIBLE);
            btn_slide_picture.setVisibility(View.GONE);
            btn_slide_video.setVisibility(View.GONE);
            btn_slide_file.setVisibility(View.GONE);
            text_slide_map.setVisibility(View.GONE);
            btn_slide_public_gubun.setVisibility(View.GONE);
        } else {
            mBtnEmoticon.setVisibility(View.VISIBLE);
            mBtnPhoto.setVisibility(View.GONE);
            mBtnMovie.setVisibility(View.GONE);
            mBtnFile.setVisibility(View.GONE);
            mBtnMap.setVisibility(View.GONE);
            mBtnPublicGubun.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the message-box set: every button except map and the public-range button. The plain
     * branch has no camera button to show.
     */
    public void setMsgBoxButtonVisible(){
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))){
            btn_slide_emoticon.setVisibility(View.VISIBLE);
            btn_slide_picture.setVisibility(View.VISIBLE);
            btn_slide_video.setVisibility(View.VISIBLE);
            btn_slide_camera.setVisibility(View.VISIBLE);
            btn_slide_file.setVisibility(View.VISIBLE);
            text_slide_map.setVisibility(View.GONE);
            btn_slide_audio.setVisibility(View.VISIBLE);
            btn_slide_public_gubun.setVisibility(View.GONE);
            btn_slide_bookingMessage.setVisibility(View.VISIBLE);
        } else {
            mBtnEmoticon.setVisibility(View.VISIBLE);
            mBtnPhoto.setVisibility(View.VISIBLE);
            mBtnMovie.setVisibility(View.VISIBLE);
            mBtnFile.setVisibility(View.VISIBLE);
            mBtnMap.setVisibility(View.GONE);
            mBtnAudio.setVisibility(View.VISIBLE);

            mBtnPublicGubun.setVisibility(View.GONE);
            mBtnbookingMessage.setVisibility(View.VISIBLE);
        }
    }

    public void setPublicButtonVisible(boolean isVisivle){

    }

    /**
     * get/set
     */
    public LinearLayout getmBtnEmoticon(){
        // Getters that check slide_menu_use return the button of the active layout. Getters
        // without the check return one fixed field, which is null in the other layout.
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use)))
            return btn_slide_emoticon;
        else
            return mBtnEmoticon;
    }
    /**
     * Returns the plain-layout field only, so it is null in slide mode. getmBtnSlideVideo returns
     * the slide counterpart.
     */
    public LinearLayout getmBtnMovie(){
        return mBtnMovie;
    }
    /**
     * Plain-layout only, null in slide mode. getmBtnSlidePicture returns the slide counterpart.
     */
    public LinearLayout getmBtnPhoto(){
        return mBtnPhoto;
    }
    public Button getmBtnPublicGubun(){
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use)))
            return btn_slide_public_gubun;
        else
            return mBtnPublicGubun;
    }
    public LinearLayout getmBtnFile(){
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use)))
            return btn_slide_file;
        else
            return mBtnFile;
    }
    public LinearLayout getmBtnMap(){
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use)))
            return text_slide_map;
        else
            return mBtnMap;
    }
    public LinearLayout getmBtnAudio(){
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use)))
            return btn_slide_audio;
        else
            return mBtnAudio;
    }

    public LinearLayout getmBtnbookingMessage(){
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use)))
            return btn_slide_bookingMessage;
        else
            return mBtnbookingMessage;
    }

    public LinearLayout getmLayout_view_attechfile() {
        return layout_view_attechfile;
    }

    /**
     * Slide-only buttons, which are null in the plain layout.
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

    /**
     * Slide-only panels, which are null in the plain layout.
     */
    public LinearLayout getLayout_slide_back_image() {
        return layout_slide_back_image;
    }

    public LinearLayout getLayout_slide_image_full_search(){
        return layout_slide_image_full_search;
    }
    public LinearLayout getLayout_slide_image_send(){
        return layout_slide_image_send;
    }

    /**
     * Shows or hides the image-selection strip in the slide container. Only the backview and
     * category toggles check slide_menu_use; the container and full-search fields it uses are
     * bound only in slide mode, so the method relies on that layout.
     */
    public void setVisbileHorizontalImage(boolean isVisbile, String mMode, int height){
        if(isVisbile){
            if (Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))){
                layout_slide_horizontal_backview.setVisibility(View.VISIBLE);
                layout_emoticon_category.setVisibility(View.GONE);
            }
            // The strip is built once per showing. If one already exists, the container and the
            // existing strip are kept with its mode and height. A new mode or height takes
            // effect only after a hidden call has dropped the strip.
            if(mHorizontalImageView==null) {
                // Empty the shared container and release any recorder first, because only one
                // panel can occupy the container.
                layout_slide_horizontal_view.removeAllViews();
                if(mAudioView != null) mAudioView.release();
                mAudioView = null;

                LayoutInflater inflater = (LayoutInflater)mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View hrView = inflater.inflate(R.layout.layout_horizontal_image, null);
                layout_slide_horizontal_view.addView(hrView);

                // The body view gets full width and the height the caller passes. For example, 600
                // makes it 600 pixels tall.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                layout_slide_horizontal_bodyview.setLayoutParams(params);

                mHorizontalImageView = new HorizontalImageView(mAct, mContext);
                // The mode given here is later read by horrisontalSelect to choose its hint text
                // when nothing is selected.
                mHorizontalImageView.setHorizontalSelectMode(mMode);

                mHorizontalImageView.initHorizontalImageView(0,6);
            }
            // This runs on every show, so a reused strip also starts with an empty selection.
            mHorizontalImageView.horizontalImageSelectClear();
            // The full-search button is offered with the image strip; the recorder hides it again.
            layout_slide_image_full_search.setVisibility(View.VISIBLE);
        } else {
            if (Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))){
                layout_slide_horizontal_backview.setVisibility(View.GONE);
                layout_emoticon_category.setVisibility(View.VISIBLE);
            }
            // Hiding only drops the reference. The inflated strip stays in the container until the
            // next show call clears it.
            if(mHorizontalImageView!=null) {
                mHorizontalImageView=null;
            }
        }


    }

    /**
     * Calls the strip directly, so this may be called only while a strip exists, that is after a
     * visible call and before a hidden one.
     */
    public String getHorizontalSelectMode(){

        return mHorizontalImageView.getHorizontalSelectMode();
    }

    /**
     * Handles the send action for whichever panel is active. With a strip, the selected items go
     * to the crop callback; without one, the recording goes to onAudioSendClick.
     */
    public void horrisontalSelect(){
        if (mHorizontalImageView != null) {
            ArrayList<String> arrayList = mHorizontalImageView.horizontalSelectImage();
            // An empty selection sends nothing and shows a hint instead. A mode of exactly
            // "REQ_IMAGE_SELECT" asks for a picture; any other mode asks for a video.
            if (arrayList.size() == 0) {
                if(mHorizontalImageView.getHorizontalSelectMode().equals("REQ_IMAGE_SELECT"))
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.select_a_picture), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.select_a_video), Toast.LENGTH_SHORT).show();
            } else {
                // mEvent must have been set through the four-argument constructor, here and in the
                // audio branch below.
                mEvent.onHorizontalImageCropClick(arrayList);
            }
        }else {
            // no image strip shown: the audio recorder is active, so send the recording
            mEvent.onAudioSendClick(mAudioView.getAudioPath(), mAudioView.getGetFileName());

        }
    }

    /**
     * Shows or hides the audio recorder in the same slide container as the strip. The height sets
     * the body view the same way as for the strip.
     */
    public void setVisbileAudioView(boolean isVisbile, int height){
        if(isVisbile){
            if (Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))){
                layout_slide_horizontal_backview.setVisibility(View.VISIBLE);
                layout_emoticon_category.setVisibility(View.GONE);
            }
            // Like the image strip, the recorder is built only when no instance exists. Both
            // panels share the same container and body height, so building one drops the other.
            if(mAudioView==null) {
                // Dropping the strip reference makes horrisontalSelect send through its audio
                // branch from now on.
                layout_slide_horizontal_view.removeAllViews();
                mHorizontalImageView = null;

                LayoutInflater inflater = (LayoutInflater)mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View hrView = inflater.inflate(R.layout.layout_media_record, null);
                // The recorder view fills its parent in both directions.
                hrView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                layout_slide_horizontal_view.addView(hrView);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                layout_slide_horizontal_bodyview.setLayoutParams(params);

                mAudioView = new AudioView(mAct, mContext);
            }
            // Hides the full-search button. Only the image strip turns it on.
            layout_slide_image_full_search.setVisibility(View.GONE);
        } else {
            if (Boolean.parseBoolean(mContext.getResources().getString(R.string.slide_menu_use))){
                layout_slide_horizontal_backview.setVisibility(View.GONE);
                layout_emoticon_category.setVisibility(View.VISIBLE);
            }
            // Unlike the strip, the recorder is released before its reference is dropped, so the
            // next show builds a new one.
            if(mAudioView != null) {
                mAudioView.release();
                mAudioView=null;
            }
        }
    }
}
