/*
 * Sets each grid cell's left and right offsets from its column index, so that neighbouring cells'
 * shares add up to one full spacing and every column keeps the same width. Without a
 * GridLayoutManager the span count is 1, a single column.
 */
package com.bralerix.inputmethod.keyboard;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: spacing between columns and rows, and with includeEdge
 * also around the grid's outer edges. The column count comes from the GridLayoutManager.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position, so its offsets are left as they were
        // passed in.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // The column is taken from the position alone, with each item counted as one span.
        int column = position % spanCount;
        if (includeEdge) {
            // For example, with spacing 12 and 3 columns, the lefts are 12, 8, 4 and the rights
            // are 4, 8, 12. Each gap between cells is then 12, and both outer edges also get 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets top spacing; the bottom spacing on every row also separates
            // the rows.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // For example, with spacing 12 and 3 columns, the lefts are 0, 4, 8 and the rights are
            // 8, 4, 0. The outer edges get nothing and each inner gap is 12.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get a top gap, while the first row touches the top edge.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
