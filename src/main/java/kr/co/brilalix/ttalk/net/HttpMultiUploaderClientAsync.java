/*
 * Sends a list of local files and a set of form fields to a server as one multipart/form-data POST
 * on an AsyncTask, and reports the outcome to a Handler. execute() starts UploadImageTask. Its
 * onPreExecute shows the progress dialog, the background upload updates that dialog, and
 * onPostExecute or onCancelled hides it. doInBackground builds device headers, writes one file
 * part per path in list order, then the form fields, then reads the reply as text. Every outcome
 * reaches the caller as a Message whose what comes from NetParams and whose arg1 carries a CDefine
 * status.
 */
package kr.co.brilalix.ttalk.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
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
import kr.co.brilalix.ttalk.com.ProgressBarHandler;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The four constructors differ only in which optional lists they store. A null or empty
 * mMultiParams selects the fixed NetParams field layout, and a null netpair selects
 * getHeaderParams for the request headers.
 */
public class HttpMultiUploaderClientAsync {

    Context mContext;
    ArrayList<String> mImgArray;
    HttpMultiUploader mHttpUploader;
    /**
     * When non-null and non-empty, each key/value pair becomes one form field; otherwise the
     * fields come from mNetParams.
     */
    ArrayList<MultiParams> mMultiParams;
    NetParams mNetParams;
    /**
     * Only the fifth entry is read, as the X-Auth-ID header value, so when this list is set it
     * needs at least five entries.
     */
    List<NameValuePair> netpair;

    String mUrl = "";
    /**
     * Set from NetParams.getMsgWhat() by every constructor and used as Message.what for every
     * status sent to mHandler.
     */
    int nWhat = -1;

    /**
     * May be null, in which case sendHandlerMsg drops every message.
     */
    Handler mHandler;

    /**
     * The URL object.
     */
    private URL connectUrl = null;
    /**
     * The progress bar dialog.
     */
    private ProgressBarHandler mProgressBarHandler;

    /**
     * These three strings frame every part. Each part opens with "--*****" plus CRLF, and the body
     * ends with "--*****--" plus CRLF. The same boundary is sent in the Content-Type header, so
     * the header and the body must use this one value.
     */
    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    private String boundary = "*****";

    /**
     * The constructor.
     *
     * @param context  the context
     * @param handler  the handler
     * @param imgarray the imgarray
     */
    public HttpMultiUploaderClientAsync(Context context, Handler handler, NetParams netParams, ArrayList<String> imgarray) {

        mContext = context;
        mHandler = handler;
        mNetParams = netParams;
        mImgArray = imgarray;
        // netParams must not be null here, since getMsgWhat is called on it.
        nWhat = netParams.getMsgWhat();
        mHttpUploader = new HttpMultiUploader();

    }

    /**
     * Stores multiParams, so a non-empty list makes the upload send those pairs as form fields
     * instead of the NetParams fields.
     */
    public HttpMultiUploaderClientAsync(Context context, Handler handler, NetParams netParams, ArrayList<String> imgarray, ArrayList<MultiParams> multiParams) {

        mContext = context;
        mHandler = handler;
        mNetParams = netParams;
        mImgArray = imgarray;
        mMultiParams = multiParams;
        nWhat = netParams.getMsgWhat();
        mHttpUploader = new HttpMultiUploader();

    }
    /**
     * Sets both optional lists: multiParams picks the field layout, and netparams supplies the
     * X-Auth-ID header.
     */
    public HttpMultiUploaderClientAsync(Context context, Handler handler, NetParams netParams, ArrayList<String> imgarray, ArrayList<MultiParams> multiParams, List<NameValuePair> netparams) {

        mContext = context;
        mHandler = handler;
        mNetParams = netParams;
        mImgArray = imgarray;
        mMultiParams = multiParams;
        nWhat = netParams.getMsgWhat();
        mHttpUploader = new HttpMultiUploader();
        netpair = netparams;
    }

    /**
     * Stores netparams for the auth header but leaves mMultiParams null, so the body uses the
     * fixed NetParams fields.
     */
    public HttpMultiUploaderClientAsync(Context context, Handler handler, NetParams netParams, ArrayList<String> imgarray, List<NameValuePair> netparams) {

        mContext = context;
        mHandler = handler;
        mNetParams = netParams;
        mImgArray = imgarray;
        nWhat = netParams.getMsgWhat();
        mHttpUploader = new HttpMultiUploader();
        netpair = netparams;
    }
    /**
     * Execute.
     */
    public void execute() {
        // A new task is built per call because an AsyncTask instance can run only once.
        // AsyncTask.execute must be called from the main thread, so the same holds for this
        // method.
        UploadImageTask uit = new UploadImageTask();
        uit.execute();
    }

    /**
     * Send handler msg.
     *
     * @param state   the state
     * @param message the message
     */
    public void sendHandlerMsg(int state, String message) {
        // A null handler makes this a no-op. arg1 carries the CDefine status and obj the text: the
        // response body on success, "UserCancel" on cancel, and an empty string on failure.
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = nWhat;
            msg.arg1 = state;
            msg.obj = message;

            mHandler.sendMessage(msg);
        }
    }

    /**
     * onPreExecute, onPostExecute and onCancelled run on the main thread, while doInBackground
     * runs on a worker thread. The task returns the server reply, an empty string on cancel, or
     * null after a failure that it has already reported.
     */
    public class UploadImageTask extends AsyncTask<Void, Void, String> {
        /**
         * The dialog is created before any background work starts, because publishProgress and
         * both end callbacks all use mProgressBarHandler.
         */
        protected void onPreExecute() {
            mProgressBarHandler = new ProgressBarHandler(mContext);
            mProgressBarHandler.setMessage("업로드중입니다");
            mProgressBarHandler.show();

            super.onPreExecute();
        }

        /**
         * Both branches share the same connection setup, file loop and reply reading. They differ
         * only in how the form fields are written and in the extension fallback. Any exception
         * that escapes a branch is reported as MSG_STATUS_RECV_FAIL and yields null.
         */
        @Override
        protected String doInBackground(Void... params) {

            String rtn = "";

            try {
                //헤더 데이터
                NetHeaderParams netHeaer;
                // Without netpair, the headers come from getHeaderParams. With it, the same device
                // fields are filled, but X-Auth-ID comes from the fifth pair, so a shorter list
                // throws and ends in the outer catch.
                if(netpair == null) {
                    netHeaer = getHeaderParams();
                }else {
                    String name;
                    name = netpair.get(4).getValue();
                    netHeaer = new NetHeaderParams();

                    netHeaer.setX_APP_VERSION(CDeviceInfo.getDisplayAppVersion(mContext,""));
                    netHeaer.setX_AUTH_ID(name);
                    netHeaer.setX_DEVICE_MODEL(CDeviceInfo.getDeviceModel());
                    netHeaer.setX_DEVICE_OS_VERSION(CDeviceInfo.getOSVer());
                    netHeaer.setX_DEVICE_OS(CDeviceInfo.getOS());
                    netHeaer.setX_DEVICE_VENDER(CDeviceInfo.getDeviceVender());
                    netHeaer.setX_ANDROID_HASH(CDeviceInfo.getAndroidHash(mContext));
                }


                // A non-empty mMultiParams selects the generic layout, where each pair becomes one
                // field. A null or empty list falls through to the fixed NetParams fields.
                if(mMultiParams != null && mMultiParams.size() > 0) {
                    String url = mNetParams.getUrl();
                    String device_os = netHeaer.getX_DEVICE_OS();
                    String device_os_version = netHeaer.getX_DEVICE_OS_VERSION();
                    String device_model = netHeaer.getX_DEVICE_MODEL();
                    String device_vender = netHeaer.getX_DEVICE_VENDER();
                    String auth_id = netHeaer.getX_AUTH_ID();
                    String app_version = netHeaer.getX_APP_VERSION();
                    String android_hash = netHeaer.getX_ANDROID_HASH();
                    String uifTopClassCode = netHeaer.getUifTopClassCode();


                    DataOutputStream ds = null;
                    HttpURLConnection httpConn = null;

                    try {
                        connectUrl = new URL(url);
                        // Either branch leaves httpConn holding the same HttpURLConnection
                        // reference. The choice is a substring match on the whole URL, not a check
                        // of the scheme alone.
                        if (!url.contains("https")) {
                            httpConn = (HttpURLConnection) connectUrl.openConnection();
                        } else {
                            HttpsURLConnection https = (HttpsURLConnection) connectUrl.openConnection();  //https로 요청하고 싶은경우

                            httpConn = https;
                        }
                        //POST 방식으로 파일 전송
                        httpConn.setDoInput(true);
                        // setDoOutput(true) is needed before getOutputStream. All of these
                        // settings must come before connect(), because request properties can no
                        // longer be changed after the connection is made.
                        httpConn.setDoOutput(true);
                        httpConn.setUseCaches(false);
                        httpConn.setRequestMethod("POST");
                        httpConn.setRequestProperty("Connection", "Keep-Alive");
                        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                        httpConn.setRequestProperty("X-Device-OS", device_os);
                        httpConn.setRequestProperty("X-Device-OS-Version", device_os_version);
                        httpConn.setRequestProperty("X-Device-Model", device_model);
                        httpConn.setRequestProperty("X-Device-Vender", device_vender);
                        httpConn.setRequestProperty("X-Auth-ID", auth_id);
                        httpConn.setRequestProperty("X-App-Version", app_version);
                        httpConn.setRequestProperty("uifTopClassCode", uifTopClassCode);


                        // The hash header is added only when a hash value is present.
                        if (android_hash != null) {
                            httpConn.setRequestProperty("X-Android-Hash", android_hash);
                        }

                        boolean isSuccess = true;
                        if (url.contains("https")) {
                            isSuccess = true;
                        }

                        httpConn.connect();
                        CLog.d("TONE", "upload request...................................................................: " + url);
                        // All parts are written to this stream in a fixed order: file parts first,
                        // then fields, then the closing boundary.
                        ds = new DataOutputStream(httpConn.getOutputStream());


                        //write file
                        final int maxBufferSize = 4096;
                        boolean isCancel = false;
                        // fListSize only feeds the "(n/total)" label; the loop bound reads the
                        // list size again on each pass.
                        int fListSize = mImgArray.size();
                        int curSelectIndex = 0;

                        while (curSelectIndex < mImgArray.size()) {
                            // Sets the bar to 100 and shows the file counter before that file's
                            // own progress starts. For example, the second of three files shows
                            // "(2/3) 업로드중입니다".
                            publishProgress("max", "100", "(" + (curSelectIndex + 1) + "/" + fListSize + ") 업로드중입니다");
                            String upPath = mImgArray.get(curSelectIndex);
                            String mimeTyp = MimeTypeMap.getFileExtensionFromUrl(upPath);
                            String mime = MimeTypeMap.getSingleton()
                                    .getMimeTypeFromExtension(mimeTyp.toLowerCase());
                            CLog.d("TONE", "upload file mime type ..........................................................." + mime);
                            CLog.d("TONE", "upload file filePath  ..........................................................." + upPath);

                            String enFileName = "";
                            try {
                                // Only the last path segment is sent as the filename. If
                                // extraction fails, the filename is left empty rather than
                                // stopping the upload.
                                enFileName = getFileNameFromPath(upPath);
                                CLog.d("TONE", "upload file enFileName  ..........................................................." + enFileName);
                            } catch (Exception e) {
                                enFileName = "";
                            }
                            // Each part header is a boundary line, a disposition with the field
                            // name "file", the type, and then a blank line before the raw bytes.
                            // Every file uses the same field name.
                            ds.write((twoHyphens + boundary + lineEnd).getBytes("UTF-8"));
                            ds.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + enFileName + "\"" + lineEnd).getBytes("UTF-8"));
                            ds.write(("Content-Type: " + mime + lineEnd).getBytes("UTF-8"));
                            ds.write(lineEnd.getBytes("UTF-8"));

                            FileInputStream fileInputStream = new FileInputStream(upPath);

                            // available() sets both the first chunk size and the base for the
                            // percentage. An empty file gives a zero-length buffer and a read of
                            // 0, so the copy loop and its division are skipped.
                            int available = fileInputStream.available();
                            int bufferSize2 = Math.min(available, maxBufferSize);
                            byte[] buffer = new byte[bufferSize2];

                            int bytesRead = fileInputStream.read(buffer, 0, bufferSize2);
                            long totAvailable = 0;

                            // Each pass writes the last chunk, then sizes the next read from the
                            // bytes still available. Reading stops when that size reaches 0,
                            // because a zero-length read returns 0.
                            while (bytesRead > 0) {
                                ds.write(buffer, 0, bytesRead);
                                bufferSize2 = Math.min(fileInputStream.available(), maxBufferSize);
                                bytesRead = fileInputStream.read(buffer, 0, bufferSize2);
                                // totAvailable adds the size of the read just issued, not the
                                // chunk just written. For a 10000-byte file, the first chunk is
                                // 4096 bytes, then totAvailable becomes 4096 (40%), 5904 (59%),
                                // and 5904 again when the final zero-length read ends the loop.
                                totAvailable += bufferSize2;

                                publishProgress("progress", "" + (int) (((long) 100 * totAvailable) / available), "");

                                // break leaves only this file's copy loop. The outer loop still
                                // closes the file and moves on to the next path, and isCancel is
                                // acted on only after all paths are done.
                                if (isCancelled()) {
                                    isCancel = true;
                                    break;
                                }
                            }
                            // This CRLF ends the part, so the next boundary line starts on its own
                            // line.
                            ds.writeBytes(lineEnd);
                            fileInputStream.close();
                            curSelectIndex++;
                        }

                        // Fields are sent only when the task was not cancelled. Each field is a
                        // boundary line, a disposition naming the key, a blank line, and then the
                        // value encoded as UTF-8.
                        if (!isCancel) {
                            //파라미터
                            for (int i = 0; i < mMultiParams.size(); i++) {
                                String key = mMultiParams.get(i).getKey();
                                String value = mMultiParams.get(i).getValue();
                                ds.write((twoHyphens + boundary + lineEnd).getBytes("UTF-8"));
                                ds.write(("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd).getBytes("UTF-8"));
                                ds.write(lineEnd.getBytes("UTF-8"));
                                ds.write(value.getBytes("UTF-8"));
                                ds.write(lineEnd.getBytes("UTF-8"));
                                CLog.d("TONE", "key  :  " + key + "     value  :   " + value);
                            }


                            // The trailing hyphens mark the closing boundary, which ends the body.
                            ds.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                            // flush output buffer
                            ds.flush();
                        } else {
                            // On cancel, the body is left without its closing boundary, the
                            // connection is dropped, and USER_CANCEL is sent. The empty return
                            // value never reaches onPostExecute, because AsyncTask calls
                            // onCancelled instead after a cancel.
                            ds.close();
                            ds = null;


                            httpConn.disconnect();


                            sendHandlerMsg(CDefine.MSG_STATUS_USER_CANCEL, "UserCancel");
                            return "";
                        }


                        CLog.d("TONE", "upload response...................................................................: ");
                        // Response from the server
                        Reader reader = new InputStreamReader(httpConn.getInputStream());
                        // getInputStream completes the request and throws on an error status,
                        // which lands in the catch below. The reply is read one char at a time
                        // with the platform default charset until end of stream.
                        StringBuffer readString = new StringBuffer();
                        while (true) {
                            int ch = reader.read();
                            if (ch == -1) {
                                break;
                            } else {
                                readString.append((char) ch);
                            }
                        }
                        // An empty reply is returned as "", and onPostExecute reports it as a
                        // failure.
                        rtn = readString.toString();

                        CLog.d("TONE", "upload success : " + rtn);

                    } catch (Exception ex) {
                        // The failure is reported here and null is returned, so onPostExecute
                        // sends nothing more. The finally block still runs afterwards and finds ds
                        // already null.
                        CLog.d("TONE", "ERROR : " + ex.toString());
                        if (ds != null) {
                            ds.close();
                            ds = null;
                        }
                        httpConn.disconnect();
                        sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
                        return null;

                    } finally {
                        // Runs on every exit from the try, including the cancel and failure
                        // returns, so disconnect may be called twice. The stream is closed here
                        // only if no earlier path has set ds to null.
                        if (ds != null) {
                            ds.close();
                        }
                        httpConn.disconnect();
                    }
                }else {
                    // This layout sends five fields taken from NetParams, always in this order:
                    // uifUid, sstCode, mcrCode, mcrRoomType, mobileCode.
                    String url = mNetParams.getUrl();
                    String uifUid = mNetParams.getUifUid();
                    String sstCode = mNetParams.getSstCode();
                    String mcrCode = mNetParams.getMcrCode();
                    String mcrRoomType = mNetParams.getMcrRoomType();
                    String mobileCode = mNetParams.getMobileCode();


                    String device_os = netHeaer.getX_DEVICE_OS();
                    String device_os_version = netHeaer.getX_DEVICE_OS_VERSION();
                    String device_model = netHeaer.getX_DEVICE_MODEL();
                    String device_vender = netHeaer.getX_DEVICE_VENDER();
                    String auth_id = netHeaer.getX_AUTH_ID();
                    String app_version = netHeaer.getX_APP_VERSION();
                    String android_hash = netHeaer.getX_ANDROID_HASH();
                    String uifTopClassCode = netHeaer.getUifTopClassCode();


                    DataOutputStream ds = null;
                    HttpURLConnection httpConn = null;

                    try {
                        connectUrl = new URL(url);
                        // Same connection and header setup as the other branch; only the form
                        // fields differ.
                        if (!url.contains("https")) {
                            httpConn = (HttpURLConnection) connectUrl.openConnection();
                        } else {
                            HttpsURLConnection https = (HttpsURLConnection) connectUrl.openConnection();  //https로 요청하고 싶은경우

                            httpConn = https;
                        }

                        //POST 방식으로 파일 전송
                        httpConn.setDoInput(true);
                        httpConn.setDoOutput(true);
                        httpConn.setUseCaches(false);
                        httpConn.setRequestMethod("POST");
                        httpConn.setRequestProperty("Connection", "Keep-Alive");
                        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                        httpConn.setRequestProperty("X-Device-OS", device_os);
                        httpConn.setRequestProperty("X-Device-OS-Version", device_os_version);
                        httpConn.setRequestProperty("X-Device-Model", device_model);
                        httpConn.setRequestProperty("X-Device-Vender", device_vender);
                        httpConn.setRequestProperty("X-Auth-ID", auth_id);
                        httpConn.setRequestProperty("X-App-Version", app_version);
                        httpConn.setRequestProperty("uifTopClassCode", uifTopClassCode);


                        if (android_hash != null) {
                            httpConn.setRequestProperty("X-Android-Hash", android_hash);
                        }

                        boolean isSuccess = true;
                        if (url.contains("https")) {
                            isSuccess = true;
                        }

                        httpConn.connect();
                        CLog.d("TONE", "upload request...................................................................: " + url);
                        ds = new DataOutputStream(httpConn.getOutputStream());


                        //write file
                        final int maxBufferSize = 4096;
                        boolean isCancel = false;
                        int fListSize = mImgArray.size();
                        int curSelectIndex = 0;



                        while (curSelectIndex < mImgArray.size()) {
                            publishProgress("max", "100", "(" + (curSelectIndex + 1) + "/" + fListSize + ") 업로드중입니다");
                            String upPath = mImgArray.get(curSelectIndex);
                            String mimeTyp = MimeTypeMap.getFileExtensionFromUrl(upPath);
                            // When MimeTypeMap returns no extension, the text after the last dot
                            // is used instead. For a path with no dot, lastIndexOf gives -1, so
                            // the whole path is taken.
                            if(mimeTyp.equals("")){
                                mimeTyp = upPath.substring(upPath.lastIndexOf(".") + 1);
                            }
                            String mime = MimeTypeMap.getSingleton()
                                    .getMimeTypeFromExtension(mimeTyp.toLowerCase());
                            CLog.d("TONE", "upload file mime type ..........................................................." + mime);
                            CLog.d("TONE", "upload file filePath  ..........................................................." + upPath);

                            String enFileName = "";
                            try {
                                enFileName = getFileNameFromPath(upPath);
                                CLog.d("TONE", "upload file enFileName  ..........................................................." + enFileName);
                            } catch (Exception e) {
                                enFileName = "";
                            }
                            ds.write((twoHyphens + boundary + lineEnd).getBytes("UTF-8"));
                            ds.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + enFileName + "\"" + lineEnd).getBytes("UTF-8"));
                            ds.write(("Content-Type: " + mime + lineEnd).getBytes("UTF-8"));
                            ds.write(lineEnd.getBytes("UTF-8"));

                            FileInputStream fileInputStream = new FileInputStream(upPath);

                            int available = fileInputStream.available();
                            int bufferSize2 = Math.min(available, maxBufferSize);
                            byte[] buffer = new byte[bufferSize2];

                            int bytesRead = fileInputStream.read(buffer, 0, bufferSize2);
                            long totAvailable = 0;

                            while (bytesRead > 0) {
                                ds.write(buffer, 0, bytesRead);
                                bufferSize2 = Math.min(fileInputStream.available(), maxBufferSize);
                                bytesRead = fileInputStream.read(buffer, 0, bufferSize2);
                                totAvailable += bufferSize2;

                                publishProgress("progress", "" + (int) (((long) 100 * totAvailable) / available), "");

                                if (isCancelled()) {
                                    isCancel = true;
                                    break;
                                }
                            }
                            ds.writeBytes(lineEnd);
                            fileInputStream.close();
                            curSelectIndex++;
                        }

                        if (!isCancel) {
                            //파라미터
                            ds.writeBytes(twoHyphens + boundary + lineEnd);
                            ds.writeBytes("Content-Disposition: form-data; name=\"uifUid\"" + lineEnd);
                            ds.writeBytes(lineEnd);
                            ds.writeBytes(uifUid);
                            ds.writeBytes(lineEnd);

                            ds.writeBytes(twoHyphens + boundary + lineEnd);
                            ds.writeBytes("Content-Disposition: form-data; name=\"sstCode\"" + lineEnd);
                            ds.writeBytes(lineEnd);
                            ds.writeBytes(sstCode);
                            ds.writeBytes(lineEnd);

                            ds.writeBytes(twoHyphens + boundary + lineEnd);
                            ds.writeBytes("Content-Disposition: form-data; name=\"mcrCode\"" + lineEnd);
                            ds.writeBytes(lineEnd);
                            ds.writeBytes(mcrCode);
                            ds.writeBytes(lineEnd);

                            ds.writeBytes(twoHyphens + boundary + lineEnd);
                            ds.writeBytes("Content-Disposition: form-data; name=\"mcrRoomType\"" + lineEnd);
                            ds.writeBytes(lineEnd);
                            ds.writeBytes(mcrRoomType);
                            ds.writeBytes(lineEnd);

                            ds.writeBytes(twoHyphens + boundary + lineEnd);
                            ds.writeBytes("Content-Disposition: form-data; name=\"mobileCode\"" + lineEnd);
                            ds.writeBytes(lineEnd);
                            ds.writeBytes(mobileCode);
                            ds.writeBytes(lineEnd);


                            // The closing boundary ends the body after the five fields.
                            ds.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                            // flush output buffer
                            ds.flush();
                        } else {
                            ds.close();
                            ds = null;


                            httpConn.disconnect();


                            sendHandlerMsg(CDefine.MSG_STATUS_USER_CANCEL, "UserCancel");
                            return "";
                        }


                        CLog.d("TONE", "upload response...................................................................: ");
                        // Response from the server
                        Reader reader = new InputStreamReader(httpConn.getInputStream());
                        StringBuffer readString = new StringBuffer();
                        while (true) {
                            int ch = reader.read();
                            if (ch == -1) {
                                break;
                            } else {
                                readString.append((char) ch);
                            }
                        }
                        rtn = readString.toString();

                        CLog.d("TONE", "upload success : " + rtn);

                    } catch (Exception ex) {
                        CLog.d("TONE", "ERROR : " + ex.toString());
                        if (ds != null) {
                            ds.close();
                            ds = null;
                        }
                        httpConn.disconnect();
                        sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
                        return null;

                    } finally {
                        if (ds != null) {
                            ds.close();
                        }
                        httpConn.disconnect();
                    }
                }
            } catch (Exception e) {
                // Reached for errors outside the branch-level catches, such as a netpair shorter
                // than five entries. It reports failure and returns null, so onPostExecute stays
                // silent.
                sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
                e.printStackTrace();
                CLog.e("TONE", "UploadImageTask ERROR : " + e.toString());
                return null;
            }
            // Returns the reply text, which may be empty; onPostExecute decides success by its
            // length.
            return rtn;
        }

        /**
         * A private helper, not AsyncTask's publishProgress, so it calls the dialog directly from
         * the worker thread. "progress" sets the bar to the given percentage; "max" sets it to the
         * given value and replaces the message. Parse or dialog errors are ignored so the upload
         * carries on.
         */
        private void publishProgress(String typ, String s, String format) {
            try {
                if (typ.equals("progress")) {
                    mProgressBarHandler.setProgress(Integer.parseInt(s));
                } else if (typ.equals("max")) {
                    mProgressBarHandler.setProgress(Integer.parseInt(s));
                    mProgressBarHandler.setMessage(format);
                }
            } catch (Exception ex) {
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Non-empty text is success and goes to the handler as obj, and an empty string is a
            // failure. null means doInBackground already reported its own failure, so nothing is
            // sent. The dialog is hidden in every case.
            if (result != null && result.length() > 0) {
                sendHandlerMsg(CDefine.MSG_STATUS_RECV_SUSSESS, result);
            } else if (result != null) {
                sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
            }
            mProgressBarHandler.hide();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // Only hides the dialog; any USER_CANCEL message is sent from doInBackground.
            mProgressBarHandler.hide();
            super.onCancelled();
        }
    }

    /**
     * Builds the header set from device info and uses the device ID as X-Auth-ID, whereas the
     * netpair path takes that value from the fifth pair.
     */
    public NetHeaderParams getHeaderParams() {
        NetHeaderParams ret = new NetHeaderParams();

        ret.setX_APP_VERSION(CDeviceInfo.getDisplayAppVersion(mContext, ""));	// App-version
        ret.setX_AUTH_ID(CDeviceInfo.getDeviceID(mContext));				// auth-id
        ret.setX_DEVICE_MODEL(CDeviceInfo.getDeviceModel());
        ret.setX_DEVICE_OS_VERSION(CDeviceInfo.getOSVer());
        ret.setX_DEVICE_OS(CDeviceInfo.getOS());
        ret.setX_DEVICE_VENDER(CDeviceInfo.getDeviceVender());
        ret.setX_ANDROID_HASH(CDeviceInfo.getAndroidHash(mContext));

        return ret;
    }

    /**
     * The lazy prefix and the end anchor leave group 1 holding the last run of characters that are
     * neither / nor \. For "/sdcard/DCIM/a.jpg" the result is "a.jpg". An empty path, or one
     * ending in a separator, does not match and yields "".
     */
    public String getFileNameFromPath(String filePath){
        String result = "";

        String patternStr = ".*?([^\\\\/]+)$";	// 맨 끝의 파일명만 추출
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(filePath);

        if(matcher.find()){
            result = matcher.group(1);
        }

        return result;
    }

    /**
     * Joins pairs as name=value with & between them, URL-encoding each side as UTF-8. For example,
     * [("a","1"),("b","x y")] gives "a=1&b=x+y", and an empty list gives "". UTF-8 is always
     * supported, so the catch is not expected to run.
     */
    private String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (BasicNameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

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
