/*
 * Edits an existing band talk post on top of the inherited write screen. onCreate loads the post
 * from the launching intent into checkAdapter and the content editor. dialogConfirm then sends the
 * edit in one of two ways. If new local files were added, UploadImageTask encrypts and uploads
 * them, and the REQ_UPDATE_UPLOAD_FILE reply in onHandlerMessage calls updateBandTask. Otherwise
 * updateBandTask is called directly. Its REQ_UPDATE_BAND reply finishes the activity. mData and
 * checkAdapter are the shared state that every step reads.
 */
package kr.fentevex.korusmessenger.community.tab.write;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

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
import kr.fentevex.korusmessenger.community.vo.BandTalkListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.CListViewData;
import kr.fentevex.korusmessenger.emoticon.CMovieData;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.newsfeed.write.FeedWriteActivity;
import kr.fentevex.korusmessenger.newsfeed.write.vo.CMapData;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

/**
 * @desc 밴드톡 상세 - 글수정
 */
public class BandBoardModifyActivity extends FeedWriteActivity {

    /**
     * The post being edited, set once in onCreate. Later steps read it for the author uid, the
     * post code (tbtCode) and the band code that decides the reload broadcast.
     */
    BandTalkListVo mData;
    /**
     * These request codes come back as msg.what and route replies in onHandlerMessage. A
     * successful REQ_UPDATE_UPLOAD_FILE reply leads on to the REQ_UPDATE_BAND request.
     */
    public final int REQ_UPDATE_BAND                = 11;
    public final int REQ_UPDATE_UPLOAD_FILE         = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The resource string is parsed as a boolean, so any value other than "true" (case
        // ignored) leaves screen capture allowed.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 화면 캡처 방지
        }

        super.setTitleBar(true, getResources().getString(R.string.activity_title_modify), "NEWSFEED_WRITE");

        mAct = this;

        Intent intent  = getIntent();
        Bundle bundleN = intent.getExtras();

        // requireNonNull throws NullPointerException at once if the intent has no extras or no
        // "data" entry. The entry must be a serialized BandTalkListVo.
        mData = (BandTalkListVo) Objects.requireNonNull(bundleN).getSerializable("data");

        ArrayList<NewsFeedVoBasicPictures> mImages = Objects.requireNonNull(mData).getIMAGES();
        ArrayList<NewsFeedVoBasicPictures> mFiles  = mData.getFILES();
        ArrayList<NewsFeedVoBasicPictures> mVods   = mData.getVODS();

        // Images already on the server are passed as three parallel lists, so index i in each list
        // describes the same picture.
        if(mImages != null && mImages.size() > 0) {
            ArrayList<String> mThumbUrlList     = new ArrayList<>();
            ArrayList<String> mFileCodeList     = new ArrayList<>();
            ArrayList<String> mEncoderFileNames = new ArrayList<>();

            for(int i = 0 ; i < mImages.size(); i++) {
                String thumbImageUrl         = mImages.get(i).getFileUrlThumb(); // 이미지 URL
                String fileCode              = mImages.get(i).getFileCode();
                String encoderFileName       = mImages.get(i).getEncFileName();
                mThumbUrlList.add(thumbImageUrl);
                mFileCodeList.add(fileCode);
                mEncoderFileNames.add(encoderFileName);
            }
            checkAdapter.addPictures(mThumbUrlList, mFileCodeList, mEncoderFileNames, false);
        }

        // Only the first entry of the file list and of the video list is loaded; any later entries
        // are not shown in the editor.
        if(mFiles != null && mFiles.size() > 0) {
            String fileUrl             = mFiles.get(0).getFileUrl();
            String mFileCode           = mFiles.get(0).getFileCode();      // 첨부파일 코드
            String fileOriName         = mFiles.get(0).getFileOriName();   // 원본 파일 명
            String encoderFileName     = mFiles.get(0).getEncFileName();   // 암호화 파일 명
            checkAdapter.addFiles(fileUrl, mFileCode, fileOriName, encoderFileName, false);
        }

        if(mVods != null && mVods.size() > 0) {
            String fileUrl           = mVods.get(0).getFileUrl();   // 동영상 URL
            String fileCode          = mVods.get(0).getFileCode();
            String fileOriName       = mVods.get(0).getFileOriName();
            String encoderFileName   = mVods.get(0).getEncFileName();   // 암호화 파일 명
            checkAdapter.addMovie(fileUrl, fileCode, fileOriName, encoderFileName, false);
        }

        // The public/visibility button is hidden in modify mode.
        mMiddleButtonView.setPublicButtonVisible(false);

        // The stored content is converted by getHtmlEmoticons before it is put into the HTML
        // editor.
        content.setHtml(EmoticonsSpannable.getHtmlEmoticons(mData.getTBT_CONTENT()));

        // trim is called directly on these getters, so the location fields of mData must not be
        // null.
        String mLatitude    = mData.getSST_LOCATION_LATITUDE().trim();
        String mLongitude   = mData.getSST_LOCATION_LONGITUTE().trim();

        // The place name is always restored as empty; only coordinates and the address description
        // are carried over.
        String mPlaceName   = "";
        String mAddressNane = mData.getSST_LOCATION_DESC().trim();

        checkAdapter.setMapData(mLatitude, mLongitude, mPlaceName, mAddressNane);
        checkAdapter.getView();

        isPopupWindowShowing(0);
    }

    /**
     * Runs only when local files are selected. It encrypts each one next to its original and
     * starts a multipart upload, or falls through to updateBandTask when nothing local is
     * selected.
     */
    @Override
    public void UploadImageTask() {

        ArrayList<String> mSelLocalFileIDList = getSelectedLocalFiles();
        if(mSelLocalFileIDList != null && mSelLocalFileIDList.size() > 0) {

            ArrayList<CListViewData>  mListData    = checkAdapter.getSelectItems();

            ArrayList<EncryptionFileNameVo> multiarrayList = new ArrayList<>();

            String       tmp_encoderFileName = "";
            int          fileNameOfSet = 0, tmpKey = 0;

            // Selected items are split in two. Local files are queued for encryption. For items
            // already uploaded, the highest order key is kept in tmpKey and the last encrypted
            // name seen is remembered as the naming base.
            if(mListData != null && mListData.size() > 0) {
                for(int i=0; i < mListData.size(); i++){
                    ArrayList<CMovieData> mSelArrayData = mListData.get(i).getResData();
                    for(int j=0; j<mSelArrayData.size(); j++) {
                        if(mSelArrayData.get(j).getIsLocalFile()) {
                            EncryptionFileNameVo vo = new EncryptionFileNameVo();
                            vo.setOrignalFileName(mSelArrayData.get(j).getPath());
                            vo.setEncryptionFileName("");
                            multiarrayList.add(vo);
                        } else {
                            // Example: if existing encrypted names yield keys 1 and 3, tmpKey ends
                            // at 3, so the first new file is numbered 4.
                            fileNameOfSet = AES256FileChiper.getFileNameOrderPickupKey(mSelArrayData.get(j).getEncFileName());
                            if(fileNameOfSet > tmpKey)
                                tmpKey = fileNameOfSet;
                            tmp_encoderFileName = mSelArrayData.get(j).getEncFileName();
                        }
                    }
                }
            }

            // The video is tracked apart from the list items and is queued only when it exists and
            // is a local file. getMovieData must not return null here.
            CMovieData mCMovieData = checkAdapter.getMovieData();
            if(mCMovieData.getIsExist() && mCMovieData.getIsLocalFile()) {
                EncryptionFileNameVo vo = new EncryptionFileNameVo();
                vo.setOrignalFileName(mCMovieData.getPath());
                vo.setEncryptionFileName("");
                multiarrayList.add(vo);
            }

            // Sums the byte counts reported by available() for the queued files. A file that
            // cannot be opened is logged and counts as zero.
            double sendFileSize = 0;
            for(int i=0; i< multiarrayList.size(); i++) {
                CLog.d("TONE", i + "   UPLOAD FILE INFO   :  " + multiarrayList.get(i));
                try {
                    EncryptionFileNameVo vo = multiarrayList.get(i);
                    FileInputStream sFileInputStream = new FileInputStream(vo.getOrignalFileName());
                    try {
                        sendFileSize += sFileInputStream.available();
                        sFileInputStream.close();
                    }
                    catch(IOException ioe) {
                        CLog.d("TONE", ioe.toString());
                    }
                } catch (FileNotFoundException ex) {
                    CLog.d("TONE", ex.toString());
                }
            }

            // The limit is the user's attachment size in MB. Example: a limit of "10" with
            // 12,582,912 bytes gives 12.0 MB, which is over 10, so a toast shows and nothing is
            // sent. parseInt throws if the setting is not numeric.
            if(sendFileSize/1024.0/1024.0 > Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize())) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.You_can_not_send_an_attachment_is_too_large_Maximum_attachment_capacity) + "(" + ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize() + "MB)", Toast.LENGTH_LONG).show();
                return;
            }

            // Any exception while encrypting is logged and stops the upload, so the request below
            // is not sent.
            try {
                // The default base name comes from the user's uid. If an existing encrypted name
                // was found, the base is derived from it instead, so new files follow the existing
                // naming.
                String mFileUploadName = StringUtil.createFileName(ComPreference.getInstance().getLoginUserInfo().getUifUid());
                if(tmp_encoderFileName != null && !tmp_encoderFileName.equals("") && tmp_encoderFileName.trim().length() != 0 ) {
                    mFileUploadName = AES256FileChiper.getOriginalFileNamePickupKey(tmp_encoderFileName);
                }
                for(int i= 0; i< multiarrayList.size(); i++) {
                    // Example: with tmpKey 3, the files at i = 0 and i = 1 get "(4).enc1" and
                    // "(5).enc1" appended to the base name.
                    String fileName = mFileUploadName +"("+(tmpKey + i + 1)+").enc1";
                    EncryptionFileNameVo vo = multiarrayList.get(i);
                    // The encrypted copy is written into the original file's directory. Without a
                    // slash, lastIndexOf returns -1 and the prefix is empty.
                    int driIndex = vo.getOrignalFileName().lastIndexOf("/");
                    String encfileName = vo.getOrignalFileName().substring(0, driIndex + 1 );
                    vo.setEncryptionFileName( encfileName + fileName );

                    // The whole original file is read into memory before it is encrypted.
                    ByteArrayOutputStream originOS = new ByteArrayOutputStream();
                    BufferedInputStream originalBis = new BufferedInputStream(new FileInputStream( vo.getOrignalFileName() ));
                    BufferedOutputStream destinationBos = new BufferedOutputStream(new FileOutputStream( vo.getEncryptionFileName() ) );
                    int bufferSize = 2 * 1024;
                    byte[] buffer = new byte[bufferSize];
                    int bytesRead = 0;

                    while ((bytesRead = originalBis.read(buffer)) != -1) {
                        originOS.write(buffer, 0, bytesRead);
                    }

                    originalBis.close();
                    // The shortened name from getFileNamePickupKey is combined with 8 random bytes
                    // by getSaltDigest to make the AES key. A new key and a new 16-byte IV are
                    // made for each file.
                    fileName = AES256FileChiper.getFileNamePickupKey(fileName);

                    byte[] keyMaterial = AES256FileChiper.genRandomKey(8);
                    byte[] iv = AES256FileChiper.genRandomKey(16);

                    byte[] aesKey = AES256FileChiper.getSaltDigest(fileName, keyMaterial);
                    // Each output file holds the 8 key-material bytes, then the 16-byte IV, then
                    // the ciphertext. A reader must take them in that order to rebuild the key.
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    bout.write(keyMaterial);
                    bout.write(iv);

                    byte[] encBytes = AES256FileChiper.getEncrypteFile(iv, aesKey, originOS.toByteArray());
                    originOS.close();
                    bout.write(encBytes);
                    bout.writeTo(destinationBos);
                    bout.close();
                    destinationBos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                return;
            }

            String route = "/mobile/band/insertFileBand";
            String url = getServerUrl(route);

            NetParams params = new NetParams();
            params.setMsgWhat(REQ_UPDATE_UPLOAD_FILE);
            params.setUrl(url);
            params.setUifUid(super.getUifUid());

            ArrayList<MultiParams> listParams = new ArrayList<>();
            // The form's uifUid is the post author's uid from mData, while the request parameters
            // use super.getUifUid().
            listParams.add(new MultiParams("uifUid", mData.getUserInfo().getUifUid()));
            listParams.add(new MultiParams("tbtCode", mData.getTBT_CODE()));

            // The reply arrives on mHandler with msg.what REQ_UPDATE_UPLOAD_FILE, and a success
            // there calls updateBandTask.
            new RetrofitUploadEncryptProgressBarAsync(mContext, mHandler, getServerUrl(), params, getHeadersNetParams(mContext), listParams, multiarrayList, "file").execute();
        } else {
            updateBandTask();
        }
    }

    /*##########################################
     밴드톡 글 수정 요청
     ##############################################*/
    private void updateBandTask() {
        getServerUrl("/mobile/band/updateBandTalk");

        String mLatitude = "";
        String mLongitude = "";
        String mAddressNane = "";

        // Without map data, the three location fields are sent as empty strings.
        CMapData mapData = checkAdapter.getMapData();
        if(mapData.getIsExist()){
            mAddressNane = mapData.getAddr();
            mLatitude = mapData.getLat();
            mLongitude = mapData.getLng();
        }

        int pictureSize = 0;
        pictureSize = checkAdapter.getPicturesCount("ALBUM");

        int fileSize = 0;
        fileSize = checkAdapter.getPicturesCount("FILES");

        int movieSize = 0;
        // movieSize is 1 only when video data is non-null and marked as existing, otherwise 0.
        movieSize =  checkAdapter.getMovieData() != null ? checkAdapter.getMovieData().getIsExist() ? 1 : 0 : 0;

        // tbtFileYn is "Y" if any picture, file or video remains attached after the edit.
        String fileYn = "N";
        if(pictureSize > 0 || fileSize > 0 || movieSize > 0)
            fileYn = "Y";

        // Empty content stops the update with a toast. An exception from getHtml is treated the
        // same way.
        try {
            if (content.getHtml().length() == 0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch ( Exception e ) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
            return;
        }

        // Emoticons are turned back into their insert-string form and newlines into <br>. The text
        // is then encrypted with AES128NewChiper before it is sent.
        String postContentTmp = EmoticonsSpannable.getHtmlToEmoticonsInsertString(content.getHtml());
        postContentTmp = postContentTmp.replace("\n", "<br>");

        String postContent = AES128NewChiper.AESEncryption(postContentTmp);

        //tbtFileYn 첨부파일 사용시 Y
        HashMap<String, String> topMVO = new HashMap<>();
        topMVO.put("uifUid", mData.getUserInfo().getUifUid());
        topMVO.put("tbtCode", mData.getTBT_CODE());
        topMVO.put("tbtContent", postContent);
        topMVO.put("sstLocationLatitude", mLatitude);
        topMVO.put("sstLocationLongitute", mLongitude);
        topMVO.put("sstLocationDesc", mAddressNane);
        // Codes of removed server attachments, joined with commas by getDelFileCodeList; empty
        // when none were removed.
        topMVO.put("deleteFileCodes" , getDelFileCodeList());
        topMVO.put("tbtFileYn", fileYn);
        new RetrofitPostClientAsync(mContext, mHandler, getResources().getString(R.string.url), "/mobile/band/updateBandTalk", REQ_UPDATE_BAND, getHeadersNetParams(mContext), topMVO).execute();
        // The progress dialog is shown after the request starts; onHandlerMessage hides it when
        // any reply arrives.
        CommonUtils.showDialog(mContext);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Runs for every message, so the dialog closes whatever the result.
        CommonUtils.hideDialog();  //ProgressDialog 종료

        if(msg.what == REQ_UPDATE_UPLOAD_FILE) {

            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {

                String strRetrofit = (String) msg.obj;
                strRetrofit = StringUtil.arrowStringReplace(strRetrofit);

                // isMsgSuccessOrFail decides from the response body. Only on success does the text
                // update follow, and any exception from it is only printed.
                if (CommonUtils.isMsgSuccessOrFail(mContext, strRetrofit)) {
                    try {
                        updateBandTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == CDefine.MSG_STATUS_USER_CANCEL) {
                // The user-cancel status is handled only for the upload request.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.it_was_canceled_by_the_user), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }

        }

        /*##########################################
             밴드톡 글 수정 결과 처리
         ##############################################*/
        if( msg.what == REQ_UPDATE_BAND) {

            //Response Data 처리
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {

                String strRetrofit = (String) msg.obj;
                strRetrofit = StringUtil.arrowStringReplace(strRetrofit);

                if (CommonUtils.isMsgSuccessOrFail(mContext, strRetrofit)) {
                    CLog.d("TONE", "result : " + strRetrofit);

                    // For posts whose band code is "newsfeed", a synchronous local broadcast with
                    // action "data" and extra "newsfeedReload" goes out before the activity
                    // finishes. getBAND_CODE must not be null.
                    if(mData.getBAND_CODE().equals("newsfeed")) {
                        Intent intent = new Intent("data");
                        intent.putExtra("data", "newsfeedReload");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);
                    }

                    // RESULT_OK tells the caller the edit was saved.
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void dialogConfirm() {
        String message           = mContext.getResources().getString(R.string.newsfeed_detail_contents_modify);
        String confirmationWrite = mContext.getResources().getString(R.string.confirmation);
        String cancel            = mContext.getResources().getString(R.string.cancel);

        AlertDialog.Builder bld = new AlertDialog.Builder(mAct, 3);
        // The dialog can only be closed with its buttons. Confirm uploads first when new local
        // files exist, otherwise it updates directly; cancel does nothing.
        bld.setMessage(message).setCancelable(false).setPositiveButton(confirmationWrite, (dialog, which) -> {
            if(isChangeFileCodeList())
                UploadImageTask();
            else {
                updateBandTask();
            }
        }).setNegativeButton(cancel, (dialog, which) -> {});
        AlertDialog alert = bld.create();
        alert.show();
    }

    /**
     * Returns true only when getSelectedLocalFiles has at least one entry, whether a local list
     * item or a video path.
     */
    public boolean isChangeFileCodeList() {
        boolean chanegable = false;

        ArrayList<String> mSelLocalFileIDList = getSelectedLocalFiles();

        if(mSelLocalFileIDList != null) {
            if(mSelLocalFileIDList.size() > 0) {
                chanegable = true;
            }
        }

        return chanegable;
    }

    /**
     * Collects paths of local list items, then appends every path from getMoviePath. Unlike
     * UploadImageTask, the video paths here are not checked for being local.
     */
    public ArrayList<String> getSelectedLocalFiles() {
        ArrayList<CListViewData>  mListData    = checkAdapter.getSelectItems();
        ArrayList<String>         mSelArrayID = new ArrayList<>();

        if(mListData != null && mListData.size() > 0) {
            for(int i=0; i < mListData.size(); i++){
                ArrayList<CMovieData> mSelArrayData = mListData.get(i).getResData();
                for(int j=0; j<mSelArrayData.size(); j++) {
                    if(mSelArrayData.get(j).getIsLocalFile())
                        mSelArrayID.add(mSelArrayData.get(j).getPath());
                }
            }
        }

        ArrayList<String> mMovieID = checkAdapter.getMoviePath();

        if(mMovieID != null) {
            mSelArrayID.addAll(mMovieID);
        }
        return mSelArrayID;
    }

    /**
     * Example: codes ["A","B","C"] give "A,B,C". A null or empty list gives "".
     */
    public String getDelFileCodeList() {
        ArrayList<String>  fileDelCode = checkAdapter.getFileDelCode();
        String fileDeleteCode = "";

        if(fileDelCode != null && fileDelCode.size() > 0) {

            StringBuilder sb = new StringBuilder();

            for(int i = 0; i < fileDelCode.size(); i++) {
                if(i != 0) sb.append(",");
                sb.append(fileDelCode.get(i));
            }

            fileDeleteCode = sb.toString();
        }

        return fileDeleteCode;
    }

    /**
     * Only passes the change to the parent class.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
