/*
 * Section that shows recently played games. setPlayGameInfo hands the list to a horizontal scroll
 * view and, when there are more than four games, shows a more link whose layout opens
 * MyPlayGameActivity. The widget is its own click listener and routes clicks by view id.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.activites.MyPlayGameActivity;
import com.bradevik.syj.view.PlayGameHorizontalScrollView;

import java.util.List;
import java.util.Map;

/**
 * 我玩过的游戏包装成的LinearLayout的控件
 * 
 */
public class PlayGameLinearlayoutWidget extends LinearLayout implements View.OnClickListener {

	/**
	 * Tap target for the more link; it gets a listener only once a list of more than four items is
	 * set.
	 */
	private ViewGroup mMoreLayout;
	private TextView mMoreGame;
	private PlayGameHorizontalScrollView mPlayGameLayout;
	private View mBottomLine;

	public PlayGameLinearlayoutWidget(Context context) {
		this(context, null);
	}

	public PlayGameLinearlayoutWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.play_game_linearlayout_widget, this, true);
		mMoreLayout = (ViewGroup) findViewById(R.id.id_moreLayout);
		mMoreGame = (TextView) findViewById(R.id.id_moreGame);
		mPlayGameLayout = (PlayGameHorizontalScrollView) findViewById(R.id.id_playGameLayout);
		mBottomLine = findViewById(R.id.id_bottomLine);

	}

	/**
	 * 赋值数据
	 * 
	 * @param list
	 */
	public void setPlayGameInfo(List<Map<String, Object>> list) {
		if (list != null && list.size() > 0) {
			mPlayGameLayout.setPlayGameInfo(list);
			// With four or fewer items the more text keeps its visibility from the layout and the
			// more layout gets no listener.
			if (list.size() > 4) {
				mMoreGame.setVisibility(View.VISIBLE);
				mMoreLayout.setOnClickListener(this);
			}
		}
	}

	/**
	 * Exposed so callers can show or hide the bottom divider.
	 */
	public View getmBottomLine() {
		return mBottomLine;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the more layout is registered with this listener, so this is the only case that
		// acts.
		case R.id.id_moreLayout:
			Intent intent = new Intent(getContext(), MyPlayGameActivity.class);
			getContext().startActivity(intent);
			break;

		default:
			break;
		}
	}

}
