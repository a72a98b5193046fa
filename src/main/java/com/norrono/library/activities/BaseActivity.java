/*
 * Each screen adds itself to ExitApplication's list when it is created and removes itself when it
 * is destroyed. It also builds its own loading bar and parameter object for requests. The request
 * callbacks dismiss the loading bar, and a failure also shows its message as a toast. Subclasses
 * that override those callbacks call super to keep this handling.
 */
package com.norrono.library.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norrono.library.ExitApplication;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;

/**
 * Base of every screen: registers it with ExitApplication, gives it a loading bar and request
 * parameters, and answers request results. Subclasses call initView, initData and initEvent
 * themselves after setContentView.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, HttpRequestCallback {

    protected SYJLoading mLoadingBar;
    protected HttpParamsEntity httpParamsEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        mLoadingBar = new SYJLoading(this);
        httpParamsEntity = new HttpParamsEntity();
    }

    @Override
    protected void onDestroy() {
        // Removes the activity through the shared list instead of calling exit, because it is
        // already being destroyed and needs no finish call.
        ExitApplication.getInstance().getActivityList().remove(this);
        super.onDestroy();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    /**
     * Left empty so subclasses can pass this as a click listener and handle only the views they
     * need.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRequestSuccess(String result) {
        if (mLoadingBar != null) {
            mLoadingBar.dismiss();
        }
    }

    @Override
    public void onRequestFail(String msg, int code) {
        if (mLoadingBar != null) {
            mLoadingBar.dismiss();
        }
        Util.showTextToast(this, msg);
    }

    protected void serviceJsonData(String data) {
    }

    /**
     * Paints the status bar with a colour or drawable resource; a transparent colour lets the
     * content run under the bar.
     */
    protected void setStatusBarColor(int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        // This flag must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Colour resources load as ColorDrawable and take the first branch; any other drawable
        // takes the second.
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        if (drawable instanceof ColorDrawable) {
            int color = ((ColorDrawable) drawable).getColor();
            window.setStatusBarColor(color);
            if (Color.alpha(color) == 0) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            // The bar is made transparent and the drawable becomes the window background, which
            // then shows through behind the bar.
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setBackgroundDrawable(drawable);
        }
    }
}
