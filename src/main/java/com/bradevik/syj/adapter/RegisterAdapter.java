/*
 * Feeds a caller-supplied list of fragments to a view pager and titles each page from a parallel
 * array of two string resources, so titles exist only for positions 0 and 1.
 */
package com.bradevik.syj.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.bradevik.syj.R;

import java.util.ArrayList;

public class RegisterAdapter extends FragmentPagerAdapter
{
	private ArrayList<Fragment> fragments;

	private Context mContext;

	private int[] mTitleList = new int[] { R.string.phoneRegister, R.string.generalRegister };

	public RegisterAdapter(FragmentManager fm, ArrayList<Fragment> fragments, Context context)
	{
		super(fm);
		this.fragments = fragments;
		this.mContext = context;
	}

	@Override
	public final int getCount()
	{
		return fragments.size();
	}

	@Override
	public final Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position)
	{
		return super.instantiateItem(container, position);
	}

	@Override
	public final CharSequence getPageTitle(int position)
	{

		return mContext.getResources().getString(mTitleList[position]);
	}

	@Override
	public final int getItemPosition(Object object)
	{
		// Reporting every page as gone makes the pager instantiate all pages again on each
		// notifyDataSetChanged instead of keeping the old ones.
		return PagerAdapter.POSITION_NONE;
	}
}
