/*
 * A single shared instance, made on the first call to get, works on the cache directory. Each trim
 * walks that directory tree and totals the sizes of the files in it. When the total is over the
 * cap, trim deletes files by ascending last-modified time until the total fits. Every step runs
 * under the instance lock.
 */
package cache;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the app's cache folder under its size limit: trim deletes the oldest files first.
 */
public class CacheManager {
    /**
     * 50 MiB, that is 52,428,800 bytes; a total exactly equal to it counts as within the limit.
     */
    private static final long MAX_SIZE = 50L * 1024 * 1024;
    private static CacheManager sInstance;

    private final File mDir;

    private CacheManager(Context context) {
        mDir = context.getCacheDir();
    }

    public static synchronized CacheManager get(Context context) {
        if (sInstance == null) {
            // Only the first call's context matters; later calls return the same instance and
            // ignore their argument.
            sInstance = new CacheManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    private static void collect(File dir, List<File> out) {
        // A missing or unreadable directory gives null from listFiles and adds nothing; only plain
        // files are collected, never directories.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, out);
            } else {
                out.add(file);
            }
        }
    }

    public synchronized void trim() {
        List<File> files = new ArrayList<>();
        collect(mDir, files);
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= MAX_SIZE) {
            return;
        }
        File[] sorted = files.toArray(new File[0]);
        // Oldest first; files with equal times keep their collected order, because the object sort
        // is stable.
        Arrays.sort(sorted, Comparator.comparingLong(File::lastModified));
        for (File file : sorted) {
            if (total <= MAX_SIZE) {
                break;
            }
            long length = file.length();
            // A file that cannot be deleted leaves the total unchanged and the loop moves on, so
            // trim can end still over the limit.
            if (file.delete()) {
                total -= length;
            }
        }
    }
}
