/*
 * Three-tab rank menu inflated into this LinearLayout. Callers get the three text views to add
 * text or listeners, and setRankType decides which tab is drawn as selected.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class VIPRankMenuWidget extends LinearLayout {

	private TextView mWeekRank ;
	private TextView mMonthRank ;
	private TextView mAllRank ;

	public VIPRankMenuWidget(Context context) {
		this(context,null);
	}

	public VIPRankMenuWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.vip_rank_menu_widgetview,this,true) ;
		mWeekRank =  (TextView) findViewById(R.id.id_weekRank);
		mMonthRank =  (TextView) findViewById(R.id.id_monthRank);
		mAllRank =  (TextView) findViewById(R.id.id_allRank);
	}
	
	/**
	 * Clears all three tabs first so that at most one stays selected. Type 0 selects the week tab,
	 * 1 the month tab and 2 the all tab; any other value leaves none selected.
	 */
	public void setRankType(int type){
		mWeekRank.setSelected(false);
		mMonthRank.setSelected(false);
		mAllRank.setSelected(false);
		switch(type){
		case 0:
			mWeekRank.setSelected(true);
			break;
		case 1:
			mMonthRank.setSelected(true);
			break ;
		case 2:
			mAllRank.setSelected(true);
			break ;
		}
	}

	public TextView getmAllRank() {
		return mAllRank;
	}

	public TextView getmMonthRank() {
		return mMonthRank;
	}

	public TextView getmWeekRank() {
		return mWeekRank;
	}
	
	
}
