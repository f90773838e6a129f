/*
 * Draws a list of PreviewDrawers on top of its children. updatePositions stores the layout origin
 * and passes the new geometry to each drawer. onDraw shifts the canvas by that origin, draws the
 * drawers in the order they were added, shifts it back and records the draw time. Each drawer is
 * released when the view leaves its window.
 */
package com.bralerix.inputmethod.keyboard.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ch.PreviewDrawer;

import com.android.inputmethod.latin.TimingLogger;

import collections.CollectionFactory;
import h0.CoordinateUtils;

import java.util.ArrayList;

/**
 * Container layout that draws its registered preview drawers, shifted by the layout origin.
 */
public final class PreviewPlacerView extends RelativeLayout {
    /**
     * Origin from the last updatePositions call, used as the canvas shift in onDraw.
     */
    private final int[] mOffset = CoordinateUtils.createCoordinates();

    private final ArrayList<PreviewDrawer> mDrawArray = CollectionFactory.newArrayList();

    public PreviewPlacerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this the drawers would never be drawn.
        setWillNotDraw(false);
    }

    public void addDrawer(final PreviewDrawer drawer) {
        mDrawArray.add(drawer);
    }

    public void updatePositions(final int[] layoutOrigin, final int width, final int height) {
        CoordinateUtils.copy(mOffset, layoutOrigin);
        final int size = mDrawArray.size();
        for (int i = 0; i < size; ++i) {
            mDrawArray.get(i).updateGeometry(layoutOrigin, width, height);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final int size = mDrawArray.size();
        for (int i = 0; i < size; ++i) {
            mDrawArray.get(i).release();
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        final long startTime = SystemClock.elapsedRealtime();
        super.onDraw(canvas);
        final int dx = CoordinateUtils.getX(mOffset);
        final int dy = CoordinateUtils.getY(mOffset);
        canvas.translate(dx, dy);
        final int size = mDrawArray.size();
        for (int i = 0; i < size; ++i) {
            mDrawArray.get(i).draw(canvas);
        }
        // Undoes the shift so later drawing on the same canvas isn't offset.
        canvas.translate(-dx, -dy);
        TimingLogger.recordPreviewDrawTime(startTime);
    }

    public void setHardwareAcceleratedDrawingEnabled(final boolean enabled) {
        // Passing false leaves the current layer type unchanged.
        if (!enabled) return;
        final Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        setLayerType(LAYER_TYPE_HARDWARE, paint);
    }
}
