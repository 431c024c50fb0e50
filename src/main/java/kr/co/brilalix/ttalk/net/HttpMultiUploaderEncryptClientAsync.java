/*
 * Uploads a list of already-encrypted files to a server as one multipart/form-data POST, shows a
 * progress dialog during the upload, and reports the outcome through an Android Handler. A caller
 * builds an instance and calls execute, which starts UploadImageTask. onPreExecute shows the
 * dialog. doInBackground builds the device headers, streams each file as a "file" part and then
 * appends the form fields. onPostExecute deletes the encrypted files and posts a success or
 * failure status. The form fields come from the caller's MultiParams list, or, when that list is
 * null or empty, from five fixed values read from NetParams. Every message carries nWhat from
 * NetParams as its what and a CDefine status in arg1.
 */
package kr.co.brilalix.ttalk.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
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
import kr.co.brilalix.ttalk.com.ProgressBarHandler;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fields set by a constructor are only read by the inner task, while mProgressBarHandler and
 * connectUrl are written on each run, so two runs started on one instance share them.
 */
public class HttpMultiUploaderEncryptClientAsync {

    String mUrl = "";
    /**
     * Overwritten from NetParams in every constructor and used as Message.what by sendHandlerMsg,
     * so -1 is never what a Handler receives.
     */
    int nWhat = -1;
    Context mContext;
    Handler mHandler;
    NetParams mNetParams;

	/**
	 * Each entry pairs an original path, used only for the MIME type and the reported name, with
	 * the encrypted file's path, which is what gets read and later deleted. Must be non-null,
	 * because onPostExecute iterates it outside any try.
	 */
	ArrayList<EncryptionFileNameVo> mImgArray;
	/**
	 * When null or empty, doInBackground sends the five fixed NetParams fields instead of these
	 * key/value pairs.
	 */
	ArrayList<MultiParams> mMultiParams;

    HttpMultiUploader mHttpUploader;
    /**
     * Created in onPreExecute; publishProgress, onPostExecute and onCancelled all call it
     * afterwards.
     */
    private ProgressBarHandler mProgressBarHandler;

    private URL connectUrl = null;
    /**
     * When non-null, the value of its entry at index 4 replaces the device ID in the X-Auth-ID
     * header, so the list needs at least five entries; a shorter one makes get(4) throw and the
     * upload ends with a failure message.
     */
    List<NameValuePair> netpair;

    /**
     * CRLF ends every multipart header line and separates a part's headers from its data.
     */
    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    /**
     * Must match the boundary declared in the Content-Type header: each part opens with "--*****"
     * plus CRLF, and the body ends with "--*****--".
     */
    private String boundary = "*****";
    
	/**
	 * Leaves mMultiParams and netpair null, so the upload sends the fixed NetParams fields and the
	 * headers come from getHeaderParams. netParams must be non-null because getMsgWhat is called
	 * on it here.
	 */
	public HttpMultiUploaderEncryptClientAsync(Context context, Handler handler, NetParams netParams, ArrayList<EncryptionFileNameVo> imgArray){
		mContext = context;
		mHandler = handler;
		mNetParams = netParams;
		mImgArray = imgArray;
		nWhat = mNetParams.getMsgWhat();		
		mHttpUploader = new HttpMultiUploader();
	}

    /**
     * A non-empty multiParams selects the key/value branch in doInBackground; headers still come
     * from getHeaderParams.
     */
    public HttpMultiUploaderEncryptClientAsync(Context context, Handler handler, NetParams netParams, ArrayList<EncryptionFileNameVo> imgArray, ArrayList<MultiParams> multiParams){
        mContext = context;
        mHandler = handler;
        mNetParams = netParams;
        mImgArray = imgArray;
        mMultiParams = multiParams;
        nWhat = mNetParams.getMsgWhat();
        mHttpUploader = new HttpMultiUploader();
    }

    /**
     * Combines custom form fields with netPair, whose entry at index 4 becomes X-Auth-ID.
     */
    public HttpMultiUploaderEncryptClientAsync(Context context, Handler handler, NetParams netParams, ArrayList<EncryptionFileNameVo> imgArray, ArrayList<MultiParams> multiParams, List<NameValuePair> netPair){
        mContext = context;
        mHandler = handler;
        mNetParams = netParams;
        mImgArray = imgArray;
        mMultiParams = multiParams;
        nWhat = mNetParams.getMsgWhat();
        mHttpUploader = new HttpMultiUploader();
        netpair = netPair;
    }
    /**
     * Sends the fixed NetParams fields but takes X-Auth-ID from netPair's entry at index 4.
     */
    public HttpMultiUploaderEncryptClientAsync(Context context, Handler handler, NetParams netParams, ArrayList<EncryptionFileNameVo> imgArray, List<NameValuePair> netPair){
        mContext = context;
        mHandler = handler;
        mNetParams = netParams;
        mImgArray = imgArray;
        nWhat = mNetParams.getMsgWhat();
        mHttpUploader = new HttpMultiUploader();
        netpair = netPair;
    }
	/**
	 * Each call creates a new UploadImageTask, and the task instance is not stored in any field.
	 */
	public void execute(){
		new UploadImageTask().execute();
	}

	/**
	 * Drops the status when no Handler was given. It is called from the worker thread and from
	 * onPostExecute on the main thread; Handler.sendMessage accepts either and delivers on the
	 * Handler's own looper.
	 */
	public void sendHandlerMsg(int nStatus, String data){
		if(mHandler == null) return;
		
		Message msg = new Message();
		msg.what = nWhat;
		msg.arg1 = nStatus;
		msg.obj = data;
		
		mHandler.sendMessage(msg);
	}

	/**
	 * Reads device details fresh on each call; here X-Auth-ID is the device ID, whereas the
	 * netpair path in doInBackground substitutes another value.
	 */
	public NetHeaderParams getHeaderParams(){
		NetHeaderParams mNetHeaderParams = new NetHeaderParams();
		mNetHeaderParams.setX_APP_VERSION(CDeviceInfo.getDisplayAppVersion(mContext, ""));
		mNetHeaderParams.setX_AUTH_ID(CDeviceInfo.getDeviceID(mContext));
		mNetHeaderParams.setX_DEVICE_MODEL(CDeviceInfo.getDeviceModel());
		mNetHeaderParams.setX_DEVICE_OS_VERSION(CDeviceInfo.getOSVer());
		mNetHeaderParams.setX_DEVICE_OS(CDeviceInfo.getOS());
		mNetHeaderParams.setX_DEVICE_VENDER(CDeviceInfo.getDeviceVender());
		mNetHeaderParams.setX_ANDROID_HASH(CDeviceInfo.getAndroidHash(mContext));
		return mNetHeaderParams;
	}
	
	/**
	 * The progress type is Void, so updates bypass onProgressUpdate and go through the private
	 * three-string publishProgress below; the String result is the raw response body, "" or null.
	 */
	@SuppressWarnings("deprecation")
	public class UploadImageTask extends AsyncTask<Void, Void, String> {	
		@Override
		protected void onPreExecute() {
            mProgressBarHandler = new ProgressBarHandler(mContext);
            mProgressBarHandler.setMessage("업로드중입니다");
            mProgressBarHandler.show();
			super.onPreExecute();
		}
        @Override
        protected String doInBackground(Void... unused) {

            String sRet = "";
            DataOutputStream outStream = null;
            HttpURLConnection conn = null;
            NetHeaderParams mNetHeaderParams = null;

            try {
                if(netpair == null) {
                    mNetHeaderParams = getHeaderParams();
                }else{
                    // This is the only difference from getHeaderParams: X-Auth-ID takes this
                    // netpair value instead of the device ID.
                    String android_hash = netpair.get(4).getValue();
                    mNetHeaderParams = new NetHeaderParams();
                    mNetHeaderParams.setX_APP_VERSION(CDeviceInfo.getDisplayAppVersion(mContext, ""));
                    mNetHeaderParams.setX_AUTH_ID(android_hash);
                    mNetHeaderParams.setX_DEVICE_MODEL(CDeviceInfo.getDeviceModel());
                    mNetHeaderParams.setX_DEVICE_OS_VERSION(CDeviceInfo.getOSVer());
                    mNetHeaderParams.setX_DEVICE_OS(CDeviceInfo.getOS());
                    mNetHeaderParams.setX_DEVICE_VENDER(CDeviceInfo.getDeviceVender());
                    mNetHeaderParams.setX_ANDROID_HASH(CDeviceInfo.getAndroidHash(mContext));
                }

                // Branch choice: custom key/value fields when any are given, otherwise the fixed
                // NetParams fields in the else block.
                if(null != mMultiParams && mMultiParams.size()>0 ) {
                    String url = mNetParams.getUrl();
                    String x_device_os = mNetHeaderParams.getX_DEVICE_OS();
                    String x_device_os_version = mNetHeaderParams.getX_DEVICE_OS_VERSION();
                    String x_device_model = mNetHeaderParams.getX_DEVICE_MODEL();
                    String x_device_vender = mNetHeaderParams.getX_DEVICE_VENDER();
                    String x_auth_id = mNetHeaderParams.getX_AUTH_ID();
                    String x_app_version = mNetHeaderParams.getX_APP_VERSION();
                    String x_android_hash = mNetHeaderParams.getX_ANDROID_HASH();
                    String uifTopClassCode = mNetHeaderParams.getUifTopClassCode();

                    try{
                        connectUrl = new URL(url);
                        // HttpsURLConnection extends HttpURLConnection, so either cast leaves conn
                        // usable by the same code below.
                        if(url.contains("https")) {
                            conn = (HttpsURLConnection) connectUrl.openConnection();
                        }else{
                            conn = (HttpURLConnection) connectUrl.openConnection();
                        }

                        // Allow Inputs & Outputs
                        conn.setDoInput(true);
                        // setDoOutput(true) is what allows getOutputStream to return a request
                        // body stream for the multipart data.
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);

                        // Enable POST method
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        // The boundary in this header must stay identical to the one the body
                        // writes below, or the server cannot split the parts.
                        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+ boundary);

                        conn.setRequestProperty("X-Device-OS", x_device_os);
                        conn.setRequestProperty("X-Device-OS-Version", x_device_os_version);
                        conn.setRequestProperty("X-Device-Model", x_device_model);
                        conn.setRequestProperty("X-Device-Vender", x_device_vender);
                        conn.setRequestProperty("X-Auth-ID", x_auth_id);
                        conn.setRequestProperty("X-App-Version", x_app_version);
                        conn.setRequestProperty("uifTopClassCode", uifTopClassCode);
                        // X-Android-Hash is the only header skipped when its value is null; the
                        // others are set unconditionally.
                        if(x_android_hash != null) conn.setRequestProperty("X-Android-Hash", x_android_hash);

                        conn.connect();
                        CLog.d("TONE", "upload request...................................................................: "+url);
                        // No fixed-length or chunked streaming mode is set, so the connection
                        // holds the written body until the response is requested, and progress
                        // counts bytes handed to this stream.
                        outStream = new DataOutputStream(conn.getOutputStream() );

                        // Chunks of 4 KB in this branch, against 1 KB in the fixed-field branch.
                        int maxBufferSize = 1024 * 4;
                        int maxProgress = mImgArray.size();

                        boolean bCancel = false;
                        for(int i=0; i<mImgArray.size(); i++) {
                            // At the start of each file the dialog gets progress 100 and a counter
                            // message, for example "(2/3)" for the second of three files.
                            publishProgress("max", "100","(" + (i+1) +"/" + maxProgress  + ") 업로드중입니다");
                            // Read file
                            EncryptionFileNameVo  encryptionFileNameVo = mImgArray.get(i);
                            String sourceFileUri = encryptionFileNameVo.getOrignalFileName();
                            String encSourceFileUri = encryptionFileNameVo.getEncryptionFileName();

                            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(sourceFileUri);

                            // getMimeTypeFromExtension returns null for an unknown extension, and
                            // the string concatenation on the Content-Type line then writes the
                            // word null.
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());

                            CLog.d("TONE", "upload file mime type ..........................................................."+mimeType);
                            CLog.d("TONE", "upload file filePath  ..........................................................."+sourceFileUri);

                            // originalFileName|encryptedFileName
                            String enFileName = "";
                            try{
                                // The reported filename is the original name, a pipe and the
                                // encrypted name: "/sdcard/DCIM/photo.jpg" with
                                // "/data/enc/enc001.dat" gives "photo.jpg|enc001.dat". A null path
                                // makes getFileNameFromPath throw, and the catch falls back to an
                                // empty filename.
                                enFileName = ""+getFileNameFromPath(sourceFileUri)+"|"+getFileNameFromPath(encSourceFileUri);
                                try {
                                    CLog.d("TONE", "upload file enFileName  ..........................................................." + enFileName);
                                }catch( Exception ex ) {
                                    // logging failure is ignored
                                }
                            }catch(Exception ex){
                                enFileName = "";
                            }

                            // Part header order: boundary line, disposition naming form field
                            // "file", content type, then a blank line before the raw bytes.
                            outStream.write(( twoHyphens + boundary + lineEnd).getBytes ("UTF-8"));
                            outStream.write(( "Content-Disposition: form-data; name=\"file\"; filename=\""
                                    + enFileName + "\"" + lineEnd ).getBytes("UTF-8"));
                            outStream.write((  "Content-Type: "+mimeType + lineEnd ).getBytes ("UTF-8"));
                            outStream.write(( lineEnd).getBytes ("UTF-8"));

                            // The encrypted copy is sent; the original path only supplies the name
                            // and the type.
                            FileInputStream fileInputStream = new FileInputStream(encSourceFileUri);
                            // For a file stream, available() is the remaining length, so
                            // bytesAvailable is the file size. For an empty file it is 0: the read
                            // of 0 bytes returns 0, the loop is skipped, and the division below
                            // never runs.
                            int bytesAvailable = fileInputStream.available(); // create a buffer of maximum size
                            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                            byte[] buffer = new byte[bufferSize];

                            // read file and write it into form...
                            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                            long total = 0;

                            while (bytesRead > 0) {
                                // The loop stops when available() reports 0, so the file length
                                // comes from available() at open, not from end of stream.
                                outStream.write(buffer, 0, bytesRead);
                                // read file and write it into form...
                                bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                                // total adds the size requested for the next read, so it lags one
                                // chunk behind. A 10000-byte file reads 4096, 4096 and 1808 bytes,
                                // total goes 4096, 5904, 5904, and the reported progress is 40,
                                // 59, 59.
                                total += bufferSize;
                                // Progress....
                                publishProgress("progress", "" + (int) ((total * 100) / bytesAvailable),"");
                                // The break ends only this file's read loop; bCancel is checked
                                // once, after the for loop has gone through every entry.
                                if (isCancelled()) {
                                    bCancel = true;
                                    break;
                                }
                            }
                            // send multipart form data necesssary after file data...
                            outStream.writeBytes(lineEnd);

                            fileInputStream.close();
                        }

                        // The form fields, the closing delimiter and the response read happen only
                        // when no cancel was seen.
                        if(bCancel == false){
                            for (int i = 0; i < mMultiParams.size(); i++) {
                                String key = mMultiParams.get(i).getKey();
                                String value = mMultiParams.get(i).getValue();

                                outStream.write(( twoHyphens + boundary + lineEnd).getBytes ("UTF-8"));
                                outStream.write(( "Content-Disposition: form-data; name=\""
                                        + key + "\"" + lineEnd ).getBytes("UTF-8"));
                                outStream.write(( lineEnd).getBytes ("UTF-8"));
                                // Values are written as UTF-8 bytes here, unlike the writeBytes
                                // calls in the fixed-field branch.
                                outStream.write(value.getBytes("UTF-8"));
                                outStream.write(( lineEnd).getBytes ("UTF-8"));

                                CLog.d("TONE", "key  :  "+ key+"     value  :   "+ value);
                            }

                            // send multipart form data necesssary after file data...
                            outStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                            //Flush pending informations to stream.
                            outStream.flush();

                            CLog.d("TONE", "upload response...................................................................: ");

                            InputStreamReader is = null;
                            is = new InputStreamReader(conn.getInputStream());
                            StringBuffer sb = new StringBuffer();
                            // Reads one char at a time with the platform default charset until end
                            // of stream; the whole body becomes the task result.
                            while (true) {
                                int ch = is.read();
                                if(ch == -1) break;
                                sb.append((char) ch);
                            }

                            sRet = sb.toString();
                            CLog.d("TONE", "upload success : " + sRet);
                        }else{
                            // On cancel, the stream and connection are released without reading
                            // any response, and USER_CANCEL is sent from this thread; sRet stays
                            // "".
                            outStream.close();
                            outStream = null;
                            conn.disconnect();
                            sendHandlerMsg(CDefine.MSG_STATUS_USER_CANCEL, "UserCancel");
                        }
                    } catch (Exception e) {
                        CLog.d("TONE", "ERROR : " + e.toString());
                        if(outStream != null) outStream.close();
                        outStream = null;
                        // conn is non-null by now only if openConnection succeeded; a malformed
                        // URL leaves it null, this line throws, and the outer catch sends the
                        // 101.
                        conn.disconnect();
                        // Returning null tells onPostExecute that the failure was already
                        // reported, so it sends nothing more.
                        sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
                        return null;
                    }finally{
                        // The finally block runs after the success path and after the catch's
                        // return; setting outStream to null earlier keeps the stream from being
                        // closed twice.
                        if(outStream != null) outStream.close();
                        outStream = null;
                        if(conn != null)conn.disconnect();
                        conn = null;
                    }
                }else{
                    // Fixed-field branch: the five form fields come from NetParams getters, and
                    // the rest mirrors the branch above.
                    String url = mNetParams.getUrl();
                    String uifUid = mNetParams.getUifUid();             // 고객아이디
                    String sstCode = mNetParams.getSstCode();           // 서비스 코드
                    String mcrCode = mNetParams.getMcrCode();           // 매체코드
                    String mcrRoomType = mNetParams.getMcrRoomType();   // 매체 은신처 타입
                    String mobileCode = mNetParams.getMobileCode();     // 모바일 코드
                    String x_device_os =  mNetHeaderParams.getX_DEVICE_OS();
                    String x_device_os_version = mNetHeaderParams.getX_DEVICE_OS_VERSION();
                    String x_device_model =  mNetHeaderParams.getX_DEVICE_MODEL();
                    String x_device_vender =  mNetHeaderParams.getX_DEVICE_VENDER();
                    String x_auth_id =  mNetHeaderParams.getX_AUTH_ID();
                    String x_app_version =   mNetHeaderParams.getX_APP_VERSION();
                    String x_android_hash =   mNetHeaderParams.getX_ANDROID_HASH();
                    String uifTopClassCode =   mNetHeaderParams.getUifTopClassCode();

                    try{
                        connectUrl = new URL(url);
                        if(url.contains("https")) {
                            conn = (HttpsURLConnection) connectUrl.openConnection();
                        }else{
                            conn = (HttpURLConnection) connectUrl.openConnection();
                        }

                        // Allow Inputs & Outputs
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);

                        // Enable POST method
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+ boundary);

                        conn.setRequestProperty("X-Device-OS", x_device_os);
                        conn.setRequestProperty("X-Device-OS-Version", x_device_os_version);
                        conn.setRequestProperty("X-Device-Model", x_device_model);
                        conn.setRequestProperty("X-Device-Vender", x_device_vender);
                        conn.setRequestProperty("X-Auth-ID", x_auth_id);
                        conn.setRequestProperty("X-App-Version", x_app_version);
                        conn.setRequestProperty("uifTopClassCode", uifTopClassCode);
                        if(x_android_hash != null) conn.setRequestProperty("X-Android-Hash", x_android_hash);

                        conn.connect();
                        CLog.d("TONE", "upload request...................................................................: "+url);
                        outStream = new DataOutputStream(conn.getOutputStream() );

                        // With 1 KB chunks, a 2500-byte file reads 1024, 1024 and 452 bytes, and
                        // progress shows 40, 59, 59 by the same arithmetic as the other branch.
                        int maxBufferSize = 1024;
                        int maxProgress = mImgArray.size();

                        boolean bCancel = false;
                        for(int i=0; i<mImgArray.size(); i++) {
                            publishProgress("max", "100","(" + (i+1) +"/" + maxProgress  + ") 업로드중입니다");
                            // Read file
                            EncryptionFileNameVo  encryptionFileNameVo = mImgArray.get(i);
                            String sourceFileUri = encryptionFileNameVo.getOrignalFileName();
                            String encSourceFileUri = encryptionFileNameVo.getEncryptionFileName();

                            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(sourceFileUri);

                            // fall back to the text after the last dot
                            if(fileExtension.equals("")){
                                // With no dot, lastIndexOf returns -1 and substring(0) takes the
                                // whole path; with "b.JPG" it yields "JPG", lowercased below.
                                fileExtension = sourceFileUri.substring(sourceFileUri.lastIndexOf(".")+1);
                            }

                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());

                            CLog.d("TONE", "upload file mime type ..........................................................."+mimeType);
                            CLog.d("TONE", "upload file filePath  ..........................................................."+sourceFileUri);

                            // originalFileName|encryptedFileName
                            String enFileName = "";
                            try{
                                enFileName = ""+getFileNameFromPath(sourceFileUri)+"|"+getFileNameFromPath(encSourceFileUri);
                                try {
                                    CLog.d("TONE", "upload file enFileName  ..........................................................." + enFileName);
                                }catch( Exception ex ) {
                                    // logging failure is ignored
                                }
                            }catch(Exception ex){
                                enFileName = "";
                            }

                            outStream.write(( twoHyphens + boundary + lineEnd).getBytes ("UTF-8"));
                            outStream.write(( "Content-Disposition: form-data; name=\"file\"; filename=\""
                                    + enFileName + "\"" + lineEnd ).getBytes("UTF-8"));
                            outStream.write((  "Content-Type: "+mimeType + lineEnd ).getBytes ("UTF-8"));
                            outStream.write(( lineEnd).getBytes ("UTF-8"));

                            FileInputStream fileInputStream = new FileInputStream(encSourceFileUri);
                            int bytesAvailable = fileInputStream.available(); // create a buffer of maximum size
                            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                            byte[] buffer = new byte[bufferSize];

                            // read file and write it into form...
                            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                            long total = 0;

                            while (bytesRead > 0) {
                                outStream.write(buffer, 0, bytesRead);
                                // read file and write it into form...
                                bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                                total += bufferSize;
                                // Progress....
                                publishProgress("progress", "" + (int) ((total * 100) / bytesAvailable),"");
                                if (isCancelled()) {
                                    bCancel = true;
                                    break;
                                }
                            }
                            // send multipart form data necesssary after file data...
                            outStream.writeBytes(lineEnd);

                            fileInputStream.close();
                        }

                        if(bCancel == false){
                            // writeBytes keeps only the low eight bits of each char, so each
                            // character of these fields goes out as one byte. A null field makes
                            // writeBytes throw, and the catch below reports a failure.
                            outStream.writeBytes(twoHyphens + boundary + lineEnd);
                            outStream.writeBytes("Content-Disposition: form-data; name=\"uifUid\"" + lineEnd);
                            outStream.writeBytes( lineEnd);
                            outStream.writeBytes(uifUid);
                            outStream.writeBytes( lineEnd);

                            outStream.writeBytes(twoHyphens + boundary + lineEnd);
                            outStream.writeBytes("Content-Disposition: form-data; name=\"sstCode\"" + lineEnd);
                            outStream.writeBytes( lineEnd);
                            outStream.writeBytes(sstCode);
                            outStream.writeBytes( lineEnd);

                            outStream.writeBytes(twoHyphens + boundary + lineEnd);
                            outStream.writeBytes("Content-Disposition: form-data; name=\"mcrCode\"" + lineEnd);
                            outStream.writeBytes( lineEnd);
                            outStream.writeBytes(mcrCode);
                            outStream.writeBytes( lineEnd);

                            outStream.writeBytes(twoHyphens + boundary + lineEnd);
                            outStream.writeBytes("Content-Disposition: form-data; name=\"mcrRoomType\"" + lineEnd);
                            outStream.writeBytes( lineEnd);
                            outStream.writeBytes(mcrRoomType);
                            outStream.writeBytes( lineEnd);

                            outStream.writeBytes(twoHyphens + boundary + lineEnd);
                            outStream.writeBytes("Content-Disposition: form-data; name=\"mobileCode\"" + lineEnd);
                            outStream.writeBytes( lineEnd);
                            outStream.writeBytes(mobileCode);
                            outStream.writeBytes( lineEnd);

                            // send multipart form data necesssary after file data...
                            outStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                            //Flush pending informations to stream.
                            outStream.flush();

                            CLog.d("TONE", "upload response...................................................................: ");

                            InputStreamReader is = null;
                            is = new InputStreamReader(conn.getInputStream());
                            StringBuffer sb = new StringBuffer();
                            while (true) {
                                int ch = is.read();
                                if(ch == -1) break;
                                sb.append((char) ch);
                            }

                            sRet = sb.toString();
                            CLog.d("TONE", "upload success : " + sRet);
                        }else{
                            // On cancel, nothing is read back and USER_CANCEL goes out from the
                            // worker thread; sRet stays "" for the return at the end.
                            outStream.close();
                            outStream = null;
                            conn.disconnect();
                            sendHandlerMsg(CDefine.MSG_STATUS_USER_CANCEL, "UserCancel");
                        }

                    }catch(Exception ex){
                        CLog.d("TONE", "ERROR : " + ex.toString());
                        if(outStream != null) outStream.close();
                        outStream = null;
                        conn.disconnect();
                        sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
                        return null;
                    }finally{
                        if(outStream != null) outStream.close();
                        outStream = null;
                        if(conn != null)conn.disconnect();
                        conn = null;
                    }
                }
            }catch(Exception ex){
				// Catches failures raised outside the inner try, such as a short netpair, and
				// exceptions thrown from the inner catch or finally. The null return keeps
				// onPostExecute from sending a second status.
				sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
				ex.printStackTrace();
				CLog.e("TONE", "UploadImageTask ERROR : "+ ex.toString());
				return null;
			}
		
			// sRet is the response body here, or "" after a user cancel.
			return sRet;
		}
	   
	    /**
	     * Runs directly on the worker thread, not through onProgressUpdate. Every exception,
	     * including a non-numeric value or a null dialog handler, is swallowed, so a progress
	     * update cannot abort the upload. "max" also sets the given value as progress and replaces
	     * the message; any other kind is ignored.
	     */
	    private void publishProgress(String kind,String progress,String copy)
	    {
            try{
                if (kind.equals("progress")) {
                    mProgressBarHandler.setProgress(Integer.parseInt(progress));
                }else if (kind.equals("max")) {
                    mProgressBarHandler.setProgress(Integer.parseInt(progress));
                    mProgressBarHandler.setMessage(copy);
                }
            }catch(Exception e){}
	    }

		@Override
		protected void onPostExecute(String result) {	
			  // Each encrypted file that still exists is deleted, whatever the result.
			  for(int i=0; i<mImgArray.size(); i++){
				  String encSourceFileUri = mImgArray.get(i).getEncryptionFileName();
				  File f = new File(encSourceFileUri);
				  if(f.exists()){
					  f.delete();
				  }
			  }

			  // Non-empty body means success with that body, "" means failure, and null sends
			  // nothing because doInBackground already reported the failure.
			  if(result != null && result.length() > 0) {
				  sendHandlerMsg(CDefine.MSG_STATUS_RECV_SUSSESS, result);
			  }else if(result != null){
				  sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
			  }

                mProgressBarHandler.hide();
            super.onPostExecute(result);	
		}

		@Override		
		protected void onCancelled() {
            mProgressBarHandler.hide();
			super.onCancelled();
		}
	}

    /**
     * A lazy prefix plus a trailing run with no / or \ captures the last path segment:
     * "/a/b/c.jpg" and "C:\d\c.jpg" both give "c.jpg". A path ending in a separator matches
     * nothing and yields "", and a null path makes matcher throw.
     */
    public String getFileNameFromPath(String path) {
        String filename = "";
        Pattern p = Pattern.compile(".*?([^\\\\/]+)$");
        Matcher m = p.matcher(path);
        if (m.find()) {
            filename = m.group(1);
        }
        return filename;
    }

    /**
     * Joins the pairs as URL-encoded name=value, with & between them and no leading ?, so
     * [("a","1"),("q","x y")] gives "a=1&q=x+y". UTF-8 support is guaranteed in Java, so the catch
     * is not expected to run.
     */
    private String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (BasicNameValuePair pair : params)
        {
            if (first) {
                first = false;
            }
            else {
                result.append("&");
            }

            try{
                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }

        return result.toString();
    }

}
