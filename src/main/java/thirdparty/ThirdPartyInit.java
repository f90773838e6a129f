package thirdparty;

import com.bralerix.application.AppHolder;
import com.bumptech.glide.Glide;

/**
 * Starts the third-party libraries that are slow to start, after the app is up.
 */
public class ThirdPartyInit {
    public static void init() {
        Glide.get(AppHolder.getInstance().getContext());
    }
}
