/*
 * Menu entry made of a button and an indicator image. setSelectOn marks the button and this layout
 * selected together and shows the indicator only while selected.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradevik.syj.R;

public class ClassifyItemMenu extends LinearLayout {

	private Button mButton;
	private ImageView mFenleiliebiao;

	public ClassifyItemMenu(Context context) {
		this(context, null);
	}

	public ClassifyItemMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.classify_item_menu_view,
				this, true);

		mButton = (Button) findViewById(R.id.id_button);
		mFenleiliebiao = (ImageView) findViewById(R.id.id_fenleiliebiao);
		// The first attribute of the ClassifyItemMenu styleable, when set, becomes the button's
		// initial text; without it the layout's own text stays.
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.ClassifyItemMenu);
		CharSequence txt = array.getText(0);
		if (txt != null) {
			mButton.setText(txt);
		}
		array.recycle();
		// With the button not clickable it does not consume taps itself, leaving click handling to
		// this layout or its parent.
		mButton.setClickable(false);

	}

	public Button getmButton() {
		return mButton;
	}

	public void setSelectOn(boolean isOn) {
		mButton.setSelected(isOn);
		this.setSelected(isOn);
		if (isOn) {
			mFenleiliebiao.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE also releases the indicator's space in the row.
			mFenleiliebiao.setVisibility(View.GONE);
		}
	}

}
