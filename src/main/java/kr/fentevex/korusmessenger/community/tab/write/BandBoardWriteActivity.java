/*
 * Runs the band-board post editor on top of the shared feed editor: the user confirms, local
 * attachments are encrypted and uploaded, and the text is then posted. dialogConfirm starts the
 * chain. UploadImageTask sends files with what REQ_BAND_UPLOAD_FILE, and onHandlerMessage reads
 * the returned tbtCode and calls InsertBandTask. That method posts with what REQ_BAND_INSERT, and
 * insertMsgBoxJson sets the result and finishes. mBandCode is read once from the launch extras and
 * decides which controls show and whether a newsfeed reload is broadcast. mAct and mContext both
 * point to this activity.
 */
package kr.fentevex.korusmessenger.community.tab.write;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.AES256FileChiper;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.EncryptionFileNameVo;
import kr.co.brilalix.ttalk.net.MultiParams;
import kr.co.brilalix.ttalk.net.NetParams;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitUploadEncryptProgressBarAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.CListViewData;
import kr.fentevex.korusmessenger.emoticon.CMovieData;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.newsfeed.write.FeedWriteActivity;
import kr.fentevex.korusmessenger.newsfeed.write.vo.CMapData;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 밴드 게시판 글 작성
* */

public class BandBoardWriteActivity extends FeedWriteActivity {

	/**
	 * Both fields are set to this activity in onCreate, so every toast, dialog and request here
	 * uses the same object.
	 */
	Context mContext;
	Activity mAct;

	/**
	 * Sent as bandCode with every insert. The value "newsfeed" also triggers a local reload
	 * broadcast in insertMsgBoxJson.
	 */
	String mBandCode = "";	//밴드 코드 없으면 뉴스피드 작성 화면

	/**
	 * Used as the Message.what of the upload reply so onHandlerMessage can tell it apart from the
	 * insert reply.
	 */
	final int REQ_BAND_UPLOAD_FILE = 1;
	final int REQ_BAND_INSERT = 2;
	
	@SuppressLint("StringFormatInvalid")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Boolean.parseBoolean is true only for the text "true" in any case, so any other resource
		// value leaves screenshots allowed.
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		mAct = this;
		mContext = this;
		super.setTitleBar(true, getResources().getString(R.string.writing),"NEWSFEED_WRITE");

		// requireNonNull throws if the activity is started without extras. A missing band_code key
		// only yields null.
		String bandCode = Objects.requireNonNull(getIntent().getExtras()).getString("band_code");
		mBandCode = bandCode;
		//공개여부 버튼
		if(bandCode != null && bandCode.length() != 0){
			// 개별 밴드 게시글 :   전체 공개여부 버튼 숨김
			mMiddleButtonView.setPublicButtonVisible(false);

		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onHandlerMessage(Message msg){
		
		// Both cases report failures with toasts. The dialog is hidden after any message,
		// including unknown what values.
		switch (msg.what) {
		case REQ_BAND_UPLOAD_FILE: {
			if( msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS ) {
				String srtRet = (String) msg.obj;
				
				// The reply is normalised before it is logged and checked, so all later steps see
				// the replaced text.
				srtRet = StringUtil.arrowStringReplace(srtRet);
				CLog.d("TONE", srtRet);

				if(CommonUtils.isMsgSuccessOrFail(mContext,srtRet)){
					try {
						JSONObject jObject = new JSONObject(srtRet);
						// The upload reply must carry tbtCode. If it is missing, JSONException is
						// logged and no post is inserted.
						String bandCode = jObject.getString("tbtCode");
						// Chains the text post only after the files are accepted, passing the
						// server code that links them.
						InsertBandTask(bandCode);
					} catch (JSONException e) {
						CLog.d("TONE", e.toString());
					}
				}
			}
			else if( msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL ) {
				// Fail, user cancel and any other status all end here or below, and none of them
				// starts the insert.
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}else if(msg.arg1 == CDefine.MSG_STATUS_USER_CANCEL){
				Toast.makeText(mContext,getResources().getString(R.string.it_was_canceled_by_the_user), Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
		case REQ_BAND_INSERT: {
			if( msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS ) {
				String srtRet = (String) msg.obj;
				
				srtRet = StringUtil.arrowStringReplace(srtRet);
				
				CLog.d("TONE", srtRet);
				
				if(CommonUtils.isMsgSuccessOrFail(mContext,srtRet)){
					// insertMsgBoxJson runs the same success check again and closes the screen on
					// success.
					insertMsgBoxJson(srtRet);
				}
			}
			else if( msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL ) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		default:
			break;
		}
		CommonUtils.hideDialog();
	}

	/**
	 * 게시물 작성 완료 처리
	 *
	 * @param srtRet 서버 응답 JSON
	 */
	public void insertMsgBoxJson(String srtRet) {

		if(CommonUtils.isMsgSuccessOrFail(mContext,srtRet)){
			// Only the literal code "newsfeed" broadcasts; a real band code skips straight to
			// returning the result.
			if("newsfeed".equals(mBandCode)) {
				Intent bi = new Intent("data");
				bi.putExtra("data", "newsfeedReload");
				// sendBroadcastSync delivers to local receivers before finish runs, so the list
				// reloads while this screen is still alive.
				LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(bi);
			}
			Intent intent = getIntent();
			// The caller receives a "data" bundle with action=refresh together with RESULT_OK.
			Bundle extras = new Bundle();
			extras.putString("action", "refresh");
			intent.putExtra("data", extras);
			mAct.setResult(RESULT_OK,intent);


			finish();
			
		} else{
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 게시물 작성 시 이미지 업로드
	 */
    @Override
    public void UploadImageTask(){

		//이미지 Adapter
		ArrayList<CListViewData> arrListViewData = checkAdapter.getSelectItems();

		// Collects only files still on the device. Files already on the server are not re-sent and
		// only feed the numbering state below.
		ArrayList<EncryptionFileNameVo> _imgfileList = new ArrayList<>();

		String chKEncFileName = "";
		int chKRgsKey = 0;
		int arrRgsKey = 0;

		if (arrListViewData != null && arrListViewData.size() > 0) {
			for (int i = 0; i < arrListViewData.size(); i++) {

				CListViewData data = arrListViewData.get(i);
				ArrayList<CMovieData> arrMovieData = data.getResData();

				for (int j = 0; j < arrMovieData.size(); j++) {

					if (arrMovieData.get(j).getIsLocalFile()) {
						EncryptionFileNameVo _vo = new EncryptionFileNameVo();
						_vo.setOrignalFileName(arrMovieData.get(j).getPath());
						_vo.setEncryptionFileName("");
						_imgfileList.add(_vo);
					} else {
						// For a file already on the server, its numeric key is read back from its
						// encrypted name and the largest is kept. Example: keys 1 and 3 leave
						// chKRgsKey at 3.
						arrRgsKey = AES256FileChiper.getFileNameOrderPickupKey(arrMovieData.get(j).getEncFileName());
						if (arrRgsKey > chKRgsKey) {
							chKRgsKey = arrRgsKey;//기존에 전송된 파일중 최대의 rgsKey 를 추출한다
						}
						// Holds the last server file seen. Its base name is reused below so new
						// files keep the same series.
						chKEncFileName = arrMovieData.get(j).getEncFileName();
					}
				}
			}
		}
		//첨부파일 Adapter1
		CMovieData movieData = checkAdapter.getMovieData();
		// The single movie slot is uploaded only when it exists and is local.
		if (movieData.getIsExist() && movieData.getIsLocalFile()) {
			EncryptionFileNameVo _vo = new EncryptionFileNameVo();
			_vo.setOrignalFileName(movieData.getPath());
			_vo.setEncryptionFileName("");
			_imgfileList.add(_vo);
		}

		double totalFileSize = 0;
		for (int i = 0; i < _imgfileList.size(); i++) {
			CLog.d("TONE", i + "   " + "UPLOAD FILE INFO   :  " + _imgfileList.get(i));
			try {
				EncryptionFileNameVo _vo = _imgfileList.get(i);
				FileInputStream fileInputStream = new FileInputStream(_vo.getOrignalFileName());

				try {
					// available() is summed as each file's size in bytes. A file that cannot be
					// opened is logged and adds nothing.
					totalFileSize += fileInputStream.available();
					fileInputStream.close();
				} catch (IOException e) {

					CLog.d("TONE", e.toString());
				}


			} catch (FileNotFoundException e) {
				CLog.d("TONE", e.toString());
			}
		}
		//파일크기 계산
		double fileSize = totalFileSize / 1024 / 1024;

		// Example: 15,728,640 bytes / 1024 / 1024 = 15.0 MB; with a limit of "10" the toast shows
		// and nothing is encrypted or sent.
		if(fileSize > Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize())){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.You_can_not_send_an_attachment_is_too_large_Maximum_attachment_capacity)+ "(" + ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize() + "MB)", Toast.LENGTH_LONG).show();
			return;
		}

		try {
				String strReturnName = "";

				// A fresh base name is built from the user id unless an earlier server file
				// supplies one on the next line.
				strReturnName = StringUtil.createFileName(ComPreference.getInstance().getLoginUserInfo().getUifUid());

				if(!(chKEncFileName.equals("") || chKEncFileName.trim().length() == 0)){
					strReturnName = AES256FileChiper.getOriginalFileNamePickupKey(chKEncFileName);
				}

				for (int i = 0; i < _imgfileList.size(); i++) {
					// 암호화 파일 만드는 코드...........................
					String encFileName = strReturnName + "(" + String.format("%s", (i + chKRgsKey + 1)) + ").enc1";
					EncryptionFileNameVo _vo = _imgfileList.get(i);
					int iIndex = _vo.getOrignalFileName().lastIndexOf("/");
					// The encrypted copy is written next to the original. If the path has no "/",
					// iIndex is -1 and only the bare name is kept.
					_vo.setEncryptionFileName(_vo.getOrignalFileName().substring(0, iIndex + 1) + encFileName);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					BufferedInputStream bis = new BufferedInputStream(new FileInputStream(_vo.getOrignalFileName()));
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(_vo.getEncryptionFileName()));

					byte buff[] = new byte[2048];
					int len;
					// The whole source file is read into memory before it is encrypted.
					while((len = bis.read(buff)) != -1)
					{
						baos.write(buff,0,len);
					}

					bis.close();

					// The key text comes from the encrypted file name itself, so the name must not
					// change after this point.
					String srtEncKey = AES256FileChiper.getFileNamePickupKey(encFileName);

					byte[] sha256Salt = AES256FileChiper.genRandomKey(8);
					byte[] sha256iv = AES256FileChiper.genRandomKey(16);
					byte[] _sha256Key = AES256FileChiper.getSaltDigest(srtEncKey, sha256Salt);

					ByteArrayOutputStream baos_temp = new ByteArrayOutputStream();

					// Output layout is the 8-byte salt, then the 16-byte IV, then the ciphertext.
					// Reading it back depends on this order.
					baos_temp.write(sha256Salt);
					baos_temp.write(sha256iv);
					byte[] encBAOS = AES256FileChiper.getEncrypteFile(sha256iv, _sha256Key, baos.toByteArray());
					baos.close();
					baos_temp.write(encBAOS);
					// One write pushes all three parts into the .enc1 file.
					baos_temp.writeTo(bos);
					baos_temp.close();
					bos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Any failure while encrypting ends the task with a toast and no upload.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			return;
		}catch (Exception e){
			e.printStackTrace();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
			return;
		}


		String url = getServerUrl("/mobile/band/insertFileBand");

			NetParams p = new NetParams();
			// Tags the reply so onHandlerMessage routes it to the REQ_BAND_UPLOAD_FILE case.
			p.setMsgWhat(REQ_BAND_UPLOAD_FILE);
			p.setUrl(url);
			p.setUifUid(getUifUid());

			ArrayList<MultiParams> mp = new ArrayList<MultiParams>();
			mp.add(new MultiParams("uifUid", getUifUid()));

			// The list now carries both the original and the encrypted path for each file, and
			// they are sent under the form field "file".
			new RetrofitUploadEncryptProgressBarAsync(mContext, mHandler, getServerUrl(), p, getHeadersNetParams(mContext), mp, _imgfileList, "file" ).execute();

    }
    
    /**
	 * 밴드 게시글 작성
	 *
	 * @param tbtCode 파일 업로드 결과 코드 (첨부 없으면 빈 문자열)
	 */
	public void InsertBandTask(String tbtCode){

		String fileYn;

		// A null or empty code marks the post as having no files.
		if(tbtCode != null && tbtCode.length() > 0){
			fileYn = "Y";
		} else{
			fileYn = "N";
		}

		CMapData mapData = checkAdapter.getMapData();
		String locationDesc  = "";
		String lat			 = "";
		String lon			 = "";

		// Without a map attachment, all three location fields are sent as empty strings.
		if(mapData.getIsExist()){
			locationDesc  = mapData.getAddr();
			lat			  = mapData.getLat();
			lon			  = mapData.getLng();
		}

		try {
			// Checked again here because the upload path reaches this method without going through
			// the title-bar check.
			if (content.getHtml().length() == 0) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
			return;
		}

		String contents = EmoticonsSpannable.getHtmlToEmoticonsInsertString(content.getHtml());
		// Newlines become <br> before encryption, because the ciphertext can no longer be edited.
		contents = contents.replace("\n","<br>");
		contents = AES128NewChiper.AESEncryption(contents);

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("uifUid", 		  getUifUid());
		parameters.put("bandCode", 		  mBandCode);
		parameters.put("tbtContent",      contents);
		parameters.put("tbtFileYn",       fileYn);
		parameters.put("sstLocationDesc", locationDesc);
		parameters.put("sstLocationLatitude",lat);
		parameters.put("sstLocationLongitute",lon);
		// Sent even when empty; an empty code pairs with tbtFileYn "N".
		parameters.put("tbtCode",tbtCode);


		new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/insertBandTalk", REQ_BAND_INSERT, getHeadersNetParams(mContext), parameters).execute();

		// The progress dialog is shown after the request starts. onHandlerMessage hides it when
		// the reply arrives.
		CommonUtils.showDialog(mContext);
	}

	@Override
	protected void onEventTitleBarClick(int iIndex){
		
		// Index 0 closes the screen and index 3 submits. Other indices do nothing here.
		if(iIndex == 0){
			finish();
			
		} else if(iIndex == 3){

			try {
				if (content.getHtml().length() == 0) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
				return;
			}
			
			dialogConfirm();
				
		}
	}
	
	@Override
	public void dialogConfirm(){
		// All three texts come from resources, so the dialog follows the app's locale.
		String confirm = mContext.getResources().getString(R.string.newsfeed_detail_contents_insert);
		String ok = mContext.getResources().getString(R.string.confirmation);
		String cancel = mContext.getResources().getString(R.string.cancel);

		AlertDialog.Builder ad = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
		ad.setMessage(confirm)
		                    .setCancelable(false)
		                    .setPositiveButton(ok, (dialog, which) -> {
								//이미지가 있는지 체크
								ArrayList<CListViewData> arrImage = checkAdapter.getSelectItems();
								// Either selected images or movie paths route through the upload
								// first. Otherwise the post is inserted at once with an empty
								// code.
								ArrayList<String> arrMoviePath = checkAdapter.getMoviePath();

								if((arrImage != null && arrImage.size() > 0) || (arrMoviePath != null && arrMoviePath.size() > 0)){
									//이미지를 올렸으면 먼저 이미지 업로드 작업을 쓰레드 처리
									UploadImageTask();
								} else{
									InsertBandTask("");
								}
							})
		                    .setNegativeButton(cancel, (dialog, which) -> {
                            });
		// The dialog cannot be cancelled, so only the two buttons close it, and cancel leaves the
		// draft as it is.
		AlertDialog alert = ad.create();
		alert.show();
	}
	
	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig){
		// Only the base handling runs, so the editor is not rebuilt here.
		super.onConfigurationChanged(newConfig);
		
	}
	
}
