/*
 * Shows a preview card for one URL, either in views already in the activity's layout or in a newly
 * inflated layout placed into a given container. On construction it looks the URL up in the
 * TONE_URL_LINK table. A hit fills the card at once. A miss hands the URL to TextCrawler, whose
 * callback fills the card and writes the result back through urlPathSave, so a later view of the
 * same URL can be filled from the table. A tap opens the URL with ACTION_VIEW and a long press
 * passes it to the listener set with setLongClickListener. Images are stored as PNG bytes and
 * decoded back into a Bitmap when read.
 */
package kr.fentevex.korusmessenger.linkpreview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.ByteArrayOutputStream;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.db.DBManager;

@SuppressWarnings({"WeakerAccess", "unused", "deprecation"})
public class UrlLinkView implements View.OnClickListener, View.OnLongClickListener{

    // Receives receiveUrlPath when the card is long-pressed.
    public interface UrlLinkOnLongClickListener {
        void UrlLinkOnLongClick(String url);
    }
    // Set only through setLongClickListener, and called by onLongClick with no null check, so it
    // must be set before the card can be long-pressed.
    UrlLinkOnLongClickListener mListener;

    //Global variable
    private TextCrawler textCrawler;
    // mView is the container whose children intResView replaces; it is assigned only by the
    // four-argument constructor.
    protected LinearLayout mView, mLinearLayout;
    protected Activity mAct;
    protected Context mContext;
    // The URL this card shows. It is the cache key in TONE_URL_LINK, the address passed to the
    // crawler and the address opened on tap.
    private String receiveUrlPath;
    private TextView url_post_content,url_post_title,url_post_url,url_post_description;
    private ImageView url_post_image;
    private LinearLayout url_post_info_wrap,layout_link_preview;
    // Created by both constructors and created again by the database methods if it is still null.
    DBManager dbManager;

    /** 콜백 설정 */
    private LinkPreviewCallback callback = new LinkPreviewCallback() {

        /**
         * 메타데이터 로드 후 호출
         */
        @Override
        public void onPos(final SourceContent sourceContent, boolean isNull) {
            // Called by TextCrawler after makePreview. The card is made visible in both outcomes,
            // success or failure.
            layout_link_preview.setVisibility(View.VISIBLE);

            // When isNull is true, the failure string becomes the title and the final URL becomes
            // the description. The row is also saved, with empty content and the bundled empty
            // drawable, so a later lookup shows this failure without crawling again.
            if(isNull){
                url_post_title.setText(mContext.getString(R.string.linkPreview_failed_preview));
                url_post_description.setText(sourceContent.getFinalUrl());

                UrlLinkVo vo = new UrlLinkVo();
                vo.setUrlTitle(mContext.getString(R.string.linkPreview_failed_preview));
                vo.setUrlcontent("");
                vo.setUrlDescription(sourceContent.getFinalUrl());
                Bitmap urlLoadedBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.empty);
                vo.setUrlLoadedBitmap(urlLoadedBitmap);

                // The row is keyed by receiveUrlPath, not by the final URL, because that is the
                // key intRes and intResView look up.
                urlPathSave(receiveUrlPath,
                        mContext.getString(R.string.linkPreview_failed_preview),
                        "",
                        sourceContent.getFinalUrl(),
                        urlLoadedBitmap);
            }else {
                //로드된 이미지 URL 이 있다면 첫번째 이미지를 표시
                if (sourceContent.getImages().size() > 0) {
                    // Only a first image whose URL starts with "http" is fetched; any other image
                    // gets the placeholder drawable. When the image list is empty, this block is
                    // skipped and no row is written, so the next view of the same URL crawls
                    // again.
                    if (sourceContent.getImages().get(0).startsWith("http")) {
                        // The row is saved only inside onLoaded, after the helper has finished
                        // with the image. The text fields below are set without waiting for it.
                        UrlImageViewHelper.setUrlDrawable(url_post_image, sourceContent.getImages().get(0), new UrlImageViewCallback() {
                            @Override
                            public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                                // A null loadedBitmap leaves the image view as it is. urlPathSave
                                // then throws inside its own try while converting the null bitmap,
                                // so the error is logged and no row is written.
                                if (loadedBitmap != null) {
                                    url_post_image.setImageBitmap(loadedBitmap);
                                }

                                UrlLinkVo vo = new UrlLinkVo();
                                vo.setUrlTitle(sourceContent.getTitle());
                                vo.setUrlcontent(sourceContent.getCannonicalUrl());
                                vo.setUrlDescription(sourceContent.getDescription());

                                // Empty title and description are replaced with placeholder
                                // strings before saving, so the stored row holds the placeholders
                                // rather than empty text.
                                if(sourceContent.getTitle().equals("")){
                                    sourceContent.setTitle(mContext.getString(R.string.linkPreview_enter_empty_title));
                                }
                                if(sourceContent.getDescription().equals("")){
                                    sourceContent.setDescription(mContext.getString(R.string.linkPreview_enter_empty_description));
                                }
                                vo.setUrlLoadedBitmap(loadedBitmap);
                                urlPathSave(receiveUrlPath,
                                        sourceContent.getTitle(),
                                        sourceContent.getCannonicalUrl(),
                                        sourceContent.getDescription(),
                                        loadedBitmap);
                            }
                        });
                    } else {
                        UrlLinkVo vo = new UrlLinkVo();
                        vo.setUrlTitle(sourceContent.getTitle());
                        vo.setUrlcontent(sourceContent.getCannonicalUrl());
                        vo.setUrlDescription(sourceContent.getDescription());

                        if(sourceContent.getTitle().equals("")){
                            sourceContent.setTitle(mContext.getString(R.string.linkPreview_enter_empty_title));
                        }
                        if(sourceContent.getDescription().equals("")){
                            sourceContent.setDescription(mContext.getString(R.string.linkPreview_enter_empty_description));
                        }

                        // The bundled empty drawable stands in for the image, so the row still
                        // gets a non-null bitmap to store.
                        Bitmap urlLoadedBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.empty);
                        vo.setUrlLoadedBitmap(urlLoadedBitmap);

                        urlPathSave(receiveUrlPath,
                                sourceContent.getTitle(),
                                sourceContent.getCannonicalUrl(),
                                sourceContent.getDescription(),
                                urlLoadedBitmap);
                    }
                }

                // Applies the same placeholder substitution to the displayed text, for every
                // successful crawl, including one that found no images.
                if(sourceContent.getTitle().equals("")){
                    sourceContent.setTitle(mContext.getString(R.string.linkPreview_enter_empty_title));
                }
                if(sourceContent.getDescription().equals("")){
                    sourceContent.setDescription(mContext.getString(R.string.linkPreview_enter_empty_description));
                }

                // The content view shows the canonical URL, not the page body.
                url_post_title.setText(sourceContent.getTitle());
                url_post_content.setText(sourceContent.getCannonicalUrl());
                url_post_description.setText(sourceContent.getDescription());
            }
        }

        /** 메타 데이터 로드 전 */
        @Override
        public void onPre() {

        }
    };

    // Binds to views that already exist in mAct's layout. mContext supplies strings, drawables and
    // the database.
    public UrlLinkView(Activity mAct, Context mContext, String receiveUrlPath){
        this.mAct = mAct;
        this.mContext = mContext;
        this.receiveUrlPath = receiveUrlPath;

        if(textCrawler == null){
            textCrawler = new TextCrawler();
        }

        if(dbManager == null){
            dbManager = new DBManager(mContext);
        }

        intRes();
    }

    // Inflates its own card layout and puts it into linLayout instead of using views in the
    // activity.
    public UrlLinkView(Activity mAct, LinearLayout linLayout, Context mContext, String receiveUrlPath){
        this.mAct = mAct;
        this.mView = linLayout;
        this.mContext = mContext;
        this.receiveUrlPath = receiveUrlPath;

        if(textCrawler == null){
            textCrawler = new TextCrawler();
        }

        if(dbManager == null){
            dbManager = new DBManager(mContext);
        }

        intResView();
    }

    // Every id looked up here must exist in the activity's current layout. If layout_link_preview
    // is missing, setting its listeners throws.
    public void intRes() {
        View findViewById;
        findViewById = (LinearLayout) mAct.findViewById(R.id.layout_link_preview);
        layout_link_preview = ((LinearLayout) findViewById);
        this.url_post_content = (TextView) mAct.findViewById(R.id.url_post_content);
        this.url_post_image = (ImageView) mAct.findViewById(R.id.url_post_image);
        this.url_post_info_wrap = (LinearLayout) mAct.findViewById(R.id.url_post_info_wrap);
        this.url_post_title = (TextView) mAct.findViewById(R.id.url_post_title);
        this.url_post_url = (TextView) mAct.findViewById(R.id.url_post_url);
        this.url_post_description = (TextView) mAct.findViewById(R.id.url_post_description);

        layout_link_preview.setOnClickListener(this);
        layout_link_preview.setOnLongClickListener(this);

        // Looks up the cached row by receiveUrlPath.
        UrlLinkVo vo = findCachedPreview(receiveUrlPath,"","","",null);
        // On a cache hit the card is filled and shown with no network work. On a miss it stays as
        // it is until the crawler calls onPos.
        if(vo != null){
            url_post_title.setText(vo.getUrlTitle());
            url_post_content.setText(vo.getUrlcontent());
            url_post_description.setText(vo.getUrlDescription());
            url_post_image.setImageBitmap(vo.getUrlLoadedBitmap());
            layout_link_preview.setVisibility(View.VISIBLE);
        }else{
            textCrawler.makePreview(callback, receiveUrlPath);
        }
    }

    public void intResView() {
        View findViewById;
        LayoutInflater inflater = mAct.getLayoutInflater();
        // Inflated with no parent; it is attached to mView a few lines below.
        View v = inflater.inflate(R.layout.link_preview_content,null);

        findViewById = (LinearLayout) v.findViewById(R.id.layout_link_preview);
        layout_link_preview = ((LinearLayout) findViewById);
        this.url_post_content = (TextView) v.findViewById(R.id.url_post_content);
        this.url_post_image = (ImageView) v.findViewById(R.id.url_post_image);
        this.url_post_info_wrap = (LinearLayout) v.findViewById(R.id.url_post_info_wrap);
        this.url_post_title = (TextView) v.findViewById(R.id.url_post_title);
        this.url_post_url = (TextView) v.findViewById(R.id.url_post_url);
        this.url_post_description = (TextView) v.findViewById(R.id.url_post_description);

        // The old children are removed first, so a container that is reused shows only this one
        // card.
        mView.removeAllViews();
        mView.addView(v);

        mView.setVisibility(View.VISIBLE);
        layout_link_preview.setOnClickListener(this);
        layout_link_preview.setOnLongClickListener(this);

        UrlLinkVo vo = findCachedPreview(receiveUrlPath,"","","",null);
        if(vo != null){
            url_post_title.setText(vo.getUrlTitle());
            url_post_content.setText(vo.getUrlcontent());
            url_post_description.setText(vo.getUrlDescription());
            url_post_image.setImageBitmap(vo.getUrlLoadedBitmap());
            layout_link_preview.setVisibility(View.VISIBLE);
        }else{
            textCrawler.makePreview(callback, receiveUrlPath);
        }
    }


    @Override
    public void onClick(View v) {
        String PathUrl = receiveUrlPath;

        // Opens the URL in whatever app handles ACTION_VIEW. A URL with no app to handle it is
        // logged and nothing is opened.
        Intent nfcIntent = new Intent(Intent.ACTION_VIEW);
        // A URL that no installed app can handle raises ActivityNotFoundException, which is caught
        // below.
        nfcIntent.setData(Uri.parse(PathUrl));
        try {
            mAct.startActivity(nfcIntent);
        } catch (ActivityNotFoundException e) {
            CLog.d("TONE", e.toString());
        }
    }

    // Returns null when there is no row, when the cursor is null, or when select throws. Otherwise
    // it returns a vo with the path, the three text columns and the decoded image.
    public UrlLinkVo findCachedPreview(final String urlPath, final String title, final String content, final String description, final Bitmap urlLoadedBitmap){
        UrlLinkVo vo = null;
        Cursor cursor = null;
        try{
            if(dbManager == null){
                dbManager = new DBManager(mContext);
            }

            // sqlEscapeString quotes the value. String.valueOf turns a null path into the text
            // "null", so a null path looks up a row keyed by that literal word. LIMIT 1 reads at
            // most one row.
            cursor = dbManager.select("SELECT URL_PATH, URL_TITLE, URL_CONTENT, URL_DESCRIPTION, URL_LOADED_BITMAP, URL_DATE FROM TONE_URL_LINK WHERE URL_PATH = "+DatabaseUtils.sqlEscapeString(String.valueOf(urlPath))+"      LIMIT 1       ");
            if(cursor == null){
                return vo;
            }

            try{
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    vo = new UrlLinkVo();
                    vo.setUrlPath(cursor.getString(cursor.getColumnIndex("URL_PATH")));
                    vo.setUrlTitle(cursor.getString(cursor.getColumnIndex("URL_TITLE")));
                    vo.setUrlcontent(cursor.getString(cursor.getColumnIndex("URL_CONTENT")));
                    vo.setUrlDescription(cursor.getString(cursor.getColumnIndex("URL_DESCRIPTION")));
                    byte[] img = cursor.getBlob(cursor.getColumnIndex("URL_LOADED_BITMAP"));
                    // A null blob makes img.length throw. The inner catch then leaves vo with its
                    // text fields set and no bitmap, and the caller shows a null image.
                    // decodeByteArray returns null for bytes it cannot decode.
                    vo.setUrlLoadedBitmap(BitmapFactory.decodeByteArray(img, 0, img.length));
                }
            }catch(Exception e){
                CLog.e("DBManager", "onUpgrade Version 2");
            }
            // Placed after the inner catch, so the cursor is closed even when reading a column
            // fails.
            cursor.close();
        }catch (Exception e){
            CLog.v("UrlLinkView", "## findCachedPreview ---------------------------------------");
            CLog.d("TONE", e.toString());
        }
        return vo;
    }

    // Upserts one row keyed by URL_PATH: an existing row has its four value columns updated,
    // otherwise a new row is inserted. The bitmap is converted first, so a null bitmap throws
    // before any query runs and nothing is written.
    public void urlPathSave(final String urlPath,
                            final String title,
                            final String content,
                            final String description,
                            final Bitmap urlLoadedBitmap){
        Cursor cursor = null;
        try{
            if(dbManager == null){
                dbManager = new DBManager(mContext);
            }

            byte[] urlLoadedByteBitmap = getBitmapAsByteArray(urlLoadedBitmap);
            SQLiteDatabase sqLiteDatabase = dbManager.getWritableDatabase();

            // The same lookup as findCachedPreview, used here only to decide between update and
            // insert.
            cursor = dbManager.select("SELECT URL_PATH, URL_TITLE, URL_CONTENT, URL_DESCRIPTION, URL_LOADED_BITMAP, URL_DATE FROM TONE_URL_LINK WHERE URL_PATH = "+DatabaseUtils.sqlEscapeString(String.valueOf(urlPath))+"      LIMIT 1       ");
            if(cursor == null){
                return;
            }

            try{
                if(cursor.getCount() > 0){
                    ContentValues values = new ContentValues();

                    values.put("URL_TITLE", title);
                    values.put("URL_CONTENT", content);
                    values.put("URL_DESCRIPTION", description);
                    values.put("URL_LOADED_BITMAP", urlLoadedByteBitmap);

                    String[] whereArgs = {urlPath};
                    // Matches on a bound argument, while the select used an escaped literal. For a
                    // non-null path both match the same row. URL_PATH itself is left unchanged.
                    sqLiteDatabase.update("TONE_URL_LINK", values, "URL_PATH = ?", whereArgs);
                }else{
                    ContentValues values = new ContentValues();

                    values.put("URL_PATH", urlPath);
                    values.put("URL_TITLE", title);
                    values.put("URL_CONTENT", content);
                    values.put("URL_DESCRIPTION", description);
                    values.put("URL_LOADED_BITMAP", urlLoadedByteBitmap);

                    // SQLiteDatabase.insert reports failure by returning -1 instead of throwing,
                    // so a failed insert is not logged here.
                    sqLiteDatabase.insert("TONE_URL_LINK", null, values);
                }
            }catch(Exception e){
                CLog.e("DBManager", "onUpgrade Version 2");
            }

            cursor.close();
        }catch (Exception e){
            CLog.v("UrlLinkView", "## urlPathSave ---------------------------------------");
            CLog.d("TONE", e.toString());
        }
    }

    // PNG is lossless, so Android ignores the quality value of 100. The caller must pass a
    // non-null bitmap.
    public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }

    public void setLongClickListener(UrlLinkOnLongClickListener listener){
        mListener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so onClick does not also open the URL.
        mListener.UrlLinkOnLongClick(receiveUrlPath);
        return true;
    }
}
