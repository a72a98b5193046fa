/*
 * Inflates history_item_widget, one history row holding a text view and a delete image, and
 * exposes both so the caller sets the text and wires the delete click.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class HistoryItemWidget extends LinearLayout {
	
	private TextView mHistoryContent;
	private ImageView mDeleteView;

	public HistoryItemWidget(Context context) {
		this(context, null);
	}

	public HistoryItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.history_item_widget, this, true);
		
		mHistoryContent = (TextView) this.findViewById(R.id.id_historyContent);
		mDeleteView = (ImageView) this.findViewById(R.id.id_deleteView);
	}

	/**
	 * This class sets no click listener on the delete image; callers attach their own.
	 */
	public ImageView getmDeleteView() {
		return mDeleteView;
	}

	public TextView getmHistoryContent() {
		return mHistoryContent;
	}

	
}
