/*
 * A grid view that measures its height against a huge AT_MOST bound, so it grows to fit all its
 * rows rather than scrolling inside a fixed height.
 */
package com.bradevik.syj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Let the grid take its full content height (for use inside scrolling containers)
		int expectSpec= MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Shifting Integer.MAX_VALUE right by two keeps the size inside the bits a MeasureSpec
		// keeps for size, because the mode takes the top two bits.
		super.onMeasure(widthMeasureSpec, expectSpec);
	}
	
}
