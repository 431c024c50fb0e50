package kr.fentevex.korusmessenger.newsfeed.write;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.emoticon.CListViewData;
import kr.fentevex.korusmessenger.emoticon.CMovieData;
import kr.fentevex.korusmessenger.newsfeed.write.vo.CMapData;
import kr.fentevex.korusmessenger.newsfeed.write.vo.FeedWriteVo;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.view.URLImageView;

/**
 * @brief 파일관련 UI 및 이벤트 처리 클래스
 * @details
 * - 사진,이미지,파일,맵, 오디오별로 3종류의 UI 가 있고 클릭이벤트 처리를 하고 있다.
 * - 앨범,카메라이미지는  최대 6개 까지 보여준다.
 * - 다른 파일 select 에 따라  사용자 최초 보여지는 UI 변경 처리한다.
 * @ref
 * - 
 * @warning
 * - 
 */

public class FeedWriteActivityView {

	/**
	 * @brief  File type 정보
	 * @details
	 * - albume,camera,video,file,map,audio 6가지 유형의 static type 정보 
	 * @ref  
	 * @warning
	 */ 
	String IMG_TYPE = "";
	
	/**
	 * @brief  middle button UI 관련 Listener class 
	 * @details
	 * - middle button 을 갱신하기 위함
	 * @ref  
	 * @warning
	 */
	FeedWriteActivityMiddleButton mMiddleButtonView;
	
	/**
	 * @brief  middle button 을 갱신  function 
	 * @details
	 * - middle button 의  id,count 정보를 갱신한다. 
	 * @ref  
	 * @warning
	 */
	public void setMiddleButton (FeedWriteActivityMiddleButton _mMiddleButtonView ){
		// Must be set before getView or notifyDataSetChanged runs, because getView calls
		// displayMiddleButton on this listener every time.
		mMiddleButtonView = _mMiddleButtonView;
	}
	
	FeedWriteVo mWriteVo;
	
	/**
	 * @brief   FeedWriteActivityView constructor  
	 * @details
	 * - activity, listener,U strl 등의 기본 정보 초기화 
	 * @ref  파일선택 관련 select,reselect를 하기 위해 CListViewData 해당 정보  - MOVIES|MAP|ALBUM|CAMERA|FILES|AUDIO   -  파일타입에 대한 정보 - mItems 
	 * @warning
	 */
	public FeedWriteActivityView(Activity _act, Context _context, View.OnClickListener _eventCallback) {
		// The activity is used to look up every preview view by id, so its layout must already
		// hold these ids when the constructor runs.
		mAct = _act;
		mContext = _context;
		mPicturesOnClick = _eventCallback;
		mItems = new ArrayList<CListViewData>();
		mMovie = new CMovieData();
		mMapData = new CMapData();
		mFileUtils = new FileUtils(mContext);
		// Server paths are relative. A remote thumbnail URL is this base plus the item's thumbnail
		// path, as getView builds it.
		mUrl = mContext.getResources().getString(R.string.url);
	
		/* 팝업삭제처리 */
		mArryDelCode = new ArrayList<String>();
		
		// Looks up all preview views now and hides them, so the screen starts with nothing
		// selected.
		initRes();
	}
	
	/**
	 * @brief   picutreList Activity,Listener  
	 * @details
	 * - Activity,Listener 정보를 제공 되어지는 정보가 변경되었을때 알려주기위한 역할  
	 * @ref  
	 * @warning
	 */
	private Activity mAct;
	private Context mContext;
	View.OnClickListener mPicturesOnClick;
	
	/**
	 * @brief   Listview 갱신을 위해 사용되어지는 정보   
	 * @details
	 * - 최초 서버에 다운로드하기 위한 history url 정보 정보, 
	 * - 파일삭제 시 신규 추가한 혹은 history 파일에 따라 분기 하기위한 삭제정보 
	 * @ref  
	 * @warning
	 */
	String mUrl;
	/* 팝업삭제처리 */
	ArrayList<String> mArryDelCode;
	
	/**
	 * @brief  화면 중앙부에 album,camera,files,audio ,map 구분에 따라 select 된 파일의 수 
	 * @details
	 * - select 파일의 수
	 * @ref  
	 * @warning
	 */
	ArrayList<CListViewData> mItems;
	CMovieData mMovie;
	CMapData mMapData;
	
	/**
	 * @brief  모든 파일 핸들러 클래스 
	 * @details
	 * - Local 파일 선택시 시 filetUtil 사용을 하므로 해당 클래스 사용
	 * @ref  
	 * @warning
	 */
	FileUtils mFileUtils;
	
	/**
	 * @brief  album,camera,files,audio ,map 구분에 따라 배열타입 선택 됨 
	 * @details
	 * - aryBasicPicture : 사진,카메라 이미지 영역
	 * - aryFrameBasicPicture : 사진 이미지 외곽 보더 처리를 위해 사용되어짐
	 * @ref  
	 * @warning
	 */
	URLImageView[] aryBasicPicture;
	FrameLayout[] aryFrameBasicPicture;
	
	/**
	 * @brief  동영상,success picture 갯수,맵,삭제에 대한 UI 처리 영역
	 * @details
	 * - linearPictures:사진,카메라 
	 * - linearMovie:비디오 
	 * - linearFiles:파일
	 * - linearMap:지도
	 * - linearAudio:오디오 
	 * @ref  
	 * @warning
	 */
	LinearLayout linearPictures;
	LinearLayout linearMovie;
	LinearLayout linearFiles;
	LinearLayout linearMap;
	LinearLayout linearAudio;
	FrameLayout framCheckPicture;
	FrameLayout framCheckPicture1;
	FrameLayout framCheckPicture2;
	FrameLayout framCheckPicture3;
	FrameLayout framCheckPicture4;
	FrameLayout framCheckPicture5;
	FrameLayout framCheckMovie;
	URLImageView picture;
	URLImageView picture1;
	URLImageView picture2;
	URLImageView picture3;
	URLImageView picture4;
	URLImageView picture5;
	URLImageView iconMoview;
	ImageView iconFile;
	ImageView iconMap;
	ImageView iconAudio;
	
	TextView namePicture;
	TextView nameMovie;
	TextView nameFile;
	TextView nameMap;
	TextView nameAudio;
	TextView countPictures;
	TextView countMovie;
	TextView countFiles;
	TextView countMap;
	TextView countAudio;
	TextView fileDesc;
	LinearLayout imagebutton_check_file_cancel;
	TextView mapDesc;
	LinearLayout imagebutton_check_map_cancel;
	TextView audioDesc;
	LinearLayout imagebutton_check_audio_cancel;
	
	public ArrayList<CListViewData> getSelectItems(){
		return mItems;
	}
	
	/**
	 * @brief  사진,카메라,비디오,맵,파일,오디오 셀렉트 했을때 
	 * @details
	 * - 1.albume,camera : 6개 까지 셀렉트 가능 
	 * - 2.video,map:1개 까지 셀렉트 가능 
	 * - 3.file, audio : 1개 까지 셀렉트 가능 
	 * @ref  
	 * @warning
	 */
	public boolean isAddPosiblePictures(String name){
		// Video and map are single slots tracked by their own flags, not by entries in mItems.
		if ("MOVIES".equalsIgnoreCase(name)) {
			if (mMovie.getIsExist() == false) {
				return true;
			}
		} else if ("MAP".equalsIgnoreCase(name)) {
			if (mMapData.getIsExist() == false) {
				return true;
			}
		} else {
			// For the list types, the limit is checked against how many items the first group with
			// that name holds. A type with no group counts as 0.
			int count = getPicturesCount("CAMERA".equalsIgnoreCase(name) ? "ALBUM" : name);
			if ("ALBUM".equalsIgnoreCase(name) || "CAMERA".equalsIgnoreCase(name)) {

				// Album and camera share the "ALBUM" group built by setAlbum and setCamera, so both
				// are counted against that group.
				if (count < 6) {
					return true;
				}
			}else if ("FILES".equalsIgnoreCase(name)) {
				if (count < 1) {
					return true;
				}
			}else if ("AUDIO".equalsIgnoreCase(name)) {
				if (count < 1) {
					return true;
				}
			}
		}
		// Unknown names, and types already at their limit, are refused.
		return false;
	}
	
	/**
	 * @brief  사진,카메라,비디오,맵,파일,오디오 셀렉트 했을때 사진의 갯수를 리턴한다. 
	 * @details
	 * - 1.albume,camera : 6개 까지 셀렉트 가능 
	 * - 2.파일,오디오:1개 까지 셀렉트 가능 
	 * @ref  - getPicturesCount
	 * @warning - 파일이미지셀렉트 count
	 */
	public int getPicturesCount(String name) {
		if (mItems == null) {
			return 0;
		} else if (mItems != null) {
			// Only the first group with a matching name is counted. Matching ignores case.
			for (int i = 0; i < mItems.size(); i++) {
				if (mItems.get(i).getName().equalsIgnoreCase(name)) {
					return mItems.get(i).getResData().size();
				}
			}
		}
		return 0;
	}
	
	/**
	 * @brief   select picture 초기화 
	 * @details
	 * @ref  
	 * @warning
	 */
	public void clearItems(){
		if (mItems != null) {
			mItems.clear();
		}
	}
	
	public void notifyDataSetChanged(){
		if (mItems != null) {
			// Redraws only while a list exists. getView reads mItems without a null check.
			getView();
		}
	}
	
	/**
	 * @brief   Listview View 갱신 
	 * @details
	 * - 파일 타입에 따라 분기처리해서 화면 view 처리를 해준다.
	 * @ref  
	 * @warning
	 */
	public void getView() {
		// Every preview view is hidden first, so each pass shows only what the current state holds
		// and nothing from an earlier pass stays visible.
		initRes();
	
		// Files and audio buttons are reset to 0 here, before the loop. The loop then shows their
		// real count if a group exists, and that later call overrides this one.
		if (getPicturesCount("FILES") == 0) {
			IMG_TYPE = "FILES";
			mMiddleButtonView.displayMiddleButton("FILES", 0);
		}
		if (getPicturesCount("AUDIO") == 0) {
			IMG_TYPE = "AUDIO";
			mMiddleButtonView.displayMiddleButton("AUDIO", 0);
		}
		
		// Each group is drawn by its name. A group with null data is skipped and stays hidden.
		for (int i = 0; i < mItems.size(); i++) {
			CListViewData CListViewData = mItems.get(i);
			String name = CListViewData.getName();
			ArrayList<CMovieData> item = CListViewData.getResData();
			if (item == null) {
				continue;
			}	

			/* 사진,이미지 select display */
			if ("ALBUM".equalsIgnoreCase(name)) {
				IMG_TYPE = "ALBUM";
				namePicture.setText(mContext.getResources().getString(R.string.photo));
				namePicture.setVisibility(View.VISIBLE);
				linearPictures.setVisibility(View.VISIBLE);
				
				// j indexes both the six view slots and the items. The add methods cap the album
				// group at 6 items so it fits the slots.
				for (int j = 0; j < item.size(); j++) {
					// Local images are decoded from disk and skipped if the file is gone. Server
					// images load through the URL view using the encrypted file name.
					if (item.get(j).getIsLocalFile() == true) {
						File file = new File(item.get(j).getPath());
						if (file.exists()) {
							Bitmap b = BitmapFactory.decodeFile(item.get(j).getPath());
							aryBasicPicture[j].setImageBitmap(b);
						}
					} else {
						String thumURL = mUrl + item.get(j).getThumPath();
						aryBasicPicture[j].setURL(thumURL,item.get(j).getEncFileName());
					}

					aryBasicPicture[j].setVisibility(View.VISIBLE);
					// The tag is "TYPE|index", for example "ALBUM|2". The click handler passes it
					// back to removePictures, which splits it on "|".
					aryBasicPicture[j].setTag(IMG_TYPE + "|" + j);
					aryBasicPicture[j].setOnClickListener(mPicturesOnClick);
					aryFrameBasicPicture[j].setVisibility(View.VISIBLE);
				}
				// The counter shows the count against the album limit, for example "3/6".
				countPictures.setText(item.size() + "/6");
				countPictures.setVisibility(View.VISIBLE);
				mMiddleButtonView.displayMiddleButton(IMG_TYPE, item.size());
			}
			
			/* 첨부파일 select display */
			if ("FILES".equalsIgnoreCase(name)) {
				IMG_TYPE = "FILES";
				// Only the first item is shown, because files and audio are limited to one item
				// each.
				String desc = item.get(0).getDisplayName();

				nameFile.setVisibility(View.VISIBLE);
				iconFile.setVisibility(View.VISIBLE);
				countFiles.setVisibility(View.VISIBLE);
				linearFiles.setVisibility(View.VISIBLE);
				fileDesc.setVisibility(View.VISIBLE);
				imagebutton_check_file_cancel.setVisibility(View.VISIBLE);
				Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.messagefile_btn_file_over);
				iconFile.setImageDrawable(drawable);
				// All file views share the tag "FILES|0", so a click removes the single file item.
				iconFile.setTag(IMG_TYPE + "|" + 0);
				iconFile.setOnClickListener(mPicturesOnClick);
				nameFile.setText(mContext.getResources().getString(R.string.file));
				countFiles.setText(item.size() + "/1");
				fileDesc.setText(desc);
				fileDesc.setTag(IMG_TYPE + "|" + 0);
				imagebutton_check_file_cancel.setTag(IMG_TYPE + "|" + 0);
				imagebutton_check_file_cancel.setOnClickListener(mPicturesOnClick);
				mMiddleButtonView.displayMiddleButton(IMG_TYPE, item.size());
			}else 	if ("AUDIO".equalsIgnoreCase(name)) {
				/* 음성 select display */
				IMG_TYPE = "AUDIO";
				String desc = item.get(0).getDisplayName();

				nameAudio.setVisibility(View.VISIBLE);
				iconAudio.setVisibility(View.VISIBLE);
				countAudio.setVisibility(View.VISIBLE);
				linearAudio.setVisibility(View.VISIBLE);
				audioDesc.setVisibility(View.VISIBLE);
				imagebutton_check_audio_cancel.setVisibility(View.VISIBLE);
				Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.message_voice_over);
				iconAudio.setImageDrawable(drawable);
				iconAudio.setTag(IMG_TYPE + "|" + 0);
				iconAudio.setOnClickListener(mPicturesOnClick);
				nameAudio.setText(mContext.getResources().getString(R.string.audio));
				countAudio.setText(item.size() + "/1");
				audioDesc.setText(desc);
				audioDesc.setTag(IMG_TYPE + "|" + 0);
				imagebutton_check_audio_cancel.setTag(IMG_TYPE + "|" + 0);
				imagebutton_check_audio_cancel.setOnClickListener(mPicturesOnClick);
				// Audio always reports a count of 1 here, while files report the group size.
				mMiddleButtonView.displayMiddleButton(IMG_TYPE, 1);
			}
		} /* end for */

		// The video is drawn from mMovie, outside the item loop. IMG_TYPE is overwritten again
		// after this, so after getView it always ends as "MAP".
		if (mMovie.getIsExist() == true) {
			IMG_TYPE = "MOVIES";

			nameMovie.setVisibility(View.VISIBLE);
			iconMoview.setVisibility(View.VISIBLE);
			linearMovie.setVisibility(View.VISIBLE);
			countMovie.setVisibility(View.VISIBLE);
			framCheckMovie.setVisibility(View.VISIBLE);
			
			// A numeric id points to a media-store video and gives a real thumbnail. Without an
			// id, the platform play icon is used.
			if (mMovie.getId() != null && mMovie.getId().length() > 0) {
				Bitmap b = mGetVideoThumnailImg(mMovie.getId());
				iconMoview.setImageBitmap(b);
			} else {
				Drawable drawable = ContextCompat.getDrawable(mContext, android.R.drawable.ic_media_play);
				iconMoview.setImageDrawable(drawable);
			}

			iconMoview.setTag(IMG_TYPE + "|" + 0);
			iconMoview.setOnClickListener(mPicturesOnClick);
			nameMovie.setText(mContext.getResources().getString(R.string.video));
			countMovie.setText("1/1");
			mMiddleButtonView.displayMiddleButton(IMG_TYPE, 1);
		}else{
			// With no video, the movie button is reset to a count of 0.
			IMG_TYPE = "MOVIES";
			mMiddleButtonView.displayMiddleButton("MOVIES", 0);
		}
		
		if (mMapData.getIsExist() == true) {
			IMG_TYPE = "MAP";

			nameMap.setVisibility(View.VISIBLE);
			iconMap.setVisibility(View.VISIBLE);
			linearMap.setVisibility(View.VISIBLE);
			countMap.setVisibility(View.VISIBLE);
			mapDesc.setVisibility(View.VISIBLE);
			imagebutton_check_map_cancel.setVisibility(View.VISIBLE);
			nameMap.setText(mContext.getResources().getString(R.string.map));
			mapDesc.setText(mMapData.getAddr());
			mapDesc.setTag(IMG_TYPE + "|" + 0);
			imagebutton_check_map_cancel.setTag(IMG_TYPE + "|" + 0);
			imagebutton_check_map_cancel.setOnClickListener(mPicturesOnClick);
			countMap.setText("1/1");
			mMiddleButtonView.displayMiddleButton(IMG_TYPE, 1);
		}else {
			IMG_TYPE = "MAP";
			mMiddleButtonView.displayMiddleButton("MAP", 0);
		}
	}
	
	/**
	 * @brief  파일 select 삭제  
	 * @details
	 * - 중앙부록 select 된 파일 삭제 
	 * @ref  
	 * @warning
	 */
	public void removePictures(String value) {
		// The value must look like "TYPE|index". With no "|", b[1] does not exist.
		String[] b = value.split("\\|");
		if (b != null) {
			String typeName = b[0];
			String idx = b[1];

			// A non-numeric index leaves everything unchanged.
			if (CommonUtils.isNumber(idx)) {
				int i = Integer.parseInt(idx);

				// Video and map ignore the index, because each holds a single item.
				if ("MOVIES".equalsIgnoreCase(typeName)) {
					removeMovie();
				} else if ("MAP".equalsIgnoreCase(typeName)) {
					removeMap();
				} else {
					for (int j = 0; j < mItems.size(); j++) {
						String typeName1 = mItems.get(j).getName();

						// The type is matched with case here, unlike the case-ignoring lookups
						// elsewhere, so tags must use the group's exact name.
						if (typeName1.equals(typeName)) {
							if (mItems.get(j).getResData().size() >= i) {
								// 서버 파일은 삭제코드를 모으고, 로컬 파일은 직접 삭제한다.
								if (mItems.get(j).getResData().get(i).getIsLocalFile() == false) {
									String del_code = mItems.get(j).getResData().get(i).getDelCode();
									mArryDelCode.add(del_code);
								} else if (mItems.get(j).getResData().get(i).getIsLocalFile() == true) {
									try {
										// Local attachment files are never deleted from disk,
										// while other local items such as album images are.
										if (!"FILES".equalsIgnoreCase(typeName1)) {
											File f = new File(mItems.get(j).getResData().get(i).getPath());
											if (f.exists()) {
												f.delete();
											}
										}
									} catch (Exception e) {
									}
								}
								// 리스트에서 삭제한다.
								mItems.get(j).getResData().remove(i);
							}
							// 리스트가 0 이면 리스트를 통째로 삭제한다.
							if (mItems.get(j).getResData().size() == 0) {
								
								// An emptied group is dropped, so getPicturesCount returns 0 and
								// the add methods build a fresh group next time.
								mItems.remove(j);
							}
							// Only the first group with this name is touched.
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * @brief  파일 select 갑 add 처리  
	 * @details
	 * - 사진선택시 추가하는  파일 add 처리 
	 * @ref  
	 * @warning
	 */
	public void addPictures(ArrayList<String> listThumPath, ArrayList<String> listDelCode,ArrayList<String> encfsn, boolean isLocalFile) {
		// A null list adds nothing.
		if (listThumPath == null) {
			return;
		}
		int addCount = listThumPath.size();

		// Only the album group counts toward the shared limit of six.
		int curCount = getPicturesCount("ALBUM");
		if (curCount > 6) {
			return;
		}
		int totalCount = curCount + addCount;
		// The batch is trimmed so the group ends at six. For example, 4 present and 5 picked means
		// addCount is 6 - 4 = 2.
		if (totalCount > 6) {
			addCount = 6 - curCount;
		}

		ArrayList<CMovieData> presentItem = new ArrayList<CMovieData>();

		// With no album group yet, setAlbum builds a new one and applies its own cap of six.
		if (curCount > 0) {
			for (int i = 0; i < mItems.size(); i++) {
				if (mItems.get(i).getName().equalsIgnoreCase("ALBUM")) {

					for (int j = 0; j < addCount; j++) {
						String thumPath = "";
						if (listThumPath != null) {
							// The paths are content URIs. getImgResize and getPathFromUri query
							// the media store with them.
							thumPath = listThumPath.get(j);
						}
						String del_code = "";
						if (listDelCode != null) {
							del_code =  listDelCode.get(j);
						}

						CMovieData cm = new CMovieData();
						cm.setBitImg(getImgResize(thumPath));
						cm.setPath(getPathFromUri(thumPath));
						cm.setThumPath(thumPath);
						cm.setDelCode(del_code);
						// encfsn must hold at least addCount entries, matching listThumPath by
						// index.
						cm.setEncFileName(encfsn.get(j));
						cm.setIsLocalFile(isLocalFile);

						presentItem.add(cm);
					}

					mItems.get(i).getResData().addAll(presentItem);
					return;
				}
			}
		} else {
			// The same cap of six is applied inside setAlbum, for example 8 picked becomes 6
			// added.
			setAlbum(listThumPath, listDelCode,encfsn,  isLocalFile);
		}
	}

	/**
	 * @brief  파일 select 갑 add 처리   -  최초 이미지
	 * @details
	 * - 사진선택시 추가하는  파일 add 처리 
	 * @ref  
	 * @warning
	 */
	public void setAlbum(ArrayList<String> listThumPath, ArrayList<String> listDelCode, ArrayList<String> encfsn, boolean isLocalFile) {
		CListViewData newList = new CListViewData();
		ArrayList<CMovieData> presentItem = new ArrayList<CMovieData>();

		int albumCount = listThumPath.size();
		if (albumCount > 6) {
			albumCount = 6;
		}

		for (int j = 0; j < albumCount; j++) {
			CMovieData cm = new CMovieData();

			// Local items keep a resolved path and a thumbnail bitmap. Server items keep the
			// thumbnail path and delete code, which getView and removePictures use.
			if (isLocalFile == true) {
				if (listThumPath != null) {
					cm.setBitImg(getImgResize(listThumPath.get(j)));
					cm.setPath(getPathFromUri(listThumPath.get(j)));									
				}
			} else {
				if (listThumPath != null) {
					cm.setThumPath(listThumPath.get(j));
				}
				if (listDelCode != null) {
					cm.setDelCode(listDelCode.get(j));
				}
			}
			cm.setEncFileName(encfsn.get(j));
			cm.setIsLocalFile(isLocalFile);
			presentItem.add(cm);
		}

		newList.setName("ALBUM");
		newList.setResData(presentItem);
		// A new group is appended, so it should only be created when no album group exists yet.
		mItems.add(newList);
	}

	public void addCamera(String path, Bitmap bit) {
		CLog.d("TONE", "addCamera()  :  " + path);
		int addCount = 1;

		// With no groups at all, the photo starts a new album group.
		if (mItems == null || (mItems != null && mItems.size() == 0)) {
			setCamera(path, bit);
			return;
		}

		int curCount = getPicturesCount("ALBUM");
		// A full album of six takes no more camera photos.
		if (curCount >= 6) {
			return;
		}

		ArrayList<CMovieData> presentItem = new ArrayList<CMovieData>();

		if (curCount > 0) {
			for (int i = 0; i < mItems.size(); i++) {
				if (mItems.get(i).getName().equalsIgnoreCase("ALBUM")) {

					// Camera shots always add one local item. Its local flag is left at the
					// CMovieData default.
					for (int j = 0; j < addCount; j++) {
						CMovieData cm = new CMovieData();
						cm.setBitImg(bit);
						cm.setPath(path);

						presentItem.add(cm);
					}

					mItems.get(i).getResData().addAll(presentItem);
					return;
				}
			}
		} else {
			setCamera(path, bit);
		}
	}
	/**
	 * @brief  첫 카메라 이미지 추가 
	 * @details
	 * - 사진,이미지 추가
	 * @ref  
	 * @warning
	 */
	public void setCamera(String path, Bitmap bit) {
		CListViewData newList = new CListViewData();
		ArrayList<CMovieData> presentItem = new ArrayList<CMovieData>();

		CMovieData cm = new CMovieData();
		cm.setBitImg(bit);
		cm.setPath(path);

		presentItem.add(cm);

		newList.setName("ALBUM");
		newList.setResData(presentItem);
		mItems.add(newList);
	}
	/**
	 * @brief  첨부파일 추가
	 * @details
	 * - 파일 추가 - filename,thumnail,갯수 
	 * @ref  
	 * @warning
	 */
	public void addFiles(String path, String del_code, String disPalyname, String encfsn, boolean isLocalFile) {
		CLog.d("TONE", "addCamera()  :  " + path);

		// Each call appends a new "FILES" group. The one-file limit relies on isAddPosiblePictures
		// being checked before this call.
		if (mItems != null) {
			CListViewData newList = new CListViewData();
			ArrayList<CMovieData> presentItem = new ArrayList<CMovieData>();

			CMovieData cm = new CMovieData();
			cm.setBitImg(null);
			cm.setPath(path);
			cm.setThumPath(path);
			cm.setIsLocalFile(isLocalFile);
			cm.setId(null);
			cm.setDelCode(del_code);
			cm.setDisplayName(disPalyname);
			cm.setEncFileName(encfsn);

			presentItem.add(cm);

			newList.setName("FILES");
			newList.setResData(presentItem);
			mItems.add(newList);
		}
	}
	/**
	 * @brief   audio 데이터 추가 add audio data
	 * @details
	 * - 음성데이터 추가 처리 - filename,thumnail,캡체자정보 
	 * @ref  
	 * @warning
	 */
	public void addAudio(String path, String del_code, String disPalyname, boolean isLocalFile) {
		CLog.d("TONE", "addAudio()  :  " + path);

		// Like addFiles, each call adds a new "AUDIO" group, and no encrypted name is stored.
		if (mItems != null) {
			CListViewData newList = new CListViewData();
			ArrayList<CMovieData> presentItem = new ArrayList<CMovieData>();

			CMovieData cm = new CMovieData();
			cm.setBitImg(null);
			cm.setPath(path);
			cm.setThumPath(path);
			cm.setIsLocalFile(isLocalFile);
			cm.setId(null);
			cm.setDelCode(del_code);
			cm.setDisplayName(disPalyname);

			presentItem.add(cm);

			newList.setName("AUDIO");
			newList.setResData(presentItem);
			mItems.add(newList);
		}
	}
	
	/**
	 * @brief  비디오 파일 타입  add 처리
	 * @details
	 * - 1. param Uri,api 전송용 Uri  
	 * @ref  addMovie
	 * @warning
	 */
	public void addMovie(Uri path) {
		// This overload is for a video picked by URI. The display name comes from the URI string,
		// and the item is local with no delete code.
		mMovie.setIsExist(true);
		mMovie.setUri(path);
		mMovie.setPath(path.toString());
		mMovie.setDisplayName(mFileUtils.getFileNameFromPath(path.toString()));
		mMovie.setThumPath(null);
		mMovie.setIsLocalFile(true);
		mMovie.setId(null);
		mMovie.setDelCode(null);
	}
	
	
	/**
	 * @brief  비디오 파일 타입  add 처리
	 * @details
	 * - 1. add history file
	 * - 2. localfile - add  
	 * - 3. add video file data  
	 * @ref  addMovie
	 * @warning
	 */
	public void addMovie(String path, String del_code, String displayname,String encfsn, boolean isLocalFile) {
		// This overload takes either a server video or a local one. Only non-local videos give a
		// delete code to removeMovie.
		mMovie.setIsExist(true);
		mMovie.setUri(null);
		mMovie.setPath(path);
		mMovie.setDisplayName(displayname);
		mMovie.setThumPath(path);
		mMovie.setIsLocalFile(isLocalFile);
		mMovie.setId(null);
		mMovie.setDelCode(del_code);
		mMovie.setEncFileName(encfsn);
	}
	
	/**
	 * @brief  비디오 파일 타입  add 처리  :: normal procedure
	 * @details
	 * - 1. local file 
	 * - 2. thumnail file 
	 * - 3. file name 
	 * @ref  addMovie
	 * @warning
	 */
	public void addMovie(String path, String thumPath, String id, String displayname) {
		// This overload is for a local video with a media-store id. getView turns that id into a
		// thumbnail.
		mMovie.setIsExist(true);
		mMovie.setUri(null);
		mMovie.setIsLocalFile(true);
		mMovie.setPath(path);
		mMovie.setDisplayName(displayname);
		mMovie.setThumPath(thumPath);
		mMovie.setId(id);
		mMovie.setDelCode(null);

	}
	
	/**
	 * @brief  비디오 파일 타입  삭제 처리
	 * @details
	 * - delcode - 서버파일 정보에 따라 처리, 로컬파일은 thumnail,  
	 * @ref  
	 * @warning
	 */
	public void removeMovie() {
		if (mMovie.getIsExist() == true) {
			// Only server videos add their delete code. Local videos are cleared without touching
			// the file.
			if (mMovie.getIsLocalFile() == false) {
				String del_code = mMovie.getDelCode();
				mArryDelCode.add(del_code);
			}

			mMovie.setIsExist(false);
			mMovie.setUri(null);
			mMovie.setPath(null);
			mMovie.setDisplayName(null);
			mMovie.setThumPath(null);
			mMovie.setId(null);
			mMovie.setDelCode(null);
		}
	}
	
	/**
	 * @brief  비디오 파일 타입 moviepath
	 * @details
	 * - 1. add history movie
	 * - 2. remove 시 처리를 위해 add movie info  
	 * @ref  
	 * @warning
	 */
	public ArrayList<String> getMoviePath() {
		ArrayList<String> path = null;
		// Returns null when there is no video or the video lives on the server. Callers must check
		// for null.
		if (mMovie.getIsExist() == true) {
			if (mMovie.getIsLocalFile() == true) {
				path = new ArrayList<String>();
				path.add(mMovie.getPath());
			}
		}
		return path;
	}
	
	public CMovieData getMovieData() {
		return mMovie;
	}
	
	/**
	 * @brief  map 파일 타입 등록
	 * @details
	 * - 지도정보,lat,lon 그리고 map image 
	 * @ref  
	 * @warning
	 */
	public void setMapData(String lat, String lng, String name, String addr) {
		// The map counts as present only when both coordinates are non-empty. Name and address are
		// stored either way.
		if (lat == null || lat.length() == 0 || lng == null || lng.length() == 0) {
			mMapData.setExist(false);
		} else {
			mMapData.setExist(true);
		}

		mMapData.setLat(lat);
		mMapData.setLng(lng);
		mMapData.setName(name);
		mMapData.setAddr(addr);
	}

	/**
	 * @brief  map 파일 타입 삭제처리
	 * @details
	 * - 1. 해당 영역 정보 삭제처리 
	 * @ref  
	 * @warning
	 */
	public void removeMap() {
		mMapData.setExist(false);
		mMapData.setLat(null);
		mMapData.setLng(null);
		mMapData.setName(null);
		mMapData.setAddr(null);
	}
	public CMapData getMapData() {
		return mMapData;
	}
	
	
	/**
	 * @brief  file 파일 타입 삭제처리 
	 * @details
	 * - 1. 로컬이미지,비디오 이미지 삭제 정보 
	 * @ref  
	 * @warning
	 */
	public ArrayList<String> getFileDelCode(){
		// This returns the live list, which keeps growing with each server item removed.
		return mArryDelCode;
	}
	
	/**
	 * @brief  Gallery image selection 하기 위해 tts bitmap 생성하기 위한 파일 정보 추출  
	 * @details
	 * - select 된 이미지의 uri to path 경로 구하기위해
	 * @ref  
	 * @warning
	 */
	public String getPathFromUri(String uri) {
		String url = "";
		Uri u = Uri.parse(uri);
		try {
			// The media store's DATA column is read as the file path. On any failure, such as an
			// empty cursor or a missing column, the result stays "".
			Cursor c = mContext.getContentResolver().query(u, null, null, null, null);
			c.moveToNext();
			url = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
			c.close();
			CLog.d("TONE", "getPathFromUri() path :  " + url);
		} catch (Exception e) {
			CLog.d("TONE", "getPathFromUri() error :  " + e.toString());
		}
		return url;
	}
	
	/**
	 * @brief   select된  image uri get  to bitmap 
	 * @details
	 * - tts bitmap 생성하기 위한 변환정보 처리 
	 * @ref  
	 * @warning
	 */
	private Bitmap getImgResize(String uri) {
		Uri u = Uri.parse(uri);

		Bitmap curThumBitmap = null;
		try {
			// The media-store id of the image is looked up, then its MINI_KIND thumbnail is
			// fetched. On any failure the result is null.
			String[] filePathColumn = {MediaStore.MediaColumns._ID};
			Cursor cursor = mContext.getContentResolver().query(u, filePathColumn, null, null, null);
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
			cursor.moveToFirst();
			long imageId = cursor.getLong(columnIndex);
			cursor.close();

			curThumBitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
		} catch (Exception e) {
			CLog.d("TONE", "getImgResize() error :  " + e.toString());
		}
		return curThumBitmap;
	}
	
	/**
	 * @brief   비디오 이미지 정보를 가져오기 위해 
	 * @details
	 * - 1. id thumnnail 정보로 부터 thunmnail 생성 pic
	 * - return bitmap
	 * @ref  
	 * @warning
	 */
	public Bitmap mGetVideoThumnailImg(String getURL) {
		if (getURL == null) {
			return null;
		}

		// Only a numeric media-store video id gives a thumbnail. Any other string gives null.
		if (CommonUtils.isNumber(getURL)) {
			long id = Long.parseLong(getURL);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 1 keeps the MICRO_KIND thumbnail at full size.
			options.inSampleSize = 1;
			Bitmap bm = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, options);

			// 썸네일 생성
			if (bm != null) {
				CLog.d("TONE", "동영상의 썸네일의 가로 :" + bm.getWidth() + "입니다");
				CLog.d("TONE", "동영상의 썸네일의 세로 :" + bm.getHeight() + "입니다");
			}
			return bm;
		} else {
			return null;
		}
	}
	
	public void initRes(){
		// New six-slot arrays are built on every call. Slot k is the k-th preview frame and image,
		// so the album can hold at most six items.
		aryBasicPicture = new URLImageView[6];
		aryFrameBasicPicture = new FrameLayout[6];

		linearPictures = (LinearLayout) mAct.findViewById(R.id.linear_check_pictures);
		linearMovie = (LinearLayout) mAct.findViewById(R.id.linear_check_movie);
		linearFiles = (LinearLayout) mAct.findViewById(R.id.linear_check_files);
		linearMap = (LinearLayout) mAct.findViewById(R.id.linear_check_map);
		linearAudio = (LinearLayout) mAct.findViewById(R.id.linear_check_audio);
		
		linearPictures.setVisibility(View.GONE);
		linearMovie.setVisibility(View.GONE);
		linearFiles.setVisibility(View.GONE);
		linearMap.setVisibility(View.GONE);
		linearAudio.setVisibility(View.GONE);

		/* 이미지 Frame */
		framCheckPicture = (FrameLayout) mAct.findViewById(R.id.fram_check_picture);
		framCheckPicture1 = (FrameLayout) mAct.findViewById(R.id.fram_check_picture1);
		framCheckPicture2 = (FrameLayout) mAct.findViewById(R.id.fram_check_picture2);
		framCheckPicture3 = (FrameLayout) mAct.findViewById(R.id.fram_check_picture3);
		framCheckPicture4 = (FrameLayout) mAct.findViewById(R.id.fram_check_picture4);
		framCheckPicture5 = (FrameLayout) mAct.findViewById(R.id.fram_check_picture5);
		framCheckMovie = (FrameLayout) mAct.findViewById(R.id.fram_check_movie);
		framCheckMovie.setVisibility(View.GONE);
		framCheckPicture.setVisibility(View.GONE);
		framCheckPicture1.setVisibility(View.GONE);
		framCheckPicture2.setVisibility(View.GONE);
		framCheckPicture3.setVisibility(View.GONE);
		framCheckPicture4.setVisibility(View.GONE);
		framCheckPicture5.setVisibility(View.GONE);
		
		// Frames must stay in the same order as the images, because getView shows frame j together
		// with image j.
		aryFrameBasicPicture[0] = framCheckPicture;
		aryFrameBasicPicture[1] = framCheckPicture1;
		aryFrameBasicPicture[2] = framCheckPicture2;
		aryFrameBasicPicture[3] = framCheckPicture3;
		aryFrameBasicPicture[4] = framCheckPicture4;
		aryFrameBasicPicture[5] = framCheckPicture5;

		/* pictures Image */
		picture = (URLImageView) mAct.findViewById(R.id.check_picture);
		picture1 = (URLImageView) mAct.findViewById(R.id.check_picture1);
		picture2 = (URLImageView) mAct.findViewById(R.id.check_picture2);
		picture3 = (URLImageView) mAct.findViewById(R.id.check_picture3);
		picture4 = (URLImageView) mAct.findViewById(R.id.check_picture4);
		picture5 = (URLImageView) mAct.findViewById(R.id.check_picture5);
		picture.setVisibility(View.GONE);
		picture1.setVisibility(View.GONE);
		picture2.setVisibility(View.GONE);
		picture3.setVisibility(View.GONE);
		picture4.setVisibility(View.GONE);
		picture5.setVisibility(View.GONE);

		aryBasicPicture[0] = picture;
		aryBasicPicture[1] = picture1;
		aryBasicPicture[2] = picture2;
		aryBasicPicture[3] = picture3;
		aryBasicPicture[4] = picture4;
		aryBasicPicture[5] = picture5;

		/* Desc name */
		namePicture = (TextView) mAct.findViewById(R.id.check_name_pictures);
		nameMovie = (TextView) mAct.findViewById(R.id.check_name_movie);
		nameFile = (TextView) mAct.findViewById(R.id.check_name_file);
		nameMap = (TextView) mAct.findViewById(R.id.check_name_map);
		nameAudio = (TextView) mAct.findViewById(R.id.check_name_audio);
		namePicture.setVisibility(View.GONE);
		nameMovie.setVisibility(View.GONE);
		nameFile.setVisibility(View.GONE);
		nameMap.setVisibility(View.GONE);
		nameAudio.setVisibility(View.GONE);

		/* Desc Image */
		iconMoview = (URLImageView) mAct.findViewById(R.id.icon_check_movie);
		iconFile = (ImageView) mAct.findViewById(R.id.icon_check_file);
		iconMap = (ImageView) mAct.findViewById(R.id.icon_check_map);
		iconAudio = (ImageView) mAct.findViewById(R.id.icon_check_audio);
		iconMoview.setVisibility(View.GONE);
		iconFile.setVisibility(View.GONE);
		iconMap.setVisibility(View.GONE);
		iconAudio.setVisibility(View.GONE);

		/* Desc Count */
		countPictures = (TextView) mAct.findViewById(R.id.check_pictures_num);
		countMovie = (TextView) mAct.findViewById(R.id.check_movie_num);
		countFiles = (TextView) mAct.findViewById(R.id.check_file_num);
		countMap = (TextView) mAct.findViewById(R.id.check_map_num);
		countAudio = (TextView) mAct.findViewById(R.id.check_audio_num);
		countPictures.setVisibility(View.GONE);
		countMovie.setVisibility(View.GONE);
		countFiles.setVisibility(View.GONE);
		countMap.setVisibility(View.GONE);
		countAudio.setVisibility(View.GONE);


		/* Desc 하단 Name */
		fileDesc = (TextView) mAct.findViewById(R.id.check_file_desc);
		imagebutton_check_file_cancel = (LinearLayout) mAct.findViewById(R.id.imagebutton_check_file_cancel);
		mapDesc = (TextView) mAct.findViewById(R.id.check_map_desc);
		imagebutton_check_map_cancel = (LinearLayout) mAct.findViewById(R.id.imagebutton_check_map_cancel);
		audioDesc = (TextView) mAct.findViewById(R.id.check_audio_desc);
		imagebutton_check_audio_cancel = (LinearLayout) mAct.findViewById(R.id.imagebutton_check_audio_cancel);
		fileDesc.setVisibility(View.GONE);
		imagebutton_check_file_cancel.setVisibility(View.GONE);
		mapDesc.setVisibility(View.GONE);
		imagebutton_check_map_cancel.setVisibility(View.GONE);
		audioDesc.setVisibility(View.GONE);
		imagebutton_check_audio_cancel.setVisibility(View.GONE);
		
	}
}
