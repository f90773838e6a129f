/*
 * Hands one pass over the app's cache directory to the shared executor, deleting plain files not
 * modified for more than seven days; subdirectories are left alone.
 */
package tasks;

import android.content.Context;

import com.bralerix.application.AppHolder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import gk.ExecutorPool;
import utils.ThemeFileUtils;

/**
 * Housekeeping run once, some time after start: drops cache files not touched for a week.
 */
public class BackgroundTasks {
    private static final long MAX_AGE = TimeUnit.DAYS.toMillis(7);

    public static void run() {
        final Context context = AppHolder.getInstance().getContext();
        ExecutorPool.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File[] files = context.getCacheDir().listFiles();
                // listFiles gives null when the directory cannot be read, and then the pass ends.
                if (files == null) {
                    return;
                }
                long now = System.currentTimeMillis();
                for (File file : files) {
                    // A file modified eight days ago exceeds MAX_AGE and is deleted; one modified
                    // exactly seven days ago stays.
                    if (file.isFile() && now - file.lastModified() > MAX_AGE) {
                        ThemeFileUtils.deleteFile(file);
                    }
                }
            }
        });
    }
}
