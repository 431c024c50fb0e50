/*
 * Renders a message-box history in which each row is either a message the logged-in user sent or
 * one received from someone else. Row count and items come straight from MsgBoxHistoryService, so
 * that service's list is the data the view shows. getView reuses rows through a ViewHolder, hides
 * both layouts and then shows one, chosen by comparing the message's MMG_UID with the login user
 * id read in the constructor. Message text passes through emoticon-to-HTML conversion, Jsoup text
 * extraction and [lineFeed] replacement before being turned back into smiley spans. Taps on either
 * message bubble go to MessageTransEvent, and taps on a sender's picture open UserProfileActivity.
 */
package kr.fentevex.korusmessenger.msgbox.history.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxHistoryList;
import kr.fentevex.korusmessenger.msgbox.history.service.MsgBoxHistoryService;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgBoxHistoryListVo;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgFileInfoVo;
import kr.fentevex.korusmessenger.profile.UserProfileActivity;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

import org.jsoup.Jsoup;

public class MsgBoxNewHistoryListAdapter extends BaseAdapter {

	MsgBoxHistoryList.MessageTransEvent mMessageTransEvent;
	Context				mContext;
	Activity			mAct;
	private LayoutInflater		m_inflater;

	private String				mUrl = "";
	private String				mProfileUrl = "";
	private String				mUserTild = "";
	

	MsgBoxHistoryService 			mService; 
	FileUtils						mFileUtils; 

	ArrayList<MsgFileInfoVo> 	mImgInfo;
	ArrayList<MsgFileInfoVo> 	mFileInfo;

	/**
	 * The login user id is read once here, so a change of logged-in user after construction is not
	 * seen by this adapter.
	 */
	public MsgBoxNewHistoryListAdapter( Activity act, Context ctx, MsgBoxHistoryService service, MsgBoxHistoryList.MessageTransEvent messageTransEvent  ) {
		mAct = act; 
		mContext = ctx;

		this.mService = service;
		this.mMessageTransEvent = messageTransEvent;

		m_inflater = LayoutInflater.from( mContext );
		mUrl 		= mContext.getResources().getString( R.string.url );
		mProfileUrl = mContext.getResources().getString( R.string.profile_url );
		mUserTild = ComPreference.getInstance().getLoginUserInfo().getUifUid();  

		mFileUtils	   	 = new FileUtils( ctx );
		 
		mImgInfo	= null;
		mFileInfo	= null;
	}
	 

	/**
	 * Count and items both come from the service, so the service's list has to change before a
	 * redraw can show new rows.
	 */
	@Override
	public int getCount() {
		return mService.getListCount();
	}
	
	   @Override 
	   public Object getItem(int position) {
		   return mService.getListOne( position );
	   }
	   
	   @Override 
	   public long getItemId(int position) {
		   return position;
	   }
	   
	   @Override 
	   public View getView( final int position, View convertView, ViewGroup parent ) {
		     	ViewHolder viewHolder;
			  	if( convertView == null ) {
		 			convertView = m_inflater.inflate( R.layout.list_msgbox_new_history_item, parent, false );
				
				viewHolder = new ViewHolder();
				
		 		viewHolder.linear_user_msg			= (LinearLayout) convertView.findViewById(R.id.linear_user_msg);
		 		viewHolder.friend_picture 			= (URLProfileRoundedImageView) convertView.findViewById(R.id.friend_picture); 
				viewHolder.text_uifName 			= (TextView)     convertView.findViewById(R.id.text_uifName);
				viewHolder.text_className 			= (TextView)     convertView.findViewById(R.id.text_className);
				
				viewHolder.receive_layout_message 			= (LinearLayout) convertView.findViewById(R.id.receive_layout_message);
				viewHolder.receive_txt_message_feed_title	= (TextView)     convertView.findViewById(R.id.receive_txt_message_feed_title);
				viewHolder.receive_txt_message_feed_content = (TextView)     convertView.findViewById(R.id.receive_txt_message_feed_content);
				viewHolder.receive_image_message_feed 		= (ImageView)    convertView.findViewById(R.id.receive_image_message_feed);
				viewHolder.receive_txt_message_feed_detail 	= (TextView)     convertView.findViewById(R.id.receive_txt_message_feed_detail);
				viewHolder.txt_user_date 		= (TextView)     convertView.findViewById(R.id.txt_user_date);
				
				
		 		viewHolder.linear_my_msg		= (LinearLayout) convertView.findViewById(R.id.linear_my_msg);
		 		viewHolder.text_my_unread		= (TextView)     convertView.findViewById(R.id.text_my_unread);
		 		
				viewHolder.send_layout_message 				= (LinearLayout) convertView.findViewById(R.id.send_layout_message);
				viewHolder.send_txt_message_feed_title		= (TextView)     convertView.findViewById(R.id.send_txt_message_feed_title);
				viewHolder.send_txt_message_feed_content	= (TextView)     convertView.findViewById(R.id.send_txt_message_feed_content);
				viewHolder.send_image_message_feed 			= (ImageView)    convertView.findViewById(R.id.send_image_message_feed);
				viewHolder.send_txt_message_feed_detail 	= (TextView)     convertView.findViewById(R.id.send_txt_message_feed_detail);
				viewHolder.txt_my_regdate 		= (TextView)     convertView.findViewById(R.id.txt_my_regdate);

		 		convertView.setTag( viewHolder );
			}
			else
				viewHolder = (ViewHolder) convertView.getTag();
			
			
			// Both layouts start hidden and the unread label starts INVISIBLE, so it keeps its
			// space. A row whose uid is null or empty returns with neither layout shown.
			viewHolder.linear_user_msg.setVisibility(View.GONE);
			viewHolder.linear_my_msg.setVisibility(View.GONE);
			viewHolder.text_my_unread.setVisibility(View.INVISIBLE);
	
			// Declared final so the click listeners below can capture this row's item.
			final MsgBoxHistoryListVo item = mService.getListOne(position);
			
			// Both bubbles get a listener on every bind, whichever one is visible. The hidden
			// bubble cannot be tapped, so only the shown one fires.
			viewHolder.receive_layout_message.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	mMessageTransEvent.onMessageTransBtnClick(item);     
	            }
	        });
			
			viewHolder.send_layout_message.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	mMessageTransEvent.onMessageTransBtnClick(item);      
	            }
	        });

			//size config
			CommonUtils.setTextByFontSize(mContext, viewHolder.receive_txt_message_feed_content);
			CommonUtils.setTextByFontSize(mContext, viewHolder.send_txt_message_feed_content);
			
			String reg_date 	=  item.getMMG_REG_DATE();
			String title 		=  item.getMMG_TITLE();
			String content 		=  item.getMMG_MESSAGE();
			String file_yn 		=  item.getMMG_FILE_YN();
			// Jsoup text() strips tags, decodes entities and collapses whitespace, so real
			// newlines would be lost. The [lineFeed] marker is therefore replaced only after
			// parsing. For example, "a&amp;b[lineFeed]c" becomes "a&b", a newline, then "c".
			String document 	=  Jsoup.parse(EmoticonsSpannable.getHtmlEmoticonsToDstring(content)).text();
			String input 		= document.replace( "[lineFeed]", "\n" );
	        String uid			=  item.getMMG_UID();
	        
	        // Only a message with a uid gets drawn. Without one, the row stays empty from the
	        // resets above.
	        if( uid != null && uid.length() > 0 ) {

				if( mUserTild.equals(uid) ){ 
					viewHolder.linear_my_msg.setVisibility(View.VISIBLE);
					
					// Only null, "" or a single space count as empty. A title of two spaces is
					// shown as it is instead of the placeholder.
					if(title == null || title.equals("") || title.equals(" ")){
						title = mContext.getResources().getString(R.string.linkPreview_enter_empty_title);
					}
					
					viewHolder.send_txt_message_feed_title.setText(title);
					viewHolder.send_txt_message_feed_content.setText(EmoticonsSpannable.getChatDisplaySmiledText(mContext, input));
					
					// The label is shown first and hidden again unless the resource string parses
					// as true. Boolean.parseBoolean ignores case, so "TRUE" enables it, while "Y"
					// or "1" disable it.
					viewHolder.text_my_unread.setVisibility(View.VISIBLE);
					String useUnreadYn = mContext.getResources().getString( R.string.message_box_unread_use );
					if( !Boolean.parseBoolean(useUnreadYn) ){
						viewHolder.text_my_unread.setVisibility(View.GONE);
					}
					
					// Any casing of "Y" counts as having an attachment. Every other value,
					// including null, shows the no-attachment text and hides the icon.
					if("Y".equalsIgnoreCase(file_yn)){ 
						viewHolder.send_image_message_feed.setVisibility(View.VISIBLE);
						viewHolder.send_txt_message_feed_detail.setText(mContext.getResources().getString(R.string.has_attachment));
					}else{
						viewHolder.send_image_message_feed.setVisibility(View.GONE);
						viewHolder.send_txt_message_feed_detail.setText(mContext.getResources().getString(R.string.none_attech_file));
					}  
	 				// A null date, an empty date or the literal text "null" all mean the recipient
	 				// has not read the message. Any other value counts as read.
	 				String readDate = item.getMMG_ACCESS_DATE();
	 				if( readDate == null ||  readDate.length() == 0 || "null".equalsIgnoreCase(readDate) ) 
	 					viewHolder.text_my_unread.setText( mContext.getResources().getString(R.string.unread_message) );
	 				else
	 					viewHolder.text_my_unread.setText( mContext.getResources().getString(R.string.read_message) );	 				
	 				
	 				viewHolder.txt_my_regdate.setText( reg_date );
				}else{
					viewHolder.linear_user_msg.setVisibility(View.VISIBLE);
					// The picture URL is the base profile URL with the sender's uid appended
					// directly, with no separator added.
					viewHolder.friend_picture.setURL(mProfileUrl + item.getMMG_UID(), true);
		 			viewHolder.friend_picture.setOnClickListener(new View.OnClickListener() {  
		                @Override
		                public void onClick(View v) {
		                    Intent goInt = new Intent(mContext, UserProfileActivity.class);
		                    goInt.putExtra("targetid", item.getMMG_UID());
		                    goInt.putExtra("uifCode", "");
		                    mContext.startActivity(goInt);
		                }
		            });
		 			
		 			String topClassNameYn = mContext.getResources().getString( R.string.topClassName_use );
		 			// When the flag resource parses as true, the name is prefixed with the top
		 			// class name and a dot. For example, "Dept" and "User" give "Dept.User".
		 			if( Boolean.parseBoolean(topClassNameYn) ){
		 				viewHolder.text_uifName.setText(item.getSEND_TOP_CLASSNAME()+"."+item.getSEND_NAME());
		 			}else{
		 				viewHolder.text_uifName.setText( item.getSEND_NAME() );
		 			}
		 			if(title == null || title.equals("") || title.equals(" ")){
		 				title = mContext.getResources().getString(R.string.linkPreview_enter_empty_title);
		 			}
		 			
		 			viewHolder.receive_txt_message_feed_title.setText(title);
					viewHolder.receive_txt_message_feed_content.setText(EmoticonsSpannable.getChatDisplaySmiledText(mContext, input));
					
					if("Y".equalsIgnoreCase(file_yn)){ 
						viewHolder.receive_image_message_feed.setVisibility(View.VISIBLE);
						viewHolder.receive_txt_message_feed_detail.setText(mContext.getResources().getString(R.string.has_attachment));
					}else{
						viewHolder.receive_image_message_feed.setVisibility(View.GONE);
						viewHolder.receive_txt_message_feed_detail.setText(mContext.getResources().getString(R.string.none_attech_file));
					} 
					
					viewHolder.txt_user_date.setText( reg_date );
				} 
	        } 
			return convertView;
	}
	    

	/**
	 * Holds the views of both row variants, the received group first and the sent group second,
	 * because every row inflates one layout that contains both.
	 */
	class ViewHolder { 
		
		LinearLayout  linear_user_msg;
		URLProfileRoundedImageView friend_picture;
		TextView  text_uifName;
		TextView  text_className;
		LinearLayout receive_layout_message;
		TextView  receive_txt_message_feed_title;
		TextView  receive_txt_message_feed_content;
		ImageView receive_image_message_feed;
		TextView  receive_txt_message_feed_detail;
		TextView  txt_user_date;
		
		LinearLayout  linear_my_msg;
		TextView  text_my_unread;
		LinearLayout send_layout_message;
		TextView  send_txt_message_feed_title;
		TextView  send_txt_message_feed_content;
		ImageView send_image_message_feed;
		TextView  send_txt_message_feed_detail;
		TextView  txt_my_regdate;
	}

}
