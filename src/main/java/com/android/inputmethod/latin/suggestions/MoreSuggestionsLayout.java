/*
 * Lays out a pane of word suggestions as a keyboard, with one key per word.
 * MoreSuggestionsBuilder.layout loads the pane template, then MoreSuggestionsParams.layoutKeys
 * measures each word and assigns it a row and a position. It packs at most three words per row
 * into at most maxRows rows, and build turns those assignments into word keys and divider keys.
 * Row 0 sits at the bottom, and every key in a row gets the same width. The per-key arrays are
 * indexed by absolute suggestion index, so only suggestions below index 18 are considered.
 */
package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import suggestion.SuggestionList;

import keyboardlayout.ComposerInput;
import keystyle.KeyParams;
import keyboardlayout.KeyboardParams;
import tracking.TrackCallback;

import text.TextWidthUtils;

import com.bralerix.inputmethod.keyboard.Key;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.KeyboardActionListener;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

public final class MoreSuggestionsLayout extends Keyboard {

    /**
     * Divider key between two suggestions, drawn with the pane's shared divider drawable.
     */
    private static final class AlphaDrawableKey extends Key.Base {
        private final Drawable mDrawable;

        public AlphaDrawableKey(KeyboardParams params, Drawable drawable, int x, int y, int width, int height) {
            super(params, x, y, width, height);
            mDrawable = drawable;
        }

        @Override
        public Drawable getIcon(TrackCallback callback, int state, KeyParams keyParams) {
            // Alpha runs from 0 to 255, so 128 is about half opacity. The same Drawable instance
            // backs every divider key, so this alpha applies to all of them.
            mDrawable.setAlpha(128);
            return mDrawable;
        }
    }

    public static final class MoreSuggestionsBuilder extends ComposerInput<MoreSuggestionsParams> {
        private SuggestionList mSuggestions;
        private final MoreSuggestionsView mParentView;
        /**
         * Half-open range of suggestions placed by the last layout call. build needs layout to
         * have run first.
         */
        private int mStartIndex;
        private int mEndIndex;

        public MoreSuggestionsBuilder(Context ctx, MoreSuggestionsView view) {
            super(ctx, new MoreSuggestionsParams());
            mParentView = view;
        }

        @Override
        public MoreSuggestionsLayout build() {
            MoreSuggestionsParams params = this.params;
            for (int i = mStartIndex; i < mEndIndex; i++) {
                int x = params.getKeyX(i);
                int y = params.getKeyY(i);
                int width = params.getKeyWidth(i);
                String word = mSuggestions.getWord(i);
                // The key code is the suggestion index plus SUGGESTION_CODE_BASE, so subtracting
                // the base gives the index back.
                Key key = new Key(params, word, null, 0, i + MoreSuggestionsView.SUGGESTION_CODE_BASE,
                        null, x, y, width, params.keyHeight, 0, 1, null);
                params.setBackgroundFlags(key, i);
                params.addKey(key);
                // Divider between keys of the same row
                if (params.getColumnIndex(i) < params.getRowSize(i) - 1) {
                    int dx = x + width;
                    // The divider starts where this key ends, and its width fills the gap that
                    // getKeyX leaves between columns.
                    params.addKey(new AlphaDrawableKey(params, params.divider, dx, y, params.dividerWidth, params.keyHeight));
                }
            }
            return new MoreSuggestionsLayout(params, mSuggestions);
        }

        public MoreSuggestionsBuilder layout(SuggestionList suggestions, int startIndex, int maxWidth, int minWidth, int maxRows, Keyboard parentKeyboard) {
            loadTemplate(R.xml.kbd_suggestions_pane_template, parentKeyboard.params, null);
            // Top and bottom padding are each half the pane's vertical gap.
            this.params.bottomPadding = params.topPadding = params.verticalGap / 2;
            mParentView.setKeyHeight(this.params.keyHeight);
            int count = this.params.layoutKeys(suggestions, startIndex, maxWidth, minWidth, maxRows, mParentView.getLabelPaint(null), resources);
            mStartIndex = startIndex;
            // count is how many suggestions fit. Later ones are left out of this pane.
            mEndIndex = startIndex + count;
            mSuggestions = suggestions;

            return this;
        }
    }

    private static final class MoreSuggestionsParams extends KeyboardParams {
        private int rowCount;
        public Drawable divider;
        // Column order of the keys in a row, indexed by row size - 1 and position within the row
        private static final int[][] ROW_COLUMNS = new int[][]{{0}, {1, 0}, {2, 0, 1}};
        public int dividerWidth;
        /**
         * Each array has 18 slots, matching the cap in layoutKeys. All of them except rowSizes are
         * indexed by suggestion index.
         */
        private final int[] keyWidths = new int[18];
        private final int[] rowOfKey = new int[18];
        private final int[] columnOfKey = new int[18];
        private final int[] rowSizes = new int[18];

        /**
         * Maps a word's order within its row to its visual column. In a row of three, the first
         * word goes to column 2, the second to column 0 and the third to column 1. In a row of
         * two, the first goes to column 1.
         */
        public int getColumnIndex(int i) {
            int column = this.columnOfKey[i];
            int rowSize = this.getRowSize(i);
            return ROW_COLUMNS[rowSize - 1][column];
        }

        public int getRowSize(int i) {
            return this.rowSizes[this.rowOfKey[i]];
        }

        public int getKeyWidth(int i) {
            int rowSize = this.getRowSize(i);
            // Splits the pane width evenly after the dividers. Width 300, divider 3 and three keys
            // give (300 - 6) / 3 = 98.
            return (this.width - this.dividerWidth * (rowSize - 1)) / rowSize;
        }

        public int getKeyX(int i) {
            // With that example, columns 0, 1 and 2 start at x 0, 101 and 202.
            return this.getColumnIndex(i) * (this.getKeyWidth(i) + this.dividerWidth);
        }

        public int getKeyY(int i) {
            int row = this.rowOfKey[i];
            // Rows count upward from the bottom. With 3 rows, row 0 gets y = 2 * keyHeight +
            // topPadding, and the last row sits at topPadding.
            return (this.rowCount - 1 - row) * this.keyHeight + this.topPadding;
        }

        // Returns the number of suggestions that fit into the layout
        public int layoutKeys(SuggestionList suggestions, int fromIndex, int maxWidth, int minWidth, int maxRows, Paint paint, Resources resources) {
            reset();
            this.divider = resources.getDrawable(R.drawable.more_suggestions_divider);
            this.dividerWidth = this.divider.getIntrinsicWidth();
            float horizontalPadding = resources.getDimension(R.dimen.more_suggestions_key_horizontal_padding);
            // Both bounds are absolute indices, so a larger fromIndex leaves fewer slots.
            int end = Math.min(suggestions.size(), 18);
            int rowIndex = 0;
            int index = fromIndex;
            int rowStart = index;

            for (; index < end; index++) {
                String string = suggestions.getWord(index);
                // The word's natural width plus padding, kept for the fit test and for
                // computeMaxWidth.
                this.keyWidths[index] = (int) (TextWidthUtils.getTextWidth(string, paint) + horizontalPadding);

                int keysInRow = index - rowStart;
                // Equal share of maxWidth if this word joins the row. With maxWidth 400, divider 4
                // and one key already in the row, the share is (400 - 4) / 2 = 198.
                int availableWidth = (maxWidth - this.dividerWidth * keysInRow) / (keysInRow + 1);
                // The word opens a new row when the row would exceed three keys or when any word
                // in it, this one included, is wider than that share.
                if (keysInRow + 1 > 3 || !this.fitsWidth(rowStart, index + 1, availableWidth)) {
                    int nextRow = rowIndex + 1;
                    // Once the row limit is reached the loop stops, and this word and all words
                    // after it are left out.
                    if (nextRow >= maxRows) break;
                    // The finished row's size is recorded before rowStart moves, and the current
                    // word becomes position 0 of the new row.
                    this.rowSizes[rowIndex] = keysInRow;
                    rowStart = index;
                    rowIndex = nextRow;
                }

                this.columnOfKey[index] = index - rowStart;
                this.rowOfKey[index] = rowIndex;
            }

            // The loop never closes the last row, so its size is recorded here.
            this.rowSizes[rowIndex] = index - rowStart;
            this.rowCount = rowIndex + 1;
            // Pane width is the widest row, measured at that row's widest key, but never less than
            // minWidth.
            this.baseWidth = this.width = Math.max(minWidth, this.computeMaxWidth(fromIndex, index));
            // Height stacks the rows and adds the bottom padding. The top padding comes in through
            // getKeyY.
            this.baseHeight = this.height = this.rowCount * this.keyHeight + this.bottomPadding;

            return index - fromIndex;
        }

        private int computeMaxWidth(int fromIndex, int toIndex) {
            int maxWidth = 0;

            for (int i = 0; i < this.rowCount; ++i) {
                int rowSize = this.rowSizes[i];
                int keyWidth = 0;

                // fromIndex advances across rows, which relies on keys having been assigned to
                // rows in ascending order.
                for (; fromIndex < toIndex && this.rowOfKey[fromIndex] == i; ++fromIndex) {
                    keyWidth = Math.max(keyWidth, this.keyWidths[fromIndex]);
                }

                // Every key in a row is sized to the row's widest word. Widths 80 and 120 with
                // divider 4 give 120 * 2 + 4 = 244.
                maxWidth = Math.max(maxWidth, keyWidth * rowSize + this.dividerWidth * (rowSize - 1));
            }

            return maxWidth;
        }

        /**
         * Tests the half-open range [from, to) against limit. An empty range passes.
         */
        private boolean fitsWidth(int from, int to, int limit) {
            for (int i = from; i < to; ++i) {
                if (this.keyWidths[i] > limit) {
                    return false;
                }
            }

            return true;
        }

        public void setBackgroundFlags(Key key, int index) {
            int row = this.rowOfKey[index];
            // Row 0 is the bottom row and the last row is the top, matching getKeyY.
            if (row == 0) {
                key.markBottomEdge(this);
            }

            if (row == this.rowCount - 1) {
                key.markTopEdge(this);
            }

            int rowSize = this.rowSizes[row];
            // Left and right edges use the visual column, not the order in which words were
            // placed.
            int column = this.getColumnIndex(index);
            if (column == 0) {
                key.markLeftEdge(this);
            }

            if (column == rowSize - 1) {
                key.markRightEdge(this);
            }
        }

        public MoreSuggestionsParams() {
        }
    }

    MoreSuggestionsLayout(MoreSuggestionsParams params, SuggestionList suggestions) {
        super(params);
        this.suggestions = suggestions;
    }

    /**
     * The list whose words became this pane's keys. A key's code minus SUGGESTION_CODE_BASE
     * indexes into it.
     */
    public final SuggestionList suggestions;


    public static abstract class MoreSuggestionsListener extends KeyboardActionListener.Adapter {
        public abstract void onSuggestionPicked(int i, SuggestionList.CandidateItem candidateItem);

        /** The pane closed without a pick. */
        public void onDismissed() {
        }
    }
}
