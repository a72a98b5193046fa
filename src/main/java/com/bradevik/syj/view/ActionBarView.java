/*
 * A title bar built by inflating a layout into itself, then configured from XML attributes and
 * exposed to callers through getters. The two-argument constructor inflates the layout, caches its
 * children in initView, wires the back and close buttons in initEvent, and then applies the styled
 * attributes. Both buttons share one listener that finishes the hosting Activity. Callers change
 * the bar after construction by editing the returned child views directly.
 */
package com.bradevik.syj.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

public class ActionBarView extends LinearLayout{

	/**
	 * Only the constructor's close flag touches this view, and it can only make it visible;
	 * otherwise it keeps the visibility set in the layout.
	 */
	private View mNavigationbar;
	private ImageView back;
	private TextView mPageClose;
	private TextView titleText;
	//顶部线条
	private View topLine;
	//下载按钮
	private Button btDown;
	//应用状态布局
	private RelativeLayout actionbarView;
	
	//分享布局
	private LinearLayout mRigthLayout;
	//分享图
	private ImageView mMore;
	//进度条
	private ProgressBar mWebProgressBar;
	//背景或者遮挡
	private ImageView mLayoutBg;

	/**
	 * Kept so the shared click listener can cast it to an Activity and finish it.
	 */
	private Context context;

	/**
	 * Nothing is inflated here, so every child field stays null and each getter returns null for a
	 * bar built this way.
	 */
	public ActionBarView(Context context) {
		super(context);
	}

	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			this.context = context;

			// attachToRoot is true, so the layout's views become children of this bar; this must
			// run before initView, whose findViewById calls search those children.
			LayoutInflater.from(context).inflate(R.layout.action_bar_layout, this, true);
			initView();
			// Must follow initView, because it sets listeners on the back and close views that
			// initView looks up.
			initEvent();

			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBarView);
			// Index 4 of the ActionBarView styleable array; it is null when the attribute is
			// absent, and then the layout's own title text stays.
			CharSequence title = a.getText(4);
			if (title != null) {
				titleText.setText(title);
			}
			// The default is true, so the back button stays visible unless the attribute is
			// explicitly false.
			boolean isBack = a.getBoolean(0, true);
			if (!isBack) {
				back.setVisibility(View.GONE);
				
			}
			// The default is false, so the top line is hidden only when the attribute is set to
			// true.
			boolean isTopLineHidden = a.getBoolean(2, false);
			if (isTopLineHidden) {
				topLine.setVisibility(View.GONE);
			}
			
			// The drawable is applied to the inner RelativeLayout, not to this LinearLayout.
			Drawable mDrawable = a.getDrawable(1);
			if (mDrawable != null) {
				actionbarView.setBackground(mDrawable);
			}
			
			boolean isShowClose = a.getBoolean(3, false);
			if (isShowClose) {
				mNavigationbar.setVisibility(View.VISIBLE);
			}
			
			// Returns the TypedArray to the framework; a must not be used after this call.
			a.recycle();
		} catch (Exception e) {
			// The error is only printed and construction still returns, so any steps after the
			// failing one are skipped.
			e.printStackTrace();
		}
	}
	
	private void initView() {
		mNavigationbar = findViewById(R.id.id_navigationbar);
		back = (ImageView) findViewById(R.id.forward);
		mPageClose = (TextView) findViewById(R.id.id_pageClose);
		
		titleText = (TextView) findViewById(R.id.titleText);
		topLine = findViewById(R.id.top_line);
		btDown = (Button) findViewById(R.id.bt_down);
		//整个actionbar颜色
		actionbarView = (RelativeLayout) findViewById(R.id.id_view);
		
		mRigthLayout = (LinearLayout) findViewById(R.id.id_RigthLayout);
		//分享菜单
		mMore = (ImageView) findViewById(R.id.id_more);
		mWebProgressBar = (ProgressBar) findViewById(R.id.id_webProgressBar);
		mLayoutBg = (ImageView) findViewById(R.id.id_layoutBg);
	}

	private void initEvent() {
		back.setOnClickListener(myClickListener);
		mPageClose.setOnClickListener(myClickListener);
	}

	 /**
	  * As a field initializer, this runs after super() and before the rest of the constructor
	  * body, so it is already non-null when initEvent attaches it.
	  */
	 private OnClickListener myClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		};
		
	
		/**
		 * The getters below return the live child views found in initView, so any change made
		 * through them shows on screen at once.
		 */
		public View getTopLine() {
			return topLine;
		}

		public ImageView getBack() {
			return back;
		}

		/**
		 * Both arguments are resource ids; the first sets the back icon's image and the second
		 * sets its background.
		 */
		public void setBackImg(int reId, int backBg) {
			back.setImageResource(reId);
			back.setBackgroundResource(backBg);
		}

		public Button getBtDown() {
			return btDown;
		}

		public ImageView getmMore() {
			return mMore;
		}

		public LinearLayout getmRigthLayout() {
			return mRigthLayout;
		}

		public TextView getTitleText() {
			return titleText;
		}

		public RelativeLayout getActionbarView() {
			return actionbarView;
		}

		public ImageView getmLayoutBg() {
			return mLayoutBg;
		}

		public ProgressBar getmWebProgressBar() {
			return mWebProgressBar;
		}

		public TextView getmPageClose() {
			return mPageClose;
		}
		
		
}
