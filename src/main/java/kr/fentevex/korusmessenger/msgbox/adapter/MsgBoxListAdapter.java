/*
 * Binds message box rows whose count and contents are read live from MsgBoxService on every call,
 * so the adapter keeps no copy of the data. Each row shows sender, receiver, registration date,
 * the message with emoticons rendered inline and a profile picture for MMG_UID. Whether a row is
 * an outgoing or incoming message is decided by comparing MMG_UID with the logged-in user's uid,
 * read once in the constructor; that comparison sets the unread marker, the send or receive button
 * and the arrow image. The more button hands the row's data to the MessageBoxTransEvent callback
 * supplied by the activity.
 */
package kr.fentevex.korusmessenger.msgbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.msgbox.MsgBoxActivity;
import kr.fentevex.korusmessenger.msgbox.service.MsgBoxService;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class MsgBoxListAdapter extends BaseAdapter {
	 
	/**
	 * Receives the row's MsgBoxListVo when that row's more button is clicked.
	 */
	MsgBoxActivity.MessageBoxTransEvent mMessageBoxTransEvent;
	Activity mAct;
	Context mContext;
	MsgBoxService mService;
	private LayoutInflater m_inflater;
	private String mUrl = "";
	private String mProfileUrl = "";
	/**
	 * Read once at construction, so a different login later needs a new adapter for the
	 * send/receive decisions to change.
	 */
	private String mUifUid = "";
	
	public MsgBoxListAdapter(Activity act, Context con, MsgBoxService service, MsgBoxActivity.MessageBoxTransEvent event){
		mAct = act;
		mContext = con;
		mService = service;
		mMessageBoxTransEvent = event;
		m_inflater = LayoutInflater.from(con);
		mUrl = mContext.getResources().getString(R.string.url);
		mProfileUrl = mContext.getResources().getString(R.string.profile_url);
		// The call chain is dereferenced directly, so login info has to exist before this adapter
		// is built.
		mUifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
	}
	
	@Override
	public int getCount() {
		// Delegates to the service, so the list view only sees changes after it is told the data
		// set changed.
		return mService.getListCount();
	}

	@Override
	public Object getItem(int pos) {
		return mService.getListOne(pos);
	}

	class ViewHolder{
		URLProfileRoundedImageView vProfileImg;
		TextView vUserName;
		TextView vTargetName;
		TextView vRegDate;
		TextView vMsgConent;
		ImageView vImgArrow;
		ImageView vImgAccessDateChk;
		
		ImageButton vBtnMsgGrouplist;
		ImageButton vBtnMsgFileAdd;
		ImageButton vBtnMsgReceive;
		ImageButton vBtnMsgSend;
		ImageButton vbtn_messagebox_more;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			convertView = m_inflater.inflate(R.layout.list_msgbox_item, parent, false);
			holder = new ViewHolder();
			
			holder.vProfileImg = (URLProfileRoundedImageView) convertView.findViewById(R.id.friend_picture);
			holder.vUserName = (TextView)convertView.findViewById(R.id.txt_msg_userid);
			holder.vTargetName = (TextView)convertView.findViewById(R.id.txt_msg_targetid);
			holder.vRegDate = (TextView)convertView.findViewById(R.id.txt_msg_regdate);

			holder.vMsgConent = (TextView)convertView.findViewById(R.id.txt_msg_content);

			holder.vImgArrow = (ImageView) convertView.findViewById(R.id.icon_msg_arrow);
			
			holder.vImgAccessDateChk = (ImageView) convertView.findViewById(R.id.img_access_date_chk);

			holder.vBtnMsgGrouplist = (ImageButton) convertView.findViewById(R.id.btn_msg_grouplist);
			holder.vBtnMsgFileAdd = (ImageButton) convertView.findViewById(R.id.btn_msg_fileadd);
			holder.vBtnMsgReceive = (ImageButton) convertView.findViewById(R.id.btn_msg_receive);
			holder.vBtnMsgSend = (ImageButton) convertView.findViewById(R.id.btn_msg_img_send);
			holder.vbtn_messagebox_more = (ImageButton) convertView.findViewById(R.id.btn_messagebox_more);

			// These visibilities apply only to freshly inflated rows; getView sets the group,
			// file, send and receive buttons again on every bind.
			holder.vBtnMsgGrouplist.setVisibility(View.INVISIBLE);
			holder.vBtnMsgFileAdd.setVisibility(View.INVISIBLE);
			holder.vBtnMsgReceive.setVisibility(View.GONE);
			holder.vBtnMsgSend.setVisibility(View.GONE);
			holder.vbtn_messagebox_more.setVisibility(View.GONE);

			convertView.setTag(holder); 
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Clears text left over from whatever row this recycled view showed before.
		holder.vUserName.setText("");
		holder.vTargetName.setText("");
		holder.vRegDate.setText("");
		
		holder.vMsgConent.setText("");

		final MsgBoxListVo cdata = mService.getListOne(position);
		
		String MMG_ACCESS_DATE = cdata.getMMG_ACCESS_DATE();
		String MMG_FILE_YN = cdata.getMMG_FILE_YN();
		
		String MMG_MESSAGE = cdata.getMMG_MESSAGE();
		String RECEIVE_NAME = cdata.getRECEIVE_NAME();
		String SEND_NAME = cdata.getSEND_NAME();
		String SEND_USR_PIC = cdata.getSEND_USR_PIC();
		String MMG_UID = cdata.getMMG_UID();
		String MMG_REG_DATE = cdata.getMMG_REG_DATE();
		String MMG_TARGET_CNT = cdata.getMMG_TARGET_CNT();
		
		holder.vUserName.setText(SEND_NAME);
		holder.vTargetName.setText(RECEIVE_NAME);
		holder.vRegDate.setText(MMG_REG_DATE);
		
		// Font size is applied first so that getLineHeight below reflects it and emoticon images
		// are scaled to the current line height.
		CommonUtils.setTextByFontSize(mContext, holder.vMsgConent);
		Spannable content = EmoticonsSpannable.getSmiledText(mContext, MMG_MESSAGE, holder.vMsgConent.getLineHeight());
		holder.vMsgConent.setText(content);
		holder.vProfileImg.setURL(mProfileUrl+cdata.getMMG_UID() );
		
		// Own messages never show the unread marker; for others, a null or empty access date shows
		// it, while any other value, even a single space, hides it.
		if (mUifUid.equals(MMG_UID)){
			holder.vImgAccessDateChk.setVisibility(View.GONE);
		}else{
			if ((MMG_ACCESS_DATE != null) && (MMG_ACCESS_DATE.length() > 0)) {
				holder.vImgAccessDateChk.setVisibility(View.GONE);
			}else {
				holder.vImgAccessDateChk.setVisibility(View.VISIBLE);
			}
		}
		
		// The group button appears only for a numeric count above one: "3" shows it, "1" or "abc"
		// hides it; INVISIBLE keeps its space so the row layout does not shift.
		if(CommonUtils.isNumber(MMG_TARGET_CNT)){
			if(Integer.parseInt(MMG_TARGET_CNT) > 1){
				holder.vBtnMsgGrouplist.setVisibility(View.VISIBLE);;
			} else {
				holder.vBtnMsgGrouplist.setVisibility(View.INVISIBLE);;
			}
		} else {
			holder.vBtnMsgGrouplist.setVisibility(View.INVISIBLE);;
		}
		
		// equalsIgnoreCase accepts "Y" or "y" and returns false for null, so a missing flag hides
		// the attachment button.
		if ("Y".equalsIgnoreCase(MMG_FILE_YN)) {
			holder.vBtnMsgFileAdd.setVisibility(View.VISIBLE);
		}else {
			holder.vBtnMsgFileAdd.setVisibility(View.INVISIBLE);
		}
		
		// Both buttons are hidden first so a recycled row never keeps the button from its previous
		// direction.
		holder.vBtnMsgReceive.setVisibility(View.GONE);
		holder.vBtnMsgSend.setVisibility(View.GONE);

		// Same uid test as the unread marker: own messages get the send button and send arrow, all
		// others the receive button and receive arrow.
		if (mUifUid.equals(MMG_UID)){
			holder.vBtnMsgSend.setVisibility(View.VISIBLE);
			holder.vImgArrow.setImageResource(R.drawable.send_arrow);
		}else{
			holder.vBtnMsgReceive.setVisibility(View.VISIBLE);
			holder.vImgArrow.setImageResource(R.drawable.receive_arrow);
		}
		
		// A new listener is set on each bind so it captures this position's cdata, not the row the
		// recycled view showed earlier.
		holder.vbtn_messagebox_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMessageBoxTransEvent.onMessageBoxTransBtnClick(cdata);
			}
		});
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions within the service list, not message ids.
		return position;
	}
}
