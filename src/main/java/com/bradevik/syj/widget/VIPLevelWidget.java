/*
 * Compound view that inflates a fixed VIP-level layout into itself and caches its progress bar,
 * image and two text views. Callers fill these in through the getters, because the widget sets no
 * values of its own.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevik.syj.R;

public class VIPLevelWidget extends LinearLayout {

	private ProgressBar mVipLevelBar ;
	private ImageView mLevelImg ;
	private TextView mLevelData ;
	private TextView mVipNumber ;
	
	public VIPLevelWidget(Context context) {
		this(context,null);
	}

	public VIPLevelWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		// Passing true attaches the inflated views to this LinearLayout. The findViewById calls
		// below depend on that and must run after it, or they find nothing.
		LayoutInflater.from(context).inflate(R.layout.vip_level_widget_view, this, true) ;
		
		mVipLevelBar = (ProgressBar) findViewById(R.id.id_vipLevelBar);
		mLevelImg = (ImageView) findViewById(R.id.id_levelImg);
		mLevelData = (TextView) findViewById(R.id.id_levelData);
		mVipNumber = (TextView) findViewById(R.id.id_vipNumber);
	
	}

	public TextView getmLevelData() {
		return mLevelData;
	}

	public ImageView getmLevelImg() {
		return mLevelImg;
	}

	public ProgressBar getmVipLevelBar() {
		return mVipLevelBar;
	}

	public TextView getmVipNumber() {
		return mVipNumber;
	}
	
	
	
	
}
