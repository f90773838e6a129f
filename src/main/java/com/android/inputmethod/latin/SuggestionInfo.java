/*
 * Holds one suggestion for a typed word: the word, the suggested word, a hint, a source tag and a
 * score, plus code points and coordinates. It can be used for autocorrect while it stays valid and
 * the suggested word is non-empty and differs from the typed word.
 */
package com.android.inputmethod.latin;

import android.text.TextUtils;

import input.ComposerCoordinates;

/**
 * Class to store possible suggestions.
 */
public final class SuggestionInfo {
    /**
     * EMPTY has an empty suggested word, so isAutoCorrectable is always false for it.
     */
    public static final SuggestionInfo EMPTY = new SuggestionInfo(
            null, null, "", "", "", null, 0);
    public final String sourceTag; //source flag
    public final int score;
    /**
     * The array passed in is stored as is, not copied.
     */
    public final int[]      codePoints;
    public final String typedWord;
    public final String suggestedWord;
    public final String hint;
    /**
     * Each instance gets its own buffer with capacity 48, filled from the given coordinates
     * through copyFrom when they are not null.
     */
    public final ComposerCoordinates ngramBuffer = new ComposerCoordinates(48);

    private boolean valid;

    public SuggestionInfo(final int[] codePoints, final ComposerCoordinates ngramCoords,
                          final String typedWord, final String suggestedWord, final String hint,
                          String tag, int score) {
        this.codePoints = codePoints;
        if (ngramCoords != null) {
            this.ngramBuffer.copyFrom(ngramCoords);
        }
        this.typedWord      = typedWord;
        this.suggestedWord  = suggestedWord;
        this.hint           = hint;
        valid               = true;
        sourceTag       = tag;
        this.score      = score;
    }

    private boolean isTypedSameAsSuggested() {
        return TextUtils.equals(typedWord, suggestedWord);
    }

    public boolean isAutoCorrectable() {
        // False once disableAutoCorrect has run, when the suggestion is empty, or when it equals
        // the typed word, e.g. typed "teh" with suggestion "the" gives true.
        return valid
                && !TextUtils.isEmpty(suggestedWord)
                && !isTypedSameAsSuggested();
    }

    public void disableAutoCorrect() {
        // Only autocorrect is cut off; there is no method that sets valid back to true.
        valid = false;
    }

    public boolean isValid() {
        return valid;
    }
}
