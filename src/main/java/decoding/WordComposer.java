package decoding;

import input.ComposerCoordinates;

/**
 * The word being composed, as the decoder reads it: the typed text and, for gesture input, its
 * touch points.
 */
public final class WordComposer {

    private static final int MAX_WORD_LENGTH = 48;

    public final String typedWord;
    public final ComposerCoordinates coordinates;
    public final boolean hasCoordinates;

    /**
     * A tapped word: no touch points.
     */
    public WordComposer(final String typedWord) {
        this(typedWord, new ComposerCoordinates(MAX_WORD_LENGTH), false);
    }

    public WordComposer(final String typedWord, final ComposerCoordinates coordinates,
            final boolean hasCoordinates) {
        this.typedWord = typedWord == null ? "" : typedWord;
        this.coordinates = coordinates;
        this.hasCoordinates = hasCoordinates;
    }

    /**
     * Copies the typed word's code points into the buffer; returns their count, or -1 when they
     * do not fit.
     */
    public int copyCodePoints(final int[] destination) {
        final int[] codePoints = typedWord.codePoints().toArray();
        if (codePoints.length > destination.length) {
            return -1;
        }
        System.arraycopy(codePoints, 0, destination, 0, codePoints.length);
        return codePoints.length;
    }
}
