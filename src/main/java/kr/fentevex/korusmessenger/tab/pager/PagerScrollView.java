/*
 * Pages are added to one inner horizontal LinearLayout, and each page is made as wide as the view.
 * setCurrentPage clamps the index with pageLimit, smooth-scrolls there and notifies listeners. A
 * touch release snaps to the nearest page, while a fling moves exactly one page. mCurrentPage and
 * mFlung are shared between the fling and touch paths within one gesture.
 */
package kr.fentevex.korusmessenger.tab.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Horizontal scroll view that holds whole-width pages side by side and always stops on a page.
 * Only the first maxPage pages can be reached.
 */
public class PagerScrollView extends HorizontalScrollView {

    private final LinearLayout mContainer;
    private final ArrayList<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();
    private int mMaxPage = Integer.MAX_VALUE;
    private int mCurrentPage;
    /**
     * Set by fling, which the superclass calls while handling ACTION_UP, so the snap in
     * onTouchEvent does not override the fling target. Cleared on each ACTION_DOWN.
     */
    private boolean mFlung;

    public PagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addPage(View page) {
        // The width is read when the page is added, so it is 0 before the first layout;
        // onSizeChanged later resets every page to the real width.
        mContainer.addView(page, new LinearLayout.LayoutParams(getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setMaxPage(int maxPage) {
        mMaxPage = maxPage;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /** Scrolls to the page (kept within the reachable pages) and tells the listeners. */
    public void setCurrentPage(int page) {
        // For example, with 3 pages and a max page of 2 the limit is 2, so setCurrentPage(5) gives
        // 1 and setCurrentPage(-1) gives 0.
        mCurrentPage = Math.max(0, Math.min(page, pageLimit() - 1));
        smoothScrollTo(mCurrentPage * getWidth(), 0);
        // Listeners are called over a copy, so one may add listeners while being notified.
        for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
            l.onPageCountChange(this);
        }
    }

    private int pageLimit() {
        // The limit is at least 1, so with no pages the clamp's upper bound is 0 rather than -1.
        return Math.max(1, Math.min(mMaxPage, mContainer.getChildCount()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 페이지 폭을 화면 폭에 맞춘다.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).getLayoutParams().width = w;
        }
        mContainer.requestLayout();
        // The scroll is posted so it runs after the new page widths are laid out, keeping the
        // current page aligned after a rotation or resize.
        post(() -> scrollTo(mCurrentPage * getWidth(), 0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With only one reachable page, touches are never intercepted, so child views keep them.
        return pageLimit() > 1 && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pageLimit() <= 1) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mFlung = false;
        }
        boolean handled = super.onTouchEvent(ev);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mFlung && getWidth() > 0) {
            // The snap rounds to the nearest page: with width 1080 and scrollX 600, (600 + 540) /
            // 1080 = 1.
            setCurrentPage((getScrollX() + getWidth() / 2) / getWidth());
        }
        return handled;
    }

    @Override
    public void fling(int velocityX) {
        // 튕기면 그 방향의 다음 페이지로 간다.
        mFlung = true;
        // A positive velocity goes to the next page and any other value goes to the previous one.
        // setCurrentPage clamps the result, so a backward fling on page 0 stays on page 0.
        setCurrentPage(mCurrentPage + (velocityX > 0 ? 1 : -1));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(mListeners)) {
            listener.onPageChange(this);
        }
    }
}
