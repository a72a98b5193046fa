/*
 * Animates a view's height from its measured height down to a target height, changing its layout
 * params on each frame.
 */
package com.bradevik.syj.tool;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimUtil {

    public static void collapse(final View v,final int height) {
        final int initialHeight = v.getMeasuredHeight();

        // Height to remove over the animation. For example, measured 600 and target 200 give 400,
        // so at interpolated time 0.5 the height is 600 - 200 = 400.
        final int updHeight = initialHeight - height;

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame sets the target exactly, so no rounding remainder is left from
                // the int cast.
                if(interpolatedTime == 1){
                    v.getLayoutParams().height = height;
                    v.requestLayout();
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(updHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // The duration in ms equals the target height in dp. For example, 300 px at density 3.0
        // lasts 100 ms.
        a.setDuration((int)(height / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }
}
