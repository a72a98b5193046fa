/*
 * Draws a translucent white band whose top edge is one sine wavelength across the view, with
 * everything below it filled. setShowWave turns drawing on or off, and setWaveShiftRatio moves the
 * wave; each change invalidates the view, so onDraw rebuilds the shared Path from the current
 * ratio on every frame.
 */
package com.bradevik.syj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波纹：在水位高度画一条正弦波，WaveHelper循环改变waveShiftRatio让波横向移动
 */
public class WaveView extends View {

    private static final float WATER_LEVEL_RATIO = 0.5f;
    private static final float AMPLITUDE_RATIO = 0.05f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mShowWave;
    private float mWaveShiftRatio;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.argb(80, 255, 255, 255));
    }

    public void setShowWave(boolean showWave) {
        mShowWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        if (mWaveShiftRatio != waveShiftRatio) {
            mWaveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (!mShowWave || width == 0 || height == 0) {
            return;
        }
        // With height 200 the wave's centre line is at y 100 and its amplitude is 10, so the
        // crests and troughs lie at y 90 and 110.
        float level = height * (1 - WATER_LEVEL_RATIO);
        float amplitude = height * AMPLITUDE_RATIO;
        mPath.reset();
        mPath.moveTo(0, height);
        for (int x = 0; x <= width; x++) {
            // A ratio of 0.25 shifts the wave by a quarter wavelength, and whole-number changes
            // give the same picture.
            double angle = 2 * Math.PI * ((float) x / width + mWaveShiftRatio);
            mPath.lineTo(x, level + amplitude * (float) Math.sin(angle));
        }
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
