/*
 * Animates ViewPager pages: the page on the left moves normally, and the page entering from the
 * right fades and grows in place.
 */
package com.bradevik.syj.tool;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：离开的页面淡出并缩小，进入的页面从上面滑入
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            // Pages one full width or more from the centre are hidden.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The left page gets every property reset, because values set in the other branch stay
            // on the view when it is reused.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1 - position);
            // 抵消ViewPager的滑动，让页面留在原处
            page.setTranslationX(page.getWidth() * -position);
            // Scale goes linearly from 0.75 at position 1 to 1 at position 0. At position 0.5 the
            // scale is 0.875 and alpha is 0.5.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
