/*
 * Inflates hot_games_widget_view and lets attributes from the HotGamesWidget styleable replace the
 * title and the change-set label. Items go into the flow layout, which callers reach through a
 * getter along with the change-set view.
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
import com.bradevik.syj.tool.Tools;

public class HotGamesWidget extends LinearLayout {
	private TextView mTitleNameView;
	private TextView mChangeOfSet;
	private FlowLayout mFlowLayout;

	public HotGamesWidget(Context context) {
		this(context, null);
	}

	public HotGamesWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			LayoutInflater.from(context).inflate(R.layout.hot_games_widget_view, this, true);
			mTitleNameView = (TextView) this.findViewById(R.id.id_titleNameView);
			mChangeOfSet = (TextView) this.findViewById(R.id.id_changeOfSet);
			mFlowLayout = (FlowLayout) this.findViewById(R.id.id_flowLayout);

			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HotGamesWidget);
			// Indexes 0 and 1 of the styleable give the title and the label text; an empty or
			// absent value leaves the text from the layout.
			CharSequence text = a.getText(0);
			if (!TextUtils.isEmpty(text)) {
				mTitleNameView.setText(text);
			}

			CharSequence text2 = a.getText(1);
			if (!TextUtils.isEmpty(text2)) {
				mChangeOfSet.setText(text2);
			}
			a.recycle();
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	public TextView getmChangeOfSet() {
		return mChangeOfSet;
	}

	public FlowLayout getmFlowLayout() {
		return mFlowLayout;
	}

}
