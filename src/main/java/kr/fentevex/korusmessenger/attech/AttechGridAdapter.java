/*
 * Binds a list of EomoticonPatternVo to grid cells, each showing the item's icon resource and
 * pattern name. A tapped cell is reported to KeyAttechClickListener by that name, not by its
 * index.
 */
package kr.fentevex.korusmessenger.attech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.emoticon.EomoticonPatternVo;

/**
 * 부가기능 메뉴 한 페이지의 GridView Adapter: 아이콘과 이름, 누르면 이름을 알린다.
 */
public class AttechGridAdapter extends BaseAdapter {

	public interface KeyAttechClickListener {
		void keyAttechClickedIndex(String index);
	}

	Context mContext;
	ArrayList<EomoticonPatternVo> mItems;
	KeyAttechClickListener mListener;

	public AttechGridAdapter(Context context, ArrayList<EomoticonPatternVo> items, KeyAttechClickListener listener) {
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
		// The position doubles as the id, so ids are unique only within this page's list.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled cell is reused as it is; only a null view inflates attech_item.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.attech_item, parent, false);
		}
		final EomoticonPatternVo item = mItems.get(position);

		((ImageView) view.findViewById(R.id.attech_item_icon)).setImageResource(item.getnIconId());
		((TextView) view.findViewById(R.id.attech_item_name)).setText(item.getPatternName());
		// The listener is set again on every bind, so a recycled cell reports the item it now
		// shows and not the one it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.keyAttechClickedIndex(item.getPatternName());
			}
		});
		return view;
	}
}
