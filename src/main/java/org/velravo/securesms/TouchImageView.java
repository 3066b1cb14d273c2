package org.velravo.securesms;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with a pinch and pans while zoomed. Zooming is done in onTouchEvent,
 * so it still works under an OnTouchListener that returns false (the swipe-to-close listeners).
 */
public class TouchImageView extends AppCompatImageView {

    // True while an image is zoomed in; swipe-to-close and ImageViewTouchViewPager check it.
    public static boolean isZoom = false;

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    private ScaleType fitScaleType;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return false;
                }
                // The pager must not take the pinch for a page swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (scale == 1f) {
                    // Zooming starts from the image as the layout's scale type shows it.
                    fitScaleType = getScaleType();
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (scale < 1.01f) {
                    resetZoom();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (scale == 1f && !scaleDetector.isInProgress()) {
            // Not zoomed: taps reach the click listener as usual. Returning true keeps the
            // gesture coming here, so a pinch can start.
            super.onTouchEvent(event);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on panning with the finger that stays down.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && scale > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }

    private void resetZoom() {
        scale = 1f;
        setScaleType(fitScaleType);
        isZoom = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scale != 1f) {
            resetZoom();
        }
        super.onDetachedFromWindow();
    }

    // Keeps the zoomed image over the whole view, or centred on a side where it is smaller.
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(offset(bounds.left, bounds.right, getWidth()), offset(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(matrix);
        isZoom = scale > 1f;
    }

    private static float offset(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
