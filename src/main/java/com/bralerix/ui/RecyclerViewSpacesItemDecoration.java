/*
 * Adds the same fixed pixel margins around every item of a RecyclerView.
 */
package com.bralerix.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fixed spaces (in px) around each item of a RecyclerView.
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;

    public RecyclerViewSpacesItemDecoration(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Every item gets the same four offsets. Between two neighbouring items the gap is the sum
        // of both sides: left 8 and right 8 leave 16 px.
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
