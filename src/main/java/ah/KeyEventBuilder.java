package ah;

import android.os.SystemClock;

/**
 * Makes the key strokes the keyboard hands to the input controller.
 */
public final class KeyEventBuilder {

    private KeyEventBuilder() {
    }

    /** A stroke of the code now, touched at x, y (-1, -1: not on the keys). */
    public static KeyInput create(int code, int x, int y) {
        return new KeyInput(code, x, y, SystemClock.uptimeMillis());
    }
}
