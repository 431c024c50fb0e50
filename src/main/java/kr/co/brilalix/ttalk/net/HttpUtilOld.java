/*
 * Sends the same kind of POST with the Apache HttpClient API. makeHttpPost copies the first eight
 * list entries into headers and wraps the whole list as a UTF-8 form entity. sendData then runs
 * the request with a client chosen by whether the URL contains "https". The reply or the failure
 * goes to the Handler through sendHandlerMsg, with the NetParams code in what and the status in
 * arg1. sendData always returns null.
 */
package kr.co.brilalix.ttalk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.security.KeyStore;
import java.util.List;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtilOld {

    private Context mContext = null;
    private Handler mHandler = null;
    private int msgWhat;

    private String mUrl = null;

    public HttpUtilOld(Context c, Handler h) {
        mContext = c;
        mHandler = h;
    }

    // 从URL获取String数据
    public String sendData(List<NameValuePair> list, NetParams params) throws Exception {

        // The URL and the reply code must be set on NetParams, because the code runs contains on
        // the URL.
        mUrl = params.getUrl();
        msgWhat = params.getMsgWhat();

        CLog.d("TONE", "Request URL : " + mUrl);
        // Logs every name and value at debug level, including the X-Auth-ID entry.
        for (NameValuePair nameValue : list) {
            CLog.d("TONE",  "nameValue name : " + nameValue.getName() + ", value : " + nameValue.getValue());
        }

        // Built outside the try. A list with 6 or 7 entries throws IndexOutOfBoundsException to
        // the caller. Fewer than 6 entries gives a null request, which fails inside execute and is
        // reported as MSG_STATUS_RECV_FAIL.
        HttpPost httpPost = makeHttpPost(list, mUrl);

        try {
            HttpClient httpClient = null;

            if(mUrl.contains("https")){
                httpClient = getHttpClient();
            } else {
                httpClient = new DefaultHttpClient();
            }
            HttpParams httpParam = httpClient.getParams();
            // These limits are 5 s to connect and 30 s between reads, applied to whichever client
            // was chosen.
            HttpConnectionParams.setConnectionTimeout(httpParam, 5000); // 设定连接超时时间
            HttpConnectionParams.setSoTimeout(httpParam, 30000); // 设定数据传输时长
            // BasicResponseHandler returns the body for statuses below 300 and throws
            // HttpResponseException otherwise, so such statuses become a fail message. An empty
            // 2xx body still counts as success, unlike in HttpUtil.
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            String result = httpClient.execute(httpPost, responseHandler);
            CLog.d("TONE", "Result Data : " + httpPost);
            sendHandlerMsg(CDefine.MSG_STATUS_RECV_SUSSESS, result);
        } catch (Exception e) {
            CLog.e("TONE", "sendData ERROR : " + e.toString());
            sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, null);
        }

        return null;
    }

    /**
     * Sends the same message layout as HttpUtil. A null handler drops the message.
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

    private HttpPost makeHttpPost(List<NameValuePair> list, String url) {
        // With fewer than six entries no request is built. Indexes 6 and 7 are still read
        // unconditionally below.
        if (list.size() < 6) {
            CLog.d("TONE", "http header params is empty............................");
            return null;
        }
        HttpPost httpPost = new HttpPost(url);
        String device_os = list.get(0).getValue();
        String device_os_version  = list.get(1).getValue();
        String device_model = list.get(2).getValue();
        String device_vender = list.get(3).getValue();
        String x_auth_id = list.get(4).getValue();
        String x_app_version = list.get(5).getValue();
        String uifTopClassCode = list.get(6).getValue();
        String x_android_hash = list.get(7).getValue();

        httpPost.setHeader("X-Device-OS", device_os);
        httpPost.setHeader("X-Device-OS-Version", device_os_version);
        httpPost.setHeader("X-Device-Model", device_model);
        httpPost.setHeader("X-Device-Vender", device_vender);
        httpPost.setHeader("X-Auth-ID", x_auth_id);
        httpPost.setHeader("X-App-Version", x_app_version);
        httpPost.setHeader("uifTopClassCode", uifTopClassCode);
        // A null value at position 7 omits the header, while an empty string sends it empty.
        if(x_android_hash==null){

        }else{
            httpPost.setHeader("X-Android-Hash", x_android_hash);
        }

        HttpEntity entity = makeEntity(list);
        httpPost.setEntity(entity);

        return httpPost;
    }

    // 生成请求参数
    private HttpEntity makeEntity(List<NameValuePair> list) {
        HttpEntity entity = null;
        try {
            // The form body includes all entries, header values as well, encoded as UTF-8.
            entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
            // UrlEncodedFormEntity holds its bytes in memory and is repeatable, so reading it here
            // for the log does not consume the body. If the constructor throws, entity stays null
            // and the POST goes without a body.
            CLog.v("TONE", "makeEntity : " + EntityUtils.toString(entity));
        } catch (Exception e) {
        }
        return entity;
    }

    private HttpClient getHttpClient() {
        try {
            // Loading with a null stream yields an empty store. SFSSLSocketFactory treats an empty
            // store as a request for the platform's certificate authorities.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SSLSocketFactory sf = new SFSSLSocketFactory(trustStore);
            // Server host names are checked against the certificate with the library's
            // browser-compatible rules.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            // Plain HTTP uses port 80 without TLS, and HTTPS uses port 443 through sf.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),
                    80));
            registry.register(new Scheme("https", sf, 443));

            // A new thread-safe connection manager is created on every call, so connections are
            // not reused between sendData calls.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
                    registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // Any setup failure falls back to a default client, which uses the library's own HTTPS
            // socket factory instead of sf.
            return new DefaultHttpClient();
        }
    }
}
