/*
 * Uploads encrypted files plus text fields as one multipart request to requestUploadFile, with a
 * progress dialog. Each EncryptionFileNameVo pairs an original file name with the path of its
 * encrypted copy. The MIME type comes from the original name and the bytes from the encrypted
 * file. The part's file name joins both base names with '|'. All file parts share the form name
 * mMultipartName. The call goes direct or through the configured proxy, and sendHandlerMsg posts
 * every result and hides the dialog.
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
import kr.co.brilalix.ttalk.net.EncryptionFileNameVo;
import kr.co.brilalix.ttalk.net.MultiParams;
import kr.co.brilalix.ttalk.net.NetParams;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitUploadEncryptProgressBarAsync {
	int nWhat = -1;
	Context mContext;
	Handler mHandler;
	
	String mBaseUrl;
	String mRequestUrl;
	HashMap<String, String>	   mHeadersParams;
	ArrayList<MultiParams>     mTrnsFields;
	/**
	 * Each entry yields one file part, appended after all the text parts in list order.
	 */
	ArrayList<EncryptionFileNameVo> mFileList;
	String                     mMultipartName;
	
	Call<ResponseBody> call;

	// 프로그래스바
	private ProgressBarHandler mProgressBarHandler;

	public RetrofitUploadEncryptProgressBarAsync(Context context, final Handler handler, String baseUrl,
	                              NetParams params, HashMap<String, String> headers, ArrayList<MultiParams> mimes, ArrayList<EncryptionFileNameVo> sourceFileList, String multipartName) {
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

			// An empty list sends only the text fields.
			for(int nCount=0; nCount<mFileList.size(); nCount++) {
				EncryptionFileNameVo vo = mFileList.get(nCount);
				String fileName = vo.getOrignalFileName();
				String pathFileName =  vo.getEncryptionFileName();

				String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
				// The MIME type is taken from the original name's extension, because the encrypted
				// path's extension may not describe the content. A null or empty lookup falls back
				// to multipart/form-data.
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
				if (mimeType == null || mimeType.equals("")) {
					mimeType = "multipart/form-data";
				}

				String enFileName = "";

				try {
					// For example, original "docs/report.pdf" and encrypted path "cache/x1.dat"
					// give "report.pdf|x1.dat". If either lookup throws, the empty catch leaves
					// enFileName as "".
					enFileName = getFileNameFromPath(fileName) + "|" + getFileNameFromPath(pathFileName);
					try {
						CLog.d("TONE", "upload file enFileName  ..........................................................." + enFileName);
					} catch (Exception e) {}
				} catch (Exception e) { }
				// The bytes uploaded are read from the encrypted path, not from the original file.
				File file = new File(pathFileName);
				RequestBody fileBody = RequestBody.create(MediaType.parse(mimeType), file);
					// Each file part gets its own listener, and all of them write into the one
					// shared dialog. Long arithmetic keeps num*100 from overflowing; 300 of 1200
					// bytes shows 25.
					ProgressBarRequestBody.ProgressListener progressListener = (num, total) -> mProgressBarHandler.setProgress((int) (num * 100L / total));
				ProgressBarRequestBody progressRequestBody = new ProgressBarRequestBody(fileBody, progressListener);
				files.add(MultipartBody.Part.createFormData(mMultipartName, enFileName, progressRequestBody));
			}

			String serverHost = mContext.getResources().getString(R.string.proxy_Server_Host);
			// The port is parsed even when no proxy host is set. A non-numeric value throws into
			// the outer catch, which reports RECV_FAIL.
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
	 * Returns the trailing run of characters that are neither '/' nor '\', so "a/b\c.txt" gives
	 * "c.txt". An empty path, or one ending in a separator, has no match and gives "". A null path
	 * throws from matcher.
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
	 * The dialog is hidden after posting, so every success, failure and setup error closes it.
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
