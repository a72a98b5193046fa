/*
 * Keeps one reusable Toast so a new text replaces the one on screen instead of queuing another;
 * showSortToast and showLongToast make a fresh Toast on every call.
 */
package com.bradevik.syj.tool;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Description: 对Toast简单封装，
 * 使得Toast只显示一个
 */
public class MyToast {
    /**
     * Shared by every showTextToast call; mCancelRunnable cancels this same Toast.
     */
    private static Toast mToast;

    private static Handler handler = new Handler();
    private static Runnable mCancelRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };

    public static void showTextToast(Context context, String content) {
        // Removes any pending cancel so it cannot hide the text about to be shown.
        handler.removeCallbacks(mCancelRunnable);
        if (mToast != null) {
            // Reusing the Toast and changing its text updates it in place.
            mToast.setText(content);
        } else {
            // The Toast is made with the first caller's application context. Later calls reuse it.
            mToast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showTextToast(Context context, int resId) {
        // The resource id is resolved through the given context before reaching the shared Toast.
        showTextToast(context, context.getString(resId));
    }

    public static void showSortToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
