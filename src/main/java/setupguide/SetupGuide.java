package setupguide;

import android.content.Context;
import android.content.Intent;

import com.bralerix.application.AppHolder;

import utils.Logger2;

/**
 * After the keyboard was selected in the setup, opens the app's start screen with source
 * "setup" (the home screen then shows its after-setup guides).
 */
public final class SetupGuide {
    /** com.bralerix.ikeyboarduirestruct.NavigationActivity, named so setup does not need it built. */
    private static final String START_ACTIVITY = "com.bralerix.ikeyboarduirestruct.NavigationActivity";

    private SetupGuide() {
    }

    public static void onKeyboardSelected() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, START_ACTIVITY);
        intent.putExtra("key_source", "setup");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.logException(e, 1);
        }
    }
}
