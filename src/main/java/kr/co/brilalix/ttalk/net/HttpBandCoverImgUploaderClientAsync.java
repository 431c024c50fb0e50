/*
 * Uploads one optional bitmap plus text fields to a server as a multipart/form-data POST on an
 * AsyncTask and reports the outcome to a Handler. execute() starts UploadImageTask. Its background
 * step builds the device headers, either from CDeviceInfo or with the auth ID taken from netpair,
 * and then calls HttpMultiUploadEx to write the body and read the reply. The reply string comes
 * back on the main thread, where onPostExecute turns it into a success or failure Message. That
 * Message's what is the NetParams message id and its arg1 is the status. The handler, params and
 * bitmap are fixed at construction and shared by all of these steps.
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

/**
 * @desc 서버에 업로드
 */
public class HttpBandCoverImgUploaderClientAsync {
    String mUrl = "";
    Context mContext = null;
    Handler mHandler = null;
    NetParams mNetParams = null;
    /**
     * Bitmap sent as the coverFile part; a null or empty bitmap means only the text fields are
     * posted.
     */
    Bitmap mImg = null;
    /**
     * When non-null, header building takes X-Auth-ID from the value at index 4 of this list
     * instead of from the device ID.
     */
    List<NameValuePair> netpair;
    /**
     * Text form fields written after the image, one part per entry; the body loop reads its size,
     * so it must be non-null.
     */
    ArrayList<MultiParams> multiParams;


    /**
     * Builds an uploader whose headers come entirely from CDeviceInfo; netParams must be non-null
     * because its message id is read here.
     */
    public HttpBandCoverImgUploaderClientAsync(Context context, Handler handler,
                                               NetParams netParams, Bitmap bitmap, ArrayList<MultiParams> multiParams){
        mContext = context;
        mHandler = handler;
        mNetParams = netParams;
        mImg = bitmap;
        this.multiParams = multiParams;
        nWhat = mNetParams.getMsgWhat();
    }

    /**
     * Same as the constructor above, but keeps netpair, so the task takes the X-Auth-ID from it.
     */
    public HttpBandCoverImgUploaderClientAsync(Context context, Handler handler,
                                               NetParams netParams, Bitmap bitmap, ArrayList<MultiParams> multiParams,List<NameValuePair> netpair){
        mContext = context;
        mHandler = handler;
        mNetParams = netParams;
        mImg = bitmap;
        this.multiParams = multiParams;
        nWhat = mNetParams.getMsgWhat();
        this.netpair = netpair;
    }

    /**
     * The -1 default is set by the field initializer before either constructor body runs, so the
     * constructor's assignment from NetParams always wins.
     */
    int nWhat = -1;
    //AsyncTask 실행
    public void execute(){
        // A new task is created on each call, since an AsyncTask instance can run only once.
        UploadImageTask task = new UploadImageTask();
        task.execute();
    }

    public class UploadImageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... uri) {
            String response = null;
            try {
                if (netpair == null) {
                    NetHeaderParams headerParams = getHeaderParams();
                    response = HttpMultiUploadEx(mNetParams, headerParams, mImg, multiParams);
                }else{
                    // Needs at least five entries; with fewer, this throws and the catch below
                    // turns it into a failure message. Only the auth ID differs from
                    // getHeaderParams, and the other headers are read the same way.
                    String deviceid = netpair.get(4).getValue(); // 4번째 항목을 X-Auth-ID로 사용
                    NetHeaderParams header = new NetHeaderParams();
                    header.setX_APP_VERSION(CDeviceInfo.getDisplayAppVersion(mContext, ""));
                    header.setX_AUTH_ID(deviceid);
                    header.setX_DEVICE_MODEL(CDeviceInfo.getDeviceModel());
                    header.setX_DEVICE_OS_VERSION(CDeviceInfo.getOSVer());
                    header.setX_DEVICE_OS(CDeviceInfo.getOS());
                    header.setX_DEVICE_VENDER(CDeviceInfo.getDeviceVender());
                    header.setX_ANDROID_HASH(CDeviceInfo.getAndroidHash(mContext));
                    response = HttpMultiUploadEx(mNetParams, header, mImg, multiParams);
                }
            } catch (Exception e) {
                // The failure is sent here from the background thread and null is returned, so
                // onPostExecute sends nothing more and the handler gets a single failure message.
                sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
                e.printStackTrace();
                Log.e("TONE", "UploadImageTask ERROR : " + e.toString());
                response = null;
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // A non-empty reply is success. HttpMultiUploadEx returns an empty string on any
            // error, which becomes a failure. Null means the failure was already sent from
            // doInBackground.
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

    /*
     * 핸들러 메세지 전송
     */
    public void sendHandlerMsg(int nIndex, String data){
        // Messages are dropped when no handler was given; what carries the request id from
        // NetParams, arg1 the CDefine status, and obj the reply text or an empty string.
        if(mHandler != null){
            Message msg = new Message();
            msg.what = nWhat;
            msg.arg1 = nIndex;
            msg.obj = data;

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Collects the X-* header values from CDeviceInfo and uses the device ID as X-Auth-ID; this
     * path is used when no netpair was supplied.
     */
    public NetHeaderParams getHeaderParams(){
        NetHeaderParams netHeaderParams = new NetHeaderParams();
        netHeaderParams.setX_APP_VERSION(CDeviceInfo.getDisplayAppVersion(mContext, ""));
        netHeaderParams.setX_AUTH_ID(CDeviceInfo.getDeviceID(mContext));
        netHeaderParams.setX_DEVICE_MODEL(CDeviceInfo.getDeviceModel());
        netHeaderParams.setX_DEVICE_OS_VERSION(CDeviceInfo.getOSVer());
        netHeaderParams.setX_DEVICE_OS(CDeviceInfo.getOS());
        netHeaderParams.setX_DEVICE_VENDER(CDeviceInfo.getDeviceVender());
        netHeaderParams.setX_ANDROID_HASH(CDeviceInfo.getAndroidHash(mContext));
        return netHeaderParams;
    }


    /**
     * CRLF line ends and a fixed boundary frame each part as --boundary, headers, a blank line,
     * then the content; the last marker adds a trailing --.
     */
    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    private String boundary =  "*****";

    private URL connectUrl = null;
    /**
     * Posts the multipart body and returns the server's reply text. Any exception in connecting,
     * writing or reading is logged and swallowed here, and an empty string is returned instead.
     */
    public String HttpMultiUploadEx(NetParams netParams,NetHeaderParams netHeaderParams,Bitmap image,ArrayList<MultiParams> multiParams){
        String urlString = netParams.getUrl();
        netParams.getUifUid();
        netParams.getSstCode();
        String X_DEVICE_OS	= netHeaderParams.getX_DEVICE_OS();
        String X_DEVICE_OS_VERSION	= netHeaderParams.getX_DEVICE_OS_VERSION();
        String X_DEVICE_MODEL	= netHeaderParams.getX_DEVICE_MODEL();
        String X_DEVICE_VENDER	= netHeaderParams.getX_DEVICE_VENDER();
        String X_AUTH_ID	= netHeaderParams.getX_AUTH_ID();
        String X_APP_VERSION	= netHeaderParams.getX_APP_VERSION();
        String X_ANDROID_HASH = netHeaderParams.getX_ANDROID_HASH();
        String uifTopClassCode = netHeaderParams.getUifTopClassCode();

        try {
            // open a URL connection to the Servlet
            connectUrl = new URL(urlString);
            HttpURLConnection conn = null;
            // Any URL containing https gets the HTTPS connection type; both kinds are then used
            // through the HttpURLConnection interface.
            if (urlString.contains("https")) {
                conn = (HttpsURLConnection)connectUrl.openConnection();
            } else {
                conn = (HttpURLConnection)connectUrl.openConnection();
            }

            conn.setDoInput(true); // Allow Inputs
            conn.setDoOutput(true); // Allow Outputs
            conn.setUseCaches(false); // Don't use a Cached Copy
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);

            conn.setRequestProperty("X-Device-OS", X_DEVICE_OS);
            conn.setRequestProperty("X-Device-OS-Version", X_DEVICE_OS_VERSION);
            conn.setRequestProperty("X-Device-Model", X_DEVICE_MODEL);
            conn.setRequestProperty("X-Device-Vender", X_DEVICE_VENDER);
            conn.setRequestProperty("X-Auth-ID", X_AUTH_ID);
            conn.setRequestProperty("X-App-Version", X_APP_VERSION);
            conn.setRequestProperty("uifTopClassCode", uifTopClassCode);
            // X-Android-Hash is only sent when a value exists, while the other headers are set
            // unconditionally.
            if(X_ANDROID_HASH != null)  conn.setRequestProperty("X-Android-Hash", X_ANDROID_HASH);

            conn.connect();
            CLog.d("TONE", "upload request...................................................................: " + urlString);

            DataOutputStream dos = new DataOutputStream(
                    conn.getOutputStream());


            // The image part is written only for a non-null bitmap with pixel data; otherwise the
            // body holds just the text fields.
            if (image != null) {
                if (image.getByteCount()>0) {
                    // The part's file name is fixed as icon.png, and its Content-Type is looked up
                    // from that name's extension rather than from the bitmap.
                    String fileExtention = MimeTypeMap.getFileExtensionFromUrl("icon.png");
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String mimeType = mime.getMimeTypeFromExtension(fileExtention.toLowerCase());

                    CLog.d("TONE", "upload file mime type ..........................................................." + mimeType);
                    CLog.d("TONE", "upload file filePath  ..........................................................." + "icon.png");

                    String enFileName = "";
                    // If encoding fails, the name stays empty and the part is still sent with an
                    // empty filename.
                    try {
                        enFileName = URLEncoder.encode(getFileNameFromPath("icon.png"), "utf-8");
                        CLog.d("TONE", "upload file enFileName  ..........................................................." + enFileName);
                    }catch(Exception e){
                    }

                    // writeBytes keeps only the low byte of each char, which is enough here
                    // because these header lines hold ASCII and a URL-encoded name.
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    dos.writeBytes("Content-Disposition: form-data; name=\"coverFile\"; filename=\""
                            + enFileName + "\"" + lineEnd);

                    dos.writeBytes("Content-Type: "+mimeType+lineEnd);
                    dos.writeBytes(lineEnd);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Compresses to JPEG at quality 100 in memory, so the whole encoded image is
                    // held as one byte array before it is written.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();

                    dos.write(imageBytes);

                    dos.writeBytes(lineEnd);
                    CLog.d("TONE", "upload imge........................upload size :  " + imageBytes.length);
                }
            }

            for(int i=0;i<multiParams.size();i++){
                String key =  multiParams.get(i).getKey();
                String value =  multiParams.get(i).getValue();

                // Text parts are written as UTF-8 bytes so that non-ASCII keys and values reach
                // the server intact, which writeBytes would not preserve.
                dos.write((twoHyphens + boundary + lineEnd).getBytes("UTF-8"));
                dos.write(("Content-Disposition: form-data; name=\""+key+"\"" + lineEnd).getBytes("UTF-8"));
                dos.write(lineEnd.getBytes("UTF-8"));
                dos.write(value.getBytes("UTF-8"));
                dos.write(lineEnd.getBytes("UTF-8"));

                CLog.d("TONE", "key  :  "+key+"     value  :   "+value);
            }

            // send multipart form data necesssary after file data...
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // close streams
            dos.flush();
            // Closing the output stream finishes the request body; the response is read only after
            // this.
            dos.close();

            //------------------ read the SERVER RESPONSE

            CLog.d("TONE", "upload response...................................................................: " );
            // getInputStream throws for an HTTP error status, which sends control to the catch and
            // yields an empty string. The reader uses the platform default charset and reads one
            // char at a time until the end of the stream.
            InputStreamReader is = new InputStreamReader(conn.getInputStream());
            StringBuffer postResult = new StringBuffer();
            int ch;
            while ((ch = is.read()) != -1) {

                postResult.append((char) ch);

            }

            String response = postResult.toString();

            CLog.d("TONE", "upload success : "+response);

            return response;

        } catch (Exception ex) {
            CLog.d("TONE", "ERROR : "+ex.toString());
        }

        return "";
    }

    /**
     * Returns the text after the last slash or backslash; for example, "a/b\icon.png" gives
     * "icon.png". A path ending in a separator, or an empty path, gives "".
     */
    public String getFileNameFromPath(String path){
        String fileName = "";
        Pattern pattern = Pattern.compile(".*?([^\\\\/]+)$");

        Matcher matcher = pattern.matcher(path);

        if(matcher.find()){
            fileName = matcher.group(1);
        }
        return fileName;
    }

    /**
     * Joins the pairs as URL-encoded name=value entries separated by &; for example, (a, "x y")
     * and (b, "1") give "a=x+y&b=1", and an empty list gives "".
     */
    private String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (BasicNameValuePair pair : params)
        {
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
