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
}
