/*
 * Sets the transformation's matrix on each frame to the given degrees times the interpolated
 * progress, around a pivot fixed in initialize.
 */
package nh;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its centre from 0 to the given degrees over the animation's duration.
 */
public class RotationAnimation extends Animation {
    private final View mView;
    private final float mDegrees;
    private float mPivotX;
    private float mPivotY;

    public RotationAnimation(View view, float degrees) {
        mView = view;
        mDegrees = degrees;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The view's own size is used when it is known; the size passed to initialize is the
        // fallback. For example, a 100×40 view pivots at (50, 20).
        int w = mView.getWidth() > 0 ? mView.getWidth() : width;
        int h = mView.getHeight() > 0 ? mView.getHeight() : height;
        mPivotX = w / 2f;
        mPivotY = h / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        t.getMatrix().setRotate(mDegrees * interpolatedTime, mPivotX, mPivotY);
    }
}
