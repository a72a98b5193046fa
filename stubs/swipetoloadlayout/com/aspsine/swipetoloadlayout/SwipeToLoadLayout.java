// Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), which no registry here serves.
// Holds a target (id swipe_target), an optional SwipeRefreshHeaderLayout and an optional footer (id swipe_load_more_footer).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private final int mTouchSlop;
    private final int mDefaultDistance;
    private SwipeRefreshHeaderLayout mHeader;
    private View mTargetView;
    private View mFooterView;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mDragging;
    private boolean mPullingDown;
    private float mDownY;
    private int mOffset;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Unlike SwipeToLoadLayout, which scrolls to and from the refresh position by animation and,
     * once setRefreshing(true) has brought the header into place, also calls the refresh listener,
     * this stub jumps at once and leaves that listener call to release().
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            setOffset(distance(mHeader));
            mHeader.onRefresh();
        } else {
            mHeader.onComplete();
            setOffset(0);
            mHeader.onReset();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == mLoadingMore) {
            return;
        }
        mLoadingMore = loadingMore;
        setOffset(loadingMore ? -distance(mFooterView) : 0);
    }

    /**
     * The library finds its header by the id swipe_refresh_header and drives both header and
     * footer through its trigger interfaces; this stub takes any SwipeRefreshHeaderLayout child as
     * the header, never calls the footer, and uses the first other child as target when none has
     * the id swipe_target.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources res = getResources();
        int targetId = res.getIdentifier("swipe_target", "id", getContext().getPackageName());
        int footerId = res.getIdentifier("swipe_load_more_footer", "id", getContext().getPackageName());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRefreshHeaderLayout) {
                mHeader = (SwipeRefreshHeaderLayout) child;
            } else if (child.getId() == footerId) {
                mFooterView = child;
            } else if (mTargetView == null || child.getId() == targetId) {
                mTargetView = child;
            }
        }
        if (mHeader == null) {
            mHeader = new SwipeRefreshHeaderLayout(getContext(), null, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mTargetView) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        if (mTargetView != null) {
            mTargetView.layout(left, top, left + mTargetView.getMeasuredWidth(), top + mTargetView.getMeasuredHeight());
        }
        mHeader.layout(left, top - mHeader.getMeasuredHeight(), left + mHeader.getMeasuredWidth(), top);
        if (mFooterView != null) {
            int bottom = b - t - getPaddingBottom() + mOffset;
            mFooterView.layout(left, bottom, left + mFooterView.getMeasuredWidth(), bottom + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            startDrag(ev.getY() - mDownY);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mDragging || startDrag(dy)) {
                    move((int) (dy / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    release();
                }
                mDragging = false;
                break;
        }
        return true;
    }

    private boolean startDrag(float dy) {
        if (mRefreshing || mLoadingMore || mTargetView == null) {
            return false;
        }
        if (dy > mTouchSlop && mRefreshListener != null && !mTargetView.canScrollVertically(-1)) {
            mPullingDown = true;
            mHeader.onPrepare();
        } else if (dy < -mTouchSlop && mLoadMoreListener != null && !mTargetView.canScrollVertically(1)) {
            mPullingDown = false;
        } else {
            return false;
        }
        mDragging = true;
        return true;
    }

    private void move(int offset) {
        if (mPullingDown) {
            setOffset(Math.max(offset, 0));
            mHeader.onMove(mOffset, false, false);
        } else {
            setOffset(Math.min(offset, 0));
        }
    }

    private void release() {
        if (mPullingDown) {
            mHeader.onRelease();
            if (mOffset >= distance(mHeader)) {
                setRefreshing(true);
                mRefreshListener.onRefresh();
            } else {
                setOffset(0);
                mHeader.onReset();
            }
        } else if (-mOffset >= distance(mFooterView)) {
            setLoadingMore(true);
            mLoadMoreListener.onLoadMore();
        } else {
            setOffset(0);
        }
    }

    private int distance(View view) {
        return view != null && view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : mDefaultDistance;
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }
}
