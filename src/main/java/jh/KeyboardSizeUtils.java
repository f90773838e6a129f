package jh;

import android.content.res.Resources;

import com.bralerix.application.AppHolder;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import utils.PreferenceUtils;

/**
 * The keyboard settings service (ServiceType.SERVICE_SETTING), kept in the default preferences.
 */
public class KeyboardSizeUtils {
    private static final String PREF_KEYBOARD_LAYOUT = "pref_keyboard_layout";
    private static final String PREF_NEW_USER = "pref_new_user";
    private static final String PREF_CUSTOM_SUBTYPES = "custom_input_styles";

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
     * The stored subtypes that xml/method.xml does not declare, in SubtypeUtils' form; before any
     * is stored, the predefined ones of the resources.
     */
    public static String readSubtypes(Resources res) {
        return PreferenceUtils.getString(AppHolder.getInstance().getContext(), PREF_CUSTOM_SUBTYPES,
                res.getString(R.string.predefined_subtypes));
    }

    public static void saveSubtypes(String subtypes) {
        PreferenceUtils.putString(AppHolder.getInstance().getContext(), PREF_CUSTOM_SUBTYPES, subtypes);
    }

    public static void setRemovedSubtypes(String subtypes) {
        saveSubtypes(subtypes);
    }
}
