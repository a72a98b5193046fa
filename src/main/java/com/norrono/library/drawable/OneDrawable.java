/*
 * Builds a StateListDrawable from two copies of one resource. The pressed copy is tinted with
 * translucent black, applied only over its own pixels.
 */
package com.norrono.library.drawable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

/**
 * Backgrounds made of one colour or drawable resource, darkened while pressed.
 */
public class OneDrawable {

    public static Drawable createBgDrawableWithDarkMode(Context context, int resId) {
        Drawable normal = ContextCompat.getDrawable(context, resId);
        // mutate keeps the tint off the normal copy, which may otherwise share state with this
        // one.
        Drawable pressed = ContextCompat.getDrawable(context, resId).mutate();
        pressed.setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The catch-all empty state goes last because the first matching entry wins.
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
