package h0;

import java.nio.charset.StandardCharsets;

/**
 * Conversions between strings and Unicode code points.
 */
public final class CodePointUtils {

    private CodePointUtils() {
    }

    /**
     * The code points of a string; null for null.
     */
    public static int[] toCodePointArray(final CharSequence text) {
        if (text == null) {
            return null;
        }
        return text.codePoints().toArray();
    }

    /**
     * The string of the code points up to the first 0.
     */
    public static String codePointArrayToString(final int[] codePoints) {
        if (codePoints == null) {
            return null;
        }
        int length = 0;
        while (length < codePoints.length && codePoints[length] != 0) {
            ++length;
        }
        return new String(codePoints, 0, length);
    }

    /**
     * UTF-8 bytes up to the first 0 byte as a string.
     */
    public static String bytesToString(final byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int length = 0;
        while (length < bytes.length && bytes[length] != 0) {
            ++length;
        }
        return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }

    public static String toCodeString(final int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /**
     * Whether the comma-separated option list holds the option.
     */
    public static boolean containsOption(final String option, final String options) {
        if (option == null || options == null) {
            return false;
        }
        for (final String element : options.split(",")) {
            if (element.trim().equals(option)) {
                return true;
            }
        }
        return false;
    }
}
