package tj;

import setupguide.SetupGuide;
import setupstats.SetupStats;

/**
 * Called when the keyboard setup completes (enabled and selected): records it and takes the user
 * back into the app.
 */
public final class SetupFinishNotifier {
    private SetupFinishNotifier() {
    }

    public static void notifySetupFinished() {
        SetupStats.markSetupDone();
        SetupGuide.onKeyboardSelected();
    }
}
