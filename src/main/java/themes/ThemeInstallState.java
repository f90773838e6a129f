package themes;

import android.content.Context;

import com.bralerix.application.AppHolder;

import utils.PreferenceUtils;

/**
 * What the stored flags say about a theme app that brought the user here: the app was installed
 * because of a theme APK ("pref_is_from_theme"), during keyboard setup, and whether the try
 * keyboard has been shown for it yet.
 */
public class ThemeInstallState {

    public static final ThemeInstallState INSTANCE = new ThemeInstallState();

    static final String KEY_FROM_THEME = "pref_is_from_theme";
    static final String KEY_INSTALLED_FROM_SETUP = "pref_theme_installed_from_setup";
    static final String KEY_TRY_KEYBOARD_SHOWN = "pref_theme_try_keyboard_shown";

    private ThemeInstallState() {
    }

    private static Context context() {
        return AppHolder.getInstance().getContext();
    }

    public boolean isFromInstallFromThemeApk() {
        return PreferenceUtils.getBoolean(context(), KEY_FROM_THEME, false);
    }

    public boolean isInstalledFromSetup() {
        return PreferenceUtils.getBoolean(context(), KEY_INSTALLED_FROM_SETUP, false);
    }

    public boolean isTryKeyboardShown() {
        return PreferenceUtils.getBoolean(context(), KEY_TRY_KEYBOARD_SHOWN, false);
    }

    /** Records that the try keyboard has been shown for this install. */
    public void markTryKeyboardShown() {
        PreferenceUtils.setBoolean(context(), KEY_TRY_KEYBOARD_SHOWN, true);
    }
}
