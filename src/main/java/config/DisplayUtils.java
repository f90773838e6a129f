package config;

import android.content.Context;

/**
 * Sizes of the system's screen decorations.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** The status bar's height, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
