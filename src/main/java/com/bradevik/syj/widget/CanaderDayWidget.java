/*
 * Compound view that inflates canader_day_widget_view into itself and keeps its parent layout and
 * day text view, which callers fetch through the getters to fill in and style one day cell.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class CanaderDayWidget extends LinearLayout {

	private TextView mDayTextView;
	private LinearLayout mParentLayout;

	public CanaderDayWidget(Context context) {
		this(context, null);
	}

	public CanaderDayWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing true attaches the inflated views under this LinearLayout, which is what lets the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.canader_day_widget_view,
				this, true);

		mParentLayout = (LinearLayout) findViewById(R.id.id_parentLayout);
		mDayTextView = (TextView) findViewById(R.id.id_dayTextView);
	}

	public TextView getmDayTextView() {
		return mDayTextView;
	}

	public LinearLayout getmParentLayout() {
		return mParentLayout;
	}
}
