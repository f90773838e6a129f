package favorite;

import com.bralerix.application.AppHolder;

import utils.PreferenceUtils;

/**
 * When the theme-like guide was shown: recorded once, so the home screen shows the guide only
 * once.
 */
public class LikeAnimHelper {

    static final String KEY_GUIDE_SHOWN_TIME = "theme_like_guide_shown_time";

    public static void recordGuideShown() {
        PreferenceUtils.putLong(AppHolder.getInstance().getContext(), KEY_GUIDE_SHOWN_TIME,
                System.currentTimeMillis());
    }

    public static boolean isGuideShown() {
        return PreferenceUtils.getLong(AppHolder.getInstance().getContext(), KEY_GUIDE_SHOWN_TIME, 0L) > 0L;
    }

    /** The user liked a theme by itself: the guide to the like button is no longer needed. */
    public static void onLikeClicked() {
        if (!isGuideShown()) {
            recordGuideShown();
        }
    }
}
