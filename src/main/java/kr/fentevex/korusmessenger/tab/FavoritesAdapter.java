/*
 * Binds favorite entries from FavoritesService into list rows that show a name and a URL. The
 * count and the items are read from the service on every call, so the service's list is the only
 * data. A long press on the URL reports that row's URL to FavoritesEvent.
 */
package kr.fentevex.korusmessenger.tab;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.favorites.vo.FavoritesVO;
import kr.fentevex.korusmessenger.tab.service.FavoritesService;

/**
 * 즐겨찾기 탭 목록 어댑터. 항목은 FavoritesService 가 보관한다.
 */
public class FavoritesAdapter extends BaseAdapter {

	private LayoutInflater m_inflater;
	private FavoritesService mService;
	private FavoritesList.FavoritesEvent mEventProc;

	public FavoritesAdapter(Activity act, Context context, FavoritesService service, FavoritesList.FavoritesEvent event) {
		mService = service;
		mEventProc = event;
		m_inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mService.getListCount();
	}

	@Override
	public Object getItem(int position) {
		return mService.getListOne(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep their ViewHolder in the tag, which avoids repeating the view lookups.
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.list_favorites_item, parent, false);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_favorites_name);
			holder.txtUrl = (TextView) convertView.findViewById(R.id.txt_favorites_url);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the listener below captures this row's entry; because the listener is set on
		// every bind, a recycled row reports its current URL.
		final FavoritesVO vo = mService.getListOne(position);
		holder.txtName.setText(vo.getLucName());
		holder.txtUrl.setText(vo.getLucUrl());

		// 주소는 링크로 표시되어 목록의 롱클릭을 가로채므로 여기서 수정/삭제 메뉴를 띄운다.
		holder.txtUrl.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mEventProc.onFavoritesLongClick(vo.getLucUrl());
				// Returning true consumes the press, so no further long-click handling runs for
				// it.
				return true;
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView txtName;
		TextView txtUrl;
	}
}
