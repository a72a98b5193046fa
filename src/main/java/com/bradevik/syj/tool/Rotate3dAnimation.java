/*
 * Rotates a view around the Y axis and moves it along Z, with the centre of the effect at a given
 * point. The constructor stores the angles, centre, depth and direction. initialize creates the
 * Camera, and applyTransformation builds each frame's matrix from them.
 */
package com.bradevik.syj.tool;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画，以(centerX, centerY)为中心，沿Z轴推远depthZ
 */
public class Rotate3dAnimation extends Animation {

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final boolean mReverse;
    /**
     * Created in initialize, so applyTransformation depends on initialize having run first.
     */
    private Camera mCamera;

    /**
     * @param reverse true时随动画推远，false时从远处拉近
     */
    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle is linear in interpolated time. With 0 to 90 degrees at time 0.5, the angle is
        // 45.
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        mCamera.save();
        // With reverse true, depth grows from 0 to depthZ. With reverse false, it shrinks from
        // depthZ to 0. At time 0.5 both give depthZ / 2.
        mCamera.translate(0f, 0f, mDepthZ * (mReverse ? interpolatedTime : 1f - interpolatedTime));
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        // Restoring the camera state stops translation and rotation from piling up across frames.
        mCamera.restore();
        // The camera turns around the view's origin. Shifting by minus the centre first and back
        // afterwards moves the pivot to (centerX, centerY).
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
