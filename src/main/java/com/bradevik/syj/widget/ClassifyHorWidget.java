/*
 * Horizontal strip of three ClassifyItemMenu entries inflated from classify_hor_widget_view. Each
 * setItemMenuN call makes its entry visible and puts the given text on that entry's button. An
 * entry never given text keeps whatever visibility the layout gives it. The getters return the
 * entries themselves, for example to change their selection.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bradevik.syj.R;

public class ClassifyHorWidget extends LinearLayout {

	private ClassifyItemMenu mItemMenu1;
	private ClassifyItemMenu mItemMenu2;
	private ClassifyItemMenu mItemMenu3;

	public ClassifyHorWidget(Context context) {
		this(context, null);
	}

	public ClassifyHorWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.classify_hor_widget_view,
				this, true);

		mItemMenu1 = (ClassifyItemMenu) findViewById(R.id.id_itemMenu1);
		mItemMenu2 = (ClassifyItemMenu) findViewById(R.id.id_itemMenu2);
		mItemMenu3 = (ClassifyItemMenu) findViewById(R.id.id_itemMenu3);
	}

	public void setItemMenu1(String text) {
		// Visibility is set before the text, so this call also reveals an entry that the layout
		// hides; nothing in this class hides it again.
		mItemMenu1.setVisibility(View.VISIBLE);
		mItemMenu1.getmButton().setText(text);
	}

	public void setItemMenu2(String text) {
		mItemMenu2.setVisibility(View.VISIBLE);
		mItemMenu2.getmButton().setText(text);
	}

	public void setItemMenu3(String text) {
		mItemMenu3.setVisibility(View.VISIBLE);
		mItemMenu3.getmButton().setText(text);
	}

	public ClassifyItemMenu getmItemMenu1() {
		return mItemMenu1;
	}

	public ClassifyItemMenu getmItemMenu2() {
		return mItemMenu2;
	}

	public ClassifyItemMenu getmItemMenu3() {
		return mItemMenu3;
	}
}
