/*
 * Binds message box rows for the tab screen, reading count and items live from MsgBoxService and
 * sending the row's data to MessageBoxList's MessageBoxTransEvent from the more button. Besides
 * the fields shared with the activity list, each row strips HTML from the message with Jsoup
 * before rendering emoticons, shows a scheduled send time on the user's own messages, and shows
 * department names. Two boolean string resources, message_box_unread_use and topClassName_use,
 * switch the unread marker and the department layout. Outgoing versus incoming is decided by
 * comparing MMG_UID with the logged-in uid read once in the constructor.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.msgbox.service.MsgBoxService;
import kr.fentevex.korusmessenger.msgbox.vo.MsgBoxListVo;
import kr.fentevex.korusmessenger.tab.MessageBoxList;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

import org.jsoup.Jsoup;

public class MsgBoxListTabAdapter extends BaseAdapter {
	 
	MessageBoxList.MessageBoxTransEvent mMessageBoxTransEvent;
	Activity mAct;
	Context mContext;
	MsgBoxService mService;
	private LayoutInflater m_inflater;
	private String mUrl = "";
	private String mProfileUrl = "";
	private String mUifUid = "";
	
	int MODE_MSGBOX_REQ = 0;
	
	public MsgBoxListTabAdapter(Activity act, Context con, MsgBoxService service, MessageBoxList.MessageBoxTransEvent event){
		mAct = act;
		mContext = con;
		mService = service;
		mMessageBoxTransEvent = event;
		m_inflater = LayoutInflater.from(con);
		mUrl = mContext.getResources().getString(R.string.url);
		mProfileUrl = mContext.getResources().getString(R.string.profile_url);
		// Login info must be present when the adapter is constructed, since the result is
		// dereferenced without a check.
		mUifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
	}
	
	/**
	 * Only stores the mode value passed in by the caller.
	 */
	public void setMsgboxReq(int mode){
		MODE_MSGBOX_REQ = mode;
	}
	
	@Override
	public int getCount() {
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
		TextView vTxt_title_send_datetime;
		TextView vTxt_send_datetime;
		TextView vMsgConent;
		ImageView vImgArrow;
		ImageView vImgAccessDateChk; 
		
		ImageButton vBtnMsgGrouplist;
		ImageButton vBtnMsgFileAdd;
		ImageButton vBtnMsgReceive;
		ImageButton vBtnMsgSend;
		
		ImageButton vbtn_messagebox_more;
		
		/**
		 * Sender and receiver blocks that the topClassName_use branch may hide for one side of the
		 * row.
		 */
		public LinearLayout layout_sender_back;
		public LinearLayout layout_receive_back;
		public TextView txt_msg_user_classname;
		public TextView txt_msg_target_classname;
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
			holder.vTxt_title_send_datetime = (TextView)convertView.findViewById(R.id.txt_title_send_datetime);
			holder.vTxt_send_datetime = (TextView)convertView.findViewById(R.id.txt_send_datetime);
			holder.vMsgConent = (TextView)convertView.findViewById(R.id.txt_msg_content);

			holder.vImgArrow = (ImageView) convertView.findViewById(R.id.icon_msg_arrow);
			
			holder.vImgAccessDateChk = (ImageView) convertView.findViewById(R.id.img_access_date_chk);

			holder.vBtnMsgGrouplist = (ImageButton) convertView.findViewById(R.id.btn_msg_grouplist);
			holder.vBtnMsgFileAdd = (ImageButton) convertView.findViewById(R.id.btn_msg_fileadd);
			holder.vBtnMsgReceive = (ImageButton) convertView.findViewById(R.id.btn_msg_receive);
			holder.vBtnMsgSend = (ImageButton) convertView.findViewById(R.id.btn_msg_img_send);
			holder.vbtn_messagebox_more = (ImageButton) convertView.findViewById(R.id.btn_messagebox_more);

			holder.vBtnMsgGrouplist.setVisibility(View.INVISIBLE);
			holder.vBtnMsgFileAdd.setVisibility(View.INVISIBLE);
			holder.vBtnMsgReceive.setVisibility(View.GONE);
			holder.vBtnMsgSend.setVisibility(View.GONE);
			holder.vbtn_messagebox_more.setVisibility(View.GONE);
			// The scheduled send time fields start hidden and only the own-message branch of
			// getView reveals them.
			holder.vTxt_title_send_datetime.setVisibility(View.GONE);
			holder.vTxt_send_datetime.setVisibility(View.GONE);
			
			holder.layout_sender_back = (LinearLayout) convertView.findViewById(R.id.layout_sender_back);
			holder.layout_receive_back = (LinearLayout) convertView.findViewById(R.id.layout_receive_back);
			holder.txt_msg_user_classname = (TextView)convertView.findViewById(R.id.txt_msg_user_classname);
			holder.txt_msg_target_classname = (TextView)convertView.findViewById(R.id.txt_msg_target_classname);
			

			convertView.setTag(holder); 
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.vUserName.setText("");
		holder.vTargetName.setText("");
		holder.vRegDate.setText("");
		
		holder.vMsgConent.setText("");

		
		holder.txt_msg_user_classname.setText("");
		holder.txt_msg_target_classname.setText("");

		// A recycled view may have had one side's block or the arrow hidden by the department
		// branch on a previous bind, so these are restored before binding.
		holder.layout_sender_back.setVisibility(View.VISIBLE);
		holder.layout_receive_back.setVisibility(View.VISIBLE);
		holder.vImgArrow.setVisibility(View.VISIBLE);
		
		final MsgBoxListVo cdata = mService.getListOne(position);
		
		String MMG_ACCESS_DATE = cdata.getMMG_ACCESS_DATE();
		String MMG_FILE_YN = cdata.getMMG_FILE_YN();
		
		String MMG_MESSAGE = cdata.getMMG_MESSAGE();
		String RECEIVE_NAME = cdata.getRECEIVE_NAME();
		String SEND_NAME = cdata.getSEND_NAME();
		String MMG_UID = cdata.getMMG_UID();
		String MMG_REG_DATE = cdata.getMMG_REG_DATE();
		String MMG_TARGET_CNT = cdata.getMMG_TARGET_CNT();
		String SEND_TIME = cdata.getSEND_TIME();
		String SEND_YN = cdata.getSEND_YN();
		
		holder.vUserName.setText(SEND_NAME);
		holder.vTargetName.setText(RECEIVE_NAME);
		holder.vRegDate.setText(MMG_REG_DATE);

		final String send_TOP_CLASSNAME = cdata.getSEND_TOP_CLASSNAME();
		final String receive_TOP_CLASSNAME = cdata.getRECEIVE_TOP_CLASSNAME();
		
		// String concatenation turns a null department into "[null]"; a value of Sales gives
		// "[Sales]".
		holder.txt_msg_user_classname.setText("[" + send_TOP_CLASSNAME + "]");
		holder.txt_msg_target_classname.setText("[" + receive_TOP_CLASSNAME + "]");
		
		
		// Reset on every bind so a scheduled time shown for an earlier row does not stay on a
		// recycled view.
		holder.vTxt_title_send_datetime.setVisibility(View.GONE);
		holder.vTxt_send_datetime.setVisibility(View.GONE);
		
		
		
		String EXCLUDE_HTML_MESSAGE = Jsoup.parse(MMG_MESSAGE).body().text(); // 메시지 내용에 있는 HTML 테그 지움
		
		CommonUtils.setTextByFontSize(mContext, holder.vMsgConent);
		// Emoticons are applied to the tag-stripped text, not to the raw message, after the font
		// size has set the line height.
		Spannable content = EmoticonsSpannable.getSmiledText(mContext, EXCLUDE_HTML_MESSAGE, holder.vMsgConent.getLineHeight());
		holder.vMsgConent.setText(content);
		holder.vProfileImg.setURL(mProfileUrl+MMG_UID, true);

		// 쪽지 보낸사람인 경우 예약발송에 따른 Layout 변경, '안읽음' 표시 되지 않음
		if(mUifUid.equals(MMG_UID))
		{
			// Own messages never show the unread marker.
			holder.vImgAccessDateChk.setVisibility(View.GONE);

			// A SEND_TIME of "N" means no scheduled time and leaves the fields hidden; otherwise
			// the time is shown while SEND_YN is not "Y" and turned INVISIBLE once it is "Y",
			// keeping its space. Both values must be non-null for own messages.
			if(!SEND_TIME.equals("N"))
			{
				holder.vTxt_send_datetime.setText(SEND_TIME);
				if(SEND_YN.equals("Y"))
				{
					holder.vTxt_title_send_datetime.setVisibility(View.INVISIBLE);
					holder.vTxt_send_datetime.setVisibility(View.INVISIBLE);
				}
				else
				{
					holder.vTxt_title_send_datetime.setVisibility(View.VISIBLE);
					holder.vTxt_send_datetime.setVisibility(View.VISIBLE);
				}
			}
		}
		else
		{
			// Boolean.parseBoolean returns true only for "true" in any case, so any other resource
			// value hides the unread marker on every received row.
			boolean message_box_unread_use = Boolean.parseBoolean(mContext.getResources().getString(R.string.message_box_unread_use));
			if(message_box_unread_use)
			{
				// A null or empty access date counts as unread; any other value, even a single
				// space, counts as read.
				if ((MMG_ACCESS_DATE != null) && (MMG_ACCESS_DATE.length() > 0)) {
					holder.vImgAccessDateChk.setVisibility(View.GONE);
				}else {
					holder.vImgAccessDateChk.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				holder.vImgAccessDateChk.setVisibility(View.GONE);
			}
		}
		
		// Shown only for a numeric count above one, for example "2"; "1" or non-numeric text hides
		// it without freeing its space.
		if(CommonUtils.isNumber(MMG_TARGET_CNT)){
			if(Integer.parseInt(MMG_TARGET_CNT) > 1){
				holder.vBtnMsgGrouplist.setVisibility(View.VISIBLE);;
			} else {
				holder.vBtnMsgGrouplist.setVisibility(View.INVISIBLE);;
			}
		} else {
			holder.vBtnMsgGrouplist.setVisibility(View.INVISIBLE);;
		}
		
		// "Y" or "y" shows the attachment button; null or anything else hides it.
		if ("Y".equalsIgnoreCase(MMG_FILE_YN)) {
			holder.vBtnMsgFileAdd.setVisibility(View.VISIBLE);
		}else {
			holder.vBtnMsgFileAdd.setVisibility(View.INVISIBLE);
		}
		
		// Both reset so that exactly one of send or receive ends up visible for the current
		// direction.
		holder.vBtnMsgReceive.setVisibility(View.GONE);
		holder.vBtnMsgSend.setVisibility(View.GONE);

		if (mUifUid.equals(MMG_UID)){
			holder.vBtnMsgSend.setVisibility(View.VISIBLE);
			holder.vImgArrow.setImageResource(R.drawable.send_arrow);
		}else{
			holder.vBtnMsgReceive.setVisibility(View.VISIBLE);
			holder.vImgArrow.setImageResource(R.drawable.receive_arrow);
		}
		
		// Each bind installs a listener that captures this position's cdata, so a recycled button
		// reports the row it now shows.
		holder.vbtn_messagebox_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMessageBoxTransEvent.onMessageBoxTransBtnClick(cdata);
			}
		});
		
		holder.vbtn_messagebox_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMessageBoxTransEvent.onMessageBoxTransBtnClick(cdata);
			}
		});
		
		// 최상위 부서명 보여주기
		{
			// When the flag is "true", the arrow goes and only the other party's block stays,
			// labelled as department dot name, for example "Sales.Kim" as receiver on an own
			// message or as sender on a received one. Both branches hide the bracketed department
			// labels.
			boolean topClassName_use = Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use));
			if(topClassName_use)
			{
				holder.vImgArrow.setVisibility(View.GONE);
				holder.txt_msg_user_classname.setVisibility(View.GONE);
				holder.txt_msg_target_classname.setVisibility(View.GONE);

				if (mUifUid.equals(MMG_UID)){
					holder.layout_sender_back.setVisibility(View.GONE);
					holder.vTargetName.setText(receive_TOP_CLASSNAME+"."+RECEIVE_NAME);
				}else{
					holder.layout_receive_back.setVisibility(View.GONE);
					holder.vUserName.setText(send_TOP_CLASSNAME+"."+SEND_NAME);
				}
			}
			else
			{
				holder.txt_msg_user_classname.setVisibility(View.GONE);
				holder.txt_msg_target_classname.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions within the service list, not message ids.
		return position;
	}
}
