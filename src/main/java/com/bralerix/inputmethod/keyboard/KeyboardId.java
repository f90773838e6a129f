/*
 * Holds one of the five shift-state constants in a final field; the constructor takes any int
 * without checking it.
 */
package com.bralerix.inputmethod.keyboard;

/**
 * Identifies one keyboard of a layout set by its shift state.
 */
public final class KeyboardId {
    public static final int SHIFT_STATE_NONE = 0;
    public static final int SHIFT_STATE_MANUAL_SHIFTED = 1;
    public static final int SHIFT_STATE_AUTOMATIC_SHIFTED = 2;
    public static final int SHIFT_STATE_SHIFT_LOCKED = 3;
    public static final int SHIFT_STATE_SHIFT_LOCK_SHIFTED = 4;

    public final int mShiftState;

    public KeyboardId(int shiftState) {
        mShiftState = shiftState;
    }

    /**
     * Automatic shift, shift lock and lock-shifted all count as shifted, not only manual shift.
     */
    public boolean isShifted() {
        return mShiftState != SHIFT_STATE_NONE;
    }
}
