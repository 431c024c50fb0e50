/*
 * A screen that creates a new community or edits an existing one. The user enters a name, a
 * description and an open or closed choice, and picks a cover either from a built-in pager or from
 * the camera or album through a crop screen. If launched with a "data" extra, the screen switches
 * to edit mode: it fills the fields, asks the server for current info, and reloads the existing
 * cover from the cache directory or the network on a background thread. Save validates the input,
 * asks for confirmation, then uploads the fields and the cover bitmap. Server replies come back on
 * mHandler, keyed by request code; a successful save broadcasts "bandReload" and finishes with
 * RESULT_OK.
 */
package kr.fentevex.korusmessenger.community;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.config.CDefine;
import kr.co.brilalix.ttalk.file.AES256FileChiper;
import kr.co.brilalix.ttalk.log.CLog;
import kr.co.brilalix.ttalk.net.MultiParams;
import kr.co.brilalix.ttalk.net.NetParams;
import kr.co.brilalix.ttalk.retrofit.RetrofitPostClientAsync;
import kr.co.brilalix.ttalk.retrofit.RetrofitUploadCoverImgAsynce;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.community.vo.BandCoverImages;
import kr.fentevex.korusmessenger.community.vo.BandListVo;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.crop.CropImageMainActivity;
import kr.fentevex.korusmessenger.emoticon.EomoticonPatternVo;
import kr.fentevex.korusmessenger.service.MQTTService;
import kr.fentevex.korusmessenger.util.CommonUtils;
import kr.fentevex.korusmessenger.util.ImageUtils;
import kr.fentevex.korusmessenger.util.JsonParseUtils;
import kr.fentevex.korusmessenger.util.StringFilter;
import kr.fentevex.korusmessenger.util.StringUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the two open/closed rows and the cover image view; the cancel and
 * save buttons get their own anonymous listeners in initRes.
 */
public class TucBandCreateActivity extends Activity implements View.OnClickListener {
	/**
	 * serviceIsRunning compares this against the class name of each running service before it
	 * starts the MQTT service.
	 */
	public static final String SERVICE_CLASSNAME = "MQTTService";

	TextView text_title_community;
	Activity mAct;
	Context mContext;
	EditText edit_band_title;
	EditText edit_band_msg;
	TextView txt_band_title_counter;
	TextView txt_band_msg_counter;
	LinearLayout layout_icon_chk_open;
	ImageView icon_chk_open;
	LinearLayout layout_icon_chk_open_no;
	ImageView icon_chk_open_no;
	/**
	 * True when the open option is selected; getOpenType turns it into "Y" or "N" for the request.
	 */
	boolean mIsChkOpen;
	ImageUtils mImageUtil;
	ImageView img_select_cover;
	EomoticonPatternVo mCurrentVo;
	ArrayList<EomoticonPatternVo> mCoverItems;
	ViewPager pager;
	/**
	 * The bitmap sent on save. It is set by a pager choice, a cropped file or a downloaded cover;
	 * if it is null, save shows a toast and sends nothing.
	 */
	Bitmap mCoverImg;
	protected final int offscreenPageLimit = 2;
	Button button_community_cancel;
	Button btn_save_community;
	/**
	 * Non-null only in edit mode. It chooses between the update and create paths and supplies
	 * bandCode to the update and info requests.
	 */
	BandListVo mData;
	/**
	 * Server-relative cover path taken from mData. Its last segment names the cached cover file in
	 * the cache directory.
	 */
	String mCoverImgUrl;

	/**
	 * These codes are used as Message.what for server replies. REQ_CAMERA_SELECT and
	 * REQ_IMAGE_SELECT reuse the values 2 and 3, but only as activity request codes, which is a
	 * separate channel.
	 */
	final int REQ_BAND_INSERT = 1;
	final int REQ_TOPIC_LIST = 2;
	final int REQ_BAND_INFO = 3;
	final int REQ_BAND_UPDATE = 4;

	/**
	 * Runs on the main looper and receives the replies posted by the async request tasks: arg1
	 * holds the receive status and obj the raw reply string. Each success branch acts only if
	 * CommonUtils.isMsgSuccessOrFail accepts the reply. The progress dialog opened when the
	 * request was sent is hidden at the end for every message.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == REQ_BAND_INSERT) {
				if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
					String strResult = StringUtil.arrowStringReplace((String) msg.obj);
					CLog.d("TONE", strResult);
					if (CommonUtils.isMsgSuccessOrFail(mContext, strResult)) {
						try {
							JSONObject jObj = new JSONObject(strResult);
							// The new community code names the cached cover file, e.g. code "B100"
							// gives <cacheDir>/B100.png, so the cover is available locally under
							// that code without downloading it.
							String mBandCode = jObj.getString("BAND_CODE");

							if (getBandCoverImg() != null) {
								File tempFile = new File(mContext.getCacheDir() + "/" + mBandCode + ".png");
								saveBitmapToFile(getBandCoverImg(), tempFile.getAbsolutePath());
							}
						} catch (JSONException e) {
							CLog.d("TONE", e.toString());
						}

						// The topic request runs even when the reply could not be parsed; its own
						// reply, through topicsJson, is what finishes the screen. tempImageDelete
						// then removes the camera or album working copy.
						reqTopicListTask();
						tempImageDelete();
					}
				} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == REQ_TOPIC_LIST) {
				if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
					String strResult = StringUtil.arrowStringReplace((String) msg.obj);
					CLog.d("TONE", strResult);
					if (CommonUtils.isMsgSuccessOrFail(mContext, strResult)) {
						topicsJson(strResult);
					}
				} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == REQ_BAND_UPDATE) {
				if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
					String strResult = StringUtil.arrowStringReplace((String) msg.obj);
					CLog.d("TONE", strResult);
					if (CommonUtils.isMsgSuccessOrFail(mContext, strResult)) {
						// Deletes the cached old cover first, then writes the new one under the
						// same name. Example: "/upload/abc.jpg" gives cacheDir + "//abc.jpg",
						// because substring keeps the leading slash; File folds the doubled
						// separator.
						removeOldProfileImage();

						if (getBandCoverImg() != null) {
							File tempFile = new File(mContext.getCacheDir() + "/" + mCoverImgUrl.substring(mCoverImgUrl.lastIndexOf("/")));
							saveBitmapToFile(getBandCoverImg(), tempFile.getAbsolutePath());
						}

						// sendBroadcastSync delivers to local receivers before returning, so list
						// screens get the reload request before this activity finishes.
						Intent intent = new Intent("data");
						intent.putExtra("data", "bandReload");
						LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

						setResult(Activity.RESULT_OK);
						finish();
					}
				} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == REQ_BAND_INFO) {
				if (msg.arg1 == CDefine.MSG_STATUS_RECV_SUSSESS) {
					String strResult = StringUtil.arrowStringReplace((String) msg.obj);
					CLog.d("TONE", strResult);
					if (CommonUtils.isMsgSuccessOrFail(mContext, strResult)) {
						bandInfoJson(strResult);
					}
				} else if (msg.arg1 == CDefine.MSG_STATUS_RECV_FAIL) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.normal_operation_is_not_processed_please_try_again), Toast.LENGTH_SHORT).show();
				}
			}
			CommonUtils.hideDialog();
		}
	};

	private final int REQ_CAMERA_SELECT = 2;
	private final int REQ_IMAGE_SELECT = 3;
	/**
	 * Routes taps on the cover view to the photo-source dialog. onCreateDialog is called directly,
	 * so each tap builds a new dialog.
	 */
	BandCreateActivity.BandCreateEvent mEvent = new BandCreateActivity.BandCreateEvent() {

		@Override
		public void onCoverImgaeClick() {
			onCreateDialog(0).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The resource string is parsed as a boolean; only "true" (any case) adds FLAG_SECURE,
		// which blocks screenshots and screen recording of this window.
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		// An ARGB color with alpha 0x07, so the window background is nearly transparent black.
		Drawable dr = new ColorDrawable(0x07000000);
		getWindow().setBackgroundDrawable(dr);
		setContentView(R.layout.activity_tuc_band_create);
		// StrictMode
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		mAct = TucBandCreateActivity.this;
		mContext = TucBandCreateActivity.this;

		mCurrentVo = null;
		mCoverImg = null;

		// initRes has to run first, because makeViewPager inside it fills mCoverItems. The first
		// pager item then becomes the default cover, so a new community starts with an image.
		initRes();
		mCurrentVo = mCoverItems.get(0);
		setCoverImage(getBandCoverDrawable());
		mIsChkOpen = false;
		setCheckedDrawableOff();
		// Created after initRes; the cancel handler, the photo dialog and onActivityResult all use
		// it.
		mImageUtil = new ImageUtils(mAct);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mData = (BandListVo) bundle.getSerializable("data");

			if (mData != null) {
				text_title_community.setText(getResources().getString(R.string.band_community_modify));
				btn_save_community.setText(getResources().getString(R.string.band_community_modify));
				// The passed data is shown at once. reqBandInfoTask then fetches fresh data, and
				// bandInfoJson calls displayCommunity a second time with it.
				displayCommunity();
				reqBandInfoTask();
			}
		}
	}

	// 커버 키 종류
	public static interface KeyClickListener {
		public void keyClickedIndex(String index);
	}

	// 1. 커뮤니티 공개여부-----------------------------------------------------------------
	public String getOpenType() {
		// Always overwritten below: "Y" if open is selected, otherwise "N".
		String strRst = "Y";
		if (mIsChkOpen) {
			strRst = "Y";
		} else {
			strRst = "N";
		}
		return strRst;
	}

	// 2-1. 커뮤니티 이름-----------------------------------------------------------------
	public String getBandName() {
		return edit_band_title.getText().toString();
	}

	public void setBandName(String sValue) {
		edit_band_title.setText(sValue);
	}

	// 2-2. 커뮤니티 설명-----------------------------------------------------------------
	public String getBandComment() {
		return edit_band_msg.getText().toString();
	}

	public void setBandComment(String sValue) {
		edit_band_msg.setText(sValue);
	}

	// 3-1. 커뮤니티 커버이미지-----------------------------------------------------------------
	public Bitmap getBandCoverImg() {

		return mCoverImg;
	}

	// 3-2. 커뮤니티 커버이미지-----------------------------------------------------------------
	public Bitmap getBandCoverDrawable() {
		// Side effect: this also sets mCoverImg. The icon resource must be a BitmapDrawable, or
		// the cast throws. With no current item it returns null and leaves mCoverImg as it was.
		if (mCurrentVo != null) {
			int id = mCurrentVo.getnIconId();
			mCoverImg = ((BitmapDrawable) ContextCompat.getDrawable(mContext, id)).getBitmap();
			return mCoverImg;
		} else {
			return null;
		}

	}

	// 화면 구성 요소 초기화-----------------------------------------------------------------
	public void initRes() {
		text_title_community = (TextView) mAct.findViewById(R.id.text_title_community);
		text_title_community.setText(getResources().getString(R.string.activity_title_community_account));

		edit_band_title = (EditText) mAct.findViewById(R.id.edit_band_title);
		txt_band_title_counter = (TextView) mAct.findViewById(R.id.txt_band_title_counter);
		txt_band_msg_counter = (TextView) mAct.findViewById(R.id.txt_band_msg_counter);
		edit_band_msg = (EditText) mAct.findViewById(R.id.edit_band_msg);
		button_community_cancel = (Button) mAct.findViewById(R.id.button_community_cancel);
		btn_save_community = (Button) mAct.findViewById(R.id.btn_save_community);
		// Removes the temporary capture file before closing so it does not remain in storage.
		button_community_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tempImageDelete();
				finish();
			}
		});
		// Checks run in order (name, then description, then cover), and only the first failure
		// shows a toast. Passing all three opens the update or create confirmation, depending on
		// mData.
		btn_save_community.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strBandName = getBandName();
				String strBandComment = getBandComment();
				Bitmap coverImg = getBandCoverImg();
				if (null == strBandName || strBandName.length() == 0) {
					String msg = mContext.getResources().getString(R.string.enter_the_community_name);
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				} else if (null == strBandComment || strBandComment.length() == 0) {
					String msg = mContext.getResources().getString(R.string.band_hint_description);
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				} else if (coverImg == null) {
					String msg = mContext.getResources().getString(R.string.band_no_cover_image);
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				} else {
					if (mData != null) {
						modifyDalogConfirm();
					} else {
						dialogConfirm();
					}
				}
			}
		});

		// setFilters replaces the whole filter list, so both filters are set together: input is
		// cut at 40 characters and upper-cased, e.g. "abc" becomes "ABC".
		InputFilter[] filterArray = new InputFilter[2];
		filterArray[0] = new InputFilter.LengthFilter(40);// 글자수 수정
		filterArray[1] = new InputFilter.AllCaps();
		edit_band_title.setFilters(filterArray);
		edit_band_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				CLog.d("TONE", "Count = " + count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String msg = TucBandCreateActivity.this.edit_band_title.getText().toString();
				int len = msg.length();
				// Example: three characters gives "3/40". This also runs when setText fills the
				// field in edit mode.
				txt_band_title_counter.setText(len + "/40");
			}
		});

		edit_band_msg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				CLog.d("TONE", "Count = " + count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String msg = TucBandCreateActivity.this.edit_band_msg.getText().toString();
				int len = msg.length();
				// Example: twelve characters gives "12/60".
				txt_band_msg_counter.setText(len + "/60");
			}
		});
		// A private IME hint asking the keyboard to start in Korean input mode; keyboards that
		// don't know the option ignore it.
		edit_band_title.setPrivateImeOptions("defaultInputmode=korean; ");
		edit_band_msg.setPrivateImeOptions("defaultInputmode=korean; ");

		layout_icon_chk_open = (LinearLayout) mAct.findViewById(R.id.layout_icon_chk_open);
		layout_icon_chk_open_no = (LinearLayout) mAct.findViewById(R.id.layout_icon_chk_open_no);
		layout_icon_chk_open.setOnClickListener(this);
		layout_icon_chk_open_no.setOnClickListener(this);
		icon_chk_open = (ImageView) mAct.findViewById(R.id.icon_chk_open);
		icon_chk_open_no = (ImageView) mAct.findViewById(R.id.icon_chk_open_no);

		img_select_cover = (ImageView) mAct.findViewById(R.id.img_select_cover);
		img_select_cover.setOnClickListener(this);

		makeViewPager();

		// 특수문자 필터 기능
		if (mContext.getResources().getString(R.string.keyboard_special_character).equals("YES")) {
			setStringFilter();
		}

	}

	// 이미지 사용 후 임시 이미지 삭제
	private void tempImageDelete() {
		// Also hides the progress dialog, because the handler calls this after a successful
		// create.
		CommonUtils.hideDialog();

		if (mImageUtil != null) {
			if (mImageUtil.getPath() != null) {
				File sourceFile = new java.io.File(mImageUtil.getPath());
				if (sourceFile.exists()) {
					sourceFile.delete();
				}
			}
		}
	}

	// 특수문자 필터 기능
	private void setStringFilter() {
		StringFilter filter = new StringFilter(mContext);
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = filter.allowAlphanumericHangul;
		// Replaces any existing filters on the description with a single alphanumeric/Hangul
		// filter.
		edit_band_msg.setFilters(filterArray);
	}

	public void makeViewPager() {
		// Fills mCoverItems; onCreate reads index 0 right after initRes returns.
		BandCoverImages images = new BandCoverImages();
		mCoverItems = images.loadBandCoverImages();

		pager = (ViewPager) mAct.findViewById(R.id.band_cover_pager);
		// Keeps two pages on each side of the current page alive in the pager.
		pager.setOffscreenPageLimit(offscreenPageLimit);
		BandCoverPager adapter = new BandCoverPager(mAct, mCoverItems, mListener);
		pager.setAdapter(adapter);
	}

	/**
	 * Called by pager pages when a cover is tapped; the index arrives as a string.
	 */
	BandCreateView.KeyClickListener mListener = new BandCreateView.KeyClickListener() {

		@Override
		public void keyClickedIndex(String index) {
			int idx = 0;
			if (CommonUtils.isNumber(index)) {
				idx = Integer.parseInt(index);
			} else {
				idx = 0;
			}
			// Indexes are 1-based, so "3" selects mCoverItems.get(2). The built-in cover then
			// replaces any cropped or downloaded image.
			mCurrentVo = mCoverItems.get(idx - 1);
			setCoverImage(getBandCoverDrawable());
		}
	};

	/**
	 * Reads the raw resource as a stream, wraps it in a BitmapDrawable and sets it as the view
	 * background.
	 */
	public void backImg(Context context, View view, int id) {
		Resources res = context.getApplicationContext().getResources();
		InputStream is = res.openRawResource(id);
		Drawable drawable = new BitmapDrawable(is);
		view.setBackgroundDrawable(drawable);
	}

	public void setCoverImage(Bitmap bmCoverImg) {
		// The field is updated even if the view has not been found yet, so save still sees the
		// choice.
		mCoverImg = bmCoverImg;

		if (img_select_cover != null) {
			img_select_cover.setImageBitmap(mCoverImg);
		}
	}

	public ImageView coverImageID() {
		return img_select_cover;
	}

	/**
	 * Draws the radio pair as open selected: the open icon gets the "over" image and the closed
	 * icon the plain one; setCheckedDrawableOff does the reverse.
	 */
	public void setCheckedDrawableOn() {
		mIsChkOpen = true;
		backImg(mContext, icon_chk_open, R.drawable.community_make_radio_over);
		backImg(mContext, icon_chk_open_no, R.drawable.community_make_radio);
	}

	public void setCheckedDrawableOff() {
		mIsChkOpen = false;
		backImg(mContext, icon_chk_open, R.drawable.community_make_radio);
		backImg(mContext, icon_chk_open_no, R.drawable.community_make_radio_over);
	}

	/**
	 * Sends the create as a multipart upload of four text fields plus the cover bitmap. The reply
	 * comes back to mHandler as REQ_BAND_INSERT, which also closes the dialog opened here.
	 */
	private void reqBandCreateTask() {
		String strUifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
		String strBaseUrl = getResources().getString(R.string.url);
		String method = "/mobile/band/insertBand";
		String url = strBaseUrl + method;

		String strOpenType = getOpenType();
		String strBandName = getBandName();
		String strBandComment = getBandComment();
		Bitmap coverImg = getBandCoverImg();

		NetParams params = new NetParams();
		params.setMsgWhat(REQ_BAND_INSERT);
		params.setUrl(url);
		params.setUifUid(strUifUid);

		ArrayList<MultiParams> multiParams = new ArrayList<MultiParams>();
		multiParams.add(new MultiParams("uifUid", strUifUid));
		multiParams.add(new MultiParams("openType", strOpenType));
		multiParams.add(new MultiParams("bandName", strBandName));
		multiParams.add(new MultiParams("bandComment", strBandComment));

		RetrofitUploadCoverImgAsynce task = new RetrofitUploadCoverImgAsynce(mContext, mHandler, strBaseUrl, params, getHeadersNetParams(mContext), multiParams, coverImg);
		task.execute();
		CommonUtils.showDialog(mContext);
	}

	/***************************************
	 * topicList 요청
	 **************************************/
	private void reqTopicListTask() {
		String strUifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
		String strBaseUrl = getResources().getString(R.string.url);
		String strMethod = "/mobile/common/topicList";
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("uifUid", strUifUid);

		RetrofitPostClientAsync task = new RetrofitPostClientAsync(mContext, mHandler, strBaseUrl, strMethod, REQ_TOPIC_LIST, getHeadersNetParams(mContext), maps);
		task.execute();
		CommonUtils.showDialog(mContext);
	}

	/**
	 * Builds the same device and auth values as getHeadersNetParams, but as a name-value list. An
	 * exception silently ends filling, so a partial list is returned.
	 */
	protected List<NameValuePair> getBasicNetParams(final Context context) {
		List<NameValuePair> basicNetParam = new ArrayList<NameValuePair>();
		try {
			basicNetParam.add(new BasicNameValuePair("X-Device-OS", CDeviceInfo.getOS()));
			basicNetParam.add(new BasicNameValuePair("X-Device-OS-Version", CDeviceInfo.getOSVer()));
			basicNetParam.add(new BasicNameValuePair("X-Device-Model", CDeviceInfo.getDeviceModel()));
			basicNetParam.add(new BasicNameValuePair("X-Device-Vender", CDeviceInfo.getDeviceVender()));
			basicNetParam.add(new BasicNameValuePair("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id")));
			basicNetParam.add(new BasicNameValuePair("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, "")));
			basicNetParam.add(new BasicNameValuePair("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode()));
		} catch (Exception e) {
		}
		return basicNetParam;
	}

	/**
	 * Header map sent with every request here. If a lookup throws, the entries added so far are
	 * returned and the error is logged.
	 */
	protected HashMap<String, String> getHeadersNetParams(final Context context) {
		HashMap<String, String> basicNetParam = new HashMap<String, String>();
		try {
			basicNetParam.put("X-Device-OS", CDeviceInfo.getOS());
			basicNetParam.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
			basicNetParam.put("X-Device-Model", CDeviceInfo.getDeviceModel());
			basicNetParam.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
			basicNetParam.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
			basicNetParam.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
			basicNetParam.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
		} catch (Exception e) {
			CLog.d("ExActivity", e.toString());
		}
		return basicNetParam;
	}

	// json data 파싱
	public void topicsJson(String jsondata) {
		try {
			JSONObject json = new JSONObject(jsondata);

			String user = json.getString("TOPICS");

			// topic 정보 저장
			ComPreference.getInstance().setConfigValue("topics", user);

			if (!serviceIsRunning()) {
				Intent intent = new Intent(mContext, MQTTService.class);
				// startForegroundService exists only from API level 26.
				mContext.startForegroundService(intent);
			}

			// 리스트 갱신
			Intent intent = new Intent("data");
			intent.putExtra("data", "bandReload");
			LocalBroadcastManager.getInstance(mContext).sendBroadcastSync(intent);

			setResult(Activity.RESULT_OK);
			finish();
		} catch (JSONException e) {
			CLog.d("TONE", e.toString());
		}
	}

	public void bandInfoJson(String jsondata) {
		try {
			JSONObject json = new JSONObject(jsondata);
			// stringOrEmpty reads each field from the reply. mData is replaced with a new object
			// built from these values before the view is refreshed.
			String MEM_TYPE = JsonParseUtils.stringOrEmpty(json, "MEM_TYPE");
			String BAND_NEW_STALK = JsonParseUtils.stringOrEmpty(json, "BAND_NEW_STALK");
			String BAND_CODE = JsonParseUtils.stringOrEmpty(json, "BAND_CODE");
			String REG_DATE = JsonParseUtils.stringOrEmpty(json, "REG_DATE");
			String OPEN_TYPE = JsonParseUtils.stringOrEmpty(json, "OPEN_TYPE");
			String COVER_IMG = JsonParseUtils.stringOrEmpty(json, "COVER_IMG");
			String BAND_NAME = JsonParseUtils.stringOrEmpty(json, "BAND_NAME");
			String REG_ID = JsonParseUtils.stringOrEmpty(json, "REG_ID");
			String REG_NAME = JsonParseUtils.stringOrEmpty(json, "REG_NAME");
			String ACCESS_DATE = JsonParseUtils.stringOrEmpty(json, "ACCESS_DATE");
			String BAND_COMMENT = JsonParseUtils.stringOrEmpty(json, "BAND_COMMENT");

			BandListVo vo = new BandListVo();
			vo.setMEM_TYPE(MEM_TYPE);
			vo.setBAND_NEW_STALK(BAND_NEW_STALK);
			vo.setBAND_CODE(BAND_CODE);
			vo.setREG_DATE(REG_DATE);
			vo.setOPEN_TYPE(OPEN_TYPE);
			vo.setCOVER_IMG(COVER_IMG);
			vo.setBAND_NAME(BAND_NAME);
			vo.setREG_NAME(REG_NAME);
			vo.setACCESS_DATE(ACCESS_DATE);
			vo.setBAND_COMMENT(BAND_COMMENT);
			vo.setREG_ID(REG_ID);

			mData = vo;

			// Runs again with the server's values, which also starts a new cover download. Any
			// exception above leaves mData and the fields unchanged.
			displayCommunity();

		} catch (Exception e) {
			CLog.e("TONE", "bandInfoJson : " + e.toString());
		}
	}

	/**
	 * The dialog is non-cancelable, so the user must choose. Confirm starts the create request;
	 * cancel does nothing.
	 */
	public void dialogConfirm() {
		String desc_msg = mContext.getResources().getString(R.string.newsfeed_detail_contents_insert);
		String desc_ok = mContext.getResources().getString(R.string.confirmation);
		String desc_cancel = mContext.getResources().getString(R.string.cancel);

		AlertDialog.Builder builder = new AlertDialog.Builder(mAct, 3);
		builder.setMessage(desc_msg).setCancelable(false).setPositiveButton(desc_ok, new DialogInterface.OnClickListener() {
			public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
				reqBandCreateTask();
			}
		}).setNegativeButton(desc_cancel, new DialogInterface.OnClickListener() {
			public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
			}
		});
		builder.create().show();
	}

	/**
	 * Same dialog as dialogConfirm, but confirm starts the update request.
	 */
	public void modifyDalogConfirm() {
		String desc_msg = mContext.getResources().getString(R.string.newsfeed_detail_contents_modify);
		String desc_ok = mContext.getResources().getString(R.string.confirmation);
		String desc_cancel = mContext.getResources().getString(R.string.cancel);

		AlertDialog.Builder builder = new AlertDialog.Builder(mAct, 3);
		builder.setMessage(desc_msg).setCancelable(false).setPositiveButton(desc_ok, new DialogInterface.OnClickListener() {
			public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
				reqBandUpdateTask();
			}
		}).setNegativeButton(desc_cancel, new DialogInterface.OnClickListener() {
			public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
			}
		});
		builder.create().show();
	}

	// 이미지 사진 촬영하고 선택하는 다이얼로그-----------------------------------------------------------------
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 3);
		builder.setCancelable(true);
		builder.setItems(R.array.createcommunityselectpictype, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mImageUtil != null) {
					if (mImageUtil.getPath() != null) {
						File sourceFile = new java.io.File(mImageUtil.getPath());
						if (sourceFile != null && sourceFile.exists()) {
							sourceFile.delete();
						}
					}
				}

				// Turned off while the external camera or album is open; onActivityResult turns it
				// back on for every result, including a cancel.
				ComPreference.getInstance().setIsScreenPwd(false);
				if (which == 0) {
					mImageUtil.doTakePhotoAction(REQ_CAMERA_SELECT);
				} else if (which == 1) {
					mImageUtil.doTakeAlbumAction(REQ_IMAGE_SELECT);
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.done), null);

		return builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		ComPreference.getInstance().setIsScreenPwd(true);

		if (requestCode == REQ_CAMERA_SELECT) {
			if (resultCode == Activity.RESULT_OK) {
				Bitmap outBitmap = null;

				mImageUtil.directSaveBool = false;
				outBitmap = mImageUtil.init();

				String outPath = mImageUtil.getPath();
				if (outBitmap != null) {
					// The picked bitmap is written back to the temporary path so the crop screen
					// can read it from there. Request code 9 brings the crop result back.
					saveBitmapToFile(outBitmap, outPath);

					ArrayList<String> paths = new ArrayList<String>();
					paths.add(outPath);

					Intent data = new Intent(mContext, CropImageMainActivity.class);
					data.putExtra("action", "profile");
					data.putStringArrayListExtra("ImagePathArray", paths);
					mAct.startActivityForResult(data, 9);
				}
			}
		} else if (requestCode == REQ_IMAGE_SELECT) {
			if (resultCode == Activity.RESULT_OK) {
				Bitmap outBitmap = null;
				mImageUtil.directSaveBool = false;
				// For the album, the chosen image is taken from the result Uri.
				outBitmap = mImageUtil.setUri(intent.getData());

				String outPath = mImageUtil.getPath();
				if (outBitmap != null) {
					saveBitmapToFile(outBitmap, outPath);

					ArrayList<String> paths = new ArrayList<String>();
					paths.add(outPath);

					Intent data = new Intent(mContext, CropImageMainActivity.class);
					data.putExtra("action", "profile");
					data.putStringArrayListExtra("ImagePathArray", paths);
					mAct.startActivityForResult(data, 9);
				}
			}
		} else if (requestCode == 9) {
			if (resultCode == Activity.RESULT_OK) {
				// Expects exactly one path back. An empty path or a missing file leaves the
				// current cover unchanged.
				ArrayList<String> paths = intent.getStringArrayListExtra("ImagePathArray");
				if (paths.size() == 1) {
					String cropedPath = paths.get(0);
					if (cropedPath.length() > 0 && new File(cropedPath).exists()) {
						setCoverImage(BitmapFactory.decodeFile(cropedPath));
					}
				}
			}
		}
	}

	/**
	 * Writes JPEG at quality 100 whatever the file extension. createNewFile succeeds when the file
	 * already exists, and the stream then overwrites it. Errors are only logged, and the stream is
	 * closed in finally.
	 */
	public void saveBitmapToFile(Bitmap bitmapImage, String outputImagePath) {
		FileOutputStream fos = null;
		try {
			File outputFile = new File(outputImagePath);
			outputFile.createNewFile();
			fos = new FileOutputStream(outputFile);
			bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (Exception e) {
			CLog.d("TONE", e.toString());
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				CLog.d("TONE", e.toString());
			}
		}
	}

	protected boolean serviceIsRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		// Walks the running-service list that ActivityManager reports and stops at the first
		// class-name match.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (SERVICE_CLASSNAME.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == layout_icon_chk_open) {
			setCheckedDrawableOn();
		} else if (v == layout_icon_chk_open_no) {
			setCheckedDrawableOff();
		} else if (v == img_select_cover) {
			mEvent.onCoverImgaeClick();
		}
	}

	/**
	 * Background loader for an existing cover. It uses the cached file when caching is enabled and
	 * the file exists. Otherwise it downloads the image, plain or encrypted, and then posts the
	 * result to the UI thread. There the bitmap becomes mCoverImg, or a placeholder is shown if
	 * decoding failed.
	 */
	private class ImageDownGetter extends Thread {
		private File mFile;
		private String mPath;
		private ImageView mView;
		private Bitmap mBitmap;
		private String mEncryptFileName = "";

		private ImageDownGetter(ImageView view, String path) {
			super();
			this.mView = view;
			this.mPath = path;

			try {
				// The cache name is the URL's last segment, e.g. ".../cover/abc.jpg" gives
				// cacheDir + "//abc.jpg". If building it fails, mFile is null.
				mFile = new File(mContext.getCacheDir() + "/" + mPath.substring(mPath.lastIndexOf("/")));
			} catch (Exception e) {
				mFile = null;
			}

		}

		private ImageDownGetter(ImageView view, String path, String encryptFileName) {
			super();
			this.mView = view;
			this.mPath = path;
			this.mEncryptFileName = encryptFileName;
			try {
				mFile = new File(mContext.getCacheDir() + "/" + mPath.substring(mPath.lastIndexOf("/")));
			} catch (Exception e) {

			}
		}

		@Override
		public void run() {
			super.run();
			try {
				// The cache is used only when the profile cache flag resource parses as true.
				if (Boolean.parseBoolean(mContext.getResources().getString(R.string.profile_chash_use))) {
					if (mFile.exists()) {
						mBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mBitmap != null) {
									mView.setImageBitmap(mBitmap);
									mView.setBackgroundDrawable(null);
									mCoverImg = mBitmap;
								} else {
									Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.miss_image)).getBitmap();
									mView.setImageBitmap(bitmap);
								}
							}
						});
						// A cache hit ends the thread here, even when decoding failed and the
						// placeholder was shown.
						return;
					}
				}

				URL url = new URL(mPath);
				HttpURLConnection conn;
				// Any URL containing "https" is opened as HttpsURLConnection; the cast to
				// HttpURLConnection works because it is a subclass.
				if (mPath.contains("https")) {
					HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
					conn = (HttpURLConnection) https;
				} else {
					conn = (HttpURLConnection) url.openConnection();
				}
				// Any status other than 200 leaves mBitmap null, so the UI step shows the
				// placeholder.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					//encryptFileName의 존재여부에 따라서 decrypte 과정 추가
					if (mEncryptFileName.isEmpty()) {
						OutputStream os = new FileOutputStream(mFile);
						byte[] buffs = new byte[4096];
						int read;
						int size = 0;
						while ((read = is.read(buffs)) > 0) {
							size += read;
							os.write(buffs, 0, read);
						}
						os.flush();
						os.close();
						is.close();
						// A body under 1024 bytes, e.g. a 500-byte error page, is deleted as not
						// being an image. Decoding the missing file then gives null and the
						// placeholder.
						if (size < 1024) {
							mFile.delete();
						}
						mBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
					} else {
						String sourceEncryptFileName = AES256FileChiper.getFileNamePickupKey(mEncryptFileName);
						//원본 파일명에서 규칙대로 Key값 추출이 안되면 규칙에 어긋나게 서버에서 파일을 처리한 경우이므로
						//정상 파일(암호화하지 않은)로 간주하고 그대로 처리해줌.
						if (sourceEncryptFileName.length() == 0) {
							OutputStream os = new FileOutputStream(mFile);
							byte[] buffs = new byte[4096];
							int read;
							int size = 0;
							while ((read = is.read(buffs)) > 0) {
								size += read;
								os.write(buffs, 0, read);
							}
							os.flush();
							os.close();
							is.close();
							if (size < 1024) {
								mFile.delete();
							}
							mBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
						} else {
							//Key값 추출이 되면 암호화된 파일로 간주하고 복호화 과정을 거쳐준다.
							//아래과정 : 받은 데이터를 복호화해서 비트맵으로 만드는 과정.
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							BufferedInputStream bis = new BufferedInputStream(is);
							byte[] b = new byte[2048];
							int read;
							while ((read = bis.read(b)) != (-1)) {
								baos.write(b, 0, read);
							}
							ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
							// Body layout: an 8-byte salt, then a 16-byte IV, then the ciphertext.
							// For example, a 4120-byte body leaves 4096 bytes of content.
							byte[] salt = new byte[8];
							byte[] iv = new byte[16];
							byte[] contents = new byte[baos.size() - salt.length - iv.length];

							bais.read(salt);
							bais.read(iv);
							bais.read(contents);

							// If deriving the digest throws, the empty array is passed on to
							// decryption.
							byte[] saltDigest = new byte[0];
							try {
								saltDigest = AES256FileChiper.getSaltDigest(sourceEncryptFileName, salt);
							} catch (Exception e) {
								e.printStackTrace();
							}

							byte[] decByte = AES256FileChiper.getDecrypteFile(iv, saltDigest, contents);
							mBitmap = BitmapFactory.decodeByteArray(decByte, 0, decByte.length);
						}
					}
				}
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mBitmap != null) {
							mView.setImageBitmap(mBitmap);
							mView.setBackgroundDrawable(null);
							mCoverImg = mBitmap;
							saveBitmapToFile(mBitmap, mFile.getAbsolutePath());
						} else {
							Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.miss_image)).getBitmap();
							mView.setImageBitmap(bitmap);
						}
					}
				});
			} catch (ClientProtocolException e) {
				CLog.d("TONE", e.toString());
			} catch (IOException e) {
				CLog.d("TONE", e.toString());
			} catch (IllegalArgumentException e) {
				CLog.d("TONE", e.toString());
			} catch (IllegalStateException e) {
				CLog.d("TONE", e.toString());
			}
		}
	}

	/**
	 * Callback for taps on the cover image.
	 */
	public static interface BandCreateEvent {
		public void onCoverImgaeClick();
	}

	/**
	 * Needs a non-null mData. setText runs the title filters and text watchers, so the name is
	 * upper-cased, cut to 40 characters, and the counters update. The cover is then loaded from
	 * base URL plus cover path on a new thread.
	 */
	private void displayCommunity() {
		mCoverImgUrl = mData.getCOVER_IMG();
		edit_band_title.setText(mData.getBAND_NAME());
		edit_band_msg.setText(mData.getBAND_COMMENT());
		if ("Y".equalsIgnoreCase(mData.getOPEN_TYPE())) {
			setCheckedDrawableOn();
		} else {
			setCheckedDrawableOff();
		}

		String cover_img_url = mContext.getResources().getString(R.string.url) + mCoverImgUrl;
		ImageDownGetter task = new ImageDownGetter(img_select_cover, cover_img_url);
		task.start();

	}

	/**
	 * Sends the user id and community code; the reply is parsed by bandInfoJson through the
	 * REQ_BAND_INFO branch.
	 */
	public void reqBandInfoTask() {
		String strUifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
		String strBaseUrl = getResources().getString(R.string.url);
		String strMethod = "/mobile/band/bandInfo";
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("uifUid", strUifUid);
		maps.put("bandCode", mData.getBAND_CODE());

		RetrofitPostClientAsync task = new RetrofitPostClientAsync(mContext, mHandler, strBaseUrl, strMethod, REQ_BAND_INFO, getHeadersNetParams(mContext), maps);
		task.execute();
		CommonUtils.showDialog(mContext);
	}

	/**
	 * Same multipart upload as create, plus bandCode from mData. The reply comes back as
	 * REQ_BAND_UPDATE and ends in finish().
	 */
	private void reqBandUpdateTask() {
		String strUifUid = ComPreference.getInstance().getLoginUserInfo().getUifUid();
		String strBaseUrl = getResources().getString(R.string.url);
		String method = "/mobile/band/updateBand";
		String url = strBaseUrl + method;

		String strOpenType = getOpenType();
		String strBandName = getBandName();
		String strBandComment = getBandComment();
		Bitmap coverImg = getBandCoverImg();

		NetParams params = new NetParams();
		params.setMsgWhat(REQ_BAND_UPDATE);
		params.setUrl(url);
		params.setUifUid(strUifUid);

		ArrayList<MultiParams> multiParams = new ArrayList<MultiParams>();
		multiParams.add(new MultiParams("uifUid", strUifUid));
		multiParams.add(new MultiParams("bandCode", mData.getBAND_CODE()));
		multiParams.add(new MultiParams("openType", strOpenType));
		multiParams.add(new MultiParams("bandName", strBandName));
		multiParams.add(new MultiParams("bandComment", strBandComment));

		RetrofitUploadCoverImgAsynce task = new RetrofitUploadCoverImgAsynce(mContext, mHandler, strBaseUrl, params, getHeadersNetParams(mContext), multiParams, coverImg);
		task.execute();
		CommonUtils.showDialog(mContext);
	}

	/**
	 * 이전 프로파일 이미지 삭제
	 */
	public void removeOldProfileImage() {
		try {
			File profileImg = new File(mContext.getCacheDir() + "/" + mCoverImgUrl.substring(mCoverImgUrl.lastIndexOf("/")));
			if (profileImg.exists()) {
				profileImg.delete();
				callBroadCast(profileImg.getPath());
			}
		} catch (Exception e) {
			CLog.e("TONE", "removeOldProfileImage : " + e.toString());
		}
	}

	/**
	 * 라운드 비트맵.
	 * 
	 * @param bitmap the bitmap
	 * @param x the x radius
	 * @param y the y radius
	 * @return the bitmap
	 */
	public Bitmap round(Bitmap bitmap, int x, int y) {
		if (bitmap == null) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the new canvas to fully transparent, so pixels outside the rounded shape stay
		// clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		canvas.drawRoundRect(rectF, x, y, paint);// 모서리 등근부분만 지정

		// SRC_IN keeps the drawn bitmap only where the rounded rectangle was painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		bitmap.recycle();
		return result;

	}

	/**
	 * Asks the media scanner to rescan one path; the completion callback only logs the path and
	 * the resulting Uri.
	 */
	public void callBroadCast(String path) {
		try {
			Log.e("-->", " >= 14");
			MediaScannerConnection.scanFile(TucBandCreateActivity.this, new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri) {
					CLog.e("ExternalStorage", "Scanned " + path + ":");
					CLog.e("ExternalStorage", "-> uri=" + uri);
				}
			});
		} catch (Exception e) {
			CLog.d("ExActivity", e.toString());
		}
	}
}
