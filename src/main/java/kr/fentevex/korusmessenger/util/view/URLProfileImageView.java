/*
 * Shows a profile picture loaded from a URL and, when a positive corner radius is set, draws it
 * clipped to a rounded rectangle. Each non-empty setURL call starts a separate ImageGetter thread.
 * That thread reads a cached file from the app cache directory when caching is enabled and the
 * file exists. Otherwise it downloads the image, either with a plain request or by POSTing form
 * data plus device headers to the parent path, and shrinks anything whose longer side exceeds
 * 4096. Results go back through Activity.runOnUiThread, where the bitmap or a fallback drawable is
 * set and the listener is called. The listener, default image and default alpha are view fields
 * read only when that UI callback runs.
 */
package kr.fentevex.korusmessenger.util.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.util.MultiTouchZoom;

import org.apache.http.client.ClientProtocolException;

/**
 * URL 로부터 프로필 이미지를 받아 표시하고 캐시에 저장하는 ImageView. <br>
 * 반경이 설정되면 모서리를 라운드 처리하여 그린다. <br>
 */
public class URLProfileImageView extends ImageView {
    /**
     * Zero draws as a plain ImageView. A positive value clips to a rounded rectangle in onDraw,
     * and a negative value also draws plainly because onDraw checks for greater than zero.
     */
    private float mCornerRadius = 0;
    /**
     * Called on the UI thread when a load ends, whether a real image or a fallback drawable was
     * set.
     */
    public interface ComleteListener {
        public void onComplete(View v);
    }
    /**
     * Shared by every load on this view. Each setURL overwrites it, so a pending load calls
     * whichever listener was set last.
     */
    private ComleteListener mListner;
    private static final int FADE_IN_TIME_MS = 400;     // milliseconds
    /**
     * Must be an Activity, because ImageGetter casts it to post results to the UI thread. It also
     * supplies the cache directory and resources.
     */
    private Context mContext;
    /**
     * Zero means no custom fallback, so failures show R.drawable.profile instead.
     */
    private int defaultImage = 0;
    /**
     * Applied only after a successful download, not for cached or fallback images.
     */
    private float defaultAlpha = 1.0f;

    public URLProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // No RoundedImageView attribute is read before recycling, so the corner radius comes only
        // from setCornerRadius.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.RoundedImageView);

        if (a != null) a.recycle();

        init(context);
    }
    public URLProfileImageView(Context context){
        super(context);
        init(context);
    }
    private void init(Context context){
        mContext = context;
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        // setZoomEnable and setUserScaleType replace it.
        setScaleType(ScaleType.FIT_XY);
    }

    public void setURL(String url){
        setURL(url,null);
    }

    public void setUserScaleType(ScaleType scaleType){
        setScaleType(scaleType);
    }

    /**
     * url must not be null. An empty url starts no load, leaves the image as it is and never calls
     * the listener, though the listener field is still replaced. Several calls run concurrent
     * threads, and whichever finishes last sets the image.
     */
    public void setURL(String url, ComleteListener listner){
        mListner = listner;
        if( url.isEmpty() == false) {
            setVisibility(View.VISIBLE);
            new ImageGetter(this, url).start();
        }

    }

    /**
     * 라운드 처리된 모서리의 반경 설정한다.
     *
     * @param radius 라운드 처리된 모서리의 반경
     */
    public void setCornerRadius (float radius) {
        mCornerRadius = radius;
    }

    public void setDefaultImage(int resourceId){
        defaultImage = resourceId;
    }
    public void setDefaultAlpha(float value){
        defaultAlpha = value;
    }

    /**
     * Installs MultiTouchZoom as the touch listener and switches to CENTER_CROP, replacing the
     * FIT_XY set in init.
     */
    public void setZoomEnable(){
        setOnTouchListener(new MultiTouchZoom());
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw (Canvas canvas) {
        if (mCornerRadius == 0) {
            super.onDraw(canvas);
        }
        else {

            Drawable myDrawable = getDrawable();

            // Only bitmap drawables are rounded. Any other drawable type is drawn square by the
            // plain path below.
            if (myDrawable instanceof BitmapDrawable && mCornerRadius > 0) {
                Paint paint = ((BitmapDrawable) myDrawable).getPaint();
                Rect bounds = myDrawable.getBounds();

                final int myWidth = bounds.right;
                final int myHeight = bounds.bottom;

                if (canvas.getWidth() > bounds.right || canvas.getHeight() > bounds.bottom) {
                    final int canvasWidth = canvas.getWidth();
                    final int canvasHeight = canvas.getHeight();
                    }

                RectF rect = new RectF(bounds);

                // Draws into an offscreen layer so that SRC_IN composites against the rounded mask
                // alone, not against pixels already on the canvas. restoreToCount merges the layer
                // back.
                int sc = canvas.saveLayer(rect, null, Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);

                // Moves the mask rectangle to where the image matrix places the scaled bitmap. For
                // example, with FIT_XY a 100x100 bitmap in a 200x200 view maps to 0..200 on both
                // axes.
                getImageMatrix().mapRect(rect);

                paint.setAntiAlias(true);

                // Clears the layer to fully transparent, so only the mask drawn next has any
                // alpha.
                canvas.drawARGB(0, 0, 0, 0);
                // An opaque colour gives the mask full alpha. Under SRC_IN its colour is replaced
                // by the bitmap's pixels.
                paint.setColor(0xff000000);

                canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, paint);

                Xfermode oldXfermode = paint.getXfermode();
                // super.onDraw draws the BitmapDrawable with this same paint, so SRC_IN keeps
                // bitmap pixels only inside the rounded mask.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                super.onDraw(canvas);

                // The paint belongs to the drawable and is reused on later draws. Restoring it
                // keeps a later unrounded draw from still using SRC_IN.
                paint.setXfermode(oldXfermode);
                canvas.restoreToCount(sc);
            } else {
                super.onDraw(canvas);
            }

        }
    }

    /**
     * Loads one image off the UI thread. All view changes it makes go through runOnUiThread.
     */
    public class ImageGetter extends Thread{

        private ImageView mView;
        /**
         * Written on this worker thread and read in the posted UI runnable.
         */
        private Bitmap mBitmap;
        private File mFile;
        private String mPath;

        private ImageGetter(ImageView view, String url){
            mView = view;
            // Each load keeps its own URL, so a later load on the same view does not change the
            // URL this thread reads.
            mPath = url;
            try {
                mFile = new File(mContext.getCacheDir() + "/" + url.substring(url.lastIndexOf("/")));
            }catch (Exception ex){
                mFile = null;
            }

        }

        @Override
        public void run() {

            // Thread was created without a Runnable, so this call does nothing.
            super.run();

            try {

                if(mPath.isEmpty() == false) {

                    // Boolean.parseBoolean is true only for "true" in any letter case, so any
                    // other resource value turns the cache off. A cache hit skips scaling and
                    // alpha.
                    if (Boolean.parseBoolean(mContext.getResources().getString(R.string.profile_chash_use)) && mFile.exists()) {
                        CLog.d("TONE", "getAbsolutePath " + mFile.getAbsolutePath());
                        // decodeFile returns null for an unreadable file. The fallback below then
                        // uses R.drawable.profile, not defaultImage.
                        mBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (mBitmap != null) {
                                    mView.setImageBitmap(mBitmap);
                                    mView.setBackgroundDrawable(null);
                                } else {
                                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.profile)).getBitmap();
                                    mView.setImageBitmap(bitmap);
                                }

                                if (mListner != null)
                                    mListner.onComplete(mView);
                            }
                        });

                    } else {
                        URL url = null;

                        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.profile_stream_use))){
                            url = new URL(mPath.substring(0, mPath.lastIndexOf("/")));
                        }else{
                            url = new URL(mPath);
                        }
                        HttpURLConnection conn;
                        if (mPath.contains("https")) {
                            final HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                            conn = https;
                        } else {
                            conn = (HttpURLConnection) url.openConnection();
                        }
                        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.profile_stream_use))) {
                            conn.setDoInput(true);
                            conn.setDoOutput(true);
                            conn.setUseCaches(false);
                            conn.setRequestMethod("POST");
                            // Throws IllegalStateException if any header value cannot be read.
                            // That exception is caught below, which shows the fallback image.
                            final ContentValues basic = getBasicContentNetParams(mContext);

                            conn.setRequestProperty("X-Device-OS", basic.get("X-Device-OS").toString());
                            conn.setRequestProperty("X-Device-OS-Version", basic.get("X-Device-OS-Version").toString());
                            conn.setRequestProperty("X-Device-Model", basic.get("X-Device-Model").toString());
                            conn.setRequestProperty("X-Device-Vender", basic.get("X-Device-Vender").toString());
                            conn.setRequestProperty("X-Auth-ID", basic.get("X-Auth-ID").toString());
                            conn.setRequestProperty("X-App-Version", basic.get("X-App-Version").toString());
                            conn.setRequestProperty("uifTopClassCode", basic.get("uifTopClassCode").toString());
                            // Timeouts are set only in stream mode. Plain requests use the
                            // connection defaults.
                            conn.setConnectTimeout(30 * 1000);
                            conn.setReadTimeout(30 * 1000);

                            ContentValues sendValues = new ContentValues();
                            sendValues.put("uifUid", ComPreference.getInstance().getConfigValue("uifUid"));
                            sendValues.put("targetId", mPath.substring(mPath.lastIndexOf("/") + 1));

                            OutputStream os = conn.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                            // The body is form-encoded by getURLQuery, for example
                            // uifUid=...&targetId=u123, in ContentValues key order.
                            writer.write(getURLQuery(sendValues));
                            writer.flush();
                            writer.close();
                            os.close();
                        }
                        // Any status other than 200 leaves mBitmap null, so the runnable below
                        // shows the fallback image.
                        if (conn.getResponseCode() == 200) {

                            InputStream is = conn.getInputStream();
                            Bitmap originBitmap;
                            try {
                                // Catching OutOfMemoryError turns an oversized image into a null
                                // bitmap, so the fallback is shown instead of the thread dying.
                                originBitmap = BitmapFactory.decodeStream(is);
                            } catch (OutOfMemoryError e) {
                                CLog.d("TONE", e.toString());
                                originBitmap = null;
                            }
                            final float scale = bitmapScale(originBitmap);

                            // bitmapScale returns more than 1 only when the longer side exceeds
                            // 4096. Smaller images are used exactly as decoded.
                            if (scale > 1) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;

                                float sizeResult = 0;
                                if (originBitmap.getWidth() > options.outHeight)
                                    sizeResult = originBitmap.getWidth();
                                else
                                    sizeResult = originBitmap.getHeight();

                                sizeResult = sizeResult / scale;

                                if (scale >= 8)
                                    options.inSampleSize = 8;
                                else if (scale >= 6)
                                    options.inSampleSize = 6;
                                else if (scale >= 4)
                                    options.inSampleSize = 4;
                                else if (scale >= 2)
                                    options.inSampleSize = 2;
                                else
                                    options.inSampleSize = 1;

                                options.inJustDecodeBounds = false;
                                // resizeBitmapImage shrinks proportionally so the longer side is
                                // at most sizeResult, and it returns null if originBitmap is null.
                                mBitmap = resizeBitmapImage(originBitmap, (int) sizeResult);
                            } else
                                mBitmap = originBitmap;

                            // The stream is closed only on the 200 path, after decoding has
                            // finished.
                            is.close();
                        }
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (mBitmap != null) {
                                    mView.setImageBitmap(mBitmap);
                                    mView.setBackgroundDrawable(null);
                                    // The downloaded bitmap is written to the cache even when
                                    // profile_chash_use is false. Writing happens on the UI
                                    // thread, after the image is already shown.
                                    saveBitmapToFile(mBitmap, mFile.getAbsolutePath());
                                    mView.setAlpha(defaultAlpha);
                                }
                                else {
                                    if(defaultImage!=0){
                                        Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(defaultImage)).getBitmap();
                                        mView.setImageBitmap(bitmap);
                                    }else{
                                        Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.profile)).getBitmap();
                                        mView.setImageBitmap(bitmap);
                                    }
                                }
                                if(mListner!=null) mListner.onComplete(mView);
                            }
                        });
                    }
                }else{
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (mBitmap != null) {
                                mView.setImageBitmap(mBitmap);
                                mView.setBackgroundDrawable(null);
                                saveBitmapToFile(mBitmap, mFile.getAbsolutePath());
                                mView.setAlpha(defaultAlpha);
                            }
                            else {
                                if(defaultImage!=0){
                                    Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(defaultImage)).getBitmap();
                                    mView.setImageBitmap(bitmap);
                                }else{
                                    Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.profile)).getBitmap();
                                    mView.setImageBitmap(bitmap);
                                }
                            }
                            if(mListner!=null) mListner.onComplete(mView);
                        }
                    });
                }
            }catch (ClientProtocolException e) {
                CLog.d("TONE", e.toString());
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(defaultImage!=0){
                            Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(defaultImage)).getBitmap();
                            mView.setImageBitmap(bitmap);
                        }else{
                            Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.profile)).getBitmap();
                            mView.setImageBitmap(bitmap);
                        }
                        if(mListner!=null) mListner.onComplete(mView);
                    }
                });
            } catch (IOException e) {
                CLog.d("TONE", e.toString());
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(defaultImage!=0){
                            Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(defaultImage)).getBitmap();
                            mView.setImageBitmap(bitmap);
                        }else{
                            Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.profile)).getBitmap();
                            mView.setImageBitmap(bitmap);
                        }
                        if(mListner!=null) mListner.onComplete(mView);
                    }
                });
            }catch (IllegalArgumentException e){
                CLog.d("TONE", e.toString());
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(defaultImage!=0){
                            Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(defaultImage)).getBitmap();
                            mView.setImageBitmap(bitmap);
                        }else{
                            Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.profile)).getBitmap();
                            mView.setImageBitmap(bitmap);
                        }
                        if(mListner!=null) mListner.onComplete(mView);
                    }
                });
            }catch (IllegalStateException e){
                CLog.d("TONE", e.toString());
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(defaultImage!=0){
                            Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(defaultImage)).getBitmap();
                            mView.setImageBitmap(bitmap);
                        }else{
                            Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.profile)).getBitmap();
                            mView.setImageBitmap(bitmap);
                        }

                        if(mListner!=null) mListner.onComplete(mView);
                    }
                });
            }

        }

    }

    /**
     * Scales proportionally so the longer side is at most maxResolution, and never enlarges. For
     * example, 8000x6000 with 4096 gives rate 0.512, so the result is 4096x3072. A square image
     * goes through the height branch. A size already within the limit is copied through
     * createScaledBitmap at the same dimensions.
     */
    public Bitmap resizeBitmapImage(Bitmap source, int maxResolution)
    {
        if (source == null)
            return source;

        int width = source.getWidth();
        int height = source.getHeight();
        int newWidth = width;
        int newHeight = height;
        float rate = 0.0f;

        if (width > height)
        {
            if (maxResolution < width)
            {
                rate = maxResolution / (float) width;
                newHeight = (int) (height * rate);
                newWidth = maxResolution;
            }
        }
        else
        {
            if (maxResolution < height)
            {
                rate = maxResolution / (float) height;
                newWidth = (int) (width * rate);
                newHeight = maxResolution;
            }
        }

        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }
    /**
     * Returns the longer side divided by 4096, or 1 when that side is at most 4096 or the bitmap
     * is null. For example, 8192x4000 gives 2.0 and 4000x3000 gives 1.
     */
    public float bitmapScale(Bitmap source){
        float ValStr = 1;
        if(source==null) return ValStr;
        try {
            final int scale = 4096;

            if (source.getWidth() > source.getHeight()) {
                if (scale >= source.getWidth())
                    return ValStr;
                ValStr = ((float) source.getWidth() / (float) scale);
            } else {
                if (scale >= source.getHeight())
                    return ValStr;

                ValStr = ((float) source.getHeight() / (float) scale);
            }
        }catch (Exception ex){
            return 1;
        }
       return ValStr;
    }

    /**
     * Overwrites the file with JPEG at quality 100, so any transparency is lost. Errors, including
     * OutOfMemoryError, are logged and not rethrown, which leaves the caller unaware of a failed
     * write.
     */
    public void saveBitmapToFile(Bitmap b, String path){
        OutputStream os = null;
        File file = new File(path);
        try {
            file.createNewFile();
            os = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }catch (Exception ex){
            CLog.d("TONE", ex.toString());
        }catch (OutOfMemoryError e){
            System.gc();
            CLog.d("TONE", e.toString());
        }finally {
            try{
                if (os != null) os.close();
            }catch (IOException e){
                CLog.d("TONE", e.toString());
            }
        }

    }

    /**
     * Collects the device and login headers. If any getter throws, an IllegalStateException is
     * thrown instead of returning partial values.
     */
    protected ContentValues getBasicContentNetParams(Context context) {
        // These keys must match the names run reads back with basic.get(...) when it sets the
        // request headers.
        ContentValues sendValues = new ContentValues();
        try {
            sendValues.put("X-Device-OS", CDeviceInfo.getOS());
            sendValues.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            sendValues.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            sendValues.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
            sendValues.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
            sendValues.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
            sendValues.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        } catch (Exception ex) {
            CLog.d("ExActivity", ex.toString());
            throw new IllegalStateException(ex);
        }
        return sendValues;
    }

    /**
     * Joins key=value pairs with "&", URL-encoding both sides as UTF-8. For example, the value "a
     * b" becomes "a+b". Pair order follows the ContentValues key set, not insertion order.
     */
    private String getURLQuery(ContentValues values) {

        boolean bFirst = true;
        StringBuilder result = new StringBuilder();
        Iterator<String> itr = values.keySet().iterator();

        while (itr.hasNext()) {

            if (bFirst)
                bFirst = false;
            else
                result.append("&");

            String key = itr.next();
            try {
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(values.get(key).toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }
}
