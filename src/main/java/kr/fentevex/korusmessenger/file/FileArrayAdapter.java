/*
 * Fills the rows of a file chooser list from FileItem objects, with an icon found by drawable name
 * and the file's name, size and date. Rows for plain files can show view and delete buttons,
 * depending on the item's path or on "find" mode. The view button opens the file through a
 * FileProvider content URI, with a MIME type taken from the file's extension. The delete button
 * asks first, then deletes the file and calls FileChooseEvent.onFileDeleteClick so the chooser can
 * react.
 */
package kr.fentevex.korusmessenger.file;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;

public class FileArrayAdapter extends ArrayAdapter<FileItem> {
    private Context mContext;
    /**
     * Row layout resource, inflated in getView when no recycled view is given.
     */
    private int id;
    /**
     * The same list given to the superclass, so getItem and the base adapter's count refer to one
     * collection.
     */
    private List<FileItem> fileItems;
    private FileChooser.FileChooseEvent fileChooseEvent;
    /**
     * Mode string; "find" shows the file buttons for every plain-file row.
     */
    private String trnsData;

    /**
     * Constructor
     *
     * @param context
     * @param textViewResourceId
     * @param objects
     */
    public FileArrayAdapter(Context context, int textViewResourceId,
                            List<FileItem> objects, FileChooser.FileChooseEvent event, String data) {
        super(context, textViewResourceId, objects);
        mContext = context;
        id = textViewResourceId;
        fileItems = objects;
        fileChooseEvent = event;

        trnsData = data;
    }

    /**
     * Get item
     *
     * @param i
     * @return file item object
     */
    @Override
    public FileItem getItem(int i) {
        return fileItems.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused, so every field and visibility below is set again for each
        // position.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(id, null);
        }

        final FileItem o = fileItems.get(position);
        if (o != null) {
            final LinearLayout fileLayout = (LinearLayout) view.findViewById(R.id.linear_file);
            LinearLayout fileLayout_view = (LinearLayout) view.findViewById(R.id.btn_view_file);
            LinearLayout fileLayout_delete = (LinearLayout) view.findViewById(R.id.btn_delete_file);

            TextView t1 = (TextView) view.findViewById(R.id.TextView01);
            TextView t2 = (TextView) view.findViewById(R.id.TextView02);
            TextView t3 = (TextView) view.findViewById(R.id.TextViewDate);
            ImageView icon = (ImageView) view.findViewById(R.id.fd_Icon1);

            String resPhotoId = "drawable/" + o.getThumnailPath();
            // The drawable is found by name at runtime, for example "drawable/file_icon";
            // getIdentifier gives 0 when no drawable has that name.
            int photoResId = mContext.getResources().getIdentifier(resPhotoId, null, mContext.getPackageName());
            icon.setImageDrawable(ContextCompat.getDrawable(mContext, photoResId));
            if (t1 != null) {
                t1.setText(o.getName());
            }
            if (t2 != null) {
                t2.setText(o.getSize());
            }
            if (t3 != null) {
                t3.setText(o.getDate());
            }

            //info file
            if (o.getThumnailPath().equals("file_icon")) {
                //내부 경로인경우만 버튼 표시
                boolean bExist = o.getPath().contains("/FentevexMobile/files/");
                // Plain-file rows show the buttons only when the path contains
                // "/FentevexMobile/files/"; a path outside that folder hides them. Visibility is
                // set on every branch so a recycled row never keeps the previous row's buttons.
                if (bExist) {
                    fileLayout.setVisibility(View.VISIBLE);
                } else {
                    fileLayout.setVisibility(View.GONE);
                }
            } else {//이미지 제외.
                fileLayout.setVisibility(View.GONE);
            }

            // In "find" mode this overrides the path check above and shows the buttons for every
            // plain-file row; image rows stay hidden.
            if (trnsData.equals("find")) {
                if (o.getThumnailPath().equals("file_icon")) {
                    fileLayout.setVisibility(View.VISIBLE);
                }
            }

            //file view
            fileLayout_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        // Installs a fresh default VM policy, replacing any StrictMode VM policy
                        // set earlier for the process.
                        StrictMode.setVmPolicy(builder.build());
                        File file = new File(o.getPath());

                        // The path is URL-encoded before extension lookup, because
                        // getFileExtensionFromUrl returns an empty string for paths it can't
                        // match, for example some with spaces.
                        String fileUrl = URLEncoder.encode(o.getPath(), "UTF-8");
                        String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);

                        String beforeFileExesion = o.getName();

                        if (extension.equals("")) {
                            int lastIndexOf = beforeFileExesion.lastIndexOf(".");
                            // Fallback takes the text after the last dot of the display name, for
                            // example "notes.TXT" gives "TXT"; a name with no dot gives
                            // lastIndexOf -1, so the whole name is used.
                            extension = beforeFileExesion.substring(lastIndexOf + 1);
                        }

                        // The extension is lowercased before lookup, for example "TXT" becomes
                        // "txt"; an unknown extension gives a null MIME type.
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        // The authority is the package name plus ".provider" and must match a
                        // declared FileProvider; a file outside its configured paths throws, which
                        // the catch below turns into a toast.
                        Uri photoURI = FileProvider.getUriForFile(mContext,
                                mContext.getPackageName() + ".provider",
                                file);

                        intent.setDataAndType(photoURI, mimeType);
                        // The read grant lets the receiving app open the content URI; a missing
                        // handler app also ends in the catch.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mContext.startActivity(intent);

                    } catch (Exception e) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.view_failed), Toast.LENGTH_SHORT).show();
                        CLog.d("TONE", e.toString());
                    }
                }
            });

            //file delete
            fileLayout_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String MSG_DELETE = mContext.getResources().getString(R.string.newsfeed_detail_contents_del);
                    String TXT_DELETED = mContext.getResources().getString(R.string.deleted);
                    String TXT_CANCEL = mContext.getResources().getString(R.string.cancel);
                    AlertDialog.Builder alertdialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                    alertdialog.setMessage(MSG_DELETE).setCancelable(false).setPositiveButton(TXT_DELETED, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());
                            File file = new File(o.getPath());
                            // onFileDeleteClick is called after the delete attempt whatever
                            // File.delete returns.
                            file.delete();

                            //event change
                            fileChooseEvent.onFileDeleteClick();
                        }
                    }).setNegativeButton(TXT_CANCEL, new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog, and since setCancelable(false) is set,
                        // the two buttons are the only way to close it.
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    AlertDialog alertdialogShow = alertdialog.create();
                    alertdialogShow.show();
                }
            });
        }
        return view;
    }
}
