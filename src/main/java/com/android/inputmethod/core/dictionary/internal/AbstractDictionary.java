/*
 * Subclasses collect words through addWord and word pairs through addBigram, then hand everything
 * to an encoder through encodeTo. The context is kept for subclasses, and the dictionary type goes
 * to Dictionary.
 */
package com.android.inputmethod.core.dictionary.internal;

import android.content.Context;

import com.android.inputmethod.latin.makedict.DictEncoder;
import com.android.inputmethod.latin.makedict.UnsupportedFormatException;

import java.io.IOException;
import java.util.Map;

/**
 * A dictionary built in memory from added words and bigrams, and written out by an encoder.
 */
public abstract class AbstractDictionary extends Dictionary {

    protected final Context mContext;

    protected AbstractDictionary(final Context context, final String dictType) {
        super(dictType);
        mContext = context;
    }

    public abstract void addWord(String word, String shortcutTarget, int score,
            int shortcutScore, boolean isNotAWord);

    public abstract void addBigram(String prevWord, String word, int score, boolean isValid,
            long timestamp);

    /**
     * Protected, so only subclasses and this package drive the encoding; IOException and
     * UnsupportedFormatException pass on to the caller.
     */
    protected abstract void encodeTo(DictEncoder encoder, Map<String, String> headerAttributes)
            throws IOException, UnsupportedFormatException;

    public abstract void resetDictionary();
}
