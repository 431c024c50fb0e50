/*
 * Touch listener for an ImageView that pans the picture with one finger and scales it with two. On
 * the first event it copies the view's current image matrix and switches the view to MATRIX
 * scaling, so the picture does not jump. Each gesture starts from a snapshot in savedMatrix. Every
 * move rebuilds matrix from that snapshot plus the total offset or scale since the gesture began,
 * and the result is pushed to the view after every event.
 */
package kr.fentevex.korusmessenger.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView 에 붙이는 한 손가락 이동 / 두 손가락 확대·축소 터치 리스너.
 * 첫 터치 때 현재 보이는 이미지 행렬을 이어받아 MATRIX 모드로 바꾼다.
 */
public class MultiTouchZoom implements View.OnTouchListener {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private float oldDist = 1f;
	/**
	 * Gesture state: NONE, DRAG or ZOOM. It is set by the down events and read by ACTION_MOVE to
	 * pick between panning and scaling.
	 */
	private int mode = NONE;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves events on any other kind of view to that view's own handling.
		if (!(v instanceof ImageView)) {
			return false;
		}
		ImageView view = (ImageView) v;
		// This runs only until the view is in MATRIX mode. Because matrix is an instance field,
		// one listener instance tracks one view's transform.
		if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
			matrix.set(view.getImageMatrix());
			view.setScaleType(ImageView.ScaleType.MATRIX);
		}

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// 너무 가까운 두 점은 무시
				if (oldDist > 10f) {
					// A fresh snapshot is taken here so the zoom starts from the current, possibly
					// dragged, state.
					savedMatrix.set(matrix);
					mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// Resetting to the snapshot before translating makes the offset absolute from
					// the down point, so moves do not accumulate per event.
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM && event.getPointerCount() >= 2) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						// Example: fingers 100 px apart at pointer down and 150 px apart now give
						// a scale of 1.5 around the stored midpoint.
						float scale = newDist / oldDist;
						matrix.set(savedMatrix);
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture. The finger left on screen does not drag until a
			// new ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = NONE;
				break;
		}

		// The matrix is applied on every event, even when nothing changed.
		view.setImageMatrix(matrix);
		return true;
	}

	/**
	 * Returns the straight-line distance between pointers 0 and 1, so the event must carry at
	 * least two pointers.
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
