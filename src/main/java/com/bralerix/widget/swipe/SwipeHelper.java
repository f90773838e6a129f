/*
 * Wraps an ItemTouchHelper whose inner TouchCallback passes most decisions on to a supplied
 * Callback, while SwipeHelper itself sets the swipe threshold and escape velocity from the slide
 * type. attachToRecyclerView hooks the touch helper to a list. Callback subclasses supply movement
 * flags and handle onSwiped, and the default Callback methods route selecting, clearing and
 * drawing through one shared ItemTouchUIUtil. onChildDraw also receives the dismiss distance in
 * pixels, worked out from the same threshold.
 */
package com.bralerix.widget.swipe;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

/**
 * Swipe support for RecyclerView items, driven by a {@link Callback}. In the default slide type a
 * swipe past half the item's width dismisses it; in the flowing type the item only follows the
 * finger and is never dismissed.
 */
public class SwipeHelper {

    /**
     * The types are tested as bits, so any value with the 2 bit set, such as 3, counts as flowing.
     */
    public static final int SWIPE_ITEM_TYPE_DEFAULT = 1;
    public static final int SWIPE_ITEM_TYPE_FLOWING = 2;

    private static final float DEFAULT_SWIPE_THRESHOLD = 0.5f;

    private final Callback callback;
    private final ItemTouchHelper itemTouchHelper;
    private int itemSlideType = SWIPE_ITEM_TYPE_DEFAULT;

    public SwipeHelper(Callback callback) {
        this.callback = callback;
        this.itemTouchHelper = new ItemTouchHelper(new TouchCallback());
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void setItemSlideType(int type) {
        itemSlideType = type;
    }

    private float swipeThreshold() {
        // Float.MAX_VALUE cannot be reached as a fraction of the width, so the swipe never
        // completes; 0.5 means half the item width.
        return (itemSlideType & SWIPE_ITEM_TYPE_FLOWING) != 0 ? Float.MAX_VALUE : DEFAULT_SWIPE_THRESHOLD;
    }

    /** Passes the item touch events on to the SwipeHelper.Callback. */
    private class TouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            return callback.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder,
                @NonNull ViewHolder target) {
            // No reordering: returning false reports that no move took place.
            return false;
        }

        @Override
        public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull ViewHolder current,
                @NonNull ViewHolder target) {
            return callback.canDropOver(recyclerView, current, target);
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
            callback.onSwiped(viewHolder, direction);
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            callback.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            callback.clearView(recyclerView, viewHolder);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return callback.isItemViewSwipeEnabled();
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // A long press never starts a drag.
            return false;
        }

        @Override
        public float getSwipeThreshold(@NonNull ViewHolder viewHolder) {
            return swipeThreshold();
        }

        @Override
        public float getSwipeEscapeVelocity(float defaultValue) {
            // In the flowing type no fling is fast enough to complete a swipe either; otherwise
            // ItemTouchHelper's default value is kept.
            return (itemSlideType & SWIPE_ITEM_TYPE_FLOWING) != 0 ? Float.MAX_VALUE : defaultValue;
        }

        @Override
        public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType,
                float animateDx, float animateDy) {
            // Uses the same duration for every animation type and distance.
            return callback.getAnimationDuration();
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                @NonNull ViewHolder viewHolder, float dX, float dY, int actionState,
                boolean isCurrentlyActive) {
            View itemView = viewHolder.itemView;
            // Capped at 1, so the flowing type gives the full item width; for example, a width of
            // 1080 gives 540 px by default and 1080 px when flowing.
            float threshold = Math.min(swipeThreshold(), 1f) * itemView.getWidth();
            callback.onChildDraw(c, recyclerView, viewHolder, itemView, dX, dY, actionState,
                    isCurrentlyActive, threshold);
        }
    }

    /**
     * What the items allow and how they are drawn while they move.
     */
    public abstract static class Callback {

        /**
         * Static, so one instance serves every Callback.
         */
        private static final ItemTouchUIUtil UI = new SwipeItemTouchUi();

        /**
         * Packs the drag and swipe direction flags into the single int that getMovementFlags
         * returns, exactly as ItemTouchHelper.Callback does.
         */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder);

        public abstract void onSwiped(ViewHolder viewHolder, int direction);

        /**
         * By default any item may be dropped over any other.
         */
        public boolean canDropOver(RecyclerView recyclerView, ViewHolder current, ViewHolder target) {
            return true;
        }

        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            // ItemTouchHelper passes null when the action ends and nothing is selected.
            if (viewHolder != null) {
                UI.onSelected(viewHolder.itemView);
            }
        }

        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            UI.clearView(viewHolder.itemView);
        }

        public long getAnimationDuration() {
            return ItemTouchHelper.Callback.DEFAULT_SWIPE_ANIMATION_DURATION;
        }

        /**
         * Swipes are allowed on every item unless a subclass returns false.
         */
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        /**
         * Draws the moving item; swipeThreshold is the distance in pixels past which a swipe
         * dismisses it.
         */
        public void onChildDraw(Canvas c, RecyclerView recyclerView, ViewHolder viewHolder, View itemView,
                float dX, float dY, int actionState, boolean isCurrentlyActive, float swipeThreshold) {
            // The default ignores swipeThreshold and leaves the drawing to the shared UI helper.
            UI.onDraw(c, recyclerView, itemView, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
