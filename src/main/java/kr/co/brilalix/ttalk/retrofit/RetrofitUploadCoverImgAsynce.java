/*
 * Uploads a multipart form with an optional cover image to requestInsertBand while a progress
 * dialog is shown. execute() first shows the dialog and turns each MultiParams into a text part.
 * It then compresses the bitmap into a "coverFile" part wrapped to report write progress, picks a
 * direct or proxied service from string resources, and enqueues the call. Every outcome, including
 * setup exceptions, goes through sendHandlerMsg, which posts to the handler and then hides the
 * dialog.
 */
package kr.co.brilalix.ttalk.retrofit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.brilalix.ttalk.R;
import kr.co.brilalix.ttalk.com.ProgressBarHandler;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.MultiParams;
import kr.co.brilalix.ttalk.net.NetParams;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitUploadCoverImgAsynce {
	int nWhat = -1;
	Context mContext;
	Handler mHandler;
	
	String mBaseUrl;
	String mRequestUrl;
	HashMap<String, String> mHeadersParams;
	ArrayList<MultiParams> mTrnsFields;
	Bitmap mImg;
	
	Call<ResponseBody> call;

	// 프로그래스바
	private ProgressBarHandler mProgressBarHandler;

	public RetrofitUploadCoverImgAsynce(Context context, final Handler handler, String baseUrl,
                                        NetParams params, HashMap<String, String> headers, ArrayList<MultiParams> mimes, Bitmap bmImg) {
		mContext = context;
		mHandler = handler;
		mBaseUrl = baseUrl;
		mRequestUrl = params.getUrl();
		mHeadersParams = headers;
		mTrnsFields = mimes;
		mImg = bmImg;
		// Every message this upload sends carries nWhat as its what value, so the receiver can
		// tell this request's replies apart.
		nWhat = params.getMsgWhat();
	}
	
	public void execute() {
		try {
			// 프로그래스바
			mProgressBarHandler = new ProgressBarHandler(mContext);
			mProgressBarHandler.setMessage(mContext.getResources().getString(R.string.uploading_please_wait));
			mProgressBarHandler.show();

			ArrayList<MultipartBody.Part> files = new ArrayList<>();

            for(int i=0; i<mTrnsFields.size(); i++) {
                files.add(MultipartBody.Part.createFormData(mTrnsFields.get(i).getKey(), mTrnsFields.get(i).getValue()));
            }

			// A null or zero-byte bitmap adds no file part, so only the text fields are sent.
			if(mImg!=null && mImg.getByteCount() > 0) {
				String fileName = "icon.png";
				String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
				// The MIME type is looked up from the extension of the fixed file name. A null or
				// empty lookup falls back to multipart/form-data.
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
				if (mimeType == null || mimeType.equals("")) {
					mimeType = "multipart/form-data";
				}

				RequestBody fileBody = RequestBody.create(MediaType.parse(mimeType), bitmapToByteArray(mImg));
				// Converts bytes written so far into a whole percent, using long arithmetic so the
				// product cannot overflow int; 512 of 2048 bytes gives 25.
				ProgressBarRequestBody.ProgressListener progressListener = (num, total) -> mProgressBarHandler.setProgress((int) (num * 100L / total));
				ProgressBarRequestBody progressRequestBody = new ProgressBarRequestBody(fileBody, progressListener);
				files.add(MultipartBody.Part.createFormData("coverFile", fileName, progressRequestBody));
			}



			String serverHost = mContext.getResources().getString(R.string.proxy_Server_Host);
			// The port is parsed even for a direct call. A non-numeric value throws, and the outer
			// catch reports it as RECV_FAIL and closes the dialog.
			int serverPort = Integer.parseInt(mContext.getResources().getString(R.string.proxy_Server_Port));
			if(serverHost.equals("")) {
				call = RetrofitClient.getApiService(mBaseUrl).requestInsertBand(mHeadersParams, mRequestUrl, files);
			}
			else {
				call = RetrofitClient.getApiService(mBaseUrl, serverHost, serverPort).requestInsertBand(mHeadersParams, mRequestUrl, files);
			}
			
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					if (response.isSuccessful() && response.body() != null) {
						ResponseBody responseBody = response.body();
						try {
							// string() reads the whole body. If the read fails, the result is
							// still RECV_FAIL, with an empty string in place of the body.
							String str = responseBody.string();
							sendHandlerMsg(CDefine.MSG_STATUS_RECV_SUSSESS, str);
						} catch (Exception e) {
							sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
						}
						
					} else {
						// A non-2xx status or a missing body reports failure with no obj set at
						// all.
						sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, null);
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
				}
			});
		} catch (Exception e) {
            CLog.d("TONE", "ERROR : " + e.toString());
			sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
		}
	}
	
	/**
	 * The dialog is hidden after the message is posted. Because every terminal path of execute()
	 * ends here, each one closes the dialog.
	 */
	public void sendHandlerMsg(int arg1, String obj) {
		if(mHandler != null) {
			Message msg = new Message();
			msg.what = nWhat;
			msg.arg1 = arg1;
			if(obj != null)
				msg.obj = obj;
			mHandler.sendMessage(msg);

		}

		//프로그래스바
		if( mProgressBarHandler != null) {
			mProgressBarHandler.hide();
		}
	}

	/**
	 * Compresses at JPEG quality 100 into memory; the returned array is the entire cover payload.
	 */
	public byte[] bitmapToByteArray(Bitmap bitmap ) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress( Bitmap.CompressFormat.JPEG, 100, stream) ;
		return stream.toByteArray();
	}
}
