package com.android.inputmethod.core.dictionary.internal;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.ComposerInput;

import java.util.ArrayList;

import decoding.NgramContext;
import decoding.ProximityState;
import decoding.WordComposer;
import suggestion.SuggestionList;

/**
 * The base of every dictionary: suggestions for a typed word and word lookups.
 */
public abstract class Dictionary {

    public static final int NOT_A_PROBABILITY = -1;

    /**
     * The kind of dictionary ("main", "history", "user", ...).
     */
    public final String mDictType;

    protected Dictionary(final String dictType) {
        mDictType = dictType;
    }

    public abstract ArrayList<SuggestionList.CandidateItem> getSuggestions(ComposerInput codes,
            String prevWord, ProximityInfo proximityInfo, boolean isGesture,
            int[] additionalFeaturesOptions);

    public abstract ArrayList<SuggestionList.CandidateItem> getSuggestions(
            WordComposer wordComposer, NgramContext ngramContext, long proximityInfoHandle,
            ProximityState proximityState, int sessionId, float languageWeight,
            float[] inOutLanguageWeight);

    /**
     * Dictionaries without sessions answer as getSuggestions.
     */
    public ArrayList<SuggestionList.CandidateItem> getSuggestionsWithSessionId(
            final ComposerInput codes, final String prevWord, final ProximityInfo proximityInfo,
            final boolean isGesture, final int[] additionalFeaturesOptions, final int sessionId) {
        return getSuggestions(codes, prevWord, proximityInfo, isGesture,
                additionalFeaturesOptions);
    }

    public abstract boolean isValidWord(String word);

    /**
     * The word's probability, or NOT_A_PROBABILITY.
     */
    public int getFrequency(final String word) {
        return NOT_A_PROBABILITY;
    }

    /**
     * The highest probability of the word in any capitalization, or NOT_A_PROBABILITY.
     */
    public int getMaxFrequencyOfExactMatches(final String word) {
        return getFrequency(word);
    }

    public boolean shouldAutoCommit(final SuggestionList.CandidateItem candidate) {
        return false;
    }

    public void close() {
    }

    public boolean isAvailable() {
        return true;
    }
}
