/*
 * Adds no behaviour of its own to SwipeRefreshLayout; it only declares the constructor the layout
 * inflater uses.
 */
package com.bradevik.syj.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 包住列表的下拉刷新布局：列表在顶部时下拉，松开后刷新（OnRefreshListener、setRefreshing来自SwipeRefreshLayout）
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
