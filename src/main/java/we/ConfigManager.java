package we;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * The app's window style: screens lay out into the display cutout's short edges (notches), so
 * their full-screen and transparent backgrounds reach the screen's top.
 */
public final class ConfigManager {
    private ConfigManager() {
    }

    public static void applyWindowStyle(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }
}
