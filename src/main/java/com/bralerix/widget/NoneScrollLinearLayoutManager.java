/*
 * Lets a RecyclerView list have its vertical scrolling switched off and on at runtime. A flag, on
 * by default, is combined with the parent's own vertical check.
 */
package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NoneScrollLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public NoneScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public NoneScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NoneScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // With the flag off this returns false even for a vertical list, so RecyclerView stops
        // scrolling it vertically; horizontal scrolling is left to the parent class.
        return isScrollEnabled && super.canScrollVertically();
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        isScrollEnabled = scrollEnabled;
    }

}
