/*
 * Base for candidate row layouts: it keeps the shown candidates, the visible count, the tapped
 * position and the click listeners, and passes a LayoutResult through layoutCandidates. bind sets
 * the selection to -1 and delegates; the default layout changes nothing and returns the data as
 * given, so a subclass overrides it to fill the row and put what it did not show back into the
 * result.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

import suggestion.SuggestionList;
import suggestion.SuggestionList.CandidateItem;

public class FunLayout {
    protected CandidateClickListener clickListener;
    protected CandidateLongClickListener longClickListener;
    /**
     * Kept at 1 or more by setMaxCount.
     */
    protected int maxCount = 1;
    protected int visibleCount = 0;
    protected int selectedPosition = 0;
    protected ArrayList<CandidateItem> candidates = new ArrayList<CandidateItem>(4);
    /**
     * Refers to this layout, so anonymous listeners in subclasses can pass it to the callbacks.
     */
    protected FunLayout self = this;
    protected boolean enabled = true;
    /**
     * Row width in pixels, set by setWidth; subclasses fit their candidates into it.
     */
    protected int width;

    /**
     * The arguments are ignored here.
     */
    public FunLayout(Context context, AttributeSet attrs, int defStyle) {
    }

    public void reset() {
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    /**
     * Returns null for any position outside the current candidates list instead of throwing.
     */
    public CandidateItem getCandidate(int pos) {
        if (pos < 0) {
            return null;
        }
        if (pos >= candidates.size()) {
            return null;
        }
        return candidates.get(pos);
    }

    /**
     * selectedPosition stays -1 until a candidate click after this bind sets it.
     */
    public LayoutResult bind(LayoutResult data, LinearLayout target) {
        selectedPosition = -1;
        return layoutCandidates(data, target);
    }

    protected LayoutResult layoutCandidates(LayoutResult data, LinearLayout target) {
        return data;
    }

    public void setClickListener(CandidateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(CandidateLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setMaxCount(int maxCount) {
        // Zero or a negative count becomes 1.
        if (maxCount <= 0) {
            this.maxCount = 1;
        } else {
            this.maxCount = maxCount;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public interface CandidateLongClickListener {
        void onCandidateLongClick(FunLayout sender);
    }

    public interface CandidateClickListener {
        void onCandidateClick(FunLayout sender);
    }

    /**
     * Carries the suggestion list into a layout and the remainder back out; limit caps how many
     * input items a layout looks at.
     */
    public static class LayoutResult {
        public SuggestionList input;
        public int limit;

        public LayoutResult(SuggestionList data, int limit) {
            this.input = data;
            this.limit = limit;
        }
    }
}
