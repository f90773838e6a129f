package feature;

import android.content.Context;

import com.bralerix.application.AppHolder;

import android.os.SystemClock;

import com.bralerix.event.app.EventTracker;

import helper.InputStateHelper;
import utils.PreferenceUtils;
import vg.EmojiItem;

/**
 * The fun panel's features: how often emoji were typed from it, and whether the big emoji strip
 * over the emoji panel may show (its setting on, not in a password field), with the timing of
 * its requests.
 */
public final class FunFeatureUtils {
    private static final String PREF_EMOJI_USE_COUNT = "pref_fun_emoji_use_count";
    private static final String PREF_FUN_TOP_ENABLED = "pref_fun_top_enabled";

    private static long sRequestStart;

    private FunFeatureUtils() {
    }

    /** An emoji of the panel was typed. */
    public static void recordUsage(EmojiItem item) {
        Context context = AppHolder.getInstance().getContext();
        if (item == null || context == null) {
            return;
        }
        PreferenceUtils.putInt(context, PREF_EMOJI_USE_COUNT,
                PreferenceUtils.getInt(context, PREF_EMOJI_USE_COUNT, 0) + 1);
    }

    /** The big emoji strip is offered (its setting, on unless turned off). */
    public static boolean isFunTopEnabled() {
        Context context = AppHolder.getInstance().getContext();
        return context != null && PreferenceUtils.getBoolean(context, PREF_FUN_TOP_ENABLED, true);
    }

    /** The strip stays away from password fields, whose text must not be looked up. */
    public static boolean isFunTopBlocked() {
        return InputStateHelper.isRestrictedInput();
    }

    /** A big emoji request starts. */
    public static synchronized void onRequestStart() {
        sRequestStart = SystemClock.elapsedRealtime();
    }

    /** A big emoji request ended; its time goes to the event tracker. */
    public static synchronized void onRequestResult(String result) {
        if (sRequestStart == 0) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - sRequestStart;
        sRequestStart = 0;
        android.os.Bundle extras = new android.os.Bundle();
        extras.putLong("duration", elapsed);
        extras.putString("result", result);
        EventTracker.getInstance().track("keyboard_big_emoji_request", extras, 2);
    }
}
