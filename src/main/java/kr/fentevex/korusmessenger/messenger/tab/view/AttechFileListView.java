/*
 * Shows the attached files of a chat room or band board in a grid, and opens or downloads a file
 * when it is tapped. The constructor picks an endpoint from trnsCategory and posts a request
 * carrying device headers and the user id, then shows a progress dialog. The response reaches the
 * main-thread handler, which hides the dialog and passes a successful body to addChatFileListJson.
 * That method refills the FileService attach list, which the adapter reads, and refreshes the
 * grid. A tap reads the same service list by position to choose between the image viewer and a
 * download.
 */
package kr.fentevex.korusmessenger.messenger.tab.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitDownloadProgressBarAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.file.adapter.AttechFileListAdapter;
import kr.fentevex.korusmessenger.file.service.FileService;
import kr.fentevex.korusmessenger.file.service.FileServiceImpl;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.util.CommonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AttechFileListView {
	
	private Activity mAct;
	private Context mContext;
	View mView;
	private GridView mListView;
	private FileService mService;
	private AttechFileListAdapter mAdapter;
    /**
     * Compared with equals() in the constructor and reloadFileList, so it must not be null.
     */
    private String trnsCategory;//‘chat’ , ‘bandBoard’, ‘bandChat’ , ‘chatBandBoard’
    private String mcrCode;
    private String bandCode;
    /********** Const Commend Start  **********/
    final int REQ_GET_CHAT_FILE_LIST = 1;
    final int REQ_REQ_BAND_BOARD_FILE_LIST = 2;
    /********** Const Commend End **********/

	/********* 네트워크 Start **********/
	
	private HttpPostClientAsync cNet;

	/********* 네트워크 End **********/
	public AttechFileListView(Activity act, Context context, View view, String fileCode, String trnsCategory) {
		// The fields must be set before initRes(), because initRes() reads mView and mContext,
		// and the adapter it builds reads trnsCategory.
		mAct = act;
		mContext = context;
		mView = view;
		
		mService = new FileServiceImpl(mContext);
		this.trnsCategory = trnsCategory;
		initRes();
		// "chat" and "bandChat" both store the code as mcrCode and use the chat endpoint, and
		// "bandBoard" and "chatBandBoard" store it as bandCode. Any other value sends no request
		// and leaves both codes null.
		if(this.trnsCategory.equals("chat")){
			mcrCode = fileCode;
			reqchatFileList(fileCode);
		}else if(this.trnsCategory.equals("bandBoard") || this.trnsCategory.equals("chatBandBoard")){
			bandCode = fileCode;
			reqBandBoardFileList(fileCode);
		}else if(this.trnsCategory.equals("bandChat")){
			mcrCode = fileCode;
			reqchatFileList(fileCode);
		}
	}	
	
	public void initRes() {
		mListView = (GridView) mView.findViewById(R.id.gvAttechFileList);
		mListView.setOnItemClickListener(mFileInfoClickListener);
		// The adapter is given the same mService that addChatFileListJson fills, so
		// notifyDataSetChanged on it shows whatever the service list currently holds.
		mAdapter = new AttechFileListAdapter(mContext, mService, trnsCategory);
		mListView.setAdapter(mAdapter);
	}
	
	private AdapterView.OnItemClickListener mFileInfoClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// The position is used directly as an index into the service list, so it relies on the
			// grid and the service list holding the same order and count.
			NewsFeedVoBasicPictures vo = mService.getListOneAttechFileList(position);
			// Only IMAGE, VOD, FILE and AUDIO get an action, and a tap on any other type does
			// nothing. Images open in the viewer by URL, while the other three are downloaded to
			// the app storage directory under their original name.
			if(vo.getFileType().equals("IMAGE")){
				Intent intent = new Intent(mContext, ImageViewActivity.class);
				intent.putExtra("url", mContext.getResources().getString(R.string.url) + vo.getFileUrl());
                intent.putExtra("encryptFileName", vo.getEncFileName());
                mContext.startActivity(intent);
			}else if(vo.getFileType().equals("VOD") || vo.getFileType().equals("FILE") || vo.getFileType().equals("AUDIO")){
				ComPreference.getInstance().setIsScreenPwd(false);
				new RetrofitDownloadProgressBarAsync(
					mContext,
					mContext.getResources().getString(R.string.url),
					mContext.getResources().getString(R.string.url) + vo.getFileUrl(), // file download url
					vo.getFileOriName(), //file name
					new FileUtils(mContext).getKOURSMESSENGERStorageDirectory(), //file local save dir path
					vo.getEncFileName()
				).execute();

			}
		}
	};

    public void reloadFileList(){
		// Repeats the last request with the code stored by the constructor, for the categories
		// listed here.
		if(trnsCategory.equals("chat")){
			reqchatFileList(mcrCode);
		}else if(trnsCategory.equals("bandBoard")){
			reqBandBoardFileList(bandCode);
		}else if(trnsCategory.equals("bandChat")){
			reqchatFileList(mcrCode);
		}
    }
	
 	/**
	 * 첨부파일 조회 (채팅방)
	 */
	private void reqchatFileList(String mcrCode){
		String serverUrl = "/mobile/chat/getChatFileList";
		int apiId = REQ_GET_CHAT_FILE_LIST;
		
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("uifUid", getUifUid());
		mParams.put("mcrCode", mcrCode);
		// msg.what on the handler is set to apiId, which is how mHandler tells the two requests
		// apart. The base URL and the path are passed separately.
		RetrofitPostClientAsync cNet = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), serverUrl, apiId, getHeadersNetParams(mContext), mParams);
		cNet.execute();
		// The dialog is shown after the request starts and is hidden by mHandler on the first
		// message it receives.
		CommonUtils.showDialog(mContext);
	}
	
	/**
	 * 밴드 게시판 첨부파일 목록 조회 
	 */
	private void reqBandBoardFileList(String bandCode){
		String serverUrl = "/mobile/band/getBandBoardFileList";
		int apiId = REQ_REQ_BAND_BOARD_FILE_LIST;
		
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("uifUid", getUifUid());
		mParams.put("bandCode", bandCode);
		RetrofitPostClientAsync cNet = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), serverUrl, apiId, getHeadersNetParams(mContext), mParams);
		cNet.execute();
		CommonUtils.showDialog(mContext);
	}

	/**
	 * Both request ids share one path. arg1 == CDefine.MSG_STATUS_RECV_SUSSESS means a response body arrived in msg.obj. Any
	 * other value shows the same retry toast.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int i = msg.what;
			// The dialog is hidden before the switch, so it also closes for a message whose what
			// matches neither request id.
			CommonUtils.hideDialog();
			switch (i) {
				case REQ_GET_CHAT_FILE_LIST:			//채팅방 파일 목록 조회
				case REQ_REQ_BAND_BOARD_FILE_LIST:		//밴드 게시판 첨부파일 목록 조회
					if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
						String json = (String)msg.obj;
						CLog.d("TONE", json);
						// The body is checked here by CommonUtils and then checked again in
						// addChatFileListJson against RESULT before the list is changed.
						if(CommonUtils.isMsgSuccessOrFail(mContext, json)){
							addChatFileListJson(json);
						}
					}else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
					}
				break;
			}
		}
	};

	
	/**
	 * 기본 URL 뒤에 서비스 경로를 붙인 API URL 반환
	 */
	protected String getServerUrl(String serviceUrl){
		
		// For example, a base of R.string.url followed by "/mobile/chat/getChatFileList" gives the
		// full chat file list URL.
		StringBuilder urlBuilder = new StringBuilder(mContext.getResources().getString(R.string.url));
		urlBuilder.append(serviceUrl);
		
		return urlBuilder.toString();
	}

	/**
	 * Header에 들어갈 네트워크 필수 파라메터 반환
	 */
	List<NameValuePair> getBasicNetParams(Context context){
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		// An exception stops filling the list, but the pairs already added are kept and returned.
		try {
			nameValuePairs.add(new BasicNameValuePair("X-Device-OS", 				CDeviceInfo.getOS()));
			nameValuePairs.add(new BasicNameValuePair("X-Device-OS-Version", 		CDeviceInfo.getOSVer()));
			nameValuePairs.add(new BasicNameValuePair("X-Device-Model", 			CDeviceInfo.getDeviceModel()));
			nameValuePairs.add(new BasicNameValuePair("X-Device-Vender", 			CDeviceInfo.getDeviceVender()));
			nameValuePairs.add(new BasicNameValuePair("X-Auth-ID", 					ComPreference.getInstance().getConfigValue("registration_id")));
			nameValuePairs.add(new BasicNameValuePair("X-App-Version", 				CDeviceInfo.getDisplayAppVersion(context, "")));
		} catch (Exception e) {
			CLog.e("TONE", "getBasicNetParams : "+e.toString());
		}
		
		return nameValuePairs;
	}
	
	protected HashMap<String,String> getHeadersNetParams(Context context){

		HashMap<String,String> tempParams = new HashMap<String, String>();
		// If a lookup throws, the keys put before it stay. For example, a failing getLoginUserInfo
		// leaves the six device and app keys but no uifTopClassCode.
		try {
			tempParams.put("X-Device-OS",                   CDeviceInfo.getOS());
			tempParams.put("X-Device-OS-Version", 			CDeviceInfo.getOSVer());
			tempParams.put("X-Device-Model", 			    CDeviceInfo.getDeviceModel());
			tempParams.put("X-Device-Vender", 			    CDeviceInfo.getDeviceVender());
			tempParams.put("X-Auth-ID", 					ComPreference.getInstance().getConfigValue("registration_id"));
			tempParams.put("X-App-Version", 				CDeviceInfo.getDisplayAppVersion(context, ""));
			tempParams.put("uifTopClassCode",               ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
		} catch (Exception e) {
			CLog.d("ExActivity", e.toString());
		}

		return tempParams;
	}
	
	protected String getUifUid(){
		return ComPreference.getInstance().getConfigValue("uifUid");
	}
	
	public void addChatFileListJson(String contents)
	{
		// For a null or empty body, a network error toast is shown and the current list and grid
		// stay as they are.
		if(contents == null || contents.length() < 1)
		{
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject joData = new JSONObject(contents);
			
			if ("SUCCESS".equals(joData.getString("RESULT"))) {
				// Clearing before adding makes a reload replace the list instead of appending a
				// second copy of every file.
				mService.clearAttechFileList();
				mService.addAttechFileListJson(contents);
				// The "nothing here" toast for an empty result is skipped in the chatBandBoard
				// category, though the grid is still refreshed.
				if(mService.getAttechFileListCount() == 0 && !trnsCategory.equals("chatBandBoard")){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.there_is_nothing), Toast.LENGTH_SHORT).show();
				}
				mAdapter.notifyDataSetChanged();
			} else {
				// A non-SUCCESS RESULT shows the server's DESCRIPTION text and leaves the list
				// untouched.
				Toast.makeText(mContext, joData.getString("DESCRIPTION"), Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			// A parse error can happen after the list was cleared, so the grid is refreshed to
			// match whatever the service holds now.
			mAdapter.notifyDataSetChanged();
		}
	}
}
