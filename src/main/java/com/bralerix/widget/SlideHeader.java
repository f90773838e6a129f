/*
 * A header that hides or reveals itself by animating its own top margin by the height of its
 * content, one Choreographer frame at a time. The runnable posted at construction sets the margin
 * to the base value minus that height, so it starts hidden. Each run of doFrame moves the margin
 * along a decelerating curve over 30 frames, then sets the end value, reports the finished mode
 * and flips mode for the next run. Only doFrame reposts itself, so a run starts when a caller
 * posts this view with Choreographer.postFrameCallback.
 */
package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class SlideHeader extends ViewGroup
        implements Choreographer.FrameCallback {
    private int baseTopMargin;
    private boolean baseTopMarginCaptured = false;
    /**
     * Measured height of the last child, set in onMeasure; the full distance each run moves the
     * margin.
     */
    private int slideDistance = 0;
    private final float slideFrames = 30;
    private float elapsedFrames = 0;
    /**
     * Direction of the next run: 2 slides from hidden down to the base margin, 1 slides from the
     * base margin up to hidden.
     */
    private int mode = 1;
    private boolean animating = false;
    private DecelerateInterpolator interpolator;
    private SlideCallback slideCallback;

    public SlideHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        interpolator = new DecelerateInterpolator();
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                params.topMargin = -slideDistance + baseTopMargin;
                setLayoutParams(params);
            }
        });
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        animating = true;
        // elapsedFrames counts 0 to 30, so percent reaches 1.0 on the 31st call; for a 120 px
        // header in mode 2 the margin goes from base - 120 to base, with most of the move in the
        // early frames.
        float percent = elapsedFrames / slideFrames;
        float deltaY = slideDistance * interpolator.getInterpolation(percent);
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        if (mode == 2) {
            params.topMargin = -slideDistance + (int) deltaY + baseTopMargin;
        } else {
            params.topMargin = -(int) deltaY + baseTopMargin;
        }
        setLayoutParams(params);
        elapsedFrames++;
        if (percent >= 1.0f) {
            animating = false;
            Choreographer.getInstance().removeFrameCallback(this);
            elapsedFrames = 0;
            params = (MarginLayoutParams) getLayoutParams();
            params.topMargin = mode == 2
                    ? baseTopMargin
                    : -slideDistance + baseTopMargin;
            setLayoutParams(params);

            if (slideCallback != null) {
                slideCallback.onSlideFinished(mode);
            }
            // The callback sees the mode that just finished; mode flips only afterwards, so
            // getCurrentMode then reports the next direction.
            mode = mode == 2 ? 1 : 2;
        } else {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    public int getCurrentMode() {
        return mode;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Captured on the first layout, before any animation changes the margin. It is captured
        // only once.
        if (!baseTopMarginCaptured) {
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            baseTopMargin = params.topMargin;
            baseTopMarginCaptured = true;
        }
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children sit at the top-left at their measured size; the header moves as a whole
                // through its margin, not by offsetting children.
                child.layout(0, 0, child.getMeasuredWidth(), 0 + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            slideDistance = child.getMeasuredHeight();
        }
    }

    public void setSlideCallback(SlideCallback slideCallback) {
        this.slideCallback = slideCallback;
    }

    public interface SlideCallback {
        void onSlideFinished(int mode);
    }
}
