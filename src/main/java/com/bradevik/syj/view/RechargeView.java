/*
 * Inflates recharge_view straight into this LinearLayout and keeps its title and bottom view, so
 * screens can change them through the getters without searching the layout again.
 */
package com.bradevik.syj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class RechargeView extends LinearLayout {
	private TextView rechargeTitle;
	private View bottomView;
	public RechargeView(Context context) {
		this(context,null);
	}
	public RechargeView(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Attaching with true makes this view the parent, so the lookups below search the inflated
		// children.
		LayoutInflater.from(context).inflate(R.layout.recharge_view, this,true);
		rechargeTitle = (TextView)findViewById(R.id.rechargeViewTitle);
		bottomView = findViewById(R.id.bottomView);
	}

	public TextView getRechargeTitle() {
		return rechargeTitle;
	}

	public View getBottomView() {
		return bottomView;
	}
	
}
