/*
 * Swipe callback for SwipeHelper: items can be swiped toward start or up but never dragged or
 * dropped, and a flag can switch swiping off. While drawing, the item view is moved sideways, and
 * its leftward travel is capped at the swipe threshold. onSwiped does nothing, and the selection
 * and clear hooks only call the superclass.
 */
package com.bralerix.widget.swipe;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public class DefaultSwipeCallback extends SwipeHelper.Callback {
    private int animationDuration = 250;
    private boolean swipeEnabled = true;

    @Override
    public final boolean canDropOver(RecyclerView recyclerView, ViewHolder current,
            ViewHolder target) {
        // Together with the zero drag flags in getMovementFlags, this means items can never be
        // reordered.
        return false;
    }

    @Override
    public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(ViewHolder viewHolder, int direction) {

    }

    @Override
    public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.UP);
    }

    @Override
    public long getAnimationDuration() {
        return animationDuration;
    }
    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, ViewHolder viewHolder, View itemView,
                            float dX, float dY, int actionState, boolean isCurrentlyActive, float swipeThreshold) {
        if (itemView == null) {
            return;
        }

        // Caps travel toward the left only: with a threshold of 120, a dX of -200 becomes -120, a
        // dX of -50 stays, and any positive dX passes through unchanged.
        float maxLeft = -swipeThreshold;
        if (dX < maxLeft) {
            dX = maxLeft;
        }
        itemView.setTranslationX(dX);
    }

}
