/*
 * Compound view showing an amount, an explanatory label and an icon, inflated from
 * coin_widget_view. At construction, styled attributes supply the icon (index 1) and the label
 * text (index 0). The amount is left for callers to set through getmMoneyView. hideBackgroud makes
 * the amount's background transparent.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class CoinWidget extends LinearLayout {
	
	private TextView mMoneyView;
	private TextView mExplainView;
	private ImageView mIconImg;
	
	public CoinWidget(Context context) {
		this(context, null);
	}
	
	public CoinWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.coin_widget_view, this, true);
		mMoneyView = (TextView) findViewById(R.id.id_money);
		mExplainView = (TextView) findViewById(R.id.id_coin);
		mIconImg = (ImageView) findViewById(R.id.id_iconImg);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CoinWidget);
		
		// Each attribute is applied only when present, so a layout that omits one keeps the
		// default from coin_widget_view.
		Drawable iocn = array.getDrawable(1);
		if(iocn != null){
			mIconImg.setImageDrawable(iocn);
		}
		
		CharSequence txt = array.getText(0);
		if(txt != null){
			mExplainView.setText(txt);
		}
		array.recycle();
	}
	
	public TextView getmExplainView() {
		return mExplainView;
	}
	
	public TextView getmMoneyView() {
		return mMoneyView;
	}
	
	public void hideBackgroud(){
		// This replaces the background with a transparent colour resource rather than removing the
		// background.
		mMoneyView.setBackgroundColor(getResources().getColor(R.color.transparent));
	}

}
