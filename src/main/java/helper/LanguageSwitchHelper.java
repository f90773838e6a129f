package helper;

import android.content.Context;

import com.bralerix.subtype.Subtype;
import com.bralerix.subtype.SubtypeContainer;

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

    public static void onStartInputView(Context context, boolean restarting) {
        if (!sSwitchPending || !SubtypeContainer.isInitialized()) {
            return;
        }
        sSwitchPending = false;
        Subtype current = SubtypeContainer.getInstance().getCurrentSubtype();
        if (current != null) {
            InputController.getInstance().getLocaleHandler().onLocaleChanged(current.getJavaLocale());
        }
    }
}
