package favorite;

import android.os.Bundle;

import com.bralerix.event.app.EventTracker;

/**
 * Reports a theme liked or unliked, with the page it happened on.
 */
public final class LikeTracker {

    private LikeTracker() {
    }

    public static void trackLike(String packageName, String source, boolean liked) {
        Bundle extras = new Bundle();
        extras.putString("pkg", packageName);
        extras.putString("source", source);
        EventTracker.getInstance().track(liked ? "theme_like" : "theme_unlike", extras, 2);
    }
}
