/*
 * Provides empty static hooks for the start and end of input sessions.
 */
package input.session;

import android.view.inputmethod.EditorInfo;

public class InputViewEvents {

    public static void onStartInput(EditorInfo info) {
    }

    public static void onFinishInput(EditorInfo info) {
    }
}
