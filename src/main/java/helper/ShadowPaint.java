package helper;

import android.graphics.Paint;

/**
 * The paint a shadowed layer of keys is composited with: a shadow layer of the theme's radius,
 * offset and colour.
 */
public class ShadowPaint {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mShadowRadius;
    private float mShadowDx;
    private float mShadowDy;
    private int mShadowColor;

    public void setShadowRadius(float radius) {
        mShadowRadius = radius;
        apply();
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
        apply();
    }

    public void setShadowDx(float dx) {
        mShadowDx = dx;
        apply();
    }

    public void setShadowDy(float dy) {
        mShadowDy = dy;
        apply();
    }

    public float getShadowRadius() {
        return mShadowRadius;
    }

    public Paint getPaint() {
        return mPaint;
    }

    /**
     * A radius of 0 removes the shadow layer.
     */
    private void apply() {
        if (mShadowRadius > 0) {
            mPaint.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor);
        } else {
            mPaint.clearShadowLayer();
        }
    }
}
