/*
 * Binds the attachment button bar of the notice writing screen. It looks up the buttons in the
 * activity's layout and gives them all one shared click listener. Its methods swap icons by
 * attachment count, label the public-range button and choose which buttons show. The activity's
 * view must already contain these ids when the constructor runs, because the lookup happens there.
 */
package kr.fentevex.korusmessenger.notice.write;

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

public class NoticeWriteActivityMiddleButton {
    protected Context mContext;
    protected Activity mAct;

    protected LinearLayout mBtnEmoticon, mBtnPhoto, mBtnMovie, mBtnFile, mBtnMap, mBtnAudio;
    protected Button mBtnPublicGubun;


    protected LinearLayout middleButtonLayout, layout_view_attechfile;
    protected LinearLayout btn_bookingMessage;

    protected ImageView image_photo, image_movie, image_file, image_map, image_audio;
    protected TextView text_slide_audio, text_slide_map, text_slide_public_gubun;

    protected LinearLayout linear_tuc_msgbox_attech_files_title; //미디어 첨부 후 타이틀 지정되는 곳

    /**
     * One listener is set on every button; it receives the clicked view and must tell the buttons
     * apart by it.
     */
    protected View.OnClickListener mOnClick;


    /**
     * The activity, context and listener are stored before intRes runs, because the lookup and
     * registration use them.
     */
    public NoticeWriteActivityMiddleButton(Activity act, Context context, View.OnClickListener onClick) {
        mContext = context;
        mAct = act;
        mOnClick = onClick;

        intRes();
    }


    /**
     * 버튼 뷰를 찾고 클릭 리스너를 등록
     */
    private void intRes() {

        // Each view is found by id and given mOnClick at once; an id missing from the layout makes
        // findViewById return null, and the next setOnClickListener then throws.
        middleButtonLayout = (LinearLayout) mAct.findViewById(R.id.middle_layout);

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

        btn_bookingMessage=(LinearLayout) mAct.findViewById(R.id.btn_bookingMessage);
        btn_bookingMessage.setOnClickListener(mOnClick);

        layout_view_attechfile=(LinearLayout) mAct.findViewById(R.id.layout_view_attechfile);
        layout_view_attechfile.setOnClickListener(mOnClick);
    }

    /**
     * Picks the normal or over drawable by type, compared without case, and by count. ALBUM
     * switches above 5 files: 6 gives the normal picture icon and 5 the over one. MOVIES, FILES,
     * MAP and AUDIO switch above 0, and any other type changes nothing.
     */
    public void displayMiddleButton(String type, int files) {
        if ("ALBUM".equalsIgnoreCase(type)) {

            Drawable mDrawable;
            if(files > 5) { //6장 이상일 경우
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_picture);
            } else { //5장 이하
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_picture_over);
            }
            image_photo.setImageDrawable(mDrawable);
        } else if ("MOVIES".equalsIgnoreCase(type)) {

            Drawable mDrawable;
            if(files > 0) {
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_movie);
            } else {
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_movie_over);
            }
            image_movie.setImageDrawable(mDrawable);

        } else if ("FILES".equalsIgnoreCase(type)) {

            Drawable mDrawable;
            if(files > 0) {
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_file);
            } else {
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_file_over);
            }
            image_file.setImageDrawable(mDrawable);

        } else if ("MAP".equalsIgnoreCase(type)) {

            Drawable mDrawable;
            if(files > 0) {
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_map);
            } else {
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_map_over);
            }
            image_map.setImageDrawable(mDrawable);
        } else if("AUDIO".equalsIgnoreCase(type)) {

            Drawable mDrawable;

            if(files > 0) {
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_audio);
            } else {
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.selector_newsfeed_write_btn_audio_over);
            }
            image_audio.setImageDrawable(mDrawable);

        }
    }

    /**
     * Maps code A, B or C, in any case, to entries 0, 1 and 2 of the newsfeed_openlimit array.
     * Null or any other code falls back to entry 0, so the array needs at least three entries.
     */
    public void setPublicButtonText(String code) {
        String[] strOpenLimit = mContext.getResources().getStringArray(R.array.newsfeed_openlimit);
        String st = "";

        if ("A".equalsIgnoreCase(code))
            st = strOpenLimit[0];
        else if ("B".equalsIgnoreCase(code))
            st = strOpenLimit[1];
        else if("C".equalsIgnoreCase(code))
            st = strOpenLimit[2];
        else
            st = strOpenLimit[0]; //A가 기본값

        mBtnPublicGubun.setText(st);
    }

    /**
     * Of the five media buttons only the emoticon one stays visible, and the public-range button
     * is hidden; the audio and booking buttons keep their current visibility.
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
     * 공지사항 할경우
     */
    public void setNoticeButtonVisible() {
        // Shows the emoticon, photo, movie and file buttons and hides the map, audio, public-range
        // and booking buttons.
        mBtnEmoticon.setVisibility(View.VISIBLE);
        mBtnPhoto.setVisibility(View.VISIBLE);
        mBtnMovie.setVisibility(View.VISIBLE);
        mBtnFile.setVisibility(View.VISIBLE);
        mBtnMap.setVisibility(View.GONE);
        mBtnAudio.setVisibility(View.GONE);
        mBtnPublicGubun.setVisibility(View.GONE);
        btn_bookingMessage.setVisibility(View.GONE);
    }


    /**
     * Getters return the views found in intRes so the host activity can adjust them.
     */
    public LinearLayout getmBtnEmoticon() {
        return mBtnEmoticon;
    }

    public LinearLayout getmBtnPhoto() {
        return mBtnPhoto;
    }

    public Button getmBtnPublicGubun() {
        return mBtnPublicGubun;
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

    public LinearLayout getmLayout_view_attechfile() {
        return layout_view_attechfile;
    }

    // 공개 범위 버튼의 표시 상태는 바꾸지 않음
    public void setPublicButtonVisible(boolean b) {
    }
}
