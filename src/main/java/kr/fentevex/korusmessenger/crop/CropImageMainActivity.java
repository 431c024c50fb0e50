/*
 * Lets the user page through the images named in the "ImagePathArray" extra and crop the current
 * one. All editing happens on working copies rather than the originals. onCreate copies each path
 * to the same path plus "temp", and the previous/next buttons and swipe callbacks move
 * positionIndex across those copies. The change button opens CropImageActivity with request code
 * 9, and onActivityResult copies the returned "croptemp" file over the current working copy and
 * deletes it. Title-bar event 3 copies every working copy back over its original and returns the
 * list, and onDestroy removes the working copies in every case.
 */
package kr.fentevex.korusmessenger.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.activity.ImageViewActivity;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.widget.ImageView.GestureImageView;

public class CropImageMainActivity extends ExActivity {
	
	/**
	 * Index of the shown image in both path lists; previous/next keep it between 0 and size-1.
	 */
	private int positionIndex = 0;
	
	String filePath;
	String action;
	
	/**
	 * Originals from the intent and their working copies are parallel lists: entry i of the second
	 * is always entry i of the first plus "temp".
	 */
	ArrayList<String> imagePathArray;
	ArrayList<String> imageTempPathArray;
	
	FileUtils mUtils;
	
	//돋보기
	private GestureImageView crop_picture;
	
	//자를 페이지 레이아웃
	RelativeLayout crop_layout_page;
	
	//카운터 텍스트
	TextView crop_text_counter;
	
	//카운터 레이아웃
	LinearLayout crop_counter_layout;
	
	//첫번째 이미지 버튼
	ImageButton crop_firstimageButton;
	
	//라스트 이미지 버튼
	ImageButton crop_lastimageButton;
	
	//이미지 변경 버튼
	ImageButton crop_changeimageButton;
	
	ProgressBar crop_picture_loadingbar;
	
	//터치 이벤트 처리 루틴
	ImageViewActivity.ImageViewEvent mEventProc = new ImageViewActivity.ImageViewEvent() {
		
		@Override
		public void PriodImage() {
			PriodImageLoad();
		}
		
		@Override
		public void NextImage() {
			NextImageLoad();
		}

		@Override
		public void LongClickSaveImage() {
		}

		@Override
		public void HiddenCounter() {
		}

		@Override
		public void VisibleCounter() {
		}

		@Override
		public void LoadingStartImage() {
			Handler mHandler = new Handler(Looper.getMainLooper());
	        mHandler.postDelayed(new Runnable() {
	            public void run() {
	            	crop_picture_loadingbar.setVisibility(View.VISIBLE);
	            }
	        }, 0);
		}

		@Override
		public void LoadingEndImage() {
			Handler mHandler = new Handler(Looper.getMainLooper());
	        mHandler.postDelayed(new Runnable() {
	            public void run() {
	            	crop_picture_loadingbar.setVisibility(View.GONE);
	            }
	        }, 0);
		}    	
	};

	@Override
	protected void onEventTitleBarClick(int nEventID) {
		// Event 0 closes without setting a result. Event 3 commits the working copies first, so
		// the returned original paths already hold the edited images; other event IDs do nothing.
		if(nEventID == 0)
		{
			finish();
		}
		else if(nEventID == 3)
		{
			//전송할 temp 파일을 기존파일에 replace하기
			saveChangeBitmap();
			
			Intent intent = getIntent();
			intent.putStringArrayListExtra("ImagePathArray", imagePathArray);
			
			mAct.setResult(RESULT_OK,intent);
			
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//보안정책 설정
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);	
		}
		
		setContentView(R.layout.activity_crop_main);
		
		mAct = this;
		mContext = this;
		
		super.init(this);
		
		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.activity_title_cropimage), "CROP_IMAGE");
		
		Intent intent = getIntent();
		imagePathArray = intent.getStringArrayListExtra("ImagePathArray");
		action = intent.getStringExtra("action");
		
		crop_picture = (GestureImageView)findViewById(R.id.crop_picture);
		
		//전체 화면 레이아웃
		crop_layout_page = (RelativeLayout) findViewById(R.id.crop_layout_page);
		
		//카운터 텍스트 뷰
		crop_text_counter = (TextView) findViewById(R.id.crop_text_counter); 
		
		//카운터 레이아웃
		crop_counter_layout = (LinearLayout) findViewById(R.id.crop_counter_layout);
		
		//이미지 로딩바
		crop_picture_loadingbar = (ProgressBar)findViewById(R.id.crop_picture_loadingbar);
		crop_picture_loadingbar.setVisibility(View.GONE);
		
		if(imagePathArray == null)
		{
			crop_counter_layout.setVisibility(View.INVISIBLE);
		}
		
		//사진들을 임시 파일로 저장하기
		saveTempBitmap();
		
		// 카운터 표시
		crop_text_counter.setText((positionIndex + 1) + "/" + imageTempPathArray.size());
		
		//첫번째 이미지 버튼
		crop_firstimageButton = (ImageButton) findViewById(R.id.crop_firstimage);
		crop_firstimageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PriodImageLoad();
			}
		});
		
		//라스트 이미지 버튼
		crop_lastimageButton = (ImageButton) findViewById(R.id.crop_lastimage);
		crop_lastimageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NextImageLoad();
			}
		});
		
		//이미지 변경 버튼
		crop_changeimageButton = (ImageButton) findViewById(R.id.crop_changeimage);
		crop_changeimageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The original path is recorded so that onActivityResult can derive the "croptemp"
				// name to clean up if the crop is cancelled.
				filePath = imagePathArray.get(positionIndex);
				
				Intent intent = new Intent(mContext, CropImageActivity.class);
				intent.putExtra("action", action);
				intent.putExtra("filepath", imagePathArray.get(positionIndex));
				mAct.startActivityForResult(intent, 9);
			}
		});
		
		// Single-image actions skip browsing: the first working copy is shown and the cropper
		// opens at once.
		if(action.equals("profile") || action.equals("ChattingRoomBackColor"))
		{
			//카운터 숨김
			crop_counter_layout.setVisibility(View.INVISIBLE);
						
			//비트맵 가져오기
			filePath = imageTempPathArray.get(0);
			File mFile = new File(filePath);
			if(mFile.exists())
			{
				Bitmap mBitmap = BitmapFactory.decodeFile(filePath);
				crop_picture.setEvent(mBitmap, mEventProc);
				
				Intent cropIntent = new Intent(mContext, CropImageActivity.class);
				cropIntent.putExtra("action", action);
				cropIntent.putExtra("filepath", filePath);
				mAct.startActivityForResult(cropIntent, 9);
			}			
		}
		else 
		{			
			//비트맵 가져오기
			filePath = imageTempPathArray.get(0);
			File mFile = new File(filePath);
			if(mFile.exists())
			{
				Bitmap mBitmap = BitmapFactory.decodeFile(filePath);
				crop_picture.setEvent(mBitmap, mEventProc);
			}
			
			if(action.equals("ChattingActivity"))
			{
				// Chat sends keep the same title text but use a different title-bar tag.
				super.setTitleBar(true, getResources().getString(R.string.activity_title_cropimage), "CROP_IMAGE_SEND");
			}
		}
	}
	
	/**
	 * Steps back one image unless already at index 0; the counter is refreshed either way, so at
	 * index 0 of 3 it stays "1/3".
	 */
	public void PriodImageLoad()
	{
		if(imageTempPathArray != null && imageTempPathArray.size() > 0)
		{
			if(positionIndex > 0)
			{
				positionIndex--;
				
				filePath = imageTempPathArray.get(positionIndex);
				
				File mFile = new File(filePath);
				if(mFile.exists())
				{
					Bitmap mBitmap = BitmapFactory.decodeFile(filePath);
					crop_picture.setEvent(mBitmap, mEventProc);
				}
			}
			
			// 카운터 표시
			crop_text_counter.setText((positionIndex+1) + "/" + imageTempPathArray.size());
		}		
	}
	
	public void NextImageLoad()
	{
		if(imageTempPathArray != null && imageTempPathArray.size()>0)
		{
			// Advances only while a next entry exists; at index 2 of 3, 3 < 3 fails and the view
			// stays put.
			if(positionIndex+1 < imageTempPathArray.size())
			{
				positionIndex++;
				
				filePath = imageTempPathArray.get(positionIndex);
				
				File mFile = new File(filePath);
				if(mFile.exists())
				{
					Bitmap mBitmap = BitmapFactory.decodeFile(filePath);
					crop_picture.setEvent(mBitmap, mEventProc);
				}
			}
			
			// 카운터 표시
			crop_text_counter.setText((positionIndex+1) + "/" + imageTempPathArray.size());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ComPreference.getInstance().setIsScreenPwd(true);
		
		String ImagePathTemp = null;
		
		if(requestCode==9)
		{
			// A cancelled crop returns no extras, so the leftover file name is rebuilt from the
			// path that was sent, e.g. "/p/a.jpg" gives "/p/a.jpgcroptemp".
			ImagePathTemp = filePath+"croptemp";
			
			if (resultCode == RESULT_OK) {
				ImagePathTemp = (String) data.getExtras().get("ImagePath");
				
				// The crop result overwrites the working copy at the current index, not the
				// original, so it stays uncommitted until event 3.
				filePath = imageTempPathArray.get(positionIndex);

				//이미지 복사하기
				File afile = new File(ImagePathTemp);
				File bfile = new File(filePath);
				
				// A byte-for-byte copy is tried first; if it fails, the image is decoded and
				// re-encoded as JPEG instead.
				boolean bresult = copyFile(afile, bfile);
				if(!bresult)
					saveBitmapToFile(BitmapFactory.decodeFile(ImagePathTemp),filePath);
								
				File mFile = new File(filePath);
				if(mFile.exists())
				{
					Bitmap mBitmap = BitmapFactory.decodeFile(filePath);
					crop_picture.setEvent(mBitmap, mEventProc);
				}
			}
			
			//croptemp 이미지 삭제
			File file = new File(ImagePathTemp);
			if(file.exists())
			{
				file.delete();
				callBroadCast(ImagePathTemp);
			}
		}
	}
	
	public void saveTempBitmap()
	{
		String filePath;
		String fileTempPath;
		
		// The list is rebuilt on each call, in the same order as imagePathArray, so "/p/a.jpg"
		// becomes "/p/a.jpgtemp".
		imageTempPathArray = new ArrayList<String>();
		
		for (int Index = 0 ; Index < imagePathArray.size(); Index++) 
		{
			filePath = imagePathArray.get(Index);
			fileTempPath = (filePath+"temp");
			
			File afile = new File(filePath);
			File bfile = new File(fileTempPath);
			
			// Profile images are always decoded and re-encoded as JPEG quality 100 rather than
			// copied byte for byte.
			if(action.equals("profile"))
			{
				saveProfileTempBitmapFile(BitmapFactory.decodeFile(filePath),fileTempPath);
			}
			else
			{
				boolean bresult = copyFile(afile, bfile);
				if(!bresult)
					saveBitmapToFile(BitmapFactory.decodeFile(filePath),fileTempPath);
			}
			
			imageTempPathArray.add(fileTempPath);
		}
	}

	/**
	 * Writes each working copy back over the original at the same index, falling back to
	 * re-encoding if the copy fails. Both lists are expected to be the same length, as
	 * saveTempBitmap builds them.
	 */
	public void saveChangeBitmap()
	{
		String filePath1 = "";
		String filePath2 = "";
		
		for (int Index = 0 ; Index < imageTempPathArray.size(); Index++) 
		{
			filePath1 = imageTempPathArray.get(Index);
			filePath2 = imagePathArray.get(Index);
			
			//이미지 복사하기
			File afile = new File(filePath1);
			File bfile = new File(filePath2);
			boolean bresult = copyFile(afile, bfile);
			if(!bresult)
				saveBitmapToFile(BitmapFactory.decodeFile(filePath1),filePath2);
		}
	}

	
	/**
	 * Deletes every working copy that still exists and passes each deleted path to callBroadCast;
	 * nothing happens for copies already gone.
	 */
	public void deleteTempBitmap()
	{
		String filePath;
		
		for (int Index = 0 ; Index < imageTempPathArray.size(); Index++) 
		{
			filePath = imageTempPathArray.get(Index);
			
			//temp 이미지 삭제
			File file = new File(filePath);
			if(file.exists())
			{
				file.delete();
				callBroadCast(filePath);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs whether or not the edits were committed, since a commit has already copied
		// the images over the originals.
		deleteTempBitmap();
		super.onDestroy();
	}
	
	@Override
	protected void onHandlerMessage(Message msg)
	{
		
	}

	/**
	 * Re-encodes the bitmap as JPEG quality 100 at the given path; failures are only logged.
	 */
	public void saveProfileTempBitmapFile(Bitmap bitmap, String mfilePath) {
		
		OutputStream out = null;
		File file = new File(mfilePath);
		try{
			file.createNewFile();
		     out = new FileOutputStream(file);
		     bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		catch (Exception e){
			CLog.d("TONE", e.toString());
		}
		
		finally{
		     try{
		          if (out != null)
		               out.close();
		     } 
		     catch (IOException e){
		    	 CLog.d("TONE", e.toString());
		     }
	    }	 
	}

	
	/**
	 * Scales so the longer side is at most maxResolution while keeping the aspect ratio; squares
	 * use the height branch. For example, 4000x3000 with 1000 gives a rate of 0.25 and a 1000x750
	 * result. Smaller images keep their size, and a null source is returned unchanged.
	 */
	public Bitmap resizeBitmapImage(Bitmap source, int maxResolution)
	{
		if(source == null)
			return source;
		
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
	 * Like the profile writer, but it also catches OutOfMemoryError, asks for garbage collection
	 * and logs it; no failure reaches the caller.
	 */
	public void saveBitmapToFile(Bitmap bitmap, String mfilePath) {
		
		OutputStream out = null;
		File file = new File(mfilePath);
		try{
			file.createNewFile();
		     out = new FileOutputStream(file);
		     bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		catch (Exception e)
		{
			CLog.d("TONE", e.toString());
		}
		catch (OutOfMemoryError e)
		{
			System.gc();
			CLog.d("TONE", e.toString());
		}
		finally{
		     try{
		          if (out != null)
		               out.close();
		     } 
		     catch (IOException e){
		    	 CLog.d("TONE", e.toString());
		     }
	    }	 
	}

	
	/**
	 * Returns false when the source cannot be opened or any IOException occurs; the input stream
	 * is closed in finally.
	 */
	public static boolean copyFile(File src, File dst) {
		boolean returnBoolean = true;
		
		try{
			InputStream in = new FileInputStream(src);
			try{
				returnBoolean = copyToFile(in, dst);
			}
			finally{
				in.close();
			}
		}
		catch (IOException e){
			returnBoolean = false;
		}
		
		return returnBoolean;
	}

	/**
	 * Creates or truncates destFile and copies the stream in 4096-byte chunks until read returns
	 * -1. The output is closed in finally. Returns false on any IOException, in which case a
	 * partly written file may remain.
	 */
	private static boolean copyToFile(InputStream inputStream, File destFile) {
		boolean returnBoolean = true;
		
		try{
			OutputStream out = new FileOutputStream(destFile);
			try{
				byte[] buffer = new byte[4096];
				int bytesRead;
				
				while((bytesRead = inputStream.read(buffer)) >= 0){
					out.write(buffer, 0, bytesRead);
				}
			}
			finally{
				out.close();
			}
		} 
		catch (IOException e){
			returnBoolean = false;
		}
		
		return returnBoolean;
	}
}
