/*
 * Tab strip kept in step with a separate emoji list. A tab click logs an event and scrolls the
 * list so that item's index sits at the left edge; when the target is off screen, the alignment is
 * deferred to the next onScrolled. When the list's scroll state changes, a category is read from
 * the visible range and selected, and the tab strip scrolls only if that tab is out of view.
 * setRecyclerView must be called first.
 */
package com.bralerix.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.event.app.EventTracker;

public class EmojiRecyclerViewIndicator extends RecyclerViewIndicator {

    /**
     * Category waiting for alignment; onScrolled reads it only while pendingScroll is true.
     */
    private int pendingPosition = 0;
    private boolean pendingScroll = false;

    public EmojiRecyclerViewIndicator(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cached by updateVisibleRange; these keep their old values when the list's layout manager is
     * not a LinearLayoutManager.
     */
    int lastVisibleIndex = 0;
    int firstVisibleIndex = 0;
    private RecyclerView contentRecyclerView;

    private RecyclerView.LayoutManager layoutManager;

    /** The emoji list this indicator follows: its scrolls select a category, a tab scrolls it. */
    public void setRecyclerView(RecyclerView recyclerView) {
        contentRecyclerView = recyclerView;
        // Captured once, so a layout manager set on the list later is not seen here.
        layoutManager = recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void updateVisibleRange() {
        if (layoutManager == null) {
            return;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleIndex = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            firstVisibleIndex =
                    ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
    }

    public void scrollToCategory(int position) {
        if (contentRecyclerView == null) {
            return;
        }
        updateVisibleRange();
        // With items 3 to 7 visible: 2 or 3 jumps with scrollToPosition, 5 is shifted left by its
        // child's left offset, and 10 jumps and then sets pendingScroll so onScrolled can align
        // it.
        if (position <= firstVisibleIndex) {
            contentRecyclerView.scrollToPosition(position);
        } else if (position <= lastVisibleIndex) {
            int left = contentRecyclerView
                    .getChildAt(position - firstVisibleIndex).getLeft();
            contentRecyclerView.scrollBy(left, 0);
        } else {
            contentRecyclerView.scrollToPosition(position);
            pendingScroll = true;
        }
    }

    /**
     * 滑动到xx位置
     */
    @Override
    public void onIndicatorItemClick(IndicatorItem indicator, int index) {
        if (indicator == null) {
            return;
        }
        super.onIndicatorItemClick(indicator, index);
        EventTracker.ExtraBundle eb = EventTracker.createExtras();
        eb.put("i", String.valueOf(index));
        EventTracker
                .logEventWithExtras(getContext(), "keyboard_emoji_emoji", "category", "item", eb);
        // Scrolls to the item's own index, which may differ from the tab position passed in.
        pendingPosition = indicator.index;
        scrollToCategory(pendingPosition);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            updateVisibleRange();

            if (null == layoutManager) {
                return;
            }
            // Picks the second visible item, so with 4 first visible the category is 5. If the
            // last visible item is the final one, say 19 of 20, that one wins, so the last
            // category can still be selected.
            int position = firstVisibleIndex;
            if (layoutManager instanceof LinearLayoutManager) {
                position += 1;
            }

            if (lastVisibleIndex == (layoutManager.getItemCount() - 1)) {
                position = lastVisibleIndex;
            }

            if (null != adapter) {
                int indPosition = adapter.getSelectedPosition();
                adapter.onIndicatorItemSelect(position);
                int newPos = adapter.getSelectedPosition();
                if (indPosition != newPos) {
                    int first = getFirstVisiblePosition();
                    int last = getLastVisiblePosition();
                    if (first != -1 && last != -1 && (first > newPos || newPos > last)) {
                        // Scrolls this indicator's own tab strip, not the emoji list handed to the
                        // listener.
                        EmojiRecyclerViewIndicator.this.recyclerView.scrollToPosition(newPos); // 如果劲量在显示范围内就不滑动
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (pendingScroll) {
                pendingScroll = false;
                updateVisibleRange();
                // The flag is consumed on the first onScrolled after the jump; the bounds check
                // skips alignment when the target is not among the laid-out children.
                int n = pendingPosition - firstVisibleIndex;
                if (n >= 0 && n < contentRecyclerView.getChildCount()) {
                    int left = contentRecyclerView.getChildAt(n).getLeft();
                    contentRecyclerView.scrollBy(left, 0);
                }
            }
        }
    };
}
