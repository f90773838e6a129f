/*
 * When the flag preference is not 0, walks the cache folder recursively and deletes each file last
 * modified before the cutoff. Folders are entered but never deleted, even once emptied.
 */
package common;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import utils.PreferenceUtils;

/**
 * Removes stale files from the app's cache folder. The flag (a preference) turns cleaning on (1,
 * the default) or off (0).
 */
public final class CacheCleaner {
    private static final String PREF_FLAG = "pref_cache_clean_flag";
    private static final long MAX_AGE = TimeUnit.DAYS.toMillis(7);

    private CacheCleaner() {
    }

    public static void setFlag(Context context, int flag) {
        PreferenceUtils.putInt(context, PREF_FLAG, flag);
    }

    public static void clean(Context context) {
        if (PreferenceUtils.getInt(context, PREF_FLAG, 1) == 0) {
            return;
        }
        // The cutoff is now minus seven days: at day 10 it is day 3, so a file modified on day 2
        // is deleted and one from day 4 is kept.
        deleteOld(context.getCacheDir(), System.currentTimeMillis() - MAX_AGE);
    }

    private static void deleteOld(File dir, long before) {
        // listFiles gives null for a missing or unreadable folder, which ends the walk at that
        // folder.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteOld(file, before);
            } else if (file.lastModified() < before) {
                file.delete();
            }
        }
    }
}
