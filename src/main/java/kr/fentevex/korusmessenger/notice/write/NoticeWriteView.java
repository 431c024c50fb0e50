/*
 * Keeps the title field and the attachment list of a notice-writing screen in step with a shared
 * list of MsgBoxAttechFileData entries. The constructor builds the list, then initRes binds the
 * activity's widgets and hands the list to a NoticeWriteAttechAdapter. The add methods append
 * typed entries whose byte size is read from the file. The remove methods drop entries and, for
 * attachments that live on the server, queue their delete codes for the caller. Neither adds nor
 * clearItems redraw anything; the caller must then call notifyDataSetChanged or getView, which
 * rebinds the widgets, sums sizes, updates the labels and refreshes the adapter.
 */
package kr.fentevex.korusmessenger.notice.write;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.emoticon.CMovieData;
import kr.fentevex.korusmessenger.msgbox.write.vo.MsgBoxAttechFileData;
import kr.fentevex.korusmessenger.newsfeed.write.vo.CMapData;
import kr.fentevex.korusmessenger.notice.adapter.NoticeWriteAttechAdapter;
import kr.fentevex.korusmessenger.util.CommonUtils;

/**
 * The attachment cap is read from the logged-in user's info in ComPreference on each check, so it
 * always reflects the current login.
 */
public class NoticeWriteView implements View.OnClickListener {

	
	private Activity 		mAct;
	private Context 		mContext;
	LayoutInflater 			inflater;

	/**
	 * List that shows the attachments through mNoticeWriteAttechAdapter.
	 */
	ListView 				activity_notice_write_attech_listview;

	
	/**
	 * Recreated on every initRes call, so any state held only in the adapter is lost on each
	 * refresh.
	 */
	NoticeWriteAttechAdapter 	mNoticeWriteAttechAdapter;
	/**
	 * The one list that the adapter, the totals and getSelectItems all share; addPictures can swap
	 * it for a caller's list.
	 */
	ArrayList<MsgBoxAttechFileData> 	mItems;

	/**
	 * Passed straight to the adapter, which uses it to report item events back to the activity.
	 */
	NoticeWriteActivity.MsgBoxViewEvent 		mEvent;
	CMovieData 				mMovie;
	CMapData 				mMapData;

	/**
	 * Public so the activity can read or fill the title directly besides setTitle and
	 * getNoticeTitleText.
	 */
	public EditText 		write_notice_write_title;


	/**
	 * Header row with the size and count labels; hidden by initRes and shown again by getView.
	 */
	LinearLayout 		linear_tuc_msgbox_attech_files_title;
	TextView 			check_tuc_attech_file_size;
	TextView 			check_tuc_attech_file_num;

	/**
	 * Used by addMovie(Uri) to derive a display name from the URI string.
	 */
	FileUtils 			mFileUtils;
	/**
	 * Collects delete codes of server-side attachments removed by the user; getFileDelCode hands
	 * it to the caller, and nothing here clears it.
	 */
	ArrayList<String> 	mArryDelCode;

	String 				mUrl;



	/**
	 * Held only so the activity can attach its button view; this class does not read it.
	 */
	NoticeWriteActivityMiddleButton mMiddleButtonView;



	public NoticeWriteView(Activity act, Context c, NoticeWriteActivity.MsgBoxViewEvent event){
		this.mAct 		= act;
		this.mContext 	= c;
		this.mEvent 	= event;

		mUrl = mContext.getResources().getString(R.string.url);

		inflater 	= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list must exist before initRes, because the adapter is built around this same
		// instance.
		mItems 		= new ArrayList<MsgBoxAttechFileData>();
		mMovie 		= new CMovieData();
		mMapData 	= new CMapData();
		mFileUtils 	= new FileUtils(mContext);

		mArryDelCode = new ArrayList<String>();
		// Runs after every field above is set, since initRes needs mItems and mEvent for the
		// adapter.
		initRes(); 		// Init
	}


	/*********************************************************************************
	 * Method name  : initRes
	 * description	: 화면 리소스 초기화 및 첨부파일 리스트 어댑터 설정.
	 * parameter 	:
	 * return value :
	 *********************************************************************************/
	@SuppressWarnings("deprecation")
	public void initRes(){

		// 첨부파일 리스트 보이거나 보일지 여부
		linear_tuc_msgbox_attech_files_title = (LinearLayout) mAct.findViewById(R.id.linear_tuc_msgbox_attech_files_title);
		// Hidden on every call, including the one inside getView, which turns it back on right
		// after.
		linear_tuc_msgbox_attech_files_title.setVisibility(View.GONE);

		check_tuc_attech_file_size = (TextView) mAct.findViewById(R.id.check_tuc_attech_file_size);
		check_tuc_attech_file_num = (TextView) mAct.findViewById(R.id.check_tuc_attech_file_num);

		activity_notice_write_attech_listview = (ListView) mAct.findViewById(R.id.activity_notice_write_attech_listview);
		// A fresh adapter is created each time, wrapping whatever mItems currently refers to.
		mNoticeWriteAttechAdapter = new NoticeWriteAttechAdapter(mAct, mContext, mEvent, mItems);
		activity_notice_write_attech_listview.setAdapter(mNoticeWriteAttechAdapter);

		write_notice_write_title = (EditText) mAct.findViewById(R.id.write_notice_write_title);
	}



	/*********************************************************************************
	 * Method name  : setTitle
	 * description	: Title 내용 설정 
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	public void setTitle(String title) {
		write_notice_write_title.setText(title);
	}


	/*********************************************************************************
	 * Method name  : setMiddleButton
	 * description	: 하단 버튼 이미지 객체 설정
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	public void setMiddleButton(NoticeWriteActivityMiddleButton middleButtonView) {
		mMiddleButtonView = middleButtonView;
	}


	/*********************************************************************************
	 * Method name  : isAddPosiblePictures
	 * description	: 이미지 추가 가능한지 여부.
	 * parameter 	: ItemType 아직 사용하지 않음.
	 * return value :
	 *********************************************************************************/
	public boolean isAddPosiblePictures(String ItemType) {
		// The cap is stored as a string and parsed each call, so a non-numeric value throws
		// NumberFormatException. With a cap of "5", 4 items give true and 5 give false; ItemType
		// is ignored.
		return mItems.size() < Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt());
	}
	
	public String getNoticeTitleText() {
		return write_notice_write_title.getText().toString();
	}

	/*********************************************************************************
	 * Method name  : getPicturesCount
	 * description	: 해당 타입의 아이템이 있으면 전체 아이템 개수, 없으면 0 리턴.
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	public int getPicturesCount(String ItemType) {

		// Covers the case where addPictures installed a null list.
		if (mItems == null) return 0;

		// The first entry whose type matches case-insensitively returns the whole list size, not
		// the count of that type: with [IMAGE, FILES, FILES], "FILES" gives 3, "image" gives 3 and
		// "AUDIO" gives 0.
		for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i).getFileType().equalsIgnoreCase(ItemType)) {
				return mItems.size();
			}
		}

		return 0;
	}
	

	/*********************************************************************************
	 * Method name  : clearItems
	 * description	: 아이템 제거.
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	public void clearItems() {
		// Queued delete codes and files on disk are left as they are, and the screen is not
		// redrawn.
		if (mItems != null){
			mItems.clear();
		}
	}
	

	/*********************************************************************************
	 * Method name  : getSelectItems
	 * description	: 선택된 아이템 리스트 리턴.
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	public ArrayList<MsgBoxAttechFileData> getSelectItems() {
		// Returns the live list, so changes the caller makes show up here and in the adapter.
		return mItems;
	}

	
	/*********************************************************************************
	 * Method name  : notifyDataSetChanged
	 * description	: 리스트 갱신.
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	public void notifyDataSetChanged() {
		// All refreshing goes through getView; with a null list nothing is redrawn.
		if (mItems != null){
			getView();
		}
	}

	
	/*********************************************************************************
	 * Method name  : getView
	 * description	: 리스트 생성.
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	@SuppressWarnings("deprecation")
	public void getView() {

		// Rebinds the views and builds a new adapter first, so this works even if the widgets were
		// replaced.
		initRes();

		// Leaves the header hidden, as initRes set it, when there is no list.
		if (mItems == null) return;


		// 첨부파일 리스트 보이거나 보일지 여부
		linear_tuc_msgbox_attech_files_title.setVisibility(View.VISIBLE);

		// 전체 첨부파일 사이즈 (삭제 코드가 빈 파일만)
		double totalSize = 0.0;

		// Only entries whose delete code is non-null and empty count toward the size: local movies
		// get "" here, while FILES and AUDIO count only if the caller passed "". The label then
		// shows bytes over 1024 twice, e.g. 3,145,728 bytes gives "(3.00MB / <limit>MB)". The
		// count label uses every entry, whatever its code.
		for(int i = 0; i < mItems.size(); i ++ ) {
			if (!(mItems.get(i).getDelCode() == null)) {		
				if (mItems.get(i).getDelCode().equals("")) {
					totalSize = totalSize + mItems.get(i).getFileSize();
				}
			}
		}

		// 전체 파일 사이즈 표시 (삭제 코드가 빈 파일만)
		check_tuc_attech_file_size.setText("("+ String.format("%.2f", (totalSize/1024.0)/1024.0) + "MB / "+ComPreference.getInstance().getLoginUserInfo().getMsgAttachSize()+"MB)");

		// 전체 파일 개수 표시
		check_tuc_attech_file_num.setText("("+ mItems.size() + "/" 
				+ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt() + ")");

		// Makes sure the adapter holds the current list instance before it is told to redraw.
		mNoticeWriteAttechAdapter.setmAttechList(mItems);
		mNoticeWriteAttechAdapter.notifyDataSetChanged();
	}	



	/*********************************************************************************
	 * Method name  : removePictures
	 * description	: 리스트아이템 제거. mItem삭제, 리스트 갱신
	 * parameter 	: "타입|인덱스" 형식의 문자열
	 * return value :
	 *********************************************************************************/
	public void removePictures(String typeAndIndex) {

		// The bar is escaped because split takes a regex. "IMAGE|2" gives type "IMAGE" and index
		// "2".
		String[] data = typeAndIndex.split("\\|");
		String ItemType = null;
		String index = null;

		if (data != null) { 
			ItemType = data[0];
			index = data[1];
		}else {
			return;
		}

		// 문자인지 숫자만 체크
		if (!CommonUtils.isNumber(index))
		{
			// A non-numeric index removes nothing and skips the refresh.
			return;
		}

		int idx = Integer.parseInt(index);

		// For MOVIES or FILES the caller's type is trusted and the entry at idx goes to
		// removeNotImage without comparing it to the stored type.
		if("MOVIES".equalsIgnoreCase(ItemType) || "FILES".equalsIgnoreCase(ItemType))
		{
			removeNotImage(idx);
		}
		else
		{
			// Other types must match the stored type exactly, case included; on a mismatch nothing
			// is removed, but the list is still refreshed below.
			String itemType = mItems.get(idx).getFileType();
			if (itemType.equals(ItemType))
			{

				// Server entries keep their file; only their delete code is queued, for the caller
				// to send.
				if( !mItems.get(idx).isLocalFile() ) {
					String tempCode = mItems.get(idx).getDelCode();
					// 서버에서 삭제
					mArryDelCode.add(tempCode);
				} else {
					// 실제 단말기에서 삭제
					try {
						// A local file is deleted from the device, and any failure is ignored, so
						// the entry is removed from the list even when the file stays.
						if(!"FILES".equalsIgnoreCase(itemType)){
							File f = new File(mItems.get(idx).getPath());
							if (f.exists()) {
								f.delete();
							}
						}
					} catch (Exception e) {

					}
				}
				// Removal is by position, so later entries shift down by one and indexes held by
				// the adapter go stale until the refresh below.
				mItems.remove(idx);
			}
		}
		// Runs even when nothing was removed, rebuilding the adapter and totals.
		notifyDataSetChanged();
	}



	/*********************************************************************************
	 * Method name  : removePictures
	 * description	: 사진 삭제
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	public void removePictures(int idx) {
		// Same rules as the string form, but the branch is picked from the stored type, so no type
		// check is needed.
		if("MOVIES".equalsIgnoreCase(mItems.get(idx).getFileType()) || "FILES".equalsIgnoreCase(mItems.get(idx).getFileType())) 
		{
			removeNotImage(idx);
		}
		else
		{
			if( !mItems.get(idx).isLocalFile() ) {
				String tempCode = mItems.get(idx).getDelCode();
				mArryDelCode.add(tempCode);
			} else {
				try {
					if(!"FILES".equalsIgnoreCase(mItems.get(idx).getFileType()))
					{
						File f = new File(mItems.get(idx).getPath());
						if (f.exists()) {
							f.delete();
						}
					}
				} catch (Exception e) {
				}

			}
			mItems.remove(idx);
		}
		// The refresh follows every removal made by index.
		notifyDataSetChanged();
	}


	/*********************************************************************************
	 * Method name  : addCamera
	 * description	: 카메라로 불러온 이미지 추가.
	 * parameter 	: MsgBoxAttechFileData - 택한 파일의 정보
	 * return value :
	 *********************************************************************************/
	public void addCamera(MsgBoxAttechFileData mMsgboxfiledata) {

		// Replaces a null list; the adapter keeps its old list until the next getView.
		if (mItems == null){
			mItems = new ArrayList<MsgBoxAttechFileData>();
		}

		// 총 파일 개수가 최대 첨부 개수를 넘으면 추가하지 않음
		if (mItems.size() >= Integer.parseInt(ComPreference.getInstance().getLoginUserInfo().getMsgAttachCnt())) {
			// At or above the cap the new entry is dropped silently: with a cap of "10" and 10
			// entries nothing is added.
			return;
		}

		mItems.add(mMsgboxfiledata);

	}


	/*********************************************************************************
	 * Method name  : addPictures
	 * description	: 갤러리에서 불러온 이미지 목록으로 교체.
	 * parameter 	: ArrayList<MsgBoxAttechFileData> - 택한 파일들의 정보들. boolean - isImage 현재 사용하지 않음.
	 * return value :
	 *********************************************************************************/
	public void addPictures(ArrayList<MsgBoxAttechFileData> msgboxfiledatalist, boolean isImage) {
		// Replaces the list as a whole, with no cap check; queued delete codes stay, and the
		// adapter sees the new list only on the next getView. isImage is ignored.
		mItems = msgboxfiledatalist;
	}




	/*********************************************************************************
	 * Method name  : addFiles
	 * description	: 기타첨부파일 처리.
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	public void addFiles(String _file, String _delCode, String _displayName, boolean _isLocalFile) {
		CLog.d("TONE", "addCamera()  :  "+_file);

		// With no list the file is dropped silently rather than a new list being made.
		if (mItems == null) return;

		MsgBoxAttechFileData tempAttachData = new MsgBoxAttechFileData();

		tempAttachData.setFileType("FILES");
		tempAttachData.setExist(true);
		tempAttachData.setBitImg(null);
		tempAttachData.setPath(_file);
		tempAttachData.setThumPath(_file);
		tempAttachData.setLocalFile(_isLocalFile);
		tempAttachData.setId(null);
		// An empty code makes this entry count toward the size total in getView; a server code
		// leaves it out.
		tempAttachData.setDelCode(_delCode);
		tempAttachData.setDisplayName(_displayName);
		try {
			FileInputStream fis = new FileInputStream(_file);
			try {
				// available() serves as the byte size; if reading throws IOException, the size is
				// left unset.
				tempAttachData.setFileSize(fis.available());
				fis.close();
			} catch (IOException ex) {
				CLog.d("TONE", ex.toString());
			}
		} catch (FileNotFoundException e1) {
			CLog.d("TONE", e1.toString());
			// A missing file is still added, with size 0.
			tempAttachData.setFileSize(0.0);
		}

		mItems.add(tempAttachData);

	}

	/*********************************************************************************
	 * Method name  : addAudio
	 * description	: 음성메시지 처리.
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	public void addAudio(String _file, String _delCode, String _displayName, boolean _isLocalFile) {
		CLog.d("TONE", "addAudio()  :  "+_file);

		if (mItems == null) return;

		MsgBoxAttechFileData tempAttachData = new MsgBoxAttechFileData();

		// AUDIO is neither MOVIES nor FILES, so removePictures takes the branch that ignores the
		// exist flag and, for a local entry, deletes the audio file itself.
		tempAttachData.setFileType("AUDIO");
		tempAttachData.setBitImg(null);
		tempAttachData.setPath(_file);
		tempAttachData.setThumPath(_file);
		tempAttachData.setLocalFile(_isLocalFile);
		tempAttachData.setId(null);
		tempAttachData.setDelCode(_delCode);
		tempAttachData.setDisplayName(_displayName);
		try {
			FileInputStream fis = new FileInputStream(_file);
			try {
				tempAttachData.setFileSize(fis.available());
				fis.close();
			} catch (IOException ex) {
				CLog.d("TONE", ex.toString());
			}
		} catch (FileNotFoundException e1) {
			CLog.d("TONE", e1.toString());
			tempAttachData.setFileSize(0.0);
		}

		mItems.add(tempAttachData);

	}


	/*********************************************************************************
	 * Method name  : addMovie
	 * description	: 동영상추가
	 * parameter 	:
	 * return value :
	 *********************************************************************************/
	public void addMovie(Uri _uri) {
		// For a movie picked by content URI: the URI string is the path, and the size comes from
		// the path found through the media store.
		if (mItems == null) return;

		MsgBoxAttechFileData tempAttachData = new MsgBoxAttechFileData();

		tempAttachData.setFileType("MOVIES");
		tempAttachData.setUri(_uri);
		tempAttachData.setPath(_uri.toString());
		tempAttachData.setDisplayName(mFileUtils.getFileNameFromPath(_uri.toString()));
		tempAttachData.setThumPath(null);
		// Marked local with an empty delete code, so removal never queues a code and its size
		// counts in the total.
		tempAttachData.setLocalFile(true);
		tempAttachData.setId(null);
		tempAttachData.setDelCode("");
		tempAttachData.setExist(true);
		try {
			String moviePath = getPathFromUri(_uri.toString());
			// A null path becomes "", which cannot be opened, so the size falls to 0 through the
			// FileNotFoundException branch.
			FileInputStream fis = new FileInputStream(moviePath == null ? "" : moviePath);
			try {
				tempAttachData.setFileSize(fis.available());
				fis.close();
			} catch (IOException ex) {
				CLog.d("TONE", ex.toString());
			}
		} catch (FileNotFoundException e1) {
			CLog.d("TONE", e1.toString());
			tempAttachData.setFileSize(0.0);
		}

		mItems.add(tempAttachData);
	}


	/*********************************************************************************
	 * Method name  : addMovie
	 * description	: 등록된 동영상 처리
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	public void addMovie(String _file, String _delCode, String _displayName, boolean _isLocalFile) {
		if (mItems == null) return;

		MsgBoxAttechFileData tempAttachData = new MsgBoxAttechFileData();

		// For a movie that is already registered: the file path is also used as the thumbnail
		// path, and the caller decides whether it is local.
		tempAttachData.setFileType("MOVIES");
		tempAttachData.setExist(true);
		tempAttachData.setUri(null);
		tempAttachData.setPath(_file);
		tempAttachData.setDisplayName(_displayName);
		tempAttachData.setThumPath(_file);
		tempAttachData.setLocalFile(_isLocalFile);
		tempAttachData.setId(null);
		tempAttachData.setDelCode(_delCode);
		try {
			FileInputStream fis = new FileInputStream(_file);
			try {
				tempAttachData.setFileSize(fis.available());
				fis.close();
			} catch (IOException ex) {
				CLog.d("TONE", ex.toString());
			}
		} catch (FileNotFoundException e1) {
			CLog.d("TONE", e1.toString());
			tempAttachData.setFileSize(0.0);
		}
		mItems.add(tempAttachData);
	}


	/*********************************************************************************
	 * Method name  : addMovie
	 * description	: 내부동영상 처리
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	public void addMovie(String _file, String _thumpPath, String _id, String _displayName) {
		if (mItems == null) return;

		MsgBoxAttechFileData tempAttachData = new MsgBoxAttechFileData();

		// For a movie on the device: the media id is kept so mGetVideoThumnailImg can fetch its
		// thumbnail later.
		tempAttachData.setFileType("MOVIES");
		tempAttachData.setExist(true);
		tempAttachData.setUri(null);
		tempAttachData.setLocalFile(true);
		tempAttachData.setPath(_file);
		tempAttachData.setDisplayName(_displayName);
		tempAttachData.setThumPath(_thumpPath);
		tempAttachData.setId(_id);
		tempAttachData.setDelCode("");
		try {
			FileInputStream fis = new FileInputStream(_file);
			try {
				tempAttachData.setFileSize(fis.available());
				fis.close();
			} catch (IOException ex) {
				CLog.d("TONE", ex.toString());
			}
		} catch (FileNotFoundException e1) {
			CLog.d("TONE", e1.toString());
			tempAttachData.setFileSize(0.0);
		}

		mItems.add(tempAttachData);
	}




	/*********************************************************************************
	 * Method name  : removeNotImage
	 * description	: 동영상/파일 아이템 제거. 서버 파일이면 삭제 코드를 보관.
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	public void removeNotImage(int idx) {
		// Only entries flagged as existing are removed; others stay in the list, though callers
		// still refresh.
		if (mItems.get(idx).isExist()) {
			// Unlike the image branch, removing a local movie or file here never deletes it from
			// disk.
			if (!mItems.get(idx).isLocalFile()) {
				String tempCode = mItems.get(idx).getDelCode();
				mArryDelCode.add(tempCode);
			}
			mItems.remove(idx);
		}
	}


	/*********************************************************************************
	 * Method name  : getFileDelCode
	 * description	: 삭제된 메세지함 코드들 리스트로 리턴.
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	public ArrayList<String> getFileDelCode() {
		// Returns the live, growing list, not a copy.
		return mArryDelCode;
	}



	/*********************************************************************************
	 * Method name  : getPathFromUri
	 * description	: URI를 기반으로 Path 를 뽑아냄.
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	public String getPathFromUri(String _uri)
	{
		// The empty string is what callers get on any failure, since every exception below is
		// caught.
		String result = "";

		Uri imgUri = Uri.parse(_uri);

		try
		{
			// Queries every column of the given content URI through the app's resolver.
			final Cursor cursor = mContext.getContentResolver().query(imgUri,
					null, null, null, null);
			// Moves to the first row; an empty result makes the read below throw, and the catch
			// returns "".
			cursor.moveToNext();
			// The DATA column holds the file path for media store rows.
			result = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
			cursor.close();

			CLog.d("TONE", "getPathFromUri() path :  "+result);
		}
		catch (Exception e)
		{
			CLog.d("TONE", "getPathFromUri() error :  "+e.toString());
		}

		return result;
	}


	
	/*********************************************************************************
	 * Method name  : getImgResize
	 * description	: URI의 이미지 썸네일 추출
	 * parameter 	: 
	 * return value :
	 *********************************************************************************/
	@SuppressWarnings("unused")
	private Bitmap getImgResize(String _uri)
	{
		// Returns null when the lookup or the thumbnail fetch fails.
		Bitmap bitmap = null;

		Uri imgUri = Uri.parse(_uri);

		try
		{
			String[] projection = {BaseColumns._ID};
			@SuppressWarnings("deprecation")
			Cursor cursor = mContext
			.getContentResolver()
			.query(imgUri, projection, null, null, null);

			// Only _ID is projected, since the thumbnail is looked up by id.
			int columnIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
			cursor.moveToFirst();

			long imageId = cursor.getLong(columnIndex);
			cursor.close();

			// MINI_KIND asks the media store for its mid-sized thumbnail of that image id.
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),
					imageId,
					MediaStore.Images.Thumbnails.MINI_KIND,
					null);
		}
		catch (Exception e)
		{
			CLog.d("TONE", "getImgResize() error :  "+e.toString());
		}

		return bitmap;
	}




	/*********************************************************************************
	 * Method name  : mGetVideoThumnailImg
	 * description	: 썸네일을 통해, 비디오 이미지 추출 함수
	 * parameter 	: 
	 * return value : Bitmap - 비디오 이미지.
	 *********************************************************************************/
	public Bitmap mGetVideoThumnailImg(String _id) {
		Bitmap bitmap = null;

		String _tempID = _id;

		// Entries made without an id (set to null) get no thumbnail.
		if(_tempID == null)
			return null;

		// A non-numeric id also gives null.
		if(CommonUtils.isNumber(_tempID)){
			long videoId = Long.parseLong(_tempID);

			ContentResolver crThum = mContext.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			// A sample size of 1 decodes the thumbnail at full resolution.
			options.inSampleSize = 1;

			// MICRO_KIND is the smallest thumbnail kind the media store offers for videos.
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThum, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, options); 	

			if(bitmap != null){
				CLog.d("TONE", "동영상의 썸네일의 가로 :"+bitmap.getWidth()+"입니다");
				CLog.d("TONE", "동영상의 썸네일의 세로 :"+bitmap.getHeight()+"입니다");
			}
		}

		return bitmap;
	}


	@Override
	public void onClick(View view) {
		
	}


}
