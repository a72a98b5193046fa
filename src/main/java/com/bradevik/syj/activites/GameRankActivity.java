/*
 * Hosts three GameRankFragment pages, created with indexes 0 to 2, in a ViewPager with a tab
 * indicator titled from R.array.gameArr. initData builds the fragments and titles, sets the pager
 * adapter through setViewpager, then binds the indicator to the pager at tab 0. The activity sends
 * no requests itself, and its request, list and click callbacks only pass through to the base
 * class.
 */
package com.bradevik.syj.activites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.widget.SYJLoading;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.FragmentAdapter;
import com.bradevik.syj.fragment.GameRankFragment;
import com.bradevik.syj.view.ActionBarView;
import com.bradevik.syj.view.ViewPagerIndicator;
import com.bradevik.syj.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏排行
 */

public class GameRankActivity extends BaseActivity implements XListView.IXListViewListener {

	private ActionBarView mActionbar;
	private ViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	private FragmentAdapter fragmentAdapter;
    private ArrayList<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_rank_activity);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void initView() {
		super.initView();
		mActionbar = (ActionBarView) findViewById(R.id.id_actionbar);
		mIndicator = (ViewPagerIndicator) findViewById(R.id.id_indicator);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	@Override
	protected void initData() {
		super.initData();
		if (httpParamsEntity == null) {
			httpParamsEntity = new HttpParamsEntity();
		}
		if (mLoadingBar == null) {
			mLoadingBar = new SYJLoading(this);
		}
		mActionbar.getTitleText().setText(R.string.gameRank);
		fragmentList = new ArrayList<Fragment>();
		// Each fragment gets its position as its index, so fragment i lines up with tab title i.
		for (int i = 0; i < 3; i++) {
			GameRankFragment gameRankFragmen = GameRankFragment.instance(i);
			fragmentList.add(gameRankFragmen);
		}
		String[] titles = getResources().getStringArray(R.array.gameArr);
		List<String> mTitles = new ArrayList<String>();
		for (String title : titles) {
			mTitles.add(title);
		}
		// All three tabs are visible at once.
		mIndicator.setTabVisibleCount(3);
		mIndicator.setTabItemTitles(mTitles);
		setViewpager(fragmentList);
		// Binding comes after setViewpager so the pager already has its adapter and starts on page
		// 0.
		mIndicator.setViewPager(mViewPager, 0);
	}
	
	public void setViewpager(ArrayList<Fragment> f_list) {
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				f_list);
		mViewPager.setAdapter(fragmentAdapter);
		mViewPager.setCurrentItem(0);
		// A limit of 3 keeps all three pages alive, so switching tabs does not recreate the
		// fragments.
		mViewPager.setOffscreenPageLimit(3);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}
	
	@Override
	public void onAutoRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onRequestSuccess(String result) {
		super.onRequestSuccess(result);
		serviceJsonData(result);
	}
	
	@Override
	protected void serviceJsonData(String result) {
		super.serviceJsonData(result);
	}
	
	@Override
	public void onRequestFail(String errMsg, int errCode) {
		super.onRequestFail(errMsg, errCode);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// There are no cases of its own, so every click goes to the base class handler only.
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
