/*
 * Shows a remote profile picture in an ImageView and clips it to rounded corners. setURL starts an
 * ImageGetter thread. That thread either decodes a cached copy from the app cache directory or
 * downloads the image, optionally by POST with device headers and a form body. Downloads whose
 * longer side exceeds 4096 pixels are shrunk through bitmapScale and resizeBitmapImage. The
 * result, or the default profile drawable, is set on the UI thread through the Activity context,
 * and a fresh download is then written to the cache file. The optional ComleteListener is notified
 * after that, and onDraw masks the bitmap to a rounded rectangle.
 */
package kr.fentevex.korusmessenger.util.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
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
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.util.MultiTouchZoom;

import org.apache.http.client.ClientProtocolException;

/**
 * The Context passed in must be an Activity, because every result is posted with a cast of
 * mContext to Activity and runOnUiThread.
 */
public class URLProfileImageCornorView extends ImageView {

    /**
     * Each setURL call replaces this, even with null. The UI runnables read the field when they
     * run, so a later setURL changes which listener an earlier, still running load notifies.
     */
    private ComleteListener mListner;


    public URLProfileImageCornorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The RoundedImageView attributes are obtained and recycled without being read; the corner
        // radius used in onDraw is fixed.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        if (a != null) {
            a.recycle();
        }

        init(context);
    }

    /**
     * Used for the cache directory, for resources and as the Activity that receives UI-thread
     * posts.
     */
    private Context mContext;
    public URLProfileImageCornorView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext =context;
        // FIT_XY makes ImageView size the drawable bounds to the view, so the rounded mask in
        // onDraw normally covers the whole view.
        setScaleType(ScaleType.FIT_XY);
    }


    public void setURL(String path) {
        setURL(path, null);
    }

    /**
     * An empty path does nothing: visibility and image stay as they were and the listener is never
     * called. A null path throws NullPointerException here. Each call starts its own thread and
     * none is cancelled, so with overlapping calls the last thread to finish sets the final image.
     */
    public void setURL(String path, ComleteListener listener) {
        mListner = listener;
        if(!path.isEmpty()){
            setVisibility(View.VISIBLE);
            ImageGetter imgGetter = new ImageGetter(this, path);
            imgGetter.start();
        }
    }


    /**
     * 다중 터치 줌이 가능하게 함.
     */
    public void setZoomEnable() {
        // CENTER_CROP replaces the FIT_XY set in init, so the image matrix now scales the
        // drawable; onDraw maps the mask through that matrix to follow it.
        this.setOnTouchListener(new MultiTouchZoom());
        setScaleType(ScaleType.CENTER_CROP);
    }

    private static final int FADE_IN_TIME_MS = 400;

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Only a BitmapDrawable is masked; any other drawable, including none, is drawn
            // plainly by ImageView.
            Drawable drawable = getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Paint fillPaint = ((BitmapDrawable)drawable).getPaint();
                Rect bounds = drawable.getBounds();
                int vw = bounds.right;
                int vh = bounds.bottom;
                if ( canvas.getWidth() > vw || canvas.getHeight() > vh ) {
                    vw = canvas.getWidth();
                    vh = canvas.getHeight();
                }

                RectF roundRect = new RectF(bounds);
                // The layer is saved over the untransformed drawable bounds so that compositing
                // with SRC_IN happens against the mask alone, not against whatever is already on
                // the canvas.
                int sc = canvas.saveLayer(roundRect, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                // Maps the mask rectangle through the image matrix so it lines up with where
                // super.onDraw places the scaled bitmap.
                getImageMatrix().mapRect(roundRect);

                fillPaint.setAntiAlias(true);

                // draw the rounded mask, then paint the image only inside it
                canvas.drawARGB(0, 0, 0, 0);
                fillPaint.setColor(Color.BLACK);
                // The mask is an opaque rounded rectangle with an 80-pixel radius on both axes,
                // drawn with the drawable's own paint.
                canvas.drawRoundRect(roundRect, 80.0f, 80.0f, fillPaint);

                Xfermode oldMode = fillPaint.getXfermode();
                // With SRC_IN, the bitmap drawn next keeps only the pixels where the mask has
                // alpha, so the corners outside the rounded rectangle stay transparent.
                fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                super.onDraw(canvas);
                // The paint belongs to the drawable and is reused on every draw, so its old mode
                // is restored before the layer is composited back.
                fillPaint.setXfermode(oldMode);
                canvas.restoreToCount(sc);

            } else {
                super.onDraw(canvas);
            }
        } catch (Exception e) {
            // Any failure while masking falls back to an unmasked draw, so the view still shows
            // the image.
            super.onDraw(canvas);
            CLog.d("TONE", e.toString());
        }
    }


    /**
     * Scales so the longer side equals maxResolution and keeps the aspect ratio. For example,
     * 5000x3000 with 4096 gives a rate of 0.8192 and a size of 4096x2457. Square images take the
     * height branch. A source already within the limit is still passed through createScaledBitmap
     * at its own size.
     */
    public Bitmap resizeBitmapImage(Bitmap source, int maxResolution)
    {
        if(source == null) return source;
        int width = source.getWidth();
        int height = source.getHeight();
        int newWidth = width;
        int newHeight = height;
        float rate = 0.0f;

        if(width > height)
        {
            if(maxResolution < width)
            {
                rate = maxResolution / (float) width;
                newHeight = (int) (height * rate);
                newWidth = maxResolution;
            }
        }
        else
        {
            if(maxResolution < height)
            {
                rate = maxResolution / (float) height;
                newWidth = (int) (width * rate);
                newHeight = maxResolution;
            }
        }

        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    /**
     * Returns how many times the longer side exceeds 4096, or 1.0 when it does not or the source
     * is null. For example, 8192x2000 returns 2.0.
     */
    public float bitmapScale(Bitmap source)
    {
        if(source == null)
            return 1.0f;

        float rate = 0.0f;
        if(source.getWidth() > source.getHeight())
        {
            if(4096 >= source.getWidth())
                return 1.0f;

            rate = source.getWidth() / (float) 4096;
        }
        else
        {
            if(4096 >= source.getHeight())
                return 1.0f;

            rate = source.getHeight() / (float) 4096;
        }

        return rate;
    }

    /**
     * Passing null key and trust managers makes the SSLContext use the platform defaults. The
     * factory is set as the process-wide default for every HttpsURLConnection opened afterwards,
     * and each call replaces it. A failure is only logged.
     */
    private static void useDefaultTrustManagers() {
        // Install the platform default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            CLog.d("TONE",e.toString());
        }

    }

    /**
     * url로 이미지 가져오는 클레스
     */
    public class ImageGetter extends Thread {

        private Bitmap mBitmap;
        private String mPath;
        private ImageView mView;
        private  File mFile;

        private ImageGetter(ImageView view, String path) {
            mView = view;
            mPath = path;
            try{
                mFile = new File(mContext.getCacheDir()+"/"+path.substring (path.lastIndexOf("/")));
            }catch(Exception e){
                mFile = null;
            }
        }

        @Override
        public void run() {
            super.run();
            try {
                if(!mPath.isEmpty()){
                    // 프로필 캐쉬 기능을 사용할경우.
                    if(Boolean.parseBoolean(mContext.getResources().getString(R.string.profile_chash_use)) && mFile.exists()){
                        CLog.d("TONE", "getAbsolutePath " + mFile.getAbsolutePath());
                        // decodeFile yields null for a file it cannot decode, which leads to the
                        // default drawable. The early return below keeps the shared UI block from
                        // running and rewriting the file just read.
                        mBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            public void run() {

                                if (mBitmap != null) {
                                    mView.setImageBitmap(mBitmap);
                                    mView.setBackgroundDrawable(null);

                                } else {
                                    Bitmap defaultBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.profile)).getBitmap();
                                    mView.setImageBitmap(defaultBitmap);
                                }

                                if (mListner != null) {
                                    mListner.onComplete(mView);
                                }

                            }
                        });
                        return;
                    }else{
                        // 캐쉬 기능이 없을 경우 이미지를 서버로 부터 다운로드 함.
                        Log.v("TONE", "Download");
                        HttpURLConnection conn ;
                        URL url;
                        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.profile_stream_use))){
                            // In stream mode the last path segment is dropped from the URL and
                            // sent as targetId instead. For example, ".../profile/abc123" is
                            // posted to ".../profile" with targetId=abc123.
                            url = new URL(mPath.substring(0, mPath.lastIndexOf("/")));
                        }else{
                            url = new URL(mPath);
                        }

                        // HTTPS handling is chosen by whether "https" occurs anywhere in the path
                        // string.
                        if(mPath.contains("https")){
                            useDefaultTrustManagers();

                            conn = (HttpsURLConnection) url.openConnection();
                            ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                                public boolean verify(String string, SSLSession ssls) {
                                    // Delegates to the default verifier, so hostname checks behave
                                    // as they would with no custom verifier.
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(string, ssls);
                                }
                            });
                        }else{
                            conn = (HttpURLConnection)url.openConnection();

                        }



                        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.profile_stream_use))){
                            conn.setDoInput(true);
                            conn.setDoOutput(true);
                            conn.setUseCaches(false);
                            conn.setRequestMethod("POST");

                            ContentValues params = getBasicContentNetParams(mContext);
                            // A header value is null if getBasicContentNetParams stopped early.
                            // toString then throws, and the generic catch shows the default image.
                            conn.setRequestProperty("X-Device-OS", params.get("X-Device-OS").toString());
                            conn.setRequestProperty("X-Device-OS-Version", params.get("X-Device-OS-Version").toString());
                            conn.setRequestProperty("X-Device-Model", params.get("X-Device-Model").toString());
                            conn.setRequestProperty("X-Device-Vender", params.get("X-Device-Vender").toString());
                            conn.setRequestProperty("X-Auth-ID", params.get("X-Auth-ID").toString());
                            conn.setRequestProperty("X-App-Version", params.get("X-App-Version").toString());
                            conn.setRequestProperty("uifTopClassCode", params.get("uifTopClassCode").toString());
                            // These 30-second connect and read timeouts apply only in stream mode;
                            // the plain GET path keeps the connection defaults.
                            conn.setConnectTimeout(1000 * 30);
                            conn.setReadTimeout(1000 * 30);

                            // params is reused for the form body. The body must be written and
                            // closed before getResponseCode, which sends the request and reads the
                            // reply.
                            params = new ContentValues();
                            params.put("uifUid", ComPreference.getInstance().getConfigValue("uifUid"));    // 서버로 보낼 파라미터명과 값
                            params.put("targetId", mPath.substring(mPath.lastIndexOf("/") + 1));

                            OutputStream os = conn.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                            writer.write(getURLQuery(params));
                            writer.flush();
                            writer.close();
                            os.close();

                        }


                        // Any status other than 200 leaves mBitmap null, so the UI block below
                        // shows the default drawable. A stream that decodes to null also ends
                        // there, because bitmapScale returns 1.0 for null.
                        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = conn.getInputStream();
                            Bitmap unscaledBitmap = BitmapFactory.decodeStream(is);
                            float rate = 1.0f;
                            rate = bitmapScale(unscaledBitmap);

                            // The rate exceeds 1 only when the longer side is over 4096.
                            // originHeight ends up holding the longer side whatever its name, so
                            // reqHeight comes out near 4096; for example, 8192 divided by 2.0
                            // gives 4096.
                            if (rate > 1.0f) {
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                opt.inJustDecodeBounds = true;
                                int originHeight = unscaledBitmap.getHeight();
                                int originWidth = unscaledBitmap.getWidth();
                                if (originWidth > originHeight)
                                    originHeight = unscaledBitmap.getWidth();
                                else
                                    originHeight = unscaledBitmap.getHeight();
                                int reqHeight = (int) (((float) originHeight) / rate);
                                if (rate >= 8f) {
                                    opt.inSampleSize = 8;
                                } else if (rate >= 6f) {
                                    opt.inSampleSize = 6;
                                } else if (rate >= 4f) {
                                    opt.inSampleSize = 4;
                                } else if (rate >= 2f) {
                                    opt.inSampleSize = 2;
                                } else {
                                    opt.inSampleSize = 1;
                                }

                                opt.inJustDecodeBounds = false;
                                mBitmap = resizeBitmapImage(unscaledBitmap, reqHeight);
                            }else{
                                mBitmap = unscaledBitmap;
                            }

                            is.close();
                        }


                    }
                }


                ((Activity)mContext).runOnUiThread(new Runnable(){
                    public void run() {

                        if (mBitmap != null) {
                            mView.setImageBitmap(mBitmap);
                            mView.setBackgroundDrawable(null);

                            saveBitmapToFile(mBitmap, mFile.getAbsolutePath());
                        } else {
                            Bitmap defaultBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.profile)).getBitmap();
                            mView.setImageBitmap(defaultBitmap);
                        }

                        // The listener is called only after the image has been set, in every path
                        // including failures.
                        if (mListner != null) {
                            mListner.onComplete(mView);
                        }

                    }
                });
            } catch (ClientProtocolException e) {
                CLog.d("TONE", e.toString());
                ((Activity)mContext).runOnUiThread(new Runnable(){
                    public void run() {
                        Bitmap defaultBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.profile)).getBitmap();
                        mView.setImageBitmap(defaultBitmap);

                        if (mListner != null) {
                            mListner.onComplete(mView);
                        }
                    }
                });
            } catch (IOException e) {
                CLog.d("TONE", e.toString());
                ((Activity)mContext).runOnUiThread(new Runnable(){
                    public void run() {
                        Bitmap defaultBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.profile)).getBitmap();
                        mView.setImageBitmap(defaultBitmap);

                        if (mListner != null) {
                            mListner.onComplete(mView);
                        }
                    }
                });
            } catch (IllegalArgumentException e) {
                CLog.d("TONE", e.toString());
                ((Activity)mContext).runOnUiThread(new Runnable(){
                    public void run() {
                        Bitmap defaultBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.profile)).getBitmap();
                        mView.setImageBitmap(defaultBitmap);

                        if (mListner != null) {
                            mListner.onComplete(mView);
                        }
                    }
                });
            } catch (IllegalStateException e) {
                CLog.d("TONE", e.toString());
                ((Activity)mContext).runOnUiThread(new Runnable(){
                    public void run() {
                        Bitmap defaultBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.profile)).getBitmap();
                        mView.setImageBitmap(defaultBitmap);

                        if (mListner != null) {
                            mListner.onComplete(mView);
                        }
                    }
                });
            }catch (Exception e) {
                CLog.d("TONE", e.toString());
                ((Activity)mContext).runOnUiThread(new Runnable(){
                    public void run() {
                        Bitmap defaultBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.profile)).getBitmap();
                        mView.setImageBitmap(defaultBitmap);

                        if (mListner != null) {
                            mListner.onComplete(mView);
                        }
                    }
                });
            }
        }
    }

    /**
     * createNewFile leaves an existing file in place, and FileOutputStream then truncates it, so
     * an older cached copy is overwritten. JPEG drops any alpha channel. Errors, including
     * OutOfMemoryError, are only logged, and the stream is closed in finally.
     */
    public void saveBitmapToFile(Bitmap _bitmap, String _strFilePath )
    {
        File file = new File(_strFilePath);
        OutputStream out = null;
        try
        {
            file.createNewFile();
            out = new FileOutputStream(file);
            _bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }catch (OutOfMemoryError e) {
            System.gc();
            CLog.d("TONE", e.toString());
        }   finally {
            try{
                if (out != null) {
                    out.close();
                }
            }catch(IOException e){
                CLog.d("TONE", e.toString());
            }

        }
    }

    /**
     * onComplete is always invoked on the UI thread with the view whose image was just set.
     */
    public interface ComleteListener {
        void onComplete(View v);
    }


    /**
     * A single try wraps every put, so a failure in any lookup skips the remaining keys and
     * returns a partial set. Callers see those missing keys as null values.
     */
    protected ContentValues getBasicContentNetParams(Context context){
        ContentValues params = new ContentValues();
        try {

            params.put("X-Device-OS", CDeviceInfo.getOS());
            params.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
            params.put("X-Device-Model", CDeviceInfo.getDeviceModel());
            params.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
            params.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));

            String versionName = CDeviceInfo.getDisplayAppVersion(context, "");
            params.put("X-App-Version", versionName);
            params.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
        }catch(Exception e){
            CLog.d("ExActivity", e.toString());
        }

       return params;
    }


    /**
     * Builds an application/x-www-form-urlencoded body, key=value pairs joined by "&" with both
     * sides UTF-8 encoded. For example, uifUid "u 1" becomes "uifUid=u+1". Pair order follows the
     * ContentValues key set, not insertion order. A null value throws from toString, which this
     * method does not catch.
     */
    private String getURLQuery(ContentValues params) {
        StringBuilder sbParams = new StringBuilder();
        String key;
        boolean bFirst = true;
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        while(iterator.hasNext()) {

            // The separator is added before every pair except the first, so the result has no
            // leading or trailing "&".
            if(bFirst)
                bFirst = false;
            else
                sbParams.append("&");

            key = iterator.next();
            try {
                sbParams.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sbParams.toString();
    }

}
