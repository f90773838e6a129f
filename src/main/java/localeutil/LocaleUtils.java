package localeutil;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Names of languages as the user reads them.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** The locale's language name in the user's own locale, capitalised ("English", "Deutsch"). */
    public static String getLanguageName(Resources res, Locale locale) {
        if (locale == null) {
            return "";
        }
        Locale display = res == null ? Locale.getDefault()
                : res.getConfiguration().getLocales().get(0);
        String name = locale.getDisplayLanguage(display);
        if (name.isEmpty()) {
            return locale.toString();
        }
        return name.substring(0, 1).toUpperCase(display) + name.substring(1);
    }
}
