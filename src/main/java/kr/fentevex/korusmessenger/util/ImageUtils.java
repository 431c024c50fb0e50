/*
 * Copies an image from the gallery or camera into the app's temp directory, scales it and rotates
 * it to match its EXIF orientation, and can write the result back over the copy on a background
 * task. The camera and gallery actions only start an activity for result. The caller later passes
 * the returned Uri to setUri, which copies the media-store file and runs init and then
 * checkBitmap. mImageCaptureUri, mFilePath and mBitmap are state shared by these steps, so
 * mFilePath must be set by setUri or a capture before init, checkBitmap, saveBitmapToFile or
 * removeTempFile run.
 */
package kr.fentevex.korusmessenger.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;

public class ImageUtils {
    private Activity mActivity;
    /**
     * Holds the Uri of the latest source, then of the temp copy, or the FileProvider Uri handed to
     * the camera by takePhoto.
     */
    public Uri mImageCaptureUri;
    /**
     * Path of the temp copy that init decodes and that the background save overwrites.
     */
    public String mFilePath;
    public Bitmap mBitmap;

    /**
     * When true, checkBitmap writes the scaled, rotated bitmap back to mFilePath on an
     * ImageUtilsAsync task.
     */
    public boolean directSaveBool = true;
    /**
     * The 640 default is replaced in the constructor by CommonUtils.getImageSize.
     */
    private int IMAGE_SIZE = 640;

    public ImageUtils(Activity mActivity){
        this.mActivity = mActivity;
        IMAGE_SIZE = CommonUtils.getImageSize(this.mActivity);
        
        new File(new FileUtils(mActivity).getKOURSMESSENGERSTempDirectory());
    }

    public Uri getmImageCaptureUri() {
        return mImageCaptureUri;
    }

    public void setmImageCaptureUri(Uri mImageCaptureUri) {
        this.mImageCaptureUri = mImageCaptureUri;
    }

    /**
     * The bounds-only pass fills the options with the image size without allocating pixels. No
     * inSampleSize is set, so the second pass decodes at full resolution before checkBitmap scales
     * it. A missing or undecodable file leaves mBitmap null, and checkBitmap then returns at once.
     */
    public Bitmap init(){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        mBitmap = BitmapFactory.decodeFile(mFilePath, options);

        options.inJustDecodeBounds = false;
        mBitmap = BitmapFactory.decodeFile(mFilePath, options);

        checkBitmap();

        return mBitmap;
    }

    /**
     * Resolves the picked Uri to a file path through getImageFile and copies that file to
     * tmp_<millis>.jpg. If no path is found, copyFile returns false and nothing is copied, so the
     * decode returns null.
     */
    public Bitmap setUri(Uri imageCaptureUri){
        this.mImageCaptureUri = imageCaptureUri;

        File originalImg = getImageFile(imageCaptureUri);


        String name = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        mImageCaptureUri = Uri.fromFile(new File(new FileUtils(mActivity).getKOURSMESSENGERSTempDirectory(), name));


        mFilePath = mImageCaptureUri.getPath();
        File targetImg = new File(mImageCaptureUri.getPath());
        copyFile(originalImg, targetImg);

        return init();
    }

    /**
     * Same as the single-argument form, but the caller names the temp file. An existing file with
     * that name is overwritten by the copy.
     */
    public Bitmap setUri(Uri imageCaptureUri, String fileName){
        this.mImageCaptureUri = imageCaptureUri;
        File originalImg = getImageFile(imageCaptureUri);
        
        this.mImageCaptureUri  = Uri.fromFile(new File(new FileUtils(mActivity).getKOURSMESSENGERSTempDirectory(), fileName));

        mFilePath = mImageCaptureUri.getPath();

        mFilePath = mImageCaptureUri.getPath();
        File targetImg = new File(mImageCaptureUri.getPath());
        copyFile(originalImg, targetImg);

        init();
        return mBitmap;
    }

    /**
     * Decodes with ImageDecoder and writes a quality-100 JPEG to a new temp file, with no scaling
     * and no EXIF handling. It sets mFilePath but not mBitmap. Decode errors become a
     * RuntimeException, while write errors are only printed.
     */
    public void setNoneScaleAndRotateUri(Uri imageCaptureUri){
        Bitmap tmpBitmap = null;
        try {
            String name = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

            ImageDecoder.Source source = ImageDecoder.createSource(mActivity.getContentResolver(), imageCaptureUri);
            tmpBitmap = ImageDecoder.decodeBitmap(source);
            mImageCaptureUri = Uri.fromFile(new File(new FileUtils(mActivity).getKOURSMESSENGERSTempDirectory(), name));

            mFilePath = mImageCaptureUri.getPath();

            File file = new File(new FileUtils(this.mActivity).getKOURSMESSENGERSTempDirectory(), name);

            OutputStream out = null;
            try {
                file.createNewFile();
                out = new FileOutputStream(file);
                tmpBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try{ if (out != null) out.close(); } catch(IOException iox) { iox.printStackTrace(); }
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the DATA column for the Uri, newest-modified first, and returns the first row's path.
     * A null Uri queries the whole external image table, so the result is the most recently
     * modified image. No cursor or no rows gives null.
     */
    public File getImageFile(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};

        if (uri == null) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        String path = uri.toString();

        Cursor mCursor = mActivity.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if(mCursor == null || mCursor.getCount() < 1) {
            return null;
        }
        int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        mCursor.moveToFirst();

        path = mCursor.getString(column_index);

        if (mCursor != null) {
            mCursor.close();
        }

        return new File(path);
    }
    
    public Uri getUri() {
    	return mImageCaptureUri;
    }
    
    public String getPath() {
    	return mFilePath;
    }
    
    public Bitmap getBitmap() {
    	return mBitmap;
    }

    /**
     * Caps the displayed height at IMAGE_SIZE. Example with IMAGE_SIZE 640: a 3000x4000 photo with
     * normal orientation has ratio 6.25, so it becomes 480x640. A 4000x3000 photo tagged ROTATE_90
     * is capped by width instead, giving 640x480, and the rotation turns that into 480x640. Flip
     * and transpose orientations fall through with 0 degrees.
     */
    public void checkBitmap() {
        
        if(mBitmap == null) return;

        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();

        try {
            ExifInterface exif = new ExifInterface(mFilePath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int exifDegree = 0;
            switch(exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: exifDegree = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: exifDegree = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: exifDegree = 270; break;
                case ExifInterface.ORIENTATION_NORMAL: exifDegree = 0; break;
            }

            Matrix matrix = new Matrix();
            matrix.setRotate(exifDegree);

            // Scale down to IMAGE_SIZE before applying the EXIF rotation
            if(exifDegree == 0 || exifDegree == 180) {
                if (height > IMAGE_SIZE) {
                    float ratio = (float)height / (float)IMAGE_SIZE;
                    int nWidth  = (int) (width / ratio);
                    int nHeight = (int) (height / ratio);

                    // Truncation to int can leave nHeight one below IMAGE_SIZE; this branch then
                    // keeps the scaled width and sets the height to IMAGE_SIZE, so the aspect
                    // ratio is kept.
                    if(nHeight < IMAGE_SIZE && height > IMAGE_SIZE){
                        width = nWidth;
                        height = IMAGE_SIZE;

                    } else {
                        width = nWidth;
                        height = nHeight;
                    }
                }
            }else{
                if (width > IMAGE_SIZE) {
                    float ratio = (float)width / (float)IMAGE_SIZE;
                    int nWidth  = (int) (width / ratio);
                    int nHeight = (int) (height / ratio);

                    width = nWidth;
                    height = nHeight;
                }
            }

            // width and height now equal the scaled bitmap's size, so the next call rotates the
            // whole bitmap. For 90 and 270 degrees its output swaps the two.
            mBitmap = Bitmap.createScaledBitmap(mBitmap, width,
                    height, true);

            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, false);

            // The task receives this same mBitmap object and recycles it after compressing it to
            // mFilePath.
            if (directSaveBool && mBitmap != null){
                Handler mHandler = new Handler(Looper.getMainLooper());
                ImageUtilsAsync img = new ImageUtilsAsync(mHandler, mBitmap, mFilePath);
                img.execute("SAVE");
            }

        } catch (IOException e) {
            CLog.d("TONE", e.toString());
        } catch (OutOfMemoryError e){
            System.gc();
            CLog.d("TONE", e.toString());
        }
    }

    public void imageReCycle() {
        mBitmap.recycle();
    }

    /**
     * Overwrites mFilePath with a quality-100 JPEG on the calling thread. Errors are only logged.
     */
    public void saveBitmapToFile(Bitmap bitmap) {
        File file = new File(mFilePath);

        OutputStream out = null;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        } finally{
            try{ if (out != null) out.close(); }
            catch(IOException ex) {
                CLog.d("TONE", ex.toString());
            }
        }
    }

    /**
     * Does nothing when mFilePath is unset or the file is already gone. mFilePath is not cleared
     * afterwards.
     */
    public void removeTempFile(){
        if(mFilePath != null && !mFilePath.isEmpty()) {
            File file = new File(mFilePath);

            if(file.exists()){
                file.delete();
            }
        }
    }


    public void doTakePhotoAction(int REQUEST_CODE_CAMERA) {
        // An empty name makes createImageFile create a uniquely named temp file.
        takePhoto(REQUEST_CODE_CAMERA, "");
    }

    public void doTakePhotoAction(int REQUEST_CODE_CAMERA, String fileName) {
        takePhoto(REQUEST_CODE_CAMERA, fileName);
    }

    /**
     * The picked image's Uri arrives in the activity's onActivityResult under REQUEST_CODE_GALLERY
     * and is meant for setUri.
     */
    public void doTakeAlbumAction(int REQUEST_CODE_GALLERY) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);

        
        mActivity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * Checks only whether the manifest requests the permission, not whether it is granted. Lookup
     * failures are logged and give false.
     */
    public boolean hasPermissionInManifest(Context context, String permissionName) {
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            final String[] declaredPermissions = packageInfo.requestedPermissions;

            if (declaredPermissions != null) {
                for (int i = 0; i < declaredPermissions.length; i++) {
                    if (declaredPermissions[i].equals(permissionName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            CLog.d("TONE", e.toString());
        }

        return false;
    }

    /**
     * Returns false for a null source or any IOException, including failure to open the source.
     * The input stream is closed even when the copy throws.
     */
    public static boolean copyFile(File src, File dst) {
        boolean result = true;
        if (src == null) return false;

        try {
            InputStream in = new FileInputStream(src);
            try{
                result = copyToFile(in, dst);
            }finally {
                in.close();
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. The destination is truncated first and is
     * closed even if a write fails.
     */
    private static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Recycles the Bitmap behind a BitmapDrawable and detaches the drawable's callback. A null
     * view, drawable or bitmap throws a NullPointerException, which is swallowed.
     */
    public static void recycleBitmap(ImageView imageView) {
        try {
            Drawable d = imageView.getDrawable();
            if (d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable)d).getBitmap();
                b.recycle();
            }
            d.setCallback(null);
        } catch (NullPointerException npe) { }
    }

    /**
     * The authority package name + ".provider" must match a FileProvider declared for the app. The
     * camera writes the photo to EXTRA_OUTPUT. mFilePath is set by createImageFile, so init can
     * decode it after the result. If the file can't be created, no activity is started.
     */
    private void takePhoto(int actionCode, String fileName) {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = null;

        try {
            f = createImageFile(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            f = null;
        }
        if(f != null) {
            try {
                mImageCaptureUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", f);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

                mActivity.startActivityForResult(intent, actionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty name gives a new file from createTempFile whose name is the JPEG_<timestamp>_
     * prefix plus generated characters. A given name creates that file empty, or truncates it if
     * it exists. Errors there are logged, and the File is returned anyway.
     */
    private File createImageFile(String fileName) throws IOException {
        if(fileName.equals("")) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";

            File image = File.createTempFile(imageFileName, ".jpg", new File(new FileUtils(mActivity).getKOURSMESSENGERSTempDirectory()));
            mFilePath = image.getAbsolutePath();
            return image;
        } else {
            mImageCaptureUri = Uri.fromFile(new File(new FileUtils(mActivity).getKOURSMESSENGERSTempDirectory(), fileName));
            mFilePath = mImageCaptureUri.getPath();
            File image = new File(mFilePath);

            OutputStream out = null;
            try
            {
                image.createNewFile();
                out = new FileOutputStream(image);

            } catch (Exception e) {
                CLog.d("TONE", e.toString());
            } finally{
                try{ if (out != null) out.close(); }
                catch(IOException ex) {
                    CLog.d("TONE", ex.toString());
                }
            }
            return image;
        }
    }
}
