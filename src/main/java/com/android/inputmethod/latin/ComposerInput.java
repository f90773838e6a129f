package com.android.inputmethod.latin;

import input.ComposerCoordinates;

/**
 * The word being typed: the code of each key pressed and where it was touched.
 */
public final class ComposerInput {

    private static final int MAX_WORD_LENGTH = 48;

    private final int[] mKeyCodes = new int[MAX_WORD_LENGTH];
    private int mKeyCodesSize;
    private int mSize;
    private final ComposerCoordinates mCoordinates = new ComposerCoordinates(MAX_WORD_LENGTH);
    private boolean mHasCoordinates;

    /**
     * Adds a pressed key. Codes beyond MAX_WORD_LENGTH still count in size() but are not kept.
     */
    public void add(final int code, final int x, final int y) {
        if (mKeyCodesSize < MAX_WORD_LENGTH) {
            mKeyCodes[mKeyCodesSize++] = code;
        }
        mCoordinates.addPointer(mSize, x, y, 0, 0);
        mSize++;
    }

    /**
     * Marks the touch points as a gesture trail to decode instead of key codes.
     */
    public void setHasCoordinates(final boolean hasCoordinates) {
        mHasCoordinates = hasCoordinates;
    }

    public void reset() {
        mKeyCodesSize = 0;
        mSize = 0;
        mCoordinates.reset();
        mHasCoordinates = false;
    }

    public int size() {
        return mSize;
    }

    public int getKeyCodesSize() {
        return mKeyCodesSize;
    }

    public int getKeyCodeAt(final int index) {
        if (index >= mKeyCodesSize) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return mKeyCodes[index];
    }

    public boolean hasCoordinates() {
        return mHasCoordinates;
    }

    public ComposerCoordinates getCoordinates() {
        return mCoordinates;
    }

    public boolean isComposingWord() {
        return mSize > 0;
    }
}
