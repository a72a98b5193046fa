/*
 * Shows a remote image in an ImageView through Universal Image Loader, with the corner radius read
 * from a dimension resource.
 */
package com.norrono.library.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsavan.utils.ImgUtils;

/**
 * Shows remote images with rounded corners.
 */
public class ImgTools {

    private static ImgTools imgTools = new ImgTools();

    public static ImgTools getInstance() {
        return imgTools;
    }

    public void showRoundImage(Context context, String url, ImageView imageView, int dimenResId) {
        // getDimensionPixelSize turns the resource into whole pixels for the current screen
        // density.
        int radius = context.getResources().getDimensionPixelSize(dimenResId);
        ImageLoader.getInstance().displayImage(url, imageView, ImgUtils.mDisplayImageOptions(context, radius, 0));
    }
}
