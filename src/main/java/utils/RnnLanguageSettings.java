package utils;

/**
 * Which languages the RNN language model serves beyond the ones it supports by default.
 */
public final class RnnLanguageSettings {

    /**
     * No language is enabled beyond the defaults.
     */
    private static final String[] SUPPORTED_LANGUAGES = new String[0];

    private static volatile boolean sChecked;

    private RnnLanguageSettings() {
    }

    public static boolean isEnabledForAll() {
        return false;
    }

    public static String[] getSupportedLanguages() {
        return SUPPORTED_LANGUAGES.clone();
    }

    public static boolean isChecked() {
        return sChecked;
    }

    public static void setChecked(final boolean checked) {
        sChecked = checked;
    }
}
