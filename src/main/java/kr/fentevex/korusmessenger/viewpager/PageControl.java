/*
 * Centered horizontal row of small oval dots, one per page, with the current page's dot drawn
 * darker. setPageCount rebuilds the dots, and setCurrentPage recolors them and remembers the page,
 * so a later rebuild keeps the highlight. Both are package-private and driven by BaseViewPager.
 */
package kr.fentevex.korusmessenger.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots under a BaseViewPager: one dot per page, the current page's dot darker.
 * It is a decor view of the pager, so it stays in place while the pages scroll.
 */
@ViewPager.DecorView
public class PageControl extends LinearLayout {

    /**
     * Dark grey for the current page and light grey for the others.
     */
    private static final int COLOR_ON = Color.rgb(0x55, 0x55, 0x55);
    private static final int COLOR_OFF = Color.rgb(0xcc, 0xcc, 0xcc);

    private int mCurrent;

    public PageControl(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = dp(4);
        setPadding(0, pad, 0, pad);
    }

    void setPageCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            addView(dot, lp);
        }
        // If the remembered page is at or past the new count, no dot is highlighted.
        setCurrentPage(mCurrent);
    }

    void setCurrentPage(int page) {
        mCurrent = page;
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets its own new drawable on every call, so colors never carry over between
            // dots.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == page ? COLOR_ON : COLOR_OFF);
            getChildAt(i).setBackground(d);
        }
    }

    private int dp(int v) {
        // Converts dp to pixels with rounding. Example: density 2.75 turns 6 dp into 16.5, which
        // rounds to 17 px.
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
