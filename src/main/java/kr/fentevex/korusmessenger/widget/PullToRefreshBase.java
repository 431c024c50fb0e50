/*
 * Puts a header of zero height above a scrolling view that the subclass builds, and grows that
 * header while the user drags down with the view already at its top. onInterceptTouchEvent watches
 * every gesture and takes it over once a downward move passes the touch slop; onTouchEvent then
 * sizes the header at half the finger's travel. A release at or past the threshold height holds
 * the header at that height and calls the listener, and no new pull is accepted until
 * onRefreshComplete runs. setHeaderHeight is the one place where the height, the spinner and the
 * text change together.
 */
package kr.fentevex.korusmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;

/**
 * Wraps a scrolling view T with a header that opens when the view is pulled down at its top.
 * Released past the threshold, the header stays open and the listener's onRefresh runs until
 * onRefreshComplete closes it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Called at most once per release, synchronously from onTouchEvent on the thread that delivers
     * touches.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Divides the finger's travel: a pull of 120 px past the drag start makes a header 60 px high.
     */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final LinearLayout mHeader;
    private final ProgressBar mProgress;
    private final TextView mHeaderText;
    /**
     * 56 dp in pixels, so 168 px at density 3; it is both the height that a release must reach and
     * the height the header holds while refreshing.
     */
    private final int mThreshold;
    private final int mTouchSlop;

    private OnRefreshListener<T> mListener;
    /**
     * Set on a qualifying release and cleared only by onRefreshComplete; while it is set,
     * isReadyForPull refuses every new pull.
     */
    private boolean mRefreshing;
    /**
     * Set only by onInterceptTouchEvent; until it is true, onTouchEvent ignores every event.
     */
    private boolean mDragging;
    /**
     * Moved to the y where dragging begins, so the header grows from zero there and the slop
     * distance is never counted.
     */
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the header added first sits above the wrapped view.
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (56 * getResources().getDisplayMetrics().density);

        // 헤더: 진행 표시 + 안내 문구
        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderText = new TextView(context);
        // A quarter of the threshold as left padding keeps the text apart from the spinner beside
        // it.
        mHeaderText.setPadding(mThreshold / 4, 0, 0, 0);
        mHeader.addView(mProgress);
        mHeader.addView(mHeaderText);
        // setHeaderHeight later changes the height of these same LayoutParams in place, so the
        // header must be added with them before any call to it.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // Padding goes to the wrapped view only; background and visibility stay on the wrapper.
        mRefreshableView = createRefreshableView(context, attrs);
        // createRefreshableView runs from inside this constructor, before a subclass's field
        // initializers and constructor body, so an override can rely on its arguments only.
        mRefreshableView.setVisibility(VISIBLE);
        mRefreshableView.setBackground(null);
        setPadding(0, 0, 0, 0);
        // Zero height with weight 1 gives the wrapped view all the height the header leaves.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // Height 0 with mRefreshing false hides the spinner and shows the pull text from the
        // start.
        setHeaderHeight(0);
    }

    /** Makes the wrapped view; attrs are the wrapper's, so list attributes reach it too. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    /** Closes the header after a refresh. */
    public void onRefreshComplete() {
        // Cleared before the height change so setHeaderHeight hides the spinner and picks the pull
        // text instead of the loading text.
        mRefreshing = false;
        setHeaderHeight(0);
    }

    private boolean isReadyForPull() {
        // canScrollVertically(-1) false means the wrapped view cannot move further toward its top,
        // so a pull there opens the header instead of scrolling content.
        return !mRefreshing && mRefreshableView.getVisibility() == VISIBLE
                && !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the rest of the gesture from the wrapped view, which Android then
        // sends a cancel.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move counts, since an upward one gives a negative difference;
                // with slop 16 and a down at y 200, a move to 220 (20 past) starts the drag and
                // sets mDownY to 220.
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && isReadyForPull()) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                break;
            // Up, cancel and extra-pointer events end any drag, so the next gesture starts over
            // from its down.
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            // Not consuming a down that no child took means Android sends no more of that gesture
            // here.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped at zero so a finger pushed back above the drag start closes the header
                // rather than giving a negative height; from mDownY 220 to y 340 the height is 120
                // / 2 = 60.
                setHeaderHeight((int) (Math.max(0, ev.getY() - mDownY) / FRICTION));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Uses the height last set by a move; with a threshold of 112, a release at 120
                // starts a refresh, while a cancel at any height only closes the header.
                if (mHeader.getLayoutParams().height >= mThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Set before the height change so the spinner and loading text show; with no
                    // listener the header stays open until onRefreshComplete.
                    mRefreshing = true;
                    setHeaderHeight(mThreshold);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Heights below the threshold show the pull text and heights at or above it the release text,
     * unless a refresh is running.
     */
    private void setHeaderHeight(int height) {
        mHeader.getLayoutParams().height = height;
        mHeader.requestLayout();
        mProgress.setVisibility(mRefreshing ? VISIBLE : GONE);
        if (mRefreshing) {
            mHeaderText.setText(R.string.loading);
        } else {
            mHeaderText.setText(height >= mThreshold ? R.string.release_to_refresh : R.string.pull_to_refresh);
        }
    }
}
