/*
 * Callback of PagerScrollView: onPageChange fires on every scroll change, and onPageCountChange
 * fires on every setCurrentPage call, even one that keeps the same page.
 */
package kr.fentevex.korusmessenger.tab.pager;

/**
 * Callbacks of PagerScrollView: onPageChange while it scrolls, onPageCountChange when the
 * current page is set.
 */
public interface OnPageChangeListener {
    void onPageChange(PagerScrollView view);

    void onPageCountChange(PagerScrollView view);
}
