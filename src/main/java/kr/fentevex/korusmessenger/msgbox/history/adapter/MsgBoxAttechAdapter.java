/*
 * Supplies the rows of an attachment list, one row for each MsgFileInfoVo in the list the caller
 * hands in, which can later be swapped with setmAttechList. getView inflates the row layout only
 * when no recycled view is offered and keeps the child views in a ViewHolder tag, so reused rows
 * skip the lookups. Each bind resets which parts are visible, picks an icon from the file type and
 * shows the requested file name. A tap on the download area goes to the event object's
 * DownLoadFileTask with the row position, and a null list reports zero rows.
 */
package kr.fentevex.korusmessenger.msgbox.history.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.msgbox.history.MsgBoxSendActivity;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgFileInfoVo;

public class MsgBoxAttechAdapter extends BaseAdapter {

 
	Context 					mContext;
	Activity					mAct;
	private LayoutInflater		m_inflater;
	private String				mUrl = "";

	ArrayList<MsgFileInfoVo> 	mAttechList;
	MsgBoxSendActivity.MsgBoxAttechFileEvent mEvent; 

	/**
	 * Stores the list reference it is given, so later changes the caller makes to that list show
	 * up once the adapter is asked to redraw.
	 */
	public MsgBoxAttechAdapter( Activity act, Context ctx,	MsgBoxSendActivity.MsgBoxAttechFileEvent event, ArrayList<MsgFileInfoVo> items ) {
		mAct = act; 
		mContext = ctx;
		mEvent = event;
		mAttechList = items; 
		m_inflater = LayoutInflater.from( mContext );
		mUrl 		= mContext.getResources().getString( R.string.url );
	}

	
	/**
	 * Only swaps the reference; nothing here calls notifyDataSetChanged, so the caller has to do
	 * that for the list to redraw.
	 */
	public void setmAttechList(ArrayList<MsgFileInfoVo> mAttechList) {
		this.mAttechList = mAttechList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not reached for it.
		if( mAttechList == null )
			return 0;
		else 
			return mAttechList.size();
	}
	
	   @Override 
	   public Object getItem(int position) {
		   return mAttechList.get( position );
	   }
	   
	   @Override 
	   public long getItemId(int position) {
		   return position;
	   }
	   
	   @Override 
	   public View getView( final int position, View convertView, ViewGroup parent ) {
		  	ViewHolder viewHolder;

		  	if( convertView == null ) {
				convertView = m_inflater.inflate( R.layout.list_msgbox_attech_item, parent, false);  
		
				viewHolder 						= new ViewHolder();
				
				viewHolder.vAttechFileImage 	= (ImageView) convertView.findViewById(R.id.attechFileImage);
				viewHolder.vAttechFileName		= (TextView) convertView.findViewById(R.id.attechFileName);
				viewHolder.attechFileSize		= (TextView) convertView.findViewById(R.id.attechFileSize);
				viewHolder.attechFileUnit		= (TextView) convertView.findViewById(R.id.attechFileUnit);
				viewHolder.vAttechFileCancel	= (LinearLayout) convertView.findViewById(R.id.attechFileCancel);
				viewHolder.attechFileDownLoad 	= (LinearLayout) convertView.findViewById(R.id.attechFileDownLoad);

				convertView.setTag( viewHolder );
			}
			else 
				viewHolder = (ViewHolder) convertView.getTag();

 			// Visibility is set again on every bind because a recycled row still carries the state
 			// of the item it last showed. With these four calls, size, unit and cancel end up
 			// hidden and download shown for every row.
 			viewHolder.attechFileSize.setVisibility(View.GONE);
			viewHolder.attechFileUnit.setVisibility(View.GONE); 
			viewHolder.vAttechFileCancel.setVisibility(View.GONE);
			viewHolder.attechFileDownLoad.setVisibility(View.VISIBLE);

			MsgFileInfoVo attechItem = mAttechList.get(position);
			  
			// The type is compared ignoring case, so "image" and "IMAGE" get the same icon. A type
			// that matches none of the four branches leaves the image view as it was.
			String file_type 	    = attechItem.getFILE_TYPE();
			String req_file_name 	= attechItem.getREQ_FILE_NAME();
			
			//IMAGE, FILES, AUDIO, MOVIES
			if("IMAGE".equalsIgnoreCase(file_type) ){
				viewHolder.vAttechFileImage.setImageResource(R.drawable.newsfeed_write_btn_picture_over);
			}else if("FILES".equalsIgnoreCase(file_type) ){
				viewHolder.vAttechFileImage.setImageResource(R.drawable.newsfeed_fileadd);
			}else if("AUDIO".equalsIgnoreCase(file_type) ){
				viewHolder.vAttechFileImage.setImageResource(R.drawable.message_voice_over);
			}else if("MOVIES".equalsIgnoreCase(file_type) ){
				viewHolder.vAttechFileImage.setImageResource(R.drawable.newsfeed_movieadd);
			}

			viewHolder.vAttechFileName.setText(req_file_name);
			
			// A new listener is set on each bind and captures this call's position, so a recycled
			// row reports the position it shows now.
			viewHolder.attechFileDownLoad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEvent.DownLoadFileTask(position);
				}
			});
			return convertView;
	}
	    

	class ViewHolder { 
		ImageView 		vAttechFileImage; 
		TextView  		vAttechFileName;
		TextView  		attechFileSize;
		TextView		attechFileUnit;
		LinearLayout	vAttechFileCancel;
		LinearLayout	attechFileDownLoad;
	}

}
