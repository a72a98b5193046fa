/*
 * Shows a countdown as six single-digit text views, two each for hours, minutes and seconds.
 * setSixTimeValue starts a CountdownTime and records the end time. On each tick the countdown
 * passes hour, minute and second to a listener, which stores them and calls updateView to redraw
 * the digits on the UI thread. Detaching cancels a running countdown. Reattaching starts a new one
 * from the time still left before the recorded end.
 */
package com.velsavan.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velsavan.R;
import com.velsavan.basepackage.BaseLinearLayout;
import com.velsavan.interfaces.WidgetEventListener;
import com.velsavan.utils.CountdownTime;

public class SixTimeView extends BaseLinearLayout{
    private TextView mIdHourDecade,mIdHourUnit,
                     mIdMinuteDecade,mIdMinuteUnit,
                     mIdSecondDecade,mIdSecondUnit;

    /**
     * 倒计时控件
     */
    private CountdownTime mCountdownTime;
    /**
     * These hold the latest hour, minute and second from the countdown listener, and updateView's
     * runnable reads them.
     */
    private int mHour,mMin,mSecond;
    /**
     * This is the wall-clock time at which the current countdown ends, kept so that a restart
     * after reattach resumes from the time remaining.
     */
    private long mEndTimeMillis;
    /**
     * This flag is set only when a running countdown was cancelled on detach, and it tells
     * onAttachedToWindow to start the countdown again.
     */
    private boolean mRestartOnAttach;

    public SixTimeView(Context context) {
        this(context,null);
    }

    public SixTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SixTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            this.mIdHourDecade = (TextView) this.findViewById(R.id.id_hour_decade);
            this.mIdHourUnit = (TextView) this.findViewById(R.id.id_hour_unit);
            this.mIdMinuteDecade = (TextView) this.findViewById(R.id.id_minute_decade);
            this.mIdMinuteUnit = (TextView) this.findViewById(R.id.id_minute_unit);
            this.mIdSecondDecade = (TextView) this.findViewById(R.id.id_second_decade);
            this.mIdSecondUnit = (TextView) this.findViewById(R.id.id_second_unit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.six_time_view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRestartOnAttach) {
            mRestartOnAttach = false;
            // The remaining milliseconds are rounded up to whole seconds and clamped at zero: with
            // 2500 ms left, (2500 + 999) / 1000 gives 3, and if the end has already passed the
            // countdown restarts at 0.
            setSixTimeValue(Math.max(0L, (mEndTimeMillis - System.currentTimeMillis() + 999L) / 1000L));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mCountdownTime != null) {
            // Cancelling stops ticks from updating a detached view. Clearing the field means a
            // second detach without a reattach does not set the flag again.
            mCountdownTime.timeCancel();
            mCountdownTime = null;
            mRestartOnAttach = true;
        }
        super.onDetachedFromWindow();
    }

    public void setSixTimeValue(long secondTime){
        try {
            // The previous countdown is cancelled first so that only one timer drives the digits.
            if(this.mCountdownTime != null){
                this.mCountdownTime.timeCancel();
            }
            mCountdownTime = new CountdownTime();
            mEndTimeMillis = System.currentTimeMillis() + secondTime * 1000L;
            mCountdownTime.setCountdownTime("HH:mm:ss", secondTime * 1000L, true);
            mCountdownTime.setmListener(new WidgetEventListener() {
                @Override
                public void listener(Object... params) {
                    try {
                        if (params != null && params.length > 0) {
                            mHour = (Integer) params[0];
                            mMin = (Integer) params[1];
                            mSecond = (Integer) params[2];

                            updateView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateView(){
        try {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int hourDecade,hourUnit;
                    // Each value is split into a tens digit and a units digit: 7 shows as 0 and 7,
                    // and 45 shows as 4 and 5. A value of 100 or more puts every digit except the
                    // last into the tens view.
                    if(mHour < 10){
                        mIdHourDecade.setText("0");
                        mIdHourUnit.setText(""+mHour);
                    }else {
                        hourDecade = mHour / 10;
                        hourUnit = mHour % 10;
                        mIdHourDecade.setText(""+hourDecade);
                        mIdHourUnit.setText(""+hourUnit);
                    }

                    int minDecade,minUnit;
                    if(mMin < 10){
                        mIdMinuteDecade.setText("0");
                        mIdMinuteUnit.setText(""+mMin);
                    }else {
                        minDecade = mMin / 10;
                        minUnit = mMin % 10;
                        mIdMinuteDecade.setText(""+minDecade);
                        mIdMinuteUnit.setText(""+minUnit);
                    }

                    int secDecade,secUnit;
                    if(mSecond < 10){
                        mIdSecondDecade.setText("0");
                        mIdSecondUnit.setText(""+mSecond);
                    }else {
                        secDecade = mSecond / 10;
                        secUnit = mSecond % 10;
                        mIdSecondDecade.setText(""+secDecade);
                        mIdSecondUnit.setText(""+secUnit);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
