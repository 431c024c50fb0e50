/*
 * Sends one POST with HttpURLConnection and reports the reply text to a Handler. The first seven
 * list entries become request headers, an optional eighth becomes a hash header, and the whole
 * list is URL-encoded into the body. sendData takes the URL and the reply code from NetParams, and
 * opens an HTTPS connection when the URL contains "https". It writes the body and reads the
 * response only on HTTP 200. Every outcome goes through sendHandlerMsg, which puts the NetParams
 * code in what and the status in arg1; the return value is always null.
 */
package kr.co.brilalix.ttalk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;

import org.apache.http.NameValuePair;

public class HttpUtil {

    private Context mContext;
    private Handler mHandler;
    /**
     * Set by sendData before any message is sent. sendHandlerMsg copies it into Message.what, so a
     * call made before sendData sends what 0.
     */
    private int msgWhat;
    private URL connectUrl = null;
    private String mUrl;


    public HttpUtil(Context c, Handler h) {
        mContext = c;
        mHandler = h;
    }

    /**
     * Positions 0 to 6 are read outside any try, so a list with fewer than seven entries throws
     * IndexOutOfBoundsException to the caller instead of producing a fail message.
     */
    public String sendData(List<NameValuePair> list, NetParams params) throws Exception {

        mUrl = params.getUrl();
        msgWhat = params.getMsgWhat();

        // HTTP Request Parameter Setting
        String device_os = list.get(0).getValue();
        String device_os_version  = list.get(1).getValue();
        String device_model = list.get(2).getValue();
        String device_vender = list.get(3).getValue();
        String x_auth_id = list.get(4).getValue();
        String x_app_version = list.get(5).getValue();
        String uifTopClassCode = list.get(6).getValue();
        String x_android_hash = "";

        // When there is no eighth entry, the hash stays the empty string. That empty string is
        // still sent as X-Android-Hash, because only null skips that header below.
        try{
            x_android_hash = list.get(7).getValue();
        }catch (Exception e){
            //nothing it is only one signniture hash.
        }
        // END

        try {
            connectUrl = new URL(mUrl);

            HttpURLConnection conn = null;
            // This is a substring test on the whole URL, not a scheme comparison. The cast below
            // succeeds only when the connection really is HTTPS.
            if(mUrl.contains("https")){
                //https connection
                HttpUtil.useDefaultTrustManagers();
                HttpsURLConnection http = (HttpsURLConnection) connectUrl.openConnection();
                // Looks up the default verifier at verify time, so any verifier installed as the
                // default later is the one that decides.
                http.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                conn = http;
            }else{
                // HttpURLConnection configuration
                conn = (HttpURLConnection)connectUrl.openConnection();
            }



            conn.setDoInput(true);
            // Output must be enabled before getOutputStream is called, or that call throws.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("X-Device-OS", device_os);
            conn.setRequestProperty("X-Device-OS-Version", device_os_version);
            conn.setRequestProperty("X-Device-Model", device_model);
            conn.setRequestProperty("X-Device-Vender", device_vender);
            conn.setRequestProperty("X-Auth-ID", x_auth_id);
            conn.setRequestProperty("X-App-Version", x_app_version);
            conn.setRequestProperty("uifTopClassCode", uifTopClassCode);
            if(x_android_hash==null){

            }else{
                conn.setRequestProperty("X-Android-Hash", x_android_hash);
            }



            // HTTP Timeout Seting
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);

            // Request properties and timeouts must be set before this point, because changing them
            // after connecting throws IllegalStateException.
            conn.connect();

            OutputStream dos = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(dos, "UTF-8"));
            // The body repeats the header entries too. For example, pairs (a, "x y") and (b, "1")
            // are written as "a=x+y&b=1".
            wr.write(getURLQuery(list));
            wr.flush();
            wr.close();
            dos.close();

            String result = "";
            String inputLine;
            StringBuilder sb = new StringBuilder();

            // receive the response from the server
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                while ((inputLine = in.readLine()) != null) {
                    // Each line gets a "\n" appended, so a one-line reply "ok" becomes "ok\n" and
                    // the original line endings are normalised.
                    sb.append(inputLine + "\n");
                }
                in.close();
            }
            result = sb.toString();

            // The result is never null here. Only an empty reply, from a non-200 status or a 200
            // with no body, is sent as MSG_STATUS_RECV_FAIL.
            if (result != null && !result.equals("")) {
                sendHandlerMsg(CDefine.MSG_STATUS_RECV_SUSSESS, result);

            } else {
                sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, null);
            }

            // Reached only when no exception was thrown.
            conn.disconnect();

        } catch (Exception e) {
            CLog.d("TONE", "ERROR : " + e.toString());
            e.printStackTrace();
            // Network and stream errors end here and become a fail message with a null obj; they
            // are not rethrown.
            sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, null);
        }

        return null;
    }


    private static void useDefaultTrustManagers() {
        // Install the default trust manager
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust manager arguments select the platform defaults. If this step
            // fails, the previous default factory stays in place.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            CLog.d("TONE", "ERROR : " + e.toString());
        }
    }

    /**
     * what carries the request code and arg1 the status, so one handler can serve several
     * requests. Nothing is sent when the handler is null.
     */
    public void sendHandlerMsg(int what, String result) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = msgWhat;
            msg.arg1 = what;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Each name and value is form-encoded in UTF-8, and pairs are joined with "&". An empty list
     * yields the empty string.
     */
    private String getURLQuery(List<NameValuePair> list)
    {
        StringBuilder parametersAsQueryString = new StringBuilder();
        boolean isFirst = true;

        for (NameValuePair param : list)
        {
            // 처음일 땐 파라미터가 구분자("&")를 붙이지 않음
            if (isFirst) {
                isFirst = false;
            } else {
                parametersAsQueryString.append("&");
            }

            try
            {
                parametersAsQueryString.append(URLEncoder.encode(param.getName(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }

        return parametersAsQueryString.toString();
    }
}
