/*
 * Supplies TitleColorService's color entries to a GridView. Each cell is a square swatch of the
 * entry's color, with a check mark when the entry's check type is "Y". Count and items are read
 * live from the service, so changes made through setCheck appear after notifyDataSetChanged.
 */
package kr.fentevex.korusmessenger.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.messenger.chat.color.vo.ChatRoomColorVo;
import kr.fentevex.korusmessenger.setting.service.TitleColorService;

public class SettingTitleColorAdapter extends BaseAdapter{
	
	Activity mAct;
	Context mContext;
	TitleColorService mService;
	
	/**
	 * Screen width in pixels, read once in the constructor; each swatch is a third of it, so a
	 * 1080-pixel-wide display gives 360 by 360 cells.
	 */
	private int pictureWidth = 0;
	
	public SettingTitleColorAdapter(Activity act, Context context,TitleColorService service) {
		mAct = act;
		mContext = context;
		mService = service;
		
		pictureWidth = mContext.getResources().getDisplayMetrics().widthPixels;	
	}
	
	@Override
	public int getCount() {
		
		return mService.getListCount();
	}

	@Override
	public Object getItem(int position) {
		
		return mService.getListOne(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since entries are addressed only by index.
		return position;
	}

	@Override
	public View getView(int position, View rowview, ViewGroup parent) {

		// A recycled cell is reused as is; a new one is inflated only when none is passed in.
		if (rowview== null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowview = mInflater.inflate(R.layout.grid_chatcolor, null);
		}
		
		LinearLayout linear_color = (LinearLayout) rowview.findViewById(R.id.linear_color);
		ImageView color_check = (ImageView) rowview.findViewById(R.id.color_check);
		
		ChatRoomColorVo colorVo =  mService.getListOne(position);
		
		linear_color.setLayoutParams(new LinearLayout.LayoutParams(this.pictureWidth / 3, this.pictureWidth / 3));
		// Color.parseColor throws IllegalArgumentException if the entry's color string cannot be
		// parsed.
		linear_color.setBackgroundColor(Color.parseColor(colorVo.getRgbColor()));
		
		// Both branches set the icon, so a recycled cell never keeps an old check mark; any value
		// other than "Y" draws the unchecked icon.
		if (colorVo.getCheckType().equals("Y")) {
			color_check.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_btn_over));
		} else {
			color_check.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_btn));
		}
		
		return rowview;
	}
}
