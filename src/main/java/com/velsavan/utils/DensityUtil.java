/*
 * Converts a pixel count to density-independent pixels using the system display density, rounded
 * half up.
 */
package com.velsavan.utils;

import android.content.res.Resources;

public class DensityUtil {

    public static int px2dip(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
