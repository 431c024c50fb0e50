/*
 * Subclass that wraps every bitmap passed to setImageBitmap in a circular RoundedBitmapDrawable,
 * with a null bitmap clearing the image. A flag set through setURL(url, fadeIn) makes those images
 * fade in.
 */
package kr.fentevex.korusmessenger.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * URL 프로필 이미지를 원형으로 보여주는 뷰. 로드와 캐시는 URLProfileImageView 를 그대로 쓰고,
 * 받은 비트맵(기본 이미지 포함)을 원형 drawable 로 바꿔 표시한다.
 */
public class URLProfileRoundedImageView extends URLProfileImageView {

	private static final int FADE_IN_TIME_MS = 400;

	private boolean mFadeIn = false;

	public URLProfileRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * fadeIn 이면 이후 표시되는 이미지를 투명에서 서서히 보이게 한다.
	 */
	public void setURL(String url, boolean fadeIn) {
		// The flag is set before loading so it applies to the bitmap that load delivers. It stays
		// in effect for later images until changed.
		mFadeIn = fadeIn;
		setURL(url);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm == null) {
			super.setImageBitmap(null);
			return;
		}
		RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(getResources(), bm);
		round.setCircular(true);
		if (mFadeIn) {
			// The transparent layer comes first, so the transition goes from nothing to the round
			// image over FADE_IN_TIME_MS.
			TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), round});
			setImageDrawable(td);
			td.startTransition(FADE_IN_TIME_MS);
		} else {
			setImageDrawable(round);
		}
	}
}
