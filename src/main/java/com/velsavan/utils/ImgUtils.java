package com.velsavan.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velsavan.views.CornorBitmapDisplayer;

/**
 * Image loader options: round corners of cornerPx, placeholderResId while loading, when empty and
 * on failure (0 for none).
 */
public class ImgUtils {

    public static DisplayImageOptions mDisplayImageOptions(Context context, int cornerPx, int placeholderResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CornorBitmapDisplayer(cornerPx, cornerPx, cornerPx, cornerPx))
                .build();
    }
}
