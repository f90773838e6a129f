/*
 * Hosts child views that move like physical bodies and forwards each View callback to a
 * GravityController that runs the simulation. Drawing drives time: each onDraw runs one physics
 * step, and while running, that step invalidates the view so another draw follows. Size and layout
 * changes rebuild the world's walls and bodies, and sensor readings arrive through setGravity.
 */
package com.bralerix.gravity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

public class GravityView extends FrameLayout {
    private GravityController controller;

    public GravityView(@NonNull Context context) {
        this(context, null);
    }

    public GravityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default. Without this call the physics step would never run.
        setWillNotDraw(false);
        controller = new GravityController(this);
    }

    public void setGravity(float gravityX, float gravityY, float gravityZ) {
        controller.onGravityChanged(gravityX, gravityY, gravityZ);
    }

    public void start() {
        controller.start();
    }

    public void stop() {
        controller.stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        controller.step();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs only when the bounds changed. Android calls onSizeChanged from layout before
        // onLayout, so the controller already has the new width and height when it rebuilds the
        // walls.
        if (changed) {
            controller.onLayoutChanged();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Each scale compares the measured size with the design size. For example, 540 px against
        // a 720 px design gives 0.75, and with a height scale of 1.0, minScale is 0.75.
        final float scaleW = (width * 1.0f) / getResources().getDimensionPixelSize(R.dimen.design_gravity_width);
        final float scaleH = (height * 1.0f) / getResources().getDimensionPixelSize(R.dimen.design_gravity_height);
        final float minScale = Math.min(scaleW, scaleH);
        // At or above the design size, children keep the measurement FrameLayout already gave
        // them.
        if (minScale >= 1)
            return;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            if (view instanceof ImageView) {
                final ImageView imageView = (ImageView) view;
                final Drawable drawable = imageView.getDrawable();
                if (drawable == null)
                    continue;
                // With minScale 0.75, a 100 x 80 drawable becomes 75 x 60. The int cast truncates,
                // so a 99 px width gives 74.
                final int intrinsicWidth = (int) (drawable.getIntrinsicWidth() * minScale);
                final int intrinsicHeight = (int) (drawable.getIntrinsicHeight() * minScale);
                // The parent's modes are reused for each image, and this second measure replaces
                // the size set by super.onMeasure for these children.
                imageView.measure(MeasureSpec.makeMeasureSpec(intrinsicWidth, widthMode),
                        MeasureSpec.makeMeasureSpec(intrinsicHeight, heightMode));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        controller.setSize(w, h);
    }
}
