/*
 * Runs one GET request off the main thread and reports its outcome to a Handler. execute starts an
 * RxJava task on an I/O thread. The task checks the active network, builds a Retrofit call
 * (through a proxy when the string resources name one) and enqueues it. The task's Boolean result
 * is then handled on the main thread. Result messages carry the constructor's message code as what
 * and a status code as arg1, and network or setup errors also send a separate empty message. The
 * latest call and subscription live in fields, so a second execute on the same instance overwrites
 * them.
 */
package kr.co.brilalix.ttalk.retrofit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.Callable;

import kr.co.brilalix.ttalk.R;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitGetClientAsync {

    private Context mContext;               // Main이 가지고 있는 컨넥스트
    private Handler mHandler;
    private String mBaseUrl;
    private String mRequestUrl;
    /**
     * Used as what on every message sendHandlerMsg sends, so a handler shared by several requests
     * can tell them apart.
     */
    private int mMsgWhat;
    /**
     * Passed with mRequestUrl to mobileApiGet as the request's fields.
     */
    private HashMap<String, String> mTrnsFields;

    /**
     * Holds the most recently built call; it is assigned on the I/O thread inside the task.
     */
    Call<String> call;

    /**
     * Subscription of the running task, disposed in the subscriber once its single result has
     * arrived.
     */
    Disposable backgroundtask;


    /*
    생성자 (생성)
    기본적인 생성자
     */
    public RetrofitGetClientAsync(Context context, Handler handler, String baseURl, String requestURl, int messageWhat, HashMap<String, String> trnsDatas) {
        this.mContext = context;
        this.mHandler = handler;
        this.mBaseUrl = baseURl;
        this.mRequestUrl = requestURl;
        this.mMsgWhat = messageWhat;
        this.mTrnsFields = trnsDatas;
    }

    /**
     * Returns immediately; all results come back later as handler messages.
     */
    public void execute() {
        BackgroundTask();
    }

    /*
    백그라운드 작업
    네트워크 연결을 확인한 뒤 GET 요청을 보낸다.
     */
    void BackgroundTask() {
        backgroundtask = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();

                // With no active network the handler gets the connect-error code as what, and
                // returning false makes the subscriber also send RECV_FAIL with an empty string.
                if (activeNetworkInfo == null) {
                    /*** 네트워크 연결 체크 ***/
                    mHandler.sendEmptyMessage(CDefine.MSG_STATUS_NET_CONNECT_ERROR);
                    return false;
                } else if (!((activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI && activeNetworkInfo.isConnectedOrConnecting())
                        || (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE && activeNetworkInfo.isConnectedOrConnecting()))) {
                    /*** 와이파이/모바일 연결 상태 확인 ***/
                    mHandler.sendEmptyMessage(CDefine.MSG_STATUS_NET_CONNECT_ERROR);
                    // Reached when the active network is neither Wi-Fi nor mobile, or is one of
                    // those but neither connected nor connecting.
                    return false;
                } else {
                    try {
                        String proxyHost = mContext.getResources().getString(R.string.proxy_Server_Host);
                        // The port is parsed even when the host is empty, so a non-numeric port
                        // resource ends in the catch block with a connect error.
                        int proxyPort = Integer.parseInt(mContext.getResources().getString(R.string.proxy_Server_Port));

                        // An empty host resource selects the client without a proxy.
                        if(proxyHost.equals("")) {
                            call = RetrofitClient.getApiService(mBaseUrl).mobileApiGet(mRequestUrl, mTrnsFields);
                        }
                        else {
                            call = RetrofitClient.getApiService(mBaseUrl, proxyHost, proxyPort).mobileApiGet(mRequestUrl, mTrnsFields);
                        }

                        // enqueue returns at once; these callbacks deliver the outcome later,
                        // independently of the task's return value.
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                // Success needs a 2xx status and a body, so a 2xx with no body
                                // counts as failure. obj is null on the failure path, unlike the
                                // subscriber's empty string, which lets a handler tell an HTTP
                                // failure from a request never sent.
                                if (response.isSuccessful() && response.body() != null) {
                                    sendHandlerMsg(CDefine.MSG_STATUS_RECV_SUSSESS, response.body().toString());
                                } else {
                                    sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, null);
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                // Transport errors such as timeouts or refused connections end
                                // here with the same failure code and a null obj.
                                sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, null);
                            }
                        });

                    } catch (Exception e) {
                        // Covers resource lookup, port parsing and client creation; returning
                        // false also adds the subscriber's RECV_FAIL message.
                        mHandler.sendEmptyMessage(CDefine.MSG_STATUS_NET_CONNECT_ERROR);
                        CLog.e("TONE", "ERROR : " + e.toString());
                        return false;
                    }
                }
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // true 는 요청을 넣었다는 뜻일 뿐이고 결과는 콜백이 보낸다. false 경우에는 빈 문자열로 실패를 알린다.
                    if (!result) {
                        sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
                    }

                    // fromCallable emits a single value, so the subscription is released right
                    // after it.
                    backgroundtask.dispose();
                });
    }

    /**
     * 결과값을 돌려준다.
     * 리턴 성공 : msg.arg1 = 100, 리턴값 : msg.obj
     * 예외 처리 : msg.arg1 = 101
     * @param flag 성공 플래그 - 성공 : 100, 예외 : 101
     * @param resultstr 리턴받은 처리 결과 스트링
     */
    public void sendHandlerMsg(int flag, String resultstr) {
        // With no handler the result is dropped without any message.
        if (mHandler != null) {
            // Example: flag RECV_FAIL with resultstr null gives what = mMsgWhat, arg1 = that code,
            // obj = null.
            Message msg = new Message();
            msg.what = mMsgWhat;
            msg.arg1 = flag;
            msg.obj = resultstr;
            mHandler.sendMessage(msg);
        }
    }
}
