// Stand-in for the UMeng share and sign-in SDK (com.umeng.socialize), which no registry here serves.
// Sharing is not rebuilt: share() answers onResult when a run or test has called setShareSucceeds(true), else onCancel.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static boolean sShareSucceeds;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public static void setShareSucceeds(boolean succeeds) {
        sShareSucceeds = succeeds;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mListener == null) {
            return;
        }
        mListener.onStart(mPlatform);
        if (sShareSucceeds) {
            mListener.onResult(mPlatform);
        } else {
            mListener.onCancel(mPlatform);
        }
    }
}
