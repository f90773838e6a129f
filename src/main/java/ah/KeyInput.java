package ah;

/**
 * One key stroke handed to the input controller: the key's code (a code point or a negative
 * function code), where it was touched (-1, -1 when not touched on the keys) and when.
 */
public final class KeyInput {
    private final int mCode;
    private final int mX;
    private final int mY;
    private final long mTime;

    KeyInput(int code, int x, int y, long time) {
        mCode = code;
        mX = x;
        mY = y;
        mTime = time;
    }

    public int getCode() {
        return mCode;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    /** SystemClock.uptimeMillis() when the stroke was made. */
    public long getTime() {
        return mTime;
    }
}
