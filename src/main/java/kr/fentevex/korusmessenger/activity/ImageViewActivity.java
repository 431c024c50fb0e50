/*
 * Shows a single image given by URL. onCreate reads the extras and the title, then loadImage runs
 * download and decodeBitmap on a worker thread, where download decrypts when the encrypted file
 * name yields a key. showImage then hands the result to GestureImageView on the UI thread. mBitmap
 * holds the loaded image, or null after a failure, and saveImage reads it on long press.
 */
package kr.fentevex.korusmessenger.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import kr.co.brilalix.ttalk.file.AES256FileChiper;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.widget.ImageView.GestureImageView;

/**
 * 첨부 이미지 / 프로필 사진 보기.
 * extras: "url" (이미지 주소), "encryptFileName" (암호화된 파일명, 없으면 평문),
 * "transferActivity" ("UserProfileActivity" 이면 프로필 사진).
 */
public class ImageViewActivity extends ExActivity {

	/** 이미지 뷰(GestureImageView)의 터치/로딩 이벤트 */
	public interface ImageViewEvent {
		void PriodImage();
		void NextImage();
		void LongClickSaveImage();
		void HiddenCounter();
		void VisibleCounter();
		void LoadingStartImage();
		void LoadingEndImage();
	}

	// 긴 변 기준 최대 해상도 (큰 이미지 OOM 방지)
	private static final int MAX_RESOLUTION = 2048;

	private GestureImageView image_view_picture;
	private ProgressBar image_view_loadingbar;

	private String mUrl;
	/**
	 * Never null after onCreate, because a missing extra becomes empty before download passes it
	 * to getFileNamePickupKey.
	 */
	private String mEncryptFileName;
	/**
	 * The decoded image, or null when nothing loaded; showImage keeps it null even while the
	 * placeholder shows, so saveImage never writes the placeholder.
	 */
	private Bitmap mBitmap;

	ImageViewEvent mEventProc = new ImageViewEvent() {

		// 한 장만 보여 주므로 이전/다음, 카운터는 없다
		@Override
		public void PriodImage() {
		}

		@Override
		public void NextImage() {
		}

		@Override
		public void LongClickSaveImage() {
			saveImage();
		}

		@Override
		public void HiddenCounter() {
		}

		@Override
		public void VisibleCounter() {
		}

		@Override
		public void LoadingStartImage() {
			image_view_loadingbar.setVisibility(View.VISIBLE);
		}

		@Override
		public void LoadingEndImage() {
			image_view_loadingbar.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//보안정책 설정
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_imageview);

		mAct = this;
		mContext = this;
		super.init(this);

		Intent intent = getIntent();
		mUrl = intent.getStringExtra("url");
		mEncryptFileName = intent.getStringExtra("encryptFileName");
		if (mEncryptFileName == null) {
			mEncryptFileName = "";
		}

		String title = "UserProfileActivity".equals(intent.getStringExtra("transferActivity"))
				? getResources().getString(R.string.image_profile)
				: getResources().getString(R.string.photo);
		super.onCreateTitleBar(this);
		super.setTitleBar(true, title, "IMAGEVIEW");

		image_view_picture = (GestureImageView) findViewById(R.id.image_view_picture);
		image_view_loadingbar = (ProgressBar) findViewById(R.id.image_view_loadingbar);

		loadImage();
	}

	/** 백그라운드에서 받아(필요하면 복호화해) 화면에 표시 */
	private void loadImage() {
		// No URL skips the thread and shows the placeholder at once.
		if (mUrl == null || mUrl.isEmpty()) {
			showImage(null);
			return;
		}
		image_view_loadingbar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both network and decoding run off the UI thread; a null from either step becomes
				// the placeholder.
				final Bitmap bitmap = decodeBitmap(download(mUrl));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The screen may have closed during the download, and then the result is
						// dropped instead of touching views.
						if (!isFinishing()) {
							showImage(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private void showImage(Bitmap bitmap) {
		mBitmap = bitmap;
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.miss_image);
		}
		image_view_picture.setEvent(bitmap, mEventProc);
		image_view_loadingbar.setVisibility(View.GONE);
	}

	/** 이미지 바이트. 암호화 파일명이면 salt(8) + iv(16) + 암호문을 복호화한다. 실패하면 null */
	private byte[] download(String path) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			// Any status other than 200 gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				bos.write(buffer, 0, read);
			}
			is.close();
			byte[] body = bos.toByteArray();

			String key = AES256FileChiper.getFileNamePickupKey(mEncryptFileName);
			// An empty key means the name carries no key, so the body is used as plain image
			// bytes.
			if (key.length() == 0) {
				return body;
			}
			// The body must be longer than the 24-byte header to hold any ciphertext, so a body of
			// exactly 24 bytes gives null.
			if (body.length <= 24) {
				return null;
			}
			// Layout is salt in bytes 0–7, IV in bytes 8–23 and ciphertext from byte 24.
			// getSaltDigest turns the key and salt into the value that getDecrypteFile uses with
			// the IV.
			byte[] salt = Arrays.copyOfRange(body, 0, 8);
			byte[] iv = Arrays.copyOfRange(body, 8, 24);
			byte[] encrypted = Arrays.copyOfRange(body, 24, body.length);
			return AES256FileChiper.getDecrypteFile(iv, AES256FileChiper.getSaltDigest(key, salt), encrypted);
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private Bitmap decodeBitmap(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only width and height and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);

			int sampleSize = 1;
			// Doubles the sample size until the longer side fits 2048. For 5000x3000, 5000 gives
			// 2, 2500 gives 4 and 1250 stops, for a 1250x750 bitmap. Unreadable bytes leave the
			// bounds at -1, so the loop never runs and the second decode returns null.
			while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_RESOLUTION) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError e) {
			// Running out of memory is treated like an unreadable image: it returns null and the
			// placeholder shows.
			System.gc();
			CLog.d("TONE", e.toString());
			return null;
		}
	}

	/** 길게 누르면 앱 저장 폴더에 JPEG 로 저장 */
	private void saveImage() {
		if (mBitmap == null) {
			return;
		}
		// Always saved as JPEG at quality 100 whatever the source format was, under a name built
		// from the current milliseconds.
		String name = "IMG_" + System.currentTimeMillis() + ".jpg";
		File file = new File(new FileUtils(mContext).getKOURSMESSENGERStorageDirectory(), name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			// callBroadCast and the toast come only after compress returned without an exception.
			callBroadCast(file.getPath());
			Toast.makeText(mContext, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				CLog.d("TONE", e.toString());
			}
		}
	}

	@Override
	protected void onEventTitleBarClick(int nEventID) {
		// Title bar event 0 closes the screen; other ids are ignored.
		if (nEventID == 0) {
			finish();
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
	}
}
