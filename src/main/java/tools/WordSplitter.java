/*
 * Walks the text code point by code point and appends each one to a growing piece. A piece is
 * closed before any code point that does not extend it, does not follow a zero-width joiner, and
 * does not complete a pair of regional indicators. A null text gives an empty list.
 */
package tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a text into the user-perceived characters it shows: an emoji with its modifiers and
 * joined parts (skin tones, variation selectors, zero-width joiners, flag pairs) stays one piece.
 */
public final class WordSplitter {
    private WordSplitter() {
    }

    public static List<String> split(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        StringBuilder current = new StringBuilder();
        boolean join = false;
        int regionals = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            boolean extend = cp == 0xFE0F || cp == 0xFE0E || cp == 0x20E3
                    || (cp >= 0x1F3FB && cp <= 0x1F3FF) || (cp >= 0xE0020 && cp <= 0xE007F)
                    || Character.getType(cp) == Character.NON_SPACING_MARK;
            boolean regional = cp >= 0x1F1E6 && cp <= 0x1F1FF;
            if (cp == 0x200D) {
                current.appendCodePoint(cp);
                join = true;
                continue;
            }
            // Flags pair up. For regional indicators A B C, A sets the count to 1, B joins it and
            // raises the count to 2, and C starts a new piece, so the result is [AB, C].
            if (current.length() > 0 && !extend && !join && !(regional && regionals == 1)) {
                out.add(current.toString());
                current.setLength(0);
                regionals = 0;
            }
            current.appendCodePoint(cp);
            regionals = regional ? regionals + 1 : 0;
            join = false;
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }
}
