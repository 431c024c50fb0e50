/*
 * Renders calendar entries as list rows showing title, author, start hour, day and weekday, and
 * highlights the one row whose index matches selectPosition. The owner replaces the whole list
 * with setImtems and the highlight with setSelectPosition, then calls notifyDataSetChanged; rows
 * are recycled through the ViewHolder kept in each view's tag.
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.CalendarListVo;
import kr.fentevex.korusmessenger.util.StringUtil;

public class BandCalendarListAdapter extends BaseAdapter {

    private final LayoutInflater m_inflater;

    ArrayList<CalendarListVo> mItems;
    Activity mAct;
    Context mContext;
    /**
     * -1 highlights no row, since positions start at 0.
     */
    private int selectPosition = -1;

    public BandCalendarListAdapter(Activity act, Context context) {
        this.mAct = act;
        this.mContext = context;
        m_inflater = LayoutInflater.from(mContext);
        mItems = new ArrayList<CalendarListVo>();
    }

    public void setSelectPosition(int pos){
        selectPosition = pos;
    }
    /**
     * Stores the given list reference itself, so later changes to that list show on the next
     * redraw.
     */
    public void setImtems(ArrayList<CalendarListVo> items){
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list index, which BandCalendar uses to fetch the same entry from its DAO.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_calendar_day_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.vTitle = (TextView) convertView.findViewById(R.id.calalndar_day_title);
            viewHolder.vName = (TextView) convertView.findViewById(R.id.calalndar_day_user);
            viewHolder.vTime = (TextView) convertView.findViewById(R.id.calalndar_day_time);
            viewHolder.vDate = (TextView) convertView.findViewById(R.id.calalndar_day_date);
            viewHolder.vWeek = (TextView) convertView.findViewById(R.id.calalndar_day_week);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CalendarListVo vo = mItems.get(position);

        String title = vo.getSCH_TITLE();
        String user = vo.getUIF_NAME();
        String time = vo.getSCH_START_HOUR();
        String sDate = vo.getSCH_START_DATE();
        String md = StringUtil.makeStringDay(sDate);
        String week = StringUtil.makeStringHangulWeek(mContext, sDate);

        viewHolder.vTitle.setText(title);

        // The topClassName_use string resource, parsed as a boolean, chooses between "class.name"
        // and the plain user name.
        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use)))
            viewHolder.vName.setText(vo.getTOP_CLASSNAME() + "." + vo.getUIF_NAME());
        else viewHolder.vName.setText(user);

        viewHolder.vTime.setText(time);
        viewHolder.vDate.setText(md);
        viewHolder.vWeek.setText(week);

        // Both branches set a background because a recycled row may still carry the highlight from
        // its previous position.
        if (position == selectPosition)
            convertView.setBackgroundResource(R.color.font_color_f2f5ff);
        else
            convertView.setBackgroundResource(R.drawable.selector_calendar_listitem_background);

        return convertView;
    }

    static class ViewHolder {
        TextView vTitle;
        TextView vName;
        TextView vTime;
        TextView vDate;
        TextView vWeek;
    }
}
