/*
 * ListView with a pull-down refresh header and a load-more footer. onTouchEvent turns downward
 * drags at the top of the list into header height through setPullHeight. On lift, releasePull
 * either starts a refresh, which calls onRefresh and holds the header open until stopRefresh, or
 * collapses the header. The footer starts loading when tapped or when scrolling stops with the
 * last row visible, and it stays in the loading state until stopLoadMore. Subclasses can redirect
 * the pull by overriding setPullHeight, getPullHeight and releasePull.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger movement is divided by this, so a 36px drag opens the header by 20px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Raw Y of the previous touch event. -1 means there is no baseline yet, so the next event sets
     * one and its delta is zero.
     */
    private float mLastY = -1;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    /**
     * Height of the hint row: 60dp converted to pixels. A pull must go past it to refresh, and a
     * refresh holds the header at exactly this height.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    private boolean mIsFooterReady = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list registers itself through super because setOnScrollListener is overridden to
        // store the caller's listener, which then gets each callback forwarded from here.
        super.setOnScrollListener(this);
        mHeaderHeight = dp(60);
        mHeaderView = new LinearLayout(context);
        mHeaderHint = new TextView(context);
        mHeaderHint.setGravity(Gravity.CENTER);
        mHeaderView.addView(mHeaderHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        // The header starts at zero height with its content pinned to the bottom, so as the header
        // grows the hint is revealed from below.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderView.setGravity(Gravity.BOTTOM);
        addHeaderView(mHeaderView);
        setHeaderHint();
        mFooterView = new XListViewFooter(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部加载更多只加一次，且在最后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Collapses any open header when pulling is switched off.
            setPullHeight(0);
        }
    }

    /**
     * 底部显示时可以加载更多（点击或滑到底部），隐藏时不加载
     */
    public void setPullLoadEnable(boolean enable) {
        if (enable) {
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        } else {
            mFooterView.hide();
        }
    }

    /**
     * 数据已全部加载，底部提示不再加载
     */
    public void setPullLoadComplete() {
        // show must run before setState, because show turns COMPLETE back into NORMAL.
        mFooterView.show();
        mFooterView.setState(XListViewFooter.STATE_COMPLETE);
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running, so calling it early does not collapse a header
        // the user is still pulling.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setPullHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mFooterView.mState == XListViewFooter.STATE_LOADING) {
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public XListViewFooter getmFooterView() {
        return mFooterView;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * 下拉的高度：XListView拉开刷新头部，子类可换成别的头部
     */
    protected void setPullHeight(int height) {
        // Negative heights are clamped to zero. The hint text is updated because it depends on
        // both the height and the refreshing flag.
        mHeaderView.getLayoutParams().height = Math.max(height, 0);
        mHeaderView.requestLayout();
        setHeaderHint();
    }

    protected int getPullHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHint() {
        if (mPullRefreshing) {
            mHeaderHint.setText("正在刷新...");
        } else if (getPullHeight() > mHeaderHeight) {
            mHeaderHint.setText("松开刷新数据");
        } else {
            mHeaderHint.setText("下拉刷新");
        }
    }

    /**
     * 手指松开：拉过头部高度则刷新
     */
    protected void releasePull() {
        // In every other case the header settles at mHeaderHeight while a refresh is running, or
        // at zero when none is.
        if (mEnablePullRefresh && !mPullRefreshing && getPullHeight() > mHeaderHeight) {
            mPullRefreshing = true;
            if (mListViewListener != null) {
                mListViewListener.onRefresh();
            }
        }
        setPullHeight(mPullRefreshing ? mHeaderHeight : 0);
    }

    private void startLoadMore() {
        // Loading starts only while the footer is shown and idle, so taps or scroll stops during
        // loading or after COMPLETE send no further onLoadMore.
        if (mFooterView.mHintView.getVisibility() == View.VISIBLE && mFooterView.mState == XListViewFooter.STATE_NORMAL) {
            mFooterView.setState(XListViewFooter.STATE_LOADING);
            if (mListViewListener != null) {
                mListViewListener.onLoadMore();
            }
        }
    }

    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The pull is tracked only at the top of the list. Once the header is open, an
                // upward drag shrinks it.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getPullHeight() > 0 || deltaY > 0)) {
                    setPullHeight(getPullHeight() + (int) (deltaY / OFFSET_RADIO));
                    invokeOnScrolling();
                }
                break;
            default:
                // Any other action, such as UP or CANCEL, clears the baseline and settles an open
                // header.
                mLastY = -1;
                if (getPullHeight() > 0) {
                    releasePull();
                }
                break;
        }
        // The event still goes to ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑到底部停下时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 底部加载更多
     */
    public static class XListViewFooter extends LinearLayout {

        /**
         * Only mState decides whether loading may start; setState also updates the text.
         */
        static final int STATE_NORMAL = 0;
        static final int STATE_LOADING = 1;
        static final int STATE_COMPLETE = 2;

        private TextView mHintView;
        private int mState;

        public XListViewFooter(Context context) {
            super(context);
            mHintView = new TextView(context);
            mHintView.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            mHintView.setPadding(0, padding, 0, padding);
            addView(mHintView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setState(STATE_NORMAL);
            hide();
        }

        void setState(int state) {
            mState = state;
            if (state == STATE_LOADING) {
                mHintView.setText("正在加载...");
            } else if (state == STATE_COMPLETE) {
                mHintView.setText("已经全部加载完毕");
            } else {
                mHintView.setText("查看更多");
            }
        }

        public void hide() {
            // Zero height plus GONE means the footer row takes no space, and startLoadMore treats
            // a hidden hint as not ready to load.
            mHintView.getLayoutParams().height = 0;
            mHintView.setVisibility(View.GONE);
            mHintView.requestLayout();
        }

        /**
         * 还有数据时显示，“已全部加载”回到“查看更多”
         */
        public void show() {
            mHintView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mHintView.setVisibility(View.VISIBLE);
            mHintView.requestLayout();
            if (mState == STATE_COMPLETE) {
                setState(STATE_NORMAL);
            }
        }
    }

    /**
     * Gets onXScrolling on each touch move that changes the pull height.
     */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        void onAutoRefresh();
    }
}
