/*
 * Builds and drives a poll detail screen inside an existing activity. It looks up the activity's
 * views, fills them from a poll record, and adds one selectable row per poll item. It also runs
 * the reply footer, with its emoticon popup and a character sticker preview. The constructor does
 * all lookup and wiring once, so setUiData and the reply methods must come after it. User actions
 * are passed on to the detail event object. State is shared across parts: selectCharacter carries
 * the chosen sticker to the send button, keyboardHeight sizes both the popup and the cover view,
 * and mCheckboxkList stays index-aligned with the poll's item list.
 */
package kr.fentevex.korusmessenger.community.tab.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.Spannable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.BandPollListVo;
import kr.fentevex.korusmessenger.community.vo.BandPollReplyVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.CharacterGridAdapter;
import kr.fentevex.korusmessenger.emoticon.CharacterSpannable;
import kr.fentevex.korusmessenger.emoticon.EmoticonsGridAdapter;
import kr.fentevex.korusmessenger.emoticon.EmoticonsPagerAdapter;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.linkpreview.UrlLinkView;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringFilter;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;
import kr.fentevex.korusmessenger.viewpager.BaseViewPager;
import kr.fentevex.korusmessenger.viewpager.PageControl;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Acts as click listener for the join, chart and voter-list buttons through onClick, and as
 * item-click listener for the reply list, where it takes no action.
 */
public class BandPollDetailView implements AdapterView.OnItemClickListener, View.OnClickListener{

    private Activity            mAct;
    private Context             mContext;

    private URLProfileRoundedImageView  vImg_poll_picture;
    private TextView            vText_poll_user_name;
    private TextView            vText_poll__user_job;
    private TextView            vText_poll_end_yn;
    private TextView            vText_poll_regdate;
    private TextView            vText_poll_select_type;
    private TextView            vText_poll_open_yn;
    private TextView            vText_poll_content;
    private TextView            vText_poll_join_count;
    private TextView            vText_poll_reaf_count;
    private LinearLayout        layout_url_link;

    private LinearLayout        layout_view_poll_user;
    private LinearLayout        layout_poll_join;
    private LinearLayout        layout_poll_chart;

    private TextView            text_poll_end_yn_title;
    private LinearLayout        layout_poll_item_list;          //투표 항목 리스트

    private BandPollDetailReplyAdapter		mAdapReply;
    private ListView                		mLvReplyList;
    private BandPollListVo                  pollListVo;
    private EditText			            mEtReply;
    /**
     * Holds one checkbox ImageView per poll item, in the same order as the poll's item list. Each
     * view's tag ("Y" or "N") is its selection state, and onClick reads the tags back when the
     * user joins.
     */
    private ArrayList<ImageView>            mCheckboxkList;
    /**
     * The author's user id is appended to this base to form the profile picture URL.
     */
    private String                          mProfileUrl;            //이미지 사용 URL

    /**
     * Checked and unchecked images for item rows. setUiData picks them before building rows:
     * square checkboxes for multi-choice polls, radio images otherwise.
     */
    private Drawable                        pollJoinBg;
    private Drawable                        pollJoinBgOver;
    
    /**
     * Last accepted keyboard height in pixels. It starts at 0, may be seeded from the saved
     * preference, and is then updated by the layout listener. It is used for both the popup height
     * and the cover height.
     */
    private int                 keyboardHeight = 0;
    /**
     * Set on every layout pass. It is true when the measured keyboard difference exceeds 100 px,
     * and it decides whether the cover is shown when the popup opens.
     */
    private boolean             isKeyBoardVisible = false;
    /**
     * Subtracted from the visible-frame difference so the navigation bar is not counted as
     * keyboard height.
     */
    private int                 navigationBarHeight = 0;
    /**
     * Turned on by setUiData for a closed poll. After that, checkbox taps only show a toast.
     */
    private boolean             isEndPoll = false;              //투표 종료 여부 체크
    /**
     * Tag of the chosen sticker, or empty when none is chosen. The send button puts it in front of
     * the reply text.
     */
    private String              selectCharacter = "";

    /**
     * Receives every user action this view does not handle itself: joining, charts, voter lists,
     * timelines, and reply insert, like and delete.
     */
    private BandPollDetailActivity.BandPollDetailEvent  mDetailEvent;

    /**
     * Puts emoticon picks from the popup into the reply field. Two special tags act as keys: one
     * sends a delete key press and the other a space key press, so the grid can edit the text. Any
     * other pick is appended when the cursor is at the end, or otherwise replaces the current
     * selection.
     */
    private EmoticonsGridAdapter.KeyClickListener mListener = new EmoticonsGridAdapter.KeyClickListener() {

        public void keyClickedIndex(final String emoticon) {
            Spannable imoticonsSpan = EmoticonsSpannable.getSmiledText(mContext, emoticon, mEtReply.getLineHeight());

            // Compared with the plain-text length to choose between appending and replacing.
            int cursorPosition = mEtReply.getSelectionStart();
            int contentSize = mEtReply.getText().toString().length();

            CLog.d("TONE","msg cursorPosition : " + cursorPosition);
            CLog.d("TONE","msg content.length : " + mEtReply.getText().toString().length());

            if(emoticon.equals("<IMG kind=\"(\uc9c0\uc6b0\uae30)\">")) {
                CLog.d("TONE","msg sPattern : " + emoticon);
                mEtReply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
            else if(emoticon.equals("<IMG kind=\"(\ub744\uc6b0\uae30)\">")) {
                CLog.d("TONE","msg sPattern : " + emoticon);
                mEtReply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
            }
            else if(cursorPosition == contentSize) {
                mEtReply.getText().insert(cursorPosition, imoticonsSpan);
            }
            else {
                // Both bounds are clamped to 0 because a field with no selection reports -1. They
                // are then ordered, since a backward drag gives start after end. Example:
                // selection 7 to 3 replaces characters 3..7 with the span. An empty field with no
                // selection gives -1 versus length 0, so it lands here and replace(0, 0, ...)
                // inserts at the start.
                int start = Math.max(mEtReply.getSelectionStart(), 0);
                int end = Math.max(mEtReply.getSelectionEnd(), 0);
                mEtReply.getText().replace(Math.min(start, end),
                                           Math.max(start, end),
                                           imoticonsSpan, 0, imoticonsSpan.length());
            }
        }
    };

    private BaseViewPager pager;
    /**
     * Emoticon popup content, inflated without a parent. It is not part of the activity's view
     * tree, so its children are found through this view.
     */
    private View popUpView;
    /**
     * Anchor for showing the popup at the bottom. It is also the view whose layout passes are
     * watched to measure the keyboard.
     */
    private LinearLayout parentLayout;
    private ImageView image_emojicon_00,image_emojicon_01,image_emojicon_02,image_emojicon_03
            ,image_emojicon_04,image_emojicon_05,image_emojicon_06,image_emojicon_07,image_emojicon_08
            ,image_emojicon_09,image_emojicon_10,image_emojicon_11,image_emojicon_12,image_emojicon_13,image_emojicon_14;
    /**
     * emoticonsCover takes keyboardHeight of space at the bottom of the layout while the popup is
     * open and the keyboard is hidden. layout_character_select is the sticker preview area.
     */
    private LinearLayout emoticonsCover,layout_character_select;
    private ImageView image_character_select;
    private HorizontalScrollView layout_emoticon_popup_scroll;
    /**
     * Created in enablePopUpView and not focusable, so the reply field keeps input focus while it
     * is open.
     */
    public PopupWindow popupWindow;

    /**
     * Keyboard height difference from the previous layout pass, used to detect a drop.
     */
    private int previousHeightDiffrence = 0;

    /**
     * The activity must already have its content view set with all these ids, because each lookup
     * result is used right away.
     */
    BandPollDetailView(Activity activity, Context con, BandPollDetailActivity.BandPollDetailEvent resumeEvent) {
        this.mAct = activity;
        this.mContext = con;
        this.mDetailEvent = resumeEvent;
        this.mProfileUrl = con.getResources().getString(R.string.profile_url);
        initUIRes();
    }

    /**
     * Wires the screen in a fixed order: poll header views, long-press copy, join and chart
     * buttons, reply list, send and emoticon buttons, popup tab icons, sticker preview, then
     * popup, keyboard listener and footer. emoticonsCover must exist before the saved height is
     * applied, and the height must be applied before enablePopUpView sizes the popup. mEtReply is
     * only assigned in enableFooterView, so its listeners work only after construction ends.
     */
    private void initUIRes() {

        // Empty placeholder record until setUiData supplies real data.
        pollListVo = new BandPollListVo();
        mCheckboxkList = new ArrayList<ImageView>();

        LinearLayout layout_poll_item_title = (LinearLayout) mAct.findViewById(R.id.layout_poll_item_title);
        layout_poll_item_title.setVisibility(View.VISIBLE);
        layout_poll_item_list = (LinearLayout)mAct.findViewById(R.id.layout_poll_item_list);
        layout_poll_item_list.setVisibility(View.VISIBLE);

        vImg_poll_picture = (URLProfileRoundedImageView) mAct.findViewById(R.id.img_poll_picture);
        vText_poll_user_name = (TextView) mAct.findViewById(R.id.text_poll_user_name);
        vText_poll__user_job = (TextView) mAct.findViewById(R.id.text_poll__user_job);
        vText_poll_end_yn = (TextView) mAct.findViewById(R.id.text_poll_end_yn);
        vText_poll_regdate = (TextView) mAct.findViewById(R.id.text_poll_regdate);
        vText_poll_select_type = (TextView) mAct.findViewById(R.id.text_poll_select_type);
        vText_poll_open_yn = (TextView) mAct.findViewById(R.id.text_poll_open_yn);
        vText_poll_content = (TextView) mAct.findViewById(R.id.text_poll_content);
        vText_poll_join_count = (TextView) mAct.findViewById(R.id.text_poll_join_count);
        vText_poll_reaf_count = (TextView) mAct.findViewById(R.id.text_poll_reaf_count);

        text_poll_end_yn_title = (TextView) mAct.findViewById(R.id.text_poll_end_yn_title);

        vText_poll_content.setLinksClickable(true);
        // A long press opens a one-item dialog whose only choice copies the whole displayed text
        // to the clipboard. Returning true consumes the press.
        vText_poll_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TextView tv = (TextView)v;
                final String copyText = tv.getText().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                CharSequence[] menu = {mAct.getResources().getString(R.string.copy)};
                builder.setItems( menu , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 클립보드에 내용 복사하기
                        ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(copyText);
                        dialog.dismiss();
                    }
                });
                builder.show();
                return true;
            }
        });

        layout_url_link = (LinearLayout)mAct.findViewById(R.id.layout_url_link);

        layout_poll_join = (LinearLayout)mAct.findViewById(R.id.layout_poll_join);
        layout_poll_join.setOnClickListener(this);

        layout_poll_chart = (LinearLayout)mAct.findViewById(R.id.layout_poll_chart);
        layout_poll_chart.setOnClickListener(this);
        
        mLvReplyList = (ListView) mAct.findViewById(R.id.detail_reply_list);
        // Reply rows report like and delete taps through mOnClickListener. The like button itself
        // is hidden.
        mAdapReply = new BandPollDetailReplyAdapter(mContext, mOnClickListener);
        mAdapReply.hideReplyLikeButton();
        mLvReplyList.setAdapter(mAdapReply);
        mLvReplyList.setOnItemClickListener(this);

        LinearLayout	post_button = (LinearLayout) mAct.findViewById(R.id.post_button);
        // With a sticker selected, this sends the sticker tag alone when the field is empty, or
        // the tag, "<br>" and the text otherwise, then clears the sticker. With no sticker, it
        // sends only non-empty text, and an empty field does nothing. The text field is cleared
        // later by replyInsertSuccess, not here.
        post_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(!selectCharacter.equals("")) {
                    if(mEtReply.getEditableText() == null || (mEtReply.getEditableText() != null && mEtReply.getEditableText().toString().length() <= 0)) {
                        mDetailEvent.InsertReplyTask(selectCharacter);
                    } else {
                        mDetailEvent.InsertReplyTask(selectCharacter + "<br>" + mEtReply.getEditableText().toString());
                    }
                    hideCaracterDisplay();
                }else {
                    if(mEtReply.getEditableText() != null && mEtReply.getEditableText().toString().length() > 0) {
                        mDetailEvent.InsertReplyTask(mEtReply.getEditableText().toString());
                    }
                }
            }
        });

        LinearLayout emoticons_button = (LinearLayout) mAct.findViewById(R.id.emoticons_button);
        // Toggles the popup. Closing it brings the keyboard back; opening goes through
        // isPopupWindowShowing, which sizes and places it.
        emoticons_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    CommonUtils.showKeyBoard(mContext, mEtReply);
                } else {
                    isPopupWindowShowing();
                }
            }
        });

        LinearLayout add_file_button = (LinearLayout) mAct.findViewById(R.id.add_file_button);
        // The add-file button is hidden on this screen.
        add_file_button.setVisibility(View.GONE);

        parentLayout = (LinearLayout) mAct.findViewById(R.id.parent_layout);
        emoticonsCover = (LinearLayout) mAct.findViewById(R.id.footer_for_emoticons);
        popUpView = mAct.getLayoutInflater().inflate(R.layout.emoticons_popup, null);

        // A stored height of 100 or less is ignored by changeKeyboardHeight. In that case
        // keyboardHeight stays 0 until the layout listener measures the keyboard.
        float savedKeyboardHeight = ComPreference.getInstance().getConfigInt("keyboard_height");
        changeKeyboardHeight((int)savedKeyboardHeight);

        // Each tab icon passes its own index to setOnClickEmoji, which maps the tab to a pager
        // page.
        image_emojicon_00 = (ImageView) popUpView.findViewById(R.id.image_emojicon_00);
        image_emojicon_01 = (ImageView) popUpView.findViewById(R.id.image_emojicon_01);
        image_emojicon_02 = (ImageView) popUpView.findViewById(R.id.image_emojicon_02);
        image_emojicon_03 = (ImageView) popUpView.findViewById(R.id.image_emojicon_03);

        image_emojicon_00.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(0);
            }
        });

        image_emojicon_01.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(1);
            }
        });

        image_emojicon_02.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(2);
            }
        });

        image_emojicon_03.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(3);
            }
        });

        layout_emoticon_popup_scroll = (HorizontalScrollView) popUpView.findViewById(R.id.layout_emoticon_popup_scroll);

        image_emojicon_04 = (ImageView) popUpView.findViewById(R.id.image_emojicon_04);
        image_emojicon_04.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(4);
            }
        });

        image_emojicon_05 = (ImageView) popUpView.findViewById(R.id.image_emojicon_05);
        image_emojicon_05.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(5);
            }
        });

        image_emojicon_06 = (ImageView) popUpView.findViewById(R.id.image_emojicon_06);
        image_emojicon_06.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(6);
            }
        });

        image_emojicon_07 = (ImageView) popUpView.findViewById(R.id.image_emojicon_07);
        image_emojicon_07.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(7);
            }
        });

        image_emojicon_08 = (ImageView) popUpView.findViewById(R.id.image_emojicon_08);
        image_emojicon_08.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(8);
            }
        });

        image_emojicon_09 = (ImageView) popUpView.findViewById(R.id.image_emojicon_09);
        image_emojicon_09.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(9);
            }
        });

        image_emojicon_10 = (ImageView) popUpView.findViewById(R.id.image_emojicon_10);
        image_emojicon_10.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(10);
            }
        });

        image_emojicon_11 = (ImageView) popUpView.findViewById(R.id.image_emojicon_11);
        image_emojicon_11.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(11);
            }
        });

        image_emojicon_12 = (ImageView) popUpView.findViewById(R.id.image_emojicon_12);
        image_emojicon_12.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(12);
            }
        });

        image_emojicon_13 = (ImageView) popUpView.findViewById(R.id.image_emojicon_13);
        image_emojicon_13.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(13);
            }
        });

        image_emojicon_14 = (ImageView) popUpView.findViewById(R.id.image_emojicon_14);
        image_emojicon_14.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setOnClickEmoji(14);
            }
        });

        // Tabs 04 to 14 are made visible only when the character_append_use resource parses as
        // true (case-insensitive). Otherwise they keep the visibility set in the layout.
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

        layout_character_select = (LinearLayout)mAct.findViewById(R.id.layout_character_select);
        image_character_select = (ImageView) mAct.findViewById(R.id.image_character_select);
        LinearLayout layout_character_cancel = (LinearLayout)mAct.findViewById(R.id.layout_character_cancel);

        // Starts hidden. mCharacterListener shows it when a sticker is picked.
        layout_character_select.setVisibility(View.GONE);

        // Tapping cancel, the preview area or the preview image all drop the chosen sticker the
        // same way.
        layout_character_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideCaracterDisplay();
            }
        });

        layout_character_select.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideCaracterDisplay();
            }
        });

        image_character_select.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideCaracterDisplay();
            }
        });

        layout_view_poll_user = (LinearLayout) mAct.findViewById(R.id.layout_view_poll_user);
        layout_view_poll_user.setOnClickListener(this);

        // The popup must exist before the layout listener can dismiss it. enableFooterView then
        // assigns mEtReply, which the popup's emoticon listener writes to.
        enablePopUpView();
        checkKeyboardHeight(parentLayout);
        enableFooterView();

        // The soft keyboard stays hidden when the screen opens.
        mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Applies only when getNavigationBarSize reports a nonzero x component. The platform's
        // navigation_bar_height dimension is then added. A missing resource gives id 0 and leaves
        // the height at 0.
        if(StringUtil.getNavigationBarSize(mContext).x != 0) {
            Resources resources = mContext.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if(resourceId > 0) {
                navigationBarHeight += resources.getDimensionPixelSize(resourceId);
            }
        }
    }

    /**
     * Sets up the emoticon pager with a page indicator, an adapter that reports both emoticon and
     * sticker picks, and a page listener that highlights tabs. The popup is full width and takes
     * keyboardHeight as it stands at this moment; isPopupWindowShowing refreshes the height later.
     * Its dismiss listener hides the cover on every close path.
     */
    private void enablePopUpView() {
        pager = (BaseViewPager) popUpView.findViewById(R.id.emoticons_pager);
        pager.setPageControl(new PageControl(mContext));
        EmoticonsPagerAdapter emoticonsPagerAdapter = new EmoticonsPagerAdapter(mAct, mListener, mCharacterListener);
        pager.setAdapter(emoticonsPagerAdapter);
        pager.setVisibility(View.VISIBLE);
        pager.setPageListener(mBaseViewPagerChangeListener);

        popupWindow = new PopupWindow(popUpView, WindowManager.LayoutParams.MATCH_PARENT, keyboardHeight, false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                emoticonsCover.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Heights of 100 px or less are treated as "no keyboard" and are not stored. This keeps a
     * closed keyboard from collapsing the popup and cover to nothing. The current height is not
     * applied again, as new layout params on every layout pass would start the next pass without end.
     */
    private void changeKeyboardHeight(int height) {
        if (height > 100 && height != keyboardHeight) {
            keyboardHeight = height;
            // Only the cover gets new params here. The popup picks up the new height the next time
            // isPopupWindowShowing calls setHeight.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
            emoticonsCover.setLayoutParams(params);
        }
    }

    /**
     * Registers a global layout listener that runs on every layout pass of the tree. Keyboard
     * height is root view height minus the visible frame's bottom minus navigationBarHeight.
     * Example: root 1920, visible bottom 1100, no navigation bar gives 820, so the keyboard counts
     * as visible and 820 is stored.
     */
    private void checkKeyboardHeight(final View parentLayout) {

        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    Rect r = new Rect();
                    parentLayout.getWindowVisibleDisplayFrame(r);

                    int screenHeight = parentLayout.getRootView().getHeight();
                    int heightDifference = screenHeight - (r.bottom) - navigationBarHeight;
                    // A drop of more than 50 px since the previous pass closes the popup. Example:
                    // 820 to 0 dismisses it, while 820 to 790 does not.
                    if (previousHeightDiffrence - heightDifference > 50) {
                        popupWindow.dismiss();
                    }
                    previousHeightDiffrence = heightDifference;
                    if (heightDifference > 100) {
                        isKeyBoardVisible = true;
                        changeKeyboardHeight(heightDifference);
                    } else {
                        isKeyBoardVisible = false;
                    }
                }
            }
        );

        CLog.d("TONE", "현재 keypady visible  " + isKeyBoardVisible);
    }

    /**
     * Looks up the reply field, applies the chat font size, and makes a tap on the field close the
     * popup. The key listener returns false, so every key gets default handling. The input filter
     * is added only when the keyboard_special_character resource equals "YES" exactly.
     */
    private void enableFooterView() {

        mEtReply = (EditText)mAct.findViewById(R.id.chat_content);
        CommonUtils.setChatTextByFontSize(mContext, mEtReply);

        mEtReply.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });

        // Input mode hint passed to the keyboard app. Only keyboards that read private options act
        // on it.
        mEtReply.setPrivateImeOptions("defaultInputmode=korean; ");
        mEtReply.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        if(mContext.getResources().getString(R.string.keyboard_special_character).equals("YES")) {
            setStringFilter();
        }
    }

	/**
	 * setFilters replaces the whole filter array. After this call, allowAlphanumericHangul is the
	 * field's only input filter, and any filters from the layout are dropped.
	 */
	private void setStringFilter() {

        InputFilter[] fArray = new InputFilter[1];
        StringFilter filter = new StringFilter(mContext);
        fArray[0] = filter.allowAlphanumericHangul;
        mEtReply.setFilters(fArray);
    }

    /**
     * Toggles the popup. If it is closed, this refreshes its height, shows the cover only while
     * the keyboard is hidden, and shows the popup at the bottom of parentLayout. If it is open,
     * this dismisses it.
     */
    private void isPopupWindowShowing() {

        CLog.d("TONE", "popupWindow.isShowing()  : " + popupWindow.isShowing());
        CLog.d("TONE", "isKeyBoardVisible)  : " + isKeyBoardVisible);
        if(!popupWindow.isShowing()){
            // keyboardHeight may have changed since the popup was created, so the height is
            // applied again before each show.
            popupWindow.setHeight((keyboardHeight));
            // When the keyboard is up, the popup sits over the keyboard area and needs no cover.
            // When it is down, the cover reserves keyboardHeight of layout space under the popup.
            if (isKeyBoardVisible) {
                emoticonsCover.setVisibility(LinearLayout.GONE);
            } else {
                emoticonsCover.setVisibility(LinearLayout.VISIBLE);
            }
            popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * A sticker pick always shows the preview area. If getCharacterImage returns 0, the image and
     * selectCharacter stay unchanged. Otherwise the image animates, is replaced, and the tag is
     * remembered, overriding any earlier pick.
     */
    private CharacterGridAdapter.CharacterKeyClickListener mCharacterListener = new  CharacterGridAdapter.CharacterKeyClickListener() {
        @Override
        public void CharacterkeyClickedIndex(String charactor) {

            layout_character_select.setVisibility(View.VISIBLE);
            int charactorCode = CharacterSpannable.getCharacterImage(charactor);

            if (charactorCode != 0) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_more_bigger);
                image_character_select.startAnimation(animation);
                image_character_select.setImageResource(charactorCode);
                selectCharacter = charactor;
            }
        }
    };

    /**
     * Clears every tab, then highlights one by page: pages 0 and 1 highlight tab 00, pages 2 to 4
     * highlight tabs 01 to 03, and page 5 highlights tab 14. Other pages highlight nothing. The
     * tab strip snaps to its left edge for pages below 8. From page 8 on it smooth-scrolls by
     * (index - 1) * 60 px relative to its current position; page 9 scrolls 480 px. Both scrolls
     * are posted 10 ms later instead of running inside the callback.
     */
    private BaseViewPager.BaseViewPagerChangeListener mBaseViewPagerChangeListener  = new BaseViewPager.BaseViewPagerChangeListener(){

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

            if(index < 2) {
                image_emojicon_00.setSelected(true);
            }else if(index == 2) {
                image_emojicon_01.setSelected(true);
            }else if(index == 3) {
                image_emojicon_02.setSelected(true);
            }else if(index == 4) {
                image_emojicon_03.setSelected(true);
            }else if(index == 5) {
                image_emojicon_14.setSelected(true);
            }

            if(index < 8) {
                layout_emoticon_popup_scroll.postDelayed(new Runnable(){
                    public void run(){
                        layout_emoticon_popup_scroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                    }
                }, 10L);
            }
            else {
                layout_emoticon_popup_scroll.postDelayed(new Runnable(){
                    public void run(){
                        layout_emoticon_popup_scroll.smoothScrollBy(((index - 1) * 60), 0);
                    }
                }, 10L);
            }

        }
    };

    /**
     * Tab 0 opens page 0, and tab n opens page n + 1, so tab 1 opens page 2 and tab 14 opens page
     * 15. Page 1 is reached only by swiping.
     */
    private void setOnClickEmoji(int index) {

        if(index == 0) {
            pager.setPageCurrentItem(0);
        }else {
            pager.setPageCurrentItem(index + 1);
        }
    }

    /**
     * A null record is ignored and the previous content stays. Otherwise this fills the header,
     * content, state and author, then rebuilds every item row, so it can be called again with
     * fresh data. getUserInfo and getPollItemList must be non-null, because both are used without
     * checks.
     */
    public void setUiData(BandPollListVo pollVo){

        if(pollVo == null) return;

        pollListVo = pollVo;

        vText_poll_regdate.setText(pollListVo.getREG_DATE());
        vText_poll_join_count.setText(pollListVo.getPOLL_JOIN_CNT());
        vText_poll_reaf_count.setText(pollListVo.getPOLL_LEAF_CNT());

        // Emoticon HTML is converted first. Jsoup's text() then strips all tags and collapses
        // whitespace. Only after that do the [lineFeed] markers become newlines, so the newlines
        // are not collapsed.
        String content = EmoticonsSpannable.getHtmlEmoticonsToDstring(pollListVo.getPOLL_CONTENT().trim());

        Document doc = Jsoup.parse(content);
        String jsoupText = doc.text();

        content = jsoupText.replace("[lineFeed]", "\n");

        vText_poll_content.setText(EmoticonsSpannable.getChatDisplaySmiledText(mContext, content));

        // When UrlHtml finds a URL, the link area is shown and a UrlLinkView is built for it; the
        // instance is not stored. When none is found, the area keeps its current visibility.
        String url = StringUtil.UrlHtml(content);
        if(!url.equals("")) {
            layout_url_link.setVisibility(View.VISIBLE);
            UrlLinkView urlLinkView = new UrlLinkView(mAct, layout_url_link, mContext, url);
        }

        CommonUtils.setTextByFontSize(mContext, vText_poll_content);

        //투표 게시글 마감에 따른 참여 button 비활성화
        if("Y".equalsIgnoreCase(pollListVo.getPOLL_END_YN())) {
            // A closed poll ("Y" in any case) hides the join button and sets isEndPoll. This
            // branch is the only place isEndPoll is written.
            vText_poll_end_yn.setText(R.string.poll_complite);
            text_poll_end_yn_title.setText(R.string.poll_complite);
            layout_poll_join.setVisibility(View.GONE);
            //투표 종료 여부 변경
            isEndPoll = true;
        }
        else {
            vText_poll_end_yn.setText(R.string.poll_processing);
            text_poll_end_yn_title.setText(R.string.poll_processing);
            layout_poll_join.setVisibility(View.VISIBLE);
        }
        // The status label is always hidden. The open or closed state shows only through the title
        // text.
        vText_poll_end_yn.setVisibility(View.GONE);

        // "Y" selects multi-choice with checkbox images; any other value selects radio images. The
        // row click handler uses exact "N" for single-choice behaviour.
        if("Y".equalsIgnoreCase(pollListVo.getPOLL_SELECT_TYPE())) {
            vText_poll_select_type.setText(R.string.poll_multiple_choice);
            pollJoinBgOver = mAct.getResources().getDrawable(R.drawable.checkbox_over);
            pollJoinBg = mAct.getResources().getDrawable(R.drawable.checkbox_out);
        }
        else{
            vText_poll_select_type.setText(R.string.poll_single_choice);
            pollJoinBgOver = mAct.getResources().getDrawable(R.drawable.community_make_radio_over);
            pollJoinBg = mAct.getResources().getDrawable(R.drawable.community_make_radio);
        }

        if("Y".equalsIgnoreCase(pollListVo.getPOLL_OPEN_YN())) {
            vText_poll_open_yn.setText(R.string.poll_write_in);
        }
        else {
            vText_poll_open_yn.setText(R.string.poll_anonymous);
        }

        final String uifName = pollListVo.getUserInfo().getUifName();

        // Profile picture URL is mProfileUrl followed by the author's uid.
        vImg_poll_picture.setURL(mProfileUrl+pollVo.getUserInfo().getUifUid());
        vText_poll_user_name.setText(uifName);

        // When topClassName_use is true, the job line reads top class name, ".", group name;
        // otherwise it shows the group name only.
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use))) {
            vText_poll__user_job.setText(pollVo.getUserInfo().getCcmTopClassName()+"."+pollVo.getUserInfo().getCgpName());
        } else {
            vText_poll__user_job.setText(pollListVo.getUserInfo().getCgpName());
        }

        // Tapping the name or the picture opens the author's timeline. Both read pollListVo at tap
        // time, so a later setUiData changes the target.
        vText_poll_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailEvent.GetTimeLineTask(pollListVo.getUserInfo());
            }
        });

        vImg_poll_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailEvent.GetTimeLineTask(pollListVo.getUserInfo());
            }
        });

        // Rows and checkbox list are cleared together, so mCheckboxkList keeps matching
        // getPollItemList index for index after the rebuild.
        layout_poll_item_list.removeAllViews();
        mCheckboxkList.clear();

        LayoutInflater inflater = LayoutInflater.from(mAct);

        for(int i=0;i < pollListVo.getPollItemList().size(); i++) {

            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.list_band_poll_item, null);
            TextView vItemNumber = (TextView) layout.findViewById(R.id.poll_item_number);
            // Rows are numbered from 1, while view ids below use the 0-based index.
            vItemNumber.setText((i + 1) + "");

            TextView vItem = (TextView) layout.findViewById(R.id.text_poll_item);

            vItem.setText(pollListVo.getPollItemList().get(i).getITEM_CONTENT());

            TextView vItemCount = (TextView) layout.findViewById(R.id.text_poll_item_count);
            vItemCount.setText("(" + pollListVo.getPollItemList().get(i).getSELECTED_ITEM_CNT() + mAct.getResources().getString(R.string.chatting_people) + ")");

            final ImageView vItemUserCnt = (ImageView) layout.findViewById(R.id.poll_item_check_user_count);
            // The item index becomes the view id, and the click reads it back to fetch the item at
            // tap time. Example: the third row has id 2 and reports getPollItemList().get(2).
            vItemUserCnt.setId(i);

            vItemUserCnt.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    mDetailEvent.onItemUserJoinClick(pollListVo.getPollItemList().get(v.getId()));
                }
            });

            //투표 참여인원 표시 여부 처리
            if("Y".equalsIgnoreCase(pollListVo.getPOLL_OPEN_YN())) {
                ((View) vItemUserCnt.getParent()).setVisibility(View.VISIBLE);	// the picture with its word
            }
            else {
                ((View) vItemUserCnt.getParent()).setVisibility(View.GONE);
            }
            // The per-item count is shown for every poll, while the voter button row above depends
            // on the open flag.
            vItemCount.setVisibility(View.VISIBLE);

            //투표 참여인원 차트 표시 버튼 처리
            if("Y".equalsIgnoreCase(pollListVo.getPOLL_END_YN())) {
                // The chart button is shown for a closed poll with at least one item. It is never
                // hidden here, so otherwise it keeps its earlier visibility.
                layout_poll_chart.setVisibility(View.VISIBLE);
            }

            //선택 항목 표시
            final ImageView vItemSelected = (ImageView) layout.findViewById(R.id.poll_item_checkbox);
            // The checkbox also gets the item index as its id. Its starting image and tag come
            // from SELECTED_ITEM_YN, where exact "Y" means selected.
            vItemSelected.setId(i);

            if(pollListVo.getPollItemList().get(i).getSELECTED_ITEM_YN().equals("Y")) {
                vItemSelected.setImageDrawable(pollJoinBgOver);
                vItemSelected.setTag("Y");
            }
            else {
                vItemSelected.setImageDrawable(pollJoinBg);
                vItemSelected.setTag("N");
            }

            // On a closed poll this only shows a toast. For single-choice ("N" exactly), it resets
            // the boxes found by ids 0 to size-1 in the activity, then marks the tapped one.
            // Otherwise the tapped box toggles between "Y" and "N". Choices stay local until the
            // join button sends them.
            vItemSelected.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {

                    //투표가 종료되었다면 더이상 선택이 되지 않도록 처리
                    if(isEndPoll == true){
                        Toast.makeText(mContext,mAct.getResources().getString(R.string.poll_complete_close),Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(pollListVo.getPOLL_SELECT_TYPE().equals("N")){

                        for(int i=0; i< mCheckboxkList.size(); i++){
                            ImageView ItemSelected = (ImageView) mAct.findViewById(i);

                            ItemSelected.setImageDrawable(pollJoinBg);
                            ItemSelected.setTag("N");
                        }

                        ImageView imgView = (ImageView) v;
                        imgView.setImageDrawable(pollJoinBgOver);
                        imgView.setTag("Y");

                    } else {

                        if (v.getTag().equals("Y")) {
                            ImageView imgView = (ImageView) v;
                            imgView.setImageDrawable(pollJoinBg);
                            imgView.setTag("N");
                        } else {
                            ImageView imgView = (ImageView) v;
                            imgView.setImageDrawable(pollJoinBgOver);
                            imgView.setTag("Y");
                        }
                    }
                }
            });
            // Added in the same order as the poll items, which keeps onClick's index mapping
            // valid.
            mCheckboxkList.add(vItemSelected);
            layout_poll_item_list.addView(layout);
        }
    }

    /**
     * Reply row taps take no action here. Like and delete come through mOnClickListener instead.
     */
    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

    }

    /**
     * The join button collects item codes of boxes tagged "Y", in list order and comma-separated.
     * Example: rows 1 and 3 checked with codes A and C give "A,C". An empty result shows a toast
     * and sends no request. The chart and voter-list buttons pass straight to the event object.
     */
    @Override
    public void onClick(View v) {
        if(v == layout_poll_join) {

            StringBuilder selItemCode = new StringBuilder();
            for(int i=0;i< mCheckboxkList.size();i++){

                if(mCheckboxkList.get(i).getTag().equals("Y")) {
                    if(selItemCode.length() > 0)  selItemCode.append(",");
                    selItemCode.append(pollListVo.getPollItemList().get(i).getITEM_CODE());
                }
            }

            if(selItemCode.toString().length() == 0) {
                Toast.makeText(mContext,mAct.getResources().getString(R.string.participation_in_surveys_then_you_should_choose_at_least_one_item),Toast.LENGTH_SHORT).show();
                return;
            }

            mDetailEvent.reqInsertPollItemUserJoinTask(selItemCode.toString());
        }
        else if(v == layout_poll_chart) {
            mDetailEvent.onPollItemChartClick();    //투표 항목 차트 화면 표시
        }
        else if(v == layout_view_poll_user) {
            mDetailEvent.GetPollUserList();
        }
    }

    /**
     * After a reply is sent, this empties the reply list, hides the keyboard and clears the field.
     * A sticker, if any, was already cleared when the send button was tapped.
     */
    void replyInsertSuccess() {

        mAdapReply.clearItems();
        mAdapReply.notifyDataSetChanged();

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), 0);
        mEtReply.getEditableText().clear();

    }

    void setReplyCount(String count) {
        vText_poll_reaf_count.setText(count);
    }

    /**
     * Replaces the adapter's rows, then sets the ListView's own height to cover every row.
     */
    void replyDataSetChanged(final List<BandPollReplyVo> replyList) {
        mAdapReply.setItems(replyList);
        mAdapReply.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(mLvReplyList);
    }

    /**
     * Each row is measured with width AT_MOST the list's width and an UNSPECIFIED height (spec 0),
     * so it takes its natural height. The heights are summed, and dividers × (count - 1) is added.
     * Example: three rows of 120 px with a 2 px divider give 364. With zero rows the result is
     * minus one divider height. The method returns early when the list has no adapter.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // get listview height
        int totalHeight = 0;
        int adapCount = listAdapter.getCount();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

        for (int i = 0; i < adapCount; i++) {
            View listItem = listAdapter.getView(i, null, listView);

            // WRAP_CONTENT
            listItem.measure(widthSpec, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapCount - 1));

        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Hides the preview, empties selectCharacter so sending goes back to text only, and blanks the
     * preview image.
     */
    private void hideCaracterDisplay(){

        layout_character_select.setVisibility(View.GONE);
        selectCharacter = "";
        image_character_select.setImageResource(android.R.color.transparent);
    }

    /**
     * Reply row tags have the form type|rcuUid|replyUid and are split on an escaped pipe, because
     * split takes a regex. REPLY_LIKE and REPLY_DEL (in any case) go to the like and delete tasks;
     * other types are ignored. A tag with fewer than three parts cannot be handled here.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String[] temp = v.getTag().toString().split("\\|");

            String type = temp[0];
            String rcuUid = temp[1];
            String replyUid = temp[2];

            if("REPLY_LIKE".equalsIgnoreCase(type)){
                mDetailEvent.InsertReplyLikeTask(rcuUid, replyUid);
            } else if("REPLY_DEL".equalsIgnoreCase(type)){
                mDetailEvent.DeleteReplyTask(rcuUid, replyUid);
            }
        }
    };

}
