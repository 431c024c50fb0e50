/*
 * ImageView in MATRIX mode that drives one Matrix from two gesture detectors. The scale detector
 * multiplies mScale, kept between 1 and 4, around the pinch focus. The gesture detector pans only
 * while zoomed and, at 1x, turns horizontal flings, taps and long presses into ImageViewEvent
 * callbacks. fitImage resets to a centered fit when the bitmap changes, the view resizes or a zoom
 * returns to 1x. applyMatrix recenters the image or pushes it back to the edges after each zoom or
 * pan. Until setEvent supplies a bitmap, touches get the default handling.
 */
package kr.fentevex.korusmessenger.widget.ImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import kr.fentevex.korusmessenger.activity.ImageViewActivity;

/**
 * Image view that zooms with two fingers (1x to 4x) and pans while zoomed. Unzoomed, a sideways
 * fling asks for the previous/next image, a tap toggles the counter and a long press asks to save.
 */
public class GestureImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * Current image transform; mScale tracks its zoom relative to the fitted size and must change
     * together with it.
     */
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    private ImageViewActivity.ImageViewEvent mEvent;
    private Bitmap mBitmap;
    private float mScale = 1f;
    /**
     * Local record of the counter state, flipped on each tap. It starts false, meaning visible.
     */
    private boolean mCounterHidden;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The step is clamped so the product stays in [1, 4]. At mScale 3 a factor of 2
                // becomes 4/3, and at mScale 1 a factor of 0.8 becomes 1.
                float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
                mScale *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // The small tolerance absorbs float drift. Snapping to the fitted matrix clears
                // accumulated rounding and recenters the image.
                if (mScale <= 1.001f) {
                    fitImage();
                } else {
                    applyMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here is needed for the detector to report the later scroll, fling
                // and tap events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScale > 1f) {
                    // dx and dy are the distance scrolled since the last event, opposite to the
                    // finger's motion, hence negated.
                    mMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Flings while zoomed, or more vertical than horizontal, are not used, so panning
                // a zoomed image never switches pictures.
                if (mEvent == null || mScale > 1f || Math.abs(vx) < Math.abs(vy)) {
                    return false;
                }
                // Negative vx means the finger moved left, which asks for the next image; a
                // rightward fling asks for the previous one.
                if (vx < 0) {
                    mEvent.NextImage();
                } else {
                    mEvent.PriodImage();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only once a double tap is ruled out, so a double tap
                // does not toggle the counter.
                if (mEvent != null) {
                    mCounterHidden = !mCounterHidden;
                    if (mCounterHidden) {
                        mEvent.HiddenCounter();
                    } else {
                        mEvent.VisibleCounter();
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mEvent != null) {
                    mEvent.LongClickSaveImage();
                }
            }
        });
    }

    /** Shows the bitmap fitted to the view and sends this view's gestures to event. */
    public void setEvent(Bitmap bitmap, ImageViewActivity.ImageViewEvent event) {
        mEvent = event;
        if (mEvent != null) {
            // The loading callbacks bracket synchronous work: both run in this call, around
            // setting and fitting the bitmap.
            mEvent.LoadingStartImage();
        }
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        // If the view is not measured yet, fitImage only resets, and onSizeChanged fits the image
        // later.
        fitImage();
        if (mEvent != null) {
            mEvent.LoadingEndImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Zoom and pan need mBitmap, so without one the events go to default ImageView handling.
        if (mBitmap == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        // While a pinch is in progress the gesture detector is not fed, so pinching cannot also
        // pan or fling.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    // 화면 중앙에 비율을 유지해 맞춘다.
    private void fitImage() {
        mScale = 1f;
        mMatrix.reset();
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER keeps the aspect ratio. Example: a 2000x1000 bitmap in a 1000x1600 view
            // scales by 0.5 to 1000x500, with a 550 px top offset.
            mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
    }

    // 이미지가 화면 밖으로 벗어나지 않게 이동량을 보정한다.
    private void applyMatrix() {
        // Maps the bitmap's bounds through the matrix to find where the image sits on screen.
        RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(r);
        float dx = 0, dy = 0;
        // On an axis where the image is no larger than the view it is centered; otherwise any gap
        // at an edge is closed. Example: an image at 100..2100 in a 1000 px view moves by -100.
        if (r.width() <= getWidth()) {
            dx = (getWidth() - r.width()) / 2 - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < getWidth()) {
            dx = getWidth() - r.right;
        }
        if (r.height() <= getHeight()) {
            dy = (getHeight() - r.height()) / 2 - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < getHeight()) {
            dy = getHeight() - r.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }
}
