/*
 * Binds a day's PersonalCalendarListVO entries to list rows that show a colour dot, a title, a
 * start hour and a name. getView reuses rows through a ViewHolder and maps the entry's colour code
 * to a circle drawable. It then resets the title's styling and applies type-based styling from
 * getCalType. The list given to the constructor is read by reference, so changes to it appear once
 * the adapter is refreshed.
 */
package kr.fentevex.korusmessenger.calendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.calendar.vo.PersonalCalendarListVO;

public class PersonalCalendarDayAdapter extends BaseAdapter {
	
	protected Activity mAct;
	protected Context mContext;
	private LayoutInflater m_inflater;
	/**
	 * Backing list, held by reference; getCount, getItem and getView read it directly.
	 */
	private List<PersonalCalendarListVO> adapterList;
	
	public PersonalCalendarDayAdapter(Activity act, Context context, List<PersonalCalendarListVO> contents) {
		mAct = act;
		mContext = context;
		m_inflater = LayoutInflater.from(context);
		adapterList = contents;
	}
	
	@Override
	public int getCount() {
		return adapterList.size();
	}

	@Override
	public Object getItem(int pos) {
		return adapterList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// Views are looked up only when a row is inflated; recycled rows take the holder from
		// their tag.
		if(convertView == null){
			convertView = m_inflater.inflate(R.layout.list_personal_calendar_detail, parent, false);
			holder = new ViewHolder();
			holder.text_personal_calendar_color = (TextView) convertView.findViewById(R.id.text_personal_calendar_color);
			holder.txt_personal_calendar_title = (TextView) convertView.findViewById(R.id.txt_personal_calendar_title);
			// Read right after inflation, before any red text is applied, so it holds the layout's
			// own title colours for restoring on later binds.
			holder.defaultTitleColors = holder.txt_personal_calendar_title.getTextColors();
			holder.icon_personal_calendar_title = (ImageView) convertView.findViewById(R.id.icon_personal_calendar_title);
			holder.txt_personal_calendar_time = (TextView) convertView.findViewById(R.id.txt_personal_calendar_time);
			holder.txt_personal_calendar_uifname = (TextView) convertView.findViewById(R.id.txt_personal_calendar_uifname);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();		
		}

		PersonalCalendarListVO data = adapterList.get(pos);
		
		try{
			// A null or empty colour code gives a #ffffff background; otherwise the lowercased
			// code is matched against the known list, e.g. "FF7F00" selects
			// com_circle_color_ff7f00.
			if(data.getCalColor() != null && !data.getCalColor().equals("") ) {

				if( data.getCalColor().toLowerCase().equals("0099a4")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_0099a4);
				} else if( data.getCalColor().toLowerCase().equals("50bcdf")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_50bcdf);
				} else if( data.getCalColor().toLowerCase().equals("83dcb7")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_83dcb7);
				} else if( data.getCalColor().toLowerCase().equals("bfff00")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_bfff00);
				} else if( data.getCalColor().toLowerCase().equals("000080")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_000080);
				} else if( data.getCalColor().toLowerCase().equals("660099")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_660099);
				} else if( data.getCalColor().toLowerCase().equals("8977ad")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_8977ad);
				} else if( data.getCalColor().toLowerCase().equals("8f784b")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_8f784b);
				} else if( data.getCalColor().toLowerCase().equals("f7e600")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_f7e600);
				} else if( data.getCalColor().toLowerCase().equals("ffcc00")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_ffcc00);
				} else if( data.getCalColor().toLowerCase().equals("ffff00")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_ffff00);
				} else if( data.getCalColor().toLowerCase().equals("8d192b")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_8d192b);
				} else if( data.getCalColor().toLowerCase().equals("be2457")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_be2457);
				} else if( data.getCalColor().toLowerCase().equals("ff6a89")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_ff6a89);
				} else if( data.getCalColor().toLowerCase().equals("ff7f00")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_ff7f00);
				} else if( data.getCalColor().toLowerCase().equals("f29886")) {
					holder.text_personal_calendar_color.setBackgroundResource(R.drawable.com_circle_color_f29886);
				}
				
			}else{
				holder.text_personal_calendar_color.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		}catch(Exception e){
			holder.text_personal_calendar_color.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		// Default state for every row: icon hidden, the strikethrough bit cleared with &
		// ~STRIKE_THRU_TEXT_FLAG while other paint flags stay, and title colours restored from
		// defaultTitleColors.
		holder.icon_personal_calendar_title.setVisibility(View.GONE);
		holder.txt_personal_calendar_title.setPaintFlags(holder.txt_personal_calendar_title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		holder.txt_personal_calendar_title.setTextColor(holder.defaultTitleColors);
		// Text fields are filled from the entry on every bind; the start hour is shown exactly as
		// the entry returns it.
		holder.txt_personal_calendar_title.setText(data.getCalTitle());
		holder.txt_personal_calendar_time.setText(data.getCalStartHour());
		holder.txt_personal_calendar_uifname.setText(data.getUifName());
		
		// getCalType must not be null here or this throws. Type "C" gets strikethrough and red
		// text; both are reset above, so a recycled row does not carry them to later entries.
		if(data.getCalType().equals("C")){
			holder.txt_personal_calendar_title.setPaintFlags(holder.txt_personal_calendar_title.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
			holder.txt_personal_calendar_title.setTextColor(Color.RED);
		}else if(data.getCalType().equals("N")){
			holder.icon_personal_calendar_title.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Cached child views for one row, plus the title's default colours read at inflation.
	 */
	class ViewHolder{
		TextView text_personal_calendar_color;
		TextView txt_personal_calendar_title;
		ColorStateList defaultTitleColors;
		ImageView icon_personal_calendar_title;
		TextView txt_personal_calendar_time;
		TextView txt_personal_calendar_uifname;
	}
}
