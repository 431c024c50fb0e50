/*
 * Shows each bitmap set on this ImageView with rounded corners, cross-fading it in from a
 * transparent layer instead of swapping it in at once.
 */
package kr.fentevex.korusmessenger.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FadeInRoundedImageView extends ImageView {

	private final String TAG = getClass().getSimpleName();

	private static final int FADE_IN_TIME_MS = 400;

	public FadeInRoundedImageView(Context context) {
		super(context);
	}

	public FadeInRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FadeInRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// The rounded drawable's bounds come from the view's current size, so calling this before
		// layout gives a zero-sized rect.
		TransitionDrawable td = new TransitionDrawable(new Drawable[]{

				new ColorDrawable(android.R.color.transparent),
				new RoundedCornerDrawable(bm, new Rect(0, 0, getWidth(), getHeight()))

		});

		setImageDrawable(td);
		// Runs after the drawable is installed and fades from the first layer to the second over
		// 400 ms.
		td.startTransition(FADE_IN_TIME_MS);

	}

}
