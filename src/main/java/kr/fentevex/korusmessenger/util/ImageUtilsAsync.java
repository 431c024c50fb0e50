/*
 * Writes a bitmap to a path as JPEG, or deletes the file at that path, off the main thread. The
 * string passed to execute picks the action, and each outcome is reported as an empty message on
 * the given Handler: 1020 after a write, -1020 on a failure, 1030 after a delete.
 */
package kr.fentevex.korusmessenger.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kr.co.brilalix.ttalk.log.CLog;

public class ImageUtilsAsync extends AsyncTask<String, Void, String> {
	private Bitmap mBitmap;
	private String mFilePath;
    private Handler mHandler;
    
    public ImageUtilsAsync(Handler mHandler, Bitmap mBitmap, String mFilePath) {
    	this.mHandler = mHandler;
        this.mFilePath = mFilePath;
        this.mBitmap = mBitmap;
    }
    
    @Override
    protected String doInBackground(String... params) {
        // The action is matched case-insensitively. Any other value does no work and still returns
        // "".
        String strParam = (params != null) ? params[0] : "SAVE";
        
        if("SAVE".equalsIgnoreCase(strParam)) {
        	saveBitmapToFile(mBitmap, mFilePath);
        } else if("REMOVE".equalsIgnoreCase(strParam)) {
        	removeTempFile();
        }
        
        return "";
    }

	/**
	 * Creates missing parent directories, writes a quality-100 JPEG, recycles the bitmap and posts
	 * 1020. Any exception posts -1020. A failed close also posts -1020, so one call can send both
	 * codes.
	 */
	public void saveBitmapToFile(Bitmap bitmap, String fileName) {
		File file = new File(fileName);

		OutputStream out = null;
		try {
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
			}
			file.createNewFile();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			bitmap.recycle();
			mHandler.sendEmptyMessage(1020);
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
			mHandler.sendEmptyMessage(-1020);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				CLog.d("TONE", ex.toString());
				mHandler.sendEmptyMessage(-1020);
			}
		}
	}
	
    /**
     * 1030 is posted whenever the path is non-empty, even if there was no file to delete or the
     * delete failed.
     */
    public void removeTempFile(){
        if(mFilePath != null && !mFilePath.isEmpty()) {
            File file = new File(mFilePath);

            if(file.exists()){
                file.delete();
            }
            
            mHandler.sendEmptyMessage(1030);
        }
    }
}
