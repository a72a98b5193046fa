/*
 * Two-option toggle inflated from classify_type_menu_view, with a left half and a right half, each
 * made of a layout and a text view. setSelectLeftOn and setSelectRightOn change the selected state
 * of one half's layout and text together. Neither clears the other half, so callers switch both to
 * keep exactly one selected.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class ClassifyTypeMenu extends LinearLayout {

	private LinearLayout mLeftLayout;
	private LinearLayout mRightLayout;
	private TextView mLeftView;
	private TextView mRightView;

	public ClassifyTypeMenu(Context context) {
		this(context, null);
	}

	public ClassifyTypeMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.classify_type_menu_view,
				this, true);

		mLeftLayout = (LinearLayout) findViewById(R.id.id_leftLayout);
		mRightLayout = (LinearLayout) findViewById(R.id.id_rightLayout);
		mLeftView = (TextView) findViewById(R.id.id_leftView);
		mRightView = (TextView) findViewById(R.id.id_rightView);
	}

	public LinearLayout getmLeftLayout() {
		return mLeftLayout;
	}

	public TextView getmLeftView() {
		return mLeftView;
	}

	public LinearLayout getmRightLayout() {
		return mRightLayout;
	}

	public TextView getmRightView() {
		return mRightView;
	}

	public void setSelectLeftOn(boolean isOn) {
		// Setting the selected state on both the text and its container lets each pick up its own
		// selected-state drawable or colour.
		mLeftView.setSelected(isOn);
		mLeftLayout.setSelected(isOn);
	}

	public void setSelectRightOn(boolean isOn) {
		mRightView.setSelected(isOn);
		mRightLayout.setSelected(isOn);
	}
}
