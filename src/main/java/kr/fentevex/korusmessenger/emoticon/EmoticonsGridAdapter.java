/*
 * Binds a list of EomoticonPatternVo to grid cells. Each cell shows the item's drawable, and a tap
 * passes the item's pattern string to the KeyClickListener given at construction. The list is held
 * by reference, so count and items follow whatever the caller's list holds.
 */
package kr.fentevex.korusmessenger.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;

/**
 * 이모티콘 키보드 한 페이지의 GridView Adapter. 누른 아이콘의 패턴(예: "<IMG kind=\"(방긋)\">")을 알린다.
 */
public class EmoticonsGridAdapter extends BaseAdapter {

	public interface KeyClickListener {
		void keyClickedIndex(String index);
	}

	Context mContext;
	ArrayList<EomoticonPatternVo> mItems;
	KeyClickListener mListener;

	public EmoticonsGridAdapter(Context context, ArrayList<EomoticonPatternVo> items, KeyClickListener listener) {
		mContext = context;
		mItems = items;
		mListener = listener;
	}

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
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled cells are reused without inflating, and the image and click listener are reset
		// below on every call, so a reused cell never keeps an earlier position's item.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.emoticons_item, parent, false);
		}
		final EomoticonPatternVo item = mItems.get(position);

		ImageView image = (ImageView) view.findViewById(R.id.item);
		image.setImageResource(item.getnIconId());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.keyClickedIndex(item.getPatternName());
			}
		});
		return view;
	}
}
