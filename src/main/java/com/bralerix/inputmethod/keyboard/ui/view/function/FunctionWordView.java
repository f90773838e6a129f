/*
 * Shows the keyboard's suggestion strip: entry icons on both sides and, in the middle, word and
 * emoji candidates laid out by three FunLayout instances, plus an add-to-dictionary hint and a
 * pop-up panel of more suggestions. Callers push a SuggestionList through setSuggestions or
 * updateSuggestions, which clear the strip, work out the width left between the entries and let
 * layoutSuggestions pick one of five arrangements from full view mode, a remote config switch,
 * emoji state and the words themselves. Clicks on the three layouts end in candidateClickListener,
 * which works out the candidate's position across the strip, reports the shown words and hands the
 * item to the CandidateSelectionListener. An upward swipe or a long press opens the more
 * suggestions panel from displayedSuggestions, and while that panel shows dispatchTouchEvent
 * consumes every touch. The view listens on the EventBus only between attach and detach, for emoji
 * panel visibility and requests to hide the panel.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function;

import ah.AppSession;
import ah.CandidateSelectionListener;
import ah.InputConnectionWrapper;
import ah.ShowLogger;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import suggestion.SuggestionList;

import bh.KeyStatLogger;

import com.android.inputmethod.latin.AudioHapticManager;
import com.android.inputmethod.latin.suggestions.MoreSuggestionsLayout;
import com.android.inputmethod.latin.suggestions.MoreSuggestionsView;
import com.bralerix.event.app.EventTracker;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.KeyboardPanel;
import com.bralerix.inputmethod.keyboard.PointerTracker;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.PresenterGroup;
import com.bralerix.inputmethod.keyboard.ui.view.function.layout.EmojiTextLayout;
import com.bralerix.inputmethod.keyboard.ui.view.function.layout.FunLayout;
import com.bralerix.inputmethod.keyboard.ui.view.function.layout.WordTextLayout;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import dh.GestureHelper;

import ei.EmojiUtils;

import input.session.SuggestionReporter;

import event.FunEvent;

import resources.TypedArrayReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import funsettings.FunSettingsManager;

import theme.ThemeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import helper.FunUtils;
import helper.InputStateHelper;
import helper.WordViewHelper;

import va.RemoteConfig;

/**
 * Class for functional word(text) bar view
 */
public class FunctionWordView extends RelativeLayout {
    /**
     * Number of candidate slots in the strip, read from the style with 3 as the default; the emoji
     * layouts divide by suggestionCount - 1, so it has to be at least 2 whenever they run.
     */
    private int suggestionCount;
    private int maxMoreSuggestionsRows;
    /**
     * Share of the strip width given to the selected word; the remaining 1 - centerWeight is split
     * among the other slots.
     */
    private float centerWeight;
    /**
     * Multiplier on the panel's maximum width that gives the minimum width passed to the more
     * suggestions builder.
     */
    private float moreSuggestionsWidthRatio;
    private LinearLayout leftEntryContainer;
    private LinearLayout entryContainer;
    private List<EntryModel> entryModels;
    /**
     * Sum of the icon sizes of the left entries, rebuilt by setEntries and subtracted from the
     * keyboard width when wordsContainer has no width yet; rightEntriesWidth does the same for the
     * right side.
     */
    private int leftEntriesWidth;
    private int rightEntriesWidth;
    private LinearLayout wordsContainer;
    private EmojiTextLayout emojiLayout;
    private EmojiTextLayout emojiSecondLayout;
    private WordTextLayout wordLayout;
    /**
     * Set when the user picks an emoji candidate; together with an emoji right before the cursor
     * it steers layoutSuggestions to the two emoji-row layouts.
     */
    private boolean emojiSelected;
    /**
     * Mirrors the emoji panel's visibility and is changed only by FUN_EMOJI_VIEW_SHOW and
     * FUN_EMOJI_VIEW_HIDE events.
     */
    private boolean emojiViewVisible;

    /**
     * Receives every touch that reaches the strip while the panel is closed and passes it to
     * scrollListener, so an upward swipe opens more suggestions.
     */
    private GestureDetector gestureDetector;

    // Strip view
    private TextView typedWordView;
    private TextView arrowView;
    /**
     * A single divider instance, reused by layoutTypedWord between the typed word and the arrow.
     */
    private View divider;
    private TextView addToDictionaryHintView;

    /**
     * Created on the first showMoreSuggestions call and reused afterwards; moreSuggestionsView and
     * moreSuggestionsController are filled in at the same time.
     */
    private View moreSuggestionsContainer;
    private MoreSuggestionsView moreSuggestionsView;
    private MoreSuggestionsLayout.MoreSuggestionsBuilder moreSuggestionsController;
    /**
     * Touch point saved when the panel opened; dispatchTouchEvent measures later touches against
     * it.
     */
    private int moreSuggestionsAnchorX;
    private int moreSuggestionsAnchorY;
    /**
     * Becomes true once a touch is lifted near the anchor or leaves the tolerance; after that the
     * next touch dismisses the panel. Cleared each time the panel opens.
     */
    private boolean moreSuggestionsDismissed = false;

    /**
     * Position of the latest touch seen while the panel was closed, copied into the anchor when
     * the panel opens.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Touch tolerance around the anchor point while the more suggestions panel is showing.
     */
    private int modalTolerance;

    /**
     * Value from the last updateSuggestions call; it blocks the emoji-with-words layout and
     * chooses markWordsOnly or setPosition in the layout and click code.
     */
    private boolean skipPrediction;

    /**
     * Presenters bound to the entry views.
     */
    private List<PresenterGroup> entryPresenters = new ArrayList<>();

    /**
     * The full list last given to updateSuggestions; the divider click handler and the click
     * reports index into it, and setEntries lays it out again when entry widths change.
     */
    private SuggestionList suggestionList = SuggestionList.EMPTY;

    /**
     * Only the suggestions the word layout accepted; this is what the more suggestions panel
     * shows, and both emoji-second layouts set it to EMPTY, which keeps the panel from opening
     * after them.
     */
    private SuggestionList displayedSuggestions = SuggestionList.EMPTY;

    /**
     * Receives picked candidates and add-to-dictionary requests; every call site checks it for
     * null, so the view works without one.
     */
    private CandidateSelectionListener wordListener;

    public FunctionWordView(Context context) {
        this(context, null);
    }

    /**
     * Uses suggestionStripViewStyle as the default style attribute, so the strip's style supplies
     * the counts and weights read in initialize.
     */
    public FunctionWordView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.suggestionStripViewStyle);

    }

    /**
     * Instance field initializers, including all the listener fields, run right after super
     * returns, so initialize can already hand those listeners to the layouts.
     */
    public FunctionWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    /**
     * Lays out the first emoji slot followed by the second emoji row, chosen when an emoji was
     * just picked and is still before the cursor. emojiLayout binds first and its result is the
     * second row's input. If the second row shows nothing the first row's divider is removed;
     * otherwise word mode 2 is recorded. displayedSuggestions is left EMPTY.
     */
    private void layoutEmojiWithSecond(SuggestionList suggestions, int width) {
        FunSettingsManager.getInstance().reset();
        wordLayout.setEnabled(false);
        wordLayout.reset();

        emojiLayout.setEnabled(true);
        // Width left for the first emoji layout: the share not taken by the selected word, split
        // across the other slots. For example, width 1000, centerWeight 0.4 and suggestionCount 3
        // give 1000 * 0.6 / 2 = 300. suggestionCount must stay above 1 here.
        int emojiWidth = (int) (width * (1.0f - centerWeight) / (suggestionCount - 1));
        emojiLayout.setWidth(emojiWidth);
        emojiLayout.setMaxCount(2);
        emojiLayout.setComposingMode(true);
        emojiLayout.setShowDivider(true);

        emojiSecondLayout.setEnabled(true);
        emojiSecondLayout.setMaxCount(4);
        // The second row takes everything the first does not: width 1000 with emojiWidth 300
        // leaves it 700.
        emojiSecondLayout.setWidth(width - emojiWidth);
        emojiSecondLayout.setComposingMode(false);
        emojiSecondLayout.setShowDivider(false);

        FunLayout.LayoutResult input = new FunLayout.LayoutResult(suggestions, 18);
        FunLayout.LayoutResult result1 = emojiLayout.bind(input, wordsContainer);

        // The second row takes the same left and right padding as the first, read after the first
        // has bound.
        emojiSecondLayout.setPadding(emojiLayout.getPaddingLeft(), emojiLayout.getPaddingRight());
        emojiSecondLayout.bind(result1, wordsContainer);
        if (emojiSecondLayout.getVisibleCount() == 0) {
            emojiLayout.removeDivider(wordsContainer);
        } else if (emojiSecondLayout.getVisibleCount() != 0) {
            FunSettingsManager.getInstance().setWordMode(2);
        }
        displayedSuggestions = SuggestionList.EMPTY;
    }

    /**
     * Shows only the second emoji row over the full width with the standard suggestion padding on
     * both sides; the word layout and the first emoji slot are cleared and disabled.
     */
    private void layoutSecondOnly(SuggestionList suggestions, int width) {
        FunSettingsManager.getInstance().reset();
        wordLayout.setEnabled(false);
        wordLayout.reset();

        emojiLayout.setEnabled(false);
        emojiLayout.reset();
        emojiSecondLayout.setEnabled(true);
        emojiSecondLayout.setMaxCount(4);
        emojiSecondLayout.setWidth(width);
        emojiSecondLayout.setComposingMode(false);
        emojiSecondLayout.setShowDivider(false);
        int padding = getResources().getDimensionPixelSize(R.dimen.suggestion_padding);
        emojiSecondLayout.setPadding(padding, padding);

        FunLayout.LayoutResult input = new FunLayout.LayoutResult(suggestions, 18);
        emojiSecondLayout.bind(input, wordsContainer);
        displayedSuggestions = SuggestionList.EMPTY;
        if (emojiSecondLayout.getVisibleCount() != 0) {
            FunSettingsManager.getInstance().setWordMode(2);
        }
    }

    /**
     * Puts the first emoji slot, up to two candidates, ahead of the word candidates. How the words
     * are sized depends on whether the emoji slot actually showed anything, and the word layout
     * binds from the emoji layout's result.
     */
    private void layoutEmojiWithWords(SuggestionList suggestions, int width) {
        FunSettingsManager.getInstance().reset();
        wordLayout.setEnabled(true);

        emojiLayout.setEnabled(true);
        emojiLayout.setMaxCount(2);
        emojiLayout.setShowDivider(true);
        emojiLayout.setComposingMode(false);

        emojiSecondLayout.reset();
        emojiSecondLayout.setEnabled(false);
        // Emoji-bigram items are dropped before binding, so neither layout receives them.
        suggestions = withoutEmojiBigram(suggestions);
        FunLayout.LayoutResult input = new FunLayout.LayoutResult(suggestions, 18);

        int emojiWidth = (int) (width * (1.0f - centerWeight) / (suggestionCount - 1));
        int wordsWidth = width - emojiWidth;
        emojiLayout.setWidth(emojiWidth);

        FunLayout.LayoutResult result1 = emojiLayout.bind(input, wordsContainer);
        // With emojis visible the words get one slot fewer and the selected index moves one left:
        // with 3 slots the words get 2 and the selected index is 3 / 2 - 1 = 0 instead of 1.
        if (emojiLayout.getVisibleCount() > 0) {
            wordLayout.setWidth(wordsWidth);
            // The words now share the narrower wordsWidth, so the selected word's weight is scaled
            // up. With 0.4 and 3 slots this gives 0.4 * 3 / 2 = 0.6.
            wordLayout.setSelectedWeight(
                    centerWeight * suggestionCount / (float) (suggestionCount - 1));
            wordLayout.setMaxCount(suggestionCount - 1);
            wordLayout.setSelectedIndex(suggestionCount / 2 - 1);

            KeyStatLogger.recordEmojiWithWordsStrip();
        } else {
            wordLayout.setWidth(width);
            wordLayout.setSelectedWeight(centerWeight);
            wordLayout.setMaxCount(suggestionCount);
            wordLayout.setSelectedIndex(suggestionCount / 2);
        }

        FunLayout.LayoutResult result2 = wordLayout.bind(result1, wordsContainer);
        // The word layout's resulting input becomes displayedSuggestions, the list the more
        // suggestions panel shows.
        displayedSuggestions = result2.input;
        isWordTyping();
        FunSettingsManager.getInstance().setWordMode(1);
    }

    /**
     * Lays out only word candidates over the full width, the selected one at index suggestionCount
     * / 2, which is 1 for 3 slots. Unlike the other layouts it does not reset FunSettingsManager
     * first; the reset or markWordsOnly call comes at the end, after the emoji check.
     */
    private void layoutWordsOnly(SuggestionList suggestions, int width) {
        wordLayout.setEnabled(true);

        emojiLayout.reset();
        emojiLayout.setEnabled(false);

        emojiSecondLayout.reset();
        emojiSecondLayout.setEnabled(false);

        FunLayout.LayoutResult input = new FunLayout.LayoutResult(suggestions, 18);
        wordLayout.setWidth(width);
        wordLayout.setSelectedWeight(centerWeight);
        wordLayout.setMaxCount(suggestionCount);
        wordLayout.setSelectedIndex(suggestionCount / 2);

        FunLayout.LayoutResult result1 = wordLayout.bind(input, wordsContainer);
        displayedSuggestions = result1.input;

        // With emoji enabled, each of the first three suggestions that ShowLogger calls an emoji
        // word records word mode 1; the size check skips indexes past a shorter list, so a 2-item
        // list checks only 0 and 1.
        if (FunSettingsManager.getInstance().isEmojiEnabled() && suggestions != null
                && !suggestions.isEmpty()) {

            ShowLogger showLogger = AppSession.getInstance().getShowLogger();
            int size = suggestions.size();
            for (int i = 0; i < 3; i++) {
                if (size <= i) {
                    continue;
                }
                String word = suggestions.getWord(i);
                if (showLogger != null && showLogger.isEmojiWord(word)) {
                    FunSettingsManager.getInstance().setWordMode(1);
                }
            }
        }
        // When skipPrediction is set the settings are marked words-only instead of reset.
        if (skipPrediction) {
            FunSettingsManager.getInstance().markWordsOnly();
        } else {
            FunSettingsManager.getInstance().reset();
        }
    }

    /**
     * Used in full view mode: a single word slot over the whole width, both emoji layouts cleared,
     * and a LayoutResult built with 1 where the other layouts pass 18.
     */
    private void layoutSingleWord(SuggestionList suggestions, int width) {
        FunSettingsManager.getInstance().reset();
        emojiLayout.setEnabled(false);
        emojiSecondLayout.setEnabled(false);
        emojiLayout.reset();
        emojiSecondLayout.reset();

        wordLayout.setEnabled(true);
        wordLayout.setMaxCount(1);
        wordLayout.setSelectedIndex(0);
        wordLayout.setWidth(width);
        wordLayout.setSelectedWeight(centerWeight);

        FunLayout.LayoutResult input = new FunLayout.LayoutResult(suggestions, 1);
        FunLayout.LayoutResult result1 = wordLayout.bind(input, wordsContainer);
        displayedSuggestions = result1.input;
    }

    /**
     * Returns the same list when no item comes from a dictionary of type main_emoji_bigram.
     * Otherwise it builds a copy that keeps only items with a non-null source dictionary of
     * another type, and carries over the typed word, auto-correct flag, prediction flag, obsolete
     * flag, input style and sequence number.
     */
    private SuggestionList withoutEmojiBigram(SuggestionList suggestions) {
        boolean hasBigram = false;
        for (int i = 0; i < suggestions.size(); i++) {
            if (suggestions.getItem(i).sourceDict != null
                    && suggestions.getItem(i).sourceDict.mDictType
                    .equals("main_emoji_bigram")) {
                hasBigram = true;
                break;
            }
        }
        if (!hasBigram) {
            return suggestions;
        }
        ArrayList<SuggestionList.CandidateItem> newSuggestions = new ArrayList<>(
                suggestions.size());
        for (int i = 0; i < suggestions.size(); i++) {
            if (suggestions.getItem(i).sourceDict != null
                    && !suggestions.getItem(i).sourceDict.mDictType
                    .equals("main_emoji_bigram")) {
                newSuggestions.add(suggestions.getItem(i));
            }
        }
        return new SuggestionList(newSuggestions, suggestions.typedWord,
                suggestions.willAutoCorrect(), suggestions.isPrediction, suggestions.isObsolete,
                suggestions.inputStyle, suggestions.sequenceNumber);
    }

    /**
     * The layout must be inflated before the containers are looked up, and the divider is measured
     * here because layoutTypedWord subtracts its measured width. The styled attributes are read
     * once and recycled right after.
     */
    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        WordViewHelper.init();
        WordViewHelper.register(this);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.function_word_view, this);

        wordsContainer = findViewById(R.id.words_container);
        leftEntryContainer = findViewById(R.id.left_entry_container);
        entryContainer = findViewById(R.id.entry_container);

        TypedArray a = context.obtainStyledAttributes(attrs,
                com.qisiemoji.inputmethod.R.styleable.A3, defStyleAttr, R.style.SuggestionStripView);

        // Defaults when the style sets nothing: 2 more-suggestions rows, 3 suggestions,
        // centerWeight 0.4 and a width ratio of 1.0.
        maxMoreSuggestionsRows = a.getInt(
                com.qisiemoji.inputmethod.R.styleable.A3_maxMoreSuggestionsRow, 2);
        suggestionCount = a.getInt(
                com.qisiemoji.inputmethod.R.styleable.A3_suggestionsCountInStrip, 3);
        centerWeight = TypedArrayReader.getFloat(a,
                com.qisiemoji.inputmethod.R.styleable.A3_centerSuggestionPercentile, 0.4f);
        moreSuggestionsWidthRatio = TypedArrayReader.getFloat(a,
                com.qisiemoji.inputmethod.R.styleable.A3_minMoreSuggestionsWidth, 1.0f);
        a.recycle();

        // Theme type 2 selects the flat divider layout.
        final boolean isFlat = ThemeManager.getInstance().getThemeType() == 2;
        final int layout = isFlat ? R.layout.suggestion_divider_flat
                : R.layout.suggestion_divider;
        // The divider carries the suggestion click and long click listeners; the click one acts
        // only when the view's tag is an Integer.
        divider = inflater.inflate(layout, null);
        divider.setLayoutParams(WordViewHelper.createDividerLayoutParams(context));
        divider.setOnClickListener(suggestionClickListener);
        divider.setOnLongClickListener(suggestionLongClickListener);
        divider.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        gestureDetector = new GestureDetector(context, scrollListener);
        modalTolerance = getResources().getDimensionPixelOffset(R.dimen.more_suggestions_modal_tolerance);

        // All three candidate layouts share the same click and long-click listeners;
        // candidateClickListener tells them apart by identity. The first emoji layout starts with
        // zero padding, which layoutEmojiWithSecond reads back after binding.
        emojiLayout = new EmojiTextLayout(context, attrs, defStyleAttr);
        emojiLayout.setClickListener(candidateClickListener);
        emojiLayout.setLongClickListener(moreSuggestionsLongClickListener);
        emojiLayout.setPadding(0, 0);
        emojiSecondLayout = new EmojiTextLayout(context, attrs, defStyleAttr);
        emojiSecondLayout.setClickListener(candidateClickListener);
        emojiSecondLayout.setLongClickListener(moreSuggestionsLongClickListener);
        emojiSecondLayout.setSpreadMode(0);

        wordLayout = new WordTextLayout(context, attrs, defStyleAttr);
        wordLayout.setClickListener(candidateClickListener);
        wordLayout.setLongClickListener(moreSuggestionsLongClickListener);
    }

    /**
     * Lazily inflates the hint views for adding a word to the dictionary.
     */
    private void ensureHintViews() {
        // typedWordView serves as the created flag because all three views are inflated together.
        // They are kept and re-added on every hint, so the container must be cleared first, as
        // showAddToDictionaryHint does, since Android refuses to add a view that still has a
        // parent.
        if (typedWordView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            typedWordView = (TextView) inflater.inflate(R.layout.suggestion_word, null);
            arrowView = (TextView) inflater.inflate(R.layout.hint_add_to_dictionary, null);
            addToDictionaryHintView = (TextView)inflater.inflate(R.layout.hint_add_to_dictionary, null);
        }
    }

    /**
     * Reads at most two characters before the cursor, enough to hold an emoji stored as a
     * surrogate pair; gives false with no input connection or no text.
     */
    private boolean isEmojiBeforeCursor() {
        InputConnectionWrapper ic = AppSession.getInstance().getInputConnection();
        if (ic == null) {
            return false;
        }
        CharSequence text = ic.getTextBeforeCursor(2, 0);
        if (text == null) {
            return false;
        }
        return EmojiUtils.containsEmoji(text.toString());
    }

    /**
     * True only while text is composing and the last two characters before the cursor hold no
     * emoji: composing "hel" after plain text gives true, while an emoji just before the cursor
     * gives false even with composing text.
     */
    private boolean isWordTyping() {
        InputConnectionWrapper ic = AppSession.getInstance().getInputConnection();
        if (ic == null) {
            return false;
        }
        CharSequence text = ic.getTextBeforeCursor(2, 0);
        if (text == null) {
            return false;
        }
        boolean isCurEmoji = EmojiUtils.containsEmoji(text.toString());
        boolean hasComposing = !TextUtils.isEmpty(ic.getComposingText());
        return (!isCurEmoji && hasComposing);
    }

    /**
     * Emoji prediction is on only when the remote value is exactly "1"; the default "0" sends
     * layoutSuggestions straight to the words-only layout.
     */
    private boolean isEmojiPredictionEnabled() {
        return RemoteConfig.getInstance().getString("emoji_predication_unigram_bigram",
                "0").equals("1");
    }

    /**
     * Builds the hint in three parts: the typed word on the left with weight centerWeight, an
     * arrow in the middle, and the hint text on the right with weight 1 - centerWeight. All three
     * open addToDictionaryClickListener, and the caller must clear wordsContainer first because
     * these views and the divider are reused.
     */
    private void layoutTypedWord(String suggestion, int stripWidth, String hint) {
        ensureHintViews();
        final int horizontalPadding = typedWordView.getCompoundPaddingLeft()
                + typedWordView.getCompoundPaddingRight();
        // Width available for text after taking off the divider's measured width, twice the typed
        // word's compound padding and the container's measured height.
        final int availablePortion = stripWidth
                - divider.getMeasuredWidth()
                - horizontalPadding * 2
                - wordsContainer.getMeasuredHeight();
        final int typedWordColor = ThemeManager.getInstance().getThemeColor(
                "colorTypedWord", 0);
        final int autoCorrectColor = ThemeManager.getInstance().getThemeColor(
                "colorAutoCorrect", 0);

        // left: type word
        typedWordView.setTextColor(typedWordColor);
        typedWordView.setText(suggestion);
        // The typed word gets the centerWeight share of the width. For example, with
        // availablePortion 500 and centerWeight 0.4, left is 200.
        int left = (int)(availablePortion * centerWeight);
        WordViewHelper.setHintAndMaxWidth(typedWordView, null, left);
        typedWordView.setTag(suggestion); // keep raw word for adding dictionary click event.
        wordsContainer.addView(typedWordView);
        WordViewHelper.setWeight(typedWordView, centerWeight);
        wordsContainer.addView(divider);

        // middle: mark icon
        arrowView.setTextColor(autoCorrectColor);
        arrowView.setText("\u2190");
        final int search_arrow_padding = getResources().getDimensionPixelOffset(
                R.dimen.suggestion_padding);
        arrowView.setPadding(search_arrow_padding, 0, 0, 0);
        wordsContainer.addView(arrowView);

        // right: interact with auto correction
        addToDictionaryHintView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addToDictionaryHintView.setTextColor(autoCorrectColor);
        addToDictionaryHintView.setText(hint);
        // The hint gets what remains of the portion and fitTextScale turns that into a horizontal
        // text scale for it; portion 500, left 200 and an arrow 40 wide leave 260.
        int right = availablePortion - left - arrowView.getWidth();
        float scaleX = EmojiUtils.fitTextScale(addToDictionaryHintView, right);
        addToDictionaryHintView.setTextScaleX(scaleX);
        wordsContainer.addView(addToDictionaryHintView);
        WordViewHelper.setWeight(addToDictionaryHintView, (1.0f - centerWeight));

        typedWordView.setOnClickListener(addToDictionaryClickListener);
        arrowView.setOnClickListener(addToDictionaryClickListener);
        addToDictionaryHintView.setOnClickListener(addToDictionaryClickListener);
    }

    /**
     * Reads the raw word stored in the typed word view's tag, so it works only after
     * showAddToDictionaryHint has created that view.
     */
    public String getAddToDictionaryWord() {
        return (String) typedWordView.getTag();
    }

    /**
     * Full view takes the single word layout. With emoji prediction on, a picked emoji still
     * before the cursor leads to the second row alone if the emoji panel is open or the first slot
     * has no candidates, otherwise to both emoji rows; an open emoji panel with an empty first
     * slot also gives the second row alone; else an emoji word among the first three suggestions
     * gives emoji plus words unless skipPrediction is set. All other cases end in words only.
     */
    private void layoutSuggestions(SuggestionList suggestions, int width,
            boolean inFullView, boolean skipPrediction) {
        this.skipPrediction = skipPrediction;
        PointerTracker.suggestionsShown = true;
        // A zero width falls back to the full keyboard width.
        if (width == 0) {
            width = InputStateHelper.getKeyboardWidth();
        }
        if (inFullView) {
            layoutSingleWord(suggestions, width);
            return;
        }
        if (isEmojiPredictionEnabled()) {
            boolean hasEmoji = false;
            if (emojiSelected && isEmojiBeforeCursor()) {
                if (emojiViewVisible || emojiLayout.getCandidateTexts() == null) {
                    layoutSecondOnly(suggestions, width);
                } else {
                    layoutEmojiWithSecond(suggestions, width);
                }
                return;
            } else if (emojiViewVisible && emojiLayout.getCandidateTexts() == null) {
                layoutSecondOnly(suggestions, width);
                return;
            } else {
                for (int i = 0; i < suggestions.size() && i < 3; i++) {
                    String word = suggestions.getWord(i);
                    if (EmojiUtils.isEmojiWord(word)) {
                        hasEmoji = true;
                        break;
                    }
                }
            }

            if (hasEmoji && !skipPrediction) {
                layoutEmojiWithWords(suggestions, width);
                return;
            }
        }
        layoutWordsOnly(suggestions, width);
    }

    /**
     * Opens the more suggestions panel above the strip and returns whether it did; it does nothing
     * without a current keyboard or with no displayed suggestions.
     */
    private boolean showMoreSuggestions() {
        final Keyboard parentKeyboard = InputStateHelper.getKeyboard();
        if (parentKeyboard == null) {
            return false;
        }

        if (displayedSuggestions.size() == 0) {
            return false;
        }

        if (moreSuggestionsContainer == null) {
            final Context context = getContext();
            moreSuggestionsContainer = LayoutInflater.from(context).inflate(
                    R.layout.more_suggestions, null);
            moreSuggestionsView = moreSuggestionsContainer.findViewById(R.id.more_suggestions_view);
            moreSuggestionsController = new MoreSuggestionsLayout.MoreSuggestionsBuilder(context,
                    moreSuggestionsView);
        }

        // The panel may be as wide as the strip minus the container's side padding: a 1080 strip
        // with 24 on each side gives 1032, and a ratio of 1.0 makes the minimum width the same
        // 1032.
        final int maxWidth = getWidth() - moreSuggestionsContainer.getPaddingLeft()
                - moreSuggestionsContainer.getPaddingRight();
        moreSuggestionsController.layout(displayedSuggestions, 0, maxWidth,
                (int)(maxWidth * moreSuggestionsWidthRatio), maxMoreSuggestionsRows,
                parentKeyboard);

        moreSuggestionsView.setKeyboard(moreSuggestionsController.build());
        moreSuggestionsContainer.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Anchored at the strip's horizontal middle and lifted above it by the bottom gap, hence
        // the negative y.
        final int x = getWidth() / 2;
        final int y = -getResources().getDimensionPixelOffset(R.dimen.more_suggestions_bottom_gap);
        moreSuggestionsView.showMoreKeys(this,
                keyboardPanelListener, x, y, moreSuggestionsListener);
        // Each opening starts a new modal session: the dismissed flag is cleared and the last
        // touch becomes the anchor used by dispatchTouchEvent.
        moreSuggestionsDismissed = false;
        moreSuggestionsAnchorX = lastTouchX;
        moreSuggestionsAnchorY = lastTouchY;
        return true;
    }

    /**
     * While the panel shows, every touch is consumed before the children or the gesture detector
     * see it. Until the session is dismissed, a touch within modalTolerance of the anchor
     * horizontally and no more than modalTolerance above it counts as inside, and lifting it there
     * asks the panel to close after the up; any touch outside marks the session dismissed. With
     * tolerance 40 and anchor (100, 50), (120, 30) is inside, while (100, 0) is outside since 50
     * is not under 40.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (moreSuggestionsView != null && moreSuggestionsView.isShowing()) {
            final int x = (int) ev.getX(ev.getActionIndex());
            final int y = (int) ev.getY(ev.getActionIndex());
            if (!moreSuggestionsDismissed) {
                final int action = ev.getAction();
                if (Math.abs(x - moreSuggestionsAnchorX) < modalTolerance
                        && moreSuggestionsAnchorY - y < modalTolerance) {
                    if (action == MotionEvent.ACTION_UP
                            || action == MotionEvent.ACTION_POINTER_UP) {
                        moreSuggestionsDismissed = true;
                        moreSuggestionsView.closeAfterUp();
                    }
                } else {
                    moreSuggestionsDismissed = true;
                }
            } else if (moreSuggestionsView != null) {
                moreSuggestionsView.dismiss();
            }
            return true;
        }

        // Recorded before the gesture detector runs, so a swipe that opens the panel anchors at
        // its latest point.
        lastTouchX = (int) ev.getX();
        lastTouchY = (int) ev.getY();
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        // When the gesture detector did not take the event, an active GestureHelper may still
        // claim it; only a handled result keeps the event from the children.
        GestureHelper helper = GestureHelper.getInstance();
        if (helper.isActive()) {
            helper.update();
            if (helper.isReady()) {
                helper.consume();
                if (helper.isHandled()) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private final GestureDetector.OnGestureListener scrollListener
            = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent,
                                float deltaX, float deltaY) {
            // dy holds the total vertical move since the down event. A negative dy together with a
            // positive deltaY (the finger moved up since the last scroll event) means an upward
            // swipe, and only that opens the panel.
            final float dy = currentEvent.getY() - downEvent.getY();
            if (deltaY > 0 && dy < 0) {
                return showMoreSuggestions();
            }
            return false;
        }
    };

    /**
     * Picks from the panel go to the same listener as strip clicks and then close the panel; a
     * dismissal reported by the panel also closes it.
     */
    private final MoreSuggestionsLayout.MoreSuggestionsListener moreSuggestionsListener
            = new MoreSuggestionsLayout.MoreSuggestionsListener() {

        @Override
        public void onSuggestionPicked(int position, SuggestionList.CandidateItem candidateItem) {
            if (wordListener != null) {
                wordListener.onCandidatePicked(position, candidateItem);
            }
            if (moreSuggestionsView != null) {
                moreSuggestionsView.dismiss();
            }
        }

        @Override
        public void onDismissed() {
            if (moreSuggestionsView != null) {
                moreSuggestionsView.dismiss();
            }
        }
    };

    /**
     * Panel show and hide are broadcast on the EventBus as FunEvents carrying the panel, for
     * subscribers elsewhere; a panel dismissal closes the more suggestions view.
     */
    private final KeyboardPanel.KeyboardPanelListener keyboardPanelListener
            = new KeyboardPanel.KeyboardPanelListener() {
        @Override
        public void onShowPanel(KeyboardPanel keyboardPanel) {
            FunEvent event = new FunEvent(FunEvent.EventType.KEYBOARD_SHOW_PANEL, keyboardPanel);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onHidePanel(KeyboardPanel keyboardPanel) {
            FunEvent event = new FunEvent(FunEvent.EventType.KEYBOARD_HIDE_PANEL, keyboardPanel);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onPanelDismissed(KeyboardPanel panel) {
            if (moreSuggestionsView != null) {
                moreSuggestionsView.dismiss();
            }
        }
    };

    /**
     * After the word is passed on and logged, the hint is cleared; suggestions held in
     * FunSettingsManager are shown if there are any, otherwise FUNCTION_SWITCH_ENTRY is posted.
     */
    private final OnClickListener addToDictionaryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (wordListener != null) {
                wordListener.onAddToDictionary(getAddToDictionaryWord());
            }
            EventTracker.logEventWithParam(getContext(), "persondictionary_keyboard", "save",
                    "item", "w", getAddToDictionaryWord());
            wordsContainer.removeAllViews();
            if (FunSettingsManager.getInstance().hasPendingSuggestions()) {
                setSuggestions(FunSettingsManager.getInstance().getPendingSuggestions(), false);
            } else {
                FunEvent event = new FunEvent(FunEvent.EventType.FUNCTION_SWITCH_ENTRY);
                EventBus.getDefault().post(event);
            }
        }
    };

    /**
     * Resets FunSettingsManager, gathers the texts of all three layouts in strip order (first
     * emoji slot, second emoji row, words) for the report, then finds the clicked candidate, its
     * position across the strip and the layout or word state for the next layout.
     */
    private final FunLayout.CandidateClickListener candidateClickListener =
            new FunLayout.CandidateClickListener() {

        @Override
        public void onCandidateClick(FunLayout layout) {
            FunSettingsManager.getInstance().reset();
            Vector<String> emojiWords1 = emojiLayout.getCandidateTexts();
            Vector<String> emojiWords2 = emojiSecondLayout.getCandidateTexts();
            Vector<String> words = wordLayout.getSuggestionTexts();
            Vector<String> shownWords = new Vector<>();
            if (emojiWords1 != null) {
                shownWords.addAll(emojiWords1);
            }
            if (emojiWords2 != null) {
                shownWords.addAll(emojiWords2);
            }
            if (words != null) {
                shownWords.addAll(words);
            }
            SuggestionList.CandidateItem item = null;
            int position = -1;
            // With a second emoji row showing the click counts as an emoji click with layout mode
            // 2; otherwise it counts as a word click and the mode follows isWordTyping.
            // emojiSelected is set so the next layoutSuggestions can choose an emoji layout.
            if (layout == emojiLayout) {
                if (emojiWords2 != null && emojiWords2.size() > 0) {
                    KeyStatLogger.recordEmojiClick();
                    FunSettingsManager.getInstance().setLayoutMode(2);
                } else {
                    KeyStatLogger.recordWordClick();
                    if (isWordTyping()) {
                        FunSettingsManager.getInstance().setLayoutMode(1);
                    } else {
                        FunSettingsManager.getInstance().setLayoutMode(2);
                    }
                }
                position = emojiLayout.getSelectedPosition();
                item = emojiLayout.getCandidate(emojiLayout.getSelectedPosition());
                emojiSelected = true;
            } else if (layout == wordLayout) {
                // Word positions move up by one when either emoji layout shows something: selected
                // index 1 becomes position 2.
                int pos = wordLayout.getSelectedPosition();
                position = emojiLayout.getVisibleCount() > 0
                        || emojiSecondLayout.getVisibleCount() > 0 ? pos + 1 : pos;

                // pos stays the index inside the word layout, while position is the strip-wide
                // value passed on.
                pos = wordLayout.getSelectedPosition();
                item = wordLayout.getCandidate(pos);
                ShowLogger showLogger = AppSession.getInstance().getShowLogger();
                // A word ShowLogger calls an emoji word sets layout mode 2; with skipPrediction
                // only the position is stored; otherwise the word state gets the position and
                // whether the chosen text equals the input connection's current word. The branch
                // with emoji disabled repeats the last two cases.
                if (FunSettingsManager.getInstance().isEmojiEnabled()) {

                    if (item != null && showLogger != null && showLogger.isEmojiWord(item.word)) {
                        KeyStatLogger.recordWordClick();
                        FunSettingsManager.getInstance().setLayoutMode(2);
                    } else if (skipPrediction) {
                        FunSettingsManager.getInstance().setPosition(position);
                    } else {
                        String curWord = wordLayout.getSuggestionTexts().get(pos);
                        boolean isCurWord = curWord != null && curWord.equals(
                                AppSession.getInstance().getInputConnection().getCurrentWord());
                        FunSettingsManager.getInstance().setWordState(position, isCurWord);
                    }
                } else if (skipPrediction) {
                    FunSettingsManager.getInstance().setPosition(position);
                } else {
                    String curWord = wordLayout.getSuggestionTexts().get(pos);
                    boolean isCurWord = curWord != null && curWord.equals(
                            AppSession.getInstance().getInputConnection().getCurrentWord());
                    FunSettingsManager.getInstance().setWordState(position, isCurWord);
                }
            } else if (layout == emojiSecondLayout) {
                KeyStatLogger.recordEmojiClick();
                // Second row positions follow the first slot's visible candidates: 1 visible there
                // and index 2 in the second row give position 3.
                int leftVisibleCount = emojiLayout.getVisibleCount();
                int pos = emojiSecondLayout.getSelectedPosition();
                position = pos + leftVisibleCount;
                item = emojiSecondLayout.getCandidate(emojiSecondLayout.getSelectedPosition());
                emojiSelected = true;
                if (isWordTyping()) {
                    FunSettingsManager.getInstance().setLayoutMode(1);
                } else {
                    FunSettingsManager.getInstance().setLayoutMode(2);
                }
            }
            // report result
            Boolean isType = null;
            // The typed flag stays null when the list is null and is reported that way.
            if (suggestionList != null) {
                isType = suggestionList.getTypedFlag();
            }
            // The report runs on every click, but the listener gets the pick only when an item was
            // found; a layout other than the three leaves position -1 and item null.
            SuggestionReporter.getInstance().reportResult(
                    position, false, shownWords, isType, 2);
            if (wordListener != null && item != null) {
                wordListener.onCandidatePicked(position, item);
            }
        }
    };

    /**
     * A long press on any candidate plays a key haptic and opens the more suggestions panel;
     * whether it opened is ignored here.
     */
    private final FunLayout.CandidateLongClickListener moreSuggestionsLongClickListener =
            new FunLayout.CandidateLongClickListener() {

        @Override
        public void onCandidateLongClick(FunLayout layout) {
            AudioHapticManager.getInstance().performKeyHaptic(-1, FunctionWordView.this);
            showMoreSuggestions();
        }
    };

    /**
     * Handles clicks on views tagged with an Integer index into suggestionList; other tags and
     * indexes at or past the list size are ignored. At most the first three words are reported as
     * shown, so a 5-item list reports items 0 to 2.
     */
    private final OnClickListener suggestionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (!(obj instanceof Integer)) {
                return;
            }
            int position = (Integer)obj;
            if (position >= suggestionList.size()) {
                return;
            }

            final SuggestionList.CandidateItem item = suggestionList.getItem(position);

            int size = suggestionList.size() > 3 ? 3 : suggestionList.size();
            Vector<String> words = new Vector<>(size);
            for (int i = 0; i < size; i++) {
                words.add(suggestionList.getWord(i));
            }
            SuggestionReporter.getInstance().reportResult(
                    position, false, words, suggestionList.getTypedFlag(), 2);
            if (wordListener != null) {
                wordListener.onCandidatePicked(position, item);
            }
        }
    };

    /**
     * Returns whether the panel opened, so the long click counts as handled only then.
     */
    private final OnLongClickListener suggestionLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            AudioHapticManager.getInstance().performKeyHaptic(-1, FunctionWordView.this);
            return showMoreSuggestions();
        }
    };

    /**
     * True when no entries were set or the last list was empty; setEntries stores the list before
     * its own empty check, so this reflects the latest call.
     */
    public boolean isEntriesEmpty(){
       return (null == entryModels || entryModels.size() < 1);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            FunEvent event = new FunEvent(FunEvent.EventType.FUN_WORD_VIEW_SHOW);
            EventBus.getDefault().post(event);
        }
    }

    public void setWordListener(CandidateSelectionListener listener) {
        wordListener = listener;
    }

    public boolean isMoreSuggestionsShowing() {
        return moreSuggestionsView != null && moreSuggestionsView.isShowing();
    }

    /**
     * Same as updateSuggestions with skipPrediction false.
     */
    public void setSuggestions(SuggestionList suggestions, boolean inFullView) {
        updateSuggestions(suggestions, inFullView, false);
    }

    /**
     * Clears the strip and closes any open panel before storing the list, so each layout method
     * starts from an empty container. The width comes from wordsContainer; when that is 0 it falls
     * back to keyboard width minus both entry widths, so 1080 - 80 - 40 gives 960.
     */
    public void updateSuggestions(SuggestionList suggestions, boolean inFullView,
            boolean skipPrediction) {
        wordsContainer.removeAllViews();
        if (moreSuggestionsView != null) {
            moreSuggestionsView.dismiss();
        }
        suggestionList = suggestions;
        int width = WordViewHelper.getAvailableWidth(wordsContainer);
        if (width == 0) {
            width = InputStateHelper.getKeyboardWidth()
                    - this.rightEntriesWidth - this.leftEntriesWidth;
            layoutSuggestions(suggestionList, width, inFullView, skipPrediction);
        } else {
            layoutSuggestions(suggestionList, width, inFullView, skipPrediction);
        }
    }

    /**
     * Replaces the suggestions with the add-to-dictionary hint for the given word, sized to the
     * container's current width.
     */
    public void showAddToDictionaryHint(String suggestion) {
        wordsContainer.removeAllViews();
        if (moreSuggestionsView != null) {
            moreSuggestionsView.dismiss();
        }
        String hint = getContext().getString(R.string.hint_add_to_dictionary);
        layoutTypedWord(suggestion, wordsContainer.getWidth(), hint);
    }

    /**
     * Unbinds and drops the old presenters and entry views before adding new ones. Each entry adds
     * the standard icon size to its side's total, whatever view is built; close-suggestion entries
     * on the left get a view sized from the strip height.
     */
    public void setEntries(List<EntryModel> models) {
        for (PresenterGroup presenterGroup : entryPresenters) {
            presenterGroup.unBindAll();
        }
        entryPresenters.clear();
        leftEntryContainer.removeAllViews();
        entryContainer.removeAllViews();
        entryModels = models;
        // A null or empty list leaves both containers empty and the width totals at their previous
        // values.
        if (models == null || models.size() <= 0) {
            return;
        }
        int leftWidthOld = leftEntryContainer.getWidth();
        int rightWidthOld = entryContainer.getWidth();

        int entryIconSize = getContext().getResources().getDimensionPixelSize
                (R.dimen.function_entry_icon_size);
        leftEntriesWidth = 0;
        rightEntriesWidth = 0;
        for (EntryModel model : models) {
            if (model.entryPos() == EntryModel.EntryPos.POS_LEFT) {
                View v;
                if (model.entryType() == EntryModel.EntryType.ENTRY_CLOSE_SUGGESTION) {
                    int stripHeight = getContext()
                            .getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height);
                    int stripIconSize = getContext().getResources()
                            .getDimensionPixelSize(R.dimen.function_entry_icon_size_sugg_close);
                    v = FunUtils.createCloseView(model, getContext(),
                            stripHeight, stripIconSize, 3);
                } else {
                    v = FunUtils.createEntryView(model, getContext());
                }
                entryPresenters.add(FunUtils.createPresenter(v, model));
                leftEntryContainer.addView(v);
                leftEntriesWidth += entryIconSize;
            } else {
                View v = FunUtils.createEntryView(model, getContext());
                entryPresenters.add(FunUtils.createPresenter(v, model));
                entryContainer.addView(v);
                rightEntriesWidth += entryIconSize;
            }
        }
        // If either total differs from its container's old width, the suggestions are laid out
        // again in a posted runnable, after the containers get a chance to lay out; two right
        // entries of 40 against an old width of 0 give 80 and trigger it.
        if (rightWidthOld != rightEntriesWidth || leftWidthOld != leftEntriesWidth) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Skipped when there is nothing to show; the new layout goes through
                    // setSuggestions, so skipPrediction returns to false.
                    if (suggestionList != null && suggestionList.size() > 0) {
                        FunctionWordView.this.setSuggestions(suggestionList, false);
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers for FunEvents only while attached; onDetachedFromWindow unregisters and
        // unbinds the entry presenters to pair with this.
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (PresenterGroup presenterGroup : entryPresenters) {
            presenterGroup.unBindAll();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can close the panel and set the emoji flag directly; the
     * emoji panel events feed emojiViewVisible for layoutSuggestions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        if (event.type == FunEvent.EventType.FUNCTION_HIDE_MORE_SUGGESTION) {
            if (moreSuggestionsView != null) {
                moreSuggestionsView.dismiss();
            }
        } else if (event.type == FunEvent.EventType.FUN_EMOJI_VIEW_SHOW) {
            emojiViewVisible = true;
        } else if (event.type == FunEvent.EventType.FUN_EMOJI_VIEW_HIDE) {
            emojiViewVisible = false;
        }
    }
}
