/*
 * Turns each MsgFileInfoVo into a list row showing its name and size. A tap on either the row body
 * or its view button calls showMedia. Image items open ImageViewActivity with the full URL and the
 * encrypted name. Every other type is downloaded into the app storage directory, but only once
 * all-files access has been granted.
 */
package kr.fentevex.korusmessenger.msgbox.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.retrofit.RetrofitDownloadProgressBarAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgFileInfoVo;

public class MsgBoxFileListAdapter extends BaseAdapter {
    /**
     * Base server address, read once in the constructor and prefixed to each item's FILE_URL.
     */
    private String mUrl = "";

    Context mContext;
    Activity mAct;
    ArrayList<MsgFileInfoVo> mItems;

    private LayoutInflater m_inflater;
    FileUtils mFileUtils;

    public MsgBoxFileListAdapter(Activity mAct, Context context, ArrayList<MsgFileInfoVo> items){
        this.mContext = context;
        this.mItems = items;
        this.mAct = mAct;
        m_inflater = LayoutInflater.from(context);
        mUrl = mContext.getResources().getString(R.string.url);
        mFileUtils = new FileUtils(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a new row is inflated. A recycled row gets its
        // ViewHolder back from the view tag instead.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_msgbox_filelist_item, parent, false);
            holder = new ViewHolder();

            holder.vFileName = (TextView)convertView.findViewById(R.id.file_name);
            holder.vFileSize = (TextView)convertView.findViewById(R.id.file_size);
            holder.msgfilebox = (RelativeLayout)convertView.findViewById(R.id.msgfilebox);
            holder.btn_view_file = (LinearLayout)convertView.findViewById(R.id.btn_view_file);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MsgFileInfoVo data = mItems.get(position);
        // This is plain concatenation with no separator added. For example, a base of "A/" and a
        // FILE_URL of "b.pdf" give "A/b.pdf".
        final String fileUrl = mUrl + data.getFILE_URL();
        final String fileName = data.getREQ_FILE_NAME();
        String file_SIZE = data.getFILE_SIZE();
        final String fileType = data.getFILE_TYPE();
        String ENC_FILE_NAME = data.getENC_FILE_NAME();
        // A null encrypted name becomes "", so both the intent extra and the download receive a
        // non-null string. The final copy lets the click listeners capture it.
        if(ENC_FILE_NAME == null) ENC_FILE_NAME = "";
        final String finalEncFileName = ENC_FILE_NAME;

        holder.vFileName.setText(fileName);

        // Listeners are reattached on every bind, so a recycled row always opens the item at its
        // current position rather than an earlier one.
        holder.msgfilebox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMedia(fileType, fileUrl, fileName, finalEncFileName);
            }
        });

        holder.vFileSize.setText(mFileUtils.byteCalculation(file_SIZE));

        holder.btn_view_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMedia(fileType, fileUrl, fileName, finalEncFileName);
            }
        });
        return convertView;
    }

    public void showMedia(String fileType, String fileUrl, String fileName, String ENC_FILE_NAME){
        // The type check ignores letter case. Any other value, including null, takes the download
        // path.
        if("IMAGE".equalsIgnoreCase(fileType)) { //IMAGE
            Intent intent = new Intent(mContext, ImageViewActivity.class);
            intent.putExtra("url", fileUrl);
            intent.putExtra("encryptFileName", ENC_FILE_NAME);
            mAct.startActivity(intent);
        }else { //FILE
            // Without all-files access, the user is sent to the system permission screen and the
            // method returns without downloading. The user has to tap the item again after
            // granting access.
            if (!Environment.isExternalStorageManager()) {
                Intent intent1 = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                mContext.startActivity(intent1);
                return;
            }
            ComPreference.getInstance().setIsScreenPwd(false);

            // The base URL is passed separately from the already prefixed fileUrl. The file is
            // saved under its requested name in the directory returned by
            // getKOURSMESSENGERStorageDirectory.
            new RetrofitDownloadProgressBarAsync(
                mContext
                , mContext.getResources().getString(R.string.url)
                , fileUrl
                , fileName
                , new FileUtils(mContext).getKOURSMESSENGERStorageDirectory()
                , ENC_FILE_NAME
            ).execute();
        }
    }

    class ViewHolder {
        TextView vFileName;
        TextView vFileSize;
        LinearLayout btn_view_file;
        RelativeLayout msgfilebox;
    }
}
