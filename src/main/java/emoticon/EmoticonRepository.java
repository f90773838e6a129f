package emoticon;

import com.bralerix.application.AppHolder;

import utils.PreferenceUtils;

/**
 * The emoticon (text face) store's stored flags, such as whether the home screen still shows the
 * emoticon red dot ("home_display_reddot_emoticon", on until the content tab is opened).
 */
public class EmoticonRepository {

    public static boolean getFlag(String key) {
        return PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(), key, true);
    }

    public static void setFlag(String key, boolean value) {
        PreferenceUtils.setBoolean(AppHolder.getInstance().getContext(), key, value);
    }
}
