/*
 * Drives a three-tab bar (all, send, receive) for the message box: it looks up the tab views on
 * the given activity, highlights one tab and forwards taps to the activity's event callback. The
 * constructor loads the normal and highlighted backgrounds before initRes, which needs them. The
 * activity's content view must already be set, because every view is found through findViewById.
 * Each tap resets all tabs to normal and then highlights the tapped one, so exactly one tab is
 * shown as selected.
 */
package kr.fentevex.korusmessenger.msgbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;

public class MsgBoxView implements View.OnClickListener {
	MsgBoxActivity.MsgBoxListViewEvent mEvent;
	private LinearLayout line_msgbox_tab;
	private LinearLayout btn_tba_msgbox_all;
	private LinearLayout btn_tba_msgbox_recv;
	private LinearLayout btn_tba_msgbox_send;
	private TextView txt_tabtitle_all;
	private TextView txt_tabuser_send;
	private TextView txt_tabdept_recv;
	
	Activity mAct;
	Context mContext;
	Drawable tabBgNotmal;
	Drawable tabBgOver;
	
	
	public MsgBoxView(Activity activity,Context context,MsgBoxActivity.MsgBoxListViewEvent event){
		mAct = activity;
		mContext = context;
		mEvent = event;
		// Each Drawable is loaded once, and the same instance is set as the background of several
		// tabs.
		tabBgNotmal = context.getResources().getDrawable(R.drawable.top_menu_bg);
		tabBgOver = context.getResources().getDrawable(R.drawable.top_menu_bg_over);
		initRes();
	}
	
	/**
	 * Starts with the "all" tab highlighted but does not call mEvent, so the activity has to load
	 * its first data itself.
	 */
	public void initRes(){
	    line_msgbox_tab = (LinearLayout) mAct.findViewById(R.id.line_msgbox_tab);
	    line_msgbox_tab.setVisibility(View.VISIBLE);

	    txt_tabtitle_all = (TextView) mAct.findViewById(R.id.txt_tabtitle_all);
	    txt_tabuser_send = (TextView) mAct.findViewById(R.id.txt_tabuser_send);
	    txt_tabdept_recv = (TextView) mAct.findViewById(R.id.txt_tabdept_recv);


	    btn_tba_msgbox_all = (LinearLayout) mAct.findViewById(R.id.btn_tba_msgbox_all);
	    btn_tba_msgbox_send = (LinearLayout) mAct.findViewById(R.id.btn_tba_msgbox_send);
	    btn_tba_msgbox_recv = (LinearLayout) mAct.findViewById(R.id.btn_tba_msgbox_recv);

	    btn_tba_msgbox_all.setOnClickListener(this);
	    btn_tba_msgbox_send.setOnClickListener(this);
	    btn_tba_msgbox_recv.setOnClickListener(this);


	    btn_tba_msgbox_all.setBackgroundDrawable(tabBgOver);
	    btn_tba_msgbox_send.setBackgroundDrawable(tabBgNotmal);
	    btn_tba_msgbox_recv.setBackgroundDrawable(tabBgNotmal);

	    txt_tabtitle_all.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_over));
	    txt_tabuser_send.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
	    txt_tabdept_recv.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));

	}

	@Override
	public void onClick(View v) {
		btn_tba_msgbox_all.setBackgroundDrawable(tabBgNotmal);
		btn_tba_msgbox_send.setBackgroundDrawable(tabBgNotmal);
		btn_tba_msgbox_recv.setBackgroundDrawable(tabBgNotmal);
		
		if(v == btn_tba_msgbox_all){
			// The callback receives 0 for all, 1 for send and 2 for receive; it is called before
			// the tapped tab's highlight is applied.
			mEvent.onClickTabBar(0);
			btn_tba_msgbox_all.setBackgroundDrawable(tabBgOver);
			
		    txt_tabtitle_all.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_over));
		    txt_tabuser_send.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
		    txt_tabdept_recv.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
		    
		}else if(v == btn_tba_msgbox_send){
			// Example: tapping send resets all three backgrounds, calls onClickTabBar(1), then
			// highlights the send tab and colours txt_tabuser_send as selected while the other two
			// texts go back to normal.
			mEvent.onClickTabBar(1);
			btn_tba_msgbox_send.setBackgroundDrawable(tabBgOver);
			
		    txt_tabtitle_all.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
		    txt_tabuser_send.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_over));
		    txt_tabdept_recv.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
		    
		}else if(v == btn_tba_msgbox_recv){
			mEvent.onClickTabBar(2);
			btn_tba_msgbox_recv.setBackgroundDrawable(tabBgOver);
			
		    txt_tabtitle_all.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
		    txt_tabuser_send.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_normal));
		    txt_tabdept_recv.setTextColor(mContext.getResources().getColor(R.color.bg_tab_title_over));
		}
		
	}
}
