/*
 * Displays an image-loader bitmap as a drawable with four independently sized rounded corners and
 * an optional inset margin. display wraps each loaded bitmap in a new CornerDrawable and hands it
 * to the wrapped ImageView, rejecting any other ImageAware. CornerDrawable paints through a
 * BitmapShader. onBoundsChange stretches the bitmap's inset area onto the drawable's inset bounds
 * by setting the shader's matrix. draw then fills a rounded-rectangle path over those bounds, so
 * the bitmap shows only inside the rounded shape.
 */
package com.velsavan.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class CornorBitmapDisplayer implements BitmapDisplayer {
    private int mTopLeftRadius;
    private int mTopRightRadius;
    private int mBottomRightRadius;
    private int mBottomLeftRadius;
    /**
     * Pixels trimmed on every side, both from the source bitmap and from the drawn area.
     */
    private int mMarginPixels;

    /**
     * Margin defaults to 0, so the whole bitmap fills the whole bounds.
     */
    public CornorBitmapDisplayer(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        this(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, 0);
    }

    public CornorBitmapDisplayer(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius, int marginPixels) {
        mTopLeftRadius = topLeftRadius;
        mTopRightRadius = topRightRadius;
        mBottomRightRadius = bottomRightRadius;
        mBottomLeftRadius = bottomLeftRadius;
        this.mMarginPixels = marginPixels;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        imageAware.setImageDrawable(new CornerDrawable(bitmap, mTopLeftRadius, mTopRightRadius, mBottomRightRadius, mBottomLeftRadius, mMarginPixels));
    }

    protected static class CornerDrawable extends Drawable {
        private final BitmapShader bitmapShader;
        /**
         * Stays empty until onBoundsChange runs, so a draw before any bounds are set paints
         * nothing.
         */
        private final RectF mRect = new RectF();
        private final RectF mBmpRect;
        private final Paint paint;

        private int mTopLeftRadius;
        private int mTopRightRadius;
        private int mBottomRightRadius;
        private int mBottomLeftRadius;
        private int mMargin;

        public CornerDrawable(Bitmap bitmap, int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius, int margin) {
            super();

            mTopLeftRadius = topLeftRadius;
            mTopRightRadius = topRightRadius;
            mBottomRightRadius = bottomRightRadius;
            mBottomLeftRadius = bottomLeftRadius;
            mMargin = margin;

            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Source area for the shader mapping, e.g. a 200x100 bitmap with margin 10 gives
            // (10,10,190,90).
            mBmpRect = new RectF(mMargin, mMargin, bitmap.getWidth() - mMargin, bitmap.getHeight() - mMargin);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Uses only width and height from origin 0, ignoring bounds.left and bounds.top, e.g.
            // 400x200 bounds with margin 10 gives (10,10,390,190).
            mRect.set(mMargin, mMargin, bounds.width() - mMargin, bounds.height() - mMargin);

            // Resize the original bitmap to fit the new bound
            Matrix shaderMatrix = new Matrix();
            // FILL scales x and y independently, so aspect ratio is not kept: mapping 180x80 onto
            // 380x180 scales x by about 2.11 and y by 2.25.
            shaderMatrix.setRectToRect(mBmpRect, mRect, Matrix.ScaleToFit.FILL);
            bitmapShader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // addRoundRect takes four x/y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left; equal pairs give circular corners.
            float[] radius = new float[8];
            radius[0] = mTopLeftRadius;
            radius[1] = mTopLeftRadius;

            radius[2] = mTopRightRadius;
            radius[3] = mTopRightRadius;

            radius[4] = mBottomRightRadius;
            radius[5] = mBottomRightRadius;

            radius[6] = mBottomLeftRadius;
            radius[7] = mBottomLeftRadius;

            Path path = new Path();
            path.addRoundRect(mRect, radius, Path.Direction.CW);

            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the clipped corners and margin leave transparent
            // pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
