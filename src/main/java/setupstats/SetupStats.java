/*
 * Stores in preferences the time of the latest completed setup and a running count of completions;
 * when the application context is not yet available, markSetupDone writes nothing.
 */
package setupstats;

import android.content.Context;

import com.bralerix.application.AppHolder;

import utils.PreferenceUtils;

/**
 * Keeps when the keyboard setup was completed and how often.
 */
public final class SetupStats {
    public static final String PREF_SETUP_DONE_TIME = "pref_setup_done_time";
    public static final String PREF_SETUP_DONE_COUNT = "pref_setup_done_count";

    private SetupStats() {
    }

    public static void markSetupDone() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        PreferenceUtils.putLong(context, PREF_SETUP_DONE_TIME, System.currentTimeMillis());
        // With no stored count the read gives 0, so the first call stores 1.
        PreferenceUtils.putInt(context, PREF_SETUP_DONE_COUNT,
                PreferenceUtils.getInt(context, PREF_SETUP_DONE_COUNT, 0) + 1);
    }
}
