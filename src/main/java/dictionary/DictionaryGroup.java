/*
 * Holds the dictionaries given at construction, keyed by their `mDictType`. Null entries are
 * skipped, and a later dictionary of the same type replaces an earlier one.
 */
package dictionary;

import com.android.inputmethod.core.dictionary.internal.Dictionary;

import java.util.HashMap;

/**
 * The dictionaries of one language, by type.
 */
public class DictionaryGroup {

    private final HashMap<String, Dictionary> mDictionaries = new HashMap<>();

    public DictionaryGroup(final Dictionary... dictionaries) {
        for (final Dictionary dictionary : dictionaries) {
            if (dictionary != null) {
                mDictionaries.put(dictionary.mDictType, dictionary);
            }
        }
    }

    public Dictionary getDictionary(final String type) {
        // Null when no dictionary of that type was given.
        return mDictionaries.get(type);
    }
}
