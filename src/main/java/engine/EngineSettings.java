package engine;

import android.content.Context;

import com.bralerix.application.AppHolder;

import java.io.File;

/**
 * Which native dictionary engine the keyboard uses.
 */
public final class EngineSettings {

    /**
     * The keyboard runs on the newer ("kika") family of engine calls.
     */
    private static volatile boolean sKikaEngine = true;

    /**
     * Engine types of the dictionary server: the main dictionary of the old ("latin") and the
     * newer ("kika") engine.
     */
    public static final int ENGINE_TYPE_KIKA = 1;
    public static final int ENGINE_TYPE_LATIN = 2;

    /**
     * The RNN model file the dictionary pack installs (dicts/rnn_model in the app's files), once
     * found.
     */
    private static volatile File sRnnModel;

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

    /** The service started: the installed RNN model is taken up. */
    public static void init(Context context) {
        loadRnnModel();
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

    /**
     * The engine type whose main dictionary a locale downloads.
     */
    public static int getEngineType(final String locale) {
        return sKikaEngine ? ENGINE_TYPE_KIKA : ENGINE_TYPE_LATIN;
    }

    /**
     * The server's prediction-model engine type for an engine type: 1 for the kika engine, 0 for
     * any other.
     */
    public static int toPmEngineType(final int engineType) {
        return engineType == ENGINE_TYPE_KIKA ? 1 : 0;
    }

    /** The RNN model file taken up, or null. */
    public static File getRnnModel() {
        return sRnnModel;
    }

    public static boolean isRnnModelLoaded() {
        return sRnnModel != null;
    }

    /**
     * Takes up the installed RNN model file, when it is there.
     */
    public static void loadRnnModel() {
        final Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        final File model = new File(new File(context.getFilesDir(), "dicts"), "rnn_model");
        if (model.isFile()) {
            sRnnModel = model;
        }
    }
}
