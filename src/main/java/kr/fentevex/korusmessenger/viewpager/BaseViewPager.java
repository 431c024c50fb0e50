/*
 * ViewPager that owns an optional PageControl, attached as a child pinned to its bottom, and an
 * optional page listener. A page-change listener installed in the constructor forwards each
 * selected position to both. The dot count and highlight are resynced only when the adapter or the
 * control is replaced, so the page count is read at those moments.
 */
package kr.fentevex.korusmessenger.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for the emoticon pages: shows a PageControl under the pages and tells a
 * BaseViewPagerChangeListener which page was selected.
 */
public class BaseViewPager extends ViewPager {

    /**
     * Callback receiving the newly selected page index.
     */
    public interface BaseViewPagerChangeListener {
        void BaseViewPagerChange(int index);
    }

    private PageControl mPageControl;
    private BaseViewPagerChangeListener mPageListener;

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mPageControl != null) {
                    mPageControl.setCurrentPage(position);
                }
                if (mPageListener != null) {
                    mPageListener.BaseViewPagerChange(position);
                }
            }
        });
    }

    public void setPageControl(PageControl pageControl) {
        // Removing the previous control first keeps at most one control in the pager.
        if (mPageControl != null) {
            removeView(mPageControl);
        }
        mPageControl = pageControl;
        if (pageControl != null) {
            LayoutParams lp = new LayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            // With BOTTOM gravity, ViewPager lays this decor child along its bottom edge instead
            // of treating it as a page.
            lp.gravity = Gravity.BOTTOM;
            addView(pageControl, lp);
            updatePageControl();
        }
    }

    public void setPageListener(BaseViewPagerChangeListener listener) {
        mPageListener = listener;
    }

    public void setPageCurrentItem(int item) {
        // Jumps without the scroll animation. onPageSelected still fires when the page actually
        // changes, which keeps the dots in step.
        setCurrentItem(item, false);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // A new adapter can change both the page count and the current item, so the dots are
        // rebuilt.
        updatePageControl();
    }

    private void updatePageControl() {
        if (mPageControl != null) {
            PagerAdapter adapter = getAdapter();
            // A null adapter gives zero dots.
            mPageControl.setPageCount(adapter == null ? 0 : adapter.getCount());
            mPageControl.setCurrentPage(getCurrentItem());
        }
    }
}
