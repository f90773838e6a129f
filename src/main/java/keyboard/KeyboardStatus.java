package keyboard;

import android.content.Context;

import ti.KeyboardChecker;

/**
 * How far the keyboard is set up, as a number for event extras: 0 not enabled, 1 enabled but not
 * the default input method, 2 enabled and default.
 */
public class KeyboardStatus {
    public static final int NOT_ENABLED = 0;
    public static final int ENABLED = 1;
    public static final int DEFAULT = 2;

    public static int getStatus(Context context) {
        if (!KeyboardChecker.isEnabled(context)) {
            return NOT_ENABLED;
        }
        return KeyboardChecker.isDefault(context) ? DEFAULT : ENABLED;
    }
}
