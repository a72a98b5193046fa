/*
 * Compound view for the payment section that inflates its layout into itself and exposes the
 * payment method label and the payment layout through getters, so callers supply the text and
 * content themselves.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

/**
 * 支付的控件
 * 
 */
public class PaymentWidget extends LinearLayout {

	private TextView mPayMethod;
	private LinearLayout mPaymentLayout;

	public PaymentWidget(Context context) {
		this(context, null);
	}

	public PaymentWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.payment_widget_view, this, true);
		mPayMethod = (TextView) findViewById(R.id.id_payMethod);
		mPaymentLayout = (LinearLayout) findViewById(R.id.id_paymentLayout);

	}

	public TextView getmPayMethod() {
		return mPayMethod;
	}

	/**
	 * The widget keeps no list of what is placed in this layout; callers manage its children
	 * directly.
	 */
	public LinearLayout getmPaymentLayout() {
		return mPaymentLayout;
	}

}
