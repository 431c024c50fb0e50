/*
 * Builds a two-tab bar for the band manager screen from views already in the activity layout and
 * styles the selected tab. A tap on either tab is reported to the ManageTabClickBandEvent as index
 * 0 or 1. The bar does not restyle itself on a tap; the look changes only when
 * showCommnunityManagerTabButton is called with an index.
 */
package kr.fentevex.korusmessenger.community.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;

public class BandManagerView implements View.OnClickListener {

	private Activity mAct;
	private BandManagerActivity.ManageTabClickBandEvent mEvent;

	private LinearLayout btn_tab_my_community    ;
	private LinearLayout btn_tab_invite_community;
	
	private TextView txt_tabtitle_my_community;
	private TextView txt_tabtitle_invite_community;	
	
	// 탭 배경
 	private Drawable tabBgNotmal;
 	private Drawable tabBgOver;
 	
 	// 글꼴 색상
 	private int tabFontColorNormal;
 	private int tabFontColorOver;
 	
 	
	/**
	 * Calls initTabBar at once, so the activity must already have its content view set or the tab
	 * lookups find nothing.
	 */
	BandManagerView(Activity ac, Context context, BandManagerActivity.ManageTabClickBandEvent listener){
		mAct 	= ac;
		mEvent 	= listener;
		
     	tabBgNotmal = context.getResources().getDrawable(R.drawable.top_menu_bg);
     	tabBgOver 	= context.getResources().getDrawable(R.drawable.top_menu_bg_over);
     	
     	tabFontColorNormal 	= context.getResources().getColor(R.color.bg_tab_title_normal);
     	tabFontColorOver 	= context.getResources().getColor(R.color.bg_tab_title_over);
     	initTabBar();
	}

	/**
	 * Starts with tab 0 shown as selected, in the highlighted background and text color.
	 */
	private void initTabBar() {

		// 탭 버튼 초기화
		btn_tab_my_community = (LinearLayout) mAct.findViewById(R.id.btn_tab_my_community);
		btn_tab_invite_community = (LinearLayout) mAct.findViewById(R.id.btn_tab_invite_community);
		
		btn_tab_my_community.setOnClickListener(this);
		btn_tab_invite_community.setOnClickListener(this);
		btn_tab_my_community.setBackground(tabBgOver);
		btn_tab_invite_community.setBackground(tabBgNotmal);
		
		txt_tabtitle_my_community = (TextView) mAct.findViewById(R.id.txt_tabtitle_my_community);
		txt_tabtitle_invite_community = (TextView) mAct.findViewById(R.id.txt_tabtitle_invite_community);
	
		txt_tabtitle_my_community.setTextColor(tabFontColorOver);
		txt_tabtitle_invite_community.setTextColor(tabFontColorNormal);
	}

	@Override
	public void onClick(View v) {
		// Compares view identity, so only the two tab containers are matched and clicks from any
		// other view are ignored.
		if (v == btn_tab_my_community ) {
			mEvent.onClickTabBar(0);
		} else if (v == btn_tab_invite_community) {
			mEvent.onClickTabBar(1);
		}
	}
	
	/**
	 * Resets both tabs to the normal style first and then highlights the one for what. Any value
	 * other than 0 or 1 leaves both tabs unhighlighted.
	 */
	void showCommnunityManagerTabButton(int what) {
		btn_tab_my_community.setBackground(tabBgNotmal);
		btn_tab_invite_community.setBackground(tabBgNotmal);
		
		txt_tabtitle_my_community.setTextColor(tabFontColorNormal);
		txt_tabtitle_invite_community.setTextColor(tabFontColorNormal);
		
		if (what == 0) {
			btn_tab_my_community.setBackground(tabBgOver);
			txt_tabtitle_my_community.setTextColor(tabFontColorOver);
		} else if (what == 1) {
			btn_tab_invite_community.setBackground(tabBgOver);
			txt_tabtitle_invite_community.setTextColor(tabFontColorOver);
		}
	}
	
	

}
