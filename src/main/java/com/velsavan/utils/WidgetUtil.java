package com.velsavan.utils;

import android.content.Context;
import android.view.View;

import com.norrono.library.drawable.OneDrawable;

public class WidgetUtil {

    private static WidgetUtil widgetUtil = new WidgetUtil();

    public static WidgetUtil getInstance() {
        return widgetUtil;
    }

    /**
     * Gives the view a background of the resource that darkens while pressed.
     */
    public void setClickAnimate(View view, Context context, int resId) {
        if (view != null && resId != 0) {
            view.setBackground(OneDrawable.createBgDrawableWithDarkMode(context, resId));
        }
    }
}
