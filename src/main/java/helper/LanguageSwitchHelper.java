package helper;

import android.content.Context;

import com.android.inputmethod.latin.LocaleManager;

import java.util.Locale;

import input.InputController;
import utils.PreferenceUtils;

/**
 * The user's switches of the typing language from the keyboard: counted, and the chosen language
 * applied to the typing locale again when the keyboard next starts in an editor.
 */
public final class LanguageSwitchHelper {
    private static final String PREF_SWITCH_COUNT = "pref_language_switch_count";

    private static boolean sSwitchPending;

    private LanguageSwitchHelper() {
    }

    public static void onSwitch(Context context) {
        PreferenceUtils.putInt(context, PREF_SWITCH_COUNT, getSwitchCount(context) + 1);
        sSwitchPending = true;
    }

    public static int getSwitchCount(Context context) {
        return PreferenceUtils.getInt(context, PREF_SWITCH_COUNT, 0);
    }

    /**
     * The keyboard starts in an editor: it types in the chosen language, which may have been
     * switched on the keyboard or on the language screen since the last editor.
     */
    public static void onStartInputView(Context context, boolean restarting) {
        LocaleManager locales = LocaleManager.getInstance();
        if (locales == null) {
            return;
        }
        locales.update();
        Locale current = locales.getCurrentLocale();
        if (sSwitchPending || !current.equals(InputController.getInstance().getLocale())) {
            sSwitchPending = false;
            InputController.getInstance().getLocaleHandler().onLocaleChanged(current);
        }
    }
}
