/*
 * Lays out four game slots, each made of a container layout, an image and a label, all looked up
 * once in the constructor. Callers reach the images and containers through getters, set each label
 * through a setter that posts to the Activity's UI thread, and size all four images together with
 * setImageWH. The getters and setters depend on the constructor having inflated the layout first.
 */
package com.bradevik.syj.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class OtherPlayerGameHorWidget extends LinearLayout{//游戏横排列4项widget
	private ImageView mFristImg;
	private ImageView mSecondImg;
	private ImageView mThridImg;
	private ImageView mFourthImg;
	private TextView mFristView;
	private TextView mSecondView;
	private TextView mThridView;
	private TextView mFourthView;
	private LinearLayout mFristLayout;
	private LinearLayout mSecondLayout;
	private LinearLayout mThridLayout;
	private LinearLayout mFourthLayout;

	public LinearLayout getmFourthLayout() {
		return mFourthLayout;
	}

	public LinearLayout getmFristLayout() {
		return mFristLayout;
	}

	public LinearLayout getmSecondLayout() {
		return mSecondLayout;
	}

	public LinearLayout getmThridLayout() {
		return mThridLayout;
	}

	public ImageView getmFourthImg() {
		return mFourthImg;
	}

	public ImageView getmFristImg() {
		return mFristImg;
	}

	/**
	 * runOnUiThread lets this be called from a background thread; on the UI thread the text is set
	 * at once. The host context must be an Activity for the cast.
	 */
	public void setFourthView(final String msg) {
		((Activity)this.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFourthView.setText(msg);
			}
		});
	}

	/**
	 * Uses the same UI-thread posting as the other label setters, here for the first label.
	 */
	public void setFristView(final String msg) {
		((Activity)this.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFristView.setText(msg);
			}
		});
	}

	public void setSecondView(final String msg) {
		((Activity)this.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSecondView.setText(msg);
			}
		});
	}

	public void setThridView(final String msg) {
		((Activity)this.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mThridView.setText(msg);
			}
		});
	}

	public ImageView getmSecondImg() {
		return mSecondImg;
	}
	public ImageView getmThridImg() {
		return mThridImg;
	}

	/**
	 * Makes each image a square of the given pixel size, so 96 gives four 96×96 images; the new
	 * params replace whatever the layout XML set, including weight and margins.
	 */
	public void setImageWH(int widOrhigh) {
		try {
			// One LayoutParams object is shared by all four images, so they always end up the same
			// size.
			LayoutParams lp = new LinearLayout.LayoutParams(widOrhigh, widOrhigh);
			this.mFristImg.setLayoutParams(lp);
			this.mSecondImg.setLayoutParams(lp);
			this.mThridImg.setLayoutParams(lp);
			this.mFourthImg.setLayoutParams(lp);
		} catch (Exception e) {
			// Failures are only printed; images updated before the failure keep the new size.
			e.printStackTrace();
		}
	}

	public OtherPlayerGameHorWidget(Context context) {
		this(context, null);
	}

	public OtherPlayerGameHorWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must be attached before the lookups below; a field stays null if its id is
		// not in the layout.
		LayoutInflater.from(context).inflate(R.layout.other_player_gamehor_widget_view, this, true);
		mFristImg = (ImageView) findViewById(R.id.id_fristImg);
		mSecondImg = (ImageView) findViewById(R.id.id_secondImg);
		mThridImg = (ImageView) findViewById(R.id.id_thridImg);
		mFourthImg = (ImageView) findViewById(R.id.id_fourthImg);
		mFristView = (TextView) findViewById(R.id.id_fristView);
		mSecondView = (TextView) findViewById(R.id.id_secondView);
		mThridView = (TextView) findViewById(R.id.id_thridView);
		mFourthView = (TextView) findViewById(R.id.id_fourthView);
		mFristLayout = (LinearLayout) findViewById(R.id.id_fristLayout);
		mSecondLayout = (LinearLayout) findViewById(R.id.id_secondLayout);
		mThridLayout = (LinearLayout) findViewById(R.id.id_thridLayout);
		mFourthLayout = (LinearLayout) findViewById(R.id.id_fourthLayout);
	}

}
