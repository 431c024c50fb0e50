/*
 * Runs the chat screen's input area: it finds the views of a chat layout, sends their clicks to a
 * ChatListlEvent, and manages two non-focusable popups, an emoticon pager and an attachment pager,
 * that take the keyboard's place. A global-layout listener measures the soft keyboard from the
 * visible display frame and records its height and whether it is shown. That height sizes both
 * popups and the cover views that hold space under the chat. All setup happens in the constructor,
 * so public methods assume it has finished. It also drives the text search bar, the notice banner,
 * the inline image picker, the audio recorder and a character selection that changes what send
 * does.
 */
package kr.fentevex.korusmessenger.messenger.chat;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.Spannable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.attech.AttechGridAdapter;
import kr.fentevex.korusmessenger.attech.AttechPagerAdapter;
import kr.fentevex.korusmessenger.attech.AttechSpannable;
import kr.fentevex.korusmessenger.audio.AudioView;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.CharacterGridAdapter;
import kr.fentevex.korusmessenger.emoticon.CharacterSpannable;
import kr.fentevex.korusmessenger.emoticon.EmoticonsGridAdapter;
import kr.fentevex.korusmessenger.emoticon.EmoticonsPagerAdapter;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.emoticon.EomoticonPatternVo;
import kr.fentevex.korusmessenger.thumnail.HorizontalImageView;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringFilter;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.viewpager.BaseViewPager;
import kr.fentevex.korusmessenger.viewpager.PageControl;

import org.jsoup.Jsoup;

public class ChattingView  {

    Activity mAct;
    Context mContext;
    /**
     * Root for every findViewById outside the popups; the second constructor uses the window's
     * decor view here instead.
     */
    View mView;

    private View popUpAttechView;
    private View popUpView;
    public PopupWindow popupWindow;
    public PopupWindow popupAttechWindow;

    private HorizontalScrollView layout_emoticon_popup_scroll;
    private LinearLayout parentLayout;
    private LinearLayout emoticonsCover;
    public LinearLayout linear_findtext;
    private LinearLayout footer_layout;
    private LinearLayout imageCover;
    private LinearLayout layout_horizontal_view;
    private LinearLayout layout_horizontal_all_view;
    private LinearLayout linear_chat_back;
    private LinearLayout layout_image_back;
    private LinearLayout layout_image_send;
    private LinearLayout layout_image_full_search;
    LinearLayout layout_character_select;
    LinearLayout layout_character_cancel;
    ImageView image_character_select;
    private LinearLayout layout_back_image;
    private LinearLayout add_file_button;
    private ImageView add_file_button_image;


    public LinearLayout linear_find_up;
    public LinearLayout linear_find_down;
    public LinearLayout linear_find_cancel;
    public TextView  txt_find_position;
    public TextView  txt_find_total;
    public EditText edt_find_search;

    private LinearLayout layout_chat_notice_header;
    private LinearLayout layout_chat_notice;
    private TextView txt_notice_top_position;
    private LinearLayout linear_notice_down;
    private ImageView image_notice_down;
    private LinearLayout layout_notice_body;
    private TextView text_chat_notice_content;
    private LinearLayout layout_notice_check;
    private LinearLayout layout_notice_close;

    /**
     * Pixel height given to both popups, emoticonsCover and imageCover; it stays 0 until
     * changeKeyboardHeight accepts a value above 100, either the saved keyboard_height setting or
     * a live measurement.
     */
    private int keyboardHeight = 0;
    /**
     * Rewritten on each layout pass of parentLayout: true while the measured keypad height is
     * above 100 px. The popup, focus and keyboard toggles read it to choose between showing and
     * hiding the keyboard and whether the cover is needed.
     */
    public boolean isKeyBoardVisible = false;
    /**
     * Subtracted from the root view height before the keypad is measured, so a system navigation
     * bar is not counted as keyboard.
     */
    private int navigationBarHeight = 0;
    public EditText mEtReply;

    private LinearLayout mBtnEmoticon;
    private LinearLayout mBtSend;

    /**
     * Given to the attachment pager so two pages on each side of the current one stay built.
     */
    private final int offscreenPageLimit = 2;

    /**
     * Pattern of the character picked in the emoticon popup; the empty string means none, and the
     * send button uses that to choose between a text message and a character message.
     */
    String selectCharacter = "";

    /**
     * Keypad height seen on the previous layout pass, compared with the current one to detect the
     * keyboard shrinking.
     */
    int previousHeightDiffrence = 0;
    int mScreenHeight = 0;

    /**
     * Receives every user action reported by this view; this class reports clicks and sends no
     * messages itself.
     */
    ChattingActivity.ChatListlEvent mEvent;

    /**
     * Uses the given view as the layout root. intRes runs before the navigation bar lookup; that
     * order works because its layout listener reads navigationBarHeight only on later layout
     * passes. A non-zero x from StringUtil.getNavigationBarSize counts as having a navigation bar.
     */
    public ChattingView (Activity mAct, Context mContext, View mView, ChattingActivity.ChatListlEvent mEvent) {
        this.mAct = mAct;
        this.mContext = mContext;
        this.mView = mView;
        this.mEvent = mEvent;
        intRes();

        if (StringUtil.getNavigationBarSize(mContext).x != 0) {
            //하단 네비게이션 바가 있는 경우
            Resources resources = mContext.getResources();
            // getIdentifier returns 0 when the platform defines no such dimension, and the height
            // then stays 0.
            int resourceId = resources.getIdentifier( "navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight += resources.getDimensionPixelSize(resourceId);
            }
        }

    }

    /**
     * Same setup as the other constructor, but the activity's decor view is the root, so ids are
     * searched across the whole window.
     */
    public ChattingView (Activity mAct, Context mContext, ChattingActivity.ChatListlEvent mEvent) {
        this.mAct = mAct;
        this.mContext = mContext;
        this.mEvent = mEvent;
        mView = mAct.getWindow().getDecorView();
        intRes();

        //하단 네비게이션 바의 크기를 가져옵니다.
        if (StringUtil.getNavigationBarSize(mContext).x != 0) {

            //하단 네비게이션 바가 있는 경우
            Resources resources = mContext.getResources();
            int resourceId = resources.getIdentifier( "navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight += resources.getDimensionPixelSize(resourceId);
            }
        }
    }

    /**
     * Dismissing triggers the listener set in enablePopUpView, which hides emoticonsCover only if
     * the attachment popup is also closed.
     */
    public void popupWindowDismiss(){
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Dismissing triggers the listener that hides the cover and restores the attach button's open
     * icon when no popup remains.
     */
    public void popupAttechWindowDismiss(){
        if (popupAttechWindow.isShowing()) {
            popupAttechWindow.dismiss();
        }
    }

    public EditText getEditTextViewID(){
        return mEtReply;
    }

    /**
     * Last accepted keyboard height; 0 if no value over 100 px has been saved or measured.
     */
    public int getKeyBoardHeight(){
        return keyboardHeight;
    }

    /**
     * Both popups are closed first so they do not sit over the bar, then the search field takes
     * focus and the keyboard is forced on, which is needed because the window's soft input mode
     * keeps it hidden by default.
     */
    public void setFindTextFocus(){

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupAttechWindow.isShowing()) {
            popupAttechWindow.dismiss();
        }

        linear_findtext.setVisibility(View.VISIBLE);
        edt_find_search.requestFocus();
        InputMethodManager imm =  (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Writes the total with a leading slash: a count of 7 shows as /7, next to a position such as
     * 3.
     */
    public void setTotalPosition(int count){
        txt_find_total.setText("/" + count);
    }

    public void setCurrentPosition(int position){
        txt_find_position.setText(position +"");
    }

    /**
     * Does one thing per call, in priority order: close the attachment popup, else close the
     * emoticon popup, else flip the keyboard by isKeyBoardVisible, which can also show it.
     */
    public void sethideKeyboard(){
        if (popupAttechWindow.isShowing()) {
            popupAttechWindow.dismiss();
        } else if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            if (!isKeyBoardVisible) {
                CommonUtils.showKeyBoard(mContext, mEtReply);
            } else {
                CommonUtils.hideKeyBoard(mContext, mEtReply);
            }
        }
    }


    /**
     * Clearing the text leaves the search bar visible; linear_find_cancel hides it.
     */
    public void setClearFind() {
        edt_find_search.setText("");
    }


    /**
     * Finds and wires every view. Order matters: emoticonsCover is found before
     * changeKeyboardHeight sizes it, the saved height is applied before enablePopUpView builds the
     * popups from keyboardHeight, and popUpView is inflated before its tab icons are found. The
     * listener fields used later are already set, since Java runs field initializers before the
     * constructor body.
     */
    private void intRes() {

        footer_layout = (LinearLayout) mView.findViewById(R.id.footer_layout);
        mBtSend = (LinearLayout) mView.findViewById(R.id.post_button);

        // With no character selected, only non-empty text is sent; with one selected, the
        // character goes out with the current text even when that is empty, and the selection is
        // cleared after.
        mBtSend.setOnClickListener(new View.OnClickListener() {// 문자 보내기
            @Override
            public void onClick(View view) {
                if (selectCharacter.equals("")) {
                    if (mEtReply.getEditableText() != null && mEtReply.getEditableText().toString().length() > 0) {
                        mEvent.onSendBtnClick(mEtReply.getEditableText().toString());
                    }
                } else {
                    mEvent.onCharacterSendClick(mEtReply.getEditableText().toString(), selectCharacter);
                    hideCaracterDisplay();
                }
            }
        });

        mBtnEmoticon = (LinearLayout) mView.findViewById(R.id.emoticons_button);
        mBtnEmoticon.setOnClickListener(new View.OnClickListener() {// 이모티콘 창 열기
            @Override
            public void onClick(View view) {
                // A second tap on the emoticon button closes the popup and brings the keyboard
                // back.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    CommonUtils.showKeyBoard(mContext, mEtReply);
                } else {
                    isPopupWindowShowing();
                }
            }
        });

        add_file_button_image = (ImageView) mView.findViewById(R.id.add_file_button_image);
        add_file_button = (LinearLayout) mView.findViewById(R.id.add_file_button);
        add_file_button.setOnClickListener(new View.OnClickListener() {// 부가기능 창 열기
            @Override
            public void onClick(View view) {
                // A second tap on the attach button closes its popup and brings the keyboard back.
                if (popupAttechWindow.isShowing()) {
                    popupAttechWindow.dismiss();
                    CommonUtils.showKeyBoard(mContext, mEtReply);
                } else {
                    isPopupAttechWindowShowing();
                }
            }
        });

        parentLayout = (LinearLayout) mView.findViewById(R.id.parent_layout);
        emoticonsCover = (LinearLayout) mView.findViewById(R.id.footer_for_emoticons);
        imageCover = (LinearLayout) mView.findViewById(R.id.footer_for_image);
        layout_horizontal_view = (LinearLayout) mView.findViewById(R.id.layout_horizontal_view);
        layout_horizontal_all_view = (LinearLayout) mView.findViewById(R.id.layout_horizontal_all_view);
        linear_chat_back = (LinearLayout) mView.findViewById(R.id.linear_chat_back);
        layout_image_back = (LinearLayout) mView.findViewById(R.id.layout_image_back);
        layout_back_image = (LinearLayout) mView.findViewById(R.id.layout_back_image);

        layout_image_send = (LinearLayout) mView.findViewById(R.id.layout_image_send);
        layout_image_full_search = (LinearLayout) mView.findViewById(R.id.layout_image_full_search);
        layout_back_image.setOnClickListener(new View.OnClickListener() {// 이미지 이전화면으로
            @Override
            public void onClick(View view) {
                mEvent.onHorizontalImageBackClick();
            }
        });

        layout_image_full_search.setOnClickListener(new View.OnClickListener() {// 사진,동영상 전체검색화면열기
            @Override
            public void onClick(View view) {
                // Reads the mode from mHorizontalImageView, which exists only while the inline
                // picker is shown.
                mEvent.onImageFullClick(mHorizontalImageView.getHorizontalSelectMode());
            }
        });

        layout_image_send.setOnClickListener(new View.OnClickListener() {// 자르기이동
            @Override
            public void onClick(View view) {

                // One button serves both panels in layout_horizontal_view: images while the picker
                // exists, otherwise the recorded audio. With the picker open but nothing selected,
                // a toast is shown and nothing is sent.
                if (mHorizontalImageView != null) {
                    ArrayList<String> selectImage = mHorizontalImageView.horizontalSelectImage();
                    if (selectImage.size() == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.select_a_picture), Toast.LENGTH_SHORT).show();
                    } else {
                        mEvent.onHorizontalImageCropClick(selectImage);
                    }
                } else {
                    mEvent.onAudioSendClick(mAudioView.getAudioPath(),mAudioView.getGetFileName());
                }
            }
        });

        // Both popup contents are inflated without a parent because PopupWindows host them rather
        // than the chat layout.
        popUpAttechView = mAct.getLayoutInflater().inflate(R.layout.attech_popup, null);
        popUpView = mAct.getLayoutInflater().inflate(R.layout.emoticons_popup, null);
        // A height saved earlier is applied before the popups exist, so they can open at keyboard
        // size before the keyboard has been measured on this screen.
        changeKeyboardHeight(ComPreference.getInstance().getConfigInt("keyboard_height"));

        image_emojicon_00 = (ImageView) popUpView.findViewById(R.id.image_emojicon_00);
        image_emojicon_01 = (ImageView) popUpView.findViewById(R.id.image_emojicon_01);
        image_emojicon_02 = (ImageView) popUpView.findViewById(R.id.image_emojicon_02);
        image_emojicon_03 = (ImageView) popUpView.findViewById(R.id.image_emojicon_03);

        // Tab icons 0 to 14 move the emoticon pager through setOnClickEmoji, which maps index 0 to
        // page 0 and any other index k to page k + 1.
        image_emojicon_00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(0);
            }
        });

        image_emojicon_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(1);
            }
        });

        image_emojicon_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(2);
            }
        });

        image_emojicon_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(3);
            }
        });

        // Strip that holds the tab icons; the page listener scrolls it to follow the pager.
        layout_emoticon_popup_scroll = (HorizontalScrollView) popUpView.findViewById(R.id.layout_emoticon_popup_scroll);

        image_emojicon_04 = (ImageView) popUpView.findViewById(R.id.image_emojicon_04);
        image_emojicon_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(4);
            }
        });

        image_emojicon_05 = (ImageView) popUpView.findViewById(R.id.image_emojicon_05);
        image_emojicon_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(5);
            }
        });

        image_emojicon_06 = (ImageView) popUpView.findViewById(R.id.image_emojicon_06);
        image_emojicon_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(6);
            }
        });

        image_emojicon_07 = (ImageView) popUpView.findViewById(R.id.image_emojicon_07);
        image_emojicon_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(7);
            }
        });

        image_emojicon_08 = (ImageView) popUpView.findViewById(R.id.image_emojicon_08);
        image_emojicon_08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(8);
            }
        });

        image_emojicon_09 = (ImageView) popUpView.findViewById(R.id.image_emojicon_09);
        image_emojicon_09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(9);
            }
        });

        image_emojicon_10 = (ImageView) popUpView.findViewById(R.id.image_emojicon_10);
        image_emojicon_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(10);
            }
        });

        image_emojicon_11 = (ImageView) popUpView.findViewById(R.id.image_emojicon_11);
        image_emojicon_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(11);
            }
        });

        image_emojicon_12 = (ImageView) popUpView.findViewById(R.id.image_emojicon_12);
        image_emojicon_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(12);
            }
        });

        image_emojicon_13 = (ImageView) popUpView.findViewById(R.id.image_emojicon_13);
        image_emojicon_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(13);
            }
        });

        image_emojicon_14 = (ImageView) popUpView.findViewById(R.id.image_emojicon_14);
        image_emojicon_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnClickEmoji(14);
            }
        });


        // Boolean.parseBoolean gives true only for the text true in any letter case; otherwise
        // icons 04 to 14 keep the visibility their layout gives them.
        boolean characterAppendUse = Boolean.parseBoolean(mContext.getResources().getString(R.string.character_append_use));
        if (characterAppendUse) {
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

        layout_character_select = (LinearLayout) mView.findViewById(R.id.layout_character_select);
        image_character_select = (ImageView) mView.findViewById(R.id.image_character_select);
        layout_character_cancel = (LinearLayout) mView.findViewById(R.id.layout_character_cancel);
        // The character preview starts hidden; mCharacterListener shows it when a character is
        // picked.
        layout_character_select.setVisibility(View.GONE);

        // Every part of the preview dismisses it, which also empties selectCharacter so the next
        // send is plain text.
        layout_character_cancel.setOnClickListener(new View.OnClickListener() {// 케릭터 안보이게
            @Override
            public void onClick(View view) {
                hideCaracterDisplay();
            }
        });

        layout_character_select.setOnClickListener(new View.OnClickListener() {// 케릭터 안보이게
            @Override
            public void onClick(View view) {
                hideCaracterDisplay();
            }
        });

        image_character_select.setOnClickListener(new View.OnClickListener() {// 케릭터 안보이게
            @Override
            public void onClick(View view) {
                hideCaracterDisplay();
            }
        });

        // The popups are created before the layout listener is registered, since that listener
        // dismisses them when the keyboard shrinks; enableFooterView then assigns mEtReply, which
        // the click listeners above read only when clicked.
        enablePopUpView();
        checkKeyboardHeight(parentLayout);
        enableFooterView();

        // The keyboard does not open on its own when the window gains focus; it opens only through
        // explicit calls such as CommonUtils.showKeyBoard.
        mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        linear_findtext = (LinearLayout) mView.findViewById(R.id.linear_findtext);
        linear_findtext.setVisibility(View.GONE);
        txt_find_position = (TextView) mView.findViewById(R.id.txt_find_position);
        txt_find_total = (TextView) mView.findViewById(R.id.txt_find_total);
        edt_find_search = (EditText) mView.findViewById(R.id.edt_find_search);
        linear_find_up = (LinearLayout) mView.findViewById(R.id.linear_find_up);
        linear_find_down = (LinearLayout) mView.findViewById(R.id.linear_find_down);
        linear_find_cancel = (LinearLayout) mView.findViewById(R.id.linear_find_cancel);
        edt_find_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search and is consumed; other actions return
                // false and get default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mEvent.onFindTextSearchClick(edt_find_search.getText().toString());
                    return true;
                }
                return false;
            }
        });

        edt_find_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        linear_find_up.setOnClickListener(new View.OnClickListener() {// 텍스트이전
            @Override
            public void onClick(View view) {
                mEvent.onFindTextUpClick();
            }
        });

        linear_find_down.setOnClickListener(new View.OnClickListener() {// 텍스트다음
            @Override
            public void onClick(View view) {
                mEvent.onFindTextDownClick();
            }
        });

        linear_find_cancel.setOnClickListener(new View.OnClickListener() {// 텍스트취소
            @Override
            public void onClick(View view) {
                // Cancel hides the bar here and leaves the typed text in place; setClearFind
                // empties it.
                linear_findtext.setVisibility(View.GONE);
                mEvent.onFindTextCancelClick();
            }
        });


        layout_chat_notice = (LinearLayout) mView.findViewById(R.id.layout_chat_notice);
        layout_chat_notice_header = (LinearLayout) mView.findViewById(R.id.layout_chat_notice_header);
        txt_notice_top_position = (TextView) mView.findViewById(R.id.txt_notice_top_position);
        linear_notice_down = (LinearLayout) mView.findViewById(R.id.linear_notice_down);
        image_notice_down = (ImageView) mView.findViewById(R.id.image_notice_down);
        layout_notice_body = (LinearLayout) mView.findViewById(R.id.layout_notice_body);
        text_chat_notice_content = (TextView) mView.findViewById(R.id.text_chat_notice_content);
        layout_notice_check = (LinearLayout) mView.findViewById(R.id.layout_notice_check);
        layout_notice_close = (LinearLayout) mView.findViewById(R.id.layout_notice_close);
        // The header line and the body text both open the notice detail through the same event.
        txt_notice_top_position.setOnClickListener(new View.OnClickListener() {// 공지사항창열기
            @Override
            public void onClick(View view) {
                mEvent.onChatNoticeViewDetailClick();
            }
        });

        text_chat_notice_content.setOnClickListener(new View.OnClickListener() {// 공지사항창열기
            @Override
            public void onClick(View view) {
                mEvent.onChatNoticeViewDetailClick();
            }
        });

        linear_notice_down.setOnClickListener(new View.OnClickListener() {// 공지사항다운
            @Override
            public void onClick(View view) {
                // The arrow collapses an open body by itself but does not expand it; expanding is
                // left to the event handler, which can call setChatNoticeVisable with a body.
                if (layout_notice_body.getVisibility() == View.VISIBLE) {
                    layout_notice_body.setVisibility(View.GONE);
                    image_notice_down.setBackgroundResource(R.drawable.selector_search_btn_down);
                } else {
                    mEvent.onChatNoticeBodyViewClick();
                }
            }
        });

        layout_notice_check.setOnClickListener(new View.OnClickListener() {// 공지사항확인
            @Override
            public void onClick(View view) {
                mEvent.onChatNoticeCloseViewClick();
            }
        });

        // Closing only collapses the body locally, whereas layout_notice_check reports to the
        // event.
        layout_notice_close.setOnClickListener(new View.OnClickListener() {// 공지사항 본문 닫기
            @Override
            public void onClick(View view) {
                layout_notice_body.setVisibility(View.GONE);
                image_notice_down.setBackgroundResource(R.drawable.selector_search_btn_down);
            }
        });

    }

    /**
     * Builds both popups from the inflated contents. Their heights come from keyboardHeight at
     * this point and are set again before every show.
     */
    private void enablePopUpView() {

        EmoticonsSpannable.getEmoticonIcon();

        pager = (BaseViewPager)popUpView.findViewById(R.id.emoticons_pager);
        pager.setPageControl(new PageControl(mContext));
        pager.setVisibility(View.VISIBLE);

        EmoticonsPagerAdapter adapter = new EmoticonsPagerAdapter(mAct, mListener, mCharacterListener);
        pager.setAdapter(adapter);
        // Page changes move the highlighted tab icon through mBaseViewPagerChangeListener.
        pager.setPageListener(mBaseViewPagerChangeListener);

        // The last argument makes the popup non-focusable, so the chat field keeps focus and input
        // while it is shown.
        popupWindow = new PopupWindow(popUpView, LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight, false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The cover is hidden only when neither popup remains. When switching popups the
                // new one is shown before the old one is dismissed, so this check finds a popup
                // showing and keeps the cover.
                if (!popupWindow.isShowing() && !popupAttechWindow.isShowing()) {
                    emoticonsCover.setVisibility(LinearLayout.GONE);
                }
            }
        });


        // 부가기능창

        ArrayList<EomoticonPatternVo> pattern = AttechSpannable.getArrayListAtechIcon(mContext);

        attech_pager = (ViewPager)popUpAttechView.findViewById(R.id.attech_pager);


        attech_pager.setOffscreenPageLimit(offscreenPageLimit);
        attech_pager.setVisibility(View.VISIBLE);

        AttechPagerAdapter adapter1 = new AttechPagerAdapter(mAct, pattern, mAttechListener);
        attech_pager.setAdapter(adapter1);


        popupAttechWindow = new PopupWindow(popUpAttechView, LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight, false);
        popupAttechWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Same both-closed check as the emoticon popup; in addition the attach icon goes
                // back to its open image.
                if (!popupWindow.isShowing() && !popupAttechWindow.isShowing()) {
                    emoticonsCover.setVisibility(LinearLayout.GONE);
                    add_file_button_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_chat_open));
                }
            }
        });
    }

    /**
     * Heights of 100 px or less are ignored, so a saved value of 0 or 40 leaves keyboardHeight at
     * its previous value. When accepted, the height also sizes emoticonsCover so the space left
     * behind matches the keyboard. The current height is not applied again, as new layout params
     * on every layout pass would start the next pass without end.
     */
    private void changeKeyboardHeight(int height) {
        if (height > 100 && height != keyboardHeight) {
            keyboardHeight = height;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
            emoticonsCover.setLayoutParams(params);
        }
    }

    /**
     * Adds a listener that runs on every layout pass and derives the keypad height as root height
     * minus navigationBarHeight minus the visible frame's bottom. Example: root 2000, bar 100,
     * frame bottom 1100 gives 800, so the keyboard counts as visible and 800 becomes
     * keyboardHeight.
     */
    private void checkKeyboardHeight(final View parentLayout) {
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);

                int screenHeight = parentLayout.getRootView().getHeight();
                screenHeight = screenHeight - navigationBarHeight;

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // A keypad that shrinks by more than 50 px since the last pass, such as 800 to 0
                // as the keyboard closes, dismisses both popups; a growing keypad gives a negative
                // difference and leaves them alone.
                int heightDifference = previousHeightDiffrence - keypadHeight;
                if (heightDifference > 50) {
                    popupWindow.dismiss();
                    popupAttechWindow.dismiss();
                }
                // Stored before the visibility check so the next pass compares against this one.
                previousHeightDiffrence = keypadHeight;

                // At 100 px or less keyboardHeight keeps its last value, so the popups still open
                // at the keyboard's size while it is hidden.
                if (keypadHeight > 100) { // threshold deciding whether the keypad is shown
                    isKeyBoardVisible = true;
                    changeKeyboardHeight(keypadHeight);
                }
                else {
                    isKeyBoardVisible = false;
                }

            }
        });
        // Logged once when the listener is registered, before any layout pass has updated
        // isKeyBoardVisible.
        CLog.d("TONE",  "현재 keypady visible  " + isKeyBoardVisible);
    }



    /**
     * Sets up the chat input field, which is looked up here rather than in intRes.
     */
    private void enableFooterView() {

        mEtReply = (EditText)mView.findViewById(R.id.chat_content);// 문자입력창
        mEtReply.setHint("");
        CommonUtils.setChatTextByFontSize(mContext, mEtReply);
        mEtReply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus follows the same single-step order as sethideKeyboard: close the
                // attachment popup, else the emoticon popup, else flip the keyboard.
                if (hasFocus) {
                    if (popupAttechWindow.isShowing()) {
                        popupAttechWindow.dismiss();
                    } else if (popupWindow.isShowing()){
                        popupWindow.dismiss();
                    } else {
                        if (!isKeyBoardVisible) {
                            CommonUtils.showKeyBoard(mContext, mEtReply);
                        } else {
                            CommonUtils.hideKeyBoard(mContext, mEtReply);
                        }
                    }
                }
            }
        });

        mEtReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap closes whichever popup is shown, attachment first, and resets the attach
                // icon; unlike gaining focus, it never flips the keyboard.
                if (popupAttechWindow.isShowing()) {
                    popupAttechWindow.dismiss();
                    add_file_button_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_chat_open));
                } else if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });

        // Private IME options are a free-form hint that only input methods reading it act on.
        mEtReply.setPrivateImeOptions("defaultInputmode=korean; ");

        // Returning false lets every key continue to the field's normal handling.
        mEtReply.setOnKeyListener(new EditText.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                event.getAction();
                return false;
            }
        });

        // The filter is used only when the resource string is exactly YES; the comparison is
        // case-sensitive.
        if (mContext.getResources().getString(R.string.keyboard_special_character).equals("YES")) {
            setStringFilter();
        }
    }

    /**
     * setFilters replaces any filters already on the field, so this one filter is the only one
     * afterwards.
     */
    private void setStringFilter(){
        InputFilter[] filters = new InputFilter[1];

        StringFilter filter = new StringFilter(mContext);
        filters[0] = filter.allowAlphanumericHangul;

        mEtReply.setFilters(filters);
    }

    /**
     * 이모티콘 창을 열거나 닫고, 키보드가 없으면 하단 영역을 덮는다.
     */
    private void isPopupWindowShowing() {

        CLog.d("TONE","popupWindow.isShowing()  : " + popupWindow.isShowing());
        CLog.d("TONE","isKeyBoardVisible)  : " + isKeyBoardVisible);

        // Height is set again on every open because the layout listener may have changed
        // keyboardHeight since the popup was built.
        if (!popupWindow.isShowing()) {

            popupWindow.setHeight(keyboardHeight);

            // With the keyboard shown the popup lies over its area, so no cover is needed; with it
            // hidden, emoticonsCover, sized to keyboardHeight by changeKeyboardHeight, takes that
            // space in the layout.
            if (isKeyBoardVisible) {
                emoticonsCover.setVisibility(LinearLayout.GONE);
            } else {
                emoticonsCover.setVisibility(LinearLayout.VISIBLE);
            }

            popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
            // The emoticon popup is shown before the attachment popup is dismissed, so the
            // attachment dismiss listener finds a popup showing and keeps the cover.
            popupAttechWindowDismiss();
        } else {
            popupWindow.dismiss();
        }

        // The attach icon is set from the attachment popup's state after the switch.
        if (popupAttechWindow.isShowing()) {
            add_file_button_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_chat_close));
        } else {
            add_file_button_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_chat_open));
        }
    }

    /**
     * Mirror of isPopupWindowShowing for the attachment pager; on close it relies on the dismiss
     * listener to hide the cover and restore the open icon.
     */
    private void isPopupAttechWindowShowing() {

        CLog.d("TONE","popupWindow.isShowing()  : " + popupAttechWindow.isShowing());
        CLog.d("TONE","isKeyBoardVisible)  : " + isKeyBoardVisible);

        if (!popupAttechWindow.isShowing()) {

            popupAttechWindow.setHeight(keyboardHeight);

            if (isKeyBoardVisible) {
                emoticonsCover.setVisibility(LinearLayout.GONE);
            } else {
                emoticonsCover.setVisibility(LinearLayout.VISIBLE);
            }

            popupAttechWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
            popupWindowDismiss();
            add_file_button_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_chat_close));
        } else {
            popupAttechWindow.dismiss();
        }
    }

    /**
     * Maps a tile's label to an event by comparing it with localized resource strings, so labels
     * from AttechSpannable must match those strings exactly; a label that matches none does
     * nothing.
     */
    AttechGridAdapter.KeyAttechClickListener mAttechListener = new AttechGridAdapter.KeyAttechClickListener() {

        @Override
        public void keyAttechClickedIndex(final String sPattern) {

            if (sPattern.equals(mContext.getResources().getString(R.string.photo))) {
                mEvent.onAlbumPictureClick();
            } else if (sPattern.equals(mContext.getResources().getString(R.string.video))) {
                mEvent.onAlbumMovieClick();
            } else if (sPattern.equals(mContext.getResources().getString(R.string.array_camera))) {
                mEvent.onAlbumCameraTypeClick();
            } else if (sPattern.equals(mContext.getResources().getString(R.string.file))) {
                mEvent.onFileAttechClick();
            } else if (sPattern.equals(mContext.getResources().getString(R.string.activity_attach_voice))) {
                mEvent.onVoiceAttechClick();
            }
        }
    };

    /**
     * Puts the chosen emoticon into the reply field as a spannable sized to the field's line
     * height. Two patterns act as keys instead: one sends KEYCODE_DEL, the other KEYCODE_SPACE.
     */
    EmoticonsGridAdapter.KeyClickListener mListener = new EmoticonsGridAdapter.KeyClickListener() {

        @Override
        public void keyClickedIndex(final String sPattern) {

            Spannable smiledText = EmoticonsSpannable.getSmiledText(mContext, sPattern, mEtReply.getLineHeight());
            int iCursor = mEtReply.getSelectionStart();
            int length = mEtReply.getText().toString().length();

            CLog.d("TONE","msg cursorPosition : " + iCursor);
            CLog.d("TONE","msg content.length : " + mEtReply.getText().toString().length());
            if (sPattern.equals("<IMG kind=\"(지우기)\">")){
                CLog.d("TONE","msg sPattern : " + sPattern);
                mEtReply.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DEL));
            } else if (sPattern.equals("<IMG kind=\"(띄우기)\">")){
                CLog.d("TONE","msg sPattern : " + sPattern);
                mEtReply.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_SPACE));
            } else if (iCursor == length) {
                mEtReply.getText().insert(iCursor, smiledText);
            } else {
                int start = Math.max(mEtReply.getSelectionStart(), 0);
                int end = Math.max(mEtReply.getSelectionEnd(), 0);
                mEtReply.getText().replace(Math.min(start, end), Math.max(start, end), smiledText, 0, smiledText.length());
            }
        }
    };

    /**
     * Shows the preview first; only when CharacterSpannable has an image for the pattern (a
     * non-zero id) does it animate, set the image and store the pattern in selectCharacter. For a
     * pattern with no image the preview still appears with its earlier image and selection.
     */
    CharacterGridAdapter.CharacterKeyClickListener mCharacterListener = new CharacterGridAdapter.CharacterKeyClickListener() {

        @Override
        public void CharacterkeyClickedIndex(final String sPattern) {
            layout_character_select.setVisibility(View.VISIBLE);
            int icon = CharacterSpannable.getCharacterImage(sPattern);
            if (icon != 0) {

                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_more_bigger);
                image_character_select.startAnimation(animation);
                image_character_select.setImageResource(icon);
                selectCharacter = sPattern;
            }
        }
    };

    /**
     * Emoticon and attachment pagers, found inside the popup contents in enablePopUpView.
     */
    BaseViewPager pager;
    ViewPager attech_pager;

    private ImageView image_emojicon_00;
    private ImageView image_emojicon_01;
    private ImageView image_emojicon_02;
    private ImageView image_emojicon_03;
    private ImageView image_emojicon_04;
    private ImageView image_emojicon_05;
    private ImageView image_emojicon_06;
    private ImageView image_emojicon_07;
    private ImageView image_emojicon_08;
    private ImageView image_emojicon_09;
    private ImageView image_emojicon_10;
    private ImageView image_emojicon_11;
    private ImageView image_emojicon_12;
    private ImageView image_emojicon_13;
    private ImageView image_emojicon_14;

    /**
     * Highlights one tab icon for the new page, clearing all first so only one stays selected.
     * Pages 0 and 1 both select icon 00, pages 2 to 4 select 01 to 03, page 5 selects 14, and page
     * 6 and above select none.
     */
    BaseViewPager.BaseViewPagerChangeListener mBaseViewPagerChangeListener = new BaseViewPager.BaseViewPagerChangeListener() {
        @Override
        public void BaseViewPagerChange(final int position) {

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

            if (position < 2) {
                image_emojicon_00.setSelected(true);
            } else if (position == 2) {
                image_emojicon_01.setSelected(true);
            } else if (position == 3) {
                image_emojicon_02.setSelected(true);
            } else if (position == 4) {
                image_emojicon_03.setSelected(true);
            } else if (position == 5) {
                image_emojicon_14.setSelected(true);
            }

            // Scrolls are posted to run 10 ms later. Pages below 8 snap the strip fully left; from
            // 8 up it scrolls right by 60 px times (position - 1), 420 px for page 8.
            // smoothScrollBy is relative, so successive pages from 8 up add their offsets.
            if (position < 8) {
                layout_emoticon_popup_scroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout_emoticon_popup_scroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                    }
                }, 10);
            } else {
                layout_emoticon_popup_scroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout_emoticon_popup_scroll.smoothScrollBy( 60 * (position -1), 0);
                    }
                }, 10);
            }

        }
    };

    /**
     * Maps a tab to a page: 0 stays 0 and k becomes k + 1, so tab 1 opens page 2, which the page
     * listener highlights as icon 01; page 1 is reached only by swiping.
     */
    public void setOnClickEmoji(int kind) {

        if (kind == 0){
            pager.setPageCurrentItem(0);
        } else {
            pager.setPageCurrentItem(kind + 1);
        }
    }

    /**
     * Non-null only while the inline picker is shown; the send button uses that to choose images
     * over audio.
     */
    public HorizontalImageView mHorizontalImageView;
    /**
     * Created when the recorder is first shown, and released and cleared when it is hidden.
     */
    public AudioView mAudioView;

    /**
     * Shows or hides the inline image picker. It is built on first show into
     * layout_horizontal_view, replacing what is there, with imageCover sized to keyboardHeight;
     * every show then clears earlier selections.
     */
    public void setVisbileHorizontalImage(boolean visbile, String kind) {
        if (visbile) {

            if (mHorizontalImageView == null){
                layout_horizontal_view.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View HorizontalView = inflater.inflate(R.layout.layout_horizontal_image, null);
                layout_horizontal_view.addView(HorizontalView);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
                imageCover.setLayoutParams(params);

                mHorizontalImageView = new HorizontalImageView(mAct, mContext);
                mHorizontalImageView.setHorizontalSelectMode(kind);
                mHorizontalImageView.initHorizontalImageView(0, 6);
            }
            mHorizontalImageView.horizontalImageSelectClear();

            layout_horizontal_all_view.setVisibility(LinearLayout.VISIBLE);
            imageCover.setVisibility(LinearLayout.VISIBLE);
            emoticonsCover.setVisibility(LinearLayout.GONE);

            linear_chat_back.setVisibility(LinearLayout.GONE);
            layout_image_back.setVisibility(LinearLayout.VISIBLE);


            // Attachment content is hidden, then the popup is toggled: dismissed if open,
            // otherwise opened with that content hidden; the keyboard is closed after.
            popUpAttechView.setVisibility(LinearLayout.GONE);
            if (popupAttechWindow.isShowing()) {
                popupAttechWindow.dismiss();
            } else {
                isPopupAttechWindowShowing();
            }

            CommonUtils.hideKeyBoard(mContext, mEtReply);
        } else {
            // Hiding restores the chat back button and attachment content, toggles the attachment
            // popup again and drops the picker, so the next show builds a new one.
            imageCover.setVisibility(LinearLayout.GONE);
            emoticonsCover.setVisibility(LinearLayout.VISIBLE);

            linear_chat_back.setVisibility(LinearLayout.VISIBLE);
            layout_image_back.setVisibility(LinearLayout.GONE);

            popUpAttechView.setVisibility(LinearLayout.VISIBLE);
            isPopupAttechWindowShowing();

            if (mHorizontalImageView != null){
                mHorizontalImageView = null;
            }
        }
    }

    /**
     * Same flow as the image picker, except the all-images row is hidden and the recorder layout
     * fills the container with MATCH_PARENT params.
     */
    public void setVisbileAudioView(boolean visbile) {
        if (visbile) {
            if (mAudioView == null){
                layout_horizontal_view.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) mAct.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View HorizontalView = inflater.inflate(R.layout.layout_media_record, null);
                HorizontalView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
                layout_horizontal_view.addView(HorizontalView);


                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
                imageCover.setLayoutParams(params);

                mAudioView = new AudioView(mAct, mContext);
            }

            layout_horizontal_all_view.setVisibility(LinearLayout.GONE);
            imageCover.setVisibility(LinearLayout.VISIBLE);
            emoticonsCover.setVisibility(LinearLayout.GONE);

            linear_chat_back.setVisibility(LinearLayout.GONE);
            layout_image_back.setVisibility(LinearLayout.VISIBLE);


            popUpAttechView.setVisibility(LinearLayout.GONE);
            if (popupAttechWindow.isShowing()) {
                popupAttechWindow.dismiss();
            } else {
                isPopupAttechWindowShowing();
            }

            CommonUtils.hideKeyBoard(mContext, mEtReply);
        } else {
            imageCover.setVisibility(LinearLayout.GONE);
            emoticonsCover.setVisibility(LinearLayout.VISIBLE);

            linear_chat_back.setVisibility(LinearLayout.VISIBLE);
            layout_image_back.setVisibility(LinearLayout.GONE);

            popUpAttechView.setVisibility(LinearLayout.VISIBLE);
            isPopupAttechWindowShowing();

            // AudioView.release runs before the reference is cleared; the next show creates a new
            // AudioView.
            if (mAudioView != null){
                mAudioView.release();
                mAudioView = null;
            }
        }
    }


    /**
     * Head and body are handled separately: an empty string or a single space hides that part, any
     * other value shows it. A null argument throws NullPointerException at equals.
     */
    public void setChatNoticeVisable(String contentHead, String contentBody) {
        if (contentHead.equals("") || contentHead.equals(" ")) {
            layout_chat_notice.setVisibility(View.GONE);
        } else {
            layout_chat_notice.setVisibility(View.VISIBLE);
            txt_notice_top_position.setText(contentHead);
        }

        if (contentBody.equals("") || contentBody.equals(" ")) {
            layout_notice_body.setVisibility(View.GONE);
            image_notice_down.setBackgroundResource(R.drawable.selector_search_btn_down);
        } else {
            layout_notice_body.setVisibility(View.VISIBLE);
            image_notice_down.setBackgroundResource(R.drawable.selector_search_btn_up);


            // The body is converted by EmoticonsSpannable, then Jsoup's text() strips tags and
            // collapses whitespace, so line breaks ride on the [lineFeed] marker and become
            // newline characters only after extraction; the plain text is then shown with
            // emoticons again.
            String body = EmoticonsSpannable.getHtmlEmoticonsToDstring(contentBody);
            org.jsoup.nodes.Document jsoup = Jsoup.parse(body);
            String result_html = jsoup.text().replace("[lineFeed]", "\n");

            text_chat_notice_content.setText(EmoticonsSpannable.getChatDisplaySmiledText(mContext, result_html));
        }
    }


    /**
     * Clears the character choice: hides the preview, empties selectCharacter so send goes back to
     * plain text, and blanks the image with a transparent resource.
     */
    public void hideCaracterDisplay() {
        layout_character_select.setVisibility(View.GONE);
        selectCharacter = "";
        image_character_select.setImageResource(android.R.color.transparent);
    }

}
