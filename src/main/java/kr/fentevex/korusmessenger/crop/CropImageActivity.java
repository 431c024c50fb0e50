/*
 * Shows the image named by the "filepath" extra in a CropImageView and lets the user crop it. The
 * "action" extra picks the starting crop shape. Rotate, free-draw and ratio buttons change the
 * crop view while the activity is open. On completion the cropped bitmap is written as a JPEG
 * beside the source, under the source path with "croptemp" appended, and that path goes back to
 * the caller as the "ImagePath" extra with RESULT_OK.
 */
package kr.fentevex.korusmessenger.crop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.crop.CropImageView.CropMode;
import kr.fentevex.korusmessenger.crop.CropImageView.RotateDegrees;

public class CropImageActivity extends ExActivity {
	Bitmap myBitmap;
	String action;
	String filepath;
	
	private CropImageView mCropView;
	
	private ImageView imageview_crop_rotation;
	private ImageView imageview_crop_new;
	private ImageView imageview_crop_ratio;
	
	private LinearLayout layout_crop_cancel;
	private LinearLayout layout_crop_rotation;
	private LinearLayout layout_crop_new;
	private LinearLayout layout_crop_ratio;
	private LinearLayout layout_crop_complite;
	
	private Context mContext;
	
	@Override
	protected void onEventTitleBarClick(int nEventID)
	{}
	@Override
	protected void onHandlerMessage(Message msg)
	{}
	
	Activity mAct;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//보안정책 설정
		if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);	
		}
		
		setContentView(R.layout.activity_cropimage);
		
		mAct = this;
		mContext = this;
		
		super.init(this);
		
		findViews();
		
		action = getIntent().getStringExtra("action");
		filepath = getIntent().getStringExtra("filepath");
		
		// The full-size file is decoded with no sampling, and the same bitmap is handed to the
		// crop view.
		myBitmap = BitmapFactory.decodeFile(filepath);

		mCropView.setImageBitmap(myBitmap);
		
		// Profile images are locked to 1:1 and room backgrounds to 3:4, with the free-draw and
		// ratio buttons hidden so the shape cannot be changed; every other action starts in free
		// mode with all buttons shown.
		if(action.equals("profile"))
		{
			mCropView.setInitialFrameScale(1f);
			mCropView.setCropMode(CropMode.RATIO_1_1);
			layout_crop_new.setVisibility(View.INVISIBLE);
			layout_crop_ratio.setVisibility(View.INVISIBLE);
		}
		else if(action.equals("ChattingRoomBackColor"))
		{
			mCropView.setInitialFrameScale(1f);
			mCropView.setCropMode(CropMode.RATIO_3_4);
			layout_crop_new.setVisibility(View.INVISIBLE);
			layout_crop_ratio.setVisibility(View.INVISIBLE);
		}
		else
		{
			mCropView.setCropMode(CropMode.RATIO_FREE);	
		}
		
	}
	
	private void findViews()
	{
		 mCropView = (CropImageView) findViewById(R.id.cropImageView);
		 
		 layout_crop_cancel = (LinearLayout) findViewById(R.id.layout_crop_cancel);
		 layout_crop_cancel.setOnClickListener(btnListener);
		 
		 layout_crop_rotation = (LinearLayout) findViewById(R.id.layout_crop_rotation);
		 layout_crop_rotation.setOnClickListener(btnListener);
		 
		 layout_crop_new = (LinearLayout) findViewById(R.id.layout_crop_new);
		 layout_crop_new.setOnClickListener(btnListener);
		 
		 layout_crop_ratio = (LinearLayout) findViewById(R.id.layout_crop_ratio);
		 layout_crop_ratio.setOnClickListener(btnListener);
		 
		 layout_crop_complite = (LinearLayout) findViewById(R.id.layout_crop_complite);
		 layout_crop_complite.setOnClickListener(btnListener);
		 
		 imageview_crop_rotation = (ImageView) findViewById(R.id.imageview_crop_rotation);
		 imageview_crop_new = (ImageView) findViewById(R.id.imageview_crop_new);
		 imageview_crop_ratio = (ImageView) findViewById(R.id.imageview_crop_ratio);
		 
	}

	/**
	 * 버튼 이벤트 처리
	 */
	private final OnClickListener btnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//  뒤로가기
			case R.id.layout_crop_cancel:
			{
				finish();
			}
			break;
			
			// 자르기 완료
			case R.id.layout_crop_complite:
			{
				// The output name is derived from the input, so "/pics/a.jpg" is written to
				// "/pics/a.jpgcroptemp".
				String filepath1 = filepath+"croptemp";
				
				saveBitmapToFile(mCropView.getCroppedBitmap(), filepath1);
				
				// The launching intent is reused, so its "action" and "filepath" extras travel
				// back to the caller alongside "ImagePath".
				Intent intent = getIntent();
				intent.putExtra("ImagePath", filepath1);
				
				mAct.setResult(RESULT_OK,intent);
				
				finish();
			}
			break;
			
			// 회전
			case R.id.layout_crop_rotation:
			{
				// Each tap adds another 90 degrees on top of the current rotation.
				mCropView.rotateImage(RotateDegrees.ROTATE_90D);
			}
			break;
			
			// 새로그리기
			case R.id.layout_crop_new:
			{
				mCropView.setCropMode(CropMode.RATIO_FREE);
			}
			break;
			
			// 비율 선택
			case R.id.layout_crop_ratio:
			{
				dialogCropRatio();
			}
			break;
			}
		}
	};
	
	
	/**
	 * Creates the file if needed and writes the bitmap as JPEG at quality 100. Any exception is
	 * only logged, so the caller still reports success even if nothing was written. The stream is
	 * closed in finally whether or not the write succeeded.
	 */
	public void saveBitmapToFile(Bitmap bm, String filepath) {
		OutputStream out = null;
		File file = new File(filepath);
		
		try{
			file.createNewFile();
		      out = new FileOutputStream(file);
		      bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		catch (Exception e) 
		{
			CLog.d("TONE", e.toString());
		}
		finally{
			try {
				if (out != null)
					out.close();
			} 
			catch (IOException e) 
			{
				CLog.d("TONE", e.toString());
			}
		}
	}
	
    /**
     * Shows the entries of R.array.crop_ratio as a list and maps the tapped index to a crop mode,
     * so the array order must stay as free, 1:1, 4:3, 3:4, 16:9, 9:16. An index above 5 changes
     * nothing.
     */
    public void dialogCropRatio()
    {
    	CharSequence[] selectItems;
		selectItems = mContext.getResources().getStringArray(R.array.crop_ratio);
    	
    	AlertDialog.Builder dlg; 							// Dialog
		dlg = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		dlg.setItems(selectItems, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				if(which==0)
				{
					mCropView.setCropMode(CropMode.RATIO_FREE);
				}
				else if(which==1)
				{
					mCropView.setCropMode(CropMode.RATIO_1_1);
				}
				else if(which==2)
				{
					mCropView.setCropMode(CropMode.RATIO_4_3);
				}
				else if(which==3)
				{
					mCropView.setCropMode(CropMode.RATIO_3_4);
				}
				else if(which==4)
				{
					mCropView.setCropMode(CropMode.RATIO_16_9);
				}
				else if(which==5)
				{
					mCropView.setCropMode(CropMode.RATIO_9_16);
				}
			}
		});
		AlertDialog dlgView = dlg.create();
		dlgView.show();
	 }
}
