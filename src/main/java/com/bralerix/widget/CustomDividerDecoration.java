/*
 * RecyclerView decoration that leaves dividerHeight pixels of space under each item. onDraw fills
 * that gap with a solid-colour rectangle under each attached child except the last.
 */
package com.bralerix.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CustomDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint = new Paint();
    private int dividerHeight;

    public CustomDividerDecoration(@ColorInt int dividerColor, int dividerHeight) {
        dividerPaint.setColor(dividerColor);
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets the bottom gap, including the last one, which gets no divider drawn in
        // it.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, @NonNull RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // The divider spans the list's width inside its padding, not the child's own bounds.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // This counts attached children, not adapter positions, so with 5 visible rows 4
        // rectangles are drawn, and nothing is drawn for 0 or 1 child.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            // getBottom is the layout position, so a child's translation during item animations is
            // not followed.
            int top = child.getBottom();
            int bottom = top + dividerHeight;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

}
