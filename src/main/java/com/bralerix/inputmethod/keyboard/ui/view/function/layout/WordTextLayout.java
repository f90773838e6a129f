/*
 * Lays out the suggestion strip's word slots. It lazily inflates word views, each paired with a
 * divider, binds a SuggestionList into them, reorders the views so the preferred word lands in the
 * selected slot with the other leading word beside it, and styles each word. layoutCandidates
 * drives each pass: it fixes visibleCount, calls bindSuggestions, sizes each slot from
 * selectedWeight, adds words and dividers to the strip, then rebuilds candidates in display order.
 * Each word view carries two tags, its suggestion index in the plain tag and its display slot in
 * candidate_position; the click listener copies the slot into selectedPosition before notifying.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.ui.module.EmojiAppStyleManager;
import com.bralerix.modularization.Font;
import com.bralerix.widget.MeasureSensitiveTextView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import resources.TypedArrayReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import theme.ThemeManager;

import helper.WordViewHelper;

import suggestion.SuggestionList;

public class WordTextLayout extends FunLayout {
    /**
     * Both span objects are static, so one instance is shared by every layout and attached to each
     * word it styles.
     */
    private static final CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);
    private static final CharacterStyle underlineStyle = new UnderlineSpan();
    private Context context;
    /**
     * Grown lazily up to maxCount; bindSuggestions swaps entries in this list, so index i is the
     * display slot, not the suggestion index.
     */
    private List<TextView> wordViews = new ArrayList<>(3);
    /**
     * Holds one divider per word view at the same index; only the first visibleCount - 1 are added
     * to the strip.
     */
    private List<View> dividerViews = new ArrayList<>(3);

    // attrs
    private int styleFlags;
    /**
     * Read from suggestionTextScale, 1.0 when absent, and passed to every applyWordStyle call.
     */
    private float textScale;
    /**
     * Shown on the selected slot only when there are more suggestions than visible slots.
     */
    private Drawable highlightDrawable;

    /**
     * Display slot that receives the preferred word and selectedWeight of the width;
     * setSelectedIndex keeps it non-negative.
     */
    private int selectedIndex = 0;
    /**
     * Fraction of the text width given to the selected slot; the rest is split evenly among the
     * other visible slots.
     */
    private float selectedWeight;
    private boolean hasMoreSuggestions = false;

    public WordTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs,
                com.qisiemoji.inputmethod.R.styleable.SuggestionStripView, defStyle, R.style.SuggestionStripView);
        // Bit 1 of suggestionWordStyle makes the emphasised word bold and bit 2 underlines it;
        // bold wins when both are set, and 0 (no emphasis) is used when absent.
        styleFlags = a.getInt(
                com.qisiemoji.inputmethod.R.styleable.SuggestionStripView_suggestionWordStyle, 0);
        textScale = TypedArrayReader.readFloat(a,
                com.qisiemoji.inputmethod.R.styleable.SuggestionStripView_suggestionTextScale, 1.0f);
        // Recycled once both values are read; the TypedArray must not be touched after this.
        a.recycle();

        float textSize = context.getResources().getDimension(R.dimen.more_suggestions_hint_text_size);
        int highlightColor = ThemeManager.getInstance().getThemeColor("colorAutoCorrect", 0);
        // Built once here from the hint text size and the theme's colorAutoCorrect color, with 0
        // as the fallback, so later theme changes do not reach it.
        highlightDrawable = WordViewHelper.createHintDrawable(context.getResources(), textSize, highlightColor);
    }

    @SuppressLint("InflateParams")
    private void inflateViews(int number) {
        LayoutInflater inflater = LayoutInflater.from(context);

        ThemeManager themeManager = ThemeManager.getInstance();
        int style = themeManager.getThemeType();
        // 风格值为 2 时使用扁平分隔线
        boolean isFlatStyle = style == 2;

        // Falls back to the default typeface unless the Font module reports support; the chosen
        // typeface is applied to each new word view.
        Typeface typeface = Typeface.DEFAULT;
        if (Font.isSupport()) {
            typeface = Font.getInstance().getFontType(context.getApplicationContext());
        }
        for (int i = 0; i < number; i++) {
            // Inflated without a parent, so the layout's own layout_ attributes are dropped;
            // dividers get explicit params below and word widths are set in layoutCandidates.
            MeasureSensitiveTextView tv = (MeasureSensitiveTextView) inflater.inflate(R.layout.suggestion_word, null);
            tv.setOnClickListener(wordClickListener);
            tv.setOnLongClickListener(wordLongClickListener);
            tv.setTypeface(typeface);
            wordViews.add(tv);

            int divRes = isFlatStyle ? R.layout.suggestion_divider_flat : R.layout.suggestion_divider;
            View view = inflater.inflate(divRes, null);
            view.setLayoutParams(WordViewHelper.createDividerLayoutParams(context));
            dividerViews.add(view);
        }
    }

    // 通过这个方法，使TextView的个数延迟初始化
    private void ensureViewCount() {
        // Only grows: lowering maxCount keeps the extra views, and each added word view arrives
        // with its divider.
        if (wordViews.size() < maxCount) {
            inflateViews(maxCount - wordViews.size());
        }
    }

    private float getWeight(int index) {
        if (index == selectedIndex) {
            return selectedWeight;
        } else {
            // Other slots share what is left evenly; e.g. selectedWeight 0.4 with 3 visible gives
            // 0.4, 0.3, 0.3. With one visible slot this would divide by zero, which computeWidth
            // avoids by returning early.
            return (1.0f - selectedWeight) / (visibleCount - 1);
        }
    }

    private int computeWidth(int index, int availableWidth) {
        // Requires at least one inflated divider; every divider is assumed to have the first one's
        // measured width.
        int dividerWidth = dividerViews.get(0).getMeasuredWidth();
        int availableTextWidth = availableWidth - (dividerWidth * (visibleCount - 1));
        if (visibleCount == 1) {
            return availableTextWidth;
        }
        // Truncates to int, so slot widths can sum to slightly less than the text width. E.g.
        // width 306, divider 3, three slots: 300 for text, giving 120, 90, 90 with weight 0.4.
        return (int) (availableTextWidth * getWeight(index));
    }

    /**
     * Fills the word views from input, reorders them for display and styles them; layoutCandidates
     * later reads the plain tag to map each slot back to its suggestion index.
     */
    private void bindSuggestions(SuggestionList input) {
        ensureViewCount();

        // setText
        for (int i = 0; i < wordViews.size() && i < input.size(); ++i) {
            // Only the first min(views, input size) views get new text; any further views keep
            // what they showed before.
            wordViews.get(i).setText(null);
            wordViews.get(i).setText(input.getWord(i));
            wordViews.get(i).setOnClickListener(wordClickListener);
        }

        for (int i = 0; i < wordViews.size(); ++i) {
            // Each view is tagged with its index before the swaps, so afterwards the tag still
            // names the suggestion the view shows.
            wordViews.get(i).setTag(i);
        }

        // With auto-correct the preferred word is suggestion 1, otherwise suggestion 0;
        // beReplacedPos is the other of those two.
        int candidateSuggestPos = input.willAutoCorrect() ? 1 : 0;
        int beReplacedPos = (candidateSuggestPos + 1) % 2;

        // 把首选词换到选中位置，并把另一个词换到它相邻的位置
        if (selectedIndex < visibleCount) {
            TextView candidateSuggest = wordViews.get(candidateSuggestPos);
            TextView selected = wordViews.get(selectedIndex);
            // The preferred word's view moves into the selected slot and the view that was there
            // moves to candidateSuggestPos.
            wordViews.set(candidateSuggestPos, selected);
            wordViews.set(selectedIndex, candidateSuggest);
            int neighborPos;
            // The neighbour is the slot left of the selection if any, else the slot to its right,
            // else none when a single slot is visible.
            if (selectedIndex - 1 >= 0) {
                neighborPos = selectedIndex - 1;
            } else if (selectedIndex + 1 < visibleCount) {
                neighborPos = selectedIndex + 1;
            } else {
                neighborPos = -1;
            }
            // If the other word's view was in the selected slot, the first swap moved it to
            // candidateSuggestPos, so it is followed there.
            if (beReplacedPos == selectedIndex) {
                beReplacedPos = candidateSuggestPos;
            }
            // E.g. auto-correct, selectedIndex 2, three words: the first swap gives [w0, w2, w1],
            // then w0 trades with neighbour slot 1, giving [w2, w0, w1]. Without auto-correct and
            // selectedIndex 1 the result is [w1, w0, w2].
            if (neighborPos > -1) {
                TextView replaced = wordViews.get(beReplacedPos);
                TextView neighbor = wordViews.get(neighborPos);
                wordViews.set(beReplacedPos, neighbor);
                wordViews.set(neighborPos, replaced);
            }
        }

        // 设定key值
        for (int i = 0; i < visibleCount; ++i) {
            // candidate_position holds the display slot that the click listener reads; dividers
            // get the same slot value.
            wordViews.get(i).setTag(R.id.candidate_position, i);
            dividerViews.get(i).setTag(R.id.candidate_position, i);
        }

        boolean isEmojiStyle = EmojiAppStyleManager.getInstance().isEmojiStyleEnabled();
        SpannableString spannableString = null;
        for (int i = 0; i < visibleCount; ++i) {
            // index is the suggestion index from the plain tag, not the slot.
            int index = (Integer) wordViews.get(i).getTag();
            // set style
            if (i == selectedIndex && index == 1) {
                CharSequence text = wordViews.get(i).getText();
                // The length is taken before applyWordStyle and used for every span set below.
                int length = text.length();
                WordViewHelper.applyWordStyle(wordViews.get(i), input, true, true, textScale);
                // 设置表情样式
                if (isEmojiStyle) {
                    float originSize = wordViews.get(i).getTextSize();
                    int originColor = wordViews.get(i).getCurrentTextColor();
                    spannableString = EmojiAppStyleManager.getInstance().createEmojiSpannable(text.toString(), originSize, originSize, originColor);
                    wordViews.get(i).setText(spannableString);
                } else {
                    spannableString = new SpannableString(text);
                    if ((styleFlags & 1) != 0) {
                        spannableString.setSpan(boldStyle, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if ((styleFlags & 2) != 0) {
                        spannableString.setSpan(underlineStyle, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    wordViews.get(i).setText(spannableString);
                }

                // 候选词选定后字体颜色要一直跟随原候选词栏字体色
                if (spannableString != null) {
                    spannableString.setSpan(
                            new ForegroundColorSpan(wordViews.get(i).getCurrentTextColor()), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    );
                }

            } else {
                // Other slots: the preferred word, suggestion 0 and any further word each get a
                // different applyWordStyle flag pair; with emoji style the text is then rebuilt as
                // a spannable.
                if (index == candidateSuggestPos) {
                    WordViewHelper.applyWordStyle(wordViews.get(i), input, candidateSuggestPos != 0, true, textScale);
                } else if (index == 0) {
                    WordViewHelper.applyWordStyle(wordViews.get(i), input, false, false, textScale);
                } else {
                    WordViewHelper.applyWordStyle(wordViews.get(i), input, true, false, textScale);
                }
                if (isEmojiStyle) {
                    String text = wordViews.get(i).getText().toString();
                    float originSize = wordViews.get(i).getTextSize();
                    int originColor = wordViews.get(i).getCurrentTextColor();
                    spannableString = EmojiAppStyleManager.getInstance().createEmojiSpannable(text, originSize, originSize, originColor);
                    wordViews.get(i).setText(spannableString);
                }
            }
        }
    }

    @Override
    protected LayoutResult layoutCandidates(LayoutResult result, LinearLayout stripView) {
        // Slots are capped by maxCount; e.g. 5 suggestions with maxCount 3 gives 3 slots, and
        // hasMoreSuggestions becomes true below.
        visibleCount = Math.min(result.input.size(), maxCount);
        if (visibleCount <= 0) {
            // With nothing to show, the layout is disabled and the input result is returned
            // unchanged, so getSuggestionTexts then returns null.
            enabled = false;
            return result;
        }
        enabled = true;

        bindSuggestions(result.input);
        hasMoreSuggestions = result.input.size() > visibleCount;

        for (int i = 0; i < visibleCount; ++i) {
            // maxWidth subtracts the view's compound padding from its slot width so the text fits
            // inside the slot.
            int width = computeWidth(i, this.width);
            TextView view = wordViews.get(i);
            int maxWidth = width - wordViews.get(i).getCompoundPaddingLeft() -
                    wordViews.get(i).getCompoundPaddingRight();

            if (i == selectedIndex && hasMoreSuggestions) {
                WordViewHelper.setHintAndMaxWidth(wordViews.get(i), highlightDrawable, maxWidth);
            } else {
                WordViewHelper.setHintAndMaxWidth(wordViews.get(i), null, maxWidth);
            }
            stripView.addView(view);

            // Dividers go only between words, so visibleCount - 1 are added.
            if (i != visibleCount - 1) {
                ImageView divider = (ImageView) dividerViews.get(i);
                WordViewHelper.styleDivider(divider);
                stripView.addView(divider);
            }
            WordViewHelper.setViewWidth(view, width);
        }
        // Rebuilt in display order, each entry looked up through the view's suggestion-index tag,
        // so candidates[i] matches what slot i shows.
        candidates.clear();
        for (int i = 0; i < visibleCount; ++i) {
            int index = (Integer) wordViews.get(i).getTag();
            candidates.add(result.input.getItem(index));
        }

        /* build result */
        ArrayList<SuggestionList.CandidateItem> filtered = new ArrayList<>();
        // The returned list keeps the first min(size, limit) suggestions in input order,
        // unaffected by the display reordering, and copies the input's flags and sequence number.
        for (int i = 0; i < result.input.size() && i < result.limit; i++) {
            filtered.add(result.input.getItem(i));
        }
        SuggestionList suggestion = new SuggestionList(
                filtered,
                result.input.typedWord,
                result.input.willAutoCorrect(),
                result.input.isPrediction,
                result.input.isObsolete,
                result.input.inputStyle,
                result.input.sequenceNumber);
        return new LayoutResult(suggestion, suggestion.size());
    }

    @Override
    public void setMaxCount(int max) {
        super.setMaxCount(max);
        // Inflates views for the new maximum right away instead of at the next layout.
        ensureViewCount();
    }

    /**
     * @return the shown words, null if not shown
     */
    public Vector<String> getSuggestionTexts() {
        // Texts come in display order; null means the last layout showed no words, and a view with
        // null text yields an empty string.
        if (enabled) {
            Vector<String> result = new Vector<>(visibleCount);
            for (int i = 0; i < visibleCount; ++i) {
                CharSequence seq = wordViews.get(i).getText();
                result.add(seq != null ? seq.toString() : "");
            }
            return result;
        }
        return null;
    }

    public void setSelectedWeight(float weight) {
        selectedWeight = weight;
    }

    public void setSelectedIndex(int index) {
        // Negatives clamp to 0; a value at or beyond visibleCount is kept, and bindSuggestions
        // then skips the swaps.
        this.selectedIndex = index < 0 ? 0 : index;
    }

    private View.OnClickListener wordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records the clicked display slot before notifying; a view without this tag leaves
            // selectedPosition unchanged.
            Object tag = v.getTag(R.id.candidate_position);
            if (tag instanceof Integer) {
                WordTextLayout.this.selectedPosition = (Integer) tag;
            }
            if (WordTextLayout.this.clickListener != null) {
                WordTextLayout.this.clickListener.onCandidateClick(WordTextLayout.this.self);
            }
        }
    };

    private View.OnLongClickListener wordLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (WordTextLayout.this.longClickListener != null) {
                WordTextLayout.this.longClickListener.onCandidateLongClick(WordTextLayout.this.self);
            }
            // Returns true, so the long press is consumed even when no listener is set.
            return true;
        }
    };
}
