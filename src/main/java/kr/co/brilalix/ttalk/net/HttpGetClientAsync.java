/*
 * Runs HttpGetClient's GET in an AsyncTask background step. The body and its status reach the
 * handler through HttpGetClient's own messages, so doInBackground always returns null.
 */
package kr.co.brilalix.ttalk.net;

import android.os.AsyncTask;
import android.os.Handler;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;

/**
 * @desc HTTP 통신을 위한 실제 처리
 */
public class HttpGetClientAsync extends AsyncTask<NetParams, Void, String>{

    Handler mHandler = null;
    HttpGetClient netClient = null;

    public HttpGetClientAsync(Handler _handler){
        mHandler = _handler;
    }

    @Override
    protected String doInBackground(NetParams... netParams) {
        // Missing params are reported with the status as the Message what, not as arg1 like
        // HttpGetClient's messages.
        if(netParams == null || netParams.length == 0){
            mHandler.sendEmptyMessage(CDefine.MSG_STATUS_PARAMS_NOT_ENOUGH);
            return null;
        }
        // 메시지 식별자를 가져오기~~
        int msgWhat = netParams[0].getMsgWhat();
        String Url = netParams[0].getUrl();

        try {
            netClient = new HttpGetClient(mHandler, msgWhat);
            netClient.httpGet(Url);
        } catch (Exception e) {
            // This error status is also sent as what, with no request id attached.
            mHandler.sendEmptyMessage(CDefine.MSG_STATUS_NET_CONNECT_ERROR);
            CLog.e("TONE", "ERROR HttpGetClientAsync : " + e.toString());
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        // Cancellation is likewise reported with the status as what.
        mHandler.sendEmptyMessage(CDefine.MSG_STATUS_CONNECT_CANCEL);
        super.onCancelled();
    }
}
