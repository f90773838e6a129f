package util;

/**
 * Time stamps kept in the preferences.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** Now, in milliseconds since the epoch, as text. */
    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
