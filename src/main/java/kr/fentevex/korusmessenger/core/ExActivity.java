package kr.fentevex.korusmessenger.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.brilalix.ttalk.com.CDeviceInfo;
import kr.co.brilalix.ttalk.file.FileUtils;
import kr.co.brilalix.ttalk.log.CLog;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.emoticon.CListViewData;
import kr.fentevex.korusmessenger.login.ScreenPasswdActivity;
import kr.fentevex.korusmessenger.service.MQTTService;

/**
 * 화면 공통 부모 Activity.
 * 타이틀바, 서버 응답 Handler, 요청 헤더, 화면 잠금 여부 확인을 맡는다.
 * 하위 화면은 onCreate 에서 init(this), onCreateTitleBar(this), setTitleBar(...) 순으로 호출한다.
 */
public abstract class ExActivity extends FragmentActivity {

	protected final String TAG = getClass().getSimpleName();

	/** 시작된 화면 수: 각 화면이 onStart/onStop 에서 세고, 0 이면 앱이 백그라운드로 간 것으로 본다. */
	public static int sessionDepth = 0;

	protected Activity mAct;
	protected Context mContext;
	protected ExTitleBar mTitleBar;

	/** 업데이트 안내에서 '다음에' 를 고른 경우 true */
	protected boolean versionCheck = false;

	/** 서버 응답 등 메시지를 onHandlerMessage 로 넘긴다 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onHandlerMessage(msg);
		}
	};

	/** 타이틀바 버튼 클릭 (0: 뒤로/제목, 1~5: 오른쪽 버튼, 8: 알람, 9: 공개구분) */
	public interface EventTitleBar {
		void onClickTitleButon(int nIdx);
	}

	private final EventTitleBar mEventTitleBar = new EventTitleBar() {
		@Override
		public void onClickTitleButon(int nIdx) {
			onEventTitleBarClick(nIdx);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		sessionDepth++;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sessionDepth > 0) sessionDepth--;
	}

	protected abstract void onEventTitleBarClick(int nIdx);

	protected abstract void onHandlerMessage(Message msg);

	protected void init(Activity act) {
		mAct = act;
		mContext = act;
		ComPreference.getInstance().init(act);
	}

	//region 타이틀바

	protected void onCreateTitleBar(Activity act) {
		mTitleBar = new ExTitleBar(act);
		mTitleBar.onInitTitleBar(act);
	}

	protected void setTitleBar(boolean isVisible, String title, String actName) {
		mTitleBar.setActName(actName);
		mTitleBar.onCreateTitleBar(isVisible, title, mEventTitleBar);
	}

	protected void setTitleBar(boolean isVisible, String title, String actName, String alarmCount) {
		mTitleBar.setActNameAlarm(actName, alarmCount);
		mTitleBar.setButton();
		mTitleBar.onCreateTitleBar(isVisible, title, mEventTitleBar);
	}

	//endregion

	//region 네트웍

	/** 서버 주소 */
	protected String getServerUrl() {
		return getResources().getString(R.string.url);
	}

	/** 서버 주소 + API 경로 */
	protected String getServerUrl(String path) {
		return getServerUrl() + path;
	}

	/** 모든 요청에 보내는 기기/인증 헤더 */
	protected HashMap<String, String> getHeadersNetParams(Context context) {
		HashMap<String, String> headers = new HashMap<String, String>();
		try {
			headers.put("X-Device-OS", CDeviceInfo.getOS());
			headers.put("X-Device-OS-Version", CDeviceInfo.getOSVer());
			headers.put("X-Device-Model", CDeviceInfo.getDeviceModel());
			headers.put("X-Device-Vender", CDeviceInfo.getDeviceVender());
			headers.put("X-Auth-ID", ComPreference.getInstance().getConfigValue("registration_id"));
			headers.put("X-App-Version", CDeviceInfo.getDisplayAppVersion(context, ""));
			headers.put("uifTopClassCode", ComPreference.getInstance().getLoginUserInfo().getUifTopClassCode());
			headers.put("X-Android-Hash", CDeviceInfo.getAndroidHash(context));
		} catch (Exception e) {
			CLog.d("ExActivity", e.toString());
		}
		return headers;
	}

	/** 화면이 다시 만들어질 때까지 보관하는 사진 첨부 목록 (Bundle 을 거치지 않는다) */
	private static ArrayList<CListViewData> mPhotoItems = new ArrayList<CListViewData>();

	protected ArrayList<CListViewData> getmPhotoItems() {
		return mPhotoItems;
	}

	protected void setmPhotoItems(ArrayList<CListViewData> photoItems) {
		mPhotoItems = photoItems;
	}

	/** 로그인 사용자 유니크 아이디 */
	protected String getUifUid() {
		return ComPreference.getInstance().getConfigValue("uifUid");
	}

	//endregion

	//region 서비스, 화면 잠금

	/** 메신저 MQTTService 가 실행 중인지 */
	protected boolean serviceIsRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo service : services) {
			if (MQTTService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** 화면 잠금(비밀번호) 화면이 최상위인지 */
	public boolean isScreenActivity() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		return top != null && ScreenPasswdActivity.class.getName().equals(top.getClassName());
	}

	//endregion

	//region 루팅 체크

	private static final String[] SU_PATHS = {
			"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
			"/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
			"/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk",
			"/system/app/SuperSU.apk", "/system/etc/init.d/99SuperSUDaemon",
			"/system/xbin/daemonsu", "/sbin/magisk", "/data/adb/magisk"
	};

	/** 루팅된 기기이면 true */
	protected boolean isRootingCheckFunc() {
		String tags = Build.TAGS;
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}

		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}

		// PATH 상의 su 확인
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			if (in.readLine() != null) {
				return true;
			}
		} catch (Exception e) {
			// which 가 없으면 su 도 찾지 못한 것으로 본다
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return false;
	}

	//endregion

	//region 파일 캐시

	/** 미디어 스캐너에 파일 변경(삭제)을 알린다 */
	public void callBroadCast(String path) {
		try {
			MediaScannerConnection.scanFile(this, new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					CLog.d("ExternalStorage", "Scanned " + path + " -> uri=" + uri);
				}
			});
		} catch (Exception e) {
			CLog.d("ExActivity", e.toString());
		}
	}

	/** 임시 파일(TMP_) 삭제. null 이면 외부 저장소 최상위 */
	public void clearAppicationCache(File dir) {
		if (dir == null) {
			dir = Environment.getExternalStorageDirectory();
		}
		if (dir == null) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			String name = child.getName().toUpperCase();
			if (child.isFile() && name.length() > 5 && name.matches("TMP_\\d+\\.(JPG|PNG)")) {
				if (child.delete()) {
					callBroadCast(child.getPath());
				} else {
					CLog.e("-->", "file not Deleted :" + child.getPath());
				}
			}
		}
	}

	private static final String[] DOWNLOAD_MEDIA_EXT = {
			".JPG", ".TIF", ".PNG", ".BMP", ".GIF", ".AI", ".MP3", ".MP4",
			".M4A", ".OGG", ".VOX", ".MPEG", ".MPG"
	};

	/** 다운로드 받은 이미지/미디어 파일 삭제. null 이면 앱 저장 폴더 */
	public void clearDownLoadAppicationCache(File dir) {
		if (dir == null) {
			dir = new File(new FileUtils(this).getKOURSMESSENGERStorageDirectory());
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			String name = child.getName().toUpperCase();
			if (!child.isFile() || name.length() <= 5) {
				continue;
			}
			for (String ext : DOWNLOAD_MEDIA_EXT) {
				if (name.contains(ext)) {
					if (child.delete()) {
						callBroadCast(child.getPath());
					} else {
						CLog.e("-->", "file not Deleted :" + child.getPath());
					}
					break;
				}
			}
		}
	}

	//endregion
}
