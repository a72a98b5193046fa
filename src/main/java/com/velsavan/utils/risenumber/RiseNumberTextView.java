/*
 * A TextView that animates its own text from zero to a chosen number. A withNumber call sets the
 * target, the int or decimal format and whether to animate, and setDuration sets the length. start
 * then runs a ValueAnimator whose updates rewrite the text and whose end calls the optional
 * EndListener. start reads the fields only when it is called, so set everything first.
 */
package com.velsavan.utils.risenumber;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Counts its number up from 0 over the duration: whole numbers for an int, two decimals for a
 * float.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    private long mDuration = 1000;
    private float mNumber;
    private boolean mIsInt;
    private boolean mAnimated = true;
    private EndListener mEndListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        return withNumber(number, true);
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        // The float overload clears mIsInt, so mIsInt has to be set after this call; in the other
        // order an int target would show two decimals.
        withNumber((float) number, true);
        mIsInt = true;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(float number, boolean animated) {
        this.mNumber = number;
        // Any float call drops the whole-number mode that an earlier int call set.
        this.mIsInt = false;
        this.mAnimated = animated;
        return this;
    }

    @Override
    public void start() {
        // The animation always starts at 0, so a negative target counts downward.
        ValueAnimator animator = ValueAnimator.ofFloat(0, mNumber);
        // When not animated the duration is 0, so the text jumps straight to the target and the
        // end listener still fires.
        animator.setDuration(mAnimated ? mDuration : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The cast truncates, so 12.7 shows as 12; in decimal mode 3.456 shows as 3.46.
                setText(mIsInt ? String.valueOf((int) value) : new DecimalFormat("0.00").format(value));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    public void setOnEnd(EndListener callback) {
        this.mEndListener = callback;
    }

    public interface EndListener {
        void onEndFinish();
    }
}
