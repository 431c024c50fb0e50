/*
 * Binds each ArarmNoticeVo in a list it shares with AlarmMainActivity to a row inflated from the
 * given layout, so the activity changes the list and then calls notifyDataSetChanged to redraw.
 * Each bind sets every text and the unread marker's visibility on both branches, so a reused row
 * view does not keep data from an earlier row. Item ids equal row positions, which the activity
 * uses to index the list on click.
 */
package kr.fentevex.korusmessenger.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.alarm.vo.ArarmNoticeVo;
import kr.fentevex.korusmessenger.util.CommonUtils;

import org.json.JSONObject;

public class AlarmMainAdapter extends BaseAdapter {
    private int 			  	 mLayout;
    private Context				 mContext;
    private LayoutInflater 		 mInflater;
    /**
     * The same list instance the activity fills; the adapter only reads it.
     */
    private ArrayList<ArarmNoticeVo> mDeviceList;

    AlarmMainAdapter(Context context, int alayout, ArrayList<ArarmNoticeVo> deviceList) {
        this.mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
        mLayout = alayout;
        this.mDeviceList = deviceList;
    }

	public int getCount() {
		return mDeviceList.size();
	}

	public Object getItem(int position) {
		return mDeviceList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

    /**
     * Inflates a row only when there is no view to reuse, then looks up its child views again and
     * fills them on every call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mLayout,	null);
		}

    	final ArarmNoticeVo vo  = mDeviceList.get(position);

        TextView mLinearAlarmMainCount      = (TextView) convertView.findViewById(R.id.text_alarm_main_count);

        TextView mAlarmMainArarmType        = (TextView) convertView.findViewById(R.id.text_alarm_main_ararm_type);
        TextView mAlarmMainTitle            = (TextView) convertView.findViewById(R.id.text_alarm_main_title);
        TextView mAlarmMainSenderName       = (TextView) convertView.findViewById(R.id.text_alarm_main_sender_name);
        TextView mAlarmMainSenderDate       = (TextView) convertView.findViewById(R.id.text_alarm_main_senderdate);

        TextView mAlarmMainRegDate          = (TextView) convertView.findViewById(R.id.text_alarm_main_regdate);
        TextView mAlarmMainContent          = (TextView) convertView.findViewById(R.id.text_alarm_main_content);
        LinearLayout linaerCoverNew         = (LinearLayout) convertView.findViewById(R.id.linaer_cover_new);

        /** 공통 사이즈  **/
        CommonUtils.setTextByFontSize(mContext, mAlarmMainTitle);
        CommonUtils.setTextByFontSize(mContext, mAlarmMainContent);

        // Row numbers are 1-based and padded to two digits below 10: position 0 shows "01",
        // position 8 shows "09", position 9 shows "10".
        if(position < 9){
            mLinearAlarmMainCount.setText( String.format("%02d", position + 1) );
        }else{
            mLinearAlarmMainCount.setText( String.valueOf(position + 1) );
        }
        // The type label is set only for ALM_TYPE "2000". Other rows get an empty
        // label. The type name, cut to 4 characters, replaces the string resource set
        // just above.
        if(vo.getALM_TYPE().equals("2000")){
            mAlarmMainArarmType.setText(mContext.getResources().getString(R.string.alarm_Billing_reminder));
            // A type name longer than 4 characters is cut to its first 4; a name of 4 characters
            // or fewer is shown whole.
            if (vo.getMSG_TYPENAME().length() > 4){
                mAlarmMainArarmType.setText(vo.getMSG_TYPENAME().substring(0,4));
            } else {
                mAlarmMainArarmType.setText(vo.getMSG_TYPENAME());
            }
        } else {
            mAlarmMainArarmType.setText("");
        }
        mAlarmMainTitle.setText(vo.getMSG_TITLE());
        mAlarmMainSenderName.setText(vo.getSENDER_NAME());

        // A 14-character REGDT is read as yyyyMMddHHmmss and shown as yyyy-MM-dd HH:mm:ss; if
        // parsing fails, date stays null and the raw string is shown. A value of any other length
        // is shown as it is.
        if(vo.getREGDT().length() == 14) {
            String strDate = vo.getREGDT();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = null;
            try {
                date = dateFormat.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat toDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mAlarmMainRegDate.setText(date != null ? toDateFormat.format(date) : strDate);
        }else{
            mAlarmMainRegDate.setText(vo.getREGDT());
        }

        // Same conversion for INDT; when INDT is not 14 characters long, this field shows REGDT
        // instead.
        if(vo.getINDT().length() == 14) {
            String strDate = vo.getINDT();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = null;
            try {
                date = dateFormat.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat toDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mAlarmMainSenderDate.setText(date != null ? toDateFormat.format(date) : strDate);
        }else{
            mAlarmMainSenderDate.setText(vo.getREGDT());
        }

        // For MSG_TYPE "TYPE8" the link field holds JSON, and its "mobile" value is shown; if it
        // is not valid JSON or has no "mobile" key, the raw string is shown. Every other type
        // shows the link field as it is.
        if (vo.getMSG_TYPE().equals("TYPE8")) {
            if (vo.getRECIPIENT_LINKURL() != null && vo.getRECIPIENT_LINKURL().length() > 0) {
                try {
                    JSONObject versionJson = new JSONObject(vo.getRECIPIENT_LINKURL());
                    mAlarmMainContent.setText(versionJson.getString("mobile"));
                } catch (Exception e) {
                    CLog.e("TONE", "ERROR versionJson : " + e.toString());
                    mAlarmMainContent.setText(vo.getRECIPIENT_LINKURL());
                }
            }else{
                mAlarmMainContent.setText(vo.getRECIPIENT_LINKURL());
            }
        } else {
            mAlarmMainContent.setText(vo.getRECIPIENT_LINKURL());
        }

        // 읽지 않음 표시
        if("Y".equalsIgnoreCase(vo.getREADYN_PC())){
            linaerCoverNew.setVisibility(View.GONE);
        }else{
            linaerCoverNew.setVisibility(View.VISIBLE);
        }
		return convertView;
    }
}
