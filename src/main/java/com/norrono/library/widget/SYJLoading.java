/*
 * Shows a loading dialog with an animated image and hides it again. It keeps one Dialog and one
 * lazily inflated content view per instance, so repeated show calls reuse them.
 */
package com.norrono.library.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norrono.library.R;

public class SYJLoading {

    private Activity mActivity;
    private View mView;
    private ImageView mLoading;
    private Dialog mDialog;

    public SYJLoading(Activity activity) {
        this.mActivity = activity;
        mDialog = new AlertDialog.Builder(activity).create();
    }

    public void showProgressBar() {

        if (null == mView) {
            mView = LayoutInflater.from(mActivity).inflate(R.layout.syj_loading_view, null);
            mLoading = (ImageView) mView.findViewById(R.id.id_loading);
        }

        // The image's background must be an AnimationDrawable or the cast throws; it is restarted
        // on every show.
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoading.getBackground();
        animationDrawable.start();

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        // Content is set after show(), replacing the layout the AlertDialog installs when shown.
        mDialog.setContentView(mView);
    }

    public void dismiss() {
        // Nothing is dismissed once the activity is finishing.
        if (null != mActivity && !mActivity.isFinishing()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    public boolean isShow() {
        if (null != mActivity && !mActivity.isFinishing()) {
            if (mDialog != null && mDialog.isShowing()) {
                return mDialog.isShowing();
            }
        }
        return false;
    }
}
