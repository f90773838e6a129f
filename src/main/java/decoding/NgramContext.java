package decoding;

import java.util.Arrays;

/**
 * The words before the one being typed, the nearest first, up to three. A beginning of sentence
 * stands in place of a word where the sentence starts.
 */
public final class NgramContext {

    public static final int MAX_PREV_WORD_COUNT = 3;

    /**
     * No words before: nothing known.
     */
    public static final NgramContext EMPTY = new NgramContext(new String[0], false);

    /**
     * At the start of a sentence.
     */
    public static final NgramContext BEGINNING_OF_SENTENCE = new NgramContext(new String[0], true);

    private final String[] mPrevWords;
    private final boolean mBeginningOfSentence;

    /**
     * @param prevWords the previous words, the nearest first
     */
    public NgramContext(final String... prevWords) {
        this(prevWords, false);
    }

    /**
     * @param prevWords the previous words, the nearest first
     * @param beginningOfSentence whether the sentence starts right before the farthest of them
     */
    public NgramContext(final String[] prevWords, final boolean beginningOfSentence) {
        mPrevWords = Arrays.copyOf(prevWords,
                Math.min(prevWords.length, MAX_PREV_WORD_COUNT));
        mBeginningOfSentence = beginningOfSentence && mPrevWords.length < MAX_PREV_WORD_COUNT;
    }

    /**
     * The count of context entries: the previous words and the beginning of sentence, if any.
     */
    public int getPrevWordCount() {
        return mPrevWords.length + (mBeginningOfSentence ? 1 : 0);
    }

    /**
     * The i-th previous word (0 the nearest); "" for the beginning of sentence.
     */
    public String getPrevWord(final int i) {
        return i < mPrevWords.length ? mPrevWords[i] : "";
    }

    public boolean isBeginningOfSentence(final int i) {
        return i >= mPrevWords.length && mBeginningOfSentence;
    }

    public boolean isValid() {
        return getPrevWordCount() > 0 && (mPrevWords.length == 0 || !mPrevWords[0].isEmpty());
    }

    /**
     * Writes the code points of each previous word and the beginning-of-sentence flags; the
     * arrays need getPrevWordCount() entries.
     */
    public void outputToArray(final int[][] codePointArrays,
            final boolean[] isBeginningOfSentenceArray) {
        final int count = Math.min(getPrevWordCount(),
                Math.min(codePointArrays.length, isBeginningOfSentenceArray.length));
        for (int i = 0; i < count; i++) {
            isBeginningOfSentenceArray[i] = isBeginningOfSentence(i);
            codePointArrays[i] = getPrevWord(i).codePoints().toArray();
        }
        for (int i = count; i < Math.min(codePointArrays.length,
                isBeginningOfSentenceArray.length); i++) {
            codePointArrays[i] = null;
            isBeginningOfSentenceArray[i] = false;
        }
    }

    /**
     * As outputToArray, with the words lowercased: the history dictionary learns words in any
     * case as one.
     */
    public void outputToArrayForHistory(final int[][] codePointArrays,
            final boolean[] isBeginningOfSentenceArray) {
        outputToArray(codePointArrays, isBeginningOfSentenceArray);
        for (int i = 0; i < codePointArrays.length; i++) {
            if (codePointArrays[i] != null) {
                codePointArrays[i] = new String(codePointArrays[i], 0, codePointArrays[i].length)
                        .toLowerCase().codePoints().toArray();
            }
        }
    }

    @Override
    public String toString() {
        return Arrays.toString(mPrevWords) + (mBeginningOfSentence ? " <s>" : "");
    }
}
