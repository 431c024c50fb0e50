/*
 * Lets the user pick a list or tile style for the main screen and stores it as "LIST" or "TILE"
 * under the "main_style" preference. After the secure-flag, layout and title-bar setup, init binds
 * two radio images, one preview image and two rows, then shows the stored style.
 * mainScreenImageChange updates the radios and the preview and saves immediately, showing a toast
 * only when the user taps.
 */
package kr.fentevex.korusmessenger.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;

public class SettingMainStyleActivity extends ExActivity{
	
	LinearLayout linear_mainscreen_list_style, linear_mainscreen_tile_style;
	
	/**
	 * image_mainscreen_style is the preview, not a radio; only its image source changes, to a list
	 * or tile picture.
	 */
	ImageView image_mainscreen_list_style,image_mainscreen_style, image_mainscreen_tile_style;
	

	private Context mContext;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) 
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_setting_main_style);
		mContext = SettingMainStyleActivity.this;
		
		super.init(this);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.activity_mainmenu_style), "SETTING_MAIN_STYLE");
		
		init();
		
	}
	
	@Override
	protected void onEventTitleBarClick(int type) {
		
		switch (type) {
		case 0:
			finish();
			break;
		}
	}	

	/**
	 * 초기화 작업
	 * */
	private void init(){
		
		image_mainscreen_list_style = (ImageView) findViewById(R.id.image_mainscreen_list_style);
		image_mainscreen_tile_style = (ImageView) findViewById(R.id.image_mainscreen_tile_style);
		// The preview must be bound before the final mainScreenImageChange call, which sets its
		// image.
		image_mainscreen_style = (ImageView) findViewById(R.id.image_mainscreen_style);
		
		linear_mainscreen_list_style = (LinearLayout) findViewById(R.id.linear_mainscreen_list_style);
		linear_mainscreen_list_style.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainScreenImageChange("LIST", true);
			}
		});
		linear_mainscreen_tile_style = (LinearLayout) findViewById(R.id.linear_mainscreen_tile_style);
		linear_mainscreen_tile_style.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainScreenImageChange("TILE", true);
			}
		});

		// An empty stored value falls back to "LIST"; the call below passes false, so opening the
		// screen shows no toast but still writes the value back.
		String mainAtivity = ComPreference.getInstance().getConfigValue("main_style");
		if (mainAtivity.equals("")) {
			mainAtivity = "LIST";
		}
		mainScreenImageChange(mainAtivity, false);
	}
	
	/**
	 * 메인화면 스타일 이미지 체크 
	 * @param class_name 저장할 스타일명 (LIST / TILE)
	 * @param is_saved_toast 저장 완료 토스트 표시 여부
	 * */
	public void mainScreenImageChange(String class_name, boolean is_saved_toast){
		
		// Both radios are cleared before one is highlighted.
		image_mainscreen_list_style.setBackgroundResource(R.drawable.community_make_radio);
		image_mainscreen_tile_style.setBackgroundResource(R.drawable.community_make_radio);

		// null and "" count as LIST. A value other than LIST or TILE leaves both radios plain and
		// the preview unchanged, yet that value is still saved below.
		if (class_name == null || class_name.equals("") || class_name.equals("LIST")) {
			image_mainscreen_list_style.setBackgroundResource(R.drawable.community_make_radio_over);
			image_mainscreen_style.setImageResource(R.drawable.and_main_list_style);
		} else if(class_name.equals("TILE")) {
			image_mainscreen_tile_style.setBackgroundResource(R.drawable.community_make_radio_over);
			image_mainscreen_style.setImageResource(R.drawable.and_main_tile_style);
		}
		
		// 설정저장
		ComPreference.getInstance().setConfigValue("main_style", class_name);
		
		if (is_saved_toast) {
			Toast.makeText(mContext, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
		}
	}
	
	

	@Override
	protected void onHandlerMessage(Message msg) {
		
	}
}
