/*
 * Animates a WaveView's horizontal wave by driving its "waveShiftRatio" property from 0 to 1 over
 * and over, inside one AnimatorSet built in the constructor. start makes the wave visible and
 * plays the set, and cancel ends it.
 */
package com.bradevik.syj.tool;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.bradevik.syj.view.WaveView;

import java.util.ArrayList;
import java.util.List;

public class WaveHelper {
    private WaveView mWaveView;
    private AnimatorSet mAnimatorSet;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
        initAnimation();
    }

    public void start() {
        mWaveView.setShowWave(true);
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }

    private void initAnimation() {
        List<Animator> animators = new ArrayList<>();

        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(
                mWaveView, "waveShiftRatio", 0f, 1f);
        // ObjectAnimator finds the setter for waveShiftRatio by reflection. The infinite repeat,
        // with a linear interpolator over 1500 ms, gives a steady scroll that restarts from 0 each
        // cycle.
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1500);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    public void cancel() {
        if (mAnimatorSet != null) {
            // end() stops the set and moves its animators to their end values, so the shift ends
            // at 1. The visibility flag that start set stays on.
            mAnimatorSet.end();
        }
    }
}
