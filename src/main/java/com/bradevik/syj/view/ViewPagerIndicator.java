/*
 * Draws a tab strip for a ViewPager. setTabItemTitles creates one clickable text tab per title.
 * setViewPager links the pager so that scrolling moves an underline and, past the visible tabs,
 * the strip itself. Selecting a page recolours the tabs. Call setTabVisibleCount before
 * setTabItemTitles, because tab widths are fixed when the tabs are added.
 */
package com.bradevik.syj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.syj.R;

import java.util.List;

/**
 * ViewPager的标签栏：每个标题一格，一屏显示mTabVisibleCount格，下划线跟随翻页，点击标签翻页
 */
public class ViewPagerIndicator extends LinearLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorHeight;
    private int mTabVisibleCount = 1;
    /**
     * Current page plus its scroll fraction, such as 2.4 when 40% of the way from page 2 to page
     * 3. It sets both the underline and the strip offset.
     */
    private float mScrollPosition;
    private ViewPager mViewPager;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mPaint.setColor(getResources().getColor(R.color.green));
        // The underline is 2dp high.
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setTabVisibleCount(int count) {
        mTabVisibleCount = count;
        // Also sets the weight sum, although the tabs added later get fixed pixel widths.
        setWeightSum(count);
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            // Each tab is a TextView, which selectTab relies on when it recolours the children.
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            // a screen holds mTabVisibleCount tabs; further ones lie past its edge until the strip scrolls
            addView(tab, new LayoutParams(getResources().getDisplayMetrics().widthPixels / mTabVisibleCount, LayoutParams.MATCH_PARENT));
        }
    }

    public void setViewPager(ViewPager viewPager, int position) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mScrollPosition = position + positionOffset;
                // past the visible tabs the strip scrolls so that the current tab is the last one shown
                float first = Math.max(0, Math.min(mScrollPosition - (mTabVisibleCount - 1), getChildCount() - mTabVisibleCount));
                scrollTo((int) (first * getWidth() / mTabVisibleCount), 0);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The underline position and tab colours are set directly here instead of waiting for the
        // listener.
        viewPager.setCurrentItem(position);
        mScrollPosition = position;
        selectTab(position);
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.green : R.color.color_666));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The underline width uses the view's width, while tabs use the screen width. The two line
        // up when the strip is as wide as the screen.
        float tabWidth = (float) getWidth() / mTabVisibleCount;
        // The rectangle is drawn in the scrolled coordinates used by the children, so it stays
        // under its tab while the strip scrolls.
        float left = mScrollPosition * tabWidth;
        canvas.drawRect(left, getHeight() - mIndicatorHeight, left + tabWidth, getHeight(), mPaint);
    }
}
