/*
 * Section layout inflated from down_tasklayout_view, with a title text view and a container
 * layout. The title comes from the first DownTaskLayout styled attribute, and the container is
 * exposed through getmTaskLayout.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class DownTaskLayout extends LinearLayout {

	private TextView mTaskView;
	private LinearLayout mTaskLayout;

	public DownTaskLayout(Context context) {
		this(context, null);
	}

	public DownTaskLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.down_tasklayout_view,
				this, true);

		mTaskView = (TextView) findViewById(R.id.id_taskTitle);
		mTaskLayout = (LinearLayout) findViewById(R.id.id_taskLayout);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DownTaskLayout);
		CharSequence text = a.getText(0);
		// The text is read before the array is recycled, so the array can be released before the
		// title is applied. A missing or empty attribute keeps the layout's own title.
		a.recycle();
		if (!TextUtils.isEmpty(text)) {
			mTaskView.setText(text);
		}
	}

	public LinearLayout getmTaskLayout() {
		return mTaskLayout;
	}

	public TextView getmTaskView() {
		return mTaskView;
	}
}
