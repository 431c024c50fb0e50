/*
 * Shows an image fetched from a URL, loading it on a background thread and posting the result to
 * the UI thread through the Activity that owns the view. setURL starts an ImageGetter, which uses
 * a copy in the app cache directory when a boolean string resource enables that and the file
 * exists; otherwise it downloads the image. If a file name is given and yields a key, it decrypts
 * the downloaded payload in memory. Where the load fails in a handled way, a fallback drawable is
 * shown, and in every handled path the listener is told on the UI thread. onMeasure can size the
 * view to the drawable's aspect ratio, and round clips a bitmap to rounded corners.
 */
package kr.fentevex.korusmessenger.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import kr.co.brilalix.ttalk.file.AES256FileChiper;
import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.util.MultiTouchZoom;

import org.apache.http.client.ClientProtocolException;

public class URLImageView extends ImageView {
	private Context mContext;
	/**
	 * When true, onMeasure keeps the measured width and derives the height from the drawable's
	 * aspect ratio.
	 */
	public Boolean resizeType = false;
	/**
	 * An empty value selects plain download and caching; a non-empty value asks for a decryption
	 * key.
	 */
	private String mEncryptFileName = "";
	
	public interface ComleteListener {
		void onComplete(View view);
	}
	
	public URLImageView(Context context) {
		super(context);
		init(context);
	}
	public URLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
	}

	/**
	 * Shared by every getter this view starts, so a later setURL replaces the listener an earlier,
	 * still-running load will call.
	 */
	private ComleteListener mListner;

	private void init(Context context) {
		mContext = context;
		setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	public void setURL(String path) {
		setURL(path, (ComleteListener) null);
	}

	/**
	 * An empty path starts nothing and never calls the listener; a null path throws before any
	 * thread starts.
	 */
	public void setURL(String path, ComleteListener listner) {
		mListner = listner;
		if(!path.isEmpty()) {
			setVisibility(View.VISIBLE);
			new ImageGetter(this, path).start();
		}
	}

	public void setZoomEnable() {
		setOnTouchListener(new MultiTouchZoom());
		setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
	
	/**
	 * The context must be an Activity, since each result is posted with runOnUiThread on the cast
	 * context.
	 */
	public class ImageGetter extends Thread {
		private ImageView mView;
		private Bitmap mBitmap;
		private File mFile;
		private String mPath;
		private boolean mDecrypted;

		private ImageGetter(ImageView view, String url) {
			mView = view;
			// mEncryptFileName belongs to the enclosing view, so starting a second load
			// overwrites it for any getter still running.
			mPath = url;
			try{
				mFile = new File(mContext.getCacheDir()+"/"+url.substring(url.lastIndexOf("/")));
			} catch (Exception e){
				mFile = null;
			}
		}
		
		/**
		 * Sets the outer view's mEncryptFileName on the calling thread before the worker starts;
		 * if the substring throws, mFile stays null.
		 */
		private ImageGetter(ImageView view, String url, String encryptFileName) {
			mView = view;
			mPath = url;
			mEncryptFileName = encryptFileName;
			try{
				mFile = new File(mContext.getCacheDir()+"/"+url.substring(url.lastIndexOf("/")));
			} catch (Exception e){
			}
		}

		@Override
		public void run() {
			super.run();
			try {			
				// The cached copy is used only if the resource string parses as "true" and the
				// file already exists; anything else downloads again.
				if( Boolean.parseBoolean(mContext.getResources().getString(R.string.profile_chash_use)) == true && mFile.exists() ){
					
					CLog.d("TONE", "getAbsolutePath " + mFile.getAbsolutePath());
					// Decoding happens off the UI thread; a file that cannot be decoded yields
					// null and the fallback image.
					mBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
					
					((Activity)mContext).runOnUiThread(new Runnable() {
						public void run() {
							if (mBitmap != null) {
								mView.setImageBitmap(mBitmap);
								mView.setBackgroundDrawable(null);
							} else {
								Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.miss_image)).getBitmap();
								mView.setImageBitmap(bitmap);
							}
							if (mListner != null) {
								mListner.onComplete(mView);
							}
						}
					});
				} else {
					CLog.v("TONE","Download");
					URL url = new URL(mPath);
					HttpURLConnection conn = null;
					// The HTTPS cast is chosen by a substring test on the whole path, not by the
					// URL's scheme.
					if (mPath.contains("https")) {
						HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
						
						conn = https;
					} else {
						conn = (HttpURLConnection) url.openConnection();
					}
					// Any status other than 200 skips reading, so mBitmap stays null and the UI
					// runnable below shows the fallback image.
					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();

						if( mEncryptFileName.isEmpty() == false ){
							String key = AES256FileChiper.getFileNamePickupKey(mEncryptFileName);
							// With an empty key the body is cached as plain bytes, as when no file
							// name was given.
							if(key.length() != 0) {
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								BufferedInputStream bis = new BufferedInputStream(is);
								int bytesRead;
								byte[] buffer = new byte[2048];	
								while((bytesRead = bis.read(buffer)) != -1) {
								    baos.write(buffer, 0, bytesRead);
								}
								
								// Fewer than 24 bytes cannot hold the 8-byte salt and 16-byte IV;
								// for a 100-byte body the ciphertext is 76 bytes.
								if (baos.size() < 24) {
									showMissImage();
									return;
								}
								ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
								byte[] salt = new byte[8];
								byte[] iv = new byte[16];
								// The payload is laid out as an 8-byte salt, a 16-byte IV, then
								// ciphertext.
								byte[] encryptedCode = new byte[baos.size()-salt.length-iv.length];
								
								bais.read(salt);
								bais.read(iv);
								bais.read(encryptedCode);

								// If deriving the key fails, the empty array is still passed on to
								// decryption.
								byte[] keyBytes = new byte[0];

								try {
									keyBytes = AES256FileChiper.getSaltDigest(key, salt);
								} catch (Exception e) {
									e.printStackTrace();
								}
								byte[] decrypteByte = AES256FileChiper.getDecrypteFile(iv, keyBytes, encryptedCode);
								
								// The decrypted bytes are decoded directly and never written to
								// the cache file.
								mBitmap = BitmapFactory.decodeByteArray(decrypteByte, 0, decrypteByte.length);
								mDecrypted = true;
								
							} else {
								FileOutputStream fos = new FileOutputStream(mFile);
								int readByte;
								int totalByte = 0;
								byte[] byteArr = new byte[4096];
								while((readByte = is.read(byteArr)) > 0) {
									totalByte += readByte;
									fos.write(byteArr, 0, readByte);
								}
								fos.flush();
								fos.close();;
								is.close();
								// A body under 1024 bytes is deleted, so decodeFile finds no file
								// and returns null; a 500-byte reply thus shows the fallback
								// image.
								if(totalByte < 1024) {
									mFile.delete();
								}
								mBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
							}
						} else {
							FileOutputStream fos = new FileOutputStream(mFile);
							int readByte;
							int totalByte = 0;
							byte[] byteArr = new byte[4096];
							while((readByte = is.read(byteArr)) > 0) {
								totalByte += readByte;
								fos.write(byteArr, 0, readByte);
							}
							fos.flush();
							fos.close();;
							is.close();
							if(totalByte < 1024) {
								mFile.delete();
							}
							mBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
						}
					}
					((Activity)mContext).runOnUiThread(new Runnable() {
						public void run() {
							// The save runs on the UI thread, after the bitmap is displayed.
							if (mBitmap != null) {
								mView.setImageBitmap(mBitmap);
								mView.setBackgroundDrawable(null);
								// The decoded bitmap is re-encoded as JPEG over the cache file,
								// except a decrypted image, which is not left on disk.
								if (!mDecrypted) {
									saveBitmapToFile(mBitmap,mFile.getAbsolutePath());
								}
							} else {
								Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.miss_image)).getBitmap();
								mView.setImageBitmap(bitmap);
							}
							if (mListner != null) {
								mListner.onComplete(mView);
							}
						}
					});
				}
			} catch (ClientProtocolException e) {
				// Only these four exception types are caught; any other exception ends the thread
				// without showing the fallback or calling the listener.
				CLog.d("TONE", e.toString());
				showMissImage();
			} catch (IOException e) {
				CLog.d("TONE", e.toString());
				showMissImage();
			} catch (IllegalArgumentException e) {
				CLog.d("TONE", e.toString());
				showMissImage();
			} catch (IllegalStateException e) {
				CLog.d("TONE", e.toString());
				showMissImage();
			}
		}

		/**
		 * Unlike the other fallback paths, this one does not clear the background drawable.
		 */
		private void showMissImage() {
			((Activity)mContext).runOnUiThread(new Runnable() {
				public void run() {
					Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.miss_image)).getBitmap();
					mView.setImageBitmap(bitmap);
					if (mListner != null) {
						mListner.onComplete(mView);
					}
				}
			});
		}
	}

	/**
	 * For a 300-pixel width and a 400x200 drawable the height is ceil(300*200/400) = 150; without
	 * a drawable the default measurement applies.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Get the dimensions of the view
		if( resizeType == false ){
			// normal operation
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		Drawable d = getDrawable();
		if (d != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// set the height
			int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());

			setMeasuredDimension(width, height);
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Overwrites the cache file with JPEG at quality 100; an OutOfMemoryError during compression
	 * is logged after a gc request and not rethrown.
	 */
	public void saveBitmapToFile(Bitmap bitmap, String _file) {
		File file = new File(_file);

		OutputStream out = null;

		try {
			file.createNewFile();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

		} catch (OutOfMemoryError e) {
			System.gc();
			CLog.d("TONE",e.toString());
		} catch (Exception e) {
			CLog.d("TONE",e.toString());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				CLog.d("TONE",e.toString());
			}
		}
	}

	/**
	 * Returns null for a null bitmap or on any exception; on success the input bitmap is recycled,
	 * so callers must use only the returned one.
	 */
	public Bitmap round(Bitmap bmp, int rx, int ry) {

		if (bmp == null)
			return null;
		final int color = 0xff424242;
		final Paint paint = new Paint();
		try {
			Bitmap output;
			// Bitmaps wider than 400 pixels use RGB_565, which stores no alpha, while smaller ones
			// use ARGB_8888.
			if (bmp.getWidth() > 400)
				output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.RGB_565);
			else
				output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(output);

			final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, rx, ry, paint);

			// SRC_IN keeps the source pixels only where the rounded rectangle was painted, so the
			// rectangle's colour never shows in the result.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bmp, rect, rect, paint);
			bmp.recycle();
			return output;
		} catch (Exception e) {
			CLog.d("TONE",e.toString());
			return null;
		}
	}
	
	public void setURL(String mUrlPath, String realFileName)
	{
		setURL(mUrlPath, realFileName, null);
	}
	/**
	 * The file name is handed to the getter, which stores it on this view; an empty URL starts
	 * nothing.
	 */
	public void setURL(String mUrlPath, String realFileName, ComleteListener listner)
	{
		mListner = listner;
		if( mUrlPath.isEmpty() == false){
			setVisibility(VISIBLE);
			new ImageGetter(this, mUrlPath,realFileName).start();
		}
		
	}
}
