/*
 * Restyles a row of six band tab buttons so that one is shown selected. Each showTabButton call
 * resets all six backgrounds and title colours to the normal drawable and colour, then applies the
 * "over" drawable and colour to the tab at the given index. The constructor loads both drawables
 * and both colours once from the Context's resources and looks up the six parent tab layouts in
 * the given Activity's view tree, so that Activity's content view must already be set when this
 * object is built.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;

public class BandTabButton implements View.OnClickListener {

    Activity mAct;

    LinearLayout btn_tab_board;
    LinearLayout btn_tab_chat;
    LinearLayout btn_tab_calendar;
    LinearLayout btn_tab_poll;
    LinearLayout btn_tab_member;
    LinearLayout btn_tab_setting;

    LinearLayout layout_parent_band_board;
    LinearLayout layout_parent_band_chat;
    LinearLayout layout_parent_band_calendar;
    LinearLayout layout_parent_band_poll;
    LinearLayout layout_parent_band_member;
    LinearLayout layout_parent_band_setting;

    TextView txt_tabtitle_board;
    TextView txt_tabtitle_chat;
    TextView txt_tabtitle_calendar;
    TextView txt_tabtitle_poll;
    TextView txt_tabtitle_member;
    TextView txt_tabtitle_setting;

    /**
     * Normal and selected styles shared by all six tabs, loaded once in the constructor.
     */
    Drawable tabBgNotmal;
    Drawable tabBgOver;

    int tabFontColorNormal;
    int tabFontColorOver;

    public BandTabButton(Activity activity, Context mContext) {
        this.mAct = activity;

        tabBgNotmal = mContext.getResources().getDrawable(R.drawable.top_menu_bg);
        tabBgOver = mContext.getResources().getDrawable(R.drawable.top_menu_bg_over);
        tabFontColorNormal = mContext.getResources().getColor(R.color.bg_tab_title_normal);
        tabFontColorOver = mContext.getResources().getColor(R.color.bg_tab_title_over);

        initRes();
    }

    public void initRes() {
        layout_parent_band_board = (LinearLayout) mAct.findViewById(R.id.layout_parent_band_board);
        // The chat parent layout is looked up by R.id.parent_layout rather than by a band-specific
        // id like the other five.
        layout_parent_band_chat = (LinearLayout) mAct.findViewById(R.id.parent_layout);
        layout_parent_band_calendar = (LinearLayout) mAct.findViewById(R.id.layout_parent_band_calendar);
        layout_parent_band_poll = (LinearLayout) mAct.findViewById(R.id.layout_parent_band_poll);
        layout_parent_band_member = (LinearLayout) mAct.findViewById(R.id.layout_parent_band_member);
        layout_parent_band_setting = (LinearLayout) mAct.findViewById(R.id.layout_parent_band_setting);
    }

    /**
     * idx 0 to 5 selects board, chat, calendar, poll, member and setting in that order; any other
     * value leaves all six in the normal style, e.g. showTabButton(6) only clears the selection.
     */
    public void showTabButton(int idx) {
        btn_tab_board.setBackgroundDrawable(tabBgNotmal);
        btn_tab_chat.setBackgroundDrawable(tabBgNotmal);
        btn_tab_calendar.setBackgroundDrawable(tabBgNotmal);
        btn_tab_poll.setBackgroundDrawable(tabBgNotmal);
        btn_tab_member.setBackgroundDrawable(tabBgNotmal);
        btn_tab_setting.setBackgroundDrawable(tabBgNotmal);

        txt_tabtitle_board.setTextColor(tabFontColorNormal);
        txt_tabtitle_chat.setTextColor(tabFontColorNormal);
        txt_tabtitle_calendar.setTextColor(tabFontColorNormal);
        txt_tabtitle_poll.setTextColor(tabFontColorNormal);
        txt_tabtitle_member.setTextColor(tabFontColorNormal);
        txt_tabtitle_setting.setTextColor(tabFontColorNormal);

        // The reset above runs first so that exactly one tab, or none for an out-of-range idx,
        // keeps the selected style after each call.
        if(idx == 0) {
            btn_tab_board.setBackgroundDrawable(tabBgOver);
            txt_tabtitle_board.setTextColor(tabFontColorOver);
        } else if(idx == 1) {
            btn_tab_chat.setBackgroundDrawable(tabBgOver);
            txt_tabtitle_chat.setTextColor(tabFontColorOver);
        } else if(idx == 2) {
            btn_tab_calendar.setBackgroundDrawable(tabBgOver);
            txt_tabtitle_calendar.setTextColor(tabFontColorOver);
        } else if(idx == 3) {
            btn_tab_poll.setBackgroundDrawable(tabBgOver);
            txt_tabtitle_poll.setTextColor(tabFontColorOver);
        } else if(idx == 4) {
            btn_tab_member.setBackgroundDrawable(tabBgOver);
            txt_tabtitle_member.setTextColor(tabFontColorOver);
        } else if(idx == 5) {
            btn_tab_setting.setBackgroundDrawable(tabBgOver);
            txt_tabtitle_setting.setTextColor(tabFontColorOver);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
