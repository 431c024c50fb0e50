/*
 * Downloads an encrypted attachment over HTTP or HTTPS, decrypts it, saves it and opens it with a
 * viewer app, while a horizontal progress dialog shows the download percentage. execute takes
 * three strings: the download URL, a name that goes through mUtils.getFileNameFromPath, and a
 * directory prefix that is placed directly in front of that name. doInBackground reads the whole
 * body into memory, then splits off an 8-byte salt and a 16-byte IV. It passes the salt and a word
 * taken from the URL's file name to AES256FileChiper, writes the decrypted bytes and fires an
 * ACTION_VIEW intent. It returns null on success or cancellation and an error string otherwise;
 * onPostExecute shows any such string as a toast, and onCancelled only dismisses the dialog.
 */
package kr.fentevex.korusmessenger.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import kr.co.brilalix.ttalk.file.AES256FileChiper;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.fentevex.korusmessenger.R;

public class DownloadFileAESAsync extends AsyncTask<String,String,String> {
    private ProgressDialog mDlg;
    private Context mContext;
    /**
     * Holds whatever setFilename stored until a successful run replaces it with the full path of
     * the decrypted file, so getFilename gives the result only once doInBackground has reached the
     * viewer step.
     */
    private String filename;

    /**
     * Target path for the decrypted bytes, first built as the directory prefix plus the bare name,
     * then rewritten from the File object after writing.
     */
    String savefilename;

    FileUtils mUtils;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }



    /**
     * The same context serves the progress dialog, string resources, the FileProvider lookup and
     * the viewer intent.
     */
    public DownloadFileAESAsync(Context context) {
        super();
        mContext = context;
        mUtils = new FileUtils(mContext);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is built on the UI thread before doInBackground starts, so onProgressUpdate
        // can rely on mDlg being set.
        mDlg = new ProgressDialog(mContext);
        mDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDlg.setMessage("Start");
        mDlg.show();
        mDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back only requests cancellation without interrupting the worker thread; the read
                // loop sees it after its next chunk, and returning false leaves the dialog's own
                // Back handling in place.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    DownloadFileAESAsync.this.cancel(false);
                }

                return false;
            }
        });
        super.onPreExecute();
    }

    View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            return false;
        }
    };

    @Override
    protected String doInBackground(String... fileNames) {

        // A null argument array ends the task with a null result, so no toast is shown.
        if (fileNames == null)
        {
            return null;
        }

        // Only the read loop sets this; it separates a user cancel (null result, no toast) from
        // the failure paths that return a message.
        boolean isCanceled = false;
        try
        {
            // 다운로드 받을 주소
            String fileUrl = fileNames[0].toString();

            String fileName = fileNames[1].toString();
            fileName = mUtils.getFileNameFromPath(fileName);

            // 파일이 저장되는 주소
            String filePath = fileNames[2].toString() + fileName;

            // The directory is joined by plain concatenation, so it needs a trailing separator:
            // "dir/" plus "a.pdf" gives "dir/a.pdf".
            savefilename = filePath;

            // An interrupt during this short pause goes to the InterruptedException handler and is
            // reported as a failed download.
            Thread.sleep(100);

            // 다운로드 주소에 접속하기 위한 객체 생성
            URL url = new URL(fileNames[0].toString());
            HttpURLConnection urlConnection;

            // Any URL containing "https" anywhere takes this branch; keeping the HttpURLConnection
            // type works because HttpsURLConnection extends it.
            if (fileNames[0].toString().contains("https"))
            {
                useDefaultTrustManagers();
                urlConnection = (HttpsURLConnection)url.openConnection();
                ((HttpsURLConnection)urlConnection).setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            // 기본 호스트 이름 검증을 사용
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                        }
                });
            }
            else
            {
                urlConnection = (HttpURLConnection)url.openConnection();
            }


            // getResponseCode sends the request; any status other than 200 returns the failure
            // message before the output file is opened.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
	            
	            // The decryption word comes from the URL's file name, not from the local name, so
	            // the saved name has no effect on decryption.
	            String upcaseFileName = getFileNamePickupKey(fileUrl);

                // 파일 용량을 받아올 변수
                int lenghtOfFile = urlConnection.getContentLength();
                // 파일을 읽어오기 위한 Stream 변수
                InputStream inputStream = urlConnection.getInputStream();

                // 저장할 위치에 파일 명을 적어 파일 OutputStream 객체 생성
                FileOutputStream fileOutputStream = new FileOutputStream(savefilename);

                // The whole body is held in memory because the salt and IV at its head must be
                // split off before decryption, so memory use grows with the file size.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                // 속도를 위한 버퍼 설정
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                final byte[] buff = new byte[2048];
                int len = 0;
                // total is a long so that total * 100 does not overflow int on large files; 1,024
                // of 4,096 bytes gives 25.
                long total = 0;

                // The maximum is 100 because progress is sent as a percentage, not as a byte
                // count.
                publishProgress("max", "100");

                //Read from server into buffer, collect in memory
                while((len = bufferedInputStream.read(buff)) != -1)
                {
                    total += len;

                    publishProgress("progress", ""+(int)(total * 100 / lenghtOfFile));
                    bos.write(buff, 0, len);

                    // Cancellation is checked after each chunk is buffered, so at most one more
                    // chunk is read after Back.
                    if (isCancelled()) {
                        isCanceled = true;
                        break;
                    }
                }

                // On cancel nothing is written, so the file opened above is left empty.
                if (isCanceled) {
                    bufferedInputStream.close();
                    fileOutputStream.close();
                    return null;
                }
                // Fewer than 24 bytes cannot hold the salt and IV header, so this is reported as a
                // failed download.
                if (bos.size() < 24) {
                    bufferedInputStream.close();
                    fileOutputStream.close();
                    return mContext.getResources().getString(R.string.download_failed);
                }

                ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());

                // 8-byte salt, 16-byte IV, then the encrypted content
                byte[] salt = new byte[8];
                byte[] iv = new byte[16];
                // A 1,048-byte body leaves 1,024 bytes of ciphertext after the 24-byte header.
                byte[] file = new byte[bos.size()-24];

                // The reads run in header order: salt, then IV, then the rest, each filling its
                // array from the in-memory copy.
                bis.read(salt);
                bis.read(iv);
                bis.read(file);

                byte[] result = new byte[0];
                try {
                    // The salt is combined with the URL-derived word; if this call throws, result
                    // keeps the empty array it started with.
                    result = AES256FileChiper.getSaltDigest(upcaseFileName, salt);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                byte[] file1;

                file1 = AES256FileChiper.getDecrypteFile(iv,result,file);

                // Only the decrypted bytes are written; the salt and IV header never reach the
                // saved file.
                fileOutputStream.write(file1);
                fileOutputStream.flush();

                bufferedInputStream.close();
                bos.close();
                bis.close();
                fileOutputStream.close();
            }
            else
            {
                return mContext.getResources().getString(R.string.download_failed);
            }

            if (isCanceled) {
                return null;
            }

            File fileCache = new File(fileNames[2].toString(), fileName);

            Intent intent;

            // The name is URL-encoded so getFileExtensionFromUrl can parse it as a URL path; if
            // that yields nothing, the text after the last dot is used, or the whole name when
            // there is no dot.
            String extension = MimeTypeMap.getFileExtensionFromUrl(URLEncoder.encode(fileName, "UTF-8"));

            if (extension.equals(""))
            {
                extension = fileName.substring(fileName.lastIndexOf(".")+1);
            }

            // From here getFilename returns the saved path.
            savefilename = fileCache.getPath();
            filename = savefilename;

            // Lowercasing lets "PDF" map the same as "pdf"; an unknown extension leaves mimetype
            // null and the intent carries no type.
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

            try
            {
                intent = new Intent(Intent.ACTION_VIEW);
                // The authority is the package name plus ".provider", so a FileProvider with that
                // authority must cover this directory, or getUriForFile throws and the catch below
                // reports a failure.
                intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", fileCache), mimetype);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // A missing viewer app or a context that cannot start activities also ends in the
                // failure message.
                mContext.startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return mContext.getResources().getString(R.string.download_failed);
            }

            if(!"".equals(""))
            {
                return "";
            }
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
            return mContext.getResources().getString(R.string.download_failed);
        }
        catch(MalformedURLException e)
        {
            // A malformed URL gets its own message, distinct from network or file errors.
            return mContext.getResources().getString(R.string.the_path_to_the_attachment_is_invalid_please_check);
        }
        catch(IOException e)
        {
            return mContext.getResources().getString(R.string.download_failed);
        }

        // Reaching here means the file was written and the viewer was started, so null suppresses
        // the toast.
        return null;
    }

    // do Progress를 호출하기 위한 값을 넣어준다.
    // values는 보내줄 값을 배열로 지정을 한다.
    @Override
    protected void onProgressUpdate(String ... values) {
        // Values come as string pairs: "max" sets the dialog maximum, and "progress" carries a
        // percent that is parsed back to int.
        if(values[0].equals("progress"))
        {
            // 프로그래스 다이얼로그의 값을 지정한다.
            mDlg.setProgress(Integer.parseInt(values[1]));
            mDlg.setMessage(mContext.getResources().getString(R.string.downloading));
        }
        else if(values[0].equals("max"))
        {
            // 프로그래스 다이얼로그의 최대값을 지정한다.
            mDlg.setMax(Integer.parseInt(values[1]));
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog may already be gone if Back dismissed it, hence the isShowing check.
        if (mDlg != null && mDlg.isShowing()) {
            mDlg.dismiss();
        }
        if (result != null && !result.isEmpty()) {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs instead of onPostExecute after cancel, so a user cancel shows no toast.
     */
    @Override
    protected void onCancelled(String result) {
        if (mDlg != null && mDlg.isShowing()) {
            mDlg.dismiss();
        }
    }

    /**
     * Sets a TLS context built with the platform's default key and trust managers as the
     * process-wide default socket factory for HttpsURLConnection, so it applies to every later
     * HTTPS connection in the app, not only this one; failures are only logged.
     */
    private static void useDefaultTrustManagers(){
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For ".../123_report(2).pdf" the name without its extension is "123_report(2)", splitting on
     * '_' picks "report(2)", and removing parenthesised digits leaves "report". A name with no '_'
     * yields an empty string, and only the second underscore part is ever used.
     */
    private String getFileNamePickupKey(String fileUrl) {

        String upcaseFileName = "";

        String fileName = fileUrl.substring(fileUrl.lastIndexOf('/')+1, fileUrl.length());
        int dotIndex = fileName.lastIndexOf(".");
        String[] tempArray = (dotIndex < 0 ? fileName : fileName.substring(0,dotIndex)).split("_");
        int tempArrayLen = tempArray.length;
        if(tempArrayLen > 1)
        {
            fileName = tempArray[1];
            upcaseFileName = fileName;

            Pattern pt = Pattern.compile("\\((\\d)+\\)");
            Matcher matcher = pt.matcher(fileName);
            int cnt = matcher.groupCount();

            if (cnt > 0) {
                // strip "(n)" duplicate counters
                upcaseFileName = matcher.replaceAll("");
            }
        }
        return upcaseFileName;
    }
}
