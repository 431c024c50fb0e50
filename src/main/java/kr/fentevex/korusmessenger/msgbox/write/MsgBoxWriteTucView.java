/*
 * Drives the message-box write screen: an attachment list with a size and count summary, three
 * rows of removable user chips (recipient, reference, BCC), a send-time picker, and a reservation
 * banner. Attachments live in mItems, which the list adapter shares. The add methods only append
 * entries, so callers must then call notifyDataSetChanged to rebind the list and recompute totals.
 * Removing an attachment that came from the server records its delete code in mArryDelCode for the
 * caller to collect. Each chip row is kept in step with its own ChatInviteUserMgr, and adding a
 * user to one row first pulls that user out of the other two. The chosen send date and time sit in
 * mYear through mMin, which the picker dialogs update.
 */
package kr.fentevex.korusmessenger.msgbox.write;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.CMovieData;
import kr.fentevex.korusmessenger.msgbox.history.vo.MsgFileInfoVo;
import kr.fentevex.korusmessenger.msgbox.write.adapter.MsgBoxWriteAttechAdapter;
import kr.fentevex.korusmessenger.msgbox.write.vo.MsgBoxAttechFileData;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.newsfeed.write.vo.CMapData;
import kr.fentevex.korusmessenger.organization.ChatInviteUserMgr;
import kr.fentevex.korusmessenger.util.CommonUtils;

/**
 * Serves as the single click listener for every button it wires up; onClick tells them apart by
 * comparing view identity.
 */
public class MsgBoxWriteTucView implements View.OnClickListener {

    private Activity mAct;
    private Context mContext;
    /**
     * Host callback that receives button actions (add user, cancel booking, view original
     * content), which this class cannot handle itself.
     */
    MsgBoxWriteTucActivity.MsgBoxViewEvent mEvent;

    /**
     * Adapter over mItems; initRes replaces it with a new instance every time it runs.
     */
    MsgBoxWriteAttechAdapter pMsgBoxWriteAttechAdapter;

    private String mProfileUrl = "";

    TextView check_tuc_attech_file_size;
    TextView check_tuc_attech_file_num;

    /**
     * Raw reservation date and time as given to setReservation; both go back to empty when the
     * reservation cancel button is pressed, which makes getReservation return "".
     */
    String reservationDateString = "";
    String reservationTimeString = "";


    TextView text_booking_date;
    TextView txt_booking_time;
    LinearLayout linear_booking_date;
    LinearLayout linear_booking_time;
    LinearLayout layout_bookingMessage;

    public EditText write_msgbox_title;
    private LinearLayout linear_msgbox_recipient_user;
    private LinearLayout linear_msgbox_reference_user;
    private LinearLayout linear_msgbox_bcc_user;
    private HorizontalScrollView scrollview_msgbox_recipient;
    private HorizontalScrollView scrollview_msgbox_reference;
    private HorizontalScrollView scrollview_msgbox_bcc;
    private LinearLayout linear_invite_picture;
    ListView activity_msgbox_write_attech_listview;


    public LinearLayout layout_view_orignal_content;

    private LinearLayout linear_msgbox_reference;
    private LinearLayout layout_msgbox_bcc;

    private LinearLayout btn_msgbox_recipient_invite_add;
    private LinearLayout btn_msgbox_reference_invite_add;
    private LinearLayout btn_msgbox_bcc_invite_add;
    private LinearLayout btn_msgbox_polldown;
    private ImageView image_msgbox_polldown;
    LinearLayout linear_tuc_msgbox_attech_files_title;
    /**
     * Attachment entries in display order; the removePictures index arguments and the adapter
     * positions refer to this list.
     */
    ArrayList<MsgBoxAttechFileData> mItems;

    private LinearLayout layout_note_reservation_time;

    private TextView text_note_reservation_time;

    private LinearLayout btn_note_reservation_cancel;

    LayoutInflater inflater;
    /**
     * One manager per chip row; the index of a user in a manager matches the position tag of that
     * user's chip view in the row.
     */
    ChatInviteUserMgr mRecipicentInvite;
    ChatInviteUserMgr mReferenceInvite;
    ChatInviteUserMgr mBCCInvite;

    CMovieData mMovie;
    CMapData mMapData;
    FileUtils mFileUtils;

    /**
     * Delete codes of server-side attachments the user removed, collected in removal order and
     * never cleared here.
     */
    ArrayList<String>mArryDelCode;

    MsgBoxWriteActivityMiddleButton mMiddleButtonView;

    ArrayList<UserInfo> mUserList;

    String mUrl;

    /**
     * Builds the empty attachment list and helpers and then binds the attachment and booking
     * views; the invite rows are bound separately by initResInvitePictures.
     */
    public MsgBoxWriteTucView(Activity mAct, Context mContext, MsgBoxWriteTucActivity.MsgBoxViewEvent event){

        this.mAct = mAct;
        this.mContext = mContext;
        mEvent = event;

        // Loaded from resources once so the activity can read it later; nothing in this class uses
        // it.
        mUrl =mContext.getResources().getString(R.string.url);

        mProfileUrl = this.mContext.getResources().getString(R.string.profile_url);
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = new ArrayList<MsgBoxAttechFileData>();
        mMovie = new CMovieData();
        mMapData = new CMapData();
        mFileUtils = new FileUtils(mContext);
        mArryDelCode  = new ArrayList<String>();



        // Must run after mItems is created, because the adapter built inside initRes is handed
        // this same list.
        initRes();


    }

    /**
     * Looks up the attachment and booking views and creates a fresh adapter over mItems. getView
     * calls this on every refresh, so the adapter and click listeners are rebuilt each time rather
     * than reused.
     */
    public void initRes(){

        linear_tuc_msgbox_attech_files_title = (LinearLayout) mAct.findViewById(R.id.linear_tuc_msgbox_attech_files_title);
        // Kept hidden until getView runs, so the attachment header appears only after the first
        // refresh.
        linear_tuc_msgbox_attech_files_title.setVisibility(View.GONE);
        check_tuc_attech_file_size = (TextView)mAct.findViewById(R.id.check_tuc_attech_file_size);
        check_tuc_attech_file_num = (TextView)mAct.findViewById(R.id.check_tuc_attech_file_num);
        activity_msgbox_write_attech_listview = (ListView)mAct.findViewById(R.id.activity_msgbox_write_attech_listview);

        // The adapter receives mItems itself, so any change made here to the list shows up in the
        // adapter after notifyDataSetChanged.
        pMsgBoxWriteAttechAdapter =  new MsgBoxWriteAttechAdapter(mAct,mContext,mEvent,mItems);
        activity_msgbox_write_attech_listview.setAdapter(pMsgBoxWriteAttechAdapter);

        linear_booking_date = (LinearLayout)mAct.findViewById(R.id.linear_booking_date);
        text_booking_date = (TextView)mAct.findViewById(R.id.text_booking_date);
        linear_booking_time = (LinearLayout) mAct.findViewById(R.id.linear_booking_time);
        txt_booking_time = (TextView)mAct.findViewById(R.id.txt_booking_time);
        layout_bookingMessage = (LinearLayout)mAct.findViewById(R.id.layout_bookingMessage);

        linear_booking_date.setOnClickListener(this);
        linear_booking_time.setOnClickListener(this);
        layout_bookingMessage.setOnClickListener(this);
    }


    /**
     * Binds the three chip rows, the pull-down toggle, the title field and the reservation banner.
     * It must run before any add/remove user, setUserLocate or setReservation call, because those
     * fields and the three managers are created only here. Calling it again replaces the managers
     * and drops every selected user.
     */
    public void initResInvitePictures(){

        linear_invite_picture = (LinearLayout)mAct.findViewById(R.id.linear_invite_picture);
        scrollview_msgbox_recipient = (HorizontalScrollView)mAct.findViewById(R.id.scrollview_msgbox_recipient);
        // Scrolls the recipient row to its right end so the add button and the newest chips stay
        // in view.
        scrollview_msgbox_recipient.fullScroll(View.FOCUS_RIGHT);
        linear_msgbox_recipient_user = (LinearLayout) mAct.findViewById(R.id.linear_msgbox_recipient_user);
        btn_msgbox_recipient_invite_add = (LinearLayout)mAct.findViewById(R.id.btn_msgbox_recipient_invite_add);
        btn_msgbox_recipient_invite_add.setOnClickListener(this);

        btn_msgbox_recipient_invite_add.setVisibility(View.VISIBLE);
        linear_invite_picture.setVisibility(View.VISIBLE);
        scrollview_msgbox_recipient.setVisibility(View.VISIBLE);

        btn_msgbox_polldown = (LinearLayout)mAct.findViewById(R.id.btn_msgbox_polldown);
        btn_msgbox_polldown.setOnClickListener(this);

        image_msgbox_polldown = (ImageView)mAct.findViewById(R.id.image_msgbox_polldown);

        linear_msgbox_reference = (LinearLayout)mAct.findViewById(R.id.linear_msgbox_reference);
        scrollview_msgbox_reference = (HorizontalScrollView)mAct.findViewById(R.id.scrollview_msgbox_reference);
        linear_msgbox_reference_user = (LinearLayout) mAct.findViewById(R.id.linear_msgbox_reference_user);
        btn_msgbox_reference_invite_add = (LinearLayout)mAct.findViewById(R.id.btn_msgbox_reference_invite_add);
        btn_msgbox_reference_invite_add.setOnClickListener(this);

        layout_msgbox_bcc = (LinearLayout)mAct.findViewById(R.id.layout_msgbox_bcc);
        scrollview_msgbox_bcc = (HorizontalScrollView)mAct.findViewById(R.id.scrollview_msgbox_bcc);
        linear_msgbox_bcc_user = (LinearLayout) mAct.findViewById(R.id.linear_msgbox_bcc_user);
        btn_msgbox_bcc_invite_add = (LinearLayout)mAct.findViewById(R.id.btn_msgbox_bcc_invite_add);
        btn_msgbox_bcc_invite_add.setOnClickListener(this);

        write_msgbox_title = (EditText)mAct.findViewById(R.id.write_msgbox_title);


        layout_view_orignal_content = (LinearLayout)mAct.findViewById(R.id.layout_view_orignal_content);
        layout_view_orignal_content.setOnClickListener(this);


        layout_note_reservation_time = (LinearLayout) mAct.findViewById(R.id.layout_note_reservation_time);
        text_note_reservation_time = (TextView) mAct.findViewById(R.id.text_note_reservation_time);
        btn_note_reservation_cancel = (LinearLayout)mAct.findViewById(R.id.btn_note_reservation_cancel);
        btn_note_reservation_cancel.setOnClickListener(this);

        // The reservation banner stays hidden until setReservation shows it.
        layout_note_reservation_time.setVisibility(View.GONE);







        // New, empty managers; any users added before this call are lost from the lists, though
        // their chip views remain.
        mRecipicentInvite = new ChatInviteUserMgr();
        mReferenceInvite = new ChatInviteUserMgr();
        mBCCInvite = new ChatInviteUserMgr();
    }

    public void setMiddleButton(MsgBoxWriteActivityMiddleButton middleButton){
        mMiddleButtonView = middleButton;
    }


    public ArrayList<MsgBoxAttechFileData> getSelectItems(){
        return mItems;
    }

    /**
     * The type argument is not used. The result compares the total attachment count with the login
     * user's limit, which is parsed from a string, so a non-numeric limit throws
     * NumberFormatException. For example, a limit of "10" with 9 items gives true and with 10
     * items gives false.
     */
    public boolean isAddPosiblePictures( String sType ){

        if(mItems.size() < Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt())){
            return true;
        }
        return false;
    }
    public String getMsgTitle(){
        return write_msgbox_title.getText().toString();
    }

    /**
     * Returns the size of the whole list as soon as any entry's type matches sType
     * (case-insensitive), and 0 otherwise. For example, items ALBUM and FILES with sType "files"
     * give 2.
     */
    public int getPicturesCount( String sType){
        int cnt =0;

        if(mItems ==null){
            return 0;
        }

        for(int i=0;i<mItems.size();i++){
            if(mItems.get(i).getFileType().equalsIgnoreCase(sType)){
                cnt = mItems.size();
                break;
            }

        }
        return cnt;
    }

    public void clearItems(){
        if(mItems != null){
            mItems.clear();
        }
    }

    /**
     * Skips the refresh when there is no list; otherwise rebuilds the views and totals through
     * getView.
     */
    public void notifyDataSetChanged(){

        if(mItems != null){
            getView();
        }
    }

    /**
     * Rebinds the views through initRes, shows the attachment header, and writes the size and
     * count summaries before pushing mItems to the adapter.
     */
    public void getView( ){
        initRes();
        if(mItems == null){
            return;
        }


        linear_tuc_msgbox_attech_files_title.setVisibility(View.VISIBLE);
        double filesize = 0;

        for(int i=0;i<mItems.size();i++){

            // Only entries whose delete code is exactly "" are counted, which are the ones added
            // locally through addCamera, setCamera or addMovie. Entries with a null or non-empty
            // code add nothing to the total.
            if(mItems.get(i).getDelCode() != null){

                if(mItems.get(i).getDelCode().equals("")){

                    filesize += mItems.get(i).getFileSize();
                }
            }
        }


        // Bytes become megabytes by two divisions by 1024. For example, 3,145,728 bytes gives
        // "3.00MB". String.format uses the default locale, so some locales print a comma as the
        // decimal separator.
        check_tuc_attech_file_size.setText("("+ String.format("%.2f", filesize/1024/1024)+"MB / "+ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize()+"MB)");
        // The count covers every entry, including server entries left out of the size total.
        check_tuc_attech_file_num.setText("("+mItems.size()+"/"+ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt()+")");

        pMsgBoxWriteAttechAdapter.setmAttechList(mItems);
        pMsgBoxWriteAttechAdapter.notifyDataSetChanged();

    }


    /**
     * Expects "TYPE|index", for example "ALBUM|2". The split result is never null, but input with
     * no '|' makes splitString[1] throw. A non-numeric index makes the method return without
     * refreshing.
     */
    public void removePictures( String sUrl){

        String [] splitString = sUrl.split("\\|");

        if (splitString == null) {
            return;
        }
        String sType = splitString[0];
        String rested = splitString[1];
        if(!CommonUtils.isNumber(rested)){
            return;
        }
        int iPicNo = Integer.parseInt(rested);
        String sfileType = "";

        // Movies and files go through removeNotImage, which removes an entry only when its exist
        // flag is set.
        if("MOVIES".equalsIgnoreCase(sType) || "FILES".equalsIgnoreCase(sType)){
            removeNotImage(iPicNo);
        }else {
            sfileType = mItems.get(iPicNo).getFileType();
            // Compares case-sensitively, unlike the check above. If the type at that index
            // differs, nothing is removed, but the list is still refreshed.
            if (sfileType.equals(sType)) {
                // A server attachment cannot be deleted from here, so its delete code is saved for
                // the caller to send along.
                if(!mItems.get(iPicNo).isLocalFile()) {
                    String delCode =  mItems.get(iPicNo).getDelCode();
                    mArryDelCode.add(delCode);
                }else {
                    try{
                        if(!"FILES".equalsIgnoreCase(sfileType)){
                            File file = new File(mItems.get(iPicNo).getPath());
                            if(file.exists()){
                                file.delete();
                            }
                        }

                    }catch (Exception e){

                    }
                }
                // The entry is removed only after its delete code or file has been dealt with,
                // since both are read from this entry.
                mItems.remove(iPicNo);
            }
        }

        notifyDataSetChanged();

    }

    /**
     * Works like the string form but takes a list position directly and skips the type-match
     * check. An out-of-range index throws from mItems.get.
     */
    public void removePictures( int viewIndex){

        if("MOVIES".equalsIgnoreCase(mItems.get(viewIndex).getFileType()) || "FILES".equalsIgnoreCase(mItems.get(viewIndex).getFileType())){
            removeNotImage(viewIndex);
        }else {
                if(!mItems.get(viewIndex).isLocalFile()) {
                    String delCode =  mItems.get(viewIndex).getDelCode();
                    mArryDelCode.add(delCode);
                }else {
                    try{
                        if(!"FILES".equalsIgnoreCase(mItems.get(viewIndex).getFileType())){
                            File file = new File(mItems.get(viewIndex).getPath());
                            if(file.exists()){
                                file.delete();
                            }
                        }

                    }catch (Exception e){

                    }
                }
                mItems.remove(viewIndex);
        }

        notifyDataSetChanged();

    }

    /**
     * Adds an image capture. It returns silently once the list is at the login user's limit, and
     * it does not refresh the view, so the caller must call notifyDataSetChanged.
     */
    public void addCamera(String imgPath,Bitmap bitmap){

        CLog.d("TONE", "addCamera()  :  "+imgPath);

        // An empty list goes straight to setCamera without checking the limit, so the first
        // capture is always accepted.
        if(mItems != null&&mItems.size()>0){
            if(mItems.size() >= Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt())){
                return;
            }else{
                if(mItems.size()>0){
                    MsgBoxAttechFileData sFile = new MsgBoxAttechFileData();
                    sFile.setFileType("ALBUM");
                    sFile.setBitImg(bitmap);
                    sFile.setPath(imgPath);
                    sFile.setDisplayName(imgPath.substring(imgPath.lastIndexOf("/")+1));
                    sFile.setDelCode("");
                    sFile.setLocalFile(true);
                    if(bitmap != null){
                        // The size is the bitmap's in-memory allocation, not the file size on
                        // disk. A null bitmap records 0.
                        sFile.setFileSize(bitmap.getAllocationByteCount());
                    }else{
                        sFile.setFileSize(0);
                    }
                    mItems.add(sFile);
                }else{
                    setCamera(imgPath,bitmap);
                }

            }
        }else{
            setCamera(imgPath,bitmap);
        }
    }

    /**
     * Appends an image entry with no limit check. The empty delete code marks it as new, so
     * getView counts its size.
     */
    public void setCamera(String imgPath,  Bitmap bitmap ){

        MsgBoxAttechFileData sFile = new MsgBoxAttechFileData();
        sFile.setFileType("ALBUM");
        sFile.setBitImg(bitmap);
        sFile.setPath(imgPath);
        // Takes the text after the last '/'. A path with no '/' gives lastIndexOf -1, so the whole
        // path becomes the name.
        sFile.setDisplayName(imgPath.substring(imgPath.lastIndexOf("/")+1));
        sFile.setLocalFile(true);
        sFile.setDelCode("");
        if(bitmap != null){
            // Uses getByteCount here where addCamera uses getAllocationByteCount, so the same
            // bitmap can report different sizes through the two paths.
            sFile.setFileSize(bitmap.getByteCount());
        }else{
            sFile.setFileSize(0);
        }
        mItems.add(sFile);
    }

    /**
     * Turns server file records into entries. FILE_TYPE "IMAGE" becomes "ALBUM", and FILE_CODE
     * becomes the delete code. No limit check is made, and a null list argument adds nothing.
     */
    public void addPictures(ArrayList<MsgFileInfoVo> imgUrl, boolean bLocal){

        if(mItems != null && imgUrl != null){
            for(int i=0;i<imgUrl.size();i++){

                MsgFileInfoVo vo = imgUrl.get(i);

                MsgBoxAttechFileData sFile = new MsgBoxAttechFileData();
                if(vo.getFILE_TYPE().equals("IMAGE"))
                    sFile.setFileType("ALBUM");
                else
                    sFile.setFileType(vo.getFILE_TYPE());

                if(vo.getENC_FILE_NAME() != null)
                    sFile.setEncFileName(vo.getENC_FILE_NAME());
                else
                    sFile.setEncFileName("");

                sFile.setLocalFile(bLocal);
                sFile.setDelCode(vo.getFILE_CODE());

                // The URL is resolved through the media content provider; if the query fails, the
                // stored path is "".
                sFile.setPath(getPathFromUri(vo.getFILE_URL()));

                sFile.setDisplayName(vo.getREQ_FILE_NAME());

                // A null or empty size becomes 0. Any other non-numeric text throws
                // NumberFormatException and stops the loop, keeping the entries added so far.
                if(vo.getFILE_SIZE() != null && vo.getFILE_SIZE().length() > 0) {
                    sFile.setFileSize(Double.parseDouble(vo.getFILE_SIZE()));
                }
                else{
                    sFile.setFileSize(0);
                }

                mItems.add(sFile);
            }
        }
    }

    /**
     * Adds a generic file entry. The exist flag is set so that removeNotImage will later remove
     * it. The thumbnail path is the file path itself.
     */
    public void addFiles(String imgPath,String delCode,String displayName, boolean bLocal ){

        CLog.d("TONE", "addCamera()  :  "+imgPath);

        if(mItems != null){
            MsgBoxAttechFileData sFile = new MsgBoxAttechFileData();
            sFile.setFileType("FILES");
            sFile.setExist(true);

            sFile.setBitImg(null);
            sFile.setPath(imgPath);
            sFile.setThumPath(imgPath);
            sFile.setLocalFile(bLocal);

            sFile.setId(null);
            sFile.setDelCode(delCode);
            sFile.setDisplayName(displayName);

            try {
                FileInputStream mFile = new FileInputStream(imgPath);
                try {
                    // The size is what available() reports on a freshly opened stream, which for a
                    // local file is the readable length. If available() throws, the stream is left
                    // open and the size keeps its default.
                    sFile.setFileSize(mFile.available());
                    mFile.close();
                }catch (IOException e){
                    CLog.d("TONE",e.toString());
                }
            }catch (FileNotFoundException e){
                CLog.d("TONE",e.toString());
                sFile.setFileSize(0);
            }
            mItems.add(sFile);
        }
    }

    /**
     * Builds an audio entry the same way as addFiles but without setting the exist flag. Removal
     * of AUDIO entries goes through the image branch of removePictures, which does not check that
     * flag.
     */
    public void addAudio(String imgPath,String delCode,String displayName, boolean bLocal ){

        CLog.d("TONE", "addAudio()  :  "+imgPath);

        if(mItems != null){
            MsgBoxAttechFileData sFile = new MsgBoxAttechFileData();
            sFile.setFileType("AUDIO");

            sFile.setBitImg(null);
            sFile.setPath(imgPath);
            sFile.setThumPath(imgPath);
            sFile.setLocalFile(bLocal);

            sFile.setId(null);
            sFile.setDelCode(delCode);
            sFile.setDisplayName(displayName);

            try {
                FileInputStream mFile = new FileInputStream(imgPath);
                try {
                    sFile.setFileSize(mFile.available());
                    mFile.close();
                }catch (IOException e){
                    CLog.d("TONE",e.toString());
                }
            }catch (FileNotFoundException e){
                CLog.d("TONE",e.toString());
                sFile.setFileSize(0);
            }
            mItems.add(sFile);
        }
    }


    /**
     * Adds a picked video by content Uri. The stored path is the Uri text, but the size is read
     * from the file path resolved through getPathFromUri; if that resolves to "", the open fails
     * and the size is 0.
     */
    public void addMovie( Uri imgUrl ){
        if(mItems != null){


            MsgBoxAttechFileData sFile = new MsgBoxAttechFileData();
            sFile.setFileType("MOVIES");
            sFile.setUri(imgUrl);
            sFile.setPath(imgUrl.toString());

            // The display name is taken from the Uri string, so it may be a media id rather than a
            // file name.
            sFile.setDisplayName(mFileUtils.getFileNameFromPath(imgUrl.toString()));
            sFile.setThumPath(null);
            sFile.setLocalFile(true);
            sFile.setId(null);
            sFile.setDelCode("");
            sFile.setExist(true);

            try {
                FileInputStream mFile = new FileInputStream(getPathFromUri(imgUrl.toString()));
                try {
                    sFile.setFileSize(mFile.available());
                    mFile.close();
                }catch (IOException e){
                    CLog.d("TONE",e.toString());
                }
            }catch (FileNotFoundException e){
                CLog.d("TONE",e.toString());
                sFile.setFileSize(0);
            }
            mItems.add(sFile);
        }

    }

    /**
     * Adds a video with a caller-supplied delete code and local flag. The path also serves as the
     * thumbnail path.
     */
    public void addMovie(String path, String delCode,String filename, boolean bLocal){
        if(mItems != null){
            MsgBoxAttechFileData sFile = new MsgBoxAttechFileData();
            sFile.setFileType("MOVIES");
            sFile.setExist(true);

            sFile.setUri(null);
            sFile.setPath(path);
            sFile.setDisplayName(filename);
            sFile.setThumPath(path);

            sFile.setLocalFile(bLocal);
            sFile.setId(null);
            sFile.setDelCode(delCode);

            try {
                FileInputStream mFile = new FileInputStream(path);
                try {
                    sFile.setFileSize(mFile.available());
                    mFile.close();
                }catch (IOException e){
                    CLog.d("TONE",e.toString());
                }
            }catch (FileNotFoundException e){
                CLog.d("TONE",e.toString());
                sFile.setFileSize(0);
            }
            mItems.add(sFile);
        }
    }

    /**
     * Adds a local video with its own thumbnail path and media id. The empty delete code marks it
     * as new, so its size counts toward the total.
     */
    public void addMovie(String imgUrl, String thumUrl, String id, String filename){
        if(mItems != null){
            MsgBoxAttechFileData sFile = new MsgBoxAttechFileData();
            sFile.setFileType("MOVIES");
            sFile.setExist(true);

            sFile.setUri(null);
            sFile.setLocalFile(true);
            sFile.setPath(imgUrl);
            sFile.setDisplayName(filename);
            sFile.setThumPath(thumUrl);

            sFile.setId(id);
            sFile.setDelCode("");

            try {
                FileInputStream mFile = new FileInputStream(imgUrl);
                try {
                    sFile.setFileSize(mFile.available());
                    mFile.close();
                }catch (IOException e){
                    CLog.d("TONE",e.toString());
                }
            }catch (FileNotFoundException e){
                CLog.d("TONE",e.toString());
                sFile.setFileSize(0);
            }
            mItems.add(sFile);
        }

    }



    /**
     * Removes a movie or file entry only when its exist flag is set; other entries at that index
     * stay put. Server entries have their delete code saved first.
     */
    public void removeNotImage(int iPicNo){
        if(mItems.get(iPicNo).isExist()){
            if(!mItems.get(iPicNo).isLocalFile()){
                String delCode =  mItems.get(iPicNo).getDelCode();
                mArryDelCode.add(delCode);
            }



            mItems.remove(iPicNo);
        }
    }

    /**
     * Returns the live list, not a copy, so later removals keep appending to what the caller
     * holds.
     */
    public ArrayList<String> getFileDelCode(){
        return mArryDelCode;
    }


    /**
     * Queries the content resolver for the MediaStore DATA column of the first row. Any failure,
     * such as a null cursor, a missing column or a Uri with no provider, is logged and returns "".
     */
    public String getPathFromUri(String selectImagePath){

        Uri imageUri = Uri.parse(selectImagePath);
        String path="";
        try {
            Cursor c = mContext.getContentResolver().query(imageUri, null, null, null, null);
            c.moveToNext();
            path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
            c.close();
            CLog.d("TONE","getPathFromUri() path :  "+path);
        }catch (Exception e){
            CLog.d("TONE","getPathFromUri() error :  "+e.toString());
        }


        return path;
    }


    /**
     * Looks up the image's _ID from its Uri and asks MediaStore for the MINI_KIND thumbnail.
     * Returns null when any step throws.
     */
    private Bitmap getImgResize(String selectImagePath) {

        Bitmap img=null;
        Uri imageUri = Uri.parse(selectImagePath);
        try{
            String[] proj = { MediaStore.Images.Media._ID };
            Cursor cursor2  = mContext.getContentResolver().query( imageUri, proj, null, null, null );
            int column_id   = cursor2.getColumnIndexOrThrow( MediaStore.Images.Media._ID );
            cursor2.moveToFirst();
            long idsImage  = cursor2.getLong( column_id );
            cursor2.close();

            img= MediaStore.Images.Thumbnails.getThumbnail( mContext.getContentResolver(), idsImage, MediaStore.Images.Thumbnails.MINI_KIND, null );

        }catch (Exception e){
            CLog.d("TONE","getImgResize() error :  "+e.toString());
        }

        return img;
    }

    /**
     * Returns null for a null or non-numeric id. Otherwise it requests the stored thumbnail for
     * that video id.
     */
    public Bitmap mGetVideoThumnailImg( String idStr ){
        Bitmap img = null;

        if(idStr == null){
            return img;
        }

        if(!CommonUtils.isNumber(idStr)){
            return img;
        }

        long id = Long.parseLong(idStr);
        // 썸네일 생성 요청
        ContentResolver crThumb = mContext.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes the thumbnail at full resolution, without downsampling.
        options.inSampleSize = 1;
        img = MediaStore.Video.Thumbnails.getThumbnail(crThumb, id, MediaStore.Images.Thumbnails.MICRO_KIND, options);
        if(img!=null) {
            CLog.d("TONE","\ub3d9\uc601\uc0c1\uc758 \uc378\ub124\uc77c\uc758 \uac00\ub85c :"+img.getWidth()+"\uc785\ub2c8\ub2e4");
            CLog.d("TONE","\ub3d9\uc601\uc0c1\uc758 \uc378\ub124\uc77c\uc758 \uc138\ub85c :"+img.getHeight()+"\uc785\ub2c8\ub2e4");
        }

        return img;
    }

    @Override
    public void onClick(View v) {
        if (v == btn_msgbox_recipient_invite_add) {
            mEvent.onAddUsrRecipientBtnClick();
        }else if(v == linear_booking_date){
            // The date dialog is built by onCreateDialog and shown here.
            onCreateDialog(1).show();
        }else if(v == linear_booking_time){
            // Case 2 shows the custom time dialog itself and returns null, so show() is not called
            // on the result here; calling it would throw.
            onCreateDialog(2);
        }else if(v == layout_bookingMessage){
            // Zeroing the year makes getSendMessageDate return "", which marks the message as not
            // scheduled; the host is then told to drop the booking UI.
            mYear = 0;
            mMonth = 0;
            mDay = 0;
            mHour = 0;
            mMin = 0;

            mEvent.CancelBookingMessage();
        }else {
                // Shows or hides the reference and BCC rows together, based only on the reference
                // row's visibility, and swaps the arrow icon to match.
                if (v == btn_msgbox_polldown) {
                    if (linear_msgbox_reference.getVisibility() == View.GONE) {
                        linear_msgbox_reference.setVisibility(View.VISIBLE);
                        layout_msgbox_bcc.setVisibility(View.VISIBLE);
                        image_msgbox_polldown.setImageResource(R.drawable.selector_group_up);
                    } else {
                        linear_msgbox_reference.setVisibility(View.GONE);
                        layout_msgbox_bcc.setVisibility(View.GONE);
                        image_msgbox_polldown.setImageResource(R.drawable.selector_group_down);
                    }
                } else if (v == btn_msgbox_reference_invite_add) {
                    mEvent.onAddUsrReferenceBtnClick();
                } else if (v == btn_msgbox_bcc_invite_add) {
                    mEvent.onAddUsrBCCBtnClick();
                } else if (v == btn_note_reservation_cancel) {
                    layout_note_reservation_time.setVisibility(View.GONE);
                    text_note_reservation_time.setText("");
                    reservationDateString = "";
                    reservationTimeString = "";

                }else if(v == layout_view_orignal_content){
                    mEvent.onMessageViewContent();
                }
            }
    }

    /**
     * A zero year means no send time was chosen. Otherwise it joins the date and time. For
     * example, month 3, day 7, hour 9 and minute 5 give "-03-07 09:05" after the year.
     */
    public String getSendMessageDate(){
        if(mYear == 0){
            return "";
        }else{
            return getSchStartDate() + " " +  getSchStartHour();
        }
    }

    public String getSchStartDate(){
        // "00" pads to at least two digits; a four-digit year is printed unchanged.
        DecimalFormat decimalFormat=new DecimalFormat("00");

        return decimalFormat.format(mYear) + "-" +decimalFormat.format(mMonth)+ "-" +decimalFormat.format(mDay);
    }

    public String getSchStartHour() {
        DecimalFormat decimalFormat=new DecimalFormat("00");

        return decimalFormat.format(mHour) + ":" + decimalFormat.format(mMin);
    }

    /**
     * Presets the booking fields to today and to the current time with its minute rounded.
     */
    public void initBookingDate(){
        initDate("");
        initTime();
    }

    /**
     * An empty string selects today. Otherwise it expects "year-month-day" with exactly three
     * parts. A null argument throws at equals before the later null check is reached.
     */
    public void initDate(String date){
        Date nowDate = null;
        if(date.equals("")){
            //오늘날짜를 설정한다.
            nowDate = Calendar.getInstance().getTime() ;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String nowString = formatter.format(nowDate);
            String[] dateTime = nowString.split("-");

            try{
                // The fields are set one at a time, so a parse failure part way through leaves the
                // earlier fields changed and the label not refreshed.
                mYear = Integer.parseInt(dateTime[0]);
                mMonth = Integer.parseInt(dateTime[1]);
                mDay = Integer.parseInt(dateTime[2]);

                setSelectedDate();
            } catch (Exception e) {

            }

        }else{
            if(date!=null&&date.length()>0){

                String[] splitString = date.split("-");
                if(splitString==null||splitString.length!=3){
                    return;
                }

                try{

                    mYear = Integer.parseInt(splitString[0]);
                    mMonth = Integer.parseInt(splitString[1]);
                    mDay = Integer.parseInt(splitString[2]);
                    setSelectedDate();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Expects "hour:minute" with exactly two parts. Null, empty or malformed input leaves the
     * fields unchanged; a non-numeric minute leaves mHour already updated.
     */
    public void initTime(String time){
        if(time!=null&&time.length()>0){

            String[] splitString = time.split(":");
            if(splitString==null||splitString.length!=2){
                return;
            }

            try{
                mHour = Integer.parseInt(splitString[0]);
                mMin = Integer.parseInt(splitString[1]);
                setSelectedTime();
            } catch (Exception e) {

            }
        }
    }

    public void initTime(){
        //현재시간을 설정

        //캘린더를 생성.
        GregorianCalendar cal = new GregorianCalendar();
        //시간 셋팅
        mHour=cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // Snaps the current minute to the picker's 10-minute grid, for example 31 to 40, before it
        // is shown.
        minute = getRoundedMinute(minute);
        mMin = minute;
        setSelectedTime();
    }

    /**
     * The month is kept 1-based: onDateSet adds 1, and onCreateDialog subtracts 1 for the picker.
     */
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Static so the static nested dialog class can write them; every instance of this view shares
     * the same hour and minute.
     */
    static int mHour;
    static int mMin;

    /**
     * Case 1 returns a date dialog to show. Case 2 opens the custom time dialog itself and returns
     * null, as does any other id.
     */
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog = null;

        switch (id) {
            case 1:
                dialog = new DatePickerDialog(
                        mAct,
                        DatePickerDialog.THEME_HOLO_LIGHT,
                        mDateSetListener,
                        mYear, mMonth-1, mDay);

                // Blocks focus on the picker's inner fields, so the user can change values only by
                // scrolling, not by typing.
                dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                break;
            case 2:
                titmePicker();
                break;
            default:
        }
        return dialog;

    }

    /******************************************************************************************
     * 달력함수
     *******************************************************************************************/
    //데이트 피커 셋이 호출 된 후,
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                //사용자가 입력한 날짜를 변수에 저장한다.
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    mYear = year;
                    // Converts the picker's 0-based month back to the 1-based value used in
                    // getSchStartDate.
                    mMonth = monthOfYear+1;
                    mDay = dayOfMonth;
                    setSelectedDate();
                }
            };

    /**
     * The minute spinner offers 60 / 10 = 6 slots: 00, 10, 20, 30, 40 and 50.
     */
    public static final int TIME_PICKER_INTERVAL = 10;

    private TimePickerDialog.OnTimeSetListener timeSetListener =
            new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    // Written through the class name because the fields are static; the label is
                    // then refreshed from them.
                    MsgBoxWriteTucView.mHour = hourOfDay;
                    MsgBoxWriteTucView.mMin = minute;
                    setSelectedTime();
                }
            };

    /** Time picker dialog whose minute spinner steps in TIME_PICKER_INTERVAL minutes. */
    public static class CustomTimePickerDialog extends TimePickerDialog {

        /** The m time picker. */
        private TimePicker mTimePicker;

        /** The m time set listener. */
        private final OnTimeSetListener mTimeSetListener;


        /**
         * Instantiates a new custom time picker dialog.
         *
         * @param context the context
         * @param listener the listener
         * @param hourOfDay the hour of day
         * @param minute the minute
         * @param is24HourView the is24 hour view
         */
        public CustomTimePickerDialog(Context context,
                                      OnTimeSetListener listener, int hourOfDay, int minute,
                                      boolean is24HourView) {
            // Seeds the shared hour and minute so onAttachedToWindow can place the minute spinner
            // on the right slot.
            super(context, DatePickerDialog.THEME_HOLO_LIGHT, listener, hourOfDay, minute, is24HourView);
            this.mTimeSetListener = listener;
            MsgBoxWriteTucView.mHour = hourOfDay;
            MsgBoxWriteTucView.mMin = minute;
        }

        /**
         * The spinner index is converted to minutes before the base class handles it. For example,
         * index 3 becomes 30.
         */
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            // the spinner holds an interval index, so scale it back to minutes
            super.onTimeChanged(view, hourOfDay, (minute* TIME_PICKER_INTERVAL));
        }

        /**
         * Does the reverse mapping, for example minute 40 to index 4. mTimePicker is assigned only
         * in onAttachedToWindow, so this relies on the dialog already being shown.
         */
        @Override
        public void updateTime(int hourOfDay, int minute) {
            mTimePicker.setHour(hourOfDay);
            mTimePicker.setMinute(minute / TIME_PICKER_INTERVAL);
        }


        /**
         * On confirm, the listener receives real minutes (index times 10) instead of the raw
         * spinner index; cancel just closes the dialog.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    cancel();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    if (mTimeSetListener != null) {
                        mTimeSetListener.onTimeSet(mTimePicker,
                                mTimePicker.getCurrentHour(),
                                mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
                    }
                    break;
            }
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            try {
                // Finds the platform's own time picker and minute spinner by their framework
                // resource names. If either lookup fails, the exception is printed and the stock
                // minute picker stays as it is.
                mTimePicker = (TimePicker) findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
                NumberPicker mMinuteSpinner = (NumberPicker) mTimePicker
                        .findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));

                mMinuteSpinner.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                mMinuteSpinner.setMinValue(0);
                // Limits the spinner to indexes 0 to 5 and labels them "00" to "50", so only
                // 10-minute steps can be chosen.
                mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
                List<String> displayedValues = new ArrayList<String>();
                for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                    displayedValues.add(String.format("%02d", i));
                }
                mMinuteSpinner.setDisplayedValues(displayedValues
                        .toArray(new String[displayedValues.size()]));
                // Places the spinner on the slot for the shared minute, for example 35 becomes
                // index 3. A negative minute falls back to slot 0.
                mMinuteSpinner.setValue(mMin >= 0 ? mMin/ TIME_PICKER_INTERVAL : 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Round the minute to one of the allowed values
     */
    public static int getRoundedMinute(int minute){
        // Minutes that are already multiples of 10 pass through unchanged. Otherwise the minute
        // rounds down to the multiple of 10, except one minute past it, which rounds up. For
        // example, 37 gives 30, 31 gives 40, and 51 gives 60, which wraps to 0 without changing
        // the hour.
        if(minute % 10 != 0)
        {
            int tmp = minute -(minute%10);

            minute = tmp+ ( minute == tmp+1 ? 10 : 0 );
            if(minute == 60){
                minute=0;
            }
        }
        return minute;
    }

    public void titmePicker(){
        // Opens in 24-hour mode, with the minute snapped to the grid so it matches one of the
        // spinner slots.
        new CustomTimePickerDialog(mAct,timeSetListener, mHour,getRoundedMinute(mMin),true).show();
    }

    /**
     * Builds the date label from the stored numbers without zero padding, each followed by its
     * localized unit. Any exception leaves the old text.
     */
    public void setSelectedDate(){
        try {
            String sYear = mContext.getResources().getString(R.string.alarm_year);
            String sMonth = mContext.getResources().getString(R.string.alarm_month);
            String sDay = mContext.getResources().getString(R.string.alarm_day);
            int year = mYear;
            int month = mMonth;
            int day   = mDay;
            text_booking_date.setText(year+sYear+" "+ month+sMonth+" "+day+sDay);
        } catch (Exception e) {
        }
    }
    public void setSelectedTime( ){
        String amPm = "";
        // The am/pm prefix depends on whether the hour is below 12, but the hour itself stays in
        // 24-hour form. For example, hour 14 and minute 5 give the pm string followed by "14:05".
        if(mHour < 12){
            amPm = mContext.getResources().getString(R.string.am);
        }else{
            amPm = mContext.getResources().getString(R.string.pm);
        }
        int Hour = mHour;
        DecimalFormat decimalFormat=new DecimalFormat("00");
        String minString = decimalFormat.format(mMin);
        String hourString = decimalFormat.format(Hour);

        txt_booking_time.setText(amPm +" "+hourString + ":"+ minString);
    }

    /**
     * Pulls the user out of the reference and BCC rows first. A chip is added only when the
     * manager returns the string "TRUE".
     */
    public void addRecipicentUser(UserInfo mUser) {

        setUserLocate(mUser, "Recipicent");


        if (mRecipicentInvite.addUser(mUser).equals("TRUE")) {

            addRecipicentPicturesView(mUser);
        }

    }

    /**
     * Description : 선택한 사용자 삭제
     */
    public void removeRecipicentUser(int position) {
        // Chip tags hold their index in the manager. After a removal, the tags of the chips from
        // that position onward are reduced by one so they match again. For example, chips tagged
        // 0, 1, 2 with 1 removed leave the old chip 2 at child index 1 with tag 1. The caller must
        // remove the chip view first, because the loop reads children by index.
        mRecipicentInvite.removeUser(position);

        int userCount = mRecipicentInvite.getCount();
        if (userCount > 0) {
            for (int i = position; i < userCount; i++) {
                int viewTag = (Integer) linear_msgbox_recipient_user.getChildAt(i).getTag();
                viewTag = viewTag - 1;
                linear_msgbox_recipient_user.getChildAt(i).setTag(viewTag);
            }
        } else {
            // With no users left, any remaining chip views are cleared as well.
            linear_msgbox_recipient_user.removeAllViews();
        }

    }

    /**
     * Description : 선택한 사용자를 이미지로 추가.
     */
    public void addRecipicentPicturesView(UserInfo mUser) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(5, 10, 5, 10);

        // The new chip's tag is the current child count, which equals its manager index as long as
        // the views and the manager stay in step.
        int position = linear_msgbox_recipient_user.getChildCount();

        final LinearLayout route_info_tab = (LinearLayout) inflater.inflate(R.layout.addview_msgbox_userpic, null);

        route_info_tab.setTag(position);
        route_info_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is detached before removeRecipicentUser runs, because that method
                // renumbers tags by child index and assumes the clicked chip is already gone.
                int tagNum = Integer.parseInt(v.getTag().toString());
                ((LinearLayout)route_info_tab.getParent()).removeView(v);
                removeRecipicentUser(tagNum);
            }
        });

        TextView txt_uifName = (TextView)route_info_tab.findViewById(R.id.txt_uifName);

        // A resource flag chooses between a long "top class.group.name" label and the plain name.
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use))){
            txt_uifName.setText(mUser.getCcmTopClassName() + "." + mUser.getCgpName() + "." + mUser.getUifName());
        } else{
            txt_uifName.setText(mUser.getUifName());
        }

        ImageView imgStatus = (ImageView) route_info_tab.findViewById(R.id.image_user_status);
        imgStatus.setImageResource(CommonUtils.profileBackColor(mUser.getUbsStatus()));


        linear_msgbox_recipient_user.addView(route_info_tab, params);
        // Posted so the scroll runs after the new chip has been laid out; scrolling right away
        // would stop short of the new chip.
        scrollview_msgbox_recipient.post(new Runnable()
        {
            public void run()
            {
                scrollview_msgbox_recipient.fullScroll(View.FOCUS_RIGHT);
            }
        });


    }
    /**
     * Description : 선택한 모든 사용자
     *
     * @return the friends list all
     */
    public ArrayList<UserInfo> getRecipicentListAll() {
        // Returns what the manager holds, in the order users were added.
        return mRecipicentInvite.getListAll();
    }

    public String getRecipicentTargetIds(){
        return mRecipicentInvite.getTargetIds();
    }


    /**
     * Works like addRecipicentUser for the reference row: the user is removed from the other two
     * rows before being added here.
     */
    public void addReferenceUser(UserInfo mUser) {

        setUserLocate(mUser, "Reference");


        if (mReferenceInvite.addUser(mUser).equals("TRUE")) {
            addReferencePicturesView(mUser);
        }

    }



    /**
     * Description : 선택한 사용자 삭제
     */
    public void removeReferenceUser(int position) {
        // Same tag renumbering as removeRecipicentUser, applied to the reference row.
        mReferenceInvite.removeUser(position);

        int userCount = mReferenceInvite.getCount();
        if (userCount > 0) {
            for (int i = position; i < userCount; i++) {
                int viewTag = (Integer) linear_msgbox_reference_user.getChildAt(i).getTag();
                viewTag = viewTag - 1;
                linear_msgbox_reference_user.getChildAt(i).setTag(viewTag);
            }
        } else {
            linear_msgbox_reference_user.removeAllViews();
        }

    }

    /**
     * Builds a reference chip in the same way as a recipient chip, tagged with its position in the
     * row.
     */
    public void addReferencePicturesView(UserInfo mUser) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(5, 10, 5, 10);

        int position = linear_msgbox_reference_user.getChildCount();

        final LinearLayout route_info_tab = (LinearLayout) inflater.inflate(R.layout.addview_msgbox_userpic, null);

        route_info_tab.setTag(position);
        route_info_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is detached before removeReferenceUser runs, as the renumbering loop
                // requires.
                int tagNum = Integer.parseInt(v.getTag().toString());
                ((LinearLayout)route_info_tab.getParent()).removeView(v);
                removeReferenceUser(tagNum);
            }
        });

        TextView txt_uifName = (TextView)route_info_tab.findViewById(R.id.txt_uifName);

        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use))){
            txt_uifName.setText(mUser.getCcmTopClassName() + "." + mUser.getCgpName() + "." + mUser.getUifName());
        } else{
            txt_uifName.setText(mUser.getUifName());
        }

        ImageView imgStatus = (ImageView) route_info_tab.findViewById(R.id.image_user_status);
        imgStatus.setImageResource(CommonUtils.profileBackColor(mUser.getUbsStatus()));

        linear_msgbox_reference_user.addView(route_info_tab, params);
        scrollview_msgbox_reference.post(new Runnable()
        {
            public void run()
            {
                scrollview_msgbox_reference.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Description : 선택한 모든 사용자
     *
     * @return the friends list all
     */
    public ArrayList<UserInfo> getReferenceListAll() {
        return mReferenceInvite.getListAll();
    }

    public String getReferenceTargetIds() {
        return mReferenceInvite.getTargetIds();
    }

    /**
     * Works like addRecipicentUser for the BCC row.
     */
    public void addBCCUser(UserInfo mUser) {

        setUserLocate(mUser, "BCC");


        if (mBCCInvite.addUser(mUser).equals("TRUE")) {
            addBCCPicturesView(mUser);
        }

    }

    /**
     * Description : 선택한 사용자 삭제
     */
    public void removeBCCUser(int position) {
        // Same tag renumbering as removeRecipicentUser, applied to the BCC row.
        mBCCInvite.removeUser(position);

        int userCount = mBCCInvite.getCount();
        if (userCount > 0) {
            for (int i = position; i < userCount; i++) {
                int viewTag = (Integer) linear_msgbox_bcc_user.getChildAt(i).getTag();
                viewTag = viewTag - 1;
                linear_msgbox_bcc_user.getChildAt(i).setTag(viewTag);
            }
        } else {
            linear_msgbox_bcc_user.removeAllViews();
        }

    }

    public void addBCCPicturesView(UserInfo mUser) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(5, 10, 5, 10);

        int position = linear_msgbox_bcc_user.getChildCount();

        final LinearLayout route_info_tab = (LinearLayout) inflater.inflate(R.layout.addview_msgbox_userpic, null);

        route_info_tab.setTag(position);
        route_info_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is detached before removeBCCUser runs, as the renumbering loop
                // requires.
                int tagNum = Integer.parseInt(v.getTag().toString());
                ((LinearLayout)route_info_tab.getParent()).removeView(v);
                removeBCCUser(tagNum);
            }
        });

        TextView txt_uifName = (TextView)route_info_tab.findViewById(R.id.txt_uifName);

        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.topClassName_use))){
            txt_uifName.setText(mUser.getCcmTopClassName() + "." + mUser.getCgpName() + "." + mUser.getUifName());
        } else{
            txt_uifName.setText(mUser.getUifName());
        }

        ImageView imgStatus = (ImageView) route_info_tab.findViewById(R.id.image_user_status);
        imgStatus.setImageResource(CommonUtils.profileBackColor(mUser.getUbsStatus()));
        linear_msgbox_bcc_user.addView(route_info_tab, params);

        scrollview_msgbox_bcc.post(new Runnable()
        {
            public void run()
            {
                scrollview_msgbox_bcc.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Description : 선택한 모든 사용자
     *
     * @return the friends list all
     */
    public ArrayList<UserInfo> getBCCListAll() {
        return mBCCInvite.getListAll();
    }

    public String getBCCTargetIds(){
        return mBCCInvite.getTargetIds();
    }

    /**
     * Removes the user, matched by UID, from every row except the one named by type. The type
     * string must be exactly "Recipicent", "Reference" or "BCC"; any other value removes the user
     * from all three rows. Each match removes the chip view before the manager entry, the order
     * the remove methods expect.
     */
    public void setUserLocate(UserInfo mUser, String type){

        int i;
        if(!type.equals("Recipicent")){
            for (i = 0; i < mRecipicentInvite.getListAll().size(); i++) {
                if(mRecipicentInvite.getListAll().get(i).getUifUid().equals(mUser.getUifUid())){
                    linear_msgbox_recipient_user.removeViewAt(i);
                    removeRecipicentUser(i);
                }
            }
        }

        if(!type.equals("Reference")){
            for (i = 0; i < mReferenceInvite.getListAll().size(); i++) {
                if(mReferenceInvite.getListAll().get(i).getUifUid().equals(mUser.getUifUid())){
                    linear_msgbox_reference_user.removeViewAt(i);
                    removeReferenceUser(i);
                }
            }
        }

        if(!type.equals("BCC")){
            for (i = 0; i < mBCCInvite.getListAll().size(); i++) {
                if(mBCCInvite.getListAll().get(i).getUifUid().equals(mUser.getUifUid())){
                    linear_msgbox_bcc_user.removeViewAt(i);
                    removeBCCUser(i);
                }
            }
        }

    }

    /**
     * Sums the three rows. A user appears in at most one row, because each add first goes through
     * setUserLocate.
     */
    public int getInviteAllUserCount(){
        return mRecipicentInvite.getListAll().size() + mReferenceInvite.getListAll().size() +  mBCCInvite.getListAll().size();
    }

    /**
     * Shows the banner and stores both strings. Fixed substring offsets assume a date of the form
     * yyyy-MM-dd and a time of the form HH:mm; shorter non-empty strings throw
     * StringIndexOutOfBoundsException.
     */
    public void setReservation(String date , String hour){
        layout_note_reservation_time.setVisibility(View.VISIBLE);
        reservationDateString = date;
        reservationTimeString = hour;

        String sDate = "";

        // Tests the date argument and the stored time, which is the same as the hour argument. If
        // either is empty, the raw text is shown joined by a space.
        if(!date.equals("") && !reservationTimeString.equals("")) {
            // The Korean locale gets localized year, month, day, hour and minute units in
            // year-first order; every other locale gets dd-MM-yyyy HH:mm.
            if (Locale.getDefault().toString().equals("ko_KR")) {

                sDate += reservationDateString.substring(0, 4);
                sDate += mContext.getResources().getString(R.string.alarm_year);
                sDate += reservationDateString.substring(5, 7);
                sDate += mContext.getResources().getString(R.string.alarm_month);
                sDate += reservationDateString.substring(8, 10);
                sDate += mContext.getResources().getString(R.string.alarm_day) + "  ";


                sDate += reservationTimeString.substring(0, 2);
                sDate += mContext.getResources().getString(R.string.alarm_hour) + " ";
                sDate += reservationTimeString.substring(3, 5);
                sDate += mContext.getResources().getString(R.string.alarm_minute);
            } else {

                sDate += reservationDateString.substring(8, 10) + "-";
                sDate += reservationDateString.substring(5, 7) + "-";
                sDate += reservationDateString.substring(0, 4) + "  ";

                sDate += reservationTimeString.substring(0, 2) + ":";
                sDate += reservationTimeString.substring(3, 5)+ " ";

            }
            text_note_reservation_time.setText(sDate);
        }else{

            sDate = reservationDateString + " " + reservationTimeString;
            text_note_reservation_time.setText(sDate);

        }
    }

    /**
     * Rebuilds "yyyy-MM-dd HH:mm" from the fixed character positions of the stored strings. It
     * returns "" unless both strings are non-empty.
     */
    public String getReservation(){

        String sDate = "";
        if(!reservationDateString.equals("") && !reservationTimeString.equals("")){

            sDate += reservationDateString.substring(0,4)+"-";
            sDate += reservationDateString.substring(5, 7) + "-";
            sDate += reservationDateString.substring(8, 10) + " ";

            sDate += reservationTimeString.substring(0, 2) + ":";
            sDate += reservationTimeString.substring(3, 5);

        }

        return sDate;
    }

}
