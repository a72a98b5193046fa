/*
 * Compound view that inflates classify_rank_widget_view and exposes its single rank text view
 * through getmClassifyRankT for callers to fill.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class ClassifyRankWidget extends LinearLayout {

	private TextView mClassifyRankT;

	public ClassifyRankWidget(Context context) {
		this(context, null);
	}

	public ClassifyRankWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.classify_rank_widget_view, this, true);
		// The lookup must follow the inflate call; before it, the id is not in this view's tree.
		mClassifyRankT = (TextView) findViewById(R.id.id_classifyRankT);
	}

	public TextView getmClassifyRankT() {
		return mClassifyRankT;
	}
}
