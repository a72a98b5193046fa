/*
 * Page holding a ListView whose scroll offset moves the host activity's parallax header.
 * setListViewOnScrollListener must be called after mListView is assigned.
 */
package com.bradevik.syj.parallaxviewpager;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norrono.library.fragment.BaseFragment;

/**
 * 装着ListView的页面，滚动时移动所在界面的头部
 */
public abstract class ListViewFragment extends BaseFragment {

	protected int mPosition;
	protected ListView mListView;

	protected void setListViewOnScrollListener() {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View first = view.getChildAt(0);
				if (first != null) {
					// Estimates the offset from equal row heights: item 3 first, rows 200 tall,
					// top at -50 gives 3*200+50 = 650.
					ParallaxViewPagerBaseActivity.onPageScroll(ListViewFragment.this, firstVisibleItem * first.getHeight() - first.getTop());
				}
			}
		});
	}
}
