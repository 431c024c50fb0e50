/*
 * Uploads local files plus text fields as one multipart request to requestUploadFile, with a
 * progress dialog. execute() shows the dialog and adds a text part for each MultiParams. It then
 * adds, for each path, a file part whose MIME type comes from the path's extension and whose file
 * name is the path's last segment, wrapped to report write progress. The call goes direct or
 * through the configured proxy. Every result is posted by sendHandlerMsg, which also hides the
 * dialog.
 */
package kr.co.brilalix.ttalk.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class RetrofitUploadProgressBarAsync {
	int nWhat = -1;
	Context mContext;
	Handler mHandler;
	
	String mBaseUrl;
	String mRequestUrl;
	HashMap<String, String>	   mHeadersParams;
	ArrayList<MultiParams>     mTrnsFields;
	/**
	 * Plain file paths: each one is both the source of the bytes and the source of the part's file
	 * name.
	 */
	ArrayList<String>          mFileList;
	String                     mMultipartName;
	
	Call<ResponseBody> call;

	// 프로그래스바
	private ProgressBarHandler mProgressBarHandler;

	public RetrofitUploadProgressBarAsync(Context context, final Handler handler, String baseUrl,
	                              NetParams params, HashMap<String, String> headers, ArrayList<MultiParams> mimes, ArrayList<String> sourceFileList, String multipartName) {
		mContext = context;
		mHandler = handler;
		mBaseUrl = baseUrl;
		mRequestUrl = params.getUrl();
		mHeadersParams = headers;
		mTrnsFields = mimes;
		mFileList = sourceFileList;
		mMultipartName = multipartName;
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

			// File parts follow the text parts in list order; an empty list sends only the text
			// fields.
			for(int nCount=0; nCount<mFileList.size(); nCount++) {
				String pathFileName =  mFileList.get(nCount);
				String extension = MimeTypeMap.getFileExtensionFromUrl(pathFileName);
				// For example, "img/a.JPG" yields extension "JPG", which is lowercased to "jpg"
				// before lookup. A null or empty lookup falls back to multipart/form-data.
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
				if (mimeType == null || mimeType.equals("")) {
					mimeType = "multipart/form-data";
				}

				String enFileName = "";
				try {
					// Only the base name is sent, so "/sdcard/pics/a.jpg" becomes "a.jpg". If
					// extraction throws, the empty catch leaves the name as "".
					enFileName = getFileNameFromPath(pathFileName);
					try {
						CLog.d("TONE", "upload file enFileName  ..........................................................." + enFileName);
					} catch (Exception e) {}
				} catch (Exception e) { }

				File file = new File(pathFileName);
				RequestBody fileBody = RequestBody.create(MediaType.parse(mimeType), file);
			    // Each part reports its own progress into the shared dialog. Long arithmetic
			    // prevents int overflow; 750 of 3000 bytes shows 25.
			    ProgressBarRequestBody.ProgressListener progressListener = (num, total) -> mProgressBarHandler.setProgress((int) (num * 100L / total));
				ProgressBarRequestBody progressRequestBody = new ProgressBarRequestBody(fileBody, progressListener);
				files.add(MultipartBody.Part.createFormData(mMultipartName, enFileName, progressRequestBody));
			}

			String serverHost = mContext.getResources().getString(R.string.proxy_Server_Host);
			// The port is parsed even for a direct call. A non-numeric value lands in the outer
			// catch as RECV_FAIL.
			int serverPort = Integer.parseInt(mContext.getResources().getString(R.string.proxy_Server_Port));
			if(serverHost.equals("")) {
				call = RetrofitClient.getApiService(mBaseUrl).requestUploadFile(mHeadersParams, mRequestUrl, files);
			}
			else {
				call = RetrofitClient.getApiService(mBaseUrl, serverHost, serverPort).requestUploadFile(mHeadersParams, mRequestUrl, files);
			}

			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					if (response.isSuccessful() && response.body() != null) {
						ResponseBody responseBody = response.body();
						try {
							String str = responseBody.string();
							sendHandlerMsg(CDefine.MSG_STATUS_RECV_SUSSESS, str);
						} catch (Exception e) {
							sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
						}
						
					} else {
						// A non-2xx status or a missing body reports failure with an empty string
						// as obj.
						sendHandlerMsg(CDefine.MSG_STATUS_RECV_FAIL, "");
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
	 * Captures the characters after the last '/' or '\'; "x/y/z.png" gives "z.png". A path that is
	 * empty or ends with a separator returns "".
	 */
	public String getFileNameFromPath(String path) {
		Pattern pt = Pattern.compile(".*?([^\\\\/]+)$");
		Matcher m = pt.matcher(path);
		if(m.find()) {
			return m.group(1) ;
		} else {
			return "";
		}
	}
	
	/**
	 * Posts with nWhat as the what value and the status in arg1, then hides the dialog. Because
	 * every path of execute() ends here, each one closes the dialog.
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
}
