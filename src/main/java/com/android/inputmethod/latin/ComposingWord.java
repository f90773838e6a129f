package com.android.inputmethod.latin;

/**
 * The word being typed as the suggestion report reads it: the word as typed (null when none)
 * and the word the strip prefers for it (null when none).
 */
public final class ComposingWord {
    private String mTypedWord;
    private String mPreferredWord;

    public void set(String typedWord, String preferredWord) {
        mTypedWord = typedWord == null || typedWord.isEmpty() ? null : typedWord;
        mPreferredWord = preferredWord;
    }

    public boolean isComposingWord() {
        return mTypedWord != null;
    }

    public String getTypedWord() {
        return mTypedWord;
    }

    public String getPreferredWord() {
        return mPreferredWord;
    }
}
