/*
 * Splits the item list into pages of eight. For each page it inflates a four-column GridView whose
 * AttechGridAdapter gets that slice and the shared click listener. Pages are added to and removed
 * from the ViewPager container as views.
 */
package kr.fentevex.korusmessenger.attech;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.emoticon.EomoticonPatternVo;

/**
 * 부가기능 메뉴 Pager Adapter: 8개(4 x 2)씩 한 페이지.
 */
public class AttechPagerAdapter extends PagerAdapter {

	private static final int ITEMS_PER_PAGE = 8;
	private static final int COLUMNS = 4;

	Activity mAct;
	ArrayList<EomoticonPatternVo> mItems;
	AttechGridAdapter.KeyAttechClickListener mListener;

	public AttechPagerAdapter(Activity act, ArrayList<EomoticonPatternVo> items, AttechGridAdapter.KeyAttechClickListener listener) {
		mAct = act;
		mItems = items;
		mListener = listener;
	}

	@Override
	public int getCount() {
		// Rounds up: 5 items give (5+7)/8 = 1 page, 9 items give 2 and no items give 0.
		return (mItems.size() + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int start = position * ITEMS_PER_PAGE;
		// Copying the slice keeps each page's adapter apart from later changes to mItems; the last
		// page may be short, so with 9 items page 1 holds only item 8.
		ArrayList<EomoticonPatternVo> page = new ArrayList<EomoticonPatternVo>(
				mItems.subList(start, Math.min(start + ITEMS_PER_PAGE, mItems.size())));

		View view = mAct.getLayoutInflater().inflate(R.layout.emoticons_grid, container, false);
		GridView gridView = (GridView) view.findViewById(R.id.emoticons_grid);
		gridView.setNumColumns(COLUMNS);
		gridView.setAdapter(new AttechGridAdapter(mAct, page, mListener));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself.
		return view == object;
	}
}
