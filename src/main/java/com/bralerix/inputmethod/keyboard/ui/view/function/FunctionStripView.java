/*
 * Suggestion strip that shows one child view at a time: word suggestions, search, email, number
 * row, sticker, or the entry view for the current entry mode. Children are created lazily on first
 * use and added to this `RelativeLayout`. Each `show*` method hides the others, brings its view to
 * the front and then fixes the strip height through `applyStripHeight`, which also resizes the
 * candidate holder and entry holder. Candidate updates, clipboard items and EventBus `FunEvent`s
 * drive the switching; the listeners are registered on attach and removed on detach. Whether
 * search is open is kept in `FunSettingsManager`, and `showEntry`, `showEmail`, `showNums` and
 * `closeSearch` clear it.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function;

import ah.AppSession;
import ah.CandidateChangeListener;
import ah.CandidateListener;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.model.Sticker2;
import com.bralerix.model.app.ClipBoardItem;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import event.FunEvent;

import stripview.EmailView;
import stripview.FloatViewFB;
import stripview.NumsView;
import stripview.SearchView;
import stripview.StickerView;

import hk.DeviceUtil;

import funsettings.FunSettingsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import helper.FunUtils;
import helper.InputStateHelper;

import action.BoardAction;

import manager.ClipboardManager2;
import ti.InputManager;
import ti.StateChecker;

import config.AppConfig;

import suggestion.SuggestionList;

import theme.ThemeManager;

import util.DensityUtils;

public final class FunctionStripView extends RelativeLayout {
    private NumsView numsView;
    private FunctionWordView wordView;
    private FunctionEntryView entryView;
    private FunTopEntryView topEntryView;
    private EmailView emailView;
    private SearchView searchView;

    private FloatViewFB floatViewFB;


    /**
     * Last height state applied by `applyStripHeight`, compared against the requested state to
     * skip repeated layout changes.
     */
    private boolean largeHeight = false;

    /**
     * Empty suggestions send the strip back to the entry view unless search is open, since search
     * keeps the word view under it. Non-empty suggestions reveal the word view only if it is
     * currently INVISIBLE.
     */
    private final CandidateChangeListener wordListener = new CandidateListener() {
        @Override
        public void onSuggestionsUpdated(SuggestionList suggestions, boolean attentionNext) {
            getWordView().setSuggestions(suggestions, attentionNext);

            if (suggestions.isEmpty()) {
                // back to entry view
                if (!FunSettingsManager.getInstance().isSearchShowing()) {
                    refreshStrip();
                }
            } else {
                if (getWordView().getVisibility() == INVISIBLE) {
                    showWords();
                }
            }
        }

        @Override
        public void onAddToDictionary(String word) {
            getWordView().showAddToDictionaryHint(word);
        }
    };


    /**
     * The config-level clipboard switch is checked first, then the suggestion setting and the
     * item's validity, and only then is its content forwarded.
     */
    private final ClipboardManager2.ClipboardListener clipboardListener = new ClipboardManager2.ClipboardListener() {
        @Override
        public void onClipboardItem(ClipBoardItem clipBoardItem) {
            if (AppConfig.getInstance().isClipboardDisabled()) {
                return;
            }

            if (ClipboardManager2.getInstance().isClipboardSuggestionEnabled() && clipBoardItem != null && clipBoardItem.isValid()) {
                sendClipboardText(clipBoardItem.getContent());
            }
        }
    };

    public FunctionStripView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.suggestionStripViewStyle);
    }

    public FunctionStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The constructor creates the search view before the first refresh, so it is the earliest
        // child added and later views can be stacked above it.
        setBackground(ThemeManager.getInstance().getDrawable("suggestionStripBackground"));

        // search view is always filled in strip view
        getSearchView();

        refreshStrip();
    }

    /**
     * Not forced, so it does nothing when the strip is already in the requested state.
     */
    private void setLargeHeight(boolean large) {
        applyStripHeight(large, false);
    }


    /**
     * largeHeight holds the "large height" state. The call is skipped when that state would not
     * change, unless forceChange is set. Callers set largeHeight before calling so that the height
     * is really applied.
     */
    private void applyStripHeight(boolean large, boolean forceChange) {
        int height;

        if (largeHeight == large && !forceChange) {
            return;
        }

        largeHeight = large;

        // Large height comes from a fixed dimension; normal height comes from `InputStateHelper`,
        // so both sizes are defined outside this class.
        if (large) {
            height = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.suggestions_strip_height_large);
        } else {
            height = InputStateHelper.getStripHeight();
        }


        final ViewGroup.LayoutParams stripParams = getLayoutParams();
        // Layout params are null until the strip has a parent; the strip itself is then not
        // resized, but the candidate holder below still is.
        if (stripParams != null) {
            stripParams.height = height;
            setLayoutParams(stripParams);
        }

        // 联动改候选区高度
        RelativeLayout shellHolder = InputStateHelper.getCandidateHolder();
        if (shellHolder != null) {
            RelativeLayout.LayoutParams shellParams = (RelativeLayout.LayoutParams) shellHolder.getLayoutParams();
            if (shellParams != null) {
                // The holder height is derived from the strip height just chosen, so the strip and
                // the candidate area change together.
                shellParams.height = InputStateHelper.getCandidateHolderHeight(height);
                shellHolder.setLayoutParams(shellParams);

                // The entry holder is only resized when the candidate holder and its params exist.
                updateEntryHeight();
            }

        }
    }

    /**
     * Used by `showEntry` when search was open. It drops the mask background, closes and hides
     * search, restarts the input view on the current editor, and reloads the word entries.
     */
    private void resetToWordView() {
        // While the input view is being made (a new strip) there is no container, nor its mask.
        View container = LatinIME.getInstance().getLayoutManager().getContainerView();
        if (container != null) {
            container.setBackground(null);
        }
        getSearchView().close();
        getSearchView().setVisibility(GONE);
        InputManager.getInstance()
                .onStartInputView(LatinIME.getInstance().getCurrentInputEditorInfo(), true);
        getWordView().setEntries(FunUtils.getWordEntryModels());
    }

    /**
     * Clears the search flag before the forced height change, then animates back: the word view
     * slides right and fades out while the bottom entry view slides in from the left and grows
     * from half size.
     */
    private void closeSearch() {
        LatinIME.getInstance().getLayoutManager().getContainerView().setBackground(null);

        FunSettingsManager.getInstance().setSearchShowing(false);
        applyStripHeight(false, true);
        final SearchView search = getSearchView();
        search.close();
        search.setVisibility(GONE);
        InputManager.getInstance()
                .onStartInputView(LatinIME.getInstance().getCurrentInputEditorInfo(), true);
        // Alpha is reset to 1 in the animation callbacks, or at once without a bottom entry view.
        // The search view stays GONE until it is shown again.
        search.setAlpha(0);

        final FunctionWordView word = getWordView();
        word.setEntries(FunUtils.getWordEntryModels());
        word.setVisibility(VISIBLE);

        word.setTranslationX(0);
        word.animate().translationX(DeviceUtil.getScreenWidth(getContext())).setDuration(300).start();
        // Keyframes 1, 0, 0 over 300 ms make the word view fully transparent by about 150 ms and
        // keep it hidden for the rest of the slide.
        ObjectAnimator oa = ObjectAnimator.ofFloat(word, "alpha", 1f, 0f, 0f);
        oa.setDuration(300);
        oa.start();

        if (entryView != null) {
            entryView.setVisibility(VISIBLE);
            entryView.setTranslationX(-DeviceUtil.getScreenWidth(getContext()));
            entryView.setScaleX(0.5f);
            entryView.setScaleY(0.5f);
            entryView.setAlpha(0f);
            entryView.animate().translationX(0).alpha(1).scaleX(1).scaleY(1).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel run the same reset, posted to the view's message queue, so
                    // the entry and word views return to identity transforms and full alpha
                    // whichever way the animation stops. The reset then rebuilds the strip.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            entryView.setTranslationX(0);
                            entryView.setScaleX(1f);
                            entryView.setScaleY(1f);
                            entryView.setAlpha(1f);
                            word.setVisibility(INVISIBLE);
                            word.setTranslationX(0);
                            word.setAlpha(1f);
                            search.setAlpha(1f);
                            refreshStrip();
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            entryView.setTranslationX(0);
                            entryView.setScaleX(1f);
                            entryView.setScaleY(1f);
                            entryView.setAlpha(1f);
                            word.setVisibility(INVISIBLE);
                            word.setTranslationX(0);
                            word.setAlpha(1f);
                            search.setAlpha(1f);
                            refreshStrip();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        } else {
            // Without a bottom entry view nothing drives the end callback, so both word animations
            // are cancelled and the reset runs at once.
            word.animate().cancel();
            oa.cancel();
            word.setVisibility(INVISIBLE);
            word.setTranslationX(0);
            word.setAlpha(1f);
            search.setAlpha(1f);
            refreshStrip();
        }
    }

    private StickerView stickerView;

    /**
     * Created once and hidden; each call then sets the sticker and reloads the sticker entries,
     * even when the view already exists.
     */
    private StickerView getStickerView(Sticker2 st) {
        if (stickerView == null) {
            stickerView = new StickerView(getContext());
            addView(stickerView, getBottomLayoutParams());
            stickerView.setVisibility(INVISIBLE);
        }
        stickerView.setSticker(st);
        stickerView.setEntries(FunUtils.getStickerEntryModels());
        return stickerView;
    }



    private EmailView getEmailView() {
        if (emailView == null) {
            emailView = new EmailView(getContext());
            addView(emailView, getBottomLayoutParams());
            emailView.setVisibility(INVISIBLE);
        }
        return emailView;
    }

    /**
     * If another child was added after this one, the float view is removed and re-added as the
     * last child and is made INVISIBLE again.
     */
    private FloatViewFB getFloatViewFB() {
        if (floatViewFB == null) {
            floatViewFB = new FloatViewFB(getContext());
            addView(floatViewFB, getFloatLayoutParams());
            floatViewFB.setVisibility(INVISIBLE);
        } else {
            // keep the float view as the topmost child
            if (getChildAt(getChildCount() - 1) != floatViewFB) {
                removeView(floatViewFB);
                addView(floatViewFB, getFloatLayoutParams());
                floatViewFB.setVisibility(INVISIBLE);
            }
        }
        return floatViewFB;
    }

    private int getFunEntryMode() {
        return FunSettingsManager.getInstance().getEntryMode();
    }

    private NumsView getNumsView() {
        if (numsView == null) {
            numsView = new NumsView(getContext());
            addView(numsView, getBottomLayoutParams());
            numsView.setVisibility(INVISIBLE);
        }
        return numsView;
    }


    /**
     * Unlike the bottom-aligned views, search sits at the top with its own height.
     */
    private SearchView getSearchView() {
        if (searchView == null) {
            searchView = new SearchView(getContext());
            addView(searchView, getSearchLayoutParams());
            searchView.setVisibility(INVISIBLE);
        }
        return searchView;
    }

    /**
     * The word listener from `AppSession` is attached once, when the view is first created.
     */
    private FunctionWordView getWordView() {
        if (wordView == null) {
            wordView = new FunctionWordView(getContext());
            wordView.setWordListener(AppSession.getInstance().getWordListener());
            addView(wordView, getBottomLayoutParams());
            wordView.setVisibility(INVISIBLE);
        }
        return wordView;
    }

    /**
     * Hide all of the child views.
     */
    private void hideAllViews() {
        // Only views that already exist are hidden; `topEntryView` and `floatViewFB` are left as
        // they are. INVISIBLE keeps each view's layout space.
        if (wordView != null) {
            wordView.setVisibility(INVISIBLE);
        }
        if (searchView != null) {
            searchView.setVisibility(INVISIBLE);
        }
        if (emailView != null) {
            emailView.setVisibility(INVISIBLE);
        }

        if (entryView != null) {
            entryView.setVisibility(INVISIBLE);
        }

        if (numsView != null) {
            numsView.setVisibility(INVISIBLE);
        }
        if (stickerView != null) {
            stickerView.setVisibility(INVISIBLE);
        }
    }

    private boolean isOwnFontExtra() {
        return InputStateHelper.isActionActive(BoardAction.BOARD_OWN_FONT_EXTRA);
    }

    /**
     * `getLocalVisibleRect` reports the visible part in the view's own coordinates; if the top 10
     * px are clipped, `top` is 10 and this returns false.
     */
    public static boolean isViewAtTop(View view) {
        Rect visibleRect = new Rect();
        view.getLocalVisibleRect(visibleRect);
        return visibleRect.top == 0;
    }

    /**
     * Bottom views take the normal strip height, so in a taller strip they stay on the lower edge.
     */
    private LayoutParams getBottomLayoutParams() {
        int barHeight = getContext().getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                barHeight
        );
        params.addRule(ALIGN_PARENT_BOTTOM);
        return params;
    }

    /**
     * Right-aligned at full strip height, with a 5 dp margin converted to pixels for the device
     * density.
     */
    private LayoutParams getFloatLayoutParams() {
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
        );
        params.rightMargin = DensityUtils.dp2px(getContext(), 5);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        return params;
    }

    private LayoutParams getSearchLayoutParams() {
        int barHeight = getContext().getResources().getDimensionPixelSize(R.dimen.strip_search_view_height);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                barHeight
        );
        params.addRule(ALIGN_PARENT_TOP);
        return params;
    }

    private LayoutParams getTopEntryLayoutParams() {
        int barHeight = getContext().getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                barHeight
        );
        params.addRule(ALIGN_PARENT_TOP);
        return params;
    }

    /**
     * Resizes the entry holder to the height `InputStateHelper` computes; nothing happens while
     * the holder or its params are missing.
     */
    private void updateEntryHeight() {
        RelativeLayout container = InputStateHelper.getEntryHolder();
        if (container == null) {
            return;
        }
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        if (params != null) {
            params.height = InputStateHelper.getEntryHolderHeight();
            container.setLayoutParams(params);
        }

    }



    // Entry modes 1, 2 and 3 use the top entry view, any other mode the bottom entry view.
    public EntryVisibility getEntryView() {
        // Switching mode removes the other kind of entry view, so at most one of the two exists.
        // The bottom view is created INVISIBLE, and the caller makes the returned view visible.
        final int mode = getFunEntryMode();
        switch (mode) {
            case 1:
            case 2:
            case 3:
                if (entryView != null) {
                    removeView(entryView);
                    entryView = null;
                }
                if (topEntryView == null) {
                    topEntryView = new FunTopEntryView(getContext());
                    topEntryView.setEntries(FunUtils.getEntryModels());
                    addView(topEntryView, getTopEntryLayoutParams());
                }
                return topEntryView;
            default:
                if (topEntryView != null) {
                    removeView(topEntryView);
                    topEntryView = null;
                }
                if (entryView == null) {
                    entryView = new FunctionEntryView(getContext());
                    addView(entryView, getBottomLayoutParams());
                    entryView.setVisibility(INVISIBLE);
                    entryView.setEntries(FunUtils.getEntryModels());
                }
                return entryView;
        }
    }

    /**
     * Null in modes 1 to 3 and before `getEntryView` has first run.
     */
    public FunctionEntryView getFunEntryView() {
        return entryView;
    }


    /**
     * Creates the search view if needed, so this never returns on a null view.
     */
    public boolean isSearchVisible() {
        return getSearchView().getVisibility() == VISIBLE;
    }



    public void refreshStrip() {
        showEntry();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removals in `onDetachedFromWindow`, so a detached strip gets no
        // candidate, clipboard or bus callbacks.
        AppSession.getInstance().addCandidateListener(wordListener);
        ClipboardManager2.getInstance().addListener(clipboardListener);

        EventBus.getDefault().register(this);
        // Input may have started before the strip was attached: it shows what that editor wants.
        EditorInfo editorInfo = LatinIME.getInstance().getCurrentInputEditorInfo();
        if (editorInfo != null) {
            onMessageEvent(new FunEvent(FunEvent.EventType.KEYBOARD_REFRESH, editorInfo));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppSession.getInstance().removeCandidateListener(wordListener);
        ClipboardManager2.getInstance().removeListener(clipboardListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Checked first, so an open more-suggestions panel takes priority over a visible float
        // view.
        if (wordView != null && wordView.isMoreSuggestionsShowing()) {
            // Let wordView pick up all events if more suggestion is shown.
            return super.onInterceptTouchEvent(ev);
        }

        if (floatViewFB != null && floatViewFB.getVisibility() == View.VISIBLE) {
            return floatViewFB.handleInterceptTouchEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Delivered on the main thread by EventBus; `onAttachedToWindow` also calls it directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        final FunEvent.EventType type = event.type;
        if (type == FunEvent.EventType.FUNCTION_SWITCH_ENTRY) {
            refreshStrip();
        } else if (type == FunEvent.EventType.FUNCTION_SWITCH_SEARCH) {
            showSearch();
        } else if (type == FunEvent.EventType.FUNCTION_CLOSE_SEARCH) {
            closeSearch();
        } else if (type == FunEvent.EventType.KEYBOARD_REFRESH
                || type == FunEvent.EventType.KEYBOARD_BACK_FROM_SYMBOL) {
            // Order sets priority: number input, then email input. After these, an enabled
            // clipboard suggestion or an active sticker at the top leaves the strip unchanged;
            // otherwise the strip is refreshed.
            if (InputStateHelper.isNumberInput()) {
                showNums();
            } else if (InputStateHelper.isEmailInput()) {
                showEmail();
            } else if (ClipboardManager2.getInstance().isClipboardSuggestionEnabled()) {
                // leave the strip as it is
            } else if (stickerView != null && isViewAtTop(stickerView) && stickerView.isActive()) {
                // leave the sticker view as it is
            } else {
                boolean isSearchField = false;
                // A field whose `fieldName` matches this class name string counts as the strip's
                // own search field; refreshing there would tear the search view down.
                if (event.data instanceof EditorInfo) {
                    isSearchField = "com.bralerix.widget.SuggestedWordSearchEditText".equals(
                            ((EditorInfo) event.data).fieldName
                    );
                }
                if (isSearchField || event.type == FunEvent.EventType.KEYBOARD_BACK_FROM_SYMBOL) {
                    // do nothing
                } else {
                    refreshStrip();
                    AppSession.getInstance().requestWordViewLayout();
                }
            }

        } else if (type == FunEvent.EventType.FUNCTION_SWITCH_STICKER) {
            showSticker((Sticker2) event.data);
        } else if (type == FunEvent.EventType.FUNCTION_CLEAN_NOTICE) {
            // Refreshes only if a sticker view exists and its top edge is unclipped.
            if (stickerView != null && isViewAtTop(stickerView)) {
                refreshStrip();
            }
        } else if (type == FunEvent.EventType.KEYBOARD_SWITCH_TO_SYMBOL) {
            // With number input, switching to symbols hides every strip view.
            if (InputStateHelper.isNumberInput()) {
                hideAllViews();
            }
        } else if (type == FunEvent.EventType.FUN_MENU_GAME_ENTRY_UPDATE
                || type == FunEvent.EventType.FEATURE_WORLD_CUP_CHANGE
                || type == FunEvent.EventType.FUN_UNREAD_STICKERS_COUNT_UPDATE) {
            showEntry();
        } else if (type == FunEvent.EventType.FUNCTION_REQUEST_WORDVIEW_LAYOUT) {
            AppSession.getInstance().requestWordViewLayout();
        }
    }


    public void showEmail() {
        hideAllViews();

        final RelativeLayout emailView = getEmailView();
        bringChildToFront(emailView);
        emailView.setVisibility(VISIBLE);
        // The height change is forced only when search was open, so the search height is replaced
        // even if `largeHeight` is already false.
        boolean wasSearching = false;
        if (FunSettingsManager.getInstance().isSearchShowing()) {
            wasSearching = true;
            FunSettingsManager.getInstance().setSearchShowing(false);
        }
        applyStripHeight(false, wasSearching);
    }

    public void showEntry() {
        hideAllViews();

        getEntryView().setVisibility(VISIBLE);
        if (entryView != null) {
            bringChildToFront(entryView);
        } else if (topEntryView != null) {
            bringChildToFront(topEntryView);
        }

        // With `largeHeight` set to true, the call below always passes the early return. For
        // example, if the state was already false and search is closed, the normal height is still
        // re-applied.
        largeHeight = true;

        applyStripHeight(false, FunSettingsManager.getInstance().isSearchShowing());
        // This check must run before the flag is cleared on the next line, or `resetToWordView`
        // would never run.
        if (FunSettingsManager.getInstance().isSearchShowing()) {
            resetToWordView();
        }
        FunSettingsManager.getInstance().setSearchShowing(false);

        // Saved suggestions are loaded into the word view except for the "zh" language. The word
        // view was hidden above and stays hidden, so this only prepares its content.
        if (FunSettingsManager.getInstance().hasSavedSuggestions()
                && !InputStateHelper.isLanguage("zh")) {
            SuggestionList list = FunSettingsManager.getInstance().getSavedSuggestions(InputStateHelper.getCurrentLanguage());

            final FunctionWordView word = getWordView();
            word.setEntries(FunUtils.getWordEntryModels());
            word.updateSuggestions(list, false, true);
        }
    }

    public void showNums() {
        hideAllViews();
        final RelativeLayout numsView = getNumsView();
        bringChildToFront(numsView);
        numsView.setVisibility(VISIBLE);
        boolean wasSearching = false;
        if (FunSettingsManager.getInstance().isSearchShowing()) {
            wasSearching = true;
            FunSettingsManager.getInstance().setSearchShowing(false);
        }
        applyStripHeight(false, wasSearching);
    }

    public void sendClipboardText(String text) {
        // Nothing happens without active input. Any pending clipboard action is cancelled so that
        // the new text replaces it.
        if (!InputStateHelper.isInputActive()) {
            return;
        }

        BoardAction action = BoardAction.EXTRA_CLIPBOARD;

        if (InputStateHelper.isActionPending(action)) {
            InputStateHelper.cancelAction(action);
        }

        // Skipped while the own-font extra action is active; the text is placed in the Intent
        // handed to `startAction`.
        if (!isOwnFontExtra()) {
            Intent data = new Intent();
            InputStateHelper.startAction(action, data);

            data.putExtra("key_extra_content", text);
        }

    }

    public void showSearch() {
        // Masks the rest of the keyboard container with a color; `closeSearch` and
        // `resetToWordView` clear it again.
        LatinIME.getInstance().getLayoutManager().getContainerView().setBackgroundColor(getResources().getColor(R.color.fun_search_view_non_search_part_mask));

        hideAllViews();

        FunSettingsManager.getInstance().setSearchShowing(true);

        final SearchView searchView = getSearchView();
        bringChildToFront(searchView);
        searchView.setVisibility(VISIBLE);
        searchView.open();

        // Forced, because `largeHeight` may already be false while the layout still needs
        // recomputing for search.
        applyStripHeight(false, true);
        final FunctionWordView word = getWordView();
        word.setEntries(FunUtils.getWordEntryModels());

        // Search suggestions are set on a later message, after the entries have been set and the
        // slide-in has started.
        post(new Runnable() {
            @Override
            public void run() {
                word.setSuggestions(FunSettingsManager.getInstance().getSearchSuggestions(), false);
            }
        });

        word.setVisibility(VISIBLE);
        word.setTranslationX(DeviceUtil.getScreenWidth(getContext()));
        word.animate().translationX(0).setDuration(300).start();
        // Keyframes 0, 0, 1 keep the word view transparent for about the first 150 ms, then fade
        // it in while it slides from the right.
        ObjectAnimator oa = ObjectAnimator.ofFloat(word, "alpha", 0f, 0f, 1f);
        oa.setDuration(300);
        oa.start();
        if (entryView != null) {
            entryView.setVisibility(VISIBLE);
            // End and cancel both hide the entry view and restore its transforms and alpha, so the
            // next reveal starts from a clean state.
            entryView.animate().translationX(-DeviceUtil.getScreenWidth(getContext())).alpha(0).scaleX(0.5f).scaleY(0.5f).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    entryView.setVisibility(INVISIBLE);
                    entryView.setTranslationX(0);
                    entryView.setScaleX(1f);
                    entryView.setScaleY(1f);
                    entryView.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    entryView.setVisibility(INVISIBLE);
                    entryView.setTranslationX(0);
                    entryView.setScaleX(1f);
                    entryView.setScaleY(1f);
                    entryView.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    public void showSticker(Sticker2 sticker) {
        hideAllViews();

        StickerView stickerView = getStickerView(sticker);

        bringChildToFront(stickerView);

        stickerView.setVisibility(VISIBLE);
        // Not forced, so the height is only re-applied if the strip was in the large state.
        setLargeHeight(false);
    }

    public void showWords() {
        // While blocked, the word view is not shown and nothing else changes.
        if (StateChecker.isBlocked()) {
            return;
        }

        // Empty entries are refilled before switching, so the word view never appears without
        // entries.
        if (getWordView().isEntriesEmpty()) {
            getWordView().setEntries(FunUtils.getWordEntryModels());
        }

        hideAllViews();
        final FunctionWordView wordView = getWordView();
        wordView.setVisibility(VISIBLE);

        setLargeHeight(false);
    }


}
