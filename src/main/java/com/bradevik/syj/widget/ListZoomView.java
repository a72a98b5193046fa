/*
 * Replaces XListView's pull header with the first header added after it. The pull distance from
 * the shared touch handling makes that view taller, and its original height comes back when the
 * pull returns to zero. On release the view always springs back, though a long enough pull still
 * fires the refresh callback.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 下拉时拉伸第一个头部的XListView，松开后回弹，拉过刷新高度则刷新
 */
public class ListZoomView extends XListView {

    private View mZoomView;
    private int mZoomHeight;
    private int mZoomLayoutHeight;
    private int mPullHeight;

    public ListZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addHeaderView(View v) {
        // 第0个头部是XListView自己的刷新头部
        if (mZoomView == null && getHeaderViewsCount() == 1) {
            mZoomView = v;
        }
        super.addHeaderView(v);
    }

    @Override
    protected void setPullHeight(int height) {
        if (mZoomView == null || mZoomView.getLayoutParams() == null) {
            super.setPullHeight(height);
            return;
        }
        ViewGroup.LayoutParams params = mZoomView.getLayoutParams();
        // Size and layout height are captured at the start of each pull. For example, a 200px view
        // pulled 90px becomes 290px, and its old layout height is restored at zero.
        if (mPullHeight == 0) {
            mZoomHeight = mZoomView.getHeight();
            mZoomLayoutHeight = params.height;
        }
        mPullHeight = Math.max(height, 0);
        params.height = mPullHeight == 0 ? mZoomLayoutHeight : mZoomHeight + mPullHeight;
        mZoomView.requestLayout();
    }

    @Override
    protected int getPullHeight() {
        if (mZoomView == null || mZoomView.getLayoutParams() == null) {
            return super.getPullHeight();
        }
        return mPullHeight;
    }

    @Override
    protected void releasePull() {
        super.releasePull();
        // 拉伸的头部总是回弹，刷新在后台进行
        stopRefresh();
        setPullHeight(0);
    }
}
