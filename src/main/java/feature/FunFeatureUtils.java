package feature;

import android.content.Context;

import com.bralerix.application.AppHolder;

import utils.PreferenceUtils;
import vg.EmojiItem;

/**
 * Counts the fun panel's use: how often emoji were typed from it.
 */
public final class FunFeatureUtils {
    private static final String PREF_EMOJI_USE_COUNT = "pref_fun_emoji_use_count";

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
}
