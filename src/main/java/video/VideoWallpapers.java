package video;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The video of the video wallpaper, kept as a file in the app's files folder, and the engine of the
 * installed wallpaper, which plays it.
 */
public final class VideoWallpapers {

    private static final String VIDEO_FILE = "video_wallpaper.mp4";

    private static VideoSourceListener activeEngine;

    private VideoWallpapers() {
    }

    /** The saved video, or null when none is saved. */
    public static Uri getVideoUri(Context context) {
        File file = new File(context.getFilesDir(), VIDEO_FILE);
        return file.isFile() ? Uri.fromFile(file) : null;
    }

    public static synchronized void setActiveEngine(VideoSourceListener engine) {
        activeEngine = engine;
    }
}
