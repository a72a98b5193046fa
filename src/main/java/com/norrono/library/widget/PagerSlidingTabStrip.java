/*
 * Builds one TextView per page of the pager and keeps a drawn underline and the tab styles in step
 * with page changes. setViewPager makes the tabs and adds a PageListener, which changes the fields
 * that onDraw and updateTabStyles read and then passes each event on to the delegate listener. The
 * selected tab, which sets the colours, and the indicator position, which may lag behind during a
 * drag, are tracked apart. Each style setter restyles all tabs at once, so the setters can be
 * called before or after setViewPager.
 */
package com.norrono.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs titled from the pager's page titles. Tapping a tab opens its page; the selected
 * tab takes its own colour and size and is underlined.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Sole child of the scroll view, holding the tabs in page order.
     */
    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegateListener;
    private Paint mIndicatorPaint = new Paint();

    /**
     * Left tab of the underline; with mCurrentOffset, the fraction of the way to the next tab, it
     * gives where the underline is drawn.
     */
    private int mCurrentPosition;
    private float mCurrentOffset;
    /**
     * Tab that gets the selected colour and size; in follower mode it can differ from
     * mCurrentPosition during a drag.
     */
    private int mSelectedPosition;
    private int mTextSize;
    /**
     * Zero, the default, means the selected tab uses mTextSize like the others.
     */
    private int mSelectTabTextSize;
    private int mTextColor = 0xFF666666;
    private int mSelectedTextColor = 0xFFFB5B60;
    /**
     * Zero, the default, clears the tab background, since setBackgroundResource(0) removes it.
     */
    private int mTabBackground;
    private int mOffSetLeftRight;
    private int mSpace;
    private int mIndicatorHeight;
    /**
     * When true the underline slides with the drag; when false it jumps on page selection.
     */
    private boolean mIndicatorinFollower;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the row to the full width when the tabs are narrower than the
        // strip.
        setFillViewport(true);
        // Without this the scroll view, as a ViewGroup, would skip onDraw and the underline would
        // not appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Defaults: 14sp text and a 2dp underline, both turned into pixels for this screen.
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.mPager = pager;
        // The pager's adapter must be set before this call, since it is read here for the count
        // and titles.
        pager.addOnPageChangeListener(new PageListener());
        mTabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting the page this way fires onPageSelected, which restyles the tabs
                    // and scrolls this one into view.
                    mPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Both positions start at the pager's current page, so the underline and the style agree
        // before any scroll event.
        mSelectedPosition = mCurrentPosition = pager.getCurrentItem();
        mCurrentOffset = 0;
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mDelegateListener = listener;
    }

    public void setTextSize(int textSizePx) {
        this.mTextSize = textSizePx;
        updateTabStyles();
    }

    public void setSelectTabTextSize(int textSizePx) {
        this.mSelectTabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        this.mSelectedTextColor = color;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.mTabBackground = resId;
        updateTabStyles();
    }

    public void setOffSetLeftRight(int px) {
        this.mOffSetLeftRight = px;
        updateTabStyles();
    }

    public void setSpace(int px) {
        this.mSpace = px;
        updateTabStyles();
    }

    public void setIndicatorinFollower(boolean follower) {
        // Takes effect from the next page event and does not redraw by itself.
        this.mIndicatorinFollower = follower;
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mSelectedPosition;
            tab.setBackgroundResource(mTabBackground);
            tab.setPadding(mOffSetLeftRight, 0, mOffSetLeftRight, 0);
            ((LinearLayout.LayoutParams) tab.getLayoutParams()).leftMargin = i > 0 ? mSpace : 0;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    selected && mSelectTabTextSize > 0 ? mSelectTabTextSize : mTextSize);
            tab.setTextColor(selected ? mSelectedTextColor : mTextColor);
        }
        mTabsContainer.requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setViewPager, or with an empty adapter, there is no tab and no underline is
        // drawn.
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // Example: tab 0 spanning 0 to 100 and tab 1 spanning 100 to 250 at offset 0.5 give an
        // underline from 50 to 175.
        if (mCurrentOffset > 0 && next != null) {
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        // The underline always uses the selected text colour.
        mIndicatorPaint.setColor(mSelectedTextColor);
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Outside follower mode the scroll progress is ignored, and the underline waits for
            // onPageSelected.
            if (mIndicatorinFollower) {
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                invalidate();
            }
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            if (!mIndicatorinFollower) {
                mCurrentPosition = position;
                mCurrentOffset = 0;
            }
            // Restyling comes before the scroll, so the tab's width is taken after its new text
            // size has been set.
            updateTabStyles();
            View tab = mTabsContainer.getChildAt(position);
            // Centres the tab in the strip. Example: a 400 px strip and a 100 px tab at left 500
            // scroll to 350.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            // Each event is handled here first, then passed on unchanged to the listener set with
            // setOnPageChangeListener.
            if (mDelegateListener != null) {
                mDelegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
