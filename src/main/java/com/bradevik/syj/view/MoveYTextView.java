/*
 * A text view that scrolls its own content up and down to follow a finger drag. It remembers where
 * the touch went down and scrolls by the distance moved since then, still passing every event on
 * to TextView.
 */
package com.bradevik.syj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

public class MoveYTextView extends TextView {
	int downX;
	int downY;
	public MoveYTextView(Context context) {
		super(context);
	}

	public MoveYTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getRawX();
				// Adding the current scroll offset lets a new drag continue from the present
				// position instead of jumping back to the top.
				downY = (int) event.getRawY() + getScrollY();
				break;
			case MotionEvent.ACTION_MOVE:
				int curY = (int) event.getRawY();
				Log.e("ACTION_MOVE:", "" + curY);
				// Moves the content with the finger by the distance dragged since ACTION_DOWN; x stays.
				scrollTo(getScrollX(), downY - curY);
				postInvalidate();
				break;
		}
		return super.onTouchEvent(event);
	}
}
