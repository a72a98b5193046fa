// Stand-in for the UMeng share and sign-in SDK (com.umeng.socialize), which no registry here serves.
// An image to share, given by its URL or by a drawable resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private String mUrl;
    private int mResId;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public UMImage(Context context, int resId) {
        mResId = resId;
    }
}
