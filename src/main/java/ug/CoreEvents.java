package ug;

import android.content.Context;

import com.bralerix.event.app.EventTracker;

import utils.PreferenceUtils;

/**
 * Core usage events: app launches and running counts of key moments (entrance, notification
 * clicks), each sent to analytics.
 */
public class CoreEvents {

    private static final String PREF_COUNT_PREFIX = "core_count_";

    /** One launch-like event with its extras (for example launch_type=app). */
    public static void track(Context context, EventTracker.ExtraBundle extras) {
        EventTracker.logRealtimeEventWithExtras(context, "core", "launch", "event", extras);
        EventTracker.getInstance().track("core_launch", extras.getBundle(), 2);
    }

    /** Adds one to the stored count under name and reports the new count. */
    public static void reportCount(Context context, String name) {
        String key = PREF_COUNT_PREFIX + name;
        int count = PreferenceUtils.getInt(context, key, 0) + 1;
        PreferenceUtils.putInt(context, key, count);
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        extras.put("count", String.valueOf(count));
        EventTracker.getInstance().track(name, extras.getBundle(), 2);
    }

    /**
     * The strip's words were shown or one was taken: which index (-1 none), whether the typed
     * word was being corrected, the words shown, whether a space committed one, and the typed
     * length.
     */
    public static void reportSuggestionResult(Context context, int index, boolean isCorrecting,
            java.util.Vector<String> candidates, boolean isAutoSelected, int length) {
        EventTracker.ExtraBundle extras = EventTracker.createExtras();
        extras.put("index", String.valueOf(index));
        extras.put("correcting", String.valueOf(isCorrecting));
        extras.put("count", String.valueOf(candidates == null ? 0 : candidates.size()));
        extras.put("auto", String.valueOf(isAutoSelected));
        extras.put("length", String.valueOf(length));
        EventTracker.getInstance().track("suggestion_result", extras.getBundle(), 2);
    }

    /**
     * A key or emoji was typed: counted per emoji group and section on the device (the code
     * itself stays here).
     */
    public static void recordKeyClick(Context context, int primaryCode, int groupIndex,
            int sectionIndex) {
        String key = PREF_COUNT_PREFIX + "click_" + groupIndex + "_" + sectionIndex;
        PreferenceUtils.putInt(context, key, PreferenceUtils.getInt(context, key, 0) + 1);
    }
}
