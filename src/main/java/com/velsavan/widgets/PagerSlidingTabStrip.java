package com.velsavan.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of com.norrono.library, under this package's name.
 */
public class PagerSlidingTabStrip extends com.norrono.library.widget.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
