/*
 * Draws a red circle at the top-right corner of its bounds with a white bold count centred in it.
 * setCount trims the text, decides whether anything is drawn, shortens long counts and invalidates
 * so the host redraws. Alpha and colour filter are applied to both paints alike.
 */
package kr.fentevex.korusmessenger.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 아이콘 오른쪽 위에 빨간 원과 개수를 그리는 배지. 빈 값이나 "0" 이면 그리지 않는다.
 */
public class BagdeDrawable extends Drawable {

	private final Paint mBadgePaint;
	private final Paint mTextPaint;
	private final Rect mTxtRect = new Rect();
	private String mCount = "";
	private boolean mWillDraw = false;

	public BagdeDrawable(Context context) {
		// 10 sp converted with scaledDensity, so the count follows the user's font scale.
		float textSize = 10 * context.getResources().getDisplayMetrics().scaledDensity;

		mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBadgePaint.setColor(Color.RED);
		mBadgePaint.setStyle(Paint.Style.FILL);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void draw(Canvas canvas) {
		if (!mWillDraw) {
			return;
		}
		Rect bounds = getBounds();
		// 아이콘 크기의 절반 지름
		float radius = Math.max(bounds.width(), bounds.height()) / 4f;
		float centerX = bounds.right - radius - 1;
		float centerY = bounds.top + radius + 1;
		canvas.drawCircle(centerX, centerY, radius, mBadgePaint);

		mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
		// The measured height of the actual text sets the baseline half that height below centre,
		// so the glyphs sit centred on the circle's middle.
		float textHeight = mTxtRect.bottom - mTxtRect.top;
		canvas.drawText(mCount, centerX, centerY + (textHeight / 2f), mTextPaint);
	}

	/**
	 * 표시할 개수. 두 자리를 넘으면 "99+".
	 */
	public void setCount(String count) {
		mCount = count == null ? "" : count.trim();
		// Whether to draw is decided before the "99+" replacement, so " 5 " draws "5", "150" draws
		// "99+", and "0" or blank draws nothing.
		mWillDraw = !mCount.isEmpty() && !mCount.equals("0");
		if (mCount.length() > 2) {
			mCount = "99+";
		}
		invalidateSelf();
	}

	@Override
	public void setAlpha(int alpha) {
		mBadgePaint.setAlpha(alpha);
		mTextPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mBadgePaint.setColorFilter(cf);
		mTextPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Translucent because only the circle is painted, so the rest of the bounds stays
		// see-through.
		return PixelFormat.TRANSLUCENT;
	}
}
