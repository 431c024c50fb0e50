/*
 * Renders band notices as rows for a ListView. The host either replaces the backing list with
 * setItems or empties it with listClear. getView inflates a row layout only when no recycled view
 * is offered, and caches the row's child views in a ViewHolder stored as the view's tag. It then
 * fills the title, author, date, department and content from the notice at that position, and
 * shows the file marker only when the notice's file flag is "Y".
 */
package kr.fentevex.korusmessenger.community.tab;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.BandNoticeVo;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;

import org.jsoup.Jsoup;

public class BandNoticeListAdapter extends BaseAdapter {
    private String mUrl = "";
    Context mContext;
    Activity mAct;
    ArrayList<BandNoticeVo> mItems;
    private LayoutInflater m_inflater;

    /**
     * The list starts empty, so getCount returns 0 until setItems is called. The inflater and the
     * url string both come from the given context, not from the activity.
     */
    public BandNoticeListAdapter(Activity act, Context context) {
        mAct = act;
        mContext = context;
        m_inflater = LayoutInflater.from(context);
        mUrl = mContext.getResources().getString(R.string.url);
        mItems = new ArrayList<BandNoticeVo>();
    }

    /**
     * Keeps the caller's list reference, so listClear and any later changes by the caller act on
     * one shared list. The caller must still call notifyDataSetChanged to redraw.
     */
    public void setItems(ArrayList<BandNoticeVo> items) {
        this.mItems = items;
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
        // Row ids are plain positions, so an id only identifies a row until the data changes.
        return position;
    }

    public void listClear() {
        mItems.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final int pos = position;
        // A null convertView means no row is being recycled. The row is inflated with attachToRoot
        // false because the ListView attaches it itself. Otherwise the holder cached in the tag is
        // reused, which avoids running findViewById on every scroll.
        if (convertView == null) {

            convertView = m_inflater.inflate(R.layout.list_band_notice_main,
                    parent, false);

            holder = new ViewHolder();
            holder.text_band_ntc_title = (TextView) convertView
                    .findViewById(R.id.text_band_ntc_title);
            holder.linaer_band_notice_cover_new = (LinearLayout) convertView
                    .findViewById(R.id.linaer_band_notice_cover_new);
            holder.linaer_band_notice_cover_file = (LinearLayout) convertView
                    .findViewById(R.id.linaer_band_notice_cover_file);
            holder.text_band_ntc_uif_name = (TextView) convertView
                    .findViewById(R.id.text_band_ntc_uif_name);
            holder.text_band_ntc_deptname = (TextView) convertView
                    .findViewById(R.id.text_band_ntc_deptname);
            holder.text_band_ntc_regdate = (TextView) convertView
                    .findViewById(R.id.text_band_ntc_regdate);
            holder.text_band_ntc_content = (TextView) convertView
                    .findViewById(R.id.text_band_ntc_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BandNoticeVo curItem = mItems.get(pos);

        holder.text_band_ntc_title.setText(curItem.getNTC_TITLE());
        holder.text_band_ntc_uif_name.setText(curItem.getUIF_NAME());
        holder.text_band_ntc_regdate.setText(curItem.getREG_DATE());
        // A resource string picks the department format. If it parses as true (any case of
        // "true"), the label is the top class name, a dot, then the group name, e.g. "Sales.Team
        // A". Any other value shows the group name alone.
        if (Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use))) {
            holder.text_band_ntc_deptname.setText(curItem.getUserInfo().getCcmTopClassName() + "." + curItem.getUserInfo().getCgpName());
        } else {
            holder.text_band_ntc_deptname.setText(curItem.getUserInfo().getCgpName());
        }
        //컨텐츠
        String content = Jsoup.parse(EmoticonsSpannable.getHtmlEmoticonsToDstring(curItem.getNTC_CONTENT().trim())).text();
        // Jsoup's text() has already collapsed whitespace, so the literal "[lineFeed]" marker is
        // turned into a real newline only afterwards. That way the line breaks survive.
        content = content.replace("[lineFeed]", "\n");
        holder.text_band_ntc_content.setText(EmoticonsSpannable.getChatDisplaySmiledText(mContext, content));
        // Visibility is set on both branches because a recycled row would otherwise keep the
        // previous notice's file marker. With the literal first, a null flag counts as not "Y".
        if ("Y".equalsIgnoreCase(curItem.getNTC_FILE_YN())) {
            holder.linaer_band_notice_cover_file.setVisibility(View.VISIBLE);
        } else {
            holder.linaer_band_notice_cover_file.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView text_band_ntc_title;
        LinearLayout linaer_band_notice_cover_new;
        LinearLayout linaer_band_notice_cover_file;
        TextView text_band_ntc_uif_name;
        TextView text_band_ntc_deptname;
        TextView text_band_ntc_regdate;
        TextView text_band_ntc_content;
    }


}
