/*
 * Hosts two LoginSkipFragment pages under a tab strip and shows the bindTelAccount text as a
 * toast. Tapping the skip view sends the intent's BINDID to user/reg_bind with this activity as
 * the callback. The reply goes through onRequestSuccess into serviceJsonData, which hands it to
 * the fragment at page 0.
 */
package com.bradevik.syj.activites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.Util;
import com.norrono.library.widget.PagerSlidingTabStrip;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.FragmentAdapter;
import com.bradevik.syj.fragment.LoginSkipFragment;
import com.bradevik.syj.tool.HttpRequest;

import java.util.ArrayList;

public class LoginBindActivity extends BaseActivity {
	private TextView mSkipView;
	/**
	 * Bind id from the BINDID extra; 0 when the extra is absent.
	 */
	private int mBindid;

	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;
	private FragmentAdapter fragmentAdapter;
	private ArrayList<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_bind_main_view);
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
		mSkipView = (TextView) findViewById(R.id.id_skipView);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.id_tabStrip);
	}

	@Override
	protected void initData() {
		super.initData();
		mBindid = getIntent().getIntExtra("BINDID", 0);

		String[] tabStrs = getResources().getStringArray(R.array.loginSkipArray);
		fragmentList = new ArrayList<Fragment>();
		LoginSkipFragment fragment = null;

		// Always exactly two pages, at indexes 0 and 1, whatever the length of the tab title
		// array.
		for (int i = 0; i < 2; i++) {
			fragment = LoginSkipFragment.instance(i);
			fragmentList.add(fragment);
		}
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				fragmentList);
		fragmentAdapter.setmTabArray(tabStrs);
		mViewPager.setAdapter(fragmentAdapter);
		mViewPager.setCurrentItem(0); // 初始界面
		mTabStrip.setViewPager(mViewPager);
		mTabStrip.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.font_14));
		mTabStrip.setOffSetLeftRight(getResources().getDimensionPixelOffset(
				R.dimen.space_10dp));
		Util.showTextToast(this, getString(R.string.bindTelAccount));
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mSkipView.setOnClickListener(this);
	}

	@Override
	public void onRequestSuccess(String result) {
		super.onRequestSuccess(result);
		serviceJsonData(result);
	}

	@Override
	protected void serviceJsonData(String jsonStr) {
		super.serviceJsonData(jsonStr);
		if (fragmentList != null && fragmentList.size() > 0) {
			// instantiateItem at position 0 is used to reach the first page's fragment. The reply
			// goes to that fragment whichever tab is showing.
			Object page = fragmentAdapter.instantiateItem(mViewPager, 0);
			if (page instanceof LoginSkipFragment)
				((LoginSkipFragment) page).loginSuccess(jsonStr);
		}
	}

	@Override
	public void onRequestFail(String errorMessage, int statusCode) {
		super.onRequestFail(errorMessage, statusCode);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_skipView:
			HttpParamsEntity entity = new HttpParamsEntity();
			// The bind id is the only parameter sent, converted to a string.
			entity.setBind_id(Util.getString(mBindid));
			HttpRequest.requestHttpParams(entity,
					"user/reg_bind", this);
			break;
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
