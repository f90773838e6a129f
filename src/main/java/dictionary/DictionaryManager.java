package dictionary;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps which locale's dictionaries the keyboard has open, and the words the user typed with how
 * often (their history, which decays). Loading marks the manager busy until the locale is taken;
 * release closes them (the keyboard is hidden or gone).
 */
public class DictionaryManager {
    private static final DictionaryManager sInstance = new DictionaryManager();

    private Locale mLocale;
    private boolean mBusy;
    private final Map<String, Integer> mHistory = new HashMap<>();

    public static DictionaryManager getInstance() {
        return sInstance;
    }

    public synchronized void load(Locale locale) {
        mBusy = true;
        try {
            mLocale = locale;
        } finally {
            mBusy = false;
        }
    }

    public synchronized Locale getLocale() {
        return mLocale;
    }

    public synchronized boolean isBusy() {
        return mBusy;
    }

    public synchronized void release() {
        mLocale = null;
        mBusy = false;
    }

    /** The user typed the word once more. */
    public synchronized void learn(String word) {
        if (word != null && !word.isEmpty()) {
            Integer count = mHistory.get(word);
            mHistory.put(word, count == null ? 1 : count + 1);
        }
    }

    public synchronized int getFrequency(String word) {
        Integer count = mHistory.get(word);
        return count == null ? 0 : count;
    }

    /** Halves every word's count; words that reach 0 are forgotten. */
    public synchronized void decay() {
        Iterator<Map.Entry<String, Integer>> it = mHistory.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            int count = entry.getValue() / 2;
            if (count == 0) {
                it.remove();
            } else {
                entry.setValue(count);
            }
        }
    }
}
