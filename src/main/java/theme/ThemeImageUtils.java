package theme;

import android.content.Context;

/**
 * Theme images are read from the "image-files" directory; after they move there the theme is
 * read again.
 */
public class ThemeImageUtils {
    public static void reload(Context context) {
        ThemeManager.getInstance().refresh(null);
    }
}
