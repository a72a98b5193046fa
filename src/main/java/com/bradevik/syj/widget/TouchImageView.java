/*
 * Shows an image through a Matrix. fitImage centres the whole image and resets mScale to 1. zoomTo
 * scales around a focus point within 1 to MAX_SCALE. applyMatrix corrects the translation after
 * each change. Pinching feeds zoomTo, dragging pans only while zoomed in, and a double tap
 * switches between the fitted view and 2x. canScrollHorizontally reports whether the zoomed image
 * still extends past an edge, so a parent pager knows whether to pass the drag to the image or
 * turn the page.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片：双指缩放、拖动、双击放大/还原，单击走OnClickListener；未放大时ViewPager照常翻页
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private Matrix mMatrix;
    /**
     * Zoom relative to the fitted image, kept between 1 and MAX_SCALE by zoomTo.
     */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScale > 1f) {
                    fitImage();
                } else {
                    zoomTo(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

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

    /**
     * 图片居中完整显示，缩放比例回到1
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // The ImageView constructor can set a drawable before mMatrix is assigned, and the size or
        // intrinsic bounds may still be unknown, so fitting waits for a later call.
        if (mMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        mScale = 1f;
        mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(mMatrix);
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // At 2x, a request for 4x is clamped to 3, and the matrix is scaled by 3 / 2 = 1.5.
        float target = Math.max(1f, Math.min(scale, MAX_SCALE));
        float factor = target / mScale;
        mScale = target;
        mMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /**
     * 图片比View小时居中，比View大时不留空边
     */
    private void applyMatrix() {
        if (getDrawable() == null) {
            return;
        }
        RectF rect = getImageRect();
        // On a 1000px-wide view, an image spanning 100 to 700 fits, so it moves by 200 - 100 = 100
        // to be centred. A zoomed image spanning 50 to 2050 moves by -50 to close the gap on the
        // left.
        mMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    private float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mScale <= 1f || getDrawable() == null) {
            return false;
        }
        RectF rect = getImageRect();
        // A 1px tolerance absorbs float rounding, so an image resting on the edge does not block
        // paging.
        return direction > 0 ? rect.right > getWidth() + 1 : rect.left < -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Every event goes to both detectors and is always consumed, so taps reach the
        // OnClickListener only through performClick.
        return true;
    }
}
