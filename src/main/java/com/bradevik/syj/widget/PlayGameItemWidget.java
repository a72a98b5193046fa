/*
 * Icon-and-title tile whose initial image, icon size and title can come from XML attributes of the
 * PlayGameItemWidget styleable; after construction, callers reach the two views through getters to
 * change them.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

/**
 * 我玩过的游戏图标和游戏名称的控件
 * 
 */
public class PlayGameItemWidget extends LinearLayout {

	private ImageView mGameImg;
	private TextView mGameTitle;

	public PlayGameItemWidget(Context context) {
		this(context, null);
	}

	public PlayGameItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.play_game_item_widget, this, true);
		mGameImg = (ImageView) findViewById(R.id.id_gameImg);
		mGameTitle = (TextView) findViewById(R.id.id_gameTitle);
		// With attrs null, as from the one-argument constructor, no XML values are supplied, so
		// the checks below keep the layout's own defaults.
		TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.PlayGameItemWidget);
		// 属性下标：0 图标，1 图标尺寸，2 标题
		Drawable drawable = type.getDrawable(0);
		if (drawable != null) {
			mGameImg.setImageDrawable(drawable);
		}
		CharSequence game_title = type.getText(2);
		if (!TextUtils.isEmpty(game_title)) {
			mGameTitle.setText(game_title);
		}
		int game_img_size = type.getDimensionPixelSize(1, 0);
		// A size of 0, the fallback when the attribute is absent, keeps the layout's image size;
		// otherwise the image becomes a square of that many pixels, replacing its previous layout
		// params.
		if (game_img_size != 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(game_img_size, game_img_size);
			mGameImg.setLayoutParams(lp);

		}
		// Recycled only after every value has been read, as TypedArray requires.
		type.recycle();
	}

	public ImageView getmGameImg() {
		return mGameImg;
	}

	public TextView getmGameTitle() {
		return mGameTitle;
	}

}
