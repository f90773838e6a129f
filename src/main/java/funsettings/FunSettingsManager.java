package funsettings;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.bralerix.application.AppHolder;

import java.util.HashMap;
import java.util.Map;

import suggestion.SuggestionList;
import utils.PreferenceUtils;

/**
 * State of the keyboard's fun panels across one showing: whether the keyboard is shown, the
 * editor it serves, and whether the web search panel is open (it is closed when the keyboard
 * hides).
 */
public class FunSettingsManager {
    private static final FunSettingsManager sInstance = new FunSettingsManager();

    private boolean mWindowShown;
    private boolean mSearchShowing;
    private EditorInfo mEditorInfo;

    public static FunSettingsManager getInstance() {
        return sInstance;
    }

    public synchronized void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        if (!restarting) {
            mSearchShowing = false;
        }
        mEditorInfo = editorInfo;
    }

    public synchronized EditorInfo getEditorInfo() {
        return mEditorInfo;
    }

    public synchronized void onWindowShown() {
        mWindowShown = true;
    }

    public synchronized void onWindowHidden() {
        mWindowShown = false;
    }

    public synchronized boolean isWindowShown() {
        return mWindowShown;
    }

    public synchronized void setSearchShowing(boolean showing) {
        mSearchShowing = showing;
    }

    public synchronized boolean isSearchShowing() {
        return mSearchShowing;
    }

    // The function strip's state.

    static final String PREF_ENTRY_MODE = "pref_fun_entry_mode";
    static final String PREF_EMOJI_PREDICTION = "pref_emoji_prediction";

    /** How the strip showed its last words: 0 plain, 1 words with emoji, 2 emoji only. */
    private int mWordMode;
    /** Words only, no prediction (set while the strip shows words it keeps as they are). */
    private boolean mWordsOnly;
    /** What the last pick in the strip was: 0 none, 1 a word while typing, 2 an emoji. */
    private int mLayoutMode;
    /** Strip position of the last pick, -1 for none. */
    private int mPickPosition = -1;
    /** Whether the last picked word was the word being typed. */
    private boolean mPickedCurrentWord;
    private final Map<String, SuggestionList> mSavedSuggestions = new HashMap<>();
    private SuggestionList mSearchSuggestions = SuggestionList.EMPTY;
    private SuggestionList mPendingSuggestions = SuggestionList.EMPTY;

    /**
     * Which entry bar the strip shows: 0 the bottom entry bar, 1 to 3 the top entry bar (2 with
     * the voice entry apart).
     */
    public int getEntryMode() {
        Context context = AppHolder.getInstance().getContext();
        return context == null ? 0 : PreferenceUtils.getInt(context, PREF_ENTRY_MODE, 0);
    }

    /** Emoji for words are offered in the strip (off unless set). */
    public boolean isEmojiEnabled() {
        Context context = AppHolder.getInstance().getContext();
        return context != null && PreferenceUtils.getBoolean(context, PREF_EMOJI_PREDICTION, false);
    }

    /** Forgets how the last words were shown and picked. */
    public synchronized void reset() {
        mWordMode = 0;
        mWordsOnly = false;
        mLayoutMode = 0;
        mPickPosition = -1;
        mPickedCurrentWord = false;
    }

    public synchronized void setWordMode(int mode) {
        mWordMode = mode;
    }

    public synchronized int getWordMode() {
        return mWordMode;
    }

    public synchronized void markWordsOnly() {
        mWordsOnly = true;
    }

    public synchronized boolean isWordsOnly() {
        return mWordsOnly;
    }

    public synchronized void setLayoutMode(int mode) {
        mLayoutMode = mode;
    }

    public synchronized int getLayoutMode() {
        return mLayoutMode;
    }

    public synchronized void setPosition(int position) {
        mPickPosition = position;
    }

    public synchronized int getPosition() {
        return mPickPosition;
    }

    /** A word was picked at position; isCurrentWord when it is the word being typed. */
    public synchronized void setWordState(int position, boolean isCurrentWord) {
        mPickPosition = position;
        mPickedCurrentWord = isCurrentWord;
    }

    public synchronized boolean isCurrentWordPicked() {
        return mPickedCurrentWord;
    }

    /** Keeps the words shown for a language, to show them again when the strip comes back. */
    public synchronized void saveSuggestions(String language, SuggestionList suggestions) {
        if (suggestions == null || suggestions.isEmpty()) {
            mSavedSuggestions.remove(language);
        } else {
            mSavedSuggestions.put(language, suggestions);
        }
    }

    public synchronized boolean hasSavedSuggestions() {
        return !mSavedSuggestions.isEmpty();
    }

    public synchronized SuggestionList getSavedSuggestions(String language) {
        SuggestionList list = mSavedSuggestions.get(language);
        return list == null ? SuggestionList.EMPTY : list;
    }

    /** The words offered under the search bar. */
    public synchronized SuggestionList getSearchSuggestions() {
        return mSearchSuggestions;
    }

    public synchronized void setSearchSuggestions(SuggestionList suggestions) {
        mSearchSuggestions = suggestions == null ? SuggestionList.EMPTY : suggestions;
    }

    /** The words to show once the add-to-dictionary hint is answered. */
    public synchronized void setPendingSuggestions(SuggestionList suggestions) {
        mPendingSuggestions = suggestions == null ? SuggestionList.EMPTY : suggestions;
    }

    public synchronized boolean hasPendingSuggestions() {
        return !mPendingSuggestions.isEmpty();
    }

    public synchronized SuggestionList getPendingSuggestions() {
        return mPendingSuggestions;
    }
}
