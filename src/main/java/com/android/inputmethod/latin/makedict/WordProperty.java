package com.android.inputmethod.latin.makedict;

import java.util.ArrayList;

/**
 * Everything the dictionary holds about one word: its flags, probability and the n-grams that
 * end in it.
 */
public final class WordProperty {

    public final String mWord;
    public final boolean mIsNotAWord;
    public final boolean mIsPossiblyOffensive;
    public final boolean mHasNgrams;
    public final boolean mIsBeginningOfSentence;
    /**
     * Probability, timestamp, level and count.
     */
    public final int[] mProbabilityInfo;
    /**
     * For each n-gram: its previous words (the nearest first), their beginning-of-sentence
     * flags, its probability info and its history.
     */
    public final ArrayList<int[][]> mPrevWordsArray;
    public final ArrayList<boolean[]> mIsBeginningOfSentenceArray;
    public final ArrayList<int[]> mNgramProbabilityInfoArray;
    public final ArrayList<int[]> mNgramHistoricalInfoArray;

    public WordProperty(final int[] codePoints, final boolean isNotAWord,
            final boolean isPossiblyOffensive, final boolean hasNgrams,
            final boolean isBeginningOfSentence, final int[] probabilityInfo,
            final ArrayList<int[][]> prevWordsArray,
            final ArrayList<boolean[]> isBeginningOfSentenceArray,
            final ArrayList<int[]> ngramProbabilityInfoArray,
            final ArrayList<int[]> ngramHistoricalInfoArray) {
        mWord = new String(codePoints, 0, codePoints.length);
        mIsNotAWord = isNotAWord;
        mIsPossiblyOffensive = isPossiblyOffensive;
        mHasNgrams = hasNgrams;
        mIsBeginningOfSentence = isBeginningOfSentence;
        mProbabilityInfo = probabilityInfo;
        mPrevWordsArray = prevWordsArray;
        mIsBeginningOfSentenceArray = isBeginningOfSentenceArray;
        mNgramProbabilityInfoArray = ngramProbabilityInfoArray;
        mNgramHistoricalInfoArray = ngramHistoricalInfoArray;
    }
}
