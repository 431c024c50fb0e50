/*
 * Image span whose drawable is sized to a given width with its aspect ratio kept.
 */
package kr.fentevex.korusmessenger.util.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 주어진 폭에 맞춰 비율대로 크기를 바꾼 이미지 스팬.
 */
public class ResizeImageSpan extends ImageSpan {

	public ResizeImageSpan(Drawable drawable, String source, int width) {
		super(drawable, source);
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// 고유 크기가 없으면 정사각형
		int height = (w > 0 && h > 0) ? Math.round(width * (float) h / w) : width;
		drawable.setBounds(0, 0, width, height);
	}
}
