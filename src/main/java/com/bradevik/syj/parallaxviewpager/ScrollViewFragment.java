/*
 * Page holding a NotifyingScrollView whose vertical offset is passed on to move the host
 * activity's header; call the setup method after mScrollView is assigned.
 */
package com.bradevik.syj.parallaxviewpager;

import com.norrono.library.fragment.BaseFragment;

/**
 * 装着NotifyingScrollView的页面，滚动时移动所在界面的头部
 */
public abstract class ScrollViewFragment extends BaseFragment {

	protected int mPosition;
	protected NotifyingScrollView mScrollView;

	protected void setScrollViewOnScrollListener() {
		mScrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int scrollY) {
				ParallaxViewPagerBaseActivity.onPageScroll(ScrollViewFragment.this, scrollY);
			}
		});
	}
}
