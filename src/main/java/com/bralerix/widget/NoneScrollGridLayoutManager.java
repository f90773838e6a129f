/*
 * Lets a RecyclerView grid have its vertical scrolling switched off and on at runtime.
 * canScrollVertically reports true only while the flag is on and the grid itself would scroll
 * vertically.
 */
package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class NoneScrollGridLayoutManager extends GridLayoutManager {

    /**
     * Starts enabled, so the manager behaves like a plain grid until setScrollEnabled(false) is
     * called.
     */
    private boolean isScrollEnabled = true;

    public NoneScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NoneScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public NoneScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        isScrollEnabled = scrollEnabled;
    }
}
