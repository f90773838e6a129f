package engine;

import java.util.Locale;

import dictionary.DictionaryManager;

/**
 * Told when the input controller has taken a typing locale: the dictionaries for it are loaded.
 */
public class LocaleLoadCallback {
    public void onLocaleLoaded(Locale locale) {
        DictionaryManager.getInstance().load(locale);
    }
}
