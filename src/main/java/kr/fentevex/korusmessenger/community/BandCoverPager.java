/*
 * Splits the full cover list into pages of eight and shows each page as a GridView in a ViewPager.
 * Every page gets its own BandCoverGridAdapter over its slice, while all pages share one key
 * listener. Page views are added to and removed from the pager directly, and the view itself
 * serves as the page key.
 */
package kr.fentevex.korusmessenger.community;

import android.app.Activity;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.emoticon.EomoticonPatternVo;

/**
 * 커버이미지 변경 - Pager Adapter
 */
public class BandCoverPager extends PagerAdapter {
    /**
     * Both getCount and instantiateItem read this size, so changing it moves the page count and
     * the slice bounds together.
     */
    private int NO_OF_EMOTICONS_PER_PAGE = 8;
    Activity mAct;
    ArrayList<EomoticonPatternVo> mItems;
    BandCreateView.KeyClickListener mKeyListener;

    public BandCoverPager(Activity mAct, ArrayList<EomoticonPatternVo> mItems, BandCreateView.KeyClickListener mKeyListener) {
        this.mKeyListener = mKeyListener;
        this.mAct = mAct;
        this.mItems = mItems;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last page counts: 17 covers give 17/8 = 2.125, so 3 pages; an
        // empty list gives 0 pages.
        return (int) Math.ceil((double)mItems.size() / (double)NO_OF_EMOTICONS_PER_PAGE);
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        int count = NO_OF_EMOTICONS_PER_PAGE * position;

        ArrayList<EomoticonPatternVo> tmpList = new ArrayList<>();

        // For position 2 with 17 covers, the slice starts at 16 and the size check stops after
        // index 16, so the last page holds one cover.
        for (int i = count; i< (count + NO_OF_EMOTICONS_PER_PAGE) && i < mItems.size(); i++) {
            tmpList.add(mItems.get(i));
        }

        LayoutInflater inflater = mAct.getLayoutInflater();

        View view = inflater.inflate(R.layout.grid_band_cover, null);
        GridView gridView = (GridView) view.findViewById(R.id.emoticons_grid);

        BandCoverGridAdapter mBoxAdapter = new BandCoverGridAdapter(mAct.getApplicationContext(), tmpList, position, mKeyListener);
        gridView.setAdapter(mBoxAdapter);
        ((ViewPager) collection).addView(view);

        return view;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView((View) arg2);

    }

    @Override
    public void finishUpdate(View arg0) {}

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Matches because instantiateItem returns the page view itself as the key.
        return arg0 == arg1;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {}
}
