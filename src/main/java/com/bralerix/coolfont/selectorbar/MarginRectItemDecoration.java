/*
 * Chooses one of three margin rects for each item from its adapter position and copies it into the
 * item's offsets, so the first and last items can have their own outer margins.
 */
package com.bralerix.coolfont.selectorbar;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item margins of a list: one rect for the first item, one for the last, one for the others.
 */
public class MarginRectItemDecoration extends RecyclerView.ItemDecoration {
    private final Rect mFirst;
    private final Rect mLast;
    private final Rect mMiddle;

    public MarginRectItemDecoration(Rect first, Rect last, Rect middle) {
        mFirst = first;
        mLast = last;
        mMiddle = middle;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // A view being removed has position NO_POSITION (-1); it gets the middle rect, unless the
        // item count is 0, where -1 equals count - 1 and it gets the last rect.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        Rect margin;
        // A single-item list gets the first rect, because position 0 is tested before the last
        // position.
        if (position == 0) {
            margin = mFirst;
        } else if (position == count - 1) {
            margin = mLast;
        } else {
            margin = mMiddle;
        }
        // Rect.set copies the values into outRect, so the layout never changes the stored rects.
        outRect.set(margin);
    }
}
