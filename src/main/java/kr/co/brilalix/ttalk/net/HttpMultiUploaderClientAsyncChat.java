/*
 * Uploads a list of local files, plus text form fields, to a server as one multipart/form-data
 * POST on a background AsyncTask, and reports the outcome to the caller's Handler. A constructor
 * stores the context, handler, NetParams, file paths and, optionally, extra fields (MultiParams)
 * or name-value pairs; execute() then starts UploadImageTask. doInBackground builds the request
 * headers, streams every file part and then the text fields, and returns the response body, which
 * onPostExecute turns into a success or failure message. The body carries the MultiParams list
 * when it is non-empty, and otherwise five fixed fields taken from NetParams.
 */
package kr.co.brilalix.ttalk.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.com.ProgressBarHandler;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared between the outer object and every UploadImageTask it starts; the task reads these
 * fields directly rather than getting copies.
 */
@SuppressLint("NewApi")
public class HttpMultiUploaderClientAsyncChat {

	String mUrl = "";
    /**
     * Copied from NetParams.getMsgWhat() and put into Message.what for every status message, so
     * the receiver can match the status to this request.
     */
    int nWhat = -1;
    NetParams mNetParams;
    /**
     * Local file paths, each sent as a part named "file" in list order; element 0 is also the path
     * reported in failure JSON and the file deleted after a successful IMAGE upload.
     */
    ArrayList<String> mImgArray;
    HttpMultiUploader mHttpUploader;
    Context mContext;
    Handler mHandler;
    /**
     * Created in onPreExecute, so publishProgress, onPostExecute and onCancelled all depend on
     * onPreExecute having run first.
     */
    private ProgressBarHandler mProgressBarHandler;
    private WeakReference<ProgressBar> mProgressBarWeakReference;
    
    /**
     * Rebuilt from the NetParams URL at the start of each upload.
     */
    private URL connectUrl = null;
    /**
     * Each part opens with "--" + boundary + CRLF, and the body closes with "--" + boundary + "--"
     * + CRLF. The same boundary goes into the Content-Type header so the server can split the
     * parts.
     */
    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    private String boundary = "*****";
    /**
     * When non-null, the auth id header is taken from the value at index 4, so the list needs at
     * least five entries; when null, getHeaderParams supplies the headers.
     */
    List<NameValuePair> netpair;
    
    /**
     * A non-empty list selects the generic-field body layout; null or empty selects the fixed
     * NetParams fields.
     */
    ArrayList<MultiParams> mMultiParams;
    
	/**
	 * No extra fields and no pairs, so the body uses the fixed NetParams fields and the auth id
	 * comes from getHeaderParams.
	 */
	public HttpMultiUploaderClientAsyncChat(Context context, Handler handler, NetParams pNetParams, ArrayList<String> imgArray) {
		
		mContext = context;
		mHandler = handler;
		mNetParams = pNetParams;
		mImgArray = imgArray;
		nWhat = pNetParams.getMsgWhat();
		mHttpUploader = new HttpMultiUploader();
	}
	/**
	 * Extra fields without pairs: the body carries mMultiParams, and the headers come from
	 * getHeaderParams.
	 */
	public HttpMultiUploaderClientAsyncChat(Context context, Handler handler, NetParams pNetParams, ArrayList<String> imgArray, ArrayList<MultiParams> pMultiParams) {
		
		mContext = context;
		mHandler = handler;
		mNetParams = pNetParams;
		mImgArray = imgArray;
		mMultiParams = pMultiParams;
		nWhat = pNetParams.getMsgWhat();
		mHttpUploader = new HttpMultiUploader();
	}
	/**
	 * Extra fields and pairs: the body carries mMultiParams, and the auth id header is read from
	 * pPairs.
	 */
	public HttpMultiUploaderClientAsyncChat(Context context, Handler handler, NetParams pNetParams, ArrayList<String> imgArray, ArrayList<MultiParams> pMultiParams, List<NameValuePair> pPairs) {
		mContext = context;
		mHandler = handler;
		mNetParams = pNetParams;
		mImgArray = imgArray;
		mMultiParams = pMultiParams;
		nWhat = pNetParams.getMsgWhat();
		mHttpUploader = new HttpMultiUploader();
		netpair = pPairs;
	}
	
	/**
	 * Pairs only: the body uses the fixed NetParams fields, and the auth id header is read from
	 * pPairs.
	 */
	public HttpMultiUploaderClientAsyncChat(Context context, Handler handler, NetParams pNetParams, ArrayList<String> imgArray, List<NameValuePair> pPairs) {
		mContext = context;
		mHandler = handler;
		mNetParams = pNetParams;
		mImgArray = imgArray;
		nWhat = pNetParams.getMsgWhat();
		mHttpUploader = new HttpMultiUploader();
		netpair = pPairs;
	}

	/**
	 * Each call starts a new task. All tasks share this object's fields, including
	 * mProgressBarHandler and connectUrl.
	 */
	public void execute() {
        new UploadImageTask().execute();
	}
	
	/**
	 * The String result is the server response body. It is "" when the user cancels, and null
	 * after a failure whose status message has already been sent.
	 */
	public class UploadImageTask extends AsyncTask<Void, Void, String> {	
		
		@Override
		protected String doInBackground(Void... params) {
		  try {
	        NetHeaderParams headerParams = null;
	        // Both header paths fill the same device fields; they differ only in the auth id,
	        // which is the device id here and the fifth pair's value otherwise.
	        if(netpair == null){
	        	headerParams = getHeaderParams();
	        }else{
	        	
	        	// An index error here, like any exception thrown outside the inner try, lands in
	        	// the outer catch, which sends RECV_FAIL with the JSON summary.
	        	String token = netpair.get(4).getValue();
	        	headerParams = new NetHeaderParams();
	    		headerParams.setX_APP_VERSION(CDeviceInfo.getDisplayAppVersion(mContext, ""));
	    		headerParams.setX_AUTH_ID(token);
	    		headerParams.setX_DEVICE_MODEL(CDeviceInfo.getDeviceModel());
	    		headerParams.setX_DEVICE_OS_VERSION(CDeviceInfo.getOSVer());
	    		headerParams.setX_DEVICE_OS(CDeviceInfo.getOS());
	    		headerParams.setX_DEVICE_VENDER(CDeviceInfo.getDeviceVender());
	    		headerParams.setX_ANDROID_HASH(CDeviceInfo.getAndroidHash(mContext));
	    		
	        }
	        if(mMultiParams!=null && mMultiParams.size()>0){
	        	//data
	        	String serverUrl = mNetParams.getUrl();
	        	//header
	        	String deviceOs = headerParams.getX_DEVICE_OS();
	        	String deviceOsVer = headerParams.getX_DEVICE_OS_VERSION();
	        	String deviceModel = headerParams.getX_DEVICE_MODEL();
	        	String devicevender = headerParams.getX_DEVICE_VENDER();
	        	String authid = headerParams.getX_AUTH_ID();
	        	String appver = headerParams.getX_APP_VERSION();
	        	String androidhash = headerParams.getX_ANDROID_HASH();
	        	// Neither header builder in this class sets uifTopClassCode, so the header carries
	        	// whatever NetHeaderParams holds for it.
	        	String uifTopClassCode = headerParams.getUifTopClassCode();
	        	DataOutputStream dos = null;
	        	HttpURLConnection conn = null;
	        	 try {
	 	        	connectUrl = new URL(serverUrl);
		        	
		        	// The scheme is chosen by a substring test on the whole URL string; when it
		        	// matches, the connection is cast to HttpsURLConnection.
		        	if(serverUrl.contains("https")){
		            	
		            	// Replaces the process-wide default SSL socket factory, so every later
		            	// HttpsURLConnection in the app is affected, not just this one.
		            	useDefaultTrustManagers();
		            	HttpsURLConnection hsConn = (HttpsURLConnection) connectUrl.openConnection();
		                 
		                // The verifier only delegates to the platform default, so host checking is
		                // the same as if none were set.
		                hsConn.setHostnameVerifier(new HostnameVerifier() {
		                 
		                    @Override
		                    public boolean verify(String hostname, SSLSession session) {
		                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		                    }
		                 
		                });
		                conn = hsConn;
		
		            } else {
		            	 conn = (HttpURLConnection) connectUrl.openConnection();
		            }
		        	// All request options and headers must be set before connect();
		        	// HttpURLConnection throws IllegalStateException if they are changed after
		        	// connecting.
		        	conn.setDoInput(true);
		            conn.setDoOutput(true);
		            conn.setUseCaches(false);
		            conn.setRequestMethod("POST");
		            conn.setRequestProperty("Connection", "Keep-Alive");
		            // The boundary declared here must match the delimiters written into the body
		            // below.
		            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+ boundary);
		            conn.setRequestProperty("X-Device-OS", deviceOs);
		            conn.setRequestProperty("X-Device-OS-Version", deviceOsVer);
		            conn.setRequestProperty("X-Device-Model", deviceModel);
		            conn.setRequestProperty("X-Device-Vender", devicevender);
		            conn.setRequestProperty("X-Auth-ID", authid);
		            conn.setRequestProperty("X-App-Version", appver);
		            conn.setRequestProperty("uifTopClassCode", uifTopClassCode);
		            // X-Android-Hash is left out entirely when null, while the other headers are
		            // passed as they are.
		            if(androidhash != null) {
		                conn.setRequestProperty("X-Android-Hash", androidhash);
		            }
	                if(serverUrl.contains("https")){
	                }else{
	                }
	            	conn.connect();
		            CLog.d("TONE", "upload request...................................................................: " + serverUrl);
		            //multipart type data transmit
		            dos = new DataOutputStream(conn.getOutputStream());
		            
		            int nSize = mImgArray.size();
		            int nCurrent = 0;
		            boolean cancel = false;
					Reader inReader = null;
					StringBuffer buffer = null;
			        String uploadres = "";
		            
		        	// Writes one file part per path. The cancel flag set inside the loop decides,
		        	// after the loop, whether the request is finished or abandoned.
		        	for(int nIdx=0;nIdx<mImgArray.size();nIdx++) {
		            	
		            	nCurrent = nIdx + 1;
		            	// Calls this class's own three-argument publishProgress, not AsyncTask's.
		            	// "max" resets the bar to 100 and shows a counter; the third of five
		            	// files, for example, shows "(3/5)" before the text.
		            	publishProgress("max", "100", "(" + nCurrent + "/" + nSize + ") 업로드중입니다");
		            	
			            File sourceFile = new File(mImgArray.get(nIdx));
		            	// When MimeTypeMap yields an empty extension, the text after the last dot
		            	// is used instead. "/x/a.JPG" gives "JPG", which is lowercased below to
		            	// "jpg" before the MIME lookup. A path with no dot yields the whole path,
		            	// since lastIndexOf returns -1 and -1 + 1 = 0.
		            	String st_imgExtension   = MimeTypeMap.getFileExtensionFromUrl(mImgArray.get(nIdx));
		            	if (st_imgExtension.equals("")){
		                    st_imgExtension = (mImgArray.get(nIdx)).substring((mImgArray.get(nIdx)).lastIndexOf(".")+1);
		                }
		            	String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(st_imgExtension.toLowerCase());
		            	CLog.d("TONE", "upload file mime type ..........................................................." + mimeType);
		            	CLog.d("TONE", "upload file filePath  ..........................................................." + mImgArray.get(nIdx));
		            	// Stays "" if getFileNameFromPath throws, so the part is still sent with
		            	// an empty filename.
		            	String enFileName = "";
		            	try {
		            		enFileName = getFileNameFromPath(mImgArray.get(nIdx));
		            		CLog.d("TONE", "upload file enFileName  ..........................................................." + enFileName);
		            	} catch (Exception e1) {
						}
		            	
		            	// Part header: boundary line, Content-Disposition with field "file" and
		            	// the bare filename, Content-Type, then a blank line before the raw file
		            	// bytes.
		            	dos.write(twoHyphens.concat(boundary).concat(lineEnd).getBytes("UTF-8")); 
		            	dos.write(("Content-Disposition: form-data; name=\"file\"; filename=\""+ enFileName + "\"" + lineEnd).getBytes("UTF-8"));
		            	dos.write(("Content-Type: "+ mimeType + lineEnd).getBytes("UTF-8"));
		            	dos.write(lineEnd.getBytes("UTF-8"));
		            	
	
		            	// A missing or unreadable file throws here; the inner catch then sends
		            	// RECV_FAIL with an empty string.
		            	FileInputStream mFileInputStream = new FileInputStream(sourceFile);
	
	
		            	// available() is taken as the file size. It is the divisor for progress
		            	// percentages and also caps the first read.
		            	int bytesAvailable1 = mFileInputStream.available();
		            	int maxBufferSize = 4096;
		            	// Chunks are at most 4096 bytes. For an empty file bufferSize is 0, the
		            	// read returns 0, and the loop is skipped, so no division by zero occurs.
		            	int bufferSize = Math.min(bytesAvailable1, maxBufferSize);
		            	byte[] buffer1 = new byte[bufferSize];
		            	int bytesRead1 = mFileInputStream.read(buffer1, 0, bufferSize);
		            	long total = 0;
	
		            	// progress is measured against the size available when the file was opened
		            	while (bytesRead1 > 0) {
		            		dos.write(buffer1, 0, bytesRead1);
		            		// Each next read asks for min(remaining, 4096) bytes. Once available()
		            		// reaches 0, read with length 0 returns 0, which ends the loop.
		            		bufferSize = Math.min(mFileInputStream.available(), maxBufferSize);
		            		bytesRead1 = mFileInputStream.read(buffer1, 0, bufferSize);
		            		
		            		// total grows by the size requested for the following read rather than
		            		// by the bytes just written. On a large file, total is 4096 after the
		            		// second read, and the percentage is total * 100 / bytesAvailable1.
		            		total += bufferSize;
		            		publishProgress("progress", "" + (int) (total * 100 / bytesAvailable1), "");
		            		
		            		// Checked after each chunk; the cancel flag makes the code below skip
		            		// the text fields and the response read.
		            		if (isCancelled()) {
		            			cancel = true;
		            			break;
		                    }
		            		
		            	}
		            	
		            	// CRLF ending the file data; the next part's boundary line follows
		            	// directly.
		            	dos.writeBytes(lineEnd);
		            	 mFileInputStream.close();
			        }
			        if(!cancel) {
			            // Each MultiParams entry becomes its own text part, with the key as the
			            // field name and the value encoded as UTF-8 bytes.
			            for(int i=0; i<mMultiParams.size(); i++) {
			            		String key = mMultiParams.get(i).getKey();
			            		String value = mMultiParams.get(i).getValue();
			            		dos.write(twoHyphens.concat(boundary).concat(lineEnd).getBytes("UTF-8")); 
			            		dos.write(("Content-Disposition: form-data; name=\""+key+"\"" + lineEnd).getBytes("UTF-8"));
			            		dos.write(lineEnd.getBytes("UTF-8"));
			            		dos.write(value.getBytes("UTF-8"));
			            		dos.write(lineEnd.getBytes("UTF-8"));
			            		CLog.d("TONE", "key  :  "+key+"     value  :   "+value);
			            }
			            // The closing delimiter with its trailing "--" marks the end of the
			            // multipart body.
			            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
	
			            dos.flush();
		        		
			            CLog.d("TONE", "upload response...................................................................: ");
			            // getInputStream completes the request and waits for the response.
			            // HttpURLConnection throws IOException here for error statuses, which
			            // leads to the inner catch.
			            inReader = new InputStreamReader(conn.getInputStream());
			        	
			            buffer = new StringBuffer();
	
			            // Reads the response one char at a time until end of stream (-1) and
			            // collects the whole body as a string.
			            for (;;) {
			                int ch = inReader.read();
	
			                if (ch == -1)
			                {
			                    break;
			                }
	
			                buffer.append((char)ch);
			            }
	
			        	uploadres = buffer.toString();
			            CLog.d("TONE", "upload success : " + uploadres);
		    			
			            // The finally block still runs before this value is returned, closing the
			            // stream and disconnecting.
			            return uploadres;
			        } else {
			        	// Cancel path: it reports MSG_STATUS_USER_CANCEL with "UserCancel". The ""
			        	// returned goes to onCancelled, not onPostExecute, because AsyncTask skips
			        	// onPostExecute for a cancelled task.
			        	dos.close();
			        	dos = null;
			        	conn.disconnect();
			        	sendHandlerMsg(CDefine.MSG_STATUS_USER_CANCEL, "UserCancel");
			        	return "";
			        }
	        	
	            }catch(Exception e) {

			        // After this catch reports RECV_FAIL and finally runs, control falls through
			        // to return null, so onPostExecute sends no second message.
			        CLog.d("TONE", "ERROR : " + e.toString());
			        if(dos!=null) {
			         dos.close();
			         dos = null;
			        }
			        conn.disconnect();

			        sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");

                } finally {
			        if (dos != null) {
                        dos.close();
                    }
                    conn.disconnect();
                }
	        } else {
	        	//data
	        	String serverUrl = mNetParams.getUrl();
	        	// These five values become the text parts of this layout, in this order.
	        	String uifUid = mNetParams.getUifUid();
	        	String sstCode = mNetParams.getSstCode();
	        	String mcrCode = mNetParams.getMcrCode();
	        	String mcrRoomType = mNetParams.getMcrRoomType();
	        	String mobileCode = mNetParams.getMobileCode();
	        	//header
	        	String deviceOs = headerParams.getX_DEVICE_OS();
	        	String deviceOsVer = headerParams.getX_DEVICE_OS_VERSION();
	        	String deviceModel = headerParams.getX_DEVICE_MODEL();
	        	String devicevender = headerParams.getX_DEVICE_VENDER();
	        	String authid = headerParams.getX_AUTH_ID();
	        	String appver = headerParams.getX_APP_VERSION();
	        	String androidhash = headerParams.getX_ANDROID_HASH();
	        	String uifTopClassCode = headerParams.getUifTopClassCode();

	        	DataOutputStream dos = null;
	        	HttpURLConnection conn = null;
	        	 try {
	 	        	connectUrl = new URL(serverUrl);
		        	
		        	// Connection setup, headers and file parts below repeat the MultiParams
		        	// branch; only the text fields and the cancel report differ.
		        	if(serverUrl.contains("https")){
		            	
		            	useDefaultTrustManagers();
		            	
		            	HttpsURLConnection hsConn = (HttpsURLConnection) connectUrl.openConnection();
		                 
		                hsConn.setHostnameVerifier(new HostnameVerifier() {
		                 
		                    @Override
		                    public boolean verify(String hostname, SSLSession session) {
		                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		                    }
		                 
		                });
		                conn = hsConn;
		
		            } else {
		            	 conn = (HttpURLConnection) connectUrl.openConnection();
		            }
		        	conn.setDoInput(true);
		            conn.setDoOutput(true);
		            conn.setUseCaches(false);
		            conn.setRequestMethod("POST");
		            conn.setRequestProperty("Connection", "Keep-Alive");
		            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+ boundary);
		            conn.setRequestProperty("X-Device-OS", deviceOs);
		            conn.setRequestProperty("X-Device-OS-Version", deviceOsVer);
		            conn.setRequestProperty("X-Device-Model", deviceModel);
		            conn.setRequestProperty("X-Device-Vender", devicevender);
		            conn.setRequestProperty("X-Auth-ID", authid);
		            conn.setRequestProperty("X-App-Version", appver);
		            conn.setRequestProperty("uifTopClassCode", uifTopClassCode);
		            if(androidhash != null) {
		                conn.setRequestProperty("X-Android-Hash", androidhash);
		            }
	                if(serverUrl.contains("https")){
	                }else{
	                }
	            	conn.connect();
		            CLog.d("TONE", "upload request...................................................................: " + serverUrl);
		            //multipart type data transmit
		            dos = new DataOutputStream(conn.getOutputStream());
		
		            int nSize = mImgArray.size();
		            int nCurrent = 0;
		            boolean cancel = false;
					Reader inReader = null;
					StringBuffer buffer = null;
			        String uploadres = "";
		            
		        	for(int nIdx=0;nIdx<mImgArray.size();nIdx++) {
		            	
		            	nCurrent = nIdx + 1;
		            	publishProgress("max", "100", "(" + nCurrent + "/" + nSize + ") 업로드중입니다");
		            	
			            File sourceFile = new File(mImgArray.get(nIdx));
		            	String st_imgExtension   = MimeTypeMap.getFileExtensionFromUrl(mImgArray.get(nIdx));
		            	if (st_imgExtension.equals("")){
		                    st_imgExtension = (mImgArray.get(nIdx)).substring((mImgArray.get(nIdx)).lastIndexOf(".")+1);
		                }
		            	String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(st_imgExtension.toLowerCase());
		            	CLog.d("TONE", "upload file mime type ..........................................................." + mimeType);
		            	CLog.d("TONE", "upload file filePath  ..........................................................." + mImgArray.get(nIdx));
		            	String enFileName = "";
		            	try {
		            		enFileName = getFileNameFromPath(mImgArray.get(nIdx));
		            		CLog.d("TONE", "upload file enFileName  ..........................................................." + enFileName);
		            	} catch (Exception e1) {
						}
		            	
		            	dos.write(twoHyphens.concat(boundary).concat(lineEnd).getBytes("UTF-8")); 
		            	dos.write(("Content-Disposition: form-data; name=\"file\"; filename=\""+ enFileName + "\"" + lineEnd).getBytes("UTF-8"));
		            	dos.write(("Content-Type: "+ mimeType + lineEnd).getBytes("UTF-8"));
		            	dos.write(lineEnd.getBytes("UTF-8"));
		            	
	
		            	FileInputStream mFileInputStream = new FileInputStream(sourceFile);
	
	
		            	int bytesAvailable1 = mFileInputStream.available();
		            	int maxBufferSize = 4096;
		            	int bufferSize = Math.min(bytesAvailable1, maxBufferSize);
		            	byte[] buffer1 = new byte[bufferSize];
		            	int bytesRead1 = mFileInputStream.read(buffer1, 0, bufferSize);
		            	long total = 0;
	
		            	// progress is measured against the size available when the file was opened
		            	while (bytesRead1 > 0) {
		            		dos.write(buffer1, 0, bytesRead1);
		            		bufferSize = Math.min(mFileInputStream.available(), maxBufferSize);
		            		bytesRead1 = mFileInputStream.read(buffer1, 0, bufferSize);
		            		
		            		total += bufferSize;
		            		publishProgress("progress", "" + (int) (total * 100 / bytesAvailable1), "");
		            		
		            		if (isCancelled()) {
		            			cancel = true;
		            			break;
		                    }
		            		
		            	}
		            	
		            	dos.writeBytes(lineEnd);
		            	 mFileInputStream.close();
			        }
			        if(!cancel) {
		            	// writeBytes keeps only the low eight bits of each char. These fixed
		            	// fields therefore go out intact only as single-byte text, unlike the
		            	// UTF-8 encoding used in the MultiParams branch.
		            	dos.writeBytes(twoHyphens + boundary + lineEnd); 
		            	dos.writeBytes("Content-Disposition: form-data; name=\"uifUid\"" + lineEnd);
		            	dos.writeBytes(lineEnd);
		            	dos.writeBytes(uifUid);
		            	dos.writeBytes(lineEnd);
		            	
		            	dos.writeBytes(twoHyphens + boundary + lineEnd);
		            	dos.writeBytes("Content-Disposition: form-data; name=\"sstCode\"" + lineEnd);
	                    dos.writeBytes(lineEnd);
		            	dos.writeBytes(sstCode);
		            	dos.writeBytes(lineEnd);
		            	
		            	dos.writeBytes(twoHyphens + boundary + lineEnd);
		            	dos.writeBytes("Content-Disposition: form-data; name=\"mcrCode\"" + lineEnd);
		            	dos.writeBytes(lineEnd);
		            	dos.writeBytes(mcrCode);
		            	dos.writeBytes(lineEnd);
		            	
		            	dos.writeBytes(twoHyphens + boundary + lineEnd);
		            	dos.writeBytes("Content-Disposition: form-data; name=\"mcrRoomType\"" + lineEnd);
		            	dos.writeBytes(lineEnd);
		            	dos.writeBytes(mcrRoomType);
		            	dos.writeBytes(lineEnd);
		            	
		            	dos.writeBytes(twoHyphens + boundary + lineEnd);
		            	dos.writeBytes("Content-Disposition: form-data; name=\"mobileCode\"" + lineEnd);
		            	dos.writeBytes(lineEnd);
		            	dos.writeBytes(mobileCode);
		            	dos.writeBytes(lineEnd);
		            	
		            	// The closing delimiter ends the body after the last fixed field.
		            	dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
	
			            dos.flush();
		        		
			            CLog.d("TONE", "upload response...................................................................: ");
			            inReader = new InputStreamReader(conn.getInputStream());
			        	
			            buffer = new StringBuffer();
	
			            for (;;) {
			                int ch = inReader.read();
	
			                if (ch == -1)
			                {
			                    break;
			                }
	
			                buffer.append((char)ch);
			            }
	
			        	uploadres = buffer.toString();
			            CLog.d("TONE", "upload success : " + uploadres);
		    			
			            return uploadres;
			        } else {
			        	dos.close();
			        	dos = null;
			        	conn.disconnect();
			        	// Unlike the other branch, cancelling here reports RECV_FAIL with a JSON
			        	// summary such as
			        	// {"mobileCode":"m1","filePath":"/x/a.jpg","fileType":"IMAGE"}, so the
			        	// receiver can identify the first file of the upload.
			        	try {
				        	JSONObject json = new JSONObject();
				        	json.put("mobileCode", mNetParams.getMobileCode());
				        	json.put("filePath", mImgArray.get(0));
				        	json.put("fileType", mNetParams.getFileType());
				        	String dataDump = json.toString();
				        	sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, dataDump);
			        	} catch (JSONException js) {
			        		sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
			        	}
			        	return "";
			        }
	        	
	            }catch(Exception e) {

			        // Reports RECV_FAIL with an empty string, then finally runs and the method
			        // returns null.
			        CLog.d("TONE", "ERROR : " + e.toString());
			        if(dos!=null) {
			         dos.close();
			         dos = null;
			        }
			        
			        conn.disconnect();
			        
			        sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
                } finally {
			        if (dos != null) {
                        dos.close();
                    }
			        // conn is still null if URL parsing or openConnection failed, so the
			        // disconnect is guarded.
			        if(conn != null)
                        conn.disconnect();
	            }
	        }
		  } catch (Exception e) {
	        // The failure JSON carries the mobile code, the first file path and the file type. If
	        // building it throws JSONException, an empty payload is sent instead.
	        try {
		        JSONObject json = new JSONObject();
		        json.put("mobileCode", mNetParams.getMobileCode());
		        json.put("filePath", mImgArray.get(0));
		        json.put("fileType", mNetParams.getFileType());
		        String dataDump = json.toString();
		        sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, dataDump);
	        } catch (JSONException js) {
	    		sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
	        }

	        e.printStackTrace();
	        CLog.e("TONE", "UploadImageTask ERROR : " + e.toString());
		  }
			// Reached after an inner or outer failure; null tells onPostExecute that the failure
			// was already reported.
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			mProgressBarHandler = new ProgressBarHandler(mContext);
			mProgressBarHandler.setMessage("업로드중입니다");
			mProgressBarHandler.show();
			super.onPreExecute();
		}

	
	    /**
	     * Called directly from the worker thread rather than through onProgressUpdate. Any
	     * exception, such as a non-numeric ratio, is swallowed, so progress updates never abort
	     * the upload.
	     */
	    private void publishProgress(String type, String ratio, String msg) {
	    	
	    	try {
		    	// Only "progress" and "max" are handled; any other type leaves the display
		    	// unchanged.
		    	if(type.equals("progress")) {
		    		mProgressBarHandler.setProgress(Integer.parseInt(ratio));
		    	} else if(type.equals("max")) {
		    		mProgressBarHandler.setProgress(Integer.parseInt(ratio));
		    		mProgressBarHandler.setMessage(msg);
		    	}
	    	} catch (Exception ignored) {
            }
	    }
	    
	    
		@Override
		protected void onPostExecute(String result) {
			if(result!=null && result.length() > 0) {
	    		sendHandlerMsg(CDefine.MSG_STATUS_RECV_SUSSESS, result);
	    		
  				try {
		   	        // Only for IMAGE uploads, the first local file is deleted after success and
		   	        // its path rescanned. Any exception here, including a null file type, is
		   	        // ignored.
		   	        if(mNetParams.getFileType().equals("IMAGE")) {
		   				File sourceFile = new File(mImgArray.get(0));

						   if(sourceFile.exists()) {
							   sourceFile.delete();
							   callBroadCast(sourceFile.getPath());
						   }
		               	
			        }
		
  				}catch(Exception e){}
	    	} else if(result!=null) {
    			try {
	    	        JSONObject json = new JSONObject();
	    	        json.put("mobileCode", mNetParams.getMobileCode());
			        json.put("filePath", mImgArray.get(0));
			        json.put("fileType", mNetParams.getFileType());
			        String dataDump = json.toString();
	    			sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, dataDump);
	    	    } catch (JSONException js) {
	    			sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
	    	    }
	    	}
	    	
	        // Hides the progress display on every outcome delivered to onPostExecute.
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
	 * Asks the media scanner to rescan the path, which lets the media store notice that a deleted
	 * file is gone. The callback only logs the path and URI. Failures are ignored.
	 */
	public void callBroadCast(String s_path) {

		try {
			MediaScannerConnection.scanFile(mContext, new String[]{s_path}, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@SuppressLint("LongLogTag")
						public void onScanCompleted(String path, Uri uri) {
							Log.e("ExternalStorage", "Scanned " + path + ":");
							Log.e("ExternalStorage", "-> uri=" + uri);
						}
					});
		} catch (Exception ignored) {
            // ignored
        }
	}
	
	
	/**
	 * what carries nWhat, arg1 the CDefine status and obj the payload string. Nothing is sent when
	 * no handler was given. It is called from both the worker and UI threads; the Handler delivers
	 * on its own thread.
	 */
	public void sendHandlerMsg(int isSuccess, String IsSuccessJson){
		if(mHandler!=null){
	        Message message = new Message();  
	        message.what = nWhat;  
	        message.arg1 = isSuccess;  
	        message.obj = IsSuccessJson;  
	        mHandler.sendMessage(message);
		}
	}
	/**
	 * Default headers, with the device id as the auth id. Used when no name-value pairs were
	 * passed.
	 */
	public NetHeaderParams getHeaderParams() {
		//http 옵션 설정
		NetHeaderParams headerParams = new NetHeaderParams();
		headerParams.setX_APP_VERSION(CDeviceInfo.getDisplayAppVersion(mContext, ""));
		headerParams.setX_AUTH_ID(CDeviceInfo.getDeviceID(mContext));
		headerParams.setX_DEVICE_MODEL(CDeviceInfo.getDeviceModel());
		headerParams.setX_DEVICE_OS_VERSION(CDeviceInfo.getOSVer());
		headerParams.setX_DEVICE_OS(CDeviceInfo.getOS());
		headerParams.setX_DEVICE_VENDER(CDeviceInfo.getDeviceVender());
		headerParams.setX_ANDROID_HASH(CDeviceInfo.getAndroidHash(mContext));
		return headerParams;
	}
	
	/**
	 * Takes the trailing run of characters that are neither slash nor backslash:
	 * "/sdcard/DCIM/a.jpg" gives "a.jpg". A path ending in a separator does not match and yields
	 * "".
	 */
	public String getFileNameFromPath(String pPath) {
		
		String enFileName = "";
		Pattern p = Pattern.compile(".*?([^\\\\/]+)$");
		Matcher m = p.matcher(pPath);
		while (m.find())
		{
		  enFileName = m.group(1);
		}
    	
		return enFileName;
	}
	
    /**
     * A TLS context built with null key and trust managers uses the platform defaults. It is
     * installed as the default factory for all later HttpsURLConnections, and failure is only
     * printed.
     */
    private static void useDefaultTrustManagers() {
        // Install the platform default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a form-encoded query string with names and values encoded as UTF-8. The pairs (a,"1")
     * and (b,"x y") give "a=1&b=x+y", since URLEncoder turns a space into "+".
     */
    private String getURLQuery( List<BasicNameValuePair> cPairs) {

        StringBuilder query = new StringBuilder();
        boolean bFirst = true;

        for( BasicNameValuePair pair : cPairs ) {

        	if( bFirst ) {

        		// The flag is false after the first pair, so "&" comes before every later pair and
        		// never at the start.
        		bFirst = !bFirst;

        	} else {

        		query.append("&");

        	}

        	try {

            	query.append( URLEncoder.encode(pair.getName(), "UTF-8") );
                query.append("=");
                query.append( URLEncoder.encode(pair.getValue(), "UTF-8"));

			} catch (UnsupportedEncodingException e) {

				// UTF-8 is a charset every Java platform must support, so this catch only
				// satisfies the checked exception.
				e.printStackTrace();

			}

        }

        return query.toString();

    }
}
