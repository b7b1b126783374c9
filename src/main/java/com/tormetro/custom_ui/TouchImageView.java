package com.tormetro.custom_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.tormetro.Interfaces.ImageActionPointerUpListner;

/**
 * ImageView that fits its picture inside the view, zooms it with a pinch (1x to 4x) and pans it
 * with a drag while zoomed. A tap without movement still reaches the click listener, and each
 * finger lifted during a multi-touch gesture is reported to the ImageActionPointerUpListner.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;

    // Not final: ImageView's constructor may set a drawable before these are assigned.
    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private ImageActionPointerUpListner pointerListner;
    private float zoom = 1f;
    private final PointF last = new PointF();
    private final PointF start = new PointF();
    private boolean moved;
    private int touchSlop;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setScaleType(ScaleType.MATRIX);
        fitImage();
    }

    public void setImagePointerListner(ImageActionPointerUpListner listner) {
        pointerListner = listner;
    }

    /**
     * Every new picture (setImageBitmap and setImageResource land here too) starts fitted, unzoomed.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (matrix == null || !hasSizedImage())
            return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(x, y);
                start.set(x, y);
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
                    matrix.postTranslate(x - last.x, y - last.y);
                    keepInView();
                    setImageMatrix(matrix);
                }
                last.set(x, y);
                if (Math.hypot(x - start.x, y - start.y) > touchSlop)
                    moved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                moved = true;
                // The drag goes on from the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stays), event.getY(stays));
                if (pointerListner != null)
                    pointerListner.OnActionPointerUp();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved)
                    performClick();
                break;
        }
        // While zoomed or pinching, a parent such as a ViewPager must not take the gesture.
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        return true;
    }

    private boolean hasSizedImage() {
        Drawable d = getDrawable();
        return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
    }

    private float viewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float viewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Scales the picture to fit the view and centres it.
     */
    private void fitImage() {
        if (matrix == null || !hasSizedImage() || viewWidth() <= 0 || viewHeight() <= 0)
            return;
        Drawable d = getDrawable();
        float fit = Math.min(viewWidth() / d.getIntrinsicWidth(), viewHeight() / d.getIntrinsicHeight());
        matrix.setScale(fit, fit);
        matrix.postTranslate((viewWidth() - d.getIntrinsicWidth() * fit) / 2, (viewHeight() - d.getIntrinsicHeight() * fit) / 2);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    /**
     * Centres the picture on an axis where it is smaller than the view; otherwise stops it from
     * leaving a gap at an edge.
     */
    private void keepInView() {
        Drawable d = getDrawable();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        matrix.postTranslate(shift(r.left, r.right, viewWidth()), shift(r.top, r.bottom, viewHeight()));
    }

    private static float shift(float from, float to, float size) {
        if (to - from <= size)
            return (size - (to - from)) / 2 - from;
        if (from > 0)
            return -from;
        if (to < size)
            return size - to;
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
            float factor = newZoom / zoom;
            zoom = newZoom;
            matrix.postScale(factor, factor, detector.getFocusX() - getPaddingLeft(), detector.getFocusY() - getPaddingTop());
            keepInView();
            setImageMatrix(matrix);
            return true;
        }
    }
}
