/*
 * Recommended game card. showFeatured fills the icon, name, version, size and brief from a map,
 * and getters expose the outer layout and the download button so callers can attach behaviour to
 * them. A null map changes nothing.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;

import java.util.Map;

/**
 * Keeps references to seven views from the inflated layout; only two have getters, so the text
 * fields and the icon are set only through showFeatured.
 */
public class RecdGameWidget extends LinearLayout {

	private RelativeLayout mSmallLayout;
	private ImageView mGameIcon;
	private DownButton mGameDown;
	private TextView mGameTitle;
	private TextView mVersion;
	private TextView mGameSize;
	private TextView mGameDesc;

	public RecdGameWidget(Context context) {
		this(context, null);
	}

	public RecdGameWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.recdgame_widget, this, true);
		mSmallLayout = (RelativeLayout) findViewById(R.id.id_smallLayout);
		mGameIcon = (ImageView) findViewById(R.id.game_icon);
		mGameDown = (DownButton) findViewById(R.id.id_gameDown);
		mGameTitle = (TextView) findViewById(R.id.game_title);
		mVersion = (TextView) findViewById(R.id.version);
		mGameSize = (TextView) findViewById(R.id.game_size);
		mGameDesc = (TextView) findViewById(R.id.game_desc);

	}

	public void showFeatured(Map<String, Object> map) {
		if (map != null) {
			/**
			 * 游戏名称
			 */
			String gamename = Util.getString(map.get("gamename"));
			/**
			 * 游戏大小
			 */
			String filesize = Util.getString(map.get("filesize"));

			/**
			 * 游戏简介
			 */
			String brief = Util.getString(map.get("brief"));

			/**
			 * 版本名称
			 */
			String ver_name = Util.getString(map.get("ver_name"));

			/**
			 * 游戏图标地址
			 */
			String icon = Util.getString(map.get("icon"));
			// The raw filesize value is turned into display text by the library helper before it
			// is shown.
			String size = Util.getFileSizeString(filesize);
			// fitCenter scales the icon to fit inside the view without cropping, and the default
			// icon drawable is shown until loading finishes.
			Glide.with(getContext()).load(icon).fitCenter()
					.placeholder(getContext().getResources().getDrawable(R.mipmap.default_icon))
					.into(mGameIcon);
			mGameTitle.setText(gamename);
			mGameDesc.setText(brief);
			mVersion.setText(ver_name);
			mGameSize.setText(size);

		}
	}

	/**
	 * Outer layout of the card, exposed so callers can attach behaviour to the whole card.
	 */
	public RelativeLayout getmSmallLayout() {
		return mSmallLayout;
	}

	public DownButton getmGameDown() {
		return mGameDown;
	}

}
