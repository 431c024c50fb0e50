/*
 * Downloads one file over HTTP or HTTPS on a background thread, decrypts it if needed, and then
 * asks the system to open it. onPreExecute shows a ProgressBarHandler dialog. doInBackground
 * streams the body to disk and publishes "max" and "progress" string pairs, which onProgressUpdate
 * applies to that dialog. onPostExecute turns the returned string into a toast and hides the
 * dialog. The task returns null for success or cancellation and a localized message for each
 * failure, so callers learn about errors only through that string.
 */
package kr.co.brilalix.ttalk.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import kr.co.brilalix.ttalk.R;
import kr.co.brilalix.ttalk.com.ProgressBarHandler;

/**
 * Parameters are the strings passed to execute, progress values are two-string pairs (a key and a
 * number), and the result is an error message or null.
 */
public class DownloadFileAsync extends AsyncTask<String, String, String> {

    /**
     * Created in onPreExecute, which AsyncTask runs before the other callbacks, so
     * onProgressUpdate and onPostExecute can rely on it being set.
     */
    private ProgressBarHandler mProgressBarHandler;

    /**
     * Set to the full local path of the saved file near the end of doInBackground, so getFilename
     * returns null until a download gets that far, unless setFilename was called.
     */
    private String filename;

    InputStream input = null;
    OutputStream output = null;

    private Context mContext;
    private Activity mAct;
    FileUtils mUtils;
    /**
     * Holds the destination prefix plus file name while writing, then is replaced with the path
     * that File builds from the same two parts.
     */
    String savefilename;

    View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey (View view,
                              int i, KeyEvent keyevent) {
            return false;
        }
    };

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * The Context is used for string resources, the progress dialog, the FileProvider lookup and
     * startActivity.
     */
    public DownloadFileAsync(Context context) {
        super();
        mContext = context;
        mUtils = new FileUtils(mContext);
    }

    public DownloadFileAsync(Activity activity, Context context) {
        super();
        mContext = context;
        mAct = activity;
        mUtils = new FileUtils(mContext);
    }

    @Override
    protected void onPreExecute() {

        mProgressBarHandler = new ProgressBarHandler(mContext);
        mProgressBarHandler.setMessage("Start");
        mProgressBarHandler.show();

        super.onPreExecute();
    }

    /**
     * Expects at least three strings: the URL, a name or path whose last segment becomes the local
     * file name, and a destination directory that is joined to that name by plain concatenation,
     * so it must end with a separator. An optional fourth string goes to
     * AES256FileChiper.getFileNamePickupKey. Example: "dir/a.pdf" and "/data/files/" save to
     * "/data/files/a.pdf".
     */
    @Override
    protected String doInBackground(String... file_url) {
        if (file_url == null) return null;

        try {
            String surl = file_url[0].toString();
            String urlName = file_url[1].toString();
            String fName = mUtils.getFileNameFromPath(urlName);
            String desPath = file_url[2].toString();
            savefilename = file_url[2].toString() + fName;

            // The password stays empty when no fourth argument is given.
            String pw = "";
            if (file_url.length > 3) {
                try {
                    if (file_url[3].toString() != null) {
                        pw = file_url[3].toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An InterruptedException from this pause is reported as download_failed.
            Thread.sleep(100);
            URL url = new URL(file_url[0].toString());
            HttpURLConnection c = null;
            // Picks the connection type by whether the URL string contains "https" anywhere; both
            // branches end up as an HttpURLConnection, so the code after this is shared.
            if (file_url[0].toString().contains("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                c = https;
            } else {
                c = (HttpURLConnection) url.openConnection();
            }
            boolean isCancel = false;

            // Any status other than 200 returns download_failed before an output file is opened.
            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // An empty key selects the plain copy branch; any other key means the body is
                // encrypted and must be buffered and decrypted.
                String fName2 = AES256FileChiper.getFileNamePickupKey(pw);

                int lenghtOfFile = 0;
                if (fName2.length() == 0) {
                    lenghtOfFile = c.getContentLength();
                    InputStream input = c.getInputStream();
                    OutputStream output = new FileOutputStream(savefilename);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    publishProgress("max", String.valueOf(100));

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // The percentage comes from the running byte count, e.g. 512 of 2048 bytes
                        // gives 512*100/2048 = 25; total is a long, so the multiplication does not
                        // overflow on large files.
                        publishProgress("progress", String.valueOf((int) ((total * 100) / lenghtOfFile)));
                        output.write(data, 0, count);
                        // On cancellation the partial file is still flushed and closed, and the
                        // method then returns null before trying to open it.
                        if (isCancelled()) {
                            isCancel = true;
                            break;
                        }
                    }
                    output.flush();
                    output.close();
                    input.close();
                } else {
                    lenghtOfFile = c.getContentLength();
                    InputStream input = c.getInputStream();
                    OutputStream output = new FileOutputStream(savefilename);

                    // The whole encrypted body is kept in memory because the header fields must be
                    // split off before decryption.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    BufferedInputStream bis = new BufferedInputStream(input);

                    byte data[] = new byte[2048];
                    long total = 0;
                    int count;
                    publishProgress("max", String.valueOf(100));

                    while ((count = bis.read(data)) != -1) {
                        total += count;
                        publishProgress("progress", String.valueOf((int) ((total * 100) / lenghtOfFile)));
                        bos.write(data, 0, count);
                        if (isCancelled()) {
                            isCancel = true;
                            break;
                        }
                    }

                    try {
                        // 24 is the 8-byte salt plus the 16-byte IV, so a shorter body cannot hold
                        // a header and is reported as a missing file.
                        if (bos.size() < 24) {
                            bis.close();
                            bos.close();
                            output.close();

                            return mContext.getResources().getString(R.string.the_file_does_not_exist);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        return mContext.getResources().getString(R.string.no_app_that_can_open_files);
                    }

                    // layout: 8-byte salt header, 16-byte IV, then the encrypted body
                    ByteArrayInputStream bais = new ByteArrayInputStream(bos.toByteArray());
                    byte[] saltHeader = new byte[8];
                    byte[] iv = new byte[16];
                    // Whatever follows the 24-byte header is cipher text, e.g. a 1048-byte body
                    // gives 1024 encrypted bytes.
                    byte[] enc = new byte[bos.size() - 24];

                    bais.read(saltHeader);
                    bais.read(iv);
                    bais.read(enc);

                    // If deriving the digest throws, decryption still runs with an empty digest
                    // array.
                    byte[] digest = new byte[0];
                    try {
                        digest = AES256FileChiper.getSaltDigest(fName2, saltHeader);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    byte[] bytes = AES256FileChiper.getDecrypteFile(iv, digest, enc);

                    output.write(bytes);
                    output.flush();

                    bis.close();
                    bos.close();
                    bais.close();
                    output.close();
                }
            } else {
                return mContext.getResources().getString(R.string.download_failed);
            }

            if (isCancel) return null;

            File file = new File(desPath,fName);
            // The name is URL-encoded before getFileExtensionFromUrl. When that gives an empty
            // extension, the text after the last dot is used instead, e.g. "a b.PDF" falls back to
            // "PDF", which is lowercased below to "pdf".
            String extension = MimeTypeMap.getFileExtensionFromUrl(URLEncoder.encode(fName, "UTF-8"));
            if (extension.equals("")) {
                extension = fName.substring(fName.lastIndexOf(".")+1);
            }

            // Both fields now hold desPath joined with fName by File, and getFilename exposes this
            // path.
            filename = savefilename = file.getPath();
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

            // A null MIME type from an unknown extension throws here. Like a missing viewer app or
            // a FileProvider error, it ends in the no_app_that_can_open_files message, even though
            // the file is already saved.
            try {
                if (mimetype.equals("application/vnd.android.package-archive")) {
                    // The content URI comes from the FileProvider registered under the package
                    // name plus ".provider", and the read grant lets the receiving app open it.
                    Uri data = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);

                    // APK files are sent as an install-style view intent with the fixed
                    // package-archive type.
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    install.setDataAndType(data, "application/vnd.android.package-archive");
                    mContext.startActivity(install);

                } else {
                    Uri data = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(data, mimetype);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mContext.startActivity(intent);
                    if (0 < -1) return "";
                }
            } catch (Exception e) {
                e.printStackTrace();

                return mContext.getResources().getString(R.string.no_app_that_can_open_files);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();

            return mContext.getResources().getString(R.string.download_failed);
        } catch (MalformedURLException e) {

            return mContext.getResources().getString(R.string.the_path_to_the_attachment_is_invalid_please_check);
        } catch (IOException e) {

            return mContext.getResources().getString(R.string.download_failed);
        }

        return null;
    }

    /**
     * "max" and "progress" both set the bar's value; only "progress" also changes the message from
     * "Start" to the downloading text.
     */
    @Override
    protected void onProgressUpdate(String... update_info) {
        if (update_info[0].equals("progress")) {
            mProgressBarHandler.setProgress(Integer.parseInt(update_info[1]));
            mProgressBarHandler.setMessage(mContext.getResources().getString(R.string.downloading));
        } else if (update_info[0].equals("max")) {
            mProgressBarHandler.setProgress(Integer.parseInt(update_info[1]));
        }

    }

    /**
     * null shows download_complete, file_already_exists is suppressed, and any other string is
     * shown as it is; the dialog is hidden in every case.
     */
    @Override
    protected void onPostExecute(String exception) {
        if (exception == null) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
        } else if (!exception.equals(mContext.getResources().getString(R.string.file_already_exists))) {
            Toast.makeText(mContext, exception, Toast.LENGTH_SHORT).show();
        }

        mProgressBarHandler.hide();
    }
}
