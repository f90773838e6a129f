package com.android.inputmethod.latin.utils;

/**
 * One word the user typed, with the words before it, for the personal dictionaries to learn.
 * The native engine reads these fields by name.
 */
public final class WordInputEventForPersonalization {

    public final int[] mTargetWord;
    public final int mPrevWordsCount;
    public final int[][] mPrevWordArray;
    public final boolean[] mIsPrevWordBeginningOfSentenceArray;
    public final boolean mIsValid;
    public final int mTimestamp;

    public WordInputEventForPersonalization(final int[] targetWord, final int prevWordsCount,
            final int[][] prevWordArray, final boolean[] isPrevWordBeginningOfSentenceArray,
            final boolean isValid, final int timestamp) {
        mTargetWord = targetWord;
        mPrevWordsCount = prevWordsCount;
        mPrevWordArray = prevWordArray;
        mIsPrevWordBeginningOfSentenceArray = isPrevWordBeginningOfSentenceArray;
        mIsValid = isValid;
        mTimestamp = timestamp;
    }
}
