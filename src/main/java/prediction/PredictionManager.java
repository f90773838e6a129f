package prediction;

import java.util.Locale;

import dictionary.DictionaryManager;
import input.InputController;

/**
 * Readies next-word prediction when the keyboard shows: the dictionaries of the typing locale are
 * opened if they were released while the keyboard was hidden.
 */
public class PredictionManager {
    private static final PredictionManager sInstance = new PredictionManager();

    public static PredictionManager getInstance() {
        return sInstance;
    }

    public void prepare() {
        Locale locale = InputController.getInstance().getLocale();
        DictionaryManager dictionaries = DictionaryManager.getInstance();
        if (locale != null && !locale.equals(dictionaries.getLocale())) {
            dictionaries.load(locale);
        }
    }
}
