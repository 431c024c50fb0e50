/*
 * Backs a list view with map search results held in a map keyed by row position. Each row is
 * inflated from the layout given by the caller, or reused when the list hands one back, and shows
 * the place's title and road-name address.
 */
package kr.fentevex.korusmessenger.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.map.search.MapSearchItem;

public class DaumMapAdapter extends BaseAdapter {

	 //뷰를 채우기 위해 inflate에 사용하는 inflater
	 private LayoutInflater mInflater;
	 private Context mContext;

	 //검색된 리스트 아이템들
	 private HashMap<Integer, MapSearchItem> mArSrc;

	 
	 //리스트뷰 아이템의 레이아웃
	 private int mLayout;
	 public  int myClickedPosition = 0;

	 /**
	 * 생성자
	 */
	 public DaumMapAdapter(Context context, int alayout, HashMap<Integer, MapSearchItem> aarSrc){
	  mContext = context;
	  mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  mArSrc = aarSrc;
	  mLayout = alayout;
	  
	 }


	 @Override
	 public int getCount() {
	  // The row count is the map's size, and getView looks up keys 0 to count minus one, so the
	  // map must hold exactly those keys; a missing key gives a null item that getView then
	  // dereferences.
	  return mArSrc.size();
	 }

	 @Override
	 public Object getItem(int position) {
	  return mArSrc.get(position);
	 }

	 @Override
	 public long getItemId(int position) {
	  return position;
	 }


	 /**
	 * convertView가 있으면 재사용하고, 없을 때만 새로 inflate한다.
	 */
	 public View getView(int position, View convertView, ViewGroup parent) {
	  View v = convertView;
	  if (v == null) {
	   // Passing the parent with attachToRoot false sizes the row by the parent's layout params
	   // while leaving it to the list view to add the row itself.
	   v = mInflater.inflate(mLayout, parent, false);
	  }

	  MapSearchItem temp = mArSrc.get(position);

	  TextView name = (TextView) v.findViewById(R.id.map_research_name);
	  name.setText(temp.title);

	  TextView address = (TextView) v.findViewById(R.id.map_research_address);
	  address.setText(temp.newAddress);

	  return v;
	 }

	}
