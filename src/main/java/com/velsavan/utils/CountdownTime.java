package com.velsavan.utils;

import com.velsavan.interfaces.WidgetEventListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts down once a second from the given time, handing the listener the hours, minutes and
 * seconds left (Integer) from a timer thread, until zero.
 */
public class CountdownTime {

    private Timer mTimer;
    private long mMillis;
    private WidgetEventListener mListener;

    public void setCountdownTime(String pattern, long millis, boolean start) {
        this.mMillis = millis;
        timeCancel();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long seconds = Math.max(mMillis, 0) / 1000;
                if (mListener != null) {
                    mListener.listener((int) (seconds / 3600), (int) (seconds % 3600 / 60), (int) (seconds % 60));
                }
                if (mMillis <= 0) {
                    timeCancel();
                }
                mMillis -= 1000;
            }
        }, 0, 1000);
    }

    public void setmListener(WidgetEventListener listener) {
        this.mListener = listener;
    }

    public void timeCancel() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
