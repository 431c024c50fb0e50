/*
 * Lets the user search places by keyword around a center point and returns the chosen place to the
 * caller. onCreate wires the list, the button and the IME search action to search. initPlace then
 * sets the center from the passed-in location or from the device's last known location. search
 * calls Searcher, showResult replaces mItems with the results on the UI thread, and a tapped row's
 * item goes to returnPlace, which sets the result Bundle and finishes.
 */
package kr.fentevex.korusmessenger.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.map.search.MapSearchItem;
import kr.fentevex.korusmessenger.map.search.OnFinishSearchListener;
import kr.fentevex.korusmessenger.map.search.Searcher;

/**
 * 장소 검색 (지도 SDK 없이 검색창과 결과 목록).
 * extra "data" (Bundle, 선택): "lat", "lng", "desc" - 이미 정한 위치. 목록 첫 줄에 보이고 검색 중심이 된다.
 * 결과 "data" (Bundle): "latitude", "longitude", "name", "address".
 */
public class DaumMapActivity extends ExActivity {

	// 검색 반경(m, 최대 20km)과 위치를 모를 때의 중심(서울시청)
	private static final int SEARCH_RADIUS = 20000;
	private static final double DEFAULT_LATITUDE = 37.5666;
	private static final double DEFAULT_LONGITUDE = 126.9784;

	private EditText edit_map_search;
	private TextView text_map_search_empty;

	/**
	 * Results keyed by list position 0..n-1, which is the key the item-click handler looks up;
	 * filled by initPlace and showResult.
	 */
	private final HashMap<Integer, MapSearchItem> mItems = new HashMap<Integer, MapSearchItem>();
	private DaumMapAdapter mAdapter;
	private final Searcher mSearcher = new Searcher();

	/**
	 * The search center starts at the default and may be replaced by initPlace; every later search
	 * uses whatever it settled on.
	 */
	private double mLatitude = DEFAULT_LATITUDE;
	private double mLongitude = DEFAULT_LONGITUDE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// parseBoolean is true only for the text "true" in any case, so any other resource value
		// leaves screenshots allowed.
		if (Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use))) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_daum_map);

		mAct = this;
		mContext = this;
		super.init(this);

		super.onCreateTitleBar(this);
		super.setTitleBar(true, getResources().getString(R.string.map), "FILE_SEARCH");

		edit_map_search = (EditText) findViewById(R.id.edit_map_search);
		text_map_search_empty = (TextView) findViewById(R.id.text_map_search_empty);
		ListView list_map_search = (ListView) findViewById(R.id.list_map_search);

		// The adapter must exist before initPlace runs at the end of onCreate, because initPlace
		// calls notifyDataSetChanged on it.
		mAdapter = new DaumMapAdapter(mContext, R.layout.list_map_search_item, mItems);
		list_map_search.setAdapter(mAdapter);
		list_map_search.setEmptyView(text_map_search_empty);
		list_map_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnPlace(mItems.get(position));
			}
		});

		findViewById(R.id.btn_map_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		edit_map_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});

		initPlace(getIntent().getBundleExtra("data"));
	}

	/** 넘겨받은 위치가 있으면 목록에 보이고 검색 중심으로, 없으면 마지막으로 알려진 기기 위치를 중심으로 */
	private void initPlace(Bundle data) {
		if (data != null) {
			try {
				// getString defaults to an empty string, which parseDouble rejects. Both values
				// are parsed before either field changes, so a missing lng, for example, leaves
				// the default center untouched.
				double lat = Double.parseDouble(data.getString("lat", ""));
				double lng = Double.parseDouble(data.getString("lng", ""));
				mLatitude = lat;
				mLongitude = lng;

				MapSearchItem item = new MapSearchItem();
				// The passed-in place becomes row 0 and its title fills the search box, so
				// pressing search looks for that text around it.
				item.title = data.getString("desc", getResources().getString(R.string.this_position));
				item.address = "";
				item.newAddress = "";
				item.latitude = lat;
				item.longitude = lng;
				mItems.put(0, item);
				mAdapter.notifyDataSetChanged();
				edit_map_search.setText(item.title);
				return;
			} catch (NumberFormatException e) {
				// 좌표가 없으면 기기 위치를 쓴다
			}
		}

		// Without coarse location permission the default center stays; with it, the first enabled
		// provider that has a last known fix wins.
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			try {
				for (String provider : lm.getProviders(true)) {
					Location location = lm.getLastKnownLocation(provider);
					if (location != null) {
						mLatitude = location.getLatitude();
						mLongitude = location.getLongitude();
						break;
					}
				}
			} catch (SecurityException e) {
				// 허용되지 않은 위치 제공자는 건너뛴다 (기본 중심 사용)
			}
		}
	}

	private void search() {
		String query = edit_map_search.getText().toString().trim();
		// A blank query shows a toast and sends no request.
		if (query.isEmpty()) {
			Toast.makeText(mContext, getResources().getString(R.string.org_enter_search_word), Toast.LENGTH_SHORT).show();
			return;
		}
		mSearcher.searchKeyword(mContext, query, mLatitude, mLongitude, SEARCH_RADIUS, 1,
				getResources().getString(R.string.map_rest_api_key), new OnFinishSearchListener() {
			// Searcher 의 작업 스레드에서 불리므로 화면 갱신은 UI 스레드로 넘긴다
			@Override
			public void onSuccess(final List<MapSearchItem> itemList) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showResult(itemList);
					}
				});
			}

			@Override
			public void onFail() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showResult(null);
					}
				});
			}
		});
	}

	private void showResult(List<MapSearchItem> itemList) {
		// Previous results are always cleared first, so a failed search (null list) empties the
		// list and the empty view appears.
		mItems.clear();
		if (itemList != null) {
			for (int i = 0; i < itemList.size(); i++) {
				mItems.put(i, itemList.get(i));
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 고른 장소를 호출한 화면에 돌려준다. 도로명 주소가 없으면 지번 주소 */
	private void returnPlace(MapSearchItem item) {
		if (item == null) {
			return;
		}
		// newAddress is preferred when it is not empty. For example, newAddress "" and address "X"
		// give "X"; if both are empty, the title is used as the address below.
		String address = (item.newAddress != null && !item.newAddress.isEmpty()) ? item.newAddress : item.address;

		Bundle bundle = new Bundle();
		// Coordinates are returned as strings, like the "lat" and "lng" inputs.
		bundle.putString("latitude", String.valueOf(item.latitude));
		bundle.putString("longitude", String.valueOf(item.longitude));
		bundle.putString("name", item.title);
		bundle.putString("address", address == null || address.isEmpty() ? item.title : address);

		Intent intent = new Intent();
		intent.putExtra("data", bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		mSearcher.cancel();
		super.onDestroy();
	}

	@Override
	protected void onEventTitleBarClick(int nEventID) {
		// Event 0 from the title bar closes the screen without calling setResult, so the caller
		// gets a canceled result.
		if (nEventID == 0) {
			finish();
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
	}
}
