/*
 * Draws the picture inside an offscreen layer the size of the view: onDraw lets the parent class
 * paint into the layer, has RoundHelper draw over it, and then merges the layer back onto the
 * canvas.
 */
package com.bralerix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import round.RoundHelper;

/**
 * A RatioImageView with rounded corners (android:radius): the picture is drawn into a layer whose
 * corners are then cut off.
 */
public class RoundedRatioImageView extends RatioImageView {

    private final RoundHelper roundHelper;
    /**
     * Reused by every onDraw, so drawing allocates no new rectangle.
     */
    private final RectF bounds = new RectF();

    public RoundedRatioImageView(Context context) {
        this(context, null);
    }

    public RoundedRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundHelper = new RoundHelper(context, attrs, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // restoreToCount with this saved count pops the layer even if the helper saves more state
        // of its own.
        int save = canvas.saveLayer(bounds, null);
        super.onDraw(canvas);
        roundHelper.draw(canvas);
        canvas.restoreToCount(save);
    }
}
