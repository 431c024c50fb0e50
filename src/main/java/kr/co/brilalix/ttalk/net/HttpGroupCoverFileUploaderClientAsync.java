/*
 * Uploads one optional file plus text fields as a multipart/form-data POST on an AsyncTask and
 * reports the outcome to a Handler. The constructors store the context, handler, request
 * parameters and the message code from NetParams. execute starts UploadImageTask, which builds the
 * device header values and calls HttpMultiUploadEx. That method writes the file part, then each
 * field, then the closing boundary, and returns the response body. Every report goes through
 * sendHandlerMsg with the stored code as msg.what and a status in arg1: failure on any exception,
 * or success from onPostExecute.
 */
package kr.co.brilalix.ttalk.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpGroupCoverFileUploaderClientAsync {
    Context mContext;
    Handler mHandler;
    NetParams mNetParams;
    String mfilePath;
    String mUrl = "";
    /**
     * Starts at -1 but both constructors overwrite it with netpatams.getMsgWhat(), so the Handler
     * can tell which request a message belongs to.
     */
    int nWhat = -1;
    ArrayList<MultiParams> multiParams;
    /**
     * Optional; when non-null it must hold at least five pairs, because the fifth one (index 4)
     * supplies the auth id header.
     */
    List<NameValuePair> netpair;
    private URL connectUrl = null;
    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    /**
     * The same boundary goes into the Content-Type header and every part delimiter, so they must
     * stay equal: a part starts with "--*****\r\n" and the body ends with "--*****--\r\n".
     */
    private String boundary = "*****";

    public class UploadImageTask extends AsyncTask<Void, Void, String> {
        public UploadImageTask() {
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override // android.os.AsyncTask
        protected String doInBackground(Void... unused) {
            String result = null;
            try {
                if (HttpGroupCoverFileUploaderClientAsync.this.netpair == null) {
                    result = HttpGroupCoverFileUploaderClientAsync.this.HttpMultiUploadEx(HttpGroupCoverFileUploaderClientAsync.this.mNetParams, HttpGroupCoverFileUploaderClientAsync.this.getHeaderParams(), HttpGroupCoverFileUploaderClientAsync.this.mfilePath, HttpGroupCoverFileUploaderClientAsync.this.multiParams);
                } else {
                    // A list with fewer than five pairs throws here; the catch below then reports
                    // failure and the task returns null.
                    String AuthId = HttpGroupCoverFileUploaderClientAsync.this.netpair.get(4).getValue();
                    NetHeaderParams headerParams = new NetHeaderParams();
                    headerParams.setX_APP_VERSION(CDeviceInfo.getDisplayAppVersion(HttpGroupCoverFileUploaderClientAsync.this.mContext, ""));
                    headerParams.setX_AUTH_ID(AuthId);
                    headerParams.setX_DEVICE_MODEL(CDeviceInfo.getDeviceModel());
                    headerParams.setX_DEVICE_OS_VERSION(CDeviceInfo.getOSVer());
                    headerParams.setX_DEVICE_OS(CDeviceInfo.getOS());
                    headerParams.setX_DEVICE_VENDER(CDeviceInfo.getDeviceVender());
                    headerParams.setX_ANDROID_HASH(CDeviceInfo.getAndroidHash(HttpGroupCoverFileUploaderClientAsync.this.mContext));
                    result = HttpGroupCoverFileUploaderClientAsync.this.HttpMultiUploadEx(HttpGroupCoverFileUploaderClientAsync.this.mNetParams, headerParams, HttpGroupCoverFileUploaderClientAsync.this.mfilePath, HttpGroupCoverFileUploaderClientAsync.this.multiParams);
                }
            } catch (Exception e) {
                // result stays null here, so onPostExecute sends nothing more for this run.
                HttpGroupCoverFileUploaderClientAsync.this.sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
                e.printStackTrace();
                Log.e("TONE", "UploadImageTask ERROR : " + e.toString());
            }
            return result;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(String dat) {
            // null means 101 was already sent; an empty body is treated as failure (101). Any
            // non-empty body is passed on as success (100) with the body as msg.obj.
            if (dat != null && dat.length() <= 0) {
                HttpGroupCoverFileUploaderClientAsync.this.sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
            } else if (dat != null) {
                HttpGroupCoverFileUploaderClientAsync.this.sendHandlerMsg(CDefine.MSG_STATUS_RECV_SUSSESS, dat);
            }
            super.onPostExecute(dat);
        }

        @Override // android.os.AsyncTask
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * netpatams must be non-null because getMsgWhat is called on it; netpair stays null, which
     * selects getHeaderParams in the task.
     */
    public HttpGroupCoverFileUploaderClientAsync(Context con, Handler h, NetParams netpatams, String filePath, ArrayList<MultiParams> mMultiParams) {
        this.mContext = con;
        this.mHandler = h;
        this.mNetParams = netpatams;
        this.mfilePath = filePath;
        this.multiParams = mMultiParams;
        this.nWhat = netpatams.getMsgWhat();
    }

    public HttpGroupCoverFileUploaderClientAsync(Context con, Handler h, NetParams netpatams, String filePath, ArrayList<MultiParams> mMultiParams, List<NameValuePair> nvps) {
        this.mContext = con;
        this.mHandler = h;
        this.mNetParams = netpatams;
        this.mfilePath = filePath;
        this.multiParams = mMultiParams;
        this.nWhat = netpatams.getMsgWhat();
        this.netpair = nvps;
    }

    public void execute() {
        // A new task is created per call because an AsyncTask instance may only be executed once.
        new UploadImageTask().execute(new Void[0]);
    }

    public void sendHandlerMsg(int arg1, String dat) {
        // With no handler the report is dropped silently; msg.obj is always a String, empty for
        // failures.
        if (this.mHandler != null) {
            Message msg = new Message();
            msg.what = this.nWhat;
            msg.arg1 = arg1;
            msg.obj = dat;
            this.mHandler.sendMessage(msg);
        }
    }

    public NetHeaderParams getHeaderParams() {
        NetHeaderParams headerParams = new NetHeaderParams();
        headerParams.setX_APP_VERSION(CDeviceInfo.getDisplayAppVersion(this.mContext, ""));
        headerParams.setX_AUTH_ID(CDeviceInfo.getDeviceID(this.mContext));
        headerParams.setX_DEVICE_MODEL(CDeviceInfo.getDeviceModel());
        headerParams.setX_DEVICE_OS_VERSION(CDeviceInfo.getOSVer());
        headerParams.setX_DEVICE_OS(CDeviceInfo.getOS());
        headerParams.setX_DEVICE_VENDER(CDeviceInfo.getDeviceVender());
        headerParams.setX_ANDROID_HASH(CDeviceInfo.getAndroidHash(this.mContext));
        return headerParams;
    }

    /**
     * Returns the raw response body, or null after an exception has already been reported as
     * failure through the handler.
     */
    public String HttpMultiUploadEx(NetParams params, NetHeaderParams hParams, String filePath, ArrayList<MultiParams> mParams) {
        HttpURLConnection conn = null;
        String url = params.getUrl();
        String OS = hParams.getX_DEVICE_OS();
        String OSVer = hParams.getX_DEVICE_OS_VERSION();
        String DeviceModel = hParams.getX_DEVICE_MODEL();
        String DeviceVender = hParams.getX_DEVICE_VENDER();
        String AuthId = hParams.getX_AUTH_ID();
        String AppVer = hParams.getX_APP_VERSION();
        String AnHash = hParams.getX_ANDROID_HASH();
        String topClassCode = hParams.getUifTopClassCode();
        try {
            this.connectUrl = new URL(url);
            // The cast is chosen by the substring "https" anywhere in the URL, while the
            // connection type itself comes from the URL scheme.
            if (url.contains("https")) {
                conn = (HttpsURLConnection) this.connectUrl.openConnection();
            } else {
                conn = (HttpURLConnection) this.connectUrl.openConnection();
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
            conn.setRequestProperty("X-Device-OS", OS);
            conn.setRequestProperty("X-Device-OS-Version", OSVer);
            conn.setRequestProperty("X-Device-Model", DeviceModel);
            conn.setRequestProperty("X-Device-Vender", DeviceVender);
            conn.setRequestProperty("X-Auth-ID", AuthId);
            conn.setRequestProperty("X-App-Version", AppVer);
            conn.setRequestProperty("uifTopClassCode", topClassCode);
            // Only this header is skipped when its value is null; the others are set whatever
            // value they hold.
            if (AnHash != null) {
                conn.setRequestProperty("X-Android-Hash", AnHash);
            }
            conn.connect();
            CLog.d("TONE", "upload request...................................................................: " + url);
            // The request body is written only after connect and the headers, since headers cannot
            // change once output starts.
            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
            // Without an existing file, only the text fields are sent.
            if (filePath != null && new File(filePath).exists()) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
                // For "photo.PNG" the extension is "PNG", lowercased to "png" before the MIME
                // lookup, giving "image/png".
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                CLog.d("TONE", "upload file mime type ..........................................................." + mimeType);
                CLog.d("TONE", "upload file filePath  ..........................................................." + filePath);
                String enFileName = "";
                // If the name cannot be extracted, the part is sent with an empty filename.
                try {
                    enFileName = getFileNameFromPath(filePath);
                    CLog.d("TONE", "upload file enFileName  ..........................................................." + enFileName);
                } catch (Exception e) {
                }
                ds.write((String.valueOf(this.twoHyphens) + this.boundary + this.lineEnd).getBytes("UTF-8"));
                ds.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + enFileName + "\"" + this.lineEnd).getBytes("UTF-8"));
                ds.write(("Content-Type: " + mimeType + this.lineEnd).getBytes("UTF-8"));
                ds.write(this.lineEnd.getBytes("UTF-8"));
                FileInputStream fstrm = new FileInputStream(filePath);
                // Copies in chunks of at most 4096 bytes. For a 10000-byte file the reads return
                // 4096, 4096 and 1808; then available() is 0, a zero-length read returns 0 and the
                // loop ends.
                int bufferSize = Math.min(fstrm.available(), 4096);
                byte[] buffer = new byte[bufferSize];
                int length = fstrm.read(buffer, 0, bufferSize);
                while (length > 0) {
                    ds.write(buffer, 0, length);
                    bufferSize = Math.min(fstrm.available(), 4096);
                    length = fstrm.read(buffer, 0, bufferSize);
                }
                // This CRLF ends the file data before the next boundary line.
                ds.writeBytes(this.lineEnd);
                fstrm.close();
            }
            // mParams must be non-null; each field becomes its own part whose value is written as
            // UTF-8 bytes after a blank line.
            for (int i = 0; i < mParams.size(); i++) {
                String key = mParams.get(i).getKey();
                String value = mParams.get(i).getValue();
                ds.write((String.valueOf(this.twoHyphens) + this.boundary + this.lineEnd).getBytes("UTF-8"));
                ds.write(("Content-Disposition: form-data; name=\"" + key + "\"" + this.lineEnd).getBytes("UTF-8"));
                ds.write(this.lineEnd.getBytes("UTF-8"));
                ds.write(value.getBytes("UTF-8"));
                ds.write(this.lineEnd.getBytes("UTF-8"));
                CLog.d("TONE", "key  :  " + key + "     value  :   " + value);
            }
            // The trailing "--" after the boundary marks the end of the multipart body.
            ds.writeBytes(String.valueOf(this.twoHyphens) + this.boundary + this.twoHyphens + this.lineEnd);
            ds.flush();
            ds.close();
            CLog.d("TONE", "upload response...................................................................: ");
            // Reading the input stream completes the request; an error status makes getInputStream
            // throw, which takes the catch path.
            InputStreamReader responseInput = new InputStreamReader(conn.getInputStream());
            StringBuffer responseBuffer = new StringBuffer();
            // Reads one character at a time until end of stream, decoding with the platform
            // default charset.
            while (true) {
                int result = responseInput.read();
                if (result == -1) {
                    break;
                }
                responseBuffer.append((char) result);
            }
            String errorResult = responseBuffer.toString();
            CLog.d("TONE", "upload success : " + errorResult);
            return errorResult;
        } catch (Exception ex) {
            // Logs the error, reports failure with an empty body, and falls through to return
            // null.
            CLog.d("TONE", "ERROR : " + ex.toString());
            if (conn != null) {
                conn.disconnect();
            }
            sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
        } finally {
            // The finally block releases the connection on both the success and the failure path.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Returns the text after the last slash or backslash, so "/storage/emulated/0/DCIM/cover.jpg"
     * gives "cover.jpg" and "C:\pics\a.png" gives "a.png"; a path ending in a separator does not
     * match and gives "".
     */
    public String getFileNameFromPath(String filePath) {
        Pattern p = Pattern.compile(".*?([^\\\\/]+)$");
        Matcher m = p.matcher(filePath);
        if (m.find()) {
            return m.group(1);
        }
        return "";
    }

    /**
     * Joins the pairs as URL-encoded name=value with "&" between them, so [("a","1"),("b","x y")]
     * gives "a=1&b=x+y"; an encoding error skips that pair's text but keeps its separator.
     */
    private String getURLQuery(List<BasicNameValuePair> lstParams) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (BasicNameValuePair pair : lstParams) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            try {
                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }
}
