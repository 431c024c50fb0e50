/*
 * Draws a bitmap scaled to fit the view and keeps a crop frame over it in screen coordinates.
 * Whenever the bitmap or view size changes, layoutImage computes the fitted image rectangle and
 * scale, and resetFrame then recenters the frame. Touch handling moves or resizes mFrame inside
 * mImageRect. getCroppedBitmap converts the frame back to bitmap pixels with the same scale, so
 * mImageRect, mImageScale and mFrame must stay consistent.
 */
package kr.fentevex.korusmessenger.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted to the view with a crop frame over it. The frame is moved by dragging
 * inside it and resized by dragging a corner, keeping the ratio of the crop mode.
 * getCroppedBitmap returns the part of the bitmap under the frame.
 */
public class CropImageView extends ImageView {

    /**
     * w and h form the aspect ratio; RATIO_FREE's zero width is what the w > 0 checks treat as no
     * fixed ratio.
     */
    public enum CropMode {
        RATIO_FREE(0, 0), RATIO_1_1(1, 1), RATIO_4_3(4, 3), RATIO_3_4(3, 4), RATIO_16_9(16, 9), RATIO_9_16(9, 16);

        final int w;
        final int h;

        CropMode(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    /**
     * Values for mTouchArea, recording what the current drag grabbed; set on ACTION_DOWN.
     */
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mOverlayPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Half the side of the square touch zone around each corner (24dp); the corner dots are drawn
     * at a quarter of it.
     */
    private final float mHandleSize;
    /**
     * Smallest side a corner drag allows, 48dp.
     */
    private final float mMinFrame;

    private Bitmap mBitmap;
    private final RectF mImageRect = new RectF();  // bitmap on screen
    private final RectF mFrame = new RectF();      // crop frame on screen
    /**
     * Screen pixels per bitmap pixel, set by layoutImage.
     */
    private float mImageScale = 1f;
    private CropMode mCropMode = CropMode.RATIO_FREE;
    private float mInitialFrameScale = 0.75f;

    private int mTouchArea = NONE;
    private float mLastX, mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHandleSize = 24 * density;
        mMinFrame = 48 * density;
        mOverlayPaint.setColor(0xAA000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mHandlePaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        layoutImage();
    }

    /** Part of the fitted image the frame covers when it is (re)made, 0 to 1. */
    public void setInitialFrameScale(float scale) {
        // Clamped to 0.01 through 1, so 1.5 becomes 1 and 0 becomes 0.01; resetFrame then discards
        // any frame the user has dragged.
        mInitialFrameScale = Math.max(0.01f, Math.min(scale, 1f));
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
        resetFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees.degrees);
        // createBitmap with the rotation matrix returns a new bitmap with width and height swapped
        // for 90 degrees; layoutImage then refits it and resets the frame.
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
        layoutImage();
    }

    /** The part of the (rotated) bitmap under the frame, or null without a bitmap. */
    public Bitmap getCroppedBitmap() {
        if (mBitmap == null || mFrame.isEmpty()) {
            // With no frame, the bitmap itself is returned, not a copy, or null when there is
            // none.
            return mBitmap;
        }
        // Converts the frame to bitmap pixels by subtracting the image origin and dividing by the
        // scale. With scale 0.5, the image at (0,0) and the frame at (100,50,500,250), the crop is
        // x 200, y 100, 800 by 400. The clamps keep x, y, w and h inside the bitmap despite
        // rounding.
        int x = Math.max(0, Math.round((mFrame.left - mImageRect.left) / mImageScale));
        int y = Math.max(0, Math.round((mFrame.top - mImageRect.top) / mImageScale));
        int w = Math.max(1, Math.min(Math.round(mFrame.width() / mImageScale), mBitmap.getWidth() - x));
        int h = Math.max(1, Math.min(Math.round(mFrame.height() / mImageScale), mBitmap.getHeight() - y));
        return Bitmap.createBitmap(mBitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view size is first known here, so a bitmap set before layout gets positioned now.
        layoutImage();
    }

    // 비트맵을 뷰 중앙에 비율을 유지해 맞추고 프레임을 다시 잡는다.
    private void layoutImage() {
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mBitmap == null || vw <= 0 || vh <= 0) {
            mImageRect.setEmpty();
        } else {
            // The smaller fit is used so the whole bitmap shows. A 4000 by 3000 bitmap in 1080 by
            // 1920 gives min(0.27, 0.64) = 0.27, about 1080 by 810, centered with a top offset of
            // about 555.
            mImageScale = Math.min((float) vw / mBitmap.getWidth(), (float) vh / mBitmap.getHeight());
            float w = mBitmap.getWidth() * mImageScale;
            float h = mBitmap.getHeight() * mImageScale;
            float left = getPaddingLeft() + (vw - w) / 2;
            float top = getPaddingTop() + (vh - h) / 2;
            mImageRect.set(left, top, left + w, top + h);
        }
        // Always reframes, so a rotation or size change throws away the user's crop frame.
        resetFrame();
    }

    private void resetFrame() {
        if (mImageRect.isEmpty()) {
            mFrame.setEmpty();
        } else {
            float w = mImageRect.width();
            float h = mImageRect.height();
            // Takes the largest rectangle of the mode's ratio inside the image, then scales it. An
            // image of 1080 by 810 with 16:9 has w/h 1.33, below 1.78, so h = 1080 / 1.78 ≈ 607.5.
            // Scaled by 0.75, the frame is 810 by about 455.6, centered.
            if (mCropMode.w > 0) {
                float ratio = (float) mCropMode.w / mCropMode.h;
                if (w / h > ratio) {
                    w = h * ratio;
                } else {
                    h = w / ratio;
                }
            }
            w *= mInitialFrameScale;
            h *= mInitialFrameScale;
            float cx = mImageRect.centerX();
            float cy = mImageRect.centerY();
            mFrame.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        }
        // Redraws in both branches, including when the frame becomes empty.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ImageView's own drawing is skipped, so nothing shows until a bitmap is set and the view
        // has a size.
        if (mBitmap == null || mImageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);

        // 프레임 밖은 어둡게
        Path outside = new Path();
        // EVEN_ODD with both rectangles fills only the image area outside the frame; inside the
        // frame the two overlap and cancel, leaving it undimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(mImageRect, Path.Direction.CW);
        outside.addRect(mFrame, Path.Direction.CW);
        canvas.drawPath(outside, mOverlayPaint);

        canvas.drawRect(mFrame, mFramePaint);
        float r = mHandleSize / 4;
        canvas.drawCircle(mFrame.left, mFrame.top, r, mHandlePaint);
        canvas.drawCircle(mFrame.right, mFrame.top, r, mHandlePaint);
        canvas.drawCircle(mFrame.left, mFrame.bottom, r, mHandlePaint);
        canvas.drawCircle(mFrame.right, mFrame.bottom, r, mHandlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFrame.isEmpty()) {
            // Without a frame the view does not consume touches.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchArea = findTouchArea(x, y);
                mLastX = x;
                mLastY = y;
                if (mTouchArea != NONE) {
                    // Stops a scrolling parent from taking over once a corner or the frame is
                    // grabbed.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false for a touch outside the frame leaves the gesture to others, and
                // no further events of it arrive here.
                return mTouchArea != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mTouchArea == MOVE) {
                    moveFrame(x - mLastX, y - mLastY);
                } else if (mTouchArea != NONE) {
                    resizeFrame(x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            // Every other action, including up, cancel and extra pointers, ends the drag and lets
            // the parent intercept again.
            default:
                mTouchArea = NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
    }

    private int findTouchArea(float x, float y) {
        // Corners are tested before the interior and in this order, so where handle zones overlap
        // on a small frame, the earlier corner wins; the zones also reach mHandleSize outside the
        // frame.
        if (near(x, y, mFrame.left, mFrame.top)) return LEFT_TOP;
        if (near(x, y, mFrame.right, mFrame.top)) return RIGHT_TOP;
        if (near(x, y, mFrame.left, mFrame.bottom)) return LEFT_BOTTOM;
        if (near(x, y, mFrame.right, mFrame.bottom)) return RIGHT_BOTTOM;
        return mFrame.contains(x, y) ? MOVE : NONE;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= mHandleSize && Math.abs(y - py) <= mHandleSize;
    }

    private void moveFrame(float dx, float dy) {
        // Clamps the shift so the frame stays inside the image: with the frame 10 px right of the
        // image's left edge, a dx of -30 becomes -10.
        dx = Math.max(mImageRect.left - mFrame.left, Math.min(dx, mImageRect.right - mFrame.right));
        dy = Math.max(mImageRect.top - mFrame.top, Math.min(dy, mImageRect.bottom - mFrame.bottom));
        mFrame.offset(dx, dy);
    }

    // 잡은 모서리의 맞은편 꼭짓점을 고정하고 크기를 바꾼다.
    private void resizeFrame(float x, float y) {
        boolean left = mTouchArea == LEFT_TOP || mTouchArea == LEFT_BOTTOM;
        boolean top = mTouchArea == LEFT_TOP || mTouchArea == RIGHT_TOP;
        float fixedX = left ? mFrame.right : mFrame.left;
        float fixedY = top ? mFrame.bottom : mFrame.top;
        float maxW = left ? fixedX - mImageRect.left : mImageRect.right - fixedX;
        float maxH = top ? fixedY - mImageRect.top : mImageRect.bottom - fixedY;
        // The size is the distance from the fixed corner, capped by the room to the image edge and
        // at least mMinFrame; abs means dragging past the fixed corner does not flip the frame.
        float w = Math.max(mMinFrame, Math.min(Math.abs(x - fixedX), maxW));
        float h = Math.max(mMinFrame, Math.min(Math.abs(y - fixedY), maxH));
        if (mCropMode.w > 0) {
            float ratio = (float) mCropMode.w / mCropMode.h;
            // Shrinks the longer side to fit the ratio: in 1:1, a 300 by 200 drag becomes 200 by
            // 200.
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        // Rebuilt from the fixed corner, so the grabbed corner follows the finger while the
        // opposite one stays put.
        mFrame.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY,
                left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }
}
