package tracker;

import android.content.Context;

import com.bralerix.application.AppHolder;

import utils.PreferenceUtils;

/**
 * Counts how often the emoji candidate row was shown and how often one of its emoji was taken.
 */
public final class CandidateTracker {
    static final String PREF_SHOW = "emoji_candidate_show_count";
    static final String PREF_CLICK = "emoji_candidate_click_count";

    private CandidateTracker() {
    }

    public static void trackShow() {
        add(PREF_SHOW);
    }

    public static void trackClick() {
        add(PREF_CLICK);
    }

    private static void add(String key) {
        Context context = AppHolder.getInstance().getContext();
        if (context != null) {
            PreferenceUtils.putInt(context, key, PreferenceUtils.getInt(context, key, 0) + 1);
        }
    }
}
