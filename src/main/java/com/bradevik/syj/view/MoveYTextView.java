package com.bradevik.syj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

public class MoveYTextView extends TextView {
	int downX;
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
				break;
			case MotionEvent.ACTION_MOVE:
				int curY = (int) event.getRawY();
				Log.e("ACTION_MOVE:", "" + curY);
				// Scrolls the content to the absolute raw screen position of the finger, not by
				// the distance moved; x stays at the screen x recorded on ACTION_DOWN.
				scrollTo(downX, curY);
				postInvalidate();
				break;
		}
		return super.onTouchEvent(event);
	}
}
