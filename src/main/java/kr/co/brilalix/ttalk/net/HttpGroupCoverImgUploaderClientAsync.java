/*
 * Uploads one Bitmap plus text fields as a multipart/form-data POST on a background AsyncTask and
 * reports the outcome to a Handler. execute() starts UploadImageTask, whose doInBackground builds
 * the request headers and then calls HttpMultiUploadEx to send the body and read the reply as
 * text. The headers come either from device info alone or, when a name-value list was passed in,
 * with the auth id taken from that list. onPostExecute turns the reply into a success or failure
 * message through sendHandlerMsg, tagged with the message id captured from NetParams at
 * construction.
 */
package kr.co.brilalix.ttalk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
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
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpGroupCoverImgUploaderClientAsync {
    Context mContext;
    Handler mHandler;
    NetParams mNetParams;
    Bitmap mImg;

	/**
	 * Optional request pairs. They stay null with the five-argument constructor, and that null is
	 * what selects the getHeaderParams path in doInBackground.
	 */
	List<NameValuePair> netpair;
	
    String mUrl = "";
    ArrayList<MultiParams> multiParams;

    /**
     * Used as Message.what for every result message, copied from NetParams in both constructors so
     * the receiver can tell which request replied.
     */
    int nWhat = -1;

    /**
     * Reassigned on each HttpMultiUploadEx call, while the connection object itself stays local to
     * that call.
     */
    private URL connectUrl = null;
    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    /**
     * Multipart separator: each part opens with two hyphens plus this value, and the body ends
     * with it followed by two more hyphens. The Content-Type header announces the same value so
     * the server can split the parts.
     */
    private String boundary = "*****";

    /**
     * Leaves netpair null, so the upload uses the header values from getHeaderParams. netParams
     * must be non-null because its message id is read here.
     */
    public HttpGroupCoverImgUploaderClientAsync(Context context,
                                   Handler h,
                                   NetParams netParams,
                                   Bitmap imgFile, 
                                   ArrayList<MultiParams> mParam) {
        mContext = context;
        mHandler = h;
        mNetParams = netParams;
        mImg = imgFile;
        multiParams = mParam;
        nWhat = netParams.getMsgWhat();
    }
    
    /**
     * Keeps the request pairs as well. When netParam is non-null the task reads the auth id from
     * it, so it needs at least five entries, otherwise the lookup throws and a failure message is
     * sent.
     */
    public HttpGroupCoverImgUploaderClientAsync(Context context,
            Handler h,
            NetParams netParams,
            Bitmap imgFile, 
            ArrayList<MultiParams> mParam, List<NameValuePair> netParam) {
		mContext = context;
		mHandler = h;
		mNetParams = netParams;
		mImg = imgFile;
		multiParams = mParam;
		nWhat = netParams.getMsgWhat();
		netpair = netParam;
	}

    /**
     * Each call starts a new task; the result arrives later on the Handler, not as a return value.
     */
    public void execute() {
        new UploadImageTask().execute();
    }

    public class UploadImageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String result = null;
                if(netpair == null){
                	NetHeaderParams mNetHeaderParams = getHeaderParams();
                	result = HttpMultiUploadEx(mNetParams, mNetHeaderParams, mImg, multiParams);
                }else{
                	// the auth id is taken from the fifth request pair
                	String x_AUTH_ID = netpair.get(4).getValue();
                    // Same fields as getHeaderParams; only the auth id source differs, the device
                    // id there versus a request pair value here.
                    NetHeaderParams params1 = new NetHeaderParams();
                    params1.setX_APP_VERSION(CDeviceInfo.getDisplayAppVersion(mContext, ""));
                    params1.setX_AUTH_ID(x_AUTH_ID);
                    params1.setX_DEVICE_MODEL(CDeviceInfo.getDeviceModel());
                    params1.setX_DEVICE_OS_VERSION(CDeviceInfo.getOSVer());
                    params1.setX_DEVICE_OS(CDeviceInfo.getOS());
                    params1.setX_DEVICE_VENDER(CDeviceInfo.getDeviceVender());
                    params1.setX_ANDROID_HASH(CDeviceInfo.getAndroidHash(mContext));
                    result = HttpMultiUploadEx(mNetParams, params1, mImg, multiParams);
                }
                return result;
            } catch (Exception e) {
                sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
                e.printStackTrace();
                Log.e("TONE", "UploadImageTask ERROR : " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && result.length() > 0) {
                sendHandlerMsg(CDefine.MSG_STATUS_RECV_SUSSESS, result);
            } else if (result != null) {
                sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Does nothing when no Handler was supplied. arg1 holds the status code and obj the reply
     * text, or an empty string on failure.
     */
    public void sendHandlerMsg(int _nCode, String msg) {
        if (mHandler != null) {
            Message mMsg = new Message();
            mMsg.what = nWhat;
            mMsg.arg1 = _nCode;
            mMsg.obj = msg;
            mHandler.sendMessage(mMsg);
        }
    }

    /**
     * Header values for the default path, with the device id used as the auth id.
     */
    public NetHeaderParams getHeaderParams() {
        NetHeaderParams params = new NetHeaderParams();

        params.setX_APP_VERSION(CDeviceInfo.getDisplayAppVersion(mContext, ""));
        params.setX_AUTH_ID(CDeviceInfo.getDeviceID(mContext));
        params.setX_DEVICE_MODEL(CDeviceInfo.getDeviceModel());
        params.setX_DEVICE_OS_VERSION(CDeviceInfo.getOSVer());
        params.setX_DEVICE_OS(CDeviceInfo.getOS());
        params.setX_DEVICE_VENDER(CDeviceInfo.getDeviceVender());
        params.setX_ANDROID_HASH(CDeviceInfo.getAndroidHash(mContext));

        return params;
    }

    /**
     * Sends one request: headers, then an optional image part, then one text part per MultiParams
     * entry in list order, then the closing boundary, and returns the full reply body. Any
     * exception, including the IOException HttpURLConnection throws from getInputStream for an
     * error status, is logged and becomes an empty string instead of propagating.
     */
    public String HttpMultiUploadEx(NetParams netParams, NetHeaderParams headerParams, Bitmap imgFile, ArrayList<MultiParams> mParam) {
        String urlInfo = netParams.getUrl();

        String x_DEVICE_OS = headerParams.getX_DEVICE_OS();
        String x_DEVICE_OS_VERSION = headerParams.getX_DEVICE_OS_VERSION();
        String x_DEVICE_MODEL = headerParams.getX_DEVICE_MODEL();
        String x_DEVICE_VENDER = headerParams.getX_DEVICE_VENDER();
        String x_AUTH_ID = headerParams.getX_AUTH_ID();
        String x_APP_VERSION = headerParams.getX_APP_VERSION();
        String x_ANDROID_HASH = headerParams.getX_ANDROID_HASH();
        String uifTopClassCode = headerParams.getUifTopClassCode();

        try {
            connectUrl = new URL(urlInfo);

            HttpURLConnection conn = null;

            // The HTTPS cast is chosen by a substring test on the URL text; both branches give an
            // HttpURLConnection for the steps below.
            if (urlInfo.contains("https")) {
                conn = (HttpsURLConnection) connectUrl.openConnection();
            } else {
                conn = (HttpURLConnection) connectUrl.openConnection();
            }

            // Allow Inputs & Outputs
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Enable POST method
            conn.setRequestMethod("POST");
            // Every request property has to be set before connect(), since HttpURLConnection
            // refuses header changes once connected.
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setRequestProperty("X-Device-OS", x_DEVICE_OS);
            conn.setRequestProperty("X-Device-OS-Version", x_DEVICE_OS_VERSION);
            conn.setRequestProperty("X-Device-Model", x_DEVICE_MODEL);
            conn.setRequestProperty("X-Device-Vender", x_DEVICE_VENDER);
            conn.setRequestProperty("X-Auth-ID", x_AUTH_ID);
            conn.setRequestProperty("X-App-Version", x_APP_VERSION);
            conn.setRequestProperty("uifTopClassCode",uifTopClassCode);
            // X-Android-Hash is the only header left out when its value is null.
            if (x_ANDROID_HASH != null) {
                conn.setRequestProperty("X-Android-Hash", x_ANDROID_HASH);
            }

            conn.connect();

            CLog.d("TONE", "upload request...................................................................: " + urlInfo);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            // The image part is skipped when there is no bitmap or it holds no pixel bytes,
            // leaving only the text fields in the body.
            if (imgFile != null && imgFile.getByteCount() > 0) {
                String FileName = "icon.png";
                String extendedName = MimeTypeMap.getFileExtensionFromUrl(FileName);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extendedName.toLowerCase());
                CLog.d("TONE", "upload file mime type ..........................................................." + mimeType);
                CLog.d("TONE", "upload file filePath  ..........................................................." + FileName);

                String enFileName = "";
                try {
                    // An encoding failure leaves the filename empty instead of aborting the
                    // upload.
                    enFileName = URLEncoder.encode(getFileNameFromPath(FileName), "utf-8");
                    CLog.d("TONE", "upload file enFileName  ..........................................................." + enFileName);
                } catch (Exception e) {
                }

                // Part header: boundary line, disposition naming the field file, content type,
                // then a blank line that separates the headers from the image bytes.
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + enFileName + "\"" + lineEnd);
                dos.writeBytes("Content-Type: " + mimeType + lineEnd);
                dos.writeBytes(lineEnd);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is re-encoded in memory at quality 100 and the whole byte array is
                // written in one call, so memory use grows with the encoded size.
                imgFile.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                byte[] fileArray = baos.toByteArray();

                dos.write(fileArray);
                dos.writeBytes(lineEnd);

                CLog.d("TONE", "upload imge........................upload size :  " + fileArray.length);
            }

            for (int i = 0; i < mParam.size(); i++) {
                String key = mParam.get(i).getKey();
                String value = mParam.get(i).getValue();

                // Text parts go out as UTF-8 bytes, so non-ASCII keys and values keep their
                // characters, whereas writeBytes writes one low-order byte per char.
                dos.write((twoHyphens + boundary + lineEnd).getBytes("UTF-8"));
                dos.write(("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd).getBytes("UTF-8"));
                dos.write((lineEnd).getBytes("UTF-8"));
                dos.write(value.getBytes("UTF-8"));
                dos.write(lineEnd.getBytes("UTF-8"));

                CLog.d("TONE", "key  :  " + key + "     value  :   " + value);
            }

            // Boundary plus two trailing hyphens marks the end of the multipart body.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            dos.flush();
            // Closing the output stream completes the request body before the reply is read.
            dos.close();

            CLog.d("TONE", "upload response...................................................................: ");

            // Reads the reply one char at a time with the platform default charset until end of
            // stream, building the whole body in memory.
            InputStreamReader receive = new InputStreamReader(conn.getInputStream());
            Reader reader = null;
            reader = receive;

            StringBuffer buffer = new StringBuffer();
            int val = 0;

            while (true) {
                val = reader.read();
                if (val == -1) {
                    break;
                }
                buffer.append((char) val);
            }

            String resp = buffer.toString();
            CLog.d("TONE", "upload success : " + resp);

            return resp;
        } catch (Exception e) {
            CLog.d("TONE", "ERROR : " + e.toString());
            return "";
        }
    }

    /**
     * Returns the text after the last slash or backslash. Example: a/b\c.png yields c.png. A path
     * ending in a separator, or an empty path, finds no match and yields an empty string.
     */
    public String getFileNameFromPath(String path) {
        Pattern re = Pattern.compile(".*?([^\\\\/]+)$");
        Matcher m = re.matcher(path);
        String FileName = "";

        if (m.find()) {
            FileName = m.group(1);
        }

        return FileName;
    }

    /**
     * Joins pairs as name=value separated by &, URL-encoding both sides in UTF-8. Example: the
     * pairs (a, 1) and (b, x y) give a=1&b=x+y.
     */
    private String getURLQuery(List<BasicNameValuePair> mParamList) {
        StringBuilder query = new StringBuilder();
        boolean first = true;

        for (BasicNameValuePair nvp : mParamList) {
            if (first) {
                first = false;
            } else {
                query.append("&");
            }
            try {
                query.append(URLEncoder.encode(nvp.getName(), "UTF-8")).append("=").append(URLEncoder.encode(nvp.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return query.toString();
    }
}
