/*
 * One payment option row that inflates an icon and an info text from its layout and hands both out
 * through getters, leaving all content to the caller; it keeps no state beyond these two view
 * references.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

/**
 * 支付方式的条目控件
 * 
 */
public class PaymentWidgetItem extends LinearLayout {

	private ImageView mPayIcon;
	private TextView mPayInfo;

	public PaymentWidgetItem(Context context) {
		this(context, null);
	}

	/**
	 * Inflation attaches the layout to this view, so the lookups below search its newly inflated
	 * children.
	 */
	public PaymentWidgetItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.payment_widget_item_view, this, true);
		mPayIcon = (ImageView) findViewById(R.id.id_payIcon);
		mPayInfo = (TextView) findViewById(R.id.id_payInfo);
	}

	public ImageView getmPayIcon() {
		return mPayIcon;
	}

	public TextView getmPayInfo() {
		return mPayInfo;
	}

}
