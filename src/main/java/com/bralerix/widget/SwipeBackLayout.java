/*
 * Lets the first child be dragged away from one chosen edge using ViewDragHelper, and finishes the
 * hosting Activity when the child is released far or fast enough. onInterceptTouchEvent picks
 * child 0 as the target and asks the helper whether to take the gesture; onTouchEvent then feeds
 * the rest of the gesture to it. DragCallback limits movement to one axis and one direction, and
 * on release it either finishes the Activity or starts a settle animation that computeScroll
 * advances frame by frame.
 */
package com.bralerix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A layout whose content the user drags away from one edge (DragEdge) to close the screen: let go
 * past a third of the way, or with a fling, and the activity finishes; otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * Share of range() the child must be past on release to close the screen: with edge TOP and a
     * height of 900 px, an offset of 301 finishes and 300 slides back.
     */
    private static final float FINISH_FRACTION = 1f / 3f;
    /**
     * Velocity away from the edge, in pixels per second as ViewDragHelper reports it, that
     * finishes the screen regardless of distance.
     */
    private static final float FLING_VELOCITY = 2000f;

    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.TOP;
    /**
     * Set only in onInterceptTouchEvent; while it is null, onTouchEvent leaves events to
     * FrameLayout.
     */
    private View target;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    private boolean isVertical() {
        return dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM;
    }

    /**
     * Full drag length along the active axis; it is also the clamp limit, so the content moves out
     * by at most its own size.
     */
    private int range() {
        return isVertical() ? getHeight() : getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return super.onInterceptTouchEvent(ev);
        }
        // Refreshed on every intercepted event, so tryCaptureView accepts only the child that is
        // currently first.
        target = getChildAt(0);
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (target == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the view one step; true means the animation is not done yet, so
        // another frame is requested.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void finishActivity() {
        Context context = getContext();
        // Unwraps nested wrappers until an Activity is reached; if the chain holds none, nothing
        // is finished.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == target;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A zero range on the unused axis keeps ViewDragHelper from counting motion along that
            // axis toward capture.
            return isVertical() ? range() : 0;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return isVertical() ? 0 : range();
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            if (dragEdge == DragEdge.TOP) {
                // With TOP the child may only move down, between 0 and range(); for example, with
                // a range of 900, a top of -40 becomes 0 and a top of 1000 becomes 900. BOTTOM
                // mirrors this in -range()..0.
                return Math.max(0, Math.min(top, range()));
            } else if (dragEdge == DragEdge.BOTTOM) {
                return Math.min(0, Math.max(top, -range()));
            }
            // On the axis the edge does not use, the position stays pinned at 0.
            return 0;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            if (dragEdge == DragEdge.LEFT) {
                return Math.max(0, Math.min(left, range()));
            } else if (dragEdge == DragEdge.RIGHT) {
                return Math.min(0, Math.max(left, -range()));
            }
            return 0;
        }

        @Override
        public void onViewReleased(@NonNull View child, float xvel, float yvel) {
            // Distance from rest without its sign, because the clamps already keep the child on
            // the allowed side.
            int offset = isVertical() ? Math.abs(child.getTop()) : Math.abs(child.getLeft());
            float velocity = isVertical() ? yvel : xvel;
            // Away from TOP or LEFT is a positive velocity, away from BOTTOM or RIGHT a negative
            // one; for example, with TOP, a yvel of 2500 finishes even at an offset of 50, while
            // -2500 does not.
            boolean away = dragEdge == DragEdge.TOP || dragEdge == DragEdge.LEFT ? velocity > FLING_VELOCITY
                    : velocity < -FLING_VELOCITY;
            if (offset > range() * FINISH_FRACTION || away) {
                finishActivity();
            } else if (dragHelper.settleCapturedViewAt(0, 0)) {
                ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
            }
        }
    }
}
