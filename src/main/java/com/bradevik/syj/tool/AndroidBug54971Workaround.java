/*
 * Keeps a view's height equal to the visible window frame plus the dp25 dimension. The check runs
 * on every global layout pass, so the view follows changes such as the soft keyboard opening or
 * closing. assistActivity attaches the listener, and the instance is not stored anywhere except
 * through that registered listener.
 */
package com.bradevik.syj.tool;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bradevik.syj.R;

public class AndroidBug54971Workaround {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;
    private static Context mContext;


    public static void assistActivity (View v,Context context) {
        new AndroidBug54971Workaround(v);
        // mContext is static, so the most recent call sets the context that every instance reads
        // its dimension from.
        mContext = context;
    }

    private AndroidBug54971Workaround(View content) {
        try {
            mChildOfContent = content;
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
            frameLayoutParams = mChildOfContent.getLayoutParams();
        } catch (Exception e) {
        }
    }

    private void possiblyResizeChildOfContent() {
        try {
            int usableHeightNow = computeUsableHeight();
            // Comparing with the last height limits relayouts to real changes. Each requestLayout
            // leads to another global layout pass, so without this check the resize would repeat.
            // Example: a frame from 0 to 1920 gives 1920, and the height becomes 1920 plus dp25's
            // pixel value.
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = usableHeightNow;
                frameLayoutParams.height = usableHeightSansKeyboard + mContext.getResources().getDimensionPixelOffset(R.dimen.dp25);
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        } catch (Exception e) {
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the window's visible display frame, top to bottom.
        return (r.bottom - r.top);
    }

}
