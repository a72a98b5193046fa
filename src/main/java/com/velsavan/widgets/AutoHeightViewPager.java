/*
 * Makes a ViewPager take the height of its current page instead of the height it is offered. Each
 * measure pass first measures normally, then measures the current page at its natural height, and
 * finally measures the pager again at exactly that height.
 */
package com.velsavan.widgets;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

//动态适用高度的ViewPager
public class AutoHeightViewPager extends ViewPager {
    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This ordinary measure result is kept if anything below throws, for example when no
        // adapter is set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            int measureHeight = 0;
            int position = this.getCurrentItem();
            View childrenView = null;
            if (getAdapter().instantiateItem(this, position) instanceof Fragment) {
                childrenView = ((Fragment) getAdapter().instantiateItem(this, position)).getView();
            } else if (getAdapter().instantiateItem(this, position) instanceof ImageView) {
                childrenView = ((ImageView) getAdapter().instantiateItem(this, position));
            }

            if (childrenView != null) {
                // An UNSPECIFIED height lets the page report its full content height, so a page
                // with 480px of content makes the pager exactly 480px tall. A page that is neither
                // a fragment with a view nor an ImageView leaves the height at 0.
                childrenView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                measureHeight = childrenView.getMeasuredHeight();
            }
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
