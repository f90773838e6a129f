/*
 * Every query is forwarded unchanged to the one BinaryDictionary made in the constructor, so this
 * class adds only the file location and the header attributes. The constructor names the backing
 * file after the resource inside the app's files directory, creating the dicts folder first. It
 * labels the file with the dictionary type, the name and the locale.
 */
package com.android.inputmethod.latin;

import android.content.Context;

import com.android.inputmethod.core.dictionary.internal.Dictionary;
import com.android.inputmethod.keyboard.ProximityInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import decoding.NgramContext;
import decoding.ProximityState;
import decoding.WordComposer;
import suggestion.SuggestionList;

/**
 * A dictionary that the app builds from its own resources rather than from a dictionary file:
 * an in-memory dictionary of the engine, named after the resource (for the hi_HINGLISH locale
 * the engine's Hinglish model answers through it). It is kept in dicts/&lt;name&gt;.dict in the
 * app's files when flushed.
 */
public final class ResourceDictionary extends Dictionary {

    /**
     * Owned by this object: it is made once per instance, and close releases it.
     */
    private final BinaryDictionary mDictionary;

    public ResourceDictionary(final Context context, final String name, final Locale locale,
            final String dictType) {
        super(dictType);
        // For dictType "main" and name "en" the dictionary attribute is "main:en"; the locale
        // attribute is Locale.toString, for example "en_US".
        final HashMap<String, String> attributes = new HashMap<>();
        attributes.put("dictionary", dictType + ":" + name);
        attributes.put("locale", locale.toString());
        final File file = new File(new File(context.getFilesDir(), "dicts"), name + ".dict");
        // mkdirs returns false both when the folder already exists and when it cannot be made; the
        // result is ignored, so the path is passed on either way.
        file.getParentFile().mkdirs();
        mDictionary = new BinaryDictionary(file.getAbsolutePath(), false, locale, dictType, 0,
                attributes);
    }

    @Override
    public ArrayList<SuggestionList.CandidateItem> getSuggestions(final ComposerInput codes,
            final String prevWord, final ProximityInfo proximityInfo, final boolean isGesture,
            final int[] additionalFeaturesOptions) {
        return mDictionary.getSuggestions(codes, prevWord, proximityInfo, isGesture,
                additionalFeaturesOptions);
    }

    /**
     * Overridden so the session id reaches the backing dictionary; Dictionary's default would drop
     * it and call getSuggestions.
     */
    @Override
    public ArrayList<SuggestionList.CandidateItem> getSuggestionsWithSessionId(
            final ComposerInput codes, final String prevWord, final ProximityInfo proximityInfo,
            final boolean isGesture, final int[] additionalFeaturesOptions, final int sessionId) {
        return mDictionary.getSuggestionsWithSessionId(codes, prevWord, proximityInfo, isGesture,
                additionalFeaturesOptions, sessionId);
    }

    @Override
    public ArrayList<SuggestionList.CandidateItem> getSuggestions(final WordComposer wordComposer,
            final NgramContext ngramContext, final long proximityInfoHandle,
            final ProximityState proximityState, final int sessionId, final float languageWeight,
            final float[] inOutLanguageWeight) {
        return mDictionary.getSuggestions(wordComposer, ngramContext, proximityInfoHandle,
                proximityState, sessionId, languageWeight, inOutLanguageWeight);
    }

    @Override
    public boolean isValidWord(final String word) {
        return mDictionary.isValidWord(word);
    }

    @Override
    public int getFrequency(final String word) {
        return mDictionary.getFrequency(word);
    }

    @Override
    public int getMaxFrequencyOfExactMatches(final String word) {
        // Forwarded rather than inherited, because the base version falls back to getFrequency
        // instead of asking the backing dictionary for its own answer.
        return mDictionary.getMaxFrequencyOfExactMatches(word);
    }

    @Override
    public boolean shouldAutoCommit(final SuggestionList.CandidateItem candidate) {
        return mDictionary.shouldAutoCommit(candidate);
    }

    @Override
    public void close() {
        mDictionary.close();
    }

    /**
     * Availability is whatever the backing dictionary reports, not the base class's constant true.
     */
    @Override
    public boolean isAvailable() {
        return mDictionary.isAvailable();
    }
}
