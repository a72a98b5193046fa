/*
 * Inflates search_widget_layout into itself and exposes its et_search TextView. Both constructors
 * reach the inflating one, because the one-argument constructor passes null attributes.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class SearchWidget extends LinearLayout {

	private TextView mSearch;

	public SearchWidget(Context context) {
		this(context,null);
	}
	
	public SearchWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_widget_layout, this,true);
		mSearch = (TextView) findViewById(R.id.et_search);
	}

	public TextView getmSearch() {
		return mSearch;
	}
}
