package ti;

import android.content.Context;

import com.android.inputmethod.latin.LatinIME;

import helper.InputStateHelper;

/**
 * Questions about the keyboard's window now.
 */
public final class InputChecker {
    /** The board over the keys (BoardModule.BoardType.SECONDARY). */
    public static final int BOARD_SECONDARY = 1;

    private InputChecker() {
    }

    /** The keyboard is up with its input view shown. */
    public static boolean isInputActive(Context context) {
        LatinIME ime = LatinIME.getInstance();
        return context != null && ime != null && ime.isInputViewShown();
    }

    /** Something shows on the given board (BOARD_SECONDARY: over the keys). */
    public static boolean isActive(int board) {
        return board == BOARD_SECONDARY && InputStateHelper.isSecondaryShown();
    }
}
