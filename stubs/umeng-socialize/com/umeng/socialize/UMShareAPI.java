// Stand-in for the UMeng share and sign-in SDK (com.umeng.socialize), which no registry here serves.
// Sign-in is not rebuilt: getPlatformInfo answers (later, on the main thread) with the identity that a run or test gave through setPlatformInfo, else with an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI sInstance = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> sIdentities = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    public static void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> identity) {
        if (identity == null) {
            sIdentities.remove(platform);
        } else {
            sIdentities.put(platform, new HashMap<>(identity));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Answers later on the main thread, as the SDK does once the platform's app has replied. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> identity = sIdentities.get(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (identity != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(identity));
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("no signed-in " + platform + " account"));
                }
            }
        });
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, ACTION_DELETE, null);
    }
}
