/*
 * Shows a three-tab ViewPager of OpenTestFragment pages with a sliding tab strip, plus a calendar
 * dialog opened from the action bar's more icon. initData builds the fragments and tab titles,
 * wires the adapter, pager and tab strip in that order, and gives the dialog mSwitchHandler. When
 * the dialog sends a message, mSwitchHandler turns its object into a time in milliseconds and
 * hands it to the fragment on the current tab. The request callbacks only delegate to
 * BaseActivity.
 */
package com.bradevik.syj.activites;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.Util;
import com.norrono.library.widget.PagerSlidingTabStrip;
import com.bradevik.syj.R;
import com.bradevik.syj.adapter.FragmentAdapter;
import com.bradevik.syj.fragment.OpenTestFragment;
import com.bradevik.syj.tool.BaseTool;
import com.bradevik.syj.view.ActionBarView;
import com.bradevik.syj.view.MonthCanaderDialog;

import java.util.ArrayList;

/**
 * 开服表
 * @ClassName: OpenServiceActivity 
 */
public class OpenServiceActivity extends BaseActivity {
	private ActionBarView       mActionbar;
	private ViewPager           mViewPager;
	private ArrayList<Fragment> fragmentList;
	private FragmentAdapter     fragmentAdapter;
	private MonthCanaderDialog  mCanaderDialog;
	private PagerSlidingTabStrip mTabStrip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseTool.hintTitle(this);
		setContentView(R.layout.open_service_view);
		// initView must run first, because initData and initEvent use the views it looks up.
		initView();
		initData();
		initEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#initView()
	 */
	@Override
	protected void initView() {
		super.initView();
		mActionbar=(ActionBarView) findViewById(R.id.id_actionbar);
		mViewPager=(ViewPager) findViewById(R.id.id_viewPager);
		mTabStrip=(PagerSlidingTabStrip) findViewById(R.id.id_tabStrip);
	}
	
	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#initData()
	 */
	@Override
	protected void initData() {
		super.initData();
		mActionbar.getmMore().setVisibility(View.VISIBLE);
		mActionbar.getmMore().setImageResource(R.mipmap.calendar_date_icon);
		// Tab titles come from this string array, which needs one entry per fragment in the same
		// order as fragmentList.
		String[] tabArrays=getResources().getStringArray(R.array.openTestOtherArray);
		fragmentList = new ArrayList<Fragment>();
		// Fragments are added in the order "2", "1", "3", so tab 0 shows the one built with "2".
		Fragment asapOpenFragment=OpenTestFragment.instance("2");
		Fragment asaserviceFragment=OpenTestFragment.instance("1");
		Fragment conmingFragment=OpenTestFragment.instance("3");
		fragmentList.add(asapOpenFragment);
		fragmentList.add(asaserviceFragment);
		fragmentList.add(conmingFragment);
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
		fragmentAdapter.setmTabArray(tabArrays);
		mViewPager.setAdapter(fragmentAdapter);
		mViewPager.setCurrentItem(0);
		// With three tabs, a limit of 3 keeps every page alive.
		mViewPager.setOffscreenPageLimit(3);
		// Bound after the pager has its adapter, so the adapter and its titles are in place when
		// the strip reads them.
		mTabStrip.setViewPager(mViewPager);
		mTabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_14));
		mTabStrip.setOffSetLeftRight(getResources().getDimensionPixelOffset(R.dimen.space_10dp));
		mTabStrip.setSpace(getResources().getDimensionPixelOffset(R.dimen.space_15dp));
		mCanaderDialog=new MonthCanaderDialog(this,R.style.my_dialog);
		// The dialog reports the chosen time back through this handler.
		mCanaderDialog.setmSwitchHandler(mSwitchHandler);
	}
	
	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#initEvent()
	 */
	@Override
	protected void initEvent() {
		super.initEvent();
		mActionbar.getmMore().setOnClickListener(this);
	}
	
	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#onRequestSuccess(java.lang.String)
	 */
	@Override
	public void onRequestSuccess(String response) {
		super.onRequestSuccess(response);
	}
	
	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#serviceJsonData(java.lang.String)
	 */
	@Override
	protected void serviceJsonData(String json) {
		super.serviceJsonData(json);
	}
	
	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#onRequestFail(java.lang.String, int)
	 */
	@Override
	public void onRequestFail(String msg, int code) {
		super.onRequestFail(msg, code);
	}
	
	/* (non-Javadoc)
	 * @see com.norrono.library.activities.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_more:
			// Only the more icon is handled here; other ids reach default and get only the super
			// call above.
			mCanaderDialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Applies the time chosen in the calendar dialog to the fragment on the visible tab only; the
	 * other two fragments do not receive it.
	 */
	private Handler mSwitchHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				if(msg!=null&&msg.obj!=null){
					// msg.obj is turned into a long by Util.getLong and passed on as the time in
					// milliseconds.
					long timeMillis=Util.getLong(msg.obj);
					int curItem=mViewPager.getCurrentItem();
					// The adapter returns the fragment it actually shows at this position, which
					// relies on every page being an OpenTestFragment.
					OpenTestFragment fragment=(OpenTestFragment) fragmentAdapter.instantiateItem(mViewPager, curItem);
					fragment.setCalendarTime(timeMillis);
				}
			} catch (Exception e) {
				// Any failure in the conversion, lookup or cast is only printed; nothing is shown
				// to the user.
				e.printStackTrace();
			}
		};
	};
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	

}
