/*
 * Base for dialogs that build themselves in a fixed order once they are created. onCreate sets the
 * layout if one was given, then calls initView, initData and initEvent. Subclasses can therefore
 * find their views before they fill them or attach listeners.
 */
package com.bradevik.syj.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 对话框基类：onCreate里设置布局，再依次调用initView、initData、initEvent
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * Null when the dialog was built from a context that is not an Activity.
     */
    protected Activity mActivity;
    private int mLayoutId;

    /**
     * Leaves the layout id at 0, so onCreate skips setContentView and the subclass must set its
     * own content.
     */
    public BaseDialog(Context context) {
        super(context);
        setActivity(context);
    }

    public BaseDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        mLayoutId = layoutResId;
        setActivity(context);
    }

    private void setActivity(Context context) {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mLayoutId != 0) {
            setContentView(mLayoutId);
        }
        initView();
        initData();
        initEvent();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    /**
     * Empty by default, so subclasses can pass this as a click listener and handle only the ids
     * they need.
     */
    @Override
    public void onClick(View v) {
    }
}
