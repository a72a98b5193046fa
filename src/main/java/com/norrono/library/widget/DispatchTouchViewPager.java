/*
 * Keeps scrolling parents from taking horizontal drags from the pager, gives vertical drags back
 * to them, and counts a touch that barely moved as a tap. It does this in dispatchTouchEvent,
 * before the pager's own handling, so the pager still sees every event.
 */
package com.norrono.library.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that keeps its drags from the scrolling parents and reports a tap on a page to the
 * Handler: what 100, arg1 the page index, arg2 the x of the touch on the screen.
 */
public class DispatchTouchViewPager extends ViewPager {

    private Handler mHandler;
    private float mDownX;
    private float mDownY;
    /**
     * Distance in pixels that a finger may move and still count as a tap; it comes from the system
     * for this screen.
     */
    private int mTouchSlop;

    public DispatchTouchViewPager(Context context) {
        this(context, null);
    }

    public DispatchTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setmHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // requestDisallowInterceptTouchEvent passes up through every ancestor, so no
                // scrolling parent takes the gesture from its start.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a move from (100, 100) to (105, 130) has more vertical than horizontal
                // travel, so the parents may take over the gesture.
                if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs both x and y within the slop of the down point; a drag of any length
                // past the slop sends nothing.
                if (mHandler != null && Math.abs(ev.getX() - mDownX) < mTouchSlop
                        && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                    // getRawX is the position on the screen, not in the pager; the page index is
                    // whatever page is current when the finger lifts.
                    mHandler.obtainMessage(100, getCurrentItem(), (int) ev.getRawX()).sendToTarget();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
