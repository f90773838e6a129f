package com.android.inputmethod.latin.makedict;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A dictionary built in memory: its words, with their shortcuts and bigrams, and its header
 * attributes.
 */
public final class FusionDictionary {

    public final PtNodeArray mRootNodeArray;
    public final DictionaryOptions mOptions;

    public FusionDictionary(final PtNodeArray rootNodeArray, final DictionaryOptions options) {
        mRootNodeArray = rootNodeArray;
        mOptions = options;
    }

    public void addOptionAttribute(final String key, final String value) {
        mOptions.mAttributes.put(key, value);
    }

    /**
     * Adds the word, or updates its frequency, shortcuts and flag when it is there.
     */
    public void add(final String word, final int frequency,
            final ArrayList<WeightedString> shortcutTargets, final boolean isNotAWord) {
        PtNode node = mRootNodeArray.find(word);
        if (node == null) {
            node = new PtNode(word);
            mRootNodeArray.mData.add(node);
        }
        node.mFrequency = frequency;
        node.mShortcutTargets = shortcutTargets;
        node.mIsNotAWord = isNotAWord;
    }

    /**
     * Sets the frequency of word1 after word0; word0 is added with frequency 0 when missing.
     */
    public void setBigram(final String word0, final String word1, final int frequency) {
        PtNode node = mRootNodeArray.find(word0);
        if (node == null) {
            add(word0, 0, null, false);
            node = mRootNodeArray.find(word0);
        }
        for (final WeightedString bigram : node.mBigrams) {
            if (bigram.mWord.equals(word1)) {
                bigram.mFrequency = frequency;
                return;
            }
        }
        node.mBigrams.add(new WeightedString(word1, frequency));
    }

    /**
     * The words of the dictionary.
     */
    public static final class PtNodeArray {
        public final ArrayList<PtNode> mData = new ArrayList<>();

        PtNode find(final String word) {
            for (final PtNode node : mData) {
                if (node.mWord.equals(word)) {
                    return node;
                }
            }
            return null;
        }
    }

    /**
     * One word.
     */
    public static final class PtNode {
        public final String mWord;
        public int mFrequency;
        public boolean mIsNotAWord;
        public ArrayList<WeightedString> mShortcutTargets;
        public final ArrayList<WeightedString> mBigrams = new ArrayList<>();

        PtNode(final String word) {
            mWord = word;
        }
    }

    /**
     * A word with a frequency: a shortcut target or the second word of a bigram.
     */
    public static final class WeightedString {
        public final String mWord;
        public int mFrequency;

        public WeightedString(final String word, final int frequency) {
            mWord = word;
            mFrequency = frequency;
        }
    }

    public static final class DictionaryOptions {
        public final HashMap<String, String> mAttributes;
        public final boolean mGermanUmlautProcessing;
        public final boolean mFrenchLigatureProcessing;

        public DictionaryOptions(final HashMap<String, String> attributes,
                final boolean germanUmlautProcessing, final boolean frenchLigatureProcessing) {
            mAttributes = attributes;
            mGermanUmlautProcessing = germanUmlautProcessing;
            mFrenchLigatureProcessing = frenchLigatureProcessing;
        }
    }
}
