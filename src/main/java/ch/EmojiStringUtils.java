package ch;

/**
 * Edits emoji text by code points.
 */
public final class EmojiStringUtils {

    private EmojiStringUtils() {
    }

    /**
     * The text with the code point inserted after its first codePointOffset code points (a skin
     * tone goes after the emoji it colours, before any joined rest).
     */
    public static String appendCode(String text, int code, int codePointOffset) {
        if (text == null) {
            return new String(Character.toChars(code));
        }
        int count = text.codePointCount(0, text.length());
        int at = text.offsetByCodePoints(0, Math.max(0, Math.min(codePointOffset, count)));
        return text.substring(0, at) + new String(Character.toChars(code)) + text.substring(at);
    }
}
