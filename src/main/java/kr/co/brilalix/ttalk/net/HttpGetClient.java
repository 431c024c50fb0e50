/*
 * Fetches a URL with a blocking HTTP GET on the calling thread and reports the body to a Handler
 * as a Message. httpGet reads the response as UTF-8 lines. sendHandlerMsg then posts either a
 * success carrying the text or a failure with a null payload, both tagged with the what id fixed
 * in the constructor.
 */
package kr.co.brilalix.ttalk.net;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * @desc httpGet방식으로 서버에서 데이타 가져오기
 */
public class HttpGetClient {
    private Handler mHandler = null;
    private int msgWhat;
    //생성자
    public HttpGetClient(Handler _handler ,int _msgWhat){
        mHandler = _handler;
        msgWhat = _msgWhat;
    }

    /**
     * @category HTTP로 전달한 URL 읽어오기
     * @param _Url
     *          URL
     */
    public void httpGet(String _Url){
        StringBuffer sb = new StringBuffer();
        //타임아웃 설정
        BasicHttpParams httpParams = new BasicHttpParams();
        // Both timeouts are 5000 ms, so an unresponsive server makes the request fail instead of
        // blocking indefinitely.
        HttpConnectionParams.setSoTimeout(httpParams, 5000); /* 5초 socket timeout */
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000); /* 5초 connection timeout */
        //소켓 사용 설정
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        //HttpGet방식 URL 등록
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpGet getMethod = new HttpGet(_Url);
        HttpResponse response = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try{
            response = httpClient.execute(getMethod);
            int statusCode = response.getStatusLine().getStatusCode();
            // Only 2xx counts as success; for example, a 404 throws here, so the body is not read
            // and the handler gets a failure.
            if(statusCode < 200 || statusCode >= 300){
                throw new IOException("HTTP status " + statusCode);
            }
            //받아온 Url을 String으로 변환하여 sb에 저장
            is = response.getEntity().getContent();
            isr = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(isr);
            String str = null;
            // readLine drops line terminators, so a body of "a\nb" is delivered as "ab".
            while((str = br.readLine()) != null){
                sb.append(str);
            }
        }catch(Exception e){
            CLog.e("TONE", "httpGet ERROR : "+e.toString());
            // Setting sb to null is what stops the success message below from also being sent
            // after this failure.
            sb = null;
            sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, null);
        }finally{
            try{
                if(br != null){
                    br.close();
                }
                if(isr != null){
                    isr.close();
                }
                if(is != null){
                    is.close();
                }
            }catch(IOException ioe){
                // A failed close is only logged; the body already read is still sent as a success.
                CLog.e("TONE", "httpGet ERROR : "+ioe.toString());
            }
        }
        if(sb != null){
            sendHandlerMsg(CDefine.MSG_STATUS_RECV_SUSSESS, sb.toString());
        }
    }

    public void sendHandlerMsg(int nIndex, String data){
        if(mHandler != null) {
            Message m = new Message();
            m.what = msgWhat;
            m.arg1 = nIndex;
            m.obj = data;
            mHandler.sendMessage(m);
        }
    }
}
