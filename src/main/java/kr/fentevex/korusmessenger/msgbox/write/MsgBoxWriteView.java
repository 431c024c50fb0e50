/*
 * Backs a message-writing screen: it keeps a list of attachments (photos, files, audio, movies)
 * and mirrors it into ten fixed slot views, tracks a reserved send date and time, and, after
 * initResInvitePictures, shows a strip of invited users. The add methods only change mItems, so
 * notifyDataSetChanged or getView has to run afterwards to redraw the slots. Each slot's click and
 * cancel views carry a "TYPE|index" tag that is handed to mEvent; removePictures parses that same
 * format. Removing a server-side item records its delete code for getFileDelCode, and
 * getSendMessageDate reads back the date and time chosen through a date dialog and a
 * ten-minute-step time dialog.
 */
package kr.fentevex.korusmessenger.msgbox.write;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.emoticon.CMovieData;
import kr.fentevex.korusmessenger.msgbox.write.vo.MsgBoxAttechFileData;
import kr.fentevex.korusmessenger.newsfeed.vo.UserInfo;
import kr.fentevex.korusmessenger.newsfeed.write.vo.CMapData;
import kr.fentevex.korusmessenger.organization.ChatInviteUserMgr;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLProfileRoundedImageView;

public class MsgBoxWriteView implements View.OnClickListener {
    /**
     * Reserved send date and time. mMonth is 1-based, since onDateSet adds one and initDate parses
     * it from text, and an mYear of zero means no reservation to getSendMessageDate.
     */
    int mYear;
    int mMonth;
    int mDay;
    int mHour;
    /**
     * Being static, this field can be read by the static nested CustomTimePickerDialog, which uses
     * it in onAttachedToWindow to preselect the minute spinner.
     */
    static int mMin;

    LayoutInflater inflater;

    CMovieData mMovie;
    CMapData mMapData;
    /**
     * Attachments in slot order: an item's list index is its slot index in getView and the number
     * inside its "TYPE|index" tags.
     */
    ArrayList<MsgBoxAttechFileData> mItems;
    ArrayList<UserInfo> mUserList;
    private Context mContext;

    private Activity mAct;

    /**
     * Receives slot taps, delete requests, the add-user tap and booking cancellation from this
     * view.
     */
    MsgBoxWriteActivity.MsgBoxViewEvent mEvent;

    MsgBoxWriteActivityMiddleButton mMiddleButtonView;

    String mUrl;
    private String mProfileUrl = "";

    FileUtils mFileUtils;

    /**
     * Delete codes of removed items that were not local files; it grows with each such removal and
     * is returned as the live list by getFileDelCode.
     */
    ArrayList<String> mArryDelCode;

    public MsgBoxWriteView(Activity act, Context con, MsgBoxWriteActivity.MsgBoxViewEvent Event) {
        this.mAct = act;
        this.mContext = con;
        this.mEvent = Event;

        mUrl = con.getResources().getString(R.string.url);
        // Prefix that addPicturesView joins directly to a user's uid to form the avatar URL.
        mProfileUrl = mContext.getResources().getString(R.string.profile_url);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mItems = new ArrayList<MsgBoxAttechFileData>();
        mMovie = new CMovieData();
        mMapData = new CMapData();
        mFileUtils = new FileUtils(mContext);
        mArryDelCode = new ArrayList<String>();

        // initRes looks every view up through the activity, so the activity's layout must already
        // be set when this object is constructed.
        initRes();
    }

    public void setMiddleButton(MsgBoxWriteActivityMiddleButton mMiddleButtonView) {
        this.mMiddleButtonView = mMiddleButtonView;
    }

    public ArrayList<MsgBoxAttechFileData> getSelectItems() {
        return mItems;
    }


    /**
     * 현재 모든 파일 총 갯수가 message_attech_count 미만일 경우 true이고 그렇지 않으면 false입니다.
     */
    public boolean isAddPosiblePictures(String Type) {
        // The limit is parsed from the message_attech_count string resource on each call; with a
        // limit of 10, nine items give true and ten give false.
        if(mItems.size() < Integer.parseInt(mContext.getResources().getString(R.string.message_attech_count))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts nothing per item: as soon as any item's type matches Type (ignoring case), the size
     * of the whole list is returned, otherwise 0. For example, ALBUM, FILES, FILES with Type
     * "files" returns 3.
     */
    public int getPicturesCount(String Type) {
        int cnt = 0;

        if(mItems == null) return cnt;

        for(int i=0; i < mItems.size(); i++) {
            if(mItems.get(i).getFileType().equalsIgnoreCase(Type)) {
                cnt = mItems.size();
                break;
            }
        }
        return cnt;
    }

    public void clearItems()  {
        if(mItems != null) {
            mItems.clear();
        }
    }

    /**
     * Redraws the slots from mItems through getView.
     */
    public void notifyDataSetChanged() {
        if(mItems != null) {
            getView();
        }
    }

    /**
     * Overwritten by getView for each item and used to build that item's tags. An item whose type
     * matches none of the four names is tagged with whatever value the field last held.
     */
    String FILE_TYPE = "";
    public void getView(){
        // initRes hides every slot and the title row first, so after a removal any slot past the
        // new list size stays hidden.
        initRes();

        if(mItems == null) return;

        // With no items, both attachment rows are hidden and the counter reads "(0/limit)".
        if(mItems.size() == 0) {
            linear_msgbox_attech_files_title.setVisibility(View.GONE);
            linear_msgbox_attech_files.setVisibility(View.GONE);
            check_attech_file_num.setText("(0/" + mContext.getResources().getString(R.string.message_attech_count) + ")");
        }

        for(int i=0; i < mItems.size(); i++){
            MsgBoxAttechFileData item = mItems.get(i);
            String fileType = item.getFileType();
            if (item != null) {
                linear_msgbox_attech_files_title.setVisibility(View.VISIBLE);
                linear_msgbox_attech_files.setVisibility(View.VISIBLE);
                // Counter text such as "(3/10)" when three items are attached and the limit
                // resource is 10.
                check_attech_file_num.setText("(" + mItems.size() + "/" + mContext.getResources().getString(R.string.message_attech_count) + ")");

                String displayName = item.getDisplayName();
                // Captured so each listener refers to its own slot. The arrays are read when the
                // click happens, and since getView runs initRes again, they then hold the newest
                // lookups.
                final int position = i;
                if("ALBUM".equalsIgnoreCase(fileType)) {
                    FILE_TYPE = "ALBUM";
                    aryicon_check_file[i].setImageResource(R.drawable.newsfeed_write_btn_picture_over);
                } else if("FILES".equalsIgnoreCase(fileType)) {
                    FILE_TYPE = "FILES";
                    aryicon_check_file[i].setImageResource(R.drawable.newsfeed_fileadd);
                } else if("AUDIO".equalsIgnoreCase(fileType)) {
                    FILE_TYPE = "AUDIO";
                    aryicon_check_file[i].setImageResource(R.drawable.message_voice_over);
                } else if("MOVIES".equalsIgnoreCase(fileType)) {
                    FILE_TYPE = "MOVIES";
                    aryicon_check_file[i].setImageResource(R.drawable.newsfeed_movieadd);
                }
                // The tag has the form "AUDIO|2", which removePictures and the mEvent handlers
                // split on the bar.
                arylayout_check_file[i].setVisibility(View.VISIBLE);
                arylayout_check_file[i].setTag(FILE_TYPE+"|"+i);
                arylayout_check_file[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEvent.ImageCropTask(arylayout_check_file[position]);
                    }
                });

                arycheck_file_desc[i].setText(displayName);
                // The cancel view carries the same tag as the slot, so a delete request identifies
                // both the type and the list position.
                arylayout_check_file_cancel[i].setTag(FILE_TYPE+"|"+i);
                arylayout_check_file_cancel[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEvent.DeleteFileTask(arylayout_check_file_cancel[position]);
                    }
                });
            }
        }
    }

    /**
     * 선택한 항목중 특정 항목을 제외합니다.
     * @param ArrData
     */
    public void removePictures(String ArrData) {
        // Expects the "TYPE|index" tag built in getView, e.g. "ALBUM|1" gives type ALBUM and index
        // 1.
        String arrData[] = ArrData.split("\\|");
        if(arrData != null) {
            String type = arrData[0];

            String index = arrData[1];

            // A non-numeric index returns before the redraw, leaving the list and the slots
            // unchanged.
            if(!CommonUtils.isNumber(index)) return;

            int i = Integer.parseInt(index);
            // MOVIES and FILES, matched ignoring case, go to removeNotImage, which removes only
            // items flagged as existing.
            if("MOVIES".equalsIgnoreCase(type) ||
                    "FILES".equalsIgnoreCase(type)) {
                removeNotImage(i);
            } else {
                String fileType = mItems.get(i).getFileType();
                // This comparison is case-sensitive against the item at that index. On a mismatch
                // nothing is removed, but the slots are still redrawn below.
                if(fileType.equals(type)) {
                    String delCode = "";
                    // For a server-side item, the delete code is kept so the removal can be
                    // reported through getFileDelCode.
                    if(!mItems.get(i).isLocalFile()) {
                        delCode =  mItems.get(i).getDelCode();
                        mArryDelCode.add(delCode);
                    } else {
                        try {
                            // For a local item, the file on disk is deleted as well; any exception
                            // from this is swallowed and the item is removed regardless.
                            if(!"FILES".equalsIgnoreCase(fileType)) {
                                File file = new File(mItems.get(i).getPath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    mItems.remove(i);
                }
            }
        }
        // Redrawing renumbers the tags, so items after the removed one shift down a slot and get
        // new indexes.
        notifyDataSetChanged();
    }

    /**
     * 카메라를 통해 촬영하여 리스트에 담습니다.
     * @param path
     * @param bit
     */
    public void addCamera(String path, Bitmap bit) {
        CLog.d("TONE", "addCamera()  :  " + path);
        // When the list already holds the limit, the photo is dropped with no signal to the
        // caller.
        if ((mItems != null && mItems.size() > 0)) {
            if(mItems.size() >= Integer.parseInt(mContext.getResources().getString(R.string.message_attech_count))) {
                return;
            } else if (mItems.size() > 0) {
                boolean added = false;
                for (int i=0; i < mItems.size(); i++) {
                    String fileType = mItems.get(i).getFileType();
                    // Appends a new item that reuses the stored type string of the first ALBUM
                    // entry. If no entry is ALBUM, setCamera appends one typed "ALBUM", so either
                    // way exactly one item is added.
                    if(fileType.equalsIgnoreCase("ALBUM")) {
                        MsgBoxAttechFileData item = new MsgBoxAttechFileData();
                        item.setFileType(fileType);
                        item.setBitImg(bit);
                        item.setPath(path);

                        // The display name is the text after the last slash, e.g. "/a/b/c.jpg"
                        // gives "c.jpg"; with no slash, lastIndexOf gives -1 and the whole path is
                        // used.
                        String name = path.substring(path.lastIndexOf("/")+1);
                        item.setDisplayName(name);
                        mItems.add(item);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    setCamera(path, bit);
                }
            } else {
                setCamera(path, bit);
            }
        } else {
            setCamera(path, bit);
        }
    }

    /**
     * Appends an ALBUM item without checking the attachment limit.
     */
    public void setCamera(String path, Bitmap bit) {
        MsgBoxAttechFileData item = new MsgBoxAttechFileData();
        item.setFileType("ALBUM");
        item.setBitImg(bit);
        item.setPath(path);

        String name = path.substring(path.lastIndexOf("/")+1);
        item.setDisplayName(name);
        mItems.add(item);
    }

    /**
     * 파일도 추가
     * @param path
     */
    public void addFiles(String path, String delCode, String fileName, boolean islocal) {
        CLog.d("TONE", "addCamera()  :  " + path);
        if ((mItems != null)) {
            // Appends without a limit check. The item is flagged as existing, which removeNotImage
            // requires before it will remove it.
            MsgBoxAttechFileData item = new MsgBoxAttechFileData();
            item.setFileType("FILES");
            item.setExist(true);
            item.setBitImg(null);
            item.setPath(path);
            item.setThumPath(path);
            item.setLocalFile(islocal);
            item.setId(null);
            item.setDelCode(delCode);
            item.setDisplayName(fileName);
            mItems.add(item);
        }
    }

    /**
     * 음성 파일을 담습니다.
     * @param path
     */
    public void addAudio(String path, String delCode, String fileName, boolean islocal) {
        CLog.d("TONE", "addAudio()  :  " + path);
        if ((mItems != null)) {
            // Audio items are removed through the general branch of removePictures, not through
            // removeNotImage.
            MsgBoxAttechFileData item = new MsgBoxAttechFileData();
            item.setFileType("AUDIO");
            item.setBitImg(null);
            item.setPath(path);
            item.setThumPath(path);
            item.setLocalFile(islocal);
            item.setId(null);
            item.setDelCode(delCode);
            item.setDisplayName(fileName);
            mItems.add(item);
        }
    }

    /**
     * MOVIE 동영상
     * @param uri
     */
    public void addMovie(Uri uri) {
        if ((mItems != null)) {
            // The uri string serves as the path, and the display name is derived from it by
            // FileUtils. The item counts as local, so removing it records no delete code.
            MsgBoxAttechFileData item = new MsgBoxAttechFileData();
            item.setFileType("MOVIES");
            item.setUri(uri);
            item.setPath(uri.toString());
            String filename = mFileUtils.getFileNameFromPath(uri.toString());
            item.setDisplayName(filename);
            item.setThumPath(null);
            item.setLocalFile(true);
            item.setId(null);
            item.setDelCode(null);
            item.setExist(true);
            mItems.add(item);
        }
    }

    /**
     * MOVIE 동영상
     * @param path
     */
    public void addMovie(String path, String delCode, String fileName, boolean islocal) {
        if ((mItems != null)) {
            // The item is local or server-side according to islocal; only server-side items add
            // delCode to mArryDelCode when removed.
            MsgBoxAttechFileData item = new MsgBoxAttechFileData();
            item.setFileType("MOVIES");
            item.setExist(true);
            item.setUri(null);
            item.setPath(path);
            item.setDisplayName(fileName);
            item.setThumPath(path);
            item.setLocalFile(islocal);
            item.setId(null);
            item.setDelCode(delCode);
            mItems.add(item);
        }
    }

    /**
     * MOVIE 동영상
     * @param path
     * @param id
     */
    public void addMovie(String path, String thumpath, String id, String fileName) {
        if ((mItems != null)) {
            // A local movie that keeps the given id and a separate thumbnail path; it never
            // carries a delete code.
            MsgBoxAttechFileData item = new MsgBoxAttechFileData();
            item.setFileType("MOVIES");
            item.setExist(true);
            item.setUri(null);
            item.setLocalFile(true);
            item.setPath(path);
            item.setDisplayName(fileName);
            item.setThumPath(thumpath);
            item.setId(id);
            item.setDelCode(null);
            mItems.add(item);
        }
    }

    /**
     * position must be a valid index into mItems. An item not flagged as existing is left in
     * place, and a server-side item adds its delete code before removal.
     */
    public void removeNotImage(int position) {
        String delCode = "";
        if(mItems.get(position).isExist()) {
            if(!mItems.get(position).isLocalFile()) {
                delCode = mItems.get(position).getDelCode();
                mArryDelCode.add(delCode);
            }
            mItems.remove(position);
        }
    }

    /**
     * Returns the live list, so later removals keep appearing in what the caller already holds.
     */
    public ArrayList<String> getFileDelCode() {
        return mArryDelCode;
    }

    /**
     * Uri로 file path를 가져옵니다.
     * @param strUri
     * @return
     */
    public String getPathFromUri(String strUri) {
        // Reads the DATA column of the first row the content resolver returns for the uri. Any
        // failure, such as a null cursor or a missing column, is logged and the result is "".
        String strReturn = "";
        Uri uri = Uri.parse(strUri);
        try {
            Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToNext();
            strReturn = cursor.getString( cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA ) );
            cursor.close();
            CLog.d("TONE", "getPathFromUri() path :  " + strReturn);
        } catch(Exception e){
            CLog.d("TONE", "getPathFromUri() error :  " + e.toString());
        }

        return strReturn;
    }

    /**
     * Resolves the image's _ID from the uri and asks MediaStore for its MINI_KIND thumbnail; it
     * returns null when any step throws.
     */
    private Bitmap getImgResize(String strUri) {
        Bitmap bt = null;
        Uri uri = Uri.parse(strUri);
        try {
            String[] filePathColumn = {MediaStore.Images.ImageColumns._ID};
            Cursor imagecursor = mContext.getContentResolver().query(uri, filePathColumn, null, null, null);
            int columnIndex = imagecursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
            imagecursor.moveToFirst();

            long imageId = imagecursor.getLong(columnIndex);
            imagecursor.close();
            bt = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
        }catch(Exception e){
            CLog.d("TONE", "getImgResize() error :  " + e.toString());
        }
        return bt;
    }

    public Bitmap mGetVideoThumnailImg(String path){
        if(path == null) return null;

        // path must be a numeric MediaStore video id such as "1234"; anything else, including a
        // content uri, gives null.
        if(!CommonUtils.isNumber(path)) return null;

        long id = Long.parseLong(path);
        ContentResolver cr = mContext.getContentResolver();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A sample size of 1 requests the thumbnail without extra downscaling.
        opts.inSampleSize = 1;

        Bitmap bmVideo = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MICRO_KIND, opts);
        if(bmVideo != null) {
            CLog.d("TONE","동영상의 썸네일의 가로 :" + bmVideo.getWidth() + "입니다");
            CLog.d("TONE","동영상의 썸네일의 세로 :" + bmVideo.getHeight() + "입니다");
        }

        return bmVideo;
    }

    LinearLayout linear_msgbox_attech_files_title;

    TextView check_attech_file_num;

    /**
     * Ten slots per view kind, numbered 01 to 10; initRes also places them into the arrays below
     * by index 0 to 9.
     */
    RelativeLayout layout_check_file01, layout_check_file02, layout_check_file03, layout_check_file04, layout_check_file05, layout_check_file06, layout_check_file07, layout_check_file08, layout_check_file09, layout_check_file10;
    ImageView icon_check_file01, icon_check_file02, icon_check_file03, icon_check_file04, icon_check_file05, icon_check_file06, icon_check_file07, icon_check_file08, icon_check_file09, icon_check_file10;
    TextView check_file_desc01, check_file_desc02, check_file_desc03, check_file_desc04, check_file_desc05, check_file_desc06, check_file_desc07, check_file_desc08, check_file_desc09, check_file_desc10;
    LinearLayout layout_check_file_cancel_01, layout_check_file_cancel_02, layout_check_file_cancel_03, layout_check_file_cancel_04, layout_check_file_cancel_05, layout_check_file_cancel_06, layout_check_file_cancel_07, layout_check_file_cancel_08, layout_check_file_cancel_09, layout_check_file_cancel_10;
    RelativeLayout[] arylayout_check_file;
    ImageView[] aryicon_check_file;
    TextView[] arycheck_file_desc;
    LinearLayout[] arylayout_check_file_cancel;

    LinearLayout linear_msgbox_attech_files;

    ChatInviteUserMgr mChatInvite;

    // 예약메시지 날짜 선택, 시간 선택, 예약 취소
    LinearLayout linear_booking_date, linear_booking_time, layout_bookingMessage;
    TextView text_booking_date;
    TextView txt_booking_time;

    /**
     * Runs in the constructor and again on every getView: it repeats each lookup, hides all slots
     * and registers the booking listeners again.
     */
    public void initRes(){
        linear_msgbox_attech_files_title = (LinearLayout)mAct.findViewById(R.id.linear_msgbox_attech_files_title);
        linear_msgbox_attech_files_title.setVisibility(View.GONE);
        linear_msgbox_attech_files = (LinearLayout)mAct.findViewById(R.id.linear_msgbox_attech_files);

        check_attech_file_num = (TextView)mAct.findViewById(R.id.check_attech_file_num);
        layout_check_file01 = (RelativeLayout)mAct.findViewById(R.id.layout_check_file01);
        layout_check_file02 = (RelativeLayout)mAct.findViewById(R.id.layout_check_file02);
        layout_check_file03 = (RelativeLayout)mAct.findViewById(R.id.layout_check_file03);
        layout_check_file04 = (RelativeLayout)mAct.findViewById(R.id.layout_check_file04);
        layout_check_file05 = (RelativeLayout)mAct.findViewById(R.id.layout_check_file05);
        layout_check_file06 = (RelativeLayout)mAct.findViewById(R.id.layout_check_file06);
        layout_check_file07 = (RelativeLayout)mAct.findViewById(R.id.layout_check_file07);
        layout_check_file08 = (RelativeLayout)mAct.findViewById(R.id.layout_check_file08);
        layout_check_file09 = (RelativeLayout)mAct.findViewById(R.id.layout_check_file09);
        layout_check_file10 = (RelativeLayout)mAct.findViewById(R.id.layout_check_file10);

        layout_check_file01.setVisibility(View.GONE);
        layout_check_file02.setVisibility(View.GONE);
        layout_check_file03.setVisibility(View.GONE);
        layout_check_file04.setVisibility(View.GONE);
        layout_check_file05.setVisibility(View.GONE);
        layout_check_file06.setVisibility(View.GONE);
        layout_check_file07.setVisibility(View.GONE);
        layout_check_file08.setVisibility(View.GONE);
        layout_check_file09.setVisibility(View.GONE);
        layout_check_file10.setVisibility(View.GONE);

        icon_check_file01 = (ImageView)mAct.findViewById(R.id.icon_check_file01);
        icon_check_file02 = (ImageView)mAct.findViewById(R.id.icon_check_file02);
        icon_check_file03 = (ImageView)mAct.findViewById(R.id.icon_check_file03);
        icon_check_file04 = (ImageView)mAct.findViewById(R.id.icon_check_file04);
        icon_check_file05 = (ImageView)mAct.findViewById(R.id.icon_check_file05);
        icon_check_file06 = (ImageView)mAct.findViewById(R.id.icon_check_file06);
        icon_check_file07 = (ImageView)mAct.findViewById(R.id.icon_check_file07);
        icon_check_file08 = (ImageView)mAct.findViewById(R.id.icon_check_file08);
        icon_check_file09 = (ImageView)mAct.findViewById(R.id.icon_check_file09);
        icon_check_file10 = (ImageView)mAct.findViewById(R.id.icon_check_file10);

        check_file_desc01 = (TextView)mAct.findViewById(R.id.check_file_desc01);
        check_file_desc02 = (TextView)mAct.findViewById(R.id.check_file_desc02);
        check_file_desc03 = (TextView)mAct.findViewById(R.id.check_file_desc03);
        check_file_desc04 = (TextView)mAct.findViewById(R.id.check_file_desc04);
        check_file_desc05 = (TextView)mAct.findViewById(R.id.check_file_desc05);
        check_file_desc06 = (TextView)mAct.findViewById(R.id.check_file_desc06);
        check_file_desc07 = (TextView)mAct.findViewById(R.id.check_file_desc07);
        check_file_desc08 = (TextView)mAct.findViewById(R.id.check_file_desc08);
        check_file_desc09 = (TextView)mAct.findViewById(R.id.check_file_desc09);
        check_file_desc10 = (TextView)mAct.findViewById(R.id.check_file_desc10);

        layout_check_file_cancel_01 = (LinearLayout)mAct.findViewById(R.id.layout_check_file_cancel_01);
        layout_check_file_cancel_02 = (LinearLayout)mAct.findViewById(R.id.layout_check_file_cancel_02);
        layout_check_file_cancel_03 = (LinearLayout)mAct.findViewById(R.id.layout_check_file_cancel_03);
        layout_check_file_cancel_04 = (LinearLayout)mAct.findViewById(R.id.layout_check_file_cancel_04);
        layout_check_file_cancel_05 = (LinearLayout)mAct.findViewById(R.id.layout_check_file_cancel_05);
        layout_check_file_cancel_06 = (LinearLayout)mAct.findViewById(R.id.layout_check_file_cancel_06);
        layout_check_file_cancel_07 = (LinearLayout)mAct.findViewById(R.id.layout_check_file_cancel_07);
        layout_check_file_cancel_08 = (LinearLayout)mAct.findViewById(R.id.layout_check_file_cancel_08);
        layout_check_file_cancel_09 = (LinearLayout)mAct.findViewById(R.id.layout_check_file_cancel_09);
        layout_check_file_cancel_10 = (LinearLayout)mAct.findViewById(R.id.layout_check_file_cancel_10);

        // The array length comes from message_attech_count, which must be at least ten for the ten
        // fixed assignments below to fit.
        arylayout_check_file = new RelativeLayout[Integer.parseInt(mContext.getResources()
                .getString(R.string.message_attech_count))];
        aryicon_check_file = new ImageView[Integer.parseInt(mContext.getResources()
                .getString(R.string.message_attech_count))];
        arycheck_file_desc = new TextView[Integer.parseInt(mContext.getResources()
                .getString(R.string.message_attech_count))];
        arylayout_check_file_cancel = new LinearLayout[Integer.parseInt(mContext.getResources()
                .getString(R.string.message_attech_count))];

        arylayout_check_file[0] = layout_check_file01;
        arylayout_check_file[1] = layout_check_file02;
        arylayout_check_file[2] = layout_check_file03;
        arylayout_check_file[3] = layout_check_file04;
        arylayout_check_file[4] = layout_check_file05;
        arylayout_check_file[5] = layout_check_file06;
        arylayout_check_file[6] = layout_check_file07;
        arylayout_check_file[7] = layout_check_file08;
        arylayout_check_file[8] = layout_check_file09;
        arylayout_check_file[9] = layout_check_file10;

        aryicon_check_file[0] = icon_check_file01;
        aryicon_check_file[1] = icon_check_file02;
        aryicon_check_file[2] = icon_check_file03;
        aryicon_check_file[3] = icon_check_file04;
        aryicon_check_file[4] = icon_check_file05;
        aryicon_check_file[5] = icon_check_file06;
        aryicon_check_file[6] = icon_check_file07;
        aryicon_check_file[7] = icon_check_file08;
        aryicon_check_file[8] = icon_check_file09;
        aryicon_check_file[9] = icon_check_file10;

        arycheck_file_desc[0] = check_file_desc01;
        arycheck_file_desc[1] = check_file_desc02;
        arycheck_file_desc[2] = check_file_desc03;
        arycheck_file_desc[3] = check_file_desc04;
        arycheck_file_desc[4] = check_file_desc05;
        arycheck_file_desc[5] = check_file_desc06;
        arycheck_file_desc[6] = check_file_desc07;
        arycheck_file_desc[7] = check_file_desc08;
        arycheck_file_desc[8] = check_file_desc09;
        arycheck_file_desc[9] = check_file_desc10;

        arylayout_check_file_cancel[0] = layout_check_file_cancel_01;
        arylayout_check_file_cancel[1] = layout_check_file_cancel_02;
        arylayout_check_file_cancel[2] = layout_check_file_cancel_03;
        arylayout_check_file_cancel[3] = layout_check_file_cancel_04;
        arylayout_check_file_cancel[4] = layout_check_file_cancel_05;
        arylayout_check_file_cancel[5] = layout_check_file_cancel_06;
        arylayout_check_file_cancel[6] = layout_check_file_cancel_07;
        arylayout_check_file_cancel[7] = layout_check_file_cancel_08;
        arylayout_check_file_cancel[8] = layout_check_file_cancel_09;
        arylayout_check_file_cancel[9] = layout_check_file_cancel_10;

        linear_booking_date = (LinearLayout)mAct.findViewById(R.id.linear_booking_date);
        text_booking_date = (TextView)mAct.findViewById(R.id.text_booking_date);
        linear_booking_time = (LinearLayout)mAct.findViewById(R.id.linear_booking_time);
        txt_booking_time = (TextView)mAct.findViewById(R.id.txt_booking_time);
        layout_bookingMessage = (LinearLayout)mAct.findViewById(R.id.layout_bookingMessage);
        // This object is the click listener for the booking date, time and cancel views; its
        // onClick tells them apart by identity.
        linear_booking_date.setOnClickListener(this);
        linear_booking_time.setOnClickListener(this);
        layout_bookingMessage.setOnClickListener(this);
    }


    /*****************************************
     * 초대 inviteUser
     *****************************************/

    private HorizontalScrollView scrollview_picture;
    /**
     * Stays null until initResInvitePictures runs; until then onClick never matches it.
     */
    private LinearLayout btnUserAdd;
    private LinearLayout linear_pictures_user;
    private LinearLayout linear_invite_picture;


    /**
     * Needs initResInvitePictures to have created mChatInvite. A view is added only when addUser
     * returns the string "TRUE".
     */
    public void addInviteUser(UserInfo data){
        if(mChatInvite.addUser(data).equals("TRUE")){
            addPicturesView(data);
        }
    }
    /**
     * Renumbers the tags of the remaining pictures so they keep matching positions in the manager.
     * With tags 0, 1, 2 and user 1 removed, the click handler has already removed the view, so
     * child 1 holds tag 2 and is retagged 1.
     */
    public void removeInviteUser(int id){
        mChatInvite.removeUser(id);

        int key=0, count = mChatInvite.getCount();
        if(count >0 ){
            for(int i=id; i<count; i++){
                key = Integer.parseInt(linear_pictures_user.getChildAt(i).getTag().toString())-1;
                linear_pictures_user.getChildAt(i).setTag(key);
            }
        }else{
            // With no users left, any leftover pictures are cleared from the strip.
            linear_pictures_user.removeAllViews();
        }
    }


    /**
     * Rebuilds the whole strip from the manager, which gives the pictures tags 0 to count-1 in
     * list order, and hides the strip when the manager is empty.
     */
    public void refreshPictures(){
        int count = mChatInvite.getCount();

        if(count >0 ){
            scrollview_picture.setVisibility(View.VISIBLE);
            linear_invite_picture.setVisibility(View.VISIBLE);
        }else{
            scrollview_picture.setVisibility(View.GONE);
            linear_invite_picture.setVisibility(View.GONE);
        }

        linear_pictures_user.removeAllViews();

        for(int i=0; i<count; i++){
            addPicturesView(mChatInvite.getListOne(i));
        }
    }

    public void addPicturesView(UserInfo data){
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 6, 6, 2);

        // The child count before adding equals the new view's position, which becomes its tag.
        final int index = linear_pictures_user.getChildCount();

        final LinearLayout pictureView = (LinearLayout) inflater.inflate(R.layout.addview_org_userpic, null);
        pictureView.setTag(index);
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read when the click happens, not taken from the captured index,
                // because removeInviteUser may have renumbered it since.
                int index = Integer.parseInt(v.getTag().toString());
                ((LinearLayout)pictureView.getParent()).removeView(v);
                removeInviteUser(index);
            }
        });

        ((URLProfileRoundedImageView)pictureView.findViewById(R.id.img_org_picture)).setURL(
                mProfileUrl+data.getUifUid());
        ((TextView)pictureView.findViewById(R.id.txt_uifName)).setText(data.getUifName());

        linear_pictures_user.addView(pictureView, params);
        // Posted so the scroll runs after the new view has been added and laid out, which brings
        // the newest picture into view.
        scrollview_picture.post(new Runnable() {
            public void run() {
                scrollview_picture.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    public ArrayList<UserInfo> getInviteListAll() {
        // Both list and id accessors delegate to mChatInvite, which exists only after
        // initResInvitePictures.
        return mChatInvite.getListAll();
    }

    public String getTargetIds(){
        return mChatInvite.getTargetIds();
    }

    /**
     * Clicks from the add-user button and the three booking views arrive here and are told apart
     * by identity.
     */
    @Override
    public void onClick(View v) {
        if(v == btnUserAdd) {
            mEvent.onAddUsrBtnClick();
        } else if(v == linear_booking_date){//예약전송  날자 선택
            onCreateDialog(1).show();
        } else if(v == linear_booking_time) { //예약 전송 시간선택
            // No show() here, because onCreateDialog(2) returns null after titmePicker has already
            // shown its own dialog.
            onCreateDialog(2);
        } else if(v == layout_bookingMessage) { //예약메시지 전송취소
            // Zeroing mYear makes getSendMessageDate return "" until a date is chosen again.
            mYear = 0;
            mMonth = 0;
            mDay = 0;
            mHour = 0;
            mMin = 0;
            mEvent.CancelBookingMessage();

        }
    }
    /**
     * Must run before any invite method. It creates a new ChatInviteUserMgr on each call, so users
     * added before that call are no longer listed.
     */
    public void initResInvitePictures(){
        linear_invite_picture = (LinearLayout) mAct.findViewById(R.id.linear_invite_picture);

        scrollview_picture = (HorizontalScrollView) mAct.findViewById(R.id.scrollview_picture);
        scrollview_picture.fullScroll(View.FOCUS_RIGHT);
        linear_pictures_user = (LinearLayout) mAct.findViewById(R.id.linear_pictures_user);

        btnUserAdd = (LinearLayout)mAct.findViewById(R.id.btn_invite_add);
        btnUserAdd.setOnClickListener(this);
        btnUserAdd.setVisibility(View.VISIBLE);

        linear_invite_picture.setVisibility(View.VISIBLE);
        scrollview_picture.setVisibility(View.VISIBLE);

        mChatInvite =  new ChatInviteUserMgr();

        scrollview_picture.setVisibility(View.VISIBLE);
        linear_invite_picture.setVisibility(View.VISIBLE);
    }
    /**
     * 예약 일시를 String 형태로 반환합니다. 예약일이 없으면 빈 문자열
     * @return
     */
    public String getSendMessageDate() {
        // With a reservation it returns e.g. "YYYY-03-07 09:05": the date from getSchStartDate, a
        // space, then getSchStartHour.
        String sendDate = "";
        if(mYear ==0 ){
            sendDate = "";
        } else {
            sendDate = getSchStartDate() + " " + getSchStartHour();
        }

        return sendDate;
    }

    public String getSchStartDate() {
        String date;

        // The "00" pattern pads to at least two digits without cutting longer numbers, so month 3
        // becomes "03" and a four-digit year keeps all its digits.
        DecimalFormat df1 = new DecimalFormat("00");

        date = df1.format(mYear) + "-" + df1.format(mMonth) + "-" + df1.format(mDay);

        return date;
    }
    public String getSchStartHour() {
        String hour;

        DecimalFormat df1 = new DecimalFormat("00");

        hour = df1.format(mHour) + ":" + df1.format(mMin);

        return hour;
    }

    /**
     * Resets the reservation to today's date and the current time, rounded by getRoundedMinute.
     */
    public void initBookingDate() {
        initDate("");
        initTime();
    }
    /**
     * 예약일 입력된 값이있으면 날자다시 셋팅 없이면 오늘날자 호출
     * @param date
     */
    public void initDate(String date){
        // An empty string selects today's date, which is split back into year, month and day and
        // shown.
        if(date.equals("")){
            Date toDay = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = dateFormat.format(toDay);
            String [] arrToday = today.split("-");
            if(arrToday != null) {
                try {
                    mYear = Integer.parseInt(arrToday[0]);
                    mMonth = Integer.parseInt(arrToday[1]);
                    mDay = Integer.parseInt(arrToday[2]);
                    setSelectedDate();
                } catch (Exception e) {

                }
            }
        } else {
            if(date == null ||date != null &&  date.length() < 1) {
                return;
            }
            String [] arryDateTime = date.split("-");
            // Exactly three parts are required. If parsing fails partway, the fields parsed before
            // the failure stay set and the label is not updated, e.g. "12-x-3" sets only mYear.
            if(arryDateTime != null && arryDateTime.length == 3) {
                try {
                    mYear = Integer.parseInt(arryDateTime[0]);
                    mMonth = Integer.parseInt(arryDateTime[1]);
                    mDay = Integer.parseInt(arryDateTime[2]);
                    setSelectedDate();
                } catch(Exception e) {

                }
            }
        }

    }
    /**
     * 값으로 입력된 시간이있으면 시간 셋팅
     * @param time
     */
    public void initTime(String time){
        // Accepts "H:m" text with two parts; when parsing fails, mHour may already be set while
        // mMin keeps its old value.
        if(time == null ||time != null &&  time.length() < 1) {
            return;
        }
        String [] arryTime = time.split(":");
        if(arryTime != null && arryTime.length == 2) {
            try {
                mHour = Integer.parseInt(arryTime[0]);
                mMin = Integer.parseInt(arryTime[1]);
                setSelectedTime();
            } catch(Exception e) {

            }
        }
    }
    /**
     * Uses the current time with rounded minutes: 14:41 becomes 14:50 and 14:59 becomes 14:50,
     * while 14:51 becomes 14:00, since only the minute wraps.
     */
    public void initTime() {
        GregorianCalendar cal = new GregorianCalendar();
        mHour = cal.get(Calendar.HOUR_OF_DAY);
        mMin = cal.get(Calendar.MINUTE);
        mMin = getRoundedMinute(mMin);
        setSelectedTime();

    }
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                // Subtracts one because the date picker counts months from zero while mMonth
                // counts from one.
                DatePickerDialog _date_dlg = new DatePickerDialog(mAct, AlertDialog.THEME_HOLO_LIGHT,
                        mDateSetListener, mYear, mMonth - 1, mDay);
                // Blocking descendant focus keeps the picker's text fields from taking keyboard
                // focus.
                _date_dlg.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                return _date_dlg;
            case 2:
                titmePicker();
                break;

            default:
                break;
        }
        return null;
    }


    /**
     * Stores the picked date with the month shifted back to 1-based and refreshes the date label.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;
            setSelectedDate();
        }

    };
    public void titmePicker(){
        // Opens the time dialog in 24-hour mode with the current reservation, passing the minute
        // through getRoundedMinute.
        new CustomTimePickerDialog(mAct, timeSetListener, mHour, getRoundedMinute(mMin), true).show();
    }

    /**
     * Minute step of the time dialog: its minute spinner holds indexes 0 to 5, each worth ten
     * minutes.
     */
    public static final int TIME_PICKER_INTERVAL = 10;

    /**
     * Replaces the platform minute spinner with six steps labelled "00" to "50". Spinner indexes
     * are multiplied by TIME_PICKER_INTERVAL when reported and divided by it when set, so
     * mTimePicker stays null until the dialog is attached.
     */
    public static class CustomTimePickerDialog extends TimePickerDialog {
        private TimePicker mTimePicker;
        private final OnTimeSetListener mTimeSetListener;

        public CustomTimePickerDialog(Context context, OnTimeSetListener listener,
                                      int hourOfDay, int minute, boolean is24HourView) {
            super(context, TimePickerDialog.THEME_HOLO_LIGHT, listener, hourOfDay, minute,	is24HourView);
            this.mTimeSetListener= listener;

        }

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            // The spinner reports an index, e.g. 3, which is scaled to 30 before the base class
            // sees it.
            super.onTimeChanged(view, hourOfDay, minute * TIME_PICKER_INTERVAL);
        }

        @Override
        public void updateTime(int hourOfDay, int minuteOfHour) {
            mTimePicker.setHour(hourOfDay);
            // Converts real minutes back to a spinner index, e.g. 40 becomes 4.
            mTimePicker.setMinute(minuteOfHour / TIME_PICKER_INTERVAL);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Negative cancels the dialog; positive reports the hour and the index times ten, e.g.
            // index 4 reports minute 40.
            if(which == DialogInterface.BUTTON_NEGATIVE) {
                cancel();
            } else if(which == DialogInterface.BUTTON_POSITIVE) {
                if (mTimeSetListener != null) {
                    mTimeSetListener.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                            mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
                }
            }
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            try {
                // Finds the platform's internal "timePicker" and "minute" views by name; if either
                // lookup fails, the exception is printed and the stock spinner stays.
                mTimePicker = (TimePicker) findViewById(
                        Resources.getSystem().getIdentifier("timePicker", "id", "android"));

                NumberPicker mMinuteSpinner = (NumberPicker) mTimePicker.findViewById(
                        Resources.getSystem().getIdentifier("minute", "id", "android"));
                mMinuteSpinner.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                mMinuteSpinner.setMinValue(0);
                // With an interval of 10, the maximum index is 60 / 10 - 1 = 5.
                mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
                List<String> displayedValues = new ArrayList<String>();
                for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                    displayedValues.add(String.format("%02d", i));
                }
                mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));

                // Preselects the step that contains the outer mMin, e.g. 37 selects index 3,
                // labelled "30".
                int current = mMin;
                if (current < 0) {
                    current = 0;
                } else {
                    current = current / TIME_PICKER_INTERVAL;
                }
                mMinuteSpinner.setValue(current);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Only a remainder of exactly 1 rounds up; every other remainder rounds down. Traces: 7 gives
     * 0, 41 gives 50, 59 gives 50, and 51 gives 60, which becomes 0.
     */
    public static int getRoundedMinute(int minute) {

        if (minute % TIME_PICKER_INTERVAL != 0) {
            int minFloor = minute - (minute % TIME_PICKER_INTERVAL);
            int minCeil = minFloor + (minute == minFloor + 1 ? TIME_PICKER_INTERVAL : 0);
            minute = minCeil == 60 ? 0 : minCeil;
        }

        return minute;
    }

    /**
     * The minute arrives already multiplied by TIME_PICKER_INTERVAL from the custom dialog, so it
     * is stored as is before the label is refreshed.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int HourofDay, int minute) {
            mHour =  HourofDay;
            mMin =  minute;
            setSelectedTime();
        }
    };
    public void setSelectedDate() {
        try {
            String msgYear = mContext.getResources().getString(R.string.alarm_year);
            String msgMonth = mContext.getResources().getString(R.string.alarm_month);
            String msgDay = mContext.getResources().getString(R.string.alarm_day);
            // Builds the label from the year, month and day, each followed by its localized suffix
            // resource. Exceptions are swallowed, so a missing label view leaves nothing shown.
            text_booking_date.setText(mYear + msgYear + " " + mMonth + msgMonth + " " + mDay + msgDay);
        } catch (Exception e) {

        }
    }
    public void setSelectedTime() {
       String am_pm = "";
        // The am or pm label is picked from the 24-hour value, but the hour stays in 24-hour form,
        // e.g. 14 and 5 show as the pm label followed by "14:05".
        if(mHour <12 ) {
            am_pm = mContext.getResources().getString(R.string.am);
        } else {
            am_pm = mContext.getResources().getString(R.string.pm);
        }
        DecimalFormat df1 = new DecimalFormat("00");
        String str_hour = df1.format(mHour);
        String str_mim = df1.format(mMin);
        txt_booking_time.setText(am_pm + " " + str_hour + ":" + str_mim);
    }


}
