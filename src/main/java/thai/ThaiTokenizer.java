/*
 * Cuts text at the word boundaries found by a Thai-locale BreakIterator and returns the non-blank
 * pieces in order.
 */
package thai;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Splits Thai text, written without spaces between words, into words.
 */
public final class ThaiTokenizer {

    private static final Locale THAI = new Locale("th");

    private ThaiTokenizer() {
    }

    public static List<String> tokenize(final String text) {
        final List<String> words = new ArrayList<>();
        // Null input gives an empty list rather than an exception.
        if (text == null) {
            return words;
        }
        final BreakIterator iterator = BreakIterator.getWordInstance(THAI);
        iterator.setText(text);
        int start = iterator.first();
        // Each pair of consecutive boundaries bounds one segment, and trimming drops the
        // whitespace-only segments between words.
        for (int end = iterator.next(); end != BreakIterator.DONE;
                start = end, end = iterator.next()) {
            final String word = text.substring(start, end).trim();
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }
}
