/*
 * Lists the recipients of a sent message, each with its access date or an unread label. Items live
 * in a list that starts empty and can be replaced through setItems. Each bind shows the receiver
 * name, prefixed with its top class name when a resource flag is true, and turns a blank date into
 * the unread string. Tapping a name opens UserProfileActivity for that recipient's target uid.
 */
package kr.fentevex.korusmessenger.msgbox.history.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;

public class MsgBoxSendUserAdapter extends BaseAdapter {

    ArrayList<MsgBoxListVo> mItems;
    Context mContext;
    Activity mAct;
    private LayoutInflater m_inflater;
    FileUtils mFileUtils;
    private String mUrl = "";

    /**
     * The list starts empty, so getCount returns zero before any setItems call.
     */
    public MsgBoxSendUserAdapter(Activity act, Context ctx) {
        mContext = ctx;
        mAct = act;
        m_inflater = LayoutInflater.from(mContext);
        mUrl = mContext.getResources().getString(R.string.url);
        mItems = new ArrayList<>();
        mFileUtils = new FileUtils(mContext);
    }

    /**
     * Only replaces the reference; the caller must call notifyDataSetChanged for the view to
     * redraw with the new items.
     */
    public void setItems(ArrayList<MsgBoxListVo> items) {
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
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_msgbox_send_user_item, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.vName = (TextView) convertView.findViewById(R.id.txt_msg_userid);
            viewHolder.vRegDate = (TextView) convertView.findViewById(R.id.txt_msg_regdate);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        final MsgBoxListVo vo = mItems.get(position);

        String userid = vo.getRECEIVE_NAME();
        String mmg_access_date =  vo.getMMG_ACCESS_DATE();
        // The flag is read from resources on each bind and parsed ignoring case. When it is true,
        // a top class "Dept" and name "User" display as "Dept.User".
        String topClassNameYn = mContext.getResources().getString( R.string.topClassName_use );
        if( Boolean.parseBoolean(topClassNameYn) ){
        	userid = vo.getRECEIVE_TOP_CLASSNAME()+"."+userid;
 			viewHolder.vName.setText(userid);
 		}else{
 			viewHolder.vName.setText(userid);
 		}

 		 // A blank or whitespace-only access date counts as unread. A null date is treated the
 		 // same way.
 		 if(mmg_access_date == null || "".equals(mmg_access_date.trim())) {
 			viewHolder.vRegDate.setText(mContext.getResources().getString(R.string.unread));
 		 }else{
 			viewHolder.vRegDate.setText(mmg_access_date);
 		 } 
 		 
 		 // A new listener is set on each bind and captures this row's vo. It passes MMG_TARGET_UID
 		 // rather than the shown name, and starts the profile screen through mAct.
 		 viewHolder.vName.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	
	                Intent goInt = new Intent(mContext, UserProfileActivity.class);
	                goInt.putExtra("targetid", vo.getMMG_TARGET_UID());
	                goInt.putExtra("uifCode", "");
	                mAct.startActivity(goInt);
	            }
	        });
 		
        return convertView;
    }

    class ViewHolder {
        TextView vName;
        TextView vRegDate; 
    }
}
