package com.android.inputmethod.latin;

/**
 * The word being typed as the suggestion report reads it: r() whether a word is being typed,
 * j() the word as typed (null when none), d() the word the strip prefers for it (null when
 * none).
 */
public final class o_2 {
    private String mTypedWord;
    private String mPreferredWord;

    public void set(String typedWord, String preferredWord) {
        mTypedWord = typedWord == null || typedWord.isEmpty() ? null : typedWord;
        mPreferredWord = preferredWord;
    }

    public boolean r() {
        return mTypedWord != null;
    }

    public String j() {
        return mTypedWord;
    }

    public String d() {
        return mPreferredWord;
    }
}
