/*
 * Blurs the part of a background bitmap that lies behind a view and sets the result as that view's
 * background. blur copies a region the size of the view into a new ARGB_8888 bitmap, runs
 * RenderScript's ScriptIntrinsicBlur over it, copies the pixels back and wraps them in a
 * BitmapDrawable. The view must already be measured and laid out, because its measured size and
 * its left/top position choose the region.
 */
package com.bradevik.syj.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class FastBlurUtil {

    public static void blur(Bitmap bkg, View view, float radius, Context context)  {
        RenderScript rs = null;
        try {
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            // With a measured width or height of 0, createBitmap throws IllegalArgumentException.
            // The catch below prints it, and the background stays unchanged.
            Bitmap overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(overlay);
            // Negative offsets move the view's area to the origin: for a view at left 40, top 100,
            // bitmap pixel (40,100) lands at overlay (0,0).
            canvas.drawBitmap(bkg, -view.getLeft(), -view.getTop(), null);

            //Render script
            rs = RenderScript.create(context);

            Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);

            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(
                    rs, overlayAlloc.getElement());

            blur.setInput(overlayAlloc);

            // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25. Other values throw,
            // and that exception is caught below.
            blur.setRadius(radius);

            blur.forEach(overlayAlloc);

            overlayAlloc.copyTo(overlay);

            view.setBackground(new BitmapDrawable(context.getResources(), overlay));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                // The RenderScript context is destroyed in finally, so it is released even when a
                // step above throws.
                rs.destroy();
            }
        }
    }
}
