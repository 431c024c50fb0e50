/*
 * Drawable that paints a bitmap into its bounds as a rounded rectangle. The bitmap feeds a clamped
 * BitmapShader whose local matrix is rebuilt on every bounds change, stretching the bitmap to fill
 * the bounds. draw then fills the bounds' round rect with that shader. The intrinsic size comes
 * from the given rect when it is non-empty, otherwise from the bitmap.
 */
package kr.fentevex.korusmessenger.util.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 비트맵을 둥근 모서리로 그리는 Drawable. 비트맵은 bounds 크기에 맞춰 늘린다.
 * 생성 시 받은 사각형이 비어 있지 않으면 그 크기를 고유 크기로 쓴다.
 */
public class RoundedCornerDrawable extends Drawable {

	// 짧은 변에 대한 모서리 반경 비율
	private static final float CORNER_RATIO = 0.1f;

	private final Bitmap mBitmap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF mRect = new RectF();
	private final int mWidth;
	private final int mHeight;

	public RoundedCornerDrawable(Bitmap bitmap, Rect rect) {
		mBitmap = bitmap;
		boolean useRect = rect != null && !rect.isEmpty();
		// -1 is the Drawable convention for having no intrinsic size.
		mWidth = useRect ? rect.width() : (bitmap == null ? -1 : bitmap.getWidth());
		mHeight = useRect ? rect.height() : (bitmap == null ? -1 : bitmap.getHeight());
		if (bitmap != null) {
			mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		mRect.set(bounds);
		// The shader exists only when the bitmap is non-null, so this guard also keeps getShader
		// from returning null here. The size check avoids dividing by zero.
		if (mBitmap != null && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
			Matrix m = new Matrix();
			// Each axis is scaled on its own, so the aspect ratio is not kept. Example: a 100x50
			// bitmap in 200x200 bounds scales by 2 and 4.
			m.setScale(mRect.width() / mBitmap.getWidth(), mRect.height() / mBitmap.getHeight());
			m.postTranslate(mRect.left, mRect.top);
			mPaint.getShader().setLocalMatrix(m);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		// Example: 200x120 bounds give a 12 px corner radius.
		float radius = Math.min(mRect.width(), mRect.height()) * CORNER_RATIO;
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Always reported as translucent, because the cut corners are transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
