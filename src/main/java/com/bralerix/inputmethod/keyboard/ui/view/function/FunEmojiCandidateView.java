/*
 * Shows up to nine emoji suggestions in a row and responds only to taps on them. While attached,
 * it listens to AppSession for suggestion updates. updateCandidates keeps the emoji-dictionary
 * items, falls back to high-frequency emojis, or hides the row when both are empty.
 * renderCandidates sizes the reused text and divider views with computeWidths so the row fills the
 * candidate width. A tap passes the item to the session's selection listener. Every rendered list
 * and every tapped word go into recordList, which is serialized to JSON, logged and cleared on
 * each tap, or once it holds more than 5000 records.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function;

import ah.AppSession;
import ah.CandidateChangeListener;
import ah.CandidateListener;
import ah.CandidateSelectionListener;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import suggestion.SuggestionList;

import tracker.CandidateTracker;

import com.android.inputmethod.core.dictionary.internal.Dictionary;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;
import com.bralerix.inputmethod.keyboard.PointerTracker;
import com.bralerix.inputmethod.keyboard.ui.module.EmojiAppStyleManager;
import com.bralerix.modularization.Font;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import text.TextWidthUtils;

import event.FunEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;

import org.greenrobot.eventbus.EventBus;

import helper.InputStateHelper;
import helper.WordViewHelper;

import emoji.EmojiFrequencyManager;

/**
 * emoji的suggestion视图，只响应点击
 */

public class FunEmojiCandidateView extends LinearLayout {
    /**
     * Read from the theme in init before createViews runs, because each candidate view copies this
     * color when it is created.
     */
    private int textColor = 0;
    /**
     * Sum of the left and right compound padding of a candidate view; measureWordWidth adds it to
     * each word's text width.
     */
    private int horizontalPadding;
    private CandidateSelectionListener candidateListener;
    /**
     * Log of rendered candidate lists and tapped words, emptied whenever it is flushed.
     */
    private RecordCandinateList recordList = new RecordCandinateList();
    /**
     * Nine views created once in init and reused on every render; view i shows candidate i.
     */
    private List<TextView> candidateViews = new ArrayList<>();
    private List<View> dividerViews = new ArrayList<>();
    /**
     * The list currently shown by the row; the click handler reads items from it by position.
     */
    private SuggestionList candidates = SuggestionList.EMPTY;

    // 点击候选词事件
    private final OnClickListener candidateClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only candidate views receive a position tag in renderCandidates, and anything
            // without an Integer tag is ignored.
            Object tag = v.getTag(R.id.candidate_position);
            if (!(tag instanceof Integer)) {
                return;
            }
            int index = (int) tag;
            // Drops positions beyond the current list, so a tap never reads past its end.
            if (index >= candidates.size()) {
                return;
            }
            SuggestionList.CandidateItem item = candidates.getItem(index);
            if (candidateListener != null) {
                candidateListener.onCandidatePicked(index, item);
            }
            // Marks the word on the latest record and flushes at once, so every tap logs all lists
            // collected since the previous flush.
            recordList.setSelected(item.word);
            recordList.flush();
            CandidateTracker.trackClick();
        }
    };

    // 当候选词发生变化时，更新候选词视图
    private CandidateChangeListener candidateUpdateListener = new CandidateListener() {
        @Override
        public void onSuggestionsUpdated(SuggestionList candidates, boolean updateKeyboard) {
            updateCandidates(candidates, updateKeyboard);
        }
    };

    public FunEmojiCandidateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.suggestionStripViewStyle);
    }

    public FunEmojiCandidateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    // 创建字符和分割线的View
    private void createViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int style = ThemeManager.getInstance().getThemeType();
        boolean isFlat = style == 2;
        // Nine matches the cap in filterCandidates and computeWidths, so renderCandidates can
        // index these lists by candidate position.
        for (int i = 0; i < 9; i++) {
            TextView field = createCandidateView(getContext());
            candidateViews.add(field);

            View divider = inflater.inflate(isFlat ? R.layout.suggestion_divider_flat :
                    R.layout.suggestion_divider, null);
            divider.setLayoutParams(WordViewHelper.createDividerLayoutParams(getContext()));
            divider.setOnClickListener(candidateClickListener);
            dividerViews.add(divider);
        }
    }

    private TextView createCandidateView(Context context) {
        TextView field = new TextView(context);
        // The size unit is pixels because the dimension is read already converted to pixels.
        field.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.suggestion_emoji_size));
        field.setGravity(Gravity.CENTER);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.suggestion_padding);
        field.setPadding(padding, 0, padding, 0);
        Typeface typeface = Typeface.DEFAULT;
        // The custom font is used only when Font reports support; otherwise the default typeface
        // stays.
        if (Font.isSupport()) {
            typeface = Font.getInstance().getFontType(getContext().getApplicationContext());
        }
        field.setTypeface(typeface);
        field.setOnClickListener(candidateClickListener);
        field.setTextColor(textColor);
        field.setBackgroundResource(R.drawable.btn_suggest_background);
        return field;
    }

    // 过滤一些本地字典词
    private SuggestionList filterCandidates(SuggestionList sugesstions) {
        if (sugesstions == null) {
            return null;
        }
        ArrayList<SuggestionList.CandidateItem> result = new ArrayList<>();
        // Only the first nine suggestions are examined, so later items are never kept, even when
        // earlier ones are dropped.
        for (int i = 0; i < sugesstions.size() && i < 9; i++) {
            SuggestionList.CandidateItem item = sugesstions.getItem(i);
            Dictionary dict = item.sourceDict;
            // Keeps items with no source dictionary or from the "main_emoji_bigram" dictionary.
            // For suggestions from that dictionary, from another one and with no source, the first
            // and third remain.
            if (dict == null || dict.mDictType.equals("main_emoji_bigram")) {
                result.add(item);
            }
        }

        // Null, rather than an empty list, tells updateCandidates to try the high-frequency
        // fallback.
        if (result.size() == 0) {
            return null;
        } else {
            return new SuggestionList(result, true, false, false, false, true);
        }
    }

    // 获取高频的emojis
    private SuggestionList getHighFreEmojis() {
        ArrayList<SuggestionList.CandidateItem> result;
        // Unlike suggestions, these items bypass filterCandidates and are shown as returned.
        result = EmojiFrequencyManager.getHighFrequencyEmojis();
        if (result == null) {
            return null;
        } else {
            return new SuggestionList(result, true, false, false, false, true);
        }
    }

    // 测量一个词汇需要的最小的width，包括分割线的width，因为候选词需要和分割线在一起
    private int measureWordWidth(String word) {
        // Relies on createViews and the divider measure in init having run, since it reads the
        // first views. With padding 20, text width 40 and divider 2, the result is 62.
        return horizontalPadding + TextWidthUtils.getTextWidth(word,
                candidateViews.get(0).getPaint()) + dividerViews.get(0).getMeasuredWidth();
    }

    /**
     * 计算候选词的宽度，平均分配，不需要保证候选词完整
     *
     * @param candidates 候选词
     * @param width      容器宽度
     * @return 候选词，包括分割线在一起的总宽度数列
     */
    private List<Integer> computeWidths(SuggestionList candidates, int width) {
        int tmpWidth = 0;
        int dividerWidth = dividerViews.get(0).getMeasuredWidth();
        List<Integer> widths = new ArrayList<>();
        // Words are accepted while the running total stays below the width, and the first word
        // that crosses it ends the loop.
        for (int i = 0; i < candidates.size() && i < 9; i++) {
            int measureWidth = measureWordWidth(candidates.getWord(i));
            tmpWidth += measureWidth;
            if (tmpWidth < width) {
                widths.add(measureWidth);
            } else {
                if (tmpWidth - dividerWidth <= width) {
                    // 如果只是分割线越界了，加最后一个的width直接修正；
                    widths.add(measureWidth - dividerWidth);
                }
                break;
            }
        }
        if (widths.size() == 0) {
            // 第一个就放不下，直接占满容器宽度
            widths.add(width);
        } else if (widths.size() == 1) {
            // 只有一个说明其他放不下
            widths.set(0, width);
        } else {
            // 不止一个
            int totalWidth = 0;
            for (int i = 0; i < widths.size(); i++) {
                totalWidth += widths.get(i);
            }
            // Spreads the leftover space evenly. With width 300, divider 2 and words measuring
            // 100, 100 and 120, the third brings the total to 320 and is dropped. The total is
            // then 200, and minWidth = (300 - 200 + 2) / 2 - 2 = 49, so both widths become 149.
            // Integer division discards any remainder.
            int minWidth = (width - totalWidth + dividerWidth) / widths.size() - dividerWidth;
            for (int i = 0; i < widths.size(); i++) {
                widths.set(i, widths.get(i) + minWidth);
            }
        }
        return widths;
    }

    /**
     * 把候选词渲染出来
     *
     * @param candidates 候选词
     */
    private void renderCandidates(SuggestionList candidates, boolean fromUser) {
        // Views are detached and re-added on each render, so the row holds only as many candidates
        // as computeWidths returned.
        removeAllViews();
        PointerTracker.suggestionsShown = true;
        // At most nine widths come back, and always at least one, so the loop below never indexes
        // past the nine reused views.
        List<Integer> widths = computeWidths(candidates, InputStateHelper.getCandidateWidth());
        boolean isCandidateStyleEnabled = EmojiAppStyleManager.getInstance().isStyleEnabled();
        for (int i = 0; i < widths.size(); i++) {
            TextView v = candidateViews.get(i);
            v.setTag(R.id.candidate_position, i);
            String word = candidates.getWord(i);
            CharSequence displayText = word;
            if (isCandidateStyleEnabled) {
                displayText = EmojiAppStyleManager.getInstance().styleText(word,
                        v.getTextSize(), v.getTextSize() * 0.8f, getResources().getColor(R.color.text_color_primary));
                v.setText(displayText);
            } else {
                // Without the app style, the part of the word from its first 'x' onward is drawn
                // at 80% size in the primary text color. An 'x' at index 0, or no 'x' at all,
                // leaves the word plain.
                int insertIndex = -1;
                if (!TextUtils.isEmpty(displayText)) {
                    insertIndex = word.indexOf('x');
                }
                if (insertIndex > 0) {
                    SpannableString spannableString = new SpannableString(displayText);
                    spannableString.setSpan(new RelativeSizeSpan(0.8f), insertIndex, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_primary)), insertIndex, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    v.setText(spannableString);
                } else {
                    v.setText(displayText);
                }
            }
            addView(v);

            // Dividers go only between candidates, so n candidates get n - 1 dividers.
            if (i != widths.size() - 1) {
                ImageView divider = (ImageView) dividerViews.get(i);
                WordViewHelper.styleDivider(divider);
                addView(divider);
            }
            // Runs after addView, which gives the view LinearLayout params for setViewWidth to
            // change.
            setViewWidth(v, widths.get(i));
        }
        // Flushes before adding once the log exceeds 5000 records, so it stays bounded even when
        // no taps occur.
        if (recordList.isFull()) {
            recordList.flush();
        }
        // Records every candidate in the list, including any that computeWidths left out of the
        // row.
        List<String> words = new ArrayList<>(candidates.size());
        for (int i = 0; i < candidates.size(); i++) {
            words.add(candidates.getWord(i));
        }
        recordList.addRecord(words);
    }

    private void setViewWidth(View v, int width) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Changes the params in place only when they are LinearLayout params; otherwise the width
        // is left unchanged.
        if (layoutParams instanceof LayoutParams) {
            layoutParams.width = width;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        textColor = ThemeManager.getInstance().getThemeColor("colorAutoCorrect", 0);
        setClickable(true);
        createViews();
        // Measured once so that computeWidths and measureWordWidth can read the divider's measured
        // width; this must follow createViews.
        dividerViews.get(0).measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 最小的边距等于，padding的2倍
        horizontalPadding = candidateViews.get(0).getCompoundPaddingLeft() + candidateViews.get(0).getCompoundPaddingRight();
        // Fills the row at construction, with high-frequency emojis or by hiding it, before any
        // suggestions arrive.
        updateCandidates(null, false);
        // Fetched after the first update, and used only when a candidate is tapped.
        candidateListener = AppSession.getInstance().getWordListener();
        setGravity(Gravity.CENTER);
    }

    // 设置候选词的监听
    public void setListening(boolean listening) {
        if (listening) {
            AppSession.getInstance().addCandidateListener(candidateUpdateListener);
            // 每次重新打开键盘，如果之前没有打字，也需要展示emoji推荐；
            if (AppSession.getInstance().getComposingText().length() > 0) {
                FunEvent.EventPayload payload = new FunEvent.EventPayload(-1,
                        null, -1, -1, false);
                EventBus.getDefault().post(new FunEvent(FunEvent.EventType.KEYBOARD_CODE_INPUT, payload));
            } else {
                updateCandidates(null, false);
            }
        } else {
            // Stops updates while detached, since onDetachedFromWindow calls this method with
            // false.
            AppSession.getInstance().removeCandidateListener(candidateUpdateListener);
        }
    }

    /**
     * 对候选词进行更新
     *
     * @param candidates   候选词
     */
    public void updateCandidates(SuggestionList candidates, boolean updateKeyboard) {
        // 过滤候选词
        candidates = filterCandidates(candidates);
        // Filtering can return null, so a null or empty result triggers the fallback.
        if (candidates == null || candidates.size() == 0) {
            candidates = getHighFreEmojis();
            if (candidates == null || candidates.size() == 0) {
                // 没有emoji特性的候选词，就什么都不展了；
                setVisibility(GONE);
                return;
            }
        }

        setVisibility(VISIBLE);
        // Replaced only when something will be shown; when the row is hidden, the previous list
        // stays here.
        this.candidates = candidates;
        renderCandidates(candidates, false);
        CandidateTracker.trackShow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setListening(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setListening(false);
    }

    /**
     * Serialized by LoganSquare through its non-private fields, using the RecordCandinateList
     * mapper.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class RecordCandinateList {
        public List<RecordCandinate> candinateList = new ArrayList<>();

        /**
         * Copies the words into a new record appended at the end, so setSelected always marks the
         * latest render.
         */
        public void addRecord(List<String> words) {
            RecordCandinate recordCandinate = new RecordCandinate();
            recordCandinate.candinates.addAll(words);
            candinateList.add(recordCandinate);
        }

        public boolean isFull() {
            // True only above 5000, so a flush happens once a 5001st record is present.
            return candinateList.size() > 5000;
        }

        public void flush() {
            try {
                EventTracker.ExtraBundle extras = EventTracker.createExtras();
                // The whole log is sent as one JSON string under the "data" extra.
                extras.put("data", LoganSquare.serialize(this));
                EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(),
                        "FunEmojiCandidateView",
                        "",
                        "show",
                        extras);
            } catch (IOException e) {
                // 序列化失败时不上报
            } finally {
                // Clearing in finally empties the log even when serialization throws, so those
                // records are dropped.
                candinateList.clear();
            }
        }

        public void setSelected(String word) {
            // With no records, such as right after a flush, the tapped word is not recorded.
            if (candinateList.size() > 0) {
                candinateList.get(candinateList.size() - 1).selected = word;
            }
        }
    }

    /**
     * One render's candidate words, plus the word tapped while that render was the latest, if any.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class RecordCandinate {
        /**
         * Starts as an empty list so addRecord can append to it; only the mapper sets it to null.
         */
        public List<String> candinates = new ArrayList<>();

        public String selected;
    }
}
