/*
 * Pages report scrolls through onPageScroll, which ignores pages that are not currently visible
 * and hosts of any other type.
 */
package com.bradevik.syj.parallaxviewpager;

import android.support.v4.app.Fragment;

import com.norrono.library.activities.BaseActivity;

/**
 * 头部随页面滚动的ViewPager界面：子类在initValues里算尺寸，在setupAdapter里装页面，
 * 在scrollHeader里移动头部；只有显示着的页面的滚动会移动头部
 */
public abstract class ParallaxViewPagerBaseActivity extends BaseActivity {

	@Override
	protected void initData() {
		super.initData();
		initValues();
		setupAdapter();
	}

	static void onPageScroll(Fragment page, int scrollY) {
		// The offset is negated so the header moves up as the content scrolls down: scrolling 120
		// gives a translation of -120.
		if (page.getUserVisibleHint() && page.getActivity() instanceof ParallaxViewPagerBaseActivity) {
			((ParallaxViewPagerBaseActivity) page.getActivity()).scrollHeader(-scrollY);
		}
	}

	protected abstract void initValues();

	protected abstract void setupAdapter();

	protected abstract void scrollHeader(int translation);
}
