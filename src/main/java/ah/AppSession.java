package ah;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;

import com.android.inputmethod.core.dictionary.internal.CombinedDictionary;
import com.android.inputmethod.core.dictionary.internal.Dictionary;
import com.android.inputmethod.core.dictionary.internal.DictionaryFactory;
import com.android.inputmethod.latin.BinaryDictionary;
import com.android.inputmethod.latin.LatinIME;
import com.bralerix.application.AppHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import decoding.NgramContext;
import decoding.ProximityState;
import decoding.WordComposer;
import funsettings.FunSettingsManager;
import jh.KeyboardSizeUtils;
import kh.ServiceLocator;
import kh.ServiceType;
import suggestion.SuggestionList;
import utils.PreferenceUtils;

/**
 * The keyboard's session: who is told when a dictionary pack is installed, and the suggestions
 * for what is typed. After each change of the text (InputController.onTextChanged) the word
 * before the cursor goes to the typing language's dictionaries (the main dictionary of
 * DictionaryFactory and the user's own words) and the candidate listeners get the ranked words:
 * the typed word first, then the dictionary's words by score; with no word typed, the words that
 * follow the previous ones. A picked word replaces the typed one; a typed word the dictionaries
 * lack is offered for the user's dictionary, which is written to a file and read again on the
 * next start.
 */
public final class AppSession {

    private static final AppSession sInstance = new AppSession();

    private volatile DictionaryListener mDictionaryListener;

    /**
     * Told when a dictionary pack of a type ("main", "contacts", ...) has been installed.
     */
    public interface DictionaryListener {
        void onDictionaryInstalled(String dictType, String oldDictFilePath);

        void onFeatureDictionaryInstalled(String dictType);
    }

    private AppSession() {
    }

    public static AppSession getInstance() {
        return sInstance;
    }

    public DictionaryListener getDictionaryListener() {
        return mDictionaryListener;
    }

    public void setDictionaryListener(DictionaryListener listener) {
        mDictionaryListener = listener;
    }

    /** The editor's state as the keyboard last knows it (its selection). */
    public input.EditorState getCurrentState() {
        return input.InputController.getInstance().getEditorState();
    }

    // ---------------------------------------------------------------- suggestions

    static final String USER_DICT_DIR = "dicts";
    static final int USER_WORD_PROBABILITY = 200;
    static final String PREF_SUGGESTION_SELECTED = "suggestion_selected_count";
    private static final int MAX_SUGGESTIONS = 18;
    private static final int PREV_WORDS = 2;

    private final CopyOnWriteArrayList<CandidateChangeListener> mCandidateListeners =
            new CopyOnWriteArrayList<>();
    private final ShowLogger mShowLogger = new ShowLogger();
    private SuggestionList mSuggestions = SuggestionList.EMPTY;
    private boolean mSuggestionsArePrediction;

    private InputMethodService mDictionaryOwner;
    private Locale mDictionaryLocale;
    private CombinedDictionary mMainDictionary;
    private BinaryDictionary mUserDictionary;

    private final CandidateSelectionListener mWordListener = new CandidateSelectionListener() {
        @Override
        public void onCandidatePicked(int position, SuggestionList.CandidateItem item) {
            pickSuggestion(item);
        }

        @Override
        public void onAddToDictionary(String word) {
            addWordToDictionary(word);
        }
    };

    public void addCandidateListener(CandidateChangeListener listener) {
        if (listener != null && !mCandidateListeners.contains(listener)) {
            mCandidateListeners.add(listener);
        }
    }

    public void removeCandidateListener(CandidateChangeListener listener) {
        mCandidateListeners.remove(listener);
    }

    /** Acts on the strip: picks and the add-to-dictionary hint. */
    public CandidateSelectionListener getWordListener() {
        return mWordListener;
    }

    public ShowLogger getShowLogger() {
        return mShowLogger;
    }

    /** The editor of the running keyboard, or null when none is bound. */
    public InputConnectionWrapper getInputConnection() {
        LatinIME ime = LatinIME.getInstance();
        if (ime == null || ime.getCurrentInputConnection() == null) {
            return null;
        }
        return new InputConnectionWrapper(ime.getCurrentInputConnection());
    }

    /** The words the strip shows now. */
    public synchronized SuggestionList getSuggestions() {
        return mSuggestions;
    }

    /** Lays the current words out in the strip again. */
    public void requestWordViewLayout() {
        notifySuggestions(getSuggestions(), mSuggestionsArePrediction);
    }

    /** A shown suggestion was taken (counted for the stats). */
    public void onSuggestionSelected() {
        Context context = AppHolder.getInstance().getContext();
        if (context != null) {
            PreferenceUtils.putInt(context, PREF_SUGGESTION_SELECTED,
                    PreferenceUtils.getInt(context, PREF_SUGGESTION_SELECTED, 0) + 1);
        }
    }

    /** A new editor: no words until something is typed. */
    public void resetSuggestions() {
        synchronized (this) {
            mSuggestions = SuggestionList.EMPTY;
        }
        notifySuggestions(SuggestionList.EMPTY, false);
    }

    /**
     * The text before the cursor changed. A space right after a word the strip was correcting
     * replaces the word with its correction when auto-correction is on; then the words for the
     * new text are offered.
     */
    public void onTextChanged() {
        InputConnectionWrapper ic = getInputConnection();
        if (ic == null) {
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(BinaryDictionary.MAX_WORD_LENGTH + 1, 0);
        SuggestionList shown = getSuggestions();
        if (before != null && before.length() > 1 && before.charAt(before.length() - 1) == ' '
                && shown.willAutoCorrect() && shown.size() > 1 && isAutoCorrectOn()) {
            String typed = InputConnectionWrapper.wordAtEnd(
                    before.subSequence(0, before.length() - 1));
            if (typed.equals(shown.typedWord)) {
                android.view.inputmethod.InputConnection connection = ic.getConnection();
                connection.beginBatchEdit();
                connection.deleteSurroundingText(typed.length() + 1, 0);
                connection.commitText(shown.getWord(1) + " ", 1);
                connection.endBatchEdit();
            }
        }
        updateSuggestions(ic);
    }

    private void updateSuggestions(InputConnectionWrapper ic) {
        String typed = ic.getComposingText();
        String[] previous = ic.getPreviousWords(PREV_WORDS);
        SuggestionList list = TextUtils.isEmpty(typed) ? predictNextWords(previous)
                : suggestWords(typed, previous);
        synchronized (this) {
            mSuggestions = list;
            mSuggestionsArePrediction = TextUtils.isEmpty(typed);
        }
        notifySuggestions(list, TextUtils.isEmpty(typed));
    }

    private void notifySuggestions(SuggestionList list, boolean prediction) {
        for (CandidateChangeListener listener : mCandidateListeners) {
            listener.onSuggestionsUpdated(list, prediction);
        }
    }

    private static boolean isAutoCorrectOn() {
        KeyboardSizeUtils settings = ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        return settings.isAutoCorrectOn();
    }

    /** The words for typed after the previous words: typed first, then by score. */
    SuggestionList suggestWords(String typed, String[] previous) {
        Dictionary dictionary = getDictionary();
        ArrayList<SuggestionList.CandidateItem> items = new ArrayList<>();
        Locale locale = mDictionaryLocale == null ? Locale.getDefault() : mDictionaryLocale;
        String lower = typed.toLowerCase(locale);
        boolean capitalized = !typed.equals(lower) && typed.substring(1).equals(lower.substring(1));
        String query = capitalized ? lower : typed;
        boolean valid = dictionary != null
                && (dictionary.isValidWord(typed) || dictionary.isValidWord(query));
        items.add(new SuggestionList.CandidateItem(typed, "", Integer.MAX_VALUE,
                SuggestionList.CandidateItem.KIND_TYPED, null, -1, 0));
        ArrayList<SuggestionList.CandidateItem> found = dictionary == null ? null
                : dictionary.getSuggestions(new WordComposer(query), ngramContext(previous), 0,
                new ProximityState(ProximityState.MODE_NORMAL), 0, 1.0f, null);
        if (found != null) {
            sortByScore(found);
            HashMap<String, Boolean> seen = new HashMap<>();
            seen.put(typed, true);
            for (SuggestionList.CandidateItem item : found) {
                String word = capitalized ? capitalize(item.word, locale) : item.word;
                if (seen.containsKey(word) || items.size() >= MAX_SUGGESTIONS) {
                    continue;
                }
                seen.put(word, true);
                items.add(new SuggestionList.CandidateItem(word, item.prevWordsContext,
                        item.score, item.kind, item.sourceDict,
                        item.indexOfTouchPointOfSecondWord, item.autoCommitFirstWordConfidence));
            }
        }
        boolean autoCorrect = !valid && items.size() > 1 && typed.length() > 1
                && BinaryDictionary.editDistance(query, items.get(1).word.toLowerCase(locale))
                <= Math.max(1, typed.length() / 4);
        return new SuggestionList(items, typed, autoCorrect, false, false,
                SuggestionList.INPUT_STYLE_NONE, -1);
    }

    /** The words that follow the previous words, best first; none at the start of a text. */
    SuggestionList predictNextWords(String[] previous) {
        Dictionary dictionary = getDictionary();
        if (previous.length == 0 || dictionary == null) {
            return SuggestionList.EMPTY;
        }
        ArrayList<SuggestionList.CandidateItem> found = dictionary.getSuggestions(
                new WordComposer(""), ngramContext(previous), 0,
                new ProximityState(ProximityState.MODE_NORMAL), 0, 1.0f, null);
        if (found == null || found.isEmpty()) {
            return SuggestionList.EMPTY;
        }
        sortByScore(found);
        ArrayList<SuggestionList.CandidateItem> items = new ArrayList<>(
                found.subList(0, Math.min(MAX_SUGGESTIONS, found.size())));
        return new SuggestionList(items, "", false, true, false,
                SuggestionList.INPUT_STYLE_NONE, -1);
    }

    private static NgramContext ngramContext(String[] previous) {
        // NgramContext takes the word right before first.
        String[] words = new String[previous.length];
        for (int i = 0; i < previous.length; i++) {
            words[i] = previous[previous.length - 1 - i];
        }
        return previous.length == 0 ? NgramContext.BEGINNING_OF_SENTENCE : new NgramContext(words);
    }

    private static void sortByScore(ArrayList<SuggestionList.CandidateItem> items) {
        Collections.sort(items, (a, b) -> Integer.compare(b.score, a.score));
    }

    private static String capitalize(String word, Locale locale) {
        return word.isEmpty() ? word : word.substring(0, 1).toUpperCase(locale) + word.substring(1);
    }

    /** A picked word replaces the typed one, followed by a space. */
    void pickSuggestion(SuggestionList.CandidateItem item) {
        InputConnectionWrapper ic = getInputConnection();
        if (ic == null || item == null) {
            return;
        }
        SuggestionList shown = getSuggestions();
        boolean isTypedWord = !shown.isPrediction && item.word.equals(shown.typedWord);
        ic.replaceCurrentWord(item.word + " ");
        updateSuggestions(ic);
        Dictionary dictionary = getDictionary();
        if (isTypedWord && dictionary != null && !dictionary.isValidWord(item.word)
                && !dictionary.isValidWord(item.word.toLowerCase(mDictionaryLocale))) {
            FunSettingsManager.getInstance().setPendingSuggestions(getSuggestions());
            for (CandidateChangeListener listener : mCandidateListeners) {
                listener.onAddToDictionary(item.word);
            }
        }
    }

    /** Adds word to the user's dictionary and writes it to its file. */
    void addWordToDictionary(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        getDictionary();
        BinaryDictionary user = mUserDictionary;
        if (user == null) {
            return;
        }
        user.addUnigramEntry(word, null, USER_WORD_PROBABILITY, false, false, false,
                (int) (System.currentTimeMillis() / 1000), 0);
        user.flush();
    }

    /**
     * The main and user dictionaries of the typing language, opened for the running service
     * (opened again for a new service or language).
     */
    synchronized Dictionary getDictionary() {
        LatinIME ime = LatinIME.getInstance();
        Context context = AppHolder.getInstance().getContext();
        if (ime == null || context == null) {
            return null;
        }
        Locale locale = input.InputController.getInstance().getLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        if (mMainDictionary != null && mDictionaryOwner == ime && locale.equals(mDictionaryLocale)) {
            return mMainDictionary;
        }
        closeDictionaries();
        mDictionaryOwner = ime;
        mDictionaryLocale = locale;
        CombinedDictionary main = DictionaryFactory.createMainDictionary(context, locale, false);
        ArrayList<Dictionary> all = new ArrayList<>();
        if (main != null) {
            all.addAll(main.getDictionaries());
        }
        mUserDictionary = openUserDictionary(context, locale);
        if (mUserDictionary != null) {
            all.add(mUserDictionary);
        }
        mMainDictionary = new CombinedDictionary("main", all);
        return mMainDictionary;
    }

    private static BinaryDictionary openUserDictionary(Context context, Locale locale) {
        File file = new File(new File(context.getFilesDir(), USER_DICT_DIR),
                "user_" + locale + ".dict");
        if (!file.isFile()) {
            file.getParentFile().mkdirs();
            HashMap<String, String> attributes = new HashMap<>();
            attributes.put("locale", locale.toString());
            attributes.put("dictionary", "user:" + locale);
            if (!BinaryDictionary.createEmptyDictFile(file.getAbsolutePath(), 1, attributes)) {
                return null;
            }
        }
        BinaryDictionary dictionary = new BinaryDictionary(file.getAbsolutePath(), 0,
                file.length(), false, locale, "user", true);
        return dictionary.isAvailable() ? dictionary : null;
    }

    private void closeDictionaries() {
        if (mMainDictionary != null) {
            mMainDictionary.close();
        }
        mMainDictionary = null;
        mUserDictionary = null;
    }
}
