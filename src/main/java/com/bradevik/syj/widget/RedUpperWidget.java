/*
 * Top part of the dividend screen. It inflates a title bar, an avatar, a user name, an explanation
 * text, a money view and two further text views, then restyles the title bar. It holds no data of
 * its own; callers fill every view through the getters.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.widget.RiseNumberTextView;
import com.bradevik.syj.R;
import com.bradevik.syj.view.ActionBarView;

/**
 * 分红上半部分的控件
 * 
 */
public class RedUpperWidget extends LinearLayout {

	private ActionBarView mBarView;
	private RoundImageView mHeadIcon;
	private TextView mUserName;
	private TextView mGiftExplain;
	private RiseNumberTextView mMoney;
	private TextView mDepositMoney;
	private TextView mEnvelopeDetail;

	public RedUpperWidget(Context context) {
		this(context, null);
	}

	public RedUpperWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.red_upper_widget, this, true);
		// The styling below relies on this lookup and on ActionBarView exposing its inner views,
		// so the layout must contain id_barView.
		mBarView = (ActionBarView) findViewById(R.id.id_barView);
		mHeadIcon = (RoundImageView) findViewById(R.id.id_headIcon);
		mUserName = (TextView) findViewById(R.id.id_userName);
		mGiftExplain = (TextView) findViewById(R.id.id_giftExplain);
		mMoney = (RiseNumberTextView) findViewById(R.id.id_money);
		mDepositMoney = (TextView) findViewById(R.id.id_depositMoney);
		mEnvelopeDetail = (TextView) findViewById(R.id.id_envelopeDetail);
		/**
		 * 将标题栏设置为透明背景、白色标题和白色返回键
		 */
		mBarView.getActionbarView().setBackgroundColor(getResources().getColor(R.color.transparent));
		// The bar's top divider is hidden as well, so no line shows at the top edge.
		mBarView.getTopLine().setVisibility(View.GONE);
		mBarView.getTitleText().setTextColor(getResources().getColor(R.color.white));
		mBarView.getBack().setImageResource(R.mipmap.back_w);
		// The back button's own background is cleared too, so only the white icon shows on the
		// transparent bar.
		mBarView.getBack().setBackgroundColor(Color.TRANSPARENT);
	}

	public ActionBarView getmBarView() {
		return mBarView;
	}

	public TextView getmDepositMoney() {
		return mDepositMoney;
	}

	public TextView getmEnvelopeDetail() {
		return mEnvelopeDetail;
	}

	public TextView getmGiftExplain() {
		return mGiftExplain;
	}

	public RoundImageView getmHeadIcon() {
		return mHeadIcon;
	}

	/**
	 * Returned as the library RiseNumberTextView type rather than TextView, so callers can use
	 * that class's own methods for the amount.
	 */
	public RiseNumberTextView getmMoney() {
		return mMoney;
	}

	public TextView getmUserName() {
		return mUserName;
	}

}
