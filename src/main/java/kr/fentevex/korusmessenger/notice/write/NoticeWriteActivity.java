/*
 * Composes a band notice (a title, a rich-text HTML body with emoticons and characters, and
 * picture, video, file and audio attachments) and sends it to the server. Footer buttons open
 * pickers, and their results come back through onActivityResult into mNoticeWriteView, whose item
 * list drives the attachment count and size checks. With attachments, submitting has two stages:
 * UploadImageTask encrypts the local files and uploads them, the handler reads NTC_CODE from the
 * reply, and InsertNoticeTask then posts the encrypted body with that code. Without attachments,
 * InsertNoticeTask runs at once with an empty code. A global layout listener tracks the keyboard
 * height so the emoticon footer matches it, and isPopupWindowShowing switches the footer between
 * the emoticon pager and the attachment list.
 */
package kr.fentevex.korusmessenger.notice.write;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.richeditor.RichEditor;

import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.AES256FileChiper;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.EncryptionFileNameVo;
import kr.co.brilalix.ttalk.net.MultiParams;
import kr.co.brilalix.ttalk.net.NetParams;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitUploadEncryptProgressBarAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.audio.AudioActivity;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.crop.CropImageMainActivity;
import kr.fentevex.korusmessenger.emoticon.CharacterGridAdapter;
import kr.fentevex.korusmessenger.emoticon.CharacterSpannable;
import kr.fentevex.korusmessenger.emoticon.EmoticonsGridAdapter;
import kr.fentevex.korusmessenger.emoticon.EmoticonsPagerAdapter;
import kr.fentevex.korusmessenger.emoticon.EmoticonsSpannable;
import kr.fentevex.korusmessenger.msgbox.write.vo.MsgBoxAttechFileData;
import kr.fentevex.korusmessenger.permission.PermissionListener;
import kr.fentevex.korusmessenger.permission.TedPermission;
import kr.fentevex.korusmessenger.thumnail.CustomGalleryAlbumActivity;
import kr.fentevex.korusmessenger.util.AES128NewChiper;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.ImageUtils;
import kr.fentevex.korusmessenger.util.StringFilter;
import kr.fentevex.korusmessenger.util.StringUtil;
import kr.fentevex.korusmessenger.viewpager.BaseViewPager;
import kr.fentevex.korusmessenger.viewpager.PageControl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugs into ExActivity through the overridden onEventTitleBarClick and onHandlerMessage. Network
 * tasks report back by sending messages to the inherited mHandler, so every server reply is
 * handled on the main thread in onHandlerMessage.
 */
public class NoticeWriteActivity extends ExActivity{

    protected Activity mAct;
    protected Context mContext;

    protected LinearLayout parentLayout;			// 메인 최상위 레이아웃

    protected LinearLayout emoticonsCover;


    /**
     * Height in pixels last applied to emoticonsCover. It starts at 0, so the first measured
     * height above 100 is always applied.
     */
    protected int keyboardHeight = 0;
    /**
     * Written only by the global layout listener in checkKeyboardHeight. isPopupWindowShowing asks
     * the input method to hide the keyboard only while this is true.
     */
    protected boolean isKeyBoardVisible = false;

    protected RichEditor rich_editor_contents;

    String mAction;
    String mBandCode;
    String mBandName;


    //플로팅 팝업 레이아웃 변수
    private HorizontalScrollView layout_emoticon_popup_scroll;
    private ImageView image_emojicon_00, image_emojicon_01, image_emojicon_02, image_emojicon_03,image_emojicon_04;
    private ImageView image_emojicon_05, image_emojicon_06, image_emojicon_07, image_emojicon_08,image_emojicon_09;
    private ImageView image_emojicon_10, image_emojicon_11, image_emojicon_12, image_emojicon_13,image_emojicon_14;
    LinearLayout layout_character_select,layout_character_append,layout_character_cancel;
    ImageView image_character_select;
    BaseViewPager pager;
    protected LinearLayout layout_emojicon_pager;
    protected LinearLayout checkList;
    /**
     * Pixels subtracted from every keyboard measurement so the system navigation bar is not
     * counted as keyboard. It stays 0 when the navigation-bar helper reports a zero x size or the
     * system dimen is missing.
     */
    private int navigationBarHeight = 0;
    NoticeWriteView mNoticeWriteView;
    protected NoticeWriteActivityMiddleButton mMiddleButtonView;
    String selectCharacter = "";
    /**
     * Paths of pictures taken or picked during this session. They are saved across recreation in
     * onSaveInstanceState, and every file still on disk at onDestroy is deleted.
     */
    public ArrayList<String> mImageUtilArray;
    /**
     * Camera helper. Its mFilePath names where the camera writes the photo, so it must survive
     * recreation for request code 2 to find the captured image.
     */
    protected ImageUtils mImageUtil;
    /**
     * Arguments for isPopupWindowShowing: 0 forces the attachment list, and 1 toggles between the
     * emoticon pager and the list.
     */
    public final int NUM_FOOTER_VIEW_PICTURES = 0;
    public final int NUM_FOOTER_VIEW_EMOTICON = 1;
    /**
     * Handler message what values for the two server calls. A reply to REQ_NOTICE_INSERT_FILE
     * starts the REQ_NOTICE_INSERT call, and a success of that second call closes the screen.
     */
    private int REQ_NOTICE_INSERT_FILE = 1;
    private int REQ_NOTICE_INSERT = 2;
    /**
     * Last computed height difference, overwritten on every layout pass by the keyboard listener.
     */
    int previousHeightDiffrence = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The resource flag is a string parsed as a boolean, so anything other than "true"
        // (ignoring case) leaves screenshots allowed. FLAG_SECURE blocks screenshots and screen
        // recording of this window.
        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_notice_write);
        mAct = this;
        mContext = this;
        Intent intent = getIntent();
        // The launcher must supply extras. The band code is sent later as bandCode in
        // InsertNoticeTask.
        mAction = intent.getExtras().getString("action");
        mBandCode = intent.getExtras().getString("band_code");
        mBandName = intent.getExtras().getString("band_name");
        // The base class is initialised before the title bar is built, and both come before any
        // view lookups below.
        super.init(this);
        super.onCreateTitleBar(this);
        super.setTitleBar(true, getResources().getString(R.string.activity_notice_title), "NOTICE_WRITE");

        //footer
        mMiddleButtonView = new NoticeWriteActivityMiddleButton(mAct, mContext, mMiddleButtonOnClick);
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        emoticonsCover = (LinearLayout) findViewById(R.id.footer_for_emoticons);
        // Applies the keyboard height saved in preferences so the emoticon footer has a sensible
        // size before the keyboard is ever measured. A stored value of 100 or less leaves
        // emoticonsCover at its layout height.
        changeKeyboardHeight((int) (float) ComPreference.getInstance().getConfigInt("keyboard_height"));
        rich_editor_contents = (RichEditor)findViewById(R.id.rich_editor_contents);
        // Must run after mMiddleButtonView exists, because it hands that view to mNoticeWriteView.
        // It must also run after emoticonsCover is found, because it makes the cover visible.
        enablePopUpView();
        // Registers the layout listener now, but it first fires on a later layout pass. So
        // navigationBarHeight, computed further down in onCreate, is already set when the listener
        // reads it.
        checkKeyboardHeight(parentLayout);
        enableFooterView();

        // The window pans instead of resizing for the keyboard. The keyboard height is still read
        // from the visible display frame in checkKeyboardHeight.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // RichEditor runs its editing and getHtml through JavaScript in its web view, so scripts
        // must be on.
        rich_editor_contents.getSettings().setJavaScriptEnabled(true);
        rich_editor_contents.focusEditor();
        rich_editor_contents.requestFocus();
        mImageUtilArray = new ArrayList<>();

        mMiddleButtonView.setNoticeButtonVisible();

        // enablePopUpView has just toggled the footer. While the view is not yet attached to a
        // window, isShown() reports false, so that call shows the pager; this call then forces the
        // attachment list back, and the screen opens on the list.
        isPopupWindowShowing(0);
        try {
            // A fresh start gets an empty path list. After recreation the list and the pending
            // camera file path are restored, so a photo taken while the activity was destroyed can
            // still be read in onActivityResult.
            if (savedInstanceState == null) {

                //이미지 삽입" postion array
                mImageUtilArray = new ArrayList<String>();
                mImageUtil = new ImageUtils(mAct);
            } else {
                //이미지 삽입" postion array
                mImageUtilArray = (ArrayList<String>) savedInstanceState.getSerializable("mImageUtilArray");

                //이미지 삽입 위치 temp
                mImageUtil = new ImageUtils(mAct);
                // Becomes an empty string, not null, when nothing was pending, because
                // onSaveInstanceState always writes the key.
                mImageUtil.mFilePath = savedInstanceState.getString("mFilePath");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //keyboard 네비게이션 사이즈 가져오기
        if (StringUtil.getNavigationBarSize(mContext).x != 0) {
            // Adds the system navigation_bar_height dimen only when the helper reports a nonzero x
            // size. A missing resource id (0) adds nothing.
            Resources resources = mContext.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight += resources.getDimensionPixelSize(resourceId);
            }
        }

        if("write".equalsIgnoreCase(mAction)){
        }else if("modify".equalsIgnoreCase(mAction)){
        }
    }

    //회전 시 이미지 경로 저장 및 어레이 리스트 값 저장
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores "" for mFilePath when there is no helper or path, so the restore in onCreate
        // always reads a string.
        try{
            outState.putSerializable("mImageUtilArray", mImageUtilArray);
            if(mImageUtil != null && mImageUtil.mFilePath != null)
                outState.putString("mFilePath", mImageUtil.mFilePath);
            else
                outState.putString("mFilePath", "");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onEventTitleBarClick(int num) {
        // Button 0 hides the keyboard and closes without saving. Button 3 runs the submit checks,
        // and each failed check shows a toast and returns before the confirm dialog.
        if(num == 0){
            try{
                InputMethodManager imm = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rich_editor_contents.getWindowToken(), 0);
            }catch(Exception e){

            }
            finish();
        }else if(num == 3){

            // The title is checked first, then the body. A failure while reading the HTML, such as
            // a null result, counts as an empty body.
            if(mNoticeWriteView.getNoticeTitleText().length() == 0){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_a_title), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                if (rich_editor_contents.getHtml().toString().length() == 0) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
                    return;
                }
            }catch (Exception e){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
                return;
            }

            // Compares against the login user's attachment count limit. For example, with a limit
            // of 5, a sixth item blocks submission.
            if(mNoticeWriteView.mItems.size() > Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt())){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.You_have_exceeded_the_number_of_attachments_possible_Possible_to_attach) +"("+ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt()+")", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only items whose delete code is exactly "" are summed. For example, 3 MB and 4 MB
            // new items plus one item with a non-empty code give 7 MB, which fails a 5 MB limit
            // because 7 > 5.
            double fileSizeTotal = 0;
            for(int i=0; i<mNoticeWriteView.mItems.size();i++){
                if(mNoticeWriteView.mItems.get(i).getDelCode() != null && mNoticeWriteView.mItems.get(i).getDelCode().equals("")){
                    fileSizeTotal += mNoticeWriteView.mItems.get(i).getFileSize();
                }
            }
            if((fileSizeTotal/1024)/1024 >Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize())){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.Possible_attachment_capacity_exceeded_Attachable_Capacity)+"("+ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize()+"MB)", Toast.LENGTH_SHORT).show();
                return;
            }

            dialogConfirm();
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {

        // A successful upload reply carries the new notice code as NTC_CODE, which is passed to
        // InsertNoticeTask. Every outcome, including a JSON parse failure, ends by hiding the
        // progress dialog.
        if(msg.what == REQ_NOTICE_INSERT_FILE){
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
                // 보내기 성공시
                String returnData = StringUtil.arrowStringReplace((String) msg.obj);
                CLog.d("TONE",returnData);
                if (CommonUtils.isMsgSuccessOrFail(mContext, returnData)) {
                    try {
                        String key = new JSONObject(returnData).getString("NTC_CODE");
                        InsertNoticeTask(key);
                    } catch (JSONException e) {
                        CLog.d("TONE",e.toString());
                    }
                }
            }else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
                // 정상적으로 처리되지 않음
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }else if(msg.arg1 == CDefine.MSG_STATUS_USER_CANCEL){
                //사용자에 의해 취소 되었습니다.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.it_was_canceled_by_the_user), Toast.LENGTH_SHORT).show();
            }else {
                // 정상적으로 처리되지 않음
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
            CommonUtils.hideDialog();
        }

        // Only success on the second stage sets RESULT_OK and finishes. Other arg1 values show the
        // retry toast and keep the screen open with its content.
        if(msg.what == REQ_NOTICE_INSERT){
            if(msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS){
                // 보내기 성공시
                String returnData = StringUtil.arrowStringReplace((String) msg.obj);
                CLog.d("TONE",returnData);
                if (CommonUtils.isMsgSuccessOrFail(mContext, returnData)) {

                    setResult(RESULT_OK);
                    finish();

                }
            }else if(msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL){
                // 정상적으로 처리되지 않음
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }else {
                // 정상적으로 처리되지 않음
                Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            }
            CommonUtils.hideDialog();
        }else if(msg.what == CDefine.MSG_STATUS_NET_CONNECT_ERROR){
            // -101 서버 연결 실패
            Toast.makeText(mContext,mContext.getResources().getString(R.string.the_connection_to_the_server_has_failed), Toast.LENGTH_SHORT).show();
            CommonUtils.hideDialog();
        }else if(msg.what == CDefine.MSG_STATUS_PARAMS_NOT_ENOUGH){
            // -103의 서버와 연결할 수 없는 파라미터 부족시 오류
            Toast.makeText(mContext,mContext.getResources().getString(R.string.the_connection_to_the_server_has_parameter), Toast.LENGTH_SHORT).show();
            CommonUtils.hideDialog();
        }else if(msg.what == CDefine.MSG_STATUS_CONNECT_CANCEL){
            // -104의 취소함
            Toast.makeText(mContext,mContext.getResources().getString(R.string.the_connection_to_the_server_has_cancel), Toast.LENGTH_SHORT).show();
            CommonUtils.hideDialog();
        }
    }

    /**
     * Asks for confirmation before anything is sent. Cancelling only closes the dialog.
     */
    public void dialogConfirm() {

        final String storageImageConfirm = mContext.getResources().getString(R.string.newsfeed_detail_contents_insert);
        final String ok = mContext.getResources().getString(R.string.confirmation);
        final String cancel = mContext.getResources().getString(R.string.cancel);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder
                .setMessage(storageImageConfirm)
                .setCancelable(false)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With any selected item the two-stage upload path runs, even if every
                        // item is already on the server; otherwise the notice is inserted directly
                        // with an empty code, which InsertNoticeTask turns into fileYn "N".
                        ArrayList<MsgBoxAttechFileData> items = mNoticeWriteView.getSelectItems();
                        if(items != null && items.size() > 0)
                        UploadImageTask();
                        else
                            InsertNoticeTask("");
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 다이얼로그 생성
        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Encrypts each local attachment into a sibling file and uploads those files with a progress
     * bar. The server's reply arrives as REQ_NOTICE_INSERT_FILE in onHandlerMessage. Any size or
     * I/O failure shows a toast and returns before the request, so no partial upload starts.
     */
    public void UploadImageTask(){

        int fileNameOrderPickupKey = 0;
        String sIvFileNameExample = "";
        ArrayList<MsgBoxAttechFileData> items = mNoticeWriteView.getSelectItems();
        ArrayList<EncryptionFileNameVo> encFileNameList = new ArrayList<EncryptionFileNameVo>();
        if(items != null && items.size() > 0){
            // Local files are queued for encryption. For items already on the server, the
            // encrypted name supplies the highest order number and a name sample, so new files
            // continue the same naming sequence.
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i).isLocalFile()){
                    EncryptionFileNameVo vo = new EncryptionFileNameVo();
                    vo.setOrignalFileName(items.get(i).getPath());
                    vo.setEncryptionFileName("");
                    encFileNameList.add(vo);
                } else {
                    // Keeps the largest order number seen. For example, existing names numbered 2
                    // and 5 leave fileNameOrderPickupKey at 5.
                    int lastFileNameNumber = AES256FileChiper.getFileNameOrderPickupKey(items.get(i).getEncFileName());
                    if(lastFileNameNumber > fileNameOrderPickupKey){
                        fileNameOrderPickupKey = lastFileNameNumber;
                    }
                    sIvFileNameExample = items.get(i).getEncFileName();
                }
            }
        }

        double fileSizeTotal = 0;
        // Measures the queued local files with available() as their byte count. A file that cannot
        // be opened is logged and adds 0.
        for (int i = 0; i < encFileNameList.size();i++) {
            CLog.d("TONE",i+"   UPLOAD FILE INFO   :  "+encFileNameList.get(i));
            try {
                EncryptionFileNameVo vo = encFileNameList.get(i);
                FileInputStream physicalFileInputStream = new FileInputStream(vo.getOrignalFileName());
                try {
                    fileSizeTotal+= physicalFileInputStream.available();
                    physicalFileInputStream.close();
                } catch (IOException e) {
                    CLog.d("TONE",e.toString());
                }
            } catch (FileNotFoundException e) {
                CLog.d("TONE",e.toString());
            }
        }

        /**
         * 업로드 전 파일 용량 체크
         */
        if((fileSizeTotal/1024)/1024 >Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize())){
            // Reached when the local total in MB exceeds the user's limit. For example, 6,291,456
            // bytes is 6 MB, which fails a 5 MB limit. Unlike the submit check, this sums only
            // local files.
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.You_can_not_send_an_attachment_is_too_large_Maximum_attachment_capacity)+"("+ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize()+"MB)", Toast.LENGTH_LONG).show();
            return;
        }

        try {

            // Starts from a fresh name built from the user id. When server-side items exist, it
            // takes the base of their encrypted name instead, so old and new files share one base.
            String sIvFileName = StringUtil.createFileName(ComPreference.getInstance().getLoginUserInfo().getUifUid());

            if(sIvFileNameExample.equals("") || sIvFileNameExample.trim().length() == 0) {
                //default
            } else {
                sIvFileName = AES256FileChiper.getOriginalFileNamePickupKey(sIvFileNameExample);
            }

            for (int i = 0; i < encFileNameList.size(); i++) {
                String localSaveFileName = "";
                // Numbers continue after the highest existing order. With fileNameOrderPickupKey 5
                // and two local files, they become base(6).enc1 and base(7).enc1.
                localSaveFileName = sIvFileName + "(" + (i + fileNameOrderPickupKey + 1) + ").enc1";
                EncryptionFileNameVo vo = encFileNameList.get(i);
                // Places the encrypted file in the same directory as the original. The substring
                // keeps the trailing slash; a path without any slash gives an empty directory
                // prefix.
                int classificationDirectory = vo.getOrignalFileName().lastIndexOf("/");
                String filePath = vo.getOrignalFileName().substring(0, classificationDirectory+1);
                localSaveFileName = filePath+localSaveFileName;
                vo.setEncryptionFileName(localSaveFileName);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BufferedInputStream bais = new BufferedInputStream(new FileInputStream(vo.getOrignalFileName()));
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(vo.getEncryptionFileName()));

                int buffSize = 2048;
                int len = 0;
                byte[] buff = new byte[buffSize];

                // Reads the whole original file into memory before encrypting, so memory use grows
                // with file size.
                while ((len = bais.read(buff)) != -1) {
                    baos.write(buff, 0, len);
                }
                bais.close();

                //Salt 문자열 Hash
                String sFileNamKey = AES256FileChiper.getFileNamePickupKey(sIvFileName + "(" + (i + fileNameOrderPickupKey + 1) + ").enc1");
                // Generates a new 8-byte salt and 16-byte IV for each file, so two files never
                // share them.
                byte[] salt = AES256FileChiper.genRandomKey(8);
                byte[] iv = AES256FileChiper.genRandomKey(16);

                // The AES key is derived from a key taken from the encrypted file name plus the
                // salt, so reading the file needs both its name and its stored salt.
                byte[] key = AES256FileChiper.getSaltDigest(sFileNamKey, salt);
                ByteArrayOutputStream saltDataByteArray = new ByteArrayOutputStream();

                //로컬저장용
                saltDataByteArray.write(salt);
                // The output layout is salt (8 bytes), then IV (16 bytes), then ciphertext. A
                // reader must split the file at those offsets.
                saltDataByteArray.write(iv);

                byte[] fileEncryption = AES256FileChiper.getEncrypteFile(iv, key, baos.toByteArray());

                baos.close();

                //로컬저장용
                saltDataByteArray.write(fileEncryption);

                // The whole salt, IV and ciphertext buffer is written to disk in one call. The
                // buffered output stream is closed only here, so an exception earlier leaves that
                // file open.
                saltDataByteArray.writeTo(bos);
                bos.close();
                saltDataByteArray.close();
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            return;
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
            return;
        }

        // The upload task sends the encrypted files as multipart field "file" plus uifUid, and
        // reports back through mHandler with what = REQ_NOTICE_INSERT_FILE.
        String url = getServerUrl("/mobile/notice/insertNoticeFile");

        NetParams mNetParams = new NetParams();
        mNetParams.setMsgWhat(REQ_NOTICE_INSERT_FILE);
        mNetParams.setUrl(url);
        mNetParams.setUifUid(super.getUifUid());

        ArrayList<MultiParams> multiParams = new ArrayList<MultiParams>();
        multiParams.add(new MultiParams("uifUid",super.getUifUid() ));

        RetrofitUploadEncryptProgressBarAsync ra = new RetrofitUploadEncryptProgressBarAsync(mContext, mHandler,getServerUrl(), mNetParams, getHeadersNetParams(mContext), multiParams, encFileNameList, "file");
        ra.execute();

    }


    /**
     * 공지 글 올리는것
     * @param sNtcCode
     */
    public  void InsertNoticeTask(String sNtcCode){
        // fileYn starts as "Y" when an uploaded notice code is given and "N" when the code is
        // empty. It is forced to "Y" below when items remain after the deletions.
        String fileYnCode = "Y";
        if(sNtcCode != null && sNtcCode.length() > 0){
            fileYnCode ="Y";
        } else {
            fileYnCode = "N";
        }


        try {
            // The body is rechecked here because this method is also reached straight from the
            // confirm dialog.
            if (rich_editor_contents.getHtml().toString().length() == 0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
                return;
            }
        }catch (Exception e){
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_SHORT).show();
            return;
        }
        // Converts emoticon image tags in the editor HTML back to their insert strings, then turns
        // raw newlines into <br> so line breaks survive in the HTML body.
        String sMsgDataString = EmoticonsSpannable.getHtmlToEmoticonsInsertString(rich_editor_contents.getHtml().toString());
        sMsgDataString = sMsgDataString.replace("\n", "<br>");

        // Only the body is encrypted; the title is sent as plain text in ntcTitle.
        String encText = AES128NewChiper.AESEncryption(sMsgDataString);

        String sDeleteFileCode = "";
        // Joins the delete codes with commas. For example, ["A","B"] becomes "A,B"; with none the
        // parameter is "".
        ArrayList<String> delCode = mNoticeWriteView.getFileDelCode();
        if(delCode != null && delCode.size() > 0){
            StringBuilder sb = new StringBuilder();
            for(int idx=0;idx<delCode.size();idx++)
            {
                if(idx!=0) sb.append(",");
                sb.append(delCode.get(idx));
            }
            sDeleteFileCode = sb.toString();
        }

        // With 3 items and 1 delete code this gives "Y" even when sNtcCode is empty. With 2 items
        // and 2 codes, fileYn keeps the value set above.
        if(mNoticeWriteView.mItems.size() != delCode.size()){
            fileYnCode = "Y";
        }

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("uifUid",			getUifUid());
        params.put("bandCode",			mBandCode);
        params.put("ntcCode",			sNtcCode);
        params.put("ntcTitle",			mNoticeWriteView.getNoticeTitleText());
        params.put("ntcContent",		encText);
        params.put("deleteFileCodes",	sDeleteFileCode);
        params.put("fileYn",			fileYnCode);


        // 공지 등록 요청
        RetrofitPostClientAsync ra = new RetrofitPostClientAsync(mContext, mHandler, mContext.getResources().getString(R.string.url), "/mobile/notice/insertNotice", REQ_NOTICE_INSERT, getHeadersNetParams(mContext),params);
        // The request goes to the base URL from R.string.url, not getServerUrl as in the upload.
        // The reply comes back as REQ_NOTICE_INSERT.
        ra.execute();
        // Shown after the request starts. It is hidden in onHandlerMessage whatever the result.
        CommonUtils.showDialog(mContext);
    }
    /**
     * 하단 버튼 클릭 처리
     */
    View.OnClickListener mMiddleButtonOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each attachment button first checks room for its type with isAddPosiblePictures. It
            // then opens the picker or shows the limit toast, and 100 ms later switches the footer
            // back to the attachment list.
            if(mMiddleButtonView.getmBtnEmoticon() == v){
                isPopupWindowShowing(NUM_FOOTER_VIEW_EMOTICON);
            }else if(mMiddleButtonView.getmBtnPhoto() == v){
                if(mNoticeWriteView.isAddPosiblePictures("ALBUM")){
                    dialogAlbum();
                }else{
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.you_can_choose_up_to_file_before)+ Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt())+mContext.getResources().getString(R.string.you_can_choose_up_to_file_after), Toast.LENGTH_SHORT).show();
                }

                // The short delay lets the picker dialog or activity launch before the footer is
                // switched. It runs whether or not a picker opened.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
                    }
                }, 100);
            }else if(mMiddleButtonView.getmBtnMovie() == v){
                if(mNoticeWriteView.isAddPosiblePictures("MOVIES")){
                    dialogMovie();
                }else{
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.you_can_choose_up_to_file_before)+ Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt())+mContext.getResources().getString(R.string.you_can_choose_up_to_file_after), Toast.LENGTH_SHORT).show();
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
                    }
                }, 100);
            }else if(mMiddleButtonView.getmBtnPublicGubun() == v){

            }else if(mMiddleButtonView.getmBtnFile() == v){
                if(mNoticeWriteView.isAddPosiblePictures("FILES")){
                    // Documents come back as request code 6, where they are copied into the cache
                    // directory before being attached.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/*");
                    mAct.startActivityForResult(intent, 6);
                }else{
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.you_can_choose_up_to_file_before)+ Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt())+mContext.getResources().getString(R.string.you_can_choose_up_to_file_after), Toast.LENGTH_SHORT).show();
                }

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
                    }
                }, 100);
            }else if(mMiddleButtonView.getmBtnMap() == v){

            }else if(mMiddleButtonView.getmBtnAudio() == v){
                if(mNoticeWriteView.isAddPosiblePictures("AUDIO")){
                    // Cleared before leaving for another app or activity. The same call appears
                    // before every external picker in this screen.
                    ComPreference.getInstance().setIsScreenPwd(false);
                    Intent intent = new Intent(mContext, AudioActivity.class);
                    startActivityForResult(intent, 8);
                } else{
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.you_can_choose_up_to_file_before)+ Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt())+mContext.getResources().getString(R.string.you_can_choose_up_to_file_after), Toast.LENGTH_SHORT).show();
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
                    }
                }, 100);
            }else if(mMiddleButtonView.getmLayout_view_attechfile() == v){
                // Tapping the attachment area only brings the list back into view.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
                    }
                }, 100);
            }

        }
    };

    /**
     * 이미지 선택 팝업창
     */
    public void dialogAlbum() {
        // The first item takes a photo with the camera (result code 2); any other item opens the
        // in-app gallery (result code 1). The gallery is told how many pictures are already chosen
        // and the overall limit.
        final String files[] = mContext.getResources().getStringArray(R.array.newsfeed_pictures);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);

        alertDialogBuilder.setItems(files,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(id == 0){

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                // Replaces the VM policy with one built with no detections, so
                                // StrictMode no longer flags file URIs handed to the camera app.
                                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                StrictMode.setVmPolicy(builder.build());
                            }

                            ComPreference.getInstance().setIsScreenPwd(false);

                            // Replaced on every camera launch, so mFilePath always names the photo
                            // this launch expects.
                            mImageUtil = new ImageUtils(mAct);
                            mImageUtil.doTakePhotoAction(2);

                        }
                        else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                StrictMode.setVmPolicy(builder.build());
                            }
                            ComPreference.getInstance().setIsScreenPwd(false);

                            Intent intent = new Intent(mContext,CustomGalleryAlbumActivity.class);
                            intent.putExtra("selectCount", mNoticeWriteView.getPicturesCount("ALBUM"));
                            intent.putExtra("limit_picture_count", Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt()));
                            startActivityForResult(intent,1);
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }


    public void dialogMovie() {
        final String files[] = mContext.getResources().getStringArray(R.array.newsfeed_vod);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);

        alertDialogBuilder.setItems(files,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(id == 0){
                            // Recording starts only when some app can handle ACTION_VIDEO_CAPTURE;
                            // otherwise the tap does nothing.
                            ComPreference.getInstance().setIsScreenPwd(false);
                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, 4);
                            }
                        }
                        else {//외부 저장
                            String[] permissions = {
                                    Manifest.permission.READ_MEDIA_VIDEO,
                            };
                            // On API 33 and up without READ_MEDIA_VIDEO, the permission is
                            // requested with code 7 and onRequestPermissionsResult opens the
                            // picker once it is granted. Below API 33 the picker opens directly.
                            if (Build.VERSION.SDK_INT >= 33 && !hasPermissions(mContext, permissions)) {
                                ActivityCompat.requestPermissions(mAct, permissions, 7);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("video/*");
                                startActivityForResult(intent, 7);
                            }

                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Returns false at the first permission not granted. A null context or null array counts as
     * all granted.
     */
    public boolean hasPermissions(Context context, String... permissions){
        if(context != null && permissions != null){
            for (String permission: permissions){
                if(ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //동영상 권한 설정
        if(requestCode == 7){
            // One permission is requested, so at most one entry exists. A granted entry opens the
            // video picker, and a denied one shows a toast.
            for(int permission : grantResults){
                if(permission == PackageManager.PERMISSION_GRANTED){

                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("video/*");
                    startActivityForResult(intent, 7);
                }else{
                    Toast.makeText(getApplicationContext(), "\uc571 \uad8c\ud55c \uc124\uc815\uc774 \ud544\uc694\ud569\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
                }
            }
        }


        // Runs for every request code. An empty result, as on a cancelled request, counts as
        // denied.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Permission: " + permissions[0] + "was" + grantResults[0]);
        }
        else {
            Log.d(TAG,"Permission denied");

            PermissionListener permissionlistener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    Toast.makeText(mContext, "Permission Granted", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    Toast.makeText(mContext, mContext.getString(R.string.Permission_Denied)+"\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                }
            };
            // Only code 7 on API 33 and up starts the TedPermission flow. Its listener shows a
            // toast with the outcome.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                //파일  권한 설정
                if(requestCode == 7){
                    new TedPermission(mContext)
                            .setPermissionListener(permissionlistener)
                            .setRationaleMessage(mContext.getString(R.string.Then_the_required_access_privileges_such_as_mobile_phones))
                            .setDeniedMessage(mContext.getString(R.string.If_you_reject_permission_you_can_not_use_this_service_Please_turn_on_permissions_at_Setting_Permission))
                            .setGotoSettingButtonText(mContext.getString(R.string.tedpermission_permission))
                            .setPermissions(Manifest.permission.READ_MEDIA_VIDEO)
                            .check();
                }
            }
        }
    }

    /**
     * Hides the keyboard first when it is up, so the footer is not covered. Both modes show the
     * check list and refresh mNoticeWriteView, so mNoticeWriteView and checkList must already
     * exist.
     */
    protected void isPopupWindowShowing(int isShow) {
        CLog.d("TONE","-----------------------------------------------------5");
        if(isKeyBoardVisible){
            try{
                InputMethodManager imm = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rich_editor_contents.getWindowToken(), 0);
            }catch(Exception e){

            }
        }

        checkList.setVisibility(View.VISIBLE);
        mNoticeWriteView.notifyDataSetChanged();

        switch (isShow) {
            case NUM_FOOTER_VIEW_PICTURES: {
                layout_emojicon_pager.setVisibility(View.GONE);
                checkList.setVisibility(View.VISIBLE);
                mNoticeWriteView.notifyDataSetChanged();
                break;
            }
            case NUM_FOOTER_VIEW_EMOTICON: {

                // The emoticon mode toggles: a visible pager is swapped back to the list, and
                // otherwise the list is hidden and the pager shown.
                if(layout_emojicon_pager.isShown()){
                    checkList.setVisibility(View.VISIBLE);
                    layout_emojicon_pager.setVisibility(View.GONE);
                } else {
                    checkList.setVisibility(View.GONE);
                    layout_emojicon_pager.setVisibility(View.VISIBLE);
                }
                break;
            }
            default:
                break;
        }


    }

    /**
     * Builds the emoticon pager, its tab strip and the character preview panel. It creates
     * mNoticeWriteView only if it does not exist yet, so a second call keeps the current
     * attachments.
     */
    private void enablePopUpView() {

        EmoticonsSpannable.getEmoticonIcon();
        checkList = (LinearLayout) findViewById(R.id.notice_write_check_layout);

        if(mNoticeWriteView == null){
            // mEventProc passed here is how the attachment view reports delete and crop taps back
            // to this activity.
            mNoticeWriteView = new NoticeWriteView(mAct, mContext,mEventProc);
        }
        mNoticeWriteView.setMiddleButton(mMiddleButtonView);
        layout_emojicon_pager = (LinearLayout)findViewById(R.id.layout_emojicon_pager);
        pager = (BaseViewPager)findViewById(R.id.emoticons_pager);
        PageControl pageControl = new PageControl(mContext);
        pager.setPageControl(pageControl);
        pager.setVisibility(View.VISIBLE);
        // Emoticon taps go to mListener and insert at once. Character taps go to
        // mCharacterListener and only show a preview until append is pressed.
        EmoticonsPagerAdapter emoticonsPagerAdapter = new EmoticonsPagerAdapter(mAct, mListener, mCharacterListener);
        pager.setAdapter(emoticonsPagerAdapter);
        pager.setPageListener(mBaseViewPagerChangeListener);

        image_emojicon_00 = (ImageView) findViewById(R.id.image_emojicon_00);
        image_emojicon_01 = (ImageView) findViewById(R.id.image_emojicon_01);
        image_emojicon_02 = (ImageView) findViewById(R.id.image_emojicon_02);
        image_emojicon_03 = (ImageView) findViewById(R.id.image_emojicon_03);
        image_emojicon_00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(0);
            }
        });

        image_emojicon_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(1);
            }
        });

        image_emojicon_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(2);
            }
        });

        image_emojicon_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(3);
            }
        });

        layout_emoticon_popup_scroll = (HorizontalScrollView)findViewById(R.id.layout_emoticon_popup_scroll);


        image_emojicon_04 = (ImageView) findViewById(R.id.image_emojicon_04);
        image_emojicon_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(4);
            }
        });

        image_emojicon_05 = (ImageView) findViewById(R.id.image_emojicon_05);
        image_emojicon_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(5);
            }
        });

        image_emojicon_06 = (ImageView) findViewById(R.id.image_emojicon_06);
        image_emojicon_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(6);
            }
        });

        image_emojicon_07 = (ImageView) findViewById(R.id.image_emojicon_07);
        image_emojicon_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(7);
            }
        });

        image_emojicon_08 = (ImageView) findViewById(R.id.image_emojicon_08);
        image_emojicon_08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(8);
            }
        });

        image_emojicon_09 = (ImageView) findViewById(R.id.image_emojicon_09);
        image_emojicon_09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(9);
            }
        });

        image_emojicon_10 = (ImageView) findViewById(R.id.image_emojicon_10);
        image_emojicon_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(10);
            }
        });

        image_emojicon_11 = (ImageView) findViewById(R.id.image_emojicon_11);
        image_emojicon_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(11);
            }
        });

        image_emojicon_12 = (ImageView) findViewById(R.id.image_emojicon_12);
        image_emojicon_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(12);
            }
        });

        image_emojicon_13 = (ImageView) findViewById(R.id.image_emojicon_13);
        image_emojicon_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(13);
            }
        });

        image_emojicon_14 = (ImageView) findViewById(R.id.image_emojicon_14);
        image_emojicon_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickEmoji(14);
            }
        });

        // Tabs 04 to 14 are made visible only when the character_append_use resource parses as
        // true; otherwise they keep their layout visibility.
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.character_append_use))){
            image_emojicon_04.setVisibility(View.VISIBLE);
            image_emojicon_05.setVisibility(View.VISIBLE);
            image_emojicon_06.setVisibility(View.VISIBLE);
            image_emojicon_07.setVisibility(View.VISIBLE);
            image_emojicon_08.setVisibility(View.VISIBLE);
            image_emojicon_09.setVisibility(View.VISIBLE);
            image_emojicon_10.setVisibility(View.VISIBLE);
            image_emojicon_11.setVisibility(View.VISIBLE);
            image_emojicon_12.setVisibility(View.VISIBLE);
            image_emojicon_13.setVisibility(View.VISIBLE);
            image_emojicon_14.setVisibility(View.VISIBLE);
        }

        layout_character_select = (LinearLayout) findViewById(R.id.layout_character_select);
        image_character_select = (ImageView) findViewById(R.id.image_character_select);
        layout_character_append = (LinearLayout) findViewById(R.id.layout_character_append);
        layout_character_cancel = (LinearLayout) findViewById(R.id.layout_character_cancel);
        // The preview panel starts hidden. Tapping it, its image or cancel clears the selection
        // without inserting.
        layout_character_select.setVisibility(View.GONE);


        layout_character_append.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendCaracterDisplay();
            }
        });

        layout_character_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCaracterDisplay();
            }
        });
        layout_character_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCaracterDisplay();
            }
        });

        image_character_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCaracterDisplay();
            }
        });
        // Ends by calling the emoticon toggle; see the note in onCreate on how the footer state is
        // settled afterwards.
        emoticonsCover.setVisibility(View.VISIBLE);
        isPopupWindowShowing(NUM_FOOTER_VIEW_EMOTICON);
    }


    /**
     * On every layout pass, computes the keyboard height as root height minus visible frame bottom
     * minus navigation bar. For example, 2400 − 1500 − 0 = 900 marks the keyboard visible and
     * resizes the footer to 900.
     */
    private void checkKeyboardHeight(final View parentLayout) {

        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);

                // With the keyboard closed and a 126 px navigation bar, r.bottom is about 2274 on
                // a 2400 root, giving 0, so the keyboard counts as hidden.
                int heightDiffrence = parentLayout.getRootView().getHeight() - (r.bottom) - navigationBarHeight;
                int previousKeyboardHeightDiffrence = previousHeightDiffrence;
                previousHeightDiffrence = heightDiffrence;
                // 100 보다 큰값이면  키보드가 올라온 상황입니다. 주의~!!!
                if (heightDiffrence > 100) {
                    isKeyBoardVisible = true;
                    changeKeyboardHeight(heightDiffrence);
                } else {
                    isKeyBoardVisible = false;
                }
            }
        });

        // Logs the value at registration time, before any layout pass has run the listener.
        CLog.d("TONE","현재 keypady visible  "+isKeyBoardVisible);

    }

    private void changeKeyboardHeight(int height) {

        // Heights of 100 px or below are ignored, so a closed keyboard never shrinks the emoticon
        // area; so is the current height, as new layout params on every layout pass would start
        // the next pass without end.
        if (height > 100 && height != keyboardHeight) {
            keyboardHeight = height;
            // Full width and exactly the keyboard height, so the emoticon footer fills the space
            // the keyboard used.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
            emoticonsCover.setLayoutParams(params);
            enableFooterView();
        }
    }

    /**
     * Reads the system status_bar_height dimen and returns 0 when the resource is missing.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    private void enableFooterView(){
    }

    private void setStringFilter(){
        InputFilter[] filters = new InputFilter[1];
        StringFilter sf = new StringFilter(mContext);
        filters[0] = sf.allowAlphanumericHangul;
    }

    // gallery return
    public void getImageList(final int loop){
        // Processes one picked picture per main-thread post and then schedules the next, so the
        // list and size labels refresh between pictures instead of all at the end.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                ImageUtils iu = new ImageUtils(NoticeWriteActivity.this);
                // A picture that cannot be decoded gives a null bitmap. It is skipped, but the
                // loop still moves on.
                Bitmap bitmap = iu.setUri(Uri.parse(selectedLocalPicture.get(loop)));
                String filePath = iu.getPath();

                if (bitmap != null) {
                    //bitmap size
                    int mSize=0;
                    try{
                        // The stored size is the decoded bitmap's byte count, not the file size.
                        // For example, 1000×800 at 4 bytes per pixel gives 3,200,000 bytes.
                        mSize = bitmap.getAllocationByteCount();
                    } catch (NullPointerException e){
                        mSize = (bitmap.getRowBytes()*bitmap.getHeight());
                    }
                    double msgFileSize = (double)mSize;
                    //이미지 삽입" postion array
                    mImageUtilArray.add(filePath);
                    MsgBoxAttechFileData data = new MsgBoxAttechFileData();
                    data.setFileType("ALBUM");
                    data.setBitImg(bitmap);
                    data.setPath(filePath);
                    int index = filePath.lastIndexOf("/");
                    data.setDisplayName(filePath.substring(index+1));
                    data.setDelCode("");
                    data.setLocalFile(true);
                    data.setFileSize(msgFileSize);
                    mNoticeWriteView.addCamera(data);
                    double attechFileSize = 0;


                    for(int idx=0;idx<mNoticeWriteView.mItems.size();idx++){
                        attechFileSize += mNoticeWriteView.mItems.get(idx).getFileSize();
                    }
                    // Shows the running totals. For example, 3,200,000 bytes gives "(3.05MB /
                    // 5MB)" against a 5 MB limit, and the count label reads "(items/limit)".
                    String strAttechSize = String.format("%.2f", (((attechFileSize/1024)/1024)));
                    mNoticeWriteView.check_tuc_attech_file_size.setText("(" +strAttechSize + "MB / "+ ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize() + "MB)");
                    mNoticeWriteView.check_tuc_attech_file_num.setText("(" +mNoticeWriteView.mItems.size() + "/"+ ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt() + ")");

                    mNoticeWriteView.mNoticeWriteAttechAdapter.setmAttechList(mNoticeWriteView.mItems);
                    mNoticeWriteView.mNoticeWriteAttechAdapter.notifyDataSetChanged();
                    mNoticeWriteView.check_tuc_attech_file_size.postInvalidate();
                    mNoticeWriteView.check_tuc_attech_file_num.postInvalidate();
                }
                // With 3 pictures the calls go 0, 1, 2. At 2 (selectimageLoop − 1) the recursion
                // stops and the footer switches to the list after 100 ms.
                if(selectimageLoop-1 == loop){
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
                        }
                    }, 100);
                } else {
                    getImageList(loop+1);
                }
                // Sends a message with what 999999 to mHandler after each picture, including
                // skipped ones.
                Message server = new Message();
                server.what = 999999;
                mHandler.sendMessage(server);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {

        // Results are routed by request code: 1 gallery, 2 camera, 4 video capture, 7 picked
        // video, 6 document, 8 audio, 9 crop.
        String path = "";
        // Gallery paths are processed by getImageList behind a 500 ms delay and a progress dialog.
        // This branch returns early, skipping the footer switch at the end, because getImageList
        // does that after its last picture.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                selectedLocalPicture = intent.getStringArrayListExtra("data");
                if(selectedLocalPicture != null && selectedLocalPicture.size() > 0){
                    CommonUtils.showDialog(mContext);
                    selectimageLoop = selectedLocalPicture.size();
                    //img upload
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getImageList(0);
                        }
                    }, 500);
                }
            }
            return;
        } else if(requestCode == 2){//카메라찍기
            if(resultCode == RESULT_OK){
                Bitmap bitmap = null;
                // Reads the photo from the path held by mImageUtil, which is why that helper and
                // its mFilePath are restored after recreation.
                mImageUtil.directSaveBool = false;
                bitmap = mImageUtil.init();
                path = mImageUtil.getPath();//저장된 경로 가져오기
                if (bitmap != null) {

                    saveBitmapToFile(bitmap, path);
                    //이미지 삽입" postion array
                    mImageUtilArray.add(path);
                }
            }
        } else if(requestCode == 4){

            // The captured video is copied from its content URI into the cache directory under its
            // display name and attached from there.
            if (resultCode == RESULT_OK && intent.getData() != null) {
                Uri videoUri = intent.getData();

                // Get the file name from the content URI
                DocumentFile sourceFile = DocumentFile.fromSingleUri(this, videoUri);
                // Keeps only the last path segment of the display name. When the name is null, the
                // string concatenation below yields a file literally named "null".
                String fileName = getCacheFileName(sourceFile.getName());
                ContentResolver contentResolver = mContext.getContentResolver();
                path = getCacheDir() + "/" + fileName;
                File filePath = new File(path);
                // An existing cache file with the same name is reused, not copied again. Two
                // different videos with the same display name therefore share one cached file.
                if(!filePath.exists()){
                    try {
                        InputStream inputStream = contentResolver.openInputStream(videoUri);
                        OutputStream outputStream = new FileOutputStream(filePath);
                        byte[] buffer = new byte[1024];
                        int length;

                        while ((length = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }

                        outputStream.close();
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Capture results are added through the URI overload of addMovie; picked videos in
                // code 7 use the path-and-name overload.
                mNoticeWriteView.addMovie(Uri.parse(path));
                mNoticeWriteView.notifyDataSetChanged();

            }
        }else if (requestCode == 7) {
            //interno movie get file
            if (resultCode == RESULT_OK) {

                Uri videoUri = intent.getData();
                // A null URI returns before the footer switch at the end, like the null intent
                // check for code 6.
                if(videoUri == null){
                    return;
                }
                // Get the file name from the content URI
                DocumentFile sourceFile = DocumentFile.fromSingleUri(this, videoUri);
                String fileName = getCacheFileName(sourceFile.getName());
                ContentResolver contentResolver = mContext.getContentResolver();
                path = getCacheDir() + "/" + fileName;

                File filePath = new File(path);
                if(!filePath.exists()) {
                    try {
                        InputStream inputStream = contentResolver.openInputStream(videoUri);
                        OutputStream outputStream = new FileOutputStream(filePath);
                        byte[] buffer = new byte[1024];
                        int length;

                        while ((length = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }

                        outputStream.close();
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                mNoticeWriteView.addMovie(path, "", "", fileName);

            }
        } else if (requestCode == 6) {

            if (resultCode == RESULT_OK) {
                // A null intent returns early, so the footer switch at the end is skipped.
                if(intent == null){
                    return;
                }
                Uri videoUri = intent.getData();

                // Get the file name from the content URI
                DocumentFile sourceFile = DocumentFile.fromSingleUri(this, videoUri);
                String fileName = getCacheFileName(sourceFile.getName());
                ContentResolver contentResolver = mContext.getContentResolver();
                path = getCacheDir() + "/" + fileName;
                File filePath = new File(path);
                if(!filePath.exists()) {
                    try {
                        InputStream inputStream = contentResolver.openInputStream(videoUri);
                        OutputStream outputStream = new FileOutputStream(filePath);
                        byte[] buffer = new byte[1024];
                        int length;

                        while ((length = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }

                        outputStream.close();
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Documents are attached from the cache path with a null code and the local flag
                // set.
                mNoticeWriteView.addFiles(getCacheDir() + "/" + fileName, null, fileName, true);
                mNoticeWriteView.notifyDataSetChanged();

            }
        }else if(requestCode == 8){
            if (resultCode == RESULT_OK) {
                // The audio screen returns the file name and directory as extras, which are
                // attached with the local flag set.
                String curFileName = intent.getStringExtra("GetFileName");
                String curDir = intent.getStringExtra("GetPath");
                CLog.d("TONE","curFileName :: "+curFileName);
                CLog.d("TONE","curDir :: "+curDir);
                mNoticeWriteView.addAudio(curDir, null, curFileName, true);
                mNoticeWriteView.notifyDataSetChanged();
            }
        }else if(requestCode == 9) {
            //crop image get file

            if (resultCode == RESULT_OK) {
                ArrayList<String> mCropImageList = intent.getStringArrayListExtra("ImagePathArray");
                // Only a single returned path is handled. The crop screen writes back to the same
                // path it was given, so the album item with that path is found and its record
                // rebuilt.
                if(mCropImageList.size() == 1){
                    String cropImagePath = mCropImageList.get(0);
                    ArrayList<MsgBoxAttechFileData> items = mNoticeWriteView.getSelectItems();
                    int index = 0;
                    boolean isCrop = false;
                    for(int i = 0; i < items.size(); i++){

                        if(items.get(i).getFileType().equals("ALBUM") && items.get(i).getPath() != null && items.get(i).getPath().equals(cropImagePath)){
                            index = i;
                            isCrop = true;
                            break;
                        }
                    }
                    if(isCrop){

                        Bitmap croppedImage = BitmapFactory.decodeFile(cropImagePath);
                        MsgBoxAttechFileData oi = new MsgBoxAttechFileData();
                        oi.setFileType("ALBUM");
                        oi.setBitImg(croppedImage);
                        oi.setPath(cropImagePath);
                        oi.setDelCode("");
                        oi.setLocalFile(true);
                        if(croppedImage != null){
                            oi.setFileSize((double)croppedImage.getAllocationByteCount());
                        }

                        int idx = cropImagePath.lastIndexOf("/");
                        oi.setDisplayName(cropImagePath.substring(idx+1));
                        // Replaces the found record with a new local ALBUM record whose size is
                        // the cropped bitmap's byte count. When decoding fails, the size is not
                        // set.
                        items.set(index, oi);
                    }

                    mNoticeWriteView.notifyDataSetChanged();
                }
            }
        }

        // After every other result, including cancelled ones, the footer returns to the attachment
        // list after 100 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
            }
        }, 100);
    }

    /**
     * Strips any directory part from a picker display name. For example, "a/b/c.pdf" gives
     * "c.pdf"; null stays null.
     */
    private static String getCacheFileName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * Builds a local ALBUM record for the camera photo at path and adds it through addCamera. The
     * size is the bitmap's byte count, or 0 when the bitmap is null.
     */
    public void saveBitmapToFile(Bitmap bitmap, String path){
        double msgFileSize = 0;

        //bitmap size
        if (bitmap != null) {
            int mSize=0;
            try{
                mSize = bitmap.getAllocationByteCount();
            } catch (NullPointerException e){
                mSize = (bitmap.getRowBytes()*bitmap.getHeight());
            }
            msgFileSize = (double)mSize;
        }

        MsgBoxAttechFileData data = new MsgBoxAttechFileData();
        data.setFileType("ALBUM");
        data.setBitImg(bitmap);
        data.setPath(path);
        int index = path.lastIndexOf("/");
        data.setDisplayName(path.substring(index+1));
        data.setDelCode("");
        data.setLocalFile(true);
        data.setFileSize(msgFileSize);
        mNoticeWriteView.addCamera(data);
        mNoticeWriteView.notifyDataSetChanged();
    }


    /**
     * Removes by the path taken from a view tag; the int overload below removes by list position.
     * Both refresh the list and show it again after YES.
     */
    public void dialogRemovePictures(final String path) {
        final String viewDlgRemoveText = mContext.getResources().getString(R.string.newsfeed_detail_contents_del);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(viewDlgRemoveText);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNoticeWriteView.removePictures(path);
                mNoticeWriteView.notifyDataSetChanged();
                isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    public void dialogRemovePictures(final int position) {
        final String viewDlgRemoveText = mContext.getResources().getString(R.string.newsfeed_detail_contents_del);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(viewDlgRemoveText);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNoticeWriteView.removePictures(position);
                mNoticeWriteView.notifyDataSetChanged();
                isPopupWindowShowing(NUM_FOOTER_VIEW_PICTURES);
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    @Override
    protected void onDestroy() {
        // Deletes each recorded picture path that still exists on disk, then clears the
        // application and download caches through inherited helpers.
        for (int i = 0; i < mImageUtilArray.size(); i++) {
            File checkFile = new File(mImageUtilArray.get(i));
            if (checkFile.exists()) {
                checkFile.delete();
            }
        }

        clearAppicationCache(null);
        clearDownLoadAppicationCache(null);


        super.onDestroy();
    }

    /**
     * Tab 0 opens page 0, and tab n opens page n + 1. For example, tab 3 opens page 4.
     */
    public void setOnClickEmoji(int num){
        if(num == 0){
            pager.setPageCurrentItem(0);
        }else{
            pager.setPageCurrentItem(num+1);
        }
    }

    public void appendCaracterDisplay(){


        // Two marker strings stand for editing keys: one sends a delete key event and the other a
        // space to the editor. Any other selection is converted to an HTML image string and
        // inserted.
        if(selectCharacter.equals("<IMG kind=\"(\uc9c0\uc6b0\uae30)\">")){
            CLog.d("TONE","msg sPattern : "+selectCharacter);
            rich_editor_contents.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DEL));
        }else if(selectCharacter.equals("<IMG kind=\"(\ub744\uc6b0\uae30)\">")){
            CLog.d("TONE","msg sPattern : "+selectCharacter);
            rich_editor_contents.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_SPACE));
        }else{
            String input = selectCharacter;
            input = EmoticonsSpannable.getEmoticonsToHtmlInserttring(input);
            rich_editor_contents.insertImage(input,"");
        }

        hideCaracterDisplay();
    }

    /**
     * Resets the preview: hides the panel, clears the pending character and blanks the image.
     */
    public void hideCaracterDisplay(){
        layout_character_select.setVisibility(View.GONE);
        selectCharacter = "";
        image_character_select.setImageResource(android.R.color.transparent);
    }


    /**
     * Emoticon grid taps are applied right away, with no preview. The two key markers send delete
     * or space, and other values become inserted images.
     */
    EmoticonsGridAdapter.KeyClickListener mListener = new EmoticonsGridAdapter.KeyClickListener() {

        public void keyClickedIndex(final String index) {
            if (index.equals("<IMG kind=\"(\uc9c0\uc6b0\uae30)\">")) {
                CLog.d("TONE","msg sPattern : "+index);
                rich_editor_contents.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DEL));
            } else if (index.equals("<IMG kind=\"\ub744\uc6b0\uae30\">")) {
                CLog.d("TONE","msg sPattern : "+index);
                rich_editor_contents.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_SPACE));
            } else {
                String input = index;
                input = EmoticonsSpannable.getEmoticonsToHtmlInserttring(input);
                rich_editor_contents.insertImage(input,"");
            }
        }
    };



    CharacterGridAdapter.CharacterKeyClickListener mCharacterListener = new CharacterGridAdapter.CharacterKeyClickListener() {
        public void CharacterkeyClickedIndex(String index) {
            layout_character_select.setVisibility(View.VISIBLE);
            int icon = CharacterSpannable.getCharacterImage(index);
            // Only an index with a known image (nonzero resource id) updates the preview and
            // selectCharacter. Otherwise the panel opens but the earlier selection, if any, stays
            // pending.
            if(icon != 0){
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_more_bigger);
                image_character_select.startAnimation(animation);
                image_character_select.setImageResource(icon);
                selectCharacter = index;
            }
        }
    };


    BaseViewPager.BaseViewPagerChangeListener mBaseViewPagerChangeListener = new BaseViewPager.BaseViewPagerChangeListener() {
        public void BaseViewPagerChange(final int index) {


            image_emojicon_00.setSelected(false);
            image_emojicon_01.setSelected(false);
            image_emojicon_02.setSelected(false);
            image_emojicon_03.setSelected(false);

            image_emojicon_04.setSelected(false);
            image_emojicon_05.setSelected(false);
            image_emojicon_06.setSelected(false);
            image_emojicon_07.setSelected(false);
            image_emojicon_08.setSelected(false);

            image_emojicon_09.setSelected(false);
            image_emojicon_10.setSelected(false);
            image_emojicon_11.setSelected(false);
            image_emojicon_12.setSelected(false);
            image_emojicon_13.setSelected(false);
            image_emojicon_14.setSelected(false);
            // Highlights the tab for the shown page. Pages 0 and 1 light tab 00, pages 2 to 4
            // light tabs 01 to 03, page 5 lights tab 14, and later pages light none.
            if(index < 2){
                image_emojicon_00.setSelected(true);
            }else{
                if(index == 2) image_emojicon_01.setSelected(true);
                else if(index == 3) image_emojicon_02.setSelected(true);
                else if(index == 4) image_emojicon_03.setSelected(true);
                else if(index == 5) image_emojicon_14.setSelected(true);
            }

            // Pages below 8 scroll the tab strip to the left edge. Later pages scroll right by
            // (index − 1) × 60 px, so page 9 moves 480 px. Each scroll runs after a 10 ms delay.
            if(index < 8){
                layout_emoticon_popup_scroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout_emoticon_popup_scroll.fullScroll(View.FOCUS_LEFT);
                    }
                }, 10L);
            }else{
                layout_emoticon_popup_scroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout_emoticon_popup_scroll.smoothScrollBy((index-1)*60,0);
                    }
                }, 10L);
            }
        }
    };

    /**
     * Callbacks the attachment view uses to ask this activity for a crop or a delete confirmation.
     */
    public interface MsgBoxViewEvent {
        void ImageCropTask(View view);
        void DeleteFileTask(View view);
        void DeleteFileTask(int position);
    }

    /**
     * Shared between onActivityResult and getImageList: the total picked count decides when the
     * recursive loop stops.
     */
    int selectimageLoop = 0;
    ArrayList<String> selectedLocalPicture;

    /**
     * Delete taps go to a confirm dialog keyed by view tag or by position. Crop taps open the crop
     * screen with request code 9.
     */
    MsgBoxViewEvent mEventProc = new MsgBoxViewEvent()
    {
        @Override
        public void DeleteFileTask(View v)
        {
            String tag = (String) v.getTag();
            dialogRemovePictures(tag);
        }

        @Override
        public void DeleteFileTask(int postion)
        {
            dialogRemovePictures(postion);
        }

        @Override
        public void ImageCropTask(View v)
        {
            // The tag is expected to be "TYPE|position". A tag without "|" throws on reading
            // tagParts[1].
            String tag = (String) v.getTag();
            String[] tagParts = tag.split("\\|");
            String type = "";
            int position = 0;

            if(tagParts != null){
                type = tagParts[0];
                String subPosition = tagParts[1];
                // A non-numeric position part leaves position at 0, so the first item is used.
                if(CommonUtils.isNumber(subPosition)){
                    position = Integer.parseInt(subPosition);
                }

                if("ALBUM".equalsIgnoreCase(type)){
                    String imagePath = "";

                    boolean isImageClick = false;
                    ArrayList<MsgBoxAttechFileData> items = mNoticeWriteView.getSelectItems();
                    String itemType = items.get(position).getFileType();
                    boolean isLocalCheck = items.get(position).isLocalFile();
                    // Only local items that are not FILES can be cropped. Other items do nothing
                    // on tap.
                    if(isLocalCheck && !"FILES".equalsIgnoreCase(itemType)){
                        imagePath = items.get(position).getPath();
                        isImageClick = true;
                    }

                    if(isImageClick){
                        ArrayList<String> imageList = new ArrayList<String>();
                        imageList.add(imagePath);
                        Intent intent = new Intent(mContext, CropImageMainActivity.class);
                        intent.putExtra("action", "NoticeWriteActivity");
                        intent.putStringArrayListExtra("ImagePathArray",imageList);
                        mAct.startActivityForResult(intent, 9);
                    }
                }
            }
        }
    };
}
