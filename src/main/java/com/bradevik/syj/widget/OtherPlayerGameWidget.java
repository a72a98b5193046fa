/*
 * Builds a grid of game or category tiles from a list of maps, four tiles per row.
 * setOtherGameInfo stores the type, clears the previous rows and, for each item, calls setGameIcon
 * with the item's slot index within its row. setGameIcon fills that slot of an
 * OtherPlayerGameHorWidget and attaches a GamePlayerClick. The type, shared through mType, picks
 * which map keys are read and which screen a click opens, so it must be set before tiles are
 * filled, which setOtherGameInfo does first.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.ClassifyDetailActivity;
import com.bradevik.syj.activites.GameDetailActivity;
import com.bradevik.syj.tool.Constant;

import java.util.List;
import java.util.Map;

/**
 * 猜你喜欢的控件：每行显示4个图标，整体通过LinearLayout来一起添加：
 */
public class OtherPlayerGameWidget extends LinearLayout {

	/**
	 * Container inside the inflated layout that receives one OtherPlayerGameHorWidget per row; its
	 * children are replaced on each non-empty call to setOtherGameInfo.
	 */
	private LinearLayout mOtherGamePlayer;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 猜你喜欢的类型
	 */
	private Object mType;

	public OtherPlayerGameWidget(Context context) {
		this(context, null);
	}

	/**
	 * Used both from code and from XML inflation; the layout is inflated straight into this view
	 * (attach true) before the lookup, so findViewById can find the row container among its
	 * children.
	 */
	public OtherPlayerGameWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.other_player_game_widget_view, this, true);
		mOtherGamePlayer = (LinearLayout) findViewById(R.id.id_otherGamePlayer);
	}

	/**
	 * 赋值
	 * 
	 * @param list
	 */
	public void setOtherGameInfo(List<Map<String, Object>> list, Object gameType) {
		// Stored before the empty check, so even a null or empty list updates the type that
		// setGameIcon and the click listeners already attached will read.
		mType = gameType;
		// A null or empty list leaves the rows from the previous call in place.
		if (list != null && list.size() > 0) {
			if (mOtherGamePlayer != null) {
				// Clearing first keeps repeated calls from appending duplicate rows.
				mOtherGamePlayer.removeAllViews();
			}
			int length = list.size();
			// Items are laid out in full rows of four, with the rest in one last short row. For
			// example, 10 items give fullRows 2 and remainder 2: rows hold items 0-3, 4-7 and 8-9.
			int fullRows = length / 4;
			int remainder = length % 4;
			for (int i = 0; i < fullRows; i++) {
				OtherPlayerGameHorWidget otherPlayerGameHorWidget = new OtherPlayerGameHorWidget(mContext);
				for (int j = i * 4; j < (i + 1) * 4; j++) {
					Map<String, Object> map = list.get(j);
					// j % 4 gives the slot within the row; for the second row j runs 4 to 7,
					// giving slots 0 to 3.
					setGameIcon(j % 4, map, otherPlayerGameHorWidget);
				}

				mOtherGamePlayer.addView(otherPlayerGameHorWidget);
			}
			if (remainder > 0) {
				OtherPlayerGameHorWidget otherPlayerGameHorWidget = new OtherPlayerGameHorWidget(mContext);
				for (int k = fullRows * 4; k < fullRows * 4 + remainder; k++) {
					Map<String, Object> map = list.get(k);
					// The slot index restarts at 0 for the short row; with 10 items k is 8 and 9,
					// giving slots 0 and 1, so the last two slots of this row stay unfilled.
					setGameIcon(k - fullRows * 4, map, otherPlayerGameHorWidget);
				}
				mOtherGamePlayer.addView(otherPlayerGameHorWidget);
			}

		}
	}

	/**
	 * 赋值显示
	 */
	private void setGameIcon(int num, Map<String, Object> map,
			OtherPlayerGameHorWidget otherPlayerGameHorWidget) {
		// Default keys for ordinary game entries; both are read again from other keys below when
		// the type is the category type.
		String url = Util.getString(map.get("icon"));
		String title = Util.getString(map.get("gamename"));
		/**
		 * 分类时对数据的赋值
		 */
		if (mType != null && mType.equals(Constant.GAMETYPE.GAME_CLASSIFY)) {
			url = Util.getString(map.get("titlepic"));
			title = Util.getString(map.get("tagname"));
			// Category tiles also get their image resized to a fixed dimension resource.
			otherPlayerGameHorWidget.setImageWH(mContext.getResources().getDimensionPixelOffset(
					R.dimen.space_55dp));
		}
		// num picks the slot, and any value other than 0 to 2 falls to the fourth slot; each case
		// loads the image with the default icon as placeholder while loading, sets the title and
		// binds a listener holding this item's map.
		switch (num) {
		case 0:
			Glide.with(mContext).load(url).placeholder(R.mipmap.default_icon)
					.into(otherPlayerGameHorWidget.getmFristImg());
			otherPlayerGameHorWidget.setFristView(title);
			otherPlayerGameHorWidget.getmFristLayout().setOnClickListener(new GamePlayerClick(map));
			break;
		case 1:
			Glide.with(mContext).load(url).placeholder(R.mipmap.default_icon)
					.into(otherPlayerGameHorWidget.getmSecondImg());
			otherPlayerGameHorWidget.setSecondView(title);
			otherPlayerGameHorWidget.getmSecondLayout().setOnClickListener(new GamePlayerClick(map));
			break;
		case 2:
			Glide.with(mContext).load(url).placeholder(R.mipmap.default_icon)
					.into(otherPlayerGameHorWidget.getmThridImg());
			otherPlayerGameHorWidget.setThridView(title);
			otherPlayerGameHorWidget.getmThridLayout().setOnClickListener(new GamePlayerClick(map));
			break;
		default:
			Glide.with(mContext).load(url).placeholder(R.mipmap.default_icon)
					.into(otherPlayerGameHorWidget.getmFourthImg());
			otherPlayerGameHorWidget.setFourthView(title);
			otherPlayerGameHorWidget.getmFourthLayout().setOnClickListener(new GamePlayerClick(map));
			break;
		}
	}

	/**
	 * 点击监听
	 */
	private class GamePlayerClick implements View.OnClickListener {

		/**
		 * The item's data, kept so its ids can be read when the tile is clicked.
		 */
		private Map<String, Object> map;

		public GamePlayerClick(Map<String, Object> map) {
			this.map = map;
		}

		@Override
		public void onClick(View v) {
			// mType is read at click time, not when the listener is created, so the latest value
			// passed to setOtherGameInfo decides the target screen.
			if (mType != null && mType.equals(Constant.GAMETYPE.GAME_CLASSIFY)) {//分类的跳转
				// A category click opens the category detail screen with the item's param and tag
				// name, plus the localized "all" string as the item title.
				String param = Util.getString(map.get("param"));
				String allTitle = mContext.getResources().getString(R.string.all);// 全部
				Intent intent = new Intent(getContext(), ClassifyDetailActivity.class);
				intent.putExtra("PARAM", param);
				intent.putExtra("TITLE", Util.getString(map.get("tagname")));
				intent.putExtra("ITEM_TITLE", allTitle);
				getContext().startActivity(intent);
			} else if (mType != null && mType.equals(Constant.GAMETYPE.OTHER_GAME)) {
				Intent intent = new Intent(mContext, GameDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("gameVerId", Util.getString(map.get("id")));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}
	}

}
