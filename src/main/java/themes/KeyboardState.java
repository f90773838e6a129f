package themes;

import android.content.Context;

import boardmodule.BoardModule;

import com.android.inputmethod.latin.LatinIME;

/**
 * Whether the keyboard is in the middle of something over its keys (a secondary board is open),
 * so that nothing else should be started over it.
 */
public final class KeyboardState {
    private KeyboardState() {
    }

    public static boolean isActive(Context context) {
        LatinIME ime = LatinIME.getInstance();
        if (ime == null || ime.getLayoutManager() == null) {
            return false;
        }
        board.BoardController secondary = ime.getLayoutManager()
                .getBoardController(BoardModule.BoardType.SECONDARY);
        return secondary != null && secondary.getCurrentModule() != null;
    }
}
