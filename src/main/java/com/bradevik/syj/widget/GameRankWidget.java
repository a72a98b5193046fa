/*
 * Inflates game_rank_widget, a three-place ranking layout with a champion, runner-up and bronze
 * slot, each holding a medal image, a game icon, a name and a DownButton, plus a title background
 * and two label images. The widget puts no content into these views itself; callers take them
 * through the getters and fill them.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class GameRankWidget extends LinearLayout implements View.OnClickListener {

	private View mRankTitleBg;
	private ImageView mRunnerUp;
	private ImageView mRunnerUpIcon; 
	private TextView mGameNameTwo;
	private DownButton mGameDownTwo; 
	private ImageView mChampion;
	private ImageView mChampionIcon;
	private TextView mGameNameOne;
	private DownButton mGameDownOne; 
	private ImageView mLabelBlueLeft;
	private ImageView mLabelBlueRight; 
	private ImageView mBronze; 
	private ImageView mBronzeIcon;
	private TextView mGameNameThree;
	private DownButton mGameDownThree; 
	
	public GameRankWidget(Context context) {
		this(context, null);
	}

	/**
	 * Inflating with attachToRoot true adds the layout's children to this widget, which is why
	 * each findViewById can be called on this right after.
	 */
	public GameRankWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.game_rank_widget, this, true);
			
		mRankTitleBg = this.findViewById(R.id.id_rankTitleBg);
		mRunnerUp = (ImageView) this.findViewById(R.id.id_runnerUp);
		mRunnerUpIcon = (ImageView) this.findViewById(R.id.id_runnerUpIcon);
		mGameNameTwo = (TextView) this.findViewById(R.id.id_gameNameTwo);
		mGameDownTwo = (DownButton) this.findViewById(R.id.id_gameDownTwo);
		mChampion = (ImageView) this.findViewById(R.id.id_champion);
		mChampionIcon = (ImageView) this.findViewById(R.id.id_championIcon);
		mGameNameOne = (TextView) this.findViewById(R.id.id_gameNameOne);
		mGameDownOne = (DownButton) this.findViewById(R.id.id_gameDownOne);
		mLabelBlueLeft = (ImageView) this.findViewById(R.id.id_label_blue_left);
		mLabelBlueRight = (ImageView) this.findViewById(R.id.id_label_blue_right);
		mBronze = (ImageView) this.findViewById(R.id.id_bronze);
		mBronzeIcon = (ImageView) this.findViewById(R.id.id_bronzeIcon);
		mGameNameThree = (TextView) this.findViewById(R.id.id_gameNameThree);
		mGameDownThree = (DownButton) this.findViewById(R.id.id_gameDownThree);
	}

	public ImageView getmBronzeIcon() {
		return mBronzeIcon;
	}

	/**
	 * Getters pair by suffix: the One views belong to the champion slot, Two to the runner-up and
	 * Three to the bronze, as grouped in the constructor's lookups.
	 */
	public ImageView getmChampionIcon() {
		return mChampionIcon;
	}

	public DownButton getmGameDownOne() {
		return mGameDownOne;
	}

	public DownButton getmGameDownThree() {
		return mGameDownThree;
	}

	public DownButton getmGameDownTwo() {
		return mGameDownTwo;
	}

	public TextView getmGameNameOne() {
		return mGameNameOne;
	}

	public TextView getmGameNameThree() {
		return mGameNameThree;
	}

	public TextView getmGameNameTwo() {
		return mGameNameTwo;
	}

	public ImageView getmLabelBlueLeft() {
		return mLabelBlueLeft;
	}

	public ImageView getmLabelBlueRight() {
		return mLabelBlueRight;
	}

	/**
	 * The title background is typed as a plain View, so callers can set only generic properties
	 * such as its background without a cast.
	 */
	public View getmRankTitleBg() {
		return mRankTitleBg;
	}

	public ImageView getmRunnerUpIcon() {
		return mRunnerUpIcon;
	}

	@Override
	public void onClick(View v) {
		
	}
	
}
