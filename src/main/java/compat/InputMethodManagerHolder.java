/*
 * Looks up the input method manager once, from the given context, at construction and keeps it in
 * a final field.
 */
package compat;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Holds the platform input method manager.
 */
public final class InputMethodManagerHolder {

    public final InputMethodManager manager;

    public InputMethodManagerHolder(Context context) {
        manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
