/*
 * Runs the community creation screen: BandCreateView holds the form, and this activity handles the
 * title bar, cover image selection and the two network calls. Title-bar item 3 asks for
 * confirmation, then reqBandCreateTask validates the form and uploads it with the cover bitmap. A
 * successful reply triggers the topic list request, and topicsJson stores the topics, starts the
 * MQTT service if needed, broadcasts a reload and finishes with RESULT_OK. Cover selection goes
 * from the view's click event to a chooser dialog, then to the camera or album, a saved temp file,
 * and the crop screen under request code 9, and finally back to the view. Both server replies
 * arrive in onHandlerMessage through mHandler, keyed by msg.what.
 */
package kr.fentevex.korusmessenger.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.MultiParams;
import kr.co.brilalix.ttalk.net.NetParams;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitUploadCoverImgAsynce;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.crop.CropImageMainActivity;
import kr.fentevex.korusmessenger.service.MQTTService;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.ImageUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BandCreateActivity  extends ExActivity {
	Activity mAct;
	Context mContext;
	
	ImageUtils mImageUtil;
	
	public BandCreateView mView;

	/**
	 * These are handler message codes matched against msg.what in onHandlerMessage. They are a
	 * separate channel from the activity request codes below, so the shared value 2 does not
	 * collide.
	 */
	final  int REQ_BAND_INSERT = 1;
	final  int REQ_TOPIC_LIST = 2;

	/**
	 * Builds and shows a new chooser dialog through onCreateDialog(0) on every click.
	 */
	BandCreateEvent mEvent = new BandCreateEvent() {
		@Override
		public void onCoverImgaeClick() {
			BandCreateActivity.this.onCreateDialog(0).show();
		}
	};

	private final int REQ_CAMERA_SELECT = 2;
	private final int REQ_IMAGE_SELECT = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Boolean.parseBoolean is true only for the text "true" in any case; in that case
		// FLAG_SECURE blocks screenshots of this window.
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_band_create);
		
		mAct = this;
		mContext = this;

		super.init(this);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.activity_title_community_account), "BAND_CREATE");
				
		// Created after mAct and mContext are set, since both are passed in.
		mView = new BandCreateView(mAct, mContext, mEvent);

		mImageUtil = new ImageUtils(mAct);
	}
	
	/**
	 * 밴드 생성 Task
	 */
	private void reqBandCreateTask(){
		String url = super.getServerUrl("/mobile/band/insertBand");
		
		String openTypeStr = mView.getOpenType();
		String bandNameStr = mView.getBandName();
		String bandCmtStr = mView.getBandComment();
		Bitmap bandCoverImg = mView.getBandCoverImg();

		// Checks run in the order name, comment, cover. The first missing one shows a toast and
		// returns before any request or progress dialog. Open type is not checked.
		if(bandNameStr == null || bandNameStr.length() == 0){
			String message = mContext.getResources().getString(R.string.enter_the_community_name);
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			return;
		}
		if(bandCmtStr == null || bandCmtStr.length() == 0){
			String message = mContext.getResources().getString(R.string.band_hint_description);
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			return;
		}
		if(bandCoverImg == null){
			String message = mContext.getResources().getString(R.string.band_no_cover_image);
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			return;
		}

		NetParams params = null;
		params = new NetParams();
		// This code routes the upload reply to the REQ_BAND_INSERT branch of onHandlerMessage.
		params.setMsgWhat(REQ_BAND_INSERT);
		params.setUrl(url);
		params.setUifUid(super.getUifUid());

		ArrayList<MultiParams> paramsList = new ArrayList<>();
		paramsList.add(new MultiParams("uifUid", super.getUifUid()));
		paramsList.add(new MultiParams("openType", openTypeStr));
        paramsList.add(new MultiParams("bandName", bandNameStr));
		paramsList.add(new MultiParams("bandComment", bandCmtStr));

		new RetrofitUploadCoverImgAsynce(mContext, mHandler, getServerUrl(), params, getHeadersNetParams(mContext), paramsList, bandCoverImg).execute();

		CommonUtils.showDialog(mContext);
	}
	
	/**
	 * Topic List Task
	 */
	private void reqTopicListTask(){
		HashMap<String, String> params = null;
		params = new HashMap<>();
		
		params.put("uifUid", super.getUifUid());
		
		// Takes its base address from the url string resource, not from getServerUrl as the upload
		// does.
		new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/common/topicList", REQ_TOPIC_LIST, getHeadersNetParams(mContext), params).execute();
		
		CommonUtils.showDialog(mContext);
	}
	
	@Override
	protected void onEventTitleBarClick(int nIndex) {
		// Index 0 closes the screen and index 3 starts the create confirmation; other indexes are
		// ignored.
		if(nIndex == 0){
			finish();
		}
		else if(nIndex == 3){
			dialogConfirm();
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		if(msg.what == REQ_BAND_INSERT){
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
				String result = StringUtil.arrowStringReplace( (String) msg.obj);
				CLog.d("TONE", result);	
				
				if(CommonUtils.isMsgSuccessOrFail(mContext, result)){
					// Creation success only chains to the topic list call; the screen closes once
					// that second reply is handled in topicsJson.
					reqTopicListTask();
				}
			}
			else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();	
			}
			else{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();	
			}
		}
		else if(msg.what == REQ_TOPIC_LIST){
			if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
				String result = StringUtil.arrowStringReplace( (String) msg.obj);
				CLog.d("TONE", result);	
				
				if(CommonUtils.isMsgSuccessOrFail(mContext, result)){
					topicsJson(result);
				}
			}
			else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();	
			}
			else{
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();	
			}
		}
		// Runs after every message, whatever its what code or status.
		CommonUtils.hideDialog();
	}
	

	/**
	 * Needs a TOPICS string in the reply; if it is missing or the JSON is bad, the exception is
	 * only logged and the screen stays open. On success the topics are stored under "topics"
	 * before the service starts. The broadcast is sent synchronously, so registered receivers run
	 * before finish.
	 */
	public void topicsJson(String result){
		try {
			JSONObject json	= new JSONObject(result);
			
			String topics = json.getString("TOPICS");
			ComPreference.getInstance().setConfigValue("topics", topics);
			
			if(!serviceIsRunning()){
				startForegroundService(new Intent(mContext, MQTTService.class));	
			}
			
			Intent sendIntent = new Intent("data");
			sendIntent.putExtra("data", "bandReload");
			LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(sendIntent);
			
			setResult(Activity.RESULT_OK);
			finish();
		
		} catch (JSONException e) {
			CLog.d("TONE", e.toString());
		}
	}


	/**
	 * 커뮤니티 개설 확인 Dialog
	 */
	public void dialogConfirm(){
		String title = mContext.getResources().getString(R.string.newsfeed_detail_contents_insert);
		String ok = mContext.getResources().getString(R.string.confirmation);
		String cancel = mContext.getResources().getString(R.string.cancel);
				
		AlertDialog.Builder	Builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
		
		// The dialog cannot be dismissed with back or an outside touch. Only the positive button
		// sends the request; the negative one does nothing.
		Builder.setMessage(title)
			.setCancelable( false )
			.setPositiveButton(ok, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
					reqBandCreateTask();
				}
			}).setNegativeButton(cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
					// Action for 'NO' Button
				}
			});

		AlertDialog alert = Builder.create();
		alert.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(true);
    	builder.setItems(R.array.createcommunityselectpictype, new DialogInterface.OnClickListener(){
    		public void onClick( DialogInterface dialog, int which){
    			// Deletes the temp file from any earlier pick before starting a new one, so only
    			// the latest capture stays on disk.
    			if (mImageUtil != null) {
					if (mImageUtil.getPath() != null) {
						File file = new File(mImageUtil.getPath());
						if (file.exists()) {file.delete();}
					}
    			}
    			// Turned off while the camera or gallery is in front; onActivityResult turns it
    			// back on.
    			ComPreference.getInstance().setIsScreenPwd(false);
    			switch (which) {
				case 0:
					mImageUtil.doTakePhotoAction(REQ_CAMERA_SELECT);
					break;
				case 1:
					mImageUtil.doTakeAlbumAction(REQ_IMAGE_SELECT);
					break;
				}
    		}
    	});
    	builder.setNegativeButton(getResources().getString(R.string.done), null);
		return builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Turned back on for every result, including cancelled ones.
		ComPreference.getInstance().setIsScreenPwd(true);
		
		if(requestCode == REQ_CAMERA_SELECT){
			if(resultCode == Activity.RESULT_OK){
				mImageUtil.directSaveBool = false;
				// Only a non-null bitmap is written as JPEG to the ImageUtils path and handed to
				// the crop screen under request code 9; otherwise nothing happens.
				Bitmap bitmap = mImageUtil.init();
				String path = mImageUtil.getPath();
				if (bitmap != null) {
					saveBitmapToFile(bitmap, path);
					ArrayList<String> imgList = new ArrayList<>();
					imgList.add(path);

					Intent intent = new Intent(mContext, CropImageMainActivity.class);
					intent.putExtra("action", "profile");
					intent.putStringArrayListExtra("ImagePathArray", imgList);
					mAct.startActivityForResult(intent, 9);
				}				
			}
		}
		else if(requestCode == REQ_IMAGE_SELECT){
			if(resultCode == Activity.RESULT_OK){
				mImageUtil.directSaveBool = false;	
				Uri uri = data.getData();
				// Same as the camera branch, but the bitmap comes from the URI the gallery
				// returned.
				Bitmap bitmap = mImageUtil.setUri(uri);
				
				String path = mImageUtil.getPath();
				
				if (bitmap != null) {
					saveBitmapToFile(bitmap, path);
					ArrayList<String> imgList = new ArrayList<>();
					imgList.add(path);

					Intent intent = new Intent(mContext, CropImageMainActivity.class);
					intent.putExtra("action", "profile");
					intent.putStringArrayListExtra("ImagePathArray", imgList);
					mAct.startActivityForResult(intent, 9);
				}	
			}
		}
		else if(requestCode == 9){
			if(resultCode == Activity.RESULT_OK){
				ArrayList<String> imgList  = data.getStringArrayListExtra("ImagePathArray");
				// Accepts exactly one returned path; an empty path or a missing file leaves the
				// current cover unchanged. The bitmap set here is what reqBandCreateTask later
				// reads through getBandCoverImg.
				if (imgList.size() == 1) {

					String path = imgList.get(0);
					if (path.length() > 0) {
						File file = new File(path);
						if(file.exists() == true)	{
							Bitmap bitmap = BitmapFactory.decodeFile(path);
							
							mView.setCoverImage(bitmap);
						}
					}
				}
			}
		}		
	}

	/**
	 * Writes the bitmap as JPEG at quality 100, and FileOutputStream replaces any existing
	 * content. Errors are logged and not thrown, so the caller goes on to the crop screen either
	 * way.
	 */
	public void saveBitmapToFile(Bitmap bitmap, String filePath) {
		File file = new File(filePath);
		OutputStream os = null;

		try {
			file.createNewFile();
			os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				CLog.d("TONE", e.toString());
			}
		}
	}
	
	@Override
	public
	void onDestroy() {
		CommonUtils.hideDialog();
		
		// Removes the temp image file left by the last pick when the screen goes away.
		if (mImageUtil != null) {
			if (mImageUtil.getPath() != null) {
				File file = new File(mImageUtil.getPath());
				if (file.exists()) {file.delete();}
			}
		}

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * 커뮤니티 개설 - Event Listener
	 */
	public interface BandCreateEvent{
		/**
		 * Implemented by mEvent, which is passed to BandCreateView; onCoverImgaeClick opens the
		 * photo source chooser.
		 */
		public void onCoverImgaeClick();
	}
}
