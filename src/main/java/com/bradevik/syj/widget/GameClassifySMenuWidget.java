/*
 * A LinearLayout subclass that inflates nothing and adds no behavior; both of its constructors
 * only pass through to LinearLayout.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GameClassifySMenuWidget extends LinearLayout {

    public GameClassifySMenuWidget(Context context) {
        this(context,null);
    }

    public GameClassifySMenuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
