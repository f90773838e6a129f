package resources;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * Reads values from styled attributes and display measures.
 */
public final class TypedArrayReader {
    private TypedArrayReader() {
    }

    /** A float attribute; a fraction attribute gives its value as a fraction of 1. */
    public static float getFloat(TypedArray a, int index, float defValue) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defValue;
        }
        if (value.type == TypedValue.TYPE_FRACTION) {
            return a.getFraction(index, 1, 1, defValue);
        }
        return a.getFloat(index, defValue);
    }

    public static float readFloat(TypedArray a, int index, float defValue) {
        return getFloat(a, index, defValue);
    }

    public static int getDisplayWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }
}
