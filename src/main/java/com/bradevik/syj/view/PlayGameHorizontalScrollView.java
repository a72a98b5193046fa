/*
 * A horizontal scroller for a row of game items, each as wide as the screen width minus a margin
 * dimension, divided by an item count. That count defaults to 4 and a styleable attribute can
 * change it. onFinishInflate takes the single child as the item container, and setPlayGameInfo
 * must run after it to rebuild that container from a list of maps. Each item loads its icon with
 * Glide and opens GameTrumpetActivity with its gid when clicked. When the finger lifts, the scroll
 * snaps to the nearest item boundary.
 */
package com.bradevik.syj.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.norrono.library.util.Util;
import com.bradevik.syj.R;
import com.bradevik.syj.activites.GameTrumpetActivity;
import com.bradevik.syj.tool.Tools;
import com.bradevik.syj.widget.PlayGameItemWidget;

import java.util.List;
import java.util.Map;

/**
 * 精品游戏
 */
public class PlayGameHorizontalScrollView extends HorizontalScrollView {

	// 默认游戏数量
	private int ITEM_COUNT_DEFAULT = 4;
	private ViewGroup mContentLayout;
	private int mItemWidth;
	private boolean once;
	private Context mContext;
	
	public PlayGameHorizontalScrollView(Context context) {
		this(context,null);
	}

	public PlayGameHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public PlayGameHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		try {
			mContext = context;
			//取出自定义属性
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayGameHorizontalScrollView);
			// Reads index 0 of the styleable array; a missing or zero value keeps the default
			// count, so zero never becomes the divisor.
			int itemCount =	a.getInt(0, 0);
	        if (itemCount != 0) {
	        	ITEM_COUNT_DEFAULT = itemCount;
			}
			a.recycle();
		} catch (Exception e) {
			// A failure here is only logged, and the default count of 4 stays.
			Tools.getInstance().printLog(e);
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The once guard makes sure the container and mItemWidth are set on the first call only.
		if (!once) {
			once = true;
			//容器内只包含一个LinearLayout
			mContentLayout = (ViewGroup) this.getChildAt(0);
			//精品游戏的每个容器的宽度
			mItemWidth = (getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.font_26)) / ITEM_COUNT_DEFAULT;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		//重写这个就等于做了一个译模滚动
		//当手指松开的时候
		if (ev.getAction() ==  MotionEvent.ACTION_UP) {
			//获取滚动的距离
			int scroll = getScrollX();
			//已经滚动的距离
			if (scroll > mItemWidth / 2) {
				// With mItemWidth 200 and scroll 530, the remainder is 130 and scrollCount is 2;
				// 130 is at least 100, so it snaps to 600, while a scroll of 450 (remainder 50)
				// snaps back to 400.
				int remainder = scroll % mItemWidth; // 余数
				int scrollCount = scroll / mItemWidth;
				if (remainder >= mItemWidth / 2) {
					this.smoothScrollTo((scrollCount + 1) * mItemWidth, 0); // 滚动到下一个item休
				} else {
					this.smoothScrollTo(scrollCount * mItemWidth, 0);
				}
			} else {
				// A scroll of at most half an item goes back to the start.
				this.smoothScrollTo(0, 0);
			}
			// The superclass never sees this release, so only the snap above runs, not its own
			// fling handling.
			return true;
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 获取屏幕宽度
	 */
	private int getScreenWidth() {
		// Needs the view's context to be an Activity, or the cast throws.
		WindowManager manager = ((Activity) getContext()).getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	public void setPlayGameInfo(List<Map<String, Object>> list) {
		try {
			if (list != null && list.size() > 0) {
				// A null or empty list leaves the current items as they are; otherwise all old
				// items are removed before the rebuild.
				mContentLayout.removeAllViews();
				int ct = list.size();
				for (int i = 0; i < ct; i++) {
					Map<String, Object> map = list.get(i);
					PlayGameItemWidget gameItemWidget = new PlayGameItemWidget(mContext);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					// Same formula as mItemWidth, so item widths match the step used when
					// snapping.
					params.width =(getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.font_26)) / ITEM_COUNT_DEFAULT;
					gameItemWidget.setLayoutParams(params);
					
					Glide.with(getContext())
							.load(Util.getString(map.get("icon")))
							.fitCenter()
							.placeholder(R.mipmap.default_icon)
							.into(gameItemWidget.getmGameImg());
					
					gameItemWidget.getmGameTitle().setText(Util.getString(map.get("gamename")));
					// Each listener holds its own map and reads the gid only when clicked.
					gameItemWidget.setOnClickListener(new PlayGameOnClick(map));
					mContentLayout.addView(gameItemWidget);
				}
			}
		} catch (Exception e) {
			// An exception partway through is logged, and the items added before it stay.
			Tools.getInstance().printLog(e);
		}
		
	}

	/**
	 * 每个条目点击事件
	 */
	private class PlayGameOnClick implements OnClickListener {

		private Map<String, Object> mMap;

		public PlayGameOnClick(Map<String, Object> map) {
			mMap = map;
		}

		@Override
		public void onClick(View v) {
			String gid = Util.getString(mMap.get("gid"));
			//精品游戏每条被点击后启动的Activity
			Intent intent = new Intent(getContext(), GameTrumpetActivity.class);
			// The activity gets the gid under the extra key GID.
			intent.putExtra("GID", gid);
			getContext().startActivity(intent);
		}

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
