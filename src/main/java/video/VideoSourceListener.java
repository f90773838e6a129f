package video;

import android.net.Uri;

/**
 * Told when the video to play changes.
 */
public interface VideoSourceListener {

    void onVideoUri(Uri videoUri);
}
