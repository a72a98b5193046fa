/*
 * Stretches the list header while the user pulls down at the top of the list, and fades in a
 * refresh icon as it stretches. onTouchEvent turns finger movement into a pull height and passes
 * it to setPullHeight, which resizes the header. On release it either calls the refresh listener
 * or hides the icon, then collapses the header. mIsEnlarge and mPullHeight carry the pull state
 * between touch events.
 */
package com.bradevik.syj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 下拉放大头部的ListView：下拉时头部变高、刷新图标渐显，松开超过刷新高度则刷新
 */
public class PullToZoomListView extends ListView {

    private View mHeaderView;
    private int mHeaderHeight;
    private int mHeaderLayoutHeight;
    private int mPullHeight;
    private int mRefreshHeight;
    /**
     * -1 marks "no previous Y", so the first MOVE after a reset uses its own position and has zero
     * delta.
     */
    private float mLastY = -1;
    private boolean mIsEnlarge;
    private ImageView mLoadImg;
    private OnRefreshListener mOnRefreshListener;

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The release threshold is 80dp converted to pixels.
        mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        addHeaderView(headerView);
    }

    public void setmLoadImg(ImageView loadImg) {
        mLoadImg = loadImg;
    }

    public boolean ismIsEnlarge() {
        return mIsEnlarge;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Stretching happens only while the first item is visible and the header is not
                // scrolled up. It also needs the header to be already enlarged or the finger to be
                // moving down, so pushing back up can shrink an open stretch.
                if (mHeaderView != null && mHeaderView.getLayoutParams() != null && getFirstVisiblePosition() == 0
                        && mHeaderView.getTop() >= 0 && (mIsEnlarge || deltaY > 0)) {
                    // The header grows by half the finger travel. A 60-pixel move adds 30 pixels
                    // of pull.
                    setPullHeight(mPullHeight + (int) (deltaY / 2));
                    // The event is consumed so the list does not scroll at the same time as the
                    // header stretches.
                    return true;
                }
                break;
            // UP, CANCEL and any other action end the pull and reset the Y tracking.
            default:
                mLastY = -1;
                if (mIsEnlarge) {
                    if (mPullHeight >= mRefreshHeight && mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    } else if (mLoadImg != null) {
                        mLoadImg.setAlpha(0f);
                    }
                    setPullHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setPullHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        // The natural height and layout height are recorded only when the stretch begins, so
        // collapsing restores the values from before the pull.
        if (!mIsEnlarge) {
            mHeaderHeight = mHeaderView.getHeight();
            mHeaderLayoutHeight = params.height;
        }
        // Negative heights are clamped to 0, and a height of 0 ends the stretch.
        mPullHeight = Math.max(height, 0);
        mIsEnlarge = mPullHeight > 0;
        params.height = mIsEnlarge ? mHeaderHeight + mPullHeight : mHeaderLayoutHeight;
        mHeaderView.requestLayout();
        if (mIsEnlarge && mLoadImg != null) {
            // Icon opacity is the pull divided by the threshold, capped at 1. At 40dp of an 80dp
            // threshold the opacity is 0.5.
            mLoadImg.setAlpha(Math.min(1f, (float) mPullHeight / mRefreshHeight));
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
