/*
 * Counts keyboard shows and adds up their time on screen, keeping both values in preferences.
 * recordShow turns tracking on and stamps the start time. The next recordHide adds one show and
 * the elapsed time, saves both, and turns tracking off, so repeated hides count only once. Every
 * hide then runs the stale check, which may zero both counters.
 */
package input.session;

import android.content.Context;

import com.bralerix.application.AppHolder;

import utils.PreferenceUtils;

public class ShowStats {
    /**
     * -1 means the value is not loaded yet, so the first counted hide reads the stored value
     * before adding to it.
     */
    private static int showCount = -1;
    private static long showDuration = -1;
    private static boolean tracking;
    private static long showStartTime;
    private static long lastResetTime;

    public static void recordHide() {
        if (tracking) {
            showCount = showCount == -1 ? PreferenceUtils.getInt(AppHolder.getInstance()
                    .getContext(), "sp_keyboard_show_count", 0) : showCount;
            showCount++;
            saveShowCount();
            long showTime = System.currentTimeMillis() - showStartTime;
            // A negative span, as when the wall clock moved back, leaves the duration unchanged,
            // but the show is still counted.
            if (showTime >= 0) {
                if (showDuration == -1) {
                    showDuration = PreferenceUtils.getLong(AppHolder.getInstance().getContext(),
                            "sp_keyboard_show_duration", 0L) + showTime;
                } else {
                    showDuration += showTime;
                }
                saveShowDuration();
            }
            tracking = false;
            LoadStats.logHide(showTime);
        }
        resetIfStale();
    }

    public static void recordShow(Context context) {
        tracking = true;
        showStartTime = System.currentTimeMillis();
        LoadStats.logShow(context);
    }

    // Clears the counters at most once every four hours.
    private static void resetIfStale() {
        if (showCount > 0 && showDuration > 0) {
            long curTime = System.currentTimeMillis();
            // lastResetTime lives only in memory, so the first check after the process starts
            // resets at once. For example, a stored count of 5 and 30000 ms are zeroed on the
            // first hide.
            if (lastResetTime == 0 || Math.abs(curTime - lastResetTime) >= 14400000L) {
                lastResetTime = curTime;
                showCount = 0;
                showDuration = 0;
                saveShowCount();
                saveShowDuration();
            }
        }
    }

    private static void saveShowCount() {
        PreferenceUtils.putInt(AppHolder.getInstance().getContext(),
                "sp_keyboard_show_count", showCount);
    }

    private static void saveShowDuration() {
        PreferenceUtils.putLong(AppHolder.getInstance().getContext(),
                "sp_keyboard_show_duration", showDuration);
    }

}
