/*
 * Keeps the text set from outside in mFullText and marks it stale whenever the text, text size,
 * line limit or view size changes. The trimming is deferred to onDraw, when the width is known.
 * There the full text is laid out with StaticLayout, and if it exceeds maxLines it is shortened
 * one character at a time until text plus ellipsis fits. The result becomes the displayed text.
 * mSelfChange keeps that internal setText from overwriting mFullText.
 */
package kr.fentevex.korusmessenger.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that cuts text longer than maxLines at the last line and ends it with "…". The full
 * text (with its emoticon spans) is kept, so a new width or text size lays it out again.
 */
public class EllipsizingTextView extends TextView {

    private static final String ELLIPSIS = "\u2026";

    /**
     * Text last set from outside the view; every re-ellipsize starts from it.
     */
    private CharSequence mFullText;
    private boolean mStale;
    private boolean mSelfChange;

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Without this guard the shortened text would replace mFullText, and a wider view could
        // never show more again.
        if (!mSelfChange) {
            mFullText = text;
            mStale = true;
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mStale = true;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        mStale = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mStale = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStale) {
            mStale = false;
            CharSequence shown = ellipsize();
            // Plain strings are compared so unchanged text skips setText and another relayout. A
            // difference only in spans is ignored.
            if (!shown.toString().equals(getText().toString())) {
                mSelfChange = true;
                setText(shown);
                mSelfChange = false;
            }
        }
        super.onDraw(canvas);
    }

    private CharSequence ellipsize() {
        int maxLines = getMaxLines();
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Integer.MAX_VALUE is the TextView default meaning no line limit, and a width of 0 or
        // less means the view is not laid out yet.
        if (mFullText == null || maxLines <= 0 || maxLines == Integer.MAX_VALUE || width <= 0) {
            return mFullText == null ? "" : mFullText;
        }
        Layout layout = makeLayout(mFullText, width);
        if (layout.getLineCount() <= maxLines) {
            return mFullText;
        }
        // 마지막 줄에 "…"가 들어갈 때까지 한 글자씩 줄인다.
        int end = layout.getLineEnd(maxLines - 1);
        while (end > 0) {
            // SpannableStringBuilder keeps the spans of the kept range, such as emoticon images.
            CharSequence cut = new SpannableStringBuilder(mFullText, 0, end).append(ELLIPSIS);
            if (makeLayout(cut, width).getLineCount() <= maxLines) {
                return cut;
            }
            end--;
        }
        // Reached only when even a single character plus the ellipsis does not fit.
        return ELLIPSIS;
    }

    private Layout makeLayout(CharSequence text, int width) {
        // Uses the view's paint, line spacing and padding flag so the line count matches what
        // TextView draws. Other settings keep StaticLayout defaults.
        return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
    }
}
