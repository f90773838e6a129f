package utils;

import android.util.Log;

import config.FeatureFlags;

/**
 * Logging that is on in debug builds, or per tag when enabled with {@code adb shell setprop log.tag.<TAG> VERBOSE}.
 */
public class Logger2 {
    private static final String TAG = "Logger2";
    private static final String PREFIX = "Kika-";

    public static String makeTag(String name) {
        return PREFIX + name;
    }

    public static String createTag(String name) {
        return makeTag(name);
    }

    public static boolean isLoggable(String tag) {
        return FeatureFlags.DEBUG || isTagLoggable(tag, Log.VERBOSE);
    }

    public static boolean isEnabled(String tag) {
        return isLoggable(tag);
    }

    public static boolean isVerboseEnabled(String tag) {
        return isLoggable(tag);
    }

    public static boolean isErrorEnabled(String tag) {
        return FeatureFlags.DEBUG || isTagLoggable(tag, Log.ERROR);
    }

    private static boolean isTagLoggable(String tag, int level) {
        try {
            return Log.isLoggable(tag, level);
        } catch (IllegalArgumentException e) {
            // tag longer than the platform allows
            return false;
        }
    }

    public static void d(String tag, String msg) {
        if (isLoggable(tag)) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        if (isLoggable(tag)) {
            Log.v(tag, msg);
        }
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void logError(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void logError(Throwable e) {
        error(e);
    }

    /** depth: how many caller frames to name in the message. */
    public static void logError(Throwable e, int depth) {
        Log.e(TAG, callerOf(depth), e);
    }

    public static void logException(Throwable e) {
        error(e);
    }

    public static void logException(Throwable e, int depth) {
        logError(e, depth);
    }

    /** Exceptions that should not happen: always logged, even in release builds. */
    public static void reportException(Throwable e) {
        Log.w(TAG, "reported", e);
    }

    public static void reportException(Throwable e, int depth) {
        Log.w(TAG, "reported at " + callerOf(depth), e);
    }

    private static String callerOf(int depth) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StringBuilder builder = new StringBuilder();
        for (int i = 2; i < trace.length && i < 2 + depth; i++) {
            builder.append(trace[i].toString()).append(' ');
        }
        return builder.toString().trim();
    }
}
