/*
 * Shows a game's screenshot strip and expandable description. setData splits the comma-separated
 * "morepic" list, renders "gametext" as HTML and starts a background thread that loads the first
 * picture only to measure it. The thread posts the height and width to picHandler, which sizes
 * every thumbnail from those numbers and rebuilds the strip on the handler's thread. Tapping a
 * thumbnail passes its index through mTouchImgHandler, which opens ImgTouchDialog at that
 * position.
 */
package com.bradevik.syj.widget.gamedetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.util.ImageLoader;
import com.norrono.library.util.ImgTools;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.dialog.ImgTouchDialog;
import com.bradevik.syj.tool.Tools;
import com.velsavan.basepackage.BaseLinearLayout;

import java.io.IOException;
import java.util.Map;

/**
 * @description 主要是用来显示游戏的大图标，以及游戏的文描简介
 * 
 * 
 */
public class DetailIconWidget extends BaseLinearLayout {

	// 显示所有的游戏图标
	private LinearLayout mIconLayout;
	private TextView mGameDetailView, mExpansionView;
	private ImageLoader imageLoader;
	/**
	 * Replaced on each setData and read by the loader thread, picHandler and the tap handler. An
	 * empty "morepic" still yields one empty entry, because split returns the whole string when
	 * there is no comma.
	 */
	private String[] mPicArray;
	private DisplayMetrics mMetrics;
	/**
	 * Runs off the UI thread and fetches only index 0, sending height in arg1 and width in arg2.
	 * On IOException the trace is printed and nothing is posted, so the strip is not rebuilt.
	 */
	private Runnable bitmapRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Bitmap bitmap = imageLoader.getBitmap(mPicArray[0]);
				int height = bitmap.getHeight();
				int width = bitmap.getWidth();
				Message message = new Message();
				message.arg1 = height;
				message.arg2 = width;
				picHandler.sendMessage(message);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	private Handler picHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				int picHeiht = msg.arg1;
				int picWeight = msg.arg2;
				int imgHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.space_170dp);
				// d scales the picture height to the 170dp slot. For example, with a 510px slot, a
				// 1020-tall by 600-wide picture gives d = 0.5 and becomes 300 by 510. A 400 by 800
				// landscape picture gives d = 1.275 and becomes 1020 by 510. A portrait or square
				// picture that fails both tests keeps its raw size.
				float d = imgHeight / (picHeiht * 1.0f);

				if (picHeiht > imgHeight && picHeiht > picWeight) {
					picWeight = (int) (picWeight * d);
					picHeiht = imgHeight;
				} else if (picWeight > picHeiht) {
					picWeight = (int) (picWeight * d);
					picHeiht = imgHeight;
				}

				// Every thumbnail uses the first picture's size. Another setData call replaces the
				// thumbnails.
				mIconLayout.removeAllViews();
				for (int i = 0; i < mPicArray.length; i++) {

					ImageView iconImg = new ImageView(mContext);
					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(picWeight, picHeiht);
					// A fixed 30px right margin, in raw pixels rather than dp, separates the
					// thumbnails.
					imgParams.setMargins(0, 0, 30, 0);
					iconImg.setLayoutParams(imgParams);
					// Each listener carries its own index so the dialog opens on the tapped
					// picture.
					iconImg.setOnClickListener(new LargeImgEvent(i));
					ImgTools.getInstance().showRoundImage(mContext, mPicArray[i], iconImg, R.dimen.space_6dp);
					mIconLayout.addView(iconImg);
				}

			} catch (Exception e) {
				Tools.getInstance().printLog(e);
			}
		}
	};

	/**
	 * @param context
	 */
	public DetailIconWidget(Context context) {
		this(context, null);

	}

	/**
	 * @param context
	 * @param attrs
	 */
	public DetailIconWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public DetailIconWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		try {
			mIconLayout = (LinearLayout) findViewById(R.id.id_iconLayout);
			mGameDetailView = (TextView) findViewById(R.id.id_gameDetailView);
			mExpansionView = (TextView) findViewById(R.id.id_expansionView);
			mExpansionView.setOnClickListener(this);
			imageLoader = ImageLoader.getInstance();
			// The Activity cast throws for a non-Activity context. Because the views are already
			// found, only mMetrics stays unset, and the catch logs it.
			mMetrics = Util.getWindowsInfo((Activity) mContext);

		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	/**
	 * @param map
	 */
	public void setData(Map<String, Object> map) {
		try {
			Map<String, Object> gameinfo = JsonConvertor.getMap(Tools.getInstance().getString(map.get("gameinfo")));
			String gameTxt = Tools.getInstance().getString(gameinfo.get("gametext"));
			String morepic = Tools.getInstance().getString(gameinfo.get("morepic"));
			mPicArray = morepic.split(",");
			mGameDetailView.setText(Html.fromHtml(gameTxt));
			// Starts a new thread on every call. If calls overlap, each posted size rebuilds the
			// strip, and the last one wins.
			new Thread(bitmapRunnable).start();
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		try {
			switch (view.getId()) {
			case R.id.id_expansionView:
				// Raises the limit to ten lines and hides the control, so nothing here collapses
				// the text again.
				mGameDetailView.setMaxLines(10);
				mExpansionView.setVisibility(View.GONE);
				break;

			}

		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}

	}

	@Override
	public int getResourceId() {
		return R.layout.detail_icon_widget;
	}

	/***
	 * @description: 浏览图片事件
	 */
	private class LargeImgEvent implements View.OnClickListener {
		private int mPosition;

		public LargeImgEvent(int position) {
			this.mPosition = position;
		}

		@Override
		public void onClick(View arg0) {
			try {
				Message msg = new Message();
				msg.arg1 = mPosition;
				// Posting to the handler opens the dialog in a later pass of its message loop
				// instead of inside the click callback.
				mTouchImgHandler.sendMessage(msg);

			} catch (Exception e) {
				Tools.getInstance().printLog(e);
			}
		}

	}

	private Handler mTouchImgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (null != msg) {
					int postion = msg.arg1;
					// Skips indexes beyond the current array, which can occur when setData has
					// swapped in a shorter list before the thumbnails were rebuilt.
					if (postion < mPicArray.length) {
						new ImgTouchDialog((Activity) mContext).show(postion, mPicArray);
					}
				}

			} catch (Exception e) {
				Tools.getInstance().printLog(e);
			}
		}
	};

}
