/*
 * Shows device photos or videos from MediaStore in a grid, newest first. After the media
 * permission is granted, loadMediaList queries on a background thread and fills mItems on the UI
 * thread. In photo mode, taps toggle items into mSelected up to the remaining allowance, and
 * title-bar event 3 returns their content uris. In video mode, a tap opens MediaPlayActivity and
 * its OK result is passed straight back to the caller. Thumbnails load on a two-thread pool into
 * an LRU cache, keyed and tagged by media id.
 */
package kr.fentevex.korusmessenger.thumnail;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;

/**
 * 기기 사진(MediaStore) 선택.
 * 사진: extras "selectCount"(이미 고른 수), "limit_picture_count"(최대 수, 없으면 6) →
 *       결과 "data" = 고른 사진의 content uri 목록 (ArrayList&lt;String&gt;).
 * 동영상: extra "data" = "REQ_VIDEO_SELECT" → 누른 동영상을 MediaPlayActivity 로 보여 주고,
 *       그 결과(Bundle "data")를 그대로 돌려준다.
 */
public class CustomGalleryAlbumActivity extends ExActivity {

	/**
	 * Request code that onActivityResult matches to forward the player's result.
	 */
	private static final int REQ_MEDIA_PLAY = 7;
	// limit_picture_count 가 없을 때 (you_can_choose_up_to_6_photos)
	private static final int DEFAULT_LIMIT_COUNT = 6;
	private static final int REQ_PERMISSION = 100;

	private boolean mVideoMode;
	private int mLimitCount;
	/**
	 * The number of photos still allowed, computed in onCreate; for example, limit 6 with
	 * selectCount 2 gives 4. At 0 or below, every new tap only shows the limit toast.
	 */
	private int mSelectableCount;

	private final ArrayList<ThumbImageInfo> mItems = new ArrayList<ThumbImageInfo>();
	// 고른 순서대로 content uri
	private final ArrayList<String> mSelected = new ArrayList<String>();

	/**
	 * Holds up to 100 thumbnails keyed by media id; it is written from pool threads and read on
	 * the UI thread.
	 */
	private final LRUCache<String, Bitmap> mCache = new LRUCache<String, Bitmap>(100);
	/**
	 * Two loader threads; onDestroy shuts the pool down.
	 */
	private final ExecutorService mThumbLoader = Executors.newFixedThreadPool(2);

	private AlbumAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When this string resource reads "true", FLAG_SECURE blocks screenshots of the grid.
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_custom_gallery_album);

		mAct = this;
		mContext = this;
		super.init(this);

		Intent intent = getIntent();
		// Video mode applies only when the extra is exactly this string; any other value or no
		// extra means photo mode.
		mVideoMode = "REQ_VIDEO_SELECT".equals(intent.getStringExtra("data"));
		mLimitCount = intent.getIntExtra("limit_picture_count", DEFAULT_LIMIT_COUNT);
		mSelectableCount = mLimitCount - intent.getIntExtra("selectCount", 0);

		super.onCreateTitleBar(this);
		if (mVideoMode) {
			super.setTitleBar(true, getResources().getString(R.string.video), "MOVIE");
		} else {
			super.setTitleBar(true, getResources().getString(R.string.photo), "GALLEY");
		}

		GridView gridview_gallery_album = (GridView) findViewById(R.id.gridview_gallery_album);
		mAdapter = new AlbumAdapter();
		gridview_gallery_album.setAdapter(mAdapter);
		gridview_gallery_album.setOnItemClickListener(mItemClickListener);

		String permission;
		// Android 13 and later ask for the permission for the one media type shown; older versions
		// ask for external storage read access.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permission = mVideoMode ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_MEDIA_IMAGES;
		} else {
			permission = Manifest.permission.READ_EXTERNAL_STORAGE;
		}
		if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
			loadMediaList();
		} else {
			// In this case the list loads only later, from onRequestPermissionsResult.
			ActivityCompat.requestPermissions(mAct, new String[] { permission }, REQ_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQ_PERMISSION) {
			// A denial, or an empty result from a cancelled request, closes the screen without a
			// result.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadMediaList();
			} else {
				finish();
			}
		}
	}

	/** 최근에 추가된 순서로 사진(또는 동영상) 목록을 읽는다 */
	private void loadMediaList() {
		final Uri contentUri = getContentUri();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<ThumbImageInfo> list = new ArrayList<ThumbImageInfo>();
				// _ID builds the content uri and the thumbnail lookup; DATA is the file path, used
				// for the video name and playback.
				String[] proj = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA };
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(contentUri, proj, null, null,
							MediaStore.MediaColumns.DATE_ADDED + " desc");
					while (cursor != null && cursor.moveToNext()) {
						ThumbImageInfo info = new ThumbImageInfo();
						info.setId(cursor.getString(0));
						info.setData(cursor.getString(1));
						info.setCheckedState(false);
						list.add(info);
					}
				} catch (Exception e) {
					CLog.d("TONE", e.toString());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// mItems is only changed on the UI thread, so the adapter never sees it
				// mid-update.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mItems.clear();
						mItems.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	private Uri getContentUri() {
		return mVideoMode ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ThumbImageInfo info = mItems.get(position);

			if (mVideoMode) {
				// The display name is the last segment of the DATA path.
				String name = new File(info.getData()).getName();
				Intent intent = new Intent(mContext, MediaPlayActivity.class);
				intent.putExtra("urlPath", info.getData());
				intent.putExtra("id", info.getId());
				intent.putExtra("thumbnailPath", info.getData());
				intent.putExtra("displayName", name);
				startActivityForResult(intent, REQ_MEDIA_PLAY);
				return;
			}

			// The uri string is built the same way on every tap, so remove finds the exact entry
			// added earlier; mSelected keeps tap order.
			String uri = getContentUri() + "/" + info.getId();
			if (info.getCheckedState()) {
				mSelected.remove(uri);
			} else if (mSelected.size() < mSelectableCount) {
				mSelected.add(uri);
			} else {
				// The toast shows the total limit, not the remaining count, and the checked state
				// stays unchanged.
				Toast.makeText(mContext, getResources().getString(R.string.you_can_choose_up_to_file_before)
						+ mLimitCount + getResources().getString(R.string.you_can_choose_up_to_file_after), Toast.LENGTH_SHORT).show();
				return;
			}
			// The flag flips only after mSelected is updated, because the branch above reads the
			// state from before the tap.
			info.setCheckedState(!info.getCheckedState());
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 동영상 보기 화면에서 첨부를 누르면 그 결과를 호출한 화면에 넘긴다
		if (requestCode == REQ_MEDIA_PLAY && resultCode == RESULT_OK && data != null) {
			// The player's Intent is forwarded unchanged; a cancel or null data leaves the gallery
			// open.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onEventTitleBarClick(int nEventID) {
		// Event 0 closes the screen without calling setResult, so the caller sees RESULT_CANCELED;
		// event 3 returns the selection.
		if (nEventID == 0) {
			finish();
		} else if (nEventID == 3) {
			if (mSelected.isEmpty()) {
				Toast.makeText(mContext, getResources().getString(R.string.select_a_picture), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.putStringArrayListExtra("data", mSelected);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
	}

	@Override
	protected void onDestroy() {
		// Stops the loader threads: queued thumbnail jobs are dropped and running ones are
		// interrupted.
		mThumbLoader.shutdownNow();
		super.onDestroy();
	}

	/** 썸네일을 백그라운드에서 읽어 캐시에 담고, 뷰가 그 사이 재사용되지 않았으면 표시 */
	private void loadThumbnail(final ImageView view, final ThumbImageInfo info) {
		// The id is tagged before anything else, so a recycled view's later bind replaces it and
		// the check at the end of the load sees the change.
		view.setTag(info.getId());
		Bitmap cached = mCache.get(info.getId());
		// The image is set even when the cache has nothing, so a recycled view drops the previous
		// item's image.
		view.setImageBitmap(cached);
		if (cached != null) {
			return;
		}
		mThumbLoader.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					ContentResolver cr = getContentResolver();
					// A non-numeric id throws here and is caught below, leaving the cell blank.
					long id = Long.parseLong(info.getId());
					if (mVideoMode) {
						bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
					} else {
						bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
					}
				} catch (Exception e) {
					CLog.d("TONE", e.toString());
				} catch (OutOfMemoryError e) {
					// Running out of memory is logged and the thumbnail is skipped, not the whole
					// grid.
					System.gc();
					CLog.d("TONE", e.toString());
				}
				if (bitmap == null) {
					return;
				}
				// The bitmap is cached even if the view was recycled meanwhile, so the next bind
				// of this item finds it at once.
				mCache.put(info.getId(), bitmap);
				final Bitmap result = bitmap;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The image is only set if the view still shows this item's id.
						if (info.getId().equals(view.getTag())) {
							view.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled cells are reused, which is why loadThumbnail guards with the view tag.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_gallery_album_item, parent, false);
			}
			ThumbImageInfo info = mItems.get(position);

			ImageView image = (ImageView) convertView.findViewById(R.id.gallery_album_image);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.gallery_album_check);

			loadThumbnail(image, info);
			// The check box is hidden in video mode; checked photos are dimmed to 0.3 alpha.
			check.setVisibility(mVideoMode ? View.GONE : View.VISIBLE);
			check.setChecked(info.getCheckedState());
			image.setAlpha(info.getCheckedState() ? 0.3f : 1.0f);
			return convertView;
		}
	}
}
