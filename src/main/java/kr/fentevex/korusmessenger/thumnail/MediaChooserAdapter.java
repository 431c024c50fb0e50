/*
 * Binds FileItem records to list rows that show each item's thumbnail, name, size and date, and
 * makes a button in each row open the matching file in another app. The constructor keeps the same
 * list it passes to ArrayAdapter, so getItem and getView read rows from that list by position. A
 * tap builds a FileProvider content URI for a same-named file in the app's storage directory,
 * guesses its MIME type and starts a view intent.
 */
package kr.fentevex.korusmessenger.thumnail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.file.FileItem;

public class MediaChooserAdapter extends ArrayAdapter<FileItem>
{

	private Context mContext;
	/**
	 * Layout resource inflated for each new row, also passed to ArrayAdapter.
	 */
	private int id;
	private List<FileItem> fileItems;

	public MediaChooserAdapter(Context context, int textViewResourceId, List<FileItem> objects)
	{
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.id = textViewResourceId;
		this.fileItems = objects;
	}

	@Override
	public FileItem getItem(int position)
	{
		return this.fileItems.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View mView = convertView;
		if (mView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled convertView skips inflation and is only rebound below.
			mView = vi.inflate(id, null);
		}

		final FileItem fileItem = fileItems.get(position);
		if (fileItem != null) {
			TextView t1 = (TextView) mView.findViewById(R.id.TextView01);
			TextView t2 = (TextView) mView.findViewById(R.id.TextView02);
			TextView t3 = (TextView) mView.findViewById(R.id.TextViewDate);
			LinearLayout mViewFile = (LinearLayout) mView.findViewById(R.id.btn_view_file);
			// Unlike the text views, the icon and the open button are used without null checks, so
			// the row layout must contain both.
			ImageView img1 = (ImageView) mView.findViewById(R.id.fd_Icon1);
			img1.setImageBitmap(fileItem.getThumnail());

			if (t1 != null) {
				t1.setText(fileItem.getName());
			}
			if (t2 != null) {
				t2.setText(fileItem.getSize());
			}
			if (t3 != null) {
				t3.setText(fileItem.getDate());
			}

			mViewFile.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						FileUtils fileUtils = new FileUtils(mContext);
						// The file is looked up by name in the storage directory, not at
						// fileItem.getPath().
						File mFileTemp = new File(fileUtils.getKOURSMESSENGERStorageDirectory(), fileItem.getName());

						String fileExtension  = MimeTypeMap.getFileExtensionFromUrl(URLEncoder.encode(fileItem.getPath(),"UTF-8"));
						// With no extension in the encoded path, the text after the last dot of
						// the name is used, e.g. "photo.JPG" gives "JPG", lowercased below to
						// "jpg"; with no dot, lastIndexOf gives -1 and the whole name is used.
						if (fileExtension.equals("")){
							int last = fileItem.getName().lastIndexOf(".");
							fileExtension = fileItem.getName().substring(last+1);
						}
						String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The authority must match the FileProvider declared for this package, and
						// the read grant lets the receiving app open the content URI.
						intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", mFileTemp), mime);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						mContext.startActivity(intent);

					} catch (Exception e) {
						// Any failure, such as no app for the type, ends here with a toast and a
						// log line instead of a crash.
						Toast.makeText(mContext, mContext.getResources().getString(R.string.view_failed), Toast.LENGTH_SHORT).show();
						CLog.d("TONE", e.toString());
					}
				}
			});
		}
		return mView;
	}
}
