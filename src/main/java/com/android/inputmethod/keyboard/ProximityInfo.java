package com.android.inputmethod.keyboard;

import android.graphics.Point;
import android.util.SparseArray;

/**
 * Where each key of the keyboard sits, for the decoder.
 */
public class ProximityInfo {

    private final SparseArray<Point> mKeyCenters = new SparseArray<>();

    public void setKeyCenter(final int code, final int x, final int y) {
        mKeyCenters.put(code, new Point(x, y));
    }

    /**
     * The center of the key with the code, or (0, 0) for a code that is on no key.
     */
    public Point getKeyCenter(final int code) {
        final Point point = mKeyCenters.get(code);
        return point != null ? new Point(point.x, point.y) : new Point(0, 0);
    }

    /**
     * The engine takes no key geometry: it decodes by key codes.
     */
    public long getNativeProximityInfo() {
        return 0;
    }
}
