/*
 * Tells a GridLayoutManager how many columns each item fills, using the item list it was built
 * with.
 */
package com.bralerix.inputmethod.keyboard.ui.view.fun.content;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;

import java.util.List;

/**
 * Each item of a category grid takes as many columns as its span.
 */
public class FunContentItemSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final List<FunItemModel> mItems;

    public FunContentItemSizeLookup(List<FunItemModel> items) {
        mItems = items;
    }

    @Override
    public int getSpanSize(int position) {
        // With no list or an unknown position, the item takes one column.
        if (mItems == null || position < 0 || position >= mItems.size()) {
            return 1;
        }
        // Spans below 1 are raised to 1, so a span of 0 takes one column.
        return Math.max(1, mItems.get(position).getSpan());
    }
}
