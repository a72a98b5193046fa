/*
 * Renders a news bar with an info text and a "more" view, both configurable from XML attributes.
 * setNewInfo changes the text later, and getNewsMore hands out the "more" view so callers can act
 * on it.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.tool.Tools;

public class NewsbarWidget extends LinearLayout {

	private TextView mNewInfo;
	private TextView mNewsMore;

	public NewsbarWidget(Context context) {
		this(context, null);
	}

	public NewsbarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.newsbarwidget, this, true);
		mNewInfo = (TextView) findViewById(R.id.id_newInfo);
		mNewsMore = (TextView) findViewById(R.id.id_newsMore);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NewsbarWidget);
		// Attribute 0 supplies the first text; null or empty leaves the layout's own text in
		// place.
		CharSequence string = ta.getText(0);
		if(!TextUtils.isEmpty(string)){
			mNewInfo.setText(string);
		}
		// Attribute 1 defaults to true, so the "more" view shows unless the XML sets it to false.
		boolean withMore= ta.getBoolean(1, true);
		if(!withMore){
			mNewsMore.setVisibility(View.GONE);
		}
		ta.recycle();
	}
	
	public void setNewInfo(String string){
		try {
			mNewInfo.setText(string);
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}
	public TextView getNewsMore() {
		return mNewsMore;
	}


}
