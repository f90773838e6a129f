/*
 * Records the app's night-mode bits at init, then rereads the selected keyboard theme through
 * ThemeManager.refresh whenever a configuration change flips them.
 */
package theme;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * Reads the theme again when the system's night mode changes.
 */
public class ThemeRuntime {
    public static final ThemeRuntime INSTANCE = new ThemeRuntime();

    /**
     * Night-mode bits last seen; init sets them before registering the callback, so the first
     * change is compared with the startup mode.
     */
    private int mNightMode = -1;

    public void init(Application application) {
        mNightMode = application.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                // Other configuration changes, such as rotation or locale, leave these bits equal
                // and do not reread the theme.
                if (nightMode != mNightMode) {
                    mNightMode = nightMode;
                    ThemeManager.getInstance().refresh(null);
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
    }
}
