/*
 * Common base for the home-page game item layouts. Each subclass binds one item's data map and
 * event listener, and exposes its DownButton so callers can reach it.
 */
package com.bradevik.syj.interfaces;

import android.content.Context;
import android.util.AttributeSet;

import com.bradevik.syj.widget.DownButton;
import com.velsavan.basepackage.BaseLinearLayout;
import com.velsavan.interfaces.OnEventReferListener;

import java.util.Map;

/**
 * 首页游戏Item（普通、带横幅）的共同类型
 */
public abstract class GameItemWidgetClass extends BaseLinearLayout {

    public GameItemWidgetClass(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setData(Map<String, Object> map, OnEventReferListener listener);

    public abstract DownButton getGameDown();
}
