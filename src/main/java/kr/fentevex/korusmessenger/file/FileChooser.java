/*
 * Lets the user browse directories and pick one file, then returns that file's directory and name
 * to the caller as an activity result. Browsing starts in the app's internal files directory.
 * onCreate sets up the title bar and list, then fill() reads a directory, builds sorted FileItem
 * rows and installs a new FileArrayAdapter. Tapping a folder or the ".." row updates currentDir
 * and calls fill again, and tapping a file calls onFileClick, which finishes the activity.
 * currentDir and rootDir are shared state: the storage dialog resets both, and the ".." row
 * appears only while they differ.
 */
package kr.fentevex.korusmessenger.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.core.ExTitleBar;
import kr.fentevex.korusmessenger.util.CommonUtils;

public class FileChooser extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * Directory whose contents the list shows; item clicks and the storage dialog change it, and
	 * it is read when returning a result or refilling after a delete.
	 */
	private File currentDir;
	/**
	 * Top of the current storage area; fill adds no ".." row while currentDir equals it.
	 */
	private File rootDir;  	
	
	private FileArrayAdapter adapter;
	
	private Context mContext;
	
	private ListView mList;
	
	private FileUtils mFileUtils;
	
	/**
	 * String form of the "data" extra, left empty when the intent has no extras; it picks the
	 * title-bar mode and is handed to every FileArrayAdapter.
	 */
	private String trnsData = "";
	
	private ExTitleBar mTitleBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
    	super.onCreate(savedInstanceState);
    	
    	String detech_snapshot = getResources().getString(R.string.detechted_snapshot_use);		
		// parseBoolean gives true only for "true" in any letter case, so any other resource text
		// leaves the window unflagged.
		boolean bsnapshot = Boolean.parseBoolean(detech_snapshot);
		if(bsnapshot) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		this.setContentView(R.layout.activity_file_chooser);
		
		mContext = this;
		
		mFileUtils = new FileUtils(mContext);
		
		Intent intent = getIntent();
		
		if (intent.getExtras() != null) {
			trnsData = intent.getExtras().getSerializable("data").toString();
		}
		
		// With no data extra the title bar may offer a storage choice; with one it always uses
		// FILE_SEARCH.
		if (trnsData.equals("")) {
			onCreateTitleBar(FileChooser.this);
		}else{
			mTitleBar = new ExTitleBar(mContext);
			mTitleBar.onInitTitleBar(this);
			setTitleBar(true, mContext.getResources().getString(R.string.settings_attech_file), "FILE_SEARCH");
		}
		
		mList = (ListView) findViewById(R.id.file_chooser_listview);
		
		mList.setOnItemClickListener(this);
		
		// Both start at the same internal directory, so the first listing has no ".." row.
		currentDir = new File(getFilesDir().getPath());
		rootDir = new File(getFilesDir().getPath());
		
		fill(currentDir);
		setTitleBackGround();
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume as well as at the end of onCreate.
		setTitleBackGround();
		super.onResume();
	}

	public void setTitleBackGround() {
		mTitleBar.setTitleBackGround();
	}	
	public void onCreateTitleBar(Activity mAct){
		mTitleBar = new ExTitleBar(mContext);
		mTitleBar.onInitTitleBar(mAct);
		
		// getExternalFilesDirs returns one entry per storage volume, so more than one entry
		// selects FILE_SEARCH_MORE.
		File[] root = mContext.getExternalFilesDirs(null);
		if(root.length > 1){
			setTitleBar(true, mContext.getResources().getString(R.string.settings_attech_file), "FILE_SEARCH_MORE");
		}else{
			setTitleBar(true, mContext.getResources().getString(R.string.settings_attech_file), "FILE_SEARCH");
		}
	}
	
	public void setTitleBar(boolean backOnly, String Title, String actName) {
		mTitleBar.setActName(actName);
		mTitleBar.onCreateTitleBar(backOnly, Title, mEventTitleBarProc);
	}
	
	/**
	 * Button id 0 closes the chooser without setting a result, id 2 opens the storage dialog, and
	 * other ids do nothing.
	 */
	ExActivity.EventTitleBar mEventTitleBarProc = new ExActivity.EventTitleBar() {
		
		@Override
		public void onClickTitleButon(int mId) {
			CLog.d("TONE", "title bar click.........................." + mId);
			if (mId == 0) {
				FileChooser.this.finish();
			} else if(mId ==2){
				dialogScCardOrDevice();
			}
		}
	};
	/**
	 * Shows a two-row list, device memory and SD card, each with an icon; picking a row moves both
	 * currentDir and rootDir to that storage's top and refills the list.
	 */
	public void dialogScCardOrDevice(){
		String[] packNameList = {mContext.getResources().getString(R.string.array_attech_device),
				mContext.getResources().getString(R.string.array_attech_sdcard)};
		
		Integer[] icon = new Integer[2];
		icon[0] = R.drawable.icon_memory;
		icon[1] = R.drawable.icon_sdcard;
				
		ArrayAdapterWithIcon mAdapter = new ArrayAdapterWithIcon(mContext, packNameList, icon);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(mContext.getResources().getString(R.string.array_attech_more))
		       .setAdapter(mAdapter, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		        	   if(which == 0){
		        		   currentDir = new File(getFilesDir().getPath());
		        		   rootDir = new File(getFilesDir().getPath());
		        		   fill(currentDir);
		        	   }else{
		        		   File[] root = mContext.getExternalFilesDirs(null);
		        		   if(root.length > 0){
		        			   // Index 1 is the second volume's app directory; when that entry is
		        			   // null, the first filesystem root is used instead.
		        			   File sdcard = root[1];		        		 
		        			   String abPath = (sdcard != null ? sdcard : File.listRoots()[0]).getAbsolutePath();
			        		   currentDir = new File(abPath);
	        				   rootDir = new File(abPath);
		        		   }else{
		        			   // Path comes from the EXTERNAL_STORAGE environment variable.
		        			   String abPath = System.getenv("EXTERNAL_STORAGE");
		        			   currentDir = new File(abPath);
	        				   rootDir = new File(abPath);
		        		   }
		        		   fill(currentDir);
		        	   }
		           }
		       }).show();
		
	}
	/**
	 * Rebuilds the list for f while a progress dialog is shown. Each subdirectory becomes a row
	 * with its child count. Each plain file with a listed extension that FileUtils does not treat
	 * as an image becomes a row with its byte size. Folders and files are sorted separately by
	 * FileItem's ordering, and folders come first.
	 */
	private void fill(File f) {
		CommonUtils.showDialog(mContext);
		// listFiles returns null for an unreadable path, so the loop throws; the catch then hides
		// the dialog and the list is still built from whatever was collected.
		File[]dirs = f.listFiles();
		this.setTitle("Current Dir: "+f.getName());
		List<FileItem>dir = new ArrayList<FileItem>();
		List<FileItem>fls = new ArrayList<FileItem>();
		
		try{
		for(File ff: dirs)
		{ 
			Date lastModDate = new Date(ff.lastModified());
			// Pattern gives year/month/day then 24-hour hour:minute.
			DateFormat formater = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			String date_modify = formater.format(lastModDate);
			if(ff.isDirectory()){				
				
				File[] fbuf = ff.listFiles(); 
				int buf = 0; 
				if(fbuf != null){ 
					buf = fbuf.length; 
				}
				else buf = 0; 
				
				String num_item = String.valueOf(buf);
				// For example, 0 children gives "0 item" and 3 gives "3 items".
				if(buf == 0) num_item = num_item + " item"; else num_item = num_item + " items";
					
				
				dir.add(new FileItem(ff.getName(),num_item,date_modify,ff.getAbsolutePath(),"directory_icon"));
			}
			else
			{
				// Matching is case-sensitive, so "a.PDF" is skipped while "a.pdf" is kept.
				if(ff.getName().endsWith(".hwp") || ff.getName().endsWith(".pdf") ||
						ff.getName().endsWith(".txt") || ff.getName().endsWith(".doc")||  
						ff.getName().endsWith(".ppt") || ff.getName().endsWith(".xls") ||
						ff.getName().endsWith(".docx") || ff.getName().endsWith(".pptx")||
						ff.getName().endsWith(".xlsx") || ff.getName().endsWith(".gul") ||
						
						
						ff.getName().endsWith(".jpg") || ff.getName().endsWith(".tif") ||
						ff.getName().endsWith(".png") || ff.getName().endsWith(".bmp") ||
						ff.getName().endsWith(".gif") || ff.getName().endsWith(".ai") ||
						
						
						ff.getName().endsWith(".mp3") || ff.getName().endsWith(".mp4") ||
						ff.getName().endsWith(".m4a") || ff.getName().endsWith(".ogg") ||
						ff.getName().endsWith(".vox") || ff.getName().endsWith(".mpeg") ||
						ff.getName().endsWith(".mpg")		
						
						){
					
							if(ff.isDirectory()){
								
								File[] fbuf = ff.listFiles(); 
								int buf = 0; 
								if(fbuf != null){ 
									buf = fbuf.length; 
								}
								else buf = 0; 
								
								String num_item = String.valueOf(buf);
								if(buf == 0) num_item = num_item + " item"; else num_item = num_item + " items";
									
								
								dir.add(new FileItem(ff.getName(),num_item,date_modify,ff.getAbsolutePath(),"directory_icon"));
							}
					else{
						// 이미지 파일은 목록에서 제외
						if(!mFileUtils.isCheckImageFileExtension(ff.getName())){
							// Size is the raw length, so 2048 bytes shows as "2048 Byte".
							fls.add(new FileItem(ff.getName(),ff.length()+" Byte", date_modify, ff.getAbsolutePath(),"file_icon"));
						}
					}
				}
			}
		}
		
		}catch(Exception e){
			CommonUtils.hideDialog();
		}
		
		Collections.sort(dir);
		Collections.sort(fls);
		dir.addAll(fls);
		
		// The ".." row goes on top and points to f's parent; it is left out at the storage root
		// and for any folder named sdcard in any letter case.
		if(!f.getName().equalsIgnoreCase("sdcard") && !currentDir.equals(rootDir)){
			dir.add(0,new FileItem("..",mContext.getResources().getString(R.string.parent_directory),"",f.getParent(),"directory_up"));
		}
		
		
		// A new adapter is built on each fill; mEventProc lets it ask for a refill after a delete.
		adapter = new FileArrayAdapter(FileChooser.this,R.layout.list_file_item, dir, mEventProc, trnsData);
		mList.setAdapter(adapter);
			
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		CommonUtils.hideDialog();
	}	
	/**
	 * Callback the adapter uses after deleting a file, so the activity can list currentDir again.
	 */
	public interface FileChooseEvent {
		void onFileDeleteClick();
	}
	
	FileChooseEvent mEventProc = new FileChooseEvent() {		
		@Override
		public void onFileDeleteClick() {
			fill(currentDir);
		}
	};
	
	private void onFileClick(FileItem o) {
			Intent intent = new Intent(); 
				// Directory and file name are sent as separate extras with RESULT_OK before the
				// activity closes.
				intent.putExtra("GetPath", currentDir.toString()); 
				intent.putExtra("GetFileName", o.getName()); 
				setResult(RESULT_OK, intent);
				finish();		
	}

	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		FileItem o = adapter.getItem(position);
		// Rows are told apart by their thumbnail tag: directory_icon and directory_up rows
		// navigate, and any other row is returned as the choice.
		if(o.getThumnailPath().equalsIgnoreCase("directory_icon")||o.getThumnailPath().equalsIgnoreCase("directory_up")){
			try{
				// currentDir is set before fill, so climbing back to rootDir through ".." removes
				// the ".." row again.
				currentDir = new File(o.getPath());
				fill(currentDir);
			}catch(Exception e){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.the_last_previous_view), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			onFileClick(o);
		}
	}

}
