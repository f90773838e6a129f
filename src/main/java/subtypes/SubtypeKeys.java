package subtypes;

/**
 * Builds the extra values of a subtype made at run time (not declared in xml/method.xml).
 */
public final class SubtypeKeys {

    public static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";
    public static final String ASCII_CAPABLE = "AsciiCapable";
    public static final String EMOJI_CAPABLE = "EmojiCapable";
    public static final String IS_ADDITIONAL_SUBTYPE = "isAdditionalSubtype";

    private SubtypeKeys() {
    }

    /**
     * Example: ("fr", "bepo") gives "KeyboardLayoutSet=bepo,AsciiCapable,EmojiCapable,isAdditionalSubtype".
     */
    public static String build(String locale, String layout) {
        return KEYBOARD_LAYOUT_SET + "=" + layout + "," + ASCII_CAPABLE + "," + EMOJI_CAPABLE
                + "," + IS_ADDITIONAL_SUBTYPE;
    }
}
