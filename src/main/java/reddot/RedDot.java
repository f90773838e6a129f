/*
 * Keeps one preference flag per tab type, keyed by the prefix plus the enum constant's name;
 * isShown reads it and markSeen sets it, so once marked the dot stays hidden.
 */
package reddot;

import android.content.Context;

import com.bralerix.application.AppHolder;

import utils.PreferenceUtils;

/**
 * The red dot on a fun panel's tab: shown until the tab is opened once.
 */
public final class RedDot {
    private static final String PREF_SEEN = "pref_red_dot_seen_";

    public enum Type {
        FUN_KAOMOJI,
        FUN_TEXT_ART,
        FUN_QUOTE
    }

    private RedDot() {
    }

    /**
     * Returns false, meaning no dot, for a null type or when the app context is not yet available.
     */
    public static boolean isShown(Type type) {
        Context context = AppHolder.getInstance().getContext();
        return type != null && context != null
                && !PreferenceUtils.getBoolean(context, PREF_SEEN + type.name(), false);
    }

    public static void markSeen(Type type) {
        Context context = AppHolder.getInstance().getContext();
        if (type != null && context != null) {
            PreferenceUtils.putBoolean(context, PREF_SEEN + type.name(), true);
        }
    }
}
