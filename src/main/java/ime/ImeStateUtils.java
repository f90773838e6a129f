package ime;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * This keyboard's state in the system: enabled in the input method settings, and the default
 * (selected) input method. Read from the InputMethodManager and Settings.Secure.
 */
public final class ImeStateUtils {
    private ImeStateUtils() {
    }

    /**
     * Enabled per the InputMethodManager's enabled list, or per the system's enabled-IME
     * setting when the manager's list does not name it (yet).
     */
    public static boolean isImeEnabled(Context context, InputMethodManager imm) {
        return isImeEnabledStrict(context, imm) || isInEnabledSetting(context);
    }

    /** Enabled per the InputMethodManager's enabled list only. */
    public static boolean isImeEnabledStrict(Context context, InputMethodManager imm) {
        if (imm == null) {
            return false;
        }
        List<InputMethodInfo> enabled = imm.getEnabledInputMethodList();
        if (enabled == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (InputMethodInfo info : enabled) {
            if (info != null && packageName.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** This keyboard is the default input method. */
    public static boolean isImeSelected(Context context, InputMethodManager imm) {
        return isOwnIme(context, getCurrentImeId(context, imm));
    }

    /** The id of the current default input method ("package/class"), or null. */
    public static String getCurrentImeId(Context context, InputMethodManager imm) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    private static boolean isInEnabledSetting(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_INPUT_METHODS);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        // "id1;subtype:subtype:id2;subtype" -> ids separated by ':', each may carry ";subtypes"
        for (String entry : enabled.split(":")) {
            int semicolon = entry.indexOf(';');
            String id = semicolon >= 0 ? entry.substring(0, semicolon) : entry;
            if (isOwnIme(context, id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOwnIme(Context context, String imeId) {
        if (TextUtils.isEmpty(imeId)) {
            return false;
        }
        ComponentName component = ComponentName.unflattenFromString(imeId);
        return component != null && context.getPackageName().equals(component.getPackageName());
    }
}
