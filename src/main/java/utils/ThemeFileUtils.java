package utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * The app's internal directories for fonts, stickers and themes, and file helpers.
 */
public class ThemeFileUtils {
    public static final String TAG = "ThemeFileUtils";

    /** A directory under the app's files directory, created when missing. */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        makeDirs(dir);
        return dir;
    }

    public static File getDirectory(Context context, String name) {
        return getDir(context, name);
    }

    /** A directory under the app's cache directory, created when missing. */
    public static File getCacheSubDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        makeDirs(dir);
        return dir;
    }

    public static File getFontDir(Context context) {
        return getDir(context, "fonts");
    }

    public static File getStickerDir(Context context) {
        return getDir(context, "stickers");
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean makeDirs(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file or a directory with all it holds; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }
}
