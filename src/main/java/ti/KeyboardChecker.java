package ti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.inputmethod.latin.setup.SetupWizardDialogActivity;

import ime.ImeStateUtils;
import utils.Logger2;

/**
 * Whether this keyboard is set up (enabled in the system and the default input method), the
 * system screens the setup opens, and the setup reminders the home screen shows.
 */
public class KeyboardChecker {
    private static final KeyboardChecker sInstance = new KeyboardChecker();

    /** The app was opened from a push message; setup events report type "push". */
    public boolean pushLaunched;
    /** The first and second setup reminder (SetupWizardDialogActivity index 1, 2) were shown. */
    public boolean step1Shown;
    public boolean step2Shown;
    /** The home screen was paused since its last setup check. */
    public boolean activityPaused;

    public static KeyboardChecker getInstance() {
        return sInstance;
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** This keyboard is enabled in the system's input method settings. */
    public static boolean isEnabled(Context context) {
        return ImeStateUtils.isImeEnabled(context, imm(context));
    }

    /** This keyboard is the default (selected) input method. */
    public static boolean isDefault(Context context) {
        return ImeStateUtils.isImeSelected(context, imm(context));
    }

    public static boolean isKeyboardSelected(Context context) {
        return isDefault(context);
    }

    /** Enabled and selected: nothing left to set up. */
    public static boolean isSetupDone(Context context) {
        return isEnabled(context) && isDefault(context);
    }

    /** The soft keyboard is up over this screen (an activity's window) now. */
    public static boolean isKeyboardOpen(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            return false;
        }
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(((Activity) context).getWindow().getDecorView());
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    public boolean needsSetup(Context context) {
        return !isSetupDone(context);
    }

    /** Opens the system's input method settings, where the user enables the keyboard. */
    public static void openInputSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger2.logException(e, 1);
        }
    }

    /**
     * Brings the setup screen back to the front over the system settings, as the same instance
     * (its onResume then checks the step).
     */
    public static void returnToActivity(Activity activity, Class<? extends Activity> cls) {
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * From the home screen: while the keyboard still needs setup, shows the next setup reminder
     * (first, second, then the third text), whose button starts the setup.
     */
    public void showSetupDialog(Activity activity) {
        if (activity == null || activity.isFinishing() || !needsSetup(activity)) {
            return;
        }
        int index = !step1Shown ? 1 : (!step2Shown ? 2 : 3);
        SetupWizardDialogActivity.start(activity, index);
    }

    /** The home screen is gone: the next one starts the reminders afresh. */
    public void release() {
        pushLaunched = false;
        step1Shown = false;
        step2Shown = false;
        activityPaused = false;
    }
}
