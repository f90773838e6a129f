package rnn;

import com.android.inputmethod.core.dictionary.internal.Dictionary;

import java.util.Locale;
import java.util.Map;

import dictionary.DictionaryGroup;

/**
 * What the RNN language model knows about one keyboard language.
 */
public class LanguageHelper {

    /**
     * The languages the model is trained for.
     */
    private static final String[] DEFAULT_LANGUAGES = {"en"};

    /**
     * checkSuggestion looks at this many context words, the last ones.
     */
    private static final int CHECKED_CONTEXT_WORDS = 3;

    private final Locale mLocale;

    public LanguageHelper(final Locale locale) {
        mLocale = locale;
    }

    public String getLanguage() {
        return mLocale == null ? "" : mLocale.getLanguage();
    }

    public boolean isSupportedByDefault() {
        for (final String language : DEFAULT_LANGUAGES) {
            if (language.equalsIgnoreCase(getLanguage())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the model's suggestions fit the context: true when each of the last context words
     * is known to the model's vocabulary or to the main dictionary, false when one is not, null
     * when there is no context word to judge by.
     */
    public Boolean checkSuggestion(final Map<String, Integer> vocab, final String[] context,
            final DictionaryGroup dictionaryGroup) {
        final Dictionary mainDict = dictionaryGroup == null ? null
                : dictionaryGroup.getDictionary("main");
        int checked = 0;
        for (int i = context.length - 1; i >= 0 && checked < CHECKED_CONTEXT_WORDS; i--) {
            final String word = context[i];
            if (word == null || word.isEmpty()) {
                continue;
            }
            checked++;
            final boolean known = (vocab != null && (vocab.containsKey(word)
                    || vocab.containsKey(word.toLowerCase(Locale.ENGLISH))))
                    || (mainDict != null && mainDict.isValidWord(word));
            if (!known) {
                return false;
            }
        }
        return checked == 0 ? null : Boolean.TRUE;
    }
}
