/*
 * Sends one POST request through Retrofit and reports the result to an Android Handler. Which
 * constructor is used decides the body: form fields from a map, or a JSON object sent as a string.
 * execute() runs an RxJava callable on the io scheduler. The callable checks the headers and URL,
 * checks for a Wi-Fi or mobile network, picks a direct or proxied API service from string
 * resources, and enqueues the call. The Retrofit callback reports the outcome through
 * sendHandlerMsg. An early exit posts a bare status message and then, on the main thread, a
 * RECV_FAIL message as well.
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

import kr.co.brilalix.ttalk.R;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitPostClientAsync {
	private final Context					mContext;
	private final String					mBaseUrl;
	private final String 					mRequestUrl;
	private final int						mMsgWhat;
	private final HashMap<String, String>	mHeadersParams;

	private HashMap<String, String>			mTrnsFields;
	private JSONObject                      mJSONObject;

	private final Handler					mHandler;
	
	Call<String> call;
	/**
	 * Kept so the subscriber can dispose its own subscription once it has handled the single
	 * Boolean result.
	 */
	Disposable backgroundtask;


	/**
	 * Form-field variant: mJSONObject stays null, so BackgroundTask always takes the mobileApiPost
	 * branch with these params.
	 */
	public RetrofitPostClientAsync(Context context, final Handler handler, String baseUrl,
	                                      final String url, int msgWhat, HashMap<String, String> headers, HashMap<String, String> params) {
		mContext = context;
		mHandler = handler;

		mBaseUrl = baseUrl;
		mRequestUrl = url;
		mMsgWhat = msgWhat;
		mHeadersParams = headers;
		mTrnsFields = params;
	}

	/**
	 * JSON variant: the object is sent only when it has at least one key; an empty JSONObject
	 * falls through to the form-field call instead.
	 */
	public RetrofitPostClientAsync(Context context, final Handler handler, String baseUrl,
	                               final String url, int msgWhat, HashMap<String, String> headers, JSONObject jsonObject) {
		mContext = context;
		mHandler = handler;

		mBaseUrl = baseUrl;
		mRequestUrl = url;
		mMsgWhat = msgWhat;
		mHeadersParams = headers;
		mJSONObject = jsonObject;
	}
	
	public void execute() {
		BackgroundTask();
	}
	
	void BackgroundTask() {
		backgroundtask = Observable.fromCallable(() -> {
            // Headers must be a non-null, non-empty map and the URL non-null. Otherwise the
            // handler gets an empty message whose what is the status code itself, not mMsgWhat,
            // and the false return adds a second RECV_FAIL message.
            if(mHeadersParams==null || mRequestUrl==null || mHeadersParams.size()==0) {
                    mHandler.sendEmptyMessage(CDefine.MSG_STATUS_PARAMS_NOT_ENOUGH);
					return false;
            }
			ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if(activeNetwork != null) { // connected to the internet
                // && binds tighter than ||, so this reads as (Wi-Fi and connected or connecting)
                // or (mobile and connected or connecting). Any other network type goes to the
                // connection-error branch.
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnectedOrConnecting() || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnectedOrConnecting()) {
					try {
						String serverHost = mContext.getResources().getString(R.string.proxy_Server_Host);
						// The port string is parsed even when no proxy host is set. A non-numeric
						// value throws here and is reported by the catch below as a network error.
						int serverPort = Integer.parseInt(mContext.getResources().getString(R.string.proxy_Server_Port));
						// An empty proxy host string picks the direct client, otherwise the proxied
						// one; either sends the JSON body when one is set, else mTrnsFields.
						if(serverHost.equals("")) {
							if(mJSONObject!=null && mJSONObject.length()>0) {
								call = RetrofitClient.getApiService(mBaseUrl).mobileApiJsonPost(mHeadersParams, mRequestUrl, mJSONObject.toString());
							} else {
								call = RetrofitClient.getApiService(mBaseUrl).mobileApiPost(mHeadersParams, mRequestUrl, mTrnsFields);
							}
						}
						else {
							if(mJSONObject!=null && mJSONObject.length()>0) {
								call = RetrofitClient.getApiService(mBaseUrl, serverHost, serverPort).mobileApiJsonPost(mHeadersParams, mRequestUrl, mJSONObject.toString());
							} else {
								call = RetrofitClient.getApiService(mBaseUrl, serverHost, serverPort).mobileApiPost(mHeadersParams, mRequestUrl, mTrnsFields);
							}
						}

						// enqueue returns at once, so the callable returns true before any
						// response arrives; the server's outcome reaches the handler only through
						// this callback.
						call.enqueue(new Callback<String>() {
							@Override
							public void onResponse(Call<String> call, Response<String> response) {
								if (response.isSuccessful() && response.body() != null) {
									sendHandlerMsg(CDefine.MSG_STATUS_RECV_SUSSESS, response.body().toString());
								} else {
									sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, response.errorBody() != null ? response.errorBody().toString() : null);
								}

							}

							@Override
							public void onFailure(Call<String> call, Throwable t) {
								sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, null);
							}
						});
					} catch (Exception e) {
						mHandler.sendEmptyMessage(CDefine.MSG_STATUS_NET_CONNECT_ERROR);
						CLog.e("TONE", "ERROR : " + e.toString());
						return false;
					}
				} else {
					mHandler.sendEmptyMessage(CDefine.MSG_STATUS_NET_CONNECT_ERROR);
					return false;
				}
			} else {
				mHandler.sendEmptyMessage(CDefine.MSG_STATUS_NET_CONNECT_ERROR);
				return false;
			}
            return true;
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((isRun) -> {
					if(!isRun) {
						sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
					}
					backgroundtask.dispose();
				});
	}

	/**
	 * Tags the message with this request's mMsgWhat and puts the status in arg1. A null obj leaves
	 * the payload unset, so receivers must accept a null. Without a handler nothing is sent.
	 */
	public void sendHandlerMsg(int arg1, String obj) {
		if(mHandler != null) {
			Message msg = new Message();
			msg.what = mMsgWhat;
			msg.arg1 = arg1;
			if(obj != null)
				msg.obj = obj;
			mHandler.sendMessage(msg);
		}
	}
}
