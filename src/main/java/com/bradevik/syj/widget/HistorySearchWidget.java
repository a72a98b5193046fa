/*
 * Inflates history_search_widget, a history block made of a container for rows and a delete text,
 * and exposes both so callers add rows and handle the delete click.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class HistorySearchWidget extends LinearLayout {

	private TextView mDeleteView;
	private LinearLayout mHistoryLayout;

	public HistorySearchWidget(Context context) {
		this(context, null);
	}

	public HistorySearchWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.history_search_widget, this, true);

		mHistoryLayout = (LinearLayout) this.findViewById(R.id.id_historyLayout);
		mDeleteView = (TextView) this.findViewById(R.id.id_deleteView);
	}

	public TextView getmDeleteView() {
		return mDeleteView;
	}

	/**
	 * The container is returned as is; callers add and remove row views in it directly, and this
	 * class keeps no list of them.
	 */
	public LinearLayout getmHistoryLayout() {
		return mHistoryLayout;
	}

	
}
