package com.norrono.library.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The counting TextView of com.velsavan, with starts() for its callers here.
 */
public class RiseNumberTextView extends com.velsavan.utils.risenumber.RiseNumberTextView {

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void starts() {
        start();
    }
}
