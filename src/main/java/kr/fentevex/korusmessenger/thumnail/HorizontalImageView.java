/*
 * Lists the device's images or videos from MediaStore in a horizontal RecyclerView, lets the user
 * check images up to a limit, and opens a player when a video is tapped. initHorizontalImageView
 * starts DoFindFolderList, which gathers image buckets or video paths in the background and then
 * chains to DoFindImageList or DoFindVideoList; these fill the item lists and install a new
 * ImageAdapter on the UI thread. The mode string is shared by every step and must be set before
 * loading, since "REQ_VIDEO_SELECT" (any case) picks the video branch and any other value picks
 * images. Missing thumbnails are loaded by ImageGetter threads into an LRU cache keyed by file
 * path. Checked images are kept as content URI strings for the caller.
 */
package kr.fentevex.korusmessenger.thumnail;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.file.FileItem;
import kr.fentevex.korusmessenger.util.CommonUtils;

public class HorizontalImageView{
    /**
     * Looked up by id in the activity's layout, so the activity's content view must be set before
     * this object is constructed.
     */
    RecyclerView recyclerView = null;
    private Context mContext;
    private Activity mAct;
    Cursor imageCursor = null;
    /**
     * Keyed by file path; written on the UI thread by ImageGetter and read in onBindViewHolder
     * before starting a new load.
     */
    private LRUCache<String, Bitmap> mCache;
    /**
     * Static, so the limit is shared by every instance; the constructor resets it to 6 and
     * initHorizontalImageView overwrites it.
     */
    public static int SELECTABLE_PICTURE_COUNT = 6;
    /**
     * Number of checked images, compared with SELECTABLE_PICTURE_COUNT on each click that would
     * check one more.
     */
    int                         mSelectCount = 0;
    /**
     * While true, onBindViewHolder hides each image and shows the activity's progress indicator
     * instead of loading.
     */
    boolean                     mBusy = false;
    // 사진, 동영상 선택
    String                      mMode = "";
    // 모든 사진에 대한 정보
    ArrayList<ThumbImageInfo>   mThumbFolderInfoList;
    /**
     * One entry per image: id holds the MediaStore _ID, data the file path, and the checked flag
     * drives the adapter's dimming.
     */
    ArrayList<ThumbImageInfo>   mThumbImageInfoList;
    /**
     * Video entries built by findVideoThumbList; in video mode the adapter counts and binds from
     * this list instead.
     */
    ArrayList<FileItem>             mFileItems;
    ImageAdapter                mListAdapter;
    /**
     * Each entry is the images content URI plus "/" plus the image id, which is also how onClick
     * finds an entry to remove.
     */
    ArrayList<String>           mSelectedImageInfoList;
    // 동영상
    Cursor mVideoCursor = null;
    FileUtils utils;
    private String albumId;

    private Intent                                 mIntent;

    // 리사이클러 뷰 버전
    public HorizontalImageView(Activity act, Context con)
    {
        // The activity is used for the view lookup, queries, progress indicator and
        // startActivityForResult; the context for the content resolver, layout inflation and
        // toasts.
        mAct = act;
        mContext = con;

        mSelectCount = 0;
        // Writing the static here resets the limit for all instances whenever a new one is built.
        SELECTABLE_PICTURE_COUNT = 6;
        mCache = new LRUCache<String, Bitmap>(100);
        mMode = "";
        mThumbFolderInfoList = new ArrayList<ThumbImageInfo>();
        mThumbImageInfoList = new ArrayList<ThumbImageInfo>();
        mFileItems = new ArrayList<>();
        mSelectedImageInfoList = new ArrayList<String>();

        recyclerView = (RecyclerView) mAct.findViewById(R.id.layout_recyclerview_image);
        // Horizontal and not reversed, so position 0 sits at the left edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // On a move event the parent is asked not to intercept, so horizontal drags stay with this
        // list; returning false still lets the RecyclerView handle the touch itself.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if(e.getAction() == MotionEvent.ACTION_MOVE){
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        utils = new FileUtils(mContext);
    }


    /**
     * The parameters shadow the fields, so the this-qualified writes are what store them; the mode
     * must already be set because every load step branches on it.
     */
    public void initHorizontalImageView(int mSelectCount, int SELECTABLE_PICTURE_COUNT)
    {
        this.mSelectCount = mSelectCount;
        this.SELECTABLE_PICTURE_COUNT = SELECTABLE_PICTURE_COUNT;

        // Only the selected URIs are cleared here; the selection count comes from the caller.
        mSelectedImageInfoList.clear();

        new DoFindFolderList().execute();
    }

    public void horizontalImageSelectClear()
    {
        // Before the first load finishes there is no adapter, so the call does nothing.
        if(mListAdapter != null)
        {
            mSelectedImageInfoList.clear();
            mSelectCount = 0;

            // Unchecks every image, then one notifyDataSetChanged redraws all visible cells
            // without the dimming.
            for(ThumbImageInfo info : mThumbImageInfoList)
            {
                info.setCheckedState(false);
            }
            mListAdapter.notifyDataSetChanged();

            // Scrolling only when items exist keeps position 0 valid.
            if(mThumbImageInfoList != null && mThumbImageInfoList.size() > 0)
            {
                recyclerView.scrollToPosition(0);
            }

        }
    }

    /**
     * "REQ_VIDEO_SELECT" in any case selects videos; any other value selects images.
     */
    public void setHorizontalSelectMode(String mode)
    {
        mMode = mode;
    }

    public String getHorizontalSelectMode()
    {
        return mMode;
    }

    // 선택한 사진에 대한 정보를 얻어온다.
    public ArrayList<String> horizontalSelectImage()
    {
        // The live list is returned, so later clicks in the adapter change what the caller holds.
        return mSelectedImageInfoList;
    }


   // 썸네일에 대한 정보를 다 읽고 이 정보는 쓰레드에서 실행되어야 한다.
    private void loadImageFolders() {
        // Runs findThumbList off the UI thread and then updateUI, without the folder step before
        // it.
        new DoFindImageList().execute();
    }

    // Check the whole moive list
    private long findMovieFolderList()
    {
        // In video mode each video row becomes one entry, with its DATA path stored both as the
        // name and as the id that findVideoThumbList later matches on.
        long cnt = 0;
        String[] proj = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};

        // 모든 문서를 찾는다.
        mVideoCursor = mContext.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                proj,
                null,
                null,
                null);

        // The cursor is kept in a field but is closed before returning, so it is only valid inside
        // this method.
        if(mVideoCursor != null && mVideoCursor.getCount() > 0)
        {
            while (mVideoCursor.moveToNext())
            {
                ThumbImageInfo thumImgInfo = new ThumbImageInfo();


                thumImgInfo.setFolderName(mVideoCursor.getString(mVideoCursor.getColumnIndexOrThrow(proj[0])));
                // 파일 경로를 setId에 둔다.
                thumImgInfo.setId(mVideoCursor.getString(mVideoCursor.getColumnIndex(proj[0])));

                // Entries are appended without a duplicate check.
                mThumbFolderInfoList.add(thumImgInfo);

                cnt++;
            }
        }
        if (mVideoCursor != null)
            mVideoCursor.close();

        return cnt;
    }


    private long findFolderList()
    {
        // Collects distinct image buckets sorted by display name; cnt counts only newly added
        // buckets, and the loop stops once 100 have been added.
        long cnt = 0;
        String[] proj = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID};

        // 모든 문서를 찾는다.
        Cursor cursor = mAct.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                proj,
                null,
                null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " asc ");

        if(cursor != null && cursor.getCount() > 0)
        {
            int dataColumn = cursor.getColumnIndexOrThrow(proj[0]);
            int idColumn = cursor.getColumnIndexOrThrow(proj[1]);

            // Rows are checked for cnt before each step, so a device with more than 100 buckets
            // contributes only the first 100 in name order.
            while (cursor.moveToNext() && cnt != 100)
            {
                ThumbImageInfo thumImgInfo = new ThumbImageInfo();
                thumImgInfo.setFolderName(cursor.getString(dataColumn));
                // 폴더에 대한 id값을 setId에 둔다.
                thumImgInfo.setId(cursor.getString(idColumn));

                boolean isExist = false;
                // Linear scan over the buckets collected so far; for rows A, A, B the second A is
                // found and skipped, giving two entries and cnt 2.
                for(int i = 0; i < mThumbFolderInfoList.size(); i++)
                {
                    if(mThumbFolderInfoList.get(i).getId().equals(thumImgInfo.getId()))
                    {
                        isExist = true;
                    }
                }


                if(!isExist){
                    mThumbFolderInfoList.add(thumImgInfo);
                    cnt++;
                }
            }
        }
        if (cursor != null)
            cursor.close();

        return cnt;
    }


    // 1. 폴더별로 버켓 아이디를 얻어온다.
    // 2. 썸네일 정보를 읽어온다.
    // 3. 붙여후 리스트 어댑터로 표시한다.
    private long findThumbList()
    {
        // For each bucket in name order, queries that bucket's images newest first and appends
        // them, so the list is grouped by bucket and ordered by DATE_ADDED descending within each.
        long cnt = 0;

        // 쿼리에 필요한 정보 설정
        String folderId = "";
        String whereClause = "";
        String[] proj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        for(int i = 0; i < mThumbFolderInfoList.size(); i++)
        {
            // 버켓 아이디
            ThumbImageInfo thumImgInfo = mThumbFolderInfoList.get(i);
            folderId = thumImgInfo.getId();
            // The bucket id is placed straight into the selection, so an id of 42 gives
            // bucket_id=42.
            whereClause = MediaStore.Images.Media.BUCKET_ID + "=" + folderId;

            // 쿼리에 날린다.
            imageCursor = mAct.managedQuery(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    proj,
                    whereClause,
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " desc ");

            if(imageCursor != null && imageCursor.getCount() > 0)
            {
                int idColumn = imageCursor.getColumnIndex(proj[0]);
                int dataColumn = imageCursor.getColumnIndexOrThrow(proj[1]);
                int titleColumn = imageCursor.getColumnIndexOrThrow(proj[2]);

                while (imageCursor.moveToNext())
                {
                    // 새로운 정보를 생성한다.
                    ThumbImageInfo thumImgInfo2 = new ThumbImageInfo();
                    thumImgInfo2.setId(imageCursor.getString(idColumn));
                    thumImgInfo2.setData(imageCursor.getString(dataColumn));
                    // New images start unchecked; selection lives only in memory on these objects
                    // and in the selected URI list.
                    thumImgInfo2.setCheckedState(false);
                    thumImgInfo2.setFolderName(imageCursor.getString(titleColumn));
                    mThumbImageInfoList.add(thumImgInfo2);

                    cnt++;
                }
            }
        }

        return cnt;
    }

    // 쓰레드안에서 실행되기 위해서 UI작업은 별도로 처리해야 한다.
    private void updateUI()
    {
        // Runs on the UI thread from onPostExecute; the adapter keeps references to the lists, not
        // copies.
        mListAdapter = new ImageAdapter(mContext, R.layout.list_horizontal_imge_item, mThumbImageInfoList, mFileItems);
        if(recyclerView != null)
            recyclerView.setAdapter(mListAdapter);
    }

    // 화면을 업데이트 한다.
    private void upVideoDateUI()
    {
        // Same as updateUI but built from the video layout id; the mode decides which list the
        // adapter reads.
        mListAdapter = new ImageAdapter(mContext, R.layout.list_media_item, mThumbImageInfoList, mFileItems);
        if(recyclerView != null)
            recyclerView.setAdapter(mListAdapter);
    }

    private String findVideoThumbList()
    {
        // For each video path from findMovieFolderList, finds matching videos and builds one
        // FileItem each, with size text, a micro thumbnail bitmap and the stored thumbnail path.
        for(int i = 0; i < mThumbFolderInfoList.size(); i++)
        {
            // 동영상 파일 경로
            ThumbImageInfo thumImgInfo = mThumbFolderInfoList.get(i);
            String filePath = thumImgInfo.getId();

            String[] proj = {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DISPLAY_NAME};

            // The trailing % makes this a prefix match, so /x/clip.mp4 matches itself and any path
            // that starts with it.
            String[] selectionArgs = new String[]{ filePath+"%" };

            ContentResolver resolver = mContext.getContentResolver();
            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
                    MediaStore.Video.Media.DATA + " like ?", selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    CLog.d("TONE", "file id ::  " + cursor.getString(0));
                    CLog.d("TONE", "file data::  " + cursor.getString(1));
                    CLog.d("TONE", "file size::  " + cursor.getString(2)); //byte
                    CLog.d("TONE", "file date::  " + cursor.getString(3));

                    // 용량 계산 : KB는 바이트를 1024로, MB는 1024*1024로, GB는 1024*1024*1024로 나눈다.
                    CLog.d("TONE", "file name::  " + cursor.getString(4));

                    // Column indices follow the order of proj: 0 id, 1 path, 2 size in bytes, 4
                    // display name.
                    String video_id = cursor.getString(0);
                    String url = cursor.getString(1);
                    String size = cursor.getString(2);
                    String displayName = cursor.getString(4);
                    String byteCal = byteCalculation(size);

                    // The adapter shows this bitmap directly when it is non-null, so ImageGetter
                    // runs for a video only when it is null.
                    Bitmap videoThumb = mGetVideoThumnailImg(video_id);

                    String[] columns = { MediaStore.Video.Thumbnails.DATA };
                    String[] selectionArgs2 = { cursor.getString(0) };
                    // Looks up the stored thumbnail file for the same video id; the path is kept
                    // on the FileItem and passed to the player on click.
                    Cursor thumbnailCursor = resolver.query( MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, columns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", selectionArgs2, null);

                    if ( thumbnailCursor != null )
                    {
                        // When there is no row, getString throws and the inner catch falls back to
                        // an empty path, so the item is still added.
                        thumbnailCursor.moveToFirst();

                        try
                        {
                            String thumbId;
                            try
                            {
                                thumbId = thumbnailCursor.getString(0);
                            }
                            catch (Exception e)
                            {
                                CLog.d("TONE", e.toString());
                                thumbId = "";
                            }

                            CLog.d("TONE", "path: " + thumbId);

                            FileItem fileitem = new FileItem();
                            fileitem.setId(video_id);
                            fileitem.setSize(byteCal);
                            fileitem.setDate("");
                            fileitem.setThumnailPath(thumbId);
                            fileitem.setName(displayName);
                            fileitem.setPath(url);
                            fileitem.setThumnail(videoThumb);
                            // Items are added only when the thumbnail query returned a cursor.
                            mFileItems.add(fileitem);
                        }
                        catch (Exception e)
                        {
                            CLog.d("TONE", e.toString());
                        }
                        thumbnailCursor.close();
                    }
                }


            }
            if (cursor != null)
                cursor.close();
        }
        // The empty string is ignored by DoFindVideoList, which only uses the filled list.
        return "";
    }

    public String byteCalculation(String byteNumber)
    {
        // Turns a byte count string into text with a 1024-based unit; "1536" gives pow
        // floor(log1024 1536) = 1 and value 1536/1024 = 1.5, so "1.5 KB".
        Double bytes = Double.parseDouble(byteNumber);

        String[] units = {"bytes", "KB", "MB", "GB", "TB", "PB"};
        String returnVal = "";

        // "0" is handled apart because log(0) is negative infinity and could not index the unit
        // array.
        if(!"0".equals(byteNumber)){
            int pow = (int) Math.floor((Math.log(bytes) / Math.log(1024)));

            double value = bytes / Math.pow(1024, Math.floor(pow));
            // Grouping and at most two decimals: 1234567 bytes gives pow 1 and 1205.63, formatted
            // as "1,205.63 KB".
            DecimalFormat df = new DecimalFormat("#,###.##");
            String rValue = df.format(value);

            returnVal = rValue + " " + units[pow];
        }else{
            returnVal = "0 " + units[0];
        }
        return returnVal;
    }

    /**
     * 이미지 겟터
     */
    public class ImageGetter extends Thread
    {

        /**
         * A background load for one cell: it fetches the MediaStore mini thumbnail, falls back to
         * a downscaled decode of the file, then posts the bitmap to the UI thread; the context
         * must be an Activity for runOnUiThread.
         */
        private ImageView   mView;
        private String      mPath;
        private Bitmap      mBitmap;
        private int position;
        /**
         * Target bound in pixels for the longest side when decoding from the file.
         */
        private final int MAX_LOAD_SIZE = 250;

        private ImageGetter(ImageView view, int position, String path)
        {
            super();
            mView = view;
            mPath = path;
            this.position = position;
        }

        public void run()
        {
            super.run();
            try
            {
                // 동영상 선택시에는 별도로 처리한다.
                if("REQ_VIDEO_SELECT".equalsIgnoreCase(mMode))
                {
                    // The position picks the id from the video or image list by mode; a
                    // non-numeric id throws NumberFormatException, caught as
                    // IllegalArgumentException below.
                    mBitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.
                            getApplicationContext().getContentResolver(),
                            Integer.parseInt(mFileItems.get(position).getId()),
                            MediaStore.Images.Thumbnails.MINI_KIND, null);
                }
                else
                {
                    mBitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.
                            getApplicationContext().getContentResolver(),
                            Integer.parseInt(mThumbImageInfoList.get(position).getId()),
                            MediaStore.Images.Thumbnails.MINI_KIND, null);
                }

                if(mBitmap == null)
                {
                    String path = "";
                    // 썸네일이 없는경우에는 파일에서 가져온다
                    if("REQ_VIDEO_SELECT".equalsIgnoreCase(mMode))
                    {
                        path = mFileItems.get(position).getThumnailPath();
                    }
                    else
                    {
                        path = mThumbImageInfoList.get(position).getData();
                    }

                    // 파일에서 읽을때 너무 큰경우에는 OOM 오류가 발생하므로 축소로 파일을 로드한다.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);

                    // Calculate inSampleSize
                    int sampleSize = 1;
                    if(options.outHeight > MAX_LOAD_SIZE || options.outWidth > MAX_LOAD_SIZE)
                    {
                        // sampleSize is 2 raised to round(log base 0.5 of 250 over the longest
                        // side): 1000 px gives 0.25, exponent 2, sample 4 and a 250 px result; 600
                        // px gives exponent 1.26, rounded to 1, sample 2 and 300 px.
                        sampleSize = (int)Math.pow(2d, (int)Math.round(Math.log(MAX_LOAD_SIZE /
                                (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
                    }

                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sampleSize;
                    mBitmap = BitmapFactory.decodeFile(path, options);
                }

                ((Activity)mContext).runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The holder stored its current position as the tag, so a bitmap
                                // for a position the view no longer shows is cached but not drawn.
                                if(Integer.valueOf(position).equals(mView.getTag()))
                                    mView.setImageBitmap(mBitmap);
                                mCache.put(mPath, mBitmap);
                            }                   
                        });             
            }
            catch(IllegalArgumentException e)
            {
                CLog.d("TONE", e.toString());
            }
            catch(IllegalStateException e)
            {
                CLog.d("TONE", e.toString());
            }
            catch(OutOfMemoryError e)
            {
                // An out-of-memory decode only logs, leaving the cell's previous image.
                System.gc();
                CLog.d("TONE", e.toString());
            }
        }       
    }

    /**
     * Binds either image or video entries from the shared lists by reference, choosing by the
     * outer mode on each call, and handles selection clicks through its ViewHolder.
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder>
    {
        private ArrayList<ThumbImageInfo> mThumbImageInfoList = null;
        private ArrayList<FileItem> mThumbVideoInfoList = null;

        private int         mCellLayout;

        /**
         * Same values as View.VISIBLE and View.INVISIBLE.
         */
        static final int VISIBLE = 0;
        static final int INVISIBLE = 4;

        private LayoutInflater mLiInflater;
        private Context mContext;

        public ImageAdapter(Context c, int cellLayout, ArrayList<ThumbImageInfo> imageList, ArrayList<FileItem> videoList)
        {
            mContext = c;
            mCellLayout = cellLayout;
            mThumbImageInfoList = imageList;
            mThumbVideoInfoList = videoList;

            mLiInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        }

        /**
         * Count comes from whichever list the current mode uses, so changing the mode without
         * reloading changes what is shown.
         */
        @Override
        public int getItemCount()
        {
            // 사진, 동영상 선택에 따라서...
            if("REQ_VIDEO_SELECT".equalsIgnoreCase(mMode))
                return mThumbVideoInfoList.size();
            else
                return mThumbImageInfoList.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions.
            return position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLiInflater.inflate(R.layout.list_horizontal_imge_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The tag is set first so an ImageGetter started for this cell can tell whether the
            // cell was rebound.
            holder.ivImage.setTag(position);
            // 사진, 동영상 선택에 따라서...
            if("REQ_VIDEO_SELECT".equalsIgnoreCase(mMode))
            {
                // Videos are not selectable, so the checkbox is hidden.
                holder.chkImage.setVisibility(INVISIBLE);
            }
            else
            {
                // 이미지를 선택한 경우에 사용한다.
                // 이미지 선택한 상태를 표시한다.
                if(mThumbImageInfoList.get(position).getCheckedState())
                {
                    // A checked image is dimmed to 30 percent opacity; onClick applies the same
                    // rule.
                    holder.chkImage.setChecked(true);
                    holder.ivImage.setAlpha(0.3f);
                }
                else
                {
                    holder.chkImage.setChecked(false);
                    holder.ivImage.setAlpha(1.0f);
                }
            }

            if(!mBusy)
            {
                // 동영상 선택시에는 별도로 처리한다.
                if("REQ_VIDEO_SELECT".equalsIgnoreCase(mMode))
                {
                    try
                    {
                        // Order of sources: the precomputed micro thumbnail, then the cache keyed
                        // by video path, then a new ImageGetter for that path.
                        if(mThumbVideoInfoList.get(position).getThumnail() != null)
                        {
                            holder.ivImage.setImageBitmap(mThumbVideoInfoList.get(position).getThumnail());
                        }
                        else
                        {
                            String path = mThumbVideoInfoList.get(position).getPath();
                            Bitmap bitmap = mCache.get(path);
                            if(bitmap != null)
                            {
                                holder.ivImage.setImageBitmap(bitmap);
                            }
                            else
                            {
                                // A new thread is started on every cache miss. A recycled holder
                                // ignores a bitmap from an older position when that thread
                                // finishes.
                                new ImageGetter(holder.ivImage, position, path).start();
                            }
                        }

                        // 동영상의 파일 크기를 text로 표시한다.
                        holder.folderName.setText(mThumbVideoInfoList.get(position).getSize());
                        // Shows the size text from byteCalculation, such as "1.5 KB".
                        holder.folderName.setVisibility(View.VISIBLE);

                        holder.ivImage.setVisibility(View.VISIBLE);
                        // Each bind turns the activity's progress indicator off.
                        mAct.setProgressBarIndeterminateVisibility(false);
                    }
                    catch(Exception e)
                    {
                        CLog.d("TONE", e.toString());
                        mAct.setProgressBarIndeterminateVisibility(false);
                    }
                    catch(OutOfMemoryError e)
                    {
                        System.gc();
                        CLog.d("TONE", e.toString());
                    }
                }
                else
                {
                    try
                    {
                        String path = mThumbImageInfoList.get(position).getData();


                        // Cache hits are shown at once; a miss starts a thread that fills the
                        // cache when it finishes.
                        Bitmap bitmap = mCache.get(path);
                        if(bitmap != null)
                        {
                            holder.ivImage.setImageBitmap(bitmap);
                        }
                        else
                        {
                            new ImageGetter(holder.ivImage, position, path).start();
                        }

                        holder.ivImage.setVisibility(View.VISIBLE);
                        mAct.setProgressBarIndeterminateVisibility(false);
                    }
                    catch(Exception e)
                    {
                        CLog.d("TONE", e.toString());
                        mAct.setProgressBarIndeterminateVisibility(false);
                    }
                    catch(OutOfMemoryError e)
                    {
                        System.gc();
                        CLog.d("TONE", e.toString());
                    }
                }
            }
            else
            {
                // Shows the progress indicator and hides the image until a later bind with mBusy
                // false.
                mAct.setProgressBarIndeterminateVisibility(true);
                holder.ivImage.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Holds one cell's views and makes the whole cell clickable.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView ivImage;
            public CheckBox chkImage;
            public TextView folderName;

            public ViewHolder(View view) {
                super(view);

                ivImage = (ImageView) view.findViewById(R.id.ivImage);
                chkImage = (CheckBox) view.findViewById(R.id.chkImage);
                folderName = (TextView) view.findViewById(R.id.folderName);

                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                if("REQ_VIDEO_SELECT".equalsIgnoreCase(mMode))
                {
                    // Video tap: plays the scale-down animation and opens MediaPlayActivity with
                    // path, id, thumbnail path and name; request code 7 returns to the hosting
                    // activity's onActivityResult.
                    v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_image_sacle_down));
                    int vIndex = getAdapterPosition();
                    FileItem data = mThumbVideoInfoList.get(vIndex);
                    Intent i =  new Intent(mContext, MediaPlayActivity.class);

                    i.putExtra("urlPath", data.getPath());
                    i.putExtra("id", data.getId());
                    i.putExtra("thumbnailPath", data.getThumnailPath());
                    i.putExtra("displayName", data.getName());

                    mAct.startActivityForResult(i, 7);


                }
                else
                {
                    v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_image_sacle_down));
                    // Image tap toggles the checked state, keeping mSelectCount and the URI list
                    // in step with it.
                    int pos = getAdapterPosition();

                    ThumbImageInfo data = mThumbImageInfoList.get(pos);
                    boolean isChecked = data.getCheckedState();
                    ArrayList<String> removeList = new ArrayList<String>();

                    // 선택 해제로 변경되는 경우 삭제 부분 추가
                    if(isChecked)
                    {
                        // Unchecking decrements the count and removes the first URI matching this
                        // image's id.
                        mSelectCount--;

                        // 정보를 삭제한다.
                        for(String info : mSelectedImageInfoList)
                        {
                            if(info.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + data.getId()))
                            {
                                removeList.add(info);
                                break;
                            }
                        }

                        // 선택된 정보를 삭제한다.
                        if(removeList.size() > 0)
                        {
                            mSelectedImageInfoList.remove(removeList.get(0));
                        }
                    }
                    else
                    {
                        // 새로운 정보를 추가한다.
                        if (mSelectCount < SELECTABLE_PICTURE_COUNT)
                        {
                            mSelectCount++;
                            mSelectedImageInfoList.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + data.getId());
                        }
                        else
                        {
                            // 최대 선택 갯수를 체크한다.
                            if (SELECTABLE_PICTURE_COUNT <= mSelectCount)
                            {
                                Toast.makeText(mContext,
                                        mContext.getResources().getString(R.string.you_can_choose_up_to_file_before) +
                                                SELECTABLE_PICTURE_COUNT + mContext.getResources().getString(R.string.you_can_choose_up_to_file_after),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    // The object is flipped in place, so the set call writes back the same
                    // instance.
                    data.setCheckedState(!isChecked);

                    mThumbImageInfoList.set(pos, data);

                    // Updates this holder directly instead of notifying the adapter, using the
                    // same checkbox and alpha rule as onBindViewHolder.
                    if (mThumbImageInfoList.get(pos).getCheckedState())
                    {
                        chkImage.setChecked(true);
                        ivImage.setAlpha(0.3f);
                    }
                    else
                    {
                        chkImage.setChecked(false);
                        ivImage.setAlpha(1.0f);
                    }
                }

            }
        }
    }

    public Bitmap mGetVideoThumnailImg(String video_id)
    {
        // Returns null for a null or non-numeric id; otherwise asks MediaStore for the MICRO_KIND
        // thumbnail.
        if(video_id == null)
            return null;

        Bitmap bitmap = null;

        if(CommonUtils.isNumber(video_id))
        {
            long f_id=Long.parseLong(video_id);
            ContentResolver crThumb = mContext.getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 requests no extra downscaling.
            options.inSampleSize = 1;
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThumb, f_id,MediaStore.Video.Thumbnails.MICRO_KIND, options);

            if(bitmap != null)
            {
                CLog.d("TONE","동영상의 썸네일의 가로 :"+bitmap.getWidth()+"입니다");
                CLog.d("TONE","동영상의 썸네일의 세로 :"+bitmap.getHeight()+"입니다");
            }
        }

        return bitmap;

    }

    /**
     * First load stage: shows a dialog, gathers buckets or video paths off the UI thread, then
     * hides the dialog and starts the matching second stage.
     */
    private class DoFindFolderList extends AsyncTask<String, Integer, Long>
    {
        @Override
        protected void onPreExecute()
        {
            CommonUtils.showDialog(mContext);
            super.onPreExecute();

        }

        @Override
        protected Long doInBackground(String... project)
        {
            // Runs on a background thread and only fills the folder list; no views are touched
            // here.
            if("REQ_VIDEO_SELECT".equalsIgnoreCase(mMode))
                return findMovieFolderList();
            else
                return findFolderList();
        }

        @Override
        protected void onPostExecute(Long result)
        {
            // 동영상 선택 모드일 경우는 별도로 동작한다.
            CommonUtils.hideDialog();
            // The second stage is chosen by the mode as it is when the first stage ends.
            if("REQ_VIDEO_SELECT".equalsIgnoreCase(mMode))
                new DoFindVideoList().execute();
            else
                new DoFindImageList().execute();

        }

        @Override
        protected void onCancelled()
        {
            // Hides the dialog when cancelled, since the chained stage will not run.
            CommonUtils.hideDialog();
            super.onCancelled();
        }
    }

    /**
     * Second image stage: fills the image list off the UI thread, then installs the adapter on it.
     */
    private class DoFindImageList extends AsyncTask<String, Integer, Long>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... project) {
            return findThumbList();
        }

        @Override
        protected void onPostExecute(Long result)
        {
            updateUI();
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
        }
    }

    /**
     * Second video stage: builds the video items off the UI thread, installs the adapter and then
     * hides the dialog.
     */
    private class DoFindVideoList extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... project)
        {
            return findVideoThumbList();
        }

        @Override
        protected void onPostExecute(String result)
        {
            upVideoDateUI();
            CommonUtils.hideDialog();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
