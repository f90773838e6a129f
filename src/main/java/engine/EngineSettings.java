package engine;

import android.content.Context;

/**
 * Which native dictionary engine the keyboard uses.
 */
public final class EngineSettings {

    /**
     * The keyboard runs on the newer ("kika") family of engine calls.
     */
    private static volatile boolean sKikaEngine = true;

    private EngineSettings() {
    }

    public static boolean isKikaEngine() {
        return sKikaEngine;
    }

    /**
     * The engine's name as the keyboard's events report it.
     */
    public static String getEngineType(final Context context) {
        return sKikaEngine ? "kika" : "latin";
    }

    private static volatile boolean sLanguageDetectionEs;
    private static volatile boolean sUsingHotDict;
    private static volatile boolean sUserOperationEnhance = true;
    private static volatile Context sContext;

    /** The engine switch picked the primary ("kika") engine. */
    public static void applyPrimaryMode(Context context) {
        sKikaEngine = true;
    }

    /** The engine switch picked the secondary ("latin") engine. */
    public static void applySecondaryMode(Context context) {
        sKikaEngine = false;
    }

    /** No engine switch: the keyboard's default engine. */
    public static void applyDefaultMode(Context context) {
        sKikaEngine = true;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setLanguageDetectionEs(boolean enabled) {
        sLanguageDetectionEs = enabled;
    }

    public static boolean isLanguageDetectionEs() {
        return sLanguageDetectionEs;
    }

    public static void setUsingHotDict(boolean enabled) {
        sUsingHotDict = enabled;
    }

    public static boolean isUsingHotDict() {
        return sUsingHotDict;
    }

    public static void setUserOperationEnhance(boolean enabled) {
        sUserOperationEnhance = enabled;
    }

    public static boolean isUserOperationEnhance() {
        return sUserOperationEnhance;
    }
}
