/*
 * Card for a popular game tag. showPopularWidget reads the picture, icon, name and brief from a
 * data map and fills the inflated views, while getters let callers set up the download button and
 * reach the other views. A null map leaves the card as it was.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;

import java.util.Map;

/**
 * 热门TAG的控件
 * 
 */
public class PopularWidget extends LinearLayout {

	private ImageView mHotsImg;
	private ImageView mGameIcon;
	private DownButton mGameDown;
	private TextView mGameName;
	private TextView mIntro;

	public PopularWidget(Context context) {
		this(context, null);
	}

	public PopularWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.popularwidget, this, true);
		mHotsImg = (ImageView) findViewById(R.id.id_hotsImg);
		mGameIcon = (ImageView) findViewById(R.id.id_gameIcon);
		mGameDown = (DownButton) findViewById(R.id.id_gameDown);
		mGameName = (TextView) findViewById(R.id.id_gameName);
		mIntro = (TextView) findViewById(R.id.id_intro);
	}

	/**
	 * 热门TAG展示
	 * 
	 * @param map
	 */
	public void showPopularWidget(Map<String, Object> map) {
		// Each call overwrites the image, icon, name and intro; none are cleared when a null map
		// is passed.
		if (map != null) {
			/**
			 * 图片地址
			 */
			String hotImg = Util.getString(map.get("img"));
			/**
			 * 游戏名字
			 */
			String hotGameName = Util.getString(map.get("gamename"));
			/**
			 * 游戏下载地址
			 */
			String hotDowmpath = Util.getString(map.get("downpath"));
			/**
			 * 图标地址
			 */
			String hotIcon = Util.getString(map.get("icon"));
			String hotIntro = Util.getString(map.get("brief"));
			// The large picture shows the default diagram while loading, and the icon shows the
			// default icon.
			Glide.with(getContext()).load(hotImg).placeholder(R.mipmap.defaultdiagram).into(mHotsImg);
			Glide.with(getContext()).load(hotIcon).placeholder(R.mipmap.default_icon).into(mGameIcon);
			mGameName.setText(hotGameName);
			mIntro.setText(hotIntro);
		}
	}

	/**
	 * The download button is left for the caller to configure; showPopularWidget does not touch
	 * it.
	 */
	public DownButton getmGameDown() {
		return mGameDown;
	}

	public ImageView getmGameIcon() {
		return mGameIcon;
	}

	public TextView getmGameName() {
		return mGameName;
	}

	public ImageView getmHotsImg() {
		return mHotsImg;
	}

	public TextView getmIntro() {
		return mIntro;
	}

}
