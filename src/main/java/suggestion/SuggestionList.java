/*
 * Holds a list of candidates and the flags describing them, which callers read by index. One
 * constructor takes the typed word, input style and sequence number, and leaves punctuation and
 * typed-word validity false. The other takes the typed word from the first item and uses
 * INPUT_STYLE_NONE with sequence -1. The passed list is kept, not copied, so later changes to it
 * show through size and getItem.
 */
package suggestion;

import com.android.inputmethod.core.dictionary.internal.Dictionary;

import java.util.ArrayList;

/**
 * The suggestions shown for the word being typed, best first.
 */
public class SuggestionList {

    public static final int INPUT_STYLE_NONE = 0;

    public static final SuggestionList EMPTY = new SuggestionList(new ArrayList<CandidateItem>(),
            "", false, false, false, INPUT_STYLE_NONE, -1);

    private final ArrayList<CandidateItem> mItems;
    public final String typedWord;
    private final boolean mWillAutoCorrect;
    public final boolean isPrediction;
    public final boolean isObsolete;
    public final boolean isPunctuation;
    public final boolean typedWordValid;
    public final int inputStyle;
    public final int sequenceNumber;

    public SuggestionList(final ArrayList<CandidateItem> items, final String typedWord,
            final boolean willAutoCorrect, final boolean isPrediction, final boolean isObsolete,
            final int inputStyle, final int sequenceNumber) {
        mItems = items;
        this.typedWord = typedWord;
        mWillAutoCorrect = willAutoCorrect;
        this.isPrediction = isPrediction;
        this.isObsolete = isObsolete;
        // This constructor takes no punctuation or validity input, so both are fixed at false.
        this.isPunctuation = false;
        this.typedWordValid = false;
        this.inputStyle = inputStyle;
        this.sequenceNumber = sequenceNumber;
    }

    public SuggestionList(final ArrayList<CandidateItem> items, final boolean typedWordValid,
            final boolean willAutoCorrect, final boolean isPunctuation, final boolean isObsolete,
            final boolean isPrediction) {
        mItems = items;
        // The first item is taken as the typed word, and with no items it is the empty string;
        // items ["teh", "the"] give typedWord "teh".
        this.typedWord = items.isEmpty() ? "" : items.get(0).word;
        mWillAutoCorrect = willAutoCorrect;
        this.isPrediction = isPrediction;
        this.isObsolete = isObsolete;
        this.isPunctuation = isPunctuation;
        this.typedWordValid = typedWordValid;
        this.inputStyle = INPUT_STYLE_NONE;
        this.sequenceNumber = -1;
    }

    public int size() {
        return mItems.size();
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    /**
     * Outside 0 to size()-1 this throws IndexOutOfBoundsException, as ArrayList.get does.
     */
    public CandidateItem getItem(final int index) {
        return mItems.get(index);
    }

    public String getWord(final int index) {
        return mItems.get(index).word;
    }

    public boolean willAutoCorrect() {
        return mWillAutoCorrect;
    }

    /** Whether the typed word is a word of the dictionary. */
    public Boolean getTypedFlag() {
        // Boxes the primitive flag, so the result is never null.
        return typedWordValid;
    }

    public Boolean getAutoCommit() {
        // Returns the same value as willAutoCorrect, boxed.
        return mWillAutoCorrect;
    }

    /**
     * One suggested word and where it comes from.
     */
    public static class CandidateItem {
        public static final int KIND_TYPED = 0;
        public static final int KIND_CORRECTION = 1;
        public static final int KIND_COMPLETION = 2;
        public static final int KIND_WHITELIST = 3;
        public static final int KIND_PREDICTION = 8;
        public static final int KIND_MASK_KIND = 0xFF;

        public final String word;
        public final String prevWordsContext;
        public final int score;
        /**
         * The kind in the low byte, flags above it.
         */
        public final int kind;
        public final Dictionary sourceDict;
        public final int indexOfTouchPointOfSecondWord;
        public final int autoCommitFirstWordConfidence;

        public CandidateItem(final String word, final String prevWordsContext, final int score,
                final int kind, final Dictionary sourceDict,
                final int indexOfTouchPointOfSecondWord,
                final int autoCommitFirstWordConfidence) {
            this.word = word;
            this.prevWordsContext = prevWordsContext;
            this.score = score;
            this.kind = kind;
            this.sourceDict = sourceDict;
            this.indexOfTouchPointOfSecondWord = indexOfTouchPointOfSecondWord;
            this.autoCommitFirstWordConfidence = autoCommitFirstWordConfidence;
        }

        public int getKind() {
            // Drops the flag bits above the low byte; a kind of 0x108 gives 8, KIND_PREDICTION.
            return kind & KIND_MASK_KIND;
        }

        @Override
        public String toString() {
            // Only the word, so a logged or joined list shows the bare words.
            return word;
        }
    }
}
