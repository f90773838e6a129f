package jh;

import com.bralerix.application.AppHolder;

import utils.PreferenceUtils;

/**
 * The keyboard settings service (ServiceType.SERVICE_SETTING), kept in the default preferences.
 */
public class KeyboardSizeUtils {
    private static final String PREF_KEYBOARD_LAYOUT = "pref_keyboard_layout";
    private static final String PREF_NEW_USER = "pref_new_user";
    private static final String PREF_PUSH_MODE = "pref_push_mode";

    public static void setKeyboardLayout(int layout) {
        PreferenceUtils.putInt(AppHolder.getInstance().getContext(), PREF_KEYBOARD_LAYOUT, layout);
    }

    public boolean isNewUser() {
        return PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(), PREF_NEW_USER, false);
    }

    public void setNewUser(boolean newUser) {
        PreferenceUtils.putBoolean(AppHolder.getInstance().getContext(), PREF_NEW_USER, newUser);
    }

    /**
     * The app was opened from a push message (set by the home screen); the keyboard setup reads
     * and clears it to attribute a finished setup to the push.
     */
    public boolean isPushEnabled() {
        return PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(), PREF_PUSH_MODE, false);
    }

    public void setPushEnabled(boolean enabled) {
        PreferenceUtils.putBoolean(AppHolder.getInstance().getContext(), PREF_PUSH_MODE, enabled);
    }

    public void setPushMode(boolean enabled) {
        setPushEnabled(enabled);
    }
}
