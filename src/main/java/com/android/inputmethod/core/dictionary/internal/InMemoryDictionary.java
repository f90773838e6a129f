/*
 * Collects words, shortcuts and bigrams in an in-memory FusionDictionary and writes them out
 * through a DictEncoder. It answers no lookups itself: isValidWord is always false and both
 * getSuggestions return null. resetDictionary, called from the constructor, replaces the structure
 * with an empty one, discarding every entry added so far. When encoding, header attributes are
 * first copied into the structure, then it is written with the instance's format options or the
 * default.
 */
package com.android.inputmethod.core.dictionary.internal;

import suggestion.SuggestionList;
import collections.CollectionFactory;
import decoding.NgramContext;
import decoding.ProximityState;
import decoding.WordComposer;

import android.content.Context;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.makedict.DictEncoder;
import com.android.inputmethod.latin.makedict.FormatSpecNew;
import com.android.inputmethod.latin.makedict.FusionDictionary;
import com.android.inputmethod.latin.makedict.UnsupportedFormatException;
import com.android.inputmethod.latin.ComposerInput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InMemoryDictionary extends AbstractDictionary {
    private FusionDictionary dictionary;
    /**
     * Used by encodeTo whenever formatOptions is null.
     */
    private static final FormatSpecNew.FormatOptions DEFAULT_FORMAT_OPTIONS = new FormatSpecNew.FormatOptions(3, true);
    private FormatSpecNew.FormatOptions formatOptions;

    public InMemoryDictionary(final Context context, final String dictType) {
        super(context, dictType);
        // Creating the empty structure here makes the field non-null before any add or encode
        // call.
        resetDictionary();
    }

    @Override
    public void addBigram(final String prevWord, final String word, final int score, final boolean isValid, final long timestamp) {
        // Only the score is stored. isValid and timestamp do not reach the bigram entry.
        dictionary.setBigram(prevWord, word, score);
    }

    @Override
    public void addWord(final String word, final String shortcutTarget, final int score, final int shortcutScore, final boolean isNotAWord) {
        // A null shortcut adds the word with no shortcut list; otherwise it gets exactly one
        // weighted shortcut.
        if (shortcutTarget == null) {
            dictionary.add(word, score, null, isNotAWord);
        } else {
            // The shortcut list always has exactly one entry, weighted by shortcutScore.
            ArrayList<FusionDictionary.WeightedString> array = CollectionFactory.newArrayList();
            array.add(new FusionDictionary.WeightedString(shortcutTarget, shortcutScore));
            dictionary.add(word, score, array, isNotAWord);
        }
    }

    @Override
    protected void encodeTo(final DictEncoder encoder,
                                   final Map<String, String> headerAttributes) throws IOException, UnsupportedFormatException {
        // Each header entry is added as an option attribute on the structure before the write; an
        // empty map adds nothing.
        for (Map.Entry<String, String> entry : headerAttributes.entrySet()) {
            dictionary.addOptionAttribute(entry.getKey(), entry.getValue());
        }
        encoder.writeDictionary(dictionary,
                null == formatOptions ? DEFAULT_FORMAT_OPTIONS : formatOptions);
    }

    @Override
    public boolean isValidWord(String word) {
        // Always false whatever was added, so inside a CombinedDictionary this member never makes
        // a word valid and the answer comes from other members.
        return false;
    }

    @Override
    public ArrayList<SuggestionList.CandidateItem> getSuggestions(final ComposerInput codes, final String prevWordForBigram,
                                                                  final ProximityInfo proximityInfo, final boolean isGesture, final int[] inputStyle) {
        // Null here is skipped by CombinedDictionary's merge loops, or replaced by an empty list
        // when this is the first member.
        return null;
    }

    @Override
    public ArrayList<SuggestionList.CandidateItem> getSuggestions(final WordComposer codes, final NgramContext ngramContext,
                                                                  final long proximityInfoHandle, final ProximityState correctionParams,
                                                                  final int sessionId, final float languageModelWeight, final float[] outLanguageWeight) {
        return null;
    }

    @Override
    public void resetDictionary() {
        final HashMap<String, String> attributes = CollectionFactory.newHashMap();
        // Starts from an empty root node array and an empty attribute map, so earlier words,
        // bigrams and header attributes are gone after a reset.
        dictionary = new FusionDictionary(new FusionDictionary.PtNodeArray(), new FusionDictionary.DictionaryOptions(attributes, false, false));
    }
}
