/*
 * Shows a list of ColorVO entries as a grid of colour swatches, each with a check image, and lets
 * a click move the check mark from one entry to another. getView maps each entry's RGB string to a
 * matching circle drawable and chooses the check image from the entry's checked flag. A click on a
 * swatch calls setChecked, which changes flags in the caller's list and redraws the grid.
 * getCheckedColor later scans those same flags, so the list passed in is both the data source and
 * the selection state.
 */
package kr.fentevex.korusmessenger.calendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.calendar.vo.ColorVO;

public class ColorGridViewAdapter extends BaseAdapter {
	
	protected Activity mAct;
	protected Context mContext;
	private LayoutInflater m_inflater;
	/**
	 * Held by reference, not copied: setChecked changes the checked flags of the caller's ColorVO
	 * objects directly.
	 */
	private List<ColorVO> colorTable;
	/**
	 * Position of the entry checked last, or -1 when none; setChecked uses it to uncheck that
	 * entry when a different one is chosen, so the value passed to the constructor should match
	 * the entry whose flag is already set.
	 */
	private int mOldCheckedPos;
	
	public ColorGridViewAdapter(Activity act, Context context, List<ColorVO> colorList, int checkedPos) {
		mAct = act;
		mContext = context;
		m_inflater = LayoutInflater.from(context);
		colorTable = colorList;
		mOldCheckedPos = checkedPos;
	}
	
	@Override
	public int getCount() {
		return colorTable.size();
	}

	@Override
	public Object getItem(int pos) {
		return colorTable.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// Child views are looked up only when a row is inflated; a recycled convertView reuses the
		// holder from its tag, so everything below must be set again for each position.
		if(convertView == null){
			convertView = m_inflater.inflate(R.layout.list_gridview_color, parent, false);
			holder = new ViewHolder();
			holder.layout_color_check = (LinearLayout) convertView.findViewById(R.id.layout_color_check);
			holder.image_color_check = (ImageView) convertView.findViewById(R.id.image_color_check);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();		
		}

		final ColorVO data = colorTable.get(position);
		
		try{
			// A null or empty RGB gives a #ffffff background; otherwise the lowercased value is
			// matched against each known code, so "0099A4" and "0099a4" pick the same drawable.
			if(data.getColorRGB() != null && !data.getColorRGB().equals("") ) {

				if( data.getColorRGB().toLowerCase().equals("0099a4")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_0099a4);
				} else if( data.getColorRGB().toLowerCase().equals("50bcdf")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_50bcdf);
				} else if( data.getColorRGB().toLowerCase().equals("83dcb7")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_83dcb7);
				} else if( data.getColorRGB().toLowerCase().equals("bfff00")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_bfff00);
				} else if( data.getColorRGB().toLowerCase().equals("000080")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_000080);
				} else if( data.getColorRGB().toLowerCase().equals("660099")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_660099);
				} else if( data.getColorRGB().toLowerCase().equals("8977ad")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_8977ad);
				} else if( data.getColorRGB().toLowerCase().equals("8f784b")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_8f784b);
				} else if( data.getColorRGB().toLowerCase().equals("f7e600")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_f7e600);
				} else if( data.getColorRGB().toLowerCase().equals("ffcc00")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_ffcc00);
				} else if( data.getColorRGB().toLowerCase().equals("ffff00")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_ffff00);
				} else if( data.getColorRGB().toLowerCase().equals("8d192b")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_8d192b);
				} else if( data.getColorRGB().toLowerCase().equals("be2457")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_be2457);
				} else if( data.getColorRGB().toLowerCase().equals("ff6a89")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_ff6a89);
				} else if( data.getColorRGB().toLowerCase().equals("ff7f00")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_ff7f00);
				} else if( data.getColorRGB().toLowerCase().equals("f29886")) {
					holder.layout_color_check.setBackgroundResource(R.drawable.com_circle_color_f29886);
				}
			}else{
				holder.layout_color_check.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		}catch(Exception e){
			holder.layout_color_check.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		// The check image is set in both branches because a recycled row may still show the
		// previous entry's state.
		if(data.isChecked()){
			holder.image_color_check.setBackgroundResource(R.drawable.input_checked);
		}else{
			holder.image_color_check.setBackgroundResource(R.drawable.input_checked_none);
		}

		// A new listener is attached on each bind and captures this row's position, so a recycled
		// view selects the entry it now shows.
		holder.layout_color_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(position);
			}
		});
		
		return convertView;
	}

	/**
	 * Marks the new entry, unmarks the previous one and redraws. Example: with mOldCheckedPos 2
	 * and a click on 5, entry 5 becomes checked, entry 2 unchecked, mOldCheckedPos becomes 5 and
	 * notifyDataSetChanged rebinds the rows. Clicking 5 again only sets it checked once more. The
	 * position is not range-checked, so it must lie inside the list.
	 */
	public void setChecked(int newCheckedPos) {
		colorTable.get(newCheckedPos).setChecked(true);
		
		if (mOldCheckedPos > -1 && mOldCheckedPos != newCheckedPos) {
			colorTable.get(mOldCheckedPos).setChecked(false);
		}
		
		mOldCheckedPos = newCheckedPos;
		notifyDataSetChanged();
	}

	/**
	 * Returns the RGB of the first checked entry in list order, or an empty string when the list
	 * is null or nothing is checked.
	 */
	public String getCheckedColor(){
		String checkedColor = "";
		
		if(colorTable != null){
			for(int i=0; i<colorTable.size(); i++){
				if(colorTable.get(i).isChecked()){
					checkedColor = colorTable.get(i).getColorRGB();
					break;
				}
			}
		}
		return checkedColor;
	}
	
	/**
	 * Cached child views of one grid cell, stored in the cell's tag.
	 */
	class ViewHolder{
		LinearLayout layout_color_check;
		ImageView image_color_check;
	}
	
}
