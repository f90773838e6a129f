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

    private boolean mActive;
    private int mBusyCount;

    /** The keyboard is shown (true) or hidden (false); stickers are offered only while shown. */
    public synchronized void setActive(boolean active) {
        mActive = active;
    }

    public synchronized boolean isActive() {
        return mActive;
    }

    /** A sticker task (download, save) began. */
    public synchronized void beginTask() {
        mBusyCount++;
    }

    public synchronized void endTask() {
        if (mBusyCount > 0) {
            mBusyCount--;
        }
    }

    public synchronized boolean isBusy() {
        return mBusyCount > 0;
    }

    /** The keyboard hid: running sticker tasks are dropped. */
    public synchronized void stop() {
        mBusyCount = 0;
    }
}
