/*
 * Runs one form POST off the UI thread by passing the context, handler, request settings and
 * name/value list to a new HttpUtil inside doInBackground. Every outcome reaches the caller only
 * as Handler messages. The AsyncTask result is always null, and the onPreExecute and onPostExecute
 * overrides add nothing.
 */
package kr.co.brilalix.ttalk.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;

import org.apache.http.NameValuePair;

public class HttpPostClientAsync extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private Handler mHandler;
    private NetParams params;
    private List<NameValuePair> list = new ArrayList<NameValuePair>();

    private HttpUtil httpUtil = null;

    public HttpPostClientAsync(Context c, Handler h, NetParams tempParams, List<NameValuePair> tempList) {
        mContext = c;
        mHandler = h;
        params = tempParams;
        list = tempList;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... arg0) {

        // A null list, null settings or an empty list stops the task before any network work. The
        // status then goes out as an empty message whose what is MSG_STATUS_PARAMS_NOT_ENOUGH.
        if (list == null || params == null || list.size() == 0) {
            mHandler.sendEmptyMessage(CDefine.MSG_STATUS_PARAMS_NOT_ENOUGH);
            return null;
        }

        try {
            httpUtil = new HttpUtil(mContext, mHandler);
            httpUtil.sendData(list, params);

        } catch (Exception e) {
            // HttpUtil catches its own network errors, so this catch mostly sees failures from
            // before its try, such as a list with fewer than seven entries. Unlike HttpUtil's
            // messages, the status code travels in what, not arg1.
            mHandler.sendEmptyMessage(CDefine.MSG_STATUS_NET_CONNECT_ERROR);
            CLog.e("TONE", "ERROR : " + e.toString());
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        // Cancellation is also reported with the code in what, so the handler must read what here
        // and arg1 for HttpUtil replies.
        mHandler.sendEmptyMessage(CDefine.MSG_STATUS_CONNECT_CANCEL);
        super.onCancelled();
    }
}
