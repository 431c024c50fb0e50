/*
 * Binds the attachments of a band notice to list rows, reading both the count and each item
 * straight from the FileService it is given. An item whose type is IMAGE shows only a thumbnail,
 * loaded from the app's base URL plus the item's thumbnail path. Every other item shows only a
 * file row with the original file name and an icon chosen by type. Rows are recycled through a
 * ViewHolder stored in the view's tag.
 */
package kr.fentevex.korusmessenger.community.tab.detail;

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

public class BandNoticeFileAdapter extends BaseAdapter{

    private LayoutInflater m_inflater;
    private String mUrl;
    private FileService mService;



    /**
     * The base URL is read from resources once here and put in front of every thumbnail path in
     * getView, so the service's thumbnail paths must be relative to it.
     */
    BandNoticeFileAdapter(Context c, FileService service) {
        mService        	= service;
        m_inflater 			= LayoutInflater.from(c);
        mUrl 				= c.getResources().getString(R.string.url);
    }

    @Override
    public int getCount() {
        // There is no local copy, so the count follows whatever list the service holds right now;
        // after the service's list changes, the list view must be told to refresh before rows are
        // bound again.
        return mService.getAttechFileListCount();
    }

    @Override
    public Object getItem(int position) {
        return mService.getListOneAttechFileList(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the service's list is
        // reordered.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder	holder = null;

        // A view is inflated only when the list has none to recycle; otherwise the holder saved in
        // the tag gives the child views without further lookups.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.attech_notice_file_cell, parent, false);

            holder = new ViewHolder();

            holder.attech_ivImage   =   (URLImageView)  convertView.findViewById(R.id.attech_ivImage);

            //파일 첨부 일때
            holder.layout_attech_file =   (LinearLayout)  convertView.findViewById(R.id.layout_attech_file);
            holder.attech_fileImage 	=   (ImageView)	        convertView.findViewById(R.id.attech_fileImage);
            holder.attech_fileName 	    =   (TextView)          convertView.findViewById(R.id.attech_fileName);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewsFeedVoBasicPictures data = mService.getListOneAttechFileList(position);

        // Both areas are hidden first because a recycled row still shows the previous item's area,
        // and then exactly one of the two is made visible below.
        holder.layout_attech_file.setVisibility(View.GONE);
        holder.attech_ivImage.setVisibility(View.GONE);

        // The file type must be non-null, since equals is called on it directly; only the exact
        // upper-case value IMAGE takes the thumbnail path.
        if(data.getFileType().equals("IMAGE")) {

            String url = mUrl + data.getFileUrlThumb();
            holder.attech_ivImage.setURL(url, data.getEncFileName());
            holder.attech_ivImage.setVisibility(View.VISIBLE);

        }else{

            holder.layout_attech_file.setVisibility(View.VISIBLE);
            holder.attech_fileName.setText(data.getFileOriName());

            // A type other than FILE, VOD or AUDIO sets no icon, so the row keeps whatever icon
            // the recycled view or the layout already had.
            switch (data.getFileType()) {
                case "FILE":
                    holder.attech_fileImage.setImageResource(R.drawable.newsfeed_write_btn_file_over);
                    break;
                case "VOD":
                    holder.attech_fileImage.setImageResource(R.drawable.newsfeed_write_btn_movie_over);
                    break;
                case "AUDIO":
                    holder.attech_fileImage.setImageResource(R.drawable.message_voice_over);
                    break;
            }

        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated row, so a recycled row does not repeat the
     * findViewById calls.
     */
    class ViewHolder {

        URLImageView attech_ivImage;

        LinearLayout layout_attech_file;
        ImageView	attech_fileImage;
        TextView	attech_fileName;


    }

}
