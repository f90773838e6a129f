package utils;

import android.util.Log;

/**
 * Logs errors that are caught and then ignored.
 */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(final Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void logError(final String tag, final String message, final Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
