package com.bradevik.syj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages a fixed list of fragments in a pager, with optional tab titles from setmTabArray.
 */
public class FragmentAdapter extends FragmentPagerAdapter   {

	private ArrayList<Fragment> fragments;
	
	private String[] mTabArray;
	
	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		
		this.fragments = fragments;
	}
	
	public void setmTabArray(String[] array){
		this.mTabArray = array;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
	 */
	@Override
	public final Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public final int getCount() {
		
		// A null fragment list yields zero pages instead of throwing.
		return null !=  fragments ?  fragments.size() : 0;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public final CharSequence getPageTitle(int position) {
		
		// Missing titles fall back to ""; for example, three fragments with two titles give "" for
		// the third tab.
		if (null != mTabArray && mTabArray.length > position) {
			return mTabArray[position];
		}
		return "";
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
	 */
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and re-instantiate every page on
		// notifyDataSetChanged.
		return POSITION_NONE;
	}
}
