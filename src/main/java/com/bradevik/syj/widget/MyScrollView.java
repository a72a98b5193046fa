/*
 * A ScrollView that reads a top height from its MyScrollView styleable into mTopHeight; touch
 * handling stays that of ScrollView.
 */
package com.bradevik.syj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.bradevik.syj.R;

public class MyScrollView extends ScrollView{
    private int mTopHeight=0;
    public MyScrollView(Context context) {
        this(context,null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.MyScrollView);
        // Index 0 is read as a pixel size truncated to an int; without the attribute the value
        // stays 0.
        mTopHeight = tp.getDimensionPixelOffset(0, 0);
        tp.recycle();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action=ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        default:
            break;
        }
        // Every event, whatever its action, goes on to ScrollView, so scrolling behaves exactly as
        // in the base class.
        return super.onTouchEvent(ev);
    }


    
}
