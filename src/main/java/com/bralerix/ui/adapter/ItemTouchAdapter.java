package com.bralerix.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows an ItemTouchHelper drags and swipes: it applies the moves and swipes and
 * says which gestures are on.
 */
public interface ItemTouchAdapter {

    boolean onItemMove(RecyclerView.ViewHolder holder, int fromPosition, int toPosition);

    void onItemSwiped(int position);

    boolean isDraggable(RecyclerView.ViewHolder viewHolder);

    boolean canLongPressDrag();

    boolean canSwipe();
}
