package ti;

import android.content.Context;

import utils.ThemeFileUtils;

/**
 * Keeps the user's sticker groups.
 */
public class StickerManager {
    private static final StickerManager sInstance = new StickerManager();

    public static StickerManager getInstance() {
        return sInstance;
    }

    /** A new install starts with an empty sticker directory. */
    public void onFirstInstall(Context context) {
        ThemeFileUtils.getStickerDir(context);
    }
}
