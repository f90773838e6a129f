package com.bralerix.app.main.mine.rate;

import android.content.Context;

import utils.PreferenceUtils;

/**
 * Decides when to ask the user to rate the app: after enough uses of the keyboard (counted on
 * each back key that closes it), once.
 */
public final class RateHelper {
    public static final RateHelper INSTANCE = new RateHelper();

    private static final String PREF_BACK_COUNT = "pref_rate_back_count";
    private static final String PREF_RATE_SHOWN = "pref_rate_shown";
    private static final int USES_BEFORE_ASKING = 20;

    private RateHelper() {
    }

    public void onBackKey(Context context) {
        PreferenceUtils.putInt(context, PREF_BACK_COUNT,
                PreferenceUtils.getInt(context, PREF_BACK_COUNT, 0) + 1);
    }

    /** True when the rate prompt is due and was never shown. */
    public boolean shouldAskRate(Context context) {
        return !PreferenceUtils.getBoolean(context, PREF_RATE_SHOWN, false)
                && PreferenceUtils.getInt(context, PREF_BACK_COUNT, 0) >= USES_BEFORE_ASKING;
    }

    public void onRateShown(Context context) {
        PreferenceUtils.putBoolean(context, PREF_RATE_SHOWN, true);
    }
}
