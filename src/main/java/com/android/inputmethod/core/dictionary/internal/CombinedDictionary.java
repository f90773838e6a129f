/*
 * Merges several dictionaries into one by passing each query to every member. A word's frequency
 * is the highest any member reports, and a word is valid, or the whole is available, if at least
 * one member says so. Suggestions from all members are joined into one list in member order.
 * Members live in a copy-on-write list built from the constructor's collection with nulls removed,
 * so each loop walks a snapshot. getDictionaries hands out that same list, not a copy, and close
 * closes each member in turn.
 */
package com.android.inputmethod.core.dictionary.internal;

import suggestion.SuggestionList;
import collections.CollectionFactory;
import decoding.NgramContext;
import decoding.ProximityState;
import decoding.WordComposer;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.ComposerInput;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CombinedDictionary extends Dictionary {
    /**
     * Holds no null right after construction, but the list is shared through getDictionaries, so
     * callers can change membership later.
     */
    protected final CopyOnWriteArrayList<Dictionary> dictionaries;

    public CombinedDictionary(final String dictType, final Collection<Dictionary> dictionaries) {
        super(dictType);
        this.dictionaries = CollectionFactory.newCopyOnWriteArrayList(dictionaries);
        // Dropping nulls lets the query loops call methods on each element without a check; for
        // example [a, null, b] becomes [a, b].
        this.dictionaries.removeAll(Collections.singleton(null));
    }

    /**
     * Returns the live field, so adding or removing members through it changes what every later
     * query of this object consults.
     */
    public CopyOnWriteArrayList<Dictionary> getDictionaries() {
        return this.dictionaries;
    }

    @Override
    public void close() {
        for (final Dictionary dictionary : this.dictionaries) {
            dictionary.close();
        }
    }

    @Override
    public int getFrequency(final String word) {
        // With no members the result is NOT_A_PROBABILITY. Otherwise it is the highest value any
        // member reports; for example, 5, -1 and 12 give 12. Scan order does not change the result.
        int maxFreq = NOT_A_PROBABILITY;
        for (int i = this.dictionaries.size() - 1; i >= 0; --i) {
            final int freq = this.dictionaries.get(i).getFrequency(word);
            if (freq >= maxFreq) {
                maxFreq = freq;
            }
        }
        return maxFreq;
    }

    @Override
    public boolean isValidWord(final String word) {
        // Walks from the last member back and stops at the first that accepts the word; with no
        // members it returns false.
        for (int i = this.dictionaries.size() - 1; i >= 0; --i) {
            if (this.dictionaries.get(i).isValidWord(word)) {
                return true;
            }
        }
        return false;
    }

    @Deprecated
    @Override
    public ArrayList<SuggestionList.CandidateItem> getSuggestions(final ComposerInput codes, final String prevWord,
                                                                  final ProximityInfo proximityInfo, final boolean isGesture, final int[] additionalFeaturesOptions) {
        final CopyOnWriteArrayList<Dictionary> dictionaries = this.dictionaries;
        // With no members the result is null rather than an empty list, so callers must handle
        // null.
        if (dictionaries.isEmpty()) {
            return null;
        }
        // If the first member returns a list, that list object becomes the result and later
        // members' lists are appended to it in place; for example first [x, y], second null, third
        // [z] gives [x, y, z].
        final ArrayList<SuggestionList.CandidateItem> suggestions = dictionaries.get(0).getSuggestions(codes, prevWord, proximityInfo, isGesture, additionalFeaturesOptions);
        ArrayList<SuggestionList.CandidateItem> result;
        if (suggestions != null) {
            result = suggestions;
        } else {
            result = CollectionFactory.newArrayList();
        }
        // Starts at index 1 because member 0 was already queried above; null lists from later
        // members add nothing.
        for (int size = dictionaries.size(), i = 1; i < size; ++i) {
            final ArrayList<SuggestionList.CandidateItem> suggestionList = dictionaries.get(i).getSuggestions(codes, prevWord, proximityInfo, isGesture, additionalFeaturesOptions);
            if (suggestionList != null) {
                result.addAll(suggestionList);
            }
        }
        return result;
    }

    @Override
    public ArrayList<SuggestionList.CandidateItem> getSuggestions(final WordComposer wordComposerForLattice, final NgramContext ngramContext,
                                                                  final long proximityInfoHandle, final ProximityState correctionParams,
                                                                  final int sessionId, final float languageModelWeight, final float[] inOutLanguageWeight) {
        final CopyOnWriteArrayList<Dictionary> dictionaries = this.dictionaries;
        if (dictionaries.isEmpty()) {
            return null;
        }
        final ArrayList<SuggestionList.CandidateItem> suggestions = dictionaries.get(0).getSuggestions(wordComposerForLattice, ngramContext,
                proximityInfoHandle, correctionParams, sessionId, languageModelWeight, inOutLanguageWeight);
        // Same merge as the deprecated overload; a null from the first member is replaced by a new
        // empty list so the appends below have a target.
        final ArrayList<SuggestionList.CandidateItem> result = (suggestions != null) ? suggestions : new ArrayList<SuggestionList.CandidateItem>();
        for (int size = dictionaries.size(), i = 1; i < size; ++i) {
            final ArrayList<SuggestionList.CandidateItem> suggestionList = dictionaries.get(i).getSuggestions(wordComposerForLattice,
                    ngramContext, proximityInfoHandle, correctionParams, sessionId, languageModelWeight, inOutLanguageWeight);
            if (suggestionList != null) {
                result.addAll(suggestionList);
            }
        }
        return result;
    }

    @Override
    public boolean isAvailable() {
        // The first available member makes the whole combination available; with no members the
        // result is false.
        for (final Dictionary dictionary : this.dictionaries) {
            if (dictionary != null && dictionary.isAvailable()) {
                return true;
            }
        }
        return false;
    }
}
