/*
 * Lays out up to maxCount suggestion words in one row of reusable text views with dividers between
 * them, fitting as many as the row width allows. bind in the base class clears the selection and
 * calls layoutCandidates, which runs applyCandidates: it filters the words, measures them, sets
 * each view's width through computeWidths and returns the words it could not show.
 * layoutCandidates then adds the shown views and dividers to the target row and tags each with its
 * position for the click listeners. In composing mode with words already shown, the views stay as
 * they are and only the unshown input words are returned.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.ui.module.EmojiAppStyleManager;
import com.bralerix.modularization.Font;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import helper.WordViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import suggestion.SuggestionList;
import suggestion.SuggestionList.CandidateItem;

import text.TextWidthUtils;

import theme.ThemeManager;

import tools.WordSplitter;

public class EmojiTextLayout extends FunLayout {
    /**
     * Text views and dividers are created in pairs, so index i of each list belongs together; the
     * lists only grow, through createCandidateViews.
     */
    private List<TextView> candidateViews = new ArrayList<>(9);
    private List<View> dividerViews = new ArrayList<>(9);
    private Context context;

    private boolean composingMode = false;
    private boolean showDivider = true;
    // 1: spread the free width over the candidates, 0: keep the measured widths
    private int spreadMode = 1;
    /**
     * Sum of the first view's compound left and right padding, added to each word's text width in
     * measureWidth; recomputed by setPadding.
     */
    private int paddingSum;
    /**
     * Start as the suggestion_padding dimension; computeWidths overwrites them with the spread
     * padding without applying it to the views, so the getters report the last computed values.
     */
    private int paddingLeft = 0;
    private int paddingRight = 0;

    /**
     * Stores the tapped view's position tag as selectedPosition, then reports this layout through
     * self; a view without an Integer tag leaves the -1 set by bind.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.candidate_position);
            if (tag instanceof Integer) {
                selectedPosition = (int) tag;
            }
            if (clickListener != null) {
                clickListener.onCandidateClick(self);
            }
        }
    };
    /**
     * Consumes every long press, even with no listener set, so no plain click follows it.
     */
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onCandidateLongClick(self);
            }
            return true;
        }
    };

    /**
     * maxCount is set to 9 before createCandidateViews so nine text views and dividers are built;
     * paddingSum can only be read once the first view exists.
     */
    public EmojiTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        maxCount = 9;
        paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.suggestion_padding);
        paddingRight = paddingLeft;
        createCandidateViews();
        paddingSum = candidateViews.get(0).getCompoundPaddingLeft() + candidateViews.get(0).getCompoundPaddingRight();
    }

    /**
     * Adds only the shortfall between maxCount and the current view count, so a lower maxCount
     * creates and removes nothing. All new text views share one LayoutParams instance, and the
     * divider layout depends on whether the theme type is 2.
     */
    private void createCandidateViews() {
        int newSize = 0;
        if (maxCount > candidateViews.size()) {
            newSize = maxCount - candidateViews.size();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean isFlatTheme = ThemeManager.getInstance().getThemeType() == 2;
        Typeface font = Typeface.DEFAULT;
        if (Font.isSupport()) {
            font = Font.getInstance().getFontType(context.getApplicationContext());
        }
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < newSize; i++) {
            TextView tempTextView = new TextView(context);
            tempTextView.setLayoutParams(textParams);
            tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.suggestion_text_size));
            tempTextView.setSingleLine();
            tempTextView.setGravity(Gravity.CENTER);
            tempTextView.setPadding(paddingLeft, 0, paddingRight, 0);
            WordViewHelper.styleCandidate(tempTextView);
            tempTextView.setTypeface(font);
            tempTextView.setOnClickListener(itemClickListener);
            tempTextView.setOnLongClickListener(itemLongClickListener);
            candidateViews.add(tempTextView);

            int dividerId = isFlatTheme ? R.layout.suggestion_divider_flat : R.layout.suggestion_divider;
            View tempView = inflater.inflate(dividerId, null);
            tempView.setLayoutParams(WordViewHelper.createDividerLayoutParams(context));
            dividerViews.add(tempView);
        }
    }

    /**
     * Width a word needs with its padding and one divider, measured with the first view's paint;
     * the divider's measured width stays 0 until it has been through a measure pass.
     */
    private int measureWidth(String word) {
        int textWidth = TextWidthUtils.getTextWidth(word, candidateViews.get(0).getPaint());
        return paddingSum + textWidth + dividerViews.get(0).getMeasuredWidth();
    }
   
    // 通过strategy确定情况,进而对建议功能显示的建议值进行处理
    private List<Integer> computeWidths(ArrayList<CandidateItem> tempList, int totalWidth) {
        // Example with totalWidth 300 and divider 2: words measuring 80 and 90 both fit (170 <
        // 300). In spread mode 1, avgWidth = (300 − 170 + 2) / 2 − 2 = 64, giving widths 144 and
        // 154, and the row is 144 + 2 + 154 = 300 with the one divider between them.
        List<Integer> list = new ArrayList<>();
        int dividerWidth = dividerViews.get(0).getMeasuredWidth();
        int usedWidth = 0;
        for(int i=0; i<tempList.size(); i++){
            String word = tempList.get(i).word;
            int measuredWidth = this.measureWidth(word);
            usedWidth += measuredWidth;
            // When the running sum reaches the width the loop stops, but the word that crossed it
            // is kept without its divider width if that makes it fit: 100 + 100 + 101 = 301
            // against 300, and 301 − 2 = 299 fits, so 99 is added.
            if (usedWidth >= totalWidth) {
                if (usedWidth - dividerWidth <= totalWidth) {
                    list.add(measuredWidth - dividerWidth);
                }
                break;
            } else {
                list.add(measuredWidth);
            }
        }
        //只有最后一个扩展时或不启用扩展模式时，padding按默认
        if (list.size() == 0) {
            // No word fits, so a single full-width entry is returned and applyCandidates still
            // shows the first word across the whole row.
            list.add(totalWidth);
            return list;
        }else if (list.size() == 1 && spreadMode == 1) {
            paddingLeft = candidateViews.get(0).getCompoundPaddingLeft() + (totalWidth - list.get(0)) / 2;
            paddingRight = candidateViews.get(0).getCompoundPaddingRight() + (totalWidth - list.get(0)) / 2;
            list.set(0, totalWidth);
            return list;
        } else if (spreadMode == 0) {
            return list;
        }

        int width = 0;
        for (int i = 0; i < list.size(); i++) {
            width += list.get(i);
        }
        // avgWidth can be negative: widths 100, 100 and 99 in 300 with divider 2 give (300 − 299 +
        // 2) / 3 − 2 = −1, so each view shrinks by 1. Integer division can leave a few pixels
        // unused.
        int avgWidth = (totalWidth - width + dividerWidth) / list.size() - dividerWidth;
        paddingLeft = candidateViews.get(0).getCompoundPaddingLeft() + avgWidth / 2 ;
        paddingRight = candidateViews.get(0).getCompoundPaddingRight() + avgWidth / 2 ;
        for (int i = 0; i < list.size(); i++) {
            list.set(i, list.get(i) + avgWidth);
        }

        return list;
    }

    /**
     * newCount = min(input size, limit); items past newCount reach neither list, so they are
     * absent from the returned remainder.
     */
    private SuggestionList applyCandidates(SuggestionList input, int limit) {
        int newCount = Math.min(input.size(), limit);
        // Fresh layout when not composing or nothing is shown yet; all texts are cleared first so
        // views past the new visibleCount keep no old words.
        if (!composingMode || candidates.size() <= 0) {
            for (int i = 0; i < candidateViews.size(); i++) {
                candidateViews.get(i).setText(null);
            }
            visibleCount = 0;
            ArrayList<CandidateItem> tempList = new ArrayList<>(newCount);
            ArrayList<CandidateItem> restItems = new ArrayList<>(newCount);
            this.splitByValidity(input, newCount, tempList, restItems);

            // No usable word: visibleCount stays 0, which makes layoutCandidates disable the
            // layout, and the input is passed on unchanged.
            if (tempList.size() == 0) {
                return input;
            } else {
                // Items beyond maxCount are moved to restItems from the end, so they are appended
                // in reverse order.
                if (tempList.size() > maxCount) {
                    int len = tempList.size() - maxCount;
                    for (int i = 0; i < len; i++) {
                        restItems.add(tempList.get(tempList.size() - 1));
                        tempList.remove(tempList.size() - 1);
                    }
                }
                // One divider width is reserved up front when showDivider is set, for the trailing
                // divider that layoutCandidates adds after the last word.
                int availableWidth = showDivider ? width - dividerViews.get(0).getMeasuredWidth() : width;
                List<Integer> widths = computeWidths(tempList, availableWidth);
                // candidates keeps only the words that are shown. Words that did not fit go to the
                // front of restItems in their original order.
                visibleCount = widths.size();
                for (int i = tempList.size() - 1; i >= visibleCount; i--) {
                    restItems.add(0, tempList.remove(i));
                }
                candidates = tempList;
                // With the style manager on, each word is rebuilt as a styled span from the view's
                // current text size and color; otherwise the plain word is set.
                boolean isStyleApplied = EmojiAppStyleManager.getInstance().isStyleEnabled();
                for (int i = 0; i < visibleCount; i++) {
                    TextView view = candidateViews.get(i);
                    if(isStyleApplied){
                        final float textSize = view.getTextSize();
                        int color = candidateViews.get(i).getCurrentTextColor();
                        SpannableString content = EmojiAppStyleManager.getInstance()
                                .buildStyledText(candidates.get(i).word, textSize, textSize, color);
                        candidateViews.get(i).setText(content);
                    }else {
                        view.setText(candidates.get(i).word);
                    }
                    WordViewHelper.setHintAndMaxWidth(candidateViews.get(i), null, widths.get(i));
                    // Fixes the view at the width computeWidths chose for this position.
                    candidateViews.get(i).setWidth(widths.get(i));
                }
                // The remainder keeps the input's typed word and flags, and isFirstTwoSame is
                // computed against it.
                return new SuggestionList(restItems, input.typedWord, isFirstTwoSame(input, restItems),
                        input.isPrediction, input.isObsolete, input.inputStyle, input.sequenceNumber);
            }
        } else {
            // Composing with words already shown: views, candidates and visibleCount are left
            // alone, and the result holds the first newCount input words not already shown,
            // compared with TextUtils.equals. Example: shown [a, b], input [b, c, a, d] with limit
            // 3 returns [c].
            ArrayList<CandidateItem> tempList = new ArrayList<>(newCount);
            for(int i = 0; i < newCount; i ++){
                boolean exists = false;
                for(int j=0; j < candidates.size(); j++){
                    if(TextUtils.equals(candidates.get(j).word, input.getWord(i))){
                        exists = true;
                        break;
                    }
                }
                if(!exists){
                    tempList.add(input.getItem(i));
                }
            }
            return new SuggestionList(tempList, input.typedWord, isFirstTwoSame(input, tempList),
                    input.isPrediction, input.isObsolete, input.inputStyle, input.sequenceNumber);
        }
    }

    /**
     * True only when the input will auto-correct, at least two items remain, and the first two
     * remaining words equal the first two input words, as when neither top word was shown.
     */
    private boolean isFirstTwoSame(SuggestionList input, ArrayList<CandidateItem> restItems) {
        return input.willAutoCorrect()
                && restItems.size() > 1
                && input.getWord(0).equals(restItems.get(0).word)
                && input.getWord(1).equals(restItems.get(1).word);
    }

    /**
     * Empty texts are dropped entirely. Texts that WordSplitter splits into nothing go to
     * restItems.
     */
    private void splitByValidity(SuggestionList input, int count, ArrayList<CandidateItem> tempList, ArrayList<CandidateItem> restItems) {
        for (int i = 0; i < input.size() && i < count; i++) {
            String tempStr = input.getWord(i);
            if (!TextUtils.isEmpty(tempStr)) {
                List<String> tempLetters = WordSplitter.split(tempStr);
                if (tempLetters != null && tempLetters.size() > 0) {
                    tempList.add(input.getItem(i));
                } else {
                    restItems.add(input.getItem(i));
                }
            }
        }
    }

    @Override
    public void reset() {
        composingMode = false;
        visibleCount = 0;
        candidates.clear();
        showDivider = true;
    }

    @Override
    protected LayoutResult layoutCandidates(LayoutResult data, LinearLayout target) {
        SuggestionList input = applyCandidates(data.input, data.limit);
        if (visibleCount < 1) {
            enabled = false;
            return data;
        } else {
            enabled = true;
            for (int i = 0; i < visibleCount; i++) {
                target.addView(candidateViews.get(i));
                if (i != visibleCount - 1) {
                    ImageView divider = (ImageView)dividerViews.get(i);
                    target.addView(divider);
                    WordViewHelper.styleDivider(divider);
                }
            }
            if (showDivider && candidates.size() > 0) {
                ImageView divider = (ImageView)dividerViews.get(visibleCount-1);
                target.addView(divider);
                WordViewHelper.styleDivider(divider);
            }

            // Both views of a pair get position i; the click listener reads it back into
            // selectedPosition.
            for (int i = 0; i < visibleCount; i++) {
                candidateViews.get(i).setTag(R.id.candidate_position, Integer.valueOf(i));
                dividerViews.get(i).setTag(R.id.candidate_position, Integer.valueOf(i));
            }
        }
        data.input = input;
        return data;
    }

    @Override
    public void setMaxCount(int maxCount) {
        super.setMaxCount(maxCount);
        createCandidateViews();
    }

    /**
     * Null while disabled; otherwise the text of each visible view, with an empty string where a
     * view has no text.
     */
    public Vector<String> getCandidateTexts() {
        if (!enabled) {
            return null;
        }
        Vector<String> v = new Vector<>(visibleCount);
        for (int i = 0; i < visibleCount; i++) {
            CharSequence seq = candidateViews.get(i).getText();
            if (seq != null) {
                v.add(seq.toString());
            } else {
                v.add("");
            }
        }
        return v;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    /**
     * Removes the trailing divider added by layoutCandidates, under the same showDivider
     * condition.
     */
    public void removeDivider(LinearLayout target){
        if(showDivider && visibleCount > 0 && dividerViews.size() >= visibleCount){
            target.removeView(dividerViews.get(visibleCount - 1));
        }
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setComposingMode(boolean composingMode) {
        this.composingMode = composingMode;
    }

    public void setSpreadMode(int spreadMode) {
        this.spreadMode = spreadMode;
    }

    /**
     * Applies the padding to every text view and recomputes paddingSum, so later measureWidth
     * calls use it.
     */
    public void setPadding(int paddingLeft, int paddingRight) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        for (TextView tv : candidateViews) {
            tv.setPadding(paddingLeft, 0, paddingRight, 0);
        }
        paddingSum = candidateViews.get(0).getCompoundPaddingLeft() + candidateViews.get(0).getCompoundPaddingRight();
    }
}
