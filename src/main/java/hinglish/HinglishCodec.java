package hinglish;

/**
 * The symbol codes of the Hinglish models (the same as in the model files, see
 * src/main/c/latinime.c): 0 pads, 1 starts, 2 ends, 3 is any other character, 10 and 11 mark an
 * English and a Hindi word, 'a'..'z' are 12..37 and Devanagari U+0900..U+097F are
 * 4 + (c - U+0900) in the models' output.
 */
public final class HinglishCodec {

    public static final int PAD = 0;
    public static final int START = 1;
    public static final int END = 2;
    public static final int UNKNOWN = 3;
    public static final int ENGLISH_WORD = 10;
    public static final int HINDI_WORD = 11;

    private static final int LETTER_BASE = 12;
    private static final int DEVANAGARI_BASE = 4;
    private static final int DEVANAGARI_FIRST = 0x0900;
    private static final int DEVANAGARI_LAST = 0x097F;

    private HinglishCodec() {
    }

    /**
     * The letter codes of a typed (Latin) word, lowercased; null for null.
     */
    public static int[] encode(final String language, final char[] word) {
        if (word == null) {
            return null;
        }
        final int[] codes = new int[word.length];
        for (int i = 0; i < word.length; i++) {
            final char c = Character.toLowerCase(word[i]);
            codes[i] = (c >= 'a' && c <= 'z') ? LETTER_BASE + (c - 'a') : UNKNOWN;
        }
        return codes;
    }

    /**
     * The code of a previous word: HINDI_WORD for a word in Devanagari, ENGLISH_WORD for one in
     * Latin letters, UNKNOWN otherwise.
     */
    public static int toCode(final String word) {
        if (word == null || word.isEmpty()) {
            return UNKNOWN;
        }
        boolean latin = false;
        for (int i = 0; i < word.length(); i++) {
            final char c = word.charAt(i);
            if (c >= DEVANAGARI_FIRST && c <= DEVANAGARI_LAST) {
                return HINDI_WORD;
            }
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                latin = true;
            }
        }
        return latin ? ENGLISH_WORD : UNKNOWN;
    }

    /**
     * The text of the output symbol ids of a model ("hi": Devanagari); other ids are skipped.
     */
    public static String decode(final String language, final int[] ids) {
        final StringBuilder sb = new StringBuilder();
        for (final int id : ids) {
            final int c = DEVANAGARI_FIRST + (id - DEVANAGARI_BASE);
            if (id >= DEVANAGARI_BASE && c <= DEVANAGARI_LAST) {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
