package ah;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;

import com.android.inputmethod.core.dictionary.internal.CombinedDictionary;
import com.android.inputmethod.core.dictionary.internal.Dictionary;
import com.android.inputmethod.core.dictionary.internal.DictionaryFactory;
import com.android.inputmethod.latin.BinaryDictionary;
import com.android.inputmethod.latin.InputAttributes;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.LatinSuggestionEngine;
import com.android.inputmethod.latin.RnnLanguageModel;
import com.bralerix.application.AppHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import decoding.NgramContext;
import dictionary.DictionaryGroup;
import engine.EngineSettings;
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

    /**
     * The keyboard's listener, which LatinIME registers: an installed dictionary or RNN model is
     * read for the next word, without a restart; the file it replaced is no longer needed.
     */
    private final DictionaryListener mDictionaryLoader = new DictionaryListener() {
        @Override
        public void onDictionaryInstalled(String dictType, String oldDictFilePath) {
            reloadDictionaries();
            if (oldDictFilePath != null) {
                new File(oldDictFilePath).delete();
            }
        }

        @Override
        public void onFeatureDictionaryInstalled(String dictType) {
            reloadDictionaries();
        }
    };

    public DictionaryListener getDictionaryLoader() {
        return mDictionaryLoader;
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

    /** The service the dictionaries were opened for (not kept alive by them). */
    private WeakReference<InputMethodService> mDictionaryOwner =
            new WeakReference<>(null);
    private Locale mDictionaryLocale;
    private CombinedDictionary mMainDictionary;
    private BinaryDictionary mUserDictionary;
    private LatinSuggestionEngine mSuggestionEngine = new LatinSuggestionEngine();
    private RnnLanguageModel mLanguageModel;
    private File mLanguageModelFile;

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

    /** The word being typed (the word before the cursor), "" when none. */
    public String getComposingText() {
        InputConnectionWrapper ic = getInputConnection();
        return ic == null ? "" : ic.getComposingText();
    }

    /** The words the strip shows now. */
    public synchronized SuggestionList getSuggestions() {
        return mSuggestions;
    }

    /** Lays the current words out in the strip again. */
    public void requestWordViewLayout() {
        notifySuggestions(getSuggestions());
    }

    /** A shown suggestion was taken (counted for the stats). */
    public void onSuggestionSelected() {
        Context context = AppHolder.getInstance().getContext();
        if (context != null) {
            PreferenceUtils.putInt(context, PREF_SUGGESTION_SELECTED,
                    PreferenceUtils.getInt(context, PREF_SUGGESTION_SELECTED, 0) + 1);
        }
    }

    /** The keys board, which lays the keys out for an input mode (InputModeTracker's modes). */
    public tracking.TrackCallback getController() {
        return (tracking.TrackCallback) helper.InputStateHelper.getModule(action.BoardAction.BOARD_INPUT);
    }

    /** The strip follows the editor's text again. */
    public void refresh() {
        onTextChanged();
    }

    /** A new editor: no words until something is typed. */
    public void resetSuggestions() {
        synchronized (this) {
            mSuggestions = SuggestionList.EMPTY;
        }
        notifySuggestions(SuggestionList.EMPTY);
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
                && shown.willAutoCorrect() && shown.size() > 1) {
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
        boolean hadWords = !getSuggestions().isEmpty();
        SuggestionList list = computeSuggestions(ic);
        // No words before and none now: the strip keeps what it shows (the editor's e-mail
        // endings or digits).
        if (hadWords || !list.isEmpty()) {
            notifySuggestions(list);
        }
    }

    /** The words for the text before the cursor, kept as the strip's current words. */
    private SuggestionList computeSuggestions(InputConnectionWrapper ic) {
        String typed = ic.getComposingText();
        String[] previous = ic.getPreviousWords(PREV_WORDS);
        LatinIME ime = LatinIME.getInstance();
        InputAttributes attributes = new InputAttributes(
                ime == null ? null : ime.getCurrentInputEditorInfo(),
                ime != null && ime.isFullscreenMode());
        SuggestionList list;
        if (!attributes.isSettingsSuggestionStripOn) {
            list = SuggestionList.EMPTY;
        } else if (TextUtils.isEmpty(typed)) {
            list = predictNextWords(previous);
        } else {
            list = suggestWords(typed, previous,
                    !attributes.inputTypeNoAutoCorrect && isAutoCorrectOn());
        }
        synchronized (this) {
            mSuggestions = list;
        }
        return list;
    }

    /** The strip lays the words out in its slots (not one word across the whole strip). */
    private void notifySuggestions(SuggestionList list) {
        for (CandidateChangeListener listener : mCandidateListeners) {
            listener.onSuggestionsUpdated(list, false);
        }
    }

    private static boolean isAutoCorrectOn() {
        KeyboardSizeUtils settings = ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        return settings.isAutoCorrectOn();
    }

    /**
     * The words for typed after the previous words: typed first, then by score. With
     * autoCorrectAllowed, a typed word the dictionaries lack is marked for correction to the best
     * word when that is close enough to it.
     */
    SuggestionList suggestWords(String typed, String[] previous, boolean autoCorrectAllowed) {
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
        boolean autoCorrect = autoCorrectAllowed && !valid && items.size() > 1
                && typed.length() > 1
                && BinaryDictionary.editDistance(query, items.get(1).word.toLowerCase(locale))
                <= Math.max(1, typed.length() / 4);
        return new SuggestionList(items, typed, autoCorrect, false, false,
                SuggestionList.INPUT_STYLE_NONE, -1);
    }

    /**
     * The words that follow the previous words, best first; none at the start of a text. The
     * installed RNN language model's words (through LatinSuggestionEngine) come first, then the
     * dictionaries' n-grams.
     */
    SuggestionList predictNextWords(String[] previous) {
        Dictionary dictionary = getDictionary();
        if (previous.length == 0 || dictionary == null) {
            return SuggestionList.EMPTY;
        }
        ArrayList<SuggestionList.CandidateItem> items = new ArrayList<>();
        HashMap<String, Boolean> seen = new HashMap<>();
        RnnLanguageModel model = getLanguageModel();
        suggestion.SuggestionResults results = model == null ? null
                : mSuggestionEngine.getSuggestions(model, TextUtils.join(" ", previous), "",
                new DictionaryGroup(dictionary), mDictionaryLocale);
        if (results != null) {
            for (int i = 0; i < results.words.length; i++) {
                String word = results.words[i];
                // The model's weight of each word (-1 for none).
                if (word != null && results.weights[i] > 0 && !seen.containsKey(word)) {
                    seen.put(word, true);
                    items.add(new SuggestionList.CandidateItem(word, "", results.weights[i],
                            SuggestionList.CandidateItem.KIND_PREDICTION,
                            results.mainDictionary, -1, 0));
                }
            }
        }
        ArrayList<SuggestionList.CandidateItem> found = dictionary.getSuggestions(
                new WordComposer(""), ngramContext(previous), 0,
                new ProximityState(ProximityState.MODE_NORMAL), 0, 1.0f, null);
        if (found != null) {
            sortByScore(found);
            for (SuggestionList.CandidateItem item : found) {
                if (!seen.containsKey(item.word)) {
                    seen.put(item.word, true);
                    items.add(item);
                }
            }
        }
        if (items.isEmpty()) {
            return SuggestionList.EMPTY;
        }
        return new SuggestionList(new ArrayList<>(items.subList(0,
                Math.min(MAX_SUGGESTIONS, items.size()))), "", false, true, false,
                SuggestionList.INPUT_STYLE_NONE, -1);
    }

    /**
     * The RNN language model the dictionary pack installed (EngineSettings), or null: the model
     * file holds its word-id n-grams, &lt;model&gt;.vocab its tokens (one a line, the line number
     * the id; the words and the characters typed, with &lt;eos&gt;, &lt;unk&gt; and
     * &lt;start&gt;), &lt;model&gt;.spell the spellings of its words.
     */
    private synchronized RnnLanguageModel getLanguageModel() {
        File file = EngineSettings.getRnnModel();
        if (file == null || !file.isFile()) {
            return null;
        }
        if (mLanguageModel != null && file.equals(mLanguageModelFile)) {
            return mLanguageModel;
        }
        if (mLanguageModel != null) {
            mLanguageModel.close();
            mLanguageModel = null;
        }
        HashMap<String, Integer> vocab = new HashMap<>();
        HashMap<Integer, String> wordById = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream(file.getPath() + ".vocab"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.isEmpty() && !vocab.containsKey(line)) {
                    vocab.put(line, wordById.size());
                    wordById.put(wordById.size(), line);
                }
            }
        } catch (IOException e) {
            return null;
        }
        if (!vocab.containsKey("<eos>") || !vocab.containsKey("<unk>")
                || !vocab.containsKey("<start>")) {
            return null;
        }
        mLanguageModelFile = file;
        mLanguageModel = new RnnLanguageModel(vocab, vocab, wordById, file.getPath(),
                file.getPath() + ".spell", mDictionaryLocale);
        return mLanguageModel;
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

    /**
     * A picked word replaces the typed one, followed by a space, and the next words are offered;
     * when the pick was the typed word and the dictionaries lack it, the strip offers to add it
     * first (the next words wait for its answer).
     */
    void pickSuggestion(SuggestionList.CandidateItem item) {
        InputConnectionWrapper ic = getInputConnection();
        if (ic == null || item == null) {
            return;
        }
        SuggestionList shown = getSuggestions();
        boolean isTypedWord = !shown.isPrediction && item.word.equals(shown.typedWord);
        ic.replaceCurrentWord(item.word + " ");
        SuggestionList next = computeSuggestions(ic);
        Dictionary dictionary = getDictionary();
        if (isTypedWord && dictionary != null && !dictionary.isValidWord(item.word)
                && !dictionary.isValidWord(item.word.toLowerCase(mDictionaryLocale))) {
            FunSettingsManager.getInstance().setPendingSuggestions(next);
            for (CandidateChangeListener listener : mCandidateListeners) {
                listener.onAddToDictionary(item.word);
            }
        } else {
            notifySuggestions(next);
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
        if (mMainDictionary != null && mDictionaryOwner.get() == ime
                && locale.equals(mDictionaryLocale)) {
            return mMainDictionary;
        }
        closeDictionaries();
        mDictionaryOwner = new WeakReference<>(ime);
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

    /**
     * Drops the open dictionaries, the RNN model and the engine's last result: the next word
     * opens the installed files.
     */
    synchronized void reloadDictionaries() {
        closeDictionaries();
        if (mLanguageModel != null) {
            mLanguageModel.close();
            mLanguageModel = null;
        }
        mSuggestionEngine = new LatinSuggestionEngine();
        EngineSettings.loadRnnModel();
    }

    private void closeDictionaries() {
        if (mMainDictionary != null) {
            mMainDictionary.close();
        }
        mMainDictionary = null;
        mUserDictionary = null;
    }
}
