package com.android.inputmethod.latin;

/**
 * Per-editor typing state: the shift state and whether a word is being composed. Reset when a new
 * editor starts.
 */
public class InputStateManager {
    private static final InputStateManager sInstance = new InputStateManager();

    private boolean mShifted;
    private boolean mComposing;

    public static InputStateManager getInstance() {
        return sInstance;
    }

    public synchronized boolean isShifted() {
        return mShifted;
    }

    public synchronized void setShifted(boolean shifted) {
        mShifted = shifted;
    }

    public synchronized boolean isComposing() {
        return mComposing;
    }

    public synchronized void setComposing(boolean composing) {
        mComposing = composing;
    }

    public synchronized void reset() {
        mShifted = false;
        mComposing = false;
    }
}
