/*
 * Shows a grid of title-bar background colors and saves the one chosen. TitleColorService holds
 * the color list and the checked entry, and the activity and SettingTitleColorAdapter share one
 * instance of it. Grid taps mark an entry in the service, and notifyDataSetChanged redraws the
 * grid from it. init preselects the stored "title_back_color" or a fixed default. Title-bar event
 * 3 saves the checked color, refreshes the title-bar background and closes the screen; event 0
 * closes without saving.
 */
package kr.fentevex.korusmessenger.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.setting.service.TitleColorService;
import kr.fentevex.korusmessenger.setting.service.TitleColorServiceImpl;

public class SettingTitleColorActivity extends ExActivity {

	GridView  gridview;
	SettingTitleColorAdapter mAdapter;
	private Context mContext;
	
	TitleColorService mService;
	String titlColor;

	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) 
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_title_color);
		mAct = SettingTitleColorActivity.this;
		mContext = SettingTitleColorActivity.this;
		
		super.init(this);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.settings_title_backbround_color), "TITLECOLOR");
		
		// Created before the adapter, which reads its count and items from this same instance.
		mService = new TitleColorServiceImpl();
		mAdapter = new SettingTitleColorAdapter(mAct, mContext, mService);
		
		gridview = (GridView) findViewById(R.id.gridview_title_color);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// The position selects the checked entry in the service; the redraw then moves the
				// check mark.
				mService.setCheck(position);
				mAdapter.notifyDataSetChanged();
				
			}
		});
		
		init();
	}		
	
	private void init() {
		
		// The color list is filled before the stored color is looked up in it.
		mService.initColor();
		ComPreference.getInstance().init(mContext);
		
		// A null or empty stored color falls back to the fixed default string.
		if (ComPreference.getInstance().getConfigValue("title_back_color") == null ||
			     ComPreference.getInstance().getConfigValue("title_back_color").equals("")) 
			titlColor = "#19202a";	
		else titlColor = ComPreference.getInstance().getConfigValue("title_back_color");
		
		if (titlColor != null || titlColor.equals("")) {
			mService.setCheck(titlColor);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onEventTitleBarClick(int type) {
		
		switch (type) {
		case 0:
			finish();
			break;
			
		case 3:
			
			String checkColor = mService.getCheckColor();
			
			// With no color checked, only the toast is shown and the screen stays open.
			if (checkColor.equals("")) {
				Toast.makeText(mContext, getResources().getString(R.string.Choose_a_background_color), Toast.LENGTH_LONG).show();
			} else {
				
				if (checkColor == null || checkColor.equals("")) {
					
				} else {
					// Saves the color and applies it to this screen's title bar before finish.
					ComPreference.getInstance().setConfigValue("title_back_color", checkColor);
					
					mTitleBar.setTitleBackGround();
				}
				finish();
			}
			
			break;
		}
	}
	
	@Override
	protected void onHandlerMessage(Message msg) {
		
	}
}
