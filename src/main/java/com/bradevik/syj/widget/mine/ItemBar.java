/*
 * A menu-row text view that converts 15dp to pixels once and uses it for all four paddings and for
 * the gap between the text and its compound drawables, with the text centred vertically.
 */
package com.bradevik.syj.widget.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * “我的”页菜单行：布局里用android:text写标题，android:drawableLeft/drawableRight放图标和箭头
 */
public class ItemBar extends TextView {

    public ItemBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        setCompoundDrawablePadding(padding);
    }
}
