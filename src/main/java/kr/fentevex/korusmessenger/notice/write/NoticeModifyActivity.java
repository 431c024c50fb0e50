/*
 * Lets a user edit an existing notice. It loads the notice passed in the intent into the inherited
 * editor, then on confirmation either uploads newly added local files first or sends the update at
 * once. Attachments already on the server become non-local items, so the editor can show them and
 * record their codes when they are removed. Each new local file is copied into an encrypted .enc1
 * file whose number continues the existing ones. The update request is sent from onHandlerMessage
 * only after the upload reports success, and a successful update returns RESULT_OK and closes the
 * screen.
 */
package kr.fentevex.korusmessenger.notice.write;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.AES256FileChiper;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.EncryptionFileNameVo;
import kr.co.brilalix.ttalk.net.MultiParams;
import kr.co.brilalix.ttalk.net.NetParams;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitUploadEncryptProgressBarAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.BandNoticeVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.msgbox.write.vo.MsgBoxAttechFileData;
import kr.fentevex.korusmessenger.newsfeed.vo.NewsFeedVoBasicPictures;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.StringUtil;

public class NoticeModifyActivity extends NoticeWriteActivity {

    /**
     * Notice being edited, read from the "data" extra in onCreate. Its notice, band and owner
     * codes and its original attachment lists feed both the upload and the update request.
     */
    BandNoticeVo mData;

    /**
     * Request ids passed with the async calls and matched against msg.what in onHandlerMessage, so
     * the upload and update responses take separate branches; the two values must differ.
     */
    public final int REQ_UPDATE_NOTICE = 11;
    public final int REQ_UPDATE_UPLOAD_FILE = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        /*스냅샷기능 사용 여부*/
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            // FLAG_SECURE is added only when the detechted_snapshot_use resource string parses as
            // true, which blocks screenshots of this window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        super.setTitleBar(true, getResources().getString(R.string.activity_notice_title), "NEWSFEED_WRITE");

        mAct = this;

        Intent intent = getIntent();
        // Requires a Serializable BandNoticeVo under the "data" extra; a missing extra fails here
        // before anything is shown.
        mData = (BandNoticeVo) intent.getExtras().getSerializable("data");

        ArrayList<NewsFeedVoBasicPictures> imageList = mData.getIMAGES();
        ArrayList<NewsFeedVoBasicPictures> filesList = mData.getFILES();
        ArrayList<NewsFeedVoBasicPictures> vodsList = mData.getVODS();
        ArrayList<MsgBoxAttechFileData> localList = new ArrayList<>();

        // Each stored image becomes an item marked as not local, with its file code as the delete
        // code; getSelectedLocalFiles skips non-local items, so these are never uploaded again.
        if(imageList != null) {
            if(imageList.size() > 0) {
                for(int i = 0; i < imageList.size(); i++) {
                    MsgBoxAttechFileData data = new MsgBoxAttechFileData(); //사진이어야 함.. 기존 저장된 데이터
                    data.setDelCode(imageList.get(i).getFileCode()); //삭제 시 사용할 파일 코드
                    data.setLocalFile(false);

                    // Only images carry a size: a null or empty size string becomes 0, otherwise
                    // it is parsed, e.g. "2048" becomes 2048.0.
                    if(imageList.get(i).getFilesize() != null && !imageList.get(i).getFilesize().equals(""))
                        data.setFileSize(Double.parseDouble(imageList.get(i).getFilesize()));
                    else
                        data.setFileSize(0);

                    data.setDisplayName(imageList.get(i).getFileOriName()); //썸네일에 보여지는 이미지 텍스트명..설정해줌
                    data.setPath(imageList.get(i).getFileUrl());
                    data.setFileType(imageList.get(i).getFileType());

                    // The server type IMAGE is stored as ALBUM, the type string the button bar
                    // uses for photos.
                    if(imageList.get(i).getFileType().equals("IMAGE")) {
                        data.setFileType("ALBUM");
                    }


                    data.setBitImg(null);//썸네일
                    data.setExist(false);
                    data.setId(imageList.get(i).getFileCode());
                    data.setThumPath(imageList.get(i).getFileUrlThumb());
                    data.setUri(Uri.parse(imageList.get(i).getFileUrl()));

                    // If reading the encrypted name fails, the name is left empty; UploadImageTask
                    // reads these names to find the highest existing order and the key to reuse.
                    try{
                        data.setEncFileName(imageList.get(i).getEncFileName());
                    }catch (Exception e) {
                        data.setEncFileName("");
                    }

                    localList.add(data);
                }
            }
        }

        // Files and videos are converted the same way as images, except that their size is always
        // 0 and their type is kept exactly as sent.
        if(filesList != null) {
            if(filesList.size() > 0) {
                for(int i = 0; i < filesList.size(); i++) {
                    MsgBoxAttechFileData data = new MsgBoxAttechFileData(); //기존 저장된 데이터
                    data.setDelCode(filesList.get(i).getFileCode()); //삭제 시 사용할 파일 코드
                    data.setLocalFile(false);
                    data.setFileSize(0);
                    data.setDisplayName(filesList.get(i).getFileOriName()); //썸네일에 보여지는 이미지 텍스트명..설정해줌
                    data.setPath(filesList.get(i).getFileUrl());

                    data.setFileType(filesList.get(i).getFileType());

                    data.setBitImg(null);//썸네일
                    data.setExist(false);
                    data.setId(filesList.get(i).getFileCode());
                    data.setThumPath(filesList.get(i).getFileUrlThumb());
                    data.setUri(Uri.parse(filesList.get(i).getFileUrl()));

                    try{
                        data.setEncFileName(filesList.get(i).getEncFileName());
                    }catch (Exception e) {
                        data.setEncFileName("");
                    }

                    localList.add(data);
                }
            }
        }

        if(vodsList != null) {
            if(vodsList.size() > 0) {
                for(int i = 0; i < vodsList.size(); i++) {
                    MsgBoxAttechFileData data = new MsgBoxAttechFileData(); //기존 저장된 데이터
                    data.setDelCode(vodsList.get(i).getFileCode()); //삭제 시 사용할 파일 코드
                    data.setLocalFile(false);
                    data.setFileSize(0);
                    data.setDisplayName(vodsList.get(i).getFileOriName()); //썸네일에 보여지는 이미지 텍스트명..설정해줌
                    data.setPath(vodsList.get(i).getFileUrl());
                    data.setFileType(vodsList.get(i).getFileType());
                    data.setBitImg(null);
                    data.setExist(false);
                    data.setId(vodsList.get(i).getFileCode());
                    data.setThumPath(vodsList.get(i).getFileUrlThumb());
                    data.setUri(Uri.parse(vodsList.get(i).getFileUrl()));
                    try{
                        data.setEncFileName(vodsList.get(i).getEncFileName());
                    }catch (Exception e) {
                        data.setEncFileName("");
                    }
                    localList.add(data);

                }
            }
        }
        // The server items are handed to the editor first, then the stored title and the
        // emoticon-converted HTML content are filled in.
        mNoticeWriteView.addPictures(localList, false);

        mMiddleButtonView.setPublicButtonVisible(false);

        mNoticeWriteView.setTitle(mData.getNTC_TITLE());

        rich_editor_contents.setHtml(EmoticonsSpannable.getHtmlEmoticons(mData.getNTC_CONTENT()));

        mNoticeWriteView.getView();

        /*팝업창 보여주는지 여부 확인*/
        isPopupWindowShowing(0);

    }


    @Override
    public void dialogConfirm() {

        String strTitle =  mContext.getResources().getString(R.string.newsfeed_detail_contents_modify);

        String strOkText = mContext.getResources().getString(R.string.confirmation);
        String strCancelText = mContext.getResources().getString(R.string.cancel);


        AlertDialog.Builder builderDia;

        builderDia = new AlertDialog.Builder(mAct,AlertDialog.THEME_HOLO_LIGHT);
        // Cancel only closes the dialog; confirm picks the path by whether any selected item is a
        // new local file.
        builderDia.setMessage(strTitle)
                .setCancelable(false)
                .setPositiveButton(strOkText,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        boolean isChangeFileCode = isChangeFileCodeList();

                        if(isChangeFileCode) {
                            //업로드할 파일이 있는 경우
                            UploadImageTask();
                        } else {
                            updateNoticeTask();
                        }


                    }
                })
                .setNegativeButton(strCancelText,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog dialog = builderDia.create();
        dialog.show();

    }

    //업로드 되는 파일이 있으면 true
    public boolean isChangeFileCodeList() {
        // getSelectedLocalFiles always returns a list, possibly empty, so the result is true
        // exactly when at least one selected item is local.
        ArrayList<String> selectedLocalFiles = getSelectedLocalFiles();

        if(selectedLocalFiles != null && selectedLocalFiles.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Collects, in selection order, the paths of selected items flagged as local. When the
     * selection is null or empty, or holds no local item, an empty list comes back, never null.
     */
    public ArrayList<String> getSelectedLocalFiles() {
        ArrayList<MsgBoxAttechFileData> data = mNoticeWriteView.getSelectItems();
        ArrayList<String> mSelectedFielsPath = new ArrayList<>();

        if(data != null && data.size() > 0) {
            for(int i = 0; i < data.size(); i++) {
                if(data.get(i).isLocalFile())
                    mSelectedFielsPath.add(data.get(i).getPath());
            }

            return  mSelectedFielsPath;
        }
        return  mSelectedFielsPath;
    }

    /**
     * Joins the delete codes recorded by the editor with commas and no spaces, e.g. [A1, B2, C3]
     * gives "A1,B2,C3"; a null or empty list gives "".
     */
    public String getDelFileCodeList() {
        ArrayList<String> items = mNoticeWriteView.getFileDelCode();
        String arrays = "";

        if(items != null) {
            if(items.size() > 0) {
                StringBuilder result = new StringBuilder();

                for (int i = 0; i < items.size(); i++) {
                    if (i != 0) result.append(",");
                    result.append(items.get(i));
                }

                arrays = result.toString();
            }
        }

        return arrays;
    }

    @Override
    public void UploadImageTask() {

        ArrayList<String> strLocalFiles = getSelectedLocalFiles(); //실제로 올리게 될 파일 목록만 넣어놓은 파일

        if(strLocalFiles != null) {
            if(strLocalFiles.size() > 0) {
                double chkTotalFileSize = 0; //전체파일 용량~~~ 제한 총용량 제한두기 위해..
                ArrayList<MsgBoxAttechFileData> selectItems = mNoticeWriteView.getSelectItems();
                String strOriginalFileName = "";
                int nLastfileNameOrder = 0; //기존 파일의 마지막 파일 순번

                ArrayList<EncryptionFileNameVo> chkEncryptionFileNames = new ArrayList<>();

                // One pass splits the selection. Local items get an entry whose encrypted name is
                // filled in later. Server items supply the highest order number found in their
                // encrypted names, and the last one seen supplies the name whose key the new files
                // share.
                if(selectItems != null) {
                    if(selectItems.size() > 0) {
                        for(int i = 0; i < selectItems.size(); i++) {
                            if(selectItems.get(i).isLocalFile()) {
                                //새로 선택된 자료의 경우 setEncFileName()가 ""로 되어있음..
                                EncryptionFileNameVo efnv = new EncryptionFileNameVo();
                                efnv.setOrignalFileName(selectItems.get(i).getPath());
                                efnv.setEncryptionFileName("");
                                chkEncryptionFileNames.add(efnv);
                            } else {
                                //원래 이름과 해당 파일의 파일순번을 가져오자.
                                int chkFileOrder = AES256FileChiper.getFileNameOrderPickupKey(selectItems.get(i).getEncFileName());
                                if (chkFileOrder > nLastfileNameOrder) {
                                    nLastfileNameOrder = chkFileOrder;
                                }
                                strOriginalFileName = selectItems.get(i).getEncFileName();
                            }
                        }
                    }
                }
                //업로드할 파일의 전체 용량 계산
                for(int i = 0; i < chkEncryptionFileNames.size(); i++) {
                    // Adds stream.available() of each new file as its byte count; a file that
                    // cannot be opened or read is logged and adds nothing to the total.
                    CLog.d("TONE", i + "   UPLOAD FILE INFO   :  " + chkEncryptionFileNames.get(i));
                    try {
                        EncryptionFileNameVo efnv = chkEncryptionFileNames.get(i);
                        FileInputStream stream = new FileInputStream(efnv.getOrignalFileName());
                        try {
                            chkTotalFileSize = chkTotalFileSize + stream.available();
                            stream.close();
                        }catch (IOException ex)  {
                            CLog.d("TONE", ex.toString());
                        }
                    }catch (FileNotFoundException e) {
                        CLog.d("TONE", e.toString());
                    }
                }

                // The byte total is turned into megabytes and compared with the user's limit. For
                // example, 11,534,336 bytes is 11.0 MB, which is over a limit of 10, so a toast is
                // shown and nothing is encrypted or sent; 10.5 MB would also be refused.
                if( (chkTotalFileSize/1024/1024) > Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize()) ) {
                    //MB단위로 해서 체크...현재 업로드할 파일이 최대 파일 업로드 용량을 초과했으므로.. 업로드 해제 시켜야 함.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.You_can_not_send_an_attachment_is_too_large_Maximum_attachment_capacity) + "(" + ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize() + "MB" + ")", Toast.LENGTH_LONG).show();
                    return;
                }


                try {
                    // A fresh base name is made from the user's uid; when a server item exists it
                    // is replaced below by that item's key, so old and new attachments share one
                    // prefix.
                    String strEncodeUUID = StringUtil.createFileName(ComPreference.getInstance().getLoginUserInfo().getUifUid());
                    int nLastIndexFileName = nLastfileNameOrder;

                    if(!strOriginalFileName.equals("") && strOriginalFileName.trim().length() != 0) {
                        //원래 파일명이 등록되어 있는 상태이다. 그러니 이거 List 업로드될 때 넣어줘야 한다.
                        strEncodeUUID = AES256FileChiper.getOriginalFileNamePickupKey(strOriginalFileName);
                    }
                    for(int i = 0; i < chkEncryptionFileNames.size(); i++) {

                        // Numbers continue after the existing ones: with a highest order of 3 and
                        // two new files, the names are <base>(4).enc1 and <base>(5).enc1.
                        final String lastFileName = strEncodeUUID + "(" + (i+nLastIndexFileName+1) + ")" + ".enc1";
                        /*이름 정해서 ViewObject 객체에 넣어줌*/
                        EncryptionFileNameVo efnv = chkEncryptionFileNames.get(i);
                        // The encrypted copy goes in the same directory as its source: the path up
                        // to and including the last slash is kept, or nothing when the path has no
                        // slash.
                        int nIndexof = efnv.getOrignalFileName().lastIndexOf("/");
                        String chkOrigin = efnv.getOrignalFileName().substring(0, nIndexof+1);
                        efnv.setEncryptionFileName(chkOrigin + lastFileName);

                        // The whole source file is read into memory in 2048-byte chunks before
                        // encryption, and the .enc1 target file is opened at the same time.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();

                        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(efnv.getOrignalFileName()));
                        BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(efnv.getEncryptionFileName()));

                        int readByte  = 0;
                        byte[] buf    = new byte[2048];

                        //반환값이 -1이면 파일 끝
                        while (((readByte = bis.read(buf)) != -1)) {
                            out.write(buf, 0, readByte);
                        }

                        bis.close();

                        //이제 암호화 시작하면 된다.
                        String strOriginalKey = AES256FileChiper.getFileNamePickupKey(lastFileName);
                        byte[] buffsalt;
                        buffsalt = AES256FileChiper.genRandomKey(8);

                        byte[] iv = AES256FileChiper.genRandomKey(16);
                        byte[] key = AES256FileChiper.getSaltDigest(strOriginalKey, buffsalt);

                        ByteArrayOutputStream out1 = new ByteArrayOutputStream();

                        // Layout of each .enc1 file: the 8 salt bytes, then the 16 IV bytes, then
                        // the ciphertext, so salt and IV take the first 24 bytes.
                        out1.write(buffsalt);
                        out1.write(iv);

                        byte[] resultEncryption = AES256FileChiper.getEncrypteFile(iv, key, out.toByteArray());
                        out.close();

                        out1.write(resultEncryption);
                        // The buffered bytes reach the .enc1 file only after encryption, and the
                        // streams of one file are closed before the next file starts.
                        out1.writeTo(output);
                        out1.close();
                        output.close();
                    }

                } catch (FileNotFoundException e) {
                    // Any failure while naming or encrypting shows a retry toast and returns
                    // before the upload, so updateNoticeTask is not reached either.
                    e.printStackTrace();
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception e ) {
                    e.printStackTrace();
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
                    return;
                }


                //선택한 이미지 업로드 시작..
                String url = getServerUrl("/mobile/notice/insertNoticeFile");

                // msgWhat REQ_UPDATE_UPLOAD_FILE routes the upload result to the first branch of
                // onHandlerMessage, which starts the notice update on success.
                NetParams params = new NetParams();
                params.setMsgWhat(REQ_UPDATE_UPLOAD_FILE);
                params.setUrl(url);
                params.setUifUid(super.getUifUid());

                ArrayList<MultiParams> mMultiParams = new ArrayList<>();
                // Form fields tie the upload to the notice through the owner's uid and the notice
                // code; the encrypted file list and the part name "file" are passed alongside
                // them.
                mMultiParams.add(new MultiParams("uifUid", mData.getUserInfo().getUifUid()));
                mMultiParams.add(new MultiParams("ntcCode", mData.getNTC_CODE()));

                /*생성 시작*/
                new RetrofitUploadEncryptProgressBarAsync(mContext, mHandler
                    , getServerUrl(), params //NetParams nParams
                    , getHeadersNetParams(mContext) //HashMap<String, String> headerMap
                    , mMultiParams // ArrayList<MultiParams> mParams
                    , chkEncryptionFileNames //ArrayList<EncryptionFileNameVo> chkEncryptionFileNames
                    , "file"
                ).execute();


            } else {
                // With no new local files there is nothing to upload, so the update is sent at
                // once.
                updateNoticeTask();
            }

        } else {
            updateNoticeTask();
        }
    }

    /**
     * Sends the edited notice. It is called from the confirmation dialog when nothing is new, or
     * from onHandlerMessage after a successful upload.
     */
    private void updateNoticeTask() {
        String url = getServerUrl("/mobile/notice/updateNotice");

        String strDeleteFile = getDelFileCodeList();

        //파일 존재여부 체크
        int chkFileSize = mNoticeWriteView.mItems.size();

        String strFileYN = "";
        // fileYn is Y when the editor still holds any item, old or new, and N when every
        // attachment was removed.
        if(chkFileSize > 0) {
            strFileYN = "Y";
        } else {
            strFileYN = "N";
        }

        String strContent = "";
        try {
            // Empty editor HTML, or an error while reading it, shows a prompt and stops without a
            // request.
            if (rich_editor_contents.getHtml().toString().length() == 0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
            return;
        }
        // Content is converted in this order: emoticon HTML back to insert strings, newlines to
        // <br>, then AES128 encryption of the result.
        strContent = EmoticonsSpannable.getHtmlToEmoticonsInsertString(rich_editor_contents.getHtml().toString());
        strContent = strContent.replace("\n", "<br>");
        strContent = AES128NewChiper.AESEncryption(strContent);

        // This map holds the request values for the POST client; the headers are built separately
        // by getHeadersNetParams.
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("uifUid", getUifUid());
        headerMap.put("bandCode", mData.getBAND_CODE());
        headerMap.put("ntcCode", mData.getNTC_CODE());
        headerMap.put("ntcTitle", mNoticeWriteView.getNoticeTitleText());
        headerMap.put("ntcContent", strContent);
        headerMap.put("deleteFileCodes", getDelFileCodeList());
        headerMap.put("fileYn", strFileYN);

        // The reply arrives with msg.what REQ_UPDATE_NOTICE; the progress dialog shown next is
        // hidden at the start of onHandlerMessage.
        new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/notice/updateNotice", REQ_UPDATE_NOTICE, getHeadersNetParams(mContext), headerMap).execute();
        CommonUtils.showDialog(mContext);

    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Every response hides the progress dialog first, whichever request it belongs to.
        CommonUtils.hideDialog();

        if(msg.what == REQ_UPDATE_UPLOAD_FILE) {
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                String strData = (String) msg.obj;

                strData = StringUtil.arrowStringReplace(strData);

                // Only a reply that isMsgSuccessOrFail accepts goes on to the update; otherwise
                // this method shows no toast.
                if(CommonUtils.isMsgSuccessOrFail(mContext, strData)) { //파일 업로드 성공
                    try {
                        updateNoticeTask();

                    } catch (Exception e) {
                    }
                }
            }else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else if(msg.arg1 == CDefine.MSG_STATUS_USER_CANCEL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.it_was_canceled_by_the_user), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }

        }

        if (msg.what == REQ_UPDATE_NOTICE) {
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
                String strData = (String) msg.obj;

                strData = StringUtil.arrowStringReplace(strData);

                if(CommonUtils.isMsgSuccessOrFail(mContext, strData)) {
                    CLog.d("TONE", "result : " + strData);
                    // Success reports RESULT_OK to the caller and closes the screen; any other
                    // outcome leaves the editor open for another try.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_to_register_the_posts_please_try_again), Toast.LENGTH_SHORT).show();
                }
            } else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
