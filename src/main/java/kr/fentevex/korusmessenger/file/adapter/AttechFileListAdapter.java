/*
 * Supplies one row per attachment held by a FileService, reading the count and each item from the
 * service on every call. Each row shows either a server thumbnail loaded by URL or a block with
 * the original file name and a type icon. The choice depends on the item's file type and on the
 * category given at construction. Rows are reused through a ViewHolder kept as the view's tag.
 */
package kr.fentevex.korusmessenger.file.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.file.service.FileService;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.util.view.URLImageView;

public class AttechFileListAdapter extends BaseAdapter {
	
	/**
	 * Holds the four child views of attech_image_cell so a recycled row skips findViewById.
	 */
	class ViewHolder {		
		public LinearLayout layout_attech_file;
		public URLImageView attech_ivImage;
		public ImageView attech_fileImage;
		public TextView attech_fileName;
		
	}

	private FileService mService;	
	private LayoutInflater m_inflater;
	private Context mContext;
	private String mUrl = "";
	/**
	 * When this is "message", images show as named file blocks instead of thumbnails.
	 */
	private String mTrnsCategory = "";
	
	public AttechFileListAdapter(Context context, FileService service, String trnsCategory) {		
		mService = service;
		mContext = context;
		m_inflater = LayoutInflater.from(context);
		mTrnsCategory = trnsCategory;
		// Base address from resources; each thumbnail path is appended to it.
		mUrl = mContext.getResources().getString(R.string.url);
	}

	@Override
	public int getCount() {
		return mService.getAttechFileListCount();
	}
	@Override
	public Object getItem(int position) {
		return mService.getListOneAttechFileList(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mView;
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.attech_image_cell, parent, false);
			
			mView = new ViewHolder();
			
			mView.attech_ivImage = (URLImageView) convertView.findViewById(R.id.attech_ivImage);
			mView.layout_attech_file = (LinearLayout) convertView.findViewById(R.id.layout_attech_file);
			mView.attech_fileImage = (ImageView) convertView.findViewById(R.id.attech_fileImage);
			mView.attech_fileName = (TextView) convertView.findViewById(R.id.attech_fileName);
			convertView.setTag(mView);
		} else {
			mView = (ViewHolder) convertView.getTag();
		}
		
		//첨부 아이템세팅
		NewsFeedVoBasicPictures mPictureItem = mService.getListOneAttechFileList(position);			
		
		// Both blocks are hidden first because a recycled row may still show the previous item's
		// layout, and each branch below makes one of them visible again.
		mView.layout_attech_file.setVisibility(View.GONE);
		mView.attech_ivImage.setVisibility(View.GONE);
		
		if (mPictureItem.getFileType().equals("IMAGE")) {
			if (mTrnsCategory.equals("message")) {
				mView.layout_attech_file.setVisibility(View.VISIBLE);
				mView.attech_fileName.setText(mPictureItem.getFileOriName());
				mView.attech_fileImage.setImageResource(R.drawable.messagefile_btn_picture_over);
			}else{
				// The thumbnail URL is the base address plus the item's thumbnail path, and the
				// encrypted file name is passed along to setURL.
				String url = mUrl + mPictureItem.getFileUrlThumb();
				mView.attech_ivImage.setURL(url, mPictureItem.getEncFileName());
				mView.attech_ivImage.setVisibility(View.VISIBLE);
			}
			
		}else{
			// Every non-image item shows the name block; only the icon depends on the type.
			mView.layout_attech_file.setVisibility(View.VISIBLE);
			mView.attech_fileName.setText(mPictureItem.getFileOriName());
			if(mPictureItem.getFileType().equals("VOD")){
				mView.attech_fileImage.setImageResource(R.drawable.newsfeed_write_btn_movie_over);
			}else if(mPictureItem.getFileType().equals("FILE")){
				mView.attech_fileImage.setImageResource(R.drawable.newsfeed_write_btn_file_over);
			}else if(mPictureItem.getFileType().equals("AUDIO")){
				mView.attech_fileImage.setImageResource(R.drawable.message_voice_over);
			}
		}
		return convertView;
	}
}
