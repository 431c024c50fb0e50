/*
 * Binds a list of message recipients to rows, one row per MsgBoxListVo held in a plain list that
 * the caller replaces through setItems. Each row shows the receiver name, the access date or an
 * unread label, a profile picture fetched from the profile URL plus the target uid, and a
 * background image chosen from the user status. Rows are recycled through a ViewHolder stored in
 * the view tag.
 */
package kr.fentevex.korusmessenger.msgbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class MsgBoxGroupUserListAdapter extends BaseAdapter {
	
	Context mContext;
	Activity mAct;
	
	private LayoutInflater m_inflater;
	private String mUrl = "";
	private String mProfileUrl = "";
	
	FileUtils  mFileUtils;
	/**
	 * Starts empty, so getCount returns 0 until setItems is called; passing null to setItems makes
	 * getCount and getView throw.
	 */
	ArrayList<MsgBoxListVo> mItems;
	
	public MsgBoxGroupUserListAdapter(Activity act, Context con){
		mContext = con;
		mAct = act;
		m_inflater = LayoutInflater.from(con);
		mUrl = mContext.getResources().getString(R.string.url);
		mProfileUrl = mContext.getResources().getString(R.string.profile_url);
		
		mItems  = new ArrayList<MsgBoxListVo>();
		mFileUtils = new FileUtils(con);
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy, and does not notify the list view
	 * itself, so the caller has to trigger a refresh after calling it.
	 */
	public void setItems(ArrayList<MsgBoxListVo> items ){
		mItems = items;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int pos) {
		return mItems.get(pos);
	}

	/**
	 * Holds the four child views of one row so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
		public TextView txt_msg_receive_user;
		public TextView txt_msg_access_date;
		URLProfileRoundedImageView imageview_note_receive_picture;
		public ImageView image_note_receive_user_back;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			// Inflated against the parent for layout params but not attached, since the list view
			// adds the row itself.
			convertView = m_inflater.inflate(R.layout.list_msgbox_group_item, parent, false);
			holder = new ViewHolder();
			
			holder.txt_msg_receive_user = (TextView)convertView.findViewById(R.id.txt_msg_receive_user);
			holder.txt_msg_access_date = (TextView)convertView.findViewById(R.id.txt_msg_access_date);
			holder.imageview_note_receive_picture = (URLProfileRoundedImageView) convertView.findViewById(R.id.imageview_note_receive_picture);
			holder.image_note_receive_user_back = (ImageView)convertView.findViewById(R.id.image_note_receive_user_back);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		 MsgBoxListVo data = mItems.get(position);
		 String RECEIVE_NAME = data.getRECEIVE_NAME();
		 String MMG_ACCESS_DATE = data.getMMG_ACCESS_DATE();
		 String RECEIVE_USR_PIC = data.getRECEIVE_USR_PIC();

		 holder.txt_msg_receive_user.setText(RECEIVE_NAME);
		 // An empty or single-space access date means the receiver has not opened the message, so
		 // the unread label is shown instead. A null date is treated the same way.
		 if(MMG_ACCESS_DATE == null || MMG_ACCESS_DATE.equals("") || MMG_ACCESS_DATE.equals(" ")){
			 holder.txt_msg_access_date.setText(mContext.getResources().getString(R.string.unread));
		 } else {
			 holder.txt_msg_access_date.setText(MMG_ACCESS_DATE);
		 }
		 // The picture URL is a plain concatenation, for example profile_url followed by a target
		 // uid of 1234.
		 holder.imageview_note_receive_picture.setURL(mProfileUrl+data.getMMG_TARGET_UID());
		 
		 // CommonUtils.profileBackColor maps UBS_STATUS to a drawable resource id for the frame
		 // behind the picture.
		 holder.image_note_receive_user_back.setImageResource(CommonUtils.profileBackColor(data.getUBS_STATUS()));
		return convertView;
	}

	public long getItemId(int position) {
		// Row ids are just positions, so they change when the list is reordered.
		return position;
	}
}
