/*
 * List adapter showing attachments picked while writing a notice. Each row gets a type icon, the
 * display name, a size scaled to KB or MB, and a cancel button. Rows read straight from the
 * attachment list the caller supplies. After that list changes or is swapped in with
 * setmAttechList, the adapter needs notifyDataSetChanged to redraw. The cancel button removes
 * nothing itself; it passes the row position to the event callback's DeleteFileTask.
 */
package kr.fentevex.korusmessenger.notice.adapter;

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
import kr.fentevex.korusmessenger.msgbox.write.vo.MsgBoxAttechFileData;
import kr.fentevex.korusmessenger.notice.write.NoticeWriteActivity;

public class NoticeWriteAttechAdapter extends BaseAdapter {

	private String mUrl = "";
	Activity mAct;
	Context mContext;
	NoticeWriteActivity.MsgBoxViewEvent mEvent;
	private LayoutInflater m_inflater;

	/**
	 * The caller's list is held by reference, not copied. getCount throws NullPointerException if
	 * it is null.
	 */
	ArrayList<MsgBoxAttechFileData> mAttechList = null;
	
	public NoticeWriteAttechAdapter(Activity act, Context context, NoticeWriteActivity.MsgBoxViewEvent event, ArrayList<MsgBoxAttechFileData> attechList ) {
		
		mAct = act;
		mContext = context;
		mEvent = event;
		mAttechList = attechList;
		
		m_inflater = LayoutInflater.from(context);
        mUrl = mContext.getResources().getString(R.string.url);
        
	}
	
	public void setmAttechList(ArrayList<MsgBoxAttechFileData> mAttechList) {
		this.mAttechList = mAttechList;
	}   
	
    @Override
    public int getCount() {
        return mAttechList.size();
    }

    @Override
    public Object getItem(int position) { 
        return mAttechList.get(position); 
    }

    @Override
    public long getItemId(int position) { 
        // Ids are plain positions, so they shift when an earlier item is removed.
        return position; 
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
        final ViewHolder holder;
        
        // Inflate and look up child views only for a new row. A recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) { 
        	convertView = m_inflater.inflate(R.layout.list_msgbox_attech_item,parent,false); 
        	holder = new ViewHolder(); 
        	
        	holder.vAttechFileImage = (ImageView) convertView.findViewById(R.id.attechFileImage);
        	holder.vAttechFileName = (TextView) convertView.findViewById(R.id.attechFileName);
        	holder.attechFileSize = (TextView) convertView.findViewById(R.id.attechFileSize);
        	holder.attechFileUnit = (TextView) convertView.findViewById(R.id.attechFileUnit);        	
        	holder.vAttechFileCancel = (LinearLayout) convertView.findViewById(R.id.attechFileCancel);
        	
        	convertView.setTag(holder); 
        } else {
        	
           holder = (ViewHolder) convertView.getTag();
           
        }
        
        MsgBoxAttechFileData item = mAttechList.get(position); 
        
        String fileType = item.getFileType();
        String displayName = item.getDisplayName();
        
        // The type match ignores case. Any other type leaves the icon untouched, so a recycled row
        // keeps the icon of the item it showed before.
        if ( "ALBUM".equalsIgnoreCase( fileType ) ) {
        	
        	holder.vAttechFileImage.setImageResource( R.drawable.newsfeed_write_btn_picture_over );
        	
		} else if ( "FILES".equalsIgnoreCase( fileType ) ) {
			
        	holder.vAttechFileImage.setImageResource( R.drawable.newsfeed_fileadd );
        	
		} else if ( "AUDIO".equalsIgnoreCase( fileType ) ) {
			
        	holder.vAttechFileImage.setImageResource( R.drawable.message_voice_over );
        	
		} else if ( "MOVIES".equalsIgnoreCase( fileType ) ) {
			
        	holder.vAttechFileImage.setImageResource( R.drawable.newsfeed_movieadd );
        	
		}
        
        holder.vAttechFileName.setText(displayName);
        
        // Sizes of at least 1048576 bytes show in MB and smaller ones in KB, both with two
        // decimals. For example, 1572864 bytes gives 1.50 MB and 512000 bytes gives 500.00 KB.
        // String.format uses the default locale, so the separator may be a comma.
        if((item.getFileSize()/1024.0/1024.0) >= 1){
        	holder.attechFileSize.setText(String.format("%.2f", item.getFileSize()/1024.0/1024.0) + "");
        	holder.attechFileUnit.setText("MB");
        }
        else{
        	holder.attechFileSize.setText(String.format("%.2f", item.getFileSize()/1024.0) + "");
        	holder.attechFileUnit.setText("KB");
        }

        // A fresh listener is set on every bind so the captured position matches the item now
        // shown, even in a recycled row.
        holder.vAttechFileCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion is left to the callback; this adapter's list is not changed here.
				mEvent.DeleteFileTask( position );
			}
		});
        
        return convertView; 
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder { 
        TextView attechFileSize;
        TextView attechFileUnit;
        ImageView vAttechFileImage;
        TextView vAttechFileName;
        LinearLayout vAttechFileCancel;
    }
    
}
