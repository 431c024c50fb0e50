/*
 * Builds the day cells for a month grid, one "yyyy-MM-dd" string per cell, from the Sunday on or
 * before the 1st to the Saturday on or after the last day. refreshDays fills the shared static
 * dayString from the month object it was given, and getView reads that list by position. getView
 * also colours each cell against mMonthPrefix and mToday, both set by refreshDays. Callers set the
 * marked dates and the selected date with setItems and setSelectDateString.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import kr.fentevex.korusmessenger.R;

/**
 * 일정 탭의 달력 그리드
 * 보이는 달 1일이 든 주의 일요일부터 말일이 든 주의 토요일까지를 한 칸씩 보여준다.
 * 앞뒤 달 날짜는 흐리게, 오늘은 파랗게, 일정이 있는 날은 점, 선택한 날은 배경으로 표시한다.
 */
public class CalendarAdapter extends BaseAdapter {

    /** 칸 순서대로의 날짜 ("yyyy-MM-dd"). BandCalendar 가 누른 칸의 날짜를 여기서 읽는다 */
    public static List<String> dayString = new ArrayList<String>();

    private final Context mContext;
    private final LayoutInflater mInflater;
    // BandCalendar 와 같은 객체: 이전/다음 달로 옮기면 refreshDays 때 반영된다
    private final GregorianCalendar mMonth;
    /**
     * The pattern has a fixed width, so substring(0, 8) is always the "yyyy-MM-" prefix and
     * substring(8) is always the two-digit day.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);

    /**
     * getView checks every cell against this list with contains, so it must never be null.
     */
    private ArrayList<String> mItems = new ArrayList<String>();
    private String mSelectDate = "";
    private String mMonthPrefix = "";
    private String mToday = "";

    public CalendarAdapter(Context context, GregorianCalendar month) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mMonth = month;
        // Fills dayString before the grid first asks for getCount.
        refreshDays();
    }

    /** 일정이 있는 날짜들 ("yyyy-MM-dd") */
    public void setItems(ArrayList<String> items) {
        // A null argument becomes an empty list. Nothing here notifies the grid, so the new marks
        // appear only on the next redraw.
        mItems = items == null ? new ArrayList<String>() : items;
    }

    /** 선택한 날짜, "" 이면 선택 없음 */
    public void setSelectDateString(String date) {
        mSelectDate = date == null ? "" : date;
    }

    /** 보이는 달 기준으로 칸 날짜를 다시 만든다 */
    public void refreshDays() {
        // dayString is static and shared, so it is cleared and rebuilt rather than appended to.
        dayString.clear();

        // The month is cloned so that moving to the 1st and walking forward does not change the
        // caller's month object.
        GregorianCalendar day = (GregorianCalendar) mMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        mMonthPrefix = mFormat.format(day.getTime()).substring(0, 8);
        // Today is read once per refresh, not once per cell.
        mToday = mFormat.format(new GregorianCalendar().getTime());

        // 1일 앞의 지난달 칸 수, 예: 1일이 수요일이면 3칸
        int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Rounds the leading cells plus the days of the month up to whole weeks. For example, 3
        // leading cells and 31 days gives (3+31+6)/7*7 = 35, and 6 leading cells and 31 days gives
        // 43/7*7 = 42.
        int cells = (leading + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7 * 7;

        // Steps back to the Sunday that starts the first row.
        day.add(Calendar.DAY_OF_MONTH, -leading);
        for (int i = 0; i < cells; i++) {
            dayString.add(mFormat.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public int getCount() {
        return dayString.size();
    }

    @Override
    public Object getItem(int position) {
        return dayString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_band_calendar_item, parent, false);
            holder = new ViewHolder();
            holder.txtDay = convertView.findViewById(R.id.txt_calendar_day);
            holder.imgMark = convertView.findViewById(R.id.img_calendar_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String date = dayString.get(position);
        // parseInt drops the leading zero, so "05" is shown as "5".
        holder.txtDay.setText(String.valueOf(Integer.parseInt(date.substring(8))));

        int color = R.color.font_color_black;
        // Days outside the shown month are tested first, so today gets the muted colour when it
        // appears as a neighbouring-month cell.
        if (!date.startsWith(mMonthPrefix)) {
            color = R.color.bg_tab_title_normal;
        } else if (date.equals(mToday)) {
            color = R.color.bg_tab_title_over;
        }
        holder.txtDay.setTextColor(ContextCompat.getColor(mContext, color));

        // INVISIBLE rather than GONE keeps the mark's space, so every cell keeps the same layout.
        holder.imgMark.setVisibility(mItems.contains(date) ? View.VISIBLE : View.INVISIBLE);

        // 재사용 칸에 이전 선택이 남지 않게 매번 정한다
        if (date.equals(mSelectDate)) {
            convertView.setBackgroundResource(R.color.font_color_f2f5ff);
        } else {
            // Resource id 0 removes the background.
            convertView.setBackgroundResource(0);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView txtDay;
        ImageView imgMark;
    }
}
