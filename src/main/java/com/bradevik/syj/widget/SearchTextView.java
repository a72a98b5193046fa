/*
 * Wraps a single TextView inflated from search_textview. Both constructors inflate it, because the
 * one-argument constructor delegates with null attributes. The two setters take resource ids and
 * log, rather than throw, when the lookup fails.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.tool.Tools;

public class SearchTextView extends LinearLayout {

	private TextView mSearchView;
	public SearchTextView(Context context) {
		this(context,null);
	}
	
	public SearchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_textview, this,true);
		mSearchView = (TextView) findViewById(R.id.id_searchView);
	}

	public TextView getmSearchView() {
		return mSearchView;
	}
	
	/**
	 * colorId is a color resource id, resolved through getResources().getColor, not a raw color
	 * value.
	 */
	public void setSearchViewColor(int colorId){
		try {
			mSearchView.setTextColor(getResources().getColor(colorId));
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}
	
	public void setSearchViewBackground(int resId){
		try {
			mSearchView.setBackgroundResource(resId);
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}
}
